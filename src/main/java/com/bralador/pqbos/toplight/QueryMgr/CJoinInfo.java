package com.bralador.pqbos.toplight.QueryMgr;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CObjectX;
import com.bralador.pqcore.topapp.carrayx.CObArray;

/**
 * left/right join db refer
 */
public class CJoinInfo extends CObjectX
{
	private int m_nJoinKind;					// left or right
	private CObArray m_oaCompareExpr = new CObArray();	// array of compare expr db refer
	
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);
		if (!ar.isStored())
		{
			m_nJoinKind = ar.toInt();
		}
		// The compare list is serialized in both directions, after the join kind.
		m_oaCompareExpr.serialize(ar);
	}
}
