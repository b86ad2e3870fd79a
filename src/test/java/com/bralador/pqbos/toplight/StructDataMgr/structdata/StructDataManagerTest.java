/*
 * Loads an external function environment from XML into ExternalEnvManager, then reads a
 * StructDataManager from hand-built little-endian archive bytes. The tests check how objects are
 * found by name, how receive nodes are found by dotted path, and how an object is joined to its
 * environment by registration number. The environments are held statically by ExternalEnvManager,
 * so they are loaded before an object asks for one. The second test checks that reloading does not
 * pass the headers of one environment on to another.
 */
package com.bralador.pqbos.toplight.StructDataMgr.structdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.bralador.pqbos.toplight.RuntimeClasses;
import com.bralador.pqbos.toplight.StructDataMgr.structdata.define.ServiceType;
import com.bralador.pqcore.topapp.CArchiveX;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;

/**
 * A document's external functions (struct data objects) read from bytes, joined to their
 * environment by registration number, with receive nodes found by their dotted key path.
 */
@RunWith(RobolectricTestRunner.class)
public class StructDataManagerTest {

	/**
	 * Holds the bytes of one test. Each test gets a new instance and so an empty buffer.
	 */
	private final ByteArrayOutputStream m_objOut = new ByteArrayOutputStream();

	private StructDataManagerTest i16(int n) { return raw(ByteBuffer.allocate(2).order(ByteOrder.LITTLE_ENDIAN).putShort((short) n).array()); }
	private StructDataManagerTest i32(int n) { return raw(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(n).array()); }
	/**
	 * MS949 bytes behind a little-endian 16-bit byte count.
	 */
	private StructDataManagerTest str(String s) { byte[] a = s.getBytes(Charset.forName("MS949")); i16(a.length); return raw(a); }
	private StructDataManagerTest raw(byte[] a) { m_objOut.write(a, 0, a.length); return this; }

	/**
	 * One environment, R1, with a base address, service type 5 and a single header X-Key whose
	 * value is the variable #KEY.
	 */
	private static final String ENV_XML = "<?xml version=\"1.0\" encoding=\"utf-8\"?><Environments>"
		+ "<ExternalFunctionEnvironment><RegNumber>R1</RegNumber><ServiceName>quote</ServiceName>"
		+ "<Address>http://localhost/api/</Address><SServiceType>5</SServiceType><SRequestType>1</SRequestType>"
		+ "<SSendStructType>0</SSendStructType><SReceiveStructType>0</SReceiveStructType>"
		+ "<Headers><HeaderItem><Name>X-Key</Name><Value>#KEY</Value></HeaderItem></Headers>"
		+ "</ExternalFunctionEnvironment></Environments>";

	@Test
	public void readsObjectsAndJoinsThemToTheirEnvironment() throws Exception {
		ExternalEnvManager.loadExtFuncEnv(new ByteArrayInputStream(ENV_XML.getBytes("UTF-8")));

		i32(1);                                                        // one struct data object
		str("Quote").str("R1").str("quote.do").i32(0);                 // name, reg number, function, JSON
		i32(1).str("code").str("#CODE");                               // request data
		i32(0);                                                         // send nodes
		// The receive array node is stored with class id 0x9C. Its one child comes before the
		// array's own trailing fields.
		i32(1).i16(0x9C).str("list").i32(3).i32(0).i32(0);             // receive: array "list" (StructDataNode)
		i32(1).str("name").i32(0).i32(0).i32(0).str("#NAME").i32(0).i32(0);   // child "name"
		str("").i32(0).i32(0);                                          // list's variable, attributes, conditions
		i32(0).i32(0);                                                  // cookies

		CArchiveX ar = new CArchiveX();
		ar.setStored(false);
		ar.setLoadBuffer(new DataInputStream(new ByteArrayInputStream(m_objOut.toByteArray())));
		ar.setRuntimeClassList(RuntimeClasses.ms_pIDToClass);
		StructDataManager pManager = new StructDataManager();
		pManager.serialize(ar);

		// The lookup with "QUOTE" finds the object that was stored as "Quote".
		StructDataObject pData = pManager.findStructDataObject("QUOTE");
		assertEquals("#NAME", pData.findReceiveStructDataNode("list.name").getVariable());
		// "name" alone finds nothing, since that node lies under list.
		assertNull(pData.findReceiveStructDataNode("name"));

		// The object is joined by the reg number R1 read from the bytes, and service type 5 comes
		// back as ServiceType.RealStock.
		ExternalFuncEnv pEnv = pData.getExtEnv(null);
		assertEquals(ServiceType.RealStock, pEnv.getServiceType());
		assertEquals("#KEY", pEnv.getHeaders().get(0).getValue());
		// The request URL is the environment's address followed by the function name quote.do.
		assertEquals("http://localhost/api/quote.do", pData.getRequestURL());
	}

	@Test
	public void environmentWithoutHeadersGetsNoneOfThePreviousOnes() throws Exception {
		// Adds a second environment, R2, that has only a reg number, after R1.
		String strXml = ENV_XML.replace("</Environments>", "<ExternalFunctionEnvironment>"
			+ "<RegNumber>R2</RegNumber></ExternalFunctionEnvironment></Environments>");
		ExternalEnvManager.loadExtFuncEnv(new ByteArrayInputStream(strXml.getBytes("UTF-8")));

		assertEquals(1, ExternalEnvManager.getExtFuncEnv("R1").getHeaders().size());
		// R2 has no Headers element, so its headers stay null instead of taking R1's list.
		assertNull(ExternalEnvManager.getExtFuncEnv("R2").getHeaders());
	}
}
