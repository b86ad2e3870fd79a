/*
 * When storing, it writes only the base object. When loading, it also consumes a count and that
 * many string, int, string records, so that later reads start after them.
 */
package com.bralador.pqbos.script;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CObjectX;

public class ServerUseDataContainer extends CObjectX {

	// On load, reads and discards the stored entries
	@Override
	public void serialize( CArchiveX ar ) throws PQSerializeException {
		super.serialize( ar );
		if( !ar.isStored() ) {
			final int nCount = ar.toInt();
			for( int i = 0; i < nCount; i++ ) {
				ar.toStringX();
				ar.toInt();
				ar.toStringX();
			}
		}
		
	}
}
