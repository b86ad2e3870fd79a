/*
 * Dialog that lets the user toggle which browse columns are visible. showDialog stores the
 * attribute set, inflates the entry view, fills the list and shows the dialog. Filling the list
 * also resets every atom's visible flag from its display-or-hide value. Each tap flips one atom's
 * flag at once and swaps its row icon. OK then calls the listener from setOnClickListener, while
 * Cancel closes without restoring the flags.
 */
package com.bralador.pqbos.topatom.control.search;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.bralador.pqandroid.R;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.model.dialog.AlertDialogEx;
import com.bralador.pqbos.model.dialog.SimpleAdapterEx;
import com.bralador.pqbos.topatom.BrowseAtom;
import com.bralador.pqbos.topatom.BrowseAttrib;
import com.bralador.pqcore.topapp.carrayx.CObArray;

import java.util.ArrayList;
import java.util.HashMap;

public class BrowseVisibleDialog
{
	private View m_entryView;
	private Context m_objContext;
	private BrowseAttrib m_objAttrib;
	/**
	 * Optional; when null, OK simply closes the dialog.
	 */
	protected DialogInterface.OnClickListener m_listener;
	
	public BrowseVisibleDialog(Context context)
	{
		m_objContext = context;
	}
	
	public void setOnClickListener(DialogInterface.OnClickListener listener)
	{
		m_listener = listener;
	}
	
	protected void initBrowseVisibleDialog(Context context)
	{
		m_entryView = LayoutInflater.from(context).inflate(R.layout.browsevisible_dialog_entry, null);
	}
	
	protected ListView getListView()
	{
		ListView listView = (ListView)m_entryView.findViewById(R.id.ListViewBrowse);
		return listView;
	}
	
	private void setArrayAdapterEx()
	{
		ArrayList<HashMap<String, Object>> mapList = new ArrayList<HashMap<String, Object>>();
		CObArray oaBrowseAtom = m_objAttrib.getBrowseAtoms();
		
		for (int nIndex = 0; nIndex < oaBrowseAtom.getCount(); nIndex++)
		{
			BrowseAtom objBrowseAtom = (BrowseAtom) oaBrowseAtom.getAt(nIndex);
			
			HashMap<String, Object> item = new HashMap<String, Object>();
			
			// A nonzero display-or-hide value gets the check icon and is set not visible, so a
			// check marks a hidden column; zero gets the bullet and is set visible.
			if (objBrowseAtom.getDisplayOrHide() != 0)
				item.put("icon", R.drawable.mbiz_check_icon_on);
			else
				item.put("icon", R.drawable.mbiz_bullet_7px_gray);
			
			item.put("name", objBrowseAtom.getColumLabel());
			
			if (objBrowseAtom.getDisplayOrHide() != 0)
				objBrowseAtom.setVisible(false);
			else
				objBrowseAtom.setVisible(true);
			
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
		
		// Loaded once and shared by every row's click handler.
		final Drawable objCheck = m_objContext.getResources().getDrawable(R.drawable.mbiz_check_icon_on);
		final Drawable objUncheck = m_objContext.getResources().getDrawable(R.drawable.mbiz_bullet_7px_gray);
		
		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// position indexes the atom array directly, because the rows were built in its
				// order.
				BrowseAtom objBrowseAtom = (BrowseAtom)m_objAttrib.getBrowseAtoms().getAt(position);
				objBrowseAtom.setVisible(!objBrowseAtom.isVisible());
				
				ImageView imageView = (ImageView)view.findViewById(android.R.id.icon);
				
				// Mirrors the setup: a column that is now visible shows the bullet, and a hidden
				// one shows the check.
				if (objBrowseAtom.isVisible())
					imageView.setImageDrawable(objUncheck);
				else
					imageView.setImageDrawable(objCheck);
			}
		});
	}
	
	protected void createBrowseVisibleDialog(Context context)
	{
		AlertDialogEx.Builder builder = new AlertDialogEx.Builder(context);
		
		builder.setIcon(R.drawable.mbiz_pop_title_icon_search);
		builder.setView(m_entryView);
		// The title reuses a string from the report popup's menu items.
		builder.setTitle(m_objContext.getText(R.string.msg_browsereportpopup_4).toString());
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				if (m_listener != null)
					m_listener.onClick(dialog, which);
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
	
	public void showDialog(Context context, BrowseAttrib objAttrib)
	{
		m_objAttrib = objAttrib;
		initBrowseVisibleDialog(context);
		setArrayAdapterEx();
		createBrowseVisibleDialog(context);
	}
}
