/*
 * Builds the archive bytes of one DocQueryMgr inside a CObArray by hand, reads them back through
 * CArchiveX.readObject and checks the SQL text that toQuery produces. Each test writes the fields
 * into the shared buffer in the order the reader expects. It then points a load-mode archive at
 * those bytes with the RuntimeClasses id table, so the stored class ids choose which objects are
 * created. Results are compared after whitespace is collapsed, so only the order and spelling of
 * tokens matter.
 */
package com.bralador.pqbos.toplight.DocQueryMgr;

import static org.junit.Assert.assertEquals;

import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqbos.toplight.RuntimeClasses;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.carrayx.CObArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;

/**
 * A document's query managers are read through readObject with the ids of RuntimeClasses
 * (CObArray 0x01, DocQueryMgr 0x107); a stored procedure manager builds its EXEC call.
 */
@RunWith(RobolectricTestRunner.class)
public class DocQueryMgrTest {

	/**
	 * Holds every byte a test writes. JUnit makes a new instance for each test, so each test
	 * starts from an empty buffer.
	 */
	private final ByteArrayOutputStream m_objOut = new ByteArrayOutputStream();

	/**
	 * The writers append little-endian values and return this so that a record can be chained. i16
	 * keeps only the low 16 bits of n, so 0x107 is written as the bytes 07 01.
	 */
	private DocQueryMgrTest i16(int n) { return raw(ByteBuffer.allocate(2).order(ByteOrder.LITTLE_ENDIAN).putShort((short) n).array()); }
	private DocQueryMgrTest i32(int n) { return raw(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(n).array()); }
	/**
	 * A boolean takes one byte: 1 for true, 0 for false.
	 */
	private DocQueryMgrTest b(boolean b) { m_objOut.write(b ? 1 : 0); return this; }
	/**
	 * Strings are MS949 bytes behind a 16-bit count, so the count is of encoded bytes, not
	 * characters.
	 */
	private DocQueryMgrTest str(String s) { byte[] a = s.getBytes(Charset.forName("MS949")); i16(a.length); return raw(a); }
	private DocQueryMgrTest raw(byte[] a) { m_objOut.write(a, 0, a.length); return this; }

	// ParameterNode: name, data type, length, parameter type, flags (0x1 use), linked variables
	private DocQueryMgrTest param(String strName, int nDataType, int nParamType, int nFlags, String strLinked) {
		// Every parameter gets the fixed length 50 and exactly one linked variable, which is
		// written after the count 1.
		return str(strName).i32(nDataType).i32(50).i32(nParamType).i32(nFlags).i32(1).str(strLinked);
	}

	@Test
	public void readsProcedureManagerAndBuildsExecCall() throws Exception {
		ContextApplication.getInstance().setApplicationContext(RuntimeEnvironment.getApplication());

		i16(0x01).i32(1).i16(0x107);                                  // CObArray of one DocQueryMgr
		str("SAVE").b(false).b(false).i32(4);                        // text, distinct, union all, PROCEDURE
		for (int i = 0; i < 7; i++) i32(0);                           // tables ... unions
		// SP_SAVE is the name that follows EXEC in the expected query.
		i32(1).i32(8).str("SP_SAVE").i32(1).i32(4);                   // one ProcedureNode, 4 parameters
		param("@NAME", 8, 0, 1, "#NAME");                             // string input
		param("@CNT", 1, 2, 1, "#CNT");                               // output
		param("@RET", 1, 3, 1, "#RET");                               // return value: not passed
		param("@OLD", 1, 0, 0, "#OLD");                               // not used
		i32(0x10).i32(1).i32(3).i32(-1).str("").str("").i32(0).i32(0); // user SQL, DB 1, SQL index 3

		CArchiveX ar = new CArchiveX();
		// Load mode: the archive reads from the buffer given next.
		ar.setStored(false);
		ar.setLoadBuffer(new DataInputStream(new ByteArrayInputStream(m_objOut.toByteArray())));
		// The id table maps the stored ids 0x01 and 0x107 to the classes that readObject creates.
		ar.setRuntimeClassList(RuntimeClasses.ms_pIDToClass);

		CObArray oaManagers = (CObArray) ar.readObject();
		DocQueryMgr pManager = (DocQueryMgr) oaManagers.get(0);

		// The SQL index is the third int of the trailer written last.
		assertEquals(3, pManager.getSQLIndex());
		// Three of the four parameters count. @OLD has flags 0 and is dropped. @RET stays in the
		// list even though the EXEC text leaves it out.
		assertEquals(3, pManager.getParameterForProcedure().size());
		// Traced: @NAME has data type 8 and is quoted as '#NAME'. @CNT has parameter type 2 and
		// gets OUTPUT. Neither @RET nor @OLD is passed. The parameters are joined by a comma.
		assertEquals("EXEC SP_SAVE @NAME = '#NAME' , @CNT = #CNT OUTPUT",
			pManager.toQuery().replaceAll("\\s+", " ").trim());
	}

	@Test
	public void groupedSelectKeepsItsHavingBeforeTheUnion() throws Exception {
		ContextApplication.getInstance().setApplicationContext(RuntimeEnvironment.getApplication());

		i16(0x01).i32(1).i16(0x107);                                  // CObArray of one DocQueryMgr
		str("SUMS").b(false).b(false).i32(0);                         // SELECT
		i32(1).i32(1).str("T1").i32(1).i32(1).i32(0).i32(0).i32(2);  // table T1: DEPT, SUM(AMT) AS TOTAL
		str("DEPT").str("").str("").i32(0).i32(0).i32(-1).i32(0).i32(0);
		str("AMT").str("").str("TOTAL").i32(0).i32(3).i32(-1).i32(0).i32(0);
		i32(0).i32(0);                                                // joins, wheres
		i32(1).i32(4).str("\u24d0DEPT");                              // GROUP BY
		i32(1).i32(6).str("").i32(-1).i32(1)                          // HAVING SUM(AMT) > 100
			.b(true).i32(4).str("SUM(\u24d0AMT)").b(true).i32(4).str("100").b(false);
		i32(0);                                                       // ORDER BY
		// The union entry is a full SELECT record of its own: the text "U", two flags, kind 0, its
		// own table T2 with the field DEPT, then seven empty counts.
		i32(1).i32(0).str("U").b(false).b(false).i32(0)               // UNION SELECT DEPT FROM T2
			.i32(1).i32(1).str("T2").i32(1).i32(1).i32(0).i32(0).i32(1)
			.str("DEPT").str("").str("").i32(0).i32(0).i32(-1).i32(0).i32(0);
		for (int i = 0; i < 7; i++) i32(0);
		i32(0);                                                       // procedures
		// In this trailer, DB 1 gives the _OWNER_(1) prefix to both T1 and T2, and the SQL index
		// is 4.
		i32(0x80).i32(1).i32(4).i32(-1).str("").str("").i32(0).i32(0);

		CArchiveX ar = new CArchiveX();
		ar.setStored(false);
		ar.setLoadBuffer(new DataInputStream(new ByteArrayInputStream(m_objOut.toByteArray())));
		ar.setRuntimeClassList(RuntimeClasses.ms_pIDToClass);
		DocQueryMgr pManager = (DocQueryMgr) ((CObArray) ar.readObject()).get(0);

		// HAVING must come before UNION, and the union's table takes the same owner prefix as the
		// outer query.
		assertEquals("SELECT DEPT , SUM (AMT) AS TOTAL FROM _OWNER_(1)T1 GROUP BY DEPT HAVING SUM(AMT) > 100"
			+ " UNION SELECT DEPT FROM _OWNER_(1)T2", pManager.toQuery().replaceAll("\\s+", " ").trim());
	}

	@Test
	public void deleteWithOnlyScrollKeyHasPlainWhere() throws Exception {
		ContextApplication.getInstance().setApplicationContext(RuntimeEnvironment.getApplication());

		i16(0x01).i32(1).i16(0x107);                                  // CObArray of one DocQueryMgr
		str("DEL").b(false).b(false).i32(3);                          // DELETE
		i32(1).i32(1).str("T1").i32(1).i32(1).i32(0).i32(0).i32(0);  // table T1, no fields
		// With no WHERE nodes, the only condition comes from the scroll key that is read after the
		// trailer.
		for (int i = 0; i < 6; i++) i32(0);                           // joins ... unions: no WHERE
		i32(0);                                                       // procedures
		// Unlike the SELECT trailers, this one is followed directly by a count of scroll keys,
		// here 1.
		i32(0).i32(1).i32(5).i32(-1).str("").str("").i32(0);
		i32(1).str("").i32(-1).i32(0)                                 // scroll key ID = 7
			.b(true).i32(4).str("ID").b(true).i32(4).str("7").b(false);

		CArchiveX ar = new CArchiveX();
		ar.setStored(false);
		ar.setLoadBuffer(new DataInputStream(new ByteArrayInputStream(m_objOut.toByteArray())));
		ar.setRuntimeClassList(RuntimeClasses.ms_pIDToClass);
		DocQueryMgr pManager = (DocQueryMgr) ((CObArray) ar.readObject()).get(0);

		// The scroll key alone yields "WHERE ID = 7", with no parentheses or AND around it.
		assertEquals("DELETE FROM _OWNER_(1)T1 WHERE ID = 7", pManager.toQuery().replaceAll("\\s+", " ").trim());
	}

	@Test
	public void likeValueWithQuoteStaysInsideTheLiteral() throws Exception {
		ContextApplication.getInstance().setApplicationContext(RuntimeEnvironment.getApplication());

		i16(0x01).i32(1).i16(0x107);                                  // CObArray of one DocQueryMgr
		str("FIND").b(false).b(false).i32(0);                         // SELECT
		i32(1).i32(1).str("T1").i32(1).i32(1).i32(0).i32(0).i32(1);  // table T1: NAME
		str("NAME").str("").str("").i32(0).i32(0).i32(-1).i32(0).i32(0);
		i32(0);                                                       // joins
		// Operator 9, the starts-with match, is expected to come out as LIKE with a trailing %.
		i32(1).i32(6).str("").i32(-1).i32(9)                          // WHERE NAME starts with O'NEIL
			.b(true).i32(4).str("NAME").b(true).i32(4).str("O'NEIL").b(false);
		for (int i = 0; i < 4; i++) i32(0);
		i32(0);                                                       // procedures
		i32(0x80).i32(1).i32(4).i32(-1).str("").str("").i32(0).i32(0);

		CArchiveX ar = new CArchiveX();
		ar.setStored(false);
		ar.setLoadBuffer(new DataInputStream(new ByteArrayInputStream(m_objOut.toByteArray())));
		ar.setRuntimeClassList(RuntimeClasses.ms_pIDToClass);
		DocQueryMgr pManager = (DocQueryMgr) ((CObArray) ar.readObject()).get(0);

		// The quote in O'NEIL is doubled, so the literal closes only at its end: 'O''NEIL%'.
		assertEquals("SELECT NAME FROM _OWNER_(1)T1 WHERE NAME LIKE 'O''NEIL%'", pManager.toQuery().replaceAll("\\s+", " ").trim());
	}
}
