/*
 * Holds per-session state: a string map of global values, the logged-in user's UserInfo and a
 * DataSourceManager of data sources. Most getters resolve either the user, returning an empty
 * string when none is set, or the data source at fixed list position 1 or 0, returning an empty
 * string or -1 when that slot is absent. getLoginDataSource, getLoginOwner and the user cases of
 * getLoginInfo read the user without a null check, so setUserInfo must run first. getLoginInfo
 * maps numeric codes onto the other getters.
 */
package com.bralador.pqcore.state;

import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class StateManager implements Serializable {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Returned as the live map by getGlobalInfo, so a caller's changes show here; lookupGlobalInfo
	 * maps a missing key to the empty string.
	 */
	private HashMap<String, String> m_hmGlobalInfo = new HashMap<String, String>();
	/**
	 * Null until setUserInfo is called; most user getters test for this and fall back to the empty
	 * string.
	 */
	private UserInfo m_objUserInfo = null;
	private DataSourceManager m_objDataSourceManager;

	public StateManager() {
		m_objUserInfo = null;
		m_objDataSourceManager = new DataSourceManager();
	}

	public void addGlobalInfo(String strKey, String strValue) {
		m_hmGlobalInfo.put(strKey, strValue);
	}

	public DataSourceInfo getDataSourceInfo(int nDBIndex) {
		return m_objDataSourceManager.getDataSourceInfo(nDBIndex);
	}
	
	public DataSourceInfo getDataSourceInfo(String strModuleKey) {
		return m_objDataSourceManager.getDataSourceInfo(strModuleKey);
	}

	public DataSourceManager getDataSourceManager() {
		return m_objDataSourceManager;
	}

	/**
	 * Entry i holds the module key of the source at list position i, so the array follows the list
	 * order that checkDeptOrder sets.
	 */
	public String[] getDBIndexToKeyArray(){
		int nLen = m_objDataSourceManager.getDataSourceLength();
		String[] arKeys = new String[nLen];
		
		for (int i=0; i<nLen; i++)
			arKeys[i] = m_objDataSourceManager.getModuleKey(i);
		
		return arKeys;
	}

	/**
	 * Kind of the source at position 1, or -1 when the list has fewer than two entries.
	 */
	public int getDBKind() {
		int nDBKind = -1;

		DataSourceInfo objDataSourceInfo = getLoginDataSourceInfo();
		if (objDataSourceInfo != null)
			nDBKind = objDataSourceInfo.getDBKind();

		return nDBKind;
	}

	public String getDBName() {
		String strDBName = "";

		DataSourceInfo objDataSourceInfo = getDataSourceInfo(DataSourceInfo.s_LOGIN_DB_INDEX);
		if (objDataSourceInfo != null)
			strDBName = objDataSourceInfo.getDBName();

		return strDBName;
	}

	public String[] getDBNameList() {
		return m_objDataSourceManager.getDBNameList();
	}

	public String[] getDBNameOwnerList() {
		return m_objDataSourceManager.getDBNameOwnerList();
	}

	/**
	 * 부서코드를 가져온다.
	 */
	public String getDepCode() {
		String strDepCode = "";
		if(m_objUserInfo != null)
			strDepCode = m_objUserInfo.getDepCode();

		return strDepCode;
	}

	/**
	 * 작업그룹코드를 가져온다.
	 */
	public String getWorkGroupCode() {
		String strWorkGroupCode = "";
		if(m_objUserInfo != null)
			strWorkGroupCode = m_objUserInfo.getWorkGroupCode();

		return strWorkGroupCode;
	}

	public HashMap<String, String> getGlobalInfo() {
		return m_hmGlobalInfo;
	}

	public String getGroupCode() {
		String strGroupCode = "";
		if (m_objUserInfo != null)
			strGroupCode = m_objUserInfo.getGroupCode();

		return strGroupCode;
	}

	public String getGroupName() {
		String strGroupName = "";
		if (m_objUserInfo != null)
			strGroupName = m_objUserInfo.getGroupName();

		return strGroupName;
	}

	public String getJobLevel() {
		String strJobLevel = "";
		if (m_objUserInfo != null)
			strJobLevel  = m_objUserInfo.getJobLevel();

		return strJobLevel;
	}

	public String getDocLevel() {
		return (m_objUserInfo != null) ? m_objUserInfo.getDocLevel() : "";
	}

	/**
	 * Reads one digit from the job level, which is treated as letter-digit pairs: the key's first
	 * letter picks the pair (A is 1, B is 2) and the digit after it is taken, and the letters in
	 * the string are not checked. For example, with job level A3B0, key B gives nKey 2 and reads
	 * substring(3,4), which is "0" and becomes 8; key C needs 6 characters but only 4 exist, so it
	 * also gives 8.
	 */
	public int getExtendLevel(String strKey) {
		int nValue = 1;

		if (StringLib.isEmpty(strKey)) {
			nValue = 1; // A1
		} else {
			String strDealLevel = getJobLevel();

			// The fallback has twenty pairs, each with digit 1, so keys A through T give 1 and U
			// onward give 8 (U needs 42 characters but only 40 exist).
			if (StringLib.isEmpty(strDealLevel))
				strDealLevel = "A1B1C1D1E1F1G1H1I1J1K1L1M1N1O1P1Q1R1S1T1";

			char tcBase = strKey.charAt(0);
			// Keys below 'A' give nKey of 0 or less and get 8; a lowercase 'a' gives 33, which is
			// past the end of the default string.
			int nKey = tcBase - 'A' + 1;

			if (nKey <= 0 || (nKey * 2) > strDealLevel.length()) {
				nValue = 8; // 정의되지 않은급수의 경우 8급수로 enable 한다 
			} else {
				nValue = TypeX.toInt(strDealLevel.substring((nKey * 2) - 1, ((nKey * 2 - 1) + 1)));

				if (nValue == 0)
					nValue = 8; // 0이면 8급수
			}
		}

		return nValue;
	}

	public String getSanctionLevel() {
		return (m_objUserInfo != null) ? m_objUserInfo.getSanctionLevel() : "";
	}

	public DataSourceInfo getTopCommDataSourceInfo() {
		return getDataSourceInfo(DataSourceInfo.s_TOP_COMM_DB_INDEX);
	}

	public DataSourceInfo getLoginDataSourceInfo() {
		return getDataSourceInfo(DataSourceInfo.s_LOGIN_DB_INDEX);
	}
	
	/**
	 * Looks up by the user's login module key through the map, not by position 1, so the result
	 * can differ from getLoginDataSourceInfo once the list order changes.
	 */
	public DataSourceInfo getLoginDataSource() {
		return getDataSourceInfo(m_objUserInfo.getLoginModuleKey());
	}

	/**
	 * Codes 0 to 8 read the user directly and need a user to be set. The pairs 2/3, 5/6 and 7/20
	 * are aliases. Codes 9 to 15 go through the data source at position 1. Any other code returns
	 * the empty string.
	 */
	public String getLoginInfo(int nDSInfo) {
		String strLoginInfo = "";

		switch (nDSInfo) {
		case 0: // 부서코드
			strLoginInfo = m_objUserInfo.getDepCode();
			break;
		case 1: // 부서명
			strLoginInfo = m_objUserInfo.getDepName();
			break;
		case 2:
		case 3: // 사용자 아이디
			strLoginInfo = m_objUserInfo.getUserID();
			break;
		case 4: // 사용자명
			strLoginInfo = m_objUserInfo.getUserName();
			break;
		case 5:
		case 6: // 비밀번호
			strLoginInfo = m_objUserInfo.getUserPassword();
			break;
		case 7:
		case 20: // 그룹코드
			strLoginInfo = m_objUserInfo.getGroupCode();
			break;
		case 8: // 그룹명
			strLoginInfo = m_objUserInfo.getGroupName();
			break;
		case 9: // 소유자 (끝에 "." 포함)
			strLoginInfo = getOwner(true);
			break;
		case 10: // 소유자
			strLoginInfo = getOwner(false);
			break;
		case 11: // DB 종류
			strLoginInfo = String.valueOf(getDBKind());
			break;
		case 12: // DB 인덱스
			strLoginInfo = String.valueOf(getDBIndex());
			break;
		case 13: // DB명
			strLoginInfo = getDBName();
			break;
		case 14: // 서버명
			strLoginInfo = getDBServerName();
			break;
		case 15: // 모듈키
			strLoginInfo = getModuleKey();
			break;
		}

		return strLoginInfo;
	}
	
	public Map<String, String> getModuleKeyMap() {
		return m_objDataSourceManager.getModulekeyMap();
	}
	
	public String[] getModuleKeys() {
		return m_objDataSourceManager.getModuleKeys();
	}

	public String getOwner() {
		return getOwner(DataSourceInfo.s_LOGIN_DB_INDEX);
	}

	public String getOwnerWithDBName() {
		return getOwnerWithDBName(DataSourceInfo.s_LOGIN_DB_INDEX);
	}

	/**
	 * Uses the user's login module key, unlike getOwnerWithDBName(), which uses list position 1.
	 */
	public String getLoginOwner() {
		return getOwnerWithDBName(m_objUserInfo.getLoginModuleKey());
	}

	public String getOwnerWithDBName(int nDbIndex) {
		String strOwnerWithDBName = "";

		DataSourceInfo objDataSourceInfo = getDataSourceInfo(nDbIndex);
		if (objDataSourceInfo != null)
			strOwnerWithDBName = objDataSourceInfo.getOwnerWithDBName();

		return strOwnerWithDBName;
	}
	
	public String getOwnerWithDBName(String strModuleKey) {
		String strOwnerWithDBName = "";

		// Looks up through the manager's map, so a source that checkDeptOrder dropped from the
		// list is still found here.
		DataSourceInfo objDataSourceInfo = getDataSourceManager().getDataSourceInfo(strModuleKey);
		if (objDataSourceInfo != null)
			strOwnerWithDBName = objDataSourceInfo.getOwnerWithDBName();

		return strOwnerWithDBName;
	}

	public String getUserId() {
		String strUserID = "";
		if (m_objUserInfo != null)
			strUserID = m_objUserInfo.getUserID();

		return strUserID;
	}

	public UserInfo getUserInfo() {
		return m_objUserInfo;
	}

	/**
	 * 로그인한 사용자의 로그인 키를 가져온다.
	 */
	public String getUserLoginKey() {
		String strLoginKey = "";
		if (m_objUserInfo != null)
			strLoginKey = m_objUserInfo.getUserLoginKey();

		return strLoginKey;
	}

	public String getUserName() {
		String strUserName = "";
		if (m_objUserInfo != null)
			strUserName=  m_objUserInfo.getUserName();

		return strUserName;
	}

	public String getUserPassword() {
		String strUserPassword = "";
		if (m_objUserInfo != null)
			strUserPassword = m_objUserInfo.getUserPassword();

		return strUserPassword;
	}

	/**
	 * Counts as logged in only when a user is set and StringLib.isEmpty does not report its login
	 * key as empty.
	 */
	public boolean isLogin() {
		String strLoginKey = "";
		if (m_objUserInfo != null)
			strLoginKey = m_objUserInfo.getUserLoginKey();

		return !StringLib.isEmpty(strLoginKey);
	}

	/**
	 * A missing key, or one stored with a null value, both come back as the empty string.
	 */
	public String lookupGlobalInfo(String strKey) {
		String strValue = m_hmGlobalInfo.get(strKey);
		if (strValue == null)
			strValue = "";

		return strValue;
	}

	public void setUserInfo(UserInfo objUserInfo) {
		m_objUserInfo = objUserInfo;
	}

	/**
	 * Returns the index stored in the position-1 entry rather than the position itself; the two
	 * match while the manager keeps indexes aligned with list positions.
	 */
	private int getDBIndex() {
		int nDBIndex = -1;
		DataSourceInfo objDataSourceInfo = getDataSourceInfo(DataSourceInfo.s_LOGIN_DB_INDEX);

		if (objDataSourceInfo != null)
			nDBIndex = objDataSourceInfo.getDBIndex();

		return nDBIndex;
	}

	private String getDBServerName() {
		String strDBServerName = "";
		DataSourceInfo objDataSourceInfo = getDataSourceInfo(DataSourceInfo.s_LOGIN_DB_INDEX);

		if (objDataSourceInfo != null)
			strDBServerName = objDataSourceInfo.getDBServerName();

		return strDBServerName;
	}

	private String getModuleKey() {
		String strModuleKey = "";
		DataSourceInfo objDataSourceInfo = getDataSourceInfo(DataSourceInfo.s_LOGIN_DB_INDEX);

		if (objDataSourceInfo != null)
			strModuleKey = objDataSourceInfo.getModuleKey();

		return strModuleKey;
	}

	/**
	 * Builds on the DB-name form, so kind 0 with SALES and OWN gives SALES.OWN. when the dot is
	 * requested; an empty owner never gets a lone dot.
	 */
	private String getOwner(boolean bIncludeDot) {
		String strOwner = getOwnerWithDBName();

		if (bIncludeDot && strOwner.length() > 0)
			strOwner += ".";

		return strOwner;
	}

	/**
	 * Plain owner without the DB name; the empty string when no entry exists at that position.
	 */
	private String getOwner(int nDbIndex) {
		String strOwner = "";

		DataSourceInfo objDataSourceInfo = getDataSourceInfo(nDbIndex);
		if (objDataSourceInfo != null)
			strOwner = objDataSourceInfo.getOwner();

		return strOwner;
	}
}
