/*
 * Pen entry of the GDI table: colour, width and dash style read as three int32 values; value
 * equality lets GDIMgr reuse the key of an equal pen.
 */
package com.bralador.pqcore.topapp.gdi;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.lightGdi.Color;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.ISerializeX;

/**
 * Pen of the GDI table: colour, width and dash style. Read as int ARGB, int width, int style.
 */
public class ObjectPen implements ISerializeX {
	private Color m_crColor = new Color(0xFF000000);
	private int m_nWidth = 1;
	private int m_nDashStyle = 0;

	public ObjectPen() {
	}

	public ObjectPen(Color crColor, int nWidth, int nDashStyle) {
		m_crColor = crColor;
		m_nWidth = nWidth;
		m_nDashStyle = nDashStyle;
	}

	public Color getColor() {
		return m_crColor;
	}

	public int getPenColorRGB() {
		return m_crColor.getRGB();
	}

	public int getWidth() {
		return m_nWidth;
	}

	public int getDashStyle() {
		return m_nDashStyle;
	}

	@Override
	public boolean equals(Object objOther) {
		if (!(objOther instanceof ObjectPen))
			return false;
		ObjectPen objPen = (ObjectPen) objOther;
		// All three fields must match, with the colour compared by its RGB int.
		return getPenColorRGB() == objPen.getPenColorRGB() && m_nWidth == objPen.m_nWidth && m_nDashStyle == objPen.m_nDashStyle;
	}

	@Override
	public int hashCode() {
		// Shifting the width left 8 bits keeps small widths and styles in separate bits: width 2
		// and style 1 give 0x200 ^ 0x1 = 0x201 before the colour is XORed in.
		return getPenColorRGB() ^ (m_nWidth << 8) ^ m_nDashStyle;
	}

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		if (!ar.isStored()) {
			// Reads in archive order: colour, width, then style; a stored archive leaves the pen
			// unchanged.
			m_crColor = new Color(ar.toInt());
			m_nWidth = ar.toInt();
			m_nDashStyle = ar.toInt();
		}
	}
}
