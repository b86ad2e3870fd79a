/*
 * Shows a single-line, centered number label tied to a row number and a scroll name. setLandStyle
 * stores the attribute and applies its font to the view. onDrawReport later reads that same
 * attribute to draw the current text into a given canvas and rectangle, so setLandStyle must be
 * called first. setRow keeps the stored row and the shown text in step.
 */
package com.bralador.pqbos.topatom.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.Gravity;
import android.widget.TextView;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.LabelNumAttrib;
import com.bralador.pqcore.topapp.gdi.ObjectFont;

/**
 * 스크롤 인덱스 클래스
 * 클래스 이름 : LabelNumofAtom
 */
public class LabelNumofAtom extends TextView
{   	
	/************************************************************************/
	/* 멤버변수                                                              */
	/************************************************************************/
	private LabelNumAttrib m_objAttr		= null;
	private int m_nRow = 0;
	private String m_strScrollName = null;
	
	/**
	 * 스크롤 인덱스  표시 번호 생성자
	 * @param context 액티비티 Context
	 */
	public LabelNumofAtom(Context context, int nRow, String strData) {
		super(context);
		setEventListner();
		m_nRow = nRow;
		m_strScrollName = strData;
		// The text starts as "1" whatever nRow is, so a label built with row 5 still shows "1"
		// until setRow(5) is called.
		setText("1");
	}
	
	/**
	 * 액셀 스타일 리포트를 설정한다.
	 */
	public void setLandStyle(Attrib objAttrib) {		
		// The cast throws ClassCastException for any Attrib that is not a LabelNumAttrib.
		m_objAttr = (LabelNumAttrib)objAttrib;
		// 글꼴.
		int nFontKey = m_objAttr.getFontKey();
		ObjectFont objFont = m_objAttr.getFont(nFontKey);			
		GraphicLib.setFontStyle(this, objFont);
		
		setSingleLine(true);
		setGravity(Gravity.CENTER|Gravity.CENTER_VERTICAL);
	}

	protected void setEventListner() {
	}
		
	/**
	 * 스크롤 인덱스를 그린다.
	 * @param paint 그리기 효과
	 * @param gc Graphics정보	
	 * @param rc 그리기 영역
	 */    
	public void onDrawReport(Paint paint, Canvas gc, Rect rc) {
		// m_objAttr stays null until setLandStyle runs, so drawing before that throws
		// NullPointerException.
		int nFontKey = m_objAttr.getFontKey();								
		ObjectFont objFont = m_objAttr.getFont(nFontKey);		
		
		GraphicLib.setFontStyle(paint, objFont);
		String strText = getText().toString();			
		GraphicLib.drawMultiLineText(paint, gc, strText, rc, 1, 1);
	}

	public int getRow() {
		return m_nRow;
	}

	public void setRow(int row) {
		m_nRow = row;
		// For example, setRow(12) stores 12 and changes the text to "12".
		setText(String.valueOf(m_nRow));
	}

	public String getScrollVar() {
		return m_strScrollName;
	}
}
