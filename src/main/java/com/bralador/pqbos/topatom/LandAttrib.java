package com.bralador.pqbos.topatom;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.lightGdi.Color;
import com.bralador.pqcore.topapp.CArchiveX;

/**
 * Display attributes shared by view-backed atoms: font key, colors, flat and border style, and
 * text direction.
 */
public class LandAttrib extends Attrib {

   	//===============================================================================
	// F I E L D S
	//===============================================================================
	protected int m_nFontKey;//폰트 key
	protected Color m_colorFore;//전경색
	protected Color m_colorBack;//배경색
	protected int m_flatStyle;//평면타입
	protected int m_nBorderStyle;//윤곽선 스타일
	protected int m_nColWidth;//폭
	protected boolean m_bRightToLeft;//오른쪽에서 왼쪽으로 방향

   	//===============================================================================
	// P R O P E R T I E S
	//===============================================================================

    /**
     * 배경색 Getter
     */
    public Color getBackColor() {
		return m_colorBack;
	}

    /**
     * 배경색 Hex 문자열 Getter
     */
    public String getBackColorHexaString() {
		// Throws NullPointerException if no background color was loaded or set.
		return m_colorBack.toHexString();
	}

    /**
     * 윤곽선 스타일 Getter
     */
    public int getBorderStyle() {
		return m_nBorderStyle;
	}

    /**
     * 평면타입 Getter
     */
    public int getFlatStyle() {
		return m_flatStyle;
	}

    /**
     * 폰트키 Getter
     */
    @Override
    public int getFontKey() {
		return m_nFontKey;
	}

    /**
     * 폰트키 Setter
     */
    @Override
    public void setFontKey(int nFontKey) {
		m_nFontKey = nFontKey;
	}
    
    /**
     * 전경색 Getter
     */
    public Color getForeColor() {
		return m_colorFore;
	}


    /**
     * 오른쪽에서 왼쪽 방향 여부값 취득
     */
    public boolean isRightToLeft() {
		return m_bRightToLeft;
	}

	/**
	 * Serialize
	 */
	public void landAttribSerialize(CArchiveX ar) throws PQSerializeException {
		// Fields are filled only when loading. They must be read in this order, font key, fore
		// color, back color, flat style, border style, then right-to-left, to match the archive
		// layout. m_nColWidth is not read.
		super.serialize(ar);
		if (!ar.isStored()) {
			m_nFontKey = ar.toInt();
			m_colorFore = new Color(ar.toInt());
			m_colorBack = new Color(ar.toInt());
			m_flatStyle = ar.toInt();
			m_nBorderStyle = ar.toInt();
			m_bRightToLeft = ar.toBoolean();
		}
	}

	/**
	 * Serialize
	 */
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		// Same read order as landAttribSerialize; a change to one must be made in both.
		super.serialize(ar);
		if (!ar.isStored()) {
			m_nFontKey = ar.toInt();
			m_colorFore = new Color(ar.toInt());
			m_colorBack = new Color(ar.toInt());
			m_flatStyle = ar.toInt();
			m_nBorderStyle = ar.toInt();
			m_bRightToLeft = ar.toBoolean();
		}
	}

	/**
	 * Set Background Color
	 */
	public void setBackColor(Color objColor){
		m_colorBack = objColor;
	}

	/**
	 * Throws ClassCastException unless the source is a LandAttrib. The color objects are shared
	 * with the source, not copied, and m_nColWidth is not copied.
	 */
	@Override
	public boolean assignCopy(Attrib srcAttrib) {

		LandAttrib landAttrib = (LandAttrib)srcAttrib;
		m_nFontKey = landAttrib.getFontKey();
		m_colorFore = landAttrib.getForeColor();
		m_colorBack = landAttrib.getBackColor();
		m_flatStyle  = landAttrib.getFlatStyle();
		m_nBorderStyle = landAttrib.getBorderStyle();
		m_bRightToLeft = landAttrib.isRightToLeft();

		return super.assignCopy(srcAttrib);
	}
}
