/*
 * Draws a five-pointed star inside the given rectangle. Its five tips lie on a golden-ratio
 * pentagon scaled to the rectangle. Each inner vertex starts at the midpoint of a pentagon side
 * and moves toward a fixed center point until its distance from that center shrinks to
 * InnerRadiusPercent of the original. serialize can replace that percentage on load; drawItem
 * rebuilds the ten-vertex path on every call, then fills and outlines it.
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

/**
 * 별모양을 그리기 위한 Model
 */
public class StarFigureModel extends FigureModelBase {
    private Path path;
    /**
     * Fraction of the midpoint-to-center distance that inner vertices keep: 1 leaves them on the
     * pentagon sides, 0 pulls them to the center, and the default is 0.6.
     */
    private double InnerRadiusPercent = 0.6;

    public StarFigureModel() {
    }

    @Override
    public void serialize(CArchiveX ar) throws PQSerializeException {
        super.serialize(ar);
        if (ar.isStored()) {

        } else {
            // Loading reads exactly one double.
            InnerRadiusPercent = ar.toDouble();
        }
    }

    @Override
    public void drawItem(Paint paint, Canvas canvas, Rect rc, EBookFigureAttrib objAttrib) {
        if (canvas != null) {
            // 황금비를 이용한 바깥 오각형 비율
            double goldenRatio = 1.618033988749895;
            double oneSide = 100.0 / goldenRatio;
            // ratioY ≈ 0.382 of the height places the side tips, and ratioX ≈ 0.191 of the width
            // places the bottom tips.
            double ratioY = Math.sin(Math.toRadians(36)) * oneSide / 95.10565162951536;
            double ratioX = (100.0 - oneSide) / 2.0 / 100.0;

            // 안쪽 꼭지점 비율
            double halfOfOneSide = oneSide / 2.0;
            // With halfOfOneSide ≈ 30.9 these give ≈ 0.191 and 0.25 for the upper side midpoints,
            // and ≈ 0.309 and 0.0955 for the lower ones.
            double innerRatioY_1_5 = Math.sin(Math.toRadians(36)) * halfOfOneSide / 95.10565162951536;
            double innerRatioX_1_5 = Math.cos(Math.toRadians(36)) * halfOfOneSide / 100.0;
            double innerRatioY_2_4 = Math.sin(Math.toRadians(72)) * halfOfOneSide / 95.10565162951536;
            double innerRatioX_2_4 = Math.cos(Math.toRadians(72)) * halfOfOneSide / 100.0;

            // Center toward which inner vertices are pulled; for rc.bottom 100 its y is 55 after
            // truncation.
            Point pantagonCenter = new Point(rc.right / 2, (int) (rc.bottom * 0.552786404500042));

            // minx and miny come from rc.left and rc.top, while every other coordinate scales from
            // 0 by rc.right and rc.bottom, so the two agree when rc starts at 0,0.
            int minx = rc.left;
            int midx = rc.right / 2;
            int maxx = rc.right;
            int miny = rc.top;
            int maxy = rc.bottom;

            // 안쪽 꼭지점 1 ~ 5
            double innerPoint1x = midx - maxx * innerRatioX_1_5;
            double innerPoint1y = maxy * innerRatioY_1_5;
            double innerPoint2x = midx - maxx * innerRatioX_2_4 - maxx * (halfOfOneSide / 100.0);
            double innerPoint2y = maxy - maxy * innerRatioY_2_4;
            double innerPoint3x = midx;
            double innerPoint3y = maxy;
            double innerPoint4x = midx + maxx * innerRatioX_2_4 + maxx * (halfOfOneSide / 100.0);
            double innerPoint4y = maxy - maxy * innerRatioY_2_4;
            double innerPoint5x = midx + maxx * innerRatioX_1_5;
            double innerPoint5y = maxy * innerRatioY_1_5;

            // 안쪽 꼭지점 1,5 를 중심 방향으로 당기는 보정값
            double lengthFromPantagonCenter_1_5 = Math.sqrt(Math.pow((pantagonCenter.x - innerPoint1x), 2)
                    + Math.pow((pantagonCenter.y - innerPoint1y), 2));
            // The offset is the 1 - InnerRadiusPercent share of that distance, taken along the
            // line to the center; for the 100 square at 0.6 the distance ≈ 43.7, the offset ≈
            // 17.5, and fixPoint_1_5 truncates to (10,14).
            double lengthOfStarRadius_1_5 = lengthFromPantagonCenter_1_5 - (InnerRadiusPercent * lengthFromPantagonCenter_1_5);
            double starRadiusAngleRadian_1_5 = Math.atan((pantagonCenter.y - innerPoint1y)
                    / (pantagonCenter.x - innerPoint1x));
            Point fixPoint_1_5 = new Point((int) (Math.cos(starRadiusAngleRadian_1_5) * lengthOfStarRadius_1_5),
                    (int) (Math.sin(starRadiusAngleRadian_1_5) * lengthOfStarRadius_1_5));

            // 안쪽 꼭지점 2,4 를 중심 방향으로 당기는 보정값
            double lengthFromPantagonCenter_2_4 = Math.sqrt(Math.pow((pantagonCenter.x - innerPoint2x), 2)
                    + Math.pow((innerPoint2y - pantagonCenter.y), 2));
            // Same for the lower midpoints: distance ≈ 42.8, offset ≈ 17.1, and fixPoint_2_4
            // truncates to (16,5).
            double lengthOfStarRadius_2_4 = lengthFromPantagonCenter_2_4 - (InnerRadiusPercent * lengthFromPantagonCenter_2_4);
            // Both differences are positive for a rectangle from 0,0 with positive size, so the
            // angle lies in the first quadrant and both offset components are positive; the path
            // applies the signs vertex by vertex.
            double starRadiusAngleRadian_2_4 = Math.atan((innerPoint2y - pantagonCenter.y)
                    / (pantagonCenter.x - innerPoint2x));
            Point fixPoint_2_4 = new Point((int) (Math.cos(starRadiusAngleRadian_2_4) * lengthOfStarRadius_2_4),
                    (int) (Math.sin(starRadiusAngleRadian_2_4) * lengthOfStarRadius_2_4));

            // 별 Path 만들기
            path = new Path();
            // Alternates tip and inner vertex, starting at the top tip and going down the left
            // side; offsets are added or subtracted per side to move each inner vertex toward the
            // center, giving for the 100 square (35,33.1), (25.5,64.1), (50,82), (74.5,64.1),
            // (65,33.1).
            path.moveTo(midx, miny);
            path.lineTo((float) (fixPoint_1_5.x + innerPoint1x), (float) (fixPoint_1_5.y + innerPoint1y));
            path.lineTo(minx, (float) (maxy * ratioY));
            path.lineTo((float) (fixPoint_2_4.x + innerPoint2x), (float) (innerPoint2y - fixPoint_2_4.y));
            path.lineTo((float) (maxx * ratioX), maxy);
            // The bottom inner vertex moves straight up by the same share, 100 - 45 × 0.4 = 82 in
            // the example.
            path.lineTo((float) innerPoint3x, (float) (innerPoint3y - ((innerPoint3y - pantagonCenter.y) * (1 - InnerRadiusPercent))));
            path.lineTo((float) maxx - (float) (maxx * ratioX), maxy);
            path.lineTo((float) (innerPoint4x - fixPoint_2_4.x), (float) (innerPoint4y - fixPoint_2_4.y));
            path.lineTo(maxx, (float) (maxy * ratioY));
            path.lineTo((float) (innerPoint5x - fixPoint_1_5.x), (float) (fixPoint_1_5.y + innerPoint5y));
            path.lineTo(midx, miny);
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
