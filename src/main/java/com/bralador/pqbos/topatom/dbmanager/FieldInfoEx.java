/*
 * Record of a field's table, field name, type, text and proper variable. serialize fills the five
 * values from the archive in that fixed order when loading, and the type defaults to -1.
 */
package com.bralador.pqbos.topatom.dbmanager;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CObjectX;

public class FieldInfoEx extends CObjectX {
public String	m_strTable = "";
public String	m_strField = "";
public int 		m_nType = -1;
public String	m_strText = "";
public String	m_strPropervar = "";

public void serialize(CArchiveX ar) throws PQSerializeException {
	super.serialize(ar);
	if ( ar.isStored() )
		return;
	m_strTable		= ar.toStringX();
	m_strField		= ar.toStringX();
	m_nType			= ar.toInt();
	m_strText		= ar.toStringX();
	m_strPropervar	= ar.toStringX();
}

}
