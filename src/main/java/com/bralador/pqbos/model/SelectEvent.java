package com.bralador.pqbos.model;

import java.util.EventObject;

/**
 * A choice made in a selection dialog; the source is the control or dialog that made it and the
 * event type says what was chosen.
 */
public class SelectEvent extends EventObject
{
	private static final long serialVersionUID = 1L;

	/**
	 * 0 until setEventType is called.
	 */
	private int m_nEventType = 0;

	public SelectEvent(Object objSource)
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
