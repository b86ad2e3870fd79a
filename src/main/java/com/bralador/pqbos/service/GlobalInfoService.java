/*
 * Fetches global information by posting a Java-serialized GlobalInfoParameter tagged with the
 * GLOBALINFO service and reading a serialized GlobalInfoParameter back. executeGlobalInfoService
 * builds the request, executePost sends it through the inherited HTTP client, and the inner
 * handler deserializes the reply. Protocol and I/O errors, or any exception while reading the
 * reply, end in a null result instead of a thrown exception.
 */
package com.bralador.pqbos.service;

import com.bralador.pqcore.define.service.SERVICE_DEFINE;
import com.bralador.pqcore.param.GlobalInfoParameter;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.SerializableEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class GlobalInfoService extends InstantService
{
	public GlobalInfoService(DefaultHttpClient objHttpClient, String strProjectCode, String strServerUrl)
	{
		super(objHttpClient, strProjectCode, strServerUrl);
	}

	/**
	 * Turns the response body into a GlobalInfoParameter through ServiceObjectInputStream; if
	 * anything fails while reading, it returns null.
	 */
	private class GlobalInfoResponseHandler implements ResponseHandler<GlobalInfoParameter>
	{
		@Override
		public GlobalInfoParameter handleResponse(HttpResponse response)
		{
			GlobalInfoParameter objOutput = null;
			
			HttpEntity objEntity = response.getEntity();
			try
			{
				InputStream objStream = objEntity.getContent();
				ObjectInputStream objInput = new ServiceObjectInputStream(new BufferedInputStream(objStream));
				objOutput = (GlobalInfoParameter)objInput.readObject();
			}
			catch(Exception e) { }
				
			return objOutput;
		}
	}
	
	private GlobalInfoParameter executePost(String strPostUrl, GlobalInfoParameter objGlobalInfoParameter)
	{
		HttpPost objHttpPost = getHttpPost(strPostUrl, "application/octet-stream");
		
		GlobalInfoParameter objResult = null;
		try
		{
			// With bufferize false, the parameter is serialized while the request is written, not
			// copied into memory first.
			SerializableEntity objEntity = new SerializableEntity(objGlobalInfoParameter, false);
			objHttpPost.setEntity(objEntity);
			// The handler's result, possibly null, becomes the method's result.
			objResult = m_objHttpClient.execute(objHttpPost, new GlobalInfoResponseHandler());
		}
		catch (ClientProtocolException objCPE) { }
		catch (IOException objIO) { }
					
		return objResult;		
	}
	
	public GlobalInfoParameter executeGlobalInfoService()
	{
		GlobalInfoParameter objParam = new GlobalInfoParameter();
		objParam.setService(SERVICE_DEFINE.GLOBALINFO);
		return executePost("GlobalInfoService.do?", objParam);
	}
}
