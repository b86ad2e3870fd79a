/*
 * Callback interface through which a PopupSelectEvent reaches its handler.
 */
package com.bralador.pqbos.model.event;

import java.util.EventListener;

public interface PopupSelectEventListener extends EventListener
{
	void popupSelectEventOccured(PopupSelectEvent objEvent);
}
