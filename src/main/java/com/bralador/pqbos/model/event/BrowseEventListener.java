/*
 * Callback interface through which a BrowseEvent reaches its handler.
 */
package com.bralador.pqbos.model.event;

import java.util.EventListener;

public interface BrowseEventListener extends EventListener
{
	void browseEventOccured(BrowseEvent objEvent);
}
