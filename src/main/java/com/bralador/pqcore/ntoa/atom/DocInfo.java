/*
 * Carries a document's location fields (URL, number, table, field names), descriptive fields
 * (indexes, kinds, module and form names, subject, file format) and optional binary data, and
 * stores or loads them through a CArchiveX. A store writes a precomputed size, then the version
 * map with key __DocInfo2 at version 100, then the fields. calculateReadSize must run before
 * storing, or the size goes out as its initial -1. On load the file format is read only when the
 * stored version is at least 100.
 */
package com.bralador.pqcore.ntoa.atom;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.ISerializeX;

import java.nio.charset.Charset;

public class DocInfo implements ISerializeX {

	private static final long serialVersionUID = 1L;

	/**
	 * Key under which the version is set on store and looked up on load.
	 */
	protected String __VersionKey = "__DocInfo2";
	/**
	 * Set by calculateReadSize; stays -1 until that runs.
	 */
	protected int m_nReadSize = -1;
	protected int m_nDocInfoType = -1;
	protected String m_strURL = "";
	protected String m_strDocNum = "";
	protected String m_strTable = "";
	protected String m_strField = "";
	protected String m_strDocInfoField = "";

	protected int m_nDBIndex = -1;
	protected int m_nSeri = -1;
	protected int m_nDataKind = -1;
	protected int m_nDocKind = -1;
	protected String m_strMainDLL = "";
	protected String m_strFrmName = "";
	protected String m_strDLL = "";
	protected String m_strSubject = "";

	protected String m_strFileFormat = "";
	protected byte[] m_arByteData = null;

	public DocInfo() {

		m_strURL = "";
		m_strDocNum = "";
		m_strTable = "";
		m_strField = "";
		m_strDocInfoField = "";
	}

	public void setDocNum(String strDocNum) {
		m_strDocNum = strDocNum;
	}

	public void setDocInfoField(String strDocInfoField) {
		m_strDocInfoField = strDocInfoField;
	}

	public String getDocInfoField() {
		return m_strDocInfoField;
	}

	public void setDocInfo1Value(int nDocInfoType, String strURL, String strDocNum, String strTable,
			String strField, String strDocInfoField) {

		m_nDocInfoType = nDocInfoType;
		m_strURL = strURL;
		m_strDocNum = strDocNum;
		m_strTable = strTable;
		m_strField = strField;
		m_strDocInfoField = strDocInfoField;
	}

	public void setDocInfo2Value(int nDBIndex, int nSeri, int nDataKind, int nDocKind, String strMainDLL,
			String strFrmName, String strDLL, String strSubject) {

		m_nDBIndex = nDBIndex;
		m_nSeri = nSeri;
		m_nDataKind = nDataKind;
		m_nDocKind = nDocKind;
		m_strMainDLL = strMainDLL;
		m_strFrmName = strFrmName;
		m_strDLL = strDLL;
		m_strSubject = strSubject;
	}

	public void setBinaryData(byte[] arData) {
		m_arByteData = arData;
	}

	public void setFileName(String strFileName) {

		// Keeps the text after the last dot, so report.final.pdf gives pdf; a name with no dot is
		// kept whole, since lastIndexOf gives -1 and the substring starts at 0. A null name throws
		// NullPointerException.
		m_strFileFormat = strFileName.substring(strFileName.lastIndexOf('.') + 1);
	}

	/**
	 * Estimated byte size of the stored record, with a two-byte length before each string (MS949
	 * bytes, as the archive writes them).
	 */
	public void calculateReadSize() {

		// Size 4
		int nReadSize = 0;

		// CObjectX 내부의 ReadSize + Version을 위해서 22 Plus 4
		nReadSize += 22 + 4;

		// Each string adds two bytes plus its MS949 byte length; a three-character ASCII URL gives
		// 2 + 3 + 26 = 31 for this line.
		nReadSize = 2 + m_strURL.getBytes(Charset.forName("MS949")).length + 26;
		nReadSize += 2 + m_strDocNum.getBytes(Charset.forName("MS949")).length;
		nReadSize += 2 + m_strTable.getBytes(Charset.forName("MS949")).length;
		nReadSize += 2 + m_strField.getBytes(Charset.forName("MS949")).length;
		nReadSize += 2 + m_strDocInfoField.getBytes(Charset.forName("MS949")).length + 16;
		nReadSize += 2 + m_strMainDLL.getBytes(Charset.forName("MS949")).length;
		nReadSize += 2 + m_strFrmName.getBytes(Charset.forName("MS949")).length;
		nReadSize += 2 + m_strDLL.getBytes(Charset.forName("MS949")).length;
		nReadSize += 2 + m_strSubject.getBytes(Charset.forName("MS949")).length;
		nReadSize += 2 + m_strFileFormat.getBytes(Charset.forName("MS949")).length;

		// The total is only kept in the field; serialize writes it as the record's first value.
		m_nReadSize = nReadSize;
	}

	public String getSubject() {
		return m_strSubject;
	}

	public String getFileFormat() {
		return m_strFileFormat;
	}

	public int getDataKind() {
		return m_nDataKind;
	}

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {

		if (ar.isStored()) {

			// The size comes first, ahead of the version map, and load reads it back from that
			// same position.
			ar.addValue(m_nReadSize);

			// setVersion runs before serializeVersionMapPlain; load reads the map at the same
			// point, just after the size.
			ar.setVersion(__VersionKey, 100);
			ar.serializeVersionMapPlain();

			ar.addValue(m_nDocInfoType);
			ar.addValue(m_strURL);
			ar.addValue(m_strDocNum);
			ar.addValue(m_strTable);
			ar.addValue(m_strField);
			ar.addValue(m_strDocInfoField);

			ar.addValue(m_nDBIndex);
			ar.addValue(m_nSeri);
			ar.addValue(m_nDataKind);
			ar.addValue(m_nDocKind);
			ar.addValue(m_strMainDLL);
			ar.addValue(m_strFrmName);
			ar.addValue(m_strDLL);
			ar.addValue(m_strSubject);
			ar.addValue(m_strFileFormat);

			ar.addValue(m_arByteData);
		} else {

			m_nReadSize = ar.toInt();
			ar.serializeVersionMapPlain();

			m_nDocInfoType = ar.toInt();

			// The version is looked up only after the map has been read, and decides below whether
			// the file format is present.
			int nVersion = ar.getVersion(__VersionKey);

			m_strURL = ar.toStringX();
			m_strDocNum = ar.toStringX();
			m_strTable = ar.toStringX();
			m_strField = ar.toStringX();
			m_strDocInfoField = ar.toStringX();

			m_nDBIndex = ar.toInt();
			m_nSeri = ar.toInt();
			m_nDataKind = ar.toInt();
			m_nDocKind = ar.toInt();
			m_strMainDLL = ar.toStringX();
			m_strFrmName = ar.toStringX();
			m_strDLL = ar.toStringX();
			m_strSubject = ar.toStringX();

			// Records stored at version 100 or later carry the file format; for older ones the
			// field keeps its current value, empty by default.
			if (100 <= nVersion) {
				m_strFileFormat = ar.toStringX();
			}
		}
	}
}
