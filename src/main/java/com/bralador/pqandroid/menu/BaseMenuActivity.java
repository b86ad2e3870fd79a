/*
 * Base activity for the menu screens. onCreate removes the title bar and requests an indeterminate
 * progress indicator. The activity holds an EnvironmentInfo for subclasses, and
 * createMenuBarManager wires three image buttons to dialing, environment settings and exit.
 * initComponent uses each button found by findViewById without a null check, so the content view
 * holding those ids must be set before createMenuBarManager is called. onDestroy detaches
 * background drawable callbacks before the activity is torn down.
 */
package com.bralador.pqandroid.menu;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;

import com.bralador.pqandroid.R;
import com.bralador.pqandroid.model.normal.SuperActivity;
import com.bralador.pqbos.environment.EnvironmentInfo;

public class BaseMenuActivity  extends SuperActivity {
   
   /**
    * Set either through setEnvironmentInfo or through createMenuBarManager, and null until one of
    * them runs.
    */
   protected EnvironmentInfo m_objEnvironmentInfo;
   
   /** {@inheritDoc} */
   @Override
   public void onCreate(Bundle savedInstanceState) {
      // Android accepts requestWindowFeature only before content is added, so subclasses must call
      // setContentView after this super call.
      super.onCreate(savedInstanceState);
      
      // Title
      requestWindowFeature(Window.FEATURE_NO_TITLE);
      
      // Progress bar
      requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
   }
   
   /** {@inheritDoc} */
   @Override
   protected void onStart() { super.onStart(); }
   
   /** {@inheritDoc} */
   @Override
   protected void onStop() { super.onStop(); }
   
   /**
    * 환경구조체를 가져온다.
    * @return EnvironmentInfo 환경구조체이다.
    */
   protected EnvironmentInfo getEnvironmentInfo() {
      return m_objEnvironmentInfo;
   }
   
   /**
    * 환경구조체를 설정한다.
    * @param objEnvironmentInfo 환경구조체이다.
    */
   protected void setEnvironmentInfo(EnvironmentInfo objEnvironmentInfo) {
      m_objEnvironmentInfo = objEnvironmentInfo;
   }
   
   /**
    * 메뉴바를 생성합니다.
    * @param objEnvironmentInfo 환경구조체
    */
   public void createMenuBarManager(EnvironmentInfo objEnvironmentInfo) {
      
      this.m_objEnvironmentInfo = objEnvironmentInfo;
      
      // The listeners are attached only here, so the buttons do nothing until createMenuBarManager
      // is called.
      initComponent();
   }
   
   /**
    * component들을 초기화 합니다.
    */
   private void initComponent() {
      // Phone button에 리스너 달기
      ImageButton objButtonPhone = (ImageButton)findViewById(R.id.ImageSplitView);
      objButtonPhone.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            showActionDial();
         }
      });
      
      // Config button에 리스너 달기
       ImageButton objButtonConfig = (ImageButton)findViewById(R.id.Button_store);
       // setEnvironment is empty in this class, so this button has an effect only where a subclass
       // overrides it.
       objButtonConfig.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
             setEnvironment();
          }
       });
       
      // Exit button에 리스너 달기
      ImageButton objButtonExit = (ImageButton)findViewById(R.id.Button_config);
      objButtonExit.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            exitProgramActivity();
         }
      });
      
   }
   
   /**
    * 프로그램 종료
    */
   public void exitProgramActivity() {
      finish();
   }
   
   /** {@inheritDoc} */
   @Override
   protected void onDestroy() {
      /* 버튼 background drawable의 callback을 해제한다. */
      Drawable objBack;
      // Clearing each background's callback keeps the drawable from holding a reference to its
      // view, and so to this activity, after destruction. Each lookup is null-checked because a
      // layout may lack any of these ids.
      ImageButton objButtonProgram = (ImageButton)findViewById(R.id.LinearLayoutBottom);
      if(objButtonProgram != null) {
         objBack = objButtonProgram.getBackground();
         
         if(objBack != null)
            objBack.setCallback(null);
      }
      
      ImageButton objButtonPhone = (ImageButton)findViewById(R.id.ImageSplitView);
      if(objButtonPhone != null) {
         objBack = objButtonPhone.getBackground();
         
         if(objBack != null)
            objBack.setCallback(null);
      }
      
      ImageButton objButtonStore = (ImageButton)findViewById(R.id.Button_phone);
      if(objButtonStore != null) {
         objBack = objButtonStore.getBackground();
         
         if(objBack != null)
            objBack.setCallback(null);
      }
      
      ImageButton objButtonExit = (ImageButton)findViewById(R.id.Button_config);
      if(objButtonExit != null) {
         objBack = objButtonExit.getBackground();
         
         if(objBack != null)
            objBack.setCallback(null);
      }
      
      // super.onDestroy runs last, so the views are still reachable through findViewById while the
      // callbacks are cleared.
      super.onDestroy();
   }
   
   /**
    * 환경설정 부분 호출한다.
    */
   public void setEnvironment() {
      
   }
   
   /**
    * ACTION_DIAL을 전송한다.
    */
   public void showActionDial() {
      // "tel:" with an empty number opens the dialer with nothing prefilled, and ACTION_DIAL only
      // shows the dialer without placing a call.
      Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + ""));
      startActivity(intent);
   }
}
