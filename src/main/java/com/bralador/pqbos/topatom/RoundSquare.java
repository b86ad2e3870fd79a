/*
 * Shows a rounded-rectangle atom as a RoundSquareofAtom view and lets scripts reach its properties
 * through numeric IDs. serialize reads the corner arc size when loading and links the attribute
 * back to this atom. createControl builds the view kept in m_objView, which drawItem, addView,
 * invalidate and startAnimation all use, so that view must exist first. Clicks store the
 * attribute's title in m_strValue and play an animation. getProperty, setProperty and action map
 * each short index and its long ID onto the base class property helpers.
 */
package com.bralador.pqbos.topatom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topanimation.animation.custom.TextWaveAnimation;
import com.bralador.pqbos.topatom.control.RoundSquareofAtom;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.lightGdi.Size;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;

////////////////////////////////////////////////////////////////////////
// ROUNDSQUARE class

public class RoundSquare extends Look
{
	private RoundSquareofAtom m_objView;
	/**
	 * Corner arc size, 6 by 6 until an archive supplies other values.
	 */
	private Size m_objArcSize = new Size(6, 6);

	public RoundSquare() { super(); }

	// Implementation
	public void serialize(CArchiveX ar) throws PQSerializeException
	{ 
		super.serialize(ar);
		if (!ar.isStored())
		{
			m_objArcSize.setWidth(ar.toInt());
			m_objArcSize.setHeight(ar.toInt());
		}
		// Runs whether the archive is loading or storing, so the attribute is linked to this atom
		// either way.
		m_pAttrib.setTargetAtom(this);
	}

	public Size getArcSize() { return m_objArcSize; }

	public void createWindowAtom(Context context, ViewGroup rootLayout) 
	{
		super.createWindowAtom(context, rootLayout);
	}

	protected View createControl(Context context)
	{
		m_objView = new RoundSquareofAtom(m_objDoc.getActivityCtx(), this);
		m_objView.setLandStyle(getAttrib());
		setEventListener(m_objView);
		return m_objView;
	}

	/**
	 * Builds a separate view for one row and column cell. Unlike the single-argument form, it uses
	 * the given context and does not replace m_objView.
	 */
	protected View createControl(Context context, int nRow, int nCol)
	{
		RoundSquareofAtom wndRoundSquare = new RoundSquareofAtom(context, this);
		wndRoundSquare.setLandStyle(getAttrib());
		setEventListener(wndRoundSquare);
		return wndRoundSquare;
	}

	protected void setEventListener(RoundSquareofAtom objView)
	{
		// Both handlers copy the current title into m_strValue before playing animation 100 for a
		// click or 101 for a long click. The long-click handler returns false, leaving the event
		// unconsumed, so Android can also deliver the click once the press ends.
		objView.setOnClickListener(new View.OnClickListener() 
		{
	        public void onClick(View v) 
	        {
				m_strValue = ((RoundSquareAttrib)m_pAttrib).getTitle();
	        	PlayAnimation(100);
	        }
		});
		objView.setOnLongClickListener(new View.OnLongClickListener() 
		{
			public boolean onLongClick(View view) 
			{
				m_strValue = ((RoundSquareAttrib)m_pAttrib).getTitle();
				PlayAnimation(101);
				return false;
			}
		});
	}
	
	public void drawItem(Paint paint, Canvas canvas)
	{
		super.drawItem(paint, canvas);
		// Skipped when the attribute is hidden or the atom belongs to a scroll atom.
		if (!m_pAttrib.isHidden() && getScrollAtom() == null)
		{
			Rect rc = GraphicLib.getScaleRect(getRect());
			drawItem(paint, canvas, rc);
		}
	}

	/**
	 * The rectangle is not used; this only asks m_objView to redraw through invalidate and
	 * controlInvalidate.
	 */
	public void drawItem(Paint paint, Canvas canvas, Rect rc)
	{
		invalidate();
		m_objView.controlInvalidate();
	}

	/**
	 * Each property answers to both a small index and its long ID; for example, 7 and 286 both
	 * reach get_GdiProperty(286). Indexes 13 to 16 have no case here, unlike in setProperty, so
	 * they fall through with any other unknown ID and return 3.
	 */
	public int getProperty(int wNameID, CVariantX[] pvaArgs, CVariantX pRetVal)
	{
		switch (wNameID)
		{
			case 0: case 203:			return get_RectProperty(203, pvaArgs, pRetVal);
			case 1: case 279:			return get_RectProperty(279, pvaArgs, pRetVal);
			case 2: case 323:			return get_RectProperty(323, pvaArgs, pRetVal);
			case 3: case 421:			return get_RectProperty(431, pvaArgs, pRetVal);
			
			case 4: case 337:			return get_RectProperty(337, pvaArgs, pRetVal);
			case 5: case 338:			return get_RectProperty(338, pvaArgs, pRetVal);
			case 6: case 316:			return get_RectProperty(316, pvaArgs, pRetVal);
			case 7: case 286:			return get_GdiProperty(286, pvaArgs, pRetVal);
			case 8: case 287:			return get_GdiProperty(287, pvaArgs, pRetVal);
			case 9: case 432:			return get_RectProperty(432, pvaArgs, pRetVal);
			case 10: case 263:			return get_RectProperty(263, pvaArgs, pRetVal);
			case 11: case 433:			return get_RectProperty(433, pvaArgs, pRetVal);
			case 12: case 288:			return get_GdiProperty(288, pvaArgs, pRetVal);
			case 18: case 302:			return get_RefProperty(302, pvaArgs, pRetVal);
			case 19: case 303:			return get_RefProperty(303, pvaArgs, pRetVal);
			case 20: case 304:			return get_RefProperty(304, pvaArgs, pRetVal);
			case 21: case 305:			return get_RefProperty(305, pvaArgs, pRetVal);
			case 22: case 251:			return get_AtomProperty(251, pvaArgs, pRetVal);
			case 23: case 300:			return get_AtomProperty(300, pvaArgs, pRetVal);
			case 24: case 301:			return get_AtomProperty(301, pvaArgs, pRetVal);
		}
		return 3;
	}
	
	public int setProperty(int wNameID, CVariantX[] pvaArgs, CVariantX pRetVal)
	{
		switch (wNameID)
		{
			case 0: case 203:			return set_RectProperty(203, pvaArgs, pRetVal);		
			case 1: case 279:			return set_RectProperty(279, pvaArgs, pRetVal);
			case 2: case 323:			return set_RectProperty(323, pvaArgs, pRetVal);
			case 3: case 421:			return set_RectProperty(431, pvaArgs, pRetVal);
			
			case 4: case 337:			return set_RectProperty(337, pvaArgs, pRetVal);
			case 5: case 338:			return set_RectProperty(338, pvaArgs, pRetVal);
			case 6: case 316:			return set_RectProperty(316, pvaArgs, pRetVal);
			case 7: case 286:			return set_GdiProperty(286, pvaArgs, pRetVal);
			case 8: case 287:			return set_GdiProperty(287, pvaArgs, pRetVal);
			case 9: case 432:			return set_RectProperty(432, pvaArgs, pRetVal);
			case 10: case 263:			return set_RectProperty(263, pvaArgs, pRetVal);
			case 11: case 433:			return set_RectProperty(433, pvaArgs, pRetVal);
			case 12: case 288:			return set_GdiProperty(288, pvaArgs, pRetVal);
			case 13: case 426:			return set_LineProperty(426, pvaArgs, pRetVal);
			case 14: case 427:			return set_LineProperty(427, pvaArgs, pRetVal);
			case 15: case 428:			return set_LineProperty(428, pvaArgs, pRetVal);
			case 16: case 429:			return set_LineProperty(429, pvaArgs, pRetVal);
			// Here index 18 goes to set_NULL_EX, while getProperty reads it through
			// get_RefProperty.
			case 18: case 302:			return set_NULL_EX(302, pvaArgs, pRetVal);
			case 19: case 303:			return set_RefProperty(303, pvaArgs, pRetVal);
			case 20: case 304:			return set_RefProperty(304, pvaArgs, pRetVal);
			case 21: case 305:			return set_RefProperty(305, pvaArgs, pRetVal) ;
			case 22: case 251:			return set_AtomProperty(251, pvaArgs, pRetVal);
			case 23: case 300:			return set_AtomProperty(300, pvaArgs, pRetVal);
			case 24: case 301:			return set_AtomProperty(301, pvaArgs, pRetVal);	
		}
		return 3;
	}

	/**
	 * Only 25 or 306 is handled as an action of its own. Any other ID goes to getProperty, so it
	 * returns that property's result or 3.
	 */
	public int action(int wPropID, CVariantX[] pvaArgs, CVariantX pRetVal)
	{
		switch (wPropID)
		{
			case 25: case 306:			return set_AtomProperty(306, pvaArgs, pRetVal);
			
			default:					return getProperty(wPropID, pvaArgs, pRetVal);
		}
	}

	public void addView(View view) {
		m_objView.addView(view);
	}

	@Override
	public void startAnimation(Animation animation) {
		super.startAnimation(animation);

		// TextWave 애니메이션이 진행 중이면 뷰를 새로 생성.
		if (m_Animation instanceof TextWaveAnimation) {
			if (!m_Animation.isDone()) {
				m_objView.removeAllViews();
				m_objView.createImageView(m_objDoc.getActivityCtx());
				setEventListener(m_objView);
			}
		}

		m_objView.startAnimation(animation);
	}

	public void invalidate() {
		m_objView.invalidate();
	}
}
