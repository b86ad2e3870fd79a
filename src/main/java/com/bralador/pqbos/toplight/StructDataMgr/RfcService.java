/*
 * Sends an RFC-style request using the XmlService machinery. The function name is added to the
 * query as rfc=, the request goes out as GET or POST with ms_strCookie, and a returned stream is
 * bound through handleStream. executeService always returns null, so results reach callers only
 * through binding.
 */
package com.bralador.pqbos.toplight.StructDataMgr;

import android.util.Log;

import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.toplight.StructDataMgr.structdata.StructDataObject;
import com.bralador.pqcore.library.StringLib;

import java.io.InputStream;

public class RfcService extends XmlService {
    public RfcService(LightJDoc objDoc) {
        super(objDoc);

    }

    @Override
    public String getRequestParameters(StructDataObject structData) {
        String strParameters = super.getRequestParameters(structData);

        if(!StringLib.isEmpty(strParameters))
            strParameters = strParameters + "&";

        // For example base parameters "id=7" and function F give "id=7&rfc=F"; with empty base
        // parameters the result is just "rfc=F".
        strParameters = strParameters+"rfc" + "="+ structData.getServiceFunction();
        return strParameters;
    }

    @Override
    public Object executeService(StructDataObject dataObject) {
        int nRequestType = dataObject.getExtEnv(m_resR).getRequestType();
        String strEndPoint = dataObject.getRequestURL();
        String strParameter = getRequestParameters(dataObject);
        String strCookie = ms_strCookie;
        InputStream objReturn = null;
        String strURL = strEndPoint;
        if( strParameter.length() > 0   ){
            strURL += "?" + strParameter;
        }

        // Only type 1 (GET) and type 0 (POST) send a request; any other type sends nothing and
        // binds nothing.
        if(1 == nRequestType)	// GET
        {
            objReturn = executeHttpGetAction(strURL, strCookie);
        }
        else if(nRequestType == 0)  //	POST요청방식
        {
            // The body is built with utf-8 regardless of the environment's encoding setting.
            String strPost = getSendParameterObject(dataObject, "utf-8");
            Log.i("RfcService : ", "executeService : "+ strURL + strPost + " 암호화전" );
            objReturn = executeHttpPostAction(strURL, strPost, strCookie);
        }

        // Xml -> DataBinding
        if (objReturn != null)
            handleStream(dataObject, objReturn);

        return null;
    }

}
