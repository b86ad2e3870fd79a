/*
 * Drives the login dialog and the login flow behind it. showDialog inflates the entry view and
 * fills it from the saved user id and the selected departments, then shows a dialog whose buttons
 * start a login, cancel, or open department selection. executeLogin logs in locally, remotely, or
 * both, using the fields m_strUserId, m_strPassword, m_strProjectName and m_alSelDeptInfo;
 * autoLogin and clickLogin fill these fields first. openThreadLogin runs the login on a worker
 * thread and posts 1 or 0 to a Handler, which reports to LoginManager; openLogin does the same
 * work synchronously.
 */
package com.bralador.pqandroid.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bralador.pqandroid.R;
import com.bralador.pqandroid.login.notify.NotifyProc;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.environment.UserInfo;
import com.bralador.pqbos.library.LogWriterLib;
import com.bralador.pqbos.library.NetworkLib;
import com.bralador.pqbos.model.SelectEvent;
import com.bralador.pqbos.model.SelectEventListener;
import com.bralador.pqbos.model.dialog.AlertDialogEx;
import com.bralador.pqbos.model.dialog.EngineWaitDialog;
import com.bralador.pqbos.model.dialog.MessageDialog;
import com.bralador.pqbos.phone.PhoneManager;
import com.bralador.pqbos.service.DataService;
import com.bralador.pqbos.service.LoginService;
import com.bralador.pqcore.define.DeptInfo;
import com.bralador.pqcore.exception.PQRemoteException;
import com.bralador.pqcore.library.StringLib;

import java.util.ArrayList;

public class LoginDialog
{
	private Activity m_objActivity;
	private LoginManager m_objLoginManager;
	private LoginService m_objLoginService;
	private EnvironmentInfo m_objEnvironmentInfo;
	
	private View m_entryView;
	private ProgressDialog m_progressDailog; // 진행 다이얼로그 
	/**
	 * These initializers from UserInfo are replaced by the environment's values in the
	 * constructor.
	 */
	private String m_strUserId = UserInfo.getUserId();
	private String m_strPassword = UserInfo.getUserPwd();
	private String m_strProjectName;
	
	/**
	 * Null until initLoginDialog or autoLogin loads it from UserInfo; resetDeptText, getDeptInfos
	 * and getMultiDBRemoteDepCode all iterate it, so one of those loaders must run first.
	 */
	private ArrayList<DeptInfo> m_alSelDeptInfo = null;
	/**
	 * Created in setSelectEventListener and handed to SelDepDialog so that a department selection
	 * refreshes the department text.
	 */
	private SelectEventListener m_enventListener;
	
	public LoginDialog(Activity objActivity, LoginManager objLoginManager, LoginService objLoginService, String strProjectName, EnvironmentInfo objEnvironmentInfo)
	{
		m_objLoginManager = objLoginManager;
		m_objLoginService = objLoginService;
		m_strProjectName = strProjectName;
		m_objActivity = objActivity;
		m_objEnvironmentInfo = objEnvironmentInfo;
	
		m_strUserId = m_objEnvironmentInfo.getUserId();
		m_strPassword = m_objEnvironmentInfo.getUserPwd();
	}
	
	private void initLoginDialog()
	{
		Context objContext = m_objActivity.getApplicationContext();	
		// The view is inflated with no parent because it becomes the dialog's content in
		// createLoginDialog.
		m_entryView = LayoutInflater.from(objContext).inflate(R.layout.login_dialog_entry, null);

		// 다국어
		TextView objText = (TextView)m_entryView.findViewById(R.id.ll_book_name_list3);
		objText.setText(m_objActivity.getText(R.string.lay_login_dialog_1).toString());
		
		this.initDefaultComponent();
		
		this.setSelectEventListener();
		
		// 부서목록 세팅
		// UserInfo에서 부서목록을 가져올수 있다
		m_alSelDeptInfo = UserInfo.getDepInfoArray();
		
		// 부서 text 컨트롤의 내용을 수정한다
		this.resetDeptText();
		
		NotifyProc.init(objContext, m_objEnvironmentInfo);
	}
	
	private void initDefaultComponent()
	{
		// 사번 초기화
		EditText objUserId = (EditText)m_entryView.findViewById(R.id.login_dept);
		objUserId.setText(m_strUserId);
	
		// 비밀번호 초기화(보안으로 인해 Edit Control의 초기값 제거)
		EditText objPasswword = (EditText)m_entryView.findViewById(R.id.login_userid);   
		objPasswword.setText("");
	}
	
	public void resetDeptText()
	{
		// 부서정보를 콤마를 이용해서 구분처리하고 화면에 표시한다 
		String strDeptText = "";
		// Joins department names with ", ", for example "Sales" and "HR" give "Sales, HR". The
		// separator depends on the text built so far, so with names "" and "HR" the result is "HR"
		// with no leading comma.
		for(int i=0; i<m_alSelDeptInfo.size(); i++)
		{
			if ( StringLib.isEmpty(strDeptText) )
			{
				strDeptText += m_alSelDeptInfo.get(i).getDepName();
			}
			else
			{
				strDeptText += ", " + m_alSelDeptInfo.get(i).getDepName();
			}
		}
		strDeptText = strDeptText.trim();
		
		// 부서 조회 결과를 화면에 표시한다
		TextView objView = (TextView)m_entryView.findViewById(R.id.Text_login_dept);
	    objView.setText(strDeptText);
	}
	
	protected boolean checkEnableNetworkStatus()
	{
		// When the network is unavailable this shows an alert and returns false, and every caller
		// then skips the login or the department dialog.
		boolean bEnable = NetworkLib.isEnableNetworkService(m_objActivity);
		
		if(!bEnable)
		{
			String strMessage = m_objActivity.getText(R.string.msg_logindialog_2).toString() + m_objActivity.getText(R.string.msg_developeractivity_4).toString();
			MessageDialog.showAlertDialog(m_objActivity, m_objActivity.getText(R.string.msg_alarm).toString(), strMessage);
		}
		
		return bEnable;
	}
	
	private void createLoginDialog()
	{
		AlertDialogEx.Builder objBuilder = new AlertDialogEx.Builder(m_objActivity);
		objBuilder.setView(m_entryView);
		objBuilder.setIcon(R.drawable.mbiz_pop_title_icon_servercontact);
		objBuilder.setTitle(R.string.login_title);
		// The dialog is dismissed explicitly: Cancel dismisses it, and the Handler in
		// openThreadLogin dismisses it only after a successful login.
		objBuilder.setAutoDismiss(false);

		// 확인 버튼 처리
		objBuilder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int whichButton)
			{
				// With a local server the network check is skipped, because executeLogin first
				// logs in through the local service.
				if(!m_objEnvironmentInfo.isLocalTopcomm())
				{
					boolean bEnable = checkEnableNetworkStatus(); 
					if (bEnable)
					{
						openThreadLogin(dialog);
					}
				}
				else
				{
					openThreadLogin(dialog);
				}
			}
		});

		// 취소 버튼 처리
		objBuilder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int whichButton)
			{
				dialog.dismiss();
			}
		});
		
		// 부서 선택 버튼 처리
		objBuilder.setNeutralButton(R.string.login_dept, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int whichButton)
			{
				if(!m_objEnvironmentInfo.isLocalTopcomm())
				{
					boolean bEnable = checkEnableNetworkStatus();
					if (bEnable)
					{
						showSelDepDialog();
					}
				}
				else
				{
					showSelDepDialog();
				}
			}
		});
		
		objBuilder.show();
	}

	protected void showProgressDialog()
	{
		//일반적인 로그인은 다이얼로그 박스로 처리
		//자동로그인이면서 사용자 App인 경우에는 타이틀바에 표시
		if ( m_objEnvironmentInfo.getAutoLogin() && m_objEnvironmentInfo.isUserApp() )
		{
			m_objActivity.setProgressBarIndeterminateVisibility(true);
		}
		else
		{
			ProgressDialog objDialog = EngineWaitDialog.getInstance(m_objActivity);
			objDialog.show();
			m_progressDailog = objDialog;			
		}
	}

	protected void destroyProgressDialog()
	{
		// Clears the shared MessageDialog.s_bSessionDialogOn flag on every call, whichever
		// indicator was shown.
		MessageDialog.s_bSessionDialogOn = false;
		if ( m_objEnvironmentInfo.getAutoLogin() && m_objEnvironmentInfo.isUserApp() )
		{
			m_objActivity.setProgressBarIndeterminateVisibility(false);
		}
		else if ( m_progressDailog != null )
		{
			m_progressDailog.dismiss();
		}
	}	
	
	protected void openThreadLogin(final DialogInterface dialog)
	{
		this.showProgressDialog();

		// The no-argument Handler binds to the calling thread's Looper, so the UI work after login
		// runs on the thread that called openThreadLogin, not on the worker.
		final Handler handler = new Handler()
		{
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				destroyProgressDialog();
				
				// msg.what is 1 for success and 0 for failure, as posted by the worker thread
				// below.
				if(1 == msg.what)
				{
					String strDeptInfos = getDeptInfos();
					// The UPLUS flag is set by executeLogin when the server URL contains "uplus";
					// in that case the user id is reported instead of department codes.
					if(UserInfo.getisUPLUS()){
						strDeptInfos = m_strUserId; // 부서정보 대신 사번을 보냄.
					}
					m_objLoginManager.loginSuccesss(strDeptInfos);
					// dialog is null when the login came from executeAutoLogin.
					if(dialog != null) 
					 dialog.dismiss();
					
					m_objLoginManager.addPhoneGlobalInfo();
					
					if(m_objEnvironmentInfo.isUseMultiDB())
					{
						boolean bEnable = NetworkLib.isEnableNetworkService(m_objActivity);
						if(!bEnable)
						{
							String strMsg1 = m_objActivity.getText(R.string.msg_logindialog_2).toString();
							String strMsg2 = m_objActivity.getText(R.string.msg_developeractivity_4).toString();
							String strMsg3 = m_objActivity.getText(R.string.msg_logindialog_3).toString();
							Toast.makeText(m_objActivity, strMsg1+strMsg2+strMsg3, Toast.LENGTH_LONG).show();
						}
					}
					
				    if(m_objEnvironmentInfo.isDeveloperMode())
				    {
				    	// Developer mode writes the result, then flushes and closes the log;
				    	// LogWriterLib.init at the end of the Handler reopens it after either
				    	// outcome.
				    	LogWriterLib.writeQueryLog("loginSucceses", " PN:" + m_strProjectName + " ID:" + m_strUserId + " DEP:" + strDeptInfos);
						LogWriterLib.flush();
						LogWriterLib.close();
				    }
				}
				else
				{
					if(m_objEnvironmentInfo.isDeveloperMode())
					{
						String strDeptInfos = getDeptInfos();
						LogWriterLib.writeQueryLog("loginFailed", " PN:" + m_strProjectName + " ID:" + m_strUserId + " DEP:" + strDeptInfos);
						LogWriterLib.flush();
						LogWriterLib.close();
					}
					m_objLoginManager.loginFailed();
				}
				
				LogWriterLib.init(m_objEnvironmentInfo);
			}
		};
		
		Thread objThread = new Thread()
		{
			public void run()
			{
				try
				{
					LogWriterLib.init(m_objEnvironmentInfo);
					
					boolean bLogin = false;
					
					// Auto login takes its credentials from the environment, while a manual login
					// reads them from the dialog's edit fields.
					if(m_objEnvironmentInfo.getAutoLogin())
						bLogin = autoLogin();
					else
						bLogin = clickLogin();
					
					if(bLogin)
					{
						handler.sendEmptyMessage(1); // 로그인 성공
					}
					else
					{
						handler.sendEmptyMessage(0); // 로그인 실패
					}
				}
				catch(Exception objException)
				{
					// On an exception no message is posted, so the Handler never runs and
					// LoginManager is told neither success nor failure.
					destroyProgressDialog();
					objException.printStackTrace();
				}
			}
		};

		objThread.start();
	}

	public void executeAutoLogin()
	{
		if(!m_objEnvironmentInfo.isLocalTopcomm())
		{
			boolean bEnable = checkEnableNetworkStatus();
			if (bEnable)
			{
				openThreadLogin(null);
			}
		}
		else
		{
			openThreadLogin(null);
		}
	}
	
	public void executeAutologinAgain()
	{
		if(!m_objEnvironmentInfo.isLocalTopcomm())
		{
			boolean bEnable = checkEnableNetworkStatus();
			
			if (bEnable)
			{
				openLogin();
			}
		}
		else
		{
			openLogin();
		}
	}
	
	/**
	 * Runs autoLogin on the calling thread, so the caller blocks until the login returns. Unlike
	 * the Handler path, it dismisses no dialog and writes no developer log, and it records the
	 * result through setServerChanged.
	 */
	protected void openLogin()
	{
		// 쓰레드 없이 바로 자동로그인을 수행한다
		this.showProgressDialog();
		boolean bLogin = autoLogin();
		this.destroyProgressDialog();
		m_objEnvironmentInfo.setServerChanged(bLogin);
		
		if(bLogin)
		{
			String strDeptInfos = getDeptInfos();
			m_objLoginManager.loginSuccesss(strDeptInfos);
			m_objLoginManager.addPhoneGlobalInfo();
			
			if(m_objEnvironmentInfo.isUseMultiDB())
			{
				boolean bEnable = NetworkLib.isEnableNetworkService(m_objActivity);
				if(!bEnable)
				{
					String strMsg1 = m_objActivity.getText(R.string.msg_logindialog_2).toString();
					String strMsg2 = m_objActivity.getText(R.string.msg_developeractivity_4).toString();
					String strMsg3 = m_objActivity.getText(R.string.msg_logindialog_3).toString();
					Toast.makeText(m_objActivity, strMsg1+strMsg2+strMsg3, Toast.LENGTH_LONG).show();
				}
			}
		}
		else
		{
			m_objLoginManager.loginFailed();
		}		
	}
	
	/**
	 * Reloads the departments from UserInfo and takes the id and password from the environment,
	 * falling back to UserInfo for each one that is empty. On success the credentials and
	 * departments are saved back to UserInfo; on failure the login project is cleared.
	 */
	private boolean autoLogin()
	{
		m_alSelDeptInfo = UserInfo.getDepInfoArray();
		
		m_strUserId = m_objEnvironmentInfo.getUserId();
    	if ( StringLib.isEmpty(m_strUserId) )
    	{
    		m_strUserId = UserInfo.getUserId();
    	}    			
		
    	m_strPassword = m_objEnvironmentInfo.getUserPwd();
    	if ( StringLib.isEmpty(m_strPassword) )
    	{
    		m_strPassword = UserInfo.getUserPwd();
    	}
    			
		m_strProjectName = m_objEnvironmentInfo.getProjectName();
		
		boolean bLogin = executeLogin();
		
		if ( bLogin )
		{			
			// 로그인 성공시 로그인 정보를 환경변수에 저장해 놓아야 된다
			UserInfo.setUserId(m_strUserId);
			UserInfo.setUserPwd(m_strPassword);		
			UserInfo.setDepInfoArray(m_alSelDeptInfo);
			
			m_objEnvironmentInfo.setLoginProject(m_strProjectName);
		}
		else
		{
			m_objEnvironmentInfo.setLoginProject("");
		}
		
		return bLogin;
	}
	
	/**
	 * Requires showDialog to have run, because the credentials are read from m_entryView. On
	 * success the user id is also stored in the environment, which autoLogin does not do.
	 */
	private boolean clickLogin()
	{
		EditText objUserId = (EditText)m_entryView.findViewById(R.id.login_dept);
		m_strUserId = objUserId.getText().toString();
		
		EditText objPasswword = (EditText)m_entryView.findViewById(R.id.login_userid);
		m_strPassword = objPasswword.getText().toString();
		
		boolean bLogin = executeLogin();
		
		if ( bLogin )
		{
			// 로그인 성공시 로그인 정보를 환경변수에 저장해 놓아야 된다
			UserInfo.setUserId(m_strUserId);
			UserInfo.setUserPwd(m_strPassword);		
			UserInfo.setDepInfoArray(m_alSelDeptInfo);
			
			m_objEnvironmentInfo.setUserId(m_strUserId);
			m_objEnvironmentInfo.setLoginProject(m_strProjectName);
		}
		else
		{
			m_objEnvironmentInfo.setLoginProject("");
		}
	
		return bLogin;
	}
	
	private String getDeptInfos()
	{
		String strDeptInfos = "";
		
		// Joins the non-empty department codes with "," and no space, for example codes "D1", ""
		// and "D3" give "D1,D3". An empty list gives "".
		for(DeptInfo objDept : m_alSelDeptInfo)
		{
			String strDepCode = objDept.getDeptCode();
			if(!StringLib.isEmpty(strDepCode))
			{
				if(StringLib.isEmpty(strDeptInfos))
				{
					strDeptInfos += strDepCode;
				}
				else
				{
					strDeptInfos += "," + strDepCode;
				}
			}
		}
		
		return strDeptInfos;
	}
	
	private String getMultiDBRemoteDepCode()
	{
		// Stays "" when every department has DB kind 8 or the list is empty, and that empty code
		// is then passed to the remote login.
		String strDepCode = "";
		
		// DB 종류가 8이 아닌 첫 부서의 코드를 원격 부서코드로 사용한다
		for(DeptInfo objDept : m_alSelDeptInfo)
		{
			if(8 != objDept.getDBKind())
			{
				strDepCode = objDept.getDeptCode();
				break;
			}
		}
		
		return strDepCode;
	}
	
	// 컨트롤로부터 정보를 읽어 로그인을 시도한다
	private boolean executeLogin()
	{
		boolean bSuccess = false;
		
		// Local mode logs in to the local service with all the department codes. Only when that
		// succeeds, multi-DB is on and the network is up is a remote login also tried, and its
		// result replaces the local one.
		if ( m_objEnvironmentInfo.isLocalTopcomm() )
		{
			//메인DB에 접속
			String strLocalDepCode = getDeptInfos();			
			
			try
			{				
				bSuccess = DataService.getLocalService().executeLoginSA(m_strUserId, m_strPassword, m_strProjectName, strLocalDepCode);
			}
			catch(Exception objException)
			{
				objException.printStackTrace();
				bSuccess = false;
			}
			
			//서브DB에 접속하였을때만 로그인 체크
			if(bSuccess && m_objEnvironmentInfo.isUseMultiDB())
			{
				try
				{
					boolean bEnable = NetworkLib.isEnableNetworkService(m_objActivity);
					if(bEnable)
					{
						String strRemoteDepCode = getMultiDBRemoteDepCode();
						// A remote result of false turns the whole login into a failure, while a
						// PQRemoteException below keeps the local success.
						bSuccess = m_objLoginService.executeLogin(m_strUserId, m_strPassword, m_strProjectName, strRemoteDepCode, getLogInfo());
					}					
				}
				// 서브db 접속불가일 경우
				catch(PQRemoteException objException)
				{
					// 서브모드 접속 실패 시 일단은 로컬 로그인 성공 리턴
					 bSuccess = true;
				}		
			}
		}
		else
		{
			// Remote-only mode: a PQRemoteException leaves bSuccess false, so a network failure is
			// reported as a failed login.
			bSuccess = false;
			
			try
			{
				String strDepCode = getDeptInfos();
				// 서버 URL에 "uplus"가 포함되면 부서정보 대신 사번을 보냄.
				if(m_objEnvironmentInfo.getServerUrl().contains("uplus")){
					strDepCode= m_strUserId; 
					UserInfo.setStrDepInfo(m_strUserId);
					UserInfo.setisUPLUS(true);
				}
				bSuccess = m_objLoginService.executeLogin(m_strUserId, m_strPassword, m_strProjectName, strDepCode, getLogInfo());
			}
			catch(PQRemoteException objException)
			{
				// 네트워크 장애 등의 이유로 Remote로그인이 되지 않을 경우 PQRemoteException이 발생한다
			}
		}
		
		return bSuccess;
	}
	
	private void setSelectEventListener()
	{
		m_enventListener = new SelectEventListener()
		{
			public void selectEventOccured(SelectEvent event)
			{
				// 부서정보선택 다이얼로그에서 호출되는 부분
				// 부서정보를 재정리 하고 화면에 표시해주도록 한다
				
				resetDeptText();
			}
		};	
	}
	
	private void showSelDepDialog()
	{
		// The current list is passed in before the dialog opens, and the listener calls
		// resetDeptText after a selection.
		SelDepDialog objDialog = new SelDepDialog(m_objActivity, m_objEnvironmentInfo);
		objDialog.setSelectEventListner(m_enventListener);
		objDialog.setDeptInfo(m_alSelDeptInfo); // 부서선택전에 선택된 부서정보를 다이얼로그에 넘겨준다
		objDialog.showDialog();
	}
	
	public void showDialog()
	{
		// initLoginDialog must run first, because createLoginDialog puts m_entryView into the
		// builder.
		this.initLoginDialog();
		this.createLoginDialog();
	}
	
	private String getLogInfo()
	{
		PhoneManager objPhone = new PhoneManager();
		
		// Builds a query-string fragment, each pair led by "&", that is passed to the remote
		// login, for example "&deviceType=MOBILE&osInfo=Android&programInfo=android_" followed by
		// the OS release. "&mdmUse=true" is added only for an MDM app.
		String strInfo = "&deviceType=MOBILE&osInfo=Android";
		strInfo += "&programInfo=android_" + Build.VERSION.RELEASE;
		strInfo += "&phoneNumber=" + objPhone.getPhoneNumber(m_objActivity);
		strInfo += "&deviceId=" + objPhone.getDeviceID(m_objActivity);
		strInfo += "&simSerialNumber=" + objPhone.getSubscriberID(m_objActivity);
		strInfo += "&location=" + PhoneManager.s_strLogLocation;
		
		if(m_objEnvironmentInfo.getMDMapp())
		{
			strInfo += "&mdmUse=true";
		}

		return strInfo;
	}
	
}
