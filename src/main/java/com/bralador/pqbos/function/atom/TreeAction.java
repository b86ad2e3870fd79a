/*
 * Builds and runs the database query that fills a tree with rows, in one of two modes chosen by
 * the tree's type. executeSearch stores the tree, its attributes, the parameters and the browse
 * atoms in fields, which the search methods then share: they set m_sWhere and m_strEqualField, and
 * search() splices that condition into the tree's stored SQL, adds an ORDER BY and runs it.
 * Parent-field trees match rows whose parent field equals the search key. Other trees treat keys
 * as fixed-width level segments and select rows with LIKE patterns built by getLevel, makeKey,
 * makePopupWhere and makeChildTreeItem. A non-empty result is handed back to the tree through
 * setResult.
 */
package com.bralador.pqbos.function.atom;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.pqbos.function.SearchAction;
import com.bralador.pqbos.param.TreeActionParam;
import com.bralador.pqbos.service.DataService;
import com.bralador.pqbos.topatom.BrowseAtom;
import com.bralador.pqbos.topatom.Tree;
import com.bralador.pqbos.topatom.TreeAttrib;
import com.bralador.pqbos.toplight.DocQueryMgr.DocQueryMgr;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.topapp.carrayx.CObArray;
import com.bralador.pqcore.topapp.carrayx.CStringArray;

/**
 * Holds per-search state in fields, so executeSearch must run before search() or any private
 * search step, since they read the tree, parameters and browse atoms it stores.
 */
public class TreeAction extends SearchAction {
    /**
     * Browse atoms from the tree attributes; the parameter's search-by index picks the one whose
     * field and type drive the condition.
     */
    private CObArray m_oaBrowse; //CObObject = <BrowseAtom>

    /**
     * Key for popup conditions, with single quotes doubled by setSelectKey; makeWhereStmt may
     * strip date separators or a trailing % from it.
     */
    protected String m_sSelectKey = "";
    /**
     * Condition that search() splices into the stored query; an empty value leaves the query
     * unfiltered.
     */
    protected String m_sWhere = "";
    /**
     * Column tested by the equality and LIKE conditions, and the ORDER BY column search() adds
     * when the query has none.
     */
    protected String m_strEqualField = "";
    protected String m_strIndexField = "";
    protected String m_sLevelChar = "";
    protected String m_sBytePerLevel = "";

    /**
     * Level layout copied from the parameters in independentSearch; m_nLevelTotByte is the full
     * key width that makeKey pads patterns to.
     */
    protected int m_nMaxLevel;
    protected int m_nLevelTotByte;
    protected CStringArray m_saDispType;
    protected boolean m_bUseIndexField;

    private TreeActionParam m_objParam;
    private Tree m_objTree;
    private TreeAttrib m_objAttrib;

    public TreeAction(LightJDoc objDoc) {
        super(objDoc);
    }

    /**
     * Stores the inputs in fields first, because both search paths and search() read them from
     * there.
     */
    public void executeSearch(Tree objTree, TreeActionParam objParam) {
        m_objTree = objTree;
        m_objAttrib = (TreeAttrib) m_objTree.getAttrib();
        m_objParam = objParam;
        m_oaBrowse = m_objAttrib.getBrowseAtoms();

        // Tree type 1 means each row names its parent in a field; any other value uses level-coded
        // keys.
        final int nUpDownTreeType = 1;
        if (nUpDownTreeType == m_objAttrib.getTreeType()) {
            upDownSearch();
        } else {
            independentSearch();
        }
    }

    /**
     * Loads the children of one parent: rows whose parent field equals the search key, or whose
     * parent field IS NULL when the key is empty.
     */
    private void upDownSearch() {
        //searchByIndex는 특정필드를 지정한 번호 (조회코드)
        BrowseAtom objBrowseAtom = (BrowseAtom) m_oaBrowse.getAt(m_objParam.getSearchByIndex());
        String strParentFieldName = objBrowseAtom.getField();

        String strSearchKey = m_objParam.getSearchKey();
        if (StringLib.isEmpty(strSearchKey)) {
            m_sWhere = strParentFieldName + " IS NULL";
        } else {
            // Doubling single quotes keeps the key inside the literal, e.g. a'b becomes 'a''b'.
            m_sWhere = strParentFieldName + " = '" + strSearchKey.replace("'", "''") + "'";
        }

        m_strEqualField = strParentFieldName;
        JBinDataTable objResult = search();
        if ((objResult != null) && (objResult.rowCount > 0)) {
            handleResult(objResult, strSearchKey);
        }
    }

    /**
     * Loads rows for a level-coded key, starting at the level the key reaches and moving one level
     * deeper after each empty result until m_nMaxLevel is passed.
     */
    private void independentSearch() {
        m_strEqualField = m_objParam.getEqualField();
        m_saDispType = m_objParam.getDispType();
        m_sBytePerLevel = m_objParam.getBytePerLevel();
        m_nMaxLevel = m_objParam.getMaxLevel();
        m_sLevelChar  = m_objParam.getLevelChar();
        m_nLevelTotByte = m_objParam.getLevelTotByte();

        // The select key is cleared here, so a popup condition built later sees an empty key and
        // gets level -1.
        setSelectKey("");
        setIndexField();

        String sKey = m_objParam.getSearchKey();
        // An empty key yields level -1, so the loop starts there.
        int nLevel = getLevel(sKey, m_sBytePerLevel, m_nMaxLevel, m_sLevelChar, true);

        JBinDataTable objResult = null;
        int nResult = 0;
        // nResult is never changed, so the loop ends only by the break on rows or by nLevel
        // passing m_nMaxLevel.
        while ((nResult == 0) && (nLevel <= m_nMaxLevel)) {
            // With m_nMaxLevel 0 the condition is not rebuilt and m_sWhere keeps its current
            // value.
            if (m_nMaxLevel > 0) {
                boolean isOneData = false;
                m_sWhere = makeWhereStmt(sKey, isOneData);
            }
            objResult = search();
            if ((objResult != null) && (objResult.rowCount > 0)) {
                break;
            }
            // Rewrites the key as makeKey's pattern for the current level (bPopup false); the last
            // key tried is what handleResult receives.
            sKey = makeKey(nLevel, m_sBytePerLevel, m_nLevelTotByte, sKey, m_sLevelChar, true, false, m_nMaxLevel);

            nLevel++;
        }

        if (objResult != null && objResult.rowCount > 0) {
            handleResult(objResult, sKey);
        }
    }

    /**
     * Doubles single quotes once on entry, so later SQL built from m_sSelectKey needs no further
     * escaping of them.
     */
    protected void setSelectKey(String strKey) {
        m_sSelectKey = strKey;

        m_sSelectKey = m_sSelectKey.replace("'", "''");
    }

    /**
     * Turns on index-field mode when any display type equals "3"; only the first match counts, and
     * m_saDispType must already be set, as independentSearch does.
     */
    private void setIndexField() {
        //tree에서 특정한 디스플레이 타입(3)이 있는경우 index 필드 사용
        for (int i = 0; i < m_saDispType.getCount(); i++) {
            final String TREE_DISPTYPE = "3";
            if (!(TREE_DISPTYPE.equals(m_saDispType.getAt(i)))) {
                continue;
            }

            m_bUseIndexField = true;

            String strTable = "";

            strTable = strTable.trim();
            // Keeps only the part after the last period, e.g. x.tbl becomes tbl.
            int nPeriod = strTable.lastIndexOf(".");
            if (-1 != nPeriod) {
                strTable = strTable.substring(nPeriod + 1);
            }

            String strField = "";

            m_strIndexField = strTable + "." + strField;
            break;
        }
    }

    /**
     * Chooses the condition by the browse atom's column type; only char, varchar and datetime
     * columns on level-coded trees, with bIsOneData false, get a non-empty result.
     */
    protected String makeWhereStmt(String sKey, boolean bIsOneData) {
        String strWhere = "";

        BrowseAtom objBrowseAtom = (BrowseAtom)m_oaBrowse.getAt(m_objParam.getSearchByIndex());
        String sFieldType = objBrowseAtom.getType();

        // A browse atom without a type is treated as char.
        if (StringLib.isEmpty(sFieldType)) {
            sFieldType = "char";
        }

        if (sFieldType.equals("char") || sFieldType.equals("varchar") || sFieldType.equals("datetime")) {
            // Date keys lose '/', '-' and '.', e.g. a.b-c/d becomes abcd, and the field keeps the
            // stripped form.
            if (sFieldType.equals("datetime")) {
                m_sSelectKey = m_sSelectKey.replace("/", "");
                m_sSelectKey = m_sSelectKey.replace("-", "");
                m_sSelectKey = m_sSelectKey.replace(".", "");
            }

            String m_sSelectKey = this.m_sSelectKey;
            if (m_nMaxLevel != 0) {
                if (bIsOneData == false) {
                    String strSelectKey = "";
                    if (this.m_sSelectKey.length() > 0) {
                        strSelectKey = this.m_sSelectKey.substring(this.m_sSelectKey.length() - 1);
                    }
                    // A trailing % is dropped so the level patterns built below supply their own
                    // wildcards.
                    if (this.m_sSelectKey.length() > 0 && strSelectKey.equals("%")) {
                        this.m_sSelectKey = this.m_sSelectKey.substring(0, this.m_sSelectKey.length() - 1);
                    }

                    // With no tree key the popup condition comes from the select key; with a key
                    // the children of that key's level are selected.
                    if (StringLib.isEmpty(sKey)) {
                        strWhere = makePopupWhere(m_strEqualField, this.m_sSelectKey, m_sBytePerLevel, m_nMaxLevel, m_nLevelTotByte, m_strIndexField, m_sLevelChar);
                    } else {
                        //@ Tree visible
                        int nLevel = getLevel(sKey, m_sBytePerLevel, m_nMaxLevel, m_sLevelChar, true);
                        strWhere = makeChildTreeItem(nLevel, sKey);
                    }
                }
            }
        } else if (sFieldType.equals("int")) {
        } else {
            // Types other than char, varchar, datetime and int give no condition, the same as int.
            strWhere = "";
        }

        return strWhere;
    }

    /**
     * Finds the zero-based level a key reaches, or -1 for an empty key. The key is padded with the
     * bind character (first char of sBind, default '*') up to the total of the values read from
     * sBytePerLevel; in popup mode the first bind character marks where the key ends, e.g.
     * position 2 for AB**, otherwise the padded length does. The level is the first index whose
     * running total reaches that position; if none does, -1 stays.
     */
    public int getLevel(String sKey, String sBytePerLevel, int nMaxLevel, String sBind, boolean bPopup) {
        int nLevel = -1;    //null 인 상태

        if (sKey.length() != 0) {
            char chBind = '*';
            String strKey = sKey;

            if (sBind.length() > 0) {
                chBind = sBind.charAt(0);   //chBind는 sBind문자열의 첫번째 charAt
            }

            int nTotLength = 0;
            for (int i = 0; i < sBytePerLevel.length(); i++) {
                nTotLength = nTotLength + Integer.valueOf(sBytePerLevel.charAt(i));
            }

            // Keys already at or over the total length are not padded.
            int nLen = strKey.length();
            String strBind = String.valueOf(chBind);

            //nTotLength는 max라는 개념
            for (int i = nLen; i < nTotLength; i++) {
                strKey = strKey + strBind;
            }

            int nPos;
            // The padded length is never -1, so the nMaxLevel branch below is reached only in
            // popup mode when the key has no bind character.
            if (bPopup) {
                nPos = strKey.indexOf(strBind);
            } else {
                nPos = strKey.length();
            }

            if (-1 != nPos) {
                int nTotLevel = 0;

                for (int i = 0; i < sBytePerLevel.length(); i++) {
                    nTotLevel = nTotLevel + Integer.valueOf(sBytePerLevel.charAt(i));

                    if (nTotLevel >= nPos) {
                        nLevel = i;
                        break;
                    }
                }
            } else {
                nLevel = nMaxLevel; //-1 == nPos인 경우는 *이 없는경우 - sKey가 nTotLength만큼 다 찬경우의 예외처리
            }
        }

        return nLevel;
    }

    /**
     * Builds the condition for the rows one level under sKey: a LIKE on a child pattern, then
     * either an index-field level test or a NOT LIKE on the padded parent key. Levels above
     * m_nMaxLevel give an empty string.
     */
    protected String makeChildTreeItem(int nLevel, String strKey) {
        String sKey = strKey;
        String strWhere = "";
        String sChildKey = " ";

        try {
            if (nLevel <= m_nMaxLevel) {
                if (m_bUseIndexField == true) {
                    // The '*' default is written back to the field, so later calls see it too.
                    if (m_sLevelChar.length() == 0) {
                        m_sLevelChar = "*";
                    }

                    int nIndex = sKey.indexOf(m_sLevelChar);

                    // e.g. key 01** gives 01%%; a key without the level char leaves sChildKey as a
                    // single space.
                    if (-1 < nIndex) {
                        sChildKey = sKey.substring(0, nIndex).concat("%%");
                    }
                } else {
                    // makeKey returns a NUL character for an empty key prefix; replacing it with a
                    // space keeps it out of the SQL text.
                    sChildKey = makeKey(nLevel, m_sBytePerLevel, m_nLevelTotByte, sKey, m_sLevelChar, true, false, m_nMaxLevel).replace("\0", " ");   // \0 : NULL
                    // m_sBytePerLevel : 4,4,4,4 level별 byte수
                    // m_sLevelChar : * levelkey 값
                    // bIsLevel : true
                    // bPopup : false
                }

                strWhere = m_strEqualField + " LIKE '" + sChildKey.replace("'", "''") + "' AND ";

                if (m_bUseIndexField == true) {
                    // Index values are compared as level + 2, so a key at level 0 selects index 2.
                    int nTempLevel = nLevel + 2;

                    strWhere = strWhere + " " + m_strIndexField + " = " + nTempLevel;
                } else {
                    // Pads the parent key with spaces up to the pattern's length, e.g. 01 against
                    // a four-char pattern becomes '01  ', so the NOT LIKE excludes a value equal
                    // to that padded key.
                    if (sChildKey.length() != sKey.length()) {
                        int nLength = sKey.length();

                        for (int i = 0; i < (sChildKey.length() - nLength); i++) {
                            sKey = sKey + " ";
                        }
                    }

                    strWhere = strWhere + " " + m_strEqualField + " NOT LIKE '" + sKey.replace("'", "''") + "'";
                }
            }
        } catch (Exception ex) {
            // On any exception the condition built so far, possibly empty, is returned.
            ex.printStackTrace();
        }

        return strWhere;
    }

    /**
     * Builds a parenthesised OR of conditions for each level from -1 to the key's level. At -1 a
     * root condition is added only for a level-coded tree and an empty key: a LIKE filled with the
     * level char past the first level, or sFieldKey = 1 when an index field is given. At 0 an
     * exact match plus prefix LIKE is added only when the key ends on level 0; each deeper level
     * adds makeKey's pattern followed by %.
     */
    public String makePopupWhere(String sFieldName, String sKey, String sBytePerLevel, int nMaxLevel, int nLevelTotByte, String sFieldKey, String sLevelChar) {
        String strLevelChar = sLevelChar; //* 문자
        boolean bIsLevel;

        if (strLevelChar.length() == 0) {
            strLevelChar = String.valueOf('*');
        }

        //Return값으로 level리턴
        int nLevel = getLevel(sKey, sBytePerLevel, nMaxLevel, strLevelChar, true);
        if (nMaxLevel > 0) {
            bIsLevel = true;
        } else {
            bIsLevel = false;
        }

        String sWhere = "";
        // Because an empty key gives level -1, only the root case runs for it.
        for (int i = -1; i <= nLevel; i++) {
            if (-1 != i) {
                if (sWhere.length() > 0) {
                    sWhere = sWhere + " OR ";
                }
            }

            if (-1 == i) {
                if (nMaxLevel > 0) {
                    if (sKey.length() == 0) {
                        if (sFieldKey.length() == 0) {
                            sWhere = sFieldName + " LIKE '%%";
                            int nBytePerLevel;

                            if (!(StringLib.isEmpty(sBytePerLevel))) {
                                nBytePerLevel = Integer.valueOf(sBytePerLevel.charAt(0));
                            } else {
                                nBytePerLevel = 0;
                            }

                            // A space level char adds no fill, leaving LIKE '%%'.
                            if (!strLevelChar.equals(" ")) {
                                for (int _i = 0; _i < nLevelTotByte - nBytePerLevel; _i++) {
                                    sWhere = sWhere + strLevelChar;
                                }
                            }

                            sWhere = sWhere + "'";
                        } else {
                            // sWhere is still empty at this point, so the result is just sFieldKey
                            // = 1.
                            sWhere = sWhere + sFieldKey + " = 1";
                        }
                    }
                }
            } else {
                // bPopup true makes makeKey fill the next level with the bind char instead of _
                // while i is below nMaxLevel.
                String strMakeKey = makeKey(i, sBytePerLevel, nLevelTotByte, sKey, strLevelChar, bIsLevel, true, nMaxLevel);
                if (0 == i) {
                    if (i == nLevel) {
                        sWhere = sWhere + sFieldName + " = '" + strMakeKey + "'";
                        if (nLevel == 0) {
                            if (sWhere.length() > 0) {
                                sWhere = sWhere + " OR " + sFieldName + " LIKE '";
                                sWhere = sWhere + makeKey(nLevel, sBytePerLevel, nLevelTotByte, sKey, strLevelChar, bIsLevel, true, nMaxLevel);
                                sWhere = sWhere + "%'";
                            }
                        }
                    }
                } else {
                    sWhere = sWhere + sFieldName + " LIKE '" + strMakeKey + "%'";
                }
            }
        }

        // The parentheses keep the OR group together when search() joins it to the stored query
        // with AND.
        if (!(StringLib.isEmpty(sWhere))) {
            sWhere = "(" + sWhere + ")";
        }

        return sWhere;
    }

    /**
     * Builds the pattern for a key at a level: the key's prefix up to the cumulative width of
     * levels 0..nLevel, then the next level's width in bind chars (popup mode below nMaxLevel) or
     * in the single-char wildcard _, then bind chars for any bytes left up to nLevelTotByte.
     */
    public String makeKey(int nLevel, String sBytePerLevel, int nLevelTotByte, String sKey, String sBind, boolean bIsLevel, boolean bPopup, int nMaxLevel) {
        char chBind = '*';
        if (sBind.length() > 0) chBind = sBind.charAt(0);

        String sNewKey;

        // parameter nLevel 값에 따른 sNewKey 구성법
        if (nLevel == 100) {
            sNewKey = sKey;
            int nUnderBarCnt = nLevelTotByte - sKey.length();
            for (int n = 0; n < nUnderBarCnt; n++) {
                sNewKey = sNewKey + "_";
            }
        } else {
            int nCurLevelTotByte = 0;
            int nNextLevelByte = 0;

            for (int i = 0; i <= nLevel && i < sBytePerLevel.length(); i++) {
                nCurLevelTotByte += Integer.valueOf(sBytePerLevel.charAt(i));
            }

            if (nLevel + 1 < sBytePerLevel.length()) {
                nNextLevelByte = Integer.valueOf(sBytePerLevel.charAt(nLevel + 1));
            }

            String sCurKey = "\0";
            // Clips the width to the key length so the substring stays in range for short keys.
            if (sKey.length() < nCurLevelTotByte) {
                nCurLevelTotByte = sKey.length();
            }

            if (sKey.length() > 0 && nCurLevelTotByte > 0)
                sCurKey = sKey.substring(0, nCurLevelTotByte);

            String sWildChar = "";
            if (nNextLevelByte > 0) {
                for (int i = 0; i < nNextLevelByte; i++) {
                    if (true == bPopup && nLevel < nMaxLevel) {
                        sWildChar = sWildChar + chBind;
                    } else {
                        sWildChar = sWildChar + "_";
                    }
                }
            }

            String sBindChar = "";
            // A zero or negative remainder adds no bind chars.
            int nBindByte = nLevelTotByte - nNextLevelByte - nCurLevelTotByte;
            if (nBindByte > 0) {
                for (int i = 0; i < nBindByte; i++) {
                    sBindChar = sBindChar + chBind;
                }
            }

            if (sCurKey.length() <= 0 && !bIsLevel) {
                sNewKey = "%";
            } else {
                sNewKey = sCurKey + sWildChar + sBindChar;
            }
        }

        return sNewKey;
    }

    /**
     * Looks up the tree's query manager by its SQL index (group 4); that manager's DB index gives
     * the module key and local flag used to run the query. Returns null when no manager exists or
     * when anything throws, after printing the exception.
     */
    public JBinDataTable search() {
        try {
            int nSqlIndex = m_objTree.getSQLIndex();

            DocQueryMgr objQueryMgr = m_objTree.getDBMaster().getAtSQLManager(4, nSqlIndex);
            if (objQueryMgr != null) {
                int nDBIndex = objQueryMgr.getDBIndex();
                String strModuleKey = m_objSQLModel.getModuleKey(nDBIndex);
                boolean bLocal = m_objSQLModel.isLocalDB(nDBIndex);

                String strQuery = objQueryMgr.toQuery(m_objTree.getDBMaster(), 0, false, false, false);

                if (!StringLib.isEmpty(m_sWhere)) {
                    // The condition goes before the last ORDER BY, e.g. SELECT a FROM t WHERE b=1
                    // ORDER BY a with condition c=2 becomes SELECT a FROM t WHERE b=1 AND c=2
                    // ORDER BY a.
                    if (true == strQuery.contains("ORDER BY")) {
                        String strOrderQuery = strQuery.substring(strQuery.lastIndexOf("ORDER BY"));
                        strQuery = strQuery.substring(0, strQuery.lastIndexOf("ORDER BY"));
                        // The text check matches WHERE anywhere in the text before that ORDER BY
                        // and is case-sensitive.
                        if (true == strQuery.contains("WHERE")) {
                            strQuery = strQuery + " AND " + m_sWhere + " " + strOrderQuery;
                        } else {
                            strQuery = strQuery + " WHERE " + m_sWhere + " " + strOrderQuery;
                        }
                    } else {
                        if (true == strQuery.contains("WHERE")) {
                            strQuery = strQuery + " AND " + m_sWhere + " ORDER BY " + m_strEqualField;
                        } else {
                            strQuery = strQuery + " WHERE " + m_sWhere + " ORDER BY " + m_strEqualField;
                        }
                    }
                }

                // Even without a condition the rows are ordered by m_strEqualField.
                if (!strQuery.contains("ORDER BY")) {
                    strQuery = strQuery + " ORDER BY " + m_strEqualField;
                }

                // Adapts the text for the target database before replaceQuery and executeOpenX run
                // it.
                strQuery = m_objSQLModel.convertQuery(strQuery, nDBIndex);
                return DataService.executeOpenX(replaceQuery(strQuery, bLocal, nDBIndex), "62", nDBIndex, strModuleKey, bLocal);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    //Update Data
    private void handleResult(JBinDataTable objTable, String strKey) {
        // Hands the rows to the tree through setResult.
        m_objTree.setResult(objTable);
    }
}
