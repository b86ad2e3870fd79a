/*
 * Lets scripts read and edit a whole JBinDataTable held in m_objDataTable. Script calls enter
 * through action, which routes the add, delete and clear IDs to raw_ArrayFunc and other IDs to
 * getProperty. Reads through get_Value return a cell, a CDataRowServer over a one-row table from
 * getRowTable, or a CDataColServer for one column. Row edits build a new outer rowData array and
 * update rowCount with it. Once removeAll or dropServer drops the table, isValidServer turns false
 * and raw_ArrayFunc does nothing.
 */
package com.bralador.pqbos.script.server;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.pqbos.script.CScriptDoc;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.topapp.CVariantX;
import com.bralador.pqcore.topapp.carrayx.CObArrayX;
import com.bralador.pqcore.topapp.carrayx.CStringArray;

public class CDataTableServer extends CDataServer {



    /**
     * Null means no table is held. isValidServer reports on this, and removeAll, dropServer and
     * the table-less constructors leave it null.
     */
    protected JBinDataTable m_objDataTable = null;



    public CDataTableServer(CScriptDoc objDoc, JBinDataTable objResultDataTable, int nRowCount, boolean bOneBase) {
        super(objDoc, bOneBase);
        m_objDataTable = objResultDataTable;
    }


    public CDataTableServer(CScriptDoc objDoc, JBinDataTable objResultDataTable, boolean bOneBase){
        super(objDoc, bOneBase);
        m_objDataTable = objResultDataTable;
    }


    /**
     * Starts from null, so the dropServer call inside attach has nothing to dispose.
     */
    public CDataTableServer(CScriptDoc objDoc, JBinDataTable dtBuffer, boolean bAutoDelete, boolean bOneBase)
    {
        super(objDoc, bOneBase);
        m_objDataTable = null;

        attach(dtBuffer, bAutoDelete);
    }


    public CDataTableServer(CScriptDoc objDoc, boolean bOneBase)
    {
        super(objDoc, bOneBase);
        m_objDataTable = null;
    }


    /**
     * 2, 3 and 4 alias 216 (add row), 217 (delete rows) and 218 (clear). Unknown IDs fall through
     * to getProperty, so reads also work through action.
     */
    public int action(int wPropID, CVariantX[] pvaArgs, CVariantX pRetVal)
            throws PQScriptException {
        int nResult = 0;

        switch(wPropID)
        {
            case 2:
            case 216:
                nResult = raw_ArrayFunc(216, pvaArgs, pRetVal);
                break;

            case 3:
            case 217:
                nResult = raw_ArrayFunc(217, pvaArgs, pRetVal);
                break;

            case 4:
            case 218:
                nResult = raw_ArrayFunc(218, pvaArgs, pRetVal);
                break;

            default:
                nResult = getProperty(wPropID, pvaArgs, pRetVal);
                break;
        }

        return nResult;
    }


    /**
     * A null buffer leaves the current table in place and still returns true. Otherwise the old
     * table is disposed before the table returned by copyOf is stored.
     */
    public boolean attach(JBinDataTable dtBuffer, boolean bAutoDelete)
    {
        if(dtBuffer==null)
            return true;

        dropServer();

        m_objDataTable = JBinDataTableHelper.copyOf(dtBuffer);

        return true;
    }


    /**
     * Uses an exact, case-sensitive match against colName and needs a table to be attached.
     */
    public boolean containsColumnName(String strColumnName)
    {
        boolean bReturn = false;

        String[] arColName = m_objDataTable.colName;

        for(String strColName : arColName)
        {
            if(strColName.equals(strColumnName)==true)
            {
                bReturn = true;
                break;
            }
        }

        return bReturn;
    }



    /**
     * Returns true in every branch; with no table or no buffer, nothing is added. When bDeleteBuff
     * is true the buffer is emptied first; otherwise rows are appended after its current contents.
     */
    public boolean dettach(CObArrayX oaBuffer, boolean bDeleteBuff)
    {
        if( m_objDataTable == null || oaBuffer == null )
            return true;

        if( bDeleteBuff == true)
            oaBuffer.clear();

        getObArrayX(oaBuffer);

        return true;
    }


    /**
     * 202 gives rowCount, 220 gives colCount and 204 gives a fixed 1083; with no table, both
     * counts are 0.
     */
    public int get_Property(int nNameID, CVariantX[] arArgs, CVariantX objRetVal)
    {
        int nResult = 0;
        objRetVal.setValue(0);

        switch(nNameID)
        {
            case 202:
                objRetVal.setValue(m_objDataTable != null ? m_objDataTable.rowCount : 0);
                break;

            case 204:
                objRetVal.setValue(1083);
                break;

            case 220:
            {
                int nCount = 0;
                // A non-positive colCount is also reported as 0.
                if (m_objDataTable != null && m_objDataTable.colCount > 0) {
                    nCount = m_objDataTable.colCount;
                }

                objRetVal.setValue(nCount);
            } break;

            default:
                nResult = 3;
                break;
        }

        return nResult;
    }


    public int get_Value(CVariantX[] arArgs, CVariantX objRetVal)
    {
        int nResult = 0;

        if(arArgs != null && 1 <= arArgs.length) //param이 없으면 error를 발생시킨다.
        {
            objRetVal.setValue(""); //""로 초기화한다.
            // After Clear the table is gone and every read leaves the empty string.
            if(m_objDataTable == null)
                return nResult;

            // The script arguments sit from index 1 on. A count other than 1 or 2, or two string
            // arguments, leaves the empty string with result 0.
            int nArgCnt = arArgs[0].toInt();

            if(nArgCnt == 1 && arArgs[1].getType() == 1) // 1개의 인자일 경우와 Number 일 경우
            {
                // Example: when one-based, Value(2) reads zero-based row 1 and returns a row
                // server over a copy of that row's cells.
                int nRow = arArgs[1].toInt();
                nRow = getRealIndex(nRow);
                // An index outside the rows gives a null table, and the row server is still built
                // around it.
                JBinDataTable objRowTable = getRowTable(nRow);

                CDataRowServer pServer = new CDataRowServer(m_objDoc, objRowTable, isOneBase());

                objRetVal.setValue(pServer);
            }
            else if(nArgCnt == 1 && arArgs[1].getType() != 1) // 1개의 인자일 경우와 String 일 경우
            {
                String strColName = arArgs[1].toStringX();

                // With exactly one row, a column name yields that row's cell. With any other row
                // count it yields a column server, or the value stays empty when
                // getTableByColumnName finds no such column.
                if(1 == m_objDataTable.rowCount)
                {
                    JBinDataTableHelper objHelper = new JBinDataTableHelper(m_objDataTable);
                    objHelper.setReturnValue(objRetVal, 0, strColName);
                }
                else
                {
                    JBinDataTable pColData = JBinDataTableHelper.getTableByColumnName(m_objDataTable, strColName);

                    if( pColData != null )
                    {
                        CDataColServer pServer = new CDataColServer(m_objDoc, pColData, true, isOneBase());

                        objRetVal.setValue(pServer);
                    }

                }
            }
            else if(nArgCnt == 2 && arArgs[1].getType() == 1 && arArgs[2].getType() == 1) //2개의 인자일 경우와 Number & Number일 경우
            {
                // Example: when one-based, Value(2, 3) reads zero-based row 1, column 2.
                int nRow = (getRealIndex(arArgs[1].toInt()));
                int nCol = (getRealIndex(arArgs[2].toInt()));

                JBinDataTableHelper objHelper = new JBinDataTableHelper(m_objDataTable);
                objHelper.setReturnValue(objRetVal, nRow, nCol);
            }
            else if(nArgCnt == 2 && arArgs[1].getType() == 1 && arArgs[2].getType() != 1) //2개의 인자일 경우와 Number & String일 경우
            {
                int    nRow = (arArgs[1].toInt());
                nRow = getRealIndex(nRow);

                String strColName = arArgs[2].toStringX();


                JBinDataTableHelper objHelper = new JBinDataTableHelper(m_objDataTable);
                objHelper.setReturnValue(objRetVal, nRow, strColName);
            }
            else if(nArgCnt == 2 && arArgs[1].getType() != 1 && arArgs[2].getType() == 1) //2개의 인자일 경우와 String & Number일 경우
            {
                // Row and column name may come in either order, and both orders read the same
                // cell.
                int nRow = (arArgs[2].toInt());
                nRow = getRealIndex(nRow);
                String strColName = arArgs[1].toStringX();

                JBinDataTableHelper objHelper = new JBinDataTableHelper(m_objDataTable);
                objHelper.setReturnValue(objRetVal, nRow, strColName);
            }

        }
        else
        {
            nResult = 9;
        }

        return nResult;
    }


    /**
     * Returns the held table itself, so edits made through it change this server's data.
     */
    public JBinDataTable getDataTable()
    {
        return m_objDataTable;
    }


    /**
     * Unknown IDs return 3 without touching pRetVal.
     */
    public int getProperty(int wNameID, CVariantX[] pvaArgs, CVariantX pRetVal)
            throws PQScriptException
    {
        int nResult = 0;

        switch(wNameID)
        {
            case 0:
            case 203:
                nResult = get_Value(pvaArgs, pRetVal);
                break;

            case 1:
            case 202:
                nResult = get_Property(202, pvaArgs, pRetVal);
                break;

            case 5:
            case 220:
                nResult = get_Property(220, pvaArgs, pRetVal);
                break;

            case 6:
            case 204:
                nResult = get_Property(204, pvaArgs, pRetVal);
                break;

            default:
                nResult = 3;
                break;
        }

        return nResult;
    }



    /**
     * Flattens the table row by row into saData: 2 rows of 3 columns give 6 entries, row 0 first.
     * A table must be attached.
     */
    public void getStringArrayData(CStringArray saData)
    {
        for(int i = 0; i < m_objDataTable.rowCount; i++)
        {
            for(int j = 0; j < m_objDataTable.colCount; j++)
            {
                try
                {
                    // A row with fewer than colCount cells throws on its first missing cell, which
                    // gets one empty entry in its place.
                    saData.addTail(m_objDataTable.rowData[i][j]);
                }
                catch(Exception e)
                {
                    // the rest of this row is skipped
                    saData.addTail("");
                    break;
                }
            }
        }
    }



    public boolean isValidServer()
    {
        return (m_objDataTable != null);
    }


    /**
     * When no table is held, it does nothing and returns 0, leaving pRetVal unchanged.
     */
    public int raw_ArrayFunc(int wNameID, CVariantX[] pvaArgs, CVariantX pRetVal)
    {
        int nResult = 0;

        if(isValidServer())
        {
            switch(wNameID)
            {
                case 216:
                {
                    if(pvaArgs != null && 1 <= pvaArgs.length) //param이 없으면 error를 발생시킨다.
                    {
                        CStringArray psaRow = new CStringArray();
                        int nID = (-1);
                        // Add takes either the array alone or an index followed by the array.
                        int nArgCnt = pvaArgs[0].toInt();

                        if(1 == nArgCnt)
                        {
                            //add(array)
                            pvaArgs[1].toStringArray(psaRow);
                            nID = addRow(psaRow);
                        }
                        else if(2 == nArgCnt)
                        {
                            //add(index, array)
                            pvaArgs[2].toStringArray(psaRow);
                            nID = (pvaArgs[1].toInt());

                            nID = getRealIndex(nID);

                            // Example: when one-based with 3 rows, add(2, arr) inserts at
                            // zero-based 1 and returns 2, while add(10, arr) appends at 3 and
                            // returns 4.
                            if(0 <= nID && nID < m_objDataTable.rowCount)
                            {
                                nID = insertRow(nID, psaRow);
                            }
                            else	//Row 범위를 벗어난 경우에는 오류처리를 하지 않고 마지막 Row에 추가한다.
                            {
                                nID = addRow(psaRow);
                            }
                        }

                        // addRow and insertRow both return the zero-based index of the new row.
                        nID = getRealReturnIndex(nID);
                        pRetVal.setValue(nID);

                        // An argument count other than 1 or 2 leaves nID at -1, which
                        // getRealReturnIndex keeps, so the script gets -1 and result 7.
                        if(nID == -1)
                        {
                            nResult = 7;
                        }
                    }
                    else
                    {
                        nResult = 9;
                    }

                    break;
                }


                case 217:
                {
                    if(pvaArgs != null && 1 <= pvaArgs.length) //param이 없으면 error를 발생시킨다.
                    {
                        int nIndex = (pvaArgs[1].toInt());

                        nIndex = getRealIndex(nIndex);

                        int	nDelCnt = 1;

                        // A row count is read only when more than one argument is passed;
                        // otherwise a single row is removed.
                        if( 1 < pvaArgs[0].toInt() )
                        {
                            nDelCnt = (pvaArgs[2].toInt());
                        }

                        // Each removal shifts the later rows up, so the same index is removed
                        // again, and the loop stops early once the index falls past the end.
                        // Example: with 5 rows, one-based remove(4, 10) removes zero-based rows 3
                        // and 4 and stops at 3 rows. The result is 0 even if nothing was removed.
                        for(int i = 0; i < nDelCnt && 0 <= nIndex && nIndex < m_objDataTable.rowCount; i++)
                        {
                            removeRow(nIndex);
                        }
                    }
                    else
                    {
                        nResult = 9;
                    }

                    break;
                }


                case 218:
                {
                    // After this the table is null, so later array calls do nothing until attach
                    // supplies a table.
                    removeAll(); // always success
                    break;
                }

                default:
                {
                    nResult = 3;
                    break;
                }
            }
        }

        return nResult;
    }



    /**
     * Disposes the table and drops the reference, the same steps dropServer takes.
     */
    public void removeAll()
    {
        if(m_objDataTable != null)
        {
            m_objDataTable.dispose();
            m_objDataTable = null;
        }
    }


    /**
     * Only 204 is accepted, as a no-op returning 0; the 202 and 220 writes arriving from
     * setProperty get 3.
     */
    public int set_Property(int wNameID, CVariantX[] pvaArgs, CVariantX pValue)
    {
        int nResult = 0;

        switch( wNameID )
        {
            case 204:
                nResult = 0;
                break;

            default:
                nResult = 3;
                break;
        }

        return nResult;
    }


    /**
     * Value writes go to set_Value and 6/204 to set_NULL_EX; the count IDs reach set_Property,
     * which rejects them.
     */
    public int setProperty(int wNameID, CVariantX[] pvaArgs, CVariantX pRetVal)
            throws PQScriptException
    {
        int nResult = 0;

        switch(wNameID)
        {
            case 0:
            case 203:
                nResult = set_Value(pvaArgs, pRetVal);
                break;

            case 1:
            case 202:
                nResult = set_Property(202, pvaArgs, pRetVal);
                break;

            case 5:
            case 220:
                nResult = set_Property(220, pvaArgs, pRetVal);
                break;

            case 6:
            case 204:
                nResult = set_NULL_EX(204, pvaArgs, pRetVal);
                break;

            default:
                nResult = 3;
                break;
        }

        return nResult;
    }




    /**
     * Appends without copying row contents: the existing row arrays are reused in a new outer
     * array one slot longer. Returns the old rowCount as the new index, so 3 rows give index 3 and
     * rowCount 4. The new row takes whatever length saRow.toStringArray() returns.
     */
    private int addRow(CStringArray saRow)
    {
        int nResult;

        Object[][] arResult;
        arResult = new String[m_objDataTable.rowCount + 1][];

        int nRow=0;
        for( nRow=0; nRow < m_objDataTable.rowCount; nRow++)
        {
            arResult[nRow] = m_objDataTable.rowData[nRow];
        }

        arResult[nRow] = saRow.toStringArray();

        // rowCount and rowData change together, so every loop bounded by rowCount stays within
        // rowData.
        m_objDataTable.rowCount = arResult.length;
        m_objDataTable.rowData = arResult;

        nResult = nRow;


        return nResult;
    }



    /**
     * Appends one CStringArray per row, padding cells past the end of a short row with empty
     * strings up to colCount.
     */
    private void getObArrayX(CObArrayX oaBuffer)
    {
        int i = 0;
        for(i = 0; i < m_objDataTable.rowCount; i++)
        {
            CStringArray alStrRow = new CStringArray();

            for(int j = 0; j < m_objDataTable.colCount; j++)
            {
                Object[] arRow = m_objDataTable.rowData[i];

                if(j < arRow.length)
                    alStrRow.add(arRow[j]);
                else
                    alStrRow.add("");
            }

            oaBuffer.add(alStrRow);
        }
    }



    /**
     * Returns null for an index outside 0..rowCount-1. Otherwise it builds a one-row table that
     * shares the column name, type and nullable arrays by reference but has its own cell array.
     * Replacing a cell through the row server therefore does not reach this table.
     */
    private JBinDataTable getRowTable(int nRow)
    {
        JBinDataTable objTable;
        if( nRow < 0 || nRow >= m_objDataTable.rowCount )
        {
            objTable = null;
        }
        else
        {
            objTable = new JBinDataTable();
            objTable.colCount = m_objDataTable.colCount;
            objTable.colName = m_objDataTable.colName;
            objTable.colType = m_objDataTable.colType;
            objTable.colNullable = m_objDataTable.colNullable;
            objTable.rowData = new String[1][];
            objTable.rowData[0] = new String[objTable.colCount];

            for( int i = 0; i < m_objDataTable.colCount; i++ )
            {
                // Reads colCount cells from the source row, so that row needs at least colCount
                // entries.
                objTable.rowData[0][i] = m_objDataTable.rowData[nRow][i];
            }

            objTable.rowCount = 1;
        }
        return objTable;
    }



    /**
     * Example: rows A, B, C with X inserted at 1 become A, X, B, C, and 1 is returned. An index
     * outside 0..rowCount-1 returns -1 and leaves the table unchanged; raw_ArrayFunc appends in
     * that case instead.
     */
    private int insertRow(int nRow, CStringArray saRow)	//Row 범위를 벗어나지 않는 경우에만 성공한다고 책임진다.
    {
        int nOriginSize = m_objDataTable.rowCount;

        Object[][] arResult;
        arResult = new String[m_objDataTable.rowCount + 1][];

        if( (-1 < nRow) && (nRow < nOriginSize) )
        {
            for(int i=0; i < arResult.length; i++)
            {
                if( i < nRow )
                {
                    arResult[i] = m_objDataTable.rowData[i];
                }
                else if(i == nRow)
                {
                    arResult[i] = saRow.toStringArray();
                }
                else if(i > nRow)
                {
                    // Rows at and after the insert point move down one slot.
                    arResult[i] = m_objDataTable.rowData[i-1];
                }
            }

            m_objDataTable.rowCount = arResult.length;
            m_objDataTable.rowData = arResult;
        }
        else
        {
            nRow = -1;
        }

        return nRow;
    }



    /**
     * Example: rows A, B, C with 1 removed become A, C, and 1 is returned. An out-of-range index
     * returns -1 and leaves the table unchanged.
     */
    private int removeRow(int nRow)
    {
        int nOriginSize = m_objDataTable.rowCount;

        if( (0 <= nRow) && (nOriginSize > nRow) )
        {
            Object[][] arResult;
            arResult = new String[nOriginSize - 1][];

            for(int i = 0; i < arResult.length; i++)
            {
                if(i < nRow)
                {
                    arResult[i] = m_objDataTable.rowData[i];
                }
                else
                {
                    arResult[i] = m_objDataTable.rowData[i+1];
                }
            }

            m_objDataTable.rowCount = arResult.length;
            m_objDataTable.rowData = arResult;
        }
        else
        {
            nRow = -1;
        }
        return nRow;
    }



    /**
     * Disposes the table before dropping the reference; attach calls it before storing a new
     * table.
     */
    protected void dropServer()
    {
        if(m_objDataTable != null)
        {
            m_objDataTable.dispose();
            m_objDataTable = null;
        }
    }
}
