/*
 * Stand-in for the GCM push client's registrar (not served by any registry; push registration is
 * a sign-in service of the device): own code written from the project's callers
 * (pqandroid.receiver.gcm.GCMManager). No push server is reached: register() gives no id, so
 * getRegistrationId() answers "" until an id is set (by a test, or by a REGISTRATION intent that
 * GCMBaseIntentService hands on).
 */
package com.google.android.gcm;

import android.content.Context;
import android.util.Log;

public final class GCMRegistrar
{
	private static String s_strRegistrationId = "";

	private GCMRegistrar()
	{
	}

	/**
	 * This does nothing in the stub, while GCMRegistrar throws on a device without GCM.
	 */
	public static void checkDevice(Context context)
	{
	}

	public static void checkManifest(Context context)
	{
	}

	/**
	 * @return the registration id, or "" when the device is not registered
	 */
	public static String getRegistrationId(Context context)
	{
		return s_strRegistrationId;
	}

	/**
	 * Sets the registration id that getRegistrationId answers ("" for none).
	 */
	public static void setRegistrationId(Context context, String strRegistrationId)
	{
		s_strRegistrationId = strRegistrationId == null ? "" : strRegistrationId;
	}

	public static void register(Context context, String... senderIds)
	{
		Log.i("GCMRegistrar", "push registration is not available here; no registration id is given");
	}
}
