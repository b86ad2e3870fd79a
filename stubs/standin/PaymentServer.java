/*
 * Part of the server stand-in (see StandInServer): a stand-in for the payment gateway that a
 * form's PG atom (PGAtom, PGActivity) reaches through the app server. It is a billing service, so
 * it answers unpaid; only a test's own call (s_setPaidOrders) may mark an order as paid.
 * - POST /ups/IniMarket.do?marketKey=<section>: the merchant's settings from its row in the
 *   PAYMENT database (stubs/sql/PAYMENT.sql), one a line: merchant id, admin id, payment method,
 *   the form opened after a payment, the form opened when no payment was made, the merchant's
 *   name. An unknown key gets 404 and the atom opens nothing.
 * - POST /ups/sys/Inicis/InipayMobile/mx_startweb.jsp?<paid form>&<unpaid form>&<return address>&
 *   with the form's order (P_OID, P_PRICE, P_GOODS, ...) as its body: a plain page that shows the
 *   order, says that no payment was made and loads .../InipayMobile/mbiz<result>, the address that
 *   PGActivity hands back to the form as PG_RESULT. The result is the return address,
 *   "?P_STATUS=01&P_NEXT=" (00 for an order that a test marked paid) and the browse address of
 *   the unpaid form (the paid one for 00) followed by "?C=", so that PGAtom opens that form.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class PaymentServer
{
	/** Order ids (P_OID) that a test has marked paid; empty unless a test fills it. */
	public static final Set<String> s_setPaidOrders = Collections.synchronizedSet(new HashSet<String>());

	private static final String MERCHANT_QUERY = "SELECT MID, ADMIN_MID, HPP_METHOD, PAID_MODEL, UNPAID_MODEL, MERCHANT_NAME FROM MERCHANT WHERE MARKET_KEY = ?";

	public static void register(HttpServer objHttp)
	{
		objHttp.createContext("/ups/IniMarket.do", PaymentServer::answerMarket);
		objHttp.createContext("/ups/sys/Inicis/InipayMobile/", PaymentServer::answerStart);
	}

	private static void answerMarket(HttpExchange objExchange) throws IOException
	{
		objExchange.getRequestBody().readAllBytes();
		String strKey = form(objExchange.getRequestURI().getRawQuery()).get("marketKey");
		StringBuilder sbAnswer = new StringBuilder();
		if (strKey != null)
		{
			try (Connection objConn = StandInDatabase.connect("PAYMENT");
				 PreparedStatement objStmt = objConn.prepareStatement(MERCHANT_QUERY))
			{
				objStmt.setString(1, strKey.trim());
				try (ResultSet objRows = objStmt.executeQuery())
				{
					if (objRows.next())
					{
						for (int i = 1; i <= 6; i++)
							sbAnswer.append(objRows.getString(i)).append("\n");
					}
				}
			}
			catch (SQLException e)
			{
				send(objExchange, 500, "text/plain; charset=UTF-8", e.getMessage());
				return;
			}
		}
		if (sbAnswer.length() == 0)
			send(objExchange, 404, "text/plain; charset=UTF-8", "no merchant for " + strKey);
		else
			send(objExchange, 200, "text/plain; charset=UTF-8", sbAnswer.toString());
	}

	private static void answerStart(HttpExchange objExchange) throws IOException
	{
		String strBody = new String(objExchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		if (!objExchange.getRequestURI().getPath().endsWith("/mx_startweb.jsp"))
		{
			send(objExchange, 404, "text/plain; charset=UTF-8", "not served here");
			return;
		}
		// the query is three encoded values with no names: paid form, unpaid form, return address
		String[] arItems = new String[] { "", "", "" };
		String strQuery = objExchange.getRequestURI().getRawQuery();
		if (strQuery != null)
		{
			String[] arParts = strQuery.split("&");
			for (int i = 0; i < arItems.length && i < arParts.length; i++)
				arItems[i] = URLDecoder.decode(arParts[i], StandardCharsets.UTF_8);
		}
		Map<String, String> mapOrder = form(strBody);
		String strOrder = mapOrder.getOrDefault("P_OID", "");
		boolean bPaid = strOrder.length() > 0 && s_setPaidOrders.contains(strOrder);

		String strResult = arItems[2] + "?P_STATUS=" + (bPaid ? "00" : "01") + "&P_NEXT=" + (bPaid ? arItems[0] : arItems[1]) + "?C=";
		// relative to this page, so it loads .../InipayMobile/mbiz...
		String strAddress = (strResult.startsWith("mbiz") ? "" : "mbiz") + URLEncoder.encode(strResult, StandardCharsets.UTF_8);

		StringBuilder sbPage = new StringBuilder();
		sbPage.append("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>결제</title></head><body>\n");
		sbPage.append("<p>").append(html(mapOrder.getOrDefault("P_GOODS", ""))).append(" ")
				.append(html(mapOrder.getOrDefault("P_PRICE", ""))).append("</p>\n");
		sbPage.append("<p>").append(bPaid ? "결제되었습니다." : "결제가 이루어지지 않았습니다.").append("</p>\n");
		sbPage.append("<p><a id=\"result\" href=\"").append(html(strAddress)).append("\">돌아가기</a></p>\n");
		sbPage.append("<script>location.replace(document.getElementById('result').href);</script>\n");
		sbPage.append("</body></html>\n");
		send(objExchange, 200, "text/html; charset=UTF-8", sbPage.toString());
	}

	/** Name=value pairs of a query or form body, decoded as UTF-8. */
	private static Map<String, String> form(String strForm)
	{
		Map<String, String> mapValues = new HashMap<String, String>();
		if (strForm == null)
			return mapValues;
		for (String strPair : strForm.split("&"))
		{
			int nPos = strPair.indexOf('=');
			if (nPos > 0)
				mapValues.put(URLDecoder.decode(strPair.substring(0, nPos), StandardCharsets.UTF_8),
						URLDecoder.decode(strPair.substring(nPos + 1), StandardCharsets.UTF_8));
		}
		return mapValues;
	}

	private static String html(String strText)
	{
		return strText.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static void send(HttpExchange objExchange, int nStatus, String strType, String strBody) throws IOException
	{
		StandInServer.send(objExchange, nStatus, strType, strBody.getBytes(StandardCharsets.UTF_8));
	}
}
