/*
 * Draws a Button from a PGAttrib. setLandStyle picks a tinted state background or a bitmap
 * background, a font and the title. A bitmap background sets m_bSingleBackground, which makes
 * onTouchEvent darken the drawable while pressed, and resetBackgroundResource reapplies it when
 * asked through ShapeControl. Row and column scroll indices are stored for callers, and
 * onDestroyProc drops the drawables.
 */
package com.bralador.pqbos.topwebatom.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.widget.Button;

import com.bralador.pqandroid.R;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.control.ShapeControl;
import com.bralador.pqbos.topwebatom.PGAttrib;
import com.bralador.pqcore.topapp.gdi.ObjectFont;
import com.bralador.pqcore.topapp.gdi.ObjectImage;

public class PGofAtom extends Button implements ShapeControl
{
    protected Drawable	m_objBack			= null;
    protected Drawable	m_objOver			= null;

    private int m_nRowIndex = 0;
    /**
     * Column index starts at -1 while the row starts at 0, until setScrollPosition is called.
     */
    private int m_nColIndex = -1;

    /**
     * True only after an attribute image became the background; it enables the press tint in
     * onTouchEvent.
     */
    private boolean m_bSingleBackground = false;

    public PGofAtom(Context context)
    {
        super(context);
    }

    public void setLandStyle(Attrib  objAttrib)
    {
        PGAttrib obPGAttrib = (PGAttrib)objAttrib;

        //--------------------------------------------------------------------------------------------------
        //Get Common Property
        //--------------------------------------------------------------------------------------------------
        int nColor = obPGAttrib.getBackColor().getRGB();
        int nAlpha = Color.alpha(nColor);
        // A fully transparent back color hides the existing background, for example 0x00FFFFFF;
        // any other alpha gets the state drawables multiplied by that color.
        if (nAlpha == 0)
        {
            Drawable objDrawable = getBackground();
            objDrawable.setAlpha(0);
        }
        else
        {
            GraphicLib.setBackgroundDrawable(this, R.drawable.button_small_on, R.drawable.button_small, R.drawable.button_small_enable);

            getBackground().setColorFilter(nColor, PorterDuff.Mode.MULTIPLY);
            setPadding(-5, 0, -5, 0);
        }

        //image가 애초부터 있는 경우의 처리
        int nImageKey = obPGAttrib.getImageKey();
        ObjectImage objImage = obPGAttrib.getImage(nImageKey);
        if (objImage != null)
        {
            Bitmap objBit = objImage.getImage();

            String strFilePath = objImage.getImagePath();
            // Paths containing ".9.png" after the first character get a nine-patch drawable so the
            // image stretches by its patches; others stretch as a plain bitmap. This image
            // replaces the color background chosen above.
            if (strFilePath.indexOf(".9.png") > 0)
            {
                m_objBack = GraphicLib.getNinePatchDrawable(objBit);
            }
            else
            {
                m_objBack = new BitmapDrawable(objBit);
            }

            setBackgroundDrawable(m_objBack);
            m_bSingleBackground=true;

            setPadding(-5, 0, -5, 0);
        }
        //-------------------------------------------------------------------------------------------------------------------

        int nFontKey = obPGAttrib.getFontKey();
        ObjectFont objFont = obPGAttrib.getFont(nFontKey);
        GraphicLib.setFontStyle(this, objFont, obPGAttrib.isDisable());

        GraphicLib.setTextAlign(this, 2);

        String strTitle = obPGAttrib.getTitle();

        this.setText(strTitle);
    }
    //-----------------------------------------------------------------------------------------------------------------------------

    //-----------------------------------------------------------------------------------------------------------------------------
    //메모리에서 오브젝트 제거
    //-----------------------------------------------------------------------------------------------------------------------------
    public void onDestroyProc()
    {
        Drawable objBack = this.getBackground();

        if (objBack != null)
        {
            // Detaches the drawable's callback so it no longer refers to this view.
            objBack.setCallback(null);
        }

        m_objOver=null;
        m_objBack=null;
    }
    //----------------------------------------------------------------------------------------------------------------

    @Override
    public void resetBackgroundResource(Rect rcView)
    {
        if (m_objBack != null)
        {
            // Reapplies only when an image background exists, pairing m_objOver as the pressed
            // state with m_objBack.
            GraphicLib.setBackgroundDrawable(this, m_objOver, m_objBack);
            setPadding(-5, 0, -5, 0);
        }
    }

    public void setScrollPosition(int nRow,int nCol)
    {
        m_nRowIndex = nRow;
        m_nColIndex = nCol;
    }
    public int getScrollRowPos()
    {
        return m_nRowIndex;
    }
    public int getScrollColPos()
    {
        return m_nColIndex;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if(m_bSingleBackground)
        {
            int nAction = event.getAction();

            // ACTION_DOWN multiplies by light gray (215, 215, 215) to darken the image; ACTION_UP,
            // ACTION_CANCEL and ACTION_OUTSIDE clear the tint. Other actions, such as moves, leave
            // it unchanged.
            if (0 == nAction)
            {
                m_objBack.setColorFilter(Color.argb(255, 215, 215, 215), PorterDuff.Mode.MULTIPLY);
                setBackgroundDrawable(m_objBack);
            }
            else if (1 == nAction || 3 == nAction || 4 == nAction)
            {
                m_objBack.clearColorFilter();
                setBackgroundDrawable(m_objBack);
            }
        }
        // Always passes the event on, so normal click handling still runs after the tint change.
        return super.onTouchEvent(event);
    }
}
