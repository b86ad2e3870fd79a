/*
 * Builds a StateManager for a login against local SQLite tables. checkQueryResult checks a row
 * from getLoginQuery against the given user id and encrypted password, then fills user info,
 * global key/value info and a list of data sources. The comma field in each TOP_DEP row is
 * reordered by getDepData into a five-item list: kind, server, database, owner and module key.
 * Data-source descriptors are cached in two static maps, one keyed by department code and one by
 * module key, and are filled on first use from every joined department. Lookups hand back clones
 * with a DB index chosen by the caller.
 */
package com.bralador.pqbos.service;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.bralador.lib.library.SecurityLib;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqcore.exception.PQLocalDBException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.state.DataSourceInfo;
import com.bralador.pqcore.state.DataSourceManager;
import com.bralador.pqcore.state.StateManager;
import com.bralador.pqcore.state.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class LocalDBLogin {

    private String 	m_strUserId;
    private String 	m_strPwd;
    /**
     * Static, so every instance shares both maps; each constructor call replaces them and drops
     * whatever earlier logins cached.
     */
    private static volatile HashMap<String, DataSourceInfo> m_hmDataSource_DepCode;
	private static volatile HashMap<String, DataSourceInfo> m_hmDataSource_ModuleKey;

	public LocalDBLogin() {
		m_hmDataSource_DepCode = new HashMap<String, DataSourceInfo>();
		m_hmDataSource_ModuleKey = new HashMap<String, DataSourceInfo>();
	}

	// SQL 문자열 리터럴 안의 작은따옴표를 이스케이프한다.
	private static String escapeSql(String strValue) {
		// Doubling each quote keeps the value inside its quoted SQL literal; a null value is
		// returned as null and is then concatenated as the text "null".
		return strValue == null ? null : strValue.replace("'", "''");
	}

	public String getLoginQuery(String strDepCode, String strUserId) {
		// checkQueryResult reads columns by select position: 0 user id, 2 group code, 3 stored
		// password, 4 user name, 8 encrypted job level, 9 and 10 department code and name, 11 the
		// department comma field, 12 and 13 the env columns, 14 to 16 the last three user columns.
		String strQuery = "SELECT usr.S01, usr.S00, usr.S03, usr.S09, usr.S02, usr.S04, usr.S06, usr.S07, usr.S08, dep.S01, dep.S02, dep.S08, env.S03, env.S04 , usr.S05 ,usr.S12, usr.S13 FROM TOP_USR usr, TOP_DEP dep, TOP_ENV env WHERE dep.s01 = '" + escapeSql(strDepCode) + "' AND usr.S01 = '" + escapeSql(strUserId) + "' AND dep.S01 = env.S01 AND dep.S01 = usr.S00";
		return strQuery;
	}

	/**
	 * Returns null if the row has fewer than 12 columns, column 11 is empty, the id differs
	 * (ignoring case) or the password differs; arDepCode[0] must be the login department.
	 */
	public StateManager checkQueryResult(String[] arResult , String strUserId, String strPwd, String[] arDepCode, SQLiteDatabase objDB) {
		StateManager objStateManager = null;
		if(arResult.length >= 12) {
			String strLoginInfo = arResult[11];
			if(strLoginInfo == null || strLoginInfo.length() == 0) {
				return objStateManager;
			}
			if(arResult[0].equalsIgnoreCase(strUserId)) {
				// The stored column holds the encrypted form, so the typed password is encrypted
				// with the same key before the comparison.
				String strEncPwd = SecurityLib.encrypt(strPwd, "key008");
				if(arResult[3].equals(strEncPwd)) {
                    // Every DataSourceInfo built later in this call copies these two fields, so
                    // they must be set before makeDataSourceInfo runs.
                    this.m_strUserId = strUserId;
                    this.m_strPwd = strEncPwd;
                    HashMap<String, ArrayList> hmDepInfo = new HashMap<String, ArrayList>();
                    //첫번째 데이터는 꼭 로그인한 사람의 부서정보이어야 한다.
                    String strLoginDepCode = arDepCode[0];
                    ArrayList<String> alDepData = this.getDepData(strLoginInfo);
                    // The login department's list comes from the joined row; getOtherDepData
                    // queries every code, this one included, and may put the same data again under
                    // the trimmed code.
                    hmDepInfo.put(strLoginDepCode, alDepData);
                    if(1 < arDepCode.length) {
                        this.getOtherDepData(hmDepInfo, arDepCode, objDB);
                    }
                    objStateManager = new StateManager();
                    this.makeUserInfo(objStateManager, arResult, strUserId, strEncPwd, alDepData);
                    this.makeGlobalInfo(objStateManager, arResult, strUserId);
                    try {
                        this.makeDataSourceInfo(objStateManager, hmDepInfo, objDB, arDepCode);
                    } catch(PQLocalDBException e) {
                    }
                }
			}
		}
		return objStateManager;
	}

	/**
	 * Builds only the data-source state, with no user or global info. Each getOtherDepData call
	 * queries all codes and puts the same keys again.
	 */
	public StateManager checkSALogin(String[] arDepCode, SQLiteDatabase objDB) throws PQLocalDBException {
		HashMap<String, ArrayList> hmDepInfo = new HashMap<String, ArrayList>();
		for(int i=0; i<arDepCode.length; i++) {
			this.getOtherDepData(hmDepInfo, arDepCode, objDB);
		}
		StateManager objStateManager = new StateManager();
		this.makeDataSourceInfo(objStateManager, hmDepInfo, objDB, arDepCode);
		return objStateManager;
	}

	/**
	 * Needs at least five comma parts. For example, "srv,db,3,MK,own" gives
	 * ["2","srv","db","own","MK"]: part 2 is made zero-based, then server, database, owner (part
	 * 4) and module key (part 3).
	 */
	private ArrayList<String> getDepData(String strDep) {
		String[] arDepInfo = strDep.split(",");
		ArrayList<String> alDepInfo = new ArrayList<String>(arDepInfo.length);
		alDepInfo.add(this.adjustDBKind(arDepInfo[2]));
		alDepInfo.add(arDepInfo[0].trim());
		alDepInfo.add(arDepInfo[1].trim());
		alDepInfo.add(arDepInfo[4].trim());
		alDepInfo.add(arDepInfo[3].trim());
		return alDepInfo;
	}

    /**
     * Turns a one-based number into a zero-based string, so " 3" becomes "2"; text that doesn't
     * parse is logged and gives "0".
     */
    private String adjustDBKind(String strValue) {
	    String strDBKind = "0";
	    try {
            strDBKind = String.valueOf(Integer.parseInt(strValue.trim()) - 1);
        } catch(NumberFormatException e) {
		    Log.e("UserLoginHelper.adjustDBKind()", e.getMessage());
        }
	    return strDBKind;
    }

	private void getOtherDepData(HashMap<String, ArrayList> hmDepInfo, String[] arDepCode, SQLiteDatabase objDB) {
		if(hmDepInfo == null || arDepCode == null) {
			return;
		}
		String strQuery = getDepDataQuery(arDepCode);
        // The query text already holds escaped literals, so no bind arguments are passed.
        Cursor objCursor = objDB.rawQuery(strQuery, new String[0]);
		if(objCursor.moveToFirst()) {
			while(!objCursor.isAfterLast()) {
				String strDep = objCursor.getString(0);
				String strKey = objCursor.getString(1);
				// Keys are trimmed here, but makeLoginDataSourceInfo looks them up with the
				// untrimmed arDepCode entries, so a match needs codes with no surrounding spaces.
				hmDepInfo.put(strKey.trim(), this.getDepData(strDep));
				objCursor.moveToNext();
			}
		}
		if(objCursor != null && !objCursor.isClosed()) {
			objCursor.close();
		}
	}

	/**
	 * For {"A","B"} this gives "SELECT S08, S01 FROM TOP_DEP WHERE S01 = 'A' OR S01 = 'B'";
	 * arDepCode needs at least one code, or the WHERE clause is left empty.
	 */
	public static String getDepDataQuery(String[] arDepCode) {
		StringBuilder sbWhere = new StringBuilder();
		for(int i=0; i<arDepCode.length; i++) {
			if(i == 0) {
				sbWhere.append("S01 = '" + escapeSql(arDepCode[i]) + "'");
			} else {
				sbWhere.append(" OR S01 = '" + escapeSql(arDepCode[i]) + "'");
			}
		}
		return "SELECT S08, S01 FROM TOP_DEP WHERE " + sbWhere.toString();
	}

	private void makeUserInfo(StateManager objStateManager, String[] resultData, String strUserID, String strUserPassword, ArrayList<String> alDepInfo) {
		String strLoginKey = strUserID;
		String strDepCode = resultData[9].trim();
		String strDepName = resultData[10].trim();
		String strUserName = resultData[4];
		String strGroupCode = resultData[2];
		String strGroupName = resultData[5];
		String strPosName = resultData[6];
		String strDocLevel = resultData[7];
		// The job level is stored encrypted; the sanction level is the digit for key "A" taken
		// from it by getExtendLevel.
		String strJobLevel = SecurityLib.decrypt(resultData[8], "key008");
		String strSanctionLevel = TypeX.toString(this.getExtendLevel("A", strJobLevel));
		String strLoginModuleKey = "";
		// The module key is used only when the comma field's database part (list index 2) equals
		// the joined department name; otherwise it stays empty.
		if(alDepInfo.get(2).equals(strDepName)) {
			strLoginModuleKey = alDepInfo.get(4);
		}
		UserInfo objUserInfo = new UserInfo(strLoginKey, strUserName, strUserID, strUserPassword, strDepCode, strDepName, strGroupCode, strGroupName, strSanctionLevel, strDocLevel, strJobLevel, strLoginModuleKey, "");
		objStateManager.setUserInfo(objUserInfo);
	}

	/**
	 * 확장문서 결재선 레벨 문자열에서 해당 문자(2자리씩)의 위치에 해당하는 레벨을 추출해 낸다.<br>
	 * @param strKey 해당 문자열의 시작 문자
	 * @param strDealLevel 추출 대상 문자열
	 * @return 추출한 레벨, 값이 없는 경우 기본적으로 최설설정한 레벨을 반환한다.<br>
	 */
	public int getExtendLevel(String strKey, String strDealLevel) {
		// Pairs are a letter and a digit, and key letter K gives nKey = K - 'A' + 1. "A" reads
		// index 1 and "C" reads index 5. An empty key gives 1, and an empty level uses the
		// default, where every digit is 1.
		int nValue;
		if(StringLib.isEmpty(strKey)) {
			nValue = 1;
		} else {
			if(StringLib.isEmpty(strDealLevel)) {
				strDealLevel = "A1B1C1D1E1F1G1H1I1J1K1L1M1N1O1P1Q1R1S1T1";
			}
			//문서레벨에서 해당 서브시스템의 레벨을 가져온다.
			char tcBase = strKey.charAt(0);
			int nKey = tcBase - 'A' + 1;
			if(nKey > 0 && nKey* 2 <= strDealLevel.length()) {
				// substring(nKey*2-1, nKey*2) takes the digit of pair nKey; for "A3B5" with key
				// "B" that is index 3, giving 5. A digit of 0, or a pair past the end, gives 8.
				nValue = TypeX.toInt(strDealLevel.substring(nKey * 2 - 1, nKey * 2 - 1 + 1));
				if(nValue == 0) {
					nValue = 8;
				}
			} else {
				nValue = 8;
			}
		}
		return nValue;
	}

	private void makeGlobalInfo(StateManager objStateManager, String[] resultData, String strUserID) {
		// Only ten of these names are set unconditionally; EV_DECIMAL is added only when column 13
		// is non-empty.
		String[] arSection = { "DP_SCODE", "DP_SNAME", "AB_SYEAR", "EV_DECIMAL", "USER_NAME", "PS_CODE", "PS_NAME", "PS_CLASS", "JOB_LEVEL","TELCODE", "EMAIL" };
		String strJobLevel = SecurityLib.decrypt(resultData[8], "key008");
		strJobLevel = TypeX.toString(this.getExtendLevel("A", strJobLevel));
		objStateManager.addGlobalInfo(arSection[0], resultData[9] == null ? "" : resultData[9].trim());
		objStateManager.addGlobalInfo(arSection[1], resultData[10] == null ? "" : resultData[10].trim());
		objStateManager.addGlobalInfo(arSection[2], resultData[12] == null ? "" : resultData[12].trim());
		objStateManager.addGlobalInfo(arSection[4], resultData[4] == null ? "" : resultData[4].trim());
		objStateManager.addGlobalInfo(arSection[5], resultData[2] == null ? "" : resultData[2].trim());
		objStateManager.addGlobalInfo(arSection[6], resultData[5] == null ? "" : resultData[5].trim());
		objStateManager.addGlobalInfo(arSection[7], resultData[14] == null ? "" : resultData[14].trim());
		objStateManager.addGlobalInfo(arSection[8], strJobLevel == null ? "" : strJobLevel.trim());
		objStateManager.addGlobalInfo(arSection[9], resultData[15] == null ? "" : resultData[15].trim());
		objStateManager.addGlobalInfo(arSection[10], resultData[16] == null ? "" : resultData[16].trim());
		// Column 13 is also split on commas, and each part is stored under the resource prefix
		// with a suffix that starts at 3.
		if(!StringLib.isEmpty(resultData[13])) {
			String strTagType = ContextApplication.getInstance().getResources().getString(R.string.msg_localdblogin_1);
			String[] arPriod = resultData[13].trim().split(",");
			for(int j=0; j<arPriod.length; j++) {
				// With two parts the keys are prefix+"3" and prefix+"4".
				String strKey = strTagType + (j + 3);
				objStateManager.addGlobalInfo(strKey, arPriod[j]);
			}
			objStateManager.addGlobalInfo(arSection[3], resultData[13].trim());
		}
		objStateManager.addGlobalInfo("USER_ID", strUserID);
	}

	private void makeDataSourceInfo(StateManager objStateManager, HashMap<String, ArrayList> hmDepInfo, SQLiteDatabase objDB, String[] arDepCode) throws PQLocalDBException {
		DataSourceManager objDataSourceManager = objStateManager.getDataSourceManager();
		// A missing "TOP_COMM" entry means the cache is empty. It is registered at index 0 with
		// kind 8, which is not decremented for that code; makeDBInfo then loads every department
		// and the entry is read again.
		DataSourceInfo objDataSourceInfo = getDataSourceInfo("TOP_COMM", 0);
		if(objDataSourceInfo == null) {
			ArrayList alDepInfo = new ArrayList();
			alDepInfo.add(8);
			alDepInfo.add("local");
			alDepInfo.add("TOP_COMM");
			alDepInfo.add("");
			alDepInfo.add("TOP_COMM");
			this.makeDataSourceInfo(0, ContextApplication.getInstance().getResources().getString(R.string.msg_localdblogin_2), "TOP_COMM", "TOP_COMM", alDepInfo);
			this.makeDBInfo(objDB);
			objDataSourceInfo = getDataSourceInfo("TOP_COMM", 0);
		}
		// TOP_COMM is added to the manager before any department source.
		objDataSourceManager.addDataSourceInfo(objDataSourceInfo.getModuleKey(), objDataSourceInfo);
		this.makeLoginDataSourceInfo(objDataSourceManager , hmDepInfo, arDepCode);
	}

	private void makeDBInfo(SQLiteDatabase objDB) {
		String sql = "SELECT dep.S08, dep.S01, dep.S02, env.S03, env.S04 FROM TOP_DEP dep, TOP_ENV env WHERE dep.s01 = env.s01";
		Cursor objCursor = objDB.rawQuery(sql, new String[0]);
		// The loop runs only when there are rows and exactly five columns. Rows whose comma field
		// has fewer than five parts are skipped and do not use up an index.
		if(objCursor.moveToFirst() && 5 == objCursor.getColumnCount()) {
			int nDBIndex = 1;
			ArrayList alDepInfo = new ArrayList();
			String strLoginKey = ContextApplication.getInstance().getResources().getString(R.string.msg_localdblogin_3);
			while(!objCursor.isAfterLast()) {
				String[] arDep08 = objCursor.getString(0).split(",");
				if(5 <= arDep08.length) {
					// The kind is stored as the raw number here; makeDataSourceInfo subtracts one
					// for every code other than TOP_COMM.
					alDepInfo.add(Integer.parseInt(arDep08[2].trim()));
					alDepInfo.add(arDep08[0].trim());
					alDepInfo.add(arDep08[1].trim());
					alDepInfo.add(arDep08[4].trim());
					alDepInfo.add(arDep08[3].trim().toUpperCase());
					this.makeDataSourceInfo(nDBIndex++, strLoginKey, objCursor.getString(1), objCursor.getString(2), alDepInfo);
					// The list is reused for each row; makeDataSourceInfo copies its items into
					// the descriptor, so clearing it afterwards is harmless.
					alDepInfo.clear();
				}
				objCursor.moveToNext();
			}
		}
		if(!objCursor.isClosed()) {
			objCursor.close();
		}
	}

    /**
     * Returns a clone so that setDBIndex leaves the cached entry alone, or null when the code
     * isn't cached; the lookup key isn't trimmed, while stored keys are trimmed at the end.
     */
    public static DataSourceInfo getDataSourceInfo(String strDepCode, int nDBIndex) {
	    DataSourceInfo info = null;
        DataSourceInfo objDataSourceInfo = m_hmDataSource_DepCode.get(strDepCode);
		if(objDataSourceInfo != null) {
			info = (DataSourceInfo)objDataSourceInfo.clone();
			info.setDBIndex(nDBIndex);
		}
		return info;
	}

    /**
     * TOP_COMM keeps kind 8, while a department stored as 3 gets kind 2. Both maps hold the same
     * object, and a repeated code or module key replaces the earlier entry.
     */
    private void makeDataSourceInfo(int nIndex, String strLoginKey, String strDepCode, String strDepName, ArrayList alDepInfo) {
        int nDBKind = Integer.valueOf(alDepInfo.get(0).toString());
		if(!strDepCode.equals("TOP_COMM")) {
			nDBKind -= 1;
		}
        String strServerName = (String)alDepInfo.get(1);
        String strDBName = (String)alDepInfo.get(2);
        String strOwner = (String)alDepInfo.get(3);
        String strModuleKey = (String)alDepInfo.get(4);
        DataSourceInfo objDSInfo = new DataSourceInfo(strDepCode, strDepName, strLoginKey, strModuleKey, nIndex, nDBKind, strServerName, strDBName, strOwner, this.m_strUserId, this.m_strPwd);
        m_hmDataSource_DepCode.put(StringLib.trimEnd(strDepCode), objDSInfo);
		m_hmDataSource_ModuleKey.put(StringLib.trimEnd(strModuleKey), objDSInfo);
    }

	private void makeLoginDataSourceInfo(DataSourceManager objDataSourceManager, HashMap<String, ArrayList> hmDepInfo, String[] arDepCode) throws PQLocalDBException {
        int nLen = arDepCode.length;
		//부서코드 순서대로 DB 인덱스(1부터)를 부여해 등록한다.
		for(int j=0; j<nLen; j++) {
            String strKey = arDepCode[j];
            ArrayList<String> alDepData = hmDepInfo.get(strKey);
			if(alDepData != null) {
                String strModuleKey = alDepData.get(4);
                // The index is the manager's getDataSourceLength() read before each add, so
                // sources are numbered in arDepCode order after TOP_COMM.
                DataSourceInfo objDataSourceInfo = getDataSourceInfoOfModuleKey(strModuleKey, objDataSourceManager.getDataSourceLength());
                if(objDataSourceInfo != null) {
                    objDataSourceManager.addDataSourceInfo(objDataSourceInfo.getModuleKey(), objDataSourceInfo);
                }
            }
        }
    }

    /**
     * A linear, case-insensitive scan of the module-key cache. If nothing matches it throws, which
     * stops makeLoginDataSourceInfo before any later departments are added.
     */
    public static DataSourceInfo getDataSourceInfoOfModuleKey(String strModuleKey, int nDBIndex) throws PQLocalDBException {
		Iterator<String> iterator = m_hmDataSource_ModuleKey.keySet().iterator();
		while(iterator.hasNext()) {
			String strKey = iterator.next();
			DataSourceInfo objDataSourceInfo = m_hmDataSource_ModuleKey.get(strKey);
			if(objDataSourceInfo != null) {
				if(objDataSourceInfo.getModuleKey().equalsIgnoreCase(strModuleKey)) {
					DataSourceInfo objNewDataSourceInfo = (DataSourceInfo) objDataSourceInfo.clone();
					objNewDataSourceInfo.setDBIndex(nDBIndex);
					return objNewDataSourceInfo;
				}	
			}
		}
		throw PQLocalDBException.create(LocalDBLogin.class, strModuleKey + ContextApplication.getInstance().getResources().getString(R.string.msg_localdblogin_4), "", null);
	}
}
