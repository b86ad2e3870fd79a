package com.bralador.pqbos.model.event;

/**
 * The row picked in a popup, with its values.
 */
public class PopupSelectEvent extends BrowseEvent
{
	private static final long serialVersionUID = 1L;

	public PopupSelectEvent(Object objSource, int nType, String[] arArgs)
	{
		// The index is always -1; the chosen row is known only by its values.
		super(objSource, nType, -1, arArgs);
	}
}
