package com.bralador.pqcore.ntoa.serialize;

import android.graphics.Bitmap;

import com.bralador.pqcore.exception.PQErrorReportException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Archive of the NTOA serializer. Besides the CArchiveX values it writes and reads: a char as one
 * byte; an int array as an int32 count and the values; a byte array or a stream as an int32
 * length and the bytes; a bitmap as CArchiveX.toImage reads it (a byte, an int32 length and the
 * PNG bytes).
 */
public class SerializeConverter extends CArchiveX {

	public void addValue(char chValue) {
		// A char is written as one byte, so only chars 0 to 0xFF read back unchanged.
		addValue((byte) chValue);
	}

	public void addValue(int[] arValue) {
		// A null array is written as count 0 and reads back as an empty array, not as null.
		int nCount = (null == arValue) ? 0 : arValue.length;
		addValue(nCount);
		for (int i = 0; i < nCount; i++)
			addValue(arValue[i]);
	}

	public void addValueX(byte[] arValue) {
		int nLength = (null == arValue) ? 0 : arValue.length;
		addValue(nLength);
		// For a null or empty array only the length 0 is written.
		if (0 < nLength)
			addValue(arValue);
	}

	/**
	 * The stream is read to its end.
	 */
	public void addValue(InputStream objStream) throws PQSerializeException {
		ByteArrayOutputStream objBuffer = new ByteArrayOutputStream();
		if (null != objStream) {
			try {
				byte[] arChunk = new byte[2048];
				int nRead;
				// read returns -1 only at the end of the stream; a read of 0 bytes just loops
				// again.
				while (-1 != (nRead = objStream.read(arChunk)))
					objBuffer.write(arChunk, 0, nRead);
			}
			catch (IOException e) {
				// Nothing reaches the archive when reading the stream fails.
				throw PQSerializeException.create(this, "", e);
			}
		}
		addValueX(objBuffer.toByteArray());
	}

	public void addValue(Bitmap objImage) {
		byte[] arImage = new byte[0];
		if (null != objImage) {
			ByteArrayOutputStream objBuffer = new ByteArrayOutputStream();
			// PNG is lossless, so the quality argument has no effect on the bytes.
			objImage.compress(Bitmap.CompressFormat.PNG, 100, objBuffer);
			arImage = objBuffer.toByteArray();
		}
		// The leading byte 0 comes before the length, as toImage expects.
		addValue((byte) 0);
		addValueX(arImage);
	}

	public char toChar() throws PQSerializeException {
		// The mask maps bytes 0x80 to 0xFF to chars 128 to 255; without it, byte 0xE9 would become
		// char 0xFFE9.
		return (char) (toByte() & 0xFF);
	}

	public int[] toIntArray() throws PQSerializeException {
		int nCount = toInt();
		// A negative count is rejected here; new int[nCount] would otherwise throw
		// NegativeArraySizeException.
		if (nCount < 0)
			throw PQSerializeException.create(this, "", "");
		int[] arValue = new int[nCount];
		for (int i = 0; i < nCount; i++)
			arValue[i] = toInt();
		return arValue;
	}

	public InputStream toStream() throws PQSerializeException {
		return new ByteArrayInputStream(toByteArray());
	}

	/**
	 * An image that cannot be decoded is reported as a serialize error.
	 */
	@Override
	public Bitmap toImage() throws PQSerializeException {
		try {
			return super.toImage();
		}
		catch (PQErrorReportException e) {
			throw PQSerializeException.create(this, "", e);
		}
	}
}
