package com.bralador.pqbos.toplight.StructDataMgr.structdata;

/**
 * 외부기능 환경의 HTTP 전송 헤더 항목(이름, 값). 값이 #으로 시작하면 변수 주소이다.
 */
public class HeaderItem {

	private String m_strName;
	private String m_strValue;

	public HeaderItem(String strName, String strValue) {
		m_strName = strName;
		m_strValue = strValue;
	}

	public String getName() {
		return m_strName;
	}

	public String getValue() {
		return m_strValue;
	}
}
