/*
 * A report browse control that applies the base browse styling first, then reads the fixed-column
 * count from a ReportBrowseAttrib, which must be the attribute's actual type.
 */
package com.bralador.pqbos.topatom.control;

import android.content.Context;

import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.ReportBrowseAttrib;

public class ReportBrowseofAtom extends BrowseofAtom
{
	public ReportBrowseofAtom(Context context) {
		super(context);
	}
	
	@Override
    public void setLandStyle(Attrib objAttrrib) {
		super.setLandStyle(objAttrrib);
        ReportBrowseAttrib objBrowseAttrib = (ReportBrowseAttrib)objAttrrib;
        
        m_nFixedColumn = objBrowseAttrib.getFixedColumn();
	}
}
