/*
 * Presents a check-box atom as an Android check box whose checked state maps to two
 * caller-supplied strings. setLandStyle applies the font, title and disabled state from the
 * attribute, resetBackgroundResource builds scaled state drawables, and setValue loads a value and
 * arms change forwarding. After that, onCheckChangeProc pushes the current string into the bound
 * scroll data at the stored row and column. setFocusControl moves document focus from the previous
 * land atom to this control's target atom.
 */
package com.bralador.pqbos.topatom.control;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.view.View;

import com.bralador.pqandroid.R;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.Check;
import com.bralador.pqbos.topatom.CheckAttrib;
import com.bralador.pqbos.topatom.Land;
import com.bralador.pqbos.topatom.Scrollable;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.topview.CheckBoxAtomView;
import com.bralador.pqcore.topapp.gdi.ObjectFont;

public class CheckofAtom extends CheckBoxAtomView implements TouchControl, ShapeControl {

	private Check							m_objAtom;							// Check Atom
	private CheckAttrib						m_objAttrrib;						// CheckAttrib

	private String							m_strCheckValue;
	private String 							m_strUnCheckValue;
	private Context  						m_objActivity;						// Activity

	private boolean							m_bValueChange = false;
	private int								m_nRowIndex = -1;
	private int								m_nColIndex = -1;

	private int								m_nPadding = 0;
	private boolean							m_bLoadAfter = false;
	
	public CheckofAtom(Context context) {
		super(context);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The atom-aware overload runs first, then the standard check-box drawing is layered on
		// top.
		super.onDraw(canvas, m_objAtom);

		super.onDraw(canvas);
	}

	@Override
	public void onDrawReport(Paint objPaint, Canvas canvas, Rect rcBound) {
	}

	public void setLandStyle(Attrib objAttrib) {
		// The cast requires a CheckAttrib. The stored attribute is also read later by getTitle,
		// onCheckChangeProc and setFocusControl, so this must run before them.
		m_objAttrrib = (CheckAttrib)objAttrib;
		
		int nFontKey = m_objAttrrib.getFontKey();
		ObjectFont objFont = m_objAttrrib.getFont(nFontKey);
		GraphicLib.setFontStyle(this, objFont);

		setSingleLine();
		String strTitle = m_objAttrrib.getTitle();
		this.setText(strTitle);
		
		if (m_objAttrrib.isDisable()) {
			setTextColor(Color.rgb(128, 128, 128));
			setEnabled(false);
		}
	}

	public String getTitle() {
		return m_objAttrrib.getTitle();
	}
	
	public void setTitle(String strTitle) {
		m_objAttrrib.setTitle(strTitle);
		this.setText(strTitle);
	}
		
	public void setCheckAttrValue(String strCheck, String strUnCheck) {
		m_strCheckValue = strCheck;
		m_strUnCheckValue = strUnCheck;
	}

	@Override
	public void resetBackgroundResource(Rect rcView) {
		this.setBackground(null);
		// Button images are scaled against a 46-pixel reference height, so a 92-pixel-tall view
		// gives a scale of 2.0.
		float fScale = rcView.height() / 46f ;
		m_nPadding = rcView.height();

		StateListDrawable drawables = new StateListDrawable();

		int nStateChecked = android.R.attr.state_checked;
		int nStateFocused = android.R.attr.state_focused;
		int nStatePressed = android.R.attr.state_pressed;
		int nStateEnabled = android.R.attr.state_enabled;
		
		Drawable onDrawable = GraphicLib.getResizeDrawable(this.getResources().getDrawable(R.drawable.button_check_on), fScale);
		Drawable offDrawable = GraphicLib.getResizeDrawable(this.getResources().getDrawable(R.drawable.button_check_off), fScale);
		Drawable onEnableDrawable = GraphicLib.getResizeDrawable(this.getResources().getDrawable(R.drawable.button_check_on_enable), fScale);
		Drawable offEnableDrawable = GraphicLib.getResizeDrawable( this.getResources().getDrawable(R.drawable.button_check_off_enable), fScale);
		
		// StateListDrawable picks the first state set that matches. The specific focused, pressed
		// and disabled combinations are therefore listed before the plain checked and unchecked
		// fallbacks at the end.
		drawables.addState( new int[]{nStateChecked, nStateFocused}, onDrawable);
		drawables.addState( new int[]{nStateChecked, nStatePressed}, onDrawable );
		drawables.addState( new int[]{-nStateChecked, nStateFocused}, offDrawable);
		drawables.addState( new int[]{-nStateChecked, nStatePressed}, onDrawable );

		drawables.addState( new int[]{nStateChecked, -nStateEnabled}, onEnableDrawable);
		drawables.addState( new int[]{-nStateChecked, -nStateEnabled}, offEnableDrawable);

		drawables.addState( new int[]{nStateChecked}, onDrawable);
		drawables.addState( new int[]{-nStateChecked}, offDrawable);

		this.setButtonDrawable(drawables);
		
		resetPadding();
	}
	
	@Override
	public void setValue(String strValue) {
		// Any string other than the check value, including the uncheck value or an unknown one,
		// leaves the box unchecked. setCheckAttrValue must have been called first, and a null
		// value is not accepted because equals is called on it.
		if(strValue.equals(m_strCheckValue))
			setChecked(true);
		else
			setChecked(false);
		
		// The flag is raised only after setChecked, so if onCheckChangeProc runs during that call,
		// the load itself is not forwarded; later changes are.
		m_bLoadAfter = true;
	}
	
	public void refresh() {
		// Clearing the flag before unchecking keeps this reset from being written to the bound
		// data.
		m_bLoadAfter = false;
		setChecked(false);
	}

	@Override
	public String getValue() {
		if(isChecked())
			return m_strCheckValue;
		else
			return m_strUnCheckValue;
	}
	
	public boolean isValueChanged() {
		return m_bValueChange;
	}
	
	@Override
	public void hideSoftInputWindow()
	{
	}
	
	@Override
	public void setScrollPosition(int nRowIndex, int nColIndex) {
		m_nRowIndex = nRowIndex;
		m_nColIndex = nColIndex;
	}
	
	@Override
	public int getScrollRowPos(){
		return m_nRowIndex;
	}

	@Override
	public int getScrollColPos(){
		return m_nColIndex;
	}
	
	public void setOwnerActivity(Activity objActivity) {
		m_objActivity = objActivity;
	}
	
	// pass the changed value to the bound scroll data once loaded
	public void onCheckChangeProc() {
		// Nothing is written until setValue has loaded a value. The row and column come from
		// setScrollPosition and stay -1 if it was never called.
		if (m_bLoadAfter) {
			Atom        objAtom = m_objAttrrib.getTargetAtom();
			Scrollable  objScroll = objAtom.getScrollAtom();

			if (objScroll != null)
			{
				objScroll.setBindDataChange(m_nRowIndex, m_nColIndex, getValue());
			}
		}
	}
	
	public void setFocusControl() {

		Atom        objAtom     = m_objAttrrib.getTargetAtom();
		LightJDoc   objDocument = objAtom.getDocument();

		// reset to previous focus control
		Atom objOldFocus = objDocument.getFocusAtom();
		// Only a previous focus that is a Land is asked to drop focus. Inside a scroll atom, its
		// alternate view for the selected row is used, falling back to the scroll's focus control.
		if (objOldFocus instanceof Land) {

			View        wndAlterView = null;
			Scrollable  objScroll = objOldFocus.getScrollAtom();

			if (objScroll != null)
			{
				int                 nSelectedRow = objScroll.getSelectedRow();
				wndAlterView = objScroll.getAlterView(objOldFocus, nSelectedRow);

				if (wndAlterView == null)
					wndAlterView = objScroll.getFocusControl(objOldFocus);
			} else {
				Land objLand = (Land)objOldFocus;
				wndAlterView = objLand.getAlterView();
			}

			// This control skips resetting itself when it was also the previously focused view.
			if (wndAlterView != null && this != wndAlterView &&
				wndAlterView instanceof AlterView) {

				((AlterView) wndAlterView).resetFocusControl();
			}
		}

		Scrollable objScroll = objAtom.getScrollAtom();
		// A row index of -1 means no scroll position was set, so the selection is left unchanged.
		if (objScroll != null && -1 != m_nRowIndex)
		{
			objScroll.setSelectedRow(m_nRowIndex);
		}

		if (m_objActivity == null) {
			resetPadding();
		}
		
		// Focus is recorded on the document only after the old focus has been reset and the row
		// selected.
		objDocument.setFocusAtom(objAtom);
	}

	public void resetPadding() {

		int nPadding = 0;
		
		String strOsVersion = Build.VERSION.RELEASE.toString();
		if (strOsVersion.contains("4.4") || strOsVersion.contains("5.0"))
		{
			nPadding = 0;
		}
		
		setPadding(nPadding, 0, 0, 0);
	}
	
	public void setOwnerAtom(Check objAtom)
	{
		m_objAtom = objAtom;
	}
	
}
