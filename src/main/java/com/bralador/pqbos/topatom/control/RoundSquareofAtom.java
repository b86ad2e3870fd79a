/*
 * A FrameLayout that hosts a full-size inner AtomView, which draws a rounded rectangle for a
 * RoundSquare atom. The constructor stores the atom and adds the inner view. setLandStyle must
 * supply the RoundSquareAttrib before the first draw, because drawItem reads it on every pass.
 * Each draw fills with the brush and strokes with the pen when enabled, then draws the title,
 * either through a text animation or as static multi-line text. Of the value and scroll methods,
 * getValue returns null, the two position getters return 0, and the others do nothing.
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
import com.bralador.pqbos.topatom.RoundSquare;
import com.bralador.pqbos.topatom.RoundSquareAttrib;
import com.bralador.pqbos.topview.AtomView;
import com.bralador.pqcore.topapp.gdi.ObjectBrush;
import com.bralador.pqcore.topapp.gdi.ObjectFont;
import com.bralador.pqcore.topapp.gdi.ObjectPen;

public class RoundSquareofAtom extends FrameLayout implements TouchControl, ShapeControl
{
    private Context m_objContext;
    private RoundSquare m_objAtom;
	private View m_objView;
	private RoundSquareAttrib m_objAttrib;

    public RoundSquareofAtom(Context context, RoundSquare objAtom)
    {
        super(context);

        m_objContext = context;
	    m_objAtom = objAtom;

        createImageView(context);
    }

	public void createImageView(Context context)
	{
		// FILL_PARENT in both directions makes the drawing view cover the whole frame.
		ViewGroup.LayoutParams frameParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		m_objView = new RoundSquareView(context);
        addView(m_objView, frameParam);
	}

    public void setLandStyle(Attrib objAttrrib)
	{
        RoundSquareAttrib objRoundSquareAttrib = (RoundSquareAttrib)objAttrrib;
	    m_objAttrib = objRoundSquareAttrib;
    }

    public void controlInvalidate()
    {
        m_objView.invalidate();
    }

    /**
     * As an inner class, it reads the outer control's atom and attributes directly, so redrawing
     * it through controlInvalidate uses whatever those fields hold at that moment.
     */
    private class RoundSquareView extends AtomView
    {
        public RoundSquareView(Context context)
        {
            super(context);
        }

        public void onDraw(Canvas gc)
        {
            super.onDraw(gc, m_objAtom);

	        Paint pen = new Paint();
	        pen.setAntiAlias(true);
		    Rect rcRect = new Rect();
	        int rcLeft =0;
	        int rcTop = 0;
	        // The drawing size comes from the atom rectangle scaled by GraphicLib's X and Y
	        // factors, minus 1 so the far edges are inside the view. For example, a width of 100
	        // at a scale of 1.5 gives a right edge of 149.
	        int rcRight = (int)(m_objAtom.getRect().getWidth()*GraphicLib.s_fScale)-1;
	        int rcBottom = (int)(m_objAtom.getRect().getHeight()*GraphicLib.s_fScaleY)-1;
	        rcRect.set(rcLeft, rcTop, rcRight, rcBottom);
	        
	        drawItem(pen, gc, rcRect);
        }
    }

    /**
     * One Paint is restyled for each step, so the fill, outline and text are drawn in that order,
     * each over the one before.
     */
    public void drawItem(Paint pen, Canvas canvas, Rect rc)
    {
	    RectF rcItem = null;

	    if (m_objAttrib.isBrushFill())
	    {
		    int nKey = m_objAttrib.getBrushKey();
		    ObjectBrush br = m_objAttrib.getBrush(nKey);
		    GraphicLib.setBrushStyle(pen, br);
		    rcItem = new RectF(rc);
		    // The atom's arc size gives the corner radii: its width is the horizontal radius and
		    // its height is the vertical one.
		    canvas.drawRoundRect(rcItem, m_objAtom.getArcSize().getWidth(), m_objAtom.getArcSize().getHeight(), pen);
	    }

	    if (m_objAttrib.isPenFill())
	    {
		    int nKey = m_objAttrib.getPenKey();
		    ObjectPen pn = m_objAttrib.getPen(nKey);
		    GraphicLib.setPenStyle(pen, pn);
		    rcItem = new RectF(rc);
		    canvas.drawRoundRect(rcItem, m_objAtom.getArcSize().getWidth(), m_objAtom.getArcSize().getHeight(), pen);
	    }

	    int nKey = m_objAttrib.getFontKey();
	    ObjectFont ft = m_objAttrib.getFont(nKey);
	    GraphicLib.setFontStyle(pen, ft);

	    int alignX = m_objAttrib.getAlign();
	    int alignY = m_objAttrib.getLineAlign();
	    String strText = m_objAttrib.getTitle();

	    // animation이 있을 경우
	    if (m_objAtom.doAnimation() && m_objAtom.getAnimation() != null)
	    {
		    SmartBookAnimation objAni = m_objAtom.getAnimation();
		    if (objAni instanceof TextTypingAnimation)
		    {
			    TextTypingAnimation objTextTyping = (TextTypingAnimation)objAni;
			    objTextTyping.playAnimation(pen, canvas, strText, rc, alignX, alignY);
			    // The typing animation draws the text itself, so returning here skips the static
			    // text draw.
			    return;
		    }
		    else if (objAni instanceof TextWaveAnimation)
		    {
			    TextWaveAnimation objTextWave = (TextWaveAnimation)objAni;
			    // The wave animation draws only until it is done; after that, control falls
			    // through and the text is drawn statically.
			    if (!objTextWave.isDone())
			    {
				    objTextWave.playAnimation(pen, canvas, strText, rc, alignX, alignY);
				    return;
			    }
		    }
	    }
	    GraphicLib.drawMultiLineInputText(pen, canvas, strText, rc, alignX, alignY);
    }

	/* ShapeControl */
	public void setValue(String strValue) {
	}

	public String getValue() {
		return null;
	}

	public void setScrollPosition(int nRow, int nCol) {}
	public int getScrollRowPos() { return 0; }
	public int getScrollColPos() { return 0; }
	public void hideSoftInputWindow() {}
	public void resetBackgroundResource(Rect rc) {}
	public void onDrawReport(Paint pen, Canvas canvas, Rect rc) {}
}
