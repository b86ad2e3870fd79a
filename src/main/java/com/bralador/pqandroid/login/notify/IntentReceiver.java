/*
 * Reacts to package install and removal broadcasts. When the one message package it checks for is
 * added, it starts that app's main activity through a one-shot PendingIntent. When a removed
 * package's data URI contains SMART_PACKAGE_NAME, it asks ShortcutManager to check the shortcuts.
 */
package com.bralador.pqandroid.login.notify;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.bralador.pqandroid.environment.ShortcutManager;

public class IntentReceiver extends BroadcastReceiver {
    /**
     * Matched with contains against the whole data URI, whose text has the form "package:<name>",
     * so the prefix does not block the match.
     */
    private static final String SMART_PACKAGE_NAME = "com.bralador.modelexecutor80";
    
    @Override
    public void onReceive(Context context, Intent intent) {
       String strAction = intent.getAction();
       
       // 메시지 앱이 설치 된 경우
       if(intent.getData().toString().equals("package:com.bralador.msg") &&
             strAction.equals("android.intent.action.PACKAGE_ADDED")) {
          // An explicit component pins the ACTION_VIEW intent to that one activity instead of
          // letting the system resolve it.
          ComponentName objComponent = new ComponentName("com.bralador.msg", "com.bralador.msg.Main");
          Intent objViewIntent = new Intent(Intent.ACTION_VIEW);
          
          objViewIntent.setComponent(objComponent);
          
          // Request code 0 with FLAG_ONE_SHOT lets this PendingIntent be sent only once, and a new
          // one is built for each broadcast.
          PendingIntent pi = PendingIntent.getActivity(context, 0, objViewIntent, PendingIntent.FLAG_ONE_SHOT);
          try {
             pi.send();
          } catch(PendingIntent.CanceledException e) {
             // A canceled PendingIntent only prints its stack trace, so the receiver returns
             // normally and nothing is launched.
             e.printStackTrace();
          }
       }
       // 삭제된 앱이 SMART_PACKAGE_NAME 패키지인 경우
       else if(strAction.equals("android.intent.action.PACKAGE_REMOVED") &&
             intent.getData().toString().contains(SMART_PACKAGE_NAME)) {
          ShortcutManager sm = new ShortcutManager(context);
          // 숏컷 확인
          sm.checkShortcut();
       }
    }
}
