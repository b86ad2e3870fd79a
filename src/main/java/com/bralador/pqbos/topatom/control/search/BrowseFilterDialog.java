/*
 * Dialog that builds one search condition on a chosen column and runs a browse action with it.
 * showDialog stores the attribute set, inflates the entry view, fills the column list and shows
 * the dialog, in that order, because every view lookup searches the inflated entry view. Tapping a
 * column stores its atom and shows its label. OK combines that atom, the typed text and the filter
 * button's mode into a where entry, then passes it to the action manager.
 */
package com.bralador.pqbos.topatom.control.search;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bralador.pqandroid.R;
import com.bralador.pqbos.function.ActionManager;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.model.dialog.AlertDialogEx;
import com.bralador.pqbos.model.dialog.SimpleAdapterEx;
import com.bralador.pqbos.param.BrowseActionParam;
import com.bralador.pqbos.topatom.BrowseAtom;
import com.bralador.pqbos.topatom.BrowseAttrib;
import com.bralador.pqcore.topapp.carrayx.CObArray;

import java.util.ArrayList;
import java.util.HashMap;

public class BrowseFilterDialog
{
	private View m_entryView;
	private Context m_objContext;
	private ActionManager m_objManager;
	private BrowseAttrib m_objAttrib;
	private BrowseFilterButton m_objFilterButton;
	private BrowseAtom m_objBrowseAtom;
	protected View m_focusView;
	
	public BrowseFilterDialog(Context context, ActionManager objManager)
	{
		m_objContext = context;
		m_objManager = objManager;
	}
	
	/**
	 * context inflates the views and builds the filter button; activity goes to the button for its
	 * menu dialog.
	 */
	protected void initBrowseFilterDialog(Context context, Context activity)
	{
		m_entryView = LayoutInflater.from(context).inflate(R.layout.browsefilter_dialog_entry, null);
		
		// The label shows a prompt until a column is tapped, then that column's label.
		TextView textView = getLabelTextView();
		textView.setText(m_objContext.getText(R.string.msg_browsefilter_5).toString());
		
		TextView editView = getEditTextView();
		GraphicLib.setBackgroundDrawable(editView, R.drawable.textfield_selected, R.drawable.textfield_default);
		editView.setPadding(10, 5, 10, 5);
		
		// Inserted at child index 1, so the button sits right after the layout's first child.
		m_objFilterButton = new BrowseFilterButton(context, activity);
		// The label "=" matches the button's starting index 2, so the label and the generated
		// condition agree before any pick.
		m_objFilterButton.setText("=");
		m_objFilterButton.setTextColor(Color.WHITE);		
		LinearLayout linearLayout = (LinearLayout)m_entryView.findViewById(R.id.LinearLayout01);
		linearLayout.addView(m_objFilterButton, 1);
	}
	
	protected ListView getListView()
	{
		ListView listView = (ListView)m_entryView.findViewById(R.id.ListViewBrowse);
		return listView;
	}
	
	protected TextView getLabelTextView()
	{
		TextView textView = (TextView)m_entryView.findViewById(R.id.TextView01);
		return textView;
	}
	
	protected TextView getEditTextView()
	{
		TextView textView = (TextView)m_entryView.findViewById(R.id.EditTextItem);
		return textView;
	}
	
	/**
	 * Builds one row per browse atom in array order, so a tapped position indexes the same atom; a
	 * different row layout is chosen when GraphicLib.isGalTab is true.
	 */
	private void setArrayAdapterEx()
	{
		ArrayList<HashMap<String, Object>> mapList = new ArrayList<HashMap<String, Object>>();
		CObArray oaBrowseAtom = m_objAttrib.getBrowseAtoms();
		
		for (int nIndex = 0; nIndex < oaBrowseAtom.getCount(); nIndex++)
		{
			BrowseAtom objBrowseAtom = (BrowseAtom) oaBrowseAtom.getAt(nIndex);
			
			HashMap<String, Object> item = new HashMap<String, Object>();
			item.put("icon", R.drawable.mbiz_bullet_7px_gray);
			item.put("name", objBrowseAtom.getColumLabel());
			mapList.add(item);
		}
		
		int layout = R.layout.alert_dialog_item;
		if (GraphicLib.isGalTab())
			layout = R.layout.alert_dialog_item_125;
		
		SimpleAdapterEx objAdapter = new SimpleAdapterEx(
			m_objContext,
			mapList,
			layout,
			new String[]{"icon", "name"},
			new int[] {android.R.id.icon, android.R.id.text1});
		
		getListView().setAdapter(objAdapter);
		getListView().setDividerHeight(0);
		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// The array is read again at click time, so it must still hold the atoms in the
				// order shown.
				CObArray oaBrowsAtom = m_objAttrib.getBrowseAtoms();
				BrowseAtom objBrowseAtom = (BrowseAtom)oaBrowsAtom.getAt(position);
				m_objBrowseAtom = objBrowseAtom;
				
				TextView textView = getLabelTextView();
				textView.setText(objBrowseAtom.getColumLabel());
			}
		});
		
		getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
		{
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				// Returning false leaves the long press unconsumed.
				return false;
			}
		});
	}
	
	protected void createBrowseFilterDialog(Context context)
	{
		AlertDialogEx.Builder builder = new AlertDialogEx.Builder(context);
		
		builder.setIcon(R.drawable.mbiz_pop_title_icon_search);
		builder.setView(m_entryView);
		builder.setTitle(R.string.browsefilter_title);
		// OK builds the condition and runs the action; Cancel only closes the dialog.
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int whichButton)
			{
				seachCondtionProc();
			}
		});

		builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int whichButton)
			{
			}
		});
		
		builder.show();
	}
	
	/**
	 * Each call inflates a fresh entry view and a fresh filter button, so typed text and the
	 * chosen mode do not carry over between calls.
	 */
	public void showDialog(Context context, Context activity, BrowseAttrib objAttrib)
	{
		m_objAttrib = objAttrib;
		initBrowseFilterDialog(context, activity);
		setArrayAdapterEx();
		// The dialog is built on activity, while the views were inflated from context.
		createBrowseFilterDialog(activity);
	}
	
	/**
	 * Returns an empty list when no column was tapped, so the action runs without a condition.
	 * Otherwise it returns one entry of three strings: an empty first element, the atom's browse
	 * variable, and the condition text.
	 */
	private ArrayList<String[]> getWhereQuery()
	{
		ArrayList<String[]> alRowWheres = new ArrayList<String[]>();
		
		if (m_objBrowseAtom != null)
		{
			TextView textView = getEditTextView();
			
			String[] arRowQuery = new String[3];
			arRowQuery[0] = "";
			arRowQuery[1] = m_objBrowseAtom.getBrowseVar();
			
			// The column reference is table and field joined by a dot, for example ITEM and NAME
			// give ITEM.NAME; a typed O'Neil becomes O''Neil in the condition.
			String strField = m_objBrowseAtom.getTable();
			strField += ".";
			strField += m_objBrowseAtom.getField();
			// escape quotes so the value stays inside the SQL string literal
			String strValue = textView.getText().toString().replace("'", "''");
			
			// Mode 0 makes "T.F LIKE '%v%'", mode 1 makes "T.F LIKE 'v%'", and mode 2 makes "T.F =
			// 'v'". Any other index leaves the condition null.
			switch (m_objFilterButton.getFilterIndex())
			{
				case 0:
					arRowQuery[2] = String.format("%s LIKE '%%%s%%'", strField, strValue);
					break;
				case 1:
					arRowQuery[2] = String.format("%s LIKE '%s%%'", strField, strValue);
					break;
				case 2:
					arRowQuery[2] = String.format("%s = '%s'", strField, strValue);
					break;
			}
			
			alRowWheres.add(arRowQuery);
		}
		
		return alRowWheres;
	}
	
	private void seachCondtionProc()
	{
		ArrayList<String[]> alRowWheres = getWhereQuery();

		BrowseActionParam objBrowseParam = new BrowseActionParam();
		objBrowseParam.setConditionWhere(alRowWheres);
		
		// The condition list travels in the param object, together with the attribute set's
		// reference variable.
		m_objManager.executeBrowseAction(m_objAttrib.getRefProperVar(), objBrowseParam);
	}
}
