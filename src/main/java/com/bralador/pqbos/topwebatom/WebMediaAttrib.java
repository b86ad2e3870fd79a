/*
 * Holds media settings: the file path, player kind, control bar, auto-play and repeat. serialize
 * reads them in a fixed order gated by the archive version, so older archives leave later fields
 * at their defaults.
 */
package com.bralador.pqbos.topwebatom;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

public class WebMediaAttrib extends WebAttrib {
    private String	m_strFilePath = "";
    private int     m_nPlayerKind = 0;
    protected  boolean m_bShowControlBar = true;
    private boolean m_bAutoPlay = true;
    private boolean m_bRepeatPlay = true;

    public boolean getAutoPlay() { return  m_bAutoPlay; }
    public boolean getRepeatPlay() { return m_bRepeatPlay; }
    public String	getFilePath () { return m_strFilePath; }
    public void	setFilePath (String strFilePath) {
        m_strFilePath = strFilePath;
    }
    public int getPlayerKind() { return m_nPlayerKind; }
    public boolean isShowControlBar () { return m_bShowControlBar; }

    public void serialize(CArchiveX ar) throws PQSerializeException
    {
        super.serialize(ar);
        // The path is always read; version 100 adds player kind, 101 adds the control bar and 102
        // adds the flags. For example, version 101 keeps auto-play and repeat at their default
        // true.
        int nVersion = ar.getVersion("__Flash");
        m_strFilePath = ar.toStringX();
        if (100<=nVersion)
            m_nPlayerKind = ar.toInt();
        if (101<=nVersion)
            m_bShowControlBar = ar.toBoolean();
        if (102<=nVersion) {
            // Bit 0 sets auto-play and bit 1 sets repeat, so a flag value of 2 gives auto-play
            // false and repeat true.
            int dwFlag = ar.toUInt();
            m_bAutoPlay = (dwFlag & 0x01) != 0;
            m_bRepeatPlay = (dwFlag & 0x02) != 0;
        }
    }
}
