/*
 * Reports whether Wi-Fi or mobile data is connected, checking Wi-Fi first and mobile only when
 * Wi-Fi is not connected. Any exception, such as a null NetworkInfo on a device lacking that
 * network type, is logged and gives false.
 */
package com.bralador.pqbos.library;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class NetworkLib {
	public static boolean isEnableNetworkService(Context context) {
		ConnectivityManager manager = null;
		NetworkInfo objWifi = null;
		boolean isWifiCon = false;
		NetworkInfo objMobile = null;
		boolean isMobileCon = false;
		
		try {
			manager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
			objWifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			isWifiCon = objWifi.isConnected();
			if(isWifiCon == true) return true;
	
			objMobile = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			isMobileCon = objMobile.isConnected();
			if(isMobileCon == true) return true;
	
			return false;
		} catch (Exception e) {
			Log.d("NetworkLib", "error");
		}
		
		return false;
	} 
}
