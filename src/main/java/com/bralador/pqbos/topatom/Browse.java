/*
 * Drives a grid-style browse atom: query results arrive in setSearchData, are mapped onto the
 * configured browse columns through m_arQueryBindIndex, colored by row conditions, interleaved
 * with sum rows and handed to the BrowseofAtom view, while the raw rows are kept in
 * m_objDataTable. Header and row events from the view come back through browseEventHandlerOccured
 * and reportEventHandlerOccured to sort, hide, highlight, fetch the next cursor block or load the
 * clicked row's raw values into linked atoms. Scripts reach the same state through getProperty,
 * setProperty and action, which dispatch numeric ids to the get_, set_, raw_ and execute helpers.
 * serialize must run before init, because it sets m_objBrowseAttr and the SQL index that the init
 * steps and query helpers read.
 */
package com.bralador.pqbos.topatom;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.apserver.cursor.data.JCursorDBTable;
import com.bralador.lib.exception.PropertyLibException;
import com.bralador.lib.library.PropertyLib;
import com.bralador.pqandroid.R;
import com.bralador.pqbos.function.cursor.CursorHandler;
import com.bralador.pqbos.library.LogWriterLib;
import com.bralador.pqbos.model.ModelEvent;
import com.bralador.pqbos.model.ModelEventType;
import com.bralador.pqbos.model.event.BrowseEvent;
import com.bralador.pqbos.model.event.BrowseEventListener;
import com.bralador.pqbos.model.event.ReportEvent;
import com.bralador.pqbos.model.event.ReportEventListener;
import com.bralador.pqbos.param.BrowseActionParam;
import com.bralador.pqbos.script.server.CArrayServer;
import com.bralador.pqbos.script.server.CDataColServer;
import com.bralador.pqbos.script.server.CDataRowServer;
import com.bralador.pqbos.script.server.CDataTableServer;
import com.bralador.pqbos.service.DataService;
import com.bralador.pqbos.service.PortalService;
import com.bralador.pqbos.sql.SqlQueryLib;
import com.bralador.pqbos.topatom.control.BrowseofAtom;
import com.bralador.pqbos.topatom.control.ColumnItemView;
import com.bralador.pqbos.topatom.control.ImageCheckButton;
import com.bralador.pqbos.topatom.control.search.BrowseReportPopup;
import com.bralador.pqbos.topatom.control.search.BrowseVisibleDialog;
import com.bralador.pqbos.topatom.extra.SumInfoManager;
import com.bralador.pqbos.toplight.DocQueryMgr.DocQueryMgr;
import com.bralador.pqcore.db.dbmanager.CursorInfo;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.ExpressionFormatter;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.library.lightGdi.Color;
import com.bralador.pqcore.topapp.BROWSECOND_INFO;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVarArrayX;
import com.bralador.pqcore.topapp.CVariantX;
import com.bralador.pqcore.topapp.carrayx.CArrayX;
import com.bralador.pqcore.topapp.carrayx.CObArray;
import com.bralador.pqcore.topapp.carrayx.CObArrayX;
import com.bralador.pqcore.topapp.carrayx.CStringArray;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

public class Browse extends See {

	/**
	 * View that renders the header and rows; every display, selection and cell operation in this
	 * class goes through it, so most methods need it to be set before they are called.
	 */
	protected BrowseofAtom m_wndBrowse;
	/**
	 * Set in serialize from m_pAttrib; initSumInfo, row coloring and the table builders read it,
	 * so serialize must run before init.
	 */
	protected BrowseAttrib m_objBrowseAttr;
	protected SumInfoManager m_SumInfoManager;
	/**
	 * Index of this browse's query in the document's SQL manager; it stays -1 unless the archive
	 * is newer than version 101.
	 */
	protected int m_nSQLIndex = -1;
	protected String m_strRefSqureVar = null;
	/**
	 * True when the last server result said more cursor rows remain; onScrollBottom and
	 * getExcelData clear it before each fetch and setSearchData sets it again from the result.
	 */
	protected boolean m_bCursorRemain = false;
	protected ReportEventListener m_eventReportListener;
	protected BrowseEventListener m_eventBrowseListener;
	/**
	 * Entries of the form field$inputVar added by checkColumnSum; the list is created on first
	 * use.
	 */
	protected ArrayList<String> m_alColumnSumInfo;
	protected ArrayList<String> m_alNumericColumns = null;
	/**
	 * For each browse column, the index of the matching column in the query result, or -1 when
	 * none matches. Built once per result layout and reset by the clear action 273.
	 */
	protected int[] m_arQueryBindIndex = null;
	/**
	 * Cleared when scripts fill the list (set_Value, row action 380) and set again by the search
	 * actions.
	 */
	protected boolean m_bSearchStart = true;
	/**
	 * Total row count reported by the server, shown as the second number of the row counter.
	 */
	protected int m_nAllCursorRow = 0;
	/**
	 * Index into m_objDataTable of the row whose values are loaded into linked atoms; -1 after a
	 * sum row was clicked.
	 */
	protected int m_nCursorRow = -1;
	/**
	 * Raw query rows in result column order; replaced on a fresh load and extended on a cursor
	 * append.
	 */
	protected JBinDataTable m_objDataTable = null;
	protected boolean m_bKeepDataTable = false;
	protected boolean m_bAutoWrapStatus = false;
	public boolean m_bisClicked = false;

	/**
	 * Token triples of the kept conditions; index i here matches index i of m_alConditionInfos
	 * because initCondition adds to both only when a condition tokenizes.
	 */
	protected ArrayList<ArrayList<String>> m_alConditionTokens;
	protected ArrayList<BROWSECOND_INFO> m_alConditionInfos;

	/**
	 * Browse var to column index, filled by initBrowseVarMap; a repeated browse var keeps its last
	 * index.
	 */
	protected HashMap<String, Integer> m_mapBrowseVarMap = new HashMap<String, Integer>();

	/**
	 * Rows buffered by setAtGrowCellDataEx until refreshRecord pushes them to the view.
	 */
	protected ArrayList<CStringArray> m_oaRecord = new ArrayList<CStringArray>();

	private int nSumInfoNumber = 0;

	/**
	 * Set when a script changes the WHERE clause; setSearchData uses it to turn the next cursor
	 * append into a fresh load unless the browse loads all rows at once.
	 */
	private boolean m_bChangedCondition = false;


	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		// The base class reads the shared atom data first; the SQL index follows it in the archive
		// only from version 102 on, so older archives keep -1.
		super.serialize(ar);
		int nVerson = ar.getVersion("__CAtom");
		if (101 < nVerson) {
			m_nSQLIndex = ar.toInt();
		}

		// The cast requires this atom's attribute to be a BrowseAttrib; later code reads the
		// column list through this cached reference.
		m_objBrowseAttr = (BrowseAttrib) m_pAttrib;

	}


	protected void init() {


		// Conditions and sum rows are prepared before initProperty applies the saved column
		// visibility, and the var map is built last from the same column list.
		initCondition();
		initSumInfo();
		initProperty();
		initBrowseVarMap();
	}


	public boolean consumeTouchEvent(MotionEvent ev) {
		boolean bRet = m_wndBrowse.onTouchEvent(ev);
		return bRet;
	}


	protected void initCondition() {
		CArrayX arConditions = ((BrowseAttrib) m_pAttrib).getCondition();
		// Both lists are created only when at least one condition exists, so getConditionFontInfo
		// tests m_alConditionInfos for null before use.
		if (arConditions != null && arConditions.size() >= 1) {
			m_alConditionTokens = new ArrayList<ArrayList<String>>();
			m_alConditionInfos = new ArrayList<BROWSECOND_INFO>();
			for (int i = 0; i != arConditions.size(); i++) {
				BROWSECOND_INFO objInfo = (BROWSECOND_INFO) arConditions.get(i);
				String strCondExpr = objInfo.strCond;
				// A condition whose text does not split into a nonzero multiple of three tokens is
				// left out of both lists.
				boolean isValid = makeConditionToken(strCondExpr);

				if (isValid) {
					m_alConditionInfos.add(objInfo);
				}
			}
		}

	}


	protected void initProperty() {
		// Column visibility is kept in a properties file beside the document, under this browse's
		// var name, as written by saveColumnVisible.
		String strPath = m_objDoc.getFilePath() + ".properties";
		File objProp = new File(strPath);
		if (objProp.exists() == true) {
			String strVisible = "";
			try {
				PropertyLib objProperty = new PropertyLib(objProp);
				strVisible = objProperty.getString(getVarName());
			} catch (PropertyLibException e) {
				// A read failure only prints the trace; strVisible stays empty and the column
				// settings are left unchanged.
				e.printStackTrace();
			}

			if (StringLib.isEmpty(strVisible) == false)
				setColumnVisibleString(strVisible);



		}
	}




	@Override
	public int getSQLIndex(){
		return m_nSQLIndex;
	}


	public BrowseofAtom getBrowseofAtom() {
		return m_wndBrowse;
	}


	public BrowseAtom getBrowseAtom(int nIndex) {
		CObArray arBrowse = ((BrowseAttrib) m_pAttrib).getBrowseAtoms();
		// Returns null for an index outside the column list instead of throwing.
		return (nIndex >= 0 && nIndex < arBrowse.size()) ? (BrowseAtom) arBrowse.get(nIndex) : null;
	}


	public void checkColumnSum(String strInputVar, String strColumnVar) {


		// Each matching column appends field$inputVar; for field AMT and input TOTAL the entry is
		// AMT$TOTAL. Calling again with the same pair adds a second copy.
		if (m_alColumnSumInfo == null) {
			m_alColumnSumInfo = new ArrayList<String>();
		}

		CObArray arBrowse = ((BrowseAttrib) m_pAttrib).getBrowseAtoms();
		for (int i = 0; i < arBrowse.size(); i++) {
			BrowseAtom objBrowseAtom = (BrowseAtom) arBrowse.get(i);
			String strBrowseVar = objBrowseAtom.getBrowseVar();
			if (strBrowseVar.equals(strColumnVar)) {
				String strField = objBrowseAtom.getField();
				String strInfo = strField + "$" + strInputVar;
				m_alColumnSumInfo.add(strInfo);
			}
		}
	}


	public ArrayList<String> getColumnSumInfo() {
		return m_alColumnSumInfo;
	}


	public void setAutoWrapStatus(boolean bAutoWrap) {
		m_bAutoWrapStatus = bAutoWrap;
	}


	protected ArrayList<String> getArrayListRow(Object[] arRow) {
		ArrayList<String> arResult = new ArrayList<String>();
		// Builds the display row in browse column order through m_arQueryBindIndex, so
		// initQueryBindIndex must have run. With bind [2, -1, 0] and row [a, b, c] the result is
		// [c, "", a].
		for (int i = 0; i < m_arQueryBindIndex.length; i++) {
			int nIndex = m_arQueryBindIndex[i];
			if (-1 < nIndex)
				arResult.add(TypeX.toString(arRow[nIndex]));
			else
				arResult.add("");
		}
		return arResult;
	}


	public void setSearchData(JCursorDBTable objResult, boolean bCursor, String[] arSelectAtoms) {
		// Message written to the query log when the load ends with no rows.
		String strMsg = m_objDoc.getActivityCtx().getText(R.string.msg_browse_1).toString();
		if (objResult != null && objResult.TABLE != null && objResult.TABLE.rowData != null) {
			m_bCursorRemain = objResult.CURSOR_REMAIN;
			// After a WHERE change, a cursor append becomes a fresh load that clears the list,
			// unless all rows are loaded at once; in that case the flag is kept.
			if (true == bCursor && m_bChangedCondition) {
				if (!((BrowseAttrib) getAttrib()).getIsAllLoad()) {
					bCursor = false;
					m_bChangedCondition = false;
				}
			}
			if (!bCursor) {
				m_wndBrowse.clearListViewItem();
				if (m_bChangedCondition) {
					if (!((BrowseAttrib) getAttrib()).getIsAllLoad()) {
						m_bChangedCondition = false;
					}
				}
			}

			Object[][] arResult = objResult.TABLE.rowData;
			int nRow = objResult.TABLE.rowCount;
			// Column binding is computed only for the first result after a clear, so later cursor
			// blocks reuse the same layout.
			if (m_arQueryBindIndex == null) {

				// Select atoms can arrive as var.column; stripping the prefix lets them match
				// browse vars in initQueryBindIndex.
				checkSelectAtomValue(arSelectAtoms);
				initQueryBindIndex(objResult.TABLE.colName, arSelectAtoms);

			}
			ImageCheckButton.setBackDrwableReInit(true);


			// This cast requires the attribute to be a ReportBrowseAttrib; its separator flag
			// decides the row striping below.
			ReportBrowseAttrib reportBrowseAttrib = (ReportBrowseAttrib) m_objBrowseAttr;
			boolean bToggle = true;
			// Sum rows use this fixed fore color and the attribute back color.
			int nSumColor = new Color(0, 180, 0).getRGB();
			int nSumBackColor = m_objBrowseAttr.getBackColor().getRGB();

			CObArray arBrowse = ((BrowseAttrib) m_pAttrib).getBrowseAtoms();
			for (int i = 0; i < nRow; i++) {
				int nColor = m_objBrowseAttr.getForeColor().getRGB();
				int nBackColor = m_objBrowseAttr.getBackColor().getRGB();

				int nCondInfoAlpha = 0;
				// The first matching condition supplies the row's text and cell colors.
				BROWSECOND_INFO objCondInfo = getConditionFontInfo(arResult[i]);
				if (objCondInfo != null) {
					nColor = objCondInfo.objColor.getRGB();
					nBackColor = objCondInfo.objCellColor.getRGB();
					nCondInfoAlpha = objCondInfo.objCellColor.getAlpha();
				}
				// With separators on, bToggle starts true, so rows 0, 2, 4 take the stripe color;
				// odd rows keep their color, except that a matched condition whose cell color has
				// zero alpha falls back to the attribute back color.
				if (reportBrowseAttrib.isShowSeparater()) {
					if (bToggle) {
						nBackColor = android.graphics.Color.argb(255, 231, 244, 255);
					} else {
						if (objCondInfo != null && nCondInfoAlpha == 0) {

							nBackColor = m_objBrowseAttr.getBackColor().getRGB();
						}
					}
					if (!bToggle) {
						bToggle = true;
					} else {
						bToggle = false;
					}
				}

				ArrayList<String> alRow = getArrayListRow(arResult[i]);
				// Same-data-hide blanks a cell equal to the cell above. The comparison uses the
				// previous row's unblanked values, so in a run A, A, A both the second and third
				// cells are blanked.
				if (i != 0) {
					ArrayList<String> alOld = getArrayListRow(arResult[i - 1]);
					for (int j = 0; j < alOld.size(); j++) {
						BrowseAtom objBrowseAtom = (BrowseAtom) arBrowse.get(j);
						if (objBrowseAtom.isSameDataHide() && alOld.get(j).equals(alRow.get(j))) {
							alRow.set(j, "");
						}
					}
				}
					// Sum rows that getSumData produces for this row are added before the row
					// itself.
					if (m_SumInfoManager != null) {
						ArrayList<ArrayList<String>> alSumDatas = m_SumInfoManager.getSumData(alRow);

						for (int j = 0; j != alSumDatas.size(); j++) {
							m_wndBrowse.addListViewItem(alSumDatas.get(j), nSumColor, nSumBackColor);
						}


						m_wndBrowse.addListViewItem(alRow, nColor, nBackColor);

					} else {
						m_wndBrowse.addListViewItem(alRow, nColor, nBackColor);
					}

			}

				// Trailing sums are added only after the last block, when the server reports no
				// rows remaining.
				if (m_SumInfoManager != null) {
					if (!objResult.CURSOR_REMAIN) {
						ArrayList<ArrayList<String>> alLastSumDatas = m_SumInfoManager.getLastSumData();
						for (int j = 0; j != alLastSumDatas.size(); j++) {
							m_wndBrowse.addListViewItem(alLastSumDatas.get(j), nSumColor, nSumBackColor);
						}
					}
				}
			if (!bCursor) {
				// A fresh load keeps the server table itself.
				m_objDataTable = objResult.TABLE;
			} else {
				// Append the new cursor block to the rows already held; nRow ends at the combined count
				JBinDataTable objTable = makeDataTable(false);
				objTable.rowCount = m_objDataTable.rowCount + objResult.TABLE.rowCount;
				objTable.rowData = new String[m_objDataTable.rowCount + objResult.TABLE.rowCount][];
				for (nRow = 0; nRow < m_objDataTable.rowCount + objResult.TABLE.rowCount; nRow++) {
					if (nRow < m_objDataTable.rowCount) {
						// Old and new rows are copied cell by cell; the casts require every cell
						// to be a String.
						String[] arRowData = new String[m_objDataTable.colCount];
						for (int j = 0; j < m_objDataTable.colCount; j++) {
							String strData = (String) m_objDataTable.rowData[nRow][j];
							arRowData[j] = strData;
						}
						objTable.rowData[nRow] = arRowData;
					} else {
						if (nRow - m_objDataTable.rowCount >= 0) {
							String[] arRowData = new String[objResult.TABLE.colCount];
							for (int j = 0; j < objResult.TABLE.colCount; j++) {
								String strData = (String) objResult.TABLE.rowData[nRow - m_objDataTable.rowCount][j];
								arRowData[j] = strData;
							}
							objTable.rowData[nRow] = arRowData;
						}
					}
				}
				m_objDataTable = objTable;
			}
			// The counter shows 0 of the server's total until a row is clicked.
			m_nAllCursorRow = objResult.CURSOR_RECORD;
			printRowClickResult(0);
			// On a fresh load nRow is the block's row count; after an append it is the combined
			// count.
			if (0 == nRow) {
				LogWriterLib.writeQueryLog("BrowseSearch : ", strMsg);
			}



			// After a fresh load with rows, row 0 becomes the cursor row and its values are pushed
			// to linked atoms. Appends leave the cursor row where it was.
			if (!bCursor && null != m_objDataTable && 0 < m_objDataTable.colCount && 0 < m_objDataTable.rowCount) {
				String[] arRow = new String[m_objDataTable.colCount];
				for (int j = 0; j < m_objDataTable.colCount; j++) {
					String strData = (String) m_objDataTable.rowData[0][j];
					arRow[j] = strData;
				}
				m_wndBrowse.setInItFastItem();
				m_nCursorRow = 0;
				if (arRow != null) {
					executeConnectionModel(arRow);
				}

			}

		} else {
			// Only a fresh load logs a missing result; a missing cursor block is silent and the
			// list is left as it is.
			if (!bCursor)
				LogWriterLib.writeQueryLog("BrowseSearch : ", "Result = null or TABLE.rowData = null");
		}
	}


	public boolean checkChartCanMake() {
		// A chart can be built when a bound result table exists or the list shows at least one
		// row.
		return ((m_objDataTable != null && null != m_arQueryBindIndex) || 0 < m_wndBrowse.getRowSize());
	}


	public JBinDataTable makeChartDataTable() {
		// Rows come from the displayed list, including any sum rows and blanked cells, not from
		// m_objDataTable; column names are then turned into labels.
		int nRowSize = m_wndBrowse.getRowSize();
		JBinDataTable objTable = makeDataTable(false);
		objTable.rowCount = nRowSize;
		objTable.rowData = new String[nRowSize][];
		for (int i = 0; i < nRowSize; i++) {
			objTable.rowData[i] = m_wndBrowse.getRowValue(i);
		}
		convertFieldToLabel(objTable);
		return objTable;
	}


	protected void convertFieldToLabel(JBinDataTable objTable) {
		CObArray arBrowse = m_objBrowseAttr.getBrowseAtoms();
		int nColSize = arBrowse.size();
		// For each table column, the first browse column whose field, label or browse var equals
		// the name supplies its label, if not empty, and the search stops. A name that only
		// contains a field gets that label even when empty and the search goes on, so a later
		// exact match can replace it; CUST_CODE with field CODE and label Code becomes Code.
		for (int i = 0; i < objTable.colName.length; i++) {
			String strCol = objTable.colName[i];
			for (int j = 0; j < nColSize; j++) {
				BrowseAtom objBrowse = (BrowseAtom) arBrowse.get(j);
				String strField = objBrowse.getField();
				String strLabel = objBrowse.getColumLabel();
				String strBrowseVar = objBrowse.getBrowseVar();
				if (strField.equals(strCol)) {
					if (!StringLib.isEmpty(strLabel))
						objTable.colName[i] = strLabel;
					break;
				} else if (strLabel.equals(strCol)) {
					if (!StringLib.isEmpty(strLabel))
						objTable.colName[i] = strLabel;
					break;
				} else if (strBrowseVar.equals(strCol)) {
					if (!StringLib.isEmpty(strLabel))
						objTable.colName[i] = strLabel;
					break;
				} else if (-1 < strCol.indexOf(strField)) {
					objTable.colName[i] = strLabel;
				}
			}
		}
	}


	public void setKeepDataTable(boolean bKeep) {
		m_bKeepDataTable = bKeep;
	}

	private void checkSelectAtomValue(String[] arSelectAtoms) {
		// For browse var BRW1, BRW1.CODE becomes CODE; entries without the prefix are left alone.
		// The array is changed in place.
		String strPrefix = getVarName() + ".";
		for (int i = 0; i < arSelectAtoms.length; i++) {
			String strCol = arSelectAtoms[i];
			if (strCol.startsWith(strPrefix))
				arSelectAtoms[i] = strCol.substring(strPrefix.length());
		}
	}


	protected void initQueryBindIndex(String[] arColName, String[] arSelectAtoms) {
		CObArray arBrowseAtom = ((BrowseAttrib) m_pAttrib).getBrowseAtoms();
		// Each browse column is matched against the result columns in order: by field or label
		// ignoring case, or by the select atom at the same position equal to its browse var. The
		// -1 written on each miss is overwritten by a later match, so it stays only when no column
		// matched. Atoms CODE, NAME against columns name, code give [1, 0].
		m_arQueryBindIndex = new int[arBrowseAtom.size()];
		for (int j = 0; j < arBrowseAtom.size(); j++) {
			BrowseAtom objBrose = (BrowseAtom) arBrowseAtom.get(j);
			for (int i = 0; i < arColName.length; i++) {
				String strColName = arColName[i];
				if (objBrose.getField().equalsIgnoreCase(strColName)) {
					m_arQueryBindIndex[j] = i;
					break;
				}
				if (objBrose.getColumLabel().equalsIgnoreCase(strColName)) {
					m_arQueryBindIndex[j] = i;
					break;
				}
				if (arSelectAtoms[i].equals(objBrose.getBrowseVar())) {
					m_arQueryBindIndex[j] = i;
					break;
				}
				m_arQueryBindIndex[j] = -1;
			}
		}
		// The view receives the same array so its own cell lookups follow the binding.
		if (m_wndBrowse != null)
			m_wndBrowse.setQueryBindIndex(m_arQueryBindIndex);
	}


	protected void setBrowseEventListener() {

		// The listener only forwards; browseEventHandlerOccured does the dispatch.
		m_eventBrowseListener = new BrowseEventListener() {
			@Override
			public void browseEventOccured(BrowseEvent objEvent) {
				browseEventHandlerOccured(objEvent);
			}
		};
	}


	protected void browseEventHandlerOccured(BrowseEvent objEvent) {

		int nType = objEvent.getType();
		// Event types from the view map to handlers: 1 column click, 6 column double click, 5
		// column long click, 2 row click, 7 row double click, 3 row long click, 4 scroll to
		// bottom. Other types are ignored.
		switch (nType) {
			case 1: {
				onColumnClick(objEvent.getIndex());
				break;
			}
			case 6: {
				onColumnDoubleClick(objEvent.getIndex());
				break;
			}
			case 5: {
				onColumnLongClick(objEvent.getIndex());
				break;
			}
			case 2: {
				onRowClick(objEvent.getIndex(), objEvent.getArgs());
				break;
			}
			case 7: {
				onRowDoubleClick(objEvent.getIndex(), objEvent.getArgs());
				break;
			}
			case 3: {
				onRowLongClick(objEvent.getIndex(), objEvent.getArgs());
				break;
			}
			case 4: {
				onScrollBottom(objEvent.getIndex());
				break;
			}
		}
	}


	protected void setReportEventListener() {
		m_eventReportListener = new ReportEventListener() {
			@Override
			public void reportEventOccured(ReportEvent objEvent) {
				reportEventHandlerOccured(objEvent);
			}
		};
	}


	protected void reportEventHandlerOccured(ReportEvent objEvent) {

		int nType = objEvent.getType();
		// Popup menu events map 3 to sort, 2 to the visibility dialog, 1 to saving visibility and
		// 0 to the wrap toggle; other types are ignored.
		switch (nType) {
			case 3: {
				onColumnSort(objEvent.getIndex());
				break;
			}
			case 2: {
				onColumnVisible();
				break;
			}

			case 1: {
				saveColumnVisible();
				break;
			}

			case 0: {
				setToggleAutoWrap();
				break;
			}
		}
	}


	private void setToggleOrderByStatus(int nColIndex) {

		BrowseAttrib objBrowseAttr = (BrowseAttrib) m_pAttrib;
		CObArray oaBrowse = objBrowseAttr.getBrowseAtoms();

		// Every other column is reset to 0 in both the model and the header, so at most one column
		// carries a sort mark.
		for (int nIndex = 0; nIndex < oaBrowse.getCount(); nIndex++) {
			ColumnItemView columnItem = m_wndBrowse.getColumnItemView(nIndex);
			BrowseAtom browseAtom = (BrowseAtom) oaBrowse.getAt(nIndex);

			if (nColIndex == nIndex) {

				// Cycle the sort direction: none/descending -> ascending -> descending
				int nOrderBy = browseAtom.getOrderBy();
				switch (nOrderBy) {
					case -1: {
						nOrderBy = 1;
						break;
					}
					case 0: {
						nOrderBy = 1;
						break;
					}
					case 1: {
						nOrderBy = -1;
						break;
					}
				}
				browseAtom.setOrderBy(nOrderBy);
				columnItem.setOrderBy(nOrderBy);

			} else {
				browseAtom.setOrderBy(0);
				columnItem.setOrderBy(0);
			}
			// Each header is invalidated so its sort mark is redrawn.
			columnItem.invalidate();
		}
	}


	private int setToggleColumnSelected(int nColIndex) {

		int nOldColumn = -1;

		BrowseAttrib objBrowseAttr = (BrowseAttrib) m_pAttrib;
		CObArray oaBrowse = objBrowseAttr.getBrowseAtoms();
		// Returns the index of another column that was selected before this click, or -1. Clicking
		// the selected column again unselects it and returns -1, since only other columns are
		// recorded.
		for (int nIndex = 0; nIndex < oaBrowse.getCount(); nIndex++) {
			ColumnItemView columnItem = m_wndBrowse.getColumnItemView(nIndex);

			if (nColIndex == nIndex) {
				boolean bSelected = columnItem.getSelected();
				bSelected = !bSelected;
				columnItem.setSelected(bSelected);
			} else {
				if (columnItem.getSelected() == true) {
					nOldColumn = nIndex;
				}
				columnItem.setSelected(false);
			}
		}
		return nOldColumn;
	}


	private void onColumnClick(int nColIndex) {

		int nOldColumnIndex = setToggleColumnSelected(nColIndex);

		ColumnItemView columnItem = m_wndBrowse.getColumnItemView(nColIndex);
		boolean bSelected = columnItem.getSelected();
		int nDataRow = m_wndBrowse.getDataRowCount();
		// Cell highlighting follows the header state for every data row: the previous column's
		// cells are cleared and the clicked column's cells take its new state.
		for (int nRow = 0; nRow < nDataRow; nRow++) {
			if (-1 != nOldColumnIndex) {
				m_wndBrowse.setCellBackColor(nRow, nOldColumnIndex, false);
			}

			if (!(nOldColumnIndex == nColIndex)) {
				m_wndBrowse.setCellBackColor(nRow, nColIndex, bSelected);
			}

			// Fixed columns are drawn separately, so their cells are repainted too when any exist.
			if (m_wndBrowse.getFixedColumn() > 0) {
				if (-1 != nOldColumnIndex) {
					m_wndBrowse.setFixedCellBackColor(nRow, nOldColumnIndex, false);
				}
				if (!(nOldColumnIndex == nColIndex))
					m_wndBrowse.setFixedCellBackColor(nRow, nColIndex, bSelected);
			}

		}
	}


	private void onColumnDoubleClick(int nColIndex) {

		// A double click on a header sorts by that column, the same as the sort menu entry.
		onColumnSort(nColIndex);
	}


	private void onColumnSort(int nColIndex) {
		final boolean bAscending = true;
		BrowseAtom browseAtom = getBrowseAtom(nColIndex);
		if (browseAtom != null) {

			BrowseActionParam objBrowseParam = new BrowseActionParam();
			objBrowseParam.setOrderBy(browseAtom.getField());

			// The direction is read after the toggle, so a column moving to 1 sorts ascending and
			// one moving to -1 sorts descending.
			setToggleOrderByStatus(nColIndex);

			objBrowseParam.setAscending((browseAtom.getOrderBy() != 1) ? false : bAscending);
			// The browse action reruns the query with this field as the ORDER BY.
			m_objDoc.getActionManager().executeBrowseAction(getVarName(), objBrowseParam);
		}

	}


	private void saveColumnVisible() {

		String strPath = m_objDoc.getFilePath() + ".properties";
		File objProp = new File(strPath);
		// A missing file is created first; if that fails, nothing is saved and no message is
		// shown.
		if (objProp.exists() == false) {
			try {
				objProp.createNewFile();
			} catch (IOException e) {
				return;
			}
		}

		try {
			PropertyLib objProperty = new PropertyLib(objProp);
			// The value replaces any earlier entry for this browse and is read back by
			// initProperty on the next init.
			objProperty.update(getVarName(), getColumnVisibleString());
			objProperty.store(objProp);
			Toast.makeText(m_objDoc.getActivityCtx(),
					m_objDoc.getActivityCtx().getText(R.string.msg_browse_3).toString(), Toast.LENGTH_SHORT).show();

		} catch (PropertyLibException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}


	}


	private String getColumnVisibleString() {
		// Each column's display flag followed by $, so three columns shown, hidden, shown give
		// 0$1$0$.
		String strResult = "";
		CObArray arBrowse = ((BrowseAttrib) m_pAttrib).getBrowseAtoms();
		for (int nIndex = 0; nIndex < arBrowse.getCount(); nIndex++) {
			BrowseAtom objBrowseAtom = (BrowseAtom) arBrowse.get(nIndex);
			int nDisplay = objBrowseAtom.getDisplayOrHide();
			strResult += nDisplay + "$";
		}
		return strResult;
	}


	private void setColumnVisibleString(String strVisible) {
		// Entries are matched to columns by position, so the string must hold one entry per
		// column, as written by getColumnVisibleString for the same column list.
		String[] arCol = strVisible.split("[$]");
		CObArray arBrowse = ((BrowseAttrib) m_pAttrib).getBrowseAtoms();
		for (int nIndex = 0; nIndex < arBrowse.getCount(); nIndex++) {
			BrowseAtom objBrowseAtom = (BrowseAtom) arBrowse.get(nIndex);
			int nDisplay = TypeX.toInt(arCol[nIndex]);
			objBrowseAtom.setDisplayOrHide(nDisplay);
		}
	}


	private void onColumnVisible() {

		// The dialog edits the column atoms; its click handler then applies the result through
		// setColumnVisible.
		BrowseVisibleDialog dialog = new BrowseVisibleDialog(m_wndBrowse.getContext());
		dialog.showDialog(m_objDoc.getActivityCtx(), m_objBrowseAttr);

		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int nWhich) {
				setColumnVisible();
			}
		};
		dialog.setOnClickListener(listener);
	}


	private void setColumnVisible() {
		CObArray arBrowse = ((BrowseAttrib) m_pAttrib).getBrowseAtoms();
		for (int nIndex = 0; nIndex < arBrowse.getCount(); nIndex++) {
			BrowseAtom objBrowseAtom = (BrowseAtom) arBrowse.get(nIndex);
			// Display flag 0 means shown. A column the dialog made visible while flagged nonzero
			// is shown and flagged 0; one made invisible while flagged 0 is hidden and flagged 1.
			// Columns whose state did not change are not touched.
			if (objBrowseAtom.getDisplayOrHide() != 0) {
				if (objBrowseAtom.isVisible()) {
					objBrowseAtom.setDisplayOrHide(0);
					setColumnVisible(nIndex, true);
				}

			} else {
				if (objBrowseAtom.isVisible() == false) {
					objBrowseAtom.setDisplayOrHide(1);
					setColumnVisible(nIndex, false);
				}
			}
		}
	}


	private void setColumnVisible(int nColIndex, boolean bVisible) {

		ColumnItemView columnItem = m_wndBrowse.getColumnItemView(nColIndex);
		if (columnItem != null) {
			// GONE removes the header and every cell from layout, so the remaining columns close
			// the gap.
			if (bVisible) {
				columnItem.setVisibility(View.VISIBLE);
			} else {
				columnItem.setVisibility(View.GONE);
			}
		}

		int nDataRow = m_wndBrowse.getDataRowCount();
		for (int nItem = 0; nItem < nDataRow; nItem++) {
			TextView subItem = m_wndBrowse.getListViewSubItem(nItem, nColIndex);
			if (subItem != null) {
				if (bVisible) {
					subItem.setVisibility(View.VISIBLE);
				} else {
					subItem.setVisibility(View.GONE);
				}
			}
		}
	}


	public void setColumnText(int nColIndex, String strText) {
		ColumnItemView columnItem = m_wndBrowse.getColumnItemView(nColIndex);
		if (columnItem != null) {
			columnItem.setText(strText);
		}
	}

	public String getColumnText(int nColIndex) {
		String strText = "";
		ColumnItemView columnItem = m_wndBrowse.getColumnItemView(nColIndex);
		if (columnItem != null) {
			// Returns an empty string when the header does not exist.
			strText = columnItem.getText().toString();
		}
		return strText;
	}


	private void onColumnLongClick(int nColIndex) {
		BrowseAttrib objBrowseAttrib = (BrowseAttrib) m_pAttrib;
		CObArray oaBrowse = objBrowseAttrib.getBrowseAtoms();
		// The popup reports its choice through m_eventReportListener, so setReportEventListener
		// must have run before a long click.
		if (nColIndex < oaBrowse.size()) {

			BrowseReportPopup reportPopup = new BrowseReportPopup(m_objDoc.getActivityCtx());
			reportPopup.setReportEventListener(m_eventReportListener);
			reportPopup.setColumnIndex(nColIndex);
			reportPopup.showMenuPopup();
		}
	}


	public void onRowClick(int nRowIndex, String[] arRowData) {

		// Without sum rows the display index is the data index; with them setSumInfoCursorRow maps
		// it back, or sets -1 for a sum row.
		if (m_SumInfoManager == null) {
			m_nCursorRow = nRowIndex;
		} else {
			if (m_SumInfoManager != null)
				setSumInfoCursorRow(nRowIndex, arRowData);
		}

		// The after-hook runs only when the script action does not return -1; the same pattern
		// wraps the second hook below.
		if (-1 != m_objDoc.executeScriptAction(m_nScrIndex, 52, null, true)) {
			m_objDoc.executeScriptAfterAction(m_nScrIndex, 52, null);
		}

		// Linked atoms are loaded only for a data row, so clicking a sum row skips this step.
		if (arRowData != null && m_nCursorRow != -1) {
			executeConnectionModel(arRowData);
		}

		// The counter is 1-based, so clicking the first row shows 1.
		printRowClickResult(nRowIndex + 1);

		if (-1 != m_objDoc.executeScriptAction(m_nScrIndex, 53, null, true)) {
			m_objDoc.executeScriptAfterAction(m_nScrIndex, 53, null);
		}

		// serialSearch receives the display index, not the mapped cursor row.
		serialSearch(nRowIndex);
	}


	protected void executeConnectionModel(String[] arRowData) {


		Atom objLoadAtom = null;
		CObArray oaBrowse = ((BrowseAttrib) m_pAttrib).getBrowseAtoms();
		// When a raw table is held, the passed display values are replaced by the cursor row's raw
		// values, so formatting and blanked cells do not reach the linked atoms. This needs
		// m_nCursorRow to be a valid row of m_objDataTable.
		if (m_objDataTable != null && m_objDataTable.colCount > 0 && m_objDataTable.rowCount > 0) {

			arRowData = new String[m_objDataTable.colCount];
			for (int j = 0; j < m_objDataTable.colCount; j++) {
				String strData = (String) m_objDataTable.rowData[m_nCursorRow][j];
				arRowData[j] = strData;
			}
		}

		// First pass only detects whether any linked atom is a load field, so the atom list can be
		// emptied once before any value is written.
		for (int i = 0; i < arRowData.length; i++) {
			BrowseAtom objBrowseCol = (BrowseAtom) oaBrowse.getAt(i);
			if (objBrowseCol != null && objBrowseCol.isLoadField()) {
				String strBrowseVar = objBrowseCol.getBrowseVar();

				Atom objAtom = m_objDoc.getAtomByVarName(strBrowseVar);
				if (objAtom == null) {
					objAtom = m_objDoc.getAtomByFieldName(strBrowseVar);
				}
				if (objAtom != null) {
					if (objAtom.isLoadField()) {
						objLoadAtom = objAtom;
					}
				}
			}
		}

		if (objLoadAtom != null) {
			m_objDoc.emptyAtomList(0, 4113, true);
		}

		// Second pass writes each load-field column to the atom found by var name, or else by
		// field name, and runs that atom's follow-up operation.
		for (int i = 0; i < arRowData.length; i++) {
			BrowseAtom objBrowseCol = (BrowseAtom) oaBrowse.getAt(i);
			if (objBrowseCol != null && objBrowseCol.isLoadField()) {
				String strBrowseVar = objBrowseCol.getBrowseVar();

				Atom objAtom = m_objDoc.getAtomByVarName(strBrowseVar);
				if (objAtom == null) {
					objAtom = m_objDoc.getAtomByFieldName(strBrowseVar);
				}
				if (objAtom != null) {
					String strRowValue = arRowData[i];

					int nRealIndex = i;
					// The row is in result column order, so the browse column index goes through
					// the bind index; a column with no result column writes an empty string.
					if (m_arQueryBindIndex != null && i < m_arQueryBindIndex.length) {
						nRealIndex = m_arQueryBindIndex[i];
					}
					String strValue = (-1 < nRealIndex) ? arRowData[nRealIndex] : "";


					objAtom.setValue(strValue);
					m_objDoc.executeNextOperation(objAtom.getVarName(), -1);
					if (objAtom.isLoadField()) {
						objLoadAtom = objAtom;
					}
				}
			}
		}

		// One inquiry runs at the end when any linked atom is a load field.
		if (objLoadAtom != null) {
			m_objDoc.getActionManager().executeInquiryAction(0);
		}

	}


	public void setRefSquareVar(String strVar) {
		m_strRefSqureVar = strVar;
	}


	private void printRowClickResult(int nRowIndex) {

		Atom objAtom = null;
		// The target is the atom named by setRefSquareVar, otherwise BROWSECNT, otherwise
		// BrowseCnt, and it is written only if it is a Square or an Input. Row 3 of 120 gives [
		// 3/  120].
		if (!StringLib.isEmpty(m_strRefSqureVar)) {
			objAtom = m_objDoc.getAtomByVarName(m_strRefSqureVar);
		}
		if (null == objAtom) {
			objAtom = m_objDoc.getAtomByVarName("BROWSECNT");
		}
		if (null == objAtom) {
			objAtom = m_objDoc.getAtomByVarName("BrowseCnt");
		}
		if ((objAtom != null)
				&& (objAtom.isClassOf(Square.class) || objAtom.isClassOf(Input.class))) {


			String strText = "[  " + nRowIndex + "/  " + m_nAllCursorRow + "]";
			objAtom.setValue(strText);
		}
	}


	private void onRowLongClick(int nRowIndex, String[] arRowData) {

		// Same load sequence as a click, then a script hook that receives the 1-based row as text,
		// then the child form opens.
		if (nRowIndex != m_nCursorRow) {
			m_nCursorRow = nRowIndex;
		}

		if (m_SumInfoManager == null) {
			m_nCursorRow = nRowIndex;
		} else {
			if (m_SumInfoManager != null)
				setSumInfoCursorRow(nRowIndex, arRowData);
		}

		if (arRowData != null && m_nCursorRow != -1) {
			executeConnectionModel(arRowData);
		}

		printRowClickResult(nRowIndex + 1);

		// Row index 0 is passed as 1.
		String[] arParam = { String.valueOf(nRowIndex + 1) };
		if (-1 != m_objDoc.executeScriptAction(m_nScrIndex, 50, arParam, true)) {
			m_objDoc.executeScriptAfterAction(m_nScrIndex, 50, arParam);
		}

		openConnectionModel();
	}


	private void onRowDoubleClick(int nRowIndex, String[] arRowData) {

		// Same as a click, without the serial search and with a single hook after the values are
		// loaded.
		if (nRowIndex != m_nCursorRow) {
			m_nCursorRow = nRowIndex;
		}

		if (m_SumInfoManager == null) {
			m_nCursorRow = nRowIndex;
		} else {
			if (m_SumInfoManager != null)
				setSumInfoCursorRow(nRowIndex, arRowData);
		}

		if (arRowData != null && m_nCursorRow != -1) {
			executeConnectionModel(arRowData);
		}

		printRowClickResult(nRowIndex + 1);

		if (-1 != m_objDoc.executeScriptAction(m_nScrIndex, 54, null, true)) {
			m_objDoc.executeScriptAfterAction(m_nScrIndex, 54, null);
		}
	}


	private void onScrollBottom(int nRowT) {
		// Clearing the flag before the request keeps repeated bottom events from starting more
		// fetches; setSearchData sets it again from the next result.
		if (m_bCursorRemain) {
			BrowseActionParam objParam = new BrowseActionParam();
			objParam.setCursor(true);

			m_bCursorRemain = false;
			m_objDoc.getActionManager().executeBrowseAction(getVarName(), objParam);
		}
	}


	public void openConnectionModel() {

		// The child form receives the two variable names joined by a comma.
		String strParameter = this.m_pAttrib.getProperVar() + "," + this.m_pAttrib.getRefProperVar();
		m_objDoc.openChildForm(m_pAttrib.getModelName(), strParameter);
	}


	private void setToggleAutoWrap() {

		// The status is flipped first, then the view switches between multi-line and single-line
		// cells for this browse.
		setAutoWrapStatus(!m_bAutoWrapStatus);

		if (m_bAutoWrapStatus) {
			m_wndBrowse.setMultiLineAutoWrap(this);

		} else {
			m_wndBrowse.setSingleLineAutoWrap(this);
		}
	}


	/**
	 * A condition is kept only when its token count is a nonzero multiple of 3 (left, operator, right).
	 * Only the first triple is evaluated later.
	 */
	protected boolean makeConditionToken(String strCondition) {
		boolean bResult = false;
		ArrayList<String> arTokens = tokenizeCondition(strCondition);
		if (arTokens.size() > 0 && arTokens.size() % 3 == 0) {
			m_alConditionTokens.add(arTokens);
			bResult = true;
		}
		return bResult;
	}


	protected ArrayList<String> tokenizeCondition(String condition) {
		ArrayList<String> arTokenArray = new ArrayList<String>();
		// Runs of < = > ! become one operator token and everything between becomes an operand,
		// both trimmed. AMT >= 100 gives AMT, >=, 100; text with no operator character gives one
		// token and is rejected by makeConditionToken.
		String strExpression = condition.trim();
		char chC;
		StringBuffer objOperand = new StringBuffer();
		StringBuffer objOperator = new StringBuffer();
		for (int i = 0; i != strExpression.length(); i++) {
			chC = strExpression.charAt(i);
			if ((chC == '<') || (chC == '=') || (chC == '>') || (chC == '!')) {
				if (objOperand.length() > 0) {
					arTokenArray.add(objOperand.toString().trim());
					objOperand.setLength(0);
				}
				objOperator = objOperator.append(chC);
			} else {
				if (objOperator.length() > 0) {
					arTokenArray.add(objOperator.toString().trim());
					objOperator.setLength(0);
				}
				objOperand = objOperand.append(chC);
			}
		}
		if (objOperand.length() > 0) {
			arTokenArray.add(objOperand.toString().trim());
		}
		return arTokenArray;
	}


	protected BROWSECOND_INFO getConditionFontInfo(Object[] arRowData) {
		BROWSECOND_INFO info = null;
		// Conditions are tried in attribute order and the first true one wins; null when none
		// holds or none exists.
		if (m_alConditionInfos != null && m_alConditionInfos.size() > 0) {

			ArrayList<Boolean> arTmpResult = new ArrayList<Boolean>();

			for (int i = 0; i != m_alConditionTokens.size(); i++) {
				int j = 0;
				boolean isNum = false;
				ArrayList<String> alConditionToken = m_alConditionTokens.get(i);
				String strLeftOperand = alConditionToken.get(j++);
				String strOperator = alConditionToken.get(j++);
				String strRightOperand = alConditionToken.get(j++);
				// A condition is numeric when either operand names a numeric column label; its
				// values then lose thousands separators, so 1,200 compares as 1200.
				if (isNumeric(strLeftOperand) || isNumeric(strRightOperand)) {
					isNum = true;
					strLeftOperand = replaceOperandByValue(strLeftOperand, arRowData);
					strRightOperand = replaceOperandByValue(strRightOperand, arRowData);
					strLeftOperand = strLeftOperand.replace(",", "");
					strRightOperand = strRightOperand.replace(",", "");
				} else {
					// Operands that name a column are replaced by the row's value; others, such as
					// literals, stay as written.
					strLeftOperand = replaceOperandByValue(strLeftOperand, arRowData);
					strRightOperand = replaceOperandByValue(strRightOperand, arRowData);
				}

				boolean bResult = compareCondition(strLeftOperand, strOperator, strRightOperand, isNum);

				if (bResult) {
					return m_alConditionInfos.get(i);
				}
			}
		}

		return info;
	}


	protected BROWSECOND_INFO getConditionFontInfo(Object[] arRowData, String strVar) {
		// Used when one cell is set by script, where the row holds only that cell's value.
		BROWSECOND_INFO info = null;

		if (m_alConditionInfos != null && m_alConditionInfos.size() > 0) {

			ArrayList<Boolean> arTmpResult = new ArrayList<Boolean>();

			for (int i = 0; i != m_alConditionTokens.size(); i++) {
				int j = 0;
				boolean isNum = false;
				ArrayList<String> alConditionToken = m_alConditionTokens.get(i);
				String strLeftOperand = alConditionToken.get(j++);
				String strOperator = alConditionToken.get(j++);
				String strRightOperand = alConditionToken.get(j++);

				// Numeric conditions are evaluated whichever column they test; only text
				// conditions are limited to strVar's column.
				if (isNumeric(strLeftOperand) || isNumeric(strRightOperand)) {
					isNum = true;
					strLeftOperand = replaceOperandByValue(strLeftOperand, arRowData);
					strRightOperand = replaceOperandByValue(strRightOperand, arRowData);
					strLeftOperand = strLeftOperand.replace(",", "");
					strRightOperand = strRightOperand.replace(",", "");

				} else {


					int ColIndex = getFieldIndex(strVar);
					int ColIndex2 = getFieldIndex(strLeftOperand);
					// A text condition on a different column ends the lookup
					if (ColIndex != ColIndex2) {
						return info;
					}

					strLeftOperand = replaceOperandByValue(strLeftOperand, arRowData);
					strRightOperand = replaceOperandByValue(strRightOperand, arRowData);
				}

				boolean bResult = compareCondition(strLeftOperand, strOperator, strRightOperand, isNum);
				if (bResult) {
					return m_alConditionInfos.get(i);
				}
			}
		}
		return info;
	}


	protected boolean isNumeric(String columnName) {

		// The numeric label list is built on the first call and not rebuilt afterwards.
		if (m_alNumericColumns == null) {
			initNumericColumn();
		}

		return m_alNumericColumns.contains(columnName);
	}


	protected void initNumericColumn() {
		m_alNumericColumns = new ArrayList<String>();
		CObArray arBrowseAtom = ((BrowseAttrib) m_pAttrib).getBrowseAtoms();
		for (int i = 0; i < arBrowseAtom.size(); i++) {
			BrowseAtom objBrowseAtom = (BrowseAtom) arBrowseAtom.get(i);
			String strFieldType = objBrowseAtom.getType();
			// Only int, float and double columns count, and they are stored by label, so a
			// condition naming a column by browse var compares as text unless its other operand is
			// a numeric label.
			if (strFieldType.equals("int") || strFieldType.equals("float") || strFieldType.equals("double")) {
				m_alNumericColumns.add(objBrowseAtom.getColumLabel());
			}
		}
	}


	protected String replaceOperandByValue(String strOperand, Object[] arRowData) {
		String strRaw, strResult = "";
		int nIndex;
		// Operand names match labels or browse vars ignoring case. The found column maps through
		// the bind index when one exists, and a column with no result column yields an empty
		// string. The value is trimmed and, when the column has a display format, passed through
		// ExpressionFormatter.userDisplay, so conditions compare displayed text.
		nIndex = getFieldIndex(strOperand);
		if (-1 < nIndex) {
			int nRealIndex = nIndex;
			if (null != m_arQueryBindIndex) {
				nRealIndex = m_arQueryBindIndex[nIndex];
			}
			if (-1 < nRealIndex) {
				strRaw = TypeX.toString(arRowData[nRealIndex]);
			} else
				strRaw = "";
			if (null != strRaw) {
				strResult = strRaw.trim();
			}
			BrowseAtom objBrowseAtom = getBrowseAtom(nIndex);
			String strColDisplay = objBrowseAtom.getDisplay();
			if (null != strColDisplay && 0 < strColDisplay.length()) {
				strResult = ExpressionFormatter.userDisplay(strColDisplay, strResult);
			}

		} else {
			strResult = strOperand;
		}
		return strResult;
	}


	protected int getFieldIndex(String strOperand) {
		// Label is checked before browse var for each column, and the first column matching either
		// wins.
		CObArray arBrowseAtom = ((BrowseAttrib) m_pAttrib).getBrowseAtoms();
		for (int i = 0; i < arBrowseAtom.size(); i++) {
			BrowseAtom objBrowseAtom = (BrowseAtom) arBrowseAtom.get(i);
			if (objBrowseAtom.getColumLabel().equalsIgnoreCase(strOperand)) {
				return i;
			}
			if (objBrowseAtom.getBrowseVar().equalsIgnoreCase(strOperand)) {
				return i;
			}
		}
		return -1;
	}


	public String getValue(int nRow, String strBrowseVar) {
		String strValue = "";
		// Reads the shown cell and undoes its display format, or removes commas when the column
		// has none; 1,234,000 gives 1234000. A comma only in the first position leaves the text as
		// it is. An unknown var returns an empty string.
		int nCol = getColumnIDFromName(strBrowseVar);
		if (-1 != nCol) {
			strValue = m_wndBrowse.getValue(nRow, nCol);

			String strColDisplay = getBrowseAtom(nCol).getDisplay();
			if (null != strColDisplay && 0 < strColDisplay.length()) {
				strValue = ExpressionFormatter.reverseUserDisplay(strColDisplay, strValue);
			} else {
				if (strValue.indexOf(",") > 0) {
					strValue = strValue.replace(",", "");
				}
			}
		}
		return strValue;
	}


	public String getSelectValue(String strBrowseVar) {
		String strValue = "";
		// Same conversion as getValue, applied to the focused row.
		int nRow = m_wndBrowse.getSelectRowIndex();
		int nCol = getColumnIDFromName(strBrowseVar);
		if (-1 != nCol) {
			strValue = m_wndBrowse.getValue(nRow, nCol);

			String strColDisplay = getBrowseAtom(nCol).getDisplay();
			if (null != strColDisplay && 0 < strColDisplay.length()) {
				strValue = ExpressionFormatter.reverseUserDisplay(strColDisplay, strValue);
			} else {
				if (strValue.indexOf(",") > 0) {
					strValue = strValue.replace(",", "");
				}
			}
		}
		return strValue;
	}


	protected boolean compareCondition(String strLeftOperand, String strOperator, String strRightOperand, boolean bNum) {

		boolean bResult = false;
		// Quotes are removed from the right operand so a literal written as 'A' compares as A.
		strRightOperand = strRightOperand.replace("'", "");
		// Numeric comparison needs both sides non-empty; an empty side sends the condition to the
		// text branch.
		if (bNum && !StringLib.isEmpty(strLeftOperand) && !StringLib.isEmpty(strRightOperand)) {
			double dLeft = 0, dRight = 0;
			// If a conversion throws, the operands not yet converted stay 0.
			try {
				dLeft = TypeX.toDouble(strLeftOperand);
				dRight = TypeX.toDouble(strRightOperand);
			} catch (Exception e) {

			}
			// <= and =< are accepted alike, as are >= and =>, and != and <>; any other operator
			// text yields false.
			if (strOperator.equals("<")) {
				if (dLeft < dRight) {
					bResult = true;
				}
			} else if (strOperator.equals("<=") || strOperator.equals("=<")) {
				if (dLeft <= dRight) {
					bResult = true;
				}
			} else if (strOperator.equals(">")) {
				if (dLeft > dRight) {
					bResult = true;
				}
			} else if (strOperator.equals(">=") || strOperator.equals("=>")) {

				if (dLeft >= dRight) {
					bResult = true;
				}
			} else if (strOperator.equals("!=") || strOperator.equals("<>")) {
				if (dLeft != dRight) {
					bResult = true;
				}
			} else if (strOperator.equals("=")) {
				if (dLeft == dRight) {
					bResult = true;
				}
			}
		} else {
			// Text comparison keeps the right operand on the left of compareTo
			if (strOperator.equals("<")) {
				if (strRightOperand.compareTo(strLeftOperand) > 0) {
					bResult = true;
				}
			} else if (strOperator.equals("<=") || strOperator.equals("=<")) {
				if (strRightOperand.compareTo(strLeftOperand) >= 0) {
					bResult = true;
				}
			} else if (strOperator.equals(">")) {
				if (strRightOperand.compareTo(strLeftOperand) < 0) {
					bResult = true;
				}
			} else if (strOperator.equals(">=") || strOperator.equals("=>")) {

				if (strRightOperand.compareTo(strLeftOperand) <= 0) {
					bResult = true;
				}
			} else if (strOperator.equals("!=") || strOperator.equals("<>")) {
				if (strRightOperand.compareTo(strLeftOperand) != 0) {
					bResult = true;
				}
			} else if (strOperator.equals("=")) {
				if (strRightOperand.compareTo(strLeftOperand) == 0) {
					bResult = true;
				}
			}
		}

		return bResult;
	}


	protected void initSumInfo() {
		// The sum manager is built only when a sum string exists and at least one column is marked
		// for sums; it receives the ;-separated entries, every column's field and the sum fields
		// in column order.
		String strSource = m_objBrowseAttr.getSumInfo();
		if (strSource == null || strSource.length() == 0)
			return;

		ArrayList<String> alFiledNames = new ArrayList<String>();
		ArrayList<String> alSumField = new ArrayList<String>();
		CObArray alBrowseAtom = m_objBrowseAttr.getBrowseAtoms();

		for (int i = 0; i < alBrowseAtom.getCount(); i++) {
			BrowseAtom objAtom = (BrowseAtom) alBrowseAtom.get(i);

			if (objAtom.isSumCheck())
				alSumField.add(objAtom.getField());

			alFiledNames.add(objAtom.getField());
		}

		// An existing manager is kept, so a second init does not replace its state.
		if (alSumField.size() > 0 && m_SumInfoManager == null) {
			String sumInfos[] = strSource.split(";");
			m_SumInfoManager = new SumInfoManager(sumInfos, alFiledNames, alSumField);
		}
	}


	public void clearSumInfo() {
		if (m_SumInfoManager != null)
			m_SumInfoManager.clearSumInfo();
	}


	public boolean checkConditionInfos() {
		// True when at least one condition was kept by initCondition.
		return (m_alConditionInfos != null && m_alConditionInfos.size() > 0);
	}


	public boolean setAtGrowCellData(int nRow, String strVar, String strCellValue) {
		boolean bResult;
		// Returns false only when strVar names no column. A row inside the list is updated in
		// place; any larger row index adds a new row holding only this value.
		int nRowSize = m_wndBrowse.getRowSize();
		int nCol = getColumnIDFromName(strVar);
		String strValue = strCellValue.trim();
		ReportBrowseAttrib reportBrowseAttrib = (ReportBrowseAttrib) m_objBrowseAttr;

		if (nCol >= 0) {
			if (nRow < nRowSize) {

				if (checkConditionInfos()) {
					// The condition test sees a row with only this cell set, so conditions on
					// other columns compare empty text.
					Object[] arRowData = new Object[m_wndBrowse.getColumnCount()];

					for (int nNum = 0; nNum < m_wndBrowse.getColumnCount(); nNum++) {
						arRowData[nNum] = "";
					}

					arRowData[nCol] = strValue;

					BROWSECOND_INFO objCondInfo = getConditionFontInfo(arRowData, strVar);
					int nColor = m_objBrowseAttr.getForeColor().getRGB();
					int nBackColor = m_objBrowseAttr.getBackColor().getRGB();
					int nCondInfoAlpha = 0;
					if (objCondInfo != null) {
						nColor = objCondInfo.objColor.getRGB();
						nBackColor = objCondInfo.objCellColor.getRGB();

						// nCondInfoAlpha stays 0 in this method, so with separators on, even rows
						// take the fixed stripe value and odd rows fall back to the attribute back
						// color.
						if (reportBrowseAttrib.isShowSeparater()) {
							if (nRow % 2 == 0) {
								nBackColor = 16776960;
							} else {
								if (nCondInfoAlpha == 0) {
									nBackColor = m_objBrowseAttr.getBackColor().getRGB();
								}
							}
						}
						if(nRow < m_wndBrowse.getDataRowCount() && nCol < m_wndBrowse.getColumnCount()) {
							for (int nCols = 0; nCols < m_wndBrowse.getColumnCount(); nCols++) {
								// Every cell of the row gets the condition text color, while the
								// background is applied to this cell only.
								TextView textView = m_wndBrowse.getListViewSubItem(nRow, nCols);
								if (textView != null) {
									textView.setTextColor(nColor);
									m_wndBrowse.setConditionColor(nRow, nCol, nBackColor);
								}
							}
						}

					}

				}
				m_wndBrowse.setCellValue(nRow, nCol, strValue);
			} else {
				CStringArray arRow = new CStringArray();
				CObArray arBrowse = m_objBrowseAttr.getBrowseAtoms();
				int nColSize = arBrowse.size();
				for (int i = 0; i < nColSize; i++) {
					arRow.add("");
				}
				// The new row has one empty entry per column with the value at its column.
				arRow.setAt(nCol, strValue);

				int nColor = m_objBrowseAttr.getForeColor().getRGB();

				int nBackColor = m_objBrowseAttr.getBackColor().getRGB();
				int nCondInfoAlpha = 0;

				if (checkConditionInfos()) {
					Object[] arRowData = new Object[m_wndBrowse.getColumnCount()];

					for (int nNum = 0; nNum < m_wndBrowse.getColumnCount(); nNum++) {
						arRowData[nNum] = "";
					}

					arRowData[nCol] = strValue;

					BROWSECOND_INFO objCondInfo = getConditionFontInfo(arRowData, strVar);
					if (objCondInfo != null) {
						nColor = objCondInfo.objColor.getRGB();
						nBackColor = objCondInfo.objCellColor.getRGB();
						if (reportBrowseAttrib.isShowSeparater()) {
							if (nRow % 2 == 0) {
								nBackColor = 16776960;
							} else {
								if (nCondInfoAlpha == 0) {
									nBackColor = m_objBrowseAttr.getBackColor().getRGB();
								}
							}
						}
					}
				}

				// Even rows take the stripe value here even when no condition matched.
				if (reportBrowseAttrib.isShowSeparater() && nRow % 2 == 0) {

					nBackColor = 16776960;
				}

				m_wndBrowse.addRowData(nRow, arRow, nColor, nBackColor);
			}
			bResult = true;
		} else {
			bResult = false;
		}

		return bResult;
	}


	public boolean setAtGrowCellDataEx(int nRow, String strVar, String strCellValue) {
		boolean bResult;
		// Buffers into m_oaRecord without touching the view; refreshRecord must follow to show the
		// rows. A row index at or past the buffer size appends, so writing row 10 into a buffer of
		// 2 rows creates row 2. Row -1 is ignored and the result is always true.
		int nCol = getColumnIDFromNameMap(strVar);
		String strValue = strCellValue.trim();

		if (-1 != nRow) {
			if (nRow < m_oaRecord.size()) {
				CStringArray arRowData = m_oaRecord.get(nRow);
				arRowData.setAt(nCol, strValue);
			} else {
				CStringArray arRow = new CStringArray();

				CObArray arBrowse = m_objBrowseAttr.getBrowseAtoms();

				int nColSize = arBrowse.size();
				for (int i = 0; i < nColSize; i++) {
					arRow.add("");
				}

				arRow.setAt(nCol, strValue);

				m_oaRecord.add(arRow);
			}
		}
		bResult = true;
		return bResult;
	}


	public void refreshRecord() {
		// Buffered rows are added at their buffer index with the attribute colors and no condition
		// coloring, then the buffer is emptied.
		int nColor = m_objBrowseAttr.getForeColor().getRGB();

		int nBackColor = m_objBrowseAttr.getBackColor().getRGB();

		for (int i = 0; i < m_oaRecord.size(); i++) {
			CStringArray arRow = m_oaRecord.get(i);
			m_wndBrowse.addRowData(i, arRow, nColor, nBackColor);
		}
		m_oaRecord.clear();
	}


	// Each script property answers to a short id and to its dispatch id
	@Override
	public int getProperty(int wNameID, CVariantX[] pvaArgs, CVariantX pRetVal) throws PQScriptException {
		// Unknown ids return 3. Ids 45 and 46 route to the selection actions, so those can be read
		// as properties as well as called.
		int nResult = 3;
		switch (wNameID) {
			case 0:
			case 203: {
				nResult = get_Value(pvaArgs, pRetVal);
				break;
			}
			case 2:
			case 369: {
				nResult = get_BrowseProperty(369, pvaArgs, pRetVal);
				break;
			}
			case 3:
			case 370: {
				nResult = get_BrowseProperty(370, pvaArgs, pRetVal);
				break;
			}
			case 8:
			case 350: {
				nResult = get_ItemProperty(350, pvaArgs, pRetVal);
				break;
			}
			case 15:
			case 355: {
				nResult = get_ItemProperty(355, pvaArgs, pRetVal);
				break;
			}
			case 16:
			case 356: {
				nResult = get_ItemProperty(356, pvaArgs, pRetVal);
				break;
			}
			case 17:
			case 357: {
				nResult = get_ItemProperty(357, pvaArgs, pRetVal);
				break;
			}
			case 18:
			case 358: {
				nResult = get_QueryProperty(358, pvaArgs, pRetVal);
				break;
			}
			case 19:
			case 359: {
				nResult = get_QueryProperty(359, pvaArgs, pRetVal);
				break;
			}
			case 30:
			case 286: {
				nResult = get_GdiProperty(286, pvaArgs, pRetVal);
				break;
			}
			case 31:
			case 287: {
				nResult = get_GdiProperty(287, pvaArgs, pRetVal);
				break;
			}
			case 32:
			case 253: {
				nResult = get_GdiProperty(253, pvaArgs, pRetVal);
				break;
			}
			case 34:
			case 288: {
				nResult = get_GdiProperty(288, pvaArgs, pRetVal);
				break;
			}
			case 35:
			case 302: {
				nResult = get_RefProperty(302, pvaArgs, pRetVal);
				break;
			}
			case 36:
			case 303: {
				nResult = get_RefProperty(303, pvaArgs, pRetVal);
				break;
			}
			case 37:
			case 304: {
				nResult = get_RefProperty(304, pvaArgs, pRetVal);
				break;
			}
			case 38:
			case 251: {
				nResult = get_AtomProperty(251, pvaArgs, pRetVal);
				break;
			}
			case 39:
			case 300: {
				nResult = get_AtomProperty(300, pvaArgs, pRetVal);
				break;
			}
			case 40:
			case 301: {
				nResult = get_AtomProperty(301, pvaArgs, pRetVal);
				break;
			}

			case 45:
			case 374: {
				nResult = raw_SelectAction(374, pvaArgs, pRetVal);
				break;
			}
			case 46:
			case 375: {
				nResult = raw_SelectAction(375, pvaArgs, pRetVal);
				break;
			}
			case 58:
			case 202: {
				nResult = get_BrowseProperty(202, pvaArgs, pRetVal);
				break;
			}
			default: {
				nResult = 3;
				break;
			}
		}
		return nResult;
	}


	@Override
	public int setProperty(int wNameID, CVariantX[] pvaArgs, CVariantX pRetVal) throws PQScriptException {
		// Some ids take a different handler than the getter: 302 and 202 go to set_NULL_EX, 288 to
		// set_CellProperty, and 360, 263 and 113 exist only here.
		int nResult = 3;
		switch (wNameID) {
			case 0:
			case 203: {
				nResult = set_Value(pvaArgs, pRetVal);
				break;
			}

			case 2:
			case 369: {
				nResult = set_BrowseProperty(369, pvaArgs, pRetVal);
				break;
			}
			case 3:
			case 370: {
				nResult = set_BrowseProperty(370, pvaArgs, pRetVal);
				break;
			}
			case 8:
			case 350: {
				nResult = set_ItemProperty(350, pvaArgs, pRetVal);
				break;
			}
			case 15:
			case 355: {
				nResult = set_ItemProperty(355, pvaArgs, pRetVal);
				break;
			}
			case 16:
			case 356: {
				nResult = set_ItemProperty(356, pvaArgs, pRetVal);
				break;
			}
			case 17:
			case 357: {
				nResult = set_ItemProperty(357, pvaArgs, pRetVal);
				break;
			}
			case 18:
			case 358: {
				nResult = set_QueryProperty(358, pvaArgs, pRetVal);
				break;
			}
			case 19:
			case 359: {
				nResult = set_QueryProperty(359, pvaArgs, pRetVal);
				break;
			}
			case 20:
			case 360: {
				nResult = set_BrowseProperty(360, pvaArgs, pRetVal);
				break;
			}
			case 30:
			case 286: {
				nResult = set_GdiProperty(286, pvaArgs, pRetVal);
				break;
			}
			case 31:
			case 287: {
				nResult = set_GdiProperty(287, pvaArgs, pRetVal);
				break;
			}
			case 32:
			case 253: {
				nResult = set_GdiProperty(253, pvaArgs, pRetVal);
				break;
			}
			case 33:
			case 263: {
				nResult = set_BrowseProperty(263, pvaArgs, pRetVal);
				break;
			}
			case 34:
			case 288: {
				nResult = set_CellProperty(288, pvaArgs, pRetVal);
				break;
			}
			case 35:
			case 302: {
				nResult = set_NULL_EX(302, pvaArgs, pRetVal);
				break;
			}
			case 36:
			case 303: {
				nResult = set_RefProperty(303, pvaArgs, pRetVal);
				break;
			}
			case 37:
			case 304: {
				nResult = set_RefProperty(304, pvaArgs, pRetVal);
				break;
			}
			case 38:
			case 251: {
				nResult = set_AtomProperty(251, pvaArgs, pRetVal);
				break;
			}
			case 39:
			case 300: {
				nResult = set_AtomProperty(300, pvaArgs, pRetVal);
				break;
			}
			case 40:
			case 301: {
				nResult = set_AtomProperty(301, pvaArgs, pRetVal);
				break;
			}
			case 58:
			case 202: {
				nResult = set_NULL_EX(202, pvaArgs, pRetVal);
				break;
			}
			case 67:
			case 113: {
				nResult = set_CellProperty(113, pvaArgs, pRetVal);
				break;
			}
			default: {
				nResult = 3;
				break;
			}
		}
		return nResult;
	}


	@Override
	public int action(int wPropID, CVariantX[] pvaArgs, CVariantX pRetVal) throws PQScriptException {
		int nResult = 3;
		// Ids not listed fall through to getProperty, so every readable property can also be
		// called as an action. Four ids share the clear action 273.
		switch (wPropID) {
			case 42:
			case 371: {
				nResult = raw_Search(371, pvaArgs, pRetVal);
				break;
			}
			case 43:
			case 372: {
				nResult = raw_Search(372, pvaArgs, pRetVal);
				break;
			}

			case 44:
			case 373: {
				nResult = raw_SelectAction(373, pvaArgs, pRetVal);
				break;
			}
			case 45:
			case 374: {
				nResult = raw_SelectAction(374, pvaArgs, pRetVal);
				break;
			}
			case 46:
			case 375: {
				nResult = raw_SelectAction(375, pvaArgs, pRetVal);
				break;
			}
			case 47:
			case 376: {
				nResult = raw_SelectAction(376, pvaArgs, pRetVal);
				break;
			}
			case 48:
			case 377: {
				nResult = raw_SelectAction(377, pvaArgs, pRetVal);
				break;
			}

			case 49:
			case 378: {
				nResult = raw_RowAction(378, pvaArgs, pRetVal);
				break;
			}
			case 50:
			case 379: {
				nResult = raw_RowAction(379, pvaArgs, pRetVal);
				break;
			}
			case 51:
			case 380: {
				nResult = raw_RowAction(380, pvaArgs, pRetVal);
				break;
			}
			case 52:
			case 64:
			case 218:
			case 273: {
				nResult = raw_Action(273, pvaArgs, pRetVal);
				break;
			}
			case 53:
			case 381: {
				nResult = raw_Action(381, pvaArgs, pRetVal);
				break;
			}
			case 55:
			case 306: {
				nResult = raw_MoveAtom(pvaArgs, pRetVal);
				break;
			}
			case 56:
			case 344: {
				nResult = raw_LandAction(344, pvaArgs, pRetVal);
				break;
			}
			case 57:
			case 345: {
				nResult = raw_LandAction(345, pvaArgs, pRetVal);
				break;
			}

			case 60:
			case 520: {
				nResult = raw_Action(520, pvaArgs, pRetVal);
				break;
			}
			default: {
				nResult = getProperty(wPropID, pvaArgs, pRetVal);
				break;
			}
		}
		return nResult;
	}


	protected int getColumnIDFromName(String strName) {
		// Lookup is exact and case-sensitive, through the map built by initBrowseVarMap.
		return getColumnIDFromNameMap(strName);
	}

	protected void initBrowseVarMap() {

		// Cleared first so a repeated init does not keep stale columns.
		m_mapBrowseVarMap.clear();
		CObArray arBrowse = ((BrowseAttrib) m_pAttrib).getBrowseAtoms();
		for (int i = 0; i < arBrowse.size(); i++) {
			BrowseAtom objBrowseAtom = (BrowseAtom) arBrowse.get(i);
			String strBrowseVar = objBrowseAtom.getBrowseVar();
			m_mapBrowseVarMap.put(strBrowseVar, new Integer(i));
		}
	}

	protected int getColumnIDFromNameMap(String strName) {
		int nID = -1;
		if (m_mapBrowseVarMap.containsKey(strName))
			nID = m_mapBrowseVarMap.get(strName).intValue();

		return nID;
	}

	public int get_Value(CVariantX[] pvaArgs, CVariantX pRetVal) throws PQScriptException {
		pRetVal.setValue("");
		int nArgCnt = 0;
		// pvaArgs[0] holds the argument count. No index returns the whole list as a table server,
		// a row alone a row server, a column alone a string array, and both the typed cell value.
		// With a string and a number, the string is the column name whatever its position.
		if (null != pvaArgs)
			nArgCnt = pvaArgs[0].toInt();
		int nRow = -1;
		int nCol = -1;

		// Argument type 1 is a number, 3 a string (column name)
		if ((1 == nArgCnt) && (1 == pvaArgs[1].getType())) {
			nRow = getRealIndex(pvaArgs[1].toInt());
			nCol = -1;
		} else if (2 == nArgCnt) {
			if ((1 == pvaArgs[1].getType())
					&& (1 == pvaArgs[2].getType())) {
				nRow = getRealIndex(pvaArgs[1].toInt());
				nCol = getRealIndex(pvaArgs[2].toInt());
			} else if ((3 == pvaArgs[1].getType()) && (1 == pvaArgs[2].getType())) {
				nRow = getRealIndex(pvaArgs[2].toInt());
				nCol = getColumnIDFromName(pvaArgs[1].toStringX());
			} else if ((1 == pvaArgs[1].getType()) && (3 == pvaArgs[2].getType())) {
				nRow = getRealIndex(pvaArgs[1].toInt());
				nCol = getColumnIDFromName(pvaArgs[2].toStringX());
			} else if ((3 == pvaArgs[1].getType()) && (3 == pvaArgs[2].getType())) {
				nRow = getRealIndex(TypeX.toInt(pvaArgs[2].toStringX()));
				nCol = getColumnIDFromName(pvaArgs[1].toStringX());
			}
		}

		// Argument shapes not matched above leave row and column at -1 and so return the whole
		// table.
		if ((-1 == nRow) && (-1 == nCol)) {

			// The table is rebuilt from the displayed rows, so it reflects script edits and sum
			// rows, not the raw query data.
			JBinDataTable objTable = makeDataTable(false);

			int nRowSzie = m_wndBrowse.getRowSize();
			objTable.rowCount = nRowSzie;
			objTable.rowData = new String[nRowSzie][];
			for (int i = 0; i < nRowSzie; i++) {
				objTable.rowData[i] = m_wndBrowse.getRowValue(i);
			}

			CDataTableServer objDTServer = new CDataTableServer(getDocument(), objTable, nRowSzie, getDocument().isEBLSource());

			pRetVal.setValue(objDTServer);
		}
		else if ((-1 < nRow) && (-1 == nCol)) {
			JBinDataTable objTable = makeDataTable(false);

			int nRowSize = m_wndBrowse.getRowSize();
			objTable.rowCount = nRowSize;
			objTable.rowData = new String[nRowSize][];
			for (int i = 0; i < nRowSize; i++) {
				objTable.rowData[i] = m_wndBrowse.getRowValue(i);
			}

			CDataRowServer pDRServer = new CDataRowServer(getDocument(), objTable, nRow, getDocument().isEBLSource());

			CObArray alBrowseAtom = ((BrowseAttrib) m_pAttrib).getBrowseAtoms();
			// The row server receives a map from each browse var to its field.
			HashMap<String, String> hmNameList = new HashMap<String, String>();

			for (int i = 0; i < alBrowseAtom.getCount(); i++) {
				BrowseAtom objAtom = (BrowseAtom) alBrowseAtom.get(i);
				String strColVarName = objAtom.getBrowseVar();
				String strFieldName = objAtom.getField();
				hmNameList.put(strColVarName, strFieldName);
			}
			pDRServer.setNameInfo(hmNameList);
			pRetVal.setValue(pDRServer);

		}
		else if ((-1 == nRow) && (-1 < nCol)) {
			CStringArray saColData = new CStringArray();

			int nRowSize = m_wndBrowse.getRowSize();
			for (int i = 0; i < nRowSize; i++) {
				saColData.add(m_wndBrowse.getValue(i, nCol));
			}
			pRetVal.setValue(saColData);
		}
		else if ((-1 < nRow) && (-1 < nCol)) {

			CVariantX objData = getCellVaraint(nRow, nCol);
			if (null != objData)
				pRetVal.setValue(objData);
		}

		return 0;
	}


	protected JBinDataTable makeDataTable(boolean bRefAtom) {
		// Builds the column layout only; callers fill rowCount and rowData. Columns with a $USER:
		// display are typed string and float becomes double. With bRefAtom true, names and types
		// stay null.
		JBinDataTable objTable = new JBinDataTable();
		CObArray arBrowse = m_objBrowseAttr.getBrowseAtoms();
		int nColSize = arBrowse.size();
		objTable.colCount = nColSize;
		objTable.colType = new String[nColSize];
		objTable.colName = new String[nColSize];
		objTable.tableName = m_objBrowseAttr.getTableName();
		for (int i = 0; i < nColSize; i++) {
			BrowseAtom objBrowse = (BrowseAtom) arBrowse.get(i);
			if (!bRefAtom) {
				String strField = objBrowse.getField();
				if (StringLib.isEmpty(strField))
					strField = objBrowse.getColumLabel();
				objTable.colName[i] = strField;

				String strType = objBrowse.getType();

				if (0 == objBrowse.getDisplay().indexOf("$USER:"))
					strType = "string";
				else if (strType.equals("float"))
					strType = "double";
				objTable.colType[i] = strType;
			}
		}
		return objTable;
	}


	protected JBinDataTable makeDataTable(int nColIndex, CStringArray psaCol) {
		// A one-column table for column nColIndex with one row per entry of psaCol; an unknown
		// column leaves name, type and rows unset.
		JBinDataTable objTable = new JBinDataTable();
		int nColSize = 1;
		objTable.colCount = nColSize;
		objTable.colType = new String[nColSize];
		objTable.colName = new String[nColSize];
		objTable.tableName = m_objBrowseAttr.getTableName();
		BrowseAtom objBrowse = getBrowseAtom(nColIndex);
		if (objBrowse != null) {
			String strField = objBrowse.getField();
			if (StringLib.isEmpty(strField))
				strField = objBrowse.getColumLabel();
			objTable.colName[0] = strField;

			String strType = objBrowse.getType();

			if (0 == objBrowse.getDisplay().indexOf("$USER:"))
				strType = "string";
			else if (strType.equals("float"))
				strType = "double";
			objTable.colType[0] = strType;

			if (psaCol != null) {
				int nRowCount = psaCol.size();
				objTable.rowCount = nRowCount;
				objTable.rowData = new String[nRowCount][];
				for (int i = 0; i < nRowCount; i++) {
					objTable.rowData[i] = new String[] { psaCol.get(i) };
				}
			}
		}
		return objTable;
	}


	public CVariantX getCellVaraint(int nRow, int nCol) {
		CVariantX objCellValue = null;
		// Returns null when the row is past the list. int cells undo the display format and commas
		// before conversion; float and double only drop commas; string cells are formatted through
		// the display pattern; other types pass the text through.
		if (m_wndBrowse != null && m_wndBrowse.getRowSize() > nRow) {
			String strValue = m_wndBrowse.getValue(nRow, nCol);
			BrowseAtom objBrowseAtom = getBrowseAtom(nCol);
			String strType = objBrowseAtom.getType();
			if ("int".equals(strType)) {
				String strColDisplay = objBrowseAtom.getDisplay();
				int nValue = TypeX.toInt(StringLib.removeComma(ExpressionFormatter.reverseUserDisplay(strColDisplay, strValue)));
				objCellValue = new CVariantX(nValue);
			} else if ("float".equals(strType) || "double".equals(strType)) {
				double dValue = TypeX.toDouble(StringLib.removeComma(strValue));
				objCellValue = new CVariantX(dValue);
			} else if ("string".equals(strType)) {
				String strColDisplay = objBrowseAtom.getDisplay();
				if (null != strColDisplay && 0 < strColDisplay.length()) {
					strValue = ExpressionFormatter.userDisplay(strColDisplay, strValue);
				}
				objCellValue = new CVariantX(strValue);
			} else {
				objCellValue = new CVariantX(strValue);
			}
		}
		return objCellValue;
	}


	public int set_Value(CVariantX[] pvaArgs, CVariantX objValue) {
		int nArgCnt = 0;
		if (null != pvaArgs)
			nArgCnt = pvaArgs[0].toInt();
		int nRow = -1;
		int nCol = -1;

		if ((1 == nArgCnt) && (1 == pvaArgs[1].getType())) {
			nRow = getRealIndex(pvaArgs[1].toInt());
			nCol = -1;
		} else if (2 == nArgCnt) {
			if ((1 == pvaArgs[1].getType())
					&& (1 == pvaArgs[2].getType())) {
				nRow = getRealIndex(pvaArgs[1].toInt());
				nCol = getRealIndex(pvaArgs[2].toInt());
			} else if ((3 == pvaArgs[1].getType()) && (1 == pvaArgs[2].getType())) {
				nRow = getRealIndex(pvaArgs[2].toInt());
				nCol = getColumnIDFromName(pvaArgs[1].toStringX());
			} else if ((1 == pvaArgs[1].getType()) && (3 == pvaArgs[2].getType())) {
				nRow = getRealIndex(pvaArgs[1].toInt());
				nCol = getColumnIDFromName(pvaArgs[2].toStringX());
			}
		}
		// A column write to an empty list is treated as a full replacement.
		if ((-1 < nCol) && (0 == m_wndBrowse.getRowSize()))
			nCol = -1;

		if ((-1 == nRow) && (-1 == nCol)) {
			// A full replacement clears content and rows, then accepts a variant array, a data
			// table server or a valid array server; any other value leaves the list empty.
			clearContent(true, true, false);
			m_wndBrowse.clearListViewItem();

			CObArrayX arData = new CObArrayX();
			if (objValue.isVarArray()) {
				objValue.toObArrayX(arData);
			} else if (objValue.isExeServer()) {
				if (objValue.toExeServer().getClass() == CDataTableServer.class) {
					CDataTableServer objTableServer = (CDataTableServer) objValue.toExeServer();
					objTableServer.dettach(arData, true);
				} else if (objValue.toExeServer().getClass() == CArrayServer.class) {
					CArrayServer objArrayServer = (CArrayServer) objValue.toExeServer();
					if (objArrayServer != null && objArrayServer.isValidServer())
						objArrayServer.dettach(arData, true);
				}
			}

			int nRowCount = arData.getCount();
			for (int r = 0; r < nRowCount; r++) {
				// Each element is cast to CStringArray; null elements are skipped.
				CStringArray arRow = (CStringArray) arData.getAt(r);
				if (arRow != null) {
					m_wndBrowse.setRowData(r, arRow);

				}
			}
			// The list now holds script data, and the chart is refreshed from it.
			m_bSearchStart = false;
			m_objDoc.getActionManager().executeShowChart(getVarName());
		}
		else if ((-1 < nRow) && (-1 == nCol)) {
			CStringArray arRow = new CStringArray();
			objValue.toStringArray(arRow);
			m_wndBrowse.setRowData(nRow, arRow);
		}
		else if ((-1 == nRow) && (-1 < nCol)) {
			CStringArray arCol = new CStringArray();
			objValue.toStringArray(arCol);

			int nRowID = m_wndBrowse.getRowSize();
			// The column write covers every existing row, so arCol needs at least as many entries
			// as there are rows.
			for (int nNum = 0; nNum < nRowID; nNum++) {
				m_wndBrowse.setCellValue(nNum, nCol, arCol.get(nNum));
			}
		}
		else if ((-1 < nRow) && (-1 < nCol)) {
			String strValue = objValue.toStringX();
			
			if (checkConditionInfos()) {
				Object[] arRowData = new Object[m_wndBrowse.getColumnCount()];

				for (int nNum = 0; nNum < m_wndBrowse.getColumnCount(); nNum++) {
					arRowData[nNum] = "";
				}

				arRowData[nCol] = strValue;

				// The color comes from a row holding only this cell's value.
				BROWSECOND_INFO objCondInfo = getConditionFontInfo(arRowData);

				int nColor = m_objBrowseAttr.getForeColor().getRGB();
				int nBackColor = m_objBrowseAttr.getBackColor().getRGB();
				if (null != objCondInfo) {
					nColor = objCondInfo.objColor.getRGB();
					nBackColor = objCondInfo.objCellColor.getRGB();
					if(nRow < m_wndBrowse.getDataRowCount() && nCol < m_wndBrowse.getColumnCount()) {
						for (int nCols = 0; nCols < m_wndBrowse.getColumnCount(); nCols++) {
							TextView textView = m_wndBrowse.getListViewSubItem(nRow, nCols);
							if (textView != null) {
								textView.setTextColor(nColor);
								m_wndBrowse.setConditionColor(nRow, nCol, nBackColor);
							}
						}
					}

				}
			}
			m_wndBrowse.setCellValue(nRow, nCol, strValue);
		}
		return 0;
	}

	public int get_BrowseProperty(Integer wNameID, CVariantX[] pvaArgs, CVariantX pRetVal) {
		int nResult = 0;
		// 202 returns the row count. 369 reads check state and 370 selection, for one row or, with
		// a negative index, as an array of all such rows.
		pRetVal.setValue(0);

		switch (wNameID) {
			case 202: {
				pRetVal.setValue(m_wndBrowse.getRowSize());
				break;
			}
			case 369:
			case 370: {

				if (null == pvaArgs || (1 > pvaArgs.length)) {
					nResult = 9;
					break;
				}
				int nRowIndex = getRealIndex(pvaArgs[1].toInt());
				if (-1 < nRowIndex) {
					int nRowSize = m_wndBrowse.getRowSize();
					boolean bValue = false;
					// A row past the end shows a message and returns 0.
					if (nRowSize <= nRowIndex) {
						Toast.makeText(m_objDoc.getActivityCtx(),
								m_objDoc.getActivityCtx().getText(R.string.msg_browse_4).toString(), Toast.LENGTH_SHORT).show();
					} else {
						if (369 == wNameID) {
							bValue = m_wndBrowse.getTabelRow(nRowIndex).isChecked();
						} else {
							bValue = m_wndBrowse.isSelectedRow(nRowIndex);
						}
					}
					pRetVal.setValue((bValue) ? 1 : 0 );
					break;
				} else {
					ArrayList<Integer> alCheck;
					if (369 == wNameID) {
						alCheck = m_wndBrowse.getAllCheckedRow();
					} else {
						alCheck = m_wndBrowse.getSelectRowArray();
					}
					pRetVal.makeVarArray();
					if (pRetVal.isVarArray()) {
						CVarArrayX arVarX = new CVarArrayX();
						arVarX.addAll(alCheck);
						pRetVal.setValue(arVarX);
					}
				}
				break;
			}
		}
		return nResult;
	}

	public int set_BrowseProperty(Integer wNameID, CVariantX[] pvaArgs, CVariantX pValue) {
		int nResult = 0;

		switch (wNameID) {
			case 263: {
				// A nonzero integer is taken as the color; 0 makes the value be parsed as a color
				// string.
				int nColor = pValue.toInt();
				int nARGB = nColor;
				Color objColor = new Color(nARGB);
				if (nColor == 0) {
					String strColor = pValue.toStringX();
					objColor = new Color(strColor, true);
					nColor = objColor.getRGB();
				}

				m_objBrowseAttr.setBackColor(objColor);
				View browseView = m_wndBrowse.getRootView();
				browseView.setBackgroundColor(nColor);
				m_wndBrowse.setBackgroundColor(nColor);
				// The search rerun redraws the rows with the new back color.
				raw_Search(372, pvaArgs, pValue);
				break;
			}
			case 360: {
				boolean bMultiSelect = pValue.toBoolean();
				m_wndBrowse.setMultiSelect(bMultiSelect);
				break;
			}
			case 369:
			case 370:
			{
				if (pvaArgs == null || 1 > pvaArgs.length) {
					nResult = 9;
					break;
				}
				int nRowIndex = getRealIndex(pvaArgs[1].toInt());
				boolean bCheck = pValue.toBoolean();
				int nRowSize = m_wndBrowse.getRowSize();
				if (nRowSize <= nRowIndex) {
					Toast.makeText(m_objDoc.getActivityCtx(),
							m_objDoc.getActivityCtx().getText(R.string.msg_browse_4).toString(), Toast.LENGTH_SHORT).show();
					return 0;
				}
				if (369 == wNameID) {
					// Index -1 applies the check or selection to every row.
					if (-1 == nRowIndex) {
						for (int nNum = 0; nNum < nRowSize; nNum++) {
							m_wndBrowse.checkRow(nNum, bCheck);
						}
					} else {
						m_wndBrowse.checkRow(nRowIndex, bCheck);
					}
				} else {
					if (-1 == nRowIndex) {
						for (int nNum = 0; nNum < nRowSize; nNum++) {
							if (bCheck) {
								m_wndBrowse.selectAllRow(nNum);
							} else {
								m_wndBrowse.unselectRow(nNum);

							}
						}
					} else {
						if (bCheck) {
							// Selecting one row also runs the row click sequence with the focused
							// row's text.
							m_wndBrowse.selectRow(nRowIndex);
							String []arSelectedValue = m_wndBrowse.getFocusItemText();
							if(null!=arSelectedValue)
								onRowClick(nRowIndex,arSelectedValue);

						} else {
							m_wndBrowse.unselectRow(nRowIndex);
						}
					}
				}
				break;
			}
			default: {
				break;
			}
		}
		return nResult;
	}

	public int get_ItemProperty(Integer wNameID, CVariantX[] pvaArgs, CVariantX pRetVal) {
		int nResult = 0;
		pRetVal.setValue("");
		// Ids 355 to 357 read the where, group-by and order-by text of this browse's query, found
		// through m_nSQLIndex.
		if((355 <= wNameID) && (wNameID <= 357)) {
			DocQueryMgr objQueryMgr = getDBMaster().getAtSQLManager(4, m_nSQLIndex);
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
			}
		}

		switch (wNameID) {
			// 350 returns the header text of a column given by number or name; an unknown column
			// gives an empty string.
			case 350: {
				int nCol = -1;
				if (null == pvaArgs || 1 > pvaArgs.length) {
					nResult = 9;
					break;
				}
				if (pvaArgs[1].getType() == 1) {
					nCol = getRealIndex(pvaArgs[1].toInt());
				} else if (pvaArgs[1].getType() == 3) {
					nCol = getColumnIDFromName(pvaArgs[1].toStringX());
				}
				if (-1 != nCol) {
					String strItemName = getColumnText(nCol);
					pRetVal.setValue(strItemName);
				}
				break;
			}
		}
		return nResult;
	}

	public int set_ItemProperty(Integer wNameID, CVariantX[] pvaArgs, CVariantX pValue) {
		int nResult = 0;

		if ((355 <= wNameID) && (wNameID <= 357)) {
			DocQueryMgr objQueryMgr = getDBMaster().getAtSQLManager(4, m_nSQLIndex);
			switch (wNameID) {
				case 355:
					// Setting the where clause marks the condition as changed, so the next cursor
					// append in setSearchData becomes a fresh load.
					String strWhere = SqlQueryLib.modifyDefaultCond(pValue.toStringX());
					objQueryMgr.setWhere(strWhere);
					m_bChangedCondition = true;
					break;
				case 356:
					// Group-by and order-by text pass through modifyTableAlias with the atom's
					// table name before they are stored.
					String strGroupBy = SqlQueryLib.modifyTableAlias(pValue.toStringX(), m_pAttrib.getTableName());
					objQueryMgr.setRawGroupBy(strGroupBy);
					break;
				case 357:
					String strOrderBy = SqlQueryLib.modifyTableAlias(pValue.toStringX(), m_pAttrib.getTableName());
					objQueryMgr.setOrderBy(strOrderBy);
					break;
			}
		}

		switch (wNameID) {
			case 350: {
				int nCol = -1;
				if (null == pvaArgs || 1 > pvaArgs.length) {
					nResult = 9;
					break;
				}
				if (pvaArgs[1].getType() == 1) {
					nCol = getRealIndex(pvaArgs[1].toInt());
				} else if (pvaArgs[1].getType() == 3) {
					nCol = getColumnIDFromName(pvaArgs[1].toStringX());
				}
				if (-1 != nCol) {
					String strItemName = pValue.toStringX();
					setColumnText(nCol, strItemName);
				}
				break;
			}

		}
		return nResult;
	}
	
	public int get_QueryProperty(Integer wNameID, CVariantX[] pvaArgs, CVariantX pRetVal) {
		int nResult = 0;
		switch (wNameID) {
			case 358: {
				// 358 returns 13 without setting a value; 359 returns the full query text.
				nResult = 13;
				break;
			}
			case 359: {
				DocQueryMgr objQueryMgr = getDBMaster().getAtSQLManager(4, m_nSQLIndex);
				pRetVal.setValue(objQueryMgr.toQuery());
				break;
			}
			default:
				nResult = 3;
				break;
		}
		return nResult;
	}

	public int set_QueryProperty(Integer wNameID, CVariantX[] pvaArgs, CVariantX pValue) {
		int nResult = 0;

		switch (wNameID) {
			case 358: {
				nResult = 13;
				break;
			}
			case 359: {
				DocQueryMgr objQueryMgr = getDBMaster().getAtSQLManager(4, m_nSQLIndex);
				objQueryMgr.setModifyPartSQL(8, false, pValue.toStringX());
				break;
			}
			default:
				nResult = 3;
				break;
		}
		return nResult;
	}
	

	public int raw_Search(final Integer wNameID, CVariantX[] pvaArgs, CVariantX pRetVal) {
		int nResult = 0;
		try {
			switch (wNameID) {
				case 371: {
					// 371 clears the list and marks a search as started; 372 runs the query as a
					// fresh load.
					m_bSearchStart = true;

					m_wndBrowse.clearListViewItem();
					break;
				}
				case 372: {
					BrowseActionParam objBrowseParam = new BrowseActionParam();
					objBrowseParam.setCursor(false);
					m_objDoc.getActionManager().executeBrowseAction(getVarName(), objBrowseParam);

					m_objDoc.getActionManager().executeShowChart(getVarName());
					// The counter total is taken from the view's row count after the action
					// returns.
					m_nAllCursorRow = m_wndBrowse.getDataRowCount();
					printRowClickResult(0);

					// The first row is selected and its values loaded into linked atoms, then the
					// wait state is switched off.
					m_wndBrowse.selectRow(0);
					if(null!=m_wndBrowse.getFocusItemText())
						executeConnectionModel(m_wndBrowse.getFocusItemText());

					m_bSearchStart = true;
					m_objDoc.fireModelEvent(new ModelEvent(this, ModelEventType.WAIT_OFF));
					break;
				}
				default: {
					nResult = 3;
					break;
				}
			}
		} catch (NullPointerException e) {
			// Exceptions are only printed and the result stays 0.
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return nResult;
	}
	

	public int raw_SelectAction(int wNameID, CVariantX[] pvaArgs, CVariantX pRetVal) throws PQScriptException {
		int nResult = 0;

		pRetVal.setValue(0);
		int nArgCnt = 0;
		if (null != pvaArgs)
			nArgCnt = pvaArgs[0].toInt();
		switch (wNameID) {
			case 373: {
				executeSelectRowCount(pvaArgs, pRetVal);
				break;
			}
			case 374: {
				executeSelectedRow(pvaArgs, pRetVal);
				break;
			}
			case 375: {
				executeSelectedValue(pvaArgs, pRetVal);
				break;
			}
			case 376: {
				if (null == pvaArgs || 1 > pvaArgs.length) {
					nResult = 9;
					break;
				}
				int nColID;
				if (3 == pvaArgs[1].getType()) {
					nColID = getColumnIDFromName(pvaArgs[1].toStringX());
				} else {
					nColID = pvaArgs[1].toInt();
				}
				// Returns one column as a data column server. The column comes from a name or a
				// number, and only a number goes through getRealIndex; a second argument of 1161
				// passes true to getColumnData, otherwise false.
				int nColType = 1160;
				if (3 != pvaArgs[1].getType()) {
					nColID = getRealIndex(nColID);
				}
				if (1 < nArgCnt) {
					nColType = pvaArgs[2].toInt();
				}

				CStringArray psaCol = m_wndBrowse.getColumnData(nColID, (1161 == nColType));
				JBinDataTable objTable = makeDataTable(nColID, psaCol);
				CDataColServer pDCServer = new CDataColServer(m_objDoc, true);
				pDCServer.attach(objTable, false);
				pRetVal.setValue(pDCServer);

				break;
			}
			case 377: {
				nResult = 14;
				break;
			}

			default: {
				nResult = 3;
				break;
			}
		}
		return nResult;
	}


	public int raw_RowAction(Integer wNameID, CVariantX[] pvaArgs, CVariantX pRetVal) {
		int nResult = 0;

		switch (wNameID) {
			case 378: {
				if (null == pvaArgs || 2 > pvaArgs.length) {
					nResult = 9;
					break;
				}
				// With two argument entries the row is appended at the end, with more it is
				// inserted at the given index. Its colors come from the conditions evaluated on
				// the whole new row.
				int nRowID = m_wndBrowse.getRowSize();
				CStringArray psaRowData = new CStringArray();
				if (2 == pvaArgs.length) {
					pvaArgs[1].toStringArray(psaRowData);
				} else {
					nRowID = getRealIndex(pvaArgs[1].toInt());
					pvaArgs[2].toStringArray(psaRowData);
				}
				int nForeColor = m_objBrowseAttr.getForeColor().getRGB();
				int nBackColor = m_objBrowseAttr.getBackColor().getRGB();
				if (checkConditionInfos()) {
					Object[] objList = new Object[psaRowData.size()];
					for (int i = 0; i < psaRowData.size(); i++)
						objList[i] = TypeX.toString(psaRowData.get(i));
					BROWSECOND_INFO objCondInfo = getConditionFontInfo(objList);
					if (objCondInfo != null) {
						nForeColor = objCondInfo.objColor.getRGB();
						nBackColor = objCondInfo.objCellColor.getRGB();
					}
				}

				boolean bResult = m_wndBrowse.addRowData(nRowID, psaRowData, nForeColor, nBackColor);
				pRetVal.setValue((bResult) ? 1 : 0);
				break;
			}
			case 379: {
				if (pvaArgs == null || 1 > pvaArgs.length) {
					nResult = 9;
					break;
				}

				int nArgCnt = pvaArgs[0].toInt();
				int nChecked = pvaArgs[1].toInt();
				int nRowID = -1;

				// When only mode 0 is given, the row index comes from pRetVal. Index -1 with 1161
				// deletes all checked rows, with 1160 the focused row; otherwise a third entry or
				// the computed index names the row.
				if ((0 == nChecked) && (1 == nArgCnt)) {
					nRowID = pRetVal.toInt();
				}
				nRowID = getRealIndex(nRowID);
				if ((-1 == nRowID) && (1161 == nChecked)) {
					ArrayList<Integer> alCheck = m_wndBrowse.getAllCheckedRow();
					// Checked rows are removed from the highest index down so the remaining
					// indices stay valid.
					for (int i = alCheck.size() - 1; i >= 0; i--) {
						int nRow = alCheck.get(i);
						m_wndBrowse.deleteRowData(nRow);
					}
				} else if ((-1 == nRowID) && (1160 == nChecked)) {
					nRowID = m_wndBrowse.getSelectRowIndex();
					m_wndBrowse.deleteRowData(nRowID);
				} else {
					if ((pvaArgs.length == 3)) {
						nRowID = pvaArgs[2].toInt();
						nRowID = getRealIndex(nRowID);
					}
					m_wndBrowse.deleteRowData(nRowID);
				}
				break;
			}
			case 380: {
				if (null == pvaArgs || 3 > pvaArgs.length) {
					nResult = 9;
					break;
				}
				// Pads the list with empty rows until it is as long as the given array, then
				// writes the array into the given column; with 2 rows and 5 values, 3 empty rows
				// are added and cells 0 to 4 set.
				int nRow = m_wndBrowse.getRowSize();

				CStringArray psaData = new CStringArray();
				pvaArgs[2].toStringArray(psaData);
				int nRowID = psaData.size();

				CStringArray psaData1 = new CStringArray();
				int nColSize = m_wndBrowse.getColumnCount();

				for (int nNum = 0; nNum < nColSize; nNum++) {
					psaData1.add("");
				}

				int nForeColor = m_objBrowseAttr.getForeColor().getRGB();
				int nBackColor = m_objBrowseAttr.getBackColor().getRGB();

				boolean bResult = false;
				for (int nNum = nRow; nNum < nRowID; nNum++) {
					// Each blank row is added at the old end index.
					bResult = m_wndBrowse.addRowData(nRow, psaData1, nForeColor, nBackColor);
				}

				nRow = m_wndBrowse.getRowSize();
				if (2 != pvaArgs.length) {
					int nCol = getRealIndex(pvaArgs[1].toInt());
					pvaArgs[2].toStringArray(psaData1);
					// A column past the column count stops with result 3 after the padding has
					// been done.
					if (nColSize < nCol) {
						nResult = 3;
						break;
					}
					for (int nNum = 0; nNum < nRow; nNum++) {
						if (psaData1.size() > nNum) {
							String strValue = psaData1.getAt(nNum).toString();
							m_wndBrowse.setCellValue(nNum, nCol, strValue);
						}
					}
				}
				pRetVal.setValue((bResult) ? 1 : 0);
				break;
			}
			default: {
				nResult = 3;
				break;
			}
		}
		// A successful fill marks the list as holding script data.
		if ((380 == wNameID) && (0 == nResult)) {
			m_bSearchStart = false;
		}

		return nResult;
	}


	public int raw_Action(Integer wNameID, CVariantX[] pvaArgs, CVariantX pRetVal) {
		int nResult = 0;
		pRetVal.setValue(0);
		switch (wNameID) {
			case 273: {
				m_wndBrowse.clearListViewItem();
				// Clearing the bind index makes the next result rebuild the column binding.
				m_arQueryBindIndex = null;
				break;
			}
			case 381: {
				executeItemIndex(pvaArgs, pRetVal);
				break;
			}
			case 520: {
				executeRowSelect(pvaArgs);
				break;
			}
			default: {
				nResult = 3;
				break;
			}
		}
		return nResult;
	}


	public int executeRowSelect(CVariantX[] pvaArgs) {
		int nResult = 0;


		if (null == pvaArgs || 3 > pvaArgs.length) {
			nResult = 9;
		} else {
			int nRowSize = m_wndBrowse.getRowSize();
			String strValue;
			int nCol = getRealIndex(pvaArgs[1].toInt());
			strValue = pvaArgs[2].toStringX();
			// Selects every row whose value in the given column equals the text exactly; rows that
			// do not match keep their selection state.
			for (int nRow = 0; nRow < nRowSize; nRow++) {
				String arSelectRow[] = m_wndBrowse.getRowValue(nRow);
				String strSelectRowValue = arSelectRow[nCol];
				if (strSelectRowValue.equals(strValue)) {
					m_wndBrowse.selectRow(nRow);
				}
			}
		}

		return nResult;
	}


	public int set_CellProperty(Integer wNameID, CVariantX[] pvaArgs, CVariantX pValue) {
		int nResult = 0;
		if (null == pvaArgs || 3 > pvaArgs.length) {
			nResult = 9;
		} else {
			int nRow = getRealIndex(pvaArgs[1].toInt());
			int nCol = getRealIndex(pvaArgs[2].toInt());
			// 113 sets one cell's background from an integer or, when that is 0, a color string.
			// 288 with 1133 in the fourth entry sets the text color; any other value goes to
			// set_GdiProperty.
			switch (wNameID) {
				case 113: {
					int nColor = pValue.toInt();
					if (nColor == 0) {
						String strColor = pValue.toStringX();
						int nARGB = new Color(strColor, true).getRGB();
						nColor = nARGB;
					}
					if(nRow < m_wndBrowse.getDataRowCount() && nCol < m_wndBrowse.getColumnCount()) {
						TextView textView = m_wndBrowse.getListViewSubItem(nRow, nCol);
						if (textView != null)
							textView.setBackgroundColor(nColor);
					}
					break;
				}
				case 288: {
					int Color = pvaArgs[3].toInt();
					if(Color == 1133) {
						int nColor = pValue.toInt();
						if(nRow < m_wndBrowse.getDataRowCount() && nCol < m_wndBrowse.getColumnCount()) {
							TextView textView = m_wndBrowse.getListViewSubItem(nRow, nCol);
							if (textView != null)
								textView.setTextColor(nColor);
						}
					}
					else {
						nResult = set_GdiProperty(288, pvaArgs, pValue);
					}
					break;
				}
			}
		}
		return nResult;
	}


	public int executeItemIndex(CVariantX[] pvaArgs, CVariantX pRetVal) {
		int nResult = 0;
		if (null == pvaArgs || 1 > pvaArgs.length) {
			nResult = 9;
		} else {
			String strItemName = pvaArgs[1].toStringX();
			CObArray arBrowse = m_objBrowseAttr.getBrowseAtoms();
			int nIndex = -1;
			// Exact search by browse var, independent of the map; -1 when absent, then passed
			// through getRealReturnIndex.
			for (int i = 0; i < arBrowse.size(); i++) {
				BrowseAtom objBrowseAtom = (BrowseAtom) arBrowse.get(i);
				if (strItemName.equals(objBrowseAtom.getBrowseVar())) {
					nIndex = i;
					break;
				}
			}
			nIndex = getRealReturnIndex(nIndex);
			pRetVal.setValue(nIndex);
		}
		return nResult;
	}


	private int executeSelectedRow(CVariantX[] pvaArgs, CVariantX pRetVal) {
		int nResult = 0;

		int nArgCnt = 0;
		if (null != pvaArgs)
			nArgCnt = pvaArgs[0].toInt();
		int nChecked = 1160;
		int nBaseRow = 0;
		if (0 < nArgCnt) {
			nChecked = pvaArgs[1].toInt();
		}
		if (1 < nArgCnt) {
			nBaseRow = pvaArgs[2].toInt();
		}
		nBaseRow = getRealIndex(nBaseRow);

		// 1160: focused row, 1161: checked rows, 1162: selected rows
		if (1160 == nChecked) {

			// Indices are mapped through getRealReturnIndex before being returned, here and for
			// the arrays below.
			pRetVal.setValue(getRealReturnIndex(m_wndBrowse.getSelectRowIndex()));
		} else if (1161 == nChecked || 1162 == nChecked) {

			if (1161 == nChecked) {

				ArrayList<Integer> alCheck = m_wndBrowse.getAllCheckedRow();
				pRetVal.makeVarArray();
				int nLen = alCheck.size();
				for (int i = 0; i != nLen; i++) {
					int nReturn = alCheck.get(i);
					nReturn = getRealReturnIndex(nReturn);
					pRetVal.toArray().setAtGrow(i, nReturn);
				}
			} else {
				int[] arValue = m_wndBrowse.getSelectRows();
				pRetVal.makeVarArray();
				int nLen = arValue.length;
				for (int i = 0; i != nLen; i++) {
					int nReturn = arValue[i];
					nReturn = getRealReturnIndex(nReturn);
					pRetVal.toArray().setAtGrow(i, nReturn);
				}
			}
		}
		return nResult;
	}


	private int executeSelectRowCount(CVariantX[] pvaArgs, CVariantX pRetVal) {
		int nResult = 0;

		int nArgCnt = 0;
		if (null != pvaArgs)
			nArgCnt = pvaArgs[0].toInt();
		int nChecked = 1160;
		if (0 < nArgCnt) {
			nChecked = pvaArgs[1].toInt();
		}

		// 1160 counts selected rows; any other mode counts checked rows.
		if (1160 == nChecked) {

			int[] arValue = m_wndBrowse.getSelectRows();
			pRetVal.setValue(arValue.length);
		} else {
			ArrayList<Integer> alCheck = m_wndBrowse.getAllCheckedRow();
			pRetVal.setValue(alCheck.size());
		}
		return nResult;
	}


	private int executeSelectedValue(CVariantX[] pvaArgs, CVariantX pRetVal) {
		int nResult = 0;

		int nArgCnt = 0;
		if (null != pvaArgs)
			nArgCnt = pvaArgs[0].toInt();
		int nChecked = 1160;
		int nBaseRow = -1;
		if (0 < nArgCnt) {
			nChecked = pvaArgs[1].toInt();
		}
		if (2 < nArgCnt) {
			nBaseRow = pvaArgs[3].toInt();
		}
		nBaseRow = getRealIndex(nBaseRow);
		// 1160 returns the focused row as a row server; 1161 and 1162 return checked or selected
		// rows as a table server, with values taken from the displayed rows.
		if (1160 == nChecked) {

			String[] arSelectRow = m_wndBrowse.getRowValue(m_wndBrowse.getSelectRowIndex());

			JBinDataTable objDataTable = makeDataTable(false);
			String[][] arRowData = { arSelectRow };
			objDataTable.rowData = arRowData;
			objDataTable.rowCount = 1;
			// colCount is taken from the names set by makeDataTable.
			objDataTable.colCount = objDataTable.colName.length;

			CDataRowServer objDRServer = new CDataRowServer(getDocument(), objDataTable, 0, getDocument().isEBLSource());
			pRetVal.setValue(objDRServer);

		} else if (1161 == nChecked || 1162 == nChecked) {
			int[] arSelect;
			if (1161 == nChecked) {
				ArrayList<Integer> alCheck = m_wndBrowse.getAllCheckedRow();
				arSelect = new int[alCheck.size()];
				for (int i = 0; i < arSelect.length; i++)
					arSelect[i] = alCheck.get(i);
			} else {
				arSelect = m_wndBrowse.getSelectRows();
			}
			int nRowCount = arSelect.length;

			JBinDataTable objDataTable = makeDataTable(false);

			objDataTable.rowData = new Object[arSelect.length][];
			objDataTable.rowCount = nRowCount;

			for (int i = 0; i < arSelect.length; i++) {
				String[] arRow = m_wndBrowse.getRowValue(arSelect[i]);
				objDataTable.rowData[i] = arRow;
			}
			CDataTableServer objDTServer = new CDataTableServer(getDocument(), objDataTable, nRowCount, getDocument().isEBLSource());

			pRetVal.setValue(objDTServer);

		}
		return nResult;
	}


	public String getCheckedRowValue() {
		String strResult = "";
		ArrayList<Integer> alCheck = m_wndBrowse.getAllCheckedRow();
		// Each checked row has its display format undone, is joined with | and is followed by $.
		for (int i = 0; i < alCheck.size(); i++) {
			String[] arRow = m_wndBrowse.getRowValue(alCheck.get(i));
			for (int j = 0; j < arRow.length; j++) {
				String strColDisplay = getBrowseAtom(j).getDisplay();
				arRow[j] = ExpressionFormatter.reverseUserDisplay(strColDisplay, arRow[j]);
			}
			String strRow = StringLib.joinArray("|", arRow);
			strResult += strRow + "$";
		}
		return strResult;
	}


	@Override
	public void onDestroyProc() {
		// The server cursor is closed before the base destroy runs.
		closeCursor();
		super.onDestroyProc();
	}


	protected void closeCursor() {
		String strKey = this.m_pAttrib.getProperVar();

		if (this.m_objDoc != null) {
			CursorHandler objCursorHandler = this.m_objDoc.getCursorHandler();

			// Only a cursor registered under this atom's var with a model id longer than two
			// characters is posted to the portal service; otherwise nothing is sent.
			if (objCursorHandler.isContainsKey(strKey)) {
				CursorInfo objCursorInfo = objCursorHandler.getCursorInfo(strKey);
				String strModelUID = objCursorInfo.getModelUID();

				if (strModelUID != null && 2 < strModelUID.length()) {
					PortalService protalService = new PortalService(DataService.getHttpClient(), m_objDoc.getEnvironmentInfo().getProjectCode(), m_objDoc.getEnvironmentInfo().getServerUrl());
					protalService.executePost(strModelUID);
				}
			}

		}
	}


	public void setThreadWaitOff() {
		// The handler is bound to the calling thread's Looper, so this must be called from a
		// thread that has one, such as the UI thread. A background thread sleeps 500 ms and then
		// posts the value returned by timer.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// timer returns -1, so the wait state is switched off after the delay. The event
				// source here is the Handler, not this Browse.
				if (-1 == msg.what && null != m_objDoc) {

					m_objDoc.fireModelEvent(new ModelEvent(this, ModelEventType.WAIT_OFF));
				}
			}
		};
		Thread thread = new Thread() {
			@Override
			public void run() {
				int nTime = timer();
				handler.sendEmptyMessage(nTime);
			}
		};
		thread.start();
	}

	public int timer() {
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// Returns -1 even when the sleep is interrupted.
		return -1;
	}


	public int getAllCursorRow() {
		return m_nAllCursorRow;
	}


	@Override
	public boolean getExcelData(CObArray poaExcelData, int nHaveRows, int nGetRows) {
		return getExcelData(poaExcelData, nHaveRows, nGetRows, false);
	}


	@Override
	public boolean getExcelData(CObArray poaExcelData, int nHaveRows, int nGetRows, boolean bShowDataOrder) {

		if (poaExcelData != null && m_wndBrowse != null && m_objBrowseAttr != null) {

			// Header names are collected first, then the remaining cursor blocks are fetched, then
			// the rows are copied. The result is false in every case.
			m_wndBrowse.getExcelFieldName(poaExcelData, bShowDataOrder, this);

			// Fetches every remaining cursor block synchronously before the export. The flag is
			// cleared before each fetch and set again from the server result, so a fetch that
			// fails or returns no table ends the loop.
			while (m_bCursorRemain) {
				BrowseActionParam objParam = new BrowseActionParam();
				objParam.setCursor(true);
				m_bCursorRemain = false;
				m_objDoc.getActionManager().executeBrowseActionNoThread(getVarName(), objParam);
			}

			m_wndBrowse.getExcelData(poaExcelData, nHaveRows, nGetRows, bShowDataOrder);
		}

		return false;
	}


	// Maps a clicked display row, which may include sum rows, back to its data row
	private void setSumInfoCursorRow(int nRowIndex, String[] arRowData) {
		boolean bIsSumInfo = false;
		String[] arString;
		// A clicked row counts as a sum row when any of its cells contains the text before the
		// first @ of any sum entry; the cursor is then -1 and no data is loaded.
		for (int j = 0; j < arRowData.length; j++) {
			String strData = arRowData[j];
			String[] strBigSumInfo = m_objBrowseAttr.getSumInfo().split(";");
			for (int i = 0; i < strBigSumInfo.length; i++) {
				arString = strBigSumInfo[i].split("@");
				if (strData.contains(arString[0])) {
					m_nCursorRow = -1;
					bIsSumInfo = true;
				}
			}
		}
		if (bIsSumInfo == false) {
			int nRule;
			// Otherwise the search starts at the display index and walks back until a raw row,
			// formatted by getProcessValue, equals the clicked row in every column, or row 0 is
			// reached.
			m_nCursorRow = nRowIndex;
			if (m_nCursorRow != 0) {
				int nDivisor = m_objDataTable.rowData.length - 1;
				// With nSumInfoNumber at 0, nRule is 1 and the walk steps one row at a time.
				// Clicking display row 5 with two sum rows above it checks rows 5, 4 and 3 and
				// stops at 3 when that row matches.
				nRule = (nDivisor != 0) ? nSumInfoNumber / nDivisor : 0;
				if (nRule == 0) {
					nRule = 1;
				}
				while (true) {
					if (m_nCursorRow == 0) {
						break;
					}
					boolean bIsSureIndex = true;
					// Indices past the raw table are skipped without comparing.
					if (m_nCursorRow < m_objDataTable.rowData.length) {
						for (int j = 0; j < m_objDataTable.colCount; j++) {

							String strData = (String) m_objDataTable.rowData[m_nCursorRow][j];

							BrowseAtom objBrowseAtom = null;

							CObArray objBrowseAtomArray = m_objBrowseAttr.getBrowseAtoms();
							if (j < m_objBrowseAttr.getBrowseAtoms().size()) {
								objBrowseAtom = (BrowseAtom) m_objBrowseAttr.getBrowseAtoms().getAt(j);
							}

							if (objBrowseAtom != null) {
								strData = m_wndBrowse.getProcessValue(strData, objBrowseAtom);
							}

							// bIsSureIndex true means a mismatch, so the walk continues; it turns
							// false only after the last column matches.
							if (!arRowData[j].equals(strData)) {
								bIsSureIndex = true;
								break;
							} else {
								if ((j == m_objDataTable.colCount - 1) && (arRowData[j].equals(strData))) {
									bIsSureIndex = false;
								}
							}
						}
						if (!bIsSureIndex) {
							break;
						}
					}
					m_nCursorRow -= nRule;
				}
			}
		}
	}


	public boolean isChangedCondition() {
		return m_bChangedCondition;
	}


	public void setChangedCondition(boolean m_bChangedCondition) {
		this.m_bChangedCondition = m_bChangedCondition;
	}


	public SumInfoManager getSumInfoManager() {
		return m_SumInfoManager;
	}


	protected void getConnectSearchData(CObArray oaTempData , int event_rowIndex, String strRefVarAtom, Atom objAtom) {
		m_wndBrowse.getLoadItemList(oaTempData, event_rowIndex, this, strRefVarAtom, objAtom);
	}


	public void setConnectSearchData(CObArray objTargetDataArray) {
		BrowseActionParam objBrowseParam = new BrowseActionParam();


		ArrayList<String[]> alConditionWhere;
		alConditionWhere = new ArrayList<String[]>();
		// Each entry's first value becomes one WHERE term joined with AND; three entries give AND
		// after the first two and none after the last.
		for (int nIndex = 0; nIndex < objTargetDataArray.getSize(); nIndex++)
		{
			CStringArray objDataArray = (CStringArray) objTargetDataArray.getAt(nIndex);

			String[] list = {objDataArray.get(0), "" , ""};

			if(nIndex < objTargetDataArray.getSize() - 1)
				list[2] = " AND ";

			alConditionWhere.add(list);
		}


		objBrowseParam.setConditionWhere(alConditionWhere);
		

		m_objDoc.getActionManager().executeBrowseAction(getVarName(), objBrowseParam);
		// The terms are cleared from the parameter after the action has been started.
		objBrowseParam.setConditionWhere(null);
	}
	
	public String setDateTypeFormat(String in_type, String in_fild, String in_value) {

		// An empty type is treated as char. Text and datetime values are quoted with inner quotes
		// doubled, so NAME with O'Neil gives NAME = 'O''Neil'.
		if (StringLib.isEmpty(in_type)) in_type = "char";

		String strFilter = "";
		if(in_type.equals("char") || in_type.equals("varchar") || in_type.equals("datetime")) {
			// Quotes inside the value are doubled so it stays one SQL literal
			String strQuoted = (in_value == null) ? null : in_value.replace("'", "''");
			strFilter = String.format("%s = '%s'", in_fild, strQuoted);
		} else if (in_value == null || isNumberLiteral(in_value)) {
			strFilter = String.format("%s = %s", in_fild, in_value);
		} else {
			strFilter = String.format("%s = '%s'", in_fild, in_value.replace("'", "''"));
		}
		
		return strFilter;
	}

	private static boolean isNumberLiteral(String strValue) {
		try {
			// Any text BigDecimal accepts after trimming counts, including 1e3 and -0.5; null
			// never reaches this call.
			new BigDecimal(strValue.trim());
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}
}
