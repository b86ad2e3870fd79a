package com.bralador.pqandroid;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start, not a test (surefire's default names leave it out of `mvn test`):
 * `mvn -B test -Dtest=Start [-Dtaps="text,text"]`. Robolectric is the host: it launches the
 * manifest's MAIN/LAUNCHER activity as Android would, follows the activities that are started,
 * answers a permission request as a user who allows it, taps the views whose texts `taps` names,
 * prints what each screen shows and writes target/screen.png of the last one.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start
{
	private Activity m_objActivity;
	private ShadowActivity.PermissionsRequest m_objAnswered;

	@Test
	public void start() throws Exception
	{
		Intent objLaunch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		show(open(objLaunch));

		String strTaps = System.getProperty("taps", "");
		for (String strText : strTaps.split(","))
		{
			if (strText.trim().isEmpty())
				continue;
			View objView = find(root(), strText.trim());
			if (objView == null)
			{
				System.out.println("== no view shows \"" + strText.trim() + "\"");
				continue;
			}
			System.out.println("== tap \"" + strText.trim() + "\"");
			tap(objView);
			show(follow(m_objActivity));
		}

		View objRoot = m_objActivity.getWindow().getDecorView();
		Bitmap objBitmap = Bitmap.createBitmap(objRoot.getWidth(), objRoot.getHeight(), Bitmap.Config.ARGB_8888);
		objRoot.draw(new Canvas(objBitmap));
		try (FileOutputStream objOut = new FileOutputStream("target/screen.png"))
		{
			objBitmap.compress(Bitmap.CompressFormat.PNG, 100, objOut);
		}
		System.out.println("== wrote target/screen.png");
	}

	/** Starts the activity that the intent names, and those that it starts in turn. */
	private Activity open(Intent objIntent) throws Exception
	{
		Class<? extends Activity> clsActivity = Class.forName(objIntent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity objActivity = Robolectric.buildActivity(clsActivity, objIntent).setup().get();
		idle();
		return follow(objActivity);
	}

	private Activity follow(Activity objActivity) throws Exception
	{
		m_objActivity = objActivity;
		ShadowActivity objShadow = shadowOf(objActivity);
		ShadowActivity.PermissionsRequest objRequest = objShadow.getLastRequestedPermission();
		if (objRequest != null && objRequest != m_objAnswered)
		{
			// the host's permission dialog: the user allows what is asked
			shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(objRequest.requestedPermissions);
			int[] arResults = new int[objRequest.requestedPermissions.length];
			java.util.Arrays.fill(arResults, PackageManager.PERMISSION_GRANTED);
			m_objAnswered = objRequest;
			objActivity.onRequestPermissionsResult(objRequest.requestCode, objRequest.requestedPermissions, arResults);
			idle();
		}
		Intent objNext = objShadow.getNextStartedActivity();
		if (objNext != null && objNext.getComponent() != null
				&& objNext.getComponent().getPackageName().equals(objActivity.getPackageName()))
			return open(objNext);
		return objActivity;
	}

	/** Lets the app's own threads and the main looper run for about two seconds. */
	private void idle() throws InterruptedException
	{
		for (int i = 0; i < 20; i++)
		{
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}

	/** Touches the middle of the view, as a finger would: the window finds who takes it. */
	private void tap(View objView) throws InterruptedException
	{
		LauncherFixture.touch(objView);
		idle();
	}

	private View root()
	{
		Dialog objDialog = ShadowDialog.getLatestDialog();
		if (objDialog != null && objDialog.isShowing())
			return objDialog.getWindow().getDecorView();
		return m_objActivity.getWindow().getDecorView();
	}

	private void show(Activity objActivity)
	{
		System.out.println("== screen: " + objActivity.getClass().getName());
		ArrayList<String> arTexts = new ArrayList<String>();
		texts(objActivity.getWindow().getDecorView(), arTexts);
		Dialog objDialog = ShadowDialog.getLatestDialog();
		if (objDialog != null && objDialog.isShowing())
		{
			arTexts.add("[dialog]");
			texts(objDialog.getWindow().getDecorView(), arTexts);
		}
		for (String strText : arTexts)
			System.out.println("  " + strText);
	}

	private void texts(View objView, ArrayList<String> arTexts)
	{
		if (objView.getVisibility() != View.VISIBLE)
			return;
		if (objView instanceof TextView && ((TextView) objView).getText().length() > 0)
			arTexts.add(((TextView) objView).getText().toString());
		if (objView instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) objView).getChildCount(); i++)
				texts(((ViewGroup) objView).getChildAt(i), arTexts);
	}

	private View find(View objView, String strText)
	{
		if (objView.getVisibility() != View.VISIBLE)
			return null;
		if ((objView instanceof TextView && strText.contentEquals(((TextView) objView).getText()))
				|| strText.contentEquals(String.valueOf(objView.getContentDescription())))
			return objView;
		if (objView instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) objView).getChildCount(); i++)
			{
				View objFound = find(((ViewGroup) objView).getChildAt(i), strText);
				if (objFound != null)
					return objFound;
			}
		return null;
	}
}
