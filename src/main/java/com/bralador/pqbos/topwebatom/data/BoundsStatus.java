/*
 * Carries a variable name and a bound status code read from an archive. Like the other load-only
 * records here, it writes nothing of its own when the archive is storing.
 */
package com.bralador.pqbos.topwebatom.data;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.lightGdi.Rectangle;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CObjectX;

public class BoundsStatus extends CObjectX {

    protected Rectangle   m_objBounds;
    protected String m_strProperVar;
    protected int    m_nBoundStatus;



    public BoundsStatus() {
        m_strProperVar = "";
        m_nBoundStatus = 0;
    }

	
	@Override
	public void serialize( CArchiveX oArc )
		throws PQSerializeException {
		super.serialize( oArc );
		
        // The name comes before the status code in the archive, and this order must match the
        // writer's layout.
        if( !oArc.isStored()) {
            m_strProperVar = oArc.toStringX();
            m_nBoundStatus = oArc.toInt();
        }
	}

	public int getBoundStatus() {
	    
	    return m_nBoundStatus;
	}

	public Rectangle getBounds() {
	    
	    return m_objBounds;
	}

	public String getProperVar() {
	    
	    return m_strProperVar;
	}
	

}
