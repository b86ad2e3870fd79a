/*
 * Lays out, draws and hit-tests a form document inside a RelativeLayout: a LightJDoc, optionally
 * merged with a DMTDoc, whose views and atoms are painted in onDraw and given their own windows by
 * createWindowAtoms. Scale factors and offsets live in static GraphicLib fields shared with the
 * atoms. setCalculateLayout derives s_fScale and s_fScaleY from screen and form size, changeLayout
 * reapplies them to every atom and resizes this layout, and getViewRect and the hit tests read
 * them back. A document must be set before setInitLayout, and setInitLayout must run before
 * changeLayout, because the later steps use the document and the dummy child that the earlier ones
 * create. Tab views after the first view are drawn and hit-tested only while their TabView's
 * current tab id equals their index.
 */
package com.bralador.pqandroid.model;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.bralador.pqandroid.EBook.DMTDoc;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.dualview.DualBrowseActivity;
import com.bralador.pqandroid.dualview.DualViewActivity;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.model.status.DISPLAY_MODE;
import com.bralador.pqbos.topatom.Action;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.ChartAtom;
import com.bralador.pqbos.topatom.Check;
import com.bralador.pqbos.topatom.DBGridEx;
import com.bralador.pqbos.topatom.DateAtom;
import com.bralador.pqbos.topatom.DecorImage;
import com.bralador.pqbos.topatom.Input;
import com.bralador.pqbos.topatom.InputAttrib;
import com.bralador.pqbos.topatom.Radio;
import com.bralador.pqbos.topatom.ReportBrowse;
import com.bralador.pqbos.topatom.Scan;
import com.bralador.pqbos.topatom.ScrollType;
import com.bralador.pqbos.topatom.Scrollable;
import com.bralador.pqbos.topatom.TabView;
import com.bralador.pqbos.topatom.TabViewAttrib;
import com.bralador.pqbos.topatom.control.ReportBrowseofAtom;
import com.bralador.pqbos.topatom.extra.DualAtom;
import com.bralador.pqbos.topatom.extra.MultiList;
import com.bralador.pqbos.topatom.extra.OrderAtom;
import com.bralador.pqbos.topebookatom.EBookImage;
import com.bralador.pqbos.topebookatom.EBookImageAttrib;
import com.bralador.pqbos.topebookatom.EBookMultiImage;
import com.bralador.pqbos.topebookatom.EBookSlideImage;
import com.bralador.pqbos.topebookatom.EBookText;
import com.bralador.pqbos.topebookatom.components.EBookImageInfo;
import com.bralador.pqbos.toplight.FrameAttrib;
import com.bralador.pqbos.toplight.LightDMTView;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.toplight.ViewAttrib;
import com.bralador.pqbos.topsmartatom.AdvertiseAtom;
import com.bralador.pqbos.topsmartatom.LocAddr;
import com.bralador.pqbos.topsmartatom.MapViewAtom;
import com.bralador.pqbos.topsmartatom.MatrixScrollAtom;
import com.bralador.pqbos.topwebatom.WebIFrame;
import com.bralador.pqbos.topwebatom.WebMedia;
import com.bralador.pqcore.library.lightGdi.Rectangle;
import com.bralador.pqcore.topapp.carrayx.CObArray;
import com.bralador.pqcore.topapp.gdi.ObjectImage;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

public class ModelView extends RelativeLayout {

	/**
	 * Document whose first view supplies the form size and attributes and whose view list supplies
	 * the atoms; getViewRect, getDisplayViewRect and the hit tests use it without a null check,
	 * while onDraw checks it, and onDestroyProc clears it.
	 */
	private LightJDoc m_objDocument; //문서 클래스 참조
	/**
	 * When set before initLightJDoc, its atoms are appended into the LightJDoc's atom list there.
	 */
	private DMTDoc m_objDMTDocument = null;

	/**
	 * Bitmap taken from the document's GDI manager and drawn inside the view rect by
	 * drawFrameView; while null, the view is filled with its view color instead. recycleImage and
	 * onDestroyProc recycle it.
	 */
	private Bitmap m_objBackImage = null; //최상위 배경 이미지
	/**
	 * Tile decoded from R.drawable.blank_tile and repeated across the whole display behind the
	 * form whenever s_fScale is below 1.0.
	 */
	private Bitmap m_objBitmap; //배경 타일 Bitmap

	/**
	 * Android picture_frame drawable sized to the view rect plus GraphicLib.s_ptFrameSize and
	 * drawn behind the form only while zoomed out.
	 */
	public Drawable m_objDrawable; //최상위 Frame 이미지
	
	/**
	 * Scale that the last full setCalculateLayout produced; setMultiTouchZoom divides a pinch
	 * scale by it to get the relative rate applied to the Y scale.
	 */
	private float m_fDefaultScale = 1.0f; //기본 값
	private float m_fDefaultScaleY = 1.0f; //기본 값

	/**
	 * Display rect cached by setCalculateLayout and changeLayout and read by createWindowAtoms.
	 */
	private Rect m_objDisplayRect; //디바이스 화면 크기

	/**
	 * When true, setRelativeLayoutParam takes the form-size branch instead of sizing the layout to
	 * the screen; captureFullScreen holds it true while it draws.
	 */
	private boolean m_bReportMode = false; //레포트 사진을 찍을 경우 초기화될 수 있도록
	
	private EnvironmentInfo m_objEnvironmentInfo; //Enviroment Info
	
	/**
	 * When true, hit tests add m_objParentScroll's scroll offsets to the touch point and
	 * resetScroll also scrolls that panel back; both fields are set together by setParentScroll.
	 */
	private boolean m_bParentScroll = false; //부모 스크롤 사용 여부 및 참조
	private ScrollPanel m_objParentScroll = null;	
	
	/**
	 * Set once a WebIFrame atom turns on hardware acceleration, after which createWindowAtoms
	 * stops clearing the acceleration flag for later atoms.
	 */
	private boolean m_bAccerated = false; //WebIFrame 실행시 필요한 하드웨어 가속 체크
	
	/**
	 * Optional size override; when both are non-null, getDisplayViewRect returns them instead of
	 * the display size, and the scale and layout calculations take their own override branches.
	 */
	private Integer m_setWidth, m_setHeight;
	
	public void setM_setWidth(Integer m_setWidth) {
		this.m_setWidth = m_setWidth;
		Log.d("DevTrace","m_setWidth : "+m_setWidth);
	}
	
	public void setM_setHeight(Integer m_setHeight) {
		this.m_setHeight = m_setHeight;
		Log.d("DevTrace","m_setHeight : "+m_setHeight);
	}

	/**
	 * ModelView 클래스의 생성자
	 * @param context : 컨텍스트
	 * @param objEnvironmentInfo : EnviromentInfo
	 */
	public ModelView(Context context, EnvironmentInfo objEnvironmentInfo) 
	{
		super(context);
		m_objEnvironmentInfo = objEnvironmentInfo;
		// A ViewGroup skips onDraw by default; without this call the background, frame and atoms
		// painted in onDraw would never appear.
		setWillNotDraw(false);
	}

	/**
	 * LightJDoc을 초기화 한다.
	 * @param objDoc : 초기화할 LightJDoc 참조
	 */
	public void initLightJDoc(LightJDoc objDoc)
	{
		m_objDocument = objDoc;

		// Runs while no background bitmap is held, so a document without a background image
		// reloads the tile bitmap on every call.
		if (m_objBackImage == null) {
			initBackgroundImage(); //배경 이미지 초기화
		}
		
		// Merges a DMT document: oldAtomList ends up as the atom list of the last view in the
		// LightJDoc's view list, and every atom of every DMT view is appended to that one list.
		if (m_objDMTDocument != null) 
		{
			MultiList oldAtomList = null;
			LightDMTView views = m_objDocument.getFirstView();
			if (views != null) 
			{
				CObArray arViewLists = m_objDocument.getViewList();
				int nViewCount = arViewLists.getCount();
				// Each pass overwrites oldAtomList, so only the last view's list remains when the
				// loop ends.
				for (int i = 0; i < nViewCount; i++) 
				{
					LightDMTView objView = (LightDMTView) arViewLists.get(i);
					oldAtomList = objView.getAtomList();
				}
			}

			LightDMTView view = m_objDMTDocument.getFirstView();
			if (view != null) 
			{
				CObArray arViewList = m_objDMTDocument.getViewList();
				int nViewCount = arViewList.getCount();
				for (int i = 0; i < nViewCount; i++) 
				{
					LightDMTView objView = (LightDMTView) arViewList.get(i);
					MultiList alAtomList = objView.getAtomList();
					int nAtomCount = alAtomList.getCount();
					for (int j = 0; j < nAtomCount; j++) 
					{
						Atom objAtom = alAtomList.get(j);
						// DMT 문서의 Atom을 기존 Atom 목록에 추가
						oldAtomList.addDMTAtom(objAtom);
					}

				}

			}
			
		}
	
	}

	/**
	 * The background is read from m_objDocument's view attributes, so a LightJDoc must already be
	 * set before this overload is called.
	 */
	public void initDMTDoc(DMTDoc objDoc) 
	{
		m_objDMTDocument = objDoc;
		initDMTBackgroundImage();
	}

	/**
	 * Sets both documents first so that the background load reads the LightJDoc passed in here.
	 */
	public void initDMTDoc(DMTDoc objDoc, LightJDoc obLightJDoc) 
	{
		m_objDMTDocument = objDoc;
		m_objDocument = obLightJDoc;
		initDMTBackgroundImage();
	}

	public LightJDoc getLightJDoc() 
	{
		return m_objDocument;
	}

	public void clearModelView() 
	{
		// Removes children without requesting a new layout; setRelativeLayoutParam with bCreate
		// false then finds no child 0 until setInitLayout adds the dummy view again.
		removeAllViewsInLayout();
	}

	public void onDestroyProc()
	{
		// Drops the document, detaches the frame drawable's callback so it no longer holds this
		// view, and recycles both bitmaps.
		m_objDocument = null;

		if (m_objDrawable != null) {
			m_objDrawable.setCallback(null);
		}
		if (m_objBackImage != null) {
			m_objBackImage.recycle();
			m_objBackImage = null;
		}
		if (m_objBitmap != null) {
			m_objBitmap.recycle();
			m_objBitmap = null;
		}
	}
	
	public void recycleImage() 
	{
		// Same bitmap release as onDestroyProc but keeps the document and drawable; because
		// m_objBackImage becomes null, the next initLightJDoc loads the images again.
		if (m_objBackImage != null) {
			m_objBackImage.recycle();
			m_objBackImage = null;
		}
		if (m_objBitmap != null) {
			m_objBitmap.recycle();
			m_objBitmap = null;
		}
	}

	public Rect getDisplayViewRect() 
	{
		Rect rcView = new Rect(0, 0, 0, 0);

		// The document's activity context must be an Activity, since its window's display is
		// queried.
		Activity activity = (Activity)m_objDocument.getActivityCtx();
		// Query the current display of the window
		Display objDisplay = activity.getWindow().getWindowManager().getDefaultDisplay();

		int nScreenWidth;
		int nScreenHeight;

		// Both override values must be set to replace the display size; one alone is ignored.
		if(m_setWidth != null && m_setHeight != null){
			nScreenWidth = m_setWidth;
			nScreenHeight = m_setHeight;
		}else{
			nScreenWidth = objDisplay.getWidth();
			nScreenHeight = objDisplay.getHeight();
		}

		
		// Orients the size to the form: a portrait form on a 1920x1080 display gets 1080x1920, and
		// a horizontal form on a 1080x1920 display gets 1920x1080.
		boolean isHorizontalView = m_objDocument.getFrameAttrib().isHorizontalView();

		if(false == isHorizontalView)
		{
			if( nScreenHeight < nScreenWidth)
			{
				int nTemp = nScreenHeight;
				nScreenHeight = nScreenWidth;
				nScreenWidth = nTemp;
			}
		}
		else
		{
			if( nScreenWidth < nScreenHeight )
			{
				int nTemp = nScreenWidth;
				nScreenWidth = nScreenHeight;
				nScreenHeight = nTemp;
			}
		}

		// 화면 회전 값이 1(90도)인 경우 가로 방향
		if( 1 == objDisplay.getOrientation() )
			GraphicLib.s_bHorzOrientation = true;
		
		rcView.set(0, 0, nScreenWidth, nScreenHeight);
		return rcView;
	}


	/**
	 * 멀티 터치 확대/축소 비율을 설정한다.
	 * 
	 * @param fScale
	 *            적용할 확대/축소 비율
	 */	
	public void setMultiTouchZoom(float fScale)
	{
		// Clamps the pinch scale from below, to 0.9 when GraphicLib.isGalTab() is true and 0.7
		// otherwise, so the form cannot shrink past that.
		if( GraphicLib.isGalTab() )
		{
			if( 0.9f > fScale )
				fScale = 0.9f;
		}
		else
		{
			if( 0.7f > fScale )
				fScale = 0.7f;
		}
		
		// The Y scale keeps its ratio to the default: with default scales 0.5 and 0.6 and a pinch
		// to 0.8, the rate is 1.6 and s_fScaleY becomes 0.96.
		final float fScaleRate = fScale / m_fDefaultScale;
		GraphicLib.s_fScale = fScale;
		GraphicLib.s_fScaleY = fScaleRate * m_fDefaultScaleY;
		
		//전체 이미지 사이즈 계산
		Rect rcDisplay = getDisplayViewRect();
		int nScreenWidth = rcDisplay.width();
		int nScreenHeight = rcDisplay.height();
		
		// When zoomed out, the base offset starts at the frame offset and gains the centering gap:
		// a 1080 wide screen and an 810 wide view add 135 to x; if both gaps are zero or negative,
		// nothing is added.
		if(GraphicLib.s_fScale < 1.0f)
		{
			GraphicLib.s_ptBaseOffset.x = GraphicLib.s_ptFrameOffset.x;
			GraphicLib.s_ptBaseOffset.y = GraphicLib.s_ptFrameOffset.y;
			
			Rect rcView = getViewRect();
			int nCenterX = (nScreenWidth - rcView.width()) / 2;
			int ncenterY = (nScreenHeight - rcView.height()) / 2;
			if( nCenterX > 0 || ncenterY > 0 )
			{
				GraphicLib.s_ptBaseOffset.x += nCenterX;
				GraphicLib.s_ptBaseOffset.y += ncenterY;		
			}			
			// Rebuilds the frame drawable so its bounds match the shrunken view rect plus the
			// frame size.
			m_objDrawable = getResources().getDrawable(android.R.drawable.picture_frame);
			m_objDrawable.setBounds(0, 0,
					rcView.width() + GraphicLib.s_ptFrameSize.x,
					rcView.height() + GraphicLib.s_ptFrameSize.y);			
		}
		else
		{
			GraphicLib.s_ptBaseOffset.x = 0;
			GraphicLib.s_ptBaseOffset.y = 0;
		}
		
		// Passes false for recalculation because setCalculateLayout would reset s_fScale to its
		// fitted value and undo the zoom; false for center scroll also resets the scroll position.
		setScaleZoomFit(false, false);
	}

	/**
	 * 표시 모드에 따라 화면을 설정한다.
	 * @param nDisplayMode : 표시 모드
	 */	
	public void setDisplayMode(DISPLAY_MODE nDisplayMode)
	{
		// NORMAL and DOCUMENT refit the form to the screen, INPUT opens the dual view activity,
		// and any other mode does nothing.
		switch( nDisplayMode )
		{
		case DISPLAY_NORMAL :
		case DISPLAY_DOCUMENT :
			setScaleZoomFit(true, false);
			break;
		case DISPLAY_INPUT:
			openDualView();
			break;
		}		
	}

	/**
	 * Draw order matters: white and tiled background first, then the view fill and tab
	 * backgrounds, then atoms, then the border on top when zoomed out; super.onDraw runs last.
	 */
	@Override
	protected void onDraw(Canvas canvas) 
	{
		// 배경을 그린다.
		drawBackgroundView(canvas);

		if (m_objDocument != null) 
		{
			drawFrameView(canvas);
			drawAtoms(canvas);
			
			if(GraphicLib.s_fScale < 1.0f)
				drawBorderView(canvas);
		}

		super.onDraw(canvas);
	}

	protected void drawBackgroundView(Canvas canvas) 
	{
		// 흰색으로 초기화
		canvas.drawColor(Color.WHITE);
		
		// The tile shows only when zoomed out, where the shrunken form leaves screen area
		// uncovered.
		if(GraphicLib.s_fScale < 1.0f)
		{
			Rect rcDisplay = getDisplayViewRect();
			drawTileBitmap(canvas, m_objBitmap, rcDisplay);
		}
	}

	/**
	 * Covers objRect with copies of the bitmap from the canvas origin; the bitmap must be non-null
	 * with nonzero width and height.
	 */
	private void drawTileBitmap(Canvas objCanvas, Bitmap objBitmap, Rect objRect) 
	{
		int nWidth = objRect.width();
		int nHeight = objRect.height();
		
		Paint paint = new Paint();
		
		// Tile the background image
		int nRowCount = (nHeight / objBitmap.getHeight()) + 1;
		int nColCount = (nWidth / objBitmap.getWidth()) + 1;
		Point ptOffset = new Point(0, 0);
		for (int nRow = 0; nRow < nRowCount; ++nRow) 
		{
			for (int nCol = 0; nCol < nColCount; ++nCol) 
			{
				objCanvas.drawBitmap(objBitmap, ptOffset.x, ptOffset.y, paint);
				ptOffset.x += objBitmap.getWidth();
			}

			ptOffset.x = 0;
			ptOffset.y += objBitmap.getHeight();
		}
	}


	protected void drawFrameView(Canvas canvas) 
	{
		if (m_objDocument != null) 
		{
			LightDMTView view = m_objDocument.getFirstView();
			if (view != null) 
			{
				ViewAttrib viewAttrib = view.getViewAttrib();

				//축소 상태일 경우 Frame 이미지를 그림.
				if(GraphicLib.s_fScale < 1.0f)
				{
					// The two translations combine to baseOffset minus frameOffset, which after
					// setMultiTouchZoom equals the centering gap, so the frame sits around the
					// centered form.
					canvas.save();
					canvas.translate(-GraphicLib.s_ptFrameOffset.x,  -GraphicLib.s_ptFrameOffset.y);
					canvas.translate(GraphicLib.s_ptBaseOffset.x, GraphicLib.s_ptBaseOffset.y);
					m_objDrawable.draw(canvas);
					canvas.restore();						
				}

				// make parent layout rect
				Rect rcView = getViewRect();

				Paint paint = new Paint();
				// fill view color
				if (m_objBackImage != null) 
				{
					// Image display 1 stretches the image over the view rect, 2 tiles it, and any
					// other value draws it at its own size scaled by GraphicLib.getScaleRect,
					// replacing rcView.
					int nImgDisplay = m_objDocument.getViewAttrib().getImgDisplay();

					// 1: 늘이기, 2: 타일
					if (1 == nImgDisplay)
						GraphicLib.drawImageRect(paint, canvas, m_objBackImage, rcView);
					else if (2 == nImgDisplay)
						drawTileBitmap(canvas, m_objBackImage, rcView);
					else
					{
						Rectangle rcBitRect = new Rectangle(0, 0, m_objBackImage.getWidth(), m_objBackImage.getHeight());						
						rcView = GraphicLib.getScaleRect(rcBitRect);
						GraphicLib.drawImageRect(paint, canvas, m_objBackImage, rcView);
					}					
				} 
				else 
				{
					paint.setColor(viewAttrib.getViewColor().getRGB());
					paint.setStyle(Paint.Style.FILL);
					paint.setStrokeWidth(0.0f);
					canvas.drawRect(rcView, paint);
				}

				// Tab page backgrounds are painted over the main view fill and before any atom.
				drawTabViewBackground( m_objDocument.getViewList(), canvas, paint);				
			}
		}
	}

	protected void drawBorderView(Canvas canvas)
	{
		if (m_objDocument != null) 
		{
			LightDMTView view = m_objDocument.getFirstView();
			if (view != null) 
			{
				//확대 축소 테두리
				Rect rcView = getViewRect();
				// A negative inset grows the rect by one pixel on each side so the 1 pixel stroke
				// lies just outside the form.
				rcView.inset(-1, -1);
				Paint paint = new Paint();
				paint.setColor(Color.DKGRAY);
				paint.setStyle(Paint.Style.STROKE);
				paint.setStrokeWidth(1.0f);
				canvas.drawRect(rcView, paint);
			}
		}		
	}
	
	/**
	 * Computes the on-screen form rect: form size, swapped for horizontal forms, minus the status
	 * bar height and smart input height, scaled, then moved by the base offset; with no first view
	 * it returns an empty rect at the origin.
	 */
	protected Rect getViewRect() 
	{
		Rect rcView = new Rect(0, 0, 0, 0);		
		LightDMTView view = m_objDocument.getFirstView();	
		if (view != null) 
		{		
			ViewAttrib viewAttrib = view.getViewAttrib();

			int nWidth = viewAttrib.getFormWidth();
			int nHeight = viewAttrib.getFormHeight();

			boolean isHorizontalView = m_objDocument.getFrameAttrib().isHorizontalView();
			if(isHorizontalView)
			{
				nHeight = viewAttrib.getFormWidth();
				nWidth  = viewAttrib.getFormHeight();
			}

			// 정보바 사용 설정 시
			if( false == m_objDocument.getFrameAttrib().isNoUseInfoBar() )
			{
				// The status bar height is asked for with the form width, so after a horizontal
				// swap it is the swapped width.
				int nStatusBarHeight = GraphicLib.getStatusBarHeight(nWidth);
				nHeight -= nStatusBarHeight;
			}				
			
			if( true == m_objDocument.getFrameAttrib().isUseSmartInput() )
				nHeight -= GraphicLib.s_nSmartInputHeight;	//스마트 입력창 높이 만큼 뺀다.

			
			// Both display-mode branches scale width by s_fScale and height by s_fScaleY: a
			// 720x1280 form with a 50 pixel status bar at 0.75 gives 540 by 922 after truncating
			// 922.5.
			if( m_objEnvironmentInfo.isEbook() )
			{
				if(m_objEnvironmentInfo.getDispalyMode() == 0){
					nWidth = (int)(nWidth * GraphicLib.s_fScale);
					nHeight = (int)(nHeight * GraphicLib.s_fScaleY);
				}else{
					nWidth = (int)(nWidth *GraphicLib.s_fScale);
					nHeight =(int)(nHeight *GraphicLib.s_fScaleY);
				}
			}
			else if(m_setWidth != null && m_setHeight != null){
				nWidth = this.getDisplay().getWidth();
				nHeight = this.getDisplay().getHeight();
			}else{
	
				if(m_objEnvironmentInfo.getDispalyMode() == 0){
					nWidth = (int)(nWidth * GraphicLib.s_fScale);
					nHeight = (int)(nHeight * GraphicLib.s_fScaleY);
				}else{
					nWidth = (int)(nWidth *GraphicLib.s_fScale);
					nHeight =(int)(nHeight *GraphicLib.s_fScaleY);
				}
			}
			
			rcView.set(0, 0, nWidth, nHeight);
			rcView.offset(GraphicLib.s_ptBaseOffset.x,GraphicLib.s_ptBaseOffset.y);
		}
		
		return rcView;
	}



	/**
	 * 현재 전체 화면의 크기를 계산하여 레이아웃에 적용한다.
	 */	
	protected void setRelativeLayoutParam(Context context, boolean bCreate) 
	{		
		// Sizes this layout: it either fills the display or takes the scaled form size, then
		// applies the params and positions a 1x1 dummy child at the bottom-right corner of that
		// area.
		LightDMTView view = m_objDocument.getFirstView();
		if (view != null) 
		{	
			boolean bFixedSize = false;
			// Counts as fixed size only when the frame is fixed size and the document runs in a
			// modal activity.
			if ((true == m_objDocument.getFrameAttrib().isFixedSize()) && m_objDocument.isModalAtivity())
				bFixedSize = true;
			
			// This local shadows the field of the same name, so the cached display rect is not
			// updated here.
			Rect m_objDisplayRect = getDisplayViewRect();
			int nScreenHeight = m_objDisplayRect.height();
			int nFormHeight = m_objDocument.getFirstView().getViewAttrib().getFormHeight();
			if( true == m_objDocument.getFrameAttrib().isHorizontalView())
				nFormHeight = m_objDocument.getFirstView().getViewAttrib().getFormWidth();
			
			int nWidth, nHeight;

			// Fills the display when not zoomed in, not capturing a report, not a fixed-size
			// modal, and the scaled form height fits: form height 1280 at scale 0.75 is 960, which
			// fits a 1920 high screen.
			if( GraphicLib.s_fScale <= 1.0f && 
					m_bReportMode == false && 
					!bFixedSize &&
					(nFormHeight * GraphicLib.s_fScale <= nScreenHeight) )
			{
				Rect rcDisplay = m_objDisplayRect;
				nWidth = rcDisplay.width();
				nHeight = rcDisplay.height();
			}
			else
			{
				//전체 이미지 사이즈 계산
				ViewAttrib viewAttrib = view.getViewAttrib();
				nWidth = viewAttrib.getFormWidth();
				nHeight = viewAttrib.getFormHeight();			

				boolean isHorizontalView = m_objDocument.getFrameAttrib().isHorizontalView();
				if(isHorizontalView)
				{
					nHeight = viewAttrib.getFormWidth();
					nWidth  = viewAttrib.getFormHeight();
				}

				// 정보바 사용 설정 시
				if( false == m_objDocument.getFrameAttrib().isNoUseInfoBar() )
				{
					int nStatusBarHeight = GraphicLib.getStatusBarHeight(nWidth);
					nHeight -= nStatusBarHeight;
				}

				if( true == m_objDocument.getFrameAttrib().isUseSmartInput() )
					nHeight -= GraphicLib.s_nSmartInputHeight;	//스마트 입력창 높이 만큼 뺀다.

				// Unlike getViewRect, ebook display mode 0 scales the height by s_fScale rather
				// than s_fScaleY.
				if(m_objEnvironmentInfo.isEbook()){

					if(m_objEnvironmentInfo.getDispalyMode() == 0){
						nWidth = (int)(nWidth * GraphicLib.s_fScale);
						nHeight =(int)(nHeight * GraphicLib.s_fScale);
					}else{
						nWidth =(int)(nWidth * GraphicLib.s_fScale);
						nHeight =(int)(nHeight * GraphicLib.s_fScaleY);
					}
				}else if(m_setWidth != null && m_setHeight != null){
					nWidth = m_setWidth;
					nHeight = m_setHeight;
				}else{
					if(m_objEnvironmentInfo.getDispalyMode() == 0){
						nWidth = (int)(nWidth * GraphicLib.s_fScale);
						nHeight =(int)(nHeight * GraphicLib.s_fScaleY);
					}else{
						nWidth =(int)(nWidth * GraphicLib.s_fScale);
						nHeight =(int)(nHeight * GraphicLib.s_fScaleY);
					}
				}

			}

			// Assign the computed layout to the widget / application view
			if( bCreate )
			{
				FrameLayout.LayoutParams objParam;
				if(m_objEnvironmentInfo.isEbook()){
					// Ebook layouts get params three times the computed width and height.
					objParam = new FrameLayout.LayoutParams(nWidth*3, nHeight*3);
				}else{
					objParam = new FrameLayout.LayoutParams(nWidth, nHeight);
				}

				// 표시 모드 2일 경우 세로 센터링
				if(m_objEnvironmentInfo.getDispalyMode() == 2){
					setBackgroundColor(Color.BLACK);
					int nGonback = (nScreenHeight - GraphicLib.getStatusBarHeight(nWidth)*2 - nHeight)/2;
					if(nGonback <0) nGonback = 0;

					// The combined condition reduces to the document not being in a modal
					// activity, so modal forms never get the margin.
					if (!(m_objDocument.getFrameAttrib().isFixedSize() && m_objDocument.isModalAtivity()) && 
							(false == m_objDocument.isModalAtivity()) )//modal의 경우는 여백을 주지 않음
						objParam.setMargins(0, nGonback, 0, 0);
					setBackgroundColor(Color.BLACK);
				}
				// Set layout parameters to the layout of the view
				setLayoutParams(objParam);

				// Add a 1x1 dummy child view
				View dummyView = new View(context);

				LayoutParams objDummyParam = new LayoutParams(new MarginLayoutParams(1, 1));
				// Place the dummy view at the bottom-right corner of the computed size
				objDummyParam.setMargins(nWidth-1, nHeight-1, 0, 0);
				dummyView.setLayoutParams(objDummyParam);

				addView(dummyView);
			}
			else
			{
				// Relayout path: no ebook tripling here, the background turns black in every
				// display mode, and child 0 must be the dummy added at creation.
				FrameLayout.LayoutParams objParam = new FrameLayout.LayoutParams(nWidth, nHeight);
				
				if(m_objEnvironmentInfo.getDispalyMode() == 2){
					setBackgroundColor(Color.BLACK);
					int nGonback = (nScreenHeight - GraphicLib.getStatusBarHeight(nWidth)*2- nHeight)/2;
					if(nGonback <0) nGonback = 0;
					
					if (!(m_objDocument.getFrameAttrib().isFixedSize() && m_objDocument.isModalAtivity()) && (false == m_objDocument.isModalAtivity()) )//modal의 경우는 여백을 주지 않음
						objParam.setMargins(0, nGonback, 0, 0);
				}
				setBackgroundColor(Color.BLACK);
				
				setLayoutParams(objParam);
				View objDummy = getChildAt(0);
				LayoutParams objDummyParam = new LayoutParams(new MarginLayoutParams(1, 1));
				objDummyParam.setMargins(nWidth-1, nHeight-1, 0, 0);
				objDummy.setLayoutParams(objDummyParam);
			}
		}
	}


	/**
	 * 처음으로 관련 레이아웃을 설정한다.
	 * @param context : 컨텍스트
	 */
	public void setInitLayout(Context context)
	{
		// Order matters: the scale must exist before the frame image is sized from getViewRect,
		// and the params step adds the dummy child that later relayouts reuse.
		setCalculateLayout();

		initFrameImage();

		setRelativeLayoutParam(context, true);
	}

	/**
	 * 레이아웃 관련 속성을 변경한다.
	 * @param context : 컨텍스트
	 * @param bCalculte : 계산 플래그
	 * @param bCenterScroll
	 */
	public void  changeLayout(Context context, boolean bCalculte, boolean bCenterScroll) 
	{
		// Shared GraphicLib values are reset before recalculation, so callers must not rely on
		// them surviving this call.
		GraphicLib.resetValue();
		
		if (m_objDocument != null) 
		{
			if (bCalculte)
				setCalculateLayout();
			
			if (!bCenterScroll)
				resetScroll();

			Rect rcDisplay = getDisplayViewRect();
			Rectangle.fromLTRB(
					rcDisplay.left, rcDisplay.top, rcDisplay.right, rcDisplay.bottom);

			// Caches the display rect for createWindowAtoms, which reads it without recomputing.
			m_objDisplayRect = rcDisplay;
			LightDMTView view = m_objDocument.getFirstView();
			if (view != null) 
			{
				CObArray arViewList = m_objDocument.getViewList();
				int nViewCount = arViewList.getCount();
				for (int i = 0; i < nViewCount; i++) 
				{
					LightDMTView objView = (LightDMTView) arViewList.get(i);
					
					// Marks tab pages in the shared status flag while their atoms relayout; it is
					// cleared after all views are done.
					if( i > 0 )
						GraphicLib.s_bTabViewStatus = true;
					
					MultiList alAtomList = objView.getAtomList();
					int nAtomCount = alAtomList.getCount();

					for (int j = 0; j < nAtomCount; j++) 
					{
						Atom objAtom = alAtomList.get(j);
						Attrib objAttrib = objAtom.getAttrib();
						if( !objAttrib.isHidden() )
						{
							boolean bShowControl = true;
							if (objAtom.isClassOf(Input.class)) 
							{
								// An Input keeps its own editing control only when its height
								// reaches s_nEditableHeight and smart input is off: with an
								// editable height of 30, a 24 pixel input gets no control.
								if (GraphicLib.s_nEditableHeight <= objAtom
										.getRect().getHeight())
									bShowControl = true;
								else
									bShowControl = false;
								
								if( true == m_objDocument.getFrameAttrib().isUseSmartInput() )
									bShowControl = false;
							} 
							else if (objAtom.isClassOf(Scrollable.class)) 
							{
								// Scrollable atoms are always relaid out without their own
								// control.
								bShowControl = false;
							} 
							else if (objAtom.isClassOf(EBookText.class)) 
							{
								 // Ebook text recomputes its font scale and multi-images resize
								 // with the default scale before their layout is reset.
								 EBookText eBookText = (EBookText) objAtom;
								 eBookText.setFontScale();
							}
							else if (objAtom.isClassOf(EBookMultiImage.class)) 
							{
								EBookMultiImage eBookMultiImage = (EBookMultiImage) objAtom;
								eBookMultiImage.setMultiImageResize(m_fDefaultScale);
							}

							boolean bVisible = !objAtom.getAttrib().isHidden();
							if( bVisible )
								objAtom.resetLayout(bShowControl);
						}						
					}
				}
				
				GraphicLib.s_bTabViewStatus = false;
				
				// After every atom is relaid out, the layout is resized and invalidate schedules
				// onDraw with the new scale.
				setRelativeLayoutParam(context, false);

				invalidate();
			}
		}	
	}

	/**
	 * Averages the heights of visible single-line atoms whose class is exactly Input, since
	 * getClass comparison excludes subclasses, and sets s_fScaleEditable so that average maps to
	 * 40.
	 */
	protected void setCalculateEditableScale()
	{
		OrderAtom objOrderAtom = m_objDocument.getOrderAtom() ;

		int nTotalHeight = 0, nTotalCount = 0;
		for (int nIndex = 0; nIndex < objOrderAtom.size(); nIndex++)
		{
			Atom objAtom = objOrderAtom.get(nIndex);
			if( objAtom.getClass() == Input.class)
			{
				InputAttrib objInputAttrib = (InputAttrib)objAtom.getAttrib();
				if( !objInputAttrib.getIsMultiline() &&
						!objInputAttrib.isHidden() )
				{
					Rect rcAtom = GraphicLib.getRect(objAtom.getRect());
					int nAtomHeight = rcAtom.height();
					nTotalHeight += nAtomHeight;
					++nTotalCount;
				}				
			}
		}
		
		if( nTotalCount > 0) {
			// Integer division truncates before the float conversion: heights 60 and 61 give 121 /
			// 2 = 60, so the editable scale becomes 40 / 60, about 0.667. With no such inputs the
			// scale is left unchanged.
			float nAverHeight = nTotalHeight / nTotalCount; //(input 컨트롤의 기본 높이는 40으로 기준으로 환산)
			GraphicLib.s_fScaleEditable =(float) 40 / nAverHeight;
		}
	}	
	
	/**
	 * 관련 레이아웃을 계산 한다.
	 */
	protected void setCalculateLayout() 
	{
		// Fits the form to the screen by setting s_fScale and s_fScaleY, starting from 1.0; when
		// the environment is fixed size everything after the reset is skipped and the scale stays
		// 1.0.
		LightDMTView view;		

		m_objDisplayRect = getDisplayViewRect();
		int nScreenWidth = m_objDisplayRect.width();
		int nScreenHeight = m_objDisplayRect.height();

		// 전체 화면 비율 계산
		GraphicLib.s_fScale = 1.0f;

		GraphicLib.resetValue();

		if ( !m_objEnvironmentInfo.isFixedSize() )
		{
			view = m_objDocument.getFirstView();
			if (view != null) 
			{
				ViewAttrib viewAttrib = view.getViewAttrib();

				int nWidth = viewAttrib.getFormWidth();
				int nHeight = viewAttrib.getFormHeight();			

				//가로 모드인경우
				boolean isHorizontalView = m_objDocument.getFrameAttrib().isHorizontalView();
				if(true == isHorizontalView)
				{
					nHeight = viewAttrib.getFormWidth();
					nWidth  = viewAttrib.getFormHeight();


				}
				// 고정 크기 모달일 경우 부모 스케일 사용, 그 외 정보바 사용 설정 시
				if (true == m_objDocument.getFrameAttrib().isFixedSize() && (m_objDocument.isModalAtivity() )){
					GraphicLib.s_fScale = GraphicLib.s_fParentsScale;
					return ;
				}
				else if( false == m_objDocument.getFrameAttrib().isNoUseInfoBar() )
				{
					// The status bar is taken from both form and screen height, so the fit
					// compares only the areas below it.
					int nStatusBarHeight = GraphicLib.getStatusBarHeight(nWidth);				

					nHeight -= nStatusBarHeight;
					nScreenHeight -= nStatusBarHeight;
				}

				if( true == m_objDocument.getFrameAttrib().isUseSmartInput() )
					nHeight -= GraphicLib.s_nSmartInputHeight;	//스마트 입력창 높이 만큼 뺀다.

				// Shrinks when the form exceeds the screen in either direction. Ebooks use uniform
				// width fit in display mode 0 and separate X and Y fits otherwise; other documents
				// fit width uniformly in modes 0 and 2, otherwise fit each axis when widths
				// differ, falling back to the X scale for Y if the scaled height would overflow.
				if (nScreenWidth < nWidth || nScreenHeight < nHeight)
				{
					
					if(m_objEnvironmentInfo.isEbook()){
						if(m_objEnvironmentInfo.getDispalyMode() == 0 ){
							// Example with no frame size: screen 1080x1870 and form 1440x2560 in
							// mode 0 give s_fScale 0.75 and s_fScaleY 0.75.
							setEbookRateCalculate(0, nScreenWidth, nScreenHeight, nWidth, nHeight);
						}else{
							setEbookRateCalculate(1, nScreenWidth, nScreenHeight, nWidth, nHeight);
						}
					}else if(m_objEnvironmentInfo.getDispalyMode() == 0 || m_objEnvironmentInfo.getDispalyMode() == 2 ){
						setEbookRateCalculate(0, nScreenWidth, nScreenHeight, nWidth, nHeight);
					}else{
						if (nScreenWidth != nWidth )
						{
							setEbookRateCalculate(1, nScreenWidth, nScreenHeight, nWidth, nHeight);
							if (GraphicLib.s_fScale * nHeight > nScreenHeight)
							{
								GraphicLib.s_fScaleY = GraphicLib.s_fScale;
							}
						}
					}
				}
				else if (nWidth < nScreenWidth) 
				{
					if(GraphicLib.s_bHorzOrientation)
					{
						if( isHorizontalView )
						{
							if( m_objEnvironmentInfo.isEbook() ){
								if(m_objEnvironmentInfo.getDispalyMode() == 0 ){
									setEbookRateCalculate(0, nScreenWidth, nScreenHeight, nWidth, nHeight);
								}else{
									setEbookRateCalculate(1, nScreenWidth, nScreenHeight, nWidth, nHeight);
								}
							}else if(m_objEnvironmentInfo.getDispalyMode() == 0 || m_objEnvironmentInfo.getDispalyMode() == 2 ){
								setEbookRateCalculate(0, nScreenWidth, nScreenHeight, nWidth, nHeight);
							}else{
								setEbookRateCalculate(1, nScreenWidth, nScreenHeight, nWidth, nHeight);
								if (GraphicLib.s_fScale * nHeight > nScreenHeight)
								{
									GraphicLib.s_fScaleY = GraphicLib.s_fScale;
								}
							}
						}
						else
						{
							if(m_objEnvironmentInfo.isEbook()){
								if(m_objEnvironmentInfo.getDispalyMode() == 0 ){
									setEbookRateCalculate(0, nScreenWidth, nScreenHeight, nWidth, nHeight);
								}else{
									setEbookRateCalculate(1, nScreenWidth, nScreenHeight, nWidth, nHeight);
								}
							}else if(m_objEnvironmentInfo.getDispalyMode() == 0 || m_objEnvironmentInfo.getDispalyMode() == 2 ){
								setEbookRateCalculate(0, nScreenWidth, nScreenHeight, nWidth, nHeight);
							}else{
								if (nScreenWidth != nWidth )
								{
									setEbookRateCalculate(1, nScreenWidth, nScreenHeight, nWidth, nHeight);
									if (GraphicLib.s_fScale * nHeight > nScreenHeight)
									{
										GraphicLib.s_fScaleY = GraphicLib.s_fScale;
									}
								}
							}
						}
					}
					else if( m_objEnvironmentInfo.isEbook() ){
						if(m_objEnvironmentInfo.getDispalyMode() == 0 ){
							setEbookRateCalculate(0, nScreenWidth, nScreenHeight, nWidth, nHeight);
						}else{
							setEbookRateCalculate(1, nScreenWidth, nScreenHeight, nWidth, nHeight);
						}
					}else{
						if(m_objEnvironmentInfo.getDispalyMode() == 0 || m_objEnvironmentInfo.getDispalyMode() == 2 ){
							setEbookRateCalculate(0, nScreenWidth, nScreenHeight, nWidth, nHeight);
						}else{
							if (nScreenWidth != nWidth )
							{
								setEbookRateCalculate(1, nScreenWidth, nScreenHeight, nWidth, nHeight);
								if (GraphicLib.s_fScale * nHeight > nScreenHeight)
								{
									GraphicLib.s_fScaleY = GraphicLib.s_fScale;
								}
							}
						}
					}
				}
			}


			// Reset offset when not scaled down
			if( !(GraphicLib.s_fScale < 1.0f) )
			{
				GraphicLib.s_ptBaseOffset.x = 0;
				GraphicLib.s_ptBaseOffset.y = 0;
			}

			// Stored as the reference for setMultiTouchZoom and as the multi-image resize factor
			// in changeLayout.
			m_fDefaultScale = GraphicLib.s_fScale;
			m_fDefaultScaleY = GraphicLib.s_fScaleY;
		}

	}
	
	/**
	 * Mode 0 fits the width and copies it to Y unless a size override is set, in which case each
	 * axis is fitted; mode 1 always fits each axis. Screen 1080x1920, frame 20x20 and form
	 * 720x1280 give 1060/720 ≈ 1.472, and in mode 1 a Y scale of 1900/1280 ≈ 1.484.
	 */
	public void setEbookRateCalculate(int nMode , int nScreenWidth, int nScreenHeight, int nWidth, int nHeight){
		if(nMode == 0){
			int nAvailWidth = nScreenWidth - (GraphicLib.s_ptFrameSize.x);
			int nAvailHeight = nScreenHeight - (GraphicLib.s_ptFrameSize.y);
			if(m_setWidth != null && m_setHeight != null){
				GraphicLib.s_fScale = (float)nAvailWidth / nWidth;
				GraphicLib.s_fScaleY =(float) nAvailHeight / nHeight;
			}else{
				GraphicLib.s_fScale = (float)nAvailWidth / nWidth;
				GraphicLib.s_fScaleY = GraphicLib.s_fScale;
			}

		}else{
			int nAvailWidth = nScreenWidth - (GraphicLib.s_ptFrameSize.x);
			int nAvailHeight = nScreenHeight - (GraphicLib.s_ptFrameSize.y);
			
			GraphicLib.s_fScale = (float)nAvailWidth / nWidth;
			GraphicLib.s_fScaleY =(float) nAvailHeight / nHeight;

		}
	}

	/**
	 * 기본 스케일 값을 가져온다.
	 * @return 기본 스케일 값
	 */
	public float getDefaultScale()
	{
		return m_fDefaultScale;
	}

	/**
	 * Frame 이미지를 초기화 한다.
	 */
	protected void initFrameImage() 
	{
		// make parent layout rect
		Rect rcView = getViewRect();

		// Must run after the scale is known, because the frame bounds come from the scaled view
		// rect plus the frame size.
		m_objDrawable = getResources().getDrawable(android.R.drawable.picture_frame);
		m_objDrawable.setBounds(0, 0,
				rcView.width() + GraphicLib.s_ptFrameSize.x,
				rcView.height() + GraphicLib.s_ptFrameSize.y);
	}

	/**
	 * 배경 이미지를 초기화 한다.
	 */
	protected void initBackgroundImage() 
	{
		// prepare background image for painting

		ViewAttrib objViewAttr = m_objDocument.getViewAttrib();
		if (objViewAttr.isBackImg()) 
		{
			int nImageKey = objViewAttr.getImageKey();
			// A negative key or a missing GDI image leaves the background null, so drawFrameView
			// fills the view color instead.
			if (0 <= nImageKey) 
			{
				ObjectImage objImage = m_objDocument.getGDIManager().getImage(nImageKey);
				if (objImage != null) 
				{
					m_objBackImage = objImage.getImage();
				}
			}
		}

		// load tile bitmap for parent background
		InputStream objStream = getContext().getResources().openRawResource(R.drawable.blank_tile);
		// The tile is decoded again on every call, replacing the previous tile reference without
		// recycling it.
		m_objBitmap = BitmapFactory.decodeStream(objStream);
	}

	/**
	 * DMT 배경 이미지를 초기화 한다.
	 */
	protected void initDMTBackgroundImage() 
	{
		// prepare background image for painting

		ViewAttrib objViewAttr = m_objDocument.getViewAttrib();
		// Unlike initBackgroundImage, a null view attribute is tolerated here and only the tile is
		// loaded.
		if (objViewAttr != null) {
			if (objViewAttr.isBackImg()) 
			{
				int nImageKey = objViewAttr.getImageKey();
				if (0 <= nImageKey)
				{
					ObjectImage objImage = m_objDocument.getGDIManager()
							.getImage(nImageKey);
					if (objImage != null) 
					{
						m_objBackImage = objImage.getImage();
					}
				}
			}
		}

		// load tile bitmap for parent background
		InputStream objStream = getContext().getResources().openRawResource(R.drawable.blank_tile);
		m_objBitmap = BitmapFactory.decodeStream(objStream);

	}

	/**
	 * Only with more than one view: for each TabView, the view at the tab's current id index is
	 * painted over the scaled tab rect, using its background image or its view color.
	 */
	public void drawTabViewBackground(CObArray arViewList, Canvas canvas, Paint paint)
	{
		int nViewCount = arViewList.getCount();
		if( 1 < nViewCount )
		{
			ArrayList<TabView> alTabView = m_objDocument.getTabViewList();
			for( TabView objTabView : alTabView )
			{
				int nCurTab = objTabView.getCurrentTabId();
				LightDMTView objView = (LightDMTView) arViewList.get(nCurTab); 
				ViewAttrib objViewAttr = objView.getViewAttrib();
				Rectangle objTabRect = objTabView.getRect();
				Rect objRect = GraphicLib.getScaleRect(objTabRect);

				if( objViewAttr.isBackImg() )
				{
					int nImageKey = objViewAttr.getImageKey();
					if ( nImageKey >= 0) 
					{
						ObjectImage objImage = m_objDocument.getGDIManager().getImage(nImageKey);
						if (objImage != null )
						{
							int nDisplay = objViewAttr.getImgDisplay();
							
							Bitmap objTabBitmap = objImage.getImage();
							if( 1 == nDisplay )
								GraphicLib.drawImageRect(paint, canvas, objTabBitmap, objRect);
							else
								GraphicLib.drawImageRect(paint, canvas, objTabBitmap, objRect);
						}
					}
				}
				else
				{
					int nBackColor = objViewAttr.getViewColor().getRGB();
					paint.setColor(nBackColor);
					paint.setStyle(Paint.Style.FILL);
					canvas.drawRect(objRect, paint);
				}

				// A nonzero border style adds a 1 pixel black outline around the tab's own rect.
				TabViewAttrib objTabViewAttr = (TabViewAttrib)objTabView.getAttrib();
				if( objTabViewAttr.getBorderStyle() != 0 )
				{
					Rect objTapRect = objTabView.getTabRect();
					paint.setColor(Color.BLACK);
					paint.setStyle(Paint.Style.STROKE);
					paint.setStrokeWidth(1.0f);
					canvas.drawRect(objTapRect, paint);
				}
			}
		}		
	}  

	/**
	 * The panel is used only while bScroll is true; hit tests and resetScroll dereference it then.
	 */
	public void setParentScroll(ScrollPanel objPanel, boolean bScroll) 
	{
		m_objParentScroll = objPanel;
		m_bParentScroll = bScroll;
	}

	public boolean isParentScroll() 
	{
		return m_bParentScroll;
	}

	/**
	 * Also zeroes the shared GraphicLib.s_ptTranslate, so atoms that read it see no translation
	 * afterwards.
	 */
	public void resetScroll() 
	{
		 //새로운 창이 그려질때마다 누적되어 이동된 스크롤을 초기화해준다.		
		scrollTo(0,0);

		if( m_bParentScroll )
		{
			m_objParentScroll.scrollTo(0, 0);
		}

		GraphicLib.s_ptTranslate.x = 0;
		GraphicLib.s_ptTranslate.y = 0;
	}

	/**
	 * 현재 스케일 값을 backup
	 */
	public void backupScaleStaus() 
	{
		// Saves only the X scale; s_fScaleY is not saved or restored.
		GraphicLib.s_fScaleOld = GraphicLib.s_fScale;			
	}
	
	/**
	 * 백업했던 스케일 값을 restore
	 */
	public void restoreScaleStaus() 
	{
		GraphicLib.s_fScale = GraphicLib.s_fScaleOld;			
	}

	/**
	 * For a current tab page, the canvas is moved to the tab rect's origin and the shared tab flag
	 * is set so its atoms draw relative to the tab.
	 */
	protected void drawAtoms(Canvas canvas) 
	{
		CObArray arViewList = m_objDocument.getViewList();
		int nViewCount = arViewList.getCount();
		for (int i = 0; i < nViewCount; i++) 
		{
			LightDMTView objView = (LightDMTView) arViewList.get(i);
			TabView objTabView = objView.getTabAtom();
			if( i > 0 && objTabView != null )
			{
				if( objTabView.getCurrentTabId() != i )
					continue;

				Rect rcAtom = objTabView.getTabRect();
				canvas.save();
				canvas.translate(rcAtom.left, rcAtom.top);
				GraphicLib.s_bTabViewStatus = true;
			}

			MultiList alAtomList = objView.getAtomList();
			drawAtom(alAtomList, canvas);
			
			// The flag is cleared after every view, so a restore only pairs with a save made in
			// the same pass.
			if( GraphicLib.s_bTabViewStatus )
				canvas.restore();
			GraphicLib.s_bTabViewStatus = false;
		}
	}


	private void drawAtom(MultiList alAtomList, Canvas canvas) 
	{
		// One Paint is shared by every atom in the list, so settings an atom leaves on it carry
		// into the next atom's drawing.
		Paint paint = new Paint();

		int nAtomCount = alAtomList.getCount();
		for (int j = 0; j < nAtomCount; j++) 
		{
			Atom objAtom = alAtomList.get(j);
			Attrib objAttrib = objAtom.getAttrib();
			if( !objAttrib.isHidden() )
			{
				// 광고 Atom은 뷰 너비를 함께 전달
				if( objAtom.isClassOf(AdvertiseAtom.class))
				{
					
					AdvertiseAtom adAtom = (AdvertiseAtom) objAtom;
					// Advertise atoms also receive this layout's current width.
					adAtom.drawItem(paint, canvas, this.getWidth());
					
				}
				else
					objAtom.drawItem(paint, canvas);
			}
		}		
	}
	
	/**
	 * Atom 뷰를 만든다.
	 * @param context : 컨텍스트
	 * @param isFlip : 플립 여부
	 */
	public void createWindowAtoms(Context context, boolean isFlip) 
	{
		// Creates each atom's window in this layout or in the tab layout of its view, then hides
		// and disables atoms lying outside the form, and finally initializes scrolling atoms once
		// every view exists.
		backupScaleStaus();
		
		Rect rcDisplay = m_objDisplayRect;
		Rectangle.fromLTRB(
				rcDisplay.left, rcDisplay.top, rcDisplay.right, rcDisplay.bottom);

		ArrayList<Atom> alInitAtoms = new ArrayList<Atom>();
		
		RelativeLayout objParentLayout = null;
		CObArray arViewList = m_objDocument.getViewList();
		int nViewCount = arViewList.getCount();
		for (int i = 0; i < nViewCount; i++) 
		{
			LightDMTView objView = (LightDMTView) arViewList.get(i);
			ArrayList<ChartAtom> alCharts = new ArrayList<ChartAtom>();
			objParentLayout = this;
			if( i > 0 )
			{
				ViewAttrib viewAttrib = objView.getViewAttrib();
				// Views after the first place their atoms in the tab layout for their index, with
				// its background tinted by the view color using MULTIPLY.
				objParentLayout = objView.getTabAtom().getTabLayout(i);
				if( objParentLayout.getBackground() != null )
					objParentLayout.getBackground().setColorFilter(viewAttrib.getViewColor().getRGB(), PorterDuff.Mode.MULTIPLY);
				
				GraphicLib.s_bTabViewStatus = true;
			}
			
			MultiList alAtomList = objView.getAtomList();
			int nAtomCount = alAtomList.getCount();
			for (int j = 0; j < nAtomCount; j++) 
			{
				Atom objAtom = alAtomList.get(j);

				// Parses the SDK string of the platform; only levels above 11 toggle hardware
				// acceleration.
				int nSdkVersion = Integer.parseInt(Build.VERSION.SDK);
				if( nSdkVersion > 11 )
				{
					Activity activity = (Activity)m_objDocument.getActivityCtx();
					// Acceleration is cleared before each atom until a WebIFrame sets it; after
					// that the flag stays on for the rest of the pass.
					if( activity != null && !m_bAccerated )
					{
						activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
					}

					//WebIFrame 하드웨어 가속 설정
					if( objAtom.isClassOf(WebIFrame.class))
					{
						activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
						m_bAccerated = true;
					}
				}


				// Charts are collected and created after every other atom of the view, so their
				// windows are added to the parent last.
				if( objAtom.getClass() == ChartAtom.class )
				{
					ChartAtom objChart = (ChartAtom)objAtom;
					alCharts.add(objChart);
				}
				else
				{
					if(true == isFlip)
					{
						// Matches only direct subclasses of EBookImage; in flip mode such an atom
						// is skipped when its image already holds byte data.
						if( objAtom.getClass().getSuperclass() == EBookImage.class )
						{
						
							EBookImageAttrib objAttrib = (EBookImageAttrib)objAtom.getAttrib();
							if( null != objAttrib.getEBookImageInfo() )
							{
								EBookImageInfo ImageInfo = objAttrib.getEBookImageInfo();


								int nImageKey = ImageInfo.getImageGDIKey();
								if( -1 < nImageKey )
								{				
									ObjectImage objImage = objAttrib.getImage(nImageKey);
									if( null != objImage )
									{
										if( null != objImage.getByteImage())
											continue;
									}
								}

							}	
						}
					}
	 
					try
					{
						objAtom.createWindowAtom(context, objParentLayout);
						
					}
					catch(Exception e)
					{
						// An atom whose window creation throws is logged and skipped, so it gets
						// no base position, visibility or input refresh.
						e.printStackTrace();
						continue;
					}		

					objAtom.setAtomBaseLeft(objAtom.getRect().getMarginLeft());
					objAtom.setAtomBaseTop(objAtom.getRect().getMarginTop());
					Attrib objAttrib = objAtom.getAttrib();
					
					ViewAttrib viewAttrib = objView.getViewAttrib();
					Rectangle rectForm ;
					boolean bHorizontalView = m_objDocument.getFrameAttrib().isHorizontalView();
					if (bHorizontalView)
						rectForm = new Rectangle(0, 0, viewAttrib.getFormHeight(), viewAttrib.getFormWidth());
					else
						rectForm = new Rectangle(0, 0, viewAttrib.getFormWidth(), viewAttrib.getFormHeight());
					
					// An atom that does not intersect the form rect, in a view without a tab atom,
					// is hidden, disabled and marked hidden in its attributes; animated atoms that
					// were visible first get setOriginalHidden(false).
					if( !rectForm.insertsectWith(objAtom.getRect()) && 
							objView.getTabAtom() == null )
					{
						objAtom.setVisibility(false);
						if( !objAttrib.isHidden() ) { //기존에 감춤타입이 아닐 경우에만. 
							if(objAtom.isHaveAnimation()) objAtom.setOriginalHidden(false);
						}
						objAttrib.setHidden(true);
						objAtom.setEnabled(false); 
						objAttrib.setDisable(true);
					}
					else
					{
						// Atoms on the form get their second window step, then keep the hidden or
						// disabled state stored in their attributes.
						objAtom.createWindowAlterAtom(context, objParentLayout);


						if(objAttrib.isHidden()) objAtom.setVisibility(false);

						if( objAttrib.isDisable())	objAtom.setEnabled(false);
					}

					if( objAtom.isClassOf(Input.class) )
					{
						Input objInput = (Input)objAtom;
						objInput.refresh();
					}
					else if( objAtom.isClassOf(Scrollable.class) ||
							objAtom.isClassOf(LocAddr.class) ||
							objAtom.isClassOf(DBGridEx.class) ||
							objAtom.isClassOf(MatrixScrollAtom.class) )
					{
						// These types are initialized only after all views are built, in the loop
						// at the end.
						alInitAtoms.add(objAtom);
					}
				}
			}
			
			for( int k = 0 ; k < alCharts.size(); ++k )
			{
				ChartAtom objChart = alCharts.get(k);
				objChart.createWindowAtom(context, objParentLayout);
				
				Attrib objAttrib = objChart.getAttrib();
				if(objAttrib.isHidden()){ objChart.setVisibility(false); }
				if( objAttrib.isDisable() )	{ objChart.setEnabled(false); }
				
				objChart.makeToolBar(false);
			}
			
			GraphicLib.s_bTabViewStatus = false;
		}
		
		for( Atom atom : alInitAtoms )
			atom.initAtom();
	}		

	public void setFirstFocusAtom() 
	{		
		OrderAtom objOrderAtom = m_objDocument.getOrderAtom();
		// Focuses the first atom of class Input in the order list; nothing changes when there is
		// none.
		Atom objFocusAtom = objOrderAtom.getFirstAtom(Input.class);
		if (objFocusAtom != null) 
		{
			setFocusAtom(objFocusAtom);
		}		
	}

	protected void setFocusAtom(Atom objFocusAtom) 
	{
		if (objFocusAtom != null) 
		{
			objFocusAtom.setFocusAtom();
			m_objDocument.setFocusAtom(objFocusAtom);
		}
	}

	public void setScaleZoomFit(boolean bCalculate, boolean bCenterScroll) 
	{
		// Recalculation also rebuilds the frame image; the zoom path skips it because
		// setMultiTouchZoom builds its own.
		changeLayout(getContext(), bCalculate, bCenterScroll);
		if(bCalculate)
			initFrameImage();
	}

	/**
	 * 터치 위치에 있는 Atom 객체를 가져온다.
	 * @param e : MotionEvent
	 * @return 터치 위치에 있는 Atom 객체
	 */
	public Atom getHitTestAtom(MotionEvent e) 
	{
		// Returns the touched atom: only atoms whose class is exactly one of the listed ones, a
		// Scrollable or a MapViewAtom are tested, and the raw screen touch is compared with rects
		// moved down by the status bar height.
		int nStatusBarHeight = 0;
		if (!m_objDocument.getFrameAttrib().isNoUseInfoBar()) 
		{
			Activity activity = (Activity)m_objDocument.getActivityCtx();
			nStatusBarHeight = GraphicLib.getStatusBarHeight(activity);
		}
		
		Atom objHitAtom = null;
		CObArray arViewList = m_objDocument.getViewList();
		int nViewCount = arViewList.getCount();
		for (int i = 0; i < nViewCount; i++) 
		{
			LightDMTView objView = (LightDMTView) arViewList.get(i);
			
			if( i > 0 )
			{
				// Assumes every view after the first has a TabView; pages that are not the current
				// tab are skipped.
				if( objView.getTabAtom().getCurrentTabId() != i )
					continue;
				
				GraphicLib.s_bTabViewStatus = true;				
			}

			MultiList alAtomList = objView.getAtomList();
			int nAtomCount = alAtomList.getCount();
			for (int j = 0; j < nAtomCount; j++) 
			{

				Atom objAtom = alAtomList.get(j);
				Class objClass = objAtom.getClass();
				if (objClass == Input.class || objClass == DateAtom.class
						|| objClass == Check.class || objClass == Radio.class
						|| objClass == Action.class
						|| objClass == ReportBrowse.class
						|| objClass == Scan.class || objClass == ChartAtom.class
						|| objClass == DecorImage.class || objClass == WebMedia.class
						|| objClass == EBookImage.class || objClass == EBookText.class
						|| objClass == EBookSlideImage.class
						) 
				{					
					Rect rcAtom = GraphicLib.getScaleRect(objAtom.getRect());
					rcAtom.offset(0, nStatusBarHeight);
					if( i > 0 )
					{
						TabView objTabView = objView.getTabAtom();
						if( objTabView != null )
						{						
							Rect rcTab = GraphicLib.getScaleRect(objView.getTabAtom().getTabDrawRect());
							// Atoms on a tab page are shifted by the scaled origin of the tab's
							// draw rect.
							rcAtom.offset(rcTab.left, rcTab.top);
						}						
					}
					
					// The touch point is moved by the parent panel's scroll so it matches
					// unscrolled layout coordinates.
					int nAddScrollX = 0;
					int nAddScrollY = 0;
					if (m_bParentScroll) 
					{
						nAddScrollX  = m_objParentScroll.getScrollX();
						nAddScrollY  = m_objParentScroll.getScrollY();
					}
					
					if( objAtom.isHitTestAtomRect(rcAtom, (int) e.getRawX() + nAddScrollX, (int) e.getRawY() + nAddScrollY))	
					{
						// An atom with a scroll atom hands the test to it, with raw Y minus the
						// status bar and no scroll adjustment.
						Scrollable objScrollable = objAtom.getScrollAtom();
						if (objScrollable != null)
							objHitAtom = objScrollable.getHitTestAtomRect( (int) e.getRawX(), (int) e.getRawY() - nStatusBarHeight );
						else
							objHitAtom = objAtom;
						
						// The break leaves only the atom loop, so a later current tab view can
						// replace the result.
						if( objHitAtom != null )
							break;
					}
				} 
				else if (objClass == Scrollable.class) 
				{
					Scrollable objScrollable = (Scrollable) objAtom;
					objHitAtom = objScrollable.getHitTestAtomRect((int) e.getRawX(), (int) e.getRawY() - nStatusBarHeight);
					if( objHitAtom != null )
						break;
				}
				else if (objClass == MapViewAtom.class) 
				{
					// Map views are tested without parent scroll or tab offsets.
					Rect rcAtom = GraphicLib.getScaleRect(objAtom.getRect());
					rcAtom.offset(0, nStatusBarHeight);
					
					if( objAtom.isHitTestAtomRect(rcAtom, (int) e.getRawX(), (int) e.getRawY()))	
					{
						objHitAtom = objAtom;
						break;
					}					
				}
			}
			
			GraphicLib.s_bTabViewStatus = false;
		}
		
		return objHitAtom;
	}
	

	
	/**
	 * 터치 위치에 있는 Atom 객체 컬렉션을 구한다.
	 * @param e : MotionEvent
	 * @return 터치 위치에 있는 Atom 객체 컬렉션
	 */
	public ArrayList<Atom> getHitTestAtoms(MotionEvent e) 
	{
			ArrayList<Atom>listAtoms = new ArrayList<Atom>();
			int nStatusBarHeight = 0;
				if (!m_objDocument.getFrameAttrib().isNoUseInfoBar()) 
				{
					Activity activity = (Activity)m_objDocument.getActivityCtx();
					nStatusBarHeight = GraphicLib.getStatusBarHeight(activity);
				}
				
				CObArray arViewList = m_objDocument.getViewList();
				int nViewCount = arViewList.getCount();
				for (int i = 0; i < nViewCount; i++) 
				{
					LightDMTView objView = (LightDMTView) arViewList.get(i);
					
					if( i > 0 )
					{
						if( objView.getTabAtom().getCurrentTabId() != i )
							continue;
						
						GraphicLib.s_bTabViewStatus = true;				
					}

					MultiList alAtomList = objView.getAtomList();
					int nAtomCount = alAtomList.getCount();
					for (int j = 0; j < nAtomCount; j++) 
					{

						Atom objAtom = alAtomList.get(j);
						Class objClass = objAtom.getClass();
						if (objClass == Input.class || objClass == DateAtom.class
								|| objClass == Check.class || objClass == Radio.class
								|| objClass == Action.class
								|| objClass == ReportBrowse.class
								|| objClass == Scan.class || objClass == ChartAtom.class
								|| objClass == DecorImage.class || objClass == WebMedia.class
								|| objClass == EBookImage.class || objClass == EBookText.class
								|| objClass == EBookSlideImage.class
								) 
						{					
							Atom objHitAtom;
							Rect rcAtom = GraphicLib.getScaleRect(objAtom.getRect());
							rcAtom.offset(0, nStatusBarHeight);
							if( i > 0 )
							{
								TabView objTabView = objView.getTabAtom();
								if( objTabView != null )
								{						
									Rect rcTab = GraphicLib.getScaleRect(objView.getTabAtom().getTabDrawRect());
									rcAtom.offset(rcTab.left, rcTab.top);
								}						
							}
							
							int nAddScrollX = 0;
							int nAddScrollY = 0;
							if (m_bParentScroll) 
							{
								nAddScrollX  = m_objParentScroll.getScrollX();
								nAddScrollY  = m_objParentScroll.getScrollY();
							}
							
							if( objAtom.isHitTestAtomRect(rcAtom, (int) e.getRawX() + nAddScrollX, (int) e.getRawY() + nAddScrollY))	
							{
								Scrollable objScrollable = objAtom.getScrollAtom();
								if (objScrollable != null)
									objHitAtom = objScrollable.getHitTestAtomRect( (int) e.getRawX(), (int) e.getRawY() - nStatusBarHeight );
								else
									objHitAtom = objAtom;
								
								if( objHitAtom != null )
									listAtoms.add(objHitAtom);
							}
						} 
						else if (objClass == Scrollable.class) 
						{
							Scrollable objScrollable = (Scrollable) objAtom;
							Atom objHitAtom = objScrollable.getHitTestAtomRect((int) e.getRawX(), (int) e.getRawY() - nStatusBarHeight);
							if( objHitAtom != null )
								listAtoms.add(objHitAtom);
						}
						else if (objClass == MapViewAtom.class) 
						{
							Atom objHitAtom;
							Rect rcAtom = GraphicLib.getScaleRect(objAtom.getRect());
							rcAtom.offset(0, nStatusBarHeight);
							
							if( objAtom.isHitTestAtomRect(rcAtom, (int) e.getRawX(), (int) e.getRawY()))	
							{
								objHitAtom = objAtom;
								listAtoms.add(objHitAtom);
							}					
						}
					}
					
					GraphicLib.s_bTabViewStatus = false;
				}
		return listAtoms;
	}
	
	/**
	 * 터치 위치에 있는 스크롤 타입 Atom 을 가져온다.
	 * @param e :MotionEvent
	 * @return 터치 위치에 있는 스크롤 타입 Atom
	 */
	public Atom getHitScrollOfAtom(MotionEvent e) 
	{
		int nStatusBarHeight = 0;
		if (!m_objDocument.getFrameAttrib().isNoUseInfoBar()) 
		{
			Activity activity = (Activity)m_objDocument.getActivityCtx();
			nStatusBarHeight = GraphicLib.getStatusBarHeight(activity);
		}
		
		CObArray arViewList = m_objDocument.getViewList();
		int nViewCount = arViewList.getCount();
		for (int i = 0; i < nViewCount; i++) 
		{
			LightDMTView objView = (LightDMTView) arViewList.get(i);
			
			if( i > 0 )
			{
				if( objView.getTabAtom().getCurrentTabId() != i )
					continue;
			}
			
			MultiList alAtomList = objView.getAtomList();
			int nAtomCount = alAtomList.getCount();
			for (int j = 0; j < nAtomCount; j++) 
			{			
				Atom objAtom = alAtomList.get(j);
				Rect rcAtom = GraphicLib.getScaleRect(objAtom.getRect());
				rcAtom.offset(0, nStatusBarHeight);
				
				if( i > 0 )
				{
					TabView objTabView = objView.getTabAtom();
					if( objTabView != null )
					{						
						Rect rcTab = GraphicLib.getScaleRect(objView.getTabAtom().getTabDrawRect());
						rcAtom.offset(rcTab.left, rcTab.top);
					}						
				}
	
				int nAddScrollX = 0;
				int nAddScrollY = 0;
				if (m_bParentScroll) 
				{
					nAddScrollX  = m_objParentScroll.getScrollX();
					nAddScrollY  = m_objParentScroll.getScrollY();
				}
				
				if (objAtom instanceof ScrollType) 
				{
					ScrollType objScrollType = (ScrollType) objAtom;
					if( objScrollType.getScrollTypeRect(rcAtom, (int) e.getRawX() + nAddScrollX, (int) e.getRawY() + nAddScrollY - nStatusBarHeight) )
						return objAtom;
				}
			}
		}		
		return null;
	}

	/**
	 * 해당 Order 위치에 있는 Atom 객체를 구한다.
	 * @param nOrder : 위치
	 * @return Order 위치에 있는 Atom 객체를 구한다.
	 */
	public Atom getAtomByOrder(int nOrder) 
	{
		Atom objReturn = m_objDocument.getAtomByOrder(nOrder);
		return objReturn;
	}

	/**
	 * 뷰 위치를 가져온다.
	 * @param e : MotionEvent 객체
	 * @return 뷰 위치 
	 */
	protected Point getViewPosition(MotionEvent e) 
	{
		// Converts a touch to form coordinates: touch x 300, base offset 60 and scale 0.8 give
		// (300 - 60) / 0.8 = 300.
		int nTouchX = (int)e.getX();
		int nTouchY = (int)e.getY();
		int nViewPosX = (int)((nTouchX - GraphicLib.s_ptBaseOffset.x) * (1.0f / GraphicLib.s_fScale));
		int nViewPosY = (int)((nTouchY - GraphicLib.s_ptBaseOffset.y) * (1.0f / GraphicLib.s_fScale));
		Point ptView = new Point(nViewPosX, nViewPosY);
		
		return ptView;
	}

	/**
	 * 터치 위치 구한다.
	 * @param ptView : 뷰 위치
	 * @return 터치 위치
	 */
	protected Point getTouchPosition(Point ptView) 
	{
		// Applies the base offset and scale to a view point: x 300, offset 60 and scale 0.8 give
		// (300 - 60) * 0.8 = 192.
		int nTouchPosX = (int)((ptView.x - GraphicLib.s_ptBaseOffset.x) * GraphicLib.s_fScale);
		int nTouchPosY = (int)((ptView.y - GraphicLib.s_ptBaseOffset.y) * GraphicLib.s_fScale);
		Point ptTouch = new Point(nTouchPosX, nTouchPosY);
		
		return ptTouch;
	}
	
	/**
	 * 듀얼 뷰 액티비티를 연다.
	 */
	public void openDualView()
	{
		DualAtom objDualAtom = m_objDocument.getDualAtom();
		// Opens the dual view only when the document has dual atoms, passing the environment and
		// the frame's name under _BKMODELNAME.
		if (objDualAtom.size() > 0) 
		{
			FrameAttrib frameAttrib = m_objDocument.getFrameAttrib();
			String strModelName = frameAttrib.getName();			
			Activity modelActivity = (Activity) m_objDocument.getActivityCtx();
			Intent intent = new Intent(modelActivity, DualViewActivity.class);
			intent.putExtra("EnvInfo", m_objEnvironmentInfo);
			intent.putExtra("_BKMODELNAME", strModelName);
			modelActivity.startActivity(intent);
			
		}		
	}

	/**
	 * 듀얼 브라우즈 액티비티를 연다.
	 * @param objAtom : atom 객체 
	 */
	public void openDualBrowse(Atom objAtom)
	{
		Attrib objAttrib = objAtom.getAttrib();
		String strProperVar = objAttrib.getProperVar();

		
		FrameAttrib frameAttrib = m_objDocument.getFrameAttrib();
		// Unlike openDualView, this passes the frame's title under _BKMODELNAME, along with the
		// atom's proper variable.
		String strModelName = frameAttrib.getTitle();		
		
		Context context = m_objDocument.getActivityCtx();
	    Intent intent = new Intent(context, DualBrowseActivity.class);
	    intent.putExtra("_BKMODELNAME", strModelName);
	    intent.putExtra("BKMODELREFVARINFO", strProperVar);
	    intent.putExtra("EnvInfo", m_objEnvironmentInfo);
	      		
		context.startActivity(intent);		
	}

	/**
	 * Input 을 더블탭한다.
	 * @param objInput : Input 객체
	 */
	public void doubleTapInput(Input objInput)
	{
		// 조회용 또는 검색용 입력 필드에서
		if( objInput.isLoadField() )
		{
			// 한번 refresh 한 다음 조회를 해야 한다.
			objInput.refresh();
			InputAttrib objAttr = (InputAttrib)objInput.getAttrib();
			boolean bAutoInc = objAttr.getAutoIncrease();
			// AutoIncreased True
			objAttr.setAutoIncurease(true);
			m_objDocument.getActionManager().executeInquiryAction(0);
			// 원래 값으로 복원
			objAttr.setAutoIncurease(bAutoInc);
		}			
		else
		{
			objInput.editorNextAction();
		}	
	}

	/**
	 * 스크린에 있는 내용을 캡처한다.
	 * @param bInvalidate : invalidate 상태
	 * @return 캡처된 내용
	 */
	public byte[] captureScreen(boolean bInvalidate)
	{
		// The cache bitmap is copied before the cache is disabled, so the copy keeps the pixels;
		// PNG ignores the quality value 60.
		setDrawingCacheEnabled(true);
		buildDrawingCache(false);
		 Bitmap bm = Bitmap.createBitmap(getDrawingCache());
		 setDrawingCacheEnabled(false);
		 
		 ByteArrayOutputStream objStream = new ByteArrayOutputStream();
		 bm.compress(Bitmap.CompressFormat.PNG, 60, objStream);
		 
		 return objStream.toByteArray();
	}
	
	@SuppressLint("WrongCall")
	public byte[] captureFullScreen(String strType)
	{
		// Draws the form at scale 1.0 without offsets into a fixed 827x1169 white bitmap, then
		// adds the report rendering of inputs, scrollables, scans and dates on top.
		GraphicLib.s_fScaleOld = GraphicLib.s_fScale;
		GraphicLib.s_fScale = 1.0f;
		GraphicLib.s_ptBaseOffset.x = 0;
		GraphicLib.s_ptBaseOffset.y = 0;
		m_bReportMode = true;
		
		Bitmap objBit = Bitmap.createBitmap(827, 1169, Bitmap.Config.ARGB_8888);
		Canvas objCanvas = new Canvas(objBit);		
		objCanvas.drawColor(Color.WHITE);		
		
		drawFrameView(objCanvas);
		drawAtoms(objCanvas);		
		// Calls the parent's onDraw directly on the offscreen canvas, which the WrongCall lint
		// warning flags.
		super.onDraw(objCanvas);
		

		Paint paint = new Paint();
		paint.setAntiAlias(true);
		
		
		CObArray arViewList = m_objDocument.getViewList();
		int nViewCount = arViewList.getCount();
		for (int i = 0; i < nViewCount; i++) 
		{
			LightDMTView objView = (LightDMTView) arViewList.get(i);
			MultiList alAtomList = objView.getAtomList();
			int nAtomCount = alAtomList.getCount();
			for (int j = 0; j < nAtomCount; j++) 
			{
				Atom objAtom = alAtomList.get(j);
				
				// isKindOf selects report drawing; inputs with a scroll atom are skipped here.
				if( objAtom.isKindOf(Input.class) && (objAtom.getScrollAtom() == null) )
				{
					Input objInput = (Input)objAtom;
					objInput.drawItemReport(paint, objCanvas);
				}
				else if( objAtom.isKindOf(Scrollable.class) )
				{
					Scrollable objScroll = (Scrollable)objAtom;

					objScroll.drawItemReport(objCanvas);
				}				
				else if (objAtom.isKindOf(Scan.class)) 
				{
					Scan objScan = (Scan)objAtom;
					objScan.drawItemReport(paint, objCanvas);								
				}
				else if (objAtom.isKindOf(DateAtom.class))
				{
					DateAtom objDate = (DateAtom)objAtom;
					objDate.drawItemReport(paint, objCanvas);	
				}
			}
		}		
		// Only s_fScale is restored; the base offset stays zero until the next layout or zoom sets
		// it again.
		GraphicLib.s_fScale = GraphicLib.s_fScaleOld;
		m_bReportMode = false;
		
		ByteArrayOutputStream objStream = new ByteArrayOutputStream();
		// strType must be non-null; "png" gives PNG and any other value gives JPEG at quality 60.
		if( strType.equals("png") ){
			objBit.compress(Bitmap.CompressFormat.PNG, 60, objStream);
		}else{
			objBit.compress(Bitmap.CompressFormat.JPEG, 60, objStream);
		}
		return objStream.toByteArray();
	}
	
	public void setOnBrowseByScroll(ReportBrowseofAtom objReportBrowseofAtom)
	{
		 
		
		// Turns the atom's clicks off, asks the parent panel and its horizontal scroll bar not to
		// intercept touches, then turns clicks back on; a missing panel or atom raises a
		// NullPointerException that is logged, with clicks re-enabled when the atom exists.
		try{
			objReportBrowseofAtom.setClickOff();
		m_objParentScroll.requestDisallowInterceptTouchEvent(true);
		 m_objParentScroll.getHorzScrollBar().requestDisallowInterceptTouchEvent(true);
		 
		 objReportBrowseofAtom.setClickOn();
		}catch(NullPointerException e){
			e.printStackTrace();
			if (objReportBrowseofAtom != null)
				objReportBrowseofAtom.setClickOn();
		}
	}
	
	public void setOnScrollByScroll()
	{
		// Same touch interception request without an atom; a missing parent panel only logs the
		// NullPointerException.
		try{
		m_objParentScroll.requestDisallowInterceptTouchEvent(true);
		 m_objParentScroll.getHorzScrollBar().requestDisallowInterceptTouchEvent(true);
		 
		}catch(NullPointerException e){
			e.printStackTrace();
		}
	}
}
