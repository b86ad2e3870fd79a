/*
 * Holds a pen memo's color, line width, end and start point arrays, and the user ID and name, and
 * fills them from a SerializeConverter archive. Only loading happens here: a storing archive, or
 * any other kind of archive, leaves both the fields and the archive untouched.
 */
package com.bralador.pqcore.ntoa.atom;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.ntoa.serialize.SerializeConverter;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.ISerializeX;

import java.io.Serializable;

/**
 * PenMemo에 관한 정보가 설정된다.
 */
public class PenMemoData
    implements ISerializeX,
               Serializable
{
    private static final long serialVersionUID = 1L;

	public int m_TransColor;
    public int m_TransLineWidth;
    public int m_TransPointEND[];
    public int m_TransPointSTR[];
    public String m_strUserID;
    public String m_strUserName;

    @Override
    public void serialize(CArchiveX archive) throws PQSerializeException
    {
        if (TypeX.isKindOf(archive, SerializeConverter.class))
        {
            serialize((SerializeConverter)archive);
        }
    }

    public boolean isKindOf(Class type)
    {
        return false;
    }

    /**
     * PenMemo 정보 로딩(Load)
     * @param archive
     * @throws PQSerializeException
     */
    public void serialize(SerializeConverter archive) throws PQSerializeException
    {
        // Values are read in a fixed order: two ints, the END array before the STR array, then the
        // ID and the name. The stream must have been written in this same order, or the values
        // land in the wrong fields.
        if (archive.isStored() == false)
        {
            m_TransColor = archive.toInt();
            m_TransLineWidth = archive.toInt();
            m_TransPointEND = archive.toIntArray();
            m_TransPointSTR = archive.toIntArray();
            m_strUserID = archive.toStringX();
            m_strUserName = archive.toStringX();
        }
    }
}
