/*
 * Exception type for a server session that has timed out, so the user must log in again; the
 * create factories pass the source, message and reason to PQException.
 */
package com.bralador.pqcore.exception;

/**
 * Raised when the server session has timed out; the user logs in again.
 */
public class PQSessionTimeOutException extends PQException {
	private static final long serialVersionUID = 1L;

	/**
	 * The reason is typed Object to take either overload's argument.
	 */
	protected PQSessionTimeOutException(Object objSource, String strMessage, Object objReason) {
		super(objSource, strMessage, objReason);
	}

	public static PQSessionTimeOutException create(Object objSource, String strMessage, String strReason) {
		return new PQSessionTimeOutException(objSource, strMessage, strReason);
	}

	public static PQSessionTimeOutException create(Object objSource, String strMessage, Throwable objCause) {
		return new PQSessionTimeOutException(objSource, strMessage, objCause);
	}
}
