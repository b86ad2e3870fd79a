/*
 * Each Layout constant pairs MATCH_PARENT or WRAP_CONTENT for width and height. Its apply methods
 * build a new LayoutParams of a given container class and set it on the view, replacing the params
 * the view had.
 */
package com.bralador.pqbos.topatom.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableLayout;

/**
 * View에 너비/높이(FILL 또는 WRAP) 레이아웃 파라미터를 붙이는 도구.
 */
public class LayoutUtils
{
	public enum Layout
	{
		WidthFill_HeightFill(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT),
		WidthFill_HeightWrap(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT),
		WidthWrap_HeightFill(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT),
		WidthWrap_HeightWrap(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		private final int m_nWidth;
		private final int m_nHeight;

		Layout(int nWidth, int nHeight)
		{
			m_nWidth	= nWidth;
			m_nHeight	= nHeight;
		}

		/**
		 * Pick the method that matches the parent container, because Android parents expect their
		 * own LayoutParams subclass.
		 */
		public void applyViewGroupParams(View view)
		{
			view.setLayoutParams(new ViewGroup.LayoutParams(m_nWidth, m_nHeight));
		}

		public void applyLinearLayoutParams(View view)
		{
			view.setLayoutParams(new LinearLayout.LayoutParams(m_nWidth, m_nHeight));
		}

		public void applyTableLayoutParams(View view)
		{
			view.setLayoutParams(new TableLayout.LayoutParams(m_nWidth, m_nHeight));
		}
	}
}
