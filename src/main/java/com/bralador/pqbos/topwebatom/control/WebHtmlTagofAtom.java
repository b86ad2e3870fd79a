/*
 * Shows either a URL or a bare HTML fragment. setHtmlTag loads http, https and file URLs directly.
 * Any other text is wrapped in a UTF-8 HTML document, written to a temp file named for this view
 * instance, and loaded from there. setLandStyle passes a non-empty body from a WebHtmlTagAttrib
 * into setHtmlTag.
 */
package com.bralador.pqbos.topwebatom.control;

import android.content.Context;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bralador.lib.library.FileLib;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topwebatom.WebHtmlTagAttrib;
import com.bralador.pqcore.library.StringLib;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringWriter;

public class WebHtmlTagofAtom extends WebView
{
    /**
     * Last value given to setHtmlTag, before any wrapping, whether URL or fragment.
     */
    private String	m_strHtmlTag;

    public WebHtmlTagofAtom(Context context)
    {
        super(context);

        setWebViewClient(new WebViewClient());
        setWebChromeClient(new WebChromeClient());

        WebSettings objSetting = this.getSettings();
        objSetting.setJavaScriptEnabled(true);
        objSetting.setLoadsImagesAutomatically(true);
        objSetting.setSupportZoom(true);
        objSetting.setPluginState(WebSettings.PluginState.ON);
        objSetting.setBuiltInZoomControls(true);
        objSetting.getDefaultTextEncodingName();
        objSetting.setDefaultZoom(WebSettings.ZoomDensity.FAR);

        objSetting.setAllowFileAccess(true);
        objSetting.setLoadsImagesAutomatically(true);
    }

    public void setLandStyle(Attrib objAttrib)
    {
        WebHtmlTagAttrib objHtmlAttrib = (WebHtmlTagAttrib) objAttrib;

        String strHtml = objHtmlAttrib.getHtmlBody();

        // An empty body leaves the current page as it is.
        if (!StringLib.isEmpty(strHtml))
        {
            this.setHtmlTag(strHtml);
        }
    }

    public String getHtmlTag()
    {
        return m_strHtmlTag;
    }

    /**
     * 외부 URL과 파일 주소는 그대로 로드하고, 일반 HTML 태그는 문서로 감싸 파일로 저장한 뒤 로드한다.
     * @param strHtml 외부링크, 일반태그, 파일 주소
     */
    public void setHtmlTag(String strHtml)
    {
        this.m_strHtmlTag = strHtml;
        if(strHtml.startsWith("http://") || strHtml.startsWith("https://") || strHtml.startsWith("file://"))
        {
            this.loadUrl(strHtml);
        }
        else
        {
            StringWriter	sw = new StringWriter();
            sw.append("<html>");
            sw.append("<head>");
            sw.append("<meta http-equiv=\"content-type\" content=\"text/html; charset=utf-8\">");
            sw.append("</head>");
            sw.append("<body>");
            sw.append(strHtml);
            sw.append("</body>");
            sw.append("</html>");

            this.fileSave(sw.toString());
        }
    }

    public void fileSave(String strHtml)
    {
        String strStroagePath = FileLib.getTempPath() + "/";

        Log.i("WebHtmlTagofAtom : ", strStroagePath);
        // identityHashCode gives each view instance its own file, so two views do not overwrite
        // each other's page, while repeated calls on one view replace its file.
        String fileName = "WebHtmlTagofAtom" + System.identityHashCode(this) + ".html";

        File file = new File(strStroagePath+fileName);

        try {
            FileOutputStream fos = new FileOutputStream(file);
            // getBytes uses the platform default charset, UTF-8 on Android, which matches the meta
            // tag in the wrapper.
            fos.write(strHtml.getBytes());
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The file is loaded only after the write attempt finishes.
        this.loadUrl("file:///"+strStroagePath+fileName);
    }
}
