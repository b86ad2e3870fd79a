package com.bralador.pqcore.topapp.cmapx;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

/**
 * Map from unsigned 16-bit keys to objects. Read from an archive as an int32 count followed by
 * pairs of a toUInt16 key and a value read by readObject.
 */
public class CMapWordToObX extends CMapX {
	private static final long serialVersionUID = 1L;

	@Override
	protected int readKey(CArchiveX ar) throws PQSerializeException {
		// Only the key differs from CMapX: it is read unsigned, as 0 to 65535.
		return ar.toUInt16();
	}
}
