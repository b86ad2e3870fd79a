/*
 * Holds one GROUP BY field name read from the archive and returns it as it is; the join-kind flag
 * passed in is ignored.
 */
package com.bralador.pqbos.toplight.QueryMgr;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

/**
 * group expression 클래스
 */
public class CGroupExpr extends CBaseExpr
{
	private String							m_strField;		// field of base
	
	public String getMakeQuery(boolean bCondAdd)
	{
		// No separator or trailing space is added here, because the caller joins group fields with
		// commas.
		return m_strField;
	}

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);
		if (!ar.isStored())
		{
			m_strField = ar.toStringX();
		}		
	}
}
