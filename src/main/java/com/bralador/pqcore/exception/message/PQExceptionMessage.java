/*
 * Holds exception message texts plus helpers that prefix a message with a class name. Each
 * instance field starts with a Korean default, and the constructor replaces it with the matching
 * localized string resource. The static final constants are shared by every instance and cannot be
 * changed by the constructor. The getMessage overloads reduce an object or a class to its simple
 * name and join it to the text with " - ".
 */
package com.bralador.pqcore.exception.message;

import android.content.res.Resources;

import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.ContextApplication;

public final class PQExceptionMessage
{
   // AP 서버 연결 객체를 생성할 수 없습니다.
   public String s_PQAPServer_FailCreateEJB              = "AP서버 연결 객체를 생성할 수 없습니다.";    
   // AP 서버 연결 객체를 소멸시킬 수 없습니다.
   public String s_PQAPServer_FailRemoveEJB              = "AP서버 연결 객체를 소멸시킬 수 없습니다.";
   // 쿼리를 실행 할 수 없습니다.
   public String s_PQAPServer_FailExecuteQuery           = "쿼리를 실행 할 수 없습니다.";
   // Transaction 쿼리를 실행 할 수 없습니다
   public String s_PQAPServer_FailExecuteTransactionQuery= "Transaction 쿼리를 실행 할 수 없습니다";
   // TOP_COMM 정보를 가져올 수 없습니다.
   public String s_PQAPServer_FailGetTopCommInfo         = "TOP_COMM 정보를 가져올 수 없습니다.";
   // 로그인을 하지 못했습니다.
   public String s_PQAPServer_FailLogin                  = "로그인을 하지 못했습니다.";
   // 로그아웃을 하지 못했습니다.
   public String s_PQAPServer_FailLogout                 = "로그아웃을 하지 못했습니다.";
   // 로그인을 하지 못했습니다.
   public String s_PQLogin_FailLogin                     = s_PQAPServer_FailLogin;                             

   /**
    * Unlike the fields above, these constants are static and final, so the constructor cannot
    * localize them and every caller sees the same value.
    */
   public static final String s_PQAPServer_FailCursorOpen = "";
   public static final String s_PQAPServer_FailCursorClose= "";
   public static final String s_PQAPServer_NotTransStart  = "";
   public static final String s_PQAPServer_FailTransStart = "";
   public static final String s_PQAPServer_FailTransEnd   = "";
   public static final String s_PQAPServer_FailCommit     = "";
   public static final String s_PQAPServer_FailRollback   = "";
   
   public static final String s_PQModel_NotFoundModel= "";
   public static final String s_PQApplet_FailExecuteApplet= "";
   
   public static final String s_PQService_FailExecuteService        = "";
   // 지원하지 않는 serialize 버전 입니다.
   public String s_PQSerialize_FailDeserialize_MismatchedVersion = "지원하지 않는 serialize 버전 입니다.";
   public static final String s_PQSerialize_FailSerialize = "";
   public static final String s_PQSerialize_FailDeserialize= "";
   
   // 스크립트를 실행 할 수 없습니다.
   public String s_PQScript_FailExecuteScript         = "스크립트를 실행 할 수 없습니다.";
   // 스트립트 파일을 로드할 수 없습니다.
   public String s_PQScript_FailLoadScriptFile        = "스트립트 파일을 로드할 수 없습니다.";
   public static final String s_PQScript_FailCallDelegate       = "";
   // 스트립트 파일이 없습니다.
   public String s_PQScript_NotFoundScript             = "스트립트 파일이 없습니다.";
   // 폼 전역변수를 설정할 수 없습니다.
   public String s_PQScript_FailSetFormGlobalMemberData= "폼 전역변수를 설정할 수 없습니다.";
   // 폼을 생성할 수 없습니다.
   public String s_PQScript_FailCreateForm             = "폼을 생성할 수 없습니다.";
   
   public static final String s_PQStart_FailGetDepInfo= "";
      
   //========================================================================================
   public static String getMessage(Object _objCause, String _strMessage)   
   {
      // Uses the runtime class, so a null cause throws NullPointerException; for example, an
      // IOException cause with "read" gives "IOException - read".
      return getMessage(_objCause.getClass().getSimpleName(), _strMessage);
   }
   
   public static String getMessage(Class _objClass, String _strMessage)   
   {
      // Takes the class's simple name, so package names never appear in the text.
      return getMessage(_objClass.getSimpleName(), _strMessage);
   }
   
   public static String getMessage(String _strClassName, String _strMessage)   
   {
      // This is plain concatenation, so a null name or message shows up as the word null rather
      // than failing.
      return (_strClassName + " - " + _strMessage);
   }   

   /**
    * Each new instance reads the current resources, so the messages follow the app's locale at the
    * time it is built. It depends on ContextApplication.getInstance() already returning the
    * running application.
    */
   public PQExceptionMessage()
   {
      Resources res = ContextApplication.getInstance().getResources();
      // Overwrites the Korean default assigned at declaration with the localized text of the
      // matching resource.
      s_PQAPServer_FailCreateEJB                    = res.getString(R.string.msg_pqexceptionmsg_1);
      s_PQAPServer_FailRemoveEJB                    = res.getString(R.string.msg_pqexceptionmsg_2);
      s_PQAPServer_FailExecuteQuery                 = res.getString(R.string.msg_pqexceptionmsg_3);
      s_PQAPServer_FailExecuteTransactionQuery      = res.getString(R.string.msg_pqexceptionmsg_4);
      s_PQAPServer_FailGetTopCommInfo               = res.getString(R.string.msg_pqexceptionmsg_5);
      s_PQAPServer_FailLogin                        = res.getString(R.string.msg_pqexceptionmsg_6);
      s_PQAPServer_FailLogout                       = res.getString(R.string.msg_pqexceptionmsg_7);
      s_PQSerialize_FailDeserialize_MismatchedVersion = res.getString(R.string.msg_pqexceptionmsg_8);
      s_PQScript_FailExecuteScript                  = res.getString(R.string.msg_pqexceptionmsg_9);
      s_PQScript_FailLoadScriptFile                 = res.getString(R.string.msg_pqexceptionmsg_10);
      s_PQScript_NotFoundScript                     = res.getString(R.string.msg_pqexceptionmsg_11);
      s_PQScript_FailSetFormGlobalMemberData        = res.getString(R.string.msg_pqexceptionmsg_12);
      s_PQScript_FailCreateForm                     = res.getString(R.string.msg_pqexceptionmsg_13);
      // Must run after s_PQAPServer_FailLogin is reassigned. The declaration-time copy only
      // captured the Korean default, so without this line the login alias would stay unlocalized.
      s_PQLogin_FailLogin                           = s_PQAPServer_FailLogin;
   }
   
}
