/*
 * Sends a structured-data request over HTTP and binds the text reply into script variables.
 * executeService chooses one of two paths from the request type. A non-negative type sends Base64
 * parameters, with the body and cookie, through executeHttpPost. Types made negative by the
 * OpenAPI flag go through executeHttpGetAction or executeHttpPostAction, which read and fill the
 * inherited ms_strCookie as a session cookie shared across calls. The reply stream is read and
 * URL-decoded by handleStream, passed through trimReceiveCookie, and then written by
 * bindingTextObject into each receive variable that starts with '#'.
 */
package com.bralador.pqbos.toplight.StructDataMgr;

import android.util.Log;
import android.widget.Toast;

import com.bralador.pqandroid.R;
import com.bralador.pqbos.library.LogWriterLib;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.toplight.StructDataMgr.structdata.IStructDataNode;
import com.bralador.pqbos.toplight.StructDataMgr.structdata.StructDataObject;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.topapp.CVariantX;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.codec.binary.Base64;
import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Relies on inherited state: m_resR selects the environment read through getExtEnv, m_objDoc
 * supplies the timeout and activity context, and ms_strCookie carries the session cookie from one
 * request to the next.
 */
public class TextService extends StructDataService {

	public TextService(LightJDoc objDoc) {
		super (objDoc);
	}
	
	/**
	 * The same nTimeOut is used as both the connect timeout and the socket read timeout, in
	 * milliseconds as HttpConnectionParams expects; only executeHttpPost uses this helper.
	 */
	private DefaultHttpClient createHttpClient(int nTimeOut) {
		HttpParams objHttpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(objHttpParams, nTimeOut);
		HttpConnectionParams.setSoTimeout(objHttpParams, nTimeOut);
		return new DefaultHttpClient(objHttpParams);
	}
	
	@Override
	public Object executeService(StructDataObject dataObject) {		
		InputStream objReturn = null;
		// When OpenAPI is exactly "true", type 1 becomes -1 (GET) and type 0 becomes -2 (POST);
		// any other value is left as is, so for example 2 still takes the non-negative branch
		// below.
		int nRequestType = dataObject.getExtEnv(m_resR).getRequestType();
		// 1. oAtom 정보 체크
		if ((dataObject.getExtEnv(m_resR).getOpenAPI() != null) &&
			(dataObject.getExtEnv(m_resR).getOpenAPI().equals("true") == true))
		{
			if (nRequestType == 1) {
				nRequestType = -1;	// GET
			} else if(nRequestType == 0) {
				nRequestType = -2;	// POST
			}
		}
		// Endpoint, parameters, body and cookie are computed for both branches; the non-negative
		// branch then replaces the endpoint with the Mbiz URL.
		String strEndPoint = getRequestURL(dataObject);
		String strParameter = getRequestParameters(dataObject);
		String strEncoding = dataObject.getExtEnv(m_resR).getEncoding();
		String strPost = getSendParameterObject(dataObject, strEncoding);
		String strCookie = getRequestCookie(dataObject);
		////// request ContextType
		String strContentType = dataObject.getExtEnv(m_resR).getContentType();
		// 2. Text 구분
		if (-1 < nRequestType) {
			// In this branch the content type travels as a "_ct" query parameter rather than a
			// header.
			strContentType = "&_ct=application/x-www-form-urlencoded";
			strEndPoint	 = dataObject.getMbizRequestURL();
			String strEndParam = dataObject.getMbizRequestParam();
			// Request parameters are sent Base64-encoded
			String strBase64 = strParameter;
			try {
				// The parameter text becomes Base64 of its default-charset bytes and is then
				// URL-encoded so that '+', '/' and '=' survive in the query; for example "a" gives
				// "YQ==" and then "YQ%3D%3D". If encoding fails, strBase64 keeps the raw parameter
				// text.
				strBase64 = URLEncoder.encode(new String(Base64.encodeBase64(strBase64.getBytes()), "utf-8"), "utf-8");
			} catch (UnsupportedEncodingException e) {
			}
			if (StringLib.isEmpty(strCookie) == false) {
				// Here the cookie rides at the end of the body after a fixed separator string, not
				// in a Cookie header, which is why executeHttpPost below receives a null cookie.
				strPost += "-----w-o-n-d-e-r-f-u-l-s-o-f-t-----" + strCookie;
			}
			// The URL is built as endpoint + "?" + Mbiz parameter text + encoded parameters +
			// "&_ct=application/x-www-form-urlencoded".
			objReturn = executeHttpPost(strEndPoint + "?" + strEndParam + strBase64 + strContentType, strPost, null);//Request Type- application/x-www-form-urlencoded
		} else {
			// Text Query(WebService)
			if (StringLib.isEmpty(strContentType)) {
				strContentType = "application/x-www-form-urlencoded";	
			}
			ArrayList<String[]> listHeaders = getRequestHeaders(dataObject);
			String strURL = strEndPoint;
			// In this branch, parameters go on the query string for both GET and POST; an empty
			// parameter string leaves the URL without '?'.
			if (strParameter.length() > 0) {
				strURL += "?" + strParameter;
			}
			// An endpoint containing "login" or "j_spring_security_check" drops the stored cookie,
			// so the reply to that request can store a new one.
			if (strEndPoint.indexOf("login") > 0) {
				ms_strCookie = "";
			} else if (strEndPoint.indexOf("j_spring_security_check") > 0) {
				ms_strCookie = "";
			}
			// The snapshot is taken after the clearing step, so a login request is sent with no
			// Cookie header.
			String strCookie1 = ms_strCookie;   		
			// Any other negative type sends nothing and leaves objReturn null, so the method
			// returns null without binding anything.
			if (nRequestType == -1) {	// -1 : GET
				objReturn = executeHttpGetAction(strURL, strCookie1);
			}  else if (nRequestType == -2) { //POST  
				String strPost1 = getSendParameterObject(dataObject, strEncoding);
				objReturn = executeHttpPostAction(strURL, strPost1, strCookie1, strContentType, listHeaders);
			}
		}
		// A null stream, from a failed request or an unhandled type, leaves s null and skips
		// binding. Otherwise the decoded text, after trimReceiveCookie, is both bound and
		// returned.
		String s = null;
		if(objReturn != null){
			String strResult = handleStream(dataObject, objReturn);
			s = trimReceiveCookie(dataObject, strResult);
			bindingResponseService(dataObject, s);
		}
		return s;
	}
	
	/**
	 * Binds the text into the '#' receive variables and returns the same string it was given.
	 */
	@Override
	public Object bindingResponseService(StructDataObject dataObject, String strResult) {
		// 5-1. Context Binding
		bindingTextObject(dataObject, strResult);
		return strResult;
	}

	/**
	 * Reads every line and decodes the result with the environment's encoding. On IOException it
	 * returns whatever text was read so far. On a malformed percent sequence it returns the
	 * undecoded text, logging it when the text is not empty.
	 */
	private String handleStream(StructDataObject dataObject, InputStream objReturn){
		String strResult="";
		BufferedReader br = new BufferedReader(new InputStreamReader(objReturn));
		try {
			// Lines are joined with no separator, so line breaks in the reply are lost. Decoding
			// also turns '+' into a space; for example "a+b%21" becomes "a b!".
			for (String strTemp ; (strTemp = br.readLine()) != null; strResult += strTemp);
			br.close();
			// 2. URLDecoder
			String strEncoding = dataObject.getExtEnv(m_resR).getEncoding();
			strResult = URLDecoder.decode(strResult, strEncoding);
		} catch (IOException e) {
			Log.e("=====TextService=====", "IOException error : Result = null ");
			e.printStackTrace();			
		} catch (java.lang.IllegalArgumentException e) {
			if (StringLib.isEmpty(strResult)) {
				Log.e("=====TextService=====", "IllegalArgumentException error : 죄송합니다, 요청하신 웹 페이지를 엑세스 할 수 없습니다 ");
			} else {
				Log.e("=====TextService=====", "IllegalArgumentException error : " + strResult);
				LogWriterLib.writeQueryLog("TextService Result",	strResult);
			}
			e.printStackTrace();
		}
		return strResult;
	}
	
	/**
	 * The body is sent as raw bytes with Content-Type text/html only when it is non-empty, and the
	 * entity content is returned without checking the status code. Any exception, including a URI
	 * the URI constructor rejects, shows a toast, logs the URI and body, and yields null.
	 */
	private InputStream executeHttpPost(String strEndPoint, String strPost, String strCookie) {
		InputStream strResult = null;
		try
		{
			URI objUri = new URI(strEndPoint);
			HttpPost httpPost = new HttpPost(objUri);
			// Post Data
			if (StringLib.isEmpty(strPost) == false) {
				httpPost.setHeader("Content-Type", "text/html");
				httpPost.setEntity(new ByteArrayEntity(strPost.getBytes()));
			}
			if ((strCookie != null) && (strCookie.length() > 0)) {
				httpPost.setHeader("Cookie", strCookie);
			}
			DefaultHttpClient httpClient = createHttpClient(m_objDoc.getEnvironmentInfo().getTimeOut());
			HttpResponse objResponse = httpClient.execute(httpPost);
			if (objResponse != null) {
				HttpEntity objEntity = objResponse.getEntity();
				strResult = objEntity.getContent();
			}
		}
		catch (Exception e)
		{
			String strMsg = m_objDoc.getActivityCtx().getText(R.string.msg_cfuncserver_6).toString();
			Toast.makeText(m_objDoc.getActivityCtx(),strMsg, Toast.LENGTH_SHORT).show();
			LogWriterLib.writeQueryLog("TextService", e.getMessage());
			LogWriterLib.writeQueryLog("TextService URI",			strEndPoint);
			LogWriterLib.writeQueryLog("TextService Post",			strPost);
		}
		return strResult;
	}
	
	/**
	 * The client uses the browser-compatible cookie policy and sends fixed Accept, User-Agent and
	 * form Content-Type headers before the caller's headers. A non-200 status returns null; a 200
	 * status returns the entity stream and may store the session cookie.
	 */
	private InputStream executeHttpPostAction(String strUrl, String strParameter, String strCookie, String strContentType, ArrayList<String[]> listHeaders) {
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, m_objDoc.getEnvironmentInfo().getTimeOut());
    	HttpConnectionParams.setSoTimeout(params, m_objDoc.getEnvironmentInfo().getTimeOut());
    	DefaultHttpClient httpClient = new DefaultHttpClient(params);
		httpClient.getParams().setParameter(ClientPNames.COOKIE_POLICY, CookiePolicy.BROWSER_COMPATIBILITY);
		HttpPost httpPost = new HttpPost(strUrl);
		httpPost.setHeader("Accept", "text/html, application/xhtml+xml");
		httpPost.setHeader("User-Agent", "Mozilla/5.0 (compatible; MSIE 9.0; Windows NT 6.1; Trident/5.0)");
		// obtain the  post-method request paramater type
		httpPost.setHeader ("Content-Type", "application/x-www-form-urlencoded");
		if ((strCookie != null) && (strCookie.length() > 0)) {
			httpPost.setHeader("Cookie", strCookie);
		}
		if (listHeaders != null) {
			for (String[] headerItem : listHeaders) {
				// Entries that do not have exactly two elements are skipped. setHeader replaces an
				// earlier header of the same name, so a supplied Content-Type or User-Agent
				// overrides the fixed one.
				if (headerItem.length == 2) {
					String strName = headerItem[0];
					String strValue = headerItem[1];
					httpPost.setHeader(strName, strValue);
				}
			}
		}
		// obtain the request body parameter
		httpPost.setEntity(new ByteArrayEntity(strParameter.getBytes()));
		InputStream response = null;
		try {
			HttpResponse objResponse = httpClient.execute(httpPost);
			// For the security-check URL, the cookies the client stored from this non-200 reply
			// are appended to ms_strCookie as "name=value;" before the method returns null.
			if (objResponse.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				if (strUrl.indexOf("j_spring_security_check") > 0) {
					CookieStore cookieStore = httpClient.getCookieStore();
					List<Cookie> cookies = cookieStore.getCookies();
					for (Cookie cookie : cookies) {
						String strName = cookie.getName();
						String strValue = cookie.getValue();
						String strPair = strName + "=" + strValue;
						ms_strCookie += strPair + ";";
					}
				}
				return null;
			}
			// Set-Cookie values are appended whole, attributes included, and only when no cookie
			// is stored yet; for example "JSESSIONID=x; Path=/" is stored as "JSESSIONID=x;
			// Path=/;".
			if (StringLib.isEmpty(ms_strCookie)) {
				Header[] arHeader = objResponse.getHeaders("Set-Cookie");
				if (arHeader != null) {
					for (int i = 0; i < arHeader.length; i++) {
						String strValue = arHeader[i].getValue();
						ms_strCookie += strValue + ";";
					}
				}
			}
			HttpEntity objEntity = objResponse.getEntity();
			if (objEntity != null) {
				response = objEntity.getContent();
			}
			return response;
		} catch (ClientProtocolException e) {
			e.printStackTrace();			
		} catch (IOException e) {
			e.printStackTrace();	
		}
		return null;
	}
	
	/**
	 * The User-Agent is switched from the Firefox string to the MSIE string only when a cookie is
	 * sent. The stream is returned only for status 200; any other status, or a caught exception,
	 * returns null.
	 */
	private InputStream executeHttpGetAction(String strUrl, String strCookie) {
		InputStream stream = null;		
    	HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, m_objDoc.getEnvironmentInfo().getTimeOut());
    	HttpConnectionParams.setSoTimeout(params, m_objDoc.getEnvironmentInfo().getTimeOut());
		
		HttpClient objHttpClient = new DefaultHttpClient(params);
		HttpGet objHttpGet = new HttpGet(strUrl);
		objHttpGet.setHeader("User-Agent", "Mozilla/5.0 (X11; U; Linux i686; en-US; rv:1.8.1.6) Gecko/20061201 Firefox/2.0.0.6 (Ubuntu-feisty)");
		// Cookie 전송
		if (StringLib.isEmpty(strCookie) == false) {
			objHttpGet.setHeader("User-Agent", "Mozilla/5.0 (compatible; MSIE 9.0; Windows NT 6.1; Trident/5.0)");
			objHttpGet.setHeader("Cookie", strCookie);
		}
		LogWriterLib.writeQueryLog("WebService", strUrl);
		Log.d("WebService", strUrl);
		try {
			HttpResponse objResponse = objHttpClient.execute(objHttpGet);
			if (objResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				// Cookie 수신
				if (StringLib.isEmpty(ms_strCookie)) {
					Header[] arHeader = objResponse.getHeaders("Set-Cookie");
					if (arHeader != null) {
						for (int i = 0; i < arHeader.length; i++) {
							String strValue = arHeader[i].getValue();
							ms_strCookie += strValue + ";";
						}
					}
				}
				if (objResponse.getEntity() != null) {
					HttpEntity objEntity = objResponse.getEntity();
					stream = objEntity.getContent();
				}
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();			
		} catch (IOException e) {
			e.printStackTrace();	
		} catch( IllegalStateException e) {
			e.printStackTrace();
		}
		return stream;
	}
	
	/**
	 * Delegates to getSendParameterText, so this service always sends its parameters as text.
	 */
	@Override
	public String getSendParameterObject(
		StructDataObject structData,
		String strEncoding)
	{
		String strVariable = getSendParameterText(structData, strEncoding);
		return strVariable;
	}

	/**
	 * Every receive node whose variable starts with '#' gets the whole response text; for example
	 * "#result" sets variable "result" at index 0. Nodes with a null, empty or non-'#' variable
	 * are ignored.
	 */
	protected void bindingTextObject(StructDataObject structData, String strData)
	{
		// [2] cVariant Binding Receive 처리	
		ArrayList<IStructDataNode> alSendStruct = structData.getRecvStructDataList();
		for (IStructDataNode dataNode : alSendStruct) {
			dataNode.getKey();
			String strVariable = dataNode.getVariable();	
			if (strVariable != null && strVariable.length() > 0) {
				if (strVariable.charAt(0) == '#') {
					// 1. Setting cVariant Column
					String strProperVar = strVariable.substring(1);
					// TODO : Variable의 Data가 strData인지 아닌지 판단해야 된다.
					CVariantX pValue = new CVariantX(strData);
					setValueOfVariable(strProperVar, pValue, 0);
				}
			}
		}
	}
}
