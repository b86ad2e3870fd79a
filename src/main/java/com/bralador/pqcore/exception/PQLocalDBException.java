package com.bralador.pqcore.exception;

/**
 * Raised when the local database cannot be opened or a query on it fails; the query is not kept.
 */
public class PQLocalDBException extends PQException {
	private static final long serialVersionUID = 1L;

	protected PQLocalDBException(Object objSource, String strMessage, String strReason, String strQuery) {
		// The reason is always a String here, so this exception never carries a cause.
		super(objSource, strMessage, strReason);
	}

	public static PQLocalDBException create(Object objSource, String strMessage, String strReason, String strQuery) {
		return new PQLocalDBException(objSource, strMessage, strReason, strQuery);
	}
}
