/*
 * Runs a hand-built compiled script against the local database that LocalDBServiceTest.openShop
 * opens: a local login, an SQLModel given the login's module keys and set on the document, the
 * script loaded through ScriptFixture, then script action 34 executed and symbol 5 read. Each test
 * opens its own service, and tearDown closes it and clears DataService's local service so no later
 * test reaches it.
 */
package com.bralador.pqbos.script;

import static com.bralador.pqbos.script.ScriptBytes.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.service.DataService;
import com.bralador.pqbos.service.LocalDBService;
import com.bralador.pqbos.service.LocalDBServiceTest;
import com.bralador.pqbos.sql.SQLModel;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.state.StateManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A form's script querying the department's local database, found through the local TOP_COMM at
 * login: DB = GetDatabase(1), then DB.ExecuteSQL(sql, V, ...) hands the result back into V.
 */
@RunWith(RobolectricTestRunner.class)
public class ScriptQueryTest
{
	/**
	 * Supplies the document and gives back the shared context and message-box state after each
	 * test.
	 */
	@Rule
	public final ScriptFixture m_objScript = new ScriptFixture();
	private LightJDoc m_objDoc;
	private LocalDBService m_objService;

	@Before
	public void setUp()
	{
		m_objDoc = m_objScript.m_objDoc;
		m_objService = LocalDBServiceTest.openShop();
	}

	@After
	public void tearDown()
	{
		m_objService.closeHelper();
		// Clears the static local service so a later test cannot reach the helper just closed.
		DataService.setLocalService(null);
	}

	/** IM34: DB = GetDatabase(1), DB.ExecuteSQL("SELECT ITEM ...", V, 0): V is the first value. */
	@Test
	public void scalarQueryPutsFirstValue() throws Exception
	{
		// The login must succeed before the state manager holds the module keys used below.
		assertTrue(m_objService.executeLoginSA("user", "", "SHOP", "D01"));
		StateManager objStateMan = m_objService.getStateManager();
		SQLModel objModel = new SQLModel(objStateMan, new EnvironmentInfo());
		objModel.setModulekeys(objStateMan.getModuleKeys());
		m_objDoc.setSQLModel(objModel);

		ScriptBytes s = new ScriptBytes().header();
		s.core(-1).i32(0).i32(0);
		s.i32(4);
		s.i32(FUNC).core(1);									// 0: IM34
		// Seven items follow, numbered 0 to 6 in order; the argument lists of the two calls name
		// entries of the expression table, not item numbers.
		s.i32(7).item(ID, -1, 4)								// DB
				.item(FUNC_OBJECT, -1, 0).words(0).i32(-1).i32(13)	// GetDatabase(1)
				.item(ID, -1, 7)
				.item(FUNC_OBJECT, -1, 4).words(2, 3, 4).i32(-1).i32(225)	// DB.ExecuteSQL(sql, V, 0)
				.item(ID, -1, 8).item(ID, -1, 5).item(ID, -1, 9);
		// Six one-item expressions: expression 0 wraps item 2 (symbol 7, GetDatabase's argument),
		// 2 to 4 wrap items 4 to 6 (the SQL text, V and the trailing 0), and 5 wraps item 3, the
		// ExecuteSQL call.
		s.i32(6).expr(2).expr(1).expr(4).expr(5).expr(6).expr(3);
		s.locals(0).i32(0);
		s.i32(ASSIGN).core(2).i32(0).i32(1);					// 1: DB = GetDatabase(1)
		// With -1 as target nothing is assigned; the statement only evaluates expression 5, and V
		// gets its value from ExecuteSQL itself.
		s.i32(ASSIGN).core(3).i32(-1).i32(5);					// 2: DB.ExecuteSQL(...)
		s.i32(END_FUNC).core(-1);								// 3
		// Ten symbols: six plain ones numbered 0 to 5, so DB is 4 and V is 5, then IM34 at 6 and
		// the three constants at 7 to 9.
		s.i32(10).symbol().symbol().symbol().symbol().symbol().symbol()	// servers, DB, V
				.function("IM34", 0).constant(1).constant("SELECT ITEM FROM T_STOCK WHERE QTY = 20").constant(0);
		s.i32(0);
		s.i32(0);
		m_objScript.load(s);

		// Action 34 reaches IM34; afterwards symbol 5, V, must hold the query's first value.
		m_objDoc.executeScriptAction(-1, 34, null, true);
		assertEquals("A02", m_objDoc.getSymbolValue(5));
	}
}
