/*
 * The caller sets the selected position, and getView reads it each time a row is bound to show or
 * hide that row's icon.
 */
package com.bralador.pqbos.model.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;
import java.util.Map;

/**
 * A single-choice list: every row carries the check icon, and only the selected row shows it.
 */
public class CheckAdapterEx extends SimpleAdapterEx
{
	/**
	 * -1 matches no row, so every icon stays hidden until setSelectPosition is called.
	 */
	private int m_nSelectPosition = -1;

	public CheckAdapterEx(Context context, List<? extends Map<String, ?>> data, int nResource,
			String[] arFrom, int[] arTo)
	{
		super(context, data, nResource, arFrom, arTo);
	}

	public int getSelectPosition()
	{
		return m_nSelectPosition;
	}

	public void setSelectPosition(int nPosition)
	{
		m_nSelectPosition = nPosition;
	}

	@Override
	public View getView(int nPosition, View convertView, ViewGroup parent)
	{
		View view = super.getView(nPosition, convertView, parent);
		View iconView = view.findViewById(android.R.id.icon);
		if (iconView != null)
			iconView.setVisibility(nPosition == m_nSelectPosition ? View.VISIBLE : View.INVISIBLE);
		return view;
	}
}
