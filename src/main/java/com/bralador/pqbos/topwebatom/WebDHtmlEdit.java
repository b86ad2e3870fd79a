/*
 * Touch atom that wraps an HTML editing web view. Its value, and scripted properties, pass HTML to
 * and from that view. action handles the basic-authorization call and sends every other id to
 * getProperty. Results are numeric: 0 for success, 3 for an unhandled id and 9 for bad arguments.
 * createControl must run first, since every accessor uses m_wndWebView.
 */
package com.bralador.pqbos.topwebatom;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import com.bralador.pqbos.topatom.ScrollType;
import com.bralador.pqbos.topatom.Touch;
import com.bralador.pqbos.topwebatom.control.WebDHtmlEditofAtom;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;

public class WebDHtmlEdit extends Touch implements ScrollType
{
	private WebDHtmlEditofAtom m_wndWebView;
	
	
	protected View createControl(Context context)
	{
		m_wndWebView = new WebDHtmlEditofAtom(context);
		
		m_wndWebView.setLandStyle(getAttrib());
		return m_wndWebView;
	}
	
	/**
	 * The per-cell view is returned but not stored, so setValue and the property calls still go to
	 * the view from createControl.
	 */
	protected View createControl(Context context, int nRow, int nCol)
	{
		WebDHtmlEditofAtom wndWebView = new WebDHtmlEditofAtom(context);
		wndWebView.setLandStyle(getAttrib());

		return wndWebView;
	}
	
	public void setValue(String strValue)
	{
		m_wndWebView.setHtmlData(strValue);
	}

	public String getValue()
	{
		return m_wndWebView.getHtmlData();
	}

	protected int raw_SetEnableBasicAuthorization(CVariantX[] pvaArgs, CVariantX pRetVal)
	{
		int nResult = 0;
		// arguments 1..3 are host, user id and password
		if (pvaArgs == null || 4 > pvaArgs.length)
		{
			nResult = 9;
		}
		else
		{
			String strHost  = pvaArgs[1].toStringX();
			String strUserID = pvaArgs[2].toStringX();
			String strPassword = pvaArgs[3].toStringX();
			m_wndWebView.setEnableBasicAuthorization(strHost, strUserID, strPassword);
		}
		return nResult;
	}

	public void serialize(CArchiveX ar)throws PQSerializeException
	{
		super.serialize(ar);
	}
	/**
	 * Ids 10 and 817 both set authorization. Any other id is treated as a property read, so an
	 * unknown id comes back as 3 from getProperty.
	 */
	public int action(int wPropID, CVariantX[] pvaArgs, CVariantX pRetVal)
	{
		int nResult = 0;
		switch(wPropID)
		{
		// action
		case 10:					// cp_SetEnableBasicAuthorization
		case 817:							
			nResult = raw_SetEnableBasicAuthorization(pvaArgs, pRetVal);
			break;
		default:
			nResult = getProperty(wPropID, pvaArgs, pRetVal);
			break;
		}
		return nResult;
	}

	/**
	 * Each short id and its long twin, such as 1 and 286, take the same branch. The font and
	 * enabled cases forward the long id to get_GdiProperty.
	 */
	public int getProperty(int wNameID, CVariantX[] pParams, CVariantX pvValue)
	{
		int nResult = 0;
		switch (wNameID)
		{
		// properties
		case 0:	
		case 203:
			pvValue.setValue(m_wndWebView.getHtmlData());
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
	 * Fewer ids can be written than read: enabled (3/253) and font color (5/288) return 3 here.
	 */
	public int setProperty(int wNameID, CVariantX[] pParams, CVariantX pvValue)
	{
		int nResult = 0;
		switch(wNameID)
		{
		// properties
		case 0:														// (IRODSTR) cp_Value
		case 203:
			m_wndWebView.setHtmlData(pvValue.toStringX());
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

	/**
	 * The whole view rectangle counts; Rect.contains includes the left and top edges and excludes
	 * the right and bottom.
	 */
	public boolean getScrollTypeRect(Rect rcView, int nX, int nY)
	{
		return rcView.contains(nX, nY);
	}
}
