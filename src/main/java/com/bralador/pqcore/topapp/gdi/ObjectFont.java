/*
 * Font entry of the GDI table: a font and a text colour, read by toFont and then an int32 colour;
 * value equality lets GDIMgr reuse the key of an equal font.
 */
package com.bralador.pqcore.topapp.gdi;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.lightGdi.Color;
import com.bralador.pqcore.library.lightGdi.Font;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.ISerializeX;

/**
 * Font of the GDI table: font and text colour. Read as toFont, then int ARGB.
 */
public class ObjectFont implements ISerializeX {
	/**
	 * Null until it is set or read; equals and hashCode both handle a null font.
	 */
	private Font m_objFont = null;
	private Color m_crColor = new Color(0xFF000000);

	public ObjectFont() {
	}

	public ObjectFont(Font objFont, Color crColor) {
		m_objFont = objFont;
		m_crColor = crColor;
	}

	public Font getFont() {
		return m_objFont;
	}

	public void setFont(Font objFont) {
		m_objFont = objFont;
	}

	public Color getColor() {
		return m_crColor;
	}

	public void setColor(Color crColor) {
		m_crColor = crColor;
	}

	@Override
	public boolean equals(Object objOther) {
		if (!(objOther instanceof ObjectFont))
			return false;
		ObjectFont objFont = (ObjectFont) objOther;
		if (m_crColor.getRGB() != objFont.m_crColor.getRGB())
			return false;
		// The colours already match here, so when either font is null the two are equal only if
		// both fonts are null.
		if (null == m_objFont || null == objFont.m_objFont)
			return m_objFont == objFont.m_objFont;
		// Fonts match by name, style and size, not by object identity.
		return m_objFont.getName().equals(objFont.m_objFont.getName()) && m_objFont.getStyle() == objFont.m_objFont.getStyle()
				&& m_objFont.getSize() == objFont.m_objFont.getSize();
	}

	@Override
	public int hashCode() {
		// Style is left out of the hash, which still keeps equal fonts hashing alike.
		return m_crColor.getRGB() ^ ((null == m_objFont) ? 0 : m_objFont.getName().hashCode() ^ m_objFont.getSize());
	}

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		if (!ar.isStored()) {
			m_objFont = ar.toFont();
			m_crColor = new Color(ar.toInt());
		}
	}
}
