package com.bralador.pqcore.db.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.apserver.cursor.data.JCursorDBTable;
import com.bralador.pqcore.db.dbmanager.DBManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Local SQLite results turned into data tables and cursor pages, as the local DB service asks
 * for them.
 */
@RunWith(RobolectricTestRunner.class)
public class CursorHelperTest {

	@Test
	public void readsTablesAndPagesCursors() {
		// A null path creates an in-memory database.
		SQLiteDatabase objDB = SQLiteDatabase.create(null);
		objDB.execSQL("CREATE TABLE T_ITEM (NAME TEXT, QTY INTEGER, PRICE REAL)");
		for (int i = 1; i <= 4; i++)
			objDB.execSQL("INSERT INTO T_ITEM VALUES (?, ?, ?)", new Object[] { "품목" + i, i, i * 1.5 });
		String strQuery = "SELECT * FROM T_ITEM ORDER BY QTY";
		CursorHelper objHelper = new CursorHelper(objDB);

		// a whole table, read from the first row on
		Cursor objCursor = objDB.rawQuery(strQuery, null);
		// makeDataTable reads from the cursor's current row, so the cursor is placed on the first
		// row.
		objCursor.moveToFirst();
		JBinDataTable objTable = objHelper.makeDataTable(objCursor);
		objCursor.close();
		assertEquals(4, objTable.rowCount);
		assertEquals("QTY", objTable.colName[1]);
		// An INTEGER column is reported as "int".
		assertEquals("int", objTable.colType[1]);
		// Row 4 has PRICE 4 * 1.5 = 6.0.
		assertEquals("[품목4, 4, 6.0]", DBManager.changeJBinDataTableToArrayList(objTable).get(3).toString());

		// pages of two: the second page ends on the last row, so nothing remains
		objCursor = objDB.rawQuery(strQuery, null);
		// Position -1 starts from the beginning. CURSOR_RECORD is the total row count (4), not the
		// page size.
		JCursorDBTable objPage = objHelper.getCursorTable(objCursor, strQuery, 2, -1);
		assertEquals(4, objPage.CURSOR_RECORD);
		assertEquals(2, objPage.TABLE.rowCount);
		assertTrue(objPage.CURSOR_REMAIN);
		// Passing back CURSOR_POSITION continues after row 2, so this page holds rows 3 and 4.
		objPage = objHelper.getCursorTable(objCursor, strQuery, 2, objPage.CURSOR_POSITION);
		assertEquals("품목3", objPage.TABLE.rowData[0][0]);
		assertEquals(2, objPage.TABLE.rowCount);
		assertFalse(objPage.CURSOR_REMAIN);
		objCursor.close();
	}

	/** A page holding a BLOB column is read, and the BLOB value stays empty as in makeDataTable. */
	@Test
	public void pagesRowsWithBlobColumn() {
		SQLiteDatabase objDB = SQLiteDatabase.create(null);
		objDB.execSQL("CREATE TABLE T_PHOTO (NAME TEXT, IMG BLOB)");
		objDB.execSQL("INSERT INTO T_PHOTO VALUES (?, ?)", new Object[] { "사진", new byte[] { 1, 2, 3 } });
		String strQuery = "SELECT * FROM T_PHOTO";
		Cursor objCursor = objDB.rawQuery(strQuery, null);
		JCursorDBTable objPage = new CursorHelper(objDB).getCursorTable(objCursor, strQuery, 2, -1);
		objCursor.close();
		assertEquals("사진", objPage.TABLE.rowData[0][0]);
		// The BLOB column's value stays null, as in makeDataTable.
		assertNull(objPage.TABLE.rowData[0][1]);
	}
}
