package com.bralador.pqcore.topapp.gdi;

import android.graphics.Bitmap;

import com.bralador.pqcore.exception.PQErrorReportException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.BitmapLib;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.ISerializeX;

/**
 * Image of the GDI table: its path and its encoded bytes. Read as toStringX path, then
 * toByteImage. The bitmap is decoded from the bytes on first use and kept until releaseBitmap
 * drops it.
 */
public class ObjectImage implements ISerializeX {
	private String m_strImagePath = "";
	private byte[] m_arByteImage = null;
	private Bitmap m_objImage = null;

	public String getImagePath() {
		return m_strImagePath;
	}

	/**
	 * This returns the held array itself, so changing it changes what getImage decodes.
	 */
	public byte[] getByteImage() {
		return m_arByteImage;
	}

	/**
	 * Returns null when there are no bytes or they cannot be decoded.
	 */
	public Bitmap getImage() {
		// The bitmap is decoded once and cached. After a failed decode the field stays null, so
		// the next call tries again.
		if (null == m_objImage && null != m_arByteImage) {
			try {
				m_objImage = BitmapLib.getBitmapFromArray(m_arByteImage, 0, m_arByteImage.length, 0);
			}
			catch (PQErrorReportException e) {
				// A decode failure is not passed on; the caller sees null.
				e.printStackTrace();
				m_objImage = null;
			}
		}
		return m_objImage;
	}

	public void releaseBitmap() {
		// The bytes are kept, so getImage can decode the image again later.
		m_objImage = null;
	}

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		if (!ar.isStored()) {
			m_strImagePath = ar.toStringX();
			try {
				m_arByteImage = ar.toByteImage();
			}
			catch (PQErrorReportException e) {
				throw PQSerializeException.create(this, "", e);
			}
			// The cached bitmap is dropped so that a bitmap from the previous bytes is never
			// returned for the new ones.
			m_objImage = null;
		}
	}
}
