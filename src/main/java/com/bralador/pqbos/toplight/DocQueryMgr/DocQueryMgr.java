/*
 * Turns a tree of table, field, condition, procedure and union nodes into SQL text for select,
 * insert, update, delete, procedure and free queries, with the kind chosen by the SQL mode in
 * makeQuery. Each builder assembles clause strings from the nodes or from explicit overrides,
 * applies stored append or change texts, expands named sub-query references through a DBMaster,
 * then turns per-table alias symbol characters into base-26 alias letters or strips them.
 * Prev/next key and scroll conditions add paging and row-locating predicates. open and serialize
 * fill this state from another node or from an archive.
 */
package com.bralador.pqbos.toplight.DocQueryMgr;

import android.content.res.Resources;

import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqbos.define.ERP_INFO;
import com.bralador.pqbos.script.CScriptApp;
import com.bralador.pqbos.topapp.TopDoc;
import com.bralador.pqbos.topatom.dbmanager.DBMaster;
import com.bralador.pqbos.topdbmanager.DBMgrNode;
import com.bralador.pqbos.topdbmanager.FieldNode;
import com.bralador.pqbos.topdbmanager.IDBMgrNode;
import com.bralador.pqbos.topdbmanager.IFieldNode;
import com.bralador.pqbos.topdbmanager.IParameterNode;
import com.bralador.pqbos.topdbmanager.ISQLNode;
import com.bralador.pqbos.topdbmanager.ParameterNode;
import com.bralador.pqbos.topdbmanager.ProcedureNode;
import com.bralador.pqbos.topdbmanager.SQLNode;
import com.bralador.pqbos.topdbmanager.SqlConditionExprNode;
import com.bralador.pqbos.topdbmanager.SqlExpressionNode;
import com.bralador.pqbos.topdbmanager.SqlJoinExprNode;
import com.bralador.pqbos.topdbmanager.SubSqlTableNode;
import com.bralador.pqbos.topdbmanager.TableNode;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.carrayx.CObArray;
import com.bralador.pqcore.topapp.cmapx.CMapStringToString;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

public class DocQueryMgr extends DBMgrNode {

    /**
     * Linked variable names aligned one-to-one with the field list built by MakeFieldQuery, each
     * with one leading '#' removed; null until that method builds the list without an explicit
     * field override.
     */
    private String[] m_alSelectOutputAtoms;

    protected TopDoc m_pDoc;
    /**
     * Reported by getSQLIndex, which getQueryHashMap stores against a manager's name so
     * replaceSubQuery can find that manager again.
     */
    protected int m_nSQLIndex;
    protected int m_nDBIndex;
    /**
     * Database kind set by setDBKind; kinds 0, 1, 2, 4 and 8 select different row-limit and
     * locking syntax in makePrevNextExpr and makeSelectQuery.
     */
    protected int m_nDBKind;
    protected int m_nWorkViewID;
    protected boolean m_bAloneLoad;
    protected boolean m_bUserEdit;		//사용자 SQL 여부체크
    /**
     * Any value above zero makes isServerExecute return true; it is loaded only from archives
     * whose format version is above 101.
     */
    protected int m_nServerUseLevel;	// Server측에서 실행할지 체크여부
    protected boolean m_bAutoSQL;
    protected boolean m_bOuterSQL;
    /**
     * Once part 8 of setModifyPartSQL sets it, getRealQueryPart joins every appended text with a
     * single space instead of ", " or " AND ", and initModifyQuery does not clear it.
     */
    protected boolean m_bWholeModify;
    protected boolean m_bIsBrowse;			//브라우즈에 사용되는 쿼리인지 체크
    protected String m_strTieLoadString;

    /**
     * Explicit clause texts: when one is non-empty, the matching Make* method returns it instead
     * of generating the clause from the nodes. setWhere, setOrderBy and setRawGroupBy write three
     * of them.
     */
    protected String m_strFieldQuery;
    protected String m_strFromQuery;
    protected String m_strWhereQuery;
    protected String m_strGroupByQuery;
    protected String m_strHavingQuery;
    protected String m_strUnionQuery;
    protected String m_strOrderByQuery;
    protected String m_strValueQuery;

    /**
     * Per-clause adjustments written by setModifyPartSQL, each prefixed with "#APPEND#" or
     * "#CHANGE#" and applied by getRealQueryPart; an empty string leaves the clause unchanged.
     */
    protected String m_strModifyFieldQuery;
    protected String m_strModifyFromQuery;
    protected String m_strModifyWhereQuery;
    protected String m_strModifyGroupByQuery;
    protected String m_strModifyHavingQuery;
    protected String m_strModifyUnionQuery;
    protected String m_strModifyOrderByQuery;
    protected String m_strModifyValueQuery;

    protected String m_strUserDefineSQL;
    protected CMapStringToString m_pTableAliasMap;
    /**
     * These conditions are joined with AND by GetScrollWhereKeyInfo and added to the WHERE clause
     * of update and delete statements.
     */
    protected ArrayList<SqlConditionExprNode> m_oaScrollWhereInfoList;			//Scroll시 저장해 두어야 할 Where 절 정보
    /**
     * Prev/next key conditions; only the last entry feeds the key expressions that
     * makePrevNextExpr builds.
     */
    protected CObArray m_oaPrevNextKeyInfoList;

    /**
     * Field index list loaded from archives whose format version is above 100 or set by
     * setModifyFieldIndexAry; null until then.
     */
    protected CObArray m_waFieldIndexList;

    /**
     * Cached by getProcNode once exactly one procedure node exists.
     */
    protected ProcedureNode m_pProcNode;
    /**
     * Lazily built map from user SQL name to SQL index, filled once by getQueryHashMap from the
     * first DBMaster passed to it.
     */
    private Map<String, Integer> m_htQueryMap;

    /**
     * Every text field starts as "" and both condition lists start empty, so getRealQueryPart, the
     * override checks in the Make* methods and isLinkedWithScroll can read them without null
     * checks. The query map, the procedure node and the field index list stay null until first
     * use.
     */
    public DocQueryMgr()
    {
        m_pDoc = null;
        m_nSQLIndex = -1;
        m_nDBIndex = -1;
        m_nDBKind = 0;
        m_nWorkViewID = -1;
        m_bAloneLoad = false;
        m_bUserEdit = false;
        m_nServerUseLevel = 0;
        m_bAutoSQL = false;
        m_bOuterSQL = false;
        m_bWholeModify = false;
        m_bIsBrowse = false;
        m_strTieLoadString = "";
        m_strFieldQuery = "";
        m_strFromQuery = "";
        m_strWhereQuery = "";
        m_strGroupByQuery = "";
        m_strHavingQuery = "";
        m_strUnionQuery = "";
        m_strOrderByQuery = "";
        m_strValueQuery = "";
        m_strModifyFieldQuery = "";
        m_strModifyFromQuery = "";
        m_strModifyWhereQuery = "";
        m_strModifyGroupByQuery = "";
        m_strModifyHavingQuery = "";
        m_strModifyUnionQuery = "";
        m_strModifyOrderByQuery = "";
        m_strModifyValueQuery = "";
        m_strUserDefineSQL = "";
        m_pTableAliasMap = null;
        m_oaScrollWhereInfoList = new ArrayList<SqlConditionExprNode>();
        m_oaPrevNextKeyInfoList = new CObArray();
        m_waFieldIndexList = null;
        m_pProcNode = null;
        m_htQueryMap = null;
    }
    public int getDBIndexOfManager()
    {
        return m_nDBIndex;
    }

    /**
     * Converts a 1-based table index to alias letters in a base-26 numbering, most significant
     * letter first. Index 1 gives "a" and 26 gives "z". For 27 the code computes 27-1=26, takes
     * digit 0 ('a'), then 26/26=1, takes digit 1 ('b') and prepends it, giving "ba".
     * GetAliasStringToInt reverses this.
     */
    public static String getAliasStringByIndex(int nIndex)
    {
        int nIndex1 = nIndex - 1;
        String strAlias = "";
        do
        {
            int nMode = (nIndex1) % 26;
            nIndex1 = nIndex1 / 26;
            if (strAlias.length() == 0)
            {
                strAlias = strAlias + (char)(nMode + 'a');
            }
            else
            {
                strAlias = (char)(nMode + 'a') + strAlias;
            }
        }
        while (nIndex1 != 0 && nIndex1 > 0);
        return strAlias;
    }
    /**
     * Reads alias letters back as a base-26 number plus one, ignoring case: "ba" gives 1 + 1*26 +
     * 0*1 = 27, matching getAliasStringByIndex. Characters outside 'a'..'z' are not rejected;
     * their offset from 'a' is used as a digit.
     */
    public static int GetAliasStringToInt(String strAlias)
    {
        String s = strAlias.toLowerCase();
        int nAlias = 1;
        int nLength = s.length();
        int nPow = nLength - 1;

        for (int nIndex = 0; nIndex < nLength; nIndex++)
        {
            char chChar = s.charAt(nIndex);
            int nNumber = chChar - 'a';
            nAlias += (int)(nNumber * Math.pow(26, nPow));
            nPow--;
        }
        return nAlias;
    }

    /**
     * Goes from table index to alias letters and then to symbols, so index 27 becomes the symbols
     * for 'b' followed by 'a'.
     */
    public static String GetAliasSymbol(int nIndex)
    {
        String strAlias = getAliasStringByIndex(nIndex);
        return GetAliasSymbol(strAlias);
    }
    /**
     * Replaces each alias letter with one character whose code is the letter's value plus 0x24CF,
     * so 'a' (value 1) becomes code 0x24D0 and 'c' becomes 0x24D2. Each character is converted on
     * its own; a character whose computed value is -1 is copied unchanged. GetTableAliasID and
     * replaceAliasSymbol rely on the same offset.
     */
    public static String GetAliasSymbol(String strAlias)
    {
        int nAlias = 0;
        String strAliasSymbol = "";
        for (int i = 0; i < strAlias.length(); i++)
        {
            char chChar = strAlias.charAt(i);
            nAlias = GetAliasStringToInt(String.valueOf(chChar));
            if (-1 == nAlias)
            {
                strAliasSymbol += chChar;
            }
            else
            {
                strAliasSymbol += (char)(nAlias + 0x24CF);
            }
        }
        return strAliasSymbol;
    }

    /**
     * Function-kind fields (kind 8) keep their text as it is; other fields get their table alias
     * prefixed, so index 3 and "NAME" give "c.NAME".
     */
    private String ConCatAliasExpr(FieldNode pFieldNode, int nTableIndex)
    {
        String strExpr;
        if (8 == pFieldNode.getFieldKind())
        {
            strExpr = pFieldNode.getText();
        }
        else
        {
            strExpr = getAliasStringByIndex(nTableIndex) + "." + pFieldNode.getText();
        }

        return strExpr;
    }
    /**
     * Field kinds 1 to 7 wrap the expression in an aggregate or scalar function; kind 3 with
     * "c.AMT" gives "SUM (c.AMT)". Any other kind returns the expression unchanged.
     */
    public static String ConCatFunctionExpr(FieldNode pFieldNode, String strExpr)
    {
        String strFuncExpr = "";
        switch (pFieldNode.getFieldKind())
        {
            case 1:
                strFuncExpr = "AVG";
                break;
            case 2:
                strFuncExpr = "COUNT";
                break;
            case 3:
                strFuncExpr = "SUM";
                break;
            case 4:
                strFuncExpr = "MIN";
                break;
            case 5:
                strFuncExpr = "MAX";
                break;
            case 6:
                strFuncExpr = "SUBSTRING";
                break;
            case 7:
                strFuncExpr = "ISNULL";
                break;
            default:
                break;
        }

        if ("" != strFuncExpr)
        {
            strExpr = strFuncExpr + " (" + strExpr + ")";
        }

        return strExpr;
    }

    /**
     * Appends the field's user alias with AS when it has one. Function-kind fields (kind 8) are
     * put in parentheses first, giving "(expr) AS X" rather than "expr AS X".
     */
    public static String ConCatUserAliasExpr(FieldNode pFieldNode, String strExpr)
    {
        if (!"".equals(pFieldNode.getAlias()))
        {
            if (8 == pFieldNode.getFieldKind())
            {
                strExpr = "(" + strExpr + ") AS " + pFieldNode.getAlias();
            }
            else
            {
                strExpr = strExpr + " AS " + pFieldNode.getAlias();
            }
        }

        return strExpr;
    }

    /**
     * Looks up a table name, ignoring case, among nodes whose class is exactly TableNode and
     * returns that table's alias letters; the last match wins. When nothing matches, the same
     * string object that was passed in comes back, and ReMakeTableAlias detects that by reference
     * comparison.
     */
    private String FindTableAlias(String strTable)
    {
        String strAlias = strTable;
        ISQLNode[] arTables = getTables();
        for (ISQLNode pTableNode : arTables)
        {
            Class c = pTableNode.getClass();
            if (TableNode.class == c)
            {
                if (strAlias.toUpperCase().equals(((TableNode)pTableNode).getText().toUpperCase()))
                {
                    strAlias = getAliasStringByIndex(((TableNode)pTableNode).getTableIndex());
                }
            }
        }

        return strAlias;
    }

    /**
     * Builds the table-index-to-name map that MakeJoinExpr uses to write the tables of a join.
     * Null nodes, nodes without an index and kind 2 tables are skipped. Sub-select tables
     * contribute their query text and other tables their owner-prefixed name; the first node for
     * an index wins.
     */
    protected Hashtable<Integer, String> GetAliasIDToTableName(DBMaster pDBMaster)
    {
        Hashtable<Integer, String> mapIDtoTBName = new Hashtable<Integer, String>();

        ISQLNode[] arTables = getTables();
        for (ISQLNode pTableNode : arTables)
        {
            if (null == pTableNode)
                continue;

            if (((TableNode)pTableNode).getTableIndex() == -1)
                continue;

            if (2 == ((TableNode)pTableNode).getTableKind())
                continue;

            String strTableName;
            if (pTableNode.isKindOf(SubSqlTableNode.class))
            {
                strTableName = ((SubSqlTableNode)pTableNode).toQuery(false);
            }
            else
            {
                strTableName = GetRealTableName(pDBMaster, (TableNode)pTableNode);
            }

            if (!mapIDtoTBName.containsKey(((TableNode)pTableNode).getTableIndex()))
            {
                mapIDtoTBName.put(((TableNode)pTableNode).getTableIndex(), strTableName);
            }
        }

        return mapIDtoTBName;
    }

    /**
     * Returns the generated field list, used as the column list of an INSERT, without alias symbol
     * replacement.
     */
    public String getFieldForInsert()
    {
        String strInsertSelectQuery = MakeInsertSelectQuery(null, true, null, -1, false, false);
        if (strInsertSelectQuery.length() != 0)
        {

        }
        return MakeFieldQuery();
    }
    /**
     * Alias symbols become "alias." when more than one table takes part, or are removed otherwise,
     * as isUseAliasSymbol decides.
     */
    public String getFieldForSelect()
    {
        String strFieldQuery = MakeFieldQuery();
        return replaceAliasSymbol(strFieldQuery, isUseAliasSymbol());
    }
    /**
     * Mode 1 gives an insert value and mode 2 gives a "field = value" assignment; any other mode
     * yields "".
     */
    public String GetFieldValueQuery(FieldNode pFieldNode, int pSQLMode)
    {
        String strExpr = "";

        switch (pSQLMode)
        {
            case 1:
                strExpr = GetInsertValueQuery(pFieldNode);
                break;
            case 2:
                strExpr = GetUpdateValueQuery(pFieldNode);
                break;
            default:
                break;
        }

        return strExpr;
    }
    public String getGroupbyForSelect()
    {
        String strGroupByQuery = MakeGroupByQuery();
        return replaceAliasSymbol(strGroupByQuery, isUseAliasSymbol());
    }
    public String getHavingForSelect()
    {
        String strHavingQuery = MakeHavingQuery();
        return replaceAliasSymbol(strHavingQuery, isUseAliasSymbol());
    }

    /**
     * Non-empty only when the node has exactly one union; that union's query then serves as the
     * SELECT part of an INSERT ... SELECT.
     */
    public String getInsertSelectForInsert()
    {
        return MakeInsertSelectQuery(null, true, null, -1, false, false);
    }

    /**
     * The value is the first linked variable, or the literal NULL when the field has none. A field
     * of data type 0 linked to "NAME_VAR" gives "'NAME_VAR'".
     */
    private String GetInsertValueQuery(FieldNode pFieldNode)
    {
        String strExpr = "NULL";
        String[] arLinkedVariables = pFieldNode.getLinkedVariables();
        if (arLinkedVariables == null || (arLinkedVariables.length) == 0)
        {
            strExpr = "NULL";
        }
        else
        {
            strExpr = arLinkedVariables[0];
            // String values (except functions) are quoted
            if ((8 != pFieldNode.getFieldKind())&&(pFieldNode.getDataType() == 0 || 5 == pFieldNode.getDataType()))
            {
                strExpr = "'" + strExpr + "'";
            }
        }

        return strExpr;
    }

    /**
     * Collects every linked variable of every field in every table into one comma-separated
     * string. A field with no linked variables contributes the marker "__NULL_LINKED_VARIABLES__",
     * while empty entries inside a field's list are dropped. Fields linked to ["A"], to nothing
     * and to ["B","C"] give "A,__NULL_LINKED_VARIABLES__,B,C".
     */
    public String getLinkedVariables()
    {
        StringBuilder  objStringBuilder = new StringBuilder();

        String strLinkedVariable;
        TableNode objTableNode;
        String[] arLinkedVariables;
        int length;

        ISQLNode[] objSQLNodes = this.getTables();

        for (ISQLNode objSQLNode : objSQLNodes)
        {
            objTableNode = (TableNode) objSQLNode;

            // Get IFieldNodes in this table.
            IFieldNode[] arFields = objTableNode.getFields();
            if(arFields == null)
            {
                continue;
            }

            for (IFieldNode objIFieldNode : arFields) {
                // Get linked variables in a field.
                arLinkedVariables = objIFieldNode.getLinkedVariables();
                if (arLinkedVariables == null || (arLinkedVariables.length) == 0) {
                    arLinkedVariables = new String[1];
                    arLinkedVariables[0] = "__NULL_LINKED_VARIABLES__";
                }

                // Process the linked variables.
                length = arLinkedVariables.length;
                for (int i = 0; i < length; i++) {
                    strLinkedVariable = arLinkedVariables[i];
                    if (StringLib.isEmpty(strLinkedVariable)) {
                        continue;
                    }

                    if (objStringBuilder.length() > 0) {
                        objStringBuilder.append(",");
                    }
                    objStringBuilder.append(strLinkedVariable);
                }
            }
        }

        return (objStringBuilder.toString());
    }

    public String getNameForProcedure()
    {
        return getProcNode().getText();
    }

    public String getOrderbyForSelect()
    {
        String strOrderByQuery = MakeOrderByQuery();
        return replaceAliasSymbol(strOrderByQuery, isUseAliasSymbol());
    }

    /**
     * Only parameters flagged as in use are returned; with no procedure node or no parameters the
     * list is empty.
     */
    public ArrayList<IParameterNode> getParameterForProcedure()
    {
        ArrayList<IParameterNode> alParam = new ArrayList<IParameterNode>();

        ProcedureNode objProcedure = getProcNode();
        if (objProcedure != null)
        {
            IParameterNode[] arParameters = objProcedure.getParameters();
            if (arParameters != null)
            {
                for (IParameterNode pParamNode : arParameters)
                {
                    if (true == pParamNode.isUse())
                        alParam.add(pParamNode);
                }
            }
        }

        return alParam;
    }

    /**
     * Returns the trimmed text of the first operand of the last prev/next condition, or "" when
     * the list is empty; makePrevNextExpr orders by it and feeds it to MAX/MIN.
     */
    protected String GetPrevNextKeyExpr()
    {
        String strKeyExpr = "";
        int nCount = m_oaPrevNextKeyInfoList.getCount();
        if (nCount != 0)
        {
            SqlConditionExprNode pNode = (SqlConditionExprNode)m_oaPrevNextKeyInfoList.get(nCount-1);
            if (pNode != null)
            {
                strKeyExpr = pNode.getFirstOperand().getText().trim();
            }
        }

        return strKeyExpr;
    }
    /**
     * Renders the last prev/next condition. For operation 1 every "=" is replaced with "<", and
     * for operation 2 with ">", turning an equality on the current key into a before or after
     * comparison. Any other operation, such as -1, returns the condition unchanged, and
     * makePrevNextExpr uses that form to find the undirected condition in the WHERE text.
     */
    protected String GetPrevNextKeyFullExpr(int nDBOperation)
    {
        String strFullExpr = "";
        int nCount = m_oaPrevNextKeyInfoList.getCount();
        if (nCount != 0)
        {
            SqlConditionExprNode pNode = (SqlConditionExprNode)m_oaPrevNextKeyInfoList.get(nCount-1);
            if (pNode != null)
            {
                strFullExpr = MakeConditionQeury(pNode);
                if (1 == nDBOperation)
                {
                    strFullExpr = strFullExpr.replace("=", "<");
                }
                else if (2 == nDBOperation)
                {
                    strFullExpr = strFullExpr.replace("=", ">");
                }
            }
        }
        return strFullExpr;
    }

    /**
     * Builds a new list holding a new SqlConditionExprNode opened from each stored condition, so
     * the returned list object is not the one this manager keeps.
     */
    public CObArray getPrevNextKeyInfo()
    {
        SqlConditionExprNode pNode = null;
        SqlConditionExprNode pCopiedNode = null;
        CObArray oaPrevNextKeyInfo = new CObArray();

        if (m_oaPrevNextKeyInfoList == null)
            return oaPrevNextKeyInfo;

        for (Object objNode : m_oaPrevNextKeyInfoList)
        {
            pNode = (SqlConditionExprNode)objNode;
            pCopiedNode = new SqlConditionExprNode();
            pCopiedNode.open(pNode);
            oaPrevNextKeyInfo.add(pCopiedNode);
        }

        return oaPrevNextKeyInfo;
    }

    /**
     * Caches the procedure node only when exactly one exists; with none or several, the cache
     * stays null and the lookup repeats on every call.
     */
    @Override
    public ProcedureNode getProcNode()
    {
        if (m_pProcNode == null)
        {
            ISQLNode[] arProcedures = getProcedures();
            if (arProcedures != null && 1 == arProcedures.length)
            {
                m_pProcNode = (ProcedureNode)arProcedures[0];
            }
        }
        return m_pProcNode;
    }

    /**
     * Prefixes the table name with an owner placeholder that carries its database index, so index
     * 1 and "EMP" give "_OWNER_(1)EMP".
     */
    private String GetRealTableName(DBMaster pDBMaster, TableNode pTableNode)
    {
        String strSQL = "";

        int nDB_INDEX = pTableNode.getDBIndex();
        String strTableName = pTableNode.getText();

        strSQL = "_OWNER_(" + nDB_INDEX + ")" + strTableName;

        return strSQL;
    }

    /**
     * Uses the same scheme as getPrevNextKeyInfo: a new node is opened from each scroll condition.
     * The CObArray is returned as an ArrayList, and open then stores it as the scroll list.
     */
    public ArrayList getScrollWhereInfo()
    {
        SqlConditionExprNode pNode = null;
        SqlConditionExprNode pCopiedNode = null;
        CObArray oaScrollWhereInfo = new CObArray();

        if (m_oaScrollWhereInfoList == null)
            return oaScrollWhereInfo;

        for (Object objNode : m_oaScrollWhereInfoList)
        {
            pNode = (SqlConditionExprNode)objNode;
            pCopiedNode = new SqlConditionExprNode();
            pCopiedNode.open(pNode);
            oaScrollWhereInfo.add(pCopiedNode);
        }

        return oaScrollWhereInfo;
    }
    /**
     * Joins the rendered scroll conditions with AND, skipping any that render empty, and gives ""
     * when there are none. Update and delete statements add the result to their WHERE clause.
     */
    private String GetScrollWhereKeyInfo()
    {
        String strScrollWhereInfo = "";

        if (m_oaScrollWhereInfoList == null)
            return strScrollWhereInfo;

        int i = 0;
        String strFullExpr;
        SqlConditionExprNode pNode = null;
        int nCount = m_oaScrollWhereInfoList.size();
        for (i = 0; i < nCount; i++)
        {
            pNode = m_oaScrollWhereInfoList.get(i);
            strFullExpr = pNode.toQuery();
            if (!"".equals(strFullExpr))
                strScrollWhereInfo += ("".equals(strScrollWhereInfo) ? "" : " AND ") + strFullExpr;
        }

        return strScrollWhereInfo;
    }

    public int getSQLIndex()
    {
        return m_nSQLIndex;
    }

    /**
     * Recovers a table alias ID from the alias symbol characters at the start of a field text.
     * Each leading character whose code minus 0x24CF lies in 1..26 is turned back into its letter,
     * and the letters are read as a number; the first other character ends the scan. A text
     * starting with the symbol for 'b' and then '.' yields 2. A null or empty text, or one without
     * symbols, yields 0.
     */
    private int GetTableAliasID(String strField)
    {
        int nIndex = 0;
        int nFirst = -1;
        char chChar;
        if (strField == null || strField == "")
            return 0;
        String s = strField.trim();
        String strAliasString = "";
        // Leading alias symbols are converted back to their alias letters
        for (nIndex = 0; nIndex < s.length(); nIndex++)
        {
            chChar = s.charAt(nIndex);
            nFirst = (int)chChar - 0x24CF;
            if (nFirst > 0 && nFirst < 27)
                strAliasString += getAliasStringByIndex(nFirst);
            else
                break;
        }

        int nID = 0;
        if ("" != strAliasString)
        {
            nID = GetAliasStringToInt(strAliasString);
            if (-1 == nID)
                nID = 0;
            else
                nID = GetAliasStringToInt(strAliasString);
        }

        return nID;
    }

    /**
     * Delete, insert and update all use MakeFromQuery; outside select mode that is the query text
     * of the first table only.
     */
    public String getTableForDelete()
    {
        return MakeFromQuery();
    }
    public String getTableForInsert()
    {
        return MakeFromQuery();
    }
    /**
     * Uses the explicit FROM override or getSelectFromQuery, then applies alias symbol handling.
     */
    public String getTableForSelect()
    {
        int nDBKind = 0;

        String strFromQuery = MakeSelectFromQuery(null, 0, nDBKind, true);
        return replaceAliasSymbol(strFromQuery, isUseAliasSymbol());
    }

    public String getTableForUpdate()
    {
        return MakeFromQuery();
    }
    /**
     * Passes operation -1 and database kind 0, so no ROWLOCK hint is added.
     */
    private String GetTableString(TableNode pTableNode, DBMaster pDBMaster, boolean bUseAlias)
    {
        int nDBOperation = -1;
        int nDBKind = 0;
        return GetTableString(pTableNode, pDBMaster, nDBOperation, nDBKind, bUseAlias);
    }
    /**
     * Builds a table reference from the owner-prefixed name with ERP placeholders filled in. The
     * alias letters are appended when requested and the table has an index, and " WITH(ROWLOCK)"
     * is added for operation 6 on database kind 0. Index 2 for EMP with aliases gives
     * "_OWNER_(2)EMP b".
     */
    private String GetTableString(TableNode pTableNode, DBMaster pDBMaster, int nDBOperation, int nDBKind, boolean bUseAlias)
    {
        String strExpr = GetRealTableName(pDBMaster, pTableNode);
        strExpr = replaceERPInfoInTable(pDBMaster, strExpr);

        if (true == bUseAlias && -1 != pTableNode.getTableIndex())
        {
            strExpr = strExpr + " " + getAliasStringByIndex(pTableNode.getTableIndex());
        }

        if (6 == nDBOperation && nDBKind == 0)
            strExpr += " WITH(ROWLOCK)";

        return strExpr;
    }

    /**
     * Renders the union text without a DBMaster, so named sub-query references stay unexpanded.
     */
    public String getUnionForSelect()
    {
        return MakeUnionQuery(null, true);
    }

    /**
     * For field "QTY" linked to "5" with a data type other than 0 or 5, the result is "QTY = 5".
     */
    private String GetUpdateValueQuery(FieldNode pFieldNode)
    {
        return pFieldNode.getText() + " = " + GetInsertValueQuery(pFieldNode);
    }

    @Override
    public String getUserDefineSQL()
    {
        return m_strUserDefineSQL;
    }
    /**
     * Prefers the single-union INSERT ... SELECT text and falls back to the generated VALUES list.
     */
    public String getValueForInsert()
    {
        String strInsertSelectQuery = MakeInsertSelectQuery(null, true, null, -1, false, false);
        if (strInsertSelectQuery.length() == 0)
        {
            strInsertSelectQuery = MakeInsertValueQuery();
        }
        return strInsertSelectQuery;
    }
    public String getValueForUpdate()
    {
        return MakeUpdateValueQuery();
    }

    /**
     * Renders one value per field in the given mode. Auto-increment fields are wrapped as
     * "[<value>]", so an unlinked one gives "[<NULL>]". A null or empty field array yields an
     * empty list.
     */
    private ArrayList<String> GetValueQuery(TableNode pTableNode, int pSQLMode)
    {
        ArrayList<String> saField = new ArrayList<String>();

        FieldNode pFieldNode = null;
        FieldNode[] arFeilds = (FieldNode[])pTableNode.getFields();
        if (arFeilds == null || arFeilds.length == 0)
            return saField;

        for (FieldNode arFeild : arFeilds)
        {
            pFieldNode = arFeild;

            if (pFieldNode.isAutoIncrease())
            {
                saField.add("[<" + GetFieldValueQuery(pFieldNode, pSQLMode) + ">]");
            }
            else
            {
                saField.add(GetFieldValueQuery(pFieldNode, pSQLMode));
            }
        }

        return saField;
    }

    public int getViewID()
    {
        return m_nWorkViewID;
    }

    /**
     * Alias symbols are always removed here, as in makeDeleteQuery, instead of being turned into
     * letters.
     */
    public String getWhereForDelete()
    {
        String strWhereQuery = MakeWhereQuery();
        return replaceAliasSymbol(strWhereQuery, false);
    }
    public String getWhereForSelect()
    {
        String strWhereQuery = MakeWhereQuery();
        return replaceAliasSymbol(strWhereQuery, isUseAliasSymbol());
    }
    /**
     * Builds the select WHERE clause with its stored adjustment applied, named sub-query
     * references expanded and aliases resolved by table count.
     */
    public String makeScrollWhereStatement(DBMaster objDBMaster)
    {
        DBMaster pDBMaster = objDBMaster;
        int m_nDBKind = this.m_nDBKind;
        boolean bUseAlias = isUseAliasSymbol();
        String strWhereQuery = MakeWhereQuery();


        strWhereQuery = getRealQueryPart(strWhereQuery, m_strModifyWhereQuery, 1);
        strWhereQuery = replaceSubQuery(pDBMaster, strWhereQuery);

        return replaceAliasSymbol(strWhereQuery, bUseAlias);
    }


    /**
     * Like the WHERE clause in makeUpdateQuery, the scroll conditions are ANDed onto the generated
     * clause, but no stored adjustment or sub-query expansion is applied here.
     */
    public String getWhereForUpdate()
    {
        String strWhereQuery = MakeWhereQuery();
        String strScrollKeyInfo = GetScrollWhereKeyInfo();
        if (!"".equals(strScrollKeyInfo))
        {
            if ("".equals(strWhereQuery))
            {
                strWhereQuery = strScrollKeyInfo;
            }
            else
            {
                strWhereQuery += " AND " + strScrollKeyInfo;
            }
        }
        return replaceAliasSymbol(strWhereQuery, false);
    }

    @Override
    public boolean isAutoSQL()
    {
        return m_bAutoSQL;
    }

    @Override
    public boolean isBrowse()
    {
        return m_bIsBrowse;
    }
    public boolean isServerExecute()
    {
        return m_nServerUseLevel > 0;
    }
    public int getServerUseLevel()
    {
        return m_nServerUseLevel;
    }

    /**
     * True when at least one scroll condition is held; that is exactly when update and delete
     * statements gain the scroll key conditions.
     */
    public boolean isLinkedWithScroll()
    {
        return m_oaScrollWhereInfoList.size() != 0;
    }

    /**
     * Aliases are used only when more than one table takes part. Null nodes and kind 2 tables are
     * not counted, so one table plus any number of kind 2 tables still gives false.
     */
    protected boolean isUseAliasSymbol()
    {
        int nTableCount = 0;
        ISQLNode[] arTables = getTables();
        for (ISQLNode pTableNode : arTables)
        {
            if (null != pTableNode)
                if (2 != ((TableNode)pTableNode).getTableKind())
                    nTableCount++;
        }
        return !(nTableCount <= 1);
    }
    /**
     * Join kind 0 gives INNER, 1 gives LEFT OUTER, and every other value gives FULL OUTER.
     */
    private String JoinName(int pJoinKind)
    {
        String strText;
        if (pJoinKind == 0)
        {
            strText = "INNER JOIN";
        }
        else if (1 == pJoinKind)
        {
            strText = "LEFT OUTER JOIN";
        }
        else
        {
            strText = "FULL OUTER JOIN";
        }

        return strText;
    }

    /**
     * Renders one condition as text. Operands that are query nodes become sub-queries in
     * parentheses, other operands contribute their text, and a missing first operand makes the
     * whole result "". First operand "a.QTY", operator 2, second operand "10" and AND/OR value 0
     * give " AND a.QTY __ISNULL_START< 10 __ISNULL_END".
     */
    protected String MakeConditionQeury(SqlConditionExprNode pCondtionExprNode)
    {
        String firstOperlandQuery;
        ISQLNode objFirstOper = pCondtionExprNode.getFirstOperand();
        if (objFirstOper == null)
        {
            firstOperlandQuery = "";
        }
        else
        {
            if (objFirstOper.isKindOf(DBMgrNode.class))
            {
                firstOperlandQuery = "(" + ((DBMgrNode)objFirstOper).toQuery()+ ")";
            }
            else
            {
                firstOperlandQuery = ((SQLNode)objFirstOper).getText();
            }
        }

        String secondOperlandQuery;
        ISQLNode objSecondOper = pCondtionExprNode.getSecondOperand();
        if (objSecondOper == null)
        {
            secondOperlandQuery = "";
        }
        else
        {
            if (objSecondOper.isKindOf(DBMgrNode.class))
            {
                secondOperlandQuery = "(" + ((DBMgrNode)objSecondOper).toQuery()+ ")";
            }
            else
            {
                secondOperlandQuery = ((SQLNode)objSecondOper).getText();
            }
        }

        String thirdOperlandQuery;
        ISQLNode objThirdOper = pCondtionExprNode.getThirdOperand();
        if (objThirdOper == null)
        {
            thirdOperlandQuery = "";
        }
        else
        {
            if (objThirdOper.isKindOf(DBMgrNode.class))
            {
                thirdOperlandQuery = "(" + ((DBMgrNode)objThirdOper).toQuery() + ")";
            }
            else
            {
                thirdOperlandQuery = ((SQLNode)objThirdOper).getText();
            }
        }

        // When an operator lacks the operands it needs, nothing is added after the first operand,
        // so the result is that operand with only its connective.
        if (firstOperlandQuery.length() != 0)
        {
            StringBuilder queryBulder = new StringBuilder();
            queryBulder.append(firstOperlandQuery);

                String[] operatorQuery = {
                        "=",
                        ">",
                        "<",
                        ">=",
                        "<=",
                        "<>"
                };
            // Cases 0 to 5 share one branch and index operatorQuery by the operator value, so the
            // array order must match that numbering.
            switch (pCondtionExprNode.getOperator())
            {
                case 0:
                    //"="
                case 1:
                    //">"
                case 2:
                    //"<"
                case 3:
                    //">="
                case 4:
                    //"<="
                case 5:
                    //"<>"

                    if (secondOperlandQuery.length() > 0)
                    {
                        queryBulder.append(" __ISNULL_START" + operatorQuery[pCondtionExprNode.getOperator()] + " " + secondOperlandQuery + " __ISNULL_END" );
                    }
                    break;
                case 6:
                    //"BETWEEN"
                    if ((secondOperlandQuery.length() > 0)&&(thirdOperlandQuery.length() > 0))
                    {
                        queryBulder.append(" BETWEEN " + secondOperlandQuery + " AND " + thirdOperlandQuery);
                    }
                    break;
                case 7:
                    //"IN"
                    if (secondOperlandQuery.length() > 0)
                    {
                        queryBulder.append(" IN (" + secondOperlandQuery + ")");
                    }
                    break;
                case 8:
                    //"NOT IN"
                    if (secondOperlandQuery.length() > 0)
                    {
                        queryBulder.append(" NOT IN (" + secondOperlandQuery + ")");
                    }
                    break;
                case 9:
                    //"StartsWith"
                    if (secondOperlandQuery.length() > 0)
                    {
                        queryBulder.append(" LIKE '" + secondOperlandQuery.replace("'", "''") + "%'");
                    }
                    break;
                case 10:
                    //"Contains"
                    if (secondOperlandQuery.length() > 0)
                    {
                        queryBulder.append(" LIKE '%" + secondOperlandQuery.replace("'", "''") + "%'");
                    }
                    break;
                default:
                    break;
            }

            String query = queryBulder.toString();
            // A connective with a leading space is prepended only for values 0 and 1. Any other
            // value, such as the -1 that MakeJoinExpr sets, leaves the condition bare so it can
            // directly follow ON.
            switch (pCondtionExprNode.getAndOr())
            {
                case 0:
                    //AND
                    query = " AND " + query;
                    break;
                case 1:
                    //OR
                    query = " OR " + query;
                    break;
                default:
                    break;
            }

            firstOperlandQuery = query;
        }

        return firstOperlandQuery;
    }

    /**
     * Builds DELETE FROM using the FROM text. Unless bDeleteMode is set, the scroll key conditions
     * are ANDed onto the WHERE clause. Stored adjustments, alias symbol removal and sub-query
     * expansion follow, and the WHERE keyword is left out when the clause ends up empty.
     */
    protected String makeDeleteQuery(DBMaster pDBMaster, boolean bEditMode, CObArray psaRealData, int nRow, boolean bDeleteMode, boolean bUpdateSerialNum)
    {
        String strSQL;

        String strFromQuery = MakeFromQuery();
        String strWhereQuery = MakeWhereQuery();
        if (!bDeleteMode)
        {
            String strScrollKeyInfo = GetScrollWhereKeyInfo();
            if (!"".equals(strScrollKeyInfo))
            {
                if ("".equals(strWhereQuery))
                {
                    strWhereQuery = strScrollKeyInfo;
                }
                else
                {
                    strWhereQuery += " AND " + strScrollKeyInfo;
                }
            }
        }

        strFromQuery = getRealQueryPart(strFromQuery, m_strModifyFromQuery, 0);
        strWhereQuery = getRealQueryPart(strWhereQuery, m_strModifyWhereQuery, 1);

        strFromQuery = replaceAliasSymbol(strFromQuery, false);
        strFromQuery = replaceSubQuery(pDBMaster, strFromQuery);
        strWhereQuery = replaceAliasSymbol(strWhereQuery, false);
        strWhereQuery = replaceSubQuery(pDBMaster, strWhereQuery);

        if (strWhereQuery.length() == 0) {
            strSQL = "DELETE FROM " + strFromQuery;
        }
        else {
            strSQL = "DELETE FROM " + strFromQuery + " WHERE " + strWhereQuery;
        }

        return strSQL;
    }

    /**
     * Returns the explicit field override when one is set; otherwise builds the comma-separated
     * select list from the fields of every table. For a browse select the fields are first sorted
     * by field index. m_alSelectOutputAtoms is filled in the same pass: slot i names the first
     * linked variable of field i. A field whose query text is empty still gets a slot but adds
     * nothing to the list, so the two can differ in length.
     */
    public String MakeFieldQuery()
    {
        String m_strFieldQuery;
        if ("" != this.m_strFieldQuery)
        {
            m_strFieldQuery = this.m_strFieldQuery;
        }
        else
        {
            ArrayList<String> saAllField = new ArrayList<String>();
            IFieldNode pFieldNode;
            String strFieldQuery;
            ArrayList<IFieldNode> oaFieldList = new ArrayList<IFieldNode>();
            for (ISQLNode pTableNode : getTables())
            {
                if (pTableNode == null)
                    continue;

                if (((TableNode)pTableNode).getFields() == null)
                    continue;

                IFieldNode[] arFields = ((TableNode)pTableNode).getFields();
                if (arFields != null)
                {
                    for(IFieldNode objField : arFields)
                    {
                        oaFieldList.add(objField);
                    }
                }
            }

            if (getSqlMode() == 0 && true == isBrowse())
            {
                Collections.sort(oaFieldList,new FieldIndexComparer());
            }

            m_alSelectOutputAtoms = new String[oaFieldList.size()];

            for (int i = 0; i < oaFieldList.size(); ++i)
            {
                String strVarName = "";
                pFieldNode = oaFieldList.get(i);
                strFieldQuery = pFieldNode.toQuery();
                if (strFieldQuery.length() != 0)
                {
                    saAllField.add(strFieldQuery);
                }

                String[] arVarName = pFieldNode.getLinkedVariables();
                if (arVarName == null || arVarName.length == 0)
                {
                    strVarName = "";
                }
                else
                {
                    strVarName = arVarName[0];
                    if (strVarName.indexOf("#") == 0)
                    {
                        strVarName = strVarName.replaceFirst("#", "");
                    }
                }

                m_alSelectOutputAtoms[i] = strVarName;
            }

            // Prefixes written as "TABLE.COLUMN" are rewritten to alias letters, or dropped for a
            // single-table query, before the list is joined.
            ReMakeTableAlias(saAllField, isUseAliasSymbol());

            m_strFieldQuery = StringLib.joinArray(" , ", saAllField.toArray(new String[saAllField.size()]));
        }
        return m_strFieldQuery;
    }

    /**
     * Starts from the user-defined SQL text. An adjustment stored in the FROM slot through part 8
     * of setModifyPartSQL appends to it or replaces it, and named sub-query references are then
     * expanded.
     */
    protected String makeFreeQuery(DBMaster pDBMaster, boolean bEditMode)
    {
        String strSQL;

        strSQL = getRealQueryPart(m_strUserDefineSQL, m_strModifyFromQuery, 8);
        strSQL = replaceSubQuery(pDBMaster, strSQL);

        return strSQL;
    }

    /**
     * Select mode takes its FROM text from getSelectFromQuery. Other modes use the query text of
     * the first table only, and an empty table array leaves "".
     */
    private String MakeFromQuery()
    {
        String m_strFromQuery;
        if ("" != this.m_strFromQuery)
        {
            m_strFromQuery = this.m_strFromQuery;
        }
        else
        {
            m_strFromQuery = "";
            if (getSqlMode() == 0)
            {
                m_strFromQuery = getSelectFromQuery();
            }
            else
            {
                ISQLNode[] arTables = getTables();

                if (arTables.length > 0)
                {
                    if (arTables[0] != null)
                    {
                        m_strFromQuery = ((TableNode)arTables[0]).toQuery();
                    }
                }
            }
        }
        return m_strFromQuery;
    }

    /**
     * An explicit GROUP BY set through setRawGroupBy overrides the nodes; otherwise each node's
     * query text is joined with " , ", giving "" when there are no nodes.
     */
    private String MakeGroupByQuery()
    {
        String m_strGroupByQuery;
        if (!"".equals(this.m_strGroupByQuery))
        {
            m_strGroupByQuery = this.m_strGroupByQuery;
        }
        else
        {
            ArrayList<String> saGroupBy = new ArrayList<String>();
            ISQLNode[] arGroupBy = getGroupBy();
            if (arGroupBy != null)
            {
                for(ISQLNode pGroupByNode : arGroupBy)
                {
                    saGroupBy.add(pGroupByNode.toQuery());
                }
            }
            m_strGroupByQuery = StringLib.joinArray(" , ", saGroupBy.toArray(new String[saGroupBy.size()]));
        }
        return m_strGroupByQuery;
    }

    /**
     * HAVING nodes are concatenated with no separator, so any AND or OR between them has to come
     * from each node's own query text.
     */
    private String MakeHavingQuery()
    {
        String m_strHavingQuery;
        if (!"".equals(this.m_strHavingQuery))
        {
            m_strHavingQuery = this.m_strHavingQuery;
        }
        else
        {
            StringBuilder sbHaving = new StringBuilder();
            ISQLNode[] arHaving = getHaving();
            if (arHaving != null)
            {
                for(ISQLNode pHavingNode : arHaving)
                {
                    String strExpr = pHavingNode.toQuery();
                    sbHaving.append(strExpr);
                }
            }
            m_strHavingQuery = sbHaving.toString();
        }
        return m_strHavingQuery;
    }

    /**
     * Chooses between INSERT ... SELECT and INSERT ... VALUES depending on whether the
     * single-union select is non-empty. Both forms use the FROM text as the target table and the
     * generated field list as the column list. Stored adjustments, alias symbol removal and
     * sub-query expansion are applied to those parts and to the VALUES list, but not to the select
     * text.
     */
    protected String makeInsertQuery(DBMaster pDBMaster, boolean bEditMode, CObArray psaRealData, int nRow, boolean bDeleteMode, boolean bUpdateSerialNum)
    {
        String strSQL;
        boolean bInsertSelect;

        String strFromQuery = MakeFromQuery();
        String strInsertSelectQuery = MakeInsertSelectQuery(pDBMaster, bEditMode, psaRealData, nRow, bDeleteMode, bUpdateSerialNum);
        if (strInsertSelectQuery.length() != 0)
        {
            bInsertSelect = true;
        }
        else
        {
            bInsertSelect = false;
        }
        String strFieldQuery	= MakeFieldQuery();
        String strValueQuery = MakeInsertValueQuery();

        strFromQuery  = getRealQueryPart(strFromQuery, m_strModifyFromQuery, 0);
        strFieldQuery = getRealQueryPart(strFieldQuery, m_strModifyFieldQuery, 5);
        strValueQuery = getRealQueryPart(strValueQuery, m_strModifyValueQuery, 6);

        strFromQuery  = replaceAliasSymbol(strFromQuery, false);
        strFromQuery  = replaceSubQuery(pDBMaster, strFromQuery);
        strFieldQuery = replaceAliasSymbol(strFieldQuery, false);
        strFieldQuery = replaceSubQuery(pDBMaster, strFieldQuery);
        strValueQuery = replaceAliasSymbol(strValueQuery, false);
        strValueQuery = replaceSubQuery(pDBMaster, strValueQuery);

        if (true == bInsertSelect)
        {
            strSQL = "INSERT INTO " + strFromQuery
                    + "(" + strFieldQuery + ") "
                    + strInsertSelectQuery;
        }
        else
        {
            strSQL = "INSERT INTO " + strFromQuery
                    + "(" + strFieldQuery + ")"
                    + " VALUES (" + strValueQuery + ")";
        }

        return strSQL;
    }

    /**
     * Only a node with exactly one union yields a select. A new DocQueryMgr opened from that union
     * node renders it with toQuery's defaults; in every other case the result is "".
     */
    private String MakeInsertSelectQuery(DBMaster pDBMaster, boolean bEditMode, CObArray psaRealData, int nRow, boolean bDeleteMode, boolean bUpdateSerialNum)
    {
        String strSQL = "";
        ISQLNode[] arUnions = getUnions();
        if (arUnions != null && 1 == arUnions.length)
        {
            DBMgrNode pSelectNode = (DBMgrNode)arUnions[0];
            DocQueryMgr pQueryMgr = new DocQueryMgr();
            pQueryMgr.open(pSelectNode);
            strSQL = pQueryMgr.toQuery();
        }
        return strSQL;
    }

    /**
     * Returns the explicit value override when one is set; otherwise builds the value list for
     * INSERT ... VALUES in insert mode, one entry per field in table order, skipping kind 1 tables
     * and joining the entries with " , ".
     */
    public String MakeInsertValueQuery()
    {
        String m_strValueQuery;
        if ("" != this.m_strValueQuery)
        {
            m_strValueQuery = this.m_strValueQuery;
        }
        else
        {
            ArrayList<String> oaFieldList = new ArrayList<String>();
            ISQLNode[] arTables =  getTables();
            for(ISQLNode pTableNode : arTables)
            {
                if (pTableNode == null)
                    continue;

                if (1 == ((TableNode)pTableNode).getTableKind())
                    continue;

                oaFieldList.addAll(GetValueQuery((TableNode)pTableNode, 1));
            }
            m_strValueQuery = StringLib.joinArray(" , ", oaFieldList.toArray(new String[oaFieldList.size()]));
        }
        return m_strValueQuery;
    }
    /**
     * Writes the join chain for a set of conditions, using dwTableID as a bitmask of the tables
     * already placed. When the mask is empty, the left table of the first linking condition opens
     * the chain. Each condition that links a placed table to a new one writes "JOIN table alias
     * ON" for the new table and adds its bit. With IDs 1 and 3 on an empty mask, "\n\tT1 a " is
     * written and the mask becomes 1; then the join for table 3 is written with alias "c" and the
     * mask becomes 5.
     */
    protected String MakeJoinExpr(SqlJoinExprNode pJoinNode, Hashtable<Integer, String> mapIDtoTBName, Integer dwTableID)
    {
        ISQLNode pNodeExpr = null;
        SqlConditionExprNode pCondNodeExpr = null;
        ISQLNode[] arConditions = pJoinNode.getConditions();
        if (arConditions == null)
        {
            return "";
        }

        StringBuilder sbJoinCond = new StringBuilder();
        String strExpr;
        String strJoin = "";
        boolean bCondAdd;

        String strJoinName = JoinName(pJoinNode.getJoinKind());

        int nIndexOfCondition;
        int nLength = arConditions.length;
        // Only condition nodes are written; any other node in the condition array contributes
        // nothing.
        for (nIndexOfCondition = 0; nIndexOfCondition < nLength; nIndexOfCondition++)
        {
            pNodeExpr = arConditions[nIndexOfCondition];
            bCondAdd = true;
            if (pNodeExpr.isKindOf(SqlConditionExprNode.class))
            {
                pCondNodeExpr = (SqlConditionExprNode)pNodeExpr;
                int nLeftID = 0;
                int nRightID = 0;
                int dwLeft = 0;
                int dwRight = 0;

                if (pCondNodeExpr.getFirstOperand() != null)
                {
                    if (pCondNodeExpr.getFirstOperand().isKindOf(SqlExpressionNode.class))
                    {
                        nLeftID = GetTableAliasID(((SqlExpressionNode)pCondNodeExpr.getFirstOperand()).getText());
                    }
                    else
                    {
                        nLeftID = GetTableAliasID(pCondNodeExpr.getFirstOperand().toQuery());
                    }
                }

                if (pCondNodeExpr.getSecondOperand() != null)
                {
                    if (pCondNodeExpr.getFirstOperand().isKindOf(SqlExpressionNode.class))
                        nRightID = GetTableAliasID(pCondNodeExpr.getSecondOperand().getText());
                    else
                        nRightID = GetTableAliasID(pCondNodeExpr.getSecondOperand().toQuery());
                }

                // A condition where either side has no alias ID skips the join bookkeeping and is
                // written as it renders, with its own connective.
                if (nLeftID > 0 && nRightID > 0)
                {
                    // Each table alias ID is one bit in dwTableID
                    dwLeft = 1 << (nLeftID - 1);
                    dwRight = 1 << (nRightID - 1);
                    // bCondAdd is decided before the mask is updated. A condition whose two tables
                    // were both already placed keeps its AND/OR connective. A condition that
                    // introduces a table follows ON directly and is therefore rendered again
                    // without a connective.
                    if ((dwTableID & dwLeft) != 0 && (dwTableID & dwRight) != 0)
                    {
                        bCondAdd = true;
                    }
                    else
                    {
                        bCondAdd = false;
                    }

                    if (dwTableID == 0)
                    {
                        String strTable = replaceTableNameFromID(mapIDtoTBName, nLeftID);
                        strJoin = "\n\t" + strTable + " " + getAliasStringByIndex(nLeftID) + " ";
                        sbJoinCond.append(strJoin);
                        dwTableID = dwLeft;
                    }

                    if ((dwTableID & dwLeft) == 0 && (dwTableID & dwRight) == 0)
                    {
                    }
                    else if ((dwTableID & dwLeft) == 0 && (dwTableID & dwRight) != 0)
                    {
                        String strTable = replaceTableNameFromID(mapIDtoTBName, nLeftID);
                        strJoin = "\n\t" + strJoinName + " " + strTable + " " + getAliasStringByIndex(nLeftID) + " ON ";
                        sbJoinCond.append(strJoin);

                        dwTableID = dwTableID | dwLeft;
                    }
                    else if ((dwTableID & dwLeft) != 0 && (dwTableID & dwRight) == 0)
                    {
                        String strTable = replaceTableNameFromID(mapIDtoTBName, nRightID);
                        strJoin = "\n\t" + strJoinName + " " + strTable + " " + getAliasStringByIndex(nRightID) + " ON ";
                        sbJoinCond.append(strJoin);
                        dwTableID = dwTableID | dwRight;
                    }
                    else if ((dwTableID & dwLeft) != 0 && (dwTableID & dwRight) != 0)
                    {
                    }
                }

                // A separate node opened from the condition receives the cleared connective, so
                // the node held in the tree keeps its own AND/OR setting.
                if (!bCondAdd)
                {
                    SqlConditionExprNode pCopiedNode = new SqlConditionExprNode();
                    pCopiedNode.open(pNodeExpr);
                    pCopiedNode.setAndOr(-1);
                    strExpr = MakeConditionQeury(pCopiedNode);
                }
                else
                {
                    strExpr = pNodeExpr.toQuery();
                }
                sbJoinCond.append(strExpr);
            }
        }

        return sbJoinCond.toString();
    }

    /**
     * An explicit ORDER BY from setOrderBy overrides the nodes; otherwise each node's query text
     * is joined with " , ".
     */
    private String MakeOrderByQuery()
    {
        String m_strOrderByQuery;
        if (!"".equals(this.m_strOrderByQuery))
        {
            m_strOrderByQuery = this.m_strOrderByQuery;
        }
        else
        {
            ArrayList<String> saOrderBy = new ArrayList<String>();
            ISQLNode[] arOrderBy = getOrderBy();
            if (arOrderBy != null)
            {
                for(ISQLNode pOrderByNode : arOrderBy)
                {
                    saOrderBy.add(pOrderByNode.toQuery());
                }
            }
            m_strOrderByQuery = StringLib.joinArray(" , ", saOrderBy.toArray(new String[saOrderBy.size()]));
        }
        return m_strOrderByQuery;
    }

    /**
     * Adds prev/next paging to the select parts held in the three builders, which are overwritten
     * with the results. Operations 1 and 2 select one row with TOP 1 on database kind 0 or FIRST 1
     * on kind 2, order by the key descending or ascending, and replace the key condition with a
     * "<" or ">" one. On kinds 1 and 8 the condition becomes key = (SELECT MAX or MIN(key) FROM
     * ... WHERE ...): a directional "SEQ < 5" with no other WHERE gives "SEQ = (SELECT MAX(SEQ)
     * FROM T WHERE SEQ < 5)".
     */
    private void makePrevNextExpr(int nDBOperation, int nDBKind, StringBuilder sbFieldQuery, StringBuilder sbWhereQuery, StringBuilder sbOrderByQuery, String strFromQuery)
    {
        String strFieldQuery = sbFieldQuery.toString();
        String strWhereQuery = sbWhereQuery.toString();
        String strOrderByQuery = sbOrderByQuery.toString();

        if (m_oaPrevNextKeyInfoList.getCount() != 0)
        {
            String strPrevNextOrgExpr  = "";
            String strAppendOrderBy	= "";
            String strAppendWhere   = "";
            String strPrevNextKey   = "";
            String strMinMax = "";

            if(1 == nDBOperation || 2 == nDBOperation)
            {
                if(nDBKind == 0)
                {
                    strFieldQuery = "TOP 1 " + strFieldQuery;
                }
                else if(2 == nDBKind)
                {
                    strFieldQuery = "FIRST 1 " + strFieldQuery;
                }
            }


            strAppendWhere = GetPrevNextKeyFullExpr(nDBOperation);
            strPrevNextOrgExpr  = GetPrevNextKeyFullExpr(-1);
            // When the last key condition renders empty, only the row-limit prefix is applied and
            // the WHERE and ORDER BY parts go back unchanged.
            if ("".equals(strPrevNextOrgExpr))
            {
                if (sbFieldQuery.length() == 0)
                    sbFieldQuery .append(strFieldQuery);
                else
                    sbFieldQuery .replace(0, sbFieldQuery.length(), strFieldQuery);

                if (sbWhereQuery.length() == 0)
                    sbWhereQuery .append(strWhereQuery);
                else
                    sbWhereQuery .replace(0, sbWhereQuery.length(), strWhereQuery);

                if (sbOrderByQuery.length() == 0)
                    sbOrderByQuery .append(strOrderByQuery);
                else
                    sbOrderByQuery .replace(0, sbOrderByQuery.length(), strOrderByQuery);

                return;
            }
            // Other operations add no ORDER BY term, and the indexOf check keeps a key term that
            // is already present from being repeated.
            if (1 == nDBOperation)
            {
                strAppendOrderBy = GetPrevNextKeyExpr() + " DESC";
            }
            else if (2 == nDBOperation)
            {
                strAppendOrderBy = GetPrevNextKeyExpr() + " ASC";
            }

            if ("".equals(strOrderByQuery))
            {
                strOrderByQuery = strAppendOrderBy;
            }
            else if (!"".equals(strAppendOrderBy) && -1 == strOrderByQuery.indexOf(strAppendOrderBy))
            {
                strOrderByQuery = strOrderByQuery + ", " + strAppendOrderBy;
            }

            if (1 == nDBKind || 8 == nDBKind)
            {
                strMinMax = "";

                if (1 == nDBOperation)
                {
                    strMinMax = "MAX";
                }
                else if (2 == nDBOperation)
                {
                    strMinMax = "MIN";
                }

                if (!"".equals(strMinMax))
                {
                    strPrevNextKey = GetPrevNextKeyExpr();
                    String strVirtualWhere;
                    if ("".equals(strWhereQuery))
                    {
                        strVirtualWhere = strAppendWhere;
                    }
                    else
                    {
                        // The WHERE used inside the MAX/MIN sub-select is built the same way as
                        // the final WHERE below. The final one then receives the whole sub-select
                        // condition in place of the key condition.
                        if (-1 == strWhereQuery.indexOf(strPrevNextOrgExpr))
                        {
                            // WHERE	옵션
                            if (strAppendWhere.indexOf(" AND ") == 0)
                                strVirtualWhere = strWhereQuery + strAppendWhere;
                            else
                                strVirtualWhere = strWhereQuery + " AND " + strAppendWhere;
                        }
                        else
                        {
                            strVirtualWhere = strWhereQuery.replace(strPrevNextOrgExpr, strAppendWhere);
                        }
                    }
                    strAppendWhere = strPrevNextKey + " = (SELECT " + strMinMax + "(" + strPrevNextKey + ") FROM " + strFromQuery + " WHERE " + strVirtualWhere + ")";
                }
            }
            if ("".equals(strWhereQuery))
            {
                strWhereQuery = strAppendWhere;
            }
            else
            {
                // When the undirected key condition appears in the WHERE text, it is replaced in
                // place, and " AND " is restored when that condition began with it and the new
                // text does not. Otherwise the new condition is appended with AND.
                if (-1 == strWhereQuery.indexOf(strPrevNextOrgExpr))
                {
                    //WHERE	옵션
                    if (strAppendWhere.indexOf(" AND ") == 0)
                        strWhereQuery = strWhereQuery + strAppendWhere;
                    else
                        strWhereQuery = strWhereQuery + " AND " + strAppendWhere;
                }
                else
                {
                    //WHERE	옵션
                    if (strPrevNextOrgExpr.indexOf(" AND ") == 0 && strAppendWhere.indexOf(" AND ") != 0)
                        strAppendWhere = " AND " + strAppendWhere;

                    strWhereQuery = strWhereQuery.replace(strPrevNextOrgExpr, strAppendWhere);
                }
            }

            // Appending to an empty builder or replacing a non-empty one's whole content both
            // leave exactly the new text, which is what the caller reads back.
            if (sbFieldQuery.length() == 0)
                sbFieldQuery .append(strFieldQuery);
            else
                sbFieldQuery .replace(0, sbFieldQuery.length(), strFieldQuery);

            if (sbWhereQuery.length() == 0)
                sbWhereQuery .append(strWhereQuery);
            else
                sbWhereQuery .replace(0, sbWhereQuery.length(), strWhereQuery);

            if (sbOrderByQuery.length() == 0)
                sbOrderByQuery .append(strOrderByQuery);
            else
                sbOrderByQuery .replace(0, sbOrderByQuery.length(), strOrderByQuery);
        }
    }

    protected String makeProcedureQuery(DBMaster pDBMaster, boolean bEditMode)
    {
        int i = 0;
        CObArray pParamList = new CObArray();

        IParameterNode[] arParameters = null;
        ProcedureNode objProcedure = getProcNode();
        if (objProcedure != null)
        {
            arParameters = objProcedure.getParameters();
            for(IParameterNode pParamNode : arParameters)
            {
                if (true == pParamNode.isUse())
                    pParamList.add(pParamNode);
            }
        }

        if (pParamList.getCount() == 0)
            return "";

        ArrayList<String> saParamList = new ArrayList<String>();
        int nTotal = pParamList.getCount();
        for (i = 0; i < nTotal; i ++)
        {
            ParameterNode pParam = (ParameterNode)pParamList.get(i);
            if (pParam == null)
                continue;

            if (3 == pParam.getParameterType())
                continue;

            String strValue = "";
            if (pParam.getLinkedVariables() == null)
                strValue = "NULL";
            else if (pParam.getLinkedVariables().length == 0)
                strValue = "NULL";
            else if ((0 == pParam.getDataType())
                    || (8 == pParam.getDataType()))
            {
                strValue = "'" + pParam.getLinkedVariables()[0] + "'";
            }
            else
            {
                strValue = pParam.getLinkedVariables()[0];
            }

            String s = (0 != pParam.getParameterType()) ? "OUTPUT" : "";
            String strParam = "\t" + pParam.getText() + " = " + strValue + " " + s;
            saParamList.add(strParam);
        }
        return "EXEC " + getProcNode().getText() + " \n " + StringLib.joinArray(", \n", saParamList.toArray(new String[saParamList.size()]));
    }

    /**
     * Dispatches on the SQL mode: 0 select, 1 insert, 2 update, 3 delete, 4 procedure, 5 free SQL;
     * any other mode gives "". An exception in a builder is printed and the result stays "".
     * Finally each whitespace character becomes one space, so "\n\t" becomes two spaces rather
     * than one.
     */
    protected String makeQuery(DBMaster pDBMaster, int nDBOperation, boolean bEditMode, boolean bTreePopUp, CObArray psaRealData, int nRow, boolean bDeleteMode, boolean bUpdateSerialNum)
    {
        String strSQL = "";
        try {
            switch (getSqlMode())
            {
                case 0:
                    strSQL = makeSelectQuery	(pDBMaster, nDBOperation, bEditMode, bTreePopUp, psaRealData, nRow, bDeleteMode, bUpdateSerialNum);
                    break;
                case 1:
                    strSQL = makeInsertQuery(pDBMaster, bEditMode, psaRealData, nRow, bDeleteMode, bUpdateSerialNum);
                    break;
                case 2:
                    strSQL = makeUpdateQuery(pDBMaster, bEditMode, psaRealData, nRow, bDeleteMode, bUpdateSerialNum);
                    break;
                case 3:
                    strSQL = makeDeleteQuery(pDBMaster, bEditMode, psaRealData, nRow, bDeleteMode, bUpdateSerialNum);
                    break;
                case 4:
                    strSQL = makeProcedureQuery(pDBMaster, bEditMode);
                    break;
                case 5:
                    strSQL = makeFreeQuery(pDBMaster, bEditMode);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strSQL.replaceAll("\\s", " ");
    }

    /**
     * Uses the explicit FROM override when set; otherwise returns the select FROM text from
     * getSelectFromQuery.
     */
    private String MakeSelectFromQuery(DBMaster pDBMaster, int nDBOperation, int nDBKind, boolean bEditMode)
    {
        if (!"".equals(m_strFromQuery))
        {
            return m_strFromQuery;
        }

        return getSelectFromQuery();
    }
    /**
     * Builds the select statement in a fixed order: generate each clause, apply stored
     * adjustments, expand sub-query references, add prev/next paging, then resolve alias symbols.
     * Alias resolution comes last so that the key expressions and the FROM text that
     * makePrevNextExpr copies into a MAX/MIN sub-select are resolved too.
     */
    private String makeSelectQuery(DBMaster pDBMaster, int nDBOperation, boolean bEditMode, boolean bTreePopup, CObArray psaRealData, int nRow, boolean bDeleteMode, boolean bUpdateSerialNum)
    {
        String strSQL = "";
        int nDBKind = m_nDBKind;
        boolean bUseAlias = isUseAliasSymbol();

        String strFieldQuery = MakeFieldQuery();
        String strFromQuery = MakeFromQuery();
        String strWhereQuery = MakeWhereQuery();
        String strGroupByQuery = MakeGroupByQuery();
        String strHavingQuery = MakeHavingQuery();
        String strOrderByQuery = MakeOrderByQuery();
        String strUnionQuery = MakeUnionQuery(pDBMaster, bEditMode);

        strFieldQuery = getRealQueryPart(strFieldQuery, m_strModifyFieldQuery, 5);
        strGroupByQuery = getRealQueryPart(strGroupByQuery, m_strModifyGroupByQuery, 2);
        strOrderByQuery = getRealQueryPart(strOrderByQuery, m_strModifyOrderByQuery, 3);
        strUnionQuery = getRealQueryPart(strUnionQuery, m_strModifyUnionQuery, 4);
        strFromQuery = getRealQueryPart(strFromQuery, m_strModifyFromQuery, 0);
        strWhereQuery = getRealQueryPart(strWhereQuery, m_strModifyWhereQuery, 1);
        strHavingQuery = getRealQueryPart(strHavingQuery, m_strModifyHavingQuery, 7);

        strFieldQuery = replaceSubQuery(pDBMaster, strFieldQuery);
        strFromQuery = replaceSubQuery(pDBMaster, strFromQuery);
        strWhereQuery = replaceSubQuery(pDBMaster, strWhereQuery);
        strGroupByQuery = replaceSubQuery(pDBMaster, strGroupByQuery);
        strHavingQuery = replaceSubQuery(pDBMaster, strHavingQuery);
        strOrderByQuery = replaceSubQuery(pDBMaster, strOrderByQuery);
        strUnionQuery = replaceSubQuery(pDBMaster, strUnionQuery);

        StringBuilder sbField = new StringBuilder(strFieldQuery);
        StringBuilder sbWhere = new StringBuilder(strWhereQuery);
        StringBuilder sbOrderBy = new StringBuilder(strOrderByQuery);

        makePrevNextExpr(nDBOperation, nDBKind, sbField, sbWhere, sbOrderBy, strFromQuery);
        strFieldQuery = sbField.toString();
        strWhereQuery = sbWhere.toString();
        strOrderByQuery = sbOrderBy.toString();

        strFieldQuery = replaceAliasSymbol(strFieldQuery, bUseAlias);
        strFromQuery =replaceAliasSymbol(strFromQuery, bUseAlias);
        strWhereQuery = replaceAliasSymbol(strWhereQuery, bUseAlias);
        strGroupByQuery = replaceAliasSymbol(strGroupByQuery, bUseAlias);
        strHavingQuery = replaceAliasSymbol(strHavingQuery, bUseAlias);
        strOrderByQuery = replaceAliasSymbol(strOrderByQuery, bUseAlias);

        strSQL = "SELECT";

        // ALL goes in front of SELECT, so when this query is the union member of another query,
        // that query's " UNION " followed by this text reads "UNION ALL SELECT".
        if (true == getUnionAll())
        {
            strSQL = "ALL " + strSQL;
        }

        if (true == getDistinct())
        {
            strSQL += " DISTINCT";
        }

        if (strFromQuery.length() == 0)
        {
            strSQL += " " + strFieldQuery + " ";
        }
        else
        {
            strSQL += " " + strFieldQuery + " FROM " + strFromQuery + " ";
        }
        if (strWhereQuery.length() != 0)
        {
            strSQL += " WHERE " + strWhereQuery;
        }
        if (strGroupByQuery.length() != 0)
        {
            strSQL += " GROUP BY " + strGroupByQuery;
        }
        if (strHavingQuery.length() != 0)
        {
            strSQL += " HAVING " + strHavingQuery;
        }
        if (strUnionQuery.length() != 0)
        {
            strSQL += " UNION " + strUnionQuery;
        }
        if (strOrderByQuery.length() != 0)
        {
            strSQL += " ORDER BY " + strOrderByQuery;
        }

        // FOR UPDATE 접미어
        if (6 == nDBOperation && nDBKind != 0)
        {
            strSQL += " FOR UPDATE";
        }
        else if (2 == nDBOperation && 4 == nDBKind)
        {
            strSQL += " FETCH FIRST 1 ROWS ONLY";
        }
        return strSQL;
    }

    /**
     * Renders each union node through a new DocQueryMgr and concatenates the results with no
     * separator. A union whose text contains the sub-query keyword that replaceSubQuery looks for
     * is kept as that text, so the later replaceSubQuery pass in makeSelectQuery can expand it.
     */
    private String MakeUnionQuery(DBMaster pDBMaster, boolean bEditMode)
    {
        StringBuilder sbUnion = new StringBuilder();
        ISQLNode[] arUnions = getUnions();
        if (arUnions != null)
        {
            for(ISQLNode pUnionNode : arUnions)
            {
                DocQueryMgr pQueryMgr = new DocQueryMgr();
                pQueryMgr.open((DBMgrNode)pUnionNode);

                String strUnion;
                if(-1 != pQueryMgr.getText().indexOf(ContextApplication.getInstance().getResources().getString(R.string.val_false)))
                {
                    strUnion = pQueryMgr.getText();
                }
                else
                {
                    strUnion = pQueryMgr.toQuery(pDBMaster, -1, bEditMode, false);
                }
                sbUnion.append(strUnion);
            }
        }
        return sbUnion.toString();
    }

    /**
     * Builds UPDATE table SET assignments and ANDs the scroll key conditions onto WHERE unless
     * bDeleteMode is set. The SET list takes the stored field adjustment (part 5); alias symbol
     * removal and sub-query expansion are applied to the WHERE clause only.
     */
    private String makeUpdateQuery(DBMaster pDBMaster, boolean bEditMode, CObArray psaRealData, int nRow, boolean bDeleteMode, boolean bUpdateSerialNum)
    {
        String strFromQuery = MakeFromQuery();
        String strValueQuery = MakeUpdateValueQuery();
        String strWhereQuery = MakeWhereQuery();

        String strSQL;

        if (!bDeleteMode)
        {
            String strScrollKeyInfo = GetScrollWhereKeyInfo();
            if (!"".equals(strScrollKeyInfo))
            {
                if ("".equals(strWhereQuery))
                {
                    strWhereQuery = strScrollKeyInfo;
                }
                else
                {
                    strWhereQuery += " AND " + strScrollKeyInfo;
                }
            }

        }

        strFromQuery = getRealQueryPart(strFromQuery, m_strModifyFromQuery, 0);
        strValueQuery = getRealQueryPart(strValueQuery, m_strModifyFieldQuery, 5);
        strWhereQuery = getRealQueryPart(strWhereQuery, m_strModifyWhereQuery, 1);

        strWhereQuery = replaceAliasSymbol(strWhereQuery, false);
        strWhereQuery = replaceSubQuery(pDBMaster, strWhereQuery);

        if (strWhereQuery.length() == 0)
        {
            strSQL = "UPDATE " + strFromQuery + " SET " + strValueQuery;
        }
        else
        {
            strSQL = "UPDATE " + strFromQuery + " SET " + strValueQuery + " WHERE " + strWhereQuery;
        }

        return strSQL;
    }

    /**
     * Produces one "field = value" assignment for each field of every table, joined with " , ".
     */
    private String MakeUpdateValueQuery()
    {
        ArrayList<String> oaFieldList = new ArrayList<String>();
        String strFieldNode;
        FieldNode pFieldNode;
        IFieldNode[] arFields;
        ISQLNode[] arTables =  getTables();
        for(ISQLNode pTableNode : arTables)
        {
            arFields = ((TableNode)pTableNode).getFields();
            if (pTableNode == null || arFields == null || (arFields.length) == 0)
            {
                continue;
            }

            for(IFieldNode pField : arFields)
            {
                pFieldNode = (FieldNode)pField;
                strFieldNode = GetFieldValueQuery(pFieldNode, 2);
                oaFieldList.add(strFieldNode);
            }
        }
        return StringLib.joinArray(" , ", oaFieldList.toArray(new String[oaFieldList.size()]));
    }

    /**
     * An explicit WHERE from setWhere is returned as it is. Otherwise each condition node is
     * rendered by MakeConditionQeury and other nodes by their own query text, and the pieces are
     * concatenated with no separator, so connectives come from the conditions' AND/OR settings.
     */
    private String MakeWhereQuery()
    {
        StringBuilder sbWhere = new StringBuilder();
        String m_strWhereQuery;
        if (!"".equals(this.m_strWhereQuery))
        {
            m_strWhereQuery = this.m_strWhereQuery;
        }
        else
        {
            String strExpr;
            ISQLNode[] arWheres = getWheres();
            if (arWheres == null)
            {
                m_strWhereQuery = "";
            }
            else
            {
                for(ISQLNode pWhereNode : arWheres)
                {
                    if (pWhereNode.isKindOf(SqlConditionExprNode.class))
                    {
                        strExpr = MakeConditionQeury((SqlConditionExprNode)pWhereNode);
                    }
                    else
                    {
                        strExpr = pWhereNode.toQuery();
                    }
                    sbWhere.append(strExpr);
                }

                if (!"".equals(this.m_strWhereQuery))
                {
                    m_strWhereQuery = sbWhere.toString() + " AND  " + this.m_strWhereQuery;
                }
                else
                {
                    m_strWhereQuery = sbWhere.toString();
                }
            }
        }
        return m_strWhereQuery;
    }

    /**
     * Takes over the query-level settings of another query node after the base class has read it.
     * When that node is a DocQueryMgr, its prev/next and scroll lists are taken as the new lists
     * its getters build. The database kind, the server use level, the explicit clause texts and
     * the stored adjustments are not transferred.
     */
    @Override
    public void open(ISQLNode node)
    {
        super.open(node);

        if (node instanceof IDBMgrNode)
        {
            IDBMgrNode dbMgrNode = (IDBMgrNode)node;

            this.setText(dbMgrNode.getText());

            m_bAloneLoad = dbMgrNode.isAloneLoad();
            m_bUserEdit = dbMgrNode.isUserEdit();
            m_bAutoSQL = dbMgrNode.isAutoSQL();
            m_bOuterSQL = dbMgrNode.isOuterSQL();
            m_bIsBrowse = dbMgrNode.isBrowse();
            m_nDBIndex = dbMgrNode.getDBIndex();
            m_nSQLIndex = dbMgrNode.SQLIndex();
            m_nWorkViewID = dbMgrNode.getWorkViewID();

            m_strTieLoadString = dbMgrNode.getTieLoadString();
            m_strUserDefineSQL = dbMgrNode.getUserDefineSQL();

            DocQueryMgr pQueryMgr = null;
            if (node instanceof DocQueryMgr)
            {
                pQueryMgr = (DocQueryMgr) node;
            }
            if (pQueryMgr != null)
            {
                ReadPrevNextInfo(pQueryMgr.getPrevNextKeyInfo());
                ReadScrollWhereInfo(pQueryMgr.getScrollWhereInfo());
            }
        }
    }

    /**
     * Keeps the given list itself, so later changes to that list are seen by this manager.
     */
    private void ReadPrevNextInfo(CObArray oaPrevNextKeyInfo)
    {
        m_oaPrevNextKeyInfoList = oaPrevNextKeyInfo;
    }
    private void ReadScrollWhereInfo(ArrayList oaScrollWhereInfo)
    {
        m_oaScrollWhereInfoList = oaScrollWhereInfo;
    }
    /**
     * Handles select mode only. Each field text that contains a dot is split with StringLib.split
     * around operator, bracket and whitespace characters, and the pieces are appended back in
     * order. A piece "TABLE.COLUMN" whose table matches a table node becomes "alias.COLUMN" when
     * aliases are used and just "COLUMN" otherwise; an unmatched table keeps its prefix. With EMP
     * at index 2, "EMP.NAME" becomes "b.NAME" or "NAME".
     */
    private void ReMakeTableAlias(ArrayList<String> oaField, boolean bUseAlias)
    {
        if (getSqlMode() == 0)
        {
            String strNew;
            String strQuery;
            String[] arSplit;
            String strWord;
            String strTabAlias;
            String strTable;
            String strField;
            int nPos;

            for (int i = 0; i < oaField.size(); i++)
            {
                strQuery = oaField.get(i);
                if (-1 != strQuery.indexOf("."))
                {
                    StringBuilder sbField = new StringBuilder();
                    arSplit = StringLib.split(strQuery, new char[]{'%', '*', '-', '=', '/', ',', '<', '>', '(', ')', '{', '}', '[', ']', ';', '\t', '\r', '\n', ' '}, true);

                    for (int j = 0; j < arSplit.length; j++)
                    {
                        strWord = arSplit[j];
                        nPos = strWord.indexOf(".");
                        if (-1 == nPos)
                        {
                            sbField.append(strWord);
                        }
                        else
                        {
                            strTable = strWord.substring(0, nPos);
                            strField = strWord.substring(nPos + 1);
                            strTabAlias = FindTableAlias(strTable);

                            if (true != bUseAlias)
                            {
                                if (strTabAlias != strTable)
                                {
                                    strNew = strField;
                                }
                                else
                                {
                                    strNew = strTabAlias + "." + strField;
                                }
                            }
                            else
                            {
                                strNew = strTabAlias + "." + strField;
                            }
                            sbField.append(strNew);
                        }
                    }
                    oaField.set(i, sbField.toString());
                }
            }
        }
    }

    /**
     * Turns each indexed table's alias symbol string into "alias." or removes it. A field stored
     * with the symbol for table 2 in front of NAME gives "b.NAME" with aliases and "NAME" without.
     */
    private String replaceAliasSymbol(String strSQL, boolean bUseAlias)
    {
        int nTableIndex;
        String strAliasSymbol;
        ISQLNode[] arTables =  getTables();
        for(ISQLNode pTableNode : arTables)	//Table Index가 순서와 일치하지 않을 수 있으므로 상관없다.
        {
            if (-1 < ((TableNode)pTableNode).getTableIndex())
            {
                nTableIndex = ((TableNode)pTableNode).getTableIndex();
                strAliasSymbol = GetAliasSymbol(nTableIndex);
                strSQL = strSQL.replace(strAliasSymbol, bUseAlias ? getAliasStringByIndex(nTableIndex) + "." : "");
            }
        }
        return strSQL;
    }

    /**
     * Replaces literal "TABLE." prefixes with alias letters for each indexed table, matching case
     * exactly: with EMP at index 2, "EMP.NAME" becomes "b.NAME".
     */
    public String replaceAliasTableString(String strSQL)
    {
        int nTableIndex;
        String strTable;
        String strAlias;
        ISQLNode[] arTables =  getTables();
        for(ISQLNode pTableNode : arTables)	//Table Index가 순서와 일치하지 않을 수 있으므로 상관없다.
        {
            nTableIndex = ((TableNode)pTableNode).getTableIndex();
            if (-1 < nTableIndex)
            {
                strTable = pTableNode.getText() + ".";
                strAlias = getAliasStringByIndex(nTableIndex) + ".";
                strSQL = strSQL.replace(strTable, strAlias);
            }
        }
        return strSQL;
    }

    /**
     * Fills table-name placeholders from global values: "+Y" from AB_SYEAR, "+P" from PR_SYEAR and
     * "+O" from ENTRY_PRCODE. "+W" takes ENTRY_MMWR only when there is no DBMaster or the master
     * has no information; otherwise it is removed. An empty name is returned unchanged.
     */
    private String replaceERPInfoInTable(DBMaster pDBMaster, String strTableName)
    {
        ERP_INFO obj_erpInfo = new ERP_INFO();
        CScriptApp.lookupGlobalInfo(obj_erpInfo.DP_SCODE);
        String strTable = CScriptApp.lookupGlobalInfo(obj_erpInfo.AB_SYEAR);
        String strWR;
        if (pDBMaster == null || pDBMaster.getInformation() == null)
            strWR = CScriptApp.lookupGlobalInfo(obj_erpInfo.ENTRY_MMWR);
        else
            strWR = "";
        String strPYear = CScriptApp.lookupGlobalInfo(obj_erpInfo.PR_SYEAR);
        String strPCode = CScriptApp.lookupGlobalInfo(obj_erpInfo.ENTRY_PRCODE);

        if (strTableName.length() > 0)
        {
            strTableName = strTableName.replace("+Y", strTable).replace("+W", strWR).replace("+P", strPYear).replace("+O", strPCode);
        }
        return strTableName;
    }

    /**
     * Expands named sub-query references. At each occurrence of the keyword followed by "(", the
     * trimmed text from five characters past the match up to the next ")" is looked up as a user
     * SQL name. A known name is replaced, together with the keyword, by "(" plus that manager's
     * query, and the ")" that follows is kept, so the reference becomes "(<query>)". When the
     * manager is not found, the name itself stays inside the parentheses. Unknown names are copied
     * unchanged. Without a DBMaster, or with blank input, the text is returned unchanged.
     */
    private String replaceSubQuery(DBMaster pDBMaster, String strSQLStatement)
    {
        String strSQL;

        if (pDBMaster == null || strSQLStatement.trim().length() == 0)
            return strSQLStatement;

        String strReplace = "";
        int nStart = -1;
        int nEnd = -1;
        strSQL = strSQLStatement;

        String strSubQuery;
        Map<String, Integer> htQueryMap = getQueryHashMap(pDBMaster);
        if (htQueryMap == null)
            return strSQL;

        // Sub query references are replaced by the query of the named user SQL
        nStart = strSQL.indexOf(ContextApplication.getInstance().getResources().getString(R.string.val_false) + "(");
        if (-1 < nStart)
        {
            nEnd = strSQL.indexOf(")", nStart + 5);
        }
        // The loop ends when no further keyword occurs or no ")" follows the last one found.
        while (nStart > -1 && nEnd > -1)
        {
            strSubQuery = strSQL.substring(nStart + 5, nEnd).trim();

            if (true == htQueryMap.containsKey(strSubQuery))
            {
                strReplace += strSQL.substring(0, nStart);
                strReplace += "(";
                // strSQL resumes at the ")" so that it closes the expanded query, and the next
                // search starts after the part already copied.
                strSQL = strSQL.substring(nEnd);
                int nSQLIndex = htQueryMap.get(strSubQuery);
                DocQueryMgr pMan = pDBMaster.getOuterQueryManagerBySQLIndex(nSQLIndex);
                if(pMan == null)
                {
                    strReplace += strSubQuery;
                }
                else
                {
                    strReplace += pMan.toQuery(pDBMaster, -1, false, false);
                }
            }
            else
            {
                strReplace += strSQL.substring(0, nEnd);
                strSQL = strSQL.substring(nEnd);
            }

            nStart = strSQL.indexOf(ContextApplication.getInstance().getResources().getString(R.string.val_false) + "(");
            if (-1 < nStart)
            {
                nEnd = strSQL.indexOf(")", nStart + 5);
            }
            else
                nEnd = -1;
        }

        strReplace += strSQL;
        strSQL = strReplace;


        return strSQL;
    }

    /**
     * ID 0 and IDs missing from the map both give "".
     */
    private String replaceTableNameFromID(Hashtable<Integer, String> mapIDtoTBName, int nID)
    {
        if (nID == 0)
            return "";

        String strTableName = "";
        if (mapIDtoTBName.containsKey(nID))
        {
            strTableName = mapIDtoTBName.get(nID);
        }
        return strTableName;
    }

    private Map<String, Integer> getQueryHashMap(DBMaster pDBMaster)
    {
        if (m_htQueryMap == null)
        {
            m_htQueryMap = new HashMap<String, Integer>();
            Object objMan;
            CObArray poaUserSQL = null;
            if (pDBMaster != null)
            {
                poaUserSQL = pDBMaster.getAtSQLKindManager(4);
                for (int i = 0; i < poaUserSQL.size(); i++)
                {
                    objMan = poaUserSQL.get(i);
                    if (objMan.getClass() == DocQueryMgr.class)
                    {
                        DocQueryMgr pQueryMgr = (DocQueryMgr)objMan;
                        if (true != pQueryMgr.isAutoSQL() && pQueryMgr.isUserEdit())
                        {
                            String strQueryName = pQueryMgr.getText();
                            int nSQLIndex = pQueryMgr.getSQLIndex();

                            if (!m_htQueryMap.containsKey(strQueryName))
                            {
                                m_htQueryMap.put(strQueryName, nSQLIndex);
                            }
                        }
                    }
                }
            }
        }
        return m_htQueryMap;
    }

    /**
     * Reads fields only when loading, in a fixed order: flags, database index, SQL index, work
     * view ID, tie-load string, user SQL, the prev/next conditions with their count, then the
     * scroll conditions with their count. The field index list follows for format versions above
     * 100, and the server use level for versions above 101. A missing "__DQM" version counts as
     * 100. Loaded conditions are appended to the lists already held.
     */
    @Override
    public void serialize(CArchiveX ar) throws PQSerializeException
    {
        super.serialize(ar);
        int i = 0;
        int	nVersion;

        int dwFlags = 0;
        int nKeyCount;
        SqlConditionExprNode pExprNode;
        if (!ar.isStored())
        {
            nVersion = ar.getVersion("__DQM");
            if (-1 == nVersion)
            {
                nVersion = 100;
            }
            dwFlags = ar.toInt();
            // Flag bits: 0x4 alone load, 0x10 user edit, 0x40 auto SQL, 0x80 outer SQL, 0x100
            // browse; other bits are ignored here.
            m_bAloneLoad = (dwFlags & 0x4) != 0;
            m_bUserEdit = (dwFlags & 0x10) != 0;
            m_bAutoSQL = (dwFlags & 0x40) != 0;
            m_bOuterSQL = (dwFlags & 0x80) != 0;
            m_bIsBrowse = (dwFlags & 0x100) != 0;

            m_nDBIndex = ar.toInt();
            m_nSQLIndex = ar.toInt();

            m_nWorkViewID = ar.toInt();

            m_strTieLoadString = ar.toStringX();
            m_strUserDefineSQL = ar.toStringX();

            nKeyCount = ar.toInt();
            if (m_oaPrevNextKeyInfoList == null)
                m_oaPrevNextKeyInfoList = new CObArray();
            for (i = 0; i < nKeyCount; i++)
            {
                pExprNode = new SqlConditionExprNode();
                pExprNode.serialize(ar);
                m_oaPrevNextKeyInfoList.add(pExprNode);
            }

            nKeyCount = ar.toInt();
            if (m_oaScrollWhereInfoList == null)
                m_oaScrollWhereInfoList = new ArrayList<SqlConditionExprNode>();
            for (i = 0; i < nKeyCount; i++)
            {
                pExprNode = new SqlConditionExprNode();
                pExprNode.serialize(ar);
                m_oaScrollWhereInfoList.add(pExprNode);
            }
            if (100 < nVersion)
            {
                if (m_waFieldIndexList == null)
                    m_waFieldIndexList = new CObArray();
                m_waFieldIndexList.serialize(ar);
            }
            if (101 < nVersion)
            {
                m_nServerUseLevel = ar.toInt();
            }
        }
    }

    public CObArray getFieldIndexList()
    {
        return m_waFieldIndexList;
    }

    /**
     * Orders fields by ascending field index; when either side is null, the two compare as equal.
     */
    public class FieldIndexComparer implements Comparator<IFieldNode>
    {
        @Override
        public int compare (IFieldNode x, IFieldNode y)
        {
            FieldNode pLeftNode   = (FieldNode)x;
            FieldNode pRightNode   = (FieldNode)y;

            if ((pLeftNode == null) || (pRightNode == null))    return 0;

            int nLeft = pLeftNode.getFieldIndex();
            int nRight = pRightNode.getFieldIndex();

            if (nLeft < nRight) return -1;
            else if(nLeft > nRight) return 1;

            return 0;
        }
    }

    public String[] getSelectAtomList()
    {
        return m_alSelectOutputAtoms;
    }

    /**
     * Default rendering with no DBMaster, so named sub-query references stay unexpanded; operation
     * -1 adds no prev/next paging or locking, and edit mode is on.
     */
    @Override
    public String toQuery()
    {
        return toQuery(null, -1, true, false);
    }

    public String toQuery(Object pDBMaster, int nDBOperation, boolean bEdit, boolean bTreePopUp)
    {
        return makeQuery((DBMaster)pDBMaster, nDBOperation, bEdit, bTreePopUp, null, -1, false, false);
    }

    /**
     * Same as the four-argument form, but the caller can pass bDeleteMode to keep the scroll
     * conditions out of update and delete statements.
     */
    public String toQuery(Object pDBMaster, int nDBOperation, boolean bEdit, boolean bTreePopUp, boolean bDeleteMode)
    {
        return makeQuery((DBMaster)pDBMaster, nDBOperation, bEdit, bTreePopUp, null, -1, bDeleteMode, false);
    }

    public void setDBKind(int nDBKind)
    {
        m_nDBKind = nDBKind;
    }
    public void setOrderBy(String strOrderBy)
    {
        m_strOrderByQuery = strOrderBy;
    }
    public String getRawOrderBy()
    {
        return m_strOrderByQuery;
    }
    public void setWhere(String strWhere)
    {
        m_strWhereQuery = strWhere;
    }
    public String getWhere()
    {
        return m_strWhereQuery;
    }
    public String getRawGroupBy()
    {
        return m_strGroupByQuery;
    }
    public void setRawGroupBy(String strGroupBy)
    {
        m_strGroupByQuery = strGroupBy;
    }

    /**
     * Applies a stored adjustment to one clause. "#APPEND#" text is added after the clause unless
     * it already occurs in it: joined by " AND " with the clause in parentheses for WHERE (1) and
     * HAVING (7), by ", " for other parts, or by one space after a whole-statement change.
     * "#CHANGE#" text replaces the clause. Clause "a.X = 1" with "#APPEND#a.Y = 2" on part 1 gives
     * "(a.X = 1) AND a.Y = 2". A non-empty WHERE or HAVING clause keeps the added parentheses even
     * when nothing is appended.
     */
    protected String getRealQueryPart(String strSQL, String strModify, int nModifyPart)
    {
        if (strModify.length() == 0)
            return strSQL;

        String strAdd = " ";

        if (!(strSQL.length() == 0))
        {
            // WHERE and HAVING parts are combined with AND
            if (1 == nModifyPart || 7 == nModifyPart)
            {
                strSQL = "(" + strSQL + ")";
                strAdd = " AND ";
            }
            else
            {
                strAdd = ", ";
            }
        }

        if (true == m_bWholeModify)
            strAdd = " ";

        if (strModify.indexOf("#APPEND#") == 0)
        {
            String strAppendText;
            strAppendText = strModify.substring("#APPEND#".length());
            if (!(strAppendText.length() == 0))
            {
                if (!(-1 != strSQL.indexOf(strAppendText)))
                    strSQL = strSQL + strAdd + strAppendText;
            }
        }
        else
        {
            if (strModify.indexOf("#CHANGE#") == 0)
                strSQL = strModify.substring("#CHANGE#".length());
        }
        return strSQL;
    }

    /**
     * Stores an adjustment for one clause after replaceOldKeyWord has normalized it, tagged
     * "#APPEND#" or "#CHANGE#". Part numbers: 0 FROM, 1 WHERE, 2 GROUP BY, 3 ORDER BY, 4 UNION, 5
     * field list, 6 values, 7 HAVING. Part 8 is the whole free SQL, kept in the FROM slot with
     * whole-statement joining switched on. Any other number is ignored.
     */
    public void setModifyPartSQL(int nPartType, boolean bAppend, String strPartSQL)
    {
        strPartSQL = replaceOldKeyWord(strPartSQL);

        String strSetPartText;
        if(true == bAppend)
        {strSetPartText = "#APPEND#" + strPartSQL;}
            else
        {strSetPartText = "#CHANGE#" + strPartSQL;}

        switch(nPartType)
        {
            case 5:	m_strModifyFieldQuery = strSetPartText;	break;
            case 0:		m_strModifyFromQuery = strSetPartText;		break;
            case 1:	m_strModifyWhereQuery = strSetPartText;	break;
            case 2:	m_strModifyGroupByQuery = strSetPartText;	break;
            case 7:	m_strModifyHavingQuery = strSetPartText;	break;
            case 4:	m_strModifyUnionQuery = strSetPartText;	break;
            case 3:	m_strModifyOrderByQuery = strSetPartText;	break;
            case 6:	m_strModifyValueQuery = strSetPartText;	break;

            case 8: //Free SQL일때 전체이므로 전체 변경으로 고쳐준다.
                m_strModifyFromQuery = strSetPartText;
                m_bWholeModify = true;
                break;
            default:
                break;
        }
    }

    /**
     * Maps older keywords onto current ones: "#SUB(" becomes the sub-query keyword from resources
     * followed by "(", "#OWNER." and "_OWNER_" become the owner text from resources, and carriage
     * returns, newlines and tabs become spaces.
     */
    private String replaceOldKeyWord(String strSQL)
    {
        Resources res = ContextApplication.getInstance().getResources();
        String strSubKeyword = res.getString(R.string.val_false);
        String strOwner		= res.getString(R.string.val_bundlekey_market_install_1);
        String strLine 		= " ";

        strSQL = strSQL.replace("#SUB(", strSubKeyword + "(");
        strSQL = strSQL.replace("#OWNER.", strOwner);
        strSQL = strSQL.replace("_OWNER_", strOwner);
        strSQL = strSQL.replace("\r", strLine);
        strSQL = strSQL.replace("\n", strLine);
        strSQL = strSQL.replace("\t", strLine);

        return strSQL;
    }

    /**
     * Clears every stored adjustment but leaves the whole-modify flag set by part 8 as it is;
     * always returns true.
     */
    public boolean initModifyQuery()
    {
        m_strModifyFieldQuery = "";
        m_strModifyFromQuery = "";
        m_strModifyWhereQuery = "";
        m_strModifyGroupByQuery = "";
        m_strModifyHavingQuery = "";
        m_strModifyUnionQuery = "";
        m_strModifyOrderByQuery = "";
        m_strModifyValueQuery = "";

        return true;
    }

    /**
     * Appending needs an existing list, which exists only after an earlier replace or after
     * loading an archive whose format version is above 100. Replacing keeps the caller's list
     * object itself.
     */
    public void setModifyFieldIndexAry(CObArray waFieldIndex, boolean bAppend)
    {
        if (true == bAppend)
        {
            m_waFieldIndexList.addAll(waFieldIndex);
        }
        else
        {
            m_waFieldIndexList = waFieldIndex;
        }
    }
}
