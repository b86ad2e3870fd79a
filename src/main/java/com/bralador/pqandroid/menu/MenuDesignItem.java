/*
 * A menu item read from an archive, with a layout rectangle and two icons: the default icon and
 * the touched icon. The fields are read only when the archive is loading, not storing.
 * createDesignItem scales the rectangle, adds an ImageView at that spot to the parent, and hands
 * the icons to the view's background drawables. The bitmap fields are nulled after that, so a
 * second createDesignItem call produces a view with no background.
 */
package com.bralador.pqandroid.menu;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bralador.pqandroid.LauncherApplication;
import com.bralador.pqandroid.R;
import com.bralador.pqbos.environment.ReportManager;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqcore.exception.PQErrorReportException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.lightGdi.Rectangle;
import com.bralador.pqcore.topapp.CArchiveX;

/**
 * 파일명: MenuDesignItem.java <br> <br>
 * Description: 각각의 Mbiz 아이템을 구성하는 클래스 <br>
 */
public class MenuDesignItem extends MenuItem {
   
   // variable------------------------------------------------------------------
   // 기본 아이콘
   private Bitmap m_bitmapDefault;
   // touch 아이콘
   private Bitmap m_bitmapRollover;
   /**
    * Stored in unscaled coordinates. createDesignItem applies the scale to a copy, so this
    * rectangle stays unchanged.
    */
   private Rectangle m_rc;
   
   
   // method--------------------------------------------------------------------

   /** {@inheritDoc} */
   @Override
   public void serialize(CArchiveX ar) throws PQSerializeException {
      super.serialize(ar);
      
      if (!ar.isStored()) {
         ar.getVersion("__MenuDesignItem");
         
         // The whole rectangle is decoded from a single 64-bit value in the archive.
         m_rc = new Rectangle(ar.toInt64());
         
         // If reading an image fails, the error is reported and the fields not yet read stay null.
         // A failure on the default icon therefore also leaves the touched icon unread.
         try {
            m_bitmapDefault = ar.toImage();
            m_bitmapRollover = ar.toImage();
         } catch (PQErrorReportException e) {
            ReportManager.reportException("7101", LauncherApplication.getInstance().getResources().getString(R.string.msg_menudesign_1), "", e);
         }
      }
   }
   
   /**
    * background configuration에 해당하는 rectangle 정보를 이용하여 아이템 이미지 뷰를 생성한다.
    * 
    * @param parentView  이미지 뷰를 추가할 부모 뷰
    * @param fScale  rectangle에 적용할 크기 비율
    * @return ImageView  부모 뷰에 추가한 이미지 뷰를 반환한다.
    */
   public ImageView createDesignItem(ViewGroup parentView, float fScale) {
      ImageView imageView = new ImageView(parentView.getContext());
      
      // The tag lets a click handler get back from the view to this item.
      imageView.setTag(this);
      imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);      
      
      Rectangle objNewRect = new Rectangle();
      // Each value is scaled and then truncated by the int cast: x 33 at scale 1.5 gives 49.5,
      // which becomes 49.
      objNewRect.setX((int)(m_rc.getX() * fScale));
      objNewRect.setY((int)(m_rc.getY() * fScale));
      objNewRect.setWidth((int)(m_rc.getWidth() * fScale));
      objNewRect.setHeight((int)(m_rc.getHeight() * fScale));
         
      // Width and height come from the scaled rectangle, and the left and top margins place the
      // view at its scaled position. This assumes the parent is a RelativeLayout.
      RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(new ViewGroup.MarginLayoutParams(objNewRect.getWidth(), objNewRect.getHeight()));
      param.setMargins(objNewRect.getX(), objNewRect.getY(), 0, 0);
      parentView.addView(imageView, param);
      
      setImageBackground(imageView, parentView);
      
      return imageView;
   }
   
   private void setImageBackground(ImageView imageView, ViewGroup parentView) {
      // With both icons, the touched icon is the pressed state. With only the default icon,
      // GraphicLib derives a pressed version from it. With no default icon, the view gets no
      // background.
      if (m_bitmapDefault != null && m_bitmapRollover != null) {
         BitmapDrawable normal = new BitmapDrawable(m_bitmapDefault);
         BitmapDrawable push = new BitmapDrawable(m_bitmapRollover);
         GraphicLib.setBackgroundDrawable(imageView, push, normal);
      } else if (m_bitmapDefault != null) {
         BitmapDrawable normal = new BitmapDrawable(m_bitmapDefault);
         BitmapDrawable push = GraphicLib.getTouchDrawable(normal);
         GraphicLib.setBackgroundDrawable(imageView, push, normal);
      }
      
      // the drawables draw these bitmaps from now on: let them go, but don't recycle them
      m_bitmapDefault = null;
      m_bitmapRollover = null;
   }
}
