/*
 * Keeps two static, process-wide maps of license data and moves them between storage and the rest
 * of the app. One map holds license fields: loadFile reads them from an XML file named after a
 * product code, decrypting each non-empty element with AES128Cipher, and saveFile writes them back
 * encrypted. updatePlatformCustomer and updateRunTimeCount change that map in memory only, so
 * saveFile must follow for the change to reach disk. The other map holds application fields: on
 * the first run checkInstallApplication fills it from an InstallApplication result and stores it
 * in the "Application" SharedPreferences, on later runs it asks InstallApplication for the fields,
 * and in both cases it then checks the license for expiry.
 */
package com.bralador.pqandroid.license.platformlicense.security;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.pqbos.script.server.JBinDataTableHelper;
import com.bralador.lib.library.DateLib;
import com.bralador.lib.library.FileLib;
import com.bralador.lib.library.XmlLib;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqandroid.application.LauncherDefine;
import com.bralador.pqandroid.license.platformlicense.define.LicenseDefine;
import com.bralador.pqandroid.license.platformlicense.enumfield.ApplicationField;
import com.bralador.pqandroid.license.platformlicense.enumfield.LicensePurpose;
import com.bralador.pqandroid.license.platformlicense.enumfield.LicenseStruct;
import com.bralador.pqandroid.license.platformlicense.enumfield.PlatformField;
import com.bralador.pqandroid.license.platformlicense.service.InstallApplication;
import com.bralador.pqandroid.receiver.gcm.GCMManager;
import com.bralador.pqbos.library.AES128Cipher;
import com.bralador.pqbos.phone.PhoneManager;
import com.bralador.pqcore.library.StringLib;

import java.io.File;
import java.io.FileReader;
import java.util.Date;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public class LicenseFile 
{
	/**
	 * Full path of the license file. Null or empty means it is not resolved yet, and
	 * initLicenseFile fills it only once, so later loadFile calls ignore their product code until
	 * clear() resets it.
	 */
	private static String m_strLicenseFile = "";
	/**
	 * Directory returned by FileLib.getEngineDeployPath(), refreshed on every loadFile and on the
	 * fallback branch of deleteLicenseFile.
	 */
	private static String m_strLicenseFileRoot = "";

	// License 관련
	private static HashMap<LicenseStruct, String> m_mapField = null;
	
	// Application 관련
	private static HashMap<ApplicationField, String> m_AppField= null;
	
	/**
	 * Returns true only when the file exists and every LicenseStruct element is read without an
	 * exception. On any failure it prints the stack trace and returns false, possibly with the map
	 * only partly filled.
	 */
	public static boolean loadFile(String strProductCode)
	{
		boolean bLoad = false;
		m_strLicenseFileRoot = FileLib.getEngineDeployPath();
		// The map is replaced before anything can fail, so values from an earlier load or update
		// are dropped even when this load returns false.
		m_mapField = new HashMap<LicenseStruct, String>();
		
		try
		{
			// Must run after the root and the map are set above. On a first call it builds the
			// path from them and, if no file is there, writes a template of empty fields, which
			// the read below then loads back.
			initLicenseFile(strProductCode);
			
			File licenseFile = new File(m_strLicenseFile);
			if ( licenseFile.exists() )
			{
				InputSource is = new InputSource(new FileReader(m_strLicenseFile));
				Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(is);
				
				for ( LicenseStruct field : LicenseStruct.values() )
				{
					String strName = field.toString().trim();
					// Each field is the text of the child of the License root named after the enum
					// constant, trimmed so surrounding whitespace never reaches the decryptor.
					String strValue = XmlLib.getExpressionNodeValue(document, "/License/"+strName).trim();
					
					// Empty elements stay "" without decryption, matching how saveFile writes
					// empty values, so a fresh template loads as all-empty fields.
					if ( !StringLib.isEmpty(strValue) )
					{
						strValue = AES128Cipher.AES_Decrypt(strValue);
					}
					
					m_mapField.put(field, strValue);
				}
				
				bLoad = true;
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return bLoad;
	}
	
	/**
	 * Does nothing once the path is known; otherwise, for example, product code "ABC" gives the
	 * path "<root>/ABC.dat".
	 */
	private static void initLicenseFile(String strProductCode)
	{
		if ( m_strLicenseFile == null || StringLib.isEmpty(m_strLicenseFile) )
		{
			String strLicenseFileName = String.format("%s.dat", strProductCode);
			m_strLicenseFile = m_strLicenseFileRoot+"/"+strLicenseFileName;
			
			File licenseFile = new File(m_strLicenseFile);
			if ( !licenseFile.exists() )
			{
				// saveFile writes whatever the map holds, so every key is first set to an empty
				// string to give each element a value.
				initLicenseStruct();
				saveFile();
			}
		}
	}
	
	/**
	 * Puts "" under every LicenseStruct key, overwriting any values already in the map.
	 */
	private static void initLicenseStruct()
	{
		for ( LicenseStruct field : LicenseStruct.values() )
		{
			m_mapField.put(field, "");
		}
	}
	
	/**
	 * Writes one child element per LicenseStruct constant, in enum order, under a License root and
	 * overwrites the file at m_strLicenseFile. It returns false after printing the stack trace on
	 * any exception, including a null map or path before loadFile has run.
	 */
	public static boolean saveFile()
	{
		boolean bSave = false;
		
		try
		{
			Document xmlDocument = XmlLib.createXmlDocument();
			Node xmlRoot = XmlLib.createChild(xmlDocument, "License");
			
			for ( LicenseStruct field : LicenseStruct.values() )
			{
				String strName = field.toString();
				String strValue = m_mapField.get(field);
				// Leaving empty values unencrypted keeps loadFile's empty check valid, since
				// loadFile skips decryption for empty text.
				if ( StringLib.isEmpty(strValue) )
				{
					strValue = "";
				}
				else
				{
					strValue = AES128Cipher.AES_Encrypt(strValue);
				}
				
				XmlLib.createChildWithValue(xmlRoot, strName, strValue);
				
			}
			
			XmlLib.saveXmlFile(xmlDocument, new File(m_strLicenseFile));
			
			bSave = true;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return bSave;
	}
	
	public static boolean checkInstallApplication()
	{
		boolean bResult = false;
		
		SharedPreferences preference = ContextApplication.getInstance().getApplicationContext().getSharedPreferences("Application", Context .MODE_PRIVATE);
		// The "RunTime" flag records that the first-run branch has executed. It is set even when
		// no table came back, so that branch runs at most once until the preferences are cleared.
		boolean isAlreadySet = preference.getBoolean("RunTime",false);
		
		if ( !isAlreadySet ) 
		{
			final InstallApplication objApplication = new InstallApplication();
			
			HashMap<ApplicationField, String> mapField = objApplication.getApplicationFieldFromLicense();
			// updateInstallApplication reads row 0 of this table. A null table leaves m_AppField
			// as it was, which in a fresh process is null and makes this method return false.
			final JBinDataTable dataTable = objApplication.executeApplication(mapField);
			
			if ( dataTable != null )
			{
				updateInstallApplication(dataTable);
				// Preference 에 저장
				saveApplicationField();
				
				// new Handler() binds to the calling thread's Looper, so this method has to run on
				// a thread that has one. GCM setup then runs on that thread 2000 ms later, after
				// the fields are stored.
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() 
				{
					@Override
					public void run() 
					{
						// GCM Manager를 초기화 한다.
						Context context = ContextApplication.getInstance().getApplicationContext();
						GCMManager mGCMManager = new GCMManager();
						mGCMManager.initGCM(context);
					}
				}, 2000);			
			}
			// 실행 했다 라는 값을 넣는다.
			setAlreadyRun(preference);
		}
		else
		{
			// 이미 설치 하고 실행한 Application
			InstallApplication objApplication = new InstallApplication();
			// Later runs take the fields from InstallApplication.getApplicationField() instead of
			// calling executeApplication again.
			m_AppField = objApplication.getApplicationField();
		}
		
		// With no application fields the result stays false.
		if ( m_AppField != null )
		{
			String strLicensePurpose = m_AppField.get(ApplicationField.LICENSE_PURPOSE);
			// An empty purpose skips the date check and counts as usable.
			if ( StringLib.isEmpty(strLicensePurpose) )
			{
				bResult = true;
			}
			else
			{
				// The purpose is stored as the numeric value of a LicensePurpose constant, which
				// checkExpiryDate maps back through getPurpose.
				int nLicensePurpose = Integer.parseInt(m_AppField.get(ApplicationField.LICENSE_PURPOSE));
				String strExpiryDate = m_AppField.get(ApplicationField.EXPIRY_DATE);
				
				bResult = checkExpiryDate(nLicensePurpose, strExpiryDate);
			}
		}
		
		return bResult;
	}
	
	/**
	 * Only the four time-limited purposes are checked against the date, and every other known
	 * purpose passes. For example, the NORMAL_SALE value that initPlatformCustomer sends matches
	 * none of the case labels, so it reaches default and returns true. A number that matches no
	 * constant makes getPurpose return null, the switch on null throws NullPointerException, and
	 * the catch leaves false; any exception from the date handling also leaves false.
	 */
	public static boolean checkExpiryDate(int nLicensePurpose, String strExpiryDate)
	{
		boolean bEnable = false;
		
		try
		{
			LicensePurpose objPurpose	= getPurpose(nLicensePurpose);
			switch(objPurpose)
			{
				case INSTALLMENT_SALE:
				case RENTAL_SALE:
				case FREE_APP:
				case TRIAL:
				{
					// 현재 시간을 받아 와서 체크 한 후 없을경우 사용 불가 능으로 .. 
					Date dateExpiry = DateLib.getStringToDate(strExpiryDate, LicenseDefine.DateFormat.toString());
					// The expiry string must follow LicenseDefine.DateFormat. The result is true
					// only when DateLib.isBeforeDay says the current time comes before that date.
					if ( DateLib.isBeforeDay(new Date(), dateExpiry) )
					{
						// 날짜가 남아 있는 경우 사용 가능 ,
						bEnable = true;
						
					}
					break;
				}
				
				default:
					bEnable = true;
					break;
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}		
		
		return bEnable;
	}
	
	/**
	 * Searches LicensePurpose in order by getValue() and returns the first match, or null when
	 * none matches.
	 */
	private static LicensePurpose getPurpose(int nPurpose)
	{
		for ( LicensePurpose Purpose : LicensePurpose.values() )
		{
			if ( nPurpose == Purpose.getValue() )
			{
				return Purpose;
			}						
		}		
		
		return null;
	}
	

	// 라이센스 파일 삭제
	public static boolean deleteLicenseFile()
	{
		// The result is true whenever no exception occurs, even when no file existed or delete()
		// failed. Neither in-memory map is touched.
		boolean bResult = false;
		
		try
		{
			// A path left by loadFile is reused. Otherwise, as after clear(), the path is rebuilt
			// below from a fixed product code and stays stored for later calls.
			if ( m_strLicenseFile != null && !StringLib.isEmpty(m_strLicenseFile) )
			{
				File licenseFile = new File(m_strLicenseFile);
				if ( licenseFile != null && licenseFile.exists() )
				{
					licenseFile.delete();
				}
				
			}
			else
			{
				m_strLicenseFileRoot = FileLib.getEngineDeployPath();
				String strLicenseFileName = String.format("%s.dat", "KCSSEAN");
				m_strLicenseFile = m_strLicenseFileRoot+"/"+strLicenseFileName;
				
				File licenseFile = new File(m_strLicenseFile);
				if ( licenseFile != null && licenseFile.exists() )
				{
					licenseFile.delete();
				}
				
			}			
			
			bResult = true;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return bResult;
	}
	
	/**
	 * Replaces m_AppField with a new map of twelve fields read from row 0, using each
	 * ApplicationField name as the column name. Nothing is persisted here; saveApplicationField
	 * does that.
	 */
	public static void updateInstallApplication(JBinDataTable dataTable)
	{
		m_AppField = new HashMap<ApplicationField, String>();
		
		m_AppField.put(ApplicationField.PHONE_NUMBER,		JBinDataTableHelper.getValue(dataTable, 0, ApplicationField.PHONE_NUMBER.toString()));
		m_AppField.put(ApplicationField.SERIAL_NUMBER,		JBinDataTableHelper.getValue(dataTable, 0, ApplicationField.SERIAL_NUMBER.toString()));
		m_AppField.put(ApplicationField.USER_NAME,			JBinDataTableHelper.getValue(dataTable, 0, ApplicationField.USER_NAME.toString()));
		m_AppField.put(ApplicationField.PRODUCT_CODE,		JBinDataTableHelper.getValue(dataTable, 0, ApplicationField.PRODUCT_CODE.toString()));
		m_AppField.put(ApplicationField.PRODUCT_NAME,		JBinDataTableHelper.getValue(dataTable, 0, ApplicationField.PRODUCT_NAME.toString()));
		m_AppField.put(ApplicationField.PRODUCT_VERSION,	JBinDataTableHelper.getValue(dataTable, 0, ApplicationField.PRODUCT_VERSION.toString()));
		m_AppField.put(ApplicationField.LICENSE_PURPOSE,	JBinDataTableHelper.getValue(dataTable, 0, ApplicationField.LICENSE_PURPOSE.toString()));
		m_AppField.put(ApplicationField.LICENSE_CHARGE,		JBinDataTableHelper.getValue(dataTable, 0, ApplicationField.LICENSE_CHARGE.toString()));
		m_AppField.put(ApplicationField.INSTALL_DATE,		JBinDataTableHelper.getValue(dataTable, 0, ApplicationField.INSTALL_DATE.toString()));
		m_AppField.put(ApplicationField.EXPIRY_DATE,		JBinDataTableHelper.getValue(dataTable, 0, ApplicationField.EXPIRY_DATE.toString()));
		m_AppField.put(ApplicationField.LICENSE_CONTROL,	JBinDataTableHelper.getValue(dataTable, 0, ApplicationField.LICENSE_CONTROL.toString()));
		m_AppField.put(ApplicationField.UPGRADE_DATE,		JBinDataTableHelper.getValue(dataTable, 0, ApplicationField.UPGRADE_DATE.toString()));
		
		Log.d("updatePlatformCustomer", "PHONE_NUMBER : " + m_AppField.get(ApplicationField.PHONE_NUMBER) + " SERIAL_NUMBER : " + m_AppField.get(ApplicationField.SERIAL_NUMBER));
	}
	
	/**
	 * Copies the same twelve fields into the "Application" preferences under their enum names.
	 * m_AppField must already be set, which checkInstallApplication ensures by calling
	 * updateInstallApplication first.
	 */
	private static void saveApplicationField()
	{
		// 4. 파라미터에 넣는다.
		SharedPreferences preference = ContextApplication.getInstance().getApplicationContext().getSharedPreferences("Application", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preference.edit();
		
		editor.putString(ApplicationField.PHONE_NUMBER.toString(), m_AppField.get(ApplicationField.PHONE_NUMBER));
		editor.putString(ApplicationField.SERIAL_NUMBER.toString(), m_AppField.get(ApplicationField.SERIAL_NUMBER));
		editor.putString(ApplicationField.USER_NAME.toString(), m_AppField.get(ApplicationField.USER_NAME));
		editor.putString(ApplicationField.PRODUCT_CODE.toString(), m_AppField.get(ApplicationField.PRODUCT_CODE));
		editor.putString(ApplicationField.PRODUCT_NAME.toString(), m_AppField.get(ApplicationField.PRODUCT_NAME));		
		editor.putString(ApplicationField.PRODUCT_VERSION.toString(), m_AppField.get(ApplicationField.PRODUCT_VERSION));
		editor.putString(ApplicationField.LICENSE_PURPOSE.toString(), m_AppField.get(ApplicationField.LICENSE_PURPOSE));
		editor.putString(ApplicationField.LICENSE_CHARGE.toString(), m_AppField.get(ApplicationField.LICENSE_CHARGE));
		editor.putString(ApplicationField.INSTALL_DATE.toString(), m_AppField.get(ApplicationField.INSTALL_DATE));
		editor.putString(ApplicationField.EXPIRY_DATE.toString(), m_AppField.get(ApplicationField.EXPIRY_DATE));
		editor.putString(ApplicationField.LICENSE_CONTROL.toString(), m_AppField.get(ApplicationField.LICENSE_CONTROL));
		editor.putString(ApplicationField.UPGRADE_DATE.toString(), m_AppField.get(ApplicationField.UPGRADE_DATE));
		
		editor.commit();		
	}
	
	/**
	 * commit() writes the flag synchronously rather than in the background.
	 */
	private static void setAlreadyRun(SharedPreferences preference)
	{
		SharedPreferences.Editor editor = preference.edit();
		editor.putBoolean("RunTime",true);
		editor.commit();		
	}
	
	
	/**
	 * Platform License에 처리할 데이터 생성
	 */
	public static HashMap<PlatformField, String> initPlatformCustomer(String strPhoneNum, String strUserName, String strLicenseNum)
	{
		// The activity context feeds the tablet check, the device ID and the push token lookups
		// below.
		Context context = ContextApplication.getInstance().getActivityContext();
		PhoneManager objManager = new PhoneManager(); 
		// Device type is "TB" for a tablet and "MB" otherwise.
		String strDeviceType = objManager.isTablet(context) ? "TB" : "MB";
		
		HashMap<PlatformField, String> mapField = new HashMap<PlatformField, String>();
		
		mapField.put(PlatformField.PHONE_NUMBER, strPhoneNum);
		mapField.put(PlatformField.USER_NAME, strUserName);
		mapField.put(PlatformField.LICENSE_NUMBER, strLicenseNum);
		mapField.put(PlatformField.PRODUCT_CODE, LauncherDefine.PRODUCT_CODE);
		mapField.put(PlatformField.PRODUCT_NAME, LauncherDefine.PRODUCT_NAME);
		mapField.put(PlatformField.PRODUCT_VERSION, String.valueOf(20005));
		mapField.put(PlatformField.DEVICE_OS, "Android");
		mapField.put(PlatformField.DEVICE_TYPE, strDeviceType);
		// The purpose sent is always NORMAL_SALE, whatever license the caller holds.
		String strPurpose = String.valueOf(LicensePurpose.NORMAL_SALE.getValue());
		mapField.put(PlatformField.LICENSE_PURPOSE, strPurpose);
		mapField.put(PlatformField.DEVICE_ID, objManager.getDeviceID(context));
		mapField.put(PlatformField.INSTALL_LOCATION, PhoneManager.s_strLogLocation);		
		mapField.put(PlatformField.PUSH_TOKEN, objManager.getPushId(context.getResources()));
		
		return mapField;
	}
	
	/**
	 * Copies row 0 of a platform reply into the license map, mapping PlatformField column names
	 * onto LicenseStruct keys. For example, PRODUCT_CODE goes into PRODUCT and DEVICE_ID into
	 * MAC_ADDR. Keys not listed, such as RUNTIME, keep their values. loadFile must have created
	 * the map first, and nothing reaches disk until saveFile runs.
	 */
	public static void updatePlatformCustomer(JBinDataTable dataTable)
	{
		m_mapField.put(LicenseStruct.LICENSE,			JBinDataTableHelper.getValue(dataTable, 0, PlatformField.LICENSE_NUMBER.toString()));
		m_mapField.put(LicenseStruct.CUSTOMER_ID,		JBinDataTableHelper.getValue(dataTable, 0, PlatformField.CUSTOMER_ID.toString()));
		m_mapField.put(LicenseStruct.PHONE_NUMBER,		JBinDataTableHelper.getValue(dataTable, 0, PlatformField.PHONE_NUMBER.toString()));
		m_mapField.put(LicenseStruct.SERIAL_NUMBER,		JBinDataTableHelper.getValue(dataTable, 0, PlatformField.SERIAL_NUMBER.toString()));
		m_mapField.put(LicenseStruct.PRODUCT,			JBinDataTableHelper.getValue(dataTable, 0, PlatformField.PRODUCT_CODE.toString()));
		m_mapField.put(LicenseStruct.VERSION,			JBinDataTableHelper.getValue(dataTable, 0, PlatformField.PRODUCT_VERSION.toString()));
		// ITEM_SPEC and the three keys after it are blanked on every update rather than taken from
		// the reply.
		m_mapField.put(LicenseStruct.ITEM_SPEC,			"");
		// 사용 안함	
		m_mapField.put(LicenseStruct.CPU_CORE,			"");
		m_mapField.put(LicenseStruct.MAX_USER,			"");
		m_mapField.put(LicenseStruct.PROJECT_NAME,		"");
		m_mapField.put(LicenseStruct.PURPOSE,			JBinDataTableHelper.getValue(dataTable, 0, PlatformField.LICENSE_PURPOSE.toString()));
		m_mapField.put(LicenseStruct.CHARGE,			JBinDataTableHelper.getValue(dataTable, 0, PlatformField.LICENSE_CHARGE.toString()));
		m_mapField.put(LicenseStruct.NAME,				JBinDataTableHelper.getValue(dataTable, 0, PlatformField.USER_NAME.toString()));
		m_mapField.put(LicenseStruct.MAC_ADDR,			JBinDataTableHelper.getValue(dataTable, 0, PlatformField.DEVICE_ID.toString()));
		m_mapField.put(LicenseStruct.INST_DATE,			JBinDataTableHelper.getValue(dataTable, 0, PlatformField.INSTALL_DATE.toString()));
		m_mapField.put(LicenseStruct.EXP_DATE,			JBinDataTableHelper.getValue(dataTable, 0, PlatformField.EXPIRY_DATE.toString()));
		// LAST_ACCESS_DATE값 현재 일자 기록		
		m_mapField.put(LicenseStruct.CYCTIME,			DateLib.getDateFormatString(new Date(), LicenseDefine.DateFormat.toString()));
		m_mapField.put(LicenseStruct.LICENSE_CONTROL,	JBinDataTableHelper.getValue(dataTable, 0, PlatformField.LICENSE_CONTROL.toString()));
		
		Log.d("updatePlatformCustomer", "PHONE_NUMBER : " + m_mapField.get(LicenseStruct.PHONE_NUMBER) + " SERIAL_NUMBER : " + m_mapField.get(LicenseStruct.SERIAL_NUMBER));
	}
	
	/**
	 * Run Time Count를 업데이트한다.
	 */
	public static void updateRunTimeCount()
	{
		try
		{
			// A missing or empty count counts as "0", so the first call stores "1", and "4"
			// becomes "5". A non-numeric value makes parseInt throw, which is caught and leaves
			// the value unchanged. Only memory changes; saveFile persists the count.
			String strRunTime = getFieldValue(LicenseStruct.RUNTIME);
			if (StringLib.isEmpty(strRunTime) ) strRunTime = "0";
			
			int nRunTime = Integer.parseInt(strRunTime);
			nRunTime++;
			
			setFieldValue(LicenseStruct.RUNTIME, Integer.toString(nRunTime));
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
		
	/**
	 * Returns "" only when the map has not been created. A key absent from an existing map gives
	 * null.
	 */
	public static String getFieldValue(LicenseStruct field)
	{
		return m_mapField != null ? m_mapField.get(field) : "";
		
	}
	
	/**
	 * Needs the map created by loadFile, which is null before it runs and after clear().
	 */
	public static void setFieldValue(LicenseStruct key, String value)
	{
		m_mapField.put(key, value);
	}
	
	/**
	 * Returns "" only while m_AppField is null; an absent key in an existing map gives null.
	 */
	public static String getAppFieldValue(ApplicationField field)
	{
		return m_AppField != null ? m_AppField.get(field) : "";
	}
	
	/**
	 * Needs m_AppField to be set first, by updateInstallApplication, setAppFieldMap or the
	 * later-run branch of checkInstallApplication.
	 */
	public static void setAppFieldValue(ApplicationField key, String value)
	{
		m_AppField.put(key, value);
	}	
	
	/**
	 * Keeps the caller's map object itself, so later changes made through either reference show in
	 * both.
	 */
	public static void setAppFieldMap(HashMap<ApplicationField, String> mapField)
	{
		m_AppField = mapField;
	}
	
	/**
	 * A null path makes the next loadFile resolve the path again from its product code, and makes
	 * deleteLicenseFile fall back to the fixed code.
	 */
	public static void clear()
	{
		m_mapField = null;
		m_AppField = null;
		m_strLicenseFile = null;
	}
	
}
