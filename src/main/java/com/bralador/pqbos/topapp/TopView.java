/*
 * Serializable view type whose serialize method reads and writes nothing from the archive.
 */
package com.bralador.pqbos.topapp;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.ISerializeX;

public class TopView implements ISerializeX
{
	
	// Override Methods
	@Override
	public void serialize(CArchiveX arData)
			throws PQSerializeException
	{
	}
}
