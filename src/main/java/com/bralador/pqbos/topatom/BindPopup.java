package com.bralador.pqbos.topatom;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.util.Log;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.pqandroid.R;
import com.bralador.pqbos.model.dialog.AlertDialogEx;
import com.bralador.pqbos.model.dialog.MessageDialog;
import com.bralador.pqbos.model.event.PopupSelectEventListener;
import com.bralador.pqbos.sql.SqlQueryLib;
import com.bralador.pqbos.topatom.control.PopupDialog;
import com.bralador.pqbos.topatom.extra.MultiList;
import com.bralador.pqbos.toplight.DocQueryMgr.DocQueryMgr;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVarArrayX;
import com.bralador.pqcore.topapp.CVariantX;
import com.bralador.pqcore.topapp.carrayx.CStringArray;

import java.util.ArrayList;

public class BindPopup extends Virtual
{

	private CStringArray m_alFieldNames = null;
	private int[] m_arFieldShowType = null;
	
	private ArrayList<String[]> m_arMemoryData = null;
	private int[] m_arScrollBindIndex = null;
	
	private int m_nScrollRowPos = -1;
	
	private PopupDialog m_popupDialog = null;
	
	private String m_strPrevKey = null;
	private String m_strPrevOrderBy = null;
	
	private PopupSelectEventListener m_objSelectListener = null;
	private Context m_objTempContext = null;
	
	private boolean m_bCursor = true;

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);
		initInfo();
	}

	public void setAttrib(PopAttrib objAttrib)
	{
		m_pAttrib = objAttrib;
		initInfo();
	}
	
	public PopupDialog getPopupDialog()
	{
		return m_popupDialog;
	}
	
	private void initInfo()
	{		
		m_alFieldNames = new CStringArray();
		CStringArray alFields = ((PopAttrib)m_pAttrib).getFieldInfoList();
		int nSize = alFields.size();
		
		m_arFieldShowType = new int[nSize]; 

		for (int i=0; i<nSize; i++)
		{
			String[] alFieldInfo = alFields.get(i).replace("$", "@").split("@");
			m_alFieldNames.add(alFieldInfo[1]);
			m_arFieldShowType[i] = TypeX.toInt(alFieldInfo[5]);
		}
	}
	
	private void initMemoryPopup()
	{
		PopAttrib objAttrib = (PopAttrib)m_pAttrib; 
		CStringArray arMemoryList = objAttrib.getMemoryList();		
		
		int nMemoryCount = arMemoryList.getCount();
		m_arMemoryData = new ArrayList<String[]>();

		for (int j = 0; j < nMemoryCount; j++)
		{
			String[] arMemory = arMemoryList.get(j).split("#");
			arMemory[0] = arMemory[0].replace(',', '$');
			String[] arData = arMemory[0].split("[$]");
			m_arMemoryData.add(arData);			
		}
		
		//--------------------------------------------------------------------
		ArrayList<Integer> arSkipList = new ArrayList<Integer>();
		if (((PopAttrib)getAttrib()).getMemory().contains("\u000b") == true)
		{
			String[] arSkipNumber = (((PopAttrib)getAttrib()).getMemory().split("\u000b")[0]).split(",");
			
			for (int i=0; i<arSkipNumber.length; ++i)
			{
				arSkipList.add(TypeX.toInt(arSkipNumber[i]) - 1);
			}		
			
			// 구성된 List 의 사이즈 만큼 빈 컬럼을 표현하기 위해...
			if (0 < arSkipList.size())
			{
				int nMaxColumn = -1;
				
				for (int nColumn : arSkipList)
				{
					if (nColumn > nMaxColumn)
					{
						nMaxColumn = nColumn;
					}
				}
				
				if (0 < nMaxColumn)
				{
					m_arFieldShowType = new int[nMaxColumn + 1];
					
					for (int nColumn : arSkipList)
					{
						m_arFieldShowType[nColumn] = 1;
					}
				}
			}		
		}	
		//--------------------------------------------------------------------
		
	}
	
	public void initPopupBindIndex(ArrayList<Atom> alScrollBinded)
	{
		int nSize = m_polBindedatom.size();
		
		m_arScrollBindIndex = new int[nSize];
		
		for (int i=0; i<nSize; i++)
		{
			Atom objBind = m_polBindedatom.get(i);
			int nIndex = alScrollBinded.indexOf(objBind);
			m_arScrollBindIndex[i] = nIndex;
		}
	}
	
	public int[] getScrollBindIndex(ArrayList<Atom> alScrollBinded)
	{
		if (m_arScrollBindIndex == null)
			initPopupBindIndex(alScrollBinded);
		
		return m_arScrollBindIndex;
	}
	
	public int getScrollKeyIndex(String strKeyVar)
	{
		int nResult = -1;
		int nSize = m_polBindedatom.size();

		for (int i=0; i<nSize; i++)
		{
			Atom objBind = m_polBindedatom.get(i);
			
			if (objBind.getVarName().equals(strKeyVar))
			{
				nResult = m_arScrollBindIndex[i];
				break;
			}
		}
		
		return nResult;
	}
	
	/**
	 * 팝업 동작을 실행시켜 팝업을 띄울 것인지 바로 처리할 것인지 결정한다.
	 * @param objFrom 팝업을 호출한 입력항목
	 * @param nScrollRowPos 입력항목이 스크롤내에 존재하는 경우의 스크롤열위치 (Scrollable 밖에서 팝업을 호출한 경우에는 -1)
	 * @param bThread 팝업동작을 쓰레드상에서 실행할지의 여부
	 * @return 팝업창이 Dialog 형태로 팝업되었으면 true 아니면 false
	 */
	public boolean onPopup(Context activity, Atom objFrom, int nScrollRowPos, boolean bThread, PopupSelectEventListener objSelectListener)
	{
		boolean bPopupShown = false;
		
		m_objSelectListener = objSelectListener;
		m_objTempContext = activity;
		
		Object[][] arResult = getPopupData(objFrom, nScrollRowPos, bThread);
		
		String[] arParam = new String[]{(null != arResult && 0 < arResult.length) ? "1" : "0"
									  , String.valueOf((null != arResult && 0 < arResult.length) ? arResult.length : 0)};
		
		if (null != arResult)
		{
			if (1 == arResult.length)
				setSelectResult(arResult[0], true);
			else if (1 < arResult.length)
			{
				if (true == m_objDoc.isUseSmartInput())
				{
					setSelectResult(arResult[0], true);
				}
				else
				{
					PopupDialog popupDialog = new PopupDialog(m_objDoc.getContext(), this, objSelectListener, m_arFieldShowType);
					popupDialog.setPopupData(arResult);
					popupDialog.showPopupDialog(activity, ((PopAttrib)m_pAttrib).getPopTitle());
					m_popupDialog = popupDialog;
					bPopupShown = true;
				}
			}
			else
				onMessge();
		}
		else
		{
			if (!bThread)
				onMessge();
		}
		
		return bPopupShown;
	}
	
	public void onMessge()
	{
		AlertDialogEx.Builder dialog = new AlertDialogEx.Builder(m_objTempContext);
		dialog.setMessage(m_objTempContext.getString(R.string.msg_chartmaker_2));
		dialog.setTitle(((PopAttrib)m_pAttrib).getPopTitle());
		dialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int whichButton)
			{
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	public void setThreadResult(Object[][] arResult)
	{
		if (null != arResult)
		{
			if (1 == arResult.length)
				setSelectResult(arResult[0], true);
			else if (1 < arResult.length)
			{
				if (true == m_objDoc.isUseSmartInput())
				{
					setSelectResult(arResult[0], true);
				}
				else
				{
					PopupDialog popupDialog = new PopupDialog(m_objDoc.getContext(), this, m_objSelectListener, m_arFieldShowType);
					popupDialog.setPopupData(arResult);
					popupDialog.showPopupDialog(m_objTempContext, ((PopAttrib)m_pAttrib).getPopTitle());
					
					m_popupDialog = popupDialog;
				}
			}
			else if (arResult.length == 0)
				onMessge();
		}
	}
	
	/**
	 * 스크롤위치를 이동하면서 데이터를 다시 가져온다.
	 * @param arResult
	 */
	public void setCursorResult(Object[][] arResult)
	{
		if (null != m_popupDialog)
			m_popupDialog.setCursorResult(arResult);
	}
	
	public void setCursor(boolean bCursor)
	{
		m_bCursor = bCursor;
	}
	
	public boolean getCursor()
	{
		return m_bCursor;
	}
	
	
	/**
	 * 팝업 데이터를 얻어온다.
	 * @param objFrom 팝업을 호출한 입력항목
	 * @param nScrollRowPos 입력항목이 스크롤내에 존재하는 경우의 스크롤열위치 (Scrollable 밖에서 팝업을 호출한 경우에는 -1)
	 * @param strKey 검색할 어구 (Where)
	 * @param bResearchAll 검색할 어구를 쓰지않고 무조건 모두 검색할지 여부
	 * @param bThread 쓰레드상에서 실행할지 여부
	 * @return 팝업데이터
	 */
	public Object[][] getPopupData(Atom objFrom, int nScrollRowPos, String strKey, boolean bResearchAll, boolean bThread)
	{
		m_nScrollRowPos = nScrollRowPos;
		
		PopAttrib objPopAttr = (PopAttrib)m_pAttrib;
		Object[][] arMemoryResult;

		if (objPopAttr.getKind() == 0)
		{
			String strOrderBy = objFrom.getFieldName();
			int nKeyIndex = m_polBindedatom.indexOf(objFrom);
			
			if (nKeyIndex >= 0 && nKeyIndex < m_alFieldNames.size())
				strOrderBy = m_alFieldNames.get(nKeyIndex);
			
			m_strPrevKey = strKey;
			m_strPrevOrderBy = strOrderBy;

			JBinDataTable dtResult = m_objDoc.executePopupAction(this, strKey, strOrderBy, bResearchAll, false, bThread);
			arMemoryResult = ( null!=dtResult ? dtResult.rowData : (Object[][])null );
		}
		else
		{
			String strFromVar = objFrom.getVarName();
			arMemoryResult = executeMemoryPopup(strKey, strFromVar, bResearchAll);
		}
		
		return arMemoryResult;
	}
	
	public Object[][] getPopupData(Atom objFrom, int nScrollRowPos, boolean bThread)
	{
		m_nScrollRowPos = nScrollRowPos;
		
		String strKey = objFrom.getValue();
		
		if (-1 < m_nScrollRowPos)
			strKey = objFrom.getScrollAtom().getValue(m_nScrollRowPos, objFrom.getVarName());
		
		boolean bResearchAll = ((PopAttrib)m_pAttrib).isResearchAll();
		
		if (bResearchAll)
			strKey = "";
		
		if (StringLib.isEmpty(strKey))
			bResearchAll = true;

		return getPopupData(objFrom, nScrollRowPos, strKey, bResearchAll, bThread);
	}
	
	public void setSelectResult(Object[] arResult, boolean bThread)
	{
		Atom objLoadField = null;
		
		String[] arParam = new String[]{(null != arResult && 0 < arResult.length) ? "1" : "0"
				  					  , String.valueOf((null != arResult && 0 < arResult.length) ? arResult.length : 0)};
		
		if (-1 != m_objDoc.executeScriptAction(m_nScrIndex, 85, arParam, true))
		{
			m_objDoc.executeScriptAfterAction(m_nScrIndex, 85, arParam);
		}
		
		if (-1 < m_nScrollRowPos)
		{
			if (m_arScrollBindIndex == null)
			{
				initPopupBindIndex(getScrollAtom().getBindedAtoms());
			}
			
			getScrollAtom().setPopupSelectResult(arResult, m_nScrollRowPos, m_arScrollBindIndex);
		}
		else
		{
			MultiList alBinded = getBindedAtomList();
			
			for (int i=0; i<alBinded.size(); i++)
			{
				if (i < arResult.length)
				{
					Atom objAtom = alBinded.get(i);
					objAtom.setValue(((String)arResult[i]));
					
					if (   objAtom.getClass() == Input.class
						&& ((Input)objAtom).isLoadField()
						&& objLoadField == null)
					{
						objLoadField = objAtom;
					}
				}
				else
				{
					break;
				}
			}
		}
		
		// 오딧팅 필드에 대한 after-popup-select 는 항상 마지막에 처리
		if (objLoadField != null)
		{
			((Input)objLoadField).afterPopupSelect();
		}
		
		if (bThread)
		{
			Handler objHandler = new Handler();
			objHandler.postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					if (-1 != m_objDoc.executeScriptAction(m_nScrIndex, 81, arParam, true))
					{
						m_objDoc.executeScriptAfterAction(m_nScrIndex, 81, arParam);
					}
				}
			}, 100);
		}
		else
		{
			if (-1 != m_objDoc.executeScriptAction(m_nScrIndex, 81, arParam, true))
			{
				m_objDoc.executeScriptAfterAction(m_nScrIndex, 81, arParam);
			}
		}
	}
	
	public Object[][] getPopupCursorData()
	{		
		if (null != m_strPrevKey)
		{
			JBinDataTable dtResult = m_objDoc.executePopupAction(this, m_strPrevKey, m_strPrevOrderBy, true, true, true);
			
			if (null != dtResult)
				return dtResult.rowData;
		}
		
		return (Object[][])null;
	}
	
	public int getPopKind()
	{
		PopAttrib objPopAttr = (PopAttrib)m_pAttrib;
		
		return objPopAttr.getKind();
	}
	
	public Object[][] executeMemoryPopup(String strKey, String strFromVar, boolean bResearchAll)
	{
		if (null == m_arMemoryData)
		{
			initMemoryPopup();
		}
		
		int nBindIndex = 0;
		
		MultiList alBindedAtom = getBindedAtomList();
		Object[][] arResult;
		
		
		for ( int i = 0; i < alBindedAtom.size(); i++ )
		{
			Atom objAtom = alBindedAtom.get(i);
			
			if (objAtom.getVarName().equals(strFromVar))
			{
				nBindIndex = i;
			}
		}
		
		if (StringLib.isEmpty(strKey) || bResearchAll == true)
		{
			if (((PopAttrib)getAttrib()).getMemory().contains("\u000b") == true) // Memory 관련 스킵(number) 설정을 확인하여 설정된상태이면...
				arResult = getNewMethod();
			else
				arResult = getOldMethod();
		}
		else
		{
			ArrayList<String[]> alPopupData = new ArrayList<String[]>();
			
			for (int i = 0; i < m_arMemoryData.size(); i++)
			{
				Object[] arRow = (Object[])m_arMemoryData.get(i);
				
				String strValue = (nBindIndex < arRow.length ? TypeX.toString(arRow[nBindIndex]) : "");
				
				if (strValue.startsWith(strKey))
				{
					alPopupData.add((String[])arRow);
				}
			}
			
			arResult = new String[alPopupData.size()][];
			
			for (int j = 0; j < alPopupData.size(); j++)
			{
				arResult[j] = alPopupData.get(j);
			}
		}
		
		return arResult;
	}
	
	private Object[][] getOldMethod()
	{
		Object[][] arResult = new Object[m_arMemoryData.size()][];
					
		for (int i = 0; i < m_arMemoryData.size(); i++)
		{
			arResult[i] = (Object[])m_arMemoryData.get(i);
		}
		
		return arResult;
	}
	
	private Object[][] getNewMethod()
	{
		Object[][] arResult = null; // 리턴을 위한 2차원 배열
		
		try
		{
			ArrayList<Integer> arSkipList = new ArrayList<Integer>();
			if (((PopAttrib)getAttrib()).getMemory().contains("\u000b") == true)
			{
				String[] arSkipNumber = (((PopAttrib)getAttrib()).getMemory().split("\u000b")[0]).split(",");
				
				for (int i=0; i<arSkipNumber.length; ++i)
				{
					arSkipList.add(TypeX.toInt(arSkipNumber[i]) - 1);
				}	
			}
			
			int nSize = m_arMemoryData.size(); // 2차원 리스트의 1차 갯수를 구한다.
			
			// 2차원 Object[][] 값을 새 값으로 새로 생성
			arResult = new Object[nSize][];
			
			for (int i=0; i < nSize; ++i)
			{
				ArrayList<String> arMemoryDataExceptList = new ArrayList<String>();
				
				for (int nCount = 0, nCheckCount = 0; nCheckCount < m_arMemoryData.get(i).length; ++nCheckCount, ++nCount)
				{
					arMemoryDataExceptList.add(nCount, m_arMemoryData.get(i)[nCheckCount]);
				}
				// 2차원 Object[][]을 위해서 1차원제 Object[] 할당
				arResult[i] = arMemoryDataExceptList.toArray();
			}
		}
		catch (Exception e)
		{
			Log.d(":: BIND_POPUP_ERROR ::", e.getMessage());
			
			arResult = new Object[0][];
		}
		
		return arResult;
	}
	
	public void executeTouchMemoryPopup(Atom objFrom)
	{
		if (1 == getPopKind())
		{
			Object[][] arResult = getPopupData(objFrom, -1, false);
			
			if (null != arResult && 1 == arResult.length)
				setSelectResult(arResult[0], true);
		}
	}
	
	public CStringArray getFieldNames()
	{
		return m_alFieldNames;
	}
	
	public void addMemoryHelpItem(int nRow, String strMemory)
	{
		if ( 0 <= nRow )
		{
			if (null == m_arMemoryData)
			{
				m_arMemoryData = new ArrayList<String[]>();
			}
			
			int nCount = m_arMemoryData.size();
			
			if (nRow < nCount)
			{
				String[] arRow = m_arMemoryData.get(nRow);
				String[] arNewRow = new String[arRow.length + 1];
				int j = 0;
								
				for ( j = 0; j < arRow.length; j ++ )
				{
					arNewRow[j] = arRow[j];
				}
				
				arNewRow[j] = strMemory;
				m_arMemoryData.set(nRow, arNewRow);
			}
			else
			{
				String[] arNewData = new String[]{strMemory};
				m_arMemoryData.add(arNewData);
			}
		}
	}
	
	//----------------------------------------------------------------------------------------------------
	
	@Override
	public int getProperty (
			int wNameID,
			CVariantX[] pvaArgs, 
			CVariantX pRetVal 
		)
	{		
		switch (wNameID) 
		{
			case 2:
			case 355:	return get_PopupProperty(355, pvaArgs, pRetVal);
			case 3:
			case 356:	return get_PopupProperty(356, pvaArgs, pRetVal);
			
			case 30:
			case 302: return get_RefProperty(302, pvaArgs, pRetVal);
			case 31:
			case 303: return get_RefProperty(303, pvaArgs, pRetVal);
			case 32:
			case 304: return get_RefProperty(304, pvaArgs, pRetVal);
			default: return 3;
		}
	}

	@Override
	public int setProperty (
			int wNameID,
			CVariantX[] pvaArgs, 
			CVariantX pRetVal 
		)
	{
		switch (wNameID) 
		{
			case 2:
			case 355:	return set_PopupProperty(355, pvaArgs, pRetVal);
			case 3:
			case 356:	return set_PopupProperty(356, pvaArgs, pRetVal);
			case 20:
			case 279:	return set_PopupProperty(279, pvaArgs, pRetVal);
			
			case 31:
			case 303: return set_RefProperty(303, pvaArgs, pRetVal);
			case 32:
			case 304: return set_RefProperty(304, pvaArgs, pRetVal);
			
			default: return 3;
		}	
		
	}

	@Override
	public int action (
		int wPropID,
		CVariantX[] pvaArgs, 
		CVariantX pRetVal 
	)
	{
		switch (wPropID) 
		{
			case 35:
			case 404: 		return  raw_MemoryAction(404, pvaArgs, pRetVal);
			case 36:
			case 405: 		return  raw_MemoryAction(405, pvaArgs, pRetVal);
			case 37:
			case 420: 		return 	raw_FieldAction(420, pvaArgs, pRetVal);
			case 39:
			case 218: 		return  raw_MemoryAction(218, pvaArgs, pRetVal);
			default:		return 	getProperty(wPropID, pvaArgs, pRetVal);
		}
	}
	
	//---------------------------------------------------------------------------------------------------
	
	public int get_PopupProperty(Integer wNameID, CVariantX[] pvaArgs, CVariantX pRetVal)
	{
		DocQueryMgr objQueryMgr = null;

		switch (wNameID)
		{
			case 355:
			{
				objQueryMgr = getDBMaster().getAtSQLManager(4, ((PopAttrib)m_pAttrib).getSQLIndex());
				pRetVal.setValue(objQueryMgr.getWhere());
			}break;
			
			case 356:
			{
				DocQueryMgr objGroupQueryMgr = getDBMaster().getAtSQLManager(4, ((PopAttrib)m_pAttrib).getSQLIndex());
				pRetVal.setValue(objGroupQueryMgr.getRawGroupBy());
			}break;
			
			
			
			case 394:return 13;
			
			default: return 3;
		}
		
		return 0;
	}
	
	public int set_PopupProperty(Integer wNameID,CVariantX[] pvaArgs, CVariantX pValue) 
	{
		switch(wNameID)
		{
		case 355:
		{
			DocQueryMgr objQueryMgr = getDBMaster().getAtSQLManager(4, ((PopAttrib)m_pAttrib).getSQLIndex());
			String strWhere = SqlQueryLib.modifyDefaultCond(pValue.toStringX());
			objQueryMgr.setWhere(strWhere);
		}break;

		case 356:
		{
			DocQueryMgr objGroupQueryMgr = getDBMaster().getAtSQLManager(4, ((PopAttrib)m_pAttrib).getSQLIndex());
			objGroupQueryMgr.setRawGroupBy(pValue.toStringX());
		}break;

			case 279:
		{
			PopAttrib objAttrib = (PopAttrib)m_pAttrib;
			objAttrib.setPopTitle(pValue.toStringX());
		}break;
			
		case 394:return 13;
		
		default: return 3;
		}
		
		return 0;
	}
	
	//---------------------------------------------------------------------------------------------------

	public int raw_FieldAction(Integer wNameID, CVariantX[] pvaArgs, CVariantX pRetVal)
	{
		if (420 == wNameID.intValue())
			pRetVal.setValue(checkForeignKey());
		
		return 0;
	}
	
	public boolean checkForeignKey() 
	{
		boolean mCheckData = true;
		
		Atom objFirst = m_polBindedatom.get(0);
		Object[][] arResult = getPopupData(objFirst, m_nScrollRowPos, false);
		
		if (arResult != null && arResult.length >= 1)
		{
			for(int i=0;i<m_polBindedatom.size();i++) 
			{
				Atom objBind = m_polBindedatom.get(i);	
				String strValue = objBind.getValue();
				
				boolean bHas = false;
				for(int j=0;j<arResult.length;j++)
				{
					if(i < arResult[j].length && strValue.equals(arResult[j][i]))
					{
						bHas = true;
					}
				}
				if(bHas != true)
				{
					mCheckData = false;
				}		
			}
		}
		else
		{
			mCheckData = false;
		}
				
		if (mCheckData == false)
		{
			PopAttrib pAttrib = (PopAttrib)m_pAttrib;
			if (pAttrib.getIsCheckForeignKey())
			{
				String msg = pAttrib.getPopTitle() + getContext().getString(R.string.msg_scrollable_1);
				
				MessageDialog.showMessageDialog(getContext().getString(R.string.app_name), msg.trim(), 1012, 1019);
			}
		}
		
		return mCheckData;
	}
	
	public int raw_MemoryAction ( int wNameID, CVariantX[] pvaArgs, CVariantX pRetVal )
	{
		PopAttrib pAttrib = (PopAttrib)(m_pAttrib);
		
		if ( pAttrib == null )
		{
			return 7;
		}
		
		switch ( wNameID )
		{
			case 404:	// Ins-n-v-n-n-
			{
				if ( pvaArgs == null || 2 > pvaArgs.length )
				{
					return 9;
				}
				
				int nID = pvaArgs[1].toInt();
				nID = getRealIndex(nID);
				
				CStringArray psaMemory = new CStringArray();
				psaMemory.setSize(6);
				
				if ( 3 == pvaArgs[2].getType() )
				{
					int nArgCnt = pvaArgs[0].toInt();
					
					psaMemory.setAtGrow(0, pvaArgs[2].toStringX());
					
					boolean bConnModel	= (2 < nArgCnt ? pvaArgs[3].toBoolean() : false);
					psaMemory.setAtGrow(1, (bConnModel ? "Entry.dll" : ""));
					
					boolean bDoModal	= (3 < nArgCnt ? pvaArgs[4].toBoolean() : false);
					psaMemory.setAtGrow(2, (bDoModal ? "DoModal" : "StartFrm"));
					
					psaMemory.setAtGrow(3, (4 < nArgCnt ? pvaArgs[5].toStringX() : ""));
					psaMemory.setAtGrow(4, (5 < nArgCnt ? pvaArgs[6].toStringX() : ""));
					
					boolean bButtonExec	= (6 < nArgCnt ? pvaArgs[7].toBoolean() : false);
					psaMemory.setAtGrow(5, (bButtonExec ? "N" : "Y"));
				}
				else if ( 6 == pvaArgs[2].getType() )
				{
					if ( ( pvaArgs[2].toArray() == null ) || ( pvaArgs[2].toArray().size() == 0 ) )
					{
						return 7;
					}
					
					CVarArrayX pVAX = pvaArgs[2].toArray();
					int nArgCnt = pVAX.getSize();
					
					psaMemory.setAtGrow(0, ((CVariantX)pVAX.getAt(0)).toStringX());
					
					boolean bConnModel	= (1 < nArgCnt ? ((CVariantX)pVAX.getAt(1)).toBoolean() : false);
					psaMemory.setAtGrow(1, (bConnModel ? "Entry.dll" : ""));
					
					boolean bDoModal	= (2 < nArgCnt ? ((CVariantX)pVAX.getAt(2)).toBoolean() : false);
					psaMemory.setAtGrow(2, (bDoModal ? "DoModal" : "StartFrm"));
					
					psaMemory.setAtGrow(3, (3 < nArgCnt ? ((CVariantX)pVAX.getAt(3)).toStringX() : ""));
					psaMemory.setAtGrow(4, (4 < nArgCnt ? ((CVariantX)pVAX.getAt(4)).toStringX() : ""));
					
					boolean bButtonExec	= (5 < nArgCnt ? ((CVariantX)pVAX.getAt(5)).toBoolean() : false);
					psaMemory.setAtGrow(5, (bButtonExec ? "N" : "Y"));
				}
				
				String strMemory = bindMemory(psaMemory);
				CStringArray psaMemorys = pAttrib.getMemoryList();
				
				if ( -1 == nID )
				{
					nID = psaMemorys.add(strMemory);
				}
				else if ( psaMemorys.getSize() <= nID )
				{
					psaMemorys.setAtGrow(nID, strMemory);
				}
				else
				{
					psaMemorys.insertAt(nID, strMemory);
				}
				
				String strMemoryHelp = "";
				String strCHAR_RETURN = "\r\n";				
				int nMemoryIndex = 0;
				
				for ( nMemoryIndex = 0; nMemoryIndex < psaMemorys.getCount(); nMemoryIndex++ )
				{
					strMemoryHelp += psaMemorys.getAt(nMemoryIndex);
									
					if ( nMemoryIndex < psaMemorys.getCount()-1 )
					{
						strMemoryHelp += strCHAR_RETURN;
					}
				}
				
				pAttrib.setMemory(strMemoryHelp);
				initMemoryPopup();
				pRetVal.setValue(nID);
			}
			break;
			
			case 218:
			{
				pAttrib.setMemory("");
				pAttrib.getMemoryList().clear();
				initMemoryPopup();
			}
			break;
			
			case 405:
			{
				if ( pvaArgs == null || 1 > pvaArgs.length )
				{
					return 9;
				}
				
				int nID = pvaArgs[1].toInt();
				nID = getRealIndex(nID);
				
				CStringArray psaMemorys = pAttrib.getMemoryList();
				
				if ( -1<nID && nID<psaMemorys.getSize() )
				{
					psaMemorys.removeAt(nID);
				}
				
				String strMemory		= "";
				String strCHAR_RETURN	= "\r\n";				
				int nMemoryIndex		= 0;
				
				for ( nMemoryIndex = 0; nMemoryIndex < psaMemorys.getCount(); nMemoryIndex++ )
				{
					strMemory += psaMemorys.getAt(nMemoryIndex);
					
					if ( nMemoryIndex < psaMemorys.getCount()-1 )
					{
						strMemory += strCHAR_RETURN;
					}
				}
				pAttrib.setMemory(strMemory);
				initMemoryPopup();	
				pRetVal.setValue(1);
			}
			break;
			
			default:
			{
				return 3;
			}
		}
		
		return 0;
	}
	
	protected String bindMemory ( CStringArray psaMemory )
	{
		String strMemory;
		
		if ( psaMemory == null || psaMemory.getSize() == 0 )
		{
			strMemory = "";
		}
		else
		{
			int nCount = psaMemory.getSize();
			strMemory = psaMemory.getAt(0);

			if ( 1 != nCount )
			{
				strMemory += ( "#" +
								( 1 < nCount ? psaMemory.getAt(1) : "" ) );

				strMemory += ( "&" +
								( 2 < nCount ? psaMemory.getAt(2) : "" ) );

				strMemory += ( "#" +
								( 3 < nCount ? psaMemory.getAt(3) : "" ) );

				strMemory += ( "#" +
								( 4 < nCount ? psaMemory.getAt(4) : "" ) );

				strMemory += ( "!" +
								( 5 < nCount ? psaMemory.getAt(5) : "" ) );
			}
		}

		return strMemory;
	}
	
}
