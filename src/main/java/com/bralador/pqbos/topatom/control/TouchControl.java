package com.bralador.pqbos.topatom.control;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

////////////////////////////////////////////////////////////////////////////////
//	Title	: 스크롤 행에 들어가는 입력 컨트롤 인터페이스
////////////////////////////////////////////////////////////////////////////////
public interface TouchControl {

	//////////////////////////////////////////////////
	//	멤버 함수
	//////////////////////////////////////////////////

	// 컨트롤 값
	public String getValue();
	/**
	 * An implementation may reformat the value, so getValue can differ from what was set.
	 */
	public void setValue(String strValue);

	// 스크롤 안의 행/열 위치
	public void setScrollPosition(int nRow, int nCol);
	/**
	 * SquareofAtom reports -1 for both positions until setScrollPosition is called.
	 */
	public int getScrollRowPos();
	public int getScrollColPos();

	// 소프트 키보드 감추기
	public void hideSoftInputWindow();

	// 리포트(스크롤 행) 그리기
	public void onDrawReport(Paint paint, Canvas canvas, Rect rc);
}
