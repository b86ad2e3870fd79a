/*
 * Builds, draws and scripts a horizontal or vertical line element on top of Look. createControl
 * creates the VHLineofAtom view, widens the zero-thickness rectangle to twice the pen width around
 * the line, and hooks clicks to animations. drawItem either asks the view to redraw or paints the
 * line itself with the stored pen. The property and action methods map script IDs onto inherited
 * helpers. m_objView is assigned only by the one-argument createControl, and drawItem, addView,
 * startAnimation and invalidate all use it, so that call must happen first.
 */
package com.bralador.pqbos.topatom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import com.bralador.pqandroid.application.LauncherDefine;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topanimation.animation.custom.TextWaveAnimation;
import com.bralador.pqbos.topatom.control.VHLineofAtom;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.lightGdi.Rectangle;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;
import com.bralador.pqcore.topapp.gdi.ObjectPen;

public class VHLine extends Look
{
	/**
	 * Set by createControl(Context): true when the stored rectangle had zero height, false in
	 * every other case.
	 */
	public boolean isHorizontalLine = false;
	
	/**
	 * View built by createControl(Context); the per-row overload creates separate views that are
	 * not kept here.
	 */
	private VHLineofAtom m_objView;
	
	public VHLine() {	
	}
	
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);
	}

	public void createWindowAtom(Context context, ViewGroup rootLayout)
	{
		super.createWindowAtom(context, rootLayout);
	}

	protected View createControl(Context context)
	{
		DecorAttrib objAttrib = (DecorAttrib)getAttrib();
	
		m_objView = new VHLineofAtom(m_objDoc.getActivityCtx(), this);
		m_objView.setLandStyle(objAttrib);

		int nPenKey = objAttrib.getPenKey();
		ObjectPen objPen = objAttrib.getPen(nPenKey);
	
		float strokeWidth = objPen.getWidth();

		Rectangle rect = getRect();

		// Zero height means a horizontal line, so the rectangle moves up by strokeWidth and
		// becomes 2*strokeWidth tall, putting the stroke on both sides of the original y. Example:
		// y=100, pen width 3 gives y=97, height 6; the int casts drop fractions.
		if (rect.getHeight() == 0) // 수평
		{
			setRect(new Rectangle(rect.getX(), (int)(rect.getY() - strokeWidth), rect.getWidth(), (int)(2.0f * strokeWidth)));
			isHorizontalLine = true;
		}
		else // 수직
		{
			// Any nonzero height is treated as vertical, and the original width is replaced.
			// Example: x=50, pen width 2 gives x=48, width 4.
			setRect(new Rectangle( (int)(rect.getX() - strokeWidth), rect.getY(), (int)(strokeWidth * 2.0f), rect.getHeight()));
			isHorizontalLine =false;
		}		
		
		setEventListener(m_objView);
	
		return m_objView;
	}
	
	/**
	 * Variant for scroll rows: builds a fresh view bound to the row and column without resizing
	 * the rectangle or touching m_objView.
	 */
	protected View createControl(Context context, int nRow, int nCol)
	{
		DecorAttrib objAttrib = (DecorAttrib)getAttrib();
		VHLineofAtom wndVhLine = new VHLineofAtom(context, this);
		wndVhLine.setLandStyle(objAttrib);
		wndVhLine.setScrollPosition(nRow, nCol);
		
		setEventListener(wndVhLine);
		
		return wndVhLine;
	}
	
	/**
	 * A click plays animation 100 and a long click plays 101; onLongClick returns false, so
	 * Android still performs the click on release and 100 follows.
	 */
	protected void setEventListener(VHLineofAtom objView)
	{
		objView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				PlayAnimation(100);
			}
		});
	
		objView.setOnLongClickListener(new View.OnLongClickListener()
		{
			@Override
			public boolean onLongClick(View view)
			{
				PlayAnimation(101);
	
				return false;
			}
		});	
	}

	/**
	 * Runs the base drawing first; in smart-launcher mode the view redraws itself, otherwise the
	 * line is painted into the scaled rectangle.
	 */
	public void drawItem(Paint paint, Canvas canvas)
	{
		super.drawItem(paint, canvas);

		Rect rc = GraphicLib.getScaleRect(getRect());
		
		// 스마트런처에서는 직접 그리지 않고 뷰를 갱신한다.
		if(LauncherDefine.isSmartLauncher())
		{
			invalidate();
			return;
		}
	
		drawItem(paint, canvas, rc);
	}
	
	/**
	 * Draws from the top-left to the bottom-right corner of rc using the pen picked by the
	 * attrib's pen key, then redraws the control, which needs m_objView to exist.
	 */
	public void drawItem(Paint paint, Canvas canvas, Rect rc)
	{
		DecorAttrib objAttrib = (DecorAttrib)getAttrib();
	
		int nPenKey = objAttrib.getPenKey();
		ObjectPen objPen = objAttrib.getPen(nPenKey);
	
		GraphicLib.setPenStyle(paint, objPen);
	
		RectF rcf = new RectF(rc);
		
		canvas.drawLine(rcf.left, rcf.top, rcf.right, rcf.bottom, paint);
		
		m_objView.controlInvalidate();
	}
	
	/**
	 * Each short ID and its long ID reach the same helper with the long ID, e.g. 5 and 302 both
	 * call get_RefProperty(302). Any other ID, including 11, returns 3.
	 */
	public int getProperty(int wNameID, CVariantX[] pvaArgs, CVariantX pRetVal/*[out, retval]*/)
	{
		int nRetCode = 0;
	
		switch (wNameID) {
		default:								nRetCode = 3;													break;
		case 5:
		case 302:								nRetCode = get_RefProperty(302, pvaArgs, pRetVal);			break;
		case 6:
		case 303:								nRetCode = get_RefProperty(303, pvaArgs, pRetVal);			break;
		case 7:
		case 304:								nRetCode = get_RefProperty(304, pvaArgs, pRetVal);			break;
		case 8:
		case 251:								nRetCode = get_AtomProperty(251, pvaArgs, pRetVal);			break;
		case 9:
		case 300:								nRetCode = get_AtomProperty(300, pvaArgs, pRetVal);			break;
		case 10:
		case 301:								nRetCode = get_AtomProperty(301, pvaArgs, pRetVal);			break;
		case 12:
		case 286:								nRetCode = get_GdiProperty(286, pvaArgs, pRetVal);			break;
		case 13:
		case 287:								nRetCode = get_GdiProperty(287, pvaArgs, pRetVal);			break;
		}
	
		return nRetCode;
	}
	
	/**
	 * Same pairing as getProperty, plus line properties 0/426 and 3/429; 5/302 goes to set_NULL_EX
	 * instead of set_RefProperty.
	 */
	public int setProperty(int wNameID, CVariantX[] pvaArgs, CVariantX pRetVal/*[out, retval]*/) {
		int nRetCode = 0;
	
		switch (wNameID) {
		default:									nRetCode = 3;												break;
		case 0:
		case 426:									nRetCode = set_LineProperty(426, pvaArgs, pRetVal);			break;
		case 3:
		case 429:									nRetCode = set_LineProperty(429, pvaArgs, pRetVal);			break;
		case 5:
		case 302:									nRetCode = set_NULL_EX(302, pvaArgs, pRetVal);				break;
		case 6:
		case 303:									nRetCode = set_RefProperty(303, pvaArgs, pRetVal);			break;
		case 7:
		case 304:									nRetCode = set_RefProperty(304, pvaArgs, pRetVal);			break;
		case 8:
		case 251:									nRetCode = set_AtomProperty(251, pvaArgs, pRetVal);			break;
		case 9:
		case 300:									nRetCode = set_AtomProperty(300, pvaArgs, pRetVal);			break;
		case 10:
		case 301:									nRetCode = set_AtomProperty(301, pvaArgs, pRetVal);			break;
		case 12:
		case 286:									nRetCode = set_GdiProperty(286, pvaArgs, pRetVal);			break;
		case 13:
		case 287:									nRetCode = set_GdiProperty(287, pvaArgs, pRetVal);			break;
		}
	
		return nRetCode;
	}
	
	/**
	 * Applies the write to one scroll row: the row's attrib is swapped in, the write is
	 * dispatched, then the atom's own attrib is restored. With no scroll atom or no attrib for the
	 * row, nothing changes and 0 is returned.
	 */
	public int setProperty(int wNameID, CVariantX[] pvaArgs, CVariantX pValue, int nScrollRowIndex) throws PQScriptException
	{
		int nRetCode = 0;
		Scrollable objScroll = getScrollAtom();
	
		if (objScroll != null)
		{
			Attrib objAttrib = objScroll.getLookAtomAttrib(this, nScrollRowIndex);
			if (objAttrib != null)
			{
				Attrib pOwnAttrib = getAttrib();
				this.setAttrib(objAttrib);
	
				switch (wNameID)
				{
				default:	nRetCode = 3;													break;
				case 0:
				case 426:							nRetCode = set_LineProperty(426, pvaArgs, pValue);			break;
				case 3:
				case 429:							nRetCode = set_LineProperty(429, pvaArgs, pValue);			break;
				case 5:
				case 302:							nRetCode = set_NULL_EX(302, pvaArgs, pValue);				break;
				case 6:
				case 303:							nRetCode = set_RefProperty(303, pvaArgs, pValue);			break;
				case 7:
				case 304:							nRetCode = set_RefProperty(304, pvaArgs, pValue);			break;
				case 8:
				case 251:							nRetCode = set_AtomProperty(251, pvaArgs, pValue);			break;
				case 9:
				case 300:							nRetCode = set_AtomProperty(300, pvaArgs, pValue);			break;
				case 10:
				case 301:							nRetCode = set_AtomProperty(301, pvaArgs, pValue);			break;
				case 12:
				case 286:							nRetCode = set_GdiProperty(286, pvaArgs, pValue);			break;
				case 13:
				case 287:							nRetCode = set_GdiProperty(287, pvaArgs, pValue);			break;
				}
				// Restoring here keeps later writes without a row index from landing on the row's
				// attrib.
				this.setAttrib(pOwnAttrib);
			}
		}
	
		return nRetCode;
	}

	/**
	 * Only 11/306 are handled as an action (via set_AtomProperty); every other ID is treated as a
	 * property read, so unknown IDs return 3.
	 */
	public int action(int wPropID, CVariantX[] pvaArgs, CVariantX pRetVal/*[out, retval]*/)
	{
		int nRetCode = 0;

		switch (wPropID) {
		default:
			nRetCode = getProperty(wPropID, pvaArgs, pRetVal);
			break;
		case 11:
		case 306:
			nRetCode = set_AtomProperty(306, pvaArgs, pRetVal);
			break;
		}

		return nRetCode;
	}

	public void addView(View view)
	{
		m_objView.addView(view);
	}

	/**
	 * After the base call, a TextWaveAnimation that is not done yet needs the view's children
	 * replaced by a new image view; the listeners are attached again before the animation runs on
	 * the view.
	 */
	public void startAnimation(Animation animation)
	{
		super.startAnimation(animation);
		
		if (m_Animation instanceof TextWaveAnimation && !m_Animation.isDone())
		{
			m_objView.removeAllViews();
			m_objView.createImageView(m_objDoc.getActivityCtx());
			
			setEventListener(m_objView);
		}
		
		m_objView.startAnimation(animation);
	}
	
	public void invalidate()
	{
		m_objView.invalidate();
	}
}
