/*
 * Maps a menu key to a parameter string and an integer link type, read from an archive in a fixed
 * order. The link type stays 0 until a load.
 */
package com.bralador.pqbos.topwebatom.data;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CObjectX;

public class MenuParameter extends CObjectX {

    private String m_strMenuKey;
    private String m_strParameter;
    private int    m_nLinkType;

    public MenuParameter() {
        m_strMenuKey = "";
        m_strParameter = "";
    }


    public int getLinkType() {
        return m_nLinkType;
    }
    
	public String getMenuKey() {
	    
	    return m_strMenuKey;
	}
	
    public String getParameter() {
        return m_strParameter;
    }
    
	@Override
    public void serialize( CArchiveX oArc )
        throws PQSerializeException {
	
        super.serialize( oArc );
        
        // The key, an ignored string, the parameter and the link type must be read in exactly this
        // sequence to match the archive layout.
        m_strMenuKey      = oArc.toStringX();
        // unused entry, read and ignored
        oArc.toStringX(  );
        m_strParameter    = oArc.toStringX();
        m_nLinkType       = oArc.toInt();
    }

}
