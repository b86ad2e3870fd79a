package com.bralador.pqandroid.sensor;

import android.app.Activity;

import com.bralador.pqandroid.dualview.DualViewActivity;

public class DualViewSensor extends BaseSensorManager
{
	public DualViewSensor(Activity objActivity)
	{
		super(objActivity);
	}

	/**
	 * Overrides only the no-argument form, which onSensorChanged never calls.
	 */
	@Override
	protected	void	actionAcceleration()
	{
		// The cast fails unless the activity is a DualViewActivity.
		DualViewActivity objActivity = (DualViewActivity) m_objActivity;
		objActivity.finish();
	}
}
