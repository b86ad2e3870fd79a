/*
 * Checks two query rewrites. SQLModel.convertQuery fills in the owner of a form's database index
 * from the form's own module keys. SqlQueryLib.replaceAtomVarName rewrites the empty comparisons
 * marked inside a condition.
 */
package com.bralador.pqbos.sql;

import static org.junit.Assert.assertEquals;

import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.define.DB_KIND;
import com.bralador.pqcore.state.DataSourceInfo;
import com.bralador.pqcore.state.StateManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The owner a form's database index gets on MS SQL Server, and the empty comparisons of a
 * document query's conditions.
 */
@RunWith(RobolectricTestRunner.class)
public class QueryConversionTest
{
	@Before
	public void setUp()
	{
		// Each test needs the application context set before SQLModel or LightJDoc are built.
		ContextApplication.getInstance().setApplicationContext(RuntimeEnvironment.getApplication());
	}

	@Test
	public void formDatabaseIndexGetsOwnerOfItsModule()
	{
		// the login gave TOP_COMM, then SALES and ACCT; this form names only ACCT, as its index 0
		StateManager objStateManager = new StateManager();
		// The three sources get login indexes 0 to 2, all of MS SQL kind and owner dbo.
		String[][] arSource = { { "TOP_COMM", "COMMDB" }, { "SALES", "SALESDB" }, { "ACCT", "ACCTDB" } };
		for (int i = 0; i < arSource.length; i++)
			objStateManager.getDataSourceManager().addDataSourceInfo(arSource[i][0], new DataSourceInfo("D" + i, "", "",
					arSource[i][0], i, DB_KIND._dbSQL, "server", arSource[i][1], "dbo", "user", ""));
		SQLModel objModel = new SQLModel(objStateManager, new EnvironmentInfo());
		// With "ACCT" as the form's only module key, form index 0 means ACCTDB. Both _OWNER_(0)
		// and the bare _OWNER_ become "ACCTDB.dbo.", not COMMDB's owner.
		objModel.setModulekeys(new String[] { "ACCT" });

		assertEquals("SELECT A FROM ACCTDB.dbo.T_SLIP, ACCTDB.dbo.T_LINE",
				objModel.convertQuery("SELECT A FROM _OWNER_(0)T_SLIP, _OWNER_T_LINE", 0));
	}

	@Test
	public void emptyComparisonInsideConditionBecomesIsNull()
	{
		LightJDoc objDoc = new LightJDoc(new EnvironmentInfo());
		// Only a comparison between __ISNULL_START and __ISNULL_END is rewritten: = '' becomes IS
		// NULL, and = 'x' is kept. Each leaves one extra space, while the unmarked C = '' stays as
		// it is.
		assertEquals("SELECT A FROM T WHERE B IS NULL  AND C = ''",
				SqlQueryLib.replaceAtomVarName("SELECT A FROM T WHERE B __ISNULL_START= '' __ISNULL_END AND C = ''", objDoc, false));
		assertEquals("SELECT A FROM T WHERE B = 'x'  AND C = ''",
				SqlQueryLib.replaceAtomVarName("SELECT A FROM T WHERE B __ISNULL_START= 'x' __ISNULL_END AND C = ''", objDoc, false));
	}
}
