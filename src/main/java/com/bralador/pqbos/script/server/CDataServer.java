/*
 * Holds whether script indices are one-based and converts between script positions and zero-based
 * table positions for the data servers built on it. getRealIndex maps script input down, and
 * getRealReturnIndex maps results back up.
 */
package com.bralador.pqbos.script.server;

import com.bralador.pqbos.script.CScriptDoc;

public class CDataServer extends CExeServer {

    private boolean m_bOneBase = false;


    public CDataServer(CScriptDoc objDoc, boolean bOneBase) {
        super(objDoc);
        m_bOneBase = bOneBase;
    }

    protected int getRealIndex(int nIndex)
    {
        // Example: when one-based, 3 becomes 2, while 0 and negative values pass through
        // unchanged.
        return (m_bOneBase && nIndex > 0 ? --nIndex : nIndex);
    }

    protected int getRealReturnIndex(int nIndex)
    {
        // -1 is left as -1, so a failure marker survives the conversion.
        return (m_bOneBase && nIndex >= 0 ? ++nIndex : nIndex);
    }

    protected boolean isOneBase()
    {
        return m_bOneBase;
    }

}
