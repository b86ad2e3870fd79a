/*
 * Atom for a pen memo that routes serialization by archive type. A SerializeConverter goes to the
 * converter overload, which reads and writes nothing, and every other archive goes to AddedAtom's
 * serialization.
 */
package com.bralador.pqcore.ntoa.atom;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.ntoa.serialize.SerializeConverter;
import com.bralador.pqcore.topapp.CArchiveX;

import java.io.Serializable;

public class NtoaPenMemo extends AddedAtom
    implements Serializable
{
    private static final long serialVersionUID = 1L;

    public NtoaPenMemo()
    {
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

    @Override
    public boolean isKindOf(Class type)
    {
        // Reports false for every type asked about, including this class itself.
        return false;
    }

    public void serialize(SerializeConverter ar)
    {

    }
}
