/*
 * Hands one push intent to a GCMIntentService built by Robolectric and reads the notification that
 * the shadow NotificationManager recorded, checking its channel, title, text and the intent it
 * opens.
 */
package com.bralador.pqandroid;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A push message becomes a notification on the launcher's channel that opens the named app's
 * project.
 */
@RunWith(RobolectricTestRunner.class)
public class GCMIntentServiceTest
{
	@Test
	public void pushMessageIsNotifiedOnTheLauncherChannel()
	{
		Application app = RuntimeEnvironment.getApplication();
		// create() runs the service's onCreate before onMessage is called.
		GCMIntentService service = Robolectric.buildService(GCMIntentService.class).create().get();

		Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE");
		message.putExtra("title", "새 공지");
		message.putExtra("projectname", "데모");
		message.putExtra("message", "오늘 회의는 3시입니다.");
		message.putExtra("packagename", "demo");
		// Called directly with the application as context, so no receiver or broadcast takes part.
		service.onMessage(app, message);

		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The test expects the notification posted under id 0.
		Notification notification = shadowOf(manager).getNotification(0);
		assertEquals(app.getPackageName(), notification.getChannelId());
		// The title comes from the "projectname" extra, not from "title".
		assertEquals("데모", shadowOf(notification).getContentTitle().toString());
		assertEquals("오늘 회의는 3시입니다.", shadowOf(notification).getContentText().toString());

		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		// The class is the fixed executor prefix, the "packagename" extra "demo", then
		// ".StartActivity".
		assertEquals("com.bralador.modelexecutor80.demo.StartActivity", open.getComponent().getClassName());
		assertEquals("데모", open.getStringExtra("BKPROJECTNAME"));
	}
}
