/*
 * Builds and fills an Android data grid from a DBGridExAttrib description. setLandStyle caches the
 * column definitions, combo lists and font. createFixedGridCell then lays out the frozen header
 * rows and columns, merges header cells and pads the body so it starts past them. Rows are added
 * with per-column display and number formatting, and values in the leading m_nFixedCol columns are
 * mirrored into fixed-column cells while the body copies are hidden. Page indexes count header
 * rows, so addRowData and deleteRow subtract m_nFixedRow, and getRowValue strips formatting before
 * returning values.
 */
package com.bralador.pqbos.topatom.control;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.BrowseAtom;
import com.bralador.pqbos.topatom.DBGridExAttrib;
import com.bralador.pqbos.topatom.control.grid.GridCell;
import com.bralador.pqbos.topatom.control.grid.GridControl;
import com.bralador.pqbos.topatom.control.grid.GridDateCell;
import com.bralador.pqbos.topatom.control.grid.GridFixedCell;
import com.bralador.pqbos.topatom.control.grid.GridTableRow;
import com.bralador.pqcore.library.ExpressionFormatter;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.library.lightGdi.Color;
import com.bralador.pqcore.topapp.carrayx.CObArray;
import com.bralador.pqcore.topapp.carrayx.CStringArray;
import com.bralador.pqcore.topapp.cmapx.CMapStringToString;
import com.bralador.pqcore.topapp.gdi.ObjectFont;

import java.util.ArrayList;

public class DBGridExofAtom extends GridControl
{
	protected DBGridExAttrib			m_GridAttrib;
	protected CObArray					m_oaBrowseAtom; //objects of BrowseAtom
	/**
	 * Maps a column's browse variable to its combo options, held as one string split by CR LF;
	 * addRow reads it for kind 3 cells.
	 */
	protected CMapStringToString 		m_mapComboItems;
	protected CObArray					m_oaDateAttrib;
	/**
	 * Handed to every date cell (kind 1) that addRow creates, so setActivity should run before
	 * rows are added.
	 */
	protected Context					m_objActivity;

	/**
	 * Rows removed by deleteRow whose flag is 0 or 2; nothing in this class clears it.
	 */
	protected ArrayList<GridTableRow>	m_alDeleteRow = new ArrayList<GridTableRow>();
	
	public DBGridExofAtom(Context context)
	{
		super(context);
	}
	
	/**
	 * Returns cell nIndex of the first fixed header row, which is the first child of the fixed row
	 * container.
	 */
	public GridFixedCell getFixedHeaderCell (int nIndex)
	{
		View	objView = ((ViewGroup)getFixedRowContainer().getChildAt(0)).getChildAt(nIndex);
		GridFixedCell objCell=(GridFixedCell)objView;
		return objCell;
	
	}
	
	/**
	 * Caches the attrib's columns, date items, combo map and font, and paints the fixed rows, the
	 * fixed columns and the corner cell's parent with the fixed background colour. addRow,
	 * setPaddingTableGrid and setMergedFixedGridCell read these cached fields, so this must run
	 * first.
	 */
	public void setLandStyle(Attrib objAttrib) {
		m_GridAttrib = (DBGridExAttrib) objAttrib;
		//Set browse atoms
		m_oaBrowseAtom = m_GridAttrib.getBrowseAtoms();
		//Get Date List
		m_oaDateAttrib = m_GridAttrib.getDateItems();
		//Get combo list
		m_mapComboItems = m_GridAttrib.getComboItems();
		// set cell's font.
		int		nFontKey = m_GridAttrib.getFontKey();
		m_objFont = m_GridAttrib.getFont(nFontKey);
		
		// set the color of the fixed rows
		int nFixedRow = m_GridAttrib.getFixedRow();
		int nFixedCol = m_GridAttrib.getFixedCol();
		setFixedGridCell(nFixedRow, nFixedCol);
		
		LinearLayout row = getFixedRowContainer();
		row.setBackgroundColor(m_GridAttrib.getFixedBackColor().getRGB());
		// set the color of the fixed colums
		LinearLayout columns = getFixedColContainer();
		columns.setBackgroundColor(m_GridAttrib.getFixedBackColor().getRGB());

		// set the color of the corner cell
		GridFixedCell	objCell = getFixedCell();
		FrameLayout		objParent = (FrameLayout)objCell.getParent();

		objParent.setBackgroundColor(m_GridAttrib.getFixedBackColor().getRGB());
	}
	
	public void setActivity(Context objActivity) {
		m_objActivity = objActivity;
	}

	/**
	 * Scales the column width by GraphicLib.s_fScale, e.g. 100 at scale 1.5 gives 150. Hidden
	 * columns (getDisplayOrHide() nonzero) and parent columns get width 0 and GONE instead, yet
	 * the scaled width is still returned and callers size their layout rects from it.
	 */
	protected int setCellWidth(BrowseAtom browseAtom, TextView textView) {
		int nCellWidth = browseAtom.getColumnWidth();
		nCellWidth = (int) (nCellWidth * GraphicLib.s_fScale);
		if(browseAtom.getDisplayOrHide() != 0 || browseAtom.isParent()) {
			textView.setWidth(0);
			textView.setVisibility(View.GONE);
		}
		else
			textView.setWidth(nCellWidth);
		return nCellWidth;
	}

	/**
	 * Adds header cells column by column, one per BrowseAtom in each fixed row, then blank corner
	 * cells sized from the first nFixedCol atoms. The closing helpers read fields cached by
	 * setLandStyle and re-apply the cached font.
	 */
	public void createFixedGridCell(DBGridExAttrib objAttrib)
	{
		int nFontKey = objAttrib.getFontKey();

		ObjectFont objStyle = objAttrib.getFont(nFontKey);

		int			nFixedRow = objAttrib.getFixedRow();
		int			nFixedCol = objAttrib.getFixedCol();
		CObArray	oaBrowseAtom = objAttrib.getBrowseAtoms();

		int		nCol;
		for (nCol = 0; nCol < oaBrowseAtom.size(); nCol++) 
		{
			for (int nRow=0;nRow < nFixedRow;nRow++)
			{
				GridCell	objCell = addFixedRowCell(nRow);
				BrowseAtom	objAtom = (BrowseAtom)oaBrowseAtom.get(nCol);
				// Only the last fixed row gets the column label, e.g. with two fixed rows, row 0
				// stays empty unless merge info later writes header text there.
				if (nRow == nFixedRow-1)
					objCell.setValue(objAtom.getColumLabel());

				GraphicLib.setFontStyle((TextView)objCell, objStyle);
				
				//set alignment
				GraphicLib.setViewAlign((TextView)objCell, objAtom.getAlignType());

				setCellWidth(objAtom, (TextView)objCell);
				setCellHeight((TextView)objCell);
			}
		}
		
		for (int nRow=0;nRow < nFixedRow;nRow++)
		{
			for (nCol = 0; nCol < nFixedCol; nCol++)
			{
				GridCell	objCell = addFixedColCell(nCol);
				objCell.setValue(" ");
				GraphicLib.setFontStyle((TextView)objCell, objStyle);

				BrowseAtom	objAtom = (BrowseAtom)oaBrowseAtom.get(nCol);
				setCellWidth(objAtom, (TextView)objCell);
				setCellHeight((TextView)objCell);
			}
		}

		setStyleFixedGridCell();
		setMergedFixedGridCell();
		setPaddingTableGrid();
	}
	
	/**
	 * Re-applies the cached font, column width and height to every body cell, skipping positions
	 * where getCell returns null, then restyles the fixed corner and recomputes the padding.
	 */
	public void resetLayout(DBGridExAttrib objDBGridAttrib)
	{
		CObArray	oaBrowseAtom = objDBGridAttrib.getBrowseAtoms();
		int nRow = getRowSize();
		int nCol = getColumnCount();
		for(int i = 0; i < nRow; i++) {
			for(int j = 0; j < nCol; j++) {
				BrowseAtom	objAtom = (BrowseAtom)oaBrowseAtom.get(j);
				GridCell	objCell = getCell(i, j);
				if (objCell == null)
					continue;
								
				GraphicLib.setFontStyle((TextView)objCell, m_objFont);
								
				setCellWidth(objAtom, (TextView)objCell);
				setCellHeight((TextView)objCell);
			}
		}
		
		setStyleFixedGridCell();

		setPaddingTableGrid();
	}

	/**
	 * Covers only the m_nFixedRow by m_nFixedCol corner: cell nCol of fixed row nRow and cell nRow
	 * of fixed column nCol each get the cached font and row height.
	 */
	public void setStyleFixedGridCell()
	{
		for (int nRow=0;nRow < m_nFixedRow;nRow++)
		{
			for (int nCol = 0; nCol < m_nFixedCol; nCol++) {
				
				LinearLayout row = getFixedRow(nRow);
				GridCell objCell = (GridCell)row.getChildAt(nCol);
				GraphicLib.setFontStyle((TextView)objCell, m_objFont);
				setCellHeight((TextView)objCell);
				
				LinearLayout column = getFixedColumn(nCol);
				objCell = (GridCell)column.getChildAt(nRow);
				GraphicLib.setFontStyle((TextView)objCell, m_objFont);
				setCellHeight((TextView)objCell);
			}
		}	
	}

	/**
	 * Offsets the body past the fixed area. Left is the sum of the scaled widths of the first
	 * m_nFixedCol columns, top is one row height per fixed row, and the corner cell is sized to
	 * the same box.
	 */
	public void setPaddingTableGrid()
	{
		int nLeft = 0, nTop = 0;
		int nWidth = 0;
		int nCellHeight = 0;
		for(int nCol = 0; nCol < m_nFixedCol; nCol++) {
			BrowseAtom	objAtom = (BrowseAtom)m_oaBrowseAtom.get(nCol);
			// Widths come straight from the atoms, so a hidden fixed column still adds to the left
			// offset.
			nWidth = objAtom.getColumnWidth();
			nWidth = (int) (nWidth * GraphicLib.s_fScale);
			nLeft += nWidth;
		}
		
		// Row height is 27 scaled, floored at 20: at scale 0.5 it is 13, raised to 20, so two
		// fixed rows give a top of 40.
		nCellHeight = (int) (27.0F * GraphicLib.s_fScale);
		if(nCellHeight < 20)
			nCellHeight = 20;
		nTop = nCellHeight * m_nFixedRow;
		
		FrameLayout objLayout = getTableGridContainer();
		objLayout.setPadding(nLeft, nTop, 0, 0);

		GridFixedCell	objFixCell = getFixedCell();
		objFixCell.setWidth(nLeft);
		objFixCell.setHeight(nTop);
	}

	public boolean addRowData(int nPage, CStringArray arRow)
	{
		boolean	bAdd = false ;
		// nPage counts fixed header rows too, so subtracting m_nFixedRow gives the body row index.
		// Example: page 3 with 1 fixed row gives body index 2.
		int nEditRow = nPage - m_nFixedRow;
		TableLayout	objTable = getTableGridLayout();
		// The row is appended only when the body index is at or past the current body row count;
		// otherwise no row is created and false is returned.
		if (nEditRow >= objTable.getChildCount())
		{
			// Appended rows use black text, position -1 (end of table) and flag 0.
			int nColor = (new Color(0, 0, 0)).getRGB() ;
			addRow (arRow, nColor, -1, 0);
			bAdd = true ;
		}
		return bAdd;
	}
	
	/**
	 * Inserts a GridTableRow tagged with nFlag at nRow, or at the end when nRow is negative, then
	 * builds one cell per value. Value nCol uses BrowseAtom nCol, so alValues may not be longer
	 * than the column list.
	 */
	public void addRow(ArrayList<String> alValues, int nCondColor, int nRow, int nFlag) {
		TableLayout table = getTableGridLayout();
		GridTableRow gridRow = new GridTableRow(getContext(), nFlag);
		if(nRow < 0)
			table.addView(gridRow);
		else
			table.addView(gridRow, nRow);
		
		int nCount = alValues.size();
		for(int nCol = 0; nCol < nCount; nCol++) {
			BrowseAtom objAtom = (BrowseAtom)m_oaBrowseAtom.get(nCol);

			String strValue = "";

			// A null value shows as an empty cell.
			if (alValues.get(nCol) != null )
				strValue = alValues.get(nCol).toString();

			if(objAtom != null) {
				String strDisplay = objAtom.getDisplay();
				strValue = ExpressionFormatter.userDisplay(strDisplay, strValue);
				String strFieldType = objAtom.getType();
				
				// Numeric types, matched ignoring case, also get period and comma formatting from
				// the atom's period setting, applied after the display pattern.
				if (strFieldType.equalsIgnoreCase("int") || strFieldType.equalsIgnoreCase("float") || strFieldType.equalsIgnoreCase("double"))
				{
					int nPeriod = objAtom.getPeriod();
					strValue = ExpressionFormatter.periodAndComma(nPeriod, true,strValue);
				}
			}
			
			int nKind = objAtom.getColumnKind();
			GridCell objCell = createGridCell(nKind, objAtom);
			
			gridRow.addView((View)objCell);
			
			// kind 1: date cell
			if(1 == nKind){
				((GridDateCell)objCell).setActivity(m_objActivity);
			}
			
			objCell.setValue(strValue);
			
			// A frozen column's value is shown by a GridFixedCell added to that fixed column, and
			// the body cell is hidden so the value appears only once.
			if(nCol < m_nFixedCol) {
				LinearLayout col =  getFixedColumn(nCol);
				GridFixedCell objFixCell = new GridFixedCell(getContext(), m_eventGrid, false);
				// Flag 1 inserts the mirror at nRow + 1, the same offset deleteRow removes at;
				// other flags append it.
				if(nFlag == 1)
					col.addView(objFixCell, nRow + 1);
				else
					col.addView(objFixCell);
				objFixCell.setValue(strValue);
				objCell.setCellVisibility(View.GONE);
				
				GraphicLib.setFontStyle(objFixCell, m_objFont);
				objFixCell.setTextColor(nCondColor);
				
				int nFixedWidth = setCellWidth(objAtom, objFixCell);
				int nFixedHeight = setCellHeight(objFixCell);

				objFixCell.resetLayout(new Rect(0, 0, nFixedWidth, nFixedHeight));
			}
			
			// kind 3: combo cell
			if(nKind != 3) {
				GraphicLib.setFontStyle((TextView)objCell, m_objFont);	
				
				((TextView)objCell).setTextColor(nCondColor);

				int nWidth = setCellWidth(objAtom, (TextView)objCell);
				int nHeight = setCellHeight((TextView)objCell);

				objCell.resetLayout(new Rect(0, 0, nWidth, nHeight));
			}
			else {
				// Combo options come from m_mapComboItems under the atom's browse variable, one
				// per CR LF line. The value is set again once the list is installed, and font,
				// colour and size are not applied to these cells here.
				String strKey = objAtom.getBrowseVar();
				String strMemory = m_mapComboItems.lookup(strKey);
				String[] arMemoryData = strMemory.split("\r\n");
				
				objCell.setOptionList(arMemoryData, strKey);
				objCell.setValue(strValue);
			}
		}		
	}
	

	/**
	 * Counts only rows in the body table; the header rows sit in the separate fixed row container.
	 */
	public int getRowSize()
	{
		TableLayout gridLayout = getTableGridLayout();
		return gridLayout.getChildCount();
	}
	
	/**
	 * Returns null for an index at or past the body row count.
	 */
	public GridTableRow getGridRow(int nRow) {
		TableLayout gridLayout = getTableGridLayout();
		return (nRow < gridLayout.getChildCount()) ? (GridTableRow)gridLayout.getChildAt(nRow) : null;
	}
	
	/**
	 * Maps the page to a body row like addRowData, e.g. page 3 with 1 fixed row removes body row
	 * 2. Rows flagged 0 or 2 are kept in m_alDeleteRow before removal, and other flags leave no
	 * record. Returns false, changing nothing, when the index is past the last row.
	 */
	public boolean deleteRow(int nPage) 
	{
		boolean	bDelete = false ;
		int	nRow = nPage - m_nFixedRow;
		TableLayout objLayout = getTableGridLayout();
		if(nRow < objLayout.getChildCount()) {
			GridTableRow objRow = (GridTableRow)objLayout.getChildAt(nRow);
			if (objRow.getFlag() == 0
			|| 2 == objRow.getFlag())
				m_alDeleteRow.add(objRow);
			objLayout.removeViewAt(nRow);
			
			// The fixed column mirror sits at nRow + 1 for the reason given in addRow; every fixed
			// column holds one.
			for (int nCol = 0; nCol < m_nFixedCol; nCol++)
				getFixedColumn(nCol).removeViewAt(nRow + 1);
			bDelete = true ;
		}
		return bDelete ;
	}
	
	/**
	 * Returns the live list, so caller changes show up in later calls.
	 */
	public ArrayList<GridTableRow> getDeleteRows()
	{
		return m_alDeleteRow;
	}
	
	/**
	 * Rewrites the array in place and returns it, covering only indexes present in both the array
	 * and the column list. Numeric columns lose their commas, and string columns with a display
	 * pattern go through reverseUserDisplay. Type names are compared case-sensitively here.
	 */
	private String[] checkReturnValue(String[] arRowValue)
	{
		int nCount = m_oaBrowseAtom.size();
		for (int i = 0; i < arRowValue.length && i < nCount; i++) {
			String strValue = arRowValue[i];
			BrowseAtom objAtom = (BrowseAtom)m_oaBrowseAtom.get(i);
			String strType = objAtom.getType();
			if("int".equals(strType) || "float".equals(strType) || "double".equals(strType))
			{
				strValue = StringLib.removeComma(strValue);
				arRowValue[i] = strValue;
			}
			else if("string".equals(strType))
			{
				String strColDisplay = objAtom.getDisplay();
				if(strColDisplay != null && strColDisplay.length() > 0) {
					strValue = ExpressionFormatter.reverseUserDisplay(strColDisplay, strValue);
					arRowValue[i] = strValue;
				}
			}
		}
		return arRowValue;
	}
	
	/**
	 * Reads the page's cell text via getRowData and undoes formatting addRow applied before
	 * returning it.
	 */
	public String[] getRowValue(int nPage)
	{
		return checkReturnValue(getRowData(nPage));
	}

	/**
	 * Parses each column's user type for merge info into its fixed header cells, then handles the
	 * cells marked as merge starts.
	 */
	protected void setMergedFixedGridCell() {
		BrowseAtom	objAtom;
		int			nCount = m_oaBrowseAtom.size();

		for (int nCol = 0; nCol < nCount; nCol++) {
			objAtom = (BrowseAtom)m_oaBrowseAtom.get(nCol);

			String strInfo = objAtom.getUserType();
			setInfoOfMergedCells(m_nFixedRow, nCol, strInfo);
		}

		createMergedFixedGridCell();
	}

	/**
	 * For each fixed header cell flagged as a merge start, passes its own position as (column,
	 * row) and its stored end position to getCellRect.
	 */
	protected void createMergedFixedGridCell() {
		int nColCount = getColumnCount();
		GridFixedCell	objFixCell;
	
		for (int nRow = 0; nRow < m_nFixedRow; nRow++) {
			for (int nCol = 0; nCol < nColCount; nCol++) {
				objFixCell = (GridFixedCell)getCell(nRow, nCol);
				if (objFixCell.getStartMerged()) {
					Point ptStart = new Point(nCol, nRow);
					Point ptEnd = objFixCell.getMergePosition();
				
					getCellRect(ptStart, ptEnd);
				}
			}
		}
	}

	/**
	 * Reads the text after MergedCell@ as one segment per fixed row, each ending in $?. Without
	 * that key nothing changes. E.g. T:Sales_SM_:T_SP_:2,1$?F:Q1$? over two rows gives row 0
	 * merged, header Sales, start, end (2,1), and row 1 unmerged, header Q1, no start, end
	 * (-1,-1).
	 */
	protected void setInfoOfMergedCells(int nFixedRow, int nColumn, String strInfo) {
		String	strKey = "MergedCell@";
		GridFixedCell	objFixCell;
	
		int nLength = strKey.length();
		int index = strInfo.indexOf(strKey);
		if (-1 < index) {
			String strMergedInfo = strInfo.substring(index + nLength);
		
			for (int nRow = 0; nRow < nFixedRow; nRow++) {
				objFixCell = (GridFixedCell)getCell(nRow, nColumn);
			
				// Once the segments run out, the remaining rows are marked neither merged nor a
				// merge start.
				if (0 == strMergedInfo.length()) {
					objFixCell.setMerged(false);
					objFixCell.setStartMerged(false);
				} else {
					boolean	bMerged = strMergedInfo.substring(0, 2).equals("T:");
					objFixCell.setMerged(bMerged);
				
					strMergedInfo = strMergedInfo.substring(2);
					strKey = "_SM_:";
					nLength = strKey.length();
					index = strMergedInfo.indexOf(strKey);
					if (-1 < index) {
						String strHeader = strMergedInfo.substring(0, index);
						objFixCell.setValue(strHeader);
					
						strMergedInfo = strMergedInfo.substring(index + nLength);
						boolean bStartMerged = strMergedInfo.substring(0, 1).equals("T");
						objFixCell.setStartMerged(bStartMerged);
					
						strKey = "_SP_:";
						nLength = strKey.length();
						index = strMergedInfo.indexOf(strKey);
						if (-1 < index) {
							strMergedInfo = strMergedInfo.substring(index + nLength);
							String strPosition = strMergedInfo.substring(0, strMergedInfo.indexOf("$?"));
							// A position that fails to parse as two numbers falls back to (-1,
							// -1).
							try {
								String[] arPosition = strPosition.split(","); 
								int nCol = TypeX.toInt(arPosition[0]);
								int nMergeRow = TypeX.toInt(arPosition[1]);
								objFixCell.setMergePosition(new Point(nCol, nMergeRow));
							}catch(Exception e) {
								objFixCell.setMergePosition(new Point(-1, -1));
							}
						}
					} else {
						strKey = "$?";
						index = strMergedInfo.indexOf(strKey);
						String strHeader = strMergedInfo.substring(0, index);
						objFixCell.setValue(strHeader);
						objFixCell.setStartMerged(false);
						objFixCell.setMergePosition(new Point(-1, -1));
					}
				
					// Moves past this segment's $? so the next fixed row reads its own segment.
					strMergedInfo = strMergedInfo.substring(strMergedInfo.indexOf("$?") + 2);
				}
			}
		}
	
	}
}
