/*
 * Holds the advertisement settings for AdvertiseAtom: banner type, ad unit name and ID, targeting
 * text and flags, and a move flag. All of them except the move flag are loaded from an archive.
 * Several layout getters return fixed defaults.
 */
package com.bralador.pqbos.topsmartatom;

import com.bralador.pqbos.topatom.LookAttrib;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

public class AdvertiseAttrib extends LookAttrib
{

	/**
	 * AdvertiseAtom paints a rectangle for type 0 and shows an interstitial for type 1.
	 */
	protected int m_nBannerType;
	
	protected String m_strAdUnitName;
	protected String m_strAdUnitId;
	
	protected String m_strLocation;
	protected String m_strKeyword;
	protected String m_strContentURL;
	
	protected String m_strBirthday;
	protected boolean m_bTargetFamily;
	protected boolean m_bTargetChildren;
	protected boolean m_bTargetMale;
	protected boolean m_bTargetFemale;

	// Atom 이동 속성
	protected boolean m_bMoveAtom = false;
	
	// construct..
	public AdvertiseAttrib()
	{
		super();		
	}

	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize ( ar );
		// After the base fields, the order is one int, six strings and four booleans; it must
		// match the archive exactly.
		if ( ar.isStored () == false )
		{
			m_nBannerType = ar.toInt ();
			m_strAdUnitName = ar.toStringX ();
			m_strAdUnitId = ar.toStringX ();
			m_strLocation = ar.toStringX ();
			m_strKeyword = ar.toStringX ();
			m_strContentURL = ar.toStringX ();
			m_strBirthday = ar.toStringX ();
			m_bTargetFamily = ar.toBoolean ();
			m_bTargetChildren = ar.toBoolean ();
			m_bTargetMale = ar.toBoolean ();
			m_bTargetFemale = ar.toBoolean ();
		}
	}
	
	// Atom 이동 속성
	public boolean isMoveAtom ()
	{
		return m_bMoveAtom;
	}

	public void setMoveAtom ( boolean m_bMoveAtom )
	{
		this.m_bMoveAtom = m_bMoveAtom;
	}

	public int getBannerType ()
	{
		return m_nBannerType;
	}
	
	public String getAdUnitName()
	{
		return m_strAdUnitName;
	}

	public String getAdUnitId()
	{
		return m_strAdUnitId;
	}
	
	public String getLocation()
	{
		return m_strLocation;
	}
	
	public String getKeyword()
	{
		return m_strKeyword;
	}

	public String getContentURL()
	{
		return m_strContentURL;
	}
	
	public String getBirthday()
	{
		return m_strBirthday;
	}
	
	public boolean isTargetFamily()
	{
		return m_bTargetFamily;
	}
	
	public boolean isTargetChildren()
	{
		return m_bTargetChildren;
	}
	
	public boolean isTargetMale()
	{
		return m_bTargetMale;
	}
	
	public boolean isTargetFemale()
	{
		return m_bTargetFemale;
	}
	
	/**
	 * Always returns 0; no font key is kept for advertisements.
	 */
	public int getFontKey ()
	{
		int nReturn = 0;
		return nReturn;
	}

	public int getAlign ()
	{
		return 0;
	}

	public int getLineAlign ()
	{
		int nReturn = 0;
		return nReturn;
	}

	/**
	 * Always returns null, so callers must handle a missing title.
	 */
	public String getTitle ()
	{
		return null;
	}
	
	public int getPeriod()
	{
		return 0;
	}
}
