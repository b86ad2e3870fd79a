/*
 * Provides a horizontal scroll container with no scroll bar or fading edge, sized to wrap its
 * content's width and fill its parent's height, that reports every scroll change to one registered
 * listener as a ScrollEvent of type 2.
 */
package com.bralador.pqbos.topatom.control;

import android.content.Context;
import android.widget.HorizontalScrollView;

import com.bralador.pqbos.model.ScrollEvent;
import com.bralador.pqbos.model.ScrollEventListener;
import com.bralador.pqbos.topatom.utils.LayoutUtils;

public class HorzScrollView extends HorizontalScrollView{
    private ScrollEventListener m_eventScroll;
    
    public HorzScrollView(Context context) {
        super(context);
        initHorzScrollView(context);
    }
    
    protected void initHorzScrollView(Context context){       
        setHorizontalScrollBarEnabled(false);
        setHorizontalFadingEdgeEnabled(false);
        setSmoothScrollingEnabled(true);
        
        LayoutUtils.Layout.WidthWrap_HeightFill.applyViewGroupParams(this);
    }
    
    @Override
    protected void onScrollChanged (int l, int t, int oldl, int oldt){
        super.onScrollChanged(l, t, oldl, oldt);
            
        // No listener is set until setScrollEventListener runs, so earlier scrolls are not
        // reported.
        if(m_eventScroll != null){
            ScrollEvent objEvent = new ScrollEvent("horz scroll");
            objEvent.setEventType(2);
            m_eventScroll.scrollEventOccured(objEvent);
        }
    }
    
    /**
     * Replaces any previous listener, and passing null stops the notifications.
     */
    public void setScrollEventListener(ScrollEventListener eventListener){
        m_eventScroll = eventListener;
    }
}
