/*
 * Builds and drives a text content atom. On read, serialize takes an optional rectangle from
 * archives of version 105 or later. createControl picks a scale from the device type and display
 * mode, builds the EBookTextofAtom control and caches its text in m_strValue. Click and long click
 * on the control's view call PlayAnimation, and startAnimation rebuilds the control's child views
 * for an unfinished TextWaveAnimation before starting. Property get and set handle only ID 286,
 * forwarding it to the GDI helpers.
 */
package com.bralador.pqbos.topebookatom;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topanimation.animation.custom.TextWaveAnimation;
import com.bralador.pqbos.topebookatom.control.EBookTextofAtom;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.lightGdi.Rectangle;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;

/**
 *  Content Component - EBookText를 표현하는 모델 구현 객체이다.
 * <pre>
 * 
 * </pre>
 */
public class EBookText extends EBookContent {
	
	/**
	 * Counter raised by setTest's delayed callback; it starts at 1 and nothing in this class
	 * resets it.
	 */
	private int m_nStart = 1;

	/**
	 * EbookAtom의 근간이 되는 Control 
	 */
	protected EBookTextofAtom m_wndEdit;
	
	/**
	 * eBookText의 속성값을 관리한다.
	 */
	private EBookTextAttrib m_objAttr;
	
	
	/**
	 * Font path and scale are filled in createControl, and the RTF rectangle in serialize; all
	 * three are exposed through the getters and setters further down.
	 */
	private String m_strFontPath = null;
	private float m_fScale = 0.0f;
	private Rectangle m_RTFRect = null;
	
    
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException{
		super.serialize(ar);

		int nVersion = ar.getVersion("__CAtom");
		
		if (true != ar.isStored()){// 읽기시.
			
			// Archives older than version 105 carry no rectangle, so m_RTFRect stays null and
			// getRTFRect can return null.
			if (105 <= nVersion)
				m_RTFRect = ar.toRectangle();
		}
	}
	    
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void createWindowAtom(Context context, ViewGroup rootLayout) {
		super.createWindowAtom(context, rootLayout);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected View createControl(Context context) {

		m_objAttr = (EBookTextAttrib) getAttrib();
		String strFontPath = m_objDoc.getFilePath();
		m_strFontPath = StringLib.getFontPath(strFontPath);
		float s_fScaleY2 = GraphicLib.s_fScaleY;
		float c_Scale = 0.0f;
		
		// 아톰의 confg관련 사항.
		if(GraphicLib.isGalFHD()) {
				if(m_objDoc.getEnvironmentInfo().getDispalyMode() == 1){
					c_Scale =  GraphicLib.s_fScaleY - 1.02f;				
				}else{
					c_Scale =  GraphicLib.s_fScaleY -1.15f;
				}
		}else if(GraphicLib.isGalTab()) {
			if(m_objDoc.getEnvironmentInfo().getDispalyMode() == 1){
				c_Scale =  GraphicLib.s_fScaleY*0.75f;				
			}else{
				c_Scale =  GraphicLib.s_fScaleY*0.75f;
			}
		}else {
			c_Scale =  GraphicLib.s_fScaleY*0.27f;
		}
		// m_fScale is assigned before the control is constructed with this atom.
		m_fScale = c_Scale;
		
		m_wndEdit = new EBookTextofAtom(context, this);
	
		// RTF is shown before the style is applied, and the text is read only after both, so
		// m_strValue holds the control's text after both steps.
		m_wndEdit.showRTF();// RTF 내용을 표시한다.
		m_wndEdit.setLandStyle(m_objAttr); // 글꼴과 속성 적용한다.
		m_strValue = m_wndEdit.getText(); // m_strValue 값을 EbookText의 text값으로 초기화 한다.
		setEventListener(m_wndEdit);

		return m_wndEdit;
	}
	
    /**
     * Listeners go on getView() of the control; returning false from the long click reports the
     * long press as not consumed.
     */
    protected void setEventListener(EBookTextofAtom wndEdit) {

        wndEdit.getView().setOnClickListener(new View.OnClickListener() {
            
            /**
             * @see android.view.View.OnClickListener#onClick(android.view.View)
             */
            @Override
            public void onClick(View v) {
                EBookText.this.PlayAnimation(100);
            }
        });
        
        wndEdit.getView().setOnLongClickListener(new View.OnLongClickListener() {
            
            /**
             * @see android.view.View.OnLongClickListener#onLongClick(android.view.View)
             */
            @Override
            public boolean onLongClick(View arg0) {
                EBookText.this.PlayAnimation(101);
                return false;
            }
        });
    }
	/**
	 * Reapplies the style with null instead of m_objAttr; m_wndEdit must already exist, so
	 * createControl has to run first.
	 */
	public void setFontScale(){

		m_wndEdit.setLandStyle(null);
	}


	/**
	 * Animation을 화면에 출력
	 * {@inheritDoc}
	 */
	@Override
	public void startAnimation(Animation animation) {
		
		// m_Animation is checked below only after super.startAnimation has run.
		super.startAnimation(animation);
		
		// 텍스트 웨이브 사용을 위해 다음과 같이 조건을 두어 startAnimation을한다.
		if (m_Animation instanceof TextWaveAnimation){
			
			// An unfinished wave animation gets fresh child views, and the listeners are attached
			// again to the rebuilt view; otherwise the animation is only marked as playing.
			if (!m_Animation.isDone()){
				
				m_wndEdit.removeAllViews();
				m_wndEdit.createImageView(m_objDoc.getActivityCtx());
				setEventListener(m_wndEdit);
			}
			else{
				m_Animation.setPlayingAnimation(true);
			}
			
		}

		m_wndEdit.startAnimation(animation);
		
	}

    /**
     * onDestroyAtom Animation을 Clear하고 변경된 Text를 가져옴 
     * {@inheritDoc}
     */
    @Override
    public void clearAnimation() {
        super.clearAnimation();
        // Refreshes m_strValue from the control when the animation is cleared, so it follows the
        // text shown at that point.
        m_strValue = m_wndEdit.getText().toString();
    }

	@Override
	public String getTextForVoice() {
		String strValue = m_wndEdit.getText().toString();
		return strValue;
	}
	@Override
	public void onDestroyProc(){
	
		super.onDestroyProc();
		
		deleteTempFiles(getTempPath()); // 임시 파일을 삭제한다.
				
	}
	/**
	 * Returns at once when m_strValue is empty; otherwise each 200 ms callback raises m_nStart and
	 * schedules again while it is at most the text length. For "abc" starting at 1, three
	 * callbacks take m_nStart to 2, 3 and 4, and the chain stops at 4.
	 */
	public void setTest(int nStart){
		
		if(StringLib.isEmpty(m_strValue)){
			return;
		}
		
		final Handler objHandler = new Handler();
		objHandler.postDelayed(new Runnable() {

			@Override
			public void run() {

				m_nStart ++;
				if(m_nStart<=m_strValue.length()){
				setTest(m_nStart);  
				}
			}
		}, 200);
	}
	
	public Rectangle getRTFRect() {
		return m_RTFRect ;
	}
	public void setRTFRect(Rectangle rtfRect) {
		m_RTFRect = rtfRect;
	}
	public String getFontPath() {
		return m_strFontPath;
	}
	
	public void setFontPath(String strFontPath) {
		m_strFontPath = strFontPath;
	}

	public float getScale() {
		return m_fScale;
	}
	
	public void setScale(float fScale) {
		m_fScale = fScale ;
	}
	
	@Override
	public void addView(View view) {
		m_wndEdit.addView(view);
	}
	public EBookTextofAtom getTextAtom() {
		return m_wndEdit;
	}
	
	@Override
	public void invalidate() {
		super.invalidate();
		m_wndEdit.invalidate();
	}

	@Override
	public int getProperty(int wNameID, CVariantX[] pvaArgs, CVariantX pRetVal) {
		// 3 is returned for any property ID not handled below.
		int nResult = 3;
		
		switch (wNameID){
			case 286:
			
				nResult =get_GdiProperty(286,pvaArgs,pRetVal);
				break;
		}
		
		return nResult;
	}
	
	@Override
	public int setProperty(int wNameID, CVariantX[] pvaArgs, CVariantX pRetVal){
		
		int nResult = 3;
		
		switch (wNameID){
		
		case 286:
			
			nResult =set_GdiProperty(286,pvaArgs,pRetVal);
			break;
	}
		
		return nResult;
	}
	
	
}
