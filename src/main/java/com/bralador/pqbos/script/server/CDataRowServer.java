/*
 * Exposes one row of a JBinDataTable to scripts. Reads take a column by index or by name, and the
 * count property reports columns rather than rows. Script calls enter through action, which sends
 * the add, delete and clear IDs to the inherited raw_ArrayFunc and every other ID to getProperty;
 * setProperty handles writes. Every cell read uses the row position in m_nRowIndex, and string
 * column names first pass through the m_hmNameList map set by setNameInfo.
 */
package com.bralador.pqbos.script.server;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.pqbos.script.CScriptDoc;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.topapp.CVariantX;

import java.util.HashMap;

public class CDataRowServer extends CDataTableServer {

    /**
     * Stays -1 unless a table constructor sets it; the constructor without a table leaves it at -1
     * with m_objDataTable null.
     */
    private int m_nRowIndex = -1;

    /**
     * Maps the name a script uses to the real column name. get_Value applies it only to string
     * column arguments, and a name absent from the map is used as given.
     */
    public HashMap<String, String> m_hmNameList = new HashMap<String, String>();

    public CDataRowServer(CScriptDoc objDoc, JBinDataTable objResultDataTable, int nRowIndex, boolean bOneBase){
        // nRowIndex is stored as given, with no one-base conversion applied to it.
        super(objDoc, objResultDataTable, 1, bOneBase);
        m_nRowIndex = nRowIndex;
    }

    /**
     * CDataTableServer.get_Value uses this form for tables from getRowTable, which hold their
     * single row at position 0.
     */
    public CDataRowServer(CScriptDoc objDoc, JBinDataTable objResultDataTable, boolean bOneBase){
        super(objDoc, objResultDataTable, 1, bOneBase);
        m_nRowIndex = 0;
    }

    public CDataRowServer(CScriptDoc objDoc, boolean bOneBase){
        super(objDoc, bOneBase);
        m_objDataTable = null;
    }


    /**
     * IDs 2, 3 and 4 alias 216, 217 and 218 and run the inherited row add, delete and clear on
     * this server's table. Any other ID is treated as a property read.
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
     * Unlike the table server, 1/202 reports the column count here, and there is no 5/220 entry,
     * so that ID returns 3.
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



    public boolean isValidServer()
    {
        return true;
    }


    public int get_Property(int nNameID, CVariantX[] arArgs, CVariantX objRetVal)
    {
        int nResult = 0;
        // Pre-set to 0 so that an unknown ID still leaves a defined value beside result 3.
        objRetVal.setValue(0);

        switch(nNameID)
        {
            case 202 :
                // 202 counts columns here; a row server without a table reports 0.
                objRetVal.setValue(m_objDataTable != null ? m_objDataTable.colCount : 0);

                break;

            case 204 :
                objRetVal.setValue(1083);

                break;

            default :
                nResult = 3;
                break;
        }

        return nResult;
    }


    public int get_Value(CVariantX[] arArgs, CVariantX objRetVal)
    {
        int nResult = 0;

        if(arArgs != null && 1 <= arArgs.length)
        {
            objRetVal.setValue("");  //"" 값으로 초기화한다.

            // arArgs[0] carries how many script arguments follow; the real arguments start at
            // index 1.
            int  nArgCnt = (arArgs[0].toInt());

            // A numeric argument is a column index, in the script's base like the table server's.
            if(nArgCnt == 1 && arArgs[1].getType() == 1) // 1개의 인자일 경우와 Number 일 경우
            {
                int nCol = getRealIndex(arArgs[1].toInt());

                JBinDataTableHelper objHelper = new JBinDataTableHelper(m_objDataTable);
                objHelper.setReturnValue(objRetVal, m_nRowIndex, nCol);
            }
            else if(nArgCnt == 1 && arArgs[1].getType() != 1) // 1개의 인자일 경우와 String 일 경우
            {
                String strColName = arArgs[1].toStringX();

                // Example: with "amt" mapped to "AMOUNT", reading "amt" returns the AMOUNT cell of
                // row m_nRowIndex.
                if( m_hmNameList.containsKey(strColName))
                    strColName = m_hmNameList.get(strColName);

                JBinDataTableHelper objHelper = new JBinDataTableHelper(m_objDataTable);
                objHelper.setReturnValue(objRetVal, m_nRowIndex, strColName);
            }
        }
        else
        {
            // When no argument array is given, the result is 9 and objRetVal is left untouched.
            nResult = 9;
        }

        return nResult;
    }



    /**
     * Replaces the map reference outright instead of merging entries into the current map.
     */
    public void setNameInfo(HashMap<String, String> hmNameList)
    {
        m_hmNameList = hmNameList;
    }
}
