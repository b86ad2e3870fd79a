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
 * 삼각형을 그리기 위한 Model
 */
public class TriangleFigureModel extends FigureModelBase {
    /**
     * Used only by drawTriangle: side length 100 with 60° angles, so each slanted edge steps 50
     * across and about 86.6 vertically.
     */
    private final int TriangleSize = 100;
    private final int degree_of_triangle = 60;
    private final float radian_of_triangle = (float)Math.toRadians(degree_of_triangle);

    /**
     * Created in drawItem; drawTriangle appends to it, so it must run after drawItem, and the next
     * drawItem replaces what it added.
     */
    private Path path;

    public TriangleFigureModel() {
    }

    @Override
    public void drawItem(Paint paint, Canvas canvas, Rect rc, EBookFigureAttrib objAttrib) {
        if (canvas != null) {
            // 삼각형 Path 만들기
            path = new Path();
            // Apex at half the width, base at the full height; it uses rc's width and height, so
            // the shape sits at the origin. Example: rc (10,20,110,80) gives (50,0), (0,60),
            // (100,60). Half the width uses integer division.
            path.moveTo((rc.right - rc.left) / 2, 0f); // 시작 지점
            path.lineTo(0f, rc.bottom - rc.top);
            path.lineTo(rc.right - rc.left, rc.bottom - rc.top);
            path.lineTo((rc.right - rc.left) / 2, 0f); // 시작 지점
            path.close();

            // 브러시설정
            if (objAttrib.isBrushFill()) {
                // Fill comes first so the pen outline drawn with the same paint stays on top.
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

    /**
     * @param x : 시작x
     * @param y : 시작y
     */
    public void drawTriangle(float x, float y) {
        // x, y 를 삼각형의 정중앙으로 보고
        // 시작지점인 삼각형의 위쪽 꼭지로 이동한다
        path.moveTo(x, y - (TriangleSize / 2));

        // 현재 지점에서 왼쪽 아래 대각선
        path.rLineTo((float)Math.cos(radian_of_triangle) * -100, (float)Math.sin(radian_of_triangle) * 100);

        // 현재 지점에서 오른쪽 직선
        path.rLineTo(TriangleSize, 0);

        // 현재 지점에서 중앙 위 대각선
        path.rLineTo(-50, (float)Math.sin(radian_of_triangle) * -100);

        // 현재 지점에서 왼쪽 아래 대각선
        path.rLineTo((float)Math.cos(radian_of_triangle) * -100, (float)Math.sin(radian_of_triangle) * 100);
    }
}
