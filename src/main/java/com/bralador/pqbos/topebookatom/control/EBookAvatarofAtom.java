/*
 * Wraps an EBookAvatarImage atom in a frame layout that shows a GIF avatar through a GifView
 * child. setLandStyle stores the atom's attribute and, when an avatar name is set, loads the file
 * at the constructor's path and hands its bytes to setGifImage, which builds the view and adds it.
 * reSetGifImage either swaps the bytes of the current view or builds one from a file under the
 * avatar folder, and onDestroyGIF stops and removes it. setGifImage(byte[]) and getGifImagePath
 * both read the attribute that setLandStyle stores, so setLandStyle must run before them.
 */
package com.bralador.pqbos.topebookatom.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.example.gifview.GifView;
import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.R;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.control.ShapeControl;
import com.bralador.pqbos.topatom.control.TouchControl;
import com.bralador.pqbos.topebookatom.EBookAvatarImage;
import com.bralador.pqbos.topebookatom.EBookAvatarImageAttrib;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.topview.FrameAtomLayout;
import com.bralador.pqcore.library.StringLib;

import java.io.File;

public class EBookAvatarofAtom extends FrameAtomLayout implements TouchControl,ShapeControl
{
	private EBookAvatarImage	  m_EBookImage;
	private String				  m_strAvatarpath = "";
	private Context				  m_objContext;
	private EBookAvatarImageAttrib m_objAttrib;
	/**
	 * Current GIF child; null until a setGifImage call and again after onDestroyGIF.
	 */
	private GifView 		      m_wndGifImageView;
	/**
	 * Set only by the constructor that takes a LightJDoc, so it stays null when the three-argument
	 * constructor is used.
	 */
	private LightJDoc             m_objDoc;
	
	public EBookAvatarofAtom(Context context, String strAratarPath , EBookAvatarImage eBookImageAtom) {
		super(context);
		this.m_objContext = context;
		m_strAvatarpath = strAratarPath; 
		m_EBookImage =eBookImageAtom;
	}
	
	  public EBookAvatarofAtom(Context context, String strAratarPath , EBookAvatarImage eBookImageAtom,LightJDoc objDoc)
	   {
	     super(context);
	     this.m_objContext = context;
		 m_strAvatarpath = strAratarPath; 
	     m_EBookImage =eBookImageAtom;
	     m_objDoc=objDoc;
	  }

	
	/**
	 * The cast throws ClassCastException unless the atom's attribute is an EBookAvatarImageAttrib.
	 * The file read is always m_strAvatarpath; the avatar name only decides whether it is read.
	 */
	public void setLandStyle(Atom objAtom) {
		Attrib objAttrib = objAtom.getAttrib();
		EBookAvatarImageAttrib objAvatarAttrib = (EBookAvatarImageAttrib) objAttrib;
		m_objAttrib = objAvatarAttrib;
		if (m_objAttrib.getAvatarName() != null) {
			/* byte[] 만 들기 */
			File objFile = new File(m_strAvatarpath);
			byte[] arGifImage = FileLib.getByteArray(objFile);
			setGifImage(arGifImage);
		}
	}
	
	/**
	 * Play type, play count and stretch all come from m_objAttrib, so setLandStyle must have
	 * stored it first. No layout params are set, so addView gives the child the frame's defaults.
	 * A view from an earlier call stays in the layout unless onDestroyGIF removed it.
	 */
	public void setGifImage(byte[] arGifImege) {
		m_wndGifImageView = new GifView(m_objContext);
		// layout이 필요없다.
		// type 설정 
		m_wndGifImageView.setType(m_objAttrib.getGifPlayType());
		// gif byte[] 를 설정 
		m_wndGifImageView.setBytes(arGifImege);
		// attr 의 count를 강제로 설정
		m_wndGifImageView.setCount(m_objAttrib.getGifPlayCount());
		// 이미지 확대 축소 설정
		switch (m_objAttrib.getImageStretch()) {
		// Stretch codes 0 to 3 pick MATRIX, FIT_XY, FIT_CENTER and CENTER_CROP; any other value,
		// such as 7, falls back to FIT_XY.
		case 0:
			m_wndGifImageView.setScaleType(ImageView.ScaleType.MATRIX);
			break;
		case 1:
			m_wndGifImageView.setScaleType(ImageView.ScaleType.FIT_XY);
			break;
		case 2:
			m_wndGifImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			break;
		case 3:
			m_wndGifImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			break;
		default:
			m_wndGifImageView.setScaleType(ImageView.ScaleType.FIT_XY);
			break;
		}
		// frameLayout에 추가 
		// 기본 graphicView 추가 부분 addview 해준다.
		addView(m_wndGifImageView);
	}
	
	/**
	 * Takes play type and count as arguments instead of reading m_objAttrib, so it works before
	 * setLandStyle; the child fills the frame through MATCH_PARENT params and is always stretched
	 * with FIT_XY.
	 */
	public void setGifImage(byte[] arGifImege, int nPlayType,int nPlayCount) {
		m_wndGifImageView = new GifView(m_objContext);
		ViewGroup.LayoutParams objparam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		m_wndGifImageView.setLayoutParams(objparam);
		// type 설정 
		m_wndGifImageView.setType(nPlayType);
		// 카운트 설정 
		m_wndGifImageView.setCount(nPlayCount);
		// gif byte[] 를 설정 
		m_wndGifImageView.setBytes(arGifImege);
		// 이미지 확대 축소 설정
		m_wndGifImageView.setScaleType(ImageView.ScaleType.FIT_XY);
		// frameLayout에 추가 
		// 기본 graphicView 추가 부분 addview 해준다.
		addView(m_wndGifImageView);
	}
	// 애니메이션 시작 메소드 
	public void startGifAnimation(){
		// Does nothing when no GIF view exists, as before setGifImage or after onDestroyGIF.
		if(m_wndGifImageView !=null){
			m_wndGifImageView.startAnimation();
		}
	}
	
	/**
	 * With a view present only its bytes are replaced; with none a new view is built through
	 * setGifImage, which needs m_objAttrib. An empty in_an leaves everything unchanged in both
	 * branches.
	 */
	public void reSetGifImage(String in_an ){
		if(m_wndGifImageView!=null){
			// 스톱 부분 -> onDestroy 가 필요한 경우있음.
			if(!StringLib.isEmpty(in_an))
			{
				File objFile = new File(getGifImagePath(in_an));
				m_wndGifImageView.setBytes(FileLib.getByteArray(objFile));
			}
		}else{
			if(!StringLib.isEmpty(in_an)){
				File objFile = new File(getGifImagePath(in_an));
				setGifImage(FileLib.getByteArray(objFile));
			}
		}
	}
	
	/**
	 * The field is cleared after removal, so a later call to reSetGifImage builds a new view.
	 */
	public void onDestroyGIF(){
		if(m_wndGifImageView!=null){		
			m_wndGifImageView.stopAnimation();
			m_wndGifImageView.clearStart();
			removeView(m_wndGifImageView);
			m_wndGifImageView = null;
		}
	}
	
	public GifView getGifImageView()
	{
		return m_wndGifImageView;
	}
	
	 /**
	  * Clears the checkbox background and, only when fscale is positive, installs a button
	  * drawable made from four checkbox images resized by fscale; at zero or below the button
	  * drawable is left as it was. StateListDrawable uses the first entry whose states all match,
	  * and a negated id requires that state to be absent, so the focused, pressed and disabled
	  * combinations are added before the plain checked and unchecked fallbacks.
	  */
	 public void resetBackgroundResources(CheckBox c , float fscale) {
		 
		 c.setBackgroundDrawable(null);
		 float fScale = fscale;
		 StateListDrawable drawables = new StateListDrawable();
		int nStateChecked = android.R.attr.state_checked;
		int nStateFocused = android.R.attr.state_focused;
		int nStatePressed = android.R.attr.state_pressed;
		int nStateEnabled = android.R.attr.state_enabled;
		
		if (fScale > 0) {
			Drawable onDrawable = GraphicLib.getResizeDrawable(getResources().getDrawable(R.drawable.button_check_on), fScale);
			Drawable offDrawable = GraphicLib.getResizeDrawable(getResources().getDrawable(R.drawable.button_check_off), fScale);
			Drawable onEnableDrawable = GraphicLib.getResizeDrawable(getResources().getDrawable(R.drawable.button_check_on_enable), fScale);
			Drawable offEnableDrawable = GraphicLib.getResizeDrawable(getResources().getDrawable(R.drawable.button_check_off_enable), fScale);
			
			drawables.addState(new int[] { nStateChecked, nStateFocused }, onDrawable);
			drawables.addState(new int[] { nStateChecked, nStatePressed }, onDrawable);
			drawables.addState(new int[] { -nStateChecked, nStateFocused }, offDrawable);
			drawables.addState(new int[] { -nStateChecked, nStatePressed }, onDrawable);
			
			drawables.addState(new int[] { nStateChecked, -nStateEnabled }, onEnableDrawable);
			drawables.addState(new int[] { -nStateChecked, -nStateEnabled }, offEnableDrawable);
			
			drawables.addState(new int[] { nStateChecked }, onDrawable);
			drawables.addState(new int[] { -nStateChecked }, offDrawable);
			c.setButtonDrawable(drawables);
		}
	}
	
	 public EBookAvatarImage getEBookImage()
	   {
	      return m_EBookImage;
	   }

	/**
	 * The interface methods below have empty bodies; getValue returns null and both scroll
	 * positions return 0.
	 */
	@Override
	public void resetBackgroundResource(Rect rcView) {
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// Draws through the parent's overload that takes the atom, not the plain one-argument
		// draw.
		super.onDraw(canvas,m_EBookImage);
	}
	
	@Override
	public void onDrawReport(Paint paint, Canvas canvas, Rect rcRect) {
		
	}

	@Override
	public String getValue() {
		
		return null;
	}

	@Override
	public void setValue(String strValue) {
		
	}

	@Override
	public void setScrollPosition(int nRow, int nCol) {
		
	}

	@Override
	public int getScrollRowPos() {
		return 0;
	}

	@Override
	public int getScrollColPos() {
		return 0;
	}

	@Override
	public void hideSoftInputWindow() {
		
	}
	// 좌우 대칭 
	public  Bitmap  BisymMetry (Bitmap bitmap){
		   // preScale(-1, 1) negates x, so createBitmap returns a horizontally mirrored bitmap of
		   // the same width and height.
		   Matrix m = new Matrix();
		     
		    m.preScale(-1, 1);
		     
		    Bitmap bitmapPreScaled = Bitmap.createBitmap(bitmap, 0, 0,  bitmap.getWidth(), bitmap.getHeight(), m, false);
		 return  bitmapPreScaled;
		    
	}
	
	/**
	 * Builds external storage / launcher_path string / avatar / avatar folder / an.gif; for
	 * example an "wave" with folder "boy" ends in avatar/boy/wave.gif. Reads m_objAttrib, so
	 * setLandStyle must have run.
	 */
	private String getGifImagePath(String an)
	{
		String strPath = Environment.getExternalStorageDirectory().toString();
		strPath += "/" + this.m_objContext.getString(R.string.launcher_path);
	  	strPath += "/avatar";
	  	strPath += "/"+m_objAttrib.getStrAvatarFolder();
	  	String strFilename = an +".gif";
	  	strPath += "/"+strFilename;
	  	return strPath;
	 }

}
