/*
 * Attribute class for web atoms that adds nothing to LandAttrib and serializes only the base data.
 */
package com.bralador.pqbos.topwebatom;

import com.bralador.pqbos.topatom.LandAttrib;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

public  class	WebAttrib extends LandAttrib 
{
	public WebAttrib()
	{
	}

	public			void  		serialize(CArchiveX ar) throws PQSerializeException
	{
        super.serialize(ar);
	}
}
