package com.bralador.pqbos.topatom.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topanimation.animation.custom.SmartBookAnimation;
import com.bralador.pqbos.topanimation.animation.custom.TextTypingAnimation;
import com.bralador.pqbos.topanimation.animation.custom.TextWaveAnimation;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.Square;
import com.bralador.pqbos.topatom.SquareAttrib;
import com.bralador.pqbos.topview.AtomView;
import com.bralador.pqcore.library.ExpressionFormatter;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.topapp.gdi.ObjectBrush;
import com.bralador.pqcore.topapp.gdi.ObjectFont;
import com.bralador.pqcore.topapp.gdi.ObjectPen;

/**
 * Frame that hosts a single SquareView, which draws a rectangle with the square's text for a
 * Square atom. The text starts as the title and follows setValue.
 */
public class SquareofAtom extends FrameLayout implements TouchControl, ShapeControl
{
	private Square m_objAtom;
	private View m_objView;
	private SquareAttrib m_objAttrib;
	private String m_strValue = "";

	private int m_nRowIndex = -1;
	private int m_nColIndex = -1;

	public SquareofAtom(Context context, Square objAtom)
	{
		super(context);

		m_objAtom = objAtom;

		createImageView(context);
	}

	public void createImageView(Context context)
	{
		ViewGroup.LayoutParams frameParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		m_objView = new SquareView(context);
		addView(m_objView, frameParam);
	}

	public void setLandStyle(Attrib objAttrib)
	{
		m_objAttrib = (SquareAttrib)objAttrib;
		// The text starts as the raw title, without the number formatting that setValue applies.
		m_strValue = m_objAttrib.getTitle();
	}

	@Override
	public void invalidate()
	{
		super.invalidate();

		// All of the drawing happens in the inner view.
		if (m_objView != null)
			m_objView.invalidate();
	}

	private class SquareView extends AtomView
	{
		public SquareView(Context context)
		{
			super(context);
		}

		@Override
		public void onDraw(Canvas canvas)
		{
			// The base draw with the atom runs before the shape and text.
			super.onDraw(canvas, m_objAtom);

			// A new Paint on each draw, so no setting carries over from the previous frame.
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			// The atom's size is scaled to screen pixels and reduced by 1 so the outline stays
			// inside the view.
			int nRight = (int)(m_objAtom.getRect().getWidth() * GraphicLib.s_fScale) - 1;
			// Width uses s_fScale and height s_fScaleY. For example, height 40 at scale 1.5 gives
			// 60 - 1 = 59.
			int nBottom = (int)(m_objAtom.getRect().getHeight() * GraphicLib.s_fScaleY) - 1;

			// The rectangle comes from the atom's size, not the view's.
			drawItem(paint, canvas, new Rect(0, 0, nRight, nBottom));
		}
	}

	/**
	 * m_objAttrib must be set by setLandStyle before the first draw or report draw.
	 */
	public void drawItem(Paint paint, Canvas canvas, Rect rc)
	{
		// The fill is drawn before the outline so the outline stays visible.
		if (m_objAttrib.isBrushFill())
		{
			// The same paint is reused, so each style call replaces the settings of the one
			// before.
			ObjectBrush objBrush = m_objAttrib.getBrush(m_objAttrib.getBrushKey());
			GraphicLib.setBrushStyle(paint, objBrush);
			canvas.drawRect(rc, paint);
		}

		if (m_objAttrib.isPenFill())
		{
			ObjectPen objPen = m_objAttrib.getPen(m_objAttrib.getPenKey());
			GraphicLib.setPenStyle(paint, objPen);
			canvas.drawRect(rc, paint);
		}

		ObjectFont objFont = m_objAttrib.getFont(m_objAttrib.getFontKey());
		GraphicLib.setFontStyle(paint, objFont);

		int nAlign = m_objAttrib.getAlign();
		int nLineAlign = m_objAttrib.getLineAlign();

		// Typing animation always takes over the text drawing; wave animation only until done.
		if (m_objAtom.doAnimation() && m_objAtom.getAnimation() != null)
		{
			SmartBookAnimation objAni = m_objAtom.getAnimation();
			if (objAni instanceof TextTypingAnimation)
			{
				((TextTypingAnimation)objAni).playAnimation(paint, canvas, m_strValue, rc, nAlign, nLineAlign);
				// Returning here skips the plain text draw while the animation paints the text.
				return;
			}
			else if (objAni instanceof TextWaveAnimation && !objAni.isDone())
			{
				((TextWaveAnimation)objAni).playAnimation(paint, canvas, m_strValue, rc, nAlign, nLineAlign);
				return;
			}
		}

		// Plain text is drawn when there is no animation, animation is off, or a wave has
		// finished.
		GraphicLib.drawMultiLineInputText(paint, canvas, m_strValue, rc, nAlign, nLineAlign, m_objAtom);
	}

	/* TouchControl */
	/**
	 * Numeric values follow the square's display options: a zero is hidden when "not zero" is
	 * set, and the period and thousands comma are applied.
	 */
	@Override
	public void setValue(String strValue)
	{
		String strText = TypeX.toString(strValue);

		// Before setLandStyle there are no display options, so the text is kept as given.
		if (m_objAttrib != null)
		{
			// Hiding a zero takes precedence, so a hidden zero is never formatted.
			if (m_objAttrib.getIsNotZero() && isZero(strText))
				strText = "";
			else if (m_objAttrib.getIsInsertComma() || 0 < m_objAttrib.getPeriod())
				strText = ExpressionFormatter.periodAndComma(m_objAttrib.getPeriod(), m_objAttrib.getIsInsertComma(), strText);
		}

		m_strValue = strText;
		invalidate();
	}

	private boolean isZero(String strText)
	{
		try
		{
			// Commas are stripped first, so "0.00" and "0,000" count as zero. "" and other
			// non-numbers count as non-zero.
			return 0 == Double.parseDouble(strText.replace(",", "").trim());
		}
		catch (NumberFormatException e)
		{
			return false;
		}
	}

	@Override
	public String getValue()
	{
		return m_strValue;
	}

	@Override
	public void setScrollPosition(int nRow, int nCol)
	{
		// Row and column stay -1 until a scroll places this control.
		m_nRowIndex = nRow;
		m_nColIndex = nCol;
	}

	@Override
	public int getScrollRowPos()
	{
		return m_nRowIndex;
	}

	@Override
	public int getScrollColPos()
	{
		return m_nColIndex;
	}

	@Override
	public void hideSoftInputWindow()
	{
	}

	@Override
	public void onDrawReport(Paint paint, Canvas canvas, Rect rc)
	{
		// A report draws the same shape and text into the given rectangle instead of one sized
		// from the atom.
		drawItem(paint, canvas, rc);
	}

	/* ShapeControl */
	@Override
	public void resetBackgroundResource(Rect rcView)
	{
	}
}
