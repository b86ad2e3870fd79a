package com.bralador.pqandroid.license.platformlicense.manager;

import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqandroid.license.platformlicense.enumfield.LicenseState;
import com.bralador.pqandroid.license.platformlicense.security.LicenseCheck;
import com.bralador.pqandroid.license.platformlicense.security.LicenseFile;

/**
 * 런처가 사용하는 플랫폼 라이센스 기능의 창구. 마지막 확인 결과의 설명을 보관한다.
 */
public class LicenseService
{
	/**
	 * One shared checker, so getDescription reports the message of whichever check ran last.
	 */
	private static LicenseCheck s_objLicenseCheck = new LicenseCheck();
	
	/**
	 * 라이센스 파일을 읽을 수 있는 환경인지 확인한다(파일이 없으면 빈 파일을 만든다).
	 */
	public static boolean initLicenseEnvironment()
	{
		return s_objLicenseCheck.initLicenceEnvironment();
	}
	
	/**
	 * 런처(플랫폼) 라이센스를 확인한다(1차).
	 */
	public static LicenseState isEnableLicense(String strProductCode)
	{
		return s_objLicenseCheck.isEnableLicense(strProductCode);
	}
	
	/**
	 * 사용자 앱 라이센스를 확인한다(2차).
	 */
	public static LicenseState isEnableAppLicense()
	{
		// Cleared first so that a success leaves no stale message from an earlier check.
		s_objLicenseCheck.setDescription("");
		if (LicenseFile.checkInstallApplication())
			return LicenseState.SUCCESS;
		
		s_objLicenseCheck.setDescription(ContextApplication.getInstance().getResources().getString(R.string.msg_license_error_4));
		return LicenseState.FAILED;
	}
	
	/**
	 * 사용자 정보로 플랫폼 라이센스를 등록한다.
	 */
	public static boolean executeInstallPlatform(String strPhoneNum, String strUserName, String strLicenseNum)
	{
		// Creates an empty license file if none exists, so that registration has a file to write
		// into. Its result is not checked here.
		s_objLicenseCheck.initLicenceEnvironment();
		boolean bRegist = s_objLicenseCheck.executeInstallPlatform(strPhoneNum, strUserName, strLicenseNum);
		// On failure the checker's own message is replaced by a generic registration error.
		if (!bRegist)
			s_objLicenseCheck.setDescription(ContextApplication.getInstance().getResources().getString(R.string.msg_marketactivity_10));
		return bRegist;
	}
	
	public static String getDescription()
	{
		return s_objLicenseCheck.getDescription();
	}
}
