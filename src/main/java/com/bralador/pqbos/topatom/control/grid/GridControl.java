/*
 * A grid view built on FrameLayout that splits its cells into three areas: header rows inside a
 * horizontal scroll view, fixed columns inside a vertical scroll view, and body rows in a
 * TableLayout inside a GridScrollView. The constructor inflates the layout, moves the header
 * containers into their scroll views and installs one scroll listener that keeps all three views
 * at matching offsets. getCell turns a (row, column) pair into a cell in one of the three areas
 * using m_nFixedRow and m_nFixedCol, and the value, row and column methods all go through it. Row
 * paging relies on m_GridCellHeight, recorded by setCellHeight, and on the height in the grid's
 * RelativeLayout params.
 */
package com.bralador.pqbos.topatom.control.grid;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.bralador.pqandroid.R;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.model.ScrollEvent;
import com.bralador.pqbos.model.ScrollEventListener;
import com.bralador.pqbos.model.dialog.MessageDialog;
import com.bralador.pqbos.model.event.GridEventListener;
import com.bralador.pqbos.phone.IntentManager;
import com.bralador.pqbos.topatom.BrowseAtom;
import com.bralador.pqbos.topatom.utils.LayoutUtils;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.library.lightGdi.Color;
import com.bralador.pqcore.topapp.carrayx.CStringArray;
import com.bralador.pqcore.topapp.gdi.ObjectFont;

public class GridControl  extends FrameLayout
{
	/**
	 * Root of the inflated layout; every container lookup by id goes through it, so
	 * createGridControl has to run before any other create method.
	 */
	protected View 					m_viewGrid;
	protected GridEventListener		m_eventGrid;
	protected ScrollEventListener	m_eventScroll;
	protected TableLayout 			m_tableLayout;
	protected GridFixedCell 		m_fixedCell;
	protected GridScrollView		m_viewScroll;
	protected GridVertScrollView	m_fixedColScroll;
	protected GridHorzScrollView	m_fixedRowScroll;
	/**
	 * Only assigned by createGridStatus, and setStatusBarValue writes into it.
	 */
	protected GridStatusBarView  	m_statusBarView;    //gridcontrol viewDummy  추
	/**
	 * Header row and fixed column counts from setFixedGridCell; table row and child indexes are
	 * offset by these values.
	 */
	protected int					m_nFixedRow;
	protected int					m_nFixedCol;
	/**
	 * Last height applied by setCellHeight; it stays 0 until a cell has been sized, and
	 * goRoWScroll divides by it.
	 */
	protected int 					m_GridCellHeight;
	protected int 					m_GridHeight;
	protected ObjectFont	m_objFont;
	private IntentManager m_objIntentMan;
	
	public GridControl(Context context) 
	{
		super(context);
	
		// The order matters: the scroll views have to exist before setScrollEventListner registers
		// the listener on them, and createScrollView needs the inflated layout.
		createGridControl(context);
		
		createFixedScroll(context);
		createFixedCell(context);
		createScrollView(context);
		setScrollEventListner();
		
		// phone OpeningApp
		m_objIntentMan = new IntentManager((Activity)MessageDialog.s_objModelContext);
	}
	
	
	/**
	 * Needs this control to be attached to a parent ViewGroup and to have RelativeLayout params
	 * with a pixel height. The bar goes just below the grid: leftMargin 10, topMargin 40 and
	 * height 300 put it at (10, 340).
	 */
	public void createGridStatus(Context context)
	{
		
			//view 얻기
			
			RelativeLayout.LayoutParams objMyParam = (RelativeLayout.LayoutParams)getLayoutParams();
			int nX = objMyParam.leftMargin;
			int nY = objMyParam.topMargin + objMyParam.height;
			
			m_statusBarView = new GridStatusBarView(context, m_eventGrid);    //gridcontrol viewDummy  추
			RelativeLayout.LayoutParams objDummyParam = new RelativeLayout.LayoutParams(new MarginLayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
																						RelativeLayout.LayoutParams.WRAP_CONTENT));
			objDummyParam.setMargins(nX, nY,0, 0);
			m_statusBarView.setLayoutParams(objDummyParam);
			
			((ViewGroup)getParent()).addView(m_statusBarView);
		
	}
	
	
	/**
	 * Cells take m_eventGrid when they are created, so cells made before this call keep the
	 * earlier value.
	 */
	public void setGridEventListener(GridEventListener eventBrowseListener)
	{
		m_eventGrid = eventBrowseListener;
		m_viewScroll.setGridEventListener(eventBrowseListener);
	}
	
	protected void createGridControl(Context context)
	{
		
		LayoutInflater objInflater = LayoutInflater.from(context);
		// Because the root is null, the layout_ attributes on the XML root are not applied. The
		// inflated tree becomes this FrameLayout's child.
		m_viewGrid = objInflater.inflate(R.layout.tablegrid_entry, null);
		addView(m_viewGrid);
	}
	
	protected void createScrollView(Context context)
	{
		m_viewScroll = new GridScrollView(context);		
		m_tableLayout = new TableLayout(context);
		m_viewScroll.addMainLayout(m_tableLayout);
		FrameLayout frameLayout = getFrameLayoutView();
		// Clears whatever the inflated layout put in this container, so the body scroll view is
		// its only child.
		frameLayout.removeAllViews();
		frameLayout.addView(m_viewScroll);
	}
	
	public void createFixedCell(Context context)
	{
		FrameLayout layout = new FrameLayout(context);
		LayoutUtils.Layout.WidthWrap_HeightWrap.applyViewGroupParams(layout);
		// Corner cell sitting above the fixed column and left of the header rows. It gets
		// m_eventGrid as it is at construction time.
		m_fixedCell = new GridFixedCell(context, m_eventGrid, false);
		
		m_fixedCell.setWidth(10);
		m_fixedCell.setHeight(10);
		layout.addView(m_fixedCell);
		FrameLayout mainLayout = getFrameLayoutMain();
		mainLayout.addView(layout);
	}
	
	protected void createFixedScroll(Context context)
	{
		m_fixedRowScroll = new GridHorzScrollView(context);
		m_fixedColScroll = new GridVertScrollView(context);
		
		FrameLayout.LayoutParams topParams = new FrameLayout.LayoutParams(
														ViewGroup.LayoutParams.WRAP_CONTENT, 
														ViewGroup.LayoutParams.WRAP_CONTENT, 
														Gravity.TOP);
		FrameLayout.LayoutParams leftParams = new FrameLayout.LayoutParams(
														ViewGroup.LayoutParams.WRAP_CONTENT, 
														ViewGroup.LayoutParams.WRAP_CONTENT, 
														Gravity.LEFT);
		
		FrameLayout layout = getFrameLayoutMain();
		// TOP and LEFT gravity pin the header strip to the top edge and the fixed column strip to
		// the left edge of the main frame.
		layout.addView(m_fixedRowScroll, topParams);
		layout.addView(m_fixedColScroll, leftParams);

		LinearLayout rowLayout = getFixedRowContainer();
		LinearLayout colLayout = getFixedColContainer();
		
		((ViewGroup)rowLayout.getParent()).removeView(rowLayout);
		((ViewGroup)colLayout.getParent()).removeView(colLayout);

		m_fixedRowScroll.addView(rowLayout);
		m_fixedColScroll.addView(colLayout);
	}
	
	protected void setScrollEventListner()
	{
		// One listener is shared by the body and both header scroll views, so a scroll in any one
		// of them repositions the others.
		m_eventScroll = new ScrollEventListener()
		{
			@Override
			public void scrollEventOccured(ScrollEvent event) 
			{
				switch (event.getEventType())
				{
					// main view scrolled: follow with the fixed headers
					case 1:
					case 2:
					{
						Point ptScroll = m_viewScroll.getScrollPos();
						HorizontalScrollView horzScrollView = getFixedRowScroll(); 
						horzScrollView.scrollTo(ptScroll.x, 0);
						
						ScrollView vertScrollView = getFixedColumnScroll();
						vertScrollView.scrollTo(0, ptScroll.y);
						break;
					}
					// fixed headers scrolled: follow with the main view
					case 3:
					case 4:
					{
						HorizontalScrollView horzScrollView = getFixedRowScroll(); 
						ScrollView vertScrollView = getFixedColumnScroll();
						// The horizontal offset comes from the header row strip and the vertical
						// offset from the fixed column strip, and both go to the body view
						// together.
						int nPosX = horzScrollView.getScrollX();
						int nPosY = vertScrollView.getScrollY();
						m_viewScroll.setScrollPos(nPosX, nPosY);
						break; 
					}
				}
			}
		};
		m_viewScroll.setScrollEventListener(m_eventScroll);
		m_fixedRowScroll.setScrollEventListener(m_eventScroll);
		m_fixedColScroll.setScrollEventListener(m_eventScroll);
	}
	//scroll Position을 표시할 row에 놓기위해서 사용
		public void setScolllPosition(int Position)
		{
			// Scrolls so that row Position lands at the bottom of the visible body area below one
			// header row. With cell 30 and grid 300, Position 20 gives 600 - 270 = 330, and
			// Position 5 gives 150 - 270 < 0, which becomes 0.
			RelativeLayout.LayoutParams objMyParam = (RelativeLayout.LayoutParams)getLayoutParams();
			m_GridHeight = objMyParam.height;
			// Never get pos output under 0.
			int pos = m_GridCellHeight *Position -(m_GridHeight - m_GridCellHeight);
			if(pos<0){
				pos=0;
			}
			m_viewScroll.scrollTo(0, pos);
		}
	/**
	 * Moves by one row (bRowMove) or by one page, with bNegative meaning downward, and returns the
	 * new current row index. nGridCellCount counts the whole body rows that fit below one header
	 * row: height 300 and cell 30 give 270 / 30 = 9.
	 */
	public int goRoWScroll(boolean bNegative, int nRowCount, int nRowIndex, boolean bRowMove)
	{
		RelativeLayout.LayoutParams objMyParam = (RelativeLayout.LayoutParams)getLayoutParams();										
		m_GridHeight = objMyParam.height;
		
		int nY = m_GridCellHeight;
		int nGridCellCount =  (m_GridHeight - m_GridCellHeight)/m_GridCellHeight; 
		if(bRowMove)
		{
			if(bNegative)
			{
				// The row moves down, but the view scrolls by one cell only while the row has not
				// reached the last page: with 20 rows and 9 visible, index 10 becomes 11, and 10 <
				// 11 so it scrolls.
				nRowIndex ++;
				if(nRowIndex-1 < (nRowCount-nGridCellCount))
					m_viewScroll.scrollBy(0, nY);
			}
			else
			{
				//윗버튼을 누를때 그리드의 현재셀(Pos)이 마지막셀(nRowCount-1)과 일치할때만 
				if(nRowIndex == nRowCount -1)
				{
					//마지막셀에 해당되는 현재의 그리드의 높이를 체크해서 알맞게 그 열(셀)을 보여주기 위해 딱 그 높이만큼 위로 올려주고
					int nYY = (m_GridHeight - m_GridCellHeight)%m_GridCellHeight;
					// The first step up from the last row first undoes the partial row at the
					// bottom: with height 280 and cell 30, 250 % 30 = 10, so the view scrolls up
					// by 30 - 10 = 20.
					nYY = m_GridCellHeight -nYY;
					m_viewScroll.scrollBy(0, -nYY);
				}
				nRowIndex --;
				nY = -nY;
				if(nRowIndex >= -1&& (nRowIndex+1 < (nRowCount-nGridCellCount)) )
				{
					m_viewScroll.scrollBy(0, nY);
				}
			}
		}
		else{
			
			if(bNegative)
			{
				
				// Paging down advances by one visible page plus one and scrolls by the full body
				// height: index 3 with 9 visible becomes 13, and the view scrolls down 270.
				nRowIndex += nGridCellCount +1;
				nY = m_GridHeight - m_GridCellHeight;
				
			}
			else
			{ 
				// Near the end, paging up first steps back an extra page before the normal page
				// step.
				if(nRowIndex > (nRowCount-nGridCellCount))
					nRowIndex -=nGridCellCount;
				nRowIndex -= nGridCellCount +1;
				nY = -(m_GridHeight - m_GridCellHeight);
			}
				
			
			m_viewScroll.scrollBy(0,nY);
		}	
		// The index is clamped to 0..nRowCount-1. With nRowCount 0 the second test turns 0 into
		// -1.
		if(nRowIndex < 0)
			nRowIndex = 0;
		if(nRowIndex >= nRowCount)
			nRowIndex = nRowCount-1;
		return nRowIndex;
	}
	
	public GridFixedCell getFixedCell()
	{
		return m_fixedCell;
	}
	
	public LinearLayout getFixedRowContainer()
	{
		LinearLayout layout = (LinearLayout)m_viewGrid.findViewById(R.id.ScrollHeaderHorz);
		return layout;
	}
	
	public LinearLayout getFixedColContainer()
	{
		LinearLayout layout = (LinearLayout)m_viewGrid.findViewById(R.id.ScrollHeaderVert);
		return layout;
	}
	
	public FrameLayout getFrameLayoutMain()
	{
		FrameLayout layout = (FrameLayout)m_viewGrid.findViewById(R.id.FrameLayoutMain);
		return layout;
	}
	
	public FrameLayout getFrameLayoutView()
	{
		FrameLayout layout = (FrameLayout)m_viewGrid.findViewById(R.id.LinearVertContainer);
		return layout;
	}
	
	public TableLayout getTableGridLayout()
	{
		return m_tableLayout;
	}
	
	protected FrameLayout getTableGridContainer()
	{
		FrameLayout layout = (FrameLayout)m_viewGrid.findViewById(R.id.FrameLayoutContainer);
		return layout;
	}
	
	protected HorizontalScrollView getFixedRowScroll()
	{
		// Returns the scroll view created in createFixedScroll, and looks one up by id only when
		// that field is still null.
		if (m_fixedRowScroll == null)
			return (HorizontalScrollView)m_viewGrid.findViewById(R.id.Spinner02);
		
		return m_fixedRowScroll;
	}

	protected ScrollView getFixedColumnScroll()
	{
		if (m_fixedColScroll == null)
			return (ScrollView)m_viewGrid.findViewById(R.id.LinearHorzContainer);
		
		return m_fixedColScroll;
	}
	
	public LinearLayout getFixedRow(int nRow)
	{
		LinearLayout fixedRowLayout = null;
		
		LinearLayout layout = getFixedRowContainer();
		// A row past the container's child count gives null; callers check for null before they
		// use the result.
		if (nRow < layout.getChildCount())
			fixedRowLayout = (LinearLayout)layout.getChildAt(nRow);
		
		return fixedRowLayout;
	}
	
	public LinearLayout getFixedColumn(int nCol)
	{
		LinearLayout fixedColLayout = null;

		LinearLayout layout = getFixedColContainer();
		if (nCol < layout.getChildCount())
			fixedColLayout = (LinearLayout)layout.getChildAt(nCol);
		
		return fixedColLayout;
	}
	
	public LinearLayout addFixedRow()
	{
		LinearLayout fixedRow = new LinearLayout(getContext());
		fixedRow.setOrientation(LinearLayout.HORIZONTAL);
		
		LinearLayout layout = getFixedRowContainer();
		layout.addView(fixedRow);
		return fixedRow;
	}
	
	public LinearLayout addFixedColumn()
	{
		LinearLayout fixedCol = new LinearLayout(getContext());
		fixedCol.setOrientation(LinearLayout.VERTICAL);
		
		LinearLayout layout = getFixedColContainer();
		layout.addView(fixedCol);
		return fixedCol;
	}
	
	/**
	 * Appends empty row and column containers without removing any existing ones, so call it once
	 * on an empty grid.
	 */
	public void setFixedGridCell(int nFixedRow, int nFixedCol)
	{
		m_nFixedRow = nFixedRow;
		m_nFixedCol = nFixedCol;

		for (int nRow = 0; nRow < nFixedRow; nRow++)
		{
			addFixedRow();
		}
		for (int nCol = 0; nCol < nFixedCol; nCol++)
		{
			addFixedColumn();
		}
	}
	
	/**
	 * With a fixed column, its child count already includes the header cells. Without one, the
	 * count is header containers plus table rows: 1 header and 5 table rows give 6.
	 */
	public int getRowCount()
	{
		int nCount;
		LinearLayout fixedColumn = getFixedColumn(0);
		if (fixedColumn != null)
		{
			nCount = fixedColumn.getChildCount();
		}
		else
		{
			LinearLayout fixedContainer = getFixedRowContainer();
			nCount = fixedContainer.getChildCount();
			
			TableLayout tableLayout = getTableGridLayout();
			if (tableLayout != null)
				nCount += tableLayout.getChildCount();
		}
		
		return nCount;
	}
	
	public int getColumnCount()
	{
		// The column count comes from the first header row only, so it is 0 until that row exists.
		int nCount = 0;
		LinearLayout fixedRow = getFixedRow(0);
		if (fixedRow != null)
			nCount = fixedRow.getChildCount();
		
		return nCount;
	}
	
	/**
	 * Picks the cell class by column kind, and an unlisted kind returns null. Kind 3 gets explicit
	 * row params, with the width scaled and the height worked out as in setCellHeight: scale 1.5
	 * turns width 100 into 150 and height into 40.
	 */
	protected GridCell createGridCell(int nColumnKind, BrowseAtom objBrowseAtom)
	{
		GridCell objCell = null;
		switch (nColumnKind)
		{
		case 0:
			objCell = new GridEditCell(getContext(), m_eventGrid);
			break;
		case 1:
			String strDateDisplay = objBrowseAtom.getDisplay();
			objCell = new GridDateCell(getContext(), m_eventGrid,strDateDisplay);
			break;
		case 2:
			String strCheckDisply = objBrowseAtom.getDisplay();
			objCell = new GridCheckCell(getContext(), m_eventGrid,strCheckDisply);
			break;
		case 3:
			int nColor = new Color(0, 0, 0).getRGB();
			objCell = new GridComboCell(getContext(), m_eventGrid, nColor, m_objFont);
			int nColumnWidth = objBrowseAtom.getColumnWidth();
			nColumnWidth = (int)(nColumnWidth * GraphicLib.s_fScale);

			int nCellHeight = (int)(27 * GraphicLib.s_fScale);
			if (nCellHeight < 20)
				nCellHeight = 20;

			TableRow.LayoutParams objParam = new TableRow.LayoutParams(nColumnWidth, nCellHeight);;
			((View)objCell).setLayoutParams(objParam);
			
			
			break;
		case 4:
			objCell = new GridEditCell(getContext(), m_eventGrid);
			objCell.setLinkMovement(true);
			break;

		}
		
		return objCell;
	}
	
	public GridCell addFixedRowCell(int nRow)
	{
		GridFixedCell objCell = null;
		LinearLayout fixedRow = getFixedRow(nRow);
		if (fixedRow != null)
		{
			// Returns null and adds nothing when that header row container does not exist.
			objCell = new GridFixedCell(getContext(), m_eventGrid, true);
			fixedRow.addView(objCell);
		}
		
		return objCell;
	}
	
	public GridCell addFixedColCell(int nCol)
	{
		GridFixedCell objCell = null;
		LinearLayout fixedColumn = getFixedColumn(nCol);
		if (fixedColumn != null)
		{
			objCell = new GridFixedCell(getContext(), m_eventGrid, false);
			fixedColumn.addView(objCell);
		}
		return objCell;
	}
	
	/**
	 * Empties the table and trims each fixed column back to its first m_nFixedRow cells, which are
	 * the header cells. With 1 header row and 6 children, 5 views are removed starting at index 1.
	 * All scroll offsets go back to 0 after that.
	 */
	public void removeAllRow()
	{
		TableLayout tableLayout = getTableGridLayout();
		tableLayout.removeAllViews();
		
		for (int nCol = 0; nCol < m_nFixedCol; nCol++)
		{
			LinearLayout fixedColumn = getFixedColumn(nCol);
			if (fixedColumn != null)
			{
				int nCount = fixedColumn.getChildCount();
				if (nCount > m_nFixedRow)
				{
					fixedColumn.removeViews(m_nFixedRow, nCount - m_nFixedRow);
				}
			}
		}
		
		resetScolllPosition();
	}
	
	protected void resetScolllPosition()
	{
		// Each of the three views is reset on its own, since scrollTo is not routed through the
		// shared listener here.
		m_viewScroll.scrollTo(0, 0);

		HorizontalScrollView horzScrollView = getFixedRowScroll(); 
		horzScrollView.scrollTo(0, 0);

		ScrollView vertScrollView = getFixedColumnScroll();
		vertScrollView.scrollTo(0, 0);
	}
	
	/**
	 * Body cells are offset by the fixed counts: with 1 header row and 1 fixed column, (3,2) is
	 * table row 2, child 1; (0,2) is header row 0, child 2; (3,0) is fixed column 0, child 3. The
	 * corner (0,0) takes the header row branch. Any index out of range gives null.
	 */
	public GridCell getCell(int nRow, int nCol)
	{
		GridCell gridCell = null;
		
		if ((nRow >= m_nFixedRow) && (nCol >= m_nFixedCol))
		{
			TableLayout tableLayout = getTableGridLayout();
			if (nRow - m_nFixedRow < tableLayout.getChildCount())
			{
				GridTableRow tableRow = (GridTableRow)tableLayout.getChildAt(nRow - m_nFixedRow);
				if (nCol - m_nFixedCol < tableRow.getChildCount())
					gridCell = (GridCell)tableRow.getChildAt(nCol - m_nFixedCol);
			}
		}
		else if (nRow < m_nFixedRow)
		{
			LinearLayout fixedRow = getFixedRow(nRow);
			if ((fixedRow != null) && (nCol < fixedRow.getChildCount()))
				gridCell = (GridCell)fixedRow.getChildAt(nCol);
		}
		else if (nCol < m_nFixedCol)
		{
			LinearLayout fixedCol = getFixedColumn(nCol);
			if ((fixedCol != null) && (nRow < fixedCol.getChildCount()))
				gridCell = (GridCell)fixedCol.getChildAt(nRow);
		}
		
		return gridCell;
	}
	
	/**
	 * Scaled height with a floor of 20 px (scale 0.5 gives 13, raised to 20). It also becomes the
	 * grid-wide row height that the scroll paging uses.
	 */
	protected int setCellHeight(TextView gridCell)
	{
		int nCellHeight = (int)(27 * GraphicLib.s_fScale);
		if (nCellHeight < 20)
			nCellHeight = 20;
		
		gridCell.setHeight(nCellHeight);
		m_GridCellHeight = nCellHeight;
		return nCellHeight;
	}
	
	/**
	 * ptEnd is exclusive. Widths are read along row ptStart.y and heights down column ptStart.x.
	 * Start (2,1) with end (4,3) gives left = widths of columns 0–1, width = columns 2–3, top =
	 * height of row 0 and height = rows 1–2.
	 */
	protected Rect getCellRect(Point ptStart, Point ptEnd)
	{
		int nLeft = 0;
		int nTop = 0;
		int nCellWidth = 0;
		int nCellHeight = 0;
		
		for (int nCol = 0; nCol < ptEnd.x; nCol++)
		{
			GridCell gridCell = getCell(ptStart.y, nCol);
			if (nCol < ptStart.x)
				nLeft += ((TextView)gridCell).getWidth();
			else
				nCellWidth += ((TextView)gridCell).getWidth();
		}
		
		for (int nRow = 0; nRow < ptEnd.y; nRow++)
		{
			GridCell gridCell = getCell(nRow, ptStart.x);
			if (nRow < ptStart.y)
				nTop += ((TextView)gridCell).getHeight();
			else
				nCellHeight += ((TextView)gridCell).getHeight();
		}
		
		Rect rcCell = new Rect(nLeft, nTop, nLeft+nCellWidth, nTop+nCellHeight);
		return rcCell;
	}
	
	public void setValue(int nRow, int nCol, String strValue)
	{
		// Column indexes are used as given, the same as in getValue.
		GridCell gridCell = getCell(nRow, nCol);
		// An address without a cell is ignored without any error.
		if (gridCell != null)
		gridCell.setValue(strValue);
	}
	
	public String getValue(int nRow, int nCol)
	{
		// An empty string is returned when there is no cell at that address.
		String strValue = "";
		GridCell gridCell = getCell(nRow, nCol);
		if (gridCell != null)
			strValue = gridCell.getValue();
		return strValue;
	}
	
	public String[] getRowData(int nRow)
	{
		int nColumnCount = getColumnCount();
		// The array length follows the first header row, so body cells beyond that width are not
		// read.
		String[] arData = new String[nColumnCount];
		
		for (int nCol = 0; nCol < nColumnCount; nCol++)
		{
			arData[nCol] = getValue(nRow, nCol);
		}
		
		return arData;
	}
	
	public void setRowData(int nRow, CStringArray arRow)
	{
		// Entry i goes to column i of the given row, counting fixed columns.
		for (int nIndex = 0; nIndex < arRow.getCount(); nIndex++)
		{
			String strValue = arRow.getAt(nIndex);
			setValue(nRow, nIndex, strValue);
		}
	}

	public boolean addColData(int nCol, CStringArray arCol)
	{
		// Column data is written only if the insert created at least one cell, starting at row 0,
		// which is a header row when any exist.
		boolean bAdd = insertColumn(nCol);
		if (bAdd)
			setColumnData(nCol, arCol);
		
		return bAdd;
	}
	
	public void setColumnData(int nCol, CStringArray arCol)
	{
		for (int nIndex = 0; nIndex < arCol.getCount(); nIndex++)
		{
			String strValue = arCol.getAt(nIndex);
			setValue(nIndex, nCol, strValue);
		}
	}
	
	protected void createGridRow(GridTableRow tableRow)
	{
		// Fixed column cells go into their fixed column container rather than into tableRow, which
		// keeps the two areas aligned row by row.
		int nColumnCount = getColumnCount();

		for (int nCol = 0; nCol < nColumnCount; nCol++)
		{
			GridCell objCell = null;
			
			if (nCol < m_nFixedCol)
			{
				LinearLayout fixedColumn = getFixedColumn(nCol);
				if (fixedColumn != null)
				{
					objCell = new GridFixedCell(getContext(), m_eventGrid, false);
					fixedColumn.addView((View)objCell);
				}
				
			}
			else
			{
				objCell = new GridEditCell(getContext(), m_eventGrid);
				tableRow.addView((View)objCell);
			}
			
			if (objCell != null)
			{
				GraphicLib.setFontStyle((TextView)objCell, m_objFont);
				setCellHeight((TextView)objCell);
			}
		}
	}
	
	/**
	 * Appends one cell to the end of each header row and each existing table row. Rows that are in
	 * the count but have no table row get no cell.
	 */
	public void addColumn()
	{
		int nRowCount = getRowCount();
		for (int nRow = 0; nRow < nRowCount; nRow++)
		{
			GridCell objCell = null;
			
			if (nRow < m_nFixedRow)
			{
				LinearLayout fixedRow = getFixedRow(nRow);
				if (fixedRow != null)
				{
					objCell = new GridFixedCell(getContext(), m_eventGrid, false);
					fixedRow.addView((View)objCell);
				}
				
			}
			else
			{
				objCell = new GridEditCell(getContext(), m_eventGrid);
				
				TableLayout tableLayout = getTableGridLayout();
				if (nRow - m_nFixedRow < tableLayout.getChildCount())
				{
					GridTableRow tableRow = (GridTableRow)tableLayout.getChildAt(nRow - m_nFixedRow);
					tableRow.addView((View)objCell);
				}
			}
			
			if (objCell != null)
			{
				GraphicLib.setFontStyle((TextView)objCell, m_objFont);
				setCellHeight((TextView)objCell);
			}
		}
	}
	
	/**
	 * Header rows insert at nColumn as given, and table rows at nColumn - m_nFixedCol, but only
	 * before their current end. The result is true once any row produced a cell, even if a table
	 * row skipped it.
	 */
	public boolean insertColumn(int nColumn)
	{
		boolean bInsert = false;
		
		int nRowCount = getRowCount();
		for (int nRow = 0; nRow < nRowCount; nRow++)
		{
			GridCell objCell = null;
			
			if (nRow < m_nFixedRow)
			{
				LinearLayout fixedRow = getFixedRow(nRow);
				if (fixedRow != null)
				{
					objCell = new GridFixedCell(getContext(), m_eventGrid, false);
					fixedRow.addView((View)objCell, nColumn);
				}
				
			}
			else
			{
				objCell = new GridEditCell(getContext(), m_eventGrid);
				
				TableLayout tableLayout = getTableGridLayout();
				if (nRow - m_nFixedRow < tableLayout.getChildCount())
				{
					GridTableRow tableRow = (GridTableRow)tableLayout.getChildAt(nRow - m_nFixedRow);
					if (nColumn - m_nFixedCol < tableRow.getChildCount())
						tableRow.addView((View)objCell, nColumn - m_nFixedCol);
				}
			}
			
			if (objCell != null)
			{
				GraphicLib.setFontStyle((TextView)objCell, m_objFont);
				setCellHeight((TextView)objCell);
				bInsert = true;
			}
		}

		return bInsert;
	}
	
	/**
	 * Removes the child at nColumn from each header row and at nColumn - m_nFixedCol from each
	 * table row that is long enough.
	 */
	public boolean deleteColumn(int nColumn)
	{
		boolean bDelete = false;
		
		int nRowCount = getRowCount();
		for (int nRow = 0; nRow < nRowCount; nRow++)
		{
			if (nRow < m_nFixedRow)
			{
				LinearLayout fixedRow = getFixedRow(nRow);
				if (fixedRow != null)
					fixedRow.removeViewAt(nColumn);
			}
			else
			{
				TableLayout tableLayout = getTableGridLayout();
				if (nRow - m_nFixedRow < tableLayout.getChildCount())
				{
					GridTableRow tableRow = (GridTableRow)tableLayout.getChildAt(nRow - m_nFixedRow);
					if (nColumn - m_nFixedCol < tableRow.getChildCount())
						tableRow.removeViewAt(nColumn - m_nFixedCol);
				}
			}
		}

		return bDelete;
	}
	
	public int getFixedCol()
	{
		return m_nFixedCol;
	}
	
	public void setStatusBarValue(int nRowIndex, int nRowCount)
	{
		// Shows text like "3 / 20" followed by a row label resource, and needs createGridStatus to
		// have run.
		String strValue = TypeX.toString(nRowIndex) + " / " + TypeX.toString(nRowCount) + getResources().getString(R.string.lay_row);
		m_statusBarView.btn[0].setText(strValue);
	}
	
	//phone control
	public void setOpenWeb(String strLink)
	{
		// Passes the link to the IntentManager built in the constructor, which opens it as a web
		// page; setOpenPhone opens it in the dialer.
		m_objIntentMan.openWebString(strLink);
	}
	public void setOpenPhone(String strLink){
		m_objIntentMan.openDial(strLink);
	}
	public int getFixedRow()
	{
		return m_nFixedRow;
	}
}
