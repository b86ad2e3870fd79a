package com.bralador.pqbos.toplight.QueryMgr;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

/**
 * in 함수 expression 클래스
 */
public class CInExpr extends CBaseExpr
{
	private CTextInfo						m_BaseInfo;		// base text info
	private CTextInfo						m_strInData;	// in data text info
	private int								m_nInKind;		// in kind (0 : IN, 1 : NOT IN, 2 : LIKE 'x%', 3 : LIKE '%x%')
	
	public String getMakeQuery(boolean bCondAdd)
	{
		StringBuilder sbJoinCond = new StringBuilder(8);
		if(bCondAdd)
		{
			if(getCJKind() != -1)
			{
				sbJoinCond.append(getCJName());
				sbJoinCond.append(" ");
			}
		}
		
		String strExpr = "";
		// A kind other than 0 to 3 writes only the join word and a space.
		if (m_nInKind == 0)
		{
			strExpr = m_BaseInfo.getQueryData() + " IN (" + m_strInData.getQueryData() + ")";
		}
		else if (m_nInKind == 1)
		{
			strExpr = m_BaseInfo.getQueryData() + " NOT IN (" + m_strInData.getQueryData() + ")";
		}
		else if (m_nInKind == 2)
		{
			// Single quotes in the value are doubled so that they stay inside the literal.
			strExpr = m_BaseInfo.getQueryData() + " LIKE '" + m_strInData.getQueryData().replace("'", "''") + "%'";
		}
		else if (m_nInKind == 3)
		{
			strExpr = m_BaseInfo.getQueryData() + " LIKE '%" + m_strInData.getQueryData().replace("'", "''") + "%'";
		}
		
		sbJoinCond.append(strExpr);
		sbJoinCond.append(" ");
	
		return sbJoinCond.toString();
	}

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);
		if (!ar.isStored())
		{
			m_BaseInfo = (CTextInfo) ar.readObject();
			m_strInData = (CTextInfo) ar.readObject();
			// The kind follows both text infos in the archive.
			m_nInKind = ar.toInt();
		}		
	}
}
