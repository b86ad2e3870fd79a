/*
 * Represents one text run, made of a font key, its text and a foreground colour, and writes or
 * reads these in the same order. The colour is stored as the int from getRGB and rebuilt with new
 * Color on load. Until a load, the text and colour are null and the key is 0.
 */
package com.bralador.pqbos.topwebatom.office;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.lightGdi.Color;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CObjectX;

public class RunElement extends CObjectX {

    protected int   m_nFontKey;
    protected String   m_strText;
    protected Color m_nForeColor;

    
    
    public int getFontKey() {
    	
    	return m_nFontKey;
    }

	public String getText() {
		
		return m_strText;
	}
	
	public Color getColor() {
		
		return m_nForeColor;
	}
	@Override
	public void serialize( CArchiveX oArc )
		throws PQSerializeException {
		
		super.serialize( oArc );
		
		if( oArc.isStored() ) {
		    oArc.addValue(m_nFontKey);
		    oArc.addValue(m_strText);
		    oArc.addValue(m_nForeColor.getRGB());
		} else { 
		    m_nFontKey = oArc.toInt();
		    m_strText = oArc.toStringX();
		    m_nForeColor = new Color(oArc.toInt());
		}
	}


}
