/*
 * Holds the settings for one e-book image and fills them from a CArchiveX when loading, which
 * happens when isStored() is false. serialize reads the fixed fields in a set order, then reads a
 * title block and a content block only where both the show flag and the exists flag are true. Each
 * of those blocks is handed to FormattedTextSerializeHelper, which writes it to a temp RTF file
 * named from strAtomName and returns the path kept here. setStrAtomName must therefore be called
 * before serialize, or the file name is built from a null atom name.
 */
package com.bralador.pqbos.topebookatom.components;

import com.bralador.pqbos.toplight.FormDocument;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CObjectX;

public class EBookImageInfo extends CObjectX {
	private int m_nImageGDIKey;
	private String m_nImagePath;
	private boolean m_bShowImage;
	private boolean m_bShowTitle;
	/**
	 * Set only by serialize; paired with m_bShowTitle to decide whether a title block follows in
	 * the archive. bRealContentExists plays the same role for the content block.
	 */
	private boolean bRealTitleExists;
	private boolean m_bShowContent;
	private boolean bRealContentExists;
	private int m_nImageStretch;
	private int m_nImageFlip;
	private int m_nImageStyle;
	private int m_ImageAlign;
	private FormDocument m_TitleDocument;
	private FormDocument m_ContentDocument;
	private int m_nImageAngle;
	private int m_nTitleHeight;
	private int m_nContentHeight;
	/**
	 * Read from the archive as int and stored as double; any negative value is clamped to 0 by
	 * serialize.
	 */
	private double m_Width;
	private double m_Height;
	private int m_nTitleVerticalAlign;	
	private int m_nContentVerticalAlign;	
	private boolean bIsSubTitle = true;
	private String strImagetitleRTFpath;
	private String strImagecontentRTFpath;
	private String strAtomName;
	/**
	 * Defaults before loading: image shown, title and content hidden, GDI key -1, no documents,
	 * and all sizes and vertical alignments 0.
	 */
	public EBookImageInfo(){
		m_nImageGDIKey = -1;
		m_bShowImage = true;
		m_bShowTitle = false;
		m_bShowContent = false;
		m_nImageStretch = 0;
		m_nImageFlip = 0;
		m_nImageStyle = 0;
		m_ImageAlign = 32;
		m_TitleDocument = null;
		m_ContentDocument = null;
		m_nImageAngle = 0;
		m_nTitleHeight = 0;
		m_nContentHeight = 0;
		m_Width = 0;
		m_Height = 0;
		m_nTitleVerticalAlign = 0;
		m_nContentVerticalAlign = 0;
	}
	
	public String getStrImagetitleRTFpath() {
		return strImagetitleRTFpath;
	}
	public void setStrImagetitleRTFpath(String strImagetitleRTFpath) {
		this.strImagetitleRTFpath = strImagetitleRTFpath;
	}
	public String getStrImagecontentRTFpath() {
		return strImagecontentRTFpath;
	}
	public void setStrImagecontentRTFpath(String strImagecontentRTFpath) {
		this.strImagecontentRTFpath = strImagecontentRTFpath;
	}
	public String getStrAtomName() {
		return strAtomName;
	}
	public void setStrAtomName(String strAtomName) {
		this.strAtomName = strAtomName;
	}
	public int getTitleHeight() {
		return m_nTitleHeight;
	}
	public void setTitleHeight(int m_nTitleHeight) {
		this.m_nTitleHeight = m_nTitleHeight;
	}
	public int getContentHeight() {
		return m_nContentHeight;
	}
	public void setContentHeight(int m_nContentHeight) {
		this.m_nContentHeight = m_nContentHeight;
	}
	public boolean isbRealTitleExists() {
		return bRealTitleExists;
	}
	public boolean isbRealContentExists() {
		return bRealContentExists;
	}
	public boolean isSubTitle() {
		return bIsSubTitle;
	}
	public void setIsSubTitle(boolean bIsSubTitle) {
		this.bIsSubTitle = bIsSubTitle;
	}
	public int getImageGDIKey() {
		return m_nImageGDIKey;
	}

	public void setImageGDIKey(int nImageGDIKey) {
		this.m_nImageGDIKey = nImageGDIKey;
	}

	public int getImageStretch() {
		return m_nImageStretch;
	}

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		ar.getVersion("__CAttrib");
		if( ar.isStored() ) {
		}else{
			// These reads must keep exactly this order, because each value is taken from the
			// archive in sequence. Moving one read shifts every value after it.
			m_nImageGDIKey = ar.toInt();
			m_nImagePath = ar.toStringX();
			m_bShowImage = ar.toBoolean();
			m_bShowTitle = ar.toBoolean();
			m_bShowContent = ar.toBoolean();	
			m_nImageStretch = ar.toInt();
			m_nImageFlip = ar.toInt();
			m_nImageAngle = ar.toInt();
			m_nImageStyle = ar.toInt();
			m_ImageAlign = ar.toInt();
			m_nTitleHeight = ar.toInt();
			m_nContentHeight = ar.toInt();
			m_nTitleVerticalAlign = ar.toInt();
			m_nContentVerticalAlign = ar.toInt();
			m_Width = ar.toInt();
			m_Height = ar.toInt();
			// An archived width of -5, for example, is stored as 0.
			if(m_Width < 0)  m_Width = 0;
			if(m_Height < 0) m_Height = 0;
			
			bRealTitleExists = ar.toBoolean();
			bRealContentExists = ar.toBoolean();
			
			// The title block is read before the content block, and a block is read only when both
			// of its flags are true. If a flag is false, nothing is read for that block and its
			// path stays as it was.
			if(true == m_bShowTitle && true == bRealTitleExists ){
				SerializeTitleDocument(ar);
			}
			if(true == m_bShowContent && true == bRealContentExists ){
				SerializeContentDocument(ar);
			}			
		}
	}
	
	/**
	 * Reads its own version and replaces m_TitleDocument with an empty FormDocument. From version
	 * 137 on, it also writes the title RTF to a temp file and keeps the returned path, which is ""
	 * when loading fails.
	 */
	private void SerializeTitleDocument(CArchiveX ar){	
		int nVersion = ar.getVersion("__CAttrib");
		if( ar.isStored() ) {			
		}else{
			m_TitleDocument = MakeNewDocument();
			if(137 <= nVersion) {
				strImagetitleRTFpath = FormattedTextSerializeHelper.SerializeLoadRTF(ar,strAtomName);
			}
		}
	}
	private void SerializeContentDocument(CArchiveX ar){	
		int nVersion = ar.getVersion("__CAttrib");
		if( ar.isStored() ) {			
		}else{
			m_ContentDocument = MakeNewDocument();
			// Both blocks use the same strAtomName, so with an empty temp folder the title is
			// written to name.rtf and the content then finds that file and goes to name(1).rtf.
			if(137 <= nVersion) {
				strImagecontentRTFpath = FormattedTextSerializeHelper.SerializeLoadRTF(ar,strAtomName);
			}
		}
	}
	
	private FormDocument MakeNewDocument(){
		FormDocument pNewDocument = new FormDocument();
		return pNewDocument;
	}
	public double getWidth() {
		return m_Width;
	}

	public void setWidth(double m_Width) {
		this.m_Width = m_Width;
	}

	public double getHeight() {
		return m_Height;
	}

	public void setHeight(double m_Height) {
		this.m_Height = m_Height;
	}
	
	public int getImageFlip() {
		return m_nImageFlip;
	}
	
	public int getImageAngle() {
		return m_nImageAngle;
	}
}
