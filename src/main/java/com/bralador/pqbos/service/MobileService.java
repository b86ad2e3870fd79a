/*
 * Sends requests to the server as serialized parameter objects and reads a serialized parameter
 * object back as the reply. Each public method builds a MobileServiceParameter naming the request
 * and hands it to executePost. executePost posts it to "MobileService.do" through the HTTP client
 * inherited from InstantService, and a response handler deserializes the reply body. I/O and
 * illegal-state errors from the post become PQRemoteException.
 */
package com.bralador.pqbos.service;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqcore.exception.PQRemoteException;
import com.bralador.pqcore.param.MobileServiceParameter;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.SerializableEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class MobileService extends InstantService {
	public MobileService(DefaultHttpClient objHttpClient, String strProjectManagerCode, String strServerUrl)
	{
		super(objHttpClient, strProjectManagerCode, strServerUrl);
	}

	/**
	 * Gives the model UID from the reply, or null when no reply object could be read.
	 */
	public String executeModelInit(String strModelName) throws PQRemoteException
	{
		MobileServiceParameter objParam = new MobileServiceParameter("TransactionManagerForAndroid");
		objParam.setModelName(strModelName);
		objParam = executePost(objParam);
		if (objParam != null) return objParam.getModelUID();
		else    return null;
	}

	public JBinDataTable getDepList() throws PQRemoteException {
		MobileServiceParameter objParam = new MobileServiceParameter("GetDepList");
		objParam = executePost(objParam);
		// A null reply means the body was unreadable, so the list request fails with a remote
		// exception rather than returning null.
		if (objParam == null ) { 
			String strMsg = ContextApplication.getInstance().getResources().getString(R.string.msg_mobileservice_1);
			String strReason = ContextApplication.getInstance().getResources().getString(R.string.msg_mobileservice_2);
			throw PQRemoteException.create(this, strMsg, strReason);
		}
		return objParam.getResultTable();
	}

	private MobileServiceParameter executePost(MobileServiceParameter objParam) throws PQRemoteException
	{
		HttpPost objHttpPost = getHttpPost("MobileService.do", "application/octet-stream");

		try {
			// The parameter object is sent serialized as the request body
			SerializableEntity objEntity = new SerializableEntity(objParam, false);
			objHttpPost.setEntity(objEntity);

			// With no client set, nothing is sent and the request object itself is returned, so
			// callers read back their own parameter.
			if ( m_objHttpClient != null ){    
				objParam = m_objHttpClient.execute(objHttpPost, new MobileServiceResponseHandler());
			}
			return objParam;
		} catch(IOException e) {
			throw PQRemoteException.create(this, ContextApplication.getInstance().getResources().getString(R.string.msg_mobileservice_1), "IOException");
		} catch (IllegalStateException e) {
			throw PQRemoteException.create(this, ContextApplication.getInstance().getResources().getString(R.string.msg_mobileservice_1), "IllegalStateException");
		}
	}
	
	private class MobileServiceResponseHandler implements ResponseHandler<MobileServiceParameter> {
        @Override
        public MobileServiceParameter handleResponse(HttpResponse response) {
        	MobileServiceParameter objResult = null;
        	HttpEntity objEntity = response.getEntity();
        	try {
                InputStream objStream = objEntity.getContent();  
        		// The body is read as exactly one object; a reply of another class fails the cast
        		// and lands in the catch below.
        		ObjectInputStream out = new ServiceObjectInputStream(new BufferedInputStream (objStream));
        		objResult = (MobileServiceParameter) out.readObject();
    		}catch (Exception e) {
    		}
			return objResult;
        }
	}
}
