package com.bralador.pqandroid.fragment.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;

import com.bralador.lib.library.FileLib;
import com.bralador.lib.library.PropertyLib;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.menu.MenuFileActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The DB server settings page: the confirmed address is saved to the launcher's settings and to
 * the project.properties that the app reads when it starts.
 */
@RunWith(RobolectricTestRunner.class)
public class DbServerFragmentTest
{
	private static boolean waitFor(BooleanSupplier condition) throws InterruptedException
	{
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++)
		{
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		return condition.getAsBoolean();
	}

	@Test
	public void serverAddressIsSavedWhereTheAppReadsIt() throws Exception
	{
		Application app = RuntimeEnvironment.getApplication();
		Field field = MenuFileActivity.class.getDeclaredField("s_bInit");
		field.setAccessible(true);
		field.setBoolean(null, false);
		Bundle metaData = new Bundle();
		metaData.putInt("Launcher_Version", 75);
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

		final MenuFileActivity menu = Robolectric.buildActivity(MenuFileActivity.class, new Intent(app, MenuFileActivity.class)).setup().get();
		assertTrue(waitFor(() -> menu.getSupportFragmentManager().findFragmentById(R.id.surface) != null));

		// an app was opened before: its project is the current one
		File objProject = FileLib.getProjectDir("데모");
		objProject.mkdirs();
		new File(objProject, "project.properties").createNewFile();
		menu.getEnvironmentInfo().setProjectName("데모");

		menu.findViewById(R.id.btn_navibar_mebership_store_text).performClick();
		assertTrue(waitFor(() -> menu.findViewById(R.id.rl_btn_config_db_server) != null));
		menu.findViewById(R.id.rl_btn_config_db_server).performClick();
		assertTrue(waitFor(() -> menu.getSupportFragmentManager().findFragmentById(R.id.surface) instanceof DbServerFragment));

		((EditText) menu.findViewById(R.id.serverurl_edit)).setText("127.0.0.1:9000");
		menu.findViewById(R.id.btn_ok).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ButtonPositive).performClick();

		PropertyLib objProperties = new PropertyLib(new File(objProject, "project.properties"));
		assertEquals("http://127.0.0.1:9000", objProperties.getString("com.bralador.pqandroid.project.server.uri"));
	}
}
