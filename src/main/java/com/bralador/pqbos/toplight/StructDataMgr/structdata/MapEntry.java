package com.bralador.pqbos.toplight.StructDataMgr.structdata;

/**
 * 키와 값(변수 주소) 한 쌍. 쿠키, 속성, 조건 목록의 항목이다.
 */
public class MapEntry {

	private String m_strKey;
	private String m_strValue;

	public MapEntry(String strKey, String strValue) {
		m_strKey = strKey;
		m_strValue = strValue;
	}

	public String getKey() {
		return m_strKey;
	}

	public String getValue() {
		return m_strValue;
	}
}
