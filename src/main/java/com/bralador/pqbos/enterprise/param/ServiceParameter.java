/*
 * Carries the inputs of one service request as a mutable holder: which service and event to run,
 * the model's name and UID, an event variable name, a module key, filter atoms, and the database,
 * order, script-server and document objects a handler works with, plus an info message. Callers
 * fill it through setters before passing it on. getModelName is the one accessor that derives its
 * result instead of returning the field. Enum fields start at NONE or NORMAL, strings at empty,
 * and object references at null until set.
 */
package com.bralador.pqbos.enterprise.param;

import com.bralador.lib.library.FileLib;
import com.bralador.pqbos.enterprise.define.QUERY_EVENT;
import com.bralador.pqcore.define.service.SERVICE_DEFINE;
import com.bralador.pqcore.define.service.SERVICE_EVENT_DEFINE;
import com.bralador.pqbos.script.server.CScriptServer;
import com.bralador.pqbos.topatom.dbmanager.DBMaster;
import com.bralador.pqbos.topatom.extra.OrderAtom;
import com.bralador.pqbos.toplight.LightJDoc;

import java.util.Hashtable;

public class ServiceParameter {
	private SERVICE_DEFINE m_eService = SERVICE_DEFINE.NONE;
	private SERVICE_EVENT_DEFINE m_eServiceEvent = SERVICE_EVENT_DEFINE.NORMAL;
	private QUERY_EVENT m_eEventName = QUERY_EVENT.NONE;
	private String m_strModelName = "";
	private String m_strModelUID = "";
	private String m_strEventVarName = "";
	private String m_strModuleKey = "";
	/**
	 * Untyped table; getFilterAtoms hands back this same instance, so a change made by one caller
	 * is seen by every later reader.
	 */
	private Hashtable m_mapFilterAtom;
	private DBMaster m_pDBMaster;
	private OrderAtom m_pOrderAtom;
	private CScriptServer m_pScriptServer;
	private String m_strInfoMessage = "";
	private LightJDoc m_objDoc;

	public ServiceParameter() {
	}

	public void setServiceName(SERVICE_DEFINE eService) {
		m_eService = eService;
	}

	public SERVICE_DEFINE getServiceName() {
		return m_eService;
	}

	public void setServiceEventName(SERVICE_EVENT_DEFINE eService) {
		m_eServiceEvent = eService;
	}

	public SERVICE_EVENT_DEFINE getServiceEventName() {
		return m_eServiceEvent;
	}

	public void setEventName(QUERY_EVENT eEventName) {
		m_eEventName = eEventName;
	}

	public QUERY_EVENT getEventName() {
		return m_eEventName;
	}

	public String getModelName() {
		// strip the deploy path, then drop everything before the first '/'
		String strModelName = m_strModelName.replace(FileLib.getDeployPath(), "");
		// The test is > 0, so a name that starts with '/' or holds none is returned whole;
		// otherwise the kept part starts at that '/', e.g. the deploy path plus "app/main.qpm"
		// becomes "/main.qpm".
		if (strModelName.indexOf("/") > 0)
			strModelName = strModelName.substring(strModelName.indexOf("/"));
		return strModelName;
	}

	public void setModelName(String strModelName) {
		m_strModelName = strModelName;
	}

	public String getModelUID() {
		return m_strModelUID;
	}

	public void setModelUID(String strModelUID) {
		m_strModelUID = strModelUID;
	}

	public String getEventVarName() {
		return m_strEventVarName;
	}

	public void setEventVarName(String strEventVarName) {
		m_strEventVarName = strEventVarName;
	}

	public DBMaster getDBMaster() {
		return m_pDBMaster;
	}

	public void setDBMaster(DBMaster pDBMaster) {
		m_pDBMaster = pDBMaster;
	}

	public OrderAtom getOrderAtom() {
		return m_pOrderAtom;
	}

	public void setOrderAtom(OrderAtom pOrderAtom) {
		m_pOrderAtom = pOrderAtom;
	}

	public CScriptServer getScriptServer() {
		return m_pScriptServer;
	}

	public void setScriptServer(CScriptServer pScriptServer) {
		this.m_pScriptServer = pScriptServer;
	}

	public Hashtable getFilterAtoms() {
		return m_mapFilterAtom;
	}

	public void setFilterAtoms(Hashtable mapFilterAtom) {
		this.m_mapFilterAtom = mapFilterAtom;
	}

	public String getInfoMessage() {
		return m_strInfoMessage;
	}

	public void setInfoMessage(String strInfoMessage) {
		this.m_strInfoMessage = strInfoMessage;
	}

	public String getModuleKey() {
		return m_strModuleKey;
	}

	public void setModuleKey(String strModuleKey) {
		m_strModuleKey = strModuleKey;
	}

	public LightJDoc getLightJDoc() {

		return m_objDoc;
	}

	public void setLightJDoc(LightJDoc objDoc) {
		m_objDoc = objDoc;
	}

}
