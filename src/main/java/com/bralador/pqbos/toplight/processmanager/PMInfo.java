package com.bralador.pqbos.toplight.processmanager;

import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CObjectX;
import com.bralador.pqcore.topapp.CVariantX;
import com.bralador.pqcore.topapp.carrayx.CObArray;
import com.bralador.pqcore.topapp.carrayx.CStringArray;

/**
 * Process Manager 의 실행 단위(이전 Version 형식) 기본 클래스.<p>
 * 이벤트 명, 실행 조건, 결과를 받을 PM 변수명과 다음 처리 계속 여부를 가진다.
 * 하위 클래스(PMSQLInstance, PMStoredProcedure)가 실행 내용을 정한다.
 */
public class PMInfo extends CObjectX
{
	// 이벤트 명
	public String m_strEvt = "";
	// 실행 조건(변환 원본, 비교 기호, 변환 값, 원본, 값)
	public CStringArray m_saCond = new CStringArray();
	// 실행 결과를 받을 PM 변수 명
	protected String m_strOutput = "";
	// 다음 처리 계속 여부
	protected boolean m_bContinue = true;

	/*
	 *   Java의 공통 Serialize 함수
	 *   이벤트 명, 조건, 결과 변수 명, 계속 여부 순으로 읽는다.
	 */
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize ( ar );
		if( false == ar.isStored() )
		{
			ar.getVersion ( "__PMInfo" );

			m_strEvt = ar.toStringX ();
			m_saCond.serialize ( ar );
			m_strOutput = ar.toStringX ();
			m_bContinue = ar.toBoolean ();
		}
	}

	/*
	 * 조건정보를 세팅.
	 * 0: 이벤트 명, 1: 조건(CStringArray), 2: 결과 변수 명
	 */
	public void setCondInfo ( CObArray oaCondInfo )
	{
		m_strEvt = TypeX.toString ( oaCondInfo.get ( 0 ) );
		m_saCond = (CStringArray)( oaCondInfo.get ( 1 ) );
		m_strOutput = TypeX.toString ( oaCondInfo.get ( 2 ) );
	}

	public boolean isContinue()
	{
		return m_bContinue;
	}

	/*
	 * 실행. 기본 클래스는 실행할 내용이 없다.
	 */
	public CVariantX execute ( LightJDoc objDoc ) throws PQScriptException
	{
		return new CVariantX ();
	}

	/*
	 * 실행 결과를 결과 변수(PM 변수)에 저장한다.
	 */
	protected void setOutputValue ( LightJDoc objDoc, CVariantX pvaRetVal )
	{
		if( m_strOutput.length () != 0 && pvaRetVal != null )
			objDoc.getPMVariable ().setAt ( m_strOutput, pvaRetVal.toStringX () );
	}
}
