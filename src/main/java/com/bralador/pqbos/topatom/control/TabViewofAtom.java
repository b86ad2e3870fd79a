/*
 * Builds a tab bar with one button per tab page item and a page layout for each, then places them
 * according to the tab alignment. Buttons and page layouts are added in the same loop, so index i
 * in each list belongs to the same tab, and setCurrentTab relies on that. A button click only
 * reports the old and new index to the atom's tab-change script. Pages become visible only through
 * setCurrentTab, and resetLayout must run again whenever the view size changes.
 */
package com.bralador.pqbos.topatom.control;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.TabView;
import com.bralador.pqbos.topatom.TabViewAttrib;
import com.bralador.pqcore.library.lightGdi.Color;
import com.bralador.pqcore.topapp.TabPageItem;
import com.bralador.pqcore.topapp.carrayx.CObArray;

import java.util.ArrayList;

///////////////////////////////////////////////////////////////////////////////
//	Title : 탭 뷰(TabView) Atom의 컨트롤.
//			탭 띠(탭 버튼)와 탭 페이지마다 하나의 페이지 레이아웃을 가진다. 탭 띠는 속성의 정렬에 따라
//			아래(0), 위(1), 오른쪽(2), 왼쪽(3)에 놓이고, 나머지 영역이 페이지 영역이다.
///////////////////////////////////////////////////////////////////////////////
public class TabViewofAtom extends RelativeLayout {

	//////////////////////////////////////////////////
	//	멤버 변수
	//////////////////////////////////////////////////
	private TabView						m_objAtom;
	private TabViewAttrib				m_objAttrib;
	private LinearLayout				m_objTabBar;
	private ArrayList<TextView>			m_alTabButton = new ArrayList<TextView>();
	private ArrayList<RelativeLayout>	m_alTabLayout = new ArrayList<RelativeLayout>();
	/**
	 * -1 means no tab has been selected yet, which is the old index passed on the first click.
	 */
	private int							m_nCurrentTab = -1;

	//////////////////////////////////////////////////
	//	생성자
	//////////////////////////////////////////////////
	public TabViewofAtom(Context context, TabView objAtom) {
		super(context);

		m_objAtom = objAtom;
	}

	public void setLandStyle(Attrib objAttrib) {
		m_objAttrib = (TabViewAttrib)objAttrib;

		Color objBackColor = m_objAttrib.getBackColor();
		if (objBackColor != null)
			setBackgroundColor(objBackColor.getRGB());
	}

	//////////////////////////////////////////////////
	//	탭 컨트롤 생성
	//////////////////////////////////////////////////
	// 탭 페이지 항목으로 탭 버튼과 페이지 레이아웃을 새로 만든다.
	public void createTabViewControl(Context context, TabViewAttrib objAttrib, Rect rcView) {
		m_objAttrib = objAttrib;

		// Clearing first lets the controls be rebuilt without leaving buttons or pages from an
		// earlier call.
		removeAllViews();
		m_alTabButton.clear();
		m_alTabLayout.clear();

		int nAlign = objAttrib.getTabAlignment();
		m_objTabBar = new LinearLayout(context);
		// Alignments 2 and 3 (right, left) stack the buttons vertically; 0, 1 and any other value
		// lay them out in a row.
		m_objTabBar.setOrientation((2 == nAlign || 3 == nAlign) ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
		addView(m_objTabBar);

		CObArray arTabPage = objAttrib.getTabPageItemArray();
		for (int nIndex = 0; nIndex < arTabPage.size(); nIndex++) {
			TabPageItem objPage = (TabPageItem)arTabPage.get(nIndex);

			RelativeLayout objLayout = new RelativeLayout(context);
			objLayout.setBackgroundColor(android.graphics.Color.WHITE);
			// Every page starts hidden until setCurrentTab shows one.
			objLayout.setVisibility(View.GONE);
			addView(objLayout);
			m_alTabLayout.add(objLayout);

			TextView objButton = new TextView(context);
			objButton.setText(objPage.getTabName());
			objButton.setGravity(Gravity.CENTER);
			objButton.setSingleLine(true);
			if (objPage.getBackColor() != null)
				objButton.setBackgroundColor(objPage.getBackColor().getRGB());

			// The loop index is copied into a final local because the listener must capture a
			// value that does not change.
			final int nTabIndex = nIndex;
			objButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Clicking the current tab does nothing. Otherwise the script receives the old
					// and new index, and this method does not switch pages itself.
					if (nTabIndex != m_nCurrentTab)
						m_objAtom.tabChangeScript(m_nCurrentTab, nTabIndex);
				}
			});

			m_objTabBar.addView(objButton);
			m_alTabButton.add(objButton);
		}

		resetLayout(objAttrib, rcView);
	}

	// 탭 띠와 페이지 영역을 rcView 크기에 맞추어 다시 놓는다.
	public void resetLayout(TabViewAttrib objAttrib, Rect rcView) {
		// Calling this before createTabViewControl has built the bar does nothing.
		if (m_objTabBar == null)
			return;

		int nWidth = rcView.width();
		int nHeight = rcView.height();
		// Tab height, width and start come in document units and are scaled to pixels by
		// GraphicLib.s_fScale.
		int nBar = (int)(objAttrib.getTabHeight() * GraphicLib.s_fScale);
		int nTabLength = (int)(objAttrib.getTabWidth() * GraphicLib.s_fScale);
		int nTabStart = (int)(objAttrib.getTabStart() * GraphicLib.s_fScale);

		Rect rcBar;
		Rect rcPage;
		boolean bVertical = false;
		switch (objAttrib.getTabAlignment()) {
			// Example with a 300x200 view and a 40-pixel bar: alignment 0 gives bar
			// (0,160,300,200) and page (0,0,300,160); alignment 3 gives bar (0,0,40,200) and page
			// (40,0,300,200).
			case 0:		rcBar = new Rect(0, nHeight - nBar, nWidth, nHeight);	rcPage = new Rect(0, 0, nWidth, nHeight - nBar);	break;
			case 2:		rcBar = new Rect(nWidth - nBar, 0, nWidth, nHeight);	rcPage = new Rect(0, 0, nWidth - nBar, nHeight);	bVertical = true;	break;
			case 3:		rcBar = new Rect(0, 0, nBar, nHeight);					rcPage = new Rect(nBar, 0, nWidth, nHeight);		bVertical = true;	break;
			case 1:
			default:	rcBar = new Rect(0, 0, nWidth, nBar);					rcPage = new Rect(0, nBar, nWidth, nHeight);		break;
		}

		placeView(m_objTabBar, rcBar);
		// The start offset is applied as padding along the bar's length, at the top for a vertical
		// bar and at the left for a horizontal one.
		if (bVertical)
			m_objTabBar.setPadding(0, nTabStart, 0, 0);
		else
			m_objTabBar.setPadding(nTabStart, 0, 0, 0);

		for (TextView objButton : m_alTabButton) {
			// A vertical button is the bar's width across and the tab width long; a horizontal one
			// swaps the two.
			if (bVertical)
				objButton.setLayoutParams(new LinearLayout.LayoutParams(nBar, nTabLength));
			else
				objButton.setLayoutParams(new LinearLayout.LayoutParams(nTabLength, nBar));
		}

		for (RelativeLayout objLayout : m_alTabLayout)
			placeView(objLayout, rcPage);
	}

	private void placeView(View view, Rect rc) {
		RelativeLayout.LayoutParams objParam = new RelativeLayout.LayoutParams(rc.width(), rc.height());
		// Children of a RelativeLayout are positioned here by their left and top margins only.
		objParam.setMargins(rc.left, rc.top, 0, 0);
		view.setLayoutParams(objParam);
	}

	//////////////////////////////////////////////////
	//	탭 선택
	//////////////////////////////////////////////////
	public RelativeLayout getTabLayout(int nIndex) {
		// Returns null for an out-of-range index instead of throwing.
		return (0 <= nIndex && nIndex < m_alTabLayout.size()) ? m_alTabLayout.get(nIndex) : null;
	}

	public int getCurrentTabId() {
		return m_nCurrentTab;
	}

	// 화면은 그대로 두고 현재 탭 번호만 바꾼다.
	public void setCurrentTabId(int nIndex) {
		// The visible page and button styles stay as they are; only the index that the next click
		// reports as old changes.
		m_nCurrentTab = nIndex;
	}

	// nIndex 페이지를 보이고 나머지는 감춘다. 범위 밖이면 아무것도 하지 않는다.
	public void setCurrentTab(int nIndex) {
		if (nIndex < 0 || m_alTabLayout.size() <= nIndex)
			return;

		for (int i = 0; i < m_alTabLayout.size(); i++) {
			boolean bSelect = (i == nIndex);
			m_alTabLayout.get(i).setVisibility(bSelect ? View.VISIBLE : View.GONE);
			// The selected button is shown in bold and marked selected; all others revert to
			// normal.
			m_alTabButton.get(i).setTypeface(null, bSelect ? Typeface.BOLD : Typeface.NORMAL);
			m_alTabButton.get(i).setSelected(bSelect);
		}

		m_nCurrentTab = nIndex;
	}

	// 페이지 영역은 TabView.getTabRect가 탭 띠를 뺀 Atom 영역으로 계산하므로 더할 위치가 없다.
	public int getTabLeftMost() {
		return 0;
	}

	public int getTabTopMost() {
		return 0;
	}

	public void onDestroyProc() {
		// Removing the listeners drops their references to this control and, through it, to the
		// atom.
		for (TextView objButton : m_alTabButton)
			objButton.setOnClickListener(null);

		m_alTabButton.clear();
		m_alTabLayout.clear();
		removeAllViews();
	}
}
