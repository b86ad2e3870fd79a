/*
 * Attributes for the cover-flow menu; serialization reads nothing beyond what WebMenuAttrib reads.
 */
package com.bralador.pqbos.topwebatom;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

public class WebCoverFlowMenuAttrib extends WebMenuAttrib
{
	public void serialize(CArchiveX ar)throws PQSerializeException
	{
		super.serialize(ar);
	}
}
