/*
 * A plain identifier operand that reads and returns its resolved symbol as CExprItem does.
 * Assigning copies the new value into that symbol with assign.
 */
package com.bralador.pqbos.script.item;

import com.bralador.pqbos.script.symbol.CSymbol;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.ISerializeX;

/*****************************************************
 * CIDItem<p> 
 ****************************************************/
public class CIDItem extends CExprItem implements ISerializeX
{
    /**
     * Constructor of CIDItem
     */
    public CIDItem()
    {
    }

    // ////////////////////////////////////////////////////////////////////////////////////////////////////
    // Overrides

    public void serialize(CArchiveX ar) throws PQSerializeException
    {
        // The archive layout is the same as CExprItem.
        super.serialize(ar);
    }

    // ////////////////////////////////////////////////////////////////////////////////////////////////////
    // Overrides - Value

    public void setValue(CSymbol objValue) throws PQScriptException
    {
        CSymbol objSymbol = getSymbol();
        // Does nothing when the value is null or the symbol did not resolve, such as when
        // initialize was not called or failed.
        if(null != objValue && null != objSymbol) {
            objSymbol.assign(objValue);
        }
    }

}
