/*
 * Serves a row-and-column result table to scripts through numeric IDs. The table lives in the
 * inner `RecordSet`, which keeps column names, row data and a cursor position. The owner fills it
 * with `setColumnName` and `setResult`, and `setResult` moves the cursor to the first row when
 * rows exist. `action` runs close and the four cursor moves and passes other IDs to `getProperty`.
 * `getProperty` answers cell reads through `get_Value` and table facts (count, column count, type,
 * open, BOF, EOF) through `get_Property`.
 */
package com.bralador.pqbos.script.server;

import com.bralador.pqbos.script.CScriptDoc;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.topapp.CVariantX;

//--------------------------------------------------------------------------------
// CLASS : CRSetServer		- Recordset 연동서버
//--------------------------------------------------------------------------------
public class CRSetServer extends CExeServer {
    /// Recordset 객체.
    private RecordSet m_objRecordSet = new RecordSet();

    public CRSetServer(CScriptDoc objDoc)
    {
        super(objDoc);
    }

//--------------------------------------------------------------------------------
    /// Action
    /// 처리하지 않는 ID는 getProperty로 넘긴다.
    @Override
    public int action(int wPropID, CVariantX[] pvaArgs, CVariantX pRetVal) throws PQScriptException
    {
        // Listed IDs keep 14 and do nothing. ID 0 is not listed, so it reaches `get_Value` through
        // `getProperty`.
        int nResult = 14;
        switch ( wPropID )
        {
            // 처리하지 않는 Action
            case 2:
            case 3:
            case 4:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 17:
            case 20:
            case 216:
            case 217:
            case 218:
            case 224:
            case 225:
            case 226:
            case 227:
            case 228:
            case 229:
            case 230:
                break;

            //******************************************************************
            // RawMethod
            //******************************************************************
            case 16:
            case 223:
                nResult = raw_Close(pvaArgs, pRetVal);
                break;

            case 23:			// MoveFirst
            case 236:
                // Each short ID and its 2xx partner are normalized to the 2xx code, which is the
                // only code `raw_MoveAction` switches on.
                nResult = raw_MoveAction(236, pvaArgs, pRetVal) ;
                break;

            case 24:			// MovePrevious
            case 237:
                nResult = raw_MoveAction(237, pvaArgs, pRetVal) ;
                break;

            case 25:			// MoveNext
            case 238:
                nResult = raw_MoveAction(238, pvaArgs, pRetVal) ;
                break;

            case 26:			// MoveLast
            case 239:
                nResult = raw_MoveAction(239, pvaArgs, pRetVal) ;
                break;

            default:
                nResult = getProperty(wPropID, pvaArgs, pRetVal) ;
                break;
        }
        return nResult;
    }
    /// Property - Get
    @Override
    public int getProperty(int wPropID, CVariantX[] pvaArgs, CVariantX pRetVal) throws PQScriptException
    {
        // Both ignored and unknown IDs return 3 here, unlike `setProperty`, which separates them
        // with 13.
        int nResult = 3 ;
        switch ( wPropID )
        {
            //*****************************************************************
            // Property Get
            //*****************************************************************
            // Raw Property
            case 0:
            case 203:
                nResult = get_Value(pvaArgs, pRetVal) ;
                break ;

            case 1:
            case 202:
                nResult = get_Property(202, pvaArgs, pRetVal) ;
                break ;

            case 5:				// Table FIELD
            case 220:
                nResult = get_Property(220, pvaArgs, pRetVal) ;
                break ;

            case 6:
            case 204:
                nResult = get_Property(204, pvaArgs, pRetVal) ;
                break ;

            case 7:
            case 221:
                nResult = get_Property(221, pvaArgs, pRetVal) ;
                break ;

            case 18:				// Table BOF
            case 231:
                nResult = get_Property(231, pvaArgs, pRetVal) ;
                break ;

            case 19:				// Table EOF
            case 232:
                nResult = get_Property(232, pvaArgs, pRetVal) ;
                break ;

            case 58:		// Table FIELD	: Name
            case 309:
                // 58 and 309 read a column name. The argument is a column index, handled in
                // `get_FieldProperty`.
                nResult = get_FieldProperty(309, pvaArgs, pRetVal) ;
                break ;
            default :
                break ;
        }
        return nResult ;
    }
    /// Property - Set
    @Override
    public int setProperty(int wPropID, CVariantX[] pvaArgs, CVariantX pRetVal) throws PQScriptException
    {
        int nResult = 13 ;
        switch (wPropID)
        {
            //*****************************************************************
            // Property
            //*****************************************************************
            // Raw Property
            case 0 :
            case 203 :
                // The value IDs are delegated to the base class's `set_NULL`. 202 goes to
                // `set_Property`, which does nothing here.
                nResult = set_NULL(pvaArgs, pRetVal) ;
                break;

            case 1 :
            case 202 :
                nResult = set_Property(202, pvaArgs, pRetVal) ;
                break;

            case 6 :
            case 204 :
                nResult = set_NULL_EX(204, pvaArgs, pRetVal);
                break;

            case 7 :
            case 221 :
                nResult = set_NULL_EX(221, pvaArgs, pRetVal);
                break;

            case 18:				// Table BOF
            case 231:
                nResult = set_NULL_EX(231, pvaArgs, pRetVal);
                break ;
            case 19:				// Table EOF
            case 232:
                nResult = set_NULL_EX(232, pvaArgs, pRetVal);
                break ;

            // 처리하지 않는 속성
            case 5:
            case 8:
            case 9:
            case 58:
            case 220:
            case 222:
            case 223:
            case 309:
                break ;


            default :
                nResult = 3 ;
                break;
        }
        return nResult ;
    }

    /** Parsing Data를 설정한다. */
    public void setResult(Object[][] arResult)
    {
        // Passing a non-empty array places the cursor on the first row. Passing null or an empty
        // array keeps the previous cursor position.
        m_objRecordSet.setDatas(arResult);
    }
    /** CoulmnName을 설정한다. */
    public void setColumnName(String[] arColumnName)
    {
        m_objRecordSet.setColumnNames(arColumnName);
    }
    //--------------------------------------------------------------------------------
    @Override
    public boolean isValidServer() 										{ return true ; }
    @Override
    public int get_Property(int nNameID, CVariantX[] arArgs, CVariantX objRetVal)
    {
        int nResult = 0 ;
        // `isValidServer` always returns true here, so this guard never returns early.
        if( isValidServer() == false )
            return nResult;

        int nValue = 0;
        // The return value is preset to 0, so an unknown ID returns 3 and still leaves 0 in
        // `objRetVal`.
        objRetVal.setValue(nValue) ;
        switch ( nNameID )
        {
            case 202:				// Count
                nValue = m_objRecordSet.getDataCount();
                break ;
            case 204:				// Type
                // The type code is a fixed constant, independent of the table contents.
                nValue = 1232;
                break ;
            case 221:				// Open
                // Open means row data has been set and not closed, whether or not any rows exist.
                nValue = m_objRecordSet.isOpen()==true? 1:0;
                break ;
            case 220:			// Table FIELD
                nValue = m_objRecordSet.getColumnCount();
                break ;
            case 231:				// Table BOF : No Args
                nValue = m_objRecordSet.isFirstPosition()==true? 1:0;
                break ;
            case 232:				// Table EOF : No Args
                nValue = m_objRecordSet.isLastPosition()==true? 1:0;
                break ;
            default :
                nResult = 3 ;
                break ;
        }
        objRetVal.setValue(nValue) ;
        return nResult;
    }
    @Override
    public int set_Property(int wNameID, CVariantX[] pvaArgs, CVariantX pValue)
    {
        // Accepts any ID and ignores the value. The table can only be changed through `setResult`
        // and `setColumnName`.
        return 0 ;
    }
    @Override
    public int get_Value(CVariantX[] pvaArgs, CVariantX pRetVal)
    {
        int nResult = 0;
        if( (pvaArgs == null) || (1 > pvaArgs.length) )
            return 9 ;

        try {
            int nRow = -1 ;
            int nColumn = -1 ;

            // Argument 1 picks the column: an integer is treated as 1-based, and any other value
            // is looked up as a column name, giving -1 if no column has that name.
            if( 1 == pvaArgs[1].getType()){
                nColumn = pvaArgs[1].toInt()-1;
            }else {
                String strColumn = pvaArgs[1].toStringX();
                nColumn = m_objRecordSet.getColumnIndex(strColumn);
            }

            // With three arguments, the second index is added. With exactly two, `nRow` stays -1,
            // which reads the cursor's current row.
            if(pvaArgs.length == 3){
                if( 1 == pvaArgs[2].getType()){
                    nRow = pvaArgs[2].toInt() - 1;

                    // Record와 Column의 순번을 서로 바꿔준다.
                    if( 1 == pvaArgs[1].getType()) {
                        int nTemp = nColumn;
                        nColumn = nRow;
                        nRow = nTemp;
                    }
                }else {
                    // An integer followed by a name means row, then column. For example, (…, 4,
                    // "price") reads row index 3 of the "price" column.
                    nRow = nColumn;
                    String strColumn = pvaArgs[2].toStringX();
                    nColumn = m_objRecordSet.getColumnIndex(strColumn);
                }
            }

            // Missing rows, columns and names all come back as an empty string from
            // `RecordSet.getData`.
            CVariantX pvaData = new CVariantX(m_objRecordSet.getFieldValueX(nRow, nColumn));
            pRetVal.setValue(pvaData);

        }catch (Exception e){
            // Exceptions are printed and swallowed. The method still returns 0, and `pRetVal`
            // keeps whatever it held before.
            e.printStackTrace();
        }

       return nResult;
    }
    @Override
    public int get_FieldProperty(int wNameID, CVariantX[] pvaArgs, CVariantX pRetVal)		// Table FIELD : Properry Get
    {
        if( isValidServer() == false )
            return 0;

        // Set before the argument check, so even a 9 return leaves 0 in `pRetVal`.
        pRetVal.setValue(0) ;

        if( (pvaArgs == null) || (2 > pvaArgs.length) )
            return 9 ;

        switch ( wNameID )
        {
            case 309:			// Table FIELD : Properry Get Name Field
                if( 1 == pvaArgs[1].getType() )
                {
                    // The integer is passed on as is, without the -1 that `get_Value` applies, and
                    // an out-of-range index yields "". A non-integer argument leaves 0.
                    pRetVal.setValue(m_objRecordSet.getColumnName(pvaArgs[1].toInt())) ;
                }
                break ;
            default :
                return 3 ;
        }

        return 0 ;
    }

    @Override
    public int raw_Close(CVariantX[] pvaArgs, CVariantX pRetVal)
    {
        if( isValidServer() == true ){
            // Resets the table, so Open reads 0, Count reads 0 and the cursor returns to -1.
            m_objRecordSet.close();
        }

        return 0 ;
    }


    @Override
    public int raw_MoveAction(int wNameID, CVariantX[] pvaArgs, CVariantX pRetVal)		// Recordset의 raw 메소드
    {
        int nResult = 0 ;
        if( isValidServer() == true )
        {
            // Cursor moves never fail from the script's view, and unknown codes return 3. BOF and
            // EOF are reported by `get_Property` 231 and 232.
            switch ( wNameID )
            {
                case 236:			// MoveFirst
                    m_objRecordSet.moveFirst();
                    break ;
                case 237:			// MovePrevious
                    m_objRecordSet.movePrev();
                    break ;
                case 238:			// MoveNext
                    m_objRecordSet.moveNext();
                    break ;
                case 239:			// MoveLast
                    m_objRecordSet.moveLast();
                    break;
                default :
                    nResult = 3 ;
                    break ;
            }
        }

        return nResult ;
    }

    @Override
    public int set_NULL_EX(int wNameID, CVariantX[] pvaArgs, CVariantX pRetVal){
        return super.set_NULL_EX(wNameID, pvaArgs, pRetVal);
    }

    //--------------------------------------------------------------------------------
    // Interface Data
    //--------------------------------------------------------------------------------
    /** Recordset */
    protected class RecordSet{
        /**
         * Column names by index. `getColumnIndex` and `getColumnName` use the same 0-based indices
         * as the second level of the data array.
         */
        private String[]   m_arColumnNames 	= null ;
        /**
         * Rows of cell objects. Null means not open, and each row's length is checked separately
         * when read.
         */
        private Object[][] m_arDatas 			= null ;
        /**
         * Row index used when a read passes row -1. It is -1 before any rows are set and after
         * `close`.
         */
        private int 			 m_nCurrentPosition=-1;

        /** ColumnName  설정
         * @param arColumnNames ColumnName */
        public void setColumnNames(String[] arColumnNames){
            m_arColumnNames = arColumnNames;
        }

        /** Data 설정
         * @param arDatas Data */
        public void setDatas(Object[][] arDatas)
        {
            m_arDatas = arDatas;

            // With no rows, the cursor is not reset here.
            if(m_arDatas != null && m_arDatas.length > 0){
                // RecordSet 최초 위치는 첫 행이 된다.
                moveFirst();
            }
        }

        /** Recordset Open 여부 반환
         * @return true : Open, false : Open 아님 */
        public boolean isOpen(){ return m_arDatas!=null;}
        /** First Position 여부 반환
         * @return true : First Position, false : First Position 아님 */
        public boolean isFirstPosition(){ return m_nCurrentPosition==0;}
        /** Last Position 여부 반환
         * @return true : Last Position, false : Last Position 아님 */
        public boolean isLastPosition(){
            boolean bResult = false;

            int nDataCount = getDataCount();
            // An empty or unset table counts as being at its end, so EOF reads 1 and `moveNext`
            // leaves the cursor alone.
            if(nDataCount == 0){
                bResult = true;
            }else if(nDataCount > 0){
                if(nDataCount == m_nCurrentPosition){
                    bResult = true;
                }else {
                    bResult = false;
                }
            }
            return bResult;
        }

        /** First Postion으로 이동한다. */
        public void moveFirst(){
            m_nCurrentPosition = 0;
        }
        /** Last Postion으로 이동한다. */
        public void moveLast(){
            // For an empty table this gives -1, the same as the not-positioned state.
            m_nCurrentPosition = getDataCount() - 1;

        }
        /** Previous Postion으로 이동한다. */
        public void movePrev(){
            // Stops at row 0, so repeated `movePrevious` calls stay on the first row.
            if(!isFirstPosition()){
                m_nCurrentPosition--;
            }
        }
        /** Next Postion으로 이동한다. */
        public void moveNext(){
            if(!isLastPosition()){
                m_nCurrentPosition++;
            }
        }


        /** Data 수를 반환한다. */
        public int getDataCount()
        {
            int nCount = 0;
            // Null data counts as 0 rows, so Count, EOF and `moveLast` all work on a closed table.
            if(m_arDatas != null){
                nCount = m_arDatas.length;
            }
            return nCount;
        }
        /** 컬럼 수를 반환한다. */
        public int getColumnCount()
        {
            int nCount = 0;
            if(m_arColumnNames != null){
                nCount = m_arColumnNames.length;
            }
            return nCount;
        }
        /** ColumnName을 반환한다.
         * @param nColumnIndex Column Name Index
         * @return Column Name 반환 실패시 "" 반환*/
        public String getColumnName(int nColumnIndex)
        {
            String strColumnName = "";
            // Null names or an index outside 0 to length-1 yield "" instead of an exception.
            if(m_arColumnNames != null
                    && nColumnIndex >= 0
                    &&  nColumnIndex < m_arColumnNames.length){
                strColumnName = m_arColumnNames[nColumnIndex];
            }

            return strColumnName;
        }
        /** ColumnIndex 을 반환한다.
         * @param strColumnName Column Name
         * @return Column Index 반환 실패시 -1 반환 */
        public int getColumnIndex(String strColumnName)
        {
            int nIndex = -1;

            // Linear search that keeps the first exact, case-sensitive match. The -1 returned for
            // no match makes `getData` return "".
            if(m_arColumnNames != null){
                int nLen = m_arColumnNames.length;
                for(int i = 0; i != nLen; ++i){
                    if(strColumnName.equals(m_arColumnNames[i])){
                        nIndex = i;
                        break;
                    }
                }
            }
            return nIndex;
        }

        /** Data를 반환한다.
         * @param nRowIndex Row Index
         * @param nColumnIndex Column Index
         * @return Data 반환 실패시 "" 반환*/
        public String getData(int nRowIndex, int nColumnIndex)
        {
            String strData = "";

            // Both the row index and the column index within that row are bounds-checked, and a
            // null row counts as empty. The cell is converted through `TypeX.toString`.
            if(m_arDatas != null
                    && nRowIndex >= 0
                    &&  nRowIndex < m_arDatas.length){

                Object[] arRowDatas    = m_arDatas[nRowIndex];
                if(arRowDatas != null
                        && nColumnIndex >= 0
                        &&  nColumnIndex < arRowDatas.length){
                    strData = TypeX.toString(arRowDatas[nColumnIndex]);
                }
            }

            return strData;
        }
        /** Data를 반환한다.	<p> Row이동없음, nRow == -1 이면 현재 위치이다.
         * @param nRow Row Index
         * @param nColumn Column Index
         * @return Data 반환 실패시 "" 반환*/
        public String getFieldValueX(int nRow,int nColumn)
        {
            // Row -1 means the current cursor row. Any other value is used directly, without
            // moving the cursor.
            return getData((nRow == -1) ? m_nCurrentPosition : nRow, nColumn);
        }
        public void close(){
            // Resets names, rows and cursor together, so `isOpen` turns false and the counts read
            // 0.
            m_arColumnNames 	= null ;
            m_arDatas 			= null ;
            m_nCurrentPosition  = -1;
        }
    }
}
