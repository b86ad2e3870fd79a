/*
 * Puts a translation control on screen as a Look item. createControl builds the VerbalTransofAtom,
 * applies the item's attributes and maps a tap to animation 100 and a long press to animation 101.
 * Lifecycle calls, the event handler and translation requests are passed to that control only when
 * it exists. action turns numeric IDs into a translation start or a source and target language
 * setup, and sends any other ID to getProperty.
 */
package com.bralador.pqbos.topverbalatom;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.bralador.pqbos.topatom.Look;
import com.bralador.pqbos.topverbalatom.control.VerbalTransofAtom;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;

public class VerbalTrans extends Look {

    ////////////////////////////////////////////////////////////////////////////////////////////////////
    // Declare variable 
    protected VerbalTransofAtom m_wndAtom = null;

    ////////////////////////////////////////////////////////////////////////////////////////////////////
    // Serialize 
    @Override
    public void serialize(CArchiveX ar) throws PQSerializeException {
        super.serialize(ar);
    }

    @Override
    public void createWindowAtom(Context hContext, ViewGroup vgRoot) {
        super.createWindowAtom(hContext, vgRoot);
    }

    @Override
    protected View createControl(Context hContext) {
        // The control is built on the document's activity context, not on the hContext parameter,
        // and it is given this item.
        m_wndAtom = new VerbalTransofAtom(m_objDoc.getActivityCtx(), this);
        m_wndAtom.setLandStyle(getAttrib());

        // Insert Event Listener
        setEventListener(m_wndAtom);
        return m_wndAtom;
    }

    protected void setEventListener(VerbalTransofAtom wndImage) {
        // Event Listener 처리
        wndImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PlayAnimation(100);
            }
        });

        wndImage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Returning false leaves the long press unconsumed, so Android also delivers the
                // click on release, and animation 100 plays after 101.
                PlayAnimation(101);
                return false;
            }
        });
    }

    // Activity Lifecycle
    @Override
    public void onDestroyProc() {
        // The control is released before the superclass teardown. The guard lets teardown proceed
        // when no control was ever created.
        if (m_wndAtom != null)
            m_wndAtom.onDestroyProc();

        super.onDestroyProc();
    }

    // Activity Lifecycle
    public void onResumeProc() {
        if (m_wndAtom != null)
            m_wndAtom.onDestroyProc();
    }

    // 핸들러 설정
    public void setEventHandler(Handler eventHandler){
        if (m_wndAtom != null)
            m_wndAtom.setEventHandler(eventHandler);
    }

    // 번역 호출
    public void startTranslate(String text, boolean bIsFinal){
        // Both the text and the final flag go to the control unchanged. A call made before
        // createControl does nothing.
        if (m_wndAtom != null)
            m_wndAtom.startTranslate(text, bIsFinal);
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////
    // Properties 
    @Override
    public int getProperty(int wNameID, CVariantX[] pvaArgs, CVariantX pRetVal) {
        int nErrCode = 3;

        // Only ID 286 is answered. Every other ID gives error code 3.
        switch(wNameID){
            case 286:
                nErrCode = get_GdiProperty(286, pvaArgs, pRetVal);
                break;
            default:
                nErrCode = 3;
                break;
        }
        return nErrCode;
    }

    @Override
    public int setProperty(int wNameID, CVariantX[] pvaArgs, CVariantX pRetVal) {
        int nErrCode = 3;

        switch(wNameID){
            // IDs 0 and 203 share the set_ItemProperty path under ID 203.
            case 0:
            case 203:
                nErrCode = set_ItemProperty(203, pvaArgs, pRetVal);
                break;
            case 286:
                nErrCode = set_GdiProperty(286, pvaArgs, pRetVal);
                break;
            default:
                nErrCode = 3;
                break;
        }
        return nErrCode;
    }

    public int set_ItemProperty(int wNameID, CVariantX[] pvaArgs, CVariantX pValue) {
        // Passes the current control, which may still be null. The overload checks for that before
        // using it.
        return set_ItemProperty(m_wndAtom, wNameID, pvaArgs, pValue);
    }

    public int set_ItemProperty(VerbalTransofAtom wndTTS, int wNameID, CVariantX[] pvaArgs, CVariantX pValue) {
        int nErrCode = 0;

        switch (wNameID) {
            case 203:
                if (wndTTS != null && 3 == pValue.getType()) {
                }
                break;
            default:
                break;
        }
        return nErrCode;
    }

    ///////////////////////////////////////////////////////////////////////////
    // 액션
    @Override
    public int action(int wPropID, CVariantX[] pvaArgs, CVariantX pRetVal) {
        int nErrCode = 0;

        // 2 or 2021 starts a translation, and 3 or 2024 configures the languages. Any other ID
        // falls through to getProperty, so it returns 3 unless it is 286.
        switch (wPropID){
            case 2:
            case 2021:
                // Starting from an action sends empty text and marks it final.
                m_wndAtom.startTranslate("", true);
                break;
            case 3:
            case 2024:
                nErrCode = raw_ConfigSpeechRecognize(pvaArgs, pRetVal);
                break;
            default:
                nErrCode = getProperty(wPropID, pvaArgs, pRetVal);
                break;
        }
        return nErrCode;
    }

    //================================================================================
    // '언어인식 설정' 액션
    public int raw_ConfigSpeechRecognize(CVariantX[] pvaArgs, CVariantX pRetVal) {
        int nErrCode = 0;

        // Fewer than two arguments, or null, gives error 9 and leaves the control untouched. Index
        // 0 is not read.
        if (pvaArgs != null && 2 <= pvaArgs.length) {
            String strSourceLanguage = "ko";
            String strTargetLanguage = "en";

            // The guard ensures index 1 exists, so the caller's source language always replaces
            // "ko".
            if (1 <  pvaArgs.length) {
                strSourceLanguage = pvaArgs[1].toStringX();
            }
            // Example: two arguments with "fr" at index 1 configure ("fr", "en"). A third argument
            // would replace "en" as well.
            if (2 <  pvaArgs.length) {
                strTargetLanguage = pvaArgs[2].toStringX();
            }
            // 번역 언어 설정
            m_wndAtom.configTranslationCloud(strSourceLanguage, strTargetLanguage);
        }
        else {
            nErrCode = 9;
        }
        return nErrCode;
    }

}
