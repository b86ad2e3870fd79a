/*
 * Base for the shape models: serialize branches on the archive direction but reads and writes
 * nothing, and drawItem draws nothing; the shape classes override one or both.
 */
package com.bralador.pqbos.topebookatom.components.Figure;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.bralador.pqbos.topebookatom.EBookFigureAttrib;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

public class FigureModelBase {
    public void serialize(CArchiveX ar) throws PQSerializeException {
        if (ar.isStored()) {

        } else {

        }
    }

    public void drawItem(Paint paint, Canvas canvas, Rect rcRect, EBookFigureAttrib objAttrib) {
    }
}
