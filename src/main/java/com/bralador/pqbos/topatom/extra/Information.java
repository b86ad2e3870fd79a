package com.bralador.pqbos.topatom.extra;

/**
 * Atom/DB 정보가 공유하는 부가 정보(스크립트 인덱스, NULL 허용 여부)와 참조 수.
 */
public class Information
{
	private int		m_nRefCount		= 0;
	private int		m_nScriptIndex	= 0;
	private boolean	m_bAllowNull	= false;

	public void addRef()
	{
		m_nRefCount++;
	}

	public void releaseRef()
	{
		// The count stops at zero, so extra releases never make it negative.
		if (0 < m_nRefCount)
			m_nRefCount--;
	}

	public int getScriptIndex()
	{
		return m_nScriptIndex;
	}

	public boolean getIsAllowNull()
	{
		return m_bAllowNull;
	}
}
