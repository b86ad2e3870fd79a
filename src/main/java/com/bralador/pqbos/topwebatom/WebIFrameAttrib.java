/*
 * Keeps the HTML path of an iframe atom, filled by serialize right after the base attributes and
 * read by WebIFrame at window creation.
 */
package com.bralador.pqbos.topwebatom;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

public class WebIFrameAttrib extends WebAttrib {
    private String m_strHtmlPath = "";

    public String getHtmlPath() {
        return m_strHtmlPath;
    }

    public void setHtmlPath(String strHtmlPath) {
        m_strHtmlPath = strHtmlPath;
    }

    public void serialize(CArchiveX ar) throws PQSerializeException
    {
        super.serialize(ar);
        // The path string must come right after the base fields, because the archive is read in
        // sequence.
        m_strHtmlPath = ar.toStringX();
    }
}
