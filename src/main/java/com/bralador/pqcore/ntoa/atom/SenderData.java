/*
 * Holds a seal stamp's raw image bytes, size, page numbers, seal code and names, and writes or
 * reads them as one fixed sequence through a SerializeConverter archive. The archive's isStored
 * flag chooses the direction, and a load must read the values in exactly the order they were
 * written.
 */
package com.bralador.pqcore.ntoa.atom;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.ntoa.serialize.SerializeConverter;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.ISerializeX;

import java.io.Serializable;

public class SenderData implements ISerializeX, Serializable {

	private static final long serialVersionUID = 1L;
	
	/** 날인 이미지 데이터 */
	protected byte[] m_arStampValue;
	
	/** 대체 이름 */
	protected String m_strAlterName;
	
	/** 도장 높이 */
	protected int m_nHeight;
	
	/** 시행 문서의 페이지 */
	protected int m_nPage;
	
	/** 도장 구분 */
	protected int m_nSealAttrib;
	
	/** 도장 코드 */
	protected String m_strSealCode;
	
	/** 도장 찍힐 페이지 */
	protected int m_nSealPage;
	
	/** 등록자이름 */
	protected String m_strSenderName;
	
	/** 도장 넓이 */
	protected int m_nWidth;

	/**
	 * Only a converter archive is handled; any other archive is ignored, so nothing is written and
	 * a load leaves every field unchanged.
	 */
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		if (TypeX.isKindOf(ar, SerializeConverter.class)) {
			this.serialize((SerializeConverter)ar);
		}
	}
	
	public boolean isKindOf(Class type){
		return false;
	}
	
	/**
	 * Loading mirrors the write sequence value by value, from alter name to width, and no version
	 * marker is written. Adding or reordering a field therefore breaks older data unless both
	 * branches change together.
	 */
	public void serialize(SerializeConverter ar) throws PQSerializeException {
		if (ar.isStored()) {
			
			ar.addValue(m_strAlterName);
			ar.addValue(m_nHeight);
			// The stamp bytes use addValueX, which pairs with toByteArray in the load branch.
			ar.addValueX(m_arStampValue);
			ar.addValue(m_nPage);
			ar.addValue(m_nSealAttrib);
			ar.addValue(m_strSealCode);
			ar.addValue(m_nSealPage);
			ar.addValue(m_strSenderName);
			ar.addValue(m_nWidth);
		}
		else {
			
			m_strAlterName = ar.toStringX();
			m_nHeight = ar.toInt();
			m_arStampValue = ar.toByteArray();
			m_nPage = ar.toInt();
			m_nSealAttrib = ar.toInt();
			m_strSealCode = ar.toStringX();
			m_nSealPage = ar.toInt();
			m_strSenderName = ar.toStringX();
			m_nWidth = ar.toInt();
		}
	}

	public int getHeight() {
		return m_nHeight;
	}

	public void setHeight(int m_nHeight) {
		this.m_nHeight = m_nHeight;
	}

	public int getPage() {
		return m_nPage;
	}

	public void setPage(int m_nPage) {
		this.m_nPage = m_nPage;
	}

	public int getSealAttrib() {
		return m_nSealAttrib;
	}

	public void setSealAttrib(int m_nSealAttrib) {
		this.m_nSealAttrib = m_nSealAttrib;
	}

	public int getSealPage() {
		return m_nSealPage;
	}

	public void setSealPage(int m_nSealPage) {
		this.m_nSealPage = m_nSealPage;
	}
	
	public int getWidth() {
		return m_nWidth;
	}

	public void setWidth(int m_nWidth) {
		this.m_nWidth = m_nWidth;
	}

	/**
	 * Returns the stored array itself, so changes by the caller show up in this object, and the
	 * setter likewise keeps the caller's array.
	 */
	public byte[] getImageStamp() {
		return m_arStampValue;
	}

	public void setImageStamp(byte[] m_arStampValue) {
		this.m_arStampValue = m_arStampValue;
	}

	public String getAlterName() {
		return m_strAlterName;
	}

	public void setAlterName(String m_strAlterName) {
		this.m_strAlterName = m_strAlterName;
	}

	public String getSealCode() {
		return m_strSealCode;
	}
	
	public void setSealCode(String m_strSealCode) {
		this.m_strSealCode = m_strSealCode;
	}
	
	public String getSenderName() {
		return m_strSenderName;
	}

	public void setSenderName(String m_strSenderName) {
		this.m_strSenderName = m_strSenderName;
	}
}
