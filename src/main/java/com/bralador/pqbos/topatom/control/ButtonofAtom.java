/*
 * Shows an action atom as a button: the frame hosts one inner button view that fills it, and
 * nearly every public method forwards to that view. The inner button builds its background from
 * the atom's attribute, using either tinted stock button drawables or the attribute's base and
 * rollover images. It also applies the font, alignment and caption. When it ends up with a single
 * background image, it darkens that image itself on touch while enabled.
 */
package com.bralador.pqbos.topatom.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatButton;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.bralador.pqandroid.R;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.Action;
import com.bralador.pqbos.topatom.ActionAttrib;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topview.FrameAtomLayout;
import com.bralador.pqcore.topapp.gdi.ObjectFont;
import com.bralador.pqcore.topapp.gdi.ObjectImage;

public class ButtonofAtom extends FrameAtomLayout implements ShapeControl 
{
	//멤버변수들(Member variable)
	protected Action m_ActionAtom = null;							//Action Class
	protected ButtonAtom m_wndButtonView = null;
	
	//생성자(Constructor)
	public ButtonofAtom(Context context, Action actionAtom)
	{
		super(context);
		
		// The atom must be stored before the view is built, because createButtonView reads its
		// attribute.
		m_ActionAtom = actionAtom;
		createButtonView(context);
	}
	
	public void createButtonView(Context context)							//Create a button component in the FrameAtomLayout.
	{
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
	    		ViewGroup.LayoutParams.MATCH_PARENT, 
	    		ViewGroup.LayoutParams.MATCH_PARENT); 
	    m_wndButtonView = new ButtonAtom(context);
	    // Style is applied before the view is added, so it is attached with its background, font
	    // and caption already set.
	    m_wndButtonView.setLandStyle(m_ActionAtom.getAttrib());
	    this.addView(m_wndButtonView, params);
	}
	
	public void setScrollPosition(int nRow, int nCol) {
		m_wndButtonView.setScrollPosition(nRow, nCol);
	}
	
	public void setLandStyle(Attrib objAttrib) {
		m_wndButtonView.setLandStyle(objAttrib);
	}

	public boolean isSingleBackground(){
		return m_wndButtonView.isSingleBackground();
	}
	
	public Drawable getobjBack() {
		return m_wndButtonView.getobjBack();
	}
	
	public void setobjBack(Drawable objBack) {
		m_wndButtonView.setobjBack(objBack);
	}
	
	public void setButtonAtomEnbale(boolean bEnable) {
		// Both are set: the platform flag stops clicks, and the inner flag stops the pressed tint
		// in onTouchEvent.
		m_wndButtonView.setEnabled(bEnable);
		m_wndButtonView.setButtonEnable(bEnable);
	}
	
	public void setButtonTextColor(boolean bEnable) { //Action Atom속성값 TextColor적용
		ActionAttrib objActionAttrib = (ActionAttrib)m_ActionAtom.getAttrib();
    	int nFontKey = objActionAttrib.getFontKey();
        ObjectFont objFont = objActionAttrib.getFont(nFontKey);
        // The disabled-style flag passed is the opposite of bEnable, so a disabled button gets the
        // disabled font style.
        GraphicLib.setFontStyle(m_wndButtonView, objFont, !bEnable);
	}
	
	public ButtonAtom getButtonView() {
		return m_wndButtonView;
	}
	
	public void onDestroyProc() {
		m_wndButtonView.onDestroyProc();
	}
	
	public int getScrollRowPos() {
		return m_wndButtonView.getScrollRowPos();
	}
	
	public int getScrollColPos() {
		return m_wndButtonView.getScrollColPos();
	}
	
	public void setText(String strText) {
		m_wndButtonView.setText(strText);
	}
	
	//폰트값을 설정한다(Set font values)
	public void setFont(ObjectFont objFont, String strTitle)
	{
		m_wndButtonView.setFont(objFont, strTitle);
	}
		
	//배경색 자원들을 다시 설정한다(Reset Background color resources)
	@Override
	public void resetBackgroundResource(Rect rcView)
	{
		m_wndButtonView.resetBackgroundResource(rcView);
	}
	
	public void setButtonBackgroundDrawable(Drawable objBack) {
		m_wndButtonView.setBackgroundDrawable(objBack);
	}
	
	@Override
	public void setBackgroundColor(int nColor) {
		// The colour goes to the inner button as a tinted stock background, not to the frame.
		m_wndButtonView.setBackgroundColorStyle(nColor);
	}
	
	
	/**
	 * Button that keeps its base and rollover images, so the background can be rebuilt later and
	 * tinted by hand on touch.
	 */
	private class ButtonAtom extends AppCompatButton implements ShapeControl
	{
		//멤버변수들(Member variable)
		protected Drawable m_objBack = null;						//Base back
		protected Drawable m_objOver = null;						//Overlap mouse back
		/**
		 * Scroll row and column are only stored and returned; the column reads -1 until
		 * setScrollPosition is called.
		 */
		private int m_nRowIndex = 0;
		private int m_nColIndex = -1;
		/**
		 * True only when a base image exists with no rollover image; onTouchEvent then tints that
		 * image on touch.
		 */
		private boolean m_bSingleBackground = false;
		private boolean m_bEnable = true;
		
		//생성자(Constructor)
		public ButtonAtom(Context context)
		{
			super(context);
		}
		
		//외관값을 설정한다(Set style value)
		public void setLandStyle(Attrib objAttrib)
		{
			ActionAttrib objActionAttrib = (ActionAttrib)objAttrib; //Action 속성 가져와서 연결한다
			int nColor = objActionAttrib.getBackColor().getRGB();
			int nAlpha = Color.alpha(nColor);
			// A fully transparent colour makes the current background invisible; any other alpha
			// tints the stock pressed, normal and disabled drawables by multiplying them with the
			// colour.
			if(nAlpha == 0) {
				Drawable objDrawable = getBackground();
				if(objDrawable != null) {
					objDrawable.setAlpha(0);
				}
			} else {
				GraphicLib.setBackgroundDrawable(this, R.drawable.button_small_on, R.drawable.button_small, R.drawable.button_small_enable);
				getBackground().setColorFilter(nColor, PorterDuff.Mode.MULTIPLY);  //버튼의 배경에 색을 입혀준다
			}
	        // The same negative side padding is applied again by resetBackgroundResource after the
	        // background is replaced.
	        setPadding(-5, 0, -5, 0);
	        
	        
	        ObjectImage objImage = objActionAttrib.getImage(objActionAttrib.getImageKey()); //이미지를 가져온다
	        if (objImage != null)
	            {
	                // Paths containing ".9.png" after the first character become nine-patch
	                // drawables; any other image becomes a plain bitmap drawable. A base image
	                // replaces the tinted background set above.
	                Bitmap objBit = objImage.getImage();
	                //모양을 이미지로 바꾼다(Transform shape to image)
	                if(objImage.getImagePath().indexOf(".9.png") > 0)
	                {
	                	m_objBack = GraphicLib.getNinePatchDrawable(objBit);
	                }
	                else
	                {
	                	m_objBack = new BitmapDrawable(objBit);	
	                }
	               ObjectImage objImageOver = objActionAttrib.getImage(objActionAttrib.getRolloverKey()); //마우스에 겹쳐지는 이미지가져온다(Over image)
	                if (objImageOver != null)
	                {
	                    Bitmap objBitOver = objImageOver.getImage();//모양을 이미지로 바꾼다(Transform shape to image)
	                    if(objImageOver.getImagePath().indexOf(".9.png") > 0)
	                    {
	                    	m_objOver = GraphicLib.getNinePatchDrawable(objBitOver);
	                    }
	                    else
	                    {
	                    	m_objOver = new BitmapDrawable(objBitOver);	
	                    }
	                    // With both images, the over and base drawables go to the state drawable
	                    // helper, so the view switches between them by state without a manual
	                    // tint.
	                    GraphicLib.setBackgroundDrawable(this, m_objOver, m_objBack);//배경에 겹쳐지는 이미지를 배치한다(Set overlap image)
	                    m_bSingleBackground = false;
	                }
	                else
	                {
	                	setBackgroundDrawable(m_objBack); //백그라운드 그림으로 설정한다(Set background image)
	                    m_bSingleBackground = true;
	                }
	            }
	            else
	            {
	                // Without a base image, the rollover image is used for both the first and last
	                // state around the stock normal drawable.
	                ObjectImage objImageOver = objActionAttrib.getImage(objActionAttrib.getRolloverKey()); //마우스에 겹쳐지는 이미지가져온다(ObjectImage overlaped with mouse over image)
	                if (objImageOver != null)
	                {
	                    Bitmap objBitOver = objImageOver.getImage();//모양을 이미지로 바꾼다(Transform shape to image)

	                    if(objImageOver.getImagePath().indexOf(".9.png") > 0)
	                    {
	                    	m_objOver = GraphicLib.getNinePatchDrawable(objBitOver);
	                    }
	                    else
	                    {
	                    	m_objOver = new BitmapDrawable(objBitOver);	
	                    }              	
	                    m_bSingleBackground = false;
	                    GraphicLib.setBackgroundDrawable(this, m_objOver, R.drawable.button_small, m_objOver);//배경에 겹쳐지는 이미지를 배치한다(Set overlap image)
	                }
	                else
	                {	
	                	GraphicLib.setBackgroundDrawable(this, R.drawable.button_small_on, R.drawable.button_small, R.drawable.button_small_enable);
	                	getBackground().setColorFilter(nColor, PorterDuff.Mode.MULTIPLY);  //버튼의 배경에 색을 입혀준다
	                	
	                }
	            }
	        int nFontKey = objActionAttrib.getFontKey();
	        ObjectFont objFont = objActionAttrib.getFont(nFontKey);
	        // The font is styled as disabled when the attribute marks the action as disabled.
	        GraphicLib.setFontStyle(this, objFont, objActionAttrib.isDisable());
	        
	        GraphicLib.setContentAlign(this, objActionAttrib.getAlign());		//텍스트 정렬값 적용	        
	        
	        String strTitle = objActionAttrib.getTitle(); //캡션을 가져온다(Get caption)
	        setText(strTitle);
		}
		
		//폰트를 설정한다(Set font)
		public void setFont(ObjectFont objFont, String strTitle)
		{
			GraphicLib.setFontStyle(this, objFont);//폰트값을 설정한다(Set font value)
		}
		
		//프로세서를 해제한다(Release processor)
		public void onDestroyProc() //Free all Gabage
		{
			// Clearing the drawable's callback stops it referring back to this view; once the
			// drawables are nulled, resetBackgroundResource does nothing.
			Drawable objBack = getBackground();
			if(objBack != null) {
				objBack.setCallback(null);
			}
			m_objOver = null;
			m_objBack = null;
		}
		
		//배경색 자원들을 다시 설정한다(Reset Background color resources)
		@Override
		public void resetBackgroundResource(Rect rcView)
		{
			// The background is rebuilt from the stored drawables only when a base image exists;
			// tinted stock backgrounds are left alone.
			if (m_objBack != null)
			{
				GraphicLib.setBackgroundDrawable(this, m_objOver, m_objBack);//배경에 겹쳐지는 이미지를 배치한다(Set overlap image)
				setPadding(-5, 0, -5, 0);
			}
		}
		
		public void setButtonEnable(boolean m_bEnable) {
			this.m_bEnable = m_bEnable;
		}
		
		public void setScrollPosition(int nRow, int nCol) {
			this.m_nRowIndex = nRow;
			this.m_nColIndex = nCol;
		}
		
		public int getScrollRowPos() {
			return this.m_nRowIndex;
		}
		
		public int getScrollColPos() {
			return this.m_nColIndex;
		}
		
		public boolean isSingleBackground(){
			return this.m_bSingleBackground;
		}
		
		public Drawable getobjBack() {
			return m_objBack;
		}
		
		public void setobjBack(Drawable objBack) {
			m_objBack = objBack;
		}
		
		public void setBackgroundColorStyle(int nColor) {
			// Replaces any image background with the stock drawables tinted by the colour; the
			// stored images are kept.
			GraphicLib.setBackgroundDrawable(this, R.drawable.button_small_on, R.drawable.button_small, R.drawable.button_small_enable);
        	getBackground().setColorFilter(nColor, PorterDuff.Mode.MULTIPLY); 
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// Down multiplies the base image by light grey (215 of 255 per channel, about 16
			// percent darker); up, cancel or outside clears the filter. The drawable is set again
			// so the change is redrawn.
			if(m_bSingleBackground && m_bEnable) {
				int nAction = event.getAction();
				if(MotionEvent.ACTION_DOWN == nAction) {
					m_objBack.setColorFilter(Color.argb(255, 215, 215, 215), PorterDuff.Mode.MULTIPLY);
					this.setBackgroundDrawable(m_objBack);
				}else if((MotionEvent.ACTION_UP == nAction) || (MotionEvent.ACTION_CANCEL == nAction) || (MotionEvent.ACTION_OUTSIDE == nAction)) {
					m_objBack.clearColorFilter();
					this.setBackgroundDrawable(m_objBack);
				}
			}
			// The base class still handles every event, so clicks work, but its result is dropped
			// and false is always returned.
			super.onTouchEvent(event);
			
			return false;
		}
	}
}
