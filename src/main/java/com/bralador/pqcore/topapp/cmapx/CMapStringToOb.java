package com.bralador.pqcore.topapp.cmapx;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.ISerializeX;

import java.util.HashMap;

/**
 * Map from strings to objects. Read from an archive as an int32 count followed by pairs of a
 * toStringX key and a value read by readObject.
 */
public class CMapStringToOb extends HashMap<String, Object> implements ISerializeX {
	private static final long serialVersionUID = 1L;

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		if (!ar.isStored()) {
			// Clearing first means loading replaces the map.
			clear();
			int nCount = ar.toInt();
			for (int i = 0; i < nCount; i++) {
				String strKey = ar.toStringX();
				// A repeated key overwrites the earlier pair, so the map can end up smaller than
				// the count.
				put(strKey, ar.readObject());
			}
		}
	}
}
