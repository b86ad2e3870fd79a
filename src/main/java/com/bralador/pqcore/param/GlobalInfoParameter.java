package com.bralador.pqcore.param;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Extends Parameter, so it also carries the service, event and state manager fields.
 */
public class GlobalInfoParameter extends Parameter
{
	private static final long						serialVersionUID			= 0L;

	// GlobalInfo 데이터의 맴버 데이터의 저장 
	private HashMap<String, String>				m_hmGlobalInfo				= new HashMap<String, String>();

	// 사용자가 속할수 있는 부서 정보 리스트
	private ArrayList<String[]>					m_alDepartmentList		= new ArrayList<String[]>();

	// 사용자 정보
	private String										m_strUserId					= "";
	private String										m_strUserPassword			= "";

	// 데이터베이스 종류
	private int											m_nDBKind					= 0;


	/**
	 * getter : GlobalInfo
	 */
	public HashMap<String, String> getGlobalInfo()
	{
		// Returns the live map; changes made by the caller are seen by this object.
		return m_hmGlobalInfo;
	}

	/**
	 * setter : GlobalInfo
	 */
	public void setGlobalInfo(HashMap<String, String> hmGlobalInfo)
	{
		// Replaces the map reference; passing null makes getGlobalInfo return null.
		this.m_hmGlobalInfo = hmGlobalInfo;
	}

	/**
	 * getter : DepartmentList
	 */
	public ArrayList<String[]> getDepartmentList()
	{
		return m_alDepartmentList;
	}

	/**
	 * setter : DepartmentList
	 */
	public void setDepartmentList(ArrayList<String[]> alDepartmentList)
	{
		this.m_alDepartmentList = alDepartmentList;
	}

	/**
	 * getter : UserId
	 */
	public String getUserId()
	{
		return m_strUserId;
	}

	/**
	 * setter : UserId
	 */
	public void setUserId(String strUserId)
	{
		this.m_strUserId = strUserId;
	}

	/**
	 * getter : UserPassword
	 */
	public String getUserPassword()
	{
		return m_strUserPassword;
	}

	/**
	 * setter : UserPassword
	 */
	public void setUserPassword(String strUserPassword)
	{
		this.m_strUserPassword = strUserPassword;
	}

	/**
	 * getter : DBKind
	 */
	public int getDBKind()
	{
		return m_nDBKind;
	}

	/**
	 * setter : DBKind
	 */
	public void setDBKind(int nDBKind)
	{
		this.m_nDBKind = nDBKind;
	}
}
