/*
 * Sends error reports, built from a throwable's stack trace plus device details, to a fixed server
 * as a serialized object in an HTTP POST. When reporting is enabled and a network is active, init
 * gathers a device description, the OS release, the subscriber id and the line number, and builds
 * one shared request and client. All state is static, and a non-null client marks setup as done.
 * reportException runs init lazily if needed, then makeParam builds the report and reportServer
 * posts it.
 */
package com.bralador.pqbos.environment;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.bralador.pqbos.model.dialog.MessageDialog;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.param.ErrorReportParam;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.SerializableEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

@SuppressWarnings({"StaticVariableMayNotBeInitialized", "StaticVariableUsedBeforeInitialization"})
public class ReportManager {
	// Set only as init's last step, so its non-null value is the readiness flag checked by
	// isInitReportManager.
	private static DefaultHttpClient s_objHttpClient;
	private static HttpPost			s_objHttpPost;

	private static String	m_strDeviceIMSI;
	private static String m_strPackageName;
	private static String m_strModelPath;
	private static String	m_strDeviceType;
	private static String	m_strVersion;
	private static String	m_strPhoneNumber;

	private static String	m_strUrl = "https://203.0.113.4:8080/ReportServlet/ReportServlet.do";
	// Stays false until init is called with true, and while it is false reportException does
	// nothing.
	private static boolean s_bEnableReport = false;

	public static void init(Context objContext, boolean bEnableReport){
		s_bEnableReport = bEnableReport;
		if (s_bEnableReport) {
			ConnectivityManager connectivityManager = (ConnectivityManager)objContext.getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo objInfo = connectivityManager.getActiveNetworkInfo();
            // Setup is skipped with no active network or when a client already exists, so repeated
            // calls keep the first values.
            if(null != objInfo && !isInitReportManager()){
				m_strDeviceType = Build.BRAND + "," + Build.MANUFACTURER + "," + Build.DEVICE + "," + Build.MODEL + "," + Build.PRODUCT + "," + Build.ID; 
				m_strVersion	= Build.VERSION.RELEASE;

				TelephonyManager tm = (TelephonyManager)objContext.getSystemService(Context.TELEPHONY_SERVICE);
				if(null != tm){
					tm = (TelephonyManager)objContext.getSystemService(Context.TELEPHONY_SERVICE);
					m_strDeviceIMSI = tm.getSubscriberId();
					m_strPhoneNumber = tm.getLine1Number();
					// The request and client are built only when the telephony service exists, so
					// without it the manager stays uninitialized.
					s_objHttpPost = new HttpPost(m_strUrl);
					s_objHttpPost.setHeader ("User-Agent", "Mozilla/5.0 (X11; U; Linux i686; en-US; rv:1.8.1.6) Gecko/20061201 Firefox/2.0.0.6 (Ubuntu-feisty)");
					s_objHttpPost.setHeader ("Content-Type", "application/octet-stream");
	                HttpParams objHttpParams = new BasicHttpParams();
	                // Both the connect and the read timeout are 10000 ms, so a report waits at
	                // most about ten seconds per phase.
	                HttpConnectionParams.setConnectionTimeout(objHttpParams, 10000);
	                HttpConnectionParams.setSoTimeout(objHttpParams, 10000);
	                
	                s_objHttpClient = new DefaultHttpClient(objHttpParams);
				}
            }
		}
	}
	
	public static boolean isInitReportManager(){
		return s_objHttpClient != null;
	}
	
	public static void setModelInfo(String strModelPath, String strPackageName){
		m_strPackageName = strPackageName;
		m_strModelPath = strModelPath;
	}

	public static void reportException(String strCode, String strMessage, String strInfo, Throwable e){
		if (s_bEnableReport) {
			if (!isInitReportManager()) {
				// Lazy setup needs MessageDialog's stored context, and with none set the report is
				// dropped.
				if (null != MessageDialog.s_objModelContext)
					ReportManager.init(MessageDialog.s_objModelContext, true);
				else
					return;
				// No network or telephony service: nothing to send with
				if (!isInitReportManager())
					return;
			}

			ErrorReportParam objParam = makeParam(strCode, strInfo, e);
			reportServer(objParam);
		}
	}

	private static ErrorReportParam makeParam(String strCode, String strInfo, Throwable e){
		long curTime = System.currentTimeMillis();
		Date date = new Date(curTime);
		// Gives a 12-hour clock with an AM/PM marker and unpadded fields, so 14:05 formats as "PM
		// 2:5".
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd a K:m");
		String strDate = formatter.format(date);
		
		ErrorReportParam objParam = new ErrorReportParam(strDate, m_strModelPath, m_strDeviceType, m_strVersion, m_strDeviceIMSI, m_strPhoneNumber);
		
		// Each stack frame adds one "class.method (file:line)" line after the message, each ending
		// in CRLF.
		String strTraces = e.getMessage() + "\r\n";
		StackTraceElement[] arTrace = e.getStackTrace();
		StackTraceElement objElement;
		
		for (int i = 0; i < arTrace.length; i++){
			objElement = arTrace[i];
			strTraces += objElement.getClassName() + "."  + objElement.getMethodName() + " (" + objElement.getFileName() + ":" + objElement.getLineNumber() + ")\r\n";
		}

		objParam.setErrorInfo(strCode, strTraces, strInfo);
		
		return objParam;
	}

    @SuppressWarnings("Convert2Diamond")
    private static String reportServer(ErrorReportParam objParam){
    	String strResult = "";

		try {
			// With bufferize false, the object is written straight to the output stream when the
			// request is sent, not copied into a byte array first.
			SerializableEntity objEntity = new SerializableEntity(objParam, false);
	        s_objHttpPost.setEntity(objEntity);

	        // The single shared request is reused, and its entity is replaced on every report.
	        HttpResponse objResult = s_objHttpClient.execute(s_objHttpPost);
	        if (objResult != null)
	        	strResult = EntityUtils.toString(objResult.getEntity());
		} catch (IOException ignored) {
		}

		if(!StringLib.isEmpty(strResult)){
		}		

		return strResult;
    }
}
