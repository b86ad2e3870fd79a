/*
 * Holds one memo (text, colors, time string, box size, font size and author) and stores or loads
 * it in two layouts. For a plain CArchiveX the base CObjectX data comes first, then the fields,
 * with version key __CMemoData set to 2; a load reads the author fields only when the stored
 * version is above 1. For a SerializeConverter the same nine fields go in a different order, with
 * no base data and no version.
 */
package com.bralador.pqcore.ntoa.atom;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.ntoa.serialize.SerializeConverter;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CObjectX;

public class MemoData extends CObjectX {

	private static final long serialVersionUID = 1L;

	// /<summary>
	// /메모 텍스트(10-255)
	// /</summary>
	public String m_strMemo;

	// /<summary>
	// /글자색
	// /</summary>
	public int m_nTextColor;

	// /<summary>
	// /백그라운드 색
	// /</summary>
	public int m_nBackColor;

	// /<summary>
	// /날짜시간 문자열
	// /</summary>
	public String m_strDateTime;

	// /<summary>
	// /사이즈 Width
	// /</summary>
	public int m_nSizeWidth;

	// /<summary>
	// /사이즈 Height
	// /</summary>
	public int m_nSizeHeight;

	// /<summary>
	// /폰트 사이즈
	// /</summary>
	public int m_nFontSize;

	// /<summary>
	// /작성자 ID
	// /</summary>
	public String m_strUserID;

	// /<summary>
	// /작성자 이름
	// /</summary>
	public String m_strUserName;

	// default Construction.
	public MemoData() {

		// The strings start as null, not empty, until set or loaded.
		m_strMemo = null;
		m_nTextColor = 0;
		m_nBackColor = 0;
		m_strDateTime = null;
		m_nSizeWidth = 0;
		m_nSizeHeight = 0;
		m_nFontSize = 0;
		m_strUserID = null;
		m_strUserName = null;
	}

	// member Construction.
	public MemoData(String strMemo, int nTextColor, int nBackColor, String strDateTime, int nWidth, int nHeight,
			int nFontSize, String strUserID, String strUserName) {

		m_strMemo = strMemo;
		m_nTextColor = nTextColor;
		m_nBackColor = nBackColor;
		m_strDateTime = strDateTime;
		m_nSizeWidth = nWidth;
		m_nSizeHeight = nHeight;
		m_nFontSize = nFontSize;
		m_strUserID = strUserID;
		m_strUserName = strUserName;
	}

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {

		// A SerializeConverter skips the base data and the version and goes to the overload below.
		if (TypeX.isKindOf(ar, SerializeConverter.class)) {
			serialize((SerializeConverter) ar);
		} else {

			super.serialize(ar);

			if (ar.isStored()) {

				ar.setVersion("__CMemoData", 2);

				ar.addValue(m_strMemo);
				ar.addValue(m_nTextColor);
				ar.addValue(m_nBackColor);
				ar.addValue(m_strDateTime);
				ar.addValue(m_nSizeWidth);
				ar.addValue(m_nSizeHeight);
				ar.addValue(m_nFontSize);
				ar.addValue(m_strUserID);
				ar.addValue(m_strUserName);

			} else {

				m_strMemo = ar.toStringX();
				m_nTextColor = ar.toInt();
				m_nBackColor = ar.toInt();
				m_strDateTime = ar.toStringX();
				m_nSizeWidth = ar.toInt();
				m_nSizeHeight = ar.toInt();
				m_nFontSize = ar.toInt();

				// 버전을 구해온다.
				int nVersion = ar.getVersion("__CMemoData");

				if (1 < nVersion) {
					m_strUserID = ar.toStringX();
					m_strUserName = ar.toStringX();
				}
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.bralador.pqcore.topapp.CObjectX#isKindOf(java.lang.Class)
	 */
	@Override
	public boolean isKindOf(Class cls) {
		// Returns false for any class passed in.
		return false;
	}
	
	public void serialize(SerializeConverter ar) throws PQSerializeException {

		// This layout orders fields alphabetically by the name after the type prefix, unlike the
		// plain layout; store and load must list them in the same sequence.
		if (ar.isStored()) {


			ar.addValue(m_nBackColor);
			ar.addValue(m_strDateTime);
			ar.addValue(m_nFontSize);
			ar.addValue(m_strMemo);
			ar.addValue(m_nSizeHeight);
			ar.addValue(m_nSizeWidth);
			ar.addValue(m_nTextColor);
			ar.addValue(m_strUserID);
			ar.addValue(m_strUserName);


		} else {

			// Read back in exactly the order written above; all nine fields are read, with no
			// version check.
			m_nBackColor = ar.toInt();
			m_strDateTime = ar.toStringX();
			m_nFontSize = ar.toInt();
			m_strMemo = ar.toStringX();
			m_nSizeHeight = ar.toInt();
			m_nSizeWidth = ar.toInt();
			m_nTextColor = ar.toInt();
			m_strUserID = ar.toStringX();
			m_strUserName = ar.toStringX();
			

		}
	}

	public int getBackColor() {
		return m_nBackColor;
	}
	
	public int getFontSize() {
		return m_nFontSize;
	}
	
	public int getSizeHeight() {
		return m_nSizeHeight;
	}
	
	public int getSizeWidth() {
		return m_nSizeWidth;
	}
	public int getTextColor() {
		return m_nTextColor;
	}
	
	public String getDateTime() {
		return m_strDateTime;
	}
	
	public String getMemo() {
		return m_strMemo;
	}
	
	public String getUserID() {
		return m_strUserID;
	}
	
	public String getUserName() {
		return m_strUserName;
	}
	
	
	
}
