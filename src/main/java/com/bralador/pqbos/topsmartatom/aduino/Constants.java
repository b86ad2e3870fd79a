/*
 * Integer codes for the what field of the messages that ArduinoController's handler and listener
 * switch on.
 */
package com.bralador.pqbos.topsmartatom.aduino;

public class Constants {

    public static final int MSG_READ_DATA_COUNT 	= 21;

	public static final int 	MSG_DEVICE_COUNT				= 1;
	public static final int 	MSG_DEVICD_INFO					= 11;
	public static final int 	MSG_READ_DATA					= 22;
	public static final int 	MSG_SERIAL_ERROR				= -1;
	public static final int     MSG_FATAL_ERROR_FINISH_APP      = -2;

}
