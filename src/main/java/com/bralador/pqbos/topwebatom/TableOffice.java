/*
 * Provides a Look atom that draws a table through the TableCore owned by its TableOfficeAttrib.
 * After the base data is read or written, serialize points the attribute back at this atom.
 * drawItem first draws the base look. Then, for a visible atom not placed in a scroll atom, it
 * draws the table with the brush chosen by the attribute. setValue stores text as the attribute
 * title and asks the document to repaint the atom. Scripted property reads, writes and actions all
 * return 3 and change nothing.
 */
package com.bralador.pqbos.topwebatom;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.model.ModelEvent;
import com.bralador.pqbos.model.ModelEventType;
import com.bralador.pqbos.topatom.Look;
import com.bralador.pqbos.topatom.SquareAttrib;
import com.bralador.pqbos.topwebatom.office.TableCore;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.lightGdi.Point;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;
import com.bralador.pqcore.topapp.gdi.ObjectBrush;

public class TableOffice extends Look
{

    protected TableOfficeAttrib m_objTableOfficeAttr;

//////////////////////////////////////////////////////////////////////////////
//  Construction and Destruction
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);

        m_pAttrib.setTargetAtom(this);

        setTableCore();
	}

    private void setTableCore()
    {
        TableOfficeAttrib   objAttrib   = (TableOfficeAttrib)getAttrib();

        if(objAttrib != null)
        {
            TableCore           obTableCore         = objAttrib.getTableCore();
        }

    }

//////////////////////////////////////////////////////////////////////////////
//  Overridings
    public void drawItem(Paint paint, Canvas canvas)
    {
        super.drawItem(paint, canvas);

        if(m_pAttrib.isHidden() == false)
        {
            // Skipped when the atom sits in a scroll atom; the three-argument drawItem still
            // accepts a rectangle directly.
            if(getScrollAtom() == null)
            {
                Rect    rc = GraphicLib.getScaleRect(getRect());
                drawItem(paint, canvas, rc);
            }
        }
    }

    public void drawItem(Paint paint, Canvas canvas, Rect rc)
    {
        TableOfficeAttrib objAttrib = (TableOfficeAttrib)this.getAttrib();

        if( objAttrib != null )
        {
            TableCore pTableCore = objAttrib.m_pTableCore;

            // The table offset comes from m_rc, the unscaled atom position, and not from the rc
            // argument.
            Point ptLocation = new Point(m_rc.getX(), m_rc.getY());

            pTableCore.setBaseOffset(ptLocation.getX(), ptLocation.getY());

            int nBrushKey = objAttrib.getBrushKey();

            // The brush is looked up with the attribute's own brush key.
            ObjectBrush obBrush = objAttrib.getBrush(nBrushKey);

            //   Draw Table
            pTableCore.DrawItem(paint, canvas, obBrush);
        }
    }




    public void setValue(String strText)
    {
        super.setValue(strText);

        // The cast assumes the attribute is a SquareAttrib.
        SquareAttrib    objSquareAttrib = (SquareAttrib)m_pAttrib;

        objSquareAttrib.setTitle(strText);
        Rect rc= GraphicLib.getScaleRect(getRect());

        // Invalidates only the atom's scaled rectangle, so the repaint covers just this atom.
        m_objDoc.fireModelEvent(new ModelEvent(rc, ModelEventType.INVALIDATE_RECT));
    }

    public boolean PostDraw(GraphicLib pDC)
    {
        return true;
    }

	public int SetProperty(int wNameID, CVariantX[] pvaArg, CVariantX pRetVal)
	{
		int nRet = 3;
		return nRet;
	}

	public int Action(int wPropID, CVariantX[] pvaArg, CVariantX pRetVal)
	{
		// Actions share GetProperty's result, 3 for every ID.
		return GetProperty(wPropID, pvaArg, pRetVal);
	}

	public int GetProperty(int wNameID, CVariantX[] pvaArg, CVariantX pRetVal)
	{
		int nRet = 3;
		return nRet;

	}

};
