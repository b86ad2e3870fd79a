/*
 * GCM broadcast receiver that sends incoming GCM intents to the service class named by the fixed
 * string returned below.
 */
package com.bralador.pqandroid;

import android.content.Context;

import com.google.android.gcm.GCMBroadcastReceiver;

public class GCMBroadcastPrivateReceiver extends GCMBroadcastReceiver
{
	/**
	 * (non-Javadoc)
	 * @see com.google.android.gcm.GCMBroadcastReceiver#getGCMIntentServiceClassName(android.content.Context)
	 */
	@Override
    protected String getGCMIntentServiceClassName(Context context) 
    {
        return "com.bralador.pqandroid.GCMIntentService";
    }
}
