package com.bralador.pqandroid.login.notify;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 로그인 알림 서비스. 시작될 때 로그인(세션)이 유지되는지 확인하고, 끊겼으면 로그인 알림을 지운다.
 * MenuFileActivity 가 종료될 때 함께 멈춘다.
 */
public class NotifyService extends Service {

   @Override
   public int onStartCommand(Intent intent, int flags, int startId) {
      if (!NotifyProc.checkLogin())
         NotifyProc.doCancel();
      // The system does not restart the service after killing it. The login check runs only when
      // it is started.
      return START_NOT_STICKY;
   }

   @Override
   public void onDestroy() {
      // Stopping the service always clears the login notification.
      NotifyProc.doCancel();
      super.onDestroy();
   }

   @Override
   public IBinder onBind(Intent intent) {
      return null;
   }
}
