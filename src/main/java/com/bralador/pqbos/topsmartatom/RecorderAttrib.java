/*
 * Adds a record-quality integer to the inherited attributes, read from an archive right after the
 * parent's fields; storing writes nothing beyond what the parent writes.
 */
package com.bralador.pqbos.topsmartatom;

import com.bralador.pqbos.topatom.InputScndAttrib;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

public class RecorderAttrib extends InputScndAttrib {
	protected int m_nRecordQuality = 0;

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);
		if (ar.isStored()) {
		} else {
			m_nRecordQuality = ar.toInt();
		}
	}

	public int getRecordQuality() {
		return m_nRecordQuality;
	}
}
