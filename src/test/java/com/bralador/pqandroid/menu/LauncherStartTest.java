package com.bralador.pqandroid.menu;

import static com.bralador.pqandroid.LauncherFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.bralador.pqandroid.LauncherFixture;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.fragment.config.ConfigFragment;
import com.bralador.pqandroid.fragment.main.LibraryFragment;
import com.bralador.pqandroid.license.platformlicense.manager.LicenseService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The start as Android runs it: the MAIN/LAUNCHER activity routes on, and the menu screen opens
 * its library with the navigation bar (executor edition), or stops at the platform licence,
 * which nothing grants here (SmartLauncher edition).
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherStartTest
{
	/**
	 * The fixture rule is set up afresh for every test, so the version and permissions chosen in
	 * one test never carry into the next.
	 */
	@Rule
	public final LauncherFixture m_objLauncher = new LauncherFixture();

	/**
	 * The start activity only routes: it must finish and hand over the next screen's intent, which
	 * the caller then builds itself.
	 */
	private Intent startLauncher()
	{
		PermissionStartActivity start = Robolectric.buildActivity(PermissionStartActivity.class).setup().get();
		Intent next = shadowOf(start).getNextStartedActivity();
		assertTrue(start.isFinishing());
		return next;
	}

	@Test
	public void launcherOpensLibraryAndSettings() throws Exception
	{
		// Version 75 selects the executor edition, whose menu screen opens the library directly.
		m_objLauncher.version(75).allowed();

		Intent next = startLauncher();
		assertEquals(MenuFileActivity.class.getName(), next.getComponent().getClassName());

		final MenuFileActivity menu = Robolectric.buildActivity(MenuFileActivity.class, next).setup().get();
		// The fragment is attached asynchronously, so the test polls instead of checking once
		// after setup.
		assertTrue(waitFor(() -> menu.getSupportFragmentManager().findFragmentById(R.id.surface) instanceof LibraryFragment));

		// settings through the navigation bar
		menu.findViewById(R.id.btn_navibar_mebership_store_text).performClick();
		assertTrue(waitFor(() -> menu.getSupportFragmentManager().findFragmentById(R.id.surface) instanceof ConfigFragment));
	}

	@Test
	public void launcherAsksForPermissionsFirst()
	{
		// Without the fixture's allowed(), the permissions are missing, so the start routes to the
		// permission screen instead of the menu.
		Intent next = startLauncher();
		assertEquals(PermissionActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void smartLauncherStopsAtRefusedLicence() throws Exception
	{
		// Version 80 selects the SmartLauncher edition, which checks the platform licence before
		// it shows anything.
		m_objLauncher.version(80).allowed();

		final MenuFileActivity menu = Robolectric.buildActivity(MenuFileActivity.class, startLauncher()).setup().get();
		assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null));
		// Lets delayed main-thread work run for a second, so the checks below see the settled
		// state after the licence attempt and not a passing one.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

		// the licence server (this machine) does not answer: the launcher says why and goes no further
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(LicenseService.getDescription().isEmpty());
		Fragment surface = menu.getSupportFragmentManager().findFragmentById(R.id.surface);
		assertFalse(surface instanceof LibraryFragment);
	}
}
