/*
 * Shows one index string as large centered text over a panel background and fades it in after a
 * short delay. showInfoBar sets the text and, only when the bar is idle, makes it visible and
 * posts the ScrollFade runnable 200 ms later. That runnable starts a 500 ms clock, which onDraw
 * reads to raise alpha up to 240. m_nFadeStatus is shared by the view and the runnable: -1 idle, 1
 * shown but not yet fully opaque, 0 fully shown. hideInfoBar returns to idle, cancels a pending
 * fade and redraws at alpha 0.
 */
package com.bralador.pqbos.topatom.control.fastscroll;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.bralador.pqandroid.R;

public class IndexInfoBar extends View
{
    private int m_nFadeStatus = -1;
    
    private Drawable m_overlayDrawable;
    private Handler m_handler = new Handler();
    private ScrollFade m_scrollFade;
    /**
     * Alpha of the last draw, reused while no fade runs and the status is 1, so during the 200 ms
     * delay the bar keeps its previous alpha, which is 0 after a hide.
     */
    private int m_nCurrentAlpha = 0;
    private String m_strText = "A";
    
    private int m_nBackColor = 0xB0B0B0;
    private int m_nTextColor = 0xFFFFFF;
    
    public IndexInfoBar(Context context)
    {
        super(context);
        init(context);
    }

    public IndexInfoBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    public IndexInfoBar(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init(context);
    }
    
    private void init(Context context)
    {
        m_scrollFade = new ScrollFade();
        
        m_overlayDrawable = context.getResources().getDrawable(R.drawable.panel_background);
        setBackgroundDrawable(m_overlayDrawable);
        
        // Starts hidden; the first showInfoBar makes it visible.
        setVisibility(View.GONE);
    }
    
    public void showInfoBar(String _strText)
    {
        m_strText = _strText;
        this.invalidate();

        // Later calls while the bar is shown only change the text, so dragging across letters does
        // not restart the fade.
        if (-1 == m_nFadeStatus)
        {
            m_nFadeStatus = 1;
            
            //// Show the info message.
            if (this.getVisibility() != View.VISIBLE)
                this.setVisibility(View.VISIBLE);
                
            m_handler.removeCallbacks(m_scrollFade);
            m_handler.postDelayed(m_scrollFade, 200);
        }
    }
    
    /**
     * Leaves the view VISIBLE; with status -1, onDraw paints both background and text at alpha 0.
     */
    public void hideInfoBar()
    {
        m_nFadeStatus = -1;
        
        m_scrollFade.m_bStarted = false;
        this.invalidate();
        
        //// Hide the info message.
        m_handler.removeCallbacks(m_scrollFade);
    }
    
    @Override
    protected void onDraw(Canvas canvas)
    {            
        int alpha = m_nCurrentAlpha;
        if (m_scrollFade.m_bStarted)
        {
            alpha = m_scrollFade.getAlpha();
            m_nCurrentAlpha = alpha;
        }
        else
            if (0 == m_nFadeStatus)
            {
                m_nCurrentAlpha = 240;
                alpha = 240;
            }
            else
                if (-1 == m_nFadeStatus)
                {
                    m_nCurrentAlpha = 0;
                    alpha = m_nCurrentAlpha;
                }
                

                
        if (m_overlayDrawable != null)
        {
            m_overlayDrawable.setAlpha(alpha);
            this.setBackgroundDrawable(m_overlayDrawable);
        }
        
        //// Draw the text
        int nTextColor = Color.argb(alpha, Color.red(m_nTextColor), Color.green(m_nTextColor), Color.blue(m_nTextColor));
        Paint paint = new Paint();
        paint.setColor(nTextColor);
        paint.setTextSize(80);
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
        
        // Align.CENTER centers the text horizontally at half the width, and its baseline sits 20
        // px below half the height.
        float x = (float)(getMeasuredWidth() / 2);
        float y = (float)((getMeasuredHeight() / 2) + 20);
        
        canvas.drawText(m_strText, x, y, paint);
    
        super.onDraw(canvas);
    }
    
    public class ScrollFade implements Runnable
    {
        static final long FADE_DURATION = 500;
        static final int ALPHA_MAX = 240;
        static final int ALPHA_MIN = 0;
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
         * Alpha grows linearly from 0 toward 240 over the fade: at 250 ms nAlpha is 240 -
         * 240*250/500 = 120, and the returned value is 240 - 120 = 120. Once 500 ms have passed,
         * it stops the fade, marks the bar fully shown and returns 240.
         */
        int getAlpha()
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
         * Runs on the handler after the delay; it starts the clock and requests the draw that
         * reads it.
         */
        public void run()
        {
            startFade();
            invalidate();           
        }
    };

}
