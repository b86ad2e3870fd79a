package com.bralador.pqcore.db.local;

import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.apserver.cursor.data.JCursorDBTable;
import com.bralador.pqcore.library.TypeX;

import java.lang.reflect.Array;
import java.util.ArrayList;

/**
 * Converts an open Android Cursor into JBinDataTable/JCursorDBTable values; every result reads
 * from wherever the cursor already stands, so callers own the cursor position and closing.
 */
public class CursorHelper
{
	private SQLiteDatabase m_objDB;

	/**
	 * DB 정보를 파라메터로 받아 처리시작
	 * 
	 * @param objDB SQLiteDatabase
	 */
	public CursorHelper(SQLiteDatabase objDB)
	{
		m_objDB		= objDB;
	}

	// 메소드명 : getCursorTable											[리턴값 타입설명]
	// 메소드설명 : 커서에 존재하는 데이터를 JCursorDBTable 클래스에 값을 넣어 리턴.	JCursorDBTable 클래스 참조
	public JCursorDBTable getCursorTable(Cursor objCursor, String strQuery , int nPageSize , int nCursorPos)
	{
		// A page size of 0 means read every remaining row and report no remainder.
		boolean bAllSearch = (nPageSize == 0) ? true : false;
		JCursorDBTable objResult = new JCursorDBTable();
		try
		{
			int nRecordCount = 0;
			
			if(!bAllSearch) {
				// 전체 갯수 검색
				nRecordCount = objCursor.getCount();
				// When the count is unknown (-1), paging falls back to reading all rows.
				if(-1 == nRecordCount) {
					bAllSearch = true;
					nPageSize = 0;
				}
			}
			
			if(!bAllSearch) {
				// CursorPos 는 현재 지정된 위치
				int nCurrentPosition = objCursor.getPosition();
				
				// 지정된 CursorPostion 와 틀릴경우
				if(!objCursor.moveToPosition(nCursorPos))
				{
					// If moveToPosition fails, step forward from the current row instead; a target
					// behind the cursor gives nPass <= 0 and no move.
					int nPass = nCursorPos - nCurrentPosition;
					for(int i = 0; i < nPass; i++)			// 임시적으로 포지션지정
					{
						if(!objCursor.moveToNext())
							break;
					}
				}
			}
			
			// 커서에서 데이터를 빼내서 JDBTable 구조체에 넣은후 모자란값을 리턴한다.
			objResult.TABLE = getResultSet((SQLiteCursor) objCursor, nPageSize);
			
			if(bAllSearch)
				nRecordCount = objResult.TABLE.rowCount;
			
			int nCurrentRowNum = objCursor.getPosition();
			objResult.CURSOR_RECORD   = nRecordCount;
			// A cursor position of 0 after reading is treated as nothing left; otherwise rows
			// remain while position+1 < count, e.g. position 9 of 20 rows leaves more.
			objResult.CURSOR_REMAIN   = bAllSearch ? false :(nCurrentRowNum == 0) ? false : (nCurrentRowNum+ 1 >= nRecordCount ? false : true); 
			// Position 0 is reported as the record count, so a caller sees the whole set as
			// consumed.
			objResult.CURSOR_POSITION = (nCurrentRowNum == 0) ? nRecordCount : nCurrentRowNum;
			
			Log.d("getCursorTable :",strQuery);
		}
		catch (SQLiteException e) {
			throw e;
		}
		return objResult;
	}
	
	
	// 메소드명 : getRecordCount
	// 메소드설명 : 쿼리의 총 갯수를 리턴한다.
	// 리턴값 : int - 총갯수
	private int getRecordCount(String strQuery)
	{
		long lCount =0;
		try
		{
			// These two results are discarded, so line breaks are kept; only tabs are replaced
			// below.
			strQuery.replaceAll("\n", " ");
			strQuery.replaceAll("\r", " ");
			String strSql = strQuery.replaceAll("\t", " ");
			
			// Throws StringIndexOutOfBoundsException on an empty query, which the SQLiteException
			// catch does not handle.
			if(';' == strSql.charAt(strSql.length()-1)) {
				strSql = strSql.substring(0, strSql.length()-1);
			}
			
			// Order By가 쓰였다면 지워준다.
			int nRevPos = strSql.toUpperCase().lastIndexOf(" ORDER BY ");
			// Only the last ORDER BY is cut, so a query whose final ORDER BY sits inside a
			// subquery loses its tail.
			if(-1 < nRevPos) {
				strSql = strSql.substring(0, nRevPos);
			}
			
			// 원 쿼리를 서브쿼리로 감싸 전체 행 수를 구한다
			strSql = "SELECT COUNT(*) AS RCount FROM (" + strSql + ") tCount";
			// The outer SUM wraps the count; a failed compile or query leaves the result at 0.
			strSql = "SELECT SUM(RCount) FROM ("        + strSql + ") tSum";
			
			SQLiteStatement objStatement = m_objDB.compileStatement(strSql);
			lCount = objStatement.simpleQueryForLong();
			
			Log.e("getRecordCount:",strQuery);
		}
		catch (SQLiteException e){
			e.printStackTrace();
		}
		return (int)lCount;
	}
	
	// 메소드명 : getResultSet
	// 메소드설명 : 커서에 있는 데이터를 DATATABLE 구조로 넣어서 리턴.
	// 리턴값 : JBinDataTable 구조체 리턴
	private JBinDataTable getResultSet(SQLiteCursor objCursor , int nWantedRowCount)
	{
		try
		{
			JBinDataTable jt = new JBinDataTable();
			
			int nColumnCount = objCursor.getColumnCount();
			int nRowCount = 0;
			
			// 1. 열개수만큼 각값에 셋팅 , 타입및 name들
			jt.colCount = nColumnCount;
			jt.colName = new String[jt.colCount];
			jt.colType = new String[jt.colCount];
			jt.colNullable = new boolean[jt.colCount];
			
			// 2. 모든 행을 구한다
			ArrayList<Object[]> alRows = new ArrayList<Object[]>();

			// Zero means read until the cursor is exhausted; otherwise at most nWantedRowCount
			// rows.
			if(nWantedRowCount == 0) {
				while(objCursor.moveToNext())
				{
					alRows.add(makeRow(objCursor,jt));
				}
			}
			else {
				// 3. 모자란 행 까지만 구함
				for(int nRowIndex = 0 ; nRowIndex < nWantedRowCount ; nRowIndex++)
				{
					if(!objCursor.moveToNext()) {
						break;
					}
					
					alRows.add(makeRow(objCursor,jt));
				}
			}
			
			// 4. 열값에 name , type 구해 셋팅
			jt.colName = objCursor.getColumnNames();
			
			for(int nColumnIndex = 0 ; nColumnIndex < nColumnCount ; nColumnIndex++)
			{
				// Types are read at the cursor's final position, so they describe the last row, or
				// fall back to char when past the end.
				jt.colType[nColumnIndex] = getColType(objCursor,nColumnIndex);
				// Every column is marked not nullable regardless of the data.
				jt.colNullable[nColumnIndex] = false;
			}
			
			// 5. 1차원 ArrayList를 2차원 배열로 변경
			Object[][] arData = 
				(Object[][]) Array.newInstance(Object.class,new int[]{jt.rowCount = nRowCount = alRows.size() , nColumnCount});
			
			for(int nRowIndex = 0 ; nRowIndex != nRowCount ; nRowIndex++)
			{
				Object[] arRow = alRows.get(nRowIndex);
				arData[nRowIndex] = arRow;
			}
			jt.rowData = arData;
			
			return jt;
		}
		catch(SQLiteException e)
		{
			throw e;
		}
	}
	
	// 메소드명 : makeRow
	// 메소드설명 : 커서에서 현재 위치한 행의 필드 정보를 배열값으로 생성
	//            리턴한다. - getResultSet()을 위한 것
	// 리턴값 : Object[] - cursor 에서 생성된 배열값을 리턴함
	private Object[] makeRow(Cursor objCursor, JBinDataTable jt)
		throws SQLiteException
	{
		// 1. 열개수만큼 행을 생성한다.
		int nColumnCount = jt.colCount;
		Object [] arRow = new Object[nColumnCount];
		
		// 2. Row 값을 셋팅한다.
		for(int nColumnIndex = 0; nColumnIndex < nColumnCount ; nColumnIndex++)
		{
			// All values are read as text, so numbers arrive as strings; BLOB values stay null.
			if(objCursor.getType(nColumnIndex) != Cursor.FIELD_TYPE_BLOB)
				arRow[nColumnIndex] = objCursor.getString(nColumnIndex);
		}
		return arRow;
	}
	
	
	// 커서에 있는 데이터를 DATATABLE 구조로 넣어서 리턴.
	public JBinDataTable makeDataTable(Cursor objCursor)
	{	
		int nColCount = objCursor.getColumnCount();
		JBinDataTable objTable = new JBinDataTable();
		int nRowCount = 0;
		ArrayList<Object[]> alRows = new ArrayList<Object[]>();
		SQLiteCursor objSqlCursor = (SQLiteCursor) objCursor;

		while(!objCursor.isAfterLast())
		{
			nRowCount++;
			Object[] arResult = new Object[nColCount];
			
			for(int i=0 ; i<nColCount ; i++)
			{
				// Reals are checked before integers, unlike getColType, which checks integers
				// first.
				if(objSqlCursor.isFloat(i))
				{
					double dValue = objCursor.getDouble(i);
					arResult[i] = TypeX.toString(dValue);
				}
				else if(objSqlCursor.isLong(i))
				{
					long lValue = objCursor.getLong(i);
					arResult[i] = TypeX.toString(lValue);
				}
				else if(objSqlCursor.isString(i))
				{
					arResult[i] = objCursor.getString(i);
				}
				else if(objSqlCursor.isBlob(i))
				{
					// BLOB 값은 null 로 둔다
				}
				else
				{
					arResult[i] = objCursor.getString(i);
				}
			}
			alRows.add(arResult);
			objCursor.moveToNext();
		}
		
		objTable.colCount = nColCount;
		objTable.rowCount = nRowCount;
		objTable.colName = objCursor.getColumnNames();
		objTable.colType = new String[nColCount];
		if(objCursor instanceof SQLiteCursor)
		{
			SQLiteCursor objWinCursor = (SQLiteCursor) objCursor;
			// Step back from after-last onto the final row so column types can be read; with no
			// rows the types default to char.
			objWinCursor.moveToPrevious();
			for(int i=0 ; i<nColCount ; i++)
			{
				objTable.colType[i] = getColType(objWinCursor , i);
			}
		}
		objTable.rowData = new Object[nRowCount][];
		for(int i=0 ; i<alRows.size() ; i++)
		{
			objTable.rowData[i] = alRows.get(i);
		}
		
		return objTable;
	}
	
	
	// 메소드명 : getColType
	// 메소드설명 : 커서의 쿼리결과 행의 열 종류를 알아내서 넘겨준다.
	//              리턴문자(char , int , float , string , image)
	//              인덱스 범위오류가 발생하면 기본값 char 를 리턴함
	// 리턴값 : String - 열의 종류
	private String getColType(SQLiteCursor objCursor,int nColIndex)
		throws CursorIndexOutOfBoundsException
	{	
		String strType = "char";
		try
		{
			if(objCursor.isLong(nColIndex)) {
				strType = "int";
			}
			else if(objCursor.isFloat(nColIndex)) {
				strType = "float";
			}
			else if(objCursor.isString(nColIndex)) {
				strType = "string";
			}
			else if(objCursor.isBlob(nColIndex)) {
				strType = "image";
			}
		}
		catch(CursorIndexOutOfBoundsException cioe)
		{ /* 기본값 char 유지 */ }
		return strType;
	}
}
