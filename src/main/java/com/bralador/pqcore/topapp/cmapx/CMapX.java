package com.bralador.pqcore.topapp.cmapx;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.ISerializeX;

import java.util.HashMap;

/**
 * Map from int keys to objects. Read from an archive as an int32 count followed by pairs of an
 * int32 key and a value read by readObject.
 */
public class CMapX extends HashMap<Integer, Object> implements ISerializeX {
	private static final long serialVersionUID = 1L;

	/**
	 * Returns null for a missing key.
	 */
	public Object lookup(int nKey) {
		// The int is boxed to Integer, which matches the map's Integer keys.
		return get(nKey);
	}

	public void setAt(int nKey, Object objValue) {
		put(nKey, objValue);
	}

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		if (!ar.isStored()) {
			// Clearing first means loading replaces the map.
			clear();
			int nCount = ar.toInt();
			for (int i = 0; i < nCount; i++) {
				// The key is read before the value, and a repeated key overwrites the earlier
				// value.
				int nKey = readKey(ar);
				put(nKey, ar.readObject());
			}
		}
	}

	/**
	 * Reads one key; here an int32.
	 */
	protected int readKey(CArchiveX ar) throws PQSerializeException {
		return ar.toInt();
	}
}
