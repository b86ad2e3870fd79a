package com.bralador.pqbos.model.status;

/**
 * The gesture in progress on the form.
 */
public enum TOUCH_STATUS
{
	/**
	 * TOUCH_WAIT is the idle state; only in it are long presses taken.
	 */
	TOUCH_WAIT,
	TOUCH_DOUBLETAP,
	TOUCH_MULTITOUCH
}
