/*
 * Describes one attached file (name, path, size, document metadata and its content as an
 * InputStream) and stores or loads it in one of two layouts. serialize(CArchiveX) picks the layout
 * from the archive's runtime type: a SerializeConverter gets the overload that passes the stream
 * object itself, while any other archive gets a plain layout that copies the stream into a
 * length-prefixed byte array. Both layouts keep the same field order up to the size text, and only
 * the plain one also carries the file index. Storing reads the held stream to its end.
 */
package com.bralador.pqcore.ntoa.atom;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.ntoa.serialize.SerializeConverter;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.ISerializeX;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

public class AttachData implements ISerializeX, Serializable {

	private static final long serialVersionUID = 1L;
	
	private String m_strFullPath = "";
	private String m_strFileName = "";
	private String m_strFileSize = "";
	private String m_strAttachAttrib = ""; // 첨부 속성
	// 인덱스
	private int m_nFileIndex = -1;

	private boolean m_bDocumentFile = false;
	private boolean m_bVersionCheck = false;
	private boolean m_bFTPSave = false;
	
	// 문서 버전
	private int m_nDocVersion = 0;
	// 마지막 버전
	private int m_nLastVersion = 0;

	private long m_lFileSize = 0; // Int64 파일 사이즈
	private int m_nAttachStatus = 0;

	private boolean m_bChanged = false;
	private boolean m_bExchangeData = false;
	private boolean m_bUpdateMode = false;

	// 문서파일일때 추가로 사용
	private String m_strDocTitle = ""; // 문서명
	private String m_strDocKey = ""; // 문서 키
	// 문서 버전
	private String m_strDocVer = "";
	private String m_strDocPK = ""; // 문서 기본키

	private int m_nDBIndex = 1;
	private int m_nSpecial = 0;
	private String m_strDocType = "";
	
	private boolean m_bFromDB = false;

	/**
	 * After a plain load this is an in-memory stream over the loaded bytes; a plain store reads it
	 * to its end.
	 */
	private InputStream m_objMemData = null;
	
	private String m_strLastModify;
	private String m_strLink;
	
	/**
	 * Returns false for any class passed in.
	 */
	public boolean isKindOf(Class<?> clsParent) {
		return false;
	}

	public AttachData() {
		
	}
	
	public AttachData(String strFileFullPath, long lFileSize, InputStream objFileStream) {

		m_strFullPath = strFileFullPath;
		if (false == StringLib.isEmpty(strFileFullPath)) {
			// The name is the text after the last backslash, so dir\a.txt gives a.txt; with no
			// backslash lastIndexOf gives -1 and the whole path is kept.
			m_strFileName = strFileFullPath.substring(strFileFullPath.lastIndexOf("\\")+1);
		}
		m_lFileSize = lFileSize;
		// The size is held both as a number and as text, both taken from the same value.
		m_strFileSize = TypeX.toString(lFileSize);

		m_objMemData = objFileStream;
	}

	public AttachData(String strFileName, String strFileSize, int nFileIndex, String strTime, String strLink) {

		m_strFileName = strFileName;
		m_strFileSize = strFileSize;
		// Here the numeric size is parsed from the given text, the reverse of the other
		// constructor.
		m_lFileSize = TypeX.toLong(strFileSize);
		m_nFileIndex = nFileIndex;
		m_strLastModify = strTime;
		m_strLink = strLink;
	}

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {

		// The runtime type of the archive picks the layout; a SerializeConverter never reaches the
		// plain branch below.
		if (TypeX.isKindOf(ar, SerializeConverter.class)) {

			serialize((SerializeConverter)ar);

		} else {

			if (ar.isStored()) {

				ar.addValue(m_nAttachStatus);
				ar.addValue(m_nDBIndex);
				ar.addValue(m_strDocKey);
				ar.addValue(m_strDocPK);
				ar.addValue(m_strDocTitle);
				ar.addValue(m_strDocType);
				ar.addValue(m_bDocumentFile);
				ar.addValue(m_strDocVer);
				ar.addValue(m_nDocVersion);
				ar.addValue(m_bExchangeData);
				ar.addValue(m_strFileName);
	
				// With no stream a lone zero length is written, so the fields after it keep their
				// position in the stream.
				if (m_objMemData != null) {
	
					// 스트림 내용을 바이트 배열로 읽어 기록한다.
					try {
	
						ByteArrayOutputStream objByteOutput = new ByteArrayOutputStream();
						int nBuffSize = 2048;
						byte[] buffer = new byte[nBuffSize];
						int nBytesCount = 0;
	
						while (true) {
	
							// Reads in chunks of up to 2048 bytes until -1; a 5000-byte stream
							// takes reads of 2048, 2048 and 904 bytes, then the end marker.
							nBytesCount = m_objMemData.read(buffer, 0, nBuffSize);
	
							if (nBytesCount == -1) {
								break;
							}
							objByteOutput.write(buffer, 0, nBytesCount);
						}
	
						// 배열받기.
						byte[] arTemp = objByteOutput.toByteArray();
	
						// The byte count is written just before the bytes themselves.
						ar.addValue(arTemp.length);
						ar.addValue(arTemp);
	
					} catch (IOException e) {
						// An IOException while draining the stream is rethrown wrapped in a
						// PQSerializeException.
						throw PQSerializeException.create(this, "", e);
					}
				}
				else {
					ar.addValue(0);
				}
	
				ar.addValue(m_strFullPath);
				ar.addValue(m_lFileSize);
				ar.addValue(m_nSpecial);
				ar.addValue(m_strFileSize);
				// 인덱스
				ar.addValue(m_nFileIndex);
	
			} else {
	
				m_nAttachStatus = ar.toInt();
				m_nDBIndex = ar.toInt();
				m_strDocKey = ar.toStringX();
				m_strDocPK = ar.toStringX();
				m_strDocTitle = ar.toStringX();
				m_strDocType = ar.toStringX();
				m_bDocumentFile = ar.toBoolean();
				m_strDocVer = ar.toStringX();
				m_nDocVersion = ar.toInt();
				m_bExchangeData = ar.toBoolean();
				m_strFileName = ar.toStringX();
	
				byte[] arTemp = ar.toByteArray();
				// The loaded bytes replace any stream held before, wrapped in a new in-memory
				// stream.
				m_objMemData = new ByteArrayInputStream(arTemp);
	
				m_strFullPath = ar.toStringX();
				m_lFileSize = ar.toInt64();
				m_nSpecial = ar.toInt();
				m_strFileSize = ar.toStringX();
				// 인덱스 가져오기.
				m_nFileIndex = ar.toInt();
			}
		}

	}

	/**
	 * SerializeConverter serialize
	 * 
	 * @param ar
	 * @throws PQSerializeException
	 */
	public void serialize(SerializeConverter ar) throws PQSerializeException {

		// Same field order as the plain layout up to m_strFileSize, but with no file index and the
		// stream passed whole to the converter.
		if (ar.isStored()) {

			ar.addValue(m_nAttachStatus);
			ar.addValue(m_nDBIndex);
			ar.addValue(m_strDocKey);
			ar.addValue(m_strDocPK);
			ar.addValue(m_strDocTitle);
			ar.addValue(m_strDocType);
			ar.addValue(m_bDocumentFile);
			ar.addValue(m_strDocVer);
			ar.addValue(m_nDocVersion);
			ar.addValue(m_bExchangeData);
			ar.addValue(m_strFileName);
			ar.addValue(m_objMemData); // 이부분은 Converter가 내부적으로 처리함.
			ar.addValue(m_strFullPath);
			ar.addValue(m_lFileSize);
			ar.addValue(m_nSpecial);
			ar.addValue(m_strFileSize);

		} else {

			m_nAttachStatus = ar.toInt();
			m_nDBIndex = ar.toInt();
			m_strDocKey = ar.toStringX();
			m_strDocPK = ar.toStringX();
			m_strDocTitle = ar.toStringX();
			m_strDocType = ar.toStringX();
			m_bDocumentFile = ar.toBoolean();
			m_strDocVer = ar.toStringX();
			m_nDocVersion = ar.toInt();
			m_bExchangeData = ar.toBoolean();
			m_strFileName = ar.toStringX();
			// Load mirrors the store order exactly; the stream comes back from toStream.
			m_objMemData = ar.toStream();
			m_strFullPath = ar.toStringX();
			m_lFileSize = ar.toInt64();
			m_nSpecial = ar.toInt();
			m_strFileSize = ar.toStringX();
		}

	}	

	public int getFileIndex() {
		return m_nFileIndex;
	}

	public String getFileName() {
		return m_strFileName;
	}

	public String getFileFullPath() {
		return m_strFullPath;
	}

	public void setFullPath(String strFullPath) {
		m_strFullPath = strFullPath;
	}

	public String getFileSize() {
		return m_strFileSize;
	}

	public String getLink() {
		return m_strLink;
	}

	public String getLastModify() {
		return m_strLastModify;
	}

	public InputStream getMemData() {
		return m_objMemData;
	}
	
	public void setMemData(InputStream objMemData) {
		
		m_objMemData = objMemData;
	}
}
