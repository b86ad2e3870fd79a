/*
 * Shows one document field (the focus atom) at a time by taking its view out of its place in the
 * document and putting it into this screen's container, then putting it back when focus moves or
 * the screen closes. Calls come in pairs: showFocusAtom moves views in and restoreDualAtom moves
 * them out, with m_objFocusAtom and m_objParentView shared between them. Swipes, the IME Done
 * action and the next/prev methods change focus. Long press, double tap, a display-mode toggle, or
 * Done in document mode finish the activity. onPause returns the focused view to the document so
 * it is never left in this screen.
 */
package com.bralador.pqandroid.dualview;

import java.util.List;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralador.pqandroid.LauncherApplication;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.model.ModelView;
import com.bralador.pqandroid.model.normal.BaseActivity;
import com.bralador.pqandroid.sensor.DualViewSensor;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.model.status.DISPLAY_MODE;
import com.bralador.pqbos.model.status.DisplayMode;
import com.bralador.pqbos.phone.camera.CameraActivity;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.Check;
import com.bralador.pqbos.topatom.Input;
import com.bralador.pqbos.topatom.Radio;
import com.bralador.pqbos.topatom.Scrollable;
import com.bralador.pqbos.topatom.control.CheckofAtom;
import com.bralador.pqbos.topatom.control.ComboofAtom;
import com.bralador.pqbos.topatom.control.DateofAtom;
import com.bralador.pqbos.topatom.control.EditofAtom;
import com.bralador.pqbos.topatom.control.RadioofAtom;
import com.bralador.pqbos.topatom.control.ScanofAtom;
import com.bralador.pqbos.topatom.extra.DualAtom;
import com.bralador.pqbos.toplight.LightJDoc;

public class DualViewActivity extends BaseActivity implements GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener, SensorEventListener{
	
	/**
	 * Taken from the application singleton; it supplies the LightJDoc, receives display-mode
	 * changes, and restoreFocusAtom compares the saved parent against it.
	 */
	private ModelView m_objModelView;
	/**
	 * Overwritten by each createFocusAtom call, so it holds the parent of the most recently moved
	 * view; restoreFocusAtom adds views back here when they have no scroll atom.
	 */
	private ViewGroup m_objParentView;
	/**
	 * Null after closeDualViewActivity's document-mode path or onPause; onResume uses null as the
	 * signal to choose a focus atom again.
	 */
	private Atom m_objFocusAtom;

	private DualProgressBar m_objProgressBar;
	
	/**
	 * Registered in onResume and unregistered in both onPause and onStop.
	 */
	private DualViewSensor m_objSensorManager;
	
	@Override
	public void onCreate(Bundle objBundle) {
		super.onCreate(objBundle);

    	m_objModelView = LauncherApplication.getInstance().getModelView();
    	m_objSensorManager = new DualViewSensor(this);
    	
    	initMotionEvent();
    	
    	if (GraphicLib.isGalTab()) {
    		setContentView(R.layout.dualview_activity_125);
    	}
    	else {
    		setContentView(R.layout.dualview_activity);
    	}
    	
    	// Everything from here looks views up by id, so the layout must be set first. The progress
    	// bar must also exist before setFirstFocusAtom, because showFocusAtom ends by calling
    	// setCurrentSpotView on it.
    	createDualProgressBar();
    	
    	setIntentParameter();
    	
    	setFirstFocusAtom();
    	
    	createDisplayModeStatus();
		
	}
	
	public LightJDoc getDocument(){
		return m_objModelView.getLightJDoc();
	}
	
	public Atom getFocusAtom(){
		return m_objFocusAtom;
	}
	
	/**
	 * Puts the _BKMODELNAME extra into the title; when the intent has no extras, the title keeps
	 * its layout text.
	 */
	protected void setIntentParameter(){
		
		Bundle objBundle = this.getIntent().getExtras();
		
		if(objBundle != null) {
			
			String strModelName = objBundle.getString("_BKMODELNAME");
			
			TextView objTitleView = this.getTitleTextView();
			objTitleView.setText(strModelName);
		}	
		
	}
	
	protected TextView getTitleTextView(){
		TextView objText = (TextView)this.findViewById(R.id.TextViewTitle);
		return objText;
	}

	protected TextView getOrderTextView(){
		TextView objText = (TextView)this.findViewById(R.id.TextViewOrder);
		return objText;
	}
	
	protected TextView getIndexTextView(){
		TextView objText = (TextView)this.findViewById(R.id.TextViewIndex);
		return objText;
	}
	
	protected TextView getLabelTextView(){
		TextView objText = (TextView)this.findViewById(R.id.TextViewLabel);
		return objText;
	}
	
	protected LinearLayout getTitleLinearLayout(){
		LinearLayout objLinearLayout = (LinearLayout)this.findViewById(R.id.LinearLayoutTitle);
		return objLinearLayout;
	}
	
	protected LinearLayout getProgressLinearLayout(){
		LinearLayout objLinearLayout = (LinearLayout)this.findViewById(R.id.LinearLayoutProgress);
		return objLinearLayout;
	}
	
	protected LinearLayout getContainerLinearLayout(){
		LinearLayout objLinearLayout = (LinearLayout)this.findViewById(R.id.LinearLayoutContainer);
		return objLinearLayout;
	}
	
	protected LinearLayout getToolLinearLayout(){
		LinearLayout objLinearLayout = (LinearLayout)this.findViewById(R.id.LinearLayoutTool);
		return objLinearLayout;
	}
	
	/**
	 * Uses the document's own focus atom if it has one, and otherwise the first Input in the
	 * DualAtom list. When neither exists, the field stays null and nothing is moved into the
	 * container.
	 */
	protected void setFirstFocusAtom(){
		
		LightJDoc objDocument = getDocument();
		
		Atom objPossibleAtom = objDocument.getFocusAtom();
		
		if(objPossibleAtom == null){
			DualAtom objDualAtom = objDocument.getDualAtom();
			objPossibleAtom = objDualAtom.getFirstAtom(Input.class);
		}
		
		m_objFocusAtom = objPossibleAtom;
	
		if(m_objFocusAtom != null){
			showFocusAtom(m_objFocusAtom);
		}
		
	}
	
	/**
	 * Radio and Check atoms bring their whole group into the container, so every option of the
	 * group is visible together; other atoms bring only their own view.
	 */
	public void showFocusAtom(Atom objAtom){
		
		this.setLabelText(objAtom);
		this.setOrderText(objAtom);
		
		if(objAtom instanceof Radio){
			this.createFocusRadioAtom((Radio)objAtom);
		}else if(objAtom instanceof Check){
			this.createFocusCheckAtom((Check)objAtom);
		}else{
			this.createFocusAtom(objAtom);
		}
		
		this.setCurrentSpotView(objAtom);
	}
	
	/**
	 * Position is one-based. For example, an atom at index 2 of 5 atoms shows "3 / 5" in the order
	 * view and "3. " in the index view.
	 */
	protected void setOrderText(Atom objAtom){
		
		LightJDoc objDocument = getDocument();
		DualAtom objDualAtom = objDocument.getDualAtom();
		
		int nTotalCount = objDualAtom.size();
		int nCurrentIndex = objDualAtom.indexOf(objAtom);
		
		String strOrder = String.format("%d / %d", nCurrentIndex+1, nTotalCount);
		String strIndex = String.format("%d. ", nCurrentIndex+1);
		
		TextView objOrderView = this.getOrderTextView();
		objOrderView.setText(strOrder);
		objOrderView.setSingleLine();
		
		TextView objIndexView = this.getIndexTextView();
		objIndexView.setText(strIndex);
		
	}
	
	protected void setLabelText(Atom objAtom){
		
		Attrib objAttrib = objAtom.getAttrib();
		String strLabel = objAttrib.getProperVar();
		
		TextView objLabelView = this.getLabelTextView();
		objLabelView.setText(strLabel);
		
	}
	
	/**
	 * Built with the application context plus this activity, and kept so setCurrentSpotView can
	 * mark the shown atom on it.
	 */
	protected void createDualProgressBar(){
		
		LinearLayout objProgress = getProgressLinearLayout();

		DualProgressBar objProgressBar = new DualProgressBar(LauncherApplication.getInstance().getApplicationContext(), this);
		objProgressBar.createDualProgressBar(m_objModelView);
		
		objProgress.addView(objProgressBar);
		
		m_objProgressBar = objProgressBar;
	}
	
	protected void setCurrentSpotView(Atom objAtom) {

		m_objProgressBar.setCurrentSpotView(objAtom);
	}

	/**
	 * Edit boxes get the soft keyboard shown after a delay. Every other view type gets the
	 * keyboard hidden after a delay, except in DISPLAY_INPUT mode, where it stays as it was.
	 */
	protected void setStyleFocusAtom(Atom objAtom, View objAtomView) {
		
		objAtom.setDualViewLayout(objAtomView);

		if (objAtomView instanceof EditofAtom) {
			setStyleEditBox((EditofAtom)objAtomView);
		} else {
			if (objAtomView instanceof ComboofAtom) {
				setStyleComboBox((ComboofAtom)objAtomView);
			} else if (objAtomView instanceof DateofAtom) {
				setStyleDateAtom((DateofAtom)objAtomView);
			} else if (objAtomView instanceof ScanofAtom) {
				setStyleScanAtom((ScanofAtom)objAtomView);
			} else if (objAtomView instanceof RadioofAtom) {
				setStyleRadioAtom((RadioofAtom)objAtomView);
			} else if (objAtomView instanceof CheckofAtom) {
				setStyleCheckAtom((CheckofAtom)objAtomView);
			}
			
			if(DisplayMode.getDisplayMode() != DISPLAY_MODE.DISPLAY_INPUT){
				hideDelaySoftKeyboard();
			}
		}

	}
	
	protected void setStyleEditBox(EditofAtom objTextView){
		this.showDelaySoftKeyboard(objTextView);
		objTextView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			// Returning true only in DISPLAY_INPUT mode consumes the Done action there; in other
			// modes the default IME handling still runs after closeDualViewActivity.
			public boolean onEditorAction(TextView objTextView, int actionId, KeyEvent event) {
				if(actionId == EditorInfo.IME_ACTION_DONE) {
					closeDualViewActivity(objTextView);
					if(DisplayMode.getDisplayMode() == DISPLAY_MODE.DISPLAY_INPUT)  return true;
				}
				return false;
			}
		});

	}
	
	protected void setStyleComboBox(ComboofAtom objComboBox){
		objComboBox.setOwnerActivity(this);
	}
	
	protected void setStyleDateAtom(DateofAtom objDateBox){
		objDateBox.setOwnerActivity(this);
	}
	
	/**
	 * Scan atoms also get the camera toolbar, which restoreFocusAtom hides again.
	 */
	protected void setStyleScanAtom(ScanofAtom objScanBox){
		objScanBox.setOwnerActivity(this);
		createCameraLayout();
	}
	
	protected void setStyleRadioAtom(RadioofAtom objRadio){
		objRadio.setOwnerActivity(this);
	}
	
	protected void setStyleCheckAtom(CheckofAtom objCheck){
		objCheck.setOwnerActivity(this);
	}
	
	protected void createCameraLayout(){
		
		ImageButton objSave = (ImageButton)this.findViewById(R.id.ImageTool01);
		objSave.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_camera));
		// The listener reads m_objFocusAtom when clicked, not when the button is set up, so it
		// opens the camera for whatever atom has focus at that moment.
		objSave.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				openCameraActivity(m_objFocusAtom);
			}
		});
		
		ImageButton objDelete = (ImageButton)this.findViewById(R.id.ImageTool02);
		objDelete.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_delete));
		
		getToolLinearLayout().setVisibility(View.VISIBLE);
		
	}
	
	protected void hideToolLayout(){
		getToolLinearLayout().setVisibility(View.GONE);
	}
	
	/**
	 * The atom's proper variable goes to CameraActivity as the BKMODELREFVARINFO extra.
	 */
	protected void openCameraActivity(Atom objScanAtom){
		
		Attrib objAttrib = objScanAtom.getAttrib();
		String strProperVar = objAttrib.getProperVar();
		
		Intent intent = new Intent(this, CameraActivity.class);
		intent.putExtra("BKMODELREFVARINFO", strProperVar);
		this.startActivity(intent);
	}
	
	protected void showSoftKeyboard(View objView){
		InputMethodManager objImmSoftKeyboard = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		objImmSoftKeyboard.showSoftInput(objView, 0);
	}
	
	/**
	 * Creates a Handler on the calling thread's looper and asks for the keyboard 500 ms later, not
	 * right away.
	 */
	protected void showDelaySoftKeyboard(final View objView){
		Handler objHandler = new Handler();
		objHandler.postDelayed(new Runnable(){

			public void run() {
				showSoftKeyboard(objView);
			}
			
		}, 500);
	}

	/**
	 * Uses the window token of whichever view currently has focus; does nothing when no view has
	 * focus.
	 */
	protected void hideSoftKeyboard(){
		InputMethodManager objImmSoftKeyboard = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		View objView = this.getCurrentFocus();
		if(objView != null){
			objImmSoftKeyboard.hideSoftInputFromWindow(objView.getWindowToken(),0);
		}
		
	}
	
	/**
	 * Same scheme as showDelaySoftKeyboard, with a 100 ms delay.
	 */
	protected void hideDelaySoftKeyboard(){
		Handler objHandler = new Handler();
		objHandler.postDelayed(new Runnable(){

			public void run() {
				hideSoftKeyboard();
			}
			
		}, 100);
	}
	
	
	/**
	 * Atoms without a dual view are skipped. Otherwise the view leaves its scroll atom through
	 * removeDualView, or leaves its parent directly, and then is styled and added to the
	 * container.
	 */
	protected void createFocusAtom(Atom objAtom){
		
		View vAtomView = objAtom.getAtomDualView();
		if(vAtomView != null){
			
			// The parent has to be read before removal, because a detached view has no parent.
			m_objParentView = (ViewGroup)vAtomView.getParent();
			
			Scrollable objScrollAtom = objAtom.getScrollAtom();
			if(objScrollAtom != null){
				objScrollAtom.removeDualView(objAtom);
			}else{
				m_objParentView.removeView(vAtomView);
			}
			
			setStyleFocusAtom(objAtom, vAtomView);
			
			LinearLayout objContainer = this.getContainerLinearLayout();
			objContainer.addView(vAtomView);
			
			View vAlterAtomView = objAtom.getAtomAlterView();
			if(vAlterAtomView != null){
				vAlterAtomView.setVisibility(View.VISIBLE);
			}
			
		}
		
	}
	
	protected void createFocusRadioAtom(Radio objRadio){
		
		List<Radio> objGroupList = objRadio.getGroupList();
		for (Radio objAtom : objGroupList) {
			createFocusAtom(objAtom);
		}
	}
	
	protected void createFocusCheckAtom(Check objCheck){
		
		List<Check> objGroupList = objCheck.getGroupList();
		for (Check objAtom : objGroupList) {
			createFocusAtom(objAtom);
		}
		
	}
	
	
	/**
	 * Reverses showFocusAtom with the same Radio / Check / other dispatch, so a group goes back as
	 * a whole.
	 */
	protected void restoreDualAtom(Atom objAtom){
		
		if(objAtom instanceof Radio){
			
			restoreFocusRadioAtom((Radio)objAtom);
			
		}else if(objAtom instanceof Check){
			
			restoreFocusCheckAtom((Check)objAtom);
			
		}else{
			
			restoreFocusAtom(objAtom);
		}
		
	}
	
	
	/**
	 * Moves the view from the container back either into its scroll atom (hidden) or into
	 * m_objParentView. In the second case, s_bTabViewStatus is true during restoreLayout only when
	 * that parent is not the model view, and is reset to false afterwards.
	 */
	protected void restoreFocusAtom(Atom objAtom){
		
		View vAtomView = objAtom.getAtomDualView();
		
		if(vAtomView != null){
			
			LinearLayout objContainer = this.getContainerLinearLayout();
			objContainer.removeView(vAtomView);

			Scrollable objScrollAtom = objAtom.getScrollAtom();
			if(objScrollAtom != null){
				objScrollAtom.insertDualView(objAtom, vAtomView);
				vAtomView.setVisibility(View.GONE);
			}else{
				m_objParentView.addView(vAtomView);
				if(m_objParentView != m_objModelView){
					GraphicLib.s_bTabViewStatus = true; // Layout 복원시 사용할 변수값 기억
				}
				objAtom.restoreLayout(vAtomView);
				GraphicLib.s_bTabViewStatus = false;
			}
			
			this.hideToolLayout();
		}

	}
	
	protected void restoreFocusRadioAtom(Radio objRadio){
		
		List<Radio> objGroupList = objRadio.getGroupList();
		for (Radio objAtom : objGroupList) {
			restoreFocusAtom(objAtom);
		}
		
	}
	
	protected void restoreFocusCheckAtom(Check objCheck){
		
		List<Check> objGroupList = objCheck.getGroupList();
		for (Check objAtom : objGroupList) {
			restoreFocusAtom(objAtom);
		}
		
	}
	

	/**
	 * The neighbour comes from the DualAtom list relative to the current focus atom; a null result
	 * means there is none, and prevFocusAtom and nextFocusAtom then do nothing.
	 */
	protected Atom getPrevFocusAtom(){
		
		LightJDoc objDocument = getDocument();
		DualAtom objDualAtom = objDocument.getDualAtom();
		
		Atom objAtom = objDualAtom.getPrev(m_objFocusAtom);

		return objAtom;
	}
	
	protected Atom getNextFocusAtom(){
		
		LightJDoc objDocument = getDocument();
		DualAtom objDualAtom = objDocument.getDualAtom();
		
		Atom objAtom = objDualAtom.getNext(m_objFocusAtom);

		return objAtom;
	}
	
	public void prevFocusAtom(){
		
		Atom objAtom = getPrevFocusAtom();
		if(objAtom != null){
			gotoFocusAtom(objAtom);
		}

	}
	
	public void nextFocusAtom(){
		
		Atom objAtom = getNextFocusAtom();
		if(objAtom != null){
			gotoFocusAtom(objAtom);
		}

	}
	
	/**
	 * Keeps the same atom but moves it to the next row of its scroll atom. The views must be put
	 * back before the row changes, then shown again for the new row. With getDataRowCount 3, row 2
	 * moves to 3 and row 3 stays.
	 */
	protected void downFocusAtom(){
		
		Scrollable objScrollatom = m_objFocusAtom.getScrollAtom();
		if(objScrollatom != null){
			
			int nSelectRow = objScrollatom.getSelectedRow();
			// The bound check uses <, so the selected row can reach getDataRowCount itself, the
			// blank row for new input after the last data row.
			if(nSelectRow < objScrollatom.getDataRowCount()){
				
				this.restoreDualAtom(m_objFocusAtom);
				nSelectRow++;
				objScrollatom.setSelectedRow(nSelectRow);
				this.showFocusAtom(m_objFocusAtom);
			
			}
			
		}
		
	}
	
	/**
	 * Mirror of downFocusAtom, stopping at row 0.
	 */
	protected void upFocusAtom(){
		
		Scrollable objScrollatom = m_objFocusAtom.getScrollAtom();
		if(objScrollatom != null){
			
			int nSelectRow = objScrollatom.getSelectedRow();
			if(nSelectRow > 0){
				
				this.restoreDualAtom(m_objFocusAtom);
				objScrollatom.setSelectedRow(nSelectRow-1);
				this.showFocusAtom(m_objFocusAtom);
			
			}
			
		}
		
	}
	
	/**
	 * The old atom has to be restored while m_objFocusAtom still points to it. Only after that is
	 * the field switched, the new atom marked as focus in the document, and its views shown.
	 */
	public void gotoFocusAtom(Atom objAtom){

		this.restoreDualAtom(m_objFocusAtom);
		
		m_objFocusAtom = objAtom;
		m_objFocusAtom.setFocusAtom();
		
		this.showFocusAtom(objAtom);
	}
	
	
	/**
	 * getClass equality means only exact Input instances, not subclasses, ask
	 * editorNextActionDualView whether to continue. In document mode, the focus atom is put back
	 * and marked, the next atom is marked as well, and the field is cleared before finish, so
	 * onPause does not restore it a second time. Other modes advance to the next atom and request
	 * the keyboard for it.
	 */
	public void closeDualViewActivity(TextView objTextView){
		
		boolean bFinish = true;
		
		if(m_objFocusAtom.getClass() == Input.class){
			Context objModelCtx = m_objFocusAtom.getDocument().getActivityCtx();
			bFinish = ((Input)m_objFocusAtom).editorNextActionDualView(objModelCtx, objTextView);
		}
		
		if(bFinish){
			
			if(DISPLAY_MODE.DISPLAY_DOCUMENT == DisplayMode.getDisplayMode()){
				
				this.restoreDualAtom(m_objFocusAtom);
				
				m_objFocusAtom.setFocusAtom();
				
				Atom objNextFocus = getNextFocusAtom();
				
				if(objNextFocus != null){
					objNextFocus.setFocusAtom();
				}
				m_objFocusAtom = null;
				
				this.finish();
				
			}else{
				this.nextFocusAtom();
				
				if(m_objFocusAtom != null && m_objFocusAtom instanceof Input){
					View objAtomView = m_objFocusAtom.getAtomDualView();
					objAtomView.setFocusableInTouchMode(true);
					this.showDelaySoftKeyboard(objAtomView);
				}
			}
		}
		
	}
	
	/**
	 * Same check as closeDualViewActivity, using this activity as the context and the focus atom's
	 * dual view as the text view, but it always advances and never finishes.
	 */
	public void nextDualViewActivity(){ 
		
		boolean bFinish = true;
		
		if(m_objFocusAtom.getClass() == Input.class){
			TextView objTextView = (TextView)m_objFocusAtom.getAtomDualView();
			bFinish = ((Input)m_objFocusAtom).editorNextActionDualView(this, objTextView);
		}
		
		if(bFinish){
		
			this.nextFocusAtom();
			
			if(m_objFocusAtom != null && m_objFocusAtom instanceof Input){
				View objAtomView = m_objFocusAtom.getAtomDualView();
				objAtomView.setFocusableInTouchMode(true);
				this.showDelaySoftKeyboard(objAtomView);
			}
		}

	}
	
	
	/**
	 * Runs the same editorNextActionDualView check before moving backward.
	 */
	public void prevDualViewActivity(){
		
		boolean bFinish = true;
		
		if(m_objFocusAtom.getClass() == Input.class){
			TextView objTextView = (TextView)m_objFocusAtom.getAtomDualView();
			bFinish = ((Input)m_objFocusAtom).editorNextActionDualView(this, objTextView);
		}
		
		if(bFinish){
		
			this.prevFocusAtom();
			
			if(m_objFocusAtom != null && m_objFocusAtom instanceof Input){
				View objAtomView = m_objFocusAtom.getAtomDualView();
				objAtomView.setFocusableInTouchMode(true);
				this.showDelaySoftKeyboard(objAtomView);
			}
		}
		
	}

	/**
	 * After the base class switches the mode, the new mode is pushed to the model view and this
	 * screen closes so the document is shown in that mode.
	 */
	@Override
	protected void toggleDisplayModeStatus(){
		
		super.toggleDisplayModeStatus();
		
		DISPLAY_MODE nDisplayMode = DisplayMode.getDisplayMode();
		
		m_objModelView.setDisplayMode(nDisplayMode);
		
		this.finish();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	// MotionEvent 
	protected void 		initMotionEvent(){
		// Because this activity also implements OnDoubleTapListener, GestureDetector registers it
		// for double-tap callbacks as well.
		m_gestureDetector = new GestureDetector(this);
	}
	

	private GestureDetector 	m_gestureDetector;
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		// The detector's result is ignored; the base class still handles every touch.
		if(m_gestureDetector != null){
			m_gestureDetector.onTouchEvent(ev);
		}
		
		return super.onTouchEvent(ev);
	}
	
	public boolean onDown(MotionEvent objEvent) {
		return false;
	}
	
	/**
	 * Horizontal moves are tested before vertical ones, so a diagonal fling that passes 30 pixels
	 * on both axes changes atoms rather than rows. For example, raw x going from 300 to 250 is 50
	 * > 30, which goes to the next atom.
	 */
	public boolean onFling(MotionEvent objEvent1, MotionEvent objEvent2, float vX, float vY) {
		
		final float MOVE_PIXEL = 30;
		
		if(MOVE_PIXEL < objEvent1.getRawX() - objEvent2.getRawX()){
			nextFocusAtom();
		}else if(MOVE_PIXEL < objEvent2.getRawX() - objEvent1.getRawX()){
			prevFocusAtom();
		}else if(MOVE_PIXEL < objEvent1.getRawY() - objEvent2.getRawY()){
			downFocusAtom();
		}else if(MOVE_PIXEL < objEvent2.getRawY() - objEvent1.getRawY()){
			upFocusAtom();
		}
		
		return false;
	}
	
	/**
	 * Long press and double tap both close the screen; onPause then puts the focused view back.
	 */
	public void onLongPress(MotionEvent objEvent) {
		this.finish();
	}
	
	public boolean onScroll(MotionEvent objEvent1, MotionEvent objEvent2, float vX, float vY) {
		return false;
	}
	
	public void onShowPress(MotionEvent objEvent) {
		
	}
	
	public boolean onSingleTapUp(MotionEvent objEvent) {
		return false;
	}

	public boolean onDoubleTap(MotionEvent objEvent) {
		this.finish();
		return false;
	}

	public boolean onDoubleTapEvent(MotionEvent objEvent) {
		return false;
	}

	public boolean onSingleTapConfirmed(MotionEvent objEvent) {
		return false;
	}
	
	/**
	 * Returns the focused view to the document before the activity leaves, and clears the field so
	 * onResume chooses focus again.
	 */
	@Override
	protected void onPause() {
		
		if(m_objFocusAtom != null){
			this.restoreDualAtom(m_objFocusAtom);
			m_objFocusAtom.setFocusAtom();
			m_objFocusAtom = null;
		}
		
		m_objSensorManager.registerSensorListener(false);
		
		super.onPause();
	}
	
	/**
	 * After onCreate the field is normally set already, so the lookup here runs only after a
	 * pause, or when onCreate found no atom.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if(m_objFocusAtom == null){
			setFirstFocusAtom();
		}
		m_objSensorManager.registerSensorListener(true);
	}
	
	@Override
	protected void onStop() {
		
		super.onStop();
		
		m_objSensorManager.registerSensorListener(false);
		
	}
	
	/**
	 * Accuracy changes are forwarded to the sensor helper; sensor value changes are ignored here.
	 */
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		m_objSensorManager.onAccuracyChanged(sensor, accuracy);
	}
	
	public void onSensorChanged(SensorEvent event){
		
	}
	
}
