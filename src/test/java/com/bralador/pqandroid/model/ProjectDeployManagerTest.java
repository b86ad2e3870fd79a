package com.bralador.pqandroid.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.bralador.lib.library.FileLib;
import com.bralador.lib.library.PropertyLib;
import com.bralador.pqandroid.LauncherFixture;
import com.bralador.pqandroid.menu.MenuFileActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * An app's own start (the APK executor hands its version to the menu screen): the bundled model
 * archive, licence and project settings are deployed into the project folder once per app
 * version.
 */
@RunWith(RobolectricTestRunner.class)
public class ProjectDeployManagerTest
{
	@Rule
	public final LauncherFixture m_objLauncher = new LauncherFixture();

	/**
	 * The executor version extra marks this as an app's own start. Only create() is driven, and
	 * the deploy is checked right after it.
	 */
	private void startFromExecutor(Application app) throws Exception
	{
		m_objLauncher.restart();
		Intent intent = new Intent(app, MenuFileActivity.class);
		intent.putExtra("BKAPKEXECUTORVERSION", 1);
		Robolectric.buildActivity(MenuFileActivity.class, intent).create();
	}

	@Test
	public void bundledProjectIsDeployedOncePerVersion() throws Exception
	{
		Application app = RuntimeEnvironment.getApplication();
		m_objLauncher.version(75).allowed();

		startFromExecutor(app);
		// The project folder is named by this string resource.
		File objProject = FileLib.getProjectDir(app.getString(com.bralador.pqandroid.R.string.scroll_row_delete));
		assertTrue(new File(objProject, "license.properties").exists());
		PropertyLib objProperties = new PropertyLib(new File(objProject, "project.properties"));
		assertEquals("com.bralador.pqandroid", objProperties.getString("com.bralador.pqandroid.project.package"));

		// the same version starts again: what the app wrote in its folder stays
		File objData = new File(objProject, "data.txt");
		// This file comes from the app, not the archive, so it shows whether the folder was
		// replaced or kept.
		objData.createNewFile();
		startFromExecutor(app);
		assertTrue(objData.exists());

		// a new version of the app replaces the project folder
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "2.0";
		startFromExecutor(app);
		assertFalse(objData.exists());
		// The folder is deployed again, not just emptied.
		assertTrue(new File(objProject, "project.properties").exists());
	}
}
