package com.bralador.pqandroid.dualview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

public class DualBrowseSpotView	extends View {
	private int		m_nRowIndex;	// Spot View에 해당하는 Row Index
	
	public DualBrowseSpotView(Context context) {
		super(context);
		
		setBackgroundColor(Color.WHITE);
	}
	
	public void setRowIndex(int nRowIndex) {
		m_nRowIndex = nRowIndex;
	}
	
	public int getRowIndex() {
		return m_nRowIndex;
	}
	
	
	/**
	 * Never called within this class, so the press colours here take effect only if a subclass
	 * calls it.
	 */
	protected void setEventListener() {
		setOnTouchListener(new View.OnTouchListener() {
		    @Override
		    public boolean onTouch(View v, MotionEvent event) {
		    	// Action Down에서 active 색상, Action Up에서 default 색상으로 변경
		    	if (event.getAction() == MotionEvent.ACTION_DOWN) {
		    		v.setBackgroundColor(Color.argb(255, 255, 114, 0));
			    } else if (event.getAction() == MotionEvent.ACTION_UP) {
			    	v.setBackgroundColor(Color.GRAY);
			    }
		    	
		    	// Returning false lets the click listener still receive the touch.
		    	return false;
		    }
		});
	}
	
	@Override
	protected void onDraw(Canvas Canvas) {
		// 세로 division line 그리기
		drawVerticalDivider(Canvas);
		super.onDraw(Canvas);
	}
	
	// vertical divider 그리기
	protected void drawVerticalDivider(Canvas Canvas)
	{		
		// 좌상단/하단의 divider line을 그리지 않는다
		
		// view의 width, height를 구한다
		int nWidth  = getWidth();
		int nHeight = getHeight();
		
		// 1. Paint를 생성한다
		Paint paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(1);
		// 2. drawLine을 이용해서 divider_line을 그린다
		Canvas.drawLine(nWidth - 1, 0, nWidth - 1, nHeight, paint);
	}
	
	// 선택 여부에 따라 배경 색상 변경
	public void setFocus(boolean bFocus)
	{
		// 활성화 이미지(Dual View에서 선택된 Row index와 Spot View의 Row index가 일치하는 경우) : 주황색
		if (bFocus)
		{
			setBackgroundColor(Color.argb(255, 246, 114, 0));
		}
		else 
		{
			// 비활성화 이미지(회색일 경우) 
			setBackgroundColor(Color.LTGRAY);
		}
	}
}
