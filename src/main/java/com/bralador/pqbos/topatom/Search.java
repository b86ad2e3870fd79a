/*
 * Builds the search button control for this atom and makes a tap on it open the search dialog on
 * the document's activity. The control is released before the base cleanup runs.
 */
package com.bralador.pqbos.topatom;

import android.content.Context;
import android.view.View;

import com.bralador.pqbos.topatom.control.SearchofAtom;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

/**
 * 찾기 버튼 Atom. 누르면 SearchAttrib의 찾기 조건으로 검색 필터 다이얼로그를 띄우고,
 * 완성된 조건으로 참조 변수(RefProperVar)의 브라우즈를 조회한다.
 */
public class Search extends Land {

	protected SearchofAtom m_wndSearch;

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);
	}

	@Override
	protected View createControl(Context context) {
		mContext = context;
		// The control receives the document's action manager and file path, and setOwnerAtom links
		// it back to this atom.
		m_wndSearch = new SearchofAtom(context, m_objDoc.getActionManager(), m_objDoc.getFilePath());
		m_wndSearch.setLandStyle(getAttrib());
		m_wndSearch.setOwnerAtom(this);

		m_wndSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				m_wndSearch.showSearchDialog(m_objDoc.getActivityCtx());
			}
		});

		return m_wndSearch;
	}

	@Override
	public void onDestroyProc() {
		// m_wndSearch stays null if createControl never ran, so the release is skipped in that
		// case.
		if (m_wndSearch != null)
			m_wndSearch.onDestroyProc();

		super.onDestroyProc();
	}
}
