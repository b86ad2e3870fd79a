/*
 * Presents a date entry view (DateofAtom) as a scriptable screen element built on Touch.
 * createControl builds either the single main view, kept in m_wndDate, or a separate view for one
 * row and column of a scroll layout; both get the same click and touch listeners. Script calls
 * arrive through getProperty, setProperty and action, which map paired numeric IDs onto helper
 * families, and the row-indexed overloads first resolve that row's view and attributes from the
 * scroll atom. Written values go through StringLib.removeDateFormat before reaching a view. Most
 * methods act on m_wndDate, so createControl(Context) must run before them.
 */
package com.bralador.pqbos.topatom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.control.DateofAtom;
import com.bralador.pqbos.topatom.control.TouchControl;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;
import com.bralador.pqcore.topapp.gdi.ObjectFont;

public class DateAtom extends Touch
{
	/**
	 * Main view set by createControl(Context); row views built by the other overload are not kept
	 * here.
	 */
	protected DateofAtom m_wndDate;

	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);
	}

	@Override protected View createControl(Context context)
	{
		m_wndDate = new DateofAtom(context, this);
		m_wndDate.setOwnerAtom(this);
		m_wndDate.setLandStyle(getAttrib());
		setEventListener(m_wndDate);

		return m_wndDate;
	}

	/**
	 * Builds a view for one cell of a scroll layout; the row and column are stored on the view so
	 * the click listener can read the row back through getScrollRowPos.
	 */
	@Override protected View createControl(Context context, int nRow, int nCol)
	{
		DateofAtom wndDate = new DateofAtom(context, this);
		wndDate.setOwnerAtom(this);
		wndDate.setLandStyle(getAttrib());
		wndDate.setScrollPosition(nRow, nCol);
		setEventListener(wndDate);

		return wndDate;
	}

	@Override public void createWindowAtom(Context context, ViewGroup rootLayout)
	{
		super.createWindowAtom(context, rootLayout);
	}

	/**
	 * The cast requires the view to be a DateofAtom; it gets a fixed 20dip text size and the
	 * platform edit-text background.
	 */
	public void setDualViewLayout(View view)
	{
		super.setDualViewLayout(view);

		DateofAtom wndDate = (DateofAtom) view;
		wndDate.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);

		Drawable objDrawable = wndDate.getResources().getDrawable(android.R.drawable.edit_text);
		wndDate.setBackground(objDrawable);
	}

	/**
	 * Shows the view again, resets the layout, restores its background and detaches its owner
	 * activity, then gives focus to the main view.
	 */
	@Override public void restoreLayout(View view)
	{
		view.setVisibility(View.VISIBLE);
		resetLayout(true);

		DateofAtom wndDate = (DateofAtom) view;
		wndDate.resetBackgroundResource();
		wndDate.setOwnerActivity(null);

		m_wndDate.setFocusControl();
	}

	/**
	 * Shared by both createControl overloads, so main and row views react the same way. A click
	 * runs the click script for the clicked view's row, plays animation 100, then starts the
	 * view's own click handling with the activity context. The touch result comes from the view,
	 * so it decides whether the event is consumed.
	 */
	protected void setEventListener(final DateofAtom viewEdit)
	{
		viewEdit.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View view)
			{
				int nRowPos = ((TouchControl) view).getScrollRowPos();

				onClickScript(nRowPos);
				PlayAnimation(100);
				((DateofAtom)view).onClickProc(m_objDoc.getActivityCtx());
			}
		});

		viewEdit.setOnTouchListener(new View.OnTouchListener()
		{
			@Override public boolean onTouch(View v, MotionEvent event)
			{
				return ((DateofAtom) v).onTouchProc(event);
			}
		});
	}

	@Override public View getAlterView()
	{
		return m_wndDate;
	}

	@Override public void setFocusAtom()
	{
		m_wndDate.setFocusControl();
	}

	/**
	 * Clears the value through setValue(""), so the empty string also passes through
	 * removeDateFormat; the result is always true.
	 */
	@Override public boolean refresh()
	{
		m_wndDate.initNullCheck();
		setValue("");

		return true;
	}

	public void setValue(String strValue)
	{
		String strDate = StringLib.removeDateFormat(strValue);
		m_wndDate.setValue(strDate);
	}

	/**
	 * Same as setValue(String), but targets a given view, such as a row view from a scroll atom.
	 */
	public void setValue(DateofAtom wndDate, String strValue)
	{
		wndDate.setValue(StringLib.removeDateFormat(strValue));
	}

	public String getValue()
	{
		return m_wndDate.getValue();
	}

	public String getDisplayValue() { return m_wndDate.getValue(); }

	/**
	 * Inside a scroll atom, the change becomes that atom's scroll operation for the given row and
	 * column; otherwise the document runs this atom's operation. In both cases script action 98
	 * then fires with the main view's current value as its only argument.
	 */
	public void doValueChange(int nRow, int nCol)
	{
		Scrollable objScroll = getScrollAtom();

		if (getScrollAtom() != null)
		{
			objScroll.doScrollOperation(nRow, nCol);
		}
		else
		{
			m_objDoc.executeAtomOperation(this);
		}

		m_objDoc.executeScriptAction(m_nScrIndex, 98, new String[] { getValue() }, true);
	}

	/**
	 * Fires script action 64 with this atom's order and an empty string; the after-action runs
	 * only when the first call does not return -1.
	 */
	public void nextFocusMove()
	{
		int nRet = m_objDoc.executeScriptAction(m_nScrIndex, 64, new String[] { String.valueOf(m_nOrder), "" }, true);

		if (nRet != -1)
		{
			m_objDoc.executeScriptAfterAction(m_nScrIndex, 64, new String[] { String.valueOf(m_nOrder), "" });
		}
	}

	/**
	 * Each property has two IDs, a small index and a larger code, and both become the larger code
	 * before delegating; for example 8 and 342 both call get_FieldProperty(342). Reading 38/347
	 * opens the date view's click handling through raw_DateAction. Unknown IDs return 3.
	 */
	public int getProperty(int wNameID, CVariantX pvaArgs[], CVariantX pvRetValue)
	{
		int nRet;

		switch (wNameID)
		{
		case 0:
		case 203:
			nRet = get_DateProperty(203, pvaArgs, pvRetValue);
			break;

		case 8:
		case 342:
			nRet = get_FieldProperty(342, pvaArgs, pvRetValue);
			break;

		case 20:
		case 286:
			nRet = get_GdiProperty(286, pvaArgs, pvRetValue);
			break;

		case 21:
		case 287:
			nRet = get_GdiProperty(287, pvaArgs, pvRetValue);
			break;

		case 22:
		case 253:
			nRet = get_GdiProperty(253, pvaArgs, pvRetValue);
			break;

		case 25:
		case 302:
			nRet = get_RefProperty(302, pvaArgs, pvRetValue);
			break;

		case 26:
		case 303:
			nRet = get_RefProperty(303, pvaArgs, pvRetValue);
			break;

		case 27:
		case 304:
			nRet = get_RefProperty(304, pvaArgs, pvRetValue);
			break;

		case 28:
		case 305:
			nRet = get_RefProperty(305, pvaArgs, pvRetValue);
			break;

		case 29:
		case 251:
			nRet = get_AtomProperty(251, pvaArgs, pvRetValue);
			break;

		case 30:
		case 300:
			nRet = get_AtomProperty(300, pvaArgs, pvRetValue);
			break;

		case 31:
		case 301:
			nRet = get_AtomProperty(301, pvaArgs, pvRetValue);
			break;

		case 38:
		case 347:
			nRet = raw_DateAction(347, pvaArgs, pvRetValue);
			break;

		default:
			nRet = 3;
			break;
		}

		return nRet;
	}

	/**
	 * Same pairing as getProperty, but 18/393 and 24/288 are writable only here, while 8/342,
	 * 25/302 and 38/347 have no setter and return 3.
	 */
	public int setProperty(int wNameID, CVariantX pvaArgs[], CVariantX pValue)
	{
		int nRet;

		switch (wNameID)
		{
		case 0:
		case 203:
			nRet = set_DateProperty(203, pvaArgs, pValue);
			break;

		case 18:
		case 393:
			nRet = set_DateProperty(393, pvaArgs, pValue);
			break;

		case 20:
		case 286:
			nRet = set_GdiProperty(286, pvaArgs, pValue);
			break;

		case 21:
		case 287:
			nRet = set_GdiProperty(287, pvaArgs, pValue);
			break;

		case 22:
		case 253:
			nRet = set_GdiProperty(253, pvaArgs, pValue);
			break;

		case 24:
		case 288:
			nRet = set_DateProperty(288, pvaArgs, pValue);
			break;

		case 26:
		case 303:
			nRet = set_RefProperty(303, pvaArgs, pValue);
			break;

		case 27:
		case 304:
			nRet = set_RefProperty(304, pvaArgs, pValue);
			break;

		case 28:
		case 305:
			nRet = set_RefProperty(305, pvaArgs, pValue);
			break;

		case 29:
		case 251:
			nRet = set_AtomProperty(251, pvaArgs, pValue);
			break;

		case 30:
		case 300:
			nRet = set_AtomProperty(300, pvaArgs, pValue);
			break;

		case 31:
		case 301:
			nRet = set_AtomProperty(301, pvaArgs, pValue);
			break;

		default:
			nRet = 3;
			break;
		}

		return nRet;
	}

	/**
	 * Swaps the row's attributes into this atom while the helpers run, so getAttrib returns the
	 * row's attributes; finally puts the atom's own attributes back even if a helper throws. The
	 * result is 3 when there is no scroll atom, no row attributes, or an unhandled ID. The GDI
	 * pairs here are 36/286 and 38/253, not 20/286 and 22/253 as in the plain setter.
	 */
	public int setProperty(int wNameID, CVariantX pvaArgs[], CVariantX pValue, int nScrollRowIndex) throws PQScriptException
	{
		int nRet = 3;

		Scrollable objScroll = getScrollAtom();

		if (objScroll != null)
		{
			Attrib pAttrib = objScroll.getLookAtomAttrib(this, nScrollRowIndex);
			DateofAtom wndDate = (DateofAtom) objScroll.getAtomView(this, nScrollRowIndex);

			if (pAttrib != null)
			{
				Attrib pOwnAttrib = getAttrib();
				setAttrib(pAttrib);

				try
				{
				switch (wNameID)
				{
				case 0:
				case 203:
					nRet = set_DateProperty(wndDate, 203, pvaArgs, pValue);
					break;

				case 18:
				case 393:
					nRet = set_DateProperty(wndDate, 393, pvaArgs, pValue);
					break;

				case 36:
				case 286:
					nRet = set_GdiProperty(286, pvaArgs, pValue, nScrollRowIndex);
					break;

				case 38:
				case 253:
					nRet = set_GdiProperty(253, pvaArgs, pValue, nScrollRowIndex);
					break;
				default:
					break;
				}
				}
				finally
				{
					setAttrib(pOwnAttrib);
				}
			}
		}

		return nRet;
	}

	/**
	 * With no scroll atom the result is 0 and pValue is left untouched; otherwise the read goes to
	 * the row's view, and unknown IDs give 3.
	 */
	public int getProperty(int wNameID, CVariantX pvaArgs[], CVariantX pValue, int nScrollRowIndex) throws PQScriptException
	{
	 	int nRet;
		
		Scrollable objScroll = getScrollAtom();
		
		if (objScroll != null)
		{
			DateofAtom wndCombo = (DateofAtom) objScroll.getAtomView(this, nScrollRowIndex);
	
			switch (wNameID)
			{
			case 0:
			case 203:
				nRet =  get_DateProperty(wndCombo, 203, pvaArgs, pValue);
				break;
			
			case 23:
			case 286:
				nRet = get_DateProperty(wndCombo, 286, pvaArgs, pValue);
				break;
			
			default:
				nRet = 3;
				break;
			}
		}
		else
		{
			nRet = 0;
		}
	
		return nRet;
	}

	/**
	 * IDs 32 to 36 and their paired codes run operations; any other ID goes to getProperty, so a
	 * property read can also be called as an action.
	 */
	public int action(int wPropID, CVariantX pvaArgs[], CVariantX pValue)
	{
		int nRet;

		switch (wPropID)
		{
		case 32:
		case 306:
			nRet = raw_MoveAtom(pvaArgs, pValue);
			break;

		case 33:
		case 343:
			nRet = raw_ExecOperate(pvaArgs, pValue);
			break;

		case 34:
		case 344:
			nRet = raw_LandAction(344, pvaArgs, pValue);
			break;

		case 35:
		case 346:
			nRet = raw_ExecDB(pvaArgs, pValue);
			break;

		case 36:
		case 345:
			nRet = raw_LandAction(345, pvaArgs, pValue);
			break;

		default:
			nRet = getProperty(wPropID, pvaArgs, pValue);
			break;
		}

		return nRet;
	}

	/**
	 * Only 347 is handled: it starts the main view's click handling and returns 0; any other ID
	 * returns 3.
	 */
	public int raw_DateAction(Integer wNameID, CVariantX pvaArgs[], CVariantX pValue)
	{
		int nRet = 0;
		switch (wNameID)
		{
		case 347:
			m_wndDate.onClickProc(m_objDoc.getActivityCtx());
			break;

		default:
			nRet = 3;
			break;
		}

		return nRet;
	}

	public int get_DateProperty(DateofAtom wndDate, Integer wNameID, CVariantX pvaArgs[], CVariantX pValue)
	{
		int nRet = 0;

		switch (wNameID)
		{
			case 203:
				pValue.setValue(wndDate.getValue());
				break;
	
			default:
				nRet = 3;
				break;
		}
    
		return nRet;
	}

	public int set_DateProperty(Integer wNameID, CVariantX pvaArgs[], CVariantX pValue)
	{
		return set_DateProperty(m_wndDate, wNameID, pvaArgs, pValue);
	}

	public int get_DateProperty(int wNameID, CVariantX pvaArgs[], CVariantX pValue)
	{
		return get_DateProperty(m_wndDate, wNameID, pvaArgs, pValue);
	}

	/**
	 * Writes to the given view, which may be the main view or a row view.
	 */
	public int set_DateProperty(DateofAtom wndDate, Integer wNameID, CVariantX pvaArgs[], CVariantX pValue)
	{
		int nRet = 0;

		switch (wNameID)
		{
		case 203:
			setValue(wndDate, pValue.toStringX());
			break;

		case 288:
			// the second argument selects which part gets the color
			if (pvaArgs == null || pvaArgs.length < 2) {
				break;
			}
			// The color applies only when the second argument is 1133: it goes to setValueColor
			// with the main view's current value. Any other second argument returns 9, and fewer
			// than two arguments return 0 with no change.
			if(1133 == pvaArgs[1].toInt()) {
				String strValue = getValue();
				int color = pValue.toInt();
				wndDate.setValueColor(strValue, color);
			} else {
				nRet = 9;
			}
			break;
        case 393:
            // The flag is stored on the attribute object and on the view, and initNullCheck runs
            // only after the view has the new flag.
            DateAttrib objDateAttrib = (DateAttrib) m_pAttrib;
            objDateAttrib.setUseDefaultDate(pValue.toBoolean());
            wndDate.setUseDefaultDate(pValue.toBoolean());
            wndDate.initNullCheck();
            break;
		default:
			nRet = 3;
			break;
		}

		return nRet;
	}

	/**
	 * Draws the base item, then, only for a visible atom outside a scroll atom, draws the main
	 * view's current text in the scaled rectangle with the attribute's font and alignment.
	 */
	public void drawItemReport(Paint paint, Canvas canvas)
	{
		super.drawItem(paint, canvas);

		if (!m_pAttrib.isHidden() && getScrollAtom() == null)
		{
			Rect rc = GraphicLib.getScaleRect(getRect());
			DateAttrib objAttrib = (DateAttrib) getAttrib();			
			int nFontKey = objAttrib.getFontKey();
			ObjectFont objFont = objAttrib.getFont(nFontKey);
			GraphicLib.setFontStyle(paint, objFont);

			int nAlign = objAttrib.getAlign();
			String strText = m_wndDate.getText().toString();

			GraphicLib.drawTextRect(paint, canvas, strText, rc, nAlign, 1);
		}
	}

	@Override public void invalidate()
	{
		m_wndDate.invalidate();
	}

	/**
	 * The animation runs on both the base element and the main view.
	 */
	@Override public void startAnimation(Animation ani)
	{
		super.startAnimation(ani);
		m_wndDate.startAnimation(ani);
	}
}
