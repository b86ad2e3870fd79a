/*
 * Part of the server stand-in (see StandInServer): one embedded H2 database per module key, in
 * H2's MS-SQL mode, so that the client's SQL runs as it is sent. A database is created, the first
 * time its key is asked for, from stubs/sql/<KEY>.sql. Its catalog is the database name that
 * TOP_COMM's TOP_DEP gives the key (S08: server,database,kind,module key,owner; TOP_COMM for
 * TOP_COMM itself) and its default schema is dbo, so that the forms' <db>.dbo.<table> names
 * and plain table names both find its tables.
 */
package standin;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class StandInDatabase
{
	/** Where the SQL files lie; a test or a start from another folder may point it elsewhere. */
	public static File s_dirSql = new File("stubs/sql");

	public static final String TOP_COMM = "TOP_COMM";

	private static final Set<String> s_setLoaded = new HashSet<String>();
	private static final Map<String, String> s_mapDBName = new HashMap<String, String>();

	/** A new connection to the module key's database (its caller closes it). */
	public static Connection connect(String strKey) throws SQLException
	{
		String strName = strKey.trim().toUpperCase();
		String strDBName = getDBName(strName);
		// the driver itself, not DriverManager: under Robolectric the caller's class loader is not the driver's
		Connection objConn = org.h2.Driver.load().connect("jdbc:h2:mem:" + strDBName
				+ ";MODE=MSSQLServer;DB_CLOSE_DELAY=-1;INIT=CREATE SCHEMA IF NOT EXISTS DBO\\;SET SCHEMA DBO", new Properties());
		// The databases live in memory for the whole process (DB_CLOSE_DELAY=-1), so the SQL file
		// runs once per name and written rows are lost at exit, unlike a lasting database.
		synchronized (s_setLoaded)
		{
			if (s_setLoaded.add(strDBName))
				load(objConn, new File(s_dirSql, strName + ".sql"));
		}
		return objConn;
	}

	/** The database name of the module key: its department's in TOP_COMM, else the key itself. */
	public static String getDBName(String strKey) throws SQLException
	{
		if (strKey.isEmpty() || TOP_COMM.equals(strKey))
			return TOP_COMM;
		synchronized (s_mapDBName)
		{
			String strDBName = s_mapDBName.get(strKey);
			if (strDBName != null)
				return strDBName;
		}
		String strDBName = strKey;
		try (Connection objConn = connect(TOP_COMM);
				PreparedStatement objStmt = objConn.prepareStatement("SELECT S08 FROM TOP_DEP");
				ResultSet objRs = objStmt.executeQuery())
		{
			while (objRs.next())
			{
				String[] arInfo = (objRs.getString(1) == null ? "" : objRs.getString(1)).split(",");
				if (arInfo.length > 3 && arInfo[3].trim().equalsIgnoreCase(strKey))
				{
					strDBName = arInfo[1].trim().toUpperCase();
					break;
				}
			}
		}
		synchronized (s_mapDBName)
		{
			s_mapDBName.put(strKey, strDBName);
		}
		return strDBName;
	}

	private static void load(Connection objConn, File objFile) throws SQLException
	{
		if (!objFile.isFile())
			return;
		try (Statement objStmt = objConn.createStatement())
		{
			objStmt.execute("RUNSCRIPT FROM '" + objFile.getAbsolutePath().replace("'", "''") + "' CHARSET 'UTF-8'");
		}
	}
}
