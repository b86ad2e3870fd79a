package com.bralador.pqbos.topatom;

import android.graphics.Rect;

/**
 * 자체 스크롤 영역을 가진 Atom. 화면 스크롤 대신 Atom이 터치 이동을 받을지 판단한다.
 */
public interface ScrollType
{
	/**
	 * @param rcView	Atom의 화면 영역
	 * @param nX		터치 X
	 * @param nY		터치 Y
	 * @return 좌표가 Atom의 스크롤 영역 안이면 true
	 */
	public boolean getScrollTypeRect(Rect rcView, int nX, int nY);
}
