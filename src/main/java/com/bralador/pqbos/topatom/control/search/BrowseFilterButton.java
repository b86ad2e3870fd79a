/*
 * Button that lets the user pick a text-match mode from a dialog and shows the chosen mode's
 * symbol as its label. A click opens a list that pairs each symbol with its resource description.
 * Picking row n sets the label to symbol n and stores n as the filter index, which the owning
 * dialog reads.
 */
package com.bralador.pqbos.topatom.control.search;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import com.bralador.pqandroid.R;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.model.dialog.AlertDialogEx;

public class BrowseFilterButton extends Button
{
	/**
	 * Starts at 2, the "=" entry, so an untouched button means an exact match; the caller sets the
	 * matching label.
	 */
	private int m_nFilterIndex = 2;
	private Context m_objActivity;

	/**
	 * context builds the view; activity is used for the menu dialog and the string resources.
	 */
	public BrowseFilterButton(Context context, Context activity)
	{
		super(context);
		
		m_objActivity = activity;
		
		GraphicLib.setBackgroundDrawable(this, R.drawable.mbiz_button_blue_press, R.drawable.mbiz_button_blue);
		setPadding(15, 5, 15, 5);
		setGravity(Gravity.CENTER);
		
		setEventListener();
	}

	protected void setEventListener()
	{
		setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				showMenuPopup();
			}
		});
	}

	protected String[] getFlagMenuItems()
	{
		// Both arrays must be the same length, as descriptions are read at each item index; row 1,
		// for example, is "%_", a space, then the second description.
		String[] strItems = getFlagItems();
		String[] strDescriptions = getFlagDescription();
		String[] strMenus = new String[strItems.length];
		
		for(int nIndex=0; nIndex < strItems.length; nIndex++)
		{
			strMenus[nIndex] = strItems[nIndex];
			strMenus[nIndex] += " ";
			strMenus[nIndex] += strDescriptions[nIndex];
		}
		
		return strMenus;
	}
	
	protected String[] getFlagItems()
	{
		String[] strItems = {"%%", "%_", "="};
		return strItems;
	}
	
	protected String[] getFlagDescription()
	{
		// The literal entries are all replaced from string resources below.
		String[] strItems = {"내용포함", "전방일치", "값 일치"};
		strItems[0] = m_objActivity.getText(R.string.msg_browsefilter_2).toString();
		strItems[1] = m_objActivity.getText(R.string.msg_browsefilter_3).toString();
		strItems[2] = m_objActivity.getText(R.string.msg_browsefilter_4).toString();
		
		return strItems;
	}

	protected void showMenuPopup()
	{
		AlertDialogEx.Builder builder = new AlertDialogEx.Builder(m_objActivity);
		String[] strItems = getFlagMenuItems();
		
		builder.setIcon(R.drawable.mbiz_pop_title_icon_search);
		builder.setTitle(m_objActivity.getText(R.string.msg_browsefilter_1).toString());
		builder.setItems(strItems, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				setSelectValue(which);
			}
		});
		builder.show();
	}
	
	protected void setSelectValue(int nValue)
	{
		String[] strItems = getFlagItems();
		// which is a row of the same three-item list, so it indexes getFlagItems directly; row 0
		// gives "%%".
		setText(strItems[nValue]);
		
		m_nFilterIndex = nValue;
	}
	
	protected int getFilterIndex()
	{
		return m_nFilterIndex;
	}
	
	@Override
	protected void onDetachedFromWindow()
	{
		// Clears the background drawable's callback so it no longer refers back to this view after
		// detaching.
		getBackground().setCallback(null);
		super.onDetachedFromWindow();
	}
}
