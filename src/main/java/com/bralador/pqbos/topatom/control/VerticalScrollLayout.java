/*
 * Reports every scroll position change to one listener with the deltas, and detects when scrolling
 * comes to rest after the finger lifts. Lifting the finger starts a 100 ms check on the view's
 * handler. The check keeps reposting itself while a fling still moves the scroll Y, and reports
 * the end once two checks in a row see the same Y. A new touch cancels any pending check.
 */
package com.bralador.pqbos.topatom.control;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.ScrollView;

///////////////////////////////////////////////////////////////////////////////
//	Title : 스크롤 위치 변경과 스크롤 끝남을 알려주는 세로 스크롤 뷰
///////////////////////////////////////////////////////////////////////////////
public class VerticalScrollLayout extends ScrollView {

	//////////////////////////////////////////////////
	//	스크롤 이벤트 리스너
	//////////////////////////////////////////////////
	public interface OnScrollListener {
		// 스크롤 위치가 바뀌었을 때
		public void onScrollChanged(int newX, int newY, int deltaX, int deltaY);
		// 손을 뗀 뒤 스크롤이 멈췄을 때
		public void onScrollEnded();
	}

	// 스크롤 멈춤 검사 간격(ms)
	private static final int SCROLL_CHECK_DELAY = 100;

	private OnScrollListener m_objScrollListener = null;
	private boolean m_bTouching = false;
	/**
	 * Scroll Y seen at the previous check; the next check compares the current Y against it to
	 * tell whether a fling is still moving.
	 */
	private int m_nLastScrollY = 0;

	// 손을 뗀 뒤 위치가 더 이상 바뀌지 않으면 끝남을 알린다.
	private final Runnable m_objScrollChecker = new Runnable() {
		@Override
		public void run() {
			if (m_bTouching)
				return;

			if (m_nLastScrollY == getScrollY()) {
				if (m_objScrollListener != null)
					m_objScrollListener.onScrollEnded();
			} else {
				m_nLastScrollY = getScrollY();
				postDelayed(this, SCROLL_CHECK_DELAY);
			}
		}
	};

	public VerticalScrollLayout(Context context) {
		super(context);
	}

	public void setOnScrollListener(OnScrollListener objListener) {
		m_objScrollListener = objListener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);

		if (m_objScrollListener != null)
			m_objScrollListener.onScrollChanged(l, t, l - oldl, t - oldt);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int nAction = ev.getAction() & MotionEvent.ACTION_MASK;

		if (nAction == MotionEvent.ACTION_DOWN) {
			m_bTouching = true;
			// Without this, a check left over from the previous lift could report an end in the
			// middle of the new drag.
			removeCallbacks(m_objScrollChecker);
		} else if (nAction == MotionEvent.ACTION_UP || nAction == MotionEvent.ACTION_CANCEL) {
			m_bTouching = false;
			m_nLastScrollY = getScrollY();
			postDelayed(m_objScrollChecker, SCROLL_CHECK_DELAY);
		}

		return super.onTouchEvent(ev);
	}
}
