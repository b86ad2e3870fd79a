/*
 * A vertical ScrollView whose single child is a HorzScrollView, so content added through
 * addMainLayout scrolls both ways. Vertical scroll changes go to the scroll listener as type 1.
 * Near the bottom, the grid listener receives event type 6 with the current offset. Scroll
 * position is read and set as x from the inner horizontal view and y from this view.
 */
package com.bralador.pqbos.topatom.control.grid;

import android.content.Context;
import android.graphics.Point;
import android.view.View;
import android.widget.ScrollView;

import com.bralador.pqbos.model.ScrollEvent;
import com.bralador.pqbos.model.ScrollEventListener;
import com.bralador.pqbos.model.event.GridEvent;
import com.bralador.pqbos.model.event.GridEventListener;
import com.bralador.pqbos.topatom.control.HorzScrollView;
import com.bralador.pqbos.topatom.utils.LayoutUtils;

public class GridScrollView extends ScrollView {
	protected HorzScrollView m_horzScroll;
	protected ScrollEventListener m_eventScroll;
	protected GridEventListener m_GeventScroll;

	public GridScrollView(Context context) {
		super(context);
		initScrollView(context);
	}

	protected void initScrollView(Context context) {	
		setSmoothScrollingEnabled(true); // 부드럽게 스크롤
		setVerticalScrollBarEnabled(false);
		setVerticalFadingEdgeEnabled(false);

		LayoutUtils.Layout.WidthWrap_HeightWrap.applyViewGroupParams(this);
		// The factory is called from the constructor, so a subclass override runs before that
		// subclass's own fields are initialized.
		m_horzScroll = createHorzScrollView(context);
		addView(m_horzScroll);
	}

	protected HorzScrollView createHorzScrollView(Context context) {
		HorzScrollView horzScroll = new HorzScrollView(context);

		return horzScroll;
	}

	protected void addMainLayout(View view) {
		m_horzScroll.addView(view);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);

		// nHeight is the farthest vertical offset: the inner content height minus the viewport
		// height.
		int nHeight = m_horzScroll.getHeight() - getHeight();
	
		// 하단 근처까지 스크롤되면 Grid에 알림
		if( nHeight - t  < 30 && m_GeventScroll != null && nHeight - t != 0 ) {
			m_GeventScroll.gridEventOccured(new GridEvent(this, 6, t, null));
		}

		if( m_eventScroll != null ) {
			ScrollEvent scrollEvent = new ScrollEvent("vert scroll");
			scrollEvent.setEventType(1);
			m_eventScroll.scrollEventOccured(scrollEvent);
		}
	}

	/**
	 * The same listener is also handed to the inner horizontal view.
	 */
	public void setScrollEventListener(ScrollEventListener eventListener) {
		m_eventScroll = eventListener;
		m_horzScroll.setScrollEventListener(eventListener);
	}

	public void setGridEventListener(GridEventListener eventListener) {
		m_GeventScroll = eventListener;
	}

	public Point getScrollPos() {
		int nScrollX = m_horzScroll.getScrollX();
		int nScrollY = getScrollY();

		Point ptScroll = new Point(nScrollX, nScrollY);
		
		return ptScroll;
	}

	/**
	 * Each axis is set on its own view, keeping the other axis's current offset.
	 */
	public void setScrollPos(int nPosX, int nPosY) {
		m_horzScroll.scrollTo(nPosX, m_horzScroll.getScrollY());
		scrollTo(getScrollX(), nPosY);
	}
}
