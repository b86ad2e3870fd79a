package com.bralador.pqbos.topatom.extra;

import android.app.Activity;
import android.content.Context;
import android.widget.RelativeLayout;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.apserver.cursor.data.JCursorDBTable;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.model.dialog.MessageDialog;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.Input;
import com.bralador.pqbos.topatom.Scrollable;
import com.bralador.pqbos.toplight.LightDMTView;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Test fixture (not a test), a JUnit rule: a form screen as ModelActivity gives it to its atoms,
 * the application and dialog contexts pointing at it, and a document shown in it. After the test
 * the contexts are given back as they were found.
 */
public class FormFixture extends ExternalResource {

	public Activity m_objActivity;
	public RelativeLayout m_wndForm;
	public LightJDoc m_objDoc;
	private Context m_objOldAppContext;
	private Context m_objOldModelContext;

	@Override
	protected void before() {
		// Both contexts are saved before they are replaced, so after() can restore them.
		m_objOldAppContext = ContextApplication.getInstance().getApplicationContext();
		m_objOldModelContext = MessageDialog.s_objModelContext;
		ContextApplication.getInstance().setApplicationContext(RuntimeEnvironment.getApplication());
		// setup() takes the activity through create, start and resume before a content view is set
		// on it.
		m_objActivity = Robolectric.buildActivity(Activity.class).setup().get();
		m_wndForm = new RelativeLayout(m_objActivity);
		m_objActivity.setContentView(m_wndForm);
		// Dialogs opened during the test use this activity.
		MessageDialog.s_objModelContext = m_objActivity;
	}

	/** Gives objDoc this screen, and with bPlainGDI the plain GDI table (ArchiveBytes.plainGDI). */
	public LightJDoc open(LightJDoc objDoc, boolean bPlainGDI) throws Exception {
		objDoc.setContext(RuntimeEnvironment.getApplication(), m_objActivity);
		if (bPlainGDI)
			objDoc.getGDIManager().serializeGDI(ArchiveBytes.plainGDI());
		m_objDoc = objDoc;
		return objDoc;
	}

	@Override
	protected void after() {
		// Restores both contexts to what before() found, in reverse order.
		MessageDialog.s_objModelContext = m_objOldModelContext;
		ContextApplication.getInstance().setApplicationContext(m_objOldAppContext);
	}

	/** Reads the atoms into a view and creates their windows as LightDMTView and ModelView do. */
	public MultiList show(CArchiveX ar) throws Exception {
		return show(ar, 0, false);
	}

	/**
	 * As above, with a view for each of nTabPages tab pages after the form's own view, and with
	 * bRefreshInputs each Input refreshed once its windows stand.
	 */
	public MultiList show(CArchiveX ar, int nTabPages, boolean bRefreshInputs) throws Exception {
		LightDMTView objView = new LightDMTView();
		objView.createView(m_objDoc);
		MultiList alAtoms = objView.getAtomList();
		// The list gets the document, DB master and GDI manager before it reads, as place() does
		// too.
		alAtoms.setDocument(m_objDoc);
		alAtoms.setDBMaster(m_objDoc.getDBMaster());
		alAtoms.setGDIManager(m_objDoc.getGDIManager());
		alAtoms.serialize(ar);
		// The form's own view is added first, so it comes before the tab page views.
		m_objDoc.getViewList().add(objView);
		for (int i = 0; i < nTabPages; i++)
			m_objDoc.getViewList().add(new LightDMTView());
		// Runs only after every view, tab pages included, is in the view list.
		m_objDoc.initExtraInfomation();
		for (Atom objAtom : alAtoms) {
			objAtom.createWindowAtom(m_objActivity, m_wndForm);
			// An Input is refreshed only after both its normal and alternate windows exist.
			objAtom.createWindowAlterAtom(m_objActivity, m_wndForm);
			if (bRefreshInputs && objAtom instanceof Input)
				((Input)objAtom).refresh();
		}
		// This is a second pass, so a Scrollable initialises only once every atom, including those
		// after it in the list, has its windows.
		for (Atom objAtom : alAtoms)
			if (objAtom instanceof Scrollable)
				objAtom.initAtom();
		return alAtoms;
	}

	/** A document on objActivity with the plain GDI table. */
	public static LightJDoc document(Activity objActivity) throws Exception {
		LightJDoc objDoc = new LightJDoc(new EnvironmentInfo());
		objDoc.setContext(RuntimeEnvironment.getApplication(), objActivity);
		objDoc.getGDIManager().serializeGDI(ArchiveBytes.plainGDI());
		return objDoc;
	}

	/**
	 * Reads the atoms as the document does, outside a view, and shows them as ModelView does on a
	 * new form layout of objActivity.
	 */
	public static MultiList place(LightJDoc objDoc, Activity objActivity, CArchiveX ar) throws Exception {
		MultiList alAtoms = new MultiList();
		alAtoms.setDocument(objDoc);
		alAtoms.setDBMaster(objDoc.getDBMaster());
		alAtoms.setGDIManager(objDoc.getGDIManager());
		alAtoms.serialize(ar);
		RelativeLayout wndForm = new RelativeLayout(objActivity);
		objActivity.setContentView(wndForm);
		// Every atom is in the document's map before any window is created.
		for (Atom objAtom : alAtoms)
			objDoc.putAtomToMap(objAtom);
		for (Atom objAtom : alAtoms)
			objAtom.createWindowAtom(objActivity, wndForm);
		return alAtoms;
	}

	/** A search result with these columns and rows. */
	public static JCursorDBTable rows(String[] arCols, Object[][] arRows) {
		JCursorDBTable objResult = new JCursorDBTable();
		objResult.TABLE = new JBinDataTable();
		objResult.TABLE.colName = arCols;
		objResult.TABLE.colCount = arCols.length;
		// The counts come from the arrays. rowData holds the caller's array itself.
		objResult.TABLE.rowCount = arRows.length;
		objResult.TABLE.rowData = arRows;
		return objResult;
	}

	/** Script call arguments: the count, then each value (Integer or String). */
	public static CVariantX[] args(Object... arValues) {
		// Slot 0 holds the count: args(5, "A") gives [2, 5, "A"]. Any non-Integer is cast to
		// String, so other types throw ClassCastException.
		CVariantX[] arArgs = new CVariantX[arValues.length + 1];
		arArgs[0] = new CVariantX(arValues.length);
		for (int i = 0; i < arValues.length; i++)
			arArgs[i + 1] = arValues[i] instanceof Integer ? new CVariantX(((Integer) arValues[i]).intValue())
					: new CVariantX((String) arValues[i]);
		return arArgs;
	}
}
