package com.bralador.pqbos.topatom.dbmanager;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.carrayx.CObArray;
import com.bralador.pqcore.topapp.cmapx.CMapStringToString;

public class SelectSQL extends SQLMaster {
	private String m_strField;
	private String m_strOrderBy;
	private String m_strGroupBy;
	private String m_strUnion;
	private String m_strHaving;
	private String m_strModifyField;
	private String m_strModifyOrder;
	private String m_strModifyGroup;
	private String m_strModifyUnion;
	private String m_strModifyHaving;
	protected boolean     m_bDistinct = false;
	protected boolean     m_bUnionAll = false;
	private CObArray  m_waFieldIndex;
	private CObArray  m_waModifyFieldIndex;
	private CMapStringToString m_mapTableAlias = new CMapStringToString();
	
   /**
    * <pre>
    *  Field 값을 반환한다.
    * </pre>
    * @return
    * 		Field 값
    */
	public String getField() {
		return m_strField == null ? "" : m_strField;
	}
   /**
    * <pre>
    *  Order by 값을 반환한다.
    * </pre>
    * @return
    * 		Order by 값
    */
	public String getOrderBy() {
		return m_strOrderBy == null ? "" : m_strOrderBy;
	}
   /**
    * <pre>
    *  Group by 값을 반환한다.
    * </pre>
    * @return
    * 		Group by 값
    */
	public String getGroupBy() {
		return m_strGroupBy == null ? "" : m_strGroupBy;
	}
   /**
    * <pre>
    *  Union 값을 반환한다.
    * </pre>
    * @return
    * 		Union 값
    */
	public String getUnion() {
		return m_strUnion == null ? "" : m_strUnion;
	}
	   /**
	    * <pre>
	    *  Having값을 반환한다.
	    * </pre>
	    * @return
	    * 		Having 값
	    */
		public String getHaving() {
			return m_strHaving == null ? "" : m_strHaving;
		}
   /**
    * <pre>
    *  Modify Field 값을 반환한다.
    * </pre>
    * @return
    * 		Modify Field 값
    */
	public String getModifyField() {
		return m_strModifyField == null ? "" : m_strModifyField;
	}
   /**
    * <pre>
    *  Modify Field 값을 등록한다.
    * </pre>
    * @param strField Modify Field 값
    */
	public void setModifyField(String strField) {
		m_strModifyField = strField;
	}
	   /**
	    * <pre>
	    *  Modify Order by 값을 반환한다.
	    * </pre>
	    * @return
	    * 		Modify Order by 값
	    */
		public String getModifyOrderBy() {
			return m_strModifyOrder == null ? "" : m_strModifyOrder;
		}
	   /**
	    * <pre>
	    *  Modify Order by 값을 등록한다.
	    * </pre>
	    * @param strOrder Modify Order by 값
	    */
		public void setModifyOrderBy(String strOrder) {
			m_strModifyOrder = strOrder;
		}
	   /**
	    * <pre>
	    *  Modify Group by 값을 반환한다.
	    * </pre>
	    * @return
	    * 		Modify Group by 값
	    */
		public String getModifyGroupBy() {
			return m_strModifyGroup == null ? "" : m_strModifyGroup;
		}
	   /**
	    * <pre>
	    *  Modify Group by 값을 등록한다.
	    * </pre>
	    * @param strGroupBy Modify Group by 값
	    */
		public void setModifyGroupBy(String strGroupBy) {
			m_strModifyGroup = strGroupBy;
		}
	   /**
	    * <pre>
	    *  Modify Union 값을 반환한다.
	    * </pre>
	    * @return
	    * 		Modify Union 값
	    */
		public String getModifyUnion() {
			return m_strModifyUnion == null ? "" : m_strModifyUnion;
		}
	   /**
	    * <pre>
	    *  Modify Union 값을 등록한다.
	    * </pre>
	    * @param strUnion Modify Union 값
	    */
		public void setModifyUnion(String strUnion) {
			m_strModifyUnion = strUnion;
		}
		   /**
		    * <pre>
		    *  Modify Having 값을 반환한다.
		    * </pre>
		    * @return
		    * 		Modify Having 값
		    */
			public String getModifyHaving() {
				return m_strModifyHaving == null ? "" : m_strModifyHaving;
			}
		   /**
		    * <pre>
		    *  Modify Having 값을 등록한다.
		    * </pre>
		    * @param strHaving Modify Having 값
		    */
			public void setModifyHaving(String strHaving) {
				m_strModifyHaving = strHaving;
			}
   /**
    * <pre>
    *  Alias map을 반환한다.
    * </pre>
    * @return
    * 		Alias map
    */
	public CMapStringToString getTableAliasMap() {
		return m_mapTableAlias;
	}
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);	
		if (!ar.isStored()) {	
		// The "__CAtom" version gates the alias map, while the later "__DM" version gates flags
		// and HAVING; the two are checked independently.
		int nVerson = ar.getVersion( "__CAtom" );	
			m_strField = ar.toStringX();	
			m_strOrderBy = ar.toStringX();
			m_strGroupBy = ar.toStringX();
			m_strUnion = ar.toStringX();
			// The Modify group is read before the Modify order, which is the reverse of the plain
			// order-by and group-by sequence above.
			m_strModifyField = ar.toStringX();
			m_strModifyGroup = ar.toStringX();
			m_strModifyOrder = ar.toStringX();
			m_strModifyUnion = ar.toStringX();
			// Arrays are created lazily so a repeated load reuses the existing objects rather than
			// failing on null.
			if (m_waFieldIndex == null) {
				m_waFieldIndex = new CObArray();
			}
			m_waFieldIndex.serialize(ar);
			if (m_waModifyFieldIndex == null) {
				m_waModifyFieldIndex = new CObArray();
			}
			m_waModifyFieldIndex.serialize(ar);
			// The alias map exists only when the "__CAtom" version is above 101; otherwise the map
			// stays empty.
			if (101 < nVerson) {
				m_mapTableAlias.serialize(ar);
			}
			int nNewVersion = ar.getVersion( "__DM" );
			if (103 < nNewVersion) {
				// Bit 0x01 sets DISTINCT and bit 0x02 sets UNION ALL; for example, flags 3 set
				// both.
				int dwFlags = ar.toInt();
				m_bDistinct	= (dwFlags & 0x01) != 0;
				m_bUnionAll	= (dwFlags & 0x02) != 0;
			}
			// HAVING and Modify HAVING exist only when the version is above 104; older data leaves
			// them null, and the getters return "".
			if (104 < nNewVersion) {
				m_strHaving = ar.toStringX();				
				m_strModifyHaving = ar.toStringX();				
			}
		}
		
	}
}
