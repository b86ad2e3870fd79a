/*
 * Handles the user app's license on the server side. executeApplication sends an
 * InstallApplication request, and getApplicationFieldFromLicense builds that request from the
 * platform license file and launcher constants. getApplicationField rebuilds the same kind of map
 * from the private "Application" preferences. The request map leaves the date, charge and control
 * fields unset, and getPostArgument sends only the keys that are present.
 */
package com.bralador.pqandroid.license.platformlicense.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqandroid.application.LauncherDefine;
import com.bralador.pqandroid.license.platformlicense.enumfield.ApplicationField;
import com.bralador.pqandroid.license.platformlicense.enumfield.LicensePurpose;
import com.bralador.pqandroid.license.platformlicense.enumfield.LicenseStruct;
import com.bralador.pqandroid.license.platformlicense.security.LicenseFile;
import com.bralador.pqbos.phone.PhoneManager;

import java.util.HashMap;

/**
 * 앱 설치를 라이센스 서버에 등록하고, 앱 라이센스 정보를 다룬다.
 */
public class InstallApplication
{
	/**
	 * @return 등록된 앱 라이센스 정보 1행, 서버가 거부하면 null
	 */
	public JBinDataTable executeApplication(HashMap<ApplicationField, String> mapField)
	{
		// Returns null when the server does not answer success; a success with no fields gives a
		// 0-row table.
		return LicenseServerConnector.executeTable("InstallApplication", mapField);
	}
	
	/**
	 * 이미 설치된 앱의 라이센스 정보를 Preference("Application")에서 읽는다. 키는 필드 이름이다.
	 * @return 서버에서 받은 정보가 저장된 적이 없으면 null
	 */
	public HashMap<ApplicationField, String> getApplicationField()
	{
		SharedPreferences preference = ContextApplication.getInstance().getApplicationContext().getSharedPreferences("Application", Context.MODE_PRIVATE);
		// PRODUCT_CODE serves as the marker that a server result was stored; without it the method
		// returns null rather than a map of empty strings.
		if (!preference.contains(ApplicationField.PRODUCT_CODE.toString()))
			return null;
		
		HashMap<ApplicationField, String> mapField = new HashMap<ApplicationField, String>();
		for (ApplicationField field : ApplicationField.values())
		{
			// Every enum value gets an entry, with "" for keys missing from the preferences, so
			// callers can read any field without a null check on the value.
			mapField.put(field, preference.getString(field.toString(), ""));
		}
		return mapField;
	}
	
	/**
	 * 플랫폼 라이센스 파일의 사용자 정보로 앱 설치 요청 정보를 만든다.
	 */
	public HashMap<ApplicationField, String> getApplicationFieldFromLicense()
	{
		Context context = ContextApplication.getInstance().getApplicationContext();
		
		HashMap<ApplicationField, String> mapField = new HashMap<ApplicationField, String>();
		mapField.put(ApplicationField.PHONE_NUMBER, LicenseFile.getFieldValue(LicenseStruct.PHONE_NUMBER));
		mapField.put(ApplicationField.SERIAL_NUMBER, LicenseFile.getFieldValue(LicenseStruct.SERIAL_NUMBER));
		mapField.put(ApplicationField.USER_NAME, LicenseFile.getFieldValue(LicenseStruct.NAME));
		mapField.put(ApplicationField.PRODUCT_CODE, LauncherDefine.PRODUCT_CODE);
		mapField.put(ApplicationField.PRODUCT_NAME, LauncherDefine.PRODUCT_NAME);
		mapField.put(ApplicationField.PRODUCT_VERSION, LicenseFile.getFieldValue(LicenseStruct.VERSION));
		// New installs always request the normal-sale purpose, sent as its number, "1".
		mapField.put(ApplicationField.LICENSE_PURPOSE, String.valueOf(LicensePurpose.NORMAL_SALE.getValue()));
		mapField.put(ApplicationField.PUSH_TOKEN, new PhoneManager().getPushId(context.getResources()));
		return mapField;
	}
}
