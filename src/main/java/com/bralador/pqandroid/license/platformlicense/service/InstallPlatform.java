package com.bralador.pqandroid.license.platformlicense.service;

import android.util.Log;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.pqandroid.license.platformlicense.enumfield.PlatformField;

import java.util.HashMap;

/**
 * 플랫폼(런처) 설치를 라이센스 서버에 등록하고, 등록된 플랫폼 라이센스 정보를 받는다.
 */
public class InstallPlatform
{
	/**
	 * @param mapField : 등록할 플랫폼 정보(LicenseFile.initPlatformCustomer)
	 * @param stackId : 요청한 작업 이름(로그용)
	 * @return 등록된 라이센스 정보 1행, 서버가 거부하면 null
	 */
	public JBinDataTable executePlatform(HashMap<PlatformField, String> mapField, String stackId)
	{
		JBinDataTable objTable = LicenseServerConnector.executeTable("InstallPlatform", mapField);
		// Logs only whether the server accepted the request, not the values it returned.
		Log.d("InstallPlatform", stackId + " result : " + (objTable != null));
		return objTable;
	}
}
