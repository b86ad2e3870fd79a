/*
 * Sends login, catalog, purchase, registration and data-query requests to a remote market server
 * as HTTP POSTs, all through one static DefaultHttpClient and a base URL held in static fields.
 * initMarketService must run first: it stores the URL, then createHttpClient rewrites it to end in
 * "/ups/" and records the HTTP and SSL ports the client is built with. Most execute methods build
 * a query string, add a database name when the smart launcher is active, post it as text/html and
 * return the response body, or an empty string on any exception. The list and data-query calls
 * instead send a serialized parameter object and read a serialized object back.
 */
package com.bralador.pqbos.service;

import android.util.Log;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.lib.library.SecurityLib;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqandroid.application.LauncherDefine;
import com.bralador.pqcore.exception.PQRemoteException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.param.DataServiceParameter;
import com.bralador.pqcore.param.MarketServiceParameter;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.UnsupportedEncodingException;

import org.apache.commons.codec.binary.Base64;
import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.entity.SerializableEntity;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Holds only static state, so every caller in the process shares one client, one session ID and
 * one base URL.
 */
public class MarketService {
	/**
	 * These two connection flags are only stored and read here, through their setters and getters;
	 * nothing in this class sets them on its own.
	 */
	protected static boolean m_bPortalConnectStatus = false;
	protected static boolean m_bMarketConnectStatus = false;
	/**
	 * Filled by executeMarketLogin from a response header named JSESSIONID, and stays empty until
	 * then.
	 */
	protected static String m_strMarketSessionID = "";
	/**
	 * Shared by every request; some methods replace it with a new client, and others build one
	 * only when it is still null.
	 */
	protected static DefaultHttpClient m_objHttpClient = null;
	/**
	 * Base URL for the single-argument getHttpPost; createHttpClient rewrites it in place,
	 * dropping any port and ensuring a "/ups/" suffix.
	 */
	private static String s_strMarketUrl = "";
	private static String s_strAppMarket = "";
	/**
	 * Suffix appended to list requests; stays empty for the Korean locale and becomes "&lo=EN"
	 * otherwise.
	 */
	private static String s_strLocaleEN = "";
	private static boolean s_bUseStore = false;
	/**
	 * These ports survive across calls to createHttpClient, so a port parsed once is kept when
	 * later URLs carry none.
	 */
	private static int nPostPort = 0;
	private static int nSSLPort = 0;
	/**
	 * The URL must be stored before createHttpClient runs, because that method parses and rewrites
	 * s_strMarketUrl.
	 */
	public static void initMarketService(String strMarketUrl, String strAppMarket, boolean bKRLocale){
		s_strMarketUrl = strMarketUrl;	
		s_strAppMarket = strAppMarket;
		m_objHttpClient = createHttpClient(10000);
		setLocaleEN(bKRLocale);		
	}
	
	/**
	 * When true, login and list requests go to mbizstore.do instead of mbizmarket.do.
	 */
	public static void setUseStore(boolean bUseStore){
		s_bUseStore = bUseStore;
	}
	public static boolean getUseStore(){
		return s_bUseStore;
	}
	
	/**
	 * Sets the suffix at most once: once it is non-empty, later calls return early, so a Korean
	 * locale cannot clear it again.
	 */
	public static void setLocaleEN(boolean bKRLocale){
		if(!StringLib.isEmpty(s_strLocaleEN)) return;
		if(bKRLocale) return;
		s_strLocaleEN = "&lo=EN";
	}
	/**
	 * Stores the URL without the port parsing or "/ups/" suffix, so requests use it as given until
	 * createHttpClient runs again.
	 */
	public static void setMarketUrl(String strMarketUrl){
		s_strMarketUrl = strMarketUrl;
	}
	
	public static String getMarketSessionID(){
		return m_strMarketSessionID;
	}	
	public static void setMarketSessionID(String strSessionID){
		m_strMarketSessionID = strSessionID;
	}
	
	public static void setPortalConnectStatus(boolean bStatus){
		m_bPortalConnectStatus = bStatus;
	}
	public static boolean isPortalConnectStatus(){
		return m_bPortalConnectStatus;
	}
	
	public static void setMarketConnectStatus(boolean bStatus){
		m_bMarketConnectStatus = bStatus;
	}
	public static boolean isMarketConnectStatus(){
		return m_bMarketConnectStatus;
	}

	// Http통신에 대한 기본 설정
	private static DefaultHttpClient createHttpClient(int nTimeOut) {
		int wTempPostPort = 0;
		int wTempSSLPort = 0;
		try {
			// IP:80/ups/ or IP:443/ups/ 상황
			String[] arMarketUrl = s_strMarketUrl.split(":");
			if (arMarketUrl.length > 2) {
				String strPort;
				if (s_strMarketUrl.contains("/ups/")) {
					strPort = s_strMarketUrl.substring(s_strMarketUrl.lastIndexOf(":") + 1, s_strMarketUrl.lastIndexOf("/ups/"));
				} else {
					strPort = s_strMarketUrl.substring(s_strMarketUrl.lastIndexOf(":") + 1);
				}
				if(s_strMarketUrl.contains("http://")){
					wTempPostPort = TypeX.toInt(strPort);
				} else {
					wTempSSLPort = TypeX.toInt(strPort);
				}
				// Cuts the port off so the stored URL has none, which is why a second call finds
				// only two parts and skips this branch.
				s_strMarketUrl = s_strMarketUrl.substring(0, s_strMarketUrl.lastIndexOf(":")) + "/ups/";
			} else if (!s_strMarketUrl.contains("/ups/")) {
				s_strMarketUrl = s_strMarketUrl + "/ups/";
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Falls back to 80 only when no port was parsed now or before; a port parsed earlier
			// is kept when this call found none.
			if(wTempPostPort == 0 && nPostPort == 0) {
				nPostPort = 80;
			} else if(wTempPostPort != 0) {
				nPostPort = wTempPostPort;
			}
			
			// Same rule for SSL, with 443 as the fallback.
			if(wTempSSLPort == 0 && nSSLPort == 0) {
				nSSLPort = 443;
			} else if(wTempSSLPort != 0) {
				nSSLPort = wTempSSLPort;
			}
		}
		HttpParams objHttpParams = new BasicHttpParams();
		
		HttpConnectionParams.setConnectionTimeout(objHttpParams, nTimeOut);
		HttpConnectionParams.setSoTimeout(objHttpParams, nTimeOut);
		
		// This first client only supplies its scheme registry, which is built from the two ports
		// and then reused by a thread-safe connection manager for the client that is returned.
		HttpSSLClient client = new HttpSSLClient(nPostPort, nSSLPort);
		ClientConnectionManager mgr = client.createClientConnectionManager();
		return new HttpSSLClient(new ThreadSafeClientConnManager(objHttpParams, mgr.getSchemeRegistry()), objHttpParams);
	}
	
	/**
	 * Prefixes the request with the shared base URL; callers pass only the path and query.
	 */
	protected static HttpPost getHttpPost(String strRequest, String strContentType){
		HttpPost objHttpPost = new HttpPost(s_strMarketUrl + strRequest);
		objHttpPost.setHeader("User-Agent", "Mozilla/5.0 (X11; U; Linux i686; en-US; rv:1.8.1.6) Gecko/20061201 Firefox/2.0.0.6 (Ubuntu-feisty)");
		objHttpPost.setHeader("Content-Type", strContentType);
		return objHttpPost;
	}
	
	/**
	 * Takes an explicit base URI, so the store calls can reach a market address that differs from
	 * s_strMarketUrl.
	 */
	protected static HttpPost getHttpPost(String AppMarketUri, String strRequest, String strContentType){
		HttpPost objHttpPost = new HttpPost(AppMarketUri + strRequest);
		objHttpPost.setHeader("User-Agent", "Mozilla/5.0 (X11; U; Linux i686; en-US; rv:1.8.1.6) Gecko/20061201 Firefox/2.0.0.6 (Ubuntu-feisty)");
		objHttpPost.setHeader("Content-Type", strContentType);
		return objHttpPost;
	}
	
	/**
	 * Returns the raw response body, or an empty string when the request throws.
	 */
	private static String executeGetKey(){
		String strResult = "";
		HttpPost objHttpGetKey = getHttpPost("Login.do?ServiceName=getKey", "text/html");
		try{
			strResult = m_objHttpClient.execute(objHttpGetKey, new BasicResponseHandler());
		} catch(Exception e){
			e.printStackTrace();
		} 
		return strResult;
	}
	
	/**
	 * Fetches a numeric key from the server first, then XOR-encrypts the password with it before
	 * sending.
	 */
	public static boolean executePortalLogin(String strId, String strPWD, String strProject, String strDepCode){
		String strKey = executeGetKey();
		String strEncrypted = SecurityLib.xorEncrypt(strPWD, TypeX.toInt(strKey));
		
		String strResult = "";
		
		try {
			// After Base64 encoding, each "+" becomes "-"; the same encoding is used by
			// executeMarketLogin and setStringEncode.
			String strBase64 = new String(Base64.encodeBase64(strEncrypted.getBytes()), "utf-8").replaceAll("[+]", "-");
			String strLoginQuery = "?ServiceName=login&pn=exampleproject&clk=exampleproject&userId="+strId+"&password="+strBase64+"&depCode="+strDepCode+"&loginType=1";
			HttpPost objHttpPost = getHttpPost("Login.do"+strLoginQuery, "text/html");
			strResult = m_objHttpClient.execute(objHttpPost, new BasicResponseHandler());
		} catch(Exception e)	{
			e.printStackTrace();
		} 
		// Login succeeds only when the body is exactly "Y"; a failed request leaves the body empty
		// and returns false.
		return strResult !=null && strResult.equals("Y");
	}
	
	/**
	 * The result depends on the response headers, not on the body.
	 */
	public static boolean executeMarketLogin(String strId, String strPWD){
		String strStore = "mbizmarket.do";
		if (s_bUseStore) {
			strStore = "mbizstore.do";
		}
		boolean bLogin =  false;
		try {
			// Uses the same encrypt, Base64 and "+" to "-" steps as setStringEncode.
			String strEncrypted = SecurityLib.encrypt(strPWD, "ENCRYPTION_KEY_PLACEHOLDER"); 
			String strBase64 = new String(Base64.encodeBase64(strEncrypted.getBytes()), "utf-8").replaceAll("[+]", "-");
			String strLoginURL = String.format("?sn=li&id=%s&pw=%s", strId, strBase64);
			if (LauncherDefine.isSmartLauncher()) {
				strLoginURL += "&dbname=SMARTM";
			}
			// The request URL is built before the client is rebuilt, so any URL rewrite done by
			// createHttpClient applies only to later requests.
			HttpPost objHttpPost = getHttpPost(strStore + strLoginURL, "text/html");
			
			// Replaces the shared client with one that has a 5000 ms timeout, which later calls
			// that only build a client when it is null will keep using.
			m_objHttpClient = createHttpClient(5000);
			HttpResponse objResponse = m_objHttpClient.execute(objHttpPost);
			
			Header[] arHeader = objResponse.getAllHeaders(); 
			for(int i = 0; i < arHeader.length; i++) { 
				// Header names are compared case-insensitively; the first match is stored as the
				// session ID and ends the method with true.
				if (arHeader[i].getName().equalsIgnoreCase("JSESSIONID")) {
					String strSession = arHeader[i].getValue();
					setMarketSessionID(strSession);
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bLogin;
	}
	
	/**
	 * Always posts to mbizmarket.do, whatever the store setting, and reports success when the body
	 * starts with "success".
	 */
	public static boolean executeTradeMarket(String strProductClass, String strProductID){
		String strResult = "";
		try {
			HttpPost objHttpPost = getHttpPost(String.format("mbizmarket.do?sn=td&pcl=%s&pid=%s", strProductClass, strProductID), "text/html");
			strResult = m_objHttpClient.execute(objHttpPost, new BasicResponseHandler());
		} catch(Exception e){
			e.printStackTrace();
		}
		return strResult !=null && strResult.indexOf("success") == 0;
	}
	
	/**
	 * Unlike the other store calls, this one always rebuilds the shared client with a 10000 ms
	 * timeout before posting.
	 */
	public static String executeMarketUpdateCheck(String strAppID, String strMarketLicense, String strVersion, String strCreateDate, String strAppMarket){
	    	String	strResult = "";
	    	try	{
	    		String strUpdateURL = String.format("mbizstore.do?sn=update&appid=%s&lic=%s&vs=%s&date=%s", strAppID, strMarketLicense, strVersion, strCreateDate);
	    		if (LauncherDefine.isSmartLauncher()) {
	    			strUpdateURL += "&dbname=SMARTM";
	    		}
	    		HttpPost objHttpPost = getHttpPost(strAppMarket, strUpdateURL, "text/html");
	    		m_objHttpClient = createHttpClient(10000);
	    		strResult = m_objHttpClient.execute(objHttpPost, new BasicResponseHandler());
	    	}	catch (Exception e) 
	    	{
	    		e.printStackTrace();
	    	}	
	    	return strResult;
	}
	
	public static String executeMarketFileCheck(String strProductID, String strMarketLicense, String strAppMarket, String strMemberShipMarketID){
    	String	strResult = "";
    	try	{	    		
    		String strTestApp = "";
    		// Example: product ID "TA001" sends ta=TRUE, while "AB001" sends an empty ta value.
    		if(strProductID.contains("TA"))
    			strTestApp = "TRUE";
    		
    		String strUpdateURL = String.format("mbizstore.do?sn=dlcnt&pid=%s&lic=%s&mid=%s&ta=%s", strProductID, strMarketLicense, strMemberShipMarketID, strTestApp);
      		if (LauncherDefine.isSmartLauncher()) {
      			strUpdateURL += "&dbname=SMARTM";
      		}
    		HttpPost objHttpPost = getHttpPost(strAppMarket, strUpdateURL, "text/html");

            // Builds a client only if none exists, so a client already in place keeps its own
            // timeout.
            if(m_objHttpClient == null){
                m_objHttpClient = createHttpClient(10000);
            }
    		strResult = m_objHttpClient.execute(objHttpPost, new BasicResponseHandler());
    	}	catch (Exception e) 
    	{
    		e.printStackTrace();
    	}	
    	return strResult;
	}
	
	public static String executeMarketCheck(String strAppID, String strCreateDate, String strAppMarket,String locals)
	{
	    	String	strResult = "";
	    	try	{
	    		String strUpdateURL = String.format("mbizstore.do?sn=marketcheck&appid=%s", strAppID, strCreateDate);
	    		if (LauncherDefine.isSmartLauncher()) {
	    			strUpdateURL += "&dbname=SMARTM";
	    		}
	    		HttpPost objHttpPost = getHttpPost(strAppMarket, strUpdateURL, "text/html");
	            if(m_objHttpClient == null){
	                m_objHttpClient = createHttpClient(10000);
	            }
	    		strResult = m_objHttpClient.execute(objHttpPost, new BasicResponseHandler());
	    	}	catch (Exception e) 
	    	{
	    		e.printStackTrace();
	    	}	
	    	return strResult;
	}
	
	/**
	 * Sends the parameter as a serialized octet-stream body, and returns the server's parameter on
	 * success or the one passed in when there is no result or an IOException.
	 */
	private static DataServiceParameter executePost(DataServiceParameter objDataServiceParameter){
	    try {
	    	HttpPost objHttpPost = getHttpPost("DataService.do", "application/octet-stream");

	    	SerializableEntity objEntity = new SerializableEntity(objDataServiceParameter, false);
	        objHttpPost.setEntity(objEntity);
	        DataServiceParameter objResult   = m_objHttpClient.execute(objHttpPost, new DataServiceResponseHandler());
	        if(objResult == null){
	        	Log.e("DataService.executePost", "no result");
	        }else{
	        	objDataServiceParameter = objResult;
	        }
	    }catch (ClientProtocolException e) {
		}catch (IOException e) {
		}
	    return objDataServiceParameter;
	}
	
	public static JBinDataTable executeOpenX(String strQuery, String strUniqueID, int nDbIndex, String strModuleKey, boolean bLocal) throws PQRemoteException{
		DataServiceParameter objDataServiceParameter = new DataServiceParameter("DataTable", strQuery, strUniqueID, nDbIndex, strModuleKey);
		objDataServiceParameter = executePost(objDataServiceParameter);
		// A null table without the exception flag is returned as null rather than thrown, so
		// callers must handle null.
		JBinDataTable dtResult = objDataServiceParameter.getResultDataTable();
		if(dtResult == null) {
			if(objDataServiceParameter.getIsOccurException()) {
				// Wraps the server's exception message in PQRemoteException, with a localized
				// message from the app resources.
				throw PQRemoteException.create(DataService.class, objDataServiceParameter.getExceptionMessage(), ContextApplication.getInstance().getResources().getString(R.string.msg_dataservice_12) + " . [Open X]");
			}
		}else{
			// Row data is passed to StringLib.trimEndTwoDimArray before the table is returned; the
			// same step follows every list call.
			StringLib.trimEndTwoDimArray(dtResult.rowData);
		}
		return dtResult;
	}
	
	/**
	 * Builds the parameter with empty cursor and order values and sends it through
	 * executeMarketPost.
	 */
	public static JBinDataTable getMarketList(String strType, String strCondition, String strProductID, String strLicenseID, String strLaunch) throws PQRemoteException{
		MarketServiceParameter objMarketServiceParameter = new MarketServiceParameter(strType, strCondition, strProductID, strLicenseID, strLaunch, "", "");
		JBinDataTable dtResult = executeMarketPost(objMarketServiceParameter).getResultDataTable();
	    if(dtResult != null) {
	    	StringLib.trimEndTwoDimArray(dtResult.rowData);
	    }
	    return dtResult;
	}
	
	/**
	 * IOException and IllegalStateException become PQRemoteException; a failure while reading the
	 * body gives a null result instead, through the handler.
	 */
	private static MarketServiceParameter executeMarketPost(MarketServiceParameter objParam) throws PQRemoteException{
		String strStore = "mbizmarket.do?sn=list&ca=모바일모델"+s_strLocaleEN;
		if (s_bUseStore) {
			strStore = "mbizstore.do?sn=list&ca=모바일모델"+s_strLocaleEN;
			// The database name is added only in store mode; the market URL never carries it.
			if(LauncherDefine.isSmartLauncher()){
				strStore +="&dbname=SMARTM";
			}
		}
	    HttpPost objHttpPost = getHttpPost(strStore, "application/octet-stream");
		try{
			SerializableEntity objEntity = new SerializableEntity(objParam, false);
		    objHttpPost.setEntity(objEntity);
		    
			if(m_objHttpClient == null){
				m_objHttpClient = createHttpClient(10000);
			}
			
		    MarketServiceParameter objParam1 = m_objHttpClient.execute(objHttpPost, new MarketServiceResponseHandler());
		    return objParam1;
		}catch (IOException e) {
			throw PQRemoteException.create(objHttpPost, "MarketService", "IOException");
		}catch (IllegalStateException e) {
			throw PQRemoteException.create(objHttpPost, "MarketService", "IllegalStateException");
		}
	}

	/**
	 * Example: with store mode, the smart launcher, a non-Korean locale and isBook true, the URL
	 * ends "&lo=EN&dbname=SMARTM&os=And&at=BK".
	 */
	private static MarketServiceParameter executeABCStorePost(MarketServiceParameter objParam, boolean isBook) throws PQRemoteException
	{
		String strStore = "mbizmarket.do?sn=list&ca=모바일모델"+s_strLocaleEN;
		if (s_bUseStore) {
			strStore = "mbizstore.do?sn=list&ca=모바일모델"+s_strLocaleEN;
			if(LauncherDefine.isSmartLauncher())
			{
				strStore += "&dbname=SMARTM&os=And";

				// The book flag takes effect only in store mode under the smart launcher;
				// otherwise it is ignored.
				if(isBook)
				{
					strStore += "&at=BK";
				}
			}
		}
	    HttpPost objHttpPost = getHttpPost(strStore, "application/octet-stream");
		try
		{
			SerializableEntity objEntity = new SerializableEntity(objParam, false);
		    objHttpPost.setEntity(objEntity);

			if(m_objHttpClient == null){
				m_objHttpClient = createHttpClient(10000);
			}

		    MarketServiceParameter objParam1 = (MarketServiceParameter) m_objHttpClient.execute(objHttpPost, new MarketServiceResponseHandler());
		    return objParam1;
		}catch (IOException e) {
			throw PQRemoteException.create(objHttpPost, "MarketService", "IOException");
		}catch (IllegalStateException e) {
			throw PQRemoteException.create(objHttpPost, "MarketService", "IllegalStateException");
		}
	}

	/**
	 * This overload sends through executeABCStorePost with the book flag, while the eight-argument
	 * one uses executeMarketPost.
	 */
	public static JBinDataTable getStoreList(String strType, String strCondition, String strProductID, String strLicenseID, String strLaunch, String strCursor, String strOrderBy, String strPRICE, boolean bLibType) throws PQRemoteException{
		MarketServiceParameter objMarketServiceParameter = new MarketServiceParameter(strType, strCondition, strProductID, strLicenseID, strLaunch, strCursor, strOrderBy,strPRICE);
		JBinDataTable dtResult = executeABCStorePost(objMarketServiceParameter, bLibType).getResultDataTable();
	    if(dtResult != null) {
	    	StringLib.trimEndTwoDimArray(dtResult.rowData);
	    }
	    return dtResult;
	}

	public static JBinDataTable getStoreList(String strType, String strCondition, String strProductID, String strLicenseID, String strLaunch, String strCursor, String strOrderBy, String strPRICE) throws PQRemoteException{
		MarketServiceParameter objMarketServiceParameter = new MarketServiceParameter(strType, strCondition, strProductID, strLicenseID, strLaunch, strCursor, strOrderBy,strPRICE);
		JBinDataTable dtResult = executeMarketPost(objMarketServiceParameter).getResultDataTable();
	    if(dtResult != null) {
	    	StringLib.trimEndTwoDimArray(dtResult.rowData);
	    }
	    return dtResult;
	}
	
	/**
	 * Differs from the next overload only in sending the membership market ID as mid.
	 */
	public static String executeStoreRegister(String strServiceType, String strAppID, String strUserID, String nPonit, String strTitle, String strDescript, String strAppMarket, String strMemberShipMarketID){
    	String	strResult = "";
    	try	{
    		String strUpdateURL = String.format("mbizstore.do?sn=se&st=%s&pid=%s&ui=%s&po=%s&ti=%s&de=%s&mid=%s", strServiceType, strAppID, strUserID, nPonit, strTitle, strDescript, strMemberShipMarketID);
	    	if (LauncherDefine.isSmartLauncher()) {
	    		strUpdateURL += "&dbname=SMARTM";
	    	}	    		
      		HttpPost objHttpPost = getHttpPost(strAppMarket, strUpdateURL, "text/html");
    		
            if(m_objHttpClient == null){
                m_objHttpClient = createHttpClient(10000);
            }    		
    		strResult = m_objHttpClient.execute(objHttpPost, new BasicResponseHandler());
    	}	catch (Exception e) 
    	{
    		e.printStackTrace();
    	}	
    	return strResult;
	}
	
	public static String executeStoreRegister(String strServiceType, String strAppID, String strUserID, String nPonit, String strTitle, String strDescript, String strAppMarket){
    	String	strResult = "";
    	try	{
    		String strUpdateURL = String.format("mbizstore.do?sn=se&st=%s&pid=%s&ui=%s&po=%s&ti=%s&de=%s", strServiceType, strAppID, strUserID, nPonit, strTitle, strDescript);
	    	if (LauncherDefine.isSmartLauncher()) {
	    		strUpdateURL += "&dbname=SMARTM";
	    	}	    		
      		HttpPost objHttpPost = getHttpPost(strAppMarket, strUpdateURL, "text/html");
    		
            if(m_objHttpClient == null){
                m_objHttpClient = createHttpClient(10000);
            }    		
    		strResult = m_objHttpClient.execute(objHttpPost, new BasicResponseHandler());
    	}	catch (Exception e) 
    	{
    		e.printStackTrace();
    	}	
    	return strResult;
	}
	
	
	
	/**
	 * Shares the sn=se endpoint with the register, join, pay and delete calls; the st value picks
	 * the operation.
	 */
	public static String executeUserIDCheck(String strServiceType, String strUserID, String strAppMarket){
    	String	strResult = "";
    	try	{
    		String strUpdateURL = String.format("mbizstore.do?sn=se&st=%s&ui=%s", strServiceType, strUserID);
	    	if (LauncherDefine.isSmartLauncher()) {
	    		strUpdateURL += "&dbname=SMARTM";
	    	}	    		
      		HttpPost objHttpPost = getHttpPost(strAppMarket, strUpdateURL, "text/html");
    		
            if(m_objHttpClient == null){
                m_objHttpClient = createHttpClient(10000);
            }    		
    		strResult = m_objHttpClient.execute(objHttpPost, new BasicResponseHandler());
    	}	catch (Exception e) 
    	{
    		e.printStackTrace();
    	}	
    	return strResult;
	}
	
	
	//회원 가입
	public static String executeUserJoin(String strServiceType, String strAppMarket, String strUserID, String strPass, String strUserName, String strMobilePhnum, String strTelecomm, String strCompany, String strDepartment, String strAddress, String strIndustry, String strJob,String strInterest,String strOInteres,String strDeviceID) 
	{
	    	String	strResult = "";
	    	try	{
	    		String strUpdateURL = String.format("mbizstore.do?sn=se&st=%s&ui=%s&pw=%s&un=%s&mp=%s&tc=%s&co=%s&dp=%s&ad=%s&ds=%s&jo=%s&in=%s&oi=%s&did=%s", strServiceType, strUserID,  strPass, strUserName, strMobilePhnum, strTelecomm, strCompany, strDepartment, strAddress, strIndustry, strJob,strInterest,strOInteres,strDeviceID);
		    	if (LauncherDefine.isSmartLauncher()) {
		    		strUpdateURL += "&dbname=SMARTM";
		    	}	    		
	      		HttpPost objHttpPost = getHttpPost(strAppMarket, strUpdateURL, "text/html");
	    		
	            if(m_objHttpClient == null){
	                m_objHttpClient = createHttpClient(10000);
	            }    		
	    		strResult = m_objHttpClient.execute(objHttpPost, new BasicResponseHandler());
	    	}	catch (Exception e) 
	    	{
	    		e.printStackTrace();
	    	}	
	    	return strResult;
	}
	
	public static String executePayCheck(String strServiceType, String strAppMarket, String strUserID, String strProductID) 
	{
    	String	strResult = "";
    	try	{
    		String strUpdateURL = String.format("mbizstore.do?sn=se&st=%s&ui=%s&pid=%s", strServiceType, strUserID,strProductID);
	    	if (LauncherDefine.isSmartLauncher()) {
	    		strUpdateURL += "&dbname=SMARTM";
	    	}	    		
      		HttpPost objHttpPost = getHttpPost(strAppMarket, strUpdateURL, "text/html");
    		
            if(m_objHttpClient == null){
                m_objHttpClient = createHttpClient(10000);
            }    		
    		strResult = m_objHttpClient.execute(objHttpPost, new BasicResponseHandler());
    	}	catch (Exception e) 
    	{
    		e.printStackTrace();
    	}	
    	return strResult;
	}
	
	//무료구매
	public static String executeFreePay(String strServiceType, String strAppMarket, String strProductID, String strUserID, String strSellerID, String strMemberShipMarketID)
	{
    	String	strResult = "";
    	try	{
    		
    		// Goes to sn=marketcheck instead of sn=se, and sends the user as id rather than ui.
    		String strUpdateURL = String.format("mbizstore.do?sn=marketcheck&st=%s&pid=%s&id=%s&si=%s&mid=%s", strServiceType, strProductID,  strUserID, strSellerID, strMemberShipMarketID);
	    	if (LauncherDefine.isSmartLauncher()) {
	    		strUpdateURL += "&dbname=SMARTM";
	    	}	    		
      		HttpPost objHttpPost = getHttpPost(strAppMarket, strUpdateURL, "text/html");
    		
            if(m_objHttpClient == null){
                m_objHttpClient = createHttpClient(10000);
            }    		
    		strResult = m_objHttpClient.execute(objHttpPost, new BasicResponseHandler());
    	}	catch (Exception e) 
    	{
    		e.printStackTrace();
    	}	
    	return strResult;
	}
	
	public static String executeIMEICheck(String strServiceType, String strAppMarket, String strAppID, String strPhoneNumbe)
	{
    	String	strResult = "";
    	try	{
    		
    		String strUpdateURL = String.format("mbizstore.do?sn=marketcheck&st=%s&appid=%s&did=%s", strServiceType, strAppID,  strPhoneNumbe);
	    	if (LauncherDefine.isSmartLauncher()) {
	    		strUpdateURL += "&dbname=SMARTM";
	    	}	    		
      		HttpPost objHttpPost = getHttpPost(strAppMarket, strUpdateURL, "text/html");
    		
            if(m_objHttpClient == null){
                m_objHttpClient = createHttpClient(10000);
            }    		
    		strResult = m_objHttpClient.execute(objHttpPost, new BasicResponseHandler());
    	}	catch (Exception e) 
    	{
    		e.printStackTrace();
    	}	
    	return strResult;
	}
	
	public static String executeDeviceRegister(String strServiceType, String strAppMarket, String strID, String strPW, String strPhoneNumbe)
	{
    	String	strResult = "";
    	try	{
    		
    		// Only the password is encoded, through setStringEncode; the ID and phone value are
    		// sent as given.
    		String strUpdateURL = String.format("mbizstore.do?sn=marketcheck&st=%s&id=%s&pw=%s&did=%s", strServiceType, strID, setStringEncode(strPW), strPhoneNumbe);
	    	if (LauncherDefine.isSmartLauncher()) {
	    		strUpdateURL += "&dbname=SMARTM";
	    	}	    		
      		HttpPost objHttpPost = getHttpPost(strAppMarket, strUpdateURL, "text/html");
    		
            if(m_objHttpClient == null){
                m_objHttpClient = createHttpClient(10000);
            }    		
    		strResult = m_objHttpClient.execute(objHttpPost, new BasicResponseHandler());
    	}	catch (Exception e) 
    	{
    		e.printStackTrace();
    	}	
    	return strResult;
	}
	
	//테스트 APP 삭제
	public static String executeDeleteTestApp(String strServiceType, String strAppMarket, String strProductID) 
	{
    	String	strResult = "";
    	try	{
    		
    		String strUpdateURL = String.format("mbizstore.do?sn=se&st=%s&pid=%s", strServiceType, strProductID);
	    	if (LauncherDefine.isSmartLauncher()) {
	    		strUpdateURL += "&dbname=SMARTM";
	    	}	    		
      		HttpPost objHttpPost = getHttpPost(strAppMarket, strUpdateURL, "text/html");
    		
            if(m_objHttpClient == null){
                m_objHttpClient = createHttpClient(10000);
            }    		
    		strResult = m_objHttpClient.execute(objHttpPost, new BasicResponseHandler());
    	}	catch (Exception e) 
    	{
    		e.printStackTrace();
    	}	
    	return strResult;
	}
	
	/**
	 * Under the smart launcher it also sends an extra condition clause built from the ID.
	 */
	public static String executeMyRoomCount(String strServiceType, String strAppMarket, String strID)
	{
    	String	strResult = "";
    	try	{
    		
    		String strUpdateURL = String.format("mbizstore.do?sn=marketcheck&st=%s&id=%s", strServiceType, strID);
	    	if (LauncherDefine.isSmartLauncher()) {
	    		// 조건절에 들어가는 작은따옴표는 이스케이프 처리
	    		String strCondition = String.format("&co=%s", "AND USER_ID='"+String.valueOf(strID).replace("'", "''")+"'");
	    		strCondition = getURLEncode(strCondition);
	    		strUpdateURL += "&dbname=SMARTM&os=And"+strCondition;
	    	}	    		
      		HttpPost objHttpPost = getHttpPost(strAppMarket, strUpdateURL, "text/html");
    		
            if(m_objHttpClient == null){
                m_objHttpClient = createHttpClient(10000);
            }    		
    		strResult = m_objHttpClient.execute(objHttpPost, new BasicResponseHandler());
    	}	catch (Exception e) 
    	{
    		e.printStackTrace();
    	}	
    	return strResult;
	}
	
	/**
	 * Encrypts, Base64-encodes as UTF-8 and replaces "+" with "-"; if the charset is rejected, the
	 * encrypted text is kept without Base64 but still gets the replacement.
	 */
	private static String setStringEncode(String strOriginalContents)
	{
		String strEncode = SecurityLib.encrypt(strOriginalContents, "ENCRYPTION_KEY_PLACEHOLDER");
		try {
			strEncode = new String( Base64.encodeBase64(strEncode.getBytes()), "utf-8" );
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();		
		}
		return strEncode.replaceAll("[+]", "-");		
	}
	
	
	/**
	 * Only spaces are converted; every other character passes through unchanged.
	 */
	private static String getURLEncode(String strURL){
		return strURL.replaceAll(" ","%20");
	}
	
	// 마켓 키 값을 서버로 전송
	 public static String executeIniMaket(String strMarketKey) 
	 {
	    	String	strResult = "";
	    	try	{ 		
	    		String strUpdateURL = String.format("IniMarket.do?marketKey=%s",strMarketKey );
		    	HttpPost objHttpPost = getHttpPost(s_strMarketUrl, strUpdateURL, "text/html");
	    		
	           if(m_objHttpClient == null){
	                m_objHttpClient = createHttpClient(10000);
	            }    		
	        	strResult = m_objHttpClient.execute(objHttpPost, new BasicResponseHandler());
	    	}	catch (Exception e) 
	    	{
	    		e.printStackTrace();
	    	}	
	    	return strResult;
	}

	 /**
	  * Posts the P_OID value to the "test" path under the shared base URL and returns the body.
	  */
	 public static String executeRreturn(String strPOID)
	 {
	    	String	strResult = "";
	    	try	{ 		
	    		String strUpdateURL = String.format("test?P_OID=%s",strPOID );
		    	HttpPost objHttpPost = getHttpPost(s_strMarketUrl, strUpdateURL, "text/html");
	    		
	           if(m_objHttpClient == null){
	                m_objHttpClient = createHttpClient(10000);
	            }    		
	        	strResult = m_objHttpClient.execute(objHttpPost, new BasicResponseHandler());
	    	}	catch (Exception e) 
	    	{
	    		e.printStackTrace();
	    	}	
	    	return strResult;
	}
	
	/**
	 * Reads one serialized object from the response body through ServiceObjectInputStream; any
	 * exception, including a failed cast, yields null.
	 */
	private static class MarketServiceResponseHandler implements ResponseHandler<MarketServiceParameter> {
		@Override
		public MarketServiceParameter handleResponse(HttpResponse response){
			MarketServiceParameter objResult = null;
			HttpEntity objEntity = response.getEntity();
			try{
				InputStream objStream = objEntity.getContent();
				ObjectInputStream objInput = new ServiceObjectInputStream(new BufferedInputStream(objStream));
				objResult = (MarketServiceParameter) objInput.readObject();
			}catch(Exception e){
				
			}
			return objResult;
		}
	}
}
