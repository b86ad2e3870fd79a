package com.bralador.pqbos.toplight;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.lightGdi.Color;
import com.bralador.pqcore.library.lightGdi.Size;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.ISerializeX;
import com.bralador.pqcore.topapp.carrayx.CArrayX;

/**
 * 화면 보기 속성(VIEWATTRIB) 관리를 관리하는 클래스
 */
public class ViewAttrib implements ISerializeX {

	/** 화면 사이즈 */
	private Size m_szFormSize;
	/** 화면 보기 색상 */
	private Color m_clViewColor;
	/** 배경 이미지 경로 */
	private String m_strImagePath;
	/** 배경 이미지 표시 타입 */
	private int  m_nImgDisplay;
	/** 화면 속성 */
	private int  m_uiViewAttrib;
	/** 화면 이미지(Look Object) KEY */
	private int  m_nImageKey;
	/** 화면형태 메뉴종류 리스트 */
	private CArrayX m_pMenuList = new CArrayX();
	
	/**
	 * 보기 색상을 반환한다.
	 * @return 보기 색상
	 */
	public Color getViewColor() {
		return m_clViewColor;
	}
	
	/**
	 * 보기 색상을 설정한다.
	 * @param nColor 설정할 보기 색상
	 */
	public void setViewColor(Color nColor) {
		m_clViewColor = nColor;		
	}
	
	/**
	 * 보기 색생을 hexString형태로 반환한다.
	 * @return hexString형태의 보기 색상 문자열
	 */
	public String getViewColorHexaString() {
		return m_clViewColor.toHexString();
	}
	
	/**
	 * 화면형태 메뉴 종류 및 정보 리스트를 반환한다.
	 * @return 화면형태 메뉴 종류 및 정보 리스트
	 */
	public CArrayX getMenuList() {
		return m_pMenuList;
	}
		
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {

		// The packed form size keeps width in the high 16 bits and height in the low 16 bits, like
		// FrameAttrib before version 102.
		int nFormSize = 0;  //  4byte
		
		if (!ar.isStored()) {
			// Loading

			ar.toInt(); // Version
			nFormSize = ar.toInt();
			m_szFormSize = new Size((nFormSize >> 16) & 0xFFFF, (nFormSize	>> 0) & 0xFFFF);
			m_clViewColor = new Color(ar.toInt());
			m_strImagePath = ar.toStringX();
			m_nImgDisplay = ar.toInt();
			// Bit flags: 0x100 means start position, 0x200 form size, 0x400 original-size
			// background image.
			m_uiViewAttrib = ar.toUInt();
			m_nImageKey = ar.toInt();
		}
		// The menu list is serialized in both directions, unlike the fields above, which are only
		// loaded.
		m_pMenuList.serialize(ar);
	}
	
	/**
	 * 화면의 높이를 반환한다.
	 * @return 화면의 높이
	 */
	public int getFormHeight() {
		// m_szFormSize is null until serialize or setFormSize runs.
		return m_szFormSize.getHeight();
	}
	/**
	 * 화면의 폭을 반환한다.
	 * @return 화면의 폭
	 */
	public int getFormWidth() {
		return m_szFormSize.getWidth();
	}
	
	/**
	 * 화면의 크기를 설정한다.
	 * @param width 설정할 폭
	 * @param height 설정할 높이
	 */
	public void setFormSize(int width, int height) {
		m_szFormSize = new Size(width, height);
	}
	
	/**
	 * 화면에서의 배경 이미지 경로를 반환한다.
	 * @return  화면에서의 배경 이미지 경로
	 */
	public String getImagePath() {
		return m_strImagePath;
	}
	
	/**
	 * 화면의 배경 이미지 경로를 설정한다.
	 * @param strImagePath 설정할 배경 이미지 경로
	 */
	public void setImagePath(String strImagePath) {
		m_strImagePath = strImagePath;
	}
	
	/**
	 * 배경 이미지의 표시 타입을 반환한다.
	 * @return 배경 이미지 표시 타입을 나타내는 Flag
	 */
	public int getImgDisplay() {
		return m_nImgDisplay;
	}
	
	/**
	 * View 이미지 KEY 반환
	 * @return View 이미지 key
	 */
	public int getImageKey() {
		return m_nImageKey;
	}
	
	/**
	 * 배경 이미지 이미지 원본 크기인지 여부를 반환한다.
	 * @return true : 원본크기, false : 현재 크기 유지
	 */
	public boolean isBackImg(){
		return ((m_uiViewAttrib & 0x400) != 0);
	}
	
	public boolean isStartPT(){
		return ((m_uiViewAttrib & 0x100) != 0);
	}
	
	public boolean isFormSize() {
		return ((m_uiViewAttrib & 0x200) != 0);
	}
	
}
