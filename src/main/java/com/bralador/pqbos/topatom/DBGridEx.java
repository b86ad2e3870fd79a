/*
 * Shows database search results in a scrollable grid and lets touch input and script calls read
 * and change that grid. createControl builds the DBGridExofAtom view, and createWindowAtom passes
 * it the event listener and builds the fixed header cells. initAtom adds a status bar when the
 * attributes ask for one. setSearchData fills the grid from a query result, with condition colours
 * and optional sum rows, and remembers whether the server has more rows so that scrolling to the
 * bottom can fetch the next block. Script access runs through getProperty, setProperty and action,
 * which map each pair of equivalent IDs onto helpers that read or write cells, rows and columns.
 * m_nRowIndex is shared state: row clicks and status bar buttons update it, and the current-row
 * property reports it.
 */
package com.bralador.pqbos.topatom;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.apserver.cursor.data.JCursorDBTable;
import com.bralador.pqandroid.R;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.model.dialog.AlertDialogEx;
import com.bralador.pqbos.model.dialog.MessageDialog;
import com.bralador.pqbos.model.event.GridEvent;
import com.bralador.pqbos.model.event.GridEventListener;
import com.bralador.pqbos.param.BrowseActionParam;
import com.bralador.pqbos.script.server.CArrayServer;
import com.bralador.pqbos.script.server.CDataRowServer;
import com.bralador.pqbos.script.server.CDataTableServer;
import com.bralador.pqbos.topatom.control.DBGridExofAtom;
import com.bralador.pqbos.topatom.control.grid.GridFixedCell;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.ExpressionFormatter;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.library.lightGdi.Color;
import com.bralador.pqcore.library.lightGdi.Rectangle;
import com.bralador.pqcore.topapp.BROWSECOND_INFO;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;
import com.bralador.pqcore.topapp.carrayx.CObArray;
import com.bralador.pqcore.topapp.carrayx.CObArrayX;
import com.bralador.pqcore.topapp.carrayx.CStringArray;

import java.util.ArrayList;
import java.util.HashMap;

public class DBGridEx extends Browse
{
    /**
     * Grid view created in createControl; most methods use it without a null check, so they depend
     * on createControl having run first.
     */
    protected DBGridExofAtom m_wndGrid;

    /**
     * Five SQL indices read in serialize; they stay 0 when the archive version is 101 or lower,
     * and getSQLIndex indexes the array directly, so its argument must be 0 to 4.
     */
    private int[] m_nSQLindices = new int[5];
    /**
     * Text from the first value of the last row long-pressed with data; selectMenu item 2 opens it
     * as a web address or a phone number.
     */
    protected String m_strLink;
    /**
     * Zero-based current row, set by row clicks and status bar navigation; the current-row script
     * property returns it plus one.
     */
    protected int m_nRowIndex = 0;
    /**
     * Built by setGridEventListener and handed to the grid in createWindowAtom; every grid event
     * it receives is routed to gridEventHandlerOccured.
     */
    protected GridEventListener m_eventGridListener;

    @Override
    public void serialize(CArchiveX ar) throws PQSerializeException
    {
        super.serialize(ar);

        // The "__CAtom" version decides whether five ints follow the base data, and they are read
        // in the same order they were written, so changing the count or order would shift every
        // later field in the archive.
        int nVerson = ar.getVersion("__CAtom");
        if (101 < nVerson)
        {
            for (int i = 0; i != 5; i++)
                m_nSQLindices[i] = ar.toInt();
        }
    }

    @Override
    protected View createControl(Context context)
    {
        // The attribute style and activity are applied before init() and the listener setup, so
        // those steps find a configured grid.
        m_wndGrid = new DBGridExofAtom(context);
        m_wndGrid.setLandStyle(getAttrib());
        m_wndGrid.setActivity(m_objDoc.getActivityCtx());
        init();
        setGridEventListener();
        // Lets the grid take focus from touch as well as from keys.
        m_wndGrid.setFocusableInTouchMode(true);
        return m_wndGrid;
    }

    @Override
    public void moveControl(View wndAtom, Rectangle rcAtom)
    {
        super.moveControl(wndAtom, rcAtom);
    }

    @Override
    public void resetLayout(boolean bShowControl)
    {
        super.resetLayout(bShowControl);

        // 그리드 특성에 설정을 적용한다.
        DBGridExAttrib objDBGridAttrib = (DBGridExAttrib)getAttrib();
        // Runs after the base layout so the grid's own cell settings are re-applied from the
        // current attributes.
        m_wndGrid.resetLayout(objDBGridAttrib);
    }

    @Override
    public void createWindowAtom(Context context, ViewGroup rootLayout)
    {
        super.createWindowAtom(context,rootLayout);

        DBGridExAttrib objDBGridAttrib = (DBGridExAttrib) getAttrib();
        // The listener is rebuilt and attached before the fixed header cells are created, so
        // header events already have a receiver.
        setGridEventListener();
        m_wndGrid.setGridEventListener(m_eventGridListener);
        m_wndGrid.createFixedGridCell(objDBGridAttrib);
    }

    @Override
    public void initAtom()
    {
        DBGridExAttrib objDBGridAttrib = (DBGridExAttrib) getAttrib();
        // onRowClick writes to the status bar only under this same flag.
        if (objDBGridAttrib.getShowStatusBar())
            m_wndGrid.createGridStatus(m_wndGrid.getContext());
    }

    protected void setGridEventListener()
    {
        // The anonymous listener holds this atom and forwards each event, so the handling stays in
        // overridable instance methods.
        m_eventGridListener = new GridEventListener()
        {
            @Override
            public void gridEventOccured(GridEvent  objEvent)
            {
                gridEventHandlerOccured(objEvent);
            }
        };
    }

    protected void gridEventHandlerOccured(com.bralador.pqbos.model.event.GridEvent objEvent)
    {
        // The event index means something different for each type: a row index for clicks, a
        // button index for the status bar, a column index for the header, and a row for scrolling.
        // Types not listed are ignored.
        int nType = objEvent.getType();
        switch (nType)
        {
            case 2: // 행 클릭
                onRowClick(objEvent.getIndex());
                break;
            case 3: // 행 롱클릭
                onRowLongClick(objEvent.getIndex(), objEvent.getArgs());
                break;
            case 4: // 상태바 클릭
                StatusBarBottom(objEvent.getIndex());
                break;
            case 5: // 헤더 롱클릭
                onColumnLongClick(objEvent.getIndex());
                break;
            case 6: // 맨 아래로 스크롤
                onScrollBottom(objEvent.getIndex());
                break;
        }
    }

    private void onScrollBottom(int nRowT)
    {
        // Another page is requested only while the server reports rows remaining, and the fetch is
        // sent as a cursor request so setSearchData appends rows instead of clearing the grid.
        if (m_bCursorRemain)
        {
            BrowseActionParam objParam = new BrowseActionParam();
            objParam.setCursor(true);
            // Cleared before the fetch, so repeated scroll events do not request the same block twice.
            m_bCursorRemain = false;
            // setSearchData copies CURSOR_REMAIN from each result into m_bCursorRemain, which
            // turns the next page request back on while rows remain.
            m_objDoc.getActionManager().executeBrowseAction(getVarName(), objParam);
        }
    }

    private void onRowClick(int index)
    {
        // Row 선택 이벤트 처리

        int nRowCount = m_wndGrid.getRowSize();

        // The status bar shows positions from one, so a click on index 4 in a 20-row grid shows 5
        // of 20.
        m_nRowIndex = index;
        // STATUS PANEL 정보 설정
        DBGridExAttrib objDBGridAttrib = (DBGridExAttrib) getAttrib();
        if (objDBGridAttrib.getShowStatusBar())
        {
            // Status BAR
            m_wndGrid.setStatusBarValue(m_nRowIndex + 1, nRowCount);
        }
    }

    /**
     * Handles status bar buttons: 0 jumps to the first row and 6 to the last. Buttons 1, 2, 4 and
     * 5 call goRoWScroll, which returns the new current row; it gets true as the first flag for 4
     * and 5 and false for 1 and 2, and true as the last flag for 2 and 4, the only two that
     * refresh the counter. Button 7 adds a row, 8 deletes one, and other indices do nothing.
     */
    private void StatusBarBottom(int eventindex)
    {
        // Status Bar 이벤트 처리

        int nRowIndexs = m_nRowIndex + 1;
        // The count is read before any move, so button 6 in a 20-row grid scrolls to 20, shows 20
        // of 20 and sets m_nRowIndex to 19.
        int nRowCount = m_wndGrid.getRowSize();

        switch (eventindex)
        {
            case 0:
                m_wndGrid.setScolllPosition(0);
                m_wndGrid.setStatusBarValue(1, nRowCount);
                m_nRowIndex = 0;
                break;

            case 1:
                m_nRowIndex = m_wndGrid.goRoWScroll(false,nRowCount,m_nRowIndex,false);
                break;

            case 2:
                m_nRowIndex = m_wndGrid.goRoWScroll(false, nRowCount, m_nRowIndex,true);
                m_wndGrid.setStatusBarValue(m_nRowIndex + 1, nRowCount);
                break;

            case 4:
                m_nRowIndex = m_wndGrid.goRoWScroll(true, nRowCount, m_nRowIndex,true);
                m_wndGrid.setStatusBarValue(m_nRowIndex + 1, nRowCount);
                break;

            case 5:
                m_nRowIndex = m_wndGrid.goRoWScroll(true, nRowCount, m_nRowIndex,false);
                break;

            case 6:
                m_wndGrid.setScolllPosition(nRowCount);
                m_wndGrid.setStatusBarValue(nRowCount,nRowCount);
                m_nRowIndex = nRowCount - 1;
                break;

            // Add and delete use m_nRowIndex + 1, the same one-based position that selectMenu
            // passes for long-press actions.
            case 7:
                afterAddRow(nRowIndexs);
                break;

            case 8:
                m_wndGrid.deleteRow(nRowIndexs);
                break;
        }
    }

    public void onColumnClick(int nColIndex)
    {
        boolean bAscending = true;
        // Nothing happens when no browse atom exists for the column index.
        BrowseAtom objBrowseAtom = getBrowseAtom(nColIndex);
        if (objBrowseAtom != null)
        {
            BrowseActionParam objBrowseParam = new BrowseActionParam();
            objBrowseParam.setOrderBy(objBrowseAtom.getField());
            // The toggle runs first, so the getOrderBy read below already sees the new state.
            setToggleOrderByStatus(nColIndex);
            // Only state 1 sorts ascending: a column at 0 or -1 toggles to 1 and sorts ascending,
            // and a column at 1 toggles to -1 and sorts descending.
            bAscending = (objBrowseAtom.getOrderBy() == 1 ? true : false);
            objBrowseParam.setAscending(bAscending);
            m_objDoc.getActionManager().executeBrowseAction(this.getVarName(), objBrowseParam);
        }
    }

    private void setToggleOrderByStatus(int nColIndex)
    {
        DBGridExAttrib objDBGridExAttr = (DBGridExAttrib) m_pAttrib;
        CObArray oaBrowse = objDBGridExAttr.getBrowseAtoms();
        // Header cell nIndex is taken as the header for browse atom nIndex, so both lists must be
        // in the same order.
        for (int nIndex=0; nIndex < oaBrowse.getCount(); nIndex++)
        {
            BrowseAtom browseAtom = (BrowseAtom) oaBrowse.getAt(nIndex);
            GridFixedCell gridFixedCell = m_wndGrid.getFixedHeaderCell(nIndex);
            if (nColIndex == nIndex)
            {
                int nOrderBy = browseAtom.getOrderBy();
                // Cycles the clicked column: 0 and -1 become 1, 1 becomes -1, and any other value
                // is stored back unchanged.
                switch (nOrderBy)
                {
                case -1:
                    nOrderBy = 1;
                    break;
                case 0:
                    nOrderBy = 1;
                    break;
                case 1:
                    nOrderBy = -1;
                    break;
                default:
                    break;
                }
                browseAtom.setOrderBy(nOrderBy);
                gridFixedCell.setOrderBy(nOrderBy);
            }
            else
            {
                // Every other column loses its sort state, so at most one header shows a sort mark
                // after the toggle.
                browseAtom.setOrderBy(0);
                gridFixedCell.setOrderBy(0);
            }
            // Each header cell is redrawn so its sort mark matches the new state.
            gridFixedCell.invalidate();
        }
    }

    private void onColumnLongClick(final int nColIndex)
    {
        // The menu has a single item, so any choice sorts by the long-pressed column.
        AlertDialogEx.Builder builder = new AlertDialogEx.Builder(MessageDialog.s_objModelContext);
        String[] strItems = new String[]{
                MessageDialog.s_objModelContext.getText(R.string.msg_browsereportpopup_5).toString() };

        builder.setTitle(MessageDialog.s_objModelContext.getText(R.string.msg_browsereportpopup_1).toString());
        builder.setIcon(R.drawable.mbiz_pop_title_icon_config);
        builder.setItems(strItems, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog,int which)
            {
                // The column index is captured as final so the click listener can use it after
                // this method has returned.
                onColumnClick(nColIndex);
            }
        });
        builder.show();
    }

    private void onRowLongClick(final int nRowIndex, String[] arRowData)
    {
        // 로우롱클릭 이벤트 처리

        AlertDialogEx.Builder builder = new AlertDialogEx.Builder(MessageDialog.s_objModelContext);
        String strMsg1 = MessageDialog.s_objModelContext.getText(R.string.msg_dbgridex_1).toString();
        String strMsg2 = MessageDialog.s_objModelContext.getText(R.string.msg_dbgridex_2).toString();
        String strMsg3 = MessageDialog.s_objModelContext.getText(R.string.msg_dbgridex_3).toString();
        String strMsg4 = MessageDialog.s_objModelContext.getText(R.string.msg_dbgridex_4).toString();
        String strMsg5 = MessageDialog.s_objModelContext.getText(R.string.msg_dbgridex_5).toString();

        String[] strItems;
        // A long press without row data gets only the add and delete items. With row data a third
        // item is added, and its first value is saved for that item.
        if (arRowData == null)
        {
            strItems = new String[] { strMsg3, strMsg4 };
            builder.setTitle(strMsg1);
        }
        else
        {
            // Saved before the menu is shown because selectMenu reads the field, not the array,
            // when item 2 is chosen.
            m_strLink = arRowData[0];
            strItems = new String[] { strMsg3, strMsg4, strMsg5 };
            builder.setTitle(strMsg2);
        }
        builder.setIcon(R.drawable.mbiz_pop_title_icon_config);
        builder.setItems(strItems, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog,int which)
            {
                selectMenu(which,nRowIndex);
            }
        });
        builder.show();
    }

    private int nAllColumnCount()
    {
        // The column count comes from the browse atom definitions, so both blank rows and the
        // column-count property follow the configured columns.
        int nCount = m_objBrowseAttr.getBrowseAtoms().getCount();
        return nCount;
    }

    public void afterAddRow(int nRowIndexs)
    {
        // A blank row gets one empty string for each browse atom, drawn in black, at the given
        // position.
        int nColor = new Color(0,0,0).getRGB();
        ArrayList<String> alRow = new ArrayList<String>();
        for(int i=0; i< nAllColumnCount(); i++)
        {
            alRow.add("");
        }

        m_wndGrid.addRow(alRow,nColor,nRowIndexs,1);
    }

    public void selectMenu(int nPosition,int nRowIndex)
    {
        // The zero-based row from the long-press event becomes the one-based position used for add
        // and delete, the same position StatusBarBottom uses.
        int nRowIndexs = nRowIndex + 1;

        switch (nPosition)
        {
            case 0:
                afterAddRow(nRowIndexs);
                break;
            case 1:
                m_wndGrid.deleteRow(nRowIndexs);
                break;
            case 2:
                if(m_strLink.startsWith("http://") || m_strLink.startsWith("www.")
                        || m_strLink.startsWith("HTTP://") || m_strLink.startsWith("WWW."))
                {
                    m_wndGrid.setOpenWeb(m_strLink);
                }
                else if(m_strLink.endsWith(".com") || m_strLink.endsWith(".net")
                        || m_strLink.endsWith(".kr") || m_strLink.endsWith(".org"))
                {
                    m_wndGrid.setOpenWeb(m_strLink);
                }
                else
                {
                    m_wndGrid.setOpenPhone(m_strLink);
                }
                break;
        }
    }

    @Override
    public void drawItem(Paint paint, Canvas canvas)
    {
        super.drawItem(paint,canvas);

        // 그리드외각에 border 생성
        DBGridExAttrib objAttrib = (DBGridExAttrib)getAttrib();
        // The border is drawn on top of the base drawing only for a nonzero border style, as a
        // one-pixel grey outline of the scaled atom rectangle.
        if(objAttrib.getBorderStyle() != 0)
        {
            Rect rc = GraphicLib.getScaleRect(getRect());
            // 그리는 색상 설정 및 스타일 설정
            paint.setColor(new Color(0x66,0x66,0x66).getRGB());
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(1.0f);
            canvas.drawRect(rc,paint);
        }
    }

    @Override
    public int getSQLIndex(int nType)
    {
        // nType indexes the five values read in serialize.
        return m_nSQLindices[nType];
    }

    @Override
    public int getDBIndex()
    {
        return m_pAttrib.getDBIndex();
    }

    @Override
    public void setSearchData(JCursorDBTable objResult, boolean bCursor, String[] arSelectAtoms)
    {
        // 검색된 데이터를 그리드에 표시한다.
        if (!bCursor)
            m_wndGrid.removeAllRow();
        // The grid is cleared before the null check, so a new search with no result still empties
        // it. A null result returns before m_bCursorRemain is updated, so the previous paging
        // state is kept.
        if (objResult == null || objResult.TABLE.rowData == null)
            return;
        // Read here so onScrollBottom knows whether another block can be requested.
        m_bCursorRemain = objResult.CURSOR_REMAIN;

        Object arResult[][] = objResult.TABLE.rowData;
        int nRow = objResult.TABLE.rowCount;

        // Bind indices are built only once, from the first result's column names and the selected
        // atoms; later blocks reuse them.
        if (m_arQueryBindIndex == null)
            initQueryBindIndex(objResult.TABLE.colName,arSelectAtoms);

        // Sum rows are drawn in a green colour and data rows in black unless a display condition
        // gives another colour.
        int nSumColor = new Color(0x00,0xB4,0x00).getRGB();
        for(int i = 0; i < nRow; i++)
        {
            int nColor  = new Color(0,0,0).getRGB(); // 기본 색
            // The condition is checked against the raw result row, before getArrayListRow turns it
            // into display strings.
            BROWSECOND_INFO objCondInfo = getConditionFontInfo(arResult[i]);
            if(objCondInfo != null)
                nColor = objCondInfo.objColor.getRGB();

            ArrayList<String> alRow = getArrayListRow(arResult[i]);

            // sum 정보 설정
            if(m_SumInfoManager != null)
            {
                ArrayList<ArrayList<String>> alSumDatas;
                // Sum rows returned for this data row are added before it. For example, if rows 1
                // and 2 share a group and row 3 starts a new one, a subtotal returned with row 3
                // lands between rows 2 and 3.
                alSumDatas = m_SumInfoManager.getSumData(alRow);
                for(int j = 0; j != alSumDatas.size(); j++)
                {
                    m_wndGrid.addRow(alSumDatas.get(j),nSumColor,-1,0);
                }
            }
            // Data and sum rows are added with position -1, unlike afterAddRow, which passes an
            // explicit index.
            m_wndGrid.addRow(alRow,nColor,-1,0);
        }

        // Final sum rows are added only to the last block, when the server reports no rows left,
        // so paging does not repeat them.
        if(m_SumInfoManager != null && objResult.CURSOR_REMAIN == false)
        {
            ArrayList<ArrayList<String>> alLastSumDatas;
            alLastSumDatas = m_SumInfoManager.getLastSumData();
            for(int j = 0; j != alLastSumDatas.size(); j++)
            {
                m_wndGrid.addRow(alLastSumDatas.get(j),nSumColor,-1,0);
            }
        }
    }

    /**
     * A chart can be made when a cached table with bind indices exists or the grid holds any row
     * at all.
     */
    @Override
    public boolean checkChartCanMake()
    {
        // 차트를 그릴수 있는 상태인지 검사
        return ((m_objDataTable != null) && (m_arQueryBindIndex != null)) || m_wndGrid.getRowSize() > 0;
    }

    @Override
    public JBinDataTable makeChartDataTable()
    {
        // The table is built once from the grid and cached in m_objDataTable, and later calls
        // reuse it. With an empty grid and no cache the method returns null.
        if(m_objDataTable == null)
        {
            int nRowSize = m_wndGrid.getRowSize(); // row count
            if(nRowSize > 0)
            {
                JBinDataTable objTable = makeDataTable(false); // true(chart) or false(excel)
                // Fixed header rows are skipped, so a grid of 12 rows with 1 fixed row gives 11
                // table rows, with grid rows 1 to 11 stored at 0 to 10.
                int nStartRow = m_wndGrid.getFixedRow();
                objTable.rowCount = nRowSize - nStartRow;
                objTable.rowData = new String[nRowSize - nStartRow][];
                for(int i = nStartRow ; i < nRowSize ; i++)
                {
                    objTable.rowData[i - nStartRow] = m_wndGrid.getRowValue(i);
                }
                // Cached before the labels are converted, so later calls convert the same object
                // again in the else branch.
                m_objDataTable = objTable;
                convertFieldToLabel(m_objDataTable);
            }
        }
        else
        {
            convertFieldToLabel(m_objDataTable);
        }
        return m_objDataTable;
    }

    // access functions
    @Override
    public int getProperty(int nNameID, CVariantX[] pvaArgs, CVariantX pRetVal) throws PQScriptException
    {
        // Each property answers to two IDs that map to one canonical ID. Unknown IDs return 3 and
        // leave pRetVal untouched.
        int nCode = 0;

        switch (nNameID)
        {
            case 0:
            case 203:
                nCode = get_Value(pvaArgs,pRetVal);
                break;

            case 27: // 현재 행
            case 374:
                nCode = get_DBGirdExProperty(374, pvaArgs, pRetVal);
                break;

            case 38: // 열 개수
            case 523:
                nCode = get_DBGirdExProperty(523, pvaArgs, pRetVal);
                break;

            default:
                nCode = 3; // 지원하지 않는 코드
                break;
        }

        return nCode;
    }

    @Override
    public int setProperty(int nNameID, CVariantX[] pvaArgs, CVariantX pRetVal) throws PQScriptException
    {
        int nCode = 0;

        // IDs 18 and 113 both go to the colour setter with 113, where pRetVal carries the new
        // value rather than receiving a result.
        switch (nNameID)
        {
            case 0:
            case 203:
                nCode = set_Value(pvaArgs,pRetVal);
                break;

            case 18:
            case 113:
                nCode = set_DBGirdExProperty(113,pvaArgs,pRetVal);
                break;

            default:
                nCode = 3; // 지원하지 않는 코드
                break;

        }
        return nCode;
    }

    @Override
    public int action(int nNameID, CVariantX[] pvaArgs, CVariantX pRetVal) throws PQScriptException
    {
        int nCode = 0;

        // All four row and column edits, including the two column actions, run through
        // raw_RowAction under their canonical ID.
        switch(nNameID)
        {
            case 29: // 행 추가
            case 378:
                nCode = raw_RowAction(378,pvaArgs,pRetVal);
                break;

            case 30: // 행 삭제
            case 379:
                nCode = raw_RowAction(379,pvaArgs,pRetVal);
                break;

            case 31: // 열 추가
            case 380:
                nCode = raw_RowAction(380,pvaArgs,pRetVal);
                break;

            case 32: // 열 삭제
            case 501:
                nCode = raw_RowAction(501,pvaArgs,pRetVal);
                break;

            // Any other ID is treated as a property read, so an ID known to neither list returns 3
            // from getProperty.
            default:
                nCode = getProperty(nNameID,pvaArgs,pRetVal);
                break;
        }
        return nCode;
    }

    public int get_DBGirdExProperty(Integer nNameID, CVariantX[] pvaArgs,CVariantX pRetVal)
    {
        int nCode = 0;
        // The result is set to 0 first, so an unsupported ID returns code 3 with a value of 0.
        pRetVal.setValue(0);

        switch(nNameID)
        {
            case 374:
                // One-based, so a current row of 0 is reported as 1.
                pRetVal.setValue(m_nRowIndex + 1);
                break;

            case 523:
                pRetVal.setValue(nAllColumnCount());
                break;

            default:
                nCode = 3;
                break;
        }
        return nCode;
    }

    public int set_DBGirdExProperty(Integer nNameID, CVariantX[] pvaArgs,CVariantX pRetVal)
    {
        int nCode;
        // With no arguments the method returns 9 and changes nothing.
        if(pvaArgs == null)
            nCode = 9;
        else
        {
            // The second argument slot picks which colour is set; the first slot is not read here.
            int nType = pvaArgs[1].toInt();
            DBGridExAttrib objAttrib = (DBGridExAttrib) getAttrib();
            // An integer value is used directly as the RGB value.
            int nColor = pRetVal.toInt(); // 색상을 전송한다.
            // DBGridEx grid cell 클래스에서 color 는 integer 형으로 사용하므로 RGB 값을 gridcell 로 보내고 있다.
            // 따라서 명령어에서는 colorName 을 전송해야 하는 부분이 깨진다.
            // 관련 부분을 사용할려면 CFont 를 한번 거쳐서 얻어와야 한다.
            Color backColor = new Color(nColor);
            // When the integer form is 0, the value's string form is parsed as a colour and its
            // RGB replaces nColor, so both Color and int forms agree below.
            if (nColor == 0)
            {
                String strColor = pRetVal.toStringX();
                backColor = new Color(strColor,true);
                nColor = backColor.getRGB();
            }

            switch (nNameID)
            {
                case 113:
                    switch (nType)
                    {
                        case 1204: // 배경색
                            // The background goes straight to the view as an int, while the other
                            // three colours are stored on the attributes as Color objects.
                            m_wndGrid.setBackgroundColor(nColor);
                            break;
                        case 1207: // 그리드 선 색
                            objAttrib.setGridLineColor(backColor);
                            break;
                        case 1232: // 셀 배경색
                            objAttrib.setCellBackColor(backColor);
                            break;
                        case 1233: // fixed 셀 배경색
                            objAttrib.setFixedBackColor(backColor);
                            break;
                        default:
                            break;
                    }
                    // Redraws and returns 0 even when the colour type matches none of the cases.
                    m_wndGrid.invalidate();
                    nCode = 0;
                    break;
                default:
                    nCode = 3;
                    break;
            }
        }
        return nCode;
    }

    @Override
    public int get_Value(CVariantX[] pvaArgs, CVariantX pRetVal) throws PQScriptException
    {
        // Set to an empty string first, so argument combinations that match no branch return "".
        pRetVal.setValue("");

        int nArgCnt;

        // Slot 0 holds the argument count and the real arguments start at slot 1.
        if(pvaArgs != null)
        {
            nArgCnt = pvaArgs[0].toInt();
        }
        else
        {
            nArgCnt = 0;
        }

        int nRow = -1, nCol = -1;

        // Following the comments below, type 1 is read as an integer index and type 3 as a column
        // name. Indices go through getRealIndex and names through getColumnIDFromName.
        if((nArgCnt == 1) && (pvaArgs[1].getType() == 1))
        {
            nRow = getRealIndex(pvaArgs[1].toInt());
            nCol = -1;
        }
        else if(nArgCnt == 2) //정수 + 정수, 문자열 + 정수
        {
            // For example, a column name with row 3 gives nRow = getRealIndex(3) and the column
            // found by name, the same as row 3 followed by the name.
            if(pvaArgs[1].getType() == 1 && pvaArgs[2].getType() == 1) // row column index
            {
                nRow = getRealIndex(pvaArgs[1].toInt());
                nCol = getRealIndex(pvaArgs[2].toInt());
            }
            else if(pvaArgs[1].getType() == 3 && pvaArgs[2].getType() == 1) // column name + row index
            {
                nRow = getRealIndex(pvaArgs[2].toInt());
                nCol = getColumnIDFromName(pvaArgs[1].toStringX());
            }
            else if(pvaArgs[1].getType() == 1 && pvaArgs[2].getType() == 3) // row index, column name
            {
                nRow = getRealIndex(pvaArgs[1].toInt());
                nCol = getColumnIDFromName(pvaArgs[2].toStringX());
            }
        }

        // 모든 row 데이터를 DataTable에 넣는다.
        if((-1 == nRow) && (-1 == nCol))
        {
            // With no indices the whole grid, including every row getRowSize counts, is wrapped as
            // a table server object.
            JBinDataTable objTable = makeDataTable(false); // true(chart), false(excel)
            int nRowSzie = m_wndGrid.getRowSize();
            objTable.rowCount = nRowSzie;
            objTable.rowData = new String[nRowSzie][];
            for(int i = 0 ; i < nRowSzie ; i++)
            {
                objTable.rowData[i] = m_wndGrid.getRowData(i);
            }

            //CDataTableServer 객체 생성 + DataTable => CDataTableServer
            CDataTableServer objDTServer = new CDataTableServer(getDocument(), objTable, nRowSzie, getDocument().isEBLSource());

            pRetVal.setValue(objDTServer);
        }
        // 특정 row 의 데이터를 DataRow에 넣는다.(nRow != -1 && nCol == -1)
        else if(-1 < nRow && -1 == nCol)
        {
            // A row-only request still copies the whole grid; the row server object is positioned
            // at nRow inside that table.
            JBinDataTable objTable = makeDataTable(false); // true(chart), false(excel)
            int nRowSize = m_wndGrid.getRowSize();
            objTable.rowCount = nRowSize;
            objTable.rowData = new String[nRowSize][];

            for(int i = 0 ; i < nRowSize ; i++)
            {
                objTable.rowData[i] = m_wndGrid.getRowData(i);
            }

            // CDataRowServer 객체 생성
            CDataRowServer pDRServer = new CDataRowServer(getDocument(), objTable, nRow, getDocument().isEBLSource());

            // dbgridex 의 전체 column 명칭과 속성 명을 dataTable 로 만들어서
            // dataRow 객체를 위한 이름 정보로 넣어주고 있다.
            CObArray alBrowseAtom = ((BrowseAttrib) m_pAttrib).getBrowseAtoms();
            // Maps each column's browse variable to its field name so the row object can resolve
            // either name. A duplicate variable name keeps the last field.
            HashMap<String, String> hmNameList = new HashMap<>();
            for(int i = 0; i < alBrowseAtom.getCount(); i++)
            {
                BrowseAtom objAtom = (BrowseAtom) alBrowseAtom.get(i);
                String strColVarName = objAtom.getBrowseVar();
                String strFieldName = objAtom.getField();
                hmNameList.put(strColVarName,strFieldName);
            }
            pDRServer.setNameInfo(hmNameList);
            pRetVal.setValue(pDRServer);

        }
        // 특정 row 의 특정 column 의 내용을 넣는다.
        // 만약 row는 정상이나 column 입력에 실패할 경우 에러 처리가 안됨
        // pRetVal 에 값이 settign 되지 않도록 처리해야 함
        else if(((-1 != nRow) ||(-1 < nCol)) && (-1 < nRow && -1 < nCol))
        {
            // A null cell leaves pRetVal at "". The method returns 0 in every case.
            CVariantX objData = getCellVaraint(nRow,nCol);
            if(objData != null)
                pRetVal.setValue(objData);
        }

        return 0;
    }

    @Override
    public CVariantX getCellVaraint(int nRow, int nCol)
    {
        CVariantX objCellValue;
        // Returns null when there is no grid or the row is at or past the row count.
        if(m_wndGrid != null && m_wndGrid.getRowSize() > nRow)
        {
            String strValue = m_wndGrid.getValue(nRow, nCol);

            BrowseAtom objBrowseAtom = getBrowseAtom(nCol);
            String strType = objBrowseAtom.getType();
            // The browse atom type decides the variant: "int" parses to an int, so "42" becomes
            // 42; "float" and "double" parse to a double; "string" applies the column's display
            // format when one is set; any other type keeps the raw text.
            if ("int".equals(strType))
            {
                int nValue = TypeX.toInt(strValue);
                objCellValue = new CVariantX(nValue);
            }
            else if ("float".equals(strType) || "double".equals(strType))
            {
                double dValue = TypeX.toDouble(strValue);
                objCellValue = new CVariantX(dValue);
            }
            else if ("string".equals(strType))
            {
                String strColDisplay = objBrowseAtom.getDisplay();
                if (strColDisplay != null && strColDisplay.length() > 0)
                    strValue = ExpressionFormatter.userDisplay(strColDisplay, strValue);
                objCellValue = new CVariantX(strValue);
            }
            else
            {
                objCellValue = new CVariantX(strValue);
            }
        }
        else
            objCellValue = null;
        return objCellValue;
    }

    @Override
    public int set_Value(CVariantX[] pvaArgs, CVariantX objValue)
    {
        // Arguments are parsed the same way as in get_Value, so both accept the same index and
        // name combinations.
        int nArgCnt;
        if(pvaArgs != null)
            nArgCnt = pvaArgs[0].toInt();
        else
            nArgCnt = 0;

        int nRow = -1, nCol = -1;

        if((nArgCnt == 1) && (pvaArgs[1].getType() == 1))
        {
            nRow = getRealIndex(pvaArgs[1].toInt());
            nCol = -1;
        }
        else if(nArgCnt == 2) //정수 + 정수, 문자열 + 정수
        {
            if(pvaArgs[1].getType() == 1 && pvaArgs[2].getType() == 1) // row column index
            {
                nRow = getRealIndex(pvaArgs[1].toInt());
                nCol = getRealIndex(pvaArgs[2].toInt());
            }
            else if(pvaArgs[1].getType() == 3 && pvaArgs[2].getType() == 1) // column name + row index
            {
                nRow = getRealIndex(pvaArgs[2].toInt());
                nCol = getColumnIDFromName(pvaArgs[1].toStringX());
            }
            else if(pvaArgs[1].getType() == 1 && pvaArgs[2].getType() == 3) // row index, column name
            {
                nRow = getRealIndex(pvaArgs[1].toInt());
                nCol = getColumnIDFromName(pvaArgs[2].toStringX());
            }
        }

        // With no indices the new value replaces the entire content: the grid is cleared first,
        // then rows are loaded from an array variant or from a table or array server object.
        if((-1 == nRow) && (-1 == nCol))
        {
            //모든 row data를 CDataTableServer 에서 세팅해 온다.
            clearContent(true, true, false);
            m_wndGrid.removeAllRow();

            CObArrayX arData = new CObArrayX();
            if(objValue.isVarArray())
                objValue.toObArrayX(arData);
            else if(objValue.isExeServer())
            {
                // The class is compared exactly, so a subclass of either server type is not
                // detached and gives no rows.
                if(objValue.toExeServer().getClass() == CDataTableServer.class)
                    ((CDataTableServer)objValue.toExeServer()).dettach(arData,true);
                else if(objValue.toExeServer().getClass() == CArrayServer.class)
                {
                    CArrayServer objArrayServer = (CArrayServer)objValue.toExeServer();
                    if(objArrayServer != null && objArrayServer.isValidServer())
                        objArrayServer.dettach(arData,true);
                }
            }

            // 그리드에 데이터 설정
            int nCurRowNum = m_wndGrid.getRowCount();
            // Each non-null CStringArray row goes to the same index r: an index below the row
            // count read just before is overwritten, and a higher one is added.
            int nRowCount = arData.getCount();

            for(int r = 0; r < nRowCount; r++)
            {
                CStringArray arRow = (CStringArray) arData.getAt(r);
                // 화면에 이미 행이 있으면 기존 행에 데이터를 삽입한다.
                if(arRow != null)
                {
                    if(r < nCurRowNum)
                    {
                        m_wndGrid.setRowData(r, arRow);
                    }
                    else // 추가행을 설정한다.
                    {
                        m_wndGrid.addRowData(r, arRow);
                    }
                }
            }
        }
        else if((-1 < nRow) &&(-1 == nCol))
        {
            // 특정 row에 bstr array를 기입한다.
            CStringArray arRow = new CStringArray();
            // A row-only call writes the value's string array across that row.
            objValue.toStringArray(arRow);

            m_wndGrid.setRowData(nRow,arRow);
        }
        else if((-1 == nRow) && (-1 < nCol))
        {
            // 특정 column에 bstr arary를 기입한다.
            CStringArray arCol = new CStringArray();
            // A column-only call writes the value's string array down that column.
            objValue.toStringArray(arCol);

            m_wndGrid.setColumnData(nCol,arCol);
        }
        else if((-1 < nRow) && (-1 < nCol))
        {
            // A single cell takes the value's string form.
            String strValue = objValue.toStringX();
            m_wndGrid.setValue(nRow,nCol,strValue);
        }
        return 0;
    }

    @Override
    public int raw_RowAction(Integer nPropID,CVariantX[] pvaArgs, CVariantX pRetVal)
    {
        // Set to 0 first, so the early returns of 9 or 3 leave 0 in the result.
        pRetVal.setValue(0);
        switch(nPropID)
        {
            case 378:
            {
                if((pvaArgs == null)||(1 > pvaArgs.length))
                    return 9;
                int nRowID = pvaArgs[1].toInt();
                nRowID = getRealIndex(nRowID);// 실제인덱스
                // The valid insert positions run from 1 to one past the last row. With 5 rows, an
                // index below 1 becomes 6 and appends, and 7 returns 9.
                int nRowSize = m_wndGrid.getRowSize() + 1;
                if(nRowID < 1)
                    nRowID = nRowSize;
                if(nRowID > nRowSize)
                    return 9;

                boolean bResult = true;
                // Reports success before the row is inserted, because afterAddRow returns nothing.
                pRetVal.setValue(bResult ? 1 : 0);
                // Converted back to zero-based for afterAddRow, so position 6 inserts at index 5.
                afterAddRow(nRowID - 1);
                break;
            }
            case 379:
            {
                if((pvaArgs == null)||(1 > pvaArgs.length))
                    return 9;
                int nArgCnt = pvaArgs[0].toInt(); // 인자의 개수
                int nChecked = pvaArgs[1].toInt(); // 현재 가져온 첫번째 인자
                int nRowID = -1;
                // A first argument of -1 followed by another argument means the row to delete is
                // in the second argument, the same rule the column delete uses.
                if((-1 == nChecked)&&(1 < nArgCnt))
                    nRowID = pvaArgs[2].toInt();
                else
                    nRowID = pvaArgs[1].toInt();

                nRowID = getRealIndex(nRowID);
                // The grid's success flag becomes 1 or 0 in the result, and the grid is redrawn
                // either way.
                boolean b = m_wndGrid.deleteRow(nRowID);
                pRetVal.setValue(b ? 1 : 0);
                m_wndGrid.invalidate();
                break;
            }
            case 380:
            {
                // Adding a column needs at least three argument slots: the count, the column index
                // and the string array of column data.
                if((pvaArgs == null)||(3 > pvaArgs.length))
                    return 9;

                int nColID = pvaArgs[1].toInt();
                nColID = getRealIndex(nColID);
                CStringArray psaColData = new CStringArray();
                pvaArgs[2].toStringArray(psaColData);

                // The grid reports whether the column was added, and that becomes 1 or 0.
                boolean b = m_wndGrid.addColData(nColID,psaColData);
                pRetVal.setValue(b ? 1 : 0);
                break;
            }
            case 501:
            {
                if((pvaArgs == null)||(1 > pvaArgs.length))
                    return 9;
                int nArgCnt = pvaArgs[0].toInt(); // 인자의 개수
                int nChecked = pvaArgs[1].toInt(); // 현재 가져온 첫번째 인자

                int nColID = nChecked;
                // A first argument of -1 together with a second argument means the column to
                // delete is in the second argument.
                if((-1 == nChecked)&&(1 < nArgCnt))
                    nColID = pvaArgs[2].toInt();

                nColID = getRealIndex(nColID);
                boolean b = m_wndGrid.deleteColumn(nColID);
                // The grid's success flag becomes 1 or 0; unlike the row delete, no redraw is
                // requested here.
                pRetVal.setValue(b ? 1 : 0);
                break;
            }
            default:
                return 3;
        }
        return 0;
    }

    @Override
    public boolean SetExcelValue(CObArray poaData, int nCurrentIndex)
    {
        boolean bResult = true; // 반환값
        try {
            DBGridExAttrib objDBGridAttrib = (DBGridExAttrib) getAttrib();
            // Null or empty data, or missing attributes, make the method return false without
            // changing the grid.
            if (poaData != null && poaData.size() != 0 && objDBGridAttrib != null) {
                // Always 0, so imported rows are inserted from grid position 0 onward.
                int nExistingRowCount = 0; // 기존행수
                int nColCount = m_wndGrid.getColumnCount(); // 열수
                int nRowCount = poaData.getSize(); // 추가행수
                int nFixedRow = objDBGridAttrib.getFixedRow(); // fixed 로우수

                // For example, with 1 fixed row, 3 grid columns and two imported rows of 4 values,
                // blank rows go in at positions 0 and 1, values are written to grid rows 1 and 2,
                // and each fourth value is dropped.
                for (int iRow = nExistingRowCount; iRow < nRowCount + nExistingRowCount; iRow++) {// 행만큼 순환
                    CStringArray psaData = (CStringArray) poaData.getAt(iRow - nExistingRowCount);
                    if (psaData != null) {
                        int nRealData = psaData.getSize(); // 실제 행의 데이터 갯수
                        // Null rows are skipped without inserting anything, but the row position
                        // still advances, so the next row is written one row further down.
                        afterAddRow(iRow); // 새행을 삽입한다.
                        for (int iCol = 0; iCol < nRealData; iCol++) { // 각각 열만큼 순환
                            if (iCol < nColCount) { // 실제 열안에 있는 항목만 삽입할 수 있다.
                                String strData = psaData.getAt(iCol);
                                // Values are written with the fixed-row offset, although the blank
                                // row was inserted at iRow.
                                m_wndGrid.setValue(iRow + nFixedRow, iCol, strData);
                            }
                        }
                    }
                }
            } else {
                bResult = false;
            }
        }catch(Exception e){}

        // An exception thrown during the import is caught and ends it, and the method then returns
        // the value bResult already held.
        return bResult;
    }
}
