/*
 * Runs DualBrowseActivity under Robolectric. One test takes the activity through its full
 * lifecycle with no model view set on the application. The other feeds a DualBrowseSensor a single
 * accelerometer reading and expects the activity to be finishing. SensorStatus holds static lock
 * state that persists across tests, so it is set again after each one.
 */
package com.bralador.pqandroid.dualview;

import static org.junit.Assert.assertTrue;

import android.hardware.Sensor;

import com.bralador.pqandroid.LauncherApplication;
import com.bralador.pqandroid.sensor.DualBrowseSensor;
import com.bralador.pqandroid.sensor.SensorStatus;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/**
 * The dual browse screen, which shows one row of a form's browse at a time.
 */
@RunWith(RobolectricTestRunner.class)
public class DualBrowseActivityTest
{
	@After
	public void tearDown()
	{
		// Calls setSensorLock after every test, because the movement test writes false to the
		// static SensorStatus.s_bLock and that value would otherwise carry into later tests in the
		// same JVM.
		SensorStatus.setSensorLock();
	}

	@Test
	public void opensAndClosesWhenTheApplicationHoldsNoModelView()
	{
		LauncherApplication.getInstance().setModelView(null);
		// There is no assertion here: the test passes when setup, pause, stop and destroy all run
		// without throwing while the model view is null.
		Robolectric.buildActivity(DualBrowseActivity.class).setup().pause().stop().destroy();
	}

	@Test
	public void movementPastTheThresholdsClosesTheScreen()
	{
		DualBrowseActivity objActivity = Robolectric.buildActivity(DualBrowseActivity.class).get();
		DualBrowseSensor objSensor = new DualBrowseSensor(objActivity);
		// Clears the static lock before the reading arrives, so the sensor handles the event with
		// the lock unset.
		SensorStatus.s_bLock = false;

		// A single reading with values 3, 4 and 5 at timestamp 1 is passed straight to
		// onSensorChanged, with no sensor manager involved.
		objSensor.onSensorChanged(SensorEventBuilder.newBuilder()
				.setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
				.setValues(new float[] {3, 4, 5})
				.setTimestamp(1)
				.build());
		assertTrue(objActivity.isFinishing());
	}
}
