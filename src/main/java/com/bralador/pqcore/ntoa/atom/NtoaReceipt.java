/*
 * Receipt atom with the same dispatch as the pen memo atom. SerializeConverter archives go to a
 * converter overload that does nothing, and every other archive goes to AddedAtom.
 */
package com.bralador.pqcore.ntoa.atom;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.ntoa.serialize.SerializeConverter;
import com.bralador.pqcore.topapp.CArchiveX;

import java.io.Serializable;

public class NtoaReceipt extends AddedAtom
        implements Serializable
{
    private static final long serialVersionUID = 1L;
    public NtoaReceipt() { }

    /**
     * Passes the type, variable name, position and size straight to AddedAtom; the no-argument
     * constructor sets nothing here.
     */
    public NtoaReceipt(String strType, String strVarName, int nLeft,
            int nTop, int nWidth, int nHeight)
    {
        super(strType, strVarName, nLeft, nTop, nWidth, nHeight);
    }

    @Override
    public void serialize(CArchiveX ar) throws PQSerializeException
    {
        if (TypeX.isKindOf(ar, SerializeConverter.class))
        {
            serialize((SerializeConverter)ar);
        }
        else
        {
            super.serialize(ar);
        }
    }

    public void serialize(SerializeConverter ar)
    {

    }

    @Override
    public boolean isKindOf(Class type)
    {
        // Answers false whatever type is asked about.
        return false;
    }
}
