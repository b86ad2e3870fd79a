package com.bralador.pqandroid.model;

import static com.bralador.pqandroid.LauncherFixture.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.bralador.pqandroid.LauncherFixture;
import com.bralador.pqandroid.menu.MenuFileActivity;
import com.bralador.pqandroid.model.gmap.MapModelActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;

/**
 * A link from another app (pqbtest5://mbiz?project=...&model=FORM.QPM?VAR=value): the system finds
 * the launcher's menu screen for it, the launcher takes the app and form from it, and the form
 * opens with the link's variables in its inputs. The app's licence has no number, so the launcher
 * refuses it; behind the refusal the test opens the form with what the launcher hands it.
 */
@RunWith(RobolectricTestRunner.class)
public class LinkJobTest
{
	/**
	 * This name is used for the installed folder, the project settings and the link's project
	 * parameter, and all three must agree.
	 */
	private static final String PROJECT = "HELLO";

	@Rule
	public final LauncherFixture m_objLauncher = new LauncherFixture();

	@Test
	public void linkReachesTheLauncherAndItsVariablesTheForm() throws Exception
	{
		m_objLauncher.version(75).allowed();
		Application app = m_objLauncher.m_app;
		File objDir = m_objLauncher.installApp("com.bralador.modelexecutor80.hello", PROJECT);
		write(new File(objDir, "project.properties"), ("com.bralador.pqandroid.project.name=" + PROJECT + "\n").getBytes("UTF-8"));
		// With no licence number the launcher refuses the app, so the test opens the form below
		// itself.
		write(new File(objDir, "license.properties"), "com.bralador.pqandroid.license.number=\n".getBytes("UTF-8"));
		File objForm = new File(objDir, "INSA.QPM");
		write(objForm, FormJobTest.W.form());

		// the system resolves the link as it would for a tap in another app
		Intent objLink = new Intent(Intent.ACTION_VIEW, Uri.parse("pqbtest5://mbiz?project=" + PROJECT + "&model=INSA.QPM?NAME=홍길동"));
		// An intent with this category only matches filters that declare it, as a link tapped in
		// another app would.
		objLink.addCategory(Intent.CATEGORY_BROWSABLE);
		ResolveInfo objInfo = app.getPackageManager().resolveActivity(objLink, 0);
		assertNotNull(objInfo);
		assertEquals(MenuFileActivity.class.getName(), objInfo.activityInfo.name);
		// Pins the resolved component so the activity built next is the one the system picked.
		objLink.setClassName(objInfo.activityInfo.packageName, objInfo.activityInfo.name);
		MenuFileActivity objMenu = Robolectric.buildActivity(MenuFileActivity.class, objLink).setup().get();
		// Runs the menu screen's posted work, so the link has been read before its field is read.
		LauncherFixture.idle();

		// the variables the launcher hands to the form it opens (openModelFile)
		Field fieldVariable = MenuFileActivity.class.getDeclaredField("m_strModelVariable");
		// The link's variables are read by reflection from the field the launcher would pass on
		// when it opens the form.
		fieldVariable.setAccessible(true);
		Intent objIntent = new Intent(app, MapModelActivity.class);
		objIntent.putExtra("EnvInfo", objMenu.getEnvironmentInfo());
		objIntent.putExtra("_BKMODELNAME", objForm.getPath());
		// These are the same extras the launcher sends, and the form fills its inputs from this
		// variable string.
		objIntent.putExtra("BKMODELREFVARINFO", (String) fieldVariable.get(objMenu));
		MapModelActivity objScreen = LauncherFixture.startInFront(MapModelActivity.class, objIntent).get();
		// The first EditText in the view tree is taken as the NAME input.
		assertEquals("홍길동", input(objScreen.getWindow().getDecorView()).getText().toString());
	}

	/**
	 * Depth-first in child order; returns null when the tree holds no EditText.
	 */
	private static EditText input(View objView)
	{
		if (objView instanceof EditText)
			return (EditText) objView;
		if (objView instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) objView).getChildCount(); i++)
			{
				EditText objFound = input(((ViewGroup) objView).getChildAt(i));
				if (objFound != null)
					return objFound;
			}
		return null;
	}
}
