package com.bralador.pqbos.topatom.control;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.apserver.cursor.data.JCursorDBTable;
import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.function.ActionManager;
import com.bralador.pqbos.model.dialog.MessageDialog;
import com.bralador.pqbos.param.BrowseActionParam;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.BrowseAttrib;
import com.bralador.pqbos.topatom.DBGridEx;
import com.bralador.pqbos.topatom.ReportBrowse;
import com.bralador.pqbos.topatom.Scrollable;
import com.bralador.pqbos.topatom.control.fastscroll.IndexScrollBar;
import com.bralador.pqbos.topatom.control.search.BrowseFilterDialog;
import com.bralador.pqbos.topatom.control.signature.SignatureActivity;
import com.bralador.pqbos.topatom.extra.MultiList;
import com.bralador.pqbos.topatom.extra.MultiListTest.ArchiveBytes;
import com.bralador.pqbos.toplight.LightDMTView;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;

import java.io.File;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The form's list, grid and scroll controls as the form shows them, and the filter and signature
 * screens they open: rows deleted with their fixed columns, the index bar following the list,
 * a tap on a scroll row's label, the front-match filter and the printed signature bitmap.
 */
@RunWith(RobolectricTestRunner.class)
public class ControlJobsTest {

	private Activity m_objActivity;
	private RelativeLayout m_wndForm;
	private LightJDoc m_objDoc;
	private final ArrayList<String[]> m_alScriptActions = new ArrayList<String[]>();

	@Before
	public void setUp() throws Exception {
		ContextApplication.getInstance().setApplicationContext(RuntimeEnvironment.getApplication());
		m_objActivity = Robolectric.buildActivity(Activity.class).setup().get();
		m_wndForm = new RelativeLayout(m_objActivity);
		m_objActivity.setContentView(m_wndForm);
		MessageDialog.s_objModelContext = m_objActivity;
		m_objDoc = new LightJDoc(new EnvironmentInfo()) {
			@Override
			public int executeScriptAction(int nScriptIndex, int nEventId, String[] arParam, boolean bBefore) {
				m_alScriptActions.add(new String[] { String.valueOf(nEventId), arParam[0] });
				return -1;
			}
		};
		m_objDoc.setContext(RuntimeEnvironment.getApplication(), m_objActivity);
		// GDI table: no pens, brush 0 white, font 0 black
		m_objDoc.getGDIManager().serializeGDI(new ArchiveBytes().i32(0)
				.i32(1).i32(0).i32(0xFFFFFFFF).i32(0)
				.i32(1).i32(0).str("굴림").i32(Float.floatToIntBits(12f)).i32(0).i32(0xFF000000)
				.i32(0).toArchive());
	}

	/** Reads the atoms into a view and creates their windows as LightDMTView and ModelView do. */
	private MultiList show(CArchiveX ar) throws Exception {
		LightDMTView objView = new LightDMTView();
		objView.createView(m_objDoc);
		MultiList alAtoms = objView.getAtomList();
		alAtoms.setDocument(m_objDoc);
		alAtoms.setDBMaster(m_objDoc.getDBMaster());
		alAtoms.setGDIManager(m_objDoc.getGDIManager());
		alAtoms.serialize(ar);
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

	/** Atom rect, Attrib with its (empty) operate tokens, and LandAttrib with font 0 and brush 0. */
	private static ArchiveBytes head(ArchiveBytes b, int nAtomID, int nAttribID, String strVar, int nX, int nY, int nW, int nH) {
		b.i16(nAtomID).rect(nX, nY, nW, nH);
		b.i16(nAttribID).i32(0).i32(0).str(strVar).str("").str("").str("").i32(0).i32(0);
		return b.i32(0).i32(0xFF000000).i32(0xFFFFFFFF).i32(0).i32(0).bool(false);
	}

	/** Atom tail: order, field index, scroll index, SQL index, version, script index. */
	private static ArchiveBytes tail(ArchiveBytes b, int nOrder) {
		return b.i32(nOrder).i32(Integer.MAX_VALUE).i32(0).i32(-1).i32(0).i16(nOrder);
	}

	/** A char browse column of table ITEM, 100 wide. */
	private static ArchiveBytes column(ArchiveBytes b, String strLabel, String strVar) {
		b.i16(0x92).str(strLabel).i32(0).str("").str(strVar).str("").i32(0).str("").str("ITEM").str(strVar);
		return b.str("char").i32(10).i32(0).i32(0).i32(10).i32(100).i32(0).i32(0);
	}

	/** BrowseAttrib after its columns: no hidden columns, sums or conditions, and the flags. */
	private static ArchiveBytes browse(ArchiveBytes b, int nFlags) {
		b.i32(0).i32(0).i32(0).i32(0).i32(0).i32(0xFFC8C8C8).i32(0xFF000000).i32(0).i32(0);
		return b.i32(0xFF000000).i32(0xFFFFFFFF).i32(nFlags);
	}

	private static JCursorDBTable rows(String[] arCols, Object[][] arRows) {
		JCursorDBTable objResult = new JCursorDBTable();
		objResult.TABLE = new JBinDataTable();
		objResult.TABLE.colName = arCols;
		objResult.TABLE.colCount = arCols.length;
		objResult.TABLE.rowCount = arRows.length;
		objResult.TABLE.rowData = arRows;
		return objResult;
	}

	private static CVariantX[] args(int... arValues) {
		CVariantX[] arArgs = new CVariantX[arValues.length + 1];
		arArgs[0] = new CVariantX(arValues.length);
		for (int i = 0; i < arValues.length; i++)
			arArgs[i + 1] = new CVariantX(arValues[i]);
		return arArgs;
	}

	/** A report list with one fixed column and the index bar (flag 0x1000), rows A1, B2, C3. */
	private ReportBrowse showList() throws Exception {
		ArchiveBytes b = new ArchiveBytes().i32(1);
		head(b, 0x133, 0x16E, "LIST", 0, 60, 400, 200).i32(2);
		browse(column(column(b, "코드", "CODE"), "이름", "NAME"), 0x1000);
		b.bool(false).bool(false).bool(false).bool(false).bool(false).bool(false).b8(0).i32(0);
		b.str("").i32(0).i32(0).i32(0).i32(40).i32(1).i32(0).i32(0);
		tail(b, 1).i32(-1);
		CArchiveX ar = b.toArchive();
		ar.setVersion("__ReportBrowse", 102);
		ReportBrowse objList = (ReportBrowse) show(ar).get(0);
		objList.setSearchData(rows(new String[] { "CODE", "NAME" },
				new Object[][] { { "A1", "사과" }, { "B2", "배" }, { "C3", "감" } }), false, new String[] { "CODE", "NAME" });
		return objList;
	}

	@Test
	public void listDeletesTheRowFromItsFixedColumnToo() throws Exception {
		ReportBrowse objList = showList();
		BrowseofAtom wndList = objList.getBrowseofAtom();

		// the script deletes row 0 (args: count 2, unchecked, row 0)
		objList.action(379, args(0, 0), new CVariantX());

		assertEquals(2, wndList.getRowSize());
		assertEquals(2, wndList.m_fixedScroll.getDataRowCount());
		assertEquals("B2", wndList.m_fixedScroll.getListViewSubItem(0, 0).getText().toString());
		assertEquals("C3", wndList.m_fixedScroll.getListViewSubItem(1, 0).getText().toString());
	}

	@Test
	public void indexBarFollowsTheListWhenTheFormIsLaidOutAgain() throws Exception {
		ReportBrowse objList = showList();
		IndexScrollBar wndBar = null;
		for (int i = 0; i < m_wndForm.getChildCount(); i++)
			if (m_wndForm.getChildAt(i) instanceof IndexScrollBar)
				wndBar = (IndexScrollBar) m_wndForm.getChildAt(i);

		objList.getRect().setY(objList.getRect().getY() + 100);
		objList.resetLayout(true);

		// the bar sits right below the moved header again
		ViewGroup.MarginLayoutParams objHeader = (ViewGroup.MarginLayoutParams) objList.getBrowseofAtom().getColumnHeader().getLayoutParams();
		assertEquals(objHeader.topMargin + objHeader.height, ((ViewGroup.MarginLayoutParams) wndBar.getLayoutParams()).topMargin);
	}

	@Test
	public void gridDeletesTheRowFromEveryFixedColumn() throws Exception {
		ArchiveBytes b = new ArchiveBytes().i32(1);
		head(b, 0x134, 0x16F, "GRID", 0, 60, 400, 200).i32(3);
		browse(column(column(column(b, "코드", "CODE"), "이름", "NAME"), "수량", "QTY"), 0);
		b.i32(0).i32(0).i32(0).i32(0).i32(0).str("").str("");			// attribs, dates, items, pops, default cond, sort
		b.i32(0).i32(0).i32(2).i32(1).i32(27);							// select type, cell line, 2 fixed columns, 1 fixed row, row height
		b.i32(0xFFFFFFFF).i32(0xFF000000).i32(0xFFC0C0C0).i32(0xFFFFFFFF).i32(0xFFE0E0E0).i32(0xFF000000).i32(0);
		b.str("굴림").i32(Float.floatToIntBits(12f)).i32(0).str("굴림").i32(Float.floatToIntBits(12f)).i32(0).i32(0);
		tail(b, 1).i32(-1).i32(0).i32(0).i32(0).i32(0).i32(0);
		DBGridEx objGrid = (DBGridEx) show(b.toArchive()).get(0);
		objGrid.setSearchData(rows(new String[] { "CODE", "NAME", "QTY" },
				new Object[][] { { "A1", "사과", "1" }, { "B2", "배", "2" }, { "C3", "감", "3" } }), false,
				new String[] { "CODE", "NAME", "QTY" });
		DBGridExofAtom wndGrid = (DBGridExofAtom) objGrid.getAtomView();

		// the script deletes the first data row, page 1 below the fixed row
		objGrid.action(379, args(1), new CVariantX());

		assertEquals(2, wndGrid.getRowSize());
		for (int nCol = 0; nCol < 2; nCol++) {
			LinearLayout wndFixed = wndGrid.getFixedColumn(nCol);
			assertEquals(3, wndFixed.getChildCount());
			assertEquals(nCol == 0 ? "B2" : "배", ((TextView) wndFixed.getChildAt(1)).getText().toString());
		}
	}

	@Test
	public void tapOnAScrollRowsLabelIsNoRowClick() throws Exception {
		ArchiveBytes b = new ArchiveBytes().i32(3);
		head(b, 0x125, 0x176, "LINES", 0, 300, 400, 40).i32(5).i32(3).bool(true).bool(false).bool(false);
		tail(b, 1).i32(2).i32(2).i32(3).i32(0);
		b.label("NAME", "이름", 2, 10, 310).label("NOTE", "비고", 3, 200, 310);
		Scrollable objScroll = (Scrollable) show(b.toArchive()).get(0);
		ScrollofAtom wndScroll = (ScrollofAtom) objScroll.getAtomView();
		View wndDecor = m_objActivity.getWindow().getDecorView();
		wndDecor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		wndDecor.layout(0, 0, 480, 800);
		View wndRow = wndScroll.m_scrollView.getScrollChildAt(0);
		View wndName = ((ViewGroup) ((ViewGroup) wndRow).getChildAt(0)).getChildAt(0);
		float fX = wndName.getX() + wndName.getWidth() / 2f;

		long lNow = SystemClock.uptimeMillis();
		wndRow.dispatchTouchEvent(MotionEvent.obtain(lNow, lNow, MotionEvent.ACTION_DOWN, fX, 5, 0));
		wndRow.dispatchTouchEvent(MotionEvent.obtain(lNow, lNow + 50, MotionEvent.ACTION_UP, fX, 5, 0));
		assertEquals(0, m_alScriptActions.size());

		// beside both labels the tap is a row click: script action 53, kind 6
		float fBeside = wndRow.getWidth() - 5;
		wndRow.dispatchTouchEvent(MotionEvent.obtain(lNow, lNow + 100, MotionEvent.ACTION_DOWN, fBeside, 5, 0));
		wndRow.dispatchTouchEvent(MotionEvent.obtain(lNow, lNow + 150, MotionEvent.ACTION_UP, fBeside, 5, 0));
		assertEquals(1, m_alScriptActions.size());
		assertEquals("53", m_alScriptActions.get(0)[0]);
		assertEquals("6", m_alScriptActions.get(0)[1]);
	}

	/** An Input atom (0x12B) with an empty title, a 5-long numeric field and no options. */
	private static ArchiveBytes input(ArchiveBytes b, String strVar, int nX, int nY) {
		head(b, 0x12B, 0x166, strVar, nX, nY, 100, 40).str("").i32(32).bool(false).i32(-1).i32(0).i32(0).str("").i32(0).i32(0).i32(0);
		b.str("").str("").str("").i32(0).i32(5).i32(1).i32(0);
		b.i32(0).i64(0).i64(0).str("").str("").i32(0).str("").str("").str("").i32(0);
		return b.i32(0).i32(0).i32(0).i32(0).i32(0).i32(0).i32(0);
	}

	@Test
	public void newPageRowsLeaveEachRowViewAtItsOwnAtom() throws Exception {
		ArchiveBytes b = new ArchiveBytes().i32(3);
		head(b, 0x125, 0x176, "LINES", 0, 300, 400, 40).i32(5).i32(3).bool(true).bool(false).bool(false);
		tail(b, 1).i32(2).i32(2).i32(3).i32(0);
		tail(input(b.label("NAME", "이름", 2, 10, 300), "QTY", 250, 300), 3);
		Scrollable objScroll = (Scrollable) show(b.toArchive()).get(0);
		ViewGroup wndRow = (ViewGroup) ((ViewGroup) ((ScrollofAtom) objScroll.getAtomView()).m_scrollView.getScrollChildAt(0)).getChildAt(0);
		int nNameLeft = ((ViewGroup.MarginLayoutParams) wndRow.getChildAt(0).getLayoutParams()).leftMargin;
		int nQtyLeft = ((ViewGroup.MarginLayoutParams) wndRow.getChildAt(1).getLayoutParams()).leftMargin;
		assertTrue(nNameLeft < nQtyLeft);

		// the script sets the page rows (property 440): the label stays, the input stays beside it
		objScroll.setProperty(440, null, new CVariantX(3));
		assertEquals(nNameLeft, ((ViewGroup.MarginLayoutParams) wndRow.getChildAt(0).getLayoutParams()).leftMargin);
		assertEquals(nQtyLeft, ((ViewGroup.MarginLayoutParams) wndRow.getChildAt(1).getLayoutParams()).leftMargin);
	}

	@Test
	public void filterFrontMatchAsksForValuesStartingWithTheText() throws Exception {
		ReportBrowse objList = showList();
		final BrowseActionParam[] arParam = new BrowseActionParam[1];
		ActionManager objManager = new ActionManager(m_objDoc) {
			@Override
			public void executeBrowseAction(String strSearchVar, BrowseActionParam objParam) {
				arParam[0] = objParam;
			}
		};
		new BrowseFilterDialog(m_objActivity, objManager).showDialog(m_objActivity, m_objActivity, (BrowseAttrib) objList.getAttrib());
		Dialog objDialog = ShadowDialog.getLatestDialog();
		((ListView) objDialog.findViewById(R.id.ListViewBrowse)).performItemClick(null, 1, 1);
		((EditText) objDialog.findViewById(R.id.EditTextItem)).setText("사");
		((LinearLayout) objDialog.findViewById(R.id.LinearLayout01)).getChildAt(1).performClick();
		// the match menu: contains, front match, equal
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.ListViewItems)).performItemClick(null, 1, 1);
		objDialog.findViewById(R.id.ButtonPositive).performClick();

		assertEquals("ITEM.NAME LIKE '사%'", arParam[0].getConditionWhere().get(0)[2]);
	}

	@Test
	public void printedSignaturePadsEachBitmapRowToFourBytes() throws Exception {
		SignatureActivity objActivity = Robolectric.buildActivity(SignatureActivity.class).setup().get();
		View wndPad = ((ViewGroup) objActivity.findViewById(android.R.id.content)).getChildAt(0);
		long lNow = SystemClock.uptimeMillis();
		// a stroke from (100,100) to (124,140): the 20 px margins crop it to 64 x 80
		wndPad.dispatchTouchEvent(MotionEvent.obtain(lNow, lNow, MotionEvent.ACTION_DOWN, 100, 100, 0));
		wndPad.dispatchTouchEvent(MotionEvent.obtain(lNow, lNow + 20, MotionEvent.ACTION_MOVE, 124, 140, 0));
		wndPad.dispatchTouchEvent(MotionEvent.obtain(lNow, lNow + 40, MotionEvent.ACTION_UP, 124, 140, 0));
		FileLib.getDeployDir().mkdirs();

		shadowOf(objActivity).clickMenuItem(Menu.FIRST + 5);

		// 62 header bytes, then 80 rows of 64 one-bit pixels: 8 bytes, already a multiple of four
		File objBmp = new File(FileLib.getDeployDir(), "print.bmp");
		assertEquals(62 + 80 * 8, objBmp.length());
	}
}
