/*
 * Holds the ids of one script operand read from a compiled archive and resolves them to a symbol.
 * serialize reads the exe id, the symbol id and the source line, depending on the script version.
 * initialize then looks the symbol up through the CExeCore it is given, and getValue returns that
 * symbol. setFormExe supplies the CFormExe that hands out temporary symbols and the one-based flag
 * that subclasses use. setValue does nothing here, so subclasses override both accessors.
 */
package com.bralador.pqbos.script.item;

import com.bralador.pqbos.script.exe.CExeCore;
import com.bralador.pqbos.script.exe.CFormExe;
import com.bralador.pqbos.script.symbol.CSymbol;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CObjectX;
import com.bralador.pqcore.topapp.ISerializeX;

public class CExprItem extends CObjectX implements ISerializeX
{
	protected int		m_nExeId = -1;
	/**
	 * 0x7FFFFFFF means no symbol id; initialize skips the lookup for it and for -1.
	 */
	protected int		m_nSymbolId = 0x7FFFFFFF;
	protected CSymbol	m_objSymbol = null;

	protected int		m_nSourceLine;	//Source line in the BOS source code

	protected CFormExe	m_objFormExe = null;

	public CExprItem()
	{
	}

	public CFormExe getFormExe()
	{
		return m_objFormExe;
	}
	
	public CSymbol 	getSymbol()
	{
		return m_objSymbol;
	}

	public int getSymbolId()
	{
		return m_nSymbolId;
	}

	public CSymbol getTempSymbol()
	{
		return (null != m_objFormExe) ? m_objFormExe.getTempSymbol() : null;
	}

	public CSymbol getValue() throws PQScriptException
	{
		return m_objSymbol;
	}
	
	public boolean initialize(CObjectX objObjectX) throws PQScriptException
	{
		// The lookup runs only once, so repeat calls keep the resolved symbol and return true.
		if(null == m_objSymbol && 0x7FFFFFFF != m_nSymbolId && -1 != m_nSymbolId) {

			// The argument must be a CExeCore, or the cast throws ClassCastException.
			CExeCore objExeCore = (CExeCore)objObjectX;
			if(null != (m_objSymbol = objExeCore.querySymbol(m_nExeId, m_nSymbolId))) {
				m_objSymbol.initialize(objObjectX);
			}
		}
		
		return ( null != m_objSymbol);
	}
	
	public void	releaseTempSymbol(CSymbol pSymbol) {
		if(null != m_objFormExe && null != pSymbol) {
			m_objFormExe.releaseTempSymbol(pSymbol);
		}
	}
	
	public void	serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);
		
		if(!ar.isStored()) {
			// Version 0 stores only the symbol id, version 1 puts a short exe id before it, and
			// version 2 and above add the source line after it; for example, version 2 reads a
			// short, then an int, then an int.
			int nScriptVersion =  ar.getScriptVersion();
			if(nScriptVersion > 0) {
				m_nExeId = new Integer(ar.toShort()).intValue();	//ExeId
			}
			m_nSymbolId = ar.toInt();	//SymbolId
			if(1 < nScriptVersion) {
				m_nSourceLine = ar.toInt();	//Source Line
			}
		}
	}

	public void setFormExe(CFormExe pFormExe)
	{
		m_objFormExe = pFormExe;
	}

	public void setValue(CSymbol objValue) throws PQScriptException
	{
	}
	
	/**
	 * Throws NullPointerException if setFormExe has not been called.
	 */
	protected boolean isOneBase()
	{
		return m_objFormExe.useEBLSource();
	}
}
