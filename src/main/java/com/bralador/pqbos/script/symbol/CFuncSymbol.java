/*
 * A script symbol of kind 2 that refers to a function executor by id. serialize loads the function
 * name and executor id. initialize then resolves that id once through the execution core and
 * caches the result, which getFuncExe returns. Before a successful initialize, getFuncExe returns
 * null.
 */
package com.bralador.pqbos.script.symbol;

import com.bralador.pqbos.script.exe.CFuncExe;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.ISerializeX;

public class CFuncSymbol extends CSymbol implements ISerializeX{
	
    /**
     * Executor id, where -1 means none. In that case initialize performs no lookup and returns
     * false.
     */
    private int 		m_wExeID;
    private CFuncExe 	m_pFuncExe;
    private String		m_strFuncName;
	
    public CFuncSymbol() {
    	m_strFuncName	= "";
    	m_wExeID		= -1;
    	m_pFuncExe		= null;
    }
    
	@Override
	public boolean initialize(com.bralador.pqcore.topapp.CObjectX pObjectX) {
		// The lookup runs only while nothing is cached and an id is set, so repeated calls reuse
		// the first executor.
		if ((null == m_pFuncExe) && (-1 != m_wExeID)) {
			com.bralador.pqbos.script.exe.CExeCore pExeCore = (com.bralador.pqbos.script.exe.CExeCore) pObjectX;
			m_pFuncExe = (CFuncExe) pExeCore.queryExecute(m_wExeID);
		}
		return (null != m_pFuncExe);
	}
	
	public int getSymbolKind() {
		return 2;
	}
	
	public void setFunctionName(String strName) {
		m_strFuncName = strName;
	}	
	
	public String getFunctionName() {
		return m_strFuncName;
	}
	
	public void setFuncExeID(int wExeID) {
		m_wExeID = wExeID;
	}
	
	public int getFuncExeID() {
		return m_wExeID;
	}
	
	public CFuncExe getFuncExe() {
		return m_pFuncExe;
	}
	
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);
		
		if (!ar.isStored()) {
			int nScriptVersion = ar.getScriptVersion();
            
			// The name is read before the id, and this order must match the stored layout.
			m_strFuncName = ar.toStringX();
			m_wExeID = ar.toInt();
			
			// Script versions above 3 store an extra value that is skipped
			if (3 < nScriptVersion) 
            {
                ar.toInt();
            }
		}
	}
}
