/*
 * Draws a rounded rectangle over the whole given rectangle, reading its corner radius from an
 * archive. serialize replaces the default radius of 20 on load, and drawItem scales that radius by
 * GraphicLib.s_fScale before filling and then outlining the shape.
 */
package com.bralador.pqbos.topebookatom.components.Figure;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topebookatom.EBookFigureAttrib;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.gdi.ObjectBrush;
import com.bralador.pqcore.topapp.gdi.ObjectPen;

/**
 * 둥근사각형을 그리기 위한 Model
 */
public class RoundSquareFigureModel extends FigureModelBase {
    /**
     * Unscaled corner radius; stays 20 unless an archive is loaded.
     */
    private int m_CornerRadius = 20;

    // serialize
    @Override
    public void serialize(CArchiveX ar) throws PQSerializeException {
        if (ar.isStored()) {
        } else {
            // Loading reads exactly one int; the base serialize is not called here, and it reads
            // nothing anyway.
            m_CornerRadius = ar.toInt();
        }
    }

    @Override
    public void drawItem(Paint paint, Canvas canvas, Rect rc, EBookFigureAttrib objAttrib) {
        if (canvas != null) {
            // 둥근사각형
            int nCornerRadius = (int)(m_CornerRadius * GraphicLib.s_fScale);

            // 브러시설정
            if (objAttrib.isBrushFill()) {
                int nBrushKey = objAttrib.getBrushKey();
                ObjectBrush objBrush = objAttrib.getBrush(nBrushKey);
                GraphicLib.setBrushStyle(paint, objBrush);
                // Only the radius is scaled; rc is drawn as given.
                canvas.drawRoundRect(new RectF(rc), nCornerRadius, nCornerRadius, paint);
            }

            // 펜설정
            if (objAttrib.isPenFill()) {
                int nPenKey = objAttrib.getPenKey();
                ObjectPen objPen = objAttrib.getPen(nPenKey);
                GraphicLib.setPenStyle(paint, objPen);
                canvas.drawRoundRect(new RectF(rc), nCornerRadius, nCornerRadius, paint);
            }
        }
    }
}
