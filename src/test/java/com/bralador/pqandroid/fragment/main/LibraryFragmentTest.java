package com.bralador.pqandroid.fragment.main;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqandroid.menu.MenuFileActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The library lists the installed apps whose project is deployed; tapping one checks its licence
 * and asks for the login, which the server (this machine, not answering) refuses.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryFragmentTest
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

	private static View find(View view, String strText, List<View> alEdits)
	{
		if (view instanceof EditText && alEdits != null)
			alEdits.add(view);
		if (view instanceof TextView && strText.equals(((TextView) view).getText().toString()))
			return view;
		View found = null;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
		{
			View child = find(((ViewGroup) view).getChildAt(i), strText, alEdits);
			if (found == null)
				found = child;
		}
		return found;
	}

	private static View find(Dialog dialog, String strText)
	{
		return dialog == null ? null : find(dialog.getWindow().getDecorView(), strText, null);
	}

	@Test
	public void installedAppOpensToItsLogin() throws Exception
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

		// an app installed from the store: its package and its deployed project with a licence
		PackageInfo objPackage = new PackageInfo();
		objPackage.packageName = "com.bralador.modelexecutor80.demo";
		objPackage.applicationInfo = new ApplicationInfo();
		objPackage.applicationInfo.packageName = objPackage.packageName;
		objPackage.applicationInfo.nonLocalizedLabel = "데모";
		shadowOf(app.getPackageManager()).installPackage(objPackage);
		ContextApplication.getInstance().setApplicationContext(app);
		FileLib.isFilePathProjectAdd(75);
		File objProject = FileLib.getProjectDir("데모");
		objProject.mkdirs();
		new File(objProject, "데모.QMU").createNewFile();
		new File(objProject, "project.properties").createNewFile();
		try (FileWriter writer = new FileWriter(new File(objProject, "license.properties")))
		{
			writer.write("com.bralador.pqandroid.license.number=APP-1\ncom.bralador.pqandroid.license.trial=0\n"
					+ "com.bralador.pqandroid.license.install=20240101000000\n");
		}

		final MenuFileActivity menu = Robolectric.buildActivity(MenuFileActivity.class, new Intent(app, MenuFileActivity.class)).setup().get();
		assertTrue(waitFor(() -> find(menu.getWindow().getDecorView(), "데모", null) != null));
		((View) find(menu.getWindow().getDecorView(), "데모", null).getParent()).performClick();

		assertTrue(waitFor(() -> find(ShadowDialog.getLatestDialog(), menu.getString(R.string.login_title)) != null));
		Dialog login = ShadowDialog.getLatestDialog();
		List<View> alEdits = new ArrayList<View>();
		find(login.getWindow().getDecorView(), "", alEdits);
		((EditText) alEdits.get(0)).setText("kim");
		((EditText) alEdits.get(1)).setText("1234");
		login.findViewById(R.id.ButtonPositive).performClick();

		assertTrue(waitFor(() -> find(ShadowDialog.getLatestDialog(), menu.getString(R.string.msg_menufileactivity_6)) != null));
	}
}
