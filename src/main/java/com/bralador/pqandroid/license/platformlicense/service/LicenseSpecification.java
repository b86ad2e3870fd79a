package com.bralador.pqandroid.license.platformlicense.service;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.pqandroid.license.platformlicense.enumfield.LicenseField;

import java.util.HashMap;

/**
 * 라이센스 번호의 사양(업그레이드 서버 인덱스 등)을 조회한다.
 */
public class LicenseSpecification
{
	/**
	 * @return 라이센스 사양(없으면 0행), 서버가 거부하면 null
	 */
	public JBinDataTable executeLicenseSpecification(HashMap<LicenseField, String> mapField)
	{
		// A success with no fields gives a 0-row table, not null, so check rowCount as well.
		return LicenseServerConnector.executeTable("LicenseSpecification", mapField);
	}
}
