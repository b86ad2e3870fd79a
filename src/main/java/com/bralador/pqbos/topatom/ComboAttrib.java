/*
 * Holds the settings of a combo input field and loads them from an archive. serialize lets the
 * base class read its part first, then reads the style, kind, popup index, two strings, the field
 * info list and a flag word, in that fixed order. The display-info methods decode the last
 * character of each field info entry.
 */
package com.bralador.pqbos.topatom;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.carrayx.CStringArray;

public class ComboAttrib extends InputScndAttrib
{
    private int m_comboStyle;
    private boolean m_bSorted;
    private int m_nKind;
    private int m_nPopupDBIndex;
    private String m_strPopDSN;
    private String m_strMemory;
    private boolean m_bDefaultValue;
    private CStringArray m_saFieldInfo;
    private JBinDataTable m_objDataTable;

    /**
     * Defaults hold until serialize overwrites them; the title comes from the app's string
     * resources, so the application instance must already exist.
     */
    public ComboAttrib()
    {
        m_strTitle = ContextApplication.getInstance().getResources().getString(R.string.msg_comboattrib_1);
        m_comboStyle = 1;
        m_bSorted = true;
        m_nKind = 0;
        m_strMemory = "";
        m_saFieldInfo = new CStringArray();
        m_colorBack = null;
    }

    public int getComboStyle()
    {
        return m_comboStyle;
    }

    public int getKind()
    {
        return m_nKind;
    }

    public String getMemory()
    {
        return m_strMemory;
    }

    public void setMemory(String strMemory){
        m_strMemory = strMemory;
    }

    public JBinDataTable getDBMemory(){
        return m_objDataTable;
    }

   public void setDBMemory(JBinDataTable objDataTable){
       m_objDataTable = objDataTable;
    }

    public boolean isSorted()
    {
        return m_bSorted;
    }

    public boolean getIsDefaultValue()
    {
        return m_bDefaultValue;
    }

    public String getDefaultValue()
    {
        return m_strPopDSN;
    }

    /**
     * Joins the last character of each field info entry, each followed by a comma: entries "a1"
     * and "b0" give "1,0,". Each entry must be non-empty.
     */
    public String getItemDisplayInfo()
    {
        StringBuffer objInfo = new StringBuffer();
        for (Object objFieldInfo : m_saFieldInfo)
        {
            String strFieldInfo = (String)objFieldInfo;
            char cInfo = strFieldInfo.charAt(strFieldInfo.length() - 1);
            objInfo.append(cInfo);
            objInfo.append(",");
        }
        return objInfo.toString();
    }

    /**
     * Converts the last character of the entry at nIndex with TypeX.toInt, so "col3" gives 3. An
     * index at or past the end gives 0.
     */
    public int getItemDisplayInfoAt(int nIndex)
    {
        int nResult;
        if (nIndex < m_saFieldInfo.size())
        {
            String strFieldInfo = m_saFieldInfo.get(nIndex);
            String strInfo = strFieldInfo.substring(strFieldInfo.length() - 1);
            nResult = TypeX.toInt(strInfo);
        }
        else
        {
            nResult = 0;
        }
        return nResult;
    }

    @Override
    public void serialize(CArchiveX ar) throws PQSerializeException
    {
        super.serialize(ar);
        // Nothing is read when storing. The reads below must follow the archive layout exactly.
        if (!ar.isStored())
        {
            m_comboStyle = ar.toInt();
            m_nKind = ar.toInt();
            m_nPopupDBIndex = ar.toInt();
            m_strPopDSN = ar.toStringX();
            m_strMemory = ar.toStringX();
            m_saFieldInfo.serialize(ar);
            int dwFlag = ar.toUInt();
            // Bit 0x01 turns on sorting and bit 0x04 the default-value flag, so a flag word of 5
            // sets both.
            m_bSorted = (dwFlag & 0x01) != 0;
            m_bDefaultValue = (dwFlag & 0x04) != 0;
        }
    }
}
