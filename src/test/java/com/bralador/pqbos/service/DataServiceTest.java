/*
 * Runs DataService's remote calls against an HTTP server started on a free local port. setUp adds
 * a handler under /ups/ that reads the posted DataServiceParameter, records it, fills in a table,
 * a scalar or an error, and writes the parameter back; it then points HttpClientInfo at that
 * server. tearDown stops the server and resets DataService's static values. The last test hands
 * DataServiceResponseHandler a built response without any server.
 */
package com.bralador.pqbos.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqandroid.environment.HttpClientInfo;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqcore.exception.PQRemoteException;
import com.bralador.pqcore.exception.PQSessionTimeOutException;
import com.bralador.pqcore.param.DataServiceParameter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.HttpVersion;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHttpResponse;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A form's queries go to the app server at the address of the settings ("http://host:port"):
 * HttpClientInfo builds the client as ModelActivity does, and DataService posts the serialized
 * request to /ups/DataService.do and reads the filled-in parameter back. The server here stands
 * on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class DataServiceTest
{
	private HttpServer m_objServer;
	/**
	 * The handler thread adds to this list and the test thread reads it, so it is synchronized;
	 * each entry is the path, event name, module key and query joined by spaces.
	 */
	private final List<String> m_alRequests = Collections.synchronizedList(new ArrayList<String>());

	@Before
	public void setUp() throws IOException
	{
		ContextApplication.getInstance().setApplicationContext(RuntimeEnvironment.getApplication());
		// Port 0 lets the system pick a free port, which is read back when the server address is
		// built below.
		m_objServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		m_objServer.createContext("/ups/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException
			{
				byte[] arBody;
				try {
					DataServiceParameter objParam = (DataServiceParameter) new ObjectInputStream(exchange.getRequestBody()).readObject();
					m_alRequests.add(exchange.getRequestURI().getPath() + " " + objParam.getEventName() + " " + objParam.getModuleKey() + " " + objParam.getQuery());
					// A query naming T_NONE comes back as a server error carrying that name, which
					// the second test expects as a PQRemoteException.
					if (objParam.getQuery().contains("T_NONE")) {
						objParam.setIsOccurException(true);
						objParam.setExceptionMessage("Invalid object name 'T_NONE'");
					} else if ("DataTable".equals(objParam.getEventName())) {
						JBinDataTable dtResult = new JBinDataTable("T", 1, 2);
						// The trailing blanks here and in the scalar below let the tests check
						// that values come back trimmed: "42 " is expected as "42".
						dtResult.rowData[0] = new Object[] { "A01", "사과  " };
						objParam.setResultDataTable(dtResult);
					} else {
						objParam.setResultScalar("42 ");
					}
					ByteArrayOutputStream objBytes = new ByteArrayOutputStream();
					ObjectOutputStream objOut = new ObjectOutputStream(objBytes);
					objOut.writeObject(objParam);
					objOut.close();
					arBody = objBytes.toByteArray();
				} catch (ClassNotFoundException e) {
					// A request body that names an unknown class is answered with an empty body.
					arBody = new byte[0];
				}
				// a session that the server has dropped gets its login page back
				if (exchange.getRequestURI().getQuery().contains("AtomVar=EXPIRED"))
					arBody = "<html>login</html>".getBytes("UTF-8");
				else
					exchange.getResponseHeaders().add("JSESSIONID", "S-1");
				// A request whose query string carries EXPIRED, the atom info set on DataService,
				// got the login page as its body and no JSESSIONID header; the length is taken
				// from whichever body was chosen.
				exchange.sendResponseHeaders(200, arBody.length);
				OutputStream objOut = exchange.getResponseBody();
				objOut.write(arBody);
				objOut.close();
			}
		});
		m_objServer.start();

		EnvironmentInfo objEnvironmentInfo = new EnvironmentInfo();
		objEnvironmentInfo.setServerAddress("http://127.0.0.1:" + m_objServer.getAddress().getPort());
		assertTrue(HttpClientInfo.initEnvironmentInfo(objEnvironmentInfo.getServerUrl(), objEnvironmentInfo.isEnableReport(),
				objEnvironmentInfo.getServerPort(), objEnvironmentInfo.getSSL(), objEnvironmentInfo.getTimeOut()));
		DataService.setModelInfo("APP/SALES.QPM");
		// An empty atom info keeps EXPIRED out of ordinary requests.
		DataService.setAtomInfo("");
	}

	@After
	public void tearDown()
	{
		// DataService holds its session, atom and model values in static fields, so they are reset
		// after each test.
		m_objServer.stop(0);
		DataService.s_strSessionID = null;
		DataService.setAtomInfo("");
		DataService.setModelInfo(null);
	}

	@Test
	public void queryGoesToTheServerOfTheSettings() throws Exception
	{
		JBinDataTable dtResult = DataService.executeOpenX("SELECT ITEM, NAME FROM SALES.dbo.T_ITEM", "M7", 1, "SALES", false);
		assertEquals("사과", dtResult.rowData[0][1]);
		assertEquals("42", DataService.executeOpenScalarX("SELECT COUNT(*) FROM SALES.dbo.T_ITEM", "M7", 1, "SALES", false));
		// The DataTable query was sent first, so it is the first entry, with its module key passed
		// through as given.
		assertEquals("/ups/DataService.do DataTable SALES SELECT ITEM, NAME FROM SALES.dbo.T_ITEM", m_alRequests.get(0));
		// The session id is taken from the JSESSIONID header of the answer.
		assertEquals("S-1", DataService.s_strSessionID);
	}

	@Test
	public void serverErrorAndLostSessionReachTheForm() throws Exception
	{
		try {
			DataService.executeOpenX("SELECT A FROM T_NONE", "M7", 1, "SALES", false);
			fail("the server's error must reach the action");
		} catch (PQRemoteException e) {
			assertTrue(e.getMessage().contains("T_NONE"));
		}

		// A session is held first, so the answer that brings none back is the case that must raise
		// a time-out.
		DataService.s_strSessionID = "S-1";
		DataService.setAtomInfo("EXPIRED");
		try {
			DataService.executeSQL("DELETE FROM T_ITEM", "M7", 1, "SALES", false);
			fail("an answer without the session is a session time-out");
		} catch (PQSessionTimeOutException e) {
			// ModelActivity logs in again on this
		}
	}

	@Test
	public void answerHoldingAClassOutsideTheProtocolIsRefused() throws Exception
	{
		DataServiceParameter objParam = new DataServiceParameter("OpenBlob", "SELECT PIC FROM T_ITEM", "M7", 1, "SALES");
		// A URL in the result makes the serialized answer hold a class the handler must not
		// accept; the test expects null instead of the parameter.
		objParam.setResultBlob(new URL("http://127.0.0.1/pic.png"));
		ByteArrayOutputStream objBytes = new ByteArrayOutputStream();
		ObjectOutputStream objOut = new ObjectOutputStream(objBytes);
		objOut.writeObject(objParam);
		objOut.close();
		BasicHttpResponse objResponse = new BasicHttpResponse(HttpVersion.HTTP_1_1, 200, "OK");
		objResponse.setEntity(new ByteArrayEntity(objBytes.toByteArray()));

		assertNull(new DataServiceResponseHandler().handleResponse(objResponse));
	}
}
