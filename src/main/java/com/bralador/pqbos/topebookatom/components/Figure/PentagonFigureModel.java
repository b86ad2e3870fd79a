/*
 * Draws a pentagon fitted to the given rectangle, with vertex positions taken from golden-ratio
 * proportions of the width and height. The closed path is rebuilt on each call, then filled with
 * the attribute brush and outlined with its pen, each only when enabled; the fill comes first, so
 * the outline lies on top.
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
 * 오각형을 그리기 위한 Model
 */
public class PentagonFigureModel extends FigureModelBase {
    private Path path;

    public PentagonFigureModel() {
    }

    @Override
    public void drawItem(Paint paint, Canvas canvas, Rect rc, EBookFigureAttrib objAttrib) {
        if (canvas != null) {
            // 전체 폭을 100 으로 두고 황금비로 한 변의 길이를 구한다
            double GoldenRatio = 1.618033988749895;
            // With a width of 100, one side is 100 / 1.618 ≈ 61.8.
            double OneSide = 100.0 / GoldenRatio;

            // 좌우 꼭지점의 높이 비율과 아래 꼭지점의 가로 비율
            double LengthFromTopToLeft = Math.sin(Math.toRadians(36)) * OneSide / 100.0;
            double LengthFromLeftToRight = (100.0 - OneSide) / 2.0 / 100.0;

            // 오각형 점찍기
            path = new Path();
            // Coordinates run from 0 to rc.right and from 0 to rc.bottom, so rc.left and rc.top
            // are not applied; rc.right / 2 is integer division.
            path.moveTo(rc.right / 2, 0);
            path.lineTo(0, (int) (rc.bottom * LengthFromTopToLeft));
            path.lineTo((int) (rc.right * LengthFromLeftToRight), rc.bottom);
            path.lineTo(rc.right - (int) (rc.right * LengthFromLeftToRight), rc.bottom);
            path.lineTo(rc.right, (int) (rc.bottom * LengthFromTopToLeft));
            path.lineTo(rc.right / 2, 0);
            path.close();

            // 브러시설정
            if (objAttrib.isBrushFill()) {
                int nBrushKey = objAttrib.getBrushKey();
                ObjectBrush objBrush = objAttrib.getBrush(nBrushKey);
                GraphicLib.setBrushStyle(paint, objBrush);
                canvas.drawPath(path, paint);
            }

            // 펜설정
            if (objAttrib.isPenFill()) {
                int nPenKey = objAttrib.getPenKey();
                ObjectPen objPen = objAttrib.getPen(nPenKey);
                GraphicLib.setPenStyle(paint, objPen);
                canvas.drawPath(path, paint);
            }
        }
    }
}
