/*
 * Shows a repeating block of bound atoms as rows inside a ScrollofAtom view, and keeps a parallel
 * list of DataRow records for the values loaded or edited in those rows. Data comes in through
 * setDataTable from query results, or through setValue from scripts, popups and spreadsheet
 * import. setValue first records the change in the DataRow and then writes the control cell. Row
 * insertion and deletion keep the control rows, m_alDataRow, m_nDataRowCount and m_nSeletedRow in
 * step with each other. Script calls go through getProperty, setProperty and action, which turn
 * numeric IDs into calls to get_ScrollProperty, set_ScrollProperty and raw_ScrollAction. Every
 * lookup by variable name uses m_htVarNameToIndex, so the atoms must first be registered with
 * addBindedAtom.
 */
package com.bralador.pqbos.topatom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.pqandroid.R;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.model.dialog.MessageDialog;
import com.bralador.pqbos.script.CScriptApp;
import com.bralador.pqbos.topatom.control.EditofAtom;
import com.bralador.pqbos.topatom.control.ScrollofAtom;
import com.bralador.pqbos.topatom.control.TouchControl;
import com.bralador.pqbos.topatom.extra.DataRow;
import com.bralador.pqbos.toplight.DocQueryMgr.DocQueryMgr;
import com.bralador.pqbos.topsmartatom.MatrixScrollAtom;
import com.bralador.pqbos.topsmartatom.MatrixScrollAttrib;
import com.bralador.pqbos.topsmartatom.Recorder;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.library.lightGdi.Rectangle;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;
import com.bralador.pqcore.topapp.carrayx.CObArray;
import com.bralador.pqcore.topapp.carrayx.CStringArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class Scrollable extends Virtual implements ScrollType {
	/**
	 * Read from the archive in serialize, right after the order list.
	 */
	private int m_nPageStart = 0;
    /**
     * <h1>[CScrollable::m_alBindedAtoms]</h1>
     * [필드]:바인딩 아톰 전체 리스트
     */
    protected ArrayList<Atom> m_alBindedAtoms = new ArrayList<Atom>();

    public int m_nMatrixColumn;
    /**
     * Maps a bound atom's variable name to its column, which is its position in m_alBindedAtoms.
     * Every cell lookup by name goes through this map.
     */
    private HashMap<String, Integer> m_htVarNameToIndex = new HashMap<String, Integer>();
    private HashMap<String, Integer> m_htVarNameToIndexView = new HashMap<String, Integer>();
    /**
     * One record per data row, in display order. getCurIndex is kept equal to the list position by
     * reArrangeDataRow and insertDataRow.
     */
    private ArrayList<DataRow> m_alDataRow = new ArrayList<DataRow>();
    /**
     * Rows taken out of m_alDataRow that were not flagged "I" when removed. They are returned by
     * getAllDeleteRow.
     */
    private ArrayList<DataRow> m_alDeleteRow = new ArrayList<DataRow>();
    /**
     * Entry j holds the bound-atom column for data column j, or -1. It stays null until
     * setDataTable, setBindDataChange or an insert first builds it, and once built it is reused as
     * it is.
     */
    private ArrayList<Integer> m_alQueryBindIndex = null; //DataRow와 BindAtom을 매핑시켜 주기 위한 리스트
    /**
     * Number of data rows in use. Deletions made while m_bIsInitScroll is set do not lower it, so
     * during that time it can differ from m_alDataRow.size().
     */
    private int m_nDataRowCount = 0;
    /**
     * Upper limit on control rows. It comes from the attribute's all-row count in createControl
     * and changes when property 439 is set.
     */
    protected int m_nMaxRowSize = 0;
    /**
     * Column count used to size new DataRow objects. setDataTable replaces it with the table's
     * column count, and makeQueryBindIndexVar with the mapped column count.
     */
    private int m_nDataColSize = m_polBindedatom.size();
    /**
     * Selected data row, or -1 when none is selected. setDataTable resets it to 0 when rows were
     * loaded, and insertRow and the deleteRow methods shift it when rows move above it.
     */
    private int m_nSeletedRow = -1;
    /**
     * Last row found by getHitTestAtomRect, or -1. A miss leaves the previous value in place.
     */
    private int m_nHitTestRow = -1;
    private boolean m_bHasScrollOperation = false;
     
    protected ScrollofAtom m_wndScroll;
    
    /**
     * Variable name of a document Input that receives the count of complete rows after each
     * setDataTable.
     */
    protected String m_strRefInputVar = null; 
    public int getMaxRowSize()
    {
    	return m_nMaxRowSize;
    }
    public int getMatrixColumn()
    {
    	return m_nMatrixColumn;
    }
    
    /**
     * Data column of the first Radio atom found in setQueryBindIndex, or -1 if none was found.
     */
    private int m_nRadioGroupCol = -1;
    
    public int getRadioGroupCol()
    {
    	return m_nRadioGroupCol;
    }
    
    /**
     * A second add of the same atom is ignored. The index stored is the map size before the put,
     * so adding A and then B gives A→0 and B→1, matching their list positions.
     */
    public void addBindedAtom(Atom objAtom){
    	if(m_alBindedAtoms.contains(objAtom) == false){
    		m_alBindedAtoms.add(objAtom);
    		m_htVarNameToIndex.put(objAtom.getVarName(), m_htVarNameToIndex.size());
    	}
    }
    public ArrayList<Atom> getBindedAtoms(){
    	return m_alBindedAtoms;
    }
    
    /**
     * Assigned only when an archive with __CAtom version above 103 is loaded; otherwise it stays
     * null.
     */
    private CObArray m_poaRelationFieldsAtoms;
	 /**
     * <h1>[CScrollable::getRelationFieldAtomList]</h1>
     * 스크롤과 연결된 DB필드의 아톰 리스트를 반환.
     * @return	DB필드의 아톰 리스트
     */
    public CObArray getRelationFieldAtomList(){
    	return m_poaRelationFieldsAtoms;
    }
    
    public ScrollofAtom getControl() {
        return m_wndScroll;
    }
    public int getQueryRowSize(){
    	return m_nDataColSize;
    }
    
    /**
     * <h1>[CScrollable::getFieldIndex]</h1>
     * Sample 컨트롤과 바인드 된 스크롤 아톰의 Index를 반환.
     * @return	스크롤 아톰의 Index값.
     */
    public int getFieldIndex(){
		// Takes the field index from the first entry of m_polBindedatom when there is one, and
		// falls back to this atom's own m_dwIndex otherwise.
		Atom pAtom = null;
		if(m_polBindedatom != null && m_polBindedatom.getCount() != 0){
			pAtom = m_polBindedatom.get(0);
			if(pAtom!=null)
			{
				return pAtom.getFieldIndex();
			}
		}
		return m_dwIndex;
    }
    
    /**
     * Both directions start with callBindAtomSerialize. Only loading reads more: it drops the
     * bound atoms, reads a count and that many order values into m_aOrder (appending when m_aOrder
     * already exists), then the page start. Relation field atoms follow only for __CAtom version
     * above 103, and each one's proper var is cut at its first "@", so "ITEM@2" becomes "ITEM".
     */
    @Override
    public void serialize(CArchiveX ar) throws PQSerializeException {
        callBindAtomSerialize(ar);
        if (!ar.isStored()){
        	dropBindatom();
        	int nMaxatom = ar.toInt( );
    		int i,nOrder;
    		if( m_aOrder==null)
    			m_aOrder = new CObArray();
    		
    		for(i=0;i<nMaxatom;i++)
    		{
    			nOrder = ar.toInt( );
    			m_aOrder.add(nOrder);
    		}
    		m_nPageStart = ar.toInt( );
    		
        	int nVerson = ar.getVersion("__CAtom");      	
        	if(103 < nVerson)
        	{
        		m_poaRelationFieldsAtoms = new CObArray();
        		m_poaRelationFieldsAtoms.serialize(ar);
        		for(i=0;i<m_poaRelationFieldsAtoms.getCount();i++)
        		{
        			Atom objRelationFieldAtom = (Atom)m_poaRelationFieldsAtoms.get(i);
        			String strVarName = objRelationFieldAtom.getAttrib().getProperVar();
        			int nIndex = strVarName.indexOf("@");
        			if(-1 < nIndex)
        			{
        				strVarName = strVarName.substring(0,nIndex);
        				objRelationFieldAtom.getAttrib().setProperVar(strVarName);
        			}
        		}
        	
        	}
       }
    }
    /**
     * <h1>[CScrollable::CreateControl]</h1>
     * 스크롤 컨트롤을 생성.
     * @return	생성된 스크롤 컨트롤
     */
	protected View createControl(Context context) {
		// Besides building the view, this caches the all-row count as m_nMaxRowSize, the limit
		// that later row appends are checked against.
		m_wndScroll = new ScrollofAtom(context, m_alBindedAtoms, m_objDoc,m_nScrIndex);
		m_wndScroll.setLandStyle(getAttrib());
		m_nMaxRowSize = ((ScrollAttrib)m_pAttrib).getAllRow();
		return m_wndScroll;
	}
    /**
     * <h1>[CScrollable::MoveControl]</h1>
     * 스크롤 컨트롤의 위치 및 크기를 설정.
     * @param wndAtom	스크롤 컨트롤
     * @param rcAtom	위치 및 크기 정보
     */
    public void moveControl(View wndAtom, Rectangle rcAtom) {
		// The atom rect describes a single row, so its height is multiplied by the page row count
		// before the view is placed. A 40-high row with 5 page rows gives a 200-high view.
		Rectangle rcClone = rcAtom.clone();
		ScrollAttrib objScrollAttrib = (ScrollAttrib)getAttrib();
		int nScrollHeight = rcClone.getHeight() * (objScrollAttrib.getPageRow());
		rcClone.setHeight(nScrollHeight);
		super.moveControl(wndAtom, rcClone);
	}
	/**
     * <h1>[CScrollable::MoveControl]</h1>
     * 스크롤으로 바인드된 아톰들 전체의 위치 및 크기를 설정.
     * @param wndAtom	스크롤 컨트롤
     * @param rcAtom	위치 및 크기 정보
     */
    public void moveSuperControl(View wndAtom, Rectangle rcAtom) {
    	// Passes the rect through unchanged, with no row multiplication.
    	super.moveControl(wndAtom, rcAtom);
    }
    /**
     * The parent creates the view first, so m_wndScroll exists before the row count and items are
     * set here.
     */
    public void createWindowAtom(Context context, ViewGroup rootLayout){
    	super.createWindowAtom(context, rootLayout);
    	
    	// RowCount 설정.
    	ScrollAttrib objScrollAttrib = (ScrollAttrib)getAttrib();
    	// The test compares the exact class, so a subclass of MatrixScrollAttrib takes the plain
    	// scroll path.
    	if(objScrollAttrib.getClass() == MatrixScrollAttrib.class)
    	{
    		MatrixScrollAttrib objMatrixScrollAttrib = (MatrixScrollAttrib)objScrollAttrib;
    		m_wndScroll.setnMatrixColumnCount(objMatrixScrollAttrib.getColumnCount());
    		m_wndScroll.setnMatrixRowCount(objMatrixScrollAttrib.getRowCount());
    	}
    	
    	// The rows created up front are the page rows. For a matrix it is rowCount × matrixPageRow
    	// instead, so 3 rows with 2 matrix pages give 6 items.
    	int nRowCount = objScrollAttrib.getPageRow();
    	
    	if(objScrollAttrib.getClass() == MatrixScrollAttrib.class)
    	{
    		MatrixScrollAttrib objMatrixScrollAttrib = (MatrixScrollAttrib)objScrollAttrib;
    		nRowCount = objMatrixScrollAttrib.getRowCount();
    		nRowCount = nRowCount * objScrollAttrib.getMatrixPageRow();
    	}

		if(objScrollAttrib.getClass() != MatrixScrollAttrib.class)
		{
			m_wndScroll.setRect(getRect());
		}
    	// When the attribute is vanish, the view gets no row items at this point.
    	if(! objScrollAttrib.isVanish())
		for (int nRow = 0; nRow < nRowCount; nRow++) {
			// line add
			m_wndScroll.addScrollViewItem(m_alBindedAtoms, nRow);
			Log.d("Scollable", "addScrollViewItem count :  " +nRow + " to : " + nRowCount );
		}
    }
    
    /**
     * Hides every row item of every bound atom column.
     */
    @Override
    public void initAtom()
    {
    	m_wndScroll.hideScrollViewItem(m_alBindedAtoms);
    }
    
    /** [CScrollable::ResetLayout]
     * 스크롤 전체 레이어의 위치와 크기 조절
     * 스크롤 컨트롤의 위치와 크기에 맞춰 조정, 스크롤 페이지 행 개수에 맞게 전체 레이어 크기도 자동 조절.
     * @param	bShowControl	보여짐 속성
     */
    public void resetLayout(boolean bShowControl){
    	// Makes the view as tall as all page rows, then hands each row the scaled height divided
    	// by the page row count. A scaled height of 300 with 5 page rows gives each row 60.
    	Rectangle rcClone = m_rc.clone();
		ScrollAttrib objScrollAttrib = (ScrollAttrib)getAttrib();
		int nScrollHeight = rcClone.getHeight() * (objScrollAttrib.getPageRow());
		rcClone.setHeight(nScrollHeight);

		Rect rcView = GraphicLib.getScaleRect(rcClone);
		ViewGroup.MarginLayoutParams objMarginParam = new ViewGroup.MarginLayoutParams(rcView.width(),rcView.height());
		RelativeLayout.LayoutParams objParam = new RelativeLayout.LayoutParams(objMarginParam);
		objParam.setMargins(rcView.left, rcView.top, 0, 0);
		m_wndScroll.setLayoutParams(objParam);
		
		int nRowHeight = rcView.height() / objScrollAttrib.getPageRow();
		m_wndScroll.resetLayout(m_alBindedAtoms,bShowControl, nRowHeight, 0);
    }

	public void restoreLayout(View view){
		super.restoreLayout(view);
		m_wndScroll.restoreLayout(m_alBindedAtoms,view);
	}

    /** [CScrollable::GetHitTestAtomRect]
     * 터치된 영역과 겹쳐지는 Atom이 있는지 체크.
     * 주/종 스크롤, 매트릭스 스크롤에 해당.
     * @param	nX	터치 X좌표
     * @param	nY	터치 Y좌표
     * @return	Atom	Hit된 Atom을 반환. 없으면 NULL
     */
    public Atom getHitTestAtomRect(int nX, int nY){
    	// Each bound atom's scaled rect is moved down by the scaled one-row height times the row
    	// number before the test. Hidden atoms are skipped.
    	Atom objHitAtom = null;
    	Rectangle rcClone = m_rc.clone();
		Rect rcScroll = GraphicLib.getScaleRect(rcClone);   	
    	ScrollAttrib objScrollAttrib = (ScrollAttrib)getAttrib();
    	for(int nRow = 0 ; nRow < objScrollAttrib.getPageRow() ; nRow ++){
    		for(int i = 0 ; i < m_alBindedAtoms.size() ; i ++){
    			Atom objAtom = m_alBindedAtoms.get(i);
        		Attrib objAttrib = objAtom.getAttrib();
        		if(objAttrib.isHidden()) continue;
        		Rect rcAtom = GraphicLib.getScaleRect(objAtom.getRect());
        		rcAtom.offset(0, rcScroll.height() * nRow);
        		if(rcAtom.contains(nX, nY)){
        			objHitAtom = objAtom;
        			m_nHitTestRow = nRow;
        			// This break leaves only the atom loop, so scanning goes on through later
        			// rows, and a match in a later row replaces an earlier one.
        			break;
        		}
    		}
    	}
    	return objHitAtom;
    }

    /**
     * <h1>[CScrollable::clearContent]</h1>
     * 스크롤의 모든 컨텐츠 데이터와 바인드 아톰 데이터를 삭제.
     * @param	bLoadFieldEmpty	true이면 로드 필드까지 모두 비움
     * @return	항상 true
     */
    public boolean clearContent(boolean bLoadFieldEmpty, boolean bRefresh, boolean notClearValue) {
        // Empties m_alDataRow and resets the data count, so setDataTable or setValue rebuild rows
        // from index 0. The method then trims the control back to its page size through
        // initScrollLayout.
        int i;
        m_alDataRow.clear();
        if(bLoadFieldEmpty) {
        	m_wndScroll.clearContents(null);
        } else {
            // When not clearing load fields, collects the column indices of Input atoms marked as
            // load field and passes them to clearContents.
            ArrayList<Integer> alLoadField = new ArrayList<Integer>();
            for(i = 0; i < m_alBindedAtoms.size(); i++) {
                Atom objAtom = m_alBindedAtoms.get(i);
                if(objAtom.isClassOf(Input.class) && ((Input)objAtom).isLoadField())
                    alLoadField.add(i);
            }
            m_wndScroll.clearContents(alLoadField);
        }
        m_nDataRowCount = 0;
        
        initScrollLayout();
        return true;
    }
    
    /**
     * While this is true, deleteDataRow leaves m_nDataRowCount unchanged, so rows trimmed during a
     * reset do not lower a count that clearContent has already set to 0.
     */
    private boolean m_bIsInitScroll = false;
    public void initScrollLayout()
    {
    	// Compares the exact class, so only MatrixScrollAtom uses the rowCount × matrixPageRow
    	// limit.
    	if(this.getClass() == MatrixScrollAtom.class)
    	{
    		 int matrixPageRow = (((MatrixScrollAttrib)getAttrib()).getRowCount()) * (((ScrollAttrib)getAttrib()).getMatrixPageRow());
    		 if(getControl().getControlRowCount() > matrixPageRow)
    		 {
    			 m_bIsInitScroll = true;
    			 // The loop runs while i is above the limit. With 8 control rows and a limit of 6
    			 // it deletes indices 8 and 7.
    			 for(int i = getControl().getControlRowCount() ; i > matrixPageRow ; i--)
    			 {
    				 deleteRow(i);
    			 }
    			 m_bIsInitScroll = false;
    		 }
    	}
    	else{
    		int nPageRow = ((ScrollAttrib)getAttrib()).getPageRow();
    		if(getControl().getControlRowCount() > nPageRow)
    		{
    			m_bIsInitScroll = true;
    			// This loop also deletes index nPageRow itself. With 7 control rows and 5 page
    			// rows it deletes indices 7, 6 and 5.
    			for(int i = getControl().getControlRowCount() ; i >= nPageRow ; i--)
    			{
    				deleteRow(i);
    			}
    			m_bIsInitScroll = false;
    		}
    	}
    }

    public void drawItemReport(Canvas canvas){
    	m_wndScroll.onDrawReport(canvas, m_alBindedAtoms);
    }
    
    /**
     * <h1>[CScrollable::GetDataRowCount]</h1>
     * 조회된 데이터의 행 수 반환.
     * @returns	dataRowCount	조회된 데이터의 행 개수
     */
    public int getDataRowCount(){
    	return m_nDataRowCount;
    }

    /**
     * <h1>[CScrollable::SetQueryBindIndex]</h1>
     * QueryVar와 BindVar를 매핑시켜 m_alQueryBindIndex 저장
     * @param alColName
     */
    private void setQueryBindIndex(String[] alColName){

    	// Matches each result column name to the first bound atom with that field name. Columns
    	// ["SEQ","NAME"] against a single NAME atom give [-1, 0].
    	m_alQueryBindIndex = new ArrayList<Integer>();
    	for(int j=0;j<alColName.length;j++)
    	{
    		String strColName = alColName[j];
    		int nBindIndex = -1;
    		int i;
	    	for(i = 0; i < m_alBindedAtoms.size();i++) {
	    		Atom objAtom = m_alBindedAtoms.get(i);
	    		if(strColName.equals(objAtom.getFieldName())) {
	    			nBindIndex = i;
	    			// Remembers the data column of the Radio atom; getRadioGroupCol reads it.
	    			if(objAtom instanceof Radio)
	    				m_nRadioGroupCol = j;
	    			break;
	    		}
	    	}
    		m_alQueryBindIndex.add(nBindIndex);
    	}
    }
    private void setQueryBindIndexVar(String[] arVarName){

    	// Same mapping as setQueryBindIndex, but it matches on variable names and does not record
    	// a Radio column.
    	m_alQueryBindIndex = new ArrayList<Integer>();
    	for(int j=0;j<arVarName.length;j++)
    	{
    		String strVarName = arVarName[j];
    		int nBindIndex = -1;
	    	for(int i = 0; i < m_alBindedAtoms.size();i++)
	    	{
	    		Atom objAtom = m_alBindedAtoms.get(i);
	    		if(strVarName.equals(objAtom.getVarName()))
	    		{
	    			nBindIndex = i;
	    			break;
	    		}
	    	}
	    	m_alQueryBindIndex.add(nBindIndex);
    	}
    }
    public ArrayList<Integer> getQueryBindIndex(){
    	return m_alQueryBindIndex;
    }
    /**
     * [CScrollable::setDataTable]
     * 조회된 데이터를 DataRow안에 저장, Row를 추가시키고 BindAtom에 데이터 값을 저장.
     * @param	dtTable 조회된 데이터
     */
    public void setDataTable(JBinDataTable dtTable, String[] alQueryVar) {
    	
        // A null variable list returns before any row or data changes. The list is not used after
        // this check.
        if(alQueryVar == null)
        	return;
    	
        int nRowCount = dtTable.rowCount;
        int nColCount = dtTable.colCount;
        
        int nColtrolRow = m_wndScroll.getControlRowCount();
        // Plans one control row beyond the data, minus one when the data already fills the all-row
        // limit. With 10 rows, 4 control rows and an all-row of 20, 7 rows are appended, giving
        // 11. With an all-row of 10, 6 are appended.
        int nAddRow = nRowCount - nColtrolRow + 1;
        ScrollAttrib objScrollAttrib = (ScrollAttrib)getAttrib();
        if(objScrollAttrib.getAllRow() <= nRowCount)
        	nAddRow--;
        // No rows are appended once the control already has m_nMaxRowSize rows.
        if(nColtrolRow < m_nMaxRowSize)
        	m_wndScroll.appendControlRow(m_alBindedAtoms,nAddRow);

        int nRow,nCol;
        for(nRow = 0; nRow < nRowCount; nRow++) {
            DataRow objRow = new DataRow(nRow, nColCount);
            String strValue = (String)dtTable.rowData[nRow][0];        	
            // Only rows whose first column parses to a number above 0 are kept. Other rows are
            // skipped, so m_alDataRow stays compact, while each DataRow is numbered with its
            // original table row.
            int nRealRow = TypeX.toInt(strValue);
            if(nRealRow > 0)
            {
	            for(nCol = 0; nCol < nColCount; nCol++){
		            strValue = (String)dtTable.rowData[nRow][nCol];
	            	objRow.setColOriginValue(nCol, strValue);
	            }
	            m_alDataRow.add(objRow);
            }
        }
        
        // The mapping is built from the column names of the first table loaded. Later tables reuse
        // it without checking it against their own columns.
        if(m_alQueryBindIndex == null) setQueryBindIndex(dtTable.colName);
        for(nRow = 0; nRow < m_alDataRow.size(); nRow++){
            DataRow objRow = m_alDataRow.get(nRow);
	        for(nCol = 0; nCol < nColCount; nCol++){
	        	int nBindIndex = m_alQueryBindIndex.get(nCol);
	        	if(nBindIndex >= 0){
		        	Atom objAtom = m_alBindedAtoms.get(nBindIndex);
		        	// The row is addressed by data-row position and the column by bound-atom
		        	// index. Cells whose view does not exist are skipped.
		        	View objItemView = m_wndScroll.getItemControl(nRow, nBindIndex);
		        	if(objItemView != null){
		        		String strValue = objRow.getColValue(nCol);
				        if(objAtom instanceof Input){
				        	InputAttrib objAttrib = (InputAttrib)objAtom.getAttrib();
							String strPrefix = objAttrib.getPrefix();
				        	// A prefix written in double quotes is used as the literal text inside
				        	// the quotes. Otherwise, if the prefix is a global info key, its value
				        	// is used.
				        	if(strPrefix.matches("^\"(.*)\"$"))
								strPrefix = strPrefix.replaceAll("^\"(.*)\"$", "$1");
							else if(CScriptApp.containsGlobalInfo(strPrefix))
								strPrefix = CScriptApp.lookupGlobalInfo(strPrefix);

				        	// A cell shorter than the prefix is left as it is.
				        	if(strValue.length() >= strPrefix.length())
				        		strValue = strValue.substring(strPrefix.length());
							// The prefix is removed by length only, without comparing its text.
							// With prefix "KR", cell "KR1234" and field length 3, the value
							// becomes "1234" and then "123".
							int nFieldLen = objAttrib.getFieldLength();

							if(strValue.length() > nFieldLen)
								strValue = strValue.substring(0,nFieldLen);						
					
				        }
				        int realIndex = this.getRealIndexCol(nBindIndex);

				        m_wndScroll.setControlValue(nRow, realIndex, nBindIndex, strValue); 
		        	}
	        	}
	        }
        }
        
        // setDataTable appends to m_alDataRow, so the count includes any rows that were there
        // before this load.
        m_nDataRowCount = m_alDataRow.size();
        
        // Later DataRow objects created by makeNewRow and insertDataRow use this table's column
        // count.
        m_nDataColSize = nColCount; 
        // 선택 행 정보 현행화
		m_nSeletedRow = m_nDataRowCount > 0 ? 0 : -1; 
		
        // Refreshes the complete-row count in the reference Input and scrolls the view back to the
        // top.
        setSureInputRow();
    }

    
    public void checkColtrolRow()
    {
    	// Adds one spare control row when the selected row is the last control row, as long as the
    	// control is below m_nMaxRowSize.
    	int nColtrolRow = m_wndScroll.getControlRowCount();
    	if( m_nSeletedRow == nColtrolRow - 1 && nColtrolRow < m_nMaxRowSize)
    	{
	    	m_wndScroll.appendControlRow(m_alBindedAtoms, 1);
    	}
    }
    
    /**
     * <h1>[CScrillable::setSureInputRow]</h1>
     * 스크롤에서 실제값을 가진 입력아톰의 개수 확인하고, 해당 스크롤에 Ref 아톰존재 합계를 저장. 
     * 실제 값을 가진 행의 개수를 DocMgr의 지정된 아톰에 전달.
     */
    private void setSureInputRow() {
        // Counts complete rows with the sure-input check on and writes the number as text into the
        // reference Input, but only when that atom exists and is an Input.
        Atom objAtom = null;
        if(!StringLib.isEmpty(m_strRefInputVar))
        {
        	objAtom = m_objDoc.getAtomByVarName(m_strRefInputVar);
        }
		
		if(objAtom != null && objAtom.isClassOf(Input.class)){
			int nSureRow = getCountSureInputRow(true);
			objAtom.setValue((String.valueOf(nSureRow)));
		}
		m_wndScroll.fullScroll(View.FOCUS_UP);
    }
    
    /**
     * <h1>[CScrollable::executeMemoryPopup]</h1>
     * 바인드된 스크롤을 가진 Input에 대해 메모리팝업을 실행.
     * @param alSelectVar	스크롤을 가진 바인드 아톰들의 Var 리스트
     */
    public void executeMemoryPopup(String[] alSelectVar) {
        // Runs the per-row popup lookup only for variables whose patch atom is exactly a BindPopup
        // with pop kind 1. Names that are not found are skipped.
        for(int i = 0; i < alSelectVar.length; i++) {
        	Atom objAtom = m_objDoc.getAtomByVarName(alSelectVar[i]);
        	if(objAtom != null){
        		Atom objBind = objAtom.getAtomPatchOccur();
                if(objBind != null){
                    Class objClass = objBind.getClass();
                    if(BindPopup.class == objClass){
                        BindPopup objPopup = (BindPopup)objBind;
                        if(1 == objPopup.getPopKind())
                            executeScrollPopup(objPopup, objAtom);
                    }
                }
        	}
        }
    }


    /**
     * <h1>[CScrollable::executeScrollPopup]</h1>
     * 바인드 된 스크롤아톰 중 아톰패치가 존재하는 아톰, 스크롤팝업 프로시져 실행.
     * @param objPopup	바인드 Popup
     * @param objAtom	스크롤을 가진 Atom 정보
     */
    private void executeScrollPopup(BindPopup objPopup, Atom objAtom){
    	// arPopBind maps each popup result column to a bound-atom column, and nKeyIndex is the
    	// column that holds the lookup key.
    	int[] arPopBind = objPopup.getScrollBindIndex(m_alBindedAtoms);
		int nKeyIndex = objPopup.getScrollKeyIndex(objAtom.getVarName());
    	for(int i = 0; i < m_nDataRowCount; i++){
    		TouchControl objView = (TouchControl)m_wndScroll.getItemControl(i, nKeyIndex);
    		if(objView != null){
    			String strKey = objView.getValue();
    			Object[][] arResult = objPopup.executeMemoryPopup(strKey, objAtom.getVarName(), false);
    			// Only the first result row is used, and the key column is skipped so the key is
    			// not overwritten. Each value is written through setValue and followed by that
    			// column's scroll operation.
    			if(1 <= arResult.length){
    				Object[] alRow = arResult[0];
    				for(int j = 0; j < alRow.length; j++){
    					int nColIndex = arPopBind[j];
    		            if(nColIndex == nKeyIndex)
    		                continue;

    		            setValue(i, nColIndex, (String)alRow[j]);
    		            doScrollOperation(i, nColIndex);
    				}
    			}
    		}
    	}	
    }
    
    /**
     * <h1>[CScrollable::SetPopupSelectResult]</h1>
     * 스크롤팝업 프로시져 실행 후 상태 저장.
     * @param arResult		스크롤팝업 결과값 - 선택한 Row
     * @param nScrollRowPos	스크롤초기 Row
     * @param arScrollPopBind
     */
    public void setPopupSelectResult(Object[] arResult, int nScrollRowPos, int[] arScrollPopBind){
		// Writes result i into column arScrollPopBind[i] of the given row and stops at the shorter
		// of the two arrays. Each value is followed by that column's scroll operation.
		for(int i = 0; i < arResult.length; i++){
			if(i >= arScrollPopBind.length)
				break;
	    	int nColIndex = arScrollPopBind[i];
	    	String strValue = (String)arResult[i];
	    	setValue(nScrollRowPos, nColIndex, strValue);
	    	doScrollOperation(nScrollRowPos, nColIndex);
		}
    }
    public void setScrollOperation(boolean bOper){
    	m_bHasScrollOperation = bOper;
    }
    public boolean hasScrollOperation(){
    	return m_bHasScrollOperation;
    }
    public void setRefInputVar(String strVar){
    	m_strRefInputVar = strVar;
    }
	/**
	 * <h1>[ CScrollable::checkScrollViewItem ]</h1>
	 * 요청된 행 수까지 스크롤 뷰 아이템을 추가.
	 */
	public void checkScrollViewItem(int nNewRow)
	{
		int nMaxRow = m_wndScroll.getControlRowCount();
		// Appends items at the end until the control has nNewRow rows. With 3 rows and nNewRow 5,
		// items 3 and 4 are added. A count equal to or above nNewRow adds nothing.
		if(nMaxRow <= nNewRow)
		{
			for(int nRow=nMaxRow;nRow<nNewRow;nRow++)
			{
				// add new scroll view
				m_wndScroll.addScrollViewItem(m_alBindedAtoms, m_wndScroll.getControlRowCount());
			}
		}
	}

	public int getProperty(int wNameID,CVariantX[] pvaArgs, CVariantX pRetVal)
	{
		int nResult;
		// Each property is reached by a short ID or a long ID, and both are passed on as the long
		// one. Any other ID returns 3.
		switch(wNameID)
		{
			case 0:	
			case 203:
				nResult = get_ScrollProperty(203, pvaArgs, pRetVal);
				break;
			case 4:	
			case 439:
				nResult = get_ScrollProperty(439, pvaArgs, pRetVal);
				break;
			case 5:	
			case 440:
				nResult = get_ScrollProperty(440, pvaArgs, pRetVal);
				break;
			case 6:	
			case 286:
				nResult = get_GdiProperty(286, pvaArgs, pRetVal);
				break;
			case 7:	
			case 287:
				nResult = get_GdiProperty(287, pvaArgs, pRetVal);
				break;
			case 8:	
			case 441:
				nResult = get_ScrollProperty(441, pvaArgs, pRetVal);
				break;
			case 9:	
			case 302:
				nResult = get_RefProperty(302, pvaArgs, pRetVal);
				break;
			case 10:	
			case 303:
				nResult = get_RefProperty(303, pvaArgs, pRetVal);
				break;
			case 11:	
			case 304:
				nResult = get_RefProperty(304, pvaArgs, pRetVal);
				break;
			case 13:
			case 300:
				nResult = get_AtomProperty(300, pvaArgs, pRetVal);
				break;
			case 14:
			case 301:
				nResult = get_AtomProperty(301, pvaArgs, pRetVal);
				break;
			case 15:	
			case 442:
				nResult = get_ScrollProperty(442, pvaArgs, pRetVal);
				break;
			case 16:	
			case 443:
				nResult = get_ScrollProperty(443, pvaArgs, pRetVal);
				break;
			case 17:	
			case 342:
				nResult = get_ScrollProperty(342, pvaArgs, pRetVal);
				break;
			case 18:	
			case 374:
				nResult = get_ScrollProperty(374, pvaArgs, pRetVal);
				break;
			case 19:	
			case 444:
				nResult = get_ScrollProperty(444, pvaArgs, pRetVal);
				break;
			case 20:	
			case 445:
				nResult = get_ScrollProperty(445, pvaArgs, pRetVal);
				break;
			case 21:	
			case 375:
				nResult = get_ScrollProperty(375, pvaArgs, pRetVal);
				break;
			default:
				nResult = 3;
				break;
		}
		return nResult;
	}
	/**
	 * Uses the same ID pairs as getProperty. Several are routed to set_NULL_EX, among them 302,
	 * which getProperty reads through get_RefProperty.
	 */
	public int setProperty(int wNameID,CVariantX[] pvaArgs, CVariantX pRetVal)
	{
		int nResult;
		switch(wNameID)
		{
			case 0:	
			case 203:
				nResult = set_ScrollProperty(203, pvaArgs, pRetVal);
				break;
			case 1:	
			case 307:
				nResult = set_NULL_EX(307, pvaArgs, pRetVal);
				break;
			case 2:	
			case 308:
				nResult = set_NULL_EX(308, pvaArgs, pRetVal);
				break;
			case 3:	
			case 309:
				nResult = set_NULL_EX(309, pvaArgs, pRetVal);
				break;
			case 4:	
			case 439:
				nResult = set_ScrollProperty(439, pvaArgs, pRetVal);
				break;
			case 5:	
			case 440:
				nResult = set_ScrollProperty(440, pvaArgs, pRetVal);
				break;
			case 6:	
			case 286:
				nResult = set_GdiProperty(286, pvaArgs, pRetVal);
				break;
			case 7:	
			case 287:
				nResult = set_GdiProperty(287, pvaArgs, pRetVal);
				break;
			case 8:	
			case 441:
				nResult = set_ScrollProperty(441, pvaArgs, pRetVal);
				break;
			case 9:	
			case 302:
				nResult = set_NULL_EX(302, pvaArgs, pRetVal);
				break;
			case 10:	
			case 303:
				nResult = set_RefProperty(303, pvaArgs, pRetVal);
				break;
			case 11:	
			case 304:
				nResult = set_RefProperty(304, pvaArgs, pRetVal);
				break;
			case 13:
			case 300:
				nResult = set_AtomProperty(300, pvaArgs, pRetVal);
				break;
			case 14:	
			case 301:
				nResult = set_AtomProperty(301, pvaArgs, pRetVal);
				break;
			case 15:	
			case 442:
				nResult = set_NULL_EX(442, pvaArgs, pRetVal);
				break;
			case 16:	
			case 443:
				nResult = set_NULL_EX(443, pvaArgs, pRetVal);
				break;
			case 17:	
			case 342:
				nResult = set_ScrollProperty(342, pvaArgs, pRetVal);
				break;
			case 18:	
			case 374:
				nResult = set_ScrollProperty(374, pvaArgs, pRetVal);
				break;
			case 19:	
			case 444:
				nResult = set_NULL_EX(444, pvaArgs, pRetVal);
				break;
			case 20:	
			case 445:
				nResult = set_NULL_EX(445, pvaArgs, pRetVal);
				break;
			case 21:	
			case 375:
				nResult = set_NULL_EX(375, pvaArgs, pRetVal);
				break;
			default:
				nResult = 3;
				break;
		}
		return nResult;
	}
	public int action(int wPropID, CVariantX[] pvaArgs, CVariantX pRetVal) throws PQScriptException
	{
		int nResult;
		switch(wPropID)
		{
			case 22:	
			case 344:
				nResult = raw_ScrollAction(344, pvaArgs, pRetVal);
				break;
			case 23:	
			case 345:
				nResult = raw_ScrollAction(345, pvaArgs, pRetVal);
				break;
			// Four IDs reach the same action, 273.
			case 24:	
			case 34:
			case 218:
			case 273:
				nResult = raw_ScrollAction(273, pvaArgs, pRetVal);
				break;
			case 25:	
			case 343:
				nResult = raw_ScrollAction(343, pvaArgs, pRetVal);
				break;
			case 26:	
			case 379:
				nResult = raw_ScrollAction(379, pvaArgs, pRetVal);
				break;
			case 30:	
			case 378:
				nResult = raw_ScrollAction(378, pvaArgs, pRetVal);
				break;
			case 31:	
			case 299:
				nResult = raw_ScrollAction(299, pvaArgs, pRetVal);
				break;
			case 32:	
			case 420:
				nResult = raw_ScrollAction(420, pvaArgs, pRetVal);
				break;
			case 33:	
			case 760:
				nResult = raw_ScrollAction(760, pvaArgs, pRetVal);
				break;
			case 35:	
			case 347:
				nResult = raw_ScrollAction(347, pvaArgs, pRetVal);
				break;
			default:
				// An unlisted action ID is tried as a property read, so a property ID used as an
				// action returns that property's value.
				nResult = getProperty(wPropID, pvaArgs, pRetVal);
		}
		
		return nResult;

	}
	public int get_ScrollProperty(Integer nNameID, CVariantX[] arArgs, CVariantX objRetVal)
	{
		ScrollAttrib pAttrib = (ScrollAttrib)getAttrib();
	 	int nRetCode = 0;
	 	if (pAttrib == null)
			nRetCode = 7;
		else {
			switch (nNameID)
			{
			case 203:
				// With fewer than three arguments, 203 returns the control row count instead of a
				// cell value.
				if(arArgs == null || 3 > arArgs.length){
					objRetVal.setValue(m_wndScroll.getControlRowCount());
					break;
				}
				int nRowID;
				
				{
					String strAtomName ;
					
					// 인자 순서가 (변수명, 행) 또는 (행, 변수명)
					if( arArgs[1].getType() == 3)
					{
						// The two arguments can come in either order: when arArgs[1] has type 3 it
						// is taken as the name and arArgs[2] as the row.
						nRowID = arArgs[2].toInt();
						strAtomName = arArgs[1].toStringX();
					}
					else
					{
						nRowID = arArgs[1].toInt();
						strAtomName = arArgs[2].toStringX();
					}
					int realIndex = getRealIndex(nRowID);
					// A row that getRealIndex maps to -1 reads the selected row instead.
					if(-1 == realIndex )
						realIndex = m_nSeletedRow;
	
					String strData = getValue(realIndex,strAtomName);
					setReturnValue(strAtomName, strData, realIndex,  nNameID, objRetVal);
				}
				
				break;
			case 342:
				return 13;
			case 374:
				{
					// Returns the selected row after converting it with getRealReturnIndex, the
					// opposite of the getRealIndex used when setting it.
					int nReturn = getRealReturnIndex(m_nSeletedRow);
					objRetVal.setValue(nReturn);
				}
				break;
			case 375:
				{
					String strVarName = "";
					int nSelectRow = m_nSeletedRow;
					String strData = getValue(nSelectRow, strVarName);
					setReturnValue(strVarName, strData, m_nSeletedRow, nNameID, objRetVal);
				}
				break;
			case 439:
				objRetVal.setValue(((ScrollAttrib)m_pAttrib).getAllRow());
				break;
			case 440:
				objRetVal.setValue(((ScrollAttrib)m_pAttrib).getPageRow());
				break;
			case 441:
				return 13;
			case 442:
				objRetVal.setValue(getCountSureInputRow(false));
				break;
			case 443:
				{
					// Builds an array of the complete rows, each converted with
					// getRealReturnIndex. Rows flagged "D" and rows with no filled Input are left
					// out.
					ArrayList<Integer> alRowList = getSureInputRowIndexList();
						
					objRetVal.makeVarArray();
					if(objRetVal.isVarArray())
					{
						int nCount = alRowList.size();
						objRetVal.toArray().setSize(nCount);

						for(int nIndex = 0; nIndex < nCount; nIndex++) {
							int nValidRowID = alRowList.get(nIndex);
							
							nValidRowID = getRealReturnIndex(nValidRowID);
							objRetVal.toArray().add(nValidRowID);
						}
					}
				}
				break;
			case 444:
				return 13;
			case 445:
				return 13;
			default:
				return 3;
			}
		}
		return nRetCode;	
	}
	public int set_ScrollProperty(Integer nNameID, CVariantX[] arArgs, CVariantX objValue)
	{
		switch (nNameID)
		{
		case 203:
			// The argument order is detected the same way as in get_ScrollProperty.
			if(arArgs == null || 2 > arArgs.length){
				return 9;
			}
			
			int nRowID =0;
			String strAtomName;
	
			{
				// 인자 순서가 (변수명, 행) 또는 (행, 변수명)
				if(arArgs[1].getType() == 3)
				{
					nRowID = arArgs[2].toInt();
					strAtomName = arArgs[1].toStringX();
				}
				else
				{
					nRowID = arArgs[1].toInt();
					strAtomName = arArgs[2].toStringX();
				}
				int realIndex = getRealIndex(nRowID);
				// Unlike the read path, a row mapped to -1 writes to row 0.
				if(-1 == realIndex )
					realIndex = 0;
				// Grows the control first so the target row has views, limited by m_nMaxRowSize.
				checkAndMakeRowViewSize(realIndex + 1);
				
				String strValue = objValue.toStringX();
				setValue(realIndex, strAtomName, strValue );
				
				// A Scan atom also receives the value through its own row-aware setProperty, after
				// the cell has been written.
				Atom pAtom = getBindedAtom(strAtomName);
				
				if(pAtom != null && pAtom instanceof Scan)
				{
					try {
						((Scan)pAtom).setProperty(nNameID, null, objValue, realIndex);
					} catch (PQScriptException e) {
						e.printStackTrace();
					}
				}
				
				doScrollOperation(realIndex,strAtomName);
			}
			break;
		case 342:
			return 13;
		case 374:
			// The script's row number is converted with getRealIndex before it is stored as the
			// selection.
			int nSelectRow = objValue.toInt();
			m_nSeletedRow = getRealIndex(nSelectRow);
			break;
		case 375:
		case 444:
		case 445:
			break;
		case 439:
			// 페이지 행수보다 적을 수 없다.
			{
				ScrollAttrib objScrollAttrib = (ScrollAttrib)m_pAttrib;
				int nPageRow = objScrollAttrib.getPageRow();
				int nOrgAllRow = objScrollAttrib.getAllRow();
				int nNewAllRow = objValue.toInt();
				// An all-row count below the page row count is rejected with 10 and nothing
				// changes.
				if(nNewAllRow < nPageRow)
				{
					return 10;
				}
				
				m_nMaxRowSize = nNewAllRow;
				objScrollAttrib.setAllRow(m_nMaxRowSize);
				// On growth, one item is added for each new row. With an old count of 5 and a new
				// count of 8, three items are added. An index beyond the current control count is
				// replaced by that count, so items stay contiguous.
				if(nOrgAllRow < nNewAllRow)
				{
					for(int nRow = nOrgAllRow ; nRow < nNewAllRow ; nRow ++)
					{
						// line add
						if(nRow > m_wndScroll.getControlRowCount())
							m_wndScroll.addScrollViewItem(m_alBindedAtoms, m_wndScroll.getControlRowCount());
						else {
							m_wndScroll.addScrollViewItem(m_alBindedAtoms, nRow);
						}
					}
				}
				else if(nOrgAllRow > nNewAllRow)
				{
					// On shrink, the deletion runs from the old count down to the new count
					// inclusive, so 8 to 5 calls deleteRow for 8, 7, 6 and 5.
					for(int nRow = nOrgAllRow ; nRow >= nNewAllRow ; nRow --)
					{
						deleteRow(nRow,nNewAllRow); 
					}
				}
			}
			break;
		case 440:
			{
				// Stores the new page row count and rebuilds the layout at once, since the view
				// height and the row height both depend on it.
				ScrollAttrib objScrollAttrib = (ScrollAttrib)m_pAttrib;
				int nPageRow = objValue.toInt();
				objScrollAttrib.setPageRow(nPageRow);
				
				resetLayout(true);
			}
			break;
		case 441:
			return 13;
		case 442:
			return 13;
		case 443:
			return 13;
		default:
			return 3;
		}
		return 0;
	}
	public boolean isBindAtomAction(int wPropID)
	{
		// These IDs are the ones bindAtomAction serves for a single bound cell.
		switch(wPropID)
		{
		case 299: //checkValue
		case 343: //doScrollOperation
		case 344: //setFocus
		case 347: //doAction
			return true;
		default:
			return false;
		}
	}
	
	/**
	 * <h1>[ CScrollable::getCellProperty ]</h1>
	 * 지정한 Row의 바인드 아톰 Property값을 Get한다.
	 * param[0] string atomname <br>
	 * param[1] int row <br>
	 * param[2] int property <br>
	 * param[3] variantx pRet<br>
	 */
	public int getCellProperty(String strProperVar, int nRow, int wPropID, CVariantX pRetVal, int nPropIDEx)
	{
		// Value reads (0 or 203) return the cell text, except for Combo atoms, which are asked
		// directly. IDs 300, 721, 722 and 483 return 0 and leave pRetVal untouched. Everything
		// else goes to the bound atom's row-aware getProperty.
		int nResult = 0;
		Atom pAtom = getBindedAtom(strProperVar);
		if(wPropID == 0 || wPropID == 203)
		{
			// Combo는 바인드 아톰에 의뢰하고, 그 외는 셀 값을 반환
			if(!pAtom.isKindOf(Combo.class))
			{
				String strData = getValue(nRow,strProperVar);
				setReturnValue(strProperVar, strData, nRow,  wPropID, pRetVal);
				return nResult;
			}
		}
		
		if(wPropID == 300 || wPropID == 721 || wPropID == 722 || wPropID == 483)
		{
			return nResult;
		}
		
		int realIndex = nRow;
		{
			ScrollAttrib pAttrib = (ScrollAttrib)getAttrib();
			if (pAttrib == null)
				nResult = 7;
			else {
				//BindAtom에 의뢰함
				Atom bindedAtom = getBindedAtom(strProperVar);
					
				nResult = 3;
				
				try
				{
					// If the bound atom throws, the result stays 3.
					nResult = bindedAtom.getProperty(wPropID, null, pRetVal,realIndex);
				}catch(Exception e)
				{
					
				}
			}
		}

		return nResult;
	}

	/**
	 * Converts the cell text according to the field type of the named atom's attribute. Type 1
	 * becomes an int, 3 and 4 a double, 6 is handed to a Scan atom, and any other type stays text.
	 */
	protected void setReturnValue(String sSubProperVar, String strData, int nRowID, Integer nNameID, CVariantX pRetVal)
	{
		Atom pAtom;
		InputScndAttrib pInputScndAttrib = null;
		pAtom = m_objDoc.getAtomByVarName(sSubProperVar);
		if(pAtom != null)
			pInputScndAttrib = (InputScndAttrib) pAtom.getAttrib();
		
		if(pInputScndAttrib != null)
		{
    		//TODO 여긴진짜 다시 생각해보자.... Null String인경우 0 인경우에 대한거 따로 처리할 필요가 있나?
    		if(pInputScndAttrib.getFieldType() == 1){
    			pRetVal.setValue(TypeX.toInt( strData == "" ? "0" : strData));
    		}
    		else if(pInputScndAttrib.getFieldType() == 3 || pInputScndAttrib.getFieldType() == 4)
    		{
    			pRetVal.setValue(TypeX.toDouble( strData == "" ? "0" : strData));
    		}
    		else if(pInputScndAttrib.getFieldType() == 6)
    		{
    			if(pAtom != null && pAtom instanceof Scan)
    			{
    				try {
    					((Scan)pAtom).getProperty(nNameID, null, pRetVal, nRowID);
    				} catch (PQScriptException e) {
    					e.printStackTrace();
    				}
    			}
    		}
    		else{
    			pRetVal.setValue( strData );
    		}
		}
		else{
			pRetVal.setValue( strData );
		}
	}
	/**
	 *  <h1>[ CGrid::cellPropertyChange ]</h1>
	 * For scroll
	 */
	public int cellPropertyChange(String strProperVar, int nRow, int wPropID, CVariantX pSetVal,CVariantX pSetVal2)
	{
		// Value writes (0 or 203) on atoms other than Scan, Recorder or Combo set the cell
		// directly. IDs 721 and 722 are ignored. Anything else goes to the bound atom through
		// setProperty.
		Atom pAtom = getBindedAtom(strProperVar);
		int nResult = 0;
		if(wPropID == 0 || wPropID == 203)
		{
			// Scan, Recorder, Combo 외에는 셀 값을 직접 설정
			if(!(pAtom.isKindOf(Scan.class) || pAtom.isKindOf(Recorder.class) || pAtom.isKindOf(Combo.class)))
			{
				checkAndMakeRowViewSize(nRow + 1);
				Atom objAtom = m_objDoc.getAtomByVarName(strProperVar);
				// Only an atom whose class is exactly Input has its setting flag raised during
				// setValue and lowered right after.
				if(objAtom != null && objAtom.getClass() == Input.class)
				{
					((Input)objAtom).setSetting(true);
				}
				setValue(nRow, strProperVar, pSetVal.toStringX() );
				if(objAtom != null && objAtom.getClass() == Input.class)
				{
					((Input)objAtom).setSetting(false);
				}
				doScrollOperation(nRow,strProperVar);
				return nResult;
			}
		}
		if(wPropID == 721 || wPropID == 722)
		{
			return nResult;
		}
		
		{
			ScrollAttrib pAttrib = (ScrollAttrib)getAttrib();
			if (pAttrib == null)
				nResult = 7;
			else {
				if((wPropID == 0 || wPropID == 203) && pAtom.isKindOf(Scan.class))
				{
					checkAndMakeRowViewSize(nRow + 1);
				}
				// Row -1 applies the property to every data row, 0 to size−1. Any other row
				// applies it to that row only. The result of the last call is returned.
				int nStartRow = 0;
				int nEndRow = m_alDataRow.size();
				
				if(-1 != nRow)
				{
					nStartRow = nRow;
					nEndRow = nRow + 1;
				}
				
				for(int nRowIndex = nStartRow ;  nRowIndex < nEndRow ; nRowIndex++)
				{
					//BindAtom에 의뢰함
					pAtom = getBindedAtom(strProperVar);
					
					nResult = setProperty(pAtom, wPropID, pSetVal, nRowIndex);
				}
			}
		}
		return nResult;
	}
	
	/**
	 * Finds the bound atom with the given variable name, or null. The atoms inside a BindPopup are
	 * checked before the popup itself, and the first match wins.
	 */
	public Atom getBindedAtom(String strVarName)
	{
		Iterator<Atom> it = m_alBindedAtoms.iterator();
		while(it.hasNext())
		{
			Atom atom = it.next();
			Class<?> tempClass = atom.getClass();
			
			if(BindPopup.class == tempClass)
			{
				Iterator<?> it_bind = ((BindPopup)atom).getBindedAtomList().iterator();
				while(it_bind.hasNext())
				{
					Atom atom_bind = (Atom)it_bind.next();
					if(strVarName.equals(atom_bind.getVarName()))
					{
						return atom_bind;
					}
				}
			}
			
			if(strVarName.equals(atom.getVarName()))
			{
				return atom;
			}
		}
		return null;
	}
	
	/**
	 * <h1>[ CGrid::bindAtomAction ]</h1>
	 * For scroll
	 */
	public int bindAtomAction(String strAtom, int nRowID, int wNameID, CVariantX pRetVal)
	{
		int nResult = 0;
		switch(wNameID)
		{
		// Both IDs move focus to the row's view.
		case 299:
		case 344:
			{
				View objView = m_wndScroll.getItemControl(nRowID);
				m_wndScroll.requestChildFocus(objView, objView);
			}
			break;
		case 343:
			//doScrollOperation
			{
				// The document operation runs only when the atom is found and has a scroll atom.
				Atom objAtom = m_objDoc.getAtomByVarName(strAtom);
				if(objAtom != null && objAtom.getScrollAtom() != null)
				{
					m_objDoc.executeScrollAtomOperation(objAtom, nRowID);
				}
			}
			break;
		case 347:
			{
				Atom objAtom = m_objDoc.getAtomByVarName(strAtom);
				if(objAtom != null && objAtom.getScrollAtom() != null)
				{
					try {
						objAtom.action(347, null, pRetVal);
					} catch (PQScriptException e) {
						e.printStackTrace();
					}
				}
			}
			break;
		default:
			nResult = 3;
			break;
		}
		return nResult;
	}
	
	/**
	 *  <h1>[ CScrollable::setProperty ]</h1>
	 * For scroll
	 */
	protected int setProperty(Atom pTarget, int wPropID, CVariantX pValue, int nScrollRowIndex) {
		// A missing target sends the property to this scroll. ID -1 or a null value returns 3
		// without a call, and any exception also gives 3.
		int nResult = 3;
		try
		{
			if (-1 == wPropID || pValue == null)
				nResult = 3;
			else {
				nResult = (pTarget == null ? this : pTarget).setProperty(wPropID, null, pValue,nScrollRowIndex);
			}
		}catch(Exception e)
		{
			nResult = 3;
		}
		return nResult;
	}
	
	public int raw_ScrollAction(Integer wNameID,CVariantX[] pvaArgs, CVariantX pRetVal) throws PQScriptException{
 		int nRetCode = 0;
		int nRowProc = 0;
		switch(wNameID)
		{
		// Both IDs clear every cell, including load fields, and then trim the rows to the page
		// size.
		case 218:
		case 273:
			//리스트를 이용하여, view, contents, DataRow등 초기화한다.
			clearContent(true, true, false);
			break;
		case 299:
			if(pvaArgs == null || 3 > pvaArgs.length){
				nRetCode = 9;
				break;
			}
			{
				int nRowIndex = pvaArgs[1].toInt();
				String strAtomName = pvaArgs[2].toStringX();
				// Returns true when the cell at the given row and name holds at least one
				// character.
				pRetVal.setValue(0 < getValue(nRowIndex, strAtomName).length() ? true : false);
			}
			break;
		case 343:
			if(pvaArgs == null || 3 > pvaArgs.length){
				nRetCode = 9;
				break;
			}
			{
				int nRowIndex = pvaArgs[1].toInt();
				String strAtomName = pvaArgs[2].toStringX();
				Atom objAtom = m_objDoc.getAtomByVarName(strAtomName);
				if(objAtom != null)
				{
					m_objDoc.executeScrollAtomOperation(objAtom, nRowIndex);
				}
				pRetVal.setValue(0);
			}
			break;
		case 344:
			nRetCode = 14;
			break;
		case 345:
			// Moves the control back to row 0 and rebuilds the layout.
			m_wndScroll.setControlRow(0);
			resetLayout(true);
			break;
		case 347:
		case 420:
		case 760:
			nRetCode = 14;
			break;
		case 378:
			
			// Inserts at the selected row, and only when the attribute has serial update turned
			// on. Otherwise it returns 14. With no selection, nothing happens and 0 is returned.
			if(0 <= m_nSeletedRow)
			{
				if( ((ScrollAttrib)m_pAttrib).getIsUpdateSerialNum() == false)
				{
					nRetCode = 14;
					break;
				}
				boolean bResult2 = insertRow(m_nSeletedRow);
				pRetVal.setValue(bResult2);
			}
			break;
		case 379:
			{
				boolean bDelResult = false;
				int nDeleteRow = -1;
				// The row argument is read only when the first argument is above 0. Otherwise -1
				// is kept, which getRealIndex may map to "all rows".
				if(pvaArgs != null && pvaArgs[0].toInt() > 0)
				{
					nDeleteRow = pvaArgs[1].toInt();
				}
				nRowProc = getRealIndex(nDeleteRow);
				
				// -1 deletes every data row from the last to the first. pRetVal then reflects only
				// the last deletion.
				if(nRowProc == -1)
				{
					for(int nRowIndex = m_nDataRowCount-1 ; nRowIndex > -1 ; nRowIndex--)
						bDelResult = deleteRow(nRowIndex);
				}
				else
				{
			    	// Any other negative index falls back to the selected row.
			    	if(nRowProc < 0) nRowProc = m_nSeletedRow;
					bDelResult = deleteRow(nRowProc);
				}
				pRetVal.setValue(!bDelResult ? 0:1 );
			}
			break;
		default:
			nRetCode = 3;
			break;
		}
		return nRetCode;
	}
	
	public int getHitTestRow(){
		return m_nHitTestRow;
	}
	
	public void setHitTestRow(int nRowIndex)
	{
		m_nHitTestRow = nRowIndex;
	}
	public int getSelectedRow(){
		return m_nSeletedRow;
	}
	
	public void setSelectedRow(int nRowIndex) {
		m_nSeletedRow = nRowIndex;

		// Besides storing the selection, this gives the row's view the selected background.
		View objRow = m_wndScroll.getItemControl(nRowIndex);
		m_wndScroll.setRowBackground(objRow);
	}

	public int getRemoveRow(){
		return m_wndScroll.getRemovedRow();
	}
	
	public String getSeletedAtomValue(String strBindVar)
	{
		return getValue(m_nSeletedRow, strBindVar);
	}
	
	public String getTouchValue(Atom objAtom){
		String strValue = "";
		
		// Reads the atom's proper-var cell in the last hit-tested row. Returns "" when nothing has
		// been hit.
		if(-1 != m_nHitTestRow){
	    	Attrib objAttrib = objAtom.getAttrib();
	    	String strBindedVarName = objAttrib.getProperVar();
	    	strValue = getValue(m_nHitTestRow,strBindedVarName);
		}
		return strValue;
	}
	
	// Control Colum to Document Data Colum 변환.
	private int getRealIndexCol(int nCol)
	{
		// The offset is 0, so control columns and bound-atom columns are the same index.
		int nLookCol = 0;
		return nCol + nLookCol; 
	}
	
	public String getValue(int nRowIndex, String strBindedVarName){
		// An unknown name returns null instead of a value.
		Integer nIndex = m_htVarNameToIndex.get(strBindedVarName);
		int nCol = (nIndex == null) ? -1 : nIndex;
    	if(0 <= nCol){
    		nCol = getRealIndexCol(nCol);
    		return m_wndScroll.getControlValue(nRowIndex, nCol);
    	}
    	return null;
    }
	
	public TouchControl getView(int nRowIndex, String strBindedVarName){
		// There is no null check here, so an unknown name throws while the Integer is unboxed.
		int nCol = m_htVarNameToIndex.get(strBindedVarName);
    	if(0 <= nCol){
    		nCol = getRealIndexCol(nCol);
    		return m_wndScroll.getControlView(nRowIndex, nCol);
    	}
    	return null;
    }
	
	public void setValue(int nRowIndex, String strBindedVarName, String strValue){
		try{
		// An unknown name throws while unboxing. The catch prints it and writes nothing.
		int nCol = m_htVarNameToIndex.get(strBindedVarName);
    	if(0 <= nCol)
		setValue(nRowIndex, nCol, strValue);
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	public void setValue(int nRowIndex, int nColIndex, String strValue)
	{
		// The DataRow is updated first because that step can create the missing data rows. The
		// control cell is written after it.
		setBindDataChange(nRowIndex, nColIndex, strValue);
		m_wndScroll.setControlValue(nRowIndex, getRealIndexCol(nColIndex), nColIndex, strValue);
	}
	public void doScrollOperation(int nRowIndex, int nColIndex)
	{
		// Runs the document's scroll operation for the bound atom in that column, for the given
		// row.
		m_objDoc.executeScrollAtomOperation(m_alBindedAtoms.get(nColIndex), nRowIndex);
	}
	public void doScrollOperation(int nRowIndex, String strBindedVarName){
		try{
			// An unknown name throws while unboxing, and the catch only prints it.
			int nColIndex = m_htVarNameToIndex.get(strBindedVarName);
	    	m_objDoc.executeScrollAtomOperation(m_alBindedAtoms.get(nColIndex), nRowIndex);
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	public void setBindDataChange(int nRow, int nCol, String strData){

		// Writing beyond the data rows first creates the rows in between. With a count of 2 and
		// nRow 5, rows 2, 3 and 4 are made here and row 5 just below, leaving a count of 6.
		if(m_nDataRowCount < nRow)
		{
			int nAddCount = m_wndScroll.getControlRowCount();
    		if(m_alQueryBindIndex == null)
    		{
    			makeQueryBindIndexVar();
    		}
    		
			for(int i = m_nDataRowCount ; i < nRow ; i++)
			{
    			makeNewRow(i);
			}
		}
		
		// Negative indices stop here, after any filling above, which does not run for a negative
		// row.
		if(nRow < 0 || nCol < 0) return;
		
    	if(m_alQueryBindIndex == null)
    		makeQueryBindIndexVar();
    	
    	if(m_nDataRowCount == nRow)
    		makeNewRow(nRow);
    	
    	DataRow objRow = m_alDataRow.get(nRow);
		// indexOf turns the bound-atom column back into its data column. A column with no data
		// column is not recorded.
		int nBindCol = m_alQueryBindIndex.indexOf(nCol);
		if(0 <= nBindCol && null != objRow )
		    objRow.setDataChange(nBindCol, strData);
	}
	private void makeQueryBindIndexVar()
	{
		// Without a query, data columns map one to one onto bound atoms. With a query, they follow
		// the query manager's select atom list.
		int nSQLIndex = getSQLIndex();
		if(0 > nSQLIndex){
			// 쿼리가 없으면 바인드 아톰 순서대로 매핑
			m_alQueryBindIndex = new ArrayList<Integer>();
			
	    	int nSize = m_alBindedAtoms.size();
	    	
    		for (int i=0; i<nSize; i++)
    			m_alQueryBindIndex.add(i);
    		
    		m_nDataColSize = nSize;
		}
		else{
			DocQueryMgr objQueryMgr = getDBMaster().getAtSQLManager(3, nSQLIndex);
	    	objQueryMgr.MakeFieldQuery();
    	
			setQueryBindIndexVar(objQueryMgr.getSelectAtomList());
	    	m_nDataColSize = objQueryMgr.getSelectAtomList().length;
		}
	}
	private void makeNewRow(int nRow)
	{
		// The new row takes the current data count as its index, and the count goes up here.
		DataRow objNewRow = new DataRow(m_nDataRowCount++, m_nDataColSize);
		objNewRow.setFlag("I");
		for(int i = 0 ; i < m_alBindedAtoms.size() ; i++)
		{
			Atom objAtom = m_alBindedAtoms.get(i);
			// Date atoms copy the value already shown in this row's cell into the new row.
			if(objAtom.isClassOf(DateAtom.class)){
				int nBindCol = m_alQueryBindIndex.indexOf(i);
								
				if(0 <= nBindCol )
					objNewRow.setDataChange(nBindCol, m_wndScroll.getControlValue(nRow, getRealIndexCol(i)));
			}
			else if(objAtom.isClassOf(Input.class))
			{
				Input objInput = (Input)objAtom;
				// Input atoms take the document atom's value, running its auto-load operation
				// first when the value is empty, and write it into both the cell and the DataRow.
				objInput.refresh();
				String strValue = objInput.getValue();
				if(StringLib.isEmpty(strValue))
				{
					InputScndAttrib objAttrib = (InputScndAttrib)objInput.getAttrib();
					if(objAttrib.getIsAutoLoad())
						m_objDoc.executeAtomOperation(objAtom);
 
					strValue = objInput.getValue();
				}
 
				int nBindCol = m_alQueryBindIndex.indexOf(i);
				
				if(-1 < nBindCol){
					m_wndScroll.setControlValue(nRow, getRealIndexCol(i), i, strValue);
					objNewRow.setDataChange(nBindCol, strValue);
				}
 
			}
		}
		m_alDataRow.add(objNewRow);
	}
	
	/**
	 * Compares flags with equals, so a row with a null flag would throw here.
	 */
	public ArrayList<DataRow> getDataRowByFlag(String strFlag)
	{
		ArrayList<DataRow> alRows = new ArrayList<DataRow>();
		for(int i = 0 ; i < m_alDataRow.size() ; i++)
		{
    		DataRow objRow = m_alDataRow.get(i);
    		if(objRow.getFlag().equals(strFlag))
    		{
    			alRows.add(objRow);
    		}
		}
		return alRows;
	}
	
	public Atom getNextRowFocusAtom(boolean bAdd)
	{
		Iterator<Atom> it = m_alBindedAtoms.iterator();
		
		while(it.hasNext())
		{
			Atom objAtom = it.next();
			// Returns the first Input atom that is not both read-only and unfocusable. Only when
			// one is found and bAdd is set does the selection move down one row.
			if(objAtom.isClassOf(Input.class) == false) continue;

			InputAttrib objInputAttrib = (InputAttrib)objAtom.getAttrib();
			
			if(objInputAttrib.getIsReadOnly() && objAtom.isFocusable() == false) continue;
			
			if(bAdd){
				if(MatrixScrollAtom.class == this.getClass())
				{
					// For a matrix the limit is all-row × m_nMaxRowSize − 1. Otherwise it is
					// m_nMaxRowSize − 1, so the selection stops at the last allowed row.
					if(m_nSeletedRow < ((ScrollAttrib)getAttrib()).getAllRow() * m_nMaxRowSize - 1)					
						m_nSeletedRow ++;
				}
				else{
					if(m_nSeletedRow < m_nMaxRowSize - 1)
						m_nSeletedRow ++;
				}
			}
				
			return objAtom;
		}
		return null;
	}
	
	public boolean checkInsertRow()
	{
		boolean bResult = true;
		
		if(this.getClass() == MatrixScrollAtom.class)
		{
			ScrollAttrib objScrollAttrib = (ScrollAttrib) getAttrib();
			Log.d("SilverTak", "SelectedRow : " + m_nSeletedRow + " ControlRowCount : " + m_wndScroll.getControlRowCount() + " pageRow : " + objScrollAttrib.getPageRow());
			// A matrix inserts only when the selection is at or beyond the control rows and both
			// the selection and the control count are below the page row count.
			if(
			    m_nSeletedRow >= m_wndScroll.getControlRowCount() && 
			    m_nSeletedRow < objScrollAttrib.getPageRow() && 
			    m_wndScroll.getControlRowCount() < objScrollAttrib.getPageRow()
		    )
			{
				int nRowIndex = m_nSeletedRow;
			    int realIndex = nRowIndex;
			    m_wndScroll.insertRow(m_alBindedAtoms, realIndex); //여기서 삽입

			    // The data row is inserted only when the selection is below the data count.
			    // Otherwise false is returned, but the control row added above stays.
			    if(m_nDataRowCount != nRowIndex && m_nDataRowCount >= nRowIndex)
			    {
			    	if(m_alQueryBindIndex == null)
			    	{
			    		makeQueryBindIndexVar();
			    	}
			    	this.insertDataRow(nRowIndex);
			    }
				else
					bResult = false;
			}
			else
				bResult = false;
		}
		else{
			// With 5 control rows, a maximum of 10 and the selection at 4 (the [+] row), an insert
			// is allowed.
			if(
				m_nSeletedRow >= m_wndScroll.getControlRowCount() - 1 && //"-1"은 [+]버튼
			    m_nSeletedRow < m_nMaxRowSize && 
			    m_wndScroll.getControlRowCount() < m_nMaxRowSize
		    )
			{
				int nRowIndex = m_nSeletedRow;
			    m_wndScroll.insertRow(m_alBindedAtoms, nRowIndex);
			    
			    if(m_nDataRowCount != nRowIndex && m_nDataRowCount >= nRowIndex)
			    {
			    	if(m_alQueryBindIndex == null)
			    	{
			    		makeQueryBindIndexVar();
			    	}
			    	this.insertDataRow(nRowIndex);
			    }
				else
					bResult = false;
			}
			else
				bResult = false;
		}
	    return bResult;
	}
	
	protected void setFocusControl(Atom objBind)
	{
		// A missing selection is turned into row 0, so focus goes to the first row.
		if(m_nSeletedRow < 0) m_nSeletedRow = 0;
		int nCol = m_htVarNameToIndex.get(objBind.getVarName());
		View objView = m_wndScroll.getItemControl(m_nSeletedRow, nCol);
		if(objView != null)
		{
			objView.setFocusableInTouchMode(true);
			objView.requestFocus();
		}
		
	}
	
	public View getFocusControl(Atom objBind)
	{
		int nCol = m_htVarNameToIndex.get(objBind.getVarName());
		View objView = null;
		if(-1 != m_nSeletedRow)
		{
			objView = m_wndScroll.getItemControl(m_nSeletedRow, nCol);
		}
		return objView;
	}
	
	public View getAtomView(Atom objBind, int nRow)
	{
		objBind.getVarName();
		int nCol = m_htVarNameToIndex.get(objBind.getVarName());	
	
		// Unlike getFocusControl, this converts to the control column before the lookup.
		nCol = getRealIndexCol(nCol);
		return m_wndScroll.getItemControl(nRow, nCol);
	}
	
	public View getAlterView(Atom objBind)
	{
		int nCol = m_htVarNameToIndex.get(objBind.getVarName());
		View objView = null;
		if(-1 != m_nSeletedRow)
		{
			// Gives null when there is no selection.
			objView = m_wndScroll.getAlterView(m_nSeletedRow, nCol);
		}
		return objView;
	}
	
	public View getAlterView(Atom objBind, int nRow)
	{
		int nCol = m_htVarNameToIndex.get(objBind.getVarName());
		View objView = m_wndScroll.getAlterView(nRow, nCol);
		return objView;
	}
	
	public Attrib getLookAtomAttrib(Atom objBind, int nRow)
	{
		int nCol = m_htVarNameToIndex.get(objBind.getVarName());
		Attrib objAttrib = m_wndScroll.getLookAtomAttrib(nRow, nCol);
		return objAttrib;
	}
	
	public Attrib getAtomAttrib(Atom objBind, int nRow)
	{
		int nCol = m_htVarNameToIndex.get(objBind.getVarName());
		Attrib objAttrib = m_wndScroll.getAttrib(nRow, nCol);
		return objAttrib;
	}
	
	protected void setFocsable(int nRow, String strVarName)
	{
		int nColIndex = m_htVarNameToIndex.get(strVarName);
		if( nColIndex >= 0)
		{
			View objView = m_wndScroll.getItemControl(nRow, nColIndex);
			// Only a view whose class is exactly EditofAtom is made focusable.
			if(objView != null && objView.getClass() == EditofAtom.class)
			{
				((EditofAtom)objView).setEnableFocusable();
			}
		}
	}
	
	/**
	 * Counts the data rows that checkSureInputRow accepts. The bCheckSureInput flag also makes
	 * sure-input fields required.
	 */
	public int getCountSureInputRow(boolean bCheckSureInput)
	{
		int nCount = 0;
		for(int i = 0 ; i < m_nDataRowCount ; i++ )
		{
			if(checkSureInputRow(i,bCheckSureInput)){
				nCount ++;
			}
		}
		return nCount;
	}
	
	private ArrayList<Integer> getSureInputRowIndexList()
	{
		ArrayList<Integer> alReturn = new ArrayList<Integer>();
		for(int i = 0 ; i < m_nDataRowCount ; i++ )
		{
			if(checkSureInputRow(i,false)){
				alReturn.add(i);
			}
		}
		return alReturn;
	}
	
	private boolean checkSureInputRow(int nRow, boolean bCheckSureInput)
	{
		boolean bResult = false;
		DataRow objRow = null ;
		// Rows beyond m_alDataRow are treated as missing.
		if(nRow <m_alDataRow.size()) objRow = m_alDataRow.get(nRow); // 범위 밖의 행은 null 처리
		int nBindInputCount = 0;
		int nEmptyInputCount = 0;
		// Rows that are missing or flagged "D" never count as complete.
		if(objRow == null || objRow.getFlag().equals("D"))
			return bResult;
		for(Atom objAtom : m_alBindedAtoms ){
			if(objAtom.isClassOf(Input.class))
			{
				nBindInputCount ++;
				String strValue = getValue(nRow, objAtom.getVarName());
				InputAttrib objAttr = (InputAttrib)objAtom.getAttrib();
				
				// An empty scroll-required Input rejects the row. When bCheckSureInput is set, so
				// does an empty sure-input field.
				if((objAttr.getIsSureInputScroll() && StringLib.isEmpty(strValue))
				|| ((bCheckSureInput) && objAttr.getIsSureInput() && StringLib.isEmpty(strValue)))
					return bResult;
				
				if(StringLib.isEmpty(strValue))
				{
					nEmptyInputCount++;
				}
			}
		}
		// A row passes only when at least one Input has a value. Three Inputs that are all empty
		// fail, and a row with no Input atoms fails too, since 0 equals 0.
		if(nBindInputCount != nEmptyInputCount)
		{
			bResult = true;
		}
		return bResult;
	}
	
	public boolean checkSureInput()
	{
		String strVarName = this.getVarName();
		ScrollAttrib objAttrib = (ScrollAttrib)getAttrib();

    	// Only a scroll marked sure-input needs a complete row. Otherwise the check passes at
    	// once.
    	if(objAttrib.getIsSureInputScroll())
    	{
    		int nRow = this.getCountSureInputRow(true);
    		String strMsg = m_wndScroll.getContext().getText(R.string.msg_scrollable_1).toString();
    		// At least one complete row passes. Otherwise the message is shown and the check fails.
    		if(nRow != 0) return true;
			String strErrMsg = strVarName+" "+strMsg;
			String strLocale = m_wndScroll.getContext().getResources().getConfiguration().locale.getDisplayLanguage();
			// When the display language is Korean, the variable name goes in front of the message.
			// In any other language it goes after.
			if(!(strLocale.equals("Korean") || strLocale.equals("한국어"))) // 한국어가 아니면 메시지 뒤에 변수명
				strErrMsg = strMsg+" "+strVarName;
			MessageDialog.showMessageDialog("", strErrMsg, 1012, 1071);
			return false;
    	}
    	return true;
	}
	
	public void checkAndMakeRowViewSize(int nDataRow){
		// Appends rows up to the smaller of m_nMaxRowSize and nDataRow. With a maximum of 10, a
		// request for 12 and 7 existing rows, 3 are appended.
		int nAddRow = (m_nMaxRowSize < nDataRow ? m_nMaxRowSize : nDataRow)  - m_wndScroll.getControlRowCount();
    	
		if(0 < nAddRow)
    		m_wndScroll.appendControlRow(m_alBindedAtoms,nAddRow);
	}
	public void removeDualView(Atom objBind)
	{
		int nCol = m_htVarNameToIndex.get(objBind.getVarName());
    	// Removes the dual view in the selected row's cell for this atom.
    	m_wndScroll.removeDualView(m_nSeletedRow, nCol);
	}
	
	public void insertDualView(Atom objBind, View view)
	{
		int nCol = m_htVarNameToIndex.get(objBind.getVarName());
		
		// Inserts into the row the control last removed from, and does nothing when that row is
		// -1.
		int nSelectedRow = m_wndScroll.getRemovedRow();
		if(-1 != nSelectedRow)
		{
    		m_wndScroll.insertDualView(view, nSelectedRow, nCol);
		}
	}
	
	public void resetRemovedRow()
	{
		m_wndScroll.resetRemovedRow();
	}

    /**
     * <h1>[CScrollable::contextMenuProc]</h1>
     * 컨텍스트 메뉴 선택에 따라 행을 추가 또는 삭제.
     * @param bAdd : true이면  insert(추가), 아니면 삭제(delete)
     * @param nScrollRow : 선택된 줄 번호
     */
	public void contextMenuProc(boolean bAdd, int nScrollRow)
	{
		// Rows at or beyond the data count are ignored.
		if( nScrollRow >= m_nDataRowCount ) return;
		DataRow objTargetRow = m_alDataRow.get(nScrollRow);
		if(objTargetRow == null) return;
		
		if( bAdd )
		{
			insertRow(nScrollRow);
		}
		else
		{
			deleteRow(nScrollRow);
		}
		// After the insert or delete, the current indexes are renumbered from the affected row in
		// both the data rows and the control rows.
		reArrangeDataRow(nScrollRow);
		
		m_wndScroll.reArrangeControlRow(nScrollRow);
	}
	
	private boolean insertRow(int nRowIndex)
	{
		boolean bResult = false;
		// Does nothing once the control is at m_nMaxRowSize. The selection moves down when it is
		// at or after the insert point.
		if(m_wndScroll.getControlRowCount() < m_nMaxRowSize)
		{
			if(nRowIndex <= m_nSeletedRow)
			{
				m_nSeletedRow ++;
			}
			
		    m_wndScroll.insertRow(m_alBindedAtoms, nRowIndex); 
			// The data row is added only when nRowIndex is below the data count, and only then is
			// true returned.
			if(m_nDataRowCount != nRowIndex && m_nDataRowCount >= nRowIndex)
			{
				if(m_alQueryBindIndex == null)
				{
					makeQueryBindIndexVar();
				}
				this.insertDataRow(nRowIndex);
				bResult = true;
			}
		}
		
		return bResult;
	}
	
	private void insertDataRow(int nRowIndex)
	{
		// The new slot gets serial number nRowIndex+1 in column 0 and empty origin values
		// elsewhere.
		int nOriginIndex = nRowIndex+1; //original index value
		DataRow objNewRow = new DataRow(nOriginIndex, m_nDataColSize);
		objNewRow.setFlag("U");
		objNewRow.setColOriginValue(0, TypeX.toString(nOriginIndex));
		objNewRow.setCurIndex(nRowIndex);
		for(int nCol = 1; nCol < m_nDataColSize; nCol++)
			objNewRow.setColOriginValue(nCol, "");
		m_alDataRow.add(nRowIndex, objNewRow);
		
		// From the insert point down, each slot takes the origin values of the row below it, and
		// records its own earlier origin values, except column 0, as changes. With A(1) and B(2)
		// and an insert at 0, slot 0 ends with serial 1 changed to empty, and slot 1 with serial 2
		// changed to A's values.
		for(int nRow = nRowIndex+1; nRow < m_alDataRow.size(); nRow++){
			DataRow objOld = m_alDataRow.get(nRow);
			DataRow objNew = m_alDataRow.get(nRow-1);
			objNew.setFlag("U");
			objNew.setCurIndex(nRow - 1);
			for(int nCol = 0; nCol < m_nDataColSize; nCol++)
			{
				String strOldValue = objOld.getColOrigin(nCol);
				
				String strNewValue = objNew.getColOrigin(nCol);
				
				objNew.setColOriginValue(nCol, strOldValue);
				
				if(nCol != 0)
					objNew.setDataChange(nCol, strNewValue);
			}
		}
		//지금 insert한거의 row
		DataRow objInsetRow = m_alDataRow.get(m_alDataRow.size() - 1);
		// The final row becomes the new one: flagged "I", with serial number equal to the list
		// size and its position as index.
		objInsetRow.setFlag("I");
		objInsetRow.setColOriginValue(0, TypeX.toString(m_alDataRow.size()));
		objInsetRow.setCurIndex(m_alDataRow.size() - 1);
		
		// Counts the one row added by this insert.
		m_nDataRowCount ++;
	}
	
	private boolean deleteRow(int nRowIndex)
	{
		boolean bResult = true;
	    // Accepts an index up to and including the control row count. The selection moves up when
	    // it is below the deleted row.
	    if( nRowIndex <= m_wndScroll.getControlRowCount() ){
			if(nRowIndex < m_nSeletedRow)
			{
				m_nSeletedRow--;
			}
			
			m_wndScroll.deleteRow(nRowIndex);
			deleteDataRow(nRowIndex);
			int nControlRow = m_wndScroll.getControlRowCount();
	    	// Outside a matrix, a blank control row is appended whenever the control drops below
	    	// the page row count.
	    	if(nControlRow < ((ScrollAttrib)m_pAttrib).getPageRow() && this.getClass() != MatrixScrollAtom.class)
	    	{
	    		m_wndScroll.insertRow(m_alBindedAtoms,nControlRow);
	    	}
	    }
	    else
	    	bResult = false;
	    return bResult;
	}
	/**
	 * Used when the all-row count shrinks. The control row is removed for any index below the
	 * control count, but the data row only when the data count is at least nAllRow.
	 */
	private boolean deleteRow(int nRowIndex,int nAllRow)
	{
		boolean bResult = true;
	    if( nRowIndex <  m_wndScroll.getControlRowCount())
	    {
			if(nRowIndex < m_nSeletedRow)
			{
				m_nSeletedRow--;
			}
			
			m_wndScroll.deleteRow(nRowIndex);
			if(m_nDataRowCount >= nAllRow)
			{
				deleteDataRow(nRowIndex);
				int nControlRow = m_wndScroll.getControlRowCount();
		    	if(nControlRow < ((ScrollAttrib)m_pAttrib).getPageRow())
		    	{
		    		m_wndScroll.insertRow(m_alBindedAtoms,nControlRow);
		    	}
			}
	    }
	    else
	    	bResult = false;
	    return bResult;
	}
	private void deleteDataRow(int nRowIndex){
		if(m_alDataRow.size() > 0)
		{ 
			// With serial update on, the rows below slide up by value and the last one is dropped.
			// With serial numbers 1, 2, 3 and values a, b, c, deleting at 0 leaves serials 1, 2
			// holding b, c.
			if(((ScrollAttrib)m_pAttrib).getIsUpdateSerialNum() )
			{
				int nUpdateIndex = nRowIndex;
				for(; nUpdateIndex < m_alDataRow.size(); nUpdateIndex++)
				{
					DataRow objRow = m_alDataRow.get(nUpdateIndex);
					String strFlag = objRow.getFlag();
					// A row not flagged "I" is flagged "U" and takes the next row's current values
					// from column 1 on, which keeps its own serial number in column 0.
					if(!strFlag.equals("I"))
					{
						objRow.setFlag("U");
						if(nUpdateIndex+1 < m_alDataRow.size())
						{
							DataRow objNextRow = m_alDataRow.get(nUpdateIndex+1);
							for(int nCol = 1; nCol < objNextRow.getColSize(); nCol++)
							{
								String strValue = objNextRow.getColValue(nCol);
								objRow.setColOriginValue(nCol, strValue);
							}
						}
						else
						{
							// The last row has no row after it, so it is flagged "D", recorded and
							// removed.
							objRow.setFlag("D");
							if(!strFlag.equals("I"))
							m_alDeleteRow.add(objRow);
							m_alDataRow.remove(nUpdateIndex);
						}
					}
					else
					{
						// A row flagged "I" is removed only when it is the deleted row itself.
						if(nRowIndex == nUpdateIndex)
							m_alDataRow.remove(nUpdateIndex);
						else
						{
							// TODO Insert된 로우 다음 로우들에 대해 업데이트 되도록 해야 함.
						}
					}
				}
			}
			else{
				// Without serial update, the target is flagged "D" and removed. It is recorded in
				// the delete list only if it was not flagged "I".
				if(nRowIndex >= m_alDataRow.size())
					return;
				DataRow objTargetRow = m_alDataRow.get(nRowIndex);
				String strPrevFlag = objTargetRow.getFlag();
				objTargetRow.setFlag("D");
				if(!strPrevFlag.equals("I"))
					m_alDeleteRow.add(objTargetRow);
				m_alDataRow.remove(nRowIndex);
			}
		}
		
		// 초기화 중 삭제는 데이터 행 수를 줄이지 않는다.
		if(!m_bIsInitScroll && m_nDataRowCount > 0)
		{
			// Lowers the count by one unless a reset trim is running, and never below 0.
			m_nDataRowCount--;
		}
	}
	
	public ArrayList<DataRow> getAllDeleteRow()
	{
		return m_alDeleteRow;
	}
	
	//삭제시 m_alDataRow.get(n).getCurIndex()를 계속 유지시켜 주기 위해 인덱스 재조합
	private void reArrangeDataRow(int nRowPos)
	{
		// Sets each row's current index to its list position, starting from the changed row.
		for(int i = nRowPos ; i < m_alDataRow.size() ; i++){
			DataRow objRow = m_alDataRow.get(i);
			objRow.setCurIndex(i);
		}
	}
	
	/**
	 * <h1>[ CScrollable::ScrollClickScript ]</h1>
	 * 주/종 스크롤의 실행 프로시저를 실행.
	 * @return 실행 결과(-1이 아니면 후처리 실행)
	 */
	public int scrollClickScript(int nScrollRow, String strBindVar) {
		String[] arParam = new String[3];
		// The script receives the fixed value 6, the row as a 1-based number (row 0 is sent as
		// "1") and the bound variable name. The after-action runs only when the result is not -1.
		arParam[0] = String.valueOf(6);
		arParam[1] = String.valueOf(nScrollRow + 1);
		arParam[2] = strBindVar;
		int nResult = m_objDoc.executeScriptAction(m_nScrIndex,53,arParam, true);
		if(-1 != nResult){
			m_objDoc.executeScriptAfterAction(m_nScrIndex,53,arParam);
		}
		return nResult;
	}
	
	/** [CScrollable::ScrollDoubleClickScript]
	 * 주/종 스크롤의 double touch event가 있을 떄, 실행 프로시져를 실행.
	 * @param	nScrollRow	클릭한 Row.
	 * @param	strBindVar	클릭한 바인드 아톰의 변수명.
	 * @return	int	실행 결과(-1이 아니면 후처리 실행)
	 */
	public int scrollDoubleClickScript(int nScrollRow, String strBindVar) {
		// Same as the click script, but with action 54 and only the 1-based row and the variable
		// name.
		String[] arParam = new String[2];
		arParam[0] = String.valueOf(nScrollRow + 1);
		arParam[1] = strBindVar;
		int nResult = m_objDoc.executeScriptAction(m_nScrIndex, 54, arParam, true);
		if(-1 != nResult){
			m_objDoc.executeScriptAfterAction(m_nScrIndex, 54, arParam);
		}
		return nResult;
	}
	
	/**
	 * <h1>[ CScrollable::ScrollAddScript ]</h1>
	 * 주/종 스크롤의 추가버튼이 눌러졌을 때, 실행 프로시저를 실행.
	 * @return 실행 결과(-1이 아니면 후처리 실행)
	 */
	public int scrollAddScript(int nScrollRow) {
		// Passes 6 and the 1-based row. The third slot is left null.
		String[] arParam = new String[3];
		
		arParam[0] = String.valueOf(6);
		arParam[1] = String.valueOf(nScrollRow + 1);
		int nResult = m_objDoc.executeScriptAction(m_nScrIndex, 61, arParam, true);
		if(-1 != nResult){
			m_objDoc.executeScriptAfterAction(m_nScrIndex, 61, arParam);
		}
		return nResult;
	}
	
	public int getItemControlRowIndex(View view)
	{
		return m_wndScroll.getItemControlRowIndex(view);
	}
	
	public int getAllRow()
	{
		return ((ScrollAttrib)m_pAttrib).getAllRow();
	}
	
    public boolean SetExcelValue(CObArray poaData, int nCurrentIndex)
    {
    	boolean bResult = true;
    	ScrollAttrib objScrollAttrib = (ScrollAttrib) getAttrib();
    	
    	// Returns false for missing data, a missing attribute or no bound atoms. Any exception
    	// during the copy is caught and true is still returned.
    	if(poaData == null || poaData.size() == 0 || objScrollAttrib == null) return false;
    	try
    	{
	    	if(m_alBindedAtoms == null || m_alBindedAtoms.size() == 0) return false;
	    	
	    	int nMaxRowCount = objScrollAttrib.getAllRow();
	    	int nMaxColCount = m_alBindedAtoms.size();
	    	
		    int nThisRowCnt = 0;
	    		
		    int nPosRowNum = -1;
	    	
	    	int nDataCount = poaData.getSize();
	    	// Copies at most all-row rows and at most one column per bound atom. Empty rows are
	    	// skipped.
	    	for(int iRow = 0 ; iRow < nDataCount && iRow < nMaxRowCount ; iRow ++)
	    	{
	    		CStringArray psaData = (CStringArray)poaData.getAt(iRow);
	    		if(psaData == null || psaData.getSize()==0) continue;
	    		for(int iCol = 0 ; iCol < psaData.getSize() && iCol < nMaxColCount ; iCol ++)
	    		{
	    			// The rows are grown to iRow+1, which does not include nCurrentIndex.
	    			checkAndMakeRowViewSize(iRow + 1);
	    			
	    			String strData = psaData.getAt(iCol);
	    			
		            // Each cell is written to row iRow + nCurrentIndex and column iCol. nPosRowNum
		            // is -1, so the shifted-column branch is not taken.
		            if(-1 != nPosRowNum && iCol >= nPosRowNum)
		            	setValue(iRow + nCurrentIndex + nThisRowCnt, iCol + 1, strData);
		            else
		            	setValue(iRow + nCurrentIndex + nThisRowCnt, iCol, strData);
	    		}
	    	}
    	}catch(Exception e)
    	{
    	}
    	return bResult;
    }
    @Override
	public boolean getScrollTypeRect(Rect rcView,int nX,int nY) {
		ScrollAttrib objScrollAttrib = (ScrollAttrib)getAttrib();
		// Extends the one-row rect down by the page rows. Top 100, bottom 140 and 5 page rows give
		// a bottom of 340, the height of 6 rows.
		int nBottom = rcView.bottom + rcView.height() * (objScrollAttrib.getPageRow()) ;
		rcView.set(rcView.left, rcView.top, rcView.right, nBottom);
		
		return rcView.contains(nX, nY);
	}

}
