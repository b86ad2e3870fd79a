/*
 * Holds an image atom's settings read from the archive, plus the bitmap that DecorImage caches at
 * run time. serialize only reads when the archive is not storing. The rollover key needs version
 * 100 or later, and alt text needs 101 or later. assignCopy copies every setting but not the
 * cached bitmap, so a copy decodes the image again. setGDIKey treats kind 3 as the image key and
 * passes other kinds to the parent.
 */
package com.bralador.pqbos.topatom;

import android.graphics.Bitmap;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

/**
 * 이미지 
 *
 */
public class DecorImgAttrib extends DecorAttrib
{
	
	private int	m_imageAlign;			// 이미지 정렬
	private int	m_imageRotate;
	private int	m_nFlipType;			// 거울모드
	private int	m_nRotateType;			// 회전 모드
	private int	m_nImageKey;			// 이미지 배열번호
	private int m_nDisplayType;			// 이미지 확대 옵션
	private boolean m_bCheckWeb;

	private String m_strImagePath;
	/**
	 * Runtime cache written by DecorImage. serialize and assignCopy do not touch it.
	 */
	private Bitmap m_objCurstomBitmap;

	public Bitmap getBitmapImage()
	{
		return m_objCurstomBitmap;
	}

	public void setBitmapImage(Bitmap objBitmapImage)
	{
		m_objCurstomBitmap	= objBitmapImage;
	}


	public String getImagePath()
	{
		// Never returns null; an empty string means no path, and makeBitmapImage then returns at
		// once.
		return m_strImagePath != null ? m_strImagePath : "";
	}

	public void setImagePath(String strImagePath)
	{
		m_strImagePath		= strImagePath;
	}

	public boolean isCheckWeb()
	{
		return m_bCheckWeb;
	}	
	
	public int getImageAlign()
	{
		return m_imageAlign;
	}
	
	public int getImageRotate()
	{
		return m_imageRotate;
	}	
	
	public int getDisplayType()
	{
		return m_nDisplayType;
	}
	
	public void setDisplayType(int nDisplayType)
	{
		m_nDisplayType		= nDisplayType;
	}	
	
	public int getFlipType()
	{
		return m_nFlipType;
	}
	public void setFlipType(int nFlipType)
	{
		m_nFlipType		= nFlipType;
	}
	
	@Override
	public int getImageKey()
	{
		return m_nImageKey;
	}
	
	public int getRotateType()
	{
		return m_nRotateType;
	}
	public void setRotateType(int nRotateType)
	{
		m_nRotateType		= nRotateType;
	}	
	
	private int m_nRolloverKey;

	public int getRolloverKey()
	{
		return m_nRolloverKey;
	}

	private String m_strAltText;

	public String getAltString()
	{
		return m_strAltText;
	}
	
	/////////////////////////////////////////////////////////////////////////////////////////////////
		
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);
		
		// Fields must be read in archive order: eight fixed values, then the version-gated ones.
		if (!ar.isStored())
		{
			int nVersion		= ar.getVersion("__DecoImage");
			
			m_nImageKey			= ar.toInt();
			m_bCheckWeb			= ar.toBoolean();
			m_strImagePath		= ar.toStringX();
			m_nRotateType		= ar.toInt();
			m_nFlipType			= ar.toInt();
			m_imageAlign		= ar.toInt();				
			m_imageRotate		= ar.toInt();	
			m_nDisplayType		= ar.toInt();		
			
			// With version 100, the rollover key is read but alt text stays null.
			if (100 <= nVersion)
			{
				m_nRolloverKey	= ar.toInt();
			}
			if (101 <= nVersion)
			{
				m_strAltText	= ar.toStringX();
			}
		}
	}
	
	@Override
	public boolean assignCopy(Attrib srcAttrib)
	{
	
		// The cast requires the source to be a DecorImgAttrib.
		DecorImgAttrib decorImgAttrib		= (DecorImgAttrib)srcAttrib;
		m_nImageKey							= decorImgAttrib.getImageKey();
		m_bCheckWeb							= decorImgAttrib.isCheckWeb();
		m_strImagePath						= decorImgAttrib.getImagePath();
		m_nRotateType						= decorImgAttrib.getRotateType();
		m_nFlipType							= decorImgAttrib.getFlipType();
		m_imageAlign						= decorImgAttrib.getImageAlign();				
		m_imageRotate						= decorImgAttrib.getImageRotate();
		m_nDisplayType						= decorImgAttrib.getDisplayType();
		m_nRolloverKey						= decorImgAttrib.getRolloverKey();
		m_strAltText						= decorImgAttrib.getAltString();

		return super.assignCopy(srcAttrib);
	}
	
	@Override
	public boolean setGDIKey(int nKind, int nKey)
	{
		boolean bRet = true;
		
		switch(nKind)
		{
			case 3: m_nImageKey = nKey; break;
			// The parent's result is returned for every kind other than 3; kind 3 always returns
			// true.
			default: bRet = super.setGDIKey(nKind, nKey);
		}
		
		return bRet;
	}
	/////////////////////////////////////////////////////////////////////////////////////////////////
}
