/*
 * Resolves the upgrade server URL in two lookups. getUpgradeServerIndex reads the license number
 * and product code from LicenseFile and queries the license specification for the upgrade server
 * index. getUpgradeServerURL then queries the upgrade table with that index and returns the
 * PLATFORM_URL column of the first row. When that query returns null, the URL is an empty string.
 */
package com.bralador.pqandroid.license.platformlicense.service;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.pqbos.script.server.JBinDataTableHelper;
import com.bralador.pqandroid.license.platformlicense.enumfield.LicenseField;
import com.bralador.pqandroid.license.platformlicense.enumfield.LicenseStruct;
import com.bralador.pqandroid.license.platformlicense.enumfield.UpgradeField;
import com.bralador.pqandroid.license.platformlicense.security.LicenseFile;
import com.bralador.pqcore.library.StringLib;

import java.util.HashMap;

public class UpgradeServerInfo
{
	public String getUpgradeServerURL()
	{
		String strServerURL = "";
		
		String strServerIndex = this.getUpgradeServerIndex();
		
		//객체생성
		HashMap<UpgradeField, String> mapField = new HashMap<UpgradeField, String>();
		mapField.put(UpgradeField.SERVER_INDEX, strServerIndex);
		SelectUpgrade objSelectUpgrade = new SelectUpgrade();
		JBinDataTable objTable = objSelectUpgrade.executeUpgrade(mapField);
		
		//후처리(업그레이드 서버 URL설정)
		if ( objTable != null )
		{
			strServerURL = JBinDataTableHelper.getValue(objTable, 0, UpgradeField.PLATFORM_URL.toString());
		}
		
		return strServerURL;
	}
	
	private String getUpgradeServerIndex()
	{
		// Default index, kept when no license was read, when the specification query returns null,
		// or when it returns zero rows.
		String strServerIndex = "1";
		
		//라이센스 파일을 읽은 경우에만 조회한다
		if ( StringLib.isEmpty(LicenseFile.getFieldValue(LicenseStruct.LICENSE)) == false )
		{
			//객체생성
			HashMap<LicenseField, String> mapField = new HashMap<LicenseField, String>();
			mapField.put(LicenseField.LICENSE_NUMBER, LicenseFile.getFieldValue(LicenseStruct.LICENSE));
			mapField.put(LicenseField.PRODUCT_CODE, LicenseFile.getFieldValue(LicenseStruct.PRODUCT));		
			LicenseSpecification objSelectLisence = new LicenseSpecification();
			JBinDataTable objTable = objSelectLisence.executeLicenseSpecification(mapField);
			
			//후처리(업그레이드 서버 인덱스 설정)
			if ( objTable != null )
			{
				if ( objTable.rowCount > 0  )
				{
					// Only the first row's UPGRADE_SERVER value is used, even if several rows
					// match the license and product.
					strServerIndex = JBinDataTableHelper.getValue(objTable, 0, LicenseField.UPGRADE_SERVER.toString());
				}
				//조회되는 라이센스 정보가 없는경우 기본 인덱스를 그대로 사용한다
				else if ( objTable.rowCount == 0 )
				{
				}
			}
		}		
		
		return strServerIndex;
	}	
}
