/*
 * Adds a save-directory string to the inherited attributes. It is empty by default and is loaded
 * only from archives whose version is above 100.
 */
package com.bralador.pqbos.topsmartatom;

import com.bralador.pqbos.topatom.InputScndAttrib;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

public class SmartAttachAttrib extends InputScndAttrib {
	protected String m_strSaveDirectory = "";

	public void setSaveDirectory(String strSaveDirectory) {
		m_strSaveDirectory = strSaveDirectory;
	}

	public String getSaveDirectory() {
		return m_strSaveDirectory;
	}

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);
		if (ar.isStored()) {
		} else

		{
			int nVersion = ar.getVersion("__CSmartAttachAttrib");
			// Archives at version 100 or below carry no directory, so the field keeps its current
			// value.
			if (100 < nVersion) {
				m_strSaveDirectory = ar.toStringX();
			}
		}

	}

}
