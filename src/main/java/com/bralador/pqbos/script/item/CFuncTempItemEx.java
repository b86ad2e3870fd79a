/*
 * Adds an extra property id to the temporary function item. serialize reads that id and an
 * optional argument id list after the base fields. getValue runs the action with no index and then
 * reads property m_nPropIdEx from the result through getValueEx. setValue does nothing.
 */
package com.bralador.pqbos.script.item;

import com.bralador.pqbos.script.symbol.CSymbol;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.ISerializeX;

/*****************************************************
 * CFuncTempItemEx<p> 
 ****************************************************/
public class CFuncTempItemEx extends CFuncTempItem implements ISerializeX
{
    /**Property ID */
	private int m_nPropIdEx = -1;

	protected int getPropIdEx() {
		return this.m_nPropIdEx;
	}
	
    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Overrides

    public CFuncTempItemEx()
    {
    }
	public void	serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);

		if(!ar.isStored()) {
			// Read order: the property id as an int, then a boolean, then the argument id list
			// only when the boolean is true.
			m_nPropIdEx = ar.toInt();
			
			boolean bHasArgs = ar.toBoolean();
			if(bHasArgs) {
		    	serializeArgIdListEx(ar);
			}

		}    
    }
	////////////////////////////////////////////////////////////////////////////////////////////////////
	// Overrides - Value

    @Override
	public CSymbol getValue() throws PQScriptException
    {
    	CSymbol objResult;
	    
	    objResult = internalAction(null,null);
	    // A null action result is returned as it is, and getValueEx is not called.
	    if(objResult == null) {
	    	objResult = null;
	    } else {
	    	objResult = getValueEx(objResult,getPropIdEx());
	    }
	    
	    return objResult;
    }

    /**
     * Assignment is ignored, so this item is read-only in scripts.
     */
    @Override
	public void setValue(CSymbol objValue) throws PQScriptException
	{	
	}

}
