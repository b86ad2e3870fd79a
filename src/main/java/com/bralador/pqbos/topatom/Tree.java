/*
 * Shows a browse atom as a combined tree and list view (TreeofAtom), fills it from query results
 * and lets scripts read and change it. On serialize it casts its attribute to TreeAttrib and
 * builds a TreeActionParam holding the search column, per-column display types and, for tree types
 * other than 1, per-level byte lengths parsed from a "$LEVEL:" display string. serialize has to
 * run before createControl, because the expand column index it computes is handed to the
 * TreeofAtom constructor. executeSearch stores the node being expanded and passes the shared param
 * to the action manager; setResult then appends each returned row under that stored node. Row
 * clicks copy load-field columns into document atoms, and the numbered property ids are sent
 * through getProperty, setProperty and action to the helper methods below.
 */
package com.bralador.pqbos.topatom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.model.event.BrowseEvent;
import com.bralador.pqbos.param.TreeActionParam;
import com.bralador.pqbos.sql.SqlQueryLib;
import com.bralador.pqbos.topatom.control.TreeofAtom;
import com.bralador.pqbos.topatom.extra.TreeNode;
import com.bralador.pqbos.toplight.DocQueryMgr.DocQueryMgr;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.ExpressionFormatter;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.library.lightGdi.Rectangle;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;
import com.bralador.pqcore.topapp.carrayx.CObArray;
import com.bralador.pqcore.topapp.carrayx.CStringArray;

/**
 * ScrollType is met by getScrollTypeRect, a plain hit test on the view rectangle.
 */
public class Tree extends Browse implements ScrollType {

	/**
	 * Created only in createControl; almost every method below uses it without a null check.
	 */
	protected TreeofAtom m_wndTree; // combined tree view and list view
	
	private TreeAttrib m_objAttr;
	/**
	 * Set in initBrowseInfo to the first column whose display-or-hide value is 0 and that is not
	 * the parent column, or 0 if none qualifies.
	 */
	private int m_nExpandIndex; // 대분류 field column index
	/**
	 * Written by executeSearch and read by setResult, so results are added under the node of the
	 * most recent search.
	 */
	private TreeNode m_objSelectNode; // 검색된 대분류
	
	/**
	 * Built once per serialize and reused for every search; executeSearch only changes its search
	 * key.
	 */
	private TreeActionParam m_objParamOrigin; // mobile : define param
	/**
	 * -1 means no column; getSearchByAtom then falls back to column 0.
	 */
	private int m_nSearchByIndex;  // mobile : find the root node
	private int m_nSearchKeyIndex; // mobile : find key

	public TreeofAtom getWndTree() {
		return m_wndTree;
	}
	
	/**
	 * Both search indexes start at -1 until initBrowseInfo sets them during serialize.
	 */
	public Tree() {
		m_nSearchByIndex  = -1;
		m_nSearchKeyIndex = -1;
	}
    
    public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);
		//////////////////
		m_objAttr = (TreeAttrib)m_pAttrib;
		//////////////////
		initParam();
	}
    
    protected View createControl(Context context) {
		m_wndTree = new TreeofAtom(context, this, m_nExpandIndex);
		m_wndTree.setLandStyle(getAttrib());

		initCondition();
		
		return m_wndTree;
	}
    
    @Override
	public void moveControl(View wndAtom, Rectangle rcAtom)
	{
		// Offsets are applied to rcClone, so rcAtom is left as the caller passed it.
		Rectangle rcClone = rcAtom.clone();
		int nHeaderHeight = m_wndTree.getHeaderColumnHeight();
		// The header height comes in screen pixels and is divided by s_fScale to get layout units;
		// for example 60 px at scale 1.5 gives 40, so the rectangle moves 40 down and loses 40 in
		// height, then moves 1 right and loses 1 in width.
		nHeaderHeight = (int)(nHeaderHeight/GraphicLib.s_fScale);
		rcClone.offset(0, nHeaderHeight); // move y
		rcClone.setHeight(rcClone.getHeight() - nHeaderHeight); 
		
		rcClone.setWidth(rcClone.getWidth() - 1); 
		rcClone.offset(1, 0); // move x
		
		super.moveControl(wndAtom, rcClone);
	}

	@Override
	public void resetLayout(boolean bShowControl)
	{
		super.resetLayout(bShowControl);

		// Calculate position
		Rect rcView = GraphicLib.getScaleRect(getRect());

		TreeAttrib objTreeAttrib = (TreeAttrib)getAttrib();
		
		m_wndTree.resetLayout(objTreeAttrib, rcView);
	}
	
	@Override
	public void createWindowAtom(Context context, ViewGroup rootLayout) {
		super.createWindowAtom(context, rootLayout);
		Rect rcAtom = GraphicLib.getScaleRect(getRect());
		// The header is created against rootLayout with its own visibility, so a hidden atom also
		// sets the header to GONE here.
		m_wndTree.createColumnHeader(context, rootLayout, rcAtom, (TreeAttrib)getAttrib());
		
		if(m_pAttrib.isHidden()) {
			m_wndTree.getColumnHeader().setVisibility(View.GONE);
		}
		
		// This must run before the next line, which hands m_eventBrowseListener to the tree view.
		setBrowseEventListener(); // this 로컬 구현 클래스 객체를 실행시켜 m_eventBrowseListener에 대입.
		m_wndTree.setBrowseEventListener(m_eventBrowseListener);
	}
	
	////mobile: transfer parameter
	// this model is " model selected item -> one node  ( -> ...)" 
	@Override
	public void onRowClick(int nRowIndex, String[] arRowData) {
		// The cursor row is stored before the field transfer and the script run, so both see the
		// clicked row.
		m_nCursorRow = nRowIndex;

		// text of the focused item
		String[] arFocusItem = m_wndTree.getFocusItemText();
		// Field transfer uses the text of the focused tree item, while the click script gets
		// arRowData; nothing is transferred when no item has focus.
		if (arFocusItem != null) {
			executeConnectionModel(arFocusItem);
		}

		// 'click script
		if (-1 != m_objDoc.executeScriptAction(m_nScrIndex, 53, arRowData, true) ) {
			// The after-action script runs only when executeScriptAction does not return -1.
			m_objDoc.executeScriptAfterAction(m_nScrIndex, 53, arRowData);
		}
	}
	
	// transfer parameter
	protected void executeConnectionModel(String[] arRowData) {
		
		Atom objLoadAtom = null;
		// Browse columns are matched to row values by position i; null columns and columns that
		// are not load fields are skipped.
		CObArray oaBrowse = ((BrowseAttrib)m_pAttrib).getBrowseAtoms();
		BrowseAtom objBrowseCol;
		Atom objAtom;
		String strBrowseVar;
		
		// 1. find the load field atom
		for(int i=0 ; i<arRowData.length ; i++)
		{
			objBrowseCol = (BrowseAtom)oaBrowse.getAt(i);
			if (objBrowseCol == null || !objBrowseCol.isLoadField()) 
				continue;

			strBrowseVar = objBrowseCol.getBrowseVar();
	    
	    	// Atoms are looked up by variable name first and by field name second, in both passes.
	    	objAtom = m_objDoc.getAtomByVarName(strBrowseVar);
	    	if(objAtom == null)
	    		objAtom = m_objDoc.getAtomByFieldName(strBrowseVar);
	    	
	    	// The first pass only decides whether any transferred column maps to a document atom
	    	// that is itself a load field.
	    	if( (objAtom != null) && objAtom.isLoadField()) {
	    		objLoadAtom = objAtom;
	    	}	
	    }
		
	    // 2. set field values
		for(int i=0 ; i<arRowData.length ; i++)
		{
			objBrowseCol = (BrowseAtom)oaBrowse.getAt(i);
			if (objBrowseCol == null || !objBrowseCol.isLoadField()) 
				continue;
			
			strBrowseVar = objBrowseCol.getBrowseVar();
	    
	    	// 1) set field value
	    	objAtom = m_objDoc.getAtomByVarName(strBrowseVar);
	    	if(objAtom == null)
	    		objAtom = m_objDoc.getAtomByFieldName(strBrowseVar);
	    	
	    	if(objAtom != null) {
	    		// Values are set in column order, and executeNextOperation runs after each one, so
	    		// later operations see the values set before them.
	    		objAtom.setValue(arRowData[i]);
	    		
	    		m_objDoc.executeNextOperation(objAtom.getVarName(), -1);
	    		
	    		if( objAtom.isLoadField()) {
		    		objLoadAtom = objAtom;
		    	}
			}
	    }
	    
		// 3. run the inquiry when a load field was set
	    if(objLoadAtom != null) 
			m_objDoc.getActionManager().executeInquiryAction(0);
	}
	
	///////////////////////////////////
	
	public void drawItem(Paint paint, Canvas canvas)
	{		
		// The border is drawn after super.drawItem so it lies on top; any nonzero border style
		// gives a 1-pixel gray outline of the scaled rectangle.
		super.drawItem(paint, canvas);
		
		TreeAttrib objAttrib = (TreeAttrib) getAttrib();
		if (objAttrib.getBorderStyle() != 0 ) {
			Rect rc = GraphicLib.getScaleRect(getRect());

			paint.setColor(Color.GRAY);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(1f);
			canvas.drawRect(rc, paint);
		}
	}	
	
	public boolean getTreeDisable() {
		return m_pAttrib.isDisable();
	}
	
	/* initBrowseInfo
	1) For setSearchByIndex ( isParent, isChild, '$'
	2) get column display property
	3) get expand column index. i.e. m_nCursorCol, first level, 
		- find a column that similar to '$'          
	*/
	private void initParam() {
		// A fresh param replaces any earlier one each time serialize runs.
		m_objParamOrigin = new TreeActionParam(); // in parameter
		initBrowseInfo();// level information
		
		// non-recursive case, level : '$'
		if(1 != m_objAttr.getTreeType())
			setLevelInfo();
	}
	
	private void initBrowseInfo()
	{
		// A single pass over the browse columns: the last "$LEVEL:" column that is not "$BLANK",
		// the last parent column and the last child column win, while the expand column is the
		// first one that matches.
		int nParentKeyIndex = -1, nChildKeyIndex = -1, nDefaultKeyIndex = -1, nExpandIndex = -1;
		CStringArray saDispType = new CStringArray();
		
		CObArray arBrowse = m_objAttr.getBrowseAtoms();

		BrowseAtom objBrowse;
		String strDisplay, strDisplayOrHide;
		int nDisplayOrHide;
		
		for (int i=0 ; i<arBrowse.size() ; i++)
		{
			objBrowse = (BrowseAtom) arBrowse.get(i);
			
			strDisplay = objBrowse.getDisplay();
			
			// search index
			if(strDisplay.length() > 0)
			{
				if(strDisplay.startsWith("$LEVEL:")) {
					// Index 7 is the length of "$LEVEL:", so the substring is what follows the
					// prefix.
					String strSubString = strDisplay.substring(7);
					if (!strSubString.equals("$BLANK")) {
						nDefaultKeyIndex = i;
					}
				}	
			}
			
			if (objBrowse.isParent())
				nParentKeyIndex = i;
			if (objBrowse.isChild())
				nChildKeyIndex = i;
			nDisplayOrHide = objBrowse.getDisplayOrHide();

			strDisplayOrHide = String.valueOf(nDisplayOrHide);
			// One entry is added per column, in column order, so display types line up with column
			// indexes.
			saDispType.add(strDisplayOrHide);
			// expand key index            
			if (-1 == nExpandIndex) {
				// Example: columns [parent, name, code] with display-or-hide values 0, 0, 1 give
				// an expand index of 1, since the parent column is skipped.
				if (0 == nDisplayOrHide && !objBrowse.isParent()) {
					nExpandIndex = i;
				}
			}
		}  
		
		// 1. search index
		if (1 == m_objAttr.getTreeType()) {                
			m_nSearchByIndex  = nParentKeyIndex;
			m_nSearchKeyIndex = nChildKeyIndex;
		} else                // default, ...
		{                
			// Both indexes point at the same "$LEVEL:" column and stay -1 when no column has that
			// prefix.
			m_nSearchByIndex = nDefaultKeyIndex;
			m_nSearchKeyIndex = nDefaultKeyIndex;
		}
		
		m_objParamOrigin.setSearchByIndex(m_nSearchByIndex); 

		// 2. column display
		m_objParamOrigin.setDispType(saDispType);
		
		// 3. expand index       
		if (nExpandIndex < 0) 
			nExpandIndex = 0;
		m_nExpandIndex = nExpandIndex;                
	}
	
	public int getSearchKeyIndex() {
		return m_nSearchKeyIndex;
	}
	
	private BrowseAtom getSearchByAtom() {
	
		if(-1 < m_nSearchByIndex)
			return getBrowseAtom(m_nSearchByIndex); // field proporty
		else
			return getBrowseAtom(0);
	}

	/** level info : m_levelParam (member of TreeActionParam)
	 */
	protected void setLevelInfo() {
		
		BrowseAtom atFirstBrowse = getSearchByAtom();
		String sBrowse = "";
		if(atFirstBrowse != null)
			sBrowse = atFirstBrowse.getDisplay();
	
		String sBytePerLevel = "";
		String sCode = "";
		String sAllDefault;
		
		int nPos;
		
		// [$LEVEL:$00,0,0,8,0,0,0,0,0,0 #ROOT:00]
		if(sBrowse.length() > 0 && sBytePerLevel.length() == 0) {
			
			sBytePerLevel = sBrowse;
			nPos = sBytePerLevel.indexOf(':');
			if(-1 < nPos) {
				if(nPos < sBytePerLevel.length())
					sBytePerLevel = sBytePerLevel.substring(nPos + 1);
				else
					sBytePerLevel = null;
			}

			nPos = sBytePerLevel.indexOf('$');
		
			if(-1 < nPos) {
				if(nPos < sBytePerLevel.length())
					sCode = sBytePerLevel.substring(nPos + 1);
				else
					sCode = null;
		
				sBytePerLevel = sBytePerLevel.substring(0, nPos);
		
				// all condition, #ROOT#
				sAllDefault = m_objAttr.getDefaultCondition();	// '#ROOT:'
				nPos = sAllDefault.indexOf("#ROOT:");
			}
			
			// The equal field is set only when the search-by column has a non-empty display.
			m_objParamOrigin.setEqualField(atFirstBrowse.getField());
		}
		
		if(sBytePerLevel.length() == 0){
		}
		
		// comma separated byte counts per level
		if (sBytePerLevel.length() > 0 && sBytePerLevel.indexOf("Mon") < 0)
		{
			String sTempLevel = sBytePerLevel;
			sBytePerLevel = "";                
			nPos = 0;
			int nByte = 0;
            
			// Each comma-separated segment is parsed with TypeX.toInt; for the last segment nPos
			// is -1, so the whole remainder is parsed and the loop ends. Zero values are dropped,
			// so "2,0,4" gives two levels, 2 and 4.
			while (sTempLevel.length() > 0 && -1 < nPos)
			{                    
				nPos = sTempLevel.indexOf(',');
                      
				if(-1 < nPos) {
					if(nPos < sTempLevel.length()) 
						nByte = TypeX.toInt(sTempLevel.substring(0, nPos));
					else
						nByte = 0;
				} else {
					if(sTempLevel.length() > 0)
						nByte = TypeX.toInt(sTempLevel);
				}
 
				if(nByte != 0) 
					sBytePerLevel += (char)nByte;
				sTempLevel = sTempLevel.substring(nPos+1);
			}
		}
        
		// The code "BLANK" stands for a single space.
		if(sCode.equals("BLANK"))
			sCode = " ";
		
		// Highest zero-based level index, or -1 when there are no levels, in which case the sum
		// below stays 0.
		int nMaxLevel = sBytePerLevel.length() - 1;
		
		int nLevelTotByte = 0;
		int nBytePerLevel = 0;
		
        for (int n = 0; n <= nMaxLevel; n++)
		{            
			nBytePerLevel = (int)sBytePerLevel.charAt(n);
            nLevelTotByte = nLevelTotByte + nBytePerLevel;   
        }    
		
		///////////////////////////
		// setting id 
		m_objParamOrigin.setLevelInfo(sBytePerLevel, sCode, nLevelTotByte, nMaxLevel);
	}
    
    /**
     * The flags are ignored; both the tree nodes and the list rows are cleared every time, and the
     * result is always true.
     */
    public boolean clearContent(boolean loadFieldEmpty, boolean bRefresh, boolean notClearValue) 
	{
    	m_wndTree.clearTreeNode();
    	m_wndTree.clearListViewItem();

		return true;
	}
	
	public void executeSearch(TreeNode objNode, String strValue)
	{
			m_objSelectNode = objNode;
			m_objParamOrigin.setSearchKey(strValue);
			
			// The shared param carries the search key set on the previous line together with the
			// level and column info from serialize.
			m_objDoc.getActionManager().exectueTreeAction(this, m_objParamOrigin);
	}
	
	public void setResult(JBinDataTable objTable)
	{
		// Rows are appended in table order under m_objSelectNode; an empty table adds nothing.
		for(int i=0 ; i<objTable.rowCount ; i++)
		{
			m_wndTree.addTreeListItem(m_objSelectNode, objTable.rowData[i]);
		}
	}
	
	protected void browseEventHandlerOccured(BrowseEvent objEvent) {

		int nType = objEvent.getType();
		// Only events of type 2 reach Browse handling; all other types are dropped here.
		if (nType == 2) {
			super.browseEventHandlerOccured(objEvent);
		}
	}
	
	//------------------------------------
	// 1) control property
	@Override
    public int getProperty(int wNameID, CVariantX[] pvaArgs, CVariantX pRetVal)
    {
    	// Each property is accepted under a short id and a long id, and the long id is passed on
    	// to the helper; unmatched ids return 3.
    	int wError = 3; // property undefined
    	
    	switch(wNameID)
    	{
			case 21: case 286: // show atom
				wError = get_GdiProperty(286, pvaArgs, pRetVal);
				break;

			case 22: case 287: // disable
				wError = get_GdiProperty(287, pvaArgs, pRetVal);
				break;

			case 23: case 253: // enable
				wError = get_GdiProperty(253, pvaArgs, pRetVal);
				break;

			case 29: case 251: // atom name
				wError = get_AtomProperty(251, pvaArgs, pRetVal);
				break;

			case 30: case 300: // return value
				wError = get_AtomProperty(300, pvaArgs, pRetVal);
				break;

			case 31: case 301: // return field
				wError = get_AtomProperty(301, pvaArgs, pRetVal);
				break;

			case 26: case 302: // data id
				wError = get_RefProperty(302, pvaArgs, pRetVal);
				break;

			case 27: case 303: // data job
				wError = get_RefProperty(303, pvaArgs, pRetVal);
				break;

			case 28: case 304: // data proc
				wError = get_RefProperty(304, pvaArgs, pRetVal);
				break;

			case 4: case 350: // item name
				wError = get_ItemProperty(350, pvaArgs, pRetVal);
				break;

			case 5: case 351: // item var
				wError = get_ItemProperty(351, pvaArgs, pRetVal);
				break;
			
			case 45 : case 478 : // tree selected node
				wError = get_ItemProperty(478, pvaArgs, pRetVal);
				break;

			case 34 : case 203 : // tree data item
				wError = get_TreeEtcProperty(203, pvaArgs, pRetVal);
				break;

			case 35 : case 370 : // tree handle
				wError = get_TreeEtcProperty(370, pvaArgs, pRetVal);
				break;

			case 9: case 355 :
				wError = get_ItemProperty(355, pvaArgs, pRetVal);
				break;
			case 10: case 356 :
				wError = get_ItemProperty(356, pvaArgs, pRetVal);
				break;
			case 11: case 357 :
				wError = get_ItemProperty(357, pvaArgs, pRetVal);
				break;
				
    	} // end of switch
    	
    	return wError;
    	
    }
    
	// 2) control property
	@Override
    public int setProperty(int wNameID, CVariantX[] pvaArgs, CVariantX pRetVal) 
    {
    	// Show atom (286) and enable (253) go through set_TreeEtcProperty so the column header is
    	// also handled. Data id (302), item var (351) and selected node (478) have no case here
    	// and return 3.
    	int wError = 3; // property undefined
    	
    	switch(wNameID)
		{

			case 21: case 286: // show atom
				wError = set_TreeEtcProperty(286, pvaArgs, pRetVal);
				break;

			case 22: case 287: // disable
				wError = set_GdiProperty(287, pvaArgs, pRetVal);
				break;

			case 23: case 253: // enable
				wError = set_TreeEtcProperty(253, pvaArgs, pRetVal);
			break;

			case 29: case 251: // atom name
				wError = set_AtomProperty(251, pvaArgs, pRetVal);
				break;

				case 30: case 300: // return value
				wError = set_AtomProperty(300, pvaArgs, pRetVal);
				break;

				case 31: case 301: // return field
				wError = set_AtomProperty(301, pvaArgs, pRetVal);
				break;

			case 27: case 303: // data job
				wError = set_RefProperty(303, pvaArgs, pRetVal);
				break;

			case 28: case 304: // data proc
				wError = set_RefProperty(304, pvaArgs, pRetVal);
				break;

			case 4: case 350: // item name
				wError = set_ItemProperty(350, pvaArgs, pRetVal);
				break;
	        
			case 34 : case 203 : // tree data item
                wError = set_TreeEtcProperty(203, pvaArgs, pRetVal);
                break;

            case 35 : case 370 :     // tree handle
            	wError = set_TreeEtcProperty(370, pvaArgs, pRetVal);
            	break;

	        case 9: case 355 :
	        	wError = set_ItemProperty(355, pvaArgs, pRetVal);
	        	break;
       		case 10: case 356 :
       			wError = set_ItemProperty(356, pvaArgs, pRetVal);
       			break;
       		case 11: case 357:
       			wError = set_ItemProperty(357, pvaArgs, pRetVal);
       			break;
    }
    	
    return wError;
    }

	// 3) control property
	@Override
    public int action(int wPropID, CVariantX[] pvaArgs, CVariantX pRetVal)
    {
		// Ids with no action case fall through to getProperty, so action can also read properties.
		int wError = 3; // property undefined
		
		switch(wPropID)
		{
			case 36: case 306: // move atom
				wError = raw_MoveAtom(pvaArgs, pRetVal);
				break;

			case 37: case 344: // land order
				wError = raw_LandAction(344, pvaArgs, pRetVal);
				break;

			case 38: case 345: // landscape
				wError = raw_LandAction(345, pvaArgs, pRetVal);
				break;

			case 39 : case 378 : // add item
			case 52 : case 472 :
				wError = raw_TreeAction(472, pvaArgs, pRetVal);
				break;

			case 40: case 379 :   // remove item
			case 53: case 473 :
				wError = raw_TreeAction(473, pvaArgs, pRetVal);
				break;
				
			default:
				wError= getProperty(wPropID, pvaArgs, pRetVal);
		}
    
    return wError;
    }
    
	public int get_ItemProperty(int wNameID, CVariantX[] pvaArgs, CVariantX pRetVal) {
		
		// The return value starts as "", so branches that match no column case still return 0 with
		// an empty string.
		pRetVal.setValue("");

		if (478 == wNameID) 
		{
			TreeNode hItem;
			int nHandle;

			hItem = m_wndTree.getRoot();
			// The handle is the hashCode of the tree's first child, or 0 when there is none; the
			// getRoot result is overwritten. The other methods take the same hashCode handles back
			// through getTreeNode and getTreeNodeIndex.
			hItem = m_wndTree.getTreeFirstChild();
			
			if(hItem != null) {
				nHandle = hItem.hashCode();
				pRetVal.setValue(nHandle);
			}
			else  {
				pRetVal.setValue(0);
			}

		}
		else if (355<=wNameID && wNameID<=357) {
			// Ids 355 to 357 read the where, group-by and order-by clauses of the type-4 SQL
			// manager at this atom's SQL index.
			DocQueryMgr objQueryMgr = getDBMaster().getAtSQLManager(4, getSQLIndex());

			switch (wNameID) {
				case 355:
					pRetVal.setValue(objQueryMgr.getWhere());
					break;
				case 356:
					pRetVal.setValue(objQueryMgr.getRawGroupBy());
					break;
				case 357:
					pRetVal.setValue(objQueryMgr.getRawOrderBy());
					break;
				default:
					return 3;
			}
		}
		else if (pvaArgs != null && 1 <= pvaArgs.length)
		{
			int nCol = 0;
			// The column argument is read as a name when its type is 3 and as a numeric index
			// otherwise; a missing column gives "".
			if (3 == pvaArgs[1].getType()) { // column given by name
				nCol = getColumnIDFromName(pvaArgs[1].toStringX());
			} else {
				nCol = pvaArgs[1].toInt();
			}
			
			switch (wNameID) {
				case 350:
				{
					BrowseAtom objBrowse = null;
					objBrowse = getBrowseAtom(nCol);
					pRetVal.setValue((objBrowse != null) ? objBrowse.getColumLabel() : "");
				}
				break;
			
				case 351:
				{
					BrowseAtom objBrowse = null;
					objBrowse = getBrowseAtom(nCol);
					pRetVal.setValue((objBrowse != null) ? objBrowse.getBrowseVar() : "");
				}
				break;
			
				default:
				break;
			}
		}
		else {
			return 9;
		}

		return 0;
	}
	
	// modify the contents of the grid, Title
	public int set_ItemProperty(int wNameID, CVariantX[] pvaArgs, CVariantX pValue) {

		int nCol = 0;
		String strItemName = "";
		
		if(355<=wNameID && wNameID<=357) {
			DocQueryMgr objQueryMgr = getDBMaster().getAtSQLManager(4, getSQLIndex());

			switch (wNameID) {
				case 355:
					// The where text passes through modifyDefaultCond, while group-by and order-by
					// have table aliases rewritten with the atom's table name before they are
					// stored.
					String strWhere = SqlQueryLib.modifyDefaultCond(pValue.toStringX());
					objQueryMgr.setWhere(strWhere);
					break;
				case 356:
					String strGroupBy = SqlQueryLib.modifyTableAlias(pValue.toStringX(), m_pAttrib.getTableName());
					objQueryMgr.setRawGroupBy(strGroupBy);
					break;
				case 357:
					String strOrderBy = SqlQueryLib.modifyTableAlias(pValue.toStringX(), m_pAttrib.getTableName());
					objQueryMgr.setOrderBy(strOrderBy);
					break;
				default:
					return 3;
			}
		}
		else if (pvaArgs != null && 1 <= pvaArgs.length)
		{
			if (3 == pvaArgs[1].getType()) // column given by name
			{
				nCol = getColumnIDFromName(pvaArgs[1].toStringX());
			} else {
				nCol = pvaArgs[1].toInt();
			}
			
			switch (wNameID)
			{
				// Only the column label (350) is changed in this branch; other ids return 0
				// without effect.
				case 350:
				{
					strItemName = pValue.toStringX();
					BrowseAtom objBrowse = null;
					objBrowse = getBrowseAtom(nCol);
					if (objBrowse != null) {
						objBrowse.setColumnLabel(strItemName);
					}
				}
				break;
				
				default:
				break;
			}
			
		} else {
			return 9;
		}
		
		return 0;
	}
	

	public int get_TreeEtcProperty(Integer wNameID, CVariantX[] pvaArgs, CVariantX pRetVal) 
	{
		int wError = 0;
		switch(wNameID)
		{
	            case 203: // tree data item
	            {
	            	int nHandle = 0;
	            	int nIndex = 0;
	            	int nCol = 0;
	            	int nCol2 = 0;

	            	CVariantX objData = null;               

	                if (pvaArgs == null || 2 > pvaArgs.length)
	                {
	                	return 9;
	                }
	           
	                nHandle = pvaArgs[1].toInt();
	                
	                // A handle of 0 maps to row -1, which leaves pRetVal untouched.
	                if(nHandle != 0)
	                	nIndex = m_wndTree.getTreeNodeIndex(nHandle);
	                else
	                	nIndex = -1;
	                
	                if (3 == pvaArgs[2].getType()) 
	                {
	                    nCol = getColumnIDFromName(pvaArgs[2].toStringX());
	                } else {
	                	nCol2 = pvaArgs[2].toInt();
	                	// Numeric columns are mapped through getRealIndex, while named columns are
	                	// resolved by getColumnIDFromName.
	                	nCol = getRealIndex(nCol2);      
	                }
	                
	                // The call still returns 0 when the row or column is not found or the cell has
	                // no value; pRetVal then keeps its earlier value.
	                if (-1 < nIndex && -1 < nCol) 
	                {
	                    objData = getCellVaraint(nIndex, nCol);
	                    if (objData!=null)  { 
	                    	pRetVal.setValue(objData);
	                    }
	                }
	            }
	            break;

	            case 370 : // tree handle
	            {
	            	int nRowIndex = 0;
	            	int nHandle = 0;
	            	
	            	nRowIndex = m_wndTree.getSelectRowIndex();  
	                // Returns the hashCode handle of the node on the selected row, the same handle
	                // form that property 203 takes.
	                nHandle = m_wndTree.getTreeRowNode(nRowIndex).hashCode();
	                pRetVal.setValue(nHandle);
	            }
	            break;

	            default:
	            	return 3;
		}
		return wError;
	}
	
    public int set_TreeEtcProperty(int wNameID, CVariantX[] pvaArgs, CVariantX pValue) {
    	
    	int nResult = 0;
        // pValue is read as a boolean before the switch, for every id.
        boolean bDisable = pValue.toBoolean();
        int nVisibility = 0;
        
    	switch(wNameID)
		{
			case 203: // tree data item: arguments are read but nothing is changed
            {
                if (pvaArgs == null || 2 > pvaArgs.length) {
                    return 9;
                }

				pvaArgs[1].toInt();

                if (3 == pvaArgs[2].getType()) {
                    getColumnIDFromName(pvaArgs[1].toStringX());
                } else {
                    pvaArgs[2].toInt();
                }                
            }
            break;

			case 253:
				// The result of set_GdiProperty is ignored here and below, so these cases return
				// 0.
				set_GdiProperty(253, pvaArgs, pValue);
				break;

			case 286: // a true value hides the column header as well
				if (m_wndTree != null) {
					// A true value gives GONE and false gives VISIBLE; the header change is
					// skipped when the tree view has not been created.
					nVisibility = bDisable ? View.GONE : View.VISIBLE;
					View browseView = m_wndTree.getColumnHeader();
					browseView.setVisibility(nVisibility);
				}
				set_GdiProperty(286, pvaArgs, pValue);
				break;

			default:
				nResult = 3;
				break;
		}
		return nResult;
	}       
    
	// #472 add item, #473 remove item
	public int raw_TreeAction(int wNameID, CVariantX[] pvaArgs, CVariantX pRetVal) {
    	int nError = 0;
	    TreeNode objRoot = null, objTreeNode = null;         
		
		// Both actions return 7 when there is no tree view or the tree has no first child, so
		// adding needs at least one existing node.
		if (null == m_wndTree || null == m_wndTree.getTreeFirstChild()) {
			return 7;
		}
		
		switch (wNameID)
		{
			// #473 remove tree item
			case 473:
			{
				int nRootNode;
		     	int nAllChildCount = 0;
				int nRootIndex = 0;
		
		    	nRootNode = 0;
		
		    	// A handle is taken from pvaArgs[1] only when pvaArgs[0] is positive; otherwise
		    	// nRootNode stays 0 and deleteTreeNode(-1) is called.
		    	if (pvaArgs!=null && pvaArgs[0].toInt()>0) {
		    		nRootNode = pvaArgs[1].toInt();
		    	}
		
				if (nRootNode == 0) {
		     		nRootIndex = -1;
		     		m_wndTree.deleteTreeNode(nRootIndex);                     
		     	}
		     	else  {
					objTreeNode = m_wndTree.getTreeNode(nRootNode);
		    		// The child count and row index are read before the node is deleted, because
		    		// the deletion changes what these calls return.
		    		nAllChildCount = objTreeNode.getAllChildCount();  
		     		nRootIndex = m_wndTree.getTreeNodeIndex(nRootNode);
		     		
		     		// 1) remove treeNode tree
		     		m_wndTree.deleteTreeNode(objTreeNode);
		     		// 2) remove list view row of the node
		    		m_wndTree.deleteTreeListView(nRootIndex);
		     		
		     		// 3) remove list view rows of the children
		     		if (0 != nAllChildCount) {
		     			// Each deletion shifts the rows below up, so the same index is removed
		     			// again; a node on row 4 with a child count of 3 removes rows 4 to 7 by
		     			// deleting row 4 four times.
		     			for (int i=0; i<nAllChildCount; i++) {
		    				m_wndTree.deleteTreeListView(nRootIndex);
		    			}
		     		}
		     	}
			}
			break;
				
			// #472 add tree item
			case 472:
				CStringArray psaRow = new CStringArray();
		        Object[] os = psaRow.toArray();
				
		    	if (pvaArgs != null && 1 <= pvaArgs.length)
			    {
			    	int nMainNode = 0;
			    	// A type-6 argument is copied as a string array and a type-3 argument is split
			    	// on "$"; any other type returns 9.
			    	if (6 == pvaArgs[1].getType()) // string array
			    	{
			    		pvaArgs[1].toStringArray(psaRow);
			    		os = psaRow.toArray();
			    	}
			    	else if (3 == pvaArgs[1].getType()) // string separated by "$"
			    	{
			    		os = StringLib.kissSplitString(psaRow, pvaArgs[1].toStringX(), "$").toArray();
			    	}
			    	else return 9;
			    	
			    	objRoot =  m_wndTree.getRoot();
			        if (2 < pvaArgs.length)
				    {
				    	nMainNode = pvaArgs[2].toInt();
				    	// A nonzero handle in pvaArgs[2] picks the parent node and expands it
				    	// before the row is added; otherwise the row goes under the root.
				    	if (nMainNode != 0) {
				    		objRoot = m_wndTree.getTreeNode(nMainNode);
				    		
				    		m_wndTree.setTreeExpand(objRoot);
				    	} 
				    }  
				    m_wndTree.addTreeListItem(objRoot, os);
				}
		    	else return 9;
			break;

			default:
				return 3;
		}
    	
    	// The view is redrawn only after a successful add or remove; the error paths return early.
    	m_wndTree.invalidate();
    	
    	return nError;
    }
  
	public CVariantX getCellVaraint(int nRow, int nCol) {
		
		TextView textView = null;
		String strValue = "";
		BrowseAtom objBrowseAtom = null;
	    String strType = "";
	    String strColDisplay = "";
	    CVariantX objCellValue  = null;
	    double dValue;
	    int nValue;       
		
		// Returns null when the row is past the last row or the cell has no text view.
		if (m_wndTree != null && m_wndTree.getRowSize() > nRow) {

			textView = m_wndTree.getListViewSubItem(nRow, nCol);
	        
			if (textView != null)
			{
				strValue = (String)textView.getText();  
	        
				objBrowseAtom = getBrowseAtom(nCol);                  
				strType = objBrowseAtom.getType();  // string, int, float, ...
	            
				// 1. int
				if ("int".equals(strType))
				{
					strColDisplay = objBrowseAtom.getDisplay();
					
					// Int cells have the column's display format reversed and commas removed
					// before parsing, so they hold the raw number.
					nValue = TypeX.toInt(StringLib.removeComma(ExpressionFormatter.reverseUserDisplay(strColDisplay, strValue)));
					
					objCellValue =  new CVariantX(nValue);
				}
				// 2. double
				else if ("float".equals(strType) || "double".equals(strType))
				{
					// Float and double cells only have commas removed; the display format is not
					// reversed.
					dValue = TypeX.toDouble(StringLib.removeComma(strValue));
					objCellValue =  new CVariantX(dValue);
				}
				// string
				else if ("string".equals(strType))
				{
					strColDisplay = objBrowseAtom.getDisplay();
					if(strColDisplay != null && strColDisplay.length() > 0) {
						// String cells are reformatted with the column's display format when it is
						// non-empty; unknown types keep the shown text.
						strValue = ExpressionFormatter.userDisplay(strColDisplay, strValue);
					}
					objCellValue =  new CVariantX(strValue);
				}
				else
				{
					objCellValue =  new CVariantX(strValue);
				}
			}
		}
		return objCellValue;
	}   
	
	@Override
	public boolean getScrollTypeRect(Rect rcView, int nX, int nY) {

		// Rect.contains counts the left and top edges as inside and the right and bottom edges as
		// outside.
		return rcView.contains(nX, nY);
	}   
	
}
