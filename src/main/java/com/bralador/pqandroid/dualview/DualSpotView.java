/*
 * A white view that holds one Atom reference and paints a one-pixel white vertical line at its
 * right edge before the base drawing runs. Its background color shows its state: setFocus switches
 * between orange and light gray. The touch listener that setEventListener installs turns it orange
 * on press and gray on release.
 */
package com.bralador.pqandroid.dualview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.bralador.pqbos.topatom.Atom;

public class DualSpotView extends View{

	private Atom m_objAtom;
	
	public DualSpotView(Context objContext) {
		super(objContext);
		this.setBackgroundColor(Color.WHITE);
	}
	
	public void setAtom(Atom objAtom){
		m_objAtom = objAtom;
	}
	
	public Atom getAtom(){
		return m_objAtom;
	}
	
	protected void setEventListener(){

		this.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
           
                if(event.getAction() == MotionEvent.ACTION_DOWN) {
                	v.setBackgroundColor(Color.argb(255, 255, 114, 0));
                } else if(event.getAction() == MotionEvent.ACTION_UP) {
                	v.setBackgroundColor(Color.GRAY);
                }
                // Returning false leaves the event unconsumed, so the view's own touch handling
                // still runs after the color change.
                return false;
            }

        });
		

	}
	
	@Override
	protected void onDraw(Canvas objCanvas){
		drawVerticalDivider(objCanvas);
		super.onDraw(objCanvas);
	}
	
	protected void drawVerticalDivider(Canvas objCanvas){
		
		int nWidth = this.getWidth();
		int nHeight = this.getHeight();
		
		Paint drawPaint = new Paint();
		drawPaint.setColor(Color.WHITE);
		drawPaint.setStyle(Paint.Style.STROKE);
		drawPaint.setStrokeWidth(1.0f);

		// The x coordinate is width - 1 because that is the last pixel column inside the view;
		// drawing at width would land one column outside it.
		objCanvas.drawLine(nWidth-1, 0, nWidth-1, nHeight, drawPaint);
		
	}

	
	public void setFocus(boolean bFocus){
		if(bFocus){
			this.setBackgroundColor(Color.argb(255, 246, 114, 0));
		}else{
			this.setBackgroundColor(Color.LTGRAY);
		}

	}

}
