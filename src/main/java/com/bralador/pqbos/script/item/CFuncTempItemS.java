/*
 * Adds an array index expression to the temporary function item. serialize reads the index
 * expression id after the base fields. initialize resolves that id to a CExprExe through
 * initAtomIndex. getValue and setValue then pass that expression as the index to internalAction
 * and internalSetProperty.
 */
package com.bralador.pqbos.script.item;

import com.bralador.pqbos.script.exe.CExeCore;
import com.bralador.pqbos.script.exe.CExprExe;
import com.bralador.pqbos.script.symbol.CSymbol;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CObjectX;
import com.bralador.pqcore.topapp.ISerializeX;

/*****************************************************
 * CFuncTempItemS<p> 
 ****************************************************/
public class CFuncTempItemS extends CFuncTempItem implements ISerializeX
{
    /**Array Index */
	private int			m_nAtomIndex = -1;
	/**
	 * Resolved index expression; it stays null until initialize finds it.
	 */
	private CExprExe	m_objAtomIndex = null;

	public CFuncTempItemS()
	{
	}

	////////////////////////////////////////////////////////////////////////////////////////////////////
	// Overrides - Serialize

	public void	serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);

		if(!ar.isStored()) {
    		
			// The index expression id follows every base field in the archive.
			m_nAtomIndex = ar.toInt();	//Array Index
		}
	}
	
    ////////////////////////////////////////////////////////////////////////////////////////////////////
    // Overrides    

    public boolean initialize(CObjectX objObjectX) throws PQScriptException
    {
		boolean bResult = false;
		if(super.initialize(objObjectX)) {
			// The index is resolved only once, and later calls keep it.
			if(-1 != m_nAtomIndex && null == m_objAtomIndex) {
				
				m_objAtomIndex = initAtomIndex((CExeCore)objObjectX, m_nAtomIndex);
			}
			// Returns false when the index id is -1 or the lookup failed, even if the base
			// initialize succeeded.
			bResult = (null != m_objAtomIndex);
		}
		
		return bResult;
    }
    
	////////////////////////////////////////////////////////////////////////////////////////////////////
	// Overrides - Value

    public CSymbol getValue() throws PQScriptException
    {
		// Runs the action on the element picked by the index expression.
		return internalAction(m_objAtomIndex,null);
    }

    public void setValue(CSymbol pValue) throws PQScriptException
    {
		// Assigns to the element picked by the same index expression that getValue uses.
		internalSetProperty(pValue, m_objAtomIndex,null);
    }

}
