/*
 * Rewrites SQL written with bracketed tags ([CASE], [J_LEFT], [CONVERT], [EXEC] and the like) into
 * Oracle syntax. doAnalize swaps the plain tags of lpOraChangeKeyword. It then turns a leading
 * [EXEC] call into a PL/SQL block through doExecAnalize, or walks the text with doJoinAnalize,
 * which hands each [J_...] join to changeJoin and each function tag to doFunctionAnalize; these
 * recurse into one another. All of them move one shared cursor, m_nPos, through getOneWord, which
 * leaves each token in ms_strOne, so each entry point resets the cursor first. Pending join
 * conditions and function arguments are also instance fields, so one instance serves one
 * conversion at a time.
 */
package com.bralador.pqcore.commonquery;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * 
 * 쿼리분석클래스(MSSQL->Oracle)
 *
 */
public class CToMySQL {

	/**
	 * Per instance; getOneWord leaves the current token here and callers read it right after each
	 * call.
	 */
	String ms_strOne = ""; // get word from string



	/**
	 * Source of owner names: convertQuerySysObjectOwner uses only the first entry of its owner
	 * list, and doAnalize passes the whole converted text through its convOwnerInfo.
	 */
	QueryStart m_Start = null;

	public QueryStart getStart() {
		return m_Start;
	}

	public void setStart(QueryStart pQueryStart) {
		this.m_Start = pQueryStart;
	}

	public boolean is9i() {
		return m_bIs9i;
	}

	public void set9i(boolean bIs9i) {
		this.m_bIs9i = bIs9i;
	}

	public boolean getHasWhere() {
		return m_bHasWhere;
	}

	public void setHasWhere(boolean bHasWhere) {
		this.m_bHasWhere = bHasWhere;
	}
	
	
	/**
	 * SYS.ALL_** 에 대한 분석처리
	 * 접속정보 클래스로부터 오너정보를 얻어 쿼리에 
	 * 오너정보를 추가한다.
	 * 
	 * @param strConvert
	 * @return String
	 */
	public String convertQuerySysObjectOwner(String strConvert) {		
		String strResult, strOwner, strRetStr;
		String strSrc = strConvert;
		int  nRet = 0;
		
		// The whole query is uppercased, so every tag and string literal in it comes out
		// uppercase; doAnalize calls this before its tag replacement, which lets lowercase tags
		// elsewhere in the text still match the table.
		strSrc =  strSrc.toUpperCase();

		// replaceAll rewrites every WHERE, subqueries included, so each one gets the owner filter
		// in front of its own conditions; with no WHERE the filter is appended at the end.
		nRet = strSrc.indexOf("WHERE");
		if(-1 < nRet) strSrc =  strSrc.replaceAll("WHERE", " where owner='_OWNER_' and ");
		else          strSrc = strSrc +" where owner='_OWNER_' ";
	
		strOwner = "";
		if(m_Start != null) {
			// Without m_Start the placeholder becomes empty, leaving owner='' in the query.
			strOwner = m_Start.getOwnerList().get(0).toString();
		} 
		
		strRetStr = "_OWNER_";
		strResult = strSrc.replaceAll(strRetStr, strOwner);
		return strResult;
	}

	//키워드 변환 맵, 조인 타입 맵
	Hashtable m_mapIsChange = new Hashtable();
	/**
	 * Maps each join tag to the number joinSetting switches on (0 inner, 1 left, 2 right, 3 full);
	 * filled once by initKeywordMap.
	 */
	Hashtable m_mapJoinType = new Hashtable();
	/**
	 * Join conditions that pre-9i output moves out of the FROM list; changeJoin adds one per join,
	 * and doJoinAnalize writes them out and clears them at the next WHERE, ORDER, GROUP or HAVING,
	 * or at the end of the text.
	 */
	ArrayList m_saJoinOnList = new ArrayList();
	/**
	 * Arguments of the function call being translated, by position; doFunctionAnalize clears it at
	 * the start of each call and fills it with setAtGrow, and the doXxxAnalize builders must read
	 * it right after, before any further doFunctionAnalize call clears it again.
	 */
	ArrayList m_arList = new ArrayList();

	/*
	* MSSQL -> Oracle로 변경되는
	* 쿼리중에 특수문자 변경
	* 주의) BIT 자료형이 MSSQL과 오라클에서 다름
	* ex) BIT -> NUMBER(1)
	*/
	String[][] lpOraChangeKeyword = new String[][] {
		{"[CASE]", "CASE"}, {"[WHEN]", "WHEN"}, {"[ELSE]", "ELSE"}, {"[THEN]", "THEN"},
		{"[END]", "END"}, {"[UNION]", "UNION"}, {"[SYSDATE]", "SYSDATE"}, {"[SYSDATE_2]", "CURRENT_TIMESTAMP"},
		{"[ISNULL]", "IFNULL"}, {"[SUBSTR]", "SUBSTR"}, {"[||]", "||"}, {"[=*]", "(+)="},

		{"[BIT]", "NUMBER(1)"}, {"[INT]", "NUMBER"}, {"[FLOAT]", "NUMBER"}, {"[DECIMAL]", "NUMBER"},
		{"[DATE]", "DATE"}, {"[CHAR]", "CHAR"}, {"[VARCHAR2]", "VARCHAR2"}, {"[TEXT]", "LONG"},
		{"[BINARY]", "RAW"}, {"[VARBINARY]", "LONG RAW"}, {"[IMAGE]", "LONG RAW"},

		{"?0?", "mon dd yyyy hh:mi"}, {"?100?", "mon dd yyyy hh:mi"}, {"?101?", "mm/dd/yy"}, {"?102?", "yy.mm.dd"},
		{"?103?", "dd/mm/yy"}, {"?104?", "dd.mm. yy"}, {"?105?", "dd-mm-yy"}, {"?106?", "dd mon yy"},
		{"?107?", "mon dd yy"}, {"?108?", "hh:mi:ss"}, {"?9?", "mon dd, yyyy hh:mi:ss "}, {"?109?", "mon dd, yyyy hh:mi:ss "},
		{"?110?", "mm-dd-yy"}, {"?111?", "yy/mm/dd"}, {"?112?", "yyyymmdd"}, {"?13?", "dd mon yyyy hh24:mi:ss"},
		{"?113?", "dd mon yyyy hh24:mi:ss"},{"?114?", "hh24:mi:ss"},{"?120?", "yyyy-mm-dd hh24:mi:ss"},
		{"?121?", "yyyy-mm-dd hh24:mi:ss"},{"[SYSOBJECTS]", "SYS.ALL_OBJECTS"},{"[SYSCOLUMNS]", "USER_TAB_COLUMNS"}, 
		{"[NAME]", "OBJECT_NAME"},{"[ID]", "OBJECT_ID"}, {"[CRDATE]", "CREATED"}, {"[XTYPE]","OBJECT_TYPE"},
		{"[TYPE]","OBJECT_TYPE"},{"[REFDATE]","LAST_DDL_TIME"},{"['P']","'PROCEDURE'"},{"['S']","'TABLE'"},
			{"['TR']","'TRIGGER'"},{"['U']","'TABLE'"},{"['V']","'VIEW'"},
			{"[HOSTNAME]","SYS_CONTEXT('USERENV','TERMINAL')"},{"[LEN]","LENGTH"},

			{null, null}
	};

	//object being analyzed
	String[] lpOraAnalKeyword = new String[]{
		"[CONVERT]", "#STR#", null
	};

	//join list
	String[][] lpOraChangeJoin = new String[][]{
		{"[J_FULLOUTER]", "3"}, {"[J_LEFTOUTER]", "1"}, {"[J_RIGHTOUTER]", "2"}, {"[J_LEFT]", "1"}, {"[J_RIGHT]", "2"}, {"[J_INNER]", "0"}, {null, null}
	};
	//join list2
	String[][] lpChangeJoin2 = new String[][]{
		{"[J_FULLOUTER]", "FULL OUTER JOIN"}, {"[J_LEFTOUTER]", "LEFT OUTER JOIN"}, {"[J_RIGHTOUTER]", "RIGHT OUTER JOIN"}, {"[J_LEFT]", "LEFT JOIN"}, {"[J_RIGHT]", "RIGHT JOIN"}, {"[J_INNER]", "INNER JOIN"}, {null, null}
	};

	/**
	 * Shared read position of getOneWord; doAnalize and doJoinAnalizeEx set it to 0, and nested
	 * changeJoin and doFunctionAnalize calls advance it, so each caller resumes right after
	 * whatever they consumed.
	 */
	int m_nPos = 0;
	/**
	 * True makes changeJoin emit ANSI "JOIN ... ON" text; false moves join conditions into the
	 * WHERE clause with (+) markers.
	 */
	boolean m_bIs9i = false;
	/**
	 * When true, a WHERE in the source is kept and the join conditions put before its own
	 * conditions end with AND; when false, the WHERE word is dropped if no join conditions are
	 * pending.
	 */
	boolean m_bHasWhere = true;

	/**
	 * initKeywordMap
	 * 맵을 초기화
	 */
	void initKeywordMap() {
		String strFrom, strTo;

		//step.1 -> 키워드 변환 맵
		if (m_mapIsChange.size() == 0) {
			// Both arrays end with a {null, null} row, which stops these loops; the maps are
			// filled only while empty, so repeated doAnalize calls reuse them. m_mapIsChange is
			// read only by doExecAnalize to resolve [P_...] type tags.
			for (int i = 0;lpOraChangeKeyword[i][0] != null; ++i) {
				strFrom = lpOraChangeKeyword[i][0];
				strTo = lpOraChangeKeyword[i][1];
				m_mapIsChange.put(strFrom, strTo);
			}
		}

		//step.2 -> 조인 타입 맵
		if (m_mapJoinType.size() == 0) {
			for (int i = 0;lpOraChangeJoin[i][0] != null; ++i) {
				strFrom = lpOraChangeJoin[i][0];
				strTo = lpOraChangeJoin[i][1];
				m_mapJoinType.put(strFrom, strTo);
			}
		}
	}

	/**
	 * 한단어를 구해온다.
	 * @param strString
	 * @param bNext
	 * @return String
	 */
	String getOneWord(String strString, boolean bNext) {

		// With bNext false, the cursor and ms_strOne stay as they are, which lets changeJoin and
		// doFunctionAnalize pick up the tag token that triggered them. The string itself is always
		// returned unchanged.
		if (bNext) {
			ms_strOne = "";

			int nLength = strString.length();
			while (m_nPos < nLength) {
				char ch = strString.charAt(m_nPos);
				// A token is either a run of non-delimiter characters or a single delimiter.
				// Example: from "a, b" successive calls give "a", ",", " ", "b", then "" at the
				// end, which ends every caller's loop. Brackets, dots, quotes and '=' are not
				// delimiters, so "[J_LEFT]" or "E.DEPTNO" come back whole.
				if ( (' ' == ch) || ('\t' == ch) || ('\n' == ch) ||
					('(' == ch) || (')' == ch) || (',' == ch) ||
					('{' == ch) || ('}' == ch) || ('-' == ch) ||
					('+' == ch) || ('*' == ch) || ('/' == ch)) {

					//초기에 나타나는 경우
					if ("" == ms_strOne) {
						// The identity check holds because ms_strOne was just set to that same
						// literal; a delimiter is consumed only when it is the token itself,
						// otherwise it stays for the next call.
						ms_strOne = String.valueOf(ch);
						++m_nPos;
					}

					//한단어 반환
					return strString;
				}

				//keyword조합
				ms_strOne = ms_strOne + ch;
				++m_nPos;
			}
		}

		return strString;
	}

	/**
	 * 오라클 변경 수행
	 * @param lpszSource
	 * @param bFile
	 * @return String
	 */
	public String doAnalize(String lpszSource, boolean bFile) {

		String strFrom, strTo, strUpperTemp, strSource;
		// Resetting the cursor and the pending join conditions lets a second call on the same
		// instance start clean.
		m_nPos = 0;
		m_saJoinOnList.clear();
		initKeywordMap();

		strSource = lpszSource;

		// oracle SYS.ALL_** 에 대한 정보처리
		if(-1 < strSource.indexOf("[SYSOBJECTS]")) {
			strSource = convertQuerySysObjectOwner(strSource);
		}

		//특수문자 변환
		for (int i = 0;lpOraChangeKeyword[i][0] != null; ++i) {
			// Plain substring replacement in array order; tags missing from the table, such as
			// [J_...], [CONVERT], [EXEC], [P_...] and [AND], survive for the later steps.
			strFrom = lpOraChangeKeyword[i][0];
			strTo = lpOraChangeKeyword[i][1];
			strSource = strSource.replace(strFrom, strTo);
		}//end for

		// m_Start must be set before doAnalize, since it is dereferenced here without a null
		// check.
		strSource = m_Start.convOwnerInfo(strSource);
		//exec로 시작되는 경우
		strUpperTemp = strSource;
		strUpperTemp = strUpperTemp.toUpperCase();
		strUpperTemp = strUpperTemp.trim();

		// The test runs on an uppercased, trimmed copy, but doExecAnalize later cuts the first six
		// characters of its trimmed result, so [EXEC] must lead the text apart from whitespace.
		if (6 <= strUpperTemp.length() && "[EXEC]".equals(strUpperTemp.substring(0, 6))) {
			strSource = doExecAnalize(strSource);
		}
		else {//조인문 처리
			strSource = doJoinAnalize(strSource, false);

			// Pre-9i: if the output has "*=", it becomes "(+) =" and each [AND] a plain AND;
			// otherwise "=*" becomes "=" and each [AND] becomes "(+) AND". When neither operator
			// is present, [AND] tags stay in the text.
			if (!m_bIs9i) {
				int nIndex = strSource.indexOf("*=");

				if (-1 < nIndex) {
					strSource = strSource.replace("*=", "(+) =").replace("[AND]", "AND");

				}
				else {
					nIndex = strSource.indexOf("=*");

					if (-1 < nIndex) strSource = strSource.replace("=*", "=").replace("[AND]", "(+) AND");
				}

			}//ifend !m_bIs9i
			else {
				strSource = strSource.replace("[AND]", "AND");
			}
		}

		return strSource;
	}

	/**
	 * 조인 분석,변환.
	 * @param lpszSource
	 * @param bSaveSQL
	 * @return String
	 */
	public String doJoinAnalizeEx(String lpszSource, boolean bSaveSQL) {
		// Same reset as doAnalize, but without tag replacement or the owner step, so m_Start is
		// not touched.
		m_nPos = 0;
		m_saJoinOnList.clear();
		initKeywordMap();

		return doJoinAnalize(lpszSource, bSaveSQL);
	}

	/**
	 * doJoinAnalize
	 * normal join
	 * @return String
	 */
	public String doJoinAnalize(String lpszSource, boolean bSaveSQL) {
		String strResult = "", strSource, strWord, strUpper, strWhere;
		int nParen = 0;
		strSource = lpszSource;
		strResult = "";
		nParen = 0;
		strSource= getOneWord(strSource, true);
		strWord = ms_strOne;

		while (strWord != null && strWord.length() > 0) {

			strUpper = strWord.toUpperCase();
			strUpper = strUpper.trim();

			if ("(".equals(strWord)) ++nParen;

			if (")".equals(strWord)) --nParen;

			//조인에 대한 처리 실행!!
			if (3 <= strWord.length() && "[J_".equals(strWord.substring(0, 3))) {
				// changeJoin consumes everything up to and including the closing "}" and returns
				// the replacement, so the loop resumes after the join.
				strResult = strResult + changeJoin(strSource, bSaveSQL);
			}
			else if (!bSaveSQL && true == isFunctionWord(strUpper)) {//지정된 함수처리만 수행
				// With bSaveSQL true, function tags are copied as written.
				strResult = strResult + doFunctionAnalize(strSource);
			}//end else필터링 해야되는 함수에 대한 분석
			else if ("WHERE".equals(strUpper)) {
				// Example, pre-9i with m_bHasWhere true: "FROM [J_LEFT] {EMP E, DEPT D, E.DEPTNO =
				// D.DEPTNO} WHERE E.SAL > 0" gives, spacing aside, "FROM EMP E, DEPT D WHERE
				// E.DEPTNO = D.DEPTNO (+) AND E.SAL > 0"; several joins are joined with AND in the
				// order they were met.
				strWhere = "";
				int nJoinSize = m_saJoinOnList.size();

				for (int i = 0;i < nJoinSize; ++i) {

					if ("" != strWhere) strWhere = strWhere+ " AND ";

					strWhere = strWhere + m_saJoinOnList.get(i);
				}//end for i

				if ("" != strWhere) {
					strResult = strResult +strWord + " " + strWhere;

					if (getHasWhere()) {
						strResult = strResult +" AND ";
					}
				}
				else if (getHasWhere()) {
					// With no pending conditions and m_bHasWhere false, the WHERE word is dropped.
					strResult = strResult +strWord + " ";
				}

				m_saJoinOnList.clear();
			}//end else if "WHERE" == strUpper
			else if (m_saJoinOnList.size() > 0 && ("ORDER".equals(strUpper) ||
				"GROUP".equals(strUpper) || "HAVING".equals(strUpper))) {
				//마지막에 조인문을 추가해준다.
				strResult = strResult + " WHERE ";
				// No WHERE came before this clause, so one is created here from the pending
				// conditions.
				int nJoinSize = m_saJoinOnList.size();

				for (int i = 0;i < nJoinSize; ++i) {
					strResult = strResult + m_saJoinOnList.get(i);

					if (i < (nJoinSize - 1)) {
						strResult = strResult + " AND ";
					}
				}

				m_saJoinOnList.clear();
				strResult = strResult + " " + strWord;
			}//end else if(..
			else {
				strResult = strResult +strWord;
			}

			//get 한단어
			strSource = getOneWord(strSource, true);
			strWord = ms_strOne;
		}//end while

		//남은 조인 조건이 있으면 WHERE절로 추가
		if (m_saJoinOnList.size() > 0) {
			//마지막에 조인문을 추가해준다.
			strResult = strResult +strWord + " WHERE ";
			// Covers a query that ends after its joins without WHERE, ORDER, GROUP or HAVING;
			// strWord is empty at this point.
			int nJoinSize = m_saJoinOnList.size();

			for (int i = 0;i < nJoinSize; ++i) {
				strResult = strResult + m_saJoinOnList.get(i);

				if (i < (nJoinSize - 1)) {
					strResult = strResult + " AND ";
				}
			}

			m_saJoinOnList.clear();
		}

		return strResult;
	}


	/**
	 * changeJoin
	 * 조인변경
	 * @param lpszSource
	 * @param bSaveSQL
	 * @return String
	 */
	String changeJoin(String lpszSource, boolean bSaveSQL) {

		String strJoin, strPara,strSource, strWord;
		strSource = lpszSource;
		// Called with the join tag as the current token; the expected form is the tag followed by
		// "{left table, right table, on condition}", and anything between the tag and "{" is
		// skipped.
		strSource= getOneWord(strSource, false);
		strJoin = ms_strOne;

		int nParen = 0, nIndex = 0;
		String strOn, strTables;
		// Three slots for the two tables and the ON condition; top-level commas move to the next
		// slot, while commas inside parentheses stay in the text, so the braces may hold at most
		// three top-level parts.
		ArrayList saArray = new ArrayList();
		saArray.add("");
		saArray.add("");
		saArray.add("");
		strPara = "";
		strSource= getOneWord(strSource, true);

		while (!"{".equals(ms_strOne) && ms_strOne.length() > 0) {
			strSource= getOneWord(strSource, true);
		}//end while 00

		strSource= getOneWord(strSource, true);
		strWord = ms_strOne;

		//oracle 9i 이전: 조인 조건을 WHERE절로 이동
		if (!m_bIs9i) {
			while (strWord != null && strWord.length() > 0) {
				String strUpper = strWord.toUpperCase();
				strUpper = strUpper.trim();

				if ("(".equals(strWord)) ++nParen;

				if (")".equals(strWord)) --nParen;

				if ("}".equals(strWord)) {
					saArray.set(nIndex, strPara);
					break;
				}//end if "}" == strWord

				if (3 <= strWord.length() && "[J_".equals(strWord.substring(0, 3))) {
					strPara = strPara + changeJoin(strSource, bSaveSQL);
				}
				else if (!bSaveSQL && true == isFunctionWord(strUpper)) {
					strPara = strPara + doFunctionAnalize(strSource);
				}
				else if (nParen == 0 && ",".equals(strWord)) {
					saArray.set(nIndex, strPara);
					++nIndex;
					strPara = "";
				}
				else strPara = strPara + strWord;

				strSource= getOneWord(strSource, true);
				strWord = ms_strOne;
			}

			//step.2
			String strJoinType = m_mapJoinType.get(strJoin).toString();

			// The tag must be one of the six in lpOraChangeJoin, or the map lookup returns null.
			// Example: [J_LEFT] with condition " E.DEPTNO = D.DEPTNO" gives type 1, and
			// joinSetting returns " E.DEPTNO = D.DEPTNO (+) ".
			String strReturn = joinSetting( saArray.get(2).toString(), Integer.parseInt(strJoinType));

			m_saJoinOnList.add(strReturn);
			// The join becomes a comma-separated table list, while its condition waits in
			// m_saJoinOnList for doJoinAnalize to place in the WHERE clause.
			strTables = " " + saArray.get(0).toString() + ", " + saArray.get(1).toString() + " ";

			return strTables;
		}//end if !is 9i

		// 9i path: the same part collection, except that nested joins are always called with
		// bSaveSQL false.
		while (strWord != null && strWord.length() > 0) {
			String strUpper = strWord;
			strUpper = strUpper.toUpperCase();
			strUpper = strUpper.trim();

			if("(".equals(strWord)) ++nParen;
			else if (")".equals(strWord)) --nParen;

			if ("}".equals(strWord)) {
				saArray.set(nIndex, strPara);
				break;
			}//end if "}" == strWord

			if (3 <= strWord.length() && "[J_".equals(strWord.substring(0, 3))) {
				strPara = strPara + changeJoin(strSource, false);
			}
			else if (!bSaveSQL && true == isFunctionWord(strUpper)) {
				strPara = strPara + doFunctionAnalize(strSource);
			}
			else if (nParen == 0 && ",".equals(strWord)) {
				saArray.set(nIndex, strPara);
				++nIndex;
				strPara = "";
			}
			else strPara = strPara + strWord;

			strSource = getOneWord(strSource, true);
			strWord = ms_strOne;

		}

		//step.1
		for (int i = 0;lpChangeJoin2[i][0] != null; ++i) {
			// Unknown join tags are left as written. Example: [J_LEFT] {EMP E, DEPT D, E.DEPTNO =
			// D.DEPTNO} gives "EMP E LEFT JOIN  DEPT D ON  E.DEPTNO = D.DEPTNO".
			String strFrom = lpChangeJoin2[i][0];
			String strTo  = lpChangeJoin2[i][1];
			if (strFrom.equals(strJoin)) {
				strJoin = strTo;
				break;
			}
		}

		strOn = saArray.get(2).toString();
		strTables = saArray.get(0) + " " + strJoin + " " + saArray.get(1) + " ON " + strOn;
		return strTables;
	}

	/**
	 * isFunctionWord
	 * 제한된 함수여부
	 * @param strWord
	 * @return boolean
	 */
	boolean isFunctionWord(String strWord) {
		boolean bFunc = false;

		// Callers pass trimmed, uppercased tokens, so [left] matches too; [LEFT] and [RIGHT] are
		// distinct from the join tags [J_LEFT] and [J_RIGHT].
		if (
				"[CONVERT]".equals(strWord) ||
				"[STR]".equals(strWord) ||
				"[RIGHT]".equals(strWord) ||
				"[LEFT]".equals(strWord) ||
				"[DATEDIFF]".equals(strWord) ||
				"[DATEADD]".equals(strWord)) {
			bFunc = true;
		}

		return bFunc;
	}


	/**
	 * function 분석
	 * @param lpszSource
	 * @return String
	 */
	String doFunctionAnalize(String lpszSource) {
		String strResult, strSource, strWord, strFTUpper;
		strResult = "";
		strSource = lpszSource;
		// The function tag is the current token. Tokens up to the opening "(" are skipped, and
		// that "(" is not counted, so nParen is 0 at the top level of the argument list and
		// reaches -1 at its closing ")".
		strSource= getOneWord(strSource, false);
		String strFtName = ms_strOne;

		int nParen = 0, nIndex = 0;
		//step.1 -> get paramater
		strSource= getOneWord(strSource, true);

		while (!"(".equals(ms_strOne) && ms_strOne.length() > 0) {
			strSource= getOneWord(strSource, true);
		}

		strSource= getOneWord(strSource, true);
		strWord = ms_strOne;
		String strPara = "";
		m_arList.clear();
		//function내 또다른 function 존재
		while (strWord != null && strWord.length() > 0) {
			String strUpper = strWord;
			strUpper = strUpper.toUpperCase();
			strUpper = strUpper.trim();

			if ("(".equals(strWord)) ++nParen;

			if (")".equals(strWord)) --nParen;

			// The closing ")" is consumed but not copied, because the builder's output replaces
			// the whole call. Example: [LEFT](NAME,3) stores "NAME" and "3" and becomes "SUBSTR(
			// NAME, 1, 3)".
			if (-1 == nParen && ")".equals(strWord)) {
				setAtGrow(nIndex, strPara);
				break;
			}//end if -1 == nParen

			//그룹화 괄호는 파라미터에 포함하지 않음
			if(nParen == 0 && "(".equals(strWord)) {
			}
			else if (3 <= strWord.length() && "[J_".equals(strWord.substring(0, 3))) {
				strPara = strPara + changeJoin(strSource, false);
			}
			else if (true == isFunctionWord(strUpper)) {
				strPara = strPara + doFunctionAnalize(strSource);
			}
			else if (nParen == 0 && ",".equals(strWord)) {
				setAtGrow(nIndex, strPara);
				++nIndex;
				strPara = "";
			}
			else strPara = strPara + strWord;

			strSource= getOneWord(strSource, true);
			strWord = ms_strOne;
		}

		strFTUpper = strFtName;
		strFTUpper = strFTUpper.trim();

		// The tag is compared as written (trimmed, not uppercased); with no match the result is
		// empty.
		if ("[CONVERT]".equals(strFTUpper)) {
			strResult = doConvertAnalize();
		}
		else if ("[STR]".equals(strFTUpper)) {
			strResult = doStrAnalize();
		}
		else if ("[RIGHT]".equals(strFTUpper)) {
			strResult = doRightAnalize();
		}
		else if ("[LEFT]".equals(strFTUpper)) {
			strResult = doLeftAnalize();
		}
		else if ("[DATEDIFF]".equals(strFTUpper)) {
			strResult = doDateDiffAnalize();
		}
		else if ("[DATEADD]".equals(strFTUpper)) {
			strResult = doDateAddAnalize();
		}

		return strResult;
	}


	/**
	 * 날짜연산(뺄셈)
	 * @return String
	 */
	String doDateDiffAnalize() {


		// The unit must be lowercase year, month or day, and any other unit yields "". The
		// argument order is unit, start, end, and the result is end minus start. Example:
		// [DATEDIFF](day,A,B) gives "(TO_DATE(B) - TO_DATE(A))".
		if (2 > m_arList.size()) return "";

		String strPara0 = "",strPara1 ="",strPara2 = "";
		String strResult = "";
		strPara0 = m_arList.get(0).toString();
		strPara1 = m_arList.get(1).toString();
		strPara2 = m_arList.get(2).toString();

		strPara0 = strPara0.trim();
		strPara1 = strPara1.trim();
		strPara2 = strPara2.trim();

		// Both values are read as yyyymmdd and only their four-digit year parts are subtracted.
		if ("year".equals(strPara0)) {
			strResult = "TO_CHAR(TO_DATE(" + strPara2 + ",'yyyymmdd'),'yyyy')";

			strResult = strResult + " - TO_CHAR(TO_DATE(" + strPara1 + ",'yyyymmdd'),'yyyy')";
		}
		else if ("month".equals(strPara0)) {
			strResult = "TRUNC(TO_NUMBER(MONTHS_BETWEEN(" + strPara2 + "," + strPara1 + ")))";
		}
		else if ("day".equals(strPara0)) {
			strResult = "(TO_DATE(" + strPara2 + ") - TO_DATE(" + strPara1 + "))";
		}

		return strResult;
	}

	/**
	 * 날짜함수처리(덧셈)
	 * @return String
	 */
	String doDateAddAnalize() {

		//step.1
		if (2 > m_arList.size()) return "";

		// The argument order is unit, amount, date. Example: [DATEADD](day,3,D) gives
		// "TO_CHAR((TO_DATE(D,'yyyymmdd')+3),'yyyymmdd')"; for year, the amount is multiplied by
		// 12 for ADD_MONTHS.
		String strPara0 = "",strPara1 ="",strPara2 ="";
		String strResult = "";
		strPara0 = m_arList.get(0).toString();
		strPara1 = m_arList.get(1).toString();
		strPara2 = m_arList.get(2).toString();

		strPara0 = strPara0.trim();
		strPara1 = strPara1.trim();
		strPara2 = strPara2.trim();

		//ex) TO_CHAR(ADD_MONTHS(TO_DATE('20040228'),12),'yyyymmdd')
		if ("year".equals(strPara0)) {
			strResult = "TO_CHAR(ADD_MONTHS(TO_DATE(" + strPara2 + ")," + strPara1 + "*12),'yyyymmdd')";
		}
		else if ("month".equals(strPara0)) {
			strResult = "TO_CHAR(ADD_MONTHS(TO_DATE(" + strPara2 + ")," + strPara1 + "),'yyyymmdd')";
		}
		else if ("day".equals(strPara0)) {
			strResult = "TO_CHAR((TO_DATE(" + strPara2 + ",'yyyymmdd')+" + strPara1 + "),'yyyymmdd')";
		}
		return strResult;
	}


	/**
	 * convert함수 처리
	 * ex) convert(char(4), ...)
	 * @return String
	 */
	String doConvertAnalize() {
		// Arguments are the target type, the value and an optional style. A size in the type, as
		// in CHAR(4), is split off into nSize and must be an integer, because Integer.parseInt
		// throws otherwise.
		if (2 > m_arList.size()) return "";

		String strPara0 = "",strPara1 ="",strPara2 = "",strUpper1 ="";
		String strResult = "";
		strPara0 = m_arList.get(0).toString();
		strPara1 = m_arList.get(1).toString();

		if (2 < m_arList.size()) strPara2 = m_arList.get(2).toString();

		strUpper1 = strPara1.toUpperCase();
		int nStart = strPara0.indexOf("("); //char(
		int nEnd = strPara0.indexOf(")"); //char(4)
		int nSize = 0;

		if (-1 != nStart && -1 != nEnd && nEnd <= strPara0.length()) {
			nSize = Integer.parseInt(strPara0.substring(nStart+1, nEnd));
			strPara0 = strPara0.substring(0, nStart);
		}

		boolean bSys = false;

		//sys가 있는 경우.
		if (-1 < strUpper1.indexOf("SYSDATE") || -1 < strUpper1.indexOf("ADD_MONTHS") || -1 < strUpper1.indexOf("TO_DATE")) {

			//convert(char(9), [SysDate], 2)
			if (2 < m_arList.size() && -1 < strPara2.indexOf("'")) {  //숫자형이 아닌 경우 문자형
				// A style that already holds a quote is used as is; otherwise the next branch
				// trims and quotes it. Example: [CONVERT](CHAR(8),SYSDATE,?112?), whose style the
				// table already turned into yyyymmdd, gives "SUBSTR( TO_CHAR( SYSDATE,
				// 'yyyymmdd'),1,8 )".
				bSys = true;
				strResult = (nSize != 0 ? "SUBSTR( " : "") + "TO_CHAR( " + strPara1 + ", " + strPara2 + ")" + (nSize != 0 ? ",1," + String.valueOf(nSize) + " )" : "");
			}
			else if (2 < m_arList.size()) {
				strPara2 = strPara2.trim();
				bSys = true;
				strResult = (nSize != 0 ? "SUBSTR( " : "") + "TO_CHAR( " + strPara1 + ", '" + strPara2 + "')" + (nSize != 0 ? ",1," + String.valueOf(nSize) + " )" : "");
			}
		}//end if sysdate in not

		//step.2
		if (!bSys) {
			// Without a date value and a style: string types become SUBSTR when sized and TO_CHAR
			// otherwise, DATE becomes TO_DATE, and any other type, such as NUMBER from [INT],
			// becomes TO_NUMBER. Example: [CONVERT](VARCHAR2(10),X) gives "SUBSTR( X, 1, 10 )".
			if (IsStringType(strPara0)) {
				//길이가 있는 경우
				if (nSize != 0) strResult = "SUBSTR( " + strPara1 + ", 1, " + String.valueOf(nSize) + " )";
				else strResult = "TO_CHAR(" + strPara1 + ")";
			}//end str함수인 경우
			else if ("DATE".equals(strPara0)) strResult = "TO_DATE(" + strPara1 + ")";
			else strResult = "TO_NUMBER(" + strPara1 + ")";
		}//end if !bSys

		return strResult;
	}

	/**
	 * str함수 처리
	 * @return String
	 */
	String doStrAnalize() {
		//step.1
		String strResult = "";
		// One argument keeps the value's own length, two cut it to the given length, and three
		// also round to the third argument; other counts give "". Example: [STR](X,5,2) gives
		// "SUBSTR (ROUND(X, 2), 1, 5)".
		int nCount = m_arList.size();

		if (1 == nCount) {
			strResult = "SUBSTR (ROUND(" + m_arList.get(0) + ", 0), 1, LENGTH(" + m_arList.get(0) + "))";
		}
		else if (2 == nCount) {
			strResult = "SUBSTR (ROUND(" + m_arList.get(0) + ", 0), 1, " + m_arList.get(1) + ")";
		}
		else if (3 == nCount) {
			strResult = "SUBSTR (ROUND(" + m_arList.get(0) + ", " + m_arList.get(2) + "), 1, " + m_arList.get(1) + ")";
		}

		return strResult;
	}

	/**
	 * right함수 처리
	 * @return String
	 */
	String doRightAnalize() {
		//step.1
		if (2 > m_arList.size()) return "";

		String strResult, strPara0, strPara1, sLength;
		strPara0 = m_arList.get(0).toString();
		strPara1 = m_arList.get(1).toString();

		// The length must parse as an integer with no spaces. Example: [RIGHT](NAME,3) gives
		// "SUBSTR( NAME, LENGTH(NAME) - 2, 3)", which starts two characters before the end so the
		// last three are taken.
		int nLen = Integer.parseInt(strPara1);
		sLength= String.valueOf(nLen - 1);
		strResult = "SUBSTR( " + strPara0 + ", LENGTH(" + strPara0 + ") - " + sLength + ", " + strPara1 + ")";

		return strResult;
	}

	/**
	 * left함수 처리
	 * @return String
	 */
	String doLeftAnalize() {

		if (2 > m_arList.size()) return "";

		String strResult, strPara0, strPara1;
		strPara0 = m_arList.get(0).toString();
		strPara1 = m_arList.get(1).toString();
		strResult = "SUBSTR( " + strPara0 + ", 1, " + strPara1 + ")";
		return strResult;
	}


	/**
	 * 조인 타입에 따른 세팅
	 * joinSetting
	 * #FULL# 구분을 둔다.
	 * @param strJoin
	 * @param nJoinType
	 * @return String
	 */
	String joinSetting(String strJoin, int nJoinType) {
		String strReturn = "";

		// An unfilled condition slot still holds the same "" literal that changeJoin set, so this
		// identity check catches it and returns "".
		if (-1 != nJoinType && "" != strJoin) {
			String strJoin1,strJoin2;
			strReturn = "";

			switch (nJoinType) {
			case 0://inner
				strReturn = strJoin;
				break;

			case 1://left 
				// Example: " A.X = B.Y" gives " A.X = B.Y (+) ", so the outer-join marker lands
				// after the last column of the condition.
				strJoin1 =  strJoin;
				strJoin1 = strJoin1.replace("[AND]", "(+) AND");
				strReturn = strJoin1 + " (+) ";
				break;

			case 2://right = 
				strJoin1 =  strJoin;
				String strT1 = " = ";
				String strT2 = "(+) = ";
				String strT3 = "[AND]";
				String strT4 = "AND";
				// The " = " pattern matches literally, so only equals signs with spaces on both
				// sides get the marker. Example: "A.X = B.Y" gives "A.X(+) = B.Y".
				strReturn = strJoin1.replaceAll(strT1, strT2).replace(strT3, strT4);
				break;

			case 3://풀조인 & 칼럼상의 조인.
				// With <, > or ! in the condition, both halves are the unchanged condition.
				// Otherwise the first half marks the left side of each '=' and the second marks
				// the end. Example: "A.X = B.Y" gives "A.X (+) = B.Y#FULL#A.X = B.Y (+)".
				if (-1 < strJoin.indexOf("<") || -1 < strJoin.indexOf(">") || -1 < strJoin.indexOf("!")) {
					strJoin1 = strJoin;
					strJoin2 = strJoin;
					strReturn = strJoin1 + "#FULL#" + strJoin2;
				}
				else {
					strJoin1 = strJoin.replaceAll("=", "(+) =");
					strJoin2 = strJoin;
					strJoin2 = strJoin2.trim();
					int nIndex = strJoin2.indexOf("#AN");

					if (-1 < nIndex) strJoin2 = strJoin2.replaceAll("#AN", "(+) #AN");
					else strJoin2 = strJoin2 + " (+)";

					strReturn = strJoin1 + "#FULL#" + strJoin2;
					break;
				}
			}
		}

		return strReturn;
	}
	
	/**
	 * exec 프로시져 처리
	 * @param lpszSource
	 * @return String
	 */
	String doExecAnalize(String lpszSource) {
		String strSource, strWord, strResult,strUpper, strType, strVar;
		String strTemp;
		strSource = lpszSource;
		strResult = "";

		strSource= getOneWord(strSource, true);
		strWord = ms_strOne;
		ArrayList saOutput = new ArrayList();

		while (strWord != null && strWord.length() > 0) {
			boolean bNext = true;
			strUpper = strWord.toUpperCase();
			strUpper = strUpper.trim();

			if (true == isFunctionWord(strUpper)) {
				strResult = strResult + doFunctionAnalize(strSource);
			}//end 함수에 대한 처리.
			//2. 변수가 존재한다면
			else if (3 <= strWord.length() && "[P_".equals(strWord.substring(0, 3))) {
				// [P_X] marks an output variable: "[P_" is cut to "[" and the tag is looked up in
				// m_mapIsChange, so X must be a type tag from lpOraChangeKeyword; for example
				// [P_INT] gives NUMBER.
				strWord = strWord.replace("[P_", "[");
				strType = m_mapIsChange.get(strWord).toString();

				int nParen1 = 0;

				// Reads past the tag, appending blank tokens and a parenthesized size, so
				// [P_VARCHAR2](20) gives VARCHAR2(20). On ")" it reads one token ahead, and bNext
				// false below makes the next pass handle that token, or the first non-blank one,
				// instead of skipping it.
				do {
					strSource= getOneWord(strSource, true);
					strWord = ms_strOne;
					strTemp=strWord.trim();

					if ("(".equals(strTemp)) ++nParen1;

					if (")".equals(strTemp)) {
						strSource= getOneWord(strSource, true);
						--nParen1;
					}

					if ("".equals(strTemp) || nParen1 > 0 || ")".equals(strTemp)) {
						strType = strType + strWord;
					}
				} while (("".equals(strTemp) || nParen1 > 0) && !"".equals(strWord));

				bNext = false;
				saOutput.add(strType);
				// Each output variable is named v_Temp plus its 1-based position and put into the
				// argument list with a leading comma.
				strVar = "v_Temp" + String.valueOf(saOutput.size());
				strResult = strResult + ", " + strVar;
			}//end if P_
			else strResult = strResult + strWord;

			strSource= getOneWord(strSource, bNext);
			strWord = ms_strOne;
		}//end while

		strResult = strResult.trim();

		// Cuts the leading "[EXEC]" (six characters).
		if (6 <= strResult.length()) strResult = strResult.substring(6);
		else strResult = "";

		//탭 문자 변환 후 프로시저명과 파라미터 분리
		strResult = strResult.trim();
		strResult = strResult.replaceAll("\t", "    ");
		// The first word is the procedure name. strRight starts with the space found here, so the
		// second search finds index 0, strProc is empty and all the rest becomes the parameter
		// list. Without any space, the text is returned without BEGIN and END.
		int nSpace = strResult.indexOf(" ");

		if (-1 < nSpace && nSpace <= strResult.length()) {
			String strLEft= strResult.substring(0, nSpace);
			String strRight = strResult.substring(nSpace);
			nSpace = strRight.indexOf(" ");

			if (-1 < nSpace && nSpace <= strResult.length()) {
				String strProc= strRight.substring(0, nSpace);
				String strParam= strRight.substring(nSpace);
				strParam = strParam.trim();

				// Drops the comma placed before a v_Temp variable that is the first argument.
				if (strParam.startsWith(",")) {
					strParam = strParam.substring(1);
				}

				strRight = strProc + "( " + strParam + "); END;";
			}

			strResult = "BEGIN " + strLEft + strRight;
		}

		//변수를 추가
		if (saOutput.size() > 0) {
			int nCount = saOutput.size();

			// Prepending from the last variable keeps v_Temp1 first. Example: "[EXEC] P1 [P_INT],
			// 1" gives "DECLARE v_Temp1 NUMBER; BEGIN P1( v_Temp1, 1); END;".
			for (int i = nCount - 1;i >= 0; --i) {
				strVar ="v_Temp" + String.valueOf(i+1) + " " + saOutput.get(i) + "; ";
				strResult = strVar + strResult;
			}

			strResult = "DECLARE "+ strResult;
		}//end if 변수에 대한 처리
		
		return strResult;
	}

	/**
	 * IsStringType
	 * 형 판단 함수( ex: CHAR, NCHAR, VARCHAR2, LONG )
	 * @return boolean
	 */
	boolean IsStringType(String strType) {
		// Exact uppercase match, so a type that has a size must have it split off first, as
		// doConvertAnalize does.
		boolean b =  ("CHAR".equals(strType) || "NCHAR".equals(strType) || "VARCHAR2".equals(strType) || "LONG".equals(strType) ||
				// MSSQL Type
				"CHARACTER".equals(strType) || "VARCHAR".equals(strType) || "NVARCHAR".equals(strType) || "TEXT".equals(strType) );
		return b;

	}
	
	void setAtGrow(int nIndex, String strData)
	{
		// Pads with empty strings up to index + 1 entries before setting. Example: with size 0 and
		// index 2, the loop runs for i = -1, 0 and 1 and adds three entries, so set(2) fits.
		if(m_arList.size() <= nIndex) {
			int nSize = m_arList.size();
			for (int i = nSize-1;i < nIndex; i++) {
				m_arList.add("");
			}
		}
		m_arList.set(nIndex, strData);
	}
	
	
}
