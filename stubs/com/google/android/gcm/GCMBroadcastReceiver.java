/*
 * Stand-in for the GCM push client's broadcast receiver (not served by any registry): own code
 * written from the project's callers (pqandroid.GCMBroadcastPrivateReceiver). It starts the intent
 * service that the subclass names with the broadcast it received.
 */
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GCMBroadcastReceiver extends BroadcastReceiver
{
	@Override
	public final void onReceive(Context context, Intent intent)
	{
		// No wake lock is held here, unlike GCM's receiver.
		Intent objServiceIntent = new Intent(intent);
		objServiceIntent.setClassName(context, getGCMIntentServiceClassName(context));
		context.startService(objServiceIntent);
	}

	/**
	 * @return the class name of the intent service that handles the broadcasts
	 */
	protected String getGCMIntentServiceClassName(Context context)
	{
		return context.getPackageName() + ".GCMIntentService";
	}
}
