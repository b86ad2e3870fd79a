/*
 * Integer codes for database kinds, 0 through 8, with _dbNull at -1 meaning none.
 */
package com.bralador.pqcore.define;

public class DB_KIND
{
	public static final int _dbSQL 			= 0	;
	public static final int _dbOracle 		= 1	;
	public static final int _dbInformix 	= 2	;
	public static final int _dbSybase 		= 3	;
	public static final int _dbDB2 			= 4	;
	public static final int _dbMySql		= 5	;
	public static final int _dbOleDb		= 6	;
	public static final int _dbOdbc 	    = 7	;
	public static final int _dbSqlite		= 8	;
	public static final int _dbNull         = -1;
	
	/**
	 * Each instance starts at _dbNull until a kind is assigned.
	 */
	public      int    m_nKind = _dbNull;
}
