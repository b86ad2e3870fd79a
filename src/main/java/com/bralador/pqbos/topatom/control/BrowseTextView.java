/*
 * TextView that, after drawing its text, draws a 1-pixel light-gray vertical separator line near
 * its right edge.
 */
package com.bralador.pqbos.topatom.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.widget.TextView;

public class BrowseTextView extends TextView {
	public BrowseTextView(Context context) {
		super(context);
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		drawBorder(canvas);
	}

	private void drawBorder(Canvas canvas) {
		Rect rcView = new Rect(0, 0, getWidth() - 2, getHeight());

		Paint paint = new Paint();
		paint.setColor(Color.LTGRAY);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(1.0f);

		// The line sits at width-2 and runs from -2 to height+2, so it covers the full height;
		// width 100, height 30 gives x=98 from y=-2 to 32.
		canvas.drawLine(rcView.right, rcView.top - 2, rcView.right, rcView.bottom + 2, paint);
	}
}
