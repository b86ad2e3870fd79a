/*
 * Deserializes an HTTP response body into a DataServiceParameter and copies the session ID from
 * the response headers into static fields of DataService. handleResponse reads one object from the
 * entity stream and logs any read failure, returning null in that case. The header scan runs after
 * the read, so session state is updated even when the body cannot be read.
 */
package com.bralador.pqbos.service;

import android.util.Log;

import com.bralador.pqcore.param.DataServiceParameter;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.StreamCorruptedException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ResponseHandler;

public class DataServiceResponseHandler implements
		ResponseHandler<DataServiceParameter> {

	@Override
	public DataServiceParameter handleResponse(HttpResponse response) {

		DataServiceParameter objOutput = null;
		HttpEntity objEntity = response.getEntity();

		try {
			InputStream objStream = objEntity.getContent();
			ObjectInputStream out = new ServiceObjectInputStream(
					new BufferedInputStream(objStream));

			Object objResult = out.readObject();

			// The class must match exactly, so a subclass instance yields null. A null object read
			// from the stream throws here, is caught below and also yields null.
			if (objResult.getClass() == DataServiceParameter.class) {
				objOutput = ((DataServiceParameter) objResult);
			}
		} catch (StreamCorruptedException e) {
			Log.e("DataServiceResponseHandler",
					(e.getCause() != null) ? e.getCause().toString()
							: "Stream Corrupted Exception");
		} catch (Exception e) {
			Log.e("DataServiceResponseHandler",
					(e.getCause() != null) ? e.getCause().toString()
							: "Exception occured");
		}

		Header[] arHeader = response.getAllHeaders();
		getSessionID(arHeader);

		return objOutput;
	}

	private void getSessionID(Header[] arHeader) {

		// Cleared first so that a response without a JSESSIONID header disables the session, while
		// the previously stored ID string is left unchanged.
		DataService.s_bSessionEnable = false;

		for (int i = 0; i < arHeader.length; i++) {
			// The header name is compared ignoring case, and only the first matching header is
			// used.
			if (arHeader[i].getName().equalsIgnoreCase("JSESSIONID")) {

				String strSession = arHeader[i].getValue();
				DataService.s_strSessionID = strSession;
				DataService.s_bSessionEnable = true;
				break;
			}
		}

	}
}
