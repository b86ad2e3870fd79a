/*
 * Turns marker-based query text into SQL for SQLite by the same steps as the MSSQL converter; its
 * keyword table maps "[SUBSTR]" to SUBSTR. doAnalize does literal keyword replacement, owner
 * expansion through the QueryStart passed to setStart, join expansion, "[AND]" replacement and
 * truncation at "[P_", in that order. doJoinAnalize and changeJoin consume words from getOneWord
 * through the shared m_nPos cursor and ms_strOne token. doJoinAnalize begins wherever m_nPos
 * stands, so doAnalize resets it first.
 */
package com.bralador.pqcore.commonquery;

import java.util.ArrayList;

public class CToSqlite 
{
	/**
	 * Per instance, like the token in the MSSQL converter; the tokenizer and its callers pass
	 * words only through this field.
	 */
	private String ms_strOne = "";
	
	/**
	 * Index of the next character getOneWord reads; left past a join's "}" when changeJoin
	 * returns.
	 */
	int m_nPos = 0;
	/**
	 * doAnalize calls its convOwnerInfo, so setStart must come first.
	 */
	QueryStart m_Start = null;

	int m_nJoinCount = 0;

	/**
	 * Each pair is replaced literally over the whole text in row order, stopping at the null row.
	 */
	String[][] lpChangeKeyword = { 
			{"[CASE]", "CASE" }, {"[WHEN]", "WHEN" }, {"[ELSE]", "ELSE" }, 
			{"[THEN]", "THEN" }, {"[END]", "END" }, {"[UNION]", "UNION" }, {"[CONVERT]", "CONVERT" }, 
			{"[SYSDATE]", "GETDATE ()" }, {"[SYSDATE_2]", "GETDATE ()" }, {"[ISNULL]", "isnull" }, 
			{"[STR]", "STR" }, {"[SUBSTR]", "SUBSTR" }, {"[LEFT]", "LEFT" }, {"[RIGHT]", "RIGHT" }, 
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

	/**
	 * Looked up by exact match on the marker; a marker not listed passes through as is.
	 */
	String[][] lpChangeJoin = 
	{
		{"[J_FULLOUTER]", "FULL OUTER JOIN"},
		{"[J_LEFTOUTER]", "LEFT OUTER JOIN"},
		{"[J_RIGHTOUTER]", "RIGHT OUTER JOIN"},
		{"[J_LEFT]", "LEFT JOIN"},
		{"[J_RIGHT]", "RIGHT JOIN"},
		{"[J_INNER]", "INNER JOIN"},
		{null, null}
	};
	
	public QueryStart getStart() { return m_Start; }
	public void setStart( QueryStart pStart ) { m_Start = pStart; }
	
	public String doAnalize( String lpszSource, boolean bFile )
	{
		m_nPos = 0;

		String strSource = lpszSource;

		// The added "_OWNER_" prefix survives the table pass, which strips the brackets, and is
		// resolved by convOwnerInfo below.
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
		// Text with no "[P_" is returned whole.
		if( -1 < nParam && nParam <= strSource.length() )
			strSource = strSource.substring( 0, nParam );
		
		return strSource;
	}

	
	/**
	 * Concatenates tokens from m_nPos on, replacing each token that starts with "[J_" by the
	 * expanded join, until getOneWord yields an empty token.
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
	 * When bNext is true, reads a run of non-delimiters, or a single delimiter if met first; a
	 * delimiter ending a run stays unread. The word lands in ms_strOne, empty at end of input, and
	 * the argument is returned unchanged. Example: "f(x)" gives "f", "(", "x", ")", "".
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
	

	/**
	 * Builds "left JOIN right ON condition" from the marker and the braces after it;
	 * "[J_INNER]{T1,T2,T1.k=T2.k}" gives "T1 INNER JOIN T2 ON T1.k=T2.k".
	 */
	String changeJoin( String lpszSource )
	{
		String strSource = lpszSource;
		strSource = getOneWord( strSource, false );
		String strJoin = ms_strOne;
		int nParen = 0;
		int nIndex = 0;
		ArrayList < String > saArray = new ArrayList < String >();
		saArray.add( "" );
		saArray.add( "" );
		saArray.add( "" );
		strSource = getOneWord( strSource, true );
		// Stops at the first "{" or at end of input.
		while( !"{".equals( ms_strOne ) && ms_strOne.length() > 0 )
		{
			strSource = getOneWord( strSource, true );
		}
		strSource = getOneWord( strSource, true );
		String strPara = "";
		while( ms_strOne != null && ms_strOne.length() > 0 )
		{
			// A comma splits parts only at depth 0, so "f(a,b)" stays in one part.
			if( "(".equals( ms_strOne ) )
				++nParen;
			else if( ")".equals( ms_strOne ) )
				--nParen;
			// The part in progress is stored only on "}"; an inner join's braces never reach here
			// because the recursive call consumed them.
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
