/*
 * Bundles a department's code and name with a database name, module key and kind; only the code
 * can change after construction.
 */
package com.bralador.pqcore.define;

public class DeptInfo
{
	private String m_strDeptCode;
	private String m_strModuleKey;
	private String m_strDBName;
	private String m_strDepName;
	private int    m_nDBKind;
	/**
	 * Argument order is code, name, database name, module key, kind; swapping two String arguments
	 * still compiles.
	 */
	public DeptInfo(String strDeptCode , String strDepName, String strDBName , String strModuleKey , int nDBKind )
	{
		m_strDeptCode = strDeptCode;
		m_strDepName  = strDepName;
		m_strDBName   = strDBName;
		m_strModuleKey= strModuleKey;
		m_nDBKind     = nDBKind;
	}
	/**
	 * Only code and name appear, joined by a tab: code "D01" and name "Sales" give "D01\tSales".
	 */
	public String toString()
	{
		return m_strDeptCode+"\t"+m_strDepName;
	}
	public String getDeptCode()
	{
		return m_strDeptCode;
	}
	public void setDeptCode(String strDeptCode)
	{
		m_strDeptCode = strDeptCode;
	}
	public String getModuleKey()
	{
		return m_strModuleKey;
	}
	public String getDBName()
	{
		return m_strDBName;
	}
	public int    getDBKind()
	{
		return m_nDBKind;
	}
	public String getDepName()
	{
		return m_strDepName;
	}
}
