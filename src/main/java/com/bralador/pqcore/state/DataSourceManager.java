package com.bralador.pqcore.state;

import com.bralador.pqcore.define.DB_KIND;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DataSourceManager implements Serializable {
	private static final long serialVersionUID = 1L;
	
	private ArrayList<DataSourceInfo> m_alDataSourceInfo = new ArrayList<DataSourceInfo>();
	private HashMap<String, DataSourceInfo> m_hmDataSourceInfo = new HashMap<String, DataSourceInfo>();

	/**
	 * A repeated key replaces the map entry but the old one stays in the list, so the list and map
	 * can disagree.
	 */
	public void addDataSourceInfo(String strModuleKey, DataSourceInfo objDSInfo) {
		m_alDataSourceInfo.add(objDSInfo);
		m_hmDataSourceInfo.put(strModuleKey, objDSInfo);
	}

	/**
	 * Removes from the list by the entry's stored DB index, not its key, so this only removes the
	 * right item while each DB index equals its list position. Entries after it shift down, and
	 * their stored indexes are updated to match.
	 */
	public void dropDataSourceInfo(String strModuleKey) {
		if(m_hmDataSourceInfo.containsKey(strModuleKey)) {
			int nIndex = m_hmDataSourceInfo.get(strModuleKey).getDBIndex();
			m_hmDataSourceInfo.remove(strModuleKey);
			m_alDataSourceInfo.remove(nIndex);
			for(int k = nIndex ; k < m_alDataSourceInfo.size() ; k++)
				m_alDataSourceInfo.get(k).setDBIndex(k);
		}
	}

	public DataSourceInfo getDataSourceInfo(int nDBIndex) {
		return (nDBIndex >= 0 && nDBIndex < m_alDataSourceInfo.size()) ? m_alDataSourceInfo.get(nDBIndex): null;
	}

	public DataSourceInfo getDataSourceInfo(String strModuleKey) {
		return m_hmDataSourceInfo.get(strModuleKey);
	}

	public int getDataSourceLength(){
		return m_alDataSourceInfo.size();
	}

	/**
	 * The key is uppercased before lookup, so only uppercase map keys match here. If the map has
	 * no match, the key is compared with DB names instead; -1 when neither matches. A null key
	 * throws.
	 */
	public int getDbIndex(String strModuleKey) {
		int nDbIndex = -1;
		strModuleKey = strModuleKey.toUpperCase();

		if(!m_hmDataSourceInfo.containsKey(strModuleKey)) {
			int nLen = m_alDataSourceInfo.size();
			for (int i=0; i<nLen; i++) {
				DataSourceInfo objInfo = m_alDataSourceInfo.get(i);
				if(objInfo.getDBName().equals(strModuleKey)) {
					nDbIndex = objInfo.getDBIndex();
					break;
				}
			}
		}
		else {
			nDbIndex = m_hmDataSourceInfo.get(strModuleKey).getDBIndex();
		}

		return nDbIndex;
	}

	public String[] getDBNameList() {
		int nLen = m_alDataSourceInfo.size();
		String [] arDBName = new String[nLen];

		for (int i=0; i<nLen; i++) {
			arDBName[i] = m_alDataSourceInfo.get(i).getDBName();
		}

		return arDBName;
	}

	public String[] getDBNameOwnerList() {
		int nLen = m_alDataSourceInfo.size();
		String[] arDBNameOwner = new String[nLen];

		for (int i=0; i<nLen; i++){
			arDBNameOwner[i] = m_alDataSourceInfo.get(i).getOwnerWithDBName();
		}

		return arDBNameOwner;
	}

	public String getModuleKey(int nDBIndex) {
		String strModuleKey = "";
		if (nDBIndex >= 0 && nDBIndex < m_alDataSourceInfo.size())
			strModuleKey = m_alDataSourceInfo.get(nDBIndex).getModuleKey();

		return strModuleKey;
	}
	
	/**
	 * Module keys that appear twice keep only the last DB name.
	 */
	public Map<String, String> getModulekeyMap() {
		Map<String, String> hmModulekeys = new HashMap<>();
		
		int nLen = m_alDataSourceInfo.size();
		for(int i = 0 ; i < nLen ; i++)
			hmModulekeys.put(m_alDataSourceInfo.get(i).getModuleKey(), m_alDataSourceInfo.get(i).getDBName());
		
		return hmModulekeys;
	}
	
	public String[] getModuleKeys() {
		ArrayList<String> alModuleKeys = new ArrayList<>();

		for(DataSourceInfo objInfo : m_alDataSourceInfo)
			alModuleKeys.add(objInfo.getModuleKey());

		return alModuleKeys.toArray(new String[0]);
	}

	/**
	 * Kind 8 marks a local DB.
	 */
	public ArrayList<Integer> getLocalDBIndex() {
		ArrayList<Integer> alLocal = new ArrayList<Integer>();

		// DB 종류 8: 로컬 DB
		for(DataSourceInfo objInfo : m_alDataSourceInfo) {
			if(objInfo.getDBKind() == DB_KIND._dbSqlite)
				alLocal.add(objInfo.getDBIndex());
		}

		return alLocal;
	}
	
	/**
	 * Rebuilds the list as TOP_COMM first, then one entry per code in strDepCodes, in that order,
	 * setting each DB index to its new list position. Sources whose code is not listed are
	 * dropped from the list but stay in the map. Codes are matched exactly against the trimmed
	 * department code, so spaces after commas stop matches. A null department code throws.
	 */
	public void checkDeptOrder(String strDepCodes) {
		ArrayList<DataSourceInfo> alDataSource = new ArrayList<DataSourceInfo>();
		// If there is no "TOP_COMM" key, null is stored at slot 0.
		alDataSource.add(m_hmDataSourceInfo.get("TOP_COMM")); // TOP_COMM 추가

		String[] arDepts = strDepCodes.split(",");
		for(int i = 0 ; i < arDepts.length ; i++) {
			String strDep = arDepts[i];
			
			for(int j = 0 ; j < m_alDataSourceInfo.size() ; j++) {
				DataSourceInfo objInfo = m_alDataSourceInfo.get(j);

				String strDepCode = objInfo.getDepCode().trim();
				if(strDepCode.equals(strDep)) {
					objInfo.setDBIndex(alDataSource.size());
					alDataSource.add(objInfo);
					break;
				}
			}
		}
		
		m_alDataSourceInfo.clear();
		m_alDataSourceInfo = alDataSource;
	}
}
