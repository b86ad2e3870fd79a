/*
 * Part of the server stand-in (see StandInServer): one embedded H2 database per module key, in
 * H2's MS-SQL mode, so that the client's SQL runs as it is sent. A database is created, the first
 * time its key is asked for, from stubs/sql/<KEY>.sql.
 */
package standin;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashSet;
import java.util.Set;

public class StandInDatabase
{
	/** Where the SQL files lie; a test or a start from another folder may point it elsewhere. */
	public static File s_dirSql = new File("stubs/sql");

	private static final Set<String> s_setLoaded = new HashSet<String>();

	/** A new connection to the module key's database (its caller closes it). */
	public static Connection connect(String strKey) throws SQLException
	{
		String strName = strKey.trim().toUpperCase();
		Connection objConn = DriverManager.getConnection("jdbc:h2:mem:" + strName + ";MODE=MSSQLServer;DB_CLOSE_DELAY=-1");
		synchronized (s_setLoaded)
		{
			if (s_setLoaded.add(strName))
				load(objConn, new File(s_dirSql, strName + ".sql"));
		}
		return objConn;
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
