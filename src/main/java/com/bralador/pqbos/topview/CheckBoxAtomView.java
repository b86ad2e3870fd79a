/*
 * CheckBox subclass adding an onDraw overload that only clips the canvas to an atom's clipping
 * mask; the inherited onDraw(Canvas) still does the normal drawing.
 */
package com.bralador.pqbos.topview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.widget.CheckBox;

import com.bralador.pqbos.topatom.Atom;

public class CheckBoxAtomView extends CheckBox
{

	public CheckBoxAtomView(Context context) {
		super(context);
	}

	protected void onDraw(Canvas canvas, Atom object) {
		if (object!=null && object.getClippingMaskRect() != null) {
			Rect objMaskingRect = object.getClippingMaskRect();
	        canvas.clipRect(objMaskingRect);
    	}
	}	
}
