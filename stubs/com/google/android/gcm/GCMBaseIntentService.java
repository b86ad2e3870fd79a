/*
 * Stand-in for the GCM push client's intent service (not served by any registry; push is a
 * device service): own code written from the project's callers (pqandroid.GCMIntentService) and
 * the manifest's c2dm actions. It hands each intent that GCMBroadcastReceiver passes on to the
 * subclass's callbacks; nothing here talks to a push server.
 */
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService
{
	static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

	protected GCMBaseIntentService(String strSenderId)
	{
		super("GCMIntentService-" + strSenderId);
	}

	protected abstract void onMessage(Context context, Intent intent);

	public abstract void onError(Context context, String errorId);

	protected abstract void onRegistered(Context context, String registrationId);

	protected abstract void onUnregistered(Context context, String registrationId);

	protected void onDeletedMessages(Context context, int total)
	{
	}

	/**
	 * @return true to let the caller retry
	 */
	protected boolean onRecoverableError(Context context, String errorId)
	{
		return true;
	}

	@Override
	protected void onHandleIntent(Intent intent)
	{
		if (intent == null)
		{
			return;
		}
		Context context = getApplicationContext();
		if (ACTION_REGISTRATION.equals(intent.getAction()))
		{
			String strRegistrationId = intent.getStringExtra("registration_id");
			String strError = intent.getStringExtra("error");
			String strUnregistered = intent.getStringExtra("unregistered");
			if (strRegistrationId != null)
			{
				GCMRegistrar.setRegistrationId(context, strRegistrationId);
				onRegistered(context, strRegistrationId);
			}
			else if (strUnregistered != null)
			{
				GCMRegistrar.setRegistrationId(context, "");
				onUnregistered(context, strUnregistered);
			}
			else if (strError != null)
			{
				// Every error goes straight to onError here, while GCM's service first offers
				// SERVICE_NOT_AVAILABLE to onRecoverableError and retries.
				onError(context, strError);
			}
		}
		else if (ACTION_RECEIVE.equals(intent.getAction()))
		{
			if ("deleted_messages".equals(intent.getStringExtra("message_type")))
			{
				onDeletedMessages(context, intent.getIntExtra("total_deleted", 0));
			}
			else
			{
				onMessage(context, intent);
			}
		}
	}
}
