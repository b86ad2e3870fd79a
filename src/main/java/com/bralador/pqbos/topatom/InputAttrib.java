/*
 * Holds the settings of an input field (alignment, numeric range, display type, decimal places,
 * rounding mode, default text, side lines and a twenty-bit flag word), loads them from an archive
 * and copies them between instances. serialize reads the fields in a fixed order after the base
 * class, unpacks the flag word into booleans, maps stored display-type codes to names, and then
 * calls initAttr, which strips quotes from the default text and parses the decimal-place count
 * into m_nPrime. reCalcProcessPeriod then uses m_nPrime, m_nProcessPeriod, m_bInputNum and the
 * inherited field length to reformat numeric text. getDefaultValue and getDefalutValueIndex map
 * the display-type name to a keyword or a table position, comparing against names partly taken
 * from Android string resources.
 */
package com.bralador.pqbos.topatom;

import android.content.res.Resources;

import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.ArrayLib;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.library.lightGdi.Color;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.carrayx.CStringArray;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.util.Locale;

public class InputAttrib extends InputScndAttrib
{
	
	/**
	 * m_bEnglishKey, m_bNotDefault and m_bPlaceHolder are set only from the flag word in serialize
	 * and by assignCopy; the constructor leaves them false.
	 */
	protected boolean		m_bEnglishKey;
	protected boolean		m_bNotDefault;
	protected boolean		m_bPlaceHolder;
	protected int			m_backhorzAlign;
	protected String		m_backsFormat;
	
	/**
	 * Horizontal alignment code, the first value read after the base class data; 0 for a new
	 * field.
	 */
	protected int			m_horzAlign;
	protected boolean	m_bMultiline;
	protected boolean	m_bWordWrap;
	protected boolean	m_bAcceptsReturn;
	protected boolean	m_bHorzScroll;
	protected boolean	m_bVertScroll;
	protected boolean	m_bUpperCase;
	protected boolean	m_bLowerCase;
	protected boolean	m_bAutoSize;		//화면에 자동 사이즈 조정
	protected boolean	m_bReadOnly;		//읽기전용
	protected boolean	m_bPassword;
	protected boolean	m_bImeMode;
	protected boolean	m_bInsertComma;
	protected boolean	m_bInsertLine;
	protected boolean	m_bNotZero;
	protected boolean	m_bAcceptsTab;		//Auto Tab
	protected boolean	m_bInputNum;		//숫자연산 채크 여부
	/**
	 * Numeric range read from the archive and copied by assignCopy; both start at 0.
	 */
	protected double	m_nMinNum;
	protected double	m_nMaxNum;
	protected String m_strDispType;		//표시 유형 (사용자기호, 부서코드, 일자포맷 등)
	protected boolean	m_bMaskSave;
	protected boolean	m_bMaskSave2;
	/**
	 * Text form of the decimal-place count; initAttr parses it into m_nPrime.
	 */
	protected String m_strPrime;			// Prime
	/**
	 * reCalcProcessPeriod treats any value other than 0 and 2 the same as 1.
	 */
	protected int		m_nProcessPeriod;	//0:반올림,1:버림,2:올림
	/**
	 * Returned by getPrefix; initAttr removes one pair of surrounding double quotes after loading.
	 */
	protected String m_strDefault;		// Default
	protected String m_strFillChar;		// Fill Char
	protected String m_strHelp;			// Help String
	protected int		m_nMaxLen;			//Max Length
	
	protected Color	m_crLLineColor;
	protected Color	m_crRLineColor;
	protected int		m_nLLinePattern;
	protected int		m_nLLineThick;		//Left Line Thickness
	protected int		m_nRLinePattern;
	protected int		m_nRLineThick;		//Right Line Thickness
	
	protected CStringArray m_saMenuList;
	protected String m_sFormat;
	/**
	 * Decimal places that reCalcProcessPeriod uses both as the cap on kept digits and as the
	 * zero-padding width.
	 */
	protected int		m_nPrime;
	
	protected Atom		m_pOwnerAtom;
	/**
	 * Read only from archives newer than version 126; otherwise it keeps its current value.
	 */
	protected int 		m_nLinkType;

	/**
	 * Needs the application instance to be ready, since the title comes from a string resource;
	 * decimal places start at 0 in both text and number form.
	 */
	public InputAttrib()
	{
		this.m_strTitle = ContextApplication.getInstance().getResources().getString(R.string.msg_inputattrib_1);//"새입력 포함 Title";
		
		this.m_colorFore = null;
		this.m_colorBack = null;
		
		this.m_horzAlign = 0;
		
		this.m_bMultiline = false;
		this.m_bWordWrap = false;
		this.m_bAcceptsReturn = false;
		this.m_bHorzScroll = false;
		this.m_bVertScroll = false;
		this.m_bUpperCase	= false;
		this.m_bLowerCase = false;
		this.m_bAutoSize = true;
		this.m_bReadOnly = false;
		this.m_bPassword = false;
		this.m_bImeMode = false;
		this.m_bInsertComma = false;
		this.m_bInsertLine = false;
		this.m_bNotZero	= false;
		this.m_bAcceptsTab = false;
		this.m_bInputNum = false;
		this.m_nMinNum = 0;
		this.m_nMaxNum = 0;
		this.m_strDispType = "";
		this.m_bMaskSave = false;
		this.m_bMaskSave2 = true;
		this.m_strPrime = "0";
		this.m_nProcessPeriod = 0;
		this.m_strDefault = "";
		this.m_strFillChar = "";
		this.m_strHelp = "";
		
		this.m_nMaxLen = 0;
		
		
		this.m_crLLineColor = null;
		this.m_crRLineColor = null;
		this.m_nLLinePattern = 0;
		this.m_nLLineThick = 1;
		this.m_nRLinePattern = 0;
		this.m_nRLineThick = 1;
		
		// serialize fills this list in place, so it must exist before loading.
		this.m_saMenuList = new CStringArray();
		this.m_sFormat = "{0}";
		this.m_nPrime = 0;
		this.m_pOwnerAtom = null;
		this.m_nLinkType = 0;
	}
	
	// "$DEFAULT:nn" 형식이면 해당 번호의 표시 유형 이름으로 변환
	private String dispTypeSerializeInfo(String strDispType)
	{
		// A stored code is a position in this 29-entry table, so the entries must keep their
		// order; positions 9 to 16 and 24 to 28 keep their literal text.
		String[] arDispType = {"사용자기호"/*0*/,
				 					"사용자성명", 
				 					"부문코드", 
				 					"부문명", 
				 					"부서코드", 
				 					"부서명", 
				 					"처리과코드", 
				 					"0채우기",
				 					"직위",
				 					"YYMMDD"/*9*/,
				 					"YY-MM-DD",
				 					"YY/MM/DD",
				 					"YY.MM.DD",
				 					"YYYYMMDD",
				 					"YYYY-MM-DD",
				 					"YYYY/MM/DD",
				 					"YYYY.MM.DD",
				 					"직무등급",
				 					"전화번호",
				 					"이메일주소",
				 					"현재위치",
				 					"WI-FI주소",
				 					"IMEI번호",
				 					"IMSI번호",
				 					"PushID",
				 					"AppID",
				 					"Device Type",
				 					"OS Version",
				 					"UUID"
				 					};
		
		// Entries 0 to 8 and 17 to 23 are replaced with resource text, so the returned name
		// follows the app's current language.
		Resources res = ContextApplication.getInstance().getResources();
		arDispType[0]  = res.getString(R.string.msg_editofatom_1); //"사용자기호"/*0*/,
		arDispType[1]  = res.getString(R.string.msg_control_1); //"사용자성명", 
		arDispType[2]  = res.getString(R.string.msg_editofatom_3); //"부문코드", 
		arDispType[3]  = res.getString(R.string.msg_editofatom_4); //"부문명", 
		arDispType[4]  = res.getString(R.string.msg_editofatom_5); //"부서코드", 
		arDispType[5]  = res.getString(R.string.msg_editofatom_6); //"부서명", 
		arDispType[6]  = res.getString(R.string.msg_editofatom_7); //"처리과코드", 
		arDispType[7]  = res.getString(R.string.msg_editofatom_8); //"0채우기",
		arDispType[8]  = res.getString(R.string.msg_editofatom_9); //"직위",
		arDispType[17] = res.getString(R.string.msg_editofatom_10); //"직무등급",
		arDispType[18] = res.getString(R.string.msg_editofatom_11); //"전화번호",
		arDispType[19] = res.getString(R.string.msg_inputattrib_2); //"이메일주소",
		arDispType[20] = res.getString(R.string.msg_editofatom_13); //"현재위치",
		arDispType[21] = res.getString(R.string.msg_editofatom_14); //"WI-FI주소",
		arDispType[22] = res.getString(R.string.msg_editofatom_15); //"IMEI번호",
		arDispType[23] = res.getString(R.string.msg_editofatom_16); //"IMSI번호",
		
		// The prefix is nine characters, so only the prefix plus exactly two characters qualifies;
		// e.g. "$DEFAULT:07" parses to 7 and becomes entry 7, while text of any other length comes
		// back untouched.
		if(11 == strDispType.length())
		{
			int nIndex = strDispType.indexOf("$DEFAULT:");
			if (0 <= nIndex)
			{
				String[] ss = strDispType.split(":");
				int t_TypeNo = 0;
				try
				{
					t_TypeNo =Integer.parseInt(ss[1]);
					// A code above 28 would pass the table end, and a non-numeric suffix cannot be
					// parsed; both leave the text as it was.
					if (28<t_TypeNo)
						return strDispType;
				} 
				catch (NumberFormatException e)
				{
					return strDispType;
				}
				strDispType = arDispType[t_TypeNo];
			}
		}
		

		return strDispType;
	}

	public String getPrefix()
	{
		return this.m_strDefault;
	}
	
	public String getDefaultValue()
	{
		// This name table and the keyword table below are parallel, 24 entries each, so position n
		// in one must match position n in the other; the order differs from
		// dispTypeSerializeInfo's table, so a stored code number is not an index here.
		String[] arDispTypes = {	"사용자기호"/*0*/,"사용자성명", "부문코드", "부문명", "부서코드","부서명", 
				"결재코드","처리과코드","직위","직무등급",
				"전화번호","이메일주소","현재위치","WI-FI주소","IMEI번호","IMSI번호",
				"PushID","AppID", "Device Type" , "OS Version" , "UUID",
				"BLUETOOTH", "국가코드", "언어코드"};
		
		Resources res = ContextApplication.getInstance().getResources();
		arDispTypes[0] = res.getString(R.string.msg_editofatom_1);
		arDispTypes[1] = res.getString(R.string.msg_control_1);
		arDispTypes[2] = res.getString(R.string.msg_editofatom_3);
		arDispTypes[3] = res.getString(R.string.msg_editofatom_4);
		arDispTypes[4] = res.getString(R.string.msg_editofatom_5);
		arDispTypes[5] = res.getString(R.string.msg_editofatom_6);
		arDispTypes[6] = res.getString(R.string.msg_inputattrib_3);
		arDispTypes[7] = res.getString(R.string.msg_editofatom_7);
		arDispTypes[8] = res.getString(R.string.msg_editofatom_9);
		arDispTypes[9] = res.getString(R.string.msg_editofatom_10);
		arDispTypes[10] = res.getString(R.string.msg_editofatom_11);
		arDispTypes[11] = res.getString(R.string.msg_inputattrib_2);
		arDispTypes[12] = res.getString(R.string.msg_editofatom_13);
		arDispTypes[13] = res.getString(R.string.msg_editofatom_14);
		arDispTypes[14] = res.getString(R.string.msg_editofatom_15);
		arDispTypes[15] = res.getString(R.string.msg_editofatom_16);
		
		
		String [] arKeywords = {"USER_ID",
								"USER_NAME",
								"DP_SCODE",
								"DP_SNAME",
								"PS_CODE",
								"PS_NAME",
								"SANCT_CODE",
								"PD_CODE",
								"PS_CLASS",
								"JOB_LEVEL",
								"TELCODE",
								"EMAIL",
								"GPSADDR",
								"WIFIADDR",
								"IMEI",
								"IMSI",
								"PUSH_ID",
								"APP_ID",
								"DEVICE_TYPE",
								"OS_VERSION",
								"UUID",
								"BLUETOOTH",
								"COUNTRY_CODE",
								"LANGUAGE_CODE"
		};
		
		// A non-negative result is a match; e.g. a display type of "PushID" is found at 16 and
		// yields "PUSH_ID", while a name not in the table, such as "YYMMDD", is returned
		// unchanged.
		int nIndex = ArrayLib.search(arDispTypes, m_strDispType);
		String strValue = m_strDispType;
		if (-1 < nIndex)
		{
			strValue = arKeywords[nIndex]; 
		}
		return strValue;
	}
	
	public int getDefalutValueIndex()
	{
		// Same name table as getDefaultValue, so the returned index also selects the matching
		// keyword there.
		String[] arDispTypes = {	"사용자기호"/*0*/,"사용자성명", "부문코드", "부문명", "부서코드","부서명", 
				"결재코드","처리과코드","직위","직무등급",
				"전화번호","이메일주소","현재위치","WI-FI주소","IMEI번호","IMSI번호",
				"PushID","AppID", "Device Type" , "OS Version" , "UUID" ,
				"BLUETOOTH","국가코드", "언어코드"};
		
		Resources res = ContextApplication.getInstance().getResources();
		arDispTypes[0] = res.getString(R.string.msg_editofatom_1);
		arDispTypes[1] = res.getString(R.string.msg_control_1);
		arDispTypes[2] = res.getString(R.string.msg_editofatom_3);
		arDispTypes[3] = res.getString(R.string.msg_editofatom_4);
		arDispTypes[4] = res.getString(R.string.msg_editofatom_5);
		arDispTypes[5] = res.getString(R.string.msg_editofatom_6);
		arDispTypes[6] = res.getString(R.string.msg_inputattrib_3);
		arDispTypes[7] = res.getString(R.string.msg_editofatom_7);
		arDispTypes[8] = res.getString(R.string.msg_editofatom_9);
		arDispTypes[9] = res.getString(R.string.msg_editofatom_10);
		arDispTypes[10] = res.getString(R.string.msg_editofatom_11);
		arDispTypes[11] = res.getString(R.string.msg_inputattrib_2);
		arDispTypes[12] = res.getString(R.string.msg_editofatom_13);
		arDispTypes[13] = res.getString(R.string.msg_editofatom_14);
		arDispTypes[14] = res.getString(R.string.msg_editofatom_15);
		arDispTypes[15] = res.getString(R.string.msg_editofatom_16);
		
		String [] ss = {"USER_ID",
				"USER_NAME",
				"DP_SCODE",
				"DP_SNAME",
				"PS_CODE",
				"PS_NAME",
				"SANCT_CODE",
				"PD_CODE",
				"PS_CLASS",
				"JOB_LEVEL",
				"TELCODE",
				"EMAIL",
				"GPSADDR",
				"WIFIADDR",
				"IMEI",
				"IMSI",
				"PUSH_ID",
				"APP_ID",
				"DEVICE_TYPE",
				"OS_VERSION",
				"UUID",
				"BLUETOOTH",
				"COUNTRY_CODE",
				"LANGUAGE_CODE"
		};
		
		int nIndex = ArrayLib.search(arDispTypes, m_strDispType);
		// Any negative search result is normalized to -1 for no match.
		if (0 > nIndex)
			nIndex = -1;
		
		return nIndex;
	}
	
	public void setStrDispType(String strDispType)
	{
		this.m_strDispType = strDispType;
	}

	public String getStrDispType()
	{
		return this.m_strDispType;
	}

	public String getFillChar()
	{
		return this.m_strFillChar;
	}
	public void setHelp(String strHelp)
	{
		this.m_strHelp = strHelp;
	}
	public String getHelp()
	{
		return this.m_strHelp;
	}

	public int getHorzAlign()
	{
		return this.m_horzAlign;
	}

	public void setHorzAlign(int nHorzAlign)
	{
		this.m_horzAlign = nHorzAlign;
	}

	public boolean getIsAcceptReturn()
	{
		return this.m_bAcceptsReturn;
	}

	public boolean getIsHorzScroll()
	{
		return this.m_bHorzScroll;
	}

	public boolean getIsImeMode()
	{
		return this.m_bImeMode;
	}

	public boolean getIsInputNum()
	{
		return this.m_bInputNum;
	}

	public boolean getIsInsertComma()
	{
		return this.m_bInsertComma;
	}
	public void setIsInsertComma(boolean bInsertComma)
	{
		this.m_bInsertComma = bInsertComma;
	}
	
	public boolean getIsLowerCase()
	{
		return this.m_bLowerCase;
	}
	
	public boolean getIsMaskSave()
	{
		return this.m_bMaskSave;
	}
	
	public void setIsMaskSave(boolean bIsMaskSave)
	{
		this.m_bMaskSave = bIsMaskSave;
	}
	
	public boolean getIsMaskSave2()
	{
		return this.m_bMaskSave2;
	}
	
	public void setIsMaskSave2(boolean bIsMaskSave2)
	{
		this.m_bMaskSave2 = bIsMaskSave2;
	}
	
	public boolean getIsMultiline()
	{
		return this.m_bMultiline;
	}
	
	public void setIsMultiline(boolean bMultiline)
	{
		this.m_bMultiline = bMultiline;
	}
	
	public boolean getIsNotDefault()
	{
		return this.m_bNotDefault;
	}

	public boolean getIsNotZero()
	{
		return this.m_bNotZero;
	}
	
	public boolean getIsPassword()
	{
		return this.m_bPassword;
	}

	
	public boolean getIsAutoResize()
	{
		return this.m_bAutoSize;
	}
	
	public void setAutoResize(boolean bAutoSize)
	{
		this.m_bAutoSize = bAutoSize;
	}
	
	
	public boolean getIsReadOnly()
	{
		return this.m_bReadOnly;
	}

	public void setIsReadOnly(boolean bReadOnly)
	{
		this.m_bReadOnly = bReadOnly;
	}
	
	public boolean getIsUpperCase()
	{
		return this.m_bUpperCase;
	}

	public boolean getIsVertScroll()
	{
		return this.m_bVertScroll;
	}

	public void setMaxNum(double nMaxNum)
	{
		this.m_nMaxNum = nMaxNum;
	}
	public void setMinNum(double nMinNum)
	{
		this.m_nMinNum = nMinNum;
	}
	public double getMaxNum()
	{
		return this.m_nMaxNum;
	}
	public double getMinNum()
	{
		return this.m_nMinNum;
	}
	public Atom getOwnerAtom()
	{
		return this.m_pOwnerAtom;
	}

	public String getPrime()
	{
		return this.m_strPrime;
	}

	public int getProcessPeriod()
	{
		return this.m_nProcessPeriod;
	}

	public CStringArray getSaMenuList()
	{
		return this.m_saMenuList;
	}

	public boolean getWordWrap()
	{
		return this.m_bWordWrap;
	}

	public boolean isAutoTab()
	{
		return m_bAcceptsTab;
	}
	public void setAutoTab(boolean bAceeptsTab)
	{
		this.m_bAcceptsTab = bAceeptsTab;
	}

	public int getLinkeType()
	{
		return m_nLinkType;
	}
	
	public boolean getIsPlaceHolder()
	{
		return m_bPlaceHolder;
	}

	public boolean getIsEnglishKey()
	{
		return m_bEnglishKey;
	}

	/**
	 * Rounds or pads a numeric field's text to m_nPrime decimal places; when m_bInputNum is off,
	 * only the two early checks run and the input comes back as it was. Decimals that fit the
	 * allowed places are reformatted and zero-padded, while longer ones are cut to nPeriod places
	 * and adjusted by m_nProcessPeriod.
	 */
	public String reCalcProcessPeriod(String strValue) {
		// Empty text stays empty when m_bNotZero or m_bNotDefault is set; otherwise a numeric
		// field goes on with the number 0.
		if(strValue.length()==0 && (m_bNotZero || m_bNotDefault))
			return strValue;
					
		// Any text containing "-0", such as "-0.5", is returned as typed, without rounding.
		if ( -1 < strValue.indexOf("-0") )	return strValue ;

		if ( m_bInputNum ) {
			// 숫자 표현에 대한 데이타 세팅만 적용
			double fData=0.0f;
			try
			{
				// A parse failure is logged and counts as 0.
				if (strValue.length()>0) fData = TypeX.toDouble(strValue);
			}catch (Exception e)
			{
				e.printStackTrace();
				fData = 0f;
			}
			
			double fValue = ( strValue.length()>0 ? fData : 0.0f ) ;
			
			boolean		bMinus = false;
			if ( 0.0f > fValue ) {
				// A negative value is rewritten as its absolute value in the default locale's
				// number format, which keeps at most three fraction digits, so -1.23456 becomes
				// "1.235" here. bMinus puts the sign back only in the rounding branch; the other
				// branches format the signed fValue again.
				strValue = MessageFormat.format("{0, number}",( -1 * fValue)  );
				bMinus = true;
			}
			
			// m_nFieldLength is inherited; one extra position is allowed for the decimal point.
			int nFieldLength=m_nFieldLength;
			if(-1<strValue.indexOf('.'))
				nFieldLength++;
			
			// When there is no point, i stands in for its position: the text length plus one, or 2
			// for empty text.
			int i=2;
			if(strValue.length()>0)
				i=strValue.length()+1;
			// 소숫점 첫자리를 표시하기위해 일단 소수점의 위치가 있으면 자리수를 전부 표시
			int nOrgPeriod =  nFieldLength
					- (-1<strValue.indexOf('.') ? strValue.indexOf('.')+1: i);
			
			// Clamp the places left after the integer part to 0..m_nPrime; e.g. field length 8 and
			// "12.3456" give 9 - 3 = 6, and with m_nPrime 2 this becomes 2.
			if ( 0 > nOrgPeriod ) nOrgPeriod = 0;
			if ( nOrgPeriod >= m_nPrime ) nOrgPeriod = m_nPrime;
			
			int nPeriod = nOrgPeriod;
			boolean bReCalcPeriod = false;
			String	strRight="";
			String strFormat = "";
			int nPos1 = strValue.indexOf('.');
			if ( -1 < nPos1 ) {
				
				// Plain decimal: more fraction digits than nPeriod send the value to the rounding
				// branch below; otherwise it is reformatted with up to nPeriod digits.
				if(-1 == strValue.indexOf("E"))
				{
					strRight = strValue.substring(nPos1+1);
					if ( nPeriod < strRight.length() ) {
						bReCalcPeriod = true;
					} else {
						for ( int i1=0; i1<nPeriod; i1++ ) {
							strFormat += "#";
						}
						NumberFormat format;
						// "#" digits drop trailing zeros and Locale.ROOT fixes "." as the
						// separator; the padding step below adds zeros back up to m_nPrime, e.g.
						// "12.3" with nPeriod 2 prints "12.3" and is padded to "12.30".
						format = new DecimalFormat("#"+(StringLib.isEmpty(strFormat)?"":"."+strFormat), DecimalFormatSymbols.getInstance(Locale.ROOT));
						strValue  = format.format(fValue);
					}
				}
				else
				{
					// Scientific notation: the places become the mantissa's fraction digits minus
					// the exponent, not capped by m_nPrime; e.g. "1.5E-3" gives 1 - (-3) = 4 and
					// the pattern "#.####".
					int nPoint = strValue.indexOf(".");
					int nE = strValue.indexOf("E");
					if( nPoint + 1 + nE < strValue.length())
					{
						int nLength = strValue.substring(nPoint + 1,nE).length();
						
						String strJisu = strValue.substring(nE+1, strValue.length());
						int nJisu = TypeX.toInt(strJisu);
						
						if ( -1 < strJisu.indexOf("-") ) {
							nOrgPeriod = nLength - nJisu;
						} 
						else {
							nOrgPeriod = nLength + nJisu;
						}
						for ( int i1=0; i1<nOrgPeriod; i1++ ) {
							strFormat += "#";
						}
						NumberFormat format;
						format = new DecimalFormat("#"+(StringLib.isEmpty(strFormat)?"":"."+strFormat), DecimalFormatSymbols.getInstance(Locale.ROOT));
						strValue  = format.format(fValue);
					}
				}
				
			} else {
				// 정수인 경우
				strValue = TypeX.toString(fValue);
				// Whole number: re-rendered from the signed fValue, any "." part is cut, and
				// m_nPrime zeros are appended, so "12" with m_nPrime 2 becomes "12.00", while
				// m_nPrime 0 keeps only the integer part.
				if ( 0 < m_nPrime ) {
					if ( -1 < strValue.indexOf('.') ) strValue = strValue.substring(0, strValue.indexOf('.'));
					strValue += ".";
					for ( int nPrime=0; nPrime<m_nPrime; nPrime++ ) 
						strValue += "0";
				} else if ( 0 == m_nPrime && -1 < strValue.indexOf('.') && -1 < strValue.indexOf('.') ) {
					strValue = strValue.substring(0, strValue.indexOf('.'));
				}
			}
			if ( !bReCalcPeriod ) {
				// 소수점 이하 자리수만큼 0 채우기
				int nPrime=0;
				// Text without a point gets "." plus m_nPrime zeros; otherwise the digits after
				// the point are counted and topped up, e.g. "12.3" with m_nPrime 2 gets one "0".
				// With no point and m_nPrime 0, the count is the whole length and nothing is
				// added.
				if ( ( -1 == strValue.indexOf('.') ) && 0 < m_nPrime ) {
					strValue += ".";
					for ( nPrime=0; nPrime<m_nPrime; nPrime++ ) 
						strValue += "0";
				} else {
					nPrime = (strValue.length() - 1 - strValue.indexOf('.'));
					for (int i1=nPrime; i1<m_nPrime; i1++ ) 
						strValue += "0";
				}
			} else {
				// Cut to nPeriod fraction digits: "12.3456" with nPos1 2 and nPeriod 2 keeps
				// "12.34", and the digit at position nPeriod of strRight, here "5", decides the
				// adjustment.
				String str1 = strValue.substring(0, nPos1 + nPeriod + 1);
				
				double val1 = 0.0f;
				if (str1.length()>0) val1 = TypeX.toDouble(str1);
				
				switch ( m_nProcessPeriod ) {
				case 0: // 반올림
				case 2: // 올림
					String	strLastNum;
					if ( -1 < nPeriod )
						strLastNum = strRight.substring(nPeriod, nPeriod + 1);
					else
						strLastNum = "";
					int nLastNum;
					if (strLastNum.length()>0) nLastNum = TypeX.toInt(strLastNum);
					else nLastNum = 0;
					// Mode 0 adds one unit in the last kept place when that digit is 5 or more,
					// mode 2 when it is above 0; "12.3456" becomes 12.35 in both and stays 12.34
					// in mode 1.
					if ( (0 == m_nProcessPeriod) && (5 <= nLastNum) ) {
						val1 += (1.0f) / Math.pow(10, nPeriod);
					}
					else if ( (2 == m_nProcessPeriod) && (0 < nLastNum) ) {
						val1 += (1.0f) / Math.pow(10, nPeriod);
					}
					break;
				default:
					// 1: 버림
					break;
				}
				
				strFormat="";
				for ( int i1=0; i1<nPeriod; i1++ ) {
					strFormat += "#";
				}
				NumberFormat format;
				format = new DecimalFormat("#"+(StringLib.isEmpty(strFormat)?"":"."+strFormat), DecimalFormatSymbols.getInstance(Locale.ROOT));
				// val1 was built from the unsigned text, so bMinus restores the sign.
				if ( bMinus )
					strValue  = format.format((-1.0f) * val1);
				else
					strValue  = format.format(val1);
			}
		}
		
		return strValue;
	}

	/**
	 * Loading only: after the base class reads its part, the fields are read in the archive's
	 * fixed order, so changing the order or the count of reads shifts every later value. Storing
	 * does nothing here beyond the base class.
	 */
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);
		
		if (!ar.isStored())
		{
			// The "__CAttrib" version decides whether the link type is present at the end.
			int nVersion = ar.getVersion("__CAttrib");
			int dwFlag;

			this.m_horzAlign = ar.toInt();
			this.m_nMinNum = ar.toDouble();
			this.m_nMaxNum = ar.toDouble();
			this.m_strDispType = ar.toStringX();
			
			// A display type equal to this resource text is replaced with the text
			// dispTypeSerializeInfo uses for code 7, before the code mapping.
			String strText = ContextApplication.getInstance().getResources().getString(R.string.msg_inputattrib_4);
			if(m_strDispType.equals(strText))
				m_strDispType = ContextApplication.getInstance().getResources().getString(R.string.msg_editofatom_8);//"0채우기";
			m_strDispType = dispTypeSerializeInfo(m_strDispType);
			this.m_strPrime = ar.toStringX();
			this.m_nProcessPeriod = ar.toInt();
			this.m_strDefault = ar.toStringX();
			this.m_strFillChar = ar.toStringX();
			this.m_strHelp = ar.toStringX();

			// Menu items are read into the existing list object.
			this.m_saMenuList.serialize(ar);
			// Colors are rebuilt from stored ints, so after loading they are no longer null as in
			// the constructor.
			this.m_crLLineColor = new Color(ar.toInt());
			this.m_crRLineColor = new Color(ar.toInt());
			this.m_nLLinePattern = ar.toInt();
			this.m_nLLineThick = ar.toInt();
			this.m_nRLinePattern = ar.toInt();
			this.m_nRLineThick = ar.toInt();
			// One unsigned word packs the twenty flags from bit 0x0001 to 0x80000; m_bMaskSave2 is
			// not among them and keeps its value.
			dwFlag = ar.toUInt();

			this.m_bMultiline	= (dwFlag & 0x0001)==0 ? false : true; 
			this.m_bWordWrap	= (dwFlag & 0x0002)==0 ? false : true;
			this.m_bAcceptsReturn	= (dwFlag & 0x0004)==0 ? false : true;
			this.m_bHorzScroll	= (dwFlag & 0x0008)==0 ? false : true;
			this.m_bVertScroll	= (dwFlag & 0x0010)==0 ? false : true;
			this.m_bUpperCase	= (dwFlag & 0x0020)==0 ? false : true;
			this.m_bLowerCase	= (dwFlag & 0x0040)==0 ? false : true;
			this.m_bAutoSize	= (dwFlag & 0x0080)==0 ? false : true;
			this.m_bReadOnly	= (dwFlag & 0x0100)==0 ? false : true;
			this.m_bPassword	= (dwFlag & 0x0200)==0 ? false : true;
			this.m_bImeMode		= (dwFlag & 0x0400)==0 ? false : true;
			this.m_bInsertComma	= (dwFlag & 0x0800)==0 ? false : true;
			this.m_bInsertLine	= (dwFlag & 0x1000)==0 ? false : true;
			this.m_bNotZero		= (dwFlag & 0x2000)==0 ? false : true;
			this.m_bMaskSave	= (dwFlag & 0x4000)==0 ? false : true;
			this.m_bAcceptsTab	= (dwFlag & 0x8000)==0 ? false : true; 
			this.m_bInputNum	= (dwFlag & 0x10000)==0 ? false : true; 
			this.m_bNotDefault	= (dwFlag & 0x20000)==0 ? false : true;
			this.m_bPlaceHolder = (dwFlag & 0x40000)==0 ? false : true;		
			this.m_bEnglishKey	= (dwFlag & 0x80000)==0 ? false : true;		
			
			if (126 < nVersion) {	
				this.m_nLinkType	= ar.toInt();
			}

			// Runs last, once m_strDefault and m_strPrime have been read.
			this.initAttr();

		} 

	}
	
	/**
	 * Copies input settings from another InputAttrib and returns the base class's copy result; any
	 * other Attrib type makes the cast throw ClassCastException.
	 */
	@Override
	public boolean assignCopy(Attrib srcAttrib)
	{
		InputAttrib inputAttrib = (InputAttrib) srcAttrib;
		this.m_horzAlign = inputAttrib.getHorzAlign();		
		this.m_nMinNum = inputAttrib.getMinNum();
		this.m_nMaxNum = inputAttrib.getMaxNum();
		this.m_strDispType = inputAttrib.getStrDispType();
		this.m_strPrime = inputAttrib.getPrime();
		this.m_nProcessPeriod = inputAttrib.getProcessPeriod();
		this.m_strDefault = inputAttrib.getPrefix();
		this.m_strFillChar = inputAttrib.getFillChar();
		this.m_strHelp = inputAttrib.getHelp();

		// The getter returns the source's own list object, so both attribs then share one menu
		// list and an edit to one shows in the other.
		this.m_saMenuList = inputAttrib.getSaMenuList();
		
		this.m_bMultiline	= inputAttrib.getIsMultiline();
		this.m_bWordWrap	= inputAttrib.getWordWrap();
		this.m_bAcceptsReturn	= inputAttrib.getIsAcceptReturn();
		this.m_bHorzScroll	= inputAttrib.getIsHorzScroll();
		this.m_bVertScroll	= inputAttrib.getIsVertScroll();
		this.m_bUpperCase	= inputAttrib.getIsUpperCase();
		this.m_bLowerCase	= inputAttrib.getIsLowerCase();
		this.m_bAutoSize	= inputAttrib.getIsAutoResize();
		this.m_bReadOnly	= inputAttrib.getIsReadOnly();
		this.m_bPassword	= inputAttrib.getIsPassword();
		this.m_bImeMode		= inputAttrib.getIsImeMode();
		this.m_bInsertComma	= inputAttrib.getIsInsertComma();
		this.m_bNotZero		= inputAttrib.getIsNotZero();
		this.m_bMaskSave	= inputAttrib.getIsMaskSave();

		this.m_bAcceptsTab	= inputAttrib.isAutoTab(); 
		this.m_bInputNum	= inputAttrib.getIsInputNum(); 
		this.m_bNotDefault	= inputAttrib.getIsNotDefault();
		this.m_bPlaceHolder = inputAttrib.getIsPlaceHolder();
		
		this.m_nLinkType	= inputAttrib.getLinkeType();
		
		// m_nPrime is copied directly rather than re-parsed from m_strPrime.
		this.m_nPrime = inputAttrib.getPrimeNum();
		this.m_bEnglishKey = inputAttrib.getIsEnglishKey(); 
		
		// Fields not listed above, such as m_bInsertLine, m_bMaskSave2, the side-line settings and
		// the owner atom, keep this object's values.
		return super.assignCopy(srcAttrib);
	}
	
	public void setPrimeNum(int nPrime)
	{
		this.m_nPrime = nPrime;
	}
	public int getPrimeNum()
	{
		return this.m_nPrime;
	}
	
	public void setOwnerAtom(Atom objAtom)
	{
		this.m_pOwnerAtom = objAtom;
	}

	// 문서읽어드렸을시 초기화
	public void initAttr()
	{
		// 기본값이 쌍따옴표로 감싸져 있으면 제거
		if((m_strDefault.indexOf("\"")==0)
			&&m_strDefault.length() > 1
			&&m_strDefault.length()-1==m_strDefault.lastIndexOf("\""))
		{
			// Drops the first and last character, e.g. "\"ABC\"" becomes "ABC" and a lone pair
			// becomes empty; a single quote character is left, since the length must exceed 1.
			m_strDefault = m_strDefault.substring(1, m_strDefault.length());
			m_strDefault = m_strDefault.substring(0, m_strDefault.length()-1);
		}
		try
		{
			// m_strPrime is converted by StringLib first. Only text starting with a digit sets
			// m_nPrime, blank original text resets it to 0, and any other text or a thrown
			// exception leaves m_nPrime unchanged.
			String strPrime = StringLib.convertValueString(this.m_strPrime);
			if(strPrime.length() > 0)
			{
				if(Character.isDigit(strPrime.charAt(0))){
					this.m_nPrime = TypeX.toInt(strPrime);
				}
			}
			else if(this.m_strPrime.trim().length() == 0)
				this.m_nPrime = 0;
		}catch (Exception e)
		{}
	}

}
