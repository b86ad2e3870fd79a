/*
 * Callback interface through which a ReportEvent reaches its handler.
 */
package com.bralador.pqbos.model.event;

import java.util.EventListener;

public interface ReportEventListener extends EventListener
{
	void reportEventOccured(ReportEvent objEvent);
}
