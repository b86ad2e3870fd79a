package com.bralador.pqbos.topatom.control;

import android.content.Context;
import android.graphics.Canvas;
import android.view.Gravity;

import com.bralador.pqandroid.R;
import com.bralador.pqbos.function.ActionManager;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.Search;
import com.bralador.pqbos.topatom.SearchAttrib;
import com.bralador.pqbos.topatom.control.search.SearchFilterDialog;
import com.bralador.pqbos.topview.TextAtomView;
import com.bralador.pqcore.topapp.gdi.ObjectFont;

////////////////////////////////////////////////////////////////////////////////	
//	Title	: 마스터 뷰의 찾기 버튼에 대한 목적별 처리를 위한 버튼뷰 클래스
////////////////////////////////////////////////////////////////////////////////
public class SearchofAtom extends TextAtomView {
	
	//////////////////////////////////////////////////
	//	멤버 변수
	//////////////////////////////////////////////////
	// 모델 경로와 액션 관리자
	private String m_strModelPath;
	private ActionManager m_objManager;
	// 찾기 버튼 아톰 객체
	private Search m_objAtom;
	protected SearchAttrib m_objSearchAttrib;

	public void onDestroyProc(){
		// This assumes a background was set, as the constructor does; without one this throws.
		getBackground().setCallback(null);
	}
	
	//////////////////////////////////////////////////
	//	생성자 / 재정의
	//////////////////////////////////////////////////
	public SearchofAtom(Context context, ActionManager objManager, String strModelPath) {
		super(context);
		
		m_objManager = objManager;
		m_strModelPath = strModelPath;
		GraphicLib.setBackgroundDrawable(this, R.drawable.search_atom_press, R.drawable.search_atom);
	}
	// 화면을 다시 그린다. - 아톰을 기반으로
	@Override
	protected void onDraw (Canvas canvas) {
		// The atom-based draw runs first, then the normal text draw paints on top. Before
		// setOwnerAtom is called the atom passed is null.
		super.onDraw(canvas, m_objAtom);
		super.onDraw(canvas);
	}
	
	//////////////////////////////////////////////////
	//	접근자
	//////////////////////////////////////////////////
	// 저장된 속성 정보를 토대로 버튼뷰의 스타일을 설정한다.
	public void setLandStyle(Attrib objAttrib) {
		// The attribute must be a SearchAttrib, or this cast throws; it is kept for
		// showSearchDialog.
		m_objSearchAttrib = (SearchAttrib) objAttrib;
		int nFontColorKey = objAttrib.getFontKey();
		ObjectFont objFont = objAttrib.getFont(nFontColorKey);
		
		GraphicLib.setFontStyle(this, objFont);
		setSingleLine();
		setText(R.string.token_db_owner);
		setGravity(Gravity.CENTER);
		// Left padding of 30 shifts the centered text to the right.
		setPadding(30,0,0,0);
		
		
	}
	
	// m_objSearchAttrib 속성으로 검색 필터 다이얼로그를 띄운다.
	public void showSearchDialog(Context objActivity) {
		
		SearchFilterDialog searchDialog = new SearchFilterDialog(getContext(), objActivity,
			m_objManager,
			m_strModelPath);
		
		// 다이얼로그창을 띄우기 위해 함수 실행
		searchDialog.showDialog(objActivity, m_objSearchAttrib);
	}

	// 클래스가 가지고 있는 아톰 정보에 다른 아톰을 세팅함
	public void setOwnerAtom(Search objAtom) {
		m_objAtom = objAtom;
	}

}
