/*
 * A horizontal scroller with no scrollbar or fading edge. Each horizontal scroll change is
 * forwarded to an optional listener as a ScrollEvent of type 3.
 */
package com.bralador.pqbos.topatom.control.grid;

import android.content.Context;
import android.widget.HorizontalScrollView;

import com.bralador.pqbos.model.ScrollEvent;
import com.bralador.pqbos.model.ScrollEventListener;

public class GridHorzScrollView extends HorizontalScrollView {
	private ScrollEventListener m_eventScroll;

	public GridHorzScrollView(Context context) {
		super(context);
		initHorzScrollView(context);
	}

	protected void initHorzScrollView(Context context) {
		setHorizontalScrollBarEnabled(false);
		setHorizontalFadingEdgeEnabled(false);
		setSmoothScrollingEnabled(true); // 부드럽게 스크롤
	}

	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);

		// With no listener set, scroll changes are not reported.
		if( m_eventScroll != null ) {
			ScrollEvent scrollEvent = new ScrollEvent("horz scroll");
			scrollEvent.setEventType(3);
			m_eventScroll.scrollEventOccured(scrollEvent);
		}
	}

	public void setScrollEventListener(ScrollEventListener eventListener) {
		m_eventScroll = eventListener;
	}
}
