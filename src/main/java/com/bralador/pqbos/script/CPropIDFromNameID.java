/*
 * Holds a result, an argument count and a flag; the result starts at -1.
 */
package com.bralador.pqbos.script;

public class CPropIDFromNameID
{
	public int		m_nResult;
	public int		m_nArgCount;	
	public boolean   m_bIsProperty;

	public CPropIDFromNameID()
	{
		m_nResult = -1;
		m_nArgCount = 0;
		m_bIsProperty = false;
	}
}
