package com.bralador.pqbos.sql.generator;

import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqcore.state.StateManager;

import java.util.regex.Pattern;

/**
 * The generator of the local SQLite databases. SQLite knows no owners and no stored procedures,
 * so the owner placeholders are dropped ("_OWNER_(1)T" becomes "T") and procedure names stay as
 * they are; the global placeholders are replaced as the other generators do.
 */
public class SqliteGenerator extends MsSqlGenerator
{
	public SqliteGenerator(StateManager objStateManager)
	{
		super(objStateManager);
	}

	@Override
	public String convertProcedureName(String strQuery, String[] arModulekeys, int nDBIndex)
	{
		// SQLite has no stored procedures, so the name is returned without any owner or global
		// changes.
		return strQuery;
	}

	@Override
	public String convertSQL(String strQuery, String[] arModulekeys)
	{
		// Owners are removed before the globals are replaced; arModulekeys plays no part here.
		return convertGlobal(removeOwner(strQuery));
	}

	@Override
	public String convertSQL(String strQuery, String[] arModulekeys, int nDBIndex)
	{
		// nDBIndex is ignored because every owner form is removed regardless of the database.
		return convertGlobal(removeOwner(strQuery));
	}

	private String removeOwner(String strQuery)
	{
		String strOwnerPrefix = ContextApplication.getInstance().getResources().getString(R.string.val_bundlekey_market_install_1);
		// The length check keeps an empty prefix out of the pattern, where it would match every
		// "(n)".
		if (strOwnerPrefix.length() > 0)
			strQuery = strQuery.replaceAll(Pattern.quote(strOwnerPrefix) + "\\(\\d+\\)", "");
		// "_OWNER_(1)", "_OWNER_1" and a bare "_OWNER_" all become empty.
		strQuery = strQuery.replaceAll("_OWNER_(\\(\\d+\\)|\\d)?", "");
		// Plain text rather than a regex, so the dot matches only itself.
		return strQuery.replace("#OWNER.", "");
	}
}
