/*
 * Groups a cell's four TableCellBorder edges. serialize calls each edge's serialize in the order
 * top, left, bottom, right for both writing and reading, so that order is part of the archive
 * format.
 */
package com.bralador.pqbos.topwebatom.office;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CObjectX;

public class TableCellBorders extends CObjectX
{
    /**
     * Each edge is created up front so that reading can fill it in place; the getters return these
     * same objects.
     */
    protected TableCellBorder m_pTopBorder = new TableCellBorder();
    protected TableCellBorder m_pLeftBorder = new TableCellBorder();
    protected TableCellBorder m_pBottomBorder = new TableCellBorder();
    protected TableCellBorder m_pRightBorder = new TableCellBorder();

    ///////////////////////////////////////////////////////////////////////////////////////////////////
    public TableCellBorder getTopBorder()
    {
        return m_pTopBorder;
    }

    public TableCellBorder getLeftBorder()
    {
        return m_pLeftBorder;
    }

    public TableCellBorder getBottomBorder()
    {
        return m_pBottomBorder;
    }

    public TableCellBorder getRightBorder()
    {
        return m_pRightBorder;
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////
    @Override public void serialize(CArchiveX ar) throws PQSerializeException
    {
        super.serialize(ar);

        // Reordering these calls would make reading assign saved edges to the wrong side.
        m_pTopBorder.serialize(ar);
        m_pLeftBorder.serialize(ar);
        m_pBottomBorder.serialize(ar);
        m_pRightBorder.serialize(ar);
    }
}
