/*
 * Keeps fonts in a CMapX keyed by integer font key and exposes lookup by key and iteration over
 * the keys. Serialization is delegated entirely to the map.
 */
package com.bralador.pqbos.topwebatom.office;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.lightGdi.Font;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CObjectX;
import com.bralador.pqcore.topapp.cmapx.CMapX;

import java.util.Iterator;

public class FontTable extends CObjectX {

    protected CMapX m_mapFont;
    
    
    public FontTable() {    	
    	m_mapFont = new CMapX();      
    }
    
    public Font getFont( int nFontKey ) {
        
        // The map value is cast to Font, so an entry of another type would throw
        // ClassCastException.
        return (Font)m_mapFont.get( nFontKey );
    }
    
    public Iterator<Integer> getKeySet() {
    	
    	return m_mapFont.keySet().iterator();
    }

	@Override
	public void serialize( CArchiveX oArc )
		throws PQSerializeException {
		
		super.serialize( oArc );
		
		m_mapFont.serialize( oArc );
	}


}
