/*
 * Adds no state or behavior of its own; serialization goes straight to SQLMaster.
 */
package com.bralador.pqbos.topatom.dbmanager;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

public class DeleteSQL extends SQLMaster{
@Override
public void serialize(CArchiveX ar)	throws PQSerializeException{
	super.serialize(ar);
}
}
