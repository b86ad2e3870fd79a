/*
 * Shows a hue ring drawn with a sweep gradient and a center disc painted in the current color.
 * Touching or dragging on the ring sets the disc color from the touch angle. Lifting the finger
 * inside the disc passes that color to the caller's listener and closes the dialog. The view works
 * in dp: its size and its touch points are converted by the screen density.
 */
package com.bralador.pqbos.topatom.control.signature;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

/**
 * 서명 펜 색 선택 다이얼로그. 색상 고리에서 색을 고르고 가운데 원을 누르면 고른 색을 알리고 닫는다.
 */
public class ColorPickerDialog extends Dialog {

	public interface OnColorChangedListener {
		void colorChanged(int nColor);
	}

	private static final String TITLE = "색 선택";

	private OnColorChangedListener m_objListener;
	private int m_nInitialColor;

	public ColorPickerDialog(Context context, OnColorChangedListener objListener, int nInitialColor) {
		super(context);

		m_objListener = objListener;
		m_nInitialColor = nInitialColor;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Wraps the caller's listener so that reporting a color also dismisses the dialog.
		OnColorChangedListener objListener = new OnColorChangedListener() {
			public void colorChanged(int nColor) {
				m_objListener.colorChanged(nColor);
				dismiss();
			}
		};

		setContentView(new ColorPickerView(getContext(), objListener, m_nInitialColor));
		setTitle(TITLE);
	}

	/**
	 * 색상 고리와 현재 색을 보여 주는 가운데 원.
	 */
	private static class ColorPickerView extends View {
		private static final int CENTER_X = 100;
		private static final int CENTER_Y = 100;
		private static final int CENTER_RADIUS = 32;
		/**
		 * Red appears at both ends so the ring's colors meet without a seam at angle 0.
		 */
		private static final int[] COLORS = {
			0xFFFF0000, 0xFFFF00FF, 0xFF0000FF, 0xFF00FFFF, 0xFF00FF00, 0xFFFFFF00, 0xFFFF0000
		};

		private Paint m_objRingPaint;
		private Paint m_objCenterPaint;
		private OnColorChangedListener m_objListener;
		private float m_fDensity;

		ColorPickerView(Context context, OnColorChangedListener objListener, int nColor) {
			super(context);

			m_objListener = objListener;
			m_fDensity = context.getResources().getDisplayMetrics().density;

			// The gradient is centered at the origin; onDraw translates the canvas to the view
			// center, which moves the gradient center there too.
			Shader objShader = new SweepGradient(0, 0, COLORS, null);
			m_objRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			m_objRingPaint.setShader(objShader);
			m_objRingPaint.setStyle(Paint.Style.STROKE);
			m_objRingPaint.setStrokeWidth(32);

			m_objCenterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			m_objCenterPaint.setColor(nColor);
			m_objCenterPaint.setStrokeWidth(5);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			// The ring radius is 100 - 16 = 84 dp, so the 32 dp stroke reaches exactly to the edge
			// of the 200 dp view.
			float fRadius = CENTER_X - m_objRingPaint.getStrokeWidth() * 0.5f;

			canvas.scale(m_fDensity, m_fDensity);
			canvas.translate(CENTER_X, CENTER_Y);
			canvas.drawOval(new RectF(-fRadius, -fRadius, fRadius, fRadius), m_objRingPaint);
			canvas.drawCircle(0, 0, CENTER_RADIUS, m_objCenterPaint);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			setMeasuredDimension((int)(CENTER_X * 2 * m_fDensity), (int)(CENTER_Y * 2 * m_fDensity));
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// Touch coordinates are converted to dp relative to the center so they match the
			// drawing.
			float fX = event.getX() / m_fDensity - CENTER_X;
			float fY = event.getY() / m_fDensity - CENTER_Y;
			boolean bInCenter = Math.sqrt(fX * fX + fY * fY) <= CENTER_RADIUS;

			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_MOVE:
					if (!bInCenter) {
						// 각도(-PI..PI)를 고리 위치(0..1)로 바꾸어 색을 섞는다.
						float fUnit = (float)(Math.atan2(fY, fX) / (2 * Math.PI));
						// Screen Y grows downward, so the angle runs clockwise, the same way the
						// gradient sweeps; negative angles are shifted into the upper half of
						// 0..1.
						if (fUnit < 0)
							fUnit += 1;
						m_objCenterPaint.setColor(interpolateColor(COLORS, fUnit));
						invalidate();
					}
					break;

				case MotionEvent.ACTION_UP:
					// Lifting the finger outside the disc reports nothing and keeps the dialog
					// open.
					if (bInCenter)
						m_objListener.colorChanged(m_objCenterPaint.getColor());
					break;
			}

			return true;
		}

		private static int interpolateColor(int[] arColors, float fUnit) {
			if (fUnit <= 0)
				return arColors[0];
			if (fUnit >= 1)
				return arColors[arColors.length - 1];

			// For fUnit 0.25, fPos is 1.5, so the color lies halfway between 0xFFFF00FF and
			// 0xFF0000FF; red mixes from 255 to 0 as 128, giving 0xFF8000FF.
			float fPos = fUnit * (arColors.length - 1);
			int nIndex = (int)fPos;
			float fPart = fPos - nIndex;

			int nFrom = arColors[nIndex];
			int nTo = arColors[nIndex + 1];

			return Color.argb(
				mix(Color.alpha(nFrom), Color.alpha(nTo), fPart),
				mix(Color.red(nFrom), Color.red(nTo), fPart),
				mix(Color.green(nFrom), Color.green(nTo), fPart),
				mix(Color.blue(nFrom), Color.blue(nTo), fPart));
		}

		private static int mix(int nFrom, int nTo, float fPart) {
			return nFrom + Math.round(fPart * (nTo - nFrom));
		}
	}
}
