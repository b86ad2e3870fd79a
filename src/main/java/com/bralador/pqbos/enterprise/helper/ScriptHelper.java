/*
 * Works with the form script engine for a named function that is marked to run on the server.
 * MakeRequest passes straight to MakeScriptVarInfo. That method finds the function's symbol
 * through the parameter's script server and form executor, then scans the function's statements in
 * the executor's table.
 */
package com.bralador.pqbos.enterprise.helper;

import com.bralador.pqbos.enterprise.helper.atom.DataTableHelper;
import com.bralador.pqbos.enterprise.param.ServiceParameter;
import com.bralador.pqbos.script.exe.CEndFuncExe;
import com.bralador.pqbos.script.exe.CExeCore;
import com.bralador.pqbos.script.exe.CFormExe;
import com.bralador.pqbos.script.server.CScriptServer;
import com.bralador.pqbos.script.symbol.CFuncSymbol;
import com.bralador.pqbos.script.symbol.CSymbol;
import com.bralador.pqcore.topapp.carrayx.CObArrayX;
import com.bralador.pqcore.topapp.cmapx.CMapX;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class ScriptHelper {

	public void MakeRequest(ServiceParameter serviceParameter, Node xnModel, String strFunction)
	{

		MakeScriptVarInfo(serviceParameter, xnModel, strFunction) ;

	}

	/**
	 * Does nothing unless the script server, form executor and function symbol all exist and the
	 * symbol is server-executed; an unknown function name finds no symbol and ends here.
	 */
	private void   MakeScriptVarInfo(ServiceParameter serviceParameter, Node xnModel, String strFunction) {

		CScriptServer pScriptServer = serviceParameter.getScriptServer();
		if( pScriptServer != null )	{
			CFormExe pFormExe = pScriptServer.getFormExe();
			if( pFormExe != null ) {
				CFuncSymbol pFuncSymbol = pFormExe.getFunctionMap().get(strFunction) ;
				if( pFuncSymbol != null && pFuncSymbol.isServerExecute() ) {
					CMapX pMobileReturnMap = new CMapX();
					CMapX pMobileMapForSymbol = new CMapX();
					CMapX pMobileMapForGlobal = new CMapX();
					// Statement IDs index the executor's table directly, so the function's first
					// statement sits at this ID; if neither stop condition is met, the scan runs
					// to the table's last entry.
					int nFuncExeID = pFuncSymbol.getFuncExeID();
					CObArrayX pExeTable = pFormExe.getExeTable() ;
					// stop at the first server-executed statement or at the end of the function
					for( int nIndex = nFuncExeID ;  nIndex < pExeTable.getCount() ; nIndex++ )
					{
						CExeCore objExe = (CExeCore)pExeTable.getAt(nIndex) ;
						if( objExe.isServerExecute() ) {
							return ;
						}
						else if( objExe.isKindOf(CEndFuncExe.class) ) 	{
							return ;
						}
					}
				}
			}
		}
	}

	public void ResponseResult(ServiceParameter serviceParameter,Document xmlDocument){


		CScriptServer pScriptServer = serviceParameter.getScriptServer();
		CFormExe pFormExe           = pScriptServer.getFormExe();

		Node xnScripIDSymbol  = null ;
		
		if( xnScripIDSymbol != null ){
			for( int nNum = 0 ; nNum < xnScripIDSymbol.getChildNodes().getLength() ; nNum++ ) {
				 Node xnSymbol = xnScripIDSymbol.getChildNodes().item(nNum) ;
			}
		}


	}


	private void ResponseTableResult(ServiceParameter serviceParameter, Node xnSymbol,CSymbol pSymbol){
		Node xnDataTable = null ;
		if( xnDataTable != null ) {
			DataTableHelper.GetDataTableEx(xnDataTable);
		}

	}

	


}
