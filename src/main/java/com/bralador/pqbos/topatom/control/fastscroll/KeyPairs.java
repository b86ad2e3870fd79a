package com.bralador.pqbos.topatom.control.fastscroll;

/**
 * @brief	KeyPairs keeps key and position as 1:1.
*/
public class KeyPairs
{
	/**
	 * Key and position are fixed at construction; there are no setters.
	 */
	private String m_strKey = "";
	private int m_nPosition = 0;
	
	/**
	 * @param strKey			Target Key
	 * @param nPosition			Target Position
	 */
	public KeyPairs(String strKey, int nPosition)
	{
		m_strKey = strKey;
		m_nPosition = nPosition;
	}
	
	/**
	 * @return	return Target Key.
	 */
	public String getKey()
	{
		return m_strKey;
	}

	/**
	 * @return	return Target Position.
	 */
	public int getPosition()
	{
		return m_nPosition;
	}
}
