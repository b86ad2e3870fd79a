/*
 * Turns query text into runnable SQL. It replaces placeholder variables with values looked up in a
 * LightJDoc, adds owner prefixes through QueryStart, applies table aliases and makes small text
 * conversions. replaceAtomVarName scans the query one character at a time and passes each variable
 * name it finds to replaceRealValueToBuffer. That method gets the value from getAtomValue, which
 * calls getSelectedAtomValue for two-part names, and it may rewrite the characters already written
 * so that NULL or IS NULL appears. treatEmptyString then handles the empty-comparison markers.
 * modifyTableAlias builds a table-to-alias map and runs tableAliasingByKeyword and then
 * tableAliasingByMap; the class has no fields.
 */
package com.bralador.pqbos.sql;

import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqbos.script.CScriptApp;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.Browse;
import com.bralador.pqbos.topatom.Input;
import com.bralador.pqbos.topatom.InputAttrib;
import com.bralador.pqbos.topatom.ReportBrowse;
import com.bralador.pqbos.topatom.Scrollable;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.commonquery.QueryStart;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.state.StateManager;
import com.bralador.pqcore.topapp.cmapx.CMapStringToString;

import java.util.HashMap;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * sql 구문의 Atom을 분석하여 변수에 해당하는 실제 데이터로 
 * sql 구문을 변경하는 클래스</BR>
 * </BR>
 * 이 클래스는 sql 해석을 위한 구문만을 가지므로 생성자, 멤버변수가 없다<br>
 */
public class SqlQueryLib {

	/**
	 * An empty value becomes a marker, quoted for int, float and double and bare otherwise.
	 * getConvertQueryEmptyValue later turns the quoted form into NULL. The type test here is
	 * case-sensitive, unlike isNumericType.
	 */
	public static String getConvertedEmptyValue(String strFieldType, String strValue) {
		if (StringLib.isEmpty(strValue)) {
			if (strFieldType.equals("int") || strFieldType.equals("float") || strFieldType.equals("double")) {
				strValue = "'$NULL$'";
			}else{
				strValue = "$NULL$";
			}
		}
		return strValue;
	}
	
	public static String getConvertQueryEmptyValue(String strQuery) {
		
		// Every quoted marker and every quoted 'null' literal becomes bare NULL, so "X = '$NULL$'"
		// becomes "X = NULL". The indexOf checks only skip a replace that would find nothing.
		if (-1 < strQuery.indexOf("'$NULL$'")) {
			strQuery = strQuery.replace("'$NULL$'", "NULL");
		}
		
		if (-1 < strQuery.indexOf("'null'")) {
			strQuery = strQuery.replace("'null'", "NULL");
		}
		
		return strQuery;
	}
	
	/**
	 * DBMS에서 사용할 $owner$가 붙은 쿼리로 변환한다.
	 * 
	 * @param strOrgSql	분석할 OrgSql 스트링
	 * @param objSQLModel		CSQLModel 포인터 ( DB Index 추출용 )
	 * @param nDBIndex		DB 인덱스
	 * @return	분석된 스트링 변환
	 */
	public static String getDBMSQuery(String strOrgSql, SQLModel objSQLModel, int nDBIndex) {
		
		// With a null model or null module keys, the query is returned unchanged.
		if (objSQLModel != null) {
			String[] arModuleKeys = objSQLModel.getModulekeys();
		
			if (arModuleKeys != null) {
				boolean bIsOracle9i = false;
		
				StateManager objStateMan = objSQLModel.getStateManager(nDBIndex);
				
				QueryStart pStart = new QueryStart();
				
				// 모듈별 owner 목록을 만든다
				for (int i=0; i<arModuleKeys.length; i++) {
					// Adds one owner per module key, in key order, to the QueryStart owner list
					// before doMakeQuery reads it.
					pStart.getOwnerList().add(objStateMan.getOwnerWithDBName(arModuleKeys[i]));
				}
				
				// The owner of the given DB index with a dot appended, so an owner ABC is passed
				// as "ABC.".
				String strOwner = objStateMan.getOwnerWithDBName(nDBIndex) + ".";
				
				strOrgSql = pStart.doMakeQuery(strOrgSql, false, objStateMan.getDBKind(), bIsOracle9i, strOwner);
			}
		}
		
		return strOrgSql;
	}
						 
	/**
	 * DBMS에서 사용할 $owner$가 붙은 쿼리로 변환한다.
	 * 
	 * @param strOrgSql	분석할 OrgSql 스트링
	 * @param arDBIndexToKey	DB_INFO_ 배열
	 * @param bCond				QueryStart.doMakeQuery에 그대로 전달되는 조건 플래그
	 * @param objStateMan	StateManager 포인터
	 * @return	분석된 스트링 변환
	 */
	public static String getDBMSQuery(String strOrgSql, String[] arDBIndexToKey, boolean bCond, StateManager objStateMan) {
		boolean bIsOracle9i = false;
		
		QueryStart pStart = new QueryStart();
			
		// 모듈별 owner 목록을 만든다
		for (int i=0; i<arDBIndexToKey.length; i++) {
			pStart.getOwnerList().add(objStateMan.getOwnerWithDBName(arDBIndexToKey[i]));
		}
			
		// Unlike the other overload, the owner argument is login info entry 9, passed as it is
		// with no dot appended; arDBIndexToKey must not be null.
		return pStart.doMakeQuery(strOrgSql, bCond, objStateMan.getDBKind(), bIsOracle9i, objStateMan.getLoginInfo(9));
		
	}
	
	/**
	 * True when '[' or "_OWNER_" appears anywhere in the text, so "SELECT [A]" counts as common
	 * SQL.
	 */
	public static boolean isCommonSQL(String strQuery) { return -1 < strQuery.indexOf("[") || -1 < strQuery.indexOf("_OWNER_");	}
	
	public static boolean isNumericType(String strFieldType) {
		return strFieldType.equalsIgnoreCase("int") || strFieldType.equalsIgnoreCase("float") || strFieldType.equalsIgnoreCase("double");
	}
	
	public static boolean isStringType(String strFieldType) {
		return strFieldType.equalsIgnoreCase("char") || strFieldType.equalsIgnoreCase("text");
	}
	
	public static boolean isValidIdentifier(String strWord) {
		if (StringLib.isEmpty(strWord)){
			return false;
		}
		
		// Korean characters are removed first, so a word made only of them is valid, and "이름1"
		// reduces to "1" and passes. What remains must consist of letters, digits, '_', '#' or
		// '$', so "a-b" fails.
		String strWithoutKorean = StringLib.removeKorean(strWord); 
		if (strWithoutKorean.length() == 0){
			return true;
		}
				
		Pattern objPattern = Pattern.compile("[A-Za-z0-9_#$]+");
		Matcher objMatcher = objPattern.matcher(strWithoutKorean);
		return objMatcher.matches();
	}
	
	public static boolean isValidQuotedIdentifier(String strWord) {
		if (StringLib.isEmpty(strWord)){
			return false;
		}
		
		// Needs a double quote at both ends, so a lone quote fails while an empty pair of quotes
		// passes.
		Pattern objPattern = Pattern.compile("^\"(.*)\"$");
		Matcher objMatcher = objPattern.matcher(strWord);
		return objMatcher.matches();
	}
	
	public static String makeSQLStatement(String strField, String strTable, String strWhere) {
		return SqlQueryLib.makeSQLStatement(strField, strTable, strWhere, "", "");
	}
	
	public static String makeSQLStatement(String strField, String strTable, String strWhere, String strGroupBy, String strOrderBy) {

		// A '$' in the field list acts as a column separator: fields "A$B" and table T give "
		// SELECT A,B FROM T". A null or empty WHERE, GROUP BY or ORDER BY part is left out.
		String strQuery = " SELECT " + strField.replace('$', ',') +	" FROM " + strTable ;
		
		if (!(strWhere == null ) && strWhere.length() > 0) {
			strQuery += " WHERE " + strWhere;
		}
		if ( !(strGroupBy == null ) && strGroupBy.length() > 0) { 
			strQuery += " GROUP BY " + strGroupBy;
		}
		if ( !(strOrderBy == null ) && strOrderBy.length() > 0) { 
			strQuery += " ORDER BY " + strOrderBy;
		}
		
		return strQuery;
	}
	
	public static String replaceAtomVarName(String strQuery, LightJDoc objDoc, boolean bInsert) {
		
		if (!(StringLib.isEmpty(strQuery))) {
			
			// Removes the localized default-action text that follows a '#', so "#" plus that text
			// plus a name reads as a plain "#name" placeholder.
			String strDefaultAction = ContextApplication.getInstance().getResources().getString(R.string.msg_defaultaction_1);	
			strQuery = strQuery.replace("#"+strDefaultAction, "#");
			
			// A placeholder counts as inside WHERE or BETWEEN only when it closes after the first
			// such keyword, and a keyword at index 0 never counts. These flags decide between IS
			// NULL and NULL for empty values.
			int nWherePosition = strQuery.indexOf(" WHERE ");
			int nBetweenPosition = strQuery.indexOf(" BETWEEN ");
			int nCurrentMode = 0; // 0 : none, 1 : ?atomvarname?, 2 : [atomvarname], 3 : #atomvarname, 4~6 : $%atomvarname%$
			
			// SQL문의 변수를 실제 VALUE값으로 변경함
			StringBuilder objQueryBuilder = new StringBuilder();
			StringBuilder objAtomVarNameBuilder = new StringBuilder();
			
			for(int i = 0 ; i < strQuery.length(); i++) {
				
				char chChar = strQuery.charAt(i);
				// '?' opens mode 1 only from mode 0, and the next '?' closes it. The opening
				// character is dropped, so "?NAME?" yields NAME.
				if('?' == chChar) {
					if(nCurrentMode == 0) {	
						nCurrentMode = 1;
						objAtomVarNameBuilder.append(chChar);
						continue;	
					} else if(1 == nCurrentMode) {
						String strAtomVarName = objAtomVarNameBuilder.toString().substring(1);
						
						// ?~?의 값 replace, bWhere, bBetween 변수는 null을 처리하는 부분의 변수이다. 
						replaceRealValueToBuffer(objQueryBuilder, strAtomVarName, objDoc, bInsert, nWherePosition > 0 && nWherePosition < i, nBetweenPosition > 0 && nBetweenPosition < i);	
						objAtomVarNameBuilder.setLength(0);
						nCurrentMode = 0;
						continue;
					}
				} else if('[' == chChar) {
					if(nCurrentMode == 0) {	
						nCurrentMode = 2;
						objAtomVarNameBuilder.append(chChar);
						continue;
					}
				} else if(']' == chChar) {
					if(2 == nCurrentMode) {
						String strAtomVarName = objAtomVarNameBuilder.toString().substring(1);
						
						// [변수이름]값 replace,  bWhere, bBetween 변수는 null을 처리하는 부분의 변수이다. 
						replaceRealValueToBuffer(objQueryBuilder, strAtomVarName, objDoc, bInsert,nWherePosition > 0 && nWherePosition < i, nBetweenPosition > 0 && nBetweenPosition < i);
						objAtomVarNameBuilder.setLength(0);
						nCurrentMode = 0;
						continue;
					}
				} else if('#' == chChar) {
					if(nCurrentMode == 0) {
						nCurrentMode = 3;
						objAtomVarNameBuilder.append(chChar);
						continue;
					}
				} else if('$' == chChar) {
					if(nCurrentMode == 0) {
						if((i+1) < strQuery.length()) {
							char chNextChar = strQuery.charAt(i+1);
							if('%' == chNextChar) {
								nCurrentMode = 4;
								objAtomVarNameBuilder.append(chChar);
								continue;
							}
						}
					} else if(6 == nCurrentMode) {
						String strAtomVarName = objAtomVarNameBuilder.toString();
						
						// The buffer holds "$%name%" when the closing '$' arrives, so "$%A%$"
						// yields substring(2, 3), which is "A".
						strAtomVarName = strAtomVarName.substring(2, strAtomVarName.lastIndexOf("%"));
						
						// 중간인경우는 ?로 감싸인 value 값이 나왔을 경우이다.
						if(strAtomVarName.charAt(0) == '?' && strAtomVarName.charAt(strAtomVarName.length() - 1) == '?') {
							strAtomVarName = strAtomVarName.substring(1, strAtomVarName.length() - 1);
						}
						
						// $로 감싸인 값 replace
						replaceRealValueToBuffer(objQueryBuilder, strAtomVarName, objDoc, bInsert, nWherePosition > 0 && nWherePosition < i, nBetweenPosition > 0 && nBetweenPosition < i);
						objAtomVarNameBuilder.setLength(0);
						nCurrentMode = 0;
						continue;
					}
				} else if('%' == chChar) {
					// In mode 4 the '%' after '$' falls through to the switch and is collected. In
					// mode 5 a '%' not followed by '$' stays part of the name.
					if(4 == nCurrentMode) {
						nCurrentMode = 5;
					} else if(5 == nCurrentMode) {
						if((i+1) < strQuery.length()) {
							char chNextChar = strQuery.charAt(i+1);
							if('$' == chNextChar) {
								objAtomVarNameBuilder.append(chChar);
								nCurrentMode = 6;
								continue;
							}
						}
					}
				} else if(
					(' ' == chChar) || ('\'' == chChar) || ('"' == chChar) || (',' == chChar) || ('\t' == chChar) || ('\n' == chChar) ||
					(')' == chChar)
					) {
					// A space, quote, comma, tab, newline or ')' ends a '#' name. If replacement
					// consumed the quote before it, the delimiter is skipped too, so "WHERE X =
					// '#A'" with an empty A becomes "WHERE X IS NULL".
					if(3 == nCurrentMode) {	
						String strAtomVarNameToken = objAtomVarNameBuilder.toString().substring(1);
						objAtomVarNameBuilder.setLength(0);
						//	#으로 시작하는 변수를 replace
						boolean bNullDelete = replaceRealValueToBuffer(objQueryBuilder, strAtomVarNameToken, objDoc, 
								bInsert, nWherePosition > 0 && nWherePosition < i, nBetweenPosition > 0 && nBetweenPosition < i);
						nCurrentMode = 0;
						if (bNullDelete == true) {
							continue;
						}
					}
				}
				
				// Mode 0 copies the character to the output; all other modes collect it into the
				// pending name.
				switch(nCurrentMode) {
					case 0 :
						objQueryBuilder.append(chChar);
						break;
					case 1 :
					case 2 :
					case 3 :
					case 4 :
					case 5 :
					case 6 :
						objAtomVarNameBuilder.append(chChar);
						break;
				}
			}

			// At the end of the query, an unclosed ?, [ or $%...% placeholder in modes 1, 2 or 5
			// keeps its collected text as written.
			if(1 == nCurrentMode || 2 == nCurrentMode || 5 == nCurrentMode) {
				objQueryBuilder.append(objAtomVarNameBuilder.toString());
			} else if(3 == nCurrentMode) {
				// A '#' name that runs to the end is still replaced. Here the WHERE and BETWEEN
				// flags only check that those keywords occur at all.
				String strAtomVarName = objAtomVarNameBuilder.toString().substring(1);
				//	#으로 시작하는 변수를 replace
				replaceRealValueToBuffer(objQueryBuilder, strAtomVarName, objDoc, bInsert, nWherePosition > 0, nBetweenPosition > 0);
			}

			strQuery = objQueryBuilder.toString();

			// __ISNULL_START/__ISNULL_END 표시를 제거하고 빈 값 비교를 IS NULL로 바꾼다.
			strQuery = treatEmptyString(strQuery);
		}
	
		return strQuery;
	}
	
	 
	private static String treatEmptyString(String strQuery)
	{
		// Each pass finds the first start and end markers. If the first "= ''" lies between them
		// it becomes IS NULL, and one marker pair is removed. So "__ISNULL_START A = ''
		// __ISNULL_END" becomes " A IS NULL ".
		int nIsNullStart = strQuery.indexOf("__ISNULL_START");
		int nIsNullEnd = strQuery.indexOf("__ISNULL_END");
		while(-1 < nIsNullStart)
		{
			int nEmptyValue = strQuery.indexOf("= ''");
			if(nIsNullStart < nEmptyValue && nEmptyValue < nIsNullEnd)
			{
				strQuery = strQuery.replaceFirst("= ''", "IS NULL");
			}
			strQuery = strQuery.replaceFirst("__ISNULL_START", "");
			strQuery = strQuery.replaceFirst("__ISNULL_END", "");
			nIsNullStart = strQuery.indexOf("__ISNULL_START");
			nIsNullEnd = strQuery.indexOf("__ISNULL_END");
		}
		return strQuery;
	}

	/**
	 * 저장되어진 hashmap의 정보를 가지고 쿼리문의 #A[테이블] 키워드를
	 * 해당 테이블의 alias로 매칭하여 쿼리문에 적용함
	 *  
	 * @param aliasingQuery - #A[테이블] 키워드가 표시된 쿼리문
	 * @param hmTableAlias  - 사용한 테이블문에 alias 부여에 관한 정보
	 * @return 테이블에 alias가 적용된 쿼리문
	 */
	public static String tableAliasingByKeyword(String aliasingQuery, HashMap<String, String> hmTableAlias)
	{
		//#A[keyword]형식에서 keyword를 키로 하여 hashmap에 쌓인 alias로 변경됨
		int nStart = 0;
		int nEnd   = 0;
	
		boolean bCanAlias = true;
		
		String strSQL    = aliasingQuery;
		
		nStart  = strSQL.indexOf("#A[");
		// Aliasing applies only when the map holds more than one table. With a single table the
		// keyword and a following dot are removed, so with {EMP:E, DEPT:D} "#A[EMP].NAME" becomes
		// "E.NAME", but with {EMP:E} alone it becomes "NAME".
		bCanAlias = (1 < hmTableAlias.size()) ? true : false;
		
		while (-1 < nStart)
		{
		    nEnd = strSQL.indexOf("]",nStart);
			
			// A "#A[" with no closing ']' stops processing and leaves the rest of the text as it
			// is.
			if(-1 == nEnd)
			{
			    break;
			}
			
			String strKeyword = strSQL.substring(nStart,nEnd + 1);
		    // The table name is the text between "#A[" and "]".
		    String strTable   = strKeyword.substring(3,strKeyword.length() - 1);
		    
		    String strAlias  = hmTableAlias.get(strTable);
 
		    // The lookup tries the exact name first and then the upper-case name. If neither
		    // matches, the table name itself is used as the alias.
		    if(strAlias == null || strAlias.length() == 0)
		    {
		    	strTable = strTable.toUpperCase();
		    	strAlias  = hmTableAlias.get(strTable);
		    }
		    
		    if(strAlias == null)
		    {
		    	strAlias = strKeyword.substring(3,strKeyword.length() - 1);
		    }
		    
		   
		    if(bCanAlias)
		    {
		    	// String.replace changes every occurrence, so this loop normally runs once.
		    	while(-1 < strSQL.indexOf(strKeyword))
			    {
			    	strSQL = strSQL.replace(strKeyword,strAlias);
			    }
		    }
		    else
		    {
		    	while(-1 < strSQL.indexOf(strKeyword))
			    {
		    		strSQL = strSQL.replace(strKeyword + ".", "");
		    		strSQL = strSQL.replace(strKeyword, "");
			    }
		    }
		    
		    // The search restarts at nStart because the replacement now occupies that position.
		    nStart = strSQL.indexOf("#A[",nStart);
		}

		return strSQL;
	}
	
	/**
	 * 저장되어진 hashmap의 정보를 가지고 쿼리문의 '테이블이름.' 을
	 * '테이블별칭.' 형식으로 변경함
	 * 
	 * @param strQuery      - 별칭이 붙지 않은(alias) 쿼리문
	 * @param hmTableAlias  - 사용한 테이블문에 alias 부여에 관한 정보
	 * @return 별칭이 적용된 쿼리문
	 */
	public static String tableAliasingByMap(String strQuery, HashMap<String, String> hmTableAlias) {

		String strResult = "";
		
		int nTableIndex = -1; // table이름에 해당하는 index

		boolean bCanAlias = true;

		// A null or empty map returns the query unchanged.
		if (!(hmTableAlias == null || hmTableAlias.isEmpty())) {
	        if(StringLib.isEmpty(strQuery)) {
				strResult = "";
			} else {
				strResult = strQuery;
				
				// 대소문자 구분 없이 찾기 위해 대문자로 변환한 쿼리
				String strUpperCaseQuery = strQuery.toUpperCase();
				
				// The same rule as tableAliasingByKeyword applies: with at most one table,
				// "table." is removed instead of being replaced by "alias.".
				bCanAlias = (hmTableAlias.size() <= 1) ? false : true;
				
				Iterator<String> i = hmTableAlias.keySet().iterator();
				// 앞 글자가 알파벳이나 한글이 아닌 경우에만 별칭으로 치환함
				while (i.hasNext()) {
					String strTable = i.next();
					String strAlias = hmTableAlias.get(strTable);
					
					strTable = strTable.concat(".");
					
					if (bCanAlias) {
						strAlias = strAlias.concat(".");
					}
					else
					{
						strAlias = "";
					}
					
					// Matches are searched in an upper-case copy so case is ignored. Each edit is
					// applied to both strings in step so that their indexes stay aligned.
					nTableIndex = strUpperCaseQuery.indexOf(strTable.toUpperCase());
						
					while (-1 != nTableIndex) {
						
						// A match preceded by a letter or a Korean character is part of a longer
						// name and is skipped, so "XEMP." is left alone when looking for "EMP.".
						if (nTableIndex > 0) {
							char ch = strUpperCaseQuery.charAt(nTableIndex -1);
							if (StringLib.isAlphabet(ch) || StringLib.isKorean(ch)) {
								nTableIndex = strUpperCaseQuery.indexOf(strTable.toUpperCase(), nTableIndex+1);
								continue;
							}
						}
							
						String strLeft = strResult.substring(0,nTableIndex);
						String strLeftTemp = strUpperCaseQuery.substring(0,nTableIndex);
						
						String strRight = strResult.substring(strTable.length() + nTableIndex);
						String strRightTemp = strUpperCaseQuery.substring(strTable.length() + nTableIndex);

						
						// With {EMP:E, DEPT:D}, "EMP.NAME" becomes "E.NAME". The search resumes
						// one character after the edit point.
						strResult = strLeft +  strAlias + strRight;
						strUpperCaseQuery = strLeftTemp.concat(strAlias).concat(strRightTemp);
						
						nTableIndex = strUpperCaseQuery.indexOf(strTable.toUpperCase(), nTableIndex + 1);
					}
				}
			}
		}
		else{
			strResult = strQuery;
		}
		
		return strResult;
	}
	
	private static String getAtomValue(String strAtomVarNameToken, LightJDoc objDoc, boolean bAutoIncrease, boolean bInsert) {
		
		// A dotted name such as "GRID.COL" becomes a two-part lookup handled by
		// getSelectedAtomValue. A dot at index 0 does not count.
		String strAtomVarName = strAtomVarNameToken.replace('.', '@');

		int nIndex = strAtomVarName.indexOf("@");
		String strAtomValue = "";
		
		if (nIndex > 0) {
			strAtomValue = getSelectedAtomValue(strAtomVarName, objDoc, nIndex);
			if (strAtomValue != null) {
				strAtomValue = strAtomValue.replace("'", "''");
			}
		}
		else {
			
			Atom objAtom;			
			
			// '%' is removed only for the lookup. The final replace puts the value back into the
			// original token, so "%A%" with value v gives "%v%", which keeps LIKE patterns.
			strAtomVarName = strAtomVarName.replace("%", "");
			//	변수이름에 해당하는 Atom을 찾는다.
			objAtom = objDoc.getAtomByVarName(strAtomVarName);
			if(objAtom != null) {
				Object objValue = objAtom.getValue();
				// An atom value that is not a String is treated as empty.
				strAtomValue = objValue instanceof String ? (String)objValue : "";
	
				if(objAtom.isClassOf(Input.class)) {
					//	특수문자는 같은 특수문자가 2개 붙어서 나타나야 한다.
					//	ex) '(작은 따옴표)를 처리하기 위해 objQueryBuilder 버퍼에 쓸때는 대입하지 못하고 ''(작은 따옴표 2개)로 replace 했다.
					strAtomValue = strAtomValue.replace("'", "''");
					
					// AUTOINCREASE 처리
					// INSERT시에만 적용되게 수정함
					InputAttrib objAttr = (InputAttrib) objAtom.getAttrib();
					
					// Auto-increase is switched on only for inserts whose input attribute has it
					// set. The change stays local to this call.
					if (bInsert && objAttr.getAutoIncrease()){
						bAutoIncrease = true;
					}
					
					// A non-empty input takes its display value with the prefix in front. Under
					// auto-increase it is wrapped as prefix + "[<" + value + ">]"; otherwise its
					// quotes are doubled.
					if(!StringLib.isEmpty(strAtomValue)) {
						String strPrefix = ((Input)objAtom).getPrefix();
						strAtomValue = ((Input)objAtom).getDisplayValue();
						if(bAutoIncrease) {
							strAtomValue = strPrefix + "[<" + strAtomValue + ">]";
						} else {
							strAtomValue = strAtomValue.replace("'", "''");
							strAtomValue = strPrefix + strAtomValue;
						}
					}
				}
			} else{ //	Script Global Variable
				// Lookup order is document atom, then script variable, then CScriptApp global
				// info. If none matches, "#" plus the original token is returned, so the
				// placeholder text stays in the query.
				strAtomValue = objDoc.getScriptVarValue(strAtomVarName);
				if(strAtomValue != null) {
					strAtomValue = strAtomValue.replace("'", "''");
				}
				else{ // 그래도 안되는 경우 예외처리함. - BOS 변수 처리  
					if (CScriptApp.containsGlobalInfo(strAtomVarName)){
						strAtomValue = CScriptApp.lookupGlobalInfo(strAtomVarName);
						if (strAtomValue != null) {
							strAtomValue = strAtomValue.replace("'", "''");
						}
					}
					else{
						strAtomValue = "#" + strAtomVarNameToken;
						return strAtomValue;
					}
				}
				
			}
	
			if (strAtomValue == null){
				strAtomValue = "";
			}
			
			strAtomValue = strAtomVarNameToken.replace(strAtomVarName, strAtomValue);
		}
		
		if (strAtomValue == null){
			strAtomValue = "";
		}
		
		return strAtomValue	;
	}
	
	private static String getSelectedAtomValue(String strOrigin, LightJDoc objDoc, int nPos) {
	
		String strResult = "";
		// Splits at the first '@' into an atom name and a column or child name.
		String strFirst = strOrigin.substring(0, nPos);
		String strSecond = strOrigin.substring(nPos + 1);
		
		Atom objFirstAtom = objDoc.getAtomByVarName(strFirst);
		Atom objSecondAtom = objDoc.getAtomByVarName(strSecond);
		
		if (objFirstAtom == null) {
			strResult = "";
		}
		else if (objFirstAtom.isKindOf(Browse.class) || objFirstAtom.isKindOf(ReportBrowse.class)) {
			Browse objBrowseAtomParam = (Browse) objFirstAtom;
			strResult = objBrowseAtomParam.getSelectValue(strSecond);	
		}
		else if (objFirstAtom.isKindOf(Scrollable.class)) {
			if (objSecondAtom == null) {
				strResult = "";
			}
			else {
				Scrollable objScroll = (Scrollable) objFirstAtom;
				strResult = objScroll.getSeletedAtomValue(strSecond);
			}
		}
		
		return strResult;
	}
	
	private static boolean replaceRealValueToBuffer(StringBuilder objQueryBuilder, String strVarName, LightJDoc objDoc, 
											  boolean bInsert, boolean bWhere, boolean bBetween) {
	
		boolean bNullDelete = false;
		boolean bAutoIncrease = false;
		String strNewValue;
		String strTempVarName;
		
		// A name beginning with '<' and containing '>' is an auto-increase value. strVarName keeps
		// the text up to '>' with placeholder marks removed, and the lookup name is further
		// stripped of '%' and quotes.
		int nAutoIncreaseMarkStart = strVarName.indexOf('<');
		int nAutoIncreaseMarkClose = strVarName.indexOf('>');
		
		if(nAutoIncreaseMarkStart == 0 && -1 != nAutoIncreaseMarkClose) {
			bAutoIncrease = true;
			strVarName = strVarName.substring(1, nAutoIncreaseMarkClose).replaceAll("#|$|[?]|[|]", "");
			strTempVarName = strVarName.replaceAll("#|$|[?]|[|]|%|'", "");
		} else {
			strTempVarName = strVarName;
		}
		
		strNewValue = getAtomValue(strTempVarName, objDoc, bAutoIncrease, bInsert);
		if(StringLib.isEmpty(strNewValue)) {
			
			// An empty value rewrites the characters already written, so the builder must hold at
			// least four characters here or charAt throws.
			int nLength = objQueryBuilder.length();
			char chBefore = objQueryBuilder.charAt(nLength - 1);
			char chBefore2 = objQueryBuilder.charAt(nLength - 2);
			char chBefore4 = objQueryBuilder.charAt(nLength - 4);
			
			// In a WHERE clause that is outside a parenthesis and outside BETWEEN, the comparison
			// is cut back and IS NULL is appended. Four characters are removed when '=' sits four
			// back, as in "= N'"; three when a quote ends the builder, as in "= '"; otherwise two,
			// as in "= ".
			if(bWhere && ('(' != chBefore && '(' != chBefore2) && !bBetween) {
				if('=' == chBefore4) {
					objQueryBuilder.delete(nLength - 4, nLength);                
				}else if ('\'' == chBefore) {
					objQueryBuilder.delete(nLength - 3, nLength);
				}else{
					objQueryBuilder.delete(nLength - 2, nLength);
				}
				bNullDelete = true;
				
				strNewValue = "IS NULL";
				
			} else {
				
				// Elsewhere only a trailing quote is removed and NULL is appended, so "VALUES
				// ('#A')" becomes "VALUES (NULL)".
				if ('\'' == chBefore) {
					objQueryBuilder.delete(nLength - 1, nLength);
					bNullDelete = true;
				}else{
					bNullDelete = false;
				}
				 
				strNewValue = "NULL";
			}
		} 
		
		if (bAutoIncrease) {
			// Puts the value back into the auto-increase text around the stripped name.
			strNewValue = strVarName.replace(strTempVarName, strNewValue);
		}
		
		objQueryBuilder.append(strNewValue);
		
		// True tells the caller that a quote was consumed, so the closing delimiter must be
		// skipped.
		return bNullDelete;
	}

	public static String modifyDefaultCond(String strCond)
	{
		String sDefaultCond = strCond;
    	String strTemp = strCond.toUpperCase();
    	
    	// If any of "$LEFT", "$ LEFT", "$[J_" or "$ [J_" appears, checked case-insensitively,
    	// everything from the case-sensitive "#ROOT:" on is cut. So "A $LEFT B #ROOT:C" becomes "A
    	// $LEFT B ".
    	if(-1 < strTemp.indexOf("$LEFT") || -1 < strTemp.indexOf("$ LEFT") || -1 < strTemp.indexOf("$[J_") || -1 < strTemp.indexOf("$ [J_"))
    	{
    		// #ROOT: 이후 부분을 잘라낸다
    		int nRoot = sDefaultCond.indexOf("#ROOT:");
    		if(-1 < nRoot)
    		{
    			sDefaultCond = sDefaultCond.substring(0,nRoot);
    		}
    	}
    	return sDefaultCond;
	}
		
	
	public static String modifyTableAlias(String strSQLStatement, String strTable)
	{
		int nTableLength;
		int nBlankIndex;
		String strTab = "";
		String strAlias = "";
		String strOwner = "";
		String[] strTables = null;
		
		CMapStringToString mapTables = null;
		
		String strSQL = strSQLStatement;
		strTables = StringLib.split(strTable, new String[]{","});
		
		if(strTables.length > 0)
		{
			try
			{
				mapTables  = new CMapStringToString();
				nTableLength = strTables.length;
				for(int i = 0; i < nTableLength; i++)
				{
					strTab = strTables[i].trim();
					
					// Each entry takes the form "owner.table alias". The part before the first
					// space, after its last dot, maps to the text after the space, so "SCOTT.EMP
					// E, DEPT D" gives {EMP:E, DEPT:D}. Entries without a space are ignored.
					nBlankIndex = strTab.indexOf(" ");
					if(-1 < nBlankIndex)
					{
						strOwner = strTab.substring(0,nBlankIndex).trim();
						strAlias = strTab.substring(strTab.indexOf(" ")).trim();
						strOwner = strOwner.substring(strOwner.lastIndexOf(".") + 1);  // owner.table 형식이면 테이블 이름만 사용
						
						mapTables.setAt( strOwner,strAlias);
					}
				}

				// Keyword aliasing runs first, then plain "table." prefixes are aliased. Any
				// exception in this step makes the result an empty string.
				strSQL = tableAliasingByMap( tableAliasingByKeyword(strSQL, mapTables), mapTables);
			}
			catch( Exception ex)
			{
				strSQL = "";
			}
		}
		
		return strSQL;
	}
	
	public static String convertSqliteCustomQuery(String strQuery){
		// The table ends at the null row, so new pairs go before it. Each pair is a literal,
		// case-sensitive replace, so "SUBSTRING(" becomes "SUBSTR(".
		String[][] lpSqliteKeyword = {
				{"SUBSTRING", "SUBSTR"},
				{null, null}
		};
		
		String strFrom;
		String strTo;
		
		for(int j = 0; lpSqliteKeyword[j][0] != null; j++)
		{
			strFrom = lpSqliteKeyword[j][0];
			strTo = lpSqliteKeyword[j][1];
			strQuery = strQuery.replace(strFrom, strTo);
		}
		
		return strQuery;
	}
}
