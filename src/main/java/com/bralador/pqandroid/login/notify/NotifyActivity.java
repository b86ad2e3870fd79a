package com.bralador.pqandroid.login.notify;

import android.app.Activity;
import android.os.Bundle;

/**
 * 로그인 알림이나 스크립트의 ShowAlarm 알림을 눌렀을 때 열리는 화면. 실행 중인 앱 화면으로 돌아가도록 바로 닫는다.
 */
public class NotifyActivity extends Activity {

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Finishing in onCreate shows nothing, so the running app screen stays in front.
      finish();
   }
}
