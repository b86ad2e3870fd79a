/*
 * Draws a plus-shaped cross whose arms are the middle half of the rectangle in each direction,
 * filled and/or outlined with the figure's brush and pen.
 */
package com.bralador.pqbos.topebookatom.components.Figure;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topebookatom.EBookFigureAttrib;
import com.bralador.pqcore.topapp.gdi.ObjectBrush;
import com.bralador.pqcore.topapp.gdi.ObjectPen;

public class CrossFigureModel extends FigureModelBase {
	private Path path;

	@Override
	public void drawItem(Paint paint, Canvas canvas, Rect rc, EBookFigureAttrib objAttrib) {
		if(null != canvas){
			path = new Path();
			// Points come from rc.right and rc.bottom only, so the outline is placed as if rc
			// starts at zero. Integer division rounds each quarter down: with a right edge of 100
			// and a bottom of 80, the arms span x 25 to 75 and y 20 to 60, while a right edge of
			// 10 gives 2 and 6.
			path.moveTo(rc.right / 2, 2f);
			path.lineTo(rc.right / 4, 2f);
			path.lineTo(rc.right / 4, rc.bottom / 4);
			path.lineTo(2f, rc.bottom / 4);
			path.lineTo(2f, rc.bottom / 4 * 3);
			path.lineTo(rc.right / 4, rc.bottom / 4 * 3);
			path.lineTo(rc.right / 4, rc.bottom);
			path.lineTo(rc.right / 4 * 3, rc.bottom);
			path.lineTo(rc.right / 4 * 3, rc.bottom / 4 * 3);
			path.lineTo(rc.right, rc.bottom / 4 * 3);
			path.lineTo(rc.right, rc.bottom / 4);
			path.lineTo(rc.right / 4 * 3, rc.bottom / 4);
			path.lineTo(rc.right / 4 * 3, 0);
			path.lineTo(rc.right / 2, 0);
			path.close();

			if (objAttrib.isBrushFill()) {
				int nBrushKey = objAttrib.getBrushKey();
				ObjectBrush objBrush = objAttrib.getBrush(nBrushKey);
				GraphicLib.setBrushStyle(paint, objBrush);
				canvas.drawPath(path, paint);
			}

			if (objAttrib.isPenFill()) {
				int nPenKey = objAttrib.getPenKey();
				ObjectPen objPen = objAttrib.getPen(nPenKey);
				GraphicLib.setPenStyle(paint, objPen);
				canvas.drawPath(path, paint);
			}
		}
	}
}
