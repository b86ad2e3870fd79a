/*
 * Carries a mobile service request. The service type is fixed at construction, and the model name
 * and UID are set afterwards. The service stores its answer as a binary data table, read back
 * through getResultTable.
 */
package com.bralador.pqcore.param;

import com.bralador.apserver.common.db.data.JBinDataTable;

import java.io.Serializable;

public class MobileServiceParameter implements Serializable
{
	private static final long	serialVersionUID	= 0L;

	private String					m_strServiceType	= null;

	private String					m_strModelName		= null;
	/**
	 * Empty until setModelUID is called, whereas the model name and result table start as null.
	 */
	private String					m_strModelUID		= "";

	private JBinDataTable		m_objResultTable	= null;

	public MobileServiceParameter(String strType)
	{
		this.m_strServiceType = strType;
	}

	public String getServiceType()
	{
		return this.m_strServiceType;
	}

	public void setModelName(String strModelName)
	{
		this.m_strModelName = strModelName;
	}

	public String getModelName()
	{
		return this.m_strModelName;
	}

	public String getModelUID()
	{
		return m_strModelUID;
	}

	public void setModelUID(String strUID)
	{
		this.m_strModelUID = strUID;
	}

	public void setResultTable(JBinDataTable objResultTable)
	{
		this.m_objResultTable = objResultTable;
	}

	public JBinDataTable getResultTable()
	{
		return this.m_objResultTable;
	}
}
