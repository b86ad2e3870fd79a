/*
 * Captures finger strokes into an off-screen white ARGB bitmap and tracks the bounding box of
 * every recorded point. The bitmap, canvas and path are created in onSizeChanged, so drawing,
 * clearing and saving depend on the view having been laid out. Each stroke is built as a smoothed
 * path while the finger moves and is committed to the bitmap on lift. The bitmap is then cropped
 * to the drawn area plus a 20-pixel margin, either to save as PNG or to hand to the caller for
 * printing.
 */
package com.bralador.pqbos.topatom.control.signature;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

import com.bralador.lib.library.FileLib;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class SignatureView extends View  implements ColorPickerDialog.OnColorChangedListener
{
	
	 public Bitmap 		m_Bitmap;
	private Canvas 		m_Canvas;
	private Path 		m_Path;
	private Paint 		m_BitmapPaint;
	private Paint 		m_objPaint;
	
	/**
	 * Last accepted touch point; it serves as the control point for the next curve segment and as
	 * the end point on lift.
	 */
	private float mX, mY;
	private static final float TOUCH_TOLERANCE = 4.0f;

	// 전자사인 영역 Top...Left...Bottom...Right
	private float m_Top, m_Left, m_Bottom, m_Right;
	// 전자사인 영역 가로사이즈
	private int m_nWidth;
	// 전자사인 영역 세로사이즈
	private int m_nHeight;	
	
	/** 생성자 */
	public SignatureView(Context objContext) {
		super(objContext);
		initPaint();
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		initSize(w, h);		
	}
	
	// 현재 펜 얻기 
	public Paint getPaint() { 
		return m_objPaint; 
	}	
	
	/** 펜을 초기화한다. */
	protected void initPaint() {

		m_objPaint = new Paint();
		m_objPaint.setAntiAlias(true);
		m_objPaint.setDither(true);
		m_objPaint.setColor(0xFF000000);
		m_objPaint.setStyle(Paint.Style.STROKE);
		m_objPaint.setStrokeJoin(Paint.Join.ROUND);
		m_objPaint.setStrokeCap(Paint.Cap.ROUND);
		m_objPaint.setStrokeWidth(12);
	}	
	
	/** 화면크기을 초기화한다. */
	protected void initSize(int nWidth, int nHeight) {
		
		m_Bitmap = Bitmap.createBitmap(nWidth, nHeight, Bitmap.Config.ARGB_8888);
		m_Canvas = new Canvas(m_Bitmap);
		m_Canvas.drawColor(0xFFFFFFFF);
		
		m_Path = new Path();
		m_BitmapPaint = new Paint(Paint.DITHER_FLAG);
		
		m_nWidth = nWidth;
		m_nHeight = nHeight;
		
		resetBound();
	}
	
	// 전자사인 영역을 초기화한다
	protected void resetBound()
	{
		// Sets an inverted box (left at width, right at 0), so the first recorded point overwrites
		// every side and an untouched view is recognised as empty.
		m_Top = m_nHeight;
		m_Left = m_nWidth;
		m_Bottom = 0f;
		m_Right = 0f;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The committed bitmap is drawn first and the in-progress path over it, so the stroke
		// being drawn shows live.
		canvas.drawColor(0xFFFFFFFF);

		canvas.drawBitmap(m_Bitmap, 0, 0, m_BitmapPaint);
		canvas.drawPath(m_Path, m_objPaint);
	}

	private void touch_start(float x, float y) {
		m_Path.reset();
		m_Path.moveTo(x, y);
		mX = x;
		mY = y;		
	}

	private void touch_move(float x, float y) {
		float dx = Math.abs(x - mX);
		float dy = Math.abs(y - mY);
		
		// Moves shorter than 4 pixels on both axes are ignored, which thins out touch noise.
		if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
			checkBound(mX, mY);
			checkBound(x, y);
			
			// Uses the previous point as control and the midpoint as end, so consecutive segments
			// join smoothly instead of forming corners.
			m_Path.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
			
			mX = x;
			mY = y;
		}		
	}

	private void touch_up() {
		checkBound(mX, mY);
		// Commits the finished stroke into the bitmap and clears the path, so onDraw no longer
		// draws it separately.
		m_Path.lineTo(mX, mY);
		
		m_Canvas.drawPath(m_Path, m_objPaint);		
		m_Path.reset();
	}	
	
	/** 입력값(Touch)에 따라 Path을 처리한다 */
	@Override
	public boolean onTouchEvent(MotionEvent objEvent) {
		
		float x = objEvent.getX();
		float y = objEvent.getY();	
		
		switch (objEvent.getAction()) {
			case MotionEvent.ACTION_DOWN ://누름
				touch_start(x, y);
				invalidate();
				break;
 				
			case MotionEvent.ACTION_UP ://뗌
				touch_up();
				invalidate();
				break;
				
			case MotionEvent.ACTION_MOVE ://이동
				touch_move(x, y);
				invalidate();
				break;
				
		}
		return true;
	}	

	// 전자사인 영역을 검증/계산한다
	private void checkBound(float  fX, float fY)
	{
		if (fX < m_Left) {
			m_Left = fX;
		}

		if (m_Right < fX) {
			m_Right = fX ;
		}

		if (fY < m_Top) {
			m_Top = fY ;
		}

		if (m_Bottom < fY) {
			m_Bottom = fY ;
		}
	}
	
	// 화면을 초기화한다
	public void clear() {
		resetBound();
		m_Path.reset();
		m_Canvas.drawColor(0xFFFFFFFF);
		invalidate();
	}
	
	// 전자사인 영역을 검증한다
	public Bitmap checkBitmapBound()
	{	
		int nX;
		int nY;
		int nRight;
		int nBottom;
		Bitmap objBitmap;
		
		// True only before any point is recorded; a single tap records one point and still yields
		// a small crop.
		if (m_Right < m_Left || m_Bottom < m_Top)
		{
			objBitmap = null;
		}
		else
		{
			// Expands the box by 20 pixels and clamps it to the view. A point at (100, 50) in a
			// 720-wide view gives x 80..120 and y 30..70, a 40 by 40 crop.
			nX = 0 <= (m_Left - 20) ? (int) (m_Left - 20) : 0;
			nY = 0 <= (m_Top - 20) ? (int) (m_Top - 20) : 0;

			nRight = (int) (m_Right + 20) < m_nWidth ? (int) (m_Right + 20) : m_nWidth;
			nBottom = (int) (m_Bottom + 20) < m_nHeight ? (int) (m_Bottom + 20) : m_nHeight;
			objBitmap = Bitmap.createBitmap(m_Bitmap, nX, nY, nRight - nX, nBottom - nY);
		}
		return objBitmap;
	}

	/***
	 * 전자사인(Bitmap) 이미지을 파일로 저장한다
	 * @param res Resources : 리소스(경로설정을 위해)
	 * @return String : 이미지 파일명
	 */
	public String saveBitmapToFile(Resources res)
	{
		Bitmap objBitmap = checkBitmapBound(); 

		if(null == objBitmap){ return "";}
				
		// A fixed file name, so each save replaces the previous signature.
		String strFile = FileLib.getTempPath() + "/signature.png";			
		FileOutputStream fos;

		File objFile = new File(strFile);
		
		try {
			fos = new FileOutputStream(objFile);
			// PNG is lossless, so the quality value 60 is ignored by the encoder.
			objBitmap.compress(Bitmap.CompressFormat.PNG, 60, fos);
			try {
			    fos.flush();
			    fos.close();
			} catch (IOException e) {
			    e.printStackTrace();
			    return "";
			}
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return "";
		}
		
		return strFile;
	}

	@Override
	public void colorChanged(int nColor) {
		// Redraws immediately so the in-progress path shows the new colour.
		m_objPaint.setColor(nColor);
		invalidate();		
	}
	
    // 색상선택 Dialog을 Open한다
    public void showColorPickerDialog() {
    	ColorPickerDialog objDialog = new ColorPickerDialog(this.getContext(), this, m_objPaint.getColor());
    	objDialog.show();
    }	
	
}
