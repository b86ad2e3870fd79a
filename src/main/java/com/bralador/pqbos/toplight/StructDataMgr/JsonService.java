/*
 * Sends a StructDataObject's request over HTTP and binds the JSON reply back into the document's
 * variables. executeService picks one of two paths. The relay path Base64-encodes the query and
 * POSTs everything to the mbiz URL. The direct GET or POST path uses the service's own URL and
 * headers. Either way the reply goes through trimReceiveCookie and then bindingResponseService,
 * which walks the JSON tree with bindingJsonObject and bindingJsonArray, matches dotted paths to
 * receive nodes and writes values through setStructValue. Outgoing bodies are built as JSON text
 * by getSendParameterObject and writeJsonString, and one static HTTP client is shared by all
 * instances.
 */
package com.bralador.pqbos.toplight.StructDataMgr;

import android.util.Log;
import android.widget.Toast;

import com.bralador.pqandroid.R;
import com.bralador.pqbos.library.AES128Cipher;
import com.bralador.pqbos.library.LogWriterLib;
import com.bralador.pqbos.script.server.JsonServer;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.toplight.StructDataMgr.structdata.IStructDataNode;
import com.bralador.pqbos.toplight.StructDataMgr.structdata.StructDataObject;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.topapp.CVariantX;

import java.io.IOException;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.commons.codec.binary.Base64;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonService extends StructDataService{
	/**
	 * When true, the direct POST body is AES-encoded and sent as a single url-encoded data= field,
	 * and the reply is AES-decoded before parsing; only the -2 POST path checks it.
	 */
	protected boolean bAES = false; // AES 암호화 사용 여부
	
	// HttpClient Object
	protected static DefaultHttpClient m_objHttpClient = null;
	
	/**
	 * initJsonService reads the timeout through m_objDoc, so it runs after the base constructor.
	 */
	public JsonService(LightJDoc objDoc) {
		super(objDoc);
		
		initJsonService();
	}
	
	/**
	 * The client is static, so only the first JsonService created builds it; its timeout comes
	 * from that first document's environment, and later instances reuse it.
	 */
	private void initJsonService()
	{
		// HttpClient Object 생성
		if (m_objHttpClient == null) 
			m_objHttpClient = createHttpClient(m_objDoc.getEnvironmentInfo().getTimeOut());
	}
	
	/**
	 * The same value, in milliseconds, sets both the connect timeout and the socket read timeout;
	 * for example 30000 waits up to 30 seconds to connect and up to 30 seconds between received
	 * data.
	 */
	private DefaultHttpClient createHttpClient(int nTimeOut) {
		HttpParams objHttpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(objHttpParams, nTimeOut);
		HttpConnectionParams.setSoTimeout(objHttpParams, nTimeOut);
		return new DefaultHttpClient(objHttpParams);
	}
	
	@Override
	public Object executeService(StructDataObject dataObject) {
		int nRequestType = dataObject.getExtEnv(m_resR).getRequestType();
		String strOpenAPI = dataObject.getExtEnv(m_resR).getOpenAPI();
		
		// The environment uses 1 for GET and 0 for POST; when OpenAPI is the string "true" these
		// become -1 and -2 and select the direct path, while any value of 0 or more takes the
		// relay path.
		if(strOpenAPI != null && strOpenAPI.equals("true"))
		{
			if(nRequestType == 1) //REQ_GET
				nRequestType = -1;
			else if(nRequestType == 0) //REQ_POST
				nRequestType = -2;
		}
		
		String strResult = "";
		String strParameter = getRequestParameters(dataObject);
		// Built here with an empty encoding for the relay path; the direct POST branch rebuilds it
		// with the configured encoding.
		String strPost = getSendParameterObject(dataObject, "");
		String strCookie = getRequestCookie(dataObject);
		String strContentType = dataObject.getExtEnv(m_resR).getContentType();
		String strURL = "";
		
		// Relay path, for example type 0 without OpenAPI: the whole request is POSTed to the mbiz
		// URL.
		if(-1 < nRequestType ){
			// Send struct type 2 is form-style text, so the forwarded content type is fixed;
			// otherwise the configured one is passed on as the _ct query field.
			if ( dataObject.getExtEnv(m_resR).getSendStructType() == 2 ) 
		    {
		    	strContentType = "&_ct=application/x-www-form-urlencoded";
		    }
			else {
				strContentType = "&_ct="+strContentType;
			}
			
			String strEndPoint = dataObject.getMbizRequestURL();
			String strEndParam = dataObject.getMbizRequestParam();
			String strBase64 = strParameter;
			try {
				// Base64 and then URL encoding make the whole query one query value; for example
				// "a=1" becomes "YT0x". If the encoding is unsupported the raw parameters are
				// kept.
				strBase64 = URLEncoder.encode(new String(Base64.encodeBase64(strBase64.getBytes()),	"utf-8"), "utf-8");
			} catch (UnsupportedEncodingException e) {
			} 
			
			if(!StringLib.isEmpty(strCookie)){
				// A non-empty cookie travels inside the body after a fixed separator string rather
				// than as a Cookie header.
				strPost = strPost + "-----w-o-n-d-e-r-f-u-l-s-o-f-t-----" + strCookie;
			}
			
			// The relay request carries no Cookie header and no extra headers; strURL keeps the
			// unencoded parameters only for the failure log below.
			strResult = executeHttpPostAction(strEndPoint+"?"+strEndParam+strBase64+strContentType, strPost, null, "text/html", null);			
			strURL = strEndPoint+"?"+strEndParam+strParameter;
		}
		else {
			
			// Direct path, reached only when OpenAPI remapped the type to -1 or -2.
			String strEncodeing = dataObject.getExtEnv(m_resR).getEncoding();
			String strEndPoint = getRequestURL(dataObject);
			ArrayList<String[]> listHeaders = getRequestHeaders(dataObject);
			
			strURL = strEndPoint + "?" + strParameter;
			
			if(-1 == nRequestType)	// Http Get 
			{
				// GET defaults to text/html when no content type is configured.
				if (StringLib.isEmpty(strContentType)) strContentType = "text/html";	
				strResult = executeHttpGetAction(strURL,strCookie,strContentType, listHeaders);
			}
			else if(-2 == nRequestType)  // Http Post
			{
				// POST defaults to form encoding, and the body is rebuilt with the configured
				// character encoding.
				if (StringLib.isEmpty(strContentType)) strContentType = "application/x-www-form-urlencoded";
				strPost = getSendParameterObject(dataObject, strEncodeing);
				
				// 전송 데이터를 암호화한다
				if (bAES)
				{
					try {
						// An encryption failure abandons the request and returns null before
						// anything is sent.
						strPost = AES128Cipher.AES_Encode(strPost, "YOUR_AES_KEY_16B");
						strPost = "data=" + URLEncoder.encode(strPost, strEncodeing);
					} catch (Exception e) {
						e.printStackTrace();
						return null;
					}
				}
				
				// An empty cookie string is passed, so no Cookie header is set here.
				strResult = executeHttpPostAction(strURL,strPost,"",strContentType, listHeaders);
				
				// 수신 데이터를 복호화한다
				if (bAES)
				{
					try {
						// A decoding failure is only logged, and the undecoded reply goes on to
						// the parse check.
						strResult = AES128Cipher.AES_Decode(strResult, "YOUR_AES_KEY_16B");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		
		JsonServer server = null;
		
		// Only replies starting with { or [ are bound; null, empty or other text goes to the
		// logging branch and null is returned.
		if (!StringLib.isEmpty(strResult) && ( strResult.startsWith("{") || strResult.startsWith("["))){
			strResult = trimReceiveCookie(dataObject, strResult);		
			// Every _s.jpg in the reply text becomes _b.jpg before parsing, including occurrences
			// inside values.
			strResult = strResult.replace("_s.jpg", "_b.jpg");
			
			// 배열 응답은 객체로 감싼다
			if ( strResult.startsWith("[") && strResult.endsWith("]") ) {
				// JSONObject cannot parse a top-level array, so it is wrapped; for example [1,2]
				// becomes {mbizjsondata:[1,2]}, and its items bind under the path mbizjsondata as
				// rows 0 and 1.
				strResult = "{mbizjsondata:"+ strResult + "}";
			}
			
			Object objReturn = bindingResponseService(dataObject, strResult);
			if(objReturn != null){ 
				server = (JsonServer)objReturn;
			}
		}else{
			LogWriterLib.writeQueryLog("JsonService",strURL);
			if ( StringLib.isEmpty(strPost) == false )
				LogWriterLib.writeQueryLog("JsonService Post",strPost);
			
			Log.e("JsonService", "strURL : " +strURL );
			Log.e("JsonService", "strResult Empty" );
		}
		
		return (Object)server;
	}

	/**
	 * Binding runs before the JsonServer is built. A parse failure returns null, but if binding
	 * throws partway the parsed object is still wrapped and returned with whatever was already
	 * bound.
	 */
	@Override
	public Object bindingResponseService(StructDataObject dataObject,
			String strResult) {
		JSONObject objJson = null;		
		try {
			objJson = new JSONObject(strResult);
			bindingJsonObject(dataObject, objJson, "", -1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		JsonServer objJsonServer = null;
		
		if (objJson != null)
			objJsonServer = new JsonServer(m_objDoc, objJson);
		
		return objJsonServer;
	}
	
	/**
	 * The body and its Content-Type header are set only when strPost is non-empty. Extra headers
	 * must be two-element name/value pairs, and setHeader lets a later one replace an earlier
	 * header of the same name. Any exception shows a short toast and returns null. The status code
	 * is not checked, so the body of a non-200 reply is still returned.
	 */
	private String executeHttpPostAction(String strEndPoint,String strPost,String strCookie, String strContentType, ArrayList<String[]> listHeaders)
	{
		String strResult = null;
		
		try 
		{	
			URI objUri = new URI(strEndPoint);
			HttpPost httpPost = new HttpPost(objUri);

			if (StringLib.isEmpty(strPost) == false) {
				httpPost.setHeader("Content-Type", strContentType);
				httpPost.setEntity(new ByteArrayEntity(strPost.getBytes()));
			}

			if (strCookie != null && strCookie.length() > 0) {	
				httpPost.setHeader("Cookie", strCookie);
			}
			
			if (listHeaders != null) {
				for (String[] headerItem : listHeaders) {
					if (headerItem.length == 2) {
						String strName = headerItem[0];
						String strValue = headerItem[1];
						
						httpPost.setHeader(strName, strValue);
					}
				}
			}
			
			HttpResponse objResponse = m_objHttpClient.execute(httpPost);

			if ( objResponse != null ) {				
				strResult = EntityUtils.toString(objResponse.getEntity());				
			}
		}
		catch (Exception e) {
			String strMsg = m_objDoc.getActivityCtx().getText(R.string.msg_cfuncserver_6).toString();
			
			Toast.makeText(m_objDoc.getActivityCtx(), strMsg, Toast.LENGTH_SHORT).show();
			LogWriterLib.writeQueryLog("JsonService", e.getMessage());
		}
		
		return strResult;
	}

	/**
	 * Unlike the POST helper, this returns null for any status other than 200 and logs exceptions
	 * without a toast.
	 */
	private String executeHttpGetAction(String strUrl, String strCookie, String strContentType, ArrayList<String[]> listHeaders) 
	{	  
		String strResult = null;
		// Create the httpget. 
		HttpGet objHttpGet = new HttpGet(strUrl);		
		objHttpGet.setHeader("User-Agent", "Mozilla/5.0 (X11; U; Linux i686; en-US; rv:1.8.1.6) Gecko/20061201 Firefox/2.0.0.6 (Ubuntu-feisty)");     
		objHttpGet.setHeader("Content-Type", strContentType);     

		// When a cookie is sent, the default User-Agent is replaced by another browser string;
		// custom headers applied afterwards can still override both.
		if(strCookie != null && strCookie.length()>0  ){   	
			objHttpGet.setHeader("User-Agent", "Mozilla/5.0 (compatible; MSIE 9.0; Windows NT 6.1; Trident/5.0)");  
			objHttpGet.setHeader("Cookie", strCookie);
		}
		
		if (listHeaders != null) {
			for (String[] headerItem : listHeaders) {
				if (headerItem.length == 2) {
					String strName = headerItem[0];
					String strValue = headerItem[1];
					
					objHttpGet.setHeader(strName, strValue);
				}
			}
		}
		
		LogWriterLib.writeQueryLog("JsonService",strUrl);
		Log.d("JsonService", strUrl);
		
		try {
			// Runtime exceptions other than IllegalStateException propagate to executeService.
			HttpResponse objResponse = m_objHttpClient.execute(objHttpGet);
			StatusLine objStatusLine =  objResponse.getStatusLine();
			int nStatusCode = objStatusLine.getStatusCode();       	         
			if (nStatusCode != HttpStatus.SC_OK) { 
				strResult = null;         
			}else {
				if (objResponse.getEntity() != null) {                     
					strResult = EntityUtils.toString(objResponse.getEntity());
					LogWriterLib.writeQueryLog("JsonService", strResult);

				}

			}

		} catch (ClientProtocolException e) {
			
			e.printStackTrace();
		} catch (IOException e) {
			
			e.printStackTrace();
		} catch (IllegalStateException e) {
			
			e.printStackTrace();
		}

		return strResult;

	} 
	
    /**
     * Nested objects recurse with the same row and arrays go to bindingJsonArray. A scalar is
     * written only when a receive node matches the full dotted path and has a variable. For
     * example {"a":{"b":5}} looks up node a.b and writes 5 in row nRow, which is -1 at the top
     * level. JSON null arrives as JSONObject.NULL, not Java null, so it also reaches the scalar
     * branch.
     */
    protected void bindingJsonObject(StructDataObject dataObject, JSONObject objJson, String strPath, int nRow) throws JSONException {
    	JSONArray arName = objJson.names();
    	
    	// 빈 객체는 names()가 null 이다
    	if (arName == null) return;
    	
    	for (int i = 0; i < arName.length(); i++) {
			Object objName = arName.get(i);
			
			if (objName instanceof String) {
				String strName = (String)objName;			
				Object objValue = objJson.get(strName);
				
				if (objValue != null) {
					String strVarKey;
					
					if (strPath.length() > 0)
						strVarKey = strPath + "." + strName;
					else
						strVarKey = strName;
					
					if (objValue instanceof JSONObject) {
						JSONObject objValueJson = (JSONObject)objValue;
						
						bindingJsonObject(dataObject, objValueJson, strVarKey, nRow);
					}
					else if (objValue instanceof JSONArray) {
						JSONArray arValue = (JSONArray)objValue;
						
						bindingJsonArray(dataObject, arValue, strVarKey);
					}
					else {						
						IStructDataNode objDataNode = dataObject.findReceiveStructDataNode(strVarKey);
						
						if (objDataNode != null) {
							String strVariable = objDataNode.getVariable();
							
							if (StringLib.isEmpty(strVariable) == false) {
			   					setStructValue(strVariable, objValue, nRow);
							}
						}	
					}
				}
			}
		}
    }
    
    /**
     * Each element's index becomes the row: objects bind their fields with that index, and scalars
     * are written under the array's own path. Nested arrays recurse with the same path and restart
     * at index 0, so for [[7],[8]] both 7 and 8 are written to row 0, the 8 last.
     */
    protected void bindingJsonArray(StructDataObject dataObject, JSONArray arJson, String strPath) throws JSONException {
    	for (int i = 0; i < arJson.length(); i++) {
			Object objValue = arJson.get(i);
			
			if (objValue != null) {
				if (objValue instanceof JSONObject) {
					JSONObject objValueJson = (JSONObject)objValue;
					
					bindingJsonObject(dataObject, objValueJson, strPath, i);
				}
				else if (objValue instanceof JSONArray) {
					JSONArray arValue = (JSONArray)objValue;
					
					bindingJsonArray(dataObject, arValue, strPath);
				} else {
					
					IStructDataNode objDataNode = dataObject.findReceiveStructDataNode(strPath);
					
					if (objDataNode != null) {
						String strVariable = objDataNode.getVariable();
						
						if (StringLib.isEmpty(strVariable) == false) {
		   					setStructValue(strVariable, objValue, i);
						}
					}
				}
			}
		}
    }
    
    /**
     * A leading # is dropped so "#name" and "name" address the same variable; every value is
     * converted through TypeX.toString and stored as a CVariantX string.
     */
    protected void setStructValue(String strVariable, Object objValue, int nRow) {
    	String strNodeKey = strVariable;
    	
    	if (strNodeKey.indexOf("#") == 0) strNodeKey = strNodeKey.substring(1);
    	
    	String strValue = TypeX.toString(objValue);
		CVariantX pValue = new CVariantX(strValue);
		
		this.setValueOfVariable(strNodeKey, pValue, nRow);
    }
    
	/**
	 * Send struct type 2 delegates to the text form, and strEncoding is used only there. Otherwise
	 * each send node is written into one JSON object with commas between entries, so an empty list
	 * gives "{  }". Any exception returns an empty string.
	 */
	@Override
	public String getSendParameterObject(StructDataObject structData, String strEncoding) {
		if ( structData.getExtEnv(m_resR).getSendStructType() == 2 ) 
		{
			return getSendParameterText(structData, strEncoding);
		}	

		ArrayList<IStructDataNode> alSendStruct = structData.getSendStructDataList();
		StringWriter objWriter = new StringWriter();
		
		try 
		{
			objWriter.append("{ ");
			int nIndex = 0;
			
			for (IStructDataNode objNode : alSendStruct)
			{
				writeJsonString(objNode, objWriter);
				if ( nIndex < alSendStruct.size()-1 ) objWriter.append(",");
				nIndex++;
			}
			
			objWriter.append(" }");
		} 
		catch (Exception e)
		{
			e.printStackTrace();
			
			return "";
		}
		
		return objWriter.toString();
	}

	/**
	 * A variable starting with # is resolved to a request parameter value; otherwise the variable
	 * text itself is sent as the literal value. Nodes without a value list become quoted key/value
	 * pairs. Value type 3 writes an array with one object per row, and any other type writes its
	 * children recursively as a nested object.
	 */
	protected void writeJsonString(IStructDataNode dataNode, StringWriter objWriter)
	{
		String strNodeKey = dataNode.getKey();
		String strVariable = dataNode.getVariable();
		
    	objWriter.append("\n");
    	
		if (strVariable != null && strVariable.length() > 0 && strVariable.charAt(0) == '#') {
			String strProperVar = strVariable.substring(1);
			
			strVariable = getRequestParameterValue(strProperVar, strVariable);
		}
		
		if ( dataNode.getValueList() == null )	// 일반변수 
		{			
			String strItem = JSONObject.quote(strNodeKey) + ":" + JSONObject.quote(strVariable);
			
			objWriter.append(strItem);
		}
		else
		{
    		String strItem = JSONObject.quote(strNodeKey) + ":";
    		
    		objWriter.append(strItem);
    		
			if ( dataNode.getValueType() == 3 )	// 배열 
			{	
				objWriter.append("\n[");
				
	        	// For example a row count of 2 gives [{...},{...}], and a count of 0 gives an
	        	// empty array.
	        	int nTotalRow = this.getRequestArrayCount(dataNode);
				
				for (int nRow = 0; nRow < nTotalRow; nRow++)	{
					objWriter.append("{");
					
					WriteJsonStringArray(dataNode, objWriter, nRow);
					
	    			objWriter.append("}");
	    			
	    			if ( nRow < nTotalRow - 1 )	objWriter.append(",");
				}
				
				objWriter.append("\n]");
			}
			else	// 구조체 
			{
	    		objWriter.append("\n{");
	    		
				for (int nIndex=0; nIndex < dataNode.getValueList().size(); nIndex++) {
					IStructDataNode objChildNode = (IStructDataNode)dataNode.getValueList().get(nIndex);
					
					writeJsonString(objChildNode, objWriter);
					
					if ( nIndex < dataNode.getValueList().size()-1 ) objWriter.append(",");
				}
				
				objWriter.append("\n}");
			}
		}
	}
	
	/**
	 * Writes one row's fields without braces, which the caller adds. Only #-variables are resolved
	 * per row, so plain variables repeat the same literal in every row. Child nodes are written
	 * flat even when they have their own value lists.
	 */
	private void WriteJsonStringArray(IStructDataNode dataNode, StringWriter objWriter, int nRow)	{
		for (int nIndex=0; nIndex < dataNode.getValueList().size(); nIndex++) {
			IStructDataNode objChildNode = (IStructDataNode)dataNode.getValueList().get(nIndex);
			
			String strNodeKey = objChildNode.getKey();
			String strVariable = objChildNode.getVariable();
			
			if (StringLib.isEmpty(strVariable) == false && strVariable.length() > 0 && strVariable.charAt(0) == '#') {
				String strProperVar = strVariable.substring(1);
				
				strVariable = getRequestParameterValue(strProperVar, strVariable, nRow);
			}
			
			String strItem = JSONObject.quote(strNodeKey) + ":" + JSONObject.quote(strVariable);
			
			objWriter.append(strItem);
			
			if ( nIndex < dataNode.getValueList().size()-1 ) objWriter.append(",");
		}
	}
}
