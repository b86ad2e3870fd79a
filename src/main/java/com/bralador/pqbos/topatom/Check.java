/*
 * Wraps a CheckofAtom checkbox widget for a scripted form element. After deserialization it splits
 * the attribute's display string into an unchecked value and a checked value. It then builds
 * widgets, either as the single main control or as separate per-row copies inside a scroll
 * container, and wires listeners that run click scripts and group expressions whenever the check
 * state changes. Script property reads, writes and actions arrive as numeric IDs, and each short
 * ID is routed to the same handler as its long counterpart. m_strCheckValue and m_strUnCheckValue
 * are handed to every widget created, so serialize has to run before createControl or the widgets
 * receive null strings.
 */
package com.bralador.pqbos.topatom;

import android.content.Context;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.CompoundButton;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.control.CheckofAtom;
import com.bralador.pqbos.topatom.control.TouchControl;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.lightGdi.Rectangle;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;

import java.util.ArrayList;

public class Check extends Touch {

	/**
	 * The main widget, null until createControl(Context) runs. invalidate, setFocusAtom,
	 * startAnimation and moveControl dereference it without a check. The row-indexed setProperty
	 * overwrites it with the row widget, so later un-indexed calls act on the last row written.
	 */
	protected CheckofAtom m_wndCheck;

	/**
	 * The strings reported and accepted for the two states. They come from the display type and
	 * can be replaced at runtime through property 436, with arArgs[1] set to 1192 or 1191.
	 */
	private String m_strCheckValue;
	private String m_strUnCheckValue;

	/**
	 * Passed to OperationExpression after every check change; stays null until setGroupList is
	 * called.
	 */
	protected ArrayList<Check> m_alGroupList;

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);
		// init reads the attribute's display type, so it must run after the base deserialization
		// has filled it.
		init();
	}

	private void init() {
		CheckAttrib objAttr = (CheckAttrib) getAttrib();
		// The character class splits on a literal '$'. For example, "Off$On" gives unchecked "Off"
		// and checked "On". "Off" or "Off$" gives a one-element array, because Java drops trailing
		// empty strings, so the checked value becomes "". Anything after a second '$' is ignored.
		String[] arValue	= objAttr.getDisplayType().split("[$]");

		m_strUnCheckValue = (0 <arValue.length) ? arValue[0] : "";
		m_strCheckValue	  = (1 < arValue.length) ? arValue[1] : "";
	}

	@Override
	protected View createControl(Context context) {
		// Only this overload stores the widget in m_wndCheck; row widgets are reached later
		// through getAtomView.
		m_wndCheck = new CheckofAtom(context);

		m_wndCheck.setLandStyle(getAttrib());
		m_wndCheck.setCheckAttrValue(m_strCheckValue,m_strUnCheckValue);

		setEventListener(m_wndCheck);
		return m_wndCheck;
	}

	@Override
	protected View createControl(Context context, int nRow, int nCol) {
		CheckofAtom wndCheck;

		// A fresh widget for each scroll row, tagged with its row and column so the change
		// listener can report the row to the click script.
		wndCheck = new CheckofAtom(context);
		wndCheck.setLandStyle(getAttrib());
		wndCheck.setScrollPosition(nRow, nCol);
		wndCheck.setCheckAttrValue(m_strCheckValue, m_strUnCheckValue);

		setEventListener(wndCheck);
		return wndCheck;
	}

	@Override
	public void moveControl(View wndObj, Rectangle rcAtom) {
		super.moveControl(wndObj,rcAtom);

		// After the base move, the background is resized to the inherited m_rc converted to screen
		// scale.
		Rect rc = GraphicLib.getScaleRect(m_rc);
		m_wndCheck.resetBackgroundResource(rc);
	}

	@Override
	public void moveScrollControl(View wndAtom, Rectangle rcAtom) {
		super.moveScrollControl(wndAtom, rcAtom);

		// Uses the passed rectangle and view rather than m_wndCheck, because every row has its own
		// widget.
		Rect rc = GraphicLib.getScaleRect(rcAtom);

		CheckofAtom wndCheck;
		wndCheck = (CheckofAtom) wndAtom;
		wndCheck.resetBackgroundResource(rc);
	}

	@Override
	public void setDualViewLayout(View wndObj) {
		super.setDualViewLayout(wndObj);

		CheckofAtom wndCheck = (CheckofAtom) wndObj;
		// The dual view uses a fixed 18dip text size and a fixed 100x73 background, whatever the
		// atom's own size.
		wndCheck.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);

		Rect rcView = new Rect(0,0,100,73);
		wndCheck.resetBackgroundResource(rcView);
	}

	@Override
	public void restoreLayout(View view) {
		// Drops the widget's owner-activity reference once the base has restored the layout.
		super.restoreLayout(view);
		((CheckofAtom) view).setOwnerActivity(null);
	}

	@Override
	public View getAlterView() {
		return m_wndCheck;
	}

	@Override
	public void setFocusAtom() {
		m_wndCheck.setFocusControl();
	}


	/**
	 * Shared by main and row widgets. Touch plays the animation and resets padding. A check change
	 * runs the row's click script, focuses the widget, lets the widget process the change,
	 * evaluates the group expression, then calls serialSearch. setOwnerAtom links the widget back
	 * to this atom.
	 */
	protected void setEventListener(CheckofAtom wndCheck) {
		wndCheck.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				PlayAnimation(100);
				CheckofAtom wndCheck = (CheckofAtom)v;
				wndCheck.resetPadding();
				// Returning false leaves the touch unconsumed, so CompoundButton still handles the
				// click and toggles its state, which then fires the listener below.
				return false;
			}
		});

		wndCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {

                // The row position comes from the widget that changed, so row widgets run the
                // script in their own row's context.
                int nRowPos = ((TouchControl)buttonView).getScrollRowPos();
                onClickScript(nRowPos);

                ((CheckofAtom)buttonView).setFocusControl();
                ((CheckofAtom)buttonView).onCheckChangeProc();

                OperationExpression(m_alGroupList);
                serialSearch(-1);
			}
		});
        wndCheck.setOwnerAtom(this);
	}

	public ArrayList<Check> getGroupList() {
		return m_alGroupList;
	}
	public void setGroupList(ArrayList<Check> alCheck) {
		m_alGroupList = alCheck;
	}

	/**
	 * Maps the widget's state onto the configured strings; with "Off$On", a checked widget yields
	 * "On".
	 */
	public String getValue(CheckofAtom wndCheck) {
		return (wndCheck.isChecked()) ? m_strCheckValue : m_strUnCheckValue;
	}

	@Override
	public String getValue() {
		// Returns an empty string before createControl instead of failing.
		return (m_wndCheck!=null)? m_wndCheck.getValue() : "";
	}

	@Override
	public void setValue(String strValue) {
		if (m_wndCheck != null) {
			m_wndCheck.setValue(strValue);
		}
	}

	@Override
	public boolean refresh() {
		if (m_wndCheck != null) {
			m_wndCheck.refresh();
		}
		return true;
	}

	/**
	 * Only an exact match with the checked string checks the widget; the unchecked string and any
	 * unknown text both uncheck it. strValue must not be null.
	 */
	public void setValue(CheckofAtom wndCheck, String strValue) {
		if (strValue.equals(m_strCheckValue)) {
			wndCheck.setChecked(true);
		} else {
			wndCheck.setChecked(false);
		}
	}
    /**
     * Short IDs are aliases: 0 with 203, 9 with 279, 14 with 436, and so on, each forwarded to its
     * handler with the long ID. Unlisted IDs return 3. Pair 26/302 is readable here but absent
     * from setProperty, so writing it returns 3.
     */
    @Override
    public int getProperty(int wNameID, CVariantX[] pvaArgs, CVariantX pRetVal) {
        int nResult;

        switch(wNameID) {
            case 0:
            case 203:
                nResult = get_LabelProperty(203,pvaArgs,pRetVal);
                break;
            case 9:
            case 279:
                nResult = get_LabelProperty(279,pvaArgs,pRetVal);
                break;
            case 14:
            case 436:
                nResult = get_CheckProperty(436,pvaArgs,pRetVal);
                break;

            case 21:
            case 286:
                nResult = get_GdiProperty(286,pvaArgs,pRetVal);
                break;
            case 22:
            case 287:
                nResult = get_GdiProperty(287,pvaArgs,pRetVal);
                break;
            case 23:
            case 253:
                nResult = get_GdiProperty(253,pvaArgs,pRetVal);
                break;

            case 26:
            case 302:
                nResult = get_RefProperty(302,pvaArgs,pRetVal);
                break;
            case 27:
            case 303:
                nResult = get_RefProperty(303,pvaArgs,pRetVal);
                break;
            case 28:
            case 304:
                nResult = get_RefProperty(304,pvaArgs,pRetVal);
                break;
            case 29:
            case 305:
                nResult = get_RefProperty(305,pvaArgs,pRetVal);
                break;

            case 30:
            case 251:
                nResult = get_AtomProperty(251,pvaArgs,pRetVal);
                break;
            case 31:
            case 300:
                nResult = get_AtomProperty(300,pvaArgs,pRetVal);
                break;
            case 32:
            case 301:
                nResult = get_AtomProperty(301,pvaArgs,pRetVal);
                break;

            case 33:
            case 369:
                nResult = get_CheckProperty(369,pvaArgs,pRetVal);
                break;

            case 40:
            case 375:
                nResult = get_CheckProperty(375,pvaArgs,pRetVal);
                break;

            default:
                nResult = 3;
                break;
        }
        return nResult;
    }

    /**
     * Only the check-specific IDs 279, 436, 369 and 375 are served per row. Here 279 reads the row
     * widget's title through get_CheckProperty, whereas the un-indexed version sends it to the
     * label handler. Without a scroll container the method returns 0 and leaves pRetVal untouched.
     */
    @Override
    public int getProperty(int wNameID, CVariantX[] pvaArgs, CVariantX pRetVal, int index) {
        int nResult;

        Scrollable		objScroll = getScrollAtom();
        CheckofAtom		wndCheck;

        if (objScroll != null) {
            wndCheck = (CheckofAtom)objScroll.getAtomView(this, index);

            switch(wNameID) {
                case 9:
                case 279:
                    nResult = get_CheckProperty(wndCheck, 279, pvaArgs, pRetVal);
                    break;

                case 14:
                case 436:
                    nResult = get_CheckProperty(wndCheck, 436,pvaArgs,pRetVal);
                    break;

                case 33:
                case 369:
                    nResult = get_CheckProperty(wndCheck, 369,pvaArgs,pRetVal);
                    break;

                case 40:
                case 375:
                    nResult = get_CheckProperty(wndCheck, 375,pvaArgs,pRetVal);
                    break;
                default :
                    nResult = 3;
                    break;
            }
        }
        else {
            nResult = 0;
        }
        return nResult;
    }

    /**
     * Applies to the main widget only; the row paths call the private overloads with their own
     * widget.
     */
    public int get_CheckProperty(int wNameID, CVariantX[] pvaArgs, CVariantX pValue) {
        return get_CheckProperty(m_wndCheck, wNameID, pvaArgs, pValue);
    }

    public int set_CheckProperty(int wNameID, CVariantX[] pvaArgs, CVariantX pValue) {
        return set_CheckProperty(m_wndCheck, wNameID, pvaArgs, pValue);
    }

    @Override
    public int setProperty(int wNameID, CVariantX[] pvaArgs, CVariantX pRetVal) {
        int nResult;

        switch(wNameID) {
            case 0:
            case 203:
                nResult = set_LabelProperty(203,pvaArgs,pRetVal);
                break;
            case 9:
            case 279:
                nResult = set_CheckProperty(279,pvaArgs,pRetVal);
                break;
            case 14:
            case 436:
                nResult = set_CheckProperty(436,pvaArgs,pRetVal);
                break;

            case 21:
            case 286:
                nResult = set_GdiProperty(286,pvaArgs,pRetVal);
                break;
            case 22:
            case 287:
                nResult = set_GdiProperty(287,pvaArgs,pRetVal);
                break;
            case 23:
            case 253:
                nResult = set_GdiProperty(253,pvaArgs,pRetVal);
                break;

            case 27:
            case 303:
                nResult = set_RefProperty(303,pvaArgs,pRetVal);
                break;
            case 28:
            case 304:
                nResult = set_RefProperty(304,pvaArgs,pRetVal);
                break;
            case 29:
            case 305:
                nResult = set_RefProperty(305,pvaArgs,pRetVal);
                break;

            case 30:
            case 251:
                nResult = set_AtomProperty(251,pvaArgs,pRetVal);
                break;
            case 31:
            case 300:
                nResult = set_AtomProperty(300,pvaArgs,pRetVal);
                break;
            case 32:
            case 301:
                nResult = set_AtomProperty(301,pvaArgs,pRetVal);
                break;

            case 33:
            case 369:
                nResult = set_CheckProperty(369,pvaArgs,pRetVal);
                break;

            case 40:
            case 375:
                nResult = set_CheckProperty(375,pvaArgs,pRetVal);
                break;

            default:
                nResult = 3;
                break;
        }
        return nResult;

    }
    /**
     * Besides routing by ID, this points m_wndCheck at the row widget. That lets set_CheckProperty
     * case 375, which goes through setValue(String), reach the same row. Gdi IDs 286 and 253 are
     * forwarded with the index, but 287 is not handled per row and returns 3.
     */
    @Override
    public int setProperty(int wNameID, CVariantX[] pvaArgs, CVariantX pValue, int index) throws PQScriptException {
        int nResult;

        Scrollable		objScroll = getScrollAtom();
        CheckofAtom		wndCheck;

        if (objScroll != null) {
            wndCheck = (CheckofAtom)objScroll.getAtomView(this, index);
            m_wndCheck = wndCheck;

            switch(wNameID) {

                case 9:
                case 279:
                    nResult = set_CheckProperty(wndCheck, 279, pvaArgs, pValue);
                    break;
                case 14:
                case 436:
                    nResult = set_CheckProperty(wndCheck, 436, pvaArgs, pValue);
                    break;

                case 21:
                case 286:
                    nResult = set_GdiProperty(286,pvaArgs,pValue, index);
                    break;
                case 23:
                case 253:
                    nResult = set_GdiProperty(253,pvaArgs,pValue, index);
                    break;

                case 33:
                case 369:
                    nResult = set_CheckProperty(wndCheck, 369, pvaArgs, pValue);
                    break;
                case 40:
                case 375:
                    nResult = set_CheckProperty(wndCheck, 375, pvaArgs, pValue);
                    break;

                default :
                    nResult = 3;
                    break;
            }
        }
        else {
            nResult = 0;
        }
        return nResult;
    }

    /**
     * IDs 306, 344 and 345 (and their short aliases) are actions. Every other ID is treated as a
     * property read, so its result and return code come from getProperty.
     */
    @Override
    public int action(int wPropID, CVariantX[] pvaArgs, CVariantX pRetVal) {
        int nResult;

        switch (wPropID) {
            case 35:
            case 306:
                nResult = raw_MoveAtom(pvaArgs,pRetVal);
                break;
            case 37:
            case 344:
                nResult = raw_LandAction(344,pvaArgs,pRetVal);
                break;
            case 39:
            case 345:
                nResult = raw_LandAction(345,pvaArgs,pRetVal);
                break;
            default:
                nResult = getProperty(wPropID,pvaArgs,pRetVal);
        }
        return nResult;
    }

	// State codes: 1191 = unchecked, 1192 = checked
	private int get_CheckProperty(CheckofAtom wndCheck, Integer wNameID,CVariantX[] arArgs,CVariantX objRetVal) {
        int nResult = 0;

        switch(wNameID) {
            case 279:
                objRetVal.setValue(wndCheck.getTitle());
                break;
            case 369:
                if (wndCheck.isChecked()) {
                    objRetVal.setValue(1192);
                }
                else {
                    objRetVal.setValue(1191);
                }
                break;
            case 375:
                objRetVal.setValue(wndCheck.getValue());
                break;
            case 436:
                if (arArgs != null && 1 < arArgs.length) {
                    switch(arArgs[1].toInt()) {
                        case 1191:
                            objRetVal.setValue(m_strUnCheckValue);
                            break;
                        case 1192:
                            objRetVal.setValue(m_strCheckValue);
                            break;
                    }
                }
                else {
                    //	인자가 없을 경우, 혹은 갯수가 부족할 경우
                    nResult = 9;
                }
                break;
            default :
                nResult = 3;
                break;
        }
        return nResult;
    }

    /**
     * Returns 7 before any work if the attribute or the widget is missing. For 369, codes other
     * than 1191 and 1192 are ignored. Case 436 stores objValue as the string for the state in
     * arArgs[1], which changes what getValue(CheckofAtom) reports afterwards.
     */
    private int set_CheckProperty(CheckofAtom wndCheck, Integer wNameID, CVariantX[] arArgs, CVariantX objValue) {
        int nResult = 0;
        CheckAttrib	pAttrib = (CheckAttrib) getAttrib();

        if (pAttrib == null)
            return 7;
        if (wndCheck == null)
            return 7;

        switch(wNameID) {
            case 279:
                wndCheck.setTitle(objValue.toStringX());
                break;
            case 369:
                switch(objValue.toInt()) {
                    case 1191:
                        wndCheck.setChecked(false);
                        break;
                    case 1192:
                        wndCheck.setChecked(true);
                        break;
                }
                break;
            case 375:
                setValue(objValue.toStringX());
                break;
            case 436:
                if (arArgs != null && 1 < arArgs.length) {
                    String strValue =  objValue.toStringX();

                    switch(arArgs[1].toInt()) {
                        case 1191:
                            m_strUnCheckValue = strValue;
                            break;
                        case 1192:
                            m_strCheckValue = strValue;
                            break;
                    }
                }
                else {
                    //	인자가 없을 경우, 혹은 갯수가 부족할 경우
                    nResult = 9;
                }
                break;
            default :
                nResult = 3;
                break;
        }
        return nResult;
    }

	@Override
	public void setEnabled(boolean bEnable) {
		super.setEnabled(bEnable);
		// Re-applies the attribute style to the main widget after the base changes enablement;
		// does nothing before createControl.
		if (m_wndCheck != null) {
			m_wndCheck.setLandStyle(getAttrib());
		}
	}

	@Override
	public void invalidate() {
		m_wndCheck.invalidate();
	}

    @Override
    public void startAnimation(Animation ani) {
        super.startAnimation(ani);
        // The animation runs on both the base element and the main widget.
        m_wndCheck.startAnimation(ani);
    }
}
