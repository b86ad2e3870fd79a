/*
 * Base class for the DB managers, holding the DataSourceInfo they are built with. Its accessors
 * return defaults when no data source was given. A static helper turns a JBinDataTable into rows
 * of strings.
 */
package com.bralador.pqcore.db.dbmanager;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.state.DataSourceInfo;

import java.util.ArrayList;

public abstract class DBManager {

	
	private DataSourceInfo m_objDataSourceInfo = null;
	
	public DBManager() {
		
	}
	
	public DBManager(DataSourceInfo objDataSourceInfo) {
		m_objDataSourceInfo = objDataSourceInfo;
	}
	
	public DataSourceInfo getDataSourceInfo() {
		return m_objDataSourceInfo;
	}
	
	public Object getUserKey() {
		return "";
	}
	
	/**
	 * Without a data source this returns an empty string instead of throwing.
	 */
	public String getConnectionString() {
		String connect = "";
		if(m_objDataSourceInfo != null) {
			connect = m_objDataSourceInfo.getConnectionString();
		}
		return connect;
	}
	public int getDBKind() {
		// Returns 0 when no data source was given.
		return m_objDataSourceInfo!=null ? m_objDataSourceInfo.getDBKind() : 0;
	}
	public String getModuleKey() {
		return m_objDataSourceInfo!=null ? m_objDataSourceInfo.getModuleKey() : "";
	}
	/**
	 * Returns null for a null table. Otherwise it builds rowCount lists of colCount strings, each
	 * cell converted by TypeX.toString with null replaced by an empty string.
	 */
	public static ArrayList<ArrayList<String>> changeJBinDataTableToArrayList(JBinDataTable ds) {
		
		ArrayList<ArrayList<String>> rowList = null;
		if(ds != null) {
			rowList = new ArrayList<ArrayList<String>>();
			

			ArrayList<String> colList = new ArrayList<String>();
			String strData = "";
			for(int rowIndex=0; rowIndex!=ds.rowCount; ++rowIndex) {
				for(int colIndex=0; colIndex!=ds.colCount; ++colIndex) {
					strData = TypeX.toString(ds.rowData[rowIndex][colIndex]);
					if(strData == null) strData = "";
					
					colList.add(strData);
				}
				// colList is reused and cleared for the next row, so each row needs its own copy;
				// without the clone every entry would be the same list, left empty.
				rowList.add((ArrayList<String>)colList.clone());
				colList.clear();
			}
		}

		return rowList;
	}	
}
