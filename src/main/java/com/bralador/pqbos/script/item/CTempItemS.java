/*
 * Loads a property reference from a script archive and resolves it into expressions that read and
 * write that property at run time. serialize must run in load mode first: it fills the atom index
 * and, for newer archives, the property ID. initialize then turns each index that is not -1 into
 * an expression. getValue and setValue pass both expressions to the inherited property helpers.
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

public class CTempItemS extends CTempItem implements ISerializeX
{
    // local data member definitions
    protected   int             m_nPropIDEx = -1;   /* Property ID */
    /**
     * Built from m_nPropIDEx in initialize; stays null while that ID is -1, as it is after loading
     * an archive of version 4 or below.
     */
    protected   CExprExe        m_objPropIDEx;          /* Property ID */

/*  From Data */
    private int m_nAtomIndex = -1;
    private CExprExe m_objAtomIndex = null;

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {

        super.serialize(ar);

        // Fields are only read when loading; in store mode nothing is written beyond what the
        // superclass writes.
        if (false == ar.isStored())
        {
            m_nAtomIndex = ar.toInt();

            int     nVersion = ar.getScriptVersion();
            // For example, script version 5 reads a property ID, while version 4 leaves
            // m_nPropIDEx at -1.
            if (4 < nVersion)		// Version 5 이상
                m_nPropIDEx = ar.toInt();    
        }	
	}

	@Override
	public boolean initialize(CObjectX objObjectX) throws PQScriptException {
        boolean     bResult = false;
        if (super.initialize(objObjectX))
        {
            // The null checks keep a repeated initialize call from rebuilding expressions that
            // already exist.
            if (-1 != m_nAtomIndex && null == m_objAtomIndex)
                m_objAtomIndex = initAtomIndex((CExeCore) objObjectX, m_nAtomIndex);
            if (-1 != m_nPropIDEx && null == m_objPropIDEx)
                m_objPropIDEx = initAtomIndex((CExeCore) objObjectX, m_nPropIDEx);

            // Success depends only on the atom index expression, so a missing property ID does not
            // make initialization fail.
            bResult = (null != m_objAtomIndex);
        }

        return bResult;
	}

    /**
     * Property를 Internal Variable로 한다.
     *
     * @return  (CSymbol)      Property의 값
     */
    @Override
    public CSymbol getValue() throws PQScriptException
    {
        return internalGetProperty(m_objAtomIndex, m_objPropIDEx);
    }

	@Override
	public void setValue(CSymbol objValue) throws PQScriptException {
        internalSetProperty(objValue, m_objAtomIndex, m_objPropIDEx);
    }
}
