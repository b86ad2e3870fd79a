/*
 * Holds a database number, a stored-procedure name and a parameter array for one process-manager
 * step, filled from an archive or from a condition array. Execution returns null without using
 * these fields.
 */
package com.bralador.pqbos.toplight.processmanager;

import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;
import com.bralador.pqcore.topapp.carrayx.CObArray;

public class PMStoredProcedure extends PMInfo
{
	protected int m_nDBName = 0;
	protected String m_strSPName = "";
	protected CObArray m_oaParam = new CObArray();

	/*
	 *   Java의 공통 Serialize 함수
	 */
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize ( ar );
		if( false == ar.isStored() )
		{
			int nPMInfoVer = ar.getVersion ( "__PMInfo" );
			// Fields are read in archive order (int, string, object) and only for "__PMInfo"
			// version 100 or more; otherwise the defaults stay: 0, "" and an empty array.
			if( 100 <= nPMInfoVer )
			{
				m_nDBName = ar.toInt ();
				m_strSPName = ar.toStringX ();
				m_oaParam = (CObArray)(ar.readObject ());
			}
		}
		
	}
	
	/*
	 * 조건정보를 세팅.
	 * 내부변수에 인자로 넘어온 값을 할당함.
	 */
	@Override
	public void setCondInfo ( CObArray oaCondInfo )
	{
		super.setCondInfo ( oaCondInfo );
		
		m_nDBName = TypeX.toInt ( oaCondInfo.get ( 3 ) );
		m_strSPName = TypeX.toString ( oaCondInfo.get ( 4 ) );
		// Slot 5 must hold a CObArray, or the cast throws ClassCastException.
		m_oaParam = (CObArray)( oaCondInfo.get ( 5 ) );
	}
	
	@Override
	public CVariantX execute ( LightJDoc objDoc )throws PQScriptException
	{
		return null;
	}
}
