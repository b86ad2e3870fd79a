/*
 * Loads a stored-procedure reference. The database index and procedure name are read only when
 * loading, while the parameter array serializes in both directions after them.
 */
package com.bralador.pqbos.toplight.QueryMgr;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CObjectX;
import com.bralador.pqcore.topapp.carrayx.CObArray;

public class CProcedureInfo extends CObjectX
{
	private int m_nDBIndex;						// index of D/B
	private String m_strProcName;				// procedure name
	CObArray m_oaParamInfo = new CObArray();	// parameter info array
	
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);
		if (!ar.isStored())
		{
			m_nDBIndex = ar.toInt();
			m_strProcName = ar.toStringX();
		}
		// Runs for storing and loading alike, so the parameter array keeps its place after the
		// name in either direction.
		m_oaParamInfo.serialize(ar);
	}
}
