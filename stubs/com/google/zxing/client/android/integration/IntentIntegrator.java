/*
 * Stand-in for the barcode scanner's intent integration (the served zxing android-integration
 * artifacts name another package and ask with request code 195543262, which a FragmentActivity
 * refuses, while the project's callers wait for 65112): own code written from the callers
 * (pqandroid.model.QRCodeManager, fragment.config.StoreServerFragment, menu.MenuFileActivity).
 * It asks an installed scanner app for a scan through its public SCAN intent and reads back the
 * text it returns; with no scanner app it tells the user so.
 */
package com.google.zxing.client.android.integration;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;

public final class IntentIntegrator
{
	/** The request code the callers check for. */
	public static final int REQUEST_CODE = 65112;

	private IntentIntegrator()
	{
	}

	/** Starts the scanner app; answers the dialog shown when none is installed, else null. */
	public static AlertDialog initiateScan(Activity objActivity)
	{
		Intent objIntent = new Intent("com.google.zxing.client.android.SCAN");
		objIntent.addCategory(Intent.CATEGORY_DEFAULT);
		try
		{
			objActivity.startActivityForResult(objIntent, REQUEST_CODE);
			return null;
		}
		catch (ActivityNotFoundException e)
		{
			// Only an OK button here; the real integrator asks whether to install the scanner app.
			return new AlertDialog.Builder(objActivity).setMessage("Barcode Scanner app is not installed.")
					.setPositiveButton(android.R.string.ok, null).show();
		}
	}

	/** The scan's result for the scan's request code (empty when cancelled), else null. */
	public static IntentResult parseActivityResult(int nRequestCode, int nResultCode, Intent objData)
	{
		if (nRequestCode != REQUEST_CODE)
			return null;
		if (nResultCode != Activity.RESULT_OK || objData == null)
			return new IntentResult(null);
		return new IntentResult(objData.getStringExtra("SCAN_RESULT"));
	}
}
