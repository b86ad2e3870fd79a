package com.bralador.pqbos.toplight;

import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.library.lightGdi.Color;
import com.bralador.pqcore.library.lightGdi.Font;
import com.bralador.pqcore.library.lightGdi.Size;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.ISerializeX;
import com.bralador.pqcore.topapp.cmapx.CMapStringToStringX;

/**
* 화면 기본 속성(FRMEATTRIB)
*/
public class FrameAttrib implements ISerializeX {

	/** 화면 필드 이름 */
	private String m_strFieldName;
	/** 화면 이름 */
	private String m_strName;
	/** 화면 타이틀 */
	private String m_strTitle;
	/** 화면 사이즈 */
	private Size   m_objFrameSize;
	/** 화면 속성 */
	private int    m_uiFrameAttrib;
	/** 화면 타입 */
	private int    m_nFrameType;
	/** 화면 테두리 타입 */
	private int    m_nBorderType;
	/** 화면 타이틀 색상 */
	private Color  m_clTitleColor;
	/** 타이틀 폰트 */
	private Font   m_ptTitleFont = new Font(ContextApplication.getInstance().getResources().getString(R.string.font_attrib_2), 0, 22);
	/** 서비스 호출시 전달되는 Meta Data */
	private CMapStringToStringX m_mapMetaData = new CMapStringToStringX();	
	/** 로그 전송 IP */
	private String m_strLogServerIp = "";
	/** 로그 전송 주기 */
	private int    m_nLogTime;
	/** Form Animation (Default = 0x0 : None) */
	private long   m_uiFormAnimation = 0x0;
	/** 화면 동작 타입 (Default = -1 : DeviceNone) */
	private int    m_nTargetDeviceIndex = -1;
	
	/**
	 * 생성자 함수
	 */
	public FrameAttrib() {
		/* empty */
	}
	
	/**
	 * 화면 필드 이름을 반환한다.
	 * @return 화면 필드의 이름 문자열
	 */
	public String getFieldName() {
		return m_strFieldName;
	}
	
	/**
	 * 필드 이름을 설정한다.
	 * @param strFieldName 설정할 필드 이름 문자열
	 */
	public void setFieldName(String strFieldName) {
		m_strFieldName = strFieldName;
	}
	
	/**
	 * 화면의 이름을 반환한다.
	 * @return 화면의 이름 문자열
	 */
	public String getName() {
		return m_strName;
	}	
	
	/**
	 * 화면의 타이틀을 반환한다.
	 * @return 화면의 타이틀 문자열
	 */
	public String getTitle() {
		return m_strTitle;
	}

    /**
     * 화면 속성이 웹 페이지 히스토리를 저장할 것인지 판단한다.
     * @return true : 웹 페이지 히스토리 저장, false : 저장하지 않음
     */
    public boolean isSaveWebPage(){
        return ((m_uiFrameAttrib & 0x200) != 0);
    }
	
	/**
	 * [DATAVIEW] 타입 화면에서 전환시 데이터 화면 초기화 여부를 판단한다.<br>
	 * @return true : 화면 초기화 하지 않는다. <br>
	 *         false :  전환시 화면 초기화 (default)
	 */
	public boolean isNotClear() {
			return TypeX.toBoolean(m_uiFrameAttrib&0x40000);
	}
	
	/**
     * Return if this Form is set to use horizontal view or not.  
     * @return true : Horizontal View, false : Vertical View
     */
    public boolean isHorizontalView() {
    	return ((m_uiFrameAttrib & 0x400000) != 0);
    }
    
    /**
     * 서비스 화면 범위정보 표시 여부를 반환
     * @return true : 표시하지 않음, false : 표시 (default)
     */
    public boolean isNoUseInfoBar(){
        return ((m_uiFrameAttrib & 0x800000) != 0);
    }

    /**
     * Return if this Form use smart input 
     * @return True : use smart input, False : use basic input (default)
     */
    public boolean isUseSmartInput(){
    	return ((m_uiFrameAttrib & 0x1000000) != 0);
    }

    /**
     * Return whether this Form use the fixed size in form or not.   
     * @return true : Use fixed form size
     */
    public boolean isFixedSize() {
    	return ((m_uiFrameAttrib & 0x800) != 0);
    }

	/**
	 * 투명 화면 여부 반환
	 * @return true : 투명 화면, false : 투명 화면 아님
	 */
	public boolean isTransparent() {
		return ((m_uiFrameAttrib & 0x2000000) != 0);
	}

	/** 
	 * SSL 사용여부
	 * @return true : use SSL, false : not use SSL(default)
	 */
	public boolean isSSL() {
		return ((m_uiFrameAttrib & 0x4000000) != 0);
	}

	/**
	 * 수직스크롤 금지 여부 반환  
	 * @return true : 화면에서 수직 스크롤 사용 안 함, false : 사용 (default)
	 */
	public boolean isVScrollBan(){
		return ((m_uiFrameAttrib & 0x8000000) != 0);
	}
    
    /**
     * 데이터를 복원한다
     */
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		if (!ar.isStored()) {
			// Loading
			int nVersion = ar.getVersion("__FA");

			// 버전에 따른 데이터 복원
			int nFrameAttribVersion = ar.getVersion("__FA80");

			//[버전별] - FormWidth, FormHeight
			if (102 > nVersion) {					
				// Width, Height 를 하나의 정수 4byte형식으로 저장
				int nFrameSiz = ar.toInt();
				// Before version 102 width and height share one int: width in the high 16 bits,
				// height in the low 16. For example 0x01E00320 gives width 480 and height 800.
				m_objFrameSize = new Size((nFrameSiz>>16) & 0xFFFF, (nFrameSiz>>0)  & 0xFFFF);				
			} 
			else {
				// Form Width, Form Height 저장 형식으로 구분하며 각 정수 4byte 형식으로 저장(Version 102, 103, ...)
				int nWidth = ar.toInt();
				int nHeight = ar.toInt();
				m_objFrameSize = new Size(nWidth, nHeight);
			}

			m_strTitle = ar.toStringX();
			m_strName = ar.toStringX();
			// This string is read only to advance the archive; skipping the read would misalign
			// every later field.
			ar.toStringX();                     // Local Name (Use for divide now)
			m_strFieldName = ar.toStringX();
			// Bit flags tested by the is...() getters, such as 0x200 for saving web history and
			// 0x800 for fixed size.
			m_uiFrameAttrib = ar.toUInt();		

			// 문서 버전 100 초과인 경우 화면 속성 복원 대상 추가
			if (100 < nVersion) {					
				m_nFrameType = ar.toInt();
				m_nBorderType = ar.toInt();
				// Read and discarded to keep the archive position aligned.
				ar.toInt();                     // Image Dosplay (Use for divide now)
				ar.toStringX();                 // Back Image Path (Use for divide now)
				ar.toInt();                     // Title Position (Use for divide now)
			}
			
			// [버전별] 화면 타이틀 색상, 폰트 설정(버전 103 미만인 경우 Default)
			if (103 > nVersion) {
				m_clTitleColor = new Color(0, 0, 0);			// Default Value
				m_ptTitleFont = new Font(ContextApplication.getInstance().getResources().getString(R.string.font_attrib_2), 0, 22);
			}
			else {
				m_ptTitleFont = ar.toFont();					// Version 103, ...
				// Font is read before color here; swapping the two reads would misparse the
				// archive.
				m_clTitleColor = new Color(ar.toInt());		
			}
			
			// 서비스 화면 Meta Data 정보 반영
			if (104 <= nVersion) {
				// Meta data is read only from version 104 on; otherwise the map stays empty.
				m_mapMetaData.serialize(ar);
			}
			
			// 로그 전송 주기
			if (105 <= nVersion) {
				m_nLogTime = ar.toInt();
			}

			// Form Animation
			if (106 <= nVersion) {
				// Stays 0 (no animation) for archives older than version 106.
				m_uiFormAnimation = ar.toUInt64();
			}

			// [버전별] Target Device - Atom의 Device 화면 속성과 연계 (Atom의 화면 동작 타입 Mode) -> Default -1 (전체)
			if (100 <= nFrameAttribVersion) {
				m_nTargetDeviceIndex = ar.toInt();
			}
		}
	}

	public long getFormAnimation() {
		return m_uiFormAnimation;
	}
	/**
	 * m_objFrameSize is set only by serialize, so calling this before loading throws a
	 * NullPointerException.
	 */
	public int getFormHeight() {
		return m_objFrameSize.getHeight();
	}
	public int getFormWidth() {
		return m_objFrameSize.getWidth();
	}
   
   
}
