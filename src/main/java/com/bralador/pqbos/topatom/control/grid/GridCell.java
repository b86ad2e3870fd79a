package com.bralador.pqbos.topatom.control.grid;

import android.graphics.Rect;

/**
 * One cell of the grid control. Edit, date, check, combo and fixed (header) cells implement it.
 */
public interface GridCell {

	/**
	 * Cell values are always strings; each cell maps its widget state to and from them.
	 */
	public String getValue();

	public void setValue(String strValue);

	// 셀 크기가 정해진 뒤의 배치 보정
	public void resetLayout(Rect rcView);

	// View.VISIBLE, View.GONE 등
	public void setCellVisibility(int nView);

	// 값을 링크로 보일지
	public void setLinkMovement(boolean bLink);

	// 콤보 셀의 선택 목록 (다른 셀은 무시)
	public void setOptionList(String[] arMemoryData, String strKey);
}
