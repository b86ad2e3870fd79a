/*
 * Holds the settings for a tree lookup: the search index and key, the display types, the equal
 * field, and the level layout. The search key starts empty and so is never null by default.
 * setLevelInfo sets the four level values together, and each has its own getter.
 */
package com.bralador.pqbos.param;

import com.bralador.pqcore.topapp.carrayx.CStringArray;

public class TreeActionParam
{
    /**
     * Defaults to 0 until setSearchByIndex is called.
     */
    private int m_nSearchByIndex;
    private String m_strSearchKey="";
    private CStringArray m_saDispType;
    private String m_strEqualField;
    /**
     * These level fields are protected, so subclasses and classes in the same package can change
     * them without going through setLevelInfo.
     */
    protected String m_sBytePerLevel;
    protected int m_nLevelTotByte;
    protected int m_nMaxLevel;
    private String m_sLevelChar;


    public int getSearchByIndex()
    {
        return m_nSearchByIndex;
    }

    public void setSearchByIndex(int nIndex)
    {
        m_nSearchByIndex=nIndex;
    }

    public String getSearchKey()
    {
        return m_strSearchKey;
    }

    public void setSearchKey(String strSearchKey)
    {
        m_strSearchKey=strSearchKey;
    }

    public void setDispType(CStringArray saDispType)
    {
        m_saDispType=saDispType;
    }

    public CStringArray getDispType()
    {
        return m_saDispType;
    }

    public void setEqualField(String strEqualField)
    {
        m_strEqualField=strEqualField;
    }

    public String getEqualField()
    {
        return m_strEqualField;
    }

    /**
     * The nLevelTot argument is stored as the total byte count that getLevelTotByte returns.
     * Before this call the two strings are null and both ints are 0.
     */
    public void setLevelInfo(String strBytePerLevel, String strLevelChar, int nLevelTot, int nMaxLevel)
    {
        m_sBytePerLevel=strBytePerLevel;
        m_sLevelChar=strLevelChar;
        m_nLevelTotByte=nLevelTot;
        m_nMaxLevel=nMaxLevel;
    }

    public String getBytePerLevel()
    {
        return m_sBytePerLevel;
    }

    public String getLevelChar()
    {
        return m_sLevelChar;
    }

    public int getLevelTotByte()
    {
        return m_nLevelTotByte;
    }

    public int getMaxLevel()
    {
        return m_nMaxLevel;
    }
}
