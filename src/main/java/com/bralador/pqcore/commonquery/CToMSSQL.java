/*
 * Rewrites query text that uses bracketed placeholder markers into MSSQL syntax. doAnalize
 * replaces every row of the keyword table literally, lets the QueryStart given through setStart
 * fill in owner markers, expands join markers, turns "[AND]" into AND and cuts the text at the
 * first "[P_". For joins, getOneWord, doJoinAnalize and the recursive changeJoin share the cursor
 * m_nPos and the token ms_strOne. The cursor must therefore be reset before each new string, as
 * doAnalize and doJoinAnalizeEx do.
 */
package com.bralador.pqcore.commonquery;

import java.util.ArrayList;

public class CToMSSQL 
{
	/**
	 * Per instance, so each converter keeps its own current token; getOneWord writes it and
	 * callers read it right after.
	 */
	private String ms_strOne = "";

	/**
	 * Shared cursor; changeJoin advances it as well, so its caller resumes just after the join's
	 * closing "}".
	 */
	int m_nPos = 0;
	/**
	 * Must be set before doAnalize, which calls its convOwnerInfo.
	 */
	QueryStart m_Start = null;
	int m_nJoinCount = 0;

	/**
	 * Applied top to bottom by literal replace; the {null, null} row ends the loop, so new pairs
	 * go above it.
	 */
	String[][] lpChangeKeyword = { 
			{"[CASE]", "CASE" }, {"[WHEN]", "WHEN" }, {"[ELSE]", "ELSE" }, 
			{"[THEN]", "THEN" }, {"[END]", "END" }, {"[UNION]", "UNION" }, {"[CONVERT]", "CONVERT" }, 
			{"[SYSDATE]", "GETDATE ()" }, {"[SYSDATE_2]", "GETDATE ()" }, {"[ISNULL]", "isnull" }, 
			{"[STR]", "STR" }, {"[SUBSTR]", "SUBSTRING" }, {"[LEFT]", "LEFT" }, {"[RIGHT]", "RIGHT" }, 
			{"[EXEC]", "EXEC" }, {"[||]", "+" }, {"[=*]", "=*" }, {"[BIT]", "BIT" }, {"[INT]", "INT" }, 
			{"[FLOAT]", "FLOAT" }, {"[DECIMAL]", "DECIMAL" }, {"[DATE]", "DATETIME" }, {"[CHAR]", "CHAR" }, 
			{"[VARCHAR2]", "VARCHAR2" }, {"[TEXT]", "TEXT" }, {"[BINARY]", "BINARY" }, 
			{"[VARBINARY]", "VARBINARY" }, {"[IMAGE]", "IMAGE" }, {"?0?", "0" }, {"?100?", "100" }, 
			{"?101?", "101" }, {"?102?", "102" }, {"?103?", "103" }, {"?104?", "104" }, {"?105?", "105" }, 
			{"?106?", "106" }, {"?107?", "107" }, {"?108?", "108" }, {"?9?", "9" }, {"?109?", "109" }, 
			{"?110?", "110" }, {"?111?", "111" }, {"?112?", "112" }, {"?13?", "13" }, {"?113?", "113" }, 
			{"?114?", "114" }, {"?120?", "120" }, {"?121?", "121" }, 
			// sysobjects & syscolumns
			{"[SYSOBJECTS]", "SYSOBJECTS" }, {"[SYSCOLUMNS]", "SYSCOLUMNS" }, {"[NAME]", "NAME" }, 
			{"[ID]", "ID" }, {"[CRDATE]", "CRDATE" }, {"[XTYPE]", "XTYPE" }, {"[TYPE]", "TYPE" }, 
			{"[REFDATE]", "REFDATE" },
			{"['P']", "'P'" }, {"['S']", "'S'" }, {"['TR']", "'TR'" }, {"['U']", "'U'" }, {"['V']", "'V'" },
			// DATEDIFF
			{"[DATEDIFF]", "DATEDIFF" },
			{"[DATEADD]", "DATEADD" },
			{"[HOSTNAME]", "HOST_NAME()" },
			{"[LEN]", "LEN" },
			{null, null} 
		};

	String[][] lpChangeJoin = 
	{
		{"[J_FULLOUTER]", "FULL OUTER JOIN"},
		{"[J_LEFTOUTER]", "LEFT OUTER JOIN"},
		{"[J_RIGHTOUTER]", "RIGHT OUTER JOIN"},
		{"[J_LEFT]", "LEFT JOIN"},
		{"[J_RIGHT]", "RIGHT JOIN"},
		{"[J_INNER]", "INNER JOIN"},
		{ null, null }
	};
	
	public QueryStart getStart() { return m_Start; }
	public void setStart( QueryStart pStart ) { m_Start = pStart; }
	
	/**
	 * With bNext true, clears the token and reads on from m_nPos: characters accumulate until a
	 * delimiter, which becomes a one-character token of its own if nothing was gathered yet. An
	 * empty token means end of input, and bNext false moves nothing, so the current token is
	 * re-read. For "A, B" successive calls give "A", ",", " ", "B", "".
	 */
	String getOneWord( String strString, boolean bNext )
	{
		if( bNext == true )
		{
			ms_strOne = "";
			int nLength = strString.length();
			while( m_nPos < nLength )
			{
				char ch = strString.charAt( m_nPos );
				// isKorean returns false, so only these characters split words; "[J_LEFT]" and
				// "A.id=B.id" each stay one token.
				if( !isKorean( ch ) 
						&& ( ' ' == ch || '\t' == ch || '\n' == ch || '(' == ch || ')' == ch || 
						',' == ch || '{' == ch || '}' == ch || '-' == ch || '+' == ch || '*' == ch ||
						'/' == ch ) )
				{
					if( "".equals( ms_strOne ) )
					{
						ms_strOne = String.valueOf( ch );
						++m_nPos;
					}
					return strString;
				}
				ms_strOne += ch;
				++m_nPos;
			}
		}
		return strString;
	}
	
	boolean isKorean( int ch )
	{
		return false;
	}
	
	public String doAnalize( String lpszSource, boolean bFile )
	{
		m_nPos = 0;

		String strSource = lpszSource;

		// Adding the prefix before the table pass turns "[SYSOBJECTS]" into "_OWNER_SYSOBJECTS",
		// which convOwnerInfo then gives an owner.
		if( -1 < strSource.indexOf( "[SYSOBJECTS]" ) )
		{
			strSource = strSource.replace( "[SYSOBJECTS]", "_OWNER_[SYSOBJECTS]" );
		}
		for( int i = 0; lpChangeKeyword[ i ][ 0 ] != null; ++i )
		{
			String strFrom = lpChangeKeyword[ i ][ 0 ];
			String strTo = lpChangeKeyword[ i ][ 1 ];
			strSource = strSource.replace( strFrom, strTo );
		}

		strSource = m_Start.convOwnerInfo( strSource );

		strSource = doJoinAnalize( strSource ).replace( "[AND]", "AND" );

		// cut off everything from the first [P_ marker
		int nParam = strSource.indexOf( "[P_" );
		if( -1 < nParam && nParam <= strSource.length() )
			strSource = strSource.substring( 0, nParam );
		
		return strSource;
	}
	
	public String doJoinAnalizeEx( String lpszSource )
	{
		m_nPos = 0;
		return doJoinAnalize( lpszSource );
	}
	
	/**
	 * Text without "[J_" comes back untouched; otherwise it is rebuilt token by token, delimiters
	 * included so spacing survives, with each "[J_" token swapped for changeJoin's output. Starts
	 * from the current m_nPos without resetting it.
	 */
	public String doJoinAnalize( String lpszSource )
	{
		if( -1 != lpszSource.indexOf( "[J_" ) )
		{
			String strSource = lpszSource;
			String strResult = "";
			strSource = getOneWord( strSource, true );
			String strWord = ms_strOne;
			while( strWord != null && strWord.length() != 0 )
			{
				if( 3 <= strWord.length() && "[J_".equals( strWord.substring( 0, 3 ) ) )
					strResult += changeJoin( strSource );
				else
					strResult += strWord;
				strSource = getOneWord( strSource, true );
				strWord = ms_strOne;
			}
			lpszSource = strResult;
		}
		return lpszSource;
	}
	
	/**
	 * Expects the current token to be a join marker followed by "{left,right,condition}";
	 * "[J_LEFT]{A,B,A.id=B.id}" becomes "A LEFT JOIN B ON A.id=B.id". Spaces inside the braces are
	 * kept in the parts.
	 */
	String changeJoin( String lpszSource )
	{
		String strSource = lpszSource;
		strSource = getOneWord( strSource, false );
		String strJoin = ms_strOne;
		int nParen = 0;
		int nIndex = 0;
		// Slots for left, right and ON condition; parts not given stay empty, and a third
		// top-level comma would index past the list.
		ArrayList < String > saArray = new ArrayList < String >();
		saArray.add( "" );
		saArray.add( "" );
		saArray.add( "" );
		strSource = getOneWord( strSource, true );
		// Stops at end of input if no "{" follows, because there the token stays empty.
		while( !"{".equals( ms_strOne ) && ms_strOne.length() > 0 )
		{
			strSource = getOneWord( strSource, true );
		}
		strSource = getOneWord( strSource, true );
		String strPara = "";
		while( ms_strOne != null && ms_strOne.length() > 0 )
		{
			// Depth tracking keeps commas inside calls such as "f(a,b)" within one part; the
			// parentheses themselves are appended.
			if( "(".equals( ms_strOne ) )
				++nParen;
			else if( ")".equals( ms_strOne ) )
				--nParen;
			// A nested join's braces are consumed by the recursive call, so this "}" closes the
			// current join; if input ends first, the part in progress is not stored.
			if( "}".equals( ms_strOne ) )
			{
				saArray.set( nIndex, strPara );
				break;
			}
			else if( 3 <= ms_strOne.length() && "[J_".equals( ms_strOne.substring( 0, 3 ) ) )
				strPara += changeJoin( strSource );
			else
			{
				if( nParen == 0 && ",".equals( ms_strOne ) )
				{
					saArray.set( nIndex, strPara );
					++nIndex;
					strPara = "";
				}
				else
					strPara += ms_strOne;
			}
			strSource = getOneWord( strSource, true );
		}
		for( int i = 0; lpChangeJoin[ i ][ 0 ] != null; ++i )
		{
			String strFrom = lpChangeJoin[ i ][ 0 ];
			String strTo = lpChangeJoin[ i ][ 1 ];
			if( strFrom.equals( strJoin ) )
			{
				strJoin = strTo;
				break;
			}
		}
		++m_nJoinCount;
		String strOn = saArray.get( 2 ).toString();
		return saArray.get( 0 ) + " " + strJoin + " " + saArray.get( 1 ) + " ON " + strOn;
	}

	
}
