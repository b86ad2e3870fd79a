/*
 * Turns orientation or accelerometer samples into a call to the three-argument actionAcceleration
 * hook when every axis has moved past its threshold since the last sample. setSensorManager sets
 * the thresholds and the interval, and registerSensorListener attaches the activity as listener.
 * onSensorChanged ignores events while SensorStatus is locked and uses at most one sample per
 * m_diffTime milliseconds.
 */
package com.bralador.pqandroid.sensor;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;

import com.bralador.pqcore.library.TypeX;

import java.util.List;

public class BaseSensorManager
{

	protected	Activity			m_objActivity;
	protected	SensorManager		m_sensorManager;

	protected	float	m_fLastX = (float)0;
	protected	float	m_fLastY = (float)0;

	protected	float	m_fLastZ = (float)0;
	protected	long	m_lLastTime;
	protected	long	m_diffTime = 500;

	protected	float	m_fBaseX = (float)0;
	protected	float	m_fBaseY = (float)0;
	protected	float	m_fBaseZ = (float)0;

	protected	int		m_nRepeat = 0;

	public BaseSensorManager(Activity	objActivity)
	{
		m_objActivity = objActivity;

		initSensorManager();
	}

	protected	void	initSensorManager()
	{
		// -.. Get the SensorManager
		m_sensorManager = (SensorManager)m_objActivity.getSystemService(Context.SENSOR_SERVICE);
	}

	public	void	setSensorManager(long diffTime, float fBaseX, float fBaseY, float fBaseZ)
	{
		m_diffTime = diffTime;

		m_fBaseX	= fBaseX;
		m_fBaseY	= fBaseY;
		m_fBaseZ	= fBaseZ;

		m_lLastTime = System.currentTimeMillis();
	}

	public	void    registerSensorListener(boolean bRegister)
	{
		if (null == m_sensorManager)
		{
			return;
		}

		if (true == bRegister)
		{
			List<Sensor> sensors = m_sensorManager.getSensorList(Sensor.TYPE_ORIENTATION);
			if (sensors.size() > 0)
			{
				// The activity itself is registered, so it must implement SensorEventListener.
				// Only the first orientation sensor is used, and nothing is registered if the
				// device lists none.
				m_sensorManager.registerListener((SensorEventListener) m_objActivity, sensors.get(0), SensorManager.SENSOR_DELAY_NORMAL);
			}
		}
		else
		{
			m_sensorManager.unregisterListener((SensorEventListener) m_objActivity);
		}
	}

	public  void    onAccuracyChanged(Sensor sensor, int accuracy)
	{
	}

	public  void    onSensorChanged(SensorEvent event)
	{
		if (true == SensorStatus.isSensorLock())
		{
			return;
		}

	  	Sensor	sensor = event.sensor;

		switch (sensor.getType())
		{
			case Sensor.TYPE_ACCELEROMETER :
			{
				long 	lTime          = System.currentTimeMillis( );
				long 	gabOfTime      = (lTime - m_lLastTime);

				// With m_diffTime 500 and m_lLastTime 1000, an event at 1400 is skipped and one at
				// 1600 is processed.
				if(gabOfTime > m_diffTime)
				{
					m_lLastTime = lTime;

					float x = event.values[SensorManager.DATA_X];
					float y = event.values[SensorManager.DATA_Y];
					float z = event.values[SensorManager.DATA_Z];

					// All three differences must strictly exceed their bases: with bases 10 and
					// last values 20, 30, 40, a sample of 35, 45, 55 fires, while 35, 45, 50 does
					// not.
					if(
							(m_fBaseX < Math.abs(m_fLastX - x)) &&
							(m_fBaseY < Math.abs(m_fLastY - y)) &&
							(m_fBaseZ < Math.abs(m_fLastZ - z)))

					{
						if(0 == m_nRepeat)
						{
							actionAcceleration(x, y, z);
							Log.i("ModelSensor", "change : " + Math.abs(m_fLastZ - z));
						}
					}

					m_fLastX = x;
					m_fLastY = y;
					m_fLastZ = z;

					if(2 <= m_nRepeat)
					{
						m_nRepeat = 0;
					}
				}
			}
			break;

			case Sensor.TYPE_ORIENTATION:
			{
				long 	lTime          = System.currentTimeMillis( );
				long 	gabOfTime      = (lTime - m_lLastTime);

				if(gabOfTime > m_diffTime)
				{
					// x gets pitch, y gets roll and z gets azimuth from the orientation values.
					float x = event.values[1];
					float y = event.values[2];
					float z = event.values[0];

					// Because the stored values start at zero, the first sample after construction
					// only seeds m_fLast*; a real reading of 0 on any axis also suppresses firing.
					if(
							(0 != m_fLastX) &&
									(0 != m_fLastY) &&
									(0 != m_fLastZ) &&
									(m_fBaseX < Math.abs(m_fLastX - x)) &&
									(m_fBaseY < Math.abs(m_fLastY - y)) &&
									(m_fBaseZ < Math.abs(m_fLastZ - z)))
					{
						Log.i("Model_Sensor", " X : " + TypeX.toString(x) +
								" Y : " + TypeX.toString(y) +
								" Z : " + TypeX.toString(z) +
								" Change : " + Math.abs(m_fLastZ - z));

						// Even past the thresholds, the hook runs only when z is below 300.
						if(300 > z)
						{
							Log.i("ModelSensor", " X : " + TypeX.toString(x) +
									" Y : " + TypeX.toString(y) +
									" Z : " + TypeX.toString(z) +
									" Change : " + Math.abs(m_fLastZ - z));

							actionAcceleration(x, y, z);
						}
					}

					m_fLastX = x;
					m_fLastY = y;
					m_fLastZ = z;

					m_lLastTime = lTime;
				}
			}
			break;
		}
	}


	/**
	 * Only a subclass override can run this no-argument form; onSensorChanged calls only the
	 * three-argument form.
	 */
	protected	void	actionAcceleration()
	{

	}

	/**
	 * Receives the sample that crossed the thresholds; the base version does nothing.
	 */
	protected	void	actionAcceleration(float fAccelerX, float fAccelerY, float fAccelerZ)
	{

	}
}
