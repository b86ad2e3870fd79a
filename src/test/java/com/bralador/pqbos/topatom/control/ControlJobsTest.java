/*
 * Robolectric tests of the list, grid and scroll controls on a form from FormFixture, and of the
 * screens they open: the filter dialog, signature pad, file browser, image viewer and a signal
 * save. setUp opens a LightJDoc whose executeScriptAction records the event id and first parameter
 * of each call in m_alScriptActions and returns -1, so a tap's script calls can be counted without
 * running a script. showList builds the three-row report list that several tests share. The other
 * tests assemble their own archives with ArchiveBytes or start activities through Robolectric with
 * intent extras, then assert on view children, layout margins, written files or the latest toast.
 */
package com.bralador.pqbos.topatom.control;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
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

import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.R;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.function.ActionManager;
import com.bralador.pqbos.function.atom.DocumentManagerAction;
import com.bralador.pqbos.param.BrowseActionParam;
import com.bralador.pqbos.service.DataService;
import com.bralador.pqbos.service.LocalDBService;
import com.bralador.pqbos.sql.SQLModel;
import com.bralador.pqbos.topatom.BrowseAttrib;
import com.bralador.pqbos.topatom.DBGridEx;
import com.bralador.pqbos.topatom.ReportBrowse;
import com.bralador.pqbos.topatom.Scrollable;
import com.bralador.pqbos.topatom.Signal;
import com.bralador.pqbos.topatom.control.fastscroll.IndexScrollBar;
import com.bralador.pqbos.topatom.control.search.BrowseFilterDialog;
import com.bralador.pqbos.topatom.control.signal.FileSelectActivity;
import com.bralador.pqbos.topatom.control.signal.ImageViewActivity;
import com.bralador.pqbos.topatom.control.signature.SignatureActivity;
import com.bralador.pqbos.topatom.extra.ArchiveBytes;
import com.bralador.pqbos.topatom.extra.FormFixture;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.exception.PQLocalDBException;
import com.bralador.pqcore.param.DataServiceParameter;
import com.bralador.pqcore.state.DataSourceInfo;
import com.bralador.pqcore.state.StateManager;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;

import java.io.File;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.bralador.pqbos.topatom.extra.FormFixture.args;
import static com.bralador.pqbos.topatom.extra.FormFixture.rows;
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

	@Rule
	public final FormFixture m_objForm = new FormFixture();
	/**
	 * Taken from the fixture so activities and intents can be built on the same activity the form
	 * lives in.
	 */
	private Activity m_objActivity;
	/**
	 * The fixture's form layout. The index bar test searches its direct children.
	 */
	private RelativeLayout m_wndForm;
	private LightJDoc m_objDoc;
	/**
	 * Holds one {event id, first parameter} pair per script call. JUnit makes a new instance per
	 * test, so the list starts empty each time.
	 */
	private final ArrayList<String[]> m_alScriptActions = new ArrayList<String[]>();

	@Before
	public void setUp() throws Exception {
		m_objActivity = m_objForm.m_objActivity;
		m_wndForm = m_objForm.m_wndForm;
		m_objDoc = m_objForm.open(new LightJDoc(new EnvironmentInfo()) {
			@Override
			public int executeScriptAction(int nScriptIndex, int nEventId, String[] arParam, boolean bBefore) {
				// The call is recorded instead of running a script, and -1 goes back to the caller
				// as the action's result.
				m_alScriptActions.add(new String[] { String.valueOf(nEventId), arParam[0] });
				return -1;
			}
		}, true);
	}

	/** A report list with one fixed column and the index bar (flag 0x1000), rows A1, B2, C3. */
	private ReportBrowse showList() throws Exception {
		ArchiveBytes b = new ArchiveBytes().i32(1);
		b.atom(0x133, 0x16E, "LIST", 0, 60, 400, 200).land().i32(2);
		b.column("코드", "CODE", "ITEM", 0).column("이름", "NAME", "ITEM", 0).browse(0x1000).reportAttrib().i32(1).i32(0).i32(0);
		CArchiveX ar = b.tail(1).i32(-1).toArchive();
		// Tags the archive with version 102 for __ReportBrowse before the atoms are read from it.
		ar.setVersion("__ReportBrowse", 102);
		ReportBrowse objList = (ReportBrowse) m_objForm.show(ar).get(0);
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

		// Two rows remain, and the fixed column has the same two rows in the same order, B2 then
		// C3, so the fixed part and the main table stay in step.
		assertEquals(2, wndList.getRowSize());
		assertEquals(2, wndList.m_fixedScroll.getDataRowCount());
		assertEquals("B2", wndList.m_fixedScroll.getListViewSubItem(0, 0).getText().toString());
		assertEquals("C3", wndList.m_fixedScroll.getListViewSubItem(1, 0).getText().toString());
	}

	@Test
	public void listUnselectedRowTakesBackItsOwnColour() throws Exception {
		ReportBrowse objList = showList();
		BrowseofAtom wndList = objList.getBrowseofAtom();
		// Row 1 gets a yellow background of its own, which unselecting it must leave in place
		// instead of a plain colour.
		wndList.setConditionColor(1, 0, Color.YELLOW);

		// the script unselects row 1 (property 370 set to false) while row 0 has the focus
		objList.setProperty(370, args(1), new CVariantX(0));
		assertEquals(Color.YELLOW, ((ColorDrawable) wndList.getMultiTableRow(1).getBackground()).getColor());
	}

	@Test
	public void listUnselectsItsOnlyRowAgain() throws Exception {
		ReportBrowse objList = showList();
		objList.setSearchData(rows(new String[] { "CODE", "NAME" }, new Object[][] { { "A1", "사과" } }), false,
				new String[] { "CODE", "NAME" });

		// the first unselect moves the focus past the last row, so none has it for the second
		objList.setProperty(370, args(0), new CVariantX(0));
		objList.setProperty(370, args(0), new CVariantX(0));
		// After both calls the only row is back to white, the colour of an unselected row.
		assertEquals(Color.WHITE, ((ColorDrawable) objList.getBrowseofAtom().getMultiTableRow(0).getBackground()).getColor());
	}

	@Test
	public void indexBarFollowsTheListWhenTheFormIsLaidOutAgain() throws Exception {
		ReportBrowse objList = showList();
		// The bar is looked up among the form layout's direct children. If more than one matched,
		// the last would be kept.
		IndexScrollBar wndBar = null;
		for (int i = 0; i < m_wndForm.getChildCount(); i++)
			if (m_wndForm.getChildAt(i) instanceof IndexScrollBar)
				wndBar = (IndexScrollBar) m_wndForm.getChildAt(i);

		objList.getRect().setY(objList.getRect().getY() + 100);
		// The list's rect moves 100 down, and resetLayout(true) lays the list out again from it.
		// The bar's top margin must then equal the header's new top margin plus its height.
		objList.resetLayout(true);

		// the bar sits right below the moved header again
		ViewGroup.MarginLayoutParams objHeader = (ViewGroup.MarginLayoutParams) objList.getBrowseofAtom().getColumnHeader().getLayoutParams();
		assertEquals(objHeader.topMargin + objHeader.height, ((ViewGroup.MarginLayoutParams) wndBar.getLayoutParams()).topMargin);
	}

	@Test
	public void gridDeletesTheRowFromEveryFixedColumn() throws Exception {
		ArchiveBytes b = new ArchiveBytes().i32(1);
		b.atom(0x134, 0x16F, "GRID", 0, 60, 400, 200).land().i32(3);
		b.column("코드", "CODE", "ITEM", 0).column("이름", "NAME", "ITEM", 0).column("수량", "QTY", "ITEM", 0).browse(0);
		b.i32(0).i32(0).i32(0).i32(0).i32(0).str("").str("");			// attribs, dates, items, pops, default cond, sort
		b.i32(0).i32(0).i32(2).i32(1).i32(27);							// select type, cell line, 2 fixed columns, 1 fixed row, row height
		b.i32(0xFFFFFFFF).i32(0xFF000000).i32(0xFFC0C0C0).i32(0xFFFFFFFF).i32(0xFFE0E0E0).i32(0xFF000000).i32(0);
		b.str("굴림").i32(Float.floatToIntBits(12f)).i32(0).str("굴림").i32(Float.floatToIntBits(12f)).i32(0).i32(0);
		b.tail(1).i32(-1).i32(0).i32(0).i32(0).i32(0).i32(0);
		DBGridEx objGrid = (DBGridEx) m_objForm.show(b.toArchive()).get(0);
		objGrid.setSearchData(rows(new String[] { "CODE", "NAME", "QTY" },
				new Object[][] { { "A1", "사과", "1" }, { "B2", "배", "2" }, { "C3", "감", "3" } }), false,
				new String[] { "CODE", "NAME", "QTY" });
		DBGridExofAtom wndGrid = (DBGridExofAtom) objGrid.getAtomView();

		// the script deletes the first data row, page 1 below the fixed row
		objGrid.action(379, args(1), new CVariantX());

		// Two data rows remain out of three.
		assertEquals(2, wndGrid.getRowSize());
		for (int nCol = 0; nCol < 2; nCol++) {
			LinearLayout wndFixed = wndGrid.getFixedColumn(nCol);
			// Each of the two fixed columns keeps three children: the cell of the fixed row plus
			// two data rows. Child 1, the first data row, now holds B2 in column 0 and 배 in column
			// 1.
			assertEquals(3, wndFixed.getChildCount());
			assertEquals(nCol == 0 ? "B2" : "배", ((TextView) wndFixed.getChildAt(1)).getText().toString());
		}
	}

	@Test
	public void gridCellSetByTheScriptIsReadBackFromTheSameCell() throws Exception {
		ArchiveBytes b = new ArchiveBytes().i32(1);
		b.atom(0x134, 0x16F, "GRID", 0, 60, 400, 200).land().i32(3);
		b.column("코드", "CODE", "ITEM", 0).column("이름", "NAME", "ITEM", 0).column("수량", "QTY", "ITEM", 0).browse(0);
		b.i32(0).i32(0).i32(0).i32(0).i32(0).str("").str("");
		b.i32(0).i32(0).i32(0).i32(1).i32(27);							// no fixed column, 1 fixed row
		b.i32(0xFFFFFFFF).i32(0xFF000000).i32(0xFFC0C0C0).i32(0xFFFFFFFF).i32(0xFFE0E0E0).i32(0xFF000000).i32(0);
		b.str("굴림").i32(Float.floatToIntBits(12f)).i32(0).str("굴림").i32(Float.floatToIntBits(12f)).i32(0).i32(0);
		b.tail(1).i32(-1).i32(0).i32(0).i32(0).i32(0).i32(0);
		DBGridEx objGrid = (DBGridEx) m_objForm.show(b.toArchive()).get(0);
		objGrid.setSearchData(rows(new String[] { "CODE", "NAME", "QTY" },
				new Object[][] { { "A1", "사과", "1" }, { "B2", "배", "2" } }), false,
				new String[] { "CODE", "NAME", "QTY" });

		// the script writes the name of the first data row and reads it back
		objGrid.setProperty(203, args(1, 1), new CVariantX("감"));
		CVariantX objValue = new CVariantX();
		objGrid.getProperty(203, args(1, 1), objValue);
		assertEquals("감", objValue.toStringX());
	}

	@Test
	public void tapOnAScrollRowsLabelIsNoRowClick() throws Exception {
		ArchiveBytes b = new ArchiveBytes().i32(3).scroll("LINES", 300, 40, false, 2, 3);
		b.label("NAME", "이름", 2, 10, 310).label("NOTE", "비고", 3, 200, 310);
		Scrollable objScroll = (Scrollable) m_objForm.show(b.toArchive()).get(0);
		ScrollofAtom wndScroll = (ScrollofAtom) objScroll.getAtomView();
		// The decor view is measured and laid out at 480 x 800 by hand, so the row and its labels
		// have real positions and widths for the touch coordinates below.
		View wndDecor = m_objActivity.getWindow().getDecorView();
		wndDecor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		wndDecor.layout(0, 0, 480, 800);
		View wndRow = wndScroll.m_scrollView.getScrollChildAt(0);
		View wndName = ((ViewGroup) ((ViewGroup) wndRow).getChildAt(0)).getChildAt(0);
		// The tap lands on the horizontal middle of the NAME label, 5 px down in the row.
		float fX = wndName.getX() + wndName.getWidth() / 2f;

		long lNow = SystemClock.uptimeMillis();
		wndRow.dispatchTouchEvent(MotionEvent.obtain(lNow, lNow, MotionEvent.ACTION_DOWN, fX, 5, 0));
		wndRow.dispatchTouchEvent(MotionEvent.obtain(lNow, lNow + 50, MotionEvent.ACTION_UP, fX, 5, 0));
		// A down and up on the label reach no script action at all.
		assertEquals(0, m_alScriptActions.size());

		// beside both labels the tap is a row click: script action 53, kind 6
		float fBeside = wndRow.getWidth() - 5;
		wndRow.dispatchTouchEvent(MotionEvent.obtain(lNow, lNow + 100, MotionEvent.ACTION_DOWN, fBeside, 5, 0));
		wndRow.dispatchTouchEvent(MotionEvent.obtain(lNow, lNow + 150, MotionEvent.ACTION_UP, fBeside, 5, 0));
		assertEquals(1, m_alScriptActions.size());
		assertEquals("53", m_alScriptActions.get(0)[0]);
		assertEquals("6", m_alScriptActions.get(0)[1]);
	}

	@Test
	public void newPageRowsLeaveEachRowViewAtItsOwnAtom() throws Exception {
		ArchiveBytes b = new ArchiveBytes().i32(3).scroll("LINES", 300, 40, false, 2, 3);
		b.label("NAME", "이름", 2, 10, 300).input("QTY", 250, 300, 100, 40, 5, 1, 0).tail(3);
		Scrollable objScroll = (Scrollable) m_objForm.show(b.toArchive()).get(0);
		ViewGroup wndRow = (ViewGroup) ((ViewGroup) ((ScrollofAtom) objScroll.getAtomView()).m_scrollView.getScrollChildAt(0)).getChildAt(0);
		int nNameLeft = ((ViewGroup.MarginLayoutParams) wndRow.getChildAt(0).getLayoutParams()).leftMargin;
		int nQtyLeft = ((ViewGroup.MarginLayoutParams) wndRow.getChildAt(1).getLayoutParams()).leftMargin;
		// The positions are read before the change so the test can show that each view keeps its
		// own atom's place: NAME stays left of QTY.
		assertTrue(nNameLeft < nQtyLeft);

		// the script sets the page rows (property 440): the label stays, the input stays beside it
		objScroll.setProperty(440, null, new CVariantX(3));
		assertEquals(nNameLeft, ((ViewGroup.MarginLayoutParams) wndRow.getChildAt(0).getLayoutParams()).leftMargin);
		assertEquals(nQtyLeft, ((ViewGroup.MarginLayoutParams) wndRow.getChildAt(1).getLayoutParams()).leftMargin);
	}

	@Test
	public void filterFrontMatchAsksForValuesStartingWithTheText() throws Exception {
		ReportBrowse objList = showList();
		// A one-slot array lets the anonymous ActionManager hand back the parameter it receives.
		final BrowseActionParam[] arParam = new BrowseActionParam[1];
		// executeBrowseAction is overridden so the filter's result is captured instead of run as a
		// search.
		ActionManager objManager = new ActionManager(m_objDoc) {
			@Override
			public void executeBrowseAction(String strSearchVar, BrowseActionParam objParam) {
				arParam[0] = objParam;
			}
		};
		new BrowseFilterDialog(m_objActivity, objManager).showDialog(m_objActivity, m_objActivity, (BrowseAttrib) objList.getAttrib());
		// In the dialog, item 1 of the browse list is the list's second column, NAME. 사 is typed
		// as its text, and the second child of LinearLayout01 opens the match menu.
		Dialog objDialog = ShadowDialog.getLatestDialog();
		((ListView) objDialog.findViewById(R.id.ListViewBrowse)).performItemClick(null, 1, 1);
		((EditText) objDialog.findViewById(R.id.EditTextItem)).setText("사");
		((LinearLayout) objDialog.findViewById(R.id.LinearLayout01)).getChildAt(1).performClick();
		// the match menu: contains, front match, equal
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.ListViewItems)).performItemClick(null, 1, 1);
		objDialog.findViewById(R.id.ButtonPositive).performClick();

		// The condition joins the column's table ITEM and variable NAME and puts % after the text
		// for a front match: ITEM.NAME LIKE '사%'.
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
		// The deploy folder is created first so the bitmap has a folder to be written into when
		// the menu item is clicked.
		FileLib.getDeployDir().mkdirs();

		shadowOf(objActivity).clickMenuItem(Menu.FIRST + 5);

		// 62 header bytes, then 80 rows of 64 one-bit pixels: 8 bytes, already a multiple of four
		File objBmp = new File(FileLib.getDeployDir(), "print.bmp");
		// A 1-bit BMP row of w pixels takes ((w + 31) / 32) * 4 bytes. For w = 64 that is 8 bytes,
		// so the file is 62 + 80 * 8 = 702 bytes.
		assertEquals(62 + 80 * 8, objBmp.length());
	}

	@Test
	public void fileBrowserStartsAtTheStorageRootWhenItsFolderIsMissing() throws Exception {
		Intent objIntent = new Intent(m_objActivity, FileSelectActivity.class);
		objIntent.putExtra("SELECT_MODE", "FileSelect");
		objIntent.putExtra("EXCEL_PNP", "NO_SUCH_PROJECT");
		// EXCEL_PNP names a project with no folder, so the browser's path field shows the external
		// storage root, compared in canonical form.
		FileSelectActivity objActivity = Robolectric.buildActivity(FileSelectActivity.class, objIntent).setup().get();

		assertEquals(Environment.getExternalStorageDirectory().getCanonicalPath(),
			((EditText) objActivity.findViewById(R.id.EditTextPath)).getText().toString());
	}

	@Test
	public void imageViewerSavesTheFileItShowsIntoTheChosenFolder() throws Exception {
		File objImage = new File(m_objActivity.getCacheDir(), "photo.jpg");
		FileLib.writeFile(objImage, new byte[] { 1, 2, 3 });
		File objFolder = new File(m_objActivity.getFilesDir(), "saved");
		objFolder.mkdirs();
		Intent objIntent = new Intent(m_objActivity, ImageViewActivity.class);
		objIntent.putExtra("FILE_SAVE_MODE", true);
		objIntent.putExtra("FILE_PATH", objImage.getPath());
		ImageViewActivity objViewer = Robolectric.buildActivity(ImageViewActivity.class, objIntent).setup().get();

		// Menu item 3 starts the folder picker. Feeding RESULT_OK with SELECT_PATH back to the
		// viewer makes it write the shown 3-byte file under its own name in that folder.
		shadowOf(objViewer).clickMenuItem(3);
		shadowOf(objViewer).receiveResult(shadowOf(objViewer).getNextStartedActivity(), Activity.RESULT_OK,
			new Intent().putExtra("SELECT_PATH", objFolder.getPath()));
		assertEquals(3, new File(objFolder, "photo.jpg").length());
	}

	/** The signal control's added link is saved on a local database that refuses it: the user is told. */
	@Test
	public void signalSaveThatFailsIsShown() throws Exception {
		// The local service is replaced by one whose execute always throws, and the finally below
		// puts null back so later tests do not inherit it.
		DataService.setLocalService(new LocalDBService(m_objActivity, "P", false) {
			@Override
			public DataServiceParameter execute(DataServiceParameter objParameter) throws PQLocalDBException {
				throw PQLocalDBException.create(this, "로컬 DB 오류", "", null);
			}
		});
		StateManager objState = new StateManager();
		// Registers a LOCALDB data source in the state that the SQLModel for the save is built on.
		objState.getDataSourceManager().addDataSourceInfo("LOCALDB",
				new DataSourceInfo("D0", "", "", "LOCALDB", 0, 8, "server", "LOCALDB", "", "user", ""));
		ArchiveBytes b = new ArchiveBytes().i32(1).atom(0x143, 0x162, "SIG", 0, 0, 100, 40).land().labelAttrib("");
		Signal objSignal = (Signal) m_objForm.show(b.tail(1).toArchive()).get(0);
		// The added link gives the signal something to save.
		objSignal.getView().addUrl("http://a.kr", "홈", 0);

		try {
			new DocumentManagerAction(objSignal).executeSave(new SQLModel(objState, new EnvironmentInfo()));
		} finally {
			DataService.setLocalService(null);
		}
		// The exception's message reaches the user as a toast.
		assertTrue(ShadowToast.getTextOfLatestToast().contains("로컬 DB 오류"));
	}
}
