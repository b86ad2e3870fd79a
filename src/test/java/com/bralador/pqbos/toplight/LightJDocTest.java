package com.bralador.pqbos.toplight;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.bralador.pqandroid.LauncherApplication;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.topatom.extra.ArchiveBytes;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A form document (version 108) opened as FileReader opens it, and the script calls that read its
 * form properties and move its query managers to another DB.
 */
@RunWith(RobolectricTestRunner.class)
public class LightJDocTest {

	/**
	 * Opens a form of four labels (TITLE, CODE "A1", NAME, TOKEN), DB keys "erp" and "hr", the outer
	 * query manager ORDERS (SELECT NO FROM T_ORDER) and the external function QUOTE (reg number R1,
	 * quote.do, code=#CODE, receives name into #NAME, sends cookie SID=S1, receives TOKEN into #TOKEN).
	 */
	public static LightJDoc openDocument(EnvironmentInfo objEnv) throws Exception {
		Context objApp = RuntimeEnvironment.getApplication();
		ContextApplication.getInstance().setApplicationContext(objApp);
		LauncherApplication.getInstance().setApplicationContext(objApp);

		ArchiveBytes w = new ArchiveBytes();
		// dwVersion followed by four empty GDI tables.
		w.i32(0).i32(0).i32(0).i32(0).i32(0);                                      // dwVersion, GDI tables
		w.i32(0).i32(5);                                                             // DBMaster: tables, managers by kind
		// Four empty manager arrays for the other kinds; the fifth one, read next, holds ORDERS.
		for (int i = 0; i < 4; i++) w.i16(0x01).i32(0);
		w.i16(0x01).i32(1).i16(0x107).str("ORDERS").bool(false).bool(false).i32(0)  // DocQueryMgr, SELECT
			.i32(1).i32(1).str("T_ORDER").i32(0).i32(1).i32(0).i32(0).i32(1)
			.str("NO").str("").str("").i32(0).i32(0).i32(-1).i32(0).i32(0);
		for (int i = 0; i < 7; i++) w.i32(0);
		// DB index 0 is why the query is first built with _OWNER_(0).
		w.i32(0x80).i32(0).i32(0).i32(-1).str("").str("").i32(0).i32(0);            // outer SQL, DB 0, SQL 0
		for (int i = 0; i < 10; i++) w.str("");                                      // KnowledgeBank
		w.bool(false).str("").str("").str("");
		// The keys are stored as read here and later matched as "ERP" and "HR".
		w.i32(2).str("erp").str("hr");                                               // DB keys
		// 480 sits in the high 16 bits and 800 in the low: (480 << 16) | 800 = 31458880.
		w.i32((480 << 16) | 800).str("주문 입력").str("주문").str("").str("").i32(0);  // FrameAttrib
		// 0xFFFFFFFF is written as the int -1.
		w.i32(100).i32((480 << 16) | 800).i32(0xFFFFFFFF).str("").i32(0).i32(0).i32(0).i32(0);  // ViewAttrib
		w.i32(4).label("TITLE", "주문", 1, 0, 0).label("CODE", "A1", 2, 0, 30)
			.label("NAME", "", 3, 0, 60).label("TOKEN", "", 4, 0, 90);
		w.i32(0).i32(0).i32(0).i32(0);                                               // tab ints, no more views
		w.i16(0x01).i32(0).i32(0);                                                   // processing, server data
		w.i32(0).i32(0).i32(0);                                                      // script: no executable
		w.str("").i32(0).str("").str("").str("").i32(0);                             // FormDocument, CWS, styles
		w.i32(1).str("QUOTE").str("R1").str("quote.do").i32(0)                      // external function
			.i32(1).str("code").str("#CODE")
			.i32(0).i32(1).i16(0x9C).str("name").i32(0).i32(0).i32(0).str("#NAME").i32(0).i32(0)
			.i32(1).str("SID").str("S1").i32(1).str("TOKEN").str("#TOKEN");

		CArchiveX ar = w.toArchive();
		// Version 108 under "__LJDoc" picks the field layout written above. Another version reads
		// these bytes differently.
		ar.setVersion("__LJDoc", 108);
		LightJDoc objDoc = new LightJDoc(objEnv);
		objDoc.setContext(objApp, objApp);
		objDoc.serialize(ar);
		return objDoc;
	}

	@Test
	public void opensFormAndRunsItsScriptCalls() throws Exception {
		LightJDoc objDoc = openDocument(new EnvironmentInfo());

		assertEquals("A1", objDoc.getAtomByVarName("CODE").getValue());
		CVariantX objValue = new CVariantX();
		// Atom index -1 addresses the document itself, not one of its atoms.
		assertEquals(0, objDoc.getProperty(-1, 257, objValue));                     // FormName
		assertEquals("주문", objValue.toStringX());
		assertEquals(0, objDoc.getProperty(-1, 204, objValue));
		assertEquals(1000, objValue.toInt());

		String strQuery = objDoc.getDBMaster().getOuterQueryMangerByName("ORDERS").toQuery().trim();
		assertEquals("SELECT NO FROM _OWNER_(0)T_ORDER", strQuery);

		// ChangeDBIndex("hr"): the keys were read as "ERP", "HR"
		objDoc.action(-1, 36, new CVariantX[] {new CVariantX(1), new CVariantX("hr")}, new CVariantX());
		// "hr" matched the key read as "HR" at position 1, so ORDERS now builds its tables with
		// _OWNER_(1).
		strQuery = objDoc.getDBMaster().getOuterQueryMangerByName("ORDERS").toQuery().trim();
		assertEquals("SELECT NO FROM _OWNER_(1)T_ORDER", strQuery);
	}

	@Test
	public void propertyOfUnknownAtomReadsAsNothing() throws Exception {
		LightJDoc objDoc = openDocument(new EnvironmentInfo());

		// An index no atom has still returns 0.
		assertEquals(0, objDoc.getProperty(99, 203, new CVariantX()));            // no atom has index 99
	}
}
