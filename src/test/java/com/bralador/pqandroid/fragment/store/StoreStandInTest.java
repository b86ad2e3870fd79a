package com.bralador.pqandroid.fragment.store;

import static com.bralador.pqandroid.LauncherFixture.find;
import static com.bralador.pqandroid.LauncherFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.LauncherFixture;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.environment.EnvManager;
import com.bralador.pqandroid.fragment.base.LauncherDialogBuilder;
import com.bralador.pqandroid.fragment.main.LibraryFragment;
import com.bralador.pqandroid.license.UpdateAppManager;
import com.bralador.pqandroid.menu.MenuFileActivity;
import com.bralador.pqandroid.store.StorePayActivity;
import com.bralador.pqandroid.store.StorePayment;
import com.bralador.pqbos.service.MarketService;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.StandInServer;

/**
 * The store screens as the launcher joins them, against the server stand-in started here on a
 * free port of this machine (its data: stubs/sql/STORE.sql): the lists, an app's detail with its
 * reviews, the store login, a free app's download and install, a paid app that stays unpaid, the
 * payment pages' way back, a membership store's app for its members, the category, search and
 * seller lists, and the navigation bar after a detail. The market address is the menu's own
 * setting; the market client's static state is given back after.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreStandInTest
{
	@Rule
	public final LauncherFixture m_objLauncher = new LauncherFixture();

	private StandInServer m_objServer;
	private final Map<Field, Object> m_mapStatics = new HashMap<Field, Object>();

	@Before
	public void setUp() throws Exception
	{
		// Before each test, every non-static-final field of MarketService and StoreDbThread is
		// saved. tearDown writes them back, so logins and store queries don't carry into the next
		// test. Final fields are skipped because reflection can't set them here.
		for (Class<?> cls : new Class<?>[] { MarketService.class, StoreDbThread.class })
		{
			for (Field field : cls.getDeclaredFields())
			{
				if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers()))
				{
					field.setAccessible(true);
					m_mapStatics.put(field, field.get(null));
				}
			}
		}
		// Port 0 lets the server take a free port, which is read back through getPort.
		m_objServer = StandInServer.start(0);
	}

	@After
	public void tearDown() throws Exception
	{
		// The server closes before the statics go back, so a late store thread can't reach it.
		m_objServer.close();
		for (Map.Entry<Field, Object> entry : m_mapStatics.entrySet())
			entry.getKey().set(null, entry.getValue());
	}

	/** The menu with its market at the stand-in, on the store's app page once its strips are filled. */
	private MenuFileActivity openStore() throws Exception
	{
		final MenuFileActivity menu = m_objLauncher.version(75).allowed().openMenu();
		assertTrue(waitFor(() -> menu.getSupportFragmentManager().findFragmentById(R.id.surface) != null));
		// The market address is set after the menu opens and before the store opens, so every
		// store request goes to this server.
		menu.getEnvironmentInfo().setMarketAddress("http://127.0.0.1:" + m_objServer.getPort());

		menu.findViewById(R.id.btn_navibar_lib_text).performClick();
		assertTrue(waitFor(() -> menu.getSupportFragmentManager().findFragmentById(R.id.ll_store_fragment) instanceof StoreMainFragment));
		// Once 간편 메모 shows in the new-apps strip, the server has answered.
		assertTrue(waitFor(() -> find(menu.findViewById(R.id.ll_new_lib_list_more_btn), "간편 메모") != null));
		return menu;
	}

	/** The store's detail page of the app, opened from the new-apps strip. */
	private void openDetail(final MenuFileActivity menu, String strName) throws Exception
	{
		click(find(menu.findViewById(R.id.ll_new_lib_list_more_btn), strName));
		// The detail is ready once the seller's name from the server's data shows.
		assertTrue(waitFor(() -> menu.getSupportFragmentManager().findFragmentById(R.id.surface) instanceof AppDetailFragment
				&& find(decor(menu), "dev_kim") != null));
	}

	private static View decor(MenuFileActivity menu)
	{
		return menu.getWindow().getDecorView();
	}

	/** Whether a dialog on screen shows the text. */
	private static boolean dialogShows(String strText)
	{
		// getShownDialogs keeps dialogs already closed, so only those still showing count.
		for (android.app.Dialog dialog : ShadowDialog.getShownDialogs())
			if (dialog.isShowing() && find(dialog.getWindow().getDecorView(), strText) != null)
				return true;
		return false;
	}

	/** Taps the view, or the nearest of its parents that takes taps. */
	private static void click(View view)
	{
		// A text found by find is often a label inside the row or button that takes the tap.
		while (!view.hasOnClickListeners())
			view = (View) view.getParent();
		view.performClick();
	}

	/** Taps the button that asks for the store login, and sends the id and password in its dialog. */
	private static void logIn(MenuFileActivity menu, int nButton, String strId, String strPassword) throws Exception
	{
		menu.findViewById(nButton).performClick();
		assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.login_sign) != null));
		// login_sign gets the id and login_id gets the password.
		ShadowDialog.getLatestDialog().<EditText>findViewById(R.id.login_sign).setText(strId);
		ShadowDialog.getLatestDialog().<EditText>findViewById(R.id.login_id).setText(strPassword);
		ShadowDialog.getLatestDialog().findViewById(R.id.ButtonPositive).performClick();
	}

	@Test
	public void storeListsTheServersApps() throws Exception
	{
		final MenuFileActivity menu = openStore();
		View newList = menu.findViewById(R.id.ll_new_lib_list_more_btn);
		assertNotNull(find(newList, "퍼즐 놀이"));
		// The price shows with a thousands separator.
		assertNotNull(find(newList, "2,000"));
		// the recommended strip holds the apps the server marks so
		assertTrue(waitFor(() -> find(menu.findViewById(R.id.ll_offer_lib_list_more_btn), "영단어 학습") != null));
		// 가계부 is in the store but is not marked as recommended.
		assertNull(find(menu.findViewById(R.id.ll_offer_lib_list_more_btn), "가계부"));
	}

	@Test
	public void appDetailShowsItsReviews() throws Exception
	{
		final MenuFileActivity menu = openStore();
		openDetail(menu, "간편 메모");
		assertNotNull(find(decor(menu), "빠르게 적는 업무 메모"));

		click(find(decor(menu), "리뷰"));
		assertTrue(waitFor(() -> find(decor(menu), "회의 때 쓰기 좋아요") != null));
	}

	@Test
	public void appUpdateOpensTheAppsStoreDetail() throws Exception
	{
		final MenuFileActivity menu = openStore();
		// the installed memo app, older than the store's, opened behind its licence with the update check on
		File objDir = m_objLauncher.installApp("com.bralador.modelexecutor80.memo", "MEMO");
		LauncherFixture.write(new File(objDir, "project.properties"), ("com.bralador.pqandroid.project.name=MEMO\n"
				+ "com.bralador.pqandroid.project.package=com.bralador.modelexecutor80.memo\n"
				+ "com.bralador.pqandroid.project.market.uri=http://127.0.0.1:" + m_objServer.getPort() + "/ups/\n").getBytes("UTF-8"));
		// The project's settings, with the market address ending in /ups/, are read into the
		// menu's environment before the update check.
		new EnvManager().initProjectProperties(objDir, menu.getEnvironmentInfo());
		menu.getEnvironmentInfo().setUpdateEnable(true);

		new UpdateAppManager(menu, menu.getEnvironmentInfo()).checkAppUpdate();
		// The update dialog's positive button opens the app's detail in the store.
		click(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), LauncherDialogBuilder.DEFAULT_TEXT_POSITIVE_BUTTON));
		assertTrue(waitFor(() -> menu.getSupportFragmentManager().findFragmentById(R.id.surface) instanceof AppDetailFragment
				&& find(decor(menu), "빠르게 적는 업무 메모") != null));
	}

	@Test
	public void storeLoginOpensMyRoom() throws Exception
	{
		final MenuFileActivity menu = openStore();
		logIn(menu, R.id.btn_my_room, "tester", "test1234");

		assertTrue(waitFor(() -> menu.getEnvironmentInfo().isStoreLogin()));
		// The store id is the login id with 82 in front: tester gives 82tester, and guest gives
		// 82guest below.
		assertEquals("82tester", menu.getEnvironmentInfo().getStoreId());
		// My room fills with the account the server holds
		assertTrue(waitFor(() -> find(decor(menu), "tester@example.com") != null));

		// a cash charge that comes back without a payment says that none was made
		click(find(decor(menu), "캐시 충전"));
		ShadowActivity.IntentForResult objCharge = shadowOf(menu).getNextStartedActivityForResult();
		// The charge screen comes back with RESULT_OK but PAYMENT_RESULT NONE, which still counts
		// as no payment.
		shadowOf(menu).receiveResult(objCharge.intent, Activity.RESULT_OK, new Intent().putExtra("PAYMENT_RESULT", "NONE"));
		assertTrue(waitFor(() -> dialogShows("캐시 충전이 완료되지 않았습니다.")));

		// the owned apps are the purchase list
		click(find(decor(menu), "소장중 앱"));
		assertTrue(waitFor(() -> find(decor(menu), "구입목록") != null && find(decor(menu), "간편 메모") != null));
	}

	@Test
	public void freeAppDownloadsAndInstalls() throws Exception
	{
		final MenuFileActivity menu = openStore();
		// a store session, as the store login makes it
		assertTrue(MarketService.executeMarketLogin("82tester", "test1234"));
		menu.getEnvironmentInfo().setStoreLogin(true);
		openDetail(menu, "간편 메모");

		click(find(decor(menu), menu.getString(R.string.lay_download)));
		assertTrue(waitFor(() -> new File(FileLib.getDeployDir(), "store.properties").exists()));
		// the package is handed to the installer, and its version kept under its package name
		ShadowActivity.IntentForResult objInstall = shadowOf(menu).getNextStartedActivityForResult();
		assertEquals(27, objInstall.requestCode);
		assertEquals(Intent.ACTION_VIEW, objInstall.intent.getAction());
		assertEquals("application/vnd.android.package-archive", objInstall.intent.getType());
		assertEquals(new File(FileLib.getDeployDir(), "memo.apk").getPath(), objInstall.intent.getData().getPath());
		// The downloaded version is kept in store.properties under the name memo.
		assertEquals("1.2", new EnvManager().initStoreProperties(FileLib.getDeployDir(), "memo"));

		// the installer installs it and comes back: the detail and the library know the app
		new File(m_objLauncher.installApp("com.bralador.modelexecutor80.memo", "간편 메모"), "간편 메모.QMU").createNewFile();
		// The app is installed as the installer would install it, before the result comes back. A
		// RESULT_CANCELED answer still counts as coming back.
		shadowOf(menu).receiveResult(objInstall.intent, Activity.RESULT_CANCELED, null);
		assertTrue(waitFor(() -> find(decor(menu), menu.getString(R.string.msg_marketactivity_4)) != null));
		menu.findViewById(R.id.launcher_navibar).performClick();
		assertTrue(waitFor(() -> menu.getSupportFragmentManager().findFragmentById(R.id.surface) instanceof LibraryFragment
				&& find(decor(menu), "간편 메모") != null));
	}

	@Test
	public void paidAppStaysUnpaid() throws Exception
	{
		final MenuFileActivity menu = openStore();
		// a store session, as the store login makes it
		assertTrue(MarketService.executeMarketLogin("82tester", "test1234"));
		openDetail(menu, "영단어 학습");

		// away from the payment store the button offers the download; the server gives no unpaid package
		click(find(decor(menu), menu.getString(R.string.lay_download)));
		assertTrue(waitFor(() -> dialogShows(menu.getString(R.string.msg_productactivity_6))));
		// Nothing is written and no installer is started.
		assertFalse(new File(FileLib.getDeployDir(), "words.apk").exists());
		assertNull(shadowOf(menu).getNextStartedActivityForResult());
	}

	@Test
	public void paymentPagesOfferOnlyTheWayBack() throws Exception
	{
		String strMarket = "http://127.0.0.1:" + m_objServer.getPort() + "/ups/";
		// Both payment pages go through the same steps.
		for (String strPage : new String[] { StorePayment.getPointURL("0", strMarket, "P0002", "82tester").toString(),
				StorePayment.getCashChargeURL(strMarket, "82tester").toString() })
		{
			Intent objIntent = new Intent(m_objLauncher.m_app, StorePayActivity.class).putExtra("URL", strPage);
			StorePayActivity pay = Robolectric.buildActivity(StorePayActivity.class, objIntent).setup().get();
			WebView web = pay.findViewById(R.id.webView);
			// the page that the screen loads, and its one link
			HttpURLConnection objConn = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
			assertEquals(200, objConn.getResponseCode());
			Matcher objLink = Pattern.compile("href=\"([^\"]*)\"").matcher(new String(objConn.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
			assertTrue(objLink.find());
			// The href is resolved against the page's own URL and handed to the screen's
			// WebViewClient as if it had been tapped.
			shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, new URL(objConn.getURL(), objLink.group(1)).toString());
			// The page holds exactly one link.
			assertFalse(objLink.find());
			assertTrue(pay.isFinishing());
			assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
			assertEquals("NONE", shadowOf(pay).getResultIntent().getStringExtra("PAYMENT_RESULT"));
		}
		// After both pages, the server still has no payment of P0002 by this user.
		assertTrue(MarketService.executePayCheck("PayCheck", strMarket, "82tester", "P0002").startsWith("N|"));
	}

	@Test
	public void membershipAppDownloadsForItsMembersOnly() throws Exception
	{
		final MenuFileActivity menu = openStore();
		menu.getEnvironmentInfo().setStoreId("82tester");
		menu.getEnvironmentInfo().setStoreLogin(true);
		assertTrue(MarketService.executeMarketLogin("82tester", "test1234"));

		// the priced 영단어 학습 of 교무실 스토어, of which 82tester is a member
		menu.findViewById(R.id.btn_navibar_app_store_text).performClick();
		assertTrue(waitFor(() -> dialogShows("교무실 스토어")));
		ListView lvStores = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_lib_text);
		int nStore = lvStores.getPositionForView(find(lvStores, "교무실 스토어"));
		// getChildAt takes a position only while the list is not scrolled.
		lvStores.performItemClick(lvStores.getChildAt(nStore), nStore, nStore);
		final ListView lvApps = (ListView) menu.findViewById(R.id.lv_app_list);
		// One app is listed, and the store thread has finished before the tap.
		assertTrue(waitFor(() -> lvApps.getCount() == 1 && !StoreDbThread.isRunning()));
		lvApps.getAdapter().getView(0, null, lvApps).performClick();
		assertTrue(waitFor(() -> find(decor(menu), "dev_kim") != null));

		final File fileApk = new File(FileLib.getDeployDir(), "words.apk");
		click(find(decor(menu), menu.getString(R.string.lay_download)));
		assertTrue(waitFor(() -> fileApk.exists()));

		// a user of no membership store gets no package
		assertTrue(fileApk.delete());
		// Logging in again puts 82guest's session in place of 82tester's.
		assertTrue(MarketService.executeMarketLogin("82guest", "guest1234"));
		click(find(decor(menu), menu.getString(R.string.lay_download)));
		assertTrue(waitFor(() -> dialogShows(menu.getString(R.string.msg_productactivity_6))));
		assertFalse(fileApk.exists());
	}

	@Test
	public void categoryListChangesOnlyOnTheUiThread() throws Exception
	{
		final MenuFileActivity menu = openStore();
		menu.findViewById(R.id.ll_app_enter_btn).performClick();
		assertTrue(waitFor(() -> menu.getSupportFragmentManager().findFragmentById(R.id.surface) instanceof CategoryFragment
				&& ((ListView) menu.findViewById(R.id.lv_app_list)).getCount() == 1 && !StoreDbThread.isRunning()));
		final ListView lv = (ListView) menu.findViewById(R.id.lv_app_list);

		// a search that finds nothing; the main looper stays where it is while the server answers
		((EditText) menu.findViewById(R.id.et_titlebar_search_key)).setText("퍼즐");
		// The loop waits up to 40 × 50 ms = 2 s for the adapter's count to differ from the list's
		// count. That can only happen if the reply changes the data off the UI thread. If it never
		// happens, the loop just runs out.
		menu.findViewById(R.id.imgbtn_titlebar_search).performClick();
		for (int i = 0; i < 40 && lv.getAdapter().getCount() == lv.getCount(); i++)
			Thread.sleep(50);
		// a layout pass before the reply reaches the UI thread
		lv.layout(lv.getLeft(), lv.getTop(), lv.getRight(), lv.getBottom() + 1);

		assertTrue(waitFor(() -> !StoreDbThread.isRunning()));
		assertEquals(0, lv.getCount());
	}

	@Test
	public void searchFromTheMainPageFindsByTheWord() throws Exception
	{
		final MenuFileActivity menu = openStore();
		assertTrue(waitFor(() -> !StoreDbThread.isRunning()));
		((EditText) menu.findViewById(R.id.et_titlebar_search_key)).setText("가계");
		menu.findViewById(R.id.imgbtn_titlebar_search).performClick();

		// the lists that the category page shows, from its first request's answer on
		while (menu.findViewById(R.id.lv_app_list) == null)
			shadowOf(Looper.getMainLooper()).runOneTask();
		final ListView lv = (ListView) menu.findViewById(R.id.lv_app_list);
		final List<Integer> arCounts = new ArrayList<Integer>();
		lv.getAdapter().registerDataSetObserver(new DataSetObserver()
		{
			@Override
			public void onChanged()
			{
				arCounts.add(lv.getAdapter().getCount());
			}
		});
		assertTrue(waitFor(() -> !arCounts.isEmpty() && !StoreDbThread.isRunning()));
		assertEquals(Integer.valueOf(1), arCounts.get(0));
		assertNotNull(find(lv, "가계부"));
	}

	@Test
	public void categoryButtonOpensTheCategoryOfItsLabel() throws Exception
	{
		final MenuFileActivity menu = openStore();
		// The button is found by its label, and the category page must open with that label
		// selected.
		click(find(menu.findViewById(R.id.hsv_category), "교육학습"));
		assertTrue(waitFor(() -> menu.getSupportFragmentManager().findFragmentById(R.id.surface) instanceof CategoryFragment
				&& ((ListView) menu.findViewById(R.id.lv_app_list)).getCount() == 1));
		assertEquals("교육학습", ((Spinner) menu.findViewById(R.id.spinner_category)).getSelectedItem());
		assertNotNull(find(menu.findViewById(R.id.lv_app_list), "영단어 학습"));

		// Back returns to the main page, where the other category button must work too.
		menu.onBackPressed();
		assertTrue(waitFor(() -> find(menu.findViewById(R.id.hsv_category), "연예오락") != null));
		click(find(menu.findViewById(R.id.hsv_category), "연예오락"));
		assertTrue(waitFor(() -> menu.findViewById(R.id.spinner_category) != null
				&& "연예오락".equals(((Spinner) menu.findViewById(R.id.spinner_category)).getSelectedItem())
				&& find(menu.findViewById(R.id.lv_app_list), "퍼즐 놀이") != null));
	}

	@Test
	public void sellersOtherAppsShowTheirCategory() throws Exception
	{
		final MenuFileActivity menu = openStore();
		openDetail(menu, "간편 메모");

		click(find(decor(menu), "관련 콘텐츠"));
		assertTrue(waitFor(() -> find(decor(menu), "영단어 학습") != null));
		View item = find(decor(menu), "영단어 학습");
		// The climb stops at the row that holds the category label.
		while (item.findViewById(R.id.tv_lib_category) == null)
			item = (View) item.getParent();
		assertEquals("교육학습", ((TextView) item.findViewById(R.id.tv_lib_category)).getText().toString());
	}

	@Test
	public void storeDetailAfterAMembershipAppStaysUnderTheAppStore() throws Exception
	{
		final MenuFileActivity menu = openStore();
		menu.getEnvironmentInfo().setStoreId("82tester");
		menu.getEnvironmentInfo().setStoreLogin(true);

		// an app of a membership store
		menu.findViewById(R.id.btn_navibar_app_store_text).performClick();
		assertTrue(waitFor(() -> dialogShows("영업팀 스토어")));
		ListView lvStores = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_lib_text);
		// The store is taken by its row, 1, so this depends on the order in which the server lists
		// the stores.
		lvStores.performItemClick(lvStores.getChildAt(1), 1, 1);
		final ListView lvApps = (ListView) menu.findViewById(R.id.lv_app_list);
		assertTrue(waitFor(() -> lvApps.getCount() == 2 && !StoreDbThread.isRunning()));
		lvApps.getAdapter().getView(0, null, lvApps).performClick();
		assertTrue(waitFor(() -> find(decor(menu), "dev_kim") != null));

		// then an app of the store: the app store's button is the lit one
		menu.findViewById(R.id.btn_navibar_lib_text).performClick();
		assertTrue(waitFor(() -> find(menu.findViewById(R.id.ll_new_lib_list_more_btn), "간편 메모") != null));
		openDetail(menu, "간편 메모");
		// After an app of the store, the app store's button is the lit one, not the membership
		// store's.
		assertTrue(menu.findViewById(R.id.btn_navibar_lib_text).isSelected());
		assertFalse(menu.findViewById(R.id.btn_navibar_app_store_text).isSelected());
	}

	@Test
	public void membershipLoginOfAUserOfNoStoreFindsNone() throws Exception
	{
		final MenuFileActivity menu = openStore();
		// The id "guest" is sent, and the store keeps it as 82guest.
		logIn(menu, R.id.btn_navibar_app_store_text, "guest", "guest1234");

		// the store's user 82guest logs in, and no membership store is his
		assertTrue(waitFor(() -> dialogShows(menu.getString(R.string.msg_storeactivity_1))));
		assertEquals("82guest", menu.getEnvironmentInfo().getStoreId());
	}
}
