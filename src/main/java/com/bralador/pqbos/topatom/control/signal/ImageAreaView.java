package com.bralador.pqbos.topatom.control.signal;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.R;
import com.bralador.pqbos.library.GraphicLib;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageAreaView extends ImageView {

	// 멤버 변수들.
    private boolean	m_bEnableArea = false;		// 활성화 상태. 이 값이 꺼져 있으면 드래그 및 화면 터치 않됨
    private Rect	m_rcArea;					// 대상이 되는 영역값
    private Rect	m_rcTempArea;				// 임시 영역값(위의 값을 복사해서 사용하며 동적으로 변경되는 변수)
    private int		m_nHitTest = -1;			// 히트 테스트 값(0 내부, 1 좌우(왼쪽), 2 상하(위쪽), 3 좌우(오른쪽), 4 상하(아래쪽))
    private int		m_nTouchPosX = 0;			// 터치된 X 좌표값
    private int		m_nTouchPosY = 0;			// 터치된 Y 좌표값
    private Activity	m_objActivity;					// 부모 Activity
    private float	m_fScanRatio;				// 스트레치 비율값
    private Bitmap	m_objVertImage;				// 상하 방향 버튼 이미지
    private Bitmap	m_objHorzImage;				// 좌우 방향 버튼 이미지
    private Bitmap m_bitmapSource;
    private boolean m_ImageAreaCheck = true;
    private byte[] m_arNewBytes;
    
    /**
     * 생성자
     * @param objActivity 부모 Activity
     * @param fRate 스트레치 비율값
     */
    public ImageAreaView(Activity objActivity, float fRate) {
        // Uses the application context for the view but keeps the Activity, which is needed for
        // the window, content resolver and resources.
        super(objActivity.getApplicationContext());
        m_objActivity = objActivity;
        setEventHandler();
        m_objHorzImage = BitmapFactory.decodeResource(objActivity.getResources(), R.drawable.button_image_horz);
        m_objVertImage = BitmapFactory.decodeResource(objActivity.getResources(), R.drawable.button_image_vert);
        m_fScanRatio = fRate;
    }
    
    /**
     * Recycles all three bitmaps. After this, any draw or save call that reaches them fails, so
     * call it only when the view is finished with.
     */
    public void onDestroyProc(){
    	if( m_bitmapSource != null ){
    		m_bitmapSource.recycle();
    		m_bitmapSource = null;
    	}
    	if( m_objHorzImage != null ){
    		m_objHorzImage.recycle();
    		m_objHorzImage = null;
    	}
    	if( m_objVertImage != null ){
    		m_objVertImage.recycle();
    		m_objVertImage = null;
    	}
    }
    
    public Rect getImageAreaRect(){
    	return m_rcArea;
    }
    
    public void setImage( byte[] arBytes ){
    	m_arNewBytes = arBytes;
    	try{
	    	// decodeByteArray returns null for undecodable data, and that null is stored as the
	    	// source. A null array throws here and is caught, but a throwable with a null message
	    	// would then make Log.d itself throw.
	    	Bitmap objBitmap = BitmapFactory.decodeByteArray(arBytes, 0, arBytes.length);
	    	super.setImageBitmap(objBitmap);
	    	m_bitmapSource = objBitmap;
    	}catch(Exception e){
    		Log.d("setImage", e.getMessage());
    	}
    }
    
    public void setImage( String strFilePath ){
    	try {
    		File file = new File(strFilePath);
            Uri uri = Uri.fromFile(file);
    		// If the file cannot be read, the previous bitmap stays as the source and the branch
    		// below re-applies it.
    		m_bitmapSource = MediaStore.Images.Media.getBitmap(m_objActivity.getContentResolver(), uri);   
        } catch (IOException e) {
            e.printStackTrace();
        }
    	if( m_bitmapSource != null ){
    		super.setImageBitmap(m_bitmapSource);
    		// The view has no size yet at this point, so the area is estimated from the window
    		// size. onDraw later re-fits it to the view when m_ImageAreaCheck is true.
    		m_rcArea = getDisplayViewRect(m_objActivity);
    		m_rcTempArea = GraphicLib.getClone(m_rcArea);
    	}
    }
    
    public void setImageAreaCheck(boolean flag){
    	m_ImageAreaCheck = flag;
    }
    /**
     * 영역표시 여부 설정
     * @param bEnableArea 영역표시 여부
     */
    public void setEnableArea(boolean bEnableArea) {
        m_bEnableArea = bEnableArea;
        if( m_bEnableArea == true ){
        	// FIT_CENTER matches the fit-center letterbox arithmetic used for the area.
        	super.setScaleType(ScaleType.FIT_CENTER);
        }
    }
    
    /**
     * @description : 디스플레이용 View 사각형 객체 리턴
     * @param objActivity : 실행중인 Activity 객체
     */
    @SuppressWarnings("deprecation")
	protected Rect getDisplayViewRect(Activity objActivity){
    	int nBitmapWidth = m_bitmapSource.getWidth();
    	int nBitmapHeight = m_bitmapSource.getHeight();
    	Window objWindow = objActivity.getWindow();
    	int nScreenWidth = objWindow.getWindowManager().getDefaultDisplay().getWidth();
    	int nScreenHeight = objWindow.getWindowManager().getDefaultDisplay().getHeight();
    	float fRate = Math.min((float)nScreenWidth / (float)nBitmapWidth, (float)nScreenHeight / (float)nBitmapHeight);
        int nX = (nScreenWidth - (int)((float)nBitmapWidth*fRate))/2;
        // Letterbox offsets for an image scaled to fit the window. A 1000x500 bitmap on a
        // 1080x1920 window gives fRate 1.08, a scaled height of 540 and nY = 690.
        int nY = (nScreenHeight - (int)((float)nBitmapHeight*fRate))/2;
        int nR = nX + (int)((float)nBitmapWidth*fRate);
        int nB = nY + (int)((float)nBitmapHeight*fRate);
        Rect rcView = new Rect(0,0,0,0);
        rcView.set(nX, nY, nR, nB);
        return rcView;
    }

    /**
     * 이벤트 핸들러 설정
     */
    protected void setEventHandler(){
        setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                boolean bProc = true;
                if (m_bEnableArea) {
                    // Returning true for every action while the area is enabled keeps the whole
                    // gesture in this view. When disabled, false lets the event fall through.
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            m_nTouchPosX = (int)event.getX();
                            m_nTouchPosY = (int)event.getY();
                            m_nHitTest = getHitTest((int)event.getX(), (int)event.getY());
                            invalidate();
                            break;
                        case MotionEvent.ACTION_MOVE:
                            if (m_nHitTest == 0) {
                                moveImageArea((int)event.getX(), (int)event.getY());
                            } else if (m_nHitTest > 0) {
                                resizeImageArea((int)event.getX(), (int)event.getY());
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                            // Only a gesture that started on the area or an edge commits the
                            // preview. A touch outside it (-1) leaves m_rcArea unchanged.
                            if (-1 != m_nHitTest)
                                updateImageArea();
                            m_nHitTest = -1;
                            invalidate();
                            break;
                    }
                } else
                    bProc = false;
                return bProc;
            }
        });
    }

    /**
     * 히트테스트 반환(영역 경계선의 위치를 기반으로 함)
     * @param nPosX X 좌표값
     * @param nPosY Y 좌표값
     * @return 히트테스트된 번호
     */
    protected int getHitTest(int nPosX,int nPosY){
        int nHitTest = -1;
        if (m_rcArea == null) return nHitTest;
        // 왼쪽 가로 길이 20픽셀 기준 영역
        Rect rcLeft = GraphicLib.getClone(m_rcArea);
        rcLeft.right = rcLeft.left + 1;
        rcLeft.inset(-20, 0);
        // 위쪽 세로 길이 20픽셀 기준 영역
        Rect rcTop = GraphicLib.getClone(m_rcArea);
        rcTop.bottom = rcTop.top + 1;
        rcTop.inset(0, -20);
        // 오른쪽 가로 길이 20픽셀 기준 영역
        Rect rcRight = GraphicLib.getClone(m_rcArea);
        rcRight.left = rcRight.right - 1;
        rcRight.inset(-20, 0);
        // 아래쪽 세로 길이 20픽셀 기준 영역
        Rect rcBottom = GraphicLib.getClone(m_rcArea);
        rcBottom.top = rcBottom.bottom - 1;
        rcBottom.inset(0, -20);
        // 히트테스트
        if (rcLeft.contains(nPosX, nPosY))
            nHitTest = 1;       // 가로 - 왼쪽 센터 버튼
        else if (rcTop.contains(nPosX, nPosY))
            nHitTest = 2;       // 세로 - 위쪽 센터 버튼
        else if (rcRight.contains(nPosX, nPosY))
            nHitTest = 3;       // 가로 - 오른쪽 센터 버튼
        else if (rcBottom.contains(nPosX, nPosY))
            nHitTest = 4;       // 세로 - 아래쪽 센터 버튼
        else if (m_rcArea.contains(nPosX, nPosY))
            nHitTest = 0;       // 영역 내부
        return nHitTest;
    }

    /**
     * 위치이동에 대한 처리
     * @param nPosX X 좌표값
     * @param nPosY Y 좌표값
     */
    protected void moveImageArea(int nPosX,int nPosY){
        // 실제 이동값 계산
        int nOfX = nPosX - m_nTouchPosX;
        int nOfY = nPosY - m_nTouchPosY;
        // 임시 변수에 다시 적용
        Rect rcArea = GraphicLib.getClone(m_rcArea);
        rcArea.offset(nOfX, nOfY);
        m_rcTempArea = rcArea;
        invalidate();
    }

    /**
     * 사이즈 조절에 대한 처리
     * @param nPosX X 좌표값
     * @param nPosY Y 좌표값
     */
    protected void resizeImageArea(int nPosX,int nPosY){
        // Offsets are measured from the ACTION_DOWN point against the committed m_rcArea, not the
        // last preview. Repeated MOVE events therefore recompute rather than accumulate.
        Rect rcArea = GraphicLib.getClone(m_rcArea);
        int nOfX = nPosX - m_nTouchPosX;
        int nOfY = nPosY - m_nTouchPosY;
        // 스트레치 비율을 적용한 이동값
        int nRealX = (int) ((float) nOfX / m_fScanRatio);
        int nRealY = (int) ((float) nOfY * m_fScanRatio);
        // 사이즈 조절
        switch (m_nHitTest) {
        	case 1:
        		// Nothing stops an edge from crossing its opposite edge. Such a rectangle is not
        		// empty and is drawn inverted.
        		rcArea.left += nOfX;
        		break;
        	case 2:
        		rcArea.top += nOfY;
        		break;
        	case 3:
        		rcArea.right += nOfX;
        		break;
        	case 4:
        		rcArea.bottom += nOfY;
        		break;
        }
        // 임시 변수에 다시 적용
        m_rcTempArea = rcArea;
        invalidate();
    }

    /**
     * 결과 실제 변수에 최종 적용
     */
    protected void updateImageArea(){
        // A copy is stored so later previews cannot change the committed area.
        m_rcArea = GraphicLib.getClone(m_rcTempArea);
    }

    /**
     * 화면 그리기
     * @param canvas 눈에 보여지는 캔버스
     */
    @Override
    protected void onDraw(Canvas canvas){
        // 화면 그리기
        super.onDraw(canvas);
        if (m_bEnableArea) {
        	// The area is only set by setImage(String), so after setImage(byte[]) nothing is
        	// drawn.
        	if (m_rcArea == null || m_rcArea.isEmpty()) return;
        	
        	// Runs once after the view has been laid out, because getWidth/getHeight are zero
        	// before layout. It re-fits the area to the displayed image using the same formula as
        	// getDisplayViewRect, and this overwrites whatever setImage computed from the window
        	// size.
        	if( m_ImageAreaCheck == true ){
        		int nBitmapWidth = m_bitmapSource.getWidth();
            	int nBitmapHeight = m_bitmapSource.getHeight();
            	int nScreenWidth = this.getWidth();
            	int nScreenHeight = this.getHeight();
            	float fRate = Math.min((float)nScreenWidth / (float)nBitmapWidth, (float)nScreenHeight / (float)nBitmapHeight);
                int nX = (nScreenWidth - (int)((float)nBitmapWidth*fRate))/2;
                int nY = (nScreenHeight - (int)((float)nBitmapHeight*fRate))/2;
                int nR = nX + (int)((float)nBitmapWidth*fRate);
                int nB = nY + (int)((float)nBitmapHeight*fRate);
                
                m_rcArea.left = nX;
            	m_rcArea.top = nY;
            	m_rcArea.right = nR;
            	m_rcArea.bottom = nB;
                
                m_rcTempArea.left = nX;
                m_rcTempArea.top = nY;
            	m_rcTempArea.right = nR;
            	m_rcTempArea.bottom = nB;
            	
            	// Replaces m_rcTempArea with a separate copy, so the drag preview never aliases
            	// m_rcArea.
            	m_rcTempArea = GraphicLib.getClone(m_rcArea);
            	m_ImageAreaCheck = false;
        	}
            // 페인트 생성
        	Paint objPaint = new Paint();
            // 영역 그리기
            drawRectangle(canvas, objPaint, m_rcTempArea);
            // 터치 버튼 그리기
            if (m_nHitTest > 0) {
                drawTouchButton(canvas, objPaint, m_rcTempArea);
            }
        }
    }

    /**
     * 사각형 그리기
     * @param objCanvas 눈에 보여지는 캔버스
     * @param objPaint 페인트
     * @param rcArea 영역값
     */
    protected void drawRectangle(Canvas objCanvas,Paint objPaint, Rect rcArea){
        // 영역 설정
        objPaint.setColor(Color.MAGENTA);
        objPaint.setStyle(Paint.Style.STROKE);
        objPaint.setStrokeWidth(3.0f);
        // 사각형 그리기
        objCanvas.drawRect(rcArea, objPaint);
    }

    /**
     * 이미지 버튼 그리기
     * @param objCanvas 눈에 보여지는 캔버스
     * @param objPaint 페인트
     * @param rcArea 영역값
     */
    protected void drawTouchButton(Canvas objCanvas, Paint objPaint, Rect rcArea){
        // Centers the vertical handles on the top and bottom edges and the horizontal handles on
        // the left and right edges. Each handle straddles its edge by half its size.
        objCanvas.drawBitmap(m_objVertImage, rcArea.left + (rcArea.width() - m_objVertImage.getWidth())/2, rcArea.top - (m_objVertImage.getHeight()/2), objPaint);
        objCanvas.drawBitmap(m_objVertImage, rcArea.left + (rcArea.width() - m_objVertImage.getWidth())/2, rcArea.bottom - (m_objVertImage.getHeight()/2), objPaint);
        objCanvas.drawBitmap(m_objHorzImage, rcArea.left - (m_objHorzImage.getWidth()/2), rcArea.top + (rcArea.height() - m_objHorzImage.getHeight())/2, objPaint);
        objCanvas.drawBitmap(m_objHorzImage, rcArea.right - (m_objHorzImage.getWidth()/2), rcArea.top + (rcArea.height() - m_objHorzImage.getHeight())/2, objPaint);
    }
    
    /**
     * Crops the current area out of the source bitmap and writes it as a JPEG at quality 60 to a
     * fixed temp file, overwriting any earlier one. The path is returned even when the stream
     * could not be opened. It is empty when the area misses the image or when flush or close fails.
     */
    public String getSaveImageFile(Resources res){
    	int nBitmapWidth = m_bitmapSource.getWidth();
    	int nBitmapHeight = m_bitmapSource.getHeight();
    	int nScreenWidth = this.getWidth();
    	int nScreenHeight = this.getHeight();
    	float fRate = Math.min((float)nScreenWidth / (float)nBitmapWidth, (float)nScreenHeight / (float)nBitmapHeight);
    	Rect rcScale = new Rect();
    	rcScale.left = (nScreenWidth - (int)((float)nBitmapWidth*fRate))/2;
    	rcScale.top = (nScreenHeight - (int)((float)nBitmapHeight*fRate))/2;
    	rcScale.right = rcScale.left + (int)((float)nBitmapWidth*fRate);
    	rcScale.bottom = rcScale.top + (int)((float)nBitmapHeight*fRate);
    	
    	// 화면상의 영역을 원본 이미지 좌표로 변환
    	Rect rcImage = new Rect();
    	// Screen-to-bitmap mapping inverts the fit-center scale. With a 1080-wide view and a
    	// 2160-wide bitmap, fRate is 0.5, so an area 100 px below the image top maps to bitmap row
    	// 200.
    	rcImage.left = (int)((m_rcArea.left-rcScale.left) / fRate);
    	rcImage.top = (int)((m_rcArea.top-rcScale.top) / fRate);
    	rcImage.right = rcImage.left + (int)(m_rcArea.width() / fRate);
    	rcImage.bottom = rcImage.top + (int)(m_rcArea.height() / fRate);
    	// createBitmap throws if the mapped rectangle leaves the bitmap or has zero size, so the
    	// rectangle is clipped to the bitmap. An area with no part on the image returns an empty path.
    	if (!rcImage.intersect(0, 0, nBitmapWidth, nBitmapHeight)) return "";
    	Bitmap targetBitmap = Bitmap.createBitmap(m_bitmapSource,rcImage.left, rcImage.top, rcImage.width(), rcImage.height());
    	
    	String strTempPath = FileLib.getTempPath() + "/tempimage.jpeg";
    	File pictureFile = new File(strTempPath);
    	try {
    		FileOutputStream fos = new FileOutputStream(pictureFile);
    		targetBitmap.compress(Bitmap.CompressFormat.JPEG, 60, fos);
			try {
				fos.flush();
				fos.close();
			} catch (IOException e) {
				e.printStackTrace();
				strTempPath = "";
			}
    	} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
    	if (targetBitmap != m_bitmapSource) targetBitmap.recycle();
    	return strTempPath;
    }
}
