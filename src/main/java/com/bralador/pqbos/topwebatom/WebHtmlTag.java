/*
 * Web atom that shows an HTML tag in a web view. Property ids are dispatched through getProperty
 * and setProperty, returning 0 on success and 3 for an unhandled id. setValue and property id
 * 0/203 both set the tag, but only the property path adds a file prefix. createControl must run
 * before any accessor.
 */
package com.bralador.pqbos.topwebatom;

import android.content.Context;
import android.view.View;

import com.bralador.pqbos.topwebatom.control.WebHtmlTagofAtom;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;

public class WebHtmlTag extends WebAtom
{
	private WebHtmlTagofAtom m_wndWebView;
	
	protected View createControl(Context context)
	{
		m_wndWebView = new WebHtmlTagofAtom(context);
		
		m_wndWebView.setLandStyle(getAttrib());
		
		return m_wndWebView;
	}
	
	/**
	 * The per-cell view is not stored, so property calls keep targeting m_wndWebView.
	 */
	protected View createControl(Context context, int nRow, int nCol)
	{
		WebHtmlTagofAtom wndWebView = new WebHtmlTagofAtom(context);
		wndWebView.setLandStyle(getAttrib());
		
		return wndWebView;
	}
	
	public void serialize(CArchiveX ar)throws PQSerializeException
	{
		super.serialize(ar);
	}

	/**
	 * The value read back is whatever the view holds as its tag, including any prefix added by
	 * setProperty.
	 */
	public int getProperty(int wNameID, CVariantX[] pParams, CVariantX pvValue)
	{
		int nResult = 0;
		switch (wNameID)
		{
		// properties
		case 0:	
		case 203:
			pvValue.setValue(m_wndWebView.getHtmlTag());
			break;

		case 1:															// cp_FontName
		case 286:		
			nResult = get_GdiProperty(286, pParams, pvValue);
			break;
		case 2:															// cp_FontSize
		case 287:		
			nResult = get_GdiProperty(287, pParams, pvValue);
			break;
		case 3:						// cp_Enabled
		case 253:
			nResult = get_GdiProperty(253, pParams, pvValue);
			break;
		case 5:															// cp_FontColor
		case 288:		
			nResult = get_GdiProperty(288, pParams, pvValue);
			break;
		default:
			nResult = 3;
			break;
		}
		return nResult;
	}
	
	/**
	 * Only the value and the font name and size are writable; enabled and font color return 3.
	 */
	public int setProperty(int wNameID, CVariantX[] pParams, CVariantX pvValue)
	{
		int nResult = 0;
		switch(wNameID)
		{
		// properties
		case 0:														// (IRODSTR) cp_Value
		case 203:
			m_wndWebView.setHtmlTag("file:///" + pvValue.toStringX());
			break;
		case 1:														// (IRONUM) cp_FontName
		case 286:	
			nResult = set_GdiProperty(286, pParams, pvValue);
			break;
		case 2:														// (IRONUM) cp_FontSize
		case 287:	
			nResult = set_GdiProperty(287, pParams, pvValue);
			break;
		default:													// may fail
			nResult = 3;
			break;
		}
		return nResult;
	}

	public void setValue(String strValue)
	{
		m_wndWebView.setHtmlTag(strValue);
	}
}
