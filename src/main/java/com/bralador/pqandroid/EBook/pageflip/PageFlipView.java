/*
 * Draws a page-turn effect by splitting the view at a fold line that follows the finger. The
 * current page is drawn on one side of the fold and the next or previous page on the other, with a
 * shadow strip at the fold. The caller sets the start point and direction with setInitPosition.
 * onTouchEvent then moves the fold and redraws, and doFlip decides on release whether the page
 * turns. Page bitmaps are kept in a map by path so a previous page can be shown again.
 * recycleAllPage recycles every kept bitmap and clears the references.
 */
package com.bralador.pqandroid.EBook.pageflip;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.View;

import java.util.HashMap;

/**
 * 전자책 페이지 넘김 뷰.
 * 손가락을 따라 현재 페이지가 접혀 넘어가고 그 아래에 다음(이전) 페이지가 보인다.
 * 화면 폭의 1/3 이상 끌었다 놓으면 넘김(doFlip)이 된다.
 * 한 번 보인 페이지의 이미지는 경로별로 보관했다가 이전 페이지로 넘길 때 쓴다.
 */
public class PageFlipView extends View {

	/** 넘김 방향(모델 액티비티와 같은 값) */
	public static final int FLIP_NEXT = 1;
	public static final int FLIP_PREVIOUS = 2;

	private int m_nWidth;
	private int m_nHeight;

	private Bitmap m_imgCurrentPage = null;
	private Bitmap m_imgNextPage = null;
	private String m_strNextPagePath = null;
	private String m_strPreviousPagePath = null;
	private HashMap<String, Bitmap> m_mapPageImage = new HashMap<String, Bitmap>();

	private int m_nFlipDirection = 0;
	private float m_fStartX = 0;
	private float m_fTouchX = 0;

	private Paint m_paint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private GradientDrawable m_shadow = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
			new int[] {0x66000000, 0x00000000});

	public PageFlipView(Context context, int nWidth, int nHeight) {
		super(context);
		m_nWidth = nWidth;
		m_nHeight = nHeight;
		init();
	}

	/**
	 * 넘김 위치를 처음 상태로 되돌린다.
	 */
	public void init() {
		m_nFlipDirection = 0;
		m_fStartX = 0;
		m_fTouchX = 0;
		invalidate();
	}

	/**
	 * 넘기기 시작한 위치와 방향을 정한다.
	 */
	public void setInitPosition(float fX, float fY, int nDirection) {
		m_fStartX = fX;
		m_fTouchX = fX;
		m_nFlipDirection = nDirection;
		invalidate();
	}

	public int getFlipDirection() {
		return m_nFlipDirection;
	}

	/**
	 * @return 넘김 방향으로 화면 폭의 1/3 이상 끌었으면 true
	 */
	public boolean doFlip() {
		// fMoved is positive when the finger travelled in the flip direction: leftward for
		// FLIP_NEXT, rightward otherwise. Example: width 900, start 800, touch 450 on FLIP_NEXT
		// gives 350, which is above 300, so the page turns.
		float fMoved = (m_nFlipDirection == FLIP_NEXT) ? (m_fStartX - m_fTouchX) : (m_fTouchX - m_fStartX);
		// With no direction set (0) this is always false, whatever the drag distance.
		return m_nFlipDirection != 0 && fMoved > m_nWidth / 3f;
	}

	public void setCurrentPage(Bitmap imgPage, String strPagePath) {
		m_imgCurrentPage = imgPage;
		keepPageImage(strPagePath, imgPage);
		invalidate();
	}

	public void setNextPage(Bitmap imgPage) {
		m_imgNextPage = imgPage;
		// The image is stored under the path set by setNextPagePath, so that call must come first.
		// With a null path the image is shown but not kept.
		keepPageImage(m_strNextPagePath, imgPage);
	}

	public void setNextPagePath(String strPagePath) {
		m_strNextPagePath = strPagePath;
		// A page seen before is taken from the map at once. Otherwise the next image stays null
		// until setNextPage supplies it.
		m_imgNextPage = m_mapPageImage.get(strPagePath);
	}

	public void setPreviousPagePath(String strPagePath) {
		m_strPreviousPagePath = strPagePath;
	}

	private void keepPageImage(String strPagePath, Bitmap imgPage) {
		// Null paths and null images are never stored, so recycleAllPage can call isRecycled on
		// every map value.
		if (strPagePath != null && imgPage != null)
			m_mapPageImage.put(strPagePath, imgPage);
	}

	/**
	 * 보관한 페이지 이미지를 모두 해제한다.
	 */
	public void recycleAllPage() {
		// A current page that was set with a null path is not in the map. It is dropped below
		// without being recycled.
		for (Bitmap imgPage : m_mapPageImage.values()) {
			if (!imgPage.isRecycled())
				imgPage.recycle();
		}
		m_mapPageImage.clear();
		m_imgCurrentPage = null;
		m_imgNextPage = null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// x is clamped to 0..width so the fold never leaves the view. Returning true keeps the
		// rest of the gesture coming to this view.
		m_fTouchX = Math.max(0, Math.min(m_nWidth, event.getX()));
		invalidate();
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.WHITE);

		// 손가락 왼쪽은 위 페이지, 오른쪽은 아래 페이지가 보인다
		int nFold;
		if (m_nFlipDirection == FLIP_PREVIOUS) {
			nFold = (int) m_fTouchX;
			drawPage(canvas, m_imgCurrentPage, nFold, m_nWidth);
			// The previous page comes only from the map; if its path was never kept, the left side
			// stays white.
			drawPage(canvas, (m_strPreviousPagePath != null) ? m_mapPageImage.get(m_strPreviousPagePath) : null, 0, nFold);
		}
		else {
			// With no direction the fold sits at the right edge. The current page then fills the
			// view, and the next page's empty range is skipped by drawPage.
			nFold = (m_nFlipDirection == FLIP_NEXT) ? (int) m_fTouchX : m_nWidth;
			drawPage(canvas, m_imgNextPage, nFold, m_nWidth);
			drawPage(canvas, m_imgCurrentPage, 0, nFold);
		}

		// 접힌 자리의 그림자
		if (0 < nFold && nFold < m_nWidth) {
			// The shadow is 1/20 of the width, for example 45 px on a 900 px view, and is cut off
			// at the right edge.
			m_shadow.setBounds(nFold, 0, Math.min(m_nWidth, nFold + m_nWidth / 20), m_nHeight);
			m_shadow.draw(canvas);
		}
	}

	private void drawPage(Canvas canvas, Bitmap imgPage, int nLeft, int nRight) {
		if (imgPage == null || imgPage.isRecycled() || nRight <= nLeft)
			return;

		canvas.save();
		canvas.clipRect(nLeft, 0, nRight, m_nHeight);
		// Each page is scaled to the whole view and only clipped, so both pages stay in place
		// rather than sliding. save/restore stops the clip from reaching the next draw.
		canvas.drawBitmap(imgPage, null, new Rect(0, 0, m_nWidth, m_nHeight), m_paint);
		canvas.restore();
	}
}
