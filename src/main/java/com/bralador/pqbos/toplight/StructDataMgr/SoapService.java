/*
 * Sends a structured-data request over HTTP and binds the text reply onto the same
 * StructDataObject through the inherited bindingResponseService. executeService picks the
 * transport from the extended environment. One route is a POST whose query carries the request
 * parameters as URL-encoded Base64; the other is a GET built from the service function and the
 * parameters. makeSoapBody, the two-argument POST helper and handleString cover a SOAP exchange:
 * they build an envelope, post it as text/xml, then cut the result element out of the reply and
 * parse it for bindingXmlObject.
 */
package com.bralador.pqbos.toplight.StructDataMgr;

import android.util.Log;

import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.toplight.StructDataMgr.structdata.RequestData;
import com.bralador.pqbos.toplight.StructDataMgr.structdata.StructDataObject;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.XmlLib;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.codec.binary.Base64;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class SoapService extends XmlService {

    public SoapService(LightJDoc objDoc) {
        super(objDoc);
    }

    /**
     * Always returns null; results reach the caller only through bindingResponseService, which
     * runs only when the transport produced a non-empty reply.
     */
    @Override
    public Object executeService(StructDataObject objStructData) {
        String strResult = "";
        int nRequestType = objStructData.getExtEnv(m_resR).getRequestType();
        // When OpenAPI is the exact string "true", types 1 and 0 become -1 and -2 and so take the
        // GET route, while other types keep their value. Example: type 1 becomes -1, and -1 < -1
        // is false.
        if (objStructData.getExtEnv(m_resR).getOpenAPI() != null && objStructData.getExtEnv(m_resR).getOpenAPI().equals("true")) {
            if (nRequestType == 1) {
                nRequestType = -1;
            } else if (nRequestType == 0) {
                nRequestType = -2;
            }
        }
        if (-1 < nRequestType) {
            String strEncoding = objStructData.getExtEnv(m_resR).getEncoding();
            String strEndPoint = objStructData.getMbizRequestURL();
            // Everything from "?WSDL" on is dropped, so ".../svc?WSDL" posts to ".../svc".
            int nFind = strEndPoint.indexOf("?WSDL");
            if (-1 != nFind) {
                strEndPoint = strEndPoint.substring(0, nFind);
            }
            // strEndParam is joined to the Base64 text with no separator, so it supplies whatever
            // precedes the parameter value in the query.
            String strEndParam = objStructData.getMbizRequestParam();
            String strParameter = getRequestParameters(objStructData);
            String strContentType = objStructData.getExtEnv(m_resR).getContentType();
            // Send struct type 2 forces form-urlencoded; either way the content type travels as a
            // "&_ct=" query fragment, not as a header.
            if (objStructData.getExtEnv(m_resR).getSendStructType() == 2) {
                strContentType = "&_ct=application/x-www-form-urlencoded";
            } else {
                strContentType = "&_ct=" + strContentType;
            }
            String strCookie = getRequestCookie(objStructData);
            String strBase64 = strParameter;
            try {
                // Base64 text can contain '+', '/' and '=', which URL encoding turns into %2B, %2F
                // and %3D; if encoding throws, the raw parameter string is sent instead.
                strBase64 = URLEncoder.encode(new String(Base64.encodeBase64(strBase64.getBytes()), "utf-8"), "utf-8");
            } catch (UnsupportedEncodingException e) {

            }
            // The body is posted by the inherited five-argument executeHttpPostActionString, not
            // the two-argument helper below; a non-empty cookie is carried in the body after a
            // fixed marker string.
            String strPost = getSendParameterObject(objStructData, strEncoding);
            if (!StringLib.isEmpty(strCookie)) {
                strPost += "-----w-o-n-d-e-r-f-u-l-s-o-f-t-----" + strCookie;
            }
            // The request carries the Base64 parameters; the log line below shows only the address.
            strResult = executeHttpPostActionString(strEndPoint + "?" + strEndParam + strBase64 + strContentType, strPost, null, "text/xml", null);
            Log.i("XmlService : ", "executeHttpPostAction : " + strEndPoint + strContentType);
        } else {
            String strEndPoint = objStructData.getExtEnv(m_resR).getReqeustString();
            int nFind = strEndPoint.indexOf("?WSDL");
            if (-1 != nFind) {
                strEndPoint = strEndPoint.substring(0, nFind);
            }
            String strMethodName = objStructData.getServiceFunction();
            String strParameter = getRequestParameters(objStructData);
            String strContentType = objStructData.getExtEnv(m_resR).getContentType();
            ArrayList<String[]> httpParam = getRequestHeaders(objStructData);
            String strURL = strEndPoint;
            // Without parameters the GET goes to the bare endpoint and the method name is left
            // out. Example: ".../svc", method "Get" and "id=3" give ".../svc/Get?id=3".
            if (strParameter.length() > 0) {
                strURL = strURL + "/" + strMethodName + "?" + strParameter;
            }
            try {
                if (StringLib.isEmpty(strContentType)) {
                    strContentType = "application/x-www-form-urlencoded";
                }
                // Any exception is printed and leaves strResult empty, so nothing is bound.
                strResult = executeHttpGetActionString(strURL, "", strContentType, httpParam);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!StringLib.isEmpty(strResult)) {
            bindingResponseService(objStructData, strResult);
        }
        return null;
    }

    /**
     * Wraps one element named after the method, with strNameSpace as its default namespace, around
     * one child per request datum in a SOAP 1.1 envelope. A value starting with '#' is resolved by
     * getRequestParameterValue from the name after the '#'. Example: method "Add" and a="#x", with
     * x resolving to 5, give <Add xmlns="ns"><a>5</a></Add>.
     */
    private String makeSoapBody(StructDataObject objNode, String strMethodName, String strNameSpace) {
        StringBuilder sb = new StringBuilder();
        sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        sb.append("<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">");
        sb.append("<soap:Body>");

        String strStart = String.format("<%s xmlns=\"%s\">", strMethodName, strNameSpace);
        sb.append(strStart);

        for (RequestData obRequestData : objNode.getRequestDataList()) {
            String strKey = obRequestData.getName();
            String strVariable = obRequestData.getValue();
            if (!StringLib.isEmpty(strVariable) && strVariable.charAt(0) == '#') {
                String strProperVar = strVariable.substring(1);
                strVariable = getRequestParameterValue(strProperVar, strVariable);
            }
            String strParameter = String.format("<%s>%s</%s>", strKey, strVariable, strKey);
            sb.append(strParameter);
        }
        String strEnd = String.format("</%s>", strMethodName);
        sb.append(strEnd);

        sb.append("</soap:Body>");
        sb.append("</soap:Envelope>");

        return sb.toString();
    }

    /**
     * Returns the reply decoded as UTF-8 only on HTTP 200; any other status, or a protocol or I/O
     * error, gives null. The environment timeout applies to both connect and read.
     */
    protected String executeHttpPostActionString(String strUrl, String strParameter) {
        String strResponse = null;

        HttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, m_objDoc.getEnvironmentInfo().getTimeOut());
        HttpConnectionParams.setSoTimeout(params, m_objDoc.getEnvironmentInfo().getTimeOut());
        DefaultHttpClient httpClient = new DefaultHttpClient(params);
        HttpPost httpPost = new HttpPost(strUrl);
        httpPost.setHeader("Content-Type", "text/xml");
        httpPost.setEntity(new ByteArrayEntity(strParameter.getBytes()));
        HttpResponse objResponse;
        try {
            objResponse = httpClient.execute(httpPost);
            if (objResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                strResponse = EntityUtils.toString(objResponse.getEntity(), "utf-8");
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return strResponse;
    }

    private void handleString(StructDataObject objNode, String strResult, String strMethodName) {
        String strSoapBody = strResult;

        try {
            //	SOAP Body만 추출++
            String strResponseTag = strMethodName + "Result";

            // The first and last occurrences of the method name plus "Result" bound the slice; -1
            // takes in the '<' before the first and +1 the '>' after the last. Example:
            // "<AddResult>5</AddResult>" gives 1 and 14, so substring(0, 24). With fewer than two
            // occurrences the whole reply is parsed.
            int nStart = strResult.indexOf(strResponseTag);
            int nEnd = strResult.lastIndexOf(strResponseTag);
            if (-1 != nStart && nStart < nEnd) {
                strSoapBody = strResult.substring(nStart - 1, strResponseTag.length() + nEnd + 1);
            }
            //	SOAP Body만 추출--
            //	XmlObject로 변경---
            InputStream in = new ByteArrayInputStream(strSoapBody.getBytes("UTF-8"));
            DocumentBuilderFactory objFactory = DocumentBuilderFactory.newInstance();
            // Entity references stay unexpanded and entity lookups go to
            // XmlLib.s_objEmptyEntityResolver.
            objFactory.setExpandEntityReferences(false);
            DocumentBuilder objBuilder = objFactory.newDocumentBuilder();
            objBuilder.setEntityResolver(XmlLib.s_objEmptyEntityResolver);
            Document objDocument = objBuilder.parse(in);

            bindingXmlObject(objNode, objDocument);
            //	XmlObject로 변경----
        } catch (ParserConfigurationException pce) {
            pce.printStackTrace();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        } catch (SAXException sae) {
            sae.printStackTrace();
        }
    }
}
