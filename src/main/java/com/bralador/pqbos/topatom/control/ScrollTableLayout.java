/*
 * Holds scroll items either as direct table children or, once setMatrixScroll is called, in a
 * horizontal container of vertical column layouts, one per column. In matrix mode a flat item
 * index is split into a column and a row. getScrollChildAt and getScrollChildCount share the mode
 * flag and column count that setMatrixScroll stores, so it must run before matrix lookups. Each
 * call to it builds and attaches a new container.
 */
package com.bralador.pqbos.topatom.control;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableLayout;

import com.bralador.pqbos.topatom.utils.LayoutUtils;

////////////////////////////////////////////////////////////////////////////////
//	Title	: 스크롤 테이블 뷰 클래스
////////////////////////////////////////////////////////////////////////////////
public class ScrollTableLayout extends TableLayout {

	//////////////////////////////////////////////////
	//	멤버 변수
	//////////////////////////////////////////////////

	// 매트릭스 스크롤 여부
	private boolean m_bMatrixScroll;
	
	// 스크롤 테이블 뷰의 열 갯수
	private int m_nColumnCount;
	
	// 컨테이너 레이아웃
	private LinearLayout m_objContainerLayout;

	//////////////////////////////////////////////////
	//	접근자
	//////////////////////////////////////////////////
	
	public LinearLayout getScrollTableContainerLayout() {
		// Null until setMatrixScroll has run.
		return m_objContainerLayout;
	}
	
	//////////////////////////////////////////////////
	//	생성자 / 소멸자
	//////////////////////////////////////////////////

	// 생성자
	public ScrollTableLayout(Context context) {
		super(context);
		
		LayoutUtils.Layout.WidthFill_HeightWrap.applyViewGroupParams(this);
	}

	//////////////////////////////////////////////////
	//	멤버 함수
	//////////////////////////////////////////////////
	// 매트릭스 스크롤 설정 함수
	public void setMatrixScroll(boolean bMatrixScroll, int nColumnCount) {
		m_bMatrixScroll = bMatrixScroll;
		m_nColumnCount = nColumnCount;

		///////////////////////////////////////////////
		//	컨테이너 레이아웃 생성
		///////////////////////////////////////////////
		m_objContainerLayout = new LinearLayout(getContext());
		LayoutUtils.Layout.WidthFill_HeightWrap.applyViewGroupParams(m_objContainerLayout);
		m_objContainerLayout.setOrientation(LinearLayout.HORIZONTAL);

		///////////////////////////////////////////////
		//	컨테이너 레이아웃의 자식 레이아웃 생성
		///////////////////////////////////////////////
		for (int i = 0; i < m_nColumnCount; i++) {
			LinearLayout eachLayout = new LinearLayout(getContext());

			LayoutUtils.Layout.WidthWrap_HeightWrap.applyViewGroupParams(eachLayout);
			eachLayout.setOrientation(LinearLayout.VERTICAL);

			// Columns are added in order, so the container's child index equals the column index
			// used by getScrollChildAt.
			m_objContainerLayout.addView(eachLayout);
		}

		///////////////////////////////////////////////
		//	테이블 뷰에 컨텐츠 레이아웃 부착
		///////////////////////////////////////////////
		this.addView(m_objContainerLayout);
	}
	
	// 스크롤 위치의 자식 컨트롤을 얻는다.
	public View getScrollChildAt(int index) {
		View view;
	
		// An index of -1 means no position and yields null.
		if (-1 == index) {
			view = null;
		}
		else if (true == m_bMatrixScroll && 0 != m_nColumnCount) {
			// Items fill across the columns first. With 3 columns, index 7 gives row 2 and column
			// 1.
			int nRowIndex = (index / m_nColumnCount);
			int nColumnIndex = (index % m_nColumnCount);
			
			ViewGroup objLayout = (ViewGroup)m_objContainerLayout.getChildAt(nColumnIndex);
			view = objLayout.getChildAt(nRowIndex);
		}
		else {
			view = getChildAt(index);
		}
	
		return view;
	}
	
	// 스크롤 아이템 갯수를 얻는다.
	public int getScrollChildCount() {
		int nCount;
		
		// A zero column count falls back to direct children, which also keeps getScrollChildAt
		// from dividing by zero.
		if (true == m_bMatrixScroll && 0 != m_nColumnCount) {
			ViewGroup objLayout = (ViewGroup)m_objContainerLayout.getChildAt(0);
			// Column 0's row count times the column count: 4 rows with 3 columns gives 12.
			nCount = objLayout.getChildCount() * m_nColumnCount;
		}
		else {
			nCount = getChildCount();
		}
		
		return nCount;
	}
	
}
