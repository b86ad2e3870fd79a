/*
 * Wraps a Bluetooth control as a Look-based atom. createControl builds a BlueToothofAtom with the
 * document's activity context, applies the attribute style, wires its listeners and keeps the
 * passed context in a field. Script calls reach it through action, which maps paired IDs onto the
 * control's click, stop-service and send operations and hands any other ID to getProperty.
 * Property reads and writes are routed by numeric ID, and unknown IDs return 3. action and
 * set_ItemProperty use m_wndAtom, so createControl must run before them.
 */
package com.bralador.pqbos.topsmartatom;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bralador.pqbos.topatom.Input;
import com.bralador.pqbos.topatom.Look;
import com.bralador.pqbos.topsmartatom.bluetooth.BluetoothSPP;
import com.bralador.pqbos.topsmartatom.control.BlueToothofAtom;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;

public class BlueTooth extends Look {
    protected Context context;
    private Input m_inputAtom;

    public BlueToothofAtom getM_wndAtom() {
        return m_wndAtom;
    }

    public void setM_wndAtom(BlueToothofAtom m_wndAtom) {
        this.m_wndAtom = m_wndAtom;
    }

    protected BlueToothofAtom m_wndAtom = null;
    protected BlueToothAttrib m_objAttrib = null;

    public BluetoothSPP getM_BlueToothSPP() {
        return m_BlueToothSPP;
    }

    public void setM_BlueToothSPP(BluetoothSPP m_BlueToothSPP) {
        this.m_BlueToothSPP = m_BlueToothSPP;
    }

    protected BluetoothSPP m_BlueToothSPP;

    public void serialize(CArchiveX ar) throws PQSerializeException {
        super.serialize(ar);
    }
    @Override
    public void createWindowAtom(Context context, ViewGroup container) {
       super.createWindowAtom(context,container);

    }
    @Override
    protected View createControl(Context context) {
        // The control gets m_objDoc's activity context, not the context argument; the argument is
        // only stored afterwards in this.context.
        m_wndAtom = new BlueToothofAtom(m_objDoc.getActivityCtx(),this);
        m_wndAtom.setLandStyle(getAttrib());
        setEventListener(m_wndAtom);
        this.context = context;
        return m_wndAtom;
    }

    /** 스타일 콘트롤 컴포넌트 Event 리스너 등록
     *
     * @param wndImage
     */
    protected void setEventListener(BlueToothofAtom wndImage) {


        //Click Event와 LongClick Event를 등록합니다.
        wndImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // The long press plays animation 101 and returns false, so Android does not treat the long
        // press as consumed.
        wndImage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                PlayAnimation(101);
                return false;
            }
        });
	}

    public void onDestroyProc()//Component Destroy Event 처리 함수
    {
        super.onDestroyProc();

    }


    /**
     * Only ID 286 is read, through get_GdiProperty; every other ID returns 3, and action passes
     * that back for IDs it does not handle.
     */
    @Override
    public int getProperty(int wNameID, CVariantX[] pvaArgs, CVariantX pValue) {
        switch( wNameID ) {
            case 286:			return get_GdiProperty(286, pvaArgs, pValue);
            default:
                return 3;
        }
    }



    @Override
    public int setProperty(int wNameID, CVariantX[] pvaArgs, CVariantX pValue) {
        switch( wNameID ) {
            case 203:					return set_ItemProperty(203, pvaArgs, pValue);
            // ID 0 is treated as ID 203, so both reach set_ItemProperty with 203.
            case 0:					return set_ItemProperty(203, pvaArgs, pValue);
            case 286:			return set_GdiProperty(286, pvaArgs, pValue);
            default:
                return 3;
        }
    }

    public int set_ItemProperty(int wNameID, CVariantX[] pvaArgs, CVariantX pValue) {
        return set_ItemProperty(m_wndAtom, wNameID, pvaArgs, pValue);
    }

    /**
     * Returns 0 whatever the ID or control, and tolerates a null control.
     */
    public int set_ItemProperty(BlueToothofAtom wndBlueTooth, int wNameID, CVariantX[] pvaArgs, CVariantX pValue) {

        switch( wNameID ) {
            case 203:
                if(wndBlueTooth != null) {
                    if (pValue.getType() == 3) {
                    }
                }
                break;
        }

        return 0;
    }


    public int action(int wPropID,CVariantX[] pvaArgs, CVariantX pRetVal) {
        int  nResult = 0;
        switch(wPropID) {
            case 2:				//Click Event
            case 2025:
                m_wndAtom.clickEvent();
                break;
            case 3:
            case 2026:
                // Stops the service of the control's own BluetoothSPP, not the m_BlueToothSPP
                // field of this atom.
                m_wndAtom.getM_BlueToothSPP().stopService();
                break;
            case 4:
            case 2027:
                m_wndAtom.sendMessage();
                break;
        default:
            // Unlisted IDs fall through to getProperty, so ID 286 returns the GDI value and, for
            // example, ID 5 returns 3.
            return getProperty(wPropID, pvaArgs, pRetVal);

        }
        return nResult;
    }

    /**
     * Returns 9 when pvaArgs is null or has fewer than two entries, otherwise 0. The language
     * defaults to "ko-KR" and is read from index 1; the delay is read from index 2 only when a
     * third argument exists.
     */
    public int raw_ConfigSpeechRecognize(
            /*[in]*/ CVariantX[] pvaArgs,
            /*[out,retval]*/ CVariantX pRetVal)  {
        int nResult = 0;

        if(pvaArgs == null || (2 > pvaArgs.length)) return 9;


        String strLang = "ko-KR";
        if(1 < pvaArgs.length) {
            strLang = pvaArgs[1].toStringX();
        }

        int nDelay = 0;
        if(2 < pvaArgs.length) {
            nDelay = pvaArgs[2].toInt();
        }

        return nResult;
    }
}
