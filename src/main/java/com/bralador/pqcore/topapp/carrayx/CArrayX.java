package com.bralador.pqcore.topapp.carrayx;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

/**
 * Array of plain values. Read from an archive as an int32 count followed by each value as a tagged
 * value (toObject).
 */
public class CArrayX extends CObArrayX {
	private static final long serialVersionUID = 1L;

	@Override
	protected Object readElement(CArchiveX ar) throws PQSerializeException {
		// Each value carries its own tag, so one array can hold values of mixed types.
		return ar.toObject();
	}
}
