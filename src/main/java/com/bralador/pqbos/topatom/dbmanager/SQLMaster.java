package com.bralador.pqbos.topatom.dbmanager;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CObjectX;

/**
 * Base of the SQL description classes; holds table, where and query name, plus Modify copies of
 * table and where.
 */
public class SQLMaster extends CObjectX {
	private String m_strQueryName;	// SQL Query 명칭
	private int m_nDBIndex;			// DB Index
	private String m_strWhere;		// Update, Delete에선 Where 조건임. INSERT, SELECT에선 사용되지 않음.
	private String m_strTable;		// INSERT, DELETE, UPDATE, SELECT에서 사용됨.

	// 보안(ModifyData), IIF(ModifyData), Text(DBLink)용 Modify Table/Where
	private String m_strModifyTable;		// INSERT, DELETE, UPDATE, SELECT에서 사용됨.
	private String m_strModifyWhere;		// Modify Update, Delete에선 Where 조건임. INSERT, SELECT에선 사용되지 않음.
   /**
    * <pre>
    *  Query 명칭을 반환한다.
    * </pre>
    * @return
    * 		Query 명칭
    */
	public String getQueryName() {
		return m_strQueryName;
	}
   /**
    * <pre>
    *  Query 명칭을 등록한다.
    * </pre>
    * @param strQueryName Query 명칭
    */
	public void setQueryName(String strQueryName) {
		m_strQueryName = strQueryName;
	}
   /**
    * <pre>
    *  DB Index 값을 반환한다.
    * </pre>
    * @return
    * 		DB Index
    */
	public int getDBIndex() {
		return m_nDBIndex;
	}
   /**
    * <pre>
    *  Modify Table 값을 반환한다.
    * </pre>
    * @return
    * 		Modify Table
    */
	public String getModifyTable() {
		return m_strModifyTable;
	}
   /**
    * <pre>
    *  Modify Table 값을 등록한다.
    * </pre>
    * @param strTable -Modify Table
    */
	public void setModifyTable(String strTable) {
		m_strModifyTable = strTable;
	}
	/**
	    * <pre>
	    *  Modify Where 값을 반환한다.
	    * </pre>
	    * @return
	    * 		Modify Where
	    */
		public String getModifyWhere() {
			return m_strModifyWhere;
		}
	   /**
	    * <pre>
	    *  Modify Where 값을 등록한다.
	    * </pre>
	    * @param strWhere -Modify Where
	    */
		public void setModifyWhere(String strWhere) {
			m_strModifyWhere = strWhere;
		}
		
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);
		
		// Load-only; subclasses call this first, so these six values always precede subclass data
		// in the archive.
		if(!ar.isStored()) {
			m_nDBIndex = ar.toInt(); 
			m_strTable = ar.toStringX(); 
			m_strWhere = ar.toStringX();
			m_strQueryName = ar.toStringX();
			
			// 보안(ModifyData), IIF(ModifyData), Text(DBLink)용 Modify Table/Where
			m_strModifyTable = ar.toStringX(); 
			m_strModifyWhere = ar.toStringX();
		}
	}
}
