package com.bralador.pqbos.model.status;

/**
 * The gesture state shared by the form and its controls. It starts as TOUCH_WAIT, the state in
 * which controls take clicks; a pinch or a double tap holds them off until the finger lifts.
 */
public class TouchStatus
{
	/**
	 * Static: a gesture state left set holds off the clicks of every control until it is put back
	 * to TOUCH_WAIT.
	 */
	private static TOUCH_STATUS s_nTouchStatus = TOUCH_STATUS.TOUCH_WAIT;

	public static TOUCH_STATUS getTouchStatus()
	{
		return s_nTouchStatus;
	}

	public static void setTouchStatus(TOUCH_STATUS nTouchStatus)
	{
		s_nTouchStatus = nTouchStatus;
	}

	/**
	 * A long press counts only while no other gesture is in progress.
	 */
	public static boolean isEnableLongPress()
	{
		return TOUCH_STATUS.TOUCH_WAIT == s_nTouchStatus;
	}
}
