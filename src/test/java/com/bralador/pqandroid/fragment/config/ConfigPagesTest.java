/*
 * Drives the launcher's settings pages end to end under Robolectric through the LauncherFixture
 * rule. Each test writes pqandroid.properties into the deploy folder, opens the menu at version
 * 75, moves into settings and checks what a page shows or sends. Two tests answer update checks
 * from a JDK HttpServer on a free local port, one answers from a local server backed by a STORE
 * database, and one builds a zip e-book on disk. Static launcher, e-book and post-URL state is
 * copied in setUp and written back in tearDown, because the pages change it.
 */
package com.bralador.pqandroid.fragment.config;

import static com.bralador.pqandroid.LauncherFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bralador.lib.library.FileLib;
import com.bralador.lib.library.PropertyLib;
import com.bralador.pqandroid.EBook.EBookZipHelper;
import com.bralador.pqandroid.EBook.EbookInfo;
import com.bralador.pqandroid.LauncherFixture;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqandroid.application.LauncherDefine;
import com.bralador.pqandroid.menu.MenuFileActivity;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.model.dialog.EngineWaitDialog;
import com.bralador.pqbos.service.DataService;
import com.bralador.pqcore.library.StringLib;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import standin.StandInDatabase;
import standin.StandInServer;

/**
 * The settings pages as a user works them: the update button asks the store the user set, a DB
 * server address that can't be used is reported as not valid, the app screen page starts from
 * the saved choice, and an e-book opened from the file manager finds its next pages.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigPagesTest
{
	/**
	 * Common key prefix; settings lines and property lookups append names such as market.uri and
	 * display.mode to it.
	 */
	private static final String PREFIX = "com.bralador.pqandroid.";

	@Rule
	public final LauncherFixture m_objLauncher = new LauncherFixture();

	/**
	 * Copies of static state that the pages change, written back in tearDown so that one test's
	 * update flag, e-book page or post URL does not reach the next test.
	 */
	private boolean m_bOldHasUpdate;
	private String m_strOldUpdateVer, m_strOldUpdateDescription, m_strOldPagePath, m_strOldPostUrl;
	private int m_nOldPage, m_nOldAllPage;
	private boolean m_bOldIsEbook;

	@Before
	public void setUp()
	{
		m_bOldHasUpdate = LauncherDefine.hasLauncherUpdate();
		m_strOldUpdateVer = LauncherDefine.getLauncherUpdateVer();
		m_strOldUpdateDescription = LauncherDefine.getLauncherUpdateDescription();
		m_strOldPagePath = EbookInfo.s_strPagePath;
		m_nOldPage = EbookInfo.s_nPage;
		m_nOldAllPage = EbookInfo.s_nAllPage;
		m_bOldIsEbook = EngineWaitDialog.m_bIsEbook;
		m_strOldPostUrl = DataService.s_strPostUrl;
		// Every test starts with no update flagged, so a true flag later can only come from the
		// page's own check.
		LauncherDefine.setHasLauncherUpdate(false);
	}

	@After
	public void tearDown()
	{
		LauncherDefine.setHasLauncherUpdate(m_bOldHasUpdate);
		LauncherDefine.setLauncherUpdateVer(m_strOldUpdateVer);
		LauncherDefine.setLauncherUpdateDescription(m_strOldUpdateDescription);
		EbookInfo.s_strPagePath = m_strOldPagePath;
		EbookInfo.s_nPage = m_nOldPage;
		EbookInfo.s_nAllPage = m_nOldAllPage;
		EngineWaitDialog.m_bIsEbook = m_bOldIsEbook;
		DataService.s_strPostUrl = m_strOldPostUrl;
	}

	/** The launcher's settings as shipped, with these "key=value" lines in place of theirs. */
	private File settings(String... arLines) throws Exception
	{
		// Sets ContextApplication's context to the fixture's application before any of the file
		// paths below are resolved.
		ContextApplication.getInstance().setApplicationContext(m_objLauncher.m_app);
		String strText;
		try (InputStream objIn = m_objLauncher.m_app.getResources().openRawResource(R.raw.pqandroid_properties))
		{
			ByteArrayOutputStream objOut = new ByteArrayOutputStream();
			// Copies the shipped raw pqandroid_properties resource in full, so every key that is
			// not overridden keeps its shipped value.
			objIn.transferTo(objOut);
			strText = objOut.toString("UTF-8");
		}
		for (String strLine : arLines)
		{
			// Builds a multiline pattern for the whole line that starts with the key and its '='.
			// For example, "com.bralador.pqandroid.display.mode=2" gives the quoted prefix
			// "com.bralador.pqandroid.display.mode=", which matches that line from its start to
			// its end. A line with no '=' gives indexOf -1, so substring(0, 0) is empty and the
			// pattern matches every line.
			String strKey = "(?m)^" + Pattern.quote(strLine.substring(0, strLine.indexOf('=') + 1)) + ".*$";
			// When the key is present, every matching line is replaced by the given line;
			// otherwise the given line is appended on its own at the end.
			strText = Pattern.compile(strKey).matcher(strText).find() ? strText.replaceAll(strKey, strLine) : strText + "\n" + strLine + "\n";
		}
		// Writes into the deploy folder, creating the folder if needed, and returns the file so a
		// test can read it back.
		File objFile = new File(FileLib.getDeployDir(), "pqandroid.properties");
		objFile.getParentFile().mkdirs();
		LauncherFixture.write(objFile, strText.getBytes("UTF-8"));
		return objFile;
	}

	/** Opens the menu, then settings, then the page behind the button. */
	private MenuFileActivity openPage(int nButton, Class<? extends Fragment> clsPage) throws Exception
	{
		// Uses the same fixture chain, version 75 then allowed then openMenu, as the tests that
		// open the menu directly.
		final MenuFileActivity menu = m_objLauncher.version(75).allowed().openMenu();
		// Each step waits with waitFor because fragment changes land later; clicking before the
		// surface fragment or the button exists would find a null view.
		assertTrue(waitFor(() -> menu.getSupportFragmentManager().findFragmentById(R.id.surface) != null));
		menu.findViewById(R.id.btn_navibar_mebership_store_text).performClick();
		assertTrue(waitFor(() -> menu.findViewById(nButton) != null));
		menu.findViewById(nButton).performClick();
		// Returns only once the surface holds an instance of clsPage, so callers can look up the
		// page's views straight away.
		assertTrue(waitFor(() -> clsPage.isInstance(menu.getSupportFragmentManager().findFragmentById(R.id.surface))));
		return menu;
	}

	@Test
	public void updateButtonAsksTheStoreTheUserSet() throws Exception
	{
		// the store the user set answers that a newer launcher is there
		final List<String> arRequests = Collections.synchronizedList(new ArrayList<String>());
		// Port 0 lets the OS pick a free port, which is read back with getAddress().getPort() when
		// the market URI is written.
		HttpServer objStore = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Records every request's path and query and answers each one with the same UTF-8 body;
		// the list is synchronized because the server thread adds to it while the test thread
		// reads it.
		objStore.createContext("/", exchange -> {
			arRequests.add(exchange.getRequestURI().toString());
			byte[] arBody = "Y|2.1.0|새 기능".getBytes(StandardCharsets.UTF_8);
			// The length sent is the byte count, not the character count, because the body
			// contains multi-byte UTF-8 text.
			exchange.sendResponseHeaders(200, arBody.length);
			try (OutputStream objOut = exchange.getResponseBody())
			{
				objOut.write(arBody);
			}
		});
		objStore.start();
		try
		{
			// Points market.uri at this server, so every request counted below came from the
			// launcher.
			settings(PREFIX + "market.uri=http://127.0.0.1:" + objStore.getAddress().getPort());
			final MenuFileActivity menu = m_objLauncher.version(75).allowed().openMenu();
			assertTrue(waitFor(() -> menu.getSupportFragmentManager().findFragmentById(R.id.surface) != null));
			menu.findViewById(R.id.btn_navibar_mebership_store_text).performClick();
			// the settings page asks as it opens, and shows the update
			assertTrue(waitFor(() -> LauncherDefine.hasLauncherUpdate()));
			// Exactly one request so far: opening settings asks once, and nothing else has asked
			// yet.
			assertEquals(1, arRequests.size());
			menu.findViewById(R.id.rl_btn_config_update).performClick();
			assertTrue(waitFor(() -> menu.getSupportFragmentManager().findFragmentById(R.id.surface) instanceof UpdateFragment));

			menu.findViewById(R.id.btn_update).performClick();
			// Confirms the dialog raised by the update button; only after this does the second
			// request appear.
			ShadowDialog.getLatestDialog().findViewById(R.id.ButtonPositive).performClick();
			assertEquals(2, arRequests.size());
			// The request itself is used as the failure message, and the prefix checks that the
			// update path with sn=update reached the store set in the settings.
			assertTrue(arRequests.get(1), arRequests.get(1).startsWith("/ups/mbizstore.do?sn=update&"));
		}
		finally
		{
			// stop(0) ends the server without waiting; it sits in finally so a failed assertion
			// does not leave the port bound.
			objStore.stop(0);
		}
	}

	@Test
	public void leavingSettingsBeforeTheUpdateCheckAnswers() throws Exception
	{
		// the store answers that a newer launcher is there, but only after the user has left settings
		final CountDownLatch objLeft = new CountDownLatch(1);
		HttpServer objStore = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		objStore.createContext("/", exchange -> {
			try
			{
				// The handler blocks until the test has left settings, so its answer arrives only
				// after ConfigFragment is gone.
				objLeft.await();
			}
			catch (InterruptedException e)
			{
				// Restores the interrupt flag and still answers, so the exchange is not left open.
				Thread.currentThread().interrupt();
			}
			byte[] arBody = "Y|2.1.0|새 기능".getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, arBody.length);
			try (OutputStream objOut = exchange.getResponseBody())
			{
				objOut.write(arBody);
			}
		});
		objStore.start();
		try
		{
			settings(PREFIX + "market.uri=http://127.0.0.1:" + objStore.getAddress().getPort());
			final MenuFileActivity menu = m_objLauncher.version(75).allowed().openMenu();
			assertTrue(waitFor(() -> menu.getSupportFragmentManager().findFragmentById(R.id.surface) != null));
			menu.findViewById(R.id.btn_navibar_mebership_store_text).performClick();
			assertTrue(waitFor(() -> menu.getSupportFragmentManager().findFragmentById(R.id.surface) instanceof ConfigFragment));
			// Tapping the launcher navigation bar leaves settings; the next wait confirms the
			// surface no longer holds ConfigFragment.
			menu.findViewById(R.id.launcher_navibar).performClick();
			assertTrue(waitFor(() -> !(menu.getSupportFragmentManager().findFragmentById(R.id.surface) instanceof ConfigFragment)));
			// Releases the handler only now, so the reply reaches a settings page that has already
			// been replaced.
			objLeft.countDown();
			// the answer is kept, and the menu goes on without the settings screen
			assertTrue(waitFor(() -> LauncherDefine.hasLauncherUpdate()));
			// There is no assertion after this call, so beyond the flag check above, the test
			// fails only if LauncherFixture.idle throws.
			LauncherFixture.idle();
		}
		finally
		{
			objLeft.countDown();
			objStore.stop(0);
		}
	}

	@Test
	public void updatePageShowsTheNewVersionOfTheStandIn() throws Exception
	{
		// the server stand-in's store holds a newer launcher
		StandInServer objServer = StandInServer.start(0);
		// Adds a launcher row to the STORE database: VERSION is 2.1 and FILE_NAME is the app's
		// package name. The update page later shows this row's version and summary.
		try (Connection objConn = StandInDatabase.connect("STORE");
				PreparedStatement objStmt = objConn.prepareStatement("INSERT INTO ITEM (ITEM_NUM, ITEM_NAME, ITEM_SUMMARY, VERSION, FILE_NAME) VALUES (?, ?, ?, ?, ?)"))
		{
			objStmt.setString(1, "L0001");
			objStmt.setString(2, "런처");
			objStmt.setString(3, "새 기능");
			objStmt.setString(4, "2.1");
			objStmt.setString(5, m_objLauncher.m_app.getPackageName());
			objStmt.executeUpdate();
			settings(PREFIX + "market.uri=http://127.0.0.1:" + objServer.getPort());
			final MenuFileActivity menu = m_objLauncher.version(75).allowed().openMenu();
			assertTrue(waitFor(() -> menu.getSupportFragmentManager().findFragmentById(R.id.surface) != null));
			menu.findViewById(R.id.btn_navibar_mebership_store_text).performClick();
			assertTrue(waitFor(() -> LauncherDefine.hasLauncherUpdate()));
			menu.findViewById(R.id.rl_btn_config_update).performClick();
			assertTrue(waitFor(() -> menu.getSupportFragmentManager().findFragmentById(R.id.surface) instanceof UpdateFragment));
			// The version text is the stored VERSION with "v " in front of it.
			assertEquals("v 2.1", ((TextView) menu.findViewById(R.id.tv_current_version)).getText().toString());
			assertEquals("새 기능", ((TextView) menu.findViewById(R.id.tv_update_text)).getText().toString());
		}
		finally
		{
			// Deletes the inserted row by its ITEM_NUM whether or not the test passed, then closes
			// the server.
			try (Connection objConn = StandInDatabase.connect("STORE");
					PreparedStatement objStmt = objConn.prepareStatement("DELETE FROM ITEM WHERE ITEM_NUM = ?"))
			{
				objStmt.setString(1, "L0001");
				objStmt.executeUpdate();
			}
			objServer.close();
		}
	}

	@Test
	public void unusableServerAddressIsReportedNotValid() throws Exception
	{
		MenuFileActivity menu = openPage(R.id.rl_btn_config_db_server, DbServerFragment.class);
		((EditText) menu.findViewById(R.id.serverurl_edit)).setText("server 1");
		menu.findViewById(R.id.btn_ok).performClick();
		// The address is checked, and the toast shown, only after the confirmation dialog's
		// positive button is pressed.
		ShadowDialog.getLatestDialog().findViewById(R.id.ButtonPositive).performClick();
		assertEquals("서버 주소가 올바르지 않습니다.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void appScreenPageStartsFromTheSavedChoice() throws Exception
	{
		// Saves display.mode as 2 before the page opens, so the selection shown must come from the
		// file.
		File objSettings = settings(PREFIX + "display.mode=2");
		MenuFileActivity menu = openPage(R.id.rl_btn_config_app_screen, AppScreenFragment.class);
		// With mode 2, the test expects the center button to be selected and fill-parent not to
		// be.
		assertTrue(menu.findViewById(R.id.ll_btn_parent_center).isSelected());
		assertFalse(menu.findViewById(R.id.ll_btn_fill_parent).isSelected());

		// leaving with back keeps the saved choice
		menu.onBackPressed();
		// Reads the file from disk again to show that leaving with back kept display.mode at 2.
		assertEquals("2", new PropertyLib(objSettings).getString(PREFIX + "display.mode"));
	}

	@Test
	public void eBookFromTheFileManagerFindsItsNextPage() throws Exception
	{
		// a 3-page e-book in the deploy folder (the manager record as DMTFrameTest writes it)
		ContextApplication.getInstance().setApplicationContext(m_objLauncher.m_app);
		// The book gets a .QEB name; getQEBCutExtension later strips that extension to name the
		// folder holding the unpacked pages.
		File objBook = new File(FileLib.getDeployDir(), "동화.QEB");
		objBook.getParentFile().mkdirs();
		// The key bytes use MS949, the same charset the zip writer uses for entry names.
		byte[] arKey = "__EBookManager".getBytes(Charset.forName("MS949"));
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(objBook), Charset.forName("MS949")))
		{
			zip.putNextEntry(new ZipEntry(EBookZipHelper.EBookManagerFileName));
			// The manager record is written as raw bytes, with the key's byte length in one byte
			// placed before the key bytes.
			zip.write(new byte[] {1, 0, 0, 0, (byte) arKey.length, 0});
			zip.write(arKey);
			zip.write(new byte[] {100, 0, 3, 0, 0, 0, 0, 0, 0, 0});
			// Each of the three page entries holds a single byte equal to its own index; only the
			// entries' existence is checked below.
			for (int i = 1; i <= 3; i++)
			{
				zip.putNextEntry(new ZipEntry(EBookZipHelper.GetPageEntryName(i)));
				zip.write(i);
			}
		}

		MenuFileActivity menu = openPage(R.id.rl_btn_config_app_file_manager, AppFileManagerFragment.class);
		ListView objList = (ListView) menu.findViewById(R.id.lv_file_list);
		// Scans the adapter rows for the book's File; the loop stops only when some row's item
		// equals objBook.
		int nRow = 0;
		while (!objBook.equals(objList.getAdapter().getItem(nRow)))
			nRow++;
		// Clicks the view the adapter builds for that row, which is expected to start the form
		// activity checked next.
		objList.getAdapter().getView(nRow, null, objList).performClick();

		// the form screen turns to page 2 through the book's name (MapModelActivity.openPageFromEbook)
		Intent objIntent = shadowOf(menu).getNextStartedActivity();
		// The started activity's intent carries the EnvironmentInfo under "EnvInfo"; its
		// getstrQPMname value, with the .QEB extension cut off, names the folder under
		// s_strPagePath.
		EnvironmentInfo objEnv = (EnvironmentInfo) objIntent.getSerializableExtra("EnvInfo");
		// The path is s_strPagePath, then the book name without its extension, a slash, and page
		// 2's entry name.
		File objPage2 = new File(EbookInfo.s_strPagePath + StringLib.getQEBCutExtension(objEnv.getstrQPMname()) + "/" + EBookZipHelper.GetPageEntryName(2));
		// Page 2 must already be on disk once the activity start has been requested; the path
		// doubles as the failure message.
		assertTrue(objPage2.getPath(), objPage2.exists());
	}
}
