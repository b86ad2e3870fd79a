/*
 * Serializable holder for a BLOB write: the bytes together with the column, table and WHERE text
 * that say where they go. These are the same values TransactionManager.executeBlob takes as
 * separate arguments.
 */
package com.bralador.pqcore.db.dbmanager;

import java.io.Serializable;

public class BlobInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private byte[] m_arBlobData = null;
	private String m_strField = null;
	private String m_strTable = null;
	private String m_strWhere = null;
	
	public BlobInfo() {
	}	
	/**
	 * Argument order is table then field, the reverse of executeBlob, which takes field before
	 * table.
	 */
	public BlobInfo(byte[] arBlobData, String strTable, String strFeild, String strWhere) {
		m_arBlobData = arBlobData;
		m_strTable = strTable;
		m_strField = strFeild;
		m_strWhere = strWhere;
	}

	/**
	 * Returns the stored array reference, so changes made by the caller show up in this object.
	 */
	public byte[] getBlobData() {
	    return m_arBlobData;
	}

	public void setBlobData(byte[] arBlobData) {
	    this.m_arBlobData = arBlobData;
	}
    
	public String getField() {
	    return m_strField;
	}

	public void setField(String strField) {
	    this.m_strField = strField;
	}

	public String getTable() {
	    return m_strTable;
	}

	public void setTable(String strTable) {
	    this.m_strTable = strTable;
	}
	
	public String getWhere() {
		return m_strWhere;
	}
	
	public void setWhere(String strWhere) {
		m_strWhere = strWhere;
	}
}
