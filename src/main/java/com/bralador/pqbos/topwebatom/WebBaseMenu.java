/*
 * A WebMenu subclass that adds no fields and serializes exactly as WebMenu does.
 */
package com.bralador.pqbos.topwebatom;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

public class WebBaseMenu extends WebMenu
{

	public void  serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);
	}

}
