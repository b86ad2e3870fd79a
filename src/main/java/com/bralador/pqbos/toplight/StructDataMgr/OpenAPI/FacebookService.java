/*
 * Stand-in: signing in to Facebook (OAuth) needs the user's approval on Facebook's own page, and that
 * sign-in service is not rebuilt here. getOAuthClient grants no access token and answers "".
 */
package com.bralador.pqbos.toplight.StructDataMgr.OpenAPI;

import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.toplight.StructDataMgr.StructDataService;

/**
 * Facebook Open API 서비스.
 */
public class FacebookService extends StructDataService {

	public FacebookService(LightJDoc objDoc) {
		super(objDoc);
	}

	/**
	 * 인증을 받아 access token 을 돌려준다(app ID, secret code). 인증을 받지 못하면 빈 문자열.
	 */
	public String getOAuthClient(String strConsumerKey, String strConsumerSecret) {
		// This always returns "" whatever key and secret are passed, so every caller gets the
		// not-authenticated result.
		return "";
	}
}
