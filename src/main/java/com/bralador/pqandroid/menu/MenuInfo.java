/*
 * Fills a menu's display settings (frame, font, colors, image file and modes, security value) from
 * an archive while loading, reading them in a fixed order; storing writes nothing here.
 */
package com.bralador.pqandroid.menu;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.lightGdi.Color;
import com.bralador.pqcore.library.lightGdi.Font;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CObjectX;

/**
 * Define a MenuInfo class.
 * It is supporting serialization.
 */
public class MenuInfo extends CObjectX {
	
	private int m_nFrameKind;
	private Color m_frameColor;
	private Font m_menuFont;
	private Color m_fontColor;
	private String m_strImageFile;
	private int m_nImageDisplay;
	private int m_nImageAlign;
	private int m_nSecurity;

	/**
     * Convert to the stream or to the object.
     * @param  ar Archiving object.
     */
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);
		if (!ar.isStored()) { // Loading
			// The returned version is ignored, so every archive version is read with the same
			// field layout.
			ar.getVersion("__CMenuItemX");
			
			// These reads must stay in stream order, since moving one misaligns every later field.
			m_nFrameKind = ar.toInt();
			// Each color comes from one int read.
			m_frameColor = new Color(ar.toInt());

			m_menuFont = ar.toFont();
			m_fontColor = new Color(ar.toInt());
			m_strImageFile = ar.toStringX();
			m_nImageDisplay = ar.toInt();
			m_nImageAlign = ar.toInt();
			m_nSecurity = ar.toInt();
		}
	}

}
