/*
 * Spinner built on AlertSpinner that is also given the Activity held in MessageDialog's static
 * model context, which must be an Activity or the cast throws. Its onDraw overload only clips to
 * an atom's mask.
 */
package com.bralador.pqbos.topview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.bralador.pqbos.model.dialog.AlertSpinner;
import com.bralador.pqbos.model.dialog.MessageDialog;
import com.bralador.pqbos.topatom.Atom;

public class ComboAtomView extends AlertSpinner
{
	public ComboAtomView(Context context)
	{
		super(context, (Activity) MessageDialog.s_objModelContext);
	}

	protected void onDraw(Canvas canvas, Atom object)
	{
		if (object != null && object.getClippingMaskRect() != null)
		{
			Rect objMaskingRect = object.getClippingMaskRect();
			canvas.clipRect(objMaskingRect);
		}
	}
}
