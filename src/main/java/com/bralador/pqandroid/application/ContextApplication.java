package com.bralador.pqandroid.application;

import android.content.Context;
import android.content.res.Resources;

/********************************************************************************
 * 기능정의 : 어플리케이션 컨텍스트와 현재 화면(액티비티) 컨텍스트를 관리하는 클래스
 *            (MenuFileActivity, MapModelActivity 가 생성될 때 설정한다)
 * 상 속    : 없음
 *******************************************************************************/
public class ContextApplication
{
   /** 자신의 인스턴스 */
   private static volatile ContextApplication uniqueInstance;
   /** 어플리케이션 컨텍스트 */
   private Context m_objApplCtx ;
   /** 현재 화면의 액티비티 컨텍스트 */
   private Context m_objActivityCtx ;

   /**
    * 생성자
    */
   private ContextApplication()
   {
   }

   /**
    * 어플리케이션 컨텍스트 처리
    */
   public void setApplicationContext(Context objApplCtx)
   {
      m_objApplCtx = objApplCtx ;
   }

   public Context getApplicationContext()
   {
      return m_objApplCtx ;
   }

   /**
    * 액티비티 컨텍스트 처리
    */
   public void setActivityContext(Context objActivityCtx)
   {
      // Only the activity that set itself last is kept; each new call replaces it.
      m_objActivityCtx = objActivityCtx ;
   }

   public Context getActivityContext()
   {
      return m_objActivityCtx ;
   }

   public Resources getResources()
   {
      // setApplicationContext must be called first, or this throws NullPointerException.
      return m_objApplCtx.getResources();
   }

   /**
    *   싱글턴 인스턴스를 얻음
    * @return : 자신의 인스턴스
    */
   public static ContextApplication getInstance()
   {
      // Double-checked locking. The volatile field makes the instance built inside the lock
      // visible to other threads without taking the lock.
      if (null == uniqueInstance)
      {
         synchronized (ContextApplication.class)
         {
            if (null == uniqueInstance)
            {
               uniqueInstance = new ContextApplication();
            }
         }
      }
      return uniqueInstance;
   }
}
