package com.bralador.pqbos.sql.generator;

import com.bralador.pqcore.define.DB_KIND;
import com.bralador.pqcore.state.StateManager;

/**
 * Picks the generator for the kind of the login database; MS SQL Server is the default.
 */
public class QueryGeneratorFactory
{
	/**
	 * The owners come from the data sources of the state manager whether one database or several
	 * are used, so bUseMultiDB does not change the choice.
	 */
	public static QueryGeneratorState createQueryGeneratorState(StateManager objStateManager, boolean bUseMultiDB)
	{
		// Any kind other than MySQL, DB2 and SQLite, unknown ones included, gets the MS SQL
		// generator; a new kind needs its own case here.
		switch (objStateManager.getDBKind())
		{
		case DB_KIND._dbMySql:
			return new MySqlGenerator(objStateManager);
		case DB_KIND._dbDB2:
			return new DB2SqlGenerator(objStateManager);
		case DB_KIND._dbSqlite:
			return new SqliteGenerator(objStateManager);
		default:
			return new MsSqlGenerator(objStateManager);
		}
	}
}
