package com.bralador.pqbos.model.event;

/**
 * A touch on a grid cell, its status bar or its header, told as a browse event is.
 */
public class GridEvent extends BrowseEvent
{
	private static final long serialVersionUID = 1L;

	/**
	 * Only the class differs from BrowseEvent, so grid touches reach their own listener.
	 */
	public GridEvent(Object objSource, int nType, int nIndex, String[] arArgs)
	{
		super(objSource, nType, nIndex, arArgs);
	}
}
