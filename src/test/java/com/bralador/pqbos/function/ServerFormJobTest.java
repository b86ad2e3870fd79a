package com.bralador.pqbos.function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bralador.pqandroid.LauncherApplication;
import com.bralador.pqandroid.ServerAppFixture;
import com.bralador.pqandroid.login.LoginManager;
import com.bralador.pqbos.environment.UserInfo;
import com.bralador.pqbos.param.BrowseActionParam;
import com.bralador.pqbos.service.DataService;
import com.bralador.pqbos.topatom.extra.ArchiveBytes;
import com.bralador.pqbos.topatom.extra.FormFixture;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.define.DeptInfo;
import com.bralador.pqcore.state.StateManager;
import com.bralador.pqcore.topapp.CArchiveX;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A form's save in server mode against the app-server stand-in (stubs/standin), started here on
 * a free port that the app's project.properties names: the user logged in with the stored id and
 * password (LoginManager, as after a lost session), a form with the key input ORD_NO (auto
 * increase) and ITEM of table T_ORDER (stubs/sql/SALES.sql), and its save through the action
 * manager: the model UID from MobileService, TransactionBegin, the key SQL, then the commit.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerFormJobTest
{
	@Rule
	public final ServerAppFixture m_objApp = new ServerAppFixture();
	@Rule
	public final FormFixture m_objForm = new FormFixture();

	/** Logs kim in to D100 with the stored id and password, and gives a form document on the login's state. */
	private LightJDoc login()
	{
		m_objApp.m_objEnv.setUserId("kim");
		m_objApp.m_objEnv.setUserPwd("pw1234");
		ArrayList<DeptInfo> alDept = new ArrayList<DeptInfo>();
		alDept.add(new DeptInfo("D100", "영업부", "SALESDB", "SALES", 0));
		UserInfo.setDepInfoArray(alDept);
		new LoginManager(m_objApp.m_objActivity, m_objApp.m_objEnv).executeAutologinAgain();
		return m_objApp.openForm(LauncherApplication.getInstance().getStateManager());
	}

	/** The form's DB master: table T_ORDER on DB 1, and its save (kind 0) as the form's own SQL. */
	private static ArchiveBytes dbMaster(String strSaveSQL)
	{
		ArchiveBytes ab = new ArchiveBytes();
		ab.i32(1).i16(0x70).i32(0).i32(1).i32(0).str("").str("").str("T_ORDER");    // TableMaster
		ab.i32(5).i16(0x01).i32(1).i16(0x107);                                        // kind 0: one DocQueryMgr
		ab.str("SAVE").bool(false).bool(false).i32(5);                                // free SQL
		for (int i = 0; i < 8; i++)
			ab.i32(0);                                                                // tables ... procedures
		ab.i32(0x10).i32(1).i32(0).i32(-1).str("").str(strSaveSQL).i32(0).i32(0);
		for (int i = 1; i < 5; i++)
			ab.i16(0x01).i32(0);                                                      // kinds 1 to 4: none
		return ab;
	}

	/** An Input of table 0's field nField, with the InputScndAttrib flags (0x1 load, 0x2 auto load, 0x4 auto increase). */
	private static ArchiveBytes input(ArchiveBytes ab, String strVar, int nY, int nFlags, int nField, int nOrder)
	{
		ab.atom(0x12B, 0x166, strVar, 10, nY, 200, 40).land().labelAttrib("");
		ab.str("").str("").str("").i32(1).i32(20).i32(0).i32(nFlags).inputAttrib(0);
		return ab.i32(nOrder).i32(nField).i32(-1).i32(-1).i32(0).i16(nOrder);
	}

	/** The order form (ORD_NO, ITEM into T_ORDER), opened as ModelActivity opens it; with strPersons a Schedule atom for them. */
	private LightJDoc orderForm(String strPersons) throws Exception
	{
		LightJDoc objDoc = m_objForm.open(login(), true);
		objDoc.getFrameAttrib().serialize(new ArchiveBytes().i32((480 << 16) | 800).str("주문").str("ORDER").str("").str("").i32(0).toArchive());
		objDoc.getDBMaster().serialize(dbMaster("INSERT INTO _OWNER_(1)T_ORDER (ORD_NO, ITEM, QTY) VALUES ('#ORD_NO', '#ITEM', 4)").toArchive());
		ArchiveBytes ab = new ArchiveBytes().i32(strPersons == null ? 2 : 3);
		input(ab, "ORD_NO", 10, 0x7, 0, 1);
		input(ab, "ITEM", 60, 0x1, 1, 2);
		if (strPersons != null)
		{
			ab.atom(0x141, 0x17D, "SCHE", 10, 110, 40, 40).land().str("A").str("").str("0900").str("1000").str("").str("주간 회의");
			ab.str("").str("").str("").str("").str(strPersons).str("").str("").str("").str("").str("").str("").str("").tail(3);
		}
		m_objForm.show(ab.toArchive());
		objDoc.initInquiryAction(objDoc.getSQLModel());
		objDoc.getActionManager().loadInquiryAction("");
		return objDoc;
	}

	@Test
	public void formSavesThroughTheServer() throws Exception
	{
		// the user types the order and saves
		LightJDoc objDoc = orderForm(null);
		objDoc.getAtomByVarName("ORD_NO").setValue("O006");
		objDoc.getAtomByVarName("ITEM").setValue("딸기");
		assertTrue(objDoc.getActionManager().executeSaveAction(1, true, false));
		assertEquals("딸기", DataService.executeOpenScalarX("SELECT ITEM FROM T_ORDER WHERE ORD_NO = 'O006'", "22", 1, "SALES", false));
		// the stand-in's database lives on in this JVM: the table as it was
		DataService.executeSQL("DELETE FROM T_ORDER WHERE ORD_NO = 'O006'", "23", 1, "SALES", false);
	}

	/** A sub form saves the parent form's order with its own: the parent's item with ';' is saved whole. */
	@Test
	public void subFormSavesTheParentOrder() throws Exception
	{
		LightJDoc objDoc = orderForm(null);
		objDoc.getAtomByVarName("ORD_NO").setValue("O007");
		objDoc.getAtomByVarName("ITEM").setValue("딸기;포도");
		objDoc.getActionManager().executeSaveAction(3, true, false);
		String strParent = objDoc.getActionManager().getParentSaveQuery();
		LightJDoc objSub = orderForm(null);
		objSub.getActionManager().applyParentSaveQuery(strParent);
		objSub.getAtomByVarName("ORD_NO").setValue("O008");
		objSub.getAtomByVarName("ITEM").setValue("배");
		assertTrue(objSub.getActionManager().executeSaveAction(1, true, false));
		assertEquals("1", DataService.executeOpenScalarX("SELECT COUNT(*) FROM T_ORDER WHERE ITEM = '딸기;포도'", "22", 1, "SALES", false));
		DataService.executeSQL("DELETE FROM T_ORDER WHERE ITEM = '딸기;포도' OR ORD_NO = 'O008'", "23", 1, "SALES", false);
	}

	/** The schedule of a saved order is rewritten for two persons; the second person code is too long for S11, and the old row stays. */
	@Test
	public void failedScheduleInsertKeepsTheOldRows() throws Exception
	{
		LightJDoc objDoc = orderForm("K1;LEE99");
		String strCols = "S02, S03, S04, S05, S06, S07, S08, S09, S10, S11, S12, S13, S14, S15, G11, S16, S17";
		DataService.executeSQL("CREATE TABLE SCHEDULER (S01 VARCHAR(10), " + strCols.replace(",", " VARCHAR(20),").replace("S11 VARCHAR(20)", "S11 VARCHAR(3)") + " VARCHAR(20))", "23", 1, "SALES", false);
		DataService.executeSQL("INSERT INTO SCHEDULER (S01, S06, S11) VALUES ('O009', '점검', 'K1')", "23", 1, "SALES", false);
		objDoc.getAtomByVarName("ORD_NO").setValue("O009");
		objDoc.getAtomByVarName("ITEM").setValue("감");
		assertTrue(objDoc.getActionManager().executeSaveAction(1, true, false));
		assertEquals("점검", DataService.executeOpenScalarX("SELECT MAX(S06) FROM SCHEDULER WHERE S01 = 'O009'", "22", 1, "SALES", false));
		DataService.executeSQL("DROP TABLE SCHEDULER", "23", 1, "SALES", false);
		DataService.executeSQL("DELETE FROM T_ORDER WHERE ORD_NO = 'O009'", "23", 1, "SALES", false);
	}

	/** A new order opens: the list that searches on open (flag 0x40) sees the order number that the load gave. */
	@Test
	public void directSearchSeesTheLoadedKey() throws Exception
	{
		final LightJDoc objDoc = m_objForm.open(login(), true);
		final String[] arSeen = new String[1];
		Field objField = LightJDoc.class.getDeclaredField("m_objActionManager");
		objField.setAccessible(true);
		objField.set(objDoc, new ActionManager(objDoc) {
			@Override
			public void executeBrowseActionNoThread(String strSearchVar, BrowseActionParam objParam)
			{
				arSeen[0] = objDoc.getAtomByVarName("ORD_NO").getValue();
			}
		});
		objDoc.getFrameAttrib().serialize(new ArchiveBytes().i32((480 << 16) | 800).str("주문").str("ORDER").str("").str("").i32(0).toArchive());
		objDoc.getDBMaster().serialize(dbMaster("INSERT INTO _OWNER_(1)T_ORDER (ORD_NO) VALUES ('#ORD_NO')").toArchive());
		ArchiveBytes ab = new ArchiveBytes().i32(2);
		input(ab, "ORD_NO", 10, 0x7, 0, 1);
		ab.atom(0x133, 0x16E, "LIST", 0, 60, 400, 200).land().i32(1).column("품목", "ITEM", "T_ORDER", 0).browse(0x40).reportAttrib().i32(0).i32(0).i32(0);
		CArchiveX ar = ab.tail(2).i32(-1).toArchive();
		ar.setVersion("__ReportBrowse", 102);
		m_objForm.show(ar);

		objDoc.initInquiryAction(objDoc.getSQLModel());
		objDoc.getActionManager().loadInquiryAction("");
		assertTrue(arSeen[0].length() > 0);
		assertEquals(objDoc.getAtomByVarName("ORD_NO").getValue(), arSeen[0]);
	}
}
