/*
 * Checks how PermissionActivity answers its button and the permission result callback under
 * Robolectric. The first test drives the callback directly, with an empty result and then with all
 * three permissions granted; the second grants the permissions through the shadow application
 * before pressing the button. In each case the outcome is read from the shadow activity's queue of
 * started intents and from isFinishing.
 */
package com.bralador.pqandroid.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.bralador.pqandroid.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * The permission screen: its button asks for what is missing, and the menu opens only once every
 * permission is granted; a cancelled request opens nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionActivityTest
{
	/**
	 * The three permissions the screen requests, in the order passed with the granted results
	 * below.
	 */
	private static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE,
			Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

	@Test
	public void menuOpensOnlyWhenEveryPermissionIsGranted()
	{
		PermissionActivity activity = Robolectric.buildActivity(PermissionActivity.class).setup().get();
		activity.findViewById(R.id.permissionBtn).performClick();
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		// Request code 1000 must match the code passed to onRequestPermissionsResult below.
		assertEquals(1000, request.requestCode);
		assertEquals(3, request.requestedPermissions.length);
		// Clears any intent queued during setup, so the null check below sees only the callback's
		// effect.
		shadowOf(activity).clearNextStartedActivities();

		// the user dismisses the request: nothing is granted, the menu does not open
		activity.onRequestPermissionsResult(1000, new String[0], new int[0]);
		// An empty result, as when the user cancels, starts nothing yet still finishes the screen.
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertTrue(activity.isFinishing());

		// A fresh activity is needed, since the first one is already finishing.
		activity = Robolectric.buildActivity(PermissionActivity.class).setup().get();
		int[] arGranted = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED};
		// Every entry granted, one per permission, opens the menu screen.
		activity.onRequestPermissionsResult(1000, PERMISSIONS, arGranted);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(MenuFileActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void buttonOpensMenuWhenPermissionsWereGrantedMeanwhile()
	{
		PermissionActivity activity = Robolectric.buildActivity(PermissionActivity.class).setup().get();
		// granted in the system settings while this screen was open
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
		// With all three already granted, the click opens the menu screen directly and finishes
		// this one.
		activity.findViewById(R.id.permissionBtn).performClick();

		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(MenuFileActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}
}
