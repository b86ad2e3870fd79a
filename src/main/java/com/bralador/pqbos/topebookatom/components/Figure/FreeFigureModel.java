/*
 * Holds an outline as points loaded from an archive and draws it scaled by GraphicLib.s_fScale.
 * serialize fills the point array on load. drawItem then builds a closed path for the fill and a
 * separate list of line segments for the outline, and the two steps share only that array. The
 * rectangle passed to drawItem is not used: points are drawn at their stored coordinates times the
 * scale.
 */
package com.bralador.pqbos.topebookatom.components.Figure;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topebookatom.EBookFigureAttrib;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.gdi.ObjectBrush;
import com.bralador.pqcore.topapp.gdi.ObjectPen;

import java.util.ArrayList;
import java.util.List;

/**
 * 자유곡선을 그리기 위한 Model
 */
public class FreeFigureModel extends FigureModelBase {
    /**
     * Type code given at construction; only the value 20 lets drawItem fill the path, and any
     * other value gets an outline only.
     */
    private int m_nFigureType;
    /**
     * Stays null until serialize loads; it is empty when the archive count is zero or negative.
     */
    private Point[] m_DrawPoints = null;
    /**
     * Rebuilt on every drawItem call and holds the last path built.
     */
    private Path path;

    // 생성자
    public FreeFigureModel(int nFigureType) {
        m_nFigureType = nFigureType;
    }

    // serialize
    @Override
    public void serialize(CArchiveX ar) throws PQSerializeException {
        super.serialize(ar);
        if (ar.isStored()) {

        } else {
            // 선택 여부는 읽고 사용하지 않는다
            ar.toBoolean();
            // After the ignored flag the archive holds a point count, then that many x,y int pairs
            // in order; a count of 0 or less skips the loop and leaves the array empty.
            int nPointCount = ar.toInt();
            List<Point> drawPoints = new ArrayList<Point>();

            for (int i = 0; i < nPointCount; i++) {
                int nPointX = ar.toInt();
                int nPointY = ar.toInt();
                Point pt = new Point(nPointX, nPointY);
                drawPoints.add(pt);
            }

            m_DrawPoints = drawPoints.toArray(new Point[drawPoints.size()]);
        }
    }

    @Override
    public void drawItem(Paint paint, Canvas canvas, Rect rc, EBookFigureAttrib objAttrib) {
        if (canvas != null) {
            path = new Path();

            // 다각형의 그림을 그리기위한 Path 정의
            if (m_DrawPoints != null && m_DrawPoints.length > 0) {
                for (int i = 0; i < m_DrawPoints.length; i++) {
                    Point pDrawPoint = m_DrawPoints[i];
                    // Scaled coordinates are truncated to int here, e.g. x 15 at scale 1.5 gives
                    // 22, while the outline below keeps the float 22.5.
                    int nPointX = (int) (pDrawPoint.x * GraphicLib.s_fScale);
                    int nPointY = (int) (pDrawPoint.y * GraphicLib.s_fScale);

                    if (i == 0) {
                        path.moveTo(nPointX, nPointY);
                    } else {
                        path.lineTo(nPointX, nPointY);
                    }
                }

                // close joins the last point back to the first, so the fill covers the whole
                // polygon.
                path.close();
            }

            // 브러시설정 (다각형 타입만 채운다)
            if (objAttrib.isBrushFill()) {
                if (m_nFigureType == 20) {
                    int nBrushKey = objAttrib.getBrushKey();
                    ObjectBrush objBrush = objAttrib.getBrush(nBrushKey);
                    GraphicLib.setBrushStyle(paint, objBrush);
                    canvas.drawPath(path, paint);
                }
            }

            // 펜설정
            if (objAttrib.isPenFill()) {
                int nPenKey = objAttrib.getPenKey();
                ObjectPen objPen = objAttrib.getPen(nPenKey);
                GraphicLib.setPenStyle(paint, objPen);

                // Four floats per point: each point is paired with the next as one drawLines
                // segment, and the last point with itself, so points A, B, C give A-B, B-C, C-C
                // and the outline stays open between C and A, unlike the closed fill path.
                float[] pts = new float[(m_DrawPoints.length) * 4];
                int j = 0;

                for (int i = 0; i < m_DrawPoints.length; i++) {
                    pts[j] = m_DrawPoints[i].x * GraphicLib.s_fScale;
                    pts[j + 1] = m_DrawPoints[i].y * GraphicLib.s_fScale;

                    if ((i + 1) < m_DrawPoints.length) {
                        pts[j + 2] = m_DrawPoints[i + 1].x * GraphicLib.s_fScale;
                        pts[j + 3] = m_DrawPoints[i + 1].y * GraphicLib.s_fScale;
                    } else {
                        pts[j + 2] = m_DrawPoints[i].x * GraphicLib.s_fScale;
                        pts[j + 3] = m_DrawPoints[i].y * GraphicLib.s_fScale;
                    }

                    j += 4;
                }

                canvas.drawLines(pts, paint);
            }
        }
    }
}
