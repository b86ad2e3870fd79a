/*
 * Ties a RadioofAtom view to a group of Radio atoms that share one list, so that selecting one
 * member unchecks the others. Every member holds the same ArrayList, and its first entry acts as
 * the leader whose display text sets the starting state. A click updates check state across the
 * group, runs the click script, and then writes the chosen value into the bound data of the
 * enclosing scroll atom. Script property reads and writes arrive as numeric IDs through
 * getProperty, setProperty and action. The overloads that take a row index work on the per-row
 * view and on the DataSet entries returned by getGroupArray.
 */
package com.bralador.pqbos.topatom;

import android.content.Context;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.control.RadioofAtom;
import com.bralador.pqbos.topatom.control.ScrollofAtom;
import com.bralador.pqbos.topatom.control.ScrollofAtom.DataSet;
import com.bralador.pqbos.topatom.control.TouchControl;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.lightGdi.Rectangle;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;

import java.util.ArrayList;

public class Radio extends Touch {

	/**
	 * Replaced by the leader's group name when this radio is added through addGroupList.
	 */
	private String			m_strGroupName	= "";
	protected RadioofAtom m_wndRadio;
	/**
	 * One list object shared by every member, with index 0 as the leader; while it is null,
	 * getValue, setValue, onClickProc and refresh leave check states alone.
	 */
	protected ArrayList<Radio>	m_alGroupList;
	/**
	 * Once the row-indexed setProperty sets this to true, case 369 of set_RadioProperty also
	 * updates the row view at the radio's scroll row.
	 */
	protected boolean m_bisScroll = false;
	/**
	 * Holds DataSet entries for the controls of every row; getGroupArray picks out one row's
	 * entries by group name.
	 */
	protected ArrayList<DataSet> m_controlGroupList = new ArrayList<ScrollofAtom.DataSet>();

	public Radio() {
		super();
	}

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);
	}

	@Override
	protected View createControl(Context context) {
		// This single main view is the one that getAlterView, the setCheck/setUnCheck overloads
		// without a row index and the main-view property handlers use.
		m_wndRadio = new RadioofAtom(context);
		m_wndRadio.setLandStyle(getAttrib());

		setEventListner(m_wndRadio);
		// Passing null makes initCheck go through setCheck/setUnCheck, which use m_wndRadio, so
		// m_wndRadio must be assigned first.
		initCheck(null);

		return m_wndRadio;
	}

	@Override
	public View createAtomControl(Context context, int nRow, int nCol) {
		return createControl(context, nRow, nCol);
	}

	@Override
	protected View createControl(Context context, int nRow, int nCol) {
		// Per-row views are only returned, not stored; later code reaches them through the scroll
		// atom's getAtomView with this atom and a row index.
		RadioofAtom wndRadio = new RadioofAtom(context, m_strValue);
		wndRadio.setLandStyle(getAttrib());
		wndRadio.setScrollPosition(nRow, nCol);
		
		setEventListner(wndRadio);
		// With a row view only the view's checked flag changes, and m_strValue is left as it was.
		initCheck(wndRadio);
		
		return wndRadio;
	}
	
	/**
	 * 값을 초기화 한다.
	 * @param wndRadio
	 */
	private void initCheck(final RadioofAtom wndRadio) {
		// The leader starts checked and all other members start unchecked; for example, in group
		// [A, B, C] only A is checked, and on the main-view path A, B and C all store A's display
		// text in m_strValue.
		if(m_alGroupList != null) {
			Radio objGroupLeader = m_alGroupList.get(0);
			String strInit = objGroupLeader.getDisplay();
			if(this == m_alGroupList.get(0)) {
				if(wndRadio == null) {
					setCheck(strInit);
					
				} else {
					wndRadio.setChecked(true);
				}
				
			}
			else {
				if(wndRadio == null) {
					setUnCheck(strInit);
					
				} else {
					wndRadio.setChecked(false);
				}
			}
		}
		
	}
	
	@Override
	public void moveControl(View wndAtom, Rectangle rcAtom) {
		super.moveControl(wndAtom, rcAtom);
		// The main view is scaled from the inherited m_rc, while moveScrollControl scales the
		// rcAtom passed in for one row.
		Rect rc = GraphicLib.getScaleRect(m_rc);
		m_wndRadio.resetBackgroundResource(rc);
	}

	@Override
	public void moveScrollControl(View wndAtom, Rectangle rcAtom) {
		super.moveScrollControl(wndAtom, rcAtom);
		Rect rc = GraphicLib.getScaleRect(rcAtom);
		RadioofAtom wndRadio = (RadioofAtom) wndAtom;
		
		wndRadio.resetBackgroundResource(rc);
	}

	@Override
	public void setDualViewLayout(View view) {
		super.setDualViewLayout(view);
		RadioofAtom wndRadio = (RadioofAtom) view;
		wndRadio.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		
		// The dual view gets a fixed 100 by 73 background rectangle and 18dip text, whatever the
		// atom's own size.
		Rect rcView = new Rect(0, 0, 100, 73);
		wndRadio.resetBackgroundResource(rcView);
	}

	@Override
	public void restoreLayout(View view) {
		view.setVisibility(View.VISIBLE);
		resetLayout(true);
		((RadioofAtom)view).setOwnerActivity(null);
	}
	
	@Override
	public View getAlterView() {
		return m_wndRadio;
	}

	@Override
	public void setFocusAtom(){
		m_wndRadio.setFocusControl();
	}
	
	/**
	 * 이벤트 리스너 처리
	 * 
	 * @param wndRadio
	 */
	protected void setEventListner(final RadioofAtom wndRadio) {
		// Check state is updated before onClickScript runs, so the script sees the group after
		// this click, and the bound data is written only after that.
		wndRadio.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// setCheck and setUnCheck treat a row of -1 as meaning the main view instead of a
				// row view.
				int nRowPos = ((TouchControl)v).getScrollRowPos();
				PlayAnimation(100);
				onClickProc(nRowPos);
				onClickScript(nRowPos);

				wndRadio.setFocusControl();
				selectedRadio(wndRadio);
				serialSearch(-1);
			}
		});
		wndRadio.setOwnerAtom(this);
	}
	/**
	 * ControlGroupList를 추가한다.
	 * @param dataSet
	 */
	public void addControlGroupList(DataSet dataSet) {
		m_controlGroupList.add(dataSet);
	}
	
	/**
	 * Replaces the reference; passing null makes getGroupArray return null.
	 */
	public void setControlGroupList(ArrayList<DataSet> controlGroupList) {
		m_controlGroupList = controlGroupList;
	}
	
	public ArrayList<DataSet> getControlGroupList() {
		return m_controlGroupList;
	}
	

	protected void selectedRadio(RadioofAtom wndRadio) {
		// Only acts inside a scroll atom. If the clicked view has a group list, the first view in
		// that list supplies row, column and value, so any member of the group writes to the same
		// cell.
		Scrollable objScroll = getScrollAtom();
		if (getScrollAtom() != null) {
			if (wndRadio.getGroupList() != null && wndRadio.getGroupList().size() > 0) {
				RadioofAtom objControl = wndRadio.getGroupList().get(0);
				int nRow = objControl.getScrollRowPos();
				int nCol = objControl.getRadioGroupCol();
				objScroll.setBindDataChange(nRow, nCol, objControl.getValue());
			
			} else {
				int nRow = wndRadio.getScrollRowPos();
				int nCol = wndRadio.getRadioGroupCol();
				objScroll.setBindDataChange(nRow, nCol, wndRadio.getValue());
			}
		}
	}

	public String getGroupName() { return m_strGroupName; }
	public void setGroupName(String strGroupName) { m_strGroupName = strGroupName; }
	
	public ArrayList<Radio> getGroupList() { return m_alGroupList; }
	public void setGroupList(ArrayList<Radio> al) { m_alGroupList = al; }
	
	/**
	 * Does nothing while m_alGroupList is null. Each incoming radio takes the leader's group name
	 * and the shared list; for example, [A] named "g1" plus [B, C] gives [A, B, C], all named "g1"
	 * and all holding the same list object.
	 */
	public void addGroupList(ArrayList<Radio> alGroupList) {
		
		if(m_alGroupList != null) {
			for(int i = 0; i < alGroupList.size(); i++) {
				Radio objAtom = alGroupList.get(i);
				if(m_alGroupList.size() > 0) {
					Radio objOriginAtom = m_alGroupList.get(0);
					if(objOriginAtom != null)
						objAtom.setGroupName(objOriginAtom.getGroupName());
				}
				
				m_alGroupList.add(objAtom);
				objAtom.setGroupList(m_alGroupList);
			}
		}
	}

	@Override
	public String getValue() {
		String value = "";
		// Reads the main views of all members, and the last checked member wins; if none is
		// checked or its display is empty, m_strValue is returned instead.
		if(m_alGroupList != null) {
			for(Radio objRadio : m_alGroupList) {
				String strRadioValue = objRadio.getDisplay();
				if(((RadioofAtom)objRadio.getAlterView()).isChecked()) {
					value = objRadio.getDisplay();
				}
			}
		}
		
		if(value.length() <= 0)
			value = m_strValue;
		return value;
		
	}

	public String getDisplay() {
		// m_pAttrib must be a RadioAttrib or this cast throws.
		RadioAttrib objAttr = (RadioAttrib) m_pAttrib;
		return objAttr.getDisplayType();
		
	}

	@Override
	public void setValue(String strValue) {
		// Matches by display text, so every member whose display equals strValue is checked; each
		// member's m_strValue becomes strValue, not its own display.
		if(m_alGroupList != null) {
			for(Radio objRadio : m_alGroupList) {
				if(objRadio.getDisplay().equals(strValue)) {
					objRadio.setCheck(strValue);
				} else {
					objRadio.setUnCheck(strValue);
					
				}
			}
		}

	}
	
	public void setValue(String strValue, int nScrollRowIndex) {
		if(m_alGroupList != null) {
			for(Radio objRadio : m_alGroupList) {
				if(objRadio.getDisplay().equals(strValue)) {
					objRadio.setCheck(strValue, nScrollRowIndex);
				} else {
					objRadio.setUnCheck(strValue, nScrollRowIndex);
					
				}
			}
		}

	}

	/**
	 * Chooses this member by identity, not by text, so exactly one member ends up checked even if
	 * displays repeat. OperationExpression runs right after this member is checked, before the
	 * members after it in the list are unchecked.
	 */
	public void onClickProc(int nScrollRowIndex) {
		String strValue = getDisplay();
		
		if(m_alGroupList != null) {
			for(Radio objRadio : m_alGroupList) {
				if(objRadio == this) {
					objRadio.setCheck(strValue, nScrollRowIndex);
					this.OperationExpression(m_alGroupList); 

				} else {
					objRadio.setUnCheck(strValue, nScrollRowIndex);
					
				}
			}
		}

	}

	
	private void setCheck(String strCheckValue, int nScrollRowIndex) {
		m_strValue = strCheckValue;
		Scrollable objScroll = getScrollAtom();
		// Uses the row view only when a scroll atom exists and the row is not -1; otherwise the
		// main view is used. m_strValue is set in both cases.
		if(objScroll != null && -1 != nScrollRowIndex) {
			RadioofAtom wndRadio = (RadioofAtom) objScroll.getAtomView(this, nScrollRowIndex);
			wndRadio.setChecked(true);
			
		} else {
			m_wndRadio.setChecked(true);
			
		}
	}

	private void setUnCheck(String strCheckValue, int nScrollRowIndex) {
		m_strValue = strCheckValue;
		Scrollable objScroll = getScrollAtom();
		if(objScroll != null && -1 != nScrollRowIndex) {
			RadioofAtom wndRadio = (RadioofAtom) objScroll.getAtomView(this, nScrollRowIndex);
			wndRadio.setChecked(false);
			
		} else {
			m_wndRadio.setChecked(false);
			
		}
	}
	
	private void setCheck(String strCheckValue) {
		m_strValue = strCheckValue;
		m_wndRadio.setChecked(true);
	}

	private void setUnCheck(String strCheckValue) {
		m_strValue = strCheckValue;
		m_wndRadio.setChecked(false);
	}

	@Override
	public boolean refresh() {
		String strCheckValue = "";
		if (m_alGroupList != null) {
			for (int i = 0; i < m_alGroupList.size(); i++) {
				Radio objRadio = m_alGroupList.get(i);
				// Reset on each pass, so the leader stores its own display while every other
				// member stores an empty string.
				strCheckValue = "";
				if (i == 0) {
					strCheckValue = objRadio.getDisplay();
					objRadio.setCheck(strCheckValue);
				} else {
					objRadio.setUnCheck(strCheckValue);
				}
			}
		}

		return true;
	}

	@Override
	public int getProperty(int wNameID, CVariantX[] pvaArgs, CVariantX pRetVal) {
		// IDs come in pairs, a short index and a full ID, and both go to the handler with the full
		// ID; for example, 13 and 435 both call get_RadioProperty(435). IDs not listed return 3.
		switch (wNameID) {
		// Property
		case 0:
		case 203:
			return get_LabelProperty(203, pvaArgs, pRetVal);
		case 9:
		case 279:
			return get_LabelProperty(279, pvaArgs, pRetVal);
		
		case 13:
		case 435:
			return get_RadioProperty(435, pvaArgs, pRetVal);
		case 14:
		case 436:
			return get_RadioProperty(436, pvaArgs, pRetVal);
		
		case 21:
		case 286:
			return get_GdiProperty(286, pvaArgs, pRetVal);
		case 22:
		case 287:
			return get_GdiProperty(287, pvaArgs, pRetVal);
		case 23:
		case 253:
			return get_GdiProperty(253, pvaArgs, pRetVal);
			
		case 26:
		case 302:
			return get_RefProperty(302, pvaArgs, pRetVal);
		case 27:
		case 303:
			return get_RefProperty(303, pvaArgs, pRetVal);
		case 28:
		case 304:
			return get_RefProperty(304, pvaArgs, pRetVal);
		case 29:
		case 305:
			return get_RefProperty(305, pvaArgs, pRetVal);
		
		case 30:
		case 251:
			return get_AtomProperty(251, pvaArgs, pRetVal);
		case 31:
		case 300:
			return get_AtomProperty(300, pvaArgs, pRetVal);
		case 32:
		case 301:
			return get_AtomProperty(301, pvaArgs, pRetVal);

		case 33:
		case 369:
			return get_RadioProperty(369, pvaArgs, pRetVal);
		case 39:
		case 375:
			return get_RadioProperty(375, pvaArgs, pRetVal);

		default:
			return 3;
		}
	}
	
	

	@Override
	public int getProperty(int wNameID, CVariantX[] pvaArgs, CVariantX pRetVal, int nScrollRowIndex) {
		// Handles only 279, 369 and 375 for a row. With no scroll atom, or when getGroupArray
		// returns null, it returns 0 and leaves pRetVal untouched.
		Scrollable objScroll = getScrollAtom();
		if (objScroll != null) {
			ArrayList<DataSet> groupControlArray = getGroupArray(nScrollRowIndex);
			
			RadioofAtom wndRadio = (RadioofAtom) objScroll.getAtomView(this, nScrollRowIndex);
			if(groupControlArray != null) {
				switch (wNameID) {
				case 9:
				case 279:
					return get_RadioProperty(wndRadio, 279, pvaArgs, pRetVal, groupControlArray);
				case 33:
				case 369:
					return get_RadioProperty(wndRadio, 369, pvaArgs, pRetVal, groupControlArray);
				
				case 39:
				case 375:
					return get_RadioProperty(wndRadio, 375, pvaArgs, pRetVal, groupControlArray);

				default:
					return 3;
				}
			}
			
			
		}
		return 0;
	}

	@Override
	public int setProperty(int wNameID, CVariantX[] pvaArgs, CVariantX pRetVal) {
		
		switch (wNameID) {
		// Property
		case 0:
		case 203:
			return set_LabelProperty(203, pvaArgs, pRetVal);
		case 9:
		case 279:
			return set_LabelProperty(279, pvaArgs, pRetVal);

			
		case 13:
		case 435:
			return set_RadioProperty(435, pvaArgs, pRetVal);
		case 14:
		case 436:
			return set_RadioProperty(436, pvaArgs, pRetVal);
		
		case 21:
		case 286:
			return set_GdiProperty(286, pvaArgs, pRetVal);
		case 22:
		case 287:
			return set_GdiProperty(287, pvaArgs, pRetVal);
		case 23:
		case 253:
			return set_GdiProperty(253, pvaArgs, pRetVal);

		case 27:
		case 303:
			return set_RefProperty(303, pvaArgs, pRetVal);
		case 28:
		case 304:
			return set_RefProperty(304, pvaArgs, pRetVal);
		case 29:
		case 305:
			return set_RefProperty(305, pvaArgs, pRetVal);

		case 30:
		case 251:
			return set_AtomProperty(251, pvaArgs, pRetVal);
		case 31:
		case 300:
			return set_AtomProperty(300, pvaArgs, pRetVal);
		case 32:
		case 301:
			return set_AtomProperty(301, pvaArgs, pRetVal);
			
		case 33:
		case 369:
			return set_RadioProperty(369, pvaArgs, pRetVal);
		case 39:
		case 375:
			return set_RadioProperty(375, pvaArgs, pRetVal);

		default:
			return 3;
		}
		
	}
	
	public int set_RadioProperty(int wNameID, CVariantX[] pvaArgs, CVariantX pValue) {
		// Always works on the main view, m_wndRadio, and passes no row group.
		return set_RadioProperty(m_wndRadio, Integer.valueOf(wNameID), pvaArgs, pValue);
	}
	
	public int get_RadioProperty(int wNameID, CVariantX[] pvaArgs, CVariantX pValue) {
		// Boxing the ID selects the Integer overload; an int argument would call this same method
		// again.
		return get_RadioProperty(Integer.valueOf(wNameID), pvaArgs, pValue);
	}
	

	@Override
	public int setProperty(int wNameID, CVariantX[] pvaArgs, CVariantX pValue, int nScrollRowIndex) throws PQScriptException {
		Scrollable objScroll = getScrollAtom();
		if (objScroll != null) {
			ArrayList<DataSet> groupControlArray = getGroupArray(nScrollRowIndex);
			// Makes any later 369 write, including the one made on the main view, also update the
			// row view.
			m_bisScroll = true;
			
			RadioofAtom wndRadio = (RadioofAtom) objScroll.getAtomView(this, nScrollRowIndex);
			switch (wNameID) {
			case 13:
			case 435:
				return set_RadioProperty(wndRadio, 435, pvaArgs, pValue, groupControlArray);
			case 14:
			case 436:
				return set_RadioProperty(wndRadio, 436, pvaArgs, pValue, groupControlArray);
			
			case 21:
			case 286:
				// The GDI IDs are forwarded with the row index; IDs not listed here return 3 for
				// row targets.
				return set_GdiProperty(286, pvaArgs, pValue, nScrollRowIndex);
			case 23:
			case 253:
				return set_GdiProperty(253, pvaArgs, pValue, nScrollRowIndex);

			case 33:
			case 369:
				return set_RadioProperty(wndRadio, 369, pvaArgs, pValue, groupControlArray);
			case 39:
			case 375:
				return set_RadioProperty(wndRadio, 375, pvaArgs, pValue, groupControlArray);
	
			default:
				return 3;
			}
		}
		return 0;
	}
	/**
	 * ArrayList를 얻는다.
	 * @param nScrollRowIndex
	 * @return
	 */
	public ArrayList<DataSet> getGroupArray(int nScrollRowIndex) {
		// Keeps the entries whose control group name is "Group" followed by the row; for example,
		// row 2 keeps those named "Group2". Returns an empty list when none match, and null only
		// when m_controlGroupList is null.
		ArrayList<DataSet> allControlArray = null;
		ArrayList<DataSet> controlArray = null;
		
		if(m_controlGroupList != null) {
			allControlArray = getControlGroupList();
		}
		if (allControlArray != null) {
			controlArray = new ArrayList<ScrollofAtom.DataSet>();
			
			for(DataSet dataSet : allControlArray) {
				String groupName = "Group" + nScrollRowIndex;
				if(dataSet.getObjControl().getStrGroupName().equals(groupName)) {
					controlArray.add(dataSet);
				}
			}
			
		} 
		return controlArray;
	}

	@Override
	public int action(int wPropID, CVariantX[] pvaArgs, CVariantX pRetVal) {
		switch (wPropID) {
		case 34:
		case 306:
			return raw_MoveAtom(pvaArgs, pRetVal);
		case 36:
		case 344:
			return raw_LandAction(344, pvaArgs, pRetVal);
		case 38:
		case 345:
			return raw_LandAction(345, pvaArgs, pRetVal);
		// Any ID that is not an action falls back to a property read, so scripts can also read
		// properties through action.
		default:
			return getProperty(wPropID, pvaArgs, pRetVal);
		}
	}

	public int get_RadioProperty(Integer nNameID, CVariantX[] arArgs, CVariantX objRetVal) {
		// Reads come from the main view and the attribute: 369 gives m_wndRadio's checked flag,
		// 436 the display text and 375 the group value from getValue.
		switch (nNameID) {
		case 369:
			objRetVal.setValue(m_wndRadio.isChecked());
			break;
		case 436:
			objRetVal.setValue(getDisplay());
			break;
		case 375:
			objRetVal.setValue(getValue());
			break;
		default:
			return 3;
		}
		return 0;
	}
	
	private int get_RadioProperty(RadioofAtom wndRadio, Integer wNameID, CVariantX[] arArgs, CVariantX objRetVal, ArrayList<DataSet> groupControlArray) {
		
		switch (wNameID) {
		case 375 :
			// The first checked control's string value is returned; if no control in the row is
			// checked, objRetVal keeps its old value.
			for(DataSet dataset : groupControlArray) {
				if(dataset.getObjControl().isChecked()) {
					String value = dataset.getObjControl().getStrValue();
					objRetVal.setValue(value);
					break;
				}
			}
			break;
		case 436:
			objRetVal.setValue(getDisplay());
			break;
		case 279:
			// 279 first stores the string form of the incoming objRetVal, which the 369 lookup
			// below may then replace with a boolean.
			objRetVal.setValue(objRetVal.toStringX());
			// falls through to the checked-state lookup
		case 369:
			for(DataSet dataset : groupControlArray) {
				// The first entry whose atom variable name equals this atom's decides true or
				// false; if no entry matches, objRetVal is left unchanged.
				if(	getVarName().equals(dataset.getAtomVarName()) &&
					dataset.getObjControl().isChecked()) {
					objRetVal.setValue(true);
					break;
				} else if(getVarName().equals(dataset.getAtomVarName()) &&
						!dataset.getObjControl().isChecked()) {
					objRetVal.setValue(false);
					break;
				}
					
			}
			break;
		default:
			return 3;
		}
		return 0;
	}
	
	private int set_RadioProperty(RadioofAtom mWndRadio, Integer nNameID, CVariantX[] arArgs, CVariantX objValue, ArrayList<DataSet> groupControlArray) {
		
		switch (nNameID) {
		case 369:
			// True with an empty display selects this member through onClickProc(-1); otherwise
			// setValue checks every member whose display matches. False unchecks only this member
			// and leaves the others as they are.
			boolean bCheck = objValue.toBoolean();
			if(bCheck) {
				if (StringLib.isEmpty(getDisplay())) {
					onClickProc(-1);
				} else {
					setValue(getDisplay());
				}
				if(m_bisScroll) {
					onClickProc(mWndRadio.getScrollRowPos());
				}
			} else {
				setUnCheck(getDisplay());
				if(m_bisScroll) {
					setUnCheck(getDisplay(), mWndRadio.getScrollRowPos());
				}
				
			}
			
			break;
			
		case 375:
			// Checks the row's controls whose value equals the new string and unchecks the rest,
			// so a value that matches nothing leaves the whole row unchecked.
			for(DataSet dataSet : groupControlArray) {
				if(objValue.toStringX().equals(dataSet.getObjControl().getStrValue())) {
					dataSet.getObjControl().setChecked(true);
				} else {
					dataSet.getObjControl().setChecked(false);
					
				}
			}
			break;
			
		case 435:
			// ID 435 returns 13 and changes nothing.
			return 13;
		case 436:
			// On a row this sets the view's own value, while the main-view overload changes the
			// attribute's display type instead.
			mWndRadio.setValue(objValue.toStringX());
			break;
		default:
			return 3;
		}
		return 0;
	}
	
	private int set_RadioProperty(RadioofAtom mWndRadio, Integer nNameID, CVariantX[] arArgs, CVariantX objValue) {
		switch (nNameID) {
		case 369:
			boolean bCheck = objValue.toBoolean();
			if(bCheck) {
				if (StringLib.isEmpty(getDisplay())) {
					onClickProc(-1);
				} else {
					setValue(getDisplay());
				}
				if(m_bisScroll) {
					onClickProc(mWndRadio.getScrollRowPos());
				}
			} else {
				setUnCheck(getDisplay());
				if(m_bisScroll) {
					setUnCheck(getDisplay(), mWndRadio.getScrollRowPos());
				}
				
			}
			
			break;
		case 375:
				setValue(objValue.toStringX());
			break;
			
		// Changing the display type changes what getDisplay returns, and so which member later
		// value matches select.
		case 436:
			((RadioAttrib) m_pAttrib).setDisplayType(objValue.toStringX());
			break;
		case 435:
			return 13;
		default:
			return 3;
		}
		return 0;
	}

	@Override
	public void setEnabled(boolean bEnable) {
		super.setEnabled(bEnable);
		// The style is built from the attribute, so it is applied again after the enabled state
		// changes.
		m_wndRadio.setLandStyle(getAttrib());
	}

	@Override
	public void invalidate() {
		// Only the main view is redrawn here; row views are not touched.
		m_wndRadio.invalidate();
	}
	
	@Override
	public void startAnimation(Animation ani) {
		super.startAnimation(ani);
		m_wndRadio.startAnimation(ani);
	}
	}
