/*
 * Holds the settings of a radio input atom: a display type string plus appearance and group flags,
 * on top of the InputScndAttrib fields. The constructor takes the title from a string resource and
 * clears both colors. When loading, serialize reads the extra fields only after the base class has
 * read its own, in the order display type, appearance, group.
 */
package com.bralador.pqbos.topatom;

import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

////////////////////////////////////////////////////////////////////////
//	RadioAttrib class

public class RadioAttrib extends InputScndAttrib
{
	private boolean	m_bAppearance, m_bGroup;
	private String	m_strDispType;

	public RadioAttrib()
	{
		super();
		m_strTitle = ContextApplication.getInstance().getResources().getString(R.string.msg_radioattrib_1);
		m_colorFore = null;
		m_colorBack = null;
		m_bAppearance = false;
		m_bGroup = false;
		m_strDispType = "";
	}

	// Implementation
	public boolean getIsGroup()  { return m_bGroup; }
	public boolean getIsAppearance()  { return m_bAppearance; }
	public String getDisplayType()
		{ return m_strDispType; }
	public void setDisplayType(String strValue)
		{ m_strDispType = strValue; }

	public void serialize(CArchiveX ar) throws PQSerializeException
	{ 
		super.serialize(ar);
		if (!ar.isStored())
		{
			m_strDispType = ar.toStringX();
			m_bAppearance = ar.toBoolean();	
			m_bGroup = ar.toBoolean();
		}
	}
}
