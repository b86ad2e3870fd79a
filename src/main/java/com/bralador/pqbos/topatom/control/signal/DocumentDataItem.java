/*
 * Holds one document entry: code, serial, data type and document type are fixed at construction,
 * while subject and operation type are set there and can be changed later. File path and web URL
 * are not constructor arguments, so they stay null until their setters are called. The OPERATION_
 * constants are the intended operation-type values, but the constructor and setter store any int
 * without checking it.
 */
package com.bralador.pqbos.topatom.control.signal;

public class DocumentDataItem {
	/**
	 * Operation codes for m_nOperationType; OPERATION_NO (0) is the neutral value.
	 */
	public static final int OPERATION_NO = 0;
	public static final int OPERATION_INSERT = 1;
	public static final int OPERATION_UPDATE = 2;
	public static final int OPERATION_DELETE = 3;
	
	private String m_strCode;
	private int m_nSeiral;
	private int m_nDataType;
	private int m_nDocType;
	private String m_strSubject;
	private int m_nOperationType;
	private String m_strFilePath;
	private String m_strWebUrl;
	
	public DocumentDataItem(String strCode, int nSerial, int nDatatype, int nDocType, String strSubject, int nType) {
		this.m_strCode = strCode;
		this.m_nSeiral = nSerial;
		this.m_nDataType = nDatatype;
		this.m_nDocType = nDocType;
		this.m_strSubject = strSubject;
		this.m_nOperationType = nType;
	}
	
	public String getCode() {
		return m_strCode;
	}
	
	public int getSerial() {
		return m_nSeiral;
	}
	
	public int getDataType() {
		return m_nDataType;
	}
	
	public int getDocType() {
		return m_nDocType;
	}
	
	public String getSubject() {
		return m_strSubject;
	}
	
	public int getOperationType() {
		return m_nOperationType;
	}
	
	public void setOperationType(int nOp) {
		this.m_nOperationType = nOp;
	}
	
	public void setSubject(String strSubject) {
		this.m_strSubject = strSubject;
	}
	
	public void setWebUrl(String strUrl) {
		this.m_strWebUrl = strUrl;
	}
	
	public String getWebUrl() {
		return m_strWebUrl;
	}
	
	public void setFilePath(String strFilePath) {
		this.m_strFilePath = strFilePath;
	}
	
	public String getFilePath() {
		return m_strFilePath;
	}
}
