/*
 * Describes a date or time input attribute. It loads its settings from a CArchiveX archive, copies
 * some of them from another instance, and maps its format index either to a shared table of date
 * formats or, for indices of 100 and up, to a time pattern. The first constructor call fills the
 * static table that the date getters read. serialize then sets m_nFormatIndex, which decides
 * whether those getters or getTimeFormat apply; isDateAtom is true only for indices below 100.
 */
package com.bralador.pqbos.topatom;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

import java.util.GregorianCalendar;


public class DateAttrib extends InputScndAttrib {

	/**
	 * Static table shared by every instance and null until the first DateAttrib is built; each
	 * entry holds a repeat count, a digit code string, a display pattern and a division string.
	 */
	public static DATEFORMAT[] m_DateFormat;

	private boolean m_bRange;
	private boolean m_bFocusVisible;
	private boolean m_bUseDefaultDate;
	private boolean m_bDateValid;
	private boolean m_bIsAutoSendFocus;
	private boolean m_bIsDateAtom;

	private int m_nYearKind;
	private int m_nLine;
	private int m_nFormatIndex;
	private int m_nRangeType;

	private String m_pstrHelp;
	private String m_pstrHeader;

	private GregorianCalendar m_minDate;
	private GregorianCalendar m_maxDate;

	public boolean isDateAtom() {
		return m_bIsDateAtom;
	}

	public int getYearKind() {
		return m_nYearKind;
	}

	public int getLineCount() {
		return m_nLine;
	}

	public String getHeader() {
		return m_pstrHeader;
	}

	public boolean getIsRange() {
		return m_bRange;
	}

	public boolean getIsFocusVisible() {
		return m_bFocusVisible;
	}

	public void setFocusVisible(boolean bFocusVisible) {
		m_bFocusVisible = bFocusVisible;
	}

	public int getRangeType() {
		return m_nRangeType;
	}

	/**
	 * Returns the same field as getLineCount.
	 */
	public int getDateLine() {
		return m_nLine;
	}

	public void setUseDefaultDate(boolean bUseDefaultDate) {
		m_bUseDefaultDate = bUseDefaultDate;
	}

	public boolean getUseDefaultDate() {
		return m_bUseDefaultDate;
	}

	public boolean getIsDateValid() {
		return m_bDateValid;
	}

	public GregorianCalendar getMinDate() {
		return m_minDate;
	}

	public GregorianCalendar getMaxDate() {
		return m_maxDate;
	}

	public int getFormatIndex() {
		return m_nFormatIndex;
	}

	public int getDateRepeat() {
		// Like getDateFormat, getDateType and getTextRect, this needs the table built and
		// m_nFormatIndex between 0 and 42; a time index of 100 or more falls outside the array.
		DATEFORMAT objDateFormat = m_DateFormat[m_nFormatIndex];
		return objDateFormat.nRepeat;
	}

	public String getDateFormat() {
		DATEFORMAT objDateFormat = m_DateFormat[m_nFormatIndex];
		return objDateFormat.strFormat;
	}

	public String getDateType() {
		DATEFORMAT objDateFormat = m_DateFormat[m_nFormatIndex];
		return objDateFormat.strDate;
	}

	public String getTextRect() {
		DATEFORMAT objDateFormat = m_DateFormat[m_nFormatIndex];
		String strDate = objDateFormat.strDate;
		// Joins each character of the entry's digit code with "$", with none after the last one;
		// the code "023" yields "0$2$3", and an empty code gives an empty string.
		String strTextRect = "";

		int nCount = strDate.length();
		for (int i = 0; i < nCount; i++) {
			strTextRect = strTextRect + objDateFormat.strDate.charAt(i);
			if (i != nCount - 1) {
				strTextRect = strTextRect + "$";
			}
		}

		return strTextRect;
	}

	public int getMaxLength(int nRect) {
		// Maps a field number to a maximum character count: 0 gives 4, 1 to 3 give 2, 4 gives 9
		// and 5 gives 3, while any other value keeps the starting 0.
		int nMaxLength = 0;
		switch (nRect)
		{
		case 0:
			nMaxLength = 4;
			break;
		case 1:
		case 2:
		case 3:
			nMaxLength = 2;
			break;
		case 4:
			nMaxLength = 9;
			break;
		case 5:
			nMaxLength = 3;
			break;
		}

		return nMaxLength;
	}

	public String getHelper() {
		return m_pstrHelp;
	}



	public DateAttrib()
	{
		// Only the first construction builds the table, and later instances reuse it.
		if(m_DateFormat == null) {
			int i = 0;

			
			// Exactly 43 AddDateFormat calls follow and fill indices 0 to 42, so adding an entry
			// means growing this size as well.
			m_DateFormat = new DATEFORMAT[43];

			AddDateFormat(i, 3, "023", "년월일", "년월일");
			i ++;
			AddDateFormat(i, 2, "02", "년월", "년월");
			i ++;
			AddDateFormat(i, 1, "0", "년", "년");
			i ++;
			AddDateFormat(i, 3, "023", "YYYY/MM/DD", "//  ");
			i ++;
			AddDateFormat(i, 3, "023", "YYYY-MM-DD", "--  ");
			i ++;
			AddDateFormat(i, 2, "02", "YYYY/MM", "/   ");
			i ++;
			AddDateFormat(i, 2, "02", "YYYY-MM", "-   ");
			i ++;
			AddDateFormat(i, 1, "0", "YYYY", "    ");
			i ++;
			// From here the range formats pair two dates, so the repeat count and digit code
			// double; for example, 3 with "023" becomes 6 with "023023".
			AddDateFormat(i, 6, "023023", "년월일 ~ 년월일", "년월일년월일");
			i ++;
			AddDateFormat(i, 4, "0202", "년월 ~ 년월", "년월년월");
			i ++;
			AddDateFormat(i, 2, "00", "년 ~ 년", "년년");
			i ++;
			AddDateFormat(i, 6, "023023", "YYYY/MM/DD ~ YYYY/MM/DD", "// //  ");
			i ++;
			AddDateFormat(i, 6, "023023", "YYYY-MM-DD ~ YYYY-MM-DD", "-- --  ");
			i ++;
			AddDateFormat(i, 4, "0202", "YYYY/MM ~ YYYY/MM", "/ /  ");
			i ++;
			AddDateFormat(i, 4, "0202", "YYYY-MM ~ YYYY-MM", "- -  ");
			i ++;
			AddDateFormat(i, 2, "00", "YYYY ~ YYYY", "    ");
			i ++;
			AddDateFormat(i, 3, "231", "MM-DD-YY", "--  ");
			i ++;
			AddDateFormat(i, 3, "230", "MM-DD-YYYY", "--  ");
			i ++;
			AddDateFormat(i, 3, "231", "MM/DD/YY", "//  ");
			i ++;
			AddDateFormat(i, 3, "230", "MM/DD/YYYY", "//  ");
			i ++;
			AddDateFormat(i, 3, "430", "Month DD, YYYY", " ,  ");
			i ++;
			AddDateFormat(i, 3, "530", "Mon DD, YYYY", " ,  ");
			i ++;
			AddDateFormat(i, 3, "531", "Mon. DD. YY", "..  ");
			i ++;
			AddDateFormat(i, 2, "51", "Mon-YY", "-   ");
			i ++;
			AddDateFormat(i, 2, "40", "Month YYYY", "    ");
			i ++;
			AddDateFormat(i, 2, "41", "Month YY", "    ");
			i ++;
			AddDateFormat(i, 6, "231231", "MM-DD-YY ~ MM-DD-YY", "-- --  ");
			i ++;
			AddDateFormat(i, 6, "230230", "MM-DD-YYYY ~ MM-DD-YYYY", "-- --  ");
			i ++;
			AddDateFormat(i, 6, "231231", "MM/DD/YY ~ MM/DD/YY", "// //  ");
			i ++;
			AddDateFormat(i, 6, "230230", "MM/DD/YYYY ~ MM/DD/YYYY", "// //  ");
			i ++;
			AddDateFormat(i, 6, "530530", "Mon DD, YYYY ~ Mon DD, YYYY", " ,  ,  ");
			i ++;
			AddDateFormat(i, 6, "531531", "Mon. DD. YY ~ Mon. DD. YY", ".. ..  ");
			i ++;
			AddDateFormat(i, 4, "5151", "Mon-YY ~ Mon-YY", "- -  ");
			i ++;
			AddDateFormat(i, 4, "4040", "Month YYYY ~ Month YYYY", "     ");
			i ++;
			AddDateFormat(i, 4, "4141", "Month YY ~ Month YY", "     ");
			i ++;
			AddDateFormat(i, 6, "430430", "Month DD, YYYY ~ Month DD, YYYY", " ,  ,  ");
			i ++;
			AddDateFormat(i, 3, "340", "DD Month YYYY", "    ");
			i ++;
			AddDateFormat(i, 3, "350", "DD Mon YYYY", "    ");
			i ++;
			AddDateFormat(i, 3, "341", "DD-Mon-YY", "--  ");
			i ++;
			AddDateFormat(i, 6, "340340", "DD Month YYYY ~ DD Month YYYY", "      ");
			i ++;
			AddDateFormat(i, 6, "350350", "DD Mon YYYY ~ DD Mon YYYY", "      ");
			i ++;
			AddDateFormat(i, 6, "351351", "DD-Mon-YY ~ DD-Mon-YY", "-- --  ");
			i ++;
			AddDateFormat(i, 2, "23", "월일", "월일");
			i ++;
		}
	}

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {

		// The base class reads its own fields first, so the fields of this class follow them in
		// the archive.
		super.serialize(ar);

		int nVersion = ar.getVersion("__CAttrib");

		// Fields are read only when loading, in this fixed order, which must match the archive
		// layout; when storing, nothing is written here.
		if (!ar.isStored()) {
			m_nFormatIndex	 = ar.toInt();
			m_nYearKind	 = ar.toInt();
			m_nLine	 = ar.toInt();
			m_nRangeType	 = ar.toInt();
			m_pstrHelp	 = ar.toStringX();
			m_pstrHeader	 = ar.toStringX();
			m_bRange	 = ar.toBoolean();
			m_bFocusVisible	 = ar.toBoolean();
			m_bUseDefaultDate	 = ar.toBoolean();
			m_bDateValid	 = ar.toBoolean();
			m_minDate	 = ar.toDateTime();
			m_maxDate	 = ar.toDateTime();

			// The auto-send-focus flag is present only in archives whose version is above 104; for
			// older archives it keeps its current value.
			if (104 < nVersion) {
				m_bIsAutoSendFocus	 = ar.toBoolean();
			}

			// Indices of 100 and up are the time formats handled in getTimeFormat, so they mark
			// the attribute as not a date.
			if (100 <= m_nFormatIndex) {
				m_bIsDateAtom = false;
			}
			else {
				m_bIsDateAtom = true;
			}
		}
	}

	/**
	 * Stores a new entry at nIndex in the shared table and always returns true.
	 */
	private boolean AddDateFormat(int nIndex, int nRepeat, String strDate, String strFormat, String strDivision) {
		DATEFORMAT dateFormat = new DATEFORMAT();

		dateFormat.strFormat  = strFormat;
		dateFormat.nIndex	  = nIndex;
		dateFormat.strDate	  = strDate;
		dateFormat.nRepeat	  = nRepeat;
		dateFormat.strDivision = strDivision;

		m_DateFormat[nIndex] = dateFormat;

		return true;
	}

	public String getTimeFormat() {
		String strTime = "";

		// Only indices 100 to 104 give a pattern; a date index returns an empty string.
		switch(m_nFormatIndex) {
		case 100:
			strTime = "H:m:s";
			break;
		case 101:
			strTime = "AP h:m:s";
			break;
		case 102:
			strTime = "H:m";
			break;
		case 103:
			strTime = "AP h:m";
			break;
		case 104:
			strTime = "m:s";
			break;
		}

		return strTime;
	}

	@Override
	public boolean assignCopy(Attrib srcAttrib) {
		// The cast throws ClassCastException if the source is not a DateAttrib.
		DateAttrib dateAttrib = (DateAttrib) srcAttrib;
		// Only the range, default-date, validity, bounds and date-atom settings are copied; the
		// format index, year kind, line, help, header, focus and auto-send-focus fields keep their
		// values, and the two calendars are shared by reference.
		m_nRangeType	 = dateAttrib.getRangeType();
		m_bRange = dateAttrib.getIsRange();
		m_bUseDefaultDate = dateAttrib.getUseDefaultDate();
		m_bDateValid = dateAttrib.getIsDateValid();
		m_minDate = dateAttrib.getMinDate();
		m_maxDate = dateAttrib.getMaxDate();
		m_bIsDateAtom = dateAttrib.isDateAtom();

		return super.assignCopy(dateAttrib);
	}
}
