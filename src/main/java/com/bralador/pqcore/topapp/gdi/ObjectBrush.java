/*
 * Brush entry of the GDI table, a colour and a hatch style read as two int32 values; value
 * equality lets GDIMgr reuse the key of an equal brush.
 */
package com.bralador.pqcore.topapp.gdi;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.lightGdi.Color;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.ISerializeX;

/**
 * Brush of the GDI table: colour and hatch style. Read as int ARGB, int style.
 */
public class ObjectBrush implements ISerializeX {
	private Color m_crColor = new Color(0xFFFFFFFF);
	private int m_nHatchStyle = 0;

	public ObjectBrush() {
	}

	public ObjectBrush(Color crColor, int nHatchStyle) {
		m_crColor = crColor;
		m_nHatchStyle = nHatchStyle;
	}

	public Color getColor() {
		return m_crColor;
	}

	public void setColor(Color crColor) {
		m_crColor = crColor;
	}

	/**
	 * "#RRGGBB" of the colour.
	 */
	public String getColorHexaString() {
		return m_crColor.toHexString();
	}

	public int getHatchStyle() {
		return m_nHatchStyle;
	}

	@Override
	public boolean equals(Object objOther) {
		if (!(objOther instanceof ObjectBrush))
			return false;
		ObjectBrush objBrush = (ObjectBrush) objOther;
		// Colours compare by their RGB ints rather than by object identity, so brushes read
		// separately still match.
		return m_crColor.getRGB() == objBrush.m_crColor.getRGB() && m_nHatchStyle == objBrush.m_nHatchStyle;
	}

	@Override
	public int hashCode() {
		// XORs the same two fields that equals compares, so equal brushes hash alike.
		return m_crColor.getRGB() ^ m_nHatchStyle;
	}

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		if (!ar.isStored()) {
			// Reads colour first, then style, in archive order; a stored archive leaves the brush
			// unchanged.
			m_crColor = new Color(ar.toInt());
			m_nHatchStyle = ar.toInt();
		}
	}
}
