/*
 * Stores one grid column width, which is 100 until an archive load replaces it, and writes or
 * reads that single int.
 */
package com.bralador.pqbos.topwebatom.office;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CObjectX;

public class GridColumn extends CObjectX {

    protected int m_nWidth;

    
    
    public GridColumn() {
    	super();
    	
        m_nWidth = 100;
    }
    
    public int getWidth() {
    	
    	return m_nWidth;
    }

	@Override
	public void serialize( CArchiveX oArc )
		throws PQSerializeException {
		
		super.serialize( oArc );
		
		// Writing and reading handle the same single int, so a stored column reloads to the same
		// width.
		if( oArc.isStored()) {
		    oArc.addValue(m_nWidth);
		} else {
		    m_nWidth = oArc.toInt();
		}
	}


}
