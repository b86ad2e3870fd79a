/*
 * Builds a request body from structure definitions, sends it over HTTP, and binds the XML reply
 * back into script variables. executeService picks one of two paths. A non-negative request type
 * POSTs to the structure's request URL, with the real parameters Base64-encoded into the query
 * string. Type -1 sends a direct GET and -2 a direct POST, both with custom headers and the shared
 * cookie. The reply is trimmed by trimReceiveCookie, parsed with DOM, and walked node by node,
 * matching dotted node paths against receive definitions and writing values per row.
 * getSendParameterObject records the encoding that the POST helper later uses for the body bytes,
 * so it must run before that helper.
 */
package com.bralador.pqbos.toplight.StructDataMgr;

import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.util.Xml;
import android.widget.Toast;

import com.bralador.pqandroid.R;
import com.bralador.pqbos.library.LogWriterLib;
import com.bralador.pqbos.library.NetworkLib;
import com.bralador.pqbos.script.CScriptApp;
import com.bralador.pqbos.service.HttpSSLClient;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.toplight.StructDataMgr.structdata.IStructDataNode;
import com.bralador.pqbos.toplight.StructDataMgr.structdata.MapEntry;
import com.bralador.pqbos.toplight.StructDataMgr.structdata.StructDataObject;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.XmlLib;
import com.bralador.pqcore.topapp.CVariantX;
import com.bralador.pqcore.topapp.carrayx.CObArray;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URLEncoder;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.codec.binary.Base64;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

/**
 * 구조 데이터를 XML로 직렬화/역직렬화하고 웹서비스를 호출한다.
 */
public class XmlService extends StructDataService {
    /**
     * Raw text of the last reply that parsed as XML. handleString sets it just before binding so
     * that getBodyValue can scan the same text again with a pull parser.
     */
    private String      m_strResult     = "";

    /**
     * Row counter carried from one bindingXmlArrayObject call to the next. It goes back to 0 only
     * when the parent path in m_strParentKey changes, so repeated array blocks under one path keep
     * counting instead of overwriting row 0.
     */
    private int         m_nRowIndex     = 0;
    /**
     * Parent path of the last array block that was bound. It is compared with the next block's
     * path to decide whether m_nRowIndex continues or restarts. Both values live on the instance,
     * so they carry over between replies.
     */
    private String      m_strParentKey  = "";
    private boolean     m_bEncodingHtml = false;
    /**
     * When this is empty, the POST helper falls back to the platform default charset. It is set as
     * a side effect of each getSendParameterObject call.
     */
    private String      m_strSendEncoding = "";   // the encoding getSendParameterObject last wrote for
    
    /**
     * m_resR and m_objDoc, used throughout, are not declared here, so they come from
     * StructDataService, which receives pDoc.
     */
    public XmlService(LightJDoc pDoc) {
        super(pDoc);
    }
    
    /**
     * 서비스 실행 요청
     */
    @Override
    public Object executeService(StructDataObject struct) {
        // Stays empty when neither branch sends, for example with a request type of -3. In that
        // case nothing is bound and "" is returned.
        String strResult = "";
        int nRequestType = struct.getExtEnv(m_resR).getRequestType();
        // 오픈API인 경우 요청 타입을 직접 연결용 값(-1, -2)으로 바꾼다.
        if(struct.getExtEnv(m_resR).getOpenAPI() != null){
        	// Only the exact string "true" switches the mode. Type 1 becomes -1 (the direct GET
        	// below) and type 0 becomes -2 (the direct POST). Any other type is left unchanged and
        	// still takes the indirect path if it is non-negative.
        	if(struct.getExtEnv(m_resR).getOpenAPI().equals("true")){
        		if(nRequestType == 1){
        			nRequestType = -1;
        		}else if(nRequestType == 0){
        			nRequestType = -2;
        		}
        	}
        }
                
        // On the indirect path, every call is a POST to the structure's request URL. The target's
        // parameters travel Base64-encoded in the query string, and the serialized body travels in
        // the POST entity.
        if(-1 < nRequestType) {
            String strEncoding = struct.getExtEnv(m_resR).getEncoding();

            String strEndPoint = struct.getMbizRequestURL();
            String strEndParam = struct.getMbizRequestParam();
            
            // Worked example: parameters "a=1" become Base64 "YT0x", which URL-encoding leaves
            // unchanged. "ab" becomes "YWI=", and its padding is URL-encoded to "YWI%3D".
            String strParameter = getRequestParameters(struct);
            
            String strContentType = struct.getExtEnv(m_resR).getContentType();
            // Send structure type 2 is the text form built by getSendParameterText, so it is
            // always tagged as form-urlencoded. Any other type uses the configured content type,
            // so "text/xml" gives "&_ct=text/xml". This value is appended to the query; the actual
            // request header below is fixed to "text/xml".
            if(struct.getExtEnv(m_resR).getSendStructType() == 2) {
                strContentType = "&_ct=application/x-www-form-urlencoded";
            } else {
                strContentType = "&_ct="+strContentType;//request params setting 시에 들어감
            }
            
            // On this path the cookie is not sent as a header, because null is passed for the
            // cookie below. It is appended to the body instead.
            String strCookie = getRequestCookie(struct);

            String strBase64 = strParameter;
            // getBytes() uses the platform charset. If the encoding name is rejected, strBase64
            // keeps the raw, unencoded parameters.
            try {
                strBase64 = URLEncoder.encode(new String(Base64.encodeBase64(strBase64.getBytes()), "utf-8"), "utf-8");
               
            } catch(UnsupportedEncodingException e) {}

            // Besides building the body, this call stores strEncoding in m_strSendEncoding. The
            // POST below reads that field to turn the body into bytes, so the order of these two
            // calls matters.
            String strPost = getSendParameterObject(struct, strEncoding);
            if(!StringLib.isEmpty(strCookie)) {
                // A fixed separator string splits the serialized body from the cookie text that
                // follows it in the same entity.
                strPost += "-----w-o-n-d-e-r-f-u-l-s-o-f-t-----" + strCookie;
            }

            // The Base64 text is appended directly after strEndParam with no separator, so
            // strEndParam must already contain whatever name and '=' precede it. The "&_ct=" part
            // follows immediately.
            strResult = executeHttpPostActionString(strEndPoint + "?" + strEndParam + strBase64 + strContentType, strPost, null, "text/xml", null);
            Log.i("XmlService : ", "executeHttpPostAction : " + strEndPoint + strContentType) ;
        } else {
            String strEncoding = struct.getExtEnv(m_resR).getEncoding();
            // On the direct path the target URL is called itself. The parameters go into the query
            // string as plain text, not Base64.
            String strEndPoint = getRequestURL(struct);
            String strParameter = getRequestParameters(struct);
            String strContentType = struct.getExtEnv(m_resR).getContentType();
            // 모바일 헤더값
            ArrayList<String[]>	arrHeaderData = getRequestHeaders( struct );
            
            // Because the test is "> 0", a URL that begins with "login.do" at index 0 does not
            // clear the cookie. Only URLs where it appears later do, and those requests then go
            // without the previous cookie.
            if(strEndPoint.indexOf("login.do") > 0) {
                ms_strCookie = "";
            }
            
            String strCookie = ms_strCookie;
            String strURL = strEndPoint;
            // For -2 the parameters appear both in the URL query and, in serialized form, in the
            // POST body. For an empty parameter string no "?" is added.
            if(strParameter.length() > 0) { 
                strURL += "?" + strParameter;
            }

            if(-1 == nRequestType) {
                // GET falls back to "text/html" only when no content type was configured.
                if(StringLib.isEmpty(strContentType)) {
                    strContentType = "text/html";     
                }
                
                strResult = executeHttpGetActionString(strURL, strCookie, strContentType, arrHeaderData);
            } else if(-2 == nRequestType) {
                // POST falls back to form-urlencoded only when no content type was configured.
                if(StringLib.isEmpty(strContentType)) {
                    strContentType = "application/x-www-form-urlencoded";
                }
                // Serializing here also sets m_strSendEncoding, which the POST on the next line
                // uses to encode the body.
                String strPost = getSendParameterObject(struct, strEncoding);
                strResult = executeHttpPostActionString(strURL, strPost, strCookie, strContentType, arrHeaderData);
                Log.i("XmlService : ", "RequestType.POST : " + strURL + "?" + strContentType + strPost + " 다이렉트연결") ;
            }
        }
        
        // Every failure path in the HTTP helpers returns "", so a failed call skips trimming and
        // binding. The trimmed text, not the raw reply, is what gets bound and returned.
        if(!StringLib.isEmpty(strResult)) {
            strResult = trimReceiveCookie(struct, strResult);
            Log.i("XmlService : ", "strResult : " + strResult) ;

            // binding!
            bindingResponseService(struct, strResult);
        }
        return strResult;
    }
    
    /**
     * 수신한 문자열을 XML 객체로 만들어 바인딩한다.
     */
    @Override
    public Object bindingResponseService(StructDataObject struct, String result) {
        // Always returns null. Parse errors are caught and logged inside handleString, so callers
        // never see an exception and cannot tell whether anything was bound.
        handleString(struct, result);

        return null;
    }

    /**
     * Scans m_strResult again and returns the text of the first TEXT event whose most recent start
     * tag is Body, body, termsCtt, content or cntns_bdtxt_cont. It always takes the first such
     * element in the whole reply, not the node currently being bound. For example,
     * "<r><Body>hi</Body></r>" gives "hi". It returns "" when no match is found or parsing fails.
     */
    private String getBodyValue() {
        String strBodyValue = "";
        try {
            XmlPullParserFactory objFactory = XmlPullParserFactory.newInstance();
            // With namespace awareness on, getName returns the local name without a prefix, so a
            // prefixed element such as "soap:Body" still matches "Body".
            objFactory.setNamespaceAware(true);
            XmlPullParser objXmlParser = objFactory.newPullParser();
            objXmlParser.setInput(new StringReader(m_strResult));
            int nEventType = objXmlParser.getEventType();

            String strTagName = "";
            while(nEventType != XmlPullParser.END_DOCUMENT) {
                // Start Tag
                if(nEventType == XmlPullParser.START_TAG) {
                    // The tag name is not cleared on END_TAG, so a text event after a closing tag
                    // is judged by the name of the last opened element.
                    strTagName = objXmlParser.getName();
                } else if(nEventType == XmlPullParser.TEXT) {  // text가 아니면 의미없다.
                    if(strTagName.equals("Body") || strTagName.equals("body") || strTagName.equals("termsCtt")
                    	|| strTagName.equals("content") || strTagName.equals("cntns_bdtxt_cont")) {
                        strBodyValue = objXmlParser.getText();
                        // Stops at the first match. Later body-like elements are never read, even
                        // when setStructValue is binding one of them.
                        break;
                    }
                }

                // next!
                nEventType = objXmlParser.next();
            }
        } catch(MalformedURLException e) {
            e.printStackTrace();
        } catch(XmlPullParserException e) {
            e.printStackTrace();
        } catch(IOException e) {
            e.printStackTrace();
        }

        return strBodyValue;
    }

    private void handleString(StructDataObject struct, String rtnData) {
        try {   
            
            // rtnData replace!
            if(struct.getExtEnv(m_resR).getEncodingHtml() != null && struct.getExtEnv(m_resR).getEncodingHtml().equals("true")) {
                Spanned ss = Html.fromHtml(rtnData);
                rtnData = ss.toString();
            }
         
            // The text is handed to the DOM parser as UTF-8 bytes, whatever encoding the server
            // used on the wire.
            InputStream in = new ByteArrayInputStream(rtnData.getBytes("UTF-8"));
            
            DocumentBuilderFactory objFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder objBuilder = objFactory.newDocumentBuilder();
            // External entity lookups go through XmlLib's shared resolver rather than the parser's
            // default resolution.
            objBuilder.setEntityResolver(XmlLib.s_objEmptyEntityResolver);
            Document objDocument = objBuilder.parse(in);
            
            // Set only after the parse succeeds, so getBodyValue sees exactly the text now being
            // bound. If parsing fails, the previous reply's text stays in place.
            m_strResult = rtnData;
            bindingXmlObject(struct, objDocument);
        } catch(ParserConfigurationException e) {
            e.printStackTrace();
            LogWriterLib.writeQueryLog("WebService", e.getMessage());
        } catch(IOException e) {
            e.printStackTrace();
            LogWriterLib.writeQueryLog("WebService", e.getMessage());
        } catch(SAXException e) {
            e.printStackTrace();
            LogWriterLib.writeQueryLog("WebService", e.getMessage());
        }
    }

    /**
     * Reads the whole stream line by line using the platform charset. Every line, including the
     * last, ends up followed by "\n", so "\r\n" endings become "\n". The text is then logged,
     * trimmed and bound, as executeService does with its string result.
     */
    protected void handleStream(StructDataObject struct, InputStream stream) {
        try {
            InputStreamReader inputStream = new InputStreamReader(stream);
            BufferedReader reader = new BufferedReader(inputStream);
            String strLine;
            String strResult = "";
            while((strLine = reader.readLine()) != null) {
                strResult += strLine + "\n";
            }
            // The reader is closed only after a successful read; the IOException path below leaves
            // the stream to the caller.
            reader.close();

            LogWriterLib.writeQueryLog("WebService", strResult);
            strResult = trimReceiveCookie(struct, strResult);
            Log.i("RfcService : ", "strResult : " + strResult) ;
            // binding!
            bindingResponseService(struct, strResult);
        } catch(IOException e) {
            e.printStackTrace();
            LogWriterLib.writeQueryLog("WebService", e.getMessage());
        }
    }

    /**
     * Shared POST helper that returns the reply body as a string. Any failure shows a toast
     * (except a protocol error, which is only printed) and returns "". Callers treat "" as
     * "nothing to bind".
     */
    protected String executeHttpPostActionString(String strUrl, String strParameter, String strCookie, String strContentType
            , ArrayList<String[]>	arrHeader ) {
        // The client comes from the base class and is cast to HttpSSLClient. The URL actually
        // posted is the one that client reports, not strUrl itself.
        DefaultHttpClient httpClient = createHttpClient(strUrl);
        HttpSSLClient objHttpSSLClient = (HttpSSLClient) httpClient;
        String url = objHttpSSLClient.getUrl();

        // android's cookie code
        httpClient.getParams().setParameter(ClientPNames.COOKIE_POLICY, CookiePolicy.BROWSER_COMPATIBILITY);

        HttpPost httpPost = new HttpPost(url);
        httpPost.setHeader("Content-Type", strContentType);

        // 개별 쿠키값 처리
        if(strCookie != null && strCookie.length() > 0) {
            httpPost.setHeader("Cookie", strCookie);
        }
        
        // 모바일 헤더값 설정
        if( arrHeader != null ){
        	// setHeader replaces any existing header of the same name. A pair here can therefore
        	// override the Content-Type or Cookie set above, and a later pair overrides an earlier
        	// one.
        	for( String[] strArr : arrHeader ){
        		if( strArr.length == 2 ){
        			String	strNameTemp = strArr[0];
        			String	strValueTemp = strArr[1];
        			httpPost.setHeader( strNameTemp, strValueTemp );
        		}// if
        	}// for
        }// if
        
        // The bytes use the encoding that the document's XML declaration names.
        byte[] arPost = strParameter.getBytes();
        try {
            // An empty encoding, or one the platform rejects, keeps the default-charset bytes
            // computed just above.
            if(!StringLib.isEmpty(m_strSendEncoding))
                arPost = strParameter.getBytes(m_strSendEncoding);
        } catch(UnsupportedEncodingException e) {}
        httpPost.setEntity(new ByteArrayEntity(arPost));

        String strMsg;
        try {
            // execute!
            HttpResponse objResponse = httpClient.execute(httpPost);

            // Status 200 and 201 read the body. 404 and 500 get their own messages. Any other code
            // checks network availability to choose between two messages.
            switch(objResponse.getStatusLine().getStatusCode()) {
            case HttpStatus.SC_OK: case HttpStatus.SC_CREATED:
                // GET HttpEntity of Response object
                HttpEntity objEntity = objResponse.getEntity();
                if(objEntity != null) {
                    // EntityUtils uses the charset from the reply's Content-Type when one is
                    // present; "utf-8" applies only when it is absent. A 200/201 reply with no
                    // entity falls through to return "".
                    return EntityUtils.toString(objEntity, "utf-8");
                }
                break;

            case HttpStatus.SC_NOT_FOUND:
                strMsg = m_objDoc.getActivityCtx().getString(R.string.msg_xmlservice_1);
                Toast.makeText(m_objDoc.getActivityCtx(), strMsg, Toast.LENGTH_LONG).show();
                break;

            case HttpStatus.SC_INTERNAL_SERVER_ERROR:
                strMsg = m_objDoc.getActivityCtx().getString(R.string.msg_xmlservice_2);
                Toast.makeText(m_objDoc.getActivityCtx(), strMsg, Toast.LENGTH_LONG).show();
                break;

            default:
                boolean bEnable = NetworkLib.isEnableNetworkService(m_objDoc.getActivityCtx());
                if(!bEnable) {
                    strMsg = m_objDoc.getActivityCtx().getString(R.string.msg_developeractivity_4);
                    Toast.makeText(m_objDoc.getActivityCtx(), strMsg, Toast.LENGTH_LONG).show();
                } else {
                    strMsg = m_objDoc.getActivityCtx().getString(R.string.msg_xmlservice_3);
                    Toast.makeText(m_objDoc.getActivityCtx(), strMsg, Toast.LENGTH_LONG).show();
                }
                break;
            }
        } catch(ClientProtocolException e) {
            e.printStackTrace();
        } catch(SocketTimeoutException e) {
            // A timeout gets its own message, msg_xmlservice_4, and does not check the network
            // state.
            strMsg = m_objDoc.getActivityCtx().getString(R.string.msg_xmlservice_4);
            Toast.makeText(m_objDoc.getActivityCtx(), strMsg, Toast.LENGTH_LONG).show();
        } catch(IOException e) {
            boolean bEnable = NetworkLib.isEnableNetworkService(m_objDoc.getActivityCtx());
            if(!bEnable) {
                strMsg = m_objDoc.getActivityCtx().getString(R.string.msg_developeractivity_4);
                Toast.makeText(m_objDoc.getActivityCtx(), strMsg, Toast.LENGTH_LONG).show();
            } else {
            	// With the network up, a non-empty exception message is shown as is. A null
            	// message shows the generic msg_xmlservice_3. An empty but non-null message shows
            	// nothing.
            	if(e.getMessage() != null){
                    if(!StringLib.isEmpty(e.getMessage().toString())){
                        // 서버에서 오는 에러 메시지가 있다면 표시한다.
                    	Toast.makeText(m_objDoc.getActivityCtx(), e.getMessage().toString(), Toast.LENGTH_LONG).show();
                    }
                }else{
                    strMsg = m_objDoc.getActivityCtx().getString(R.string.msg_xmlservice_3);
                    Toast.makeText(m_objDoc.getActivityCtx(), strMsg, Toast.LENGTH_LONG).show(); 
                }
                
            }
        }
        return "";
    }
    
    /**
     * Stream-returning variant of the POST helper. It always sends "text/xml", encodes the body
     * with the default charset while ignoring m_strSendEncoding, takes no extra headers, and
     * accepts only 200, so 201 falls into the default branch. The caller owns the returned stream
     * and must read and close it, as handleStream does.
     */
    protected InputStream executeHttpPostAction(String strUrl, String strParameter, String strCookie) {
        DefaultHttpClient httpClient = createHttpClient(strUrl);
        HttpSSLClient objHttpSSLClient = (HttpSSLClient) httpClient;
        String url = objHttpSSLClient.getUrl();

        // android's cookie code
        httpClient.getParams().setParameter(ClientPNames.COOKIE_POLICY, CookiePolicy.BROWSER_COMPATIBILITY);

        HttpPost httpPost = new HttpPost(url);
        httpPost.setHeader("Content-Type", "text/xml");

        // cookie setting
        if(strCookie != null && strCookie.length() > 0) {
            httpPost.setHeader("Cookie", strCookie);
        }

        httpPost.setEntity(new ByteArrayEntity(strParameter.getBytes()));

        String strMsg;
        try {
            // execute!
            HttpResponse objResponse = httpClient.execute(httpPost);

            switch(objResponse.getStatusLine().getStatusCode()) {
            case HttpStatus.SC_OK:
                if(objResponse.getEntity() != null) {
                    // GET HttpEntity of Response object
                    HttpEntity objEntity = objResponse.getEntity();
                    // The content stream is returned unread, so the connection stays in use until
                    // the caller consumes it.
                    return objEntity.getContent();
                }
                break;

            case HttpStatus.SC_NOT_FOUND:
                strMsg = m_objDoc.getActivityCtx().getString(R.string.msg_xmlservice_1);
                Toast.makeText(m_objDoc.getActivityCtx(), strMsg, Toast.LENGTH_LONG).show();
                // Error statuses return null explicitly. The catch blocks also end in the null at
                // the bottom.
                return null;

            case HttpStatus.SC_INTERNAL_SERVER_ERROR:
                strMsg = m_objDoc.getActivityCtx().getString(R.string.msg_xmlservice_2);
                Toast.makeText(m_objDoc.getActivityCtx(), strMsg, Toast.LENGTH_LONG).show();
                return null;

            default:
                boolean bEnable = NetworkLib.isEnableNetworkService(m_objDoc.getActivityCtx());
                if(!bEnable) {
                    strMsg = m_objDoc.getActivityCtx().getString(R.string.msg_developeractivity_4);
                    Toast.makeText(m_objDoc.getActivityCtx(), strMsg, Toast.LENGTH_LONG).show();
                } else {
                    strMsg = m_objDoc.getActivityCtx().getString(R.string.msg_xmlservice_3);
                    Toast.makeText(m_objDoc.getActivityCtx(), strMsg, Toast.LENGTH_LONG).show();
                }
                return null;
            }
        } catch(ClientProtocolException e) {
            e.printStackTrace();
        } catch(SocketTimeoutException e) {
            strMsg = m_objDoc.getActivityCtx().getString(R.string.msg_xmlservice_4);
            Toast.makeText(m_objDoc.getActivityCtx(), strMsg, Toast.LENGTH_LONG).show();
        } catch(IOException e) {
            boolean bEnable = NetworkLib.isEnableNetworkService(m_objDoc.getActivityCtx());
            if(!bEnable) {
                strMsg = m_objDoc.getActivityCtx().getString(R.string.msg_developeractivity_4);
                Toast.makeText(m_objDoc.getActivityCtx(), strMsg, Toast.LENGTH_LONG).show();
            } else {
            	if(e.getMessage() != null){
                    if(!StringLib.isEmpty(e.getMessage().toString())){
                        // 서버에서 오는 에러 메시지가 있다면 표시한다.
                    	Toast.makeText(m_objDoc.getActivityCtx(), e.getMessage().toString(), Toast.LENGTH_LONG).show();
                    }
                }else{
                    strMsg = m_objDoc.getActivityCtx().getString(R.string.msg_xmlservice_3);
                    Toast.makeText(m_objDoc.getActivityCtx(), strMsg, Toast.LENGTH_LONG).show(); 
                }
            }
        }
        return null;
    }

    /**
     * Stream-returning GET. It sends no Content-Type and no custom headers, accepts only 200, and
     * logs the final URL to both the query log and logcat before executing.
     */
    protected InputStream executeHttpGetAction(String strUrl, String strCookie) {
        DefaultHttpClient httpClient = createHttpClient(strUrl);
        HttpSSLClient objHttpSSLClient = (HttpSSLClient) httpClient;
        String url = objHttpSSLClient.getUrl();

        HttpGet objHttpGet = new HttpGet(url);

        // default header setting
        objHttpGet.setHeader("User-Agent", "Mozilla/5.0 (X11; U; Linux i686; en-US; rv:1.8.1.6) Gecko/20061201 Firefox/2.0.0.6 (Ubuntu-feisty)");
        // cookie setting
        if(!StringLib.isEmpty(strCookie)) {
            objHttpGet.setHeader("User-Agent", "Mozilla/5.0 (compatible; MSIE 9.0; Windows NT 6.1; Trident/5.0)");
            objHttpGet.setHeader("Cookie", strCookie);
        }

        LogWriterLib.writeQueryLog("XmlService", url);
        Log.d("XmlService", url);

        String strMsg;
        try {
            // execute!
            HttpResponse objResponse = httpClient.execute(objHttpGet);

            switch(objResponse.getStatusLine().getStatusCode()) {
            case HttpStatus.SC_OK:
                if(objResponse.getEntity() != null) {
                    // GET HttpEntity of Response object
                    HttpEntity objEntity = objResponse.getEntity();
                    return objEntity.getContent();
                }
                break;

            case HttpStatus.SC_NOT_FOUND:
                strMsg = m_objDoc.getActivityCtx().getString(R.string.msg_xmlservice_1);
                Toast.makeText(m_objDoc.getActivityCtx(), strMsg, Toast.LENGTH_LONG).show();
                return null;

            case HttpStatus.SC_INTERNAL_SERVER_ERROR:
                strMsg = m_objDoc.getActivityCtx().getString(R.string.msg_xmlservice_2);
                Toast.makeText(m_objDoc.getActivityCtx(), strMsg, Toast.LENGTH_LONG).show();
                return null;

            default:
                boolean bEnable = NetworkLib.isEnableNetworkService(m_objDoc.getActivityCtx());
                if(!bEnable) {
                    strMsg = m_objDoc.getActivityCtx().getString(R.string.msg_developeractivity_4);
                    Toast.makeText(m_objDoc.getActivityCtx(), strMsg, Toast.LENGTH_LONG).show();
                } else {
                    strMsg = m_objDoc.getActivityCtx().getString(R.string.msg_xmlservice_3);
                    Toast.makeText(m_objDoc.getActivityCtx(), strMsg, Toast.LENGTH_LONG).show();
                }
                return null;
            }
        } catch(ClientProtocolException e) {
            e.printStackTrace();
        } catch(SocketTimeoutException e) {
            strMsg = m_objDoc.getActivityCtx().getString(R.string.msg_xmlservice_4);
            Toast.makeText(m_objDoc.getActivityCtx(), strMsg, Toast.LENGTH_LONG).show();
        } catch(IOException e) {
            boolean bEnable = NetworkLib.isEnableNetworkService(m_objDoc.getActivityCtx());
            if(!bEnable) {
                strMsg = m_objDoc.getActivityCtx().getString(R.string.msg_developeractivity_4);
                Toast.makeText(m_objDoc.getActivityCtx(), strMsg, Toast.LENGTH_LONG).show();
            } else {
            	if(e.getMessage() != null){
                    if(!StringLib.isEmpty(e.getMessage().toString())){
                        // 서버에서 오는 에러 메시지가 있다면 표시한다.
                    	Toast.makeText(m_objDoc.getActivityCtx(), e.getMessage().toString(), Toast.LENGTH_LONG).show();
                    }
                }else{
                    strMsg = m_objDoc.getActivityCtx().getString(R.string.msg_xmlservice_3);
                    Toast.makeText(m_objDoc.getActivityCtx(), strMsg, Toast.LENGTH_LONG).show(); 
                }
            }
        } catch(IllegalStateException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * String-returning GET used by the direct -1 path. Unlike the stream variant, it sets
     * Content-Type, applies custom headers after the cookie so they can override it, accepts 200
     * and 201, and returns "" on every failure.
     */
    protected String executeHttpGetActionString(String strUrl, String strCookie, String strContentType
            , ArrayList<String[]>	arrHeader
    ) {
        DefaultHttpClient httpClient = createHttpClient(strUrl);
        HttpSSLClient objHttpSSLClient = (HttpSSLClient) httpClient;
        String url = objHttpSSLClient.getUrl();

        HttpGet objHttpGet = new HttpGet(url);

        // default header setting
        objHttpGet.setHeader("User-Agent", "Mozilla/5.0 (X11; U; Linux i686; en-US; rv:1.8.1.6) Gecko/20061201 Firefox/2.0.0.6 (Ubuntu-feisty)");
        // The GET carries no body, yet this header is still set from the configured or default
        // type.
        objHttpGet.setHeader("Content-Type", strContentType);
        // cookie setting
        if(!StringLib.isEmpty(strCookie)) {
            objHttpGet.setHeader("User-Agent", "Mozilla/5.0 (compatible; MSIE 9.0; Windows NT 6.1; Trident/5.0)");
            objHttpGet.setHeader("Cookie", strCookie);
        }

        // 모바일 헤더값 설정
        if( arrHeader != null ){
        	// As in the POST helper, a pair whose name matches an earlier header, such as
        	// User-Agent or Cookie, replaces it.
        	for( String[] strArr : arrHeader ){
        		if( strArr.length == 2 ){
        			String	strNameTemp = strArr[0];
        			String	strValueTemp = strArr[1];
        			objHttpGet.setHeader( strNameTemp, strValueTemp );
        		}// if
        	}// for
        }// if
        
        
        LogWriterLib.writeQueryLog("XmlService", url);
        Log.d("XmlService", url);

        String strMsg;
        try {
            // execute!
            HttpResponse objResponse = httpClient.execute(objHttpGet);

            switch(objResponse.getStatusLine().getStatusCode()) {
            case HttpStatus.SC_OK : case HttpStatus.SC_CREATED:
                if(objResponse.getEntity() != null) {
                    // EntityUtils uses the reply's declared charset when present and "utf-8" only
                    // as the fallback.
                    return EntityUtils.toString(objResponse.getEntity(), "utf-8");
                }
                break;

            case HttpStatus.SC_NOT_FOUND:
                strMsg = m_objDoc.getActivityCtx().getString(R.string.msg_xmlservice_1);
                Toast.makeText(m_objDoc.getActivityCtx(), strMsg, Toast.LENGTH_LONG).show();
                return "";

            case HttpStatus.SC_INTERNAL_SERVER_ERROR:
                strMsg = m_objDoc.getActivityCtx().getString(R.string.msg_xmlservice_2);
                Toast.makeText(m_objDoc.getActivityCtx(), strMsg, Toast.LENGTH_LONG).show();
                return "";

            default:
                boolean bEnable = NetworkLib.isEnableNetworkService(m_objDoc.getActivityCtx());
                if(!bEnable) {
                    strMsg = m_objDoc.getActivityCtx().getString(R.string.msg_developeractivity_4);
                    Toast.makeText(m_objDoc.getActivityCtx(), strMsg, Toast.LENGTH_LONG).show();
                } else {
                    strMsg = m_objDoc.getActivityCtx().getString(R.string.msg_xmlservice_3);
                    Toast.makeText(m_objDoc.getActivityCtx(), strMsg, Toast.LENGTH_LONG).show();
                }
                return "";
            }
        } catch(ClientProtocolException e) {
            e.printStackTrace();
        } catch(SocketTimeoutException e) {
            strMsg = m_objDoc.getActivityCtx().getString(R.string.msg_xmlservice_4);
            Toast.makeText(m_objDoc.getActivityCtx(), strMsg, Toast.LENGTH_LONG).show();
        } catch(IOException e) {
            boolean bEnable = NetworkLib.isEnableNetworkService(m_objDoc.getActivityCtx());
            if(!bEnable) {
                strMsg = m_objDoc.getActivityCtx().getString(R.string.msg_developeractivity_4);
                Toast.makeText(m_objDoc.getActivityCtx(), strMsg, Toast.LENGTH_LONG).show();
            } else {
            	if(e.getMessage() != null){
                    if(!StringLib.isEmpty(e.getMessage().toString())){
                        // 서버에서 오는 에러 메시지가 있다면 표시한다.
                    	Toast.makeText(m_objDoc.getActivityCtx(), e.getMessage().toString(), Toast.LENGTH_LONG).show();
                    }
                }else{
                    strMsg = m_objDoc.getActivityCtx().getString(R.string.msg_xmlservice_3);
                    Toast.makeText(m_objDoc.getActivityCtx(), strMsg, Toast.LENGTH_LONG).show(); 
                }
            }
        } catch(IllegalStateException e) {
            e.printStackTrace();
        }
        return "";
    }

    //----------------------------------------------------------------------------------------------------------
    // binding routines!
    // 역직렬화
    protected void bindingXmlObject(StructDataObject struct, Document objDocument) {
        long lTicks = System.currentTimeMillis();
        // Starts at the document's top-level children: the root element, plus any top-level
        // comments or processing instructions, which usually match no definition.
        NodeList objNodeList = objDocument.getChildNodes();
        if(objNodeList != null) {
            bindingXmlObject(struct, objNodeList);
        }
    }

    /**
     * Top-level pass. A node's key here is its bare name, such as "Envelope", and the
     * four-argument overload extends it to paths like "Envelope.Body". A matched node is bound at
     * row -1: first any array content (value type 3), then its variable, then its attributes. The
     * recursion into children happens whether or not the node matched.
     */
    protected void bindingXmlObject(StructDataObject struct, NodeList objNodeList) {
        for(int i=0; i < objNodeList.getLength(); i++) {
            Node objNode = objNodeList.item(i);

            String strKey = objNode.getNodeName();
            IStructDataNode objDataNode = getFindReceiveStructDataNode(strKey, struct);
            if(objDataNode != null) {
                // Only value type 3 with children triggers array binding. The node's own variable
                // and attributes are still bound on the lines that follow.
                if(3 == objDataNode.getValueType() && objNode.hasChildNodes()) {
                    bindingXmlArrayObject(struct, objNode, objNode.getChildNodes(), strKey);
                }
                
                String strVariable = objDataNode.getVariable();
                if(!StringLib.isEmpty(strVariable)) {
                    setStructValue(strVariable, objNode, -1);
                }
                // attribute setting // 1개일때
                setStructAttribute(objDataNode, objNode, -1);
            }
            if(objNode.hasChildNodes()) {
                bindingXmlObject(struct, objNode.getChildNodes(), strKey, -1);
            }
        }
    }

    /**
     * Binds each child of an array node as one row. strPath already ends with the parent's name,
     * so parent "List" at path "Env.List" gives parent key "Env.List.List", while children get
     * keys like "Env.List.Item". Two matching Item children become rows 0 and 1. Whitespace text
     * children have keys ending in "#text", which usually match no definition and so take no row.
     */
    protected void bindingXmlArrayObject(StructDataObject struct, Node objParentNode, NodeList objNodeList, String strPath) {
        String strParentKey = strPath + "." + objParentNode.getNodeName();
        // A different parent path restarts numbering at 0. The same path continues from the count
        // left by the previous block, so a second identical block starts at row 2 in the example
        // above.
        if(!m_strParentKey.equals(strParentKey)) {
            m_nRowIndex = 0;
        }
        
        int nRowIndex = m_nRowIndex;
        for(int i=0; i < objNodeList.getLength(); i++) {
            Node objNode = objNodeList.item(i);
            String strKey = strPath + "." + objNode.getNodeName();
            IStructDataNode objDataNode = getFindReceiveStructDataNode(strKey, struct);
            if(objDataNode != null) {
                bindingXmlObject(struct, objNode.getChildNodes(), strKey, nRowIndex);
                // Only children that match a definition advance the row, so unmatched siblings
                // leave no gaps.
                nRowIndex++;
            }
        }
        
        m_nRowIndex = nRowIndex;
        m_strParentKey = strParentKey;
    }

    /**
     * Binds the children of a struct node (value type 1) at row nChildIndex. Each child's key is
     * strPath plus its name. A definition with conditions binds only if matchConditionList accepts
     * the child's attributes. Children are always recursed at the same row. When the node has no
     * children and the parent row is not -1, the node itself is bound under strPath.
     */
    protected void bindingXmlArrayData(StructDataObject struct, Node xmlParentNode, String strPath, int nParentRow, int nChildIndex)
    {
        int nRow = nChildIndex;

        NodeList objNodeList = xmlParentNode.getChildNodes();
        if(objNodeList != null && 0 < objNodeList.getLength()) {
            for(int i=0; i < objNodeList.getLength(); i++) {
                Node objNode = objNodeList.item(i);

                String strKey = strPath + "." + objNode.getNodeName();
                IStructDataNode objDataNode = getFindReceiveStructDataNode(strKey, struct);
                if(objDataNode != null) {
                    // condition이 설정된 애들 체크
                    boolean bUseCondition = isUseConditionList(objDataNode);
                    // A definition with a condition list binds only matching nodes. A definition
                    // without one binds every node, at the same row.
                    if(bUseCondition) {
                        boolean bMatch = matchConditionList(objDataNode, objNode, nRow);
                        if(bMatch) {
                            String strVariable = objDataNode.getVariable();
                            if(!StringLib.isEmpty(strVariable)) {
                                setStructValue(strVariable, objNode, nRow);
                            }
                            // attribute setting
                            setStructAttribute(objDataNode, objNode, nRow);
                        }
                    } else {
                        String strVariable = objDataNode.getVariable();
                        if(!StringLib.isEmpty(strVariable)) {
                            setStructValue(strVariable, objNode, nRow);
                        }
                        // attribute setting
                        setStructAttribute(objDataNode, objNode, nRow);
                    }
                }
                // Grandchildren are bound at the same row, so nested values of one struct entry
                // land in the same row as its direct fields.
                NodeList childNodeList = objNode.getChildNodes();
                if(childNodeList != null) {
                    // 1건일 경우에도 array이고, 아래에 나열되는 형식이라면 여기로 들어올 수도 있다.
                    bindingXmlObject(struct, childNodeList, strKey, nRow);
                }
            }
        }
        else if(-1 != nParentRow) { // 1건일 경우!
            Node objNode = xmlParentNode;
            String strKey = strPath;
            IStructDataNode objDataNode = getFindReceiveStructDataNode(strKey, struct);
            if(objDataNode != null) {
                // condition이 설정된 애들 체크
                boolean bUseCondition = isUseConditionList(objDataNode);
                if(bUseCondition) {
                    // In this branch, the condition-matched case writes at nParentRow, while the
                    // unconditioned case below writes at nRow.
                    boolean bMatch = matchConditionList(objDataNode, objNode, nRow);
                    if(bMatch) {
                        String strVariable = objDataNode.getVariable();
                        if(!StringLib.isEmpty(strVariable)) {
                            setStructValue(strVariable, objNode, nParentRow);
                        }
                        // attribute setting
                        setStructAttribute(objDataNode, objNode, nParentRow);
                    }
                } else {
                    String strVariable = objDataNode.getVariable();
                    if(!StringLib.isEmpty(strVariable)) {
                        setStructValue(strVariable, objNode, nRow);
                    }
                    // attribute setting
                    setStructAttribute(objDataNode, objNode, nRow);
                }
            }
        }
    }

    /**
     * Recursive pass for nodes below the top level. A value type 3 node hands its children to the
     * array binder. A value type 1 node gets its row from its position among same-named siblings
     * and is bound by bindingXmlArrayData. Any other matched node is a leaf bound at nRow. The
     * recursion below is skipped for type 1 nodes.
     */
    protected void bindingXmlObject(StructDataObject struct, NodeList objNodeList, String strPath, int nRow) {
        for(int i=0; i < objNodeList.getLength(); i++) {
            Node objNode = objNodeList.item(i);

            boolean bArrayChild = false;

            String strKey = strPath + "." + objNode.getNodeName();
            IStructDataNode objDataNode = getFindReceiveStructDataNode(strKey, struct);
            if(objDataNode != null) {
                // A type 3 node binds no value of its own here, only its children as rows. Its
                // children are then walked again by the recursion below.
                if(3 == objDataNode.getValueType()) {
                    if(objNode.hasChildNodes()) {
                        bindingXmlArrayObject(struct, objNode, objNode.getChildNodes(), strKey);
                    }
                } else if(1 == objDataNode.getValueType()) {
                    bArrayChild = true;
                    // 같은 이름의 형제 노드가 있으면 그 중 몇 번째인지를 row로 쓴다.
                    int nChildIndex = 0;
                    // The previous sibling's next sibling is objNode itself, so the middle test
                    // holds whenever two earlier siblings exist. getXmlNodeChildIndex counts only
                    // same-named siblings, so a node with no same-named predecessor still gets 0.
                    // Pretty-printed example: in "text, Item, text, Item", the second Item's index
                    // is 1.
                    Node xmlPreviousSibling = objNode.getPreviousSibling();
                    if(xmlPreviousSibling != null && (
                    (xmlPreviousSibling.getPreviousSibling()!= null &&
                    objNode.getNodeName().equals(xmlPreviousSibling.getPreviousSibling().getNodeName())) ||
                    (xmlPreviousSibling.getPreviousSibling()!= null &&  
                    objNode.getNodeName().equals(xmlPreviousSibling.getNextSibling().getNodeName())) ||
                    objNode.getNodeName().equals(xmlPreviousSibling.getNodeName()))) {
                        nChildIndex = getXmlNodeChildIndex(objNodeList, objNode);
                    }
                    // nRow로 처리하기 때문에 struct 자체는 nChild index가 들어가게 된다.
                    // condition이 설정된 애들 체크
                    boolean bUseCondition = isUseConditionList(objDataNode);
                    if(bUseCondition) {
                        // If no condition matches, the node is skipped entirely. Because
                        // bArrayChild is already true, its children are not recursed either.
                        boolean bMatch = matchConditionRow(objDataNode, objNode, nChildIndex);
                        if(bMatch) {
                            nChildIndex = 0; // 한칸만 삽입했으면 뭐든 상관없다.
                            bindingXmlArrayData(struct, objNode, strKey, nRow, nChildIndex);
                        }
                    } else {
                        bindingXmlArrayData(struct, objNode, strKey, nRow, nChildIndex);
                    }
                } else {
                    // For a leaf, a value is written only when a variable is configured.
                    // Attributes are bound either way.
                    String strVariable = objDataNode.getVariable();
                    if(!StringLib.isEmpty(strVariable)) {
                        setStructValue(strVariable, objNode, nRow);
                    }
                    // attribute setting
                    setStructAttribute(objDataNode, objNode, nRow);
                }
            }

            boolean bBody = false;
            if(objNode.getNodeName() != null) {
            }

            // The recursion carries the current path and row down, so nested leaves inherit nRow.
            if(objNode.hasChildNodes() && !bBody) {
                // struct 노드는 bindingXmlArrayData에서 이미 자식을 처리했다.
                if(!bArrayChild) {
                    bindingXmlObject(struct, objNode.getChildNodes(), strKey, nRow);
                }
            }
        }
    }
    
    /**
     * Counts same-named nodes that come before objNode in the list, comparing nodes by identity.
     * Example: with children "text, Item, text, Item", the second Item returns 1. If objNode is
     * not in the list, it returns -1.
     */
    protected int getXmlNodeChildIndex(NodeList objNodeList, Node objNode) {
        int nRow = 0;
        for(int i=0; i < objNodeList.getLength(); i++) {
            Node objChildNode = objNodeList.item(i);
            if(objChildNode == objNode) {
                return nRow;
            }
            if(objChildNode.getNodeName().equals(objNode.getNodeName())) {
                nRow++;
            }
        }
        nRow = -1;
        return nRow;
    }
    
    /**
     * Resolves a node's text and stores it in a script variable at nRow. A leading '#' is
     * stripped, so "#name" writes "name". For an element with no children the value is null,
     * because DOM returns null as an element's node value, and that null goes into CVariantX.
     */
    protected void setStructValue(String strVariable, Node objNode, int nRow) {
        if(strVariable.indexOf("#") == 0) {
            strVariable = strVariable.substring(1);
        }
        
        String strValue = objNode.getNodeValue();
        if(objNode.hasChildNodes()) {
            // With more than one child, the second child decides the result. If it is an element,
            // its first child's text is used, so "<a>\n<b>x</b></a>" yields "x". Body-like names
            // take getBodyValue, which is the first such element in the whole reply. Other names
            // take the first child's text.
            if(1 < objNode.getChildNodes().getLength()) {
                Node objChild = objNode.getChildNodes().item(1);
                short nType = objChild.getNodeType();
                if(Node.ENTITY_NODE == nType || Node.ELEMENT_NODE == nType) {
                    strValue = objChild.getFirstChild().getNodeValue();
                } else {
                    if(objNode.getNodeName() != null && (objNode.getNodeName().equals("Body") || objNode.getNodeName().equals("body")
                            || objNode.getNodeName().equals("termsCtt") || objNode.getNodeName().equals("content") || objNode.getNodeName().equals("cntns_bdtxt_cont"))) {
                        strValue = getBodyValue();
                    } else {
                        strValue = objNode.getFirstChild().getNodeValue();
                        if(strValue == null) {
                            strValue = "";
                        } else {
                            // 하나의 단말 Tag 안에 텍스트가 여러번 나뉘어 있는 경우 getFirstChild로는 그 중 하나만 넘어오므로
                            // 나머지 child의 값을 이어 붙인다.
                            if(1 < objNode.getChildNodes().getLength() && ((objNode.getNodeName().equals("SenderAddress") == true) || (objNode.getNodeName().equals("fclt_dscrt") == true))) {
                                StringBuilder stringBuilder = new StringBuilder();
                                for(int nNodNum = 1; nNodNum < objNode.getChildNodes().getLength(); nNodNum++) {
                                    Node objItem = objNode.getChildNodes().item(nNodNum);
                                    if(objItem.getNodeValue() != null) {
                                        stringBuilder.append(objItem.getNodeValue());
                                    }
                                }
                                strValue += stringBuilder.toString();
                                Log.i("XmlService getNodeValues : ", strValue);
                            }
                        }
                    }
                }
            } else {
                // With exactly one child, only a text or CDATA child supplies a value. Any other
                // child type leaves the element's null node value in place.
                Node objChild = objNode.getFirstChild();
                short nType = objChild.getNodeType();
                if(Node.TEXT_NODE == nType || Node.CDATA_SECTION_NODE == nType) {
                    strValue = objChild.getNodeValue();
                }
            }
        }
        CVariantX pValue = new CVariantX(strValue);
        // Rows are ignored at -1 by callers further up the tree. What setValueOfVariable does with
        // -1 is up to the base class.
        setValueOfVariable(strVariable, pValue, nRow);
    }

    /**
     * Copies attributes into variables. Only entries whose value starts with '#' are used. Entry
     * "id" -> "#userId" writes the node's id attribute into userId at nRow, and entries without
     * '#' are ignored.
     */
    protected void setStructAttribute(IStructDataNode structData, Node objNode, int nRow) {
        ArrayList<MapEntry> listAttributes = structData.getAttribute();
        if(listAttributes != null) {
            for(MapEntry param : listAttributes) {
                String strAttributeName = param.getKey();
                String strVariable = param.getValue();
                if(!StringLib.isEmpty(strVariable)) {
                    if(strVariable.indexOf("#") == 0) {
                        strVariable = strVariable.substring(1);
                        String strValue = XmlLib.getAttribute(objNode, strAttributeName);

                        CVariantX pValue = new CVariantX(strValue);
                        setValueOfVariable(strVariable, pValue, nRow);
                    }
                }
            }
        }
    }

    /**
     * True only for a non-null, non-empty list. This is why an empty list binds unconditionally
     * instead of matching nothing.
     */
    protected boolean isUseConditionList(IStructDataNode structData) {
        boolean bUseCondition = false;

        ArrayList<MapEntry> listConditionList = structData.getConditionList();
        if(listConditionList != null && 0 < listConditionList.size()) {
            bUseCondition = true;
        }

        return bUseCondition;
    }

    /**
     * All entries must hold (AND). A '#' value is resolved from the request parameters at nRow,
     * with the original text passed along. An entry is skipped when the node's attribute is
     * missing or empty, so a missing attribute never fails the match. No conditions means true.
     */
    protected boolean matchConditionList(IStructDataNode structData, Node objNode, int nRow) {
        boolean bMatch = true;
        ArrayList<MapEntry> listConditionList = structData.getConditionList();
        if(listConditionList != null) {
            for(MapEntry param : listConditionList) {
                String strAttributeName = param.getKey();
                String strVariable = param.getValue();
                if(!StringLib.isEmpty(strVariable)) {
                    if(strVariable.indexOf("#") == 0) {
                        String strProperVar = strVariable.substring(1);
                        strVariable = getRequestParameterValue(strProperVar, strVariable, nRow);
                    }
                    String strValue = XmlLib.getAttribute(objNode, strAttributeName);
                    if(!StringLib.isEmpty(strValue)) {
                        // The comparison is exact and case-sensitive: "A" and "a" differ.
                        if(strVariable.compareTo(strValue) != 0) {
                            bMatch = false;
                            break;
                        }
                    }
                }
            }
        }
        return bMatch;
    }

    /**
     * Any one entry suffices (OR). Each entry names a direct child element whose text must equal
     * the resolved value. The first equal pair returns true; an empty or null list returns false.
     * Only direct children are searched.
     */
    protected boolean matchConditionRow(IStructDataNode structData, Node objParentNode, int nRow) {
        boolean bMatch = false;
        ArrayList<MapEntry> listConditionList = structData.getConditionList();
        if(listConditionList != null) {
            for(MapEntry param : listConditionList) {
                String strNodeName = param.getKey();
                String strVariable = param.getValue();
                if(!StringLib.isEmpty(strVariable)) {
                    if(strVariable.indexOf("#") == 0) {
                        String strProperVar = strVariable.substring(1);
                        strVariable = getRequestParameterValue(strProperVar, strVariable, nRow);
                    }
                    // 자식의 자식인 경우가 처리되지 않음
                    Node objNode = XmlLib.selectSingleChildNode(objParentNode, strNodeName);
                    if(objNode != null) {
                        String strValue = XmlLib.getTextValue(objNode);
                        // A null text from XmlLib.getTextValue would make compareTo throw, so that
                        // helper is expected to return a string for a found node.
                        if(strVariable.compareTo(strValue) == 0) {
                            bMatch = true;
                            break;
                        }
                    }
                }
            }
        }
        return bMatch;
    }
    
    //----------------------------------------------------------------------------------------------------------
    // serializing routines!
    // 직렬화 루틴
    // + value setting
    @Override
    public String getSendParameterObject(StructDataObject structData, String strEncoding) {
        String strVariable = "";
        m_strSendEncoding = strEncoding;
        if(structData.getExtEnv(m_resR).getSendStructType() == 2) {
            strVariable = getSendParameterText(structData, strEncoding);
        } else {
            ArrayList<IStructDataNode> alSendStruct = structData.getSendStructDataList();
            
            XmlSerializer objSerial = Xml.newSerializer();
            StringWriter objWriter = new StringWriter();
            try {
                objSerial.setOutput(objWriter);
                objSerial.startDocument(strEncoding, true);
                
                for(IStructDataNode objNode : alSendStruct) {
                    writeXmlSerialize(objNode, objSerial);
                }
                
                // The serializer may buffer output, so it is flushed before the writer's buffer is
                // read. Reading earlier could return truncated XML.
                objSerial.flush();
                
                strVariable = new String(objWriter.getBuffer());
            } catch(IOException e) {
                e.printStackTrace();
                strVariable = "";
            }
        }
        return strVariable;
    }

    /**
     * Writes one node and its subtree. Attribute values are written literally, with no '#' lookup,
     * unlike binding. A '#' variable is looked up by name without a row. Text goes out as a CDATA
     * section for data type 12 and as escaped text otherwise. Text is written before any child
     * elements.
     */
    protected void writeXmlSerialize(IStructDataNode objNode, XmlSerializer objSerial) throws IOException {
        //----------------------------------------------------------------------------
        String strNodeKey = objNode.getKey();
        String strVariable = objNode.getVariable();
        objSerial.startTag(null, strNodeKey);

        // attribute
        ArrayList<MapEntry> alAttribute = objNode.getAttribute();
        for(MapEntry param : alAttribute) {
            String strKey = param.getKey();
            String strValue = param.getValue();
            objSerial.attribute(null, strKey, strValue);
        }

        // text일 경우!
        if(strVariable != null && strVariable.length() > 0) {
            if(strVariable.charAt(0) == '#') {
                String strProperVar = strVariable.substring(1);
                strVariable = getRequestParameterValue(strProperVar, strVariable);
            }
            else if(strVariable.contains(m_resR.getString(R.string.msg_socketservice_1))){   // 전역 정보 참조
                String strProperVar = strVariable.substring(5);
                if(CScriptApp.containsGlobalInfo(strProperVar)) {
                    strVariable = CScriptApp.lookupGlobalInfo(strProperVar);	
                }else{
                    strVariable = "";
                }
            }
            
            if(objNode.getDataType() == 12) {
                objSerial.cdsect(strVariable);
            } else {
                objSerial.text(strVariable);
            }
        }

        CObArray arChild = objNode.getValueList();
        if(arChild != null) {
            for(int i = 0; i < arChild.size(); i++) {
                IStructDataNode objStructNode = (IStructDataNode) arChild.get(i);
                // For a value type 3 parent, each child definition is written once per request
                // row. A count of 3 writes rows 0, 1 and 2 as three sibling elements, and a count
                // of 0 omits the child entirely.
                if(objNode.getValueType() == 3) {
                    int nTotalRow = getRequestArrayCount(objStructNode);
                    for(int nRow = 0; nRow < nTotalRow; nRow++) {
                        writeXmlArrayDocument(objStructNode, objSerial, nRow);
                    }
                } else {                
                    writeXmlSerialize(objStructNode, objSerial);
                }
            }
        }
        objSerial.endTag(null, strNodeKey);
    }
    
    /**
     * Row-aware counterpart of writeXmlSerialize. '#' variables are looked up at nRow, the
     * global-info lookup is not applied, and every descendant is written at the same nRow.
     * Attributes are still written literally, and data type 12 still selects a CDATA section.
     */
    protected void writeXmlArrayDocument(IStructDataNode objNode, XmlSerializer objSerial, int nRow) throws IllegalArgumentException, IllegalStateException, IOException {
        String strNodeKey = objNode.getKey();
        String strVariable = objNode.getVariable();
        objSerial.startTag(null, strNodeKey);

        // attribute
        ArrayList<MapEntry> alAttribute = objNode.getAttribute();
        for(MapEntry param : alAttribute) {
            String strKey = param.getKey();
            String strValue = param.getValue();
            objSerial.attribute(null, strKey, strValue);
        }

        // text일 경우!
        if(strVariable != null && strVariable.length() > 0) {
            if(strVariable.charAt(0) == '#') {
                String strProperVar = strVariable.substring(1);
                strVariable = getRequestParameterValue(strProperVar, strVariable, nRow);
            }

            if(objNode.getDataType() == 12) {
                objSerial.cdsect(strVariable);
            }
            else {
                objSerial.text(strVariable);
            }
        }

        // child 구조 포함 테이블 또는 연결 데이터가 포함된 경우.
        // 이 경우에는 row(nRow)는 변하지 않는다. 테이블 포함된 Node 생성 시에 바꾼다.
        CObArray arChild = objNode.getValueList();
        if(arChild != null) {
            for(int i = 0; i < arChild.size(); i++) {
                IStructDataNode objStructNode = (IStructDataNode) arChild.get(i);
                writeXmlArrayDocument(objStructNode, objSerial, nRow);
            }
        }

        objSerial.endTag(null, strNodeKey);
    }
}
