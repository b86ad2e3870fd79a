package com.bralador.pqbos.topebookatom;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

/**
 * 
 * EbookSlidImage 의 속성확장 클래스.
 *
 */
public class EBookSlideImageAttrib extends EBookImageAttrib {

	private int m_nSlideCount; //Slide갯수
	private int m_nButtonType; // 버튼 종류
	private int m_nButtonPosition; // 버튼 위치
	private int m_nButtonAlign; // 버튼 정렬
	private int m_nButtonWidth; // 이전다음버튼크기
	private int m_nButtonHeight;
	private int m_nTitleHeight;
	private int m_nTitleVertAlign;
	
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException{
		super.serialize(ar); // 상위로 부터 이미지 정보 가져온다.

		// Fields are read only when loading; storing writes nothing beyond what super writes.
		if (ar.isStored() != true){ // 읽어올때.
			
			// The read order must match the archive layout exactly; eight ints, then one boolean.
			m_nSlideCount = ar.toInt();
			m_nButtonType = ar.toInt();
			m_nButtonPosition = ar.toInt();
			m_nButtonAlign = ar.toInt();
			m_nButtonWidth = ar.toInt();
			m_nButtonHeight = ar.toInt();
			m_nTitleHeight = ar.toInt();
			m_nTitleVertAlign = ar.toInt();
			
			// The boolean must still be consumed so that later reads stay aligned.
			ar.toBoolean(); // 읽기만 하고 사용하지 않는 값.
			
		}
	}
	
	/**
	 * 몇개의 이미지가 Slide상에 보여지는가? 이미지 갯수.
	 * @return
	 */
	public int getSlideCount(){
		
		return m_nSlideCount;
	}
	
	/**
	 * 이전다음버튼 속성.
	 * @return
	 */
	public int getButtonType(){
		
		return m_nButtonType;
	}
	
	/**
	 * 버튼위치
	 * @return
	 */
	public int getButtonPosition(){
		
		return m_nButtonPosition;
	}
	
	/**
	 * 버튼 Align.
	 * @return
	 */
	public int getButtonAlign(){
		
		return m_nButtonAlign;
	}
	
	/**
	 * 버튼 크기.
	 */
	public int getButtonWidth(){
		
		return m_nButtonWidth;
	}

	/**
	 * 버튼 크기.
	 */
	public int getButtonHeight(){
		
		return m_nButtonHeight;
	}

	/**
	 * 타이틀 높이.
	 */
	public int getTitleHeight(){
		
		return m_nTitleHeight;
	}
	
	
	/**
	 * Title alig.
	 * @return
	 */ 
	public int getTitleVertAlig(){
		
		return m_nTitleVertAlign;
	}
	
	/**
	 * 각각의 이미지가 회전된 값이 있는가를 체크한다
	 * @param nIndex
	 * @return
	 */
	public int getImageAngle(int nIndex){
		
		// Throws NullPointerException if nIndex has no entry in the dictionary.
		return m_ImageInfoDic.get(nIndex).getImageAngle();
	}

}
