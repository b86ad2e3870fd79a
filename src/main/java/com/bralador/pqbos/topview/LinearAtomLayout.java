/*
 * LinearLayout subclass with an onDraw overload that clips to an atom's clipping mask before
 * drawing, and skips drawing when the atom is null.
 */
package com.bralador.pqbos.topview;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.LinearLayout;

import com.bralador.pqbos.topatom.Atom;

public class LinearAtomLayout extends LinearLayout {

	public LinearAtomLayout(Context context) {
		super(context);
		// LinearLayout skips drawing by default; this enables it.
		setWillNotDraw(false);
	}

    protected void onDraw(Canvas canvas, Atom object) {

    	if (object!=null) {
	    	if (object.getClippingMaskRect() != null) {
		        canvas.clipRect(object.getClippingMaskRect());
	    	}
	    	super.onDraw(canvas);
    	}
    }
}
