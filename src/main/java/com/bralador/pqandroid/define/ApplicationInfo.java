package com.bralador.pqandroid.define;

/********************************************************************************
 * 기능정의 : 리소스로 배치되는 앱의 프로젝트 이름을 관리하는 클래스
 * 상 속    : 없음
 *******************************************************************************/
public class ApplicationInfo
{
   /** 배치된 앱의 프로젝트 이름 */
   private static String s_strProjectName = "";

   public static void setProjectName(String strProjectName)
   {
      // This is a process-wide static; each call replaces the previous name.
      s_strProjectName = strProjectName;
   }
}
