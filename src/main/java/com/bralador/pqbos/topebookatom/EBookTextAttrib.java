package com.bralador.pqbos.topebookatom;

import com.bralador.pqbos.topatom.LookAttrib;
import com.bralador.pqbos.topebookatom.components.FormattedTextSerializeHelper;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

/**
 * 
 *  Content Component - EBookText 속성을 관리하는 클래스이다.
 * <pre>
 * 
 * </pre>
 */
public class EBookTextAttrib extends LookAttrib {
	
	/**
	 * 기본값은 false / 사용자 template 에서 designTime에서 수정된 component는 true /없으면 false.
	 */
	private boolean m_bIsEditted = false;
	
	/**
	 * 기본값은 false / 사용자 template 에서 사용자인터페이스에서 autoHeight설정된 component는 true / 없으면 false.
	 */
	private boolean m_bAutoHeight= false;
	
	/**
	 * 	기본값은 "" / 사용자 template 에서 designTime에서 수정된 guideText가 있을때 index 아닌 text자체로 저장됨(string 값임), 없으면 "".
	 */
	private String m_strGuideText = "";
	
	/**
	 * eBookText의 정렬된 속성을 관리한다.
	 */
	private int m_nVerticalAlign; // 세로 정렬.
	
	private String strRTFpath = "";
	
	public String getRTFpath(){
		return strRTFpath;
	}
	
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException{
		
		super.serialize(ar);
		// Two version numbers are read: "__CAttrib" gates the alignment and RTF fields, and
		// "__CEBookAttrib" gates the XAML part.
		int nVersion = ar.getVersion("__CAttrib");
		
		int nEBookVersion = ar.getVersion("__CEBookAttrib"); // 버전 확인
		
		boolean bIsStored = ar.isStored();
		
		if (bIsStored != true){ // 읽기일때만 사용한다.
			
			// The read order is fixed: edited flag, guide text, auto-height.
			m_bIsEditted = ar.toBoolean();
			m_strGuideText = ar.toStringX();
			m_bAutoHeight = ar.toBoolean();
			
			// Versions below 137 stop here, leaving the vertical alignment at 0 and the RTF path
			// empty.
			if (137 <= nVersion){
				
				m_nVerticalAlign = ar.toUInt();// 파일 버전 판단 하여서 읽어온다
				strRTFpath = FormattedTextSerializeHelper.SerializeLoadRTF(ar,getProperVar()); // rtf확장.
				// The XAML block exists only from e-book version 103 and comes after the RTF
				// block; its result is not kept.
				if (103 <= nEBookVersion)
						FormattedTextSerializeHelper.SerializeLoadXaml(ar,getProperVar()); // xaml확장.
			}
		}
	}
	
	/**
	 * 현재 사용하지 않음.
	 * {@inheritDoc}
	 */
	@Override
	public int getAlign() {
		// These overrides return fixed defaults whatever the serialized data holds.
		return 0;
	}

	/**
	 * 현재 사용하지 않음.
     * {@inheritDoc}
	 */
	@Override
	public String getTitle() {
		return null;
	}

	/**
	 * 현재 사용하지 않음.
     * {@inheritDoc}
	 */
	@Override
	public int getLineAlign() {
		return 0;
	}

	/**
	 * 현재 사용하지 않음.
     * {@inheritDoc}
	 */
	@Override
	public int getFontKey() {
		return 0;
	}

}
