/*
 * Extends the string-named item with a second property id, plus an optional argument id list when
 * the archive flag is set, both read after the base fields. getValue reads the named property
 * without an index, then applies getValueEx with that id to the result. setValue does nothing.
 * getPropIdEx exposes the id to subclasses.
 */
package com.bralador.pqbos.script.item;

import com.bralador.pqbos.script.symbol.CSymbol;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.ISerializeX;

public class CTempItemEx extends CTempItem implements ISerializeX
{       
    private   int                                 m_nPropIdEx                     = -1;

    public void serialize(CArchiveX ar) throws PQSerializeException
    { 
        super.serialize(ar);

        if( !ar.isStored() )
        {
            m_nPropIdEx                 = ar.toInt();
            boolean bHasArgs            = ar.toBoolean();

            if(bHasArgs)
            {   
                serializeArgIdListEx(ar);
            }
        }
    }

    public CSymbol getValue() throws PQScriptException
    {
        CSymbol objResult = internalGetProperty(null,null);

        return null != objResult ? getValueEx(objResult,m_nPropIdEx) : null;
    }

    public void setValue(CSymbol pValue) throws PQScriptException
    {

    }

    protected int getPropIdEx()
    {
        return m_nPropIdEx;
    }	    
}
