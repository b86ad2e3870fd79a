package com.bralador.pqbos.topatom;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

/**
 * 일정 Atom 속성. 각 항목은 값이 들어 있는 Atom의 변수명이거나 값 그 자체이다.
 * 문서에는 LandAttrib 뒤에 아래 필드 순서대로 toStringX로 저장된다.
 */
public class ScheduleAttrib extends LandAttrib {

	/**
	 * Every field starts as "" so an attribute that was never loaded returns "" rather than null.
	 */
	private String m_strScheType		= "";	// 일정유형
	private String m_strSTime			= "";	// 일정유형 시간 구분
	private String m_strStartTime		= "";	// 시작 시각
	private String m_strEndTime			= "";	// 종료 시각
	private String m_strAlramTime		= "";	// 알람 시각
	private String m_strScheTitle		= "";	// 제목
	private String m_strScheContent		= "";	// 내용
	private String m_strPrepare			= "";	// 준비물
	private String m_strMeetingPerson	= "";	// 만날 사람
	private String m_strJobType			= "";	// 업무 구분
	private String m_strPerson			= "";	// 담당자 코드(';' 구분)
	private String m_strScheCharacter	= "";	// 업무성격
	private String m_strScheExe			= "";	// 실행
	private String m_strUSTime			= "";	// 실제 시작 시각
	private String m_strUETime			= "";	// 실제 종료 시각
	private String m_strGroupCode		= "";	// 그룹 코드
	private String m_strScheExeType		= "";	// 일정형식
	private String m_strScheExeResult	= "";	// 실행 결과

	/**
	 * Getters do not resolve variable names; they return the text exactly as read from the
	 * document.
	 */
	public String getScheType()			{ return m_strScheType; }
	public String getSTime()			{ return m_strSTime; }
	public String getStartTime()		{ return m_strStartTime; }
	public String getEndTime()			{ return m_strEndTime; }
	public String getAlramTime()		{ return m_strAlramTime; }
	public String getScheTitle()		{ return m_strScheTitle; }
	public String getScheContent()		{ return m_strScheContent; }
	public String getPrepare()			{ return m_strPrepare; }
	public String getMeetingPerson()	{ return m_strMeetingPerson; }
	public String getJobType()			{ return m_strJobType; }
	public String getPerson()			{ return m_strPerson; }
	public String getScheCharacter()	{ return m_strScheCharacter; }
	public String getScheExe()			{ return m_strScheExe; }
	public String getUSTime()			{ return m_strUSTime; }
	public String getUETime()			{ return m_strUETime; }
	public String getGroupCode()		{ return m_strGroupCode; }
	public String getScheExeType()		{ return m_strScheExeType; }
	public String getScheExeResult()	{ return m_strScheExeResult; }

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);

		// This only loads. On store, nothing is written after the LandAttrib data.
		if (!ar.isStored()) {
			// Reads must follow the document layout. Adding, removing or reordering one read
			// shifts every field after it.
			m_strScheType		= ar.toStringX();
			m_strSTime			= ar.toStringX();
			m_strStartTime		= ar.toStringX();
			m_strEndTime		= ar.toStringX();
			m_strAlramTime		= ar.toStringX();
			m_strScheTitle		= ar.toStringX();
			m_strScheContent	= ar.toStringX();
			m_strPrepare		= ar.toStringX();
			m_strMeetingPerson	= ar.toStringX();
			m_strJobType		= ar.toStringX();
			m_strPerson			= ar.toStringX();
			m_strScheCharacter	= ar.toStringX();
			m_strScheExe		= ar.toStringX();
			m_strUSTime			= ar.toStringX();
			m_strUETime			= ar.toStringX();
			m_strGroupCode		= ar.toStringX();
			m_strScheExeType	= ar.toStringX();
			m_strScheExeResult	= ar.toStringX();
		}
	}
}
