package com.bralador.pqbos.model.event;

import com.bralador.pqcore.topapp.CVariantX;

import java.util.EventObject;

/**
 * An event sent to the document by one of its helpers, with the data that goes with it (the
 * text read or written on a serial link).
 */
public class LightDocEvent extends EventObject
{
	private static final long serialVersionUID = 1L;

	private LightDocEventType m_nEventType;
	private CVariantX[] m_arDataArgs;

	/**
	 * The data arguments are varargs, so a call with none gives an empty array.
	 */
	public LightDocEvent(Object objSource, LightDocEventType nEventType, CVariantX... arDataArgs)
	{
		super(objSource);
		m_nEventType = nEventType;
		m_arDataArgs = arDataArgs;
	}

	public LightDocEventType getLightDocEventType()
	{
		return m_nEventType;
	}

	/**
	 * Returns null when no data was given at that position.
	 */
	public CVariantX getDataArgs(int nIndex)
	{
		// An index outside the data gives null rather than an exception.
		if (m_arDataArgs == null || nIndex < 0 || nIndex >= m_arDataArgs.length)
			return null;
		return m_arDataArgs[nIndex];
	}
}
