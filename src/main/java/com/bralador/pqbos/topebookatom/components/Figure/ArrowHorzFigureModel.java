/*
 * Draws a left-, right- or double-headed horizontal block arrow as a closed Path inside a
 * rectangle. serialize unpacks the head and shaft sizes from one 64-bit archive value. drawItem
 * scales those sizes by GraphicLib.s_fScale, traces the outline for the chosen figure type, then
 * fills and/or outlines it using the brush and pen from the figure attributes.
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

public class ArrowHorzFigureModel extends FigureModelBase {
	/**
	 * Each coordinate is an unsigned 16-bit value, 0 to 65535. These points stay null until
	 * serialize has loaded, so drawItem must run after it.
	 */
	private Point m_ArrowSizePoint;
	private Point m_LineSizePoint;
	private Path path;
	private int m_nFigureType;
	public ArrowHorzFigureModel(int nFigureType) {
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
			// The cast truncates toward zero, so with a scale of 1.5 a stored 7 becomes 10, not
			// 11.
			int nArrowSizePointX = (int) (m_ArrowSizePoint.x * GraphicLib.s_fScale);
			int nArrowSizePointY = (int) (m_ArrowSizePoint.y * GraphicLib.s_fScale);
			int nLineSizePointX = (int) (m_LineSizePoint.x * GraphicLib.s_fScale);
			int nLineSizePointY = (int) (m_LineSizePoint.y * GraphicLib.s_fScale);

			// For types 13 and 14, nArrowSizePointX is the x where head and shaft meet. The shaft
			// runs from nLineSizePointY to height minus nLineSizePointY, so a height of 40 with 10
			// gives a shaft from y 10 to y 30.
			if(13 == m_nFigureType){
				// arrow tip on the right
				path.moveTo(rc.right, rc.height() / 2);
				path.lineTo(nArrowSizePointX, 0);
				path.lineTo(nArrowSizePointX, nLineSizePointY);
				path.lineTo(2f, nLineSizePointY);
				path.lineTo(2f, rc.height() - nLineSizePointY);
				path.lineTo(nArrowSizePointX, rc.height() - nLineSizePointY);
				path.lineTo(nArrowSizePointX, rc.height());
				path.lineTo(rc.right, rc.height() / 2);
				path.close();
			}else if(14 == m_nFigureType){
				// arrow tip on the left
				path.moveTo(2f, rc.height() / 2);
				path.lineTo(nArrowSizePointX, 0);
				path.lineTo(nArrowSizePointX, nLineSizePointY);
				path.lineTo(rc.right, nLineSizePointY);
				path.lineTo(rc.right, rc.height() - nLineSizePointY);
				path.lineTo(nArrowSizePointX, rc.height() - nLineSizePointY);
				path.lineTo(nArrowSizePointX, rc.height());
				path.lineTo(2f, rc.height() / 2);
				path.close();
			}else if(17 == m_nFigureType){
				// arrow tips on both sides
				path.moveTo(2f, rc.height() / 2);
				path.lineTo(nArrowSizePointX, 0);
				path.lineTo(nArrowSizePointX, nLineSizePointY);
				// Type 17 gives each end a head, one at each side of the rectangle, and both are
				// nArrowSizePointX wide.
				path.lineTo(rc.right - nArrowSizePointX, nLineSizePointY);
				path.lineTo(rc.right - nArrowSizePointX, 0);
				path.lineTo(rc.right, rc.height() / 2);
				path.lineTo(rc.right - nArrowSizePointX, rc.height());
				path.lineTo(rc.right - nArrowSizePointX, rc.height() - nLineSizePointY);
				path.lineTo(nArrowSizePointX, rc.height() - nLineSizePointY);
				path.lineTo(nArrowSizePointX, rc.height());
				path.lineTo(2f, rc.height() / 2);
				path.close();
			}
			// Fill is drawn first so the outline lands on top. The same Paint is restyled by
			// GraphicLib before each draw. For any type other than 13, 14 or 17 the path is empty,
			// so nothing is drawn.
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
