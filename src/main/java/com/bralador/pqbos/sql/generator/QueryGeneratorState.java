package com.bralador.pqbos.sql.generator;

/**
 * Writes the owner and global placeholders of a form's SQL in the dialect of one database
 * kind: "_OWNER_(n)", "_OWNER_n" and "_OWNER_" name the owner of database n, and +Y, +W, +P, +O,
 * +D the ERP global values.
 */
public interface QueryGeneratorState
{
	/**
	 * Rewrites a procedure name for database nDBIndex; a generator without procedures may return
	 * it unchanged.
	 */
	String convertProcedureName(String strQuery, String[] arModulekeys, int nDBIndex);

	String convertSQL(String strQuery, String[] arModulekeys);

	String convertSQL(String strQuery, String[] arModulekeys, int nDBIndex);
}
