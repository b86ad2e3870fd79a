/*
 * Loads and saves the launcher's settings in three properties files through PropertyLib:
 * pqandroid.properties for shared settings, project.properties for per-project settings, and
 * store.properties for one version string per package. Values read are copied into the
 * EnvironmentInfo instance held in the field, and some are also copied into static fields of
 * UserInfo and LauncherDefine. Each public init and save method for the shared and project files
 * first stores the EnvironmentInfo it is given, and the private helpers then read from or write to
 * it. When saved, sensitive values are encrypted and then converted to hex; when read, they are
 * converted from hex and then decrypted. An integer code selects which group of settings a save
 * writes.
 */
package com.bralador.pqandroid.environment;

import android.util.Log;

import com.bralador.lib.exception.PropertyLibException;
import com.bralador.lib.library.PropertyLib;
import com.bralador.lib.library.SecurityLib;
import com.bralador.pqandroid.application.LauncherDefine;
import com.bralador.pqandroid.store.entity.StoreProduct;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.environment.UserInfo;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;

import java.io.File;
import java.io.IOException;


public class EnvManager{

    /**
     * Settings target for readProperties and settings source for every private save helper; it
     * must be set before any of them runs. The store.properties methods never set or read it.
     */
    private EnvironmentInfo m_objEnvironmentInfo;
    
    /**
     * Reads the shared file with bCommon true, so the shared-only keys (Gmail, developer, update
     * check, market, display) are loaded as well as the keys both files have.
     */
    public void initCommonProperties(File objFile, EnvironmentInfo objEnvironmentInfo) {
        m_objEnvironmentInfo = objEnvironmentInfo;
        // Read the common pqandroid.properties
        readProperties(objFile, "pqandroid.properties", "com.bralador.pqandroid.", true);
    }
    
    /**
     * Passes a null project name, which makes saveProperties write the shared-file group: Gmail
     * credentials, IMEI, SSL flag and MOS date check.
     */
    public void saveCommonProperties(File objAppPath, EnvironmentInfo objEnvironmentInfo) {
        m_objEnvironmentInfo = objEnvironmentInfo;
        saveProperties(objAppPath, "pqandroid.properties", null, "com.bralador.pqandroid.");
    }

    /**
     * Writes only the group of shared settings chosen by nEnvCode (0 to 5 or 7); the other keys in
     * the file keep their values.
     */
    public void saveCommonProperties(File objAppPath, EnvironmentInfo objEnvironmentInfo, int nEnvCode) {
        m_objEnvironmentInfo = objEnvironmentInfo;
        saveProperties(objAppPath, "pqandroid.properties", null, "com.bralador.pqandroid.", nEnvCode);
    }
    
    /**
     * Reads project.properties with bCommon false, so market.uri is read into the app-market
     * setting instead of the shared market fields.
     */
    public void initProjectProperties(File objProjectPath, EnvironmentInfo objEnvironmentInfo) {
        m_objEnvironmentInfo = objEnvironmentInfo;
        readProperties(objProjectPath, "project.properties", "com.bralador.pqandroid.project.", false);
    }
    
    /**
     * The project name becomes the non-null argument that selects the project branch of
     * saveProperties; it is also saved under the name key.
     */
    public void saveProjectProperties(File objProjectPath, EnvironmentInfo objEnvironmentInfo) {
        m_objEnvironmentInfo = objEnvironmentInfo;
        String strProjectName = m_objEnvironmentInfo.getProjectName();

        saveProperties(objProjectPath, "project.properties", strProjectName, "com.bralador.pqandroid.project.");
    }
    
    /**
     * Only codes 3 (database/server) and 6 (user login) write anything in the project branch; any
     * other code only stores the file again unchanged.
     */
    public void saveProjectProperties(File objProjectPath, EnvironmentInfo objEnvironmentInfo, int nEnvCode) {
        m_objEnvironmentInfo = objEnvironmentInfo;
        String strProjectName = m_objEnvironmentInfo.getProjectName();

        saveProperties(objProjectPath, "project.properties", strProjectName, "com.bralador.pqandroid.project.", nEnvCode);
    }

    /**
     * Records a product's version in store.properties, keyed by its package name.
     */
    public void saveStoreProperties(File objProjectPath, StoreProduct objStoreProduct, boolean bTestApp){
        String strVersion = objStoreProduct.getVersion();
        String strPackageName = objStoreProduct.getPackageName();

        // Each saveStoreProperties call creates, loads and stores the file again on its own, so
        // the test flag causes two complete write cycles.
        saveStoreProperties(objProjectPath, "store.properties", strPackageName, strVersion);

        if (bTestApp == true) {    // test key
            // For a test app a second key is written, for example package a.b also gets a.b_test
            // with the value 0.
            saveStoreProperties(objProjectPath, "store.properties", strPackageName + "_test", "0");
        }
    }

    /**
     * Returns the version stored for the package, or "-1" when there is none. The key is the
     * package name behind the root package prefix.
     */
    public String initStoreProperties(File objFile,String strPackageName) {
        // Store.properties read
        String PREFIX = LauncherDefine.APP_ROOT_PACKAGE_NAME;
        String strOldVersion = readStoreProperties(objFile, "store.properties", strPackageName, PREFIX);
        return strOldVersion;
    }


    /**
     * Loads objPath/strFileName and copies its values into the held EnvironmentInfo and into
     * UserInfo and LauncherDefine. If the file is missing or PropertyLib cannot read it, the error
     * is only logged and no setting changes.
     */
    public void readProperties(File objPath, String strFileName, String PREFIX, boolean bCommon) {
        PropertyLib objProperties = null;
        File objFile = new File(objPath, strFileName);
        if(objFile != null && objFile.exists()) {
            try {
                objProperties = new PropertyLib(objFile);
            }catch(PropertyLibException e) {
                Log.e("EvnManager", "Can't read project.properties file.");
            }
        }
        
            // Every assignment below runs only when the file was loaded; a missing file leaves all
            // earlier values as they were.
            if(objProperties != null) {
                // Get security status
                boolean bSecurity = objProperties.getString(PREFIX + "security").equals("true");
                m_objEnvironmentInfo.setSecurity(bSecurity);
                
                // Get Hexa type
                boolean bHexa = objProperties.getString(PREFIX + "Hexa").equals("true");
                m_objEnvironmentInfo.setHexa(bHexa);
                
                // Only the shared file holds these keys; the project file takes the else branch.
                if(bCommon == true) {
                    // Get Gmail ID
                    String strGmailId = objProperties.getString(PREFIX + "user.gmail.id");
                    // Get Gmail password
                    String strGmailPass = objProperties.getString(PREFIX + "user.gmail.pass");
                    //Get Developer Address
                    String strDeveloperUri = objProperties.getString(PREFIX + "developer.uri");
                    String strUpdateCheck = objProperties.getString(PREFIX + "updatecheck.date");
                    String strUpdateEnable = objProperties.getString(PREFIX + "updatecheck.enable");
                    String strDeveloperMode = objProperties.getString(PREFIX + "developer.mode");
                    String strEnableReport = objProperties.getString(PREFIX + "report.enable");
                    String strMarketAddress = objProperties.getString(PREFIX + "market.uri");
                    String strMarketLicense = objProperties.getString(PREFIX + "market.license");
                    String strFixedSize = objProperties.getString(PREFIX + "fixedsize.enable");
                    String strDisplayMode = objProperties.getString(PREFIX + "displaymode.enable");
                    String m_strMOSLicenseNumber = objProperties.getString(PREFIX + "mos.licensenumber");
                    String m_strMOSDateCheck = objProperties.getString(PREFIX + "mos.datechecke");
                    String strDisplaystate = objProperties.getString(PREFIX + "display.mode");
               
                    // The market values are decoded when the security flag is set, or when either
                    // of them contains a brace, so encoded values are decoded even if the flag is
                    // false.
                    if(true == bSecurity || strMarketLicense.contains("{") || strMarketLicense.contains("}") || strMarketAddress.contains("{") || strMarketAddress.contains("}")) {
                        // Decoding undoes the save order: helpers such as saveStoreSetting encrypt
                        // and then convert to hex, so here hex is converted back before
                        // decrypting.
                        if(bHexa) {
                            strMarketAddress = SecurityLib.convertHexToString(strMarketAddress);
                            strMarketLicense = SecurityLib.convertHexToString(strMarketLicense);
        
                        }
                        strMarketAddress = SecurityLib.decrypt(strMarketAddress, "PROPERTY_KEY_PLACEHOLDER");
                        strMarketLicense = SecurityLib.decrypt(strMarketLicense, "PROPERTY_KEY_PLACEHOLDER");
                    }
                    
                    // Empty values are skipped, so a blank key keeps whatever UserInfo or
                    // EnvironmentInfo already holds.
                    if(!StringLib.isEmpty(strGmailId)) {
                        UserInfo.setGmailId(strGmailId);
                    }
                    if(!StringLib.isEmpty(strGmailPass)) {
                        UserInfo.setGmailPass(strGmailPass);
                    }
                    if(!StringLib.isEmpty(strDeveloperUri)) {
                        m_objEnvironmentInfo.setDeveloperAddress(strDeveloperUri);
                    }
                    if(!StringLib.isEmpty(strUpdateCheck)) {
                        m_objEnvironmentInfo.setUpdateDateCheck(strUpdateCheck);
                    }
                    if(!StringLib.isEmpty(m_strMOSLicenseNumber)) {
                        m_objEnvironmentInfo.setMOSLicenseNumber(m_strMOSLicenseNumber);
                    }
                    if(!StringLib.isEmpty(m_strMOSDateCheck)) {
                        m_objEnvironmentInfo.setMOSDateCheck(m_strMOSDateCheck);
                    }
                    if(!StringLib.isEmpty(strDisplaystate)) {
                        // The display mode is parsed with Integer.parseInt, and the key is only
                        // read when present; saveDispalySetting writes it back with
                        // Integer.toString.
                        m_objEnvironmentInfo.setDispalyMode(Integer.parseInt(strDisplaystate));
                    }
                    // These four flags are set every time. A key that does not match "true" turns
                    // the flag off; update checking ignores case, the others do not.
                    m_objEnvironmentInfo.setUpdateEnable(strUpdateEnable.equalsIgnoreCase("true"));
                    m_objEnvironmentInfo.setDeveloperMode(strDeveloperMode.equals("true"));
                    // Reporting is the reverse: it stays on unless the value is exactly "false",
                    // so a blank key enables it.
                    m_objEnvironmentInfo.setEnableReport(!strEnableReport.equals("false"));
                    m_objEnvironmentInfo.setFixedSize(strFixedSize.equals("true"));
                    
                    if(!StringLib.isEmpty(strDisplayMode)) {
                        m_objEnvironmentInfo.setDisplayMode(strDisplayMode.equals("true"));
                    }

                    if(!StringLib.isEmpty(strMarketAddress)) {
                        m_objEnvironmentInfo.setMarketAddress(strMarketAddress);
                    }
                    
                    if(!StringLib.isEmpty(strMarketLicense)) {
                        m_objEnvironmentInfo.setMarketLicense(strMarketLicense);
                    }
                } else {
                    // The project file keeps only its market address. It is decoded by the same
                    // brace-or-security rule and is set even when empty.
                    String strAppMarket = objProperties.getString(PREFIX + "market.uri");
                    if(true == bSecurity || strAppMarket.contains("{") || strAppMarket.contains("}")) {
                        if(bHexa) {
                            strAppMarket = SecurityLib.convertHexToString(strAppMarket);
                        }
                        strAppMarket = SecurityLib.decrypt(strAppMarket, "PROPERTY_KEY_PLACEHOLDER");
                    }
    
                    m_objEnvironmentInfo.setAppMarket(strAppMarket);
                }
                
                // Get projectName
                String strProject = objProperties.getString(PREFIX + "name");
                // Get local topcomm setting
                String strLocalDB = objProperties.getString(PREFIX + "local.topcomm");
                // Get multi DB setting
                String strMultiDB = objProperties.getString(PREFIX + "multidb");
                // Get auto login setting
                String strAutoLogin = objProperties.getString(PREFIX + "autologin");
                // Get URI
                String strServUri = objProperties.getString(PREFIX + "server.uri");
                // Get department information
                String strDepInfo = objProperties.getString(PREFIX + "user.depinfo");
                // Get user ID
                String strUserId = objProperties.getString(PREFIX + "user.id");
                // password 
                String strUserPwd = objProperties.getString(PREFIX + "user.password");
                
                String strCreateDate = objProperties.getString(PREFIX + "createdate");
                String strPackageName = objProperties.getString(PREFIX + "package");
                String strAppUpdateCheck = objProperties.getString(PREFIX + "appupdatecheck.date");
                String strAppIMEI = objProperties.getString(PREFIX + "appimeicheck.imei");
                String strStoreId = objProperties.getString(PREFIX + "store.id");
                String strStorePwd = objProperties.getString(PREFIX + "store.password");
                String strStoreLoginType = objProperties.getString(PREFIX + "store.logintype");
                String strSSLPortNumber = objProperties.getString(PREFIX + "sslportnumber");
                String strUseSSL = objProperties.getString(PREFIX + "usessl");
                String strMDMapp = objProperties.getString(PREFIX + "mdmapp");
                String strMapType = objProperties.getString(PREFIX + "maptype");
                String strTimeOut = objProperties.getString(PREFIX + "timeout");
                String strCloseDoor = objProperties.getString(PREFIX + "closedoor");
                String strAdApp = objProperties.getString(PREFIX + "adapp");
                String strSecurityPass = objProperties.getString(PREFIX + "user.securitypass");
                String strShowMarket = objProperties.getString(PREFIX + "show.market");
                String strStartLogo = objProperties.getString(PREFIX + "show.startlogo");
                String strEndLogo = objProperties.getString(PREFIX + "show.endlogo");
                String strAdvertise = objProperties.getString(PREFIX + "show.advertise");
                
                String strEnableStore = objProperties.getString(PREFIX + "enablestore");
    
                // Only the security flag triggers decoding here. Unlike the market values, braces
                // are not checked, and Hexa adds the hex step before decryption.
                if(true == bSecurity) {
                    if(bHexa) {
                        strServUri = SecurityLib.convertHexToString(strServUri);
                        strUserId = SecurityLib.convertHexToString(strUserId);
                        strUserPwd = SecurityLib.convertHexToString(strUserPwd);
                        strStorePwd = SecurityLib.convertHexToString(strStorePwd);
                        strSSLPortNumber = SecurityLib.convertHexToString(strSSLPortNumber);
                        strSecurityPass = SecurityLib.convertHexToString(strSecurityPass);
                    }
                    strServUri = SecurityLib.decrypt(strServUri, "PROPERTY_KEY_PLACEHOLDER");
                    strUserId = SecurityLib.decrypt(strUserId, "PROPERTY_KEY_PLACEHOLDER");
                    strUserPwd = SecurityLib.decrypt(strUserPwd, "PROPERTY_KEY_PLACEHOLDER");
                    strStorePwd = SecurityLib.decrypt(strStorePwd, "PROPERTY_KEY_PLACEHOLDER");
                    strSSLPortNumber = SecurityLib.decrypt(strSSLPortNumber, "PROPERTY_KEY_PLACEHOLDER");
                    strSecurityPass = SecurityLib.decrypt(strSecurityPass, "PROPERTY_KEY_PLACEHOLDER");
                }
                // These are set even when empty, so a blank key clears the stored value.
                m_objEnvironmentInfo.setAppUpdateDateCheck(strAppUpdateCheck);
                m_objEnvironmentInfo.setLocalTopComm(strLocalDB.equals("true"));
                m_objEnvironmentInfo.setUseMultiDB(strMultiDB.equals("true"));
                m_objEnvironmentInfo.setAutoLogin(strAutoLogin.equals("true"));
                m_objEnvironmentInfo.setCreateDate(strCreateDate);
                m_objEnvironmentInfo.setPackageName(strPackageName);
                m_objEnvironmentInfo.setStoreId(strStoreId);
                m_objEnvironmentInfo.setStorePwd(strStorePwd);
                m_objEnvironmentInfo.setStoreLoginType(strStoreLoginType);
                // Login type "0" marks store login as active; any other value, including an empty
                // one, makes it inactive.
                m_objEnvironmentInfo.setStoreLogin(strStoreLoginType.equals("0"));
                // The boolean setSSL overload sets the on/off flag; the String overload further
                // down takes the port value.
                m_objEnvironmentInfo.setSSL(strUseSSL.equals("true"));
                m_objEnvironmentInfo.setMDMapp(strMDMapp.equals("true"));
                m_objEnvironmentInfo.setClosedoor(strCloseDoor.equals("true"));
                m_objEnvironmentInfo.setAdApp(strAdApp.equals("true"));
                m_objEnvironmentInfo.setSecurityPass(strSecurityPass);
                
                if(!StringLib.isEmpty(strServUri)) {
                    if(!strServUri.startsWith("http://") && !strServUri.startsWith("https://"))
                    {
                        strServUri = "http://" + strServUri;
                    }
                    
                    m_objEnvironmentInfo.setServerAddress(strServUri);
                }
                if(!StringLib.isEmpty(strProject)) {
                    m_objEnvironmentInfo.setProjectName(strProject);
                }
                // The department info goes into both the static UserInfo and the EnvironmentInfo,
                // so both agree after a read.
                if(!StringLib.isEmpty(strDepInfo)) {
                    UserInfo.setDepInfo(strDepInfo);
                    m_objEnvironmentInfo.setDepInfo(strDepInfo);
                }
                
                // The user ID and password are copied to both holders without an empty check, so
                // an empty key clears them.
                UserInfo.setUserId(strUserId);
                m_objEnvironmentInfo.setUserId(strUserId);
    
                UserInfo.setUserPwd(strUserPwd);
                m_objEnvironmentInfo.setUserPwd(strUserPwd);
                
                if(!StringLib.isEmpty(strAppIMEI)) {
                    m_objEnvironmentInfo.setIMEI(strAppIMEI);
                }
                if(!StringLib.isEmpty(strMapType)) {
                    m_objEnvironmentInfo.setMapType(TypeX.toInt(strMapType));
                }
    
                if(!StringLib.isEmpty(strTimeOut)) {
                    // The timeout is multiplied by 1000, so a stored 30 becomes 30000.
                    m_objEnvironmentInfo.setTimeOut(TypeX.toInt(strTimeOut)*1000);
                }
                
                // A port of "0" counts as unset, like an empty one, and leaves the earlier port
                // value.
                if(!StringLib.isEmpty(strSSLPortNumber) && !strSSLPortNumber.equals("0")){
                    m_objEnvironmentInfo.setSSL(strSSLPortNumber);
                }

                if(!StringLib.isEmpty(strShowMarket)){
                    m_objEnvironmentInfo.setShowMarket(strShowMarket.equals("true"));
                }

                if(!StringLib.isEmpty(strStartLogo)){
                    m_objEnvironmentInfo.setShowStartLogo(strStartLogo.equals("true"));
                }

                if(!StringLib.isEmpty(strEndLogo)){
                    m_objEnvironmentInfo.setShowEndLogo(strEndLogo.equals("true"));
                }

                if(!StringLib.isEmpty(strAdvertise)){
                    m_objEnvironmentInfo.setShowAdvertise(strAdvertise.equals("true"));
                }

                // These static LauncherDefine flags are set on every successful read. The store
                // flag stays on unless the value is exactly "false", while the other two need
                // "true".
                LauncherDefine.isShowEndLogo = strEndLogo.equals("true");
                LauncherDefine.isEnableShortcut = strShowMarket.equals("true");
                LauncherDefine.isEnableGoogleStore = !strEnableStore.equals("false");
            }
    }

    /**
     * Creates the file if it is missing, loads it, and writes one fixed group of keys: the shared
     * group when strProjectName is null, otherwise the project group. It then stores the file
     * again. Any failure is only logged, and nothing is written if loading fails.
     */
    public void saveProperties(File objPath, String strFileName, String strProjectName, String PREFIX) {
        PropertyLib objProperties = null;
        File objFile = new File(objPath, strFileName);
        if(objFile == null || !objFile.exists()) {
            try {
                // Creating an empty file first lets PropertyLib load it, so a first save can still
                // build the file.
                objFile.createNewFile();
            }catch(IOException e) {
                Log.e("EvnManager", "Can't create properties file.");
            }
        }
        if(objFile != null && objFile.exists()) {
            try {
                objProperties = new PropertyLib(objFile);
            }catch(PropertyLibException e) {
                Log.e("EvnManager", "Can't read properties file.");
            }
        }
        if(objProperties != null) {
            if(strProjectName == null) {
                // Gmail id
                objProperties.update(PREFIX + "user.gmail.id", UserInfo.getGmailId());
                // Gmail password
                objProperties.update(PREFIX + "user.gmail.pass", UserInfo.getGmailPass());
                // IMEI check
                objProperties.update(PREFIX + "appimeicheck.imei", m_objEnvironmentInfo.getIMEI());
                // Booleans are written as "true" or "false", which is the form readProperties
                // compares against.
                objProperties.update(PREFIX + "usessl", m_objEnvironmentInfo.isSSL() ? "true" : "false");
                objProperties.update(PREFIX + "mos.datechecke", m_objEnvironmentInfo.getMOSDateCheck());
            }
            if(strProjectName != null) {
                // Security status
                objProperties.update(PREFIX + "security", m_objEnvironmentInfo.getSecurity() ? "true" : "false");
                // Hexa type
                objProperties.update(PREFIX + "Hexa", m_objEnvironmentInfo.getHexa() ? "true" : "false");
                // name
                objProperties.updateEnc(PREFIX + "name", strProjectName, "iso-8859-1");
                objProperties.update(PREFIX + "appupdatecheck.date", m_objEnvironmentInfo.getAppUpdateDateCheck());
            }
            // Department information
            objProperties.updateEnc(PREFIX + "user.depinfo", UserInfo.getDepInfo(), "iso-8859-1");
            try {
                // Changes made through update exist only in memory until this store writes them to
                // the file.
                objProperties.store(objFile);
            }catch(IOException e) {
                Log.e("EvnManager", "Can't store properties file.");
            }
        }
        
    }
    
    /**
     * Same create-and-load steps as the public overload, but nEnvCode chooses one helper, so only
     * one group of keys changes and the rest of the file stays as read.
     */
    private void saveProperties(File objPath, String strFileName, String strProjectName, String PREFIX, int nEnvCode) {
        PropertyLib objProperties = null;
        File objFile = new File(objPath, strFileName);
        if(objFile == null || !objFile.exists()) {
            try {
                objFile.createNewFile();
            }catch(IOException e) {
                Log.e("EvnManager", "Can't create properties file.");
            }
        }
        if(objFile != null && objFile.exists()) {
            try {
                objProperties = new PropertyLib(objFile);
            }catch(PropertyLibException e) {
                Log.e("EvnManager", "Can't read properties file.");
            }
        }
        if(objProperties != null) {
            if(strProjectName == null) {
                // Shared-file codes: 0 update check, 1 MOS license, 2 store login, 3
                // server/database, 4 developer, 5 store, 7 display. Codes 6 and 8 or above write
                // nothing here.
                switch(nEnvCode) {
                    case 0:
                        saveUpdateCheck(objProperties,PREFIX);
                        break;
                    case 1:
                        saveMOSLicenseNumber(objProperties,PREFIX);
                        break;
                    case 2:
                        saveStoreLogin(objProperties, PREFIX);
                        break;
                    case 3:
                        saveDatabaseSetting(objProperties, PREFIX, null);
                        break;
                    case 4:
                        saveDeveloperSetting(objProperties, PREFIX);
                        break;
                    case 5:
                        saveStoreSetting(objProperties, PREFIX);
                        break;                        
                    case 7:
                        saveDispalySetting(objProperties, PREFIX);
                        break;
                    default:
                        break;
                }
            }else {
                // Project-file codes: 3 server/database with the project name, 6 user login. Any
                // other code writes nothing.
                switch(nEnvCode) {
                    case 3:
                        saveDatabaseSetting(objProperties, PREFIX, strProjectName);
                        break;
                    case 6:
                        saveUserLogin(objProperties, PREFIX);
                        break;
                    default:
                        break;
                }
            }
            // The file is stored again even when the code matched no case.
            try {
                objProperties.store(objFile);
            }catch(IOException e) {
                Log.e("EvnManager", "Can't store properties file.");
            }
        }
        
    }

    /**
     * The result falls back to "-1" in every failure case: missing file, load error, or an empty
     * or missing key. Callers can therefore compare it as a version without checking for absence.
     */
    public String readStoreProperties(File objPath, String strFileName, String strPackageName, String PREFIX) {
        PropertyLib objProperties = null;
        File objFile = new File(objPath, strFileName);
        String strOldVersion = "-1";
        if(objFile != null && objFile.exists()) {
            try {
                objProperties = new PropertyLib(objFile);
            }catch(PropertyLibException e) {
                Log.e("EvnManager", "Can't read project.properties file.");
            }
        }

        if(objProperties != null) {
            // The key is PREFIX followed by the package name; a package a.b is looked up under the
            // prefix directly followed by a.b.
            strOldVersion = objProperties.getString(PREFIX + strPackageName);
        }

        if(StringLib.isEmpty(strOldVersion)) strOldVersion = "-1";

        return strOldVersion;
    }

    /**
     * Writes one version value into the store file, creating the file when missing. Load and store
     * errors are only logged.
     */
    public void saveStoreProperties(File objPath, String strFileName, String strPackageName, String strVersion) {
        PropertyLib objProperties = null;
        File objFile = new File(objPath, strFileName);
        if(objFile == null || !objFile.exists()) {
            try {
                objFile.createNewFile();
            }catch(IOException e) {
                Log.e("EvnManager", "Can't create properties file.");
            }
        }
        if(objFile != null && objFile.exists()) {
            try {
                objProperties = new PropertyLib(objFile);
            }catch(PropertyLibException e) {
                Log.e("EvnManager", "Can't read properties file.");
            }
        }
        if(objProperties != null) {
            // The key is written as the package name given, with no prefix added here.
            objProperties.update(strPackageName, strVersion);
            try {
                objProperties.store(objFile);
            }catch(IOException e) {
                Log.e("EvnManager", "Can't store properties file.");
            }
        }
    }

    /**
     * Code 0: saves the update-check date and the on/off flag that readProperties reads back.
     */
    private void saveUpdateCheck(PropertyLib objProperties,String PREFIX) {
        objProperties.update(PREFIX + "updatecheck.date", m_objEnvironmentInfo.getUpdateDateCheck());
        objProperties.update(PREFIX + "updatecheck.enable", m_objEnvironmentInfo.isUpdateEnable()? "true" : "false");
    }
    
     private void saveDispalySetting(PropertyLib objProperties,String PREFIX) {
        objProperties.update(PREFIX + "display.mode", Integer.toString(m_objEnvironmentInfo.getDispalyMode()));
    }
    
    private void saveMOSLicenseNumber(PropertyLib objProperties,String PREFIX) {
        objProperties.update(PREFIX + "mos.licensenumber", m_objEnvironmentInfo.getMOSLicenseNumber());
    }

    /**
     * Code 2: saves the store ID in plain form, the store password (encoded when security is on)
     * and the login type.
     */
    private void saveStoreLogin(PropertyLib objProperties,String PREFIX){
        objProperties.update(PREFIX + "store.id", m_objEnvironmentInfo.getStoreId());
        String strStorePwd = m_objEnvironmentInfo.getStorePwd();
        if(true == m_objEnvironmentInfo.getSecurity()) {
            // Encrypt first, then hex if Hexa is set, which is the reverse of the decode order in
            // readProperties.
            strStorePwd = SecurityLib.encrypt(strStorePwd, "PROPERTY_KEY_PLACEHOLDER");
            if(m_objEnvironmentInfo.getHexa()) {
                strStorePwd = SecurityLib.convertStringToHex(strStorePwd);
            }
        }
        objProperties.update(PREFIX + "store.password", strStorePwd);
        objProperties.update(PREFIX + "store.logintype", m_objEnvironmentInfo.getStoreLoginType());
    }
    
    /**
     * Code 3 in both files. In the shared file (null project name) the server address and the SSL
     * value are always encrypted and converted to hex, whatever the flags say.
     */
    private void saveDatabaseSetting(PropertyLib objProperties,String PREFIX, String strProjectName) {
        String strServUri = m_objEnvironmentInfo.getServerAddress();
        String strSSL = m_objEnvironmentInfo.getStrSSL();
        // In the project file the server address is encoded only when security is on, and
        // converted to hex only when Hexa is also on.
        if(true == m_objEnvironmentInfo.getSecurity() || strProjectName == null) {
            strServUri = SecurityLib.encrypt(strServUri, "PROPERTY_KEY_PLACEHOLDER");
            strSSL = SecurityLib.encrypt(strSSL, "PROPERTY_KEY_PLACEHOLDER");
            if(m_objEnvironmentInfo.getHexa() || strProjectName == null) {
                strServUri = SecurityLib.convertStringToHex(strServUri);
                strSSL = SecurityLib.convertStringToHex(strSSL);
            }
        }
        // The project file receives the SSL port value; the shared file receives the market values
        // instead.
        if(strProjectName != null) {
            objProperties.update(PREFIX + "sslportnumber", strSSL);
        } else {
            String strMarketAddress = m_objEnvironmentInfo.getMarketAddress();
            String strMarketLicense = m_objEnvironmentInfo.getMarketLicense();
            
            // The market values are always encrypted and converted to hex, and both flags are
            // forced to "true" so readProperties decodes them.
            strMarketAddress = SecurityLib.encrypt(strMarketAddress, "PROPERTY_KEY_PLACEHOLDER");
            strMarketLicense = SecurityLib.encrypt(strMarketLicense, "PROPERTY_KEY_PLACEHOLDER");
            
            strMarketAddress = SecurityLib.convertStringToHex(strMarketAddress);
            strMarketLicense = SecurityLib.convertStringToHex(strMarketLicense);

            objProperties.update(PREFIX + "market.uri", strMarketAddress);
            objProperties.update(PREFIX + "market.license", strMarketLicense);
            objProperties.update(PREFIX + "security", "true");
            objProperties.update(PREFIX + "Hexa", "true");
        }
        // local topcomm setting
        objProperties.update(PREFIX + "local.topcomm", m_objEnvironmentInfo.isLocalTopcomm()? "true" : "false");
        // multi DB setting
        objProperties.update(PREFIX + "multidb", m_objEnvironmentInfo.isUseMultiDB()? "true" : "false");
        // auto login setting
        objProperties.update(PREFIX + "autologin", m_objEnvironmentInfo.getAutoLogin()? "true" : "false");
        
        // URI
        objProperties.update(PREFIX + "server.uri", strServUri);
    }

    /**
     * Code 4: saves the developer address and four boolean display and reporting flags as "true"
     * or "false".
     */
    private void saveDeveloperSetting(PropertyLib objProperties,String PREFIX) {
        objProperties.update(PREFIX + "developer.uri", m_objEnvironmentInfo.getDeveloperAddress());
        objProperties.update(PREFIX + "developer.mode", m_objEnvironmentInfo.isDeveloperMode()? "true" : "false");
        objProperties.update(PREFIX + "report.enable", m_objEnvironmentInfo.isEnableReport()? "true" : "false");
        objProperties.update(PREFIX + "fixedsize.enable", m_objEnvironmentInfo.isFixedSize()? "true" : "false");
        objProperties.update(PREFIX + "displaymode.enable", m_objEnvironmentInfo.isDisplayMode()? "true" : "false");
    }
    
    /**
     * Code 5: always encrypts and converts to hex the market address, market license and server
     * address, whatever the current flags say.
     */
    private void saveStoreSetting(PropertyLib objProperties,String PREFIX) {
        String strMarketAddress = m_objEnvironmentInfo.getMarketAddress();
        String strMarketLicense = m_objEnvironmentInfo.getMarketLicense();
        String strServUri = m_objEnvironmentInfo.getServerAddress();
        
        strMarketAddress = SecurityLib.encrypt(strMarketAddress, "PROPERTY_KEY_PLACEHOLDER");
        strMarketLicense = SecurityLib.encrypt(strMarketLicense, "PROPERTY_KEY_PLACEHOLDER");
        strServUri = SecurityLib.encrypt(strServUri, "PROPERTY_KEY_PLACEHOLDER");
        
        strMarketAddress = SecurityLib.convertStringToHex(strMarketAddress);
        strMarketLicense = SecurityLib.convertStringToHex(strMarketLicense);
        strServUri = SecurityLib.convertStringToHex(strServUri);

        // Forcing security and Hexa to "true" keeps the file consistent with the hex-encrypted
        // values written below.
        objProperties.update(PREFIX + "security", "true");
        objProperties.update(PREFIX + "Hexa", "true");
        objProperties.update(PREFIX + "market.uri", strMarketAddress);
        objProperties.update(PREFIX + "market.license", strMarketLicense);
        objProperties.update(PREFIX + "server.uri", strServUri);
    }

    /**
     * Code 6, project file: saves the user ID and password, encoded according to the security and
     * Hexa flags.
     */
    private void saveUserLogin(PropertyLib objProperties,String PREFIX) {
        String strUserId = m_objEnvironmentInfo.getUserId();
        // An empty value in EnvironmentInfo falls back to the UserInfo copy, so login details that
        // exist in only one holder are still saved.
        if(true == StringLib.isEmpty(strUserId)) strUserId = UserInfo.getUserId();
        String strUserPwd = m_objEnvironmentInfo.getUserPwd();
        if(true == StringLib.isEmpty(strUserPwd)) strUserPwd = UserInfo.getUserPwd();
        
        if(true == m_objEnvironmentInfo.getSecurity()) {
            strUserId = SecurityLib.encrypt(strUserId, "PROPERTY_KEY_PLACEHOLDER");
            strUserPwd = SecurityLib.encrypt(strUserPwd, "PROPERTY_KEY_PLACEHOLDER");
            if(m_objEnvironmentInfo.getHexa()) {
                strUserId = SecurityLib.convertStringToHex(strUserId);
                strUserPwd = SecurityLib.convertStringToHex(strUserPwd);
            }
        }
           objProperties.update(PREFIX + "user.id", strUserId);
        objProperties.update(PREFIX + "user.password", strUserPwd);
    }
    
}
