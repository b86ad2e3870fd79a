/*
 * Builds an Android search-filter dialog over a SearchAttrib, lets the user edit each search row
 * in a separate SearchRowDialog, and turns the entered values into WHERE-clause fragments passed
 * to ActionManager.executeBrowseAction. showDialog must run first: it stores the attribute,
 * inflates the entry view and fills two lists, the row labels and a readable summary of the
 * current conditions. Row dialogs report back through one SelectEventListener, whose events
 * refresh both lists, move to the next row, close the row dialog or finish the search. Row values
 * can be saved to and restored from a ".properties" file next to the model path as one delimited
 * string.
 */
package com.bralador.pqbos.topatom.control.search;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bralador.lib.exception.PropertyLibException;
import com.bralador.lib.library.PropertyLib;
import com.bralador.pqandroid.R;
import com.bralador.pqbos.function.ActionManager;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.model.SelectEvent;
import com.bralador.pqbos.model.SelectEventListener;
import com.bralador.pqbos.model.dialog.AlertDialogEx;
import com.bralador.pqbos.model.dialog.SimpleAdapterEx;
import com.bralador.pqbos.param.BrowseActionParam;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.BrowseAtom;
import com.bralador.pqbos.topatom.SearchAttrib;
import com.bralador.pqbos.topatom.extra.SEARCH_UNIT;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.topapp.carrayx.CObArray;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Stack;

public class SearchFilterDialog 
{
	/**
	 * Source of the search rows, row attributes and browse atoms; set by showDialog, so every
	 * other method needs showDialog to have run.
	 */
	private SearchAttrib m_objAttrib;
	/**
	 * Inflated content view; all list and label getters look views up in it, so it must exist
	 * before they are called.
	 */
	private View m_entryView;
	/**
	 * Row whose SearchRowDialog was opened last; getNextSearchRow steps on from it.
	 */
	private SearchAttrib.SEARCH_ROW m_objSearchRow;
	private Dialog m_objSearchFilterDialog;
	/**
	 * Set only by showSearchRowDialog; the event handlers dismiss it, so they assume a row dialog
	 * has already been shown.
	 */
	private Dialog m_objSearchRowDialog;
	private String m_strModelPath;
	
	private Context m_objActivity;
	private Context m_objContext;
	private ActionManager m_objManager;
	
	/**
	 * Created once in the constructor and handed to every SearchRowDialog, so row dialog events
	 * reach this object.
	 */
	private SelectEventListener selectEventListener;
	
	/**
	 * Constructor
	 * @param objContext
	 * @param objActivity
	 * @param objManager
	 * @param strModelPath
	 */
	public SearchFilterDialog(Context objContext, Context objActivity,ActionManager objManager, String strModelPath)
	{
		m_objContext = objContext;
		m_objActivity = objActivity;
		m_objManager = objManager;
		m_strModelPath = strModelPath;
		// The listener is built here, so it already exists when the first row dialog is created.
		setEventListener();
	}

	/**
	 * Search ?? Browse 창 데이터 설정
	 * @param context
	 */
	protected void initSearchFilterDialog(Context context)
    {
		// Inflated with no parent; createSearchFilterDialog later sets it as the dialog's view.
		m_entryView = LayoutInflater.from(context).inflate(R.layout.searchfilter_dialog_entry, null);
		
		TextView textview = (TextView)m_entryView.findViewById(R.id.TextView02);
		textview.setText(m_objActivity.getText(R.string.lay_searchfilter_1).toString());
		
		// Needs m_entryView, so it must follow the inflate above.
		setToolButton();
     }
	
	
	/**
	 * 버튼 설정
	 */
	protected void setToolButton()
	{
		ImageButton buttonOpen = (ImageButton)m_entryView.findViewById(R.id.ImageTool01);    	
    	buttonOpen.setImageResource(R.drawable.mbiz_pop_title_icon_open);
    	
    	ImageButton buttonSave = (ImageButton)m_entryView.findViewById(R.id.ImageTool02);    	
    	buttonSave.setImageResource(R.drawable.mbiz_img_manager_icon_save);
    	
    	ImageButton buttonClear = (ImageButton)m_entryView.findViewById(R.id.LinearLayout05);    	
    	buttonClear.setImageResource(R.drawable.mbiz_img_manager_icon_delete);
    	
    	// 버튼 색깔변경
    	GraphicLib.setBackgroundDrawable(buttonOpen, 
    			R.drawable.mbiz_button_green_press, R.drawable.mbiz_button_green);
    	GraphicLib.setBackgroundDrawable(buttonSave, 
    			R.drawable.mbiz_button_blue_press, R.drawable.mbiz_button_blue);
    	GraphicLib.setBackgroundDrawable(buttonClear, 
    			R.drawable.mbiz_button_orange_press, R.drawable.mbiz_button_orange);
    	
    	// 열기버튼
		buttonOpen.setOnClickListener(new View.OnClickListener(){ 
			public void onClick(View arg0)
			{								
				// Refreshing after the load lets the icons and summary show the restored values.
				loadSearchRowTemplate();
				refreshSearchDialog();
			}
		});
		
		// 저장하기
		buttonSave.setOnClickListener(new View.OnClickListener(){ 
			public void onClick(View arg0)
			{	
				saveSearchRowTemplate();
			}
		});
		
		// 초기화
		buttonClear.setOnClickListener(new View.OnClickListener(){ 
			public void onClick(View arg0)
			{	
				// Values are reset in the model first, then both lists are rebuilt from it.
				clearSearchRow();
				refreshSearchDialog();
			}
		});
	}
	
	/**
	 * Search 목록 반환
	 * @return CObArray
	 */
	protected CObArray getSearchRowArray()
	{
		// Orders rows for display: rows holding any value come first, then all other rows, each
		// group keeping its original order. Example: rows [A empty, B filled, C filled] give [B,
		// C, A].
		CObArray oaSortSearchRow = new CObArray();

		CObArray oaSearchRow = m_objAttrib.getRowArray();
		// The row attribute count bounds both loops; an index is used only when it is also below
		// the search row count, so surplus entries on either side are skipped.
		int nCount = m_objAttrib.getRowAttribArray().getCount();
		int nSearchRowCount = oaSearchRow.size();
		int nRow = 0;  
		
		// Row 데이터 추가
		for( nRow=0; nRow<nCount; nRow++) 
		{  	
			// 문제가 있는 경우 Skip (Search object와 RowAttrib의 갯수가 다른 경우가 있는 있음 !!!)	
			if( nRow < nSearchRowCount)
			{
				SearchAttrib.SEARCH_ROW objSearchRow = (SearchAttrib.SEARCH_ROW)oaSearchRow.getAt(nRow);
				if( isValidSearchRow(objSearchRow) ) 
					oaSortSearchRow.add( objSearchRow );
			}			
		}
		
		// 나머지 데이터 추가
		for( nRow=0; nRow<nCount; nRow++) 
		{	
			// 문제가 있는 경우 Skip (Search object와 RowAttrib의 갯수가 다른 경우가 있는 있음 !!!)	
			if( nRow < nSearchRowCount)
			{		
				SearchAttrib.SEARCH_ROW objSearchRow = (SearchAttrib.SEARCH_ROW)oaSearchRow.getAt(nRow);
				// Rows already added in the first pass are found by indexOf and not added twice.
				if( -1 == oaSortSearchRow.indexOf(objSearchRow) ) 
					oaSortSearchRow.add( objSearchRow );
			}			
		}
		
		return oaSortSearchRow;
	}

	/**
	 * 타겟 BrowseAtom 반환
	 * @param objSourceRow
	 * @return BrowseAtom
	 */
	protected BrowseAtom getBrowseAtom(SearchAttrib.SEARCH_ROW objSourceRow)
	{		
		// Returns the first browse atom whose column label equals the row label, or null if none
		// matches; getWhereQuery skips rows whose atom is null.
		BrowseAtom objFindBrowseAtom = null;
		
		CObArray   oaBrowseAtom = m_objAttrib.getBrowseAtoms();

		for (int nRow = 0; nRow < oaBrowseAtom.getSize(); nRow++) 
		{
			BrowseAtom objBrowseAtom = (BrowseAtom)oaBrowseAtom.getAt(nRow);			
			String strLabel = objBrowseAtom.getColumLabel();
			
			// Get Object Browse 
			if( strLabel.equals( objSourceRow.strLabel ) )
			{
				objFindBrowseAtom = objBrowseAtom;
				break;
			}
		}		
		
		return objFindBrowseAtom;
	}
	
	/**
	 * 검색 조건 초기화
	 */
	protected void clearSearchRow()
	{
		// Empties every unit's value, flag and operator, then drops every unit after the first, so
		// each row ends with one blank unit.
		CObArray oaSearchRow = m_objAttrib.getRowArray();
		int nCount = m_objAttrib.getRowAttribArray().getCount();
		int nSearchRowCount = oaSearchRow.size();
		
		for(int nRow=0; nRow<nCount; nRow++) 
		{
			// 문제가 있는 경우 Skip (Search object와 RowAttrib의 갯수가 다른 경우가 있는 있음 !!!)	
			if( nRow < nSearchRowCount)
			{
				SearchAttrib.SEARCH_ROW objSearchRow = (SearchAttrib.SEARCH_ROW)oaSearchRow.getAt(nRow);
								
				// 데이터 초기화
				for(int nUnit=0; nUnit<objSearchRow.alUnits.size(); nUnit++) 
				{
					SEARCH_UNIT objUnit = objSearchRow.alUnits.get(nUnit);
					objUnit.nExpandValue = 0;
					objUnit.nFlagValue = 0;
					objUnit.strValue = "";			
				}
				
				// 특정 레이아웃 제거
				for(int nUnit=1; nUnit<objSearchRow.alUnits.size(); ) 
				{
					objSearchRow.alUnits.remove(nUnit);
					nUnit--;
					nUnit++;
				}
			}			
		}
	}	
	
	/**
	 * BrowseListView 반환
	 * @return ListView
	 */
	protected ListView getListViewBrowse()
  	{
  		ListView listView = (ListView)m_entryView.findViewById(R.id.ListViewBrowse);
  		return listView;
  	}

	/**
	 * ItemsListView 반환
	 * @return ListView
	 */
	protected ListView getListViewItems()
  	{
  		ListView listView = (ListView)m_entryView.findViewById(R.id.ListViewItems);  		
  		return listView;
  	}

	/**
	 * Label 반환
	 * @return TextView
	 */
	protected TextView getLabelTextView()
  	{
  		TextView textView = (TextView)m_entryView.findViewById(R.id.TextView01);  		
  		return textView;
  	}
	
	/**
	 * 다음 SEARCH_ROW 반환
	 * @return SEARCH_ROW
	 */
	protected SearchAttrib.SEARCH_ROW getNextSearchRow()
	{
		// Returns the row after m_objSearchRow in the display order of getSearchRowArray and wraps
		// to the first row after the last one. If m_objSearchRow is not in the list, indexOf gives
		// -1 and the first row is returned.
		SearchAttrib.SEARCH_ROW nextSearchRow = null;
		
		CObArray  oaSearchRow = getSearchRowArray();
		int nCount = m_objAttrib.getRowAttribArray().getCount();
		int nSearchRowCount = oaSearchRow.size();
		
		// The index comes from the sorted array, so "next" follows what the user sees, not the
		// original row order.
		int nIndex = oaSearchRow.indexOf(m_objSearchRow);
		
		// 문제가 있는 경우 Skip (Search object와 RowAttrib의 갯수가 다른 경우가 있는 있음 !!!)	
		if( nIndex < (nCount-1) && nIndex < (nSearchRowCount-1) )
		{
			nextSearchRow = (SearchAttrib.SEARCH_ROW)oaSearchRow.getAt(nIndex+1);
		}
		else
		{
			nextSearchRow = (SearchAttrib.SEARCH_ROW)oaSearchRow.getAt(0);
		}
		
		return nextSearchRow;
	}
	
	
	/**
	 * SelectEventListener 설정
	 */
	protected void setEventListener()
	{
		selectEventListener = new SelectEventListener() 
		{
			public void selectEventOccured(SelectEvent event) 
			{		
				Object objSource = event.getSource();
				// Events with a null source are ignored.
				if(null != objSource)
				{
					// Each event type calls one handler: 6 refreshes, 5 finishes the search, 7
					// closes the row dialog and 4 opens the next row; any other type does nothing.
					switch (event.getEventType()) 
					{
						case 6:
							refreshSearchDialog();
							break;
						
						case 5:
							completeSearchQuery();
							break;
							
						case 7:
							closeSearchRowDialog();
							break;
							
						case 4:
							showNextSearchRow();
							break;
							
						default:
							break;
					}
				}
			}
		};
    }

	
	/**
	 * 다음 SearchRow 창 보기
	 */
	protected void showNextSearchRow()
	{
		// 변경된 데이터를 브라우징창 set Data 및 object 기억
		refreshSearchDialog();
				
		// 다음 Row 찾기
		SearchAttrib.SEARCH_ROW nextSearchRow = getNextSearchRow();
		if(nextSearchRow != null) 
		{
			// The open row dialog is closed before the next one is shown, so only one row dialog
			// is on screen at a time.
			m_objSearchRowDialog.dismiss();
			
			BrowseAtom objBrowseAtom = getBrowseAtom(nextSearchRow);
			showSearchRowDialog(nextSearchRow, objBrowseAtom);
		}
	}
	
	/**
	 * 검색 완료 처리
	 */
	protected void completeSearchQuery()
	{
		// 변경된 데이터를 브라우징창 set Data 및 object 기억
		refreshSearchDialog();

		// 완성
		m_objSearchRowDialog.dismiss();
		// Both dialogs close before the query runs, so the browse action starts with no filter
		// dialog open.
		m_objSearchFilterDialog.dismiss();

		// 쿼리문 생성 및 브라우징 리스트 전송  
		seachCondtionProc();
	}
	
	/**
	 * 검색창 갱신
	 */
	protected void refreshSearchDialog()
	{
		// Refresh Search Items
		setSearchItemsArrayAdapterEx();
		
		// Refresh Search Row View
		setSearchRowArrayAdapterEx();
	}
	
	/**
	 * 검색창 닫기
	 */
	protected void closeSearchRowDialog()
	{
		// 변경된 데이터를 브라우징창 set Data 및 object 기억
		refreshSearchDialog();
		
		// row 창 종료
		m_objSearchRowDialog.dismiss();
	}	
	
	/**
	 * SEARCH ITEMS 영역 설정
	 */
	private void setSearchItemsArrayAdapterEx() 
	{
		// Builds the summary list from getWhereQuery(true), which puts row labels in place of
		// table.field names, and only for display turns the SQL keywords into mixed case, so "X
		// BETWEEN 1 AND 5" is shown as "X Between 1 And 5".
		ArrayList<HashMap<String, Object>> mapList = new ArrayList<HashMap<String, Object>>();
		ArrayList<String []> alRowWheres = getWhereQuery(true);

		String strQuery = "";
		for(int nRow=0; nRow<alRowWheres.size(); nRow++) 
		{  		
			String[] strValues = alRowWheres.get(nRow);
			if(3 == strValues.length)
			{
				// Only the condition text is shown; the connector and variable name in slots 0 and
				// 1 are not displayed.
				strQuery = strValues[2];
				strQuery = strQuery.replaceAll(" BETWEEN ", " Between ");
				strQuery = strQuery.replaceAll(" AND ", " And ");
				strQuery = strQuery.replaceAll(" OR ", " Or ");
				strQuery = strQuery.replaceAll(" NOT ", " Not ");
				strQuery = strQuery.replaceAll(" LIKE ", " Like ");
				
				HashMap<String, Object> item = new HashMap<String, Object>();
				item.put("icon", R.drawable.mbiz_bullet_7px_gray);
				item.put("name", strQuery);
	
				mapList.add(item);
			}
		}
		
		resetListViewItems();
		
		SimpleAdapterEx objAdapter = new SimpleAdapterEx(m_objContext, mapList,
				R.layout.search_row_item,
				new String[] { "icon", "name" },
				new int[] { android.R.id.icon, android.R.id.text1 });
		getListViewItems().setAdapter(objAdapter);
		getListViewItems().setDividerHeight(0);
		
		// 검색항목이 있는 경우 배경설정
		if(mapList.size() > 0)
			getListViewItems().setBackgroundResource(R.drawable.box_1px_gray);
		else
			getListViewItems().setBackgroundDrawable(null);
		
		getListViewItems().setOnItemClickListener(new AdapterView.OnItemClickListener() 
	    {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
			{ 
				// The clicked row's second child view is taken as the text to show in a toast.
				ViewGroup viewItems = (ViewGroup)getListViewItems().getChildAt(position);
				TextView textView = (TextView)viewItems.getChildAt(1);
				
				showSearchRowToolTip(textView);
			}
	    });
	}
	
	/**
	 * ListView ClearView Item 제거
	 */
	private void resetListViewItems()
	{
	    // 기존 목록 화면을 삭제
		getListViewItems().clearDisappearingChildren();
	}
	
	/**
	 * 유효한 Row 인지 판별
	 * @param objSearchRow
	 * @return boolean
	 */
	private boolean isValidSearchRow(SearchAttrib.SEARCH_ROW objSearchRow)
	{
	    // A row counts as filled when at least one unit has a non-empty value; a row with no units
	    // is not filled.
	    boolean bValid = false;
	    
	    for(int i=0; i<objSearchRow.alUnits.size(); i++) 
		{
			SEARCH_UNIT objUnit = objSearchRow.alUnits.get(i);
			if( !StringLib.isEmpty(objUnit.strValue))
				bValid |= true;
		}
		
	    return bValid;
	}
	
	/**
	 * SearchRow 목록 설정
	 */
	private void setSearchRowArrayAdapterEx() 
	{
		// Lists the labels in getSearchRowArray order; filled rows get the check icon, other rows
		// the gray bullet, and rows with an empty label are left out.
		ArrayList<HashMap<String, Object>> mapList = new ArrayList<HashMap<String, Object>>();
		CObArray oaSearchRow = getSearchRowArray();
		
		for(int nRow=0; nRow<oaSearchRow.getSize(); nRow++) 
		{	
			SearchAttrib.SEARCH_ROW objSearchRow = (SearchAttrib.SEARCH_ROW)oaSearchRow.getAt(nRow);
			if( !StringLib.isEmpty(objSearchRow.strLabel) )
			{
				HashMap<String, Object> item = new HashMap<String, Object>();
				
				if(isValidSearchRow(objSearchRow))
					item.put("icon", R.drawable.mbiz_check_icon_on);
				else
					item.put("icon", R.drawable.mbiz_bullet_7px_gray);
				
				item.put("name", objSearchRow.strLabel);
			
				mapList.add(item);
			}
		}
		
		int nLayoutID = R.layout.alert_dialog_item;
		// A different item layout is chosen when GraphicLib.isGalTab reports true.
		if (GraphicLib.isGalTab()) nLayoutID = R.layout.alert_dialog_item_125;
		
		SimpleAdapterEx objAdapter = new SimpleAdapterEx(m_objContext, mapList,
				nLayoutID,
				new String[] { "icon", "name" },
				new int[] { android.R.id.icon, android.R.id.text1 });
		getListViewBrowse().setAdapter(objAdapter);
		
		getListViewBrowse().setDividerHeight(0);
		getListViewBrowse().setOnItemClickListener(new AdapterView.OnItemClickListener() 
	    {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
			{ 
				// Object 브라우징 대입
				SearchAttrib.SEARCH_ROW objSearchRow = (SearchAttrib.SEARCH_ROW)oaSearchRow.getAt(position);
			
				BrowseAtom objBrowseAtom = getBrowseAtom(objSearchRow);
				
				// SearchRow 다이얼로그 생성
				showSearchRowDialog(objSearchRow, objBrowseAtom);
			}
	    });
	}
	
	/**
	 * Search Filter Dlg 생성
	 * @param context
	 */
	protected void createSearchFilterDialog(Context context)
    {   
		AlertDialogEx.Builder builder = new AlertDialogEx.Builder(context);
		builder.setIcon(R.drawable.mbiz_pop_title_icon_search);
        builder.setView(m_entryView);
        builder.setTitle(m_objContext.getText(R.string.msg_search_filter_dialog_1).toString());
        
        // Add the buttons
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() 
        {
                public void onClick(DialogInterface dialog, int whichButton) 
                {
               		// OK runs the query from the current values; Cancel only closes the dialog.
               		seachCondtionProc();
                }
        });
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() 
        {
                public void onClick(DialogInterface dialog, int whichButton) 
                {
                }
        });
        
        // show() both builds and displays the dialog; the caption layout below is looked up in
        // that dialog, so this step must come first.
        m_objSearchFilterDialog = builder.show();

        // 툴버튼 위치변경
		LinearLayout viewSource = (LinearLayout)m_entryView.findViewById(R.id.LinearLayoutTool);
		LinearLayout viewTarget = (LinearLayout)m_objSearchFilterDialog.findViewById(R.id.LinearLayoutCaption);

		// A view can have only one parent, so the tool bar is removed from the entry layout before
		// it is added to the dialog caption.
		LinearLayout parent = (LinearLayout)viewSource.getParent();
		parent.removeView(viewSource);
		viewTarget.addView(viewSource);
    }
	
	/**
	 * ToopTip Message 보기
	 * @param textView
	 */
	private void showSearchRowToolTip(TextView textView)
	{
		String strMessage = textView.getText().toString();
		Toast.makeText(m_objActivity, strMessage, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Search Row Dlg 생성
	 * @param objSearchRow
	 * @param objBrowseAtom
	 */
	private void showSearchRowDialog(SearchAttrib.SEARCH_ROW objSearchRow, BrowseAtom objBrowseAtom)
	{
		// Stores the row so getNextSearchRow can step on from it later.
		m_objSearchRow = objSearchRow;
		SearchRowDialog rowDialog = new SearchRowDialog(m_objContext, m_objActivity, 
				m_objManager, objSearchRow, objBrowseAtom);
		
		rowDialog.setSelectEventListener(selectEventListener);
		rowDialog.showDialog(m_objActivity);
		// Read after showDialog, so the reference is to the dialog that showDialog opened.
		m_objSearchRowDialog = rowDialog.getSearchRowDialog();
	}
	

	public void showDialog(Context context, SearchAttrib objAttrib) 
	{
    	// The attribute is stored before anything else, since inflating the view, filling both
    	// lists and building the dialog all read it.
    	m_objAttrib = objAttrib;
    	initSearchFilterDialog(context);
    	
    	setSearchItemsArrayAdapterEx();
    	setSearchRowArrayAdapterEx();
    	
    	createSearchFilterDialog(context);
	}
    
	/**
	 * 조건절 처리
	 */
	private void seachCondtionProc()
	{	
		// Passing false keeps real table.field names, while the summary list passes true and uses
		// labels.
		ArrayList<String []> alRowWheres = getWhereQuery(false);
		
		BrowseActionParam objBrowseParam = new BrowseActionParam();
		objBrowseParam.setConditionWhere(alRowWheres);
		
		// The built conditions and the attribute's reference property variable are passed to
		// ActionManager.executeBrowseAction.
		m_objManager.executeBrowseAction(m_objAttrib.getRefProperVar(), objBrowseParam);
	}
	
	/**
	 * Where Query 반환
	 * @param bSummary
	 * @return ArrayList<String []>
	 */
	private ArrayList<String []> getWhereQuery(boolean bSummary)
	{
		// Returns one entry per row that yields a condition, each holding {connector, variable
		// name, condition}. The first entry's connector is empty, and every later one gets " AND "
		// from the row before it.
		ArrayList<String []> alRowWheres = new ArrayList<String []>();
		
		CObArray oaSearchRow = getSearchRowArray();
		CObArray arRowAttrib = m_objAttrib.getRowAttribArray();

		// After a condition is added for any row but the last index, " AND " is pushed; the next
		// condition pops it as its connector, so pushed values are used only when a later row
		// produces a condition.
		Stack<String> objTempStack = new Stack<String>();
		int nRow = 0;
		int nRowLength = m_objAttrib.getRowAttribArray().getCount();
		
		for(nRow=0; nRow<nRowLength; nRow++)
		{
			// 문제가 있는 경우 Skip (Search object와 RowAttrib의 갯수가 다른 경우가 있는 있음 !!!)	
			if( nRow < oaSearchRow.size())
			{
				// SearchRow Data 생성 
				SearchAttrib.SEARCH_ROW objRow = (SearchAttrib.SEARCH_ROW)oaSearchRow.get(nRow);
				String arRowQuery[] = new String[3];
				
				// Rows are visited in sorted order, so the position in the original row array is
				// looked up to find the matching Attrib. Example: rows [A empty, B filled] sort to
				// [B, A]; at nRow 0 the row is B and nAttrib is 1.
				int nAttrib = m_objAttrib.getRowArray().indexOf(objRow);
				
				Attrib objRowAttib = (Attrib)arRowAttrib.get(nAttrib);			
				BrowseAtom objBrowseAtom = getBrowseAtom(objRow);
				
				if(objBrowseAtom != null)
				{
					// searchLabelMakeQuery returns "table.field;variable" or an empty string; an
					// empty result gives an empty field name, so that row is skipped unless
					// summary mode puts the label in its place.
					String strTemp[] = searchLabelMakeQuery(nRow, objBrowseAtom).split(";");
					String strFieldName = strTemp[0];
					
					if(bSummary)
						strFieldName = objRow.strLabel;
					
					String strVarName;
					if(1 < strTemp.length)
						strVarName = strTemp[1];
					else
						strVarName = "";
					
					if(strFieldName.length() > 0) 
					{			
						// An empty or null result means the row adds no entry and pushes no
						// connector.
						String strRowQuery = searchRowMakeQuery(strFieldName, objRow, objRowAttib, objBrowseAtom, nRow);
						if(!StringLib.isEmpty(strRowQuery))
						{
							String strPopSrt = null;
							if(objTempStack.size() > 0)	strPopSrt = objTempStack.pop();
							if(strPopSrt == null) strPopSrt = "";
							
							arRowQuery[0] = strPopSrt;
							arRowQuery[1] = strVarName;
							arRowQuery[2] = strRowQuery;
							 
							if(nRow < (nRowLength-1))
								objTempStack.push(" AND ");
						
							alRowWheres.add(arRowQuery);
						}
					}
				}
			}		
		}
		
		return alRowWheres;
	}
	
	/**
	 * Table.Field Name 반환
	 * @param nRowIndex
	 * @param objBrowseAtom
	 * @return String
	 */
	private String searchLabelMakeQuery(int nRowIndex, BrowseAtom objBrowseAtom)
	{
		// Returns "table.field;browseVar", or an empty string when the table or the field is
		// empty. A field holding "#A[" keeps its prefix as a function and cuts the table name
		// between "#A[" and "]", dropping three characters at each end. Example: "F#A[abcdefg].h"
		// gives "Fabcd.h;" plus the variable name; "]" must be at least six characters into the
		// cut part or substring throws.
		String strQuery = "";
		
		// AVG, MAX, MIN, SUM 처리를 위해 f1f0정보가 필요할때 적용.
		
		String strTable = objBrowseAtom.getTable();
		String strField = objBrowseAtom.getField();
		String strVarName = objBrowseAtom.getBrowseVar();
		
		int nPos = strField.indexOf("#A[");
		if (-1 != nPos)
		{
			String strFunction = strField.substring(0, nPos);
			strField = strField.substring(nPos);
			strTable = strField.substring(3, strField.indexOf("]")-3);
			strField = strField.substring(strField.indexOf(".")+1);
			strQuery = strFunction + strTable + "." +strField + ";" + strVarName;
		}
		else 
		{
			if(strTable.length() > 0 && strField.length() > 0)
			{
				strQuery = strTable + "." + strField + ";" + strVarName;
			}
		}
		
		return strQuery;
	}
	
	/**
	 * 1건의 Row Data 구성
	 * @param strField
	 * @param objRow
	 * @param objRowAttr
	 * @param objBrowseAtom
	 * @param nRowIndex
	 * @return String
	 */
	private String searchRowMakeQuery(String strField, 
			SearchAttrib.SEARCH_ROW objRow, Attrib objRowAttr, 
			BrowseAtom objBrowseAtom, int nRowIndex)
	{
		// Joins a row's units into one parenthesised condition, or returns null for a "Date" row
		// with an empty value. Example with field T.F of type char: unit "abc", flag 2, operator 2
		// and then unit "x", flag 1, operator 0 give "(T.F > 'abc' AND T.F = 'x')".
		String  strQuery = "";
		String  strLastExpand = "";
		String  strRowDataType = m_objAttrib.getSearchType(objRowAttr);
		String  strFieldType = objBrowseAtom.getType();
		int     nFieldLen = objBrowseAtom.getFieldLength();
		
		for(int i=0; i<objRow.alUnits.size(); i++) 
		{  
			SEARCH_UNIT objUnit = objRow.alUnits.get(i);
			
			if(objUnit.strValue == null)
				objUnit.strValue = "";
			
			// SearchData
			String strValue = objUnit.strValue;
			// The comparison uses ==, so it matches only when getSearchType returns the same
			// "Date" string instance; an empty value then drops the whole row.
			if("Date" == strRowDataType && StringLib.isEmpty(strValue))
			{
				strQuery = null;
				return strQuery;
			}
						
			// Values that equal " GROUP BY " or " ORDER BY " are skipped and add nothing.
			if(strValue == null || strValue.equals(" GROUP BY ") || strValue.equals(" ORDER BY ")) 
				continue;
						
			if(strValue.length() > 0)
	        {
				// Set Flag Type
				if( strFieldType.equals("char"))
				{
					// For char fields, single quotes are doubled and the value is wrapped in
					// quotes, so O'Neil becomes 'O''Neil'.
					strValue = strValue.replace("'", "''");
					strValue = "'" + strValue + "'";
				}

				// Set Flag UI
				String strFlag = getFlagQuery(objUnit.nFlagValue);

				// 연산자 종료
				String strExpand = getExpandQuery(objUnit.nExpandValue);
					
				String strUnit = "";
				// BETWEEN 조건절 일때는 2개 ROW 데이터 연산으로 처리함
	        	if(strExpand.equals(" BETWEEN "))
	        	{
	        		// 추가 row 존재하는 경우에만
	        		if(i+1 < objRow.alUnits.size()) 
	        		{
	        			SEARCH_UNIT objNextUnit = objRow.alUnits.get(i+1);
	 
	        			if( objNextUnit != null)
	        			{	        				
	        				if(objNextUnit.strValue == null)
	        					objNextUnit.strValue = "";
	        				
	        				String strNextValue = objNextUnit.strValue;
	        				
	        				if("Date" == strRowDataType && StringLib.isEmpty(strNextValue))
	        				{
	        					return null;
	        				}
	        					
	        				if(strNextValue.length() > 0)
	        		        {
	        					if(strFieldType.equals("char"))
	        					{
	        						strNextValue = strNextValue.replace("'", "''");
	        						strNextValue = "'" + strNextValue + "'";
	        					}
	        					
	        					String strNextExpand = getExpandQuery(objNextUnit.nExpandValue);
	        					strUnit = strField + strExpand + strValue + " AND " + strNextValue + strNextExpand;
	        					strLastExpand = strNextExpand;
	        				}
	        				else // + 2번째 데이터가 없는 경우 별개로 처리함
	        				{
	        					// When the second value is empty, the unit becomes a plain flag
	        					// comparison with no operator.
	        					strExpand = "";
	        					strUnit = strField + strFlag + strValue + strExpand;
	        					strLastExpand = strExpand;
	        				}
	        			}
	        		}
	        	}
	        	else
	        	{        		
	        		// 특별처리
	        		// LIKE 검색일때 '문자열%' (자동) 입력 
	        		if( strFlag.equals(" LIKE ") )
	        		{
						// SearchData Processing 
	        			if( -1 != strValue.indexOf("'") )
	        			{
	        				// Data 범위내의 경우만 처리
	        				if( nFieldLen != strValue.length() )
	        				{
		        				strValue = insertCharForLike(strValue);
	        				}
	        			}	        				
	        		}
	        		strUnit = strField + strFlag + strValue + strExpand;
					strLastExpand = strExpand;
					
					// 이전버튼이 있는 경우 조건이 BETWIN인 경우에 마지막 index면 무시 처리
					if(i > 0)
					{
						SEARCH_UNIT objPrevUnit = objRow.alUnits.get(i-1);
										
						if( objPrevUnit != null && i > 0 )
		        		{					
		        			String strLastExpand2 = getExpandQuery(objPrevUnit.nExpandValue);
		        			if(strLastExpand2.equals(" BETWEEN "))
		        				strUnit = "";
		        		}	        				
					}
	        	}
	        	
	        	// 합치기
	        	strQuery = strQuery + strUnit;
	        }
		}
		
		if( strQuery.length() > 0)
		{
			// When the last unit ended with an operator, the trailing space and the last word are
			// cut off: "T.F > 'abc' AND " becomes "T.F > 'abc'".
			if( strLastExpand.length() > 0)
			{
				strQuery = strQuery.substring(0, strQuery.length() -1);
	        	strQuery = strQuery.substring(0, strQuery.lastIndexOf(" "));
			}
			 
			strQuery = "(" + strQuery + ")";
		}
		
		return strQuery;
	}
	
	/**
	 * 플레그 반환
	 * @param nFlagIndex
	 * @return String
	 */
	private String getFlagQuery(int nFlagIndex)
	{
		// Flag values 2 to 7 map to >, >=, <, <=, <> and LIKE; 1, 0 and any other value give " =
		// ".
		String strFlagQuery= " = ";
		
		if ( 1 == nFlagIndex)
			strFlagQuery = " = ";
        else if( 2 == nFlagIndex)
        	strFlagQuery = " > ";
        else if( 3 == nFlagIndex)
        	strFlagQuery = " >= ";
        else if( 4 == nFlagIndex)
        	strFlagQuery = " < ";
        else if( 5 == nFlagIndex)
        	strFlagQuery = " <= ";
        else if( 6 == nFlagIndex)
        	strFlagQuery = " <> ";
        else if( 7 == nFlagIndex)
        	strFlagQuery = " LIKE ";
        
        return strFlagQuery;
	}

	/**
	 * 조건 연산자 반환
	 * @param nExpandIndex
	 * @return String
	 */
	private String getExpandQuery(int nExpandIndex)
	{
		// Operator values 1, 2 and 3 give BETWEEN, AND and OR; any other value, including 0, gives
		// an empty string.
		String strExpandQuery= "";
		
		if ( 1 == nExpandIndex)
			strExpandQuery = " BETWEEN ";
        else if( 2 == nExpandIndex)
        	strExpandQuery = " AND ";
        else if( 3 == nExpandIndex)
        	strExpandQuery = " OR ";
        
        return strExpandQuery;
	}
	
	/**
	 * LIKE 검색일때 '문자열%' (자동) 입력
	 * @param strValue
	 * @return String
	 */
	private String insertCharForLike(String strValue)
	{
		// Puts % after the opening quote and before the closing quote: "'ab'" becomes "'ab%'" and
		// then "'%ab%'". The end position is used first so that the earlier insert does not move
		// it.
		String strResult = strValue;
		
		// 문자열 마지막 앞에 % 붙이기
		strResult = insertChar(strResult, strValue.length()-1, '%');
		
		// 문자열 처음에 % 붙이기
		strResult = insertChar(strResult, 1, '%');
		
		return strResult;
	}
	
	/**
	 * LIKE 검색일때 '문자열%' (자동) 입력
	 * @param strValue
	 * @param nIndex
	 * @param strChar
	 * @return String
	 */
	private String insertChar(String strValue, int nIndex, char strChar)
	{
		// Copies the string and puts the character just before index nIndex; an index outside 0 to
		// length-1 leaves the string unchanged.
		String strResult = "";

		for(int i=0; i<strValue.length(); i++) 
		{  
			char chTemp = strValue.charAt(i);
			
			// 붙이는 문자열이 있는 경우
			if( nIndex == i)
			{
				strResult = strResult + strChar; 
			}
			
			strResult = strResult + chTemp;
		}
				
		return strResult;
	}
	
	/**
	 * 저장 데이타 형식작성
	 * @return String
	 */
	private String getSaveTemplateString()
	{
		// Serialises every row as "count$true,attrib,value;flag;expand|...$false,attrib,". Rows
		// with no value keep only their attrib number.
		CObArray arRowAttrib = m_objAttrib.getRowArray();
		
		int nRowLength = arRowAttrib.size();
		
		// row data save  
		String strSave = String.valueOf(nRowLength);
		
		for(int nRow=0; nRow<nRowLength; nRow++)
		{
			SearchAttrib.SEARCH_ROW objRow = (SearchAttrib.SEARCH_ROW)arRowAttrib.get(nRow);
			
			strSave += "$";
			if( !isValidSearchRow(objRow) )
			{
				strSave += "false,";
				strSave += objRow.nAttrib + ",";
			}
			else
			{
				strSave += "true,";
				strSave += objRow.nAttrib + ",";
				
				for(int i=0; i<objRow.alUnits.size(); i++) 
				{
					SEARCH_UNIT objUnit = objRow.alUnits.get(i);
					strSave += objUnit.strValue + ";" + objUnit.nFlagValue + ";" + objUnit.nExpandValue;
					strSave += "|";
				}
			}				
		}
		
		return strSave;
	}
	
	/**
	 * 저장 데이타 복구하기
	 * @param strTemplate
	 */
	private void setSaveTemplateString(String strTemplate)
	{
		CObArray arRowAttrib = m_objAttrib.getRowArray();
		
		int nRowLength = arRowAttrib.size();		
		// arData[0] holds the saved count, so row n is read from arData[n+1]; the stored string
		// needs at least as many row sections as the current row array.
		String[] arData = strTemplate.split("[$]");
		
		for(int nRow=0; nRow<nRowLength; nRow++)
		{
			SearchAttrib.SEARCH_ROW objRow = (SearchAttrib.SEARCH_ROW)arRowAttrib.get(nRow);
			// The limit of 3 keeps any commas after the second one inside the unit text.
			String[] arRow = arData[nRow+1].split(",", 3);
			
			if( arRow[0].equals("false") )
			{
				// For rows saved as false only bShow changes; their attrib and units are left as
				// they are.
				objRow.bShow = false;
			}
			else
			{
				objRow.bShow = true;
				objRow.nAttrib = TypeX.toInt(arRow[1]);
		
				// split drops the trailing empty piece left by the final "|".
				String[] arItem = arRow[2].split("[|]");
				
				for(int i=0; i<arItem.length; i++)
				{
					// Units missing from the row are added as new ones; existing units beyond the
					// saved count keep their current values.
					if(objRow.alUnits.size() <= i)
						objRow.alUnits.add(new SEARCH_UNIT());
	
					SEARCH_UNIT objUnit = objRow.alUnits.get(i);			
					objUnit.objAttrib = (objRow.alUnits.get(0)).objAttrib;	// 추가된 줄도 첫 줄의 입력 형태를 따른다
					// Splits only at the last two semicolons, so a value holding ";" stays whole:
					// "a;b;2;0" gives ["a;b", "2", "0"].
					String arUnit[] = arItem[i].split(";(?=[^;]*(;[^;]*)?$)");
					
					objUnit.strValue = arUnit[0];
					objUnit.nFlagValue = TypeX.toInt(arUnit[1]);
					objUnit.nExpandValue = TypeX.toInt(arUnit[2]);							
				}
			}
		}
	}
	
	/**
	 * Search Data 저장(Save)
	 */
	private void saveSearchRowTemplate()
	{
		String strSave = getSaveTemplateString();

		// Filters are stored per model in "<model path>.properties" under the key SEARCH_FILTER.
		String strPath = m_strModelPath + ".properties";
		File objProp = new File(strPath);
		
		if( !objProp.exists() )
		{ 
			try {
				// If the file cannot be created, the method returns with no message and nothing is
				// saved.
				objProp.createNewFile();
			} catch (IOException e) {
				return;
			}
		}
		
		PropertyLib objProperty;
		try {			
			objProperty = new PropertyLib(objProp);			
			objProperty.updateEnc("SEARCH_FILTER", strSave, "iso-8859-1");
			objProperty.store(objProp);
			
			// The confirmation toast appears only after store succeeds; a failure only prints the
			// stack trace.
			Toast.makeText(m_objActivity, m_objContext.getText(R.string.msg_search_filter_dialog_2).toString(), 
					   Toast.LENGTH_SHORT).show();
		} catch (PropertyLibException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Search Data 열기(Open)
	 */
	protected void loadSearchRowTemplate()
	{
		String strPath = m_strModelPath + ".properties";
		File objProp = new File(strPath);
		
		if( !objProp.exists() )
		{ 
			// A missing file shows a message and leaves the rows unchanged.
			Toast.makeText(m_objActivity, m_objContext.getText(R.string.msg_search_filter_dialog_3).toString(), 
						   Toast.LENGTH_SHORT).show();
		}
		else
		{			
			String strResult = "";
			try {
				PropertyLib objProperty = new PropertyLib(objProp);
				strResult = objProperty.getString("SEARCH_FILTER");

			}
			catch (PropertyLibException e) {
				// On a read failure strResult stays empty, so nothing is restored.
				e.printStackTrace();
			}
			
			if( !StringLib.isEmpty(strResult) )
			{
				setSaveTemplateString(strResult);
			}
		}
	}
	
}
