/*
 * Drives a script-controlled text input on an Android form: one EditofAtom holds the editable
 * value, and an optional AlterView shows a formatted copy of it. serialize loads the InputAttrib
 * and works out the prefix and format-mask state, then createControl builds the edit view, applies
 * read-only, disabled and password settings, and attaches listeners. The listeners turn IME
 * actions, keys, focus changes, taps and long presses into numbered script actions, each followed
 * by its after-action, and into document model events. Values are trimmed by setFieldValue on the
 * way in, and getValue adds the prefix back on the way out. Scripts reach the atom through
 * getProperty, setProperty and action, which return 0 when a property is handled and 3 when it is
 * not.
 */
package com.bralador.pqbos.topatom;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.format.DateFormat;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.bralador.pqandroid.R;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.model.ModelEvent;
import com.bralador.pqbos.model.ModelEventType;
import com.bralador.pqbos.model.dialog.AlertDialogEx;
import com.bralador.pqbos.model.dialog.MessageDialog;
import com.bralador.pqbos.model.event.PopupSelectEvent;
import com.bralador.pqbos.model.event.PopupSelectEventListener;
import com.bralador.pqbos.model.status.TOUCH_STATUS;
import com.bralador.pqbos.model.status.TouchStatus;
import com.bralador.pqbos.script.CScriptApp;
import com.bralador.pqbos.topatom.control.AlterView;
import com.bralador.pqbos.topatom.control.EditofAtom;
import com.bralador.pqbos.topatom.control.TouchControl;
import com.bralador.pqbos.topsmartatom.MatrixScrollAtom;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqbos.library.ByteLengthFilter;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.library.lightGdi.Color;
import com.bralador.pqcore.library.lightGdi.Font;
import com.bralador.pqcore.library.lightGdi.Rectangle;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;
import com.bralador.pqcore.topapp.carrayx.CStringArray;
import com.bralador.pqcore.topapp.cmapx.CMapWordToObX;
import com.bralador.pqcore.topapp.gdi.GDIMgrBase;
import com.bralador.pqcore.topapp.gdi.ObjectFont;

import java.util.Date;

/**
 * Input atom built on Touch; clone returns super.clone() cast to Input, so callers need no cast.
 */
public class Input extends Touch implements ScrollType, Cloneable{
	/**
	 * Resolved in init from the attribute prefix, or replaced by its global-info value when that
	 * key exists. getValue puts it in front of the edit text, and data property 320 reads or
	 * overwrites it.
	 */
	private String m_strPrefix = "";
	/**
	 * True when the default value is a character mask or one of the listed date patterns (see
	 * checkFormatMask); when true, setDisplayValue inserts no commas.
	 */
	private boolean m_bFormatMask = false;
	

	/**
	 * The same object as m_pAttrib, cast once in serialize; it is null until serialize has run.
	 */
	protected InputAttrib m_objAttr;
	/**
	 * The single-view edit control made by createControl(Context); controls made for scroll rows
	 * are returned to the caller and are not stored here.
	 */
	protected EditofAtom  m_wndEdit;
	
	/**
	 * Set only to true, and only in initInputAttr when the attribute is read-only; it is never
	 * reset to false here.
	 */
	private boolean m_bReadOnly = false;
	private String m_strFormatValue = null;
	
	/**
	 * False until the first font change through property 288; that change stores the new font
	 * under a fresh key, and later changes overwrite that key.
	 */
	private boolean m_bCreateFont = false;
	/**
	 * Cached in createControl from m_bisPopup().
	 */
	private boolean m_bisPopup = false;
	/**
	 * Written by property 203: false when the patched atom is a BindPopup, true otherwise; read
	 * through isSetting.
	 */
	private boolean m_bSetting = false;
	/**
	 * Cleared whenever auto-tab key handling runs in editorKeyProc.
	 */
	private boolean m_bInputClick = false;
	/**
	 * Captured from getRect() when property 324 turns auto-resize on.
	 */
	private Rectangle m_objRect;
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		// super.serialize fills m_pAttrib, so the cast and init() must come after it; init reads
		// the prefix and default value from that attribute.
		super.serialize(ar);
		m_objAttr = (InputAttrib)m_pAttrib;
		m_objAttr.setOwnerAtom(this);
		init();
	}
	
	@Override
	public Input clone () throws CloneNotSupportedException {
		return (Input) super.clone();
	}
	
	@Override
	public void createWindowAtom(Context context, ViewGroup rootLayout) {
		// Reads m_wndEdit, so createControl must already have set it; the view id becomes the
		// atom's tab order number.
		super.createWindowAtom(context, rootLayout);
		initTabOrderId(m_wndEdit);
	}
	
	@Override
	protected View createControl(Context context) {
		// The steps run in order: apply the style, then the attribute flags, then the listeners,
		// which read m_objAttr. serialize must therefore have run first.
		m_wndEdit = new EditofAtom(context, this);
		
		m_wndEdit.setLandStyle(getAttrib());
		initInputAttr(m_wndEdit);
		setEventListener(m_wndEdit);
		
		m_bisPopup = m_bisPopup();
		
		return m_wndEdit;
	}
	
	@Override
	protected View createControl(Context context, int nRow, int nCol) {
		// Each scroll row gets its own control, and the row and column are stored on it so the
		// shared listeners can read them back with getScrollRowPos.
		EditofAtom wndEdit = new EditofAtom(context, this);
		wndEdit.setLandStyle(getAttrib());
		
		wndEdit.setScrollPosition(nRow, nCol);
		
		// The tab id is set here for row controls; the single-view control gets it in
		// createWindowAtom.
		initTabOrderId(wndEdit);
		initInputAttr(wndEdit);
		setEventListener(wndEdit);

		return wndEdit;
	}
	
	/**
	 * True only when the patched occurrence atom is a BindPopup; onPopup, editorNextAction and
	 * raw_ExecPopup make the same check inline.
	 */
	protected boolean m_bisPopup(){
		boolean bisPopup = false;
		Atom objAtom = getAtomPatchOccur();
		if(objAtom !=null && objAtom.isClassOf(BindPopup.class)){
			bisPopup = true;
		}
		return bisPopup;
	}
	
	@Override
	public View createAlterView(Rectangle rcAtom, Context context){
		// Row -1 marks a view that sits outside any scroll row.
		m_wndAlter = (AlterView) createAlterView(rcAtom, context, -1);
		return m_wndAlter;
	}

	public void onPopup(){
		Atom objAtom = getAtomPatchOccur();
		if(objAtom !=null && objAtom.isClassOf(BindPopup.class)){
			BindPopup objPopup = (BindPopup)objAtom;
			// Opens the popup with row -1, flag true and no selection listener.
			objPopup.onPopup(m_objDoc.getActivityCtx(), this, -1, true, null);
		}	
		
	}
	
	
	/**
	 * Builds a pick list from entries shaped name$value, split at the first '$'. For example,
	 * "Orders$FormA$Key$1" shows "Orders", and picking it opens child form FormA with "Key" in
	 * MODAL mode. An entry without '$' leaves a null name and a null value.
	 */
	public void openSaMenuList(CStringArray saMenuList){
		Object[] arValues = saMenuList.toArray();
		int nMenuSize = arValues.length;
		// one extra entry for the link action
		if(isLinkAction())
		{
			nMenuSize++;
		}
		String[] arMenuName = new String[nMenuSize];
		final String[] arMenuValue = new String[nMenuSize];
		// An empty list shows no dialog, even when a link action is configured.
		if (saMenuList.getCount() > 0) {
			for(int i = 0; i < saMenuList.getSize(); i++)
			{
				String strMenuItem = saMenuList.getAt(i);
				if(-1 < strMenuItem.indexOf("$")){
					arMenuName[i] = strMenuItem.substring(0, strMenuItem.indexOf("$"));
					arMenuValue[i] = strMenuItem.substring(strMenuItem.indexOf("$") + 1);
				}
			}
			if(isLinkAction()){
				arMenuName[arMenuName.length-1] = getActivityContext().getString(R.string.msg_input_5);
				arMenuValue[arMenuValue.length-1] = "Menu Link Action";
			}
			AlertDialogEx.Builder builder = new AlertDialogEx.Builder(m_objDoc.getActivityCtx());
			builder.setIcon(R.drawable.mbiz_pop_title_icon_search);
			builder.setTitle(getActivityContext().getString(R.string.msg_input_6));
			builder.setItems(arMenuName, new DialogInterface.OnClickListener()
			{			
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					// Null values come from entries that had no '$' and are ignored when picked.
					if(arMenuValue[which] != null){
						if(-1 < arMenuValue[which].indexOf("Menu Link Action")){
							String[] arArgs = new String[2];
							arArgs[0] = "Menu Link Action";
							arArgs[1] = m_pAttrib.getProperVar();
							// Inside the anonymous listener, this refers to the listener, so that
							// object is the event source.
							ModelEvent objModelEvent = new ModelEvent(this, ModelEventType.MENU_LINK_ACTION, arArgs);
							m_objDoc.fireModelEvent(objModelEvent);
							return;
						}
						if(-1 < arMenuValue[which].indexOf("$")){
							// form name $ form value $ modal flag
							String[] arChildFormValue = arMenuValue[which].split("[$]");
							String strOpen = "";
							// Only a third part of exactly "1" opens the form as modal; any other
							// value passes an empty mode.
							if("1".equals(arChildFormValue[2])){
								strOpen = "MODAL";
							}
							m_objDoc.openChildForm(arChildFormValue[0], arChildFormValue[1], strOpen);
						}
					}
				}
			});
			builder.show();

		}
		
	}
	
	@Override
	public View createAlterView(Rectangle rcAtom, Context context,
			int nScrollRow) {
		AlterView wndAlter = new AlterView(context);
		wndAlter.setOwnerAtom(this);
		wndAlter.setLandStyle(getAttrib());
		wndAlter.setScrollRow(nScrollRow);
		
		// With the placeholder flag set, the help text is shown as a hint in the display view.
		if ( m_objAttr.getIsPlaceHolder() )
			wndAlter.setHint(m_objAttr.getHelp());
		
		return wndAlter;
	}
	
	@Override
	public void onDestroyProc() {
		super.onDestroyProc();
		// m_wndEdit is expected to exist; m_wndAlter is optional and checked for null.
		m_wndEdit.onDestroyProc();
		if(m_wndAlter != null) {
			m_wndAlter.onDestroyProc();
		}
	}
	
	@Override
	public void setDualViewLayout (View view) {
		
		super.setDualViewLayout(view);
		if(view instanceof EditofAtom) {
			EditofAtom wndEdit = (EditofAtom)view;
			// In the dual view, edit controls always get text size 22 and padding of 10
			// horizontally and 5 vertically, whatever the attribute says.
			wndEdit.setTextSize(22);
			wndEdit.setPadding(10, 5, 10, 5);
		}
	}
	
	@Override
	public void setNormalizeRect(Rect rcView) {
		if(GraphicLib.s_fScaleEditable < GraphicLib.s_fScale) {
		}
		
	}
	
	private void initTabOrderId(EditofAtom wndEdit){
		wndEdit.setId(m_nOrder);
	}
	
	private void initInputAttr(EditofAtom wndEdit){
		
		// Read-only only blocks focus, so the control still draws as enabled; disabled also blocks
		// enabled state, clicks and touch-mode focus.
		if(m_objAttr.getIsReadOnly()) {
			wndEdit.setFocusable(false);
			m_bReadOnly = m_objAttr.getIsReadOnly();
		}
		if(m_objAttr.isDisable()) {
			wndEdit.setEnabled(false);
			wndEdit.setFocusable(false);
			wndEdit.setClickable(false);
			wndEdit.setFocusableInTouchMode(false);
		}
		if(m_objAttr.getIsPassword()) {
			wndEdit.setTransformationMethod(new PasswordTransformationMethod());
		}
	}
	
	/**
	 * Returns false when the given atom is disabled, or when it is an Input whose attribute is
	 * read-only. A null atom counts as enabled.
	 */
	public boolean isTouchEnable(Atom objAtom)
	{
		boolean bEnable = true;
		if(objAtom != null){
			Attrib objAttrib = objAtom.getAttrib();
			if(true == objAttrib.isDisable())
				bEnable = false;			
			
			if(objAtom != null &&objAtom instanceof Input)
			{
				InputAttrib objInputAttrib = (InputAttrib)objAtom.getAttrib();
				if(true == objInputAttrib.getIsReadOnly())
					bEnable = false;
			}
		}
		
		return bEnable;
	}
	
	
	@Override
	public String getTextForVoice() {
		// Includes the prefix, because getValue adds it.
		return getValue();
	}
	
	/**
	 * Draws the current edit text, without the prefix, straight onto the canvas; it skips hidden
	 * atoms and atoms inside a scroll.
	 */
	public void drawItemReport(Paint paint, Canvas canvas) {
		super.drawItem(paint, canvas);
		
		if( !m_pAttrib.isHidden() && getScrollAtom() == null) {
			Rect rc = GraphicLib.getScaleRect(getRect());
			InputAttrib objAttrib = (InputAttrib)getAttrib();

			int nFontKey = objAttrib.getFontKey();
			ObjectFont objFont = objAttrib.getFont(nFontKey);
			GraphicLib.setFontStyle(paint, objFont);
			
			int nAlign = objAttrib.getAlign();
			int nHorzAlign = objAttrib.getHorzAlign();
			
			// Horizontal align values 1 and 2 are swapped before drawing, so attribute 1 reaches
			// drawMultiLineInputText as 2; other values pass through unchanged.
			if (nHorzAlign == 1)
				nHorzAlign = 2;
			else if (nHorzAlign == 2)
				nHorzAlign = 1;

			String strText = m_wndEdit.getText().toString();
			
			GraphicLib.drawMultiLineInputText(paint, canvas, strText, rc, nHorzAlign, nAlign);
		}
		
	}
	
	/**
	 * Every listener reads the row from the view it receives, so the same handlers serve both the
	 * single control and each per-row control.
	 */
	protected void setEventListener(EditofAtom wndEdit){
		wndEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView arg0, int arg1, KeyEvent arg2) {
				return editorActionProc(arg1, arg2, ((EditofAtom)arg0).getScrollRowPos());
			}
		});

		wndEdit.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View arg0, int arg1, KeyEvent arg2) {
				return editorKeyProc(arg1, arg2, ((EditofAtom)arg0).getScrollRowPos());
			}

		});

		wndEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View arg0, boolean arg1) {
				// Losing focus commits and validates the value; gaining focus selects the text and
				// runs the focus script.
				if(!arg1)					
				{
					focusLostProc((EditofAtom) arg0);
	    		}else{
	    			focusGainProc((EditofAtom) arg0);
	    		}
			}
		});
		wndEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				int nRowPos = ((TouchControl)arg0).getScrollRowPos();
				Scrollable objScroll = getScrollAtom();
				// Marks the tapped row as selected before any script runs, so those scripts see
				// the right row.
				if(objScroll != null)
					objScroll.setSelectedRow(nRowPos);
				InputAttrib objAttrib = (InputAttrib)m_pAttrib;
				if(!objAttrib.getIsReadOnly() && !objAttrib.isDisable())
				    setEnableFocusable (nRowPos);
				PlayAnimation(100);
			
				
				// A tap in the waiting state schedules a delayed click script. A double tap runs
				// the double-click script at once and fires INPUT_DOUBLETAP_ACTION, with the event
				// source being this listener.
				if(TOUCH_STATUS.TOUCH_WAIT == TouchStatus.getTouchStatus()){
					setThreadonClickScript(nRowPos);
				}else if ( TOUCH_STATUS.TOUCH_DOUBLETAP == TouchStatus.getTouchStatus() ) {
					onDoubleClickScript(nRowPos);
					
					String[] arArgs = new String[2];
					arArgs[0] = "Input DoubleTap Action";
					arArgs[1] = m_pAttrib.getProperVar();
					ModelEvent objModelEvent = new ModelEvent(this, ModelEventType.INPUT_DOUBLETAP_ACTION, arArgs);
					m_objDoc.fireModelEvent(objModelEvent);
				}
			}
		});
		
		wndEdit.setOnLongClickListener(new View.OnLongClickListener(){
			@Override
			public boolean onLongClick (View v)
			{
				// Script action 50 runs first; its after-action runs only when the result is not
				// -1.
				if(-1 != m_objDoc.executeScriptAction(m_nScrIndex,50,null,true)){
					m_objDoc.executeScriptAfterAction(m_nScrIndex,50,null);
				}
				CStringArray saMenuList = m_objAttr.getSaMenuList();
				// With menu entries, the list opens only when GetPermission(3, ...) returns false.
				// With no entries, a MENU_LINK_ACTION event fires instead.
				if (saMenuList.size() > 0) {
					if(!GetPermission (3, mContext)) {
						openSaMenuList(saMenuList);
					}
				} else {
					String[] arArgs = new String[2];
					arArgs[0] = "Menu Link Action";
					arArgs[1] = m_pAttrib.getProperVar();
					ModelEvent objModelEvent = new ModelEvent(this, ModelEventType.MENU_LINK_ACTION, arArgs);
					m_objDoc.fireModelEvent(objModelEvent);
				}
				// Returning false reports the long press as not consumed.
				return false;
			}
		});

		
		wndEdit.setOwnerAtom(this);
	}
	
	public void directLinkAction()
	{
		// Same argument layout as the menu link event, with LINK_ACTION as the type.
		String[] arArgs = new String[2];
		arArgs[0] = "Link Action";
		arArgs[1] = m_pAttrib.getProperVar();
		ModelEvent objModelEvent = new ModelEvent(this, ModelEventType.LINK_ACTION, arArgs);
		m_objDoc.fireModelEvent(objModelEvent);
	}

	public void setContentString(String strValue){
		if(m_objDoc != null){
			// Passes the text as the only argument to script action 98; the result is ignored and
			// no after-action runs. Nothing happens before m_objDoc exists.
			m_objDoc.executeScriptAction(m_nScrIndex,98,new String[]{strValue},true);
		}
	}

	/**
	 * Defers the single-tap script by 200 ms. If a double tap changes the touch status within that
	 * time, the handler sees a status other than TOUCH_WAIT and skips onClickScript.
	 */
	public void setThreadonClickScript( final int nRowPos){

		// runs the click script only if no double tap follows within the delay
		final Handler handler = new Handler(){
			@Override
			public void handleMessage(Message msf){
				super.handleMessage(msf);
				if( -1 == msf.what && TOUCH_STATUS.TOUCH_WAIT == TouchStatus.getTouchStatus()){
					onClickScript(nRowPos);
				}
			}
		};
		
		Thread thread = new Thread(){
			@Override
			public void run (){
				int nTime =timer();
				handler.sendEmptyMessage(nTime);
			}
		};
		thread.start();
		
	}
	
	public int timer() {
        // The value is -1 even after an interrupt, so the handler always receives -1 as msg.what.
        try { 
           Thread.sleep(200);
        } catch (InterruptedException e) { 
           e.printStackTrace(); 
        }
		return -1;
    }
	
	private void init(){
		InputAttrib objAttr = (InputAttrib)m_pAttrib;
		// The prefix passes through StringLib.getPrefix before the global lookup; setFieldValue
		// looks up the raw attribute prefix instead.
		m_strPrefix = StringLib.getPrefix(objAttr.getPrefix());
		if(CScriptApp.containsGlobalInfo(m_strPrefix))
		{
			m_strPrefix = CScriptApp.lookupGlobalInfo(m_strPrefix);
		}
		
		m_bFormatMask = checkFormatMask();
	}
	public EditofAtom getControl()
	{
		return m_wndEdit;
	}
	@Override
	public void setValue(String strValue)
	{
		// With a display type set, an empty value is dropped, so clearing cannot wipe a date
		// field.
		if(StringLib.isEmpty(strValue) && !StringLib.isEmpty(m_objAttr.getStrDispType())){
			return;
		}
		
		// The normalized value goes to the edit control; the display view gets a formatted form of
		// it.
		String strTime = setFieldValue(strValue);
		m_wndEdit.setValue(strTime);
	
		if(m_wndAlter != null)
		{			
			if(!StringLib.isEmpty(m_objAttr.getStrDispType()))
			{
				// Y becomes y, and for patterns starting with "yy" D becomes d as well. For
				// example, "YYYY-MM-DD" turns into "yyyy-MM-dd", and the display view shows
				// today's date in that form instead of the value. A display type that does not
				// start with "yy" shows the value unchanged.
				String srtDispType = m_objAttr.getStrDispType().replace("Y", "y");
				if(srtDispType.startsWith("yy")){
					srtDispType = srtDispType.replace("D", "d");
					strTime = DateFormat.format(srtDispType, new Date()).toString();

				}
				m_wndAlter.setText(strTime);
				
			}else{
				// Without a display type, setDisplayValue applies password masking, zero hiding
				// and commas.
				String s = setDisplayValue(strTime);
				m_wndAlter.setText(s);
			}
			
		}
		
	}
	@Override
	public String getValue()
	{
		String strValue = m_wndEdit.getValue();
		// For example, prefix "A-" and edit text "123" give "A-123".
		return (m_strPrefix + strValue);
	}
	
	@Override
	public String getDisplayValue(){
		// Returns the edit text without the prefix.
		return m_wndEdit.getValue();
	}
	
	public String getAlterValue(){
		// Needs a display view; it dereferences m_wndAlter without a null check.
		TextView alterView = (m_wndAlter);
		return alterView.getText().toString();
	}
	
	public String getPrefix(){
		return m_strPrefix;
	}
	
	@Override
	public boolean refresh(){
		// Clears first, although setValue ignores the empty string when a display type is set.
		setValue("");

	    InputAttrib objAttrib = (InputAttrib)m_pAttrib;
	    String strDefaultValue = objAttrib.getDefaultValue();
	    
	    if(StringLib.isEmpty(strDefaultValue)) return true;
	   
	   // Strips one pair of surrounding double quotes, so "\"ABC\"" becomes ABC.
	   if (strDefaultValue.matches("^\"(.*)\"$")) strDefaultValue = strDefaultValue.replaceAll("^\"(.*)\"$", "$1");
	    
	   // The upper-cased form is tried as a global-info key first, then the text as written; if
	   // neither matches, a value failing the edit control's date check is dropped.
	   String strTemp = strDefaultValue.toUpperCase();
	   if(CScriptApp.containsGlobalInfo(strTemp))
	   {
		   strDefaultValue = CScriptApp.lookupGlobalInfo(strTemp);
	   }
	   else if(CScriptApp.containsGlobalInfo(strDefaultValue))				
	   {
		   strDefaultValue = CScriptApp.lookupGlobalInfo(strDefaultValue);
	   }
	   else
	   {
		   if (m_wndEdit.unFormatcheck() && !m_wndEdit.dateFormatcheck(strDefaultValue)) strDefaultValue = "";
	   }
	   // These token names are cleared when the lookup left them unchanged, so the literal name
	   // never shows in the field.
	   if(strDefaultValue.equals("PS_CODE") ||strDefaultValue.equals("USER_NAME") ||strDefaultValue.equals("PS_NAME")  ||  strDefaultValue.equals("PS_CODE")
		|| strDefaultValue.equals("USER_NAME") ||strDefaultValue.equals("PS_NAME")	 ||  strDefaultValue.equals("PS_CLASS"))
		   strDefaultValue = "";

	   	setValue(strDefaultValue);
		// Always returns true, including the early return at 516 when there is no default.
		return true;
	}
	
	/**
	 * Returning true marks the IME action as handled. NEXT always advances. DONE advances only
	 * inside a scroll row and only when that row is not the last one the next atom's scroll can
	 * reach; any other action returns false.
	 */
	private boolean editorActionProc(int nActionId, KeyEvent objKeyEvent, int nScrollRowPos){
		boolean bResult = false;
		int CurrentAtomIndex = m_objDoc.getCurrentAtomIndex(this);
		int AtomCSize = m_objDoc.getAtomColumnSize();
		
		Atom objNextAtom = m_objDoc.getNextOrderAtom(this);
		Scrollable objNextScroll = null;
		if(objNextAtom != null)
			objNextScroll = objNextAtom.getScrollAtom();
		
		switch(nActionId){
		case EditorInfo.IME_ACTION_NEXT:
			bResult = editorNextAction(nScrollRowPos);
			break;
		case EditorInfo.IME_ACTION_DONE:
			
			if(-1 < nScrollRowPos){
				// For the last atom in the column order, the stop position is the last row:
				// allRow-1 for a plain scroll, and allRow*maxRowSize-1 for a matrix. For example,
				// 3 rows of size 4 stop at position 11.
				if(CurrentAtomIndex == AtomCSize-1){
					if(objNextScroll == null){
						bResult = false;
					}else if(objNextScroll.getClass() != MatrixScrollAtom.class){
						if(nScrollRowPos == objNextScroll.getAllRow()-1){
							bResult = false;
						}else{
							bResult = editorNextAction(nScrollRowPos);
						}
					}else{
						if(objNextScroll.getClass() == MatrixScrollAtom.class){
							if(nScrollRowPos == objNextScroll.getAllRow()*objNextScroll.getMaxRowSize()-1){
								bResult = false;
							}else{
								bResult = editorNextAction(nScrollRowPos);
							}
						}else{
							bResult = editorNextAction(nScrollRowPos);
						}
					}
				}else{
					if(objNextScroll == null){
						bResult = false;
					}else if(objNextScroll.getClass() == MatrixScrollAtom.class){
						// For a matrix here, the limit is matrixColumn*maxRowSize-1 instead.
						if(nScrollRowPos == objNextScroll.getMatrixColumn()*objNextScroll.getMaxRowSize()-1){
							bResult = false;
						}else{
							bResult = editorNextAction(nScrollRowPos);
						}
					}else{
						if(nScrollRowPos < objNextScroll.getAllRow()-1){
							bResult = editorNextAction(nScrollRowPos);
						}else{
							// last row: only move on if the next enabled atom follows this one
							int LastRowCurrentAtomIndex = m_objDoc.getCurrentAtomIndex(this);
							int LastRowNextAtomIndex = m_objDoc.getCurrentAtomIndex(PreviousAtomDisable(objNextAtom));
							
							if(LastRowNextAtomIndex <= LastRowCurrentAtomIndex){
								bResult = false;
							}else{
								bResult = editorNextAction(nScrollRowPos);
							}
						}
					}
				}
			}
			break;
		}

		return bResult;
	}
	
	/**
	 * Steps run in order: an inquiry for load fields, the popup if bound, script action 64 with
	 * the order and an empty string, then the tab move. It always returns true.
	 */
	public boolean editorNextAction(int nScrollRowPos)
	{
		boolean bFinish = true;
		InputAttrib objAttr = (InputAttrib) getAttrib();
		if(objAttr.isLoadField())
			m_objDoc.getActionManager().executeInquiryAction(0);
		
		Atom objAtom = getAtomPatchOccur();
		if(objAtom !=null && objAtom.isClassOf(BindPopup.class)){
			BindPopup objPopup = (BindPopup)objAtom;
			objPopup.onPopup(m_objDoc.getActivityCtx(), this, nScrollRowPos, true, null);
		}
		
		if(-1 != m_objDoc.executeScriptAction(m_nScrIndex,64, new String[]{String.valueOf(m_nOrder),""},true))
		{
			m_objDoc.executeScriptAfterAction(m_nScrIndex,64,new String[]{String.valueOf(m_nOrder),""});
		}
		
		// The tab move comes last, so the popup and the script both run while this atom is still
		// current.
		moveNextTabAtom(nScrollRowPos);

		return bFinish;
	}
	
	/**
	 * Runs the same inquiry for load fields that editorNextAction runs, for use after a popup
	 * choice.
	 */
	public void afterPopupSelect(){
		InputAttrib objAttr = (InputAttrib) getAttrib();
		if(objAttr.isLoadField())
			m_objDoc.getActionManager().executeInquiryAction(0);
	}
	
	public boolean editorNextAction(){
		boolean bFinish = false;
		Scrollable objScroll = getScrollAtom();
		if(objScroll != null)
		{
			// Uses the scroll's selected row, or -1 outside a scroll, and returns what the row
			// version returns.
			int nScrollRowPos = objScroll.getSelectedRow();
			bFinish = editorNextAction(nScrollRowPos);
		}else{
			bFinish = editorNextAction(-1);
		}
		return bFinish;
	}
	

	/**
	 * With a bound popup, script action 64 is moved into the selection listener and runs only
	 * after a choice is made. Without a popup, it runs at once after an inquiry for auto-load or
	 * load fields. The listeners on textView are attached again at the end, and the method always
	 * returns true.
	 */
	public boolean editorNextActionDualView(Context context, TextView textView)
	{
		boolean bFinish = true;
		int nScrollRowPos = ((EditofAtom)textView).getScrollRowPos();
		
		boolean bPopupOpen = false;
		
		Atom objAtom = getAtomPatchOccur();
		if(objAtom !=null && objAtom.isClassOf(BindPopup.class)){
			BindPopup objPopup = (BindPopup)objAtom;
			PopupSelectEventListener objListener = new PopupSelectEventListener(){
				@Override
				public void popupSelectEventOccured(PopupSelectEvent objEvent) {
					if(-1 != m_objDoc.executeScriptAction(m_nScrIndex,64, new String[]{String.valueOf(m_nOrder),""},true))
					{
						m_objDoc.executeScriptAfterAction(m_nScrIndex,64,new String[]{String.valueOf(m_nOrder),""});
					}
				}
			};
			bPopupOpen =objPopup.onPopup(context, this, nScrollRowPos, false ,objListener);
		}else{
			InputAttrib objAttr = (InputAttrib)getAttrib();
			if(objAttr.getIsAutoLoad() || objAttr.isLoadField())	m_objDoc.getActionManager().executeInquiryAction(0);
		}
		
		// Skipped when onPopup reports the popup open, so script 64 does not run twice.
		if(!bPopupOpen)
		{
			if(-1 != m_objDoc.executeScriptAction(m_nScrIndex, 64, new String[]{String.valueOf(m_nOrder) , ""},true))
				m_objDoc.executeScriptAfterAction(m_nScrIndex,64,new String[]{String.valueOf(m_nOrder),""});
		}

		setEventListener((EditofAtom) textView); 
		
		return bFinish;	
	}
	
	private boolean editorKeyProc(int nKeyCode, KeyEvent objKeyEvent, int nScrollRowPos){
		boolean bResult = false;
		switch (nKeyCode)
		{
		case KeyEvent.KEYCODE_ENTER :
			InputAttrib objAttr = (InputAttrib)m_pAttrib;
			// For multiline fields Enter returns false, so the key is left unhandled here.
			if (objAttr.getIsMultiline())
			{
				bResult = false;
				break;
			}
			bResult = editorNextAction(nScrollRowPos);
			break;
		default : break;
		}
		
		// Auto-tab moves on once the text is longer than the control's maximum length. For
		// example, with a maximum of 4, a fifth character moves focus. Back and Delete never
		// trigger it in this branch.
		if (m_objAttr.isAutoTab() && nKeyCode != KeyEvent.KEYCODE_BACK && nKeyCode != KeyEvent.KEYCODE_DEL) 
		{
			m_bInputClick = false;
			if (m_wndEdit.getText().toString().length() > m_wndEdit.getMaXLengsh())
				moveNextTabAtom(nScrollRowPos);
		}
		else if(Build.VERSION.RELEASE.toString().contains("2.3") && m_objAttr.isAutoTab() && nKeyCode != KeyEvent.KEYCODE_BACK && nKeyCode == KeyEvent.KEYCODE_DEL)
		{	
			m_bInputClick = false;
			if (m_wndEdit.getText().toString().length() > m_wndEdit.getMaXLengsh())
				moveNextTabAtom(nScrollRowPos);
		}
		
		return bResult;
	}
	
	protected void focusLostProc(EditofAtom objEdit){
		// Only a changed value is normalized, range-checked and written back. An out-of-range
		// number comes back empty from checkInputType and clears the control.
		if(objEdit.isValueChanged())
		{

			String strValue = objEdit.getValue();
			strValue = setFieldValue(strValue);
			
			strValue = checkInputType(strValue);
			objEdit.setText(strValue);
			
			Scrollable objScroll = getScrollAtom();
			if (getScrollAtom() != null) {
				int nRow = objEdit.getScrollRowPos();
				int nCol = objEdit.getScrollColPos();
				// Inside a scroll, the value is stored in the row and column cell and the scroll
				// operation runs. A value that reaches the maximum length also triggers
				// checkColtrolRow.
				objScroll.setValue(nRow,nCol,strValue);
				objScroll.doScrollOperation(nRow, nCol);
				
				if (!StringLib.isEmpty(strValue) && objEdit.getMaXLengsh() <= strValue.length())
				{
					objScroll.checkColtrolRow();
				}
			}
			else
			{
				if(m_wndAlter != null){
					// Outside a scroll, the display view is refreshed from the edit control's
					// value and the atom operation runs.
					String strValue1 = objEdit.getAlterValue();
					m_wndAlter.setText(setDisplayValue(strValue1));
				}
				m_objDoc.executeAtomOperation(this);
			}
		}
		// Script action 56 always runs. It gets the row and variable name inside a scroll, and
		// null arguments otherwise.
		int nRowPos = objEdit.getScrollRowPos();
		String[] arParam = null;
		if (-1 < nRowPos)
			arParam = new String[]{String.valueOf(nRowPos), getVarName()};

		if(-1 != m_objDoc.executeScriptAction(m_nScrIndex, 56, arParam,true))
		{
			m_objDoc.executeScriptAfterAction(m_nScrIndex,56,arParam);
		}		
    }
	
	private String checkInputType(String strValue){

		// Only numeric inputs are checked, and only when min < max; equal bounds mean no range.
		// For example, with min 0 and max 100, the value 150 shows a dialog and returns "".
		if (m_objAttr.getIsInputNum()){
			Double dValue = TypeX.toDouble(strValue);
			double dMax = m_objAttr.getMaxNum();
			double dMin = m_objAttr.getMinNum();
			
			String strMsg1   = MessageDialog.s_objModelContext.getText(R.string.msg_input_2).toString();
			String strMsg2   = MessageDialog.s_objModelContext.getText(R.string.msg_chartatom_8).toString();
			String strMsg3   = MessageDialog.s_objModelContext.getText(R.string.msg_chartatom_7).toString();
			String strMsg4   = MessageDialog.s_objModelContext.getText(R.string.msg_input_1).toString();
			
			if (dMax != dMin && dMin < dMax){
				String strMessage = strMsg1 + "\n" + 
									strMsg2 + ": " + dMin + " , " + 
									strMsg3 + ": " + dMax;
				if(dMax < dValue || dValue < dMin){
					MessageDialog.showMessageDialog(strMsg4,	strMessage,
                            1013, 1071);
					strValue = "";
					}
			}
		}
		return strValue;
	}

	/**
	 * An empty value with a display type starting with "yy" (after Y becomes y) becomes today's
	 * date, using the same format rules as setValue.
	 */
	private String checkDefaultValue(String strValue , InputAttrib objAttrib)
	{
		if (!StringLib.isEmpty(objAttrib.getStrDispType()) && strValue.equals("")){
			String srtDispType = objAttrib.getStrDispType().replace("Y", "y");
			if(srtDispType.startsWith("yy")){
				srtDispType = srtDispType.replace("D", "d");							
				strValue = DateFormat.format(srtDispType, new Date()).toString();
			}
		}
		return strValue;
	}
	
	protected void lostFocusAlterView() {
		// Reads the previous focus atom, so callers must run this before setFocusAtom(this).
		Atom oldAtom = m_objDoc.getFocusAtom();
		
		String strValue = "";
		if (oldAtom != null && oldAtom.isClassOf(Input.class))
			strValue = ((Input)oldAtom).m_wndEdit.getText().toString();
		
		
		if(oldAtom != null && oldAtom instanceof Input)
		{
			AlterView alterView = (AlterView)((Input) oldAtom).getAlterView();
			if (alterView != null)
				alterView.lostFocusControl();
			
			// Only a different Input gets its text written back, with an empty date field filled
			// with today's date; the current atom keeps its text.
			if(((Input) oldAtom).m_wndEdit != m_wndEdit)
			{
				InputAttrib objAttrib = (InputAttrib)oldAtom.getAttrib();
				strValue = checkDefaultValue(strValue, objAttrib);
				((Input) oldAtom).m_wndEdit.setText(strValue);
			}
		}
	}
	
	
	
	public int focusGainProc(EditofAtom objEdit){
		lostFocusAlterView();
		
		int nRowPos = objEdit.getScrollRowPos();
		// A row of 0 or more assumes the atom sits in a scroll, since getScrollAtom() is used
		// without a null check.
		if(-1<nRowPos)
		{
			Scrollable objScroll = getScrollAtom();	
			objScroll.setSelectedRow(nRowPos);
		}
		
		// Selects all the text, so the next keystroke replaces it.
		int nLength = objEdit.getText().length();
		if(nLength > 0)
			objEdit.setSelection(0, nLength);
		
		m_objDoc.setFocusAtom(this);
		
		String[] arParam = null;
		if(-1 < nRowPos)
		{
			arParam = new String[2];
			arParam[0] = String.valueOf(nRowPos);
			arParam[1] = getVarName();
		}
		// Returns the result of script action 55; its after-action runs only when that result is
		// not -1.
		int nResult = m_objDoc.executeScriptAction(m_nScrIndex, 55, arParam,true);
		if(-1 != nResult)
		{
			m_objDoc.executeScriptAfterAction(m_nScrIndex,55,arParam);
		}
		return nResult;
	}
	
	  /**
	   * Defaults shorter than two characters are never masks. A default made only of # A ? - ( ) /
	   * . : is a mask, for example "###-####". Otherwise it must equal one of the eight date
	   * patterns exactly, for example "YYYY-MM-DD".
	   */
	  private boolean checkFormatMask(){
		  
		  InputAttrib objAttrib = (InputAttrib)m_pAttrib;
		  String strDefault = objAttrib.getDefaultValue();
		  if(strDefault.length() >= 2 )
		  {
			  boolean bFormatMask = true;
			  
			  for (int i = 0;i<strDefault.length();i++)
			  {
				  char chType = strDefault.charAt(i);
				  
				  if('#' != chType && 'A' != chType && '?' != chType && '-' != chType
					&& '(' != chType && ')' != chType && '/' != chType && '.' != chType && ':'!= chType){
					  bFormatMask = false;
					  break;
				  }
			  }
			  
			  if (bFormatMask){
				m_strFormatValue = strDefault.replace("[A#?]", " ");  
			  } else {
				String[] arYMDstring = {	"YYMMDD"	,"YY-MM-DD"		, "YY/MM/DD"	,
										"YY.MM.DD"	,"YYYYMMDD"		, "YYYY-MM-DD"	,
										"YYYY/MM/DD",  "YYYY.MM.DD"		};

				for (int i = 0;i<arYMDstring.length;i++){
					if (strDefault.equals(arYMDstring[i])){
						bFormatMask = true;
						m_strFormatValue = strDefault.replace("[YMD]", " ");
						break;
					}
				}
			  }
			  return bFormatMask;
		  } else {
			  return false;
		  }
	  }

	  private boolean isCharacterType(){
		  String strFieldType = ((InputAttrib) m_pAttrib).getFieldTypeString();
		  // Only the field type strings "char" and "text" count as character types.
		  return  "char".equals(strFieldType) || ("text".equals(strFieldType));
	  }

	  private String setDisplayValue(String strValue){
		  if(m_objAttr.getIsPassword()){
			  // Every character becomes '*', so "abc" is displayed as "***".
			  strValue = strValue.replaceAll(".", "\\*");
		  }
		  // Non-character numeric fields flagged not-zero show a value equal to 0, such as "0.00",
		  // as empty.
		  if(!isCharacterType() && isNumericType() && m_objAttr.getIsNotZero() && 0 == TypeX.toDouble(strValue)){
			  strValue = "";
		  }
		  // Existing commas are removed before new ones are inserted, so "1,234" and "1234" come
		  // out the same. Fields with a format mask are left as they are.
		  return (!m_bFormatMask && m_objAttr.getIsInsertComma()) ? StringLib.insertComma(strValue.replaceAll(",", "")) : strValue;
	  }

	  @Override
	public int getProperty(int wNameID, CVariantX[] pvaArgs, CVariantX pRetVal) {		
		  int nResult;
		  
			// each property is reachable by its member index and by its property id
			switch(wNameID)
			{
			case 0 :
			case 203 :
				// Getters for value, DSN, table and field share get_InputProperty; the prefix
				// (320) goes through get_DataProperty.
				nResult = get_InputProperty(203, pvaArgs, pRetVal);
				break;
			case 1 :
			case 307 :
				nResult = get_InputProperty(307, pvaArgs, pRetVal);
				break;
			case 2 :
			case 308 :
				nResult = get_InputProperty(308, pvaArgs, pRetVal);
				break;
			case 3 :
			case 309 :
				nResult = get_InputProperty(309, pvaArgs, pRetVal);
				break;
			case 8 :
			case 342 :
				nResult = get_FieldProperty(342, pvaArgs, pRetVal);
				break;
			case 15 :
			case 320 :
				nResult = get_DataProperty(320, pvaArgs, pRetVal);
				break;
			case 36 :
			case 286 : 
				nResult = get_GdiProperty(286, pvaArgs, pRetVal);
				break;
			case 37 :
			case 287 :
				nResult = get_GdiProperty(287, pvaArgs, pRetVal);
				break;
			case 38 :
			case 253 :
				nResult = get_GdiProperty(253, pvaArgs, pRetVal);
				break;
			
			case 42:
			case 302:
				nResult = get_RefProperty(302, pvaArgs, pRetVal);
				break;
			case 43:
			case 303:
				nResult = get_RefProperty(303, pvaArgs, pRetVal);
				break;
			case 44:
			case 304:
				nResult = get_RefProperty(304, pvaArgs, pRetVal);
				break;
			case 45:
			case 305:
				nResult = get_RefProperty(305, pvaArgs, pRetVal);
				break;
				
			case 46:					
			case 251:  
				nResult = get_AtomProperty(251, pvaArgs, pRetVal);
				break;
			case 47:
			case 300:
				nResult = get_AtomProperty(300, pvaArgs, pRetVal);
				break;
			case 48:
			case 301:
				nResult = get_AtomProperty(301, pvaArgs, pRetVal);
				break;
			default :
				nResult = 3;
			}
		
		return nResult;
	}
	  
	@Override
	public int setProperty(int wNameID, CVariantX[] pvaArgs, CVariantX pValue, int nScrollRowIndex) throws PQScriptException {	
		// Stays 3 when the atom is not in a scroll, when the row has no look attribute, or when
		// the id matches no case.
		int nResult = 3;
		Scrollable objScroll = getScrollAtom();
		if(objScroll != null)
		{
			Attrib objAttrib = objScroll.getLookAtomAttrib(this, nScrollRowIndex);
			if(objAttrib != null)
			{	
				Attrib pOwnAttrib = getAttrib();
				// The row's attribute stands in only during the switch, and the atom's own
				// attribute is put back at 1133.
				setAttrib(objAttrib);
				switch(wNameID)
				{
				case 0 :
				case 203 :
					nResult = set_InputProperty(203, pvaArgs, pValue);
					break;
				case 5 :
				case 311 :
					nResult = set_InputProperty(311, pvaArgs, pValue);
					break;
				case 6 :
				case 312 :
					nResult = set_InputProperty(312, pvaArgs, pValue);
					break;
				case 7 :
				case 313 :
					nResult = set_InputProperty(313, pvaArgs, pValue);
					break;
				case 9 :
				case 314 :
					nResult = set_InputProperty(314, pvaArgs, pValue);
					break;
				case 10 :
				case 315 :
					nResult = set_InputProperty(315, pvaArgs, pValue);
					break;
				case 11 :
				case 316 :
					nResult = set_InputProperty(316, pvaArgs, pValue);
					break;
				case 13 :
				case 318 :
					nResult = set_InputProperty(318, pvaArgs, pValue);
					break;
				case 14 :
				case 319 :
					nResult = set_InputProperty(319, pvaArgs, pValue);
					break;
				case 15 :
				case 320 :
					nResult = set_DataProperty(320, pvaArgs, pValue);
					break;
				case 17 :
				case 322 :
					nResult = set_InputProperty(322, pvaArgs, pValue);
					break;
				case 18 :
				case 326 :
					nResult = set_InputProperty(326, pvaArgs, pValue);
					break;
				case 19 :
				case 323 :
					nResult = set_InputProperty(323, pvaArgs, pValue);
					break;
				case 21 :
				case 325 :
					nResult = set_InputProperty(325, pvaArgs, pValue);
					break;
				case 26 :
				case 331 :
					nResult = set_InputProperty(331, pvaArgs, pValue);
					break;
				case 27 :
				case 332 :
					nResult = set_InputProperty(332, pvaArgs, pValue);
					break;
				case 28 :
				case 333 :
					nResult = set_InputProperty(333, pvaArgs, pValue);
					break;
				case 29 :
				case 334 :
					nResult = set_InputProperty(334, pvaArgs, pValue);
					break;
				case 30 :
				case 335 :
					nResult = set_InputProperty(335, pvaArgs, pValue);
					break;
				case 36 :
				case 286 :
					// Unlike the single-view setter, the GDI and window setters here also receive
					// the row index, and 263 is routed to set_WindowProperty.
					nResult = set_GdiProperty(286, pvaArgs, pValue,nScrollRowIndex);
					break;
				case 37 :
				case 287 :
					nResult = set_GdiProperty(287, pvaArgs, pValue,nScrollRowIndex);
					break;
				case 38 :
				case 253 :
					nResult = set_GdiProperty(253, pvaArgs, pValue,nScrollRowIndex);
					break;
				case 39 :
				case 263 :
					nResult = set_WindowProperty(263, pvaArgs, pValue, nScrollRowIndex);
					break;
				case 40 :
				case 288 :
					nResult = set_GdiProperty(288, pvaArgs, pValue, nScrollRowIndex);
					break;
				case 43 :
				case 303 :
					nResult = set_RefProperty(303, pvaArgs, pValue);
					break;
				case 44 :
				case 304 :
					nResult = set_RefProperty(304, pvaArgs, pValue);
					break;
				case 45 :
				case 305 :
					nResult = set_RefProperty(305, pvaArgs, pValue);
					break;
				case 46 :
				case 251 :
					nResult = set_AtomProperty(251, pvaArgs, pValue);					
					break;
				case 47 :
				case 300 :
					nResult = set_AtomProperty(300, pvaArgs, pValue);						
					break;
				case 48 :
				case 301 :
					nResult = set_AtomProperty(301, pvaArgs, pValue);				
					break;
				case 60 :
				case 299 :
					nResult = raw_InputCheck(299, pvaArgs, pValue);
					break;
				// Id 113 has no member-index alias and is accepted only in this row-scoped setter.
				case 113:
					nResult = set_WindowProperty(113, pvaArgs, pValue, nScrollRowIndex);
					break;	
				}
				setAttrib(pOwnAttrib);
			}
		}
		return nResult;
	}
	
	@Override
	public int setProperty(int wNameID, CVariantX[] pvaArgs, CVariantX pRetVal) {		
		int nResult;
		
		switch(wNameID)
		{
		case 0 :
		case 203 :
			nResult = set_InputProperty(203, pvaArgs, pRetVal);
			break;
		case 5 :
		case 311 :
			nResult = set_InputProperty(311, pvaArgs, pRetVal);
			break;
		case 6 :
		case 312 :
			nResult = set_InputProperty(312, pvaArgs, pRetVal);
			break;
		case 7 :
		case 313 :
			nResult = set_InputProperty(313, pvaArgs, pRetVal);
			break;
		case 8 :
		case 342 :
			// Ids 8/342, 20/324, 31/336 and 61, 62 and 64 are handled here but not in the
			// row-scoped setter.
			nResult = set_FieldProperty(342, pvaArgs, pRetVal);
			break;
		case 9 :
		case 314 :
			nResult = set_InputProperty(314, pvaArgs, pRetVal);
			break;
		case 10 :
		case 315 :
			nResult = set_InputProperty(315, pvaArgs, pRetVal);
			break;
		case 11 :
		case 316 :
			nResult = set_InputProperty(316, pvaArgs, pRetVal);
			break;
		case 13 :
		case 318 :
			nResult = set_InputProperty(318, pvaArgs, pRetVal);
			break;
		case 14 :
		case 319 :
			nResult = set_InputProperty(319, pvaArgs, pRetVal);
			break;
		case 15 :
		case 320 :
			nResult = set_DataProperty(320, pvaArgs, pRetVal);
			break;
		case 17 :
		case 322 :
			nResult = set_InputProperty(322, pvaArgs, pRetVal);
			break;
		case 18 :
		case 326 :
			nResult = set_InputProperty(326, pvaArgs, pRetVal);
			break;
		case 19 :
		case 323 :
			nResult = set_InputProperty(323, pvaArgs, pRetVal);
			break;
		case 20 :
		case 324 :
			nResult = set_InputProperty(324, pvaArgs, pRetVal);
			break;
		case 21 :
		case 325 :
			nResult = set_InputProperty(325, pvaArgs, pRetVal);
			break;
		case 26 :
		case 331 :
			nResult = set_InputProperty(331, pvaArgs, pRetVal);
			break;
		case 29 :
		case 334 :
			nResult = set_InputProperty(334, pvaArgs, pRetVal);
			break;
		case 30 :
		case 335 :
			nResult = set_InputProperty(335, pvaArgs, pRetVal);
			break;
		case 31 :
		case 336 :
			nResult = set_InputProperty(336, pvaArgs, pRetVal);
			break;
		case 36 :
		case 286 :
			nResult = set_GdiProperty(286, pvaArgs, pRetVal);
			break;
		case 37 :
		case 287 :
			nResult = set_GdiProperty(287, pvaArgs, pRetVal);
			break;
		case 38 :
		case 253 :
			nResult = set_GdiProperty(253, pvaArgs, pRetVal);
			break;
		case 39 :
		case 263 :
			// Background color (263) and font (288) go to set_InputProperty here rather than to
			// the window and GDI setters.
			nResult = set_InputProperty(263, pvaArgs, pRetVal);
			break;
		case 40 :
		case 288 :
			nResult = set_InputProperty(288, pvaArgs, pRetVal);
			break;
		case 43 :
		case 303 :
			nResult = set_RefProperty(303, pvaArgs, pRetVal);
			break;
		case 44 :
		case 304 :
			nResult = set_RefProperty(304, pvaArgs, pRetVal);
			break;
		case 45 :
		case 305 :
			nResult = set_RefProperty(305, pvaArgs, pRetVal);
			break;
		case 46 :
		case 251 :
			nResult = set_AtomProperty(251, pvaArgs, pRetVal);					
			break;
		case 47 :
		case 300 :
			nResult = set_AtomProperty(300, pvaArgs, pRetVal);						
			break;
		case 48 :
		case 301 :
			nResult = set_AtomProperty(301, pvaArgs, pRetVal);				
			break;
		case 60 :
		case 299 :
			nResult = raw_InputCheck(299, pvaArgs, pRetVal);
			break;
		case 61 :
		case 332 :
			nResult = set_InputProperty(332, pvaArgs, pRetVal);
			break;
		case 62 :
		case 333 :
			nResult = set_InputProperty(333, pvaArgs, pRetVal);
			break;
		case 64 :
		case 563 :
			nResult = set_InputProperty(563, pvaArgs, pRetVal);
			break;
		default :
			nResult = 3;
			break;
		}
		
		return nResult;
	}
	@Override
	public int action(int wPropID, CVariantX[] pvaArgs, CVariantX pRetVal)
	{
		
		int nResult;
		
		switch(wPropID)
		{
		// Methods 49 to 60 map to raw_ helpers. Any other id falls through to getProperty, so a
		// readable property can also be called as an action.
		case 49:
		case 343:
			nResult = raw_ExecOperate(pvaArgs, pRetVal);
			break;
		case 50:
		case 344:
			nResult = raw_LandAction(344, pvaArgs, pRetVal);
			break;
		case 51:
		case 346:
			nResult = raw_ExecDB(pvaArgs, pRetVal);
			break;
		case 53:
		case 347:
			nResult = raw_ExecPopup(pvaArgs, pRetVal);
			break;
		case 56:
		case 306:			
			nResult = raw_MoveAtom(pvaArgs, pRetVal);
			break;					
		case 60:
		case 299:						
			nResult = raw_InputCheck(299, pvaArgs, pRetVal);
			break;
		default:
			nResult = getProperty(wPropID, pvaArgs, pRetVal);
			break;
		}

		return nResult;
	}
	
	public int get_InputProperty(int wNameID, CVariantX[] pvaArgs, CVariantX pRetVal)
	{
		switch(wNameID)
		{
			// Returns 0 when the id is handled and 3 otherwise; numbers are returned as strings
			// through TypeX.toString.
			case 203:
				String strValue = getValue();
				setReturnValue(strValue, pRetVal);
				break;
				
			case 307:
				int strDSN = m_objAttr.getDBIndex();
				String strDSNconvert = TypeX.toString(strDSN);
				setReturnValue(strDSNconvert, pRetVal);
				break;
				
			case 308:
				String strTableName = m_objAttr.getTableName();
				setReturnValue(strTableName, pRetVal);
				break;
					
			case 309:
				String strFieldName = m_objAttr.getFieldName();
				setReturnValue(strFieldName, pRetVal);
				break;
				
			case 314:
				double dMaxNum = m_objAttr.getMaxNum();
				String strMaxNum = TypeX.toString(dMaxNum);
				setReturnValue(strMaxNum, pRetVal);
				break;
				
			case 315:
				double dMinNum = m_objAttr.getMinNum();
				String strMinNum = TypeX.toString(dMinNum);
				setReturnValue(strMinNum, pRetVal);
				break;
				
			default :
				return 3;
		}
		
		return 0;
	}
	
	/**
	 * Returns 0 when the id is handled and 3 otherwise. Cases that change length, prime or display
	 * type call setValue again, so the current value is normalized under the new rule.
	 */
	public int set_InputProperty(int wNameID, CVariantX[] pvaArgs, CVariantX pValue)
	{
		switch(wNameID)
		{
			case 203:
				
				String strValue = pValue.toStringX();
				
				// m_bSetting is false only when the patched atom is a BindPopup.
				if(getAtomPatchOccur() != null)
				{
					if(getAtomPatchOccur().isClassOf(BindPopup.class))
					{
						m_bSetting = false;
					}else{
						m_bSetting = true;
					}
					
				}else{
					m_bSetting = true;
				}
				setValue(strValue);
				break;
			case 311:
				int nValue = pValue.toInt();
				m_objAttr.setFieldLength(nValue);
				
				// Replaces all input filters with one byte-length filter using the KSC5601
				// encoding, the prime number and the numeric flag.
				m_wndEdit.setFilters(new InputFilter[]{new ByteLengthFilter(nValue, "KSC5601", m_wndEdit, m_objAttr.getPrimeNum(), m_objAttr.getIsInputNum())});

				// Re-sets the current value so setFieldValue cuts it to the new length. For
				// example, with length 3 and no mask, "12345" becomes "123".
				String strOldValues = getValue();
				setValue(strOldValues);
				break;
			case 318:
				String strDispType = pValue.toStringX();
				
				m_objAttr.setStrDispType(strDispType);
				
				// A default value index of 0 or more reloads the default. Otherwise the
				// display-type string itself goes to setValue, and for patterns starting with "yy"
				// the display view then shows today's date.
				if(m_objAttr.getDefalutValueIndex() >= 0)
					refresh();
				else
					setValue(strDispType);
				
				break;
			case 319:
				String strIsMaskSave = pValue.toStringX();
				
				// Only a value equal to that localized string turns both mask-save flags off; any
				// other text turns them on.
				if(strIsMaskSave.equals(getActivityContext().getString(R.string.msg_input_7)))
				{	
					m_objAttr.setIsMaskSave(false);
					m_objAttr.setIsMaskSave2(false);
				}else{
					m_objAttr.setIsMaskSave(true);
					m_objAttr.setIsMaskSave2(true);
				}
				
				break;
				
			case 322:
				String strhelp = pValue.toStringX();
				m_objAttr.setHelp(strhelp);
				break;
				
			case 323:
				int nAlign = 0;
				int align = pValue.toInt();
				// Script codes map as 1143 to 0, 1144 to 2 and 1145 to 1; any other code gives 0.
				switch(align)
				{
				case 1143 :
					nAlign = 0;
					break;
				case 1144 :
					nAlign = 2;
					break;
				case 1145 :
					nAlign = 1;
					break;
				}
				
				m_wndEdit.setAlign(nAlign);
				m_objAttr.setHorzAlign(nAlign);
				if(m_wndAlter != null)
					m_wndAlter.setLandStyle(getAttrib());
				
				break;
				
			case 326:
				boolean bMultiline = pValue.toBoolean();
				m_objAttr.setIsMultiline(bMultiline);
				m_wndEdit.setMultiline();
				break;
				
			case 324:
				// pValue is ignored, so this property can only switch auto-resize on.
				boolean bAutoResize = true;
				m_objAttr.setAutoResize(bAutoResize); 
				
				m_objRect = getRect();
				break;
				
			case 316:
	            int nPrime = pValue.toInt();
	            m_objAttr.setPrimeNum(nPrime);
	            String strOldValue = getValue();
	            setValue(strOldValue);	
				break;
				
			case 312:
				boolean bSureInput = pValue.toBoolean();
				m_objAttr.setIsSureInput(bSureInput);
				break;
			case 313:
				boolean bInputScroll = pValue.toBoolean();
				m_objAttr.setIsSureInputScroll(bInputScroll);
				break;
			case 314:
				double dMaxNum = pValue.toDouble();
				m_objAttr.setMaxNum(dMaxNum);
				break;
			case 315:
				double dMinNum = pValue.toDouble();
				m_objAttr.setMinNum(dMinNum);
				break;
			case 325:
				boolean bDisable = pValue.toBoolean();
				m_objAttr.setIsReadOnly(bDisable);
				// Read-only also toggles focusability on the edit control and makes setFocusable
				// agree.
				if(bDisable)
					m_wndEdit.setDisableFocusable();
				else
					m_wndEdit.setEnableFocusable();
				
				m_wndEdit.setFocusable(!bDisable);
				break;
			case 263:
				
				String strColors = pValue.toStringX();
				
				// The value is read both as an int and as text. Text with a comma, such as
				// "255,0,0", is parsed as a color string instead.
				int nColor = pValue.toInt();
				
				Color backColor = new Color(nColor);
				
				if(!StringLib.isEmpty(strColors) && -1<strColors.indexOf(","))
				{
					backColor = new Color(strColors, true);	
					nColor = backColor.getRGB();
				}
				
				// Border style 0 gets a flat background. Other styles tint the existing background
				// drawable with MULTIPLY, and an int of 0 is parsed again from the text.
				if(m_objAttr.getBorderStyle() == 0)
					m_wndEdit.setBackgroundColor(nColor);
				else
				{
					if(nColor == 0)
					{						
						String strColor = pValue.toStringX();
						backColor = new Color(strColor, true);
						nColor = backColor.getRGB();
					}
					
					Drawable offDrawable = m_wndEdit.getBackground();
					if(offDrawable != null)
					{			
						offDrawable.setColorFilter(nColor, PorterDuff.Mode.MULTIPLY);
						m_wndEdit.setBackground(offDrawable);
					}else
					{
						m_wndEdit.setBackgroundColor(backColor.getRGB());
					}
				}
				
				m_wndEdit.invalidate();
				
				break;
			case 288:
				int nNewFontKey = 0;
				// A fresh key is the font map's current size, taken only before the first font
				// change.
				if(!m_bCreateFont){					
					GDIMgrBase tempMgrBase = m_pAttrib.getGDIManager();
					CMapWordToObX fontMap = tempMgrBase.getGDIFontMap();
					nNewFontKey = fontMap.size();					
				}
				int nFontKey = m_pAttrib.getFontKey();
				
				
				ObjectFont pfGDI = m_pAttrib.getFont(nFontKey);
				if(pfGDI != null) 
				{
					Font pf = pfGDI.getFont();
					
					String strName = pf.getName();
					int nHeight = pf.getSize();
					int fontStyle = pf.getStyle();
					Color fontColor = pfGDI.getColor();
					
					// pvaArgs[1] picks what changes: 1129, 1130 and 1131 set style 2, 4 or 8; 1127
					// sets the height from the value; 1128 sets the style from the value; 1133
					// sets the color. The caller must pass at least two arguments.
					switch(pvaArgs[1].toInt())
					{
					case 1129:
						fontStyle = 2;
						break;
					case 1130:
						fontStyle = 4;
						break;					
					case 1131:
						fontStyle = 8;
						break;
					case 1127:
						nHeight = pValue.toInt();
						break;
					case 1128:
						fontStyle = pValue.toInt();
						break;
					case 1133:
						
						int nColors = pValue.toInt();
						fontColor = new Color(nColors);
						
						break;
					}
					ObjectFont pNewFont = new ObjectFont();
					pNewFont.setFont(new Font(strName, fontStyle, nHeight));
					pNewFont.setColor(fontColor);
					
					if(m_pAttrib instanceof InputAttrib)
					{	
						if(!m_bCreateFont)
						{	
							((InputAttrib)m_pAttrib).setFontKey(nNewFontKey);
							((InputAttrib)m_pAttrib).setFont(nNewFontKey, pNewFont);

							m_bCreateFont = true;
						}else
						{
							((InputAttrib)m_pAttrib).setFont(nFontKey, pNewFont);
						}
						
						// Style 8 adds strike-through. When the edit text is empty, the edit
						// control's paint flags are replaced by the strike-through flag alone
						// instead of having it added.
						if(fontStyle == 8){
							
							String strContent = m_wndEdit.getText().toString();
							
							if (!StringLib.isEmpty(strContent)){
								
								m_wndEdit.setPaintFlags(m_wndEdit.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
								m_wndEdit.setText(strContent);
								if (m_wndAlter != null){
									m_wndAlter.setPaintFlags(m_wndAlter.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
								}
							} else {
								m_wndEdit.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
								if (m_wndAlter != null){
									m_wndAlter.setPaintFlags(m_wndAlter.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
								}
							}
						}
					}
							
					GraphicLib.setFontStyle(m_wndEdit, pNewFont);
				}
				break;
			// Input modes map as follows: 331 gives 2; 332, 333 and 563 give 1; 334 gives 3 when
			// true and 4 when false; 335 gives 0.
			case 331:
				m_wndEdit.setInputmode(2);
				break;
			case 332:
			case 333:
			case 563:
				m_wndEdit.setInputmode(1);
				break;
			case 334:
				if(pValue.toBoolean())
					m_wndEdit.setInputmode(3);
				else
					m_wndEdit.setInputmode(4);
				break;
			case 335:
				m_wndEdit.setInputmode(0);
				break;
			case 336:
				// The value is ignored, so this only switches auto-tab on.
				m_objAttr.setAutoTab(true);
				break;
			default :
				return 3;
			}
		
		return 0;
	}
	
	public String setFieldValue(String strValue)
	{
		// Full normalization applies only to InputScndAttrib; any other attribute is just trimmed,
		// which needs a non-null value.
		if(m_pAttrib != null && m_pAttrib instanceof InputScndAttrib)
		{
			if(strValue == null) strValue = "";
				
			InputAttrib objAttrib = (InputAttrib)m_pAttrib;	
			
			int nFieldType = objAttrib.getFieldType();
			
			// Types 3 and 4 go through reCalcProcessPeriod; type 1 only loses its fraction, so
			// "12.9" becomes "12".
			if(nFieldType == 3 || nFieldType == 4)
			{
				strValue = objAttrib.reCalcProcessPeriod(strValue);
			}else if(nFieldType == 1)
			{
				// integer field: drop the fraction
				int nPosP = strValue.indexOf('.');
				if(-1 < nPosP)
				{
					strValue = strValue.substring(0, nPosP);
				}
			}else
			{
				int nFieldLen = objAttrib.getFieldLength();
				
				if(objAttrib != null)
				{
					String strFormat = objAttrib.getDefaultValue();
					
					if(strFormat != null && strFormat.length()>0)
					{
						int nPos = 0;
						int nFormatCount = 0;
						
						while(true){

							nPos = strFormat.indexOf("#");
							if(-1 == nPos) break;
							
							strFormat = strFormat.substring(nPos+1);
							nFormatCount++;
						}
						
						// When the mask has as many '#' as the field length, the whole mask length
						// is used. For example, "###-####" with length 7 allows 8 characters.
						if(nFormatCount == nFieldLen){
							nFieldLen = objAttrib.getDefaultValue().length();
						}
					}
				}
				
				String strPrefix = objAttrib.getPrefix();
		
				if(CScriptApp.containsGlobalInfo(strPrefix))
				{
					strPrefix = CScriptApp.lookupGlobalInfo(strPrefix);
				}
				
				if(strPrefix.length() > 0)
				{
					String strNoPrefix = strValue;
					int nPos = strValue.indexOf(strPrefix);
					
					if(nPos == 0)
					{
						// Keeps the text after the prefix: with prefix "A-", "A-123" becomes
						// "123". A prefix found later in the value is left in place.
						strNoPrefix = strNoPrefix.substring(strNoPrefix.length()-(strNoPrefix.length()-nPos-strPrefix.length()));
					}
					strValue = strNoPrefix;
				}
				
				// A decimal point counts as one extra character for types other than 0, 2, 5 and
				// 6. For example, with length 5, "12.345" becomes "12.34".
				if(-1 < strValue.indexOf('.') &&
						objAttrib.getFieldType() != 0 && 
						objAttrib.getFieldType() != 2 &&
						objAttrib.getFieldType() != 5 && 
						objAttrib.getFieldType() != 6)
					nFieldLen++;
				
				if(nFieldLen < strValue.length())
				{
					strValue = strValue.substring(0, nFieldLen);
				}
			}
		}else{
			strValue = strValue.trim();
		}
		
		return strValue;
	}
	
	public boolean isLinkAction()
	{
		boolean bResult = false;

		InputAttrib objAttrib = (InputAttrib)m_pAttrib;
		int nLinkType = objAttrib.getLinkeType();
		// Link types 1 to 5 inclusive count as link actions.
		if(1 <= nLinkType && nLinkType <= 5)
		{
			bResult = true;
		}
		return bResult;
	}
	
	
	public int raw_ExecPopup(CVariantX[] pvaArgs, CVariantX pRetVal)
	{
		// The return value is set to 1 before any popup opens, and it stays 1 when there is no
		// popup.
		pRetVal.setValue(1);
	
		int nScrollRow = -1;
		Scrollable objScroll = getScrollAtom();
		if(objScroll != null)
			nScrollRow = objScroll.getSelectedRow();
		
		Atom objPopAtom = getAtomPatchOccur();
		if(objPopAtom !=null && objPopAtom.isClassOf(BindPopup.class)){
			BindPopup objPopup = (BindPopup)objPopAtom;
			objPopup.onPopup(m_objDoc.getActivityCtx(), this, nScrollRow, false, null);
		}
		
		return 0;
	}
	public int raw_InputCheck(int wNameID, CVariantX[] pvaArgs, CVariantX pRetVal) {
		
		switch(wNameID)
		{
		case 299:
			boolean bResult = true;
			InputScndAttrib pAttrib = (InputScndAttrib)m_pAttrib;
			if(pAttrib.getIsSureInput())
			{
				// getValue includes the prefix, so a non-empty prefix satisfies the required check
				// even when the edit text is empty.
				if(getValue().length() > 0)
				{
				}else
				{

					String strMsg = MessageDialog.s_objModelContext.getText(R.string.msg_input_3).toString();
					String strLocale = MessageDialog.s_objModelContext.getResources().getConfiguration().locale.getDisplayLanguage();
					
					// Korean puts the field name before the message
					boolean bLocaleKorea = true;
					if (strLocale.equals("Korean") || strLocale.equals("한국어")) bLocaleKorea = true;
					else bLocaleKorea = false;					
					
					String strMessage = "";
					// The field is named by its help text, or by its variable name when there is
					// no help text.
					if(!StringLib.isEmpty(m_objAttr.getHelp()))
					{
						if(bLocaleKorea)
							strMessage = m_objAttr.getHelp() + " " + strMsg;
						else	
							strMessage = strMsg + " " + m_objAttr.getHelp();
					}else
					{
						if(bLocaleKorea)
							strMessage = m_pAttrib.getProperVar() + " " + strMsg;
						else
							strMessage = strMsg + " " + m_pAttrib.getProperVar();
					}
						
					MessageDialog.showMessageDialog(MessageDialog.s_objModelContext.getText(R.string.msg_input_4).toString(),	strMessage, 1013, 1071);
					bResult = false;
				}
			}
			// True unless the field is required and empty; it is written through pRetVal, while
			// the method returns 0.
			pRetVal.setValue(bResult);
			break;
		default :return 3;
		}
		
		return 0;
	}

	
	public int get_DataProperty(int wNameID, CVariantX[] pvaArgs, CVariantX pRetVal)
	{
		switch(wNameID)
		{
			case 320:
				pRetVal.setValue(m_strPrefix);
				break;
				
			default :
				return 3;
		}
		
		return 0;
	}
	
	public int set_DataProperty(int wNameID, CVariantX[] pvaArgs, CVariantX pValue)
	{
		switch(wNameID)
		{
			case 320:
				// Sets the prefix with no global-info lookup; getValue uses the new prefix right
				// away.
				m_strPrefix = pValue.toStringX();
				break;
				
			default :
				return 3;
		}
		
		return 0;
	}
	
	@Override
	public boolean enable(boolean bShow, boolean bFocus){
		// Closes the previous atom's display view before the focus event fires.
		lostFocusAlterView();
		
		String[] arArgs = new String[2];
		arArgs[0] = "Focus Atom";
		arArgs[1] = getVarName();
		// Any exception raised while firing the focus event is printed and ignored, so enabling
		// carries on.
		try{
			ModelEvent objEvent = new ModelEvent(this, ModelEventType.FOCUS_ATOM, arArgs);
			m_objDoc.fireModelEvent(objEvent);
		} catch (NullPointerException e){
			e.printStackTrace();
		} catch (Exception e){
			e.printStackTrace();
		}
		// Focus is given only when asked for and only while the edit control is visible. Inside a
		// scroll the keyboard is not shown here.
		if(bFocus && m_wndEdit.getVisibility() == View.VISIBLE){
			
			Scrollable objScroll = getScrollAtom();
			if(objScroll != null){
				setFocusControl(true);
			}else{
				setFocusControl(false);
				showSoftKeyboard(m_wndEdit);
				
			}
		}
		return true;
	}
	
	protected void showSoftKeyboard(View view){
		InputMethodManager imm = (InputMethodManager)getActivityContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(view, 0);
	}
	
	protected void showDelaySoftKeyboard(final View view){
		final Handler handler = new Handler();
		// Shows the keyboard after 500 ms, on the looper of the thread that calls this method.
		handler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				showSoftKeyboard(view);
			}
		}, 500);
	}

	@Override
	public void setEnabled(boolean bEnable)
	{
		super.setEnabled(bEnable);
		// Disabled text is drawn gray from a color string built from the resource text and
		// "(128,128,128)". Enabled text uses the color of the current font key, which must have a
		// font.
		if(getAttrib().isDisable())
		{
			String strColor = m_objDoc.getActivityCtx().getString(R.string.token_subquery);
			m_wndEdit.setTextColor(new Color(strColor+"(128,128,128)", true).getRGB());
		}
		else
		{
			int nFontKey = m_objAttr.getFontKey();
			ObjectFont objFont = m_objAttr.getFont(nFontKey);
			m_wndEdit.setTextColor(new Color(objFont.getColor().getRGB()).getRGB());
		}
	}
	
	@Override
	public boolean getScrollTypeRect(Rect rcView, int nX, int nY )
	{
		boolean bResult = false;
		
		// Returns true only for a point inside rcView on a multiline field.
		if(rcView.contains(nX, nY))
		{
			InputAttrib objAttrib = (InputAttrib)m_pAttrib;
			if(objAttrib.getIsMultiline())
				bResult = true;
		}
		
		return bResult;
	}
	
	public boolean isSetting() {
		return m_bSetting;
	}
	
	public void setSetting(boolean bSetting) {
		m_bSetting = bSetting;
	}
	
	public boolean isInputClick() {
		return m_bInputClick;
	}
	
	public void setInputClick(boolean m_bInputClick) {
		this.m_bInputClick = m_bInputClick;
	}
	
	public Rectangle getobjRect()
	{
		return m_objRect;
	}

	
	public void setobjRect(Rectangle objRect)
	{
		m_objRect = objRect;
	}
	
	@Override
	public void invalidate()
	{
		// Only the main edit control is invalidated; the display view and per-row controls are
		// not.
		m_wndEdit.invalidate();
	}
	
	@Override
	public void startAnimation(Animation ani)
	{
		// The animation runs on the main edit control only.
		m_wndEdit.startAnimation(ani);
	}
	
    /**
     * Returns the same control as getControl.
     */
    public EditofAtom getEditAtom()  {
		return m_wndEdit;
	}
}
