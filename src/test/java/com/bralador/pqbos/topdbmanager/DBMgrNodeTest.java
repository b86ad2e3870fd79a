/*
 * Writes query-manager node trees straight as little-endian archive bytes with the nested writer
 * W. It loads them through DBMgrNode.serialize, or through QueryMgrConverter for the older
 * layouts, and compares the SQL from toQuery once whitespace is collapsed. Copies made with
 * DBMgrNode.open are expected to order tables by index and keep sub-query tables, and the linked
 * variables of fields are checked after conversion. setUp points the shared application context at
 * the Robolectric application before each test.
 */
package com.bralador.pqbos.topdbmanager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqcore.topapp.CArchiveX;

import org.junit.Before;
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
 * A query manager's node tree read from archive bytes, and the SQL it builds.
 * Table alias signs: \u24d0 is table 1 ("a."), \u24d1 table 2 ("b.").
 */
@RunWith(RobolectricTestRunner.class)
public class DBMgrNodeTest {

	/** Little-endian writer of the archive encodings (../shared/FORMAT.md). */
	static class W {
		/**
		 * Bytes pile up in call order, so each helper must be called in exactly the sequence the
		 * reader consumes them; only strings carry a length prefix.
		 */
		final ByteArrayOutputStream out = new ByteArrayOutputStream();

		W i32(int n) { return raw(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(n).array()); }
		W b(boolean b) { out.write(b ? 1 : 0); return this; }
		W str(String s) {
			byte[] a = s.getBytes(Charset.forName("MS949"));
			// The prefix is the MS949 byte count, not String.length(); each Hangul character takes
			// two bytes in MS949.
			raw(ByteBuffer.allocate(2).order(ByteOrder.LITTLE_ENDIAN).putShort((short) a.length).array());
			return raw(a);
		}
		W raw(byte[] a) { out.write(a, 0, a.length); return this; }

		// FieldNode: name, expression, alias, data type, field kind, field index, flags, linked variables
		W field(String strName, String strExpr, String strAlias, int nKind, String... arLinked) {
			// Data type 0, field index -1 and flags 0 are fixed, and the count of linked variables
			// comes before the names the loop writes.
			str(strName).str(strExpr).str(strAlias).i32(0).i32(nKind).i32(-1).i32(0).i32(arLinked.length);
			for (String s : arLinked) str(s);
			return this;
		}
		// TableNode (node type 1): name, DB index, table index, kind, tag, fields
		W table(String strName, int nTableIndex, int nFields) {
			// Writes only the header, so the caller must follow with exactly nFields field
			// records. DB index is 1 for every table, which matches _OWNER_(1) in the expected SQL
			// even for T2 with table index 2.
			return i32(1).str(strName).i32(1).i32(nTableIndex).i32(0).i32(0).i32(nFields);
		}
		// SqlConditionExprNode (node type 6) over two SqlExpressionNode operands (node type 4)
		W cond(int nAndOr, int nOperator, String strFirst, String strSecond) {
			// Each operand is written as true, node type 4, then its text, and the record ends
			// with a false.
			return i32(6).str("").i32(nAndOr).i32(nOperator)
				.b(true).i32(4).str(strFirst).b(true).i32(4).str(strSecond).b(false);
		}

		CArchiveX archive() {
			CArchiveX ar = new CArchiveX();
			// setStored(false) makes a loading archive. No class table or versions are set, so
			// tests whose readers need versions call setVersion themselves.
			ar.setStored(false);
			ar.setLoadBuffer(new DataInputStream(new ByteArrayInputStream(out.toByteArray())));
			return ar;
		}
	}

	@Before
	public void setUp() {
		ContextApplication.getInstance().setApplicationContext(RuntimeEnvironment.getApplication());
	}

	private static String flat(String strSQL) {
		// Every run of whitespace, line breaks included, becomes one space, so "SELECT\n  a.ID"
		// compares as "SELECT a.ID".
		return strSQL.replaceAll("\\s+", " ").trim();
	}

	/** Two joined tables, an aggregate field, a parameter condition, grouping and descending order. */
	private static W selectTree(boolean bSecondTableFirst) {
		W w = new W();
		w.str("Q1").b(false).b(false).i32(0);                         // text, distinct, union all, SELECT
		w.i32(2);                                                         // tables
		// With bSecondTableFirst, T2 (index 2) is written before T1, so file order disagrees with
		// index order.
		if (bSecondTableFirst) {
			w.table("T2", 2, 1).field("AMT", "", "TOTAL", 3);
			w.table("T1", 1, 2).field("ID", "", "", 0, "#ID").field("NAME", "", "", 0);
		} else {
			w.table("T1", 1, 2).field("ID", "", "", 0, "#ID").field("NAME", "", "", 0);
			w.table("T2", 2, 1).field("AMT", "", "TOTAL", 3);
		}
		// One join record whose ON condition compares a.ID with b.ID; SELECT_SQL expects it as
		// INNER JOIN ... ON a.ID = b.ID.
		w.i32(1).i32(5).str("").i32(0).i32(1).cond(-1, 0, "\u24d0ID", "\u24d1ID");   // INNER JOIN ON
		// Operator 0 renders as "=" here as in the join, compared against the parameter marker ?.
		w.i32(1).cond(0, 0, "\u24d0NAME", "?");                                       // WHERE
		w.i32(2).i32(4).str("\u24d0ID").i32(4).str("\u24d0NAME");                     // GROUP BY
		w.i32(0);                                                                       // HAVING
		// The trailing false gives descending order: ORDER BY a.NAME DESC.
		w.i32(1).i32(7).str("\u24d0NAME").b(false);                                     // ORDER BY ... DESC
		w.i32(0).i32(0);                                                                // unions, procedures
		return w;
	}

	/**
	 * SUM wraps b.AMT, the only field of kind 3, and AS TOTAL comes from its alias; aliases a and
	 * b follow table index, matching the alias signs.
	 */
	private static final String SELECT_SQL = "SELECT a.ID, a.NAME, SUM (b.AMT) AS TOTAL"
		+ " FROM _OWNER_(1)T1 a INNER JOIN _OWNER_(1)T2 b ON a.ID = b.ID"
		+ " WHERE a.NAME = ? GROUP BY a.ID, a.NAME ORDER BY a.NAME DESC";

	@Test
	public void readsSelectTreeAndBuildsJoinedQuery() throws Exception {
		DBMgrNode pNode = new DBMgrNode();
		pNode.serialize(selectTree(false).archive());

		assertEquals(SELECT_SQL, flat(pNode.toQuery()));
		FieldNode pField = (FieldNode)((TableNode)pNode.getTables()[0]).getFields()[0];
		assertArrayEquals(new String[] {"#ID"}, pField.getLinkedVariables());
	}

	@Test
	public void openedCopyOrdersTablesByIndexAndBuildsSameQuery() throws Exception {
		DBMgrNode pRead = new DBMgrNode();
		pRead.serialize(selectTree(true).archive());

		DBMgrNode pCopy = new DBMgrNode();
		// open rebuilds the tree from pRead, not from bytes; the copy is expected to hold T1 first
		// although T2 was read first.
		pCopy.open(pRead);

		assertEquals("T1", pCopy.getTables()[0].getText());
		assertEquals(SELECT_SQL, flat(pCopy.toQuery()));
	}

	@Test
	public void convertsOldQueryManagerFormat() throws Exception {
		W w = new W();
		w.i32(250).i32(7).i32(0).b(false);              // CQueryMgrVer2: SQL index 7, kind 0 (SELECT), no old manager
		w.i32(0);                                         // union keys
		w.i32(1);                                         // flags: DISTINCT
		w.i32(1).i32(251).i32(1).str("EMP").i32(1).i32(0);                      // table EMP, id 1, DB table
		w.i32(2);
		w.i32(252).str("ID").str("\u24d0ID").str("#VID").str("EMP_ID").b(true).i32(0).i32(0);
		w.i32(252).str("NAME").str("\u24d0NAME").str("").str("").b(true).i32(0).i32(0);
		w.i32(0);                                         // user fields
		w.i32(0);                                         // joins
		w.i32(1).i32(256).i32(0).i32(259).i32(0).str("\u24d0ID").str("=").i32(259).i32(0).str("?");
		w.i32(0).i32(0);                                  // group by, having
		w.i32(1).i32(254).i32(0).str("\u24d0NAME").b(true);
		w.i32(0);                                         // sub queries
		CArchiveX ar = w.archive();
		ar.setVersion("__QM2", 103);

		QueryMgrConverter pConverter = new QueryMgrConverter(ar);
		DBMgrNode pNode = new DBMgrNode();
		pNode.open(pConverter);

		assertEquals(7, pConverter.SQLIndex());
		// The expected SQL shows DISTINCT from flag 1, ID AS EMP_ID from the field's alias, no
		// alias prefix with a single table, and ascending ORDER BY from the true flag.
		assertEquals("SELECT DISTINCT ID AS EMP_ID, NAME FROM _OWNER_(1)EMP WHERE ID = ? ORDER BY NAME",
			flat(pNode.toQuery()));
		IFieldNode pField = ((TableNode)pNode.getTables()[0]).getFields()[0];
		assertArrayEquals(new String[] {"#VID"}, pField.getLinkedVariables());
	}
	@Test
	public void convertsFirstVersionQueryManagerWithItsLink() throws Exception {
		W w = new W();
		// The true flag says a first-version manager follows, introduced by class id 106; its
		// records rely on the __QM, __TIX, __LIX and __FIX versions set below.
		w.i32(250).i32(7).i32(0).b(true).i32(106);                 // CQueryMgrVer2 holding a first version manager
		w.b(false).i32(0).i32(1).b(false).str("").i32(3);           // not user edited, DB 1, SELECT
		for (int i = 0; i < 7; i++) w.str("");                      // value ... union statements
		w.i32(2);                                                    // tables EMP (a), DEPT (b)
		w.i32(109).i32(0).i32(0).i32(1).str("").str("EMP").str("");
		w.i32(109).i32(0).i32(0).i32(1).str("").str("DEPT").str("");
		// This link joins EMP.DEPT_ID to DEPT.ID and becomes INNER JOIN ... ON a.DEPT_ID = b.ID,
		// with aliases in table order.
		w.i32(1).i32(107).i32(0).str("EMP").str("DEPT_ID").str("DEPT").str("ID").b(false);   // EMP.DEPT_ID = DEPT.ID
		w.i32(2).i32(108).str("EMP").str("NAME").i32(1).str("").str("#NAME");
		w.i32(108).str("DEPT").str("DNAME").i32(1).str("").str("#DNAME");
		w.i32(0).i32(0);                                             // union keys, flags
		for (int i = 0; i < 7; i++) w.i32(0);                       // tables ... sub queries
		CArchiveX ar = w.archive();
		ar.setVersion("__QM2", 103);
		for (String strKey : new String[] {"__QM", "__TIX", "__LIX", "__FIX"}) ar.setVersion(strKey, 100);

		DBMgrNode pNode = new DBMgrNode();
		pNode.open(new QueryMgrConverter(ar));

		assertEquals("SELECT a.NAME, b.DNAME FROM _OWNER_(1)EMP a INNER JOIN _OWNER_(1)DEPT b ON a.DEPT_ID = b.ID",
			flat(pNode.toQuery()));
	}

	@Test
	public void convertsUserInsertKeepingValueWithComma() throws Exception {
		W w = new W();
		w.i32(250).i32(7).i32(0).b(true).i32(106);                 // CQueryMgrVer2 holding a first version manager
		w.b(true).i32(0).i32(1).b(false).str("").i32(0);            // user edited, DB 1, INSERT
		// The values text has a comma inside CONCAT(...), yet field B is expected to link to the
		// whole CONCAT(#B,#C), with the space after its comma dropped.
		w.str("#A, CONCAT(#B, #C)").str("A, B").str("EMP");         // values, fields, table
		for (int i = 0; i < 4; i++) w.str("");                      // where ... union statements
		w.i32(0).i32(0).i32(0);                                      // tables, links, fields
		w.i32(0).i32(0);                                             // union keys, flags
		for (int i = 0; i < 7; i++) w.i32(0);                       // tables ... sub queries
		CArchiveX ar = w.archive();
		ar.setVersion("__QM2", 103);
		for (String strKey : new String[] {"__QM", "__TIX", "__LIX", "__FIX"}) ar.setVersion(strKey, 100);

		DBMgrNode pNode = new DBMgrNode();
		pNode.open(new QueryMgrConverter(ar));

		IFieldNode pField = ((TableNode)pNode.getTables()[0]).getFields()[1];
		assertArrayEquals(new String[] {"CONCAT(#B,#C)"}, pField.getLinkedVariables());
	}

	@Test
	public void readsReportQueryManagerTables() throws Exception {
		W w = new W();
		// Report layout: class id 90 and text R, then SQL index 3, which SQLIndex returns.
		w.i32(90).str("R").i32(3).i32(91);                           // report query manager, SQL 3
		w.i32(1).i32(110).b(false).b(false).i32(1).str("EMP").i32(1).i32(0).i32(1);   // table EMP
		w.i32(111).b(false).b(false).b(false).str("NAME").str("").str("").i32(0).b(false).i32(0).str("#NAME").i32(0);
		for (int i = 0; i < 5; i++) w.i32(0).i32(0);                // joins ... sort infos
		w.i32(0).i32(0).str("").b(false).b(false);                  // unions, sub queries, distinct, union all
		CArchiveX ar = w.archive();
		ar.setVersion("__RptQueryMgr", 101);
		ar.setVersion("__RptTable", 101);
		for (String strKey : new String[] {"__RptSqlStatement", "__RptField"}) ar.setVersion(strKey, 100);

		QueryMgrConverter pConverter = new QueryMgrConverter(ar);

		assertEquals(3, pConverter.SQLIndex());
		TableNode pTable = (TableNode) pConverter.getTables()[0];
		assertEquals("EMP", pTable.getText());
		assertArrayEquals(new String[] {"#NAME"}, pTable.getFields()[0].getLinkedVariables());
	}

	@Test
	public void openedCopyKeepsSubQueryTable() throws Exception {
		W w = new W();
		w.str("Q2").b(false).b(false).i32(0).i32(2);
		w.table("T1", 1, 1).field("ID", "", "", 0);
		// A sub-query table (node type 2) with one field CODE; the true on the next line is
		// followed by its linked query S over T2.
		w.i32(2).str("").i32(1).i32(2).i32(1).i32(0).i32(1).field("CODE", "", "", 0);   // SubSqlTableNode b
		w.b(true).str("S").b(false).b(false).i32(0).i32(1).table("T2", 1, 1).field("CODE", "", "", 0);
		// Seven empty lists close the linked query, then seven more close the outer tree, from
		// joins to procedures as in selectTree's tail.
		for (int i = 0; i < 7; i++) w.i32(0);                                          // linked query's lists
		for (int i = 0; i < 7; i++) w.i32(0);                                          // joins ... procedures
		DBMgrNode pRead = new DBMgrNode();
		pRead.serialize(w.archive());

		DBMgrNode pCopy = new DBMgrNode();
		pCopy.open(pRead);

		// The sub-query appears in parentheses with alias b and is joined by a comma, since the
		// outer tree has no join record.
		assertEquals("SELECT a.ID, b.CODE FROM _OWNER_(1)T1 a, (SELECT CODE FROM _OWNER_(1)T2) b",
			flat(pCopy.toQuery()));
	}
}
