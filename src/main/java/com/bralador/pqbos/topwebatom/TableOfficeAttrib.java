/*
 * Holds the attributes of TableOffice: a font key and the TableCore the atom draws with, created
 * in the constructor. The overridden getters return fixed values (-1 font key, -1 line alignment,
 * 0 alignment, a single-space title) whatever m_nFontKey holds. serialize handles the base data,
 * then the font key, then the TableCore, in the same order whether storing or loading.
 */
package com.bralador.pqbos.topwebatom;

import com.bralador.pqbos.topatom.LookAttrib;
import com.bralador.pqbos.topwebatom.office.TableCore;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

public class TableOfficeAttrib extends LookAttrib
{
    protected int            m_nFontKey;
    protected TableCore      m_pTableCore;

    public TableCore getTableCore()
    {
        return m_pTableCore;
    }

//////////////////////////////////////////////////////////////////////////////
//  Overridings
    public int getFontKey()
    {
        return -1;
    }

    public int getLineAlign()
    {
        return -1;
    }

    public int getAlign()
    {
        return 0;
    }

    public String getTitle()
    {
        return " ";
    }

    public TableOfficeAttrib()
    {
        m_pTableCore   = new TableCore();
    }


	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);

        if(ar.isStored())
        {
            ar.addValue(m_nFontKey);
        }

        else
        {
            m_nFontKey = ar.toInt();
        }

        m_pTableCore.serialize(ar);
	}
}
