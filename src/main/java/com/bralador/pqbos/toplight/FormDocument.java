package com.bralador.pqbos.toplight;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CObjectX;

/**
 * 문서 화면 속성(ACTVIEWATTRIB), 화면 시작 속성(ACTFORMATTRIB)정의 정보(AttribActView4Android), 문서 기본 속성(DOCATTRIB) 정보를 관리하는 클래스
 */
public class FormDocument extends CObjectX {

	/** ACT 문서 코드 정보 */
	private String m_strDocumentCode;
	/** ACT 문서 헤더 타입 */
	private int    m_nDocumentType;
	/** ACT 문서 타이틀 */
	private String m_strDocumentTitle;
	/** ACT 문서 정보 */
	private String m_strDocumentInfo;
	
	/**
	 * Strings start empty rather than null so getters return "" until serialize loads data.
	 */
	public FormDocument() {
		super();		
		m_strDocumentCode = "";
		m_nDocumentType = 0;
		m_strDocumentTitle = "";
		m_strDocumentInfo = "";
	}
	
	public String getDocumentCode() {
		return m_strDocumentCode;
	}

	public void setDocumentCode(String strDocumentCode) {
		m_strDocumentCode = strDocumentCode;
	}

	public int getDocumentType() {
		return m_nDocumentType;
	}

	public void setDocumentType(int nDocumentType) {
		m_nDocumentType = nDocumentType;
	}

	public String getDocumentTitle() {
		return m_strDocumentTitle;
	}

	public void setDocumentTitle(String strDocumentTitle) {
		m_strDocumentTitle = strDocumentTitle;
	}

	public String getDocumentInfo() {
		return m_strDocumentInfo;
	}

	public void setDocumentInfo(String strDocumentInfo) {
		m_strDocumentInfo = strDocumentInfo;
	}

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		// The base class reads its own data first, so this call must stay ahead of the field reads
		// or every later value shifts.
		super.serialize(ar);

		// Only loading is handled; when storing, nothing beyond the base class data is written.
		if(!ar.isStored()) {
			// Loading			
			m_strDocumentCode = ar.toStringX(); 	// ACT 문서 코드 정보
			// Read order must match the archive layout exactly: code, type, title, info.
			m_nDocumentType = ar.toInt();			// ACT 문서 헤더 타입
			m_strDocumentTitle = ar.toStringX();	// ACT 문서 타이틀
			m_strDocumentInfo = ar.toStringX();		// ACT 문서 정보			
		}
	}
	
}
