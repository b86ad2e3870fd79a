package com.bralador.pqbos.model.status;

/**
 * The display mode shared by the form activities; it starts as DISPLAY_NONE.
 */
public class DisplayMode
{
	/**
	 * Static and unsynchronized: every form activity reads and overwrites this one value.
	 */
	private static DISPLAY_MODE s_nDisplayMode = DISPLAY_MODE.DISPLAY_NONE;

	public static DISPLAY_MODE getDisplayMode()
	{
		return s_nDisplayMode;
	}

	public static void setDisplayMode(DISPLAY_MODE nDisplayMode)
	{
		s_nDisplayMode = nDisplayMode;
	}
}
