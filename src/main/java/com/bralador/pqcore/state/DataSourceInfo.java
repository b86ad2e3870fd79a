/*
 * Holds one database connection's settings together with the department it belongs to, keyed by a
 * login key and a module key. Every value is fixed by the constructor except the DB index, which
 * DataSourceManager rewrites through setDBIndex so it keeps matching the entry's list position.
 * Two accessors build composite strings: an owner prefix chosen by DB kind, and a semicolon-joined
 * connection string.
 */
package com.bralador.pqcore.state;

import java.io.Serializable;

public class DataSourceInfo implements Cloneable, Serializable {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Fixed list positions read by StateManager: position 1 is taken as the login source and
	 * position 0 as the top common source, which checkDeptOrder keeps by putting TOP_COMM first.
	 */
	public final static int s_LOGIN_DB_INDEX = 1;
	public final static int s_TOP_COMM_DB_INDEX = 0;

	private String m_strLoginKey = "";
	private String m_strModuleKey	= "";

	private int    m_nDBIndex                     = -1;
	private int    m_nDBKind                      = -1;
	private String m_strDBServerName              = "";
	private String m_strDBName                    = "";
	private String m_strOwner                     = "";
	private String m_strDBUser                    = "";
	private String m_strDBPassword                = "";

	// 부서코드, 부서이름
	private String m_strDepCode;
	private String m_strDepName;

	public DataSourceInfo(String strDepCode,
						  String strDepName,
						  String strLoginKey,
						  String strModuleKey,
						  int    nDBIndex,
						  int    nDBKind,
						  String strServerName,
						  String strDBName,
						  String strOwner,
						  String strDBUser,
						  String strDBPassword) {
		// 부서정보
		m_strDepCode = strDepCode;
		m_strDepName = strDepName;

		m_strLoginKey   = strLoginKey;
		m_strModuleKey  = strModuleKey;
		m_nDBIndex      = nDBIndex;
		m_nDBKind       = nDBKind;
		m_strDBServerName = strServerName;
		m_strDBName 	= strDBName;
		m_strOwner 	   	= strOwner;
		m_strDBUser		= strDBUser;
		m_strDBPassword	= strDBPassword;
	}

	/**
	 * Object.clone makes a shallow field copy; because the class is Cloneable the catch is not
	 * reached in practice, so null comes back only in that case.
	 */
	@Override
	public Object clone() {
		Object objClone = null;

		try {
			objClone = super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}

		return objClone;
	}

	public String getLoginKey() {
		return m_strLoginKey;
	}

	public String getModuleKey() {
		return m_strModuleKey;
	}

	public int getDBIndex() {
		return m_nDBIndex;
	}

	public void setDBIndex(int nDBIndex) {
		this.m_nDBIndex = nDBIndex;
	}

	public int getDBKind() {
		return m_nDBKind;
	}

	public String getDBServerName() {
		return m_strDBServerName;
	}

	public String getDBName() {
		return m_strDBName;
	}

	/**
	 * Example: kind 0 with DB name SALES and owner OWN gives SALES.OWN, while kind 4 gives just
	 * OWN.
	 */
	public String getOwnerWithDBName() {
		String strResult = "";

		// DB 종류가 0이면 "DB명.소유자", 1, 4, 5이면 소유자만
		switch (m_nDBKind) {
			case 0 :
				strResult = m_strDBName + "." + m_strOwner;
				break;

			case 1 :
			case 4 :
			case 5 :
				strResult = m_strOwner;
				break;
		}

		// Any other kind, including the default -1, leaves the result as the empty string.
		return strResult;
	}

	public String getOwner() {
		return m_strOwner;
	}

	public String getDBUser() {
		return m_strDBUser;
	}

	public String getDBPassword() {
		return m_strDBPassword;
	}

	/**
	 * Joins DB name, user and password with semicolons, e.g. SALES;u1;pw; the server name is not
	 * included.
	 */
	public String getConnectionString() {
		return (m_strDBName + ";" + m_strDBUser + ";" + m_strDBPassword);
	}

	/**
	 * 부서코드를 리턴한다.
	 */
	public String getDepCode() {
		return m_strDepCode;
	}

	/**
	 * 부서명을 리턴한다.
	 */
	public String getDepName() {
		return m_strDepName;
	}
}
