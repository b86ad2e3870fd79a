/*
 * Converts a query or a bare condition into the SQL of the given database kind, using a fresh
 * converter per call that points back here for owner expansion through convOwnerInfo. doMakeQuery
 * wraps a condition as "SELECT * FROM ... WHERE ...", converts it and cuts the result back to
 * "condition$from-list". doMakeJoinQuery does the same for a condition carrying a "$[J_" join spec
 * but expands only joins. convOwnerInfo reads m_nDBKind and m_strOwner, so the entry points set
 * them before any converter runs.
 */
package com.bralador.pqcore.commonquery;

import com.bralador.pqcore.define.DB_KIND;

import java.util.ArrayList;

public class QueryStart 
{
	// 0: MSSQL, 1: Oracle, 8: SQLite
	int m_nDBKind = 0;
	boolean m_bIsOracle9i = false;
	/**
	 * Used for "_OWNER_" markers without a usable list index; inserted with no "." added, and a
	 * lone "." becomes empty.
	 */
	String m_strOwner = "";
	/**
	 * getOwnerList hands out this list itself, so entries added there are what convOwnerInfo picks
	 * by index.
	 */
	ArrayList < String > m_saOwnerList = new ArrayList < String >();
	
	public ArrayList < String > getOwnerList() { return m_saOwnerList; }
	
	/**
	 * Tests whether the condition is non-blank: for a full query, the text after the first " WHERE
	 * " (matched case-insensitively with newlines turned to spaces); for a condition, the whole
	 * text. Text before a "$" must be non-blank, so "$##" gives false and "a=1$##" true.
	 */
	private boolean isHasWhere( String strOldSource, boolean bCondition )
    {
      boolean hasWhere = false;
    	String strWhere = "";
      if (!bCondition) 
      {
    	  String noNewlines = strOldSource.replaceAll( "\n", " " );
    	  
        // " WHERE " is 7 characters long, hence the +7 below.
        int nPosW = noNewlines.toUpperCase().indexOf( " WHERE " );
        if (-1 < nPosW)
        {
          strWhere = noNewlines.substring(nPosW + 7);
        }
      } 
      else
        strWhere = strOldSource;
      strWhere = strWhere.trim();
      if (!"".equals( strWhere )) 
      {
        int nPos = strWhere.indexOf( "$" );
        if (-1 < nPos) 
        {
          if (strWhere.substring(0, nPos).trim().length() > 0)
        	  hasWhere = true;
        } 
        else
        	hasWhere = true;
      }
      return hasWhere;
    }
	  
	/**
	 * 
	 * @param strOldSource source query
	 * @param bCond true if the source is only a condition part
	 * @param nDBKind 0: MSSQL, 1: Oracle, 8: SQLite 
	 * @param bIs9i not used
	 * @param strOwner default owner
	 * @return converted query
	 */
	public String doMakeQuery( String strOldSource, boolean bCond, int nDBKind, boolean bIs9i , String strOwner)
	{
		if( strOldSource == null || strOldSource.length() == 0 )
			return strOldSource;
		String strCopySQL = strOldSource;
		String strJoin;
		String strFrom;
		String strResult;
		int nIndex;
		int nFrom;
		int nWhere;

		m_nDBKind = nDBKind;
		m_strOwner = strOwner;
		String strSQL = strOldSource;
		
		// "a=1$##,X" becomes "SELECT * FROM  #TABLE#,X WHERE a=1": the "$" turns into a space and
		// "##" into "#TABLE#"; with no "$", "#TABLE#" alone is the FROM list.
		if( bCond == true )
		{
			nIndex = strSQL.indexOf( "$" );
			if( -1 < nIndex && nIndex <= strSQL.length() )
			{
				strJoin = strSQL.substring( nIndex );
				strSQL = strSQL.substring( 0, nIndex );
				strJoin = strJoin.replace( "$", " " ).replaceAll( "##", "#TABLE#" );
				strSQL = "SELECT * FROM " + strJoin + " WHERE " + strSQL;
			}
			else if( -1 == nIndex )
			{
				strSQL = "SELECT * FROM #TABLE# WHERE " + strSQL;
			}
		}

		if( m_nDBKind == DB_KIND._dbSQL )
		{
			strResult = doToMSSQL( strSQL );
		}
		else if( DB_KIND._dbOracle == m_nDBKind )
		{
			// Judged on the caller's original text, not the wrapped query.
			boolean bHasWhere = isHasWhere(strCopySQL, bCond);
			strResult = doToOracle( strSQL, bHasWhere );
		}
		else if( DB_KIND._dbSqlite == m_nDBKind )
		{
			strResult = doToSqlite( strSQL );
		}
		else
		{
			strResult = strSQL;
		}
		// 조건 절일때는
		if( bCond == true )
		{
			// Unwraps the first FROM and first WHERE; in the example above the FROM text becomes
			// "X" once "#TABLE#" and the leading comma go, giving "a=1$X", while with no extra
			// tables only "a=1" remains.
			nFrom = strResult.indexOf( "FROM" );
			nWhere = strResult.indexOf( "WHERE" );
			if( -1 < nFrom && nFrom < nWhere && nWhere <= strResult.length() )
			{
				strFrom = strResult.substring( nFrom + 4, nWhere ).replaceAll( "#TABLE#", "" ).trim();
				if( strFrom != null && strFrom.length() > 0 && 1 <= strFrom.length() )
				{
					if( ",".equals( strFrom.substring( 0, 1 ) ) )
						strFrom = strFrom.substring( 1 ).trim();
				}
				// A FROM list holding only the owner marker counts as empty, so no "$" part is
				// added.
				if( strFrom.equals( "_OWNER_" ) )
					strFrom = "";
				// Where 이후부터가 조건
				if( !"".equals( strFrom ) && nWhere + 5 <= strResult.length() )
					strResult = strResult.substring( nWhere + 5 ) + "$" + strFrom;
				else if( nWhere + 5 <= strResult.length() )
					strResult = strResult.substring( nWhere + 5 );
			}
			// Where - 다 지우구
			else if( nWhere + 5 <= strResult.length() )
			{
				strResult = strResult.substring( nWhere + 5 );
			}
		}
		strResult = strResult.trim();
		
		return strResult;
		
	}
	
	/**
	 * Only join markers are expanded, with no keyword or owner pass, for MSSQL and Oracle; other
	 * kinds are wrapped and unwrapped as given. For MSSQL, "a=1$[J_LEFT]{A,B,A.id=B.id}" gives
	 * "a=1$A LEFT JOIN B ON A.id=B.id".
	 */
	public String doMakeJoinQuery( String strOldSource, int nDBKind )
	{
		if( strOldSource == null || strOldSource.length() == 0 )
			return strOldSource;
		int nIndex = strOldSource.indexOf( "$[J_" );
		if( -1 == nIndex )
			return strOldSource;
		m_nDBKind = nDBKind;
		m_bIsOracle9i = false;
		String strSQL = strOldSource;
		String strWhere = strSQL;
		String strJoin = strSQL.substring( nIndex );
		strWhere = strWhere.substring( 0, nIndex );
		strJoin = strJoin.replace( "$", " " ).replaceAll( "##", "#TABLE#" );
		boolean bHasWhere = true;
		if( strWhere.length() == 0 )
			bHasWhere = false;

		strSQL = "SELECT * FROM " + strJoin + " WHERE " + strWhere;

		if( m_nDBKind == DB_KIND._dbSQL )
		{
			CToMSSQL ToMSSQL = new CToMSSQL();
			ToMSSQL.setStart( this );
			strSQL = ToMSSQL.doJoinAnalize( strSQL );
		}
		else if( DB_KIND._dbOracle == m_nDBKind )
		{
			CToOracle ToOracle = new CToOracle();
			ToOracle.setStart( this );
			ToOracle.set9i( false );
			ToOracle.setHasWhere( bHasWhere );
			strSQL = ToOracle.doJoinAnalizeEx( strSQL, true );
		}

		String strResult = strSQL;

		int nWhere = strResult.indexOf( "WHERE" );
		int nFrom = strResult.indexOf( "FROM" );
		if( -1 < nFrom && nWhere <= strResult.length() )
		{
			String strFrom = strResult.substring( nFrom + 4, nWhere ).replaceAll( "#TABLE#", "" ).trim();
			if( strFrom != null && strFrom.length() > 0 ) 
			{
				if( ',' == strFrom.charAt( 0 ) )
					strFrom = strFrom.substring( 1 ).trim();
			}
			// Where 이후부터가 조건
			if( !"".equals( strFrom ) && nWhere + 5 <= strResult.length() )
				strResult = strResult.substring( nWhere + 5 ) + "$" + strFrom;
			else if( nWhere + 5 <= strResult.length() )
				strResult = strResult.substring( nWhere + 5 );
		}
		// Where - 다 지우구
		else if( nWhere + 5 <= strResult.length() )
		{
			strResult = strResult.substring( nWhere + 5 );
		}
		strResult = strResult.trim();
		
		return strResult;
		
	}
	

	/**
	 * A fresh converter starts with its cursor at 0; setStart links it back for convOwnerInfo.
	 */
	String doToMSSQL( String strOldSource )
	{
		CToMSSQL ToMSSQL = new CToMSSQL();
		ToMSSQL.setStart( this );
		return ToMSSQL.doAnalize( strOldSource, false );
	}
	
	String doToOracle( String strOldSource )
	{
		return doToOracle( strOldSource, true );
		
	}
	String doToOracle( String strOldSource , boolean bHasWhere )
	{
		CToOracle ToOracle = new CToOracle();
		ToOracle.setStart( this );
		ToOracle.setHasWhere( bHasWhere );
		return ToOracle.doAnalize( strOldSource, false );

	}
	
	String doToMySQL( String strOldSource )
	{
		return doToMySQL( strOldSource , true );
	}
	String doToMySQL( String strOldSource , boolean bHasWhere )
	{
		CToMySQL ToMySQL = new CToMySQL();
		ToMySQL.setStart( this );
		ToMySQL.setHasWhere( bHasWhere );
		return ToMySQL.doAnalize( strOldSource, false );

	}	
	
	/**
	 * Resolves each "_OWNER_" marker, dropping whitespace after it: "_OWNER_(n)" with n a valid
	 * list index gives entry n plus "." except for SQLite, and anything else gets m_strOwner. With
	 * list ["dbo"], "_OWNER_(0)T" becomes "dbo.T"; with m_strOwner "dbo.", "_OWNER_ T" also
	 * becomes "dbo.T".
	 */
	public String convOwnerInfo( String strSource )
	{
		int nPos = strSource.indexOf( "_OWNER_" );
		while( -1 < nPos )
		{
			String strLeft = strSource.substring( 0, nPos );
			String strRight = strSource.substring( nPos + 7 );
			int nIndex = -1;
			
			strRight = strRight.trim();
			
			if( 1 <= strRight.length() && strRight.substring( 0, 1 ).equals( "(" ) )
			{
				int nRParen = strRight.indexOf( ")" );
				// Needs at least one character between the parentheses, so "()" stays in the text;
				// Integer.parseInt throws NumberFormatException on non-digits, and a negative
				// index is treated as 0.
				if( 1 < nRParen )
				{
					String strIndex = strRight.substring( 1, nRParen );
					nIndex = Integer.parseInt( strIndex );
					if( nIndex < 0 )
						nIndex = 0;
					strRight = strRight.substring( nRParen + 1 );
				}
			}
			if( -1 < nIndex && nIndex < m_saOwnerList.size() && DB_KIND._dbSqlite != m_nDBKind )
			{
				strSource = strLeft + m_saOwnerList.get( nIndex ) + "." + strRight;
			}
			else
			{
				// owner 가 "." 뿐이면 비움
				if( m_strOwner.equals( "." ) )
					m_strOwner = "";
				strSource = strLeft + m_strOwner + strRight;
			}
			
			// Searching resumes at the marker's old position, so text before it is not rescanned.
			nPos = strSource.indexOf( "_OWNER_", nPos );
		}
		return strSource;
	}
	
	public String doToSqlite( String strOldSource )
	{
		CToSqlite objSqlite = new CToSqlite();
		objSqlite.setStart( this );
		return objSqlite.doAnalize( strOldSource, false );
	}
}
