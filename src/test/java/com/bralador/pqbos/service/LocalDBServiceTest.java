package com.bralador.pqbos.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqandroid.application.LauncherDefine;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.sql.SQLModel;
import com.bralador.pqcore.exception.PQLocalDBException;
import com.bralador.pqcore.state.StateManager;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * A project whose TOP_COMM is local: the login dialog's local login finds the department's
 * database in TOP_DEP, and the form's SQL, written for SQLite by SQLModel, runs on that database
 * file through DataService, as inquiry and save do.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalDBServiceTest
{
	private LocalDBService m_objService;

	@Before
	public void setUp()
	{
		m_objService = openShop();
	}

	/** The project SHOP with its local TOP_COMM and department database, opened as the login dialog does. */
	public static LocalDBService openShop()
	{
		ContextApplication.getInstance().setApplicationContext(RuntimeEnvironment.getApplication());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// the launcher picks the project folder by its version before any project opens
		FileLib.isFilePathProjectAdd(LauncherDefine.getIsLauncher_Version());
		File objProjectDir = FileLib.getProjectDir("SHOP");
		objProjectDir.mkdirs();

		SQLiteDatabase objDB = SQLiteDatabase.openOrCreateDatabase(new File(objProjectDir, "TOP_COMM"), null);
		objDB.execSQL("CREATE TABLE TOP_DEP (S01 TEXT, S02 TEXT, S08 TEXT)");
		objDB.execSQL("CREATE TABLE TOP_ENV (S01 TEXT, S03 TEXT, S04 TEXT)");
		// server, database, kind + 1 (9: local SQLite), module key, owner
		objDB.execSQL("INSERT INTO TOP_DEP VALUES ('D01', '영업부', 'local,SALESDB,9,SALES,dbo')");
		objDB.execSQL("INSERT INTO TOP_ENV VALUES ('D01', '2024', '2')");
		objDB.close();

		objDB = SQLiteDatabase.openOrCreateDatabase(new File(objProjectDir, "SALESDB"), null);
		objDB.execSQL("CREATE TABLE T_STOCK (ITEM TEXT PRIMARY KEY, QTY INTEGER)");
		objDB.execSQL("INSERT INTO T_STOCK VALUES ('A01', 10)");
		objDB.execSQL("INSERT INTO T_STOCK VALUES ('A02', 20)");
		objDB.close();

		LocalDBService objService = new LocalDBService(RuntimeEnvironment.getApplication(), "SHOP", false);
		DataService.setLocalService(objService);
		return objService;
	}

	@After
	public void tearDown()
	{
		m_objService.closeHelper();
		DataService.setLocalService(null);
	}

	@Test
	public void localLoginThenInquiryAndSave() throws Exception
	{
		assertTrue(m_objService.executeLoginSA("user", "", "SHOP", "D01"));
		StateManager objStateMan = m_objService.getStateManager();
		SQLModel objModel = new SQLModel(objStateMan, new EnvironmentInfo());
		objModel.setModulekeys(objStateMan.getModuleKeys());
		assertTrue(objModel.isLocalDB(1));
		String strKey = objModel.getModuleKey(1);
		assertEquals("SALESDB", strKey);

		String strQuery = objModel.convertQuery("SELECT ITEM, QTY FROM _OWNER_(1)T_STOCK ORDER BY ITEM", 1);
		JBinDataTable dtResult = DataService.executeOpenX(strQuery, "M1", 1, strKey, true);
		assertEquals(2, dtResult.rowCount);
		assertEquals("A02", dtResult.rowData[1][0]);

		// SaveAction: begin, the key row (its value between [< >]), then the rest in one transaction
		assertTrue(DataService.executeGetCanTransaction("M1", true));
		DataService.executeTransactionBegin("", "M1", 1, strKey, true);
		assertEquals("A03", DataService.executeKeySQL(objModel.convertQuery("INSERT INTO _OWNER_T_STOCK VALUES ('[<A03>]', 5)", 1),
				"M1", 1, strKey, "_CheckDuplicate_", true, true));
		DataService.executeTranSQL(new String[] { "UPDATE T_STOCK SET QTY = QTY - 5 WHERE ITEM = 'A01'",
				"INSERT INTO T_STOCK VALUES ('A04', 1)" }, "M1", 1, strKey, true);
		assertEquals("5", DataService.executeOpenScalarX("SELECT QTY FROM T_STOCK WHERE ITEM = 'A01'", "M1", 1, strKey, true));
		assertEquals("4", DataService.executeOpenScalarX("SELECT COUNT(*) FROM T_STOCK", "M1", 1, strKey, true));

		// a key that is taken already gives no value, and the save stops there
		DataService.executeTransactionBegin("", "M1", 1, strKey, true);
		assertNull(DataService.executeKeySQL("INSERT INTO T_STOCK VALUES ('[<A03>]', 7)", "M1", 1, strKey, "_CheckDuplicate_", true, true));
		assertEquals("5", DataService.executeOpenScalarX("SELECT QTY FROM T_STOCK WHERE ITEM = 'A03'", "M1", 1, strKey, true));
	}

	/** A statement that fails ends its transaction: the next statement's change is committed. */
	@Test
	public void failedStatementLeavesNoTransactionOpen() throws Exception
	{
		try {
			DataService.executeSQL("INSERT INTO T_NONE VALUES (1)", "M1", 1, "SALESDB", true);
			fail();
		} catch (PQLocalDBException e) {}
		DataService.executeSQL("UPDATE T_STOCK SET QTY = 7 WHERE ITEM = 'A01'", "M1", 1, "SALESDB", true);
		assertEquals("7", DataService.executeOpenScalarX("SELECT QTY FROM T_STOCK WHERE ITEM = 'A01'", "M1", 1, "SALESDB", true));
	}

	/** A batch whose second statement fails is rolled back whole, and the next statement is committed. */
	@Test
	public void failedBatchIsRolledBackAndEnded() throws Exception
	{
		try {
			DataService.executeTranSQL(new String[] { "UPDATE T_STOCK SET QTY = 0 WHERE ITEM = 'A01'",
					"INSERT INTO T_NONE VALUES (1)" }, "M1", 1, "SALESDB", true);
			fail();
		} catch (PQLocalDBException e) {}
		DataService.executeSQL("UPDATE T_STOCK SET QTY = 7 WHERE ITEM = 'A02'", "M1", 1, "SALESDB", true);
		assertEquals("17", DataService.executeOpenScalarX("SELECT SUM(QTY) FROM T_STOCK", "M1", 1, "SALESDB", true));
	}
}
