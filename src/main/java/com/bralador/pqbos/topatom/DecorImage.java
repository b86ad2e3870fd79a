/*
 * Shows an image atom on screen and serves its script properties. The bitmap comes from one of
 * three sources, in this order: the cache on DecorImgAttrib, a file under the project folder
 * decoded by makeBitmapImage, or the keyed ObjectImage (GIF bytes or a still bitmap). drawView
 * pushes the chosen image to a DecorImageofAtom control, and drawItem paints it onto a canvas. A
 * tap or long press plays an animation and runs script action 53 or 50. A tap then opens the
 * enlarged view, using the display type and JPEG path that drawView stored. getProperty,
 * setProperty and action map short indexes and full IDs onto the same handlers, and return 3 for
 * IDs they do not handle.
 */
package com.bralador.pqbos.topatom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import com.bralador.lib.library.FileLib;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.control.DecorImageofAtom;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;
import com.bralador.pqcore.topapp.gdi.ObjectImage;
import com.bralador.pqcore.topapp.gdi.ObjectPen;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 이미지 뷰
 *
 */
public class DecorImage extends Look
{
	/**
	 * Main control built by createControl(Context). drawView, invalidate, startAnimation and the
	 * set_ImageProperty overload without a row index all act on this field, so they expect that
	 * call to have run first.
	 */
	protected DecorImageofAtom m_wndImage = null;
	/**
	 * Bitmap decoded from the image path. Each draw also stores it in the attribute's cache, so
	 * later draws reuse it instead of decoding the file again.
	 */
	private Bitmap m_objCurstomBitmap = null;
	/**
	 * Path of the JPEG written by saveBitmaptoJpeg. It is set only when the fallback image has
	 * display type 100. onDestroyProc deletes the directory that holds it.
	 */
	private String m_strpath;
	/**
	 * Copied from the attribute only on the fallback branches of drawView. It stays 0 if those
	 * branches never ran, and the tap handler passes it to expandImage.
	 */
	private int m_nDisplayType;

	/////////////////////////////////////////////////////////////////////////////////////////////////
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException 
	{
		super.serialize(ar);
	}
	
	@Override
	public void createWindowAtom(Context context, ViewGroup rootLayout)
	{
		super.createWindowAtom(context, rootLayout);
	}
	
	@Override
	protected View createControl(Context context)
	{
		// The control goes into m_wndImage before drawView is called, because drawView paints into
		// that field.
		m_wndImage = new DecorImageofAtom(m_objDoc.getActivityCtx(), this);
		m_wndImage.setLandStyle(getAttrib(), 1);
		
		drawView();
		setEventListener(m_wndImage);
		return m_wndImage;
	}

	@Override
	protected View createControl(Context context, int nRow, int nCol)
	{
		// Each scroll row gets its own control, which no field keeps; setEventListener then gives
		// it the same handlers as the main control.
		DecorImageofAtom wndDecorImage = new DecorImageofAtom(context, this);
		wndDecorImage.setLandStyle(getAttrib(), 1);

		// drawView paints m_wndImage, so the row control stands in for it while the row is drawn.
		DecorImageofAtom wndMainImage = m_wndImage;
		m_wndImage = wndDecorImage;
		drawView();
		// Restoring the field keeps later property calls and invalidate aimed at the main control,
		// not the last row drawn.
		m_wndImage = wndMainImage;
		setEventListener(wndDecorImage);
		return wndDecorImage;
	}


	protected void setEventListener(DecorImageofAtom wndImage)
	{
		wndImage.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				// The after-action step runs only when executeScriptAction returns something other
				// than -1.
				PlayAnimation(100);

				// 스크립트 액션을 실행한다.
				if (-1 != m_objDoc.executeScriptAction(m_nScrIndex, 53, null, true))
				{
					m_objDoc.executeScriptAfterAction(m_nScrIndex, 53, null);
				}
				
				// This uses the tapped control, so m_strpath may be null when no JPEG was saved.
				((DecorImageofAtom) arg0).expandImage(m_nDisplayType, m_strpath);
			}
		});
		wndImage.setOnLongClickListener(new View.OnLongClickListener()
		{	
			@Override
			public boolean onLongClick(View view)
			{
				PlayAnimation(101);
				
				// 스크립트 액션을 실행한다.
				if (-1 != m_objDoc.executeScriptAction(m_nScrIndex, 50, null, true))
				{
					m_objDoc.executeScriptAfterAction(m_nScrIndex, 50, null);				
				}
				// Returning false leaves the long press unconsumed, so Android can still deliver
				// the click on release; the tap handler then runs as well.
				return false;
			}
		});
	}

	public  void drawView()
	{
		DecorImgAttrib objAttrib				= (DecorImgAttrib)getAttrib();	
		
		// Only the first draw for a given attribute reads the file. If the path is empty, the file
		// is missing or decoding fails, the cache stays null and the next draw tries again.
		m_objCurstomBitmap = objAttrib.getBitmapImage();
		if (null == m_objCurstomBitmap)
		{
			makeBitmapImage(objAttrib.getImagePath());
			objAttrib.setBitmapImage(m_objCurstomBitmap);
		}
		
		if(null != m_objCurstomBitmap)
		{
			m_wndImage.setImage(m_objCurstomBitmap);
		}
		else
		{
			// 기본 이미지 그리기
			int nImageKey					= objAttrib.getImageKey();
			// A key of -1 or below means no keyed image, and nothing is drawn.
			if (-1 < nImageKey)
			{
				ObjectImage objImage	= objAttrib.getImage(nImageKey);
				if (null != objImage)
				{
					// GIF detection relies only on the path's ending.
					boolean isGif				= objImage.getImagePath().endsWith(".gif");
					if (isGif)
					{
						byte[] arGifImege	= objImage.getByteImage();
						if (null != arGifImege)
						{
							try
							{
								// If the control rejects the GIF bytes, the catch falls back to
								// the still bitmap. Display type and JPEG path are recorded only
								// on that fallback, not when the GIF is shown.
								m_wndImage.setGifImage(arGifImege);
							}
							catch (Exception e)
							{
								Bitmap bitmap	= objImage.getImage();
								if (null != bitmap)
								{
									m_nDisplayType			= objAttrib.getDisplayType();
									// Only display type 100 writes a JPEG; for other types
									// m_strpath keeps whatever value it had.
									if(objAttrib.getDisplayType() == 100)
									{
										String FilePath		= saveBitmaptoJpeg(bitmap, getVarName());
										m_strpath			= FilePath;
									}
									m_wndImage.setImage(bitmap);
								}
							}		
						}
						else
						{
							Bitmap bitmap	= objImage.getImage();
							if(null != bitmap)
							{
								m_nDisplayType			= objAttrib.getDisplayType();
								if(objAttrib.getDisplayType() == 100)
								{
									String FilePath		= saveBitmaptoJpeg(bitmap, getVarName());
									m_strpath			= FilePath;
								}
								m_wndImage.setImage(bitmap);
							}
						}
					}
					else
					{
						Bitmap bitmap	= objImage.getImage();
						if (null != bitmap)
						{
							m_nDisplayType	= objAttrib.getDisplayType();
							if(objAttrib.getDisplayType() == 100)
							{
								String FilePath		= saveBitmaptoJpeg(bitmap, getVarName());
								m_strpath			= FilePath;
							}
							// Rotation and flip are applied only on the non-GIF branch. The JPEG
							// is saved before they are applied, so it holds the unrotated image.
							bitmap							= updateRotateType(bitmap, objAttrib.getRotateType());
							bitmap							= updateFlipType(bitmap, objAttrib.getFlipType());
							m_wndImage.setImage(bitmap);
						}
					}
				}
			}
		}
	}
	
	
	/**
	 * Types 1, 2 and 3 rotate by 90, 180 and 270 degrees through GraphicLib. Type 0 and any other
	 * value return the input unchanged. For example, script value 1138 becomes type 1 in
	 * set_ImageProperty, which rotates 90 degrees.
	 */
	public Bitmap updateRotateType(Bitmap bitmap, int nRotateType)
	{
		Bitmap targetBitmap = bitmap;
		switch (nRotateType)
		{
			case 0:
			{
				break;
			}
			case 1:
			{
				targetBitmap = GraphicLib.getRotateBitmap(bitmap, 90.0f);
				break;
			}
			case 2:
			{
				targetBitmap = GraphicLib.getRotateBitmap(bitmap, 180.0f);
				break;
			}
			case 3:
			{
				targetBitmap = GraphicLib.getRotateBitmap(bitmap, 270.0f);
				break;
			}
			default:
				return bitmap;
		}
		return targetBitmap;
	}
	
	/**
	 * Types 1 to 3 pass straight to GraphicLib.getFlipBitmap as its mode; 0 and any other value
	 * return the input unchanged.
	 */
	public Bitmap updateFlipType(Bitmap bitmap, int nFlipType)
	{
		Bitmap targetBitmap = bitmap;
		switch (nFlipType)
		{
			case 0:
			{
				break;
			}
			case 1:
			{
				targetBitmap = GraphicLib.getFlipBitmap(bitmap, 1);
				break;
			}
			case 2:
			{
				targetBitmap = GraphicLib.getFlipBitmap(bitmap, 2);
				break;
			}
			case 3:
			{
				targetBitmap = GraphicLib.getFlipBitmap(bitmap, 3);
				break;
			}
			default:
				return bitmap;
		}
		return targetBitmap;
	}

	@Override
	public void onDestroyProc()
	{
		super.onDestroyProc();
		// Only this field is cleared; the attribute's cache still holds the bitmap.
		if(null != m_objCurstomBitmap)
		{
			m_objCurstomBitmap = null;
		}
		if(!StringLib.isEmpty(m_strpath))
		{
			// The whole folder is removed, not just the single file. For a path ending
			// "/.imagetemp/page3//pic.jpg", the last slash cuts it to ".../.imagetemp/page3/",
			// which also removes other images saved for that page.
			deleteTempFiles(m_strpath.substring(0, m_strpath.lastIndexOf("/")));
		}
	}
	/////////////////////////////////////////////////////////////////////////////////////////////////
	
	@Override
	public void drawItem(Paint paint, Canvas canvas, Rect rc)
	{
		// Uses the same cache-then-decode steps as drawView, sharing the attribute's bitmap.
		DecorImgAttrib objAttrib		= (DecorImgAttrib) getAttrib();
		m_objCurstomBitmap				= objAttrib.getBitmapImage();
		if(null == m_objCurstomBitmap)
		{
			makeBitmapImage(objAttrib.getImagePath());
			objAttrib.setBitmapImage(m_objCurstomBitmap);
		}
		
		// The pen rectangle is drawn first, so the image painted next covers it.
		if(objAttrib.isPenFill())
		{
			int nPenKey					= objAttrib.getPenKey();					// 펜 얻어오기
			ObjectPen objPen			= objAttrib.getPen(nPenKey);
			GraphicLib.setPenStyle(paint, objPen);
			canvas.drawRect(rc, paint);
		}
		
		if(null != m_objCurstomBitmap)
		{
			GraphicLib.drawImageRect(paint, canvas, m_objCurstomBitmap, rc);
		}
		else
		{
			// 기본 이미지 그리기
			int nImageKey				= objAttrib.getImageKey();

			if (-1 < nImageKey)
			{
				ObjectImage objImage	= objAttrib.getImage(nImageKey);
				if(null != objImage)
				{
					Bitmap bitmap	= objImage.getImage();			// 비트맵을 얻어온다
					if(null != bitmap)
					{
						// Unlike drawView, the keyed image here is drawn without the rotate and
						// flip types.
						GraphicLib.drawImageRect(paint, canvas, bitmap, rc);	// 이미지를 영역에 그린다.
					}
				}
			}
		}
		// invalidate touches m_wndImage, so drawItem expects the main control to exist.
		invalidate();
	}
	
	@Override
	public void setValue(String strValue)
	{
		super.setValue(strValue);
		DecorImgAttrib objAttrib		= (DecorImgAttrib) getAttrib();
		// Storing the path on the attribute makes makeBitmapImage use it on later cache misses.
		objAttrib.setImagePath(strValue);
	}
	
	/**
	 * 비트맵 이미지를 생성한다.
	 * @param strImagePath : 이미지 경로
	 */
	private void makeBitmapImage(String strImagePath)
	{
		// Returns early on an empty path, an empty project name or a missing file. In each case
		// m_objCurstomBitmap keeps the value it had.
		if(StringLib.isEmpty(strImagePath))
			return;
		
		// The stored path is cleaned by StringLib and then resolved relative to the project folder
		// from FileLib.
		String strPath			= StringLib.removePQPath(strImagePath);
		strPath					= StringLib.getPathString(strPath);
		
		// 프로젝트 경로 아래에서 이미지 파일을 찾는다.
		String strProjectName	= m_objDoc.getEnvironmentInfo().getProjectName();
		if(StringLib.isEmpty(strProjectName))
			return;

		String strProjectPath	= FileLib.getProjectPath(strProjectName);
		File objFile			= new File(strProjectPath, strPath);
		if(objFile.exists())
		{
			try
			{
				DecorImgAttrib objAttrib							= (DecorImgAttrib)getAttrib();	
				Bitmap bitmap										= BitmapFactory.decodeFile(objFile.getAbsolutePath());
				// Rotate and flip are applied once here, so the cached bitmap already carries
				// them.
				bitmap												= updateRotateType(bitmap, objAttrib.getRotateType());
				bitmap												= updateFlipType(bitmap, objAttrib.getFlipType());
				m_objCurstomBitmap									= bitmap;
			}
			catch (OutOfMemoryError e)
			{
				// On an oversized image the field is set to null, so callers fall back to the
				// keyed image.
				m_objCurstomBitmap									= null;
			}
		}
	}
	/////////////////////////////////////////////////////////////////////////////////////////////////


	@Override
	public int getProperty(int wNameID, CVariantX[] pvaArgs, CVariantX pRetVal)
	{
		// Each pair routes a short index and a full ID to the same handler; for example, 1 and 281
		// both call get_ImageProperty(281). The image group always yields 3, because
		// get_ImageProperty returns 3.
		int wRet				= 3;
	
		switch( wNameID )
		{
			case 0:
			case 265:
			{
				wRet			= get_ImageProperty(265, pvaArgs, pRetVal);
				
				break;
			}
			case 1:
			case 281:
			{	
				wRet			= get_ImageProperty(281, pvaArgs, pRetVal);
			}
			break;
			case 2:
			case 282:
			{	
				wRet			= get_ImageProperty(282, pvaArgs, pRetVal);
			}
			break;	
			case 3:
			case 266:
			{
				wRet			= get_ImageProperty(266, pvaArgs, pRetVal);
				
				break;
			}
			case 4:
			case 283:
			{	
				wRet			= get_ImageProperty(283, pvaArgs, pRetVal);
			}
			break;
			case 5:
			case 284:
			{	
				wRet			= get_ImageProperty(284, pvaArgs, pRetVal);
			}
			break;		
			
			// 레퍼런스
			case 11:
			case 302:
			{
				wRet			= get_RefProperty(302, pvaArgs, pRetVal);
				break;
			}
			case 12:
			case 303:
			{
				wRet			= get_RefProperty(303, pvaArgs, pRetVal);
				break;
			}
			case 13:
			case 304:
			{
				wRet			= get_RefProperty(304, pvaArgs, pRetVal);
				break;
			}
			
			// 어트립 요소들
			case 14:
			case 251:
			{
				wRet			= get_AtomProperty(251, pvaArgs, pRetVal);
				break;
			}
			case 15:
			case 300:
			{
				wRet			= get_AtomProperty(300, pvaArgs, pRetVal);
				break;
			}
			case 16:
			case 301:
			{
				wRet			= get_AtomProperty(301, pvaArgs, pRetVal);
				break;
			}
			case 18:
			case 286:
			{
				wRet			= get_GdiProperty( 286, pvaArgs, pRetVal );
				break;
			}
				
			default:
				break;
		}
		return wRet;
	}
	

	@Override
	public int setProperty(int wNameID, CVariantX[] pvaArgs, CVariantX pValue, int nScrollRowIndex) throws PQScriptException
	{
		// Row-based setting works only inside a scroll atom; 0 is returned otherwise. The row's
		// attribute replaces this atom's attribute for the dispatch only.
		Scrollable objScroll		= getScrollAtom();
		Attrib pOwnAttrib			= getAttrib();
		if(null != objScroll)
		{
			Attrib objAttrib	= objScroll.getLookAtomAttrib(this, nScrollRowIndex);
			if(null != objAttrib)
			{
				setAttrib(objAttrib);
			}
			else
			{
				return 0;
			}
		}
		else
		{
			return 0;
		}
		
		// The finally block runs on each return, so an unknown ID (3) or an exception still puts
		// pOwnAttrib back.
		try
		{
		switch(wNameID)
		{
			case 0:
			case 265:
			{
				// This overload takes the row index, so it writes to that row's control, not to
				// m_wndImage.
				return set_ImageProperty(265, pvaArgs, pValue, nScrollRowIndex);
			}
			case 18:	// BASEVAR_HIDDEN
			case 286:
			{	
				return set_GdiProperty(286, pvaArgs, pValue, nScrollRowIndex);
			}
			default :
				return 3;
		}
		}
		finally
		{
			setAttrib(pOwnAttrib);
		}
	}
	
	@Override
	public int setProperty(int wNameID, CVariantX[] pvaArgs, CVariantX pRetVal)
	{
		int wRet				= 3;
		
		switch( wNameID )
		{
			case 0:
			case 265:
			{
				wRet			= set_ImageProperty(265, pvaArgs, pRetVal );
				
				break;
			}
			case 1:
			case 281:
			{
				wRet			= set_ImageProperty(281, pvaArgs, pRetVal );
				
				break;
			}
			case 2:
			case 282:
			{
				wRet			= set_ImageProperty(282, pvaArgs, pRetVal );
				
				break;
			}
			case 3:
			case 266:
			{
				wRet			= set_ImageProperty(266, pvaArgs, pRetVal );
				
				break;
			}
			case 4:
			case 283:
			{
				wRet			= set_ImageProperty(283, pvaArgs, pRetVal );
				
				break;
			}
			case 5:
			case 284:
			{
				wRet			= set_ImageProperty(284, pvaArgs, pRetVal );
				
				break;
			}			
			
			// 레퍼런스
			case 11:
			case 302:
			{
				// For 11/302 the setter goes to set_NULL_EX, while getProperty sends the same IDs
				// to get_RefProperty.
				wRet			= set_NULL_EX(302, pvaArgs, pRetVal);
				break;
			}
			case 12:
			case 303:
			{
				wRet			= set_RefProperty(303, pvaArgs, pRetVal);
				break;
			}
			case 13:
			case 304:
			{
				wRet			= set_RefProperty(304, pvaArgs, pRetVal);
				break;
			}
			
			// 어트립 요소들
			case 14:
			case 251:
			{
				wRet			= set_AtomProperty(251, pvaArgs, pRetVal);
				break;
			}
			case 15:
			case 300:
			{
				wRet			= set_AtomProperty(300, pvaArgs, pRetVal);
				break;
			}
			case 16:
			case 301:
			{
				wRet			= set_AtomProperty(301, pvaArgs, pRetVal);
				break;
			}
			case 18:	// BASEVAR_HIDDEN
			case 286:
			{
				// Hidden (18/286) goes to set_GdiProperty, not to the 286 case of
				// set_ImageProperty.
				wRet = set_GdiProperty(286, pvaArgs, pRetVal);
				break;
			}
			default:
				break;
		}
		return wRet;
	}
	
	@Override
	public int action(int wPropID, CVariantX[] pvaArgs, CVariantX pRetVal)
	{
		int wRet;
		// Only 17/306 (move) is handled as an action; any other ID is read through getProperty.
		switch( wPropID )
		{
			case 17:
			case 306:
				wRet		= set_ImageProperty(306, pvaArgs, pRetVal );
				break;
			default:
				wRet		= getProperty(wPropID, pvaArgs, pRetVal);
				break;
		}
		
		return wRet;
	}
	

	/////////////////////////////////////////////////////////////////////////////////////////////////
	// get, set 프로퍼티
	public int get_ImageProperty(Integer wNameID, CVariantX[] pvaArgs, CVariantX pRetVal)
	{
		// Returns 3 for every ID.
		return 3;
	}

	public int set_ImageProperty(Integer wNameID, CVariantX[] pvaArgs, CVariantX pValue)
	{
		// Returns 0 for a handled ID and 3 otherwise. IDs 281 and 282, which setProperty sends
		// here, reach the default and return 3.
		DecorImgAttrib attrib			= (DecorImgAttrib)getAttrib();
		switch(wNameID)
		{
			case 265:
			{
				String strPath			= pValue.toStringX();
				// Order matters here: the path is stored, then decoded, then the cache is
				// replaced, so later draws use the new bitmap. The control changes only when
				// decoding succeeds.
				setValue(strPath);
				makeBitmapImage(strPath);
				
				DecorImgAttrib objAttrib = (DecorImgAttrib) getAttrib();
				objAttrib.setBitmapImage(m_objCurstomBitmap);
				if (null != m_objCurstomBitmap)
					m_wndImage.setImage(m_objCurstomBitmap);
				fireModelViewInvalidate();
				break;
			}
			case 266:
			{
				// Script values are offset, so 1097 gives 0 and 1098 gives 1.
				int nDisplaytype = pValue.toInt()- 1097;
				m_wndImage.updateDisplayType(nDisplaytype);
				break;
			}
			case 283:
			{
				// The offset is 1137, so 1139 gives type 2, a 180-degree turn.
				int nRotateType = pValue.toInt() - 1137;
				
				// Rotation works on the bitmap already shown and is not stored on the attribute.
				// Two calls with 1138 therefore turn the image 180 degrees in total.
				Bitmap bitmap								= m_wndImage.getImage();
				bitmap										= updateRotateType(bitmap, nRotateType);
				m_wndImage.setImage(bitmap);
				break;
			}
			case 284:
			{
				// The offset is 1119, so 1120 gives flip mode 1.
				int nFlipType								= pValue.toInt() - 1119;
				
				Bitmap bitmap								= m_wndImage.getImage();
				bitmap										= updateFlipType(bitmap, nFlipType);
				m_wndImage.setImage(bitmap);
				break;
			}
			case 286:
			{
				boolean bHidden		= pValue.toBoolean();
				m_pAttrib.setHidden(bHidden);	
				fireModelViewInvalidate();
				invalidate();
				break;
			}
			case 306:
				raw_MoveAtom(pvaArgs, pValue);
				break;
			default:
				return 3;
		}
		return 0;
	}
	
	public int set_ImageProperty(Integer wNameID, CVariantX[] pvaArgs, CVariantX pValue, int nScrollRowIndex)
	{
		DecorImgAttrib attrib				= (DecorImgAttrib)getAttrib();
		// getScrollAtom is non-null here only when called through the scroll setProperty, which
		// returns 0 before this point when it is null.
		DecorImageofAtom objControl			= (DecorImageofAtom) getScrollAtom().getAtomView(this, nScrollRowIndex);

		switch(wNameID)
		{
			case 265:
			{
				String strPath			= pValue.toStringX();
				setValue(strPath);
				makeBitmapImage(strPath);
				
				DecorImgAttrib objAttrib = (DecorImgAttrib) getAttrib();
				// getAttrib is the row's attribute during the scroll dispatch, so the bitmap is
				// cached on that row.
				objAttrib.setBitmapImage(m_objCurstomBitmap);
				if(null != m_objCurstomBitmap)
					objControl.setImage(m_objCurstomBitmap);
				fireModelViewInvalidate();
				break;
			}
			case 286:
			{
				boolean bHidden							= pValue.toBoolean();
				// Hidden is set on the row's control itself, not on any attribute.
				objControl.setHidden(bHidden);	
				fireModelViewInvalidate();
				invalidate();
				break;
			}
			default:
				return 3;
		}
		return 0;
	}

	/**
	 * 이미지 애니메이션
	 * return void
	 *
	 */
	@Override
	public void startAnimation(Animation ani)
	{
		// Animates only the main control, never the row controls.
		m_wndImage.startAnimation(ani);
	}
	/////////////////////////////////////////////////////////////////////////////////////////////////
	
	/**
	 * 확대 이미지를 저장한다.
	 * return String
	 *
	 */
	public String saveBitmaptoJpeg(Bitmap bitmap, String name)
	{
		String string_path		= m_objDoc.getFilePath();
		// The document path must contain "/page" before ".QEBP", or substring throws. For example,
		// ".../page3.QEBP" gives "/page3/".
		string_path				= string_path.substring(string_path.lastIndexOf("/page"), string_path.lastIndexOf(".QEBP")) +"/";
		
		String file_name		= name + ".jpg";
		// Gives deployPath + "/.imagetemp/page3//"; naming the file after the variable overwrites
		// it on each draw.
		string_path				= FileLib.getDeployPath() + "/.imagetemp" + string_path + "/";
		try
		{
			File file_path		= new File(string_path);
			if(!file_path.isDirectory())
			{
				file_path.mkdirs();
			}
			
			FileOutputStream out	= new FileOutputStream(string_path + file_name);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			try
			{
				out.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		catch(FileNotFoundException e){
			Log.e("FileNotFoundException", e.getMessage());
		}
		// The path is returned even when opening the file failed and nothing was written.
		return string_path + file_name;
	}
	
	@Override
	public void invalidate()
	{
		// INVISIBLE keeps the control's layout space while it is hidden.
		if( ((DecorImgAttrib)getAttrib()).isHidden() )
			m_wndImage.setVisibility(View.INVISIBLE);
		else 
			m_wndImage.setVisibility(View.VISIBLE);
		
		m_wndImage.invalidate();
	}
	
	public DecorImageofAtom getDecorImageofAtom()
	{
		return m_wndImage;
	}
}
