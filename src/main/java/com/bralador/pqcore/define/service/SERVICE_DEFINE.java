package com.bralador.pqcore.define.service;

/**
 * Services a parameter asks the server for.
 */
public enum SERVICE_DEFINE
{
	/**
	 * Reordering or inserting constants changes their ordinal() values.
	 */
	NONE,
	MODEL,
	INQUIRY,
	SAVE,
	DELETE,
	SEARCH,
	SCRIPT,
	GLOBALINFO
}
