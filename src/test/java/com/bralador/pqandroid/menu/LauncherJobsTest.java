/*
 * Runs three launcher jobs under Robolectric through the LauncherFixture rule, whose version and
 * allowed calls prepare the launcher before openMenu shows its menu screen. The two network jobs
 * start a JDK HttpServer on the loopback address that records each request path and returns a
 * fixed body, so a test can check both what was asked and what the launcher did with the answer.
 * The licence job needs no server: it writes an app folder, then checks the dialog and the licence
 * file left on disk. setUp and tearDown save and put back static LauncherDefine values, so a test
 * that changes them leaves later tests in the same JVM unaffected.
 */
package com.bralador.pqandroid.menu;

import static com.bralador.pqandroid.LauncherFixture.find;
import static com.bralador.pqandroid.LauncherFixture.waitFor;
import static com.bralador.pqandroid.LauncherFixture.write;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralador.lib.library.FileLib;
import com.bralador.lib.library.PropertyLib;
import com.bralador.pqandroid.LauncherFixture;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqandroid.application.LauncherDefine;
import com.bralador.pqandroid.fragment.main.LibraryFragment;
import com.bralador.pqandroid.model.KillApplication;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Jobs of the menu screen beyond the settings pages: the update check on exit asks the store the
 * user set and keeps the settings as they were, the MDM app is downloaded from this machine's app
 * server and handed to the installer, and an app's licence number alone does not open the app.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherJobsTest
{
	/**
	 * Property keys in pqandroid.properties carry this prefix; the text replacements and the final
	 * read build full keys from it.
	 */
	private static final String PREFIX = "com.bralador.pqandroid.";

	@Rule
	public final LauncherFixture m_objLauncher = new LauncherFixture();

	/**
	 * Static launcher values read before each test and written back after it.
	 */
	private boolean m_bOldShowEndLogo;
	private String m_strOldUpdateVer, m_strOldUpdateDescription;

	@Before
	public void setUp()
	{
		m_bOldShowEndLogo = LauncherDefine.isShowEndLogo;
		m_strOldUpdateVer = LauncherDefine.getLauncherUpdateVer();
		m_strOldUpdateDescription = LauncherDefine.getLauncherUpdateDescription();
	}

	@After
	public void tearDown()
	{
		LauncherDefine.isShowEndLogo = m_bOldShowEndLogo;
		LauncherDefine.setLauncherUpdateVer(m_strOldUpdateVer);
		LauncherDefine.setLauncherUpdateDescription(m_strOldUpdateDescription);
	}

	/** An HTTP server on this machine that records each request's path and answers with arBody. */
	private static HttpServer server(int nPort, final List<String> arRequests, final byte[] arBody) throws Exception
	{
		// Port 0 asks the OS for any free port, read back later through getAddress(); a backlog of
		// 0 uses the system default.
		HttpServer objServer = HttpServer.create(new InetSocketAddress("127.0.0.1", nPort), 0);
		// The context "/" matches every request path, so every request is recorded.
		objServer.createContext("/", exchange -> {
			// The URI keeps its query string, which lets a test check parameters such as
			// sn=update.
			arRequests.add(exchange.getRequestURI().toString());
			// The declared length equals the body length, so the client reads exactly arBody.
			exchange.sendResponseHeaders(200, arBody.length);
			try (OutputStream objOut = exchange.getResponseBody())
			{
				objOut.write(arBody);
			}
		});
		objServer.start();
		return objServer;
	}

	@Test
	public void exitUpdateCheckAsksTheStoreTheUserSetAndKeepsTheSettings() throws Exception
	{
		// The handler runs on the server's thread while the test thread reads the list, hence the
		// synchronized wrapper.
		List<String> arRequests = Collections.synchronizedList(new ArrayList<String>());
		HttpServer objStore = server(0, arRequests, "Y|2.1.0|새 기능".getBytes(StandardCharsets.UTF_8));
		try
		{
			// the launcher's settings: the store the user set, the end logo on, no update check at start
			ContextApplication.getInstance().setApplicationContext(m_objLauncher.m_app);
			String strText;
			try (InputStream objIn = m_objLauncher.m_app.getResources().openRawResource(R.raw.pqandroid_properties))
			{
				ByteArrayOutputStream objOut = new ByteArrayOutputStream();
				objIn.transferTo(objOut);
				strText = objOut.toString("UTF-8");
			}
			// Points market.uri at the server's chosen port and turns the end logo on; if the raw
			// resource does not hold these exact lines, replace changes nothing and the request
			// assertions below fail.
			strText = strText.replace(PREFIX + "market.uri=http://localhost:8080", PREFIX + "market.uri=http://127.0.0.1:" + objStore.getAddress().getPort())
					.replace(PREFIX + "show.endlogo=false", PREFIX + "show.endlogo=true");
			File objSettings = new File(FileLib.getDeployDir(), "pqandroid.properties");
			// The deploy folder may not exist yet in a fresh Robolectric run, and write needs the
			// parent in place.
			objSettings.getParentFile().mkdirs();
			write(objSettings, strText.getBytes("UTF-8"));

			MenuFileActivity menu = m_objLauncher.version(75).allowed().openMenu();
			LauncherFixture.idle();
			// Requests made while the menu opened are dropped, so the count below covers only the
			// exit.
			arRequests.clear();

			// closing goes through the update check screen, which asks after a moment
			KillApplication.requestKillApplication(menu);
			// Robolectric does not start the next activity by itself; the test takes the queued
			// intent and builds the update screen from it.
			Intent objIntent = shadowOf(menu).getNextStartedActivity();
			assertEquals(CheckUpdateActivity.class.getName(), objIntent.getComponent().getClassName());
			final CheckUpdateActivity objCheck = Robolectric.buildActivity(CheckUpdateActivity.class, objIntent).setup().get();
			// Polls with waitFor until the update info panel is visible, and only then checks the
			// recorded request.
			assertTrue(waitFor(() -> objCheck.findViewById(R.id.ll_dialog_update_info).getVisibility() == View.VISIBLE));
			assertEquals(1, arRequests.size());
			assertTrue(arRequests.get(0), arRequests.get(0).startsWith("/ups/mbizstore.do?sn=update&"));
			// The settings file on disk must still hold updatecheck.enable=false after the check.
			assertEquals("false", new PropertyLib(objSettings).getString(PREFIX + "updatecheck.enable"));
		}
		finally
		{
			// Stops the server even when an assertion fails, freeing its port for later tests.
			objStore.stop(0);
		}
	}

	@Test
	public void mdmAppIsDownloadedFromTheAppServerAndInstalled() throws Exception
	{
		// the app server of this machine serves the MDM app under /mdm/
		byte[] arApk = "PK mdm".getBytes(StandardCharsets.UTF_8);
		List<String> arRequests = Collections.synchronizedList(new ArrayList<String>());
		// Binds the fixed port 8080, so the test cannot start if another process already holds it.
		HttpServer objAppServer = server(8080, arRequests, arApk);
		try
		{
			final MenuFileActivity menu = m_objLauncher.version(75).allowed().openMenu();
			menu.startMDM(1);
			// peekNextStartedActivity leaves the intent queued, so getNextStartedActivity below
			// still returns it.
			assertTrue(waitFor(() -> shadowOf(menu).peekNextStartedActivity() != null));
			// Exactly one request, for the apk path, and no other.
			assertEquals(Collections.singletonList("/mdm/mBizMDM.apk"), arRequests);

			File objApk = new File(FileLib.getDeployDir(), "mBizMDM.apk");
			// The downloaded file in the deploy folder must hold the server's bytes unchanged.
			assertArrayEquals(arApk, Files.readAllBytes(objApk.toPath()));
			Intent objInstall = shadowOf(menu).getNextStartedActivity();
			assertEquals(Uri.fromFile(objApk), objInstall.getData());
			// A file URI with this MIME type is the form of intent the package installer takes.
			assertEquals("application/vnd.android.package-archive", objInstall.getType());
		}
		finally
		{
			objAppServer.stop(0);
		}
	}

	@Test
	public void licenceNumberWithoutTheServersSuccessKeepsTheAppClosed() throws Exception
	{
		m_objLauncher.version(75).allowed();
		// installApp gives the app's project folder; the project name and a one-byte menu file are
		// written so the library can show the app as HELLO.
		File objDir = m_objLauncher.installApp("com.bralador.modelexecutor80.hello", "HELLO");
		write(new File(objDir, "project.properties"), "com.bralador.pqandroid.project.name=HELLO\n".getBytes("UTF-8"));
		write(new File(objDir, "HELLO.QMU"), new byte[] {0});
		File objLicence = new File(objDir, "license.properties");
		// A licence number is present but install is empty; the last assertion checks that the
		// refused open leaves it empty.
		write(objLicence, ("com.bralador.pqandroid.license.number=P-0001\n"
				+ "com.bralador.pqandroid.license.trial=2\n"
				+ "com.bralador.pqandroid.license.trialapp=false\n"
				+ "com.bralador.pqandroid.license.install=\n").getBytes("UTF-8"));

		// the library opens the app; the licence server (nothing answers here) does not confirm it
		PermissionStartActivity objStart = Robolectric.buildActivity(PermissionStartActivity.class).setup().get();
		// The menu screen is built from the intent the start activity queued, as Android would
		// launch it.
		final MenuFileActivity menu = Robolectric.buildActivity(MenuFileActivity.class, shadowOf(objStart).getNextStartedActivity()).setup().get();
		assertTrue(waitFor(() -> menu.getSupportFragmentManager().findFragmentById(R.id.surface) instanceof LibraryFragment));
		assertTrue(waitFor(() -> find(menu.getWindow().getDecorView(), "HELLO") != null));
		LauncherFixture.touch(find(menu.getWindow().getDecorView(), "HELLO"));
		LauncherFixture.idle();

		// The open ends at the dialog with msg_licenseappmanager_1, and install stays empty, so
		// nothing records the app as opened.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertNotNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), menu.getString(R.string.msg_licenseappmanager_1)));
		assertEquals("", new PropertyLib(objLicence).getString("com.bralador.pqandroid.license.install"));
	}
}
