/*
 * Draws a right triangle that fills the rectangle, with the right angle at the bottom-left corner.
 * A closed three-vertex path is rebuilt on each call, filled with the attribute brush and then
 * outlined with its pen, each only when enabled.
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

/**
 * 직각삼각형을 그리기 위한 Model
 */
public class RightTriangleFigureModel extends FigureModelBase {
    private final int TriangleSize = 100;
    private final int degree_of_triangle = 60;
    private final float radian_of_triangle = (float)Math.toRadians(degree_of_triangle);

    private Path path;

    public RightTriangleFigureModel() {
    }

    @Override
    public void drawItem(Paint paint, Canvas canvas, Rect rc, EBookFigureAttrib objAttrib) {
        if (canvas != null) {
            // 삼각형 Path 만들기
            path = new Path();
            // The vertices are (0,0), (0,rc.bottom) and (rc.right,rc.bottom); coordinates start at
            // 0, so rc.left and rc.top are not applied, and for rc 0,0,80,60 the hypotenuse runs
            // from (0,0) to (80,60).
            path.moveTo(0f, 0f);
            path.lineTo(0f, rc.bottom);
            path.lineTo(rc.right, rc.bottom);
            path.lineTo(0f, 0f);
            path.close();

            // 브러시설정
            if (objAttrib.isBrushFill()) {
                int nBrushKey = objAttrib.getBrushKey();
                ObjectBrush objBrush = objAttrib.getBrush( nBrushKey );
                GraphicLib.setBrushStyle( paint, objBrush );
                canvas.drawPath(path, paint);
            }

            // 펜설정
            if (objAttrib.isPenFill()) {
                // The same paint is restyled by setPenStyle after the fill, so the outline is
                // drawn over the filled area.
                int nPenKey = objAttrib.getPenKey();
                ObjectPen objPen = objAttrib.getPen( nPenKey );
                GraphicLib.setPenStyle( paint, objPen );
                canvas.drawPath(path, paint);
            }
        }
    }
}
