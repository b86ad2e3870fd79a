/*
 * Holds one app session's environment settings in a single serializable object: server, developer
 * and market addresses, license and project data, login credentials, and a set of display and
 * feature flags. Most members are plain accessors, and the rest derive values from them. The URL
 * builders append "/ups/" to a stored address, and getServerPort and getServerUrl split a port off
 * by counting colons. The constructor fills the market addresses from the launcher kind, and the
 * getters refill them lazily if they are later cleared. The store password is held encrypted, and
 * the update-date check lives in Android SharedPreferences rather than in a field.
 */
package com.bralador.pqbos.environment;

import android.content.Context;
import android.content.SharedPreferences;

import com.bralador.lib.library.SecurityLib;
import com.bralador.pqandroid.application.LauncherDefine;
import com.bralador.pqbos.model.dialog.MessageDialog;
import com.bralador.pqbos.service.DataService;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;

import java.io.Serializable;

import org.apache.http.impl.client.DefaultHttpClient;

public class EnvironmentInfo implements Serializable {

    private String m_strQPMname;

    private DefaultHttpClient s_objHttpClient;
    /**
     * Expected to hold a scheme-prefixed address, optionally ending in ":port"; getServerPort,
     * getServerUrl and getStructDataServerUrl parse or append to it, and getDeveloperUrl falls
     * back to it.
     */
    private String s_strServerAddress = "";
    /**
     * Non-empty by default, so getDeveloperUrl only falls back to the server address after this
     * has been set empty.
     */
    private String s_strDeveloperAddress = "http://192.168.0.1";
    /**
     * Both market fields start filled by the constructor from the launcher kind; the market
     * getters refill them whenever they have been set empty.
     */
    private String s_strMBizMarket;
    private String s_strMarketAddress;
    private String s_strMarketLicense = "";
    private String s_strAppMarket = "";

    private boolean s_bLocalTopComm = false;
    private boolean s_bUseMultiDB   = false; // Default : Single

    private boolean s_bAutoLogin    = false;

    private String s_strProjectName = "";
    /**
     * Public, so it can be changed without going through setPackageName; both paths write this
     * same field.
     */
    public String s_strPackageName = ""; //요놈이 패키지 명
    private String s_strProjectCode = "";
    private String s_strLicenseCompany = "";
    private String s_strLicenseNumber  = "";
    private String s_strCreateDate     = "";
    private String s_strLastLoginProject = "";

    private int s_nLicenseStatus    = -1;
    private int s_nLicenseAppStatus = -1;

    private boolean s_bUpdateEnable = true;
    private String s_nIMEI = "";

    private boolean s_bStartedlogo = false;

    // 유저 모드 (엠비즈 모듈 실행 등
    private boolean s_bUserApp = false;

    // Developer Mode Property
    private boolean s_bDevloperMode = false;
    private boolean s_bEnableReport = false;
    private boolean s_bDemoVersion = false;
    private boolean s_bB2B = true;  //  B2B 버전여부 체크 BTOB or MDMapp
    private boolean s_bFixedSize = false;
    private boolean s_bDisplayMode = false;
    /*
    *
    ** Option Info Property
    */
    private String m_strUserId = "";
    private String m_strUserPwd = "";
    private String m_strDepInfo = "";

    private String mStrFirstModelPath = "";

    public boolean isB2B() {
        return s_bB2B;
    }

    private String m_strStoreId = "";
    /**
     * Holds the encrypted form produced by setStorePwd, not the plain password; getStorePwd
     * decrypts it on each read, so assign it only through that setter.
     */
    private String m_strStorePwd = "";
    private String m_strStoreLoginType = "2";

    private boolean m_bStoreLogin = false;
    private boolean m_bMDMapp = false;
    private boolean m_bKRLocale = true;
    private boolean m_bTad = false;
    private String m_strAppUpdateDate = "";
    /**
     * Kept as text: getSSL returns it as an int through TypeX.toInt, and getStrSSL returns it
     * unchanged. It is separate from m_bSSL, which together with DataService.s_bSSL decides the
     * https switch in getServerUrl.
     */
    private String m_strSSL = "443";
    private boolean m_bSSL = false;
    private int m_nMapType = 0;
    private int m_nTimeOut = 100000;
    private String m_strMOSLicenseNumber = "";
    private String m_strMOSDateCheck = "";
    private boolean m_bSecurity = false;
    private boolean m_bHexa = false;
    private boolean m_bClosedoor = false;
    private boolean m_bBKMODAL = false;
    private int m_nBKMODALX = 0;
    private int m_nBKMODALY = 0;
    /**
     * Starts at null, unlike most string fields here, so readers of getFailMessage must allow for
     * null.
     */
    private String m_strFailMessage = null;
    private boolean m_bServerChanged = false;
    private boolean m_bChangeSuccess = false;
    private boolean m_bEbook = false;
    private int m_nDispalyMode = 0;
    private boolean m_nDisplaystate = true;
    /**
     * These two constants match the literals that initMarkerAddress picks in the same launcher
     * branch, which is what lets isMbizMarketServer report true for the default market address;
     * change them together.
     */
    private final String SMARTMAKER_MARKET_URL = "http://www.market-one.example";
    private final String MBIZMAKER_STOREE_URL = "http://www.market-two.example";

    public boolean isDisplaystate() {
        return m_nDisplaystate;
    }

    public void setDisplaystate(boolean m_nDisplaystate) {
        this.m_nDisplaystate = m_nDisplaystate;
    }

    public void setDispalyMode(int nDispalyMode) {
        this.m_nDispalyMode = nDispalyMode;
    }


    public int getDispalyMode() {
        return m_nDispalyMode;
    }

    public void setEbook(boolean bEbook) {
        this.m_bEbook = bEbook;
    }
    public boolean isEbook() {
        return m_bEbook;
    }

    public boolean isChangeSuccess() {
        return m_bChangeSuccess;
    }


    public void setChangeSuccess(boolean m_bChangeSuccess) {
        this.m_bChangeSuccess = m_bChangeSuccess;
    }


    public boolean isServerChanged() {
        return m_bServerChanged;
    }


    public void setServerChanged(boolean m_bServerChanged) {
        this.m_bServerChanged = m_bServerChanged;
    }


    public String getFailMessage() {
        return m_strFailMessage;
    }


    public void setFailMessage(String m_strFailMessage) {
        this.m_strFailMessage = m_strFailMessage;
    }

    public String getstrQPMname() {
        return m_strQPMname;
    }

    /**
     * Names not ending in ".QEB" or ".QPM" (case-sensitive) are ignored silently and the previous
     * name stays, which starts as null; a null argument throws NullPointerException from endsWith.
     */
    public void setstrQPMname(String mStrQPMname) {
        if(mStrQPMname.endsWith(".QEB") || mStrQPMname.endsWith(".QPM")){
            m_strQPMname = mStrQPMname;
        }
    }

    public boolean getClosedoor() {
        return m_bClosedoor;
    }


    public void setClosedoor(boolean m_bClosedoor) {
        this.m_bClosedoor = m_bClosedoor;
    }


    public void setBKMODALX(int nBKMODALX) {
        this.m_nBKMODALX = nBKMODALX;
    }

    public int getBKMODALX() {
        return m_nBKMODALX;
    }

    public void setBKMODALY(int nBKMODALY) {
        this.m_nBKMODALY = nBKMODALY;
    }

    public int getBKMODALY() {
        return m_nBKMODALY;
    }

    public void setBKMODAL(boolean bBKMODAL) {
        this.m_bBKMODAL = bBKMODAL;
    }
    public boolean getBKMODAL() {
        return m_bBKMODAL;
    }

    public void setHexa(boolean bHexa) {
        this.m_bHexa = bHexa;
    }
    public boolean getHexa() {
        return m_bHexa;
    }

    public void setSecurity(boolean bSecurity) {
        this.m_bSecurity = bSecurity;
    }
    public boolean getSecurity() {
        return m_bSecurity;
    }

    public void setMOSLicenseNumber(String strMOSLicenseNumber) {
        m_strMOSLicenseNumber = strMOSLicenseNumber;
    }
    public String getMOSLicenseNumber() {
        return m_strMOSLicenseNumber;
    }

    public void setMOSDateCheck(String strMOSDateCheck) {
        m_strMOSDateCheck = strMOSDateCheck;
    }
    public String getMOSDateCheck() {
        return m_strMOSDateCheck;
    }

    public int getMapType() {
        return m_nMapType;
    }
    public void setMapType(int nMapType) {
        this.m_nMapType = nMapType;
    }

    public int getTimeOut() {
        return m_nTimeOut;
    }

    public void setTimeOut(int nTimeOut) {
        this.m_nTimeOut = nTimeOut;
    }

    public String getFirstModelPath() {
        return mStrFirstModelPath;
    }

    public void setFirstModelPath(String mStrFirstModelPath) {
        this.mStrFirstModelPath = mStrFirstModelPath;
    }

    public void setSSL(String strSSL) {
        m_strSSL = strSSL;
    }

    public int getSSL() {
        return TypeX.toInt(m_strSSL);
    }

    public String getStrSSL() {
        return m_strSSL;
    }

    public void setSSL(boolean bSSL) {
        m_bSSL = bSSL;
    }

    public boolean isSSL() {
        return m_bSSL;
    }

    public void setTad(boolean bTad) {
        m_bTad = bTad;
    }

    public boolean getTad() {
        return m_bTad;
    }

    public void setKRLocale(boolean bKRLocale) {
        m_bKRLocale = bKRLocale;
    }

    public boolean getKRLocale() {
        return m_bKRLocale;
    }

    public void setMDMapp(boolean bMDMapp) {
        m_bMDMapp = bMDMapp;
    }

    public boolean getMDMapp() {
        return m_bMDMapp;
    }

    public void setUserId(String strUserId) {
        m_strUserId = strUserId;
    }

    public String getUserId() {
        return m_strUserId;
    }

    public void setUserPwd(String strUserPwd) {
        m_strUserPwd = strUserPwd;
    }

    public String getUserPwd() {
        return m_strUserPwd;
    }

    public void setDepInfo(String strDepInfo) {
        m_strDepInfo = strDepInfo;
    }

    public String getDepInfo() {
        return m_strDepInfo;
    }

    public String getStoreId() {
        return m_strStoreId;
    }

    public void setStoreId(String mStrStoreId) {
        m_strStoreId = mStrStoreId;
    }

    /**
     * Decrypts with the same fixed key that setStorePwd encrypts with, so the two calls must
     * change together.
     */
    public String getStorePwd() {
        String strPWD = SecurityLib.decrypt(m_strStorePwd,"<STORE_PWD_KEY>");
        return strPWD;
    }

    public void setStorePwd(String mStrStorePwd) {
        String strPWD = SecurityLib.encrypt(mStrStorePwd,"<STORE_PWD_KEY>");
        m_strStorePwd = strPWD;
    }

    public String getStoreLoginType() {
        return m_strStoreLoginType;
    }

    public void setStoreLoginType(String strStoreLoginType) {
        m_strStoreLoginType = strStoreLoginType;
    }

    public boolean isStoreLogin() {
        return m_bStoreLogin;
    }

    public void setStoreLogin(boolean mBStoreLogin) {
        m_bStoreLogin = mBStoreLogin;
    }

    public void setServerAddress(String strServerAddress) {
        s_strServerAddress = strServerAddress;
    }

    public String getServerAddress() {
        return s_strServerAddress;
    }

    /**
     * Counts every ':' because a scheme prefix already brings one. A scheme-and-host address has
     * one colon and yields 80, while adding ":8080" after the host makes two colons and yields
     * 8080. An address without a scheme, such as host:8080, has only one colon and also yields 80.
     */
    public int getServerPort() {
        char[] arChar = s_strServerAddress.toCharArray();
        int nColonCount = 0;
        for (int i = 0; i < arChar.length; i++) {
            if (arChar[i] == ':')
                nColonCount++;
        }

        // more than one ':' means an explicit port follows the last one
        int nServerPort = 80;
        // Everything after the last ':' must be digits; otherwise Integer.parseInt throws
        // NumberFormatException, for instance when a path follows the port.
        if (1 < nColonCount) {
            int nPortStartPos = s_strServerAddress.lastIndexOf(":") + 1;
            nServerPort = Integer.parseInt(s_strServerAddress.substring(nPortStartPos));
        }
        return nServerPort;
    }

    /**
     * Builds the service base URL. It drops any port found by the same colon rule as
     * getServerPort, appends "/ups/", and switches to https only when both this object's m_bSSL
     * and the static DataService.s_bSSL are true.
     */
    public String getServerUrl() {
        int nPortStartPos = s_strServerAddress.lastIndexOf(":");
        char[] arChar = s_strServerAddress.toCharArray();
        int    nColonCount = 0;
        for (int i = 0; i < arChar.length; i++) {
            if (arChar[i] == ':')
                nColonCount++;
        }
        String strServerUrl;
        if (1 < nColonCount) {
            // Cuts at the last ':', so the port is not carried into the URL; with one colon or
            // fewer the address is used whole.
            strServerUrl = s_strServerAddress.substring(0, nPortStartPos) + "/ups/";
        } else {
            strServerUrl = s_strServerAddress + "/ups/";
        }

        if (m_bSSL && DataService.s_bSSL) {
            strServerUrl = strServerUrl.replace("http://", "https://");
        }
        return strServerUrl;
    }

    /**
     * Unlike getServerUrl, this keeps any port and never switches to https; it is the raw server
     * address plus "/ups/".
     */
    public String getStructDataServerUrl() {
        String strServerUrl = s_strServerAddress + "/ups/";
        return strServerUrl;
    }

    public void setDeveloperAddress(String strDeveloperAddress) {
        s_strDeveloperAddress = strDeveloperAddress;
    }

    public String getDeveloperAddress() {
        return s_strDeveloperAddress;
    }

    /**
     * When the developer address is empty by StringLib.isEmpty, the server address is copied into
     * the field itself, so later getDeveloperAddress calls also return it until a setter changes
     * it.
     */
    public String getDeveloperUrl() {
        if (StringLib.isEmpty(s_strDeveloperAddress)) {
            s_strDeveloperAddress = s_strServerAddress;
        }
        String strDeveloperUrl = s_strDeveloperAddress + "/ups/";
        return strDeveloperUrl;
    }

    /**
     * Refills the market address from the launcher kind if it was cleared, so the "/ups/" suffix
     * always follows a non-empty base.
     */
    public String getMarketUrl() {
        if (StringLib.isEmpty(s_strMarketAddress)) {
            initMarkerAddress();
        }
        String strMarketUrl = s_strMarketAddress + "/ups/";
        return strMarketUrl;
    }

    /**
     * Both fields are refilled if cleared, then compared with equals. With the defaults, both come
     * from the same launcher branch, so the result is true as long as
     * LauncherDefine.isSmartLauncher() answers the same each time. It turns false once
     * setMarketAddress stores a different non-empty address.
     */
    public boolean isMbizMarketServer() {
        if (StringLib.isEmpty(s_strMarketAddress)) {
            initMarkerAddress();
        }

        if (StringLib.isEmpty(s_strMBizMarket)) {
            initMarkerServer();
        }
        return s_strMarketAddress.equals(s_strMBizMarket);
    }

    public String getMBizMarket() {
        if (StringLib.isEmpty(s_strMBizMarket)) {
            initMarkerServer();
        }
        return s_strMBizMarket;
    }

    public String getMarketAddress() {
        if (StringLib.isEmpty(s_strMarketAddress)) {
            initMarkerAddress();
        }
        return s_strMarketAddress;
    }

    public void setMarketAddress(String strMarketAddress) {
        s_strMarketAddress = strMarketAddress;
    }

    public String getAppMarket() {
        return s_strAppMarket;
    }

    public void setAppMarket(String strAppMarket) {
        s_strAppMarket = strAppMarket;
    }

    public String getMarketLicense() {
        return s_strMarketLicense;
    }

    public void setMarketLicense(String strMarketLicense) {
        s_strMarketLicense = strMarketLicense;
    }

    public DefaultHttpClient getHttpClient() {
        return s_objHttpClient;
    }

    public void setLocalTopComm(boolean bLocal) {
        s_bLocalTopComm = bLocal;
    }

    public boolean isLocalTopcomm() {
        return s_bLocalTopComm;
    }

    public void setUseMultiDB(boolean bMultiDB) {
        s_bUseMultiDB = bMultiDB;
    }

    public boolean isUseMultiDB() {
        return s_bUseMultiDB;
    }


    public void setProjectName(String strProjectName) {
        s_strProjectName = strProjectName;
    }

    public String getProjectName() {
        return s_strProjectName;
    }

    public void setPackageName(String strPackageName){
        s_strPackageName = strPackageName;
    }
    public String getPackageName(){
        return  s_strPackageName;
    }



    public void setProjectCode(String strProjectCode) {
        s_strProjectCode = strProjectCode;
    }

    public String getProjectCode() {
        return s_strProjectCode;
    }

    public void setLicenseCompany(String strLicenseCompany) {
        s_strLicenseCompany = strLicenseCompany;
    }

    public String getLicenseCompany() {
        return s_strLicenseCompany;
    }

    public void setLicenseNumber(String strLicenseNumber) {
        s_strLicenseNumber = strLicenseNumber;
    }

    public String getLicenseNumber() {
        return s_strLicenseNumber;
    }

    public void setCreateDate(String strCreateDate) {
        s_strCreateDate = strCreateDate;
    }

    public String getCreateDate() {
        return s_strCreateDate;
    }

    public void setAutoLogin(boolean bAutoLogin) {
        s_bAutoLogin = bAutoLogin;
    }

    public boolean getAutoLogin() {
        return s_bAutoLogin;
    }

    public void setLoginProject(String strProject) {
        s_strLastLoginProject = strProject;
    }

    public String getLoginProject() {
        return s_strLastLoginProject;
    }

    public int getLicenseStatus() {
        return s_nLicenseStatus;
    }

    public void setLicenseStatus(int nLicenseStatus) {
        s_nLicenseStatus = nLicenseStatus;
    }

    public int getLicenseAppStatus() {
        return s_nLicenseAppStatus;
    }

    public void setLicenseAppStatus(int nLicenseStatus) {
        s_nLicenseAppStatus = nLicenseStatus;
    }

    public String getIMEI() {
        return s_nIMEI;
    }

    public void setIMEI(String sNIMEI) {
        s_nIMEI = sNIMEI;
    }

    public boolean isStartedlogo() {
        return s_bStartedlogo;
    }

    public void setStartedlogo(boolean bStart) {
        s_bStartedlogo = bStart;
    }

    public boolean isUserApp() {
        return s_bUserApp;
    }

    public void setUserApp(boolean bUserApp) {
        s_bUserApp = bUserApp;
    }


    /**
     * Read from the private SharedPreferences file "MbizInfo" under the key "UpdateDateCheck", so
     * the value survives restarts; returns "" when MessageDialog.s_objModelContext is null or
     * nothing has been stored.
     */
    public String getUpdateDateCheck() {
        return ((MessageDialog.s_objModelContext == null)
                ? ""
                : MessageDialog.s_objModelContext.getSharedPreferences("MbizInfo", Context.MODE_PRIVATE)
                .getString("UpdateDateCheck", "")
        );
    }

    /**
     * Does nothing while the static context is null, so a date set before that context exists is
     * dropped; commit() writes synchronously on the calling thread.
     */
    public void setUpdateDateCheck(String strDate) {
        if (MessageDialog.s_objModelContext != null) {
            SharedPreferences          objSharedData = MessageDialog.s_objModelContext.getSharedPreferences("MbizInfo", Context.MODE_PRIVATE);
            SharedPreferences.Editor   objSharedData_Editer = objSharedData.edit();
            objSharedData_Editer.putString("UpdateDateCheck", strDate);
            objSharedData_Editer.commit();
        }
    }

    /**
     * Unlike getUpdateDateCheck, this value lives only in the field and is not persisted.
     */
    public String getAppUpdateDateCheck() {
        return m_strAppUpdateDate;
    }

    public void setAppUpdateDateCheck(String strAppUpdateDate) {
        m_strAppUpdateDate = strAppUpdateDate;
    }

    public boolean isUpdateEnable() {
        return s_bUpdateEnable;
    }

    public void setUpdateEnable(boolean bEnable) {
        s_bUpdateEnable = bEnable;
    }

    public boolean isDeveloperMode() {
        return s_bDevloperMode;
    }

    public void setDeveloperMode(boolean bMode) {
        s_bDevloperMode = bMode;
    }

    public boolean isEnableReport() {
        return s_bEnableReport;
    }

    public void setEnableReport(boolean bEnable) {
        s_bEnableReport = bEnable;
    }

    public boolean isDemoVersion() {
        return s_bDemoVersion;
    }

    public void setDemoVersion(boolean bEnable) {
        s_bDemoVersion = bEnable;
    }

    public boolean isDisplayMode() {
        return s_bDisplayMode;
    }

    public void setDisplayMode(boolean bEnable) {
        s_bDisplayMode = bEnable;
    }

    public boolean isFixedSize() {
        return s_bFixedSize;
    }

    public void setFixedSize(boolean bEnable) {
        s_bFixedSize = bEnable;
    }
    private boolean m_nAdApp = false;
    public boolean isAdApp() {
        return m_nAdApp;
    }


    public void setAdApp(boolean m_nAdApp) {
        this.m_nAdApp = m_nAdApp;
    }


    /**
     * Runs from the constructor, and from getMBizMarket and isMbizMarketServer whenever
     * s_strMBizMarket is empty; the launcher kind picks one of the two constants.
     */
    private void initMarkerServer() {
        if (LauncherDefine.isSmartLauncher()) {
            s_strMBizMarket = SMARTMAKER_MARKET_URL;
        } else {
            s_strMBizMarket = MBIZMAKER_STOREE_URL;
        }
    }

    /**
     * Uses the same launcher test as initMarkerServer; it is called by the constructor and by each
     * market getter when the address is empty.
     */
    private void initMarkerAddress() {
        if (LauncherDefine.isSmartLauncher()) {
            s_strMarketAddress = "http://www.market-one.example";
        } else {
            s_strMarketAddress = "http://www.market-two.example";
        }
    }

    private boolean m_bShowMarket = true;
    private boolean m_bShowStartLogo = true;
    private boolean m_bShowEndLogo = true;
    private boolean m_bShowAdvertise = true;
    private String m_strSecurityPass = "";

    /**
     * Seeds both market fields so the market getters start non-empty; every other field keeps its
     * declared default.
     */
    public EnvironmentInfo() {
        initMarkerServer();
        initMarkerAddress();
    }

    public boolean isShowMarket() {
        return m_bShowMarket;
    }

    public void setShowMarket(boolean nShowMarket) {
        m_bShowMarket = nShowMarket;
    }

    public boolean isShowStartLogo() {
        return m_bShowStartLogo;
    }

    public void setShowStartLogo(boolean nShowStartLogo) {
        m_bShowStartLogo = nShowStartLogo;
    }

    public boolean isShowEndLogo() {
        return m_bShowEndLogo;
    }

    public void setShowEndLogo(boolean nShowEndLogo) {
        m_bShowEndLogo = nShowEndLogo;
    }

    public boolean isShowAdvertise() {
        return m_bShowAdvertise;
    }

    public void setShowAdvertise(boolean bShowAdvertise) {
        m_bShowAdvertise = bShowAdvertise;
    }

    public String getSecurityPass() {
        return m_strSecurityPass;
    }

    public void setSecurityPass(String strSecurityPass) {
        m_strSecurityPass = strSecurityPass;
    }
}
