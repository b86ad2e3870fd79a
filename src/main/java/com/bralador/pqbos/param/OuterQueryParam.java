/*
 * Holds the outcome of an outer query: an int result that starts at 0, and a result table that
 * stays null until setResultData is called.
 */
package com.bralador.pqbos.param;

import com.bralador.apserver.common.db.data.JBinDataTable;

public class OuterQueryParam
{
    private int m_nResult=0;
    private JBinDataTable m_objResultDataTable=null;

    public int getResult()
    {
        return m_nResult;
    }

    public JBinDataTable getResultDataTable()
    {
        return (m_objResultDataTable);
    }

    public void setResult(int nResult)
    {
        m_nResult=nResult;
    }

    public void setResultData(JBinDataTable objResult)
    {
        m_objResultDataTable=objResult;
    }
}
