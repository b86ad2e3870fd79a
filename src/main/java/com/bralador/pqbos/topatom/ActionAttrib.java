/*
 * Holds the settings of an action element and loads them from an archive after the label
 * attributes. serialize first lets the parent classes read their part, then reads the action type,
 * levels, texts and a packed flag word. Blocks that exist only in newer archive versions follow,
 * and chart data is read only for action type 8. assignCopy copies the same fields from another
 * instance after the parent copy, and the getters expose a subset of the loaded values.
 */
package com.bralador.pqbos.topatom;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.carrayx.CObArray;

public class ActionAttrib extends LabelAttrib
{
	// 속성값 정의
	private boolean m_bFormInput;
	private boolean m_bFormSearch;
	private boolean m_bFormPopup;
	private boolean m_bSearch;
	private boolean m_bPrint;
	private boolean m_bPrintSelectLine;
	private boolean m_bAfterDelete;
	private boolean m_bAfterSave;
	private boolean m_bCheckForignKey;
	private boolean m_bSendToParent;
	private boolean m_bButtonBorder;
	private boolean m_bDataReUpdate;
	private boolean m_bActionFlag;
	private boolean m_bIsUseMenu;
	
	/**
	 * Action kind read from the archive; the value 8 marks a chart action whose chart block is
	 * read in serialize.
	 */
	protected int m_nActionType;
	private int m_nJobLevel;
	private int	m_nDocLevel;
	private int m_nRolloverKey;
	
	private String	m_strGroupLevel;
	private String	m_strJopContent;	
	private String	m_strMessage;
	private String	m_strFlagSet;
	private String	m_strProgramExe;

	private String m_strUserID;
	private String m_strUserPWD;
	private String m_strUserDep;
	private String m_strLoginSuccess;
	private String m_strLoginFail;
	
	private String m_strMessageUrl;
	private String m_strKakaoImgUrl;
	private String m_strOcxInput;
	private String m_strOcxOutput;
	
	// create chart
	private CObArray m_plistChartItem= null;

	/**
	 * The alignment settings and chart title keep these defaults unless a chart block is read or
	 * copied.
	 */
	private boolean m_bAlignment = false;
	private String m_strAlignmentName = "";
	private int m_nAlignmentMethod = 0;

	private String m_strChartTitle = "";

	public int getActionType() { return m_nActionType; }
	public void setActionType(int nActionType) { m_nActionType = nActionType; }
	
	public boolean getIsFormInput() { return m_bFormInput; }
	public boolean getIsFormSearch() { return m_bFormSearch; }
	public boolean getIsFormPopup() { return m_bFormPopup; }
	public String getMessage() { return m_strMessage; }

	public boolean getIsCheckForignKey() { return m_bCheckForignKey; }
	/**
	 * Returns the send-to-parent flag, bit 0x0100 of the serialized flag word.
	 */
	public boolean IsSendToParent() { return m_bSendToParent; }
	
	public boolean getIsExcelPrint() { return m_bPrint; }

	public boolean isAfterSave()
	{
		return m_bAfterSave;
	}
	
	
	@Override
	public void serialize(CArchiveX arData) throws PQSerializeException
	{
		// The parent classes must read their data first, because the archive is read strictly in
		// sequence and the action fields follow theirs.
		super.serialize(arData);

		if( true != arData.isStored() )
		{
			// Version tag for the action block; values above 100 add the four URL and OCX strings
			// read below.
			int nVerson = arData.getVersion("__CAtom");
			m_nActionType = arData.toInt();
			m_nJobLevel = arData.toInt();
			m_nDocLevel = arData.toInt();
			m_strGroupLevel = arData.toStringX();
			m_strJopContent = arData.toStringX();
			m_strMessage = arData.toStringX();
			m_strFlagSet = arData.toStringX();
			m_strProgramExe = arData.toStringX();
			// m_strTitle is inherited and is overwritten here by the title stored with the action.
			m_strTitle = arData.toStringX();
			// One unsigned flag word carries thirteen booleans, one per bit from 0x0001 to 0x1000;
			// e.g. 0x0081 sets only form input and after-save.
			int dwFlag = arData.toUInt();

			m_bFormInput = ( dwFlag & 0x0001 ) != 0;
			m_bFormSearch = ( dwFlag & 0x0002 ) != 0;
			m_bFormPopup = ( dwFlag & 0x0004 ) != 0;
			m_bDataReUpdate = ( dwFlag & 0x0008 ) != 0;
			m_bSearch = ( dwFlag & 0x0010 ) != 0;
			m_bPrint = ( dwFlag & 0x0020 ) != 0;
			m_bAfterDelete = ( dwFlag & 0x0040 ) != 0;
			m_bAfterSave = ( dwFlag & 0x0080 ) != 0;
			m_bSendToParent = ( dwFlag & 0x0100 ) != 0;
			m_bButtonBorder = ( dwFlag & 0x0200 ) != 0;
			m_bPrintSelectLine = ( dwFlag & 0x0400 ) != 0;
			m_bCheckForignKey = ( dwFlag & 0x0800 ) != 0;
			m_bIsUseMenu = ( dwFlag & 0x1000 ) != 0;

			if(100 < nVerson ) //문서 version필요
			{
				// These four strings are read only for action versions above 100; otherwise the
				// fields keep their previous values, which are null on a new instance.
				m_strMessageUrl = arData.toStringX();
				m_strKakaoImgUrl = arData.toStringX();
				m_strOcxInput = arData.toStringX();
				m_strOcxOutput = arData.toStringX();
			}

			// This attribute version controls three later blocks: login strings above 105, the
			// rollover key above 120, and chart data above 127.
			int nAttVerson = arData.getVersion("__CAttrib");
			if( 105 < nAttVerson )
			{
				m_strUserID = arData.toStringX();
				m_strUserPWD = arData.toStringX();
				m_strUserDep = arData.toStringX();
				m_strLoginSuccess = arData.toStringX();
				m_strLoginFail = arData.toStringX();
			}

			// 버전이 120 초과일 경우 roLLover 단축키 추가.
			if( 120 < nAttVerson )
                m_nRolloverKey = arData.toInt();

			// 차트 액션(8)일 때만 차트 정보를 읽는다
			if( 127 < nAttVerson && 8 == m_nActionType )
			{
                m_strChartTitle = arData.toStringX();
                // A new list is created and reads its items from the archive, so earlier chart
                // items are replaced, not merged.
                m_plistChartItem = new CObArray();
                m_plistChartItem.serialize(arData);

                // alignment
                m_bAlignment = arData.toBoolean();
                m_strAlignmentName = arData.toStringX();
                m_nAlignmentMethod = arData.toInt();
			}
		}
	}
	
	public int getJobLevel() { return m_nJobLevel; }
	public int getDocLevel() { return m_nDocLevel; }
	public String getGroupLevel() { return m_strGroupLevel; }
	public int getRolloverKey() { return m_nRolloverKey; }
	public boolean getIsUseMenu() { return m_bIsUseMenu; }

	/**
	 * Null unless a chart block was read, or copied from an instance that had one.
	 */
	public CObArray getChartItems() { return m_plistChartItem; }

    public String getChartTitle() { return m_strChartTitle; }

	public String getMessageUrl() { return m_strMessageUrl; }
    public String getKakaoImageUrl() { return m_strKakaoImgUrl; }

	
	/* (non-Javadoc)
	 * @see com.bralador.pqbos.topatom.Attrib#assignCopy(com.bralador.pqbos.topatom.Attrib)
	 */
	@Override
	public boolean assignCopy(Attrib srcAttrib)
	{
		// The cast throws ClassCastException if the source is not an ActionAttrib. The base
		// Attrib fields and the action fields are copied.
		ActionAttrib actionAttri = (ActionAttrib)srcAttrib;

		// The parent copy runs before the action fields, and its result is what this method
		// returns.
		boolean bResult = super.assignCopy(srcAttrib);

		m_bFormInput = actionAttri.m_bFormInput;
		m_bFormSearch = actionAttri.m_bFormSearch;
		m_bFormPopup = actionAttri.m_bFormPopup;
		m_bSearch = actionAttri.m_bSearch;
		m_bPrint = actionAttri.m_bPrint;
		m_bPrintSelectLine = actionAttri.m_bPrintSelectLine;
		m_bAfterDelete = actionAttri.m_bAfterDelete;
		m_bAfterSave = actionAttri.m_bAfterSave;
		m_bCheckForignKey = actionAttri.m_bCheckForignKey;
		m_bSendToParent = actionAttri.m_bSendToParent;
		m_bButtonBorder = actionAttri.m_bButtonBorder;
		m_bDataReUpdate = actionAttri.m_bDataReUpdate;
		m_bActionFlag = actionAttri.m_bActionFlag;
		m_bIsUseMenu = actionAttri.m_bIsUseMenu;

		m_nActionType = actionAttri.m_nActionType;
		m_nJobLevel = actionAttri.m_nJobLevel;
		m_nDocLevel = actionAttri.m_nDocLevel;
		m_nRolloverKey = actionAttri.m_nRolloverKey;

		m_strGroupLevel = actionAttri.m_strGroupLevel;
		m_strJopContent = actionAttri.m_strJopContent;
		m_strMessage = actionAttri.m_strMessage;
		m_strFlagSet = actionAttri.m_strFlagSet;
		m_strProgramExe = actionAttri.m_strProgramExe;

		m_strUserID = actionAttri.m_strUserID;
		m_strUserPWD = actionAttri.m_strUserPWD;
		m_strUserDep = actionAttri.m_strUserDep;
		m_strLoginSuccess = actionAttri.m_strLoginSuccess;
		m_strLoginFail = actionAttri.m_strLoginFail;

		m_strMessageUrl = actionAttri.m_strMessageUrl;
		m_strKakaoImgUrl = actionAttri.m_strKakaoImgUrl;
		m_strOcxInput = actionAttri.m_strOcxInput;
		m_strOcxOutput = actionAttri.m_strOcxOutput;

		// The chart list is shared by reference with the source, so both instances point at the
		// same list object.
		m_plistChartItem = actionAttri.m_plistChartItem;
		m_bAlignment = actionAttri.m_bAlignment;
		m_strAlignmentName = actionAttri.m_strAlignmentName;
		m_nAlignmentMethod = actionAttri.m_nAlignmentMethod;
		m_strChartTitle = actionAttri.m_strChartTitle;

		return bResult;
	}
}
