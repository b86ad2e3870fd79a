/*
 * Robolectric tests that read form atoms from hand-built archive bytes, show them through the
 * shared FormFixture rule on a LightJDoc opened in setUp, then drive them by touch or by numbered
 * script property and action calls. Most tests write a count with i32, then for each atom a header
 * with atom and land, its attribute fields and a tail call, and show turns the archive into a
 * MultiList of live atoms in that order. The document opened in setUp is the one the atoms are
 * linked to, so focus, event listeners and script state checked later are read from it. A property
 * or action call returning 0 is taken as success throughout.
 */
package com.bralador.pqbos.topatom;

import android.app.DatePickerDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.apserver.cursor.data.JCursorDBTable;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.model.ModelEvent;
import com.bralador.pqbos.model.event.GridEvent;
import com.bralador.pqbos.model.ModelEventListener;
import com.bralador.pqbos.model.ModelEventType;
import com.bralador.pqbos.topatom.control.AlterView;
import com.bralador.pqbos.topatom.control.RadioofAtom;
import com.bralador.pqbos.topatom.extra.MultiList;
import com.bralador.pqbos.topatom.extra.ArchiveBytes;
import com.bralador.pqbos.topatom.extra.FormFixture;
import com.bralador.pqbos.toplight.LightDMTView;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.topapp.CVariantX;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.bralador.pqbos.topatom.extra.FormFixture.rows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * Atoms as a form shows them: read from the document, placed in the form's layout as ModelView
 * does, then answering a touch and the script's property and action calls.
 */
@RunWith(RobolectricTestRunner.class)
public class FormAtomsTest {

	@Rule
	public final FormFixture m_objForm = new FormFixture();
	/**
	 * Kept so tests can reach focus, event listeners and script state through the document the
	 * atoms were linked to.
	 */
	private LightJDoc m_objDoc;

	@Before
	public void setUp() throws Exception {
		// JUnit builds a new test instance for each test, so each test gets a fresh document and
		// no atom, listener or focus carries over.
		m_objDoc = m_objForm.open(new LightJDoc(new EnvironmentInfo()), true);
	}

	/**
	 * Reads the atoms into a view as LightDMTView does, lets the document link them (groups, tab
	 * order) and creates their windows as ModelView does.
	 */
	private MultiList show(ArchiveBytes objBytes) throws Exception {
		// Uses the fixture's three-argument show with 0 and true. The tab test calls the same
		// overload with 2 in place of 0.
		return m_objForm.show(objBytes.toArchive(), 0, true);
	}

	@Test
	public void checkTogglesOnTouchAndAnswersTheScript() throws Exception {
		ArchiveBytes b = new ArchiveBytes().i32(1);
		// The string N$Y carries the two values the test expects back: N while unchecked and Y
		// after the touch.
		b.atom(0x12C, 0x167, "AGREE", 10, 10, 200, 40).land().labelAttrib("동의").field(1, 0).i32(0x001).str("N$Y");
		Check objCheck = (Check) show(b.tail(1)).get(0);

		CVariantX objValue = new CVariantX();
		// Before any touch, the check reports the first of its two values, N.
		assertEquals(0, objCheck.getProperty(375, null, objValue));
		assertEquals("N", objValue.toStringX());

		objCheck.getAtomView().performClick();
		objCheck.getProperty(375, null, objValue);
		assertEquals("Y", objValue.toStringX());
		// Once checked, property 369 answers 1192. Writing 1191 through setProperty unchecks the
		// box, so the value falls back to N.
		objCheck.getProperty(369, null, objValue);
		assertEquals(1192, objValue.toInt());

		assertEquals(0, objCheck.setProperty(369, null, new CVariantX(1191)));
		assertEquals("N", objCheck.getValue());
	}

	@Test
	public void radioGroupKeepsOneChoice() throws Exception {
		ArchiveBytes b = new ArchiveBytes().i32(2);
		// PAY1 and PAY2 differ only in place, label, value (C, K) and the last flag, which is true
		// only for PAY1. After refresh, the group reads PAY1's C.
		b.atom(0x12E, 0x169, "PAY1", 10, 10, 150, 40).land().labelAttrib("현금").field(1, 0).str("C").bool(false).bool(true);
		b.tail(1);
		b.atom(0x12E, 0x169, "PAY2", 170, 10, 150, 40).land().labelAttrib("카드").field(1, 0).str("K").bool(false).bool(false);
		MultiList alAtoms = show(b.tail(2));
		Radio objCash = (Radio) alAtoms.get(0);
		Radio objCard = (Radio) alAtoms.get(1);

		// After refresh, PAY2 also reports C, so the radios of one group answer with one shared
		// value rather than each with its own.
		objCash.refresh();
		assertEquals("C", objCard.getValue());

		objCard.getAtomView().performClick();
		CVariantX objValue = new CVariantX();
		// Touching PAY2 changes the value read through PAY1 as well and unchecks PAY1's view, so
		// only one choice holds across the group.
		assertEquals(0, objCash.getProperty(375, null, objValue));
		assertEquals("K", objValue.toStringX());
		assertFalse(((RadioofAtom) objCash.getAtomView()).isChecked());

		// Setting C through PAY1 checks it again and clears PAY2, the reverse of the touch above.
		objCash.setProperty(375, null, new CVariantX("C"));
		assertTrue(((RadioofAtom) objCash.getAtomView()).isChecked());
		assertFalse(((RadioofAtom) objCard.getAtomView()).isChecked());
	}

	@Test
	public void buttonClosesTheFormAfterItsScript() throws Exception {
		ArchiveBytes b = new ArchiveBytes().i32(1);
		b.atom(0x12A, 0x164, "CLOSE", 10, 400, 120, 48).land().labelAttrib("닫기");
		b.i32(1).i32(0).i32(0).str("").str("").str("").str("").str("").str("닫기").i32(0);
		b.str("").str("").str("").str("");
		Action objButton = (Action) show(b.tail(1)).get(0);
		final ArrayList<ModelEvent> alEvents = new ArrayList<ModelEvent>();
		// The listener records every model event, so the test can check the first one the click
		// raises.
		m_objDoc.setEventListeners(new ModelEventListener() {
			@Override
			public void modelEventOccured(ModelEvent objEvent) {
				alEvents.add(objEvent);
			}
		}, null);

		objButton.getAtomView().performClick();
		// Running the main looper for 500 ms lets work that the click posts there finish before
		// the recorded events are read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

		assertEquals(ModelEventType.FORM_CLOSE, alEvents.get(0).getEventType());
	}

	@Test
	public void buttonAdmitsOnlyTheGroupsItLists() throws Exception {
		ArchiveBytes b = new ArchiveBytes().i32(1);
		b.atom(0x12A, 0x164, "SAVE", 10, 400, 120, 48).land().labelAttrib("저장");
		b.i32(1).i32(0).i32(0).str("").str("").str("").str("").str("").str("저장").i32(0);
		b.str("").str("").str("").str("");
		Action objButton = (Action) show(b.tail(1)).get(0);

		// Entries of the list are matched whole: A, though a prefix of AB, is refused, while C, an
		// entry on its own, is admitted.
		assertFalse(objButton.checkGroupLevel("A", "AB,C"));
		assertTrue(objButton.checkGroupLevel("C", "AB,C"));
	}

	@Test
	public void inputTakesTheScriptValueAndShowsItInItsAlternateView() throws Exception {
		ArchiveBytes b = new ArchiveBytes().i32(1).input("AMOUNT", 10, 60, 200, 40, 10, 1, 0x800);
		Input objInput = (Input) show(b.tail(1)).get(0);

		// The value is written as the string 1234567 and read back below as the number 1234567.
		assertEquals(0, objInput.setProperty(203, null, new CVariantX("1234567")));
		CVariantX objValue = new CVariantX();
		objInput.getProperty(203, null, objValue);
		assertEquals(1234567, objValue.toInt());

		// the alternate view stands in for the edit where the form shows values only
		AlterView wndAlter = (AlterView) objInput.getAlterView();
		// The alternate view shows the value with thousands separators, so 1234567 reads
		// 1,234,567.
		assertEquals("1,234,567", wndAlter.getText().toString());
		wndAlter.performClick();
		// The touch on the alternate view makes the Input the document's focus atom.
		assertSame(objInput, m_objDoc.getFocusAtom());
	}

	@Test
	public void comboSelectsByValueAndFindsItsIndex() throws Exception {
		ArchiveBytes b = new ArchiveBytes().i32(1);
		b.atom(0x12D, 0x168, "FRUIT", 10, 110, 200, 40).land().labelAttrib("").field(10, 0);
		// The items are one CRLF-separated string, 사과, 배 and 감, written after the prompt 선택. The
		// last field, 0x04, is what the sorted combo test below changes to 0x05.
		b.i32(1).i32(1).i32(0).str("선택").str("사과\r\n배\r\n감").i32(0).i32(0x04);
		Combo objCombo = (Combo) show(b.tail(1).i32(-1)).get(0);

		objCombo.setProperty(203, null, new CVariantX("배"));
		CVariantX objValue = new CVariantX();
		objCombo.getProperty(203, null, objValue);
		assertEquals("배", objValue.toStringX());

		// the default prompt stands first in the list and has no index of its own
		CVariantX objIndex = new CVariantX();
		objCombo.getProperty(483, null, objIndex);
		// The prompt takes no index, so the items count from 0 as 사과 = 0 and 배 = 1.
		assertEquals(1, objIndex.toInt());
		CVariantX objFound = new CVariantX();
		// Action 514 searched for 배 returns 0 for success and puts the same index, 1, in objFound.
		assertEquals(0, objCombo.action(514, new CVariantX[] { new CVariantX(1), new CVariantX("배") }, objFound));
		assertEquals(objIndex.toInt(), objFound.toInt());
	}

	@Test
	public void sortedComboShowsTheEntryOfTheValueItSelects() throws Exception {
		ArchiveBytes b = new ArchiveBytes().i32(1);
		b.atom(0x12D, 0x168, "FRUIT", 10, 110, 200, 40).land().labelAttrib("").field(10, 0);
		// Each entry is value=text, so the script selects by the value a while the spinner shows
		// the text 사과.
		b.i32(1).i32(1).i32(0).str("선택").str("a=사과\r\nb=배").i32(0).i32(0x05);
		Combo objCombo = (Combo) show(b.tail(1).i32(-1)).get(0);

		objCombo.setProperty(203, null, new CVariantX("a"));
		assertEquals("사과", ((Spinner) objCombo.getAtomView()).getSelectedItem());
	}

	@Test
	public void progressStepsOnTheScriptsCallAndFillsItsBar() throws Exception {
		ArchiveBytes b = new ArchiveBytes().i32(1);
		b.atom(0x137, 0x172, "LOAD", 10, 160, 300, 30).land().i32(0xFF0000FF).i32(300).i32(100).i32(50).i32(100).str("진행");
		Progress objProgress = (Progress) show(b.tail(1)).get(0);

		assertEquals(0, objProgress.action(467, null, new CVariantX()));
		objProgress.action(467, null, new CVariantX());
		CVariantX objValue = new CVariantX();
		objProgress.getProperty(485, null, objValue);
		// Two calls of action 467 bring the value to 200. 200 lies halfway between 100 and 300,
		// and the percent string reports that as 50.
		assertEquals(200, objValue.toInt());
		assertEquals("50", objProgress.getProgressPercent());

		// the bar runs from the minimum to the maximum, so it is half full too
		ProgressBar wndBar = (ProgressBar) objProgress.getAtomView();
		assertEquals(0.5, (double) wndBar.getProgress() / wndBar.getMax(), 0.001);

		objProgress.action(468, null, new CVariantX());
		// Action 468 puts the bar back to 0 progress.
		assertEquals(0, wndBar.getProgress());
	}

	private DateAtom date(String strVar, int nFormat, int nOrder) throws Exception {
		// nFormat picks how the value is shown. The tests below use 3 for YYYY/MM/DD, 21 for Mon
		// DD, YYYY and 104 for a minute-second time. nOrder is passed on to tail.
		return (DateAtom) show(new ArchiveBytes().i32(1).date(strVar, 10, 210, nFormat).tail(nOrder)).get(0);
	}

	@Test
	public void dateShowsTheScriptValueInItsFormat() throws Exception {
		DateAtom objDate = date("DUE", 3, 1);
		assertEquals(0, objDate.setProperty(203, null, new CVariantX("20240516")));
		// The eight-digit value 20240516 is shown as 2024/05/16, while the value read back keeps
		// its eight digits.
		assertEquals("2024/05/16", ((TextView) objDate.getAtomView()).getText().toString());
		CVariantX objValue = new CVariantX();
		objDate.getProperty(203, null, objValue);
		assertEquals("20240516", objValue.toStringX());

		// a touch opens the picker on that date, and the date picked becomes the value
		objDate.getAtomView().performClick();
		DatePickerDialog wndPicker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from 0, so May shows as 4. Likewise, month 6 in onDateSet is
		// July, stored as 20240703.
		assertEquals(4, wndPicker.getDatePicker().getMonth());
		shadowOf(wndPicker).getOnDateSetListenerCallback().onDateSet(null, 2024, 6, 3);
		assertEquals("20240703", objDate.getValue());

		// "Mon DD, YYYY" names every month short, January too
		DateAtom objShort = date("START", 21, 2);
		objShort.setProperty(203, null, new CVariantX("20240116"));
		assertEquals("Jan 16, 2024", ((TextView) objShort.getAtomView()).getText().toString());
	}

	@Test
	public void minuteSecondTimeKeepsTheValueItIsGiven() throws Exception {
		DateAtom objTime = date("LAP", 104, 1);
		// Format 104 keeps the four digits 1234 exactly as given, instead of treating them as a
		// date.
		objTime.setProperty(203, null, new CVariantX("1234"));
		CVariantX objValue = new CVariantX();
		objTime.getProperty(203, null, objValue);
		assertEquals("1234", objValue.toStringX());
	}

	private static ArchiveBytes page(ArchiveBytes b, String strName) {
		// Appends one tab page's record: a short, a byte, the page name, an empty string, two ARGB
		// colours, a font name, the number 12 stored as float bits, and a final int.
		return b.i16(0).b8(0x10).str(strName).str("").i32(0xFF000000).i32(0xFFFFFFFF)
				.str("굴림").i32(Float.floatToIntBits(12f)).i32(0);
	}

	@Test
	public void tabViewShowsThePageThatIsTouched() throws Exception {
		ArchiveBytes b = new ArchiveBytes().i32(1);
		b.atom(0x138, 0x173, "TABS", 0, 260, 400, 300).land().i32(2);
		page(page(b, "기본"), "상세").i32(1).i32(100).i32(40).bool(false);
		TabView objTab = (TabView) m_objForm.show(b.tail(1).toArchive(), 2, true).get(0);

		// Tab layouts are numbered from 1, and page 1 is the one visible when the form opens.
		assertEquals(View.VISIBLE, objTab.getTabLayout(1).getVisibility());
		ViewGroup wndTabBar = (ViewGroup) ((ViewGroup) objTab.getAtomView()).getChildAt(0);
		wndTabBar.getChildAt(1).performClick();

		// Touching the second child of the tab bar hides page 1 and shows page 2, which property
		// 450 then reports.
		assertEquals(View.GONE, objTab.getTabLayout(1).getVisibility());
		assertEquals(View.VISIBLE, objTab.getTabLayout(2).getVisibility());
		CVariantX objValue = new CVariantX();
		assertEquals(0, objTab.getProperty(450, null, objValue));
		assertEquals(2, objValue.toInt());
	}

	@Test
	public void gridAsksForTheNextPageOnlyWhileRowsRemain() throws Exception {
		DBGridEx objGrid = new DBGridEx();
		// The grid is built directly rather than from an archive: empty attributes and the
		// document are all that setSearchData and the event handler are given here.
		objGrid.setAttrib(new DBGridExAttrib());
		objGrid.setDocument(m_objDoc);
		JCursorDBTable objPage = new JCursorDBTable();
		objPage.TABLE = new JBinDataTable();
		objPage.TABLE.colName = new String[0];
		objPage.TABLE.rowData = new Object[0][];
		// CURSOR_REMAIN marks the page as having more rows behind it, and setSearchData copies
		// that into m_bCursorRemain.
		objPage.CURSOR_REMAIN = true;

		objGrid.setSearchData(objPage, true, new String[0]);
		assertTrue(objGrid.m_bCursorRemain);
		// After the grid handles event kind 6 with this empty page, m_bCursorRemain is false, so
		// no further page is requested.
		objGrid.gridEventHandlerOccured(new GridEvent(objGrid, 6, 0, null));
		assertFalse(objGrid.m_bCursorRemain);
	}

	@Test
	public void scrollRowsTakeTheScriptsCellValues() throws Exception {
		ArchiveBytes b = new ArchiveBytes().i32(2).scroll("LINES", 300, 40, false, 2);
		MultiList alAtoms = show(b.input("QTY", 10, 300, 200, 40, 5, 1, 0).tail(2));
		Scrollable objScroll = (Scrollable) alAtoms.get(0);

		// The write goes to row 1, leaving row 0 untouched.
		assertEquals(0, objScroll.cellPropertyChange("QTY", 1, 203, new CVariantX("7"), null));
		CVariantX objValue = new CVariantX();
		objScroll.getCellProperty("QTY", 1, 203, objValue, 0);
		assertEquals(7, objValue.toInt());
		assertEquals("7", objScroll.getValue(1, "QTY"));

		// rows up to the one written are new rows to insert on save
		assertEquals(2, objScroll.getDataRowByFlag("I").size());
		// The new row's column 0 holds 7, since QTY is the only atom this scroll holds.
		assertEquals("7", objScroll.getDataRowByFlag("I").get(1).getColValue(0));
	}

	@Test
	public void scrollRowComboAnswersWhetherItIsHidden() throws Exception {
		ArchiveBytes b = new ArchiveBytes().i32(2).scroll("LINES", 300, 40, false, 2);
		b.atom(0x12D, 0x168, "FRUIT", 10, 300, 200, 40).land().labelAttrib("").field(10, 0);
		b.i32(1).i32(1).i32(0).str("선택").str("사과\r\n배").i32(0).i32(0x04);
		Scrollable objScroll = (Scrollable) show(b.tail(2).i32(-1)).get(0);

		// Property 286 set to 1 on row 1's combo is read back as 1 from the same row.
		assertEquals(0, objScroll.cellPropertyChange("FRUIT", 1, 286, new CVariantX(1), null));
		CVariantX objValue = new CVariantX();
		assertEquals(0, objScroll.getCellProperty("FRUIT", 1, 286, objValue, 0));
		assertEquals(1, objValue.toInt());
	}

	@Test
	public void listShowsTheSearchAndHandsTheTouchedRowToTheForm() throws Exception {
		ArchiveBytes b = new ArchiveBytes().i32(2);
		b.atom(0x133, 0x16E, "LIST", 0, 60, 400, 200).land().i32(2);
		b.column("코드", "CODE", "", 0x100).column("이름", "NAME", "", 0).browse(0).reportAttrib().i32(0).i32(0);
		b.tail(1).i32(-1);
		// Besides the list, the form holds an Input bound to CODE, the variable of the list's
		// first column.
		MultiList alAtoms = show(b.input("CODE", 10, 10, 200, 40, 5, 0, 0).tail(2));
		ReportBrowse objList = (ReportBrowse) alAtoms.get(0);
		Input objCode = (Input) alAtoms.get(1);

		objList.setSearchData(rows(new String[] { "CODE", "NAME" }, new Object[][] { { "A1", "사과" }, { "B2", "배" } }),
				false, new String[] { "CODE", "NAME" });

		assertEquals(2, objList.getBrowseofAtom().getRowSize());
		// Loading the rows already hands row 0 to the form, so the CODE Input holds A1 before any
		// touch.
		assertEquals("A1", objCode.getValue());

		// Child 2 of the table layout is the row holding B2, and clicking it makes that the
		// touched row.
		objList.getBrowseofAtom().getTableLayout().getChildAt(2).performClick();
		Thread.sleep(300);
		// The sleep and the looper idle let the click's queued work run before the Input is
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("B2", objCode.getValue());
		CVariantX objValue = new CVariantX();
		// The first argument, 2, counts the two that follow: the column NAME and row 1, whose
		// value is 배.
		objList.get_Value(new CVariantX[] { new CVariantX(2), new CVariantX("NAME"), new CVariantX(1) }, objValue);
		assertEquals("배", objValue.toStringX());
	}
}
