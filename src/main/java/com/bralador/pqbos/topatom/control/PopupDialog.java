/*
 * Shows rows in a modal list dialog and passes the chosen row to a BindPopup plus select listener,
 * or to a SearchRowDialog, depending on which constructor was used. Both constructors build the
 * list and register a scroll listener. showPopupDialog then inflates the layout, sizes it to the
 * screen and shows it with OK and Cancel buttons. Rows arrive through setPopupData and
 * setCursorResult. When the list reaches its bottom, more rows are pulled from the BindPopup's
 * cursor until an empty batch marks the end. OK copies out the focused row's text and dismisses
 * the dialog when a row is returned.
 */
package com.bralador.pqbos.topatom.control;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.bralador.pqandroid.R;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.model.dialog.AlertDialogEx;
import com.bralador.pqbos.model.event.PopupEvent;
import com.bralador.pqbos.model.event.PopupEventListener;
import com.bralador.pqbos.model.event.PopupSelectEvent;
import com.bralador.pqbos.model.event.PopupSelectEventListener;
import com.bralador.pqbos.topatom.BindPopup;
import com.bralador.pqbos.topatom.control.search.SearchRowDialog;

public class PopupDialog {

	//-----------------------------------------------------------------------
	// 1. Member Variables
	//-----------------------------------------------------------------------
	protected Dialog				m_thisDialog;			// Dialog
	protected BindPopup  			m_objPopup;				// Popup Object
	protected ListViewEx    		m_listView;				// ListView on Dialog
	private PopupEventListener      m_objPopupEvent;        // Event 
	private PopupSelectEventListener m_objPopupSelectEvent;	// Event for Select
	/**
	 * Passed with every row to addListViewItem. The SearchRowDialog constructor leaves it null.
	 */
	private int[]					m_arFieldShow;			// Show Fields
	protected SearchRowDialog       m_objSearchRowDialog;   // SearchRowDialog on PopupWindow with Select Mode
	/**
	 * Set once a fetch yields no rows, which stops further fetches on scroll. setCursorResult can
	 * clear it again.
	 */
	private boolean					m_bNoMoreCursor = false;// NoMore Cursor
	
	//-----------------------------------------------------------------------
	// 2. Constructor 
	//-----------------------------------------------------------------------
	public PopupDialog(Context context, BindPopup objPopup, 
			PopupSelectEventListener objListener, int[] arFieldShow)
	{
		m_objPopup = objPopup;
		// initPopupDialog calls the overridable createListView, so a subclass override runs before
		// the listener and field list below are assigned.
		initPopupDialog(context);
		m_objPopupSelectEvent = objListener;
		m_arFieldShow = arFieldShow;
	}

	public PopupDialog(Context context, SearchRowDialog objDialog)
	{
		// In this mode m_objPopup stays null, so the scroll-bottom fetch never runs and selections
		// go to the SearchRowDialog.
		m_objSearchRowDialog = objDialog;
		initPopupDialog(context);
	}
	
	//-----------------------------------------------------------------------
	// 3. Protected Methods 
	//-----------------------------------------------------------------------
	protected void initPopupDialog(Context context)
	{
		m_listView = createListView(context);
		m_objPopupEvent = new PopupEventListener() {
			public void popupEventOccured(final PopupEvent objEvent)
			{
				// 4: list scrolled to the bottom
				if (objEvent.getType() == 4) {
					objEvent.getIndex();
					onScrollBottom();
				}
			}	
		};
		m_listView.setPopupEventListener(m_objPopupEvent);
	}
	
	/**
	 * Overridable factory, so subclasses can supply their own ListViewEx.
	 */
	protected ListViewEx createListView(Context context)
	{
		ListViewEx listView = new ListViewEx(context);
		return listView;
	}
	
	protected void createPopupDialog(Context activity, String strTitle)
	{
		LayoutInflater inflater = LayoutInflater.from(activity);
		View entryView = inflater.inflate(R.layout.popup_dialog_entry, null);
		LinearLayout layout = (LinearLayout)entryView.findViewById(R.id.LinearLayout02);
		layout.addView(m_listView);
		
		if (activity != null && activity instanceof Activity) {
			Activity objActivity = (Activity)activity;
			Display objDisplay = objActivity.getWindow().getWindowManager().getDefaultDisplay();
			int nScreenWidth = objDisplay.getWidth();
			int nScreenHeight = objDisplay.getHeight();
			// In landscape the list is fixed at half the screen height; for example, an
			// 800-pixel-tall screen gives 400. In portrait it is set to a third only when isGalTab
			// matches, and otherwise keeps its inflated size.
			if (nScreenWidth > nScreenHeight)
				layout.setLayoutParams(
						new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT, nScreenHeight/2));
			else {
				if (GraphicLib.isGalTab()) {
					layout.setLayoutParams(
						new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT, nScreenHeight/3));
				}
			}
		}
		
		final AlertDialogEx.Builder builder = new AlertDialogEx.Builder(activity);
			    	
		builder.setIcon(R.drawable.mbiz_pop_title_icon_search);
    	builder.setView(entryView);
    	builder.setTitle(strTitle);
		
    	builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
    		public void onClick(DialogInterface dialog, int whichButton) {
				selectPopupDialog();
    		}
		});
  
    	builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {}
		});
	
    	// The dialog is kept so that selectPopupDialog can dismiss it, which means
    	// selectPopupDialog needs showPopupDialog to have run first.
    	m_thisDialog = builder.show();
	}

	public void showPopupDialog(Context activity, String strTitle)
	{
		createPopupDialog(activity, strTitle);
	}
	
	public void setPopupData(final Object[][] arResult)
	{
		for(int i = 0; i < arResult.length; i++){
			m_listView.addListViewItem(arResult[i], m_arFieldShow);
		}
	}
	
	public void selectPopupDialog()
	{
		String[] arData = m_listView.getFocusItemText();
		if(arData != null){
			// m_objPopup takes priority: when it is set, the SearchRowDialog is not told. The
			// listener is notified after BindPopup, with source "popup" and type 1.
			if (m_objPopup != null) {
				m_objPopup.setSelectResult(arData, false);
				if (m_objPopupSelectEvent != null) {
					m_objPopupSelectEvent.popupSelectEventOccured(new PopupSelectEvent("popup", 1, arData));
				}
			}
			else if (m_objSearchRowDialog != null) {
				m_objSearchRowDialog.setSelectResult(arData);
			}
			m_thisDialog.dismiss();
		}
	} 
	
	public void nextItemRow()
	{
		m_listView.nextItemRow();
	}
	
	public void prevItemRow()
	{
		m_listView.prevItemRow();
	}

	private void onScrollBottom() {
		// Fetches a batch only while m_objPopup reports a cursor and no empty batch has been seen
		// yet. A null or empty batch sets the flag, so later bottom events skip
		// getPopupCursorData.
		if (m_objPopup != null && !m_bNoMoreCursor) {
			if (m_objPopup.getCursor()) {
				final Object[][] arResult = m_objPopup.getPopupCursorData();
				if (arResult == null || arResult.length == 0) {
					m_bNoMoreCursor = true;
				}
				else {
					for (int i = 0; i < arResult.length; i++) {
						m_listView.addListViewItem(arResult[i], m_arFieldShow);
					}
				}
			}
		}
	}

	public void setCursorResult(final Object[][] arResult) {
		if (arResult == null || arResult.length == 0) {
			m_bNoMoreCursor = true;
		}
		else {
			// Unlike onScrollBottom, a non-empty batch here also clears the flag, which turns
			// fetching on scroll back on.
			m_bNoMoreCursor = false;
			for (int i = 0; i < arResult.length; i++) {
				m_listView.addListViewItem(arResult[i], m_arFieldShow);
			}
		}
	}
}
