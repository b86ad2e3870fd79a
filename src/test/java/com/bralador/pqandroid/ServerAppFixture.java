/*
 * A JUnit rule around LauncherFixture: it starts StandInServer on a free port, installs SALES with
 * a project.properties naming that port, loads those settings into an EnvironmentInfo and sets the
 * shared HttpClientInfo to them. Before any of this it saves every static, non-final field of the
 * STATIC_STATE classes and the launcher's StateManager; after() closes the server, writes them
 * back and ends with LauncherFixture.after, the reverse of the setup order. openForm gives a test
 * a LightJDoc on its login's state.
 */
package com.bralador.pqandroid;

import android.app.Activity;

import com.bralador.pqandroid.environment.EnvManager;
import com.bralador.pqandroid.environment.HttpClientInfo;
import com.bralador.pqandroid.login.notify.NotifyProc;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.environment.UserInfo;
import com.bralador.pqbos.library.GeocoderLib;
import com.bralador.pqbos.library.LogWriterLib;
import com.bralador.pqbos.model.dialog.MessageDialog;
import com.bralador.pqbos.model.status.ProgramStatus;
import com.bralador.pqbos.script.CScriptApp;
import com.bralador.pqbos.service.DataService;
import com.bralador.pqbos.sql.SQLModel;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.toplight.StructDataMgr.structdata.ExternalEnvManager;
import com.bralador.pqcore.state.StateManager;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;

import standin.StandInServer;

/**
 * Test fixture (not a test), a JUnit rule: the launcher as LauncherFixture starts it, with the app
 * SALES installed in server mode against the server stand-in (stubs/standin), started here on a
 * free port that the app's project.properties names, and the form screen's start: its screen for
 * dialogs, the settings, the shared client at their server. The static state that the login and
 * the forms change is given back after, and the stand-in is closed.
 */
public class ServerAppFixture extends ExternalResource
{
	/**
	 * Only fields declared in these classes are saved and restored; static fields of their
	 * superclasses or of other classes are not.
	 */
	private static final Class<?>[] STATIC_STATE = { CScriptApp.class, UserInfo.class, DataService.class, HttpClientInfo.class,
			MessageDialog.class, LogWriterLib.class, ExternalEnvManager.class, NotifyProc.class, GeocoderLib.class, ProgramStatus.class };

	/**
	 * Not a rule of its own: this fixture calls its before and after itself, so the launcher is
	 * set up first and torn down last.
	 */
	public final LauncherFixture m_objLauncher = new LauncherFixture();
	public StandInServer m_objServer;
	public EnvironmentInfo m_objEnv;
	public Activity m_objActivity;

	/**
	 * Keeps the order in which the fields were saved, so they are restored in that order.
	 */
	private final Map<Field, Object> m_mapStatic = new LinkedHashMap<Field, Object>();
	private StateManager m_objOldStateManager;

	@Override
	protected void before() throws Throwable
	{
		// Runs first so the init flag and the application context are recorded before installApp
		// changes the context.
		m_objLauncher.before();
		for (Class<?> cls : STATIC_STATE)
			for (Field objField : cls.getDeclaredFields())
				if (Modifier.isStatic(objField.getModifiers()) && !Modifier.isFinal(objField.getModifiers()))
				{
					objField.setAccessible(true);
					Object objValue = objField.get(null);
					// A field may keep the same collection or map and only change its contents, so
					// a copy is saved; restoring refills the live object from it, so the ArrayList
					// or HashMap type of the copy never replaces the field's own.
					m_mapStatic.put(objField, objValue instanceof Collection ? new ArrayList<Object>((Collection<?>) objValue)
							: objValue instanceof Map ? new HashMap<Object, Object>((Map<?, ?>) objValue) : objValue);
				}
		m_objOldStateManager = LauncherApplication.getInstance().getStateManager();

		// Port 0 lets the system pick a free port; getPort gives the one taken, which goes into
		// project.properties below.
		m_objServer = StandInServer.start(0);
		// Edition 75 and the granted permissions are set before the app is installed and its
		// settings are read.
		m_objLauncher.version(75).allowed();
		File objDir = m_objLauncher.installApp("com.bralador.modelexecutor80.sales", "SALES");
		LauncherFixture.write(new File(objDir, "project.properties"), ("com.bralador.pqandroid.project.name=SALES\n"
				+ "com.bralador.pqandroid.project.server.uri=http://127.0.0.1:" + m_objServer.getPort() + "\n").getBytes("UTF-8"));
		// A plain set-up activity gives MessageDialog a window context for its dialogs.
		m_objActivity = Robolectric.buildActivity(Activity.class).setup().get();
		MessageDialog.s_objModelContext = m_objActivity;
		m_objEnv = new EnvironmentInfo();
		new EnvManager().initProjectProperties(objDir, m_objEnv);
		// Throws so that no test runs against a client that took no server.
		if (!HttpClientInfo.initEnvironmentInfo(m_objEnv.getServerUrl(), m_objEnv.isEnableReport(), m_objEnv.getServerPort(),
				m_objEnv.getSSL(), m_objEnv.getTimeOut()))
			throw new IllegalStateException("the shared client takes no server");
	}

	@Override
	@SuppressWarnings("unchecked")
	protected void after()
	{
		// The server is closed first, while the restored state has not yet come back.
		m_objServer.close();
		LauncherApplication.getInstance().setStateManager(m_objOldStateManager);
		try
		{
			for (Map.Entry<Field, Object> objEntry : m_mapStatic.entrySet())
			{
				Object objNow = objEntry.getKey().get(null);
				Object objOld = objEntry.getValue();
				// A live collection or map is refilled in place, so whatever holds the same object
				// sees the old contents; in every other case, also when the saved value was null,
				// the field is set back to the saved value.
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
		catch (IllegalAccessException e)
		{
			throw new IllegalStateException(e);
		}
		// The launcher is restored last, the reverse of before().
		m_objLauncher.after();
	}

	/** A form as ModelActivity opens it: its SQL model on the login's state. */
	public LightJDoc openForm(StateManager objState)
	{
		LightJDoc objDoc = new LightJDoc(m_objEnv);
		SQLModel objModel = new SQLModel(objState, m_objEnv);
		// The model takes the module keys of the login's state, as given by the test.
		objModel.setModulekeys(objState.getModuleKeys());
		objDoc.setSQLModel(objModel);
		// Makes the document the current one of DataService; after() puts the old value back,
		// since DataService is among the saved classes.
		DataService.setLightJDoc(objDoc);
		return objDoc;
	}
}
