/*
 * Shows the image bound to one form variable inside a bordered frame. The image can come from a
 * camera, a gallery, a signature pad or a file or HTTP path. The constructor builds the image
 * view, border and listeners, but setLandStyle must run before any tap, clear or signature action,
 * because those read m_objAttr. A tap writes the current image to a temp file and opens
 * ImageViewActivity for a result. Results come back through the setImage overloads or setValue.
 * The control's state is split between m_arData (decoded bytes) and m_strPath (a file path, which
 * getValue reports); HTTP paths are downloaded on a worker thread and then re-enter setImage with
 * the local copy.
 */
package com.bralador.pqbos.topatom.control;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.R;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.model.status.TOUCH_STATUS;
import com.bralador.pqbos.model.status.TouchStatus;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.Land;
import com.bralador.pqbos.topatom.Scan;
import com.bralador.pqbos.topatom.ScanAttrib;
import com.bralador.pqbos.topatom.Scrollable;
import com.bralador.pqbos.topatom.control.signal.ImageViewActivity;
import com.bralador.pqbos.topatom.control.signature.SignatureView;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.toplight.StructDataMgr.FileService;
import com.bralador.pqcore.exception.PQErrorReportException;
import com.bralador.pqcore.library.BitmapLib;
import com.bralador.pqcore.library.StringLib;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;

public class ScanofAtom extends FrameLayout implements
		TouchControl, ShapeControl {

	/**
	 * The Scan atom whose document receives focus changes, script actions and moveNextAtom calls.
	 */
	private Scan objAtom;
	private ImageView m_wndImageView;
	/**
	 * Created only when the default input type is 5; stays null otherwise, so every use checks it.
	 */
	private SignatureView m_wndSignature;
	private ImageButton m_buttonColor, m_buttonSave, m_buttonDelete;
	
	/**
	 * -1 means the control is not placed in a scroll row; otherwise it is the row set by
	 * setScrollPosition, used for row selection and temp file names.
	 */
	private int m_nRowIndex = -1;
	private int m_nColIndex = -1;
	
	/**
	 * Null until setLandStyle is called.
	 */
	private ScanAttrib m_objAttr;
	private String m_strVarName;
	/**
	 * Empty means no file-backed image; this is the value returned by getValue.
	 */
	private String m_strPath = "";
	
	private Context m_objContext;
	/**
	 * The last byte array that decoded successfully; openImageView prefers it over m_strPath when
	 * building the file to hand over.
	 */
	private byte[] m_arData;
	/**
	 * Guards openImageView against re-entry while the intent is being built and started.
	 */
	private boolean m_nActionWait;
	/**
	 * When non-null, the touch highlight is skipped, and it supplies the context for
	 * decode-failure toasts.
	 */
	private Context   m_objActivity;
	
	/** 스크롤 안에서 사용하는지 여부 */
	private boolean m_bIsScroll = false;
	

	/**
	 * The image view is created before the listeners, because setEventListener attaches every
	 * handler to it.
	 */
	public ScanofAtom(Context context, String strVarName, Scan objAtom) {
		super(context);
		
		m_objContext = context;
		m_strVarName = strVarName;
		this.objAtom = objAtom;
		
		// 이미지 뷰를 만든다.
		createImageView(context);
		
    	// 그리기 영역
    	drawBorder();

		// 이벤트 핸들러 등록
		setEventListener();
	}


	/**
	 * The white fill with a 1-pixel black stroke is set on the frame itself; setLandStyle later
	 * paints the image view's own background inside it.
	 */
	public void drawBorder() {
		// 그리기 영역
    	GradientDrawable border = new GradientDrawable();
    	border.setColor(Color.WHITE); //내부를 흰색으로
    	border.setStroke(1, Color.BLACK);
    	setBackground(border);
	}
	
	 
    public void createImageView(Context context) {
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        
        m_wndImageView = new ImageView(context);
        
        // 생성된 이미지 출력 뷰를 설정한다.
		addView(m_wndImageView, params);
    }
 
    /**
     * Stacks the signature pad over the image view, filling the frame, or re-shows it if it
     * already exists. The toolbar is added only when the attribute is not read-only.
     */
    protected void createSignatureView() {
    	if (m_wndSignature == null) {
    		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
        			ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        	
        	Context context = m_wndImageView.getContext();
        	m_wndSignature = new SignatureView(context);
        	addView(m_wndSignature, params);
        	
        	
        	if (m_objAttr.getReadOnly() == false) {
        		createSignatureToolBar(context);
        	}
        	
    	} else {
    		m_wndSignature.setVisibility(View.VISIBLE);
    	}
    }

    /**
     * Maps label display types 0 to 3 onto scale types; any other value keeps FIT_CENTER. For
     * example, type 1 gives FIT_XY, which stretches the image to the frame.
     */
    protected void setScaleType() {
    	ScaleType nScaleType = ScaleType.FIT_CENTER;
    	
    	switch (m_objAttr.getLabelDisplayType()) {
    	case 0:
    		nScaleType = ScaleType.CENTER;
    		break;
    	case 1:
    		nScaleType = ScaleType.FIT_XY;
    		break;
    	case 2:
    		nScaleType = ScaleType.FIT_CENTER;
    		break;
    	case 3:
    		nScaleType = ScaleType.MATRIX;
    		break;
    	}
    	
    	m_wndImageView.setScaleType(nScaleType);
    }
    
    /**
     * The toolbar layout is added after the signature view, so it is drawn on top of it; right
     * gravity pushes the three buttons to the right edge.
     */
    protected void createSignatureToolBar(Context context) {
    	LinearLayout layout = new LinearLayout(context);
    	layout.setGravity(Gravity.RIGHT);
    	
    	addView(layout);
    	
    	m_buttonColor = new ImageButton(context);
    	m_buttonSave = new ImageButton(context);
    	m_buttonDelete = new ImageButton(context);
    	
    	layout.addView(m_buttonColor);
    	layout.addView(m_buttonSave);
    	layout.addView(m_buttonDelete);
    	
    	if(GraphicLib.isGalTab() || GraphicLib.isGalTab7()){
    		m_buttonColor.setImageResource(R.drawable.mbiz_img_manager_icon_color_galtap);
        	m_buttonSave.setImageResource(R.drawable.mbiz_img_manager_icon_save_galtap);
        	m_buttonDelete.setImageResource(R.drawable.mbiz_img_manager_icon_delete_galtap);
    	}else{
    		m_buttonColor.setImageResource(R.drawable.mbiz_img_manager_icon_color);
        	m_buttonSave.setImageResource(R.drawable.mbiz_img_manager_icon_save);
        	m_buttonDelete.setImageResource(R.drawable.mbiz_img_manager_icon_delete);
    	}
    	
    	GraphicLib.setBackgroundDrawable(m_buttonColor, R.drawable.mbiz_button_gray_press, R.drawable.mbiz_button_gray);
    	GraphicLib.setBackgroundDrawable(m_buttonSave, R.drawable.mbiz_button_gray_press, R.drawable.mbiz_button_gray);
    	GraphicLib.setBackgroundDrawable(m_buttonDelete, R.drawable.mbiz_button_gray_press, R.drawable.mbiz_button_gray);
    	
    	m_buttonColor.setPadding(3, 3, 3, 3);
    	m_buttonSave.setPadding(3, 3, 3, 3);
    	m_buttonDelete.setPadding(3, 3, 3, 3);
    	
    	m_buttonColor.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				m_wndSignature.showColorPickerDialog();
			}
		});
    	
    	// Saves the drawn strokes to a file, reads the bytes back and routes them through
    	// setImage(byte[]). That sets m_arData and hides the pad, as a picked image would.
    	m_buttonSave.setOnClickListener(new View.OnClickListener(){
			public void onClick(View arg0) {
				if (m_wndSignature.m_Bitmap != null) {
					String strTemp = m_wndSignature.saveBitmapToFile(m_objContext.getResources());
					
					if(!StringLib.isEmpty(strTemp)){
						File objFile = new File(strTemp);
						if(objFile.exists()){
							byte[] arBytes = FileLib.getByteArray(objFile);
							setImage(arBytes);
						}
					}
				}
			}
		});
    	
    	// With strokes present, only the strokes are wiped and the pad stays visible; with no
    	// strokes, the stored image itself is cleared.
    	m_buttonDelete.setOnClickListener(new View.OnClickListener(){
			public void onClick(View arg0) {
				if (m_wndSignature.m_Bitmap != null) {
					m_wndSignature.clear();
					
					setVisibleSignatureView(true);
				} else {
					clearEmptyImage();
				}
			}
		});
    }
    
    public ImageView getImageView(){
    	return m_wndImageView;
    }
    
    
    /**
     * 시그니쳐 도구바 보이기/감추기
     * @param bShow
     */
    public void setVisibleToolBar(boolean bShow) {
    	int nVisible = bShow ? View.VISIBLE : View.GONE;
    	
    	if (m_wndSignature != null) {
    		if(m_buttonColor != null)
    			m_buttonColor.setVisibility(nVisible);
    		
    		if(m_buttonSave != null)
        		m_buttonSave.setVisibility(nVisible);
    		
    		if(m_buttonDelete != null)
    			m_buttonDelete.setVisibility(nVisible);
    	}
    }
    
    /**
     * 시그니쳐 뷰 보이기/감추기
     * @param bShow
     */
    public void setVisibleSignatureView(boolean bShow) {
    	if (m_wndSignature != null) {
    		int nVisible = bShow ? View.VISIBLE : View.GONE;
        	
    		m_wndSignature.setVisibility(nVisible);
    	}
    }
    
	/**
	 * Caches the attribute for all later calls. It shows a placeholder icon by default input type:
	 * 2 is camera, 3 is gallery, 4 and 5 are edit, and anything else is camera.
	 */
	public void setLandStyle(Attrib objAttrib) {
		ScanAttrib objScanAttrib = (ScanAttrib) objAttrib;
		
		m_objAttr = objScanAttrib;

		// 배경색 결정
		m_wndImageView.setBackgroundColor(objScanAttrib.getBackColor().getRGB());

		// 입력 형식에 맞는 아이콘을 출력
		switch (objScanAttrib.getDefaultInputType()) {
		case 2:
			m_wndImageView.setImageResource(android.R.drawable.ic_menu_camera);
			break;
		case 3:
			m_wndImageView.setImageResource(android.R.drawable.ic_menu_gallery);
			break;
		case 4:
			m_wndImageView.setImageResource(android.R.drawable.ic_menu_edit);
			break;
		case 5:
			m_wndImageView.setImageResource(android.R.drawable.ic_menu_edit);
			break;
		default:
			m_wndImageView.setImageResource(android.R.drawable.ic_menu_camera);
			break;
		}

		// CENTER keeps the small placeholder icon at its natural size instead of stretching it.
		m_wndImageView.setScaleType(ScaleType.CENTER);
		
		// 서명 입력 형식이면 서명 뷰를 만든다.
		if (5 == objScanAttrib.getDefaultInputType()) {
			createSignatureView();
		}
		
		if(m_objAttr.isDisable()) {
			setEnabledScan(false);
		}
	}

	/**
	 * Enabled 처리하기
	 * @param bEnabled
	 */
	public void setEnabledScan(boolean bEnabled) {
		m_wndImageView.setEnabled(bEnabled);
		
		if (m_wndSignature != null) {
			m_wndSignature.setEnabled(bEnabled);
		}
	}
	
	/**
	 * Detaching the drawable's callback stops it from holding a reference to the image view after
	 * teardown.
	 */
	public void onDestroyProc() {
		Drawable objDrawable = m_wndImageView.getDrawable();
		
		// 드로어블 개체가 있다면 메모리 해제
		if (objDrawable != null) {
			objDrawable.setCallback(null);
		}

		m_arData = null;
	}

	@Override
	public void setScrollPosition(int nRow, int nCol) {
		m_nRowIndex = nRow;
		m_nColIndex = nCol;
	}

	@Override
	public int getScrollRowPos() {
		return m_nRowIndex;
	}

	@Override
	public int getScrollColPos() {
		return m_nColIndex;
	}
	
	public void setOwnerActivity(Activity objActivity){
		m_objActivity = objActivity;
	}

	
	/**
	 * A tap opens the viewer with the attribute's default input type, and a long press opens it
	 * with type 0. Both act only while TouchStatus is TOUCH_WAIT.
	 */
	private void setEventListener() {
		m_wndImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (TOUCH_STATUS.TOUCH_WAIT == TouchStatus.getTouchStatus()) {
					setFocusControl();

					openImageView(m_objAttr.getDefaultInputType(), m_objAttr.getReadOnly());
				}
			}
		});

		m_wndImageView.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View arg0) {
				if (TOUCH_STATUS.TOUCH_WAIT == TouchStatus.getTouchStatus()) {
					setFocusControl();

					openImageView(0, m_objAttr.getReadOnly());
				}
				
				return false;
			}
		});
		
		m_wndImageView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// ACTION_DOWN shows the pressed highlight; any other action, including move,
				// removes it.
				if(event.getAction() == MotionEvent.ACTION_DOWN) {
					setTouchControl();
	        	}
				else {
					resetFocusControl();
	        	}
				
				// Returning false leaves the event unconsumed, so the click and long-click
				// listeners still receive it.
				return false;
			}
		});
	}

	public void openActionImageView(){
		// 이 함수는 Image 객체가 전체화면으로 나타나기 때문에 필요없는 경우는 호출하지 않도록 한다.
		openImageView(m_objAttr.getDefaultInputType(), m_objAttr.getReadOnly());
	}
	
	/**
	 * Finds the control that held focus before. If that is a Land, its alter view is looked up by
	 * the scroll's selected row (falling back to the scroll's focus control) or from the Land
	 * itself. That view's highlight is reset unless it is this control. The row is selected before
	 * focus moves so the document sees the right row.
	 */
	public void setFocusControl() {
		Atom		objAtom = m_objAttr.getTargetAtom();
		LightJDoc   objDocument = objAtom.getDocument();
		Atom		objOldFocus = objDocument.getFocusAtom();
		
		// 기존에 포커스가 있던 컨트롤을 구분하기 위한 작업
		if (objOldFocus instanceof Land) {
			Scrollable objScroll = objOldFocus.getScrollAtom();
			
			View wndAlterView = null;
			
			// 스크롤 형식의 Land
			if (objScroll != null) {
				// 현재 선택된 스크롤 위치값을 구함.
				int nSelectedRow = objScroll.getSelectedRow();

				// 대체할 컨트롤을 찾는다.
				wndAlterView = objScroll.getAlterView(objOldFocus, nSelectedRow);
				if (wndAlterView == null) {
					wndAlterView = objScroll.getFocusControl(objOldFocus);
				}
			
			// 일반형식의 Land
			} else {
				Land objLand = (Land) objOldFocus;
				
				// 대체할 컨트롤을 찾는다.
				wndAlterView = objLand.getAlterView();
			}
			
			// 본 컨트롤이 아닌 경우에만 이전 포커스를 가진 컨트롤을 nullify 시킨다.
			if (wndAlterView != null &&
				this != wndAlterView &&
				wndAlterView instanceof AlterView) {

				((AlterView)wndAlterView).resetFocusControl();
			}
		}
		
		// 자기 자신이 속한 Scroll 관련 정보를 설정
		Scrollable objScroll = objAtom.getScrollAtom();
		
		// 해당 스크롤로 이동해야 한다면 스크롤 위치부터 먼저 설정
		if (objScroll != null && -1 != m_nRowIndex) {
			objScroll.setSelectedRow(m_nRowIndex);
		}
		
		// 객체의 값이 Focus를 설정함
		objDocument.setFocusAtom(objAtom);
	}
	
	/**
	 * The pressed highlight is applied only when no owner activity has been set.
	 */
	protected void setTouchControl(){
		if(m_objActivity == null) {
			m_wndImageView.setBackgroundResource(R.drawable.alterview_pressed);
		}
	}
	
	protected void resetFocusControl(){
		if(m_objActivity == null) {
			m_wndImageView.setBackgroundDrawable(null);
			m_wndImageView.setPadding(0,0,0,0);
		}
	}

	/**
	 * Decodes the bytes scaled to GraphicLib.s_nWidth. Unlike setImage(byte[]), it does not move
	 * to the next atom afterwards. Null or empty input clears the control.
	 */
	public void setImage(byte[] arByte, String strQuery){
		try{
			if (arByte != null && arByte.length > 0) {
				Bitmap bitmap = BitmapLib.getBitmapFromArray(arByte, 0, arByte.length, GraphicLib.s_nWidth);

				if (bitmap != null) {
					// 비트맵 오브젝트를 출력한다.
					setImage(bitmap);

					// 기본 스캘링 모드로 이미지 출력하도록 한다.
					setScaleType();
					
					// The bytes are kept only after a successful decode, so a failed decode leaves
					// the previous data in place.
					m_arData = arByte;
				} else {
					Toast.makeText(m_objActivity,
							m_objActivity.getText(R.string.msg_scanofatom_1)
									.toString(), Toast.LENGTH_SHORT).show();
				}

			} else {
				clearEmptyImage();
			}
		}
		catch(RuntimeException ex){
			ex.printStackTrace();
		} 
		catch (PQErrorReportException e) {
			e.printStackTrace();
        }
	}
	
	/**
	 * @brief 지정된 배열로부터 이미지를 생성한다. (스캔, 갤러리, ModPad 기능으로부터 바이너리 데이터를 이용해 처리)
	 * @param arData 바이너리 데이터
	 */
	public void setImage(byte[] arData) {
		try {
			if (arData != null && arData.length > 0) {
				Bitmap bitmap = BitmapLib.getBitmapFromArray(arData, 0, arData.length, GraphicLib.s_nWidth);

				if (bitmap != null) {
					// 비트맵 오브젝트를 출력한다.
					setImage(bitmap);
	
					// 기본 스캘링 모드로 이미지 출력하도록 한다.
					setScaleType();
					
					m_arData = arData;
					
					LightJDoc objDocument = objAtom.getDocument();
					
					Atom objOldFocus = objDocument.getFocusAtom();
	
					Scrollable objScroll = objOldFocus.getScrollAtom();
					
					if( objScroll != null )
					{
						int controlRowSize = objScroll.getControl().getControlRowCount();
						int selectRowCount = objScroll.getSelectedRow();
						if( selectRowCount + 1 >= controlRowSize )
						{
							objAtom.moveNextAtom( getScrollRowPos() );
						}
					}
				} else {
					Toast.makeText(m_objActivity,
							m_objActivity.getText(R.string.msg_scanofatom_1)
									.toString(), Toast.LENGTH_SHORT).show();
				}
			} else {
				clearEmptyImage();
			}
		}catch(RuntimeException ex){
			ex.printStackTrace();
		}catch (PQErrorReportException e) {
			e.printStackTrace();
        }
	}

	/**
	 * @param strFilePath 이미지의 파일 경로
	 */
	public void setImage(String strFilePath) {
		if (StringLib.isEmpty(strFilePath)) {
			clearEmptyImage();
		} else {
			if(strFilePath.startsWith("http") || strFilePath.startsWith("HTTP")){
				httpImage(strFilePath);
			}else{
				Log.e("ScanofAtom", "setImage  = "+strFilePath);
				File file = new File(strFilePath);
				if (file.exists() && file.isFile()) {
					Uri objUri = Uri.parse(file.getAbsolutePath());
					
					Log.e("ScanofAtom", "getAbsolutePath  = "+file.getAbsolutePath());
					// Clearing the drawable first means setImageURI does not skip a URI equal to
					// the one already shown, so a rewritten file is reloaded.
					m_wndImageView.setImageDrawable(null);
					m_wndImageView.setImageBitmap(null);
					setScaleType();
					m_wndImageView.setImageURI(objUri);
					m_strPath = strFilePath;
					
					m_wndImageView.invalidate();
					
					setVisibleSignatureView(false);
				} else {
					Toast.makeText(m_objContext, "no File. : " + strFilePath, Toast.LENGTH_SHORT).show();
					clearEmptyImage();
				}
			}
		}
	}
	
	/**
	 * Resets both the bytes and the path, restores a placeholder icon and, for signature input,
	 * wipes the strokes and re-shows the pad.
	 */
	public void clearEmptyImage() {
		m_arData = null;
		m_strPath = "";
		m_wndImageView.setImageDrawable(null);
		m_wndImageView.setImageBitmap(null);

		switch (m_objAttr.getDefaultInputType()) {
		case 2:
			m_wndImageView.setImageResource(android.R.drawable.ic_menu_camera);
		case 3:
			m_wndImageView.setImageResource(android.R.drawable.ic_menu_gallery);
		case 4:
			m_wndImageView.setImageResource(android.R.drawable.ic_menu_edit);
		case 5:
			m_wndImageView.setImageResource(android.R.drawable.ic_menu_edit);
			break;
		}
		// The placeholder left on screen is the camera icon, centred at its natural size.
		m_wndImageView.setImageResource(android.R.drawable.ic_menu_camera);
		m_wndImageView.setScaleType(ScaleType.CENTER);
		m_wndImageView.invalidate();
		
		if ((m_objAttr != null) && (5 == m_objAttr.getDefaultInputType())) {
			if (m_wndSignature.m_Bitmap != null) {
				m_wndSignature.clear();
			}
			
			createSignatureView();
		}
	}
	
	/**
	 * Besides showing the bitmap, this fires the document's script action for this atom's script
	 * index with code 98 and the parameter name "strValue". It then hides the signature pad so the
	 * image is visible.
	 */
	public void setImage(Bitmap bitmap) {
		BitmapDrawable bmp = new BitmapDrawable(bitmap);
		m_wndImageView.setImageDrawable(bmp);
		objAtom.getDocument().executeScriptAction(objAtom.getScriptIndex(), 98, new String[] {"strValue"}, true);
		
		setVisibleSignatureView(false);
	}

	
	/**
	 * Passes the control's size, scroll row and variable name to ImageViewActivity as extras.
	 * m_objContext must be an Activity because of the cast, and the request code is 14. The wait
	 * flag is cleared right after the call, because startActivityForResult returns without waiting
	 * for the result.
	 */
	private void openImageView(int nOpenType, boolean bReadType) {
		if (m_nActionWait == false) {
			m_nActionWait = true;

			Intent intent = new Intent(m_objContext, ImageViewActivity.class);
			intent.putExtra("FILE_SAVE_MODE", false);
			intent.putExtra("SELECT_MODE",    true);
			intent.putExtra("DELETE_MODE",	  true);
			intent.putExtra("SCAN_VAR",       m_strVarName);
			
			intent.putExtra("SCAN_WIDTH",  	  this.getWidth());
			intent.putExtra("SCAN_HEIGHT", 	  this.getHeight());
			intent.putExtra("OPEN_TYPE",      nOpenType);
			intent.putExtra("READ_TYPE",      bReadType);
			intent.putExtra("SCROLL_POS",     m_nRowIndex);
			
			String strOpenFile = "";
			
			// 기존 메모리에 데이터 값이 있을 경우 임시 파일명을 만들어서 전송한다.
			if( m_arData != null ) {
				strOpenFile = getThumbnailImageFile();
				if(!StringLib.isEmpty(strOpenFile)) {
					intent.putExtra("FILE_PATH", strOpenFile);
				}
			} else if (m_strPath.length() > 0 ) {
				intent.putExtra("FILE_PATH", m_strPath);
			}
			
			((Activity) m_objContext).startActivityForResult(intent, 14);
			
			m_nActionWait = false;
		}
	}

	/**
	 * In a scroll, writes each row's image to its own temp file and joins the non-empty paths with
	 * "$". For example, if rows 0 and 2 hold data, the result is
	 * ".../scan_tempimage0.jpeg$.../scan_tempimage2.jpeg". Every row view is cast to ScanofAtom.
	 * Returns "" when the target atom is null.
	 */
	public String getThumbnailImageFile(){
		int nMaxRow, nRow;
		String strFiles = "";
		
		Atom objAtom = m_objAttr.getTargetAtom();
		
		if(objAtom != null){
			
			Scrollable objScroll = objAtom.getScrollAtom();
			
			if(objScroll != null){ // 리스트형식 스크롤
				nMaxRow = objScroll.getDataRowCount();
				
				for(nRow=0; nRow<nMaxRow; nRow++){
					ScanofAtom wndImage = (ScanofAtom) objScroll.getAtomView(objAtom, nRow);
					String strFile = wndImage.getReadImageFile();
					
					if(!StringLib.isEmpty(strFile)){
						if(StringLib.isEmpty(strFiles)){
							strFiles = strFile;
						}
						else{
							strFiles += "$"+strFile;
						}
					}
				}
			}
			else{
				strFiles = getReadImageFile();
			}
		}
		
		return strFiles;
	}

	/**
	 * Builds the name from the temp directory and the row index, which is blank outside a scroll,
	 * so row 3 gives "scan_tempimage3.jpeg". Returns "" when there are no bytes. A write failure
	 * is only printed, and the path is still returned.
	 */
	public String getReadImageFile(){
		String strIMGFilePath = "";
		String strIndex;
		
		if( -1 == m_nRowIndex){
			strIndex = "";
		}else{
			strIndex = String.valueOf( m_nRowIndex  );
		}
		
		strIMGFilePath = FileLib.getTempPath() + String.format("/scan_tempimage%s.jpeg", strIndex);	
		
		if( m_arData == null )
			strIMGFilePath = "";
		else {
			File objFile = new File( strIMGFilePath );
			
			try {
				FileLib.writeFile(objFile, m_arData);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		return strIMGFilePath;
	}

	public byte[] getImage(){
		return m_arData;
	}

	/**
	 * The Handler is created on the calling thread, so this must run on a thread with a Looper,
	 * such as the UI thread. On success, message 0 calls setImage with m_strPath, which the
	 * download has already changed to the local temp file. Message 1 is ignored.
	 */
	public void httpImage(final String strfileUrl){
		final Handler handler = new Handler(){
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				
				switch (msg.what) {
				case 0:
					setImage(m_strPath);
					break;

				default:
					break;
				}
			}
		};
		
		Thread thread = new Thread(){
			public void run(){
				try{
					if (downloadImaged(strfileUrl)){
						handler.sendEmptyMessage(0);
					}else{
						handler.sendEmptyMessage(1);
					}
				}catch(Exception e){
					handler.sendEmptyMessage(1);
				}
			}
		};
		
		thread.start();
	}
	
	/**
	 * Downloads the URL into a temp file named "scan_tempimage_<var>_<row>.jpeg" and stores that
	 * path in m_strPath. Returns false if no stream is returned, the file cannot be created or an
	 * IOException occurs.
	 */
	public boolean downloadImaged(String strfileUrl){
		String s = strfileUrl.trim();
		InputStream is;
			try {
				FileService fileService = new FileService(null);
				
				// Percent-encodes everything from the first "filename=" onward, then turns %3D and
				// %26 back into "=" and "&". For example, "a?filename=x y&newfilename=z" becomes
				// "a?filename=x+y&newfilename=z".
				if (s.contains("filename=") && s.contains("newfilename=")) {
					
					String s1 = s.substring(0, s.indexOf("filename="));
					String value = s.substring(s.indexOf("filename="));
					value = URLEncoder.encode(value, "utf-8");
					
					String myFileUrl = s1 + value;
					myFileUrl = myFileUrl.replaceAll("%3D", "=").replaceAll("%26", "&");
					
					is = fileService.executeHttpFileGetAction(myFileUrl);
					Log.e("ScanofAtom", "myFileUrl  = "+myFileUrl);
					if (is == null) {
						return false;
					}
				} else {
					// 입력된 서버 url주소로 접속해서 intputStream을 가져옴.
					is = fileService.executeHttpFileGetAction(s);
					if (is == null) {
						return false;
					}
				}
				
				String strIndex;
				
				if( -1 == m_nRowIndex){
					strIndex = "";
				}else{
					strIndex = String.valueOf( m_nRowIndex  );
				}
				
				m_strPath = FileLib.getTempPath() + String.format("/scan_tempimage_%s_%s.jpeg", m_strVarName, strIndex);
				
				Log.e("ScanofAtom", "m_strPath  = "+m_strPath);
				File objFile = new File( m_strPath );
				// Any old copy is deleted first so that createNewFile can succeed; otherwise the
				// method would return false.
				if (objFile.exists() && objFile.isFile()) {
					objFile.delete();
				}
				
				// 파일 생성
				if (objFile.createNewFile()) {
					FileOutputStream fos = new FileOutputStream(m_strPath);
					
					// Copies the stream in 16 KB chunks until read returns zero or less.
					byte[] buffer = new byte[16384];
					int nLength = 0;
					while( (nLength = is.read(buffer)) > 0 ){
						fos.write(buffer, 0, nLength);
					}
				
					fos.flush(); 
					fos.close();
					return true;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		return false;
	}

	@Override
	public String getValue() {
		return m_strPath;
	}


	/**
	 * Stores the path, then displays it through setImage(String); an empty value clears the
	 * control.
	 */
	@Override
	public void setValue(String strValue) {
		m_strPath = strValue;
		setImage( m_strPath );
	}


	/**
	 * This control draws nothing into reports.
	 */
	@Override
	public void onDrawReport(Paint paint, Canvas canvas, Rect rect) {		
	}


	@Override
	public void hideSoftInputWindow() { 		
	}
	
	
	@Override
	public void resetBackgroundResource(Rect rcView) { 		
	}


	public void setIsScroll(boolean bIsScroll) {
		m_bIsScroll = bIsScroll;
	}

	
}
