/*
 * SquareAttrib holds a Square's settings: font key, title, alignment, number formatting and
 * hyperlink data. serialize only reads, and in a fixed order. It then turns the digit-count text
 * into a period value, and reads the link fields only from archives newer than version 105.
 * assignCopy copies the display fields and leaves the formatting and link fields as they were.
 */
package com.bralador.pqbos.topatom;

import com.bralador.pqbos.script.CScriptApp;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.topapp.CArchiveX;

public class SquareAttrib extends LookAttrib {

	// control변수

	private int				m_nFontKey					= 0;				// Factory 용 ID
	private String			m_strTitle					= "";				// interface이름 Square label에 나오는 이름
	private int				m_nAlignment				= 0;				// type 0: Left, 1: Center, 2: Right ;
	private int				m_nLineAlignment			= 0;				// 수직정렬
	/**
	 * Digit-count text. It is either plain digits or a name that setNumericPeriod looks up.
	 */
	private String			m_strPrime;										// 자리수
	private boolean			m_bInsertComma				= false;			// 3자리 단위로 , 넣기
	private boolean			m_bNotZero					= false;			// 0 제거
	/**
	 * m_nPrime and m_nPeriod always get the same parsed value from setNumericPeriod.
	 */
	private int				m_nPrime;
	private int				m_nPeriod;

	// hyper link
	private int				m_nLinkType;
	private String			m_strFormName;									// 폼명
	private String			m_strFormFullPath;								// 전체경로
	private String			m_strUrlPath;
	private boolean			m_bIsNewWindow;
	
	private String			m_strDataToConn;
	
	private String			m_sFormat;
	
	protected boolean			m_bCheckTableName			= false;

	@Override
	public int getFontKey() {

		return m_nFontKey;
	}

	@Override
	public void setFontKey(int nFontKey) {

		m_nFontKey = nFontKey;
	}

	@Override
	public String getTitle() {

		return m_strTitle;
	}

	public void setTitle(String strTitle) {

		this.m_strTitle = strTitle;
	}

	@Override
	public int getAlign() {

		return m_nAlignment;
	}

	@Override
	public int getLineAlign() {

		return m_nLineAlignment;
	}

	public boolean getIsInsertComma() {

		return m_bInsertComma;
	}

	public boolean getIsNotZero() {

		return m_bNotZero;
	}

	@Override
	public int getPeriod() {
		return m_nPeriod;
	}

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {

		super.serialize(ar);

		// Only the load direction reads fields here. When storing, only the base class writes
		// anything.
		if (!ar.isStored()) {
			m_nFontKey = ar.toInt();
			m_strTitle = ar.toStringX();
			m_nAlignment = ar.toInt();
			m_nLineAlignment = ar.toInt();
			m_strPrime = ar.toStringX();
			m_bInsertComma = ar.toBoolean();
			m_bNotZero = ar.toBoolean();
			
			// Must run after m_strPrime is read, because it parses that value.
			setNumericPeriod();

			int nAttVerson = ar.getVersion("__CAttrib");
			// Archives with a __CAttrib version of 105 or lower have no link fields, so those
			// fields keep their defaults.
			if (105 < nAttVerson) {
				m_nLinkType = ar.toInt();
				m_strFormName = ar.toStringX();
				m_strFormFullPath = ar.toStringX();
				m_strUrlPath = ar.toStringX();
				m_bIsNewWindow = ar.toBoolean();
				
				m_strDataToConn = ar.toStringX();
			}
		}
	}

	@Override
	public boolean assignCopy(Attrib srcAttrib) {

		// The source must be a SquareAttrib, or the cast throws. Only these six fields are copied;
		// m_strPrime, the period and the link fields stay unchanged.
		SquareAttrib squareAttrib = (SquareAttrib) srcAttrib;

		m_nFontKey = squareAttrib.getFontKey();
		m_strTitle = squareAttrib.getTitle();
		m_nAlignment = squareAttrib.getAlign();
		m_nLineAlignment = squareAttrib.getLineAlign();
		m_bInsertComma = squareAttrib.getIsInsertComma();
		m_bNotZero = squareAttrib.getIsNotZero();
		
		return super.assignCopy(srcAttrib);
	}

	// 자리수 문자열로부터 주기 값을 설정한다.
	private void setNumericPeriod() {
		
		try {
			
			// Example: "12" matches the digits pattern and gives period 12. Text that is not
			// digits is looked up as a script global, and the result is parsed. Any exception is
			// printed, including one from a null m_strPrime, and the old period is kept.
			if (m_strPrime.length() > 0) {
				if(m_strPrime.matches("[0-9]+")) {	// 숫자인지 체크한다.
					m_nPrime = TypeX.toInt(m_strPrime);
					m_nPeriod = m_nPrime;
				} else {	// 스크립트 문자열인 경우 script에서 값을 읽어들임
					String strPeriod = CScriptApp.lookupGlobalInfo(m_strPrime);
					m_nPrime = TypeX.toInt(strPeriod);
					m_nPeriod = m_nPrime;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
