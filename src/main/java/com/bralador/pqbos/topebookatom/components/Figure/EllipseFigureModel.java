/*
 * Draws an oval bounded by the given rectangle, filling it with the figure's brush and/or
 * outlining it with its pen.
 */
package com.bralador.pqbos.topebookatom.components.Figure;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topebookatom.EBookFigureAttrib;
import com.bralador.pqcore.topapp.gdi.ObjectBrush;
import com.bralador.pqcore.topapp.gdi.ObjectPen;

public class EllipseFigureModel extends FigureModelBase {
	@Override
	public void drawItem(Paint paint, Canvas canvas, Rect rc, EBookFigureAttrib objAttrib) {
		if(null != canvas){
		    if (objAttrib.isBrushFill()) {
				int nBrushKey = objAttrib.getBrushKey();
				ObjectBrush objBrush = objAttrib.getBrush(nBrushKey);
		        GraphicLib.setBrushStyle(paint, objBrush);
		        // A 360-degree sweep with useCenter false traces the full oval with no wedge lines
		        // to the centre.
		        canvas.drawArc(new RectF(rc), 0.0f, 360.0f, false, paint);
		    }

		    if (objAttrib.isPenFill()) {
				int nPenKey = objAttrib.getPenKey();
				ObjectPen objPen = objAttrib.getPen(nPenKey);
		        GraphicLib.setPenStyle(paint, objPen);
		        canvas.drawArc(new RectF(rc), 0.0f, 360.0f, false, paint);
		    }
		}
	}
}
