package com.bralador.pqbos.toplight;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CObjectX;

/**
 * 지식 뱅크 정보관리
 */
public class KnowledgeBank extends CObjectX {

	/** 단위업무 등록구분 */
	private String m_strRegistryFlag;
	/** 단위업무명 */
	private String m_strObjectName;
	/** 직무범주 */
	private String m_strJobLevel;
	/** 업무분류 */
	private String m_strDocLevel;
	/** 업무세부분류 */
	private String m_strGroupLevel;
	/** 서비스 구분 */
	private String m_strObjectKind;
	/** 포지션 그룹 */
	private String m_strPositionGroup;
	/** 개발 주관사 */
	private String m_strDevelopOrg;
	/** 등록일자 */
	private String m_strRegistryDate;
	/** 버전번호 */
	private String m_strVersionFlag;

	private boolean m_bBackUp;

	/** 단위업무 등록구분 백업용*/
	private String m_strRegistryFlag_bak;
	/** 등록일자 백업용 */
	private String m_strRegistryDate_bak;
	/** 버전번호 백업용*/
	private String m_strVersionFlag_bak;

	/** DoorLock정보 */
	private boolean m_bDoorLock;

	/** DoorLock 주야간상태 정보(주간, 야간, 공통) */
	private boolean m_bTempFlg;

	/** DoorLock password */
	private String m_strLockPass = "";
	
	/**
	 * 생성자 함수
	 */
	public KnowledgeBank() {
		super();
		/* empty */
	}
	
	/**
	 * 도어락 비밀번호를 반환한다.
	 * @return 도어락 비밀번호 문자열
	 */
	public String getLockPass() {
		return m_strLockPass;
	}
	
	/**
	 * 데이터를 복원한다.
	 */
	
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		// Base class data precedes this class's fields in the archive.
		super.serialize(ar);
		if (!ar.isStored()) {
			// Loading
			int nVersion = ar.getVersion("__NB");
			m_strRegistryFlag = ar.toStringX();
			m_strObjectName = ar.toStringX();
			m_strJobLevel = ar.toStringX();
			m_strDocLevel = ar.toStringX();
			m_strGroupLevel = ar.toStringX();
			m_strObjectKind = ar.toStringX();
			m_strPositionGroup = ar.toStringX();
			m_strDevelopOrg = ar.toStringX();
			m_strRegistryDate = ar.toStringX();
			m_strVersionFlag = ar.toStringX();
			
			// Backup flag and the three backup strings are read unconditionally for every version.
			m_bBackUp = ar.toBoolean();
			m_strRegistryFlag_bak = ar.toStringX();
			m_strRegistryDate_bak = ar.toStringX();
			m_strVersionFlag_bak = ar.toStringX();

			// DoorLock정보 (버전 101 초과부터 Store)
			if(nVersion > 101) {
				m_bDoorLock = ar.toBoolean();
				m_strLockPass = ar.toStringX();
			}

			// The day/night flag exists only from version 103 on.
			if(nVersion > 102) {
				m_bTempFlg = ar.toBoolean();
			}
		}
	}
	
	/**
	 * 단위업무 등록구분을 반환한다.
	 * @return 단위업무 등록구분 문자열
	 */
	public String getRegistryFlag() {
		return m_strRegistryFlag;
	}
}
