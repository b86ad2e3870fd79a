package com.bralador.pqbos.model.event;

/**
 * A scroll or touch in a popup's list, told as a browse event is.
 */
public class PopupEvent extends BrowseEvent
{
	private static final long serialVersionUID = 1L;

	/**
	 * Only the class differs from BrowseEvent, so popup events reach their own listener.
	 */
	public PopupEvent(Object objSource, int nType, int nIndex, String[] arArgs)
	{
		super(objSource, nType, nIndex, arArgs);
	}
}
