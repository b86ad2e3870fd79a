package com.bralador.pqbos.topatom.dbmanager;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

/**
 * INSERT description; field and value lists plus their Modify counterparts, filled only by
 * serialize or the setters.
 */
public class InsertSQL extends SQLMaster {
	private String m_strField = "";
	private String m_strValue = "";
	private String m_strSelect;
	private String m_strModifyField = "";
	private String m_strModifyValue = "";

   /**
    * <pre>
    *  Field 값을 반환한다.
    * </pre>
    * @return
    * 		Field
    */
	public String getField() {
		return m_strField == null ? "" : m_strField;
	}

   /**
    * <pre>
    *  Value 값을 반환한다.
    * </pre>
    * @return
    * 		Value
    */
	public String getValue() {
		return m_strValue == null ? "" : m_strValue;
	}
   /**
    * <pre>
    *  Select 값을 반환한다.
    * </pre>
    * @return
    * 		Select
    */
	public String getSelect() {
		return m_strSelect;
	}
   /**
    * <pre>
    *  Modify Field 값을 반환한다.
    * </pre>
    * @return
    * 		Modify Field
    */
	public String getModifyField() {
		return m_strModifyField == null ? "" : m_strModifyField;
	}
   /**
    * <pre>
    *  Modify Filed 값을 등록한다.
    * </pre>
    * @param strField -Modify Field
    */
	public void setModifyField(String strField) {
		m_strModifyField = strField;
	}
	   /**
	    * <pre>
	    *  Modify Value를 반환한다.
	    * </pre>
	    * @return
	    * 		Modify Value
	    */
		public String getModifyValue() {
			return m_strModifyValue == null ? "" : m_strModifyValue;
		}
	   /**
	    * <pre>
	    *  Modify Value를 등록한다.
	    * </pre>
	    * @param strValue -Modify Value
	    */
		public void setModifyValue(String strValue) {
			m_strModifyValue = strValue;
		}
		
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);
		// Only the load direction is handled: fields are read after SQLMaster's fields, in this
		// exact order, so reordering breaks reading of existing archives.
		if(!ar.isStored()) {
			int nVersion = ar.getVersion("__DM");
			m_strField = ar.toStringX();
			m_strValue = ar.toStringX();
			m_strModifyField = ar.toStringX();
			m_strModifyValue = ar.toStringX();
			// The select text exists only in archives whose "__DM" version is above 103; older
			// archives leave it null, so getSelect can return null unlike the other getters.
			if (103 < nVersion) {
				m_strSelect = ar.toStringX();
			}
		}
	}
}
