/*
 * Callback interface through which a GMapEvent reaches its handler.
 */
package com.bralador.pqbos.model.event;

import java.util.EventListener;

public interface GMapEventListener extends EventListener
{
	void mapEventOccured(GMapEvent event);
}
