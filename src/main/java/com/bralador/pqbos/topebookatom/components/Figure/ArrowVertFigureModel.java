/*
 * Draws an up-, down- or double-headed vertical block arrow as a closed Path inside a rectangle.
 * serialize unpacks the head and shaft sizes from one 64-bit archive value. drawItem scales those
 * sizes by GraphicLib.s_fScale, traces the outline for figure type 15, 16 or 18, then fills and/or
 * outlines it with the brush and pen from the figure attributes.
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

public class ArrowVertFigureModel extends FigureModelBase {
	/**
	 * Each coordinate is an unsigned 16-bit value. These points stay null until serialize loads
	 * them, so drawItem depends on serialize running first.
	 */
	private Point m_ArrowSizePoint;
	private Point m_LineSizePoint;
	private Path path;
	private int m_nFigureType;
	public ArrowVertFigureModel(int nFigureType) {
		m_nFigureType = nFigureType;
	}
	
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);
		if( ar.isStored() ) {
		}else{
			// Example: 0x0010000800040006 unpacks to an arrow-size point of (16, 8) and a
			// line-size point of (4, 6).
			long lrcData = ar.toInt64();
			int nArrowSizePointX = (int)((lrcData >> 48) & 0xFFFF);	// bits 48 ~ 63
			int nArrowSizePointY = (int)((lrcData >> 32) & 0xFFFF);	// bits 32 ~ 47
			int nLineSizePointX = (int)((lrcData >> 16 ) & 0xFFFF);	// bits 16 ~ 31
			int nLineSizePointY = (int)((lrcData >> 0) & 0xFFFF);		// bits 00 ~ 15
			m_ArrowSizePoint = new Point(nArrowSizePointX,nArrowSizePointY);
			m_LineSizePoint = new Point(nLineSizePointX,nLineSizePointY);
		}
	}
	@Override
	public void drawItem(Paint paint, Canvas canvas, Rect rc, EBookFigureAttrib objAttrib) {
		if(null != canvas){
			path = new Path();
			// The cast truncates, so a stored 7 at a scale of 1.5 becomes 10.
			int nArrowSizePointX = (int) (m_ArrowSizePoint.x * GraphicLib.s_fScale);
			int nArrowSizePointY = (int) (m_ArrowSizePoint.y * GraphicLib.s_fScale);
			int nLineSizePointX = (int) (m_LineSizePoint.x * GraphicLib.s_fScale);
			int nLineSizePointY = (int) (m_LineSizePoint.y * GraphicLib.s_fScale);

			// nArrowSizePointY is the depth of the head measured from the tip's side. The shaft is
			// inset by nLineSizePointX from each side, so a right edge of 30 with 8 gives a shaft
			// from x 8 to x 22.
			if(15 == m_nFigureType){
				// arrow tip at the top
				path.moveTo(rc.right / 2, 2f);
				path.lineTo(2f, nArrowSizePointY);
				path.lineTo(nLineSizePointX, nArrowSizePointY);
				path.lineTo(nLineSizePointX, rc.height());
				path.lineTo(rc.right - nLineSizePointX, rc.height());
				path.lineTo(rc.right - nLineSizePointX, nArrowSizePointY);
				path.lineTo(rc.right, nArrowSizePointY);
				path.lineTo(rc.right / 2, 2f);
				path.close();
			}else if(16 == m_nFigureType){
				// arrow tip at the bottom
				path.moveTo(rc.right / 2, rc.height());
				path.lineTo(2f, nArrowSizePointY);
				path.lineTo(nLineSizePointX, nArrowSizePointY);
				path.lineTo(nLineSizePointX, 2f);
				path.lineTo(rc.right - nLineSizePointX, 2f);
				path.lineTo(rc.right - nLineSizePointX, nArrowSizePointY);
				path.lineTo(rc.right, nArrowSizePointY);
				path.lineTo(rc.right / 2, rc.height());
				path.close();
			}else if(18 == m_nFigureType){
				// arrow tips at top and bottom
				path.moveTo(rc.right / 2, 0f);
				path.lineTo(2f, nArrowSizePointY);
				path.lineTo(nLineSizePointX, nArrowSizePointY);
				path.lineTo(nLineSizePointX, rc.height() - nArrowSizePointY);
				path.lineTo(2f, rc.height() - nArrowSizePointY);
				path.lineTo(rc.right / 2, rc.height());
				path.lineTo(rc.right, rc.height() - nArrowSizePointY);
				path.lineTo(rc.right - nLineSizePointX, rc.height() - nArrowSizePointY);
				path.lineTo(rc.right - nLineSizePointX, nArrowSizePointY);
				path.lineTo(rc.right, nArrowSizePointY);
				path.lineTo(rc.right / 2, 0f);
				path.close();
			}
			// Fill is drawn first and the outline over it, with the shared Paint restyled each
			// time. Any type other than 15, 16 or 18 leaves the path empty, so nothing is drawn.
			if (objAttrib.isBrushFill()) {
				int nBrushKey = objAttrib.getBrushKey();
				ObjectBrush objBrush = objAttrib.getBrush(nBrushKey);
				GraphicLib.setBrushStyle(paint, objBrush);
				canvas.drawPath(path, paint);
			}

			if (objAttrib.isPenFill()) {
				int nPenKey = objAttrib.getPenKey();
				ObjectPen objPen = objAttrib.getPen(nPenKey);
				GraphicLib.setPenStyle(paint, objPen);
				canvas.drawPath(path, paint);
			}
		}
	}
}
