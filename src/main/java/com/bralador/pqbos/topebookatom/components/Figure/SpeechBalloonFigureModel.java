/*
 * Draws a speech balloon on an Android Canvas: a square, rounded square, ellipse or cloud body
 * chosen by the figure type, with a tail reaching toward a stored tail point. drawItem scales the
 * tail point, classifies which edge of the figure rectangle it faces into a TailPosition, draws
 * the body, and then builds and draws the tail over it. Straight-edged bodies get a triangular
 * tail whose base points are kept in shared fields, so drawTail can paint over the outline where
 * the tail joins. The ellipse tail comes from a stepwise search along the ellipse, and the cloud
 * tail is a chain of three small ovals. Most shapes are filled with the attribute's brush and then
 * stroked with its pen, each only when the attribute enables it.
 */
package com.bralador.pqbos.topebookatom.components.Figure;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topebookatom.EBookFigureAttrib;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.gdi.ObjectBrush;
import com.bralador.pqcore.topapp.gdi.ObjectPen;

public class SpeechBalloonFigureModel extends FigureModelBase {

    /**
     * Tail tip relative to the figure rectangle's top-left corner, in unscaled units; drawItem
     * scales x by GraphicLib.s_fScale and y by GraphicLib.s_fScaleY, and the tail builders add the
     * rectangle offset. It stays null until serialize loads it or setTailPoint sets it, and
     * drawItem dereferences it.
     */
    private Point m_TailPoint = null;
    private Path mPath;
    /**
     * Edge classification of the tail from the most recent drawItem call; getTailType switches on
     * it, so it is null until the first draw.
     */
    private TailPosition tailPosition;
    /**
     * Point on the ellipse measured from a focus, recomputed by drawSpeechBalloonEllipse on each
     * ellipse draw.
     */
    float x = 0;
    float y = 0;
    /**
     * Shape code read by drawItem: 9 square, 10 rounded square, 11 ellipse, 12 cloud; any other
     * value draws nothing.
     */
    private int m_nFigureType;

    public SpeechBalloonFigureModel(int nFigureType) {
        super();
        m_nFigureType = nFigureType;
    }

    /**
     * End points of the straight tail's base on the body outline. getTailPath writes them and
     * drawTail reads them to paint over that outline segment; they keep the values from the last
     * getTailPath call.
     */
    Point m_LineLeftPoint = new Point();
    Point m_LineRightPoint = new Point();

    /////////////////////////////////////////////////////////////////////////////
    // Persistence
    @Override
    public void serialize(CArchiveX ar) throws PQSerializeException {
        super.serialize(ar);

        // Only the loading direction is handled here: after the base-class fields, two ints become
        // the tail point, horizontal then vertical. When storing, this method adds nothing after
        // the base-class data.
        if (!ar.isStored()) {
            int nCurrentHorzDistance = ar.toInt();
            int nCurrentVertDistance = ar.toInt();
            m_TailPoint = new Point(nCurrentHorzDistance, nCurrentVertDistance);
        }
    }

    public void drawItem(Paint paint, Canvas canvas, Rect rc, EBookFigureAttrib objAttrib) {
        if (canvas == null)
            return;

        mPath = new Path();

        int nWidth = rc.right - rc.left;
        int nHeight = rc.bottom - rc.top;

        // A scaled copy is built, so drawing never changes m_TailPoint; the copy stays relative to
        // rc, and the tail helpers add rc.left and rc.top.
        Point tailPoint = new Point((int) (m_TailPoint.x * GraphicLib.s_fScale), (int) (m_TailPoint.y * GraphicLib.s_fScaleY));

        // Angle of the rectangle's diagonal from the vertical; the halves use integer division
        // before the cast, so a 101-pixel side counts as 50.
        double rectRadian = Math.abs(Math.atan((double) (nWidth / 2) / (double) (nHeight / 2)));
        // Angle from the vertical of the line from the centre to the tail. If the tail is level
        // with the centre the division gives infinity and the angle is 90 degrees; if it sits on
        // the centre the result is NaN, the comparisons below are false, and a Top or Bottom
        // position is chosen.
        double tailRadian = Math.abs(Math.atan((double) (nWidth / 2 - tailPoint.x) / (double) (nHeight / 2 - tailPoint.y)));

        // The quadrant comes from comparing the tail with the centre, and the edge from the
        // angles: a tail angle wider than the diagonal's (more horizontal) picks the left or right
        // edge, otherwise top or bottom. Example: rect 200x100, tail (-50, 40): the diagonal is
        // atan(100/50), about 63.4 degrees, the tail is atan(150/10), about 86.2 degrees, and the
        // tail is above and left of (100, 50), so LeftTopLeft.
        if (nHeight / 2 > tailPoint.y) {
            if (nWidth / 2 > tailPoint.x) {
                tailPosition = rectRadian < tailRadian ? TailPosition.LeftTopLeft : TailPosition.LeftTopTop;
            } else {
                tailPosition = rectRadian < tailRadian ? TailPosition.RightTopRight : TailPosition.RightTopTop;
            }
        } else {
            if (nWidth / 2 > tailPoint.x) {
                tailPosition = rectRadian < tailRadian ? TailPosition.LeftBottomLeft : TailPosition.LeftBottomBottom;
            } else {
                tailPosition = rectRadian < tailRadian ? TailPosition.RightBottomRight : TailPosition.RightBottomBottom;
            }
        }

        Path path = new Path();

        // Each body is drawn before its tail, so the tail, and the strip drawTail paints, lie on
        // top of the body outline. getTailPath records the base points drawTail needs, so it must
        // run before drawTail.
        switch (m_nFigureType) {
            case 9: // square
                drawSpeechBalloonSquare(paint, canvas, rc, objAttrib);
                path = getTailPath(tailPosition, tailPoint, nWidth, nHeight, rc);
                drawTail(paint, canvas, path, objAttrib);
                break;
            case 10: // rounded square
                drawSpeechBalloonRoundedSquare(paint, canvas, rc, objAttrib);
                path = getTailPath(tailPosition, tailPoint, nWidth, nHeight, rc);
                drawTail(paint, canvas, path, objAttrib);
                break;
            case 11: // ellipse
                drawSpeechBalloonEllipse(paint, canvas, rc, tailPoint, objAttrib);
                path = getArcTailPath(tailPosition, tailPoint, nWidth, nHeight, rc);
                drawTail(paint, canvas, path, objAttrib);
                break;
            case 12: // cloud
                // The cloud draws its tail bubbles itself, so no tail path is built here.
                drawSpeechBalloonCloud(paint, canvas, rc, tailPoint, objAttrib);
                break;
            default:
                break;
        }

    }

    /**
     * Builds a single line from the rectangle's centre to tailPoint. tailPoint is used as given,
     * without adding rect.left and rect.top as the other tail builders do, and paint and
     * tailPositionEnum do not affect the result.
     */
    private Path getCloudTailPath(TailPosition tailPositionEnum, Point tailPoint, int nWidth, int nHeight, Rect rect, Paint paint) {
        Path path = new Path();
        Point rectMiddle = new Point();
        rectMiddle.x = nWidth / 2 + rect.left;
        rectMiddle.y = nHeight / 2 + rect.top;
        path.moveTo(rectMiddle.x, rectMiddle.y);
        path.lineTo(tailPoint.x, tailPoint.y);
        return path;
    }

    /**
     * Fills the tail path with the brush, then strokes it with the pen. Filling an open path
     * closes it implicitly, so the three-point tails come out as triangles.
     */
    public void drawTail(Paint paint, Canvas canvas, Path tailPath, EBookFigureAttrib objAttrib) {
        if (objAttrib.isBrushFill()) {
            int i = objAttrib.getBrushKey();
            ObjectBrush _brush = objAttrib.getBrush(i);
            GraphicLib.setBrushStyle(paint, _brush);
            canvas.drawPath(tailPath, paint);
        }

        if (objAttrib.isPenFill()) {
            int j = objAttrib.getPenKey();
            ObjectPen _pen = objAttrib.getPen(j);
            GraphicLib.setPenStyle(paint, _pen);
            canvas.drawPath(tailPath, paint);

            // With the pen enabled, a brush-coloured rectangle is painted over the body outline
            // between the base points recorded by the last getTailPath call, so the body's edge
            // does not show across the tail opening. It uses the brush even when brush filling is
            // off.
            int i = objAttrib.getBrushKey();
            ObjectBrush _brush = objAttrib.getBrush(i);
            GraphicLib.setBrushStyle(paint, _brush);

            // Example: LeftTopTop on rect (0,0,200,100) with pen width 2 records base points
            // (30,0) and (70,0), giving the strip (32,-2,70,2), which straddles the top edge by
            // the pen width.
            Rect r = new Rect((m_LineLeftPoint.x + _pen.getWidth()), (m_LineLeftPoint.y - _pen.getWidth()), m_LineRightPoint.x,
                    (m_LineRightPoint.y + _pen.getWidth()));

            canvas.drawRect(r, paint);
        }

    }

    public void drawSpeechBalloonSquare(Paint paint, Canvas canvas, Rect rect, EBookFigureAttrib objAttrib) {

        // Fill first, then stroke, so the outline stays visible above the fill; the rounded and
        // elliptical bodies use the same order.
        if (objAttrib.isBrushFill()) {
            int i = objAttrib.getBrushKey();
            ObjectBrush _brush = objAttrib.getBrush(i);
            GraphicLib.setBrushStyle(paint, _brush);
            canvas.drawRect(rect, paint);
        }

        if (objAttrib.isPenFill()) {
            int j = objAttrib.getPenKey();
            ObjectPen _pen = objAttrib.getPen(j);
            GraphicLib.setPenStyle(paint, _pen);
            canvas.drawRect(rect, paint);
        }

    }

    public void drawSpeechBalloonRoundedSquare(Paint paint, Canvas canvas, Rect rect, EBookFigureAttrib objAttrib) {

        // The corner radius follows the vertical scale only: 20 units at s_fScaleY 1.5 gives 30
        // pixels, used for both the x and y radii.
        int nCornerRadius = (int) (20 * GraphicLib.s_fScaleY);

        if (objAttrib.isBrushFill()) {
            int i = objAttrib.getBrushKey();
            ObjectBrush _brush = objAttrib.getBrush(i);
            GraphicLib.setBrushStyle(paint, _brush);
            canvas.drawRoundRect(new RectF(rect), nCornerRadius, nCornerRadius, paint);
        }

        if (objAttrib.isPenFill()) {
            int j = objAttrib.getPenKey();
            ObjectPen _pen = objAttrib.getPen(j);
            GraphicLib.setPenStyle(paint, _pen);
            canvas.drawRoundRect(new RectF(rect), nCornerRadius, nCornerRadius, paint);
        }

    }

    public void drawSpeechBalloonEllipse(Paint paint, Canvas canvas, Rect rect, Point tailPoint, EBookFigureAttrib objAttrib) {

        // Half-width a and half-height b of the ellipse, as used in the formula below.
        int nWidth = (rect.right - rect.left) / 2;
        int nHeight = (rect.bottom - rect.top) / 2;

        // getAngle receives the centre in rect-relative units, the same frame as tailPoint; adding
        // pi turns the angle to point away from the tail.
        double nDegree = getAngle(new Point(nWidth, nHeight), tailPoint) + 180.0 * Math.PI / 180;

        // Polar ellipse equation measured from a focus: r = b^2/a / (1 + e cos theta), with
        // eccentricity e = sqrt(a^2 - b^2)/a. Example: a 100, b 60 gives e 0.8, so at theta 0 r =
        // 36/1.8 = 20, x becomes 20 and y 0.
        float r = (float) ((float) Math.pow(nHeight, 2) / nWidth / (1 + Math.sqrt(Math.pow(nWidth, 2) - Math.pow(nHeight, 2)) / nWidth * Math.cos(nDegree)));
        x = (float) (r * Math.cos(nDegree));
        y = (float) (r * Math.sin(nDegree));

        if (objAttrib.isBrushFill()) {
            int i = objAttrib.getBrushKey();
            ObjectBrush _brush = objAttrib.getBrush(i);
            GraphicLib.setBrushStyle(paint, _brush);
            // A 360-degree sweep with useCenter false draws the whole oval inscribed in rect.
            canvas.drawArc(new RectF(rect), 0, 360, false, paint);
        }

        if (objAttrib.isPenFill()) {
            int j = objAttrib.getPenKey();
            ObjectPen _pen = objAttrib.getPen(j);
            GraphicLib.setPenStyle(paint, _pen);
            canvas.drawArc(new RectF(rect), 0, 360, false, paint);
        }

    }

    /**
     * Returns the direction from c to p in radians. Because dx is passed as atan2's first
     * argument, the angle is measured from the positive y axis (downward on screen) toward
     * positive x: a point directly below c gives 0, one directly right gives pi/2, and results lie
     * between -pi and pi.
     */
    public double getAngle(Point c, Point p) {
        int x = p.x - c.x;
        int y = p.y - c.y;
        double rad = Math.atan2(x, y);
        double degree = rad * 180 / Math.PI;
        return rad;
    }

    public void drawSpeechBalloonCloud(Paint paint, Canvas canvas, Rect rc, Point tailPoint, EBookFigureAttrib objAttrib) {

        // Absolute centre of rc, shared by the ring of bubbles and the middle oval.
        int center_x = (rc.right - rc.left) / 2 + rc.left;
        int center_y = (rc.bottom - rc.top) / 2 + rc.top;

        int nDefaultwidth = (int) (150 * GraphicLib.s_fScaleY);
        int nDefaultheight = (int) (150 * GraphicLib.s_fScaleY);

        int nWidth = rc.right - rc.left;
        int nHeight = rc.bottom - rc.top;

        // Ratios of the actual size to a 150-unit default size that is itself scaled by s_fScaleY.
        double scalex = (double) nWidth / (double) nDefaultwidth;
        double scaley = (double) nHeight / (double) nDefaultheight;

        // Radii of the ring on which the bubble centres sit. Example: s_fScaleY 1 and rc 300x150
        // give scalex 2 and scaley 1, so radious_x = 106 and radious_y = 57.
        int radious_x = (int) (53 * scalex * GraphicLib.s_fScaleY);
        int radious_y = (int) (57 * scaley * GraphicLib.s_fScaleY);

        // Each bubble's half-axes are one third of the ring radii, wider than the gap between
        // neighbouring centres, so the bubbles overlap into a scalloped edge.
        float radious_scale_of_bubble = 1 / 3f;

        // small circles around the edge of the middle circle
        for (float angle = 0; angle < 360; angle += 36) {
            // Angles 0 to 324 in 36-degree steps give ten bubbles around the ring; offsets are
            // rounded before the centre is added.
            float bubble_x = Math.round(radious_x * (float) Math.cos(Math.toRadians(angle))) + center_x;
            float bubble_y = Math.round(radious_y * (float) Math.sin(Math.toRadians(angle))) + center_y;
            Rect rcSideCircle = new Rect();
            rcSideCircle.set(
                    (int) (bubble_x - radious_x * radious_scale_of_bubble),
                    (int) (bubble_y - radious_y * radious_scale_of_bubble),
                    (int) (radious_x * radious_scale_of_bubble + bubble_x),
                    (int) (radious_y * radious_scale_of_bubble + bubble_y));
            if (objAttrib.isBrushFill()) {
                int i = objAttrib.getBrushKey();
                ObjectBrush _brush = objAttrib.getBrush(i);
                GraphicLib.setBrushStyle(paint, _brush);
                canvas.drawOval(new RectF(rcSideCircle), paint);
            }

            if (objAttrib.isPenFill()) {
                int j = objAttrib.getPenKey();
                ObjectPen _pen = objAttrib.getPen(j);
                GraphicLib.setPenStyle(paint, _pen);
                canvas.drawOval(new RectF(rcSideCircle), paint);
            }
        }

        // The middle oval matches the ring itself, so it covers the inner halves of the bubbles
        // and leaves only their outer arcs as the cloud edge.
        Rect rcMiddleCircle = new Rect();
        rcMiddleCircle.set(
                (center_x - radious_x),
                (center_y - radious_y),
                (center_x + radious_x),
                (center_y + radious_y));

        if (objAttrib.isBrushFill()) {
            int i = objAttrib.getBrushKey();
            ObjectBrush _brush = objAttrib.getBrush(i);
            GraphicLib.setBrushStyle(paint, _brush);
            canvas.drawOval(new RectF(rcMiddleCircle), paint);
        } else {
            Paint paint2 = new Paint();
            paint2.setColor(Color.WHITE);
            paint2.setStyle(Paint.Style.FILL);
            paint2.setStrokeWidth(0);
            canvas.drawOval(new RectF(rcMiddleCircle), paint2);
        }

        Point rectMiddle = new Point();
        rectMiddle.x = nWidth / 2 + rc.left;
        rectMiddle.y = nHeight / 2 + rc.top;

        // Shifts the caller's point to absolute coordinates in place; drawItem passes a fresh
        // copy, so m_TailPoint is unaffected.
        tailPoint.x += rc.left;
        tailPoint.y += rc.top;

        // The tail is three ovals of growing size, 7%, 9% and 12% of the rectangle's width and
        // height, placed from the tip toward the body. The branch depends on where the tip lies
        // relative to the centre: left and above, left and below or level, right and below, or
        // right and above or level.
        if (tailPoint.x < rectMiddle.x) {
            if (tailPoint.y < rectMiddle.y) {
                // Example: rc (0,0,300,150), centre (150,75), tip (10,10): rc01 is (10,10,31,20),
                // rc03 starts 0.16 of the centre's absolute coordinates past the tip at
                // (34,22,61,35), and rc02 starts 0.32 past it at (58,34,94,52), stepping toward
                // the centre.
                Rect rc01 = new Rect();
                rc01.set(
                        tailPoint.x,
                        tailPoint.y,
                        (int) (tailPoint.x + nWidth * 0.07),
                        (int) (tailPoint.y + nHeight * 0.07)
                );

                if (objAttrib.isBrushFill()) {
                    int i = objAttrib.getBrushKey();
                    ObjectBrush _brush = objAttrib.getBrush(i);
                    GraphicLib.setBrushStyle(paint, _brush);
                    canvas.drawOval(new RectF(rc01), paint);
                }

                if (objAttrib.isPenFill()) {
                    int j = objAttrib.getPenKey();
                    ObjectPen _pen = objAttrib.getPen(j);
                    GraphicLib.setPenStyle(paint, _pen);
                    canvas.drawOval(new RectF(rc01), paint);
                }
                Rect rc03 = new Rect();
                rc03.set(
                        (int) (rectMiddle.x * 0.16 + tailPoint.x),
                        (int) (rectMiddle.y * 0.16 + tailPoint.y),
                        (int) (rectMiddle.x * 0.16 + tailPoint.x + nWidth * 0.09),
                        (int) (rectMiddle.y * 0.16 + tailPoint.y + nHeight * 0.09)
                );
                if (objAttrib.isBrushFill()) {
                    int i = objAttrib.getBrushKey();
                    ObjectBrush _brush = objAttrib.getBrush(i);
                    GraphicLib.setBrushStyle(paint, _brush);
                    canvas.drawOval(new RectF(rc03), paint);
                }

                if (objAttrib.isPenFill()) {
                    int j = objAttrib.getPenKey();
                    ObjectPen _pen = objAttrib.getPen(j);
                    GraphicLib.setPenStyle(paint, _pen);
                    canvas.drawOval(new RectF(rc03), paint);
                }
                Rect rc02 = new Rect();
                rc02.set(
                        (int) (rectMiddle.x * 0.32 + tailPoint.x),
                        (int) (rectMiddle.y * 0.32 + tailPoint.y),
                        (int) (rectMiddle.x * 0.32 + tailPoint.x + nWidth * 0.12),
                        (int) (rectMiddle.y * 0.32 + tailPoint.y + nHeight * 0.12)
                );
                if (objAttrib.isBrushFill()) {
                    int i = objAttrib.getBrushKey();
                    ObjectBrush _brush = objAttrib.getBrush(i);
                    GraphicLib.setBrushStyle(paint, _brush);
                    canvas.drawOval(new RectF(rc02), paint);
                }

                if (objAttrib.isPenFill()) {
                    int j = objAttrib.getPenKey();
                    ObjectPen _pen = objAttrib.getPen(j);
                    GraphicLib.setPenStyle(paint, _pen);
                    canvas.drawOval(new RectF(rc02), paint);
                }
            } else {

                // Mirror of the branch above for a tip below the centre: the first oval sits above
                // and right of the tip, nudged 4 pixels right and up.
                Rect rc01 = new Rect();
                rc01.set(
                        tailPoint.x + 4,
                        (int) (tailPoint.y - nHeight * 0.07) - 4,
                        (int) (tailPoint.x + nWidth * 0.07) + 4,
                        tailPoint.y - 4
                );
                // Here the outline is drawn before the fill, so the fill covers the inner half of
                // the stroke on this oval.
                if (objAttrib.isPenFill()) {
                    int j = objAttrib.getPenKey();
                    ObjectPen _pen = objAttrib.getPen(j);
                    GraphicLib.setPenStyle(paint, _pen);
                    canvas.drawOval(new RectF(rc01), paint);
                }
                if (objAttrib.isBrushFill()) {
                    int i = objAttrib.getBrushKey();
                    ObjectBrush _brush = objAttrib.getBrush(i);
                    GraphicLib.setBrushStyle(paint, _brush);
                    canvas.drawOval(new RectF(rc01), paint);
                }

                // Vertical positions scale the absolute tip y by 0.92 and 0.84 and extend upward
                // from there, so the distance moved depends on how far the tip is from the canvas
                // top.
                Rect rc03 = new Rect();
                rc03.set(
                        (int) (rectMiddle.x * 0.16 + tailPoint.x),
                        (int) (tailPoint.y * 0.92 - nHeight * 0.09),
                        (int) (rectMiddle.x * 0.16 + tailPoint.x + nWidth * 0.09),
                        (int) (tailPoint.y * 0.92)
                );
                if (objAttrib.isBrushFill()) {
                    int i = objAttrib.getBrushKey();
                    ObjectBrush _brush = objAttrib.getBrush(i);
                    GraphicLib.setBrushStyle(paint, _brush);
                    canvas.drawOval(new RectF(rc03), paint);
                }

                if (objAttrib.isPenFill()) {
                    int j = objAttrib.getPenKey();
                    ObjectPen _pen = objAttrib.getPen(j);
                    GraphicLib.setPenStyle(paint, _pen);
                    canvas.drawOval(new RectF(rc03), paint);
                }
                Rect rc02 = new Rect();
                rc02.set(
                        (int) (rectMiddle.x * 0.32 + tailPoint.x),
                        (int) (tailPoint.y * 0.84 - nHeight * 0.12),
                        (int) (rectMiddle.x * 0.32 + tailPoint.x + nWidth * 0.12),
                        (int) (tailPoint.y * 0.84)
                );
                if (objAttrib.isBrushFill()) {
                    int i = objAttrib.getBrushKey();
                    ObjectBrush _brush = objAttrib.getBrush(i);
                    GraphicLib.setBrushStyle(paint, _brush);
                    canvas.drawOval(new RectF(rc02), paint);
                }

                if (objAttrib.isPenFill()) {
                    int j = objAttrib.getPenKey();
                    ObjectPen _pen = objAttrib.getPen(j);
                    GraphicLib.setPenStyle(paint, _pen);
                    canvas.drawOval(new RectF(rc02), paint);
                }
            }
        } else if (tailPoint.y > rectMiddle.y) {
            Rect rc01 = new Rect();
            rc01.set(
                    (int) (tailPoint.x - nWidth * 0.07) - 4,
                    (int) (tailPoint.y - nHeight * 0.07) - 4,
                    tailPoint.x - 4,
                    tailPoint.y - 4
            );
            if (objAttrib.isBrushFill()) {
                int i = objAttrib.getBrushKey();
                ObjectBrush _brush = objAttrib.getBrush(i);
                GraphicLib.setBrushStyle(paint, _brush);
                canvas.drawOval(new RectF(rc01), paint);
            }
            if (objAttrib.isPenFill()) {
                int j = objAttrib.getPenKey();
                ObjectPen _pen = objAttrib.getPen(j);
                GraphicLib.setPenStyle(paint, _pen);
                canvas.drawOval(new RectF(rc01), paint);
            }

            Rect rc03 = new Rect();
            rc03.set(
                    (int) (tailPoint.x * 0.92 - nWidth * 0.09),
                    (int) (tailPoint.y * 0.92 - nHeight * 0.09),
                    (int) (tailPoint.x * 0.92),
                    (int) (tailPoint.y * 0.92)
            );
            if (objAttrib.isBrushFill()) {
                int i = objAttrib.getBrushKey();
                ObjectBrush _brush = objAttrib.getBrush(i);
                GraphicLib.setBrushStyle(paint, _brush);
                canvas.drawOval(new RectF(rc03), paint);
            }
            if (objAttrib.isPenFill()) {
                int j = objAttrib.getPenKey();
                ObjectPen _pen = objAttrib.getPen(j);
                GraphicLib.setPenStyle(paint, _pen);
                canvas.drawOval(new RectF(rc03), paint);
            }
            Rect rc02 = new Rect();
            rc02.set(
                    (int) (tailPoint.x * 0.84 - nWidth * 0.12),
                    (int) (tailPoint.y * 0.84 - nHeight * 0.12),
                    (int) (tailPoint.x * 0.84),
                    (int) (tailPoint.y * 0.84)
            );
            if (objAttrib.isBrushFill()) {
                int i = objAttrib.getBrushKey();
                ObjectBrush _brush = objAttrib.getBrush(i);
                GraphicLib.setBrushStyle(paint, _brush);
                canvas.drawOval(new RectF(rc02), paint);
            }
            if (objAttrib.isPenFill()) {
                int j = objAttrib.getPenKey();
                ObjectPen _pen = objAttrib.getPen(j);
                GraphicLib.setPenStyle(paint, _pen);
                canvas.drawOval(new RectF(rc02), paint);
            }
        } else {
            // Right of the centre and above or level with it: x is scaled down as in the previous
            // branch, while y moves down by 0.16 and 0.32 of the centre's absolute y.
            Rect rc01 = new Rect();
            rc01.set(
                    (int) (tailPoint.x - nWidth * 0.07 - 4),
                    tailPoint.y,
                    tailPoint.x - 4,
                    (int) (tailPoint.y + nHeight * 0.07)
            );
            if (objAttrib.isBrushFill()) {
                int i = objAttrib.getBrushKey();
                ObjectBrush _brush = objAttrib.getBrush(i);
                GraphicLib.setBrushStyle(paint, _brush);
                canvas.drawOval(new RectF(rc01), paint);
            }
            if (objAttrib.isPenFill()) {
                int j = objAttrib.getPenKey();
                ObjectPen _pen = objAttrib.getPen(j);
                GraphicLib.setPenStyle(paint, _pen);
                canvas.drawOval(new RectF(rc01), paint);
            }
            Rect rc03 = new Rect();
            rc03.set(
                    (int) (tailPoint.x * 0.92 - nWidth * 0.09),
                    (int) (rectMiddle.y * 0.16 + tailPoint.y),
                    (int) (tailPoint.x * 0.92),
                    (int) (rectMiddle.y * 0.16 + tailPoint.y + nHeight * 0.09)
            );
            if (objAttrib.isBrushFill()) {
                int i = objAttrib.getBrushKey();
                ObjectBrush _brush = objAttrib.getBrush(i);
                GraphicLib.setBrushStyle(paint, _brush);
                canvas.drawOval(new RectF(rc03), paint);
            }
            if (objAttrib.isPenFill()) {
                int j = objAttrib.getPenKey();
                ObjectPen _pen = objAttrib.getPen(j);
                GraphicLib.setPenStyle(paint, _pen);
                canvas.drawOval(new RectF(rc03), paint);
            }
            Rect rc02 = new Rect();
            rc02.set(
                    (int) (tailPoint.x * 0.84 - nWidth * 0.12),
                    (int) (rectMiddle.y * 0.32 + tailPoint.y),
                    (int) (tailPoint.x * 0.84),
                    (int) (rectMiddle.y * 0.32 + tailPoint.y + nHeight * 0.12)
            );
            if (objAttrib.isBrushFill()) {
                int i = objAttrib.getBrushKey();
                ObjectBrush _brush = objAttrib.getBrush(i);
                GraphicLib.setBrushStyle(paint, _brush);
                canvas.drawOval(new RectF(rc02), paint);
            }
            if (objAttrib.isPenFill()) {
                int j = objAttrib.getPenKey();
                ObjectPen _pen = objAttrib.getPen(j);
                GraphicLib.setPenStyle(paint, _pen);
                canvas.drawOval(new RectF(rc02), paint);
            }
        }
    }

    /**
     * Builds a triangular tail for the elliptical body: finds the ellipse parameter whose point
     * lies in the tail's direction, then joins the points 10 degrees of parameter either side of
     * it to the tail tip.
     */
    public Path getArcTailPath(TailPosition tailPositionEnum, Point OrginaltailPoint, int width, int height, Rect rect) {

        Path path = new Path();
        Point sizePoint = new Point();
        sizePoint.x = width;
        sizePoint.y = height;
        float i = 0;
        boolean isAdd = false;

        // Converts the tail point to absolute coordinates in place, so the tip used in the path
        // shares rectMiddle's frame.
        OrginaltailPoint.x += rect.left;
        OrginaltailPoint.y += rect.top;
        Point rectMiddle = new Point((sizePoint.x / 2 + rect.left), (sizePoint.y / 2 + rect.top));
        // When the tail is exactly level with the centre, the division by zero gives an infinite
        // ratio, so atan returns 90 degrees. When the tail sits on the centre, the result is NaN
        // and no tail is drawn.
        double radianT = Math.atan((double) Math.abs(OrginaltailPoint.y - rectMiddle.y) / Math.abs(OrginaltailPoint.x - rectMiddle.x));
        if (Double.isNaN(radianT))
            return path;

        // First guess: the parametric point at parameter radianT. On an ellipse that is not a
        // circle, its apparent angle atan(y/x) differs from radianT.
        Point tailPoint01 = new Point();
        tailPoint01.x = (int) ((sizePoint.x / 2) * Math.cos(radianT));
        tailPoint01.y = (int) ((sizePoint.y / 2) * Math.sin(radianT));

        // If the guess points below the tail direction the parameter must grow, otherwise shrink.
        // Example: a 100, b 50, tail at 45 degrees: the guess (70,35) has an apparent angle of
        // about 26.6 degrees, so isAdd is true and the search settles at 63.5 degrees, where the
        // truncated point (44,44) lies at exactly 45.
        double realDegree = Math.atan(((double) Math.abs(tailPoint01.y)) / ((double) Math.abs(tailPoint01.x)));
        if (radianT > realDegree)
            isAdd = true;

        // step the angle in half degrees until the point on the ellipse matches the tail direction
        while (true) {
            // Candidate parameter in degrees, kept in the first quadrant; the quadrant of the
            // actual tail is applied only after the search.
            double tempDegree = radianT * 180.0 / Math.PI + i;

            tailPoint01.x = (int) ((sizePoint.x / 2) * Math.cos(tempDegree / 180 * Math.PI));
            tailPoint01.y = (int) ((sizePoint.y / 2) * Math.sin(tempDegree / 180 * Math.PI));

            realDegree = Math.atan(((double) Math.abs(tailPoint01.y)) / ((double) Math.abs(tailPoint01.x)));

            // The search stops when the apparent angle is within half a degree of the tail
            // direction. Because the step is also half a degree, the search can overshoot on a
            // very narrow ellipse, so it also stops once the apparent angle passes the tail
            // direction or the angle leaves the first quadrant.
            if (Math.abs(realDegree * 180.0 / Math.PI - radianT * 180.0 / Math.PI) <= 0.5
                    || (isAdd ? realDegree >= radianT : realDegree <= radianT) || tempDegree <= 0 || tempDegree >= 90) {
                Point tailPoint02 = new Point();
                Point tailPoint03 = new Point();

                // Maps the first-quadrant parameter t to the tail's quadrant. Together with the
                // subtraction from rectMiddle below, which turns the angle by 180 degrees, 180 - t
                // gives upper right, t + 180 lower right, 360 - t lower left, and an unchanged t
                // upper left, with screen y growing downward.
                if (OrginaltailPoint.x - rectMiddle.x >= 0 && OrginaltailPoint.y - rectMiddle.y <= 0) {
                    tempDegree = 180 - tempDegree;
                } else if (OrginaltailPoint.x - rectMiddle.x >= 0 && OrginaltailPoint.y - rectMiddle.y >= 0) {
                    tempDegree += 180;
                } else if (OrginaltailPoint.x - rectMiddle.x <= 0 && OrginaltailPoint.y - rectMiddle.y >= 0) {
                    tempDegree = 360 - tempDegree;
                }
                tailPoint01.x = (int) (rectMiddle.x + (sizePoint.x / 2) * Math.cos(tempDegree / 180 * Math.PI));
                tailPoint01.y = (int) (rectMiddle.y + (sizePoint.y / 2) * Math.sin(tempDegree / 180 * Math.PI));

                // The base points use tempDegree plus and minus 10, reflected through the centre
                // by the subtraction, so the tail base spans 20 degrees of parameter around the
                // point facing the tail.
                tailPoint02.x = rectMiddle.x - (int) ((sizePoint.x / 2) * Math.cos((10 + tempDegree) / 180 * Math.PI));
                tailPoint02.y = rectMiddle.y - (int) ((sizePoint.y / 2) * Math.sin((10 + tempDegree) / 180 * Math.PI));

                tailPoint03.x = rectMiddle.x - (int) ((sizePoint.x / 2) * Math.cos((tempDegree - 10) / 180 * Math.PI));
                tailPoint03.y = rectMiddle.y - (int) ((sizePoint.y / 2) * Math.sin((tempDegree - 10) / 180 * Math.PI));
                // The open path runs base, tip, base; the fill in drawTail closes it into a
                // triangle.
                path.moveTo(tailPoint02.x, tailPoint02.y);
                path.lineTo(OrginaltailPoint.x, OrginaltailPoint.y);
                path.lineTo(tailPoint03.x, tailPoint03.y);
                break;
            }
            // Half-degree steps in the chosen direction; the stop test ends the loop no later than
            // when the parameter reaches 0 or 90 degrees.
            if (isAdd)
                i += (1 / 2.0);
            else
                i -= (1 / 2.0);
        }

        return path;
    }

    /**
     * Builds a triangular tail from two base points on the edge chosen by tailPositionEnum to the
     * tip, adding rect.left and rect.top to the rect-relative tip without changing the passed
     * point. Base points sit at 0.3 and 0.7 of the half-side for the top or left half, and at 1.3
     * and 1.7 for the bottom or right half.
     */
    public Path getTailPath(TailPosition tailPositionEnum, Point tailPoint, int width, int height, Rect rect) {

        Path path = new Path();
        // 꼬리 부분
        switch (tailPositionEnum) {
            case LeftTopLeft:
                path.moveTo((float) (rect.left + 0.5), (float) ((height / 2) * 0.3 + rect.top));
                path.lineTo(tailPoint.x + rect.left, tailPoint.y + rect.top);
                path.lineTo((float) (rect.left + 0.5), (float) ((height / 2) * 0.7 + rect.top));
                // The same base points, truncated to int, are recorded for the covering strip in
                // drawTail.
                m_LineLeftPoint.x = (int) (rect.left + 0.5);
                m_LineLeftPoint.y = (int) ((height / 2) * 0.3 + rect.top);
                m_LineRightPoint.x = (int) (rect.left + 0.5);
                m_LineRightPoint.y = (int) ((height / 2) * 0.7 + rect.top);
                break;
            case LeftTopTop:
                path.moveTo((float) ((width / 2) * 0.3 + rect.left), (float) (rect.top + 0.5));
                path.lineTo(tailPoint.x + rect.left, tailPoint.y + rect.top);
                path.lineTo((float) ((width / 2) * 0.7 + rect.left), (float) (rect.top + 0.5));
                m_LineLeftPoint.x = (int) ((width / 2) * 0.3 + rect.left);
                m_LineLeftPoint.y = (int) (rect.top + 0.5);
                m_LineRightPoint.x = (int) ((width / 2) * 0.7 + rect.left);
                m_LineRightPoint.y = (int) (rect.top + 0.5);
                break;
            case RightTopTop:
                path.moveTo((float) ((width / 2) * 1.3 + rect.left), (float) (rect.top + 0.5));
                path.lineTo(tailPoint.x + rect.left, tailPoint.y + rect.top);
                path.lineTo((float) ((width / 2) * 1.7 + rect.left), (float) (rect.top + 0.5));
                m_LineLeftPoint.x = (int) ((width / 2) * 1.3 + rect.left);
                m_LineLeftPoint.y = (int) (rect.top + 0.5);
                m_LineRightPoint.x = (int) ((width / 2) * 1.7 + rect.left);
                m_LineRightPoint.y = (int) (rect.top + 0.5);
                break;
            case RightTopRight:
                path.moveTo((float) (rect.right + 0.5), (float) ((height / 2) * 0.3 + rect.top));
                path.lineTo(tailPoint.x + rect.left, tailPoint.y + rect.top);
                path.lineTo((float) (rect.right + 0.5), (float) ((height / 2) * 0.7 + rect.top));
                m_LineLeftPoint.x = (int) (rect.right + 0.5);
                m_LineLeftPoint.y = (int) ((height / 2) * 0.3 + rect.top);
                m_LineRightPoint.x = (int) (rect.right + 0.5);
                m_LineRightPoint.y = (int) ((height / 2) * 0.7 + rect.top);
                break;
            case LeftBottomLeft:
                path.moveTo((float) (rect.left + 0.5), (float) ((height / 2) * 1.3 + rect.top));
                path.lineTo(tailPoint.x + rect.left, tailPoint.y + rect.top);
                path.lineTo((float) (rect.left + 0.5), (float) ((height / 2) * 1.7 + rect.top));
                m_LineLeftPoint.x = (int) (rect.left + 0.5);
                m_LineLeftPoint.y = (int) ((height / 2) * 1.3 + rect.top);
                m_LineRightPoint.x = (int) (rect.left + 0.5);
                m_LineRightPoint.y = (int) ((height / 2) * 1.7 + rect.top);
                break;
            case LeftBottomBottom:
                path.moveTo((float) ((width / 2) * 0.3 + rect.left), (float) (rect.bottom + 0.5));
                path.lineTo(tailPoint.x + rect.left, tailPoint.y + rect.top);
                path.lineTo((float) ((width / 2) * 0.7 + rect.left), (float) (rect.bottom + 0.5));
                m_LineLeftPoint.x = (int) ((width / 2) * 0.3 + rect.left);
                m_LineLeftPoint.y = (int) (rect.bottom + 0.5);
                m_LineRightPoint.x = (int) ((width / 2) * 0.7 + rect.left);
                m_LineRightPoint.y = (int) (rect.bottom + 0.5);
                break;
            case RightBottomBottom:
                // Example on rect (10,20,210,120): half width 100 gives base x 140 and 180 at y
                // 120.5, and the recorded points are truncated to (140,120) and (180,120).
                path.moveTo((float) ((width / 2) * 1.3 + rect.left), (float) (rect.bottom + 0.5));
                path.lineTo(tailPoint.x + rect.left, tailPoint.y + rect.top);
                path.lineTo((float) ((width / 2) * 1.7 + rect.left), (float) (rect.bottom + 0.5));
                m_LineLeftPoint.x = (int) ((width / 2) * 1.3 + rect.left);
                m_LineLeftPoint.y = (int) (rect.bottom + 0.5);
                m_LineRightPoint.x = (int) ((width / 2) * 1.7 + rect.left);
                m_LineRightPoint.y = (int) (rect.bottom + 0.5);
                break;
            case RightBottomRight:
                path.moveTo((float) (rect.right + 0.5), (float) ((height / 2) * 1.3 + rect.top));
                path.lineTo(tailPoint.x + rect.left, tailPoint.y + rect.top);
                path.lineTo((float) (rect.right + 0.5), (float) ((height / 2) * 1.7 + rect.top));
                m_LineLeftPoint.x = (int) (rect.right + 0.5);
                m_LineLeftPoint.y = (int) ((height / 2) * 1.3 + rect.top);
                m_LineRightPoint.x = (int) (rect.right + 0.5);
                m_LineRightPoint.y = (int) ((height / 2) * 1.7 + rect.top);
                break;
        }

        return path;
    }


    public int getFigureType() {
        return m_nFigureType;
    }

    public void setFigureType(int m_nFigureType) {
        this.m_nFigureType = m_nFigureType;
    }

    public Point getTailPoint() {
        return m_TailPoint;
    }

    /**
     * Stores the reference; drawItem reads it without modifying it, because it works on a scaled
     * copy.
     */
    public void setTailPoint(Point m_TailPoint) {
        this.m_TailPoint = m_TailPoint;
    }

    /**
     * Reports the tail edge found by the last drawItem: 1 for tails on the left edge, 0 for tails
     * on the top edge, and -1 for right or bottom edges. It switches on tailPosition, which is
     * null until drawItem has run.
     */
    public int getTailType() {
        int nTailType = -1;

        switch (tailPosition) {
            case LeftTopLeft:
            case LeftBottomLeft:
                nTailType = 1;
                break;
            case LeftTopTop:
            case RightTopTop:
                nTailType = 0;
                break;
        }

        return nTailType;
    }

}
