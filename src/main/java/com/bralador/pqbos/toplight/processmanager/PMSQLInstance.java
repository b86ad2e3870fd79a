/*
 * Keeps the name of a SQL definition for one process-manager step, loaded from an archive or from
 * a condition array. On execution it asks the document to run action 11 with that name and stores
 * the result as the step's output.
 */
package com.bralador.pqbos.toplight.processmanager;

import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;
import com.bralador.pqcore.topapp.carrayx.CObArray;

public class PMSQLInstance extends PMInfo
{
	protected String m_strSQLName = "";
	
	/*
	 *   Java의 공통 Serialize 함수
	 */
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize ( ar );
		// The name is read only when loading, and only from archives whose "__PMInfo" version is
		// 100 or more; older archives leave it as "".
		if( false == ar.isStored() )
		{
			int nPMInfoVer = ar.getVersion ( "__PMInfo" );
			if( 100 <= nPMInfoVer )
				m_strSQLName = ar.toStringX ();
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
		
		// Slot 3 of the condition array holds the SQL name.
		m_strSQLName = TypeX.toString ( oaCondInfo.get ( 3 ) );
	}
	
	@Override
	public CVariantX execute ( LightJDoc objDoc ) throws PQScriptException
	{
		CVariantX pvaRetVal = new CVariantX ();
		CVariantX [] parameter ={ new CVariantX ( 2 ),
				new CVariantX ( m_strSQLName ),
				new CVariantX ( "" ) };
		objDoc.action ( -1, 11, parameter, pvaRetVal );		
		// The same object that action filled is handed to setOutputValue and then returned, so the
		// caller and the stored output see one value.
		setOutputValue ( objDoc, pvaRetVal );
		
		return pvaRetVal;
	}
}
