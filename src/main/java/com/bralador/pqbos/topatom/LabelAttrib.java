/*
 * Holds a label's title, alignment and image settings, read from a loaded archive and copied
 * between attributes.
 */
package com.bralador.pqbos.topatom;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

/**
 * representation of Label
 */

public class LabelAttrib extends LandAttrib {
	protected String m_strTitle;
	protected int m_contentAlign;
	protected boolean m_bCheckWeb;
	protected int m_imageAlign;
	protected int m_imageRotate;
	protected int m_nImageKey;
	protected int m_nRotateType;
	protected int m_nFlipType;
	protected String m_strImagePath;
	protected int m_nDisplayType;	// label Number type

	public String getTitle() {
		return m_strTitle;
	}

	public void setTitle(String strTitle) {
		m_strTitle = strTitle;
	}

	public int getAlign() {
		return m_contentAlign;
	}

	public String getImagePath() {
		return m_strImagePath;
	}

	public void setImagePath(String strImagePath) {
		m_strImagePath = strImagePath;
	}

	@Override
	public int getImageKey() {
		return m_nImageKey;
	}

	public int getLabelDisplayType() {
		return m_nDisplayType;
	}

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);

		int nVersion;
		// Only loading reads anything; the fields come after the base class's data in this fixed
		// order, which must match the archive.
		if (!ar.isStored()) {
			m_strTitle = ar.toStringX();
			m_contentAlign = ar.toInt();

			m_bCheckWeb = ar.toBoolean();

			m_nImageKey = ar.toInt();
			m_nRotateType = ar.toInt();
			m_nFlipType = ar.toInt();
			m_strImagePath = ar.toStringX();
			m_imageAlign = ar.toInt();
			m_imageRotate = ar.toInt();
			nVersion = ar.getVersion("__CAttrib");
			// Archives at version 100 or below carry no display type, so m_nDisplayType keeps its
			// previous value, 0 on a new object.
			if (nVersion > 100){
				m_nDisplayType = ar.toInt();// label Number type
			}
		}
	}

	@Override
	public boolean assignCopy(Attrib srcAttrib) {
		// Throws ClassCastException unless srcAttrib is a LabelAttrib; copies title, alignment,
		// image path, image key and display type, then lets the base class copy its part.
		LabelAttrib labelAttrib = (LabelAttrib) srcAttrib;

		m_strTitle = labelAttrib.getTitle();
		m_contentAlign = labelAttrib.getAlign();
		m_strImagePath = labelAttrib.getImagePath();
		m_nImageKey = labelAttrib.getImageKey();
		m_nDisplayType = labelAttrib.getLabelDisplayType();
		
		return super.assignCopy(srcAttrib);
	}
}
