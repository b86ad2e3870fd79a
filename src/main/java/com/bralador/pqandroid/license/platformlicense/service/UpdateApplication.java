package com.bralador.pqandroid.license.platformlicense.service;

import com.bralador.pqandroid.license.platformlicense.enumfield.ApplicationField;

import java.util.HashMap;

/**
 * 라이센스 서버의 앱 정보(푸시토큰 등)를 갱신한다.
 */
public class UpdateApplication
{
	/**
	 * @return 서버 응답, 서버가 거부하면 ""
	 */
	public String executeUpdateApplication(HashMap<ApplicationField, String> mapField)
	{
		// A rejected update returns "". Nothing retries it here.
		return LicenseServerConnector.executeString("UpdateApplication", mapField);
	}
}
