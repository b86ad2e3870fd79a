/*
 * A View that draws one string with a caller-supplied Paint at the position held in a Rect, and
 * can bounce itself up and back with a short translate animation.
 */
package com.bralador.lib.wave;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;

public class SingleTextView extends View {
    Paint textPaint = null;
    String mText = null;    
    Rect mRect = null;
    
    public SingleTextView() {

        super(null);
	}

	public SingleTextView(Context context, String string, Paint textPaint) {
        super(context);
		setText(string);
		this.textPaint = textPaint;
		this.mRect = new Rect();
	}
	
	@Override
    protected void onDraw(Canvas canvas) {
        // The Rect's left and top serve as the text's x and baseline y, so the glyphs sit above
        // top, and the Rect's size plays no part.
        canvas.drawText(mText, mRect.left, mRect.top, textPaint);
    }

	public String getText() {
		return mText;
	}

	public void setText(String mText) {
		this.mText = mText;
	}

	public Paint getTextPaint() {
		return textPaint;
	}

	public void setTextPaint(Paint textPaint) {
		this.textPaint = textPaint;
	}

	public void setRect(Rect rect) {
		mRect = rect;
	}
	
	public Rect getRect() {
		return mRect;
	}

	/**
	 * Ascent is negative, so for example an ascent of -12 and a descent of 4 give a line height of
	 * 16.
	 */
	public float getLineHeight(Paint textPaint) {
		Paint.FontMetrics m = textPaint.getFontMetrics();
		return Math.abs(m.ascent) + m.descent;
	}
	
	public void startAnimation(int shiftValue) {

		// Moves up by shiftValue pixels over 300 ms, then the single REVERSE repeat brings it back
		// to the start.
		TranslateAnimation anim = new TranslateAnimation(0, 0, 0, -shiftValue);
        anim.setFillAfter(true);
        anim.setRepeatCount(1);
        anim.setRepeatMode(Animation.REVERSE);
        anim.setInterpolator(new LinearInterpolator());        
        anim.setDuration(300);
        startAnimation(anim);		
	}
}
