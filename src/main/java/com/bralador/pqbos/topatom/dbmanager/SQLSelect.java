/*
 * Rebuilds executable SQL from a persisted SELECT template that carries markers such as #TABLE_,
 * #JOIN_FROM and #ON, #JOIN, #COND blocks closed by '}' holding #VALUE(n), and literal parentheses
 * written as __LP__ and __RP__. serialize loads the template, the extra condition, group, having
 * and sort strings, and the field metadata; the template strings are only set there, so loading
 * must come before the parsing methods. getSQLSelect drives the build: parsingSQLStmt splits the
 * template at WHERE, rewrites the join list and table tokens for the DB kind, resolves conditions
 * through parsingWhere and tidies the WHERE text, and then the stored clauses are spliced in.
 * Parsing also records field atoms and variable names in run-time fields, and the
 * real-normal-query flag, set beforehand, changes how value markers render.
 */
package com.bralador.pqbos.topatom.dbmanager;

import com.bralador.pqbos.topatom.extra.Information;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.ShiftLib;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CObjectX;
import com.bralador.pqcore.topapp.carrayx.CObArray;
import com.bralador.pqcore.topapp.carrayx.CStringArray;

import java.util.ArrayList;

/**
 * Holds one persisted SELECT template plus the clauses and field metadata stored with it, and
 * rebuilds SQL from that template on each getSQLSelect call; the run-time fields below are filled
 * as side effects of parsing.
 */
public class SQLSelect extends CObjectX
{
	// <-------------------------------------------------------------- PERSISTENT
	protected int                m_nFieldCnt;         
	/**
	 * Join style 0, 1 or 2, used to pick INNER, LEFT or RIGHT JOIN and the outer-join markers;
	 * parsingSQLStmt treats any other value as 1.
	 */
	protected int                m_nJoinKind;
	/**
	 * Marker template read by parsingSQLStmt and getTableToSQLStmt; parsing only reads it, so each
	 * call starts from the same text.
	 */
	protected String             m_strSQLSelect;
	/**
	 * This and the next three strings are spliced in by getSQLSelect after parsing; an empty
	 * string skips its step.
	 */
	protected String             m_strCondition;
	protected String             m_strGroup;
	protected String             m_strHaving;
	protected String             m_strSort;
	protected boolean            m_bMakeSQL;
	/**
	 * Persisted array read by serialize after the clause strings; the methods here only clear,
	 * fill and expose it.
	 */
	protected CObArray           m_arFieldDWord;
	/**
	 * Read only when the "__DM" archive version exceeds 102, with each "@...$" segment cut out;
	 * entry 0 also feeds getTabViewID.
	 */
	private   CStringArray       m_arFieldList;
	                                        			
	//private only at run-time
	private ArrayList<String>    m_alInputRefAtomList = null;
	/**
	 * One "var$field$type$flag" entry per #VALUE marker met in parsingWhere; created lazily and
	 * appended on every parse without removing duplicates.
	 */
	private CStringArray         m_saDBAtom;        
	/**
	 * When true together with operation 0, #VALUE markers render as empty text and their #COND
	 * blocks vanish instead of becoming "[var]" placeholders.
	 */
	private boolean              m_bRealNormalQuery;               // normal load시 진행 체크 flag
	// <------------------------------------------------------------------------
	
	// Method...
	public CObArray getFieldDWordArray() { return m_arFieldDWord; }
	public CStringArray getFieldList() { return m_arFieldList; }
	public boolean getIsRealNormalQuery() { return m_bRealNormalQuery; }
	public CStringArray getDBAtom() { return m_saDBAtom; }
	public void setIsRealNormalQuery(boolean bRealNormalQuery) { m_bRealNormalQuery = bRealNormalQuery; }
	//-------------------------------------------------------------------------------------
	
	//Read stored data 	
	@Override
    public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);
		// Only the loading direction is handled here; when storing, nothing beyond the base class
		// is written.
		if (!ar.isStored()) 
		{
			int nVersion = 0;
			// Read order must match the archive layout: two ints, five strings, the field array,
			// then the version-gated field list.
			m_nFieldCnt = ar.toInt();
			m_nJoinKind = ar.toInt();
		    m_strSQLSelect = ar.toStringX();
		    m_strCondition = ar.toStringX();
		    m_strGroup = ar.toStringX();
		    m_strHaving = ar.toStringX();
		    m_strSort = ar.toStringX();
		    
		    // An existing array is reused but cleared, so a second load does not add to the first
		    // load's entries.
		    if(m_arFieldDWord == null) 
		    	m_arFieldDWord = new CObArray();
		    m_arFieldDWord.removeAll();
			m_arFieldDWord.serialize(ar);					
						
            // stringcolumn "DB이름.테이블.컬럼@애칭$Caption"에서 "@애칭" 부분을 분리시켜 줌 
            nVersion = ar.getVersion("__DM");
		    // Archives at version 102 or below carry no field list, leaving m_arFieldList as it
		    // was (null on a fresh object).
		    if(102 < nVersion)
		    {
		    	if(m_arFieldList == null)
		    		m_arFieldList = new CStringArray();
		    	m_arFieldList.serialize(ar); 
		    	
		    	for(int i=0; i<m_arFieldList.getCount(); i++)
		    	{
		    		String strFieldInfo = m_arFieldList.getAt(i);
		    		// Example: "DB.T.C@nick$Cap" has '@' at 6 and '$' at 11, so "@nick" is cut and
		    		// "DB.T.C$Cap" is stored; String.replace removes every copy of that segment in
		    		// the entry.
		    		int nStart = strFieldInfo.indexOf("@");
		    		if(-1 < nStart)
		    		{
		    			int nEnd = strFieldInfo.indexOf("$");
		    			String strRemove = strFieldInfo.substring(nStart, nEnd);
		    			strFieldInfo = strFieldInfo.replace(strRemove, "");
		    			m_arFieldList.setAt(i, strFieldInfo);
		    		}
		    	}
		    }
		}
	}
    
//  ============================================================================================
    public String getSQLSelect(DBMaster objDBMaster, int nDBOperation)
    {
    	String strTempSql = null;
    	// Without a DBMaster the raw template, markers included, is returned untouched.
    	if(objDBMaster == null)
    		strTempSql = m_strSQLSelect;
    	else
    	{    		
    		// Saved and written back after parsing so the template field ends exactly as it
    		// started.
    		String strRealSql = m_strSQLSelect;
    		strTempSql = "";
    		// On any exception the trace is printed and strTempSql is returned as it stood, which
    		// may be "" or a partly built statement.
    		try
    		{
    			 // parsingSQLStmt may return "_ALONE_LOAD" or "", and the stored clauses below are
    			 // still appended to whatever it returned.
    			 strTempSql = parsingSQLStmt(objDBMaster, nDBOperation);
    			 
    			 // 여기서부터 끼워넣기 시작
    			 String strCondition = m_strCondition;
    			 String strHaving = m_strHaving;
    			 String strGroup = m_strGroup;
    			 String strSort = m_strSort;
    			 
    			 // Clauses are spliced in SQL order WHERE, GROUP BY, HAVING, ORDER BY; each helper
    			 // looks for keywords already present, so this order keeps every insert ahead of
    			 // the later clauses.
    			 if(0 < strCondition.length())
    				 strTempSql = addWhereStatement(strTempSql, strCondition);
    			 if(0 < strGroup.length())
    				 strTempSql = addGroupStatement(strTempSql, strGroup);
    			 if(0 < strHaving.length())
    				 strTempSql = addHavingStatement(strTempSql, strHaving);
    			 if(0 < strSort.length())
    				 strTempSql = addOrderByStatement(strTempSql, strSort);
    			 // The marker survives when no stored condition was placed into the next/prev
    			 // subquery, so it is stripped here before returning.
    			 if(-1 < strTempSql.indexOf("#SUBQUERY_PREVNEXTOPERATION#"))
    				 strTempSql = strTempSql.replace("#SUBQUERY_PREVNEXTOPERATION#", "");
    			 
    			 m_strSQLSelect = strRealSql;
    		}
    		catch(Exception e) { e.printStackTrace(); }
    	}
    	return strTempSql;
    }
	
/*-----------------------------------------------------------------------
	parsingSQLStmt
	- m_strSQLSelect의 테이블/조건 표현식을 DB 종류에 맞게 변환한 SQL을 return
------------------------------------------------------------------------*/
    public String parsingSQLStmt(DBMaster pDBMaster, int nDBOperation)
	{
		String s = "";
    	// Empty template or missing DBMaster yields "" rather than null.
    	if (pDBMaster == null || m_strSQLSelect.length() == 0)
		  return s;

		String strFormatSQL = m_strSQLSelect;
		String strWhere = "";

		String strFormatSQLTemp = strFormatSQL.toUpperCase();
		// The search runs on an upper-cased copy so " where " also matches; the index is then
		// applied to the original text.
		int nPosWHERE = strFormatSQLTemp.indexOf(" WHERE ");
		if (-1 != nPosWHERE)
		{
			// The expression reduces to nPosWHERE + 7, the length of " WHERE ": for "SELECT A FROM
			// T WHERE X=1", nPosWHERE is 15, strWhere becomes "X=1" and the head keeps "SELECT A
			// FROM T".
			strWhere = strFormatSQL.substring(strFormatSQL.length() - (strFormatSQL.length() - nPosWHERE - 7));
			strFormatSQL = strFormatSQL.substring(0, nPosWHERE);
		}

		// 1. 테이블리스트에 대해서 파싱 
		int nDBKind = pDBMaster.getDefaultDBKind() ;	
		int nJoinKind = m_nJoinKind;
		// Clamping keeps nJoinKind a valid index into the three join keywords used by
		// parsingTableList.
		if(nJoinKind < 0 || 
		   nJoinKind > 2 )
			nJoinKind = 1; // left (+)
		// Join list first, then table tokens, then conditions: parsingWhere checks the rewritten
		// FROM text for alias prefixes, and next/prev handling copies its FROM part into a
		// subquery.
		strFormatSQL = parsingTableList(strFormatSQL, nDBKind, nJoinKind);
		
		// 2. 테이블표현식에 대해서 파싱
		strFormatSQL = parsingTableFormat(strFormatSQL, nDBKind, nDBOperation, pDBMaster);		
		
		boolean bAddDB2 = false;
		// 3. 조건식 부분 파싱			
		if (0 < strWhere.length())
		{	
			// The StringBuffers act as in/out parameters: parsingWhere writes the rewritten WHERE
			// text and the fetch-first flag back into them.
			StringBuffer sbWhere = new StringBuffer(strWhere);
			StringBuffer sbIsAddDB2 = new StringBuffer(Boolean.toString(bAddDB2)); 
			strFormatSQL = parsingWhere(strFormatSQL, nDBOperation, nJoinKind, pDBMaster, sbWhere, sbIsAddDB2);
			strWhere = sbWhere.toString();	
			bAddDB2 = getBoolean(sbIsAddDB2.toString());
			// An alone-load request aborts the build and the marker string itself is returned.
			if(strFormatSQL.equals("_ALONE_LOAD"))
				return "_ALONE_LOAD";
		}

		// 4. where문  마무리
		strWhere = strWhere.trim();
		// Drops parentheses enclosing only blanks, left when #COND blocks were removed; e.g. "X=1
		// AND ( )" becomes "X=1 AND ". Only the first ')' after each '(' is checked, so a nested
		// group with content is kept.
		int nPosS = strWhere.indexOf("(");
		int nPosEnd = -1;
		while (-1 != nPosS)
		{
			nPosEnd = strWhere.indexOf(")", nPosS);
			String strNew = strWhere.substring(nPosS + 1, nPosEnd);
			if (strNew.trim().length() == 0)
				strWhere = strWhere.substring(0, nPosS) + strWhere.substring(nPosEnd + 1);
			if(0 < strWhere.length())
				nPosS = strWhere.indexOf("(", nPosS + 1);
			else nPosS = -1;
		}

		// Strips leading " AND " pieces with nothing before them; e.g. "( ) AND X=1" becomes " AND
		// X=1" in the step above, and its empty prefix is cut here to leave "X=1".
		if (0 < strWhere.length())
		{
			String strWhereTemp = strWhere.toUpperCase();
			int nPosAnd = strWhereTemp.indexOf(" AND ");
			while (-1 != nPosAnd)
			{
				String strTemp = strWhere.substring(0, nPosAnd);
				if (strTemp.trim().length() > 0)
					break;
				
				strWhere = strWhere.substring(nPosAnd + 5);
				// The upper-cased copy is cut in step so both strings keep matching indexes.
				strWhereTemp = strWhereTemp.substring(nPosAnd + 5);

				nPosAnd = strWhereTemp.indexOf(" AND ");
			}
		}		
		
		String strRealSQL = strFormatSQL;
		// 5.실제 SQL 작성
		if (0 < strWhere.length())
		{			
			strRealSQL += " WHERE ";	
			strRealSQL += strWhere;
		}
		// 5-1.for update구문 추가
		if( (6 == nDBOperation) && (0 != nDBKind)) 
			strRealSQL += " FOR UPDATE";
		// Set only by next-operation handling for DB kind 4, in place of a TOP/FIRST clause or MIN
		// subquery.
		if(bAddDB2)
			strRealSQL += " FETCH FIRST 1 ROWS ONLY ";
		
		// Literal parentheses travel as __LP__ and __RP__ through all the ')' searches above and
		// are restored only here, so they cannot end a marker early.
		strRealSQL = strRealSQL.replace("__LP__", "(");
		strRealSQL = strRealSQL.replace("__RP__", ")");
	
		s  = strRealSQL ;	
		return s;
	}
	
	private String addWhereStatement(String strTempSql, String strCondition)
	{
		 // Keyword positions are found in an upper-cased copy and applied to the original string.
		 String strTempSqlTemp = strTempSql;
		 try
		 {
			 String strAddCond = null;
			 strTempSqlTemp = strTempSqlTemp.toUpperCase();
			 int nWherePos = strTempSqlTemp.indexOf(" WHERE ");
			 // Adds to an existing WHERE with AND, else opens one; e.g. "SELECT A FROM T ORDER BY
			 // A" with condition "X=1" becomes "SELECT A FROM T WHERE X=1 ORDER BY A".
			 if(-1 < nWherePos)
				 strAddCond = " AND " + strCondition;
			 else strAddCond = " WHERE " + strCondition;
			 
			 int nIndexToIn = strTempSqlTemp.indexOf(" GROUP ");
			 if(-1 < nIndexToIn)
				 strTempSql = strTempSql.substring(0, nIndexToIn) + strAddCond + strTempSql.substring(nIndexToIn);
			 else
			 {
				 nIndexToIn = strTempSqlTemp.indexOf(" ORDER ");
				 if(-1 < nIndexToIn)
					 strTempSql = strTempSql.substring(0, nIndexToIn) + strAddCond + strTempSql.substring(nIndexToIn);
				 else
				 {
					 // Without GROUP or ORDER, the subquery marker from next/prev handling marks a
					 // spot inside the MAX/MIN subquery; the condition goes there and the marker
					 // is removed.
					 nIndexToIn = strTempSqlTemp.indexOf("#SUBQUERY_PREVNEXTOPERATION#");
					 if(-1 < nIndexToIn)
					 {
						 strTempSql = strTempSql.substring(0, nIndexToIn) + strAddCond + strTempSql.substring(nIndexToIn);
						 strTempSql = strTempSql.replace("#SUBQUERY_PREVNEXTOPERATION#", "");
					 }
					 else
						 strTempSql += strAddCond;
				 }
			 }		
		 }
		 catch(Exception e) { e.printStackTrace(); }
		 return strTempSql;
	}

	private String addGroupStatement(String strTempSql, String strGroup)
	{
		 String strTempSqlTemp = strTempSql;
		 try
		 {
			 String strAddGroup = null;
			 strTempSqlTemp = strTempSqlTemp.toUpperCase();
			 int nGroupPos = strTempSqlTemp.indexOf(" GROUP ");
			 // A second group list is joined with a comma and placed before HAVING or ORDER when
			 // present, else at the end.
			 if(-1 < nGroupPos)
				 strAddGroup = ", " + strGroup;
			 else strAddGroup = " GROUP BY " + strGroup;
			 
			 int nIndexToIn = strTempSqlTemp.indexOf(" HAVING ");
			 if(-1 < nIndexToIn)
				 strTempSql = strTempSql.substring(0, nIndexToIn) + strAddGroup + strTempSql.substring(nIndexToIn);
			 else
			 {
				 nIndexToIn = strTempSqlTemp.indexOf(" ORDER ");
				 if(-1 < nIndexToIn)
					 strTempSql = strTempSql.substring(0, nIndexToIn) + strAddGroup + strTempSql.substring(nIndexToIn);
				 else strTempSql += strAddGroup;
			 }
		 }
		 catch(Exception e) { e.printStackTrace(); }
		 return strTempSql;
	}

	private String addHavingStatement(String strTempSql, String strHaving)
	{
		 String strTempSqlTemp = strTempSql;
		 try
		 {
			 String strAddHaving = null;
			 strTempSqlTemp = strTempSqlTemp.toUpperCase();
			 int nHavingPos = strTempSqlTemp.indexOf(" HAVING ");
			 // Joined with AND to an existing HAVING; placed before ORDER when present, else
			 // appended.
			 if(-1 < nHavingPos)
				 strAddHaving = " AND " + strHaving;
			 else strAddHaving = " HAVING " + strHaving;
			 
			 int nIndexToIn = strTempSqlTemp.indexOf(" ORDER ");
			 if(-1 < nIndexToIn)
				 strTempSql = strTempSql.substring(0, nIndexToIn) + strAddHaving + strTempSql.substring(nIndexToIn);
			 else strTempSql += strAddHaving;
		 }
		 catch(Exception e) { e.printStackTrace(); }
		 return strTempSql;
	}
	
	private String addOrderByStatement(String strTempSql, String strSort)
	{
		 String strTempSqlTemp = strTempSql;
		 try
		 {
			 strTempSqlTemp = strTempSqlTemp.toUpperCase();
			 int nOrderPos = strTempSqlTemp.indexOf(" ORDER ");
			 if(-1 < nOrderPos)
			 {
				 // The sort text is added only if it does not already appear after ORDER, so the
				 // same key is not repeated; otherwise it is appended after a comma at the very
				 // end.
				 int nPos = strTempSql.indexOf(strSort, nOrderPos);
				 if(-1 == nPos)
					 strTempSql += ", " + strSort;
			 }
			 else strTempSql += " ORDER BY " + strSort;
		 }
		 catch(Exception e) { e.printStackTrace(); }
		 return strTempSql;
	}
    
// ============================================================================================
	
	// strFormatSQL => " dx_dm_class IA 8196, dx_dm_formatversion IA 8197 A "	
	//              => " dx_dm_class, dx_dm_formatversion, _ALIAS_(DBMaster) "  for ORACLE
    // strFormatSQL => " dx_dm_class IA 8196 LEFT JOIN dx_dm_formatversion IA 8197 ON (<:ab:>)" 
	// strFormatSQL => " dx_dm_class LEFT JOIN dx_dm_formatversion"
	private String parsingTableList(String strFormatSQL, int nDBKind, int nJoinKind)
	{
		// Nothing changes unless the template has a #JOIN_FROM marker.
		if (-1 != strFormatSQL.indexOf("#JOIN_FROM"))
		{
			if (1 != nDBKind	&& 
				2 != nDBKind	&&
				3 != nDBKind) 
			{
				String[] lpszJoins = new String[] { 
						" INNER JOIN ",
						" LEFT JOIN ",
						" RIGHT JOIN "
				};
				// Example with join kind 1: "T1#JOIN_FROMT2 #ON(<:T1.A=T2.A:>)" becomes "T1 LEFT
				// JOIN T2  ON  T1.A=T2.A " once the "<:" and ":>" brackets turn into spaces.
				strFormatSQL = strFormatSQL.replace("#JOIN_FROM", lpszJoins[nJoinKind]);
				int nPosON = strFormatSQL.indexOf("#ON");
				
				int nPosEnd = -1;
				while (-1 != nPosON)
				{
					nPosEnd = strFormatSQL.indexOf(")", nPosON);
					// The block runs from "#ON" to the first ')' after it; its content starts
					// after the 4 characters "#ON(".
					String strOld = strFormatSQL.substring(nPosON, nPosEnd + 1);
					String strNew = strFormatSQL.substring(nPosON + 4, nPosEnd).replace("<:", " ");
					strNew = strNew.replace(":>", " ");
					strFormatSQL = strFormatSQL.replace(strOld, " ON " + strNew);
					// Search resumes from the same index, since the replacement text there no
					// longer starts with "#ON".
					nPosON = strFormatSQL.indexOf("#ON", nPosON);
				}
			}
			else   // ORACLE, SYBASE
			{
				// For these kinds tables are listed with commas and the join condition comes from
				// #JOIN markers in the WHERE part; kind 2 with join kind 1 or 2 writes ", OUTER "
				// instead.
				String strJoin = " , ";
				if (2 == nDBKind &&
					(1 == nJoinKind || 
					 2 == nJoinKind) )
					strJoin = ", OUTER ";

				strFormatSQL = strFormatSQL.replace("#JOIN_FROM", strJoin);
				int nPosON = strFormatSQL.indexOf("#ON");
				int nPosEnd = -1;
				while (-1 != nPosON)
				{
					nPosEnd = strFormatSQL.indexOf(")", nPosON);
					String strDelete = strFormatSQL.substring(nPosON, nPosEnd + 1);
					// The #ON block is deleted entirely; kissParsingJoinCond moves the matching
					// condition into WHERE for these same kinds.
					strFormatSQL = strFormatSQL.replace(strDelete, "");
					nPosON = strFormatSQL.indexOf("#ON", nPosON);
				}
			}			
		}
		return strFormatSQL;
	}
	
	// strFormatSQL => " NA(TTM_PRODUCT_TABLE_10) A ,NA(DBMaster) B "  for SYBASE
	//              => " _OWNER_(#)TTM_PRODUCT_TABLE_10 A, _OWNER_(1)DBMaster B " for ORACLE, SYBASE
	// strFormatSQL => " I(48) " , strFormatSQL => "IA(48)" , EX) strNewID => "_OWNER_(1)DBMaster" 
	private String parsingTableFormat(String strFormatSQL, int nDBKind, int nDBOperation, DBMaster pDBMaster)
	{
		// TableFormat "#TABLE_I(D)" => "_OWNER_(IDB)", TableName
		// TableFormat "#TABLE_IA(D)" => "_OWNER_(IDB)", TableName
		// TableFormat "#TABLE_NA(T)" => "_OWNER_(0)", T
		// TableFormat "#TABLE_NA(T_D)" => "_OWNER_(D)", T	
		int nTABLEStart = strFormatSQL.indexOf("#TABLE_");
		while (-1 != nTABLEStart)
		{
			int nPosOP = strFormatSQL.indexOf("(", nTABLEStart);
			// The operation name sits between "#TABLE_" (7 characters) and '('; the argument runs
			// to the next ')'.
			String strOP = strFormatSQL.substring(nTABLEStart + 7, nPosOP);
			int nPosEnd = strFormatSQL.indexOf(")", nPosOP + 1);
			String strOld = strFormatSQL.substring(nTABLEStart, nPosEnd + 1);
			String strNew = strFormatSQL.substring(nPosOP + 1, nPosEnd);

			if (strOP.compareTo("I") == 0 || strOP.compareTo("IA") == 0)
			{
				int dwIndex = TypeX.toInt(strNew);  // DB+Table 8197 
				boolean bUseAlias = false;
				if(strOP.compareTo("IA") == 0) 
					bUseAlias = true;
				
				strNew = pDBMaster.getDBInfo(7, dwIndex, bUseAlias);
				int nPos = strNew.lastIndexOf(".");
				if(-1 < nPos) 
					strNew = strNew.substring(nPos + 1);
				
				strNew = "_OWNER_(" + pDBMaster.getDBIndex(dwIndex) + ")" + strNew;
				
				// Operation 6 on DB kind 0 locks rows through a table hint; other kinds get FOR
				// UPDATE in parsingSQLStmt.
				if ((6 == nDBOperation) && (0 == nDBKind))
					strNew = strNew +" WITH(ROWLOCK) ";
			}
			else 
			if (strOP.compareTo("NA") == 0)
			{
				int nDBIndex = 0;
				// NA splits at the last '_': "ORDERS_2" gives "_OWNER_(2)ORDERS"; a blank or
				// negative index becomes 0, and an argument without '_' gives an empty table name
				// with index 0.
				int nFind = strNew.lastIndexOf('_');
				String strRealTable = "";
				if (-1 != nFind)
				{
					strRealTable = strNew.substring(0, nFind);
					String strDBIndex = strNew.substring(nFind + 1).trim();
					if(0 < strDBIndex.length())
						nDBIndex = TypeX.toInt(strDBIndex);
					if(nDBIndex < 0)
						nDBIndex = 0;
				}
				
				strNew = "_OWNER_(" + nDBIndex + ")" + strRealTable;
			}

			// Any other operation name leaves just the bare argument. replace changes every
			// identical token at once, and the search resumes at the same index because the new
			// text does not start with "#TABLE_".
			strFormatSQL = strFormatSQL.replace(strOld, strNew);		
			nTABLEStart = strFormatSQL.indexOf("#TABLE_", nTABLEStart);
		}
		
		// For kinds 1, 2 and 3 every parenthesis after " FROM " is stripped, so "_OWNER_(1)ORDERS"
		// becomes "_OWNER_1ORDERS"; the select list before FROM keeps its parentheses.
		if((1 == nDBKind) || 
			(3 == nDBKind) || 
			(2 == nDBKind) )
		{
			String strFormatSQLTemp = strFormatSQL.toUpperCase();
			int nPosF = strFormatSQLTemp.indexOf(" FROM ");
			if(-1 != nPosF)
			{
				String strFieldList = strFormatSQL.substring(0, nPosF);
				String strFROM = strFormatSQL.substring(nPosF);
				strFROM = strFROM.replace("(", "");
				strFROM = strFROM.replace(")", "");	
				strFormatSQL = strFieldList + strFROM;
			}
		}
		return strFormatSQL;		
	}
	
	private String parsingWhere(String strFormatSQL, int nDBOperation, int nJoinKind, DBMaster pDBMaster,
			                    StringBuffer sbWhere, StringBuffer sbIsAddDB2)
	{
		// Works on copies and writes the WHERE text and fetch-first flag back to the buffers
		// before returning; the return value is the possibly changed FROM part, or "_ALONE_LOAD".
		String strWhere = sbWhere.toString();
		boolean bAddDB2 = getBoolean(sbIsAddDB2.toString());
		int nDBKind = pDBMaster.getDefaultDBKind() ;				
		boolean bAloneLoad = false;
		// Everything from "@_ALONE_LOAD" on is dropped; the flag then turns a #COND block without
		// a usable value into an abort instead of a removal.
		int nPosAlone = strWhere.indexOf("@_ALONE_LOAD");
		if(-1 != nPosAlone)
		{
			bAloneLoad = true;
			strWhere = strWhere.substring(0, nPosAlone);
		}
		
		if(-1 != strWhere.indexOf("#JOIN"))
			strWhere = kissParsingJoinCond(strWhere, nDBKind, nJoinKind);
		
		String strKeyTmp = "";
		boolean bFirstCondition = true;
		String strOrder = "";		
		boolean bAllowNull = false;
		Information pInfomation = pDBMaster.getInformation();
		if(pInfomation != null)
			bAllowNull = pInfomation.getIsAllowNull();
		
		boolean bUseAlias = false;
		// Alias use is detected by any of the 26 alias strings followed by '.' in the FROM text,
		// and decides whether field names are recorded in alias form.
		for(int i=1;i<=26; i++)
		{
			String strAlias = TableMaster.getAliasStringByIndex(i);
			if(-1 < strFormatSQL.indexOf(strAlias + "."))
			{
				bUseAlias = true;
				break;
			}
		}	
		
		// TableFormat "#COND(#VALUE(x)=x)"
		int nCONDStart = strWhere.indexOf("#COND");
		while (-1 != nCONDStart)
		{
			// A block runs from "#COND" to the first '}'; its inner text starts 6 characters in,
			// after "#COND" and one opening character.
			int nPosEnd = strWhere.indexOf("}", nCONDStart);
			String strOldCond = strWhere.substring(nCONDStart, nPosEnd + 1);
			String strNewCond = strWhere.substring(nCONDStart + 6, nPosEnd);
			int nVALUEStart = strNewCond.indexOf("#VALUE");	
			if (-1 != nVALUEStart)
			{
				// "#VALUE(" is 7 characters; its argument up to the next ')' is a numeric field
				// index.
				int nVALUEEnd = strNewCond.indexOf(")", nVALUEStart);
				String strOldValue = strNewCond.substring(nVALUEStart, nVALUEEnd + 1);
				String strNewValue = strNewCond.substring(nVALUEStart + 7, nVALUEEnd);
				// Each #VALUE records atom info and its variable name before the value is built,
				// so these side effects happen on every parse.
				int dwIndex = TypeX.toInt(strNewValue);  		
				
				// 1.makeDBAtomFieldInfo
				makeDBAtomFieldInfo(pDBMaster, dwIndex, bUseAlias); //# of field
				
				// 2.getFieldProperVar => oneinput, fyc3213
				String strVarName = pDBMaster.getFieldProperVar(dwIndex); 
				addInputRefAtomList(strVarName); 
				
				// 3.getDBAtomNewValue_parameter
				strNewValue = getDBAtomNewValue(nDBOperation, pDBMaster, dwIndex, strVarName);				
				
				// Real normal load: the whole #COND block is replaced by the empty value, so no
				// AND is added and the later cleanup in parsingSQLStmt removes leftover
				// parentheses and leading ANDs.
				if((nDBOperation == 0) && m_bRealNormalQuery) // normal load 하는 경우
				{			
					strWhere = strWhere.replace(strOldCond, strNewValue);		
					nCONDStart = strWhere.indexOf("#COND", nCONDStart);
					continue;
				}
				
				if (0 < strNewValue.length() || bAllowNull)
				{				
					// 4.check Null Value
					strNewCond = strNewCond.replace(strOldValue, strNewValue);	
					int nEqulFind = strNewCond.indexOf("=");
					if((0 == strNewValue.length()) && (-1 != nEqulFind))
					{
						String strEqulAfter = strNewCond.substring(nEqulFind);
						if(-1 == strEqulAfter.indexOf("''"))  
							strNewCond = strNewCond.substring(0, nEqulFind) + "IS null";
					}
					
					// A leading '@' marks a key condition for next/prev navigation, which may also
					// rewrite the FROM text, order, fetch-first flag and key.
					if ('@' == strNewCond.charAt(0))
					{
						StringBuffer sbFormatSQL = new StringBuffer(strFormatSQL);
						StringBuffer sbOrder = new StringBuffer(strOrder);
						StringBuffer sbKeyTmp = new StringBuffer(strKeyTmp);
						strNewCond = parsingNextPrevQuery(sbFormatSQL, strNewCond, nDBOperation, nDBKind, strWhere, strOldCond, bFirstCondition, sbOrder, sbIsAddDB2, sbKeyTmp);
						strFormatSQL = sbFormatSQL.toString();
						strOrder = sbOrder.toString();
						bAddDB2 = getBoolean(sbIsAddDB2.toString());
						strKeyTmp = sbKeyTmp.toString();
					}
					
					// The first kept condition gets no AND and every later one is prefixed, e.g.
					// "A=[a]" then " AND B=[b]".
					if(!bFirstCondition)
						strNewCond = " AND " + strNewCond;
					else bFirstCondition = false; 
					
	             	strWhere = strWhere.replace(strOldCond, strNewCond);
	             	// Searching resumes at the same index, so any #COND text now at or after that
	             	// point is handled next.
	             	nCONDStart = strWhere.indexOf("#COND", nCONDStart);
	             	continue;
				}
			}
			
			// Reached when a block has no #VALUE, or its value is empty and nulls are not allowed.
			if(bAloneLoad)
			{
				sbWhere.delete(0, sbWhere.length()-1).append(strWhere);
				sbIsAddDB2.delete(0, sbIsAddDB2.length()-1).append(bAddDB2);				
				strFormatSQL = "_ALONE_LOAD";
				return strFormatSQL;
			}
			
			// 값이 없는 조건은 제거
			strWhere = strWhere.substring(0, nCONDStart) +  strWhere.substring(nPosEnd + 1);
			nCONDStart = strWhere.indexOf("#COND", nCONDStart);		
		}
		
		// ORDER BY ..
		if(0 < strOrder.length())
		{
			// strOrder is set only by next/prev handling; it replaces the key inside an existing
			// ORDER BY, e.g. "ORDER BY A.SEQ" becomes "ORDER BY A.SEQ DESC ", or is added after a
			// comma when the key is absent.
			String strWhereTemp = strWhere;
			strWhereTemp = strWhereTemp.toUpperCase();
			int nOrderPos = strWhereTemp.indexOf(" ORDER BY ");
			if(-1 != nOrderPos)
			{
				int nPos = strWhere.indexOf(strKeyTmp, nOrderPos);
				if(-1 != nPos)
				{
					String strOrderPrev = strWhere.substring(0, nOrderPos);
					String strOrderNext = strWhere.substring(nOrderPos);
					strOrderNext = strOrderNext.replace(strKeyTmp, strOrder);
					strWhere = strOrderPrev + strOrderNext;
				}
				else strWhere = strWhere + " , " + strOrder;
			}
			else
			{
				// Without ORDER BY, the clause goes before an "@.@" marker when present, else at
				// the end.
				int nPos = strWhere.indexOf("@.@");
				if(-1 != nPos)
				{
					String strPrev = strWhere.substring(0, nPos);
					String strNext = strWhere.substring(nPos);
					strWhere = strPrev + " ORDER BY " + strOrder + strNext;
				}
				else strWhere = strWhere + " ORDER BY " + strOrder;
			}
		}
		
		// Buffers are fully cleared before each result is appended.
		sbWhere.delete(0, sbWhere.length()).append(strWhere);
		sbIsAddDB2.delete(0, sbIsAddDB2.length()).append(bAddDB2);
		return strFormatSQL;
	}
	
	private String getDBAtomNewValue(int nDBOperation, DBMaster pDBMaster, int dwIndex, String strVarName)
	{
		String strNewValue = "";
		// Outside a real normal load every value becomes the bracketed variable name, so a name v
		// gives "[v]"; inside one it stays "".
		if(!((nDBOperation == 0) && m_bRealNormalQuery)) // normal load 하지 않는 경우
			strNewValue = "[" + strVarName + "]";	
		return strNewValue;
	}
	
	private void addInputRefAtomList(String strVarName)
	{
		// Lazily created; keeps each variable name once, in first-seen order.
		if(m_alInputRefAtomList == null)
			m_alInputRefAtomList = new ArrayList<String>();
		
		if(!m_alInputRefAtomList.contains(strVarName))
			m_alInputRefAtomList.add(strVarName);
	}

	private void makeDBAtomFieldInfo(DBMaster pDBMaster, int dwIndex, boolean bUseAlias)
	{
		// ShiftLib splits the packed index into table and field positions; a missing table or
		// field adds nothing.
		TableMaster pTable = (TableMaster)pDBMaster.getAt(ShiftLib.TABLE(dwIndex));
		if (pTable != null)
		{
			FieldMaster pField = (FieldMaster)pTable.getAt(ShiftLib.FIELD(dwIndex));
			if(pField != null)
			{				
				String strFieldName = pDBMaster.getDBInfo(22, dwIndex, bUseAlias);
				String strAtomInfo = pField.getFieldProperVar();
				// The entry joins with '$' the variable name, the field name (alias form per
				// bUseAlias), the type string and Y or N for the load flag.
				strAtomInfo += "$" + strFieldName;
				strAtomInfo += "$" + pField.getFieldTypeString();
				strAtomInfo += "$" + (pField.getIsLoadField() ? "Y":"N");
				if(m_saDBAtom == null)
					m_saDBAtom = new CStringArray();
				m_saDBAtom.add(strAtomInfo);
			}
		}
	}
	
	public String kissParsingJoinCond(String strJoinCond, int nDBKind, int nJoinKind)
	{
		String strWhere = strJoinCond;
		// For kinds other than 1, 2 and 3 the join condition already sits in the ON clause, so
		// every "#JOIN(...)" block is just deleted.
		if ((1 != nDBKind) && 
			(2 != nDBKind) && 
			(3 != nDBKind))
		{		
			// "#JOIN(s1='fyh17809')"
			int nPosStart = strWhere.indexOf("#JOIN");	
			while (-1 != nPosStart)
			{
				int nPosEnd = strWhere.indexOf(")", nPosStart);
				strWhere = strWhere.substring(0, nPosStart) + strWhere.substring(nPosEnd + 1);	
				nPosStart = strWhere.indexOf("#JOIN", nPosStart);
			}					
		}
		else   // ORACLE, SYBASE
		{
			// "#JOIN(s1='fyh17809')"
			int nPosStart = strWhere.indexOf("#JOIN");	
			while (-1 != nPosStart)
			{
				int nPosEnd = strWhere.indexOf(")", nPosStart);
				String strOld = strWhere.substring(nPosStart, nPosEnd + 1);
				// "#JOIN(" is 6 characters; the inner text up to ')' becomes a new AND term, e.g.
				// "#JOIN(A.K=B.K)" gives " AND A.K=B.K".
				String strNew = " AND " + strWhere.substring(nPosStart + 6, nPosEnd);
				
				// When "<:" and ":>" pairs are present only the bracketed parts get outer-join
				// markers; otherwise the whole term does.
				if((-1 < strNew.indexOf("<:")) && (-1 < strNew.indexOf(":>")))
				{
					int nPosJC0 = strNew.indexOf("<:");		
					while (-1 < nPosJC0)
					{
						int nPosJC1 = strNew.indexOf(":>");					
						String strJC = strNew.substring(nPosJC0, nPosJC1 + 2);
						String strNewJC = strNew.substring(nPosJC0 + 2, nPosJC1);
						
						// Kind 1 uses "(+)": join kind 1 turns "A.K=B.K" into "A.K=B.K(+)", join
						// kind 2 into "A.K(+)=B.K". Kind 3 uses '*': "A.K*=B.K" or "A.K=*B.K".
						// Kind 2 and join kind 0 leave the text unchanged.
						if (1 == nDBKind)
						{
							int nPosEqual = strNewJC.indexOf("=");
							if (1 == nJoinKind)
								strNewJC = strNewJC + "(+)";
							else if (2 == nJoinKind)
								strNewJC = strNewJC.substring(0, nPosEqual) + "(+)" + strNewJC.substring(nPosEqual);
						}
						else if (3 == nDBKind)
						{
							int nPosEqual = strNewJC.indexOf("=");
							if (1 == nJoinKind)
								strNewJC = strNewJC.substring(0, nPosEqual) + "*" + strNewJC.substring(nPosEqual);
							else if (2 == nJoinKind)
								strNewJC = strNewJC.substring(0, nPosEqual + 1) + "*" + strNewJC.substring(nPosEqual + 1);
						}
						
						strNew = strNew.replace(strJC, strNewJC); 
						// Each pass replaces the first pair, so the next search finds the
						// following pair.
						nPosJC0 = strNew.indexOf("<:");
					}
				}
				else
				{
					if (1 == nDBKind)
					{
						int nPosEqual = strNew.indexOf("=");
						if (1 == nJoinKind)
							strNew = strNew + "(+)";
						else if (2 == nJoinKind)
							strNew = strNew.substring(0, nPosEqual) + "(+)" + strNew.substring(nPosEqual);
					}
					else if (3 == nDBKind)
					{
						int nPosEqual = strNew.indexOf("=");
						if (1 == nJoinKind)
							strNew = strNew.substring(0, nPosEqual) + "*" + strNew.substring(nPosEqual);
						else if (2 == nJoinKind)
							strNew = strNew.substring(0, nPosEqual + 1) + "*" + strNew.substring(nPosEqual + 1);
					}
				}
				
				strWhere = strWhere.replace(strOld, strNew);
				nPosStart = strWhere.indexOf("#JOIN", nPosStart);
			}			
		}
		return strWhere;
	}
	
	private String parsingNextPrevQuery(StringBuffer sbFormatSQL, String strQuery, int nDBOperation, int nDBKind, 
										String strWhere, String strOldCond, boolean bFirstCondition, 
										StringBuffer sbOrder, StringBuffer sbIsAddDB2, StringBuffer sbKeyTmp)
	{
		String strFormatSQL = sbFormatSQL.toString();
		String strOrder = sbOrder.toString();
		boolean bAddDB2 = getBoolean(sbIsAddDB2.toString());
		String strKeyTmp = sbKeyTmp.toString();	
		// The leading '@' is dropped; operations 1 (prev) and 2 (next) turn the key condition into
		// a one-row step, others keep only what follows "##".
		String strNewCond = strQuery.substring(1);
		if((1 == nDBOperation) || (2 == nDBOperation))
		{
			// nex, prev op	
			strNewCond = strNewCond.replace("##", "");		
			// The FROM part is found with a case-sensitive search for "FROM" and reused in the
			// subquery.
			String strFromTmp = strFormatSQL.substring(strFormatSQL.indexOf("FROM"));
			
			if(1 == nDBOperation)	// prev				
			{
				// Every '=' becomes '<'; the key is the last space-separated word before '<', so
				// "A.SEQ = [seq]" gives key "A.SEQ" and order "A.SEQ DESC ".
				strNewCond = strNewCond.replace("=", "<");
				strKeyTmp = strNewCond.substring(0, strNewCond.indexOf("<")).trim();
				int nPos = strKeyTmp.lastIndexOf(' ');
				if(-1 != nPos)
					strKeyTmp = strKeyTmp.substring(strKeyTmp.length() - (strKeyTmp.length() - nPos));
				strOrder = strKeyTmp + " DESC ";
				
				// Kinds 0 and 2 limit rows in the select list: the first seven characters are
				// kept, " TOP 1 " or " FIRST 1 " is added, and the text resumes at the ninth
				// character.
				if(nDBKind == 0)
					strFormatSQL = strFormatSQL.substring(0, 7) + " TOP 1 " + strFormatSQL.substring(8);
				else if(2 == nDBKind)
					strFormatSQL = strFormatSQL.substring(0, 7) + " FIRST 1 " + strFormatSQL.substring(8);
				else// Oracle, DB2
				{
					// Other kinds drop the ORDER BY and compare the key with a MAX subquery over
					// the same FROM and the WHERE text before GROUP/ORDER BY; the trailing marker
					// lets addWhereStatement place stored conditions inside it.
					strOrder = "";
					String strWhereTmp = strWhere;
					if(!bFirstCondition)
						strWhereTmp = strWhereTmp.replace("#COND", " AND #COND");
					// "#VALUE(x)부분 변환과 복사
					String strOracleWhere = kissGetOnlyWhere(strWhereTmp);		
					strOracleWhere = strOracleWhere.replace(strOldCond, strNewCond);
					strNewCond = strKeyTmp + " = (SELECT MAX(" + strKeyTmp + ") " + strFromTmp +
						" WHERE " + strOracleWhere + " #SUBQUERY_PREVNEXTOPERATION#)";					
				}
			}				
			else if(2 == nDBOperation)	// next			
			{
				// Next mirrors prev with '>', ascending order and MIN; kind 4 instead sets the
				// flag that appends FETCH FIRST 1 ROWS ONLY.
				strNewCond = strNewCond.replace("=", ">");
				strKeyTmp = strNewCond.substring(0, strNewCond.indexOf(">")).trim();
				int nPos = strKeyTmp.lastIndexOf(' ');
				if(-1 != nPos)
					strKeyTmp = strKeyTmp.substring(strKeyTmp.length() - (strKeyTmp.length() - nPos));
				strOrder = strKeyTmp + " ASC ";
				
				if(nDBKind == 0)
					strFormatSQL = strFormatSQL.substring(0, 7) + " TOP 1 " + strFormatSQL.substring(8);
				else if(2 == nDBKind)
					strFormatSQL = strFormatSQL.substring(0, 7) + " FIRST 1 " + strFormatSQL.substring(8);
				else if (4 == nDBKind)
				{
					bAddDB2 = true;
				}
				else // Oracle					
				{
					strOrder = "";
					String strWhereTmp = strWhere;
					if(!bFirstCondition)
						strWhereTmp = strWhereTmp.replace("#COND", " AND #COND");
					// "#VALUE(x)부분 변환과 복사
					String strOracleWhere = kissGetOnlyWhere(strWhereTmp);		
					strOracleWhere = strOracleWhere.replace(strOldCond, strNewCond);
					strNewCond = strKeyTmp + " = (SELECT MIN(" + strKeyTmp + ") " + strFromTmp +
						" WHERE " + strOracleWhere + " #SUBQUERY_PREVNEXTOPERATION#)";					
				}
			}
		}
		else
		{
			// nothing
			int nPos = strNewCond.indexOf("##");
			// Example: "@x##y" ends as "y", since only the text after the first "##" is kept.
			if(-1 != nPos)
				strNewCond = strNewCond.substring(nPos + 2);
		}
		
		// Results return through the buffers; each is cleared fully before the new value is
		// appended.
		sbFormatSQL.delete(0, sbFormatSQL.length()).append(strFormatSQL);
		sbOrder.delete(0, sbOrder.length()).append(strOrder);
		sbIsAddDB2.delete(0, sbIsAddDB2.length()).append(bAddDB2);
		sbKeyTmp.delete(0, sbKeyTmp.length()).append(strKeyTmp);
		return strNewCond;
	}
	
	/**
	 * Trims, then cuts at the first " GROUP BY ", or failing that the first " ORDER BY ", matched
	 * case-insensitively; blank input returns "".
	 */
	public String kissGetOnlyWhere(String strSQL)
	{
		// GROUP BY / ORDER BY 앞까지의 조건부만 반환
		String strSQL1 = strSQL.trim();	
		if(0 == strSQL1.length())
			return strSQL1;
		
		String strSQLTemp = strSQL1;
		strSQLTemp = strSQLTemp.toUpperCase();
		int nPosG = strSQLTemp.indexOf(" GROUP BY ");
		if(-1 < nPosG)
			strSQL1 = strSQL1.substring(0, nPosG);
		else 
		{
			int nPosO = strSQLTemp.indexOf(" ORDER BY ");
			if(-1 < nPosO)
				strSQL1 = strSQL1.substring(0, nPosO);
		}
		return strSQL1; 
	}
	
	public CStringArray getTableToSQLStmt(DBMaster pDBMaster)
	{
		CStringArray saTable = null;
		// Returns null here, and also when no #TABLE_ token exists or an exception occurs, never
		// an empty array.
		if (pDBMaster == null || m_strSQLSelect.length() == 0)
			return saTable;

		try
		{
			String strFormatSQL = m_strSQLSelect;
			String strFormatSQLTemp = strFormatSQL.toUpperCase();
			int nPosWHERE = strFormatSQLTemp.indexOf(" WHERE ");
			if (-1 != nPosWHERE)
				strFormatSQL = strFormatSQL.substring(0, nPosWHERE);

			pDBMaster.getDefaultDBKind();

			// Same token rewrite as parsingTableFormat but with info kind 6, no row-lock hint and
			// no parenthesis stripping; each distinct rewritten table text is collected once, in
			// order found.
			int nTABLEStart = strFormatSQL.indexOf("#TABLE_");
			while (-1 != nTABLEStart)
			{
				int nPosOP = strFormatSQL.indexOf("(", nTABLEStart);
				String strOP = strFormatSQL.substring(nTABLEStart + 7, nPosOP);
				int nPosEnd = strFormatSQL.indexOf(")", nPosOP + 1);
				String strOld = strFormatSQL.substring(nTABLEStart, nPosEnd + 1);
				String strNew = strFormatSQL.substring(nPosOP + 1, nPosEnd);
	
				if (strOP.compareTo("I") == 0 || strOP.compareTo("IA") == 0)
				{
					int dwIndex = TypeX.toInt(strNew);  // DB+Table 8197 
					boolean bUseAlias = false;
					if(strOP.compareTo("IA") == 0) 
						bUseAlias = true;
					strNew = pDBMaster.getDBInfo(6, dwIndex, bUseAlias);
					int nPos = strNew.lastIndexOf(".");
					if(-1 < nPos) 
						strNew = strNew.substring(nPos + 1);
					strNew = "_OWNER_(" + pDBMaster.getDBIndex(dwIndex) + ")" + strNew;
				}
				else if (strOP.compareTo("NA") == 0)
				{
					int nDBIndex = 0;
					int nFind = strNew.lastIndexOf('_');
					String strRealTable = "";
					if (-1 != nFind)
					{
						strRealTable = strNew.substring(0, nFind);
						String strDBIndex = strNew.substring(nFind + 1).trim();
						if(0 < strDBIndex.length())
							nDBIndex = TypeX.toInt(strDBIndex);
						if(nDBIndex < 0)
							nDBIndex = 0;
					}
					
					strNew = "_OWNER_(" + nDBIndex + ")" + strRealTable;
				}
	
				strFormatSQL = strFormatSQL.replace(strOld, strNew);		
				
				// strFormatSQL-> _OWNER_(IDB#) TABLENAME 이런형식으로 바뀜 
				nTABLEStart = strFormatSQL.indexOf("#TABLE_", nTABLEStart);
				
				// table list에 추가함
				if(saTable == null)
					saTable = new CStringArray();
				if(!saTable.contains(strNew))
					saTable.add(strNew);
			}
		} catch (Exception e) { e.printStackTrace(); saTable = null; }
		return saTable;		
	}

	private boolean getBoolean(String strValue)
	{
		// Only text equal to "true" ignoring case gives true; this reads back flags passed through
		// StringBuffers as Boolean text.
		if("true".equalsIgnoreCase(strValue))
			return true;
		else return false;
	}
	
	
	public int getTabViewID() // LINK 정보에서 Tab View 정보를 추출 
	{
		int nTabViewID = -1; //default 
		// Returns -1 when the list is missing or empty, or entry 0 is null or empty; otherwise
		// entry 0 is parsed with TypeX.toInt.
		if(m_arFieldList == null || m_arFieldList.size() == 0)
			return nTabViewID;
		String strTabViewID = m_arFieldList.get(0); //  LINK 시 0번째 필드에 TabView 정보 저장 
		if(strTabViewID != null && 0 < strTabViewID.length())
			nTabViewID = TypeX.toInt(strTabViewID);
		return nTabViewID;
	}
}
