/*
 * Hosts one form document (LightJDoc) inside a ModelView and connects it to Android. onCreate
 * reads the intent extras and prepares the HTTP and local DB services. openModelDirect then loads
 * the document, and openModel builds its views, registers it and posts its open script. The
 * document reports back through the ModelEventListener built in setEventListeners, which routes
 * each event to child forms, wait dialogs, external activities or login handling. Child forms
 * start with request code 1 and hand variables and a parent save query back through
 * onActivityResult. dispatchTouchEvent sends touches to a custom pinch zoom, the gesture callbacks
 * or e-book page flipping. Much of the state is static and shared across form activities:
 * MessageDialog, GraphicLib, DisplayMode, ProgramStatus, TouchStatus and EbookInfo.
 */
package com.bralador.pqandroid.model.normal;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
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
import com.bralador.pqandroid.EBook.EBookZipHelper;
import com.bralador.pqandroid.EBook.EbookInfo;
import com.bralador.pqandroid.EBook.pageflip.PageFlipView;
import com.bralador.pqandroid.LauncherApplication;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.LauncherDefine;
import com.bralador.pqandroid.environment.HttpClientInfo;
import com.bralador.pqandroid.login.LoginManager;
import com.bralador.pqandroid.login.notify.NotifyProc;
import com.bralador.pqandroid.menu.MenuFileActivity;
import com.bralador.pqandroid.model.ControlBarManager;
import com.bralador.pqandroid.model.InputBarManager;
import com.bralador.pqandroid.model.KillApplication;
import com.bralador.pqandroid.model.ModelView;
import com.bralador.pqandroid.model.QRCodeManager;
import com.bralador.pqandroid.model.ScrollPanel;
import com.bralador.pqandroid.model.WaitDialog;
import com.bralador.pqandroid.model.gmap.MapModelActivity;
import com.bralador.pqandroid.receiver.ReceiverManager;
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
import com.bralador.pqbos.topatom.Input;
import com.bralador.pqbos.topatom.InputAttrib;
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
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.topsmartatom.MapViewAtom;
import com.bralador.pqbos.topsmartatom.SmartAttach;
import com.bralador.pqcore.define.DeptInfo;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.state.StateManager;
import com.bralador.pqcore.topapp.carrayx.CStringArray;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Per-activity state is the loaded document, its view and the helper managers; display, touch and
 * dialog status live in static fields of other classes, so each form activity re-points them (for
 * example MessageDialog.s_objModelContext) when it starts or resumes.
 */
@SuppressWarnings("unused")
public class ModelActivity extends BaseActivity implements GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener {

	/**
	 * Receives events only when dispatchTouchEvent does not take the multi-touch zoom path.
	 */
	private GestureDetector m_objGestureDetector;
	
	private EnvironmentInfo m_objEnvironmentInfo;
	
	/**
	 * Set by openModelDirect and cleared in onDestroy; most methods dereference it without a
	 * check, so they rely on it being set between a successful open and destroy.
	 */
	private LightJDoc m_objDocument;
	
	private ModelView m_objModelView;
	
	private WaitDialog m_waitDialog;
	private ControlBarManager m_objControlBar;

	private IntentManager m_objIntentMan;
	private QRCodeManager m_objQRCodeManager;
	
	//Form Animation(0:Open_Exit, 1:Open_Enter, 2:Close_Exit, 3:Close_Enter)
	private int[] m_arFormAnimation;
	
	/**
	 * Key of the parent form taken from _BKPARENTDOC; openModel resolves it through
	 * ScriptRepository and links the parent document.
	 */
	private String m_strParentDocKey;
	private String m_strModelPath;
	/**
	 * Serialized variable values sent by the parent form; onActivityResult replaces it with the
	 * values a closing child returns.
	 */
	private String m_strRefVarInfo;
	private String m_strModelToolBar;
	/**
	 * Scroll variable and row captured by onCreateContextMenu, then used by onContextItemSelected
	 * when the user picks an item.
	 */
	private String m_strContextScrollVar;
	private int m_nContextScrollRow;
	/**
	 * True whenever the _BKMODELMODAL key is present, whatever its value; it selects the modal
	 * layout and turns off pinch zoom.
	 */
	private boolean m_bModalAtivity;
	
	/**
	 * True when the intent carries the BKMODELREFVARINFO key, even if its value is null.
	 */
	private boolean m_bChildAtivity;
	
	private ModelEventListener m_modelEventListener;
	private GMapEventListener m_mapEventListener;
	private SQLModel m_objSQLModel;
	
	private ScrollPanel m_objScrollPanel;
	/**
	 * Scale captured right after the view's initial layout; changeScrollMode compares zoom levels
	 * against it to decide whether a scroll container is needed.
	 */
	private float m_fInitFitScale =1;
	/**
	 * Becomes true only when initFrameAttr actually requests a switch to landscape, not when the
	 * activity was already landscape.
	 */
	private boolean m_bSCREEN_ORIENTATION = false; //false(portrait), true(landscape)
	
	/**
	 * Cleared in onPause and set again in onStart and onResume, so it tracks whether this activity
	 * is in the foreground.
	 */
	private boolean m_bModelActivityRunnig = true;


	private InputBarManager m_objInputBar;
	private ReceiverManager m_objReceiverManager;
	
	/**
	 * Direction codes compared with PageFlipView.getFlipDirection in doSwapPage; a rightward drag
	 * maps to FLIP_PREVIOUS and a leftward one to FLIP_NEXT.
	 */
	private static int NON_FLIP =0, FLIP_NEXT=1, FLIP_PREVIOUS=2;; 
	/**
	 * True from the first flip move until reInitFlipView; eBookMovePage ignores page requests
	 * while it is set.
	 */
	private boolean isFlipDrawing;

	/**
	 * Horizontal drag distance in pixels a touch must exceed before isFlipEvent latches a page
	 * flip.
	 */
	private static int FLIP_EVENT_RANGE = 50;
	private int mFlipDirection = NON_FLIP;
	private float mFirstTouchX, mFirstTouchY, mCurrentTouchX, mCurrentTouchY;
	private PageFlipView mFlipView = null;
	/**
	 * Latched by isFlipEvent and only cleared in reInitFlipView, so once a flip starts the later
	 * moves of the gesture stay flip events.
	 */
	private boolean mIsFlipEvent =false;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		MessageDialog.s_objModelContext = this;
		MessageDialog.s_bTextChange = false;
        
		// Intent extras written by openChildActivity (or the launcher) choose the model file, the
		// parent link, modal mode and the environment.
		Bundle objBundle = getIntent().getExtras();
		if(objBundle !=null)
		{
			m_strModelPath = objBundle.getString("_BKMODELNAME");
            m_strRefVarInfo = objBundle.getString("BKMODELREFVARINFO");
            // Child status depends on the key being present, so a parent that had no document (and
            // so no variable string) opens a non-child form.
            m_bChildAtivity = objBundle.containsKey("BKMODELREFVARINFO");
            m_strParentDocKey = objBundle.getString("_BKPARENTDOC");
            
            m_strModelToolBar = objBundle.getString("_BKMODELTOOLBAR");
            m_bModalAtivity = objBundle.containsKey("_BKMODELMODAL");
            // The EnvInfo extra is required: it is dereferenced without a null check right after
            // this block.
            m_objEnvironmentInfo = (EnvironmentInfo)objBundle.getSerializable("EnvInfo");
		}

		// Window features must be requested before any content view is set; setContentView only
		// runs later inside openModel.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		ProgramStatus.setProgramStatus(PROGRAM_STATUS.PROGRAM_NONE);

		ReportManager.setModelInfo(m_strModelPath, m_objEnvironmentInfo.getProjectName());
		DataService.setModelInfo(m_strModelPath);
		// An HTTP client is needed only for a remote server or a multi-DB setup, and an existing
		// one is reused rather than rebuilt.
		if (!m_objEnvironmentInfo.isLocalTopcomm() || m_objEnvironmentInfo.isUseMultiDB())
		{
			if(HttpClientInfo.getHttpClient() == null)
			{
				HttpClientInfo.initEnvironmentInfo(m_objEnvironmentInfo.getServerUrl(), m_objEnvironmentInfo.isEnableReport(), m_objEnvironmentInfo.getServerPort(),
						m_objEnvironmentInfo.getSSL(), m_objEnvironmentInfo.getTimeOut());
			}
		}
		// The local DB service is process-wide, so it is created once, by whichever form activity
		// starts first.
		if (DataService.getLocalService() == null)
		{
			DataService.setLocalService(new LocalDBService(LauncherApplication.getInstance().getApplicationContext(), m_objEnvironmentInfo.getProjectName(), m_objEnvironmentInfo.isEnableReport()));
		}
		
		System.gc();
		
		MessageDialog.s_objModelContext = this;
		Context objApplCtx = LauncherApplication.getInstance().getApplicationContext();
		
		m_objModelView = new ModelView(objApplCtx, m_objEnvironmentInfo);
		m_objIntentMan = new IntentManager(this);
		m_objGestureDetector = new GestureDetector(this);
		
		GraphicLib.initMetrics(this);
		
		StateManager objStateMan = LauncherApplication.getInstance().getStateManager();
		
		// Without a state manager the session has been lost, so the department info is restored
		// and an automatic re-login runs before the document opens.
		if(objStateMan == null)
		{	
			UserInfo.setDepInfo(m_objEnvironmentInfo.getDepInfo());
			autologinAgain();
		}
		
		// May call finish on failure; onResume then sees no document and finishes as well.
		openModelDirect();
	
		if(m_objDocument !=null)
		{
			// A scale of 0 can never exceed the fit scale, so here only the form size decides. For
			// example, a form height of 1000 at scale 1.2 gives 1200, which is more than a
			// 1100-pixel display, so the view is wrapped in a ScrollPanel.
			if(m_objDocument.getFrameAttrib().isVScrollBan() == false)
				changeScrollMode(0);
		}
		DataService.setLightJDoc(m_objDocument);
	}
	
	private void showFullBanner(){
	}
	
	
	@Override
	protected void onStart() {
		m_bModelActivityRunnig = true;
		super.onStart();
	}
	
	@Override
	protected void onPause() {
		m_bModelActivityRunnig = false;
		
		if (m_objDocument != null)
		{
			// Lets the document pause its own work before the activity is paused.
			m_objDocument.onPauseProc();
		}
		
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		m_bModelActivityRunnig = true;
		
		// A failed open leaves the view or document null; the activity then just finishes after
		// the required super call.
		if(m_objModelView != null && m_objDocument != null)
		{
			// Document display mode is restored only when an atom holds focus, matching what
			// createModelView set at open.
			if (m_objDocument.getFocusAtom() != null) {
				DisplayMode.setDisplayMode(DISPLAY_MODE.DISPLAY_DOCUMENT);
			}
			else{
				DisplayMode.setDisplayMode(DISPLAY_MODE.DISPLAY_NONE);
			}
			super.onResume();
			
			// A child form's onCreate pointed the shared dialog context at itself, so it is reset
			// here once this form is on top again.
			MessageDialog.s_objModelContext = this;
			
			m_objDocument.onResumeProc();
			
		}else{
			super.onResume();
			finish();
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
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
	 * Deletes depth-first: children go before their directory, because File.delete removes only
	 * empty directories.
	 */
	private void deleteDir(File f)
	{
		if (f.isDirectory())
		{
			for (File child : f.listFiles())
			{
				deleteDir(child);
			}
		}

		f.delete();
	}

	protected void openModelDirect(){
		
		try
		{
			// Loads the document through the application cache; on either exception m_objDocument
			// stays null and the null branch below reports the failure.
			m_objDocument = LauncherApplication.getInstance().getMyDoc(m_strModelPath, m_objEnvironmentInfo);
			LauncherApplication.getInstance().clearChildDoc();
		}
		catch (PQSerializeException re)
		{
		}
		catch(FileNotFoundException e){
			// A missing model file is treated as a damaged install: the project folder is wiped
			// and the launcher's start activity is relaunched.
			File projectDir = FileLib.getProjectDir(m_objEnvironmentInfo.getProjectName());

			if (projectDir.exists())
			{
				deleteDir(projectDir);

				String packageName = m_objEnvironmentInfo.getPackageName();

				// Short package names are qualified with the launcher root, so a root R and a name
				// P become R+P, with the activity R+P+".StartActivity".
				if (!packageName.startsWith(LauncherDefine.APP_ROOT_PACKAGE_NAME))
				{
					packageName = LauncherDefine.APP_ROOT_PACKAGE_NAME + packageName;
				}

				ComponentName componentName = new ComponentName(
						packageName,
						packageName + ".StartActivity");

				Intent intent = new Intent(Intent.ACTION_VIEW);

				intent.setComponent(componentName);

				try
				{
					// On a successful relaunch this process asks to be killed and returns before
					// any view is built; if the activity is missing, control falls through to the
					// null-document message.
					startActivity(intent);

					showToast("런처를 재실행합니다.");
					KillApplication.requestKillLauncher(this);

					return;
				}
				catch (ActivityNotFoundException exception)
				{
					exception.printStackTrace();

					Log.e("app intent fail", packageName);
				}
			}
		}
		
		if(m_objDocument !=null)
		{
			m_objControlBar = new ControlBarManager(this, m_objIntentMan, m_objModelView, m_objDocument);
			
			//Receiver 등록
			m_objReceiverManager = new ReceiverManager(this, m_objDocument);
			
			initFrameAttr();
			
			//parent form animation 전환 방식.
			long lFormAnimation = m_objDocument.getFrameAttrib().getFormAnimation();
			// A resource id of 0 means "no animation" for overridePendingTransition, so a form
			// with no animation value gets plain transitions.
			m_arFormAnimation = new int[]{0, 0, 0, 0};
			if(0 < lFormAnimation)
			{
				m_arFormAnimation = getFormAnimation(lFormAnimation);
			}
			
			// The opening transition uses the enter animation at index 1 and the exit animation at
			// index 0; closing later uses indexes 3 and 2.
			overridePendingTransition(m_arFormAnimation[1],m_arFormAnimation[0]);
			m_objDocument.setFilePath(m_strModelPath);
			m_objDocument.setModalAtivity(m_bModalAtivity);
			
			// The display mode status and touch points are set up only after the views exist; if
			// openModel fails, the activity finishes.
			if(this.openModel() == true)
			{
				createDisplayModeStatus();
				initTouchEvent();
			} else {
			    finish();
			}
		}
		else 
		{
			showToast(getText(R.string.msg_modelactivity_1).toString());
			finish();
		}
	}

	/**
	 * Moves the ModelView in or out of a ScrollPanel inside FrameLayout02. fScale is the zoom just
	 * applied, and the form height (or width for horizontal forms) is checked against the display
	 * at the current scale.
	 */
	private void changeScrollMode(float fScale)
	{
		FrameLayout frameLayout = (FrameLayout) this.findViewById(R.id.FrameLayout02);
		
		int nScreenHeight = 0, nFormHeight = 0;
		
		try
		{
			// If anything here throws, both sizes stay 0, so the size test below can never ask for
			// scrolling.
			Rect m_objDisplayRect = m_objModelView.getDisplayViewRect();
			nScreenHeight = m_objDisplayRect.height();
			nFormHeight = m_objDocument.getFirstView()
					.getViewAttrib().getFormHeight();
			
			// horizontal use form width 
			if(m_objDocument.getFrameAttrib().isHorizontalView()){
				nFormHeight = m_objDocument.getFirstView()
					.getViewAttrib().getFormWidth();
			}
		}
		catch (java.lang.NullPointerException e)
		{
			e.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		// Already scrolling: the panel is removed only when zoom is back at or below the fit scale
		// and the form fits; either way the method ends here and never re-wraps.
		if(m_objModelView.isParentScroll() == true){
			//이전 스크롤 상태를 해제
			if (fScale <= this.m_fInitFitScale &&
					  nFormHeight * GraphicLib.s_fScale <= nScreenHeight){
				m_objScrollPanel.removeMainLayout(m_objModelView);
				frameLayout.removeView(m_objScrollPanel);
				frameLayout.addView(m_objModelView);
				m_objModelView.setParentScroll(null, false);
			}
				return;
		}

		// Wraps when zoomed past the fit scale or when the scaled form is taller than the display;
		// for example fit 1.0, zoom 1.3 wraps even if the form fits.
		if (this.m_fInitFitScale < fScale ||
		    nFormHeight * GraphicLib.s_fScale > nScreenHeight) {
			// The panel is created once and reused on later wraps.
			if (m_objScrollPanel == null)
			{
				m_objScrollPanel = new ScrollPanel(LauncherApplication.getInstance().getApplicationContext());
			}
			
			frameLayout.removeView(m_objModelView);
			m_objScrollPanel.addMainLayout(m_objModelView);
			frameLayout.addView(m_objScrollPanel);
			m_objModelView.setParentScroll(m_objScrollPanel, true);
		} 
	}

	@Override
	protected void createDisplayModeStatus() {

		// Forms that use smart input manage their own input bar, so the base display mode status
		// is skipped for them.
		if (!m_objDocument.getFrameAttrib().isUseSmartInput()) {
			super.createDisplayModeStatus();
		}
	}

	/**
	 * A user-controlled progress window blocks the ordinary wait window: showing it clears
	 * s_WaitDialogOn, so later WAIT_ON or WAIT_OFF calls do nothing until PROGRESS_OFF sets the
	 * flag again and closes the window.
	 */
	protected void setWaitWindowUserControl(boolean bShow)
	{
		if (bShow) {
			showWaitWindow(bShow);
			MessageDialog.s_WaitDialogOn = false;
		}else {
			 MessageDialog.s_WaitDialogOn = true;
		     showWaitWindow(bShow);
		}
	}
	
	/**
	 * Acts only while MessageDialog.s_WaitDialogOn is true. Closing is posted to the UI thread and
	 * the field is cleared at once, so the runnable closes the dialog captured beforehand.
	 */
	protected void showWaitWindow(boolean bShow)
	{
		if (MessageDialog.s_WaitDialogOn) {
			if (bShow) {
				m_waitDialog = new WaitDialog(this);
				m_waitDialog.start();	
			} else {
				if (m_waitDialog != null) {
					final WaitDialog objWaitDialog = m_waitDialog;
					runOnUiThread(new Runnable() {
						public void run() {
							try {
								objWaitDialog.close();
							}catch(Exception e){
							}
						}
		    		});
					m_waitDialog = null;
				}
			}
		}
	}
	
	private void initFrameAttr() {
		
		// Brings the requested orientation in line with the form's horizontal setting, changing it
		// only when it differs.
		int nOrientation = getRequestedOrientation();
		m_bSCREEN_ORIENTATION = false;
		//가로 미리보기 설정
		if( m_objDocument.getFrameAttrib().isHorizontalView())
		{
			if (nOrientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
				// The progress dialog is dismissed before the orientation request, which may
				// recreate the activity.
				destroyProgressDialog();
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				m_bSCREEN_ORIENTATION = true;
			}
		}
		else
		{
			MessageDialog.s_bHorizontalView = false;
			if (nOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		//전체화면 모드
		if(m_objDocument.getFrameAttrib().isNoUseInfoBar())
		{
			// Forms without the info bar run full screen.
			this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	
	/**
	 * Returns true only when the document exists and createModelView succeeds; otherwise it
	 * cancels the pending notify processing and the caller finishes the activity.
	 */
	protected boolean openModel()
	{
		boolean bResult = false;
		
		if(m_objDocument != null)
		{
			// Makes this view the application's current one; onActivityResult sets it again when a
			// child form returns.
			LauncherApplication.getInstance().setModelView(m_objModelView);
			
			if(createModelView(m_strModelPath, m_objModelView) == true)
			{	
				setContentView();
				
				// Parent variables are applied before the delayed open action runs, so script
				// action 37 sees them.
				if(StringLib.isEmpty( m_strRefVarInfo) == false)
				{
					new ConnectionModel().setSendDataInfo(m_strRefVarInfo, m_objDocument);
				}
				
				// Registers the document so that a child opened from here can find it through
				// ScriptRepository.get with the key it receives in _BKPARENTDOC.
				ScriptRepository.put(m_objDocument);
				
				if(StringLib.isEmpty( m_strParentDocKey) == false)
				{
					LightJDoc objParentDoc = ScriptRepository.get(m_strParentDocKey);
					if(objParentDoc != null)
					{
						m_objDocument.setParentDoc(objParentDoc);
					}
				}
				
				// The smart input bar needs both the view and the document to exist already.
				if (isUseSmartInput()) {
					m_objInputBar = new InputBarManager(this, m_objModelView, m_objDocument);
					m_objInputBar.createInputMethodBar();	
				}
				
				//화면 생성 후 open 액션을 지연 실행
				Handler objHandler = new Handler();
				
				// The open script runs 150 ms later on this thread's looper, after the new content
				// view has had a chance to lay out.
				objHandler.postDelayed(new Runnable() {
		            public void run() {
		            	doOpenAction();
		            }  
				}, 150);
				
				bResult = true;
			}
			else
				NotifyProc.doCancel();
		}
		
		return bResult;
	}
	
	/**
	 * Loads the linked inquiry actions first, then runs script action 34 on each open and action
	 * 37 only when the form was opened with parent variables.
	 */
	protected void doOpenAction(){
		//비주얼 연결 액션 리스트 정보 load
		m_objDocument.getActionManager().loadInquiryAction(m_strRefVarInfo);
		m_objDocument.executeScriptAction(-1, 34, null, true);
		if(StringLib.isEmpty( m_strRefVarInfo) == false)
		{
			m_objDocument.executeScriptAction(-1, 37, null, true);
		}
		
		// Closes any wait window still open from setup or from the openChildModel path.
		showWaitWindow(false);
		
		// A form that entered input mode during opening moves to the input-ready state.
		if (PROGRAM_STATUS.PROGRAM_INPUT == ProgramStatus.getProgramStatus()) {
			ProgramStatus.setProgramStatus(PROGRAM_STATUS.PROGRAM_INPUT_READY);
		}
		
		// Turns text-change handling back on; onCreate turned it off, so value changes made during
		// opening are not treated as user edits.
		MessageDialog.s_bTextChange = true;
	}
	
	/**
	 * Picks the modal or normal layout and puts the ModelView into FrameLayout02, which is the
	 * container changeScrollMode later swaps.
	 */
	private void setContentView(){
		if( m_bModalAtivity == true )
		{
			setContentView(R.layout.modalview_activity);
			setTitleCaption();
			
			FrameLayout frameLayoutMain = (FrameLayout) this.findViewById(R.id.FrameLayoutMain);
			// Non-transparent modal forms get a half-alpha black backdrop (0x80000000) behind the
			// form.
			if(!(m_objDocument.getFrameAttrib().isTransparent() )){
				//투명 처리
				frameLayoutMain.setBackgroundColor(0x80000000);
			}
		}
		else
		{
			setContentView(R.layout.model_activity);
			
			FrameLayout frameLayoutMain = (FrameLayout) this.findViewById(R.id.FrameLayoutMain);
			frameLayoutMain.setBackgroundColor(Color.WHITE);
		}
	
		FrameLayout frameLayout = (FrameLayout) this.findViewById(R.id.FrameLayout02);
		frameLayout.addView(m_objModelView);
		if( m_objEnvironmentInfo.getTad() || m_objDocument.getT_AD()){
            if(GraphicLib.s_bisBar == true){			            
            	
            	RelativeLayout layout = (RelativeLayout)findViewById(R.id.textBottomLogo); 
				ViewGroup.MarginLayoutParams marginParams = new ViewGroup.MarginLayoutParams(GraphicLib.s_nTadWidth,GraphicLib.s_nTadHeight);                     
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(marginParams);                     
				params.setMargins(GraphicLib.s_nTadLeft, GraphicLib.s_nTadTop, 0, 0);                    
            }
            else{
            	showFullBanner();
            }
		}
        
		// SSL is used only when both the form and the environment ask for it; otherwise the shared
		// flag is cleared, so a previous form's setting does not carry over.
		if (m_objDocument.getFrameAttrib().isSSL() && m_objEnvironmentInfo.isSSL()) {
			DataService.s_bSSL = true;			
		} else {
			DataService.s_bSSL = false;			
		}
		
		if( m_bChildAtivity ){
		}
	}
	
	private void setTitleCaption(){
		String strTitle = m_objDocument.getFrameAttrib().getTitle();
		TextView textView = (TextView)findViewById(R.id.TextViewTitle);
		textView.setText(strTitle);
	
	}
	
	/**
	 * Order matters: the document gets its contexts and listeners before the view binds to it, and
	 * the fit scale is read only after setInitLayout. Returns false only when there is no
	 * document.
	 */
	protected boolean createModelView(String strModelPath, ModelView objModelView)
	{
		boolean bCreate = false;

	    if(m_objDocument != null)
	    {
	    	m_objDocument.setContext(LauncherApplication.getInstance().getApplicationContext(), this);
	    	setEventListeners(); // event lister 등록.
	    	
	    	m_objDocument.setEventListeners(m_modelEventListener, m_mapEventListener);
	    	
			objModelView.initLightJDoc(m_objDocument);
    		objModelView.setInitLayout( this );
    		
    		// Records the scale in effect after the initial layout as the zoom baseline for
    		// changeScrollMode.
    		m_fInitFitScale = GraphicLib.s_fScale;
    		
    		m_objDocument.initExtraInfomation();
    	
    		StateManager objStateMan = LauncherApplication.getInstance().getStateManager();
    		
    		// Inquiry actions get an SQL model only when a state manager exists; otherwise
    		// m_objSQLModel stays null.
    		if(objStateMan != null)
    		{
    			SQLModel objSQLModel = new SQLModel(objStateMan, m_objEnvironmentInfo);
    			m_objSQLModel = objSQLModel;
    			m_objDocument.initInquiryAction(objSQLModel);
    		}
    		
    		m_objDocument.initScript();
    		
			if (isUseSmartInput() == false) {
				// Without smart input, editable fields use a fixed 3.0 scale.
				GraphicLib.s_fScaleEditable = 3.0f;
			}
			
	    	// Atoms must exist before the first focus can be chosen, and the display mode then
	    	// follows whether any atom took focus.
	    	objModelView.createWindowAtoms(LauncherApplication.getInstance().getApplicationContext(), false);
			objModelView.setFirstFocusAtom();
			
	    	if(m_objDocument.getFocusAtom() != null) {
				DisplayMode.setDisplayMode(DISPLAY_MODE.DISPLAY_DOCUMENT);
			} else {
				DisplayMode.setDisplayMode(DISPLAY_MODE.DISPLAY_NONE);
			}
			
			bCreate = true;
	    }
	    
	    return bCreate;
	}

	/**
	 * Reads the document's frame attributes, so it can be called only while a document is loaded.
	 */
	public boolean isUseSmartInput() 
	{
        return m_objDocument.getFrameAttrib().isUseSmartInput();
	}

	/**
	 * Builds the two listeners that createModelView hands to the document; each document event
	 * type maps to one handler in this activity.
	 */
	protected void setEventListeners()
	{
		m_modelEventListener = new ModelEventListener() {
			@Override
			public void modelEventOccured(ModelEvent event) {

				ModelEventType type = event.getEventType();
	    		
	    		switch (type)
				{
	    		case FORM_CLOSE:
	    			closeModelView(event.getArgument(1));
	    			break;
	    	    case MODEL_OPEN:
					openChildModel(event.getArgument(1), event.getArgument(2), event.getArgument(3));
					break;
				case PROGRESS_ON:
					// PROGRESS_ON and PROGRESS_OFF go through setWaitWindowUserControl, while
					// WAIT_ON and WAIT_OFF call showWaitWindow directly and are muted while a
					// progress window is shown.
					setWaitWindowUserControl(true);
					break;
				case PROGRESS_OFF:
					setWaitWindowUserControl(false);
					break;
				case WAIT_ON:
					showWaitWindow(true);
					break;
				case WAIT_OFF:
					showWaitWindow(false);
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
					// The QR code manager is created lazily on the first QR action and reused
					// afterwards, also by onActivityResult.
					if (m_objQRCodeManager == null)
					{
						m_objQRCodeManager = new QRCodeManager(ModelActivity.this, m_objDocument);
					}
					m_objQRCodeManager.showQRCodeAction(event.getArgument(1));
					break;
				case MODELVIEW_INVALIDATE:
					m_objModelView.invalidate();
					break;
				case PROGRAM_EXECUTE:

					CStringArray arData = null;

					Object objArg = event.getObjectArg();

					// Arguments are forwarded only when the object is exactly a CStringArray;
					// anything else runs the program without arguments.
					if (objArg != null && objArg.getClass() == CStringArray.class)
					{
						arData = (CStringArray)objArg;
					}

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
				case JSCRIPT_ACTION :
					doJscript(event.getArgument(1), event.getArgument(2), event.getArgument(3));
					break;
				case ENGINE_EXECUTE:
					String strRefVar = null;
					Object objArgument = event.getObjectArg();
					// The optional reference variable arrives as a generic object argument and is
					// passed on as its string form.
					if (objArgument != null)
					{
						strRefVar = objArgument.toString();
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
				}
			}
		};
	
		m_mapEventListener = new GMapEventListener() {
			@Override
			public void mapEventOccured(GMapEvent event) {
				String strMessage = event.getMessage();
    			// Map events are told apart by fixed message strings; an unknown message is
    			// ignored.
    			if (strMessage.equals("open location")) {
					m_objIntentMan.openMap(event.getLatitude(), event.getLongitude(), 0, 0);
				}
    			else if (strMessage.equals("open distanceTo")) {
					m_objIntentMan.openMap(event.getLatitude(), event.getLongitude(),
							event.get2Latitude(),event.get2Longitude());
				}
    			else if (strMessage.equals("open location addr")) {
					m_objIntentMan.openMapAddr(event.getAddress(), event.get2Address());
				}
			}
		};
	}
	
	/**
	 * Accepts "pre", "nex" or a page number. With 10 pages and page 3 showing, "7" opens page 7,
	 * while "3", "0" or "11" do nothing.
	 */
	private void eBookMovePage(String strPage){
		if(isFlipDrawing) return;
		
		// The parsed number is used only in the last branch, after the two keywords have been
		// checked.
		int nPage = TypeX.toInt(strPage);
		if(strPage.equals("pre")){
			if(1 < EbookInfo.s_nPage){
				openPageFromEbook(EbookInfo.s_nPage-1);
			}
		}else if(strPage.equals("nex")){
			if(EbookInfo.s_nPage < EbookInfo.s_nAllPage){
				openPageFromEbook(EbookInfo.s_nPage+1);
			}			
		}else if(nPage > 0 && nPage < (EbookInfo.s_nAllPage + 1) && nPage != EbookInfo.s_nPage){
			openPageFromEbook(nPage);
		}
	}
	
	/**
	 * Only the SCAN action is handled: it opens the image picker for the named variable at the
	 * view's size, with request code 31.
	 */
	private void doJscript(String strAction, String strVarName, String strType) {
        if(strAction.equals("SCAN")) {
        	Intent intent = new Intent(this, ImageViewActivity.class); 
        	intent.putExtra("FILE_SAVE_MODE", false);
    		intent.putExtra("SELECT_MODE", true);
    		intent.putExtra("DELETE_MODE", true);
    		intent.putExtra("SCAN_VAR", strVarName);
    		intent.putExtra("SCAN_WIDTH",m_objModelView.getWidth());
    		intent.putExtra("SCAN_HEIGHT",m_objModelView.getHeight());
    		intent.putExtra("OPEN_TYPE", TypeX.toInt(strType));
    		intent.putExtra("READ_TYPE", false);
        	startActivityForResult(intent, 31);
        }
	}
	/**
	 * Stores the market URL and license in the shared environment object before passing it to the
	 * menu activity with the product id.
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
	 * Closing can be vetoed: script action 35 returning -1 keeps the form open. Otherwise the
	 * after-action runs and the result is built for the parent.
	 */
	private void closeModelView(String strRefVar){
		if(m_objDocument != null)
    	{
    		if (-1 == m_objDocument.executeScriptAction(-1, 35, null, true))
    		{
    			return;
    		}
			
    		m_objDocument.executeScriptAfterAction(-1, 35, null);
    		
			Intent objIntent = new Intent();

			if(StringLib.isEmpty(strRefVar) == false)
			{
			    // Packs the named variables into a string that the parent reads back as
			    // BKMODELREFVARINFO under request code 1.
			    String strVarInfo = new ConnectionModel().makeSendDataString(strRefVar, m_objDocument);
		    	if(strVarInfo != null) objIntent.putExtra("BKMODELREFVARINFO", strVarInfo);
			}
			
			// Parent Save Query String을 intent를 통해 보낸다
			String strParentSaveQuery = m_objDocument.getActionManager().getParentSaveQuery();
            if (strParentSaveQuery != null) {
            	objIntent.putExtra("ParentSaveQuery", strParentSaveQuery);	
            }
    		
    		// RESULT_OK with these extras is handled by the parent in onActivityResult for request
    		// code 1.
    		setResult(Activity.RESULT_OK, objIntent);

    		finish();
    		
    		// The close transition must be set right after finish to take effect, using the
    		// close-enter (3) and close-exit (2) animations.
    		if(m_arFormAnimation != null)
    			overridePendingTransition(m_arFormAnimation[3],m_arFormAnimation[2]);
    	}
	}
	
	@Override
    protected void onDestroy() {
		
		// Child documents are released and the document destroyed before the view is torn down,
		// and the field is cleared so nothing later touches a destroyed document.
		if (m_objDocument != null)
		{
			LauncherApplication.getInstance().clearChildDoc();
			m_objDocument.onDestroyProc();
			m_objDocument = null;
		}
		
 		if(m_objInputBar != null)
 		{
 			m_objInputBar.onDestroyProc();
 		}
		
 		if (m_objModelView != null)
 		{
 			m_objModelView.onDestroyProc();
 			m_objModelView = null;
 		}

		if (m_objReceiverManager != null)
		{
			// Broadcast receivers registered at open are unregistered here so they do not outlive
			// the activity.
			m_objReceiverManager.unregisterReceiverManager(this);
		}
		
		m_objControlBar = null;
		
		//log print out
		LogWriterLib.flush();

		// Detaches drawables from the whole layout tree before the base destroy, so bitmaps can be
		// collected right away.
		View view = findViewById(R.id.FrameLayoutMain);
        RecycleUtils.unbindDrawables(view);
        System.gc();
		
        super.onDestroy();
    }
	
	private void loginAgain ()
	{
		// Skips the prompt while a session dialog is already showing, so repeated LOGIN_AGAIN
		// events do not stack dialogs.
		if (MessageDialog.s_bSessionDialogOn == false)
		{
			LoginManager objLoginManager = new LoginManager(this, m_objEnvironmentInfo);	
			objLoginManager.executeSessionLogin();
			objLoginManager.showMessageDialog();
		}
	}
	
	/**
	 * Runs a session login with the current credentials and reports whether the environment says
	 * the server changed.
	 */
	private boolean loginChange ()
	{
		LoginManager objLoginManager = new LoginManager(this, m_objEnvironmentInfo);	
		objLoginManager.executeSessionLogin();
		
		return m_objEnvironmentInfo.isServerChanged();
	}
	
	private void autologinAgain ()
	{
		LoginManager objLoginManager = new LoginManager(this, m_objEnvironmentInfo);	
		objLoginManager.executeAutologinAgain();
	}
	
	/**
	 * Only the first selected department gets the new code. On success the SQL model gets a new
	 * query generator built from the current state manager, and the environment records whether
	 * the change worked.
	 */
	private void changeServer (String strUserId, String strUserPwd, String strDeptCode)
	{
		m_objEnvironmentInfo.setUserId(strUserId);
		m_objEnvironmentInfo.setUserPwd(strUserPwd);
		
		ArrayList<DeptInfo> alSelDeptInfo = UserInfo.getDepInfoArray();
				
		if (0 < alSelDeptInfo.size()) {
			alSelDeptInfo.get(0).setDeptCode(strDeptCode);
		}
		
		if (loginChange() == true)
		{
			m_objSQLModel.setQueryGeneratorState(QueryGeneratorFactory.createQueryGeneratorState(LauncherApplication.getInstance().getStateManager(), SQLModel.s_bUseMultiDB));
			
			m_objEnvironmentInfo.setChangeSuccess(true);
			
			return;
		}
		
		m_objEnvironmentInfo.setChangeSuccess(false);
	}

	/**
	 * Opens the menu activity in executor mode for another project, with request code 23, so its
	 * result goes through the same handling as external programs.
	 */
	private void doEngineExecute(String strProjectName, String strActivity, String strRefVar) {

		Intent intent = new Intent(getApplicationContext(), MenuFileActivity.class);
		
		Bundle objBundle = new Bundle();
		
		objBundle.putBoolean("BKOPENEXECUTOR", true);
		objBundle.putString("BKPROJECTNAME", strProjectName);
		
		if(StringLib.isEmpty(strRefVar) == false)
		{
			String strVarInfo = new ConnectionModel().makeSendDataString(strRefVar, m_objDocument);
			objBundle.putString("BKMODELVARIABLE", strVarInfo);
		}
		
		intent.putExtras(objBundle);
		
		try {
			startActivityForResult(intent, 23);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, getString(R.string.msg_mapmodelactivity_1), Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}
	
	private void showGPSOption ()
	{
		Intent gpsOptionsIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		startActivity(gpsOptionsIntent); 
	}
	
	private void doProgramExecute(String strPackage, String strActivity, CStringArray arArgs) {
		ComponentName componentName = new ComponentName(
				strPackage,
				strPackage +"."+ strActivity);

		Intent intent = new Intent(Intent.ACTION_VIEW);

		intent.setComponent(componentName);
		
		if(null != arArgs){
			
			String[] arMessage = new String[arArgs.size()];
			
			for (int i = 0; i < arArgs.size(); i++)
			{
				String strTemp = arArgs.get(i);
				
				if( -1 < strTemp.indexOf("@PATH:") ){
					if(!StringLib.isEmpty(strTemp))
					{
						strTemp = StringLib.getPathString(StringLib.removePQPath(strTemp));
					}
					
					if( !StringLib.isEmpty(strTemp)) {
						String strProjectName = m_objEnvironmentInfo.getProjectName();
						if(!StringLib.isEmpty(strProjectName)){
							strTemp  = FileLib.getProjectPath(strProjectName)+"/"+strTemp;
						}else {
							strTemp  = FileLib.getDeployPath()+"/"+strTemp;
						}
					}
				}
				
				arMessage[i] = strTemp;
				arMessage[i] = arMessage[i].trim();
			}

			Bundle objBundle = new Bundle();

			// External programs get the arguments as the MBIZ_DATA string array; they answer
			// through MBIZ_RESULT under request code 23.
			objBundle.putStringArray("MBIZ_DATA", arMessage);
			intent.putExtras(objBundle);
		}

		try {
			startActivityForResult(intent, 23);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, getText(R.string.msg_mapmodelactivity_1).toString(), Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}
	
	/**
	 * With a project name the path is taken from the project folder. Otherwise a file beside the
	 * current model is used, and the deploy folder only when that file does not exist.
	 */
	private File getChildModelFile(String strPath)
	{
		File file;
		String strProjectName = m_objEnvironmentInfo.getProjectName();
		if(!StringLib.isEmpty(strProjectName)){
			file = new File(FileLib.getProjectPath(strProjectName)+"/"+strPath);
		}else{
			String strParent = new File(m_strModelPath).getParent();				
			File objOpenModel = new File(strParent+"/"+strPath);
			
			if(objOpenModel.exists()){
				file = objOpenModel;
			}else{
				file = new File(FileLib.getDeployPath()+"/"+strPath);
			}
		} 
		
		return file;
	}
	
	/**
	 * Splits a packed value into four 10-bit animation fields (bits 0–9 open-enter, 10–19
	 * open-exit, 20–29 close-exit, 30–39 close-enter), a 2-bit open speed at bits 40–41 and a
	 * close speed above bit 41. Each field's highest set bit becomes a 1-based index.
	 */
	private int[] getFormAnimation(long lFormAnimation)
	{
		// 10bit 단위 4개 영역에 애니메이션 종류, 그 위 bit에 속도 정보
		int nCur1Index = 0, nPrevIndex = 0, nCur2Index = 0, nParentIndex = 0, nDur1Index = 0, nDur2Index = 0;
		
		int[] arResult = new int[4];
		
		long n2_10 = (long)Math.pow(2,10);
		long n2_20 = (long)Math.pow(2,20);
		long n2_30 = (long)Math.pow(2,30);
		
		long n2_40 = (long)Math.pow(2,40);
		long n2_42 = (long)Math.pow(2,42);
		
		// Worked example: the value 2^40 + 4 gives open-enter bits 4, so index floor(log2 4)+1 =
		// 3; the open speed bits 2^40 give index 1. getEnterAnimation(1, 3) then returns the fast
		// slide-left-in animation.
		int nCur1 = (int)(lFormAnimation % n2_10);
		if(nCur1 > 0)
		{
			// Each field is subtracted once read, so the next modulo leaves only the bits of the
			// following field.
			lFormAnimation -= nCur1;
			nCur1Index = (int)(Math.log(nCur1)/Math.log(2))+1;
		}
		
		int nChild = (int)(lFormAnimation % n2_20);
		if(nChild > 0)
		{
			lFormAnimation -= nChild;
			// Subtracting 9 makes bit 10 map to index 1, the same scale as the lowest field; the
			// -19, -29 and -39 below do the same for their fields.
			nPrevIndex = (int)(Math.log(nChild)/Math.log(2))-9;
		}
		
		int nCur2 = (int)(lFormAnimation % n2_30);
		if(nCur2 > 0)
		{
			lFormAnimation -= nCur2;
			nCur2Index = (int)(Math.log(nCur2)/Math.log(2))-19;
		}
		
		long nParent = (lFormAnimation % n2_40);
		if(0 < nParent)
		{
			lFormAnimation -= nParent;
			nParentIndex = (int)(Math.log(nParent)/Math.log(2))-29;
		}
		
		long nDur1 = (lFormAnimation % n2_42);
		if(0 < nDur1)
		{
			lFormAnimation -= nDur1;
			nDur1Index = (int)(Math.log(nDur1)/Math.log(2))-39;
		}
		
		// The close speed uses the bits above bit 41: a quotient of 1 gives index 1 and 2 gives
		// index 2.
		long nDur2 = (lFormAnimation / n2_42);
		if(0 < nDur2)
		{
			nDur2Index = (int)(Math.log(nDur2)/Math.log(2))+1;
		}

		// Open uses the open speed, close uses the close speed; result indexes follow the
		// open-exit, open-enter, close-exit, close-enter order that overridePendingTransition
		// calls expect.
		arResult[0] = getExitAnimation(nDur1Index, nPrevIndex);
		arResult[1] = getEnterAnimation(nDur1Index, nCur1Index);
		arResult[2] = getExitAnimation(nDur2Index, nCur2Index);
		arResult[3] = getEnterAnimation(nDur2Index, nParentIndex);

		return arResult;
	}

	/**
	 * Speed 0 is normal, 1 fast and 2 slow; animation indexes 1 to 7 pick a resource. Any other
	 * speed or index yields 0, which means no animation.
	 */
	private int getEnterAnimation(int nDur, int nAnim)
	{
		int nEnterAnim = 0;
		if(nDur == 0 )
		{
			switch(nAnim)
			{
				case 1 : nEnterAnim = R.anim.form_fade_in; break;
				case 2 : nEnterAnim = R.anim.form_zoom_enter; break;
				case 3 : nEnterAnim = R.anim.form_slide_left_in;break;
				case 4 : nEnterAnim = R.anim.form_slide_right_in; break;
				case 5 : nEnterAnim = R.anim.form_push_up_in; break;
				case 6 : nEnterAnim = R.anim.form_push_down_in; break;
				case 7 : nEnterAnim = R.anim.form_rotate_in; break;
			}
		}else if(1 == nDur){
			
			switch(nAnim)
			{
				case 1 : nEnterAnim = R.anim.form_fade_in_fast; break;
				case 2 : nEnterAnim = R.anim.form_zoom_enter_fast; break;
				case 3 : nEnterAnim = R.anim.form_slide_left_in_fast; break;
				case 4 : nEnterAnim = R.anim.form_slide_right_in_fast; break;
				case 5 : nEnterAnim = R.anim.form_push_up_in_fast; break;
				case 6 : nEnterAnim = R.anim.form_push_down_in_fast; break;
				case 7 : nEnterAnim = R.anim.form_rotate_in_fast; break;
			}

		}else if(2 == nDur){
			
			switch(nAnim)
			{
				case 1 : nEnterAnim = R.anim.form_fade_in_slow; break;
				case 2 : nEnterAnim = R.anim.form_zoom_enter_slow; break;
				case 3 : nEnterAnim = R.anim.form_slide_left_in_slow; break;
				case 4 : nEnterAnim = R.anim.form_slide_right_in_slow; break;
				case 5 : nEnterAnim = R.anim.form_push_up_in_slow; break;
				case 6 : nEnterAnim = R.anim.form_push_down_in_slow; break;
				case 7 : nEnterAnim = R.anim.form_rotate_in_slow; break;
			}

		}
			
		return nEnterAnim;
	}

	private int getExitAnimation(int nDur, int nAnim)
	{
		int nExitAnim = 0;
		if(nDur == 0 )
		{
			switch(nAnim)
			{
				case 1 : nExitAnim = R.anim.form_fade_out; break;
				case 2 : nExitAnim = R.anim.form_zoom_exit; break;
				case 3 : nExitAnim = R.anim.form_slide_left_out; break;
				case 4 : nExitAnim = R.anim.form_slide_right_out; break;
				case 5 : nExitAnim = R.anim.form_push_up_out; break;
				case 6 : nExitAnim = R.anim.form_push_down_out; break;
				case 7 : nExitAnim = R.anim.form_rotate_out; break;
			}
		}else if(1 == nDur){
			
			switch(nAnim)
			{
				case 1 : nExitAnim = R.anim.form_fade_out_fast; break;
				case 2 : nExitAnim = R.anim.form_zoom_exit_fast; break;
				case 3 : nExitAnim = R.anim.form_slide_left_out_fast; break;
				case 4 : nExitAnim = R.anim.form_slide_right_out_fast; break;
				case 5 : nExitAnim = R.anim.form_push_up_out_fast; break;
				case 6 : nExitAnim = R.anim.form_push_down_out_fast; break;
				case 7 : nExitAnim = R.anim.form_rotate_out_fast; break;
			}
		}else if(2 == nDur){
			
			switch(nAnim)
			{
				case 1 : nExitAnim = R.anim.form_fade_out_slow; break;
				case 2 : nExitAnim = R.anim.form_zoom_exit_slow; break;
				case 3 : nExitAnim = R.anim.form_slide_left_out_slow; break;
				case 4 : nExitAnim = R.anim.form_slide_right_out_slow; break;
				case 5 : nExitAnim = R.anim.form_push_up_out_slow; break;
				case 6 : nExitAnim = R.anim.form_push_down_out_slow; break;	
				case 7 : nExitAnim = R.anim.form_rotate_out_slow; break;
			}
		}
			
		return nExitAnim;
	}
	
	/**
	 * An existing file opens by its path. A missing .qpm/.QPM file shows an alert, and any other
	 * missing path is read from the current document's input stream.
	 */
	private void openChildModel(String strPath, String strRefVar, String strFormStatus){
		showWaitWindow(false);
		
		File objFile = getChildModelFile(strPath);
		
		if(objFile.exists() && objFile.isFile())
			openThreadChildModel(objFile.getPath(), strRefVar, strFormStatus, null, m_objEnvironmentInfo);
		else{
			if(strPath.endsWith("qpm")|| strPath.endsWith("QPM")){
				MessageDialog.showAlertDialog(this,getText(R.string.msg_alarm).toString(),strPath+" "+getText(R.string.msg_menumanageractivity_2).toString());
			}
			else
				openThreadChildModel(strPath, strRefVar, strFormStatus, m_objDocument.getInputStream(strPath), m_objEnvironmentInfo);
		}
	}

	/**
	 * Map type 0 opens the map-capable form activity. The extras written here are the keys
	 * onCreate reads, and the presence of _BKMODELMODAL makes the child modal.
	 */
	@Override
	protected void openChildActivity(String strPath, String strRefVar, String strFormStatus){
		Intent intent;

		int nModelType =  m_objEnvironmentInfo.getMapType();
		
		switch(nModelType)
		{
		case 0:
			intent = new Intent(this, MapModelActivity.class);
			break;
		default:
			intent = new Intent(this, ModelActivity.class);
			break;
		}
		
		intent.putExtra("_BKMODELNAME", strPath);
		intent.putExtra("EnvInfo", m_objEnvironmentInfo);
		
		if(m_objDocument != null)
		{
			String strVarInfo = new ConnectionModel().makeSendDataString(strRefVar, m_objDocument);
			intent.putExtra("BKMODELREFVARINFO", strVarInfo);
			intent.putExtra("_BKPARENTDOC", m_objDocument.getFilePath());
			
			if(StringLib.isEmpty(strFormStatus) == false) {
				// The parent scale is saved only when a non-modal form opens a modal child, so
				// chains of modal forms keep the first underlying scale.
				if (false == m_objDocument.isModalAtivity() ) {
					GraphicLib.s_fParentsScale = GraphicLib.s_fScale;
				}
				intent.putExtra("_BKMODELMODAL", strFormStatus);
			}
		}
		startActivityForResult(intent, 1);
	}
	
	/**
	 * Request 1 is a returning child form; QR requests go to the QR manager. Other requests act
	 * only on RESULT_OK with data: 19 Excel import, 10 and 13 signal files, 23 external program
	 * result, 14 scan image, 18 smart attach, 16 gallery Uri.
	 */
	@Override
	protected void onActivityResult(int nRequestCode, int nResultCode, Intent data) {
		if(nRequestCode == 1  )
		{
			// A child that exited with 99999 makes this form exit the same way, so forceEngineExit
			// cascades up the whole chain of forms.
			if (99999 == nResultCode)
			{
				forceEngineExit();
			}
			
			if(data != null)
			{
				Bundle objBundle = data.getExtras();
				
				if(objBundle != null)
            	{
					// Returned variables overwrite the stored reference info and are applied to
					// this document right away.
					m_strRefVarInfo = objBundle.getString("BKMODELREFVARINFO");
            		new ConnectionModel().setSendDataInfo(m_strRefVarInfo, m_objDocument);

            		//Parent Save Query 설정
            		String strParentSaveQuery = objBundle.getString("ParentSaveQuery");
            		if( strParentSaveQuery != null && strParentSaveQuery.length() > 0 ){
            			m_objDocument.getActionManager().applyParentSaveQuery(strParentSaveQuery);
            		}
            	}
			}
			
			// Makes this view current again and restores the scale saved before the child opened.
			LauncherApplication.getInstance().setModelView(m_objModelView);
			m_objModelView.restoreScaleStaus();
			if( m_objDocument != null)
				m_objModelView.setDisplayMode(DISPLAY_MODE.DISPLAY_NORMAL);
		} else if (m_objQRCodeManager != null && m_objQRCodeManager.isQRCodeAction(nRequestCode)) {
			m_objQRCodeManager.updateQRCodeAction(nRequestCode, nResultCode, data);
		} else if (nResultCode == RESULT_OK && data != null) {
			Bundle objBundle = data.getExtras();

			// Request 16 answers with a Uri in the data rather than extras, so it is handled in
			// its own branch.
			if (objBundle != null && nRequestCode != 16) {
				if (nRequestCode == 19) {
					String strSelectPath = objBundle.getString("SELECT_PATH");
					String strScanVar = objBundle.getString("SMART_VAR");
					// The variable name must point to an Action atom, since the result is cast
					// without a check.
					Action objAction = (Action) m_objDocument.getAtomByVarName(strScanVar);
					
					objAction.OnImportExcel(strSelectPath);
					
				} else if (nRequestCode == 10) { //Signal 처리
					String strSignalInfo = objBundle.getString("SIGNAL_INFO");
					String strSelectPath = objBundle.getString("SELECT_PATH");
					signalEventProc(strSelectPath, strSignalInfo);	
				} else if (nRequestCode == 23) {
					try {
						String strSSLInfo = objBundle.getString("SSL_INFO");

						// Reports SSL info to script action 96: "0" sends "SSL", and any other
						// non-empty value is passed as it is.
						if (!StringLib.isEmpty(strSSLInfo)) {
							if (strSSLInfo.equals("0")) {
								String[] arParam = { "SSL" };
								getDocument().executeScriptAction(-1, 96, arParam, true);									
							} else if (!strSSLInfo.equals("0")) {
								String[] arParam = { strSSLInfo };
								getDocument().executeScriptAction(-1, 96, arParam, true);
							}
						}
						
						String strResult = objBundle.getString("MBIZ_RESULT");
						
						if(!StringLib.isEmpty(strResult) )
						{
							String[] arParam = { strResult };
							
							getDocument().executeScriptAction(-1, 96, arParam, true);
						}
						
					} catch(Exception e) {
					    e.printStackTrace();
					}
				} else if (nRequestCode == 14) {
					String strScanVar = objBundle.getString("SCAN_VAR");
					Scan objScan = (Scan) m_objDocument.getAtomByVarName(strScanVar);
					String strTemp = objBundle.getString("IMAGE_FILE");
					File objFile = new File(strTemp);
					
					byte[] arBytes = FileLib.getByteArray(objFile);
					Scrollable objScroll = objScan.getScrollAtom();
				
					// An existing image fills either the scan cell in the selected scroll row or
					// the scan atom itself; a missing file clears the atom's value.
					if (objFile.exists())
					{
						if(objScroll != null){
							ScanofAtom wndScan = (ScanofAtom) objScroll.getAtomView(objScan, objScroll.getSelectedRow());
						 	wndScan.setImage(arBytes);
						}else{	
							objScan.setValue(arBytes);
						}
					}else{	
						objScan.setValue((byte[])null);
					}
					
					// Script action 96 is told a scan finished, even when no image file was found.
					String[] arParam = { "SCAN" };
					getDocument().executeScriptAction(-1, 96, arParam, true);
					
				} else if (nRequestCode == 13) {
					String strPath = objBundle.getString("CAMERA_FILE");
					if (!StringLib.isEmpty(strPath))
					{
						String strInfo = m_objDocument.getActivityEventInfo();
						this.signalEventProc(strPath, strInfo);
					}
					
				} else if (nRequestCode == 18) {
					if (objBundle.getString("SELECT_PATH") != null && objBundle.getString("SMART_VAR") != null){
					      String strSelectPath = objBundle.getString("SELECT_PATH");
					      String strSmatVar = objBundle.getString("SMART_VAR");
					      SmartAttach objSmartAttach = (SmartAttach) m_objDocument.getAtomByVarName(strSmatVar);
					      objSmartAttach.setFilePath(strSelectPath);
					}
				}
			} else 	if (nRequestCode == 16) {
				Uri imageUri = data.getData();
				
				if (imageUri != null) {
					File objFile = UriLib.convertImageUriToFile(imageUri, this);
					
					if (objFile != null) {
						try {
							String strPath = objFile.getCanonicalPath();
							String strInfo = m_objDocument.getActivityEventInfo();
							this.signalEventProc(strPath, strInfo);
						} catch (IOException e) {
						}
					}
				}

			} else if (nRequestCode == 15) {
				
				Uri objImageUri = null;

					File objFile = UriLib.convertImageUriToFile(objImageUri, this);
								
					if (objFile != null) {
						try {
							String strPath = objFile.getCanonicalPath();
							String strInfo = m_objDocument.getActivityEventInfo();
							this.signalEventProc(strPath, strInfo);
						} catch (IOException e) {
						}
					}
			}
		}
	}

	/**
	 * The target Signal atom's variable is the text before the first "$": info "SIG1$a$b" adds the
	 * file to atom SIG1. Nothing happens if either string is empty or no atom has that name.
	 */
	private void signalEventProc(String strSelectPath, String strSignalInfo) {
		if (StringLib.isEmpty(strSignalInfo) == false &&
		    StringLib.isEmpty(strSelectPath) == false) {
			String strSignalVar = strSignalInfo.split("[$]")[0];

			Atom objAtom = m_objDocument.getAtomByVarName(strSignalVar);
			
			if (objAtom != null) {
				((Signal)objAtom).addItem(strSelectPath, strSignalInfo);
			}
		}
	}
	
	/**
	 * Acts only when the document flagged an atom hit, and clears that flag afterwards whatever
	 * happened. Only Input atoms with an alternate view open the dual view.
	 */
	protected void openDualView(MotionEvent e) {
		if(m_objDocument != null && m_objDocument.isAtomHitTest() )
		{
			Atom objHitAtom = m_objDocument.getFocusAtom();
			if(objHitAtom instanceof Input) {
				Input objInput = (Input)objHitAtom;
				Scrollable objScroll = objHitAtom.getScrollAtom();
				
				AlterView alterView;
				if(objScroll != null)
					alterView = (AlterView)objScroll.getAlterView(objInput, objScroll.getSelectedRow());
				else
					alterView = (AlterView)objInput.getAlterView();
				
				if(alterView != null){
					if(isUseSmartInput()) {
						m_objInputBar.gotoFocusAtom(objInput);
					} else {
						DISPLAY_MODE nDisplayMode = DisplayMode.getDisplayMode();
						if(nDisplayMode == DISPLAY_MODE.DISPLAY_INPUT){
							m_objModelView.openDualView();
						}
						else {
							// Outside input mode the focus handler runs first; a result of -1
							// keeps the dual view closed.
							int nResult = objInput.focusGainProc(objInput.getControl());
							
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
	 * After the base class flips the shared display mode, the view is switched to the new mode.
	 */
	@Override
	protected void toggleDisplayModeStatus(){
		super.toggleDisplayModeStatus();
		
		DISPLAY_MODE nDisplayMode = DisplayMode.getDisplayMode();

		m_objModelView.setDisplayMode(nDisplayMode);
	}
	
	
	public void prevFocusAtom(){
		Atom objPrevAtom = getPrevFocusAtom();
		if(objPrevAtom != null)
		{
			gotoFocusAtom(objPrevAtom);
		}
	}
	
	public void nextFocusAtom(){
		Atom objNextAtom = getNextFocusAtom();
		if(objNextAtom != null)
		{
			gotoFocusAtom(objNextAtom);
		}
	}
	
	/**
	 * Moves focus through the document's DualAtom ordering relative to the focused atom; a null
	 * result leaves focus unchanged.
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
	 * Asks for confirmation before leaving a form with unsaved changes; OK resets the program
	 * status, finishes and plays the close animation, and Cancel does nothing.
	 */
	protected void showBackPressedMessage() {
		
		final Activity activity = this;
		
		AlertDialogEx.Builder builder = new AlertDialogEx.Builder(activity);
		builder.setTitle(getText(R.string.msg_alarm).toString()); 
		builder.setMessage(getText(R.string.msg_modelactivity_2).toString());
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				ProgramStatus.setProgramStatus(PROGRAM_STATUS.PROGRAM_NONE);
    			
    			activity.finish();
    			
    			if(m_arFormAnimation != null)
    				activity.overridePendingTransition(m_arFormAnimation[3], m_arFormAnimation[2]);
			}
		});
		builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				
			}
		});
		builder.show();	
	}

	/**
	 * Shows and then dismisses the shared engine wait dialog tied to the document's activity
	 * context; any exception is only printed.
	 */
	protected void showProgressDialog() 
	{
		try
		{
        	EngineWaitDialog dialog = EngineWaitDialog.getInstance(m_objDocument.getActivityCtx());
        	dialog.show();
        	dialog.dismiss();
        }
        catch (java.lang.Exception e)
        {
            e.printStackTrace();
        }
	}
	
	@Override
	public void onBackPressed() {
		
		// Back is ignored while a wait dialog is open but not in its progress state.
		if (m_waitDialog == null || m_waitDialog.isProgress()) {

			showProgressDialog();
			
			// With smart input, back first closes an open input popup. With pending changes it
			// asks for confirmation; otherwise the close script can veto leaving, as in
			// closeModelView.
			if (isUseSmartInput() && (true == m_objInputBar.isVisiblePopup())) {
				m_objInputBar.showVisiblePopup(false);
			} else {
				if (PROGRAM_STATUS.PROGRAM_CHAGNE == ProgramStatus.getProgramStatus()) {
					showBackPressedMessage();
				} else {
					ProgramStatus.setProgramStatus(PROGRAM_STATUS.PROGRAM_NONE);
					
		    		if (-1 != m_objDocument.executeScriptAction(-1, 35, null, true))
		    		{
		    			m_objDocument.executeScriptAfterAction(-1, 35, null);
		    			if(m_arFormAnimation != null)
		    				overridePendingTransition(m_arFormAnimation[3], m_arFormAnimation[2]);
		    			super.onBackPressed();
		    		}
		    		
		    		destroyProgressDialog();
				}
			}
		}
	}
	
	/**
	 * Both option menu callbacks are delegated to the control bar, which exists only after a
	 * successful open.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return m_objControlBar.prepareOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean bResult = m_objControlBar.optionsItemSelected(item);
		return bResult;
	}
	
	/**
	 * Result 99999 tells the parent form to exit as well, before this process asks to be killed.
	 */
	@Override
	public void forceEngineExit() {
		setResult(99999);
		
		KillApplication.requestKillApplication(this);
	}
	
	//write Touch Event
	private float m_fStartScale;
	
	/**
	 * Indexed by pointer id 0 and 1; onMultiTouchEvent ignores higher ids, so pinch zoom uses only
	 * the first two fingers.
	 */
	private Point touchDown[] = new Point[2];
	private Point touchMove[] = new Point[2];
	
	private boolean touched[] = new boolean[2];
	
	private void initTouchEvent(){
		touchDown[0] = new Point(0,0);
		touchDown[1] = new Point(0,0);
		touchMove[0] = new Point(0,0);
		touchMove[1] = new Point(0,0);
	}
	
	/**
	 * Records the touch positions, feeds e-book page flipping, and gives Input atoms under the
	 * finger their click or input-bar focus. It then runs either the custom pinch zoom (which
	 * consumes the event) or the gesture detector plus normal dispatch.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean z = false;
		
		mCurrentTouchX = ev.getX();
		mCurrentTouchY = ev.getY();
		
		// The starting point of each gesture, later used to measure flip distance and place the
		// flip view.
		if(ev.getAction() == MotionEvent.ACTION_DOWN){
			mFirstTouchX = mCurrentTouchX;
			mFirstTouchY = mCurrentTouchY;
		}
		
		if(mFlipView != null && isFlipEvent()){
			flipEventProcess(ev);
	   	}
		
		boolean  bobjHitAtomMapView = false;
		// Hit-test handling of atoms is skipped for e-books, which only use page flipping.
		if (!m_objEnvironmentInfo.isEbook()) {
			Atom objHitAtom = m_objModelView.getHitTestAtom(ev);

			if(objHitAtom != null){
				Atom objFocusAtom = m_objDocument.getFocusAtom();
				
				if (objFocusAtom != null) {
					// When a map view has focus, multi-touch is left to the map itself instead of
					// the form zoom.
					if (objFocusAtom.isClassOf(MapViewAtom.class)) {
						// mapview 일 때는 멀티터치, 드래그 모두 사용
						bobjHitAtomMapView = true;
					}
					if (objHitAtom.getAlterView() != null && !objHitAtom.getAttrib().isDisable() 
							&& objHitAtom.getClass() == Input.class) {
						
						objHitAtom.getAlterView().performClick();
					} else if (m_objInputBar != null && !objHitAtom.getAttrib().isDisable() 
							&& objHitAtom.getClass() == Input.class) {
						m_objInputBar.setClick(true);
						m_objInputBar.gotoFocusAtom(objHitAtom);
					}
					
					// A focused, edited Input outside any scroll that has reached its maximum
					// length is marked as clicked.
					if (objFocusAtom.getClass() == Input.class &&
							((Input)objFocusAtom).getControl().isValueChanged() &&
							((Input)objFocusAtom).getControl().getMaXLengsh() == ((Input)objFocusAtom).getControl().getText().toString().length() && (((Input)objFocusAtom).getScrollAtom() == null) ) {
						((Input)objFocusAtom).setInputClick(true);
					}
				}
			}
		}
			
		// Pinch zoom applies only to non-modal, resizable forms with at least two pointers and no
		// focused map view; these events never reach the gesture detector or child views.
		if( m_bModalAtivity == false && bobjHitAtomMapView == false && ev.getPointerCount() > 1 && m_objDocument.getFrameAttrib().isFixedSize() == false){
			onMultiTouchEvent(ev);
			
			z = true;
	    }
		else{
			m_objGestureDetector.onTouchEvent(ev);
			z = super.dispatchTouchEvent(ev);
		}
		
		return z;
	}

	/**
	 * Example: a drag from x=300 to x=240 moves 60 px, more than the 50 px threshold, and since it
	 * moved left the direction is FLIP_NEXT.
	 */
	private boolean isFlipEvent(){
		if( Math.abs(mFirstTouchX - mCurrentTouchX) > FLIP_EVENT_RANGE ){
			mIsFlipEvent=true;
		    if(mFirstTouchX < mCurrentTouchX){
		    	mFlipDirection = FLIP_PREVIOUS;
		    }else{
		    	mFlipDirection = FLIP_NEXT;
		    }
		}
		return mIsFlipEvent;
	}
	
	/**
	 * The first flip event shows and positions the flip view. Later events are forwarded to it,
	 * and lifting the finger decides whether the page turns.
	 */
	private void flipEventProcess(MotionEvent event){
		if(!isFlipDrawing){
	    	isFlipDrawing=true;
			showFlipView();
			mFlipView.onTouchEvent(event);
		}else{
			mFlipView.onTouchEvent(event);
			if(event.getAction() == MotionEvent.ACTION_UP){
				doSwapPage();
			}
		}
	}
	
	/**
	 * A completed flip opens the neighbouring page in the flip direction; an abandoned one
	 * restores the normal view.
	 */
	private void doSwapPage(){
		if(mFlipView.doFlip()){
	    	if(mFlipView.getFlipDirection() == FLIP_NEXT){
	    		openPageFromEbook(EbookInfo.s_nPage+1);
	    	}else if(mFlipView.getFlipDirection() == FLIP_PREVIOUS){
	    		openPageFromEbook(EbookInfo.s_nPage-1);
	    	}

	    }else{
	    	reInitFlipView();
	    }
	}
	
	/**
	 * Out-of-range pages (below 1 or above the page count) only reset the flip state. Otherwise
	 * the page entry is opened as a child model and becomes the current page.
	 */
	private void openPageFromEbook(int pageIndex){
		if ((pageIndex < 1 || pageIndex > EbookInfo.s_nAllPage) ){
			reInitFlipView();
			return;
		}
		
		if(m_objDocument != null)
			m_objDocument.onAnimationDestroyProc();
		
		String strPath = EbookInfo.s_strPagePath+StringLib.getQEBCutExtension(m_objEnvironmentInfo.getstrQPMname())+ "/" + EBookZipHelper.GetPageEntryName(pageIndex);
		
		EbookInfo.s_nPage = pageIndex;
		
		openThreadChildModel(strPath, "", "", null, m_objEnvironmentInfo);
	}
	
	private void reInitFlipView(){
		m_objModelView.setVisibility(View.VISIBLE);
		this.mIsFlipEvent = false;
		this.isFlipDrawing = false;
		this.mFlipView.init();
		this.mFlipView.setVisibility(View.INVISIBLE);
	}
	
	
	/**
	 * Custom two-finger zoom: finger-down positions and the scale at that moment are the baseline,
	 * each move rescales by the ratio of finger distances, and lifting ends the zoom and may add
	 * or remove scrolling.
	 */
	protected boolean onMultiTouchEvent(MotionEvent event){
		 int action = event.getAction();
         int ptrId = event.getPointerId(0);
         if(event.getPointerCount() > 1){
     		 // With several pointers, the pointer id is taken from the action's index bits so that
     		 // a second finger's down or up is attributed to it.
     		 ptrId = (action & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
         }
         
     	float x, y;
     	int nPointerId;
 		action = action & MotionEvent.ACTION_MASK;
 		
 		// pointer down/up 을 down/up 으로 처리
     	if(action <MotionEvent.ACTION_POINTER_UP + 1 && action >4){
     		// Secondary pointer codes fold into primary ones: ACTION_POINTER_DOWN (5) becomes
     		// ACTION_DOWN (0) and ACTION_POINTER_UP (6) becomes ACTION_UP (1).
     		action =action - 5;
     	}
 		
switch(action) {
 	
 	case MotionEvent.ACTION_DOWN: // 0, 5 
 			for(int i=0; i < event.getPointerCount() && i < 2; i++) {
 				x = event.getX(i);
 				y = event.getY(i);

 				nPointerId = event.getPointerId(i);
 							
 				 if(nPointerId <2) {
 					 this.touchDown[nPointerId].x = (int)x;
 					 this.touchDown[nPointerId].y = (int)y;
 				 }
 				
 			}
   			
 			// Saving the scale when a finger goes down makes each pinch relative to the zoom it
 			// started from.
 			m_fStartScale = GraphicLib.s_fScale;
			TouchStatus.setTouchStatus(TOUCH_STATUS.TOUCH_MULTITOUCH);
 			break;
 			
 	case MotionEvent.ACTION_MOVE: // 2
 			for(int i=0; i < event.getPointerCount() && i < 2; i++) {
				x = event.getX(i);
				y = event.getY(i);

				nPointerId = event.getPointerId(i);
							
				 if(nPointerId <2) {
					 this.touchMove[nPointerId].x = (int)x;
					 this.touchMove[nPointerId].y = (int)y;
				 }
				
			}
 			float fTouchDown = (float)Math.sqrt(Math.pow(touchDown[0].x-touchDown[1].x,2)+
 					Math.pow(touchDown[0].y-touchDown[1].y, 2));
 			float fTouchMove = (float)Math.sqrt(Math.pow(touchMove[0].x-touchMove[1].x,2)+
 					Math.pow(touchMove[0].y-touchMove[1].y, 2));
 			
 			// Example: start scale 1.0, fingers 100 px apart at down and 150 px apart now gives
 			// 1.0*150/100 = 1.5.
 			float fScale = m_fStartScale*fTouchMove/fTouchDown;
 			
 			this.m_objModelView.setMultiTouchZoom(fScale);
 			TouchStatus.setTouchStatus(TOUCH_STATUS.TOUCH_MULTITOUCH);
 			break;
 			
 	case MotionEvent.ACTION_UP: // 1, 6
 			if(ptrId<2) {
 				this.touched[ptrId] = false;
 				if(event.getPointerCount() == 1) {
 					for(int i=0; i<10; i++) {
 						this.touched[i] = false;
 					}
 				}
 			
				// When a finger lifts, scrolling is re-evaluated for the new scale, and a zoom
				// below 1 snaps back to fit.
				changeScrollMode(GraphicLib.s_fScale);
 				
				if(GraphicLib.s_fScale < 1) {	
					m_objModelView.setScaleZoomFit(true, false);
				}
				
				View view = m_objModelView.getFocusedChild();
				
				if (view != null) {
					view.clearFocus();
				}
				
				TouchStatus.setTouchStatus(TOUCH_STATUS.TOUCH_WAIT);
			}
 		
 			break;
 		
 	case MotionEvent.ACTION_CANCEL: // 3
 			if(ptrId<2) {
 				this.touched[ptrId] = false;
 				if(event.getPointerCount() == 1) {
 					for(int i=0; i<10; i++) {
 						this.touched[i] = false;
 					}
 				}
 			
				if(GraphicLib.s_fScale < 1) {	
					m_objModelView.setScaleZoomFit(true, false);
				}
				TouchStatus.setTouchStatus(TOUCH_STATUS.TOUCH_WAIT);
 			}
 			
 			break;
 		
      }
          
  return true;
}
	
	/**
	 * A fling of more than 30 raw pixels over a TabView slides to the next tab when moving left
	 * and the previous tab when moving right; returning false leaves the event to others.
	 */
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {

		if(30 < e1.getRawX()-e2.getRawX()) {
			Atom objHitAtom = m_objModelView.getHitScrollOfAtom(e2);
			if (objHitAtom != null && objHitAtom instanceof TabView) {
				((TabView)objHitAtom).setSlidingTab(1);
			}
		} else if(30 < e2.getRawX()-e1.getRawX()) {
			Atom objHitAtom = m_objModelView.getHitScrollOfAtom(e2);
			if (objHitAtom != null && objHitAtom instanceof TabView) {
				((TabView)objHitAtom).setSlidingTab(-1);
			}
		}
		
		return false;
	}
	
	/**
	 * Places the flip view at the starting touch. If it is already invisible it is shown in place
	 * of the form; otherwise it is added to the content.
	 */
	public void showFlipView(){
		this.mFlipView.setInitPosition(mFirstTouchX, mFirstTouchY, mFlipDirection);
		if(mFlipView.getVisibility() == View.INVISIBLE){
			mFlipView.setVisibility(View.VISIBLE);
			m_objModelView.setVisibility(View.INVISIBLE);
		} else{
			this.addContentView(mFlipView, new  RelativeLayout.LayoutParams(
				    RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
		}
	}
	
	public boolean onDown(MotionEvent arg0) {
		return false;
	}

	/**
	 * Long press reaches a chart only when TouchStatus allows it; the status returns to waiting
	 * afterwards either way.
	 */
	public void onLongPress(MotionEvent e) {
		if (TouchStatus.isEnableLongPress() && m_objModelView != null) {
			Atom objHitAtom = m_objModelView.getHitTestAtom(e);
	
			if (objHitAtom != null) {
				if (objHitAtom.isClassOf(ChartAtom.class)) {
					((ChartAtom)objHitAtom).onClickProc();
				}
			}
		}
		
		TouchStatus.setTouchStatus(TOUCH_STATUS.TOUCH_WAIT);
	}

    /**
     * Opens the link-type menu only for an Input with a link action; other atoms or unknown names
     * are ignored.
     */
    public void showLinkAction(String strProperVar) {
		Atom objAtom = m_objDocument.getAtomByVarName(strProperVar);

		if (objAtom != null) {
			if (objAtom instanceof Input) {
				Input objInput = (Input)objAtom;

				if(objInput.isLinkAction()) {
					m_objControlBar.showLinkTypeMenu(objInput);
				}
			}
		}
    }
	/**
	 * While the form is inside the scroll panel, a drag over a report browse or scroll atom is
	 * handed to that atom's own scrolling.
	 */
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {

		if(m_objModelView.isParentScroll() == true){
			Atom objHitAtom = m_objModelView.getHitScrollOfAtom(e2);
			if(objHitAtom != null) {
				if (objHitAtom instanceof ReportBrowse){
					
					ReportBrowseofAtom mReportBrowseofAtom = (ReportBrowseofAtom)((ReportBrowse)objHitAtom).getBrowseofAtom();
					m_objModelView.setOnBrowseByScroll(mReportBrowseofAtom);
				} else if (objHitAtom instanceof ScrollType){ 
					m_objModelView.setOnScrollByScroll();
				}
			} 
		}
		
		m_objModelView.invalidate(); // 터치 이동 중에도 Redraw 처리
		return false;
	}	

	public void onShowPress(MotionEvent e) {
	}

	/**
	 * A single tap on a map view atom runs its tap handler; other atoms are handled in
	 * onSingleTapConfirmed.
	 */
	public boolean onSingleTapUp(MotionEvent e) {
		
		Atom objHitAtom = m_objModelView.getHitTestAtom(e);
		
		if(objHitAtom != null){
			if(objHitAtom.isClassOf(MapViewAtom.class)){
				((MapViewAtom) objHitAtom).onTapProc();
			}
		}
		
		return false;
		
	}
	
	/**
	 * A double tap on an enabled Input runs its link action if it has one, or otherwise double-tap
	 * input when touch is allowed. Charts and map views (other than report browses) get their own
	 * double-tap handlers.
	 */
	public boolean onDoubleTap(MotionEvent e) {
		
		Atom objHitAtom = m_objModelView.getHitTestAtom(e);
		
		if(objHitAtom != null){
		
			if (objHitAtom instanceof Input) {
				Input objInput = (Input)objHitAtom;
				
				if (objInput.getAttrib().isDisable()) {
					return false;
				}
				
				if (objInput.isLinkAction()) {
					TouchStatus.setTouchStatus(TOUCH_STATUS.TOUCH_DOUBLETAP);
					directLinkAction(objInput);
				} else if (objInput.isTouchEnable(objHitAtom)) {
					m_objModelView.doubleTapInput(objInput);
				}
			} else if(objHitAtom.isClassOf(ChartAtom.class)){
				((ChartAtom) objHitAtom).onDobleTapProc();
			} else if(!objHitAtom.isClassOf(ReportBrowse.class) && objHitAtom.isClassOf(MapViewAtom.class)){
				((MapViewAtom) objHitAtom).onDobleTapProc();
			}
			
		}
		return false;
	}
	
	/**
	 * Applies the same double-tap rules to an Input named by a script, minus the chart and map
	 * cases.
	 */
	public void inputDoubleTapAction(String strProperVar) {
		Atom objAtom = m_objDocument.getAtomByVarName(strProperVar);

		if (objAtom != null) {
			if (objAtom instanceof Input) {
				Input objInput = (Input)objAtom;

				if (objInput.getAttrib().isDisable()) {
					return;
				}

				if (objInput.isLinkAction()) {
					TouchStatus.setTouchStatus(TOUCH_STATUS.TOUCH_DOUBLETAP);
					directLinkAction(objInput);
				} else if (objInput.isTouchEnable(objAtom)) {
					m_objModelView.doubleTapInput(objInput);
				}
			} 
		}
	}
	
	public boolean onDoubleTapEvent(MotionEvent e) {
		return false;
	}

	/**
	 * The dual view opens only while TouchStatus is waiting, so taps that end a pinch, long press
	 * or double tap do not open it.
	 */
	public boolean onSingleTapConfirmed(MotionEvent e) {		
		if(TOUCH_STATUS.TOUCH_WAIT == TouchStatus.getTouchStatus()) 
			openDualView(e);
		
		return false;
	}
	
	/**
	 * Only row-number labels of a scroll get the two items (ids 100 and 101), and the label's row
	 * and scroll variable are kept for the selection.
	 */
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		if (v.getClass() == LabelNumofAtom.class)
		{
			menu.add(0, 100, 0, R.string.search_title);
			menu.add(0, 101, 0, R.string.msg_dbgridex_4);
			
			m_nContextScrollRow = ((LabelNumofAtom)v).getRow();
			m_strContextScrollVar = ((LabelNumofAtom)v).getScrollVar();
		}
	}
	
	/**
	 * Id 100 calls contextMenuProc with true and 101 with false for the saved row; both count as
	 * handled even when the scroll atom is gone.
	 */
	public boolean onContextItemSelected(MenuItem item)
	{
		boolean z = false;
		
		int nId = item.getItemId();
		
		if (100 == nId || 101 == nId)
		{
			Atom objAtom = m_objDocument.getAtomByVarName(m_strContextScrollVar);
			
			if (objAtom != null && objAtom.isKindOf(Scrollable.class))
			{
				((Scrollable)objAtom).contextMenuProc(100 == nId, m_nContextScrollRow);
			}
			
			z = true;
		}
		
		return z;
	}
	
	private void directLinkAction(String strProperVar) {
		Atom objAtom = m_objDocument.getAtomByVarName(strProperVar);

		if (objAtom != null) {
			if(objAtom instanceof Input) {
				Input objInput = (Input)objAtom;

				if (objInput.isLinkAction()) {
					directLinkAction(objInput);
				}
			}
		}
	}

	/**
	 * An Input inside a scroll uses its touched row's value; an empty value starts no link.
	 */
	private void directLinkAction(Input objInput) {
		Scrollable objScroll = objInput.getScrollAtom();
		String strValue;
		if(objScroll != null){
			strValue = objScroll.getTouchValue(objInput);
		}
		else {
			strValue = objInput.getValue();
		}

		if(!StringLib.isEmpty(strValue)){
			InputAttrib objAttrib = (InputAttrib)objInput.getAttrib();
			int nLinkType = objAttrib.getLinkeType();

			directLinkAction(nLinkType, strValue);
		}
	}

	private void directLinkAction(int nLinkType, String strValue) {
		// Type 1 dials the number stored in the control bar's individual info at index 2, not the
		// field value.
		if(1 == nLinkType){ //전화링크인 경우 
			String strTel = m_objControlBar.getIndividualInfo(2);
			if(!StringLib.isEmpty(strTel)){
				m_objIntentMan.openDial(strTel);
			}
		}
		
		// Types 2 to 5 use the field value as a phone number, email address, map query or web
		// address; other types do nothing.
		if(2 == nLinkType){
			m_objIntentMan.openDial(strValue);
		} else if(3 == nLinkType) {
			m_objIntentMan.openEmail(strValue, "", "", "", "");
		} else if(4 == nLinkType) {
			m_objIntentMan.openMapString(strValue);
		} else if(5 == nLinkType) {
			m_objIntentMan.openWebString(strValue);
		}
	}
	/**
	 * Opens the chart activity with the browse and action variable names.
	 */
	private void openChart(String strBrowseVar, String strActionVar)
	{
		Intent intent = new Intent(this, ChartGLActivity.class);
		intent.putExtra("BROWSE_VAR", strBrowseVar);
		intent.putExtra("ACTION_VAR", strActionVar);
		this.startActivity(intent);
	}
	
	public void reportProc(String strPath, String strType){
		String strTemp = strPath;
		
		if( -1 >= strTemp.indexOf("@PATH:")
			&& -1 >= strTemp.indexOf("@path:") && strTemp.contains("/")){
        	if (!strTemp.startsWith("sdcard")) {
        		if (strTemp.startsWith("/")) {
            		strTemp = Environment.getExternalStorageDirectory() + strTemp;
            	} else {
            		strTemp = Environment.getExternalStorageDirectory() + "/" + strTemp;
            	}
        	}
        } else {
			if(!StringLib.isEmpty(strTemp))
			{
				strTemp = StringLib.getPathString(StringLib.removePQPath(strTemp));
			}
			if( !StringLib.isEmpty(strTemp)) {
				String strProjectName = m_objEnvironmentInfo.getProjectName();				
				if(!StringLib.isEmpty(strProjectName)){
					strTemp  = FileLib.getProjectPath(strProjectName)+"/"+strTemp;
				}else {
					strTemp  = FileLib.getDeployPath()+"/"+strTemp;
				}
			}
        }
	
		// Nothing is written when the capture returns null, and write errors are ignored.
		byte[] arBytes = this.m_objModelView.captureFullScreen(strType);
		
		if (arBytes != null) {
			File objTemp = new File(strTemp);
			try {
				FileLib.writeFile(objTemp, arBytes);
			} catch (IOException e) {
			}
		}
	}    
	
	/**
	 * With an input bar, focus moves through it so the bar stays in sync; otherwise both the
	 * document and the atom are told directly.
	 */
	private void focusAtomScript(String strVarName) {
		Atom objAtom = m_objDocument.getAtomByVarName(strVarName);
		
		if (objAtom != null) {
			if (m_objInputBar != null) {
				m_objInputBar.gotoFocusAtom(objAtom);
			}else
			{
				m_objDocument.setFocusAtom(objAtom);
				objAtom.setFocusAtom();
			}
		}
	}
}
