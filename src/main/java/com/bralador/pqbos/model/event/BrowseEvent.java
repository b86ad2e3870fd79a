package com.bralador.pqbos.model.event;

import java.util.EventObject;

/**
 * A touch on a list control: the type says what happened (click, long click, double click, scroll
 * to the bottom...), the index which row or column, and the arguments carry the row's texts.
 */
public class BrowseEvent extends EventObject
{
	private static final long serialVersionUID = 1L;

	private int m_nType;
	private int m_nIndex;
	private String[] m_arArgs;

	public BrowseEvent(Object objSource, int nType, int nIndex, String[] arArgs)
	{
		super(objSource);
		m_nType = nType;
		m_nIndex = nIndex;
		// The array is kept as given, not copied, and is null for a report event.
		m_arArgs = arArgs;
	}

	public int getType()
	{
		return m_nType;
	}

	public int getIndex()
	{
		return m_nIndex;
	}

	public String[] getArgs()
	{
		// Every listener gets this same array.
		return m_arArgs;
	}
}
