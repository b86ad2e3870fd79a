/*
 * Holds one board display condition, made of an item, a value, an alignment code and an image
 * path. The fields are filled only when the archive is being read; when it is storing, nothing is
 * written beyond what the base class writes.
 */
package com.bralador.pqbos.topwebatom.data;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CObjectX;

public class BoardCondition extends CObjectX {

    protected String m_strConditionItem;
    protected String m_strConditionValue;
    protected int    m_nDisplayAlign;
    protected String m_strImagePath;



    public BoardCondition() {
        m_strConditionItem = "";
        m_strConditionValue = "";
        m_nDisplayAlign = 0;
        m_strImagePath = "";
    }

	
	@Override
	public void serialize( CArchiveX oArc )
		throws PQSerializeException {
		
		super.serialize( oArc );
		
		// Fields are read in archive order, so reordering these calls would shift every later
		// value. The trailing image must still be consumed so the archive ends up positioned after
		// this object.
		if( !oArc.isStored()) {
		    m_strConditionItem = oArc.toStringX();
		    m_strConditionValue = oArc.toStringX();
		    m_nDisplayAlign = oArc.toInt();
		    m_strImagePath = oArc.toStringX();
		    // the embedded image is skipped
		    oArc.toImageDiscard();
		}
	}

	public int getDisplayAlign() {
	    
	    return m_nDisplayAlign;
	}

	public String getConditionItem() {
	    
	    return m_strConditionItem;
	}

	public String getConditionValue() {
	    
	    return m_strConditionValue;
	}

	public String getImagePath() {
	    
	    return m_strImagePath;
	}
	

}
