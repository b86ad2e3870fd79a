/*
 * Adds item and sub-item heights to the slide menu's attributes, read as two ints after all of the
 * WebMenuAttrib fields.
 */
package com.bralador.pqbos.topwebatom;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

public class WebSlideMenuAttrib extends WebMenuAttrib {

	private int m_nItemHeight = 30;
	private int m_nSubItemHeight = 26;
	
	public int getItemHeight() {
		return m_nItemHeight;
	}
	
	public int getSubItemHeight() {
		return m_nSubItemHeight;
	}
	
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);
		
		// These reads replace the defaults of 30 and 26.
		m_nItemHeight = ar.toInt();
		m_nSubItemHeight = ar.toInt();
	}

}
