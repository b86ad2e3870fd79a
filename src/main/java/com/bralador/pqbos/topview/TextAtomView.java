/*
 * TextView subclass adding an onDraw overload that only clips the canvas to an atom's clipping
 * mask; normal text drawing stays with the inherited onDraw(Canvas).
 */
package com.bralador.pqbos.topview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.widget.TextView;

import com.bralador.pqbos.topatom.Atom;

public class TextAtomView extends TextView
{

	public TextAtomView(Context context) {
		super(context);
	}

	protected void onDraw(Canvas canvas, Atom object) {
		if (object!=null && object.getClippingMaskRect() != null) {
			Rect objMaskingRect = object.getClippingMaskRect();
	        canvas.clipRect(objMaskingRect);
    	}
	}
}
