package com.bralador.names;

import static org.junit.Assert.assertEquals;

import com.bralador.lib.library.SecurityLib;
import com.bralador.pqandroid.environment.EnvManager;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.model.dialog.MessageDialog;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Properties;

/**
 * Values that one part writes under a name and another part reads back under that name.
 */
@RunWith(RobolectricTestRunner.class)
public class NamesTest
{
	@Rule
	public TemporaryFolder m_folder = new TemporaryFolder();

	@Before
	public void setUp()
	{
		// The static dialog context gets the application, since no activity runs under this test.
		MessageDialog.s_objModelContext = RuntimeEnvironment.getApplication();
	}

	/**
	 * An app's project.properties with encrypted (security) but not hex-coded (Hexa) values: after
	 * the launcher saves the project settings (as the daily app update check does), its "Hexa"
	 * key still says what the values are, and the server address reads back unchanged.
	 */
	@Test
	public void projectSettingsKeepTheirHexaFlagWhenSaved() throws Exception
	{
		File objDir = m_folder.getRoot();
		Properties objProps = new Properties();
		objProps.setProperty("com.bralador.pqandroid.project.name", "proj");
		objProps.setProperty("com.bralador.pqandroid.project.security", "true");
		// "security" true with "Hexa" false: the server address is stored encrypted but not
		// hex-coded. If the save loses or flips this flag, the next read decodes the address
		// wrongly.
		objProps.setProperty("com.bralador.pqandroid.project.Hexa", "false");
		objProps.setProperty("com.bralador.pqandroid.project.server.uri",
				SecurityLib.encrypt("http://127.0.0.1:8080", "PROPERTY_KEY_PLACEHOLDER"));
		try (FileOutputStream out = new FileOutputStream(new File(objDir, "project.properties")))
		{
			objProps.store(out, "");
		}

		EnvironmentInfo objInfo = new EnvironmentInfo();
		new EnvManager().initProjectProperties(objDir, objInfo);
		assertEquals("http://127.0.0.1:8080", objInfo.getServerAddress());

		// This is the step under test. The second read goes through the file that the save wrote,
		// not the one written above.
		new EnvManager().saveProjectProperties(objDir, objInfo);

		// A fresh EnvironmentInfo, so nothing from the first read can carry over.
		EnvironmentInfo objRead = new EnvironmentInfo();
		new EnvManager().initProjectProperties(objDir, objRead);
		assertEquals("http://127.0.0.1:8080", objRead.getServerAddress());
	}
}
