package com.bralador.pqbos.model;

import java.util.EventObject;

/**
 * Tells the views sharing one listener which scroller moved (1 column header, 2 body, 3 and 4
 * fixed scrollers), so the others can follow.
 */
public class ScrollEvent extends EventObject
{
	private static final long serialVersionUID = 1L;

	/**
	 * 0 until setEventType; 1 to 4 name the scroller.
	 */
	private int m_nEventType = 0;

	public ScrollEvent(Object objSource)
	{
		super(objSource);
	}

	public int getEventType()
	{
		return m_nEventType;
	}

	public void setEventType(int nEventType)
	{
		m_nEventType = nEventType;
	}
}
