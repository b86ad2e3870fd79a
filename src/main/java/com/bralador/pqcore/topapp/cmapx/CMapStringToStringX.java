package com.bralador.pqcore.topapp.cmapx;

/**
 * Map from strings to strings (meta data, process manager variables); stored and read as a
 * CMapStringToString.
 */
public class CMapStringToStringX extends CMapStringToString {
	/**
	 * This class reads and stores exactly as a CMapStringToString does.
	 */
	private static final long serialVersionUID = 1L;
}
