/*
 * Holds the display settings of one tab page: its name, a field-info string, foreground and
 * background colours and a selection font. serialize fills all five fields from a CArchiveX in a
 * fixed order. Only the name, field info and background colour have setters.
 */
package com.bralador.pqcore.topapp;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.lightGdi.Color;
import com.bralador.pqcore.library.lightGdi.Font;

public class TabPageItem {
	private String m_strTabName;
	private String m_strFieldInfo;
	private Color m_colorFore;
	private Color m_colorBack;
	private Font m_pSelectFont;

	public String getTabName() {
		return m_strTabName;
	}

	public String getFieldInfo() {
		return m_strFieldInfo;
	}

	public void setTabName(String strTabName) {
		m_strTabName = strTabName;
	}

	public void setFieldInfo(String strFieldInfo) {
		m_strFieldInfo = strFieldInfo;
	}

	public Color getForeColor() {
		return m_colorFore;
	}
	
	public Color getBackColor() {
		return m_colorBack;
	}

	
	public void setBackColor(Color colorBack) {
		m_colorBack = colorBack;
	}

	public Font getSelectFont() {
		return m_pSelectFont;
	}

	/**
	 * Reads the fields in archive order: two strings, then two ints that become Color values, then
	 * the font. Changing this order would misread every later field.
	 */
	public void serialize(CArchiveX ar) throws PQSerializeException {
		m_strTabName = ar.toStringX();
		m_strFieldInfo = ar.toStringX();
		m_colorFore = new Color(ar.toInt());
		m_colorBack = new Color(ar.toInt());
		m_pSelectFont = ar.toFont();
	}
}
