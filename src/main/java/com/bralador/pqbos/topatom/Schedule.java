package com.bralador.pqbos.topatom;

import android.content.Context;
import android.view.View;

import com.bralador.pqbos.topatom.control.ScheduleofAtom;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

/**
 * 일정(Schedule) Atom. 화면에는 일정 버튼 이미지로 보이고, 문서를 저장/삭제할 때
 * ScheduleAction이 ScheduleAttrib의 일정 항목으로 SCHEDULER 테이블을 갱신한다.
 * 일정 키는 참조 변수(RefVarName)가 가리키는 Atom의 값이다.
 */
public class Schedule extends Land {

	protected ScheduleofAtom m_wndSchedule;

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		// Schedule stores nothing of its own; the schedule items are read by ScheduleAttrib.
		super.serialize(ar);
	}

	@Override
	protected View createControl(Context context) {
		mContext = context;
		m_wndSchedule = new ScheduleofAtom(context);
		// The view is styled from getAttrib() before it is returned.
		m_wndSchedule.setLandStyle(getAttrib());

		return m_wndSchedule;
	}
}
