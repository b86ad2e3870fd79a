package com.bralador.pqandroid.menu;

import android.graphics.Bitmap;

import com.bralador.pqandroid.LauncherApplication;
import com.bralador.pqandroid.R;
import com.bralador.pqbos.environment.ReportManager;
import com.bralador.pqcore.exception.PQErrorReportException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CObjectX;

import java.util.ArrayList;

/**
 * 파일명: MenuDesignDoc.java <br> <br>
 * Description: Menu page background 이미지 및 이미지 list를 관리하는 문서 클래스 <br>
 */

public class MenuDesignDoc extends CObjectX {
   
   // variable------------------------------------------------------------------
   protected ArrayList<MenuDesignItem> m_objItemList;
   
   /**
    * Null when the image could not be read, and again after releaseBitmap.
    */
   protected Bitmap m_bitmapBackground;
   
   
   // constructor---------------------------------------------------------------
   
   /**
    * 생성자 
    * 아이템 리스트를 생성한다.
    */
   public MenuDesignDoc() {
      m_objItemList = new ArrayList<MenuDesignItem>();
   }
   
   
   // method--------------------------------------------------------------------

   /** {@inheritDoc} */
   @Override
   public void serialize(CArchiveX ar) throws PQSerializeException {
      super.serialize(ar);
      
      // Only loading fills the fields. Storing writes nothing beyond the superclass.
      if (!ar.isStored()) {
         ar.getVersion("__MenuDesignDoc");
         
         try {
            m_bitmapBackground = ar.toImage();
         } catch (PQErrorReportException e) {
            ReportManager.reportException("7101", LauncherApplication.getInstance().getResources().getString(R.string.msg_menudesign_1), "", e);
         }
         
         // The read order must match the archive: version tag, background image, item count, then
         // each item.
         int nItemCount = ar.toInt();
         for (int nIndex = 0; nIndex < nItemCount; nIndex++) {
            MenuDesignItem menuItem = new MenuDesignItem();
            menuItem.serialize(ar);
            
            // Items are appended, so loading into the same instance twice keeps the earlier items.
            m_objItemList.add(menuItem);
         }
      }
   }
   
   /**
    * item list를 반환하는 메서드 
    * @return ArrayList<MenuDesignItem>  멤버변수인 MenuDesignItem 클래스를 ArrayList<> 형태로 가져온다.
    */
   public ArrayList<MenuDesignItem> getMenuItemList() {
      return m_objItemList;
   }
   
   /**
    * background image를 반환하는 메서드 
    * @return Bitmap  멤버변수인 배경 이미지를 가져온다.
    */
   public Bitmap getBackgroundBitmap() {
      return m_bitmapBackground;
   }
   
   /**
    * Nulling the field after recycle makes repeat calls do nothing. A bitmap already taken from
    * getBackgroundBitmap must not be used after this.
    */
   public void releaseBitmap() {
      if (m_bitmapBackground != null) {
         m_bitmapBackground.recycle();
         m_bitmapBackground = null;
      }
   }

}
