/*
 * A mutable name/value pair that OAuthRequest sorts, signs and sends; neither field is checked for
 * null, though OAuthRequest's comparator dereferences both.
 */
package com.bralador.pqbos.toplight.StructDataMgr.OAuth;

public class QueryParameter {

	private String m_strName = "";
	private String m_strValue = "";

	public QueryParameter(String strName, String strValue) {
		m_strName = strName;
		m_strValue = strValue;
	}

	public String getName() { return m_strName; }
	public String getValue() { return m_strValue; }
	public void setName(String strName) { m_strName = strName; }
	public void setValue(String strValue) { m_strValue = strValue; }

}
