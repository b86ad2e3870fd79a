package com.bralador.pqbos.topatom.control;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.widget.CheckBox;

import com.bralador.pqandroid.R;
import com.bralador.pqbos.library.GraphicLib;

/**
 * 체크와 언체크에 배경 이미지를 사용하는 CheckBox
 * 클래스 이름 : ImageCheckButton
 *
 */

public class ImageCheckButton extends CheckBox {
    /**
     * The drawables are static and shared by all check buttons, so sizing one button resizes the
     * images used by every button.
     */
    private static Drawable s_objBackDrawableOn = null;
    private static Drawable s_objBackDrawableOff = null;

    public static boolean s_bBackDrawableReInit = true;

    /**
     * 생성자
     * @param context 액티비티 Context
     */
    public ImageCheckButton(Context context) {
	    super(context);
    }

    /**
     * 이미지 리소스를 다시 로딩하도록 설정한다.
     * @param bReInit 재로딩 설정값(true면 재로딩 설정)
     */
    public static void setBackDrwableReInit(boolean bReInit) {
        s_bBackDrawableReInit = bReInit;
    }

    /**
     * 체크에 대한 이미지 설정한다.
     * @param objRc Rect 객체
     */
    public void resetBackgroundResource(Rect objRc) {

        setBackgroundDrawable(null);
        // Images are scaled against a 24-pixel base height; a 48-pixel rect gives factor 2.0.
        float nHeight = 24; 
        float nSize = objRc.height() / nHeight;

        Drawable onDrawable, offDrawable;
        
        // Because the flag is set back to true after loading, the images are rebuilt on every call
        // while it stays true; only setBackDrwableReInit(false) lets the cached pair be reused.
        if ( (s_objBackDrawableOn == null) || (s_objBackDrawableOff == null) || (s_bBackDrawableReInit == true) ) {
	        onDrawable = GraphicLib.getResizeDrawable(getResources().getDrawable(R.drawable.button_check_on), nSize);
	        offDrawable = GraphicLib.getResizeDrawable(getResources().getDrawable(R.drawable.button_check_off), nSize);
	        
	        s_objBackDrawableOn = onDrawable;
	        s_objBackDrawableOff = offDrawable;
	        	        
	        s_bBackDrawableReInit = true;  
        }
        else {
        	onDrawable = s_objBackDrawableOn;
        	offDrawable = s_objBackDrawableOff;
        }

        // Left padding is twice the rect height, which keeps the text clear of the check image.
        setPadding(objRc.height() * 2, 0, 0, 0);            
        setButtonStateDrawable(onDrawable, offDrawable);
    }

    /**
     * ImageCheckButton의 DrawableState를 설정한다. 
     * 체크와 언체크에 대한 이미지를 따로 지정할 수 있음 
     * @param onDrawable 체크에 대한 drawable
     * @param offDrawable 언체크에 대한 drawable
     */
    public void setButtonStateDrawable(Drawable onDrawable, Drawable offDrawable) {
        StateListDrawable ld = new StateListDrawable();
        int attr1 = android.R.attr.state_checked;
        int attr2 = android.R.attr.state_focused;
        int attr3 = android.R.attr.state_pressed;

        ld.addState(new int[] {attr1, attr2}, onDrawable);
        ld.addState(new int[] {attr1, attr3}, onDrawable);
        ld.addState(new int[] {-attr1, attr2}, offDrawable);
        // An unchecked pressed button shows the checked image.
        ld.addState(new int[] {-attr1, attr3}, onDrawable);
        ld.addState(new int[] {attr1}, onDrawable);
        ld.addState(new int[] {-attr1}, offDrawable);

        setButtonDrawable(ld);
    }

    /**
     * 저장된 체크/언체크 이미지로 버튼 이미지를 다시 설정한다.
     */
    public void repaintCheckState() {
        // Before the first resetBackgroundResource call both static drawables are still null.
        setButtonStateDrawable(s_objBackDrawableOn, s_objBackDrawableOff);
    }

    /**
     * 체크의 영역을 반환한다. 
     * @param objRc Rect 객체
     * @return Check의 width        
     */
    public int getImageCheckButtonWidth(Rect objRc) {
        float nHeight = 24;         
        float nSize = objRc.height() / nHeight;
        
        // A new resized drawable is built on each call only to measure it; the static cache is not
        // used.
        Drawable onDrawable = GraphicLib.getResizeDrawable(getResources().getDrawable(R.drawable.button_check_on), nSize);
        
        return onDrawable.getMinimumWidth(); 
    }
}
