/*
 * Checks EnvManager's round trip through pqandroid.properties in a temporary folder.
 * saveCommonProperties writes an EnvironmentInfo, and PropertyLib then reads the raw file to show
 * that the server, market and store password values do not appear as typed. initCommonProperties
 * then reads them back into a fresh object. A third test writes the file by hand and checks that
 * initCommonProperties also sets static LauncherDefine flags, which tearDown resets so later tests
 * start from fixed values.
 */
package com.bralador.pqandroid.environment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bralador.lib.library.PropertyLib;
import com.bralador.pqandroid.application.LauncherDefine;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.model.dialog.MessageDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;

/**
 * The launcher's settings (pqandroid.properties): what the settings screens save reads back,
 * with the server and market addresses never stored in plain text and the store password
 * encrypted as the security setting asks, and the start options are
 * taken from the file.
 */
@RunWith(RobolectricTestRunner.class)
public class EnvManagerTest
{
	/**
	 * Each test gets a new folder that JUnit deletes afterwards, so the properties file never
	 * carries over from one test to the next.
	 */
	@Rule
	public TemporaryFolder m_folder = new TemporaryFolder();

	@Before
	public void setUp()
	{
		// the launcher hands its context to the dialogs and user info before reading the settings
		MessageDialog.s_objModelContext = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown()
	{
		// startOptionsComeFromTheSettings makes initCommonProperties write these static flags;
		// they are reset here to false, false and true so that those values do not leak into other
		// tests.
		LauncherDefine.isShowEndLogo = false;
		LauncherDefine.isEnableShortcut = false;
		LauncherDefine.isEnableGoogleStore = true;
	}

	@Test
	public void savedServerSettingsReadBackEncrypted() throws Exception
	{
		File objRoot = m_folder.getRoot();
		EnvironmentInfo objSaved = new EnvironmentInfo();
		objSaved.setServerAddress("http://127.0.0.1:8080");
		objSaved.setMarketAddress("http://127.0.0.1:9090");
		objSaved.setMarketLicense("ML-01");
		objSaved.setAutoLogin(true);
		new EnvManager().saveCommonProperties(objRoot, objSaved, 3);

		PropertyLib objProperties = new PropertyLib(new File(objRoot, "pqandroid.properties"));
		// Reads the raw stored URIs, which must not contain the host text; that text would show
		// the address had been written as typed.
		assertFalse(objProperties.getString("com.bralador.pqandroid.server.uri").contains("127.0.0.1"));
		assertFalse(objProperties.getString("com.bralador.pqandroid.market.uri").contains("127.0.0.1"));

		EnvironmentInfo objRead = new EnvironmentInfo();
		// Uses a fresh EnvironmentInfo so that the values asserted below can only have come from
		// the file, not from objSaved.
		new EnvManager().initCommonProperties(objRoot, objRead);
		assertEquals("http://127.0.0.1:8080", objRead.getServerAddress());
		assertEquals("http://127.0.0.1:9090", objRead.getMarketAddress());
		assertEquals("ML-01", objRead.getMarketLicense());
		assertTrue(objRead.getAutoLogin());
	}

	@Test
	public void savedStorePasswordReadsBackButIsNotStoredInPlainText() throws Exception
	{
		File objRoot = m_folder.getRoot();
		EnvironmentInfo objSaved = new EnvironmentInfo();
		objSaved.setServerAddress("http://127.0.0.1:8080");
		// The server address is saved first; the store login, with security and hexa switched on,
		// is then saved on top of it into the same file.
		new EnvManager().saveCommonProperties(objRoot, objSaved, 3);
		objSaved.setSecurity(true);
		objSaved.setHexa(true);
		objSaved.setStoreId("kim");
		objSaved.setStorePwd("pw1234");
		objSaved.setStoreLoginType("0");
		new EnvManager().saveCommonProperties(objRoot, objSaved, 2);

		PropertyLib objProperties = new PropertyLib(new File(objRoot, "pqandroid.properties"));
		// The raw stored value must not contain the password, yet initCommonProperties below must
		// still return it exactly.
		assertFalse(objProperties.getString("com.bralador.pqandroid.store.password").contains("pw1234"));

		EnvironmentInfo objRead = new EnvironmentInfo();
		new EnvManager().initCommonProperties(objRoot, objRead);
		assertEquals("pw1234", objRead.getStorePwd());
	}

	@Test
	public void startOptionsComeFromTheSettings() throws Exception
	{
		File objRoot = m_folder.getRoot();
		// Writes the settings file directly instead of going through saveCommonProperties, to
		// check how initCommonProperties reads keys written by hand.
		try (FileWriter writer = new FileWriter(new File(objRoot, "pqandroid.properties")))
		{
			writer.write("com.bralador.pqandroid.server.uri=127.0.0.1:8080\n"
					+ "com.bralador.pqandroid.show.endlogo=true\n"
					+ "com.bralador.pqandroid.show.market=true\n"
					+ "com.bralador.pqandroid.enablestore=false\n");
		}

		EnvironmentInfo objRead = new EnvironmentInfo();
		new EnvManager().initCommonProperties(objRoot, objRead);

		// an address without a scheme is taken as http
		assertEquals("http://127.0.0.1:8080", objRead.getServerAddress());
		assertTrue(LauncherDefine.isShowEndLogo);
		// No shortcut key is written to the file; the assertion expects isEnableShortcut to follow
		// show.market=true.
		assertTrue(LauncherDefine.isEnableShortcut);
		// enablestore=false turns isEnableGoogleStore off; tearDown sets it back to true.
		assertFalse(LauncherDefine.isEnableGoogleStore);
	}
}
