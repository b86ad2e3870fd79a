/*
 * Provides a Label-based button that starts an online payment and reacts to its outcome. A click
 * clears the current focus and runs script action 53. When that script does not return -1,
 * paymentPG runs, and 100 ms later the after-action script runs and the wait indicator is turned
 * off. paymentPG asks MarketService for the configuration stored under the attribute's section and
 * joins the attribute's form fields with merchant values taken from that configuration. It then
 * launches PGActivity for a result with request code 40. setstrVarinfo parses a returned "mbiz"
 * string for a model name and a parameter and opens that child form.
 */
package com.bralador.pqbos.topwebatom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.model.ModelEvent;
import com.bralador.pqbos.model.ModelEventType;
import com.bralador.pqbos.model.dialog.EngineWaitDialog;
import com.bralador.pqbos.service.MarketService;
import com.bralador.pqbos.topatom.Label;
import com.bralador.pqbos.topatom.control.TouchControl;
import com.bralador.pqbos.topwebatom.control.PGofAtom;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.lightGdi.Rectangle;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class PGAtom extends Label
{

    public  static EngineWaitDialog     s_actionDialog  = null;
    public  static boolean              s_DialogShow    = false;

    /**
     * Assigned by createControl(Context) and read by moveControl; the row/column overload builds
     * its own control without storing it here.
     */
    protected PGofAtom                  m_wndPG;
    private Context  m_objContext;

    public String m_strVarinfo;

//////////////////////////////////////////////////////////////////////////////
//  Construction
    public PGAtom()
    {


    }

	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);
    }


	protected View createControl(Context context)
	{
        m_wndPG  = new PGofAtom(context);
        m_wndPG.setLandStyle(getAttrib());
        setEventListner(m_wndPG);
        return m_wndPG;
	}

    protected View createControl(Context context, int nRow, int nCol)
    {
        PGofAtom    m_wndPG = new PGofAtom(context);

        m_wndPG.setLandStyle(getAttrib());
        setEventListner(m_wndPG);
        return m_wndPG;
    }

    public void moveControl(View wndAtom, Rectangle rcAtom)
    {
        super.moveControl(wndAtom, rcAtom);
        // m_rc is the atom rectangle after super.moveControl; getScaleRect converts it to screen
        // scale for the background.
        Rect        rc          = GraphicLib.getScaleRect(m_rc);


        m_wndPG.resetBackgroundResource(rc);
    }

    protected void setEventListner(PGofAtom mwndPG)
    {
        mwndPG.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickProc(v);
                    }
                }
        );
    }

    private void clickProc(View view)
    {
        lostFocusAtom();
        onClickAction(view);
    }


    public void onClickAction(View view)
    {
        // The before-script of event 53 can stop the payment by returning -1; any other result
        // starts it and schedules the after-action.
        if(-1 != m_objDoc.executeScriptAction(m_nScrIndex, 53, null, isBeforeProcessExist(53)))
        {
            paymentPG();
            executeScriptAfterAction();
        }
    }

    public void paymentPG()
    {
        PGAttrib    obPGAttrib  = (PGAttrib) getAttrib();

        String      strMatket       = null;
        String[]    strItems        = null;
        String      strUrl          = null;
        String      strMarketKey    = null;
        String      strPostData     = null;
        // Tag travels to PGActivity as PGVAR and comes back as PG_VAR.
        String      strProperVar    = obPGAttrib.getProperVar();


        strUrl          = m_objDoc.getEnvironmentInfo().getServerAddress();
        strMarketKey    = obPGAttrib.getSection();

        // The server address is both the MarketService endpoint and the base of the payment page
        // URL.
        MarketService.initMarketService(strUrl, "", true);

        strMatket = MarketService.executeIniMaket(strMarketKey);

        if( StringLib.isEmpty(strMatket) == false )
        {
            strItems = strMatket.split("\n");
            if( 5 < strItems.length )
            {
                strPostData  = obPGAttrib.getAllData(m_objDoc);
                strPostData += "&" + String.format("P_MID=%s&P_ADMINMID=%s&P_HPPMETHOD=%s", getUEnc(strItems[0])
                                                    ,getUEnc(strItems[1]), getUEnc(strItems[2].trim()));

                Intent intent = new Intent(m_objDoc.getActivityCtx(), PGActivity.class);

                strUrl += String.format("/ups/sys/Inicis/InipayMobile/mx_startweb.jsp?%s&%s&%s&", getUEnc(getQPM(strItems[3]))
                                        , getUEnc(getQPM(strItems[4])),getUEnc("mbiz://return.example"));

                intent.putExtra("URL", strUrl);
                intent.putExtra("POSTDATA", strPostData);
                intent.putExtra("PGVAR",  strProperVar);

                ((Activity) m_objDoc.getActivityCtx()).startActivityForResult(intent, 40);
            }
        }
    }


    // Builds the browse query for the given model name in the current project
    public String getQPM(String strValue)
    {
        // The "@" joining project and model survives as "%40" after getUEnc; project "Shop" with
        // value "order" becomes "browse%3Fproject%3DShop%40model%3Dorder".
        String  strProjectName = m_objDoc.getEnvironmentInfo().getProjectName();

        return String.format("browse?project=%s@model=%s", strProjectName, strValue);
    }


    public String getUEnc(String strValue)
    {
        // Expects a non-null value; surrounding whitespace is removed before encoding.
        String      strResult     = strValue.trim();

        try
        {
            // If encoding throws, the trimmed text is returned unencoded.
            strResult = URLEncoder.encode(strResult, "UTF-8");

        }
        catch(UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }

        return strResult;
    }




    protected void executeScriptAfterAction()
    {
            int     nDelay    = 100;
    		// new Handler() binds to the calling thread's Looper, so this must be called on a
    		// thread that has one, and the runnable runs back on it.
    		Handler handler   = new Handler();
    		
    		handler.postDelayed(new Runnable()
    		{
                @Override
                public void run()
                {
                    // Checked inside the runnable because the document may change during the 100
                    // ms delay.
                    if(m_objDoc != null)
                        m_objDoc.executeScriptAfterAction(m_nScrIndex, 53, null);
                    
                    if(m_objDoc != null)
                        m_objDoc.fireModelEvent(new ModelEvent(this, ModelEventType.WAIT_OFF));
                }

            }, nDelay);
    }

    /**
     * Clears focus from whichever view of the activity holds it and hides the soft keyboard for
     * TouchControl views, so the payment starts with no field focused.
     */
    private void lostFocusAtom()
    {
        if(m_objDoc != null)
        {
            Context context = m_objDoc.getActivityCtx();

            if(context != null && context instanceof Activity)
            {
                Activity    activity    = (Activity)context;
                View        focusView   = activity.getCurrentFocus();

                if(focusView != null)
                {
                    String sdkVersion = Build.VERSION.SDK;

                    Integer.parseInt(sdkVersion);

                    focusView.clearFocus();

                    if(focusView instanceof TouchControl)
                    {
                        TouchControl    control = (TouchControl)focusView;

                        control.hideSoftInputWindow();
                    }
                }
            }
        }
    }

    public void setstrVarinfo(String strVarinfo)
    {
        Log.d("PG_strVarinfo" , strVarinfo);

        if(strVarinfo.startsWith("mbiz"))
        {
            String      strMobileResult = strVarinfo;

            if(StringLib.isEmpty(strMobileResult) == false)
            {
                // Tested before decoding, so the text must already hold a literal "model=".
                if(strMobileResult.contains("model="))
                {
                    int     nModelFind = 0;
                    int     nParamFind = 0;

                    String  strModelName = "";
                    String  strRefParam  = "";

                    // The single-argument decode uses the platform default charset.
                    strMobileResult = URLDecoder.decode(strMobileResult);

                    nModelFind = strMobileResult.indexOf("@model");

                    if (nModelFind > 0)
                    {
                        nParamFind = strMobileResult.indexOf("?C=");
                        // Without "?C=" no form is opened.
                        if (nParamFind < 0)
                            return;
                        nModelFind += 7;

                        strModelName = strMobileResult.substring(nModelFind, nParamFind);
                        strRefParam = strMobileResult.substring(nParamFind + 3);

                        Log.d("PG_strVarinfo", strModelName);
                        Log.d("PG_strVarinfo", strRefParam);
                        m_objDoc.openChildForm(strModelName, strRefParam, "");
                    }
                }
            }
        }
    }


    public int action(int wPropID, CVariantX[] pvaArgs, CVariantX pRetVal)
    {
        // 7 is returned for every property ID this atom does not handle.
        int nRet = 7;

        switch(wPropID)
        {
            case	2:
            // Both IDs start the payment at once, without script action 53 or the delayed
            // after-action; raw_PG ignores the 823 it receives.
            case	814:{nRet = raw_PG	(823, pvaArgs, pRetVal);	break;}
        }

        return nRet;
    }



//////////////////////////////////////////////////////////////////////////////
//  Operation
    private int raw_PG(int nPropID, CVariantX[] pvaArgs, CVariantX pRetVal)
    {
        paymentPG();

        return 0;
    }



}
