/*
 * Puts a text-to-speech control on screen as a Look item. createControl builds the
 * VerbalTTSofAtom, applies the item's attributes and maps a tap to animation 100 and a long press
 * to animation 101. Lifecycle calls, speech requests and the event handler are passed straight to
 * that control. action turns numeric IDs into speaking, stopping or voice configuration, and sends
 * any other ID to getProperty. The control field is assigned only in createControl, so every
 * forwarding method needs that call to have happened first.
 */
package com.bralador.pqbos.topverbalatom;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.bralador.pqbos.topatom.Look;
import com.bralador.pqbos.topverbalatom.control.VerbalTTSofAtom;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;

public class VerbalTTS extends Look {

    ////////////////////////////////////////////////////////////////////////////////////////////////////
    // Declare variable 
    protected VerbalTTSofAtom m_wndAtom = null;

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
        m_wndAtom = new VerbalTTSofAtom(m_objDoc.getActivityCtx(), this);
        // Attributes are applied before the listeners are attached and before the view is
        // returned.
        m_wndAtom.setLandStyle(getAttrib());

        // Insert Event Listener
        setEventListener(m_wndAtom);
        return m_wndAtom;
    }

    protected void setEventListener(VerbalTTSofAtom wndImage) {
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
                // ordinary click on release, and animation 100 plays after 101.
                PlayAnimation(101);
                return false;
            }
        });
    }

    // Activity Lifecycle
    @Override
    public void onDestroyProc() {
        // The control is released before the superclass tears the item down.
        m_wndAtom.onDestroyProc();
        super.onDestroyProc();
    }

    // Activity Lifecycle
    public void onResumeProc() {
        m_wndAtom.onDestroyProc();
    }

    // 음성합성 호출
    public void startVoice(String text) {
        // The text goes to the control unchanged. The action dispatcher uses the same control
        // method, but with an empty string.
        m_wndAtom.startVoice(text);

    }

    // 핸들러 설정
    public void setEventHandler(Handler eventHandler) {
        m_wndAtom.setEventHandler(eventHandler);
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////
    // Properties 
    @Override
    public int getProperty(int wNameID, CVariantX[] pvaArgs, CVariantX pRetVal) {
        // Only ID 286 is answered, through get_GdiProperty. Any other ID gives error code 3.
        int nErrCode = 3;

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
            // IDs 0 and 203 both go to set_ItemProperty as 203, so a caller using 0 gets the same
            // handling.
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
        // Passes the current control, which is still null if createControl has not run. The
        // overload checks for that before using it.
        return set_ItemProperty(m_wndAtom, wNameID, pvaArgs, pValue);
    }

    public int set_ItemProperty(VerbalTTSofAtom wndTTS, int wNameID, CVariantX[] pvaArgs, CVariantX pValue) {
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

        // Each branch accepts a small ID and a 20xx ID. Unknown IDs fall through to getProperty,
        // so they end as error 3 unless the ID is 286.
        switch (wPropID){
            case 2:
            case 2022:
                m_wndAtom.startVoice("");
                break;
            case 3:
            case 2023:
                m_wndAtom.stopVoice();
                break;
            case 4:
            case 2024:
                nErrCode = raw_ConfigTtsSoundAction(pvaArgs, pRetVal);
                break;
            default:
                nErrCode = getProperty(wPropID, pvaArgs, pRetVal);
                break;
        }
        return nErrCode;
    }

    //================================================================================
    // 'TTS 설정' 액션
    public int raw_ConfigTtsSoundAction(CVariantX[] pvaArgs, CVariantX pRetVal) {
        int nErrCode = 0;

        // At least two arguments are required, otherwise error 9 is returned and the control is
        // not touched. Index 0 is never read here.
        if (pvaArgs != null && 2 <= pvaArgs.length) {
            int nVoiceType = 0;    // 0:여성, 1:남성
            String strLanguageCode = "ko";  // 언어설정 기본값

            // The guard above already ensures index 1 exists, so the caller's language code always
            // replaces the "ko" default.
            if (1 <  pvaArgs.length) {
                strLanguageCode = pvaArgs[1].toStringX();
            }
            // Example: three arguments with "en" and "남성" give ("en", 1). With only two arguments,
            // or a third string that matches neither literal, the voice type stays 0.
            if (2 <  pvaArgs.length) {
                String strVoiceType = pvaArgs[2].toStringX();
                if ("여성".equals(strVoiceType)){
                    nVoiceType = 0;
                }
                else if("남성".equals(strVoiceType)){
                    nVoiceType = 1;
                }
            }
            // TTS 설정
            m_wndAtom.configTtsSoundAction(strLanguageCode, nVoiceType);
        }
        else {
            nErrCode = 9;
        }
        return nErrCode;
    }

}
