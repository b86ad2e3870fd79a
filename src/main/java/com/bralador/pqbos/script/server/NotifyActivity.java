package com.bralador.pqbos.script.server;

import android.app.Activity;
import android.os.Bundle;

/**
 * Opened from the notification of the script's ShowAlarm; touching the notification only brings
 * the running engine back to the front, so this screen closes at once.
 */
public class NotifyActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		finish();
	}
}
