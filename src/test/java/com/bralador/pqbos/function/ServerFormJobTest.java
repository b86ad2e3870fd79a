package com.bralador.pqbos.function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.bralador.pqandroid.LauncherApplication;
import com.bralador.pqandroid.LauncherFixture;
import com.bralador.pqandroid.environment.EnvManager;
import com.bralador.pqandroid.environment.HttpClientInfo;
import com.bralador.pqandroid.login.LoginManager;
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
import com.bralador.pqbos.topatom.extra.ArchiveBytes;
import com.bralador.pqbos.topatom.extra.FormFixture;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.toplight.StructDataMgr.structdata.ExternalEnvManager;
import com.bralador.pqcore.define.DeptInfo;
import com.bralador.pqcore.state.StateManager;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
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

import standin.StandInServer;

/**
 * A form's save in server mode against the app-server stand-in (stubs/standin), started here on
 * a free port that the app's project.properties names: the user logged in with the stored id and
 * password (LoginManager, as after a lost session), a form with the key input ORD_NO (auto
 * increase) and ITEM of table T_ORDER (stubs/sql/SALES.sql), and its save through the action
 * manager: the model UID from MobileService, TransactionBegin, the key SQL, then the commit.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerFormJobTest
{
	private static final Class<?>[] STATIC_STATE = { CScriptApp.class, UserInfo.class, DataService.class, HttpClientInfo.class,
			MessageDialog.class, LogWriterLib.class, ExternalEnvManager.class, NotifyProc.class, GeocoderLib.class, ProgramStatus.class };

	@Rule
	public final LauncherFixture m_objLauncher = new LauncherFixture();
	@Rule
	public final FormFixture m_objForm = new FormFixture();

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
		LauncherFixture.write(new File(objDir, "project.properties"), ("com.bralador.pqandroid.project.name=SALES\n"
				+ "com.bralador.pqandroid.project.server.uri=http://127.0.0.1:" + m_objServer.getPort() + "\n").getBytes("UTF-8"));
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

	/** Logs kim in to D100 with the stored id and password, and gives a form document on the login's state. */
	private LightJDoc login()
	{
		m_objEnv.setUserId("kim");
		m_objEnv.setUserPwd("pw1234");
		ArrayList<DeptInfo> alDept = new ArrayList<DeptInfo>();
		alDept.add(new DeptInfo("D100", "영업부", "SALESDB", "SALES", 0));
		UserInfo.setDepInfoArray(alDept);
		new LoginManager(m_objActivity, m_objEnv).executeAutologinAgain();
		StateManager objState = LauncherApplication.getInstance().getStateManager();
		LightJDoc objDoc = new LightJDoc(m_objEnv);
		SQLModel objModel = new SQLModel(objState, m_objEnv);
		objModel.setModulekeys(objState.getModuleKeys());
		objDoc.setSQLModel(objModel);
		DataService.setLightJDoc(objDoc);
		return objDoc;
	}

	/** The form's DB master: table T_ORDER on DB 1, and its save (kind 0) as the form's own SQL. */
	private static ArchiveBytes dbMaster(String strSaveSQL)
	{
		ArchiveBytes ab = new ArchiveBytes();
		ab.i32(1).i16(0x70).i32(0).i32(1).i32(0).str("").str("").str("T_ORDER");    // TableMaster
		ab.i32(5).i16(0x01).i32(1).i16(0x107);                                        // kind 0: one DocQueryMgr
		ab.str("SAVE").bool(false).bool(false).i32(5);                                // free SQL
		for (int i = 0; i < 8; i++)
			ab.i32(0);                                                                // tables ... procedures
		ab.i32(0x10).i32(1).i32(0).i32(-1).str("").str(strSaveSQL).i32(0).i32(0);
		for (int i = 1; i < 5; i++)
			ab.i16(0x01).i32(0);                                                      // kinds 1 to 4: none
		return ab;
	}

	/** An Input of table 0's field nField, with the InputScndAttrib flags (0x1 load, 0x2 auto load, 0x4 auto increase). */
	private static ArchiveBytes input(ArchiveBytes ab, String strVar, int nY, int nFlags, int nField, int nOrder)
	{
		ab.atom(0x12B, 0x166, strVar, 10, nY, 200, 40).land().labelAttrib("");
		ab.str("").str("").str("").i32(1).i32(20).i32(0).i32(nFlags).inputAttrib(0);
		return ab.i32(nOrder).i32(nField).i32(-1).i32(-1).i32(0).i16(nOrder);
	}

	@Test
	public void formSavesThroughTheServer() throws Exception
	{
		LightJDoc objDoc = m_objForm.open(login(), true);
		objDoc.getFrameAttrib().serialize(new ArchiveBytes().i32((480 << 16) | 800).str("주문").str("ORDER").str("").str("").i32(0).toArchive());
		objDoc.getDBMaster().serialize(dbMaster("INSERT INTO _OWNER_(1)T_ORDER (ORD_NO, ITEM, QTY) VALUES ('#ORD_NO', '#ITEM', 4)").toArchive());
		ArchiveBytes ab = new ArchiveBytes().i32(2);
		input(ab, "ORD_NO", 10, 0x7, 0, 1);
		input(ab, "ITEM", 60, 0x1, 1, 2);
		m_objForm.show(ab.toArchive());

		// the form opens as ModelActivity opens it, the user types the order and saves
		objDoc.initInquiryAction(objDoc.getSQLModel());
		objDoc.getActionManager().loadInquiryAction("");
		objDoc.getAtomByVarName("ORD_NO").setValue("O006");
		objDoc.getAtomByVarName("ITEM").setValue("딸기");
		assertTrue(objDoc.getActionManager().executeSaveAction(1, true, false));
		assertEquals("딸기", DataService.executeOpenScalarX("SELECT ITEM FROM T_ORDER WHERE ORD_NO = 'O006'", "22", 1, "SALES", false));
		// the stand-in's database lives on in this JVM: the table as it was
		DataService.executeSQL("DELETE FROM T_ORDER WHERE ORD_NO = 'O006'", "23", 1, "SALES", false);
	}
}
