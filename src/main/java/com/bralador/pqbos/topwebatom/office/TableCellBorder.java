/*
 * Holds the style, size and colour of one cell edge, and writes or reads them as three ints in
 * that order, with the colour as an RGB int.
 */
package com.bralador.pqbos.topwebatom.office;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.lightGdi.Color;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CObjectX;

public class TableCellBorder extends CObjectX
{
    protected int m_nStyle;
    protected int m_nSize;
    protected Color m_nColor;

    ///////////////////////////////////////////////////////////////////////////////////////////////////
    @Override public void serialize(CArchiveX ar) throws PQSerializeException
    {
        super.serialize(ar);

        if( ar.isStored() )
        {
            ar.addValue(m_nStyle);
            ar.addValue(m_nSize);
            // The colour is stored as its RGB int and rebuilt with new Color on read.
            ar.addValue(m_nColor.getRGB());
        }
        else
        {
            m_nStyle = ar.toInt();
            m_nSize  = ar.toInt();
            m_nColor = new Color(ar.toInt());
        }
    }

    public int getStyle()
    {
        return m_nStyle;
    }

    public int getSize()
    {
        return m_nSize;
    }

    public Color getColor()
    {
        return m_nColor;
    }
}
