package com.bralador.pqbos.model.dialog;

import android.content.Context;

import java.util.List;
import java.util.Map;

/**
 * The adapter of an ImageSpinner: each row is only its "icon", shown the same in the spinner and
 * in its popup.
 */
public class ImageAdapterEx extends SimpleAdapterEx
{
	/**
	 * Behaves exactly as SimpleAdapterEx; only the type differs.
	 */
	public ImageAdapterEx(Context context, List<? extends Map<String, ?>> data, int nResource,
			String[] arFrom, int[] arTo)
	{
		super(context, data, nResource, arFrom, arTo);
	}
}
