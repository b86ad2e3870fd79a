package com.bralador.pqcore.topapp.cmapx;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.ISerializeX;

import java.util.HashMap;

/**
 * Map from strings to strings. Read from an archive as an int32 count followed by pairs of a
 * toStringX key and a toStringX value.
 */
public class CMapStringToString extends HashMap<String, String> implements ISerializeX {
	private static final long serialVersionUID = 1L;

	/**
	 * Returns null for a missing key.
	 */
	public String lookup(String strKey) {
		// A key stored with a null value also gives null, the same as a missing key.
		return get(strKey);
	}

	public void setAt(String strKey, String strValue) {
		put(strKey, strValue);
	}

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
				put(strKey, ar.toStringX());
			}
		}
	}
}
