/*
 * Holds the app ID, secret, authorization code and access token for a Facebook OAuth login, builds
 * the authorize and token-exchange URLs from them, and fetches the token over HTTP. The flow is:
 * set the app ID, open getAuthorizationURL, store the returned code with setAccessCode, set the
 * secret, then pass getAccessTokenURL to getRequestAccessToken. The fetched token is returned, not
 * stored, so callers keep it with setAccessToken.
 */
package com.bralador.pqbos.toplight.StructDataMgr.OAuth;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class FacebookAuth {
	private String m_strAppID;
	private String m_strSecretCode;
	private String m_strAccessCode;
	private String m_strAccessToken;
	

	
	/**
	 * Fields start as empty strings, so the URL builders on a fresh instance append nothing rather
	 * than the text null.
	 */
	public FacebookAuth() {
		m_strAppID = "";
		m_strSecretCode = "";
		m_strAccessCode = "";
		m_strAccessToken = "";
	}

	public String getAppID() { return m_strAppID; }
	public void setAppID(String strAppID) { m_strAppID = strAppID; }

	public String getSecretCode() { return m_strSecretCode; }
	public void setSecretCode(String strSecretCode) { m_strSecretCode = strSecretCode; }

	public String getAccessCode() { return m_strAccessCode; }
	public void setAccessCode(String strtAccessCode) { m_strAccessCode = strtAccessCode; }

	public String getAccessToken() { return m_strAccessToken; }
	public void setAccessToken(String strAccessToken) { m_strAccessToken = strAccessToken; }

	
	
	
	/**
	 * Only the app ID varies; the redirect page and the scope list are fixed.
	 */
	public String getAuthorizationURL()
	{
		String strUrl = "https://graph.facebook.com/oauth/authorize?client_id="
				+ getAppID()
				+ "&redirect_uri=http://www.facebook.com/connect/login_success.html&scope="
				+ "user_about_me,friends_about_me,user_birthday,friends_birthday,user_education_history,friends_education_history,user_groups,friends_groups,user_hometown,friends_hometown,user_interests,friends_interests,user_likes,friends_likes,read_friendlists,manage_friendlists,read_stream,ads_management,read_requests,read_stream,email,user_location,publish_actions,publish_stream";
		
		return strUrl;
	}
	
	/**
	 * Needs the app ID, secret and the code from the authorization step, each inserted verbatim
	 * without encoding.
	 */
	public String getAccessTokenURL()
	{
		String strUrl = "https://graph.facebook.com/oauth/access_token?client_id="
				+ getAppID()
				+ "&redirect_uri=http://www.facebook.com/connect/login_success.html&client_secret="
				+ getSecretCode()
				+ "&code="
				+ getAccessCode();
		
		return strUrl;	
	}
	
	/**
	 * Returns an empty string when the request fails or no line starts with access_token=;
	 * exceptions are logged, not thrown.
	 */
	public String getRequestAccessToken(String strAccessTokenURL)
	{
		String strAccessToken = "";
		
		try
		{			
			HttpClient httpClient = new DefaultHttpClient();
			HttpResponse response = httpClient.execute(new HttpGet(strAccessTokenURL));
			InputStream is = response.getEntity().getContent();
			
			InputStreamReader isr = new InputStreamReader(is, "UTF-8");
		    BufferedReader br = new BufferedReader(isr);
		    
		    String rl = "";
		    while((rl = br.readLine()) != null)
		    {
		    	// Response line looks like "access_token=...&expires=..."
		    	if(rl.indexOf("access_token=") == 0)
		    	{
		    		// For access_token=ABC&expires=5183999, splitting on & gives access_token=ABC
		    		// and splitting that on = gives ABC; a later matching line overwrites an
		    		// earlier one.
		    		strAccessToken = rl.split("&")[0].split("=")[1];
		    	}
		    }
		}
		catch(Exception e)
		{
			Log.e("Facebook", e.getMessage());
		}

		return strAccessToken;
	}
}
