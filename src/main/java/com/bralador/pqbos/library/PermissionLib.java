package com.bralador.pqbos.library;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;

/**
 * Runtime permissions by the engine's permission type: 1 camera, 2 location, 4 SMS, 5 microphone,
 * 6 accounts (mail), 7 contacts. The request code of the next request is sRequestCode, which the
 * activity's onRequestPermissionsResult reads.
 */
public class PermissionLib
{
	/**
	 * The same code is used for every request, so onRequestPermissionsResult cannot tell types
	 * apart by it.
	 */
	public static int sRequestCode = 1000;

	private static String[] getPermissions(int nPermissionType)
	{
		switch (nPermissionType)
		{
		case 1: return new String[] { Manifest.permission.CAMERA };
		case 2: return new String[] { Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION };
		case 4: return new String[] { Manifest.permission.SEND_SMS };
		case 5: return new String[] { Manifest.permission.RECORD_AUDIO };
		case 6: return new String[] { Manifest.permission.GET_ACCOUNTS };
		case 7: return new String[] { Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS };
		// Type 3 and unknown types ask for nothing, so CheckPermission says true and GetPermission
		// does nothing.
		default: return new String[0];
		}
	}

	private static String[] getDeniedPermissions(int nPermissionType, Context context)
	{
		ArrayList<String> alDenied = new ArrayList<String>();
		// Before Android 6 permissions are granted at install, so none counts as denied.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
		{
			for (String strPermission : getPermissions(nPermissionType))
			{
				if (context.checkSelfPermission(strPermission) != PackageManager.PERMISSION_GRANTED)
					alDenied.add(strPermission);
			}
		}
		return alDenied.toArray(new String[0]);
	}

	/**
	 * True when every permission of the type is granted (always before Android 6).
	 */
	public static boolean CheckPermission(int nPermissionType, Context context)
	{
		return getDeniedPermissions(nPermissionType, context).length == 0;
	}

	/**
	 * Asks the user for the permissions of the type not yet granted; the answer comes to the
	 * activity's onRequestPermissionsResult.
	 */
	public static void GetPermission(int nPermissionType, Context context)
	{
		String[] arDenied = getDeniedPermissions(nPermissionType, context);
		// requestPermissions exists from Android 6 on; arDenied is only non-empty there. A
		// non-activity context asks nothing.
		if (arDenied.length > 0 && context instanceof Activity)
			((Activity) context).requestPermissions(arDenied, sRequestCode);
	}
}
