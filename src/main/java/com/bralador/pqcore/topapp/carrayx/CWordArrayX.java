package com.bralador.pqcore.topapp.carrayx;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

/**
 * Array of unsigned 16-bit values (Integer elements). Read from an archive as an int32 count
 * followed by each value by toUInt16.
 */
public class CWordArrayX extends CObArrayX {
	private static final long serialVersionUID = 1L;

	@Override
	protected Object readElement(CArchiveX ar) throws PQSerializeException {
		// Elements are boxed Integers, so compare them with equals or intValue, not ==.
		return ar.toUInt16();
	}
}
