/*
 * Hosts a child view that fills this FrameLayout and draws the element's line. Each onDraw sizes a
 * rectangle from the owning FreeLine's rect and the global scale factors, and drawItem draws the
 * diagonal from its top-left to its bottom-right corner with the pen picked by the attribute's pen
 * key. setLandStyle must be called before the first draw.
 */
package com.bralador.pqbos.topatom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.control.ShapeControl;
import com.bralador.pqbos.topatom.control.TouchControl;
import com.bralador.pqbos.topview.AtomView;
import com.bralador.pqcore.topapp.gdi.ObjectPen;

/**
 * 내부적으로 실제 보여지는 View 설명
 */

public class FreeLineofAtom extends FrameLayout implements TouchControl,ShapeControl{
	private FreeLine m_objAtom;	
	private DecorAttrib m_objAttrib;
	private View m_objView;
	
	public FreeLineofAtom(Context context, FreeLine objAtom) {
		super(context);
		m_objAtom = objAtom;
		
		createImageView(context);
	}
	
	/** 선을 그리는 View 생성 */
	public void createImageView(Context context){
		// Called from the constructor and again by FreeLine after removeAllViews; each call adds
		// one more child.
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		m_objView = new FreeLineView(context);
		this.addView(m_objView, params);
	}
	
	public void setLandStyle(Attrib objAttrib){
		// Any Attrib that is not a DecorAttrib throws ClassCastException here.
		m_objAttrib = (DecorAttrib)objAttrib;
	}
	
	public void drawItem(Paint paint, Canvas canvas, Rect rc) {

		int nPenKey = m_objAttrib.getPenKey();
		ObjectPen objPen = m_objAttrib.getPen(nPenKey);
		GraphicLib.setPenStyle(paint, objPen);
		
		RectF rcf = new RectF(rc);
		canvas.drawLine(rcf.left, rcf.top, rcf.right, rcf.bottom, paint);
	}
	
	private class FreeLineView extends AtomView {
		public FreeLineView(Context context) {
			super(context);
		}
		
		@Override
		public void onDraw(Canvas canvas) {
			super.onDraw(canvas, m_objAtom);

			Paint paint = new Paint();
			paint.setAntiAlias(true);
			
			Rect rcRect = new Rect();
			
			int nLeft = 0;
			int nTop = 0;
			// The -1 trims one pixel: a width of 100 at scale 1.5 gives (int)150.0 - 1 = 149.
			int nRight = (int) (m_objAtom.getRect().getWidth() * GraphicLib.s_fScale) - 1;
			int nBotttom = (int) (m_objAtom.getRect().getHeight() * GraphicLib.s_fScaleY) - 1;
			rcRect.set(nLeft, nTop, nRight, nBotttom);
			drawItem(paint, canvas, rcRect);
		}
	}

	@Override
	public String getValue() {
		// The interface members from here on are no-ops; they report null or 0 and store nothing.
		return null;
	}

	@Override
	public void setValue(String strValue) {
	}

	@Override
	public void resetBackgroundResource(Rect rcView) {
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
	public void onDrawReport(Paint paint, Canvas canvas, Rect rect) {
	}

	@Override
	public void invalidate() {
		// Overrides FrameLayout's invalidate without calling super, so only the inner line view is
		// redrawn.
		m_objView.invalidate();
	}
}
