package com.bralador.pqandroid;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.view.ViewConfiguration;

import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqandroid.menu.MenuFileActivity;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;

/**
 * Test fixture (not a test), a JUnit rule: the launcher as a device starts it, in a new process
 * (the menu activity initialises the launcher once per process), with its external storage
 * mounted, its edition and the permissions the user allowed. After the test the init flag and the application context are
 * given back as they were found.
 */
public class LauncherFixture extends ExternalResource
{
	public Application m_app;
	private Field m_fieldInit;
	private boolean m_bOldInit;
	private Context m_objOldAppContext;

	@Override
	protected void before() throws Throwable
	{
		m_app = RuntimeEnvironment.getApplication();
		// s_bInit is private to MenuFileActivity and is reached by reflection, so renaming it
		// makes before() fail.
		m_fieldInit = MenuFileActivity.class.getDeclaredField("s_bInit");
		m_fieldInit.setAccessible(true);
		// Saved so that after() puts back what the process held before this test.
		m_bOldInit = m_fieldInit.getBoolean(null);
		// Saved before installApp replaces the application context.
		m_objOldAppContext = ContextApplication.getInstance().getApplicationContext();
		// a device reports its storage as mounted (Robolectric resets the state after each test)
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Every test begins as in a fresh process.
		restart();
	}

	/** The next menu activity starts as in a new process. */
	public void restart() throws IllegalAccessException
	{
		// With the flag cleared, the next MenuFileActivity runs its once-per-process launcher
		// setup again.
		m_fieldInit.setBoolean(null, false);
	}

	@Override
	protected void after()
	{
		ContextApplication.getInstance().setApplicationContext(m_objOldAppContext);
		try
		{
			m_fieldInit.setBoolean(null, m_bOldInit);
		}
		catch (IllegalAccessException e)
		{
			throw new IllegalStateException(e);
		}
	}

	/** The edition the launcher runs as (meta-data Launcher_Version: 75 executor, 80 SmartLauncher). */
	public LauncherFixture version(int nVersion)
	{
		Bundle metaData = new Bundle();
		metaData.putInt("Launcher_Version", nVersion);
		// This replaces all of the app's meta-data with this single key.
		shadowOf(m_app.getPackageManager()).getInternalMutablePackageInfo(m_app.getPackageName()).applicationInfo.metaData = metaData;
		return this;
	}

	/** The permissions the user allowed at the first start. */
	public LauncherFixture allowed()
	{
		// Granted up front, so the launcher's permission checks pass as they would after the
		// user's first answer.
		shadowOf(m_app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		return this;
	}

	/** The menu screen, opened with no extras. */
	public MenuFileActivity openMenu()
	{
		// setup() runs the activity through create, start, resume and visible.
		return Robolectric.buildActivity(MenuFileActivity.class, new Intent(m_app, MenuFileActivity.class)).setup().get();
	}

	/**
	 * An app installed from the store: its executor package, and its project folder (the launcher
	 * sets the same context and project root when it starts).
	 */
	public File installApp(String strPackage, String strLabel)
	{
		PackageInfo objPackage = new PackageInfo();
		objPackage.packageName = strPackage;
		objPackage.applicationInfo = new ApplicationInfo();
		objPackage.applicationInfo.packageName = objPackage.packageName;
		objPackage.applicationInfo.nonLocalizedLabel = strLabel;
		shadowOf(m_app.getPackageManager()).installPackage(objPackage);
		// Set before FileLib is asked for the project folder, as the launcher does when it starts.
		ContextApplication.getInstance().setApplicationContext(m_app);
		// Always the executor edition's project root (75), whatever version() set.
		FileLib.isFilePathProjectAdd(75);
		File objProject = FileLib.getProjectDir(strLabel);
		// The result is ignored, so installing the same label twice is allowed.
		objProject.mkdirs();
		return objProject;
	}

	/** Lets the app's threads and the main looper run until the condition holds, 5 s at most. */
	public static boolean waitFor(BooleanSupplier condition) throws InterruptedException
	{
		// The 5 s bound is real time: 100 rounds of 50 ms sleep. Each round also moves the
		// looper's clock 100 ms, so posted delays of up to 10 s can run.
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++)
		{
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		// Checked once more, so a condition met in the last round still gives true.
		return condition.getAsBoolean();
	}

	/** Lets the app's threads and the main looper run for about half a second. */
	public static void idle() throws InterruptedException
	{
		// Ten rounds: about 0.5 s of real time and 1 s of looper time.
		for (int i = 0; i < 10; i++)
		{
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}

	/** The first text view under the view that shows the text (its ends trimmed). */
	public static TextView find(View objView, String strText)
	{
		// The search is depth-first in child order, and the trimmed text must match exactly.
		if (objView instanceof TextView && ((TextView) objView).getText().toString().trim().equals(strText))
			return (TextView) objView;
		for (int i = 0; objView instanceof ViewGroup && i < ((ViewGroup) objView).getChildCount(); i++)
		{
			TextView objFound = find(((ViewGroup) objView).getChildAt(i), strText);
			if (objFound != null)
				return objFound;
		}
		return null;
	}

	/** Touches the middle of the view, as a finger would: the window finds who takes it. */
	public static void touch(View objView)
	{
		press(objView, 0);
	}

	/** Holds a finger on the middle of the view until it counts as a long press, then lifts it. */
	public static void longTouch(View objView)
	{
		// 100 ms past the timeout, so the long-press callback has run before the finger lifts.
		press(objView, ViewConfiguration.getLongPressTimeout() + 100);
	}

	private static void press(View objView, long lHold)
	{
		int[] arLocation = new int[2];
		objView.getLocationInWindow(arLocation);
		// Window coordinates are dispatched from the root view, so whatever view lies on top at
		// that point takes the touch, which is not necessarily objView.
		float fX = arLocation[0] + objView.getWidth() / 2f;
		float fY = arLocation[1] + objView.getHeight() / 2f;
		long lTime = SystemClock.uptimeMillis();
		View objRoot = objView.getRootView();
		objRoot.dispatchTouchEvent(MotionEvent.obtain(lTime, lTime, MotionEvent.ACTION_DOWN, fX, fY, 0));
		if (lHold > 0)
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(lHold));
		// The up event comes at least 50 ms after the down, so even a plain tap has a duration.
		objRoot.dispatchTouchEvent(MotionEvent.obtain(lTime, Math.max(lTime + 50, SystemClock.uptimeMillis()), MotionEvent.ACTION_UP, fX, fY, 0));
	}

	/** Starts the activity as the task in front (as a form screen checks), and lets it settle. */
	public static <T extends Activity> ActivityController<T> startInFront(Class<T> clsActivity, Intent objIntent) throws Exception
	{
		Application app = RuntimeEnvironment.getApplication();
		ActivityManager.RunningTaskInfo objTask = new ActivityManager.RunningTaskInfo();
		// The only running task has this activity on top, so a check of the front task finds it.
		objTask.topActivity = objIntent.getComponent();
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(objTask));
		// The activity is set up before idle(), so the threads it starts in onCreate get time to
		// run.
		ActivityController<T> objCtl = Robolectric.buildActivity(clsActivity, objIntent).setup();
		idle();
		return objCtl;
	}

	public static void write(File objFile, byte[] arData) throws Exception
	{
		try (FileOutputStream objOut = new FileOutputStream(objFile))
		{
			objOut.write(arData);
		}
	}
}
