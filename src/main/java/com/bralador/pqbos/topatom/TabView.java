/*
 * Tab-view atom that wraps a TabViewofAtom control and exposes its pages to scripts through
 * numeric property and action ids. createControl builds the control, createWindowAtom sizes it
 * from the scaled atom rectangle and selects tab 0, and resetLayout lays it out again. Every
 * method that touches m_objTabView needs createControl to have run first, since that field is
 * assigned only there. Public tab indices differ from the control's own indices by
 * m_nTabStartIndex, which getTabLayout, getCurrentTabId and setCurrentTab add or subtract.
 */
package com.bralador.pqbos.topatom;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.control.TabViewofAtom;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.lightGdi.Color;
import com.bralador.pqcore.library.lightGdi.Rectangle;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;
import com.bralador.pqcore.topapp.TabPageItem;
import com.bralador.pqcore.topapp.carrayx.CObArray;

public class TabView extends Land implements ScrollType
{
	
	private TabViewofAtom m_objTabView;
	
	/**
	 * Offset between the indices callers use and the control's own indices; with a value of 1,
	 * public index 3 maps to control index 2.
	 */
	private int m_nTabStartIndex = 0;
	private int m_nScrollX = 0;
	private boolean m_bScrollOn = false;

	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);
	}
	protected View createControl(Context context)
	{
		m_objTabView = new TabViewofAtom(context, this);
		m_objTabView.setLandStyle(getAttrib());
		return m_objTabView;
	}
	public void createWindowAtom(Context context, ViewGroup rootLayout)
	{
		super.createWindowAtom(context, rootLayout);

		Rect rcView =  GraphicLib.getScaleRect(getRect());

		// m_pAttrib is cast to TabViewAttrib here and elsewhere, so the attribute of this atom
		// must be of that type.
		TabViewAttrib objAttrib = (TabViewAttrib)this.m_pAttrib;
		m_objTabView.createTabViewControl(context, objAttrib, rcView);
		m_objTabView.setCurrentTab(0);
	}
	public void onDestroyProc()
	{
		super.onDestroyProc();
		
		m_objTabView.onDestroyProc();
	}
	public void resetLayout(boolean bShowControl)
	{
		super.resetLayout(bShowControl);

		TabViewAttrib objTabViewAttrib = (TabViewAttrib)getAttrib();

		Rect rcView  = GraphicLib.getScaleRect(getRect());
		
		m_objTabView.resetLayout(objTabViewAttrib, rcView);
	}

	public RelativeLayout getTabLayout(int nIndex)
	{
		return m_objTabView.getTabLayout(nIndex-m_nTabStartIndex);
	}

	public int getCurrentTabId()
	{
		return m_objTabView.getCurrentTabId()+m_nTabStartIndex;
	}
	
	public void setCurrentTab(final int nIndex)
	{
		m_objTabView.setCurrentTab(nIndex-m_nTabStartIndex);
	}

	public void setSlidingTab(int nDir)
	{
		TabViewAttrib objAttrib = (TabViewAttrib)getAttrib();
		// A page style of 0 turns sliding off entirely; any other value lets nDir move the
		// selection.
		if (objAttrib.getPageStyle() != 0)
		{
			// Wraps at the ends: with 5 pages, current tab 5 and nDir 1, tab 1 is selected, and
			// from tab 1 with a negative nDir, tab 5 is selected; otherwise nDir is added as a
			// step.
			if (0 < nDir && getCurrentTabId() == getTabPageCount())	// 끝이면 처음으로 
			{				
				setCurrentTab(1);
			}
			else if (0 > nDir && getCurrentTabId() == 1)	// 처음이면 끝으로 
			{
				setCurrentTab(getTabPageCount());
			}
			else
			{
				setCurrentTab(getCurrentTabId()+nDir);
			}
		}
	}
	
	public void tabChangeScript(int nOld, int nNew)
	{
		// Builds four script arguments: old index, new index, "1" when moving to a higher index,
		// otherwise "0", and a constant "1"; old 2 and new 4 give {"2","4","1","1"}.
		String[] arArgParam = new String[4];
		
		arArgParam[0] = String.valueOf(nOld);
		arArgParam[1] = String.valueOf(nNew);
		arArgParam[2] = (nOld < nNew)? "1": "0";
		arArgParam[3] = "1";
				
		// The control switches to the new tab before the script action runs, and the after-action
		// runs only when the action does not return -1.
		m_objTabView.setCurrentTab(nNew);
		
		int nReturn = this.m_objDoc.executeScriptAction(m_nScrIndex, 67, arArgParam, true);
		
		if (-1 != nReturn)
			m_objDoc.executeScriptAfterAction(m_nScrIndex, 67, arArgParam);		
	}

	public int getTabPageCount()
	{
		return ((TabViewAttrib)m_pAttrib).getTabPageCount()   ;
	}
	
	public void setTabStartCount(int nCount)
	{
		 m_nTabStartIndex = nCount   ;
	}

	public Rectangle getTabDrawRect()
	{
		// Works on a clone, so shifting by the control's leftmost and topmost tab offsets leaves
		// the atom's own rectangle untouched.
		Rectangle rcAtom = getRect().clone();

		int nOffX = m_objTabView.getTabLeftMost();
		int nOffY = m_objTabView.getTabTopMost();
		
		rcAtom.offset(nOffX, nOffY);
		
		return rcAtom;
	}

	public Rect getTabRect()
	{
		Rect rect = GraphicLib.getScaleRect(getRect());

		// Tab height in scaled pixels; a height of 25 at a scale of 2 gives 50.
		int nHeightOff = (int)(((TabViewAttrib)m_pAttrib).getTabHeight() * GraphicLib.s_fScale);

		// Alignments 0 to 3 trim the tab height from the bottom, top, right or left edge
		// respectively; any other value leaves the rectangle whole.
		switch (((TabViewAttrib)m_pAttrib).getTabAlignment())
		{
		case 0: rect.set(rect.left, rect.top,	rect.right, rect.bottom - nHeightOff);	break;
		case 1: rect.set(rect.left, rect.top + nHeightOff,	rect.right, rect.bottom);	break;
		case 2: rect.set(rect.left, rect.top,	rect.right - nHeightOff, rect.bottom);	break;
		case 3: rect.set(rect.left + nHeightOff, rect.top,	rect.right, rect.bottom);	break;
		}

		int nOffX = m_objTabView.getTabLeftMost();
		int nOffY = m_objTabView.getTabTopMost();
		
		rect.offset(nOffX, nOffY);
		
		return rect;
	}

	public int getProperty(int wNameID, CVariantX[] pvaArgs, CVariantX pRetVal)
	{
		int nReturn = 3;

		// Each short id and its long id share one handler, which always receives the long id; an
		// unknown id yields 3.
		switch (wNameID)
		{
		case 0		:
		case 447	:			nReturn = get_TabPageProperty(447	,pvaArgs, pRetVal);		break;
		case 1		:
		case 448	:			nReturn = get_TabPageProperty(448	,pvaArgs, pRetVal);		break;
		case 12		:
		case 450	:			nReturn = get_TabViewProperty(450	,pvaArgs, pRetVal);		break;
		case 14		:
		case 302	:			nReturn = get_RefProperty(302	,pvaArgs, pRetVal);		break;
		case 15		:
		case 303	:			nReturn = get_RefProperty(303	,pvaArgs, pRetVal);		break;
		case 16		:
		case 304	:			nReturn = get_RefProperty(304	,pvaArgs, pRetVal);		break;
		case 17		:
		case 251	:			nReturn = get_AtomProperty(251	,pvaArgs, pRetVal);		break;
		case 18		:
		case 300	:			nReturn = get_AtomProperty(300	,pvaArgs, pRetVal);		break;
		case 19		:
		case 301	:			nReturn = get_AtomProperty(301	,pvaArgs, pRetVal);		break;

		default: nReturn = 3;
		}

		return nReturn;
	}

	public int setProperty(int wNameID, CVariantX[] pvaArgs, CVariantX pRetVal)
	{
		int nReturn = 3;

		// Unlike getProperty, id 6/455 is settable here, while 14/302 is not.
		switch (wNameID)
		{
		case 0		:
		case 447	:			nReturn = set_TabPageProperty(447	,pvaArgs, pRetVal);		break;
		case 1		:
		case 448	:			nReturn = set_TabPageProperty(448	,pvaArgs, pRetVal);		break;
		case 6		:
		case 455	:			nReturn = set_TabPageProperty(455	,pvaArgs, pRetVal);		break;
		case 12		:
		case 450	:			nReturn = set_TabViewProperty(450	,pvaArgs, pRetVal);		break;
		case 15		:
		case 303	:			nReturn = set_RefProperty(303	,pvaArgs, pRetVal);		break;
		case 16		:
		case 304	:			nReturn = set_RefProperty(304	,pvaArgs, pRetVal);		break;
		case 17		:
		case 251	:			nReturn = set_AtomProperty(251	,pvaArgs, pRetVal);		break;
		case 18		:
		case 300	:			nReturn = set_AtomProperty(300	,pvaArgs, pRetVal);		break;
		case 19		:
		case 301	:			nReturn = set_AtomProperty(301	,pvaArgs, pRetVal);		break;

		default: nReturn = 3;
		}

		return nReturn;
	}

	public int action(int wPropID, CVariantX[] pvaArgs, CVariantX pRetVal)
	{
		switch (wPropID)
		{
		case 21			:
		case 306		:			return raw_MoveAtom(pvaArgs, pRetVal);
		case 22			:
		case 345	 	:			return raw_LandAction(345, pvaArgs, pRetVal);
		case 20			:
		case 23			:
		case 218		:
		case 273	 	:			return raw_TabViewAction(pvaArgs, pRetVal);
		default:
			// Ids that are not actions fall back to property reads, so scripts can read a property
			// through an action call.
			return getProperty(wPropID, pvaArgs, pRetVal);
		}
	}

	public int get_TabPageProperty(final Integer wNameID, CVariantX[] pvaArgs, CVariantX pRetVal)
	{
		int nReturn = 0;

		// The tab index comes from the second argument, so fewer than two arguments returns 9
		// before any page lookup.
		if (null == pvaArgs || 2 > pvaArgs.length)
		{
			return 9;
		}

		int nTabIndex = getRealIndex(pvaArgs[1].toInt());

		//	the property associated with a specific tab page
		CObArray arTabPage = ((TabViewAttrib)m_pAttrib).getTabPageItemArray();
		TabPageItem objPage = (TabPageItem)arTabPage.get(nTabIndex);

		switch (wNameID)
		{
		case 447		:
			pRetVal.setValue(objPage.getTabName());			
			nReturn = 0;
			break;

		case 448		:
			pRetVal.setValue(objPage.getFieldInfo());			
			nReturn = 0;
			break;
		default:
			nReturn = 13;
		}

		return nReturn;
	}

	public int set_TabPageProperty(final Integer wNameID, CVariantX[] pvaArgs, CVariantX pValue)
	{
		if (null == pvaArgs || 2 > pvaArgs.length)
		{
			return 9;
		}

		//	Current active tab index
		int nOldTabIndex = m_objTabView.getCurrentTabId();

		int nTabIndex = getRealIndex(pvaArgs[1].toInt());

		CObArray arTabPage = ((TabViewAttrib)m_pAttrib).getTabPageItemArray();
		TabPageItem objPage = (TabPageItem)arTabPage.get(nTabIndex);

		//	라벨정보를 저장
		switch (wNameID)
		{
		case 447		:
		{
			String strTabName = pValue.toStringX();
			objPage.setTabName(strTabName);
		}
		break;
		case 448		:
		{
			String strFieldInfo = pValue.toStringX();
			objPage.setFieldInfo(strFieldInfo);
		}
		break;
		case 455		:
		{
			int nRef = pValue.toInt();

			Color backColor = new Color(nRef);

			//	a zero value means the color is given as a string
			if (nRef == 0)
			{
				String strRef = pValue.toStringX();
				backColor =	new Color(strRef, true);
				nRef = backColor.getRGB();			
			}

			objPage.setBackColor(backColor);
		}
		break;
		default: return 13;
		}

		Rect rcView  = GraphicLib.getScaleRect(getRect());

		// Any successful change rebuilds the whole control from the attribute's page items so the
		// new name, field info or color is shown.
		m_objTabView.createTabViewControl(m_objTabView.getContext(), (TabViewAttrib)this.m_pAttrib, rcView);

		{
			// The stored id is cleared to -1 before the old tab is selected again, so the
			// selection is made from no current id.
			m_objTabView.setCurrentTabId(-1);

			m_objTabView.setCurrentTab(nOldTabIndex);
		}

		return 0;
	}

	public int get_TabViewProperty(final Integer wNameID, CVariantX[] pvaArgs, CVariantX pRetVal)
	{
		int nReturn = 3;
		
		switch (wNameID)
		{		
		case 450	:
			pRetVal.setValue(getCurrentTabId());
			nReturn = 0;
			break;
		case 449	:
		case 451	:
		case 452	:
		case 453	:
		case 454	:

			nReturn = 13;		break;
		default:
			nReturn = 3;
		}

		
		return nReturn;
	}

	public int set_TabViewProperty(final Integer wNameID, CVariantX[] pvaArgs, CVariantX pValue)
	{
		int nReturn = 3;

		switch (wNameID)
		{		
		case 450	:
		{	tabChangeScript(m_objTabView.getCurrentTabId(), getRealIndex(pValue.toInt()));			
			nReturn = 0;
		}	break;
		case 449	:
		case 451	:
		case 452	:
		case 453	:
		case 454	:
			nReturn = 13;		break;
		default:
			nReturn = 3;
		}

		return nReturn;
	}	

	/**
	 * Accepts every tab-view action id and reports 0 without doing anything.
	 */
	public int raw_TabViewAction(CVariantX[] pvaArgs, CVariantX pRetVal)
	{
		return 0;
	}

	public boolean getScrollTypeRect(Rect rcView, int nX, int nY)
	{
		// A point hits the scroll area whenever it lies inside rcView.
		return rcView.contains(nX, nY);
	}
}
