/*
 * Decides what to do with a project's license at startup. It reads the license file, copies the
 * project code, company and number into EnvironmentInfo, and then either shows an error,
 * registration, payment or trial dialog through LicenseDialog, or reports LICENSE_OK to the
 * listener. The manager and its dialog are built over one shared LicenseAppFile instance.
 * setLicenseEventListener must be called before checkAppLicense, because several branches pass or
 * call the listener.
 */
package com.bralador.pqandroid.license;

import android.content.Context;

import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.environment.EnvManager;
import com.bralador.pqandroid.license.define.LICENSE_STATUS;
import com.bralador.pqandroid.store.StoreAction;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.phone.PhoneManager;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LicenseAppManager {	
	private Context m_objContext = null;
	private LicenseDialog m_objLicenseDialog = null;
	private LicenseEventListener m_enventListener = null;
	private LicenseAppFile m_objLicenseFile = null;
	private EnvironmentInfo m_objEnvironmentInfo = null;
	private String m_strProjectName = null;
	
	public LicenseAppManager( Context objContext, String strProjectName, 
			EnvironmentInfo objEnvironmentInfo ) {
		m_objContext = objContext;
		m_objEnvironmentInfo = objEnvironmentInfo;
		initLicenseManager( strProjectName );
		m_strProjectName = strProjectName;
	}
	
	/**
	 * Uses the parameter rather than m_strProjectName, which the constructor sets only after this
	 * call.
	 */
	protected void initLicenseManager( String strProjectName ){	
		m_objLicenseFile = new LicenseAppFile(strProjectName, m_objEnvironmentInfo,
				m_objContext.getResources());
		m_objLicenseDialog = new LicenseDialog(m_objContext, m_objEnvironmentInfo,
				m_objLicenseFile);
	}

	public void setLicenseEventListener( LicenseEventListener enventListener ) {
	 	m_enventListener = enventListener;	
	}

	
	public void checkAppLicense() {
		int nCheck = m_objLicenseFile.checkLicenseFile();
		
		m_objEnvironmentInfo.setProjectCode(m_objLicenseFile.getProjectCode());
		m_objEnvironmentInfo.setLicenseCompany(m_objLicenseFile.getLicenseCompany());
		m_objEnvironmentInfo.setLicenseNumber(m_objLicenseFile.getLicenseNumber());
		
		// The cases follow checkLicenseFile's three results: -1 when the number or trial period is
		// missing, 0 when no install date exists yet, and 1 when the app is installed.
		switch (nCheck) {		
			case -1 :
			{
				m_objLicenseDialog.showLicenseErrorDialog(
							m_objContext.getText(R.string.msg_licenseappmanager_1).toString());				
			} break;
			
			case 0 :
			{
				EnvManager objEnvManager = new EnvManager();
				objEnvManager.initCommonProperties(FileLib.getDeployDir(), m_objEnvironmentInfo);
				
				PhoneManager objPhoneManager = new PhoneManager();
				String strDeviceID = objPhoneManager.getDeviceID(m_objContext);
				String strMacAddress = objPhoneManager.getMacAddress(m_objContext);
				objPhoneManager.getPhoneNumber(m_objContext);
				
				String strLC = m_objLicenseFile.getLicenseCompany();
				
				strLC.toUpperCase(); 
				
				boolean bTrial = m_objLicenseFile.getTrialApp();
				
				
				// Branches are tried in order. A device ID or MAC address listed in the file's
				// device code hides registration, and so does a demo build. Only a trial app goes
				// on to the payment check; any other app also hides registration.
				if ( invalidDeviceCheck(strDeviceID, strMacAddress) == true ) {
					m_objLicenseDialog.hideRegister(m_enventListener); 
					
				} else if (m_objEnvironmentInfo.isDemoVersion() == true) {
					m_objLicenseDialog.hideRegister(m_enventListener); 
					
				} else if (bTrial == true) {
					//라이선스번호와 전화번호가 실제와 일치하는지
					if (checkIMEIPayment(
							m_objLicenseFile.getLicenseNumber(),
							objPhoneManager.getPhoneNumberFormat(m_objContext)) == true) {		
						m_objLicenseDialog.showRegisterInfoMessage(m_enventListener);
					} else {
						// A trial period of exactly "0" shows the payment dialog; any other value,
						// including "00", shows the trial dialog.
						if (m_objLicenseFile.getTrialPeriod().equals("0")) {
							m_objLicenseDialog.showLicensePaymentDialog();
						}
						else {
							m_objLicenseDialog.showLicenseAppDialog(m_enventListener);
						} 
					}					
				} else {
					m_objLicenseDialog.hideRegister(m_enventListener); 
				}
			}
			break;
	
			case 1 : {
				int nTrialStatus = checkTrialDate();
				
				// checkTrialDate returns only -1 or 1, so one of these two cases always runs.
				switch (nTrialStatus) {
					case -1  : {
						m_objLicenseDialog.showLicensePaymentDialog();
					} break;
					
					case 1  : {
						LicenseEvent licenseEvent = new LicenseEvent(this);
						licenseEvent.setEventType(LICENSE_STATUS.LICENSE_OK);
						// Throws NullPointerException if no listener was set.
						m_enventListener.licenseEventOccured(licenseEvent);
					} break;
				}
			} break;			
		}
	}
	
	private boolean storeDownCheck(){
		//당장은 사용할 일이 없으나 알아야할 정보			
		EnvManager objEnvManager = new EnvManager();
		objEnvManager.initProjectProperties(FileLib.getProjectDir(m_strProjectName),
				m_objEnvironmentInfo);
		
		EnvManager objEnvManager2 = new EnvManager();
				
		if(objEnvManager2.initStoreProperties
				(FileLib.getDeployDir(), m_objEnvironmentInfo.getPackageName() + "_test").equals("-1")) {
			return false;
		}
		else {
			return true;
		}		
	}

	
	/**
	 * Splits the stored device code on commas and returns true on the first exact, case-sensitive
	 * match with either the device ID or the MAC address.
	 */
	private boolean invalidDeviceCheck(String strDeviceID, String strMacAddress) {
		String strIMEIString = m_objLicenseFile.getIMEI();
		String[] arIMEIList = strIMEIString.split(",");
		
		if (arIMEIList.length > 0) {
			for (int i = 0 ; i < arIMEIList.length ; i++) {
				if(strDeviceID.equals(arIMEIList[i]) 
						|| strMacAddress.equals(arIMEIList[i])) {
					return true;
				} 
			}
		}

		return false;
	}

	private boolean invalidCloudCheck() {
		boolean bValid = false;
		boolean bLocalTomcomm = m_objEnvironmentInfo.isLocalTopcomm();
		if (bLocalTomcomm == false) {
			bValid = true;
		}	
		return bValid;
	}

	private boolean invalidPhoneCheck(String strPhoneNumber) {
		boolean bValid = false;
		String strSellerID = m_objLicenseFile.getSellerID();
		
		if (strSellerID.contains(strPhoneNumber)) {
			bValid = true;
		}
		return bValid;
	}

	/**
	 * Expects a reply of the form "code|...". Returns true only when there are at least two parts
	 * and the first parses to 0; a non-numeric first part makes parseInt throw
	 * NumberFormatException. For example, "0|ok" gives true, while "1|no" or "0" gives false.
	 */
	private boolean checkIMEIPayment(String strAppID, String strPhone) {
		StoreAction storeAction = new StoreAction(m_objEnvironmentInfo);
		String[] arResult = storeAction.IMEICheck(strAppID, 
				strPhone).split("\\|");
		
		if (arResult.length > 1) {
			if (Integer.parseInt(arResult[0]) == 0) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Returns 1 only for a numeric price equal to 0, such as "0"; "1000", "" or a non-number give
	 * -1.
	 */
	public int checkFreeofCharge() {
		int nCheck = -1;
		String strPrice = m_objLicenseFile.getPrice();
		
		if (StringLib.isEmpty(strPrice) == false  
		&& StringLib.isNumber(strPrice) == true ) {
			int nPrice = TypeX.toInt(strPrice);
			if (nPrice == 0 ) {
				nCheck = 1;
			}
		}
		return nCheck;
	}
	
	/**
	 * Returns -1 only for an unvalidated trial app (valid code "-1", compared ignoring case) whose
	 * trial has run out or whose install date fails to parse; every other case returns 1.
	 */
	public int checkTrialDate(){
		int nCheck = -1;
		
		String strValidCode = m_objLicenseFile.getValidCode();
		//테스트모드인지확인 : 레지스트의 InstallDate 
		boolean bTrialApp = m_objLicenseFile.getTrialApp();
		if( strValidCode.equalsIgnoreCase("-1") 
				&& true == bTrialApp
				) {
			String strInstalledDate = m_objLicenseFile.getInstalledDate();			
			String strTrialPeriod = m_objLicenseFile.getTrialPeriod();
			
			SimpleDateFormat formatter = new SimpleDateFormat ("yyyyMMddHHmmss");
			
			try {	
				Date date = formatter.parse(strInstalledDate); 
				long nCurrentTime = System.currentTimeMillis();
				Date currentDate = new Date(nCurrentTime);

				long nTimePeriod = currentDate.getTime() - date.getTime();
				// Days are turned into milliseconds: a trial of "2" gives 2 × 86400000 =
				// 172800000, so the trial ends exactly 48 hours after the recorded install time.
				long nTrialPeriod = TypeX.toLong(strTrialPeriod)* 86400000;
				
				if ( nTimePeriod < nTrialPeriod ) {
					nCheck = 1;
				} 
			} catch (ParseException e) {
				e.printStackTrace();
			}  
		} else {
			nCheck = 1;
		}
		return nCheck;
	}
	
	
	public void setLicenseValidCode() {
		// After this call, checkTrialDate always returns 1 because the valid code is no longer
		// "-1". saveLicenseFile persists the change only if the license file exists.
		m_objLicenseFile.setValidCode("TRUE");
		m_objLicenseFile.saveLicenseFile();
	}


}
