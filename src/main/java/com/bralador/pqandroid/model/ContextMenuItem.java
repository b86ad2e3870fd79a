/*
 * Describes one context menu entry by its group, item id, order, title string resource and icon.
 * The constructor is package-private, so only classes in this package create entries. getTitle
 * looks up the title text through the given Context each time it is called.
 */
package com.bralador.pqandroid.model;

import android.content.Context;

public class ContextMenuItem
{
    private int m_nGroupId = 0;
    private int m_nItemId = 0;
    private int m_nOrder = 0;
    private int m_nTitleRes = 0;
    /**
     * Defaults to -1, but the constructor always overwrites it with the value passed in.
     */
    private int m_nIconId = -1;

    ContextMenuItem(int groupId, int itemId, int order, int titleRes, int nIconId)
    {
        m_nGroupId = groupId;
        m_nItemId = itemId;
        m_nOrder = order;
        m_nTitleRes = titleRes;
        m_nIconId = nIconId;
    }

    public int getItemId()
    {
        return  m_nItemId;
    }
    public int getIconId()
    {
        return m_nIconId;
    }
    public String getTitle(Context context)
    {
        return context.getResources().getString(m_nTitleRes);
    }
}
