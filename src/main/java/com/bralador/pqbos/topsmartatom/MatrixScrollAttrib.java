/*
 * Holds the grid's rows per page and column count, read from the layout archive. Both counts
 * default to 0 until loaded.
 */
package com.bralador.pqbos.topsmartatom;

import com.bralador.pqbos.topatom.ScrollAttrib;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

/**
 * MatrixScroll 구성
 */
public class MatrixScrollAttrib extends ScrollAttrib
{
	private int m_nRowCount = 0;//페이지에서 보여지는 row 수
	private int m_nColumnCount = 0;
	private int m_nAllColumnCount = 10;
	
	
	public int getRowCount()
	{
		return m_nRowCount;
	}
	
	public int getColumnCount()
	{
		return m_nColumnCount;
	}
	
	public int getAllColumnCount()
	{
		return m_nAllColumnCount;
	}
	
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);
		if(!ar.isStored()) {
			m_nRowCount = ar.toInt();
			m_nColumnCount = ar.toInt();
		}
		// Runs on load and on store; the second setPageRow call overrides the first, so the page
		// row ends up as rows × m_nAllRow.
		this.setPageRow(m_nRowCount * m_nColumnCount);
		this.setPageRow(m_nRowCount * m_nAllRow);
	}

}
