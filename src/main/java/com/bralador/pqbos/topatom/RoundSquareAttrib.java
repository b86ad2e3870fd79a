/*
 * Adds nothing to SquareAttrib: construction and serialization go straight to the base class, so
 * the archive layout is the same.
 */
package com.bralador.pqbos.topatom;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

////////////////////////////////////////////////////////////////////////
// ROUNDSQUAREATTRIB class

public class RoundSquareAttrib extends SquareAttrib
{
	public RoundSquareAttrib() { super(); }

	// Implementation
	public void serialize(CArchiveX ar) throws PQSerializeException
	{ super.serialize(ar); }
}
