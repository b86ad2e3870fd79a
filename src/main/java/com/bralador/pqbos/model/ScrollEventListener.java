/*
 * Single callback through which a scroller reports a ScrollEvent.
 */
package com.bralador.pqbos.model;

import java.util.EventListener;

public interface ScrollEventListener extends EventListener
{
	void scrollEventOccured(ScrollEvent event);
}
