/*
 * Vertical scroll view with its scroll bar and fading edge hidden that reports each scroll change
 * to an optional listener.
 */
package com.bralador.pqbos.topatom.control.grid;

import android.content.Context;
import android.widget.ScrollView;

import com.bralador.pqbos.model.ScrollEvent;
import com.bralador.pqbos.model.ScrollEventListener;

public class GridVertScrollView extends ScrollView
{
	private ScrollEventListener m_eventScroll;
	
	public GridVertScrollView(Context context) 
	{
		super(context);
		
		initVertScrollView(context);
	}

	protected void initVertScrollView(Context context)
	{
		setVerticalScrollBarEnabled(false);
		setVerticalFadingEdgeEnabled(false);
		setSmoothScrollingEnabled(true);
	}
	
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) 
	{
		super.onScrollChanged(l, t, oldl, oldt);
		
		if (m_eventScroll != null)
		{
			// The event carries no offsets, so a listener must read the position from this view;
			// nothing is sent while no listener is set.
			ScrollEvent scrollEvent = new ScrollEvent("vert scroll");
			// vertical scroll event type
			scrollEvent.setEventType(4);
			
			m_eventScroll.scrollEventOccured(scrollEvent);
		}
	}
	
	public void setScrollEventListener(ScrollEventListener eventListener)
	{
		m_eventScroll = eventListener;
	}
}
