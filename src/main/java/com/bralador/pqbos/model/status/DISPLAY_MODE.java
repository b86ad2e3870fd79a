package com.bralador.pqbos.model.status;

/**
 * How a form is shown: as the document itself, with the input bar, as a browse list, or neither.
 */
public enum DISPLAY_MODE
{
	/**
	 * DISPLAY_NONE is the value DisplayMode holds until it is first set.
	 */
	DISPLAY_NONE,
	DISPLAY_NORMAL,
	DISPLAY_DOCUMENT,
	DISPLAY_INPUT,
	DISPLAY_BROWSE
}
