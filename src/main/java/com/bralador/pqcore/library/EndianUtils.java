package com.bralador.pqcore.library;

/**
 * Little-endian helpers for the archives: swaps between Java's big-endian order and the
 * little-endian order the documents are written in.
 */
public class EndianUtils
{
	public static short swapShort(short nValue)
	{
		return Short.reverseBytes(nValue);
	}

	public static int swapInteger(int nValue)
	{
		return Integer.reverseBytes(nValue);
	}

	public static long swapLong(long lValue)
	{
		return Long.reverseBytes(lValue);
	}

	public static float swapFloat(float fValue)
	{
		// Raw bits keep a NaN's exact bit pattern through the swap, which floatToIntBits would
		// not.
		return Float.intBitsToFloat(swapInteger(Float.floatToRawIntBits(fValue)));
	}

	public static double swapDouble(double dValue)
	{
		return Double.longBitsToDouble(swapLong(Double.doubleToRawLongBits(dValue)));
	}

	/**
	 * Reads bytes 0..1 as an unsigned little-endian 16-bit value.
	 */
	public static int readSwappedUnsignedShort(byte[] arData)
	{
		// The & 0xFF masks stop sign extension; without them a byte 0x80 or above would set every
		// higher bit. For example, bytes {0x34, 0x12} give 0x1234.
		return (arData[0] & 0xFF) | ((arData[1] & 0xFF) << 8);
	}

	/**
	 * Reads bytes 0..3 as a little-endian 32-bit value (the bits of the unsigned value).
	 */
	public static int readSwappedUnsignedInteger(byte[] arData)
	{
		// The result is negative when byte 3 has its top bit set; mask with 0xFFFFFFFFL to get the
		// unsigned value.
		return (arData[0] & 0xFF) | ((arData[1] & 0xFF) << 8) | ((arData[2] & 0xFF) << 16) | ((arData[3] & 0xFF) << 24);
	}

	/**
	 * Reads bytes 0..7 as a little-endian 64-bit value.
	 */
	public static long readSwappedLong(byte[] arData)
	{
		// The mask keeps a negative low half from sign-extending into the high 32 bits.
		long lLow  = readSwappedUnsignedInteger(arData) & 0xFFFFFFFFL;
		long lHigh = ((arData[4] & 0xFF) | ((arData[5] & 0xFF) << 8) | ((arData[6] & 0xFF) << 16) | ((arData[7] & 0xFF) << 24)) & 0xFFFFFFFFL;
		return (lHigh << 32) | lLow;
	}

	public static byte[] writeSwappedShort(short nValue)
	{
		// Each cast keeps only the low 8 bits, and index 0 holds the lowest byte.
		return new byte[] { (byte) nValue, (byte) (nValue >> 8) };
	}

	public static byte[] writeSwappedInteger(int nValue)
	{
		return new byte[] { (byte) nValue, (byte) (nValue >> 8), (byte) (nValue >> 16), (byte) (nValue >> 24) };
	}

	public static byte[] writeSwappedLong(long lValue)
	{
		byte[] arData = new byte[8];
		for (int i = 0; i < 8; i++)
			arData[i] = (byte) (lValue >> (8 * i));
		return arData;
	}
}
