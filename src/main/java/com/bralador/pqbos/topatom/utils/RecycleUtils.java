/*
 * Walks a View tree depth-first and clears the callback on every background drawable and every
 * ImageView drawable. After that, those drawables no longer point back at their views.
 */
package com.bralador.pqbos.topatom.utils;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * 화면을 닫을 때 View 트리의 Drawable이 View를 붙잡지 않도록 콜백 연결을 끊는다.
 */
public class RecycleUtils
{
	public static void unbindDrawables(View view)
	{
		// Returning on null lets the recursion accept an empty child slot.
		if (view == null)
			return;

		Drawable objBackground = view.getBackground();
		if (objBackground != null)
			objBackground.setCallback(null);

		if (view instanceof ImageView)
		{
			Drawable objImage = ((ImageView)view).getDrawable();
			if (objImage != null)
				objImage.setCallback(null);
		}

		if (view instanceof ViewGroup)
		{
			ViewGroup objGroup = (ViewGroup)view;
			for (int i = 0; i < objGroup.getChildCount(); i++)
				unbindDrawables(objGroup.getChildAt(i));
		}
	}
}
