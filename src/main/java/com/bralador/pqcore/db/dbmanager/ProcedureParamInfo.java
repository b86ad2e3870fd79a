/*
 * Serializable description of one stored procedure parameter: its name, a second variable name, a
 * data type code, a length, a value, a direction code and a constant flag. The meaning of the
 * numeric codes is not defined in this class. The no-argument constructor leaves the names and
 * value null, the numbers 0 and the flag false, for the setters to fill in.
 */
package com.bralador.pqcore.db.dbmanager;

import java.io.Serializable;

public class ProcedureParamInfo implements Serializable {

    private static final long serialVersionUID = 1L;

	private String m_strParamName;
	private String m_strProperVarName;
	
	private int m_nDataType;
	private int m_nDataLength;
	private Object m_objValue;
	private int m_nParamDirection;
	private boolean m_bConstant;
	
	public ProcedureParamInfo() {
		
	}
	
	/**
	 * Arguments are stored in the order given, with no validation of type, length or direction.
	 */
	public ProcedureParamInfo(String strParamName, String strProperVarName, int nDataType,
			int nDataLength, Object objValue, int nParamDirection, boolean bConstant) {
		m_strParamName = strParamName;
		m_strProperVarName = strProperVarName;
		m_nDataType = nDataType;
		m_nDataLength = nDataLength;
		m_objValue = objValue;
		m_nParamDirection = nParamDirection;
		m_bConstant = bConstant;
	}

	public String getParamName() {
		return m_strParamName;
	}

	public void setParamName(String strParamName) {
		m_strParamName = strParamName;
	}
	
	public String getProperVarName() {
		return m_strProperVarName;
	}

	public void setProperVarName(String strProperVarName) {
		m_strProperVarName = strProperVarName;
	}
	
	public int getDataType() {
		return m_nDataType;
	}

	public void setDataType(int nDataType) {
		m_nDataType = nDataType;
	}

	public int getDataLength() {
		return m_nDataLength;
	}

	public void setDataLength(int nDataLength) {
		m_nDataLength = nDataLength;
	}

	/**
	 * Returns the stored object itself; it is not copied.
	 */
	public Object getValue() {
		return m_objValue;
	}

	public void setValue(Object objValue) {
		m_objValue = objValue;
	}
	
	public int getParamDirection() {
		return m_nParamDirection;
	}

	public void setParamDirection(int nParamDirection) {
		m_nParamDirection = nParamDirection;
	}
	
	public boolean getIsConstant() {
		return m_bConstant;
	}

	public void setIsConstant(boolean bConstant) {
		m_bConstant = bConstant;
	}
}
