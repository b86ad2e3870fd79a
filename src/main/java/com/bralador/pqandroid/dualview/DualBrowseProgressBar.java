/*
 * Builds a horizontal strip of spots, one for each data row of a report browse, that share the
 * screen width. Tapping a spot sends its row index to the activity's gotoBrowseItem, and
 * setCurrentSpotView highlights the spot for a given row.
 */
package com.bralador.pqandroid.dualview;

import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.bralador.pqbos.topatom.ReportBrowse;
import com.bralador.pqbos.topatom.control.BrowseofAtom;

public class DualBrowseProgressBar extends LinearLayout {

	private DualBrowseActivity		m_objActivity;
	private ReportBrowse	 		m_objBrowse;
	
	public DualBrowseProgressBar(DualBrowseActivity activity) {
		// The view uses the application context, while the activity is kept for its window width
		// and the navigation callback.
		super(activity.getApplicationContext());
		
		this.m_objActivity = activity;
	}
	
	/**
	 * Each call adds a new set of spots after any already present.
	 */
	public void createDualProgressBar(ReportBrowse objBrowse) {
		m_objBrowse = objBrowse;
		
		createDualSpotView();
	}
	
	protected void createDualSpotView() {
		BrowseofAtom wndBrowse = (BrowseofAtom)m_objBrowse.getAtomView();
		
		// Dual Bar에 Spot View 생성
		int nTotalCount = wndBrowse.getDataRowCount();
		if (nTotalCount > 0) {
			Window window = m_objActivity.getWindow();
			int nScreenWidth = window.getWindowManager().getDefaultDisplay().getWidth();
			
			// Width is shared out after reserving 190 px: an 800 px screen with 5 rows gives (800
			// - 190) / 5 = 122 px per spot, and integer division drops any remainder. The
			// row-count check keeps this from dividing by zero.
			int nPadding = 190;
			int nSpotWidth = nScreenWidth - nPadding;
			nSpotWidth = nSpotWidth / nTotalCount;
			for (int nIndex = 0; nIndex < nTotalCount; nIndex++) {
				createDualSpotView(nIndex, nSpotWidth);
			}
		}
	}
	
	protected void createDualSpotView(int nRowIndex, int nSpotWidth)
	{
		DualBrowseSpotView spotView = new DualBrowseSpotView(getContext());
		spotView.setRowIndex(nRowIndex);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(nSpotWidth, 5);	// height : 5px
		spotView.setLayoutParams(params);
		addView(spotView);
		
		// spot view 선택 이벤트
		spotView.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	        	DualBrowseSpotView selectView = (DualBrowseSpotView)v;
                m_objActivity.gotoBrowseItem(selectView.getRowIndex());
			}
	 	});
	}
	
	/**
	 * Every child is cast to DualBrowseSpotView, so only spots may be added; a row with no spot,
	 * such as -1, leaves every spot unfocused.
	 */
	public void setCurrentSpotView(int nSelectRow) {
		int nCount = getChildCount();
		for (int nIndex = 0; nIndex < nCount; ++nIndex) {
			DualBrowseSpotView spotView = (DualBrowseSpotView)this.getChildAt(nIndex);
			if (spotView.getRowIndex() == nSelectRow) {
				spotView.setFocus(true);
			} else {
				spotView.setFocus(false);
			}
		}
	}
}
