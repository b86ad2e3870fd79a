package com.bralador.pqbos.topatom;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.carrayx.CObArray;

/**
 * Grid attributes holding a parameter mode flag and a list of parameters.
 */
public class StructureGridAttrib extends LandAttrib
{
	//값목록이 기재된 파라미터명을 파라미터명이 제목행에 나오는 파라미터명과 같은 인덱스의 값으로 변경(0: 변경안함, 1: 변경함)
	private int m_nParameterMode = 0;
	private CObArray m_ltParameterList = new CObArray();
	
	/**
	 * @return the m_nParameterMode
	 */
	public int getParameterMode()
	{
		return m_nParameterMode;
	}
	/**
	 * @param mNParameterMode the m_nParameterMode to set
	 */
	public void setParameterMode(int mNParameterMode)
	{
		m_nParameterMode = mNParameterMode;
	}
	
	/**
	 * @return the m_ltParameterList
	 */
	public CObArray getParameterList()
	{
		return m_ltParameterList;
	}
	/**
	 * @param mLtParameterList the m_ltParameterList to set
	 */
	public void setParameterList(CObArray mLtParameterList)
	{
		m_ltParameterList = mLtParameterList;
	}
	
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);
		
		if(!ar.isStored())
		{
			// Reads the version marker to advance the archive position; the value itself is not
			// used.
			ar.getVersion("__StructureAttrib");
			
			m_nParameterMode = ar.toInt();
		}
		
		// The list is serialized in both directions, unlike the mode, which is only read.
		m_ltParameterList.serialize(ar);
	}
}
