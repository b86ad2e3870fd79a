package com.bralador.pqbos.model.dialog;

import android.content.Context;
import android.widget.SimpleAdapter;

import java.util.List;
import java.util.Map;

/**
 * The list adapter of the engine's dialogs and menus: each row is a map whose "icon" (a drawable
 * id) and "name" (a text) fill the views of the row layout.
 */
public class SimpleAdapterEx extends SimpleAdapter
{
	/**
	 * arFrom names the map keys and arTo the view ids they fill, paired by position.
	 */
	public SimpleAdapterEx(Context context, List<? extends Map<String, ?>> data, int nResource,
			String[] arFrom, int[] arTo)
	{
		super(context, data, nResource, arFrom, arTo);
	}
}
