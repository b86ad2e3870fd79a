package com.bralador.pqcore.exception;

/**
 * Raised where an error must be reported with the data that caused it (e.g. an image buffer or
 * stream that could not be decoded for lack of memory).
 */
public class PQErrorReportException extends PQException {
	private static final long serialVersionUID = 1L;

	protected PQErrorReportException(Object objData, String strMessage, String strReason, Throwable objCause) {
		// The source is null, so the message stays strMessage unchanged. objData is not stored.
		super(null, strMessage, strReason);
		// The cause can be set here because super received a String reason and set no cause of its
		// own.
		if (null != objCause) initCause(objCause);
	}

	public static PQErrorReportException create(Object objData, String strMessage, String strReason, Throwable objCause) {
		return new PQErrorReportException(objData, strMessage, strReason, objCause);
	}
}
