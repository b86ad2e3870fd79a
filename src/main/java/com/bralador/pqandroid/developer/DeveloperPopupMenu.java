/*
 * Shows a titled developer dialog with three choices and turns the chosen list position into an
 * action. Position 0 checks that a network service is usable, showing a caution alert if not, and
 * otherwise starts a login through LoginManager built from the activity and environment info given
 * to the constructor. Positions 1 and 2 call protected methods whose bodies are empty here, so a
 * subclass can supply them.
 */
package com.bralador.pqandroid.developer;

import android.app.Activity;
import android.content.DialogInterface;

import com.bralador.pqandroid.R;
import com.bralador.pqandroid.login.LoginManager;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.library.NetworkLib;
import com.bralador.pqbos.model.dialog.AlertDialogEx;

public class DeveloperPopupMenu {
	/**
	 * Activity that supplies the resource strings and hosts every dialog built here.
	 */
	protected Activity 			m_objActivity;
	private EnvironmentInfo m_objEnvironmentInfo;
	
	public DeveloperPopupMenu(Activity objActivity, EnvironmentInfo objEnvironmentInfo) {
		super();
		this.m_objEnvironmentInfo = objEnvironmentInfo;
		this.m_objActivity = objActivity;
	}
	
	public void showMenuPopup()
	{
	    AlertDialogEx.Builder builder = new AlertDialogEx.Builder(m_objActivity);
	    // The literal labels only size the array; each is replaced by resource text below, so the
	    // menu shows the resource strings, and their order must match the cases in selectMenu.
	    final String[] strItems = new String[]{"서버접속", "데이터베이스 운영환경", "개발작업 서버 환경설정" };
	    strItems[0] = m_objActivity.getText(R.string.msg_developerpopupMenu_2).toString();
	    strItems[1] = m_objActivity.getText(R.string.msg_developerpopupMenu_3).toString();
	    strItems[2] = m_objActivity.getText(R.string.msg_developerpopupMenu_4).toString();
	    
	    builder.setTitle(m_objActivity.getText(R.string.msg_developerpopupMenu_1).toString());
	    builder.setIcon(R.drawable.mbiz_pop_title_icon_config);
	    builder.setItems(strItems, new DialogInterface.OnClickListener() {
	        @Override
	        public void onClick(DialogInterface dialog, int which) {
	            // which is the tapped item's position in strItems, from 0 to 2.
	            selectMenu(which);
	        }
		});
	    builder.show();
	}
	  
	protected void selectMenu(int nPosition)
	{
		// Any position outside 0 to 2 falls through the switch and does nothing.
		switch (nPosition) {
			case 0:
				showServerConnect();
				break;
			case 1:		// 데이터베이스 운영환경 조회
				showEnvironment();
				break;
			case 2:		// 개발작업 설정
				showDeveloperSet();
				break;
		}
	}
	
	protected void showEnvironment(){
	}
	  
	protected void showDeveloperSet() {

	}
	
	protected void showServerConnect() {
		// 사전에 네트워크 상태 검증(network 접속이 가능한 상태인지 검증)
		boolean bEnable = checkEnableNetworkStatus();
		// Without a usable network the login is skipped; the user has already seen the alert from
		// checkEnableNetworkStatus.
		if (bEnable != true) {
			return;
		}
		
		LoginManager objLoginManager = new LoginManager(m_objActivity, m_objEnvironmentInfo);
		objLoginManager.executeLogin();
	}
	
	protected boolean checkEnableNetworkStatus() {
		boolean bEnable = NetworkLib.isEnableNetworkService(m_objActivity);
		if (bEnable != true) {
			String strTitle = m_objActivity.getString(R.string.msg_developeractivity_2);
			String strMsg = m_objActivity.getText(R.string.msg_developeractivity_3).toString();
			// The message is the two resource texts joined with no separator.
			strMsg = strMsg + m_objActivity.getText(R.string.msg_developeractivity_4).toString();
			showAlertDialog(strTitle, strMsg);
		}
		return bEnable;
	}
	
	public void showAlertDialog(String strTitle, String strMessage)
    {
        AlertDialogEx.Builder builder = new AlertDialogEx.Builder(m_objActivity);
        builder.setIcon(R.drawable.mbiz_pop_title_icon_caution);
        builder.setTitle( strTitle );
        builder.setMessage( strMessage );
        // The OK listener is empty; the button only closes the dialog.
        builder.setPositiveButton(android.R.string.ok,
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog,
                            int whichButton) {
                    	
                    }
                });
        builder.show();
    }
}
