/*
 * Exception type for a script that cannot be loaded or run; the create overloads differ only in
 * whether the reason is text or a Throwable cause.
 */
package com.bralador.pqcore.exception;

/**
 * Raised when a script cannot be loaded or executed.
 */
public class PQScriptException extends PQException {
	private static final long serialVersionUID = 1L;

	/**
	 * Protected, so code outside the package and outside subclasses goes through create.
	 */
	protected PQScriptException(Object objSource, String strMessage, Object objReason) {
		super(objSource, strMessage, objReason);
	}

	public static PQScriptException create(Object objSource, String strMessage, String strReason) {
		return new PQScriptException(objSource, strMessage, strReason);
	}

	public static PQScriptException create(Object objSource, String strMessage, Throwable objCause) {
		return new PQScriptException(objSource, strMessage, objCause);
	}
}
