package com.bralador.pqbos.topsmartatom.aduino;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

/**
 * The serial atom's port settings as the USB CDC line coding that SerialConnector sends.
 */
public class SerialConnectorTest {

	/**
	 * Seven bytes: the rate as 4 little-endian bytes (9600 = 0x2580, 115200 = 0x01C200), then the
	 * stop-bit code, parity code and data bits.
	 */
	@Test
	public void portSettingsBecomeTheLineCoding() {
		// 9600 baud, 8 data bits, 1 stop bit, no parity (the atom's defaults)
		assertArrayEquals(new byte[] { (byte) 0x80, 0x25, 0, 0, 0, 0, 8 }, SerialConnector.getLineCoding(9600, 8, 1, 0));
		// 115200 baud, 7 data bits, 2 stop bits, even parity
		assertArrayEquals(new byte[] { 0x00, (byte) 0xC2, 0x01, 0, 2, 2, 7 }, SerialConnector.getLineCoding(115200, 7, 2, 2));
	}
}
