/*
 * Ends the application, either at once or through the update check screen. requestKillApplication
 * takes the end-logo setting from the map screen's own environment when called from
 * MapModelActivity, else from the launcher default. With it off, requestKillLauncher runs. With it
 * on, CheckUpdateActivity starts with the launcher engine environment. requestKillLauncher
 * restarts the package directly below SDK 8. Otherwise it starts a polling thread and closes the
 * activities.
 */
package com.bralador.pqandroid.model;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.application.LauncherDefine;
import com.bralador.pqandroid.environment.EnvManager;
import com.bralador.pqandroid.menu.CheckUpdateActivity;
import com.bralador.pqandroid.menu.MbizHashInfo;
import com.bralador.pqandroid.model.gmap.MapModelActivity;
import com.bralador.pqbos.environment.EnvironmentInfo;

import java.util.List;

/**<pre>
 * 
 *<상세 설명>  Application Kill
 *</pre>*/
public class KillApplication {
	
	
	/**
	 * The map screen uses its own end-logo setting, every other screen the launcher's.
	 */
	public static void requestKillApplication(Context context)
	{
		boolean bShowEndLogo = LauncherDefine.isShowEndLogo;
		/**MapModelActivity Check*/
		if(null != context && context instanceof MapModelActivity)
		{
			EnvironmentInfo environmentInfo = ((MapModelActivity)context).getEnvironmentInfo();
			bShowEndLogo = environmentInfo.isShowEndLogo();
		}
		if(!bShowEndLogo)
		{
			requestKillLauncher(context);
		}
		else
		{
			Intent updateCheckActivity = new Intent(context, CheckUpdateActivity.class);
			// the launcher's settings as loaded from its pqandroid.properties, which the check saves back
			EnvironmentInfo objEngineInfo = new MbizHashInfo().getEngine();
			// Must fill objEngineInfo before it is put into the intent.
			new EnvManager().initCommonProperties(FileLib.getDeployDir(), objEngineInfo);
			updateCheckActivity.putExtra("EnvironmentInfo", objEngineInfo);
			
			context.startActivity(updateCheckActivity);
		}
	}
	
	public static void requestKillLauncher(final Context context)
	{
		// Build.VERSION.SDK is a string, so it is parsed before comparing.
		if(Integer.parseInt(Build.VERSION.SDK) < 8) 
		{
			ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
			am.restartPackage(context.getPackageName());
		}
		else
		{
			// Polls the running processes without end; once this app's process reports importance
			// 100 or more, restarts the package, otherwise it yields and polls again.
			Thread thread = new Thread(new Runnable(){
				public void run() {
					
					ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
					
					String strAppName = context.getApplicationInfo().processName;
					while(true){
						List<ActivityManager.RunningAppProcessInfo> liRunInfo = null;
						liRunInfo = am.getRunningAppProcesses();
						
						for(ActivityManager.RunningAppProcessInfo runInfo : liRunInfo){							
							if(runInfo.processName.equals(strAppName)){								
								// 100 is ActivityManager's foreground importance value; higher
								// numbers mean less important.
								if(runInfo.importance >= 100){
									
									am.restartPackage(context.getPackageName());
								}								
								else		
									Thread.yield();							
							}
						}
					}	
				}			
			}, "Process Killer");			
			thread.start();
			
			((Activity)context).finish();
			// Runs after finishing this activity; the cast above requires the context to be an
			// Activity on this path.
			ActivityStack.closeAllActivity();
		}
	}
}
