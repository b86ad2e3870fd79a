/*
 * Converts SQL written with bracketed placeholders into Oracle SQL, or an [EXEC] statement into an
 * anonymous PL/SQL block. doAnalize applies the keyword table, lets QueryStart rewrite owner
 * names, then walks the text token by token, expanding function placeholders and join blocks.
 * Every parser shares one read cursor (m_nPos) and one current token (ms_strOne) filled by
 * getOneWord, so a nested parser consumes the tokens it needs and its caller carries on right
 * after them. Join blocks become either ANSI JOIN clauses (9i mode) or table lists whose
 * conditions are buffered with (+) markers and injected into the WHERE clause.
 */
package com.bralador.pqcore.commonquery;

import java.util.ArrayList;
import java.util.Hashtable;

public class CToOracle
{
	public CToOracle()
	{
	}
	
	/**
	 * Per instance, so each converter keeps its own current token. Callers must read it right
	 * after each getOneWord call, before another call overwrites it.
	 */
	String ms_strOne = "";

	/**
	 * Read cursor into the text being tokenized. getOneWord returns the string it was given on
	 * every path, so this index is the only progress marker; nested parsers advance it, and both
	 * public entry points reset it to 0.
	 */
	int m_nPos = 0;
	/**
	 * True gives ANSI JOIN ... ON output; false gives comma-separated tables and (+) outer-join
	 * markers.
	 */
	boolean m_bIs9i = false;
	/**
	 * Controls whether doJoinAnalize keeps the WHERE keyword and the AND that links injected join
	 * conditions to the query's own conditions.
	 */
	boolean m_bHasWhere = true;
	
	/**
	 * Must be set before doAnalize, which calls convOwnerInfo on it without a null check.
	 */
	QueryStart m_Start = null;
	public QueryStart getStart()
	{
		return m_Start;
	}
	public void setStart(QueryStart pQueryStart)
	{
		m_Start = pQueryStart;
	}
	
	public boolean is9i()	
	{ 
		return m_bIs9i; 
	}
	public void set9i(boolean bIs9i)	
	{ 
		m_bIs9i = bIs9i; 
	}
	
	public boolean getHasWhere()	
	{ 
		return m_bHasWhere; 
	}
	public void setHasWhere(boolean bHasWhere)	
	{ 
		m_bHasWhere = bHasWhere; 
	}

	/**
	 * Placeholder-to-Oracle text, also used by doExecAnalize to resolve [P_ parameter types.
	 */
	Hashtable m_mapIsChange = new Hashtable();
	Hashtable m_mapJoinType = new Hashtable();
	
	/**
	 * Conditions from non-9i join blocks, waiting for the next WHERE, or for one created before
	 * ORDER, GROUP, HAVING or the end of the text.
	 */
	ArrayList m_saJoinOnList = new ArrayList();
	/**
	 * Arguments of the function being expanded, one per depth-zero comma-separated piece.
	 */
	ArrayList m_arList = new ArrayList();
	
	/**
	 * Literal find-and-replace pairs applied in row order; the {null, null} row ends every scan.
	 * The ?n? rows turn style codes into Oracle format masks before CONVERT is parsed.
	 */
	String[][] lpOraChangeKeyword =
	{
		{ "[CASE]", "CASE" },
		{ "[WHEN]", "WHEN" },
		{ "[ELSE]", "ELSE" },
		{ "[THEN]", "THEN" },
		{ "[END]", "END" },
		{ "[UNION]", "UNION" },
		{ "[SYSDATE]", "SYSDATE" },
		{ "[SYSDATE_2]", "TO_CHAR(SYSDATE, 'yyyy-mm-dd hh24:mi:ss')" },
		{ "[ISNULL]", "NVL" },
		{ "[SUBSTR]", "SUBSTR" },
		{ "[||]", "||" },
		{ "[=*]", "(+)=" },

		{ "[BIT]", "NUMBER(1)" },
		{ "[INT]", "NUMBER" },
		{ "[FLOAT]", "NUMBER" },
		{ "[DECIMAL]", "NUMBER" },
		{ "[DATE]", "DATE" },                                                                
		{ "[CHAR]", "CHAR" },                                                                
		{ "[VARCHAR2]", "VARCHAR2" },                                                                  
		{ "[TEXT]", "LONG" },                                                               
		{ "[BINARY]", "RAW" },                                                              
		{ "[VARBINARY]", "LONG RAW" },                                                           
		{ "[IMAGE]", "LONG RAW" },
		                                                       
		{ "?0?", "mon dd yyyy hh:mi" },                                                         
		{ "?100?", "mon dd yyyy hh:mi" },                                                       
		{ "?101?", "mm/dd/yy" },                                                                
		{ "?102?", "yy.mm.dd" },                                                                

		{ "?103?", "dd/mm/yy" },                                                                
		{ "?104?", "dd.mm. yy" },                                                               
		{ "?105?", "dd-mm-yy" },                                                                
		{ "?106?", "dd mon yy" },                                                               
		{ "?107?", "mon dd yy" },                                                               
		{ "?108?", "hh:mi:ss" },                                                               
		{ "?9?", "mon dd, yyyy hh:mi:ss "},                                                 
		{ "?109?", "mon dd, yyyy hh:mi:ss " },   
		{ "?110?", "mm-dd-yy" }, 
		{ "?111?", "yy/mm/dd" },  
						                                                             
		{ "?112?", "yyyymmdd" },                                                                
		{ "?13?", "dd mon yyyy hh24:mi:ss" },                                                    
		{ "?113?", "dd mon yyyy hh24:mi:ss" },                                                    
		{ "?114?", "hh24:mi:ss" },                                                            
		{ "?120?", "yyyy-mm-dd hh24:mi:ss" },                                                    
		{ "?121?", "yyyy-mm-dd hh24:mi:ss" }, 
		{ "[SYSOBJECTS]", "SYS.ALL_OBJECTS" }, 
		{ "[SYSCOLUMNS]", "USER_TAB_COLUMNS" },
		{ "[NAME]", "OBJECT_NAME" },   
		{ "[ID]", "OBJECT_ID" },   
		{ "[CRDATE]", "CREATED" },    
		{ "[XTYPE]", "OBJECT_TYPE" },    
		{ "[TYPE]", "OBJECT_TYPE" }, 
		{ "[REFDATE]", "LAST_DDL_TIME" },      
		{ "['P']", "'PROCEDURE'" },   
		{ "['S']", "'TABLE'" },   
		{ "['TR']", "'TRIGGER'" },   
		{ "['U']", "'TABLE'" },   
		{ "['V']", "'VIEW'" }, 
		{ "[HOSTNAME]", "SYS_CONTEXT('USERENV','TERMINAL')" },
		{ "[LEN]", "LENGTH" },
		{ null, null, }
	};
	
	String lpOraAnalKeyword[] =
	{
		"[CONVERT]",
		"#STR#",
		null
	};
	
	/**
	 * Maps each join marker to the number joinSetting switches on; LEFT and RIGHT share the outer
	 * codes.
	 */
	String[][] lpOraChangeJoin =
	{
		{ "[J_FULLOUTER]", "3" },
		{ "[J_LEFTOUTER]", "1" },
		{ "[J_RIGHTOUTER]", "2" },
		{ "[J_LEFT]", "1" },
		{ "[J_RIGHT]", "2" },
		{ "[J_INNER]", "0" },
		{ null, null, }
	};
	
	/**
	 * ANSI keywords used in 9i mode; a marker with no row here is written through unchanged.
	 */
	String[][] lpChangeJoin2 =
	{
		{ "[J_FULLOUTER]", "FULL OUTER JOIN" },
		{ "[J_LEFTOUTER]", "LEFT OUTER JOIN" },
		{ "[J_RIGHTOUTER]", "RIGHT OUTER JOIN" },
		{ "[J_LEFT]", "LEFT JOIN" },
		{ "[J_RIGHT]", "RIGHT JOIN" },
		{ "[J_INNER]", "INNER JOIN" },
		{ null, null, }
	};
	
	/**
	 * Fills each lookup map only while it is empty, so repeat calls from the entry points do
	 * nothing.
	 */
	void initKeywordMap()
	{
		if (m_mapIsChange.size() == 0)
		{
			int i = 0;
			while (lpOraChangeKeyword[i][0] != null)
			{
				String strFrom = lpOraChangeKeyword[i][0];
				String strTo = lpOraChangeKeyword[i][1];
				
				m_mapIsChange.put(strFrom, strTo);
				i++;
			}
		}
		
		if (m_mapJoinType.size() == 0)
		{
			int i = 0;
			while (lpOraChangeJoin[i][0] != null)
			{
				String strFrom = lpOraChangeJoin[i][0];
				String strTo = lpOraChangeJoin[i][1];
				
				m_mapJoinType.put(strFrom, strTo);
				i++;
			}
		}
	}
	
	/**
	 * With bNext true, reads the next token from m_nPos into ms_strOne: either a run of
	 * non-delimiter characters or a single delimiter (whitespace, parenthesis, comma, brace, -, +,
	 * *, /). Brackets are not delimiters, so [J_LEFT] is one token, and "a+(b" yields a, +, (, b.
	 * With bNext false the current token is kept, letting a nested parser see what its caller just
	 * read. At the end of the text the token is empty, which ends every token loop.
	 */
	String getOneWord(String strString, boolean bNext)
	{
		if (bNext)
		{
			ms_strOne = "";
			int nLength = strString.length();
			while (m_nPos < nLength)
			{
				char ch = strString.charAt(m_nPos);
				if (' ' == ch || '\t' == ch || '\n' == ch || '(' == ch || ')' == ch 
					|| ',' == ch || '{' == ch || '}' == ch  || '-' == ch || '+' == ch || '*' == ch 
					|| '/' == ch)
				{
					// A delimiter becomes the token only when nothing is collected yet; otherwise
					// it ends the word and is returned by the next call.
					if ("".equals(ms_strOne))
					{
						ms_strOne = String.valueOf(ch);
						m_nPos++;
					}
					return strString;
				}
				else
				{
					ms_strOne = ms_strOne + ch;
					m_nPos++;
				}
			}
		}
		
		return strString;
	}

	/**
	 * Uppercases the whole query, then adds owner='...' and after every WHERE, or appends a WHERE
	 * clause when none exists. The owner is the first entry of m_Start's owner list, or empty when
	 * m_Start is null.
	 */
	public String convertQuerySysObjectOwner(String strConvert)
	{
		String s = strConvert.toUpperCase();
		if(-1 < s.indexOf("WHERE"))
			s = s.replaceAll("WHERE", " where owner='_OWNER_' and ");
		else
			s = s + " where owner='_OWNER_' ";
		
		s = s.replaceAll("_OWNER_", m_Start != null ? m_Start.getOwnerList().get(0).toString(): "");
		
		return s;
	}

	
	public String doAnalize(String lpszSource, boolean bFile)
	{
		m_nPos = 0;
		m_saJoinOnList.clear();

		initKeywordMap();
		
		String strSource = lpszSource;
		// Checked before keyword substitution, while [SYSOBJECTS] is still in the text.
		if(-1 < strSource.indexOf("[SYSOBJECTS]"))
			strSource = convertQuerySysObjectOwner(strSource);
		
		{
			int nCount = 0;
			while (lpOraChangeKeyword[nCount][0] != null)
			{
				String strFrom = lpOraChangeKeyword[nCount][0];
				String strTo = lpOraChangeKeyword[nCount][1];
				strSource = strSource.replace(strFrom, strTo);
				nCount++;
			}
		}

		// Runs after substitution, so QueryStart sees the Oracle names.
		strSource = m_Start.convOwnerInfo(strSource);

		String strUpperTemp = strSource;
		strUpperTemp = strUpperTemp.toUpperCase().trim();
		// The prefix test is on the uppercased, trimmed text, so [exec] also selects
		// procedure-call conversion.
		if (6 <= strUpperTemp.length() && "[EXEC]".equals(strUpperTemp.substring(0, 6)))
		{
			strSource = doExecAnalize(strSource);
		}
		else
		{
			strSource = doJoinAnalize(strSource, false);
			
			// If *= appears it becomes (+) = and [AND] becomes AND; =* is handled only when no *=
			// exists, becoming = while each [AND] becomes (+) AND.
			if (!m_bIs9i)
			{
				int nIndex = strSource.indexOf("*=");
				if (-1 < nIndex)
				{
					strSource = strSource.replace("*=", "(+) =").replace("[AND]", "AND");
				}
				else
				{
					nIndex = strSource.indexOf("=*");
					if (-1 < nIndex)
					{
						strSource = strSource.replace("=*", "=").replace("[AND]", "(+) AND");
					}
				}
			}
			else
			{
				strSource = strSource.replace("[AND]", "AND");
			}
		}
		
		return strSource;
	}

	/**
	 * Runs only the join and function pass, with state reset; when bSaveSQL is true, function
	 * placeholders are left unexpanded.
	 */
	public String doJoinAnalizeEx(String lpszSource, boolean bSaveSQL)
	{
		m_nPos = 0;
		m_saJoinOnList.clear();
		
		initKeywordMap();
		return doJoinAnalize(lpszSource, bSaveSQL);
	}

	/**
	 * Rebuilds the text token by token. changeJoin and doFunctionAnalize consume their construct
	 * through the shared cursor, so this loop resumes after it. Example, non-9i with getHasWhere
	 * true: FROM [J_INNER]{A, B, A.ID = B.ID} WHERE A.X = 1 becomes, apart from spacing, FROM A, B
	 * WHERE A.ID = B.ID AND A.X = 1.
	 */
	public String doJoinAnalize(String lpszSource, boolean bSaveSQL)
	{
		String strSource = lpszSource;
		String strResult = "";
		String strWord, strUpper;
		int nParen = 0;
		strSource = getOneWord(strSource, true);
		strWord = ms_strOne;
		while (strWord != null && strWord.length() > 0)
		{
			strUpper = strWord.toUpperCase().trim();
			if ("(".equals(strWord)) nParen++;
			if (")".equals(strWord)) nParen--;

			// Any token starting with [J_ opens a join block; outside 9i mode it must also be a
			// key of m_mapJoinType.
			if (3 <= strWord.length() && "[J_".equals(strWord.substring(0, 3)))
			{
				strResult += changeJoin(strSource, bSaveSQL);
			}
			else if (!bSaveSQL && true == isFunctionWord(strUpper))
			{
				strResult += doFunctionAnalize(strSource);
			}
			else if ("WHERE".equals(strUpper))
			{
				// With nothing buffered and getHasWhere false, the WHERE keyword itself is
				// dropped.
				String strWhere = "";
				int nJoinSize = m_saJoinOnList.size();

				for (int i = 0; i < nJoinSize; i++)
				{
					if (!"".equals(strWhere))
					{
						strWhere += " AND ";
					}

					strWhere += m_saJoinOnList.get(i);
				}

				if (!"".equals(strWhere))
				{
					strResult += strWord + " " + strWhere;
					if (getHasWhere() == true)
						strResult += " AND ";
				}
				else
				{
					if (getHasWhere() == true)
						strResult += strWord + " ";
				}
				
				m_saJoinOnList.clear();
			}
			else if (m_saJoinOnList.size() > 0 && ("ORDER".equals(strUpper) || "GROUP".equals(strUpper) || "HAVING".equals(strUpper)))
			{
				// No WHERE came before this clause, so one is created from the buffered
				// conditions.
				strResult += " WHERE ";
				int nJoinSize = m_saJoinOnList.size();
				for (int i = 0; i < nJoinSize; i++)
				{
					strResult += m_saJoinOnList.get(i);
					if (i < nJoinSize - 1)
					{
						strResult += " AND ";
					}
				}

				m_saJoinOnList.clear();
				strResult += " " + strWord;
			}
			else
			{
				strResult += strWord;
			}

			strSource = getOneWord(strSource, true);
			strWord = ms_strOne;
		}

		if (m_saJoinOnList.size() > 0)
		{
			// strWord is empty here because the loop ended on an empty token.
			strResult += strWord + " WHERE ";
			int nJoinSize = m_saJoinOnList.size();
			for (int i = 0; i < nJoinSize; i++)
			{
				strResult += m_saJoinOnList.get(i);
				if (i < nJoinSize - 1)
				{
					strResult += " AND ";
				}
			}
			m_saJoinOnList.clear();
		}

		return strResult;		
	}
	
	/**
	 * Expands the join block whose marker is the current token. It skips to {, then splits the
	 * content at depth-zero commas into left table, right table and condition, stopping at the
	 * first }. saArray has three slots, so the block must hold at most two such commas.
	 */
	String changeJoin(String lpszSource, boolean bSaveSQL)
	{
		String strTables, strWord, strPara;
		String strSource = lpszSource;
		String strJoin;
		int nParen = 0, nIndex = 0;
		
		strSource = getOneWord(strSource, false);
		strJoin = ms_strOne;
		ArrayList saArray = new ArrayList();
		saArray.add("");
		saArray.add("");
		saArray.add("");
		
		String strUpper = "";
		
		strSource = getOneWord(strSource, true);
		while (!"{".equals(ms_strOne) && ms_strOne.length() > 0)
		{
			strSource = getOneWord(strSource, true);
		}

		strSource = getOneWord(strSource, true);
		strWord = ms_strOne;
		strPara = "";

		if (!m_bIs9i)
		{
			while (strWord != null && strWord.length() > 0)
			{
				strUpper = strWord.toUpperCase();
				strUpper = strUpper.trim();
				if ("(".equals(strWord)) nParen++;
				if (")".equals(strWord)) nParen--;

				if ("}".equals(strWord))
				{
					saArray.set(nIndex, strPara);
					break;
				}
				else if (3 <= strWord.length() && "[J_".equals(strWord.substring(0, 3)))
				{
					strPara += changeJoin(strSource, bSaveSQL);
				}
				else if (!bSaveSQL && false != isFunctionWord(strUpper))
				{
					strPara += doFunctionAnalize(strSource);
				}
				else
				{
					// Commas inside parentheses stay in the current piece.
					if (nParen == 0 && ",".equals(strWord))
					{
						saArray.set(nIndex, strPara);
						nIndex++;
						strPara = "";
					}
					else
					{
						strPara += strWord;
					}
				}
				strSource = getOneWord(strSource, true);
				strWord = ms_strOne;
			}

			String strJoinType = m_mapJoinType.get(strJoin).toString();
			int nJoinType = Integer.parseInt(strJoinType);

			// The condition is buffered and the block shrinks to its tables: [J_LEFT]{A, B, A.ID =
			// B.ID} yields " A,  B " and buffers " A.ID = B.ID (+) ".
			String strReturn = joinSetting(saArray.get(2).toString(), nJoinType);
			
			m_saJoinOnList.add(strReturn);
			strTables = " " + saArray.get(0).toString() + ", " + saArray.get(1).toString() + " ";
			return strTables;
		}

		while (strWord != null && strWord.length() > 0)
		{
			strUpper = strWord;
			strUpper = strUpper.toUpperCase().trim();

			if ("(".equals(strWord))
			{
				nParen++;
			}
			else if (")".equals(strWord))
			{
				nParen--;
			}

			if ("}".equals(strWord))
			{
				saArray.set(nIndex, strPara);
				break;
			}
			else if (3 <= strWord.length() && "[J_".equals(strWord.substring(0, 3)))
			{
				strPara += changeJoin(strSource, false);
			}
			else if (!bSaveSQL && false != isFunctionWord(strUpper))
			{
				strPara += doFunctionAnalize(strSource); 
			}
			else
			{
				if (nParen == 0 && ",".equals(strWord))
				{
					saArray.set(nIndex, strPara);
					nIndex++;
					strPara = "";
				}
				else
				{
					strPara += strWord;
				}
			}

			strSource = getOneWord(strSource, true);
			strWord = ms_strOne;
		}

		for (int i = 0; lpChangeJoin2[i][0] != null; i++)
		{
			String strFrom = lpChangeJoin2[i][0];
			String strTo = lpChangeJoin2[i][1];
			
			if (strFrom.equals(strJoin))
			{
				strJoin = strTo;
				break;
			}
		}
		
		String strOn = saArray.get(2).toString();
		// Example: [J_LEFT]{A, B, A.ID = B.ID} becomes A LEFT JOIN  B ON  A.ID = B.ID, with each
		// piece keeping its leading space.
		strTables = saArray.get(0) + " " + strJoin + " " + saArray.get(1) + " ON " + strOn;
		return strTables;
	}

	/**
	 * Exact, case-sensitive match; callers pass the uppercased, trimmed token.
	 */
	boolean isFunctionWord(String strWord)
	{
		boolean bFunc = false;
		if ("[CONVERT]".equals(strWord))	bFunc = true;
		else if ("[STR]".equals(strWord)) bFunc = true;
		else if ("[RIGHT]".equals(strWord)) bFunc = true;
		else if ("[LEFT]".equals(strWord)) bFunc = true;
		else if ("[DATEDIFF]".equals(strWord)) bFunc = true;
		else if ("[DATEADD]".equals(strWord)) bFunc = true;
			
		return bFunc;
	}
	
	/**
	 * Expands the function placeholder that is the current token. Arguments are split at
	 * depth-zero commas, and the loop stops at the parenthesis that closes the call, where nParen
	 * reaches -1. Nested functions and join markers are expanded first. The name is trimmed but
	 * not uppercased before dispatch, and a name with no handler yields an empty string.
	 */
	String doFunctionAnalize(String lpszSource)
	{
		String strResult = "";
		
		String strSource = lpszSource;
		String strFtName = "";

		int nParen = 0, nIndex = 0;
		strSource = getOneWord(strSource, false);
		strFtName = ms_strOne;
		
		strSource = getOneWord(strSource, true);
		while (!"(".equals(ms_strOne) && ms_strOne.length() > 0)
		{
			strSource = getOneWord(strSource, true);
		}

		strSource = getOneWord(strSource, true);
		String strWord = ms_strOne;
		String strPara = "";
		m_arList.clear();

		while (strWord != null && strWord.length() > 0)
		{
			String strUpper = strWord;
			strUpper = strUpper.toUpperCase().trim();
			if ("(".equals(strWord))
			{
				nParen++;
			}
			if (")".equals(strWord))
			{
				nParen--;
			}

			// The last argument is stored only here; if the text ends before the closing
			// parenthesis, it is lost.
			if (-1 == nParen && ")".equals(strWord))
			{
				setAtGrow(nIndex, strPara);
				break;
			}
			else if (nParen == 0 && "(".equals(strWord))
			{
				// a top-level opening parenthesis is dropped
			}
			else if (3 <= strWord.length() && "[J_".equals(strWord.substring(0, 3)))
			{
				strPara += changeJoin(strSource, false);
			}
			else if (true == isFunctionWord(strUpper))
			{
				strPara += doFunctionAnalize(strSource);
			}
			else
			{
				if (nParen == 0 && ",".equals(strWord))
				{
					setAtGrow(nIndex, strPara);
					nIndex++;
					strPara = "";
				}
				else
				{
					strPara += strWord;
				}
			}

			strSource = getOneWord(strSource, true);
			strWord = ms_strOne;
		}

		String strFTUpper = strFtName;
		strFTUpper = strFTUpper.trim();
		if ("[CONVERT]".equals(strFTUpper))
		{
			strResult = doConvertAnalize();
		}
		else if ("[STR]".equals(strFTUpper))
		{
			strResult = doStrAnalize();
		}
		else if ("[RIGHT]".equals(strFTUpper))
		{
			strResult = doRightAnalize();
		}
		else if ("[LEFT]".equals(strFTUpper))
		{
			strResult = doLeftAnalize();
		}
		else if ("[DATEDIFF]".equals(strFTUpper))
		{
			strResult = doDateDiffAnalize();
		}
		else if ("[DATEADD]".equals(strFTUpper))
		{
			strResult = doDateAddAnalize();
		}

		return strResult;
	}
	
	/**
	 * The unit must be exactly year, month or day in lowercase, or the result is empty. For year,
	 * the year parts of two yyyymmdd values are subtracted, so 20201231 to 20210101 gives 1.
	 */
	String doDateDiffAnalize()
	{
		String s;
		if (2 > m_arList.size()) return "";
		s = "";

		String strPara0 = m_arList.get(0).toString();
		String strPara1 = m_arList.get(1).toString();
		String strPara2 = m_arList.get(2).toString();

		strPara0 = strPara0.trim();
		strPara1 = strPara1.trim();
		strPara2 = strPara2.trim();
		if ("year".equals(strPara0))
		{
			s = "TO_CHAR(TO_DATE(" + strPara2 + ",'yyyymmdd'),'yyyy') - TO_CHAR(TO_DATE(" + strPara1 + ",'yyyymmdd'),'yyyy')";
		}
		else if ("month".equals(strPara0))
		{
			s = "TRUNC(TO_NUMBER(MONTHS_BETWEEN(" + strPara2 + "," + strPara1 + ")))";
		}
		else if ("day".equals(strPara0))
		{
			s = "(TO_DATE(" + strPara2 + ") - TO_DATE(" + strPara1 + "))";
		}

		return s;
	}

	/**
	 * Returns a yyyymmdd string. For year the amount is multiplied by 12 for ADD_MONTHS, so 2
	 * years adds 24 months.
	 */
	String doDateAddAnalize()
	{
		String s;
		if (2 > m_arList.size()) return "";
		s = "";
		String strPara0 = m_arList.get(0).toString();
		String strPara1 = m_arList.get(1).toString();
		String strPara2 = m_arList.get(2).toString();
		strPara0 = strPara0.trim();
		strPara1 = strPara1.trim();
		strPara2 = strPara2.trim();

		if ("year".equals(strPara0))
		{
			s = "TO_CHAR(ADD_MONTHS(TO_DATE(" + strPara2 + ")," + strPara1 + "*12),'yyyymmdd')";
		}
		else if ("month".equals(strPara0))
		{
			s = "TO_CHAR(ADD_MONTHS(TO_DATE(" + strPara2 + ")," + strPara1 + "),'yyyymmdd')";
		}
		else if ("day".equals(strPara0))
		{
			s = "TO_CHAR((TO_DATE(" + strPara2 + ",'yyyymmdd')+" + strPara1 + "),'yyyymmdd')";
		}

		return s;
	}

	/**
	 * A size in the type, such as VARCHAR2(10), becomes nSize 10 and wraps the result in
	 * SUBSTR(...,1,10). Date expressions that have a style become TO_CHAR with that mask.
	 * Otherwise string types give SUBSTR or TO_CHAR, DATE gives TO_DATE, and any other type gives
	 * TO_NUMBER.
	 */
	String doConvertAnalize()
	{
		String s;
		if (2 > m_arList.size()) return "";
		s = "";
		String strPara0 = m_arList.get(0).toString();
		String strPara1 = m_arList.get(1).toString();
		String strPara2;
		if (2 < m_arList.size())
			strPara2 = m_arList.get(2).toString();
		else
			strPara2 = "";
		
		String strUpper1 = strPara1.toUpperCase();
		int nStart = strPara0.indexOf("(");
		int nEnd = strPara0.indexOf(")");
		int nSize = 0;
		
		// The text between the parentheses must be an integer, or parseInt throws.
		if (-1 != nStart && -1 != nEnd && nEnd <= strPara0.length())
		{
			nSize = Integer.parseInt(strPara0.substring(nStart+1, nEnd));
			strPara0 = strPara0.substring(0, nStart);
		}

		boolean bSys = false;
		
		if (-1 < strUpper1.indexOf("SYSDATE") || -1 < strUpper1.indexOf("ADD_MONTHS") || -1 < strUpper1.indexOf("TO_DATE"))
		{
			if (2 < m_arList.size() && -1 < strPara2.indexOf("'"))
			{
				bSys = true;
				s = (nSize != 0 ? "SUBSTR( " : "") + "TO_CHAR( " + strPara1 + ", " + strPara2  + ")" + (nSize != 0 ? ",1," + String.valueOf(nSize) + " )" : "");
			}
			else if (2 < m_arList.size())
			{
				strPara2 = strPara2.trim();
				bSys = true;
				// A bare mask, such as one from the ?n? rows, is trimmed and quoted; a style that
				// already contains a quote is used as written.
				s = (nSize != 0 ? "SUBSTR( " : "") + "TO_CHAR( " + strPara1 + ", '" + strPara2  + "')" + (nSize != 0 ? ",1," + String.valueOf(nSize) + " )" : "");
			}
		}
		
		if (!bSys)
		{
			if (IsStringType(strPara0))
			{
				if (nSize != 0)
				{
					s = "SUBSTR( " + strPara1 + ", 1, " + String.valueOf(nSize) + " )";
				}
				else
				{
					s = "TO_CHAR(" + strPara1 + ")";
				}
			}
			else
			{
				if ("DATE".equals(strPara0))
				{
					s = "TO_DATE(" + strPara1 + ")";
				}
				else
				{
					s = "TO_NUMBER(" + strPara1 + ")";
				}
			}
		}
		return s;
	}

	/**
	 * One argument keeps the full length, two cut the result to the given length, three also round
	 * to the given decimals; any other count gives an empty string.
	 */
	String doStrAnalize()
	{
		String strResult = "";
		int nCount = m_arList.size();

		if (1 == nCount)
		{
			strResult = "SUBSTR (ROUND(" + m_arList.get(0) + ", 0), 1, LENGTH(" + m_arList.get(0) + "))";
		}
		else if (2 == nCount)
		{
			strResult = "SUBSTR (ROUND(" + m_arList.get(0) + ", 0), 1, " + m_arList.get(1) + ")";
		}
		else if (3 == nCount)
		{
			strResult = "SUBSTR (ROUND(" + m_arList.get(0) + ", " + m_arList.get(2) + "), 1, " + m_arList.get(1) + ")";
		}

		return strResult;
	}

	/**
	 * For n = 3 on a 10-character value the start is 10 - 2 = 8, taking characters 8 to 10. The
	 * second argument must parse as an int.
	 */
	String doRightAnalize()
	{
		String s;
		String sLength;
		if (2 > m_arList.size()) return "";
		String strPara0 = m_arList.get(0).toString();
		String strPara1 = m_arList.get(1).toString();

		int nLen = Integer.parseInt(strPara1);
		sLength = String.valueOf(nLen - 1);

		s = "SUBSTR( " + strPara0 + ", LENGTH(" + strPara0 + ") - " + sLength + ", " + strPara1 + ")";
		return s;
	}

	String doLeftAnalize()
	{
		String s;
		if (2 > m_arList.size()) return "";
		String strPara0 = m_arList.get(0).toString();
		String strPara1 = m_arList.get(1).toString();

		s = "SUBSTR( " + strPara0 + ", 1, " + strPara1 + ")";
		return s;
	}

	/**
	 * An empty condition, or a type outside 0-3, yields an empty string. [AND] marks the
	 * boundaries between conditions in the ON text.
	 */
	String joinSetting(String strJoin, int nJoinType)
	{
	//	옵션 값
	//	0 : nJoinNormal : Normal	
	//	1 : nJoinLeftOuter : Left Out Join
	//	2 : Right Out Join
	//	3 : Full Out Join

		String strReturn = "";
		if (-1 == nJoinType || "".equals(strJoin)) return "";

		switch (nJoinType)
		{
			case 0: {
				strReturn = strJoin;
				}
				break;
			case 1: {
					strReturn = strJoin;
					// A.ID = B.ID [AND] A.K = B.K becomes A.ID = B.ID (+) AND A.K = B.K (+).
					strReturn = strReturn.replace("[AND]", "(+) AND");
					String s = " (+) ";
					strReturn += s;
					}
				break;
			case 2: {
					strReturn = strJoin;
					// Only = with spaces on both sides gets marked: A.ID = B.ID becomes A.ID(+) =
					// B.ID.
					strReturn = strReturn.replaceAll(" = ", "(+) = ");
					strReturn = strReturn.replace("[AND]", "AND");
					}
				break;
			case 3: {
					String strNormal;
					String strNormal2;
					if (-1 < strJoin.indexOf("<") || -1 < strJoin.indexOf(">") || -1 < strJoin.indexOf("!"))
					{
						strNormal = strJoin;
						strNormal2 = strJoin;
					}
					else
					{
						// The two halves are joined by #FULL#: A.ID = B.ID becomes A.ID (+) =
						// B.ID#FULL#A.ID = B.ID (+).
						strNormal = strJoin.replaceAll("=", "(+) =");

						strNormal2 = strJoin;
						strNormal2 = strNormal2.trim();
						int nIndex = strNormal2.indexOf("#AN");
						if (-1 < nIndex)
						{
							strNormal2 = strNormal2.replaceAll("#AN", "(+) #AN");
						}
						else
						{
							strNormal2 += " (+)";
						}
					}
					strReturn = strNormal + "#FULL#" + strNormal2;
					}
				break;
		}

		return strReturn;
	}

	/**
	 * Each [P_type] token is an output parameter whose type is collected and replaced by v_TempN.
	 * Example: [EXEC] MYPROC [P_INT], 'A' becomes DECLARE v_Temp1 NUMBER; BEGIN MYPROC( v_Temp1,
	 * 'A'); END;
	 */
	String doExecAnalize(String lpszSource)
	{
		String strWord;
		String strSource = lpszSource;
		String strResult = "";
		strSource = getOneWord(strSource, true);
		strWord = ms_strOne;
		ArrayList saOutput = new ArrayList();
		
		while (strWord != null && strWord.length() > 0)
		{
			boolean bNext = true;
			String strUpper = strWord.toUpperCase();
			strUpper = strUpper.trim();
			if (true == isFunctionWord(strUpper))
			{
				strResult += doFunctionAnalize(strSource);
			}
			else if (3 <= strWord.length() && "[P_".equals(strWord.substring(0, 3)))
			{
				strWord = strWord.replace("[P_", "[");
				String strType = m_mapIsChange.get(strWord).toString();
				int nParen1 = 0;
				String strTemp;
				// Appends whitespace and a parenthesized size to the type, so [P_VARCHAR2](20)
				// gives VARCHAR2(20). Reading the token after ) at once leaves ms_strOne holding
				// the first unprocessed token on every exit.
				do 
				{
					strSource = getOneWord(strSource, true);
					strWord = ms_strOne;
					strTemp = strWord.trim();
					if ("(".equals(strTemp)) nParen1++;
					if (")".equals(strTemp))
					{
						strSource = getOneWord(strSource, true);
						nParen1--;
					}

					if ("".equals(strTemp) || nParen1 > 0 || ")".equals(strTemp))
					{
						strType += strWord;
					}

				} while (("".equals(strTemp) || nParen1 > 0) && !"".equals(strWord));
				
				// That token has not been handled yet, so the next getOneWord call keeps it
				// instead of reading on.
				bNext = false;
				saOutput.add(strType);
				String strAdd = "v_Temp" + String.valueOf(saOutput.size());
				strResult = strResult + ", " + strAdd;
			}
			else
			{
				strResult += strWord;
			}

			strSource = getOneWord(strSource, bNext);
			strWord = ms_strOne;
		}

		strResult = strResult.trim();
		// The six characters of the "[EXEC]" marker are dropped; a shorter result becomes
		// empty.
		if (6 <= strResult.length())
		{
			strResult = strResult.substring(6);
		}
		else
		{
			strResult = "";
		}
		strResult = strResult.trim();
		strResult = strResult.replaceAll("\t", "    ");
		
		// The first word is the procedure name. Without any space the text stays bare, with no
		// BEGIN or END.
		int nSpace = strResult.indexOf(" ");
		if (-1 < nSpace && nSpace <= strResult.length())
		{
			String strLEft = strResult.substring(0, nSpace);
			String strRight = strResult.substring(nSpace);
			// strRight starts with the space it was split at, so this finds index 0: strProc is
			// empty and the parameters follow the name.
			nSpace = strRight.indexOf(" ");
			if (-1 < nSpace && nSpace <= strResult.length())
			{
				String strProc = strRight.substring(0, nSpace);
				String strParam = strRight.substring(nSpace);
				strParam = strParam.trim();
				if (strParam.startsWith(","))
				{
					strParam = strParam.substring(1);
				}
				strRight = strProc + "( " + strParam + ")" + "; END;";
			}
			strResult = "BEGIN " + strLEft + strRight;
		}

		if (saOutput.size() > 0)
		{
			int nCount = saOutput.size();
			// Prepending from last to first leaves the declarations ordered v_Temp1, v_Temp2, and
			// so on.
			for (int i = nCount - 1; i >= 0; i--)
			{
				String strVar = "v_Temp" + String.valueOf(i+1) + " "  + saOutput.get(i) + "; ";
				strResult = strVar + strResult;
			}
			strResult = "DECLARE " + strResult;
		}
		
		return strResult;
	}

	boolean IsStringType(String strType)
	{
		return "CHAR".equals(strType) || "NCHAR".equals(strType) || "VARCHAR2".equals(strType) || "LONG".equals(strType) 
				|| "CHARACTER".equals(strType) || "VARCHAR".equals(strType) || "NVARCHAR".equals(strType) || "TEXT".equals(strType);
	}

	/**
	 * Pads with empty strings so the index exists: from size 0, index 2 adds three entries, then
	 * sets the last one.
	 */
	void setAtGrow(int nIndex, String strData)
	{
		if (m_arList.size() <= nIndex)
		{
			int nSize = m_arList.size();
			for (int i = nSize-1; i < nIndex; i++)
				m_arList.add("");
		}
		
		m_arList.set(nIndex, strData);
		
	}
}
