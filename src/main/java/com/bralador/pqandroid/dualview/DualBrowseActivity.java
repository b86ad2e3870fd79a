/*
 * Shows one data row of a report browse at a time, as a table of column label and value pairs with
 * a strip of row spots beneath. When the application has a ModelView, onCreate picks the layout,
 * finds the ReportBrowse named in the intent, builds the spot strip, reads the row count and
 * selected row, builds the table rows, then fills the values. Flings, spot clicks and the
 * navigation methods change m_nCurrentItem and end in showSelectBrowseItem. A double tap closes
 * the activity, and the sensor listener is switched on in onResume and off in onPause and onStop.
 */
package com.bralador.pqandroid.dualview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.GestureDetector.OnDoubleTapListener;
import android.view.GestureDetector.OnGestureListener;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.bralador.pqandroid.LauncherApplication;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.model.ModelView;
import com.bralador.pqandroid.model.normal.BaseActivity;
import com.bralador.pqandroid.sensor.DualBrowseSensor;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.BrowseAtom;
import com.bralador.pqbos.topatom.BrowseAttrib;
import com.bralador.pqbos.topatom.ReportBrowse;
import com.bralador.pqbos.topatom.control.BrowseofAtom;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.topapp.carrayx.CObArray;

public class DualBrowseActivity extends BaseActivity implements OnGestureListener, OnDoubleTapListener, SensorEventListener {
	private GestureDetector 			m_gestureDetector;
	private ModelView					m_objModelView;
	
	/**
	 * Zero-based index of the row on screen; stays -1 when the browse has no rows, and the counter
	 * then reads 0 / 0 (-1 + 1 over a total of 0).
	 */
	private int	   						m_nCurrentItem = -1;
	/**
	 * Row count read once in setDefaultValue; it bounds next and goto navigation.
	 */
	private int	   						m_nTotalCount;
	
	private DualBrowseProgressBar	 	m_objProgressBar;
	
	private ReportBrowse				m_objBrowse;
	private DualBrowseSensor			m_objSensorManager;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		LauncherApplication objApp = LauncherApplication.getInstance();
		m_objModelView = objApp.getModelView();
		// The sensor manager needs only this activity, and the lifecycle methods use it, so it is
		// made even when there is no ModelView and nothing else is set up.
		m_objSensorManager = new DualBrowseSensor(this);
		// Without a ModelView no layout is set and the browse fields stay null; only the sensor
		// calls in the lifecycle methods still run.
		if (m_objModelView != null) {
			initMotionEvent();
			
			// 리소스에 선언된 뷰 설정
			if (GraphicLib.isGalTab()) {
				setContentView(R.layout.dualbrowse_activity_125);
			} else {
				setContentView(R.layout.dualbrowse_activity);
			}
			
			// setIntentParameter must run first: the calls after it dereference m_objBrowse, which
			// only it assigns.
			setIntentParameter();
			// The spot strip is built before showSelectBrowseItem runs, because that method
			// highlights a spot in it.
			createDualProgressBar();
			setDefaultValue();
			
			createBrowseItem();
			showSelectBrowseItem();
			
			
			createDisplayModeStatus();
		}
	}
	
	protected LightJDoc getDocument()
	{
		LightJDoc objDocument = null;
		if (m_objModelView != null) {
			objDocument = m_objModelView.getLightJDoc();
		}
		return objDocument;
	}
	
	/**
	 * Puts the model name in the title and looks up the atom named by BKMODELREFVARINFO;
	 * m_objBrowse is set only when that atom exists and is a ReportBrowse.
	 */
	protected void setIntentParameter()
	{
		Bundle objBundle = getIntent().getExtras();
		if (objBundle != null) {
			String strModelName  = objBundle.getString("_BKMODELNAME");
			String strAtomName   = objBundle.getString("BKMODELREFVARINFO");  
			
			TextView textView = getTitleTextView();
			textView.setText( strModelName );
			
			LightJDoc objDocument = getDocument();
			if (objDocument != null) {
				Atom objAtom = objDocument.getAtomByVarName(strAtomName);
				if (objAtom != null) {
					if (objAtom instanceof ReportBrowse) {
						m_objBrowse = (ReportBrowse)objAtom;
					}
				}
			}
		}
	}

	protected TextView getTitleTextView() {
		TextView textView = (TextView)findViewById(R.id.TextViewTitle);
		return textView;
	}
	
	protected TextView getOrderTextView() {
		TextView textView = (TextView)findViewById(R.id.TextViewOrder);
		return textView;
	}
	
	protected TextView getLabelTextView() {
		TextView textView = (TextView)findViewById(R.id.TextViewLabel);
		return textView;
	}
	
	protected LinearLayout getTitleLinearLayout() {
		LinearLayout linearLayout = (LinearLayout)findViewById(R.id.LinearLayoutTitle);
		return linearLayout;
	}
	
	protected LinearLayout getProgressLinearLayout() {
		LinearLayout linearLayout = (LinearLayout)findViewById(R.id.LinearLayoutProgress);
		return linearLayout;
	}
	
	protected LinearLayout getContainerLinearLayout() {
		LinearLayout linearLayout = (LinearLayout)findViewById(R.id.LinearLayoutContainer);
		return linearLayout;
	}
	
	protected TableLayout getTableLayout() {
		TableLayout tableLayout = (TableLayout)findViewById(R.id.TableLayoutList);
		return tableLayout;
	}
	
	/**
	 * Single refresh point for navigation: fills values for m_nCurrentItem, then updates the
	 * counter, then moves the spot highlight.
	 */
	protected void showSelectBrowseItem()
	{
		setCurrentBrowseItem();
		setOrderText();
 		setCurrentSpotView(m_nCurrentItem);
	}
	
	protected void setOrderText() {
		// The index is shown one-based: with m_nCurrentItem 2 and 5 rows the text is 3 / 5.
		String strOrder = String.format("%d / %d", m_nCurrentItem + 1, m_nTotalCount);
		
		TextView textView = getOrderTextView();
		textView.setText(strOrder);
		textView.setSingleLine();
	}
	
	protected void setDefaultValue() {
		// The starting row is the browse's own selected row; with no rows m_nCurrentItem keeps -1.
		BrowseofAtom wndBrowse = (BrowseofAtom)m_objBrowse.getAtomView();
		
		m_nTotalCount = wndBrowse.getDataRowCount();
		if ( 0 < m_nTotalCount ) {
			m_nCurrentItem = wndBrowse.getSelectRowIndex();
		}
	}
	
	protected void createDualProgressBar() {
		LinearLayout progressBar = getProgressLinearLayout();
		DualBrowseProgressBar dualProgressBar = new DualBrowseProgressBar(this);
		dualProgressBar.createDualProgressBar(m_objBrowse);
		progressBar.addView(dualProgressBar);
		
		m_objProgressBar = dualProgressBar;
	}
	
	protected void setCurrentSpotView(int nSelectRow) {
		m_objProgressBar.setCurrentSpotView(nSelectRow);
	}
	
	protected void createBrowseItem()
	{
		// 1. 레이아웃 리소스에서 TableLayout을 가져온다
		TableLayout tableLayout = getTableLayout();
		// 2. Item 객체를 생성한다(bullet, column label, sub item)
		Drawable objDrawable = getResources().getDrawable(R.drawable.mbiz_bullet_7px_gray);
		BrowseAttrib objBrowseAttrib = (BrowseAttrib)m_objBrowse.getAttrib();
		CObArray oaBrowse = objBrowseAttrib.getBrowseAtoms();
		// Hidden columns get no table row, so for each shown column in order the table holds a row
		// followed by a spacer, which puts rows at even child indexes for setCurrentBrowseItem.
		for (int nIndex = 0; nIndex < oaBrowse.getCount(); ++nIndex) {
			BrowseAtom browseAtom = (BrowseAtom)oaBrowse.getAt(nIndex);
			if (browseAtom.getDisplayOrHide() == 0)	{	// hide이면 생성하지 않는다
				String strColumnItem = browseAtom.getColumLabel();
				
				// Row 생성
				TableRow tableRow = createTableRow();
				tableLayout.addView(tableRow);
				
				// Bullet 생성
				ImageView imageView = createBulletImageView(objDrawable);
				tableRow.addView(imageView);
				
				// Column Label 생성
				TextView textColumn = createColumnItem(strColumnItem);
				tableRow.addView(textColumn);
				
				// 값 생성 : Sub Item 생성
				TextView textValue = createSubItem();
				tableRow.addView(textValue);
				
				// Spacer 생성
				View splitView = createSpacer(LauncherApplication.getInstance().getApplicationContext());
				tableLayout.addView(splitView);
			}
		}
		
	    // 컨테이너 레이아웃의 높이 변경
		if (10 < oaBrowse.getCount()) {
			LinearLayout layout = getContainerLinearLayout();
			layout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 400));
		}
	}
	

	protected TableRow createTableRow() {
		TableRow tableRow = new TableRow(this);
		tableRow.setGravity(Gravity.CENTER_VERTICAL);
		tableRow.setPadding(0, 5, 0, 5);
		
		return tableRow;
	}
	
	protected ImageView createBulletImageView(Drawable objDrawable) {
		ImageView imageView = new ImageView(this);
		imageView.setBackgroundDrawable(objDrawable);
		return imageView;
	}
	
	protected TextView createColumnItem(String strColumnItem) {
		TextView textColumn = new TextView(this);
		// The size is in raw pixels, so it does not scale with screen density or font settings.
		textColumn.setTextSize(TypedValue.COMPLEX_UNIT_PX, 22);
		textColumn.setText(strColumnItem);
		textColumn.setTextColor(Color.GRAY);
		textColumn.setPadding(10 , 0, 0, 0);
		
		return textColumn;
	}
	
	/**
	 * The value cell starts empty and may wrap; setCurrentBrowseItem writes the row's value into
	 * it.
	 */
	protected TextView createSubItem() {
		TextView textValue = new TextView(this);
		textValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, 22);
		textValue.setText("");
		textValue.setPadding(10 , 0, 10, 0);
		textValue.setTextColor(Color.DKGRAY);
		textValue.setSingleLine(false);
		
		return textValue;
	}
	
	protected void setCurrentBrowseItem()
	{
		TableLayout tableLayout = getTableLayout();
		
		BrowseofAtom wndBrowse = (BrowseofAtom)m_objBrowse.getAtomView();
		int nDataRow = wndBrowse.getDataRowCount();
		// No fill when no row is current (-1) or the index is past the data rows; the value cells
		// keep their text.
		if (( m_nCurrentItem < 0 ) || ( nDataRow <= m_nCurrentItem )) {
			return;
		}
		
		BrowseAttrib objBrowseAttrib = (BrowseAttrib)m_objBrowse.getAttrib();
		CObArray oaBrowse = objBrowseAttrib.getBrowseAtoms();
		
		// nNum is the offset from a table row's position to its column's position among the browse
		// atoms. Example: columns A shown, B hidden, C shown; table row 0 holds A and the offset
		// stays 0; table row 1 holds C, the atom at 1 is B whose label differs, so the offset
		// becomes 1, the atom at 2 is C and matches, and the value comes from column 2.
		int nNum = 0;
		for (int nIndex = 0; nIndex < oaBrowse.getCount(); ++nIndex) {
			// Past the last shown row getChildAt returns null, and the rest of that pass is
			// skipped.
			TableRow tableRow = (TableRow)tableLayout.getChildAt(nIndex * 2);  // 0 : row, 1: spacer, 2: row
			if (tableRow != null) {
				// Row의 Column Item을 가져온다.
				TextView valueItem1 = (TextView)tableRow.getChildAt(1);
				String strVal1 = valueItem1.getText().toString();
				
				// Each pass re-reads the atom at nIndex + nNum and raises the offset while its
				// label differs from the row's label; after a match the offset stays put, so later
				// passes change nothing.
				for (int ndata = 0; ndata < oaBrowse.getCount(); ++ndata) {
					BrowseAtom browseAtomItem = (BrowseAtom)oaBrowse.get(nIndex + nNum);
					if (browseAtomItem != null) {
						String strVal2 = browseAtomItem.getColumLabel();
						if (!strVal1.equals(strVal2)) {
							nNum += 1;
						}
					}
				}
				
				// The value comes from the browse's own list cell for the current row and the
				// mapped column; a null cell leaves the value text unchanged.
				TextView subItem = wndBrowse.getListViewSubItem(m_nCurrentItem, nNum + nIndex);
				if (subItem != null) {
					// Row의 Sub Item을 가져온다.
					TextView valueItem = (TextView)tableRow.getChildAt(2);
					String strValue = subItem.getText().toString();
					valueItem.setText(strValue);
				}
			}
		}
	}
	
	protected View createSpacer(Context context) {
		View spacer = new View(context);
		spacer.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1));
		spacer.setBackgroundColor(Color.LTGRAY);
		return spacer;
	}
	
	/**
	 * Stops at the first row, so nothing happens at index 0 or when no row is current.
	 */
	protected void prevBrowseItem() {
    	if ( m_nCurrentItem > 0 ) {
    		m_nCurrentItem--;
    		showSelectBrowseItem();
    	}
    }
    
	/**
	 * Stops at the last row: with 5 rows, index 4 is not advanced.
	 */
	protected void nextBrowseItem() {
    	if ( m_nCurrentItem < (m_nTotalCount - 1) ) {
    		m_nCurrentItem++;
    		showSelectBrowseItem();
    	}
    }
    
	// 하단 Spot View 선택 시 호출되는 메소드
    public void gotoBrowseItem(int nCurrentItem ) {
    	// Only the upper bound is checked; the spot strip passes indexes from 0 to the row count
    	// minus one.
    	if ( nCurrentItem < m_nTotalCount ) {
    		m_nCurrentItem = nCurrentItem;
    		showSelectBrowseItem();
    	}
    }
    
	protected void closeDualViewActivity(TextView v)
	{
		finish();
	}
	
	@Override
    protected void onDestroy() {
        super.onDestroy();
    }
	
	protected void initMotionEvent() {
		// The one-argument GestureDetector also uses this activity as its double-tap listener,
		// since it implements OnDoubleTapListener.
		m_gestureDetector = new GestureDetector(this);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (m_gestureDetector != null) {
			// The detector sees every touch, but the value returned is always the superclass's.
			m_gestureDetector.onTouchEvent(ev);
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// A fling counts only with more than 30 px of horizontal travel. Starting at x 300 and
		// ending at x 250 is 50 px leftward, so it shows the next row; rightward travel goes back.
		// Vertical speed is ignored.
		float fCheckPixel = 30;
		if (e1.getRawX() - e2.getRawX() > fCheckPixel ) {
			nextBrowseItem();
		} else if (e2.getRawX() - e1.getRawX() > fCheckPixel ) {
			prevBrowseItem();
		}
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

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		finish();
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
    protected void onPause() {
    	// The listener is switched off before the superclass pause runs; onStop switches it off
    	// again.
    	m_objSensorManager.registerSensorListener(false);
        super.onPause();
    }
    
    @Override
    protected void onResume() {
		super.onResume();
		
		// Switched on after the superclass resume, pairing with the off calls in onPause and
		// onStop.
		m_objSensorManager.registerSensorListener(true);
    }
    
	@Override
	protected void onStop() {
		super.onStop();
		
		m_objSensorManager.registerSensorListener(false);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		// Accuracy changes are passed on to the sensor manager.
		m_objSensorManager.onAccuracyChanged(sensor, accuracy);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
	}

}
