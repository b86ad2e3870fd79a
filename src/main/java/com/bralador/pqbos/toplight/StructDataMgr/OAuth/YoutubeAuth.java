/*
 * Runs an OAuth 2.0 authorization-code exchange with the out-of-band redirect. getAuthorizationURL
 * gives the page where the user grants access and is shown a code. getRequestAccessToken posts
 * that code with the client ID and secret to the token endpoint and extracts access_token from the
 * JSON reply. The client ID and secret must be set before either call. The token is returned to
 * the caller and not stored in the access-token field, which only the setter changes.
 */
package com.bralador.pqbos.toplight.StructDataMgr.OAuth;

import com.bralador.pqcore.library.TypeX;

import java.io.IOException;

import org.apache.http.HttpEntity;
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YoutubeAuth {

	private String m_strClientID = "";
	private String m_strClientSecret = "";
	private String m_strAccessToken = "";

	public String getClientID() { return m_strClientID; }
	public void setClientID(String strClientID) { m_strClientID = strClientID; }
	public String getClientSecret() { return m_strClientSecret; }
	public void setClientSecret(String strClientSecret) { m_strClientSecret = strClientSecret; }
	public String getAccessToken() { return m_strAccessToken; }
	public void setAccessToken(String strAccessToken) { m_strAccessToken = strAccessToken; }

	/**
	 * The client ID is concatenated as given, and the scope and response type are fixed; the
	 * out-of-band redirect URI makes the provider show the code to the user rather than redirect.
	 */
	public String getAuthorizationURL() {

		String strUrl = "https://accounts.google.com/o/oauth2/auth?client_id=" + getClientID()
			+ "&redirect_uri=urn:ietf:wg:oauth:2.0:oob&scope=https://gdata.youtube.com&response_type=code";

		return strUrl;

	}

	public String getAccessTokenURL() {
		return "https://accounts.google.com/o/oauth2/token";
	}

	/**
	 * Returns the access token when HTTP 200 comes with a JSON body holding access_token; returns
	 * an empty string on any other status, a missing body or an I/O error.
	 */
	public String getRequestAccessToken(String strAccessCode) {

		String strAccessToken = "";

		String strURL = getAccessTokenURL();
		// The redirect URI here is the same out-of-band value used in getAuthorizationURL, as the
		// code exchange requires.
		String strPost = String.format("code=%s&client_id=%s&client_secret=%s" +
			"&redirect_uri=urn:ietf:wg:oauth:2.0:oob&grant_type=authorization_code",
			strAccessCode,
			getClientID(),
			getClientSecret());

		HttpParams httpParameters = new BasicHttpParams();
		// 30000 ms, which is thirty seconds each for connecting and for waiting on data.
		int timeoutConnection = 30000;
		HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
		int timeoutSocket = 30000;
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

		DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
		httpClient.getParams().setParameter("http.protocol.cookie-policy", "compatibility");

		HttpPost httpPost = new HttpPost(strURL);
		httpPost.setHeader("Content-Type", "application/x-www-form-urlencoded");
		// getBytes encodes the form body in the platform default charset.
		httpPost.setEntity(new ByteArrayEntity(strPost.getBytes()));

		try {

			HttpResponse objResponse = httpClient.execute(httpPost);

			if(objResponse.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				// fail
			} else {
				// success
				HttpEntity objEntity = objResponse.getEntity();
				if(objEntity != null) {

					String strResult = EntityUtils.toString(objEntity, "utf-8");
					strAccessToken = getBindingAccessToken(strResult);

				}
			}

		} catch (ClientProtocolException ex) {
			ex.printStackTrace();
		} catch (IOException ex) {
			ex.printStackTrace();
		}

		return strAccessToken;

	}

	/**
	 * Scans the object's names for access_token and converts its value with TypeX.toString.
	 * Malformed JSON is logged and gives an empty string, as does a reply without that key.
	 */
	private String getBindingAccessToken(String strResult) {
		String strAccessToken = "";

		try {
			JSONObject objJson = new JSONObject(strResult);
			JSONArray arName = objJson.names();

			for(int i=0; i<arName.length(); i++) {
				Object objName = arName.get(i);
				if(objName instanceof String) {
					String strName = (String)objName;
					if(strName.equals("access_token")) {
						Object objValue = objJson.get(strName);
						strAccessToken = TypeX.toString(objValue);
					}
				}
			}
		} catch(JSONException ex) {
			ex.printStackTrace();
		}

		return strAccessToken;
	}

}
