/*
 * Holds one shared lock that BaseSensorManager checks; it starts locked, locks at once, and
 * unlocks one second after setSensorUnlock.
 */
package com.bralador.pqandroid.sensor;

import android.os.Handler;

public class SensorStatus 
{
	public static boolean	s_bLock = true;

	public static boolean	isSensorLock()
	{
		return s_bLock;
	}
	
	public static void		setSensorLock()
	{
		s_bLock = true;
	}
	
	public	static	void	setSensorUnlock()
	{
		if(true == isSensorLock())
		{
			Handler handler = new Handler();

			// A lock set during that second is still cleared when this runs.
			handler.postDelayed(new Runnable( )
			{				
				@Override
				public void run( )
				{
					setPostSensorUnlock();
				}
			}, 1000);   
		}
	}
	
	protected	static	void	setPostSensorUnlock()
	{
		s_bLock	= false;
	}
}
