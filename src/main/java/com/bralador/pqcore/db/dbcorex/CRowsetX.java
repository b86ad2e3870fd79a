/*
 * Keeps the cursor state for a paged rowset: page size, loaded record count, a flag for whether
 * more rows remain to fetch, and the current position. getBOF and getEOF are derived from the
 * record count and the position, and the move and read methods are built on those two checks.
 * moveLast keeps calling getNextRows while isRemainData is true and then lands on the last index.
 * getRows copies rows starting at the cursor, alternating toArrayList and moveNext until EOF or a
 * requested count is reached. The getString overloads read through getValue and turn null into an
 * empty string.
 */
package com.bralador.pqcore.db.dbcorex;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.pqcore.db.dbmanager.DBManager;
import com.bralador.pqcore.exception.PQApserverException;
import com.bralador.pqcore.state.DataSourceInfo;

import java.util.ArrayList;

public class CRowsetX extends DBManager {

    
    ///////////////////////////////////////////////////////////////////////////
    // CRowsetXÀÇ ÃÊ±âÈ­
    ///////////////////////////////////////////////////////////////////////////
    
    
    public CRowsetX(DataSourceInfo objDataSourceInfo)
    {
        super(objDataSourceInfo);
    }
    
    ///////////////////////////////////////////////////////////////////////////
    // ÇÁ·ÎÆÛÆ¼ ¼³Á¤(property getter/setter)
    ///////////////////////////////////////////////////////////////////////////

    public Object getUserKey() {
        return super.getUserKey(); 
    }

    //
    // PageSize: ÆäÀÌÁö »çÀÌÁî
    //

    private int m_nPageSize = 512;
    
    /**
     * Starts at 512; the setter accepts any int, including zero or negatives, without checking it.
     */
    public int getPageSize() {
        return m_nPageSize; 
    }
    public void setPageSize(int value) {
        m_nPageSize = value; 
    }

    //
    //RecordCount: ÃÑ ·¹ÄÚµå ¼ö
    //

    private int m_nRecordCount = 0;
    
    public int getRecordCount() {
        return m_nRecordCount; 
    }
    /**
     * Does not adjust m_nCursorPos. getEOF tests only for equality, so if the position is left
     * beyond the new count, getEOF reports false.
     */
    public void setRecordCount(int value) {
        m_nRecordCount = value; 
    }

    //
    // RemainData
    //

    private boolean m_bRemainData = false;
    
    public boolean isRemainData() {
        return m_bRemainData; 
    }
    /**
     * While this flag is true, moveLast keeps calling getNextRows to pull further pages.
     */
    public void setRemainData(boolean bool) {
        m_bRemainData = bool; 
    }
    
    //
    // CursorPos
    //

    private int m_nCursorPos = 0;

    public int getCursorPos() {
        return m_nCursorPos; 
    }
    /**
     * No range check; any value is stored and later compared against the record count by getBOF
     * and getEOF.
     */
    public void setCursorPos(int nCursorPos) {
        m_nCursorPos = nCursorPos; 
    }
    /**
     * At EOF the position equals the record count, one past the last row, so 1 is subtracted to
     * give the last valid index: count 10, position 10 gives 9. An empty rowset is also EOF, so
     * position 0 gives -1.
     */
    public int getRealCursorPos() {
        return (getEOF() ? m_nCursorPos-1 : m_nCursorPos); 
    }

    //
    // ColumnCount
    //

    public int getColumnCount() {
        // TODO : will be implmented 
        return -1; 
    }

    //
    // IsOpenCursor 
    //

    public boolean isOpenCursor() {
        // TODO : will be implmented 
        return false; 
    }

    //
    // IsOpenRowset
    //

    private boolean m_bIsOpenRowset = false; 
    
    public boolean isOpenRowset() {
        return m_bIsOpenRowset; 
    }

    //
    // RealFetch
    //

    public int getRealFetch() { 
        // TODO : will be implmented 
        return -1; 
    }

    //
    // BOF
    //

    public boolean getBOF() { 
        // Position 0 means the cursor is on the first row. An empty rowset counts as BOF wherever
        // the position is: count 5 at position 0 is true, count 0 at position 3 is also true.
        return (getRecordCount() == 0 || m_nCursorPos == 0); 
    }

    //
    // EOF
    //

    public boolean getEOF() { 
        // The position runs from 0 to the count, and the count itself marks "past the last row":
        // count 5 at position 5 is true, at position 4 false. An empty rowset is both BOF and EOF.
        return (getRecordCount() == 0 || getRecordCount() == m_nCursorPos); 
    }


    ///////////////////////////////////////////////////////////////////////////
    // CCursorMgrXÀÇ ¸â¹ö Ã³¸®¿ë »ý¼±
    ///////////////////////////////////////////////////////////////////////////
    
    
    //
    // º£ÀÌ½º Å¬·¡½ºÀÇ »ý¼ºÀÚ¿Í ±³¹æ ÇÊ¿ä
    //
    
    protected boolean openCursorMgrX() { return true; }
    protected void closeCursorMgrX() { return; }
    /**
     * moveLast's fetch loop ends when this returns false or isRemainData turns false, so an
     * override must eventually do one of the two.
     */
    protected boolean getNextRows() throws PQApserverException { return true; }
    /**
     * The single-argument form passes null for the extra values.
     */
    protected boolean setResult(JBinDataTable _data ) { return setResult(_data, null); }
    protected boolean setResult(JBinDataTable _data, Object[] _etc) { return true; }
    
    
    ///////////////////////////////////////////////////////////////////////////
    // Method - Cursor Access
    ///////////////////////////////////////////////////////////////////////////
    
    
    //
    // CloseCursor
    //
    
    public void closeCursor() {
        return; 
    }

    //
    // OpenCursor
    //
    
    public boolean openCursor(String strSQL) throws PQApserverException { return false; }

    //
    // MoveFirst
    //

    public void moveFirst() {
        // Only resets the position. Rows already loaded and the remain flag are kept, so nothing
        // is refetched.
        m_nCursorPos = 0; 
    }

    //
    // MovePrev
    //

    public void movePrev() { 
        // The guard stops the position from going below 0; at BOF, including an empty rowset, the
        // call does nothing.
        if (!getBOF()) {
            m_nCursorPos--; 
        }
    }
    //
    // MoveNext
    //

    public void moveNext() throws PQApserverException { 
    }

    //
    // MoveLast
    //

    public void moveLast() throws PQApserverException { 
        // Already at EOF (or empty), nothing is fetched and the position is left as it is.
        if (!getEOF()) {
            // fetch remaining pages until no more data is left
            while (isRemainData() && getNextRows()); 
            // Lands on the last row index rather than the EOF position: 120 loaded rows give
            // position 119, so getEOF is false afterwards.
            m_nCursorPos = getRecordCount() - 1;
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Method - Cursor Manager
    ///////////////////////////////////////////////////////////////////////////
    
    //
    // GetValue
    //
    
    // °ÔÅÍ¸¦ ÂüÁ¶ÇÒ¶§ Æ¯Á¤ ³¡Á¡À» ÂüÁ¶ÇÏ±âÀ§ÇÑ °ÍÀ¸·Î documentationÀ» ¸¸µé¶§
    // Ä¿¼­ÀÇ À§Ä¡¿¡ »ó°è¾øÀÌ ³¡¿¡¼­ºÎÅÍÀÇ À§Ä¡¸¦ ±¸ÇÒ ¼ö¾ø±â¶§¹®ÀÌ´Ù.
    public Object getValue(int nCol) { return null; }
    public Object getValue(String strColumnName) { return null; }
    public Object getValue(int nRow, int nCol) { return null; }
    public Object getValue(int nRow, String strColumnName) { return null; }
    
    //
    // GetString
    //
    
    public String getString(int nCol) {
        // getRealCursorPos is used so that a read at EOF returns the last row instead of an index
        // one past it.
        Object _value = getValue(getRealCursorPos(), nCol);
        // Null becomes an empty string; anything else is converted with toString and trimmed, so "
        // ab " becomes "ab".
        return (_value == null ? "" : _value.toString().trim());
    }
    public String getString(String strColumnName) {
        Object _value = getValue(getRealCursorPos(), strColumnName);
        return (_value == null ? "" : _value.toString().trim());
    }
    
    /**
     * Same null and trim handling, but with an explicit row that does not depend on the cursor.
     */
    public String getString(int nRow, int nCol) {
        Object _value = getValue(nRow, nCol);
        return (_value == null ? "" : _value.toString().trim());
    }
    
    public String getString(int nRow, String strColumnName) {
        Object _value = getValue(nRow, strColumnName);
        return (_value == null ? "" : _value.toString().trim());
    }

    //
    // GetRow
    //

    public Object[] getRow() { return null; }
    public Object[] getRow(int nRow) { return null; }
    public ArrayList toArrayList() { return null; }
    public ArrayList toArrayList(int nRow) { return null; } 
    
    //
    // GetRows
    //
    
    // Ä¿¼­¸¦ ¿òÁ÷ÀÌ´Â »óÈ²¿¡¼­ CSLabel¿¡ Ä¿¼­ÀÇ µ¥ÀÌÅÍ¸¦ ¹Ý¿µÇÏ´Âµ¥ »ç¿ëµÈ´Ù.
    public ArrayList getRows() throws PQApserverException { return getRows(-1); }
    /**
     * _result is never null here, so the null branch is reached only if the buffer overload
     * returns false.
     */
    public ArrayList getRows(int nGetRows) throws PQApserverException
    {
        ArrayList _result = new ArrayList();
        if(getRows(_result, nGetRows) == false) _result = null;
        
        return _result; 
    }
    
    /**
     * -1 means no row limit: the read runs from the cursor to EOF.
     */
    public boolean getRows(ArrayList _buff) throws PQApserverException { return getRows(_buff, -1); }
    /**
     * Appends rows starting at the current position and leaves the cursor where the reading
     * stopped. Returns false only for a null buffer, and in that case the cursor does not move.
     */
    public boolean getRows(ArrayList _buff, int nGetRows) throws PQApserverException 
    { 
        // nGetRows == -1 reads all remaining rows
        if(_buff != null) {
            for (;getEOF()==false;) {
                if (-1 != nGetRows) {
                    // The count is tested before it is decremented. With nGetRows 2, two rows are
                    // added and the third pass returns. Any value of 0 or below, other than -1,
                    // returns before adding a row.
                    if (0 >= nGetRows--) {  return true; }
                }
                // Adds the current row as returned by toArrayList, then moveNext advances the
                // cursor; the loop ends once getEOF reports true.
                _buff.add(toArrayList());
                moveNext();
            }
            return true;
        }
        return false; 
    }

    /**
     * Clearing first means the buffer holds only this batch. A null buffer throws
     * NullPointerException at clear instead of returning false.
     */
    public boolean getRowsX(ArrayList _buff, int nGetRows) throws PQApserverException 
    { 
        _buff.clear();
        
        return getRows(_buff, nGetRows); 
    }

    ///////////////////////////////////////////////////////////////////////////
    // Method - Cursor Access 
    ///////////////////////////////////////////////////////////////////////////
    
    public JBinDataTable getResultData() { 
        // TODO : will be implmented 
        return null; 
    }

    /**
     * The order matters: moveLast pulls every remaining page, then moveFirst rewinds to 0.
     * Reversed, the cursor would be left on the last row.
     */
    public void loadAllData() throws PQApserverException {
        moveLast();
        moveFirst();
    }
    
    ///////////////////////////////////////////////////////////////////////////
    // Method - Cursor Access 
    ///////////////////////////////////////////////////////////////////////////
    
    //
    // _IsNull
    //
    
    public boolean _isNull(String strKey) { return false; }
    public boolean _isNull(int nColumn) { return false; }
    
    //
    // _IsNullable
    //

    public boolean _isNullable(String strKey) { return false; }
    public boolean _isNullable(int nColumn) { return false; }
    
    ///////////////////////////////////////////////////////////////////////////
    // Etc
    ///////////////////////////////////////////////////////////////////////////
    public Object openScalarX(String query) throws PQApserverException { return null; }
    public Object openBlob(String query) throws PQApserverException { return null; }
    public Object[] openRowX(String query) throws PQApserverException { return null; }
    public JBinDataTable procedure(String query) throws PQApserverException { return null; }
    public JBinDataTable openX(String query) throws PQApserverException { return null; }
    
}
