/*
 * Static wrappers around Android's Geocoder that turn coordinates into an Address and an address
 * string back into an Address or a Location. initCoder must run first: it builds one shared
 * Geocoder for the default locale, only once, and later calls reuse it. Each lookup asks for up to
 * 10 matches and keeps the first, giving null when there are none or an IOException is caught.
 */
package com.bralador.pqbos.library;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.util.Log;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class GeocoderLib {
	private static Geocoder s_objCoder = null;
	
	/**
	 * Geocoder 설정
	 * @param context
	 */
	public static void initCoder(Context context) {
		if(s_objCoder == null) 
			s_objCoder = new Geocoder(context, Locale.getDefault());
	}
	
	/**
	 * 주어진 위도/경도 값으로 Address 구조체 반환
	 * @param dLati
	 * @param dLogi
	 * @return Address
	 */
	public static Address getAddressFromLocation(double dLati, double dLogi) {
		// Returns null until initCoder has been called.
		if(s_objCoder == null) return null;
		
		Address address = null;
		try {
			List<Address> alAddr = s_objCoder.getFromLocation(dLati, dLogi, 10);
			if(alAddr != null && alAddr.size() > 0) 
				address = alAddr.get(0);
		} catch(IOException e) {
			e.printStackTrace();
		} catch(IllegalArgumentException e) {
			// Out-of-range latitude or longitude is logged and yields null.
			Log.e("GeocoderLib: ", "Argument illegal");
		}
		
		return address;
	}
	
	public static Address getAddressFromString(String strAddress) {
		Address objAddr = null;
		try {
			if(strAddress != null && strAddress.length() > 0) {
				// Empty or null input skips the lookup and returns null.
				List<Address> alAddr = s_objCoder.getFromLocationName(strAddress, 10);
				if(alAddr != null && alAddr.size() > 0)
					objAddr = alAddr.get(0);
			}
		}catch (IOException e) {
			Log.e("getAddressFromString", "getAddressFromString");
		}
		return objAddr;
	}
	
	public static Location getLocationFromAddr(Address objAddr) {
		// Only latitude and longitude are copied; the provider name is the default locale's
		// country code.
		Location objLoc = new Location(Locale.getDefault().getCountry());
		objLoc.setLatitude(objAddr.getLatitude());
		objLoc.setLongitude(objAddr.getLongitude());
		return objLoc;
	}
}
