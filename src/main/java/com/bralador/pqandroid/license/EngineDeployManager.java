/*
 * Checks whether the launcher package is installed and, if it is not, shows a dialog whose OK
 * button opens the launcher download page. For user apps, that button also asks the hosting
 * activity to close the app. The dialog does not block, so checkInstallEngineApk returns false at
 * once and the caller must stop its own startup.
 */
package com.bralador.pqandroid.license;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.bralador.pqandroid.R;
import com.bralador.pqandroid.menu.MenuFileActivity;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.model.dialog.AlertDialogEx;

public class EngineDeployManager {
	
	private EnvironmentInfo m_objEnvironmentInfo = null;
	private Context m_context = null;

	public EngineDeployManager(Context context, EnvironmentInfo objEnvironmentInfo) {
		m_context = context;
		m_objEnvironmentInfo = objEnvironmentInfo;
	}
	
	
	public boolean checkInstallEngineApk() {
		boolean bInstall = isInstallEngineApk();
		
		if ( bInstall == false ) {
			String strMessage = "이 앱을 실행하기 위해서는\n런처(내 앱과 봇) 설치가 필요 합니다.\n설치를 위해 이동을 합니다.\n";
			
			showAlertDialog(m_context, strMessage);
		}
		return bInstall;
	}
	
	/**
	 * getApplicationEnabledSetting throws IllegalArgumentException for a package that is not
	 * installed, so reaching the return without that exception means the package exists.
	 */
	private boolean isInstallEngineApk() {
		boolean bCheck = true;
		
		try {
			m_context.getPackageManager().getApplicationEnabledSetting(
					"com.bralador.pqandroid");
			
		} catch (IllegalArgumentException e){
			bCheck = false;
		}
		return bCheck;
	}
	
	
	private void showAlertDialog(Context context, String strMessage) {
		AlertDialogEx.Builder builder = new AlertDialogEx.Builder(context);
		builder.setIcon(R.drawable.mbiz_pop_title_icon_config);
		builder.setTitle(R.string.msg_loginmanager_1);
		builder.setMessage(strMessage);
		
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				goDownloadSmartMaker();
				// When isUserApp is true, the context must be a MenuFileActivity, or this cast
				// fails with ClassCastException. The download intent is started before the kill
				// request.
				if ( m_objEnvironmentInfo.isUserApp() ) {
					((MenuFileActivity)m_context).requestKillApp();  
				}
			}
		});
		
		builder.show();
	}
	
	
	/**
	 * Tries the store app's market URI first; if no activity handles it, opens the same package
	 * page over HTTPS.
	 */
	private void goDownloadMarket() {
		String strPackageName = "com.bralador.pqandroid";
		try {
			m_context.startActivity( new Intent(Intent.ACTION_VIEW, 
	        		Uri.parse("market://details?id=" + strPackageName )));
		}
		catch (ActivityNotFoundException e) {
			m_context.startActivity( new Intent(Intent.ACTION_VIEW, 
					Uri.parse("https://play.google.com/store/apps/details?id=" + strPackageName )));
		}
	}
	
	
	private void goDownloadSmartMaker() {
		try {
			m_context.startActivity( new Intent(Intent.ACTION_VIEW, 
	        		Uri.parse("http://www.launcher.example/ups/smweb8_mobile/launcher.html" )));
		} catch (Exception ex) {
			// A failure to start the browser is shown as a short toast of the exception message
			// instead of being thrown.
			Toast.makeText(m_context, ex.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}
	
}
