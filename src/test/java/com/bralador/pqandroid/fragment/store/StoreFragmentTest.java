package com.bralador.pqandroid.fragment.store;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralador.pqandroid.R;
import com.bralador.pqandroid.menu.MenuFileActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The store opens on its app page with the market's new and recommended apps (the market, this
 * machine, has none), and its tabs switch between apps and books.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreFragmentTest
{
	private static boolean waitFor(BooleanSupplier condition) throws InterruptedException
	{
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++)
		{
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		return condition.getAsBoolean();
	}

	private static boolean shows(View view, String strText)
	{
		if (view instanceof TextView && ((TextView) view).getText().toString().contains(strText))
			return true;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
			if (shows(((ViewGroup) view).getChildAt(i), strText))
				return true;
		return false;
	}

	@Test
	public void storeShowsAppsAndBooks() throws Exception
	{
		Application app = RuntimeEnvironment.getApplication();
		Field field = MenuFileActivity.class.getDeclaredField("s_bInit");
		field.setAccessible(true);
		field.setBoolean(null, false);
		Bundle metaData = new Bundle();
		metaData.putInt("Launcher_Version", 75);
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

		final MenuFileActivity menu = Robolectric.buildActivity(MenuFileActivity.class, new Intent(app, MenuFileActivity.class)).setup().get();
		assertTrue(waitFor(() -> menu.getSupportFragmentManager().findFragmentById(R.id.surface) != null));

		menu.findViewById(R.id.btn_navibar_lib_text).performClick();
		assertTrue(waitFor(() -> menu.getSupportFragmentManager().findFragmentById(R.id.ll_store_fragment) instanceof StoreMainFragment));
		assertTrue(menu.findViewById(R.id.btn_app).isSelected());

		assertTrue(waitFor(() -> shows(menu.getWindow().getDecorView(), "신규 App")));

		// the book tab asks the market for books
		menu.findViewById(R.id.btn_book).performClick();
		assertTrue(waitFor(() -> shows(menu.getWindow().getDecorView(), "추천 Book")));
		assertTrue(menu.findViewById(R.id.btn_book).isSelected());
	}
}
