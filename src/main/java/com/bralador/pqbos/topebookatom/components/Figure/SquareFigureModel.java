/*
 * Draws an axis-aligned rectangle exactly at the given rectangle, filling it with the attribute
 * brush and then outlining it with the attribute pen, each only when its flag is set; the shared
 * paint is restyled between the two draws.
 */
package com.bralador.pqbos.topebookatom.components.Figure;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topebookatom.EBookFigureAttrib;
import com.bralador.pqcore.topapp.gdi.ObjectBrush;
import com.bralador.pqcore.topapp.gdi.ObjectPen;

/**
 * 사각형을 그리기 위한 Model
 */
public class SquareFigureModel extends FigureModelBase {
    @Override
    public void drawItem(Paint paint, Canvas canvas, Rect rc, EBookFigureAttrib objAttrib) {
        if (canvas != null) {
            // 브러시설정
            if (objAttrib.isBrushFill()) {
                int nBrushKey = objAttrib.getBrushKey();
                ObjectBrush objBrush = objAttrib.getBrush( nBrushKey );
                GraphicLib.setBrushStyle( paint, objBrush );
                canvas.drawRect( rc, paint );
            }

            // 펜설정
            if (objAttrib.isPenFill()) {
                // Drawn after the fill so the border stays visible on top of it.
                int nPenKey = objAttrib.getPenKey();
                ObjectPen objPen = objAttrib.getPen( nPenKey );
                GraphicLib.setPenStyle( paint, objPen );
                canvas.drawRect( rc, paint );
            }
        }
    }
}
