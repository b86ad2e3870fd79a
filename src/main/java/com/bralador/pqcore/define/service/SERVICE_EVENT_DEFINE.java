package com.bralador.pqcore.define.service;

/**
 * The event a service runs for.
 */
public enum SERVICE_EVENT_DEFINE
{
	/**
	 * Reordering or inserting constants changes their ordinal() values.
	 */
	NORMAL,
	MAX,
	PREV,
	NEXT,
	REFRESH,
	INSERT,
	UPDATE,
	DELETE,
	BROWSE,
	COMBO,
	POPUP,
	IMAGE
}
