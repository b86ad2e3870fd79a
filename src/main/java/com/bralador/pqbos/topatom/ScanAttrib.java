/*
 * Holds scan input settings. When loading, serialize reads image align, rotate, flip, image
 * rotation and default input type in that order. The read-only flag is not read by serialize and
 * changes only through setReadOnly or assignCopy.
 */
package com.bralador.pqbos.topatom;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

public class ScanAttrib extends InputScndAttrib 
{
	private int m_nDefaultInputType;
	private boolean m_bReadOnly;
	public ScanAttrib() 
	{
		super();
		m_nDefaultInputType = 1;
		m_bReadOnly = false;
	}

	// Implementation
	public void serialize(CArchiveX ar) throws PQSerializeException
	{ 
		super.serialize(ar);
		if (!ar.isStored())
		{
			m_imageAlign = ar.toInt();
			m_nRotateType = ar.toInt();
			m_nFlipType = ar.toInt();
			m_imageRotate = ar.toInt();
			m_nDefaultInputType = ar.toInt();
		}
	}

	public void setReadOnly(boolean bReadOnly)
		{ m_bReadOnly = bReadOnly; }
	public boolean getReadOnly()
		{ return m_bReadOnly; }
	public int getDefaultInputType()
		{ return m_nDefaultInputType; }

	public boolean assignCopy(Attrib atSrc)
	{
		// atSrc must be a ScanAttrib or the cast throws. The two fields of this class are copied
		// before the base copy, whose result is returned.
		ScanAttrib atScanAttrib = (ScanAttrib)atSrc;
		m_bReadOnly = atScanAttrib.getReadOnly();
		m_nDefaultInputType = atScanAttrib.getDefaultInputType();
		return super.assignCopy(atSrc);
	}
}
