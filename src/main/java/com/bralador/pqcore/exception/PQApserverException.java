/*
 * Exception type for application-server database failures, built through two create factories. One
 * factory records a text reason; the other takes a causing Throwable, which PQException sets as
 * the cause and whose message becomes the reason.
 */
package com.bralador.pqcore.exception;

/**
 * Raised by the application server's DB access (transactions, queries).
 */
public class PQApserverException extends PQException {
	private static final long serialVersionUID = 1L;

	protected PQApserverException(Object objSource, String strMessage, Object objReason) {
		super(objSource, strMessage, objReason);
	}

	public static PQApserverException create(Object objSource, String strMessage, String strReason) {
		return new PQApserverException(objSource, strMessage, strReason);
	}

	public static PQApserverException create(Object objSource, String strMessage, Throwable objCause) {
		return new PQApserverException(objSource, strMessage, objCause);
	}
}
