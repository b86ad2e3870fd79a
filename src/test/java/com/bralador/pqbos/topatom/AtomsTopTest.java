package com.bralador.pqbos.topatom;

import android.os.Looper;
import android.view.View;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.model.status.PROGRAM_STATUS;
import com.bralador.pqbos.model.status.ProgramStatus;
import com.bralador.pqbos.script.server.CDataRowServer;
import com.bralador.pqbos.script.server.CDataTableServer;
import com.bralador.pqbos.sql.SQLModel;
import com.bralador.pqbos.topatom.control.TouchControl;
import com.bralador.pqbos.topatom.control.grid.GridCell;
import com.bralador.pqbos.topatom.extra.DataRow;
import com.bralador.pqbos.topatom.extra.ArchiveBytes;
import com.bralador.pqbos.topatom.extra.FormFixture;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.state.StateManager;
import com.bralador.pqcore.topapp.CVariantX;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.bralador.pqbos.topatom.extra.FormFixture.args;
import static com.bralador.pqbos.topatom.extra.FormFixture.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The atoms in particular cases: a scroll's required row, the browse's selected row handed to the
 * script, a scroll cell's visibility toggle, a field's script save, a new scroll row's date column
 * and the grid's script column delete.
 */
@RunWith(RobolectricTestRunner.class)
public class AtomsTopTest {

	@Rule
	public final FormFixture m_objForm = new FormFixture();
	private LightJDoc m_objDoc;
	private PROGRAM_STATUS m_nStatus = ProgramStatus.getProgramStatus();
	private boolean m_bMultiDB = SQLModel.s_bUseMultiDB;

	@Before
	public void setUp() throws Exception {
		m_objDoc = m_objForm.open(new LightJDoc(new EnvironmentInfo()), true);
	}

	@After
	public void tearDown() {
		ProgramStatus.setProgramStatus(m_nStatus);
		SQLModel.s_bUseMultiDB = m_bMultiDB;
	}

	/** A scroll of 5 rows, 3 shown, holding one Input "QTY"; bSureRow asks for one complete row. */
	private Scrollable scroll(boolean bSureRow, int nInputHeight) throws Exception {
		ArchiveBytes b = new ArchiveBytes().i32(2).scroll("LINES", 300, nInputHeight, bSureRow, 2);
		return (Scrollable) m_objForm.show(b.input("QTY", 0, 300, 200, nInputHeight, 5, 1, 0).tail(2).toArchive()).get(0);
	}

	/** A scroll row's copy of an Input's attributes keeps its default text (prefix). */
	@Test
	public void copiedInputAttribKeepsTheDefaultText() {
		InputAttrib objSource = new InputAttrib();
		objSource.m_strDefault = "AB";
		InputAttrib objCopy = new InputAttrib();

		objCopy.assignCopy(objSource);
		assertEquals("AB", objCopy.getPrefix());
	}

	@Test
	public void scrollWithoutACompleteRowStopsTheSave() throws Exception {
		Scrollable objScroll = scroll(true, 40);

		assertFalse(m_objDoc.review(true));

		objScroll.cellPropertyChange("QTY", 0, 203, new CVariantX("7"), null);
		assertTrue(m_objDoc.review(true));
	}

	/** A list of two columns, CODE and NAME, showing the rows A1 사과 and B2 배. */
	private ReportBrowse fruitList() throws Exception {
		ArchiveBytes b = new ArchiveBytes().i32(1);
		b.atom(0x133, 0x16E, "LIST", 0, 60, 400, 200).land().i32(2);
		b.column("코드", "CODE", "", 0).column("이름", "NAME", "", 0).browse(0).reportAttrib().i32(0).i32(0);
		ReportBrowse objList = (ReportBrowse) m_objForm.show(b.tail(1).i32(-1).toArchive()).get(0);
		objList.setSearchData(rows(new String[] { "CODE", "NAME" }, new Object[][] { { "A1", "사과" }, { "B2", "배" } }),
				false, new String[] { "CODE", "NAME" });
		return objList;
	}

	@Test
	public void listHandsTheSelectedRowToTheScript() throws Exception {
		ReportBrowse objList = fruitList();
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
	public void listHandsTheCheckedRowsToTheScript() throws Exception {
		ReportBrowse objList = fruitList();
		objList.getBrowseofAtom().checkRow(1, true);

		CVariantX objRows = new CVariantX();
		assertEquals(0, objList.action(375, args(1161), objRows));
		CVariantX objName = new CVariantX();
		((CDataTableServer) objRows.toExeServer()).get_Value(args("NAME"), objName);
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
		Input objQty = (Input) m_objForm.show(new ArchiveBytes().i32(1).input("QTY", 0, 60, 200, 40, 5, 1, 0).tail(1).toArchive()).get(0);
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

	@Test
	public void newScrollRowTakesTheDateFromTheDateColumn() throws Exception {
		ArchiveBytes b = new ArchiveBytes().i32(3).scroll("LINES", 300, 40, false, 2, 3);
		b.date("DAY", 0, 300, 0).tail(2).input("QTY", 0, 300, 200, 40, 5, 1, 0).tail(3);
		Scrollable objScroll = (Scrollable) m_objForm.show(b.toArchive()).get(0);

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
		b.atom(0x134, 0x16F, "GRID", 0, 60, 400, 200).land().i32(3);
		b.column("가", "A", "", 0).column("나", "B", "", 0).column("다", "C", "", 0).browse(0);
		// attribute lists, default condition and sort, then one fixed row, colours and fonts
		b.i32(0).i32(0).i32(0).i32(0).i32(0).str("").str("");
		b.i32(0).i32(0).i32(0).i32(1).i32(20);
		b.i32(-1).i32(0xFF000000).i32(0xFFC8C8C8).i32(-1).i32(0xFFC8C8C8).i32(0xFF000000).i32(0);
		b.str("굴림").i32(Float.floatToIntBits(12f)).i32(0).str("굴림").i32(Float.floatToIntBits(12f)).i32(0).i32(0);
		DBGridEx objGrid = (DBGridEx) m_objForm.show(b.tail(1).i32(-1).i32(0).i32(0).i32(0).i32(0).i32(0).toArchive()).get(0);
		// a document whose script counts from 1
		m_objDoc.getScriptServer().serialize(new ArchiveBytes().i32(9).i32(0x10).i32(0).toArchive());

		objGrid.raw_RowAction(501, args(-1, 3), new CVariantX());
		objGrid.raw_RowAction(501, args(1), new CVariantX());

		android.widget.LinearLayout wndHeader = objGrid.m_wndGrid.getFixedRow(0);
		assertEquals(1, wndHeader.getChildCount());
		assertEquals("나", ((GridCell) wndHeader.getChildAt(0)).getValue());
	}
}
