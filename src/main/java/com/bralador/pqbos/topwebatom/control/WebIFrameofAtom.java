/*
 * A WebView for one script screen of a LightJDoc document: it loads or form-posts pages, hands
 * non-web URL schemes to other apps, and reports page loads and page callbacks back to the
 * document through executeScriptAction. Links whose extension has a MIME type are downloaded on a
 * worker thread into one temp file and opened with ACTION_VIEW. Links ending in .apk are queued
 * with the system DownloadManager. setHtmlPath records m_strFormUrl, and the JavaScript bridge
 * only forwards calls from pages with that URL's origin. setEnableBasicAuthorization must run
 * before a challenge arrives for its credentials to be offered.
 */
package com.bralador.pqbos.topwebatom.control;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;
import android.widget.ZoomButtonsController;

import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.R;
import com.bralador.pqbos.library.LogWriterLib;
import com.bralador.pqbos.library.MhtParser;
import com.bralador.pqbos.model.ModelEvent;
import com.bralador.pqbos.model.ModelEventType;
import com.bralador.pqbos.model.dialog.MessageDialog;
import com.bralador.pqbos.model.dialog.ProgressLibrary;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.control.signal.MimeOpener;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.topwebatom.WebIFrameAttrib;
import com.bralador.pqcore.library.StringLib;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Locale;

import org.apache.http.util.EncodingUtils;

/**
 * Each instance serves the script screen whose index is given to the constructor and kept in
 * m_nScrIndex.
 */
public class WebIFrameofAtom extends WebView {
	public static final Handler handler = null;
	
	private Context      m_objContext;
	private MimeOpener   m_objMimeMan;
	private LightJDoc   m_objDoc;
	private String       m_strUserID = "";
	private String       m_strPassword = "";
	private String       m_strAuthHost = "";
	private String       m_strFormUrl = null;
	private int          m_nScrIndex = -1;
	public static boolean s_bDownloading = false;
	
	@SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface", "NewApi"})
	public WebIFrameofAtom(LightJDoc objDoc, Context context, int nScrIndex, String strVarName) {
		super(context);
		m_objContext = context;
		m_objDoc = objDoc;
		m_nScrIndex = nScrIndex;
		// Registered before the clients and settings; the touch listener does not depend on them.
		setEventListner();
		
		setWebViewClient(new WebViewClient() {

			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean bLoad = true;
				Log.i("shouldOverrideUrlLoading : ",  url);
				// Schemes are tested in order, so the first matching prefix decides; a link handed
				// to another app returns true so the WebView does not load it as well.
				if(url.startsWith("tel:")) {
					Intent intent = new Intent("android.intent.action.DIAL", Uri.parse(url));
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					m_objContext.startActivity(intent);
					return true;
				}
				else if(url.startsWith("mbiz://mbiz@")) {
					// Everything after the prefix, URL-decoded, becomes the single script
					// argument, run on the UI thread.
					final String strPaymentResult = URLDecoder.decode(url).replaceAll("mbiz://mbiz@", "");
					((Activity)m_objContext).runOnUiThread(new Runnable() {
						@Override
						public void run() {
							String[] arParam = {strPaymentResult};
							m_objDoc.executeScriptAction(m_nScrIndex, 49, arParam, true);
						}
					});
					
					return true;
				}
				else if (url.startsWith("mailto:")) {
					Intent intent=new Intent(android.content.Intent.ACTION_SENDTO, Uri.parse(url));
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					m_objContext.startActivity(intent);
					return true;
				}
				else if(url.startsWith("sms:")) {   //전송 메시지 전달
					Intent intent1 = new Intent(android.content.Intent.ACTION_SENDTO, Uri.parse(url));
					intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					m_objContext.startActivity(intent1);
					return true;
				}
				else if (url.startsWith("geo:")) {   //지도 네비게이션 전달
					Intent intent=new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url));
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					m_objContext.startActivity(intent);
					return true;
				}	
				else if(!url.endsWith("bmp") &&
						 !url.endsWith("png") &&
						 !url.endsWith("jpg") &&
						 !url.endsWith("html")&&
						 !url.endsWith("htm")&&
						 !url.endsWith("HTML")&&
						 !url.endsWith("gif") &&(url.startsWith("http") || url.startsWith("HTTP"))) { // 다운로드 필요한 파일만 사용.
					
					String strExt = url.substring(url.lastIndexOf(".") + 1);				
					String strMime = getMimeType(strExt);
					
					if (!StringLib.isEmpty(strMime)) {
						downloadFile(url, strExt, strMime);
						// After the download starts, the base client's answer decides whether the
						// WebView also follows the link.
						bLoad =  super.shouldOverrideUrlLoading(view, url);
					}
					else if(url.contains("vnd.youtube")) {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						startIntent(intent, "youtube");
						return true;
					}
					else {
						// Loading explicitly and returning false lets the WebView navigate to
						// other http links.
						view.loadUrl(url);
						bLoad = false;
					}
				}
				else if (!url.startsWith("http")) {
					Uri ispUrl = Uri.parse(url);
					Intent ispIntent = new Intent("android.intent.action.VIEW").setData(ispUrl);
					try {
						m_objContext.startActivity(ispIntent);
					} catch (ActivityNotFoundException e) {
						String strMsg = m_objContext.getString(R.string.msg_mapmodelactivity_1);
						Toast.makeText(m_objContext, strMsg, Toast.LENGTH_SHORT).show();
						e.printStackTrace();
						return true;
					}
					if(url.startsWith("ispmobile") || 
					   url.startsWith("kftc-bankpay")) {
						Log.i("ispmobile ?? : ", url);
						// For these two prefixes the document is also told to exit after the
						// external app has been started.
						m_objDoc.fireModelEvent(new ModelEvent(m_objDoc, ModelEventType.ENGINE_EXIT));
					}
					return true;
				}
				else {
					// Image, html and other http links are loaded here and then reported as
					// handled, since bLoad is still true.
					view.loadUrl(url);
				}
				
				return bLoad;
			}
				
			public void onPageFinished(WebView view, String url) {
				
				String[] arParam = {url};
				// Every finished page, including the first, passes its URL as the script argument.
				m_objDoc.executeScriptAction(1, 79, arParam, true);
			}
			
			
			public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
				// Credentials are offered only when a user ID is set and the challenging host
				// matches the stored host, ignoring case; any other challenge is cancelled rather
				// than left pending.
				if (!StringLib.isEmpty(m_strUserID) && host != null && host.equalsIgnoreCase(m_strAuthHost))
					handler.proceed(m_strUserID, m_strPassword);
				else
					handler.cancel();
			}
		});
		
		setWebChromeClient(new WebChromeClient(){
			
			@Override
			public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
				return super.onJsAlert(view, url, message, result);
			}
			
			@Override
			public boolean onJsConfirm (WebView view, String url, String message, JsResult result) {
				return super.onJsConfirm(view, url, message, result);
			}
			@Override
			public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
				return super.onJsPrompt(view, url, message, defaultValue, result);
			}
		});
		
		WebSettings objSetting = getSettings();
		objSetting.setJavaScriptEnabled(true);
		objSetting.setLoadsImagesAutomatically(true);
		objSetting.setSupportZoom(true);
		objSetting.setPluginState(WebSettings.PluginState.ON);
		objSetting.setBuiltInZoomControls(true);
		objSetting.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		objSetting.setAllowFileAccess(true);
		objSetting.setLoadsImagesAutomatically(true);
		objSetting.setDomStorageEnabled(true);
		objSetting.setLoadWithOverviewMode(true);
		objSetting.setUseWideViewPort(true);
		// Page scripts reach AndroidBridge.callAndroid through the global object "android".
		this.addJavascriptInterface(new AndroidBridge(), "android");

		objSetting.setSavePassword(false);
	}
	
	private class AndroidBridge //used to call back from the script
	{
	    /**
	     * Bridge calls arrive off the UI thread, so the work is posted to the activity, whose
	     * context must therefore be an Activity.
	     */
	    @JavascriptInterface
	    public void callAndroid(final String arg) 
	    {
	        ((Activity)m_objContext).runOnUiThread(new Runnable() {
	            @Override
	            public void run() {
	            	// only a page from the origin that the form loaded may run its script
	            	if (!getOrigin(getUrl()).equalsIgnoreCase(getOrigin(m_strFormUrl)))
	            		return;
	            	String[] arParam = {arg};
					m_objDoc.executeScriptAction(m_nScrIndex, 49, arParam, true);
	            }
	        });
	    }
	}
	
	private static String getOrigin(String strUrl) {
		if (strUrl == null)
			return "";
		Uri objUri = Uri.parse(strUrl);
		return objUri.getScheme() + "://" + objUri.getHost() + ":" + objUri.getPort();
	}
	
	private void setEventListner() {
		setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Takes focus on the first press; returning false leaves the touch for the
				// WebView's normal handling.
				if (event.getAction() == MotionEvent.ACTION_DOWN && !v.hasFocus())
					v.requestFocus();
				
				return false;
			}
		
		});
	}
	
	public void setLandStyle(Attrib objAttrib) {
		WebIFrameAttrib objIFrameAttrib = (WebIFrameAttrib)objAttrib;
	}
	
	public void setEnableBasicAuthorization(String strHost, String strUserID, String strPassword) {
		m_strUserID = strUserID;
		m_strPassword = strPassword;
		m_strAuthHost = strHost;
		// Also stored in the WebView's own store, with an empty realm.
		setHttpAuthUsernamePassword(strHost, "", strUserID, strPassword);
	}
	
	private String getMimeType(String strExt) {
		// MimeOpener is created lazily on the first lookup and reused afterwards.
		if (m_objMimeMan == null)
			m_objMimeMan = new MimeOpener();
		
		return m_objMimeMan.getMimeType(strExt);
	}
	
	private void downloadFile(final String fileUrl, final String strExt, final String strMime) {
		// The progress bar shown here is removed only when the handler gets one of its messages.
		ProgressLibrary.showProgressBar(m_objContext);
		
		@SuppressLint("HandlerLeak") 
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				ProgressLibrary.destroyProgressBar(m_objContext);
				s_bDownloading = false;
				// Message 1 means the file was written, 2 an IOException, and 0 that the temp file
				// could not be created.
				if (1 == msg.what) {
					// Must build the same path the worker wrote: the temp directory plus "test."
					// and the extension.
					File objFile = new File(FileLib.getTempPath() + "/test." + strExt);
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.fromFile(objFile), strMime);
					startIntent(intent, strExt);
				}
				else if (2 == msg.what) {
					String strMsg = MessageDialog.s_objModelContext.getText(R.string.msg_error).toString();
					String strMessage = MessageDialog.s_objModelContext.getString(R.string.msg_webiframeofatom_3);
					MessageDialog.showMessageDialog(strMsg, strMessage, 1013, 1071);
				}
				else {
					String strMsg = MessageDialog.s_objModelContext.getText(R.string.msg_error).toString();
					String strMessage = MessageDialog.s_objModelContext.getText(R.string.msg_webiframeofatom_2).toString();
					
					MessageDialog.showMessageDialog(strMsg, strMessage, 1013, 1071);
				}
			}
		};
		
		Thread thread = new Thread() {
			@Override
			public void run() {
				try {
					URL myFileUrl = null;
					
					try {
						myFileUrl = new URL(fileUrl);
					} catch (MalformedURLException e) {
						e.printStackTrace();
					}
					URLConnection conn = myFileUrl.openConnection();
					conn.setDoInput(true);
					conn.connect();

					InputStream is = conn.getInputStream();

					// Every download reuses this one name per extension, so an existing file is
					// deleted before a new one is created.
					String mPath = FileLib.getTempPath() + "/test." + strExt;
					File objFile = new File(mPath);
					if (objFile.exists() && objFile.isFile())
						objFile.delete();

					if (objFile.createNewFile()) {
						FileOutputStream fos = new FileOutputStream(mPath);
						byte[] buffer = new byte[16 * 1024];
						int read;
						// Copies in 16 KB chunks until read returns 0 or -1.
						while ((read = is.read(buffer)) > 0)
							fos.write(buffer, 0, read);

						fos.flush();
						fos.close();
						// Success is reported only after flush and close, so the viewer opens a
						// complete file.
						handler.sendEmptyMessage(1);
					}
					else
						handler.sendEmptyMessage(0);
				} catch (IOException e) {
					e.printStackTrace();
					LogWriterLib.writeQueryLog("WebIFrameofAtom", e.getMessage());
					handler.sendEmptyMessage(2);
				}
			}
		};
		thread.start();
	}
	
	
	public void startIntent(Intent intent, String strExt) {
		try {
			// Started from the shared model context; any failure, including no matching activity,
			// becomes a toast prefixed with the extension.
			MessageDialog.s_objModelContext.startActivity(intent);  
		} catch (Exception e) {
			String strMsg = m_objContext.getString(R.string.msg_mapmodelactivity_3);
			Toast.makeText(MessageDialog.s_objModelContext, strExt + strMsg, Toast.LENGTH_SHORT).show();
		}
	}
	
	
	public void setJscript(String strHtml) {
		// Runs the given script in the current page through a javascript: URL.
		this.loadUrl("javascript:" + strHtml);
	}
	
	public void setHtmlPath(String strHtml) {
		Log.i("setHtmlPath : ",  strHtml);
		if(strHtml.startsWith("?")) {
			String [] strUri = strHtml.substring(1).split("[?]");
			LogWriterLib.writeQueryLog("ISP_Pay WebVeiwUri : ",  strUri[0]);
			LogWriterLib.writeQueryLog("ISP_Pay WebVeiwPost : ", strUri[1]);
			m_strFormUrl = strUri[0];
			postUrl(strUri[0], EncodingUtils.getBytes(strUri[1], "euc-kr"));
			LogWriterLib.flush();
			LogWriterLib.close();
		}
		else {

			if(strHtml.indexOf(".mht") > 0) {
	            this.clearCache(true);
	            strHtml = strHtml.replaceAll("file://", "");
	            MhtParser oParser = new MhtParser (m_objContext.getResources());
	            oParser.parsingMhtFile(strHtml );
	            strHtml = oParser.getHtmlPath();
	            strHtml = "file://" + strHtml;
			}
			
			// Other schemes are ignored without loading anything.
			if (!strHtml.startsWith("http://") && !strHtml.startsWith("https://") && !strHtml.startsWith("file://")) return;
			if(!strHtml.endsWith("bmp") &&
					 !strHtml.endsWith("png") &&
					 !strHtml.endsWith("jpg") &&
					 !strHtml.endsWith("html")&&
					 !strHtml.endsWith("htm")&&
					 !strHtml.endsWith("HTML")&&
					 !strHtml.endsWith("gif") ) {
		
				String strExt = strHtml.substring(strHtml.lastIndexOf(".") + 1);				
				String strMime = getMimeType(strExt);

				if (!StringLib.isEmpty(strMime)) {
					String strstart = strHtml.startsWith("http://")? "http://":(strHtml.startsWith("https://")? "https://":"file://");
					String[] urlInfo = strHtml.split("/");
					String strEncodeing = "utf-8";
					try {
						// Index 0 is the scheme and 1 the empty part after "//", so segments from
						// 3 on, after the host, are encoded.
						for (int i = 3;i < urlInfo.length;i++) {
							urlInfo[i] = URLEncoder.encode(urlInfo[i], strEncodeing);
						}
					} catch (UnsupportedEncodingException e1) {
						
					}
					
					strHtml = strstart;
					for (int i = 2;i < urlInfo.length;i++) {
						if(i == 2)
							strHtml += urlInfo[i];
						else
							strHtml += "/" + urlInfo[i];
					}
					strHtml = strHtml.replaceAll("%28", "(");
					strHtml = strHtml.replaceAll("%29", ")");
					strHtml = strHtml.replaceAll("\\+", "%20");
					
					
					downloadFile(strHtml, strExt, strMime);
				}
				else if(strHtml.contains("m.youtube") ||  strHtml.contains("www.youtube") ||  strHtml.contains("ustream")) {
					String userAgent = this.getSettings().getUserAgentString();
					// The listed Android version tokens in the user agent are rewritten to
					// "Android 2.1" before video-site pages are loaded.
					userAgent = userAgent.replace("Android 2.2", "Android 2.1");
                    userAgent = userAgent.replace("Android 2.3", "Android 2.1");
                    userAgent = userAgent.replace("Android 3.0", "Android 2.1");
                    userAgent = userAgent.replace("Android 3.1", "Android 2.1");
                    userAgent = userAgent.replace("Android 3.2", "Android 2.1");
                    userAgent = userAgent.replace("Android 4.0", "Android 2.1");
                    userAgent = userAgent.replace("Android 4.1", "Android 2.1");
					this.getSettings().setUserAgentString(userAgent);
					m_strFormUrl = strHtml;
					loadUrl(strHtml);
				}
				else if(strHtml.endsWith(".apk")) {
					webViewUrlDownload(this, strHtml);
				}
				else {
					m_strFormUrl = strHtml;
					loadUrl(strHtml);
				}
			}
			else {
				m_strFormUrl = strHtml;
				loadUrl(strHtml);
			}
		}
	}
	
	public void webViewUrlDownload(WebView view ,String url){ //apk 파일을 다운받기위한 함수
		String ori_url=url;
		if (url.toLowerCase(Locale.getDefault()).endsWith(".apk")) { 
            // File name is the text after the last slash and is used as both the title and the
            // saved name in the public Downloads directory.
            String filename = ori_url.substring(ori_url.lastIndexOf('/') + 1);
            Uri source = Uri.parse(ori_url);
            DownloadManager.Request request = new DownloadManager.Request(source);
            request.setDescription( filename + m_objContext.getString(R.string.msg_mapmodelactivity_4));
            request.setTitle( filename );
            if (Build.VERSION.SDK_INT > 11) {
                request.allowScanningByMediaScanner();
                request.setNotificationVisibility(1/*this is the value of DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED*/);
            }
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filename);
            // The directory is created before enqueue so the DownloadManager has somewhere to
            // write.
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).mkdirs();
            DownloadManager manager = (DownloadManager) m_objContext.getSystemService(Context.DOWNLOAD_SERVICE);
            manager.enqueue(request);
        }
	}
	
	
	public void setDisplayZoomControls(boolean is_Display) {
		// API 11 and up use the setting; older versions look up getZoomButtonsController by
		// reflection, and any failure is only logged.
		if(Build.VERSION.SDK_INT >= 11) {
			getSettings().setDisplayZoomControls(is_Display);
		}
		else {
			try {
				Method method = getClass().getMethod("getZoomButtonsController");
				if ( method != null ) {
					ZoomButtonsController zoomButtons = (ZoomButtonsController)method.invoke( this );
					if( zoomButtons != null ) {
						zoomButtons.setVisible( is_Display );
						if( is_Display ) zoomButtons.getZoomControls().setVisibility( View.VISIBLE );
						else zoomButtons.getZoomControls().setVisibility( View.GONE );
					}
				}

			} catch ( Exception e ) {
				Log.d("WebCiew", e.getMessage() );
			}
		}	
	}
}
