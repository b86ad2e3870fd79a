package com.bralador.pqandroid.login;

import static com.bralador.pqandroid.LauncherFixture.idle;
import static com.bralador.pqandroid.LauncherFixture.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import com.bralador.pqandroid.LauncherApplication;
import com.bralador.pqandroid.LauncherFixture;
import com.bralador.pqandroid.ServerAppFixture;
import com.bralador.pqandroid.R;
import com.bralador.pqbos.environment.UserInfo;
import com.bralador.pqbos.script.CScriptApp;
import com.bralador.pqbos.script.server.CFuncServer;
import com.bralador.pqbos.service.DataService;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.state.StateManager;
import com.bralador.pqcore.topapp.CVariantX;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * An app in server mode against the app-server stand-in (stubs/standin), started here on a free
 * port that the app's project.properties names: the login dialog (LoginManager) lists the
 * departments, logs in and takes the user's StateManager and global values, and then a form's
 * script asks the server's time through DataService.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerModeJobTest
{
	/**
	 * The rule starts the server app and the activity again for each test.
	 */
	@Rule
	public final ServerAppFixture m_objApp = new ServerAppFixture();

	/** 부서 선택 lists the server's departments, and the first is chosen; the login dialog stays open. */
	private Dialog openLogin() throws Exception
	{
		// executeLogin shows the login dialog, and its neutral button opens department selection
		// as a second dialog.
		new LoginManager(m_objApp.m_objActivity, m_objApp.m_objEnv).executeLogin();
		Dialog objLogin = ShadowDialog.getLatestDialog();
		objLogin.findViewById(R.id.ButtonNeutral).performClick();
		Dialog objDept = ShadowDialog.getLatestDialog();
		assertNotSame(objLogin, objDept);
		Spinner objSpinner = find(objDept.getWindow().getDecorView(), Spinner.class);
		// The adapter holds two entries and the server's department is at index 1; each item reads
		// as code, a tab, then name.
		assertEquals(2, objSpinner.getAdapter().getCount());
		assertEquals("D100\t영업부", objSpinner.getAdapter().getItem(1).toString());
		objSpinner.setSelection(1);
		objDept.findViewById(R.id.ButtonPositive).performClick();
		return objLogin;
	}

	/** 확인 with the id and password: the login runs on its thread and answers on the screen's. */
	private StateManager submit(Dialog objLogin, String strPassword) throws Exception
	{
		// Clearing the result keeps waitFor from taking the message of an earlier attempt as this
		// one's answer.
		UserInfo.setLoginResult("");
		((EditText) objLogin.findViewById(R.id.login_dept)).setText("kim");
		((EditText) objLogin.findViewById(R.id.login_userid)).setText(strPassword);
		objLogin.findViewById(R.id.ButtonPositive).performClick();
		// The wait ends on either outcome: a StateManager on success, or a non-empty message on
		// failure. idle() then runs the work posted to the screen.
		waitFor(() -> LauncherApplication.getInstance().getStateManager() != null || !UserInfo.getLoginResult().isEmpty());
		idle();
		return LauncherApplication.getInstance().getStateManager();
	}

	@Test
	public void loginTakesTheUsersStateFromTheServer() throws Exception
	{
		Dialog objLogin = openLogin();
		// A wrong password leaves no StateManager and keeps the dialog open, which is why the same
		// dialog is submitted again.
		assertNull(submit(objLogin, "pw9999"));
		assertEquals("비밀번호가 일치하지 않습니다.", UserInfo.getLoginResult());

		StateManager objState = submit(objLogin, "pw1234");
		assertNotNull(objState);
		// Module keys follow the server's order, and owner index 1 belongs to the second module,
		// SALES.
		assertArrayEquals(new String[] { "TOP_COMM", "SALES" }, objState.getModuleKeys());
		assertEquals("SALESDB.dbo", objState.getOwnerWithDBName(1));
		assertEquals("김영업", objState.getUserName());
		assertEquals("D100", objState.getDepCode());
		assertEquals("김영업", CScriptApp.lookupGlobalInfo("USER_NAME"));
		assertEquals("영업부", CScriptApp.lookupGlobalInfo("DP_SNAME"));
	}

	@Test
	public void formScriptAsksTheServersTime() throws Exception
	{
		StateManager objState = submit(openLogin(), "pw1234");

		// the form as ModelActivity opens it: its SQL model on the login's state
		LightJDoc objDoc = m_objApp.openForm(objState);

		// GetServerDateTime("yyyy-MM-dd"): SELECT GETDATE () FROM TOP_COMM.dbo.TOP_DEP
		CVariantX objRetVal = new CVariantX();
		// action returns 0 and leaves the server's date, formatted by the pattern argument, in
		// objRetVal.
		assertEquals(0, new CFuncServer(objDoc, m_objApp.m_objActivity.getResources()).action(58,
				new CVariantX[] { new CVariantX(1), new CVariantX("yyyy-MM-dd") }, objRetVal));
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), objRetVal.toStringX());
		// The session flag is set once a server call has gone through DataService.
		assertTrue(DataService.s_bSessionEnable);
	}

	/**
	 * The search is depth-first in child order and returns the first view of the class, or null if
	 * there is none.
	 */
	private static <T extends View> T find(View objView, Class<T> cls)
	{
		if (cls.isInstance(objView))
			return cls.cast(objView);
		if (objView instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) objView).getChildCount(); i++)
			{
				T objFound = find(((ViewGroup) objView).getChildAt(i), cls);
				if (objFound != null)
					return objFound;
			}
		return null;
	}
}
