package com.bralador.pqandroid;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.bralador.pqandroid.application.LauncherDefine;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.stream.Stream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start, not a test (surefire's default names leave it out of `mvn test`):
 * `mvn -B test -Dtest=Start [-Dapps=folder,folder] [-Dtaps="step,step"]`. Robolectric is the host:
 * with the storage mounted it installs each project folder that `apps` names as an app (its
 * executor package, labelled with the folder's name, and the folder where the launcher looks),
 * launches the manifest's MAIN/LAUNCHER activity as Android would, follows the activities that are
 * started and finished (results handed back), answers a permission request as a user who allows
 * it, does the steps of `taps` (tap a text, `long:text`, `type:text=value`, `back`, `menu:title`;
 * `\,` is a comma within a step),
 * prints what each screen shows and writes target/screen.png of the last one.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start
{
	@Rule
	public final LauncherFixture m_objLauncher = new LauncherFixture();

	/** The task's activities, the front one last, and the request code each was started with. */
	private final ArrayList<ActivityController<? extends Activity>> m_arStack = new ArrayList<ActivityController<? extends Activity>>();
	private final ArrayList<Integer> m_arRequests = new ArrayList<Integer>();
	/**
	 * The request already answered, so a later round of follow() does not answer it again.
	 */
	private ShadowActivity.PermissionsRequest m_objAnswered;

	@Test
	public void start() throws Exception
	{
		// Empty entries are skipped, so an unset "apps" property installs nothing.
		for (String strPath : System.getProperty("apps", "").split(","))
			if (!strPath.trim().isEmpty())
				install(new File(strPath.trim()));

		Intent objLaunch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// -1 means no request code, so no result is handed back when this activity finishes.
		open(objLaunch, -1);
		follow();
		show();

		// The split is on commas not preceded by a backslash. The escape itself is removed after
		// the split.
		for (String strStep : System.getProperty("taps", "").split("(?<!\\\\),"))
		{
			strStep = strStep.replace("\\,", ",");
			if (strStep.trim().isEmpty())
				continue;
			System.out.println("== " + strStep.trim());
			// A step that found nothing neither waits nor reprints the screen.
			if (!step(strStep.trim()))
				continue;
			idle();
			follow();
			show();
		}

		// Only the front activity's window is drawn, so a dialog on top is not in the image.
		View objRoot = front().getWindow().getDecorView();
		// createBitmap throws if the window has width or height 0, for example when it has not
		// been laid out.
		Bitmap objBitmap = Bitmap.createBitmap(objRoot.getWidth(), objRoot.getHeight(), Bitmap.Config.ARGB_8888);
		objRoot.draw(new Canvas(objBitmap));
		// The path is relative to the working directory, which under Maven is the project folder.
		try (FileOutputStream objOut = new FileOutputStream("target/screen.png"))
		{
			objBitmap.compress(Bitmap.CompressFormat.PNG, 100, objOut);
		}
		System.out.println("== wrote target/screen.png");
	}

	/** An app as the store installs it: its executor package, and the user's project folder copied. */
	private void install(File objFolder) throws Exception
	{
		String strName = objFolder.getName();
		// Locale.ROOT keeps the lower-casing independent of the host's locale. A folder "SALES"
		// gives the root package followed by "sales".
		File objProject = m_objLauncher.installApp(LauncherDefine.APP_ROOT_PACKAGE_NAME + strName.toLowerCase(Locale.ROOT), strName);
		Path objFrom = objFolder.toPath();
		try (Stream<Path> objFiles = Files.walk(objFrom))
		{
			for (Path objFile : (Iterable<Path>) objFiles::iterator)
			{
				// Files.walk gives a directory before its contents, so each directory exists
				// before files are copied into it. The walk's root resolves to the project folder
				// itself.
				Path objTo = objProject.toPath().resolve(objFrom.relativize(objFile).toString());
				if (Files.isDirectory(objFile))
					Files.createDirectories(objTo);
				else
					Files.copy(objFile, objTo, StandardCopyOption.REPLACE_EXISTING);
			}
		}
		System.out.println("== installed " + strName + " in " + objProject);
	}

	/** Does one step of the user's; false when nothing on the screen answers to it. */
	private boolean step(String strStep) throws Exception
	{
		if (strStep.equals("back"))
		{
			// the key goes to the window in front: a dialog if one shows, else the activity
			root().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			root().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			return true;
		}
		if (strStep.startsWith("menu:"))
			return menu(strStep.substring(5));
		boolean bType = strStep.startsWith("type:");
		boolean bLong = strStep.startsWith("long:");
		// "type:" and "long:" are both five characters long.
		String strText = bType || bLong ? strStep.substring(5) : strStep;
		String strValue = null;
		// A "type:" step without "=" leaves strValue null and is reported as not found.
		if (bType && strText.contains("="))
		{
			// The split is at the first "=", so the value may itself contain "=".
			strValue = strText.substring(strText.indexOf('=') + 1);
			strText = strText.substring(0, strText.indexOf('='));
		}
		View objView = find(strText, bType);
		if (objView == null || (bType && strValue == null))
		{
			System.out.println("== no " + (bType ? "input" : "view") + " shows \"" + strText + "\"");
			return false;
		}
		// a view below the window is first scrolled into view by its scrolling parent, as a user would
		objView.requestRectangleOnScreen(new Rect(0, 0, objView.getWidth(), objView.getHeight()), true);
		// Lets the scroll happen before the touch reads the view's position.
		shadowOf(Looper.getMainLooper()).idle();
		if (bType)
		{
			// as a keyboard types: the input takes the focus and its text is replaced
			EditText objInput = (EditText) objView;
			objInput.requestFocus();
			// Selecting all text first makes the committed value replace the whole content.
			objInput.selectAll();
			objInput.onCreateInputConnection(new EditorInfo()).commitText(strValue, 1);
		}
		else if (bLong)
			LauncherFixture.longTouch(objView);
		else
			LauncherFixture.touch(objView);
		return true;
	}

	/** Opens the front activity's options menu and picks the item with the title. */
	private boolean menu(String strTitle)
	{
		Activity objActivity = front();
		Menu objMenu = new RoboMenu(objActivity);
		ArrayList<String> arTitles = new ArrayList<String>();
		// Create and prepare run on a fresh menu each time, as the framework does before the
		// options menu shows.
		if (objActivity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, objMenu)
				&& objActivity.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, objMenu))
			for (int i = 0; i < objMenu.size(); i++)
			{
				MenuItem objItem = objMenu.getItem(i);
				if (objItem.isVisible() && strTitle.contentEquals(String.valueOf(objItem.getTitle())))
				{
					objActivity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, objItem);
					return true;
				}
				if (objItem.isVisible())
					arTitles.add(String.valueOf(objItem.getTitle()));
			}
		System.out.println("== the options menu shows no \"" + strTitle + "\", only " + arTitles);
		return false;
	}

	/** Starts the activity that the intent names in front of the others. */
	private void open(Intent objIntent, int nRequest) throws Exception
	{
		// Android's order is followed: the activity behind pauses, the new one starts, then the
		// one behind stops.
		ActivityController<? extends Activity> objBehind = m_arStack.isEmpty() ? null : m_arStack.get(m_arStack.size() - 1);
		if (objBehind != null)
			objBehind.pause();
		Class<? extends Activity> clsActivity = Class.forName(objIntent.getComponent().getClassName()).asSubclass(Activity.class);
		m_arStack.add(LauncherFixture.startInFront(clsActivity, objIntent));
		m_arRequests.add(nRequest);
		if (objBehind != null)
			objBehind.stop();
		idle();
	}

	/**
	 * Answers the permission dialog, opens the activities that were started and closes those that
	 * finished, handing a result to the one below, until the task is still.
	 */
	private void follow() throws Exception
	{
		while (true)
		{
			Activity objFront = front();
			ShadowActivity.PermissionsRequest objRequest = shadowOf(objFront).getLastRequestedPermission();
			// Compared by identity, so a request is answered once even though the shadow keeps
			// returning it.
			if (objRequest != null && objRequest != m_objAnswered)
			{
				// the host's permission dialog: the user allows what is asked
				shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(objRequest.requestedPermissions);
				int[] arResults = new int[objRequest.requestedPermissions.length];
				Arrays.fill(arResults, PackageManager.PERMISSION_GRANTED);
				m_objAnswered = objRequest;
				objFront.onRequestPermissionsResult(objRequest.requestCode, objRequest.requestedPermissions, arResults);
				idle();
			}
			ShadowActivity.IntentForResult objNext = shadowOf(objFront).getNextStartedActivityForResult();
			if (objNext != null)
			{
				// Only activities in the front activity's own package are opened. The permission
				// intent is skipped because its request was answered above.
				if (objNext.intent.getComponent() != null
						&& objNext.intent.getComponent().getPackageName().equals(objFront.getPackageName()))
					open(objNext.intent, objNext.requestCode);
				else if (!PackageManager.ACTION_REQUEST_PERMISSIONS.equals(objNext.intent.getAction()))
					System.out.println("== started outside the launcher: " + objNext.intent.toUri(0));
				// Starts are checked again before finishing activities are handled.
				continue;
			}
			// This counts down from the one below the front, so a removal does not shift indices
			// still to be checked. These activities get no result.
			for (int i = m_arStack.size() - 2; i >= 0; i--)
				if (m_arStack.get(i).get().isFinishing())
				{
					m_arStack.remove(i).destroy();
					m_arRequests.remove(i);
				}
			// The bottom activity is never popped, so front() always has an activity.
			if (!objFront.isFinishing() || m_arStack.size() < 2)
				return;
			m_arStack.remove(m_arStack.size() - 1).pause().stop().destroy();
			int nRequest = m_arRequests.remove(m_arRequests.size() - 1);
			ActivityController<? extends Activity> objBack = m_arStack.get(m_arStack.size() - 1);
			// As on Android, the result arrives after restart and start but before resume.
			objBack.restart().start();
			if (nRequest >= 0)
				shadowOf(objBack.get()).receiveResult(objFront.getIntent(), shadowOf(objFront).getResultCode(), shadowOf(objFront).getResultIntent());
			objBack.resume();
			idle();
		}
	}

	/** Lets the app's own threads and the main looper run for about two seconds. */
	private void idle() throws InterruptedException
	{
		// Twenty rounds: about 2 s of real time and 2 s of looper time.
		for (int i = 0; i < 20; i++)
		{
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}

	private Activity front()
	{
		return m_arStack.get(m_arStack.size() - 1).get();
	}

	/** The window in front: a dialog if one shows, else the front activity's. */
	private View root()
	{
		// The latest dialog may already be dismissed, so it counts only while it is showing.
		Dialog objDialog = ShadowDialog.getLatestDialog();
		if (objDialog != null && objDialog.isShowing())
			return objDialog.getWindow().getDecorView();
		return front().getWindow().getDecorView();
	}

	private void show()
	{
		System.out.println("== screen: " + front().getClass().getName() + (front().isFinishing() ? " (finishing)" : ""));
		ArrayList<View> arViews = new ArrayList<View>();
		views(front().getWindow().getDecorView(), arViews);
		// When a dialog is in front, its views follow a null marker, which is printed as
		// "[dialog]".
		if (root() != front().getWindow().getDecorView())
		{
			arViews.add(null);
			views(root(), arViews);
		}
		for (View objView : arViews)
			if (objView == null)
				System.out.println("  [dialog]");
			else if (objView instanceof EditText)
				System.out.println("  [input] " + ((EditText) objView).getText()
						+ (((EditText) objView).getHint() != null ? " (" + ((EditText) objView).getHint() + ")" : ""));
			else if (objView instanceof TextView && ((TextView) objView).getText().length() > 0)
				System.out.println("  " + ((TextView) objView).getText());
	}

	/** The visible views under objView, in the order they are drawn. */
	private void views(View objView, ArrayList<View> arViews)
	{
		// An invisible or gone view hides its whole subtree.
		if (objView.getVisibility() != View.VISIBLE)
			return;
		arViews.add(objView);
		if (objView instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) objView).getChildCount(); i++)
				views(((ViewGroup) objView).getChildAt(i), arViews);
	}

	/**
	 * The first view in front that shows the text (its text, hint or content description); for an
	 * input, the first input from there on (the one the text labels).
	 */
	private View find(String strText, boolean bInput)
	{
		ArrayList<View> arViews = new ArrayList<View>();
		views(root(), arViews);
		boolean bFound = false;
		for (View objView : arViews)
		{
			// Once a view matches, bFound stays true, so an input search goes on to the first
			// EditText from that view onward.
			bFound = bFound || strText.contentEquals(String.valueOf(objView.getContentDescription()))
					|| (objView instanceof TextView && (strText.contentEquals(((TextView) objView).getText())
							|| strText.contentEquals(String.valueOf(((TextView) objView).getHint()))));
			if (bFound && (!bInput || objView instanceof EditText))
				return objView;
		}
		return null;
	}
}
