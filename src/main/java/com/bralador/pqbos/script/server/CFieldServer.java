/*
 * Script server bound to one field name. It looks up the document's query result stored under that
 * name and forwards calls to it with the name inserted as the first argument. It answers the row
 * count and the first cell itself.
 */
package com.bralador.pqbos.script.server;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.pqbos.script.CScriptDoc;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.topapp.CObjectX;
import com.bralador.pqcore.topapp.CVariantX;

public class CFieldServer extends CExeServer {
	protected String	m_strFieldName = "";			

	public CFieldServer(CScriptDoc objDoc,String strField) { 
		super(objDoc); 
		m_strFieldName = strField;
	}
	public int action(int wObjID, int wPropID, CVariantX[] pvaArgs, CVariantX pRetVal) throws PQScriptException {		
		// Returns 7 when the document holds no query result under the field name; otherwise the
		// data table server's result code is passed back unchanged.
		int nRet =  7;
		CDataTableServer pDTSvr = m_objDoc.findQueryResult(m_strFieldName);
		if (pDTSvr == null ) return nRet;
		
		CVariantX paNewArgs[] = makeArgumentList(pvaArgs);		
		
		nRet = pDTSvr.action(wObjID, wPropID, paNewArgs, pRetVal);		
		
		return nRet;
	}
	public int get_Property(int wNameID, CVariantX[] pvaArgs, CVariantX pRetVal) {
		int nRet =  0;
		// pRetVal is set to 0 first, so it holds 0 for an unknown wNameID as well, and it must not
		// be null.
		pRetVal.setValue(0);
		switch (wNameID) {
		
		case 202: //RowCount
		{
			CDataTableServer pDTSvr = m_objDoc.findQueryResult(m_strFieldName);
			JBinDataTable pDataTable = (pDTSvr != null) ? pDTSvr.getDataTable() : null;	
			pRetVal.setValue((pDataTable != null) ? pDataTable.rowCount : 0);	
			
		}	break;		
		case 204:
			pRetVal.setValue(1083);
			break;
			
		default:
			nRet = 3;
		}
		
	
		return nRet;
	}
	
	public int getProperty(int wObjID, int wPropID, CVariantX pRetVal) throws PQScriptException {
		int nRet = 0;
		
		CDataTableServer pDTSvr = m_objDoc.findQueryResult(m_strFieldName);
		if (pDTSvr == null ) {
			nRet = 7;
		}else if (wPropID == -1) {		
			
			CVariantX paNewArgs[] = makeArgumentList(null);					
			CVariantX pTempVal = new CVariantX();
			
			// A read with wPropID -1 asks the query result for the field's value as command 0,
			// with only the field name as argument, and copies it into pRetVal only when that call
			// returns 0.
			nRet = pDTSvr.action(wObjID, 0, paNewArgs, pTempVal);			
			if (nRet == 0) {
				pRetVal.setValue(pTempVal);
			}			
		}else{
			// Other IDs go through the base read switch, which calls this class's get_Property, so
			// index 1 returns the row count.
			nRet = super.getProperty(wPropID, null, pRetVal);
		}
		return nRet;
	}
	public boolean initialize(CObjectX pObjectX) 	{
		if (pObjectX instanceof CFormServer) m_objDoc = ((CFormServer)pObjectX).getDocument();		
		return (m_objDoc != null);
	}	
	
	public boolean isValidServer() 	{		    	
		return (m_objDoc != null);
	}
	
	// 첫 인자로 필드명을 끼워 넣은 새 인자 목록을 만든다 (0번은 인자 개수)
	public CVariantX[] makeArgumentList(CVariantX []pvaArgs) {
		int nCount = 0;
		if (pvaArgs != null) {
			nCount = pvaArgs[0].toInt();
		}
		
		// Example: pvaArgs [2, a, b] gives [3, name, a, b]; a null pvaArgs gives [1, name].
		CVariantX paNewArgs[] = new CVariantX[nCount + 2];
		paNewArgs[0] = new CVariantX(nCount + 1);
		paNewArgs[1] = new CVariantX(m_strFieldName);
		
		for(int i = 0; i < nCount; i++) {
			paNewArgs[i + 2] = pvaArgs[i + 1];			
		}
		return paNewArgs;
	}
	public int set_Property(int wNameID, CVariantX []pvaArgs, CVariantX pValue){
		int nRet = 0;
		switch(wNameID){
			case 204:
			{

			}
			break;			
			case 202: //RowCount
			default:
				nRet = 3;
		}
		return nRet;
	}
	/**
	 * Always returns 3, so writes by object ID never reach set_Property.
	 */
	public int setProperty(int wObjID, int wPropID, CVariantX []pvaArgs, CVariantX pValue){ 
		int nRet = 3;	
		return nRet;
	}
	
	@Override
	protected void dropServer() {
		m_objDoc = null;
	}
	@Override
	public String toString() {
		CDataTableServer pDTSvr = m_objDoc.findQueryResult(m_strFieldName);
		JBinDataTable pDataTable = (pDTSvr != null) ? pDTSvr.getDataTable() : null;	
		JBinDataTable objColumn = null;
		String strRet = "";
		if (pDataTable != null) {
			if (pDataTable.rowCount <= 0) return strRet;
				
			objColumn = JBinDataTableHelper.getTableByColumnName(pDataTable, m_strFieldName);
			strRet = objColumn.rowData[0][0].toString();
		}
		
		return strRet;
	}

	
}
