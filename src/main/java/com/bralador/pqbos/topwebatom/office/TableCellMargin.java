/*
 * Holds a cell's four margins, which default to 0. serialize writes and reads them as ints in the
 * order left, right, top, bottom.
 */
package com.bralador.pqbos.topwebatom.office;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CObjectX;

public class TableCellMargin extends CObjectX
{
    protected int m_nLeft = 0;
    protected int m_nRight = 0;
    protected int m_nTop = 0;
    protected int m_nBottom = 0;

    ///////////////////////////////////////////////////////////////////////////////////////////////////
    @Override public void serialize(CArchiveX ar) throws PQSerializeException
    {
        super.serialize(ar);

        if( ar.isStored() )
        {
            // This order differs from the border order (top, left, bottom, right); both directions
            // must keep it.
            ar.addValue(m_nLeft);
            ar.addValue(m_nRight);
            ar.addValue(m_nTop);
            ar.addValue(m_nBottom);
        }
        else
        {
            m_nLeft     = ar.toInt();
            m_nRight    = ar.toInt();
            m_nTop      = ar.toInt();
            m_nBottom   = ar.toInt();
        }
    }

    public int getLeft()
    {
        return m_nLeft;
    }

    public int getRight()
    {
        return m_nRight;
    }

    public int getTop()
    {
        return m_nTop;
    }

    public int getBottom()
    {
        return m_nBottom;
    }
}
