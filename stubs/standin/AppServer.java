/*
 * Part of the server stand-in (see StandInServer): the app server of ../shared/protocols/app-server.md.
 * Login.do (getKey, login against TOP_COMM's TOP_USR), GlobalInfoService.do (the logged-in user's
 * StateManager and global values), MobileService.do (departments, a form's model UID),
 * DataService.do (the client's SQL run on the module key's H2 database, transactions per model
 * UID, cursors), PortalService.do (closeCursor), Download.do and the files of stubs/files by
 * their path, and ws.do, which relays a struct-data service's request to the address it names.
 */
package standin;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.apserver.cursor.data.JCursorDBTable;
import com.bralador.lib.library.SecurityLib;
import com.bralador.pqcore.db.dbmanager.BlobInfo;
import com.bralador.pqcore.db.dbmanager.CursorInfo;
import com.bralador.pqcore.param.DataServiceParameter;
import com.bralador.pqcore.param.GlobalInfoParameter;
import com.bralador.pqcore.param.MobileServiceParameter;
import com.bralador.pqcore.state.DataSourceInfo;
import com.bralador.pqcore.state.StateManager;
import com.bralador.pqcore.state.UserInfo;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class AppServer
{
	/** The stand-in's files folder: Download.do and the paths of this server serve its files. */
	public static File s_dirFiles = new File("stubs/files");

	/** Where ws.do finds a struct-data service's address by its registration number (R1=http://host/api/). */
	public static File s_fileServices = new File("stubs/ws.properties");

	/** The key with which the device keeps a user's password and job level (LocalDBLogin). */
	private static final String USER_KEY = "key008";
	/** Separator of a relayed body and its cookies (TextService and the other struct-data services). */
	private static final String COOKIE_SEPARATOR = "-----w-o-n-d-e-r-f-u-l-s-o-f-t-----";

	private final SecureRandom m_objRandom = new SecureRandom();
	private final Map<String, Session> m_mapSession = new ConcurrentHashMap<String, Session>();
	private final Map<String, Boolean> m_mapCanTransaction = new ConcurrentHashMap<String, Boolean>();
	private final Map<String, Connection> m_mapTransaction = new ConcurrentHashMap<String, Connection>();
	private final Map<String, Cursor> m_mapCursor = new ConcurrentHashMap<String, Cursor>();

	/** A client's session: the key of its login, and the user once logged in. */
	private static class Session
	{
		String m_strId;
		int m_nKey;
		boolean m_bLogin;
		String m_strUserId = "";
		String m_strPassword = "";
		String m_strDepCodes = "";
	}

	/** An open cursor of a form: its connection and the rows it reads page by page. */
	private static class Cursor
	{
		Connection m_objConn;
		ResultSet m_objRs;
		int m_nRecord;

		void close()
		{
			try
			{
				m_objConn.close();
			}
			catch (SQLException e)
			{
				e.printStackTrace();
			}
		}
	}

	public static void register(HttpServer objHttp)
	{
		AppServer objServer = new AppServer();
		objHttp.createContext("/ups/Login.do", objServer::login);
		objHttp.createContext("/ups/GlobalInfoService.do", objServer::globalInfo);
		objHttp.createContext("/ups/MobileService.do", objServer::mobileService);
		objHttp.createContext("/ups/DataService.do", objServer::dataService);
		objHttp.createContext("/ups/PortalService.do", objServer::portalService);
		objHttp.createContext("/ups/Download.do", objServer::download);
		objHttp.createContext("/ups/ws.do", objServer::relay);
		objHttp.createContext("/", objServer::file);
	}

	//-----------------------------------------------------------------------------
	// Login.do
	//-----------------------------------------------------------------------------
	private void login(HttpExchange objExchange) throws IOException
	{
		try
		{
			Map<String, String> mapQuery = StandInServer.query(objExchange.getRequestURI().getRawQuery());
			Session objSession = getSession(objExchange);
			String strResult;
			if ("getKey".equals(mapQuery.get("ServiceName")))
			{
				if (objSession == null)
				{
					objSession = new Session();
					objSession.m_strId = UUID.randomUUID().toString().replace("-", "").toUpperCase();
					m_mapSession.put(objSession.m_strId, objSession);
				}
				// a small key keeps every XORed character of the password out of the surrogates
				objSession.m_nKey = 1 + m_objRandom.nextInt(255);
				objSession.m_bLogin = false;
				strResult = String.valueOf(objSession.m_nKey);
			}
			else if ("login".equals(mapQuery.get("ServiceName")))
				strResult = checkLogin(objSession, mapQuery);
			else
				strResult = "N|0|Unknown service";

			if (objSession != null)
				objExchange.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + objSession.m_strId + "; Path=/ups");
			sendText(objExchange, 200, strResult);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			sendText(objExchange, 500, String.valueOf(e.getMessage()));
		}
	}

	/** Y for a known user and password (sent as LoginService encodes it), else the failure text. */
	private String checkLogin(Session objSession, Map<String, String> mapQuery) throws SQLException
	{
		if (objSession == null)
			return "로그인 키를 받지 않았습니다. 다시 로그인하십시오.";
		String strUserId = mapQuery.getOrDefault("userId", "");
		if (strUserId.isEmpty())
			return "사번을 입력하십시오.";

		// '-' back to '+', Base64, UTF-8, then each character XORed with the key
		String strDecoded = new String(Base64.getDecoder().decode(mapQuery.getOrDefault("password", "").replace('-', '+')),
				StandardCharsets.UTF_8);
		StringBuilder sbPassword = new StringBuilder();
		for (char c : strDecoded.toCharArray())
			sbPassword.append((char) (c ^ objSession.m_nKey));
		String strPassword = sbPassword.toString();

		try (Connection objConn = StandInDatabase.connect(StandInDatabase.TOP_COMM);
				PreparedStatement objStmt = objConn.prepareStatement("SELECT S09 FROM TOP_USR WHERE S01 = ?"))
		{
			objStmt.setString(1, strUserId);
			try (ResultSet objRs = objStmt.executeQuery())
			{
				if (!objRs.next())
					return "등록되지 않은 사번입니다.";
				String strStored = objRs.getString(1) == null ? "" : objRs.getString(1).replaceAll("\\s+$", "");
				if (!strStored.equals(SecurityLib.encrypt(strPassword, USER_KEY)))
					return "비밀번호가 일치하지 않습니다.";
			}
		}
		objSession.m_strUserId = strUserId;
		objSession.m_strPassword = strPassword;
		objSession.m_strDepCodes = mapQuery.getOrDefault("depCode", "");
		objSession.m_bLogin = true;
		return "Y";
	}

	//-----------------------------------------------------------------------------
	// GlobalInfoService.do
	//-----------------------------------------------------------------------------
	private void globalInfo(HttpExchange objExchange) throws IOException
	{
		try
		{
			Object objRequest = readObject(objExchange);
			Session objSession = getSession(objExchange);
			if (!(objRequest instanceof GlobalInfoParameter) || objSession == null || !objSession.m_bLogin)
			{
				sendText(objExchange, 401, "login");
				return;
			}
			sendObject(objExchange, makeGlobalInfo(objSession, (GlobalInfoParameter) objRequest));
		}
		catch (Exception e)
		{
			e.printStackTrace();
			sendText(objExchange, 500, String.valueOf(e.getMessage()));
		}
	}

	/**
	 * The user's StateManager as LocalDBLogin makes it from the device's TOP_COMM: user info and
	 * levels from TOP_USR, TOP_COMM's data source, and one per department chosen at login.
	 */
	private GlobalInfoParameter makeGlobalInfo(Session objSession, GlobalInfoParameter objParam) throws SQLException
	{
		String strUserId = objSession.m_strUserId;
		String strEncPwd = SecurityLib.encrypt(objSession.m_strPassword, USER_KEY);
		StateManager objStateManager = new StateManager();
		HashMap<String, String> hmGlobal = new HashMap<String, String>();

		try (Connection objConn = StandInDatabase.connect(StandInDatabase.TOP_COMM))
		{
			String strLoginModuleKey = "";
			try (PreparedStatement objStmt = objConn.prepareStatement("SELECT usr.S02, usr.S03, usr.S04, usr.S05, usr.S07, usr.S08, "
					+ "usr.S12, usr.S13, dep.S01, dep.S02, dep.S08, env.S03, env.S04 FROM TOP_USR usr "
					+ "LEFT JOIN TOP_DEP dep ON dep.S01 = usr.S00 LEFT JOIN TOP_ENV env ON env.S01 = usr.S00 WHERE usr.S01 = ?"))
			{
				objStmt.setString(1, strUserId);
				try (ResultSet objRs = objStmt.executeQuery())
				{
					objRs.next();
					String strJobLevel = SecurityLib.decrypt(text(objRs.getString(6)), USER_KEY);
					String strSanctionLevel = String.valueOf(getExtendLevel("A", strJobLevel));
					String[] arDep = text(objRs.getString(11)).split(",");
					if (arDep.length > 3)
						strLoginModuleKey = arDep[3].trim().toUpperCase();
					objStateManager.setUserInfo(new UserInfo(strUserId, text(objRs.getString(1)), strUserId, strEncPwd,
							text(objRs.getString(9)).trim(), text(objRs.getString(10)).trim(), text(objRs.getString(2)),
							text(objRs.getString(3)), strSanctionLevel, text(objRs.getString(5)), strJobLevel, strLoginModuleKey, ""));

					hmGlobal.put("DP_SCODE", text(objRs.getString(9)).trim());
					hmGlobal.put("DP_SNAME", text(objRs.getString(10)).trim());
					hmGlobal.put("AB_SYEAR", text(objRs.getString(12)).trim());
					hmGlobal.put("USER_NAME", text(objRs.getString(1)).trim());
					hmGlobal.put("PS_CODE", text(objRs.getString(2)).trim());
					hmGlobal.put("PS_NAME", text(objRs.getString(3)).trim());
					hmGlobal.put("PS_CLASS", text(objRs.getString(4)).trim());
					hmGlobal.put("JOB_LEVEL", strSanctionLevel);
					hmGlobal.put("TELCODE", text(objRs.getString(7)).trim());
					hmGlobal.put("EMAIL", text(objRs.getString(8)).trim());
					String strDecimal = text(objRs.getString(13)).trim();
					if (!strDecimal.isEmpty())
					{
						String[] arPeriod = strDecimal.split(",");
						for (int j = 0; j < arPeriod.length; j++)
							hmGlobal.put("PERIOD" + (j + 3), arPeriod[j]);
						hmGlobal.put("EV_DECIMAL", strDecimal);
					}
					hmGlobal.put("USER_ID", strUserId);
				}
			}

			objStateManager.getDataSourceManager().addDataSourceInfo(StandInDatabase.TOP_COMM, new DataSourceInfo(StandInDatabase.TOP_COMM,
					StandInDatabase.TOP_COMM, strUserId, StandInDatabase.TOP_COMM, 0, 0, "localhost", StandInDatabase.TOP_COMM, "dbo", strUserId, strEncPwd));
			String[] arDepCodes = objSession.m_strDepCodes.split(",");
			int nIndex = 1;
			for (String strDepCode : arDepCodes)
			{
				try (PreparedStatement objStmt = objConn.prepareStatement("SELECT S01, S02, S08 FROM TOP_DEP WHERE S01 = ?"))
				{
					objStmt.setString(1, strDepCode.trim());
					try (ResultSet objRs = objStmt.executeQuery())
					{
						if (!objRs.next())
							continue;
						String[] arInfo = text(objRs.getString(3)).split(",");
						if (arInfo.length < 4)
							continue;
						String strModuleKey = arInfo[3].trim().toUpperCase();
						objStateManager.getDataSourceManager().addDataSourceInfo(strModuleKey, new DataSourceInfo(text(objRs.getString(1)).trim(),
								text(objRs.getString(2)).trim(), strUserId, strModuleKey, nIndex++, parseInt(arInfo[2]) - 1, arInfo[0].trim(),
								arInfo[1].trim(), arInfo.length > 4 ? arInfo[4].trim() : "dbo", strUserId, strEncPwd));
					}
				}
			}
		}

		for (Map.Entry<String, String> objEntry : hmGlobal.entrySet())
			objStateManager.addGlobalInfo(objEntry.getKey(), objEntry.getValue());
		objParam.setStateManager(objStateManager);
		objParam.setGlobalInfo(hmGlobal);
		objParam.setUserId(strUserId);
		objParam.setUserPassword(strEncPwd);
		objParam.setDBKind(objStateManager.getDBKind());
		return objParam;
	}

	/** The level of the job level's letter, as LocalDBLogin.getExtendLevel reads it. */
	private static int getExtendLevel(String strKey, String strDealLevel)
	{
		if (strDealLevel.isEmpty())
			strDealLevel = "A1B1C1D1E1F1G1H1I1J1K1L1M1N1O1P1Q1R1S1T1";
		int nKey = strKey.charAt(0) - 'A' + 1;
		if (nKey <= 0 || nKey * 2 > strDealLevel.length())
			return 8;
		int nValue = parseInt(strDealLevel.substring(nKey * 2 - 1, nKey * 2));
		return nValue == 0 ? 8 : nValue;
	}

	//-----------------------------------------------------------------------------
	// MobileService.do
	//-----------------------------------------------------------------------------
	private void mobileService(HttpExchange objExchange) throws IOException
	{
		try
		{
			Object objRequest = readObject(objExchange);
			if (!(objRequest instanceof MobileServiceParameter))
			{
				sendText(objExchange, 400, "MobileServiceParameter expected");
				return;
			}
			MobileServiceParameter objParam = (MobileServiceParameter) objRequest;
			if ("GetDepList".equals(objParam.getServiceType()))
			{
				try (Connection objConn = StandInDatabase.connect(StandInDatabase.TOP_COMM);
						Statement objStmt = objConn.createStatement();
						ResultSet objRs = objStmt.executeQuery("SELECT S01, S02, S08 FROM TOP_DEP ORDER BY S01"))
				{
					objParam.setResultTable(readTable(objRs, 0));
				}
			}
			else if ("TransactionManagerForAndroid".equals(objParam.getServiceType()))
				objParam.setModelUID(UUID.randomUUID().toString());
			sendObject(objExchange, objParam);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			sendText(objExchange, 500, String.valueOf(e.getMessage()));
		}
	}

	//-----------------------------------------------------------------------------
	// DataService.do
	//-----------------------------------------------------------------------------
	private void dataService(HttpExchange objExchange) throws IOException
	{
		try
		{
			Object objRequest = readObject(objExchange);
			Session objSession = getSession(objExchange);
			if (!(objRequest instanceof DataServiceParameter))
			{
				sendText(objExchange, 400, "DataServiceParameter expected");
				return;
			}
			if (objSession == null || !objSession.m_bLogin)
			{
				// the session-lost answer: no parameter and no JSESSIONID header
				sendText(objExchange, 200, "<html><body>login</body></html>");
				return;
			}
			DataServiceParameter objParam = (DataServiceParameter) objRequest;
			try
			{
				execute(objSession, objParam);
			}
			catch (SQLException e)
			{
				objParam.setIsOccurException(true);
				objParam.setExceptionMessage(e.getMessage());
			}
			objExchange.getResponseHeaders().add("JSESSIONID", objSession.m_strId);
			sendObject(objExchange, objParam);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			sendText(objExchange, 500, String.valueOf(e.getMessage()));
		}
	}

	private void execute(Session objSession, DataServiceParameter objParam) throws SQLException
	{
		String strEvent = objParam.getEventName();
		String strUID = objParam.getUniqueID();
		String strTranKey = objSession.m_strId + "|" + strUID + "|" + objParam.getDbIndex();
		String strQuery = objParam.getQuery();

		if ("SetCanTransaction".equals(strEvent))
			m_mapCanTransaction.put(objSession.m_strId + "|" + strUID, objParam.getCanTransaction());
		else if ("GetCanTransaction".equals(strEvent))
			objParam.setCanTransaction(m_mapCanTransaction.getOrDefault(objSession.m_strId + "|" + strUID, true));
		else if ("TransactionBegin".equals(strEvent))
		{
			if (!m_mapTransaction.containsKey(strTranKey))
			{
				Connection objConn = StandInDatabase.connect(getModuleKey(objSession, objParam));
				objConn.setAutoCommit(false);
				m_mapTransaction.put(strTranKey, objConn);
			}
		}
		else if ("TransactionCommit".equals(strEvent) || "TranactionFinally".equals(strEvent))
			endTransaction(strTranKey, true);
		else if ("TransactionRollback".equals(strEvent))
			endTransaction(strTranKey, false);
		else if ("Cursor".equals(strEvent))
			executeCursor(objSession, objParam);
		else
		{
			Connection objTran = m_mapTransaction.get(strTranKey);
			Connection objConn = (objTran != null) ? objTran : StandInDatabase.connect(getModuleKey(objSession, objParam));
			try
			{
				if ("DataTable".equals(strEvent))
				{
					try (Statement objStmt = objConn.createStatement(); ResultSet objRs = objStmt.executeQuery(strQuery))
					{
						objParam.setResultDataTable(readTable(objRs, 0));
					}
				}
				else if ("Scalar".equals(strEvent) || "DataRow".equals(strEvent) || "OpenBlob".equals(strEvent))
				{
					try (Statement objStmt = objConn.createStatement(); ResultSet objRs = objStmt.executeQuery(strQuery))
					{
						if (objRs.next())
						{
							if ("Scalar".equals(strEvent))
								objParam.setResultScalar(toText(objRs, 1));
							else if ("OpenBlob".equals(strEvent))
								objParam.setResultBlob(objRs.getBytes(1));
							else
							{
								Object[] arRow = new Object[objRs.getMetaData().getColumnCount()];
								for (int i = 0; i < arRow.length; i++)
									arRow[i] = toText(objRs, i + 1);
								objParam.setResultDataRow(arRow);
							}
						}
					}
				}
				else if ("Transaction".equals(strEvent))
				{
					try (Statement objStmt = objConn.createStatement())
					{
						objStmt.execute(strQuery);
					}
				}
				else if ("TransactionEx".equals(strEvent))
					executeTranSQL(objSession, objParam, objConn, objTran != null, strTranKey);
				else if ("TransactionKey".equals(strEvent))
					executeKeySQL(objParam, objConn, objTran != null, strTranKey);
				else if ("executeBlob".equals(strEvent))
					executeBlob(objParam.getBlobInfo(), objConn);
				else
				{
					objParam.setIsOccurException(true);
					objParam.setExceptionMessage("The stand-in does not serve the event " + strEvent + ".");
				}
			}
			finally
			{
				if (objTran == null)
					objConn.close();
			}
		}
	}

	/**
	 * The request's module key; a form without a key list sends none, and its DB index then names
	 * TOP_COMM (0) or the department chosen at login in that place.
	 */
	private static String getModuleKey(Session objSession, DataServiceParameter objParam) throws SQLException
	{
		String strKey = objParam.getModuleKey();
		String[] arDepCodes = objSession.m_strDepCodes.split(",");
		int nIndex = objParam.getDbIndex();
		if ((strKey != null && !strKey.trim().isEmpty()) || nIndex < 1 || nIndex > arDepCodes.length)
			return (strKey == null) ? "" : strKey;
		try (Connection objConn = StandInDatabase.connect(StandInDatabase.TOP_COMM);
				PreparedStatement objStmt = objConn.prepareStatement("SELECT S08 FROM TOP_DEP WHERE S01 = ?"))
		{
			objStmt.setString(1, arDepCodes[nIndex - 1].trim());
			try (ResultSet objRs = objStmt.executeQuery())
			{
				String[] arInfo = objRs.next() ? text(objRs.getString(1)).split(",") : new String[0];
				return (arInfo.length > 3) ? arInfo[3].trim() : "";
			}
		}
	}

	private void endTransaction(String strTranKey, boolean bCommit) throws SQLException
	{
		Connection objConn = m_mapTransaction.remove(strTranKey);
		if (objConn == null)
			return;
		try
		{
			if (bCommit)
				objConn.commit();
			else
				objConn.rollback();
		}
		finally
		{
			objConn.close();
		}
	}

	/**
	 * A save's statements, all or none: in the open transaction, which ends with them when the save
	 * owns it (the model's CanTransaction), or in one of their own.
	 */
	private void executeTranSQL(Session objSession, DataServiceParameter objParam, Connection objConn, boolean bOpen, String strTranKey)
			throws SQLException
	{
		boolean bAutoCommit = objConn.getAutoCommit();
		objConn.setAutoCommit(false);
		try (Statement objStmt = objConn.createStatement())
		{
			for (String strQuery : objParam.getQueryArray())
				objStmt.execute(strQuery);
		}
		catch (SQLException e)
		{
			if (bOpen)
				endTransaction(strTranKey, false);
			else
				objConn.rollback();
			throw e;
		}
		if (!bOpen)
		{
			objConn.commit();
			objConn.setAutoCommit(bAutoCommit);
		}
		else if (m_mapCanTransaction.getOrDefault(objSession.m_strId + "|" + objParam.getUniqueID(), true))
			endTransaction(strTranKey, true);
	}

	/**
	 * The save's key row (LocalDBService.excuteKeySql): with "_CheckDuplicate_" the value between
	 * [< and >] goes into the query and comes back when the row is written; a taken key gives null.
	 */
	private void executeKeySQL(DataServiceParameter objParam, Connection objConn, boolean bOpen, String strTranKey) throws SQLException
	{
		String strRealSql = objParam.getQuery();
		String strRealValue = "";
		if ("_CheckDuplicate_".equals(objParam.getRealValue()))
		{
			int nPosStart = strRealSql.indexOf("[<");
			int nPosEnd = strRealSql.indexOf(">]");
			if (-1 < nPosStart && nPosStart < nPosEnd)
			{
				strRealValue = strRealSql.substring(nPosStart + 2, nPosEnd);
				strRealSql = strRealSql.substring(0, nPosStart) + strRealValue + strRealSql.substring(nPosEnd + 2);
			}
		}
		strRealSql = strRealSql.replace("[<", "").replace(">]", "");
		try (Statement objStmt = objConn.createStatement())
		{
			objStmt.execute(strRealSql);
		}
		catch (SQLException e)
		{
			if (bOpen)
				endTransaction(strTranKey, false);
			objParam.setRealValue(null);
			return;
		}
		if (bOpen && !objParam.isContiueTransaction())
			endTransaction(strTranKey, true);
		objParam.setRealValue(strRealValue);
	}

	/** The blob into the field of the row that the condition names, or of a new row. */
	private void executeBlob(BlobInfo objInfo, Connection objConn) throws SQLException
	{
		String strWhere = objInfo.getWhere();
		String strUpdate = "UPDATE " + objInfo.getTable() + " SET " + objInfo.getField() + " = ?"
				+ ((strWhere == null || strWhere.trim().isEmpty()) ? "" : " WHERE " + strWhere);
		try (PreparedStatement objStmt = objConn.prepareStatement(strUpdate))
		{
			objStmt.setBytes(1, objInfo.getBlobData());
			if (objStmt.executeUpdate() > 0)
				return;
		}
		try (PreparedStatement objStmt = objConn.prepareStatement("INSERT INTO " + objInfo.getTable() + " (" + objInfo.getField() + ") VALUES (?)"))
		{
			objStmt.setBytes(1, objInfo.getBlobData());
			objStmt.executeUpdate();
		}
	}

	/**
	 * A page of the cursor's rows: action 0 opens the query, action 1 reads on from the position
	 * that the last page left in the CursorInfo. A cursor whose rows are all read is closed.
	 */
	private void executeCursor(Session objSession, DataServiceParameter objParam) throws SQLException
	{
		CursorInfo objInfo = objParam.getCursorInfo();
		String strQuery = (objInfo.getCursorAction() == 0) ? objParam.getQuery() : objInfo.getQuery();
		String strKey = objSession.m_strId + "|" + objParam.getUniqueID() + "|" + strQuery;
		Cursor objCursor = m_mapCursor.remove(strKey);
		if (objInfo.getCursorAction() == 0 && objCursor != null)
		{
			objCursor.close();
			objCursor = null;
		}
		int nPosition = (objInfo.getCursorAction() == 0) ? 0 : objInfo.getCursorPosition();
		if (objCursor == null)
		{
			objCursor = new Cursor();
			objCursor.m_objConn = StandInDatabase.connect(getModuleKey(objSession, objParam));
			try
			{
				objCursor.m_objRs = objCursor.m_objConn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY)
						.executeQuery(strQuery);
				objCursor.m_objRs.last();
				objCursor.m_nRecord = objCursor.m_objRs.getRow();
				objCursor.m_objRs.absolute(nPosition);
			}
			catch (SQLException e)
			{
				objCursor.close();
				throw e;
			}
		}

		JCursorDBTable objResult = new JCursorDBTable();
		objResult.TABLE = readTable(objCursor.m_objRs, objInfo.getPageSize());
		objResult.CURSOR_RECORD = objCursor.m_nRecord;
		objResult.CURSOR_POSITION = nPosition + objResult.TABLE.rowCount;
		objResult.CURSOR_REMAIN = objResult.CURSOR_POSITION < objCursor.m_nRecord;
		if (objResult.CURSOR_REMAIN)
			m_mapCursor.put(strKey, objCursor);
		else
			objCursor.close();

		objInfo.setQuery(strQuery);
		objInfo.setCursorPosition(objResult.CURSOR_POSITION);
		objInfo.setCursorRemain(objResult.CURSOR_REMAIN);
		objParam.setCursor(objInfo);
		objParam.setResultCursorTable(objResult);
	}

	private void closeCursors(String strPrefix)
	{
		for (String strKey : new ArrayList<String>(m_mapCursor.keySet()))
		{
			if (strKey.startsWith(strPrefix))
			{
				Cursor objCursor = m_mapCursor.remove(strKey);
				if (objCursor != null)
					objCursor.close();
			}
		}
	}

	//-----------------------------------------------------------------------------
	// PortalService.do, Download.do, files, ws.do
	//-----------------------------------------------------------------------------
	private void portalService(HttpExchange objExchange) throws IOException
	{
		Map<String, String> mapQuery = StandInServer.query(objExchange.getRequestURI().getRawQuery());
		Session objSession = getSession(objExchange);
		if (objSession == null || !"closeCursor".equals(mapQuery.get("ServiceName")))
		{
			sendText(objExchange, 400, "N");
			return;
		}
		closeCursors(objSession.m_strId + "|" + mapQuery.getOrDefault("ModelUID", "") + "|");
		sendText(objExchange, 200, "Y");
	}

	private void download(HttpExchange objExchange) throws IOException
	{
		Map<String, String> mapQuery = StandInServer.query(objExchange.getRequestURI().getRawQuery());
		sendFile(objExchange, mapQuery.getOrDefault("FileName", ""));
	}

	private void file(HttpExchange objExchange) throws IOException
	{
		sendFile(objExchange, objExchange.getRequestURI().getPath());
	}

	/** A file of the files folder by its path there; nothing outside the folder. */
	private void sendFile(HttpExchange objExchange, String strPath) throws IOException
	{
		File objDir = s_dirFiles.getCanonicalFile();
		File objFile = new File(objDir, strPath).getCanonicalFile();
		if (!objFile.isFile() || !objFile.getPath().startsWith(objDir.getPath() + File.separator))
		{
			sendText(objExchange, 404, "Not found: " + strPath);
			return;
		}
		String strType = objFile.getName().endsWith(".apk") ? "application/vnd.android.package-archive"
				: URLConnection.guessContentTypeFromName(objFile.getName());
		StandInServer.send(objExchange, 200, strType == null ? "application/octet-stream" : strType, Files.readAllBytes(objFile.toPath()));
	}

	/**
	 * ws.do?_rn=&_sf=&_p=&_ct=: the address is the registration number's in stubs/ws.properties
	 * followed by the service function _sf, or _sf alone when it is a whole address; _p (Base64) is
	 * its query, the body its posted data, and the cookies after the separator go with it. The
	 * answer goes back with the service's cookies after the same separator.
	 */
	private void relay(HttpExchange objExchange) throws IOException
	{
		try
		{
			Map<String, String> mapQuery = StandInServer.query(objExchange.getRequestURI().getRawQuery());
			String strAddress = mapQuery.getOrDefault("_sf", "");
			Properties objServices = new Properties();
			if (s_fileServices.isFile())
				try (InputStream objIn = new FileInputStream(s_fileServices))
				{
					objServices.load(objIn);
				}
			String strService = objServices.getProperty(mapQuery.getOrDefault("_rn", ""));
			if (strService != null)
				strAddress = strService.trim() + strAddress;
			if (!strAddress.startsWith("http://") && !strAddress.startsWith("https://"))
			{
				sendText(objExchange, 404, "No service address: " + strAddress);
				return;
			}
			String strParam = new String(Base64.getDecoder().decode(mapQuery.getOrDefault("_p", "")), StandardCharsets.UTF_8);
			if (!strParam.isEmpty())
				strAddress += (strAddress.contains("?") ? "&" : "?") + strParam;
			String strBody = new String(objExchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			String strCookie = "";
			int nSeparator = strBody.indexOf(COOKIE_SEPARATOR);
			if (nSeparator >= 0)
			{
				strCookie = strBody.substring(nSeparator + COOKIE_SEPARATOR.length());
				strBody = strBody.substring(0, nSeparator);
			}

			HttpURLConnection objConn = (HttpURLConnection) new URL(strAddress).openConnection();
			if (!strCookie.isEmpty())
				objConn.setRequestProperty("Cookie", strCookie);
			if (!strBody.isEmpty())
			{
				objConn.setDoOutput(true);
				objConn.setRequestProperty("Content-Type", mapQuery.getOrDefault("_ct", "application/x-www-form-urlencoded"));
				try (OutputStream objOut = objConn.getOutputStream())
				{
					objOut.write(strBody.getBytes(StandardCharsets.UTF_8));
				}
			}
			int nStatus = objConn.getResponseCode();
			InputStream objIn = (nStatus < 400) ? objConn.getInputStream() : objConn.getErrorStream();
			ByteArrayOutputStream objReply = new ByteArrayOutputStream();
			if (objIn != null)
				objReply.write(objIn.readAllBytes());
			StringBuilder sbCookie = new StringBuilder();
			List<String> alCookies = objConn.getHeaderFields().get("Set-Cookie");
			if (alCookies != null)
				for (String strSetCookie : alCookies)
					sbCookie.append(strSetCookie.split(";")[0].trim()).append("; ");
			if (sbCookie.length() > 0)
				objReply.write((COOKIE_SEPARATOR + sbCookie).getBytes(StandardCharsets.UTF_8));
			String strType = objConn.getContentType();
			StandInServer.send(objExchange, nStatus, strType == null ? "application/octet-stream" : strType, objReply.toByteArray());
		}
		catch (Exception e)
		{
			e.printStackTrace();
			sendText(objExchange, 502, String.valueOf(e.getMessage()));
		}
	}

	//-----------------------------------------------------------------------------
	// Helpers
	//-----------------------------------------------------------------------------
	/** The rows from the result set's position on (nPageSize 0: all), every value as text. */
	private static JBinDataTable readTable(ResultSet objRs, int nPageSize) throws SQLException
	{
		ResultSetMetaData objMeta = objRs.getMetaData();
		int nColCount = objMeta.getColumnCount();
		ArrayList<Object[]> alRows = new ArrayList<Object[]>();
		while ((nPageSize == 0 || alRows.size() < nPageSize) && objRs.next())
		{
			Object[] arRow = new Object[nColCount];
			for (int i = 0; i < nColCount; i++)
				arRow[i] = isBinary(objMeta.getColumnType(i + 1)) ? null : toText(objRs, i + 1);
			alRows.add(arRow);
		}
		JBinDataTable objTable = new JBinDataTable(objMeta.getTableName(1), alRows.size(), nColCount);
		for (int i = 0; i < nColCount; i++)
		{
			objTable.colName[i] = objMeta.getColumnLabel(i + 1);
			objTable.colType[i] = getColType(objMeta.getColumnType(i + 1));
			objTable.colNullable[i] = objMeta.isNullable(i + 1) != ResultSetMetaData.columnNoNulls;
		}
		objTable.rowData = alRows.toArray(new Object[0][]);
		return objTable;
	}

	/** A value as the MS-SQL driver gives it as text (a date time to the millisecond). */
	private static String toText(ResultSet objRs, int nColumn) throws SQLException
	{
		Object objValue = objRs.getObject(nColumn);
		if (objValue instanceof Timestamp)
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format((Timestamp) objValue);
		if (objValue instanceof java.time.temporal.TemporalAccessor && !(objValue instanceof java.time.LocalDate)
				&& !(objValue instanceof java.time.LocalTime))
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(objRs.getTimestamp(nColumn));
		return (objValue == null) ? null : objRs.getString(nColumn);
	}

	private static boolean isBinary(int nType)
	{
		return nType == Types.BINARY || nType == Types.VARBINARY || nType == Types.LONGVARBINARY || nType == Types.BLOB;
	}

	/** The column kinds that the client's own tables name (CursorHelper.getColType). */
	private static String getColType(int nType)
	{
		switch (nType)
		{
			case Types.TINYINT:
			case Types.SMALLINT:
			case Types.INTEGER:
			case Types.BIGINT:
				return "int";
			case Types.REAL:
			case Types.FLOAT:
			case Types.DOUBLE:
			case Types.DECIMAL:
			case Types.NUMERIC:
				return "float";
			default:
				return isBinary(nType) ? "image" : "string";
		}
	}

	private Session getSession(HttpExchange objExchange)
	{
		List<String> alCookies = objExchange.getRequestHeaders().get("Cookie");
		if (alCookies == null)
			return null;
		for (String strCookies : alCookies)
		{
			for (String strCookie : strCookies.split(";"))
			{
				String[] arPair = strCookie.trim().split("=", 2);
				if (arPair.length == 2 && arPair[0].equals("JSESSIONID") && m_mapSession.containsKey(arPair[1]))
					return m_mapSession.get(arPair[1]);
			}
		}
		return null;
	}

	/** The request's serialized object, its classes taken from the stand-in's own class loader. */
	private static Object readObject(HttpExchange objExchange) throws IOException
	{
		final ClassLoader objLoader = AppServer.class.getClassLoader();
		try (ObjectInputStream objIn = new ObjectInputStream(objExchange.getRequestBody())
		{
			@Override
			protected Class<?> resolveClass(ObjectStreamClass objDesc) throws IOException, ClassNotFoundException
			{
				try
				{
					return Class.forName(objDesc.getName(), false, objLoader);
				}
				catch (ClassNotFoundException e)
				{
					return super.resolveClass(objDesc);
				}
			}
		})
		{
			return objIn.readObject();
		}
		catch (ClassNotFoundException e)
		{
			throw new IOException(e);
		}
		catch (IOException e)
		{
			return null;
		}
	}

	private static void sendObject(HttpExchange objExchange, Object objValue) throws IOException
	{
		ByteArrayOutputStream objBytes = new ByteArrayOutputStream();
		try (ObjectOutputStream objOut = new ObjectOutputStream(objBytes))
		{
			objOut.writeObject(objValue);
		}
		StandInServer.send(objExchange, 200, "application/octet-stream", objBytes.toByteArray());
	}

	private static void sendText(HttpExchange objExchange, int nStatus, String strText) throws IOException
	{
		StandInServer.send(objExchange, nStatus, "text/html; charset=UTF-8", strText.getBytes(StandardCharsets.UTF_8));
	}

	private static String text(String strValue)
	{
		return strValue == null ? "" : strValue;
	}

	private static int parseInt(String strValue)
	{
		try
		{
			return Integer.parseInt(strValue.trim());
		}
		catch (NumberFormatException e)
		{
			return 0;
		}
	}
}
