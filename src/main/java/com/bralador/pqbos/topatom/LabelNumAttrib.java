/*
 * Label attribute whose defaults start the title at "1", with no colors and zero flat and border
 * styles.
 */
package com.bralador.pqbos.topatom;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

/**
 * Label Number type 추가
 */

public class LabelNumAttrib extends LabelAttrib {

	/**
	 * Serialize can replace these when an archive is loaded.
	 */
	public LabelNumAttrib() {
		m_strTitle = "1";
		m_colorFore = null;
		m_colorBack = null;
		m_flatStyle = 0;
		m_nBorderStyle = 0;
	}

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);
	}
}
