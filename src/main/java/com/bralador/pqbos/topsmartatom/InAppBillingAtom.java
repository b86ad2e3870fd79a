/*
 * Turns a label into a clickable purchase trigger. A click clears focus and runs the before-script
 * for event 53. Unless that script returns -1, the click launches InAppBillingActivity and then
 * schedules the after-script. The launch packs the product IDs, license key and continuity flag
 * from InAppBillingAttrib into a Bundle and starts the activity for result with request code 1002.
 * Script action IDs 2 and 814 start the same launch directly, without the before or after scripts.
 */
package com.bralador.pqbos.topsmartatom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.model.ModelEvent;
import com.bralador.pqbos.model.ModelEventType;
import com.bralador.pqbos.topatom.Label;
import com.bralador.pqbos.topatom.control.TouchControl;
import com.bralador.pqbos.topsmartatom.control.InAppBillingofAtom;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.lightGdi.Rectangle;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;

import java.util.ArrayList;

public class InAppBillingAtom extends Label {

    public String m_strVarinfo;

    protected InAppBillingofAtom mInAppControl;
    protected InAppBillingAttrib m_objAttrib;

    private Context m_objContext;

    @Override
    public void serialize(CArchiveX ar) throws PQSerializeException {
        super.serialize(ar);
    }

    @Override
    protected View createControl(Context context) {
        // The stored context is the one the billing Intent is later built with.
        m_objContext = context;

        mInAppControl = new InAppBillingofAtom(context);
        mInAppControl.setLandStyle(getAttrib());
        setEventListner(mInAppControl);

        return mInAppControl;
    }

    @Override
    protected View createControl(final Context context, final int nRow, final int nCol) {
        m_objContext = context;

        mInAppControl = new InAppBillingofAtom(context);
        mInAppControl.setLandStyle(getAttrib());
        setEventListner(mInAppControl);

        return mInAppControl;
    }

    @Override
    public void moveControl(View wndAtom, Rectangle rcAtom) {
        super.moveControl(wndAtom, rcAtom);

        // Uses the scaled form of m_rc for the background. mInAppControl is set only by
        // createControl, so that must run first.
        Rect rc = GraphicLib.getScaleRect(m_rc);
        mInAppControl.resetBackgroundResource(rc);

    }

    protected void setEventListner(InAppBillingofAtom mInAppControl) {
        mInAppControl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickProc(v);
            }
        });
    }

    private void clickProc(View v) {
        // Lost Focus
        lostFocusAtom();

        onClickAction(v);
    }

    public void onClickAction(View v)
    {
        //Executing the before Script.
        int nPass = m_objDoc.executeScriptAction(m_nScrIndex, 53, null, isBeforeProcessExist(53));
        // A before-script result of -1 cancels both the purchase and the after-script. An
        // exception during the launch is only printed, and the after-script still runs.
        if(nPass != -1)
        {
            try {
                inAppBillingManager();
            } catch (Exception e) {
                e.printStackTrace();
            }



            //Executing the later Script.
            executeScriptAfterAction();
        }
    }

    public boolean inAppBillingManager()
    {
        boolean bIsOk = true;

        // Refreshed on every call. makeBundle and makeProductList read this field, so they rely on
        // this assignment having run first.
        m_objAttrib = (InAppBillingAttrib)getAttrib();

        Bundle bd = makeBundle();

        if(bd == null) {
            bIsOk = false;
            return bIsOk;
        }

        startInAppBilling(bd);

        return bIsOk;
    }

    public Bundle makeBundle()
    {
        Bundle bd = null;

        ArrayList<String> productList = makeProductList();

        // 상품 목록이 없으면
        if(productList == null) return bd;

        bd = new Bundle();
        bd.putString("atomVar", getVarName());
        bd.putStringArrayList("pArray",productList);
        bd.putString("key",m_objAttrib.getLicenseKey());
        bd.putBoolean("isContinuity",m_objAttrib.isContinuity());


        return bd;
    }

    public ArrayList<String> makeProductList()
    {
        ArrayList<String> pArray = null;

        // A null or empty product string yields null, which makes makeBundle return null and
        // inAppBillingManager return false.
        if(m_objAttrib.getProductId() == null || m_objAttrib.getProductId().length() < 1) return pArray;

        pArray = new ArrayList<String>();

        // Only the whole string is trimmed, so "a, b" becomes "a" and " b". split also drops
        // trailing empty pieces, so "a,b," gives two IDs.
        String[] pArrayTemp = m_objAttrib.getProductId().trim().split(",");

        for(String one : pArrayTemp)
        {
            pArray.add(one);
        }


        return pArray;

    }

    public void startInAppBilling(Bundle bd)
    {
        Intent in = new Intent(m_objContext,InAppBillingActivity.class);
        in.putExtras(bd);
        // The Intent is built from m_objContext but started from the application's current
        // activity context, which must be an Activity; that activity's onActivityResult receives
        // request code 1002.
        Context objContext = ContextApplication.getInstance().getActivityContext();
        ((Activity)objContext).startActivityForResult(in, 1002);
    }

    /** 동작 실행 후 스크립트 실행 호출 함수
     */
    protected void executeScriptAfterAction() {
        //Delay 값 설정. 뒤에 스크립트 실행을 딜레이 시킨다.
        int nDelay = 100; //0.1 sec

        // The Handler binds to the calling thread's looper. After 100 ms it runs the after-script
        // for event 53 and fires WAIT_OFF, checking m_objDoc again at run time.
        Handler myHandler = new Handler();
        myHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //스크립트 실행
                if(m_objDoc != null) m_objDoc.executeScriptAfterAction(m_nScrIndex, 53, null);

                //WAIT_OFF 이벤트 발생
                if(m_objDoc != null) m_objDoc.fireModelEvent(new ModelEvent(this, ModelEventType.WAIT_OFF));
            }
        }, nDelay);
    }

    /** 포커싱된 anyObject를 lostFous시킨다.
     *
     */
    private void lostFocusAtom() {
        if(m_objDoc != null) {
            View focuserControl = null;

            Context ctx = m_objDoc.getActivityCtx();
            if(ctx != null && ctx instanceof Activity) {

                Activity activity = (Activity)ctx;
                // Only an Activity context is used. The focused view loses focus and, if it is a
                // TouchControl, its soft input window is hidden.
                focuserControl = activity.getCurrentFocus();
                if(focuserControl != null) {
                    int nResult = Integer.parseInt(Build.VERSION.SDK);
                    focuserControl.clearFocus();
                    if(focuserControl instanceof TouchControl) ((TouchControl)focuserControl).hideSoftInputWindow();
                }
            }
        }
    }

    @Override
    public int action(int wPropID, CVariantX[] pvaArgs, CVariantX pRetVal)
    {
        int  nResult = 0;
        switch(wPropID) {
            case 2:				//Click Event
            case 814:
                nResult = raw_PG(823, pvaArgs, pRetVal);
                break;
            default:
                // IDs other than 2 and 814 return 7. raw_PG returns 0 even when no Bundle could be
                // made.
                return 7;
        }
        return nResult;
    }

    @SuppressWarnings("rawtypes")
    private int raw_PG(int wNameID,
                       /*[in]*/	CVariantX[] pvaArgs,
                       /*[out, retval]*/
                       CVariantX pRetVal) {
        inAppBillingManager();
        return 0;
    }
}
