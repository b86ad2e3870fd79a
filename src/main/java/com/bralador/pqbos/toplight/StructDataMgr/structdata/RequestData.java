package com.bralador.pqbos.toplight.StructDataMgr.structdata;

/**
 * 요청 파라미터 항목(이름, 값). 값이 #으로 시작하면 변수 주소이다.
 */
public class RequestData {

	private String m_strName;
	private String m_strValue;

	public RequestData(String strName, String strValue) {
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
