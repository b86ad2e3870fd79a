/*
 * Holds the display settings of a tree (lines, plus/minus buttons, root item, images, item
 * height), as read by getters. The constructor sets defaults, and serialize then replaces them
 * with values from the archive, in the order they appear there. Which optional values are present
 * depends on the archive version.
 */
package com.bralador.pqbos.topatom;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

public class TreeAttrib extends BrowseAttrib
{
	
	private boolean m_bInsertImage;
	private boolean m_bRootItem;
	private boolean m_bShowLines;

	private boolean m_bShowPlusMinus;
	private boolean m_bShowRootLines;
	private boolean m_bUseSelectedImage;
	private int m_nImageKey;
	private int m_nItemHeight;
	private int m_nSplitWidth;
	private int m_nTreeType;

	private String m_strImageFilePath;
	private String m_strRootItemTitle;

	public TreeAttrib()
	{
		initTreeAttrib();
		return;
	}
	
	/**
	 * The constructor calls this first, so any value a loaded archive leaves unread keeps the
	 * default set here.
	 */
	public void initTreeAttrib()
	{
		m_bShowLines		= true;
		m_bShowPlusMinus	= true;
		m_bShowRootLines	= true;
		m_bFullRowSelect	= false;		// 아톰을 상속받은 BrowseAtom 참조
		m_nTreeType			= 0;
		m_colorBack			= null;	// 아톰을 상속받은 BrowseAtom 참조
		m_nItemHeight		= 14;
		m_strRootItemTitle	= "";
	}
	
	public void serialize( CArchiveX ar ) throws PQSerializeException
	{
		super.serialize( ar );

		// Values are read only when loading; when storing, only the superclass writes data.
		if(!ar.isStored())
		{
			m_nTreeType	= ar.toInt();
			// Each flag bit sets one option; for example 0x000A turns on lines and root lines and
			// turns off plus/minus.
			int dwFlag	= ar.toUInt();
			m_bShowLines		= (dwFlag & 0x0002) != 0;
			m_bShowPlusMinus	= (dwFlag & 0x0004) != 0;
			m_bShowRootLines	= (dwFlag & 0x0008) != 0;

			// Every block must be read in archive order; for example version 107 reads the root
			// item and image blocks but skips grid lines and item height.
			int nVersion = ar.getVersion("__CAttrib");
			if ( nVersion > 100 )
			{
				m_bRootItem			= ar.toBoolean();
				m_strRootItemTitle	= ar.toStringX();
			}

			if ( nVersion > 106 )
			{
				m_bInsertImage		= ar.toBoolean();			// 이미지 출력 유무
				m_bUseSelectedImage	= ar.toBoolean();	// 선택된 이미지 사용 유무
				m_strImageFilePath	= ar.toStringX();	// 이미지 file 경로 + 이름
				m_nSplitWidth		= ar.toInt();			// Item 시작 위치
				m_nImageKey			= ar.toInt();			// 이미지 file 객체 이름
			}

			if ( nVersion == 111 )
			{
				m_bGridLines		= ar.toBoolean();			// TreeView에서 GridLine 사용 가능 여부
			}

			// Only versions 115 and 116 hold an item height; any other version keeps 14.
			if ( nVersion > 114 && nVersion < 117 )
			{
				m_nItemHeight		= ar.toInt();				// Item의 높이 ( 기본값 14 )
			}
		}
	}

	public int getTreeType()
	{
		return m_nTreeType;
	}

	public boolean getIsRootKey()
	{
		return m_bRootItem;
	}

	public String getRootKeyTitle()
	{
		return m_strRootItemTitle;
	}

	public boolean getIsShowPlusMinus()
	{
		return m_bShowPlusMinus;
	}

	public boolean getIsShowRootLines()
	{
		return m_bShowRootLines;
	}

	public boolean getIsShowLines()
	{
		return m_bShowLines;
	}

	public boolean getIsFullRowSelect()
	{
		return m_bFullRowSelect;
	}

	public int getItemHeight()
	{
		return m_nItemHeight;
	}

	public int getSplitWidth()
	{
		return m_nSplitWidth;
	}
}
