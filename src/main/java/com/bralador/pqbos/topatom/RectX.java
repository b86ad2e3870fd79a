/*
 * Adds no fields of its own, so its archive layout is exactly Visual's.
 */
package com.bralador.pqbos.topatom;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

////////////////////////////////////////////////////////////////////////
// RECTX class

public class RectX extends Visual {

	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);
	}
}
