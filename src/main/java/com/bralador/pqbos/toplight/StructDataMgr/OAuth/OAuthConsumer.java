/*
 * Runs an OAuth token exchange against URLs held in an OAuthConfig and then makes signed requests
 * with the resulting token. Each call reads the current token and secret from that config and
 * hands them to a new OAuthRequest built around this consumer. The token methods then parse a
 * non-empty response back into the config. Calls therefore depend on order: the token saved by
 * getRequestToken is what the authorization URL and getAccessToken read.
 */
package com.bralador.pqbos.toplight.StructDataMgr.OAuth;

import android.util.Log;

import com.bralador.pqbos.toplight.StructDataMgr.StructDataService;
import com.bralador.pqbos.toplight.StructDataMgr.structdata.StructDataObject;
import com.bralador.pqcore.library.StringLib;

import java.util.ArrayList;

public class OAuthConsumer extends OAuthBase{


	/**
	 * Shared state for every method below, each of which dereferences it, so it must be set before
	 * any call.
	 */
	private OAuthConfig _oauthConfig;

	public OAuthConsumer(){}

	public OAuthConsumer(OAuthConfig oauthConfig)
	{
		_oauthConfig = oauthConfig;
	}

	public OAuthConfig getOAuthConfig() { return _oauthConfig; }
	public void setOAuthConfig(OAuthConfig oauthConfig) { _oauthConfig = oauthConfig; }


	// Parses a "key=value&key=value" token response into the configuration.
	private void _saveTokenDataInConfiguration(String strTokens)
	{
		// An empty response leaves the config unchanged. Splitting on the first "=" only keeps
		// values that contain "=", so "oauth_token=ab=c" stores "ab=c". Pairs with no "=" and
		// unknown keys are skipped.
		if (strTokens.length() == 0)
			return;

		String strData[] = strTokens.split("&");

		for (String token : strData)
		{
			String strTokenValue[] = token.split("=", 2);
			if (strTokenValue.length < 2)
				continue;

			if (strTokenValue[0].equals("oauth_token"))
				_oauthConfig.setOauthToken(strTokenValue[1]);
			else if (strTokenValue[0].equals("oauth_token_secret"))
				_oauthConfig.setOauthTokenSecret(strTokenValue[1]);
			else if (strTokenValue[0].equals("oauth_token_access"))
				_oauthConfig.setOauthToken(strTokenValue[1]);
			else if (strTokenValue[0].equals("xoauth_token_ttl"))
				_oauthConfig.setOauthTokenTtl(strTokenValue[1]);
			else if (strTokenValue[0].equals("user_id"))
				_oauthConfig.setUserID(strTokenValue[1]);
			else if (strTokenValue[0].equals("screen_name"))
				_oauthConfig.setScreenName(strTokenValue[1]);
		}
	}

	public String _openAuthorizationPage()
	{
		String strUrl = _oauthConfig.getUserAuthorizationUrl();
        String oauth_token = _oauthConfig.getOauthToken();

		ArrayList<QueryParameter> parameters = new ArrayList<QueryParameter>();
		parameters.add(new QueryParameter("oauth_token", oauth_token));

		// The token is appended as it stands; the parameter list built above does not feed into
		// the returned URL.
		return strUrl + "?oauth_token=" + oauth_token;
	}


	public String getRequestToken()
	{
		String strResult = null;

		String oauth_token = _oauthConfig.getOauthToken();

		OAuthRequest oauthRequest = new OAuthRequest(this);
		// The request-token step passes an empty secret and no extra parameters.
		String strResponse = oauthRequest.request(_oauthConfig.getRequestTokenUrl(), "GET", oauth_token, "", null);

		if (!StringLib.isEmpty(strResponse))
		{
			// The config is updated only on a non-empty response; otherwise null is returned.
			_saveTokenDataInConfiguration(strResponse);

			strResult = strResponse;
		}

		return strResult;
	}

	public String getAccessToken(String oauth_verifier)
	{
		String strResult = null;

		String oauth_token = _oauthConfig.getOauthToken();
		String oauth_token_secret = _oauthConfig.getOauthTokenSecret();

		ArrayList<QueryParameter> parameters = new ArrayList<QueryParameter>();
		// The verifier obtained after authorization is sent alongside the token and secret that
		// getRequestToken stored.
		parameters.add(new QueryParameter("oauth_verifier", oauth_verifier));

		OAuthRequest oauthRequest = new OAuthRequest(this);
		String strResponse = oauthRequest.request(_oauthConfig.getAccessTokenUrl(), "GET", oauth_token, oauth_token_secret, parameters);

		if (StringLib.isEmpty(strResponse))
		{
			strResult = null;
		}
		else
		{
			_saveTokenDataInConfiguration(strResponse);
			strResult = strResponse;
		}

		return strResult;
	}

	public String getAccessToken_xAuth(String strUserName, String strPassword)
	{
		String strResult = null;

		String oauth_token = _oauthConfig.getOauthToken();
		String oauth_token_secret = _oauthConfig.getOauthTokenSecret();

		ArrayList<QueryParameter> parameters = new ArrayList<QueryParameter>();
		parameters.add(new QueryParameter("x_auth_username", strUserName));
		parameters.add(new QueryParameter("x_auth_password", strPassword));

		// xAuth trades a username and password directly for an access token, with no authorization
		// page step.
		parameters.add(new QueryParameter("x_auth_mode", "client_auth"));

		OAuthRequest oauthRequest = new OAuthRequest(this);
		String strResponse = oauthRequest.request(_oauthConfig.getAccessTokenUrl(), "GET", oauth_token, oauth_token_secret, parameters);

		if (StringLib.isEmpty(strResponse))
		{
			strResult = null;
		}
		else
		{
			_saveTokenDataInConfiguration(strResponse);
			strResult = strResponse;
		}

		return strResult;
	}




	/**
	 * General call signed with the stored access token. An empty response is only logged and
	 * returned unchanged, and the response is never parsed into the config.
	 */
	public String request(String Url, String Action, ArrayList<QueryParameter> requestParameters, StructDataService structDataService, StructDataObject dataObject)
	{
		String oauth_token = _oauthConfig.getOauthToken();
		String oauth_token_secret = _oauthConfig.getOauthTokenSecret();


		OAuthRequest oauthRequest = new OAuthRequest(this);
		String strResponse = oauthRequest.request(Url, Action, oauth_token, oauth_token_secret, requestParameters, structDataService, dataObject);

		if (StringLib.isEmpty(strResponse))
		{
			Log.d("OAuth", "The Request Response was empty");
		}

		return strResponse;
	}
}
