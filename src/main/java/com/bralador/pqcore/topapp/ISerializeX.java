/*
 * Single-method contract for passing an object's state through a CArchiveX archive.
 */
package com.bralador.pqcore.topapp;

import com.bralador.pqcore.exception.PQSerializeException;

public interface ISerializeX {
	public void serialize(CArchiveX pAr) throws PQSerializeException;
}
