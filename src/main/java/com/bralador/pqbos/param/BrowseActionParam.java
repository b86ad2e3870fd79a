/*
 * Carries the options for a browse query: whether to use a cursor, an optional sort column with
 * its direction, and a list of where-condition rows. The caller sets the options, then reads them
 * back.
 */
package com.bralador.pqbos.param;

import java.util.ArrayList;

public class BrowseActionParam
{
    private boolean m_bCursor=false;
    private boolean m_bOrder=false;
    private boolean m_bAsc=false;
    private String m_strOrderBy;
    protected ArrayList<String[]> m_alConditionWhere;

    public boolean isCursor()
    {
        return m_bCursor;
    }

    public void setCursor(boolean bCursor)
    {
        m_bCursor=bCursor;
    }

    public boolean isOrderBy()
    {
        return m_bOrder;
    }

    public void setOrderBy(String strOrderBy)
    {
        // Once a sort column is set, the order flag stays true, because no method shown clears it.
        m_bOrder=true;
        m_strOrderBy=strOrderBy;
    }

    /**
     * Joins the stored column with a direction keyword, for example "NAME" with ascending off
     * gives "NAME DESC"; descending is the default because m_bAsc starts false.
     */
    public String getOrderByStatement()
    {
        String strResult=m_strOrderBy;

        strResult+=(m_bAsc)?" ASC":" DESC";
        return strResult;
    }

    public void setAscending(boolean bAsc)
    {
        m_bAsc=bAsc;
    }

    public ArrayList<String[]> getConditionWhere()
    {
        return m_alConditionWhere;
    }

    public void setConditionWhere(ArrayList<String[]> alConditionWhere)
    {
        m_alConditionWhere=alConditionWhere;
    }
}
