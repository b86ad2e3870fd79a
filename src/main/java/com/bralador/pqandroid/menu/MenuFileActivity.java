/*
 * Startup and launcher activity: onCreate works out an EnvironmentInfo from intent extras, a URI
 * or the engine defaults, optionally runs the platform license check, and then calls loadModel.
 * loadModel starts openThreadModel, whose worker thread prepares locale, metrics and report
 * settings and then messages a main-thread Handler that reads the launch parameters and builds the
 * navigation bar and fragment screen. Running a project goes through checkProjectExecute, then the
 * app license, project properties, an engine check, the update check and login, and loginSucceses
 * finally opens a model, menu or e-book activity for a result. m_objEnvironmentInfo,
 * m_alLibPackageInfoList and m_backStack are shared by all these steps, and onActivityResult maps
 * request codes back to follow-up actions such as saving properties, killing the app or finishing
 * an uninstall.
 */
package com.bralador.pqandroid.menu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.zxing.client.android.integration.IntentIntegrator;
import com.google.zxing.client.android.integration.IntentResult;
import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.EBook.DMTFrame;
import com.bralador.pqandroid.EBook.EbookInfo;
import com.bralador.pqandroid.LauncherApplication;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqandroid.application.LauncherDefine;
import com.bralador.pqandroid.environment.EnvManager;
import com.bralador.pqandroid.environment.HttpClientInfo;
import com.bralador.pqandroid.environment.ShortcutManager;
import com.bralador.pqandroid.fragment.NavigationManager;
import com.bralador.pqandroid.fragment.base.LauncherDialogBuilder;
import com.bralador.pqandroid.fragment.base.LimitedSizeStack;
import com.bralador.pqandroid.fragment.config.ConfigFragment;
import com.bralador.pqandroid.fragment.config.StoreServerFragment;
import com.bralador.pqandroid.fragment.main.LibraryFragment;
import com.bralador.pqandroid.fragment.membership.MembershipStoreFragment;
import com.bralador.pqandroid.fragment.store.AppDetailFragment;
import com.bralador.pqandroid.fragment.store.StoreFragment;
import com.bralador.pqandroid.license.EngineDeployManager;
import com.bralador.pqandroid.license.LicenseAppManager;
import com.bralador.pqandroid.license.LicenseAppServer;
import com.bralador.pqandroid.license.LicenseEvent;
import com.bralador.pqandroid.license.LicenseEventListener;
import com.bralador.pqandroid.license.UpdateAppManager;
import com.bralador.pqandroid.license.UpdateEvent;
import com.bralador.pqandroid.license.UpdateEventListener;
import com.bralador.pqandroid.license.define.LICENSE_STATUS;
import com.bralador.pqandroid.license.define.UPDATE_STATUS;
import com.bralador.pqandroid.license.platformlicense.enumfield.LicenseState;
import com.bralador.pqandroid.license.platformlicense.manager.LicenseService;
import com.bralador.pqandroid.login.LoginManager;
import com.bralador.pqandroid.login.notify.NotifyService;
import com.bralador.pqandroid.model.KillApplication;
import com.bralador.pqandroid.model.ProjectDeployManager;
import com.bralador.pqandroid.model.gmap.MapModelActivity;
import com.bralador.pqandroid.receiver.gcm.GCMManager;
import com.bralador.pqandroid.store.StorePayActivity;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.environment.ReportManager;
import com.bralador.pqbos.environment.UserInfo;
import com.bralador.pqbos.library.GeocoderLib;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.library.LogWriterLib;
import com.bralador.pqbos.library.NetworkLib;
import com.bralador.pqbos.model.dialog.AlertDialogEx;
import com.bralador.pqbos.model.dialog.EngineWaitDialog;
import com.bralador.pqbos.model.dialog.MessageDialog;
import com.bralador.pqbos.phone.PhoneManager;
import com.bralador.pqbos.service.DataService;
import com.bralador.pqbos.service.LocalDBService;
import com.bralador.pqbos.service.MarketService;
import com.bralador.pqcore.library.StringLib;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * 본 클래스의 구현부는 메뉴화일을 실행 -> 모델 실행
 *
 */

public class MenuFileActivity extends BaseMenuActivity
{
	// 초기화 처리 여부
	private static boolean s_bInit = false;
	/**
	 * Capacity handed to the LimitedSizeStack that initMenuFileActivity creates for fragment
	 * navigation.
	 */
	public static final int BACK_STACK_SIZE = 5;
	/**
	 * A fragment registers this through setOnBackButtonClickLinstener to see a back press first.
	 * Returning true consumes the press. replaceFragmentEx clears the registration on every
	 * fragment change.
	 */
	public interface OnBackButtonClickListener
	{
		boolean onBackPressed();
	}
	/**
	 * Stays null until initMenuFileActivity runs. onBackPressed uses the null to fall back to the
	 * plain Activity behaviour while content is still installing or the first screen has not been
	 * built.
	 */
	private LimitedSizeStack<Fragment> m_backStack = null;
	
	/**
	 * One installed package that has an executable file in its project folder. getInstalledPackage
	 * builds these, and the library screen reads them through getLibPackageInfoList.
	 */
	public class LibPackageInfo
	{
		public String m_strProjectName;
		public String m_strPackageName;
		public Drawable m_drawableIcon;
		public String m_strPath;
		public boolean isAppModel;
		
		private LibPackageInfo(String strProName, String strPackageName, Drawable icon, String strPath)
		{
			m_strProjectName = strProName;
			m_strPackageName = strPackageName;
			m_drawableIcon = icon;
			m_strPath = strPath;
			// The test is case-sensitive and covers only ".QEB". A path ending ".QPM" or ".QMU",
			// or a lowercase ".qeb", is marked as an app model.
			if (m_strPath.endsWith(".QEB"))
				isAppModel = false;
			else
				isAppModel = true;
		}
	}
	
	/**
	 * Stays null until the fragment UI is set up, and a user app with auto login never sets it up.
	 * getExecuteFileName handles the null or empty case by scanning the disk.
	 */
	private ArrayList<LibPackageInfo> m_alLibPackageInfoList;
	// 로그인 Thread를 위한 프로젝트 이름
	private String m_strLoginProject = "";
	/**
	 * Set from a URI or from the BKMODELPATH extra. When it is non-null, loginSucceses opens this
	 * model file directly instead of searching the project for an executable.
	 */
	private String m_strModelPath = null;
	/**
	 * Reference variable text that is forwarded to the model activity as BKMODELREFVARINFO
	 * whenever it is not empty.
	 */
	private String m_strModelVariable = null;
	/**
	 * Set in uninstallLibrary and consumed under request code 3 in onActivityResult. It is cleared
	 * only after the package is confirmed gone.
	 */
	private LibraryFragment.UninstallPackageInfo m_uninstallPackInfo;
	
	//외부 브로그램에 의해 호출되면 true
	private boolean m_bEXTERNAL_LINK = false;
	/**
	 * Set by getInstalledPackage from the device ID. When true, getLibPackagePath skips .QMU files
	 * and, in its second pass, .QPM files as well.
	 */
	private boolean m_bEbookTablet = false;
	private MDMregister m_MDMregister;
	private LicenseAppManager m_objLicenseManager;
	
	// 네비게이션 바
	private NavigationManager m_objNavigationManager = null;
	
	// 메뉴화일 액티비티 > 모델 액티비티로 넘어가는 케이스는 앱 종료시에 파일 관리모드에서만 확인 윈도우를 출력 해주기 위해 처리
	private boolean m_bIsFromModel = false;
	
	// 인터페이스 변수
	OnBackButtonClickListener m_backBtnlistener = null;
	
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// StrictMode relaxation comes right after super so that later main-thread steps such as
		// mOSRegist and setBrowsableExecute can use the network and files without policy
		// violations.
		super.onCreate(savedInstanceState);
		Log.d("SmartLaunCher", "onCreate");
		
		Bundle objBundle = getIntent().getExtras();
		Uri uriData = getIntent().getData();
		
		MbizHashInfo objMbizHashInfo = new MbizHashInfo();
		
		if (android.os.Build.VERSION.SDK_INT > 9)
		{
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		
		// The flag is static, so this one-time setup runs once per process even if the activity is
		// recreated or launched again.
		if (!s_bInit)
		{
			initApplication();
			initLauncherStatus();
			
			// 삭제된 사용자 라이브러리 경로 정리
			FileLib.checkExecutionDirectory();
			
			if (objBundle != null)
			{
				// Launcher 버전 관리를 위한 APK Executor 파일 버전 지정
				int nApkExecutorversion = objBundle.getInt("BKAPKEXECUTORVERSION", 0);
				LauncherDefine.setAPKExecutorVersion(nApkExecutorversion);
				
				// 프로젝트 디렉토리 이상 체킹
				new ProjectDeployManager(this).checkProjectDirectory();
			}
			
			s_bInit = true;
		}
		
		ContextApplication.getInstance().setActivityContext(this);
		
		String strStartingActivity = null;
		
		if (objBundle != null)
		{
			//ExecuteActivity 에서 넘어올 때 finish 해줘야 하는 상황
			if (objBundle.getBoolean("FinishSelf"))
				requestKillApp();
			
			// Defaults to true, so a caller that omits the key counts as a store app and the
			// shortcut check below is skipped.
			isStoreApp = objBundle.getBoolean("ISSTOREAPP", true);
			
			// 메인 Fragment
			if (objBundle.containsKey("StartFragment"))
			{
				setContentView(R.layout.menufile_activity);
				initNavigationBar();
				RelativeLayout layout = (RelativeLayout) findViewById(R.id.ll_main_contents_fragment);
				layout.addView(m_objNavigationManager.getNavigationBar());
				
				// library 설치 모델에 대한 정보 수집
				m_alLibPackageInfoList = new ArrayList<LibPackageInfo>();
				getInstalledPackage();
				
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				initMenuFileActivity();
			}
			
			// The named project becomes a user app. BKMODAL only hides the window at this point;
			// the modal coordinates are read later in initValueActivity.
			if (objBundle.containsKey("BKOPENEXECUTOR") && objBundle.getBoolean("BKOPENEXECUTOR"))
			{
				String strProjectName = objBundle.getString("BKPROJECTNAME");
				m_strModelVariable = objBundle.getString("BKMODELVARIABLE");
				m_objEnvironmentInfo = objMbizHashInfo.getApp(strProjectName);
				m_objEnvironmentInfo.setUserApp(true);
				
				// 파라미터에 따라, 모달 형태로 열린다
				// 1. External Link(URL Schemes or APK에 의한 실행 모델 && Library에서 설치하여 실행하는 경우)
				// 2. API에 의해 실행되는 경우(BKMODAL)
				if (objBundle.containsKey("BKMODAL"))
				{
					m_bEXTERNAL_LINK = true;
					setVisible(false);
				}
			}
			else if (uriData != null)
			{
				String strProjectName = uriData.getQueryParameter("project");
				
				if (!StringLib.isEmpty(strProjectName))
				{
					try
					{
						strProjectName = URLDecoder.decode(strProjectName, "utf8");
					}
					catch (UnsupportedEncodingException e)
					{
						e.printStackTrace();
					}
					
					m_objEnvironmentInfo = objMbizHashInfo.getApp(strProjectName);
				}
				else
					m_objEnvironmentInfo = objMbizHashInfo.getApp("국립자연휴양림");
			}
			else
			{
				// A serialized EnvInfo extra wins over the engine defaults. This is the only
				// branch that checks for a null environment before use.
				if (objBundle.containsKey("EnvInfo"))
					m_objEnvironmentInfo = (EnvironmentInfo) objBundle.getSerializable("EnvInfo");
				else
					m_objEnvironmentInfo = objMbizHashInfo.getEngine();
				
				if (m_objEnvironmentInfo != null)
					m_objEnvironmentInfo.setUserApp(false);
			}
			
			// The empty default makes selectExecuteType treat the launch as a user app.
			strStartingActivity = objBundle.getString("_BKSTARTINGACTIVITY", "");
		}
		else
		{
			// With no extras at all, the engine environment is used as a non-user app.
			// strStartingActivity stays null, so the start layout still shows the user-app logo.
			m_objEnvironmentInfo = objMbizHashInfo.getEngine();
			m_objEnvironmentInfo.setUserApp(false);
		}
		
		// Shortcut checks run only when shortcuts are enabled and this is not a store app.
		if (LauncherDefine.isEnableShortcut && !isStoreApp)
			new ShortcutManager(getApplicationContext()).checkShortcut();

		selectExecuteType(strStartingActivity);
		
		createNotiChannel();
	}
	
	/**
	 * Handles a relaunch while this activity instance is reused. setIntent is required because
	 * selectExecuteType and initValueActivity read getIntent(). An intent without extras, for
	 * example one carrying only a URI, is ignored here.
	 */
	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		
		Log.d("", "onNewIntent");
		Bundle objBundle = intent.getExtras();
		if (objBundle != null)
		{
			setIntent(intent);
			if (objBundle.containsKey("BKOPENEXECUTOR") && objBundle.getBoolean("BKOPENEXECUTOR"))
			{
				MbizHashInfo objMbizHashInfo = new MbizHashInfo();
				String strProjectName = objBundle.getString("BKPROJECTNAME");
				m_objEnvironmentInfo = objMbizHashInfo.getApp(strProjectName);
				m_objEnvironmentInfo.setUserApp(true);
				
				// 파라미터에 따라, 모달 형태로 열린다
				// 1. External Link(URL Schemes or APK에 의한 실행 모델 && Library에서 설치하여 실행하는 경우)
				// 2. API에 의해 실행되는 경우(BKMODAL)
				if (objBundle.containsKey("BKMODAL"))
				{
					m_bEXTERNAL_LINK = true;
					setVisible(false);
				}
			}
			
			if (LauncherDefine.isEnableShortcut && !isStoreApp)
				new ShortcutManager(getApplicationContext()).checkShortcut();
			
			selectExecuteType(objBundle.getString("_BKSTARTINGACTIVITY", ""));
		}
	}
	
	/**
	 * Reads the integer meta-data "Launcher_Version" from the manifest, adjusts project paths for
	 * it, and switches launcher status on only when the value is exactly 80. If the package lookup
	 * fails, the static launcher settings stay unchanged.
	 */
	private void initLauncherStatus()
	{
		try
		{
			// META 태그에서 Launcher 버전 정보를 읽어 온다.
			int nLauncherVer = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData.getInt("Launcher_Version");
			// 런처 버전에 따른 프로젝트 경로 설정
			FileLib.isFilePathProjectAdd(nLauncherVer);
			
			LauncherDefine.setIsLauncher_Version(nLauncherVer);
			LauncherDefine.initLauncherStatus(nLauncherVer == 80);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Chooses the start screen, then the license path. For example, "SmartLauncher" in any case
	 * selects the launcher layout and calls runAsLauncher, while "" or null selects the app
	 * layout. runAsLauncher is reached only when a start layout is shown.
	 */
	private void selectExecuteType(String strExecutType)
	{
		// 실행 타입이 SmartLauncher가 아니면 사용자 앱으로 처리
		final boolean isUserApp;
		if (StringLib.isEmpty(strExecutType) || !strExecutType.equalsIgnoreCase("SmartLauncher"))
			isUserApp = true;
		else
			isUserApp = false;
			
			Bundle extras = getIntent().getExtras();
			// Recomputed from the current intent on every call, so onNewIntent can change it.
			m_bIsFromModel = (extras != null && extras.containsKey("StartFragment"));
			
		// 모델에서 진입했거나 시작 레이아웃이 꺼진 경우 시작 화면을 보여 주지 않는다
		final boolean isNeedTofinishRun = (extras == null) ? true : extras.getBoolean("BKISSTARTLAYOUT", true);
		if (m_bIsFromModel || !isNeedTofinishRun)
		{
			// Passing zero animations suppresses the transition when no start screen is shown.
			overridePendingTransition(0, 0);
			
		}
		else
		{
			if (isUserApp)
				setContentView(R.layout.app_start_layout);
			else
			{
				LauncherDefine.runAsLauncher();
				setContentView(R.layout.launcher_start_layout);
			}
			
			initAnitmationLogo(isUserApp);
		}
		
		// License gating applies only to the smart launcher. Every other mode goes straight to
		// loadModel.
		if (LauncherDefine.isSmartLauncher())
		{
			// An initialisation failure is reported only for non-store apps; a store app falls
			// through to the license check anyway. The dialog's OK button kills the app.
			if (!LicenseService.initLicenseEnvironment() && !isStoreApp)
			{
				// 초기화 EnvironmentInfo에 메시지가 채워져 있을 시 해당 메시지 표시
				if (StringLib.isEmpty(LicenseService.getDescription()))
					showAlertDialog("Failed to initialize the environment.");
				else
					showAlertDialog(LicenseService.getDescription());
			}
			else
			{
				LicenseState state = LicenseState.FAILED;
				
				LicenseState objResult = LicenseService.isEnableLicense(LauncherDefine.PRODUCT_CODE);
				// On SUCCESS, the launcher environment loads at once, while a user app first gets
				// the app license check. FAILED shows a dialog that ends the app. Any state
				// outside these two cases matches nothing, so no model is loaded.
				switch (objResult)
				{
					// launcher의 1차 라이센스 체크 성공 판단, user App이면 2차 라이센스 정책을 위해 앱 라이센스를 정식으로 체크
					case SUCCESS :
					{
						if (!m_objEnvironmentInfo.isUserApp())
							loadModel();
						else
							checkAppLicense();
					}
						break;
					case FAILED :
					{
						// 실패했을 경우 메시지 표시 launcher 경우 종료
						if (StringLib.isEmpty(LicenseService.getDescription()))
							showAlertDialog("Failed to initialize the environment.");
						else
							showAlertDialog(LicenseService.getDescription());
					}
						break;
				}
			}
		}
		else
			loadModel();
	}
	
	// GCM 초기화를 별도 스레드에서 수행
	private void initGCMManager(final Context context)
	{
		Thread thread = new Thread()
		{
			public void run()
			{
				GCMManager mGCMManager = new GCMManager();
				mGCMManager.initGCM(context);
			}
		};
		
		thread.start();
	}
	
	/**
	 * A FAILED app license opens a dialog whose OK kills the app. loadModel is still called in
	 * both cases, so loading starts behind the dialog.
	 */
	public void checkAppLicense()
	{
		// 앱 라이센스 2차 체크
		LicenseState bEnable = LicenseService.isEnableAppLicense();
		switch (bEnable)
		{
			case SUCCESS:
				break;
			case FAILED:
			{
					showAlertLicenseDialog(getText(R.string.msg_alarm).toString(), LicenseService.getDescription());
				break;
			}
		}
		
		loadModel();
	}
	
	/**
	 * The geocoder and GPS lookup start first. openThreadModel is then posted 50 ms later on this
	 * thread's Handler, which gives the start layout a chance to draw before loading work begins.
	 */
	public void loadModel()
	{
		// 시작 화면 표시 후 모델 로드를 지연 실행
		final int nLoadingTime = 50;
		
		GeocoderLib.initCoder(this);
		PhoneManager.getGpsLocation(this);
		
		Handler handler = new Handler();
		handler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				openThreadModel(MenuFileActivity.this);
			}
		}, nLoadingTime);
	}
	
	private void initAnitmationLogo(boolean isUserApp)
	{
		
		// Nothing happens unless the environment enables the start logo. For an external link, the
		// whole main layout is hidden instead of fading the logo.
		if (m_objEnvironmentInfo.isShowStartLogo())
		{
			ImageView imageView = (ImageView) findViewById(R.id.applogo);
			if (isUserApp)
				imageView.setImageResource(R.drawable.start_user);
			
			if (m_bEXTERNAL_LINK)
			{
				LinearLayout layout = (LinearLayout) findViewById(R.id.LinearLayoutMain);
				layout.setVisibility(View.GONE);
			}
			else
			{
				// 시작 로고 페이드 아웃
				Animation fadeOut = AnimationUtils.loadAnimation(this, R.anim.form_fade_out);
				imageView.startAnimation(fadeOut);
			}
		}
	}
	
	/**
	 * Splits startup between two threads. The worker thread does locale, metrics and report setup
	 * and then sends message 0. m_handler, created here on the calling main thread, receives it
	 * and does all view work there, because views may only be touched on the UI thread.
	 */
	private void openThreadModel(final Context context)
	{
		m_handler = new Handler()
		{
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				
				// 값 초기화는 handler 처리 현재 쓰레드에 해줘야 함
				initValueActivity();
				mOSRegist();
				
				setContentView(R.layout.menufile_activity);
				initNavigationBar();
				
				// AutoLogin 이고 user App일 시에는 메뉴 초기화 및 파일 설치를 해줄 필요가 없음(모델 로드로 바로 넘어가는 것이기 때문)
				if (m_objEnvironmentInfo.isUserApp() && m_objEnvironmentInfo.getAutoLogin())
					return;
				
				RelativeLayout layout = (RelativeLayout) ((MenuFileActivity) context).findViewById(R.id.ll_main_contents_fragment);
				layout.addView(m_objNavigationManager.getNavigationBar());
				
				// library 설치 모델에 대한 정보 수집
				m_alLibPackageInfoList = new ArrayList<LibPackageInfo>();
				getInstalledPackage();
				
				((Activity)context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				initMenuFileActivity();
				
				// 외부 연동이 아닌 경우 화면을 표시한다
				if (!m_bEXTERNAL_LINK)
					((Activity)context).setVisible(true);
				
				checkSDCard();
			}
		};
		
		Thread thread = new Thread()
		{
			public void run()
			{
				// 메시지 다이얼로그에서 사용할 모델 컨텍스트 지정
				MessageDialog.s_objModelContext = context;

				//Language Setting
				Resources myResources = getResources();
				Configuration config = myResources.getConfiguration();
				// getDisplayLanguage returns the name in the device's own language, so both
				// "Korean" and "한국어" are accepted. Any other language clears the KR flag; this
				// code never sets it back to true.
				String strLocale = config.locale.getDisplayLanguage();
				if(strLocale.equals("Korean")|| strLocale.equals("한국어"))
				{}
				else
					m_objEnvironmentInfo.setKRLocale(false);

				// 로그인 프로젝트 초기화
				m_objEnvironmentInfo.setLoginProject("");
				
				GraphicLib.initMetrics((Activity) context);
				
				// report 설정 초기화
				ReportManager.init(context, m_objEnvironmentInfo.isEnableReport());
				
				// Sent only after all setup above has finished, so the handler always sees
				// initialised metrics and report settings.
				m_handler.sendEmptyMessage(0);
			}
		};
		
		thread.start();
	}
	
	/**
	 * Handles a launch by URI. It returns true whenever the intent carries data, even when parsing
	 * fails or nothing is launched, and initValueActivity then skips the bundle-based launch.
	 */
	protected boolean setBrowsableExecute(MbizHashInfo objMbizHashInfo)
	{
		boolean bBrowsable = false;
		
		Uri uriData = getIntent().getData();
		if (uriData != null)
		{
			try
			{
				String strProjectName = uriData.getQueryParameter("project");
				String strModelName = uriData.getQueryParameter("model");
				String strRefVarInfo = uriData.getQueryParameter("varinfo");
				String strAppID = uriData.getQueryParameter("appid");
				String strProductID = uriData.getQueryParameter("PID");
				String strPaymentResult = uriData.getQueryParameter("result");
				String strChargeResult = uriData.getQueryParameter("charge");
				String strPOID = uriData.getQueryParameter("P_OID");

				// ISP 결제 결과 처리
				LogWriterLib.init(m_objEnvironmentInfo);
				LogWriterLib.writeQueryLog("ISP_Pay uriData : ", uriData.toString());
				// Payment-return form: the project parameter holds three '|'-separated parts. For
				// example, "Shop|model=pay_result.QPM|x" gives the project "Shop", and
				// substring(6) drops six characters from the second part to give "pay_result.QPM".
				if (!StringLib.isEmpty(strProjectName) && -1 < strProjectName.indexOf("pay_result.QPM")) {

					//project명도 prm 뒤에 가지고 오는 상황 이므로 '|'로 구분하여 실제 project명과 model명을 분리
					String[] strPay = strProjectName.split("[|]");
					if (strPay.length == 3){
						strProjectName = strPay[0];
						strModelName = strPay[1].substring(6);
					}

					String resVal = uriData.getQueryParameter("bankpay_value");
					String resCode = uriData.getQueryParameter("bankpay_code");
					String BANK_TID = uriData.getQueryParameter("callbackparam2");

					//결과 받은 파라미터 재 조립
					strRefVarInfo = "callbackparam2=" + BANK_TID;
					strRefVarInfo += "&bankpay_code=" + resCode;
					strRefVarInfo += "&bankpay_value=" + resVal;
					strRefVarInfo = "result$?https://web.nicepay.co.kr/smart/bank/payTrans.jsp?" + strRefVarInfo;
				}
				LogWriterLib.writeQueryLog("ISP_Pay project : ", strProjectName);
				LogWriterLib.writeQueryLog("ISP_Pay model : ", strModelName);
				LogWriterLib.writeQueryLog("ISP_Pay varinfo : ", strRefVarInfo);
				LogWriterLib.writeQueryLog("ISP_Pay appid : ", strAppID);
				LogWriterLib.writeQueryLog("ISP_Pay PID : ", strProductID);
				LogWriterLib.writeQueryLog("ISP_Pay result : ", strPaymentResult);
				LogWriterLib.writeQueryLog("ISP_Pay charge : ", strChargeResult);
				LogWriterLib.writeQueryLog("ISP_Pay P_OID : ", strPOID);

				// When P_OID is present, pgExcute supplies the model name. A missing project is
				// taken from between "project=" and the first '@'; for example, "a;project=Shop@b"
				// gives "Shop". Index errors here are caught below and logged.
				if (!StringLib.isEmpty(strPOID) )
				{
					strModelName = pgExcute(strPOID);

					if (StringLib.isEmpty(strProjectName) && strPOID.contains("project=") && strPOID.contains("@"))
					{
						strProjectName = strPOID.substring(strPOID.indexOf("project=") + 8, strPOID.indexOf("@"));
					}
				}

				/**
				 * QDL URI 파라미터 형식에 model 파라미터 값에 파라미터 변수값이 포함된 경우, 해당 변수값을 별도 변수에 처리한다
				 * sample : pqbtest5://mbiz?project=QE_Hangul&model=QE_Hangul.QPM?C=Category03
				 */
				if (strModelName != null && strModelName.contains("?") && StringLib.isEmpty(strRefVarInfo))
				{
					strRefVarInfo = "?C=" + strModelName.substring(strModelName.indexOf("?") + 1);
					strModelName = strModelName.substring(0, strModelName.indexOf("?"));
				}
				
				// URI에서 추출된 refVarInfo 보정 작업
				if (!StringLib.isEmpty(strRefVarInfo) && -1 < strRefVarInfo.indexOf("$"))
				{
					String[] strItems = strRefVarInfo.split("[$]");
					if (strItems != null && 2 == strItems.length)
					{
						if (strItems[1].startsWith("://"))
							strRefVarInfo = strItems[0] + "$" + strItems[1].substring(3);
					}
				}
				
				// a. 신규 Executor 실행(Store app)
				if (!StringLib.isEmpty(strAppID))
				{
					getInstalledPackage(strAppID);
				}
				// b. 콘텐츠 실행 방식
				else if (StringLib.isEmpty(strProductID) &&
						!((!StringLib.isEmpty(strChargeResult) && true == strChargeResult.equals("Y"))) &&
						!StringLib.isEmpty(strProjectName) && !StringLib.isEmpty(strModelName))
				{
					// URLDecoder throws on malformed escapes; the catch below logs that and skips
					// the launch.
					strProjectName = URLDecoder.decode(strProjectName, "utf8");
					strModelName = URLDecoder.decode(strModelName, "utf8");
					
					if (!StringLib.isEmpty(strRefVarInfo))
						strRefVarInfo = URLDecoder.decode(strRefVarInfo, "utf8");

					// 해당 콘텐츠 존재 유효성 채킹
					File objProject = FileLib.getProjectDir(strProjectName);
					File objFile = new File(objProject, strModelName);
					if (isSingleName(strProjectName) && isInsideDir(objProject, objFile) && objFile.canRead())
					{
						// 모델 경로와 변수 정보를 저장하고 프로젝트 실행
						m_strModelPath = strModelName;
						m_strModelVariable = strRefVarInfo;
						LogWriterLib.writeQueryLog("ISP_Pay m_strModelVariable : ", strRefVarInfo);
						
						m_objEnvironmentInfo = objMbizHashInfo.getApp(strProjectName);
						m_objEnvironmentInfo.setUserApp(true);
						
						checkProjectExecute(strProjectName);
					}
				}
			}
			catch (Exception ex)
			{
				// Only a non-null message is logged. The method still reports the URI as handled.
				if (ex.getMessage() != null)
					Log.e("Browsable", ex.getMessage());
			}

			bBrowsable = true;
		}
		
		return bBrowsable;
	}

	// 프로젝트 이름이 하위 경로 없이 하나의 폴더 이름인지 확인
	private static boolean isSingleName(String strName)
	{
		return !strName.equals(".") && !strName.equals("..") && strName.equals(new File(strName).getName());
	}

	// 파일이 지정된 폴더 안에 있는지 확인
	private static boolean isInsideDir(File objDir, File objFile) throws IOException
	{
		String strDir = objDir.getCanonicalPath();
		String strFile = objFile.getCanonicalPath();
		if (!strDir.endsWith(File.separator))
			strDir += File.separator;
		return strFile.startsWith(strDir);
	}

	/**
	 * Text after the last ';', when the value contains "http", becomes the market URL. The
	 * server's answer is then checked: text after "model=" is returned as the model name, and an
	 * http html answer opens StorePayActivity and finishes this activity. In every other case the
	 * input is returned unchanged.
	 */
	public String pgExcute(String strPOID)
	{

		// P_OID의 마지막 ';' 뒤에 마켓 URL이 포함된 경우 마켓 서비스를 해당 URL로 초기화
		if (strPOID.contains(";") && strPOID.contains("http"))
		{
			String strUrl = strPOID.substring(strPOID.lastIndexOf(";") + 1);
			Log.i("pgExcute", "strUrl = " + strUrl);
			MarketService.initMarketService(strUrl, "", true);
			m_objEnvironmentInfo.setAppMarket(strUrl);
			m_objEnvironmentInfo.setMarketLicense("");
		}
		Log.i("pgExcute", "strPOID = " + strPOID);
		String strResult = MarketService.executeRreturn(strPOID);
		Log.i("pgExcute", "strResult = " + strResult);
		if (!StringLib.isEmpty(strResult) && strResult.contains("model="))
		{
			strPOID = strResult.substring(strResult.indexOf("model=") + 6);
			Log.i("pgExcute", "strPOID = " + strPOID);

		}
		else if (strResult.contains("http") && strResult.contains("html"))
		{
			Intent intent = new Intent(this, StorePayActivity.class);
			intent.putExtra("URL",strResult);
			startActivity(intent);
			finish();
		}
		return strPOID;
	}

	/**
	 * Substring match: every launcher package whose name contains the ID is started, so more than
	 * one app can open. Each is sent to <package>.ExecuteActivity with BKOPENEXECUTOR and its
	 * label as BKPROJECTNAME, which are the extras that onCreate's BKOPENEXECUTOR branch reads.
	 */
	private void getInstalledPackage(String strAID)
	{
		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		
		PackageManager packageManager = getPackageManager();
		List<ResolveInfo> apps = packageManager.queryIntentActivities(mainIntent, 0);
		if (apps != null)
		{
			for (ResolveInfo info : apps)
			{
				String strPackageName = info.activityInfo.packageName;
				String strProjectName = info.activityInfo.loadLabel(packageManager).toString();
				
				if (strPackageName.contains(strAID))
				{
					ComponentName componentName = new ComponentName(strPackageName, strPackageName + ".ExecuteActivity");
					Intent viewIntent = new Intent("android.intent.action.VIEW");
					viewIntent.setComponent(componentName);
					
					Bundle objBundle = new Bundle();
					objBundle.putBoolean("BKOPENEXECUTOR", true);
					objBundle.putString("BKPROJECTNAME", strProjectName);
					viewIntent.putExtras(objBundle);
					
					startActivity(viewIntent);
				}
			}
		}
	}
	
	/**
	 * An unreadable deploy folder returns false and shows a dialog whose OK kills the app, so
	 * callers stop execution on false.
	 */
	private boolean checkSDCard()
	{
		boolean bCheck = true;

		// 외장 SD카드가 정상적으로 연결 되어있는지 체크한다
		if (!FileLib.getDeployDir().canRead())
		{
			bCheck = false;
			showAlertDialog(getText(R.string.msg_menufileactivity_1));
		}
		
		return bCheck;
	}
	
	@Override
	protected void onStop()
	{
		super.onStop();
	}
	
	/**
	 * Skipped for demo builds and when there is no network. When no MOS license number is stored,
	 * the server registration runs, and on Result "success" the S01 value is saved into the common
	 * properties with flag 1.
	 */
	private void mOSRegist()
	{
		if (!m_objEnvironmentInfo.isDemoVersion())
		{
			boolean bEnable = NetworkLib.isEnableNetworkService(this);
			if (bEnable)
			{
				if (StringLib.isEmpty(m_objEnvironmentInfo.getMOSLicenseNumber()))
				{
					LicenseAppServer objLicenseServer = new LicenseAppServer(this);
					String strResult = objLicenseServer.registMOSLicenseTable();
					Log.i("mOSRegist", "mOSResult : " + strResult);
					if (!StringLib.isEmpty(strResult))
					{
						String strRes = objLicenseServer.getResultValue(strResult, "Result");
						if (strRes.equals("success"))
						{
							strRes = objLicenseServer.getResultValue(strResult, "S01");
							m_objEnvironmentInfo.setMOSLicenseNumber(strRes);
							File objRoot = FileLib.getDeployDir();
							EnvManager mEnvManager = new EnvManager();
							mEnvManager.saveCommonProperties(objRoot, m_objEnvironmentInfo, 1);
						}
					}
				}
				else
				{
					String strLastCheck = m_objEnvironmentInfo.getMOSDateCheck();
					String strToday = getToday();
					if (strToday.compareTo(strLastCheck) <= 0) {}
				}
			}
		}
	}
	
	@Override
	protected void onActivityResult(final int nRequestCode, final int nResultCode, final Intent data)
	{
		// 프래그먼트가 요청한 결과(스토어 결제)는 해당 프래그먼트로 전달된다
		super.onActivityResult(nRequestCode, nResultCode, data);
		// 현재 EngineWaitDialog 형태가 바뀌는 콘텐츠에서 처리(DMT/VDT)
		EngineWaitDialog.m_bIsEbook = false;
		
		// Request codes are tested before result code 99999, so a 99999 result from request 3, 4
		// or 1 is handled by that request's branch instead. Request 3 finishes an uninstall only
		// when the package no longer has a launch intent; otherwise m_uninstallPackInfo is kept.
		if (3 == nRequestCode)
		{
			PackageManager objPackageManager = getPackageManager();
			
			// 패키지가 존재하는지 확인
			if (objPackageManager.getLaunchIntentForPackage(m_uninstallPackInfo.getPackageName()) == null)
			{
				LibPackageInfo packInfo = m_uninstallPackInfo.getPackageInfo();
				String strProjectPath = FileLib.getProjectPath(packInfo.m_strProjectName);
				
				// 데이터 폴더 삭제(Uninstallation)
				UninstallManager uninstallManager = new UninstallManager(this);
				uninstallManager.deleteFiles(strProjectPath);
				
				// 데이터 해제(UI)
				m_alLibPackageInfoList.remove(packInfo);
				m_uninstallPackInfo.actionUninstallSuccess();
				m_uninstallPackInfo = null;
			}
		}
		else if (4 == nRequestCode)
		{
			KillApplication.requestKillApplication(this);
			removePreviewPages();
		}
		else if (1 == nRequestCode)
		{
			// 공통 설정 정보 저장
			EnvManager mEnvManager = new EnvManager();
			mEnvManager.saveCommonProperties(FileLib.getDeployDir(), m_objEnvironmentInfo);
		}
		// 모델 요청에 의한 앱 종료
		else if (99999 == nResultCode)
		{
			requestKillApp();
		}
		else if (22 == nRequestCode)
		{
			//MDM registration
			if (data != null)
			{
				Bundle extras = data.getExtras();
				
				String strMdmResult = extras.getString("MDMRESULTDATA");
				if (!StringLib.isEmpty(strMdmResult) && strMdmResult.equals("Y"))
					showAlertDialog(getText(R.string.msg_menufileactivity_9).toString());
				else if (!StringLib.isEmpty(strMdmResult) && strMdmResult.equals("C"))
					showAlertDialog(getText(R.string.msg_menufileactivity_10).toString());
				else
					showAlertDialog(getText(R.string.msg_menufileactivity_11).toString());
			}
			else
				showAlertDialog(getText(R.string.msg_menufileactivity_12).toString());
		}
		else if (20 == nRequestCode && m_objEnvironmentInfo.getMDMapp())
		{
			//Install mBizMessage
			startMDM(1);
		}
		else if (21 == nRequestCode && m_objEnvironmentInfo.getMDMapp())
		{
			//MDM registration
			startMDM(2);
		}
		else if(26 == nRequestCode || 28 == nRequestCode)
		{
			if(data != null)
			{
			    // 선택된 운영환경 EnvironmentInfo 재설정 처리
			    m_objEnvironmentInfo = (EnvironmentInfo)data.getSerializableExtra("EnvInfo");
			    setEnvironmentInfo(m_objEnvironmentInfo);
			}
		}
		else if(25 == nRequestCode)
		{
			boolean bPayment = data.getExtras().getString("PAYMENT_RESULT", "").contains("Y");
			if(bPayment)
				m_objLicenseManager.setLicenseValidCode();
			m_objLicenseManager.checkAppLicense();
		}
		else if (27 == nRequestCode)
		{
			// 스토어에서 설치한 앱: 라이브러리 목록을 다시 모으고 보이는 상세 화면에 전달
			m_alLibPackageInfoList.clear();
			getInstalledPackage();
			Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.surface);
			if (fragment instanceof AppDetailFragment)
				fragment.onActivityResult(nRequestCode, nResultCode, data);
		}
		else if (65112 == nRequestCode)					//QR CODE SCAN
		{
			Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.surface);
			EditText objURLedit = ((StoreServerFragment) fragment).getUrlEdit();
			EditText objLicenseEdit = ((StoreServerFragment) fragment).getLicenseEdit();

			IntentResult result = IntentIntegrator.parseActivityResult(nRequestCode, nResultCode, data);
			if (result != null)
			{
				String strContent = result.getContents();
				// 마켓코드가 공백과 일치하지 않고 option panel text edit 지정이 되었을 시에만 할당한다.
				if (!StringLib.isEmpty(strContent) && objURLedit != null && objLicenseEdit != null)
				{
					// QR CODE market url + license 정보를 추출한다.
					String[] strResult = strContent.split("\\|");

					if (strResult.length == 2)
					{
						objURLedit.setText(strResult[0]);
						objLicenseEdit.setText(strResult[1]);
					}
					else if (strResult.length == 1)
						objURLedit.setText(strResult[0]);
				}
			}
		}
	}
	
	/**
	 * Copies the bundled default properties into the deploy folder on first use. If writing fails,
	 * it returns early, so initCommonProperties does not run and the environment keeps its current
	 * values.
	 */
	private void checkCommonProperty()
	{
		File objRoot = FileLib.getDeployDir();
		File objFile = new File(objRoot, "pqandroid.properties");
		if (objFile == null || !objFile.exists())
		{
			InputStream inProp = getResources().openRawResource(R.raw.pqandroid_properties);
			try
			{
				FileLib.writeFile(objFile, inProp);
			}
			catch (IOException e)
			{
				Log.e("error", "can't create common property file");
				return;
			}
		}
		
		EnvManager mEnvManager = new EnvManager();
		mEnvManager.initCommonProperties(objRoot, m_objEnvironmentInfo);
	}
	
	@Override
	public void onStart()
	{
		// Another activity may have replaced the shared context while this one was in the
		// background, so it is registered again.
		super.onStart();
		ContextApplication.getInstance().setActivityContext(this);
	}
	
	public void setOnBackButtonClickLinstener(OnBackButtonClickListener listener)
	{
		m_backBtnlistener = listener;
	}
	
	// Fragment back stack을 이용한 뒤로 가기 처리
	public void onBackPressed()
	{
		// backStack 채워지기전 즉 콘텐츠 설치 처리중이거나 최초 진입시에 체킹은 <Activity>.onBackPressed() 처리
		if (m_backStack == null)
			super.onBackPressed();
		else
		{
			if (!m_backStack.isEmpty())
			{
				// 등록된 리스너가 back 이벤트를 처리하면 중단
				if (m_backBtnlistener != null)
				{
					// A listener that declines is dropped, so it is asked only once before normal
					// back navigation.
					if (m_backBtnlistener.onBackPressed())
						return;
					m_backBtnlistener = null;
				}
				
				// 현재 프래그먼트를 꺼내고 이전 프래그먼트로 이동
				m_backStack.pop();
				
				// If this pop yields null, there is nothing to go back to and the exit path below
				// runs.
				Fragment f = m_backStack.pop();
				if (f != null)
				{
					replaceFragment(f);
					return;
				}
			}
			
			// The exit confirmation dialog appears only when the activity was not opened from a
			// model and the end logo is enabled; otherwise the activity just finishes.
			if (!m_bIsFromModel && m_objEnvironmentInfo.isShowEndLogo())
				finishActivity();
			else
				finish();
		}
	}
	
	/**
	 * A positive answer kills the whole application, not only this activity.
	 */
	private void finishActivity()
	{
		// 앱 종료 처리
		LauncherDialogBuilder dialogBulider = new LauncherDialogBuilder(this);
		dialogBulider.setTitle("종료");
		dialogBulider.setMessage("프로그램을 종료하시겠습니까?");
		dialogBulider.setPositiveButton();
		dialogBulider.setNegativeButton();
		
		final MenuFileActivity activity = this;
		dialogBulider.setLauncherDialogBasicListener(new LauncherDialogBuilder.LauncherDialogBasicListener()
		{
			@Override
			public void onClickPositiveButton()
			{
				KillApplication.requestKillApplication(activity);
				removePreviewPages();
			}
		});
		
		dialogBulider.show();
	}
	
	/**
	 * For the current project (case-insensitive) with a known status other than -1, the listener
	 * is called synchronously with LICENSE_OK. In every other case a new LicenseAppManager is
	 * stored in m_objLicenseManager, which request 25 in onActivityResult reuses.
	 */
	private void checkAppLicense(String strProjectName, LicenseEventListener eventListener)
	{
		// 현재 프로젝트와 같으면 저장된 라이센스 상태를 사용한다
		boolean bCheckLicense = false;
		if (strProjectName.equalsIgnoreCase(m_objEnvironmentInfo.getProjectName()))
		{
			// 라이센스 상태가 확인되지 않은 경우(-1)에만 서버 체크, 아니면 바로 eventListener 처리
			if (-1 == m_objEnvironmentInfo.getLicenseAppStatus())
				bCheckLicense = true;
			else
			{
				LicenseEvent licenseEvent = new LicenseEvent(this);
				licenseEvent.setEventType(LICENSE_STATUS.LICENSE_OK);
				eventListener.licenseEventOccured(licenseEvent);
			}
		}
		else
			bCheckLicense = true;
		
		
		// 라이센스 서버 체킹
		if (bCheckLicense)
		{
			m_objLicenseManager = new LicenseAppManager(this, strProjectName, m_objEnvironmentInfo);
			m_objLicenseManager.setLicenseEventListener(eventListener);
			m_objLicenseManager.checkAppLicense();
		}
	}
	
	/**
	 * The listener decides what follows the update check; see checkAppUpdate().
	 */
	private void checkAppUpdate(UpdateEventListener eventListener)
	{
		UpdateAppManager updateManager = new UpdateAppManager(this, m_objEnvironmentInfo);
		updateManager.setUpdateEventListener(eventListener);
		updateManager.checkAppUpdate();
	}
	
	@Override
	protected void onDestroy()
	{
		// 알림 서비스 중지 및 위치 리스너, 로그 정리
		stopService(new Intent(this, NotifyService.class));
		PhoneManager.removeLocationListener(this);
		LogWriterLib.close();
		
		super.onDestroy();
	}

	
	/**
	 * Runs on the main thread from openThreadModel's handler. The environment is chosen again from
	 * the bundle, the locale and common properties are applied, and then URI launches get priority
	 * over bundle launches. The local database service is created in between with whatever project
	 * name is current at that point.
	 */
	private void initValueActivity()
	{
		Bundle objBundle = getIntent().getExtras();
		MbizHashInfo objMbizHashInfo = new MbizHashInfo();
		
		if (objBundle != null)
		{
			if (objBundle.containsKey("BKOPENEXECUTOR") && objBundle.getBoolean("BKOPENEXECUTOR"))
			{
				String strProjectName = objBundle.getString("BKPROJECTNAME");
				m_objEnvironmentInfo = objMbizHashInfo.getApp(strProjectName);
			}
		}
		else
			m_objEnvironmentInfo = objMbizHashInfo.getEngine();

		//Language Setting
		Resources myResources = getResources();
		Configuration config = myResources.getConfiguration();
		String strLocale = config.locale.getDisplayLanguage();
		if(strLocale.equals("Korean")|| strLocale.equals("한국어"))
		{}
		else
			m_objEnvironmentInfo.setKRLocale(false);

		checkCommonProperty();
		
		boolean bBrowsable = setBrowsableExecute(objMbizHashInfo);

		//LocalDB init
		DataService.setLocalService(new LocalDBService(LauncherApplication.getInstance().getApplicationContext(), m_objEnvironmentInfo.getProjectName(), m_objEnvironmentInfo.isEnableReport()));

		// Bundle-based launch happens only when no URI was handled. A bundle without
		// BKOPENEXECUTOR keeps the environment chosen in onCreate and marks it as a non-user app.
		if(!bBrowsable && objBundle != null)
		{
			if (objBundle.containsKey("BKOPENEXECUTOR") && objBundle.getBoolean("BKOPENEXECUTOR"))
			{
				String strProjectName = objBundle.getString("BKPROJECTNAME");
				m_objEnvironmentInfo = objMbizHashInfo.getApp(strProjectName);
				m_objEnvironmentInfo.setUserApp(true);

				m_strModelPath = objBundle.getString("BKMODELPATH");
				m_strModelVariable = objBundle.getString("BKMODELVARIABLE");

				// 파라미터에 따라, 모달 형태로 열린다
				// 1. External Link(URL Schemes or APK에 의한 실행 모델 && Library에서 설치하여 실행하는 경우)
				// 2. API에 의해 실행되는 경우(BKMODAL)
				if (objBundle.containsKey("BKMODAL"))
				{
					m_bEXTERNAL_LINK = true;
					
					// Model 파라미터에 따라 모달형식으로 뜨도록 처리
					if(objBundle.getBoolean("BKMODAL"))
					{
						int nModalX = objBundle.getInt("BKMODALX");
						int nModalY = objBundle.getInt("BKMODALY");
						
						m_objEnvironmentInfo.setBKMODAL(true);
						m_objEnvironmentInfo.setBKMODALX(nModalX);
						m_objEnvironmentInfo.setBKMODALY(nModalY);
					}
				}
				
				boolean bCheck = checkSDCard();
				if (bCheck)
					checkProjectExecute(strProjectName);
			}
			else
			{
				m_objEnvironmentInfo.setUserApp(false);
			}
		}

	}

	/**
	 * A product_id extra takes priority and opens its detail screen. StartFragment values 1 to 4
	 * pick library, store, membership or settings. Any other StartFragment value leaves the
	 * fragment null, and that null is passed to replaceFragment. With neither key, the library is
	 * shown.
	 */
	private void initMenuFileActivity()
	{
		Fragment surfaceFragment = null;
		
		//Fragment 오픈
		Bundle extras = getIntent().getExtras();
		if (extras != null && extras.containsKey("product_id"))
		{
			HashMap<String, Object > extra = new HashMap<>();
			extra.put("product_id", extras.get("product_id"));
			surfaceFragment = new AppDetailFragment(extra);
		}
		else if (extras != null && extras.containsKey("StartFragment"))
		{
			switch (extras.getInt("StartFragment"))
			{
				case 1:
					surfaceFragment = new LibraryFragment();
					break;
				case 2:
					surfaceFragment = new StoreFragment();
					break;
				case 3:
					surfaceFragment = new MembershipStoreFragment(null);
					break;
				case 4:
					surfaceFragment = new ConfigFragment();
					break;
				default:
					break;
			}
		}
		else
			surfaceFragment = new LibraryFragment();
		

		// A new stack is created before the first replace. The actual push happens in a posted
		// runnable, so the stack already exists when it runs.
		m_backStack = new LimitedSizeStack<Fragment>(BACK_STACK_SIZE);

		replaceFragment(surfaceFragment);
	}
	
	// 설치된 모델의 패키지에서 Project명과 실행 화일명을 추출
	protected void getInstalledPackage()
	{
		// 특정 전자책 단말 여부 확인
		PhoneManager objPhone = new PhoneManager();
		String strDeviceID = objPhone.getDeviceID(this);
		// Devices whose ID contains this fixed number are treated as e-book tablets.
		if (!StringLib.isEmpty(strDeviceID) && strDeviceID.contains("821243252121508"))
			m_bEbookTablet = true;
		
		PackageManager pm = getPackageManager();
		List<PackageInfo> installedPacks = pm.getInstalledPackages(PackageManager.GET_ACTIVITIES);
		
		for (PackageInfo installedPackage : installedPacks)
		{
			if (LauncherDefine.isMbizPackage(installedPackage.packageName))
			{
				String projectName = installedPackage.applicationInfo.loadLabel(pm).toString();
				String strPath = getLibPackagePath(projectName);
				
				if (!StringLib.isEmpty(strPath))
				{
					// 패키지명, icon, 실행파일명 Setting
					m_alLibPackageInfoList.add(new LibPackageInfo(projectName, installedPackage.packageName, 
							installedPackage.applicationInfo.loadIcon(pm), strPath));
				}
			}
		}
	}
	
	/**
	 * Two passes over the folder listing, in the order File.list returns. The first accepts only
	 * "<project>.QPM", ".QEB" or ".QMU" (case-insensitive); the second accepts any file by
	 * case-sensitive extension. For example, with ["a.QPM", "Demo.QEB"] and project "Demo", the
	 * first pass returns "Demo.QEB". A missing folder, or no match, gives "".
	 */
	private String getLibPackagePath(String strProjectName)
	{
		String strFile;
		File objProjectFolder = FileLib.getProjectDir(strProjectName);
		String[] strFiles = objProjectFolder.list();
		if (strFiles != null)
		{
			int nFiles = strFiles.length;
			for (int nIndex = 0; nIndex < nFiles; nIndex++)
			{
				strFile = strFiles[nIndex];
				
				if (strFile.equalsIgnoreCase(strProjectName + ".QPM")) return strFile;
				else if (strFile.equalsIgnoreCase(strProjectName + ".QEB")) return strFile;
				else if (strFile.equalsIgnoreCase(strProjectName + ".QMU"))
				{
					// A .QMU name match is skipped on e-book tablets, and the scan goes on to the
					// next file.
					if (!m_bEbookTablet) return strFile;
				}
			}
			
			for (int nIndex = 0; nIndex < nFiles; nIndex++)
			{
				strFile = strFiles[nIndex];
				
				if (strFile.endsWith(".QMU"))
				{
					// On e-book tablets the second pass accepts only .QEB files.
					if (!m_bEbookTablet) return strFile;
					else continue;
				}
				else if (strFile.endsWith(".QPM"))
				{
					if (!m_bEbookTablet) return strFile;
					else continue;
				}
				else if (strFile.endsWith(".QEB"))
					return strFile;
			}
		}
		
		return "";
	}
	
	// 라이브러리 목록에서 선택한 패키지명에 앱을 가동 시킨다.
	private void openApp(String strPackage)
	{
		// Starts the package's own <package>.StartActivity. If that activity does not exist, the
		// failure is only logged.
		ComponentName componentName = new ComponentName(strPackage, strPackage + ".StartActivity");
		Intent intent = new Intent("android.intent.action.VIEW");
		intent.setComponent(componentName);
		try
		{
			startActivity(intent);
		}
		catch (ActivityNotFoundException e)
		{
			e.printStackTrace();
			Log.e("app intent fail", strPackage);
		}
	}
	
	// 프로젝트 설정 파일 존재 여부 확인
	private boolean checkProjectExist(String strProjectPath)
	{
		// The presence of project.properties in the project folder is what counts as an installed
		// project.
		File objProFile = new File(FileLib.getProjectDir(strProjectPath), "project.properties");
		return objProFile.exists();
	}
	
	/**
	 * Dispatches on the extension: .QMU opens the menu screen, .QPM opens a model with
	 * m_strModelVariable, and .QEB prepares and opens the e-book. Only the .QMU and .QPM branches
	 * set the return value, so .QEB and any other extension return false.
	 */
	private boolean openExecuteFile(String strProject, String strFileName)
	{
		boolean bOpen = false;
		
		if (strFileName.endsWith(".QMU"))
		{
			m_objEnvironmentInfo.setDispalyMode(0);
			m_objEnvironmentInfo.setEbook(false);
			bOpen = openMenuFile(strProject, strFileName);
			// 현재 EngineWaitDialog 형태가 바뀌는 콘텐츠에서 처리(DMT/VDT)
			EngineWaitDialog.m_bIsEbook = false;
		}
		else if (strFileName.endsWith(".QPM"))
		{
			m_objEnvironmentInfo.setDispalyMode(0);
			m_objEnvironmentInfo.setEbook(false);
			bOpen = openModelFile(strProject, strFileName, m_strModelVariable);
			// 현재 EngineWaitDialog 형태가 바뀌는 콘텐츠에서 처리(DMT/VDT)
			EngineWaitDialog.m_bIsEbook = false;
		}
		else if (strFileName.endsWith(".QEB"))
		{
			m_objEnvironmentInfo.setEbook(true);
			m_objEnvironmentInfo.setDispalyMode(1);
			
			File objFile = new File(FileLib.getProjectDir(strProject), strFileName);
			if (objFile.canRead())
			{
				// 전자책의 경우 리스트를 전부 업데이트 해주고 org file 경로를 넘겨주어야 한다
				DMTFrame mDMTFrame = new DMTFrame(m_objEnvironmentInfo);
				// The page list is loaded before the e-book model. This step works on the original
				// file path.
				mDMTFrame.onLoadQEBPageList(objFile.getPath(), strProject);
				mDMTFrame.OnLoadEBookModel(objFile.getPath());
				
				// 첫 페이지부터 시작
				EbookInfo.s_nPage = 1;
				
				// 현재 EngineWaitDialog 형태가 바뀌는 콘텐츠에서 처리(DMT/VDT)
				EngineWaitDialog.m_bIsEbook = true;
				openEbookActivity(objFile.getPath());
			}
		}
		
		return bOpen;
	}

	private void openEbookActivity(String strPath)
	{
		m_objEnvironmentInfo.getMapType();
		Intent intent = new Intent(this, MapModelActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("EnvInfo", m_objEnvironmentInfo);
		intent.putExtra("_BKMODELNAME", strPath);
		
		// Request code 4 makes onActivityResult end the app when a user app returns; code 1 saves
		// the common properties instead.
		if (m_objEnvironmentInfo.isUserApp())
			startActivityForResult(intent, 4);
		else
			startActivityForResult(intent, 1);
	}
	
	private boolean openMenuFile(String strProject, String strFileName)
	{
		boolean bOpen = false;
		
		File objFile = new File(FileLib.getProjectDir(strProject), strFileName);
		if (objFile.canRead())
		{
			bOpen = true;
			openMenuActivity(strProject, objFile.getPath());
		}
		else
		{
			bOpen = false;
			// An unreadable file shows the fatal dialog, and false is returned.
			showAlertDialog(strFileName + getText(R.string.msg_menufileactivity_7).toString());
		}
		
		return bOpen;
	}
	
	private boolean openModelFile(String strProject, String strFileName, String strVarInfo)
	{
		boolean bOpen = false;
		
		File objFile = new File(FileLib.getProjectDir(strProject), strFileName);
		if (objFile.canRead())
		{
			bOpen = true;
			m_objEnvironmentInfo.setFirstModelPath(strFileName);

			m_objEnvironmentInfo.getMapType();
			Intent intent;
			intent = new Intent(this, MapModelActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			
			// The same full path is passed both as the toolbar and as the model name.
			intent.putExtra("_BKMODELTOOLBAR", objFile.getPath());
			intent.putExtra("_BKMODELNAME", objFile.getPath());
			intent.putExtra("EnvInfo", m_objEnvironmentInfo);
			
			// 외부 호출이면서 모달 지정 시 모달로 실행
			if (true == m_bEXTERNAL_LINK && m_objEnvironmentInfo.getBKMODAL())
				intent.putExtra("_BKMODELMODAL", "true");
			
			if (!StringLib.isEmpty(strVarInfo))
				intent.putExtra("BKMODELREFVARINFO", strVarInfo);
			
			if (m_objEnvironmentInfo.isUserApp())
				startActivityForResult(intent, 4);
			else
				startActivityForResult(intent, 1);
		}
		else
		{
			bOpen = false;
			showAlertDialog(strFileName + getText(R.string.msg_menufileactivity_8));
		}
		
		return bOpen;
	}
	
	private void openMenuActivity(String strMenuTitle, String strMenuPath)
	{
		Intent intent = new Intent(this, MenuManagerActivity.class);
		intent.putExtra("_BKMENUTITLE", strMenuTitle);
		intent.putExtra("_BKMENUPATH", strMenuPath);
		intent.putExtra("EnvInfo", m_objEnvironmentInfo);
		
		// Request code 4 ends the app on return for a user app. Code 6 has no branch of its own,
		// so only result code 99999 acts on it.
		if (m_objEnvironmentInfo.isUserApp())
			startActivityForResult(intent, 4);
		else
			startActivityForResult(intent, 6);
	}
	
	// 설치된 모델리스트에서 현재 리스트 요소와 Project 명과 모델명 컨트롤
	private String getExecuteFileName(String strProject)
	{
		if (m_alLibPackageInfoList == null || m_alLibPackageInfoList.isEmpty())
			return getLibPackagePath(strProject);
		
		for (LibPackageInfo packInfo : m_alLibPackageInfoList)
		{
			if (packInfo.m_strProjectName.equalsIgnoreCase(strProject))
				return packInfo.m_strPath;
		}
		
		return getLibPackagePath(strProject);
	}

	/**
	 * Entry point for running a project. After the license, project properties are loaded and the
	 * local database is pointed at the project. Outside Google Store builds the engine APK is
	 * checked, and then the update check and login follow. Any license status other than
	 * LICENSE_OK stops the chain.
	 */
	private void checkProjectExecute(final String strProject)
	{
		LicenseEventListener licenseListener = new LicenseEventListener()
		{
			@Override
			public void licenseEventOccured(LicenseEvent event)
			{
				LICENSE_STATUS nEventType = event.getEventType();
				if (LICENSE_STATUS.LICENSE_OK == nEventType)
				{
					EnvManager mEnvManager = new EnvManager();
					mEnvManager.initProjectProperties(FileLib.getProjectDir(strProject), m_objEnvironmentInfo);
					DataService.getLocalService().setProjectName(m_objEnvironmentInfo.getProjectName());
					
					// Google Store 배포가 아닌 경우 엔진 APK 설치 여부 확인
					if (!LauncherDefine.isEnableGoogleStore)
					{
						EngineDeployManager manager = new EngineDeployManager(MenuFileActivity.this, m_objEnvironmentInfo);
						// When the engine check fails, nothing further starts: no update check and
						// no login.
						if (!manager.checkInstallEngineApk())
							return;
					}
					
					checkAppUpdate();
				}
			}
		};
		
		checkAppLicense(strProject, licenseListener);
	}
	
	/**
	 * OK, CANCEL and NONE all continue to login; any other update status stops. A local database
	 * setup without multiple databases skips the HTTP environment setup; otherwise a failed setup
	 * shows a dialog that ends the app.
	 */
	private void checkAppUpdate()
	{
		UpdateEventListener updateListener = new UpdateEventListener()
		{
			@Override
			public void updateEventOccured(UpdateEvent event)
			{
				UPDATE_STATUS nEventType = event.getEventType();
				if (UPDATE_STATUS.UPDATE_OK == nEventType ||
						UPDATE_STATUS.UPDATE_CANCEL == nEventType ||
						UPDATE_STATUS.UPDATE_NONE == nEventType)
				{
					// Local DB 환경 로그인 화면 별도 처리
					if (m_objEnvironmentInfo.isLocalTopcomm() && !m_objEnvironmentInfo.isUseMultiDB())
						showLoginDialog();
					else
					{
						boolean isEnable = HttpClientInfo.initEnvironmentInfo(m_objEnvironmentInfo.getServerUrl(),
								m_objEnvironmentInfo.isEnableReport(),
								m_objEnvironmentInfo.getServerPort(),
								m_objEnvironmentInfo.getSSL(), 
								m_objEnvironmentInfo.getTimeOut());
						if (isEnable)
							showLoginDialog();
						else
							showAlertDialog(getText(R.string.msg_menufileactivity_4));
					}
				}
			}
		};
		
		checkAppUpdate(updateListener);
	}
	
	// 로그인 실행
	private void showLoginDialog()
	{
		// Cleared before each login attempt and set again only in loginSucceses.
		m_strLoginProject = "";
		
		LoginManager loginManager = new LoginManager(this, m_objEnvironmentInfo);
		loginManager.executeLogin();
	}
	
	// 로그인 성공하면 로그인 프로젝트 명을 설정
	public void loginSucceses(String strProjectName)
	{
		boolean bOpen = false;
		
		if (m_objEnvironmentInfo.getMDMapp())
		{
			if (m_MDMregister == null)
				m_MDMregister = new MDMregister(this);
			
			if (!m_MDMregister.checkMDM())
				showAlertDialogMDM(getText(R.string.msg_menufileactivity_13));
		}
		if ((m_objEnvironmentInfo.getMDMapp() && m_MDMregister.checkMESSAGE() && m_MDMregister.checkMDM()) || !m_objEnvironmentInfo.getMDMapp())
		{
			File objRoot = FileLib.getDeployDir();
			// 자동 로그인 처리가 되어 있지 않은 상태에서 로그인 이후 사용자 정보를 초기화 시킨다.(자동 로그인 상태라면 common properties 파일에서 이미 정보를 갖고 시작할 것이다.)
			if (!m_objEnvironmentInfo.getAutoLogin())
			{
				EnvManager mEnvManager = new EnvManager();
				mEnvManager.saveCommonProperties(objRoot, m_objEnvironmentInfo, 6);
				mEnvManager.saveProjectProperties(FileLib.getProjectDir(strProjectName), m_objEnvironmentInfo, 6);
			}
			// 매번 로그인시마다 공통 속성을 저장한다.(로그인 유효성 채킹)
			else
			{
				EnvManager mEnvManager = new EnvManager();
				mEnvManager.saveCommonProperties(objRoot, m_objEnvironmentInfo, 6);	
			}
			
			// 로그인이 유효하면 로그인 프로젝트다 값을 설정한다.
			m_strLoginProject = strProjectName;
			if (m_strLoginProject.length() > 0)
			{
				if (m_strModelPath != null)
					bOpen = openModelFile(m_strLoginProject, m_strModelPath, m_strModelVariable);
				else
				{
					String strFileName = getExecuteFileName(m_strLoginProject);
					if (!StringLib.isEmpty(strFileName))
						bOpen = openExecuteFile(m_strLoginProject, strFileName);
					else
						showAlertDialog(getText(R.string.msg_menufileactivity_5));
				}
			}
		}
		
		// Visibility applies only to user apps. A successful open from an external link stays
		// hidden behind the modal model, and a failed open makes the activity visible so its
		// dialog can be seen.
		if (m_objEnvironmentInfo.isUserApp())
		{
			// view mode 처리
			if (true == bOpen)
			{
				// Model 파라미터에 따라 모달 닫기 처리
				if (m_bEXTERNAL_LINK)
					setVisible(false);
			}
			else
				setVisible(true);
		}
	}
	
	// 로그인 실패 메시지 표시
	public void loginFailed(final String strProjectName)
	{
		String strLoginResult = "";
		if (StringLib.isEmpty(UserInfo.getLoginResult()))
			strLoginResult = getText(R.string.msg_menufileactivity_6).toString();
		else
			strLoginResult = UserInfo.getLoginResult();
		
		if (m_objEnvironmentInfo.getMDMapp() && -1 < strLoginResult.indexOf("N|"))
		{
			String strParts[] = strLoginResult.split("\\|");
			if (strParts[1].equals("0")) showAlertDialogMDM(strParts[2]);
			else showAlertDialog(strParts[2]);
		}
		else
		{
			if (-1 < strLoginResult.indexOf("N|"))
				strLoginResult = getText(R.string.msg_menufileactivity_6).toString();
			showAlertDialog(strLoginResult);
		}
	}
	
	/**
	 * The positive button starts the MDM flow with type 0. The negative button ends the app only
	 * for user apps, and cancelling does nothing.
	 */
	private void showAlertDialogMDM(CharSequence strMessage)
	{
		LauncherDialogBuilder dialogBuilder = new LauncherDialogBuilder(this);
		dialogBuilder.showMessageDialog(getText(R.string.msg_alarm), strMessage,
				new LauncherDialogBuilder.LauncherDialogBasicListener()
				{
					@Override
					public void onClickPositiveButton()
					{
						startMDM(0);
					}
				}, new LauncherDialogBuilder.LauncherDialogAdditionalListener()
				{
					@Override
					public void onClickNegativeButton()
					{
						if (m_objEnvironmentInfo.isUserApp())
							requestKillApp();
					}
					
					@Override
					public void onCancelDialog()
					{

					}
				});
	}
	
	/**
	 * The positive button kills the application, so this dialog is used for errors after which the
	 * app cannot continue.
	 */
	public void showAlertDialog(CharSequence strMessage)
	{
		LauncherDialogBuilder dialogBuilder = new LauncherDialogBuilder(this);
		dialogBuilder.showMessageDialog(getText(R.string.msg_alarm), strMessage,
				new LauncherDialogBuilder.LauncherDialogBasicListener()
				{
					@Override
					public void onClickPositiveButton()
					{
						KillApplication.requestKillApplication(MenuFileActivity.this);
						removePreviewPages();
					}
				});
	}
	
	private void invisibleStartLogoDelay()
	{
		Handler handler = new Handler();
		// Hides the start logo after 500 ms on the calling thread's looper.
		handler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				invisibleStartLogo();
			}
		}, 500);
	}

	/***
	 * 	시작 로고를 숨긴다
	 */
	private void invisibleStartLogo()
	{
		ImageView imageView = (ImageView) findViewById(R.id.applogo);
		if (imageView != null)
			imageView.setVisibility(View.GONE);
	}
	
	/**
	 * Types 0 and 1 download the MDM APK when it is missing, and otherwise go straight to
	 * registration. Type 2 opens the external MDM activity with the server's register URL and post
	 * data and expects its result under request code 22. Other values do nothing.
	 */
	public void startMDM(int nType)
	{
		switch (nType)
		{
			case 0 :
			case 1 :
				if (m_MDMregister == null)
					m_MDMregister = new MDMregister(this);
				if (!m_MDMregister.checkMDM())
					m_MDMregister.downloadMDM("mBizMDM.apk");
				else
					startMDM(2);
				break;
			case 2 :
				if (m_MDMregister == null)
					m_MDMregister = new MDMregister(this);
				if (m_MDMregister.checkMDM())
				{
					// The registration URL is built by appending "/ups/register.do?" to the
					// configured server address.
					String strUrl = m_objEnvironmentInfo.getServerAddress() + "/ups/register.do?";
					String strPost = m_MDMregister.getPostInfo();
					
					ComponentName componentName = new ComponentName("com.mbiz.mdm", "com.mbiz.mdm.MDMStartActivity");
					Intent intent = new Intent("android.intent.action.VIEW");
					intent.setComponent(componentName);
					
					Bundle objBundle = new Bundle();
					objBundle.putString("MDMURL", strUrl);
					objBundle.putString("MDMPOST", strPost);
					intent.putExtras(objBundle);
					
					startActivityForResult(intent, 22);
				}
				else
				{
					showAlertDialogMDM(getText(R.string.msg_menufileactivity_14));
				}
				break;
		}
	}
	
	/**
	 * Opens the system installer for an APK in the deploy folder. The message app returns under
	 * request code 20 and anything else under 21. If the file is missing, nothing happens.
	 */
	protected void installMDM(String strFileName)
	{
		File apkFile = new File(FileLib.getDeployDir(), strFileName);
		if (apkFile.exists())
		{
			String styType = "application/vnd.android.package-archive";
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(apkFile), styType);
			
			if (strFileName.equals("mBizMessage.apk"))
				startActivityForResult(intent, 20);
			else
				startActivityForResult(intent, 21);
		}
	}

	protected void showAlertPlatformLicenseDialog(String strTitle, String strMessage,LicenseState state)
	{
		AlertDialogEx.Builder builder = new AlertDialogEx.Builder(this);

		builder.setIcon(R.drawable.mbiz_pop_title_icon_caution);
		builder.setTitle(strTitle);
		builder.setMessage(strMessage);
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int whichButton)
			{
				// 라이센스 실패 상태이면 앱 종료
				if(state == LicenseState.FAILED)
					requestKillApp();
			}
		});
		builder.show();
	}

	protected void showAlertLicenseDialog(String strTitle, String strMessage)
	{
		AlertDialogEx.Builder builder = new AlertDialogEx.Builder(this);
		
		builder.setIcon(R.drawable.mbiz_pop_title_icon_caution);
		builder.setTitle(strTitle);
		builder.setMessage(strMessage);
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int whichButton)
			{
				// Pressing OK ends the app no matter which license message was shown.
				requestKillApp();
			}
		});
		builder.show();
	}
	
	@Override
	public void exitProgramActivity()
	{
		KillApplication.requestKillApplication(this);
	}
	
	public void requestKillApp()
	{
		KillApplication.requestKillApplication(this);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		menu.add(0, 0, 0, getText(R.string.msg_edit).toString()).setIcon(android.R.drawable.ic_menu_edit);
		menu.add(0, 1, 0, getText(R.string.msg_exit).toString()).setIcon(android.R.drawable.ic_menu_close_clear_cancel);
		
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int nMenuID = item.getItemId();
		// Only the exit item (ID 1) has an action. Returning false lets the item continue through
		// the default menu handling.
		switch (nMenuID)
		{
			case 1:
				KillApplication.requestKillApplication(this);
				break;
		}
		
		return false;
	}
	
	/**
	 * The yyyyMMdd format makes plain string comparison match calendar order, which is what
	 * mOSRegist's compareTo relies on. An empty formatted result falls back to a fixed string.
	 */
	public String getToday()
	{
		SimpleDateFormat objFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
		
		String strToday = objFormat.format(new Date());
		if (StringLib.isEmpty(strToday)) strToday = "20120101";
		
		return strToday;
	}

	/**
	 * Defaults to true and is overwritten by the ISSTOREAPP extra in onCreate.
	 */
	private boolean isStoreApp = true;
	/**
	 * Registers the application context with both singletons before any other setup reads them.
	 */
	public void initApplication()
	{
		ContextApplication.getInstance().setApplicationContext(getApplication());
		LauncherApplication.getInstance().setApplicationContext(getApplication());
	}
	
	/**
	 * A package without project.properties is launched as its own app, and this app then ends
	 * itself. An installed project with no executable file shows the fatal dialog; otherwise it
	 * goes through the license, update and login chain.
	 */
	public void excuteLibrary(LibPackageInfo packInfo)
	{
		String strFileName = packInfo.m_strPath;
		String strProject = packInfo.m_strProjectName;
		
		// 프로젝트 설치 채킹
		if (!checkProjectExist(strProject))
		{
			boolean bCheck = checkSDCard();
			if (bCheck)
			{
				// 프로젝트 정보가 없음 앱 실행
				String strPackageName = packInfo.m_strPackageName;
				openApp(strPackageName);
				
				// APK Executor 자신을 종료시켜 버린다
				requestKillApp();
			}
		}
		else
		{
			if (StringLib.isEmpty(strFileName))
				showAlertDialog(getText(R.string.msg_menufileactivity_3));
			else
				checkProjectExecute(strProject);
		}
	}
	
	/**
	 * The listener is stored before the uninstall request, so request code 3 in onActivityResult
	 * can finish the job. A failed request is only logged.
	 */
	public void uninstallLibrary(LibPackageInfo packInfo, LibraryFragment.UninstallPackageInfo listener)
	{
		String strPackageName = packInfo.m_strPackageName;
		try
		{
			m_uninstallPackInfo = listener;
			UninstallManager uninstallManager = new UninstallManager(this);
			uninstallManager.uninstallPackage(strPackageName);
		}
		catch (Exception e)
		{
			Log.d("UninstallationException", e.getMessage());
		}
	}
	
	public ArrayList<LibPackageInfo> getLibPackageInfoList()
	{
		return m_alLibPackageInfoList;
	}
	
	/**
	 * replace removes every occurrence of the root package name, not just a leading one.
	 */
	public ArrayList<String> getLibSimplePackageNameList()
	{
		ArrayList<String> simplePackageNameList = new ArrayList<String >();
		for (LibPackageInfo info : m_alLibPackageInfoList)
		{
			simplePackageNameList.add(info.m_strPackageName.replace(LauncherDefine.APP_ROOT_PACKAGE_NAME, ""));
		}
		
		return simplePackageNameList;
	}
	
	public EnvironmentInfo getEnvironmentInfo()
	{
		return m_objEnvironmentInfo;
	}
	
	// 네비게이션 바
	private void initNavigationBar()
	{
		m_objNavigationManager = new NavigationManager(this);
		m_objNavigationManager.initNavigationBar(false);
	}
	
	public void initBackBtn(View backBtn)
	{
		// The on-screen back button goes through the same fragment back stack and listener
		// handling as the hardware back key.
		backBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onBackPressed();
			}
		});
	}
	
	public void replaceFragment(final Fragment f)
	{
			replaceFragmentEx(f);
	}
	
	/**
	 * Posted to this thread's looper, so the change happens after the current work finishes. The
	 * back listener is dropped and the fragment pushed before commit. Exceptions such as commit
	 * after state saving are only logged.
	 */
	public void replaceFragmentEx(final Fragment f)
	{
		new Handler().post(new Runnable()
		{
			@Override
			public void run()
			{
				m_backBtnlistener = null;
				
				try
				{
					FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
					transaction.replace(R.id.surface, f);
					
					m_backStack.push(f);
					transaction.commit();
				}
				catch (Exception e)
				{
					Log.e("replaceFragment", e.getMessage());
				}
			}
		});
	}

	public void removePreviewPages()
	{
	}
	
	/**
	 * Deletes depth-first: files first, then subfolders recursively, and the folder itself last.
	 * Delete results are not checked.
	 */
	public void removeDir(String dirName)
	{
		File file = new File(dirName);
		
		if (file.exists())
		{
			File[] childFileList = file.listFiles();
			
			for (File childFile : childFileList)
			{
				if (childFile.isDirectory())
					removeDir(childFile.getAbsolutePath());
				else
					childFile.delete();
			}
			file.delete();
		}
	}
	
	/**
	 * Delegates to the navigation manager, so initNavigationBar must have run first.
	 */
	public void changeMainContentsView(int newViewState, HashMap<String, Object> extra)
	{
		m_objNavigationManager.changeMainContentsView(newViewState, extra);
	}
	
	public void changeNaviBarState(int newViewState)
	{
		m_objNavigationManager.changeNaviBarState(newViewState);
	}
	
	public NavigationManager getNavigationManager()
	{
		return m_objNavigationManager;
	}

	// O(26) Notification channel
	public void createNotiChannel()
	{
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
			String channelID = getPackageName();
			String channelName = "pqandroid";
			NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

			NotificationChannel notificationChannel = new NotificationChannel(getPackageName(), channelName, NotificationManager.IMPORTANCE_DEFAULT);
			//optional
			notificationChannel.setDescription("no description");
			notificationChannel.enableLights(true);
			notificationChannel.setLightColor(Color.GREEN);
			notificationChannel.enableVibration(true);
			notificationChannel.setVibrationPattern(new long[]{100, 200, 100, 200});
			notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

			notificationManager.createNotificationChannel(notificationChannel);
			Log.d("createNotiChannel", "Channel ID : " + notificationChannel.getId() + " Channel Name : " + notificationChannel.getName());
		}
	}
}
