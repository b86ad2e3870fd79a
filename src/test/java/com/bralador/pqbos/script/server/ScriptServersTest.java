/*
 * Tests the script-side objects that CFuncServer, CDataTableServer, CDataRowServer, CRSetServer
 * and CDBServer hand back. Each check calls action with a numeric function id and an argument
 * array built by args, then reads the result from the CVariantX it passed in, or from action's
 * return code. Each test gets a new document and function server, made once the application
 * context is set. Tables come from table, with every column typed char.
 */
package com.bralador.pqbos.script.server;

import static org.junit.Assert.assertEquals;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.script.CScriptApp;
import com.bralador.pqbos.service.DataService;
import com.bralador.pqbos.sql.SQLModel;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.state.DataSourceInfo;
import com.bralador.pqcore.state.StateManager;
import com.bralador.pqcore.topapp.CDatabaseX;
import com.bralador.pqcore.topapp.CVariantX;
import com.bralador.pqcore.topapp.carrayx.CStringArray;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The objects that script functions hand back (global values, the session array, the hash table,
 * query tables and rows) answer the script's reads and edits by the script's own keys and indices.
 */
@RunWith(RobolectricTestRunner.class)
public class ScriptServersTest
{
	private LightJDoc m_objDoc;
	private CFuncServer m_objServer;

	@Before
	public void setUp()
	{
		// The application context is set before the document and server are built on it.
		ContextApplication.getInstance().setApplicationContext(RuntimeEnvironment.getApplication());
		m_objDoc = new LightJDoc(new EnvironmentInfo());
		m_objServer = new CFuncServer(m_objDoc, RuntimeEnvironment.getApplication().getResources());
	}

	/**
	 * Builds arguments as the servers read them: slot 0 holds the count and the values start at
	 * slot 1, so args(1, 1) gives [2, 1, 1]. Integers become int variants and CStringArrays become
	 * array variants. Anything else is cast to String.
	 */
	private static CVariantX[] args(Object... arValues)
	{
		CVariantX[] arArgs = new CVariantX[arValues.length + 1];
		arArgs[0] = new CVariantX(arValues.length);
		for (int i = 0; i < arValues.length; i++)
		{
			Object objValue = arValues[i];
			arArgs[i + 1] = (objValue instanceof Integer) ? new CVariantX((int) (Integer) objValue)
					: (objValue instanceof CStringArray) ? new CVariantX((CStringArray) objValue) : new CVariantX((String) objValue);
		}
		return arArgs;
	}

	private static JBinDataTable table(String[] arColumns, String[]... arRows)
	{
		// The table is named T and sized from the arrays; the rows are assigned as given.
		JBinDataTable objTable = new JBinDataTable("T", arRows.length, arColumns.length);
		objTable.colName = arColumns;
		for (int i = 0; i < arColumns.length; i++)
			objTable.colType[i] = "char";
		for (int i = 0; i < arRows.length; i++)
			objTable.rowData[i] = arRows[i];
		return objTable;
	}

	@Test
	public void globalsAndSessionArrayAnswerByKey() throws Exception
	{
		CScriptApp.addGlobalInfo("DOC_LEVEL", "3");
		// With '$' between rows and '|' between cells, rows(1, 1) in the zero-based indices below
		// reads "d".
		CScriptApp.addGlobalInfo("ROWS", "_PQARRAY:a|b$c|d");
		CVariantX objRetVal = new CVariantX();

		// The lowercase key finds the value stored as DOC_LEVEL, so Global lookups ignore case.
		m_objServer.action(16, args("doc_level"), objRetVal);		// Global("doc_level")
		assertEquals("3", objRetVal.toStringX());

		m_objServer.action(66, args("rows"), objRetVal);			// WebSessionInfo("rows")
		CExeServer objArray = (CExeServer) objRetVal.toExeServer();
		CVariantX objCell = new CVariantX();
		objArray.action(0, args(1, 1), objCell);					// rows(1, 1)
		assertEquals("d", objCell.toStringX());
	}

	@Test
	public void hashTableDeletesAndClears() throws Exception
	{
		CVariantX objRetVal = new CVariantX();
		// Functions that take no arguments get null instead of an array.
		m_objServer.action(60, null, objRetVal);					// CreateHashTable()
		CExeServer objMap = (CExeServer) objRetVal.toExeServer();
		CVariantX objValue = new CVariantX();

		// Function 216 stores each key with its value; read 0 then returns the value by key.
		objMap.action(216, args("K1", "v1"), objValue);
		objMap.action(216, args("K2", "v2"), objValue);
		objMap.action(217, args("K1"), objValue);					// Delete("K1")
		objMap.action(0, args("K1"), objValue);
		// A deleted or missing key reads as an empty string, not as an error.
		assertEquals("", objValue.toStringX());
		objMap.action(0, args("K2"), objValue);
		assertEquals("v2", objValue.toStringX());

		objMap.action(218, null, objValue);						// Clear()
		objMap.action(0, args("K2"), objValue);
		assertEquals("", objValue.toStringX());
	}

	@Test
	public void queryTableAndRowUseScriptIndices() throws Exception
	{
		String[] arColumns = { "CODE", "NAME" };
		CDataTableServer objTable = new CDataTableServer(m_objDoc, table(arColumns, new String[] { "A", "Apple" },
				new String[] { "B", "Banana" }), false);
		CStringArray saRow = new CStringArray();
		saRow.add("C");
		saRow.add("Cherry");
		CVariantX objRetVal = new CVariantX();
		// The table has rows 0 and 1, so the appended row gets index 2; args(2, 1) then reads row
		// 2, column 1.
		objTable.action(216, args(saRow), objRetVal);				// Insert(row) gives the new row's index
		assertEquals(2, objRetVal.toInt());
		objTable.action(0, args(2, 1), objRetVal);
		assertEquals("Cherry", objRetVal.toStringX());
		// action returns 0 for the out-of-range row, the same code the cleared table gives below.
		assertEquals(0, objTable.action(0, args(-1), objRetVal));	// a row before the first is no row

		// one-based script: row(1) is the first column
		CDataRowServer objRow = new CDataRowServer(m_objDoc, table(arColumns, new String[] { "A", "Apple" }), 0, true);
		// With the one-based flag true, index 1 is column CODE, so the read gives "A".
		objRow.action(0, args(1), objRetVal);
		assertEquals("A", objRetVal.toStringX());
	}

	@Test
	public void recordsetMoveLastReadsTheLastRow() throws Exception
	{
		CRSetServer objRSet = new CRSetServer(m_objDoc);
		objRSet.setColumnName(new String[] { "CODE", "NAME" });
		objRSet.setResult(new Object[][] { { "A", "Apple" }, { "B", "Banana" } });
		CVariantX objRetVal = new CVariantX();
		// After MoveLast, a read by column name comes from the second and last row.
		objRSet.action(239, null, objRetVal);						// MoveLast
		objRSet.action(0, args("NAME"), objRetVal);
		assertEquals("Banana", objRetVal.toStringX());
	}

	@Test
	public void failedCommitFailsTheScriptCall() throws Exception
	{
		m_objDoc.setSQLModel(new SQLModel(new StateManager(), new EnvironmentInfo()));
		CDBServer objDB = new CDBServer(m_objDoc, new CDatabaseX(0, new DataSourceInfo("D1", "", "", "SALES", 0, 0, "srv", "SALESDB", "dbo", "u", "p")));
		String strOldUrl = DataService.s_strPostUrl;
		// The old URL is kept and put back in finally, so later tests see the same static value.
		DataService.s_strPostUrl = null;							// no server answers the commit
		try
		{
			// The commit reports 7 through action's return value, with no exception.
			assertEquals(7, objDB.action(228, null, new CVariantX()));	// Commit
		}
		finally
		{
			DataService.s_strPostUrl = strOldUrl;
		}
	}

	@Test
	public void clearedQueryTableReadsEmpty() throws Exception
	{
		CDataTableServer objTable = new CDataTableServer(m_objDoc, table(new String[] { "CODE" }, new String[] { "A" }), false);
		CVariantX objRetVal = new CVariantX();
		// After Clear, a read by column name returns 0 and leaves an empty string in the result.
		objTable.action(218, null, objRetVal);						// Clear
		assertEquals(0, objTable.action(0, args("CODE"), objRetVal));
		assertEquals("", objRetVal.toStringX());
	}
}
