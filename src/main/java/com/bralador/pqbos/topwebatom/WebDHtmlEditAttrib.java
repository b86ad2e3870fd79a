/*
 * Holds the HTML editor's stored settings, filled by serialize from an archive and exposed through
 * getters. Fields the archive's version does not cover keep their defaults: 13 and 15 for the
 * margins and 0 for the file counts.
 */
package com.bralador.pqbos.topwebatom;

import com.bralador.pqbos.topatom.InputScndAttrib;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.carrayx.CObArray;

public class WebDHtmlEditAttrib extends InputScndAttrib
{
	private boolean m_bAutoSize = false;
	private boolean m_bEditMode	= true;
	private boolean m_bScrollBars = false;
	private int m_nFileCount;
	private int m_nFileSize;
	private int m_nTotalSize;

	private String m_strHtmlBody = "";
	private String m_strPicturePath = "";
	
	public int getFileCount()
	{
		return m_nFileCount;
	}
	
	public int getFileSize()
	{
		return m_nFileSize;
	}
	
	/**
	 * The horizontal margin is the left-margin field.
	 */
	public int getHorizontalMargin()
	{
		return m_nLeftMargin;
	}
	
	public String getHtmlBody()
	{
		return m_strHtmlBody;
	}
	
	public String getPicturePath()
	{
		return m_strPicturePath;
	}

	public int getTotalSize()
	{
		return m_nTotalSize;
	}
	
	public int getVerticalMargin()
	{
		return m_nTopMargin;
	}
	
	public boolean isAutoSize()
	{
		return m_bAutoSize;
	}
	
	public boolean isEditMode()
	{
		return m_bEditMode;
	}

	public boolean isScrollBars()
	{
		return m_bScrollBars;
	}
	
	/**
	 * These defaults remain when the archive version is below 100.
	 */
	private int m_nLeftMargin = 13;
	private int m_nTopMargin = 15;
	
	private CObArray m_arBoundsStatus = new CObArray();

	/**
	 * Fields are read in a fixed order after the parent's. The body and picture path come first,
	 * then three flags, then the margins from version 100, then the file size, count and total
	 * from version 101, and last the bounds array. For example, version 100 reads the margins but
	 * leaves the three sizes at 0.
	 */
	public void serialize(CArchiveX ar)throws PQSerializeException
	{
		super.serialize(ar);

		int nVer = ar.getVersion("__DHtmlEdit");

		m_strHtmlBody = ar.toStringX();
		m_strPicturePath = ar.toStringX();

		m_bAutoSize = ar.toBoolean();
		m_bEditMode = ar.toBoolean();
		m_bScrollBars = ar.toBoolean();

		if(100 <= nVer )
		{
			m_nLeftMargin = ar.toInt();
			m_nTopMargin = ar.toInt();
		}
		if(101 <= nVer )
		{
			m_nFileSize = ar.toInt();
			m_nFileCount = ar.toInt();
			m_nTotalSize = ar.toInt();
		}
		m_arBoundsStatus.serialize(ar);
	}
}
