/*
 * Holds one table row: its height and its TableCell list. serialize writes or reads the height,
 * then passes the archive to the cell array.
 */
package com.bralador.pqbos.topwebatom.office;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CObjectX;
import com.bralador.pqcore.topapp.carrayx.CObArrayX;

public class TableRow extends CObjectX
{
    protected int m_nHeight;
    protected CObArrayX m_oaTableCell = new CObArrayX();

    ///////////////////////////////////////////////////////////////////////////////////////////////////
    public int getHeight()
    {
        return m_nHeight;
    }

    /**
     * Adds to the stored height with no bounds check; a negative value shrinks it.
     */
    public void plusHeight(int nHeight)
    {
        m_nHeight += nHeight;
    }

    public CObArrayX getTableCellArray()
    {
        return m_oaTableCell;
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////
    @Override public void serialize(CArchiveX ar) throws PQSerializeException
    {
        super.serialize(ar);

        if( ar.isStored() )
        {
            // The height comes before the cells in both directions.
            ar.addValue(m_nHeight);
        }
        else
        {
            m_nHeight = ar.toInt();
        }

        m_oaTableCell.serialize(ar);
    }
}
