/*
 * Shows a payment page in a WebView and hands its outcome back to the activity that launched it.
 * onCreate installs the clients and settings, reads the target URL, the form body and a caller tag
 * from the intent extras, and then POSTs the body to the URL, so the extras must carry URL and
 * POSTDATA before the post runs. Each navigation then passes through shouldOverrideUrlLoading. A
 * URL whose segment after "InipayMobile/" starts with "mbiz" ends the activity with that decoded
 * segment, other non-http schemes are handed to an external app, and http(s) pages load in place.
 * JavaScript alerts appear as toasts and confirms as native dialogs.
 */
package com.bralador.pqbos.topwebatom;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.bralador.pqandroid.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class PGActivity extends Activity
{

    WebView             m_WebView;
    String              m_strUrl;
    /**
     * Already form-encoded by PGAtom and PGAttrib; postUrl sends it as the raw request body,
     * converted with String.getBytes() in the platform default charset.
     */
    String              m_strPostData;
    /**
     * Not used by the page; returned unchanged under PG_VAR together with the result.
     */
    String              m_strProperVar;


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.store_pay_activity);
        m_WebView   = (WebView)findViewById(R.id.webView);

        // Client and settings are installed before the POST, so the first page already runs with
        // JavaScript on and its redirects already go through shouldOverrideUrlLoading.
        initWebView();
        getBundleInfo();
        m_WebView.postUrl(m_strUrl, m_strPostData.getBytes());
    }

    private void getBundleInfo()
    {
		// With no extras the three fields stay null.
		Bundle  objBundle   = getIntent().getExtras();

        if(objBundle != null)
        {
            m_strUrl        = objBundle.getString("URL");
            m_strPostData   = objBundle.getString("POSTDATA");
            m_strProperVar  = objBundle.getString("PGVAR");
        }
    }

    private void initWebView()
    {
        m_WebView.setWebViewClient(new WebViewClient()
        {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // false lets the WebView go on loading url itself; true reports that the app has
                // dealt with it.
                boolean bOverride   = false;

                String[]    strArray            = null;


                try
                {
                    // Example: ".../InipayMobile/mbiz%3A%2F%2Fx" splits into the prefix and
                    // "mbiz%3A%2F%2Fx"; strArray stays null for any URL without the marker.
                    if(url.contains("InipayMobile/mbiz"))
                    {
                        strArray = url.split("InipayMobile/");
                    }
                }

                catch(Exception e)
                {
                    e.printStackTrace();
                }

                if(strArray != null)
                {
                    // Element 1 is the text between the first and second "InipayMobile/", so it
                    // can fail this test only when the marker appears more than once; such URLs
                    // are blocked by returning true.
                    if(strArray[1].startsWith("mbiz"))
                    {
                        String  strPaymentResult    = null;

                        try
                        {
                            strPaymentResult = URLDecoder.decode(strArray[1], "UTF-8");

                        } catch (UnsupportedEncodingException e)
                        {
                            e.printStackTrace();
                        }

                        // Finishes the activity; false is still returned afterwards.
                        returnResult(strPaymentResult);
                    }

                    else
                    {
                        bOverride = true;
                    }
                }

                else
                {
                    if(!url.startsWith("http"))
                    {
                        Uri     ispUrl      = Uri.parse(url);
                        Intent  ispIntent   = new Intent(Intent.ACTION_VIEW, ispUrl);
                        ispIntent.addCategory(Intent.CATEGORY_BROWSABLE);

                        try
                        {
                            startActivity(ispIntent);
                        }

                        catch (Exception e)
                        {
                            // When no app accepts an ispmobile link, a blank page replaces the
                            // current one and false is returned; any other scheme that fails to
                            // launch still falls through to true.
                            if (url.startsWith("ispmobile://"))
                            {
                                view.loadData("<html><body></body></html>","text/html", "euc-kr");
                                Log.i("PayWebView", "ispMobile Url : " + url);
                                return bOverride;
                            }
                        }

                        bOverride = true;
                    }

                    else
                    {
                        // Keeps http(s) pages in this WebView rather than an external browser.
                        view.loadUrl(url);
                    }
                }

                return bOverride;
            }
        });

        m_WebView.setWebChromeClient(new WebChromeClient()
        {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result)
            {
                Toast.makeText(PGActivity.this, message, 30000).show();
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result)
            {
                // Returning true below leaves the page's confirm() waiting until one of the
                // buttons calls result.confirm() or result.cancel().
                new AlertDialog.Builder(view.getContext())
                        .setTitle("Confirm")
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                result.confirm();
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                result.cancel();
                            }
                        })
                        .create()
                        .show();

                return true;
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result)
            {
                // false leaves prompt() to the WebView's default handling.
                return false;
            }
        });

        WebSettings objSetting = m_WebView.getSettings();
        // The payment page runs with JavaScript and DOM storage on and local file access off.
        objSetting.setJavaScriptEnabled(true);
        objSetting.setLoadsImagesAutomatically(true);
        objSetting.setSupportZoom(true);
        objSetting.setPluginState(WebSettings.PluginState.ON);
        objSetting.setBuiltInZoomControls(true);
        objSetting.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        objSetting.setAllowFileAccess(false);
        objSetting.setLoadsImagesAutomatically(true);
        objSetting.setDomStorageEnabled(true);
        objSetting.setLoadWithOverviewMode(true);
        objSetting.setUseWideViewPort(true);
        objSetting.setSavePassword(false);
    }

    private void returnResult(String strPaymentResult)
    {
        // PGAtom starts this activity with request code 40; PG_VAR carries the tag received as
        // PGVAR, and PG_RESULT carries the decoded "mbiz" string or null.
        Bundle  extra       = new Bundle();
        Intent  intent      = new Intent();

        extra.putString("PG_VAR", m_strProperVar);
        extra.putString("PG_RESULT", strPaymentResult);

        intent.putExtras(extra);
        // setResult precedes finish so the result travels with the closing activity.
        setResult(RESULT_OK, intent);
        finish();
    }
}
