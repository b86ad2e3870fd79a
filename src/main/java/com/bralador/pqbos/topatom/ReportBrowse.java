/*
 * Places a report-style browse list on an Android layout and keeps it below its column header; the
 * list is a ReportBrowseofAtom held in m_wndBrowse. createControl builds m_wndBrowse, so it must
 * run before the layout, hit-test, drawing and visibility methods that use it. createWindowAtom
 * then adds the optional index scroll bar, the column header and the event listeners. moveControl
 * and isHitTestAtomRect push the list area down by the header height times its row count unless
 * the header is hidden. drawItem adds a gray one-pixel border when the border style is nonzero.
 */
package com.bralador.pqbos.topatom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.control.ColumnHeader;
import com.bralador.pqbos.topatom.control.ReportBrowseofAtom;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.lightGdi.Rectangle;
import com.bralador.pqcore.topapp.CArchiveX;

////////////////////////////////////////////////////////////////////////
// ReportBrowse class

public class ReportBrowse extends Browse implements ScrollType
{
	public		ReportBrowse() { super(); }

	// Implementation
	public void serialize(CArchiveX ar) throws PQSerializeException
	{ 
		super.serialize(ar);
	}

	protected View createControl(Context context)
	{
		m_wndBrowse = new ReportBrowseofAtom(context);
		m_wndBrowse.setLandStyle(getAttrib());
		m_wndBrowse.setLightJDoc(m_objDoc, m_nScrIndex);
		init();
		setAutoWrapHeaderControl();
		return m_wndBrowse;
	}

	public void moveControl(View wndAtom, Rectangle rcAtom)
	{
		// The header height is in scaled pixels, so it is multiplied by the header row count and
		// divided by GraphicLib.s_fScale to get atom units; for example, 30 px, 2 rows and scale
		// 1.5 give 40. Only the clone is moved, shortened, narrowed by one and shifted right by
		// one, so rcAtom is left unchanged.
		Rectangle rcClone = rcAtom.clone();
		int nHeaderHeight = m_wndBrowse.getHeaderColumnHeight();
		nHeaderHeight = (int)(nHeaderHeight * m_wndBrowse.getHeaderRowCount() / GraphicLib.s_fScale);
		if (m_objBrowseAttr.getIsHeaderHidden())
			nHeaderHeight = 0;

		rcClone.offset(0, nHeaderHeight);
		rcClone.setHeight(rcClone.getHeight() - nHeaderHeight);
		rcClone.setWidth(rcClone.getWidth() - 1);
		rcClone.offset(1, 0);
		super.moveControl(wndAtom, rcClone);
	}

	public void resetLayout(boolean bShowControl)
	{
		super.resetLayout(bShowControl);
		ReportBrowseAttrib objAttrib = (ReportBrowseAttrib)getAttrib();
		// A nonzero border style insets the rectangle by one pixel, the same inset
		// createWindowAtom uses, so the list stays inside the border drawn by drawItem.
		Rect rcView = GraphicLib.getScaleRect(getRect());
		if (objAttrib.getBorderStyle() != 0)
			rcView.inset(1, 1);
		m_wndBrowse.resetLayout(objAttrib, rcView);

		if (objAttrib.isAutoWrap()) {
			ColumnHeader columnHeader = m_wndBrowse.getColumnHeader();
			columnHeader.setColumnHeaderWidth(rcView.width());
		
			TableLayout listView = m_wndBrowse.getTableLayout();
			listView.setMinimumWidth(rcView.width()-1);
		}
	}

	@Override
	public boolean isHitTestAtomRect(Rect rcView, int nX, int nY)
	{
		// rcView is already in scaled pixels here, so the height is not divided by the scale. The
		// offset moves both edges down and the subtraction brings the bottom back, so only the top
		// moves down; rcView is changed in place.
		int nHeaderHeight = m_wndBrowse.getHeaderColumnHeight();

		nHeaderHeight *= m_wndBrowse.getHeaderRowCount();

		if (m_objBrowseAttr.getIsHeaderHidden())
			nHeaderHeight = 0;

		rcView.offset(0, nHeaderHeight);
		rcView.bottom -= nHeaderHeight;
		return super.isHitTestAtomRect(rcView, nX, nY);
	}

	public void createWindowAtom(Context context, ViewGroup rootLayout) 
	{
		super.createWindowAtom(context, rootLayout);

		Rect rcAtom = GraphicLib.getScaleRect(getRect());

		ReportBrowseAttrib objAttrib = (ReportBrowseAttrib)getAttrib();
		if (objAttrib.getBorderStyle() != 0)
			rcAtom.inset(1,1);		// 보더 그리기 위해서 안쪽으로 생성

		if (objAttrib.isVerticalLine())
			m_wndBrowse.setVerticalLine(true);

		if (objAttrib.isIndexScrollBar())
			m_wndBrowse.createIndexScrollBar(context, rootLayout, rcAtom);

		// With auto wrap, the header width is the full inset width and the table's minimum width
		// is one pixel less.
		m_wndBrowse.createColumnHeader(context, rootLayout, rcAtom, (BrowseAttrib)getAttrib());

		if (objAttrib.isAutoWrap()) {
			ColumnHeader columnHeader = m_wndBrowse.getColumnHeader();
			if (columnHeader != null) {
				columnHeader.setColumnHeaderWidth(rcAtom.width());
			}
			TableLayout listView = m_wndBrowse.getTableLayout();
			listView.setMinimumWidth(rcAtom.width()-1);
		}

		if (m_objBrowseAttr.getIsHeaderHidden()) {
			View objColumnHeader = m_wndBrowse.getColumnHeader();
			if (objColumnHeader != null)
				setVisibility(objColumnHeader, false);
		}
		setBrowseEventListener();
		setReportEventListener();

		m_wndBrowse.setBrowseEventListener(m_eventBrowseListener);
	}

	protected void setAutoWrapHeaderControl() {
		ReportBrowseAttrib objAttrib = (ReportBrowseAttrib)getAttrib();
		// Uses the scaled atom rectangle without the border inset, and stores the auto-wrap flag
		// through setAutoWrapStatus.
		Rect rcAtom = GraphicLib.getScaleRect(getRect());
		m_wndBrowse.setAutoWrapHeaderControl(objAttrib, rcAtom, objAttrib.isAutoWrap());

		setAutoWrapStatus(objAttrib.isAutoWrap());
	}

	public void drawItem(Paint paint, Canvas canvas)
	{
		super.drawItem(paint, canvas);

		ReportBrowseAttrib objAttrib = (ReportBrowseAttrib)getAttrib();

		// 보더가 있으면 테두리를 그린다.
		if (objAttrib.getBorderStyle() != 0)
		{
			Rect rc = GraphicLib.getScaleRect(getRect());
			// Growing the rectangle by one pixel to the right and down lets the stroke reach its
			// full edge; with a hidden header the top also moves up one pixel.
			rc.right++;
			rc.bottom++;

			if (m_objBrowseAttr.getIsHeaderHidden()) {
				rc.set(rc.left, rc.top-1, rc.right, rc.bottom);
			}

			paint.setColor(Color.GRAY);
			paint.setStyle(Paint.Style.STROKE);
	
			paint.setStrokeWidth(1);
			canvas.drawRect(rc, paint);
		}
	}

	public void setVisibility(boolean bShow)
	{
		// 메인뷰 SHOW
		if (m_wndBrowse != null)
			setVisibility(m_wndBrowse, bShow);

		// 컬럼헤더 SHOW
		View objColumnHeader = m_wndBrowse != null ? m_wndBrowse.getColumnHeader() : null;
		if (objColumnHeader != null) {
			// 컬럼헤더숨기기가 아니면 SHOW
			if (!m_objBrowseAttr.getIsHeaderHidden()) {
				setVisibility(objColumnHeader, bShow);
			}
		}
	}

	/**
	 * A plain containment test on the given rectangle, without the header offset that
	 * isHitTestAtomRect applies.
	 */
	public boolean     getScrollTypeRect(Rect rcView, int nX, int nY) {
		return rcView.contains(nX, nY);
	}
}
