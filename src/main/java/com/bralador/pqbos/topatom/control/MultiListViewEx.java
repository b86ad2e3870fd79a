/*
 * Shows a list of MultiTableRow rows inside a vertical ScrollView, where a FrameLayout stacks a
 * horizontally scrolling TableLayout under a FixedScrollView built with this view. Each row in the
 * table is followed by a one-pixel spacer, so data row k is child 2k and its spacer is child 2k+1.
 * Every row lookup, insert and delete relies on that pairing. While m_nFixedColumn is above zero,
 * clearing and deleting rows is repeated on the FixedScrollView. A single focus row is kept in
 * m_focusRow, and a click highlights it only when the shared TouchStatus reports TOUCH_WAIT.
 */
package com.bralador.pqbos.topatom.control;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.bralador.pqandroid.R;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.model.status.TOUCH_STATUS;
import com.bralador.pqbos.model.status.TouchStatus;
import com.bralador.pqbos.topatom.utils.LayoutUtils;

public class MultiListViewEx extends ScrollView {
	
	/**
	 * Read in createTextView, so it affects only cells created after it is set. When true, cells
	 * are BrowseTextView instead of plain TextView.
	 */
	protected boolean m_bVerticalLine = false;
	protected FrameLayout m_scrollContainer = null;
	protected HorzScrollView m_horzScroll = null;
	protected FixedScrollView m_fixedScroll = null;
	protected TableLayout m_listView = null;
	protected MultiTableRow m_focusRow = null;
	protected int m_nFixedColumn = 1;
	/**
	 * Passed to each MultiTableRow as it is created. Rows already in the table keep the value they
	 * were built with.
	 */
	protected boolean m_bShowCheck;

	public MultiListViewEx(Context context) {
		super(context);
		initListViewEx(context);
	}

	/**
	 * The FixedScrollView is added to the FrameLayout after the horizontal scroller, so it is
	 * drawn on top of it. setFillViewport stretches the content to at least this view's height.
	 */
	protected void initListViewEx(Context context) {
		this.setSmoothScrollingEnabled(true);

		m_scrollContainer = createScrollContainer(context);
		m_fixedScroll = createFixedScrollView(context);
		m_horzScroll = createHorzScrollView(context);
		m_listView = createTableLayout(context);

		m_horzScroll.addView(m_listView);
		m_scrollContainer.addView(m_horzScroll);
		m_scrollContainer.addView(m_fixedScroll);
		addView(m_scrollContainer);
        setFillViewport(true);
	}
	
	protected HorzScrollView createHorzScrollView(Context context) {
		HorzScrollView horzScroll = new HorzScrollView(context);
		horzScroll.setHorizontalScrollBarEnabled(true);
		horzScroll.setHorizontalFadingEdgeEnabled(true);
		return horzScroll;
	}
	
	protected FrameLayout createScrollContainer(Context context) {
		FrameLayout frameLayout = new FrameLayout(context);
		LayoutUtils.Layout.WidthWrap_HeightWrap.applyViewGroupParams(frameLayout);
		return frameLayout;
	}
	
	protected FixedScrollView createFixedScrollView(Context context) {
		FixedScrollView fixedScroll = new FixedScrollView(context, this);
		return fixedScroll;
	}
	
	public TableLayout getTableLayout() {
		return m_listView;
	}
	
	protected TableLayout createTableLayout(Context context) {
		TableLayout layout = new TableLayout(context);
		LayoutUtils.Layout.WidthFill_HeightWrap.applyViewGroupParams(layout);
		layout.setBackgroundColor(Color.WHITE);
		return layout;
	}

	protected MultiTableRow createTableRow(Context context) {
		MultiTableRow objRow = new MultiTableRow(context);
		objRow.initMultiTableRow(context, m_bShowCheck);
		addRowEventListener(objRow);
		return objRow;
	}

	protected void addTableRow(MultiTableRow tableRow) {
		m_listView.addView(tableRow);
		View view = createSpacer(this.getContext());
		m_listView.addView(view);
	}
	
	/**
	 * Inserts the row at child 2*nIndex with its spacer right after it, which keeps rows and
	 * spacers paired. An index at or past the end appends instead. Example: with two rows (four
	 * children), nIndex 2 gives 4 >= 4 and goes to addTableRow(tableRow).
	 */
	protected void addTableRow(int nIndex, MultiTableRow tableRow) {
		if (nIndex*2 >= m_listView.getChildCount()) {
			addTableRow(tableRow);
		} else {
			m_listView.addView(tableRow, nIndex*2);
			View view = createSpacer(this.getContext());
			m_listView.addView(view, nIndex*2+1);
		}
	}

	protected View createSpacer(Context context) {
		View spacer = new View(context);
		spacer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,1));
		spacer.setBackgroundResource(android.R.drawable.title_bar_tall);
		return spacer;
	}
	
	protected void addRowEventListener(MultiTableRow objRow) {
		objRow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clicks are ignored unless the touch state is TOUCH_WAIT, so a touch in any other
				// state does not move the focus.
				if (TOUCH_STATUS.TOUCH_WAIT == TouchStatus.getTouchStatus()) {
					setRowBackground(v);
				}
			}
		});
	}
	
	/**
	 * Besides restoring its drawables, the old focus row also gets resetBackgroundColor.
	 */
	protected void setRowBackground(View v) {
	    if (m_focusRow != null) {
    		GraphicLib.setBackgroundDrawable(m_focusRow, R.drawable.mbiz_select_bg_press, R.drawable.mbiz_select_bg);
    		m_focusRow.resetBackgroundColor();
	    }
	    	
	    v.setBackgroundResource(R.drawable.mbiz_select_bg_press);
	    m_focusRow = (MultiTableRow)v;
	}
	
	/**
	 * Gives v back its own background colour, with or without a current focus row. Afterwards
	 * the focus moves to data row 1, not row 0.
	 */
	protected void setUnRowBackground(View v) {
	    if (m_focusRow != null) {
    		GraphicLib.setBackgroundDrawable(m_focusRow, R.drawable.mbiz_select_bg_press, R.drawable.mbiz_select_bg);
    		m_focusRow.resetBackgroundColor();
	    }
	    
	    v.setBackgroundColor(((MultiTableRow)v).getBackgroundColor());
	    m_focusRow = getMultiTableRow(1);
	}
	
	/**
	 * Marks v pressed and makes it the focus without restoring the previous focus row, so several
	 * rows can stay pressed at once. Only the last one is remembered.
	 */
	protected void setAllRowBackground(View v) {
		v.setBackgroundResource(R.drawable.mbiz_select_bg_press);
		m_focusRow = (MultiTableRow)v;
	}
	
	/**
	 * Slides v right from x 0 to its parent's width minus v's width minus the parent's side
	 * paddings. The slide lasts 1000 ms, starts after 300 ms and restarts forever. Example: a
	 * 500-pixel parent with 10-pixel paddings and a 100-pixel v gives nEndX 380. nType is always 0
	 * here, so the accelerate interpolator is the one used.
	 */
	public void onItemAnimation(View v) {
		int nType = 0;
		View target = v;
		View targetParent = (View) target.getParent();
		float nStartX = 0;
		float nEndX = targetParent.getWidth() - target.getWidth() - targetParent.getPaddingLeft() - targetParent.getPaddingRight();
		TranslateAnimation animation = new TranslateAnimation(nStartX, nEndX, 0, 0);
		animation.setDuration(1000);
		animation.setStartOffset(300);
		animation.setRepeatMode(Animation.RESTART);
		animation.setRepeatCount(TranslateAnimation.INFINITE);
		
		switch (nType) {
			case 0:
				animation.setInterpolator(AnimationUtils.loadInterpolator(getContext(), android.R.anim.accelerate_interpolator));
				break;
			case 1:
				animation.setInterpolator(AnimationUtils.loadInterpolator(getContext(), android.R.anim.decelerate_interpolator));
				break;
			case 2:
				animation.setInterpolator(AnimationUtils.loadInterpolator(getContext(), android.R.anim.accelerate_decelerate_interpolator));
				break;
			case 3:
				animation.setInterpolator(AnimationUtils.loadInterpolator(getContext(), android.R.anim.anticipate_interpolator));
				break;
			case 4:
				animation.setInterpolator(AnimationUtils.loadInterpolator(getContext(), android.R.anim.overshoot_interpolator));
				break;
			case 5:
				animation.setInterpolator(AnimationUtils.loadInterpolator(getContext(), android.R.anim.anticipate_overshoot_interpolator));
				break;
			case 6:
				animation.setInterpolator(AnimationUtils.loadInterpolator(getContext(), android.R.anim.bounce_interpolator));
				break;
		}
		
		target.startAnimation(animation);
	}
	
	public void clearListViewItem() {
		m_listView.removeAllViews();
		if (m_nFixedColumn > 0)	m_fixedScroll.clearListViewItem();
	}
	
	/**
	 * nIndex is a raw child index, not a data row index, and only that one child is removed. The
	 * fixed side is cleared completely whatever nIndex is.
	 */
	public void deleteTreeListView(int nIndex){
		if (-1 < nIndex && nIndex < m_listView.getChildCount()) {
			m_listView.removeViewAt(nIndex);
		}
		
		if (m_nFixedColumn > 0)	m_fixedScroll.clearListViewItem();
	}
	
	/**
	 * The spacer at 2n+1 is removed before the row at 2n so that the lower index still points at
	 * the row. Example: row 2 removes children 5 then 4. The fixed side gets the same two removals
	 * even when the bounds check fails, and the method returns true in every case.
	 */
	public boolean deleteRowData(int nRow) {
		if (-1 < nRow && nRow*2+1 < m_listView.getChildCount()) {
			m_listView.removeViewAt(nRow*2+1);
			m_listView.removeViewAt(nRow*2);
		}
		
		if (m_nFixedColumn > 0) {
			m_fixedScroll.removeViewItem(nRow*2+1);
			m_fixedScroll.removeViewItem(nRow*2);
		}
		
		return true;
	}
	
	protected TextView addListViewSubItem(MultiTableRow tableRow, String strValue) {
		return addListViewSubItem(tableRow, strValue, 0);
	}
	
	/**
	 * The value is trimmed, so strValue must not be null. nRowIndex is passed to the row to choose
	 * where the cell goes.
	 */
	protected TextView addListViewSubItem(MultiTableRow tableRow, String strValue, int nRowIndex) {
		TextView textView = createTextView(getContext());
		textView.setText(strValue.trim());
		tableRow.addSubItemView(textView, nRowIndex);
		return textView;
	}

	protected TextView createTextView(Context context) {
		TextView textView;
		
		if (m_bVerticalLine)	textView = new BrowseTextView(context);
		else					textView = new TextView(context);
		
		textView.setTextColor(Color.BLACK);
		textView.setTextSize(20);
		textView.setSingleLine(true);
		textView.setPadding(5, 2, 5, 2);
		return textView;
	}
	
	public int getFixedColumn() {
		return m_nFixedColumn;
	}

	public int getDataRowCount() {
		int nTableRow = m_listView.getChildCount();
		return nTableRow / 2;
	}
	
	/**
	 * Returns -1 when there is no focus row or it is not in the table; otherwise returns its child
	 * index halved.
	 */
	public int getSelectRowIndex() {
		int rowIndex = m_listView.indexOfChild(m_focusRow);
		
		if (rowIndex != -1) {
			int nRowIndex = m_listView.indexOfChild(m_focusRow)/2;
			rowIndex = nRowIndex;
		}
		
		return rowIndex;
	}
	
	public void setSelectRow(int nRow) {
		MultiTableRow tableRow = getMultiTableRow(nRow);
		
		if(tableRow != null) {
			setRowBackground(tableRow);
		}
	}
	
	public LinearLayout getFirstTableRowLayout(int nRow) {
		LinearLayout firstLinearLayout = null;
		nRow = nRow*2;
		
		if (nRow < m_listView.getChildCount()) {
			MultiTableRow tableRow = (MultiTableRow) m_listView.getChildAt(nRow);
			
			if (tableRow != null) {
				firstLinearLayout = tableRow.getFirstTableRowLayout();
			}
		}
		
		return firstLinearLayout;
	}
	
	/**
	 * Row k is read from child 2k. An index past the end gives null, and so does a negative one,
	 * since getChildAt returns null for it.
	 */
	public MultiTableRow getMultiTableRow(int nRow) {
		MultiTableRow tableRow = null;
		nRow = nRow*2;
		
		if (nRow < m_listView.getChildCount()) {
			tableRow = (MultiTableRow) m_listView.getChildAt(nRow);
		}
		
		return tableRow;
	}
	
	public LinearLayout getTableRowLayout(int nRow, int nRowIdex) {
		LinearLayout tableRowLayout = null;
		nRow = nRow*2;
		
		if (nRow < m_listView.getChildCount()) {
			MultiTableRow tableRow = (MultiTableRow) m_listView.getChildAt(nRow);
			
			if (tableRow != null) {
				tableRowLayout = tableRow.getTableRowLayout(nRowIdex);
			}
		}
		
		return tableRowLayout;
	}

	public TextView getListViewSubItem(int nRow, int nCol) {
		TextView textView = null;
		nRow = nRow*2;

		if (nRow < m_listView.getChildCount()) {
			MultiTableRow tableRow = (MultiTableRow) m_listView.getChildAt(nRow);

			if (tableRow != null) {
				textView = tableRow.getSubItemView(nCol);
			}
		}
		
		return textView;
	}
	
	public void setVerticalLine(boolean bVerticalLine) {
		m_bVerticalLine = bVerticalLine;
	}
	
	public boolean getVerticalLine() {
		return m_bVerticalLine;
	}
	
	/**
	 * Returns null when the row does not exist; otherwise returns whatever check button the row
	 * holds.
	 */
	protected ImageCheckButton getListViewCheckButton(int nRow) {
		ImageCheckButton checkButton = null;
		nRow = nRow*2;

		if (nRow < m_listView.getChildCount()) {
			MultiTableRow tableRow = (MultiTableRow) m_listView.getChildAt(nRow);

			if (tableRow != null) {
				checkButton = tableRow.getCheckButton();
			}
		}
		
		return checkButton;
	}
}
