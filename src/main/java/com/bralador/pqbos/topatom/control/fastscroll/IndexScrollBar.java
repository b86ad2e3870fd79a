/*
 * Draws a vertical strip of index letters, one per 32 px row, and maps touches on it to list
 * scroll positions. Letters and their row positions are registered with setIndexerData, with A to
 * Z at position 0 by default. Touching or dragging picks the letter under the finger, shows it in
 * the IndexInfoBar and scrolls the list to position times row height. Background and text alpha
 * fade between 32 and 220 through the ScrollFade runnable, steered by m_nFadeStatus (1 fade in, -1
 * fade out, 0 at rest) and mDragging. createIndexInfoBar must run before any touch, since touch
 * handling calls the info bar without a null check.
 */
package com.bralador.pqbos.topatom.control.fastscroll;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.bralador.pqbos.topatom.control.BrowseListView;
import com.bralador.pqcore.library.StringLib;

import java.util.ArrayList;
import java.util.HashMap;

public class IndexScrollBar extends View
{
    private int m_nFadeStatus = 0;
    private int m_nRowHeight;
	private boolean mDragging = false;
	/**
	 * Letters in insertion order, which set the draw order and the row each touch maps to;
	 * m_keyMap holds the same letters with their positions.
	 */
	private ArrayList<String> m_keyArray;
	private HashMap<String, KeyPairs> m_keyMap;
	
	private Handler m_handler = new Handler();
	private ScrollFade m_scrollFade;
	
	private ScrollView m_listView;
	private IndexInfoBar m_indexInfoBar;
	
	/**
	 * Last drawn alpha, kept between fades; 0x20 equals the resting alpha of 32.
	 */
	private int m_nCurrentAlpha = 0x20;
	
	private int m_nBackColor = 0xB0B0B0;
	private int m_nTextColor = 0xF0F0F0;

	public IndexScrollBar(Context context)
	{
		super(context);
        init();
	}

	public IndexScrollBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
        init();
	}

	public IndexScrollBar(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
        init();
	}
	
	private void init()
	{
        m_scrollFade = new ScrollFade();
        m_keyArray = new ArrayList<String>();
        m_keyMap = new HashMap<String, KeyPairs>();
        
        char defaultData[] = {'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O',
                'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z'};
        
        for (int nIndex=0; nIndex < defaultData.length; nIndex++)
        {
            setIndexerData(String.valueOf(defaultData[nIndex]), 0);
        }
        
        int nArgbColor = Color.argb(m_nCurrentAlpha, Color.red(m_nBackColor), Color.green(m_nBackColor), Color.blue(m_nBackColor));
        setBackgroundColor(nArgbColor);
	}
	
	public void clearIndexerData()
	{
        if (m_keyArray != null)
            m_keyArray.clear();
        
        if (m_keyMap != null)
            m_keyMap.clear();
	}	
	
    /**
     * Only the first character counts, and only the first registration of a letter is kept;
     * because init already adds A to Z at position 0, new positions for those letters take effect
     * only after clearIndexerData.
     */
    public void setIndexerData(String strData, int nPosition)
    {
        if (StringLib.isEmpty(strData) == true)
            return;

        char charData = strData.charAt(0);
        // Hangul syllables are indexed by their initial consonant (choseong).
        if ('\uac00' <= charData && charData <= '\ud7a3')
        {
            char nCharIndex = (char)(charData - 0xAC00);
            // Each initial covers 588 syllables (21 vowels times 28 finals): 0xAC00 gives 0x1100,
            // and 0xAC4C, at offset 588, gives 588/28/21 = 1, so 0x1101.
            charData = (char)((nCharIndex - (nCharIndex % 28)) / 28 / 21 + 0x1100);
        }
        strData = String.valueOf(charData);
        
        if (m_keyMap.containsKey(strData) == false)
        {
            KeyPairs keyPairs = new KeyPairs(strData, nPosition);
            m_keyMap.put(strData, keyPairs);
            m_keyArray.add(strData);
        }
    }
    
    /**
     * Centers a fixed 128 by 136 info bar over rcAtom through left and top margins; for rcAtom at
     * 0,0 sized 480 by 800, the margins are 176 and 332.
     */
    public void createIndexInfoBar(Context context, ViewGroup rootLayout, Rect rcAtom)
    {
        m_indexInfoBar = new IndexInfoBar(context);
        
        int nBarWidth = 128;
        int nBarHeight = 136;
                
        int nPosX = rcAtom.left + (rcAtom.width() - nBarWidth) / 2;
        int nPosY = rcAtom.top + (rcAtom.height() - nBarHeight) / 2;
                
        RelativeLayout.LayoutParams objParam = new RelativeLayout.LayoutParams(new ViewGroup.MarginLayoutParams(nBarWidth, nBarHeight));
        objParam.setMargins(nPosX, nPosY, 0, 0);
        rootLayout.addView(m_indexInfoBar, objParam);
    }
	
	public void setListView(ScrollView _list)
	{
		m_listView = _list;
	}
	
	public int getRowHeight()
	{
	    // The list passed to setListView must be a BrowseListView; any other ScrollView fails this
	    // cast.
	    int nRowHeight = ((BrowseListView)m_listView).getRowHeight();
	    
	    return nRowHeight;
	}

	public void onScrollChanged()
	{
		// Starts a fade-in only from rest, and marks dragging so later scroll events do nothing
		// until parentTouchEvent clears it.
		if (!mDragging)
		{
            if (0 == m_nFadeStatus)
		    {
    			mDragging = true;
    			m_nFadeStatus = 1;
    			
                m_handler.removeCallbacks(m_scrollFade);
                m_handler.postDelayed(m_scrollFade, 200);
		    }
		}
	}

    /**
     * Receives the parent's touches; on release or cancel it sets fade-out, and schedules the fade
     * only if a scroll had marked dragging.
     */
    public void parentTouchEvent(MotionEvent ev)
    {        
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL)
        {
            m_nFadeStatus = -1;
            if (mDragging)
            {
                mDragging = false;
                            
                m_handler.removeCallbacks(m_scrollFade);
                m_handler.postDelayed(m_scrollFade, 200);
            }
        }
    }
	
	/**
	 * @param strKey	Target Key
	 */
	protected void toScroll(String strKey)
	{
		KeyPairs keyPairs = m_keyMap.get(strKey);
		if (keyPairs != null)
		{
			int nPosition = keyPairs.getPosition();
			toPosition(nPosition);			
		}
	}
	
	/**
	 * @param _position		Target Position
	 */
	protected void toPosition(int _position)
	{
		// Scroll the list to the row of the position.
		if (m_listView != null)
		{
			int nRowHeight = getRowHeight();
			
			// Assumes rows of equal height: position 10 with 40 px rows scrolls to y 400.
			int nScroll = _position * nRowHeight;
			m_listView.scrollTo(0, nScroll);
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent me)
	{	
        // Rows are 32 px, the same spacing onDraw uses, so a touch at y 100 picks index 3, which
        // is D in the default list; touches above or below the strip clamp to the first or last
        // letter.
        int nRowSize = 32;
	    float fHeight = (float)nRowSize;
	    
		int nY = (int)(me.getY());
		int nIndex = (int)(nY / fHeight);
		
		// Clamps the touched row to the letter list; an empty list has no letter to touch.
		if (m_keyArray.isEmpty()) return super.onTouchEvent(me);
		if (nIndex >= m_keyArray.size()) nIndex = m_keyArray.size() - 1;
		else
			if (nIndex < 0) nIndex = 0;
		
		String strText = m_keyArray.get(nIndex);

		boolean bConsumed = false;
		// Down schedules a fade-in after 200 ms and jumps to the letter; move repeats the jump
		// only while dragging; up hides the info bar and fades out. Any other action, such as
		// cancel or a move without dragging, resets to rest at once and passes the event to View.
		if (me.getAction() == MotionEvent.ACTION_DOWN)
		{
			bConsumed = true;
			mDragging = true;
			m_nFadeStatus = 1;
			
			m_handler.removeCallbacks(m_scrollFade);
			m_handler.postDelayed(m_scrollFade, 200);
			
			m_indexInfoBar.showInfoBar(strText);
			toScroll(strText);
		}
		else
			if (me.getAction() == MotionEvent.ACTION_UP)
			{
				bConsumed = true;
				m_indexInfoBar.hideInfoBar();

				m_nFadeStatus = -1;
				mDragging = false;
				
				m_handler.removeCallbacks(m_scrollFade);
				m_handler.postDelayed(m_scrollFade, 200);
			}	
			else
				if (me.getAction() == MotionEvent.ACTION_MOVE && mDragging)
				{
					bConsumed = true;
					
                    m_indexInfoBar.showInfoBar(strText);
                    
					toScroll(strText);
				} 
				else 
				{
					m_indexInfoBar.hideInfoBar();
					m_scrollFade.m_bStarted = false;
					mDragging = false;
					m_nFadeStatus = 0;
					invalidate();
					bConsumed = super.onTouchEvent(me);
				}
		
		return bConsumed;
	}
	
	protected void onDraw(Canvas canvas)
    {	    
        // While a fade runs, its alpha wins; at rest and not dragging, the strip drops to 32;
        // otherwise the last alpha is kept, for example during the 200 ms before a fade starts.
        int alpha = m_nCurrentAlpha;
        if (m_scrollFade.m_bStarted == true)
        {
            alpha = m_scrollFade.getAlpha();
            m_nCurrentAlpha = alpha;
        }
        else
            if (0 == m_nFadeStatus && false == mDragging)
            {
                alpha = 32;
                m_nCurrentAlpha = alpha;
            }
            
        
        int nBackColor = Color.argb(alpha, Color.red(m_nBackColor), Color.green(m_nBackColor), Color.blue(m_nBackColor));
        this.setBackgroundColor(nBackColor);
        
        //// Draw the text
        int nTextColor = Color.argb(alpha, Color.red(m_nTextColor), Color.green(m_nTextColor), Color.blue(m_nTextColor));
        Paint paint = new Paint();
        paint.setColor(nTextColor);
        paint.setTextSize(22);
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
        
        float src_x = (float)(getMeasuredWidth() / 2);
        float src_y = (float)(32);
        for (int nIndex=0; nIndex < m_keyArray.size(); nIndex++)
        {
        	// Letter i has its baseline at 32 * (i + 1), the bottom of the 32 px band that
        	// onTouchEvent maps to index i.
        	float y = src_y + (src_y * nIndex);
        	canvas.drawText(m_keyArray.get(nIndex), src_x, y, paint);
        }
    
        super.onDraw(canvas);
    }
    
    public class ScrollFade implements Runnable
    {
        static final long FADE_DURATION = 500;
        static final int ALPHA_MAX = 220;
        static final int ALPHA_MIN = 32;
        long m_nFadeDuration;
        long m_nStartTime;
        
        boolean m_bStarted = false;
    
        void startFade()
        {
            m_nFadeDuration = FADE_DURATION;
            m_nStartTime = SystemClock.uptimeMillis();
            m_bStarted = true;

        }
        
        /**
         * The direction follows the shared status, so a status change mid-fade switches curves
         * without restarting the clock.
         */
        int getAlpha()
        {
        	int nAlpha = ALPHA_MAX;
        	
            if (-1 == m_nFadeStatus)
                nAlpha = getFadeOutAlpha();
            else
                if (1 == m_nFadeStatus)
                {
                    nAlpha = getFadeInAlpha();
                }
                else
                {
                    nAlpha = ALPHA_MAX;
                }
            
            return nAlpha;
        }
        
        /**
         * Rises as 220*elapsed/500 and never below 32: at 50 ms it is 22, raised to 32; at 250 ms
         * it is 110. After 500 ms it ends the fade at rest and returns 220.
         */
        int getFadeInAlpha()
        {
            long now = SystemClock.uptimeMillis();
            if (now > m_nStartTime + m_nFadeDuration)
            {
                m_bStarted = false;
                m_nFadeStatus = 0;
                return ALPHA_MAX;
            }
            
            int nDeltaTime = (int)(now - m_nStartTime);
            int nAlpha = (int)(ALPHA_MAX - ALPHA_MAX * nDeltaTime / m_nFadeDuration);
            int nMorph = ALPHA_MAX - nAlpha;
            if (nMorph < ALPHA_MIN) nMorph = ALPHA_MIN;
            if (nMorph > ALPHA_MAX) nMorph = ALPHA_MAX;
            
            return nMorph;
        }
        
        /**
         * Falls linearly from 220 to a floor of 32: at 250 ms it is 220 - 110 = 110, and at 450 ms
         * it is 22, raised to 32. After 500 ms it ends the fade at rest and returns 32.
         */
        int getFadeOutAlpha()
        {
            long now = SystemClock.uptimeMillis();
            if (now > m_nStartTime + m_nFadeDuration)
            {
                m_bStarted = false;
                m_nFadeStatus = 0;
                return ALPHA_MIN;
            }
            
            int nDeltaTime = (int)(now - m_nStartTime);
            int nAlpha = (int)(ALPHA_MAX - ALPHA_MAX * nDeltaTime / m_nFadeDuration);
            if (nAlpha < ALPHA_MIN) nAlpha = ALPHA_MIN;
            if (nAlpha > ALPHA_MAX) nAlpha = ALPHA_MAX;
            
            return nAlpha;
        }
    
        /**
         * Ignores the post while a fade is already running, so repeated posts from touches and
         * scrolls do not restart the clock.
         */
        public void run()
        {
            if (false == m_bStarted)
            {
                startFade();
                invalidate();
            }
        }
    };
}
