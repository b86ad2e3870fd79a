/*
 * Exception type for an archive that cannot be read or written; the archive readers raise it
 * either with a text reason or wrapping a caught exception through the Throwable create overload.
 */
package com.bralador.pqcore.exception;

/**
 * Raised when an archive cannot be read or written.
 */
public class PQSerializeException extends PQException {
	private static final long serialVersionUID = 1L;

	protected PQSerializeException(Object objSource, String strMessage, Object objReason) {
		super(objSource, strMessage, objReason);
	}

	public static PQSerializeException create(Object objSource, String strMessage, String strReason) {
		return new PQSerializeException(objSource, strMessage, strReason);
	}

	public static PQSerializeException create(Object objSource, String strMessage, Throwable objCause) {
		return new PQSerializeException(objSource, strMessage, objCause);
	}
}
