/*
 * Calls a script function whose symbol this item resolves, passing the values of argument
 * expressions. serialize reads the base ids and then the list of argument expression ids.
 * initialize turns those ids into CExprExe objects through CExeCore, attaches each one to the
 * core's owner block and initializes it. getValue registers the function's CFuncExe on the form
 * exe's call stack, builds a CVariantX argument array with makeArgumentList, runs the function and
 * unregisters it. The caller gets back the function symbol itself.
 */
package com.bralador.pqbos.script.item;

import com.bralador.pqbos.model.dialog.MessageDialog;
import com.bralador.pqbos.script.exe.CExeCore;
import com.bralador.pqbos.script.exe.CExprExe;
import com.bralador.pqbos.script.exe.CFormExe;
import com.bralador.pqbos.script.exe.CFuncExe;
import com.bralador.pqbos.script.server.CDataColServer;
import com.bralador.pqbos.script.server.CDataRowServer;
import com.bralador.pqbos.script.server.CDataTableServer;
import com.bralador.pqbos.script.symbol.CFuncSymbol;
import com.bralador.pqbos.script.symbol.CSymbol;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.exception.message.PQExceptionMessage;
import com.bralador.pqcore.exception.reason.PQExceptionReason;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CObjectX;
import com.bralador.pqcore.topapp.CVariantX;
import com.bralador.pqcore.topapp.ISerializeX;
import com.bralador.pqcore.topapp.carrayx.CObArrayX;
import com.bralador.pqcore.topapp.carrayx.CStringArray;
import com.bralador.pqcore.topapp.carrayx.CWordArrayX;

public class CFuncItem extends CExprItem implements ISerializeX
{
	/**
	 * Argument expression ids as read from the archive; m_arArgList holds the resolved CExprExe
	 * objects in the same order.
	 */
	protected CWordArrayX		m_arArgIdList = null;
	protected CObArrayX 	m_arArgList = null;


	public CFuncItem()
	{
		// Creates the empty id list that serialize fills; after clearArgIdList, serialize reads no
		// list.
		createArgIdList();
	}

	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);
		
		if(null != m_arArgIdList) {
			m_arArgIdList.serialize(ar);
		}
	}

	public boolean initialize(CObjectX objObjectX) throws PQScriptException
	{
		boolean bResult = false;
		// Fails at once if the base symbol did not resolve.
		if(super.initialize(objObjectX)) {
			if( (null != m_arArgIdList)
					&& (0 != m_arArgIdList.getSize()) ) {
				// The argument list is built only once, and ids with no expression are skipped.
				if(null == m_arArgList) {
					m_arArgList = new CObArrayX();
					int nSize = m_arArgIdList.getSize();
					for(int i=0; i<nSize; i++) {
						int nId = Integer.parseInt(
										m_arArgIdList.get(i).toString());
						CExeCore objExeCore = (CExeCore)objObjectX;
						CExprExe objExprExe = objExeCore.queryExprExe(nId);
						if(null != objExprExe) {
							objExprExe.setOwnerBlock(objExeCore.getOwnerBlock());
							objExprExe.initialize(objObjectX);
							m_arArgList.add(objExprExe);
						}
					}
				}

				// With a non-empty id list, initialize succeeds only when at least one argument
				// expression resolved.
				if( 0 == m_arArgIdList.getSize() 
						|| (   (null != m_arArgList)
						    && (m_arArgList.getSize() > 0) ) ) {
					bResult = true;
				} 

			} else {
				// With no argument ids, a resolved base symbol is enough.
				bResult = true;
			}
		}
		
		return bResult;
	}
	
	////////////////////////////////////////////////////////////////////////////////////////////////////
	// Overrides	

	public CSymbol getValue() throws PQScriptException
	{
		CSymbol objSymbol = getSymbol();
		CFuncSymbol objFuncSymbol = null;
		try {
			// Any symbol that is not a CFuncSymbol leaves this null, so getValue returns null
			// instead of throwing.
			objFuncSymbol = (CFuncSymbol)objSymbol;
		} catch(ClassCastException e) {}

		// Only function symbols (kind 2) are executed
		if( null == objFuncSymbol 
			|| 2 != objFuncSymbol.getSymbolKind() ) {
			return null;
		}

		CFormExe objFormExe = getFormExe();
		if(null == objFormExe) {
			// Prefix such as "3_17|_" (exe id, symbol id) put before the failure reason.
			String strInfo = m_nExeId + "_" + m_nSymbolId + "|_";
			throw PQScriptException.create(this, 
						new PQExceptionMessage().s_PQScript_FailExecuteScript,
						strInfo + new PQExceptionReason().s_PQScript_FailCreateSymbol);
		}

	    CFuncExe   objFuncExe = objFuncSymbol.getFuncExe();
		if(null == objFuncExe) {
			String strInfo = m_nExeId + "_" + m_nSymbolId + "|_";
			throw PQScriptException.create(this, 
						new PQExceptionMessage().s_PQScript_FailExecuteScript,
						strInfo + new PQExceptionReason().s_PQScript_FailCreateSymbol);
		}

		// The exe id is set before registration and initialize, so the registered entry already
		// carries it.
		objFuncExe.setExeId(objFuncSymbol.getFuncExeID());
		objFuncExe.setOwnerBlock(objFormExe);
		// Registration must be paired with unRegCallStack, also when execute() throws; a message box
		// that pauses the function also throws, and the paused function stays registered.
		objFormExe.regCallStack(objFuncExe);
		try {

		CVariantX[] arArgs = null;
		if((null != m_arArgList) && m_arArgList.getSize() > 0) {
			int nCount = m_arArgList.getSize();
			// Slot 0 holds the count and slots 1..n hold the arguments; for example, two arguments
			// give an array of length 3.
			arArgs = new CVariantX[nCount+1];

			makeArgumentList(nCount, arArgs);
		}
	
		// initialize runs before attachArgList, so the arguments are attached to an exe that is
		// already initialized.
		objFuncExe.initialize(objFormExe);
		if(null != arArgs) {
			objFuncExe.attachArgList(arArgs);
		}

		objFuncExe.execute();
		} catch (PQScriptException e) {
			// On failure the function is unregistered only when the static MessageDialog.s_bAction
			// is true.
			if (MessageDialog.s_bAction)
				objFormExe.unRegCallStack(objFuncExe);
			throw e;
		}

		objFormExe.unRegCallStack(objFuncExe);
		
		// The function's result is held in its symbol, so the caller reads it from there.
		return objSymbol;
	}

	////////////////////////////////////////////////////////////////////////////////////////////////////
	// New

	public boolean makeArgumentList(int nCount, CVariantX[] arArgs) throws PQScriptException
	{
		boolean bResult = false;
		if( (null != m_arArgList) 
				&& (0 != nCount) && (null != arArgs) ) {

			// Slot 0 carries the argument count ahead of the values.
			arArgs[0] = new CVariantX(nCount);
			for(int i=0; i<nCount; i++) {
				CExprExe pExprExe;
				
				if(null != (pExprExe = 
						(CExprExe)m_arArgList.getAt(i))) {

					CSymbol pResult = pExprExe.getResult();
					
					arArgs[i+1] = new CVariantX(pResult);
					
					// Row/column servers are passed as an array of right-trimmed strings
					if((pResult.getType() == 4)
						&& (pResult.toExeServer().getClass() == CDataRowServer.class
								||pResult.toExeServer().getClass() == CDataColServer.class)) {
						CStringArray saData = new CStringArray();
						CDataTableServer pDTServer = (CDataTableServer)pResult.toExeServer();
						pDTServer.getStringArrayData(saData);

						for(int cnt=0; cnt<saData.getCount(); cnt++){
							String strItem = saData.get(cnt).toString();
							saData.setAt(cnt, StringLib.trimEnd(strItem));
						}
						arArgs[i+1] = new CVariantX(saData);

					}
					// The temporary result is released only after its variant has been built.
					releaseTempSymbol(pResult);
				}
			}
			// Returns true even when some argument entries were null and skipped.
			bResult = true;
		}

		return bResult;
	}

	protected CObArrayX getArgList()	
	{
		return m_arArgList;
	}

	protected void createArgIdList() {
		m_arArgIdList = new CWordArrayX();
	}

	protected void clearArgIdList() {
		if(null != m_arArgIdList) {
			m_arArgIdList = null;
		}
	}

}
