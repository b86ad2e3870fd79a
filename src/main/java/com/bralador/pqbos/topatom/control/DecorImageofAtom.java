package com.bralador.pqbos.topatom.control;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.example.gifview.GifView;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.DecorImage;
import com.bralador.pqbos.topatom.DecorImgAttrib;
import com.bralador.pqbos.topatom.control.signal.EbookViewActivity;
import com.bralador.pqbos.topview.ImageAtomView;

/**
 * 장식 이미지 클래스 사용자 동작 지원 
 * 클래스 이름 : DecorImageofAtom 
 */

public class DecorImageofAtom extends FrameLayout implements TouchControl, ShapeControl
{
	/**
	 * 이미지 뷰
	 */		
	private ImageView m_wndImageView = null;
	
	/**
	 * Gif 이미지 뷰
	 */		
	private GifView m_wndGifImageView = null;	
	
	
	/**
	 * 이미지 속성
	 */	
	 private  DecorImgAttrib m_objAttrib = null;
	/**
	 * 이미지 원본 
	 */		
	private Bitmap m_bitmap;

	
	/**
	 * 액티비티 Context와 장식 이미지 아톰
	 */				
	private Context m_objContext;
	private DecorImage m_DecoImageAtom;
				
	/**
	 * 생성자 
	 * @param context 액티비티 Context
	 */			
	public DecorImageofAtom(Context context, DecorImage decoImageAtom) {			
		super(context);		
		m_objContext = context;
		m_DecoImageAtom = decoImageAtom;
		createImageView(context);
	}
	
	/**
	 * 이미지 창 생성
	 * @param context 액티비티 Context
	 */	
	public void createImageView(Context context) {			
		// Both dimensions fill the frame, so the image view always covers the whole control area.
		ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		m_wndImageView = new DecorImageView(context);
		addView(m_wndImageView, param);
		
	}
	
	private class DecorImageView extends ImageAtomView{

		public DecorImageView(Context context) {
			super(context);
		}
		@Override
		public void onDraw(Canvas canvas) {
			// Drawing goes through the parent's two-argument onDraw with the atom passed to the
			// constructor, so the atom must be set before the first draw.
			super.onDraw(canvas, m_DecoImageAtom);
		}
		
	}
	/** 
	 * 인터페이스 정의	
	 */
    public void setHidden(boolean isHidden) {
    	if (isHidden)
    		m_wndImageView.setVisibility(View.INVISIBLE);    		
    	else
    		m_wndImageView.setVisibility(View.VISIBLE);
	}
    
	@Override
	public void resetBackgroundResource(Rect rcView)
	{
		
	}
	
	/**
	 * 액셀 스타일 리포트를 설정한다.
	 */		
	public void setLandStyle(Attrib objAttrib, int nDisplayMode) {
		// The cast throws ClassCastException if the attribute is not a DecorImgAttrib.
		m_objAttrib = (DecorImgAttrib) objAttrib;	
		updateDisplayType(nDisplayMode);	
    }
	
	/**
	 * 이미지 디스플레이 스타일을 설정한다.
	 * 스케일 속성에 따라 설정된다.
	 * @param nDisplayMode 표시 스타일
	 */					
	public void updateDisplayType(int nDisplayMode) {
		// 0: 가운데 표시, 1·3: 영역에 맞춤, 그 외: 현재 스타일 유지
		switch (nDisplayMode) {
			// Modes 1 and 3 both stretch to the view bounds; any other mode keeps the scale type
			// already set, and the view is redrawn either way.
			case 0:
				m_wndImageView.setScaleType(ImageView.ScaleType.CENTER);
				break;
			case 1:
				m_wndImageView.setScaleType(ImageView.ScaleType.FIT_XY);
				break;
			case 3:
				m_wndImageView.setScaleType(ImageView.ScaleType.FIT_XY);
				break;
			default:
				break;
		}
		m_wndImageView.invalidate();
    }
	/**
	 * 이미지 뷰의 배경 색을 설정한다.
	 * @param color 배경 색
	 */			
	public void setIndecitorBackgroundColor(int color) {
		m_wndImageView.setBackgroundColor(color);		
	}
		
	/**
	 * 비트맵을 설정한다.
	 * @param bitmap 비트맵
	 */					
	public void setImage(Bitmap bitmap) {
		BitmapDrawable bmp = new BitmapDrawable(bitmap);
		m_wndImageView.setImageDrawable(bmp);
		m_wndImageView.invalidate();			
		// The bitmap is kept so getImage returns the same object that was shown.
		m_bitmap = bitmap;		
	}
		
	/**	
	 * 비트맵을 얻는다
	 * @return 비트맵
	 */							
	public Bitmap getImage() {
		return m_bitmap;
	}
							
	/**	
	 * 비트맵 확대 액티비티를 띄운다.
	 * @param strpath 비트맵 경로
	 */				
	public void expandImage(int DispalyType, String strpath) {
		// Only display type 100 opens the viewer activity; any other value does nothing.
		if (DispalyType == 100) {
			Intent intent = new Intent(getContext(), EbookViewActivity.class);
			intent.putExtra("path", strpath);		
			getContext().startActivity(intent);
		}
	}
	/** 
	 * 인터페이스 정의 끝
	 */		
	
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

	@Override
	public void onDrawReport(Paint objPaint, Canvas gc, Rect rc) {		
	}
	
	@Override
	public void invalidate() {
		m_wndImageView.invalidate();
	}
	
	public void onDestroyGIF() {
		// Does nothing when no GIF view was created; the field is not cleared, so a second call
		// stops and removes the same view again.
		if(m_wndGifImageView != null) {//gif 이미지 제거
			m_wndGifImageView.stopAnimation();
			m_wndGifImageView.clear();	
			removeView(m_wndGifImageView); //뷰를 제거한다.
		}  
	}
	
	/**
	 * GIF이미지를 설정한다.
	 * @param arGifImege gif 바이트배열
	 */						
	public void setGifImage(byte[] arGifImege) {		
		// Each call adds a new GIF view on top of the image view without removing an earlier one,
		// so call onDestroyGIF first to avoid stacking views.
		m_wndGifImageView = new GifView(m_objContext);			
		m_wndGifImageView.setBytes(arGifImege);
		addView(m_wndGifImageView);
		m_wndGifImageView.setType(1);
		m_wndGifImageView.startAnimation();
	}	
}
