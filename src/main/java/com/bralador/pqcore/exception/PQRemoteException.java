/*
 * Exception type for a failed remote call, made through the create factories, which hand the
 * source, message and reason to PQException.
 */
package com.bralador.pqcore.exception;

/**
 * Raised when a remote (server) call fails.
 */
public class PQRemoteException extends PQException {
	private static final long serialVersionUID = 1L;

	/**
	 * The reason is typed Object so a text reason and a Throwable cause both fit.
	 */
	protected PQRemoteException(Object objSource, String strMessage, Object objReason) {
		super(objSource, strMessage, objReason);
	}

	public static PQRemoteException create(Object objSource, String strMessage, String strReason) {
		return new PQRemoteException(objSource, strMessage, strReason);
	}

	public static PQRemoteException create(Object objSource, String strMessage, Throwable objCause) {
		return new PQRemoteException(objSource, strMessage, objCause);
	}
}
