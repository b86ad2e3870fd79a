/*
 * FrameLayout subclass whose onDraw overload clips to an atom's clipping mask and then draws; the
 * framework path passes a null atom, so it draws nothing itself.
 */
package com.bralador.pqbos.topview;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.FrameLayout;

import com.bralador.pqbos.topatom.Atom;

public class FrameAtomLayout extends FrameLayout
{

	public FrameAtomLayout(Context context) {
		super(context);
		// FrameLayout skips onDraw by default, so this is needed for the override to be called.
		setWillNotDraw(false);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		onDraw(canvas, null);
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
