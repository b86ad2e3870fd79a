/*
 * Tests the options menu, exit and return to the front of a running MapModelActivity. openForm
 * first gives the ContextApplication and LauncherApplication singletons the test application, then
 * writes the form bytes as INSA.QPM into the HELLO project folder and starts the activity in front
 * with the environment and that file's path. Each test builds a MenuBuilder and fills it through
 * onPrepareOptionsMenu, so no menu is ever shown. It then selects items directly and reads the
 * intent the activity started from its Robolectric shadow. The singletons hold state across tests,
 * so every open sets the contexts again.
 */
package com.bralador.pqandroid.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;

import com.android.internal.view.menu.MenuBuilder;
import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.LauncherApplication;
import com.bralador.pqandroid.LauncherFixture;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqandroid.menu.CheckUpdateActivity;
import com.bralador.pqandroid.menu.MenuFileActivity;
import com.bralador.pqandroid.model.gmap.MapModelActivity;
import com.bralador.pqbos.environment.EnvironmentInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

/**
 * A running form screen: its options menu, its exit, and its return to the front. The form is
 * FormJobTest's, with BTN in the menu and a later button BTN2 that is not.
 */
@RunWith(RobolectricTestRunner.class)
public class FormScreenTest
{
	private static final String PROJECT = "HELLO";

	/**
	 * Opens the form that FormJobTest.W.form builds from these arguments. Tests that need a
	 * different last button or menu list pass their own bytes to the overload below.
	 */
	private static ActivityController<MapModelActivity> openForm(EnvironmentInfo objEnv) throws Exception
	{
		return openForm(objEnv, FormJobTest.W.form(0x1000, true));
	}

	/**
	 * Returns the controller rather than the activity, so a test can go on to drive the lifecycle,
	 * as the last test does with pause and resume.
	 */
	private static ActivityController<MapModelActivity> openForm(EnvironmentInfo objEnv, byte[] arForm) throws Exception
	{
		Context app = RuntimeEnvironment.getApplication();
		// as the launcher sets them when it starts
		ContextApplication.getInstance().setApplicationContext(app);
		LauncherApplication.getInstance().setApplicationContext(app);
		FileLib.isFilePathProjectAdd(75);
		File objDir = FileLib.getProjectDir(PROJECT);
		// The folder must exist before LauncherFixture.write creates INSA.QPM in it. On a repeat
		// run mkdirs finds the folder and reuses it.
		objDir.mkdirs();
		File objForm = new File(objDir, "INSA.QPM");
		LauncherFixture.write(objForm, arForm);
		// The name is set before the environment goes into the intent, so the form starts inside
		// HELLO.
		objEnv.setProjectName(PROJECT);

		Intent objIntent = new Intent(app, MapModelActivity.class);
		objIntent.putExtra("EnvInfo", objEnv);
		objIntent.putExtra("_BKMODELNAME", objForm.getPath());
		return LauncherFixture.startInFront(MapModelActivity.class, objIntent);
	}

	@Test
	public void menuKeepsMainAndExitWhenTheLastButtonIsNotInIt() throws Exception
	{
		EnvironmentInfo objEnv = new EnvironmentInfo();
		objEnv.setShowMarket(true);
		// Items 1 and 2 are MAIN and EXIT, and item 3 carries the button's caption. The assertions
		// below pin these ids.
		MapModelActivity objForm = openForm(objEnv).get();

		Menu objMenu = new MenuBuilder(objForm);
		objForm.onPrepareOptionsMenu(objMenu);
		assertEquals("인사", objMenu.findItem(3).getTitle().toString());
		assertNotNull(objMenu.findItem(1));
		assertEquals("EXIT", objMenu.findItem(2).getTitle().toString());
	}

	@Test
	public void menuExitAndButtonSharingItsIdEachDoTheirOwnJob() throws Exception
	{
		EnvironmentInfo objEnv = new EnvironmentInfo();
		objEnv.setShowEndLogo(true);
		// The trailing 2 gives the button the order 2. Its menu item then has the same id as EXIT,
		// which the assertion below confirms.
		MapModelActivity objForm = openForm(objEnv, FormJobTest.W.form(0x1000, false, 2)).get();
		Menu objMenu = new MenuBuilder(objForm);
		objForm.onPrepareOptionsMenu(objMenu);
		MenuItem objButton = objMenu.getItem(0);
		MenuItem objExit = objMenu.getItem(objMenu.size() - 1);
		assertEquals("EXIT", objExit.getTitle().toString());
		// With both ids equal, onOptionsItemSelected cannot use the id alone to choose between
		// leaving the form and pressing the button.
		assertEquals(objButton.getItemId(), objExit.getItemId());

		// EXIT (group 2, id 2) leaves the form and does not press the button of order 2
		objForm.onOptionsItemSelected(objExit);
		// getNextStartedActivity returns the next queued intent and removes it, so each check sees
		// only the activity this step started.
		Intent objNext = shadowOf(objForm).getNextStartedActivity();
		assertNotNull(objNext);
		assertEquals(CheckUpdateActivity.class.getName(), objNext.getComponent().getClassName());
		// NAME is still empty, which shows that the button's job did not run along with the exit.
		assertEquals("", objForm.getDocument().getAtomByVarName("NAME").getValue().toString());

		// the button's own item still presses it
		objForm.onOptionsItemSelected(objButton);
		// Only the button's job fills NAME, so this value proves the press went to the button.
		assertEquals("안녕하세요", objForm.getDocument().getAtomByVarName("NAME").getValue().toString());
	}

	@Test
	public void menuMainGoesToTheMainScreenWhenTheFocusedInputHasAMenuList() throws Exception
	{
		// The two string entries give the focused input a menu list, whose item ids could overlap
		// those of MAIN.
		MapModelActivity objForm = openForm(new EnvironmentInfo(),
				FormJobTest.W.form(0x1000, false, 3, "가$A.QPM", "나$B.QPM")).get();
		Menu objMenu = new MenuBuilder(objForm);
		objForm.onPrepareOptionsMenu(objMenu);
		// MAIN sits just before EXIT, which is the last item.
		MenuItem objMain = objMenu.getItem(objMenu.size() - 2);
		assertEquals("MAIN", objMain.getTitle().toString());

		// MAIN (group 2, id 1) is not the input's second menu entry
		objForm.onOptionsItemSelected(objMain);
		Intent objNext = shadowOf(objForm).getNextStartedActivity();
		assertNotNull(objNext);
		assertEquals(MenuFileActivity.class.getName(), objNext.getComponent().getClassName());
	}

	@Test
	public void exitShowsTheEndLogoTheFormAsksFor() throws Exception
	{
		EnvironmentInfo objEnv = new EnvironmentInfo();
		objEnv.setShowEndLogo(true);
		MapModelActivity objForm = openForm(objEnv).get();

		// setShowEndLogo(true) above is what makes the exit start CheckUpdateActivity.
		objForm.forceEngineExit();
		Intent objNext = shadowOf(objForm).getNextStartedActivity();
		assertNotNull(objNext);
		assertEquals(CheckUpdateActivity.class.getName(), objNext.getComponent().getClassName());
	}

	@Test
	public void formBackInFrontIsTheActivityContextAgain() throws Exception
	{
		ActivityController<MapModelActivity> objCtl = openForm(new EnvironmentInfo());

		// a child form took the front, then closed
		ContextApplication.getInstance().setActivityContext(Robolectric.buildActivity(Activity.class).get());
		// Another activity was set as the context. Pausing and resuming the form must make the
		// form itself the activity context again, and assertSame checks that it is the same
		// instance.
		objCtl.pause().resume();
		assertSame(objCtl.get(), ContextApplication.getInstance().getActivityContext());
	}
}
