/*
 * Runs the inherited CTempItem action with no array index through internalAction and returns its
 * result. setValue assigns through internalSetProperty, also with no index. The archive layout is
 * the same as the base class.
 */
package com.bralador.pqbos.script.item;

import com.bralador.pqbos.script.symbol.CSymbol;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.ISerializeX;

/*****************************************************
 * CFuncTempItem<p> 
 ****************************************************/
public class CFuncTempItem extends CTempItem implements ISerializeX
{

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Overrides

    public CFuncTempItem()
    {
		// Creates the argument id list so the inherited serialize has one to fill.
		createArgIdList();
    }

    public void serialize(CArchiveX ar) throws PQSerializeException
	{
    	super.serialize(ar);
    }

	////////////////////////////////////////////////////////////////////////////////////////////////////
	// Overrides - Value 
	
	/** <pre>
	 * Array Indexなしでアクションを実行し、結果を返す
	 * @return CSymbol pResult
	 * @throws PQScriptException 
         </pre>*/
    public CSymbol getValue() throws PQScriptException
    {
	    return internalAction(null,null);
    }

    public void setValue(CSymbol objValue) throws PQScriptException
    {
		// Assigns the value with both the index and the extra argument passed as null.
		internalSetProperty(objValue,null,null);
    }

}
