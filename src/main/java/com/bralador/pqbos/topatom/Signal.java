package com.bralador.pqbos.topatom;

import android.content.Context;
import android.view.View;

import com.bralador.pqbos.topatom.control.SignalofAtom;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.topapp.CArchiveX;

/**
 * 문서관리(Signal) Atom. 다섯 문서 칸마다 첨부 문서가 있는지를 "S"/" " 값으로 DB 필드에 저장하고,
 * 첨부 문서는 참조 변수(RefVarName)가 가리키는 Atom의 값을 키로 DocumentManagerAction이 관리한다.
 */
public class Signal extends Touch {

	protected SignalofAtom m_wndSignal;

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);
	}

	@Override
	protected View createControl(Context context) {
		mContext = context;
		m_wndSignal = new SignalofAtom(context, this);

		return m_wndSignal;
	}

	public SignalofAtom getView() {
		return m_wndSignal;
	}

	/**
	 * 첨부 문서의 키: 참조 변수 Atom의 값. 참조 Atom이 없으면 빈 문자열.
	 */
	public String getRefAtomValue() {
		String strRefVar = getRefVarName();
		// A blank reference name returns "" without looking up an atom.
		if (StringLib.isEmpty(strRefVar))
			return "";

		Atom objRefAtom = m_objDoc.getAtomByVarName(strRefVar);
		return (objRefAtom != null) ? objRefAtom.getValue() : "";
	}

	/**
	 * 파일 선택/카메라 결과로 받은 문서를 문서 칸에 더한다.
	 */
	public void addItem(String strPath, String strSignalInfo) {
		if (m_wndSignal != null)
			m_wndSignal.addItem(strPath, strSignalInfo);
	}

	@Override
	public String getValue() {
		// Once the control exists, its value wins over m_strValue.
		return (m_wndSignal != null) ? m_wndSignal.getValue() : m_strValue;
	}

	@Override
	public void setValue(String strValue) {
		// Kept even without a control, so a value set before createControl is still returned by
		// getValue.
		m_strValue = strValue;
		if (m_wndSignal != null)
			m_wndSignal.setValue(strValue, getRefAtomValue());
	}

	@Override
	public boolean refresh() {
		// Refresh clears all slots by setting an empty value.
		setValue("");
		return true;
	}

	@Override
	public void onDestroyProc() {
		if (m_wndSignal != null)
			m_wndSignal.onDestroyProc();

		super.onDestroyProc();
	}
}
