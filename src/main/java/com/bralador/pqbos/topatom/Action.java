/*
 * Implements a form button that, once clicked, checks the user's access levels, runs a
 * before-script and then performs the operation chosen by its configured action type. Those
 * operations include saving, deleting, paging through inquiries, searching, closing the form,
 * opening child forms or charts, opening maps, importing or exporting CSV data, scanning, and
 * sending messages; an after-script runs last. createControl builds the single button view kept in
 * m_wndButton, and most later calls (moveControl, setValue, property setters, animation) act on
 * that view, so it must run first. Rows inside a scrollable container get their own button views
 * from the row-aware createControl overload. Script code reaches the same operations through
 * getProperty, setProperty and action, which map pairs of short and long IDs onto shared handlers.
 */
package com.bralador.pqbos.topatom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;
import android.widget.Toast;

import com.bralador.kakaolink.message.template.ButtonObject;
import com.bralador.kakaolink.message.template.ContentObject;
import com.bralador.kakaolink.message.template.FeedTemplate;
import com.bralador.kakaolink.message.template.LinkObject;
import com.bralador.kakaolink.network.ErrorResult;
import com.bralador.kakaolink.network.callback.ResponseCallback;
import com.bralador.kakaolink.util.helper.log.Logger;
import com.bralador.kakaolink.v2.KakaoLinkResponse;
import com.bralador.kakaolink.v2.KakaoLinkService;
import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqbos.library.GeocoderLib;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.library.PermissionLib;
import com.bralador.pqbos.model.ModelEvent;
import com.bralador.pqbos.model.ModelEventType;
import com.bralador.pqbos.model.dialog.EngineWaitDialog;
import com.bralador.pqbos.model.dialog.MessageDialog;
import com.bralador.pqbos.model.dialog.ProgressLibrary;
import com.bralador.pqbos.model.event.GMapEvent;
import com.bralador.pqbos.model.status.PROGRAM_STATUS;
import com.bralador.pqbos.model.status.ProgramStatus;
import com.bralador.pqbos.phone.IntentManager;
import com.bralador.pqbos.phone.excel.XlsImport;
import com.bralador.pqbos.topatom.control.ButtonofAtom;
import com.bralador.pqbos.topatom.control.TouchControl;
import com.bralador.pqbos.topatom.control.signal.FileSelectActivity;
import com.bralador.pqbos.topsmartatom.LocAddr;
import com.bralador.pqbos.topwebatom.control.WebIFrameofAtom;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.library.lightGdi.Color;
import com.bralador.pqcore.library.lightGdi.Rectangle;
import com.bralador.pqcore.state.StateManager;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;
import com.bralador.pqcore.topapp.carrayx.CObArray;
import com.bralador.pqcore.topapp.gdi.ObjectFont;
import com.bralador.pqcore.topapp.gdi.ObjectImage;

import java.io.File;

public class Action extends Label {
	/**
	 * Assigned only by the single-argument createControl, so it stays null for buttons built by
	 * the row-aware overload.
	 */
	protected Context mContext;				// context the button was created with
    protected ButtonofAtom m_wndButton = null;    // button control
	protected String m_strAlarm = ""; 		// title of alarm dialogs
	/**
	 * Result of isAccessExtendRight, computed in initProc; false makes clickProc show a toast and
	 * makes onClickAction return at once.
	 */
	protected boolean m_bAccessCheck = true;
	public static EngineWaitDialog s_actionDialog = null;
	/**
	 * Raised by clickProc just before the progress bar is shown and cleared by the delayed
	 * runnable when it destroys the bar again.
	 */
	public static boolean  s_DialogShow = false;
	
    public ButtonofAtom getWndButton() {        
        return m_wndButton;
    }       
	
	@Override
	public void serialize(CArchiveX ar)
		throws PQSerializeException
	{
		// Only the inherited label data is written or read; this class adds nothing to the
		// archive.
		super.serialize(ar);	// label model
	}

    @Override
    protected View createControl(Context context) {
    	mContext = context;
    	// This view is the one that moveControl, setValue, startAnimation, invalidate and the
    	// single-view property setters operate on.
    	m_wndButton = new ButtonofAtom(context, this);
        m_wndButton.setLandStyle(getAttrib());
        // Listeners must be attached before the view is returned so the first click already
        // reaches clickProc.
        setEventListner(m_wndButton);
        // Runs on every control creation, so the access check and the keep-data flag are
        // recomputed for each new view.
        initProc();
        return m_wndButton;
    }
    
    /**
     * Builds one button per scroll row; it leaves m_wndButton untouched and records the row and
     * column so that clickProc can later read the row back from the clicked view.
     */
    protected View createControl(Context context, int nRow, int nCol) {
        ButtonofAtom wndButton = new ButtonofAtom(context, this);
        wndButton.setLandStyle(getAttrib());
        wndButton.setScrollPosition(nRow, nCol);
        setEventListner(wndButton);
        initProc();
        return wndButton;
    }

    public void moveControl(View  wndAtom, Rectangle rcAtom) {
        super.moveControl(wndAtom, rcAtom);
        // m_rc is updated by the superclass move first, so the background is rescaled to the new
        // bounds rather than the old ones.
        Rect rc = GraphicLib.getScaleRect(m_rc);
        m_wndButton.resetBackgroundResource(rc);
    }
	
	protected void setEventListner(final ButtonofAtom wndButton) {
		// Captured so the anonymous listener can call clickProc on this atom instead of on the
		// listener object.
		final Action This = this;
		wndButton.setOnClickListener(
        		new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						This.clickProc(view);
					}
	            }
        );
		
		wndButton.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
				int nAction = event.getAction();
				// Only a single-background button needs its pressed tint undone; the check runs
				// when the touch ends, is cancelled or leaves the view.
				if (wndButton.isSingleBackground()
						&& (MotionEvent.ACTION_UP == nAction
								|| MotionEvent.ACTION_CANCEL == nAction 
								|| MotionEvent.ACTION_OUTSIDE == nAction)) {
					Drawable objDrable = wndButton.getobjBack();
					if (objDrable != null) {
						// Clearing the color filter and setting the same drawable again restores
						// the normal look of the stored background.
						objDrable.clearColorFilter();
						wndButton.setButtonBackgroundDrawable(objDrable);
					}
				}

				// Returning false leaves the event unconsumed, so the click listener still
				// receives the tap and clickProc still runs.
				return false;
			}
		});
	}
		
	private void initProc() {
        // Loaded once here and reused as the title of the alert dialogs that the inquiry actions
        // show.
        m_strAlarm = m_objDoc.getActivityCtx().getText(R.string.msg_alarm).toString();
        int nType = ((ActionAttrib)m_pAttrib).getActionType();
        // Action type 8 is also the type that onClickAction routes to chartSearchAction; the first
        // Browse atom in the document is told to keep its data table.
        if (8 == nType) {
            // 데이터의 유지 상태라로 수행하여야 함
            Atom objAtom = m_objDoc.getFirstBrowseAtom(Browse.class);
            if (null != objAtom) {
                ((Browse)objAtom).setKeepDataTable(true);
            }
		}
		
		// If the state manager is missing, the result stays true and no limit applies.
		m_bAccessCheck = isAccessExtendRight();
	}
	
	public void onDestroyProc() {
		super.onDestroyProc();
        // Releases the button's own resources after the label's teardown has run; it assumes
        // createControl has already set m_wndButton.
        m_wndButton.onDestroyProc();
	}
    private Drawable getButtonIconImage() {
    	BitmapDrawable objDrawble = null;
        ActionAttrib objAttrib = (ActionAttrib) getAttrib();
        // Returns null when the attribute has no image for its key or the image holds no bitmap,
        // which lets the menu fall back to a built-in icon.
        ObjectImage objImage = objAttrib.getImage(objAttrib.getImageKey());
        if(objImage != null) {
            Bitmap objBitmap = objImage.getImage();
            
            if (objBitmap != null) {
               	objDrawble = new BitmapDrawable(objBitmap);
            }
        }

    	return objDrawble;
    }
    
	//***********************************************************************
    // Function: createControlBarMenu
    //	param Menu menu
	// return boolean
	//***********************************************************************
	public boolean createControlBarMenu( Menu menu) {
		ActionAttrib objAttr = (ActionAttrib) getAttrib();
		// A false return tells the caller that this action adds no item to the control-bar menu.
		if(false == objAttr.getIsUseMenu()) {
			return false;
		}
		
        // Uses the atom's order as the item ID, so that order value identifies this action when
        // the menu item is selected.
        MenuItem menuItem = menu.add(0, this.getOrder(), 0, objAttr.getTitle());
        
        Drawable objDrawable = getButtonIconImage();
        if (objDrawable != null) {
        	menuItem.setIcon(objDrawable);
        }
        else {
			// Chooses an icon by action type only when no custom image is set; types 8 and 13 get
			// no icon, and any type not listed gets the help icon.
			switch (objAttr.getActionType()) {
            case 0:
            	menuItem.setIcon(android.R.drawable.ic_menu_info_details);
            	break;
            case 1:
            	menuItem.setIcon(R.drawable.mbiz_icon_menu_closed);
            	break;
            case 2:
            	menuItem.setIcon(R.drawable.mbiz_icon_menu_save);
            	break;
            case 3:
            	menuItem.setIcon(R.drawable.mbiz_icon_menu_save);
            	break;
            case 4:
            	menuItem.setIcon(R.drawable.mbiz_icon_menu_delete);
            	break;
            case 5:
            	menuItem.setIcon(R.drawable.mbiz_icon_menu_prev);
            	break;
            case 6:
            	menuItem.setIcon(R.drawable.mbiz_icon_menu_next);
            	break;
            case 7:
            	menuItem.setIcon(R.drawable.mbiz_icon_menu_search);
            	break;
            case 8:
            case 13:
            	break;
            case 11:
            	menuItem.setIcon(android.R.drawable.ic_menu_set_as);
            	break;
            case 12:
            	menuItem.setIcon(android.R.drawable.ic_menu_rotate);
            	break;
            case 14:
            	menuItem.setIcon(R.drawable.mbiz_icon_menu_searchfilter);
            	break;
            case 15:
            	menuItem.setIcon(R.drawable.mbiz_icon_menu_searchsystem);
            	break;
            default:
            	menuItem.setIcon(android.R.drawable.ic_menu_help);
            	break;
            }
        }
		
		return true;
	}
	
	//***********************************************************************
    // Function: lostFocusAtom
	//***********************************************************************
    private void lostFocusAtom() {
		if (m_objDoc != null)
		{
			Context context = m_objDoc.getActivityCtx();
			if (context != null && context instanceof Activity)
			{
				Activity activity = (Activity)context;
				// Clearing focus from whichever view holds it makes that view drop its state
				// before the action reads form values.
				View view = activity.getCurrentFocus();
				if (view != null)
				{
					int nSDKVersion = Integer.parseInt(Build.VERSION.SDK);
					
					if (nSDKVersion < 11) 
					{
						view.clearFocus();	// lost focus
					}
					else 
					{
						view.clearFocus();	// lost focus
					}
					
					// Touch controls also close their soft keyboard so it does not stay open over
					// the action's result.
					if (view instanceof TouchControl) {
						((TouchControl)view).hideSoftInputWindow();
					}
				}
			}
		}
    }

	private void clickProc(final View view) {
		// A denied button still receives clicks; the user gets a short toast and no action runs.
		if (false == m_bAccessCheck) {		
			Toast.makeText(m_objDoc.getActivityCtx(), m_objDoc.getActivityCtx().getText(R.string.msg_action_5).toString(), Toast.LENGTH_SHORT).show();
		}
		else {
			lostFocusAtom();
	        // Inside a scrollable container, the clicked view's row becomes both the hit-test row
	        // and the selected row before the action runs, so row-based operations act on the
	        // tapped row.
	        Scrollable objScroll = getScrollAtom();
	        if (null != objScroll) {
	            ButtonofAtom wndButton = (ButtonofAtom) view;
	            int nRowIndex = wndButton.getScrollRowPos();
	            objScroll.setHitTestRow(nRowIndex);
	            objScroll.setSelectedRow(nRowIndex);
	        }
	        
	        // child form action runs without the progress bar
	        int nType = ((ActionAttrib)m_pAttrib).getActionType();
	        // Type 11 runs straight away; every other type first shows the progress bar, and the
	        // work is posted 150 ms later, presumably so the bar can appear before the work
	        // starts.
	        if (11 == nType) {
	        	onClickAction(view);
	        }else{
				ProgressLibrary.showProgressBar(m_objDoc.getActivityCtx());
				
			
				s_DialogShow = true;
				Handler objHandler = new Handler();
				objHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						onClickAction(view);
						
						//WebIFrame's downloading or Action's is waiting.
						if (!WebIFrameofAtom.s_bDownloading  || true == s_DialogShow) {
							
							ProgressLibrary.destroyProgressBar(m_objDoc.getActivityCtx());
							s_DialogShow = false;
							
							// The button plays its animation once the progress bar has been taken
							// down.
							PlayAnimation(100);
						}
					}                    
				}, 150);
	        }
	        
		}
	}
		
	//*********************************************************************************
	// isAccessExtendRight
	//*********************************************************************************
	private boolean isAccessExtendRight() {
		
		boolean bValid = true;
		StateManager objStateManager = null;
		
		try {
			// Any exception while fetching the state manager is ignored, which leaves
			// objStateManager null and the access check passing.
			objStateManager = m_objDoc.getSQLModel().getStateManager(0);
		} catch (Exception e) {
		}
		
		if (null != objStateManager) {
			int nJobLevel = objStateManager.getExtendLevel("A");
			String strGroupLevel = objStateManager.getGroupCode();
			int nDocLevel = TypeX.toInt(objStateManager.getSanctionLevel());
			
			// 액션에 설정된 권한 레벨
			ActionAttrib objAttr = (ActionAttrib)getAttrib();
			int nActionJobLevel = objAttr.getJobLevel();
			String strActionGroupLevel = objAttr.getGroupLevel();
			int nActionDocLevel = objAttr.getDocLevel();
			
			// 상태에 설정된 레벨과 액션에 설정된 레벨을 비교 
			boolean bJob = (nJobLevel <= nActionJobLevel) ? true: false;
			boolean bGoup = checkGroupLevel(strGroupLevel, strActionGroupLevel);
			boolean bDoc = (nDocLevel <= nActionDocLevel) ? true: false;
			if (bJob && bGoup  && bDoc) {
				bValid = true;
			}
			else {
				bValid = false;
			}
			
			// A failed check also marks the attribute disabled, so the button is drawn as disabled
			// as well as being blocked in clickProc.
			if (false == bValid) {
				Attrib objAttrib = getAttrib();
				objAttrib.setDisable(bValid == false);
			}
		}

		return bValid;
	}
	
	//*********************************************************************************
	// check Group level
	// @return boolean true: valid, false : invalid
	//*********************************************************************************
	public boolean checkGroupLevel(String strGroupLevel, String strActionGroupLevel) {
		
		boolean bResult = true;
		
		// An empty group on either side puts no limit on access.
		if (0 == strActionGroupLevel.length() || 0 == strGroupLevel.length()) {
			return true;
		}
		
		int nLength = strGroupLevel.length();
		int nActionLength = strActionGroupLevel.length();
		
		// If the action's group string contains the msg_action_8 text, every group passes.
		// Otherwise the user's group must equal one comma-separated entry of the action's group string.
		// For example, "B" passes against "A,B,C".
		if (strActionGroupLevel.indexOf(this.getActivityContext().getString(R.string.msg_action_8)) < 0) {
			// Surrounding both sides with commas matches only whole entries. With user group "B"
			// and action groups "A, B,C", the search for ",B," in ",A,B,C," finds index 2, so the
			// check passes. With "AB" against "A,B" nothing is found, so it fails.
			int nFind = ("," + strActionGroupLevel.replace(" ", "") + ",").indexOf("," + strGroupLevel.trim() + ",");
			
			if (nFind < 0) {
				bResult = false;	
			}
			else if (nLength > nActionLength) {
				bResult = false;	
			}
		}

		return bResult;
	}
	
	//***********************************************************************
    // Function: onClickAction
	//***********************************************************************
	public void onClickAction(final View view) {
		if(false == m_bAccessCheck) {
			return;
		}
		
		// Script event 53 runs its before-process first; a result of -1 cancels the action before
		// anything changes.
		if (-1 == m_objDoc.executeScriptAction(m_nScrIndex, 53, null, isBeforeProcessExist(53))) {
			return;
		}

		Scrollable objScroll = getScrollAtom();
        // Only the hit-test row is set here; clickProc has already set the selected row when the
        // action was started by a tap.
        if (null != objScroll) {
            ButtonofAtom wndButton = (ButtonofAtom) view;
            int nRowIndex = wndButton.getScrollRowPos();
            objScroll.setHitTestRow(nRowIndex);
        }

        boolean bResultMsg = false; 
		ActionAttrib objAttr = (ActionAttrib)getAttrib();
		int nType = objAttr.getActionType();
		switch (nType) {
		case 1:
			String strMsg = objAttr.getMessage();
			// With a message configured, closing waits for the user's answer in a message dialog;
			// without one, the form closes at once.
			if( !StringLib.isEmpty(strMsg) ){
				String strTitle = this.getActivityContext().getString(R.string.msg_signatureactivity_7);
				MessageDialog.showMessageDialog(strTitle, strMsg, m_objDoc, false, 1019, 0);
			}else{
				formClose();
			}
			break;
		case 2:
			strMsg = objAttr.getMessage();
			if( !StringLib.isEmpty(strMsg) ){
				String strTitle = this.getActivityContext().getString(R.string.msg_fileselectactivity_2);
				MessageDialog.showMessageDialog(strTitle, strMsg, m_objDoc, objAttr.isAfterSave(), 1019, 1);
			}else{				
				// Save mode 1 uses the attribute's after-save flag; the program status is set to
				// done whatever the save returns.
				bResultMsg = m_objDoc.getActionManager().executeSaveAction(1, objAttr.isAfterSave(), false);
				ProgramStatus.setProgramStatus(PROGRAM_STATUS.PROGRAM_DONE);
			}
			break;
		case 3:
			// Saves with the after-save flag on, and closes the form only when the save reports
			// success.
			if (m_objDoc.getActionManager().executeSaveAction(1, true, false)) {
				ProgramStatus.setProgramStatus(PROGRAM_STATUS.PROGRAM_DONE);
				formClose();
			}
			break;
		case 4:
			strMsg = objAttr.getMessage();
			if( !StringLib.isEmpty(strMsg) ){
				String strTitle = this.getActivityContext().getString(R.string.msg_imageviewactivity_7);
				MessageDialog.showMessageDialog(strTitle, strMsg, m_objDoc, false, 1019, 2);
			}else{				
				// Delete goes through the save manager in mode 2.
				bResultMsg = m_objDoc.getActionManager().executeSaveAction(2, false, false);
				ProgramStatus.setProgramStatus(PROGRAM_STATUS.PROGRAM_DONE);
			}
			break;
		case 5:
			// A result of 0 from the inquiry shows an alert in place of moving to another record;
			// case 6 does the same in the other direction with a different message.
			int nResult = m_objDoc.getActionManager().executeInquiryAction(1);
			if (nResult == 0) {
				MessageDialog.showAlertDialog(m_objDoc.getActivityCtx(), m_strAlarm, m_objDoc.getActivityCtx().getText(R.string.msg_action_2).toString());
			}
			break;
		case 6:
			nResult = m_objDoc.getActionManager().executeInquiryAction(2);
			if (nResult == 0) {
				MessageDialog.showAlertDialog(m_objDoc.getActivityCtx(), m_strAlarm, m_objDoc.getActivityCtx().getText(R.string.msg_action_3).toString());
			}
			break;
		case 7:
			m_objDoc.getActionManager().executeSearchAction(getRefVarName());
			break;
		case 8:
			chartSearchAction();			
			break;
		case 9:
			OnBrwsPrint();
			break;
		case 11:
			openChildForm();
			break;
		case 12:
			// Save mode 3 runs and the form then closes without checking the save result.
			m_objDoc.getActionManager().executeSaveAction(3, false, false);
			formClose();
			break;
		case 13:
			m_objDoc.getActionManager().executeChartAction(m_pAttrib.getRefProperVar());
			break;
		case 14:
			m_objDoc.showBrowseFilterDialog(getRefVarName());
			break;
		case 15:
			m_objDoc.showBrowseFilterDialog(getRefVarName());
			break;
		case 16:
			m_objDoc.setViewAllClear();
			break;
		case 19:
			OnImportExcel();
			break;
		case 31:
			openMapProc();
			break;
		case 32:
			m_objDoc.executeDirectLinkAction(getRefVarName());
			break;
		// qr code scan
		case 33:
			// 권한체크
	        if(!PermissionLib.CheckPermission(1, ContextApplication.getInstance().getActivityContext())){
				PermissionLib.GetPermission(1, ContextApplication.getInstance().getActivityContext());
				return;
	        }
			m_objDoc.excuteQRCodeAction(getRefVarName());
		  	break;
		// barcode scan
		case 34:
			m_objDoc.excuteScanAction(getRefVarName());
		  	break;
		case 37:
			sendSnsMessage();
			break;
		} //switch
		// Runs for every type that reaches the end of the switch, including types that have no
		// case here.
		executeScriptAfterAction(nType);
		// After any completed action the access flag is set back to true, so later clicks are not
		// blocked by the earlier check.
		m_bAccessCheck = true;		

		if (bResultMsg)
		{		
			String strMsg = objAttr.getMessage();
			if( strMsg != null && strMsg.length() > 0){
				MessageDialog.showMessageDialog("", objAttr.getMessage(), 1013, 1019);
			}
		}
	}
	
	protected void executeScriptAfterAction(int nType) {
		// Child-form actions (type 11) skip the delayed after-script and the wait-off event;
		// openChildForm sends its own wait-off first.
		if(nType != 11) {
			int nDelay = 100;
			Handler handler = new Handler();
		    // The 100 ms delay lets the action's own UI updates post first. Inside this anonymous
		    // Runnable, this refers to the Runnable, which therefore becomes the event source.
		    handler.postDelayed(new Runnable() {
		        public void run() {
		        	// m_objDoc is checked again because the form may have been torn down during
		        	// the delay.
		        	if (m_objDoc != null) {
		        		m_objDoc.executeScriptAfterAction(m_nScrIndex, 53, null);
		        	}
		        	
		        	if (m_objDoc != null) {
		        		m_objDoc.fireModelEvent(new ModelEvent(this, ModelEventType.WAIT_OFF));
		        	}
		        }
		    }, nDelay);
		}
	}
	 
	//***********************************************************************
    // Function: openChildform
	//***********************************************************************
	private void openChildForm() {
		// Type 11 runs without the progress bar, so any wait indicator is turned off before the
		// child form opens.
		m_objDoc.fireModelEvent(new ModelEvent(this, ModelEventType.WAIT_OFF));
		
		ActionAttrib objAttrib = (ActionAttrib)getAttrib();
		String strModelName = objAttrib.getModelName();	
		String strRefParam = objAttrib.getRefProperVar();
		
		// The property-button flag opens the child form modally; otherwise the status is an empty
		// string.
		String strFormStatus = objAttrib.getIsProperBtnExex() ? "MODAL" : "";
        if (objAttrib.getIsFormInput()) {
        	m_objDoc.openChildForm(strModelName, strRefParam, strFormStatus);
        }
        else if (objAttrib.getIsFormSearch()) {
			String strRefAtom = objAttrib.getRefProperVar();
			Atom objAtom = m_objDoc.getAtomByVarName(strRefAtom);
			// If the reference variable does not name a ReportBrowse, the first ReportBrowse in
			// the document is used.
			if ((null == objAtom) || (null != objAtom && !(objAtom instanceof ReportBrowse))) {
				objAtom = m_objDoc.getFirstBrowseAtom(ReportBrowse.class);
			}

			if (null != objAtom && objAtom instanceof ReportBrowse) {
				ReportBrowse objBrowse = (ReportBrowse)objAtom;
				String strBrowseModelName = objBrowse.getAttrib().getModelName();
				// With no model name on the action, the browse's model name is used.
				if (StringLib.isEmpty(strModelName)) {
					strModelName = strBrowseModelName;
				}
				
				String strBrowseRefVar = objBrowse.getRefVarName();
				String strBrowseVar = objBrowse.getVarName();
				// If the browse's reference already contains its own variable name, the reference
				// alone is passed; otherwise the name is put in front. For variable "brw1" and
				// reference "inp2", the parameter becomes "brw1,inp2".
				if ((-1) < strBrowseRefVar.indexOf(strBrowseVar)) {
					strRefParam = objBrowse.getRefVarName();
				}
				else {
					strRefParam = objBrowse.getVarName() + "," + objBrowse.getRefVarName();
				}
				
				m_objDoc.openChildForm(strModelName, strRefParam, strFormStatus);
			}
        }
        else if (!objAttrib.getIsFormPopup()) {
			MessageDialog.showAlertDialog(m_objDoc.getActivityCtx(), m_strAlarm, m_objDoc.getActivityCtx().getText(R.string.msg_action_4).toString());
		}
	}
	
	//***********************************************************************
    // Function: formClose
	//***********************************************************************
	private void formClose() {
		try {
			ActionAttrib objAttrib = (ActionAttrib)getAttrib();
			String strRefParam = objAttrib.getRefProperVar();
			// The close request carries the reference variable as its second element, so listeners
			// can tell which form or target it is for.
			m_objDoc.fireModelEvent(new ModelEvent(this, ModelEventType.FORM_CLOSE, new String[] { "form close", strRefParam }));
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    public void setValue(String strValue) {
        m_strValue = strValue;
        // Requires m_wndButton, so it only works on a button built by the single-argument
        // createControl.
        m_wndButton.setText(strValue);
    }

    ////////////////////////////////////////////////////////
    /// Atom Property function

    public int getProperty(int wNameID, CVariantX []pvaArgs, CVariantX pRetVal)
    {
    	int nReturn = 0;
    	
    	// Each property is reachable by a short ID and a long ID that go to the same handler,
    	// always called with the long ID. Any ID not listed returns 3, the same value the set_*
    	// helpers here return for IDs they do not handle.
    	switch (wNameID) {
				case 0:
				case 203:
					nReturn = get_LabelProperty(203, pvaArgs, pRetVal);
					break;
				case 2:
				case 276:
					nReturn = get_ButtonProperty(276, pvaArgs, pRetVal);
					break;
				case 5:
				case 279:
					nReturn = get_LabelProperty(279, pvaArgs, pRetVal);
					break;
				case 7:
				case 265:
					nReturn = get_LabelProperty(265, pvaArgs, pRetVal);
					break;
				case 13:
				case 286:
					nReturn = get_GdiProperty(286, pvaArgs, pRetVal);
					break;
				case 14:
				case 287:
					nReturn = get_GdiProperty(287, pvaArgs, pRetVal);
					break;
				case 15:
				case 253:
					nReturn = get_GdiProperty(253, pvaArgs, pRetVal);
					break;
	        // predefine property
			case 18:
			case 302:
				nReturn = get_RefProperty(302, pvaArgs, pRetVal);
                break;
			case 19:
			case 303:
				nReturn = get_RefProperty(303, pvaArgs, pRetVal);
                break;
			case 20:
			case 304:
				nReturn = get_RefProperty(304, pvaArgs, pRetVal);
				break;
				case 21:
				case 251:
					nReturn = get_AtomProperty(251, pvaArgs, pRetVal);
					break;
				case 22:
				case 300:
					nReturn = get_AtomProperty(300, pvaArgs, pRetVal);
					break;
				case 23:
				case 301:
					nReturn = get_AtomProperty(301, pvaArgs, pRetVal);
					break;
				case 24:
				case 263:
					nReturn = get_WindowProperty(263, pvaArgs, pRetVal);
					break;
			default:
				nReturn = 3;
				break;
		}
    	return nReturn;
    }

    public int setProperty(int wNameID, CVariantX[] pvaArgs, CVariantX pRetVal) throws PQScriptException {
    	int nReturn = 0;

		switch (wNameID) {
        case 0:
		case 203:
			nReturn = set_LabelProperty(203, pvaArgs, pRetVal);
			break;
   		case 5:
		case 279:
			// An empty value leaves the stored title unchanged, but the label handler still runs.
			if(!StringLib.isEmpty(pRetVal.toStringX())) {
				LabelAttrib labelAttrib = (LabelAttrib)m_pAttrib;
				labelAttrib.setTitle(pRetVal.toStringX());
			}
			nReturn = set_LabelProperty(279, pvaArgs, pRetVal);
			break;
   		case 7:
		case 265:
			{
				// The label handler's result is discarded and 0 is returned; a non-empty path also
				// loads the image file as the button background.
				nReturn = set_LabelProperty(265, pvaArgs, pRetVal);
				
				if(!StringLib.isEmpty(pRetVal.toStringX())) {
					makeBitmapImage(m_wndButton, pRetVal.toStringX());
				}
				
				nReturn = 0;
			}
			break;
		case 13:
		case 286:
			nReturn = set_GdiProperty(286, pvaArgs, pRetVal);
			break;
		case 14:
		case 287:
			nReturn = set_GdiProperty(287, pvaArgs, pRetVal);
			break;
		case 15:
		case 253:
			nReturn = set_GdiProperty(253, pvaArgs, pRetVal);
			break;
			
		case 17:
		case 288:
			nReturn = set_ButtonProperty(288, pvaArgs, pRetVal);
			break;

    // predefine property
		case 19:
		case 303:
			nReturn = set_RefProperty(303, pvaArgs, pRetVal);
            break;
		case 20:
		case 304:
			nReturn = set_RefProperty(304, pvaArgs, pRetVal);
			break;

        // basic predefine property
		case 21:
		case 251:
			nReturn = set_AtomProperty(251, pvaArgs, pRetVal);
			break;
		case 22:
		case 300:
			nReturn = set_AtomProperty(300, pvaArgs, pRetVal);
			break;
		case 23:
		case 301:
			nReturn = set_AtomProperty(301, pvaArgs, pRetVal);
			break;
			case 24:
			case 263:
			nReturn = set_WindowProperty(263, pvaArgs, pRetVal);
			break;
		default:
			nReturn = 3;

			break;
		}
		return nReturn;
    }

    /**
     * Works on the button view of one scroll row rather than on m_wndButton; a negative row index,
     * no scroll container or a view that is not a ButtonofAtom leaves the result at 0.
     */
    public int setProperty(int wNameID, CVariantX[] pvaArgs, CVariantX pValue, int nScrollRowIndex) throws PQScriptException {
    	int nHR = 0;
        
    	Scrollable objScroll = getScrollAtom();
        
        if (null != objScroll) {
	        if(null != objScroll && nScrollRowIndex >= 0) {
            	// Makes sure row views exist up to the requested row: index 4 asks for a size of
            	// 5.
            	objScroll.checkAndMakeRowViewSize(nScrollRowIndex + 1);
                View objAtomView = objScroll.getAtomView(this, nScrollRowIndex);
                if (objAtomView instanceof ButtonofAtom) {
                    ButtonofAtom buttonofAtom = (ButtonofAtom) objAtomView;

					switch (wNameID) {
					case 203:
					case 279:
						// Text is set directly on the row's view; the shared title in the
						// attribute is not changed.
						buttonofAtom.setText(pValue.toStringX());
						break;
					case 251:
						nHR = set_AtomProperty(251, pvaArgs, pValue);
						break;
					case 253:
						nHR = set_GdiProperty(253, pvaArgs, pValue, nScrollRowIndex);
						break;
					case 263:
						nHR = set_WindowProperty(263, pvaArgs, pValue, nScrollRowIndex);
						break;
					case 265:
						if(!StringLib.isEmpty(pValue.toStringX())) {
							makeBitmapImage(buttonofAtom, pValue.toStringX());
						}
						break;
					case 286:
						nHR = set_GdiProperty(286, pvaArgs, pValue ,nScrollRowIndex);
						break;
					case 287:
						nHR = set_GdiProperty(287, pvaArgs, pValue ,nScrollRowIndex);
						break;
					case 288:
						nHR = set_ButtonProperty(288, pvaArgs, pValue);
						break;
					case 300:
						nHR = set_AtomProperty(300, pvaArgs, pValue);
						break;
					case 301:
						nHR = set_AtomProperty(301, pvaArgs, pValue);
						break;
                // predefine property
					case 303:
						nHR = set_RefProperty(303, pvaArgs, pValue);
                        break;
					case 304:
						nHR = set_RefProperty(304, pvaArgs, pValue);
						break;
		    	}
			}

		}
	}//// end nScrollRowIndex
        return nHR;
    }


	/**
	 * Only ID 276 is handled, and it returns the action's configured job level.
	 */
	public int get_ButtonProperty(Integer wNameID, CVariantX[] pvaArgs, CVariantX pRetVal) {
		int nHR = 0;
		switch (wNameID) {
			case 276:
				ActionAttrib actionAttrib = (ActionAttrib)getAttrib();
				int nJobLevel = actionAttrib.getJobLevel();
				pRetVal.setValue(nJobLevel);
				break;
		default:
			nHR = 3;
		}

		return nHR;
	}

    /**
     * With an Integer argument this overload is chosen and always answers 3; calls with a plain
     * int, as in setProperty, resolve to the int overload further down.
     */
    public int set_ButtonProperty(Integer wNameID, CVariantX[] pvaArgs, CVariantX pValue) {
        int nError = 3;
        return nError;
    }
    ///////////////////////////////////////////////
    // Window Command
    public int set_WindowProperty(int wNameID, CVariantX[] pvaArgs, CVariantX pValue) {
        int nError = 0;
        // The superclass handler runs for every ID first; afterwards only 263 restyles the button,
        // and every other ID reports 3 even though the superclass may have applied it.
        super.set_WindowProperty(wNameID, pvaArgs, pValue);
   		switch (wNameID) {
        case 263:
        	m_wndButton.setLandStyle(getAttrib());
    		break;
        default:
            nError = 3;
                break;
		}
        return nError;
    }

    public int get_WindowProperty(int wNameID, CVariantX[] pvaArgs, CVariantX pRetVal){
        int nError = 0;
        switch (wNameID) {
            case 263:
                LabelAttrib labelAttr = (LabelAttrib)getAttrib();
                // Returns the label's background color as a packed RGB int.
                int nColor = labelAttr.getBackColor().getRGB();
                pRetVal.setValue(nColor);
                break;
            default:
                nError = 3;
                break;
        }
        return nError;
    }

    ///////////////////////////////////////////////////////////////////////////////
    /// Atom Method
    ///
    public int action(int wPropID, CVariantX[] pvaArgs, CVariantX pRetVal) {
    	int nReturn = 0;
        // Method IDs come in short and long pairs like the property IDs; an unknown ID is passed
        // to getProperty, so one script entry point serves both methods and readable properties.
        switch (wPropID) {
   		case 16:
		case 233:
        	nReturn = raw_Close(233, pvaArgs, pRetVal);
        	break;
   		case 25:
		case 289:
        	nReturn = raw_SaveDB(pvaArgs, pRetVal);
        	break;
   		case 26:
		case 290:
        	nReturn = raw_Close(290, pvaArgs, pRetVal);
        	break;
   		case 27:
		case 217:
        	nReturn = raw_Delete(pvaArgs, pRetVal);
        	break;
   		case 28:
		case 291:
        	nReturn = raw_Action(291, pvaArgs, pRetVal);
        	break;
   		case 29:
		case 292:
        	nReturn = raw_Action(292, pvaArgs, pRetVal);
        	break;
   		case 30:
		case 224:
        	nReturn = raw_Action(224, pvaArgs, pRetVal);
        	break;
   		case 32:
		case 294:
        	nReturn = raw_Action(294, pvaArgs, pRetVal);
        	break;
   		case 33:
		case 295:
        	nReturn = raw_Action(295, pvaArgs, pRetVal);
        	break;
   		case 34:
		case 296:
        	nReturn = raw_Close(296, pvaArgs, pRetVal);
        	break;
   		case 35:
		case 297:
        	nReturn = raw_Action(297, pvaArgs, pRetVal);
        	break;
   		case 37:
		case 299:
        	nReturn = raw_Action(299, pvaArgs, pRetVal);
        	break;
   		case 38:
		case 306:
        	nReturn = raw_MoveAtom(pvaArgs, pRetVal);
        	break;
   		case 39:
		case 344:
        	nReturn = raw_LandAction(344, pvaArgs, pRetVal);
        	break;
   		case 40:
		case 345:
        	nReturn = raw_LandAction(345, pvaArgs, pRetVal);
        	break;
		case 46:
		case 822:
			nReturn = raw_Action(822, pvaArgs, pRetVal);
		  	break;
		case 47:
		case 823:
			nReturn = raw_Action(823, pvaArgs, pRetVal);
		  	break;
        default:
        	return getProperty(wPropID, pvaArgs, pRetVal);
        }
        return nReturn;
    }
	
    public int set_ButtonProperty(int wNameID, CVariantX[] pvaArgs, CVariantX pValue) {
        int nError = 0;
		// A null value returns 3 before any argument is checked.
		if (null == pValue) {
			return 3;
		}

		switch (wNameID) {
            case 288:
                ActionAttrib actionAttr = null;
                // The second argument selects the sub-property; fewer than two arguments returns
                // 9.
                if (pvaArgs != null && 2 <= pvaArgs.length) {
                    switch (pvaArgs[1].toInt())
                    {
                        case 1133:              // color
                            int nColor = pValue.toInt();
                            Color fontColor = new Color(nColor);
                            // A value whose integer form is 0 is instead read as a color string,
                            // so a color can be given either as a number or as text.
                            if (0 == nColor) {
                                String strColor = pValue.toStringX();
                                fontColor = new Color(strColor, true);
                            }
							   
                            actionAttr = (ActionAttrib)getAttrib();
                            int nFontKey = actionAttr.getFontKey();
                            ObjectFont objFont = actionAttr.getFont(nFontKey);
                            // Keeps the current font face and only changes its color; the new font
                            // is registered with the GDI manager, and the returned key replaces
                            // the attribute's font key before the button is redrawn with its
                            // title.
                            ObjectFont newFont = new ObjectFont(objFont.getFont(), fontColor);

                            // register the font with the GDI manager
                            int nNewFontKey = actionAttr.getGDIManager().getGDIKey(2, newFont);
                            actionAttr.setFontKey(nNewFontKey);
                            
							   
                            ObjectFont objecFont = actionAttr.getFont(nNewFontKey);
                            String strTitle = actionAttr.getTitle();
                            m_wndButton.setFont(objecFont, strTitle);
                            break;
						default:
							nError = 3;
							break;
					}
				}
				else {
					nError = 9;
				}
        	break;
        default:
        	nError = 3;
        	break;
		}
		return nError;
    }

    ///////////////////////////////////////////////////////
    public int raw_Close(int wNameID, CVariantX[] pvaArgs, CVariantX pRetVal){
		// Every case closes the form; 290 first saves in mode 1 with after-save on, and 296 first
		// saves in mode 3. The result is 0 in all cases, including unknown IDs.
		switch (wNameID) {
		case 233:
        	formClose();
            break;
		case 290:
	        m_objDoc.getActionManager().executeSaveAction(1, true, false);
			formClose();
            break;
		case 296:
			m_objDoc.getActionManager().executeSaveAction(3, false, false);
			formClose();
            break;
        default:
            break;
		}
        return 0;
    }

	public int raw_SaveDB(CVariantX[] pvaArgs, CVariantX pRetVal) {
		ActionAttrib objAttrib = (ActionAttrib)getAttrib();
        m_objDoc.getActionManager().executeSaveAction(1, objAttrib.isAfterSave(), false);
        // Reports 1 to the script without checking the save's own result; raw_Delete does the
        // same.
        pRetVal.setValue(1);

        return 0;
    }
	
	public int raw_Delete(CVariantX[] pvaArgs, CVariantX pRetVal) {
        m_objDoc.getActionManager().executeSaveAction(2, false, false);
        pRetVal.setValue(1);

        return 0;
    }
	
    public int raw_Action(int wNameID, CVariantX[] pvaArgs, CVariantX pRetVal){
		String strModelName, strRefParam = "";
		switch (wNameID) {
            case 224:
            	m_objDoc.getActionManager().executeSearchAction(getRefVarName());
                return 0;
            case 291:
				int nResult = m_objDoc.getActionManager().executeInquiryAction(1);
				if (nResult == 0) {
					MessageDialog.showAlertDialog(m_objDoc.getActivityCtx(), m_strAlarm, m_objDoc.getActivityCtx().getText(R.string.msg_action_2).toString());
				}
                return 0;
			case 292:
				nResult = m_objDoc.getActionManager().executeInquiryAction(2);
				if (nResult == 0) {
					MessageDialog.showAlertDialog(m_objDoc.getActivityCtx(), m_strAlarm, m_objDoc.getActivityCtx().getText(R.string.msg_action_3).toString());
				}
                return 0;
            case 294:
				// A third argument, when present, names the model used for the print file name;
				// otherwise the frame's name is used.
				if (pvaArgs.length > 2) {
					String strPrintModel = pvaArgs[2].getValue().toString();
					OnBrwsPrintwithAction(strPrintModel);
				}
				else {
					OnBrwsPrint();
				}
				// continues with the child form handling
            case 295:
            	ActionAttrib objAttrib = (ActionAttrib)getAttrib();
    			strModelName = objAttrib.getModelName();	
    			strRefParam = objAttrib.getRefProperVar();
    			
    			String strFormStatus = objAttrib.getIsProperBtnExex() ? "MODAL" : "";
	            if (objAttrib.getIsFormInput()) {
	            	m_objDoc.openChildForm(strModelName, strRefParam, strFormStatus);
	            }
	            else if (objAttrib.getIsFormSearch()) {
	    			String strRefAtom = objAttrib.getRefProperVar();
	    			Atom objAtom = m_objDoc.getAtomByVarName(strRefAtom);
					// Unlike openChildForm, the first ReportBrowse is used only when the variable
					// is not found; a found atom of another type opens nothing, and no wait-off
					// event or alert is sent here.
					if (null == objAtom) {
						objAtom = m_objDoc.getFirstBrowseAtom(ReportBrowse.class);
					}

					if (null != objAtom && objAtom instanceof ReportBrowse) {
						ReportBrowse objBrowse = (ReportBrowse)objAtom;
						String strBrowseModelName = objBrowse.getAttrib().getModelName();
						if (StringLib.isEmpty(strModelName)) {
							strModelName = strBrowseModelName;
						}
						
						String strBrowseRefVar = objBrowse.getRefVarName();
						String strBrowseVar = objBrowse.getVarName();
						if ((-1) < strBrowseRefVar.indexOf(strBrowseVar)) {
							strRefParam = objBrowse.getRefVarName();
						}
						else {
							strRefParam = objBrowse.getVarName() + "," + objBrowse.getRefVarName();
						}
						
						m_objDoc.openChildForm(strModelName, strRefParam, strFormStatus);
					}
	            }		
	            return 0;
            case 297:
	            Atom objChart = null;
	    		String strTargetAtom = m_pAttrib.getRefProperVar();
	    		// The chart opens only when the referenced variable names an existing atom.
	    		if (!StringLib.isEmpty(strTargetAtom)) {
	    			objChart = m_objDoc.getAtomByVarName(strTargetAtom);
				}
				
				if (null != objChart) {
					m_objDoc.getActionManager().executeChartAction(strTargetAtom);
				}
				return 0;
            case 299:
            	// Returns 1 or 0 to the script from the document's review check.
            	pRetVal.setValue(m_objDoc.review(false) ? 1 : 0);
            	return 0;
            case 822:
            	m_objDoc.executeDirectLinkAction(getRefVarName());
            	return 0;
			case 823:
				openMapProc();
				return 0;
            default:
                // Any other method ID returns 3.
                return 3;
		}
	}

	private void chartProc(Browse objBrowse) {
		// When the browse cannot produce a chart, the message is only logged and the user sees
		// nothing.
		if (objBrowse.checkChartCanMake()) {
			try {
				// The event passes the browse variable and this button's variable, so the chart
				// can be linked back to both.
				m_objDoc.fireModelEvent(new ModelEvent(this, ModelEventType.OPEN_CHART, new String [] { "Open Chart", objBrowse.getVarName(), this.getVarName()}));
			} catch (NullPointerException e1) {
				e1.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		else {
			String strMsg = m_objDoc.getActivityCtx().getText(R.string.msg_action_6).toString();
			Log.i("ChartAtom", strMsg);
		}
	}

	//***********************************************************************
    // Function: openMapProc
    // reference variables are "from[,to]", separated by ',' or '$'
	//***********************************************************************
	private void openMapProc() {
		String strRefVar = getRefVarName();
		if (null == strRefVar) {
			return;
		}
		
		// "$" works like ",", so "start$end" and "start,end" both split into a start variable and
		// an end variable.
		strRefVar = strRefVar.replace("$", ",");
		String[] arVars = strRefVar.split(",");
		if (arVars.length <= 0) {
			return;
		}
		
		Atom objFrom = m_objDoc.getAtomByVarName(arVars[0]);
		Atom objTo = null;
		if (arVars.length > 1) {
			objTo = m_objDoc.getAtomByVarName(arVars[1]);
		}
		
		if (null == objFrom) {
			return;
		}
		
		try {
			// A location atom uses its stored address, and if that is missing nothing opens.
			// Display type 1 geocodes the atom's text value into a street address line; other
			// display types use coordinates.
			if (objFrom.isClassOf(LocAddr.class)) {
				LocAddr objFromLoc = (LocAddr)objFrom;
				Address objFromAddr = objFromLoc.getAddress();
				if (null == objFromAddr) {
					return;
				}
				
				double dFromLati = objFromAddr.getLatitude();
				double dFromLongi = objFromAddr.getLongitude();
				
				if (1 == objFromLoc.getDisplayType()) {
					// address text
					Address objTextAddr = GeocoderLib.getAddressFromString(objFromLoc.getValue());
					if (null != objTextAddr) {
						String strFromAddr = objTextAddr.getAddressLine(0);
						String strToAddr = null;
						
						if (null != objTo && objTo.isClassOf(LocAddr.class)) {
							LocAddr objToLoc = (LocAddr)objTo;
							if (1 == objToLoc.getDisplayType()) {
								Address objToTextAddr = GeocoderLib.getAddressFromString(objTo.getValue());
								if (null != objToTextAddr) {
									strToAddr = objToTextAddr.getAddressLine(0);
								}
							}
							else {
								// A target location without a stored address ends the method, so
								// no map opens, not even for the start point.
								Address objToAddr = objToLoc.getAddress();
								if (null == objToAddr) {
									return;
								}
								
								Address objToLocAddr = GeocoderLib.getAddressFromLocation(objToAddr.getLatitude(), objToAddr.getLongitude());
								if (null != objToLocAddr) {
									strToAddr = objToLocAddr.getAddressLine(0);
								}
							}
						}
						
						if (!StringLib.isEmpty(strFromAddr)) {
							m_objDoc.fireMapEvent(new GMapEvent(this, "open location addr", strFromAddr, strToAddr));
						}
					}
				}
				else if (null != objTo && objTo.isClassOf(LocAddr.class)) {
					// distance between two locations
					Address objToAddr = ((LocAddr)objTo).getAddress();
					if (null != objToAddr) {
						m_objDoc.fireMapEvent(new GMapEvent(this, "open distanceTo", dFromLati, dFromLongi,
								objToAddr.getLatitude(), objToAddr.getLongitude()));
					}
				}
				else {
					m_objDoc.fireMapEvent(new GMapEvent(this, "open location", dFromLati, dFromLongi));
				}
			}
			else if (objFrom.isClassOf(Input.class)) {
				// A text input is treated as an address and geocoded; the optional target is
				// geocoded from its text value whatever its type.
				Address objFromAddr = GeocoderLib.getAddressFromString(objFrom.getValue());
				if (null != objFromAddr) {
					String strFromAddr = objFromAddr.getAddressLine(0);
					String strToAddr = null;
					if (null != objTo) {
						Address objToAddr = GeocoderLib.getAddressFromString(objTo.getValue());
						if (null != objToAddr) {
							strToAddr = objToAddr.getAddressLine(0);
						}
					}
					
					if (!StringLib.isEmpty(strFromAddr)) {
						m_objDoc.fireMapEvent(new GMapEvent(this, "open location addr", strFromAddr, strToAddr));
					}
				}
			}
		} catch (IllegalStateException e) {
		}
	}

	/////////////////////////////////////////////////////
	/// Excel Process
	/// 
	public boolean OnImportExcel(String strPath) {

		boolean bResult = true;
		// An empty path does nothing and returns true.
		if (!StringLib.isEmpty(strPath)) {
			Atom objAtom = null;
			try {
				ActionAttrib objAttrib = (ActionAttrib)getAttrib();
				String strRefParam = objAttrib.getRefProperVar();
				objAtom = m_objDoc.getAtomByVarName(strRefParam);
				// Only a DBGridEx or a Scrollable named by the reference variable can receive
				// imported rows; anything else returns false.
				if (null != objAtom && (objAtom instanceof DBGridEx || objAtom instanceof Scrollable)) {
					if ((objAtom instanceof DBGridEx)) {
						DBGridEx objDBGridEx = (DBGridEx)objAtom;
						DBGridExAttrib objDBGridExAttrib = (DBGridExAttrib)objDBGridEx.getAttrib();
						CObArray poaBrowseAtom = objDBGridExAttrib.getBrowseAtoms();
						int iCount = poaBrowseAtom.getCount();

						// A grid with no browse columns has nothing to fill, so true is returned
						// without reading the file.
						if (iCount <= 0) {
							return true;
						}
					}

		            XlsImport objXlsImport = new XlsImport(null);

		            CObArray oaTotalData = objXlsImport.readCsv(m_objDoc.getContext(), strPath);
					if (null != oaTotalData && oaTotalData.size() > 0) {
						// Rows are written starting at row 0 of the target atom.
						objAtom.SetExcelValue(oaTotalData, 0);
					}
					
					oaTotalData.clear();
				}
				else {
					bResult = false;
				}
			} catch (Exception e) {
				bResult = false;
			}
		}
		
		return bResult;
	}
	
	public void OnImportExcel() {
		// Opens the file chooser, passing this atom's variable name and the project name with it;
		// the chosen file comes back through the activity result with request code 19.
		Intent intent = new Intent(m_objDoc.getActivityCtx(), FileSelectActivity.class);
		intent.putExtra("SELECT_MODE", "FileSelect");
		intent.putExtra("SMART_VAR", getVarName());
		intent.putExtra("EXCEL_PNP", m_objDoc.getEnvironmentInfo().getProjectName()); // PNP
		((Activity)m_objDoc.getActivityCtx()).startActivityForResult(intent, 19);
	}
	
	public void OnBrwsPrint() {
		String strModelName = m_objDoc.getFrameAttrib().getName();
		// The suggested file name is the frame name plus ".csv", so "Orders" becomes "Orders.csv";
		// an empty name stays empty.
		if (strModelName.length() > 0) {
			strModelName = strModelName + ".csv";
		}
		MessageDialog.showAlertDialog(m_objDoc.getActivityCtx(), m_objDoc.getActivityCtx().getText(R.string.msg_action_7).toString(),
									  strModelName, m_objDoc, getVarName());
	}
	
	public void OnBrwsPrintwithAction(String strModelName) {
		String strFileName = strModelName;
		if (strModelName.length() > 0) {
			strFileName = strModelName + ".csv";
		}
		MessageDialog.showAlertDialog(m_objDoc.getActivityCtx(), m_objDoc.getActivityCtx().getText(R.string.msg_action_7).toString(),
									  strFileName, m_objDoc, getVarName());
	}
	//***************************************************************************************************
	/// @Param strPath - File path
	/// @Return bResult
	//***************************************************************************************************
	public boolean OnBrwsPrint(String strPath) {
		boolean bResult = false;
		
		ActionAttrib objAttrib = (ActionAttrib)getAttrib();
		if (null != objAttrib) {
			boolean bExcelPrint = objAttrib.getIsExcelPrint();
			// Nothing is exported unless the attribute enables CSV printing, and false is
			// returned.
			if (bExcelPrint) {
				String strRefParam = objAttrib.getRefProperVar();
				Atom objAtom = m_objDoc.getAtomByVarName(strRefParam);
				if (null == objAtom) {
	        		objAtom = m_objDoc.getFirstBrowseAtom(ReportBrowse.class);
	        	}
				if (null == objAtom) {
					return bResult;
				}
				
				int nHaveRows = 0;
				// Requests up to 60 rows starting at row 0 from the target atom.
				int nGetRows = 60;
				CObArray oaExcelData = new CObArray();
				bResult = objAtom.getExcelData(oaExcelData, nHaveRows, nGetRows);

				String strProjectName = m_objDoc.getEnvironmentInfo().getProjectName();
				XlsImport objXlsImport = new XlsImport(null);
				// The CSV is written under the project folder, for example "<project
				// path>/Orders.csv", even when getExcelData returns false; the return value
				// reports only the data fetch.
				objXlsImport.writeCsv(oaExcelData, FileLib.getProjectPath(strProjectName)+ "/" + strPath);
			}
		}
		
		return bResult;
	}
    
    @Override
    public void setEnabled(boolean bEnable) {
        super.setEnabled(bEnable);
        
        if (m_wndView != null) {
            if (m_wndView instanceof TextView) {
            	Attrib objAttrib = getAttrib();
            	int nFontKey = objAttrib.getFontKey();
            	ObjectFont objFont = objAttrib.getFont(nFontKey);
	    		// Redraws the text with the attribute's font so that the disabled state is shown
	    		// in the text style as well.
	    		GraphicLib.setFontStyle((TextView)m_wndView, objFont, objAttrib.isDisable());
            }
        }
    }
    
    @Override
    public void startAnimation(Animation ani){
    	m_wndButton.startAnimation(ani);
    }
    
    @Override
    public void invalidate() {
    	m_wndButton.invalidate();
    }
    
  //chart search action
    private void chartSearchAction() {
    	// Looks for the target in this order: the reference variable, then the first Browse, then
    	// the first ChartAtom; only targets of Browse kind go on to chartProc.
    	Atom objAtom = m_objDoc.getAtomByVarName(getRefVarName());
    	if(objAtom == null) {
    		objAtom = m_objDoc.getFirstBrowseAtom(Browse.class);
        	if (null == objAtom) {            	
        		objAtom = m_objDoc.getFirstChartAtom(ChartAtom.class);
        	}
    	}
    	
    	if (null != objAtom) {
        	if (objAtom.isKindOf(Browse.class)) {
            	chartProc((Browse)objAtom);
        	}
        }
    }
    
    // Send SNS Message
    private void sendSnsMessage() {
    	ActionAttrib objAttrib = (ActionAttrib)getAttrib();
    	String strMessage = objAttrib.getMessage();
    	String strLinkURL = objAttrib.getMessageUrl();
    	
    	// The message and link settings are first tried as variable names; when an atom with that
    	// name exists its value is used, otherwise the text is used as it stands.
    	Atom messageAtom = m_objDoc.getAtomByVarName(strMessage);	//메세지 변수 찾기
    	if(messageAtom != null) {
    		strMessage = messageAtom.getValue();
    	}
    	
    	Atom linkAtom = m_objDoc.getAtomByVarName(strLinkURL);	//Link 변수 찾기
    	if(linkAtom != null) {
    		strLinkURL = linkAtom.getValue();
    	}
    	
    	// Sends when either the message or the link is non-empty, using the chat app if it is
    	// installed and SMS otherwise.
    	if( !StringLib.isEmpty(strMessage) || !StringLib.isEmpty(strLinkURL) ) {
    		
    		boolean bKakaoCheck = this.isExistKakaoTalkApp();
    		if(bKakaoCheck) {
    			this.sendKakaoMessage(strMessage, strLinkURL);
    		}
    		else {
    			this.sendSmsMessage(strMessage, strLinkURL);
    		}
    	}
    }
    
    //kakao talk check
    private boolean isExistKakaoTalkApp() {
    	boolean bKakaoCheck = true;
    	try {
    		(m_objDoc.getActivityCtx()).getPackageManager().getApplicationEnabledSetting("com.kakao.talk");
	    }catch (Exception e ){
			Log.d("Action", "PackageManager Exception : " + e);
			bKakaoCheck = false;
	    }
		
    	return bKakaoCheck;
    }
    
    private void sendSmsMessage(String strMessage, String strLinkURL) {
    	try {
    		// The recipient is left empty for the user to fill in; the body is the message, a
    		// newline and the link.
    		new IntentManager(m_objDoc.getActivityCtx()).openSMS("", strMessage + "\n" + strLinkURL);
    	} catch (Exception e) {
    		Log.d("Action", "Sms Exception : " + e);
    	}
    }
    
    //kakao link
    private boolean sendKakaoMessage(final String strMessage, final String strLinkURL) {
    	boolean bSend = true;
    	
    	ActionAttrib m_objAttrib = (ActionAttrib) m_pAttrib;
    	String strUrl = m_objAttrib.getKakaoImageUrl();
    	// A fixed placeholder image is used when the attribute gives no image URL, so the feed
    	// card always has an image.
    	if(StringLib.isEmpty(strUrl)) {
    		strUrl = "http://static.example/kakaoblank.png";
    	}
    	
		// Both the content tap and the single button open the same link, on web and on mobile web.
		FeedTemplate params = FeedTemplate
			.newBuilder(ContentObject.newBuilder(
				strMessage,
				strUrl,
				
				LinkObject.newBuilder()
						.setWebUrl(strLinkURL)
						.setMobileWebUrl(strLinkURL)
						.build())
				.build())
				
				 .addButton(new ButtonObject("웹에서 보기", LinkObject.newBuilder()
						.setWebUrl(strLinkURL)
						.setMobileWebUrl(strLinkURL).build()))
				.build();
		
		Activity activity = (Activity)ContextApplication.getInstance().getActivityContext();

		KakaoLinkService.getInstance().sendDefault(activity, params, new ResponseCallback<KakaoLinkResponse>() {

			@Override
			public void onFailure(ErrorResult errorResult) {
				Logger.e(errorResult.toString());
				
				Activity activity = (Activity)ContextApplication.getInstance().getActivityContext();
				// Only failures are reported to the user, as a short toast with the error code;
				// success is silent.
				Toast.makeText(activity, "카카오톡 메세지 전송 실패 \n 에러코드 : "+errorResult.getErrorCode(), Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(KakaoLinkResponse result) {
			}
		});
					
		// Always returns true, because the send result only arrives later through the callback.
		return bSend;
    }

    private void makeBitmapImage(ButtonofAtom wndButton, String strImagePath) {
		if(!StringLib.isEmpty(strImagePath)) {
			// The stored path is reduced to a path relative to the project folder and then
			// resolved against it; a missing project name or missing file leaves the background
			// unchanged.
			String strPath = StringLib.getPathString(StringLib.removePQPath(strImagePath));
			String strProjectName = m_objDoc.getEnvironmentInfo().getProjectName();
			if(!StringLib.isEmpty(strProjectName)) {
				String strProjectPath = FileLib.getProjectPath(strProjectName);
				File objFile = new File(strProjectPath , strPath);
				if(objFile.exists()) {
					try {
						Bitmap bitmap = BitmapFactory.decodeFile(objFile.getAbsolutePath());
						if( bitmap != null ) {
							final BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
							// Stored as the button's back drawable as well, so the touch listener
							// can restore this image after a press.
							wndButton.setobjBack(bitmapDrawable);
							wndButton.setButtonBackgroundDrawable(bitmapDrawable);
						}
					} catch( OutOfMemoryError e) {
					}
				}
			}
		}
    }
}
