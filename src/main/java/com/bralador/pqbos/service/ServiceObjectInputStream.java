package com.bralador.pqbos.service;

import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.util.Arrays;
import java.util.HashSet;

/**
 * Reads the serialized answer of the app server or the store. Only the classes that their
 * parameters carry (the parameters, the state, the tables and the values of their cells, and
 * arrays of these) are resolved; any other class in the stream is refused before it is made.
 */
public class ServiceObjectInputStream extends ObjectInputStream
{
	private static final HashSet<String> s_hsClassName = new HashSet<String>(Arrays.asList(
			"com.bralador.pqcore.param.Parameter",
			"com.bralador.pqcore.param.GlobalInfoParameter",
			"com.bralador.pqcore.param.DataServiceParameter",
			"com.bralador.pqcore.param.MobileServiceParameter",
			"com.bralador.pqcore.param.MarketServiceParameter",
			"com.bralador.pqcore.define.service.SERVICE_DEFINE",
			"com.bralador.pqcore.define.service.SERVICE_EVENT_DEFINE",
			"com.bralador.pqcore.state.StateManager",
			"com.bralador.pqcore.state.DataSourceManager",
			"com.bralador.pqcore.state.DataSourceInfo",
			"com.bralador.pqcore.state.UserInfo",
			"com.bralador.pqcore.db.dbmanager.BlobInfo",
			"com.bralador.pqcore.db.dbmanager.CursorInfo",
			"com.bralador.pqcore.db.dbmanager.ProcedureParamInfo",
			"com.bralador.apserver.common.db.data.JBinDataTable",
			"com.bralador.apserver.cursor.data.JCursorDBTable",
			"java.lang.Object", "java.lang.Enum", "java.lang.String", "java.util.ArrayList", "java.util.HashMap",
			// what a DB value in a cell, a data row or a blob can be
			"java.lang.Number", "java.lang.Integer", "java.lang.Long", "java.lang.Short", "java.lang.Byte",
			"java.lang.Double", "java.lang.Float", "java.lang.Boolean", "java.lang.Character",
			"java.math.BigDecimal", "java.math.BigInteger",
			"java.util.Date", "java.sql.Date", "java.sql.Time", "java.sql.Timestamp"));

	public ServiceObjectInputStream(InputStream objStream) throws IOException
	{
		super(objStream);
	}

	@Override
	protected Class<?> resolveClass(ObjectStreamClass objDesc) throws IOException, ClassNotFoundException
	{
		// an array by its element class ("[[Ljava.lang.Object;"), or an array of a primitive ("[B")
		String strName = objDesc.getName().replaceAll("^\\[+L|;$", "");
		if (!strName.matches("\\[+[ZBCSIJFD]") && !s_hsClassName.contains(strName)) {
			throw new InvalidClassException(objDesc.getName(), "not a class of the server's answer");
		}
		return super.resolveClass(objDesc);
	}
}
