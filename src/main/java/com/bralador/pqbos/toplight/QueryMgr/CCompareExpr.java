/*
 * Builds a comparison condition from a left side, an operator and a right side, or from the left
 * side alone when no right info exists. The right side is present in the archive only when the
 * operator string read just before it is non-empty.
 */
package com.bralador.pqbos.toplight.QueryMgr;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

/**
 * comparison expression 클래스
 */
public class CCompareExpr extends CBaseExpr
{
	private CTextInfo						m_LeftInfo;		// left text info(field)
	private String							m_strOper;		// comp operator
	private CTextInfo						m_RightInfo;	// right text info(value or field)
	
	public String getMakeQuery(boolean bCondAdd)
	{
		String strQuery = "";
		// Without a left side no text is produced, so this expression drops out of the joined
		// condition text.
		if (m_LeftInfo == null) return strQuery;
		
		StringBuilder sbJoinCond = new StringBuilder();
		
		if(bCondAdd)
		{
			if(getCJKind() != -1)
			{
				sbJoinCond.append(getCJName());
				sbJoinCond.append(" ");
			}
		}
		
		sbJoinCond.append(m_LeftInfo.getQueryData());
		sbJoinCond.append(" ");
		
		// When no right info was loaded, the operator is left out too, leaving only the left side,
		// e.g. "OR X " for kind 1 and left text X.
		if(m_RightInfo != null)
		{
			sbJoinCond.append(m_strOper);
			sbJoinCond.append(" ");
			
			sbJoinCond.append(m_RightInfo.getQueryData());
			sbJoinCond.append(" ");
		}
		
		strQuery = sbJoinCond.toString();
		return strQuery;
	}

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);
		if (!ar.isStored())
		{
			m_LeftInfo = (CTextInfo) ar.readObject();
			m_strOper = ar.toStringX();
			// An empty operator means no right-side object follows in the archive; reading one
			// anyway would misalign every later field.
			if(!"".equals(m_strOper)) m_RightInfo = (CTextInfo) ar.readObject();
		}		
	}
}
