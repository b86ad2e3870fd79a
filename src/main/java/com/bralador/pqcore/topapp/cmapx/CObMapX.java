package com.bralador.pqcore.topapp.cmapx;

/**
 * Map from int keys to objects (event id to process list); stored and read as a CMapX.
 */
public class CObMapX extends CMapX {
	/**
	 * This class reads and stores exactly as a CMapX does.
	 */
	private static final long serialVersionUID = 1L;
}
