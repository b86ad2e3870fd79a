/*
 * Holds the display and behaviour settings of a data grid and loads them from an archive. The
 * constructor calls initTreeAttrib to set defaults and create empty collections. serialize then
 * lets the base class read first, before it reads item lists, query strings, layout numbers,
 * colors, fonts and a flag word. Which blocks are present depends on the archive's "__CAttrib"
 * version, so the read order and the version checks must match the writer. Getters and a few
 * setters expose the values afterwards.
 */
package com.bralador.pqbos.topatom;

import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.lightGdi.Color;
import com.bralador.pqcore.library.lightGdi.Font;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.carrayx.CObArray;
import com.bralador.pqcore.topapp.cmapx.CMapStringToString;

public class DBGridExAttrib extends BrowseAttrib
{
    /**
     * Read only for archive versions above 122; otherwise it stays the empty map created by
     * initTreeAttrib.
     */
    protected CMapStringToString m_mapComboItems;
    protected CObArray m_oaBrowseImage;
    protected CObArray m_oaHeaderImage;
    private   CObArray m_palAttrib;
    private   CObArray m_palDateAttrib;
    private   CObArray m_plistGridItems;
    private	  CObArray m_plistPopInitItems;
    private   CObArray m_plistPopInfo;
    private int  m_nSelectType;
    private  int  m_nCellLine;
    private int	  m_nFixedCol;
    private int	  m_nFixedRow;
    private int	  m_nOpacity;
    private int	  m_nRowHeight;
    private int   m_nFixHeight;
    private Color m_colorBackground;
    private Color m_colorGridLine;
    private Color m_colorCellBack;
    private Color m_colorFixedBack;
    private Color m_colorFixedFore;
    private Color m_colorSumBack;
    private Color m_colorSumFore;
    private boolean m_bReadOnly;
    private Font    m_font;
    private Font    m_Headerfont;
    private Font    m_SumFont;
    private boolean m_bCanSave;
    private boolean m_bSaveUserAtt;
    private boolean m_bAutoWidth;
    private boolean m_bAutoHeight;
    private boolean m_bShowStatusBar;
    private boolean m_bAllSearch;
    private boolean m_bSortEnable;
    private boolean m_bColumnSwap;
    private boolean m_bFilterEnable;
    private boolean m_bScrollTooltip;

    public DBGridExAttrib(){
        initTreeAttrib();
    }

    /**
     * Replaces every list and the map with new empty ones and restores the default sizes and
     * fonts. The font name comes from the app's string resources, and the colors stay null until
     * serialize sets them.
     */
    public void  initTreeAttrib(){
        m_palAttrib = new CObArray();
        m_palDateAttrib = new CObArray();
        m_plistGridItems = new CObArray();
        m_plistPopInitItems = new CObArray();
        m_plistPopInfo = new CObArray();

        m_strDefaultCond = "";
        m_strSort = "";

        m_nSelectType = 0;
        m_nCellLine = 2;
        m_nFixedCol = 1;
        m_nFixedRow = 1;
        m_nRowHeight = 20;
        m_nFixHeight = 20;
        m_colorBackground = null;
        m_colorFore = null;
        m_colorGridLine = null;
        m_colorCellBack = null;
        m_colorFixedBack = null;
        m_colorFixedFore = null;
        m_colorSumBack = null;
        m_colorSumFore = null;
        m_nOpacity = 100;
        String strFont = ContextApplication.getInstance().getResources().getString(R.string.font_attrib_1);
        int nFontsize = 9;
        m_font = new Font(strFont, 0, nFontsize);
        m_Headerfont = new Font(strFont, 0, nFontsize);
        m_SumFont = new Font(strFont, 0, nFontsize);
        m_bAutoHeight = false;
        m_oaBrowseImage = new CObArray();
        m_oaHeaderImage = new CObArray();
        m_mapComboItems = new CMapStringToString();
    }

    public CMapStringToString  getComboItems(){
        return m_mapComboItems;
    }

    /**
     * Returns the all-search flag, bit 0x10 of the loaded flag word, as the all-load setting.
     */
    @Override
    public boolean getIsAllLoad()		{
        return m_bAllSearch;
    }
    public int getFixedCol(){
        return m_nFixedCol;
    }
    public int getFixedRow(){
        return m_nFixedRow;
    }
    public boolean getShowStatusBar(){
        return m_bShowStatusBar;
    }
    public Color getFixedForeColor(){
        return m_colorFixedFore;
    }
    public Color getGridLineColor(){
        return m_colorGridLine;
    }

    public void setGridLineColor(Color	colorGridLine){
        m_colorGridLine = colorGridLine;
    }

    public Color getBackgroundColor(){
        return m_colorBackground;
    }
    public Color getCellBackColor(){
        return m_colorCellBack;
    }

    public void  setCellBackColor(Color	colorCellBack){
        m_colorCellBack = colorCellBack;
    }

    public Color getFixedBackColor(){
        return m_colorFixedBack;
    }

    public void setFixedBackColor(Color colorFixedBack){
        m_colorFixedBack =colorFixedBack;
    }

    public CObArray getDateItems(){
        return m_palDateAttrib;
    }

    @Override
    public void serialize(CArchiveX ar) throws PQSerializeException
    {
        super.serialize(ar);
        // Nothing is read when storing. Each read takes the next value, so the sequence below must
        // mirror the archive layout exactly.
        if (!ar.isStored())
        {
            m_palAttrib.serialize(ar);
            m_palDateAttrib.serialize(ar);
            // The version is fetched after the two attribute lists and decides which optional
            // blocks follow.
            int nVersion = ar.getVersion("__CAttrib");
            // Only archives older than version 103 contain the grid item list.
            if (nVersion < 103)
                m_plistGridItems.serialize(ar);
            m_plistPopInitItems.serialize(ar);
            m_plistPopInfo.serialize(ar);
            // The query strings are stored here only before version 122. Group-by is present only
            // for versions 104 to 121, followed by the default condition and the sort.
            if (122 > nVersion)
            {
                if (103 < nVersion)
                    m_strGroupBy = ar.toStringX();
                else
                    m_strGroupBy = "";
                m_strDefaultCond = ar.toStringX();
                m_strSort = ar.toStringX();
                // For version 109 or lower, the original condition, sort and group-by copies are
                // filled from the loaded values, but only where they are still empty.
                if (109 >= nVersion)
                {
                    if (StringLib.isEmpty(m_strOrgDefaultCond))
                        m_strOrgDefaultCond = m_strDefaultCond;
                    if (StringLib.isEmpty(m_strOrgSort))
                        m_strOrgSort = m_strSort;
                    if (StringLib.isEmpty(m_strOrgGroupBy))
                        m_strOrgGroupBy = m_strGroupBy;
                }
            }
            m_nSelectType = ar.toInt();
            m_nCellLine = ar.toInt();
            m_nFixedCol = ar.toInt();
            m_nFixedRow = ar.toInt();
            m_nRowHeight = ar.toInt();
            // Each color is built from an int and replaces the null default, so after loading
            // these are non-null.
            m_colorBackground = new Color(ar.toInt());
            m_colorFore = new Color(ar.toInt());
            m_colorGridLine = new Color(ar.toInt());
            m_colorCellBack = new Color(ar.toInt());
            m_colorFixedBack = new Color(ar.toInt());
            m_colorFixedFore = new Color(ar.toInt());
            m_nOpacity = ar.toInt();
            m_font = ar.toFont();
            m_Headerfont = ar.toFont();
            // Each boolean is one bit of this word; for example, 0x2011 sets direct execution,
            // all-search and the status bar.
            int dwFlag = ar.toUInt();
            m_bDirectExec = ((dwFlag & 0x01) != 0);
            m_bReadOnly = ((dwFlag & 0x02) != 0);
            m_bAllSearch = ((dwFlag & 0x10) != 0);
            m_bCanSave = ((dwFlag & 0x200) != 0);
            m_bSaveUserAtt = ((dwFlag & 0x400) != 0);
            m_bAutoWidth = ((dwFlag & 0x800) != 0);
            m_bAutoHeight = ((dwFlag & 0x1000) != 0);
            m_bShowStatusBar = ((dwFlag & 0x2000) != 0);
            m_bSortEnable = ((dwFlag & 0x4000) != 0);
            m_bColumnSwap = ((dwFlag & 0x8000) != 0);
            m_bFilterEnable = ((dwFlag & 0x10000) != 0);
            m_bScrollTooltip = ((dwFlag & 0x20000) != 0);
            // The sum colors and sum font are present from version 113; older archives keep the
            // initTreeAttrib defaults.
            if (112 < nVersion)
            {
                m_colorSumBack = new Color(ar.toInt());
                m_colorSumFore = new Color(ar.toInt());
                m_SumFont = ar.toFont();
            }
            // The image lists and combo items are present from version 123. At exactly version
            // 122, neither this block nor the query strings above are read.
            if (122 < nVersion)
            {
                m_oaBrowseImage.serialize(ar);
                m_oaHeaderImage.serialize(ar);
                m_mapComboItems.serialize(ar);
            }
        }
    }
}
