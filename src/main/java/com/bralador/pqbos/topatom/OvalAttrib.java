/*
 * Oval shape attribute that adds nothing: it keeps SquareAttrib's fields, and serialize only
 * defers to it.
 */
package com.bralador.pqbos.topatom;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

public class OvalAttrib extends SquareAttrib {

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);
	}
}
