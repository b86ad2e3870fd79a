/*
 * Closes its DualBrowseActivity when a sensor sample crosses the thresholds; the activity passed
 * in must be a DualBrowseActivity or the cast throws.
 */
package com.bralador.pqandroid.sensor;

import android.app.Activity;

import com.bralador.pqandroid.dualview.DualBrowseActivity;

public class DualBrowseSensor extends 	BaseSensorManager
{
	public DualBrowseSensor(Activity objActivity)
	{
		super(objActivity);
	}

	@Override
	protected	void	actionAcceleration(float fAccelerX, float fAccelerY, float fAccelerZ)
	{
		DualBrowseActivity objActivity = (DualBrowseActivity) m_objActivity;
		objActivity.finish();
	}
}
