/*
 * Adds an array index expression to the extended temporary item. serialize reads the index
 * expression id after all CFuncTempItemEx fields, and initialize resolves it to a CExprExe through
 * initAtomIndex. getValue runs the action with that index and then reads the extra property from
 * the result. setValue does nothing.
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
 * CFuncTempItemExS<p> 
 ****************************************************/
public class CFuncTempItemExS extends CFuncTempItemEx implements ISerializeX
{
    /**Array Index */
	private int			m_nAtomIndex = -1;
	/**
	 * Resolved index expression; it stays null until initialize finds it.
	 */
	private CExprExe	m_objAtomIndex = null;

	public CFuncTempItemExS()
	{
	}

	public void	serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);

		if(!ar.isStored()) {
    		
			// Read last, after the extra property id and the optional argument list.
			m_nAtomIndex = ar.toInt();	//Array Index
		}

	}
	
	public boolean initialize(CObjectX objObjectX) throws PQScriptException
	{
		boolean bResult = false;
		if(super.initialize(objObjectX)) {
			// The index is resolved only once.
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

    public void setValue(CSymbol objValue) throws PQScriptException
    {
    }

    public CSymbol getValue() throws PQScriptException
    {
   	    CSymbol objResult = null;
	    
	    objResult = internalAction(m_objAtomIndex,null);
	    if(objResult != null) {
	    	// The extra property is read only from a non-null action result.
	    	objResult = getValueEx(objResult,getPropIdEx());
	    }
	    
	    return objResult;
    }

}
