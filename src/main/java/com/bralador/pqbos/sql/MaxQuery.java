/*
 * Holds a query string and a variable name, both set only in the constructor and read back through
 * getters.
 */
package com.bralador.pqbos.sql;

public class MaxQuery {
    private String  m_strMaxQuery = null;
    private String  m_strVarName;
    
    public MaxQuery(String strMaxQuery, String strVarName) {
    	m_strMaxQuery = strMaxQuery;
    	m_strVarName = strVarName;
    }

	public String getMaxQuery() {
		return m_strMaxQuery;
	}

	public String getVarName() {
		return m_strVarName;
	}
}
