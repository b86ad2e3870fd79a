/*
 * Stand-in: signing in to me2day needs the user's approval on me2day's own page, and that sign-in
 * service is not rebuilt here. getOAuthClient grants no token and answers "".
 */
package com.bralador.pqbos.toplight.StructDataMgr.OpenAPI;

import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.toplight.StructDataMgr.StructDataService;

/**
 * me2day Open API 서비스.
 */
public class Me2dayService extends StructDataService {

	public Me2dayService(LightJDoc objDoc) {
		super(objDoc);
	}

	/**
	 * 인증을 받아 full auth token 을 돌려준다(app key). 인증을 받지 못하면 빈 문자열.
	 */
	public String getOAuthClient(String strAppKey) {
		// This always returns "" whatever app key is passed, so every caller gets the
		// not-authenticated result.
		return "";
	}
}
