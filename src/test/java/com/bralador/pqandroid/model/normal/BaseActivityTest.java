package com.bralador.pqandroid.model.normal;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.bralador.pqandroid.R;
import com.bralador.pqbos.model.status.DISPLAY_MODE;
import com.bralador.pqbos.model.status.DisplayMode;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The display-mode button over a form: it shows the current mode, and a tap switches between
 * document and input mode.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest
{
	/**
	 * The display mode is static, so it is reset here; otherwise one test's mode would carry into
	 * the next.
	 */
	@After
	public void tearDown()
	{
		DisplayMode.setDisplayMode(DISPLAY_MODE.DISPLAY_NONE);
	}

	@Test
	public void buttonShowsAndTogglesTheDisplayMode()
	{
		BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
		// The button is in model_activity, so this layout must be set before
		// createDisplayModeStatus looks the button up.
		activity.setContentView(R.layout.model_activity);
		DisplayMode.setDisplayMode(DISPLAY_MODE.DISPLAY_DOCUMENT);
		activity.createDisplayModeStatus();

		View button = activity.findViewById(R.id.ImageDisplayMode);
		assertEquals(View.VISIBLE, button.getVisibility());

		// From document mode, a tap switches to input mode.
		button.performClick();
		assertEquals(DISPLAY_MODE.DISPLAY_INPUT, DisplayMode.getDisplayMode());
		assertEquals(View.VISIBLE, button.getVisibility());

		// with no mode the button goes away
		DisplayMode.setDisplayMode(DISPLAY_MODE.DISPLAY_NONE);
		// The button follows the mode only when its status is set again.
		activity.setDisplayModeStatus();
		assertEquals(View.GONE, button.getVisibility());
	}
}
