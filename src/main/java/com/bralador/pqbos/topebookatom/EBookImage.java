/*
 * Base image atom that builds an EBookImageofAtom view for a page, lets subclasses fill it through
 * the drawView hook, and wires click and long-click to the document's script actions.
 * createControl creates the view; only when the attribute carries loaded image info does it style
 * the view, draw it and register listeners. The remaining methods forward destroy, resize,
 * invalidate and GIF-start requests to the view when it exists, and property access handles only
 * property ID 286.
 */
package com.bralador.pqbos.topebookatom;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bralador.pqbos.topatom.Look;
import com.bralador.pqbos.topebookatom.control.EBookImageofAtom;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;

public class EBookImage extends Look {
    // member data
    protected EBookImageofAtom m_wndImage = null;

    @Override
    public void serialize(CArchiveX ar) throws PQSerializeException {
        super.serialize(ar);
    }


    @Override
    public void createWindowAtom(Context context, ViewGroup rootLayout) {
        super.createWindowAtom(context, rootLayout);
    }

    // 레이아웃 뷰 생성
    @Override
    protected View createControl(Context context) {
        // The font path is derived from the document's file path and passed into the view.
        String strFontPath = StringLib.getFontPath(m_objDoc.getFilePath());

        m_wndImage = new EBookImageofAtom(m_objDoc.getActivityCtx(), strFontPath, this, m_objDoc) ;

        // Without loaded image info the view is returned empty, with no listeners attached.
        if (((EBookImageAttrib)getAttrib()).getEBookImageInfo() != null) {
            m_wndImage.setLandStyle(this);
            drawView();
            setEventListener(m_wndImage);
        }
        return m_wndImage;
    }

    /**
     * Hook for subclasses to load images into m_wndImage; it does nothing here.
     */
    public void drawView() {
    }

    // 이미지 클릭 이벤트 등록
    protected void setEventListener(EBookImageofAtom wndImage) {
        // 클릭
            wndImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A click plays animation 100 and runs script event 53 for this atom; a result
                    // of -1 skips both the GIF restart and the after-action.
                    PlayAnimation(100);

                    int result = m_objDoc.executeScriptAction(m_nScrIndex, 53, null, true);

                    if (-1 != result)
                    {
                        if(m_wndImage != null && m_wndImage.getGifImageView() != null){
                            EBookImage objImage = m_wndImage.getEBookImage();
                            int nType = ((EBookImageAttrib)objImage.getAttrib()).getGifPlayType();
                            // Only GIF play types 2 and 3 restart the animation on click.
                            if(nType == 2 || nType == 3){
                                m_wndImage.startGifAnimation();
                            }
                        }

                        m_objDoc.executeScriptAfterAction(m_nScrIndex, 53, null);
                    }
                }
            });

        // 롱클릭
            wndImage.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // A long press uses animation 101 and script event 50 in the same way, without
                    // touching the GIF.
                    PlayAnimation(101);

                    int result = m_objDoc.executeScriptAction(m_nScrIndex, 50, null, true);

                    if (-1 != result)
                    {
                        m_objDoc.executeScriptAfterAction(m_nScrIndex, 50, null);
                    }

                    // Returning false leaves the long press unconsumed for the Android framework.
                    return false;
                }
            });
    }

    public void onDestroyGIF() {
        if (m_wndImage != null) {
            m_wndImage.onDestroyGIF();
        }
    }

    public void setMultiImageResize(float fDelfaultScale) {
        if (m_wndImage != null) {
            m_wndImage.setMultiImageResize(fDelfaultScale);
        }
    }

    @Override
    public void invalidate() {
        // The atom's own invalidation runs first, then the view is redrawn if it exists.
        super.invalidate() ;

        if (m_wndImage != null) {
            m_wndImage.invalidate() ;
        }
    }

    public void startGifAnimation() {
        if (m_wndImage != null)
            m_wndImage.startGifAnimation();
    }

    @Override
    public int getProperty(int wNameID, CVariantX[] pvaArgs, CVariantX pRetVal) {
        // Only property ID 286 is handled, through the GDI property helper; any other ID returns 3
        // and leaves pRetVal untouched.
        int bRet;
        switch (wNameID) {
            case 286:
                bRet = get_GdiProperty(286, pvaArgs, pRetVal);
                break;

            default:
                bRet = 3;
                break;
        }
        return bRet;
    }

    @Override
    public int setProperty(int wNameID, CVariantX[] pvaArgs, CVariantX pRetVal) {
        // Setting mirrors getProperty: ID 286 goes to the GDI setter, and every other ID returns
        // 3.
        int bRet;
        switch (wNameID) {
            case 286:
                bRet = set_GdiProperty(286, pvaArgs, pRetVal);
                break;

            default:
                bRet = 3;
                break;
        }
        return bRet;
    }

}
