/*
 * Script-facing speech recognition atom. createControl builds the VerbalSTTofAtom view, and action
 * routes script action ids to it, falling back to getProperty for every other id. Start, stop and
 * configuration calls skip the control until it exists. onDestroyProc lets the control release
 * itself before the base class runs its own teardown.
 */
package com.bralador.pqbos.topverbalatom;

import android.content.Context;
import android.view.View;

import com.bralador.pqbos.topatom.Look;
import com.bralador.pqbos.topverbalatom.control.VerbalSTTofAtom;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;

/**
 * 음성인식(STT) 아톰: VerbalSTTofAtom 컨트롤을 감싸고, 인식 시작/중지/설정 액션을 컨트롤에 넘긴다.
 * 액션 2, 2020: 인식 시작, 3, 2023: 인식 중지, 4, 2024: 언어코드(와 지연 시간) 설정.
 */
public class VerbalSTT extends Look {

    /**
     * Stays null until createControl runs; every use below checks for null first.
     */
    protected VerbalSTTofAtom m_wndAtom = null;

    @Override
    public void serialize(CArchiveX ar) throws PQSerializeException {
        super.serialize(ar);
    }

    @Override
    protected View createControl(Context hContext) {
        m_wndAtom = new VerbalSTTofAtom(m_objDoc.getActivityCtx(), this);
        // The atom's attributes are applied to the new control before it is returned to the
        // caller.
        m_wndAtom.setLandStyle(getAttrib());
        return m_wndAtom;
    }

    // Activity Lifecycle
    @Override
    public void onDestroyProc() {
        if (m_wndAtom != null)
            m_wndAtom.onDestroyProc();

        super.onDestroyProc();
    }

    @Override
    public int action(int wPropID, CVariantX[] pvaArgs, CVariantX pRetVal) throws PQScriptException {
        int nErrCode = 0;

        switch (wPropID) {
            // The short id and the long id of each action behave the same way.
            case 2:
            case 2020:
                if (m_wndAtom != null)
                    m_wndAtom.startSpeechRecognize();
                break;
            case 3:
            case 2023:
                if (m_wndAtom != null)
                    m_wndAtom.stopSpeechRecognize();
                break;
            case 4:
            case 2024:
                nErrCode = raw_ConfigSpeechRecognize(pvaArgs, pRetVal);
                break;
            default:
                // Any other id is treated as a property read, and its error code is whatever
                // getProperty returns.
                nErrCode = getProperty(wPropID, pvaArgs, pRetVal);
                break;
        }
        return nErrCode;
    }

    //================================================================================
    // '음성인식 설정' 액션 : 인자 1 언어코드, 인자 2(선택) 반복 인식의 지연 시간
    public int raw_ConfigSpeechRecognize(CVariantX[] pvaArgs, CVariantX pRetVal) {
        // Index 1 holds the language code, so the array needs at least two elements; otherwise 9
        // is returned and the control is not touched.
        if (pvaArgs == null || pvaArgs.length < 2) {
            return 9;
        }

        String strLanguageCode = pvaArgs[1].toStringX();
        // The delay defaults to the attribute value and is overridden by a third element. Example:
        // a two-element array with "ko-KR" keeps the attribute delay, and a three-element array
        // ending in 500 passes 500.
        int nDelayTime = ((VerbalSTTAttrib) getAttrib()).getDelayTime();
        if (2 < pvaArgs.length) {
            nDelayTime = pvaArgs[2].toInt();
        }

        // Without a control the settings are dropped, yet 0 is still returned.
        if (m_wndAtom != null)
            m_wndAtom.configSpeechRecognize(strLanguageCode, nDelayTime);
        return 0;
    }
}
