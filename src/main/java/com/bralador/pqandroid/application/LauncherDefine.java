package com.bralador.pqandroid.application;

/********************************************************************************
 * 기능정의 : 런처의 제품 정보와 실행 상태(런처 버전, 스마트런처 여부, 업데이트 정보)를 관리하는 클래스
 * 상 속    : 없음
 *******************************************************************************/
public class LauncherDefine
{
   /** 런처에서 설치/실행하는 사용자 앱(APK Executor)의 패키지 루트 */
   public static final String APP_ROOT_PACKAGE_NAME = "com.bralador.modelexecutor80.";
   /** 플랫폼 라이센스의 제품 코드 */
   public static final String PRODUCT_CODE = "KCSSEAN";
   /** 플랫폼 라이센스의 제품 이름 */
   public static final String PRODUCT_NAME = "SmartLauncher";

   /** 구글 스토어 배포 여부(pqandroid.properties 의 enablestore) */
   public static boolean isEnableGoogleStore = true;
   /** 바로가기 생성 여부(pqandroid.properties 의 show.market) */
   public static boolean isEnableShortcut = false;
   /** 종료 로고 표시 여부(pqandroid.properties 의 show.endlogo) */
   public static boolean isShowEndLogo = false;

   /** 스마트런처(Launcher_Version 80) 여부 */
   private static boolean s_bSmartLauncher = false;
   /** 런처 자체로 실행되었는지 여부 */
   private static boolean s_bRunAsLauncher = false;
   /** 매니페스트 META 태그의 런처 버전 */
   private static int s_nLauncherVersion = 0;
   /** 런처를 실행한 APK Executor 의 버전 */
   private static int s_nAPKExecutorVersion = 0;

   /** 런처 업데이트 정보 */
   private static boolean s_bHasLauncherUpdate = false;
   /**
    * These start as empty strings rather than null and keep their last values until set again.
    * EngineUpdater stores "" when the market reply lacks a field.
    */
   private static String s_strLauncherUpdateVer = "";
   private static String s_strLauncherUpdateDescription = "";

   /**
    * 런처 상태를 초기화한다.
    * @param bSmartLauncher : 스마트런처이면 true
    */
   public static void initLauncherStatus(boolean bSmartLauncher)
   {
      // Only the smart launcher flag is set here; no other status field is reset.
      s_bSmartLauncher = bSmartLauncher;
   }

   public static boolean isSmartLauncher()
   {
      return s_bSmartLauncher;
   }

   public static void runAsLauncher()
   {
      // This is one-way: nothing in this class sets the flag back to false.
      s_bRunAsLauncher = true;
   }

   public static boolean isRunAsLauncher()
   {
      return s_bRunAsLauncher;
   }

   public static void setIsLauncher_Version(int nVersion)
   {
      s_nLauncherVersion = nVersion;
   }

   public static int getIsLauncher_Version()
   {
      return s_nLauncherVersion;
   }

   public static void setAPKExecutorVersion(int nVersion)
   {
      s_nAPKExecutorVersion = nVersion;
   }

   public static int getAPKExecutorVersion()
   {
      return s_nAPKExecutorVersion;
   }

   /**
    * 런처가 실행할 수 있는 사용자 앱 패키지인지 확인한다.
    */
   public static boolean isMbizPackage(String strPackageName)
   {
      // null gives false. The prefix ends with a dot, so "com.bralador.modelexecutor80" itself and
      // "com.bralador.modelexecutor800.x" do not match.
      return strPackageName != null && strPackageName.startsWith(APP_ROOT_PACKAGE_NAME);
   }

   public static void setHasLauncherUpdate(boolean bHasUpdate)
   {
      s_bHasLauncherUpdate = bHasUpdate;
   }

   public static boolean hasLauncherUpdate()
   {
      return s_bHasLauncherUpdate;
   }

   public static void setLauncherUpdateVer(String strVersion)
   {
      // The value is stored as given, null included, and the getter returns it unchanged.
      s_strLauncherUpdateVer = strVersion;
   }

   public static String getLauncherUpdateVer()
   {
      return s_strLauncherUpdateVer;
   }

   public static void setLauncherUpdateDescription(String strDescription)
   {
      s_strLauncherUpdateDescription = strDescription;
   }

   public static String getLauncherUpdateDescription()
   {
      return s_strLauncherUpdateDescription;
   }
}
