/*
 * Carries one whole query statement as a single string, read from the archive when isStored() is
 * false.
 */
package com.bralador.pqbos.topatom.dbmanager;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

public class WholeSQL extends SQLMaster {
	private String m_strStmt;

   /**
    * Query Statement를 반환한다.
    * @return
    * 		Query Statement
    */
	public String getStatement() {
		return m_strStmt;
	}

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		// The inherited SQLMaster fields are read first, so the statement string follows them in
		// the stream.
		super.serialize(ar);
		if(!ar.isStored()) {
			m_strStmt = ar.toStringX();
		}
	}
}
