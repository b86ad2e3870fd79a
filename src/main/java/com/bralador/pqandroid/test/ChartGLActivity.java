/*
 * Shows one chart full screen. The launch extras BROWSE_VAR and ACTION_VAR name atoms that init
 * looks up in the application's model view. The Browse atom, with the action's chart items when it
 * has any, is handed to a ChartAtom that draws into a ChartofAtom view. Touches with more than one
 * pointer go to onMultiTouchEvent, which compares the spacing of the first two pointers at pointer
 * down and pointer up to zoom the view in or out. Single-pointer touches pass through the gesture
 * detector, where only a double tap acts, and then on to the views; pause and resume are forwarded
 * to the chart view.
 */
package com.bralador.pqandroid.test;

import android.app.Activity;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.RelativeLayout;

import com.bralador.pqandroid.LauncherApplication;
import com.bralador.pqandroid.model.ModelView;
import com.bralador.pqbos.topatom.ActionAttrib;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.Browse;
import com.bralador.pqbos.topatom.ChartAtom;
import com.bralador.pqbos.topatom.control.ChartofAtom;

public class ChartGLActivity extends Activity implements GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener{
	
	private GestureDetector m_objGestureDetector;
	
	private ChartAtom m_objChart;
	
	private ChartofAtom m_objChartOfAtom;
	
	/**
	 * Positions of the first two pointers at the last pointer down; initTouchArray fills both
	 * arrays at creation so onMultiTouchEvent can write into Points that already exist.
	 */
	private Point[] touchDown = new Point[2];
	
	/**
	 * Positions of the same two pointers at the last pointer up; a pinch is measured by comparing
	 * the spacing here with the spacing in touchDown.
	 */
	private Point[] touchUp = new Point[2];

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{		
		super.onCreate(savedInstanceState);

		// With no extras both names stay empty strings, and init still runs its lookups with them.
		Bundle objBundle = getIntent().getExtras();
		String strBrowseVar = "";
		String strActionVar = "";
		
		if ( objBundle != null )
		{
			strBrowseVar = objBundle.getString("BROWSE_VAR");
			strActionVar = objBundle.getString("ACTION_VAR");
		}
		
		// Must come before setContentView, since Android only accepts window features requested
		// before content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		RelativeLayout objLayout = new RelativeLayout(this);
		
		m_objChartOfAtom = new ChartofAtom(LauncherApplication.getInstance().getApplicationContext(), this);
		m_objChartOfAtom.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
		objLayout.addView(m_objChartOfAtom);
		
		setContentView(objLayout);
		
		// Built after the view exists and before init, which needs both m_objChart and
		// m_objChartOfAtom.
		m_objChart = new ChartAtom(true, m_objChartOfAtom);
		m_objGestureDetector = new GestureDetector(this);
		initTouchArray();
		m_objChart.makeToolBar(true);

		init(strBrowseVar, strActionVar);
	}
	
	private void init(String strBrowseVar, String strActionVar)
	{
		// Nothing is drawn when the application has no model view loaded.
		ModelView objModelView= LauncherApplication.getInstance().getModelView();

		if ( objModelView == null )
			return;
		
		Atom objAtom = objModelView.getLightJDoc().getAtomByVarName(strBrowseVar);
		Atom objAction = objModelView.getLightJDoc().getAtomByVarName(strActionVar);
		// Only a found browse atom leads to a chart; a missing action atom just means no action
		// attributes are passed.
		if ( objAtom != null )
		{
			m_objChart.setDocument(objModelView.getLightJDoc());
			
			ActionAttrib objActionAttr = null;
			// The action's attribute is cast to ActionAttrib; an action whose chart item list is
			// null or empty is passed as null, the same as no action.
			if ( objAction != null )
			{
				objActionAttr = (ActionAttrib)objAction.getAttrib();
				
				if (objActionAttr.getChartItems() == null
						|| objActionAttr.getChartItems().size() == 0) {
					objActionAttr = null;
				}				
			}
			
			m_objChart.executeChartAction((Browse)objAtom, this, m_objChartOfAtom, objActionAttr);			
		}	
	}
	
	private void initTouchArray()
	{
		touchDown[0] = new Point(0,0);
		touchDown[1] = new Point(0,0);
		touchUp[0] = new Point(0,0);
		touchUp[1] = new Point(0,0);
	}

	@Override
	protected void onPause() {
		m_objChartOfAtom.onPauseProc();
		super.onPause();
	}

	@Override
	protected void onResume() {
		
		m_objChartOfAtom.onResumeProc();
		super.onResume();

	}
	
    @Override 
    public boolean dispatchTouchEvent(MotionEvent ev)
    { 
    	boolean bRet = true;
    	
    	// Multi-pointer events are handled here only and return true without reaching super, so
    	// the views in the layout never see them.
    	if (ev.getPointerCount() > 1 )
    	{
    		onMultiTouchEvent(ev);
    	}
    	else
    	{
	    	// The detector sees every single-pointer event so it can spot double taps; the event
	    	// then goes to super whatever the detector returns.
	    	if (m_objGestureDetector.onTouchEvent(ev)) 
	        { 
	    		 bRet = super.dispatchTouchEvent(ev);
	         } 
	         else 
	         { 
	        	 bRet = super.dispatchTouchEvent(ev);
	         } 
    	}
	    return bRet;
    }

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		// The return value only reaches the gesture detector, whose result dispatchTouchEvent does
		// not use.
		m_objChart.onDobleTapProc();
		return false;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onDown(MotionEvent arg0) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
	
	// ------------------------------------------------------------------------------------
	// Procedure  : onMultiTouchEvent
	// Content    : 멀티터치 이벤트 처리함수
	//              동시에 여러개의 터치 포인터가 발생합니다.
	// Input      : event - MotionEvent 객체
	// Output     : true 는 이벤트 처리를 완료함.
	// ------------------------------------------------------------------------------------
	protected boolean onMultiTouchEvent( MotionEvent event )
	{
		float x=0, y=0;
		int action = event.getAction();
		// Pointer id of index 0, replaced below; ptr is only written to the log.
		int ptr = event.getPointerId(0);	// 터치 포인터 아이디 얻기

		if ( event.getPointerCount() > 1 )
		{
			// Always taken when called from dispatchTouchEvent; the masked bits hold the index of
			// the pointer that went down or up.
			ptr = (action & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
		}

		// Keeps only the action code, dropping the pointer bits.
		action = action & MotionEvent.ACTION_MASK;

		// POINTER_DOWN/POINTER_UP 을 DOWN/UP 으로 변환
		if ( action < 7 && action > 4 )
			action -= 5;
        
		// ACTION_POINTER_DOWN (5) and ACTION_POINTER_UP (6) were mapped to ACTION_DOWN (0) and
		// ACTION_UP (1) just above, so a second finger landing records touchDown and a finger
		// lifting records touchUp; moves are not handled.
		switch( action ) 
		{
			case MotionEvent.ACTION_DOWN:
				// Reads at most the first two pointers, so a third finger never indexes past the
				// two-element arrays.
				for( int i = 0 ; i < event.getPointerCount() && i < 2 ; i++ )
				{
					x = event.getX(i);						// 터치 좌표 x 얻기
					y = event.getY(i);						// 터치 좌표 y 얻기
					// Coordinates are truncated to whole pixels.
					touchDown[i].x=(int)x;
					touchDown[i].y=(int)y;
					
					Log.d("Multitouch", "down, ptr x: "+x);
					Log.d("Multitouch", "down, ptr y: "+y);
				}
				break;
				
			case MotionEvent.ACTION_UP:
				// 터치 포인터가 UP 됐을 때
				for( int i = 0 ; i < event.getPointerCount() && i < 2 ; i++ )
				{
					x = event.getX(i);						// 터치 좌표 x 얻기
					y = event.getY(i);						// 터치 좌표 y 얻기
					touchUp[i].x=(int)x;
					touchUp[i].y=(int)y;
				}
				
				// Straight-line spacing of the two pointers: down at (100,100) and (200,100) gives
				// 100, up at (50,100) and (250,100) gives 200.
				float touchDownValue = (float)Math.sqrt((Math.pow((touchDown[0].x - touchDown[1].x), 2)) + (Math.pow((touchDown[0].y - touchDown[1].y),2)));
				float touchUpValue = (float)Math.sqrt((Math.pow((touchUp[0].x - touchUp[1].x),2)) + (Math.pow((touchUp[0].y - touchUp[1].y),2)));
				
				Log.d("Multitouch", "up, ptr: "+ptr);
				// A 10-pixel dead band: with a down spacing of 100, an up spacing above 110 zooms
				// in and one below 90 zooms out, while 90 to 110 leaves the zoom alone; the 200
				// above zooms in.
				if(10.0f + touchDownValue < touchUpValue){//줌 인을 한다.
					m_objChartOfAtom.setZoomInOut(true);
				}else if(touchDownValue - 10.0f > touchUpValue ){//줌 아웃을 한다.					
					m_objChartOfAtom.setZoomInOut(false);
				}
				
				break;
			case MotionEvent.ACTION_CANCEL:
				// 터치 포인터가 Cancel 되었을 때
				Log.d("Multitouch", "cancel, ptr: "+ptr);
				break;
		}
		return true;
	}

}
