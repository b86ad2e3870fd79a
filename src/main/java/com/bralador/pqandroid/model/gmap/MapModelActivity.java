/*
 * Hosts one form document (a LightJDoc) on screen. onCreate reads the model path and the
 * environment from the launching intent, loads the document, builds its ModelView and, after a 150
 * ms delay, runs the document's open scripts. Events raised by the document arrive through the two
 * listeners built in setEventListeners. They are dispatched to methods here that start child
 * forms, external apps, and chart, scan and store screens, and those results come back through
 * onActivityResult keyed by request code. Touch input passes through dispatchTouchEvent to script
 * action 44, the gesture detector, pinch zoom and, for e-books, a page flip view. Much state is
 * shared through static fields of GraphicLib, MessageDialog, EbookInfo, DataService and the status
 * classes.
 */
package com.bralador.pqandroid.model.gmap;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextMenu;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.EBook.DMTDoc;
import com.bralador.pqandroid.EBook.EBookZipHelper;
import com.bralador.pqandroid.EBook.EbookInfo;
import com.bralador.pqandroid.EBook.pageflip.PageFlipView;
import com.bralador.pqandroid.LauncherApplication;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqandroid.application.LauncherDefine;
import com.bralador.pqandroid.environment.HttpClientInfo;
import com.bralador.pqandroid.file.FileReader;
import com.bralador.pqandroid.login.LoginManager;
import com.bralador.pqandroid.login.notify.NotifyProc;
import com.bralador.pqandroid.menu.MenuFileActivity;
import com.bralador.pqandroid.model.ControlBarManager;
import com.bralador.pqandroid.model.InputBarManager;
import com.bralador.pqandroid.model.KillApplication;
import com.bralador.pqandroid.model.ModelView;
import com.bralador.pqandroid.model.QRCodeManager;
import com.bralador.pqandroid.model.ScrollPanel;
import com.bralador.pqandroid.receiver.ReceiverManager;
import com.bralador.pqandroid.sensor.ModelSensor;
import com.bralador.pqandroid.sensor.SensorStatus;
import com.bralador.pqandroid.test.ChartGLActivity;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.environment.ReportManager;
import com.bralador.pqbos.environment.UserInfo;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.library.LogWriterLib;
import com.bralador.pqbos.library.UriLib;
import com.bralador.pqbos.model.ModelEvent;
import com.bralador.pqbos.model.ModelEventListener;
import com.bralador.pqbos.model.ModelEventType;
import com.bralador.pqbos.model.connection.ConnectionModel;
import com.bralador.pqbos.model.dialog.AlertDialogEx;
import com.bralador.pqbos.model.dialog.EngineWaitDialog;
import com.bralador.pqbos.model.dialog.MessageDialog;
import com.bralador.pqbos.model.dialog.ProgressLibrary;
import com.bralador.pqbos.model.event.GMapEvent;
import com.bralador.pqbos.model.event.GMapEventListener;
import com.bralador.pqbos.model.status.DISPLAY_MODE;
import com.bralador.pqbos.model.status.DisplayMode;
import com.bralador.pqbos.model.status.PROGRAM_STATUS;
import com.bralador.pqbos.model.status.ProgramStatus;
import com.bralador.pqbos.model.status.TOUCH_STATUS;
import com.bralador.pqbos.model.status.TouchStatus;
import com.bralador.pqbos.phone.IntentManager;
import com.bralador.pqbos.script.ScriptRepository;
import com.bralador.pqbos.service.DataService;
import com.bralador.pqbos.service.LocalDBService;
import com.bralador.pqbos.sql.SQLModel;
import com.bralador.pqbos.sql.generator.QueryGeneratorFactory;
import com.bralador.pqbos.topatom.Action;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.ChartAtom;
import com.bralador.pqbos.topatom.Check;
import com.bralador.pqbos.topatom.Combo;
import com.bralador.pqbos.topatom.DateAtom;
import com.bralador.pqbos.topatom.Input;
import com.bralador.pqbos.topatom.InputAttrib;
import com.bralador.pqbos.topatom.Radio;
import com.bralador.pqbos.topatom.ReportBrowse;
import com.bralador.pqbos.topatom.Scan;
import com.bralador.pqbos.topatom.ScrollType;
import com.bralador.pqbos.topatom.Scrollable;
import com.bralador.pqbos.topatom.Signal;
import com.bralador.pqbos.topatom.TabView;
import com.bralador.pqbos.topatom.control.AlterView;
import com.bralador.pqbos.topatom.control.LabelNumofAtom;
import com.bralador.pqbos.topatom.control.ReportBrowseofAtom;
import com.bralador.pqbos.topatom.control.ScanofAtom;
import com.bralador.pqbos.topatom.control.signal.ImageViewActivity;
import com.bralador.pqbos.topatom.extra.DualAtom;
import com.bralador.pqbos.topatom.utils.RecycleUtils;
import com.bralador.pqbos.topebookatom.EBookAvatarImage;
import com.bralador.pqbos.topebookatom.EBookImage;
import com.bralador.pqbos.topebookatom.EBookSlideImage;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.topsmartatom.BlueTooth;
import com.bralador.pqbos.topsmartatom.InAppBillingAtom;
import com.bralador.pqbos.topsmartatom.LocAddr;
import com.bralador.pqbos.topsmartatom.MapViewAtom;
import com.bralador.pqbos.topsmartatom.SmartAttach;
import com.bralador.pqbos.topsmartatom.bluetooth.BluetoothState;
import com.bralador.pqbos.topsmartatom.bluetooth.DeviceList;
import com.bralador.pqbos.topsmartatom.nfc.NFCServiceManager;
import com.bralador.pqbos.topverbalatom.VerbalITT;
import com.bralador.pqbos.topwebatom.PGAtom;
import com.bralador.pqbos.topwebatom.WebIFrame;
import com.bralador.pqbos.topwebatom.WebMedia;
import com.bralador.pqcore.define.DeptInfo;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.state.StateManager;
import com.bralador.pqcore.topapp.carrayx.CStringArray;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as its own gesture listener and sensor listener: the GestureDetector built in onCreate
 * reports back here, and sensor callbacks are forwarded to ModelSensor. Child forms are started as
 * new instances of this same class with request code 1. A child that closes with result 99999
 * makes each ancestor exit in turn through forceEngineExit.
 */
public class MapModelActivity extends MapBaseActivity implements
		GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener, SensorEventListener {
		
	/**
	 * Flip direction codes are compared both with mFlipDirection and with
	 * PageFlipView.getFlipDirection in doSwapPage, so both must use the same values.
	 * FLIP_EVENT_RANGE is the horizontal travel in pixels beyond which a touch counts as a page
	 * flip.
	 */
	private static int NON_FLIP = 0;
	private static int FLIP_NEXT = 1;
	private static int FLIP_PREVIOUS = 2;
	private static int FLIP_EVENT_RANGE = 50;

	/**
	 * The form being shown. It is null until openModelDirect loads it, and null again after
	 * onDestroy or moveMain, which is why most handlers check it first.
	 */
	private LightJDoc m_objDocument;
	/**
	 * E-book document taken from EbookInfo.s_DMTDoc in onCreate, and only when the environment is
	 * an e-book; it is handed to ModelView.initDMTDoc.
	 */
	private DMTDoc m_objDMTDocument = null;

	private ModelView m_objModelView;
	private ModelSensor m_objSensorManager;
	private EnvironmentInfo m_objEnvironmentInfo;
	private IntentManager m_objIntentMan;
	private SQLModel m_objSQLModel;
	private ControlBarManager m_objControlBar;
	/**
	 * Positions of the first two pointers at touch-down and at the latest move, indexed by pointer
	 * id 0 or 1. initTouchEvent must fill these arrays before onMultiTouchEvent writes into them.
	 */
	private Point[] touchDown = new Point[2];
	private Point[] touchMove = new Point[2];
	/**
	 * Per-pointer pressed flags, cleared on pointer up or cancel.
	 */
	private boolean[] touched = new boolean[2];
	private InputBarManager m_objInputBar;
	private QRCodeManager m_objQRCodeManager;
	/**
	 * GraphicLib.s_fScale captured right after the form's first layout. changeScrollMode compares
	 * the current scale against it to decide whether scrolling is needed.
	 */
	private float m_fInitFitScale = 1f;
	/**
	 * Set true only when initFrameAttr forced landscape for a horizontal form.
	 */
	private boolean m_bSCREEN_ORIENTATION = false;
	/**
	 * Cleared in onPause and set again in onStart and onResume; read through
	 * isModelActivityRunnig.
	 */
	private boolean m_bModelActivityRunnig = true;

	/**
	 * Touch coordinates from dispatchTouchEvent. The current pair updates on every event and the
	 * first pair only on ACTION_DOWN; isFlipEvent measures the drag between them.
	 */
	private float mCurrentTouchX;
	private float mCurrentTouchY;
	private float mFirstTouchX;
	private float mFirstTouchY;
	/**
	 * True while a page flip drag is in progress. eBookMovePage ignores page requests while it is
	 * set, and reInitFlipView clears it.
	 */
	private boolean isFlipDrawing; 
	private int mFlipDirection = NON_FLIP;
	private PageFlipView mFlipView = null;
	/**
	 * Latches true once a drag passes FLIP_EVENT_RANGE and stays true for the rest of the gesture,
	 * until reInitFlipView resets it.
	 */
	private boolean mIsFlipEvent = false;

	/**
	 * Set when the intent carried BKMODELREFVARINFO, which openChildActivity always adds for forms
	 * opened from a parent form.
	 */
	private boolean m_bChildAtivity;
	/**
	 * Set when the intent carried _BKMODELMODAL. It selects the modal layout in setContentView and
	 * is passed on to the document.
	 */
	private boolean m_bModalAtivity;
	private String m_strModelPath;
	private String m_strRefVarInfo;
	private String m_strModelToolBar;
	/**
	 * ScriptRepository key of the parent document, which openModel links as this document's
	 * parent.
	 */
	private String m_strParentDocKey;
	/**
	 * Default handler saved in onCreate before UncaughtExceptionHandlerApplication is installed.
	 */
	private Thread.UncaughtExceptionHandler mUncaughtExceptionHandler;
	private GestureDetector m_objGestureDetector;

	private ReceiverManager m_objReceiverManager;
	/**
	 * GraphicLib.s_fScale at the start of a pinch. Each move scales from this value, not from the
	 * previous move.
	 */
	private float m_fStartScale;
	/**
	 * Scroll variable and row of the LabelNumofAtom whose context menu was opened, kept for
	 * onContextItemSelected.
	 */
	private String m_strContextScrollVar;
	private int m_nContextScrollRow;
	private ModelEventListener m_modelEventListener;
	private GMapEventListener m_mapEventListener;
	private ScrollPanel m_objScrollPanel;
	/**
	 * Four transition resource ids from getFormAnimation: [0] exit and [1] enter when opening, [2]
	 * exit and [3] enter when closing. All four are zero when the form defines no animation.
	 */
	private int[] m_arFormAnimation;
	private NFCServiceManager mNFCServiceManager;
	private NfcAdapter mNfcAdapter;
	
	/**
	 * Handler created on the thread that constructs the activity. A CHANGESCALE event posts
	 * message 0 here, so the re-layout runs later from the message queue instead of inside the
	 * event callback.
	 */
	Handler mhandler;
	/**
	 * Target size in pixels, read from the document when a CHANGESCALE message arrives;
	 * runChangeViewScale subtracts the status bar from the height.
	 */
	private Integer width;
	private Integer height;
	
	public MapModelActivity() {
		// Message 0 is the only one handled. It reads the document's width and height, passes them
		// through strings into setScaleValue, and re-lays out the view at that size.
		mhandler = new Handler(){
	           @Override
	           public void handleMessage(Message msg){
	        	    if(msg.what==0){
	        	    	String strWidth = Integer.toString(m_objDocument.getWidth());
	        	    	String strHeight = Integer.toString(m_objDocument.getHeight());
	        			setScaleValue(strWidth, strHeight);
	                   runChangeViewScale();
	        	    }
	           }
		};
	}

	/**
	 * Installs the crash handler first, so failures during setup also end the engine. It then
	 * reads the launch extras: _BKMODELNAME gives the model path and EnvInfo the serialized
	 * environment, while the presence of BKMODELREFVARINFO or _BKMODELMODAL marks child and modal
	 * forms. EnvInfo is dereferenced below, so every launch intent must carry it.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		ContextApplication.getInstance().setActivityContext(this);
		mUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new UncaughtExceptionHandlerApplication());
		super.onCreate(savedInstanceState);
		MessageDialog.s_objModelContext = this;
		MessageDialog.s_bTextChange = false;

		Bundle objBundle = getIntent().getExtras();
		if (objBundle != null) {
			m_strModelPath = objBundle.getString("_BKMODELNAME");
			m_strRefVarInfo = objBundle.getString("BKMODELREFVARINFO");
			m_bChildAtivity = objBundle.containsKey("BKMODELREFVARINFO");
			m_strParentDocKey = objBundle.getString("_BKPARENTDOC");
			m_strModelToolBar = objBundle.getString("_BKMODELTOOLBAR");
			m_bModalAtivity = objBundle.containsKey("_BKMODELMODAL");
			m_objEnvironmentInfo = (EnvironmentInfo) objBundle
					.getSerializable("EnvInfo");
		}
		
		// Window features must be requested before any content view is set. setContentView runs
		// later inside openModelDirect, so this call has to stay ahead of it.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

		ProgramStatus.setProgramStatus(PROGRAM_STATUS.PROGRAM_NONE);

		// ReportManager and DataService learn which model is open before any data access starts.
		ReportManager.setModelInfo(m_strModelPath,
				m_objEnvironmentInfo.getProjectName());
		DataService.setModelInfo(m_strModelPath);

		// The shared HTTP client is set up once per process, and only when data goes to a server
		// rather than local storage, or when multi-database mode is on. A client created by an
		// earlier form is reused.
		if ((!m_objEnvironmentInfo.isLocalTopcomm() || m_objEnvironmentInfo
				.isUseMultiDB())
				&& HttpClientInfo.getHttpClient() == null) {
			HttpClientInfo.initEnvironmentInfo(
					m_objEnvironmentInfo.getServerUrl(),
					m_objEnvironmentInfo.isEnableReport(),
					m_objEnvironmentInfo.getServerPort(),
					m_objEnvironmentInfo.getSSL(),
					m_objEnvironmentInfo.getTimeOut());
		}
		// The local database service is likewise created only by the first form and then shared
		// through DataService.
		if (DataService.getLocalService() == null) {
			DataService.setLocalService(new LocalDBService(LauncherApplication
					.getInstance().getApplicationContext(),
					m_objEnvironmentInfo.getProjectName(),
					m_objEnvironmentInfo.isEnableReport()));
		}

		System.gc();

		MessageDialog.s_objModelContext = this;
		Context objApplCtx = LauncherApplication.getInstance()
				.getApplicationContext();
		m_objModelView = new ModelView(objApplCtx, m_objEnvironmentInfo);

		if (m_objEnvironmentInfo.isEbook() && EbookInfo.s_DMTDoc != null) {
			m_objDMTDocument = EbookInfo.s_DMTDoc;
		}

		m_objIntentMan = new IntentManager(this);
		// The detector reports taps, flings, scrolls and long presses back to this activity's
		// OnGestureListener and OnDoubleTapListener methods.
		m_objGestureDetector = new GestureDetector(this);
		m_objSensorManager = new ModelSensor(this);

		GraphicLib.initMetrics(this);

		StateManager objStateMan = LauncherApplication.getInstance()
				.getStateManager();
		// With no StateManager, the department info is restored and an automatic login runs before
		// the model is opened. This matters because createModelView builds the SQL model only when
		// a StateManager exists.
		if (objStateMan == null) {
			// 자동로그인 다시 재현
			UserInfo.setDepInfo(m_objEnvironmentInfo.getDepInfo());
			autologinAgain();
		}

        // Loads and displays the form. On failure it has already called finish, so the steps below
        // must cope with m_objDocument being null.
        openModelDirect();
		
		// The flip view is built after the document so that initFlipView can read page info and
		// render the neighbouring page.
		if (m_objEnvironmentInfo.isEbook()) {
			initFlipView();
		}

		// A scale of 0 never exceeds m_fInitFitScale, so here only the scaled form height decides
		// whether the vertical ScrollPanel is installed. Display mode 1 and forms that ban
		// vertical scrolling keep the plain view.
		if (m_objDocument != null) {
			if (!m_objDocument.getFrameAttrib().isVScrollBan()) {
				if (m_objEnvironmentInfo.getDispalyMode() != 1)
					changeScrollMode(0);
			}
		}

		// DataService receives the current form, which is null if opening failed.
		DataService.setLightJDoc(m_objDocument);
        
        
        // Logs the package and class of the task's top activity. getRunningTasks(1) returns at
        // most one entry, and only the first entry is read.
        ActivityManager mActivityManager;
        mActivityManager = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> info = mActivityManager.getRunningTasks(1); 
        ComponentName topActivity = info.get(0).topActivity;
        String strPackage = topActivity.getPackageName();
        String strClass = topActivity.getClassName();
        String strComponent = topActivity.toString();
        Log.d("Package : ", strPackage);
        Log.d("Class : ", strClass);
        Log.d("Component : ", strComponent);
	}

	/**
	 * Sensors are registered again on every start unless a script has locked them with
	 * SENSOR_DISABLE.
	 */
	@Override
	protected void onStart() {
		m_bModelActivityRunnig = true;
		super.onStart();

		if (!SensorStatus.isSensorLock())
			m_objSensorManager.registerSensorListener(true);// 만들어져 있지 않으면 만들고 있으면
															// 다시 리스너 등록
	}

	/**
	 * Order on pause: the document is told the activity is changing, the sensor listener is
	 * released, the running flag is cleared, the document and animation pause hooks run, and for
	 * ad apps the ad button stops.
	 */
	@Override
	protected void onPause() {
		if (m_objDocument != null) {
			m_objDocument.isActivityChange(false);
		}

		// 센서해제
		m_objSensorManager.registerSensorListener(false);

		m_bModelActivityRunnig = false;
		if (m_objDocument != null) {
			m_objDocument.onPauseProc();
			m_objDocument.getAnimationManager().onPuaseProc();
		}

		if (m_objEnvironmentInfo.isAdApp())
			stopAdButton();

		super.onPause();
	}

	/**
	 * Makes this activity the context used by dialogs and the application again, picks
	 * DISPLAY_DOCUMENT when an atom holds focus, and resumes the document. If the view or the
	 * document is gone, the activity finishes instead.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		
		if (m_objDocument != null) {
			m_objDocument.isActivityChange(true);
		}
		m_bModelActivityRunnig = true;

		if (m_objModelView != null && m_objDocument != null) {
			if (m_objDocument.getFocusAtom() != null) {
				DisplayMode.setDisplayMode(DISPLAY_MODE.DISPLAY_DOCUMENT);
			} else {
				DisplayMode.setDisplayMode(DISPLAY_MODE.DISPLAY_NONE);
			}
			MessageDialog.s_objModelContext = this;
			ContextApplication.getInstance().setActivityContext(this);
			m_objDocument.onResumeProc();
		} else {
			super.onResume();
			finish();
		}

		if (m_objEnvironmentInfo.isAdApp())
			startAdButton();

		if (!SensorStatus.isSensorLock()) {
			m_objSensorManager.registerSensorListener(true);// 만들어져 있지 않으면 만들고 있으면
															// 다시 리스너 등록
		}
	}

	/**
	 * Releases the sensor listener again and shuts down the animation manager's text-to-speech.
	 * m_objDocument must still be set at this point.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		m_objSensorManager.registerSensorListener(false);
		m_objDocument.getAnimationManager().ttsShutdown();
	}
	
	/**
	 * For request 1001, every LocAddr atom is re-initialised once all requested permissions are
	 * granted, and any denied entry skips this. An empty grantResults array leaves the flag true.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		Log.d("onPermissionsResult", "RequestCode : " + requestCode);
		for(int i=0 ; i<permissions.length ; i++) {
			Log.d("onPermissionsResult", "permissions : " + permissions[i] + " grantResults : " + grantResults[i]);
		}

		if(requestCode == 1001) {
			boolean isPermissionGranted = true;
			for(int nGrant : grantResults) {
				if (nGrant != PackageManager.PERMISSION_GRANTED) {
					isPermissionGranted = false;
				}
			}

			if(isPermissionGranted) {
				ArrayList<Atom> objAtomArray = m_objDocument.getAtomByOrder();
				for (Atom atom : objAtomArray) {
					if (atom != null) {
						if (atom.getClass() == LocAddr.class) {
							atom.initAtom();
						}

					}
				}
			}
		}
	}

	public ModelView getModelView() {
		return m_objModelView;
	}

	public LightJDoc getDocument() {
		return m_objDocument;
	}

	public ControlBarManager getControlBarManager() {
		return m_objControlBar;
	}

	public boolean isChildAtivity() {
		return m_bChildAtivity;
	}

	/**
	 * Deletes a file or a whole directory tree, children first, because File.delete removes only
	 * empty directories.
	 */
	private void deleteDir(File f) {
		if (f.isDirectory()) {
			for (File child : f.listFiles())
				deleteDir(child);
		}
		f.delete();
	}

	/**
	 * Loads the form through the application's document cache and builds the screen around it. A
	 * FileNotFoundException deletes the project directory and launches the project's
	 * StartActivity, then asks for the launcher process to be killed. A PQSerializeException
	 * leaves the document null. Any path that ends with a null document shows a toast and
	 * finishes.
	 */
	protected void openModelDirect() {
		try {
			m_objDocument = LauncherApplication.getInstance().getMyDoc(m_strModelPath, m_objEnvironmentInfo);
			LauncherApplication.getInstance().clearChildDoc();
		} catch (PQSerializeException e) {
			
		} catch (FileNotFoundException e) {
			File projectDir = FileLib.getProjectDir(m_objEnvironmentInfo.getProjectName());
			if( projectDir.exists() ) {
				deleteDir(projectDir); //분석이 불가능할 경우 프로젝트 파일을 지운다.
				
				//프로젝트 파일을 지우고 실행을 다시한다.
				String packageName = m_objEnvironmentInfo.getPackageName();
				// Package names without the root prefix get it prepended. The component launched
				// is that full name plus ".StartActivity".
				if( packageName.startsWith(LauncherDefine.APP_ROOT_PACKAGE_NAME) == false ) {
					packageName = LauncherDefine.APP_ROOT_PACKAGE_NAME +packageName;
				}

				ComponentName componentName = new ComponentName(packageName,packageName+".StartActivity");
				Intent intent = new Intent("android.intent.action.VIEW");
				intent.setComponent(componentName);
		
				try {
					startActivity(intent);
					showToast("런처를 재실행합니다.");
					KillApplication.requestKillLauncher(this);
					// The early return skips the finish at the end of the method once the restart
					// has been started.
					return ;
				}
				catch(ActivityNotFoundException exception) {
					exception.printStackTrace();
					Log.e("app intent fail", packageName);					
				}
			}
		}

		if ( m_objDocument != null ) {
			m_objControlBar = new ControlBarManager(this, m_objIntentMan,
					m_objModelView, m_objDocument);
			m_objReceiverManager = new ReceiverManager(this, m_objDocument);
			initFrameAttr();
			// for animation
			long lFormAnimation = m_objDocument.getFrameAttrib().getFormAnimation();
			m_arFormAnimation = new int[] {0, 0, 0, 0};
			if(0L < lFormAnimation) {
				m_arFormAnimation = getFormAnimation(lFormAnimation);
			}
			overridePendingTransition(m_arFormAnimation[1],m_arFormAnimation[0]);

			m_objDocument.setFilePath(m_strModelPath);
			m_objDocument.setModalAtivity(m_bModalAtivity);

			// Only a successful openModel skips the finish below.
			if (openModel()) {
				createDisplayModeStatus();
				initTouchEvent();
				return;
			}
		} else {
			// msg_modelactivity_3 is the only failure text shown as given; any other failure shows
			// the generic msg_modelactivity_1.
			String failMsg = m_objEnvironmentInfo.getFailMessage();
			if( failMsg != null && 
				failMsg.equals(getString(R.string.msg_modelactivity_3)) )
			{				
				showToast(failMsg);
			}
			else {
				showToast(getText(R.string.msg_modelactivity_1).toString());
			}
		}
		finish();
	}

	/**
	 * Moves the ModelView into or out of a ScrollPanel inside FrameLayout02. Scrolling is added
	 * when fScale is above m_fInitFitScale or when the form height times GraphicLib.s_fScale
	 * exceeds the display height, and removed only when both fit. Example: a form height of 800 at
	 * scale 1.5 gives 1200, which is over a 1000-pixel display, so the panel is added.
	 */
	private void changeScrollMode(float fScale) {
		FrameLayout frameLayout = (FrameLayout) findViewById(R.id.FrameLayout02);
		int nScreenHeight = 0;
		int nFormHeight = 0;
		// Horizontal forms measure their width instead of their height. If reading fails, both
		// values stay 0, and then only the scale test can add scrolling.
		try{
			Rect m_objDisplayRect = m_objModelView.getDisplayViewRect();
			nScreenHeight = m_objDisplayRect.height();
			nFormHeight = m_objDocument.getFirstView().getViewAttrib()
					.getFormHeight();
	
			if (m_objDocument.getFrameAttrib().isHorizontalView())
				nFormHeight = m_objDocument.getFirstView().getViewAttrib()
						.getFormWidth();
		}catch(NullPointerException e) {
			e.printStackTrace();
		} catch(Exception e) {
			e.printStackTrace();
		}

		// The ScrollPanel is created once and kept. Removing it detaches the ModelView from both
		// the panel's main layout and its child list before the view is added back to the frame
		// directly.
		if (m_objModelView.isParentScroll()) {
			if (fScale <= m_fInitFitScale
					&& nFormHeight * GraphicLib.s_fScale <= nScreenHeight) {
				m_objScrollPanel.removeMainLayout(m_objModelView);
				m_objScrollPanel.removeView(m_objModelView);
				frameLayout.removeView(m_objScrollPanel);
				frameLayout.addView(m_objModelView);
				m_objModelView.setParentScroll(null, false);
			}
		} else {
			if (m_fInitFitScale < fScale
					|| nFormHeight * GraphicLib.s_fScale > nScreenHeight) {
				if (m_objScrollPanel == null) {
					Context objApplCtx = LauncherApplication.getInstance()
							.getApplicationContext();

					m_objScrollPanel = new ScrollPanel(objApplCtx);
				}

				frameLayout.removeView(m_objModelView);

				m_objScrollPanel.addMainLayout(m_objModelView);

				frameLayout.addView(m_objScrollPanel);

				m_objModelView.setParentScroll(m_objScrollPanel, true);
			}
		}
	}

	/**
	 * The base display-mode status is created only for forms that do not use the smart input bar.
	 */
	@Override
	protected void createDisplayModeStatus() {
		if (!m_objDocument.getFrameAttrib().isUseSmartInput()) {
			super.createDisplayModeStatus();
		}
	}

	/**
	 * Script-driven progress. While it is shown, MessageDialog.s_WaitDialogOn is false, so
	 * showWaitWindow leaves the bar alone until the script hides it and the flag returns to true.
	 */
	protected void setWaitWindowUserControl(boolean bShow) {
		if (bShow) {
			ProgressLibrary.showProgressBar(this);
			MessageDialog.s_WaitDialogOn = false;
		}
		else {
			MessageDialog.s_WaitDialogOn = true;
			ProgressLibrary.destroyProgressBar(this);
		}
	}

	/**
	 * Does nothing while a script-controlled progress bar is active. Hiding also requires
	 * m_waitDialog to be set.
	 */
	protected void showWaitWindow(boolean bShow) {
		if (MessageDialog.s_WaitDialogOn) {
			if (bShow) {
				ProgressLibrary.showProgressBar(this);
			} else {
				if (m_waitDialog != null) {
					ProgressLibrary.destroyProgressBar(this);
				}
			}

		}
	}

	/**
	 * Horizontal forms force landscape. Other forms force portrait only if it is not already the
	 * requested orientation. Forms without the info bar go full screen.
	 */
	private void initFrameAttr() {
		int nOrientation = getRequestedOrientation();
		m_bSCREEN_ORIENTATION = false;
		if (m_objDocument.getFrameAttrib().isHorizontalView()) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); // 가로모드
																				// 동작
			m_bSCREEN_ORIENTATION = true;
		} else {
			MessageDialog.s_bHorizontalView = false;
			if (nOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) // 세로모드가
																			// 아닌경우
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // 세로모드
																					// 동작
		}
		if (m_objDocument.getFrameAttrib().isNoUseInfoBar()) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Builds the view, then links the document: incoming variables from the parent are applied,
	 * the document is registered in ScriptRepository so children can find it by key, and the
	 * parent document is linked when its key is known. The open scripts are posted to run 150 ms
	 * later rather than inline. The method returns false and calls NotifyProc.doCancel when the
	 * view could not be built.
	 */
	protected boolean openModel() {
		boolean bResult = false;
		if (m_objDocument != null) {
			LauncherApplication.getInstance().setModelView(m_objModelView);
			
			if (createModelView(m_strModelPath, m_objModelView) == true) {
				setContentView();

				if (!StringLib.isEmpty(m_strRefVarInfo)) {
					ConnectionModel objModel = new ConnectionModel();
					objModel.setSendDataInfo(m_strRefVarInfo, m_objDocument);
				}

				ScriptRepository.put(m_objDocument);

				if (!StringLib.isEmpty(m_strParentDocKey)) {
					LightJDoc objParentDoc = ScriptRepository
							.get(m_strParentDocKey);
					if (objParentDoc != null) {
						m_objDocument.setParentDoc(objParentDoc);
					}
				}

				if (isUseSmartInput()) {
					m_objInputBar = new InputBarManager(this, m_objModelView,
							m_objDocument);
					m_objInputBar.createInputMethodBar();
				}
	            Handler objHandler = new Handler();
				objHandler.postDelayed(new Runnable() {
										@Override
										public void run() {
											doOpenAction();
										} }, 150);
				bResult = true;
			} else {
				NotifyProc.doCancel();
			}
		}
		return bResult;
	}

	/**
	 * Runs the form's opening sequence: inquiry actions for the incoming variables, then script
	 * action 34, then script action 37 only when variables came from a parent. Next the progress
	 * bar is removed and PROGRAM_INPUT advances to PROGRAM_INPUT_READY. For e-books the current
	 * page is rendered into the flip view, and GIF animations of e-book images start before the
	 * document animation.
	 */
	protected void doOpenAction() 
	{
		if( m_objDocument != null )
		{
			if( m_objEnvironmentInfo.isEbook() ) {
				m_objDocument.ebookFormClose();
			}

			m_objDocument.getActionManager().loadInquiryAction(m_strRefVarInfo);
			m_objDocument.executeScriptAction(-1,
					34, null,true);

			if (!StringLib.isEmpty(m_strRefVarInfo))
				m_objDocument.executeScriptAction(-1,
						37, null,true);
			ProgressLibrary.destroyProgressBar(MapModelActivity.this);

			if (PROGRAM_STATUS.PROGRAM_INPUT == ProgramStatus.getProgramStatus())
				ProgramStatus.setProgramStatus(PROGRAM_STATUS.PROGRAM_INPUT_READY);
			
			MessageDialog.s_bTextChange = true;

			if( m_objEnvironmentInfo.isEbook() ) {
				DisplayMetrics metrics = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(metrics);
				int nScreenWidth = metrics.widthPixels;
				int nScreenHeight = metrics.heightPixels;
				String strCurrentPagePath = EbookInfo.s_strPagePath + StringLib.getQEBCutExtension(m_objEnvironmentInfo.getstrQPMname()) + "/" + EBookZipHelper.GetPageEntryName(EbookInfo.s_nPage);
				mFlipView.setCurrentPage(layoutToBitmap(m_objModelView, nScreenWidth, nScreenHeight), strCurrentPagePath);
			}

			int nAtomCount = m_objDocument.getAtomByOrderCount();
			for( int i = 0; i < nAtomCount; i++ ) {
				Atom objAtom = m_objDocument.getAtomByOrder(i);
				if( objAtom != null ) {
					// Subclasses of EBookImage are matched by their direct superclass;
					// EBookAvatarImage is matched by exact class.
					if( objAtom.getClass().getSuperclass() == EBookImage.class ) {
						((EBookImage)objAtom).startGifAnimation();
					}
					else if( objAtom.getClass() == EBookAvatarImage.class ) {
						((EBookAvatarImage)objAtom).startGifAnimation();
					}
				}
			}
            m_objDocument.executeAnimation(); 
		}
	}

	/**
	 * Modal forms use the modal layout with a title and, unless the form is transparent, a
	 * 0x80000000 backdrop (black at alpha 128 of 255). Other forms use the normal layout, black
	 * for display mode 2 and white for any other mode. The ModelView then goes into FrameLayout02,
	 * which changeScrollMode may later rearrange.
	 */
	private void setContentView() {
		if (m_bModalAtivity) {
			setContentView(R.layout.modalview_activity);
			setTitleCaption();
			FrameLayout frameLayoutMain = (FrameLayout) findViewById(R.id.FrameLayoutMain);
			if (!m_objDocument.getFrameAttrib().isTransparent())
				frameLayoutMain.setBackgroundColor(0x80000000); // 투명연출
		} else {
			setContentView(R.layout.model_activity);
			FrameLayout frameLayoutMain = (FrameLayout) findViewById(R.id.FrameLayoutMain);
			if( m_objEnvironmentInfo.getDispalyMode() == 2 ) {
				//화면표시 배경색 조정 부분 //검정색
				frameLayoutMain.setBackgroundColor(Color.BLACK);
			}
			else {
				frameLayoutMain.setBackgroundColor(Color.WHITE);
			}
		
		}

		FrameLayout frameLayout = (FrameLayout) findViewById(R.id.FrameLayout02);
		frameLayout.addView(m_objModelView);

		// DataService.s_bSSL is a static flag shared by all forms. It is true when either this
		// form's SSL attribute or the environment's is set.
		boolean bSecure = m_objDocument.getFrameAttrib().isSSL();
		bSecure = bSecure | m_objEnvironmentInfo.isSSL();
		if (bSecure)
			DataService.s_bSSL = true;
		else
			DataService.s_bSSL = false;

		if (m_bChildAtivity) {
		}

	}

	private void setTitleCaption() {
		String strTitle = m_objDocument.getFrameAttrib().getTitle();

		TextView textView = (TextView) findViewById(R.id.TextViewTitle);

		textView.setText(strTitle);
	}

	/**
	 * Initialisation order matters. Context and listeners reach the document before the view reads
	 * it, and m_fInitFitScale is taken right after setInitLayout computes the fit scale. The SQL
	 * model is built only when a StateManager exists, and scripts are initialised before the
	 * window atoms are created and the first focus is set.
	 */
	protected boolean createModelView(String strModelPath, ModelView objModelView) {
		boolean bCreate = false;

		if (m_objDocument != null) {
			m_objDocument.setContext(LauncherApplication.getInstance()
					.getApplicationContext(), this);
			setEventListeners();
			m_objDocument.setEventListeners(m_modelEventListener, m_mapEventListener);
			if (m_objEnvironmentInfo.isEbook() && m_objDMTDocument != null) {
				objModelView.initDMTDoc(m_objDMTDocument, m_objDocument);
			}
			objModelView.initLightJDoc(m_objDocument);
			objModelView.setInitLayout(this);
			m_fInitFitScale = GraphicLib.s_fScale;
			m_objDocument.initExtraInfomation();

			StateManager objStateMan = LauncherApplication.getInstance()
					.getStateManager();
			if (objStateMan != null) {
				m_objSQLModel = new SQLModel(objStateMan, m_objEnvironmentInfo);

				m_objDocument.initInquiryAction(m_objSQLModel);
			}

			//모델이 열릴 때 모델 라이브러리 초기화
			m_objDocument.initScript();

			// Without the smart input bar, editable fields use a fixed scale of 3.0.
			if (!isUseSmartInput())
				GraphicLib.s_fScaleEditable = 3.0f;
			objModelView.createWindowAtoms(LauncherApplication.getInstance().getApplicationContext(), false);
			objModelView.setFirstFocusAtom();
			if (m_objDocument.getFocusAtom() != null) {
				DisplayMode.setDisplayMode(DISPLAY_MODE.DISPLAY_DOCUMENT);
			} else {
				DisplayMode.setDisplayMode(DISPLAY_MODE.DISPLAY_NONE);
			}
			bCreate = true;
		}
		return bCreate;
	}

	/**
	 * Dereferences the document, so callers must run only after openModelDirect has succeeded.
	 */
	public boolean isUseSmartInput() {
		return m_objDocument.getFrameAttrib().isUseSmartInput();
	}

	/**
	 * True only outside demo mode, when a toolbar extra was passed and both the project code and
	 * the license company are empty. The second demo check makes demo mode win whatever the first
	 * block decided.
	 */
	public boolean isUseToolBar() {
		boolean bToolBar = false;

		// 데모버젼의 경우 사용하지 않는다.
		if (!m_objEnvironmentInfo.isDemoVersion()) {
			if (!StringLib.isEmpty(m_strModelToolBar)) {
				String strProjectCode = m_objEnvironmentInfo.getProjectCode();
				String strLicenseCompany = m_objEnvironmentInfo
						.getLicenseCompany();

				if (true == StringLib.isEmpty(strProjectCode)
						&& true==StringLib.isEmpty(strLicenseCompany)) {
					bToolBar = true;
				}
			}
		}

		// 데모 버젼은 무조건 사용하지 않는다.
		if (m_objEnvironmentInfo.isDemoVersion()) {
			bToolBar = false;
		}

		return bToolBar;
	}

	/**
	 * Builds the two listeners through which the document calls back into the activity. For most
	 * event types the arguments are indexed from 1; NFC events read argument 0 in
	 * nfcEvnetlistener.
	 */
	protected void setEventListeners() {
		m_modelEventListener = new ModelEventListener() {
			@Override
			public void modelEventOccured(ModelEvent event) {
				ModelEventType type = event.getEventType();
				switch (type) {
				case FORM_CLOSE:
					closeModelView(event.getArgument(1));
					break;
				case MODEL_OPEN:
					openChildModel(event.getArgument(1), event.getArgument(2), event.getArgument(3));
					break;
				case PROGRESS_ON:
					setWaitWindowUserControl(true);
					break;
				case PROGRESS_OFF:
					setWaitWindowUserControl(false);
					break;
				case WAIT_ON: 
					setWaitWindowUserControl(true);
					break;
				case WAIT_OFF:
					setWaitWindowUserControl(false);
					break;
				case INVALIDATE_RECT:
					m_objModelView.invalidate();
					break;
				case OPEN_CHART:
					openChart(event.getArgument(1), event.getArgument(2));
					break;
				case CAPTURE_SCREEN:
					reportProc(event.getArgument(1), event.getArgument(2));
					break;
				case FOCUS_ATOM:
					focusAtomScript(event.getArgument(1));
					break;
				case LINK_ACTION:
					directLinkAction(event.getArgument(1));
					break;
				case MENU_LINK_ACTION:
					showLinkAction(event.getArgument(1));
					break;
				case QRCODE_ACTION:
					// The QR code manager is created on first use and kept, because
					// onActivityResult routes its request codes back to that same instance.
					if (m_objQRCodeManager == null)
						m_objQRCodeManager = new QRCodeManager(MapModelActivity.this, m_objDocument);
					m_objQRCodeManager.showQRCodeAction(event.getArgument(1));
					break;
				case MODELVIEW_INVALIDATE:
					m_objModelView.invalidate();
					break;
				// The object argument is used only when it is exactly a CStringArray; anything
				// else starts the program without arguments.
				case PROGRAM_EXECUTE:
					CStringArray arData = null;
					Object objArg = event.getObjectArg();
					if (objArg != null && objArg.getClass() == CStringArray.class)
						arData = (CStringArray) objArg;
					doProgramExecute(event.getArgument(1), event.getArgument(2), arData);
					break;
				case LOGIN_AGAIN:
					loginAgain();
					break;
				case OPEN_STORE:
					doOpenStore(event.getArgument(1), event.getArgument(2), event.getArgument(3));
					break;
				case INPUT_DOUBLETAP_ACTION:
					inputDoubleTapAction(event.getArgument(1));
					break;
				case JSCRIPT_ACTION:
					doJscript(event.getArgument(1), event.getArgument(2), event.getArgument(3));
					break;
				case ENGINE_EXECUTE:
					String strRefVar = null;
					Object objArg1 = event.getObjectArg();
					if( objArg1 != null ) {
						strRefVar = objArg1.toString();
					}
					doEngineExecute(event.getArgument(1), event.getArgument(2), strRefVar);
					break;
				case ENGINE_EXIT:
					forceEngineExit();
					 break;
				case GPS_EXECUTE:
					showGPSOption();
					break;
				case CHANGE_SERVER:
					changeServer(event.getArgument(1), event.getArgument(2), event.getArgument(3));
					break;
				case MOVE_PAGE:
					eBookMovePage(event.getArgument(1));
					break;
				case SENSOR_ENABLE:
					enableSensorManager(event.getArgument(1), event.getArgument(2), event.getArgument(3), event.getArgument(4));
					break;
				case SENSOR_DISABLE:
					disableSensorManager();
					break;
				case NFC_NDEFPUSH_INIT:
					nfcEvnetlistener(event);
					break;
				case NFC_ANDROIDBEAM_INIT:
					nfcEvnetlistener(event);
					break;
					// Posts message 0 to mhandler, which re-lays out the view at the document's
					// current width and height.
					case CHANGESCALE:
						mhandler.sendEmptyMessage(0); 
					default:
						break;
				}
			}
		};
		
		// Map requests are matched by their exact message text; any other message is ignored.
		m_mapEventListener = new GMapEventListener() {
			@Override
			public void mapEventOccured(GMapEvent event) {
				String strMessage = event.getMessage();
				
				if(strMessage.equals("open location")) {
					m_objIntentMan.openMap(event.getLatitude(), event.getLongitude(), 0, 0);
				} else if(strMessage.equals("open distanceTo")) {
					m_objIntentMan.openMap(event.getLatitude(), event.getLongitude(), event.get2Latitude(), event.get2Longitude());
				} else if(strMessage.equals("open location addr")) {
					m_objIntentMan.openMapAddr(event.getAddress(),event.get2Address());
				}
			}
			
		};
	}

	/**
	 * Parses strings made from the document's integer size, so the round trip leaves the values
	 * unchanged.
	 */
	private void setScaleValue(String strWidth,String strHeight)
	{
		
		width= Integer.parseInt(strWidth);
		height= Integer.parseInt(strHeight);
	} 
	
	/**
	 * Re-lays out the ModelView at width by height. Full-screen forms use the height as given;
	 * other forms subtract the system status bar, for example 1280 − 48 = 1232. The size overrides
	 * are set, the layout is rebuilt, scroll mode is rechecked with the vertical scale, and the
	 * overrides are reset to null so later layouts use the view's own size.
	 */
	private void runChangeViewScale()
	{
		  if( m_objDocument.getFrameAttrib().isNoUseInfoBar() ) {
				getWindow().setFlags(
						WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
		  }
		  else {
				int statusBarHeight = 0;
				int resource = getResources().getIdentifier("status_bar_height",
						"dimen", "android");
				if (resource > 0) {
					statusBarHeight = getResources().getDimensionPixelSize(
							resource);
				}
				GraphicLib.getStatusBarHeight(height);
				height= height- statusBarHeight;
	      }
		  
		  
		  m_objModelView.setM_setWidth(width);
		  m_objModelView.setM_setHeight(height);
		  
		m_objModelView.setInitLayout(this);
		m_objModelView.changeLayout(this, true, false);
		
		
		changeScrollMode(GraphicLib.s_fScaleY);
		
		m_objModelView.invalidate();
		m_objModelView.setM_setWidth(null);
		m_objModelView.setM_setHeight(null);
		
	}

	/**
	 * Ignored during a flip drag. "pre" and "nex" step one page within 1..s_nAllPage, and a number
	 * opens that page if it is in range and differs from the current page. Example with 10 pages
	 * while on page 4: "nex" opens 5, "10" opens 10, and "11" or "4" do nothing.
	 */
	private void eBookMovePage(String strPage)
	{
		if( !isFlipDrawing )
		{
			int nPage = TypeX.toInt(strPage);
			if( strPage.equals("pre") )
			{
				if( 1 < EbookInfo.s_nPage )
					openPageFromEbook(EbookInfo.s_nPage - 1);
			}
			else if( strPage.equals("nex") )
			{
				if( EbookInfo.s_nPage < EbookInfo.s_nAllPage  )
					openPageFromEbook(EbookInfo.s_nPage + 1);
			}
			else if( nPage > 0 && nPage < EbookInfo.s_nAllPage + 1 )
			{
				if( nPage != EbookInfo.s_nPage )
					openPageFromEbook(nPage);
			}
		}
	}

	/**
	 * Only "SCAN" is handled. It opens the image viewer in select mode, sized to the ModelView,
	 * with request code 31; onActivityResult matches that result to a WebIFrame by SCAN_VAR.
	 */
	private void doJscript(String strAction, String strVarName, String strType) {
		if (strAction.equals("SCAN")) {
			Intent intent = new Intent(this, ImageViewActivity.class);
			intent.putExtra("FILE_SAVE_MODE", false);
			intent.putExtra("SELECT_MODE", true);
			intent.putExtra("DELETE_MODE", true);
			intent.putExtra("SCAN_VAR", strVarName);
			intent.putExtra("SCAN_WIDTH", m_objModelView.getWidth());
			intent.putExtra("SCAN_HEIGHT", m_objModelView.getHeight());
			intent.putExtra("OPEN_TYPE", TypeX.toInt(strType));
			intent.putExtra("READ_TYPE", false);
			startActivityForResult(intent, 31);
		}
	}
	
	/**
	 * Stores the store URL and license in the shared environment, which then travels to
	 * MenuFileActivity together with the product id.
	 */
	private void doOpenStore(String strStoreUrl, String strStoreLicense, String strProductID) {
		m_objEnvironmentInfo.setAppMarket(strStoreUrl);
		m_objEnvironmentInfo.setMarketLicense(strStoreLicense);

 		Intent objIntent = new Intent(this, MenuFileActivity.class);
		objIntent.putExtra("EnvInfo", m_objEnvironmentInfo);
		objIntent.putExtra("product_id", strProductID);
		startActivity(objIntent);
	}

	/**
	 * Script action 35 runs first, and a return of -1 keeps the form open. Otherwise the
	 * after-action runs, and the variables named by strRefVar plus any parent save query are put
	 * on the result, which the parent reads under request code 1. The closing transition [3]/[2]
	 * is then applied.
	 */
	private void closeModelView(String strRefVar) {
		if (m_objDocument != null) {
			if( -1 != m_objDocument.executeScriptAction(-1, 35, null, true) ) {
				m_objDocument.executeScriptAfterAction(-1, 35, null);
				
				Intent objIntent = new Intent();
				if (!StringLib.isEmpty(strRefVar)) {
					ConnectionModel objModel = new ConnectionModel();
					String strVarInfo = objModel.makeSendDataString(
							strRefVar, m_objDocument);
					if (strVarInfo != null)
						objIntent.putExtra("BKMODELREFVARINFO", strVarInfo);
				}
				// Parent Query 저장
				String strParentSaveQuery = m_objDocument.getActionManager().getParentSaveQuery();
				if( strParentSaveQuery != null )
					objIntent.putExtra("ParentSaveQuery", strParentSaveQuery);
				setResult(RESULT_OK, objIntent);
				finish();
				if( m_arFormAnimation != null ) 
					overridePendingTransition(m_arFormAnimation[3],m_arFormAnimation[2]);
			}
		}
	}

	/**
	 * Teardown order: TTS is stopped and flip pages recycled, child docs are cleared, and the
	 * document is destroyed before the view that draws it. Then come the e-book document, the
	 * receivers and the drawables, and the log is flushed before super.onDestroy.
	 */
	@Override
	protected void onDestroy() {
		if (m_objDocument != null) {
			m_objDocument.stopTtsAppDestroy();
		}
		
		if( mFlipView != null ) {
			mFlipView.recycleAllPage();
			mFlipView = null;
		}

		if (m_objDocument != null) {
			LauncherApplication.getInstance().clearChildDoc();
			m_objDocument.onDestroyProc();
			m_objDocument = null;
		}
		if (m_objInputBar != null) {
			m_objInputBar.onDestroyProc();
		}

		if (m_objModelView != null) {
			m_objModelView.onDestroyProc();
			m_objModelView = null;
		}

		if (m_objDMTDocument != null) {
			LauncherApplication.getInstance().clearChildDoc();
			m_objDMTDocument.onDestroyProc();
			m_objDMTDocument = null;
		}

		if (m_objReceiverManager != null)
			m_objReceiverManager.unregisterReceiverManager(this);

		m_objControlBar = null;

		// Buffered log output is written out before the activity goes away.
		LogWriterLib.flush();

		// Drawables under the main frame are unbound so their bitmaps can be freed.
		View view = findViewById(R.id.FrameLayoutMain);
		RecycleUtils.unbindDrawables(view);

		System.gc();

		super.onDestroy();
	}

	/**
	 * Skipped while a session dialog is already showing, so repeated LOGIN_AGAIN events do not
	 * stack logins.
	 */
	private void loginAgain() {
		if (!MessageDialog.s_bSessionDialogOn) {
			LoginManager objLoginManager = new LoginManager(this,
					m_objEnvironmentInfo);

			objLoginManager.executeSessionLogin();
			objLoginManager.showMessageDialog();
		}
	}

	/**
	 * Runs a session login with the updated credentials and reports whether the server change took
	 * effect.
	 */
	private boolean loginChange() {

		LoginManager objLoginManager = new LoginManager(this,
				m_objEnvironmentInfo);

		objLoginManager.executeSessionLogin();

		return m_objEnvironmentInfo.isServerChanged();
	}

	private void autologinAgain() {

		LoginManager objLoginManager = new LoginManager(this,
				m_objEnvironmentInfo);

		objLoginManager.executeAutologinAgain();
	}

	/**
	 * Opens MenuFileActivity as an executor for another project. The variables named by strRefVar
	 * are serialized from this document into BKMODELVARIABLE. Request code 23 shares its result
	 * handling with doProgramExecute.
	 */
	private void doEngineExecute(String strProjectName, String strActivity, String strRefVar) {
		Intent intent = new Intent(getApplicationContext(), MenuFileActivity.class);
		Bundle objBundle = new Bundle();
		objBundle.putBoolean("BKOPENEXECUTOR", true);
		objBundle.putString("BKPROJECTNAME", strProjectName);
		if( StringLib.isEmpty(strRefVar) == false ) {
			ConnectionModel objModel = new ConnectionModel();
			String strVarInfo = objModel.makeSendDataString(strRefVar, m_objDocument);				
			objBundle.putString("BKMODELVARIABLE", strVarInfo);
		}
		intent.putExtras(objBundle);
		try {
			startActivityForResult(intent, 23);
		} catch (ActivityNotFoundException e) {
			String strError = getString(R.string.msg_mapmodelactivity_1);
			Toast.makeText(this, strError, Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}

	/**
	 * Stores the new credentials and puts the department code on the first selected department, if
	 * there is one. After a successful login it rebuilds the query generator from the new
	 * StateManager. The outcome is recorded on the environment in both cases.
	 */
	private void changeServer(String strUserId, String strUserPwd, String strDeptCode) {
		m_objEnvironmentInfo.setUserId(strUserId);
		m_objEnvironmentInfo.setUserPwd(strUserPwd);
		ArrayList<DeptInfo> alSelDeptInfo = UserInfo.getDepInfoArray();
		if (alSelDeptInfo.size() > 0) {
			DeptInfo deptInfo = alSelDeptInfo.get(0);
			deptInfo.setDeptCode(strDeptCode);
		}

		if (loginChange()) {
			m_objSQLModel.setQueryGeneratorState(QueryGeneratorFactory
					.createQueryGeneratorState(LauncherApplication.getInstance()
							.getStateManager(),
							SQLModel.s_bUseMultiDB));
			m_objEnvironmentInfo.setChangeSuccess(true);
		} else {
			m_objEnvironmentInfo.setChangeSuccess(false);
		}
	}
	
	private void showGPSOption() {
		Intent gpsOptionsIntent = new Intent(
                android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivity(gpsOptionsIntent);
	}

	private void doProgramExecute(String strPackage, String strActivity, CStringArray arArgs) 
	{
		ComponentName componentName = new ComponentName(strPackage, strPackage + "." + strActivity);
		Intent intent = new Intent("android.intent.action.VIEW");
		intent.setComponent(componentName);
		if (arArgs != null)
		{
            String[] arMessage = new String[arArgs.size()];
            
			for(int i=0; i<arArgs.size(); i++)
			{
				String strTemp = arArgs.get(i);
				if( -1 < strTemp.indexOf("@PATH:"))
				{
					if( StringLib.isEmpty(strTemp) == false )
					{
						strTemp = StringLib.removePQPath(strTemp);
						strTemp = StringLib.getPathString(strTemp);
		            }
					if( StringLib.isEmpty(strTemp) == false )
					{							
						String strProjectName = m_objEnvironmentInfo.getProjectName();
						if( StringLib.isEmpty(strProjectName) == false ) {							
							strTemp = FileLib.getProjectPath(strProjectName) + "/" + strTemp;
						}
						else {
							strTemp = FileLib.getDeployPath() + "/" + strTemp;
						}
					}
				}
				arMessage[i] = strTemp;
				arMessage[i] = arMessage[i].trim();
			}

			Bundle objBundle = new Bundle();
			objBundle.putStringArray("MBIZ_DATA", arMessage);
			intent.putExtras(objBundle);	
		}
		try {
			startActivityForResult(intent, 23);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, getText(R.string.msg_mapmodelactivity_1).toString(),
					Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}

	/**
	 * With a project name, child models resolve under that project's path. Without one, the folder
	 * of the current model is tried first and the deploy path is the fallback.
	 */
	private File getChildModelFile(String strPath) {
		File file;
		String strProjectName = m_objEnvironmentInfo.getProjectName();
		if (StringLib.isEmpty(strProjectName) == false) {
			file = new File(FileLib.getProjectPath(strProjectName) + "/"
					+ strPath);
		}
		else {
			String strParent = new File(m_strModelPath).getParent();
			File objOpenModel = new File(strParent + "/" + strPath);
			if( objOpenModel.exists() ) {
				file = objOpenModel;
			}
			else { 
				file = new File(FileLib.getDeployPath() + "/" + strPath);
			}
		}
		return file;
	}

	/**
	 * Unpacks the form animation bit field. Bits 0–9 hold the opening enter animation, 10–19 the
	 * opening exit, 20–29 the closing exit, 30–39 the closing enter, bits 40–41 the opening speed,
	 * and bits from 42 up the closing speed. Each field becomes an index taken from its highest
	 * set bit, counted from 1 inside the field.
	 */
	private int[] getFormAnimation(long lFormAnimation) {
		int[] arResult = new int[]{0, 0, 0, 0}; // AniExit1, AniEnter1, AniExit2, AniEnter2

		int nCur1Index = 0;
		int nPrevIndex = 0;
		int nCur2Index = 0;
		int nParentIndex = 0;
		int nDur1Index = 0;
		int nDur2Index = 0;
		
		long n2_10 = (long)Math.pow(2d,10d);
		long n2_20 = (long)Math.pow(2d,20d);
		long n2_30 = (long)Math.pow(2d,30d);
		long n2_40 = (long)Math.pow(2d,40d);
		long n2_42 = (long)Math.pow(2d,42d);
		
		// Example: 1025 = 2^0 + 2^10. nCur1 is 1, giving index log2(1)+1 = 1. Subtracting it
		// leaves 1024, so nChild is 1024 and its index is 10 − 9 = 1. With no speed bits the speed
		// index is 0, so the opening pair is fade_in and fade_out and both closing ids are 0.
		int nCur1 = (int) (lFormAnimation % n2_10); // 1024
		if (nCur1 > 0) {
			lFormAnimation = lFormAnimation - nCur1;
			nCur1Index = (int) (Math.log(nCur1) / Math.log(2)) + 1;
		}

		int nChild = (int) (lFormAnimation % n2_20); // 1024 * 1024
		if (nChild > 0) {
			lFormAnimation = lFormAnimation - nChild;
			nPrevIndex = (int) (Math.log(nChild) / Math.log(2)) - 9;
		}

		int nCur2 = (int) (lFormAnimation % n2_30); // 1024 * 1024 * 1024
		if (nCur2 > 0) {
			lFormAnimation = lFormAnimation - nCur2;
			nCur2Index = (int) (Math.log(nCur2) / Math.log(2)) - 19;
		}

		long nParent = lFormAnimation % n2_40; // 1024 * 1024 * 1024 * 1024
		if (0L < nParent) {
			lFormAnimation = lFormAnimation - nParent;
			nParentIndex = (int) (Math.log(nParent) / Math.log(2)) - 29;
		}

		// Speed field: bit 40 gives index 1 (fast), bit 41 gives index 2 (slow), and 0 keeps the
		// normal speed.
		long nDur1 = lFormAnimation % n2_42; // 1024 * 1024 * 1024 * 1024 * 4
		if (0L < nDur1) {
			lFormAnimation = lFormAnimation - nDur1;
			nDur1Index = (int) (Math.log(nDur1) / Math.log(2)) - 39;
		}

		// Whatever remains at bit 42 and above is divided down, so 1 gives index 1 and 2 gives
		// index 2 for the closing speed.
		long nDur2 = lFormAnimation / n2_42; // 1024 * 1024 * 1024 * 1024 * 4
		if (0L < nDur2)
			nDur2Index = (int) (Math.log(nDur2) / Math.log(2)) + 1;
         
		arResult[0] = getExitAnimation(nDur1Index,nPrevIndex); // 열때
		arResult[1] = getEnterAnimation(nDur1Index,nCur1Index);
		
		arResult[2] = getExitAnimation(nDur2Index,nCur2Index); // 닫을때
		arResult[3] = getEnterAnimation(nDur2Index,nParentIndex);

		return arResult;
	}

	/**
	 * Maps speed 0, 1 and 2 to the normal, fast and slow sets, and animation 1–7 to fade, zoom,
	 * slide left, slide right, push up, push down and rotate. Any other pair returns 0, which
	 * overridePendingTransition treats as no animation.
	 */
	private int getEnterAnimation(int nDur, int nAnim) {
		int nEnterAnim = 0;
		if(nDur == 0) {
			switch (nAnim) {
			case 1:
				nEnterAnim = R.anim.form_fade_in;
				break;
			case 2:
				nEnterAnim = R.anim.form_zoom_enter;
				break;
			case 3:
				nEnterAnim = R.anim.form_slide_left_in;
				break;
			case 4:
				nEnterAnim = R.anim.form_slide_right_in;
				break;
			case 5:
				nEnterAnim = R.anim.form_push_up_in;
				break;
			case 6:
				nEnterAnim = R.anim.form_push_down_in;
				break;
			case 7:
				nEnterAnim = R.anim.form_rotate_in;
				break;
			default:
				break;
			}
		}
		else if(1==nDur) {
			switch (nAnim) {
			case 1:
				nEnterAnim = R.anim.form_fade_in_fast;
				break;
			case 2:
				nEnterAnim = R.anim.form_zoom_enter_fast;
				break;
			case 3:
				nEnterAnim = R.anim.form_slide_left_in_fast;
				break;
			case 4:
				nEnterAnim = R.anim.form_slide_right_in_fast;
				break;
			case 5:
				nEnterAnim = R.anim.form_push_up_in_fast;
				break;
			case 6:
				nEnterAnim = R.anim.form_push_down_in_fast;
				break;
			case 7:
				nEnterAnim = R.anim.form_rotate_in_fast;
				break;
			default:
				break;
			}	
		}
		else if(2==nDur) {
			switch (nAnim) {
			case 1:
				nEnterAnim = R.anim.form_fade_in_slow;
				break;
			case 2:
				nEnterAnim = R.anim.form_zoom_enter_slow;
				break;
			case 3:
				nEnterAnim = R.anim.form_slide_left_in_slow;
				break;
			case 4:
				nEnterAnim = R.anim.form_slide_right_in_slow;
				break;
			case 5:
				nEnterAnim = R.anim.form_push_up_in_slow;
				break;
			case 6:
				nEnterAnim = R.anim.form_push_down_in_slow;
				break;
			case 7:
				nEnterAnim = R.anim.form_rotate_in_slow;
				break;
			default:
				break;
			}
		}
		return nEnterAnim;
	}

	/**
	 * Exit counterpart of getEnterAnimation, with the same speed and animation numbering.
	 */
	private int getExitAnimation(int nDur, int nAnim) {
		int nExitAnim = 0;
		if(nDur == 0) {
			switch (nAnim) {
			case 1:
				nExitAnim = R.anim.form_fade_out;
				break;
			case 2:
				nExitAnim = R.anim.form_zoom_exit;
				break;
			case 3:
				nExitAnim = R.anim.form_slide_left_out;
				break;
			case 4:
				nExitAnim = R.anim.form_slide_right_out;
				break;
			case 5:
				nExitAnim = R.anim.form_push_up_out;
				break;
			case 6:
				nExitAnim = R.anim.form_push_down_out;
				break;
			case 7:
				nExitAnim = R.anim.form_rotate_out;
				break;
			default:
				break;
			}
		}
		else if(1==nDur) {
			switch (nAnim) {
			case 1:
				nExitAnim = R.anim.form_fade_out_fast;
				break;
			case 2:
				nExitAnim = R.anim.form_zoom_exit_fast;
				break;
			case 3:
				nExitAnim = R.anim.form_slide_left_out_fast;
				break;
			case 4:
				nExitAnim = R.anim.form_slide_right_out_fast;
				break;
			case 5:
				nExitAnim = R.anim.form_push_up_out_fast;
				break;
			case 6:
				nExitAnim = R.anim.form_push_down_out_fast;
				break;
			case 7:
				nExitAnim = R.anim.form_rotate_out_fast;
				break;
			default:
				break;
			}
		}
		else if(2==nDur) {
			switch (nAnim) {
			case 1:
				nExitAnim = R.anim.form_fade_out_slow;
				break;
			case 2:
				nExitAnim = R.anim.form_zoom_exit_slow;
				break;
			case 3:
				nExitAnim = R.anim.form_slide_left_out_slow;
				break;
			case 4:
				nExitAnim = R.anim.form_slide_right_out_slow;
				break;
			case 5:
				nExitAnim = R.anim.form_push_up_out_slow;
				break;
			case 6:
				nExitAnim = R.anim.form_push_down_out_slow;
				break;
			case 7:
				nExitAnim = R.anim.form_rotate_out_slow;
				break;
			default:
				break;
			}
		}
		return nExitAnim;
	}
		
	/**
	 * A file found by getChildModelFile is opened from disk. A missing .qpm or .QPM file shows an
	 * alert. Any other name is opened through the current document's input stream.
	 */
	private void openChildModel(String strPath, String strRefVar, String strFormStatus) {
		showWaitWindow(false);

		File objFile = getChildModelFile(strPath);
		if (objFile.exists() && objFile.isFile()) {
			openThreadChildModel(objFile.getPath(), strRefVar, strFormStatus, null, m_objEnvironmentInfo);
		} else if (strPath.endsWith("qpm") || strPath.endsWith("QPM")) {
			MessageDialog.showAlertDialog(this, getText(R.string.msg_alarm)
					.toString(), strPath + " "
					+ getText(R.string.msg_menumanageractivity_2).toString());
		} else {
			openThreadChildModel(strPath, strRefVar, strFormStatus, m_objDocument.getInputStream(strPath),
						m_objEnvironmentInfo);
		}
	}

	/**
	 * Starts a new MapModelActivity for the child with request code 1, passing the serialized
	 * variables of strRefVar and this document's path as the parent key. A non-empty strFormStatus
	 * makes the child modal, and only a non-modal parent records its scale in
	 * GraphicLib.s_fParentsScale. For e-book pages this activity finishes, so pages replace each
	 * other rather than stack.
	 */
	@Override
	protected void openChildActivity(String strPath, String strRefVar, String strFormStatus) {
		Intent intent;
		int nModelType = m_objEnvironmentInfo.getMapType();
		switch (nModelType) {
		case 0:
		default:
			intent = new Intent(this, MapModelActivity.class);
			break;
		}

		intent.putExtra("_BKMODELNAME", strPath);
		intent.putExtra("EnvInfo", m_objEnvironmentInfo);
		if (m_objDocument != null) {
			ConnectionModel objModel = new ConnectionModel();
			String strVarInfo ;
				strVarInfo = objModel.makeSendDataString(strRefVar, m_objDocument);
			intent.putExtra("BKMODELREFVARINFO", strVarInfo);
			intent.putExtra("_BKPARENTDOC", m_objDocument
					.getFilePath());
			
			if (!StringLib.isEmpty(strFormStatus)) {
				// Modal Activity
				// 최상위로 진행할때 Modal로 진행할때만 현재 폼의 Scale을 넘겨준다.
				if(!m_objDocument.isModalAtivity()) {
					GraphicLib.s_fParentsScale = GraphicLib.s_fScale;
				}
				intent.putExtra("_BKMODELMODAL", strFormStatus);
			}
		}	
		startActivityForResult(intent, 1);
		if( m_objEnvironmentInfo.isEbook() ) {
			finish();
		}
	}

	/**
	 * Dispatches results by request code. Code 1 is a returning child form: result 99999 cascades
	 * the engine exit, returned variables and the parent save query are applied, and the view's
	 * scale and display mode are restored.
	 */
	@Override
	protected void onActivityResult(int nRequestCode, int nResultCode, Intent data) {
		if (nRequestCode == 1) {
			if (99999 == nResultCode) {
				forceEngineExit();
			}
			if( data != null ) {
				Bundle objBundle = data.getExtras();
				if (objBundle != null) {
					m_strRefVarInfo = objBundle.getString("BKMODELREFVARINFO");
					ConnectionModel objModel = new ConnectionModel();
					objModel.setSendDataInfo(m_strRefVarInfo, m_objDocument);
					// Parent Query Apply
					String strParentSaveQuery = objBundle.getString("ParentSaveQuery");
					if( strParentSaveQuery != null && strParentSaveQuery.length() > 0 )
						m_objDocument.getActionManager().applyParentSaveQuery(strParentSaveQuery);
				}
			}
			
			// The application's current view points back at this form's ModelView, since the child
			// had set its own.
			LauncherApplication.getInstance().setModelView(m_objModelView);
			m_objModelView.restoreScaleStaus();
			if (m_objDocument != null) {
				m_objModelView.setDisplayMode(DISPLAY_MODE.DISPLAY_NORMAL);
			}
		} else if (m_objQRCodeManager != null && m_objQRCodeManager.isQRCodeAction(nRequestCode)) {
			// QR code requests are checked before the generic codes, so their results never reach
			// the branches below.
			m_objQRCodeManager.updateQRCodeAction(nRequestCode, nResultCode, data); // QRCodeAction
		} else {
			if (nResultCode == RESULT_OK && data != null) {				
				Bundle objBundle = data.getExtras();
				// Code 16 is handled separately because its result arrives as a URI in data rather
				// than in the extras.
				if (objBundle != null && nRequestCode != 16) {
					
					if (nRequestCode == 10) {
						String strSelectPath = objBundle.getString("SELECT_PATH");
						String strSignalInfo = objBundle.getString("SIGNAL_INFO");
						signalEventProc(strSelectPath, strSignalInfo);

					}else if (nRequestCode == 23) { //외부 모듈 호출 리턴값 처리
						// 서버설정 리턴값 처리 코드
						try
						{
							// An SSL_INFO of "0" runs script action 96 with "SSL", and any other
							// non-empty value runs it with the value itself. A non-empty
							// MBIZ_RESULT then runs action 96 again with the returned text.
							String strSSLInfo = objBundle.getString("SSL_INFO");
							
							if( false==StringLib.isEmpty( strSSLInfo ))//서버설정 
							{
								if(strSSLInfo.equals( "0" ) )
								{
									String arParam[] = new String[1];
									arParam[0] = "SSL";
									getDocument().executeScriptAction(-1,96,arParam,true);
								}
								else if(strSSLInfo.equals( "0" )==false)
								{
									String arParam[] = new String[1];
									arParam[0] = strSSLInfo;
									getDocument().executeScriptAction(-1,96,arParam,true);
								}
							}
							//전달값 처리
							String strResult = objBundle.getString("MBIZ_RESULT");
							if (false==StringLib.isEmpty( strResult )) {
								String arParam[] = new String[1];
								arParam[0] = strResult;
								getDocument().executeScriptAction(-1,96,arParam,true);
							}
						}
						catch( Exception e ){ e.printStackTrace(); }
					} else if (nRequestCode == 14) {
						// Scanned image. Inside a scroll atom the image goes to the scan view of
						// the selected row; otherwise it goes to the atom itself. A missing file
						// clears the value. Script action 96 then runs with "SCAN".
						String strScanVar = objBundle.getString("SCAN_VAR");

						Scan objScan = (Scan) m_objDocument.getAtomByVarName(strScanVar);
						String strTemp = objBundle.getString("IMAGE_FILE");
						File objFile = new File(strTemp);
						byte[] arBytes = FileLib.getByteArray(objFile);
						Scrollable objScroll = objScan.getScrollAtom();
						if (objFile.exists()) {
							if (objScroll != null) {
								ScanofAtom wndScan = (ScanofAtom) objScroll.getAtomView(objScan, objScroll.getSelectedRow());
								wndScan.setImage(arBytes);
							} else {
								objScan.setValue(arBytes);
							}
						} else {
							objScan.setValue((byte[])null);
						}
						String arParam[] = new String[1];
						arParam[0] = "SCAN";
						getDocument().executeScriptAction(-1, 96,arParam, true);
					// VerbalITT 스캔
					} else if ( nRequestCode == 56) {
						// Same as the scan case, but for a VerbalITT atom and without the script
						// action.
						String strScanVar = objBundle.getString("SCAN_VAR");
						VerbalITT objITT = (VerbalITT) m_objDocument.getAtomByVarName(strScanVar);
		
						String strTemp = objBundle.getString("IMAGE_FILE");
						File objFile = new File(strTemp);
						byte[] arBytes = FileLib.getByteArray(objFile);
						
						if (objFile.exists()) {
							objITT.setValue(arBytes);
						} else {
							objITT.setValue((byte[])null);
						}
					} else if (nRequestCode == 13) {
						String strPath = objBundle.getString("CAMERA_FILE");
						if (!StringLib.isEmpty(strPath)) {
							String strInfo = m_objDocument.getActivityEventInfo();
							signalEventProc(strPath, strInfo);
						}
					} else if (nRequestCode == 19) { // 로컬파일경로, 변수명
						String strSelectPath = objBundle.getString("SELECT_PATH");
						String strScanVar = objBundle.getString("SMART_VAR");

						Action objAction = (Action) m_objDocument.getAtomByVarName(strScanVar);
						objAction.OnImportExcel(strSelectPath);
					} else if (nRequestCode == 18) {
						// Both extras must be present before the attach atom's file path is set.
						if (objBundle.getString("SELECT_PATH") != null && objBundle.getString("SMART_VAR") != null) {
							String strSelectPath = objBundle.getString("SELECT_PATH");
							String strSmatVar = objBundle.getString("SMART_VAR");

							SmartAttach objSmartAttach = (SmartAttach) m_objDocument.getAtomByVarName(strSmatVar);
							objSmartAttach.setFilePath(strSelectPath);
						}
					} else if (nRequestCode == 31) {

						// Result of doJscript's SCAN request. The file is read, but no value is
						// applied here.
						String strScanVar = objBundle.getString("SCAN_VAR");
						WebIFrame objWebAtom = (WebIFrame) m_objDocument
								.getAtomByVarName(strScanVar);

						String strTemp = objBundle.getString("IMAGE_FILE");

						File objFile = new File(strTemp);
						byte[] arBytes = FileLib.getByteArray(objFile);

						if (objFile.exists()) {
						}
					} else if(nRequestCode == 40) { //실시간 결재 PG로직 제어 					
						// The payment result text reaches the PG atom only if the atom exists.
						String strScanVar = objBundle.getString("PG_VAR");

						PGAtom objPGAtom = (PGAtom) m_objDocument.getAtomByVarName(strScanVar);
						String strVarinfo = objBundle.getString("PG_RESULT");
						
						if ( objPGAtom != null ) {
							objPGAtom.setstrVarinfo(strVarinfo);
						}						
					} else if(nRequestCode == 384) { // BlueToothSPP Connect
						// Connects the Bluetooth atom's SPP channel to the chosen device address.
						// Code 385 below starts the device list, which returns here as 384.
						String strScanVar = objBundle.getString("BLUETOOTH_VAR");
						BlueTooth objBluetoothAtom = (BlueTooth)m_objDocument.getAtomByVarName(strScanVar);	
						
						String strMacinfo = objBundle.getString(BluetoothState.EXTRA_DEVICE_ADDRESS);
						objBluetoothAtom.getM_wndAtom().getM_BlueToothSPP().connect(strMacinfo);
							
						Log.i("SppTracer", "BluetoothSPP ServiceState : " + objBluetoothAtom.getM_wndAtom().getM_BlueToothSPP().getServiceState());
						
					} else if(nRequestCode == 385) { // BlueToothSPP Call deviceList 
						// Opens DeviceList from the atom's own activity context with request 384,
						// passing the atom's proper variable so the result can find the atom
						// again.
						String strScanVar = objBundle.getString("BLUETOOTH_VAR");
						BlueTooth objBluetoothAtom = (BlueTooth)m_objDocument.getAtomByVarName(strScanVar);
						
						Intent intent = new Intent(objBluetoothAtom.getDocument().getActivityCtx(), DeviceList.class);
						
						String strProperVar = objBluetoothAtom.getAttrib().getProperVar();
							
						intent.putExtra("BLUETOOTH_VAR", strProperVar );
						((Activity)objBluetoothAtom.getDocument().getActivityCtx()).startActivityForResult(intent, 384);						
					}
				} else if (nRequestCode == 16) {
					Uri imageUri = data.getData();
					if( imageUri != null ) {				
						File objFile = UriLib.convertImageUriToFile(imageUri, this);
						if( objFile != null ) {
							try {
								String strPath = objFile.getCanonicalPath();
								String strInfo = m_objDocument.getActivityEventInfo();
								signalEventProc(strPath, strInfo);
							} catch (IOException e) {

							}
						}
					}
				} else if (nRequestCode == 15) {
					Uri objImageUri = null;
					File objFile = UriLib.convertImageUriToFile(objImageUri, this);
					if( objFile != null ) {
						try {
							String strPath = objFile.getCanonicalPath();
							String strInfo = m_objDocument.getActivityEventInfo();
							signalEventProc(strPath, strInfo);
						} catch (IOException e) {

						}
					}
				}
			} else if (nRequestCode == 1001) {
				for (Atom atom : m_objDocument.getAtomByOrder()) {
					if (atom != null && atom.getClass() == LocAddr.class) {
						atom.initAtom();
					}
				}
			}

			// In-app billing sits outside the chain above, so it runs whatever the result code.
			// Success runs script 1517 with the product id, and RESULT_CANCELED runs 1518 with a
			// cancel message. Other codes run 1518 with a reason, where code 1 maps to a
			// user-cancel text.
			if( nRequestCode == 1002) //인앱 결제 시스템
			{
				  Bundle objBundle = data.getExtras();
				  InAppBillingAtom m_objAtom = null;
				  String atomVar = objBundle.getString("atomVar");
				  m_objAtom = (InAppBillingAtom)m_objDocument.getAtomByVarName( atomVar );
				if( m_objAtom != null ) {
					if (nResultCode == RESULT_OK) {
						 
						String productId = objBundle.getString("productId");
						objBundle.getString("productTitle");
						if (m_objAtom != null) {
							String arParam[] = new String[1];
							arParam[0] = productId;
							if( -1 != m_objAtom.getDocument().executeScriptAction(m_objAtom.getScriptIndex(),
																	   1517,
																	   arParam,
																	   true))
							{
								Log.i("InAppBillingAtom", "InAppBillingAtom EVS_A_PAYMENT_SUCESSED excuteScriptAction");
							}
						}
					} else if (nResultCode == RESULT_CANCELED) {
						//cancel
						if (m_objAtom != null) {
							String arParam[] = new String[1];
							arParam[0] = "사용자취소";
							if( -1 != m_objAtom.getDocument().executeScriptAction(m_objAtom.getScriptIndex(), 
														  				  	  1518, 
																			  arParam,	
																			  true))
							{
								Log.i("InAppBillingAtom", "InAppBillingAtom EVS_A_PAYMENT_FAILED excuteScriptAction");
							}
						}
					} else { //result failure					
						String message = "기타이유";
						switch( nResultCode )
						{
						case 1:
							message = "사용자 취소";
							break;
						default:
							break;
						}
						if (m_objAtom != null) {
							String arParam[] = new String[1];
							arParam[0] = message;
							if( -1 != m_objAtom.getDocument().executeScriptAction(m_objAtom.getScriptIndex(),
																				  1518,
																				  arParam,
																				  true) )
							{
								Log.i("InAppBillingAtom", "InAppBillingAtom EVS_A_PAYMENT_FAILED excuteScriptAction");
							}
						} 				 		
					}
				}
			}
		}
	}
	
	/**
	 * The signal variable is the text before the first '$'; for example, "SIG1$camera" names SIG1.
	 * Nothing happens when either string is empty or no atom has that name.
	 */
	private void signalEventProc(String strSelectPath, String strSignalInfo){
		
		if (!StringLib.isEmpty(strSignalInfo) && !StringLib.isEmpty(strSelectPath)) {
 			String strSignalVar = strSignalInfo.split("[$]")[0];
			
			Atom objAtom = m_objDocument.getAtomByVarName(strSignalVar);
			
			if( objAtom != null ) {
				((Signal)objAtom).addItem(strSelectPath, strSignalInfo);
			}
		}
	}

	/**
	 * Handles a confirmed single tap over a focused Input that has an alternate view. The smart
	 * input bar takes focus if it is used. An empty popup input opens its double-tap editor after
	 * focusGainProc. Otherwise the dual view opens, calling focusGainProc first unless the mode is
	 * already DISPLAY_INPUT. A focusGainProc result of -1 stops the opening, and the hit-test flag
	 * is cleared so one tap acts once.
	 */
	protected void openDualView(MotionEvent e) {
		if (m_objDocument != null && m_objDocument.isAtomHitTest()) {
			Atom objHitAtom = m_objDocument.getFocusAtom();
			if (objHitAtom instanceof Input) {
				Input objInput = (Input) objHitAtom;
				Scrollable objScroll = objHitAtom.getScrollAtom();
				AlterView alterView;
				if( objScroll != null ) {
					alterView = (AlterView)objScroll.getAlterView(objInput, objScroll.getSelectedRow());
				}
				else {
					alterView = (AlterView)objInput.getAlterView();
				}
				if (alterView != null) {
					if (isUseSmartInput())
						m_objInputBar.gotoFocusAtom(objInput);
					else if (objInput.getIsPopup()
							&& StringLib.isEmpty(alterView.getValue())) {
						int nResult = objInput.focusGainProc(objInput
								.getControl());
						if (-1 != nResult) {
							m_objModelView.doubleTapInput(objInput);
						}
					} else {
						DISPLAY_MODE nDisplayMode = DisplayMode
								.getDisplayMode();

						if (nDisplayMode == DISPLAY_MODE.DISPLAY_INPUT)
							m_objModelView.openDualView();
						else {
							int nResult = objInput.focusGainProc(objInput
									.getControl());
							if (-1 != nResult) {
								m_objModelView.openDualView();
							}
						}
					}
				}
			}
			m_objDocument.setAtomHitTest(false);
		} 
	}

	/**
	 * Pushes the toggled global display mode down to the ModelView.
	 */
	@Override
	protected void toggleDisplayModeStatus() {
		super.toggleDisplayModeStatus();

		DISPLAY_MODE nDisplayMode = DisplayMode.getDisplayMode();
		m_objModelView.setDisplayMode(nDisplayMode);
	}

	public void prevFocusAtom() {
		Atom objPrevAtom = getPrevFocusAtom();
		if (objPrevAtom != null) {
			gotoFocusAtom(objPrevAtom);
		}
	}

	public void nextFocusAtom() {
		Atom objNextAtom = getNextFocusAtom();
		if (objNextAtom != null) {
			gotoFocusAtom(objNextAtom);
		}
	}

	/**
	 * Neighbours come from the document's DualAtom, relative to the focused atom. Null means there
	 * is none, which prevFocusAtom and nextFocusAtom treat as a no-op.
	 */
	protected Atom getPrevFocusAtom() {
		DualAtom objDualAtom = m_objDocument.getDualAtom();
		Atom objFocusAtom = m_objDocument.getFocusAtom();
		Atom objPrevAtom = objDualAtom.getPrev(objFocusAtom);

		return objPrevAtom;
	}

	protected Atom getNextFocusAtom() {
		DualAtom objDualAtom = m_objDocument.getDualAtom();
		Atom objFocusAtom = m_objDocument.getFocusAtom();
		Atom objNextAtom = objDualAtom.getNext(objFocusAtom);

		return objNextAtom;
	}

	public void gotoFocusAtom(Atom objAtom) {
		if (objAtom != null) {
			objAtom.setFocusAtom();
		}

	}

	/**
	 * Confirmation shown on back while the program status is PROGRAM_CHAGNE. OK resets the status
	 * and finishes with the closing transition; Cancel does nothing.
	 */
	protected void showBackPressedMessage() {
		AlertDialogEx.Builder builder = new AlertDialogEx.Builder(this);

		builder.setTitle(getText(R.string.msg_alarm).toString());
		builder.setMessage(getText(R.string.msg_modelactivity_2).toString());

		final Activity activity = this;
		builder.setPositiveButton(android.R.string.ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						ProgramStatus
								.setProgramStatus(PROGRAM_STATUS.PROGRAM_NONE);
						activity.finish();
						if( m_arFormAnimation != null ) 
							activity.overridePendingTransition(m_arFormAnimation[3],m_arFormAnimation[2]);
					}
				});
		builder.setNegativeButton(android.R.string.cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				});

		builder.show();
	}

	/**
	 * Shows and dismisses the shared EngineWaitDialog in one step; any exception is only printed.
	 */
	protected void showProgressDialog() {
		try{
			final EngineWaitDialog pdialog = EngineWaitDialog.getInstance(m_objDocument.getActivityCtx());
			pdialog.show();
			pdialog.dismiss();
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Back first closes an open smart-input popup. Otherwise the PROGRAM_CHAGNE status asks for
	 * confirmation, and in all other cases script action 35 can keep the form open by returning
	 * -1.
	 */
	@Override
	public void onBackPressed() {
		if (isUseSmartInput() && true == m_objInputBar.isVisiblePopup()) {
			m_objInputBar.showVisiblePopup(false);
		} else {
            if (PROGRAM_STATUS.PROGRAM_CHAGNE == ProgramStatus.getProgramStatus()) {
				showBackPressedMessage();
			} else {
				ProgramStatus.setProgramStatus(PROGRAM_STATUS.PROGRAM_NONE);
				if( -1 != m_objDocument.executeScriptAction(-1, 35, null, true) ) {
					m_objDocument.executeScriptAfterAction(-1, 35, null);
					if( m_arFormAnimation != null ) 
						overridePendingTransition(m_arFormAnimation[3],m_arFormAnimation[2]);
					super.onBackPressed();
				}
			}
		}
	}

	/**
	 * The options menu appears only when the environment shows the market; returning false
	 * suppresses it.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		boolean bResult = false;
		if( m_objEnvironmentInfo.isShowMarket() ) {
			bResult = m_objControlBar.prepareOptionsMenu(menu);
		}
		return bResult;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean bResult = m_objControlBar.optionsItemSelected(item);

		return bResult;
	}

	/**
	 * Result 99999 makes the parent form, in onActivityResult code 1, call forceEngineExit too, so
	 * the whole chain of forms exits.
	 */
	@Override
	public void forceEngineExit() {
		setResult(99999);
		KillApplication.requestKillApplication(this);
	}

	/**
	 * Allocates the two tracked pointer positions. It is called once after the model opens, before
	 * any multitouch handling.
	 */
	private void initTouchEvent() {
		touchDown[0]=new Point(0,0);
		touchDown[1]=new Point(0,0);
		touchMove[0]=new Point(0,0);
		touchMove[1]=new Point(0,0);
	}

	/**
	 * Sees every touch before the child views do. It records touch coordinates, drives the page
	 * flip for e-books, and for other forms reports taps to scripts; the gesture detector and
	 * normal dispatch always follow.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		mCurrentTouchX = ev.getX();
		mCurrentTouchY = ev.getY();

		if( ev.getAction() == MotionEvent.ACTION_DOWN ) {
			mFirstTouchX = mCurrentTouchX;
			mFirstTouchY = mCurrentTouchY;
		}
		if( mFlipView != null ) {
 			if( isFlipEvent() == true ) {
				flipEventProcess(ev);
			}
		}
		// 탭 위치에서 EBook 스크롤을 동작을 주기 위한 기능
		if( m_objEnvironmentInfo.isEbook() == false )
		{
			Atom objHitAtom = m_objModelView.getHitTestAtom(ev);
			if( objHitAtom != null  ) {
				Atom objFocusAtom = m_objDocument.getFocusAtom();

				if( objFocusAtom != null ) {
					if( objFocusAtom.isClassOf(MapViewAtom.class) ) {

					}
					// A tap on an enabled plain Input opens its alternate view directly, or hands
					// focus to the smart input bar when the Input has no alternate view.
					if( objHitAtom.getAlterView() != null && !objHitAtom.getAttrib().isDisable() && objHitAtom.getClass() == Input.class ) {
						objHitAtom.getAlterView().performClick();
					} else if( m_objInputBar != null && !objHitAtom.getAttrib().isDisable() && objHitAtom.getClass() == Input.class ) {
						m_objInputBar.setClick(true);
						m_objInputBar.gotoFocusAtom(objHitAtom);
					}

					// A focused plain Input that has changed and is filled to its maximum length,
					// outside a scroll, is flagged as clicked.
					if( objFocusAtom.getClass() == Input.class ) {
						if( ((Input)objFocusAtom).getControl().isValueChanged() &&
							((Input)objFocusAtom).getControl().getMaXLengsh() == ((Input)objFocusAtom).getControl().getText().toString().length() &&
							((Input)objFocusAtom).getScrollAtom() == null ) 
						{
	                        ((Input)objFocusAtom).setInputClick(true);
						}
					}
				}
	
				// Script action 44 gets {action, x, y}, for example {"0", "120", "340"} for
				// ACTION_DOWN at (120, 340). It is sent only when neither the top hit atom nor any
				// atom under the point is an Action, Combo, Check, Radio, DateAtom or WebMedia.
				if( !(objHitAtom instanceof Action) && !(objHitAtom instanceof Combo) && !(objHitAtom instanceof Check) && 
					!(objHitAtom instanceof Radio) && !(objHitAtom instanceof DateAtom) && !(objHitAtom instanceof WebMedia))
				{
					boolean bTouch = true;
					ArrayList<Atom> listAtoms = m_objModelView.getHitTestAtoms(ev);
					for (Atom hitAtom : listAtoms) {
						if (hitAtom instanceof Action || hitAtom instanceof Combo
								|| hitAtom instanceof Check|| hitAtom instanceof Radio
								|| hitAtom instanceof DateAtom|| hitAtom instanceof WebMedia) {
							bTouch = false;
							break;
						}
					}

					if( bTouch == true && (ev.getAction() == MotionEvent.ACTION_DOWN || ev.getAction() == MotionEvent.ACTION_UP) )
					{
						String arParam[] = {""+ev.getAction(),""+(int)ev.getX(),""+(int)ev.getY()};//X,Y좌표를 param으로 전달
						m_objDocument.executeScriptAction(-1,44,arParam,false);
					}
				}
			}
			else {       
				// Taps on empty space are always reported the same way, for down and up only.
				if( ev.getAction() == MotionEvent.ACTION_DOWN || ev.getAction() == MotionEvent.ACTION_UP )
				{
					String arParam[] = {""+ev.getAction(),""+(int)ev.getX(),""+(int)ev.getY()};//X,Y좌표를 param으로 전달
					m_objDocument.executeScriptAction(-1,44,arParam,false);
				}
			}
		}

		m_objGestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
		}
	


	/**
	 * Example: first x 300 and current x 200 give a travel of 100, which is over 50; the finger
	 * moved left, so the direction is FLIP_NEXT, and moving right gives FLIP_PREVIOUS. A travel of
	 * 50 or less leaves the latched state unchanged.
	 */
	private boolean isFlipEvent() {
		if( Math.abs(mFirstTouchX - mCurrentTouchX) > FLIP_EVENT_RANGE ) {
			mIsFlipEvent = true;
			if(mFirstTouchX < mCurrentTouchX ) {
				mFlipDirection = FLIP_PREVIOUS;
			}
			else {
				mFlipDirection = FLIP_NEXT;
			}
		}
		return mIsFlipEvent;
	}

	/**
	 * The first flip event shows the flip view and forwards the touch. Later events forward it
	 * and, on ACTION_UP, finish the flip.
	 */
	private void flipEventProcess(MotionEvent event) {
		if( isFlipDrawing == false ) {
			isFlipDrawing = true;
			showFlipView();
			mFlipView.onTouchEvent(event);
		}
		else {
			mFlipView.onTouchEvent(event);
			if( event.getAction() == MotionEvent.ACTION_UP ) {
				doSwapPage();
			}
		}
	}


	/**
	 * A completed flip opens the neighbouring page; an abandoned flip restores the normal view.
	 */
	private void doSwapPage() {
		if( mFlipView.doFlip() ) {
			if( mFlipView.getFlipDirection() == FLIP_NEXT  ) {
				openPageFromEbook(EbookInfo.s_nPage+1);
			}
			else if( mFlipView.getFlipDirection() == FLIP_PREVIOUS  ) {
				openPageFromEbook(EbookInfo.s_nPage-1);
			}
		} else {
			reInitFlipView();
		}
	}


	/**
	 * Pages outside 1..s_nAllPage restore the normal view. Otherwise animations stop and s_nPage
	 * is updated before the page model opens. The page path is the page folder + the QPM name
	 * without extension + "/" + the page entry name.
	 */
	private void openPageFromEbook(int pageIndex) {
		if( pageIndex >= 1 && pageIndex <= EbookInfo.s_nAllPage ) {
			if( m_objDocument != null ) {
				m_objDocument.onAnimationDestroyProc();
			}
			String strPath = EbookInfo.s_strPagePath + StringLib.getQEBCutExtension(m_objEnvironmentInfo.getstrQPMname()) + "/" + EBookZipHelper.GetPageEntryName(pageIndex);
			EbookInfo.s_nPage = pageIndex;
			openThreadChildModel(strPath, "", "", null, m_objEnvironmentInfo);
		}
		else {
			reInitFlipView();
		}
	}


	/**
	 * Shows the form again and hides and resets the flip view. Both flip flags must be cleared so
	 * the next drag starts fresh.
	 */
	private void reInitFlipView() {
		m_objModelView.setVisibility(View.VISIBLE);
		isFlipDrawing = false;
		mIsFlipEvent = false;
		mFlipView.init();
		mFlipView.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Pinch zoom on the first two pointers. POINTER_DOWN (5) and POINTER_UP (6) are folded to DOWN
	 * (0) and UP (1), so any finger landing re-reads both start points and restarts from the
	 * current scale. Each move sets scale = start scale × current distance ÷ start distance, for
	 * example 1.0 × 300 ÷ 200 = 1.5.
	 */
	protected boolean onMultiTouchEvent(MotionEvent event) {
		int action = event.getAction();
		int nPointerId = event.getPointerId(0);
		float fScale = 1;
		// With several pointers, the acting pointer id is taken from the index bits of the action.
		if (event.getPointerCount() > 1) {
			nPointerId = (action & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
		}
		
		int actionCode = action & MotionEvent.ACTION_MASK;
		if( actionCode < 7 && actionCode > 4 ) 
			actionCode -= 5;
		action = actionCode;
		
		
		if (action == MotionEvent.ACTION_DOWN) {
			for (int i = 0; i < event.getPointerCount() && i < 2; i++) {
				float x = event.getX(i);
				float y = event.getY(i);
				int id = event.getPointerId(i);
				if (id < 2) {
					touchDown[id].x = (int) x;
					touchDown[id].y = (int) y;
				}
			}

			// Each down captures the starting scale and sets the multitouch status.
			m_fStartScale = GraphicLib.s_fScale;
			TouchStatus.setTouchStatus(TOUCH_STATUS.TOUCH_MULTITOUCH);
		}

		if (action == MotionEvent.ACTION_MOVE) {
			for (int i = 0; i < event.getPointerCount() && i < 2; i++) {
				float x = event.getX(i);
				float y = event.getY(i);
				int id = event.getPointerId(i);
				if (id < 2) {
					touchMove[id].x = (int) x;
					touchMove[id].y = (int) y;
				}
			}
			float fTouchDown = (float) Math.sqrt(Math.pow(touchDown[0].x - touchDown[1].x, 2) + Math.pow(touchDown[0].y
					- touchDown[1].y, 2));
			float fTouchMove = (float) Math.sqrt(Math.pow(touchMove[0].x - touchMove[1].x, 2) + Math.pow(touchMove[0].y
					- touchMove[1].y, 2));
			fScale = m_fStartScale * fTouchMove / fTouchDown;
			m_objModelView.setMultiTouchZoom(fScale);
			
			TouchStatus.setTouchStatus(TOUCH_STATUS.TOUCH_MULTITOUCH);
		}

		// On release, scales below 1 snap back to fit, scroll mode is rechecked for the new scale,
		// and focus is cleared. Cancel does the same except for the scroll check.
		if (action == MotionEvent.ACTION_UP && nPointerId < 2) {
			touched[nPointerId] = false; // Release
			if(event.getPointerCount() == 1) // Check All Pointer released
			{
				for(int i=0; i<touched.length; i++) {
					touched[i] = false; // Release
				}
			}

			if (GraphicLib.s_fScale < 1)
				m_objModelView.setScaleZoomFit(true,false);

			changeScrollMode(GraphicLib.s_fScale);

			// 클리어 포커스
			View view = m_objModelView.getFocusedChild();
			if (view != null) {
				view.clearFocus();
			}
			TouchStatus.setTouchStatus(TOUCH_STATUS.TOUCH_WAIT);
		}
		if (action == MotionEvent.ACTION_CANCEL && nPointerId < 2) {
			touched[nPointerId] = false; // Release
			if(event.getPointerCount() == 1) // Check All Pointer released
			{
				for(int i=0; i<touched.length; i++) {
					touched[i] = false; // Release
				}
			}

			if (GraphicLib.s_fScale < 1)
				m_objModelView.setScaleZoomFit(true,false);

			TouchStatus.setTouchStatus(TOUCH_STATUS.TOUCH_WAIT);
		}

		return true;
	}

	/**
	 * Handles horizontal flings of more than 30 pixels. Right-to-left sends +1 and left-to-right
	 * sends −1 to a TabView under the end point and to an EBookSlideImage under the start point.
	 * Returning false leaves the event for other handlers.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {

		if (30f < (e1.getRawX() - e2.getRawX())) {
			Atom objHitAtom = m_objModelView.getHitScrollOfAtom(e2);
			if (objHitAtom != null) {
				if (objHitAtom instanceof TabView) {
					((TabView) objHitAtom).setSlidingTab(1);
				}
			}
			Atom objHitAtom2 = m_objModelView.getHitTestAtom(e1);
			if (objHitAtom2 != null) {
				if( objHitAtom2.isClassOf(EBookSlideImage.class) )
				((EBookSlideImage) objHitAtom2).setSliding(1);
			}

		} else if (30f < (e2.getRawX() - e1.getRawX())) {
			Atom objHitAtom = m_objModelView.getHitScrollOfAtom(e2);
			if (objHitAtom != null) {
				if (objHitAtom instanceof TabView) {
					((TabView) objHitAtom).setSlidingTab(-1);
				}
			}
			Atom objHitAtom2 = m_objModelView.getHitTestAtom(e1);
			if (objHitAtom2 != null) {
				if( objHitAtom2.isClassOf(EBookSlideImage.class) )
				((EBookSlideImage) objHitAtom2).setSliding(-1);
			}

		}

		return false;
	}

	/**
	 * When flipping back from page 1, or forward from the last page, an attached flip view is
	 * detached and added again. A hidden view that is still attached is simply shown over the
	 * form; in any other case the view is added to the content at full size.
	 */
	public void showFlipView() {
		boolean bNewAdd = false;
		mFlipView.setInitPosition(mFirstTouchX, mFirstTouchY, mFlipDirection);
		// 첫 페이지나 마지막 페이지 밖으로 넘기려 하면 플립 뷰를 떼어내고 새로 붙인다.
		if( mFlipView.getParent() != null && EbookInfo.s_nPage == 1 ) {
			if( mFlipDirection == FLIP_PREVIOUS ) {
				FrameLayout objFlipViewParent = (FrameLayout) mFlipView.getParent();
				objFlipViewParent.removeView(mFlipView);
				bNewAdd = true;
			}
		}
		else if( mFlipView.getParent() != null && EbookInfo.s_nPage == EbookInfo.s_nAllPage
				&& mFlipDirection == FLIP_NEXT ) {
			FrameLayout objFlipViewParent = (FrameLayout) mFlipView.getParent();
			objFlipViewParent.removeView(mFlipView);
			bNewAdd = true;
		}

		if( mFlipView.getVisibility() == View.INVISIBLE && !bNewAdd ) {
			mFlipView.setVisibility(View.VISIBLE);
			m_objModelView.setVisibility(View.INVISIBLE);
		}
		else {
			addContentView(mFlipView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT));
		}
	}

	@Override
	public boolean onDown(MotionEvent arg0) {
		return false;
	}
	
	/**
	 * Long press acts only on chart atoms, and only when long press is enabled. Touch status
	 * returns to TOUCH_WAIT either way.
	 */
	@Override
	public void onLongPress(MotionEvent e) {
		if (TouchStatus.isEnableLongPress() && m_objModelView != null) {
			Atom objHitAtom = m_objModelView.getHitTestAtom(e);
			if (objHitAtom != null) {
				if( objHitAtom.isClassOf(ChartAtom.class) ) {
					((ChartAtom) objHitAtom).onClickProc();
				}
			}
		}
		TouchStatus.setTouchStatus(TOUCH_STATUS.TOUCH_WAIT);
	}
	
	/**
	 * Opens the link-type menu for the Input named by strProperVar when it is a link input.
	 */
	public void showLinkAction(String strProperVar) {
		Atom objAtom = m_objDocument.getAtomByVarName(strProperVar);
		if (objAtom != null) {
			if (objAtom instanceof Input) {
				Input objInput = (Input) objAtom;
				if (objInput.isLinkAction()) {
					m_objControlBar.showLinkTypeMenu(objInput);
				}
			}
		}
	}

	/**
	 * Inside a ScrollPanel, scrolling over a report browser or a scroll-type atom hands the scroll
	 * to that atom. The view is redrawn on every scroll.
	 */
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		if( m_objModelView.isParentScroll() ) {
			Atom objHitAtom = m_objModelView.getHitScrollOfAtom(e2);
			if (objHitAtom != null) {
				if (objHitAtom instanceof ReportBrowse) {
					ReportBrowseofAtom mReportBrowseofAtom = (ReportBrowseofAtom) ((ReportBrowse)objHitAtom)
							.getBrowseofAtom();
					m_objModelView.setOnBrowseByScroll(mReportBrowseofAtom);
				} else if (objHitAtom instanceof ScrollType) {
					m_objModelView.setOnScrollByScroll();
				}
			}
		}

		m_objModelView.invalidate();
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	/**
	 * Single taps go to map atoms, and the status returns to TOUCH_WAIT, which
	 * onSingleTapConfirmed requires before opening the dual view.
	 */
	@Override
	public boolean onSingleTapUp(MotionEvent e) {

		Atom objHitAtom = m_objModelView.getHitTestAtom(e);
		if (objHitAtom != null) {
			if( objHitAtom.isClassOf(MapViewAtom.class)) {
				((MapViewAtom) objHitAtom).onTapProc();
			}
		}

		TouchStatus.setTouchStatus(TOUCH_STATUS.TOUCH_WAIT);
		return false;
	}

	/**
	 * Double taps go to chart or map atoms and set TOUCH_DOUBLETAP.
	 */
	@Override
	public boolean onDoubleTap(MotionEvent e) 
	{
		Atom objHitAtom = m_objModelView.getHitTestAtom(e);
		if (objHitAtom != null) {
			if( objHitAtom.isClassOf(ChartAtom.class)) {
				((ChartAtom) objHitAtom).onDobleTapProc();
			} else if( objHitAtom.isClassOf(MapViewAtom.class)) {
				((MapViewAtom) objHitAtom).onDobleTapProc();
			}

		}

		TouchStatus.setTouchStatus(TOUCH_STATUS.TOUCH_DOUBLETAP);
		return false;
	}
	
	/**
	 * An enabled link input runs its link action; any other touchable input opens the double-tap
	 * editor.
	 */
	public void inputDoubleTapAction(String strProperVar) {
		Atom objAtom = m_objDocument.getAtomByVarName(strProperVar);
		if (objAtom != null && objAtom instanceof Input) {
			Input objInput = (Input) objAtom;
			if (!objInput.getAttrib().isDisable()) {
				if (objInput.isLinkAction()) {
					TouchStatus.setTouchStatus(TOUCH_STATUS.TOUCH_DOUBLETAP);
					directLinkAction(objInput);
				} else if (objInput.isTouchEnable(objAtom)){
					m_objModelView.doubleTapInput(objInput);
				}
			}
		}
	}
	
	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {
		return false;
	}

	/**
	 * Opens the dual view only when the touch status is TOUCH_WAIT.
	 */
	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		if (TOUCH_STATUS.TOUCH_WAIT == TouchStatus.getTouchStatus())
			openDualView(e);
		return false;
	}

	/**
	 * Only LabelNumofAtom views get the two items: 100 for search and 101 for msg_dbgridex_4.
	 * Their row and scroll variable are saved for the selection handler.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		if (v.getClass() == LabelNumofAtom.class) {
			menu.add(0, 100, 0,
					R.string.search_title);
			menu.add(0, 101, 0,
					R.string.msg_dbgridex_4);

			m_nContextScrollRow = ((LabelNumofAtom) v).getRow();
			m_strContextScrollVar = ((LabelNumofAtom) v).getScrollVar();
		}
	}

	/**
	 * Items 100 and 101 call contextMenuProc on the saved scroll atom, with search true for 100
	 * and false for 101. Both are reported as handled even if the atom is gone.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean bResult = false;
		int nId  = item.getItemId();

		if (100 == nId
				|| 101 == nId) {
			Atom objAtom = m_objDocument
					.getAtomByVarName(m_strContextScrollVar);
			if( objAtom != null && objAtom.isKindOf(Scrollable.class) ) {
				boolean bSearch = false;
				if (100 == nId)
					bSearch = true;
				((Scrollable) objAtom).contextMenuProc(bSearch, m_nContextScrollRow);
			}
			bResult = true;
		}	
		return bResult;
	}

	/**
	 * Looks up the named atom and runs the link only for link inputs.
	 */
	private void directLinkAction(String strProperVar) {
		Atom objAtom = m_objDocument.getAtomByVarName(strProperVar);
		if (objAtom != null) {
			if (objAtom instanceof Input) {
				Input objInput = (Input) objAtom;
				if (objInput.isLinkAction()) {
					directLinkAction(objInput);
				}
			}
		}
	}

	/**
	 * Inputs in a scroll atom use the touched row's value; other inputs use their own value. Empty
	 * values do nothing.
	 */
	private void directLinkAction(Input objInput) {
		String strValue;
		Scrollable objScroll = objInput.getScrollAtom();
		if (objScroll != null) {
			strValue = objScroll.getTouchValue(objInput);
		} else
			strValue = objInput.getValue(); // 컨트롤의 값을 직접 얻는다.
		
		if (!StringLib.isEmpty(strValue)) {
			InputAttrib objAttrib = (InputAttrib) objInput.getAttrib();
			int nLinkType = objAttrib.getLinkeType();

			directLinkAction(nLinkType, strValue);
		}
	}

	/**
	 * Link types: 1 dials the phone number from control-bar individual info 2, 2 dials the value,
	 * 3 opens an e-mail to it, 4 opens a map search, and 5 opens a web address.
	 */
	private void directLinkAction(int nLinkType, String strValue) {

		if (1 == nLinkType) {
			String strTel = m_objControlBar.getIndividualInfo(2);
			if (!StringLib.isEmpty(strTel)) {
				m_objIntentMan.openDial(strTel);
			}
		}
		if (2 == nLinkType) {
			m_objIntentMan.openDial(strValue);
		} else if (3 == nLinkType) {
			m_objIntentMan.openEmail(strValue, "", "", "", "");
		} else if (4 == nLinkType) {
			m_objIntentMan.openMapString(strValue);
		} else if (5 == nLinkType) {
			m_objIntentMan.openWebString(strValue);
		}
	}

	/**
	 * Passes the browse and action variable names to ChartGLActivity.
	 */
	private void openChart(String strBrowseVar, String strActionVar) {
		Intent intent;
		intent = new Intent(this, ChartGLActivity.class);

		intent.putExtra("BROWSE_VAR", strBrowseVar);
		intent.putExtra("ACTION_VAR", strActionVar);

		startActivity(intent);
	}

	public void reportProc(String strPath, String strType) {
		String strTemp = strPath;

		if (-1 < strTemp.indexOf("@PATH:") || -1 < strTemp.indexOf("@path:") || !strTemp.contains("/"))
		{
			if( StringLib.isEmpty(strTemp) == false )
			{
				strTemp = StringLib.getPathString(StringLib.removePQPath(strTemp));
			}
			if( StringLib.isEmpty(strTemp) == false )
			{
                String strProjectName = m_objEnvironmentInfo.getProjectName();
				if( StringLib.isEmpty(strProjectName) == false ) {
					strTemp = FileLib.getProjectPath(strProjectName) + "/" + strTemp;
				}
				else {
					strTemp = FileLib.getDeployPath() + "/" + strTemp;
				}
            }
		}
		else
		{	
			if( !strTemp.contains("sdcard") && !strTemp.contains("storage") )
			{
				if (strTemp.startsWith("/")) {
					strTemp = Environment.getExternalStorageDirectory() + strTemp;
				} else {
					 strTemp = Environment.getExternalStorageDirectory() + "/" + strTemp;
				}
			}
		}

		FrameLayout m_container= (FrameLayout)findViewById(R.id.FrameLayout02);
		
		m_container.setDrawingCacheEnabled(true);
		m_container.buildDrawingCache(true);
		// RGB_565 uses two bytes per pixel and has no alpha channel.
		Bitmap captureView = Bitmap.createBitmap(m_container.getMeasuredWidth(), m_container.getMeasuredHeight(), Bitmap.Config.RGB_565);
		Canvas screenShotCanvas = new Canvas(captureView);
		m_container.draw(screenShotCanvas);

		try {
			FileOutputStream fos = new FileOutputStream(strTemp);
			if (!StringLib.isEmpty(strType) && strType.equals("png")) {
				captureView.compress(Bitmap.CompressFormat.PNG, 80, fos);
			} else {
				captureView.compress(Bitmap.CompressFormat.JPEG, 80, fos);
			}
			m_container.setDrawingCacheEnabled(false);
		} catch (FileNotFoundException e) {
			Toast.makeText(this, getText(R.string.msg_mapmodelactivity_2).toString(), Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * With the smart input bar, focus moves through the bar; otherwise both the document's focus
	 * and the atom's own focus are set.
	 */
	private void focusAtomScript(String strVarName) {	
		Atom objAtom = m_objDocument.getAtomByVarName(strVarName);
		if (objAtom != null) {
			if( m_objInputBar != null ) {
				m_objInputBar.gotoFocusAtom(objAtom);
			} else {
				m_objDocument.setFocusAtom(objAtom);
				objAtom.setFocusAtom();
			}
		}
	}

	/**
	 * Sensor callbacks are forwarded unchanged to ModelSensor, which handles both.
	 */
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		m_objSensorManager.onAccuracyChanged(sensor, accuracy);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		m_objSensorManager.onSensorChanged(event);
	}
	
	/**
	 * Installed as the process-wide default handler in onCreate. It logs the whole cause chain and
	 * forces the engine exit.
	 */
	class UncaughtExceptionHandlerApplication implements Thread.UncaughtExceptionHandler
	{
		@Override
		public void uncaughtException(Thread thread, Throwable ex) {
			Log.e("UncaughtExceptionHandler",  getStackTrace(ex));
			forceEngineExit();
		}
	}
	
	/**
	 * Prints each throwable and then each of its causes in turn into one string.
	 */
	private String getStackTrace(Throwable th) {
		final Writer result = new StringWriter();
		final PrintWriter printWriter = new PrintWriter(result);
		Throwable cause = th;
		while (cause != null) {
			cause.printStackTrace(printWriter);
			cause = cause.getCause();
		}
		final String stacktraceAsString = result.toString();
		printWriter.close();
		return stacktraceAsString;
	}
	
	//전자북 페이지 플립(pageflip) 기능 구현
	private void initFlipView() {
		// Creates the flip view at screen size. With more than one page, it gets the path and a
		// pre-rendered bitmap of the next page unless this is the last page, and only the path of
		// the previous page unless this is the first.
		isFlipDrawing = false;
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int nScreenWidth = metrics.widthPixels;
		int nScreenHeight = metrics.heightPixels;
		mFlipView = new PageFlipView(this, nScreenWidth, nScreenHeight);
		if( EbookInfo.s_nAllPage > 1) {
			if( EbookInfo.s_nPage < EbookInfo.s_nAllPage ) {
				//다음 페이지 설정하기...
				String strNextPagePath = EbookInfo.s_strPagePath + StringLib.getQEBCutExtension(m_objEnvironmentInfo.getstrQPMname()) + "/" + EBookZipHelper.GetPageEntryName(EbookInfo.s_nPage+1);
				mFlipView.setNextPagePath(strNextPagePath);
				Bitmap imgNextPage = getPageBitmap(strNextPagePath, nScreenWidth, nScreenHeight);
				//다음 페이지 이미지 전자북에 설정하기..
				mFlipView.setNextPage(imgNextPage);
			}
		
			if( EbookInfo.s_nPage > 1 ) {
				//이전 페이지 설정하기...
				String strPreviousPagePath = EbookInfo.s_strPagePath + StringLib.getQEBCutExtension(m_objEnvironmentInfo.getstrQPMname()) + "/" + EBookZipHelper.GetPageEntryName(EbookInfo.s_nPage-1);
				mFlipView.setPreviousPagePath(strPreviousPagePath);
			}
		}
	}

	/**
	 * Renders a page model offscreen. It loads the model through a flip-view reader, builds a
	 * temporary ModelView, lays it out and draws it to a bitmap, then recycles the view's images.
	 * It also overwrites m_fInitFitScale and m_objSQLModel. It returns null when the page cannot
	 * be read.
	 */
	private Bitmap getPageBitmap(String strPath, int nScreenWidth, int nScreenHeight) {
		Bitmap objBackImage = null;
		ModelView objModelView = new ModelView(LauncherApplication
				.getInstance().getApplicationContext(), m_objEnvironmentInfo);

		LightJDoc objDocument = getLightJDoc(strPath, m_objEnvironmentInfo);

		if (objDocument != null) {
			objDocument.setContext(LauncherApplication.getInstance().getApplicationContext(), this);
			objDocument.setFilePath(strPath);
			objDocument.setEventListeners(m_modelEventListener, m_mapEventListener);
			objModelView.initLightJDoc(objDocument);
			objModelView.setInitLayout(this);
			m_fInitFitScale = GraphicLib.s_fScale;
			objDocument.initExtraInfomation();

			StateManager objStateMan = LauncherApplication.getInstance()
					.getStateManager();
			if (objStateMan != null) {
				m_objSQLModel = new SQLModel(objStateMan, m_objEnvironmentInfo);
				m_objDocument.initInquiryAction(m_objSQLModel);
			}

			//모델이 열릴 때 모델 라이브러리 초기화
			objDocument.initScript();

			if (!isUseSmartInput())
				GraphicLib.s_fScaleEditable = 3.0f;
			objModelView.createWindowAtoms(LauncherApplication.getInstance().getApplicationContext(), true);

			objBackImage = layoutToBitmap(objModelView, nScreenWidth, nScreenHeight);
		}
		objModelView.recycleImage();
		return objBackImage;
	}

	/**
	 * Lays the view out at full screen size and draws it into a new RGB_565 bitmap, which the
	 * caller owns.
	 */
	private Bitmap layoutToBitmap(ModelView objModelView, int nScreenWidth, int nScreenHeight) {
		objModelView.measure(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		Bitmap objImage = Bitmap.createBitmap(nScreenWidth, nScreenHeight, Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(objImage);
		objModelView.layout(0, 0, nScreenWidth, nScreenHeight);
		objModelView.draw(canvas);
		return objImage;
	}

	/**
	 * Returns null when the path is empty or reading fails.
	 */
	private LightJDoc getLightJDoc(String strModelPath,	EnvironmentInfo objEnvironmentInfo) {
		FileReader objFileReader = new FileReader();
		LightJDoc objDoc = null;
		objFileReader.setIsFlipView(true);
		if( StringLib.isEmpty(strModelPath) == false ) {
			try {
				objDoc = objFileReader.readFile(new File(strModelPath), objEnvironmentInfo);
			} catch (PQSerializeException e) {
				e.printStackTrace();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		return objDoc;
	}

	/**
	 * Same release sequence as onDestroy, but without stopping TTS, flushing logs or calling
	 * super. Afterwards the document fields are null.
	 */
	public void moveMain() {
		if( mFlipView != null ) {
			mFlipView.recycleAllPage();
			mFlipView = null;
		}

		if (m_objDocument != null) {
			LauncherApplication.getInstance().clearChildDoc();
			m_objDocument.onDestroyProc();
			m_objDocument = null;
		}
		if (m_objInputBar != null) {
			m_objInputBar.onDestroyProc();
		}

		if (m_objModelView != null) {
			m_objModelView.onDestroyProc();
			m_objModelView = null;
		}

		if (m_objDMTDocument != null) {
			LauncherApplication.getInstance().clearChildDoc();
			m_objDMTDocument.onDestroyProc();
			m_objDMTDocument = null;
		}

		if (m_objReceiverManager != null)
			m_objReceiverManager.unregisterReceiverManager(this);

		m_objControlBar = null;
	}

	public boolean isModelActivityRunnig() {
		return m_bModelActivityRunnig;
	}

	/**
	 * 중력감지, weightX, weightY, weightZ를 입력값으로 받는다.
	 */
	protected void enableSensorManager(String strTime, String strBaseX, String strBaseY, String strBaseZ) {
		// Parses the interval and the base axis values, configures the sensor manager, registers
		// the listener, and unlocks sensors so that onStart and onResume register them again.
		long diffTime = TypeX.toLong(strTime);
		float fBaseX = (float)TypeX.toDouble(strBaseX);
		float fBaseY = (float)TypeX.toDouble(strBaseY);
		float fBaseZ = (float)TypeX.toDouble(strBaseZ);
		m_objSensorManager.setSensorManager(diffTime, fBaseX, fBaseY, fBaseZ);
		m_objSensorManager.registerSensorListener(true);// 만들어져 있지 않으면 만들고 있으면 다시 리스너 등록
		SensorStatus.setSensorUnlock();
	}

	/**
	 * The lock is set before unregistering, so onStart and onResume keep the listener off.
	 */
	protected void disableSensorManager() {
		SensorStatus.setSensorLock();
		m_objSensorManager.registerSensorListener(false);
	}

	/**
	 * Creates the NFC manager on first use, fetches the default adapter, then starts NDEF push or
	 * beam with argument 0.
	 */
	public void nfcEvnetlistener(ModelEvent event) {

		 if (mNFCServiceManager==null)
		 mNFCServiceManager = new NFCServiceManager(this,this, m_objDocument.getProjectName());

		 mNfcAdapter = NfcAdapter.getDefaultAdapter(getApplicationContext());
		 
		switch( event.getEventType() ) {
		case  NFC_NDEFPUSH_INIT:
			mNFCServiceManager.initNfcPushMessage(event.getArgument(0));
			 break;
		case  NFC_ANDROIDBEAM_INIT:
			mNFCServiceManager.initAndroidBeamService(event.getArgument(0));
			 break;	
			default :break;
		}
	}

	public EnvironmentInfo getEnvironmentInfo() {
		return m_objEnvironmentInfo;
	}

}
