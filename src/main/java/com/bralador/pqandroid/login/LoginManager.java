/*
 * Runs login for an Android activity and sets up the script runtime's global and user state once
 * login succeeds. executeLogin chooses silent auto-login or a visible login dialog from the
 * environment settings. Each entry point builds a new LoginDialog with a LoginService for the
 * configured project code and server URL, and passes this manager to it. loginSuccesss first loads
 * global info, either locally or from the remote global info service, keeping the GPS values the
 * script already holds, and then runs the project's TOPSC.QSC global script. Both success and
 * failure are forwarded only to a MenuFileActivity; addPhoneGlobalInfo and getPushId add device
 * details to the same global info.
 */
package com.bralador.pqandroid.login;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Build;

import com.bralador.lib.exception.PropertyLibException;
import com.bralador.lib.library.FileLib;
import com.bralador.lib.library.PropertyLib;
import com.bralador.pqandroid.LauncherApplication;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.environment.HttpClientInfo;
import com.bralador.pqandroid.menu.MenuFileActivity;
import com.bralador.pqandroid.model.KillApplication;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.environment.UserInfo;
import com.bralador.pqbos.library.GeocoderLib;
import com.bralador.pqbos.model.dialog.AlertDialogEx;
import com.bralador.pqbos.model.dialog.MessageDialog;
import com.bralador.pqbos.phone.PhoneManager;
import com.bralador.pqbos.script.CScriptApp;
import com.bralador.pqbos.service.DataService;
import com.bralador.pqbos.service.GlobalInfoService;
import com.bralador.pqbos.service.LoginService;
import com.bralador.pqbos.sql.SQLModel;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.toplight.StructDataMgr.structdata.ExternalEnvManager;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.param.GlobalInfoParameter;
import com.bralador.pqcore.state.StateManager;

import java.io.DataInputStream;
import java.io.File;

// <summary>
// 로그인을 처리하는 클래스
// </summary>
public class LoginManager {
	//-----------------------------------------------------------------------------
	// Private Member Variable
	//-----------------------------------------------------------------------------
	// Activity 컴포넌트
	private Activity	 		m_objActivity;
	/**
	 * Supplies the auto-login flag, project code, server URL, local mode and license number that
	 * every login path reads.
	 */
	private EnvironmentInfo 	m_objEnvironmentInfo;
	/* 메뉴 파일 이름 */
	private String 				m_strProjectName = "";
	
	//-----------------------------------------------------------------------------
	// Public Contructor
	//-----------------------------------------------------------------------------	
	// <summary>
	// 생성자
	public LoginManager(Activity activity, EnvironmentInfo objEnvironmentInfo) {
		m_objActivity 		 	= activity;
		// The environment info must be non-null, because the constructor reads the project name
		// from it straight away.
		m_objEnvironmentInfo 	= objEnvironmentInfo;
		/* 메뉴파일 이름 */
		m_strProjectName 	 	= m_objEnvironmentInfo.getProjectName();
	}
	
	//-----------------------------------------------------------------------------
	// Public Method
	//-----------------------------------------------------------------------------
	// <summary>
	// 로그인을 수행한다.
	public void executeLogin() {
		// Clears the UserInfo isUPLUS flag before each login attempt, on both the auto and the
		// dialog path.
		UserInfo.setisUPLUS(false);
		
		// When auto-login is on, no dialog is shown here; the dialog object only runs its
		// auto-login routine.
		if (m_objEnvironmentInfo.getAutoLogin() == true) {
			this.executeAutoLogin();			
		} else {
			this.executeDialogLogin();
		}
	}
	
	// <summary>
	// 로그인을 수행한다.
	private void executeDialogLogin() {
		// A new dialog and a new LoginService are built on every call, so no login state is kept
		// on this manager between attempts.
		LoginDialog objDialog = new LoginDialog(this.m_objActivity, this, new LoginService(HttpClientInfo
				.getHttpClient(), this.m_objEnvironmentInfo.getProjectCode(),
				this.m_objEnvironmentInfo.getServerUrl()), m_strProjectName, m_objEnvironmentInfo);
		objDialog.showDialog();
	}
	
	// <summary>
	// 자동로그인을 수행한다. 
	private void executeAutoLogin() {
		LoginDialog objDialog = new LoginDialog(this.m_objActivity, this, new LoginService(HttpClientInfo
				.getHttpClient(), this.m_objEnvironmentInfo.getProjectCode(),
				this.m_objEnvironmentInfo.getServerUrl()), m_strProjectName, m_objEnvironmentInfo);
		objDialog.executeAutoLogin();
	}
	
	// <summary>
	// 세션 재로그인을 위해 자동 로그인을 다시 수행한다.
	public void executeSessionLogin() {
		LoginDialog objDialog = new LoginDialog(this.m_objActivity, this, new LoginService(HttpClientInfo
				.getHttpClient(), this.m_objEnvironmentInfo.getProjectCode(),
				this.m_objEnvironmentInfo.getServerUrl()), m_strProjectName, m_objEnvironmentInfo);

		// Unlike executeAutologinAgain, the session path raises the static MessageDialog session
		// flag before retrying; that flag is shared by the whole process.
		MessageDialog.s_bSessionDialogOn = true;
		objDialog.executeAutologinAgain();
	}

	// <summary>
	// 로그인 재시도
	public void executeAutologinAgain() {
		LoginDialog objDialog = new LoginDialog(this.m_objActivity, this, new LoginService(HttpClientInfo
				.getHttpClient(), this.m_objEnvironmentInfo.getProjectCode(),
				this.m_objEnvironmentInfo.getServerUrl()), m_strProjectName, m_objEnvironmentInfo);

		objDialog.executeAutologinAgain();
	}
	
	// <summary>
	// 로그인에 성공한다.
	public void loginSuccesss(String strDepts) {

		// Global info and the global script are loaded before the activity is told, so
		// MenuFileActivity.loginSucceses sees fully initialised script state.
		this.initGlobalInfo(strDepts);
		this.notifyLogin();
		// The exact class is compared, so a subclass of MenuFileActivity or any other activity
		// gets no callback.
		if(this.m_objActivity.getClass() ==  MenuFileActivity.class){
			((MenuFileActivity)this.m_objActivity).loginSucceses(m_strProjectName);	
		}
	}
	
	// <summary>
	// 로그인 실패했을 때 실행된다.
	public void loginFailed() {
		if(this.m_objActivity.getClass() ==  MenuFileActivity.class){
			((MenuFileActivity)this.m_objActivity).loginFailed(m_strProjectName);	
		}
	}
	
	// <summary>
	// 로그인 사용자 정보를 초기화한다.
	private void initGlobalInfo(String strDepts) {
		// Stays null if the local state manager or the server result is missing; the global
		// script is then not loaded.
		StateManager objStateMan = null;
		// Local mode takes the state manager from the local data service; otherwise a blocking
		// call to the global info service supplies it.
		if (this.m_objEnvironmentInfo.isLocalTopcomm() == true) {
			objStateMan = DataService.getLocalService().getStateManager();
			if(objStateMan != null) {
				LauncherApplication.getInstance().setStateManager(objStateMan);
				// The GPS values are read before initGlobalInfo replaces the global info, then
				// GPSLOC, GPSLATI and GPSLOGI are added back; GPSADDR is passed to
				// setLoginUserInfo instead of being re-added.
				String strGPSADDR = CScriptApp.lookupGlobalInfo("GPSADDR");
				String strLOC = CScriptApp.lookupGlobalInfo("GPSLOC");
				String strLATI = CScriptApp.lookupGlobalInfo("GPSLATI");
				String strLOGI = CScriptApp.lookupGlobalInfo("GPSLOGI");
				CScriptApp.initGlobalInfo(objStateMan.getGlobalInfo());				
				CScriptApp.addGlobalInfo("GPSLOC", strLOC);
				CScriptApp.addGlobalInfo("GPSLATI", strLATI);
				CScriptApp.addGlobalInfo("GPSLOGI", strLOGI);
				CScriptApp.setLoginUserInfo(objStateMan.getUserId(), objStateMan.getUserPassword(), objStateMan.getDBKind(), objStateMan.getDocLevel(),  objStateMan.getSanctionLevel(), strGPSADDR);
			}
        } else {
        	GlobalInfoParameter objParam = new GlobalInfoService(HttpClientInfo.getHttpClient(), this.m_objEnvironmentInfo.getProjectCode(),
            		this.m_objEnvironmentInfo.getServerUrl()).executeGlobalInfoService();
        	// When the global info service returns null, objStateMan stays null and the script
        	// loading below is skipped.
        	if(objParam != null) {		
        		objStateMan = objParam.getStateManager();
                // strDepts must be non-null here; it is trimmed and handed to the data source
                // manager to check the department order.
                objStateMan.getDataSourceManager().checkDeptOrder(strDepts.trim());
        		LauncherApplication.getInstance().setStateManager(objStateMan);
        		String strGPSADDR = CScriptApp.lookupGlobalInfo("GPSADDR");
				String strLOC = CScriptApp.lookupGlobalInfo("GPSLOC");
				String strLATI = CScriptApp.lookupGlobalInfo("GPSLATI");
				String strLOGI = CScriptApp.lookupGlobalInfo("GPSLOGI");
				CScriptApp.initGlobalInfo(objParam.getGlobalInfo());        
				CScriptApp.addGlobalInfo("GPSLOC", strLOC);
				CScriptApp.addGlobalInfo("GPSLATI", strLATI);
				CScriptApp.addGlobalInfo("GPSLOGI", strLOGI);
				// User id, password and DB kind come from the service result, while document and
				// sanction levels come from its state manager.
				CScriptApp.setLoginUserInfo(objParam.getUserId(), objParam.getUserPassword(), objParam.getDBKind(), objStateMan.getDocLevel(), objStateMan.getSanctionLevel(), strGPSADDR);
        	}
        }
		
		// The external function environment is set up even when no state manager was obtained.
		ExternalEnvManager.initExtFuncEnv(this.m_objEnvironmentInfo);
		
		// An empty project name skips the global script entirely.
		if(m_strProjectName.length() > 0) {
			File objGlobal = new File(FileLib.getProjectDir(m_strProjectName), "TOPSC.QSC");
			// The script runs only when the project's TOPSC.QSC exists and a state manager was
			// obtained above.
			if((objGlobal != null) && (objGlobal.exists() == true) && (objStateMan != null)) {
				DataInputStream objStream = FileLib.getDataInpuStream(objGlobal);
				if(objStream != null) {										
					// The SQL model carries the state manager's module keys and is wrapped in a
					// LightJDoc, which the script loader receives as its document.
					SQLModel objModel = new SQLModel(objStateMan, this.m_objEnvironmentInfo);
					objModel.setModulekeys(objStateMan.getModuleKeys());
					LightJDoc objDoc = new LightJDoc(this.m_objEnvironmentInfo);
					objDoc.setSQLModel(objModel);
					try {						
						// The path is relative to the deploy folder resource, for example
						// "<folder>/<project>/TOPSC.QSC".
						String strModelPath = this.m_objActivity.getString(R.string.model_deploy_folder_name) + "/" + m_strProjectName + "/TOPSC.QSC";
						CScriptApp.loadGlobalScript(strModelPath, objStream, objDoc, m_objActivity);
					} catch (PQScriptException objexception) {
						// A script error is only printed; login still counts as successful and the
						// activity is still notified.
						objexception.printStackTrace();
					}
				}
			}
		}
		
	}
	
	// <summary>
	// 기기 정보를 전역 정보에 추가한다.
	public void addPhoneGlobalInfo() {
		//-------------------------------------------------------------------------
		// Phone Global Info
		//-------------------------------------------------------------------------
        PhoneManager objManager = new PhoneManager();
		// Each device value is stored under a fixed global key that scripts can look up.
		CScriptApp.addGlobalInfo("TELCODE", objManager.getPhoneNumber(this.m_objActivity));		// 전화번호
		CScriptApp.addGlobalInfo("WIFIADDR", objManager.getMacAddress(this.m_objActivity));		// 맥주소
		CScriptApp.addGlobalInfo("IMEI", objManager.getDeviceID(this.m_objActivity));				// 기기ID
		CScriptApp.addGlobalInfo("IMSI", objManager.getSubscriberID(this.m_objActivity));		// 가입자ID
		CScriptApp.addGlobalInfo("EMAIL", objManager.getEMAIL(this.m_objActivity));				// 이메일
		// Empty when the push id file is missing.
		CScriptApp.addGlobalInfo("PUSH_ID", getPushId());					// 푸시Id
		// The license number is stored as the app id.
		CScriptApp.addGlobalInfo("APP_ID", this.m_objEnvironmentInfo.getLicenseNumber()); 	// 앱 ID로 라이센스 번호를 사용한다.
		CScriptApp.addGlobalInfo("DEVICE_TYPE", "android");												// Android
		CScriptApp.addGlobalInfo("OS_VERSION", Build.VERSION.RELEASE);								// 버전
		CScriptApp.addGlobalInfo("UUID", objManager.getUUID(this.m_objActivity)); 			// 기기 정보
		CScriptApp.addGlobalInfo("BLUETOOTH", objManager.getBlueToothMacAddress(this.m_objActivity.getApplicationContext()));	// 블루투스 MAC 주소
		CScriptApp.addGlobalInfo("COUNTRY_CODE", objManager.getLocaleCountryCode(this.m_objActivity.getApplicationContext())); // 국가코드
		CScriptApp.addGlobalInfo("LANGUAGE_CODE", objManager.getLocaleLanguageCode(this.m_objActivity.getApplicationContext())); // 언어코드
		// The geocoder is set up after the device values are stored.
		GeocoderLib.initCoder(this.m_objActivity);
	}
	
	// <summary>
	// 로그인 성공 후 호출된다. (현재 동작 없음)
	private void notifyLogin() {
		
	}
	
	// <summary>
	// 푸시 ID를 파일에서 읽어 반환한다
	public String getPushId() {
	
		String pushId = "";
		// The push id is read as a property file at the deploy path, under the key Push.Id.
		String strPath = FileLib.getDeployPath() + "/pushid.txt";
		File objProp = new File(strPath);
		if (objProp.exists() == false) {
			pushId = "";
		} else {
			try {
				PropertyLib objPropertyFactory = new PropertyLib(objProp);
				pushId = objPropertyFactory.getString("Push.Id");
			} catch (PropertyLibException objexception) {
				// On a read failure pushId keeps its empty initial value.
				objexception.printStackTrace();
			}
		}
		return pushId;
	}
	
	/**
	 * Shows a notice with only an OK button, and OK asks KillApplication to end the app, so the
	 * user has no way to continue.
	 */
	public void showMessageDialog() {
		AlertDialogEx.Builder objBuilder = new AlertDialogEx.Builder(this.m_objActivity);
        objBuilder.setTitle(this.m_objActivity.getText(R.string.msg_loginmanager_1));
        objBuilder.setMessage(this.m_objActivity.getText(R.string.msg_loginmanager_2));
        
        objBuilder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                KillApplication.requestKillApplication(m_objActivity);
            }
        });
        objBuilder.show();
	}
}
