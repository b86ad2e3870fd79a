/*
 * Provides a horizontally scrolling column header for a browse grid, with one or more header rows
 * stacked vertically inside a centered wrapper. addColumnItem adds columns to a row and creates
 * rows on demand. addFixedColumnItem adds them to a separate fixed header that is built here but
 * not attached to this view, so the caller places it via getFixedHeader. Clicks, double clicks and
 * long clicks on any column are reported to the browse listener with the column index. Every
 * horizontal scroll change is reported to the scroll listener.
 */
package com.bralador.pqbos.topatom.control;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.bralador.pqbos.model.ScrollEvent;
import com.bralador.pqbos.model.ScrollEventListener;
import com.bralador.pqbos.model.event.BrowseEvent;
import com.bralador.pqbos.model.event.BrowseEventListener;
import com.bralador.pqbos.topatom.utils.LayoutUtils;

public class ColumnHeader extends HorizontalScrollView {

	protected ScrollEventListener   m_eventScroll;
	protected BrowseEventListener   m_eventBrowse;
	protected LinearLayout          m_fixedHeader;
	protected LinearLayout          m_headerContainer;
	
	public ColumnHeader(Context context) {
		super(context);

		initColumnHeader(context);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);

		// Every scroll change, however small, sends an event of type 1 tagged with the string
		// columnHeader. Nothing is sent until a listener is set.
		if( m_eventScroll != null ) {
			ScrollEvent scrollEvent = new ScrollEvent("columnHeader");
			scrollEvent.setEventType(1);
			m_eventScroll.scrollEventOccured(scrollEvent);
		}
	}

	public void setScrollEventListener(ScrollEventListener eventListener) {
		m_eventScroll = eventListener;
	}

	public void setBrowseEventListener(BrowseEventListener eventListener) {
		m_eventBrowse = eventListener;
	}

	protected void initColumnHeader(Context context) {

		setHorizontalScrollBarEnabled(false);
		setHorizontalFadingEdgeEnabled(false);
		setSmoothScrollingEnabled(true);

		// create fixed header for trailer area
		m_fixedHeader = createFixedHeader(context);

		LinearLayout layoutCheck = new LinearLayout(context);
		layoutCheck.setOrientation(LinearLayout.HORIZONTAL);
		layoutCheck.setGravity( Gravity.CENTER );
		layoutCheck.setPadding(0,0,0,0);

		m_headerContainer = new LinearLayout(context);
		m_headerContainer.setOrientation(LinearLayout.VERTICAL);
		m_headerContainer.setPadding(0, 0, 0, 0);
		LayoutUtils.Layout.WidthFill_HeightWrap.applyLinearLayoutParams(m_headerContainer);

		// HorizontalScrollView accepts a single direct child, so all header rows live inside this
		// one wrapper.
		layoutCheck.addView(m_headerContainer);
		addView(layoutCheck);
	}

	public LinearLayout getFirstHeaderControl() {
		return getHeaderControl( 0 );
	}

	public LinearLayout getFixedHeader() {
		return m_fixedHeader;
	}

	public int getHeaderViewCount() {
		int nCount = m_headerContainer.getChildCount();
		return nCount;
	}

	public LinearLayout getHeaderControl(int nRowIndex) {

		LinearLayout headerControl = null;
		// An index past the end appends exactly one new row and returns it. With two rows present,
		// a request for row 5 yields a row placed at position 2, so row indices stay aligned only
		// when callers add rows in order.
		if( nRowIndex < m_headerContainer.getChildCount() ) {
			headerControl = (LinearLayout) m_headerContainer.getChildAt(nRowIndex);
		}
		else {
			headerControl = createHeaderControl( getContext() );
			m_headerContainer.addView( headerControl );
		}

		return headerControl;
	}

	protected LinearLayout createHeaderControl(Context context) {

		LinearLayout layout = new LinearLayout(context);
		LayoutUtils.Layout.WidthFill_HeightWrap.applyLinearLayoutParams(layout);

		return layout;
	}

	protected FrameLayout createScrollContainer(Context context) {

		FrameLayout frameLayout = new FrameLayout(context);
		LayoutUtils.Layout.WidthWrap_HeightWrap.applyViewGroupParams(frameLayout);

		return frameLayout;
	}

	protected LinearLayout createFixedHeader(Context context) {

		LinearLayout fixedHeader = new LinearLayout(context);
		LayoutUtils.Layout.WidthWrap_HeightWrap.applyLinearLayoutParams(fixedHeader);

		return fixedHeader;
	}

	protected ColumnItemView createColumnItem(Context context) {
		
		ColumnItemView column = new ColumnItemView(context);
		
		return column;
	}

	public ColumnItemView addColumnItem(String strColumnTitle, int nRowIndex, final int nColumnIndex) {
		ColumnItemView column = createColumnItem(getContext());
		column.setText(strColumnTitle);
		column.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (m_eventBrowse != null) {
					// A click within the double-click window sends event 6 without refreshing the
					// click time, so a third quick click also counts as a double click. Otherwise
					// the time is recorded and event 1 is sent.
					if (((ColumnItemView) v).isDoubleClick()) {
						m_eventBrowse.browseEventOccured(new BrowseEvent(v, 6, nColumnIndex, null));
					} else {
						// set last click time
						((ColumnItemView) v).setClickTime();
						m_eventBrowse.browseEventOccured(new BrowseEvent(v, 1, nColumnIndex, null));
					}
				}
			}
		});
		column.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (m_eventBrowse != null) {
					m_eventBrowse.browseEventOccured(new BrowseEvent(v, 5, nColumnIndex, null));
				}
				// Returning false leaves the long click unconsumed, so the regular click handling
				// may still follow.
				return false;
			}
		});
		
		LinearLayout headerControl = getHeaderControl(nRowIndex);
		headerControl.addView(column);
		
		return column;
	}
	
	/**
	 * Uses the same event scheme as addColumnItem, but the column always goes into the fixed
	 * header, so nRowIndex is not used here.
	 */
	public ColumnItemView addFixedColumnItem(String strColumnTitle, int nRowIndex, final int nColumnIndex) {
		ColumnItemView column = createColumnItem( getContext() );
		column.setText(strColumnTitle);
		column.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if( m_eventBrowse != null ) {
					if( ((ColumnItemView) v).isDoubleClick() ) {
						m_eventBrowse.browseEventOccured( new BrowseEvent(v, 6, nColumnIndex, null) );
					} else {
						// set last click time
				    	((ColumnItemView) v).setClickTime();
						m_eventBrowse.browseEventOccured( new BrowseEvent(v, 1, nColumnIndex, null) );
					}
				}
			}
		});
		column.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if( m_eventBrowse != null ) {
					m_eventBrowse.browseEventOccured( new BrowseEvent(v, 5, nColumnIndex, null) );
				}
				return false;
			}
		});

		m_fixedHeader.addView(column);
		
		return column;
	}
	
	public int getColumnCount() {
		
		// Sums the children of every header row, so rows of 3 and 2 columns give 5.
		int nAccureIndex = 0;
		
		for( int nRowIndex = 0; nRowIndex < m_headerContainer.getChildCount(); ++nRowIndex ) {
			
			LinearLayout headerControl = (LinearLayout) m_headerContainer.getChildAt(nRowIndex);
			nAccureIndex += headerControl.getChildCount();
		}
		
		return nAccureIndex;
	}
	
	public ColumnItemView getColumnItem(int nColumn) {
		
		// Columns are numbered across rows in order. With rows of 3 and 2 columns, index 4 returns
		// the second column of the second row, and an index of 5 or more returns null.
		int nAccureIndex = 0;
		
		for( int nRowIndex = 0; nRowIndex < m_headerContainer.getChildCount(); ++nRowIndex ) {
			
			LinearLayout headerControl = (LinearLayout) m_headerContainer.getChildAt(nRowIndex);
			for( int nColumnIndex = 0; nColumnIndex < headerControl.getChildCount(); ++nColumnIndex ) {
				if( nAccureIndex == nColumn )
					return (ColumnItemView) headerControl.getChildAt(nColumnIndex); 
				
				++nAccureIndex;
			}
		}
		
		return null;
	}
	
	public ColumnItemView getFixedColumnItem(int nColumn) {
		// Unlike getColumnItem, the index is used directly on the fixed header, and an
		// out-of-range index yields null from getChildAt.
		ColumnItemView textView = (ColumnItemView) m_fixedHeader.getChildAt(nColumn);
		return textView;
	}

	public void setColumnHeaderWidth(int nWidth) {
		
		// Only a minimum is set, so the rows can still grow wider than nWidth.
		m_headerContainer.setMinimumWidth(nWidth);
	}

}
