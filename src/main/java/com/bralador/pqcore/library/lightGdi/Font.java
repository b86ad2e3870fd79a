/*
 * Describes a font by name, size and a style bit mask. The mask combines BOLD, ITALIC, UNDERLINE
 * and STRIKEOUT, and each query tests its bits.
 */
package com.bralador.pqcore.library.lightGdi;

/**
 *
 * 폰트
 *
 */
public class Font {

    public static final int PLAIN = 0;
    public static final int BOLD =  1;
    public static final int ITALIC =  2;
    public static final int BOLDITALIC =  3;
    public static final int UNDERLINE =  4;
    public static final int STRIKEOUT =  8;

    protected String m_strName;
    protected int m_nStyle;
    protected int m_nSize;

    public Font(String strName, int nStyle, int nSize) {
        // A null name becomes "Default", and a style outside the four-bit range 0..15 falls back
        // to PLAIN. The size is stored unchecked.
        m_strName = strName == null ? "Default" : strName;
        m_nStyle = nStyle < 0 || nStyle > 15 ? 0 : nStyle;
        m_nSize = nSize;
    }

    public int getSize() {
        return m_nSize;
    }

    public String getName() {
        return m_strName;
    }

    public int getStyle() {
        return m_nStyle;
    }

    public boolean isBold() {
        return (m_nStyle & BOLD) == BOLD;
    }

    public boolean isItalic() {
        return (m_nStyle & ITALIC) == ITALIC;
    }

    /**
     * BOLDITALIC is BOLD | ITALIC, so this is true only when both bits are set.
     */
    public boolean isBoldItalic() {
        return (m_nStyle & BOLDITALIC) == BOLDITALIC;
    }

    public boolean isUnderLine() {
        return (m_nStyle & UNDERLINE) == UNDERLINE;
    }

    public boolean isStrikeOut() {
        return (m_nStyle & STRIKEOUT) == STRIKEOUT;
    }

    @Override
    public Font clone() {
        return new Font(m_strName, m_nStyle, m_nSize);
    }
}
