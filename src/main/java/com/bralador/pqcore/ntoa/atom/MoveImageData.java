/*
 * Holds image adjustment values, a GIF flag, a Bitmap and a track number, and fills them only when
 * loaded through a SerializeConverter; a store, or any other archive, reads and writes nothing.
 */
package com.bralador.pqcore.ntoa.atom;

import android.graphics.Bitmap;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.ntoa.serialize.SerializeConverter;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.ISerializeX;

import java.io.Serializable;

public class MoveImageData implements ISerializeX, Serializable {

	private static final long serialVersionUID = 1L;
	
	protected int m_nCLBright;
	protected int m_nCLColor;
	protected int m_nCLColorNess;
	protected int m_nCLGamma;
	protected int m_nCLLight;
	protected boolean m_bGifImage;
	protected Bitmap m_pImage;
	protected int m_nTrackNum;

	/**
	 * Returns false for any class passed in.
	 */
	public boolean isKindOf(Class clsParent) {
		return false;
	}

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {

		// Only a SerializeConverter is handled; for any other archive this method returns without
		// touching the stream.
		if (TypeX.isKindOf(ar, SerializeConverter.class)) {
			serialize((SerializeConverter) ar);
		}
	}

	public void serialize(SerializeConverter ar) throws PQSerializeException {

		if ( ar.isStored()) {
			//TODO. 아직 구조상 필요치 않다.
			
		} else {

			m_nCLBright = ar.toInt();
			m_nCLColor = ar.toInt();
			m_nCLColorNess = ar.toInt();
			m_nCLGamma = ar.toInt();
			m_nCLLight = ar.toInt();
			m_bGifImage = ar.toBoolean();
			// The Bitmap sits between the GIF flag and the track number, so this read order must
			// match the converter's stream.
			m_pImage = ar.toImage();
			m_nTrackNum = ar.toInt();
		}

	}	
}
