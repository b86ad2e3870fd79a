/*
 * Keeps the store user ID and password as process-wide static strings, both empty until set, and
 * passes market setup on to MarketService.
 */
package com.bralador.pqandroid.store;

import com.bralador.pqbos.service.MarketService;

public class StoreEnvironment {

	//========================================================================================
	// Member veriable
	//========================================================================================
	private static String s_strUserID = "";
	private static String s_strPassword = "";

	//========================================================================================
	// Create / Initialize / Release memory
	//========================================================================================
	public static void initMarketEnvironment(String strMarketUrl, String strAppMarket, boolean bKRLocale) {
		// The market URL, app market and Korean-locale flag are passed straight through; nothing
		// is kept in this class.
		MarketService.initMarketService(strMarketUrl, strAppMarket, bKRLocale);
	}

	//========================================================================
	// Get / Set memory
	//========================================================================
	public static String getUserID() {
		return s_strUserID;
	}

	public static String getPassword() {
		return s_strPassword;
	}

	public static void setUserID(String strUserID) {
		// No validation or null check; whatever is stored here is returned as is by getUserID, and
		// setPassword behaves the same way.
		s_strUserID = strUserID;
	}

	public static void setPassword(String strPassword) {
		s_strPassword = strPassword;
	}
}
