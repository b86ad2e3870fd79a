package com.bralador.pqcore.topapp.cmapx;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.ISerializeX;

import java.util.HashMap;
import java.util.Map;

/**
 * Map from strings to unsigned 16-bit values (the archive's version map, the script variable map).
 * Read from an archive as an int32 count followed by pairs of a toStringX key and a toUInt16
 * value.
 */
public class CMapStringToWordX extends HashMap<String, Integer> implements ISerializeX {
	private static final long serialVersionUID = 1L;

	/**
	 * A missing key looks up as 0.
	 */
	public int lookup(String strKey) {
		Integer nValue = get(strKey);
		// A missing key and a stored 0 look the same.
		return (null == nValue) ? 0 : nValue;
	}

	public void setAt(String strKey, int nValue) {
		put(strKey, nValue);
	}

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		if (ar.isStored()) {
			// The count is an int32, matching the toInt used when reading.
			ar.addValue(size());
			// HashMap order is not fixed, so the order of the written pairs is not fixed either.
			for (Map.Entry<String, Integer> objEntry : entrySet()) {
				ar.addValue(objEntry.getKey());
				// Only the low 16 bits are written. For example, 70000 reads back as 4464, and a
				// short -1 reads back as 65535.
				ar.addValue((short) objEntry.getValue().intValue());
			}
		}
		else {
			clear();
			int nCount = ar.toInt();
			for (int i = 0; i < nCount; i++) {
				String strKey = ar.toStringX();
				put(strKey, ar.toUInt16());
			}
		}
	}
}
