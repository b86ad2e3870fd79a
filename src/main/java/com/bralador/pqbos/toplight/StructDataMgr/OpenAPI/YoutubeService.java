/*
 * Stand-in: signing in to Youtube (OAuth) needs the user's approval on Youtube's own page, and that
 * sign-in service is not rebuilt here. getOAuthClient grants no access token and answers "".
 */
package com.bralador.pqbos.toplight.StructDataMgr.OpenAPI;

import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.toplight.StructDataMgr.StructDataService;

/**
 * Youtube Open API 서비스.
 */
public class YoutubeService extends StructDataService {

	public YoutubeService(LightJDoc objDoc) {
		super(objDoc);
	}

	/**
	 * 인증을 받아 access token 을 돌려준다(client ID, client secret). 인증을 받지 못하면 빈 문자열.
	 */
	public String getOAuthClient(String strConsumerKey, String strConsumerSecret) {
		// This always returns "" whatever ID and secret are passed, so every caller gets the
		// not-authenticated result.
		return "";
	}
}
