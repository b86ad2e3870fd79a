/*
 * Holds the string values of a grid whose rows or columns are the parameter items of its
 * StructureGridAttrib, and exposes them to scripts through numeric action and property IDs.
 * createControl builds the StructureGridofAtom view, resolves each item's default text and seeds
 * the store m_arValueArrayList from those defaults; the text is resolved as a keyword, as global
 * info, as a date pattern or as a quoted literal. Scripts then reach the store through action for
 * row and column insertion and deletion, and through getProperty and setProperty for values and
 * counts, which route to get_Value, set_Value, setRowCount and setColumnCount. The parameter mode
 * read from the attribute fixes the store's shape, and getArrayItem, setArrayItem and the row and
 * column helpers switch on it. Failures come back as numeric result codes, while index errors
 * inside getArrayItem and setArrayItem are caught and printed.
 */
package com.bralador.pqbos.topatom;

import android.content.Context;
import android.content.res.Resources;
import android.text.format.DateFormat;
import android.view.View;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqbos.script.CScriptApp;
import com.bralador.pqbos.script.server.CArrayServer;
import com.bralador.pqbos.script.server.CDataRowServer;
import com.bralador.pqbos.script.server.CDataTableServer;
import com.bralador.pqbos.topatom.control.StructureGridofAtom;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.ArrayLib;
import com.bralador.pqcore.library.ExpressionFormatter;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.library.lightGdi.Rectangle;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;
import com.bralador.pqcore.topapp.carrayx.CObArray;
import com.bralador.pqcore.topapp.carrayx.CObArrayX;
import com.bralador.pqcore.topapp.carrayx.CStringArray;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Every method reaches the attribute by casting m_pAttrib or getAttrib() to StructureGridAttrib,
 * so the atom's attribute must be of that type; initStructureGridValue adds no inner lists for any
 * mode other than 1 or 2.
 */
public class StructureGrid extends Land {

    /**
     * View built in createControl; the code shown only assigns it there and returns it.
     */
    private StructureGridofAtom m_wndStructureGrid;
    /**
     * Value store. In mode 1 it is a single inner list at index 0 with one value per parameter
     * item, so its size is the row count and the column count is fixed at 1. In mode 2 it has one
     * inner list per parameter item, in parameter order, whose position r is row r; getRowCount
     * reads only the first list's size, and insertRow, deleteRow and setRowCount touch every list
     * so the lengths move together.
     */
    private ArrayList<ArrayList<String>> m_arValueArrayList = new ArrayList<ArrayList<String>>();

    /**
     * Delegates entirely to Land; m_arValueArrayList is not written here, and the store is filled
     * only by createControl and the script setters in this class.
     */
    @Override
    public void serialize(CArchiveX ar) throws PQSerializeException {
        super.serialize(ar);
    }

    /**
     * initStructureGrid must run first because it overwrites each item's default value in place
     * with the resolved text, and initStructureGridValue copies those defaults into
     * m_arValueArrayList; swapping the two calls would seed the grid with the unresolved default
     * text.
     */
    @Override
    protected View createControl(Context context)
    {
        m_wndStructureGrid = new StructureGridofAtom(context);
        initStructureGrid();
        initStructureGridValue();
        return m_wndStructureGrid;
    }

    @Override
    public void moveControl(View wndAtom, Rectangle rcAtom) {
        super.moveControl(wndAtom, rcAtom);
    }

    /**
     * Resolves each parameter item's default text in three steps. getDefaultValue(String) first
     * turns a known display label into its keyword. A keyword that CScriptApp holds as global info
     * is then replaced by that info, and anything else goes through setDefaultValue, which keeps
     * only date patterns, as today's date, and quoted literals. The result replaces the item's
     * stored default, so a second pass would start from already resolved text.
     */
    private void initStructureGrid() {
        StructureGridAttrib objAttrib = (StructureGridAttrib)m_pAttrib;
        ArrayList<StructureGridItem> arStructureGridItemList = objAttrib.getParameterList();
        for (StructureGridItem item : arStructureGridItemList) {
            String strDefault = item.getDefaultValue();
            // For example the label "AppID" becomes "APP_ID" here; text that matches no label
            // passes through unchanged.
            String strDispType = getDefaultValue(strDefault);
            if (CScriptApp.containsGlobalInfo(strDispType)) {
                // value taken from the global info
                strDispType = CScriptApp.lookupGlobalInfo(strDispType);
            } else {
                // date formats and quoted literals
                strDispType = setDefaultValue(strDispType);
            }
            item.setDefaultValue(strDispType);
        }
    }

    /**
     * Seeds the store with a single row of defaults. For three parameters with defaults a, b and
     * c, mode 1 stores [[a, b, c]], giving three rows in one column, and mode 2 stores [[a], [b],
     * [c]], giving one row across three columns.
     */
    private void initStructureGridValue() {
        StructureGridAttrib objAttrib = (StructureGridAttrib)m_pAttrib;
        ArrayList<StructureGridItem> arStructureGridItemList = objAttrib.getParameterList();
        switch( objAttrib.getParameterMode() ) {
            case 1:
                ArrayList<String> arRowValueArray = new ArrayList<String>();
                for (StructureGridItem item : arStructureGridItemList) {
                    String strDefault = item.getDefaultValue();
                    arRowValueArray.add(strDefault);
                }
                m_arValueArrayList.add(arRowValueArray);
                break;
            case 2:
                for( StructureGridItem item : arStructureGridItemList ) {
                    ArrayList<String> arValue = new ArrayList<String>();
                    String strDefault = item.getDefaultValue();
                    arValue.add(strDefault);
                    m_arValueArrayList.add(arValue);
                }
                break;
        }
    }

    /**
     * Returns empty text unless the input is a recognised date pattern or contains a double quote.
     * A recognised label that does not start with YY also gives empty text. Text outside the
     * recognised list has every double quote removed, so a quoted ABC gives ABC, while unquoted
     * text gives empty text.
     */
    private String setDefaultValue(String strValue) {

        String srtDispType = "";

        if( !StringLib.isEmpty(strValue) ) {
            // checkDispType
            if( true == checkDispType(strValue) ) {

                // DATE
                if( strValue.startsWith("YY") ) {
                    // Changing Y to y and D to d produces the lowercase year and day letters that
                    // android.text.format.DateFormat reads, while MM stays uppercase for the
                    // month; "YYYY-MM-DD" becomes "yyyy-MM-dd" and is then formatted with the
                    // current date.
                    srtDispType = strValue.replaceAll("Y", "y").replaceAll("D", "d");
                    srtDispType = DateFormat.format(srtDispType, new Date()).toString();
                }

            }
            else {

                // quoted literal: strip the quotes
                if( true == strValue.contains("\"") ) {
                    srtDispType = strValue.replaceAll("\"", "");
                }
            }
        }

        return srtDispType;
    }

    /**
     * True when ArrayLib.search finds the text among 29 entries: nine labels, eight date patterns,
     * seven more labels and five fixed names. Labels at indices 0 to 8 and 17 to 23 are first
     * replaced with resource strings, so the comparison uses the app's current resource text; the
     * date patterns and the last five names stay as written.
     */
    private boolean checkDispType(String strDispType) {
        boolean found = false;

        String arDispType[] =  new String[] {
                "사용자기호", //R.string.msg_editofatom_1
                "사용자명성명", //R.string.msg_editofatom_2
                "부문코드", //R.string.msg_editofatom_3
                "부문명", //R.string.msg_editofatom_4
                "부서코드", //R.string.msg_editofatom_5
                "부서명", //R.string.msg_editofatom_6
                "처리과코드", //R.string.msg_editofatom_7
                "0채우기", //R.string.msg_editofatom_8
                "직위", //R.string.msg_editofatom_9
                "YYMMDD",
                "YY-MM-DD",
                "YY/MM/DD",
                "YY.MM.DD",
                "YYYYMMDD",
                "YYYY-MM-DD",
                "YYYY/MM/DD",
                "YYYY.MM.DD",
                "직무등급", //R.string.msg_editofatom_10
                "전화번호", //R.string.msg_editofatom_11
                "이메일주소", //R.string.msg_inputattrib_2
                "현재위치", //R.string.msg_editofatom_13
                "WI-FI주소", //R.string.msg_editofatom_14
                "IMEI번호", //R.string.msg_editofatom_15
                "IMSI번호", //R.string.msg_editofatom_16
                "PushID",
                "AppID",
                "Device Type",
                "OS Version",
                "UUID"
        };

        Resources res = ContextApplication.getInstance().getResources();
        arDispType[0] = res.getString(R.string.msg_editofatom_1); //사용자기호
        arDispType[1] = res.getString(R.string.msg_editofatom_2); //사용자명성명
        arDispType[2] =  res.getString(R.string.msg_editofatom_3); //부문코드
        arDispType[3] =  res.getString(R.string.msg_editofatom_4); //부문명
        arDispType[4] =  res.getString(R.string.msg_editofatom_5); //부서코드
        arDispType[5] =  res.getString(R.string.msg_editofatom_6); //부서명
        arDispType[6] =  res.getString(R.string.msg_editofatom_7); //처리과코드
        arDispType[7] =  res.getString(R.string.msg_editofatom_8); //"0채우기"
        arDispType[8] =  res.getString(R.string.msg_editofatom_9); //직위
        arDispType[17] =  res.getString(R.string.msg_editofatom_10); //직무등급
        arDispType[18] =  res.getString(R.string.msg_editofatom_11); //전화번호
        arDispType[19] =  res.getString(R.string.msg_inputattrib_2); //이메일주소
        arDispType[20] =  res.getString(R.string.msg_editofatom_13); //현재위치
        arDispType[21] =  res.getString(R.string.msg_editofatom_14); //WI-FI주소
        arDispType[22] =  res.getString(R.string.msg_editofatom_15); //IMEI번호
        arDispType[23] =  res.getString(R.string.msg_editofatom_16); //IMSI번호

        int nIndex = ArrayLib.search(arDispType, strDispType);
        if (-1 != nIndex) {
            found = true;
        }
        return found;
    }

    /**
     * Maps a display label to its keyword through two parallel 21-entry arrays: the position found
     * in arDispTypes selects the same position in arKeywords, so "AppID" at index 17 yields
     * "APP_ID". The first 16 labels come from resources and the last five stay literal. Text that
     * is not found is returned unchanged. Both arrays must keep the same order and length, because
     * adding a label without its keyword shifts every later mapping.
     */
    public String getDefaultValue(String strDispType) {
        String arDispTypes[] =  new String[]{
                "사용자기호", //R.string.msg_editofatom_1
                "사용자성명", //R.string.msg_control_1
                "부문코드", //R.string.msg_editofatom_3
                "부문명", //R.string.msg_editofatom_4
                "부서코드", //R.string.msg_editofatom_5
                "부서명", //R.string.msg_editofatom_6
                "결재코드", //R.string.msg_inputattrib_3
                "처리과코드", //R.string.msg_editofatom_7
                "직위", //R.string.msg_editofatom_9
                "직무등급", //R.string.msg_editofatom_10
                "전화번호", //R.string.msg_editofatom_11
                "이메일주소", //R.string.msg_inputattrib_2
                "현재위치", //R.string.msg_editofatom_13
                "WI-FI주소", //R.string.msg_editofatom_14
                "IMEI번호",//R.string.msg_editofatom_15
                "IMSI번호",//R.string.msg_editofatom_16
                "PushID",
                "AppID",
                "Device Type",
                "OS Version",
                "UUID"
        };

        Resources res = ContextApplication.getInstance().getResources();
        arDispTypes[0] = res.getString(R.string.msg_editofatom_1); // "사용자기호",
        arDispTypes[1] = res.getString(R.string.msg_control_1); // "사용자성명",
        arDispTypes[2] =  res.getString(R.string.msg_editofatom_3); // "부문코드",
        arDispTypes[3] =  res.getString(R.string.msg_editofatom_4); // "부문명",
        arDispTypes[4] =  res.getString(R.string.msg_editofatom_5); // "부서코드",
        arDispTypes[5] =  res.getString(R.string.msg_editofatom_6); // "부서명",
        arDispTypes[6] =  res.getString(R.string.msg_inputattrib_3); // "결재코드",
        arDispTypes[7] =  res.getString(R.string.msg_editofatom_7); // "처리과코드",
        arDispTypes[8] =  res.getString(R.string.msg_editofatom_9); // "직위"
        arDispTypes[9] =  res.getString(R.string.msg_editofatom_10); // "직무등급",
        arDispTypes[10] =  res.getString(R.string.msg_editofatom_11); // "전화번호",
        arDispTypes[11] =  res.getString(R.string.msg_inputattrib_2); // "이메일주소",
        arDispTypes[12] =  res.getString(R.string.msg_editofatom_13); // "현재위치",
        arDispTypes[13] =  res.getString(R.string.msg_editofatom_14); // "WI-FI주소",
        arDispTypes[14] =  res.getString(R.string.msg_editofatom_15); // "IMEI번호",
        arDispTypes[15] =  res.getString(R.string.msg_editofatom_16); //IMSI번호

        String[]  arKeywords = new String[] {
                "USER_ID",
                "USER_NAME",
                "DP_SCODE",
                "DP_SNAME",
                "PS_CODE",
                "PS_NAME",
                "SANCT_CODE",
                "PD_CODE",
                "PS_CLASS",
                "JOB_LEVEL",
                "TELCODE",
                "EMAIL",
                "GPSADDR",
                "WIFIADDR",
                "IMEI",
                "IMSI",
                "PUSH_ID",
                "APP_ID",
                "DEVICE_TYPE",
                "OS_VERSION",
                "UUID"
        };

        int nIndex = ArrayLib.search(arDispTypes, strDispType);
        if (-1 < nIndex){
            strDispType = arKeywords[nIndex];
        }

        return strDispType;
    }

    /**
     * Returns the resolved default of the parameter item that owns a cell, which getCellVaraint
     * uses as a display format. In mode 1 each row is a parameter, so nRow selects it; in mode 2
     * each column is a parameter, so nCol selects it. Other modes return empty text.
     */
    public String getDefaultValue(int nRow, int nCol) {

        String strDisp = "";

        StructureGridAttrib objAttrib = (StructureGridAttrib)m_pAttrib;
        switch( objAttrib.getParameterMode() ) {
            case 1:
                StructureGridItem structureGridItem = (StructureGridItem) objAttrib.getParameterList().get(nRow);
                strDisp = structureGridItem.getDefaultValue();
                break;
            case 2:
                structureGridItem = (StructureGridItem) objAttrib.getParameterList().get(nCol);
                strDisp = structureGridItem.getDefaultValue();
                break;
            default:
                strDisp = "";
                break;
        }

        return strDisp;
    }

    /**
     * In mode 2 the first index picks the inner list, so getArrayItem(c, r) reads column c at row
     * r; mode 1 reads position nRow of the single list and ignores nCol. Any exception, such as an
     * index out of range, is printed and empty text is returned.
     */
    public String getArrayItem(int nRow, int nCol) {

        String strDisp = "";

        try {
            StructureGridAttrib objAttrib = (StructureGridAttrib) m_pAttrib;
            switch (objAttrib.getParameterMode()) {
                case 1:
                    strDisp = m_arValueArrayList.get(0).get(nRow);
                    break;
                case 2:
                    strDisp = m_arValueArrayList.get(nRow).get(nCol);
                    break;
                default:
                    strDisp = "";
                    break;
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }

        return strDisp;
    }

    /**
     * Unlike getArrayItem, mode 2 here uses nCol as the inner-list index and nRow as the position,
     * so setArrayItem(r, c, v) writes column c at row r. A -1 index appends instead of replacing:
     * nCol in mode 1 and nRow in mode 2. Replacing needs an existing position; an out-of-range
     * index throws inside, is only printed, and leaves the store unchanged.
     */
    public void setArrayItem(int nRow, int nCol, String strItem) {
        try {
            StructureGridAttrib objAttrib = (StructureGridAttrib) m_pAttrib;
            switch (objAttrib.getParameterMode()) {
                case 1:
                    if (-1 == nCol) {
                        m_arValueArrayList.get(0).add(strItem);
                    } else {
                        m_arValueArrayList.get(0).set(nRow, strItem);
                    }
                    break;
                case 2:
                    if (-1 == nRow) {
                        m_arValueArrayList.get(nCol).add(strItem);
                    } else {
                        m_arValueArrayList.get(nCol).set(nRow, strItem);
                    }
                    break;
                default:
                    break;
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mode 1 writes only the first element of alValues at position nRow. Mode 2 stores the
     * alValues list itself as the inner list at nRow, or appends it when nRow is -1, so later
     * changes to the caller's list show in the grid. Exceptions are printed and ignored.
     */
    public void setArrayItem(int nRow, ArrayList<String>  alValues) {
        try {
            StructureGridAttrib objAttrib = (StructureGridAttrib) m_pAttrib;
            switch (objAttrib.getParameterMode()) {
                case 1:
                    m_arValueArrayList.get(0).set(nRow, alValues.get(0));
                    break;
                case 2:
                    if (-1 == nRow) {
                        m_arValueArrayList.add(alValues);
                    } else {
                        m_arValueArrayList.set(nRow, alValues);
                    }
                    break;
                default:
                    break;
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Size of the first inner list. It throws when the store has no inner lists, which is why
     * insertColumn checks isEmpty before calling it.
     */
    private int getRowCount() {
        return m_arValueArrayList.get(0).size();
    }

    /**
     * Fixed at 1 in mode 1, the number of inner lists in mode 2, and 0 in any other mode.
     */
    private int getColumnCount() {
        int nColumnCount = 0;
        StructureGridAttrib objAttrib = (StructureGridAttrib)m_pAttrib;
        switch (objAttrib.getParameterMode() ) {
            case 1:
                nColumnCount = 1;
                break;
            case 2:
                nColumnCount = m_arValueArrayList.size();
                break;
        }
        return nColumnCount;
    }

    /**
     * An index up to getRowCount inserts a blank there and shifts later values down; a larger
     * index appends one blank at the end. In mode 2 the blank goes into every inner list at the
     * same position. With 3 rows, insertRow(1) blanks index 1 and moves rows 1 and 2 to 2 and 3,
     * while insertRow(9) makes index 3 blank.
     */
    private void insertRow(int nRow) {
        StructureGridAttrib objAttrib = (StructureGridAttrib)m_pAttrib;
        switch( objAttrib.getParameterMode() ) {
        case 1:
            if (nRow <= getRowCount()) {
                m_arValueArrayList.get(0).add(nRow, "");
            }
            else {
                m_arValueArrayList.get(0).add("");
            }
            break;
        case 2:
            if (nRow <= getRowCount()) {
                for( ArrayList<String> row : m_arValueArrayList ){
                    row.add(nRow, "");
                }
            }
            else {
                for( ArrayList<String> row : m_arValueArrayList ){
                    row.add("");
                }
            }
            break;
        }
    }

    /**
     * Removes position nRow from the single list in mode 1, or from every inner list in mode 2.
     * raw_Action checks nRow against getRowCount first, and an out-of-range index here throws.
     */
    private void deleteRow(int nRow) {
        StructureGridAttrib objAttrib = (StructureGridAttrib)m_pAttrib;
        switch( objAttrib.getParameterMode() ) {
            case 1:
                m_arValueArrayList.get(0).remove(nRow);
                break;
            case 2:
                for( ArrayList<String> row : m_arValueArrayList ){
                    row.remove(nRow);
                }
                break;
        }
    }

    private void insertColumn(int nColumn) {
        // An index up to the current count inserts there, otherwise the column is appended. The
        // new list is padded with blanks to the row count.
        ArrayList<String> arNewColumn = new ArrayList<String>();
        // The isEmpty check guards getRowCount, which reads list 0; with no columns the new column
        // starts with no rows.
        int nRowCount = m_arValueArrayList.isEmpty() ? 0 : getRowCount();
        for (int nRow = 0; nRow < nRowCount; nRow++) {
            arNewColumn.add("");
        }
        if (nColumn <= getColumnCount()) {
            m_arValueArrayList.add(nColumn, arNewColumn);
        }
        else {
            m_arValueArrayList.add(arNewColumn);
        }
    }

    /**
     * Drops a whole inner list, so in mode 2 it removes one parameter's values; raw_Action refuses
     * this in mode 1, where list 0 holds every value.
     */
    private void deleteColumn(int nColumn) {
        m_arValueArrayList.remove(nColumn);
    }

    /**
     * Sets the row count to nSetRow + 1 in both directions. Shrinking removes positions from the
     * end down to nSetRow + 1; growing adds blanks for indices nRowCount through nSetRow. With 5
     * rows, nSetRow 2 removes indices 4 and 3 and leaves 3 rows; with 2 rows, nSetRow 4 adds
     * indices 2, 3 and 4 and leaves 5. An nSetRow equal to the current count still adds one row.
     */
    private void setRowCount(int nSetRow) {
        StructureGridAttrib objAttrib = (StructureGridAttrib)m_pAttrib;
        int nParameterMode = objAttrib.getParameterMode();

        int nRowCount = getRowCount();
        if(nSetRow < nRowCount ){
            // shrink
            for(int i = nRowCount - 1; i > nSetRow; i--){
                switch( nParameterMode ) {
                    case 1:
                        m_arValueArrayList.get(0).remove(i);
                        break;
                    case 2:
                        for( ArrayList<String> row : m_arValueArrayList ){
                            row.remove(i);
                        }
                        break;
                }
            }
        }
        else if(nSetRow >= nRowCount ){
            // grow
            for(int i = nRowCount; i <= nSetRow; i++){
                switch( nParameterMode ) {
                    case 1:
                        m_arValueArrayList.get(0).add("");
                        break;
                    case 2:
                        for( ArrayList<String> row : m_arValueArrayList ){
                            row.add("");
                        }
                        break;
                }
            }
        }
    }

    /**
     * In mode 2 whole inner lists are removed from the end or added, which gives nSetCol + 1
     * columns, and each new list is filled with getRowCount blanks to match the existing rows. In
     * mode 1 the loops compare against the fixed count of 1 but act on positions of the single
     * list. Growing to nSetCol there appends nSetCol blanks, which raises the row count, and
     * nSetCol -1 removes position 0.
     */
    private void setColumnCount(int nSetCol) {

        StructureGridAttrib objAttrib = (StructureGridAttrib)m_pAttrib;
        int nParameterMode = objAttrib.getParameterMode();
        int nColCount = getColumnCount();

        if(nSetCol < nColCount ){
            // shrink
            for(int i = nColCount - 1; i > nSetCol; i--){
                switch( nParameterMode ) {
                case 1:
                    m_arValueArrayList.get(0).remove(i);
                    break;
                case 2:
                    // list
                    m_arValueArrayList.remove(i);
                    break;
                }
            }
        }
        else if(nSetCol >= nColCount ){
            // grow
            for(int i = nColCount; i <= nSetCol; i++){
                switch( nParameterMode ) {
                case 1:
                    // list
                    m_arValueArrayList.get(0).add("");
                    break;
                case 2:
                    // ArrayList
                    ArrayList<String> arItemArrayList = new ArrayList<String>();
                    for (int nRow = 0; nRow < getRowCount(); nRow++) {
                        arItemArrayList.add("");
                    }
                    m_arValueArrayList.add(arItemArrayList);
                    break;
                }
            }
        }
    }

    /**
     * Each pair of IDs names one operation: 1 or 378 inserts a row, 2 or 379 deletes a row, 3 or
     * 380 inserts a column, and 4 or 501 deletes a column. raw_Action always receives the larger
     * ID. Any other ID is passed on to getProperty, so a property ID given to action reads that
     * property.
     */
    @Override
    public int action(int wPropID, CVariantX[] pvaArgs, CVariantX pRetVal) throws PQScriptException {

        int result = 0;

        switch( wPropID ) {
            case 1:
            case 378:
                result = raw_Action(378, pvaArgs, pRetVal);
                break;
            case 2:
            case 379:
                result = raw_Action(379, pvaArgs, pRetVal);
                break;
            case 3:
            case 380:
                result = raw_Action(380, pvaArgs, pRetVal);
                break;
            case 4:
            case 501:
                result = raw_Action(501, pvaArgs, pRetVal);
                break;
            default:
                result = getProperty(wPropID, pvaArgs, pRetVal);
                break;
        }

        return result;
    }

    /**
     * Returns 7 when the attribute is missing or an index fails its bound, and 9 when arguments
     * are missing or a column action is tried in mode 1. It returns 3 for an unknown ID and the
     * action ID itself on success. The index is read from pvaArgs[1] through getRealIndex. Row
     * insertion accepts indices up to getRowCount() + 1, and insertRow appends anything past the
     * end; row deletion needs an index below getRowCount.
     */
    private int raw_Action(int wNameID, CVariantX[] pvaArgs, CVariantX pRetVal) {

        StructureGridAttrib pAttrib = (StructureGridAttrib)getAttrib();
        if (pAttrib == null) {
            return 7;
        }

        switch (wNameID) {
            case 378:
                if (pvaArgs != null && 1 <= pvaArgs.length) {
                    int nRowID = getRealIndex(pvaArgs[1].toInt());
                    if (nRowID > getRowCount()+1) {
                        return 7;
                    }
                    insertRow(nRowID);
                } else {
                    return 9;
                }
                break;
            case 379:
                if (pvaArgs != null && 1 <= pvaArgs.length) {
                    int nRowID = getRealIndex(pvaArgs[1].toInt());
                    if (nRowID >= getRowCount()) {
                        return 7;
                    }
                    deleteRow(nRowID);
                } else {
                    return 9;
                }
                break;
            case 380:
                int nParameterMode = pAttrib.getParameterMode();
                // Mode 1 reports a fixed column count of 1, so column insertion and deletion there
                // return 9.
                if (pvaArgs != null && 1 <= pvaArgs.length && 1 != nParameterMode) {
                    int nColumnID = getRealIndex(pvaArgs[1].toInt());
                    // The bound is the column count itself because insertColumn appends when the
                    // index equals the count.
                    if (nColumnID > getColumnCount()) {
                        return 7;
                    }
                    insertColumn(nColumnID);
                } else {
                    return 9;
                }
                break;
            case 501:
                nParameterMode = pAttrib.getParameterMode();
                if (pvaArgs != null && 1 <= pvaArgs.length && 1 != nParameterMode) {
                    int nColumnID = getRealIndex(pvaArgs[1].toInt());
                    if (nColumnID >= getColumnCount()) {
                        return 7;
                    }
                    deleteColumn(nColumnID);
                } else {
                    return 9;
                }
                break;
            default:
                return 3;
        }

        return wNameID;
    }

    /**
     * IDs 0 or 203 read values through get_Value, 5 or 439 return the row count, and 6 or 523
     * return the column count; other IDs return 3.
     */
    @Override
    public int getProperty(int wNameID, CVariantX[] pvaArgs, CVariantX pRetVal) throws PQScriptException {
        int result = 0;

        switch (wNameID) {
            case 0:
            case 203:
                result = get_Value(pvaArgs, pRetVal);
                break;
            case 5:
            case 439:
                result = get_GridProperty(439, pvaArgs, pRetVal);
                break;
            case 6:
            case 523:
                result = get_GridProperty(523, pvaArgs, pRetVal);
                break;
            default:
                result = 3;
                break;
        }

        return result;
    }

    /**
     * pvaArgs[0] holds the argument count and the arguments follow from index 1. Type 1 arguments
     * go through getRealIndex as indices and type 3 arguments are looked up as parameter names,
     * except that with two type 3 arguments the second is parsed as a number for the row. The
     * result starts as empty text and stays that way when no branch below matches; the method
     * always returns 0.
     */
    public int get_Value(CVariantX[] pvaArgs, CVariantX pRetVal) {
        StructureGridAttrib pAttrib = (StructureGridAttrib)getAttrib();
        pRetVal.setValue("");

        int nArgCnt = 0;
        int nRow = -1;
        int nCol = -1;

        if (pvaArgs != null) nArgCnt = pvaArgs[0].toInt();
        if (nArgCnt == 1 && pvaArgs[1].getType() == 1) {
            nRow = getRealIndex(pvaArgs[1].toInt());
            nCol = -1;
        }
        else if (nArgCnt == 1 && pvaArgs[1].getType() == 3) {
            // A single name is stored in nRow, so in mode 2 it selects that parameter's list
            // through the single-index branch below. An unknown name gives -1 and falls through to
            // the whole-table branch.
            nRow = getColumnIDFromName(pvaArgs[1].toStringX());
            nCol = -1;
        }
        else if (nArgCnt == 2 ) {
            if( pvaArgs[1].getType() == 1
                    && pvaArgs[2].getType() == 1 ) {
                nRow = getRealIndex(pvaArgs[1].toInt());
                nCol = getRealIndex(pvaArgs[2].toInt());
            }
            else if( pvaArgs[1].getType() == 3 &&
                    pvaArgs[2].getType() == 1 ) {
                nRow = getRealIndex(pvaArgs[2].toInt());
                nCol = getColumnIDFromName(pvaArgs[1].toStringX());
            }
            else if( pvaArgs[1].getType() == 1 &&
                    pvaArgs[2].getType() == 3 ){
                nRow = getRealIndex(pvaArgs[1].toInt());
                nCol = getColumnIDFromName(pvaArgs[2].toStringX());
            }
            else if( pvaArgs[1].getType() == 3 &&
                    pvaArgs[2].getType() == 3 ) {
                nRow = getRealIndex(TypeX.toInt(pvaArgs[2].toStringX()));
                nCol = getColumnIDFromName(pvaArgs[1].toStringX());
            }
        }

        // With no usable index, everything is returned as a CDataTableServer whose columns are
        // named after the parameters and typed "string". In mode 1 the table has one column, named
        // after the first parameter, and one row per stored value.
        if(-1 == nRow && -1 == nCol) {
            JBinDataTable objTable = new JBinDataTable();

            // build the DataTable
            int nColSize = getColumnCount();
            objTable.colCount = nColSize;

            objTable.colType = new String[nColSize];
            objTable.colName = new String[nColSize];
            for(int i = 0; i < nColSize; i++){
                objTable.colName[i] = getColumnName(i);
                objTable.colType[i] = "string";
            }

            int nRowSize = getRowCount();
            objTable.rowCount = nRowSize;

            objTable.rowData = new String[nRowSize][];
            for(int i = 0; i < nRowSize; i++){
                // In mode 2 the row is gathered from position i of every parameter list.
                if (2 == pAttrib.getParameterMode()) {
                    objTable.rowData[i] = new String[nColSize];
                    for (int c = 0; c < nColSize; c++) {
                        objTable.rowData[i][c] = getArrayItem(c, i);
                    }
                } else {
                    objTable.rowData[i] = getRowValue(i);
                }
            }

            CDataTableServer objDTServer = new CDataTableServer( getDocument(), objTable, nRowSize, getDocument().isEBLSource() );
            pRetVal.setValue( objDTServer );
        }
        else if(-1 < nRow && -1 == nCol) {
            // In mode 2 a single index is treated as a parameter. The result is a one-column table
            // of that parameter's values, wrapped in a CDataRowServer, whose name info maps
            // TypeX.toString of each position to the value stored there.
            switch( pAttrib.getParameterMode() ) {
                case 2:
                    JBinDataTable objTable = new JBinDataTable();
                    // build the DataTable
                    objTable.colCount = 1;
                    objTable.colType = new String[1];
                    objTable.colName = new String[1];

                    objTable.colName[0] = getColumnName(nRow);
                    objTable.colType[0] = "string";

                    int nRowSize = getRowCount();
                    objTable.rowCount = nRowSize;
                    objTable.rowData = new String[nRowSize][1];
                    for(int i = 0; i < nRowSize; i++){
                        objTable.rowData[i][0] = getArrayItem(nRow, i);
                    }

                    CDataRowServer pDRServer = new CDataRowServer( getDocument(), objTable, nRow, getDocument().isEBLSource() );

                    HashMap<String, String> hmNameList = new HashMap<String, String>();
                    for (int i = 0; i < nRowSize; i++) {
                        String strFieldName = getArrayItem(nRow, i);
                        hmNameList.put(TypeX.toString(i), strFieldName);
                    }

                    pDRServer.setNameInfo(hmNameList);

                    pRetVal.setValue( pDRServer );
                    break;
                // In mode 1 each row is one parameter, so this returns that single value as
                // formatted by getCellVaraint.
                case 1:
                    CVariantX objData = getCellVaraint(nRow, nCol);
                    if (objData != null) {
                        pRetVal.setValue(objData);
                    }
                    break;
                default:
                    break;
            }
        }
        else if((-1 != nRow || -1 >= nCol) && -1 < nRow && -1 < nCol) {
            // mode 2 stores the values column by column
            CVariantX objData = getCellVaraint(nRow, nCol);
            // This branch runs only when both indices are non-negative; an nRow of -1 with a valid
            // column matches no branch and returns the empty result set at the start.
            if(objData != null) {
                pRetVal.setValue( objData);
            }
        }

        return 0;
    }

    /**
     * Returns null for a row at or beyond getRowCount, which get_Value treats as no result.
     * Otherwise, when the owning parameter's resolved default is non-empty, it is passed with the
     * stored value to ExpressionFormatter.userDisplay. The formatted or raw text is then wrapped
     * in a CVariantX.
     */
    private CVariantX getCellVaraint(int nRow, int nCol) {
        CVariantX objCellValue;

        if(getRowCount() <= nRow) {
            objCellValue = null;
        }
        else {
            // getArrayItem takes the parameter list as its first index in mode 2
            String strValue = (2 == ((StructureGridAttrib)m_pAttrib).getParameterMode()) ? getArrayItem(nCol, nRow) : getArrayItem(nRow, nCol);
            String strColDisplay = getDefaultValue(nRow, nCol);
            if( strColDisplay != null && strColDisplay.length() > 0 ) {
                strValue = ExpressionFormatter.userDisplay(strColDisplay, strValue);
            }

            objCellValue = new CVariantX(strValue);
        }

        return objCellValue;
    }


    /**
     * @param strColumn	parameter name
     * @return index of the parameter with that name, or -1 if there is none
     */
    private int getColumnIDFromName(String strColumn) {
        // Names are compared with String.equals, so matching is case-sensitive and the first of
        // any duplicate names wins.
        StructureGridAttrib pAttrib = (StructureGridAttrib) getAttrib();
        CObArray arParameterList = pAttrib.getParameterList();

        for (int i = 0; i < arParameterList.size(); i++) {
            StructureGridItem structureGridItem = (StructureGridItem)arParameterList.get(i);
            if( strColumn.equals(structureGridItem.getParameterName()) ) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Returns the name of parameter nCol. In mode 1, get_Value asks only for index 0, so the
     * single column takes the first parameter's name.
     */
    private String getColumnName(int nCol) {
        StructureGridAttrib pAttrib = (StructureGridAttrib) getAttrib();
        StructureGridItem structureGridItem = (StructureGridItem) pAttrib.getParameterList().get(nCol);
        return structureGridItem.getParameterName();
    }

    /**
     * Mode 1 gives a one-element array holding the value at nRow. Mode 2 gives the whole inner
     * list at nRow, that is one parameter's values across all rows. Other modes return null;
     * get_Value calls this only outside mode 2.
     */
    public String[] getRowValue(int nRow) {

        String[] arData = null;

        StructureGridAttrib objAttrib = (StructureGridAttrib)m_pAttrib;
        switch( objAttrib.getParameterMode() ) {
            case 1:
                arData = new String[]{m_arValueArrayList.get(0).get(nRow)};
                break;
            case 2:
                arData = m_arValueArrayList.get(nRow).toArray(new String[0]);
                break;
        }

        return arData;
    }

    /**
     * Without an attribute it returns 0 and leaves pRetVal unset; the counts come from getRowCount
     * and getColumnCount, which follow the mode-dependent layout of the store.
     */
    private int get_GridProperty(int wNameID, CVariantX[] pvaArgs, CVariantX pRetVal) {
        int result = 0;

        StructureGridAttrib pAttrib = (StructureGridAttrib) getAttrib();
        if (pAttrib == null) {
            return result;
        }

        switch (wNameID) {
            case 439:
                pRetVal.setValue(getRowCount());
                break;
            case 523:
                pRetVal.setValue(getColumnCount());
                break;
            default:
                result = 3;
                break;
        }

        return result;
    }

    /**
     * Uses the same ID pairs as getProperty: values go to set_Value and the two count properties
     * go to set_GridProperty; other IDs return 3.
     */
    @Override
    public int setProperty(int wNameID, CVariantX[] pvaArgs, CVariantX pValue) throws PQScriptException {

        int result = 0;

        switch( wNameID ) {
            case 0:
            case 203:
                result = set_Value(pvaArgs, pValue);
                break;
            case 5:
            case 439:
                result = set_GridProperty(439, pvaArgs, pValue);
                break;
            case 6:
            case 523:
                result = set_GridProperty(523, pvaArgs, pValue);
                break;
            default:
                result = 3;
                break;
        }

        return result;
    }

    /**
     * pRetVal here is the value being assigned, and a null value returns 9. The value goes through
     * getRealIndex and then to setRowCount or setColumnCount, each of which treats what it
     * receives as the last index to keep. A missing attribute returns 0 with no change.
     */
    private int set_GridProperty(int wNameID, CVariantX[] pvaArgs, CVariantX pRetVal) {
        int result = 0;

        StructureGridAttrib pAttrib = (StructureGridAttrib) getAttrib();
        if (pAttrib == null) {
            return result;
        }

        switch (wNameID) {
            case 439:
                if(pRetVal == null) {
                    result = 9;
                    break;
                }
                int nSetRow = getRealIndex(pRetVal.toInt());
                setRowCount(nSetRow);
                break;
            case 523:
                if(pRetVal == null) {
                    result = 9;
                    break;
                }
                int nSetCol = getRealIndex(pRetVal.toInt());
                setColumnCount(nSetCol);
                break;
            default:
                result = 3;
                break;
        }

        return result;

    }

    /**
     * Parses indices like get_Value but accepts neither a lone name nor a pair of names; those
     * leave both indices at -1 and take the whole-table branch. The method always returns 0, and
     * failures inside setArrayItem are printed and skipped.
     */
    public int set_Value(CVariantX[] pvaArgs, CVariantX objValue) {
        StructureGridAttrib pAttrib = (StructureGridAttrib) getAttrib();

        int nArgCnt = 0;
        int nRow = -1;
        int nCol = -1;

        if (pvaArgs != null) nArgCnt = pvaArgs[0].toInt();
        if (nArgCnt == 1 && pvaArgs[1].getType() == 1) {
            nRow = getRealIndex(pvaArgs[1].toInt());
            nCol = -1;
        }
        else if (nArgCnt == 2 ) {
            if( pvaArgs[1].getType() == 1
                    && pvaArgs[2].getType() == 1 ) {
                nRow = getRealIndex(pvaArgs[1].toInt());
                nCol = getRealIndex(pvaArgs[2].toInt());
            }
            else if( pvaArgs[1].getType() == 3 &&
                    pvaArgs[2].getType() == 1 ) {
                nRow = getRealIndex(pvaArgs[2].toInt());
                nCol = getColumnIDFromName(pvaArgs[1].toStringX());
            }
            else if( pvaArgs[1].getType() == 1 &&
                    pvaArgs[2].getType() == 3 ){
                nRow = getRealIndex(pvaArgs[1].toInt());
                nCol = getColumnIDFromName(pvaArgs[2].toStringX());
            }
        }

        // With zero rows a column index is dropped, so the value is handled as a whole-table or
        // whole-row assignment instead.
        if(-1 < nCol && 0 == getRowCount()) {
            nCol = -1;
        }

        if(-1 == nRow && -1 == nCol) {

            CObArrayX arData = new CObArrayX();

            // arData stays empty, and nothing is written, unless the value is a script array, a
            // CDataTableServer or a valid CArrayServer. The class test uses ==, so subclasses of
            // either server are not accepted.
            if( objValue.isVarArray() ){
                objValue.toObArrayX(arData);
            }
            else if( objValue.isExeServer() ){
                if( objValue.toExeServer().getClass() == CDataTableServer.class ){
                    CDataTableServer objTableServer = (CDataTableServer)objValue.toExeServer();
                    objTableServer.dettach(arData, true);
                }
                else if( objValue.toExeServer().getClass() == CArrayServer.class ){
                    CArrayServer objArrayServer = (CArrayServer)objValue.toExeServer();
                    if( objArrayServer != null && objArrayServer.isValidServer() ) {
                        objArrayServer.dettach(arData, true);
                    }
                }
            }

            int nRowCount = arData.getCount();
            for(int r = 0; r < nRowCount; r++) {
                // In mode 2 each value of row r goes to position r of its parameter list, adding
                // a row when r is past the end. In mode 1 only the first element is used.
                CStringArray arRow = (CStringArray)arData.getAt(r);
                // Values beyond the column count are dropped, because setArrayItem finds no inner
                // list for them.
                if(arRow != null && 2 == pAttrib.getParameterMode()) {
                    if (0 < getColumnCount() && r >= getRowCount()) {
                        insertRow(r);
                    }
                    for (int c = 0; c < arRow.size(); c++) {
                        setArrayItem(r, c, arRow.get(c));
                    }
                }
                else if(arRow != null) {
                    // In mode 1, row r must already exist: setArrayItem replaces position r, so
                    // rows past the current count are not added.
                    setArrayItem(r, arRow);
                }
            }
        }
        else if(-1 < nRow && -1 == nCol) {
            CStringArray arRow = new CStringArray();
            objValue.toStringArray(arRow);

            // Mode 1 writes the first element at nRow. Mode 2 writes value i into parameter list i
            // at position nRow, so row nRow must already exist there. get_Value with a single
            // index in mode 2 reads parameter list nRow rather than row nRow.
            switch( pAttrib.getParameterMode() ) {
                case 1:
                    setArrayItem(nRow, arRow);
                    break;
                case 2:
                    for(int i = 0; i < arRow.size(); i++) {
                        setArrayItem(nRow, i, arRow.get(i).toString());
                    }
                    break;
            }

        }
        else if(-1 == nRow && -1 < nCol) {
            CStringArray arCol = new CStringArray();
            objValue.toStringArray(arCol);
            int nNum;
            int nRowID = getRowCount();
            // This writes at most getRowCount values. A shorter source array writes only its
            // own values, and extra values are ignored.
            for(nNum=0; nNum<nRowID && nNum<arCol.size();nNum++) {
                setArrayItem(nNum,nCol,arCol.get(nNum));
            }
        }
        else if(-1 < nRow && -1 < nCol) {
            // Any value type is stored as its toStringX text.
            String strValue =  objValue.toStringX();
            setArrayItem(nRow,nCol,strValue);
        }

        return 0;
    }

    /**
     * Sets a cell by parameter name; a row past the end adds a row at the end that takes the value.
     * @return false if no parameter has the name strVar
     */
    public boolean setAtGrowCellData(int nRow, String strVar, String strCellValue) {
        // A row past the end appends a blank row and stores strCellValue in it.
        int nRowSize = getRowCount();

        int nCol = this.getColumnIDFromName( strVar );
        String strValue = strCellValue.trim();

        // An unknown name returns false before any row is added; strCellValue must not be null,
        // since trim is called on it above.
        if(nCol >= 0){
            if( nRow < nRowSize) {
                setArrayItem(nRow, nCol, strValue);
            } else {
                // insertRow appends when nRow is past getRowCount. With 3 rows, a call for row 10
                // adds row 3 and the value is written there, not at row 10.
                insertRow(nRow);
                setArrayItem(getRowCount() - 1, nCol, strValue);
            }

            return true;
        } else {
            return false;
        }
    }

}
