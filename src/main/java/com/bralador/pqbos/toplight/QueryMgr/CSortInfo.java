/*
 * Holds one ORDER BY field and its direction read from the archive, and renders it as the field
 * followed by ASC or DESC. The join kind from the base class plays no part in the output.
 */
package com.bralador.pqbos.toplight.QueryMgr;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

public class CSortInfo extends CBaseExpr
{
	private String							m_strField;			// field
	private boolean							m_bAsc;				// asc or desc (true : asc, false : desc)
	
	private String getAscName() {
		return m_bAsc ? "ASC" : "DESC";
	}
	
	public String getMakeQuery(boolean bCondAdd)
	{
		// No separator is added here; getSortStmt joins entries with ", ".
		return m_strField + " " + getAscName();
	}

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);
		if (!ar.isStored())
		{
			m_strField = ar.toStringX();
			// The direction follows the field name in the archive, and true means ASC.
			m_bAsc = ar.toBoolean();
		}		
	}
}
