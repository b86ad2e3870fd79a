package com.bralador.pqandroid.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.bralador.pqandroid.R;
import com.bralador.pqandroid.fragment.config.ConfigFragment;
import com.bralador.pqandroid.fragment.main.LibraryFragment;
import com.bralador.pqandroid.license.platformlicense.manager.LicenseService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The start as Android runs it: the MAIN/LAUNCHER activity routes on, and the menu screen opens
 * its library with the navigation bar (executor edition), or stops at the platform licence,
 * which nothing grants here (SmartLauncher edition).
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherStartTest
{
	private Application m_app;

	@Before
	public void setUp() throws Exception
	{
		m_app = RuntimeEnvironment.getApplication();
		// the menu activity initialises the launcher once per process
		Field field = MenuFileActivity.class.getDeclaredField("s_bInit");
		field.setAccessible(true);
		field.setBoolean(null, false);
	}

	private void setLauncherVersion(int nVersion)
	{
		Bundle metaData = new Bundle();
		metaData.putInt("Launcher_Version", nVersion);
		shadowOf(m_app.getPackageManager()).getInternalMutablePackageInfo(m_app.getPackageName()).applicationInfo.metaData = metaData;
	}

	private Intent startLauncher()
	{
		PermissionStartActivity start = Robolectric.buildActivity(PermissionStartActivity.class).setup().get();
		Intent next = shadowOf(start).getNextStartedActivity();
		assertTrue(start.isFinishing());
		return next;
	}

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
	public void launcherOpensLibraryAndSettings() throws Exception
	{
		setLauncherVersion(75);
		shadowOf(m_app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

		Intent next = startLauncher();
		assertEquals(MenuFileActivity.class.getName(), next.getComponent().getClassName());

		final MenuFileActivity menu = Robolectric.buildActivity(MenuFileActivity.class, next).setup().get();
		assertTrue(waitFor(() -> menu.getSupportFragmentManager().findFragmentById(R.id.surface) instanceof LibraryFragment));

		// settings through the navigation bar
		menu.findViewById(R.id.btn_navibar_mebership_store_text).performClick();
		assertTrue(waitFor(() -> menu.getSupportFragmentManager().findFragmentById(R.id.surface) instanceof ConfigFragment));
	}

	@Test
	public void launcherAsksForPermissionsFirst()
	{
		Intent next = startLauncher();
		assertEquals(PermissionActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void smartLauncherStopsAtRefusedLicence() throws Exception
	{
		setLauncherVersion(80);
		shadowOf(m_app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

		final MenuFileActivity menu = Robolectric.buildActivity(MenuFileActivity.class, startLauncher()).setup().get();
		assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

		// the licence server (this machine) does not answer: the launcher says why and goes no further
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(LicenseService.getDescription().isEmpty());
		Fragment surface = menu.getSupportFragmentManager().findFragmentById(R.id.surface);
		assertFalse(surface instanceof LibraryFragment);
	}
}
