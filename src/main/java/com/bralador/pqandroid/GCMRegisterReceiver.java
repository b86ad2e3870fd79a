/*
 * Wakeful receiver that takes the registration_id extra from a GCM registration broadcast and
 * hands it to GCMManager to register with the server.
 */
package com.bralador.pqandroid;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.bralador.pqandroid.receiver.gcm.GCMManager;

public class GCMRegisterReceiver extends WakefulBroadcastReceiver
{
	/**
	 * (non-Javadoc)
	 * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
	 */
	@Override
	public void onReceive(Context context, Intent intent)
	{
		onRegister(context, intent);
	}
	
	public void onRegister(Context context, Intent intent)
	{
		String strRegistrationId = intent.getStringExtra("registration_id");
		String strError = intent.getStringExtra("error");
		String strUnRegister = intent.getStringExtra("unregistered");
		GCMManager gcmManager = new GCMManager();
		// Only registration_id is passed on, and it is null when the broadcast lacks that extra.
		gcmManager.registerServer(context, strRegistrationId);	
	}
}
