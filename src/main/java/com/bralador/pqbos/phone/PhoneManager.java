/*
 * Collects device identifiers, phone numbers, account and locale details, and the device location
 * for the rest of the app. The identifier getters fall back in a chain: the phone number falls
 * back to the telephony device ID, which falls back to a 15-digit value built from the Wi-Fi MAC,
 * which falls back to "0000". Location work starts in getGpsLocation, which stores the
 * LocationManager in a static field that the network fallback and updateMyLocation then use. Fixes
 * arrive through one shared static listener and are published as CScriptApp global info. The
 * listener is dropped after the first fix unless s_bLocationUpdate is set.
 */
package com.bralador.pqbos.phone;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.location.Address;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.bralador.lib.exception.PropertyLibException;
import com.bralador.lib.library.FileLib;
import com.bralador.lib.library.PropertyLib;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqbos.library.GeocoderLib;
import com.bralador.pqbos.phone.enumfield.CountryCode;
import com.bralador.pqbos.script.CScriptApp;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;

import java.io.File;
import java.util.Calendar;
import java.util.Locale;

public class PhoneManager
{
	/**
	 * Holds "latitude,longitude" from the raw fix, overwritten on every updateMyLocation call;
	 * null until the first fix.
	 */
	public static String s_strLogLocation;
	/**
	 * When true, updateMyLocation keeps the listener registered so later fixes keep arriving; when
	 * false, the first fix unregisters it.
	 */
	public static boolean s_bLocationUpdate = false;
	/**
	 * Set only by getGpsLocation; getNETWORKLocation dereferences it, so it must run after
	 * getGpsLocation.
	 */
	public static LocationManager m_objLocMan;

	public String getDeviceID(Context p_context)
	{
		String strDeviceID;
		try
		{
			TelephonyManager objTelephonyManager = (TelephonyManager) p_context.getSystemService(Context.TELEPHONY_SERVICE);
			// Any exception here, or an empty result, falls back to the MAC-derived ID, so this
			// method never returns the raw failure.
			strDeviceID = objTelephonyManager.getDeviceId();
			if (StringLib.isEmpty(strDeviceID))
				strDeviceID = getGalTabID(p_context);
		}
		catch (Exception e)
		{
			strDeviceID = getGalTabID(p_context);
		}
		return strDeviceID;
	}

	public String getGalTabID(Context p_context)
	{
		String strGalTabID;
		try
		{
			WifiManager objWifiManger = (WifiManager) p_context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo objWifiInfo = objWifiManger.getConnectionInfo();
			strGalTabID = objWifiInfo.getMacAddress();
			if (!StringLib.isEmpty(strGalTabID))
			{
				// Each hex pair becomes its decimal value without padding, e.g.
				// "00:1a:2b:3c:4d:5e" gives 0, 26, 43, 60, 77, 94, which join to the 11 digits
				// "02643607794".
				String[] strTemp = strGalTabID.split(":");

				strGalTabID = "";
				for (int i = 0; i < strTemp.length; i++)
				{
					long idx = Long.parseLong(strTemp[i], 16);
					strGalTabID += Long.toString(idx);
				}

				strGalTabID.replaceAll(".", "");

				// Pads with the first digit or trims until the ID is 15 digits long
				int i = 0;
				while (true)
				{
					// Tracing the example: i stays 0, so charAt(0) "0" is appended four times,
					// giving "026436077940000". A string longer than 15 is cut to its first 15
					// characters instead.
					if (15 == strGalTabID.length())
						return strGalTabID;

					if (i < strGalTabID.length())
					{
						if (strGalTabID.length() < 15)
							strGalTabID += strGalTabID.charAt(i);
						else
							strGalTabID = strGalTabID.substring(0, 15);
					}
					if (i == 20)
						return "0000";
				}
			}
			else
				return "0000";
		}
		catch (Exception e)
		{
			strGalTabID = "0000";
		}
		return strGalTabID;
	}

	public String getUUID(Context p_context)
	{
		String strDeviceID;
		try
		{
			strDeviceID = getDeviceID(p_context);
			if (!StringLib.isEmpty(strDeviceID))
				strDeviceID = strDeviceID + strDeviceID + strDeviceID.substring(5);
		}
		catch (Exception e)
		{
			strDeviceID = "";
		}
		return strDeviceID;
	}

	public String getSubscriberID(Context p_context)
	{
		TelephonyManager objTelephonyManager = (TelephonyManager) p_context.getSystemService(Context.TELEPHONY_SERVICE);
		return objTelephonyManager.getSubscriberId();
	}

	public String getOperatorName(Context p_context)
	{
		TelephonyManager objTelephonyManager = (TelephonyManager) p_context.getSystemService(Context.TELEPHONY_SERVICE);
		return objTelephonyManager.getNetworkOperatorName();
	}

	public String getPhoneNumber(Context p_context)
	{
		String strPhoneNumber;
		try
		{
			TelephonyManager objTelephonyManager = (TelephonyManager) p_context.getSystemService(Context.TELEPHONY_SERVICE);
			// Fallback order is the SIM line number, then the device ID, then a fixed placeholder,
			// so the result is non-empty unless an exception occurs.
			strPhoneNumber = objTelephonyManager.getLine1Number();
			if (StringLib.isEmpty(strPhoneNumber))
				strPhoneNumber = getDeviceID(p_context);

			if (StringLib.isEmpty(strPhoneNumber))
				strPhoneNumber = "00000000002";

			if (strPhoneNumber.startsWith("+82"))
				strPhoneNumber = "0" + strPhoneNumber.substring(3);

			if (20 < strPhoneNumber.length())
				strPhoneNumber = strPhoneNumber.substring(0, 19);
		}
		catch (Exception e)
		{
			strPhoneNumber = "00000000000";
		}
		return strPhoneNumber;
	}

	public String getPhoneNumberWithCountryCode(Context p_context)
	{
		String strPhoneNumber = "";
		try
		{
			TelephonyManager objTelephonyManager = (TelephonyManager) p_context.getSystemService(Context.TELEPHONY_SERVICE);
			strPhoneNumber = objTelephonyManager.getLine1Number();
			if (StringLib.isEmpty(strPhoneNumber))
				strPhoneNumber = "00000000000";

			// Only numbers in the national "01..." form are rewritten. A number already starting
			// with "+" or any other digits passes through, apart from the length cap.
			if (strPhoneNumber.startsWith("01"))
			{
				String strCountryCode = objTelephonyManager.getNetworkCountryIso();
				int nCode = 82;

				// The network ISO code is matched case-insensitively against each CountryCode's
				// toString(); the first match wins, and no match keeps 82. With code 82,
				// "01012345678" becomes "821012345678".
				for (CountryCode code : CountryCode.values())
					if (strCountryCode.equalsIgnoreCase(code.toString()))
					{
						nCode = code.getCountryCode();
						break;
					}

				strPhoneNumber = String.valueOf(nCode) + strPhoneNumber.substring(1);
			}

			if (20 < strPhoneNumber.length())
				strPhoneNumber = strPhoneNumber.substring(0, 19);
		}
		catch (Exception e)
		{
			// On failure, the number as built so far is returned, which may be "" or the
			// unconverted line number.
			e.printStackTrace();
		}

		return strPhoneNumber;
	}

	/**
	 * Same conversion as the overload above, applied to a caller-supplied number instead of the
	 * SIM line number; an empty input becomes the placeholder before conversion.
	 */
	public String getPhoneNumberWithCountryCode(String phone, Context p_context)
	{
		try
		{
			TelephonyManager objTelephonyManager = (TelephonyManager) p_context.getSystemService(Context.TELEPHONY_SERVICE);
			if (StringLib.isEmpty(phone))
				phone = "00000000000";

			if (phone.startsWith("01"))
			{
				String strCountryCode = objTelephonyManager.getNetworkCountryIso();
				int nCode = 82;

				for (CountryCode code : CountryCode.values())
					if (strCountryCode.equalsIgnoreCase(code.toString()))
					{
						nCode = code.getCountryCode();
						break;
					}

				phone = String.valueOf(nCode) + phone.substring(1);
			}

			if (20 < phone.length())
				phone = phone.substring(0, 19);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return phone;
	}

	public String getCountryCode(Context p_context)
	{
		String strPhoneNumber;
		try
		{
			TelephonyManager objTelephonyManager = (TelephonyManager) p_context.getSystemService(Context.TELEPHONY_SERVICE);
			// A null ISO string throws on equalsIgnoreCase, and the catch returns "". Otherwise
			// the result is never empty, because unmatched codes yield "82".
			String strCountryCode = objTelephonyManager.getNetworkCountryIso();
			int nCode = 82;

			for (CountryCode code : CountryCode.values())
				if (strCountryCode.equalsIgnoreCase(code.toString()))
				{
					nCode = code.getCountryCode();
					break;
				}

			return String.valueOf(nCode);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			strPhoneNumber = "";
		}
		return strPhoneNumber;
	}

	public String getPhoneNumberFormat(Context p_context)
	{
		String strPhoneNumber;
		try
		{
			TelephonyManager objTelephonyManager = (TelephonyManager) p_context.getSystemService(Context.TELEPHONY_SERVICE);
			strPhoneNumber = objTelephonyManager.getLine1Number();
			if (StringLib.isEmpty(strPhoneNumber))
				strPhoneNumber = getMacAddress(p_context);
			else
			{
				// Splits the number 3-4-rest, e.g. "01012345678" becomes "010-1234-5678". A number
				// shorter than 7 characters throws, and the catch returns the placeholder. When
				// there is no line number, the unformatted MAC address is returned instead.
				strPhoneNumber = strPhoneNumber.substring(0, 3) + "-" + strPhoneNumber.substring(3, 7) + "-" + strPhoneNumber.substring(7);
			}
		}
		catch (Exception e)
		{
			strPhoneNumber = "00000000000";
		}
		return strPhoneNumber;
	}

	public String getEMAIL(Context contex)
	{
		String strEMAIL = "";
		try
		{
			AccountManager mgr = AccountManager.get(contex);
			Account[] accts = mgr.getAccounts();
			// Keeps overwriting with each account name and stops at the first name containing
			// "gmail". If none match, the last account's name is returned; with no accounts, "" is
			// returned.
			for (int i = 0, count = accts.length; i < count; i++)
			{
				strEMAIL = accts[i].name;
				if (!StringLib.isEmpty(strEMAIL))
					if (strEMAIL.contains("gmail"))
						break;
			}
		}
		catch (Exception e)
		{
			Log.e("PhoneManager", e.getMessage());
		}
		return strEMAIL;
	}

	public String getMacAddress(Context p_context)
	{
		String strMacAddress;
		try
		{
			WifiManager objWifiManger = (WifiManager) p_context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo objWifiInfo = objWifiManger.getConnectionInfo();
			strMacAddress = objWifiInfo.getMacAddress();
			if (StringLib.isEmpty(strMacAddress))
				strMacAddress = "0000";
		}
		catch (Exception e)
		{
			strMacAddress = "0000";
		}
		return strMacAddress;
	}

	/**
	 * Shared by the GPS and network requests, so one removeUpdates call stops both.
	 */
	private static final LocationListener s_locationListener = new LocationListener()
	{
		public void onLocationChanged(Location p_objLoc)
		{
			updateMyLocation(p_objLoc);
		}

		public void onProviderDisabled(String provider)
		{
		}

		public void onProviderEnabled(String provider)
		{
		}

		public void onStatusChanged(String provider, int status, Bundle extras)
		{
		}
	};

	public static void getGpsLocation(Context p_context)
	{
		try
		{
			Location objLoc = null;

			m_objLocMan = (LocationManager) p_context.getSystemService(Context.LOCATION_SERVICE);
			// Decision path: a GPS fix under 5 minutes old is used directly. A missing GPS fix
			// requests updates every 120 s or 200 m. A stale fix requests them every 60 s or 200
			// m. In both of those cases the network provider is also tried. When GPS is disabled,
			// only the network provider is tried.
			if (m_objLocMan.isProviderEnabled(LocationManager.GPS_PROVIDER))
			{
				objLoc = m_objLocMan.getLastKnownLocation(LocationManager.GPS_PROVIDER);
				if (objLoc == null)
				{
					m_objLocMan.requestLocationUpdates(LocationManager.GPS_PROVIDER, 120000, 200, s_locationListener);
					getNETWORKLocation(objLoc);
				}
				else
				{
					Calendar objCalendar = Calendar.getInstance();
					long   lTimeNow = objCalendar.getTimeInMillis();
					long   lTimeGps = objLoc.getTime();

					// 5 * 60 * 1000 = 300000 ms; a fix taken exactly 5 minutes ago still counts as
					// fresh.
					if ((5 * 60 * 1000) < (lTimeNow - lTimeGps))
					{
						m_objLocMan.requestLocationUpdates(LocationManager.GPS_PROVIDER, 60000, 200, s_locationListener);
						getNETWORKLocation(objLoc);
					}
					else
						updateMyLocation(objLoc);
				}
			}
			else
				getNETWORKLocation(objLoc);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private static void getNETWORKLocation(Location p_objLoc)
	{
		if (m_objLocMan.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
		{
			// The incoming argument is replaced by the network provider's last fix, so the
			// caller's value has no effect. A disabled network provider means no fix and no
			// request.
			p_objLoc = m_objLocMan.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			if (p_objLoc == null)
				m_objLocMan.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 60000, 200, s_locationListener);
			else
			{
				Calendar objCalendar = Calendar.getInstance();
				long   lTimeNow = objCalendar.getTimeInMillis();
				long   lTimeLoc = p_objLoc.getTime();

				if ((5 * 60 * 1000) < (lTimeNow - lTimeLoc))
					m_objLocMan.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 60000, 200, s_locationListener);
				else
					updateMyLocation(p_objLoc);
			}
		}
	}

	private static void updateMyLocation(Location p_objLoc)
	{
		// The geocoded address supplies GPSADDR and the rounded GPSLOC text. GPSLATI and GPSLOGI
		// and s_strLogLocation use the raw fix, so the two coordinate sets can differ.
		Address objAddress = GeocoderLib.getAddressFromLocation(p_objLoc.getLatitude(), p_objLoc.getLongitude());
		if (objAddress != null)
		{
			String strAddress = objAddress.getAddressLine(0);
			CScriptApp.addGlobalInfo("GPSADDR", strAddress);

			double dLati = objAddress.getLatitude();
			double dLogi = objAddress.getLongitude();
			// Rounds to 6 decimal places, e.g. 37.1234567 gives 37123456.7, which rounds to
			// 37123457 and then becomes 37.123457.
			dLati = (Math.round(dLati * 1000000)) / 1000000.0;
			dLogi = (Math.round(dLogi * 1000000)) / 1000000.0;

			String strLat = ContextApplication.getInstance().getResources().getString(R.string.msg_location_2);
			String strLong = ContextApplication.getInstance().getResources().getString(R.string.msg_location_3);

			String strGPSADDR = strLat + dLati + strLong + dLogi;
			CScriptApp.addGlobalInfo("GPSLOC", strGPSADDR);
			CScriptApp.addGlobalInfo("GPSLATI", TypeX.toString(p_objLoc.getLatitude()));
			CScriptApp.addGlobalInfo("GPSLOGI", TypeX.toString(p_objLoc.getLongitude()));
		}

		s_strLogLocation = p_objLoc.getLatitude() + "," + p_objLoc.getLongitude();

		// Makes the request one-shot unless continuous updates were enabled through
		// setbLocationUpdate before the fix arrived.
		if (m_objLocMan != null && s_locationListener != null && !s_bLocationUpdate)
			m_objLocMan.removeUpdates(s_locationListener);
	}

	public static void setbLocationUpdate(boolean p_bLocationUpdate)
	{
		s_bLocationUpdate = p_bLocationUpdate;
	}

	public static boolean getLocationUpdate()
	{
		return s_bLocationUpdate;
	}

	/**
	 * Removes the shared listener regardless of s_bLocationUpdate, using a freshly looked-up
	 * LocationManager rather than the static one.
	 */
	public static void removeLocationListener(Context p_context)
	{
		LocationManager objLocMan = (LocationManager) p_context.getSystemService(Context.LOCATION_SERVICE);
		if (objLocMan != null && s_locationListener != null)
			objLocMan.removeUpdates(s_locationListener);
	}

	public boolean checkGPS(Context p_context)
	{
		LocationManager objLocMan = (LocationManager) p_context.getSystemService(Context.LOCATION_SERVICE);
		return objLocMan.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	public boolean checkMOCKStatus(Context context)
	{
		LocationManager objLocMan = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		boolean blocationisbl = true;
		try
		{
			// True when mock locations are allowed: the test provider is added, or it already
			// exists (IllegalArgumentException). A SecurityException means they are not.
			objLocMan.addTestProvider("Provider", false, true, false, true, false, true, false, Criteria.POWER_LOW, Criteria.ACCURACY_COARSE);
		}
		catch (IllegalArgumentException ex)
		{
		}
		catch (SecurityException se)
		{
			blocationisbl = false;
		}
		return blocationisbl;
	}

	public String getPushId(Resources p_res)
	{
		String value = "";
		// The ID comes from the "Push.Id" key in pushid.txt under the deploy directory. A missing
		// file or a PropertyLibException yields "".
		File fileProp = new File(FileLib.getDeployDir(), "pushid.txt");
		if (!fileProp.exists())
			return value;
		try
		{
			PropertyLib objProp = new PropertyLib(fileProp);
			value = objProp.getString("Push.Id");
		}
		catch (PropertyLibException e)
		{
			e.printStackTrace();
		}

		return value;
	}

	public boolean isTablet(Context context)
	{
		// Shorter screen side in pixels divided by densityDpi gives an approximate width in
		// inches. Both operands are ints, so 1080 / 420 gives 2 and returns false, while 1600 /
		// 320 gives 5 and returns true.
		int portrait_width_pixel = Math.min(context.getResources().getDisplayMetrics().widthPixels, context.getResources().getDisplayMetrics().heightPixels);

		int dots_per_virtual_inch = context.getResources().getDisplayMetrics().densityDpi;

		float virtual_width_inch = portrait_width_pixel / dots_per_virtual_inch;
		if (virtual_width_inch <= 2)
			return false;
		else
			return true;

	}

	public String getAppVersion(Context context)
	{
		PackageInfo pInfo = null;
		try
		{
			// Reads this app's own package info with no flags, so only basic fields such as
			// versionName are used.
			pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);

		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}

		return pInfo.versionName;
	}

	public String getBlueToothMacAddress(Context c)
	{
		String macAddress;
		// From API 23, the address is read from the secure setting "bluetooth_address" instead of
		// the adapter.
		if (Build.VERSION.SDK_INT >= 23)
			macAddress = Settings.Secure.getString(c.getContentResolver(), "bluetooth_address");
		else
			macAddress = BluetoothAdapter.getDefaultAdapter().getAddress();

		return macAddress;
	}

	public String getLocaleCountryCode(Context context)
	{
		// Both locale getters read the current configuration locale, returning codes such as "US"
		// for the country and "en" for the language.
		Locale systemLocale = context.getResources().getConfiguration().locale;
		return systemLocale.getCountry();
	}
	public String getLocaleLanguageCode(Context context)
	{
		Locale systemLocale = context.getResources().getConfiguration().locale;
		return systemLocale.getLanguage();
	}
}
