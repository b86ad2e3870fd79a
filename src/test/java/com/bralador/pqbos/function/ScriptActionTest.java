/*
 * Fires form events through LightJDoc.executeScriptAction and through the script action's outer
 * query, and then reads back what the script or the process manager stored. Every test gets its
 * document from the ScriptFixture rule. The first test loads a script whose handler is named
 * "5_64". The second test injects process steps for event 41 and then calls initScript. The third
 * test replaces the static local data service with a stub that returns a fixed table and wires an
 * SQLModel to a LOCALDB source. tearDown clears that static service so that later tests do not get
 * the stub.
 */
package com.bralador.pqbos.function;

import static com.bralador.pqbos.script.ScriptBytes.*;
import static org.junit.Assert.assertEquals;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.script.ScriptBytes;
import com.bralador.pqbos.script.ScriptFixture;
import com.bralador.pqbos.script.server.CExeServer;
import com.bralador.pqbos.service.DataService;
import com.bralador.pqbos.service.LocalDBService;
import com.bralador.pqbos.sql.SQLModel;
import com.bralador.pqbos.toplight.DocQueryMgr.DocQueryMgr;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.toplight.processmanager.ProcessEventInformation;
import com.bralador.pqcore.param.DataServiceParameter;
import com.bralador.pqcore.state.DataSourceInfo;
import com.bralador.pqcore.state.StateManager;
import com.bralador.pqcore.topapp.CVariantX;
import com.bralador.pqcore.topapp.carrayx.CObArray;
import com.bralador.pqcore.topapp.cmapx.CMapX;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The form's events as atoms and ModelActivity fire them (LightJDoc.executeScriptAction): their
 * parameters reach the script handler and the process manager, and a script's outer query hands
 * its result back to the script.
 */
@RunWith(RobolectricTestRunner.class)
public class ScriptActionTest
{
	@Rule
	public final ScriptFixture m_objScript = new ScriptFixture();
	private LightJDoc m_objDoc;

	@Before
	public void setUp()
	{
		// The fixture builds the document, and every test here works on that document.
		m_objDoc = m_objScript.m_objDoc;
	}

	@After
	public void tearDown()
	{
		// The local service is static, so the stub set in the single-row test would stay active
		// for other tests unless it is reset to null.
		DataService.setLocalService(null);
	}

	/** Atom 5's event 64 (value check) with its order and text: handler 5_64(P1, P2) sets G = P1 : P2. */
	@Test
	public void eventParametersReachHandler() throws Exception
	{
		ScriptBytes s = new ScriptBytes().header();
		s.core(-1).i32(0).i32(0);
		s.i32(3);
		s.i32(FUNC).core(1);
		s.i32(4).item(ID, -1, 4).item(ID, 0, 0).item(ID, 0, 1).item(OP, -1, CONCAT);
		s.i32(1).expr(1, 2, 3);
		s.locals(2).i32(0);
		s.i32(ASSIGN).core(2).i32(0).i32(0);
		s.i32(END_FUNC).core(-1);
		// The function symbol is named "5_64", which ties the handler to atom 5's event 64 in the
		// call below.
		s.i32(6).symbol().symbol().symbol().symbol().symbol().function("5_64", 0);
		s.i32(0);
		s.i32(0);
		m_objScript.load(s);

		// The parameters "3" and "" are joined, so "3" + "" gives "3" in symbol 4.
		m_objDoc.executeScriptAction(5, 64, new String[] { "3", "" }, true);
		assertEquals("3", m_objDoc.getSymbolValue(4));
	}

	/** After a save (event 41 with result 1) the process manager sees @성공 = 1. */
	@Test
	public void saveResultReachesProcessManager() throws Exception
	{
		// This builds a list holding one map, in which event 41 maps to a list with one
		// ProcessEventInformation step.
		CObArray arSteps = new CObArray();
		arSteps.add(new ProcessEventInformation());
		CMapX mapEvents = new CMapX();
		mapEvents.setAt(41, arSteps);
		CObArray arProcessing = new CObArray();
		arProcessing.add(mapEvents);
		// m_oaProcessing is private, so it is set by reflection; initScript is called after it is
		// set.
		Field objField = LightJDoc.class.getDeclaredField("m_oaProcessing");
		objField.setAccessible(true);
		objField.set(m_objDoc, arProcessing);
		m_objDoc.initScript();

		// Atom -1 and event 41 with result "1" should set the process-manager variable @성공 to "1".
		m_objDoc.executeScriptAction(-1, 41, new String[] { "1" }, true);
		assertEquals("1", m_objDoc.getPMVariable().lookup("@성공"));
	}

	/** ExecuteSQL("Q1", R, 1) on the local database: R is the first row of the result. */
	@Test
	public void singleRowQueryHandsRowToScript() throws Exception
	{
		// The table has one row and two columns, and row 0 is filled directly.
		final JBinDataTable objResult = new JBinDataTable("T_ITEM", 1, 2);
		objResult.colName = new String[] { "CODE", "NAME" };
		objResult.colType = new String[] { "char", "char" };
		objResult.rowData[0] = new String[] { "A", "Apple" };
		// The stub ignores the query in the parameter and always returns the fixed table.
		DataService.setLocalService(new LocalDBService(RuntimeEnvironment.getApplication(), "P", false) {
			@Override
			public DataServiceParameter execute(DataServiceParameter objParameter)
			{
				objParameter.setResultDataTable(objResult);
				return objParameter;
			}
		});
		StateManager objStateManager = new StateManager();
		objStateManager.getDataSourceManager().addDataSourceInfo("LOCALDB",
				new DataSourceInfo("D0", "", "", "LOCALDB", 0, 8, "server", "LOCALDB", "", "user", ""));
		SQLModel objModel = new SQLModel(objStateManager, new EnvironmentInfo());
		// LOCALDB is the only module key, and the query below asks for DB index 0.
		objModel.setModulekeys(new String[] { "LOCALDB" });
		m_objDoc.setSQLModel(objModel);
		m_objDoc.initScript();

		DocQueryMgr objQuery = new DocQueryMgr() {
			@Override
			public String toQuery() { return "SELECT CODE, NAME FROM T_ITEM"; }
			@Override
			public int getDBIndex() { return 0; }
			@Override
			public int getSqlMode() { return 0; }
		};
		// Following the documented call ExecuteSQL("Q1", R, 1): the second argument is the query
		// name, the third starts empty and receives the result, and the fourth asks for a single
		// row.
		CVariantX[] arArgs = { new CVariantX(3), new CVariantX("Q1"), new CVariantX(), new CVariantX(1) };
		CVariantX objRetVal = new CVariantX();
		m_objDoc.getScriptAction().runOuterQuery(objQuery, arArgs, objRetVal, true);

		assertEquals(1, objRetVal.toInt());
		CVariantX objName = new CVariantX();
		((CExeServer) arArgs[2].toExeServer()).action(0, new CVariantX[] { new CVariantX(1), new CVariantX("NAME") }, objName);
		assertEquals("Apple", objName.toStringX());
	}
}
