package com.bralador.pqandroid.license.platformlicense.service;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.pqandroid.license.platformlicense.enumfield.UpgradeField;

import java.util.HashMap;

/**
 * 업그레이드 서버 인덱스로 업그레이드 서버 정보(PLATFORM_URL)를 조회한다.
 */
public class SelectUpgrade
{
	/**
	 * @return 업그레이드 서버 정보, 서버가 거부하면 null
	 */
	public JBinDataTable executeUpgrade(HashMap<UpgradeField, String> mapField)
	{
		// Column order in the result is not fixed, so read PLATFORM_URL by name.
		return LicenseServerConnector.executeTable("SelectUpgrade", mapField);
	}
}
