/*
 * Stand-in for the app server and the store server (outside code that can't be had): one small
 * HTTP server, at the address that the shipped settings name (localhost:8080), that answers the
 * requests of ../shared/protocols/app-server.md and store-server.md. It is built with the project,
 * so it serializes the project's own parameter classes, and it runs the client's SQL on an
 * embedded H2 database per module key (StandInDatabase). The app-server part is AppServer, the
 * store part StoreServer, the payment gateway PaymentServer, the translation server
 * TranslationServer; MailReceiver takes a form's mail by SMTP on a port of its own. Its databases
 * are made from stubs/sql/<module key>.sql, its files are those of stubs/files.
 * Start: mvn -B compile exec:java@standin [-Dexec.args="HTTP_PORT SMTP_PORT"]
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StandInServer implements Closeable
{
	private final HttpServer m_objHttp;
	private final ExecutorService m_objPool;

	private StandInServer(HttpServer objHttp, ExecutorService objPool)
	{
		m_objHttp = objHttp;
		m_objPool = objPool;
	}

	/** Starts the HTTP server on the port (0: a free one) of this machine. */
	public static StandInServer start(int nPort) throws IOException
	{
		HttpServer objHttp = HttpServer.create(new InetSocketAddress("127.0.0.1", nPort), 0);
		AppServer.register(objHttp);
		StoreServer.register(objHttp);
		PaymentServer.register(objHttp);
		TranslationServer.register(objHttp);
		ExecutorService objPool = Executors.newCachedThreadPool();
		objHttp.setExecutor(objPool);
		objHttp.start();
		return new StandInServer(objHttp, objPool);
	}

	public int getPort()
	{
		return m_objHttp.getAddress().getPort();
	}

	@Override
	public void close()
	{
		m_objHttp.stop(0);
		m_objPool.shutdownNow();
	}

	public static void main(String[] args) throws IOException
	{
		int nPort = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		int nSmtpPort = args.length > 1 ? Integer.parseInt(args[1]) : 2525;
		StandInServer objServer = start(nPort);
		MailReceiver.start(nSmtpPort);
		System.out.println("stand-in server on http://localhost:" + objServer.getPort() + "/ups/, SMTP on port " + nSmtpPort);
	}

	/** The query's values, percent-decoded as UTF-8 (a '+' stays a '+'). */
	static Map<String, String> query(String strQuery)
	{
		Map<String, String> mapQuery = new HashMap<String, String>();
		if (strQuery == null)
			return mapQuery;
		for (String strPair : strQuery.split("&"))
		{
			String[] arPair = strPair.split("=", 2);
			mapQuery.put(URLDecoder.decode(arPair[0].replace("+", "%2B"), StandardCharsets.UTF_8),
					arPair.length > 1 ? URLDecoder.decode(arPair[1].replace("+", "%2B"), StandardCharsets.UTF_8) : "");
		}
		return mapQuery;
	}

	/** Sends the reply's status and body, of the content type given. */
	static void send(HttpExchange objExchange, int nStatus, String strType, byte[] arBody) throws IOException
	{
		objExchange.getResponseHeaders().set("Content-Type", strType);
		objExchange.sendResponseHeaders(nStatus, arBody.length == 0 ? -1 : arBody.length);
		try (OutputStream objOut = objExchange.getResponseBody())
		{
			objOut.write(arBody);
		}
	}
}
