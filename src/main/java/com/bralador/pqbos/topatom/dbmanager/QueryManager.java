package com.bralador.pqbos.topatom.dbmanager;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CObjectX;
import com.bralador.pqcore.topapp.carrayx.CObArray;

/**
 * Holds the parts of a designed query as separate statement strings; every string stays null until
 * serialize loads it.
 */
public class QueryManager extends CObjectX {
	private int m_nSQLKind;						// SQL 종류
	private int m_nDBIndex;						// DBIndex
	private int m_nSQLIndex;
	private String m_strValueStmt;				// 테이블 Column 값 명칭(*, Column, as Column, 함수명 등)
	private String m_strFieldStmt;				// 테이블 Field 문장(SELECT, INSERT, UPDATE...에 사용)
	private String m_strTableStmt;				// 테이블 문장(SELECT, INSERT, UPDATE...에 사용)
	private String m_strWhereStmt;				// WHERE 문장(SELECT, UPDATE, DELETE에 사용)
	private String m_strOrderByStmt;			// ORDER BY 문장(SELECT에 사용)
	private String m_strGroupByStmt;			// GROUP BY 문장(SELECT에 사용)
	private String m_strUnionStmt;				// UNION 문장(SELECT에 사용)
	/**
	 * Loaded from the archive but not exposed by any getter here.
	 */
	private boolean m_bUserEdit;
	private String m_strDSN;
	private boolean m_bSubQuery;
	
	private CObArray m_oaTableInfo = new CObArray();
	private CObArray m_oaLinkInfo = new CObArray();
	private CObArray m_oaFieldInfo = new CObArray();
	
   /**
    * <pre>
    *  SQL 객체 형태를 반환한다.
    * </pre>
    * @return
    * 		SQL 객체 형태
    */
	public int getSQLKind() {
		return m_nSQLKind;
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
    * Get Value Statement
    * {@literal <br><b>ex</b> *, Name, Name as field,  count(*) ...}
    * </pre>
    * @return
    * 		QueryManager 객체의 Value Statement
    */
	public String getValueStatement() {
		return m_strValueStmt;
	}
   /**
    * <pre>
    * Get Field Statement
    * {@literal <br><b>pttern</b> [table].[field]#.[index][#/#] [property] [table2].[field2]#.[index2][#/#] [property2]}
    * </pre>
    * @return
    * 		QueryManager 객체의 Field Statement
    */
	public String getFieldStatement() {
		return m_strFieldStmt;
	}
   /**
    * <pre>
    * Get Table Statement
    * {@literal <br><b>pattern</b> DBTABLE#.[index][#/#]DBTABLE#.[index][#/#] 
    * <br><b>inner join</b> DBTABLE#.[index][#/#]SDBTABLE#.[index][#/#] 
    * <br><b>left outer join</b> SDBTABLE#.[index][#/#] 
    * <br><b>right outer join</b> DBTABLE#.[index][#/#] 
    * <br><b>left outer join </b> DBTABLE#.[index][#/#] DBTABLE#.[index][#/#] 
    * <br><b>inner join</b> DBTABLE#.[index][#/#]DBTABLE#.[index][#/#]
    * {@literal <br><br>note #index[#/#]: 변경시 테이블 자리에 사용됨}
    * {@literal <br><br>(note DBTABLE/SDBTABLE: 바인딩 여부(tc서버) }
    * {@literal <br> Ex) [.(OWNER)TABLE.Table#.1/2]}
    * </pre>
    * @return
    * QueryManager 객체의 Table Statement
    */
	public String getTableStatement() {
		return m_strTableStmt;
	}
   /**
    * <pre>
    * Get Where Seatement
    * <br><b>getWhereStatement() : </b>Where 문장 전체임.
    * </pre>
    * @return
    * 		QueryManager 객체의 Where Statement
    */
	public String getWhereStatement() {
		return m_strWhereStmt;
	}
   /**
    * <pre>
    * QueryManager 객체의 ORDER BY Statement를 반환한다.
    * </pre>
    * @return
    * 		QueryManager 객체의 ORDER BY Statement
    */
	public String getOderByStatement() {
		return m_strOrderByStmt;
	}
   /**
    * <pre>
    * Get Group By Statement
    * </pre>
    * @return
    * 		QueryManager 객체의 Group By Statement
    */
	public String getGroupByStatement() {
		return m_strGroupByStmt;
	}
   /**
    * <pre>
    * Get Union/Union All Statement
    * </pre>
    * @return
    * 		QueryManager 객체의 Union/Union All Statement
    */
	public String getUnionStatement() {
		return m_strUnionStmt;
	}
   
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);
		
		// Load-only; the read order below must match the archive layout exactly, starting right
		// after CObjectX's own data.
		if (ar.isStored() == false) {			
			m_bUserEdit = ar.toBoolean();
			m_nSQLIndex = ar.toInt();
			m_nDBIndex = ar.toInt();
			m_bSubQuery = ar.toBoolean();
			m_strDSN = ar.toStringX();
			m_nSQLKind = ar.toInt();
			m_strValueStmt = ar.toStringX();
			m_strFieldStmt = ar.toStringX();
			m_strTableStmt = ar.toStringX();
			m_strWhereStmt = ar.toStringX();
			m_strOrderByStmt = ar.toStringX();
			m_strGroupByStmt = ar.toStringX();
			m_strUnionStmt = ar.toStringX();
			
			// The three object arrays follow the scalar fields and are read in table, link, field
			// order; each array reads its own element count and objects.
			m_oaTableInfo.serialize(ar);
			m_oaLinkInfo.serialize(ar);
			m_oaFieldInfo.serialize(ar);
		}
	}
}
