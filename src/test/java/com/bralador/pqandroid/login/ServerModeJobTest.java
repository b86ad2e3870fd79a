package com.bralador.pqandroid.login;

import static com.bralador.pqandroid.LauncherFixture.idle;
import static com.bralador.pqandroid.LauncherFixture.waitFor;
import static com.bralador.pqandroid.LauncherFixture.write;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import com.bralador.pqandroid.LauncherApplication;
import com.bralador.pqandroid.LauncherFixture;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.environment.EnvManager;
import com.bralador.pqandroid.environment.HttpClientInfo;
import com.bralador.pqandroid.login.notify.NotifyProc;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.environment.UserInfo;
import com.bralador.pqbos.library.LogWriterLib;
import com.bralador.pqbos.model.dialog.MessageDialog;
import com.bralador.pqbos.script.CScriptApp;
import com.bralador.pqbos.script.server.CFuncServer;
import com.bralador.pqbos.service.DataService;
import com.bralador.pqbos.sql.SQLModel;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.toplight.StructDataMgr.structdata.ExternalEnvManager;
import com.bralador.pqcore.state.StateManager;
import com.bralador.pqcore.topapp.CVariantX;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/**
 * An app in server mode against the app-server stand-in (stubs/standin), started here on a free
 * port that the app's project.properties names: the login dialog (LoginManager) lists the
 * departments, logs in and takes the user's StateManager and global values, and then a form's
 * script asks the server's time through DataService.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerModeJobTest
{
	private static final Class<?>[] STATIC_STATE = { CScriptApp.class, UserInfo.class, DataService.class, HttpClientInfo.class,
			MessageDialog.class, LogWriterLib.class, ExternalEnvManager.class, NotifyProc.class };

	@Rule
	public final LauncherFixture m_objLauncher = new LauncherFixture();

	private final Map<Field, Object> m_mapStatic = new LinkedHashMap<Field, Object>();
	private StateManager m_objOldStateManager;
	private StandInServer m_objServer;
	private EnvironmentInfo m_objEnv;
	private Activity m_objActivity;

	@Before
	public void setUp() throws Exception
	{
		for (Class<?> cls : STATIC_STATE)
			for (Field objField : cls.getDeclaredFields())
				if (Modifier.isStatic(objField.getModifiers()) && !Modifier.isFinal(objField.getModifiers()))
				{
					objField.setAccessible(true);
					Object objValue = objField.get(null);
					m_mapStatic.put(objField, objValue instanceof Collection ? new ArrayList<Object>((Collection<?>) objValue)
							: objValue instanceof Map ? new HashMap<Object, Object>((Map<?, ?>) objValue) : objValue);
				}
		m_objOldStateManager = LauncherApplication.getInstance().getStateManager();

		m_objServer = StandInServer.start(0);
		m_objLauncher.version(75).allowed();
		File objDir = m_objLauncher.installApp("com.bralador.modelexecutor80.sales", "SALES");
		write(new File(objDir, "project.properties"), ("com.bralador.pqandroid.project.name=SALES\n"
				+ "com.bralador.pqandroid.project.server.uri=http://127.0.0.1:" + m_objServer.getPort() + "\n").getBytes("UTF-8"));
		// the form screen's start: its screen for dialogs, the settings, the shared client at their server
		m_objActivity = Robolectric.buildActivity(Activity.class).setup().get();
		MessageDialog.s_objModelContext = m_objActivity;
		m_objEnv = new EnvironmentInfo();
		new EnvManager().initProjectProperties(objDir, m_objEnv);
		assertTrue(HttpClientInfo.initEnvironmentInfo(m_objEnv.getServerUrl(), m_objEnv.isEnableReport(), m_objEnv.getServerPort(),
				m_objEnv.getSSL(), m_objEnv.getTimeOut()));
	}

	@After
	public void tearDown() throws Exception
	{
		m_objServer.close();
		LauncherApplication.getInstance().setStateManager(m_objOldStateManager);
		for (Map.Entry<Field, Object> objEntry : m_mapStatic.entrySet())
		{
			Object objNow = objEntry.getKey().get(null);
			Object objOld = objEntry.getValue();
			if (objNow instanceof Collection && objOld != null)
			{
				((Collection<Object>) objNow).clear();
				((Collection<Object>) objNow).addAll((Collection<?>) objOld);
			}
			else if (objNow instanceof Map && objOld != null)
			{
				((Map<Object, Object>) objNow).clear();
				((Map<Object, Object>) objNow).putAll((Map<?, ?>) objOld);
			}
			else
				objEntry.getKey().set(null, objOld);
		}
	}

	/** 부서 선택 lists the server's departments, and the first is chosen; the login dialog stays open. */
	private Dialog openLogin() throws Exception
	{
		new LoginManager(m_objActivity, m_objEnv).executeLogin();
		Dialog objLogin = ShadowDialog.getLatestDialog();
		objLogin.findViewById(R.id.ButtonNeutral).performClick();
		Dialog objDept = ShadowDialog.getLatestDialog();
		assertNotSame(objLogin, objDept);
		Spinner objSpinner = find(objDept.getWindow().getDecorView(), Spinner.class);
		assertEquals(2, objSpinner.getAdapter().getCount());
		assertEquals("D100\t영업부", objSpinner.getAdapter().getItem(1).toString());
		objSpinner.setSelection(1);
		objDept.findViewById(R.id.ButtonPositive).performClick();
		return objLogin;
	}

	/** 확인 with the id and password: the login runs on its thread and answers on the screen's. */
	private StateManager submit(Dialog objLogin, String strPassword) throws Exception
	{
		UserInfo.setLoginResult("");
		((EditText) objLogin.findViewById(R.id.login_dept)).setText("kim");
		((EditText) objLogin.findViewById(R.id.login_userid)).setText(strPassword);
		objLogin.findViewById(R.id.ButtonPositive).performClick();
		waitFor(() -> LauncherApplication.getInstance().getStateManager() != null || !UserInfo.getLoginResult().isEmpty());
		idle();
		return LauncherApplication.getInstance().getStateManager();
	}

	@Test
	public void loginTakesTheUsersStateFromTheServer() throws Exception
	{
		Dialog objLogin = openLogin();
		assertNull(submit(objLogin, "pw9999"));
		assertEquals("비밀번호가 일치하지 않습니다.", UserInfo.getLoginResult());

		StateManager objState = submit(objLogin, "pw1234");
		assertNotNull(objState);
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
		LightJDoc objDoc = new LightJDoc(m_objEnv);
		SQLModel objModel = new SQLModel(objState, m_objEnv);
		objModel.setModulekeys(objState.getModuleKeys());
		objDoc.setSQLModel(objModel);
		DataService.setLightJDoc(objDoc);

		// GetServerDateTime("yyyy-MM-dd"): SELECT GETDATE () FROM TOP_COMM.dbo.TOP_DEP
		CVariantX objRetVal = new CVariantX();
		assertEquals(0, new CFuncServer(objDoc, m_objActivity.getResources()).action(58,
				new CVariantX[] { new CVariantX(1), new CVariantX("yyyy-MM-dd") }, objRetVal));
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), objRetVal.toStringX());
		assertTrue(DataService.s_bSessionEnable);
	}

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
