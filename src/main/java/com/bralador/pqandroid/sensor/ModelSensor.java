/*
 * Forwards a sample that crossed the thresholds to the MapModelActivity's document as a script
 * action, with the three axis values passed as strings; the activity passed in must be a
 * MapModelActivity.
 */
package com.bralador.pqandroid.sensor;

import android.app.Activity;
import android.content.res.Resources;

import com.bralador.pqandroid.model.gmap.MapModelActivity;
import com.bralador.pqcore.library.TypeX;

/**
 *  Sensor 관련 Class
 *
 *      Acceleraton Sensor 처리
 */
public class ModelSensor  extends BaseSensorManager
{
	// -.. Variables
	Resources	    m_resR = null;




    public ModelSensor(Activity objActivity)
    {
        super(objActivity);

        m_resR  = objActivity.getResources();
    }


	@Override
	protected	void	actionAcceleration(float fAccelerX, float fAccelerY, float fAccelerZ)
	{
        MapModelActivity objActivity = (MapModelActivity)m_objActivity;

	    // The parameters stay in x, y, z order, each converted by TypeX.toString.
	    String[]  arScriptParam = {
	            TypeX.toString(fAccelerX),
	            TypeX.toString(fAccelerY),
	            TypeX.toString(fAccelerZ)};

        // 45: script action type for a received acceleration
        objActivity.getDocument().executeScriptAction(-1, 45, arScriptParam, true);
	}
}
