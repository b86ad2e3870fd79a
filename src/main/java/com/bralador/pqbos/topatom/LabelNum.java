/*
 * Numbered label element for scroll cells: it creates a LabelNumofAtom per row, shows values
 * through it and exposes one graphics property.
 */
package com.bralador.pqbos.topatom;

import android.content.Context;
import android.view.View;

import com.bralador.pqbos.topatom.control.LabelNumofAtom;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;

/**
 * Label Number type 추가
 */

public class LabelNum extends Touch {
	protected LabelNumofAtom m_wndLabel;

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);
	}

	@Override
	protected View createControl(Context context, int nRow, int nCol) {
		// Needs a scroll atom, whose variable name is passed along with the row; the column is not
		// used.
		m_wndLabel = new LabelNumofAtom(context, nRow, this.getScrollAtom().getVarName());
		m_wndLabel.setLandStyle(getAttrib());
		
		return m_wndLabel;
	}

	@Override
	public void setValue(String strValue) {
		// Writes to the view from the last createControl call; before that call m_wndLabel is
		// null.
		m_wndLabel.setText(strValue);
	}

	/** 
	 * Get Property
	 */
	@Override
	public int getProperty(int wNameID, CVariantX[] pvaArgs, CVariantX pRetVal) {
		int wRetCode = 3;
		// Only 10 and 286 are handled, and every other ID returns 3; here 10 pairs with 286,
		// unlike FreeLine.
		switch(wNameID){
		case 10:
		case 286:
			wRetCode = get_GdiProperty(286, pvaArgs, pRetVal);
			break;
		}

		return wRetCode;
	}

	/** 
	 * Set Property
	 */
	@Override
	public int setProperty(int wNameID, CVariantX[] pvaArgs, CVariantX pRetVal) {
		int wRetCode = 3;
		switch(wNameID){
		case 10:
		case 286:
			wRetCode = set_GdiProperty(286, pvaArgs, pRetVal);
			break;
		}

		return wRetCode;
	}
}
