/*
 * A fixed header cell that shows its value as white, ellipsized, non-focusable text. When drawing
 * is enabled, it paints a sort arrow at its right edge: setOrderBy value 1 shows ascending, -1
 * shows descending, and any other value shows none. A long press then reports the cell's column
 * index to the grid listener as event type 5. The merge flags and merge point are only stored here
 * for other code to set and read.
 */
package com.bralador.pqbos.topatom.control.grid;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.bralador.pqandroid.R;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.model.event.GridEvent;
import com.bralador.pqbos.model.event.GridEventListener;
import com.bralador.pqbos.topatom.control.DBGridExofAtom;

public class GridFixedCell extends EditText implements GridCell {
	protected String m_strValue = "";

	private boolean m_bMerged = false;
	private boolean m_bStartMerged = false;
	/**
	 * Setter and getter pass this Point by reference, so a caller changing the object changes the
	 * stored position.
	 */
	private Point m_ptMergePosition = new Point(0, 0);
	private boolean m_bColMerged = false;
	private boolean m_bColMergeStart = false; // 컬럼 머지의 시작 지점을 표시하기
												// 위해

	protected Activity m_objActivity;
	protected DBGridExofAtom m_wndGrid;
	protected Bitmap m_objBitmapAsc = null;
	protected Bitmap m_objBitmapDesc = null;
	protected boolean m_bonDrawEable = false;
	protected int m_nOrderBy = 0;
	protected GridEventListener m_eventGrid;

	public GridFixedCell(Context context, GridEventListener eventGrid, boolean bonDrawEable) {
		super(context);

		m_bonDrawEable = bonDrawEable;
		GraphicLib.setBackgroundDrawable(this,
				R.drawable.column_title_on, R.drawable.column_title);
		setSingleLine(true);
		setFocusable(false);
		setPadding(5, 0, 0, 0);
		setTextColor(Color.WHITE);
		setTextSize(20);
		setGravity(android.view.Gravity.CENTER_VERTICAL);
		setEllipsize(TextUtils.TruncateAt.END);

		// Both arrow bitmaps are decoded at construction, even when drawing is disabled.
		m_objBitmapAsc = BitmapFactory.decodeResource(getResources(),
				R.drawable.column_sort_asc);
		m_objBitmapDesc = BitmapFactory.decodeResource(getResources(),
				R.drawable.column_sort_desc);
		m_eventGrid = eventGrid;
		setEventListener(m_eventGrid);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (m_bonDrawEable) {
			drawOrderByIcon(canvas);
		}
	}

	/**
	 * Does not invalidate the view, so a new order shows on the next draw.
	 */
	public void setOrderBy(int nOrderBy) {
		m_nOrderBy = nOrderBy;
	}

	/**
	 * The icon rect takes the ascending bitmap's size, and the descending bitmap is drawn into the
	 * same rect. With a 200x40 cell and a 16x16 bitmap, the rect moves to left 200-16-5 = 179 and
	 * top (40-16)/2 = 12.
	 */
	protected void drawOrderByIcon(Canvas canvas) {
		int nWidth = this.getWidth();
		int nHeight = this.getHeight();
		// Draw sort order icon
		Rect rcImage = new Rect(0, 0, m_objBitmapAsc.getWidth(),
				m_objBitmapAsc.getHeight());
		rcImage.offset(nWidth - m_objBitmapAsc.getWidth() - 5,
				(nHeight - rcImage.height()) / 2);
		switch (m_nOrderBy) {
		case 1:
			GraphicLib.drawImageRect(null, canvas, m_objBitmapAsc, rcImage);
			break;
		case -1:
			GraphicLib.drawImageRect(null, canvas, m_objBitmapDesc, rcImage);
			break;
		}
	}

	private void setEventListener(GridEventListener objEvent) {
		this.setOnLongClickListener(new OnLongClickListener() {
			public boolean onLongClick(View arg0) {
				longClickProc(arg0);
				return true;
			}
		});
	}

	@Override
	public void setCellVisibility(int nView)
	{
		setVisibility(nView);
	}

	private void longClickProc(View view) {
		// The column index is this cell's position among its parent's children.
		int nCol = ((ViewGroup) view.getParent()).indexOfChild(view);
		// Exceptions thrown by the listener are swallowed here.
		try {
			if (m_bonDrawEable) {
				m_eventGrid.gridEventOccured(new GridEvent(view, 5, nCol, null));
			}
		} catch (Exception e) {
		}
	}

	public boolean getMerged() {
		return m_bMerged;
	}

	public void setMerged(boolean bMerged) {
		m_bMerged = bMerged;
	}

	public boolean getStartMerged() {
		return m_bStartMerged;
	}

	public void setStartMerged(boolean bMerged) {
		m_bStartMerged = bMerged;
	}

	public Point getMergePosition() {
		return m_ptMergePosition;
	}

	public void setMergePosition(Point ptPosition) {
		m_ptMergePosition = ptPosition;
	}

	public boolean getColMergeStart() {
		return m_bColMergeStart;
	}

	public void setColMergeStart(boolean bMerged) {
		m_bColMergeStart = bMerged;
	}

	public boolean getColMerged() {
		return m_bColMerged;
	}

	public void setColMerged(boolean bMerged) {
		m_bColMerged = bMerged;
	}

	public String getValue() {
		return m_strValue;
	}

	public void setValue(String strValue) {
		m_strValue = strValue;
		setText(strValue);
	}

	public void setOptionList(String[] arMemoryData, String strKey) {
		// dummy
	}

	@Override
	public void resetLayout(Rect rcView) {
		// dummy
	}

	@Override
	public void setLinkMovement(boolean bLink) {
		// dummy
	}
}
