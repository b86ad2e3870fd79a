/*
 * A vertical scroll view that also owns a HorzScrollBar, so content can be positioned on both
 * axes: the vertical offset on this view and the horizontal offset on the owned bar. The bar is
 * created during construction through createHorzScrollBar, which subclasses can override to supply
 * their own bar.
 */
package com.bralador.pqandroid.model;

import android.content.Context;
import android.graphics.Point;
import android.view.View;
import android.widget.ScrollView;

import com.bralador.pqbos.topatom.utils.LayoutUtils;

public class ScrollPanel extends ScrollView {

	protected HorzScrollBar m_horzScroll = null;

	//////////////////////////////////////////////////////////////////////////////
	//
	// Constructor & initialization & finalization
	//
	//////////////////////////////////////////////////////////////////////////////

	//! 생성자
	public ScrollPanel(Context context) {
		super(context);
		initScrollPanel(context);
	}

	public HorzScrollBar getHorzScrollBar() {
		return m_horzScroll;
	}

	protected void initScrollPanel(Context context) {
		// Smooth scrolling stays on while the vertical scrollbar and fading edge are hidden.
		setSmoothScrollingEnabled(true);
		setVerticalScrollBarEnabled(false);
		setVerticalFadingEdgeEnabled(false);

		//-------------------------------------------------
		// layout parameter
		//-------------------------------------------------
		LayoutUtils.Layout.WidthWrap_HeightWrap.applyViewGroupParams(this);
        
        // Called from the constructor, so an override of createHorzScrollBar runs before a
        // subclass's own field initializers.
        m_horzScroll = createHorzScrollBar(context);
	}

	protected HorzScrollBar createHorzScrollBar(Context context) {
		HorzScrollBar horzScroll = new HorzScrollBar(context);
		return horzScroll;
	}

	public void addMainLayout(View view) {
		addView(view);
	}

	public void removeMainLayout(View view) {
		m_horzScroll.removeView(view);
	}

	//! 위치 조정
	protected void setPostDelayScroll(Point ptScreen) {
		// A Point of (40, 120) scrolls this view to y 120 and the horizontal bar to x 40.
		scrollTo(0, ptScreen.y);
		m_horzScroll.scrollTo(ptScreen.x, 0);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
	}
}
