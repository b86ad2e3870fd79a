/*
 * Callback interface through which a GridEvent reaches its handler.
 */
package com.bralador.pqbos.model.event;

import java.util.EventListener;

public interface GridEventListener extends EventListener
{
	void gridEventOccured(GridEvent objEvent);
}
