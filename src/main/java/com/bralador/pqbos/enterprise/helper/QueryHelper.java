/*
 * Keeps the client-side results of database query calls and fills them from response XML nodes. A
 * scalar or transaction reply lands in one result string, and a data row or data table is stored
 * in a map under its SQL index. A cursor reply replaces the single cursor table along with its
 * remain flag and status array. MakeRequest stamps the query event name and fixed database
 * attributes on the request node, and the two GetQueryEventName overloads convert between the
 * event enum and its text name.
 */
package com.bralador.pqbos.enterprise.helper;

import com.bralador.apserver.cursor.data.JCursorDBTable;
import com.bralador.pqbos.enterprise.define.QUERY_EVENT;
import com.bralador.pqbos.enterprise.helper.atom.DataTableHelper;
import com.bralador.pqbos.enterprise.library.XmlLib;
import com.bralador.pqbos.enterprise.param.ServiceParameter;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class QueryHelper {
	/**
	 * Scalar and transaction replies both write here, so the later one replaces the earlier.
	 */
	protected String       				m_strResult ;
	protected BufferedOutputStream      m_memoryStream ;
	protected JCursorDBTable    		m_cursorTable ;
	/**
	 * Keys are SQL indexes as text; the int overloads convert with TypeX.toString, so a row stored
	 * through SetDataRow(3, ...) is found by GetDataRow(3).
	 */
	protected Hashtable< String, Object[] > m_mapDataRow ;
	protected Hashtable< String, JCursorDBTable > m_mapDataTable ;
	/**
	 * True only when the latest cursor reply's cursorRemain attribute is exactly "1".
	 */
	protected boolean                   m_bCursorRemain ;
	protected Object[] 					m_cursorStatus ;		// 현재 커서 정보 (현재row카운트, 카운트 완료, 전체row카운트) instance 생성할 때 초기화
	public QueryHelper(){
		m_strResult = "";
		m_mapDataRow = new Hashtable<String ,Object[]> () ;
		m_mapDataTable = new Hashtable<String, JCursorDBTable>() ;

		m_bCursorRemain = false ;
		m_cursorStatus = new Object[]{0, false, 0};
	}
	public void setResult( String strResult ) {
		this.m_strResult = strResult ;
	}
	public String getResult() {
		return m_strResult ;
	}
	public void setMemoryStream( BufferedOutputStream memoryStream ) {
		this.m_memoryStream = memoryStream;
	}
	public BufferedOutputStream getMemoryStream() {
		return m_memoryStream ;
	}

	public void setCursorTable(JCursorDBTable cusrorTable ) {
		this.m_cursorTable = cusrorTable ;
	}
	public JCursorDBTable getCursorTable() {
		return m_cursorTable ;
	}
	public void setCursorRemain(boolean bCursorRemain) {
		this.m_bCursorRemain =  bCursorRemain ;
	}
	public boolean getCursorRemain() {
		return m_bCursorRemain ;
	}
	public void setCursorStatus(Object[] cursorStatus){
		this.m_cursorStatus = cursorStatus;
	}
	public Object[] getCursorStatus(){
		return m_cursorStatus;
	}
	/**
	 * Returns null when no row is stored for this index, including after ClearData.
	 */
	public Object[] GetDataRow( int nSQLIndex ) {
		Object[] result = null;
		if( m_mapDataRow.containsKey(TypeX.toString(nSQLIndex) ) ) {
			result = m_mapDataRow.get(TypeX.toString(nSQLIndex));
		}

		return result ;
	}
	public JCursorDBTable GetDataTable( int nSQLIndex ) {
		JCursorDBTable result = null ;
		if( m_mapDataTable.containsKey(TypeX.toString(nSQLIndex) ) ) {
			result = m_mapDataTable.get(TypeX.toString(nSQLIndex)) ;
		}
		return result;
	}
	public void SetDataRow( int nSQLIndex, Object[] values ) {
		String strSQLIndex = TypeX.toString(nSQLIndex) ;
		SetDataRow( strSQLIndex, values) ;
	}
	public void SetDataTable( int nSQLIndex , JCursorDBTable dataTable) {
		String strSQLIndex = TypeX.toString(nSQLIndex) ;
		SetDataTable( strSQLIndex , dataTable);
	}
	/**
	 * Replaces any row already stored under the same index; Hashtable rejects null values, so a
	 * null array throws NullPointerException.
	 */
	public void SetDataRow( String strSQLIndex , Object[] values ) {
		m_mapDataRow.put(strSQLIndex, values) ;
	}
	public void SetDataTable( String strSQLIndex, JCursorDBTable dataTable ){
		m_mapDataTable.put(strSQLIndex, dataTable);
	}
	/**
	 * Clears only the result string and the two maps; the cursor table, remain flag, cursor status
	 * and memory stream keep their values.
	 */
	public void ClearData(){
		m_strResult = "";
		m_mapDataRow.clear() ;
		m_mapDataTable.clear();
	}
	
		/**
		 * An event with no name mapping, such as NONE, is sent as an empty EventName; DBIndex and
		 * ModuleKey are the same on every request.
		 */
		public void MakeRequest(ServiceParameter serviceParameter, Node xnWebQuery)
		{
			QUERY_EVENT eEventName = serviceParameter.getEventName();
			String      strEventName = GetQueryEventName(eEventName) ;
			XmlLib.setAttribute(xnWebQuery, "EventName", strEventName) ;
			XmlLib.setAttribute(xnWebQuery, "DBIndex", 1);
			XmlLib.setAttribute(xnWebQuery, "ModuleKey", "TOP_BOOK");
		}
	
		public void ResponseResultEx(ServiceParameter serviceParameter,Document xmlDocument)
		{
	
			Node xnResult = null ;
	
			if( xnResult != null )
			{
				xnResult  = xnResult.getFirstChild() ;
			}
			
	
		}
		
		public void ResponseResult( ServiceParameter serviceParameter ,Node xnResult)
		{	
			Node xnScalar = null ;
	
			if( xnScalar != null ) 	{
				ResponseResultScalar(xnScalar) ;
			}

			Node xnDataRow = null ;
			if( xnDataRow != null )	{
				String strSQLIndex = XmlLib.getAttribute(xnDataRow, "SQLIndex");
				ResponseResultDataRow(strSQLIndex, xnDataRow );
			}
	
			Node xnDataTable = null ;
			if( xnDataTable != null ) {
				String strSQLIndex = XmlLib.getAttribute(xnDataTable, "SQLIndex");
				if( StringLib.isEmpty(strSQLIndex) ) {
					ResponseResultCursorTable( xnDataTable) ;
				}
				else {
					ResponseResultDataTable( strSQLIndex, xnDataTable);
				}
			}
		}
	
		public void ResponseResultScalar(Node xnResult)
		{
			m_strResult = XmlLib.getTextValue(xnResult) ;
		}
		public void ResponseResultDataRow(Node xnResult)
		{
			ArrayList arrayList = new ArrayList() ;
			for( int nCol = 0 ; nCol < xnResult.getChildNodes().getLength(); nCol++ )	{
				Node xnCol = xnResult.getChildNodes().item(nCol) ;
				String strValue = XmlLib.getTextValue(xnCol) ;
				arrayList.add( strValue) ;
			}
		}
	
		public void ResponseResultDataRow( String strSQLIndex, Node xnResult)
		{
			ArrayList arrayList = new ArrayList() ;
			// L"\t" 로 구분됨
			String[] strValues = XmlLib.getTextValue(xnResult).split("\t") ;
			for( int nCol = 0 ; nCol < strValues.length; nCol++ )	{
				String strValue = strValues[nCol];
				arrayList.add( strValue) ;
			}

			Object[] values = arrayList.toArray() ;
			SetDataRow( strSQLIndex, values) ;
		}

		public void ResponseResultDataTable( String strSQLIndex, Node xnResult)
		{
			JCursorDBTable _result = DataTableHelper.GetDataTableEx(xnResult);
			// Replaces any table held under this index; GetDataTable with the same index returns
			// it.
			SetDataTable(strSQLIndex, _result);
	
		}
	
		/**
		 * Writes into the existing status array, so a caller holding it from getCursorStatus sees
		 * the new values. Index 0 gets rowCount, 1 the remain flag and 2 recordcount: rowCount 50,
		 * cursorRemain 1 and recordcount 120 give {50, true, 120}. Any cursorRemain other than
		 * "1", such as "0" or "true", clears the flag. The parsed table replaces the previous
		 * cursor table.
		 */
		public void ResponseResultCursorTable(Node xnResult) {
			String strRecordCount = XmlLib.getAttribute(xnResult, "recordcount");
			String strRowCount    = XmlLib.getAttribute(xnResult, "rowCount");
			if( XmlLib.getAttribute(xnResult, "cursorRemain").compareTo("1") == 0 ) {
				m_bCursorRemain = true ;
			}
			else {
				m_bCursorRemain = false ;
			}

			m_cursorStatus[0] = TypeX.toInt(strRowCount) ;
			m_cursorStatus[1] = m_bCursorRemain ;
			m_cursorStatus[2] = TypeX.toInt(strRecordCount) ;

			JCursorDBTable _result = DataTableHelper.GetDataTableEx(xnResult);
			m_cursorTable  = _result ;
		}
		public void ResponseResultTransaction(Node xnResult){
			m_strResult = XmlLib.getTextValue(xnResult) ;
		}
		public void ResponseResultMemoryStream(InputStream pStream) {

			// CArray 적용시 16M 메모리 이상 사용 못함. 에러 발생
			// 파일에 바로쓰고. DM으로 하나씩 데이터 읽어준다.
			// 데이터를 읽어 파일에 쓰자
			try {
				 // FileOutputStream truncates an existing file, so each call starts the file over
				 // and swaps in a new m_memoryStream.
				 FileOutputStream fos = new FileOutputStream("mnt/sdcard/mbizengin/.temp/memoryStream");
						  m_memoryStream = new BufferedOutputStream(fos);
						  byte[] buffer = new byte[1024] ;
						  int readAmount = 0 ;
						  // Copies in 1024-byte chunks and stops once read returns 0 or -1; any
						  // error, including failing to open the file, is rethrown wrapped in
						  // RuntimeException.
						  while( true ) {
			                    readAmount = pStream.read(buffer, 0, buffer.length) ;
			                    if( readAmount <= 0 )   break ;
			  
			                    m_memoryStream.write(buffer, 0 , readAmount) ;
			                }						
			} catch ( Exception e) { throw new RuntimeException(e); }
		}

		/**
		 * Any event without a branch here, such as NONE, maps to an empty string.
		 */
		public String GetQueryEventName(QUERY_EVENT enumEvent)
		{
			String strEventName = "" ;
			if( enumEvent == QUERY_EVENT.SCALAR )
				strEventName = "Scalar" ;
			else if( enumEvent == QUERY_EVENT.DATAROW )
				strEventName = "DataRow" ;
			else if( enumEvent == QUERY_EVENT.DATATABLE )
				strEventName = "DataTable" ;
			else if( enumEvent == QUERY_EVENT.OPENCURSOR )
				strEventName = "OpenCursor" ;
			else if( enumEvent == QUERY_EVENT.NEXTCURSOR )
				strEventName = "NextCursor" ;
			else if( enumEvent == QUERY_EVENT.TRANSACTIONEX )
				strEventName = "TransactionEx" ;
			else if( enumEvent == QUERY_EVENT.TRANSACTION )
				strEventName = "Transaction" ;
			else if( enumEvent == QUERY_EVENT.PROCEDURE )
				strEventName = "Procedure" ;
			return strEventName ;
		}
	
		/**
		 * Inverse of the overload above; matching is exact and case-sensitive, so "scalar" gives
		 * NONE, and a null name throws NullPointerException.
		 */
		public static QUERY_EVENT GetQueryEventName(String strEventName) {
			QUERY_EVENT enumEvent = QUERY_EVENT.NONE ;
			if( strEventName.equals("Scalar")) {
				enumEvent = QUERY_EVENT.SCALAR ;
			}
			else if( strEventName.equals("DataRow")) {
				enumEvent = QUERY_EVENT.DATAROW ;
			}
			else if( strEventName.equals("DataTable") ){
				enumEvent = QUERY_EVENT.DATATABLE ;
			}
			else if( strEventName.equals("OpenCursor") ){
				enumEvent = QUERY_EVENT.OPENCURSOR ;
			}
			else if( strEventName.equals("NextCursor") ){
				enumEvent = QUERY_EVENT.NEXTCURSOR ;
			}
			else if( strEventName.equals("TransactionEx") ) {
				enumEvent = QUERY_EVENT.TRANSACTIONEX ;
			}
			else if( strEventName.equals("Transaction") ){
				enumEvent = QUERY_EVENT.TRANSACTION ;
			}
			else if( strEventName.equals("Procedure") ) {
				enumEvent = QUERY_EVENT.PROCEDURE ;
			}
			return enumEvent ;
		}
	
}
