package com.bralador.pqandroid.license.platformlicense.security;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.pqandroid.license.platformlicense.enumfield.LicenseState;
import com.bralador.pqandroid.license.platformlicense.enumfield.LicenseStruct;
import com.bralador.pqandroid.license.platformlicense.enumfield.PlatformField;
import com.bralador.pqandroid.license.platformlicense.service.LicenseServerConnector;

import java.util.HashMap;

/**
 * 라이센스 파일을 라이센스 서버의 플랫폼 정보와 동기화한다.
 */
public class LicenseSynchronize
{
	/**
	 * 서버에서 현재 라이센스 정보를 받아 파일에 반영하고, 라이센스 통제 상태를 확인한다.
	 * @return 서버가 거부하거나 통제 상태가 사용 불가이면 FAILED
	 */
	public LicenseState excuteSynchronize()
	{
		// These are the file's identifying values. DEVICE_ID is taken from the MAC_ADDR entry.
		HashMap<PlatformField, String> mapField = new HashMap<PlatformField, String>();
		mapField.put(PlatformField.LICENSE_NUMBER, LicenseFile.getFieldValue(LicenseStruct.LICENSE));
		mapField.put(PlatformField.PHONE_NUMBER, LicenseFile.getFieldValue(LicenseStruct.PHONE_NUMBER));
		mapField.put(PlatformField.SERIAL_NUMBER, LicenseFile.getFieldValue(LicenseStruct.SERIAL_NUMBER));
		mapField.put(PlatformField.PRODUCT_CODE, LicenseFile.getFieldValue(LicenseStruct.PRODUCT));
		mapField.put(PlatformField.DEVICE_ID, LicenseFile.getFieldValue(LicenseStruct.MAC_ADDR));
		
		JBinDataTable objTable = LicenseServerConnector.executeTable("SelectPlatform", mapField);
		// A rejected request (null) and a success with no data fields (0 rows) both count as
		// failure. In either case the file is not updated.
		if (objTable == null || objTable.rowCount == 0)
			return LicenseState.FAILED;
		
		// 서버 정보로 갱신한 뒤 통제 상태(만료일 포함)를 다시 확인한다
		LicenseFile.updatePlatformCustomer(objTable);
		LicenseState bEnable = new LicenseCheck().checkLicenseControl();
		// saveFile runs only when the control check passes.
		if (bEnable == LicenseState.SUCCESS)
			LicenseFile.saveFile();
		
		return bEnable;
	}
}
