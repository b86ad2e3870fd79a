/*
 * Describes one paragraph of an office document: font key, horizontal and vertical alignment, line
 * spacing, spacing before and after, four indents, a word-wrap flag, plain content and an array of
 * run elements. Serialization is symmetric, writing or reading the same twelve scalar values in
 * the same order and then passing the run array the archive in either mode. A new paragraph has
 * zeros everywhere, word wrap on, empty content and an empty run array.
 */
package com.bralador.pqbos.topwebatom.office;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CObjectX;
import com.bralador.pqcore.topapp.carrayx.CObArrayX;

public class ParagraphData extends CObjectX {

    protected int  m_nFontKey;
    protected int  m_nHorzAlign;
    protected int  m_nVertAlign;
    protected int  m_nLineSpacing;
    protected int  m_nLineBefore;
    protected int  m_nLineAfter;
    protected int  m_nFirstLineIndent;
    protected int  m_nHangingIndent;
    protected int  m_nLeftIndent;
    protected int  m_nRightIndent;
    protected boolean m_bWordWrap;
    protected String  m_strContent;
    protected CObArrayX m_oaRunElement;



	
    public int getFontKey() {
        return m_nFontKey;
    }

    public int getHorzAlign() {
        return m_nHorzAlign;
    }

    public int getVertAlign() {
        return m_nVertAlign;
    }

    public String getContent() {
        return m_strContent;
    }

    public int getLineSpacing() {
        return m_nLineSpacing;
    }

    public int getFirstLineIndent() {
        return m_nFirstLineIndent;
    }

    public int getHangingIndent() {
        return m_nHangingIndent;
    }

    public int getLeftIndent() {
        return m_nLeftIndent;
    }

    public int getRightIndent() {
        return m_nRightIndent;
    }

    public int getLineBefore() {
        return m_nLineBefore;
    }

    public int getLineAfter() {
        return m_nLineAfter;
    }

    public boolean isWordWrap() {
        return m_bWordWrap;
    }

    public CObArrayX getRunElementArray() {
        return m_oaRunElement;
    }

    /**
     * Word wrap is the only non-zero default. The run array is created here so serialize has an
     * object to delegate to.
     */
    public ParagraphData() {
        
        m_nFontKey = 0;
        m_nHorzAlign = 0;
        m_nVertAlign = 0;
        m_nLineSpacing = 0;
        m_nLineBefore = 0;
        m_nLineAfter = 0;
        m_nFirstLineIndent = 0;
        m_nHangingIndent = 0;
        m_nLeftIndent = 0;
        m_nRightIndent = 0;
        m_bWordWrap = true;
        m_strContent = "";     
        m_oaRunElement = new CObArrayX();
    }

	

    @Override
    public void serialize( CArchiveX oArc ) throws PQSerializeException {
    
        super.serialize( oArc );
    
        // The write list and the read list must stay in identical order. A new field has to be
        // inserted at the same position in both branches, or every later value would be read into
        // the wrong field.
        if( oArc.isStored() ) {
            oArc.addValue(m_nFontKey);
            oArc.addValue(m_nHorzAlign);
            oArc.addValue(m_nVertAlign);
            oArc.addValue(m_nLineSpacing);
            oArc.addValue(m_nLineBefore);
            oArc.addValue(m_nLineAfter);
            oArc.addValue(m_nFirstLineIndent);
            oArc.addValue(m_nHangingIndent);
            oArc.addValue(m_nLeftIndent);
            oArc.addValue(m_nRightIndent);
            oArc.addValue(m_bWordWrap);
            oArc.addValue(m_strContent);
        } else {
            m_nFontKey = oArc.toInt();
            m_nHorzAlign = oArc.toInt();
            m_nVertAlign = oArc.toInt();
            m_nLineSpacing = oArc.toInt();
            m_nLineBefore = oArc.toInt();
            m_nLineAfter = oArc.toInt();
            m_nFirstLineIndent = oArc.toInt();
            m_nHangingIndent = oArc.toInt();
            m_nLeftIndent = oArc.toInt();
            m_nRightIndent = oArc.toInt();
            m_bWordWrap = oArc.toBoolean();
            m_strContent = oArc.toStringX();
        }    

        // Runs come after the scalar fields in both modes, so the array is handled outside the
        // branch. On load, its contents come from the archive through the array's own serialize.
        m_oaRunElement.serialize( oArc );
    }

}
