/*
 * Builds a SQL BETWEEN condition from three text infos loaded from the archive, each rendered
 * through its query data, with an optional AND/OR prefix taken from the join kind.
 */
package com.bralador.pqbos.toplight.QueryMgr;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

/**
 * between 함수 expression 클래스
 */
public class CBetweenExpr extends CBaseExpr
{
	private CTextInfo							m_BaseInfo;		// base value
	private CTextInfo							m_StartInfo;	// start value
	private CTextInfo							m_EndInfo;		// end value
	
	public String getMakeQuery(boolean bCondAdd)
	{
		StringBuilder sbJoinCond = new StringBuilder(8);
		
		if(bCondAdd)
		{
			// A join kind of -1 means no connective is written, even when bCondAdd asks for one.
			if(getCJKind() != -1)
			{
				sbJoinCond.append(getCJName());
				sbJoinCond.append(" ");	
			}
		}
		
		// All three infos must be loaded before this runs, since none is null-checked; with base
		// A, start 1, end 9 and kind 0, the result is "AND A BETWEEN 1 AND 9 ".
		String strExpr = m_BaseInfo.getQueryData() + " BETWEEN " + m_StartInfo.getQueryData() + " AND " + m_EndInfo.getQueryData();
		sbJoinCond.append(strExpr);
		
		// The trailing space lets the caller append the next condition directly without its own
		// separator.
		sbJoinCond.append(" ");
		return sbJoinCond.toString();
	}

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);
		if (!ar.isStored())
		{
			// The three infos must be read in base, start, end order to match the archive layout.
			m_BaseInfo = (CTextInfo) ar.readObject();
			m_StartInfo = (CTextInfo) ar.readObject();
			m_EndInfo = (CTextInfo) ar.readObject();
		}		
	}
}
