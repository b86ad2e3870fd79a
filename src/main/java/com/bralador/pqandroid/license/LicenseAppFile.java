/*
 * Loads and saves one project's license record, kept in a license.properties file under the
 * project path, with each entry held in a field. checkLicenseFile reads the file and classifies
 * it, the getters expose the values, and saveLicenseFile writes them back. When the file's
 * security flag is true, seller, project code, company, device code and valid code are stored
 * encrypted and are decrypted on read. Reading and saving both need a file that already exists.
 */
package com.bralador.pqandroid.license;

import android.content.res.Resources;
import android.util.Log;

import com.bralador.lib.exception.PropertyLibException;
import com.bralador.lib.library.FileLib;
import com.bralador.lib.library.PropertyLib;
import com.bralador.lib.library.SecurityLib;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqcore.library.StringLib;

import java.io.File;
import java.io.IOException;

public class LicenseAppFile {
	private String m_strProjectName = "";
	private String m_strLicenseNumber = "";
	/**
	 * These defaults stay in effect while no file has been read: trial period "2", price "0", and
	 * valid code "-1", the value checkTrialDate treats as not yet validated.
	 */
	private String m_strTrialPeriod = "2";
	private String m_strInstalledDate = "";
	private String m_strSellerID = "";
	private String m_strPrice = "0";
	private String m_strValidCode = "-1";
	private String m_strProjectCode = "";
	private String m_strLicenseCompany = "";
	private String m_strIMEI = "";
	
	private boolean m_bMDMapp = false;
	/**
	 * Copied once from EnvironmentInfo in the constructor; when it is true, checkLicenseFile
	 * always reports 1.
	 */
	private boolean s_bDemoVersion = false;
	private boolean m_bSecurity = false;
	private boolean m_bTrialApp = false;
	
	final String PREFIX = "com.bralador.pqandroid.license.";
	
	private Resources m_Resources = null;
	
	public LicenseAppFile( String strProjectName, 
			EnvironmentInfo objEnvironmentInfo,
			Resources res ) {
		m_strProjectName = strProjectName;
		s_bDemoVersion = objEnvironmentInfo.isDemoVersion();
		m_Resources = res;
	}

	public String getProjectName() {
		
		return m_strProjectName;
	}

	public String getLicenseNumber() {
		return m_strLicenseNumber;
	}
	public void setLicenseNumber(String strLicenseNumber) {
		m_strLicenseNumber = strLicenseNumber;
	}
	
	public String getLicenseCompany() {
		return m_strLicenseCompany;
	}
	public void setLicenseCompany(String strLicenseCompany) {
		m_strLicenseCompany = strLicenseCompany;
	}
	
	public String getProjectCode() {
		return m_strProjectCode;
	}
	public void setProjectCode(String strProjectCode) {
		m_strProjectCode = strProjectCode;
	}
	
	public String getTrialPeriod() {
		return m_strTrialPeriod;
	}
	public void setTrialPeriod(String strTrialPeriod) {
		m_strTrialPeriod = strTrialPeriod;
	}

	public String getInstalledDate() {
		
		return m_strInstalledDate;
	}
	
	public void setInstalledDate( String strInstalledDate ){
		m_strInstalledDate = strInstalledDate;
	}

	public String getSellerID() {
		return m_strSellerID;
	}

	public String getPrice() {
		return m_strPrice;
	}

	public String getValidCode() {
		return m_strValidCode;
	}
	public void setValidCode(String strValidCode) {
		m_strValidCode = strValidCode;
	}


	public String getIMEI() {
		return m_strIMEI;
	}
	
	public boolean getTrialApp() {
		return m_bTrialApp;
	}
	
	/**
	 * Returns -1 when the license number or trial period is empty, 0 when both are set but no
	 * install date is recorded, and 1 when all three are set. For example, number "A1", trial "2"
	 * and install "" give 0.
	 */
	public int checkLicenseFile() {
		readLicenseFile();
		
		int nCheck = 0;
		
		if ( StringLib.isEmpty(m_strLicenseNumber) 
		|| StringLib.isEmpty(m_strTrialPeriod)  ) {
			nCheck = -1;
		} 
		else if ( StringLib.isEmpty(m_strInstalledDate) == true ) {
			nCheck = 0;
		} else {
			nCheck = 1;
		}
		
		// Overrides any earlier result, including -1 for an empty license number.
		if ( s_bDemoVersion == true ) {
			nCheck = 1;
		}
		
		return nCheck;
	}
	
	
	protected File getLicenseFile() {
		File objFile = new File(FileLib.getProjectPath(m_strProjectName), "license.properties");
		return objFile;
	}
	
	
	/**
	 * Returns null when the file is missing or PropertyLib cannot parse it; callers treat null as
	 * nothing to read or write.
	 */
	protected PropertyLib getPropertyLib() {
		PropertyLib objProperties = null;
		
		File objFile = getLicenseFile();
		if (objFile != null && objFile.exists() ) {
			try {
				objProperties = new PropertyLib(objFile);

			} catch (PropertyLibException e) {
				Log.e("LicenseManager", "Can't read pqandroid.license file.");
			}
		}
		return objProperties;
	}

	/**
	 * If there is no file, every field keeps its previous value. Values are read in stored form
	 * first, and the five protected ones are decrypted afterwards.
	 */
	public void readLicenseFile() {
		PropertyLib objProperty = getPropertyLib();
		
		if (objProperty != null) {
			final String SECURITY_PREFIX = PREFIX + "security";
			// Only the exact string "true" turns security on; any other value, including "TRUE",
			// leaves it off. The trialapp key is read the same way.
			m_bSecurity = objProperty.getString(SECURITY_PREFIX).equals("true");
		
			final String NUMBER_PREFIX = PREFIX + "number";
			m_strLicenseNumber = objProperty.getString(NUMBER_PREFIX);

			final String TRIAL_PREFIX = PREFIX + "trial";
			m_strTrialPeriod = objProperty.getString(TRIAL_PREFIX);
			
			final String TRIALAPP_PREFIX = PREFIX + "trialapp";
			m_bTrialApp = objProperty.getString(TRIALAPP_PREFIX).equals("true");
			
			final String INSTALL_PREFIX = PREFIX + "install";
			m_strInstalledDate = objProperty.getString(INSTALL_PREFIX);
			
			final String SELLER_PREFIX = PREFIX + "seller";
			m_strSellerID = objProperty.getString(SELLER_PREFIX);
			
			final String PRICE_PREFIX = PREFIX + "price";
			m_strPrice = objProperty.getString(PRICE_PREFIX);
			
			final String VALID_PREFIX = PREFIX + "valid";
			m_strValidCode = objProperty.getString(VALID_PREFIX);
			
			final String PROJECTCODE_PREFIX = PREFIX + "projectcode";
			m_strProjectCode = objProperty.getString(PROJECTCODE_PREFIX);
			
			final String COMPANY_PREFIX = PREFIX + "company";
			m_strLicenseCompany = objProperty.getString(COMPANY_PREFIX);
			
			final String DEVICECODE_PREFIX = PREFIX + "devicecode";
			m_strIMEI = objProperty.getString(DEVICECODE_PREFIX);
		}

		// Decryption runs only when the security flag is true. It uses the same key string that
		// saveLicenseFile encrypts with, so the two must change together.
		if ( true == m_bSecurity ) {
			m_strSellerID = SecurityLib.decrypt(m_strSellerID, "PROPERTY_KEY_PLACEHOLDER");
			m_strProjectCode = SecurityLib.decrypt(m_strProjectCode, "PROPERTY_KEY_PLACEHOLDER");
			m_strLicenseCompany = SecurityLib.decrypt(m_strLicenseCompany, "PROPERTY_KEY_PLACEHOLDER");
			m_strIMEI = SecurityLib.decrypt(m_strIMEI, "PROPERTY_KEY_PLACEHOLDER");
			m_strValidCode = SecurityLib.decrypt(m_strValidCode, "PROPERTY_KEY_PLACEHOLDER");
		}
	}

	protected void saveLicenseFile() {
		// getPropertyLib returns null for a missing file, so this method only updates an existing
		// file and never creates one.
		PropertyLib objProperty = getPropertyLib();
		
		if (objProperty != null) {

			final String SECURITY_PREFIX = PREFIX + "security";
			objProperty.update(SECURITY_PREFIX, (true == m_bSecurity) ? "true" : "false" );
			
			final String NUMBER_PREFIX = PREFIX + "number";
			objProperty.update(NUMBER_PREFIX, m_strLicenseNumber);			
			
			final String TRIAL_PREFIX = PREFIX + "trial";
			objProperty.update(TRIAL_PREFIX, m_strTrialPeriod);
			
			final String TRIALAPP_PREFIX = PREFIX + "trialapp";
			objProperty.update(TRIALAPP_PREFIX, (true == m_bTrialApp) ? "true" : "false");
			
			final String INSTALL_PREFIX = PREFIX + "install";
			objProperty.update(INSTALL_PREFIX, m_strInstalledDate );
			
			final String PRICE_PREFIX = PREFIX + "price";
			objProperty.update(PRICE_PREFIX, m_strPrice);
			
			// The mdmapp key is written only when the flag is set; a false flag leaves any
			// existing entry untouched.
			if(m_bMDMapp) {
				final String MDMAPP_PREFIX = PREFIX + "mdmapp";
				objProperty.update(MDMAPP_PREFIX, "1");
			}
			
			// Encryption works on local copies, so the fields stay in plain form in memory after
			// saving.
			String strSellerID = m_strSellerID;
			String strProjectCode = m_strProjectCode;
			String strLicenseCompany = m_strLicenseCompany;
			String strIMEI = m_strIMEI;
			String strValidCode = m_strValidCode;
			
			if ( true == m_bSecurity ) {
				strSellerID = SecurityLib.encrypt(strSellerID, "PROPERTY_KEY_PLACEHOLDER");
				strProjectCode = SecurityLib.encrypt(strProjectCode, "PROPERTY_KEY_PLACEHOLDER");
				strLicenseCompany = SecurityLib.encrypt(strLicenseCompany, "PROPERTY_KEY_PLACEHOLDER");
				strIMEI = SecurityLib.encrypt(strIMEI, "PROPERTY_KEY_PLACEHOLDER");
				strValidCode = SecurityLib.encrypt(strValidCode, "PROPERTY_KEY_PLACEHOLDER");
			}

			final String SELLER_PREFIX = PREFIX + "seller"; 
			objProperty.update(SELLER_PREFIX, strSellerID);
			
			final String PROJECTCODE_PREFIX = PREFIX + "projectcode";
			objProperty.update(PROJECTCODE_PREFIX, strProjectCode);

			final String COMPANY_PREFIX = PREFIX + "company";
			objProperty.update(COMPANY_PREFIX, strLicenseCompany);

			final String DEVICECODE_PREFIX = PREFIX + "devicecode";
			objProperty.update(DEVICECODE_PREFIX, strIMEI);
			
			final String VALID_PREFIX = PREFIX + "valid";
			objProperty.update(VALID_PREFIX, strValidCode);

			try {
				File objFile = getLicenseFile();
				// Store failures are logged and swallowed; the in-memory fields keep their new
				// values either way.
				objProperty.store(objFile);

			} catch (IOException e) {
				Log.e("LicenseManager", "Can't store pqandroid.license file.");
			}
		}
	}
	
	/**
	 * If delete returns false, the file stays in place and nothing is logged; only exceptions are
	 * logged.
	 */
	protected void deleteLicenseFile() {
		try {
			File objFile = getLicenseFile();
			if (objFile != null && objFile.exists() == true) {
				objFile.delete();
			}
		} catch ( Exception e )
		{
			Log.e("LicenseManager", "Can't delete pqandroid.license file.");
		}
		
	}


}
