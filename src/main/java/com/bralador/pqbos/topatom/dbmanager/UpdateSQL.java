package com.bralador.pqbos.topatom.dbmanager;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

/**
 * An UPDATE description; the table and where come from SQLMaster.
 */
public class UpdateSQL extends SQLMaster {
	private String m_strValue = "";
	private String m_strModifyValue;

   /**
    * <pre>
    *  Value 값을 반환한다.
    * </pre>
    * @return
    * 		Value 값
    */
	public String getValue() {
		return m_strValue == null ? "" : m_strValue;
	}
   /**
    * <pre>
    *  Modify Value 값을 반환한다.
    * </pre>
    * @return
    * 		Modify Value 값
    */
	public String getModifyValue() {
		return m_strModifyValue == null ? "" : m_strModifyValue;
	}
   /**
    * <pre>
    *  Modify Value 값을 등록한다.
    * </pre>
    * @param strValue Modify Value 값
    */
	public void setModifyValue(String strValue) {
		m_strModifyValue = strValue;
	}
	
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);
		// Load-only; value and Modify value follow SQLMaster's data in this order.
		if (!ar.isStored()) {
			m_strValue = ar.toStringX();
			m_strModifyValue = ar.toStringX();
		}
	}
}
