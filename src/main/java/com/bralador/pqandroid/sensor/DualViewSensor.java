/*
 * Finishes its DualViewActivity once a sample crosses the thresholds; the activity passed in must
 * be a DualViewActivity, or the cast throws.
 */
package com.bralador.pqandroid.sensor;

import android.app.Activity;

import com.bralador.pqandroid.dualview.DualViewActivity;

public class DualViewSensor extends BaseSensorManager
{
	public DualViewSensor(Activity objActivity)
	{
		super(objActivity);
	}

	@Override
	protected	void	actionAcceleration(float fAccelerX, float fAccelerY, float fAccelerZ)
	{
		DualViewActivity objActivity = (DualViewActivity) m_objActivity;
		objActivity.finish();
	}
}
