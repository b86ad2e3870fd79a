/*
 * ImageView subclass whose onDraw overload clips the canvas to an atom's clipping mask and then
 * draws the image; with a null atom it draws nothing.
 */
package com.bralador.pqbos.topview;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.ImageView;

import com.bralador.pqbos.topatom.Atom;

public class ImageAtomView extends ImageView
{
	public ImageAtomView(Context context) {
		super(context);
	}

    public void onDraw(Canvas canvas, Atom object) {

    	if (object!=null) {
	    	if (object.getClippingMaskRect() != null) {
		        canvas.clipRect(object.getClippingMaskRect());
	    	}
    		super.onDraw(canvas);
    	}

    }

}
