/*
 * Keeps the login state as static fields shared across the app. init stores the context, the
 * NotificationManager and the local-topcomm flag. doNotify and doCancel set s_bLogin, and doCancel
 * also clears the notification posted under MOOD_NOTIFICATIONS. checkLogin decides whether the
 * login still holds by comparing the session string from DataService with the last one seen.
 * Before init, m_bLocal is false, so checkLogin then always compares sessions.
 */
package com.bralador.pqandroid.login.notify;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.bralador.pqandroid.LauncherApplication;
import com.bralador.pqandroid.R;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.service.DataService;

public class NotifyProc {
   /**
    * 알림 생성에 사용하는 context입니다.
    *
    */
   private static Context mContext;

   /**
    * manager. 상태바에 아이콘을 추가 하기 위해 필요합니다.
    *
    */
   private static NotificationManager mNotifyMan;
   /**
    * 알림 ID
    *
    */
   private static int MOOD_NOTIFICATIONS = R.layout.login_dialog_entry;
   
   
   /**
    * An empty value means no session has been recorded yet, and the first non-null session that
    * checkLogin sees becomes the baseline.
    */
   private static String m_strLastSession = "";
   
   /**
    * Public and writable from anywhere, so any code can change the login flag as well as doNotify
    * and doCancel.
    */
   public static boolean s_bLogin = false;
   
   private static boolean m_bLocal = false ;
   
   /**
    * 알림 관리자와 로컬 topcomm 사용 여부를 초기화합니다.
    *
    * @param context
    * @param objEnvironmentInfo
    */
   
   public static void init(Context context, EnvironmentInfo objEnvironmentInfo) {
      mContext = context;
      mNotifyMan = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
      m_bLocal = objEnvironmentInfo.isLocalTopcomm();
      
   }

   public static void doCancel() {
      // The null check lets doCancel run before init, in which case it only clears the flag.
      if(mNotifyMan != null)
         mNotifyMan.cancel(MOOD_NOTIFICATIONS);
      s_bLogin = false;
      
   }
   
   /**
    * 로그인 상태로 설정합니다.
    *
    */
   public static void doNotify() {
      try {
         s_bLogin = true;
      }
      catch(NullPointerException nex) {
         s_bLogin = false;
      }
   }
      
   /**
    * Posts a notification with the moodId icon and the ticker text "Login Success" under
    * MOOD_NOTIFICATIONS, the same id that doCancel cancels.
    */
   private static void showNotification(int moodId, int textId) throws NullPointerException {
      Notification notification = new Notification(moodId, "Login Success", System.currentTimeMillis());
      PendingIntent.getActivity(mContext, 0, new Intent(mContext,NotifyActivity.class), 0);

      mNotifyMan.notify(MOOD_NOTIFICATIONS, notification);
   }
   
   public static boolean checkLogin() {
      boolean bLogin = false ;
      // With no state manager the result is false, and the session service is not contacted.
      if( LauncherApplication.getInstance().getStateManager() != null ){ 
         // In local mode the session comparison is skipped and any existing state manager counts
         // as logged in.
         if( m_bLocal == false ){
            String strCurSession = DataService.testSessionRequest() ;
            if( m_strLastSession.length() == 0 && strCurSession != null ){
               m_strLastSession = strCurSession ;
            }
            
            // Trace: the last session is empty and the current one is "A", so the last becomes "A"
            // and the call returns true. A later call with "B" stores "B" and returns false. The
            // call after that, with "B" again, returns true.
            if( m_strLastSession.length() > 0 && !m_strLastSession.equals(strCurSession) ){
               m_strLastSession = strCurSession ;
               return bLogin;
            }   
         }
         
         bLogin = true ;
      }

      return bLogin ;
   }
}
