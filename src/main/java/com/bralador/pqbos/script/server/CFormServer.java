/*
 * Script server that forwards every read, write and command, by object ID or by name, to its
 * document with the same arguments. When no document is set it returns 0 without calling anything.
 */
package com.bralador.pqbos.script.server;

import com.bralador.pqbos.script.CScriptDoc;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.topapp.CVariantX;

public class CFormServer extends CExeServer{ 	
	public CFormServer(CScriptDoc objDoc) { super(objDoc); }
	/**
	 * True exactly when a document is set, matching the null checks below.
	 */
	public boolean isValidServer() { return (m_objDoc != null); } 
	
	public int getProperty( int wObjID, int wPropID, CVariantX pRetVal ) throws PQScriptException
	{
		// Unlike CExeServer, wObjID and object names are passed on, and a missing document gives 0
		// rather than the 3 the base class returns.
		return (m_objDoc != null) ? m_objDoc.getProperty(wObjID, wPropID, pRetVal) : 0;
	}
	public int getProperty( String strObjName, int wPropID, CVariantX pRetVal ) throws PQScriptException
	{
		return (m_objDoc != null) ? m_objDoc.getProperty(strObjName, wPropID, pRetVal) : 0;
	} 
	public int setProperty( int wObjID, int wPropID, CVariantX []pvaArgs , CVariantX pValue ) throws PQScriptException
	{ 			
		return (m_objDoc != null) ? m_objDoc.setProperty(wObjID, wPropID, pvaArgs, pValue) : 0;
	}
	public int setProperty( String strObjName, int wPropID, CVariantX []pvaArgs , CVariantX pValue ) throws PQScriptException
	{ 
		return (m_objDoc != null) ? m_objDoc.setProperty(strObjName, wPropID, pvaArgs, pValue) : 0;
	} 
	
	public int action( int wObjID, int wPropID, CVariantX []pvaArgs , CVariantX pRetVal) throws PQScriptException{
		return (m_objDoc != null) ?  m_objDoc.action(wObjID, wPropID, pvaArgs, pRetVal) : 0;
	}
	public int action( String strObjName, int wPropID, CVariantX []pvaArgs , CVariantX pRetVal) throws PQScriptException{
		return (m_objDoc != null) ?m_objDoc.action(strObjName, wPropID, pvaArgs, pRetVal) : 0;
	}   
}
