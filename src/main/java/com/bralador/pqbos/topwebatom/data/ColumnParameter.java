/*
 * Describes a column's link to a variable, a referenced variable and a model, all read from an
 * archive. How many fields are read depends on the version number the archive records under the
 * key "__ColumnParameter".
 */
package com.bralador.pqbos.topwebatom.data;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CObjectX;

public class ColumnParameter extends CObjectX {

    private String     m_strProperVar;
    private String     m_strRefProperVar;
    private String     m_strModelName;
    private String     m_strModelEmbedded;

    public ColumnParameter() {
        m_strProperVar = "";
        m_strRefProperVar = "";   
        m_strModelName = "";
        m_strModelEmbedded = "";
    }

    public String getModelName() {
    	
        // Each backslash is doubled, so a stored name a\b is returned as a\\b, while the field
        // itself keeps single backslashes.
        return m_strModelName.replace( "\\", "\\\\" );
    }

    public String getProperVar() {
    	
        return m_strProperVar;
    }

    public String getRefProperVar() {
    	
        return m_strRefProperVar;
    }
    
    public String getEmbedModelName() {
    	
        return m_strModelEmbedded;
    }
    
	@Override
	public void serialize( CArchiveX oArc )
		throws PQSerializeException {
		super.serialize( oArc );
		
		int nVersion = oArc.getVersion( "__ColumnParameter" );

		m_strProperVar      = oArc.toStringX();
        m_strRefProperVar   = oArc.toStringX();
		m_strModelName      = oArc.toStringX();
        
		// Only archives at version 100 or later carry the embedded model name. For older ones the
		// field stays the empty string set by the constructor.
		if( 100 <= nVersion ) {
		    m_strModelEmbedded  = oArc.toStringX();
		}
	}
}
