/*
 * Single callback through which a selection dialog reports a SelectEvent.
 */
package com.bralador.pqbos.model;

import java.util.EventListener;

public interface SelectEventListener extends EventListener
{
	void selectEventOccured(SelectEvent event);
}
