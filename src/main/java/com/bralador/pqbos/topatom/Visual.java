/*
 * Atom that, after loading, records its rectangle's corners. With x=10, y=20, width 30, height 40,
 * m_ptOrgPoint is (10,20) and m_ptOldPoint is (40,60). Both stay null until a load.
 */
package com.bralador.pqbos.topatom;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.lightGdi.Point;
import com.bralador.pqcore.topapp.CArchiveX;

public class Visual extends Atom {
	protected Point m_ptOrgPoint;
	protected Point m_ptOldPoint;

	public Visual() {
		super();
	}

	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);

		if (!ar.isStored()) {
			m_ptOrgPoint = new Point(m_rc.getX(), m_rc.getY());
			m_ptOldPoint = new Point(m_rc.getX() + m_rc.getWidth(), m_rc.getY() + m_rc.getHeight());
		}
	}
}
