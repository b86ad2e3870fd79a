package com.bralador.pqbos.topatom;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.apserver.cursor.data.JCursorDBTable;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.model.ModelEvent;
import com.bralador.pqbos.model.event.GridEvent;
import com.bralador.pqbos.model.dialog.MessageDialog;
import com.bralador.pqbos.model.ModelEventListener;
import com.bralador.pqbos.model.ModelEventType;
import com.bralador.pqbos.topatom.control.AlterView;
import com.bralador.pqbos.topatom.control.RadioofAtom;
import com.bralador.pqbos.topatom.extra.MultiList;
import com.bralador.pqbos.topatom.extra.MultiListTest.ArchiveBytes;
import com.bralador.pqbos.toplight.LightDMTView;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.topapp.CVariantX;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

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

	private LightJDoc m_objDoc;
	private Activity m_objActivity;
	private RelativeLayout m_wndForm;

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

	/**
	 * Reads the atoms into a view as LightDMTView does, lets the document link them (groups, tab
	 * order) and creates their windows as ModelView does.
	 */
	private MultiList show(ArchiveBytes objBytes) throws Exception {
		return show(objBytes, 0);
	}

	/** As above, with a view for each of nTabPages tab pages after the form's own view. */
	private MultiList show(ArchiveBytes objBytes, int nTabPages) throws Exception {
		LightDMTView objView = new LightDMTView();
		objView.createView(m_objDoc);
		MultiList alAtoms = objView.getAtomList();
		alAtoms.setDocument(m_objDoc);
		alAtoms.setDBMaster(m_objDoc.getDBMaster());
		alAtoms.setGDIManager(m_objDoc.getGDIManager());
		alAtoms.serialize(objBytes.toArchive());
		m_objDoc.getViewList().add(objView);
		for (int i = 0; i < nTabPages; i++)
			m_objDoc.getViewList().add(new LightDMTView());
		m_objDoc.initExtraInfomation();
		for (Atom objAtom : alAtoms) {
			objAtom.createWindowAtom(m_objActivity, m_wndForm);
			objAtom.createWindowAlterAtom(m_objActivity, m_wndForm);
			if (objAtom instanceof Input)
				((Input)objAtom).refresh();
		}
		for (Atom objAtom : alAtoms)
			if (objAtom instanceof Scrollable)
				objAtom.initAtom();
		return alAtoms;
	}

	/** Attrib, its (empty) operate tokens and LandAttrib with font 0 and brush 0. */
	private static ArchiveBytes head(ArchiveBytes b, int nAtomID, int nAttribID, String strVar, int nX, int nY, int nW, int nH) {
		b.i16(nAtomID).rect(nX, nY, nW, nH);
		b.i16(nAttribID).i32(0).i32(0).str(strVar).str("").str("").str("").i32(0).i32(0);
		return b.i32(0).i32(0xFF000000).i32(0xFFFFFFFF).i32(0).i32(0).bool(false);
	}

	/** LabelAttrib fields after the title. */
	private static ArchiveBytes label(ArchiveBytes b, String strTitle) {
		return b.str(strTitle).i32(32).bool(false).i32(-1).i32(0).i32(0).str("").i32(0).i32(0).i32(0);
	}

	/** InputScndAttrib: DSN, table, field, DB index, field length, type, flags. */
	private static ArchiveBytes field(ArchiveBytes b, int nLength, int nType) {
		return b.str("").str("").str("").i32(0).i32(nLength).i32(nType).i32(0);
	}

	/** Atom tail: order, field index, scroll index, SQL index, version, script index. */
	private static ArchiveBytes tail(ArchiveBytes b, int nOrder) {
		return b.i32(nOrder).i32(Integer.MAX_VALUE).i32(0).i32(-1).i32(0).i16(nOrder);
	}

	private static CVariantX[] args(int... arValues) {
		CVariantX[] arArgs = new CVariantX[arValues.length + 1];
		arArgs[0] = new CVariantX(arValues.length);
		for (int i = 0; i < arValues.length; i++)
			arArgs[i + 1] = new CVariantX(arValues[i]);
		return arArgs;
	}

	@Test
	public void checkTogglesOnTouchAndAnswersTheScript() throws Exception {
		ArchiveBytes b = new ArchiveBytes().i32(1);
		head(b, 0x12C, 0x167, "AGREE", 10, 10, 200, 40);
		field(label(b, "동의"), 1, 0).i32(0x001).str("N$Y");
		Check objCheck = (Check) show(tail(b, 1)).get(0);

		CVariantX objValue = new CVariantX();
		assertEquals(0, objCheck.getProperty(375, null, objValue));
		assertEquals("N", objValue.toStringX());

		objCheck.getAtomView().performClick();
		objCheck.getProperty(375, null, objValue);
		assertEquals("Y", objValue.toStringX());
		objCheck.getProperty(369, null, objValue);
		assertEquals(1192, objValue.toInt());

		assertEquals(0, objCheck.setProperty(369, null, new CVariantX(1191)));
		assertEquals("N", objCheck.getValue());
	}

	@Test
	public void radioGroupKeepsOneChoice() throws Exception {
		ArchiveBytes b = new ArchiveBytes().i32(2);
		field(label(head(b, 0x12E, 0x169, "PAY1", 10, 10, 150, 40), "현금"), 1, 0).str("C").bool(false).bool(true);
		tail(b, 1);
		field(label(head(b, 0x12E, 0x169, "PAY2", 170, 10, 150, 40), "카드"), 1, 0).str("K").bool(false).bool(false);
		MultiList alAtoms = show(tail(b, 2));
		Radio objCash = (Radio) alAtoms.get(0);
		Radio objCard = (Radio) alAtoms.get(1);

		objCash.refresh();
		assertEquals("C", objCard.getValue());

		objCard.getAtomView().performClick();
		CVariantX objValue = new CVariantX();
		assertEquals(0, objCash.getProperty(375, null, objValue));
		assertEquals("K", objValue.toStringX());
		assertFalse(((RadioofAtom) objCash.getAtomView()).isChecked());

		objCash.setProperty(375, null, new CVariantX("C"));
		assertTrue(((RadioofAtom) objCash.getAtomView()).isChecked());
		assertFalse(((RadioofAtom) objCard.getAtomView()).isChecked());
	}

	@Test
	public void buttonClosesTheFormAfterItsScript() throws Exception {
		ArchiveBytes b = new ArchiveBytes().i32(1);
		label(head(b, 0x12A, 0x164, "CLOSE", 10, 400, 120, 48), "닫기");
		b.i32(1).i32(0).i32(0).str("").str("").str("").str("").str("").str("닫기").i32(0);
		b.str("").str("").str("").str("");
		Action objButton = (Action) show(tail(b, 1)).get(0);
		final ArrayList<ModelEvent> alEvents = new ArrayList<ModelEvent>();
		m_objDoc.setEventListeners(new ModelEventListener() {
			@Override
			public void modelEventOccured(ModelEvent objEvent) {
				alEvents.add(objEvent);
			}
		}, null);

		objButton.getAtomView().performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

		assertEquals(ModelEventType.FORM_CLOSE, alEvents.get(0).getEventType());
	}

	@Test
	public void inputTakesTheScriptValueAndShowsItInItsAlternateView() throws Exception {
		ArchiveBytes b = new ArchiveBytes().i32(1);
		field(label(head(b, 0x12B, 0x166, "AMOUNT", 10, 60, 200, 40), ""), 10, 1);
		b.i32(0).i64(0).i64(0).str("").str("").i32(0).str("").str("").str("").i32(0);
		b.i32(0).i32(0).i32(0).i32(0).i32(0).i32(0).i32(0x800);
		Input objInput = (Input) show(tail(b, 1)).get(0);

		assertEquals(0, objInput.setProperty(203, null, new CVariantX("1234567")));
		CVariantX objValue = new CVariantX();
		objInput.getProperty(203, null, objValue);
		assertEquals(1234567, objValue.toInt());

		// the alternate view stands in for the edit where the form shows values only
		AlterView wndAlter = (AlterView) objInput.getAlterView();
		assertEquals("1,234,567", wndAlter.getText().toString());
		wndAlter.performClick();
		assertSame(objInput, m_objDoc.getFocusAtom());
	}

	@Test
	public void comboSelectsByValueAndFindsItsIndex() throws Exception {
		ArchiveBytes b = new ArchiveBytes().i32(1);
		field(label(head(b, 0x12D, 0x168, "FRUIT", 10, 110, 200, 40), ""), 10, 0);
		b.i32(1).i32(1).i32(0).str("선택").str("사과\r\n배\r\n감").i32(0).i32(0x04);
		Combo objCombo = (Combo) show(tail(b, 1).i32(-1)).get(0);

		objCombo.setProperty(203, null, new CVariantX("배"));
		CVariantX objValue = new CVariantX();
		objCombo.getProperty(203, null, objValue);
		assertEquals("배", objValue.toStringX());

		// the default prompt stands first in the list and has no index of its own
		CVariantX objIndex = new CVariantX();
		objCombo.getProperty(483, null, objIndex);
		assertEquals(1, objIndex.toInt());
		CVariantX objFound = new CVariantX();
		assertEquals(0, objCombo.action(514, new CVariantX[] { new CVariantX(1), new CVariantX("배") }, objFound));
		assertEquals(objIndex.toInt(), objFound.toInt());
	}

	@Test
	public void progressStepsOnTheScriptsCallAndFillsItsBar() throws Exception {
		ArchiveBytes b = new ArchiveBytes().i32(1);
		head(b, 0x137, 0x172, "LOAD", 10, 160, 300, 30).i32(0xFF0000FF).i32(300).i32(100).i32(50).i32(100).str("진행");
		Progress objProgress = (Progress) show(tail(b, 1)).get(0);

		assertEquals(0, objProgress.action(467, null, new CVariantX()));
		objProgress.action(467, null, new CVariantX());
		CVariantX objValue = new CVariantX();
		objProgress.getProperty(485, null, objValue);
		assertEquals(200, objValue.toInt());
		assertEquals("50", objProgress.getProgressPercent());

		// the bar runs from the minimum to the maximum, so it is half full too
		ProgressBar wndBar = (ProgressBar) objProgress.getAtomView();
		assertEquals(0.5, (double) wndBar.getProgress() / wndBar.getMax(), 0.001);

		objProgress.action(468, null, new CVariantX());
		assertEquals(0, wndBar.getProgress());
	}

	private DateAtom date(String strVar, int nFormat, int nOrder) throws Exception {
		ArchiveBytes b = new ArchiveBytes().i32(1);
		field(label(head(b, 0x12F, 0x16A, strVar, 10, 210, 200, 40), ""), 8, 0);
		b.i32(nFormat).i32(0).i32(0).i32(0).str("").str("").bool(false).bool(false).bool(false).bool(false);
		b.i32(2000).i16(0x0100).i32(2099).i16(0x1F0B);
		return (DateAtom) show(tail(b, nOrder)).get(0);
	}

	@Test
	public void dateShowsTheScriptValueInItsFormat() throws Exception {
		DateAtom objDate = date("DUE", 3, 1);
		assertEquals(0, objDate.setProperty(203, null, new CVariantX("20240516")));
		assertEquals("2024/05/16", ((TextView) objDate.getAtomView()).getText().toString());
		CVariantX objValue = new CVariantX();
		objDate.getProperty(203, null, objValue);
		assertEquals("20240516", objValue.toStringX());

		// a touch opens the picker on that date, and the date picked becomes the value
		objDate.getAtomView().performClick();
		DatePickerDialog wndPicker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		assertEquals(4, wndPicker.getDatePicker().getMonth());
		shadowOf(wndPicker).getOnDateSetListenerCallback().onDateSet(null, 2024, 6, 3);
		assertEquals("20240703", objDate.getValue());

		// "Mon DD, YYYY" names every month short, January too
		DateAtom objShort = date("START", 21, 2);
		objShort.setProperty(203, null, new CVariantX("20240116"));
		assertEquals("Jan 16, 2024", ((TextView) objShort.getAtomView()).getText().toString());
	}

	private static ArchiveBytes page(ArchiveBytes b, String strName) {
		return b.i16(0).b8(0x10).str(strName).str("").i32(0xFF000000).i32(0xFFFFFFFF)
				.str("굴림").i32(Float.floatToIntBits(12f)).i32(0);
	}

	@Test
	public void tabViewShowsThePageThatIsTouched() throws Exception {
		ArchiveBytes b = new ArchiveBytes().i32(1);
		head(b, 0x138, 0x173, "TABS", 0, 260, 400, 300).i32(2);
		page(page(b, "기본"), "상세").i32(1).i32(100).i32(40).bool(false);
		TabView objTab = (TabView) show(tail(b, 1), 2).get(0);

		assertEquals(View.VISIBLE, objTab.getTabLayout(1).getVisibility());
		ViewGroup wndTabBar = (ViewGroup) ((ViewGroup) objTab.getAtomView()).getChildAt(0);
		wndTabBar.getChildAt(1).performClick();

		assertEquals(View.GONE, objTab.getTabLayout(1).getVisibility());
		assertEquals(View.VISIBLE, objTab.getTabLayout(2).getVisibility());
		CVariantX objValue = new CVariantX();
		assertEquals(0, objTab.getProperty(450, null, objValue));
		assertEquals(2, objValue.toInt());
	}

	@Test
	public void gridAsksForTheNextPageOnlyWhileRowsRemain() throws Exception {
		DBGridEx objGrid = new DBGridEx();
		objGrid.setAttrib(new DBGridExAttrib());
		objGrid.setDocument(m_objDoc);
		JCursorDBTable objPage = new JCursorDBTable();
		objPage.TABLE = new JBinDataTable();
		objPage.TABLE.colName = new String[0];
		objPage.TABLE.rowData = new Object[0][];
		objPage.CURSOR_REMAIN = true;

		objGrid.setSearchData(objPage, true, new String[0]);
		assertTrue(objGrid.m_bCursorRemain);
		objGrid.gridEventHandlerOccured(new GridEvent(objGrid, 6, 0, null));
		assertFalse(objGrid.m_bCursorRemain);
	}

	private static ArchiveBytes input(ArchiveBytes b, String strVar, int nY, int nLength, int nType) {
		field(label(head(b, 0x12B, 0x166, strVar, 10, nY, 200, 40), ""), nLength, nType);
		b.i32(0).i64(0).i64(0).str("").str("").i32(0).str("").str("").str("").i32(0);
		return b.i32(0).i32(0).i32(0).i32(0).i32(0).i32(0).i32(0);
	}

	@Test
	public void scrollRowsTakeTheScriptsCellValues() throws Exception {
		ArchiveBytes b = new ArchiveBytes().i32(2);
		head(b, 0x125, 0x176, "LINES", 0, 300, 400, 40).i32(5).i32(3).bool(true).bool(false).bool(false);
		tail(b, 1).i32(1).i32(2).i32(0);
		MultiList alAtoms = show(tail(input(b, "QTY", 300, 5, 1), 2));
		Scrollable objScroll = (Scrollable) alAtoms.get(0);

		assertEquals(0, objScroll.cellPropertyChange("QTY", 1, 203, new CVariantX("7"), null));
		CVariantX objValue = new CVariantX();
		objScroll.getCellProperty("QTY", 1, 203, objValue, 0);
		assertEquals(7, objValue.toInt());
		assertEquals("7", objScroll.getValue(1, "QTY"));

		// rows up to the one written are new rows to insert on save
		assertEquals(2, objScroll.getDataRowByFlag("I").size());
		assertEquals("7", objScroll.getDataRowByFlag("I").get(1).getColValue(0));
	}

	/** A browse column: label, browse variable and field; flag 0x100 hands its value to the form. */
	private static ArchiveBytes column(ArchiveBytes b, String strLabel, String strVar, int nFlag) {
		b.i16(0x92).str(strLabel).i32(0).str("").str(strVar).str("").i32(0).str("").str("").str(strVar);
		return b.str("char").i32(10).i32(0).i32(0).i32(10).i32(100).i32(0).i32(nFlag);
	}

	@Test
	public void listShowsTheSearchAndHandsTheTouchedRowToTheForm() throws Exception {
		ArchiveBytes b = new ArchiveBytes().i32(2);
		head(b, 0x133, 0x16E, "LIST", 0, 60, 400, 200).i32(2);
		column(column(b, "코드", "CODE", 0x100), "이름", "NAME", 0);
		b.i32(0).i32(0).i32(0).i32(0).i32(0).i32(0xFFC8C8C8).i32(0xFF000000).i32(0).i32(0);
		b.i32(0xFF000000).i32(0xFFFFFFFF).i32(0);
		b.bool(false).bool(false).bool(false).bool(false).bool(false).bool(false).b8(0).i32(0);
		b.str("").i32(0).i32(0).i32(0).i32(40).i32(0).i32(0);
		tail(b, 1).i32(-1);
		MultiList alAtoms = show(tail(input(b, "CODE", 10, 5, 0), 2));
		ReportBrowse objList = (ReportBrowse) alAtoms.get(0);
		Input objCode = (Input) alAtoms.get(1);

		JCursorDBTable objResult = new JCursorDBTable();
		objResult.TABLE = new JBinDataTable();
		objResult.TABLE.colName = new String[] { "CODE", "NAME" };
		objResult.TABLE.colCount = 2;
		objResult.TABLE.rowCount = 2;
		objResult.TABLE.rowData = new Object[][] { { "A1", "사과" }, { "B2", "배" } };
		objList.setSearchData(objResult, false, new String[] { "CODE", "NAME" });

		assertEquals(2, objList.getBrowseofAtom().getRowSize());
		assertEquals("A1", objCode.getValue());

		objList.getBrowseofAtom().getTableLayout().getChildAt(2).performClick();
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("B2", objCode.getValue());
		CVariantX objValue = new CVariantX();
		objList.get_Value(new CVariantX[] { new CVariantX(2), new CVariantX("NAME"), new CVariantX(1) }, objValue);
		assertEquals("배", objValue.toStringX());
	}
}
