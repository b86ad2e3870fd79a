/*
 * Keeps CursorInfo objects in a map keyed by name, so callers can fetch, replace or drop cursor
 * state by that name. getCursorInfo creates an entry on first use, getNewCursorInfo always
 * installs a fresh one, returnCursor removes an entry unless asked to keep it, and setCursorStart
 * changes only an entry that already exists.
 */
package com.bralador.pqbos.function.cursor;

import com.bralador.pqcore.db.dbmanager.CursorInfo;

import java.util.HashMap;

public class CursorHandler {
	
	private HashMap<String, CursorInfo> m_heCursorInfo = null;

	public CursorHandler() {
		if(m_heCursorInfo == null) {
			m_heCursorInfo = new HashMap<String, CursorInfo>();
		}
	}
	
	/**
	 * Never returns null: a missing key gets a new CursorInfo stored under it, so later calls with
	 * the same key share that object.
	 */
	public CursorInfo getCursorInfo(String strKey) { 
		CursorInfo objCursorInfo = m_heCursorInfo.get(strKey);
		if(objCursorInfo == null) {
			objCursorInfo = new CursorInfo();
			m_heCursorInfo.put(strKey, objCursorInfo);
		}
		return objCursorInfo;
	}
	
	public Boolean isContainsKey(String strKey) {
		return m_heCursorInfo.containsKey(strKey);
	}
	
	public void setCursorInfo(String strKey, CursorInfo objCursorInfo) { 
		if(m_heCursorInfo.get(strKey) != null) {
			m_heCursorInfo.remove(strKey);
		}
		m_heCursorInfo.put(strKey, objCursorInfo);
	}
	
	/**
	 * Any previous entry is discarded, so callers holding the old CursorInfo no longer see it
	 * through this map.
	 */
	public CursorInfo getNewCursorInfo(String strVarName) {
		CursorInfo objCursor = m_heCursorInfo.get(strVarName); 
		if(objCursor != null) { 
			m_heCursorInfo.remove(strVarName);
		}
		m_heCursorInfo.put(strVarName, new CursorInfo());
		return m_heCursorInfo.get(strVarName);
	}
	
	public void returnCursor(String strVarName , boolean bRemain) {
		if(!bRemain) { 
			m_heCursorInfo.remove(strVarName);
		}
	}
	
	/**
	 * Does nothing for an unknown name; otherwise sets the position and marks the cursor as
	 * remaining.
	 */
	public void setCursorStart(String strVarName, int nPos) {
		CursorInfo objCursorInfo = m_heCursorInfo.get(strVarName);
		if(objCursorInfo!=null) {
			objCursorInfo.setCursorPosition(nPos);
			objCursorInfo.setCursorRemain(true);
		}
	}
}
