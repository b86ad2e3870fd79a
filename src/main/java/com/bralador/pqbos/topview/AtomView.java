/*
 * A plain View whose drawing only clips the canvas to an atom's clipping mask; the framework
 * onDraw passes a null atom, so nothing is clipped or drawn.
 */
package com.bralador.pqbos.topview;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import com.bralador.pqbos.topatom.Atom;

public class AtomView extends View
{

	public AtomView(Context context) {
		super(context);
	}

	@Override
	public void onDraw(Canvas canvas) {
		onDraw(canvas, null);
	}
	
    public void onDraw(Canvas canvas, Atom object) {

    	if (object!=null && object.getClippingMaskRect() != null) {
	        canvas.clipRect(object.getClippingMaskRect());
    	}
    }
	
}
