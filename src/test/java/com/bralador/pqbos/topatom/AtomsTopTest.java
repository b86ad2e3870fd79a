package com.bralador.pqbos.topatom;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.apserver.cursor.data.JCursorDBTable;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.model.dialog.MessageDialog;
import com.bralador.pqbos.model.status.PROGRAM_STATUS;
import com.bralador.pqbos.model.status.ProgramStatus;
import com.bralador.pqbos.script.server.CDataRowServer;
import com.bralador.pqbos.sql.SQLModel;
import com.bralador.pqbos.topatom.control.TouchControl;
import com.bralador.pqbos.topatom.control.grid.GridCell;
import com.bralador.pqbos.topatom.extra.DataRow;
import com.bralador.pqbos.topatom.extra.MultiList;
import com.bralador.pqbos.topatom.extra.MultiListTest.ArchiveBytes;
import com.bralador.pqbos.toplight.LightDMTView;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.state.StateManager;
import com.bralador.pqcore.topapp.CVariantX;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Faults of the atoms: a scroll's required row, the browse's selected row handed to the script, a
 * scroll cell's visibility toggle, a field's script save, a new scroll row's date column and the
 * grid's script column delete.
 */
@RunWith(RobolectricTestRunner.class)
public class AtomsTopTest {

	private LightJDoc m_objDoc;
	private Activity m_objActivity;
	private RelativeLayout m_wndForm;
	private PROGRAM_STATUS m_nStatus = ProgramStatus.getProgramStatus();
	private boolean m_bMultiDB = SQLModel.s_bUseMultiDB;

	@Before
	public void setUp() throws Exception {
		ContextApplication.getInstance().setApplicationContext(RuntimeEnvironment.getApplication());
		m_objActivity = Robolectric.buildActivity(Activity.class).setup().get();
		m_wndForm = new RelativeLayout(m_objActivity);
		m_objActivity.setContentView(m_wndForm);
		MessageDialog.s_objModelContext = m_objActivity;
		m_objDoc = new LightJDoc(new EnvironmentInfo());
		m_objDoc.setContext(RuntimeEnvironment.getApplication(), m_objActivity);
		// GDI table: no pens, brush 0 white, font 0 black
		m_objDoc.getGDIManager().serializeGDI(new ArchiveBytes().i32(0)
				.i32(1).i32(0).i32(0xFFFFFFFF).i32(0)
				.i32(1).i32(0).str("굴림").i32(Float.floatToIntBits(12f)).i32(0).i32(0xFF000000)
				.i32(0).toArchive());
	}

	@After
	public void tearDown() {
		ProgramStatus.setProgramStatus(m_nStatus);
		SQLModel.s_bUseMultiDB = m_bMultiDB;
	}

	/** Reads the atoms as LightDMTView does and creates their windows as ModelView does. */
	private MultiList show(ArchiveBytes objBytes) throws Exception {
		LightDMTView objView = new LightDMTView();
		objView.createView(m_objDoc);
		MultiList alAtoms = objView.getAtomList();
		alAtoms.setDocument(m_objDoc);
		alAtoms.setDBMaster(m_objDoc.getDBMaster());
		alAtoms.setGDIManager(m_objDoc.getGDIManager());
		alAtoms.serialize(objBytes.toArchive());
		m_objDoc.getViewList().add(objView);
		m_objDoc.initExtraInfomation();
		for (Atom objAtom : alAtoms) {
			objAtom.createWindowAtom(m_objActivity, m_wndForm);
			objAtom.createWindowAlterAtom(m_objActivity, m_wndForm);
		}
		for (Atom objAtom : alAtoms)
			if (objAtom instanceof Scrollable)
				objAtom.initAtom();
		return alAtoms;
	}

	/** Atom rect, Attrib, empty operate tokens and LandAttrib with font 0 and brush 0. */
	private static ArchiveBytes head(ArchiveBytes b, int nAtomID, int nAttribID, String strVar, int nY, int nW, int nH) {
		b.i16(nAtomID).rect(0, nY, nW, nH);
		b.i16(nAttribID).i32(0).i32(0).str(strVar).str("").str("").str("").i32(0).i32(0);
		return b.i32(0).i32(0xFF000000).i32(0xFFFFFFFF).i32(0).i32(0).bool(false);
	}

	/** Atom tail: order, field index, scroll index, SQL index, version, script index. */
	private static ArchiveBytes tail(ArchiveBytes b, int nOrder) {
		return b.i32(nOrder).i32(Integer.MAX_VALUE).i32(0).i32(-1).i32(0).i16(nOrder);
	}

	/** A plain Input: label fields, field (length, type), then InputAttrib with no flags. */
	private static ArchiveBytes input(ArchiveBytes b, String strVar, int nY, int nH) {
		head(b, 0x12B, 0x166, strVar, nY, 200, nH);
		b.str("").i32(32).bool(false).i32(-1).i32(0).i32(0).str("").i32(0).i32(0).i32(0);
		b.str("").str("").str("").i32(0).i32(5).i32(1).i32(0);
		b.i32(0).i64(0).i64(0).str("").str("").i32(0).str("").str("").str("").i32(0);
		return b.i32(0).i32(0).i32(0).i32(0).i32(0).i32(0).i32(0);
	}

	/** A scroll of 5 rows, 3 shown, holding one Input "QTY"; bSureRow asks for one complete row. */
	private Scrollable scroll(boolean bSureRow, int nInputHeight) throws Exception {
		ArchiveBytes b = new ArchiveBytes().i32(2);
		head(b, 0x125, 0x176, "LINES", 300, 400, nInputHeight).i32(5).i32(3).bool(true).bool(false).bool(bSureRow);
		tail(b, 1).i32(1).i32(2).i32(0);
		return (Scrollable) show(tail(input(b, "QTY", 300, nInputHeight), 2)).get(0);
	}

	private static CVariantX[] args(Object... arValues) {
		CVariantX[] arArgs = new CVariantX[arValues.length + 1];
		arArgs[0] = new CVariantX(arValues.length);
		for (int i = 0; i < arValues.length; i++)
			arArgs[i + 1] = arValues[i] instanceof Integer ? new CVariantX(((Integer) arValues[i]).intValue())
					: new CVariantX((String) arValues[i]);
		return arArgs;
	}

	@Test
	public void scrollWithoutACompleteRowStopsTheSave() throws Exception {
		Scrollable objScroll = scroll(true, 40);

		assertFalse(m_objDoc.review(true));

		objScroll.cellPropertyChange("QTY", 0, 203, new CVariantX("7"), null);
		assertTrue(m_objDoc.review(true));
	}

	/** A browse column: label, browse variable and field; flag 0x100 hands its value to the form. */
	private static ArchiveBytes column(ArchiveBytes b, String strLabel, String strVar) {
		b.i16(0x92).str(strLabel).i32(0).str("").str(strVar).str("").i32(0).str("").str("").str(strVar);
		return b.str("char").i32(10).i32(0).i32(0).i32(10).i32(100).i32(0).i32(0);
	}

	@Test
	public void listHandsTheSelectedRowToTheScript() throws Exception {
		ArchiveBytes b = new ArchiveBytes().i32(1);
		head(b, 0x133, 0x16E, "LIST", 60, 400, 200).i32(2);
		column(column(b, "코드", "CODE"), "이름", "NAME");
		b.i32(0).i32(0).i32(0).i32(0).i32(0).i32(0xFFC8C8C8).i32(0xFF000000).i32(0).i32(0);
		b.i32(0xFF000000).i32(0xFFFFFFFF).i32(0);
		b.bool(false).bool(false).bool(false).bool(false).bool(false).bool(false).b8(0).i32(0);
		b.str("").i32(0).i32(0).i32(0).i32(40).i32(0).i32(0);
		ReportBrowse objList = (ReportBrowse) show(tail(b, 1).i32(-1)).get(0);

		JCursorDBTable objResult = new JCursorDBTable();
		objResult.TABLE = new JBinDataTable();
		objResult.TABLE.colName = new String[] { "CODE", "NAME" };
		objResult.TABLE.colCount = 2;
		objResult.TABLE.rowCount = 2;
		objResult.TABLE.rowData = new Object[][] { { "A1", "사과" }, { "B2", "배" } };
		objList.setSearchData(objResult, false, new String[] { "CODE", "NAME" });
		objList.getBrowseofAtom().getTableLayout().getChildAt(2).performClick();
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();

		CVariantX objRow = new CVariantX();
		assertEquals(0, objList.action(375, args(1160), objRow));
		CVariantX objName = new CVariantX();
		((CDataRowServer) objRow.toExeServer()).get_Value(args("NAME"), objName);
		assertEquals("배", objName.toStringX());
	}

	@Test
	public void cellShownByAToggleStaysShownWhenTheScrollMoves() throws Exception {
		Scrollable objScroll = scroll(false, 80);
		Atom objQty = objScroll.getBindedAtom("QTY");
		objScroll.cellPropertyChange("QTY", 1, 286, new CVariantX(1), null);
		assertEquals(View.GONE, objScroll.getAtomView(objQty, 1).getVisibility());

		objScroll.cellPropertyChange("QTY", 1, 286, new CVariantX(-1), null);
		assertEquals(View.VISIBLE, objScroll.getAtomView(objQty, 1).getVisibility());

		// resizing the scroll lays its rows out again from each row's attributes
		objScroll.setProperty(301, null, new CVariantX(81));
		assertEquals(View.VISIBLE, objScroll.getAtomView(objQty, 1).getVisibility());
	}

	@Test
	public void fieldScriptSaveDoesNotLoadTheRecordAgain() throws Exception {
		Input objQty = (Input) show(tail(input(new ArchiveBytes().i32(1), "QTY", 60, 40), 1)).get(0);
		// the form opens as ModelActivity opens it: inquiry ready, first load done
		m_objDoc.initInquiryAction(new SQLModel(new StateManager(), new EnvironmentInfo()));
		m_objDoc.getActionManager().loadInquiryAction("");

		// ExecDB(Save): the save leaves the status as it is; a record load would reset it
		ProgramStatus.setProgramStatus(PROGRAM_STATUS.PROGRAM_DONE);
		objQty.raw_ExecDB(args(1134), new CVariantX());
		assertEquals(PROGRAM_STATUS.PROGRAM_DONE, ProgramStatus.getProgramStatus());

		objQty.raw_ExecDB(args(1010), new CVariantX());
		assertEquals(PROGRAM_STATUS.PROGRAM_NONE, ProgramStatus.getProgramStatus());
	}

	/** A DateAtom (yyyy-mm-dd) in the layout DateAttrib reads with __CAttrib 101. */
	private static ArchiveBytes date(ArchiveBytes b, String strVar, int nY) {
		head(b, 0x12F, 0x16A, strVar, nY, 200, 40);
		b.str("").i32(32).bool(false).i32(-1).i32(0).i32(0).str("").i32(0).i32(0).i32(0);
		b.str("").str("").str("").i32(0).i32(8).i32(0).i32(0);
		b.i32(0).i32(0).i32(0).i32(0).str("").str("").bool(false).bool(false).bool(false).bool(false);
		return b.i32(2000).b8(0).b8(1).i32(2099).b8(11).b8(31);
	}

	@Test
	public void newScrollRowTakesTheDateFromTheDateColumn() throws Exception {
		ArchiveBytes b = new ArchiveBytes().i32(3);
		head(b, 0x125, 0x176, "LINES", 300, 400, 40).i32(5).i32(3).bool(true).bool(false).bool(false);
		tail(b, 1).i32(2).i32(2).i32(3).i32(0);
		tail(date(b, "DAY", 300), 2);
		Scrollable objScroll = (Scrollable) show(tail(input(b, "QTY", 300, 40), 3)).get(0);

		// a fetch whose second column feeds the date atom (bind 0) and whose first feeds none
		JBinDataTable objTable = new JBinDataTable();
		objTable.colName = new String[] { "X", "" };
		objTable.colCount = 2;
		objTable.rowData = new Object[0][];
		objScroll.setDataTable(objTable, new String[] { "X", "DAY" });

		((TouchControl) objScroll.getAtomView(objScroll.getBindedAtom("DAY"), 0)).setValue("20240105");
		((TouchControl) objScroll.getAtomView(objScroll.getBindedAtom("QTY"), 0)).setValue("7");
		objScroll.setValue(0, 1, "9");

		DataRow objNew = objScroll.getDataRowByFlag("I").get(0);
		assertEquals(objScroll.getValue(0, "DAY"), objNew.getColValue(1));
	}

	@Test
	public void gridScriptDeletesTheColumnItNames() throws Exception {
		ArchiveBytes b = new ArchiveBytes().i32(1);
		head(b, 0x134, 0x16F, "GRID", 60, 400, 200).i32(3);
		column(column(column(b, "가", "A"), "나", "B"), "다", "C");
		b.i32(0).i32(0).i32(0).i32(0).i32(0).i32(0xFFC8C8C8).i32(0xFF000000).i32(0).i32(0);
		b.i32(0xFF000000).i32(0xFFFFFFFF).i32(0);
		// attribute lists, default condition and sort, then one fixed row, colours and fonts
		b.i32(0).i32(0).i32(0).i32(0).i32(0).str("").str("");
		b.i32(0).i32(0).i32(0).i32(1).i32(20);
		b.i32(-1).i32(0xFF000000).i32(0xFFC8C8C8).i32(-1).i32(0xFFC8C8C8).i32(0xFF000000).i32(0);
		b.str("굴림").i32(Float.floatToIntBits(12f)).i32(0).str("굴림").i32(Float.floatToIntBits(12f)).i32(0).i32(0);
		DBGridEx objGrid = (DBGridEx) show(tail(b, 1).i32(-1).i32(0).i32(0).i32(0).i32(0).i32(0)).get(0);
		// a document whose script counts from 1
		m_objDoc.getScriptServer().serialize(new ArchiveBytes().i32(9).i32(0x10).i32(0).toArchive());

		objGrid.raw_RowAction(501, args(-1, 3), new CVariantX());
		objGrid.raw_RowAction(501, args(1), new CVariantX());

		android.widget.LinearLayout wndHeader = objGrid.m_wndGrid.getFixedRow(0);
		assertEquals(1, wndHeader.getChildCount());
		assertEquals("나", ((GridCell) wndHeader.getChildAt(0)).getValue());
	}
}
