/*
 * Extends BindAtom with an integer order list read from the archive. On load, after the base
 * fields, it drops the bound atoms and reads a count followed by that many integers into m_aOrder.
 */
package com.bralador.pqbos.topatom;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.carrayx.CObArray;

public class Virtual extends BindAtom {
	/**
	 * Null until the first load; getOrderArray returns it as it is, so it may be null.
	 */
	protected CObArray m_aOrder;

	public Virtual() {
		super();
	}

	public CObArray getOrderArray() {
		return m_aOrder;
	}
	
	public int getFieldIndex()
	{
		int nFieldIndex = super.getFieldIndex();

		return nFieldIndex;
	}

	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);

		if (!ar.isStored()) {
			dropBindatom();
			
			// The existing list is reused, so a second load appends to the earlier entries.
			if (m_aOrder == null)
				m_aOrder = new CObArray();
			
			int nMaxatom = ar.toInt();

			for (int i = 0; i < nMaxatom; i++) {
				int nOrder = ar.toInt();
				m_aOrder.add(Integer.valueOf(nOrder));
			}
		}
	}
}
