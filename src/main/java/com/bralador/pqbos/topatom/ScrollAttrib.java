package com.bralador.pqbos.topatom;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

/**
 * 스크롤(Scrollable) 속성: 전체 행 수, 한 화면에 보이는 행 수, 행 선택 표시, 행 일련번호 갱신.
 * 문서에는 LandAttrib 뒤에 int32 전체 행, int32 페이지 행, bool 행 선택, bool 일련번호 갱신, bool 필수 입력 행 순으로 저장된다.
 */
public class ScrollAttrib extends LandAttrib
{
	/**
	 * Both counts default to 1, so an attribute that was never loaded still describes one visible
	 * row.
	 */
	protected int		m_nAllRow			= 1;		// 전체 행 수
	protected int		m_nPageRow			= 1;		// 한 화면에 보이는 행 수
	protected int		m_nMatrixPageRow	= 1;		// 문서에 지정된 페이지 행 수 (Matrix가 m_nPageRow를 다시 계산해도 유지)
	protected boolean	m_bSelectRow		= false;	// 선택 행 배경 표시
	protected boolean	m_bUpdateSerialNum	= false;	// 행 삭제 시 일련번호를 당겨 갱신
	protected boolean	m_bSureInputScroll	= false;	// 필수 입력이 모두 찬 행이 하나는 있어야 함

	public int getAllRow()
	{
		return m_nAllRow;
	}

	public void setAllRow(int nAllRow)
	{
		m_nAllRow = nAllRow;
	}

	public int getPageRow()
	{
		return m_nPageRow;
	}

	public void setPageRow(int nPageRow)
	{
		m_nPageRow = nPageRow;
	}

	public int getMatrixPageRow()
	{
		return m_nMatrixPageRow;
	}

	public boolean getIsSelectRow()
	{
		return m_bSelectRow;
	}

	public boolean getIsUpdateSerialNum()
	{
		return m_bUpdateSerialNum;
	}

	public boolean getIsSureInputScroll()
	{
		return m_bSureInputScroll;
	}

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);

		// This only loads. On store, nothing follows the LandAttrib data.
		if (!ar.isStored())
		{
			// The document order is fixed: two int32 values, then three booleans.
			m_nAllRow			= ar.toInt();
			m_nPageRow			= ar.toInt();
			// This copy is taken at load. setPageRow changes only m_nPageRow, so the document's
			// page row count is kept here.
			m_nMatrixPageRow	= m_nPageRow;
			m_bSelectRow		= ar.toBoolean();
			m_bUpdateSerialNum	= ar.toBoolean();
			m_bSureInputScroll	= ar.toBoolean();
		}
	}
}
