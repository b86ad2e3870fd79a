package com.bralador.lib.exception;

/**
 * Raised when ZipLibEx cannot write one entry of an archive; the cause is the original I/O error.
 */
public class ZibLibException extends Exception
{
	private static final long serialVersionUID = 1L;

	/**
	 * Constructor
	 *
	 * @param objCause exception raised while writing the entry
	 */
	public ZibLibException(final Exception objCause)
	{
		// Built from the cause alone, so getMessage() returns the cause's toString().
		super(objCause);
	}
}
