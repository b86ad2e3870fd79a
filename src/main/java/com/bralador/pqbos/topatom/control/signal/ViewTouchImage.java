/*
 * Starts each image in FIT_CENTER and, on the first enabled touch, switches to an explicit matrix
 * equal to that fit, so drags and pinches continue from the shown position. The scale detector
 * callback and touchImage share the matrix, the zoom and the last finger point. The touch listener
 * never consumes the event, so clicks and long presses still reach the view.
 */
package com.bralador.pqbos.topatom.control.signal;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * 손가락으로 끌어 옮기고 두 손가락으로 확대/축소하는 이미지 뷰.
 * 터치 이동은 setEnableArea(true)로 켰을 때만 동작한다. 새 이미지는 화면에 맞춰 가운데에 놓인다.
 */
public class ViewTouchImage extends ImageView {

	private static final float MIN_SCALE = 1.0f;
	private static final float MAX_SCALE = 5.0f;

	private boolean					m_bEnableArea = false;	// 활성화 상태. 꺼져 있으면 끌기/확대 안됨
	private Matrix					m_objMatrix = new Matrix();
	private float					m_fScale = 1.0f;		// 화면 맞춤 대비 배율
	private PointF					m_ptLast = new PointF();
	private boolean					m_bMatrixReady = false;	// 화면 맞춤 행렬로 바꾸었는지
	private ScaleGestureDetector	m_objScaleDetector;

	public ViewTouchImage(Activity objActivity) {
		super(objActivity);

		setScaleType(ScaleType.FIT_CENTER);
		// 클릭/길게 누르기는 View가 그대로 판단하도록 터치를 계속 받는다.
		setClickable(true);

		m_objScaleDetector = new ScaleGestureDetector(objActivity, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float fFactor = detector.getScaleFactor();
				// Zoom stays between 1 and 5 times the fit, and the applied factor is recomputed
				// from the clamp. For example, at 4.5 a pinch of 1.2 would give 5.4, so the scale
				// becomes 5.0 and the matrix is scaled by 5.0/4.5, about 1.11.
				float fNewScale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, m_fScale * fFactor));
				fFactor = fNewScale / m_fScale;
				m_fScale = fNewScale;
				m_objMatrix.postScale(fFactor, fFactor, detector.getFocusX(), detector.getFocusY());
				setImageMatrix(m_objMatrix);
				return true;
			}
		});

		setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (m_bEnableArea)
					touchImage(event);
				return false;
			}
		});
	}

	public void setEnableArea(boolean bEnableArea) {
		m_bEnableArea = bEnableArea;
	}

	// 첫 터치 때 (배치가 끝난 뒤) 화면 맞춤 위치를 행렬로 옮겨 그 자리에서 이동/확대를 시작한다.
	private void prepareMatrix() {
		if (m_bMatrixReady || getDrawable() == null)
			return;

		float fImageWidth = getDrawable().getIntrinsicWidth();
		float fImageHeight = getDrawable().getIntrinsicHeight();
		// The smaller ratio makes the whole image fit: a 200x100 image in a 400x400 view gets 2,
		// is drawn at 400x200, and is shifted down by 100 to center it.
		float fFit = Math.min(getWidth() / fImageWidth, getHeight() / fImageHeight);

		m_objMatrix.reset();
		m_objMatrix.postScale(fFit, fFit);
		m_objMatrix.postTranslate((getWidth() - fImageWidth * fFit) / 2, (getHeight() - fImageHeight * fFit) / 2);
		setScaleType(ScaleType.MATRIX);
		setImageMatrix(m_objMatrix);
		m_bMatrixReady = true;
	}

	@Override
	public void setImageBitmap(Bitmap bitmap) {
		// A new image resets the zoom and returns to FIT_CENTER, so the next touch rebuilds the
		// matrix for the new image's size.
		m_fScale = 1.0f;
		m_bMatrixReady = false;
		setScaleType(ScaleType.FIT_CENTER);
		super.setImageBitmap(bitmap);
	}

	private void touchImage(MotionEvent event) {
		prepareMatrix();
		m_objScaleDetector.onTouchEvent(event);

		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				m_ptLast.set(event.getX(), event.getY());
				break;

			case MotionEvent.ACTION_MOVE:
				// Only one-finger drags move the image; during a pinch the scale detector moves it
				// instead.
				if (1 == event.getPointerCount() && !m_objScaleDetector.isInProgress()) {
					m_objMatrix.postTranslate(event.getX() - m_ptLast.x, event.getY() - m_ptLast.y);
					setImageMatrix(m_objMatrix);
				}
				m_ptLast.set(event.getX(), event.getY());
				break;

			case MotionEvent.ACTION_POINTER_UP:
				// When a finger lifts, the last point moves to a finger that stays down, so the
				// next move does not jump.
				int nRemain = (event.getActionIndex() == 0) ? 1 : 0;
				m_ptLast.set(event.getX(nRemain), event.getY(nRemain));
				break;
		}
	}
}
