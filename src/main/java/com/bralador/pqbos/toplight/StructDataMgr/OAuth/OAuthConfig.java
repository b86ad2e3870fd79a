/*
 * Holds OAuth settings and session values as plain strings: endpoint URLs, consumer key and
 * secret, token and token secret, version, signature method, nonce, timestamp, user ID and screen
 * name. It adds only accessors to OAuthBase, so the encoding helpers are inherited but nothing
 * here calls them; callers set and read every value. Unlike the other auth holders, its
 * constructor sets no defaults, so getters return null until the matching setter runs.
 */
package com.bralador.pqbos.toplight.StructDataMgr.OAuth;

/**
 * 
 * @분류 : OAuth를 관리하고 통제하기 위한 어댑터 계층입니다.
 */
public class OAuthConfig extends OAuthBase{
	
	private String m_strSiteUrl;
	private String m_strConsumerKey;
	private String m_strConsumerSecret;
	/**
	 * The token and its secret are separate fields; setting one leaves the other as it was, so
	 * callers update both together.
	 */
	private String m_strOauthToken;
	private String m_strOauthTokenSecret;
	private String m_strAccessTokenUrl;
	/**
	 * Kept as text; nothing in this class parses it or checks expiry.
	 */
	private String m_strOauthTokenTtl;
	private String m_strRequestTokenUrl;
	private String m_strUserAuthorizationUrl;
	/**
	 * Stored as given; nothing here checks the version or signature method against a supported
	 * set.
	 */
	private String m_strOauthVersion;
	private String m_strOauthSignatureMethod;
	private String m_strUserID;
	private String m_strScreenName;
	/**
	 * The nonce and timestamp are only stored here; nothing in this class generates or refreshes
	 * them between requests.
	 */
	private String m_strOauthNonce;
	private String m_strOauthTimestamp;


	/**
	 * The empty body leaves every field null, and concatenating an unset field into a string
	 * inserts the text null.
	 */
	public OAuthConfig()
	{

	}

	// ----------------------------------------------------------------------------------
	// [SiteUrl]
	public String getSiteUrl() { return m_strSiteUrl; }
	public void setSiteUrl(String strSiteUrl) { m_strSiteUrl = strSiteUrl; }


	// [ConsumerKey]
	public String getConsumerKey() { return m_strConsumerKey; }
	public void setConsumerKey(String strConsumerKey) { m_strConsumerKey = strConsumerKey; }

	// [ConsumerSecret]
	public String getConsumerSecret() { return m_strConsumerSecret; }
	public void setConsumerSecret(String strConsumerSecret) { m_strConsumerSecret = strConsumerSecret; }




	// [OauthToken]
	public String getOauthToken() { return m_strOauthToken; }
	public void setOauthToken(String strOauthToken) { m_strOauthToken = strOauthToken; }

	// [OauthTokenSecret]
	public String getOauthTokenSecret() { return m_strOauthTokenSecret; }
	public void setOauthTokenSecret(String strOauthTokenSecret) { m_strOauthTokenSecret = strOauthTokenSecret; }

	// [AccessTokenUrl]
	public String getAccessTokenUrl() { return m_strAccessTokenUrl; }
	public void setAccessTokenUrl(String strAccessTokenUrl) { m_strAccessTokenUrl = strAccessTokenUrl; }

	// [OauthTokenTtl]
	public String getOauthTokenTtl() { return m_strOauthTokenTtl; }
	public void setOauthTokenTtl(String strOauthTokenTtl) { m_strOauthTokenTtl = strOauthTokenTtl; }
	
	// [RequestTokenUrl]
	public String getRequestTokenUrl() { return m_strRequestTokenUrl; }
	public void setRequestTokenUrl(String strRequestTokenUrl) { m_strRequestTokenUrl = strRequestTokenUrl; }

	// [UserAuthorizationUrl]
	public String getUserAuthorizationUrl() { return m_strUserAuthorizationUrl; }
	public void setUserAuthorizationUrl(String strUserAuthorizationUrl) { m_strUserAuthorizationUrl = strUserAuthorizationUrl; }


	// [OauthVersion]
	public String getOauthVersion() { return m_strOauthVersion; }
	public void setOauthVersion(String strOauthVersion) { m_strOauthVersion = strOauthVersion; }

	// [OauthSignatureMethod]
	public String getOauthSignatureMethod() { return m_strOauthSignatureMethod; }
	public void setOauthSignatureMethod(String strOauthSignatureMethod) { m_strOauthSignatureMethod = strOauthSignatureMethod; }

	// [UserID]
	public String getUserID() { return m_strUserID; }
	public void setUserID(String strUserID) { m_strUserID = strUserID; }

	// [ScreenName]
	public String getScreenName() { return m_strScreenName; }
	public void setScreenName(String strScreenName) { m_strScreenName = strScreenName; }


	// [OauthNonce]
	public String getOauthNonce() { return m_strOauthNonce; }
	public void setOauthNonce(String strOauthNonce) { m_strOauthNonce = strOauthNonce; }

	// [OauthTimestamp]
	public String getOauthTimestamp() { return m_strOauthTimestamp; }
	public void setOauthTimestamp(String strOauthTimestamp) { m_strOauthTimestamp = strOauthTimestamp; }
}
