/*
 * Builds and shows a dialog for editing one search row, drawing each unit of the row as a table
 * row that holds a flag button, a spacer, a search edit, a spacer and an expand button. showDialog
 * inflates the layout, adds one table row per unit and then shows the dialog. Either dialog button
 * copies the edit texts back into the units and fires event type 6 to the external listener.
 * Expand-button events arrive through an internal listener list and add, remove or sync unit rows.
 * Date and popup units fill their edit through a picker or a popup whose pick is routed back by
 * m_nSelectUnit. Rows are found by unit index, so the table's child order must follow the order of
 * alUnits.
 */
package com.bralador.pqbos.topatom.control.search;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.pqandroid.R;
import com.bralador.pqbos.function.ActionManager;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.model.SelectEvent;
import com.bralador.pqbos.model.SelectEventListener;
import com.bralador.pqbos.model.dialog.AlertDialogEx;
import com.bralador.pqbos.topatom.BindPopup;
import com.bralador.pqbos.topatom.BrowseAtom;
import com.bralador.pqbos.topatom.DateAttrib;
import com.bralador.pqbos.topatom.PopAttrib;
import com.bralador.pqbos.topatom.SearchAttrib;
import com.bralador.pqbos.topatom.control.DatePickerDialogEx;
import com.bralador.pqbos.topatom.control.PopupDialog;
import com.bralador.pqbos.topatom.extra.SEARCH_UNIT;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.topapp.carrayx.CStringArray;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class SearchRowDialog {
	
	private SearchAttrib.SEARCH_ROW 	m_objSearchRow;
	private BrowseAtom 					m_objBrowseAtom;
	private AlertDialogEx 				m_objSearchRowDialog;
	private Context 					m_objContext;
	private Context 					m_objActivity;
	private View 						m_entryView;
	private TableLayout 				m_tableLayout;
	private ActionManager 				m_objManager;
	/**
	 * Index of the unit row whose date or popup edit was clicked last. setSelectResult writes into
	 * that row, and the field stays -1 until such a click happens.
	 */
	private int 						m_nSelectUnit = -1;
	/**
	 * The edit that the date picker's listener writes into, set on each call to
	 * showDatePickerDialog.
	 */
	private EditText 					m_objDateEdit = null;
	private String 						m_strLocale;
	
	private SelectEventListener selectEventListener;										//이벤트를 전달받는 외부 리스너입니다.
	/**
	 * This same list is handed to every ExpandButton, so all their events reach the handler that
	 * setEventListener registers.
	 */
	private ArrayList<SelectEventListener> eventListeners = new ArrayList<SelectEventListener>();	//이벤트를 받는 클래스입니다.
	
	public SearchRowDialog(Context objContext, Context objInflate, ActionManager objManager, SearchAttrib.SEARCH_ROW objSearchRow, BrowseAtom objBrowseAtom) {
		m_objContext = objContext;
		m_objActivity = objInflate;
		m_objManager = objManager;
		m_objSearchRow = objSearchRow;
		m_objBrowseAtom = objBrowseAtom;
		
		// The language name is given in the device's own language, which is why the title check
		// below accepts both the English and the Korean spelling.
		m_strLocale = m_objContext.getResources().getConfiguration().locale.getDisplayLanguage();
		
		setEventListener();
	}
	
	protected void initSearchRowDialog(Context objContext) {
		m_entryView = LayoutInflater.from(objContext).inflate(R.layout.searchrow_dialog_entry, null);
		TextView textview = (TextView) m_entryView.findViewById (R.id.TextView01);
		textview.setText(m_objActivity.getText(R.string.lay_searchrow_1).toString());
		m_tableLayout = (TableLayout) m_entryView.findViewById (R.id.TableLayout01);
	}
	
	protected void createSerachRowDialog(Context objContext) {		
		AlertDialogEx.Builder builder = new AlertDialogEx.Builder(objContext);
		String strTitle = m_objContext.getText (R.string.msg_search_row_dialog_1).toString();
		
		// For Korean the row label goes before the fixed title text, and for other languages it
		// goes after it.
		if (m_strLocale.equals("Korean") || m_strLocale.equals("한국어")) {
			strTitle = m_objSearchRow.strLabel + " " + strTitle;
		} else {
			strTitle += " " + m_objSearchRow.strLabel;
		}
		
		builder.setIcon (R.drawable.mbiz_pop_title_icon_search);
		builder.setTitle (strTitle);
		builder.setView (m_entryView);
		
		int nFixedWidth = (GraphicLib.isGalTab() == true) ? 480 : 350;
		
		builder.setFixedWidth (nFixedWidth);
		// The positive and negative buttons act the same way: both save the edit values and report
		// event 6, so cancelling does not discard the edits.
		builder.setPositiveButton (R.string.login_ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				updateSearchRowEvent ();
			}
		});

		builder.setNegativeButton (R.string.login_cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				updateSearchRowEvent ();
			}
		});
		
		m_objSearchRowDialog = builder.show();
	}
	
	protected void updateSearchRowEvent() {
		updateSearchEdit ();
					
		SelectEvent selectEvent = new SelectEvent(this);
		selectEvent.setEventType(6);
		// setSelectEventListener must have been called before any button is pressed, because this
		// call has no null check.
		selectEventListener.selectEventOccured(selectEvent);
	}
	
	/**
	 * Reads child 2 of each unit's table row, which is the SearchEditText placed there by
	 * addSearchUnit, and stores its value in the unit with the same index. If there are fewer rows
	 * than units, the loop stops at the first missing row. With 3 units and 2 rows, the third unit
	 * keeps its old value.
	 */
	protected void updateSearchEdit() {		
		int nUnitCount = m_objSearchRow.alUnits.size();
		
		for (int nUnit = 0; nUnit < nUnitCount; nUnit++) {
			TableRow 		objUnitRow = getTableRow (nUnit);
			
			if (objUnitRow == null) {
				break;
			}
			
			View objEditView = objUnitRow.getChildAt(2);
			
			if (objEditView == null || !(objEditView instanceof SearchEditText)) {
				continue;
			}
			
			SEARCH_UNIT				pUnit = m_objSearchRow.alUnits.get (nUnit);
			
			pUnit.strValue = ((SearchEditText) objEditView).getValue ();
		}
	}
	
	public Dialog getSearchRowDialog() {
		
		return m_objSearchRowDialog;
	}
	
	/**
	 * Function	: SearchRow를 Dialog로 보여줍니다.
	 * Parameter: @owner 	: Parent View
	 * Return	: void
	 * */
	public void showDialog(Context owner) {
		// The order matters: initSearchRow adds rows to the table inflated here, and the dialog
		// uses the finished entry view.
		initSearchRowDialog (owner);
		initSearchRow (owner);
		createSerachRowDialog (owner);
	}
	
	/**
	 * Returns a full-width line one pixel high with the title-bar background.
	 */
	protected View createSpacer(Context owner) {
		View spacer = new View(owner);
		spacer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 1));
		spacer.setBackgroundResource(android.R.drawable.title_bar_tall);
		spacer.setPadding(0, 5, 0, 0);

		return spacer;
	}

	protected TableRow createTableRow(Context owner) {		
		TableRow tableRow = new TableRow(owner);
		
		tableRow.setGravity(Gravity.CENTER_VERTICAL);
		tableRow.setPadding(0, 2, 0, 2);

		return tableRow;
	}
	
	/**
	 * Function	: SearchUnit을 생성한다.
	 * Parameter: @owner 		: Parent View
	 * Return	: void
	 * */
	protected void initSearchRow(Context owner) {
		TableRow tableRow;
		SEARCH_UNIT pUnit;

		for (int nUnit = 0; nUnit < m_objSearchRow.alUnits.size(); nUnit++) {
			tableRow = createTableRow(owner);
			pUnit = m_objSearchRow.alUnits.get(nUnit);
			
			addSearchUnit (owner, tableRow, pUnit, nUnit);
			m_tableLayout.addView(tableRow);
		}
	}
	
	/**
	 * The child order is fixed at indexes 0 to 4. updateSearchEdit and setSelectResult read index
	 * 2, and resetLastExpandButton reads index 4. A saved value is shown only when it is not
	 * empty.
	 */
	protected void addSearchUnit(Context owner, final TableRow tableRow, final SEARCH_UNIT pUnit, final int nUnitIndex) {		
		FlagButton flagButton = new FlagButton(owner, pUnit);

		TextView textView = new TextView(owner);
		textView.setText(" ");

		SearchEditText searchEdit = new SearchEditText(owner, m_objBrowseAtom);
		
		if (!StringLib.isEmpty(pUnit.strValue)) {
			searchEdit.setValue(pUnit.strValue);
		}
		
		TextView textView2 = new TextView(owner);
		textView2.setText(" ");
		
		ExpandButton expandButton = new ExpandButton(owner, pUnit);

		tableRow.addView(flagButton);
		tableRow.addView(textView);
		tableRow.addView(searchEdit);		
		tableRow.addView(textView2);
		tableRow.addView(expandButton);

		// The exact class is compared, so subclasses of DateAttrib or PopAttrib get no click
		// handler.
		if (pUnit.objAttrib.getClass() == DateAttrib.class) {
			searchEdit.setOnClickListener (new View.OnClickListener() {
				public void onClick(View arg0) {					
					// Date rows use the index captured when the row was built. Popup rows look up
					// the row's current position instead, which stays correct after earlier rows
					// are removed.
					m_nSelectUnit = nUnitIndex;
					showDatePickerDialog ((EditText)arg0);
				}
			});
		} else if (pUnit.objAttrib.getClass() == PopAttrib.class) {
			final PopAttrib objAttrib = (PopAttrib) pUnit.objAttrib;
			
			searchEdit.setOnClickListener (new View.OnClickListener() {
				public void onClick(View arg0) {					
					m_nSelectUnit = m_tableLayout.indexOfChild (tableRow);
					doPopup (objAttrib, ((EditText) arg0).getText().toString());
				}
			});
		}

		expandButton.setSelectEventListeners(eventListeners);
	}
	
	private void addUnitRow(ExpandButton objExpand) {
		// The new unit's index equals the current size, because it is added at the end of alUnits.
		// This is the index its date click handler stores in m_nSelectUnit.
		int nUnitSize 	= m_objSearchRow.alUnits.size();
		
		// Add Attrib
		SEARCH_UNIT 	objUnit = new SEARCH_UNIT();
		// The new unit takes the clicked unit's attribute but starts with no value.
		objUnit.objAttrib = objExpand.getUnit().objAttrib;
		
		// Add TableRow
		TableRow objNewRow = createTableRow(m_objContext);
		// The row is added to the table before addSearchUnit fills it, and the unit is appended to
		// alUnits only afterwards. This keeps the row position and the unit index equal to
		// nUnitSize.
		m_tableLayout.addView (objNewRow);
		
		addSearchUnit (m_objActivity, objNewRow, objUnit, nUnitSize);
		m_objSearchRow.alUnits.add (objUnit);		
	}
	
	/**
	 * While more than one unit exists, this removes the clicked button's own row and its unit. The
	 * last remaining unit is never removed: its flag, expand value and text are cleared, and event
	 * 7 is reported to the external listener.
	 */
	protected void removeUnitRow(ExpandButton objExpand) {
		int nUnitSize = m_objSearchRow.alUnits.size();
		
		if (1 < nUnitSize) {
			TableRow objUnitRow = (TableRow) objExpand.getParent();
			m_tableLayout.removeView(objUnitRow);
			m_objSearchRow.alUnits.remove(objExpand.getUnit());
			// After a removal the expand button of the row that is now last has its selection
			// reset.
			resetLastExpandButton();
		} else {
			// Reset First Row			
			SEARCH_UNIT 	objUnit = m_objSearchRow.alUnits.get(0);
			objUnit.nFlagValue = 0;
			objUnit.nExpandValue = 0;
			objUnit.strValue = "";
			
			SelectEvent selectEvent = new SelectEvent(this);
			selectEvent.setEventType(7);
			selectEventListener.selectEventOccured(selectEvent);
		}
	}
	
	private void resetLastExpandButton() {
		
		int 			nCount = m_tableLayout.getChildCount();
		TableRow 		tableUnitRow = null;
		ExpandButton	objExpandButton = null;
		
		if (0 < nCount) {
			tableUnitRow = getTableRow(nCount - 1);
			
			if (tableUnitRow != null) {
				// Child 4 is the ExpandButton placed last by addSearchUnit.
				objExpandButton = (ExpandButton) tableUnitRow.getChildAt(4);
				objExpandButton.resetSelectValue();
			}
		}
	}
	
	public void setSelectEventListener(SelectEventListener Listener) {
		this.selectEventListener = Listener;
	}

	protected void addSelectEventListener(SelectEventListener Listener) {
		eventListeners.add(Listener);
	}

	protected void removeSelectEventListener(SelectEventListener Listener) {
		eventListeners.remove(Listener);
	}
	
	protected void setEventListener() {
		addSelectEventListener (new SelectEventListener() {
			public void selectEventOccured(SelectEvent event) {
				Object objSource = event.getSource ();
				
				// Events are ignored unless they come from an ExpandButton itself, since the exact
				// class is compared.
				if (objSource == null || objSource.getClass() != ExpandButton.class) {
					return;
				}
				
				ExpandButton 	objExpandButton = (ExpandButton) objSource;
				
				switch (event.getEventType()) {
				// Types 0, 1 and 2 each add a row copying the clicked unit's attribute, 3 removes
				// one, and 4 and 5 sync the edit values before passing the event on unchanged.
				case 0: 
					// Add
					addUnitRow (objExpandButton);
					break;
					
				case 1: 
				case 2: 
					addUnitRow (objExpandButton);
					break;
				
				case 3: 
					// Remove
					removeUnitRow (objExpandButton);
					break;
					
				case 4: 
					updateSearchEdit();
					selectEventListener.selectEventOccured (event);
					break;
					
				case 5: 
					updateSearchEdit();
					selectEventListener.selectEventOccured (event);
					break;
				}
			}
		});
	}
	
	/**
	 * The first field name of the popup serves as the sort order, and it stays empty when there
	 * are no fields. If the manager action returns no rows, the popup is filled from
	 * executeMemoryPopup instead. Both paths show a PopupDialog that has this object as its owner.
	 */
	private void doPopup(PopAttrib objAttrib, String strKey) {						
		BindPopup 				objTempAtom = new BindPopup();
		
		objTempAtom.setAttrib (objAttrib);
		
		CStringArray arNames = objTempAtom.getFieldNames ();		
		String strOrder = "";
		
		if (arNames.size() > 0) {
			strOrder = arNames.get(0);
		}
		
		JBinDataTable dtResult = m_objManager.executePopupAction (objTempAtom, strKey, strOrder, true, false);
		
		if (dtResult != null && dtResult.rowCount > 0) {
			PopupDialog  popupDialog = new PopupDialog(m_objContext, this);
			popupDialog.setPopupData (dtResult.rowData);
			popupDialog.showPopupDialog(m_objActivity, objAttrib.getPopTitle());
		} else {
			Object[][] arResult = objTempAtom.executeMemoryPopup (strKey, objTempAtom.getVarName(), false);
			PopupDialog  popupDialog = new PopupDialog(m_objContext, this);	
			popupDialog.setPopupData (arResult);
			popupDialog.showPopupDialog(m_objActivity, objAttrib.getPopTitle());
		}
	}
	
	private TableRow getTableRow(int nRowIndex) {
		int 			nIndex = nRowIndex;
		TableRow 		objUnitRow = null;
		
		// Returns null for any index at or past the child count.
		if (nIndex < m_tableLayout.getChildCount()) {
			objUnitRow = (TableRow) m_tableLayout.getChildAt(nIndex);
		}
		
		return objUnitRow;
	}
	
	/**
	 * Puts the first element of the chosen result row, cast to String, into the search edit of the
	 * row at m_nSelectUnit.
	 */
	public void setSelectResult(Object[] arResult) {
		TableRow 		objUnitRow = getTableRow (m_nSelectUnit);
		
		if (objUnitRow != null) {
			View 			objEditView = objUnitRow.getChildAt(2);
			
			if (objEditView != null && objEditView.getClass() == SearchEditText.class) {
				((EditText) objEditView).setText ((String) arResult[0]);
			}
		}
	}
	
	protected void showDatePickerDialog(EditText objEdit) {
		String strValue = objEdit.getText().toString();
		// Kept in a field so that the listener writes into the edit that opened the picker most
		// recently.
		m_objDateEdit = objEdit;

		final Calendar c = Calendar.getInstance();

		int nYear = c.get(Calendar.YEAR);
		int nMonth = c.get(Calendar.MONTH) + 1;
		int nDay = c.get(Calendar.DAY_OF_MONTH);		
		
		// A value of at least 8 characters is read as four digits of year, two of month and two of
		// day. A shorter value falls back to the current date.
		if(8 <= strValue.length()) {
			nYear = TypeX.toInt(strValue.substring(0, 4));
			nMonth = TypeX.toInt(strValue.substring(4, 6));
			nDay = TypeX.toInt(strValue.substring(6, 8));
		}
		
		DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				// Pads the result back to the same 8-digit form: year 7, month index 0 and day 5
				// give 00070105.
				String strValue = MessageFormat.format("{0,number,0000}{1,number,00}{2,number,00}", year, monthOfYear + 1, dayOfMonth);
				m_objDateEdit.setText (strValue);
			}
		};

		// Create date picker dialog
		DatePickerDialogEx	dialog = new DatePickerDialogEx(m_objContext, mDateSetListener, nYear, nMonth - 1, nDay);		
		// The month is shifted to zero-based here because nMonth was kept one-based above to match
		// the stored text.
		dialog.showDialog (m_objContext, m_objActivity);
	}
}
