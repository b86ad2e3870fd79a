/*
 * Holds the tab view's layout settings and page items and loads them from an archive. The page
 * items are serialized in both directions, but the scalar settings are only read when loading, and
 * newer archive versions add fields. TabView reads these values to lay out tabs, pick the sliding
 * behavior and find pages.
 */
package com.bralador.pqbos.topatom;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.carrayx.CObArray;

public class TabViewAttrib extends LandAttrib
{
	/**
	 * Not read from the archive; serialize sets it to the number of loaded page items.
	 */
	private int m_nTabPageCount					       = 0        ;
	/**
	 * TabView.setSlidingTab moves between tabs only when this is non-zero.
	 */
	private int m_nPageStyle						       = 0		  ;
	private int m_nSlidingStyle                            = 0        ;
	private CObArray    m_oaTabPageItems = new  CObArray() ;
	/**
	 * Chooses the edge handled in TabView.getTabRect: values 0 to 3, default 1.
	 */
	private int m_nTabAlignment					       = 1        ;        // 탭의 위치(상, 하, 좌우)
	private int m_nTabWidth						       = 100      ;        // 탭의 가로 넓이
	private int m_nTabHeight						       = 25       ;        // 탭의 세로 높이
	private int m_nTabStart						       = 10       ;
	private boolean m_bAutoIncrease					       = false    ;     // 자동 증가
	
	public TabViewAttrib()
	{
	}
	
	public int getPageStyle()
	{
		return m_nPageStyle;
	}
	
	public CObArray getTabPageItemArray()	
	{
		return m_oaTabPageItems;
	}

	public int getTabPageCount()
	{
		return m_nTabPageCount;
	}

	public int getTabAlignment()
	{
		return m_nTabAlignment;
	}

	public int getTabWidth()
	{
		return m_nTabWidth;
	}

	public int getTabHeight()
	{
		return m_nTabHeight;
	}

	public int getTabStart()
	{
		return m_nTabStart;
	}

	public boolean  getIsAutoIncrease()
	{
		return m_bAutoIncrease  ;
	}

	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);

		m_oaTabPageItems.serialize(ar);

		// Only loading reads these fields; when storing, only the base data and page items are
		// written.
		if (!ar.isStored())
		{
			int nVer = ar.getVersion("__CAttrib");

			m_nTabAlignment =		ar.toInt();		// 탭의 위치(상, 하, 좌우)
			m_nTabWidth	=	ar.toInt();				// 탭의 가로 넓이
			m_nTabHeight =	ar.toInt();				// 탭의 세로 높이

			// A version of 120 reads the tab start but not the page styles; a version of 101 or
			// lower falls back to a tab start of 10.
			if (101 < nVer)
				m_nTabStart	=	ar.toInt();
			else
				m_nTabStart	= 10;

			m_bAutoIncrease =		ar.toBoolean();     // 자동 증가

			m_nTabPageCount = m_oaTabPageItems.getCount();

			// Older archives keep the page and sliding styles at their defaults of 0, which
			// disables sliding.
			if (134 < nVer)
			{
				m_nPageStyle = ar.toInt();
				m_nSlidingStyle = ar.toInt();
			}
		}	
	}
}
