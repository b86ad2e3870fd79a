/*
 * Shows a horizontal determinate progress bar styled from a ProgressAttrib, with the title and a
 * percent string centered over the bar. setLandStyle must run before drawing, because
 * getSolidColor and onDraw read the stored attribute. setPercent supplies the text placed before
 * the percent sign.
 */
package com.bralador.pqbos.topatom.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.widget.ProgressBar;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.ProgressAttrib;
import com.bralador.pqcore.topapp.gdi.ObjectBrush;
import com.bralador.pqcore.topapp.gdi.ObjectFont;

public class ProgressofAtom extends ProgressBar {
	
	private ProgressAttrib m_objProgressAttr;
	private String m_strPercent;

	public ProgressofAtom(Context context) {
		super(context, null, android.R.attr.progressBarStyleHorizontal);
		setIndeterminate(false);
	}
	
	public void setLandStyle(Attrib objAttrib) {
		m_objProgressAttr = (ProgressAttrib)objAttrib;
		ObjectBrush objBrush = objAttrib.getBrush(objAttrib.getBrushKey());
			
		setBackgroundColor(objBrush.getColor().getRGB());
		// Shifts the range to start at zero. For example, a minimum of 20 and a maximum of 120
		// give a max of 100, and getValueDiff becomes the progress within that range.
		setMax(m_objProgressAttr.getMaxValue() - m_objProgressAttr.getMinValue());
		setProgress(m_objProgressAttr.getValueDiff());
	}
	
	@Override
	public int getSolidColor() {
		ObjectBrush objBrush = m_objProgressAttr.getBrush(m_objProgressAttr.getBrushKey());
		return objBrush.getColor().getRGB();
	}
	
	//Draw Item
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		Paint objPaint = new Paint();
		int nFontKey = m_objProgressAttr.getFontKey();
		ObjectFont objFont = m_objProgressAttr.getFont(nFontKey);
		GraphicLib.setFontStyle(objPaint, objFont);
		String strView = m_objProgressAttr.getTitle() + " " + m_strPercent + "%";
		Rect rcBounds = new Rect();
		objPaint.getTextBounds(strView, 0, strView.length(), rcBounds);
		// Centers the text horizontally by half its measured width. The baseline sits a quarter of
		// the text height below the vertical middle so the glyphs appear roughly centered.
		int nLeft = this.getWidth()/2 - rcBounds.width()/2;
		int nTop = this.getHeight()/2 + rcBounds.height()/4;
		objPaint.setStyle(Paint.Style.FILL);
		objPaint.setAntiAlias(true);
		canvas.drawText(strView, 0, strView.length(), nLeft, nTop, objPaint);
	}

	public void setPercent(String strPercent) {
		m_strPercent = strPercent;
	}
	
}
