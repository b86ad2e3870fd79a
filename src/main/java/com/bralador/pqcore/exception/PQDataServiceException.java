/*
 * Exception type for data-service server failures, built through two create factories. One factory
 * records a text reason; the other takes a causing Throwable, which PQException sets as the cause
 * and whose message becomes the reason.
 */
package com.bralador.pqcore.exception;

/**
 * Raised when the data service cannot reach or use its server.
 */
public class PQDataServiceException extends PQException {
	private static final long serialVersionUID = 1L;

	protected PQDataServiceException(Object objSource, String strMessage, Object objReason) {
		super(objSource, strMessage, objReason);
	}

	public static PQDataServiceException create(Object objSource, String strMessage, String strReason) {
		return new PQDataServiceException(objSource, strMessage, strReason);
	}

	public static PQDataServiceException create(Object objSource, String strMessage, Throwable objCause) {
		return new PQDataServiceException(objSource, strMessage, objCause);
	}
}
