package com.bralador.lib.exception;

/**
 * Raised when PropertyLib cannot load a property file; the cause is the original I/O or
 * argument error.
 */
public class PropertyLibException extends Exception
{
	private static final long serialVersionUID = 1L;

	/**
	 * Constructor
	 *
	 * @param objCause exception raised while loading the properties
	 */
	public PropertyLibException(final Exception objCause)
	{
		// Built from the cause alone, so getMessage() returns the cause's toString().
		super(objCause);
	}
}
