/*
 * Holds a pen key, a shadow width and a pen-fill flag, loads them after the base fields, copies
 * them from another instance, and accepts pen keys through setGDIKey.
 */
package com.bralador.pqbos.topatom;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;


public class DecorAttrib extends Attrib
{
	private int m_nPenKey;
	private int m_nShadowWidth;
	private boolean m_bPenFill;

	@Override
	public int getPenKey() {
		return m_nPenKey;
	}

	public int getShadowWidth() {
		return m_nShadowWidth;
	}

	public void setPenFill(boolean bPenFill) {
		m_bPenFill = bPenFill;
	}

	public boolean isPenFill() {
		return m_bPenFill;
	}

	public DecorAttrib()
	{
		// A new instance starts with pen key 0, zero shadow width and filling on.
		m_nPenKey = 0;
		m_nShadowWidth = 0;
		m_bPenFill = true;
	}

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);

		// Values are read only when loading, right after the base class's fields.
		if (!ar.isStored())
		{
			m_nPenKey	 = ar.toInt();
			m_nShadowWidth = ar.toInt();
			m_bPenFill = ar.toBoolean();
		}
	}

	@Override
	public boolean assignCopy(Attrib srcAttrib) {
		// Throws ClassCastException if the source is not a DecorAttrib.
		DecorAttrib decorAttrib = (DecorAttrib)srcAttrib;
		m_nPenKey = decorAttrib.getPenKey();
		m_nShadowWidth = decorAttrib.getShadowWidth();
		m_bPenFill = decorAttrib.isPenFill();
		return super.assignCopy(srcAttrib);
	}

	@Override
	public boolean setGDIKey(int nKind, int nKey) {
		
		boolean ret;
		// Kind 0 sets the pen key and returns true; any other kind goes to the base class, whose
		// result is returned.
		switch (nKind) {
		case 0:
			m_nPenKey = nKey;
			ret = true;
			break;
		default:
			ret = super.setGDIKey(nKind, nKey);
			break;
		}

		return ret;
	}
}
