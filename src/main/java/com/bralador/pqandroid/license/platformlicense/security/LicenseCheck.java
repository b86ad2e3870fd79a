/*
 * Decides whether the app may run by loading the license file for a product code into the static
 * LicenseFile fields and branching on its phone number and control code. Depending on those fields
 * it fills in the phone number from the device, runs a platform install, opens a registration
 * dialog, or checks the device ID and then verifies the control code locally or against the
 * server. Every public entry point clears and reloads LicenseFile first, and the helpers then
 * read, change and sometimes save those same fields. The result is a LicenseState, and a readable
 * reason is left in m_strDescription for getDescription.
 */
package com.bralador.pqandroid.license.platformlicense.security;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.lib.library.DateLib;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqandroid.application.LauncherDefine;
import com.bralador.pqandroid.license.platformlicense.dialog.UserRegisterDialog;
import com.bralador.pqandroid.license.platformlicense.enumfield.LicenseState;
import com.bralador.pqandroid.license.platformlicense.enumfield.LicenseStruct;
import com.bralador.pqandroid.license.platformlicense.enumfield.PlatformField;
import com.bralador.pqandroid.license.platformlicense.service.InstallPlatform;
import com.bralador.pqbos.phone.PhoneManager;
import com.bralador.pqcore.library.StringLib;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class LicenseCheck
{
	/**
	 * Reason text from the latest check. The entry points reset it to empty, and failure or status
	 * branches fill it from string resources or literal text.
	 */
	private String m_strDescription = "";

	public LicenseState checkLicenceFile()
	{
		LicenseState bEnable = LicenseState.FAILED;
		m_strDescription = "";

		LicenseFile.clear();
		boolean bLoad = LicenseFile.loadFile(LauncherDefine.PRODUCT_CODE);
		if (bLoad == true)
		{
			//라이센스 존재
			String strPhoneNumber = LicenseFile.getFieldValue(LicenseStruct.PHONE_NUMBER);
			String strLicenseControl = LicenseFile.getFieldValue(LicenseStruct.LICENSE_CONTROL);
			
			// The license is accepted as is only when a phone number is stored and the control
			// code is not "U". Otherwise the phone number is looked up again.
			if (StringLib.isEmpty(strPhoneNumber) == false && strLicenseControl.equalsIgnoreCase("U") == false)
			{
				//정상인 경우...
				bEnable = LicenseState.SUCCESS;
			}
			else
			{
				//휴대폰번호를 받아온다.
				Context context = ContextApplication.getInstance().getApplicationContext();
				PhoneManager objManager = new PhoneManager();
				String strPhoneNum = objManager.getPhoneNumber(context);
				// A phone number of eleven zeros counts as unavailable, the same as an empty one.
				// When a number is found, it is stored with the country code in front of it.
				if (StringLib.isEmpty(strPhoneNum) == false && strPhoneNum.equalsIgnoreCase("00000000000") == false)
				{
					//필드에 값을 설정한다.
					LicenseFile.setFieldValue(LicenseStruct.PHONE_NUMBER, objManager.getCountryCode(context) + strPhoneNum);
					bEnable = LicenseState.SUCCESS;

				}
				else
					bEnable = registerAppLicense(LauncherDefine.PRODUCT_CODE);
			}
			
			// The file is saved on every successful load, including the PENDING dialog case, so a
			// phone number set above is kept.
			LicenseFile.saveFile();
		}
		else
			bEnable = LicenseState.FAILED;

		return bEnable;
	}

	/**
	 * Only loads the launcher product's license fields into LicenseFile without judging them, so
	 * later calls such as synchronizeServerLicense have fields to read.
	 */
	public boolean initLicenceEnvironment()
	{
		boolean bEnable;
		m_strDescription = "";

		LicenseFile.clear();
		bEnable = LicenseFile.loadFile(LauncherDefine.PRODUCT_CODE);

		return bEnable;
	}

	public LicenseState isEnableLicense(String strProductCode)
	{
		LicenseState bEnable = LicenseState.FAILED;
		m_strDescription = "";

		// 필드를 초기화한다.
		LicenseFile.clear();
		boolean bLoad = LicenseFile.loadFile(strProductCode);
		if (bLoad == true)
		{
			//유효한 라이센스파일을 가지고 왔을때...
			Context context = ContextApplication.getInstance().getApplicationContext();
			PhoneManager objManager = new PhoneManager();
			String strPhoneNumber = LicenseFile.getFieldValue(LicenseStruct.PHONE_NUMBER);
			String strLicenseControl = LicenseFile.getFieldValue(LicenseStruct.LICENSE_CONTROL);

			// A "U" control code deletes the license file, and the check fails without trying
			// anything else.
			if (strLicenseControl.equalsIgnoreCase("U"))
			{
				//'U' 상태이면 라이센스 파일을 삭제한다.
				LicenseFile.deleteLicenseFile();
				bEnable = LicenseState.FAILED;
			}
			//전화번호가 없는경우...
			else if (StringLib.isEmpty(strPhoneNumber))
			{
				//전화번호를 받아와 본다
				strPhoneNumber = objManager.getPhoneNumber(context);
				if (!StringLib.isEmpty(strPhoneNumber) && !strPhoneNumber.equalsIgnoreCase("00000000000"))
				{
					//전화번호를 받아왔다.

					//자동으로 InstallPlatform 를 수행한다.
					boolean isSuccess = executeInstallPlatform(objManager.getCountryCode(context) + strPhoneNumber, "", "");
					if (isSuccess == true)
					{
						//설치가 성공했다면, 파일에 정보를 저장하고, SUCCESS 로 리턴한다.
						bEnable = LicenseState.SUCCESS;
					}
					else
						m_strDescription = ContextApplication.getInstance().getResources().getString(R.string.msg_marketactivity_10);
				}
				//전화번호도 없는 경우이다.
				else
					bEnable = registerPlatformLicense(strProductCode);
			}
			else
			{
				//정상인 경우이다.
				bEnable = checkMacAddress();
				// Fields are saved only on SUCCESS, which keeps a device ID that checkMacAddress
				// may have just added.
				if(bEnable == LicenseState.SUCCESS)
					LicenseFile.saveFile();
			}
		}
		return bEnable;
	}

	/**
	 * Opens the registration dialog on the activity context and returns PENDING at once, without
	 * waiting for the user to answer.
	 */
	private LicenseState registerPlatformLicense(String strProductCode)
	{
		LicenseState bRegister = LicenseState.PENDING;
		UserRegisterDialog dialog = new UserRegisterDialog(ContextApplication.getInstance().getActivityContext());
		dialog.showLicenseDialg();

		return bRegister;
	}
	private LicenseState registerAppLicense(String strProductCode)
	{
		LicenseState bRegister = LicenseState.PENDING;
		UserRegisterDialog dialog = new UserRegisterDialog(ContextApplication.getInstance().getActivityContext());
		dialog.showLicenseDialg();

		return bRegister;
	}

	/**
	 * Builds the customer fields and sends them through InstallPlatform. On a non-null result it
	 * merges the returned customer data, increments the run-time count and saves. The result is
	 * whatever saveFile returns, and it is false when the platform returns null.
	 */
	public boolean executeInstallPlatform(String strPhoneNum, String strUserName, String strLicenseNum)
	{
		boolean bRegist = false;
		String stackId = "executeInstallPlatform";
		HashMap<PlatformField,String> mapField = LicenseFile.initPlatformCustomer(strPhoneNum, strUserName, strLicenseNum);
		InstallPlatform platform = new InstallPlatform();
		JBinDataTable dataTable = platform.executePlatform(mapField, stackId);
		if(dataTable != null)
		{
			LicenseFile.updatePlatformCustomer(dataTable);

			LicenseFile.updateRunTimeCount();

			bRegist = LicenseFile.saveFile();
		}
		return bRegist;
	}

	/**
	 * Works like executeInstallPlatform under its own stack id, but leaves the run-time count
	 * unchanged.
	 */
	public boolean reInstallPlatform(String strPhoneNum, String strUserName, String strLicenseNum)
	{
		boolean bRegist = false;
		String stackId = "reInstallPlatform";
		HashMap<PlatformField,String> mapField = LicenseFile.initPlatformCustomer(strPhoneNum, strUserName, strLicenseNum);
		InstallPlatform platform = new InstallPlatform();
		JBinDataTable dataTable = platform.executePlatform(mapField, stackId);
		if(dataTable != null)
		{
			LicenseFile.updatePlatformCustomer(dataTable);
			bRegist = LicenseFile.saveFile();
		}
		return bRegist;
	}



	/**
	 * Makes sure a device ID is in the MAC_ADDR field before running a non-runtime sync. If the
	 * stored ID is empty and the device returns none, it fails with a fixed message and skips the
	 * sync.
	 */
	private LicenseState checkMacAddress()
	{
		LicenseState bEnable = LicenseState.FAILED;
		String strDeviceID = LicenseFile.getFieldValue(LicenseStruct.MAC_ADDR);
		if (StringLib.isEmpty(strDeviceID))
		{
			//DeviceID 가 없는경우는 새로 가져온다
			PhoneManager objManager = new PhoneManager();
			strDeviceID = objManager.getDeviceID(ContextApplication.getInstance().getApplicationContext());
			if (StringLib.isEmpty(strDeviceID))
				m_strDescription = "디바이스 ID를 가져오는데 실패하였습니다.";
			else
			{
				LicenseFile.setFieldValue(LicenseStruct.MAC_ADDR, strDeviceID);
				bEnable = synchronizeServerLicense(false);
			}
		}
		else
		{
			//저장된 값이 있는 경우
			bEnable = synchronizeServerLicense(false);
		}

		return bEnable;
	}

	/**
	 * With bRuntime true it always syncs with the server. Otherwise a CYCTIME that parses as
	 * yyyyMMdd and for which DateLib.isOutOfDate(now, date, 30) is false allows the local
	 * checkLicenseControl. An empty CYCTIME, or a date that isOutOfDate reports as out of date,
	 * forces a server sync.
	 */
	public LicenseState synchronizeServerLicense(boolean bRuntime)
	{
		LicenseState bEnable = LicenseState.FAILED;

		String strCycTime = LicenseFile.getFieldValue(LicenseStruct.CYCTIME);
		String strProductCode = "";
		SimpleDateFormat objDateFormat = new SimpleDateFormat("yyyyMMdd");

		Date checkUpdateDate = null;
		boolean bNonCheckUpdate = StringLib.isEmpty(strCycTime);

		try
		{
			if(bNonCheckUpdate == false)
				checkUpdateDate = objDateFormat.parse(strCycTime);
			strProductCode = LicenseFile.getFieldValue(LicenseStruct.PRODUCT);
			if (StringLib.isEmpty(strProductCode))
			{
				// An empty product field is filled with the launcher product code, so the length
				// test below only rejects stored codes that are set but short.
				strProductCode = LauncherDefine.PRODUCT_CODE;
				LicenseFile.setFieldValue(LicenseStruct.PRODUCT, strProductCode);
			}

			Log.d("syncServerLicense", "Today : " + new Date() + " UpdateDate : " + checkUpdateDate + " ProductCode : " + strProductCode);
			// Product codes of two characters or fewer, for example "AB", fail with
			// msg_license_error_3.
			if (strProductCode.length() > 2)
			{
				if(bRuntime)
					bEnable = checkSyncronize();
				else if(!bNonCheckUpdate && DateLib.isOutOfDate(new Date(), checkUpdateDate, 30) == false)
					bEnable = checkLicenseControl();
				else
					bEnable = checkSyncronize();
			}
			else
				m_strDescription = ContextApplication.getInstance().getResources().getString(R.string.msg_license_error_3);
		}
		catch (ParseException e)
		{
			e.printStackTrace();
		}
		return bEnable;
	}

	public LicenseState checkSyncronize()
	{
		LicenseState bEnable = LicenseState.FAILED;
		LicenseSynchronize synchronize = new LicenseSynchronize();
		// The synchronizer's state is returned as it is. Only FAILED adds the msg_license_error_2
		// description.
		bEnable = synchronize.excuteSynchronize();
		if (bEnable == LicenseState.FAILED)
			m_strDescription = ContextApplication.getInstance().getResources().getString(R.string.msg_license_error_2);
		return bEnable;
	}

	public LicenseState checkLicenseControl()
	{
		Resources res = ContextApplication.getInstance().getResources();
		LicenseState bEnable = LicenseState.FAILED;

		String strLicenseControl = LicenseFile.getFieldValue(LicenseStruct.LICENSE_CONTROL);
		// Control codes P, A and R succeed, and S and U fail, each with its own message. Any other
		// code falls through to the expiry check below.
		if (strLicenseControl.equalsIgnoreCase("P"))
		{
			m_strDescription = res.getString(R.string.msg_licensecontorl_1);
			bEnable = LicenseState.SUCCESS;
		}
		else if (strLicenseControl.equalsIgnoreCase("A"))
		{
			m_strDescription = res.getString(R.string.msg_licensecontorl_2);
			bEnable = LicenseState.SUCCESS;
		}
		else if (strLicenseControl.equalsIgnoreCase("S"))
		{
			m_strDescription = res.getString(R.string.msg_licensecontorl_3);
		}
		else if (strLicenseControl.equalsIgnoreCase("U"))
		{
			m_strDescription = res.getString(R.string.msg_licensecontorl_4);
		}
		else if (strLicenseControl.equalsIgnoreCase("R"))
		{
			m_strDescription = res.getString(R.string.msg_licensecontorl_5);
			bEnable = LicenseState.SUCCESS;
		}
		else
		{
			// A PURPOSE field that is not numeric makes parseInt throw a NumberFormatException.
			// The ParseException catch in synchronizeServerLicense does not catch it.
			int nLicensePurpose = Integer.parseInt(LicenseFile.getFieldValue(LicenseStruct.PURPOSE));
			String strExpiryDate = LicenseFile.getFieldValue(LicenseStruct.EXP_DATE);
			boolean isEnable = LicenseFile.checkExpiryDate(nLicensePurpose, strExpiryDate);
			if (isEnable == true)
			{
				// The incremented count is only kept in memory here. isEnableLicense saves it once
				// the result is SUCCESS.
				LicenseFile.updateRunTimeCount();
				bEnable = LicenseState.SUCCESS;
			}
			else
				m_strDescription = res.getString(R.string.msg_license_error_4);
		}

		return bEnable;
	}

	/**
	 * Meant to be read after a check call, because each check call resets or replaces this text.
	 */
	public String getDescription()
	{
		return m_strDescription;
	}
	public void setDescription(String strDescription) { m_strDescription = strDescription; }
}
