package com.bralador.pqandroid.license.platformlicense.service;

import com.bralador.pqandroid.license.platformlicense.enumfield.PlatformField;

import java.util.HashMap;

/**
 * 라이센스 서버의 플랫폼 정보(푸시토큰 등)를 갱신한다.
 */
public class UpdatePlatform
{
	/**
	 * @return 서버 응답, 서버가 거부하면 ""
	 */
	public String executeUpdatePlatform(HashMap<PlatformField, String> mapField)
	{
		// A rejected update returns "". On success this is the raw "[...]" response text.
		return LicenseServerConnector.executeString("UpdatePlatform", mapField);
	}
}
