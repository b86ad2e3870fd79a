/*
 * Shows a list that scrolls both ways and builds one row for each call to addListViewItem. Each
 * row gets a gray bullet image and one TextView per value, and is followed by a one-pixel spacer
 * in the same TableLayout. Because of that spacer, data row k sits at child index 2k, so every
 * index lookup here multiplies or divides by two. Clicking a row, or calling nextItemRow or
 * prevItemRow, moves the single highlighted row kept in m_focusRow. Scrolling to within 30 pixels
 * of the bottom sends a popup event to the registered listener.
 */
package com.bralador.pqbos.topatom.control;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.bralador.pqandroid.R;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.model.event.PopupEvent;
import com.bralador.pqbos.model.event.PopupEventListener;
import com.bralador.pqbos.topatom.utils.LayoutUtils;
import com.bralador.pqcore.library.TypeX;

public class ListViewEx extends ScrollView {
	
	protected HorzScrollView m_horzScroll = null;
	protected TableLayout m_listView = null;
	protected Drawable m_objBulletDrawable = null;
	protected TableRow m_focusRow = null;
	protected PopupEventListener m_objPopupEvent = null;

	public ListViewEx(Context context) {
		super(context);
		initListViewEx(context);
	}

	/**
	 * ScrollView takes only one direct child, so the table is nested inside a HorzScrollView and
	 * only that view is added here. The bullet drawable is loaded once, and the same object is
	 * handed to every row's bullet.
	 */
	protected void initListViewEx(Context context) {
		this.setSmoothScrollingEnabled(true);
		m_objBulletDrawable = getResources().getDrawable(R.drawable.mbiz_bullet_7px_gray);

		m_horzScroll = createHorzScrollView(context);
		m_listView = createTableLayout(context);
		m_horzScroll.setPadding(1, 1, 1, 1);
		m_horzScroll.addView(m_listView);
		addView(m_horzScroll);
	}

	protected HorzScrollView createHorzScrollView(Context context) {
		HorzScrollView horzScroll = new HorzScrollView(context);
		LayoutUtils.Layout.WidthFill_HeightWrap.applyViewGroupParams(horzScroll);
		return horzScroll;
	}
	
	public TableLayout getTableLayout() {
		return m_listView;
	}

	protected TableLayout createTableLayout(Context context) {
		TableLayout layout = new TableLayout(context);
		LayoutUtils.Layout.WidthFill_HeightWrap.applyViewGroupParams(layout);
		layout.setBackgroundColor(Color.WHITE);
		layout.setMinimumWidth(450);
		return layout;
	}

	protected TableRow createTableRow(Context activity) {
		TableRow tableRow = new TableRow(activity);
		tableRow.setGravity(Gravity.CENTER_VERTICAL);
		addRowEventListener(tableRow);
		GraphicLib.setBackgroundDrawable(tableRow, R.drawable.mbiz_select_bg_press, R.drawable.mbiz_select_bg);
		return tableRow;
	}

	/**
	 * Every data row must go through here so that a spacer follows it. nextItemRow,
	 * getDataRowCount and getListViewSubItem all expect rows at even child indexes.
	 */
	protected void addTableRow(TableRow tableRow) {
		m_listView.addView(tableRow);
		addSpacer();
	}
	
	protected void addSpacer() {
		View view = createSpacer(getContext());
		m_listView.addView(view);
	}
	
	protected View createSpacer(Context activity) {
		View spacer = new View(activity);
		spacer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,1));
		spacer.setBackgroundResource(android.R.drawable.title_bar_tall);
		return spacer;
	}

	protected ImageView createBulletImageView(Drawable objDrawable) {
		ImageView imageView = new ImageView(getContext());
		imageView.setBackgroundDrawable(objDrawable);
		return imageView;
	}

	/**
	 * Values become strings through TypeX and are placed after the bullet, so value i is child i+1
	 * of the row. An arFieldShow entry of 1 hides that column (GONE). Any other entry, a missing
	 * entry or a null array shows it. Example: values {a,b,c} with arFieldShow {0,1} show a and c
	 * and hide b.
	 */
	public void addListViewItem(Object[] arValues, int[] arFieldShow) {
		TableRow tableRow = createTableRow(getContext());
		ImageView imageView = createBulletImageView(m_objBulletDrawable);
		tableRow.addView(imageView);
		
		for (int i = 0; i < arValues.length; i++) {
			String strValue = TypeX.toString(arValues[i]);
			if (arFieldShow != null && i < arFieldShow.length && 1 == arFieldShow[i])
				addListViewSubItem(tableRow, strValue, false);
			else
				addListViewSubItem(tableRow, strValue, true);
		}
		addTableRow(tableRow);
	}
	
	protected void addRowEventListener(TableRow objRow) {
		objRow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setRowBackground(v);
			}
		});
	}
	
	/**
	 * Restores the old focus row's backgrounds before marking v pressed, so at most one row looks
	 * selected. v must be a TableRow.
	 */
	protected void setRowBackground(View v) {
	    if (m_focusRow != null) {
	    	GraphicLib.setBackgroundDrawable(m_focusRow, R.drawable.mbiz_select_bg_press, R.drawable.mbiz_select_bg);
	    }
	    	
	    v.setBackgroundResource(R.drawable.mbiz_select_bg_press);
	    m_focusRow = (TableRow)v;
	}

	public void clearListViewItem() {
		m_listView.removeAllViews();
	}

	public void nextItemRow() {
		int nRowCount = getDataRowCount();
		int nSelectRow = getSelectRowIndex();
		
		// each data row is followed by a spacer view
		if (nSelectRow + 1 < nRowCount) {
			TableRow tableRow = (TableRow) m_listView.getChildAt((nSelectRow + 1) * 2);
	    	setRowBackground(tableRow);
		}
    }
	
	public void prevItemRow() {
		int nSelectRow = getSelectRowIndex();
		
		if (nSelectRow - 1 >= 0) {
			TableRow tableRow = (TableRow) m_listView.getChildAt((nSelectRow - 1) * 2);
	    	setRowBackground(tableRow);
		}
    }

	protected TextView addListViewSubItem(TableRow tableRow, String strValue, boolean bVisible) {
		TextView textView = createTextView(getContext());
		textView.setText(strValue);
		textView.setVisibility(bVisible? View.VISIBLE : View.GONE);
		tableRow.addView(textView);
		return textView;
	}

	protected TextView createTextView(Context context) {
		TextView textView = new TextView(context);
		textView.setTextColor(Color.argb(255, 51, 51, 51));
		textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, GraphicLib.isGalTab() ? 24 : 16);
		textView.setPadding(10, 6, 10, 6);
		return textView;
	}

	public int getDataRowCount() {
		int nTableRow = m_listView.getChildCount();
		return nTableRow / 2;
	}
	
	/**
	 * With no focus row, indexOfChild gives -1, and -1/2 truncates to 0. The result is then 0, the
	 * same as when the first row is focused.
	 */
	public int getSelectRowIndex() {
		int nRowIndex = m_listView.indexOfChild(m_focusRow)/2;
		return nRowIndex;
	}
	
	/**
	 * nCol counts only value columns: the bullet at child 0 is skipped by reading child nCol+1,
	 * and row k is read from child 2k.
	 */
	public TextView getListViewSubItem(int nRow, int nCol) {
		TextView textView = null;
		nRow = nRow*2;
		
		if (nRow < m_listView.getChildCount()) {
			TableRow tableRow = (TableRow) m_listView.getChildAt(nRow);
			
			if (tableRow != null && nCol < tableRow.getChildCount()) {
				textView = (TextView) tableRow.getChildAt(nCol + 1);
			}
		}
		
		return textView;
	}

	/**
	 * Collects the text of every child after the bullet in the focused row, hidden columns
	 * included, in column order. Returns null when there is no focus row or the row holds only the
	 * bullet.
	 */
	public String[] getFocusItemText() {
		if (m_focusRow != null) {
			int nCount = m_focusRow.getChildCount();
			
			if (1 < nCount) {
				String[] ss = new String[nCount - 1];
				
			    for (int i = 0; i < nCount - 1; i++) {
			    	TextView objTextView = (TextView)m_focusRow.getChildAt(i + 1);
			    	ss[i] = (String) objTextView.getText();
			    }
			    
			    return ss;
			}
		} 
		
		return null;
	}
	
	public void setPopupEventListener(PopupEventListener objListener) {
		m_objPopupEvent = objListener;
	}

	@Override
	public void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// nHeight is the furthest the list can scroll. Example: a 1000-pixel table in a 400-pixel
		// view gives 600, so at t=575 the gap of 25 is under 30 and a type 4 event carrying t is
		// sent. The event fires on each scroll change inside that band, and never when the table
		// fits the view.
		int nHeight = m_listView.getHeight() - this.getHeight();
		if (nHeight > 0 && nHeight - t < 30 && m_objPopupEvent != null)
			m_objPopupEvent.popupEventOccured(new PopupEvent(this, 4, t, null));
	}
}
