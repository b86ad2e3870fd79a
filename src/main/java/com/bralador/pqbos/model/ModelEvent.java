package com.bralador.pqbos.model;

import java.util.EventObject;

/**
 * A request from a document to its activity. The string arguments are read by position; index 0
 * usually names the request, so getArgument(1) is the first real argument. Any object argument
 * (a reference variable, a CStringArray of data) travels beside them.
 */
public class ModelEvent extends EventObject
{
	private static final long serialVersionUID = 1L;

	private ModelEventType m_nEventType;
	private String[] m_arArgument;
	/**
	 * Null until setObjectArg; the constructors never set it.
	 */
	private Object m_objArg = null;

	public ModelEvent(Object objSource, ModelEventType nEventType)
	{
		this(objSource, nEventType, null);
	}

	public ModelEvent(Object objSource, ModelEventType nEventType, String[] arArgument)
	{
		super(objSource);
		m_nEventType = nEventType;
		// The array is kept, not copied, so later changes by the caller show here.
		m_arArgument = arArgument;
	}

	public ModelEventType getEventType()
	{
		return m_nEventType;
	}

	/**
	 * Returns null when the event carries no argument at that position.
	 */
	public String getArgument(int nIndex)
	{
		if (m_arArgument == null || nIndex < 0 || nIndex >= m_arArgument.length)
			return null;
		return m_arArgument[nIndex];
	}

	public Object getObjectArg()
	{
		return m_objArg;
	}

	public void setObjectArg(Object objArg)
	{
		m_objArg = objArg;
	}
}
