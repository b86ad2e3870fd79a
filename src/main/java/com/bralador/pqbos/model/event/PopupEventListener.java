/*
 * Callback interface through which a PopupEvent reaches its handler.
 */
package com.bralador.pqbos.model.event;

import java.util.EventListener;

public interface PopupEventListener extends EventListener
{
	void popupEventOccured(PopupEvent objEvent);
}
