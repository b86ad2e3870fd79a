/*
 * Carries the logged-in user's identity, department, group, permission levels and the module key
 * used at login. Every field is set once by the constructor and only read afterwards through
 * getters. StateManager holds one instance, decodes the job level in getExtendLevel and uses the
 * login module key to find the user's data source.
 */
package com.bralador.pqcore.state;

import java.io.Serializable;

public class UserInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String m_strUserLoginKey 		= "";	// 로그인 키
	private String m_strUserName 			= "";
	private String m_strUserID 			    = "";
	private String m_strUserPassword 		= "";
	private String m_strDepCode			    = "";	// 부서코드
	private String m_strDepName			    = "";	// 부서이름
	private String m_strWorkGroupCode		= "";	// 작업그룹코드
	private String m_strGroupCode           = "";	// 그룹코드
	private String m_strGroupName           = "";	// 그룹명
	private String m_strSanctionLevel       = "";	// 결재권한
	private String m_strDocLevel            = "";	// 문서권한
	private String m_strJobLevel            = "";	// 업무 레벨
	private String m_strLoginModuleKey      = "";	// 로그인한 모듈키

	/**
	 * The parameter order differs from the field order: the work group code comes last, after the
	 * login module key. Since every argument is a String, a misordered call still compiles. Nulls
	 * passed in are stored as given and replace the empty-string defaults.
	 */
	public UserInfo(String strUserLoginKey,
					String strUserName,
					String strUserID,
					String strUserPassword,
					String strDepCode,
					String strDepName,
					String strGroupCode,
					String strGroupName,
					String strSanctionLevel,
					String strDocLevel,
					String strJobLevel,
					String strLoginModuleKey,
					String strWorkGroupCode) {
		m_strUserLoginKey = strUserLoginKey;
		m_strUserName	= strUserName;
		m_strUserID		= strUserID;
		m_strUserPassword	= strUserPassword;
		m_strDepCode		= strDepCode;
		m_strDepName		= strDepName;
		m_strWorkGroupCode  = strWorkGroupCode;
		m_strGroupCode		= strGroupCode;
		m_strGroupName		= strGroupName;
		m_strSanctionLevel	= strSanctionLevel;
		m_strDocLevel		= strDocLevel;
		m_strJobLevel		= strJobLevel;
		m_strLoginModuleKey = strLoginModuleKey;
	}

	public String getUserLoginKey() {
		return m_strUserLoginKey;
	}

	public String getUserName() {
		return m_strUserName;
	}

	public String getUserID() {
		return m_strUserID;
	}

	/**
	 * Returned by StateManager.getLoginInfo for codes 5 and 6.
	 */
	public String getUserPassword() {
		return m_strUserPassword;
	}

	public String getDepCode() {
		return m_strDepCode;
	}

	public String getDepName() {
		return m_strDepName;
	}

	public String getWorkGroupCode() {
		return m_strWorkGroupCode;
	}

	public String getGroupCode() {
		return m_strGroupCode;
	}

	public String getGroupName() {
		return m_strGroupName;
	}

	public String getSanctionLevel() {
		return m_strSanctionLevel;
	}

	public String getDocLevel() {
		return m_strDocLevel;
	}

	/**
	 * StateManager.getExtendLevel reads this as letter-digit pairs and falls back to all ones when
	 * it is empty.
	 */
	public String getJobLevel() {
		return m_strJobLevel;
	}

	/**
	 * StateManager uses this as the key into DataSourceManager's map in getLoginDataSource and
	 * getLoginOwner.
	 */
	public String getLoginModuleKey() {
		return m_strLoginModuleKey;
	}
}
