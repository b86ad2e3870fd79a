/*
 * Builds store web page URIs for buying a product and for charging cash, choosing a small ("s") or
 * medium ("m") page set from the screen width in GraphicLib.s_nWidth.
 */
package com.bralador.pqandroid.store;

import android.net.Uri;

import com.bralador.pqandroid.application.LauncherDefine;
import com.bralador.pqbos.library.GraphicLib;

public class StorePayment 
{
	//========================================================================================
	// <Contents>
	//========================================================================================
	public static Uri getPointURL(String strFlags, String strMarketUrl, String strProductID, String strStoreID) 
	{
		String strWebCode;

		int nWidth = GraphicLib.s_nWidth;
		// Widths up to 480 use the "s" pages, with buy01 when strFlags is "-1" and buy02
		// otherwise; wider screens use the "m" buy01 page for either flag. The smart launcher
		// swaps the store/ prefix for smmarket/. Example: width 480, flag "0", no smart launcher
		// gives strMarketUrl + "store/mobile/s/buy02_m.html?C=pcode:" + product ID + ",id_mail:" +
		// store ID.
		if (nWidth <= 480) {
			if (strFlags.equals("-1")) {
				if(LauncherDefine.isSmartLauncher()) strWebCode = "smmarket/mobile/s/buy01_m.html?C=pcode:";
				else strWebCode = "store/mobile/s/buy01_m.html?C=pcode:";
			} else {
				if(LauncherDefine.isSmartLauncher()) strWebCode = "smmarket/mobile/s/buy02_m.html?C=pcode:";
				else strWebCode = "store/mobile/s/buy02_m.html?C=pcode:";
			}
		}
		else {
			if (strFlags.equals("-1")) {
				if(LauncherDefine.isSmartLauncher()) strWebCode = "smmarket/mobile/m/buy01_m.html?C=pcode:";
				else strWebCode = "store/mobile/m/buy01_m.html?C=pcode:";
			} else {
				if(LauncherDefine.isSmartLauncher()) strWebCode = "smmarket/mobile/m/buy01_m.html?C=pcode:";
				else strWebCode = "store/mobile/m/buy01_m.html?C=pcode:";
			}
		}

		// Plain concatenation: strMarketUrl has to end with a slash, and the IDs are inserted
		// without encoding.
		Uri Uri = android.net.Uri.parse(strMarketUrl + strWebCode + strProductID+",id_mail:"+strStoreID);

		return Uri;
	}

	public static Uri getCashChargeURL(String strMarketUrl, String strStoreID) 
	{
		String strWebCode;

		int nWidth = GraphicLib.s_nWidth;
		// Uses the same 480 threshold as getPointURL to pick the s or m recharge page.
		if (nWidth <= 480) {
			strWebCode = "abc/mobile/s/recharge/cash_charge_m.html?C=id_mail:" ;
		}
		else {
			strWebCode = "abc/mobile/m/recharge/cash_charge_m.html?C=id_mail:";
		}

		Uri Uri = android.net.Uri.parse(strMarketUrl + strWebCode + strStoreID);

		return Uri;
	}
}
