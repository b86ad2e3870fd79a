/*
 * Holds the join kind that every condition expression shares, read from the archive right after
 * the parent class's data. It turns that kind into the connective word that subclasses put in
 * front of their SQL text.
 */
package com.bralador.pqbos.toplight.QueryMgr;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CObjectX;

/**
 * 모든 expression 클래스의 상속 클래스
 */
public class CBaseExpr extends CObjectX
{
	private int m_nCJKind;		// join kind (0 : AND, 1 : OR)
	
	public int getCJKind() { return m_nCJKind; }
	public String getCJName()
	{
		String strCJName = "";
		// Any kind other than 0 or 1, such as the -1 that subclasses test for, gives an empty
		// name.
		if(m_nCJKind == 0)
			strCJName = "AND";
		else if(1 == m_nCJKind)
			strCJName = "OR";
		return strCJName;
	}
	
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);
		// Only loading reads anything; when the archive is storing, this class writes nothing of
		// its own.
		if (!ar.isStored())
		{
			m_nCJKind = ar.toInt();
		}
	}
	
	/**
	 * The default yields no text, so callers that concatenate the results add nothing for a bare
	 * base expression.
	 */
	public String getMakeQuery(boolean bCondAdd)
	{
		return "";
	}
}
