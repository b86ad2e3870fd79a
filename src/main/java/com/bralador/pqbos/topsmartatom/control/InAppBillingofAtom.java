/*
 * Draws an in-app billing atom as a button styled from its InAppBillingAttrib: background colour
 * or image, font, alignment and title text. When an image is used, it becomes the only background,
 * and onTouchEvent darkens it while the button is pressed and clears the tint on release, cancel
 * or outside touches. Row and column indices are only stored and returned for the scroll
 * interface.
 */
package com.bralador.pqbos.topsmartatom.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatButton;
import android.view.MotionEvent;

import com.bralador.pqandroid.R;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.control.ShapeControl;
import com.bralador.pqbos.topsmartatom.InAppBillingAttrib;
import com.bralador.pqcore.topapp.gdi.ObjectFont;
import com.bralador.pqcore.topapp.gdi.ObjectImage;

public class InAppBillingofAtom extends AppCompatButton implements ShapeControl {
    protected Drawable m_objBack = null;
    protected Drawable m_objOver = null;

    private int m_nRowIndex = 0;
    /**
     * Row starts at 0 and column at -1 until setScrollPosition is called.
     */
    private int m_nColIndex = -1;
    private boolean m_bSingleBackground = false;

    public InAppBillingofAtom(Context context) {
        super(context);
    }
    // PUBLIC METHOD //////////////////////////////////////////////////////////////////////////////
    public void setLandStyle(Attrib objAttrib) {
        InAppBillingAttrib obPGAttrib = (InAppBillingAttrib) objAttrib;

        // The colour's alpha picks the background. Alpha 0 makes the current background fully
        // transparent; any other alpha installs the stock small-button drawables tinted by
        // multiplying with the colour.
        int nColor = obPGAttrib.getBackColor().getRGB();

        int nAlpha = Color.alpha(nColor);
        if (nAlpha == 0) {
            Drawable objDrawable = getBackground();
            objDrawable.setAlpha(0);
        } else {
            // Background setting
            GraphicLib.setBackgroundDrawable(this, R.drawable.button_small_on, R.drawable.button_small, R.drawable.button_small_enable);
            getBackground().setColorFilter(nColor, PorterDuff.Mode.MULTIPLY);
            setPadding(-5, 0, -5, 0);
        }

        ObjectImage objImage = obPGAttrib.getImage(obPGAttrib.getImageKey());
        if (null != objImage) {
            Bitmap objBit = objImage.getImage();
            // A path containing .9.png after position 0 is loaded as a nine-patch, for example
            // img/btn.9.png; a path that starts with .9.png returns index 0 and becomes a plain
            // bitmap.
            if (0 < objImage.getImagePath().indexOf(".9.png")) {
                m_objBack = GraphicLib.getNinePatchDrawable(objBit);
            } else {
                m_objBack = new BitmapDrawable(objBit);
            }

            // The image replaces any colour background set above and turns on the press tint in
            // onTouchEvent.
            setBackgroundDrawable(m_objBack);
            m_bSingleBackground = true;

            setPadding(-5, 0, -5, 0);
        }

        int nFontKey = obPGAttrib.getFontKey();
        ObjectFont objFont = obPGAttrib.getFont(nFontKey);
        GraphicLib.setFontStyle(this, objFont, obPGAttrib.isDisable());
        GraphicLib.setTextAlign(this, 2);

        String strTitle = obPGAttrib.getTitle();
        setText(strTitle);
    }

    /**
     * Detaches the background's callback and drops the drawable references so they no longer point
     * back to this view.
     */
    public void onDestroyProc() {
        Drawable objBack = getBackground();
        if (null != objBack) {
            objBack.setCallback(null);
        }

        m_objOver = null;
        m_objBack = null;
    }

    @Override
    public void resetBackgroundResource(Rect rcView) {
        // Acts only when an image background was set; a colour-only style is left as it is.
        if (null != m_objBack) {
            GraphicLib.setBackgroundDrawable(this, m_objOver, m_objBack);
            setPadding(-5, 0, -5, 0);
        }
    }

    public void setScrollPosition(int nRow, int nCol) {
        m_nRowIndex = nRow;
        m_nColIndex = nCol;
    }

    public int getScrollRowPos() {
        return m_nRowIndex;
    }

    public int getScrollColPos() {
        return m_nColIndex;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Press tint multiplies the image by light grey (215 of 255 per channel) on ACTION_DOWN
        // (0) and clears it on UP, CANCEL or OUTSIDE (1, 3, 4); the super call still handles the
        // click itself.
        if (m_bSingleBackground) {
            int nAction = event.getAction();
            if (nAction == 0) {
                m_objBack.setColorFilter(Color.argb(255, 215, 215, 215), PorterDuff.Mode.MULTIPLY);
                setBackgroundDrawable(m_objBack);
            } else if (1 == nAction || 3 == nAction || 4 == nAction) {
                m_objBack.clearColorFilter();
                setBackgroundDrawable(m_objBack);
            }
        }

        return super.onTouchEvent(event);
    }
}
