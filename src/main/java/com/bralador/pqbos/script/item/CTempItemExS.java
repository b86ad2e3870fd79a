/*
 * Adds an atom index expression id, read after all of the parent's fields, whose value becomes a
 * "[n]" suffix on the object name. initialize resolves that id into an expression once and reuses
 * it afterwards. getValue reads the indexed, named property and then applies the second-step
 * property or action through getValueEx. setValue does nothing.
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

public class CTempItemExS extends CTempItemEx implements ISerializeX
{       
    private   int               m_nAtomIndex          = -1;
    private   CExprExe          m_objAtomIndex        = null;

    public void serialize(CArchiveX ar) throws PQSerializeException
    { 
        super.serialize(ar);

        if( !ar.isStored() )
        {
            m_nAtomIndex                = ar.toInt();
        }   
    }

    public boolean initialize(CObjectX objOwner) throws PQScriptException
    {
        boolean bResult = false;

        if ( super.initialize(objOwner) )
        { 
            // With an id of -1, or an id that does not resolve, no index expression exists and
            // initialize returns false.
            if ( -1 != m_nAtomIndex && null == m_objAtomIndex )
            { 
                m_objAtomIndex = initAtomIndex((CExeCore)objOwner,m_nAtomIndex);
            }

            if ( null != m_objAtomIndex )
            { 
                bResult = true;
            }                    
        }
        return bResult; 
    }

    public CSymbol getValue() throws PQScriptException
    {
        CSymbol objResult = internalGetProperty(m_objAtomIndex, null);
        return null != objResult ? getValueEx(objResult,getPropIdEx()) : null;
    }

    public void setValue(CSymbol objValue) throws PQScriptException
    {

    }
}
