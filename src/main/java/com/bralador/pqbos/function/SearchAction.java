/*
 * Base for actions that query on behalf of a document. It captures the document's SQL model and
 * cursor handler at construction. It then rewrites a query for a given database index: model
 * conversion, common-SQL to DBMS form, SQLite custom conversion for local databases, and finally
 * substitution of atom variable names.
 */
package com.bralador.pqbos.function;

import com.bralador.pqbos.function.cursor.CursorHandler;
import com.bralador.pqbos.sql.SQLModel;
import com.bralador.pqbos.sql.SqlQueryLib;
import com.bralador.pqbos.toplight.LightJDoc;

public class SearchAction {
	private String m_strModelUID = null;
	protected LightJDoc m_objDoc;
	protected SQLModel m_objSQLModel;
	protected CursorHandler m_objCursorHandler;	

	
	public SearchAction(LightJDoc objDoc){
		m_objDoc = objDoc;
		m_objSQLModel = objDoc.getSQLModel();
		m_objCursorHandler = objDoc.getCursorHandler();
	}
	
	public String getModelUID() {
		if(m_strModelUID == null) {
			// Computed on first call from the frame name's hash code, then cached.
			m_strModelUID = String.valueOf(m_objDoc.getFrameAttrib().getName().hashCode());
		}
		return m_strModelUID;
	}
	
	
	public String getPreProcessedQuery(String strQueryStatement, int nDBIndex){
		String strQuery = "";
		// With no SQL model, no conversion happens and an empty query is returned.
		if(m_objSQLModel != null) {
			strQuery = m_objSQLModel.convertQuery(strQueryStatement, nDBIndex);
			strQuery = replaceQuery(strQuery, m_objSQLModel.isLocalDB(nDBIndex), nDBIndex);
		}
		return strQuery;
	}
		
	/**
	 * The steps run in order, and atom variable names are substituted last, after every dialect
	 * rewrite.
	 */
	protected String replaceQuery(String strQueryStatement, boolean bLocal, int nDBIndex) {
		String strQuery = strQueryStatement;

		if(SqlQueryLib.isCommonSQL(strQuery)) {
			strQuery = SqlQueryLib.getDBMSQuery(strQuery, m_objSQLModel, nDBIndex);
		}

		if(bLocal) {
			strQuery = SqlQueryLib.convertSqliteCustomQuery(strQuery);
		}
		
		return SqlQueryLib.replaceAtomVarName(strQuery, m_objDoc, false);
	}
}
