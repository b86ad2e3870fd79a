/*
 * Part of the server stand-in (see StandInServer): the store server, mbizstore.do and mbizmarket.do
 * under /ups/, as ../shared/protocols/store-server.md describes. Its data is the STORE database
 * (stubs/sql/STORE.sql), its files (packages, .dat parts) those of AppServer.s_dirFiles. Lists are
 * StoreLists; this class answers the store login (sn=li), the text calls (sn=se, sn=marketcheck,
 * dlcnt, update, getitemnum, td), the downloads (dlx, dldat) and the pages that StorePayActivity
 * loads (buy01_m/buy02_m.html under store/ and smmarket/, abc/.../recharge/cash_charge_m.html).
 * It answers unpaid: PayCheck says paid only for a purchase on record, AppCheck never, FreePay
 * records a purchase only for a product priced 0, dlx hands out a package only when it is free,
 * bought, the user's own test app or an app of a membership store (mid) that the user belongs to
 * or runs, and the pages offer no payment, only the way back (mBizResult=Cancel). Nothing here
 * records a purchase of a priced product.
 */
package standin;

import com.bralador.lib.library.SecurityLib;
import com.bralador.pqcore.param.MarketServiceParameter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class StoreServer
{
	/** Store sessions from sn=li: session id to store id. */
	private static final Map<String, String> s_mapSessions = new ConcurrentHashMap<String, String>();

	public static void register(HttpServer objHttp)
	{
		objHttp.createContext("/ups/mbizstore.do", StoreServer::handle);
		objHttp.createContext("/ups/mbizmarket.do", StoreServer::handle);
		objHttp.createContext("/ups/store/mobile/", StoreServer::payPage);
		objHttp.createContext("/ups/smmarket/mobile/", StoreServer::payPage);
		objHttp.createContext("/ups/abc/mobile/", StoreServer::payPage);
	}

	/** The purchase and cash-charge pages: nothing can be paid, the one link leads back unpaid. */
	private static void payPage(HttpExchange objEx) throws IOException
	{
		String strPath = objEx.getRequestURI().getPath();
		if (!strPath.matches("/ups/(store|smmarket)/mobile/[sm]/buy0[12]_m\\.html|/ups/abc/mobile/[sm]/recharge/cash_charge_m\\.html"))
		{
			text(objEx, 404, "Not found");
			return;
		}
		String strCode = StandInServer.query(objEx.getRequestURI().getRawQuery()).getOrDefault("C", "")
				.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
		text(objEx, 200, "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>결제</title></head><body>\n<p>" + strCode
				+ "</p>\n<p>이 서버에서는 결제나 충전을 할 수 없습니다.</p>\n<p><a id=\"cancel\" href=\"?mBizResult=Cancel\">돌아가기</a></p>\n</body></html>\n");
	}

	private static void handle(HttpExchange objEx) throws IOException
	{
		try
		{
			Map<String, String> mapQuery = StandInServer.query(objEx.getRequestURI().getRawQuery());
			String strService = mapQuery.getOrDefault("sn", "");
			if (strService.equals("list"))
			{
				MarketServiceParameter objParam;
				try (ObjectInputStream objIn = new ObjectInputStream(objEx.getRequestBody()))
				{
					objParam = (MarketServiceParameter) objIn.readObject();
				}
				objParam = StoreLists.answer(objParam, mapQuery);
				objEx.getResponseHeaders().set("Content-Type", "application/octet-stream");
				objEx.sendResponseHeaders(200, 0);
				try (ObjectOutputStream objOut = new ObjectOutputStream(objEx.getResponseBody()))
				{
					objOut.writeObject(objParam);
				}
			}
			else if (strService.equals("li"))
			{
				String strUser = mapQuery.getOrDefault("id", "");
				if (isUser(strUser, decodePassword(mapQuery.getOrDefault("pw", ""))))
				{
					String strSession = UUID.randomUUID().toString().replace("-", "");
					s_mapSessions.put(strSession, strUser);
					objEx.getResponseHeaders().set("JSESSIONID", strSession);
					text(objEx, 200, "Y");
				}
				else
				{
					text(objEx, 200, "N");
				}
			}
			else if (strService.equals("dlx"))
			{
				String strUser = sessionUser(objEx);
				if (strUser == null || !mayDownload(strUser, mapQuery.getOrDefault("pid", ""), mapQuery.getOrDefault("mid", "")))
					text(objEx, 403, "N|다운로드할 수 없습니다.");
				else
					file(objEx, mapQuery.getOrDefault("fn", ""), mapQuery.getOrDefault("pid", ""));
			}
			else if (strService.equals("dldat"))
			{
				file(objEx, mapQuery.getOrDefault("fn", ""), null);
			}
			else
			{
				text(objEx, 200, StoreCalls.answer(strService, mapQuery));
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			text(objEx, 500, "N|" + e.getMessage());
		}
		finally
		{
			objEx.close();
		}
	}

	/** enc(pw) of the protocol: '-' back to '+', Base64, then the client's own decrypt. */
	static String decodePassword(String strEncoded)
	{
		return decodeText(strEncoded, "ENCRYPTION_KEY_PLACEHOLDER");
	}

	/** Base64(SecurityLib.encrypt(s, key)) with '+' sent as '-', back to s. */
	static String decodeText(String strEncoded, String strKey)
	{
		if (strEncoded == null || strEncoded.isEmpty())
			return "";
		String strBytes = new String(Base64.getDecoder().decode(strEncoded.replace('-', '+')), StandardCharsets.UTF_8);
		return SecurityLib.decrypt(strBytes, strKey);
	}

	static boolean isUser(String strUser, String strPassword) throws SQLException
	{
		try (Connection objConn = StandInDatabase.connect("STORE");
				PreparedStatement objStmt = objConn.prepareStatement("SELECT 1 FROM STORE_USER WHERE USER_ID = ? AND PASSWORD = ?"))
		{
			objStmt.setString(1, strUser);
			objStmt.setString(2, strPassword);
			try (ResultSet objRs = objStmt.executeQuery())
			{
				return objRs.next();
			}
		}
	}

	/** The store id of the request's JSESSIONID cookie, or null. */
	private static String sessionUser(HttpExchange objEx)
	{
		String strCookie = objEx.getRequestHeaders().getFirst("Cookie");
		if (strCookie == null)
			return null;
		for (String strPart : strCookie.split(";"))
		{
			String strTrim = strPart.trim();
			if (strTrim.startsWith("JSESSIONID="))
				return s_mapSessions.get(strTrim.substring("JSESSIONID=".length()));
		}
		return null;
	}

	/**
	 * A package goes out for a free product, a bought one, the user's own test app, or an app of the
	 * membership store (mid) that the user belongs to or runs.
	 */
	private static boolean mayDownload(String strUser, String strPid, String strMid) throws SQLException
	{
		try (Connection objConn = StandInDatabase.connect("STORE");
				PreparedStatement objStmt = objConn.prepareStatement("SELECT 1 FROM ITEM I WHERE I.ITEM_NUM = ? AND (I.PRICE = 0 OR I.TEST_USER = ? "
						+ "OR EXISTS (SELECT 1 FROM PURCHASE P WHERE P.ITEM_NUM = I.ITEM_NUM AND P.CLIENT_ID = ?) "
						+ "OR EXISTS (SELECT 1 FROM MARKET_APP A JOIN MARKET_ROWS M ON M.MARKET_ID = A.MARKET_ID "
						+ "WHERE A.ITEM_NUM = I.ITEM_NUM AND A.MARKET_ID = ? AND (M.ADMIN_ID = ? OR M.USER_ID = ?)))"))
		{
			objStmt.setString(1, strPid);
			objStmt.setString(2, strUser);
			objStmt.setString(3, strUser);
			objStmt.setString(4, strMid);
			objStmt.setString(5, strUser);
			objStmt.setString(6, strUser);
			try (ResultSet objRs = objStmt.executeQuery())
			{
				return objRs.next();
			}
		}
	}

	/** Sends a file of the files folder; a package download counts for its product. */
	private static void file(HttpExchange objEx, String strName, String strPid) throws IOException, SQLException
	{
		File objFile = new File(AppServer.s_dirFiles, new File(strName).getName());
		if (strName.isEmpty() || !objFile.isFile())
		{
			text(objEx, 404, "N|파일이 없습니다.");
			return;
		}
		if (strPid != null)
		{
			try (Connection objConn = StandInDatabase.connect("STORE");
					PreparedStatement objStmt = objConn.prepareStatement("UPDATE ITEM SET JOIN_COUNT = JOIN_COUNT + 1 WHERE ITEM_NUM = ?"))
			{
				objStmt.setString(1, strPid);
				objStmt.executeUpdate();
			}
		}
		StandInServer.send(objEx, 200, "application/octet-stream", Files.readAllBytes(objFile.toPath()));
	}

	static void text(HttpExchange objEx, int nStatus, String strText) throws IOException
	{
		StandInServer.send(objEx, nStatus, "text/html; charset=UTF-8", strText.getBytes(StandardCharsets.UTF_8));
	}
}
