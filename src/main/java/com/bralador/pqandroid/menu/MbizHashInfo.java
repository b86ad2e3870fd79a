package com.bralador.pqandroid.menu;

import com.bralador.pqbos.environment.EnvironmentInfo;

import java.util.HashMap;

/**
 * 기능:  각각의 pqapp와 pqboengine의 환경설정값을 지정하는 메소드를 구현한다.
 */
public class MbizHashInfo {

   /**
    * One entry per project name, plus the key "MBIZENGINE" for the engine. A project with that
    * name would share the engine's entry.
    */
   private HashMap<String, EnvironmentInfo> mapEnvironmentInfo = null;
   
   /**
    * 초기화 한다.
    */
   public MbizHashInfo() {
      if (mapEnvironmentInfo == null) {
         mapEnvironmentInfo = new HashMap<String, EnvironmentInfo>(); 
      }
   }
   
   /**
    * @return EnvironmentInfo  인자로 받은 projectName 값에 맞는 Apps 환경설정값을 반환한다.
    */
   public EnvironmentInfo getApp(String strProjectName) {
      // The first lookup stores an empty EnvironmentInfo, so this never returns null and later
      // calls return the same instance.
      if (!mapEnvironmentInfo.containsKey(strProjectName)) {
         mapEnvironmentInfo.put(strProjectName, new EnvironmentInfo());
      }
      return mapEnvironmentInfo.get(strProjectName);
   }
   
   /**
    * @return EnvironmentInfo 엔진의 환경설정값을 반환한다. 
    */
   public EnvironmentInfo getEngine() {
      if (!mapEnvironmentInfo.containsKey("MBIZENGINE")) {
         mapEnvironmentInfo.put("MBIZENGINE", new EnvironmentInfo());
      }
      return mapEnvironmentInfo.get("MBIZENGINE");
   }
}
