package com.bralador.pqbos.topatom.extra;

import com.bralador.pqcore.library.TypeX;

/**
 * 스크롤(데이터윈도우)의 한 데이터 행.
 * 조회된 원래 값과 바뀐 값을 따로 보관하고, 상태 플래그("" 그대로, "I" 추가, "U" 수정, "D" 삭제)를 가진다.
 * 0번 열은 행 일련번호이다.
 */
public class DataRow
{
	/**
	 * The flag is "" (unchanged), "I" (added), "U" (modified) or "D" (deleted); only setDataChange
	 * or setFlag change it.
	 */
	private String		m_strFlag	= "";
	private int			m_nCurIndex;
	private String[]	m_arOrigin;
	private String[]	m_arValue;

	/**
	 * @param nIndex	행 위치
	 * @param nColSize	열 수
	 */
	public DataRow(int nIndex, int nColSize)
	{
		m_nCurIndex	= nIndex;
		m_arOrigin	= new String[nColSize];
		m_arValue	= new String[nColSize];
	}

	public int getColSize()
	{
		return m_arOrigin.length;
	}

	public String getFlag()
	{
		return m_strFlag;
	}

	public void setFlag(String strFlag)
	{
		m_strFlag = strFlag;
	}

	public int getCurIndex()
	{
		return m_nCurIndex;
	}

	public void setCurIndex(int nIndex)
	{
		m_nCurIndex = nIndex;
	}

	/**
	 * 저장되어 있던 행 일련번호(0번 열의 원래 값).
	 */
	public int getOriginIndex()
	{
		// The row's stored serial number is read from the original value of column 0, not the
		// edited one.
		return TypeX.toInt(getColOrigin(0));
	}

	public String getColOrigin(int nCol)
	{
		return m_arOrigin[nCol];
	}

	/**
	 * 원래 값을 바꾸고, 그 열의 바뀐 값은 지운다.
	 */
	public void setColOriginValue(int nCol, String strValue)
	{
		m_arOrigin[nCol]	= strValue;
		// Clearing the edited value makes getColValue return the new original for this column.
		m_arValue[nCol]		= null;
	}

	/**
	 * 바뀐 값이 있으면 바뀐 값, 없으면 원래 값.
	 */
	public String getColValue(int nCol)
	{
		return (m_arValue[nCol] != null) ? m_arValue[nCol] : m_arOrigin[nCol];
	}

	/**
	 * 열 값을 바꾼다. 그대로인 행은 값이 원래 값과 다르면 수정("U") 상태가 된다.
	 */
	public void setDataChange(int nCol, String strValue)
	{
		m_arValue[nCol] = strValue;

		// Only an unchanged row becomes "U". "I" and "D" rows keep their flag, and setting a value
		// back to the original does not clear "U".
		if (m_strFlag.length() == 0 && !TypeX.toString(strValue).equals(TypeX.toString(m_arOrigin[nCol])))
			m_strFlag = "U";
	}
}
