/*
 * Robolectric tests that drive the launcher menu's library with apps set up by the LauncherFixture
 * rule. Each test installs a licensed app, waits for its label to appear in the menu, taps the
 * label's parent row and checks the dialog that follows. The two find overloads and findSpinner
 * search view trees depth-first. One find overload also gathers every EditText it passes, which is
 * how the login fields are reached without their ids.
 */
package com.bralador.pqandroid.fragment.main;

import static com.bralador.pqandroid.LauncherFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.bralador.pqandroid.LauncherFixture;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.menu.MenuFileActivity;
import com.bralador.pqbos.service.LocalDBServiceTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * The library lists the installed apps whose project is deployed; tapping one checks its licence
 * and asks for the login, which the server (this machine, not answering) refuses; an app with its
 * own TOP_COMM lists that database's departments in the login's 부서 선택.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryFragmentTest
{
	@Rule
	public final LauncherFixture m_objLauncher = new LauncherFixture();

	/**
	 * Returns the first TextView in child order whose text equals strText, or null. The loop keeps
	 * going after a match so that alEdits, when given, collects every EditText in the tree in
	 * depth-first order. A matching view returns at once without visiting its own children.
	 */
	private static View find(View view, String strText, List<View> alEdits)
	{
		if (view instanceof EditText && alEdits != null)
			alEdits.add(view);
		if (view instanceof TextView && strText.equals(((TextView) view).getText().toString()))
			return view;
		View found = null;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
		{
			View child = find(((ViewGroup) view).getChildAt(i), strText, alEdits);
			if (found == null)
				found = child;
		}
		return found;
	}

	private static View find(Dialog dialog, String strText)
	{
		// A null dialog gives null, so the waitFor lambdas can poll ShadowDialog.getLatestDialog()
		// before any dialog has been shown.
		return dialog == null ? null : find(dialog.getWindow().getDecorView(), strText, null);
	}

	/** An app installed from the store with its menu and a licence installed before. */
	private File installLicensedApp(String strPackage, String strName) throws Exception
	{
		File objProject = m_objLauncher.installApp(strPackage, strName);
		// The empty menu file named after the app is created next to the licence.
		new File(objProject, strName + ".QMU").createNewFile();
		try (FileWriter writer = new FileWriter(new File(objProject, "license.properties")))
		{
			// The licence properties hold a number, a trial flag of 0 and an install timestamp.
			writer.write("com.bralador.pqandroid.license.number=APP-1\ncom.bralador.pqandroid.license.trial=0\n"
					+ "com.bralador.pqandroid.license.install=20240101000000\n");
		}
		return objProject;
	}

	private static Spinner findSpinner(View view)
	{
		if (view instanceof Spinner)
			return (Spinner) view;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
		{
			Spinner found = findSpinner(((ViewGroup) view).getChildAt(i));
			if (found != null)
				return found;
		}
		return null;
	}

	@Test
	public void installedAppOpensToItsLogin() throws Exception
	{
		m_objLauncher.version(75).allowed();

		// an app installed from the store: its package and its deployed project with a licence
		File objProject = installLicensedApp("com.bralador.modelexecutor80.demo", "데모");
		// Here project.properties is empty, unlike the SHOP test, which writes a project name and
		// the local TOP_COMM flag.
		new File(objProject, "project.properties").createNewFile();

		final MenuFileActivity menu = m_objLauncher.openMenu();
		// waitFor polls until the label is on screen, because the library fills its list
		// asynchronously.
		assertTrue(waitFor(() -> find(menu.getWindow().getDecorView(), "데모", null) != null));
		((View) find(menu.getWindow().getDecorView(), "데모", null).getParent()).performClick();

		// After the tap, the latest dialog must carry the login_title string.
		assertTrue(waitFor(() -> find(ShadowDialog.getLatestDialog(), menu.getString(R.string.login_title)) != null));
		Dialog login = ShadowDialog.getLatestDialog();
		List<View> alEdits = new ArrayList<View>();
		// The return value is ignored. Matching on "" only stops at empty leaf TextViews, so this
		// call serves to fill alEdits with the dialog's EditTexts in tree order. Index 0 and index
		// 1 below are the first two fields.
		find(login.getWindow().getDecorView(), "", alEdits);
		((EditText) alEdits.get(0)).setText("kim");
		((EditText) alEdits.get(1)).setText("1234");
		login.findViewById(R.id.ButtonPositive).performClick();

		// The refusal comes back asynchronously as a newer dialog that shows
		// msg_menufileactivity_6.
		assertTrue(waitFor(() -> find(ShadowDialog.getLatestDialog(), menu.getString(R.string.msg_menufileactivity_6)) != null));
	}

	@Test
	public void localAppListsItsDepartmentsBeforeTheFirstLogin() throws Exception
	{
		m_objLauncher.version(75).allowed();

		// an app with its own TOP_COMM (LocalDBServiceTest's SHOP) and a licence installed before
		File objProject = installLicensedApp("com.bralador.modelexecutor80.shop", "SHOP");
		LocalDBServiceTest.openShop();
		try (FileWriter writer = new FileWriter(new File(objProject, "project.properties")))
		{
			// The local.topcomm flag makes the app use its own database rather than the server's.
			writer.write("com.bralador.pqandroid.project.name=SHOP\ncom.bralador.pqandroid.project.local.topcomm=true\n");
		}

		final MenuFileActivity menu = m_objLauncher.openMenu();
		assertTrue(waitFor(() -> find(menu.getWindow().getDecorView(), "SHOP", null) != null));
		((View) find(menu.getWindow().getDecorView(), "SHOP", null).getParent()).performClick();
		assertTrue(waitFor(() -> find(ShadowDialog.getLatestDialog(), menu.getString(R.string.login_title)) != null));

		// 부서 선택 lists the departments of the app's TOP_COMM
		ShadowDialog.getLatestDialog().findViewById(R.id.ButtonNeutral).performClick();
		// The spinner belongs to the dialog that ButtonNeutral opened, which is now the latest
		// one.
		Spinner objSpinner = findSpinner(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		// There are two entries. The second joins the department code and name with a tab, for
		// example "D01" and "영업부".
		assertEquals(2, objSpinner.getAdapter().getCount());
		assertEquals("D01\t영업부", objSpinner.getAdapter().getItem(1).toString());
	}
}
