/*
 * Carries one catalog service request. The constructor fixes the service type, database index and
 * module key, which have no setters. The search table name, catalog table and catalog field are
 * filled in later through setters and read back by the service. The class holds values only and
 * checks none of them.
 */
package com.bralador.pqcore.param;

import com.bralador.apserver.catalog.data.JCatalogDBTable;
import com.bralador.apserver.catalog.data.JCatalogTableField;

import java.io.Serializable;

public class CatalogServiceParameter implements Serializable
{
	private static final long	serialVersionUID	= 0L;

	private String						m_strModuleKey		= "";

	// DataTable 리스트 
	private JCatalogDBTable			m_objCatalogTable	= null;

	// DataField 리스트 
	private JCatalogTableField		m_objCatalogField	= null;

	// 서비스 타입 
	private String						m_strServiceType	= null;

	// DB 인덱스 
	private int							m_nDbIndex			= 1;

	// 검색 범위 테이블
	private String						m_strTable			= null;

	/**
	 * This is the only constructor, so the declared defaults for the module key and database index
	 * are always replaced by these arguments. A null argument is stored as given.
	 */
	public CatalogServiceParameter(String strType, int nDBIndex, String strModuleKey)
	{
		this.m_strServiceType = strType;
		this.m_nDbIndex = nDBIndex;
		this.m_strModuleKey = strModuleKey;
	}

	public String getType()
	{
		return this.m_strServiceType;
	}

	public int getDbIndex()
	{
		return this.m_nDbIndex;
	}

	public String getModuleKey()
	{
		return m_strModuleKey;
	}

	public String getTableName()
	{
		return this.m_strTable;
	}

	public void setTableName(String strTable)
	{
		this.m_strTable = strTable;
	}

	public JCatalogDBTable getCatalogTable()
	{
		return this.m_objCatalogTable;
	}

	public void setCatalogTable(JCatalogDBTable objCatalogTable)
	{
		this.m_objCatalogTable = objCatalogTable;
	}

	public JCatalogTableField getCatalogField()
	{
		return this.m_objCatalogField;
	}

	public void setCatalogField(JCatalogTableField objCatalogField)
	{
		this.m_objCatalogField = objCatalogField;
	}

}
