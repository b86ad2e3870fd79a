package com.bralador.pqbos.topebookatom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.Animation;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topebookatom.components.EBookImageInfo;
import com.bralador.pqbos.topebookatom.control.EBookImageofAtom;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.gdi.ObjectImage;

import java.util.HashMap;
import java.util.Iterator;

/**
 * 
 *  Content Component - EBookSlide를 표현하는 모델 구현 객체이다.
 * <pre>
 * 
 * </pre>
 */
public class EBookSlideImage extends EBookImage {
	
	private HashMap<Integer,EBookImageInfo> m_ImageInfoDic; // 이미지정보 변수.
	
	private Bitmap m_objCurstomBitmap = null; // null 이면 자동으로 ObjectImage 에 있는 Bitmap 사용. 아니면 custom.
	
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException{
		super.serialize(ar); // 기본프로퍼티 읽는다.
	}

   /**
	 * 자원을 해제한다.
	 */
	@Override
	public void onDestroyProc(){
	
		super.onDestroyProc();
		
		if (m_objCurstomBitmap!= null){
			
			m_objCurstomBitmap = null;
		}
		
		// The GIF state is released after the base cleanup, so that cleanup runs first.
		onDestroyGIF(); // gifDecoder 를 위해서 한일 처리.
	}

	/**
	 *  이미지를 보여주는 Control을 생성
	 */
	@Override
	protected View createControl(Context context) {
		
		String strFontPath ="";
		
		// The control must exist before drawView, which writes every image into it.
		m_wndImage = new EBookImageofAtom(m_objDoc.getActivityCtx(),strFontPath,this); // control생선.
		
		// 화면크기에 맞게 조정한다.

		Rect rcView = GraphicLib.getScaleRect(getRect());

		m_wndImage.setSlideLandStyle(getAttrib(),rcView);
			
		drawView(); // 이미지 보여주는 작업.

		// Listeners are attached after the images are loaded, and the first tab is selected last.
		setEventListener(m_wndImage);
		m_wndImage.setEventListner();
		
		m_wndImage.setCurrentTab(0);

		return m_wndImage ; // control 리턴.
	}
	
	/**
	 * 슬라이딩을 설정한다.
	 * @param nSlide
	 */
	public void setSliding(int nSlide){
		
		// Only valid after createControl; before that m_wndImage is null.
		m_wndImage.setSliding(nSlide); // 스크롤 어댑터에 설정.
	}

	
    /**
     * 이미지를 표현한다.
     */
    @Override
    public void drawView(){
	    
    	EBookImageAttrib objAttrib = (EBookImageAttrib)getAttrib(); // 속성 가져온다.
    	m_ImageInfoDic = objAttrib.getImageInfoDic(); // objAttrib 객체로 변경

		// Iteration order follows the HashMap, not the key order; each image goes to slot key-1,
		// so keys are expected to start at 1.
		Iterator<Integer> iter = m_ImageInfoDic.keySet().iterator();

		while(iter.hasNext()){
			
			int key = iter.next();
			int nImagekey = key;
			EBookImageInfo ImageInfo= m_ImageInfoDic.get(nImagekey);
			
			int nImageKey = ImageInfo.getImageGDIKey();
			
			// A GDI key of -1 or lower means no image is attached, and that entry is skipped.
			if (-1 < nImageKey){

				ObjectImage objImage = objAttrib.getImage(nImageKey);
				
				if (objImage!= null){

					byte[] arGifImege = objImage.getByteImage(); // gif파일이면 데이터 가져온다.
					
					if(arGifImege != null){
						
						// Raw bytes are tried as a GIF first; if setGifImage throws, the decoded
						// bitmap is shown instead.
						try {
							
							m_wndImage.setGifImage(arGifImege);
						} catch (Exception e) { // 오류 gif가 아니면 따로 처리.
							
							Bitmap bitmap = objImage.getImage();
							if(bitmap != null)
								m_wndImage.setImage(bitmap, key-1, false);
						}
					}
					else {
					
					// With no byte data, the bitmap is used directly; a null bitmap leaves the
					// slot empty.
					Bitmap bitmap =  objImage.getImage();
					
					if (bitmap!= null)
						m_wndImage.setImage(bitmap, key-1, false);
					}
				}
			}
		}
    }
    
	/**
	 * 슬라이드 이미지 이동 애니메이션을 구동시킨다.
	 */
	@Override
	public void startAnimation(Animation ani) {
        m_wndImage.startAnimation(ani);
	}

}
