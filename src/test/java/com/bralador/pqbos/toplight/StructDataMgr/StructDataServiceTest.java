/*
 * Each test starts a small HTTP server on a free loopback port, then points an external-function
 * environment for registration R1 at it and opens the test form. The server records the last
 * request line and body and answers with a fixed text and status. Tests then run the form's query,
 * or call a service directly, and check two things: the request the service sent (path,
 * parameters, body encoding) and what the reply put into the form's atoms. open must run before
 * the query because it starts the server and loads the environment, and tearDown stops the server
 * after each test.
 */
package com.bralador.pqbos.toplight.StructDataMgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bralador.lib.library.FileLib;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.toplight.LightJDocTest;
import com.bralador.pqbos.topatom.extra.ArchiveBytes;
import com.bralador.pqbos.toplight.StructDataMgr.structdata.IStructDataNode;
import com.bralador.pqbos.toplight.StructDataMgr.structdata.StructDataObject;
import com.bralador.pqbos.toplight.StructDataMgr.structdata.ExternalEnvManager;
import com.bralador.pqcore.topapp.CVariantX;
import com.sun.net.httpserver.HttpServer;

import org.apache.commons.codec.binary.Base64;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;

/**
 * The script's StructDataQuery("QUOTE") on a form (see LightJDocTest.openDocument) against a
 * service on this machine: the service kind follows the external function environment, and a
 * request goes straight to the service (open API) or through the relay (/ups/ws.do).
 */
@RunWith(RobolectricTestRunner.class)
public class StructDataServiceTest {

	/**
	 * Created by open and stopped in tearDown; it stays null in a test that never calls open, such
	 * as the socket record test, which is why tearDown checks for null.
	 */
	private HttpServer m_objServer;
	/**
	 * Holds the last request as "METHOD URI", for example "GET /api/quote.do?code=A1"; each
	 * request overwrites it, so only the last one is kept.
	 */
	private String m_strRequest = "";
	private String m_strBody = "";
	/**
	 * Charset used to turn the request body into text; a test expecting a non-UTF-8 body sets it
	 * before the request goes out, as the EUC-KR test does.
	 */
	private String m_strCharset = "UTF-8";
	/**
	 * The handler reads this field when the request arrives, so a test can still change it after
	 * open and before the query.
	 */
	private int m_nStatus = 200;

	@After
	public void tearDown() {
		if (m_objServer != null)
			m_objServer.stop(0);
	}

	/** Starts a service that answers strReply, loads the environment of R1 and opens the form. */
	private LightJDoc open(String strReply, String strRequestType, int nRecvStruct, String strExtra) throws Exception {
		// Port 0 lets the system pick a free port, which is read back below to build the host URL.
		m_objServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		m_objServer.createContext("/", exchange -> {
			m_strRequest = exchange.getRequestMethod() + " " + exchange.getRequestURI();
			ByteArrayOutputStream objBody = new ByteArrayOutputStream();
			InputStream in = exchange.getRequestBody();
			// Drains the whole request body before any reply is sent.
			for (int n; (n = in.read()) != -1; objBody.write(n));
			m_strBody = objBody.toString(m_strCharset);
			// The reply is always UTF-8 whatever m_strCharset holds, and its exact byte count is
			// sent as the content length.
			byte[] arReply = strReply.getBytes("UTF-8");
			exchange.sendResponseHeaders(m_nStatus, arReply.length);
			exchange.getResponseBody().write(arReply);
			exchange.close();
		});
		m_objServer.start();
		String strHost = "http://127.0.0.1:" + m_objServer.getAddress().getPort();

		// The environment's address is the server's /api/ path; with OpenAPI true the tests expect
		// requests there, and without it they expect requests to /ups/ws.do on the server address
		// set below.
		String strXml = "<Environments><ExternalFunctionEnvironment><RegNumber>R1</RegNumber>"
			+ "<Address>" + strHost + "/api/</Address><SServiceType>0</SServiceType>"
			+ "<SRequestType>" + strRequestType + "</SRequestType><SSendStructType>0</SSendStructType>"
			+ "<SReceiveStructType>" + nRecvStruct + "</SReceiveStructType>" + strExtra
			+ "</ExternalFunctionEnvironment></Environments>";
		ExternalEnvManager.loadExtFuncEnv(new ByteArrayInputStream(strXml.getBytes("UTF-8")));

		EnvironmentInfo objEnv = new EnvironmentInfo();
		objEnv.setServerAddress(strHost);
		return LightJDocTest.openDocument(objEnv);
	}

	private static void query(LightJDoc objDoc) throws Exception {
		// Runs document action 802 with the arguments 1 and "Quote" and an empty result variant,
		// which makes the form query the service.
		objDoc.action(-1, 802, new CVariantX[] {new CVariantX(1), new CVariantX("Quote")}, new CVariantX());
	}

	@Test
	public void openApiJsonReplyIsBoundToTheForm() throws Exception {
		LightJDoc objDoc = open("{\"name\":\"Kim\"}", "1", 0, "<OpenAPI>true</OpenAPI>");

		query(objDoc);

		assertEquals("GET /api/quote.do?code=A1", m_strRequest);
		assertEquals("Kim", objDoc.getAtomByVarName("NAME").getValue());
	}

	@Test
	public void relayCarriesCookiesBothWays() throws Exception {
		LightJDoc objDoc = open("{\"name\":\"Lee\"}-----w-o-n-d-e-r-f-u-l-s-o-f-t-----SID=S2; TOKEN=T9",
			"0", 0, "");

		query(objDoc);

		// The relay request names the registration R1 and the service file quote.do, and carries
		// the parameters in _p.
		assertTrue(m_strRequest, m_strRequest.startsWith("POST /ups/ws.do?_rn=R1&_sf=quote.do&_p="));
		// The request body ends with the separator and the cookie held before the call, SID=S1;
		// the reply's cookies after its separator are taken in, so TOKEN=T9 lands in the TOKEN
		// atom.
		assertTrue(m_strBody, m_strBody.endsWith("-----w-o-n-d-e-r-f-u-l-s-o-f-t-----SID=S1; "));
		assertEquals("Lee", objDoc.getAtomByVarName("NAME").getValue());
		assertEquals("T9", objDoc.getAtomByVarName("TOKEN").getValue());
	}

	@Test
	public void relayGetsTheRequestParametersIntact() throws Exception {
		LightJDoc objDoc = open("hello", "0", 2, "");
		objDoc.getAtomByVarName("CODE").setValue(">=100");	// its Base64 holds a '+'

		query(objDoc);

		// Cuts out the _p value; URL-decoding and then Base64-decoding it must give back the exact
		// parameters, so a '+' left unescaped would become a space under URLDecoder and the check
		// would fail.
		String strParam = m_strRequest.replaceAll(".*&_p=([^&]*).*", "$1");
		assertEquals("code=>=100", new String(Base64.decodeBase64(URLDecoder.decode(strParam, "UTF-8")), "UTF-8"));
	}

	@Test
	public void xmlPostIsSentInTheEncodingItsDeclarationNames() throws Exception {
		LightJDoc objDoc = open("<r/>", "0", 1, "<EncodingString>EUC-KR</EncodingString><OpenAPI>true</OpenAPI>");
		StructDataObject objData = new StructDataObject();
		// Builds the struct data straight from an archive instead of from the form: one field
		// named 이름 whose value is 배.
		objData.serialize(new ArchiveBytes().str("QUOTE").str("R1").str("quote.do").i32(1).i32(0)
			.i32(1).i16(0x9C).str("이름").i32(0).i32(0).i32(0).str("배").i32(0).i32(0)
			.i32(0).i32(0).i32(0).toArchive());
		// Switched after open but before the send, so the handler reads the body as EUC-KR.
		m_strCharset = "EUC-KR";

		new XmlService(objDoc).executeService(objData);

		// the serializer writes the text as a character reference, but the element's name as it is
		assertTrue(m_strBody, m_strBody.contains("encoding='EUC-KR'") && m_strBody.contains("<이름>&#48176;</이름>"));
	}

	@Test
	public void openApiTextGetGoesStraightToTheService() throws Exception {
		LightJDoc objDoc = open("hello", "1", 2, "<OpenAPI>true</OpenAPI>");

		query(objDoc);

		assertEquals("GET /api/quote.do?code=A1", m_strRequest);
		assertEquals("hello", objDoc.getAtomByVarName("NAME").getValue());
	}

	@Test
	public void exchangeServerServiceAddsItsFunction() throws Exception {
		// service type 1 (Exchange Server) receiving XML is served by EwsService, not XmlService
		LightJDoc objDoc = open("<r/>", "1", 1, "<SServiceType>1</SServiceType><OpenAPI>true</OpenAPI>");

		query(objDoc);

		// Service type 1 adds the service file again as a function parameter after the form's own
		// parameter.
		assertEquals("GET /api/quote.do?code=A1&function=quote.do", m_strRequest);
	}

	@Test
	public void fileDownloadTellsTheRelayItsContentType() throws Exception {
		LightJDoc objDoc = open("jpeg", "0", 5, "<ContentType>image/jpeg</ContentType>");

		query(objDoc);

		// Receive struct type 5 makes the relay request end with the configured content type in
		// _ct.
		assertTrue(m_strRequest, m_strRequest.endsWith("&_ct=image/jpeg"));
	}

	@Test
	public void fileDownloadKeepsAnErrorReplyOutOfTheImage() throws Exception {
		LightJDoc objDoc = open("<html>error</html>", "0", 5, "<ContentType>image/jpeg</ContentType>");
		m_nStatus = 500;
		File objImage = new File(FileLib.getTempPath(), "smartattach.jpg");
		FileLib.getTempDir().mkdirs();
		// Removes any image left by an earlier run, so the check below sees only this run's
		// effect.
		objImage.delete();

		query(objDoc);

		// The reply has status 500, so no image file may be written from its body.
		assertFalse(objImage.exists());
	}

	@Test
	public void socketRecordPadsEachArrayFieldToItsOwnLength() throws Exception {
		// TR (5) "t1019", then the array ROWS (12) of CODE (6) "A1" and QTY (4) "7", two rows
		StructDataObject objData = new StructDataObject();
		objData.serialize(new ArchiveBytes().str("ORDER").str("R9").str("order").i32(6).i32(0).i32(2)
			.i16(0x9C).str("TR").i32(0).i32(0).i32(5).str("t1019").i32(0).i32(0)
			.i16(0x9C).str("ROWS").i32(3).i32(0).i32(12).i32(2)
			.str("CODE").i32(0).i32(0).i32(6).str("A1").i32(0).i32(0)
			.str("QTY").i32(0).i32(0).i32(4).str("7").i32(0).i32(0)
			.str("").i32(0).i32(0).i32(0).i32(0).i32(0).toArchive());
		// Overriding the row count lets the test build the record without a scroll atom on the
		// form.
		SocketService objService = new SocketService(LightJDocTest.openDocument(new EnvironmentInfo())) {
			@Override
			protected int getRequestArrayCount(IStructDataNode dataNode) {
				return 2;	// the rows a scroll atom would hold
			}
		};

		// Each value is left-aligned and padded with spaces to its own length: "t1019" fills 5,
		// "A1" is padded to 6 and "7" to 4, and the two rows repeat, giving 5 + 2 × 10 = 25
		// characters.
		assertEquals("t1019A1    7   A1    7   ", objService.GetSendParameterByte(objData));
	}
}
