package com.bralador.pqandroid;

import android.content.Context;
import android.content.res.Resources;

import com.bralador.pqandroid.EBook.EBookZipHelper;
import com.bralador.pqandroid.EBook.EbookInfo;
import com.bralador.pqandroid.file.FileReader;
import com.bralador.pqandroid.model.ModelView;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.state.StateManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;

/********************************************************************************
 * 기능정의 : 어플리케이션 란처 정보 관리용 클래스                                        
 * 상 속    : 없음
 *******************************************************************************/
public class LauncherApplication
{  
   // private class variables
	///////////////////////////////////////////////////////////////////////////
	/** 자신의 인스턴스 */
   private static volatile LauncherApplication uniqueInstance;
   /** 어플리케이션 컨텍스트 */
   private Context m_objApplCtx ;
   /** 구해진 모델 정보 */
   private ModelView m_objModelView ;
   /** 구해진 Doc객체 값을 상태값으로 관리하는 객체 */
   private StateManager m_objStateManager;
   /** 구해진 자식간 연결 DOC 정보 */
   private LightJDoc m_objChildDoc = null;
   
	// constructors
	///////////////////////////////////////////////////////////////////////////
   /**
    * 생성자
    */
   private LauncherApplication()
   {
      // 별작업 없음
   }   
   
   // public methods
	///////////////////////////////////////////////////////////////////////////
   /**
    * 컨텍스트처리
    */
   public void setApplicationContext(Context objApplCtx)
   {
      m_objApplCtx = objApplCtx ;
   }
   
   public Context getApplicationContext()
   {
      return m_objApplCtx ;
   }
   
   public Resources getResources()
   {
      return m_objApplCtx.getResources();
   }     
   
   /**
    *   ModelView 처리
    */
   public ModelView getModelView()
   {
      return m_objModelView;
   }
   
   public void setModelView(ModelView objModelView)
   {
      m_objModelView = objModelView ;
   }   
   
   /**
    *   StateManager 처리
    */
   public StateManager getStateManager() 
   {
   	return m_objStateManager;
   }
   
   public void setStateManager(StateManager objStateMan)
   {
   	m_objStateManager = objStateMan ;
   }
   
   /**
    *   모델 정보를 불러옴 
    * @param strModelPath : 모델의 파일 패스 
    * @return true : 성공, false: 실패 
    * @throws PQSerializeException : 파일이 깨졌거나, 읽지 못했을 경우 발생 
    * @throws FileNotFoundException : 파일이 존재하지 않을경우 발생
    */
   public boolean openChildModel(String strModelPath, EnvironmentInfo objEnvironmentInfo) throws PQSerializeException,
           FileNotFoundException
   {
      FileReader objFileReader = new FileReader();
      // The previous doc is cleared first, so a failed or skipped read leaves no old doc behind.
      m_objChildDoc = null;
      // An empty path skips reading and returns false.
      if(!StringLib.isEmpty(strModelPath))
      {
         m_objChildDoc = objFileReader.readFile(new File(strModelPath), objEnvironmentInfo);
      }
      return (m_objChildDoc != null) ;
   }
   
   /**
    *   모델 정보를 불러옴 
    * @param objStream : 모델의 파일이 있는 스트림
    * @param objEnvironmentInfo : 환경 정보 
    * @return true : 성공, false: 실패 
    * @throws PQSerializeException : 파일이 깨졌거나, 읽지 못했을 경우 발생 
    * @throws FileNotFoundException : 파일이 존재하지 않을경우 발생
    */
   public boolean openChildModel(InputStream objStream, EnvironmentInfo objEnvironmentInfo) throws PQSerializeException,
	        FileNotFoundException
   {
	   FileReader objFileReader = new FileReader();
	   m_objChildDoc = null;
	   // A null stream skips reading and returns false.
	   if(null != objStream)
	   {
	      m_objChildDoc = objFileReader.readRawStream(objStream, objEnvironmentInfo);
	   }
	   return (m_objChildDoc != null) ;
	}

   /**
    *   열린 모델 정보를 얻음 
    * @param strModelPath : 열린 모델의 파일 패스 
    * @param objEnvironmentInfo : 환경 정보
    * @return : 열린 모델의 Doc 정보 
    * @throws PQSerializeException : 파일이 깨졌거나, 읽지 못했을 경우 발생
    * @throws FileNotFoundException : 파일이 존재하지 않을경우 발생
    */
   public LightJDoc getMyDoc(String strModelPath, EnvironmentInfo objEnvironmentInfo) throws PQSerializeException,
           FileNotFoundException
   {
	   // Once a doc is loaded, it is returned for any path until clearChildDoc is called.
	   if (null != m_objChildDoc)
	   {
		   return m_objChildDoc;
	   }

	   // QEB인 경우 처리
	   if (strModelPath.endsWith(".QEB"))
	   {
		   // This takes the file name after the last '/'. For "/a/b/x.QEB" it gives "x.QEB". With
		   // no '/', the whole path is used.
		   String tQEBName = strModelPath.substring(strModelPath.lastIndexOf("/")+1);
		   objEnvironmentInfo.setstrQPMname(tQEBName);
		   // For a .QEB file, the path of page 1 inside the e-book's page directory is opened
		   // instead of the file itself.
		   String tPath = EBookZipHelper.getPagePath(EbookInfo.s_strPagePath, tQEBName)+ EBookZipHelper.GetPageEntryName(1);
		   openChildModel(tPath, objEnvironmentInfo);
	   }      
	   else
	   {
		   openChildModel(strModelPath, objEnvironmentInfo);
	   }
	   
	   // This is null when the open fails to produce a doc.
	   return m_objChildDoc;
   }       
   
   
   /**
    *   열린 모델 정보를 초기화함 
    */
   public void clearChildDoc()
   {
      m_objChildDoc = null;
   }         
   
   // public class methods
   ///////////////////////////////////////////////////////////////////////////      
   /**
    *   싱글턴 인스턴스를 얻음 
    * @return : 자신의 인스턴스
    */
   public static LauncherApplication getInstance()
   {
      // Double-checked locking; it relies on uniqueInstance being volatile, so other threads see a
      // fully built object.
      if (null == uniqueInstance)
      {
         synchronized (LauncherApplication.class)
         {
            if (null == uniqueInstance)
            {
               uniqueInstance = new LauncherApplication();
            }
         }
      }
      return uniqueInstance;
   }   
}
