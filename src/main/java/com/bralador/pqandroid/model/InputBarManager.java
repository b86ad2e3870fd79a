/*
 * Moves the view of the focused form atom out of the form and into an input bar added at the
 * bottom of the activity, where it is edited, and puts it back when focus moves on.
 * createInputMethodBar must run first: it inflates the bar and sets m_entryView, which every
 * inner-view getter reads. Focus changes go through gotoFocusAtom, which restores the old atom's
 * view to its scroll area or saved parent, records the new atom and shows it through
 * showFocusAtom; radio and check atoms move their whole group. For inputs patched with a
 * BindPopup, text changes and the popup button fill a list, and picking an item writes it into the
 * input and advances focus.
 */
package com.bralador.pqandroid.model;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralador.pqandroid.R;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.model.dialog.SimpleAdapterEx;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.BindPopup;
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
import com.bralador.pqbos.topatom.extra.MultiList;
import com.bralador.pqbos.topatom.utils.LayoutUtils;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.library.lightGdi.Rectangle;

import java.util.ArrayList;
import java.util.HashMap;

public class InputBarManager {

	private Activity m_objActivity;
	private ModelView m_objModelView;

	/**
	 * Root of the inflated bar; it stays null until createInputMethodLayout runs, and every getter
	 * below dereferences it.
	 */
	private View m_entryView;
	/**
	 * Supplies the DualAtom ordering used for first, previous and next focus.
	 */
	private LightJDoc m_objDocument;
	/**
	 * Original parent of the view last moved into the bar; restoreFocusAtom re-adds the view here
	 * when the atom has no scroll area.
	 */
	private ViewGroup m_objParentView;
	
	/**
	 * Strings currently in the popup list; a list position indexes this list directly in
	 * setSelectListViewItem.
	 */
	private ArrayList<String> m_arAdapter = new ArrayList<String>();
	/**
	 * Built by createTextWatcher and attached only to edits whose input is patched with a
	 * BindPopup.
	 */
	private TextWatcher m_textWatcher;

	/**
	 * Last text the watcher acted on; the popup is queried only when the new text differs from it.
	 */
	private String m_strOldText = "";

	private Atom m_objFocusAtom;
	/**
	 * View currently sitting in the bar container; for a radio or check group it ends as the last
	 * member moved.
	 */
	private View m_objFocusView;

	/**
	 * Non-focusable placeholder left in the form by the previous noScrollSmartInput call; while it
	 * is null, no values are copied between placeholder and edit.
	 */
	private EditofAtom m_objCloneEdit;
	
	/**
	 * Cleared when the keyboard's Done action fires; when true, noScrollSmartInput writes the
	 * clone's value into the moved edit.
	 */
	private boolean m_bisClick = false;

	/**
	 * Only stores the references; no view exists until createInputMethodBar is called.
	 */
	public InputBarManager(Activity modelActivity, ModelView objModelView, LightJDoc objDocument) {
		m_objActivity = modelActivity;
		m_objModelView = objModelView;
		m_objDocument = objDocument;
	}

	//---------------------------------------
	// Life cycle
	//---------------------------------------
	public void onDestroyProc() {
		// Release the callbacks held by the tool button backgrounds.
		Drawable objBack = this.getPopupToolButton().getBackground();
		if (objBack != null) {
			objBack.setCallback(null);
		}
		objBack = this.getCloseToolButton().getBackground();
		if (objBack != null) {
			objBack.setCallback(null);
		}
	}
	
	//---------------------------------------
	// Inner View
	//---------------------------------------
	protected TextView getLabelTextView() {
		// Each getter below looks up a child of the inflated bar by id and casts it, returning
		// null when the id is absent.
		TextView objView = null;
		View objParent = m_entryView.findViewById(R.id.TextViewLabel);
		if (objParent != null) {
			objView = (TextView) objParent;
		}
		return objView;
	}

	protected LinearLayout getContainerLinearLayout() {
		LinearLayout objView = null;
		View objParent = m_entryView.findViewById(R.id.LinearLayoutContainer);
		if (objParent != null) {
			objView = (LinearLayout) objParent;
		}
		return objView;
	}

	protected LinearLayout getPopupLinearLayout() {
		LinearLayout objView = null;
		View objParent = m_entryView.findViewById(R.id.LinearLayoutPop);
		if (objParent != null) {
			objView = (LinearLayout) objParent;
		}
		return objView;
	}

	protected ListView getListView() {
		ListView objView = null;
		View objParent = m_entryView.findViewById(R.id.ListViewItems);
		if (objParent != null) {
			objView = (ListView) objParent;
		}
		return objView;
	}

	protected ImageView getPopupToolButton() {
		ImageView objView = null;
		View objParent = m_entryView.findViewById(R.id.ImageToolPopup);
		if (objParent != null) {
			objView = (ImageView) objParent;
		}
		return objView;
	}

	protected ImageView getCloseToolButton() {
		ImageView objView = null;
		View objParent = m_entryView.findViewById(R.id.ImageToolClose);
		if (objParent != null) {
			objView = (ImageView) objParent;
		}
		return objView;
	}

	//---------------------------------------
	// SoftKeyBoard
	//---------------------------------------
	protected void showSoftKeyboard(final View view) {		
		InputMethodManager imm = (InputMethodManager)m_objActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, 0);		
	}

	public boolean isClick() {
		return m_bisClick;
	}

	public void setClick(boolean m_bisClick) {
		this.m_bisClick = m_bisClick;
	}
	protected void showDelaySoftKeyboard(final View view) {
		// A Handler created here binds to the calling thread's looper, so this must be called on a
		// looper thread; the keyboard is requested 500 ms later, after the caller's focus change
		// has run.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {				
				showSoftKeyboard(view);
			}
		}, 500); 
	}

	protected void hideSoftKeyboard() {
		InputMethodManager imm = (InputMethodManager) m_objActivity.getSystemService(Context.INPUT_METHOD_SERVICE);		
		// The keyboard is hidden through the window token of whatever view has focus; with no
		// focused view nothing is done.
		View view = m_objActivity.getCurrentFocus();
		if (view != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);		
		}
	}

	public void hideDelaySoftKeyboard() {
		// Same pattern as showDelaySoftKeyboard, with a 100 ms delay.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {				
				hideSoftKeyboard();
			}
		}, 100); 
	}

	//---------------------------------------
	// Entry View
	//---------------------------------------
	protected void setStyleInputMethodBar() {
		// Keeps the keyboard shown and resizes the window instead of panning it when the keyboard
		// opens.
		int nMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
		m_objActivity.getWindow().setSoftInputMode(nMode);	
	}	
	
	public void createInputMethodBar() {
		// Order matters: the layout comes first because every later step reads m_entryView, and
		// the watcher must exist before setFirstFocusAtom styles an edit and attaches it.
		createInputMethodLayout();
		createTextWatcher();
		setStyleInputMethodBar();
		showVisiblePopup(false);
		setPopupToolButtonEvent();
		setCloseToolButtonEvent();
		setFirstFocusAtom();		
	}

	protected void createInputMethodLayout() {

		LayoutInflater objInflater = LayoutInflater.from(m_objActivity);		
		// Inflated without a root, so the layout parameters come from applyLinearLayoutParams
		// rather than the layout's root tag.
		View entryView = objInflater.inflate(R.layout.inputmethod_bar, null);
		LayoutUtils.Layout.WidthFill_HeightWrap.applyLinearLayoutParams(entryView);	
		// The activity's content must contain this RelativeLayout, or the cast result is null and
		// addView throws.
		RelativeLayout objLayout = (RelativeLayout) m_objActivity.findViewById(R.id.RelativeLayoutTAD);
		objLayout.addView(entryView);
	
		m_entryView = entryView;
	}
	
	public void showVisiblePopup(boolean bShow) {
		LinearLayout objView = getPopupLinearLayout();
		if (bShow) {
			objView.setVisibility(View.VISIBLE);
		} else {
			objView.setVisibility(View.GONE);
			// Drops views still held for removal animations so the hidden list keeps no stale
			// rows.
			getListView().clearDisappearingChildren();
		}
	}

	public boolean isVisiblePopup() {
		LinearLayout objView = getPopupLinearLayout();
		// isShown is true only when this view and all its ancestors are visible and attached, so a
		// hidden bar reports false even if the popup itself is VISIBLE.
		boolean bShow = objView.isShown();
		return bShow;
	}

	protected void showPopupToolButton(boolean bShow) {
		ImageView objButton = getPopupToolButton();
		if (bShow) {
			objButton.setVisibility(View.VISIBLE);
		} else {
			objButton.setVisibility(View.GONE);
		}
	}

	protected void showCloseToolButton(boolean bShow) {
		ImageView objButton = getCloseToolButton();
		if (bShow) {
			objButton.setVisibility(View.VISIBLE);
		} else {
			objButton.setVisibility(View.GONE);
		}
	}

	protected void setPopupToolButtonEvent() {
		ImageView objButton = getPopupToolButton();
		GraphicLib.setBackgroundDrawable(objButton, R.drawable.mbiz_list_icon_tail_open_press, R.drawable.mbiz_list_icon_tail_open);

		objButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if (m_objFocusAtom != null && m_objFocusAtom.isClassOf(Input.class)) {
					// Passes an empty key with the research-all flag set, unlike the text watcher,
					// which passes the typed text and false.
					showAutoCompletePopup((Input)m_objFocusAtom, "", true);
				}
			}			
		});
	}

	protected void setCloseToolButtonEvent() {
		ImageView objButton = getCloseToolButton();
		GraphicLib.setBackgroundDrawable(objButton, R.drawable.edit_iconx_press, R.drawable.edit_iconx);

		objButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if (m_objFocusAtom != null && m_objFocusAtom.isClassOf(Input.class)) {
					// The input's dual view is treated as a TextView; clearing it also fires the
					// text watcher if one is attached.
					TextView objView = (TextView) m_objFocusAtom.getAtomDualView();
					objView.setText("");
				}
			}
		});
	}	
	
	protected void setFirstFocusAtom() {
		DualAtom objDualAtom = m_objDocument.getDualAtom();
		// Focus starts at the first Input atom in the dual ordering; if there is none,
		// m_objFocusAtom stays null and nothing is moved.
		Atom objFocusAtom = objDualAtom.getFirstAtom(Input.class);
			
		m_objFocusAtom = objFocusAtom;
		if (objFocusAtom != null) {
			this.showFocusAtom(objFocusAtom);
		}
	}
	
	public void showFocusAtom(Atom objAtom) {
		// When the label view is missing, setLabelText returns false and the atom's view is left
		// where it is.
		if (this.setLabelText(objAtom)) {
			if (objAtom instanceof Radio) {
				this.createFocusRadioAtom((Radio)objAtom);
			} else if (objAtom instanceof Check) {
				this.createFocusCheckAtom((Check)objAtom);
			} else {
				this.createFocusAtom(objAtom);
			}
			setFocusTabView(objAtom);		
		}
	}

	protected boolean setLabelText(Atom objAtom) {
		boolean bSucceed = false;
		Attrib objAttrib = objAtom.getAttrib();
		String strLabel = objAttrib.getProperVar();
		TextView objView = getLabelTextView();
		if (objView != null) {
			objView.setText(strLabel);
			bSucceed = true;
		}
		return bSucceed;
	}	

	protected void setStyleFocusAtom(Atom objAtom, View view) {

		// The atom's layout is applied to the view before it is added to the bar container, and
		// the popup is hidden on every focus change.
		objAtom.setDualViewLayout(view);
		this.showVisiblePopup(false);
		if (view instanceof EditofAtom) {
			this.setStyleEditBox((EditofAtom)view);
		} else if (view instanceof ComboofAtom) {
			this.setStyleComboBox((ComboofAtom)view);
		} else if (view instanceof DateofAtom) {
			this.setStyleDateAtom((DateofAtom)view);
		} else if (view instanceof ScanofAtom) {
			this.setStyleScanAtom((ScanofAtom)view);
		} else if (view instanceof RadioofAtom) {
			this.setStyleRadioAtom((RadioofAtom)view);
		} else if (view instanceof CheckofAtom) {
			this.setStyleCheckAtom((CheckofAtom)view);
		}		
	}
	
	protected void setStyleEditBox(EditofAtom textEdit) {
		// Checks the current focus atom, not the atom behind this edit; tool buttons are hidden
		// unless the focus atom is an Input.
		if (m_objFocusAtom == null || m_objFocusAtom instanceof Input == false) {
			showPopupToolButton(false);
			showCloseToolButton(false);
		} else {
			textEdit.setPadding(10, 5, 50, 5);			
			Atom objPopup = m_objFocusAtom.getAtomPatchOccur();
			// A BindPopup patch shows the popup button and attaches the watcher; any other input
			// shows the clear button instead.
			if (objPopup != null && objPopup.isClassOf(BindPopup.class)) {
				showPopupToolButton(true);
				showCloseToolButton(false);
				textEdit.addTextChangedListener(m_textWatcher);
			} else {
				showPopupToolButton(false);
				showCloseToolButton(true);
			}			
		}		
		// Done on the keyboard clears the click flag and hands the edit to closeDualViewActivity,
		// which may advance focus.
		textEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					m_bisClick  = false;
					
					closeDualViewActivity(textView);
					return true;
				}
				return false;
			}
		});
	}		

	protected void setStyleComboBox(ComboofAtom comboAtom) {
		comboAtom.setOwnerActivity(m_objActivity);
	}

	protected void setStyleDateAtom(DateofAtom dateAtom) {
		dateAtom.setOwnerActivity(m_objActivity);
	}

	protected void setStyleScanAtom(ScanofAtom scanAtom) {
		scanAtom.setOwnerActivity(m_objActivity);
	}

	protected void setStyleRadioAtom(RadioofAtom radioAtom) {
		radioAtom.setOwnerActivity(m_objActivity);
	}

	protected void setStyleCheckAtom(CheckofAtom checkAtom) {
		checkAtom.setOwnerActivity(m_objActivity);
	}

	protected void createFocusAtom(Atom objAtom) {
		View view = objAtom.getAtomDualView();
		if (view != null) {
			
			// The parent is captured before the view is detached so restoreFocusAtom can put it
			// back.
			m_objParentView = (ViewGroup)view.getParent();
			Scrollable objScrollAtom = objAtom.getScrollAtom();
			if (objScrollAtom != null) {
				// Inside a scroll area the scroll atom owns the view, so it removes it rather than
				// the parent.
				objScrollAtom.removeDualView(objAtom);
				setStyleFocusAtom(objAtom, view);			
				LinearLayout objView = getContainerLinearLayout();
				objView.addView(view);		
				// A combo, date, scan, radio or check view is moved here as well as an edit view.
				m_objFocusView = view;
				// The cast assumes an Input's dual view is an EditofAtom.
				if (m_objFocusAtom != null && m_objFocusAtom instanceof Input) {
					((EditofAtom)view).requestFocus();
				}
			} else if (objAtom.getClass() ==  Input.class){
				// An exact class match: a subclass of Input without a scroll area takes the plain
				// move in the else branch.
				this.noScrollSmartInput(objAtom);																		
			} else {
				m_objParentView.removeView(view);
				setStyleFocusAtom(objAtom, view);			
				LinearLayout objView = getContainerLinearLayout();
				objView.addView(view);		
				m_objFocusView = view;
				if (m_objFocusAtom != null && m_objFocusAtom instanceof Input) {
					((EditofAtom)view).requestFocus();
				}
			}
		}
	}
	
	/**
	 * For a plain Input outside a scroll area, a non-focusable copy is left where the edit was, so
	 * the form keeps its layout while the real edit sits in the bar. When a next atom exists, it must
	 * have an EditofAtom view, or this throws before anything is moved.
	 */
	protected void noScrollSmartInput(Atom objAtom) {
		
		View view = objAtom.getAtomDualView();
		Attrib attrib = objAtom.getAttrib();
		
		Input cloneInput = new Input();
		Attrib cloneAttrib = null;
		Rectangle rcAtom = null;
		String strNextAtomValue = null;
						
        DualAtom objDualAtom01 = m_objDocument.getDualAtom();
		// The next atom's edit is made non-focusable before anything is moved; its view must be an
		// EditofAtom or the cast throws.
		Atom objNextAtom = objDualAtom01.getNext(objAtom);        
        if (objNextAtom != null) {
            View view01 = objNextAtom.getAtomDualView();
            ((EditofAtom)view01).setDisableFocusable();
        }
        
		try {								
			// The clone gets its own attrib, created from the runtime class and copied, so the
			// placeholder does not share the original's attrib object; if any step throws,
			// cloneInput stays a new Input and cloneAttrib and rcAtom stay null.
			cloneInput = ((Input)objAtom).clone();
			cloneAttrib = (Attrib)attrib.getClass().newInstance();
			cloneAttrib.assignCopy(attrib);
			cloneInput.setAttrib(cloneAttrib);
			
			rcAtom= objAtom.getRect().clone();
			
		} catch (CloneNotSupportedException e1) {
			e1.printStackTrace();					
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		
		EditofAtom cloneEdit = new EditofAtom(m_objActivity, cloneInput);
		cloneEdit.setLandStyle(cloneAttrib);
		
		if (view != null) {
			
			m_objParentView = (ViewGroup)view.getParent();				
			// On the first call there is no earlier placeholder, so neither copy branch runs.
			if(m_objCloneEdit != null){										
				if(!m_bisClick) {
					DualAtom objDualAtom = m_objDocument.getDualAtom();
					Atom objPrevAtom = objDualAtom.getPrev(m_objFocusAtom);
					// gotoFocusAtom has already set m_objFocusAtom to objAtom, so this copies the
					// value of the atom before it in the ordering into the placeholder left by the
					// previous call.
					String PrevAtomValue = (objPrevAtom != null) ? objPrevAtom.getValue().toString() : null;
					
					if (PrevAtomValue != null) {
						m_objCloneEdit.setText(PrevAtomValue);
					}
					if(objAtom != null && objAtom.getValue().toString() !=""){
						// The current atom's value is kept so the new placeholder below shows it.
						strNextAtomValue = objAtom.getValue().toString();
					}
					
				}
				else if(true == m_bisClick){					
					((EditofAtom)view).setText(cloneInput.getValue().toString());
					// In click mode the clone's value is written into both the moved edit and the
					// new placeholder.
					cloneEdit.setText(cloneInput.getValue().toString());
				}
			}
						
			Scrollable objScrollAtom = objAtom.getScrollAtom();
			if (objScrollAtom != null) {
				objScrollAtom.removeDualView(objAtom);
			} else {
				// Leave a non-focusable clone in place of the edit being moved into the bar
				m_objParentView.removeView(view);		
				// The placeholder is positioned at the original atom's rectangle, so it occupies
				// the spot the moved edit left.
				cloneInput.moveControl(cloneEdit, rcAtom);
				if(strNextAtomValue != null){
					cloneEdit.setText(strNextAtomValue);
				}				
				m_objParentView.addView(cloneEdit);				
				// The placeholder cannot take focus, so touches on it do not pull focus away from
				// the edit in the bar.
				cloneEdit.setFocusableInTouchMode(false);
				cloneEdit.setFocusable(false);
			}
			
			setStyleFocusAtom(objAtom, view);			
			LinearLayout objView = getContainerLinearLayout();
			objView.addView(view);		
			m_objFocusView = (EditofAtom)view;
			if (m_objFocusAtom != null && m_objFocusAtom instanceof Input) {
				((EditofAtom)view).requestFocus();
			}	
			
			// Kept for the next call, which treats it as the placeholder of the atom being left.
			m_objCloneEdit = cloneEdit;						
		}										
	}

	protected void createFocusRadioAtom(Radio objRadio) {
		// Every member of the group is moved into the bar, one after another.
		for (Radio objAtom : objRadio.getGroupList()) {
			this.createFocusAtom(objAtom);
		}
	}

	protected void createFocusCheckAtom(Check objCheck) {
		for (Check objAtom : objCheck.getGroupList()) {
			this.createFocusAtom(objAtom);
		}
	}

	protected void restoreDualAtom(Atom objAtom) {
		if (objAtom instanceof Radio) {
			this.restoreFocusRadioAtom((Radio)objAtom);
		} else if (objAtom instanceof Check) {
			this.restoreFocusCheckAtom((Check)objAtom);
		} else {
			this.restoreFocusAtom(objAtom);
		}
	}

	protected void restoreFocusAtom(Atom objAtom) {
		// Restores m_objFocusView rather than the atom's own view; the group restores set
		// m_objFocusView to each member's view before calling this.
		View view = m_objFocusView;
		if (view != null) {
			LinearLayout objParent = getContainerLinearLayout();
			objParent.removeView(view);			
			
			Scrollable objScrollAtom = objAtom.getScrollAtom();
			if (objScrollAtom != null) {
				objScrollAtom.insertDualView(objAtom, view);
				// The view is reinserted hidden; the scroll area decides when it is shown again.
				view.setVisibility(View.GONE);				
			} else {
				m_objParentView.addView(view);			
				view.setVisibility(View.GONE);									
				
				// The static tab-view flag is raised only around restoreLayout when the saved
				// parent is not the model view, and it is always cleared afterwards.
				if(m_objParentView != m_objModelView){
					GraphicLib.s_bTabViewStatus = true;
				}
				objAtom.restoreLayout(view);
				GraphicLib.s_bTabViewStatus = false;
			}
					
		}
	}

	protected void restoreFocusRadioAtom(Radio objRadio) {
		for (Radio objAtom : objRadio.getGroupList()) {
			m_objFocusView = objAtom.getAtomDualView();
			this.restoreFocusAtom(objAtom);
		}
	}

	protected void restoreFocusCheckAtom(Check objCheck) {
		for (Check objAtom : objCheck.getGroupList()) {
			m_objFocusView = objAtom.getAtomDualView();
			this.restoreFocusAtom(objAtom);
		}
	}

	protected Atom getPrevFocusAtom() {
		DualAtom objDualAtom = m_objDocument.getDualAtom();
		// Previous atom in the dual ordering, with no scroll-area handling, unlike
		// getNextFocusAtom.
		Atom objPrevAtom = objDualAtom.getPrev(m_objFocusAtom);
		
		return objPrevAtom;
	}

	protected Atom getNextFocusAtom() {
		DualAtom objDualAtom = m_objDocument.getDualAtom();
		Atom objNextAtom = objDualAtom.getNext(m_objFocusAtom);
		
		// Leaving a scroll area moves to the focus atom of the next row instead
		Scrollable objScroll = m_objFocusAtom.getScrollAtom();
		if (objScroll != null) {
			// Leaving happens when there is no next atom or the next atom has no scroll area; then
			// the next row's focus atom replaces it.
			Scrollable objNextScroll = (objNextAtom != null) ? objNextAtom.getScrollAtom() : null;
			if (objNextScroll == null) {
				objNextAtom = objScroll.getNextRowFocusAtom(true);
			}
		}

		return objNextAtom;		
	}

	public void prevFocusAtom() {
		Atom objPrevAtom = getPrevFocusAtom();
		if (objPrevAtom != null) {
			this.gotoFocusAtom(objPrevAtom);
		}
	}

	public void nextFocusAtom() {
		Atom objNextAtom = getNextFocusAtom();
		if (objNextAtom != null) {
			this.gotoFocusAtom(objNextAtom);
		}
	}

	protected void downFocusAtom() {
		// Moves the same atom one row down: its view goes back to the current row first, then is
		// shown again for the new row.
		Scrollable objScrollatom =  m_objFocusAtom.getScrollAtom();
		if (objScrollatom != null) {
			int nSelectRow =  objScrollatom.getSelectedRow();
			// The bound lets the selected row reach the data row count, for example count 3 and
			// row 2 selects row 3.
			if (nSelectRow < objScrollatom.getDataRowCount()) {
				restoreDualAtom(m_objFocusAtom);
				objScrollatom.setSelectedRow(nSelectRow + 1);			
				this.showFocusAtom(m_objFocusAtom);
			}
		}
	}

	protected void upFocusAtom() {
		Scrollable objScrollatom =  m_objFocusAtom.getScrollAtom();
		if (objScrollatom != null) {
			int nSelectRow =  objScrollatom.getSelectedRow();
			// Moving up stops at row 0.
			if (nSelectRow > 0) {
				restoreDualAtom(m_objFocusAtom);			
				objScrollatom.setSelectedRow(nSelectRow - 1);			
				this.showFocusAtom(m_objFocusAtom);
			}
		}
	}

	public void gotoFocusAtom(Atom objAtom) {
		Scrollable oldFocusedScroll = null;
		if (m_objFocusAtom != null) {
			oldFocusedScroll = m_objFocusAtom.getScrollAtom();
		}
		
		// If the target's view is already the one in the bar, nothing changes; otherwise the old
		// view goes back first so the bar holds one atom's view at a time.
		if (m_objFocusView == null || m_objFocusView != objAtom.getAtomDualView()) {
			this.restoreDualAtom(m_objFocusAtom);
			m_objFocusAtom = objAtom;
			m_objFocusAtom.setFocusAtom();

			this.showFocusAtom(objAtom);
			
			Scrollable focusedScroll = m_objFocusAtom.getScrollAtom();
			// Moving from a scroll area to an atom outside any scroll area resets that area's
			// removed row.
			if (focusedScroll == null && oldFocusedScroll != null) {
				oldFocusedScroll.resetRemovedRow();
			}
		}
	}
	
	public void closeDualViewActivity(TextView textView) {
		boolean bFinish = true;
		// Only an exact Input gets the editor action; a false result keeps focus on the current
		// atom.
		if (m_objFocusAtom.getClass() == Input.class) {
			bFinish = ((Input)m_objFocusAtom).editorNextActionDualView(m_objActivity, textView);
		}
		if (bFinish) {
			this.nextFocusAtom();
			if (m_objFocusAtom != null && m_objFocusAtom instanceof Input) {
				View view = m_objFocusAtom.getAtomDualView();
				if (view != null) {
					// The new focus view is made focusable in touch mode before the delayed
					// keyboard request.
					view.setFocusableInTouchMode(true);
					showDelaySoftKeyboard(view);		
				}
			}
		}
	}

	public void nextDualViewActivity() {
		boolean bFinish = true;
		// Same flow as closeDualViewActivity, with the text view taken from the focus atom instead
		// of an event.
		if (m_objFocusAtom.getClass() == Input.class) {
			TextView textView = (TextView)m_objFocusAtom.getAtomDualView();
			bFinish = ((Input)m_objFocusAtom).editorNextActionDualView(m_objActivity, textView);
		}
		if (bFinish) {
			this.nextFocusAtom();
			if (m_objFocusAtom != null && m_objFocusAtom instanceof Input) {
				View view = m_objFocusAtom.getAtomDualView();
				if (view != null) {
					view.setFocusableInTouchMode(true);
					showDelaySoftKeyboard(view);		
				}
			}
		}
	}

	public void prevDualViewActivity() {
		boolean bFinish = true;
		// The editor action runs here as well before focus moves back.
		if (m_objFocusAtom.getClass() == Input.class) {
			TextView textView = (TextView)m_objFocusAtom.getAtomDualView();
			bFinish = ((Input)m_objFocusAtom).editorNextActionDualView(m_objActivity, textView);
		}
		if (bFinish) {
			this.prevFocusAtom();
			if (m_objFocusAtom != null && m_objFocusAtom instanceof Input) {
				View view = m_objFocusAtom.getAtomDualView();
				if (view != null) {
					view.setFocusableInTouchMode(true);
					showDelaySoftKeyboard(view);
				}
			}
		}
	}

	protected void showAutoCompletePopup(Input objInput, String strKey, boolean bResearchAll) {
		Atom objPopup = objInput.getAtomPatchOccur();
		if (objPopup != null && objPopup.isClassOf(BindPopup.class)) {
			
			EditofAtom editofAtom = ((EditofAtom) objInput.getAtomDualView());			
			// The edit's scroll row position is passed so the popup data can depend on the row
			// being edited.
			int nScrollRowPos = editofAtom.getScrollRowPos();
			Object[][] arResult = ((BindPopup)objPopup).getPopupData(objInput, nScrollRowPos, strKey, bResearchAll, false);
			if (arResult != null) {
				MultiList alBinded = ((BindPopup)objPopup).getBindedAtomList();
				// Column i of the popup result belongs to the i-th bound atom. The column is
				// picked by the position of this input in the bound list.
				for (int i = 0; i < alBinded.size(); i++) {
					Atom objAtom = alBinded.get(i);
					if (objAtom == objInput) {
						// For example, with bound atoms [A, B, C] and this input B, column 1 of
						// each result row fills the list.
						this.setAutoCompleteData(arResult, i);
						break;
					}
				}
				this.showVisiblePopup(true);
			} else {
				// A null result empties the list but leaves the popup's visibility as it was.
				getListView().clearDisappearingChildren();
				getListView().setAdapter(null);
			}
		} else {
			this.showVisiblePopup(false);
		}
	}
	
	protected void setAutoCompleteData(Object[][] arResult, int nColumn) {
		m_arAdapter.clear();
		for (int nRow = 0; nRow < arResult.length; nRow++) {
			Object[] arValues = arResult[nRow];
			// Rows shorter than the column are skipped, so a list position counts only the rows
			// that had the column, matching m_arAdapter rather than arResult.
			if (nColumn < arValues.length) {
				String strValue = TypeX.toString(arValues[nColumn]);
				m_arAdapter.add(strValue);
			}
		}						
		this.setArrayAdapterEx(m_arAdapter);			
	}
	
	protected void setArrayAdapterEx(ArrayList<String> arAdapter) {
		ArrayList<HashMap<String, Object>> mapList = new ArrayList<HashMap<String, Object>>();		
		
		for (int nIndex = 0; nIndex < arAdapter.size(); nIndex++) {
			String strItem = arAdapter.get(nIndex);
			HashMap<String, Object> item = new HashMap<String, Object>();
			// Keys icon and name map in order onto android.R.id.icon and android.R.id.text1 in the
			// adapter below.
			item.put("icon", R.drawable.mbiz_bullet_7px_gray);
			item.put("name" , strItem);						
			mapList.add(item);
		}
			
		// A different item layout is chosen when isGalTab reports true.
		int nAdapterLayout = GraphicLib.isGalTab() ? R.layout.alert_dialog_item_125 : R.layout.alert_dialog_item;
		
		SimpleAdapterEx objAdapter = new SimpleAdapterEx(
			m_objActivity, 
			mapList, 
			nAdapterLayout, 
			new String[] {"icon", "name"}, 
			new int[] {android.R.id.icon, android.R.id.text1});
		this.getListView().setAdapter(objAdapter);
		this.getListView().setDividerHeight(0);
		this.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list position indexes m_arAdapter, which was filled in the same order as the
				// adapter rows.
				setSelectListViewItem(position);
				showVisiblePopup(false);
			}						
		});
	}
	
	protected void setSelectListViewItem(int nPosition) {
		if (nPosition < m_arAdapter.size()) {
			String strItem = m_arAdapter.get(nPosition);
			// Only an exact Input takes the item; writing the text fires the watcher, and the
			// focus then advances as on Done.
			if (m_objFocusAtom.getClass() == Input.class) {
				TextView textView = (TextView)m_objFocusAtom.getAtomDualView();
				textView.setText(strItem);
				closeDualViewActivity(textView);
			}
		}
	}

	protected void createTextWatcher() {
		m_textWatcher = new TextWatcher() {
			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Reads the edit's full text rather than the changed range passed in.
				if ((m_objFocusAtom != null) && (m_objFocusAtom.isClassOf(Input.class))) {
					TextView textView = (TextView)m_objFocusAtom.getAtomDualView();
					String strText = textView.getText().toString();

					// Drop a trailing Hangul jamo that is still being composed.
					if (strText.length() > 0) {
						char charData = strText.charAt(strText.length() - 1);
						// Both the compatibility jamo block and the jamo block count, so one
						// trailing jamo is removed before comparing.
						if (Character.UnicodeBlock.HANGUL_COMPATIBILITY_JAMO == Character.UnicodeBlock.of(charData)
								|| Character.UnicodeBlock.HANGUL_JAMO == Character.UnicodeBlock.of(charData)) {
							strText = strText.substring(0, strText.length() - 1);
						}

						// The first non-empty text is only recorded; for example, typing a stores
						// a, and typing ab then queries the popup with ab.
						if (StringLib.isEmpty(m_strOldText)) {
							m_strOldText = strText;
						} else {
							if (m_strOldText.compareTo(strText) != 0) {
								showAutoCompletePopup((Input)m_objFocusAtom, strText, false);
								m_strOldText = strText;
							}							
						}
					} else {
						// Empty text hides the popup, but m_strOldText keeps its last value.
						showVisiblePopup(false);
					}
				}
			}
		};
	}
	
	//----------------------
	// Tab View 
	//----------------------
	protected void setFocusTabView(Atom objAtom) {
		// Passes the focused atom to the document so it can bring the matching tab view forward.
		m_objDocument.setFocusTabView(objAtom);
	}	
}
