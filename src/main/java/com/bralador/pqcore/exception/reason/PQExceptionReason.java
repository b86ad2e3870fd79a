/*
 * Holds exception reason texts. Six instance fields start with Korean defaults that the
 * constructor replaces with localized string resources, while four static final constants stay the
 * same for every instance.
 */
package com.bralador.pqcore.exception.reason;

import android.content.res.Resources;

import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.ContextApplication;

public final class PQExceptionReason {
    public String s_PQScript_NotExistGlobalScript= "전역스크립트가 없습니다.";
    public String s_PQScript_NotExistScriptFile= "스크립트 파일이 없습니다.";
    public String s_PQScript_FailCreateSymbolTable= "SymbolTable을 만들 수 없습니다.";
    public String s_PQScript_FailCreateSymbol= "Symbol을 만들 수 없습니다.";
    public String s_PQScript_FailGetScriptEntry= "ScriptEntry를 찾을 수 없습니다.";
    public String s_PQScript_InvalidArgument   = "인자가 잘못되었습니다.";

    /**
     * Static and final, so the constructor below cannot localize these, and they are shared by all
     * instances.
     */
    public static final String s_Not_Login                   = "";
    public static final String s_PQSerialize_FailCreateNewInstance = "";
    public static final String s_PQSerialize_FailGetRuntimeClass = "";
    public static final String s_PQLogin_FailGetStateManager = "";
    
   //========================================================================================
   public PQExceptionReason()
   {
      // Reads resources from the application instance, so a reason object should only be built
      // once ContextApplication.getInstance() returns it.
      Resources res = ContextApplication.getInstance().getResources();
      
      s_PQScript_NotExistGlobalScript= res.getString(R.string.msg_pqexceptionreason_1);
      s_PQScript_NotExistScriptFile  = res.getString(R.string.msg_pqexceptionreason_2);
      s_PQScript_FailCreateSymbolTable= res.getString(R.string.msg_pqexceptionreason_3);
      s_PQScript_FailCreateSymbol     = res.getString(R.string.msg_pqexceptionreason_4);
      s_PQScript_FailGetScriptEntry   = res.getString(R.string.msg_pqexceptionreason_5);
      s_PQScript_InvalidArgument      = res.getString(R.string.msg_pqexceptionreason_6);
   }
}
