package com.bralador.pqcore.exception;

import com.bralador.pqcore.exception.message.PQExceptionMessage;

/**
 * Base of the PQ exceptions: the message names the object that raised it ("<class> - <message>"),
 * and the reason keeps the detail (a reason text, or the text of the causing exception).
 */
public class PQException extends Exception {
	private static final long serialVersionUID = 1L;

	private String m_strReason = "";

	protected PQException(Object objSource, String strMessage, Object objReason) {
		super(getSourceMessage(objSource, strMessage));

		// A Throwable gives both the cause and the reason; a null message becomes the text "null"
		// through String.valueOf.
		if (objReason instanceof Throwable) {
			initCause((Throwable) objReason);
			m_strReason = String.valueOf(((Throwable) objReason).getMessage());
		}
		else if (null != objReason) {
			m_strReason = objReason.toString();
		}
	}

	/**
	 * A class or a class name stands for itself; any other source is named by its class.
	 */
	private static String getSourceMessage(Object objSource, String strMessage) {
		// Class and String must be tested before the general case; otherwise they would be named
		// by their own class.
		if (objSource instanceof Class)
			return PQExceptionMessage.getMessage((Class) objSource, strMessage);
		else if (objSource instanceof String)
			return PQExceptionMessage.getMessage((String) objSource, strMessage);
		else if (null != objSource)
			return PQExceptionMessage.getMessage(objSource, strMessage);
		// With a null source the message is used as it is.
		return strMessage;
	}

	public String getReason() {
		return m_strReason;
	}
}
