/*
 * Abstract look attribute that adds a brush key and a fill flag to the decoration attributes. On
 * load both values are read right after the parent's data. assignCopy copies them before
 * delegating, and setGDIKey kind 0x01 replaces the key. Subclasses supply the title, alignment,
 * font key and line alignment.
 */
package com.bralador.pqbos.topatom;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

public abstract class LookAttrib extends DecorAttrib {
	private int		m_nBrushKey = 0;				// 문양
	private boolean	m_bBrushFill = false;			// 채우기 사용

	public int getBrushKey() {
		return this.m_nBrushKey;
	}

	public boolean isBrushFill() {
		return this.m_bBrushFill;
	}

	public abstract String getTitle();
	public abstract int getAlign();					// 정렬
	public abstract int getFontKey();
	public abstract int getLineAlign();				// 줄간 정렬

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);

		if (!ar.isStored()) {
			// Read only when loading, in this order after the parent's data; the store path writes
			// nothing here.
			m_nBrushKey = ar.toInt();
			m_bBrushFill = ar.toBoolean();
		}
	}

	@Override
	public boolean assignCopy(Attrib srcAttrib) {
		// The cast assumes the source is also a LookAttrib; any other type throws
		// ClassCastException.
		LookAttrib lookAttrib = (LookAttrib)srcAttrib;

		m_nBrushKey = lookAttrib.getBrushKey();
		m_bBrushFill = lookAttrib.isBrushFill();

		return super.assignCopy(srcAttrib);
	}

	@Override
	public boolean setGDIKey(int nKind, int nKey) {
		boolean bResult = true;

		// Kind 0x01 always succeeds; every other kind is left to the parent.
		if (0x01 == nKind) {
			m_nBrushKey = nKey;
		}
		else {
			bResult = super.setGDIKey(nKind, nKey);
		}
		return bResult;
	}

}
