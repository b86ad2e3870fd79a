/*
 * Builds StateManagers with three data sources and checks how SQLModel.convertQuery rewrites owner
 * markers and the +Y global for each index. It also checks which generator QueryGeneratorFactory
 * picks. setUp stores the global year before each test, so every expected query holds 2024. The
 * stateManager helper varies only the kind of the SALES source, so each generator check turns on
 * that one value.
 */
package com.bralador.pqbos.sql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.script.CScriptApp;
import com.bralador.pqbos.sql.generator.DB2SqlGenerator;
import com.bralador.pqbos.sql.generator.MsSqlGenerator;
import com.bralador.pqbos.sql.generator.MySqlGenerator;
import com.bralador.pqbos.sql.generator.QueryGeneratorFactory;
import com.bralador.pqbos.sql.generator.SqliteGenerator;
import com.bralador.pqcore.define.DB_KIND;
import com.bralador.pqcore.state.DataSourceInfo;
import com.bralador.pqcore.state.StateManager;

import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A form's SQL goes through SQLModel.convertQuery: the server database gets its owner written
 * "DB.owner." and a local SQLite database gets none, while the ERP globals (+Y...) are filled in
 * for both; the generator follows the kind of the login database.
 */
@RunWith(RobolectricTestRunner.class)
public class SQLModelTest
{
	@Before
	public void setUp()
	{
		ContextApplication.getInstance().setApplicationContext(RuntimeEnvironment.getApplication());
		// CScriptApp keeps the globals given here, and the +Y in the queries below comes out as
		// this AB_SYEAR value.
		HashMap<String, String> hmGlobal = new HashMap<String, String>();
		hmGlobal.put("AB_SYEAR", "2024");
		CScriptApp.initGlobalInfo(hmGlobal);
	}

	private static StateManager stateManager(int nLoginKind)
	{
		// TOP_COMM always has kind 0 and LOCALDB kind 8, while SALES takes the kind passed in.
		// Each source's database name is its own module key, with owner dbo, at indexes 0 to 2.
		StateManager objStateManager = new StateManager();
		String[][] arSource = { { "TOP_COMM", "0" }, { "SALES", String.valueOf(nLoginKind) }, { "LOCALDB", "8" } };
		for (int i = 0; i < arSource.length; i++)
			objStateManager.getDataSourceManager().addDataSourceInfo(arSource[i][0], new DataSourceInfo("D" + i, "", "",
					arSource[i][0], i, Integer.parseInt(arSource[i][1]), "server", arSource[i][0], "dbo", "user", ""));
		return objStateManager;
	}

	@Test
	public void serverQueryGetsOwnerAndLocalQueryNone()
	{
		SQLModel objModel = new SQLModel(stateManager(DB_KIND._dbSQL), new EnvironmentInfo());
		objModel.setModulekeys(new String[] { "TOP_COMM", "SALES", "LOCALDB" });

		// Index 1 is SALES with MS SQL kind, so _OWNER_(1) becomes "SALES.dbo.". The 2024 comes
		// from the global set in setUp.
		assertEquals("SELECT A FROM SALES.dbo.T_ITEM WHERE Y='2024'",
				objModel.convertQuery("SELECT A FROM _OWNER_(1)T_ITEM WHERE Y='+Y'", 1));
		// At index 2, LOCALDB of kind 8, every owner form is dropped with nothing in its place:
		// _OWNER_(2), #소유자(2), the bare _OWNER_ and #OWNER.
		assertEquals("SELECT A FROM T_ITEM, T_SUB, T_ETC, T_OLD WHERE Y='2024'",
				objModel.convertQuery("SELECT A FROM _OWNER_(2)T_ITEM, #소유자(2)T_SUB, _OWNER_T_ETC, #OWNER.T_OLD WHERE Y='+Y'", 2));
		assertEquals("LOCALDB", objModel.getModuleKey(2));
	}

	@Test
	public void generatorFollowsLoginDatabaseKind()
	{
		// Across the four calls only SALES's kind changes, and the generator class changes with
		// it.
		assertTrue(QueryGeneratorFactory.createQueryGeneratorState(stateManager(DB_KIND._dbSQL), false) instanceof MsSqlGenerator);
		assertTrue(QueryGeneratorFactory.createQueryGeneratorState(stateManager(DB_KIND._dbMySql), false) instanceof MySqlGenerator);
		assertTrue(QueryGeneratorFactory.createQueryGeneratorState(stateManager(DB_KIND._dbDB2), false) instanceof DB2SqlGenerator);
		assertTrue(QueryGeneratorFactory.createQueryGeneratorState(stateManager(DB_KIND._dbSqlite), false) instanceof SqliteGenerator);

		// The SQLite generator leaves a procedure name as it is and removes _OWNER_, leaving the
		// table name bare.
		SqliteGenerator objSqlite = new SqliteGenerator(stateManager(DB_KIND._dbSqlite));
		assertEquals("SP_SAVE", objSqlite.convertProcedureName("SP_SAVE", null, 1));
		assertEquals("DELETE FROM T WHERE K=(1)", objSqlite.convertSQL("DELETE FROM _OWNER_T WHERE K=(1)", null));
	}
}
