/*
 * Runs a form's mail atom and PG atom against StandInServer and MailReceiver, each reached on a
 * port chosen at run time. setUp starts the server and saves the static state the tests change:
 * the UserInfo Gmail id and password, MailReceiver's mail folder, and five MarketService statics
 * read by reflection. tearDown closes the server, writes that state back and removes the mail host
 * preference. The mail test taps the atom twice around a permission grant, then reads the single
 * file the receiver saved. The payment test does the page round trip a real WebView would do and
 * hands the result back to the atom.
 */
package com.bralador.pqbos;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.bralador.pqandroid.R;
import com.bralador.pqbos.environment.UserInfo;
import com.bralador.pqbos.model.ModelEvent;
import com.bralador.pqbos.model.ModelEventType;
import com.bralador.pqbos.service.MarketService;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.extra.ArchiveBytes;
import com.bralador.pqbos.topatom.extra.FormFixture;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.topsmartatom.MessageAtom;
import com.bralador.pqbos.topwebatom.PGActivity;
import com.bralador.pqbos.topwebatom.PGAtom;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.Closeable;
import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.MailReceiver;
import standin.StandInServer;

/**
 * A form's mail and payment against the stand-ins of stubs/standin, started here on free ports:
 * the mail atom's message is saved by the SMTP receiver, and the PG atom's payment stays unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class OutsideServicesTest {
	/**
	 * setUp copies these fields into m_arMarket index for index, and tearDown writes them back, so
	 * values a test leaves in them are restored.
	 */
	private static final String[] MARKET_STATICS = { "s_strMarketUrl", "m_objHttpClient", "nPostPort", "nSSLPort", "s_strLocaleEN" };

	@Rule
	public FormFixture m_objForm = new FormFixture();
	@Rule
	public TemporaryFolder m_dirTemp = new TemporaryFolder();

	private StandInServer m_objServer;
	private LightJDoc m_objDoc;
	private String m_strGmailId;
	private String m_strGmailPass;
	private File m_dirMail;
	private final Object[] m_arMarket = new Object[MARKET_STATICS.length];

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the system pick a free port, and the payment test later reads it back
		// through getPort.
		m_objServer = StandInServer.start(0);
		m_objDoc = FormFixture.document(m_objForm.m_objActivity);
		m_strGmailId = UserInfo.getGmailId();
		m_strGmailPass = UserInfo.getGmailPass();
		m_dirMail = MailReceiver.s_dirMail;
		for (int i = 0; i < MARKET_STATICS.length; i++)
			m_arMarket[i] = marketField(i).get(null);
	}

	@After
	public void tearDown() throws Exception {
		m_objServer.close();
		UserInfo.setGmailId(m_strGmailId);
		UserInfo.setGmailPass(m_strGmailPass);
		MailReceiver.s_dirMail = m_dirMail;
		for (int i = 0; i < MARKET_STATICS.length; i++)
			marketField(i).set(null, m_arMarket[i]);
		// The mail test writes this preference key, so it is removed here rather than left for
		// later tests.
		PreferenceManager.getDefaultSharedPreferences(m_objForm.m_objActivity).edit().remove(MessageAtom.PREF_MAIL_HOST).commit();
	}

	/**
	 * getDeclaredField also finds private fields, and setAccessible lets get and set reach them.
	 * All the fields are static, so callers pass null as the receiver.
	 */
	private static Field marketField(int nIndex) throws Exception {
		Field objField = MarketService.class.getDeclaredField(MARKET_STATICS[nIndex]);
		objField.setAccessible(true);
		return objField;
	}

	/**
	 * Binding to port 0 on the loopback address makes the system choose a port. The socket closes
	 * when the try block ends, which leaves the number free for MailReceiver.
	 */
	private static int freePort() throws Exception {
		try (ServerSocket objSocket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			return objSocket.getLocalPort();
		}
	}

	@Test
	public void mailAtomsMessageIsSavedByTheMailStandIn() throws Exception {
		int nPort = freePort();
		MailReceiver.s_dirMail = m_dirTemp.getRoot();
		UserInfo.setGmailId("me@test");
		UserInfo.setGmailPass("secret");
		// MessageAtom reads the mail host from this preference as host:port, here pointing at the
		// receiver started below.
		PreferenceManager.getDefaultSharedPreferences(m_objForm.m_objActivity).edit()
				.putString(MessageAtom.PREF_MAIL_HOST, "127.0.0.1:" + nPort).commit();

		// MessageAtom "MAIL" of the e-mail type with a literal receiver, its control made with the
		// application context as MapModelActivity makes it
		ArchiveBytes b = new ArchiveBytes().i32(1);
		b.atom(0x18C, 0x18D, "MAIL", 10, 10, 80, 40).land().labelAttrib("").i32(0).str("kim@test").str("").str("").str("").str("").str("");
		// The archive declares one atom and ends with tail(1), so the returned list holds just the
		// MAIL atom.
		Atom objMail = FormFixture.place(m_objDoc, m_objForm.m_objActivity, b.tail(1).toArchive()).get(0);
		objMail.createWindowAtom(RuntimeEnvironment.getApplication(), new RelativeLayout(m_objForm.m_objActivity));
		// The receiver closes at the end of this block, before the saved file is read.
		try (Closeable objReceiver = MailReceiver.start(nPort)) {
			// the first tap asks the form's screen for the permission and sends nothing
			objMail.getAtomView().performClick();
			assertArrayEquals(new String[] { Manifest.permission.GET_ACCOUNTS },
					shadowOf(m_objForm.m_objActivity).getLastRequestedPermission().requestedPermissions);
			// No file yet, because the first tap only asked for the permission.
			assertEquals(0, m_dirTemp.getRoot().listFiles().length);
			// Granting on the application's shadow lets the second tap send the message.
			shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.GET_ACCOUNTS);
			objMail.getAtomView().performClick();
		}

		assertEquals(m_objForm.m_objActivity.getString(R.string.msg_messageatom_3), ShadowToast.getTextOfLatestToast());
		File[] arSaved = m_dirTemp.getRoot().listFiles();
		assertEquals(1, arSaved.length);
		String strMail = new String(Files.readAllBytes(arSaved[0].toPath()), StandardCharsets.UTF_8);
		// The envelope sender comes from the Gmail id set above, and the recipient from the atom's
		// literal receiver. The headers are checked with CRLF line ends.
		assertTrue(strMail, strMail.contains("Return-Path: <me@test>\r\nX-Envelope-To: <kim@test>\r\n"));
		assertTrue(strMail, strMail.contains("\r\nFrom: <me@test>\r\nTo: <kim@test>\r\n"));
	}

	@Test
	public void paymentStaysUnpaidAndTheFormOpensItsUnpaidForm() throws Exception {
		// Points the payment flow at the server started in setUp.
		m_objDoc.getEnvironmentInfo().setServerAddress("http://127.0.0.1:" + m_objServer.getPort());
		m_objDoc.getEnvironmentInfo().setProjectName("shop");
		List<String> alOpened = new ArrayList<String>();
		// The listener records argument 1 of each MODEL_OPEN event, which is the name of the form
		// being opened. The final assertion expects exactly one.
		m_objDoc.setEventListeners(objEvent -> {
			if (objEvent.getEventType() == ModelEventType.MODEL_OPEN)
				alOpened.add(objEvent.getArgument(1));
		}, null);

		// PGAtom "PG" of the merchant section SHOP (stubs/sql/PAYMENT.sql), no order atoms, no tax
		ArchiveBytes b = new ArchiveBytes().i32(1);
		b.atom(0x1B2, 0x1B3, "PG", 10, 10, 80, 40).land().labelAttrib("결제").str("SHOP");
		for (int i = 0; i < 9; i++)
			b.str("");
		b.i32(-1).str("").str("").i32(0);
		Atom objPG = FormFixture.place(m_objDoc, m_objForm.m_objActivity, b.tail(1).toArchive()).get(0);
		// The tap starts the payment screen for a result instead of opening it directly.
		objPG.getAtomView().performClick();

		// the merchant's settings reached the payment screen
		ShadowActivity.IntentForResult objStarted = shadowOf(m_objForm.m_objActivity).getNextStartedActivityForResult();
		assertEquals(40, objStarted.requestCode);
		Intent objIntent = objStarted.intent;
		String strPostData = objIntent.getStringExtra("POSTDATA");
		// The atom's strings after SHOP are all empty, so these merchant values reached POSTDATA
		// from the server side.
		assertTrue(strPostData, strPostData.contains("&P_MID=STANDIN001&P_ADMINMID=STANDINADM&P_HPPMETHOD=CARD"));

		// the screen's web view posts the order to the start page and follows the address it loads
		PGActivity objScreen = Robolectric.buildActivity(PGActivity.class, objIntent).setup().get();
		WebView wndWeb = (WebView) objScreen.findViewById(R.id.webView);
		String strUrl = objIntent.getStringExtra("URL");
		// Robolectric's WebView fetches no pages, so the test makes the POST the view would make
		// and reads the returned page.
		HttpURLConnection objConn = (HttpURLConnection) new URL(strUrl).openConnection();
		objConn.setDoOutput(true);
		try (OutputStream out = objConn.getOutputStream()) {
			out.write(strPostData.getBytes(StandardCharsets.UTF_8));
		}
		String strPage = new String(objConn.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		Matcher objHref = Pattern.compile("href=\"([^\"]+)\"").matcher(strPage);
		assertTrue(strPage, objHref.find());
		// The href may be relative, so it is resolved against the start URL. The client's
		// shouldOverrideUrlLoading is then called as if the page had navigated there.
		shadowOf(wndWeb).getWebViewClient().shouldOverrideUrlLoading(wndWeb, new URL(new URL(strUrl), objHref.group(1)).toString());

		// the result says no payment was made, and the form opens the merchant's unpaid form
		assertEquals(Activity.RESULT_OK, shadowOf(objScreen).getResultCode());
		Intent objResult = shadowOf(objScreen).getResultIntent();
		String strResult = objResult.getStringExtra("PG_RESULT");
		assertTrue(strResult, strResult.contains("P_STATUS=01"));
		((PGAtom) m_objDoc.getAtomByVarName(objResult.getStringExtra("PG_VAR"))).setstrVarinfo(strResult);
		assertEquals(List.of("Unpaid.QPM"), alOpened);
	}
}
