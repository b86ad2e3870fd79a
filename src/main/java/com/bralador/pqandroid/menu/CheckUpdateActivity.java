/*
 * A popup shown at startup that checks at most once per day whether an engine update exists.
 * onCreate sets the layout, reads the EnvironmentInfo passed under the extra key
 * "EnvironmentInfo", and schedules the check two seconds later on the main thread. If an update is
 * found, the update panel appears with update and close buttons. Otherwise KillApplication is
 * asked to end the launcher. Back presses are ignored, so the screen ends only through those
 * paths.
 */
package com.bralador.pqandroid.menu;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.LauncherDefine;
import com.bralador.pqandroid.environment.EngineUpdater;
import com.bralador.pqandroid.environment.EnvManager;
import com.bralador.pqandroid.model.KillApplication;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.library.NetworkLib;
import com.bralador.pqcore.library.StringLib;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CheckUpdateActivity extends Activity {
   private EnvironmentInfo m_objEnvironmentInfo ;
   
   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      
      if (Build.VERSION.SDK_INT > 9) {
         // permitAll lifts the thread policy on this thread, so the file and network work that
         // hasLauncherUpdate later does on the main thread is not stopped by StrictMode.
         StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
         
         StrictMode.setThreadPolicy(policy);
      }

      setCheckUpdateLayout();
      // The extra must be present, because hasLauncherUpdate dereferences this field without a
      // null check.
      m_objEnvironmentInfo =(EnvironmentInfo)getIntent().getSerializableExtra("EnvironmentInfo") ;
      checkLauncherUpdate() ;
   }
   
   @Override
   public void onBackPressed() {
	   // Back버튼 눌렀을 때 처리할 로직을 없애줍니다.
   }
   
   /**
    * 팝업창 레이아웃을 구성한다.
    */
   private void setCheckUpdateLayout() {
      setContentView(R.layout.check_update);
      TextView tvAppName = (TextView)findViewById(R.id.tv_app_name);
      
      // The app name is replaced by launcher_name when the layout still shows the placeholder
      // "projectname" or when running as the launcher.
      if(tvAppName.getText().toString().equalsIgnoreCase("projectname") || LauncherDefine.isRunAsLauncher())
         tvAppName.setText(R.string.launcher_name);
   }
   
   /**
    * 로컬 서비스에서 사용중이면 런처 업데이트가 필요하지 않으므로 자동으로 종료한다.<br>
    * 웹 서비스에서 사용중이면 런처 업데이트가 필요한지 확인후 필요하면 업데이트 알림창이 나타낸다.
    */
   private void checkLauncherUpdate() {
      // The worker thread only posts the Runnable to the main looper, so the check and any view
      // changes run on the UI thread 2000 ms later.
      new Thread(new Runnable() {
         public void run() {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
               @Override
               public void run() {
                  if(!hasLauncherUpdate()) {
                     requestKillLauncher();
                  }
               }
            }, 2000L);
         }
      }).start();
   }

   /**
    * 런쳐 업데이트가 필요한지 확인한다.
    * @return boolean 런쳐 업데이트가 필요하면 true, 아니면 false를 리턴한다.
    */
   protected boolean hasLauncherUpdate() {
      // The result is true only when the stored check date is earlier than today, the OS release
      // is not 2.1, network service is enabled and checkUpdate reports an update. Every other path
      // reaches the false return.
      boolean bHasUpdate = true;
      
      // check 날짜를 가져온다.
      String strToday = getToday();
      String strLastCheck = m_objEnvironmentInfo.getUpdateDateCheck();
      
      // check 날짜가 다를 때만 체크하도록 한다.
      // 그렇지 않을 경우 기종이 2.1이면 업데이트 필요 없음
      if ((strToday.compareTo(strLastCheck) > 0) && !Build.VERSION.RELEASE.startsWith("2.1")) {
         // 업데이트 날짜를 저장한다.
         m_objEnvironmentInfo.setUpdateDateCheck(strToday);
         
         // The common properties are saved to the deploy directory only when the project name is
         // empty.
         if (StringLib.isEmpty(m_objEnvironmentInfo.getProjectName())) {
             // 환경 정보를 저장한다.
             File objRoot = FileLib.getDeployDir();
             new EnvManager().saveCommonProperties(objRoot, m_objEnvironmentInfo, 0);
         }
         
         // 웹 서비스 연결인지 확인한다.
         boolean bEnable = NetworkLib.isEnableNetworkService(this);
         if (bEnable) {
            // 업데이트 여부를 체크한다.
            EngineUpdater objUpdater = new EngineUpdater(this, m_objEnvironmentInfo);
            if (objUpdater.checkUpdate()) {
               // The value 1 is passed as the format argument of msg_checkupdate_1 in the panel
               // text.
               initUpdateView(1);
                  return bHasUpdate;
            }
         }
      }
      bHasUpdate = false;
      return bHasUpdate;
   }
   
   /**
    * 업데이트가 필요한 경우의 뷰를 보여주기 위해 초기화한다.
    * @param nUpdate 업데이트 구분(강제, 선택)
    */
   private void initUpdateView(int nUpdate) {
      // 엔진업데이트 여부체크
      final EngineUpdater objUpdater = new EngineUpdater(this);
      
      LinearLayout llUpdateInfo = (LinearLayout)findViewById(R.id.ll_dialog_update_info);
      llUpdateInfo.setVisibility(View.VISIBLE);
      
      TextView tvUpdateInfo = (TextView)findViewById(R.id.tv_update_info);
      tvUpdateInfo.setText(getString(R.string.msg_checkupdate_1, nUpdate));
      
      Button btnUpdate = (Button)findViewById(R.id.btn_update);
      btnUpdate.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            objUpdater.updateEngine();
         }
      });
      
      Button btnClose = (Button)findViewById(R.id.btn_close);
      btnClose.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            // Closing the panel ends the launcher, the same outcome as when no update is found.
            requestKillLauncher();
         }
      });
   }
   
   /**
    * Get today date
    *
    * @return String
    */
   private String getToday() {

       // A fixed-width yyyyMMdd string sorts as text in date order, which is what the compareTo in
       // hasLauncherUpdate relies on.
       SimpleDateFormat objFormat = new SimpleDateFormat("yyyyMMdd");
      String strToday = objFormat.format(new Date());
      if (StringLib.isEmpty(strToday)) {
         // A fixed fallback date keeps the comparison working if formatting ever yields an empty
         // string.
         strToday = "20120101";
      }

      return strToday;
   }
   
   /**
    * 런처 종료를 요청한다.
    */
   public void requestKillLauncher() {
      KillApplication.requestKillLauncher(this);
   }

}
