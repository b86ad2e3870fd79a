/*
 * Shows HTML in a WebView and decides where each clicked link goes. Non-HTTP links and links with
 * no known MIME type open in an external activity through loadUri. Pages and images load in place.
 * Links whose extension MimeOpener maps to a type are downloaded to a temp file on a worker thread
 * and opened with a viewer intent. HTTP basic-auth requests are answered only for the host saved
 * by setEnableBasicAuthorization. Intents start through MessageDialog.s_objModelContext, so it
 * must be set before a link is followed.
 */
package com.bralador.pqbos.topwebatom.control;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.webkit.HttpAuthHandler;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.R;
import com.bralador.pqbos.model.dialog.MessageDialog;
import com.bralador.pqbos.model.dialog.ProgressLibrary;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.control.signal.MimeOpener;
import com.bralador.pqbos.topwebatom.WebDHtmlEditAttrib;
import com.bralador.pqcore.library.StringLib;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class WebDHtmlEditofAtom extends WebView
{
    /**
     * Context used to show and dismiss the progress bar around downloads.
     */
    private Context				mContext;
    /**
     * Created on first use by getMimeType.
     */
    private MimeOpener 			m_objMimeMan;

    /**
     * Last string passed to setHtmlData; page navigation does not change it.
     */
    private String 	m_strHtmlData 		= "";
    /**
     * Credentials kept for onReceivedHttpAuthRequest; while the user ID is empty, every auth
     * request is cancelled.
     */
    private String	m_strHost			= "";
    private String	m_strUserID			= "";
    private String	m_strPassword 		= "";


    public WebDHtmlEditofAtom(Context context)
    {
        super(context);
        mContext = context;

        final	Context	myApp = context;

        this.setWebViewClient(new WebViewClient()
        {
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                boolean bResult = false;

                // Only the exact prefixes "http" and "HTTP" stay in the view; "https" passes too.
                // A link such as "mailto:a@b" goes to an external app, and true stops the WebView
                // from loading it.
                if (!url.startsWith("http") && !url.startsWith("HTTP"))
                {
                    loadUri(url);
                    bResult = true;
                }
                else if (url.endsWith("bmp") || url.endsWith("png") || url.endsWith("jpg") || url.endsWith("html") || url.endsWith("htm") || url.endsWith("HTML") || url.endsWith("gif"))
                {
                    view.loadUrl(url);
                }
                else
                {
                    String strExt = (String) url.subSequence(url.lastIndexOf(".") + 1, url.length());
                    String strMime = getMimeType(strExt);

                    if (!StringLib.isEmpty(strMime))
                    {
                        // The download runs in the background, and the method returns the base
                        // client's result for this URL.
                        downloadFile(url, strExt, strMime, context.getResources());
                        bResult = super.shouldOverrideUrlLoading(view, url);
                    }
                    else if (url.endsWith("HTML") || url.endsWith("html") || url.endsWith("htm"))
                    {
                        view.loadUrl(url);
                    }
                    else
                    {
                        // No MIME type matched, so an external app handles the link.
                        loadUri(url);
                        bResult = true;
                    }
                }

                return bResult;
            }

            @Override	// 인증정보를 등록한 호스트의 HTTP 기본인증 요청에만 보관된 인증정보로 응답한다.
            public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm)
            {
                // The host match ignores case, and a null host is always cancelled.
                if (!StringLib.isEmpty(m_strUserID) && host != null && host.equalsIgnoreCase(m_strHost))
                {
                    handler.proceed(m_strUserID, m_strPassword);
                }
                else
                {
                    handler.cancel();
                }
            }
        });

        this.setWebChromeClient(new WebChromeClient()
        {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result)
            {
                // The message is shown as a toast, then the default alert handling still runs.
                Toast.makeText(myApp, message, 30000).show();
                return super.onJsAlert(view, url, message, result);
            }
        });

        WebSettings objSetting = this.getSettings();
        objSetting.setJavaScriptEnabled(true);
        objSetting.setLoadsImagesAutomatically(true);
        objSetting.setSupportZoom(true);
        objSetting.setPluginState(WebSettings.PluginState.ON);
        objSetting.setBuiltInZoomControls(true);
        objSetting.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);

        // File access and DOM storage are enabled so local files and pages that use web storage
        // work.
        objSetting.setAllowFileAccess(true);
        objSetting.setLoadsImagesAutomatically(true);
        objSetting.setDomStorageEnabled(true);
    }

    public void setLandStyle(Attrib objAttrib)
    {
        // Only casts the attribute; any other Attrib type throws ClassCastException.
        WebDHtmlEditAttrib pHtmlEditAttrib = (WebDHtmlEditAttrib) objAttrib;
    }


    /**
     * 웹뷰 기본인증을 인증하기 위한 컨트롤을 지원하는 메소드이다.
     * @param	strHost		웹뷰호스트ID
     * @param	strUserID	인증유저
     * @param	strPassword	인증패스워드
     */
    public void setEnableBasicAuthorization(String strHost, String strUserID, String strPassword)
    {
        // 인증 파라미터는 추후 인증처리를 위해 별도 보관한다.
        m_strHost		= strHost;
        m_strUserID		= strUserID;
        m_strPassword	= strPassword;
        // Also stores the credentials in the WebView's own auth store under an empty realm.
        this.setHttpAuthUsernamePassword(strHost, "", strUserID, strPassword);
    }

    /**
     * 커스텀 확장자 마임호출 메소드이다.
     * @param strExt	확장자
     * @return String	변환 마입
     */
    private String getMimeType(String strExt)
    {
        // Built on first use and reused for later lookups.
        if (m_objMimeMan == null)
        {
            m_objMimeMan = new MimeOpener();
        }

        return m_objMimeMan.getMimeType(strExt);
    }

    /**
     * 스트림 파일 저장 메소드이다.
     * @param fileUrl	단말에 저장하는 URL
     */
    private void downloadFile(final String fileUrl, final String strExt, final String strMime, final Resources res)
    {
        // The progress bar shown here is dismissed in handleMessage once the worker reports.
        ProgressLibrary.showProgressBar(mContext);

        // The Handler binds to the calling thread's looper, here the UI thread running
        // shouldOverrideUrlLoading, so the dialog and intent work run there. A what of 1 means the
        // file was saved; 0 means failure.
        final Handler handler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                super.handleMessage(msg);

                ProgressLibrary.destroyProgressBar(mContext);

                if (1 == msg.what)
                {
                    // Rebuilds the same path the worker wrote, so it opens the file just saved.
                    // Each download with the same extension replaces the last one.
                    File objFile = new File(FileLib.getTempPath() + "/test." +strExt);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.fromFile(objFile), strMime);
                    startIntent(intent);
                }
                else
                {
                    String strMsg     = MessageDialog.s_objModelContext.getText(R.string.msg_error).toString();
                    String strMessage = MessageDialog.s_objModelContext.getText(R.string.msg_webiframeofatom_2).toString();
                    MessageDialog.showMessageDialog(strMsg, strMessage, 1013, 1071);
                }
            }
        };

        Thread thread = new Thread()
        {
            public void run()
            {
                try
                {
                    URL myFileUrl = null;

                    try {
                        myFileUrl = new URL(fileUrl);
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    }

                    // HTTP error responses come out of getInputStream as IOException and take the
                    // failure path.
                    HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
                    conn.setDoInput(true);
                    conn.connect();

                    InputStream is = conn.getInputStream();

                    String	mPath = FileLib.getTempPath() + "/test." +strExt;
                    File	objFile = new File(mPath);

                    // Removes an old file first so createNewFile can succeed; if it still returns
                    // false, failure is reported.
                    if(objFile.exists() && objFile.isFile())
                    {
                        objFile.delete();
                    }

                    boolean bResult = objFile.createNewFile();

                    if (bResult)
                    {
                        FileOutputStream fos = new FileOutputStream(mPath);

                        // Copies one byte at a time until read returns -1 at end of stream.
                        for (;;)
                        {
                            int i = is.read();
                            if (i == -1)	break;
                            fos.write(i);
                        }

                        fos.close();
                        handler.sendEmptyMessage(1);
                    }
                    else
                    {
                        handler.sendEmptyMessage(0);
                    }
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                    handler.sendEmptyMessage(0);
                    ProgressLibrary.destroyProgressBar(mContext);
                }
            }
        };

        thread.start();
    }

    /**
     * URL로딩을 위한 시스템 인텐트 외부링크 호출 메소드이다.
     * @param url	요청 URL
     */
    public void loadUri(String url)
    {
        // CATEGORY_BROWSABLE plus the browser application-id extra set to this package lets a
        // browser reuse one window for this app's links.
        Intent	intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.putExtra("com.android.browser.application_id", MessageDialog.s_objModelContext.getPackageName());

        startIntent(intent);
    }

    /**
     * 시스템 Intent 호출 메소드이다.
     * @param intent	인텐트 전송객체
     */
    public void startIntent(Intent	intent)
    {
        // If no activity can handle the intent, the exception is logged and the link does nothing.
        try
        {
            MessageDialog.s_objModelContext.startActivity(intent);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public String getHtmlData()
    {
        return m_strHtmlData;
    }

    public void setHtmlData(String strHtml)
    {
        // Relative links resolve against about:blank, and the string is stored only after the load
        // call.
        loadDataWithBaseURL("about:blank", strHtml, "text/html", "UTF-8","");
        m_strHtmlData = strHtml;
    }
}
