/*
 * Stored attributes of the HTML tag atom: the HTML body, the text body and two margins, read after
 * the resizable parent's fields. The archive version decides which string reader is used and
 * whether the margins are read.
 */
package com.bralador.pqbos.topwebatom;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

public class WebHtmlTagAttrib extends WebResizableAttrib
{
	private String m_strHtmlBody = "";
	private String m_strTextBody = "";
	
	public String getHtmlBody()
	{
		return m_strHtmlBody;
	}
	
	public String getTextBody()
	{
		return m_strTextBody;
	}
	
	public int getTopMargin()
	{
		return m_nTopMargin;
	}
	
	public int getLeftMargin()
	{
		return m_nLeftMargin;
	}
	
	private int m_nLeftMargin = 13;
	private int m_nTopMargin = 15;
	
	public void serialize(CArchiveX ar)throws PQSerializeException
	{
		super.serialize(ar);
		// Above 100 the body is read with toStringEX, otherwise with toStringX. At exactly 100 the
		// body uses toStringX but the margins are still read, and below 100 the margins stay at 13
		// and 15.
		int nVer = ar.getVersion("__HtmlTag");
		if(100 < nVer)
			m_strHtmlBody = ar.toStringEX();
		else
			m_strHtmlBody = ar.toStringX();
		
		m_strTextBody = ar.toStringX();
		if(100 <= nVer )
		{
			m_nLeftMargin = ar.toInt();
			m_nTopMargin = ar.toInt();
		}
	}
}
