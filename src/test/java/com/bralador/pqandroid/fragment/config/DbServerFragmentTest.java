package com.bralador.pqandroid.fragment.config;

import static com.bralador.pqandroid.LauncherFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.bralador.lib.library.FileLib;
import com.bralador.lib.library.PropertyLib;
import com.bralador.pqandroid.LauncherFixture;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.menu.MenuFileActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/**
 * The DB server settings page: the confirmed address is saved to the launcher's settings and to
 * the project.properties that the app reads when it starts.
 */
@RunWith(RobolectricTestRunner.class)
public class DbServerFragmentTest
{
	@Rule
	public final LauncherFixture m_objLauncher = new LauncherFixture();

	@Test
	public void serverAddressIsSavedWhereTheAppReadsIt() throws Exception
	{
		final MenuFileActivity menu = m_objLauncher.version(75).allowed().openMenu();
		assertTrue(waitFor(() -> menu.getSupportFragmentManager().findFragmentById(R.id.surface) != null));

		// an app was opened before: its project is the current one
		File objProject = FileLib.getProjectDir("데모");
		// Creates the project folder and an empty project.properties before making the project
		// current.
		objProject.mkdirs();
		new File(objProject, "project.properties").createNewFile();
		// Sets the project name on the menu's own EnvironmentInfo; the saved address is then
		// looked for in this project's file.
		menu.getEnvironmentInfo().setProjectName("데모");

		menu.findViewById(R.id.btn_navibar_mebership_store_text).performClick();
		assertTrue(waitFor(() -> menu.findViewById(R.id.rl_btn_config_db_server) != null));
		menu.findViewById(R.id.rl_btn_config_db_server).performClick();
		assertTrue(waitFor(() -> menu.getSupportFragmentManager().findFragmentById(R.id.surface) instanceof DbServerFragment));

		((EditText) menu.findViewById(R.id.serverurl_edit)).setText("127.0.0.1:9000");
		menu.findViewById(R.id.btn_ok).performClick();
		// The file is checked only after the confirmation dialog's positive button has been
		// pressed.
		ShadowDialog.getLatestDialog().findViewById(R.id.ButtonPositive).performClick();

		PropertyLib objProperties = new PropertyLib(new File(objProject, "project.properties"));
		assertEquals("http://127.0.0.1:9000", objProperties.getString("com.bralador.pqandroid.project.server.uri"));
	}
}
