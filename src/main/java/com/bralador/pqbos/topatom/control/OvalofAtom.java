/*
 * Displays an oval shape and its caption, using a frame layout that holds one inner drawing view.
 * The inner view scales the atom's rectangle and passes a zero-based rectangle to drawItem.
 * drawItem fills and outlines the oval, then draws the text, either through a running text
 * animation or as plain multi-line text. setLandStyle must supply an OvalAttrib before the first
 * draw, because drawItem reads it directly. The interface methods at the end do nothing and return
 * null or zero.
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
import com.bralador.pqbos.topanimation.animation.custom.SmartBookAnimation;
import com.bralador.pqbos.topanimation.animation.custom.TextTypingAnimation;
import com.bralador.pqbos.topanimation.animation.custom.TextWaveAnimation;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.Oval;
import com.bralador.pqbos.topatom.OvalAttrib;
import com.bralador.pqbos.topview.AtomView;
import com.bralador.pqcore.topapp.gdi.ObjectBrush;
import com.bralador.pqcore.topapp.gdi.ObjectFont;
import com.bralador.pqcore.topapp.gdi.ObjectPen;

public class OvalofAtom extends FrameLayout implements TouchControl, ShapeControl {

	//-----------------------------------------------------------------------
	// 1. Member Variables
	//-----------------------------------------------------------------------
	public Oval m_objAtom;
	/**
	 * Set by casting in setLandStyle. drawItem reads brush, pen, font, alignment and title from
	 * it.
	 */
	private OvalAttrib m_objAttrib;
	private View m_wndView;

	private Context	m_objContext;

	//-----------------------------------------------------------------------
	// 2. Constructor 
	//-----------------------------------------------------------------------
	public OvalofAtom(Context context, Oval objAtom) {
		super(context);
		m_objContext = context;
		m_objAtom = objAtom;
		createImageView(context);
	}
	
	//-----------------------------------------------------------------------
	// 3. Public Methods 
	//-----------------------------------------------------------------------
	public void ovalViewInvalidate() {
		// Redraws only the inner view, which runs OvalView.onDraw.
		m_wndView.invalidate();
	}

	public void createImageView(Context context)
	{
		// Fill-parent sizing makes the inner view cover the whole frame.
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		m_wndView = new OvalView(context);
		addView(m_wndView, params);
	}
	
	//Paint Style
	public void setLandStyle(Attrib objAttrib)
	{
		// Passing any Attrib that is not an OvalAttrib throws ClassCastException.
		m_objAttrib = (OvalAttrib)objAttrib;
	}

	//Draw Item
	public void drawItem(Paint paint, Canvas canvas, Rect rc)
	{
		if (canvas == null) return;
		
		paint.setAntiAlias(true);
		OvalAttrib objAttrib = m_objAttrib;

		// Fill and outline are independent of each other. Each enabled one styles the paint just
		// before its own full 360-degree drawArc on the same rectangle, so the pen outline is
		// drawn over the fill.
		if (objAttrib.isBrushFill())
		{
			int nBrushKey = objAttrib.getBrushKey();
			ObjectBrush objBrush = objAttrib.getBrush(nBrushKey);
			GraphicLib.setBrushStyle(paint, objBrush);
			canvas.drawArc(new RectF(rc), 0.0f, 360.0f, false, paint);
		}
		if (objAttrib.isPenFill())
		{
			int nPenKey = objAttrib.getPenKey();
			ObjectPen objPen = objAttrib.getPen(nPenKey);
			GraphicLib.setPenStyle(paint, objPen);
			canvas.drawArc(new RectF(rc), 0.0f, 360.0f, false, paint);
		}
		
		int nFontKey = objAttrib.getFontKey();
		ObjectFont objFont = objAttrib.getFont(nFontKey);
		GraphicLib.setFontStyle(paint, objFont);

		int nAlign = objAttrib.getAlign();
		int nLineAlign = objAttrib.getLineAlign();
		String strText = objAttrib.getTitle();
		// A typing animation replaces the text drawing whenever animation is on. A wave animation
		// does so only until isDone. After that, and for any other animation type, the text falls
		// through to the static draw below.
		if (m_objAtom.doAnimation() && m_objAtom.getAnimation() != null) {
			SmartBookAnimation animation = m_objAtom.getAnimation();
			if (animation instanceof TextTypingAnimation) {
				((TextTypingAnimation)animation).playAnimation(paint, canvas, strText, rc, nAlign, nLineAlign);
				return;
			}
			else if (animation instanceof TextWaveAnimation && !animation.isDone()) {
				((TextWaveAnimation)animation).playAnimation(paint, canvas, strText, rc, nAlign, nLineAlign);
				return;
			}
		}
		GraphicLib.drawMultiLineInputText(paint, canvas, strText,
						rc, nAlign, nLineAlign);
	}

	//-----------------------------------------------------------------------
	// 4. Private Class
	//-----------------------------------------------------------------------
	private class OvalView extends AtomView {

		public OvalView(Context context)
		{
			super(context);
		}

		@Override
		public void onDraw(Canvas canvas)
		{
			// Runs AtomView's two-argument onDraw with this atom before the shape is drawn.
			super.onDraw(canvas, m_objAtom);
			
			Paint paint = new Paint();
		
			GraphicLib.getScaleRect(m_objAtom.getRect());

			//Draw Oval on Paint
			Rect rcRect = new Rect();
			int nLeft = 0;
			int nTop = 0;
			// Width scales by s_fScale and height by s_fScaleY, each minus 1, starting from 0. For
			// example, a width of 100 at scale 1.5 gives right = 149.
			int nRight = (int)(m_objAtom.getRect().getWidth() * GraphicLib.s_fScale) - 1;
			int nBotttom = (int)(m_objAtom.getRect().getHeight() * GraphicLib.s_fScaleY) - 1;
			rcRect.set(nLeft, nTop, nRight, nBotttom);
			drawItem(paint, canvas, rcRect);
		}

	}
	
	//-----------------------------------------------------------------------
	// 5. Interface
	//-----------------------------------------------------------------------

	@Override
	public String getValue() {
		return null;
	}

	@Override
	public void setValue(String strValue) {
		
	}

	@Override
	public void setScrollPosition(int nRow, int nCol) {
		
	}

	@Override
	public int getScrollRowPos() {
		return 0;
	}

	@Override
	public int getScrollColPos() {
		return 0;
	}

	@Override
	public void hideSoftInputWindow() {
		
	}

	@Override
	public void onDrawReport(Paint paint, Canvas canvas, Rect rc) {
		
	}

	@Override
	public void resetBackgroundResource(Rect rcView) {
		
	}

}
