/*
 * Holds checkbox settings loaded from an archive: three flags packed into one int, plus the
 * display-type string that Check splits into its unchecked and checked values. The constructor
 * supplies the defaults, and assignCopy copies every field from another CheckAttrib.
 */
package com.bralador.pqbos.topatom;

import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

public class CheckAttrib extends InputScndAttrib {
	private boolean m_bAppearance;
	private boolean	m_bThreeState;
	private boolean m_bAutoCheck;

	private String	m_strDispType;			// Atom의 체크 값 설정.

	public boolean getIsAutoCheck() {
		return m_bAutoCheck;
	}

	public boolean getIsApprearance() {
		return m_bAppearance;
	}

	public boolean getIsThreeState() {
		return m_bThreeState;
	}

	public String getDisplayType() {
		return m_strDispType;
	}

	public CheckAttrib() {
		m_strTitle = ContextApplication.getInstance().getResources().getString(R.string.msg_checkattrib_1);
		m_bAppearance 	= false;
		m_bThreeState	= false;
		m_bAutoCheck 	= false;
		m_strDispType 	= "";
	}

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);

		// Fields are read only when loading; storing writes nothing beyond the base class.
		if (ar.isStored() == false) {
			int nCheck = ar.toInt();
			// Each flag uses one 4-bit nibble (bits 8-11 appearance, 4-7 three-state, 0-3
			// auto-check), and any nonzero nibble means true; for example, 0x101 sets appearance
			// and auto-check but not three-state.
			m_bAppearance	= ((nCheck >> 8) & 0x0000000F) !=0;
			m_bThreeState	= ((nCheck >> 4) & 0x0000000F) !=0;
			m_bAutoCheck	= ((nCheck >> 0) & 0x0000000F) !=0;
			m_strDispType	= ar.toStringX();
		}
	}

	@Override
	public boolean assignCopy(Attrib srcAttrib) {
		// The cast throws ClassCastException unless srcAttrib is a CheckAttrib.
		CheckAttrib checkAttrib = (CheckAttrib) srcAttrib;

		m_bAutoCheck	  = checkAttrib.getIsAutoCheck();
		m_bAppearance	  = checkAttrib.getIsApprearance();
		m_bThreeState	  = checkAttrib.getIsThreeState();
		m_strDispType	  = checkAttrib.getDisplayType();
		return super.assignCopy(srcAttrib);
	}
}
