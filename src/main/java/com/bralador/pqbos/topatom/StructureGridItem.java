/*
 * StructureGridItem stores a parameter name and a default value, both empty strings until set.
 * serialize fills both from an archive when loading; when storing, only the base class writes.
 */
package com.bralador.pqbos.topatom;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CObjectX;

public class StructureGridItem extends CObjectX
{
	private String m_strParameterName = "";
	private String m_strDefaultValue = "";
	
	/**
	 * constructor
	 */
	public StructureGridItem()
	{
	}
	/**
	 * constructor
	 */
	public StructureGridItem(String mStrParameterName, String mStrDefaultValue)
	{
		m_strParameterName = mStrParameterName;
		m_strDefaultValue = mStrDefaultValue;
	}
	
	/**
	 * @return the m_strParameterName
	 */
	public String getParameterName()
	{
		return m_strParameterName;
	}
	/**
	 * @param mStrParameterName the m_strParameterName to set
	 */
	public void setParameterName(String mStrParameterName)
	{
		m_strParameterName = mStrParameterName;
	}

	
	/**
	 * @return the m_strDefaultValue
	 */
	public String getDefaultValue()
	{
		return m_strDefaultValue;
	}
	/**
	 * @param mStrDefaultValue the m_strDefaultValue to set
	 */
	public void setDefaultValue(String mStrDefaultValue)
	{
		m_strDefaultValue = mStrDefaultValue;
	}
	
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);
		
		if(!ar.isStored())
		{
			// The version number is read and not used, to step past it before the two strings.
			ar.getVersion("__StructureItem");
			
			// Name first, then default value. This order must match the archive.
			m_strParameterName = ar.toStringX();
			m_strDefaultValue = ar.toStringX();
		}
		
	}
}
