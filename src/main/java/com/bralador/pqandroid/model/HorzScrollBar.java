package com.bralador.pqandroid.model;

import android.content.Context;

import com.bralador.pqbos.topatom.control.HorzScrollView;

/**
 * Horizontal scroll bar of the model's ScrollPanel; the model view scrolls sideways in it.
 */
public class HorzScrollBar extends HorzScrollView {

	/**
	 * Only the Context constructor exists, so this view cannot be inflated from XML.
	 */
	public HorzScrollBar(Context context) {
		super(context);
	}
}
