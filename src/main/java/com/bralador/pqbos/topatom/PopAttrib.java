/*
 * Holds a popup's settings: window size, title, data source name, SQL index, field and memory
 * lists, tree line flags and a foreign-key check. The constructor sets defaults. serialize then
 * overwrites them on load in a fixed read order, with later items read only for newer archive
 * versions. Afterwards the loaded field list is copied into a working list that isCheckForeignKey
 * parses per entry.
 */
package com.bralador.pqbos.topatom;

import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.carrayx.CStringArray;

public class PopAttrib extends LandAttrib {
    private boolean m_bCheckMultiSelect;
    private int m_nDBIndex;
    private int m_nKind;
    private int m_nOffsetTabOrder;
    private int m_nSQLIndex;
    private boolean m_bCheckFK;
    private String m_strMemory;
    private String m_strTitle;
    private String m_strPopDSN;
    private int m_nWidth;
    private int m_nHeight;
    private CStringArray m_saFieldInfo;
    private CStringArray m_saMemoryList;
    private String m_strDefaultCond;
    private boolean m_bShowLines;
    private boolean m_bShowPlusMinus;
    private boolean m_bShowRootLines;
    private CStringArray m_saOrgFieldInfo;
    
	public PopAttrib() {
		m_nSQLIndex = -1;
		m_bCheckFK = true;
		m_nKind = 0;
		// The default title comes from an app string resource, so the application instance must
		// exist before construction.
		m_strTitle = ContextApplication.getInstance().getResources().getString(R.string.msg_menumanageractivity_3);
		m_nWidth = 250;
		m_nHeight = 300;
		m_strPopDSN = "";
		m_saFieldInfo = new CStringArray();
		m_saMemoryList = new CStringArray();
		m_strDefaultCond = "";
		m_colorBack = null;
		m_nBorderStyle = 0;
		m_bShowLines = true;
		m_bShowPlusMinus = true;
		m_bShowRootLines = true;
		m_saOrgFieldInfo = new CStringArray();
	}

	public int getKind() {
		return m_nKind;
	}

	public int getPopupWindowWidth() {
		return m_nWidth;
	}

	public int getPopupWindowHeight() {
		return m_nHeight;
	}
	
	public CStringArray getFieldInfoList() {
		return m_saOrgFieldInfo;
	}

	public CStringArray getMemoryList() {
		return m_saMemoryList;
	}

	public String getPopTitle() {
		return m_strTitle;
	}
	
	public void setPopTitle(String strTitle) {
		m_strTitle = strTitle;
	}

	public int getOffsetTabOrder() {
		return m_nOffsetTabOrder;
	}

	public boolean getIsShowLines() {
		return m_bShowLines;
	}

	public boolean getIsShowPlusMinus() {
		return m_bShowPlusMinus;
	}

	public boolean getIsShowRootLines() {
		return m_bShowRootLines;
	}

	public boolean getIsCheckForeignKey() {
		return m_bCheckFK;
	}
	
	public String getDefaultCondition() {
		return m_strDefaultCond;
	}

	public String getDBServerName() {
		return m_strPopDSN;
	}

	public int getSQLIndex() {
		return (m_nSQLIndex);
	}

	public void setMemory(String strMemory) {
		m_strMemory = strMemory;
	}
	
	public String getMemory() {
		return m_strMemory;
	}
	
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);

		if (!ar.isStored()) {
			int nAtomVerson = ar.getVersion("__CAtom");
			int nAttVerson = ar.getVersion("__CAttrib");
			m_nKind = ar.toInt();
			m_nOffsetTabOrder = ar.toInt();
            m_strTitle = ar.toStringX();
            // Height is read before width; this order must match the archive layout.
            m_nHeight = ar.toInt();
            m_nWidth = ar.toInt();
            m_nDBIndex = ar.toInt();
            m_strMemory = ar.toStringX();
            m_strPopDSN = ar.toStringX();

            // Each version gate skips a read for older archives, which then keep the constructor
            // defaults. For example, __CAtom version 101 leaves the SQL index at -1, and __CAttrib
            // version 117 or lower leaves the foreign-key check true.
            if (101 < nAtomVerson) {
                m_nSQLIndex = ar.toInt();
            }
            if (108 < nAttVerson) {
                m_bCheckMultiSelect = ar.toBoolean();
            }
            if (117 < nAttVerson) {
                int dwFlags = ar.toInt();

                // Only bit 0 of the flag word is used: flags 3 give true, flags 2 give false.
                m_bCheckFK = (dwFlags & 0x1) != 0 ? true : false;
            }
            m_saOrgFieldInfo.serialize(ar);
            m_saMemoryList.serialize(ar);
            // The working list is cleared and refilled from the loaded list on every load, so
            // entries from an earlier load never linger.
            m_saFieldInfo.clear();
            m_saFieldInfo.addAll(m_saOrgFieldInfo);
		}
	}

	public boolean isResearchAll() {
		return isVanish();
	}

	/**
	 * Returns false for an index outside the working list or an entry without the first delimiter.
	 */
	public boolean isCheckForeignKey(int iIndex) {
        boolean bCheckFK = false;

        if (iIndex >= 0 && iIndex < m_saFieldInfo.size()) {
            String strItem = m_saFieldInfo.getAt(iIndex);
            String strValue;
            // Takes the text after the last 0x24 delimiter, then cuts it at the first 0x40
            // delimiter, if any.
            int nDelimPos = strItem.lastIndexOf(0x24);

            if (-1 < nDelimPos) {
                strValue = strItem.substring(nDelimPos + 1);
                nDelimPos = strValue.indexOf(0x40);
                // A delimiter at position 0 is not cut, because the test is greater than 0.
                if (nDelimPos > 0)
                    strValue = strValue.substring(0, nDelimPos);

                int nDispType = 0;

                if (strValue.length() > 0)
                    nDispType = TypeX.toInt(strValue);
                // Integer division makes the flag true when the parsed number is at least 4 or at
                // most -4. For example, 5 gives 5 / 4 = 1, so true, and 3 gives 0, so false. Empty
                // text stays 0, so false.
                bCheckFK = ((nDispType / 4) != 0);
            }
        }
        return bCheckFK;		
	}
}
