/*
 * A script symbol of kind 4 that holds a field name and forwards property reads and actions to a
 * field server. Loading reads the field name after the base fields. initialize then builds the
 * server once from the execution core and a symbol it queries. action and getProperty cast and
 * call toExeServer() directly, so they depend on initialize having returned true first.
 */
package com.bralador.pqbos.script.symbol;

import com.bralador.pqbos.script.server.CExeServer;
import com.bralador.pqbos.script.server.CFieldServer;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;

public class CFieldSymbol extends CSymbol {
	
	protected String	m_strFieldName;
	
	public CFieldSymbol() {
		super();
		
		m_strFieldName			= "";
		setType(4);
	}
	
	@Override
	public int action(int wObjID, int wPropID, CVariantX[] pvaArgs, CVariantX pRetVal, boolean bOneBase) throws PQScriptException
	{
		// Forwards the call to the server built in initialize. bOneBase is not passed on.
		CExeServer pExeServer = (com.bralador.pqbos.script.server.CExeServer) toExeServer() ;
		return pExeServer.action(wObjID, wPropID, pvaArgs, pRetVal);
	}
	
	@Override
	public int getProperty(int wObjID, int wPropID, CVariantX pRetVal, boolean bOneBase) throws PQScriptException {
		CExeServer pExeServer = (com.bralador.pqbos.script.server.CExeServer) toExeServer() ;
		return pExeServer.getProperty(wObjID, wPropID, pRetVal);
	}
	
	public int getSymbolKind() {
		return 4;
	}
	
	public boolean initialize(com.bralador.pqcore.topapp.CObjectX pObjectX) throws PQScriptException {
		// The server is built only on the first successful call, and later calls keep the existing
		// one.
		if ((null == toExeServer())) {
			com.bralador.pqbos.script.exe.CExeCore pExeCore = (com.bralador.pqbos.script.exe.CExeCore) pObjectX;
			// If this query returns null, no server is created and the method returns false.
			CSymbol pFormSym = pExeCore.querySymbol(-1, 2);
			if ((null != pFormSym)) {
				// The server is stored as this symbol's value, which is why toExeServer() reads it
				// back on the next line and in action and getProperty.
				setValue( new CFieldServer(pExeCore.getDocument(), m_strFieldName));
				((CFieldServer) toExeServer()).initialize(pFormSym.toExeServer());
			}
		}
		// Returns true whenever a server exists, including one built by an earlier call.
		return (null != toExeServer());
	}
	
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);
		if((!ar.isStored())) {
			m_strFieldName	= ar.toStringX();
			
		}
	}
	
	/**
	 * Returns status code 3 for every request and leaves pValue untouched.
	 */
	@Override
	public int setProperty(int wObjID, int wPropID, CVariantX[] pvaArgs, CVariantX pValue, boolean bOneBase) {
		// Setting properties on a field symbol is not supported
		return 3;
	}
	
}
