/*
 * A radio button view tied to a Radio atom and its RadioAttrib. setLandStyle applies the
 * attribute's font, title and single-line text, and greys the text when the attribute is disabled;
 * resetBackgroundResource builds state-based radio images scaled to the view height. Radios are
 * linked through a group list, and getValue scans it for the checked member. A touch-down calls
 * setTouchControl and every other touch action calls resetFocusControl. setFocusControl reads
 * m_objAttrrib, so setLandStyle must run first; it resets the old focus's linked view, selects
 * this radio's scroll row and then makes its atom the document focus.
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
import android.view.MotionEvent;
import android.view.View;

import com.bralador.pqandroid.R;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.Land;
import com.bralador.pqbos.topatom.Radio;
import com.bralador.pqbos.topatom.RadioAttrib;
import com.bralador.pqbos.topatom.Scrollable;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.topview.RadioAtomView;
import com.bralador.pqcore.topapp.gdi.ObjectFont;

import java.util.ArrayList;

public class RadioofAtom extends RadioAtomView implements TouchControl, ShapeControl {
    private boolean m_bValueChange = false;
    private boolean m_bGroup;
    private RadioAttrib m_objAttrrib;
    private Radio m_objAtom;
    /**
     * Row and column stay -1 until setScrollPosition is called; while the row is -1,
     * setFocusControl does not change the scrolled selection.
     */
    private int m_nRowIndex = -1;
    private int m_nColIndex = -1;
    /**
     * Holds the view height saved by resetBackgroundResource; resetPadding reads it.
     */
    private int m_nPadding = 0;
    private String m_strValue = null;
    private String m_strGroupName = "";
    /**
     * Null until setOwnerActivity is called; while it is null, the touch and focus handlers reset
     * the padding.
     */
    private Context m_objActivity;

    /**
     * Null until setGroupList or getGroupList runs; getValue returns "" while it is null.
     */
    protected ArrayList<RadioofAtom> m_alGroupList;

    public RadioofAtom(Context context) {
        super(context);
        setEventListner();
    }

	public RadioofAtom(Context context, String strValue) {
		super(context);
        m_strValue = strValue;
		setEventListner();
    }

    public String getStrGroupName() {
        return m_strGroupName;
    }

    public boolean getIsGroup() {
        return m_bGroup;
    }

    public void setGroupName(String strGroupName) {
        m_strGroupName = strGroupName;
    }

    public void setGroupList(ArrayList<RadioofAtom> alGroupList) {
        m_alGroupList = alGroupList;
    }

    public ArrayList<RadioofAtom> getGroupList() {
        // Created on first request so callers can add peers to it; a later setGroupList replaces
        // this list rather than merging with it.
        if (m_alGroupList == null) {
            m_alGroupList = new ArrayList<RadioofAtom>();
        }
        return m_alGroupList;
    }

	@Override
    protected void onDraw(Canvas canvas) {
        // The atom-level drawing is done first and the standard radio drawing goes on top of it.
        super.onDraw(canvas, m_objAtom);
        super.onDraw(canvas);
    }
	
    public void setLandStyle(Attrib objAttrib) {
		// Any other Attrib subtype throws ClassCastException here.
		RadioAttrib objRadioAttrib = (RadioAttrib)objAttrib;
        m_objAttrrib = objRadioAttrib;

        int nFontKey = objRadioAttrib.getFontKey();
		ObjectFont objFont = objRadioAttrib.getFont(nFontKey);
		GraphicLib.setFontStyle(this,objFont);      

        // Only the text colour shows the disabled state here; the view's enabled flag is not
        // changed.
        if (m_objAttrrib.isDisable()) {
            this.setTextColor(Color.rgb(128, 128, 128));
        }
        this.setSingleLine();
        
        String strTitle = objRadioAttrib.getTitle();
        this.setText(strTitle);
    }
    
    public void resetBackgroundResource(Rect rcView) {
        this.setBackground(null);
		// Sets the image scale against a 46-pixel baseline, using a float cast to avoid integer
		// division: a 92-pixel-high view gives 2.0 and a 23-pixel view gives 0.5.
		float fScale = rcView.height() / (float)46;

        // height 를 backup 받아둠.
        m_nPadding = rcView.height();
        // Set Button Resource by State
        StateListDrawable dr = new StateListDrawable();
        int checked   = android.R.attr.state_checked;
        int focused   = android.R.attr.state_focused;
        int pressed   = android.R.attr.state_pressed;
        int enabled   = android.R.attr.state_enabled;
        // Normal
        Drawable Radio_on_step4 = getResources().getDrawable(R.drawable.button_radio_on);
        Drawable on = GraphicLib.getResizeDrawable(Radio_on_step4,fScale);
        Drawable Radio_off_step4 = getResources().getDrawable(R.drawable.button_radio_off);
        Drawable off = GraphicLib.getResizeDrawable(Radio_off_step4,fScale);
        // Disable
        Drawable Radio_on_eable_step4 = getResources().getDrawable(R.drawable.button_radio_on_enable);
        Drawable on_enable = GraphicLib.getResizeDrawable(Radio_on_eable_step4,fScale);
        Drawable Radio_off_enable_step4 = getResources().getDrawable(R.drawable.button_radio_off_enable);
        Drawable off_enable = GraphicLib.getResizeDrawable(Radio_off_enable_step4,fScale);
        // StateListDrawable uses the first entry whose states all match, so the specific
        // combinations must come before the plain checked and unchecked entries at the end. For
        // example, an unchecked pressed radio matches the -checked,pressed entry and shows the
        // "on" image, and a checked disabled radio that has no focus gets on_enable.
        dr.addState(new int[]{ checked, focused}, on);
        dr.addState(new int[]{ checked, pressed}, on);
        dr.addState(new int[]{-checked, focused}, off);
        dr.addState(new int[]{-checked, pressed}, on);
        dr.addState(new int[]{ checked,-enabled}, on_enable);
        dr.addState(new int[]{-checked,-enabled}, off_enable);
        dr.addState(new int[]{checked}, on);
        dr.addState(new int[]{-checked}, off);
        this.setButtonDrawable(dr);
		resetPadding();
    }
    
    public void setValue(String strValue) {
        m_strValue = strValue;
    }
    
    /**
     * Returns the display text of the last checked radio in the group list, or "" if there is no
     * list or nothing is checked. Every member must have had setOwnerAtom called, because each
     * member's atom is read.
     */
    public String getValue() {
        String strValue = "";
        if (m_alGroupList != null) {
            for (RadioofAtom objRadio : m_alGroupList) {
                String strTemp = objRadio.m_objAtom.getDisplay();
                if (objRadio.isChecked()) {
                    strValue = objRadio.m_objAtom.getDisplay();
                }
            }
        }
        return strValue;
    }

    public String getStrValue() {
        return m_strValue;
    }
    
    public Radio getRadioAtom() {
        return m_objAtom;
    }
    
    public boolean isValueChanged() {
        return m_bValueChange;
    }
    
    public void setScrollPosition(int nRow, int nCol) {
        m_nRowIndex = nRow;
        m_nColIndex = nCol;
    }
    
    /**
     * Returns the same column index as getScrollColPos.
     */
    public int getRadioGroupCol() {
       return m_nColIndex;
    }
    
    public int getScrollRowPos() {
        return m_nRowIndex;
    }
    
    public int getScrollColPos() {
        return m_nColIndex;
    }
    
    public void onDrawReport(Paint pen, Canvas gc, Rect rc) {
	}

    public void setOwnerActivity(Activity contect) { m_objActivity = contect; }

    public void setOwnerAtom(Radio objAtom) { m_objAtom = objAtom; }

	public void hideSoftInputWindow() {
	}

	protected void setEventListner() {
		setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the event unconsumed, so the normal click and check
                // handling still runs after padding is reset.
                if (event.getAction()== MotionEvent.ACTION_DOWN) {
                    setTouchControl();
                } else {
                    resetFocusControl();
                }
                return false;
            }
        });
	}
	
    public void setFocusControl() {        
        Atom objAtom = m_objAttrrib.getTargetAtom();
        LightJDoc objDocument = objAtom.getDocument();
        Atom objOldFocus = objDocument.getFocusAtom();
        // A view is looked up for reset only when the previous focus is a Land; other focus atoms
        // are passed over.
        if (objOldFocus instanceof Land) {
            View objAlterView = null;
            Scrollable objScroll = objOldFocus.getScrollAtom();
            if (objScroll != null) {
                int nSelRow = objScroll.getSelectedRow();
                // When the old focus sits in a scroll atom, its linked view is taken from the
                // currently selected row; if that row's view has not been created yet, the
                // scroll's focus control is used instead.
                objAlterView = objScroll.getAlterView(objOldFocus, nSelRow);
                // 아직 만들어지지 않았음
                if (objAlterView == null) {
                    objAlterView = objScroll.getFocusControl(objOldFocus);
                }
            } else {
                Land objLand = (Land) objOldFocus;
                objAlterView = objLand.getAlterView();
            }
            // The view is skipped when it is this radio itself, so touching an already-focused
            // radio does not reset its own state.
            if (objAlterView != null
                    && objAlterView != this
                    && objAlterView instanceof AlterView) {
                // AlterView 와 연동되는 녀석이다.
                ((AlterView)objAlterView).resetFocusControl(); // Reset 할 것이다.
            }
        }
        Scrollable objScroll = objAtom.getScrollAtom();
        if (objScroll != null && -1 != m_nRowIndex) {
            objScroll.setSelectedRow(m_nRowIndex);
        }
        if (m_objActivity == null) {
            resetPadding();
        }
        // Focus moves to this atom only after the old focus view is reset and the row is selected.
        objDocument.setFocusAtom(objAtom);
    }

    protected void setTouchControl() {
        if (m_objActivity == null) {
            resetPadding();
        }
    }

    protected void resetFocusControl() {
        if (m_objActivity == null) {
            resetPadding();
        }
    }

    protected void resetPadding() {
        String version = Build.VERSION.RELEASE.toString();
        if (!(version.contains("4.4") || version.contains("5.0"))) {
            if (GraphicLib.isLgG3()) {
                int nLgPadding = m_nPadding / 3;
            } else {
                int nDefaultPadding = m_nPadding;
            }
        }
        // 계산된 padding 은 사용하지 않고 항상 0 으로 설정
        int nPadding = 0;
        // Top, right and bottom are also forced to 0, which overrides any padding set from a
        // layout or background.
        setPadding(nPadding, 0, 0, 0);
    }
}
