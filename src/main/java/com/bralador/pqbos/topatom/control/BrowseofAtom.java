/*
 * Lays out and exports a multi-column browse list driven by a Browse atom's column atoms. The
 * header can switch between a single line and a wrapped, multi-row form. setAutoWrapHeaderControl
 * gives each column a header row and column index, then the single-line and multi-line methods
 * move the header items and cell views into the matching row layouts. The export methods read the
 * same column atoms and cell values into string arrays. getExcelFieldName stores the Browse atom
 * in m_pAtom, which getItemNames and getExcelData read, so it has to run first.
 */
package com.bralador.pqbos.topatom.control;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralador.pqandroid.R;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.Browse;
import com.bralador.pqbos.topatom.BrowseAtom;
import com.bralador.pqbos.topatom.BrowseAttrib;
import com.bralador.pqbos.topatom.Check;
import com.bralador.pqbos.topatom.Combo;
import com.bralador.pqbos.topatom.Radio;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.topapp.CVariantX;
import com.bralador.pqcore.topapp.carrayx.CObArray;
import com.bralador.pqcore.topapp.carrayx.CStringArray;

import java.util.ArrayList;

public class BrowseofAtom extends BrowseListView
{
	//멤버 변수들(Member variable)
	protected CObArray	m_oaBrowseAtom = null;	//열의 아톰들(Column atoms)
	/**
	 * Set by getExcelFieldName; getItemNames and getExcelData return false while it is still null.
	 */
	protected Browse	m_pAtom = null;				//Atom Class

	//생성자(Constructor)
	public BrowseofAtom(Context context)
	{
		super(context);
	}

	//랜드 외관값을 설정한다(Set land style values)
	@Override
	public void setLandStyle(Attrib objAttrib)
	{
		super.setLandStyle(objAttrib);
		BrowseAttrib objBrowseAttrib = (BrowseAttrib)objAttrib;
		// With multi-select on, a fresh empty list of selected row indexes replaces any earlier
		// one; otherwise the list is left as it was.
		m_bMultiSelect = objBrowseAttrib.getIsMultiSelect();
		if (m_bMultiSelect)
		{
			m_alSelectRow = new ArrayList<>();	//선택된 로우의 인덱스를 가지는 배열(Array of selected row indexes)
		}
	}

	//열 헤더를 자동넘김이 없는 한줄짜리로 출력하다
	public void setSingleLineAutoWrap(Atom objAtom)
	{
		// Puts every column back on header row 0 and hides header rows from 1 on. It then moves
		// each column's header item, and each data row's cell view, into the first header control
		// and the first row layout, which undoes setMultiLineAutoWrap.
		Rect rcAtom = GraphicLib.getScaleRect(objAtom.getRect());
		BrowseAttrib objAttrib = (BrowseAttrib)objAtom.getAttrib();
		setAutoWrapHeaderControl(objAttrib, rcAtom, false);//단일행으로 자동 줄바꿈 상태를 변경한다
		setVisibleColumnHeader(objAtom, false);

		int nDataRow = this.getDataRowCount();
		CObArray oaBrowse = objAttrib.getBrowseAtoms();
		LinearLayout firstHeaderControl = m_columnHeader.getFirstHeaderControl();
		for(int nIndex = 0; nIndex < oaBrowse.getCount(); nIndex++)
		{
			ColumnItemView columnItem = m_columnHeader.getColumnItem(nIndex);
			if(columnItem != null)
			{
				LinearLayout parentHeaderControl = (LinearLayout)columnItem.getParent();
				if(parentHeaderControl != firstHeaderControl)
				{
					parentHeaderControl.removeView(columnItem);
					firstHeaderControl.addView(columnItem);
				}
			}
			for(int nItem = 0; nItem < nDataRow; nItem++)
			{
				LinearLayout firstRow = getFirstTableRowLayout(nItem);
				TextView subItem = getListViewSubItem(nItem, nIndex);
				if(subItem != null)
				{
					LinearLayout parentRow = (LinearLayout)subItem.getParent();
					if(parentRow != firstRow)
					{
						parentRow.removeView(subItem);
						firstRow.addView(subItem);

						// A wrapped row left with no cells is hidden so it takes no space;
						// setMultiLineAutoWrap makes it visible again.
						if(parentRow.getChildCount() == 0)
							parentRow.setVisibility(View.GONE);
					}
				}
			}
		}
	}

	//열헤더 보이기 여부를 설정한다
	protected void setVisibleColumnHeader(Atom objAtom, boolean bVisible) //Set Whether Columns Header Appear 
	{
		// Header row 0 is never hidden; only rows from index 1 on follow bVisible. The atom's
		// control is then moved to its rect and the header layout is recomputed from the scaled
		// rect, so the new header height takes effect.
		int nRowCount = m_columnHeader.getHeaderViewCount();
		for(int nRow = 1; nRow < nRowCount; nRow++)
		{
			LinearLayout headerControl = m_columnHeader.getHeaderControl(nRow);
			if(bVisible)
			{
				headerControl.setVisibility(View.VISIBLE);
			}
			else
			{
				headerControl.setVisibility(View.GONE);
			}
		}
		objAtom.moveControl(this, objAtom.getRect());
		Rect rcAtom = GraphicLib.getScaleRect(objAtom.getRect());
		BrowseAttrib pAttrib = (BrowseAttrib)objAtom.getAttrib();
		resetLayoutColumnHeader(pAttrib, rcAtom);
	}

	//열 헤더를 자동넘김이 있는 여러행으로 출력하다
	public void setMultiLineAutoWrap(Atom objAtom)
	{
		// Runs the wrap pass first, so each column atom has its header row index before any view
		// is moved.
		Rect rcAtom = GraphicLib.getScaleRect(objAtom.getRect());
		BrowseAttrib objAttrib = (BrowseAttrib)objAtom.getAttrib();
		setAutoWrapHeaderControl(objAttrib, rcAtom, true);	//자동 줄바꿈 상태를 변경한다(Change Automatic group sign status)
		setVisibleColumnHeader(objAtom, true);

		int nDataRow = this.getDataRowCount();
		CObArray oaBrowse = objAttrib.getBrowseAtoms();
		LinearLayout firstHeaderControl = m_columnHeader.getFirstHeaderControl();	//컬럼헤더의 첫번째 컨트롤을 가져온다(Gets the first headers control)
		// All column header views are collected before any of them is moved, so the lookups by
		// column index see the layout as it stood before this pass.
		ArrayList<ColumnItemView> backArrayColumnItem = new ArrayList<ColumnItemView>();
		for(int nIndex = 0; nIndex < oaBrowse.getCount(); nIndex++)//이전 subitem
		{
			ColumnItemView columnItem = m_columnHeader.getColumnItem(nIndex);
			backArrayColumnItem.add(columnItem);
		}
		for(int nIndex = 0; nIndex < oaBrowse.getCount(); nIndex++)
		{
			BrowseAtom objBrowseAtom = (BrowseAtom)oaBrowse.getAt(nIndex);
			int nRowIndex = objBrowseAtom.getHeaderRowIndex();
			// Columns on row 0 are not moved; only columns placed on a later row go to that row's
			// header control.
			if(nRowIndex > 0)
			{
				ColumnItemView columnItem = backArrayColumnItem.get(nIndex);
				if(columnItem != null)
				{
				    LinearLayout parentHeaderControl = m_columnHeader.getHeaderControl(nRowIndex); 
				    if(columnItem.getParent() != parentHeaderControl)
				    {
				        ((LinearLayout)columnItem.getParent()).removeView(columnItem); 
				        parentHeaderControl.addView(columnItem); 
				    }
				}
			}
		}
		for(int nItem = 0; nItem < nDataRow; nItem++)
		{
			LinearLayout firstRow = getFirstTableRowLayout(nItem);				//첫번째 행열을 가져온다
			// As with the header, this row's cell views are taken before any move, so each index
			// still finds its own cell.
			ArrayList<TextView> backArraySubItem = new ArrayList<TextView>();			//아톰서브아이템을 보관한다
			for(int nIndex = 0; nIndex < oaBrowse.getCount(); nIndex++)//이전 subitem
			{
				TextView subItem = getListViewSubItem(nItem, nIndex);
				backArraySubItem.add(subItem);
			}
			for(int nIndex = 0; nIndex < oaBrowse.getCount(); nIndex++)//column 수만큼
			{
				BrowseAtom objBrowseAtom = (BrowseAtom)oaBrowse.getAt(nIndex);
				int nRowIndex = objBrowseAtom.getHeaderRowIndex();
				if(nRowIndex > 0)
				{
					LinearLayout parentRow = getTableRowLayout(nItem, nRowIndex);
					if(parentRow != firstRow)
					{
						TextView subItem = backArraySubItem.get(nIndex);
						if(subItem != null && subItem.getParent() != parentRow)
						{
							((LinearLayout)subItem.getParent()).removeView(subItem); 					//해당 행의 줄로 서브아이템을 옮긴다
							parentRow.addView(subItem);
						}
						// The target row is shown even when its cell was already in place, since
						// setSingleLineAutoWrap may have hidden it.
						parentRow.setVisibility(View.VISIBLE);			//다중행개수만큼 화면에 출력하게 한다
					}
				}
			}
		}
	}

	//열 헤더의 행 갯수와 각 열의 위치를 결정한다(Decide header row count and column positions)
	public void setAutoWrapHeaderControl(BrowseAttrib objAttrib, Rect rcAtom, boolean bAutoWrap) //자동 그룹을 결정하는 프로세서 호출
	{
		// Example with scale 1 and a rect 300 wide: widths 120, 120 and 100 give running sums 120,
		// 240, then 340, which overflows, so the third column starts row 1. The indices come out
		// (0,0), (0,1), (1,0) and the header gets 2 rows.
		int nRowIndex = 0;
		int nColIndex = 0;
		if(bAutoWrap)							//true값이 들어올때
		{
			int nHeaderWidth = 0;
			CObArray oaBrowse = objAttrib.getBrowseAtoms();
			for(int nIndex = 0; nIndex < oaBrowse.getCount(); nIndex++)
			{
				BrowseAtom browseAtom = (BrowseAtom)oaBrowse.getAt(nIndex);
				
				int nColumnWidth = browseAtom.getRealLen();
				nColumnWidth = (int)(nColumnWidth * GraphicLib.s_fScale);
				// Hidden columns keep an index but add no width, so they never cause a wrap.
				if(browseAtom.getDisplayOrHide() != 0)//보이기 상태가 아니면 너비를 0으로 한다
				{
					nColumnWidth = 0;
				}
				nHeaderWidth = nHeaderWidth + nColumnWidth;
				if(nHeaderWidth > rcAtom.width())//열 너비만큼 넘쳐남을 확인함
				{
					// The overflowing column opens the new row and its width becomes the running
					// total; a first column wider than the rect on its own is placed on row 1.
					nRowIndex++;
					nHeaderWidth = nColumnWidth;
					nColIndex = 0;
				}
				browseAtom.setHeaderRowIndex(nRowIndex, nColIndex);
				nColIndex++;
			}
		}
		else														//false값이 들어올때=자동화를 안함
		{
			CObArray oaBrowse = objAttrib.getBrowseAtoms();
			for(int nIndex = 0; nIndex < oaBrowse.getCount(); nIndex++)
			{
				BrowseAtom browseAtom = (BrowseAtom)oaBrowse.getAt(nIndex);
				// Without wrapping, every column stays on row 0 with its list position as its
				// column index, giving one header row.
				browseAtom.setHeaderRowIndex(nRowIndex, nIndex);
			}
		}
		setHeaderRowCount(nRowIndex + 1);
	}

	//Excel 데이터를 제목과 내용에 맞는 순서대로 설정(Set Excel data in accordance with the title and content in order)
	public boolean getExcelFieldName(CObArray poaExcelData, boolean bShowDataOrder, Browse pAtom)
	{
		if (poaExcelData == null)
		{
			return false;
		}
		// Stores the atom for the later getItemNames and getExcelData calls; true is returned even
		// when no header row could be added.
		m_pAtom = pAtom;
		CStringArray psaHeader = new CStringArray();
		if (getItemNames(psaHeader)) 
		{
			if (bShowDataOrder)
			{
				// With bShowDataOrder, a label from the app resources is put before the field
				// names as the first header cell.
				psaHeader.insertAt(0, getResources().getString(R.string.msg_browseofatom_1));
			}
			poaExcelData.add(psaHeader);
		}

		return true;
	}
			
	//제목을 설정한다(Set title)
	public boolean getItemNames(CStringArray psaHeader)
	{
        if (psaHeader == null)
        {
            return false;
        }

		// Returns true once the attribute exists, even with an empty field list, so the caller may
		// add an empty header.
		if (m_pAtom != null)
		{	
			BrowseAttrib pBrowseAttrib = (BrowseAttrib)m_pAtom.getAttrib(false);
			if (pBrowseAttrib != null)
			{
				if(pBrowseAttrib.getFieldList().length > 0)
				{
					String[] strFieldList = pBrowseAttrib.getFieldList() ;
					for (int nIndex = 0; nIndex < strFieldList.length; nIndex++)
					{
						String strLabel = strFieldList[nIndex];
						psaHeader.add(strLabel);
					}
				}
				return true;
			}
		}
			
		return false;
	}
			
	//폼불러오기할 때, 제목과 내용에 맞는 순서대로 설정한다(When form load, according to the title and contents, set sequence)
	public boolean getLoadItemList(CObArray psaHeader,int rowIndex,Browse pAtom,String strRefVarAtom,Atom objAtom)
	{
        if (psaHeader == null)
        {
            return false;
        }

        Browse mPatom = pAtom;
        
        // Row -1 means the value comes from a form control and the field name from strRefVarAtom;
        // otherwise both come from the given browse row and the atom's reference property.
        String mTargetFlid;
        if(rowIndex == -1)
	    	 mTargetFlid = strRefVarAtom;
        else
        	mTargetFlid = mPatom.getAttrib().getRefProperVar();
        
        // Keeps the text between the first dot and the search marker, e.g. "T.CODE@연결검색" gives
        // "CODE". The string must contain the marker after the dot: with no marker, indexOf
        // returns -1 and substring throws.
        mTargetFlid = mTargetFlid.substring(mTargetFlid.indexOf(".")+1, 
        		mTargetFlid.indexOf("@연결검색"));
        
		if (mPatom != null)
		{
			BrowseAttrib pBrowseAttrib = (BrowseAttrib)mPatom.getAttrib(false);
			if (pBrowseAttrib != null)
			{
				ArrayList<BrowseAtom> objBrowseAtom = pBrowseAttrib.getLoadFieldList();
				if(objBrowseAtom.size() > 0)
				{
					for (BrowseAtom i : objBrowseAtom)
					{
						CStringArray objDataArray = new CStringArray();
						CVariantX objData = null;
						if(rowIndex != -1)
							objData = mPatom.getCellVaraint(rowIndex, getAbsoluteColumnIndex(pBrowseAttrib, i));
						i.getField();
						// Only load fields whose name equals the target field produce an entry;
						// each match adds a one-element array holding the value as formatted by
						// the atom for the field's type.
						if(mTargetFlid.equals(i.getField()))
						{
							String objString = null;
							if(rowIndex == -1)
							{
								// Combo, Radio and Check give their display or stored value; any
								// other control leaves the value null before formatting.
								if(objAtom instanceof Combo)
								{
									Combo cAtom = (Combo) objAtom;
									objString = cAtom.getDisplayValue();
								}
								else if(objAtom instanceof Radio)
								{
									Radio rAtom = (Radio) objAtom;
									objString = rAtom.getDisplay();
								}
								else if(objAtom instanceof Check)
								{
									Check cAtom = (Check) objAtom;
									objString = cAtom.getValue();
								}
							}
							else if(objData != null)
								objString = objData.toStringX();
							
							String objWhere = pAtom.setDateTypeFormat(i.getType(), i.getField(),objString);
							objDataArray.add(objWhere);
							psaHeader.add(objDataArray);
						}
					}
					// False only when psaHeader is still empty, which counts anything the caller
					// put in it before the call; an empty load-field list returns true.
					if(psaHeader.size() == 0) return false;
					
				}
				return true;
			}
		}
			
		return false;
	}
	
	//열 아톰의 전체 열 위치를 구한다(Get absolute column position of a column atom)
	private static int getAbsoluteColumnIndex(BrowseAttrib pBrowseAttrib, BrowseAtom objBrowseAtom)
	{
		// Matches by identity, so an equal but different atom object is not found and the column's
		// stored header column index is used instead.
		CObArray oaBrowse = pBrowseAttrib.getBrowseAtoms();
		for(int nIndex = 0; nIndex < oaBrowse.getCount(); nIndex++)
		{
			if(oaBrowse.getAt(nIndex) == objBrowseAtom)
				return nIndex;
		}
		return objBrowseAtom.getHeaderColIndex();
	}

	//Excel 데이터를 내용에 맞는 순서대로 설정(Set Excel data in accordance with the contents order)
	public boolean getExcelData(CObArray poaExcelData, int nHaveRows, int nGetRows, boolean bShowDataOrder)
	{
		if (poaExcelData == null)
		{
			return false;
		}
		
		if (m_pAtom != null)
		{	
			BrowseAttrib pBrowseAttrib = (BrowseAttrib)m_pAtom.getAttrib(false);
			if (pBrowseAttrib != null)
			{
				m_oaBrowseAtom = pBrowseAttrib.getBrowseAtoms();
				
				// Builds one string array per cursor row, with one entry per column atom, each
				// read by column position.
				for (int iRow=0; iRow < m_pAtom.getAllCursorRow(); iRow++)
				{
					CVariantX objData = null;
					String strValue = "";
					CStringArray saExcelData = new CStringArray();

					if (poaExcelData == null ||  saExcelData == null)
					{
				       return false;
					}

					for (int iCol=0; iCol < m_oaBrowseAtom.getSize(); iCol++)
					{
						objData = m_pAtom.getCellVaraint(iRow, iCol);
						// A null cell adds no entry, so later values in that row move one place
						// left.
						if (objData != null) 
						{
							strValue = objData.toStringX();
							
							if (!StringLib.isEmpty(strValue))
							{
								// A value containing a comma is wrapped in double quotes, e.g.
								// 1,200 becomes "1,200", as comma-separated text requires.
								if (strValue.contains(","))
								{
									strValue = "\""+strValue+"\"";
								}
							}
							
							saExcelData.add(strValue);
						}
					}

					poaExcelData.add(saExcelData);
				}
				return true;
			}
		}
		
		return false;
	}
}
