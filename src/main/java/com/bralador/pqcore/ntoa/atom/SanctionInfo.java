/*
 * Holds one approver's entry in an approval line: codes, names, approval attributes and state, a
 * stamp image and four layout rectangles. Values come in through the setters or through serialize,
 * which picks one of two field orders. A converter archive goes to serializeNtoa, which uses
 * alphabetical order with no superclass part. Any other archive gets the superclass part followed
 * by the plain order. Both orders write version 100 under "__SANCTINFO", and on load both read the
 * trailing email and output flag only when the stored version is at least 100.
 */
package com.bralador.pqcore.ntoa.atom;

import android.graphics.Bitmap;

import com.bralador.pqcore.exception.PQErrorReportException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.library.lightGdi.Rectangle;
import com.bralador.pqcore.ntoa.serialize.SerializeConverter;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CObjectX;

/**
 * 결재자 정보
 */
public class SanctionInfo extends CObjectX{

	private static final long serialVersionUID = 1L;

	/**
	 * Always the last value in both layouts; on load it is read only from version 100 or later
	 * archives, so it stays false on a fresh instance otherwise.
	 */
	private boolean m_bSanctOutput;
	
	/** 결재과정 폭이 넓은가(true), 아닌가(false)를 뜻함 */
	private boolean m_bOutside;

	/** 돌려보내기, 재기안 등의 방법을 나타냄 */
	private int	m_nCooperShape;

	/** 결재하지 않은 이유 */
	private int	m_nNotReason;

	/** 결재방식을 뜻함 */
	private int	m_nSanctionMethod;

	/** Index of the line that has the sign */
	private int	m_nSignIndex;
	
	/** 외부문서 유형/일련번호를 가짐 */
	private String m_strAlternateID;

	/** 결재권자별 결재권한 */
	private String m_strApprovalAttrib;

	/** 결재권자별 결재순서 */
	private String m_strApprovalOrder;

	/** 결재권자별 설정된 결재코드 */
	private String m_strApprovalPossible;

	/** 결재권자 결재문서함 코드 */
	private String m_strApprovalSign;

	/** 결재 단계정보 */
	private String m_strApprovalStep;

	/** 결재한 날짜와 시간을 표시 */
	private String m_strApprovalTime;

	/** 결재자가 속한 부서코드 */
	private String m_strDivisionCode;

	/** 결재자가 속한 그룹코드 */
	private String m_strGroupCode;

	/** 결재자가 속한 그룹이름 */
	private String m_strGroupName;

	/** 결재자가 속한 결재 그룹단계 */
	private String m_strGroupStep;

	/** 기결 사용자들을 구분하기 위해 기결이면 "1", 아니면 "0"을 가짐 */
	private String m_strIsApproval;

	/** 결재자의 직급 */
	private String m_strLevelName;

	/** 의견 첨부 가능한지의 여부를 표시 */
	private String m_strOpinionAttatch;

	private String m_strRegisterNumber;

	/** 결재자가 사용하는 결재방식을 나타냄 */
	private String m_strSanctMode;

	/** 수신자 이름 */
	private String m_strSendName;

	/** 결재자 코드 */
	private String m_strUserCode;

	/** 결재자 이름 */
	private String m_strUserName;

	/** 돌려보내기의 구분을 나타냄 */
	private String m_strReturnType;

	/** 이메일 주소 */
	private String m_strUserEmail;
	
	/** 이미지 도장 */
	protected Bitmap m_pImageStamp;
	
	//Stamp
	private Rectangle m_rcDate;
	/**
	 * Each rectangle travels as a single 64-bit value from getInt64Data and is rebuilt from it on
	 * load; init creates all four so serialize and getClone never meet null here.
	 */
	private Rectangle m_rcInfo;
	private Rectangle m_rcStamp;
	private Rectangle m_rcTitle;

	public boolean isOutside() {
		return m_bOutside;
	}

	public void setOutside(boolean bOutside) {
		this.m_bOutside = bOutside;
	}
	
	public int getSignIndex() {
		return m_nSignIndex;
	}
	
	public void setSignIndex(int nSignIndex) {
		this.m_nSignIndex = nSignIndex;
	}
	
	public String getAlternateID() {
		return m_strAlternateID;
	}
	
	public void setAlternateID(String strAlternateID) {
		this.m_strAlternateID = strAlternateID;
	}
	
	public String getApprovalAttrib() {
		return m_strApprovalAttrib;
	}

	/**
	 * Besides storing the code, this derives m_nSanctionMethod: "X" gives 0, any of B, C, D, G, A
	 * or E gives -1, and any other code goes through TypeX.toInt, so "2" gives 2. A null argument
	 * throws at the first equals, because the test runs on the stored field. Loading from an
	 * archive assigns the field directly and reads the method separately, so this derivation runs
	 * only when the setter is called.
	 */
	public void setApprovalAttrib(String strApprovalAttrib) {
		this.m_strApprovalAttrib = strApprovalAttrib;
	
		if (m_strApprovalAttrib
				.equals("X")) {
			m_nSanctionMethod = 0;
		} else {
			if (m_strApprovalAttrib
					.equals("B")
					|| m_strApprovalAttrib
							.equals("C")
					|| m_strApprovalAttrib
							.equals("D")

					|| m_strApprovalAttrib
							.equals("G")
					|| m_strApprovalAttrib
							.equals("A")
					|| m_strApprovalAttrib
							.equals("E")) {
				m_nSanctionMethod = -1;
			} else {
				m_nSanctionMethod = TypeX.toInt(m_strApprovalAttrib);
			}
		}
	}
	
	/**
	 * The value is either derived by setApprovalAttrib or read straight from an archive; init
	 * starts it at 1.
	 */
	public int getSanctionMethod() {
		return this.m_nSanctionMethod;
	}
	
	public String getApprovalOrder() {
		return m_strApprovalOrder;
	}

	public void setApprovalOrder(String approvalOrder) {
		this.m_strApprovalOrder = approvalOrder;
	}
	
	public String getApprovalPossible() {
		return m_strApprovalPossible;
	}

	public void setApprovalPossible(String approvalPossible) {
		this.m_strApprovalPossible = approvalPossible;
	}
	
	public String getApprovalSign() {
		return m_strApprovalSign;
	}

	public void setApprovalSign(String approvalSign) {
		this.m_strApprovalSign = approvalSign;
	}
	
	
	public String getApprovalStep() {
		return m_strApprovalStep;
	}

	public void setApprovalStep(String approvalStep) {
		this.m_strApprovalStep = approvalStep;
	}
	
	public String getApprovalTime() {
		return m_strApprovalTime;
	}

	public void setApprovalTime(String approvalTime) {
		this.m_strApprovalTime = approvalTime;
	}
	
	public String getDivisionCode() {
		return m_strDivisionCode;
	}

	public void setDivisionCode(String divisionCode) {
		this.m_strDivisionCode = divisionCode;
	}
	
	public String getGroupCode() {
		return m_strGroupCode;
	}

	public void setGroupCode(String groupCode) {
		this.m_strGroupCode = groupCode;
	}
	
	public String getGroupName() {
		return m_strGroupName;
	}

	public void setGroupName(String groupName) {
		this.m_strGroupName = groupName;
	}
	
	public String getGroupStep() {
		return m_strGroupStep;
	}

	public void setGroupStep(String groupStep) {
		this.m_strGroupStep = groupStep;
	}
	
	public String getIsApproval() {
		return m_strIsApproval;
	}

	public void setIsApproval(String isApproval) {
		this.m_strIsApproval = isApproval;
	}
	
	public String getLevelName() {
		return m_strLevelName;
	}

	public void setLevelName(String levelName) {
		this.m_strLevelName = levelName;
	}
	
	public String getOpinionAttatch() {
		return m_strOpinionAttatch;
	}

	public void setOpinionAttatch(String opinionAttatch) {
		this.m_strOpinionAttatch = opinionAttatch;
	}
	
	public String getRegisterNumber() {
		return m_strRegisterNumber;
	}

	public void setRegisterNumber(String registerNumber) {
		this.m_strRegisterNumber = registerNumber;
	}
	
	public String getSanctMode() {
		return m_strSanctMode;
	}

	public void setSanctMode(String sanctMode) {
		this.m_strSanctMode = sanctMode;
	}
	
	public String getSendName() {
		return m_strSendName;
	}

	public void setSendName(String sendName) {
		this.m_strSendName = sendName;
	}
	
	public String getUserCode() {
		return m_strUserCode;
	}

	public void setUserCode(String userCode) {
		this.m_strUserCode = userCode;
	}
	
	public String getUserName() {
		return m_strUserName;
	}

	public void setUserName(String userName) {
		this.m_strUserName = userName;
	}
	
	
	public String getReturnType() {
		return m_strReturnType;
	}

	public void setReturnType(String returnType) {
		this.m_strReturnType = returnType;
	}

	public int getNotReason() {
		return m_nNotReason;
	}

	public void setNotReason(int m_nNotReason) {
		this.m_nNotReason = m_nNotReason;
	}
	
	public Bitmap getImageStamp() {
		return m_pImageStamp;
	}

	public void setImageStamp(Bitmap objImage) {
		this.m_pImageStamp = objImage;
	}
	
	
	/**
	 * Every instance starts from init's defaults, so every string field except m_strReturnType and
	 * m_strUserEmail is non-null and the rectangles exist before any setter or load runs.
	 */
	public SanctionInfo() {
		init();
	}

	private void init() {
		m_strDivisionCode = "";
		m_strRegisterNumber = "";
		m_strApprovalOrder = "";
		m_strUserCode = "";
		m_strOpinionAttatch = "0";
		m_strIsApproval = "0";
		m_strApprovalAttrib = "1";
		m_strApprovalPossible = "F";
		m_strApprovalStep = "0";
		m_strSanctMode = "0";
		m_strGroupStep = "1";
		m_strGroupCode = "";
		m_strGroupName = "";
		m_strLevelName = "";
		m_strUserName = "";
		m_strSendName = "";
		m_strApprovalTime = "";
		m_strApprovalSign = "0";

		m_nSignIndex = 0;
		m_strAlternateID = "";

		m_rcTitle = new Rectangle();
		m_rcDate = new Rectangle();
		m_rcInfo = new Rectangle();
		m_rcStamp = new Rectangle();

		// Matches what setApprovalAttrib would derive from the default attribute "1", since init
		// assigns both fields directly without calling the setter.
		m_nSanctionMethod = 1;
		m_nNotReason = 0;
		m_nCooperShape = 0;
		
		m_bOutside = false;
		
		m_pImageStamp = null;
	}

	/**
	 * Formats m_nNotReason as one hexadecimal digit: 0 to 9 go through TypeX.toString, and 10 to
	 * 15 map to "A" to "F", so 12 gives "C". Values above 15 match no case and return the empty
	 * string. Negative values take the first branch because they are not above 9.
	 */
	public String getNotReasonHexa() {
		String hexa = "";
		if (9 >= m_nNotReason) { 
			hexa = TypeX.toString(m_nNotReason);
		} else {
		    switch (m_nNotReason) {
		    	case 10:
		    		hexa = "A";
		    		break;
		    	case 11:
		    		hexa = "B";
		    		break;
		    	case 12:
		    		hexa = "C";
		    		break;
		    	case 13:
		    		hexa = "D";
		    		break;
		    	case 14:
		    		hexa = "E";
		    		break;
		    	case 15:
		    		hexa = "F";
		    		break;
		    }
		}
		return hexa;
	}
	
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		// A converter archive takes the NTOA layout, any other archive the plain one.
		if (TypeX.isKindOf(ar, SerializeConverter.class)) {
			this.serializeNtoa((SerializeConverter)ar);
		}
		else {
			// The plain layout puts the superclass part first, so a load must consume it at the
			// same position before these fields are read.
			super.serialize(ar);
			
			if (ar.isStored()) {
				
				// On load, this version number is what decides whether the email and output flag
				// that end this layout are present.
				ar.setVersion("__SANCTINFO", 100);
				
				ar.addValue(m_strDivisionCode);
				ar.addValue(m_strRegisterNumber);
				ar.addValue(m_strApprovalOrder);
				ar.addValue(m_strUserCode);
				ar.addValue(m_strOpinionAttatch);
				ar.addValue(m_strIsApproval);
				ar.addValue(m_strApprovalAttrib);
				ar.addValue(m_strApprovalPossible);
				ar.addValue(m_strApprovalStep);
				ar.addValue(m_strSanctMode);
				ar.addValue(m_strGroupStep);
				ar.addValue(m_strGroupCode);
				ar.addValue(m_strGroupName);
				ar.addValue(m_strLevelName);
				ar.addValue(m_strUserName);
				ar.addValue(m_strSendName);
				ar.addValue(m_strApprovalTime);
				ar.addValue(m_strApprovalSign);

				// The load branch reads in exactly this sequence: strings, then the four ints, the
				// image, the four rectangles and the flags. Moving or adding a value means
				// changing both branches at the same spot.
				ar.addValue(m_nSignIndex);
				ar.addValue(m_nSanctionMethod);
				ar.addValue(m_nNotReason);
				ar.addValue(m_nCooperShape);

				ar.addValue(m_pImageStamp);
				
				ar.addValue(m_rcTitle.getInt64Data());
				ar.addValue(m_rcStamp.getInt64Data());
				ar.addValue(m_rcInfo.getInt64Data());
				ar.addValue(m_rcDate.getInt64Data());

				ar.addValue(m_bOutside);
				
				ar.addValue(m_strUserEmail);
				
				ar.addValue(m_bSanctOutput);
			}
			else {
				
				// The version is fetched before any field; archives below 100 end after
				// m_bOutside.
				int nVerson = ar.getVersion("__SANCTINFO");
				
				m_strDivisionCode = ar.toStringX();
				m_strRegisterNumber = ar.toStringX();
				m_strApprovalOrder = ar.toStringX();
				m_strUserCode = ar.toStringX();
				m_strOpinionAttatch = ar.toStringX();
				m_strIsApproval = ar.toStringX();
				m_strApprovalAttrib = ar.toStringX();
				m_strApprovalPossible = ar.toStringX();
				m_strApprovalStep = ar.toStringX();
				m_strSanctMode = ar.toStringX();
				m_strGroupStep = ar.toStringX();
				m_strGroupCode = ar.toStringX();
				m_strGroupName = ar.toStringX();
				m_strLevelName = ar.toStringX();
				m_strUserName = ar.toStringX();
				m_strSendName = ar.toStringX();
				m_strApprovalTime = ar.toStringX();
				m_strApprovalSign = ar.toStringX();

				m_nSignIndex = ar.toInt();
				m_nSanctionMethod = ar.toInt();
				m_nNotReason = ar.toInt();
				m_nCooperShape = ar.toInt();

				// If the stamp fails to load, the stack trace is printed and m_pImageStamp keeps
				// its previous value, and reading continues with the rectangles.
				try {
					m_pImageStamp = ar.toImage();
				} catch (PQErrorReportException e) {
					e.printStackTrace();
				}
				
				// Rectangles are rebuilt in the same title, stamp, info, date order in which they
				// were written.
				m_rcTitle = new Rectangle(ar.toInt64());
				m_rcStamp = new Rectangle(ar.toInt64());
				m_rcInfo = new Rectangle(ar.toInt64());
				m_rcDate = new Rectangle(ar.toInt64());

				m_bOutside = ar.toBoolean();
				
				// For older archives both fields keep their current values, which are null and
				// false on a freshly constructed instance.
				if (100 <= nVerson) {
					m_strUserEmail = ar.toStringX();
					m_bSanctOutput = ar.toBoolean();
				}
			}
		}
	}
	
	/**
	 * Carries the same values as the plain layout but writes no superclass part. Neither layout
	 * includes m_strAlternateID or m_strReturnType, so a load leaves those two as they were.
	 */
	public void serializeNtoa(SerializeConverter ar) throws PQSerializeException {
		if (ar.isStored()) {
			
			ar.setVersion("__SANCTINFO", 100);
			
			//알파벳순서대로 배열 (A~Z)
			ar.addValue(m_strApprovalAttrib);
			ar.addValue(m_strApprovalOrder);
			ar.addValue(m_strApprovalPossible);
			ar.addValue(m_strApprovalSign);
			ar.addValue(m_strApprovalStep);
			ar.addValue(m_strApprovalTime);
			ar.addValue(m_nCooperShape);
			ar.addValue(m_strDivisionCode);
			ar.addValue(m_strGroupCode);
			ar.addValue(m_strGroupName);
			ar.addValue(m_strGroupStep);
			ar.addValue(m_pImageStamp);
			ar.addValue(m_strIsApproval);
			ar.addValue(m_strLevelName);
			ar.addValue(m_nNotReason);
			ar.addValue(m_strOpinionAttatch);
			ar.addValue(m_bOutside);
			ar.addValue(m_rcDate.getInt64Data());
			ar.addValue(m_rcInfo.getInt64Data());
			ar.addValue(m_rcStamp.getInt64Data());
			ar.addValue(m_rcTitle.getInt64Data());
			ar.addValue(m_strRegisterNumber);
			ar.addValue(m_nSanctionMethod);
			ar.addValue(m_strSanctMode);
			ar.addValue(m_strSendName);
			ar.addValue(m_nSignIndex);
			ar.addValue(m_strUserCode);
			ar.addValue(m_strUserName);
			ar.addValue(m_strUserEmail);
			
			ar.addValue(m_bSanctOutput);
		}
		else {
			
			// Read first so the optional tail can be decided once every fixed field has been
			// consumed.
			int nVerson = ar.getVersion("__SANCTINFO");
			
			m_strApprovalAttrib = ar.toStringX();
			m_strApprovalOrder = ar.toStringX();
			m_strApprovalPossible = ar.toStringX();
			m_strApprovalSign = ar.toStringX();
			m_strApprovalStep = ar.toStringX();
			m_strApprovalTime = ar.toStringX();
			m_nCooperShape = ar.toInt();
			m_strDivisionCode = ar.toStringX();
			m_strGroupCode = ar.toStringX();
			m_strGroupName = ar.toStringX();
			m_strGroupStep = ar.toStringX();
			m_pImageStamp = ar.toImage();
			m_strIsApproval = ar.toStringX();
			m_strLevelName = ar.toStringX();
			m_nNotReason = ar.toInt();
			m_strOpinionAttatch = ar.toStringX();
			m_bOutside = ar.toBoolean();
			m_rcDate = new Rectangle(ar.toInt64());
			m_rcInfo = new Rectangle(ar.toInt64());
			m_rcStamp = new Rectangle(ar.toInt64());
			m_rcTitle = new Rectangle(ar.toInt64());
			m_strRegisterNumber = ar.toStringX();
			m_nSanctionMethod = ar.toInt();
			m_strSanctMode = ar.toStringX();
			m_strSendName = ar.toStringX();
			m_nSignIndex = ar.toInt();
			m_strUserCode = ar.toStringX();
			m_strUserName = ar.toStringX();
			
			// Same rule as the plain layout: archives below version 100 stop after the user name.
			if (100 <= nVerson) {
				m_strUserEmail = ar.toStringX();
				m_bSanctOutput = ar.toBoolean();
			}
		}
	}
	
	/**
	 * Builds the copy through the constructor and then overwrites fields one by one. The
	 * rectangles are cloned, while the strings and the stamp bitmap are shared references.
	 */
	public SanctionInfo getClone(){
		SanctionInfo objNew = new SanctionInfo();
		
		objNew.m_bOutside = m_bOutside;

		objNew.m_nCooperShape = m_nCooperShape;
		objNew.m_nNotReason = m_nNotReason;
		objNew.m_nSanctionMethod = m_nSanctionMethod;
		objNew.m_nSignIndex = m_nSignIndex;
		
		objNew.m_rcDate = m_rcDate.clone();
		objNew.m_rcInfo = m_rcInfo.clone();
		objNew.m_rcStamp = m_rcStamp.clone();
		objNew.m_rcTitle = m_rcTitle.clone();

		objNew.m_strAlternateID = m_strAlternateID;
		objNew.m_strApprovalAttrib = m_strApprovalAttrib;
		objNew.m_strApprovalOrder = m_strApprovalOrder;
		objNew.m_strApprovalPossible = m_strApprovalPossible;
		objNew.m_strApprovalSign = m_strApprovalSign;
		objNew.m_strApprovalStep = m_strApprovalStep;
		objNew.m_strApprovalTime = m_strApprovalTime;
		objNew.m_strDivisionCode = m_strDivisionCode;
		
		objNew.m_strGroupCode = m_strGroupCode;
		objNew.m_strGroupName = m_strGroupName;
		objNew.m_strGroupStep = m_strGroupStep;
		objNew.m_strIsApproval = m_strIsApproval;
		objNew.m_strLevelName = m_strLevelName;
		objNew.m_strOpinionAttatch = m_strOpinionAttatch;
		objNew.m_strRegisterNumber = m_strRegisterNumber;
		objNew.m_strReturnType = m_strReturnType;
		objNew.m_strSanctMode = m_strSanctMode;
		objNew.m_strSendName = m_strSendName;
		objNew.m_strUserCode = m_strUserCode;
		objNew.m_strUserName = m_strUserName;
		
		objNew.m_pImageStamp = m_pImageStamp;
		
		return objNew;
	}
}
