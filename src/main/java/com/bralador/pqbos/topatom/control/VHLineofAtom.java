/*
 * Hosts one child view that draws a single straight line, horizontal or vertical depending on the
 * VHLine atom's isHorizontalLine flag, using the pen chosen by the decoration attribute. The
 * constructor builds that child to fill this layout. setLandStyle must be called before the first
 * draw, because drawing reads the pen key from that attribute. The value, scroll and input methods
 * of the control interfaces do nothing or return fixed defaults.
 */
package com.bralador.pqbos.topatom.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.DecorAttrib;
import com.bralador.pqbos.topatom.VHLine;
import com.bralador.pqbos.topview.AtomView;
import com.bralador.pqcore.topapp.gdi.ObjectPen;

public class VHLineofAtom extends FrameLayout implements TouchControl, ShapeControl
{
	private VHLine m_objAtom;
	private DecorAttrib m_objAttrib;

	private View m_objView;

	public VHLineofAtom(Context context, VHLine objAtom)
	{
		super(context);

		m_objAtom = objAtom;

		createImageView(context);
	}

	public void createImageView(Context _context)
	{
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		m_objView = new VHLineView(_context);

		addView(m_objView, lp);
	}

	public void setLandStyle(Attrib _objAttrib)
	{
		m_objAttrib = (DecorAttrib)_objAttrib;
	}

	public void resetBackgroundResource(Rect _rcView)
	{

	}
	
	public String getValue()
	{
		return null;
	}
	
	public void setValue(String strValue)
	{
		
	}
	
	/**
	 * All painting happens in the child's onDraw, so the redraw request goes to the child.
	 */
	public void controlInvalidate()
	{
		m_objView.invalidate();
	}
	
	public void setScrollPosition(int nRow, int nCol)
	{

	}
	
	public int getScrollRowPos()
	{
		return 0;
	}
	
	public int getScrollColPos()
	{
		return 0;
	}

	public void hideSoftInputWindow()
	{

	}

	private class VHLineView extends AtomView
	{
		public VHLineView(Context context)
		{
			super(context);
		}

		/**
		 * Builds a rectangle in view pixels from the atom's size times the horizontal and vertical
		 * scale factors, minus one so that right and bottom are the last pixels inside; a 100 by
		 * 20 atom with both scales at 1.5 gives 0,0 to 149,29.
		 */
		public void onDraw(Canvas canvas)
		{
			super.onDraw(canvas, m_objAtom);

			Paint paint = new Paint();
			paint.setAntiAlias(true);

			GraphicLib.getScaleRect(m_objAtom.getRect());

			Rect rcRect = new Rect();
			int nLeft = 0;
			int nTop = 0;
			int nRight = (int) (m_objAtom.getRect().getWidth() * GraphicLib.s_fScale) - 1;
			int nBotttom = (int) (m_objAtom.getRect().getHeight() * GraphicLib.s_fScaleY) - 1;

			rcRect.set(nLeft, nTop, nRight, nBotttom);
			drawItem(paint, canvas, rcRect);
		}
	};

	/**
	 * Moves the line half the pen width in from the top or left edge so the whole stroke lies
	 * inside the rectangle; a 4-pixel pen draws a horizontal line at top plus 2 across the full
	 * width, or a vertical line at left plus 2 down the full height.
	 */
	public void drawItem(Paint _paint, Canvas _canvas, Rect rcRect)
	{
		int nPenKey = m_objAttrib.getPenKey();		
		ObjectPen objPen = m_objAttrib.getPen(nPenKey);

		GraphicLib.setPenStyle(_paint, objPen);

		float fHalf = (float)objPen.getWidth() / 2;
		RectF rcLine = new RectF(rcRect);
		if (m_objAtom.isHorizontalLine)
			_canvas.drawLine(rcLine.left, rcLine.top + fHalf, rcLine.right, rcLine.top + fHalf, _paint);
		else
			_canvas.drawLine(rcLine.left + fHalf, rcLine.top, rcLine.left + fHalf, rcLine.bottom, _paint);
	}

	public void onDrawReport(Paint _paint, Canvas canvas, Rect rcRect)
	{
		
	}
}
