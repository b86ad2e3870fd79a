/*
 * Builds and drives the view for a figure atom, which may be a speech balloon with a tail, and
 * which shows rich text. createControl resets the padding, enlarges the atom's rectangle when the
 * balloon tail lies outside it, builds the figure view with a device-dependent text scale, then
 * applies the combined rotation. Animation, invalidation, child views and voice text are passed on
 * to that view. On load, serialize reads an extra RTF rectangle from newer archives, and
 * onDestroyProc removes temp files.
 */
package com.bralador.pqbos.topebookatom;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topanimation.animation.custom.TextWaveAnimation;
import com.bralador.pqbos.topebookatom.components.Figure.SpeechBalloonFigureModel;
import com.bralador.pqbos.topebookatom.control.EBookFigureOfAtom;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.lightGdi.Rectangle;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;

public class EBookFigure extends EBookContent {
	
	/**
	 * Created in createControl. Most later methods use it, so they require the control to exist.
	 */
	protected EBookFigureOfAtom m_wndImage = null;
	/**
	 * How far the atom's rectangle was grown on each side to fit the balloon tail. It is reset to
	 * zero on every createControl.
	 */
	protected Rect m_PaddingRect = null;

	/**
	 * Read from archives with __CAtom version 105 or higher, and null otherwise.
	 */
	protected Rectangle m_RTFRect = null;
	
	@Override
	public void createWindowAtom(Context context, final ViewGroup rootLayout) {

		EBookFigureAttrib figureAttrib = (EBookFigureAttrib)getAttrib();
		// Checks for a speech balloon before the superclass creates the window.
		if(figureAttrib.getFigureModelBase() instanceof SpeechBalloonFigureModel) {
			((SpeechBalloonFigureModel)figureAttrib.getFigureModelBase()).getTailPoint();
		}
		
		super.createWindowAtom(context, rootLayout);
	}

	@Override
	protected View createControl(Context context) {
		String     strFontPath = m_objDoc.getFilePath();
		strFontPath = StringLib.getFontPath(strFontPath);
		
		// Padding is reset before the tail check, so sides the tail does not cross stay at 0.
		m_PaddingRect = new Rect(0, 0, 0, 0);
		
    	// The rectangle must be enlarged before the view is built, so the view takes the enlarged
    	// size.
    	if(isSpeechBalloonFigureModel()) {
			Point dstPoint = getTailPoint();
    		initRectangleOfAtom(dstPoint);
    	}
		
    	m_wndImage = new EBookFigureOfAtom(m_objDoc.getActivityCtx(), this);
    	m_wndImage.setLandStyle(getAttrib(), strFontPath, getRtfScale());

		// Rotation is applied after the view exists, because setFigureAngle animates m_wndImage.
		setFigureAngle(((EBookFigureAttrib)getAttrib()).getRotateAngle());

		m_strValue = m_wndImage.getText();
		return m_wndImage;
	}
	
	// grows the atom rectangle so that the speech balloon tail fits inside it
	protected void initRectangleOfAtom(Point tailPoint) {

		// The tail point is relative to the atom's top-left. For example, with x=100, y=50, w=200,
		// h=80 and tail (-30, 120), left padding is 30 and bottom padding is 40. The result is
		// Rectangle(70, 50, 230, 120). A tail coordinate from 0 to the width or height leaves that
		// axis unchanged.
		Rectangle atomRect = getRect();
		Rect initRect = new Rect(atomRect.getX(), atomRect.getY(), atomRect.getRight(), atomRect.getBottom());
		if(tailPoint.x < 0) {
			m_PaddingRect.left = -tailPoint.x;
			initRect.left = atomRect.getX() - m_PaddingRect.left;
			initRect.right = atomRect.getRight();
		}
		else if(tailPoint.x > atomRect.getWidth()) {
			m_PaddingRect.right = tailPoint.x - atomRect.getWidth();
			initRect.left = atomRect.getX();
			initRect.right = atomRect.getRight() + m_PaddingRect.right;
		}

		if(tailPoint.y < 0) {
			m_PaddingRect.top = -tailPoint.y;
			initRect.top = atomRect.getY() - m_PaddingRect.top;
			initRect.bottom = atomRect.getBottom();
		}
		else if(tailPoint.y > atomRect.getHeight()) {
			m_PaddingRect.bottom = tailPoint.y - atomRect.getHeight();
			initRect.top = atomRect.getY();
			initRect.bottom = atomRect.getBottom() + m_PaddingRect.bottom;
		}
		setRect(new Rectangle(initRect.left, initRect.top, initRect.right-initRect.left, initRect.bottom-initRect.top));
	}
	
    /**
     * Text scale for the rich text, based on the device check. Full-HD devices subtract a constant
     * from s_fScale, while others multiply it. For example, s_fScale 3.0 on full HD in display
     * mode 1 gives 1.98, and 2.0 on an unmatched device gives 0.54.
     */
    protected float getRtfScale() {
        
        float c_Scale;
        float s_fScale = GraphicLib.s_fScale;
        if(GraphicLib.isGalFHD()) {
        	if(m_objDoc.getEnvironmentInfo().getDispalyMode() == 1) {
        		c_Scale = GraphicLib.s_fScale - (float)1.02;
        	} else {
        		c_Scale = GraphicLib.s_fScale - (float)1.15;
        	}
        }

        else if(GraphicLib.isGalTab()) {
        	if(m_objDoc.getEnvironmentInfo().getDispalyMode() == 1) {
        		c_Scale = GraphicLib.s_fScale * (float)0.75;
        	} else {
        		c_Scale = GraphicLib.s_fScale * (float)0.75;
        	}
        }
        
        else {
        	c_Scale = GraphicLib.s_fScale * (float)0.27;
        }
           
        return c_Scale;
    }
	
    @Override
    public void serialize(CArchiveX ar) throws PQSerializeException {
    	super.serialize(ar);
    	
    	// Nothing extra is written on store. On load, older archives leave m_RTFRect unchanged.
    	int nVersion = ar.getVersion("__CAtom");
    	if(true != ar.isStored() && 105 <= nVersion)
    	{
    		m_RTFRect = ar.toRectangle();
    	}
    }
    
    protected boolean isSpeechBalloonFigureModel() {
		
		return ((EBookFigureAttrib)getAttrib()).getFigureModelBase() instanceof SpeechBalloonFigureModel;
	}
	
    protected Point getTailPoint() {
		
		return ((SpeechBalloonFigureModel)((EBookFigureAttrib)getAttrib()).getFigureModelBase()).getTailPoint();
	}
	
	@Override
	public void startAnimation(Animation animation) {
		super.startAnimation(animation);
		// A wave text animation that is still running rebuilds the view's content and listeners
		// before it starts. A finished one is only marked as playing again.
		if(m_Animation instanceof TextWaveAnimation) {
			if(!m_Animation.isDone()) {
				String strFontPath = m_objDoc.getFilePath();
		        strFontPath = StringLib.getFontPath(strFontPath);
				m_wndImage.removeAllViews();
				m_wndImage.setLandStyle(getAttrib(), strFontPath, getRtfScale());
				m_wndImage.setEventListener(m_wndImage.getRTFView());
			}
			else {
				m_Animation.setPlayingAnimation(true);
			}
		}
		// The caller's animation always runs on the figure view as well as through the superclass.
		m_wndImage.startAnimation(animation);
		
	}
	
	@Override
    public void clearAnimation() {
		super.clearAnimation();
        // Refreshes the cached value from the view's current text once animation stops.
        m_strValue = m_wndImage.getText().toString();
     }

	public void setFigureAngle(int nRotateAngle) {
		
		// The attribute angle is added to the atom's own angle. For example, 30 plus 15 stores and
		// shows 45. An atom angle of 0 leaves the attribute angle as it is.
		int nAtomAngle = getRotateAngle();
		
		if(nAtomAngle != 0)
			nRotateAngle += nAtomAngle;
		
		setRotateAngle(nRotateAngle);
		
		// The start and end angles are the same and the pivot is the view's center. A 10 ms run
		// with fill-after leaves the view held at that rotation.
		Animation rotateAnimation = new RotateAnimation(nRotateAngle, nRotateAngle,Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setDuration(10);
		rotateAnimation.setFillAfter(true);
		
		m_wndImage.clearAnimation();
		m_wndImage.startAnimation(rotateAnimation);
	}
	
	@Override
	public void onDestroyProc() {
		
		super.onDestroyProc();
		// Temp files are deleted after the superclass's cleanup.
		deleteTempFiles(getTempPath());
	}
	
	//Property
	public Rect getPaddingRect() {
		
		return m_PaddingRect;
	}
	public void setPaddingRect(Rect paddingRect) {

		m_PaddingRect = paddingRect;
	}
	
	public Rectangle getRTFRect() {
		return m_RTFRect;
	}

	public void setRTFRect(Rectangle rtfRect) {
		m_RTFRect = rtfRect;
	}
	
    @Override
    public void invalidate() {
    	super.invalidate();
    	// The figure view is redrawn along with the superclass's invalidation.
    	m_wndImage.invalidate();
    }
    
	/**
	 * Children are added to the figure view and not passed to the superclass.
	 */
	@Override
    public void addView(View childAtom) {
    	m_wndImage.addView(childAtom);
    }
	
	public EBookFigureOfAtom getFigureAtom() {
		return m_wndImage;
	}
	
	@Override
	public String getTextForVoice() {
		// Voice output reads the text currently shown in the view.
		return m_wndImage.getText();
	}

	/**
	 * Property ID 286 goes to the GDI getter. Any other ID returns 3 without setting pRetVal.
	 */
	@Override
	public int getProperty(int wNameID, CVariantX[] pvaArgs, CVariantX pRetVal) {
		switch ( wNameID )
        {
            case 286:
                return get_GdiProperty(wNameID, pvaArgs, pRetVal);

            default:
            	return 3;
        }
	}

	@Override
	public int setProperty(int wNameID, CVariantX[] pvaArgs, CVariantX pRetVal) {
		switch ( wNameID )
        {
            case 286:
                return set_GdiProperty(wNameID, pvaArgs, pRetVal);

	        default:
	            return 3;
        }
	}
}
