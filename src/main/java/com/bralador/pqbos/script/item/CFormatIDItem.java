/*
 * Builds a string by filling a pattern with the values of other expression items. serialize reads
 * the base ids and then a list of expression item ids. initialize resolves those ids through
 * CExeCore into items, and insertExprItems can append more ids. getValue evaluates each item,
 * formats the resolved symbol's text with java.text.MessageFormat and stores the result in a
 * temporary symbol from the form exe.
 */
package com.bralador.pqbos.script.item;

import com.bralador.pqbos.script.exe.CExeCore;
import com.bralador.pqbos.script.symbol.CSymbol;
import com.bralador.pqbos.script.symbol.CTempSymbol;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.exception.message.PQExceptionMessage;
import com.bralador.pqcore.exception.reason.PQExceptionReason;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CObjectX;
import com.bralador.pqcore.topapp.carrayx.CObArrayX;
import com.bralador.pqcore.topapp.carrayx.CWordArrayX;

import java.text.MessageFormat;

public class CFormatIDItem extends CIDItem
{
    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Instance data

	private CWordArrayX	m_waFormatExprItem = null;
	/**
	 * Resolved items keep the order of the ids, so entry i fills placeholder {i}; an id with no
	 * item is dropped, which moves every later value down one placeholder.
	 */
	private CObArrayX 		m_oaFormatExprItem = null;
	       
    ////////////////////////////////////////////////////////////////////////////////////////////////
	// Constructor / Destructor
	
	public CFormatIDItem()
	{
		m_waFormatExprItem = new CWordArrayX();
	}
	
	////////////////////////////////////////////////////////////////////////////////////////////////
	// Overrides	
	
	public boolean initialize(CObjectX pObjectX) throws PQScriptException
	{
		boolean bResult = false;
		super.initialize(pObjectX);
		// With an empty id list initialize returns false, even when the base symbol resolved.
		if(0 != m_waFormatExprItem.getSize()) {
			// The items are resolved only once, and later calls reuse the list.
			if(null == m_oaFormatExprItem) {
				if(null == (m_oaFormatExprItem = new CObArrayX())) {
					throw PQScriptException.create(this, new PQExceptionMessage().s_PQScript_FailExecuteScript,
								new PQExceptionReason().s_PQScript_FailCreateSymbol);
				}				
							
				for(int i=0; i<m_waFormatExprItem.getSize(); i++) {
					CExeCore pExeCore = (CExeCore)pObjectX;
					int wID	= Integer.parseInt(
										m_waFormatExprItem.getAt(i).toString());
			
					CExprItem pExprItem = pExeCore.queryExprItem(wID);
					if( null != pExprItem) {
						m_oaFormatExprItem.add(pExprItem);
					}
				}
			}
			// Succeeds when at least one id resolved to an item.
			bResult = (m_oaFormatExprItem.getSize() > 0);
		}
		return bResult;
	}

	public CSymbol getValue() throws PQScriptException
	{
    	// When no items are resolved, the pattern is formatted with no arguments.
    	Object[] arValue = new Object[0];
    	if(null != m_oaFormatExprItem) {
    		arValue = new String[m_oaFormatExprItem.getCount()];
	    	CExprItem pBuffItem;
	    	CSymbol pSymbol;
	    	int nTotalCount = m_oaFormatExprItem.getCount();
			for(int i=0; i<nTotalCount; i++ ) {			
				pBuffItem = 
					(CExprItem)m_oaFormatExprItem.getAt(i);
				
				// A missing item or value gives an empty string, so its placeholder is still
				// filled.
				if(null != pBuffItem && null != (pSymbol = pBuffItem.getValue())) {
					arValue[i] = pSymbol.toStringX();
				} else {
					arValue[i] = "";
				}	
			}
    	}
    	
		String strData = "";
		if(null != m_objSymbol) {
			strData = m_objSymbol.toStringX();
		}
    	// Doubling every single quote makes MessageFormat keep quotes as literal text; for
    	// example, "it's {0}" with "x" gives "it's x". With no resolved symbol the pattern is ""
    	// and so is the result.
    	strData = MessageFormat.format(strData.replace("'", "''"), arValue);
        // The temporary symbol must be a CTempSymbol; with no form exe it is null, and the method
        // returns null.
        CTempSymbol pResult = (CTempSymbol)getTempSymbol();
		if(null == pResult) {
			pResult = null;
		}
		else
			pResult.setValue(strData);

    	return pResult;
	}
	
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);
		// The id list follows the base fields in the archive.
		m_waFormatExprItem.serialize(ar);	//ID List
	}

	////////////////////////////////////////////////////////////////////////////////////////////////
	// New

	public void insertExprItems(CWordArrayX pArray) 
	{
		if(null != pArray) {
			if(null != m_waFormatExprItem) {
				for(int i=0 ; i<pArray.getSize(); i++) {
					m_waFormatExprItem.add(pArray.getAt(i));
				}
			}
		
		}
	
	}

}
