/*
 * Serializable set of cursor settings: module key, DB kind, query text, page size, position, a
 * remain flag, cursor action, DB index and a model UID. String fields start as empty strings
 * instead of null, and numbers start at 0. Any field can be set on its own; nothing here checks
 * one field against another.
 */
package com.bralador.pqcore.db.dbmanager;

import java.io.Serializable;

public class CursorInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String m_strModuleKey = "";
	private int m_nDBKind = 0;
	private String m_strQuery = "";
	
	private int m_nPageSize = 0;
	private int m_nCursorPosition = 0;
	private boolean m_bCursorRemain = false;
	
	private int m_nCusorAction = 0;
	private int m_nDbIndex = 0;
	private String m_strModelUID = "";
	
	public CursorInfo() {
		
	}

	/**
	 * Only the action, page size and DB index are set; the query, module key, model UID, position
	 * and remain flag keep their defaults.
	 */
	public CursorInfo(int nCursorAction, int nPageSize, int nDbIndex) {
		m_nCusorAction = nCursorAction;
		m_nPageSize = nPageSize;
		m_nDbIndex = nDbIndex;
	}
	
	public String getModuleKey() {
		return m_strModuleKey;
	}

	public void setModuleKey(String strModuleKey) {
		this.m_strModuleKey = strModuleKey;
	}
	
	public int getDBKind() {
		return m_nDBKind;
	}

	public void setDBKind(int nDBKind) {
		m_nDBKind = nDBKind;
	}

	public String getQuery() {
		return m_strQuery;
	}

	public void setQuery(String strQuery) {
		m_strQuery = strQuery;
	}

	public int getPageSize() {
		return m_nPageSize;
	}

	public void setPageSize(int nPageSize) {
		m_nPageSize = nPageSize;
	}

	public int getCursorPosition() {
		return m_nCursorPosition;
	}

	public void setCursorPosition(int nCursorPosition) {
		m_nCursorPosition = nCursorPosition;
	}
	
	public boolean getCursorRemain() {
		return m_bCursorRemain;
	}
	
	public void setCursorRemain(boolean bCursorRemain) {
		m_bCursorRemain = bCursorRemain;
	}
	
	public int getCursorAction() {
		return m_nCusorAction;
	}
	
	public void setCursorAction(int nCursorAction) {
		m_nCusorAction = nCursorAction;
	}
	
	public int getDBIndex() {
		return m_nDbIndex;
	}

	public void setDBIndex(int nDBIndex) {
		m_nDbIndex = nDBIndex;
	}

	public String getModelUID() {
		return m_strModelUID;
	}

	public void setModelUID(String strModelUID) {
		m_strModelUID = strModelUID;
	}
}
