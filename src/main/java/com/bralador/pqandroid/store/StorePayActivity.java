/*
 * Hosts a payment web page in a WebView and reports the outcome to the caller through setResult.
 * The page URL comes from the launching intent's "URL" extra. The WebViewClient sees each
 * navigation, sending non-http schemes to outside apps and treating a URL containing
 * mBizResult=Cancel as a cancelled payment. The back key and the cancel marker both end the screen
 * with PAYMENT_RESULT set to "NONE". JavaScript confirm calls appear as native OK/Cancel dialogs.
 */
package com.bralador.pqandroid.store;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.bralador.pqandroid.R;

public class StorePayActivity extends Activity {

	// ========================================================================================
	// Member variables
	// ========================================================================================
	WebView m_WebView;

	String m_strUrl;

	// ========================================================================================
	// Create / Release memory
	// ========================================================================================
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.store_pay_activity);

		// Init Web View
		m_WebView = (WebView) this.findViewById(R.id.webView);
		// The client and settings are installed before the first loadUrl, so the first page
		// already runs with JavaScript on and its navigations pass through
		// shouldOverrideUrlLoading.
		initWebView();
		// Bundle
		getBundleInfo();
		// If the intent carried no extras, m_strUrl is still null at this point.
		m_WebView.loadUrl(m_strUrl);
	}

	//========================================================================================
	// <Back key>
	//========================================================================================
	@Override
	public void onBackPressed() {
		// Back never steps through the web history; it ends the screen with the same "NONE" result
		// as an in-page cancel.
		returnResult("NONE");
	}

	//========================================================================================
	// <Bundle>
	//========================================================================================
	private void getBundleInfo() {
		Bundle objBundle = getIntent().getExtras();
		if (objBundle != null) {
			m_strUrl = objBundle.getString("URL");
		}
	}
	private void initWebView() {
		// WebViewClient allows you to handle 
		// onPageFinished(), onPageStarted(), 
		// onReceivedError() and onReceivedHttpAuthRequest() events.
		m_WebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean bOverride = true;
				// Non-http schemes are handed to an external app
				if (url.startsWith("http") == false) {
					Uri ispUrl = Uri.parse(url);
					Intent ispIntent = new Intent(Intent.ACTION_VIEW).setData(ispUrl);
					try {
						startActivity(ispIntent);
					} catch (ActivityNotFoundException ex) {
						return bOverride;
					}
					finish();
				} else {
					// A URL containing mBizResult=Cancel is not loaded; the screen ends with
					// "NONE" instead.
					if (url.contains("mBizResult=Cancel")) {
						returnResult("NONE");
					} else {
						view.loadUrl(url);
						bOverride = false;
					}
				}
				return bOverride;
			}

		});
		final Activity activity = (Activity)this;
		m_WebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
				Toast.makeText(activity, message, 30000).show();
				return super.onJsAlert(view, url, message, result);
			}

			@Override
			public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
				// Returning true tells WebView that the confirm is handled here; the page's script
				// waits until one of the two buttons calls result.confirm or result.cancel.
				new AlertDialog.Builder(view.getContext()).setTitle("Confirm").setMessage( 
						message).setPositiveButton(android.R.string.ok, 
								new DialogInterface.OnClickListener() { 
					public void onClick(DialogInterface dialog, int which) { 
						result.confirm(); 
					} 
				}).setNegativeButton(android.R.string.cancel,
						new DialogInterface.OnClickListener() { 
					public void onClick(DialogInterface dialog, int which) { 
						result.cancel(); 
					} 
				}).create().show(); 
				return true; 
			}
			
			@Override
			public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result){
				// Returning false leaves prompt handling to WebView's default behaviour.
				return false;
			}		
		});
        WebSettings objSetting = m_WebView.getSettings();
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

	//========================================================================================
	// <Finish>
	//========================================================================================	
	private void returnResult(String strPaymentResult) {
		// The result code is always RESULT_OK, so callers tell outcomes apart only by the
		// PAYMENT_RESULT string extra.
		Bundle extra = new Bundle();
		Intent intent = new Intent();

		extra.putString("PAYMENT_RESULT", strPaymentResult);

		intent.putExtras(extra);
		setResult(RESULT_OK, intent);		
		finish();
	}
}
