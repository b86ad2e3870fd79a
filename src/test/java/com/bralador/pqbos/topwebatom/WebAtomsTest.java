/*
 * Exercises web-atom pieces one at a time under Robolectric: a slide menu parsed from a temporary
 * XML file, the payment attribute's form string and return-address handling, table-cell drawing,
 * the media player control over shadowed MediaPlayer instances, the web frame's JavaScript bridge
 * and local-PDF copy, and bounds-status storing. Tests that open dialogs point the static
 * MessageDialog.s_objModelContext at the test Activity and put the previous value back in finally,
 * so later tests do not inherit it. Where work is posted or runs in the background, the test
 * sleeps or polls and then drains the main looper with ShadowLooper.idleMainLooper before
 * asserting.
 */
package com.bralador.pqbos.topwebatom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.view.View;
import android.widget.ImageButton;

import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.model.dialog.MessageDialog;
import com.bralador.pqbos.topwebatom.control.MediaPlayControl;
import com.bralador.pqbos.topwebatom.control.WebIFrameofAtom;
import com.bralador.pqbos.topwebatom.data.BoundsStatus;
import com.bralador.pqbos.topwebatom.office.FontTable;
import com.bralador.pqbos.topwebatom.office.ParagraphData;
import com.bralador.pqbos.topwebatom.office.RunElement;
import com.bralador.pqbos.topwebatom.office.TableCell;
import com.bralador.pqbos.topwebatom.office.TableCore;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.library.lightGdi.Color;
import com.bralador.pqcore.library.lightGdi.Font;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.carrayx.CObArrayX;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The slide menu read from its menu file, the form data that the payment atom posts, the media
 * atom's player and the web frame's script bridge.
 */
@RunWith(RobolectricTestRunner.class)
public class WebAtomsTest {

	@Test
	public void slideMenuGroupsItemsAndMapsEachToItsForm() throws Exception {
		// readFile takes a File, so the menu goes to a real temp file; its outer group holds "영업"
		// with two children that carry OpenFrm clicks, and a childless "공지".
		File objFile = File.createTempFile("menu", ".xml");
		Files.write(objFile.toPath(), ("<!-- menu -->\n<MenuData>\n <Group>\n"
				+ "  <Item Label=\"영업\" Key=\"G1\">\n   <Group>\n"
				+ "    <Item Label=\"주문\" Key=\"C1\" ClientSideOnClick=\"OpenFrm('forms/order.qpm$1')\"/>\n"
				+ "    <Item Label=\"거래처\" Key=\"C2\" ClientSideOnClick=\"OpenFrm('forms/client.qpm$2')\"/>\n"
				+ "   </Group>\n  </Item>\n  <Item Label=\"공지\" Key=\"G2\"/>\n </Group>\n</MenuData>\n").getBytes(StandardCharsets.UTF_8));

		WebSlideMenu objMenu = new WebSlideMenu();
		objMenu.readFile(objFile);

		// Each top-level Item becomes one group, so the nested Items under "영업" do not add groups.
		assertEquals(2, objMenu.m_groupData.size());
		assertEquals("공지", objMenu.m_groupData.get(1).get(WebMenu.NAME));
		// The childless second group still gets its own, empty child list, so child lists stay
		// aligned with group indexes.
		assertEquals(0, objMenu.m_childData.get(1).size());
		assertEquals("C2", objMenu.m_childData.get(0).get(1).get("KEY"));
		// The path map keys by Key and holds the OpenFrm argument without its "$2" suffix:
		// 'forms/client.qpm$2' becomes "forms/client.qpm".
		assertEquals("forms/client.qpm", objMenu.m_hmKeyPath.get("C2"));
		objFile.delete();
	}

	@Test
	public void paymentDataEndsWithTheTaxFreeAmount() {
		ContextApplication.getInstance().setApplicationContext(RuntimeEnvironment.getApplication());
		// Only the two ends of the ampersand-joined string are checked, so fields in the middle
		// can be added or reordered without breaking this test.
		String strData = new PGAttrib().getAllData(null);
		assertTrue(strData, strData.startsWith("P_DBNAME=&P_TABLENAME=&"));
		assertTrue(strData, strData.endsWith("&P_GOODIMAGE=&P_TAXFREE=-1"));
	}

	/**
	 * No assertion: the test passes as long as setstrVarinfo returns without throwing on this
	 * address.
	 */
	@Test
	public void paymentResultWithoutReferenceParameterOpensNothing() {
		// the return address names the form but carries no "?C=": nothing to open, and no crash
		new PGAtom().setstrVarinfo("mbiz://return.example?P_STATUS=01&P_NEXT=browse?project=Shop@model=Unpaid.QPM");
	}

	@Test
	public void tableCellDrawsTheRunAfterAnEmptyRun() {
		// a cell's paragraph whose first run is empty: the cell's text is drawn without an exception
		final ParagraphData objPara = new ParagraphData() {{ m_oaRunElement = new CObArrayX(); }};
		// The empty run is added first so that drawing has to move past it to reach "x".
		for (final String strRun : new String[] {"", "x"})
			objPara.getRunElementArray().add(new RunElement() {{ m_strText = strRun; m_nForeColor = new Color(0); }});
		// The double-brace subclasses set the fields directly; the font table has only index 0,
		// which is enough for runs that set no other font.
		TableCore objTable = new TableCore() {{ m_pFontTable = new FontTable() {{ m_mapFont.put(0, new Font("Dialog", Font.PLAIN, 10)); }}; }};
		TableCell objCell = new TableCell() {{ m_nWidth = 2000; m_nHeight = 400; m_oaParagraphData.add(objPara); }};
		// A bitmap-less Canvas and a null third argument are enough here; the test passes if no
		// exception escapes.
		objCell.DrawTableContent(new Paint(), new Canvas(), null, new Point(0, 0), objTable);
	}

	@Test
	public void mp3PlayerKeepsItsControlsAfterTheScriptPausesAndPlaysIt() throws Exception {
		Activity objActivity = Robolectric.buildActivity(Activity.class).setup().get();
		// Saved so the finally block can restore the static context for other tests.
		android.content.Context objOld = MessageDialog.s_objModelContext;
		MessageDialog.s_objModelContext = objActivity;
		try {
			File objFile = File.createTempFile("song", ".mp3");
			// The shadow player can only prepare a data source it has media info for; this one
			// gets a 60000 ms duration and no preparation delay, so the empty temp file plays.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(objFile.getPath()), new ShadowMediaPlayer.MediaInfo(60000, 0));
			// the media atom's view loads the file and plays it; the script then pauses and plays
			MediaPlayControl objPlayer = new MediaPlayControl(objActivity, true, false);
			// Load, pause, then play is the order a script would call them in, and the re-play is
			// what could restart the controls' hide timer.
			objPlayer.loadMediaFile(objFile.getPath());
			objPlayer.mediaPause();
			objPlayer.mediaPlay();

			// only a video's controls hide themselves 2.5 s after playing starts
			Thread.sleep(2700);
			// Idling runs whatever was posted to the main looper during the sleep, so a hide of
			// the controls, if scheduled, would already have run.
			ShadowLooper.idleMainLooper();
			assertEquals(View.VISIBLE, objPlayer.findViewById(R.id.surfaceView).getVisibility());
			// Releases the player before the temp file is deleted.
			objPlayer.close();
			objFile.delete();
		} finally {
			MessageDialog.s_objModelContext = objOld;
		}
	}

	@Test
	public void mediaWhoseFileIsMissingIsNotShownPlaying() throws Exception {
		Activity objActivity = Robolectric.buildActivity(Activity.class).setup().get();
		android.content.Context objOld = MessageDialog.s_objModelContext;
		MessageDialog.s_objModelContext = objActivity;
		try {
			// the script points the media atom at a file that is not there
			String strPath = new File(objActivity.getCacheDir(), "gone.mp3").getPath();
			// Makes setDataSource on this exact path throw FileNotFoundException, standing for a
			// file that is not on disk.
			ShadowMediaPlayer.addException(DataSource.toDataSource(strPath), new FileNotFoundException(strPath));
			// With EMULATE the shadow player reacts to calls made in the wrong state as a real
			// player does, rather than throwing, so the control's own error handling is what gets
			// tested.
			ShadowMediaPlayer.setCreateListener((objMp, objShadow) -> objShadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
			MediaPlayControl objPlayer = new MediaPlayControl(objActivity, true, false);
			objPlayer.setURL(strPath);
			// mediaCreatePlay tries to open and start the missing file; the failure must leave the
			// button showing play.
			objPlayer.mediaCreatePlay();

			ImageButton objButton = (ImageButton) objPlayer.findViewById(R.id.audioplayer_playpause);
			// getCreatedFromResId reports which drawable resource the button's image came from.
			assertEquals(R.drawable.media_button_play, Shadows.shadowOf(objButton.getDrawable()).getCreatedFromResId());
		} finally {
			MessageDialog.s_objModelContext = objOld;
		}
	}

	@Test
	public void webFrameBridgeAnswersOnlyAPageFromTheFormsSite() throws Exception {
		ContextApplication.getInstance().setApplicationContext(RuntimeEnvironment.getApplication());
		Activity objActivity = Robolectric.buildActivity(Activity.class).setup().get();
		final ArrayList<String> alArgs = new ArrayList<String>();
		// Records the first parameter of each script action instead of running a script, so the
		// test sees exactly what the bridge passed on.
		LightJDoc objDoc = new LightJDoc(new EnvironmentInfo()) {
			@Override
			public int executeScriptAction(int nScriptIndex, int nEvnetId, String[] arParam, boolean bInculdeBeforeAction) {
				alArgs.add(arParam[0]);
				return 0;
			}
		};
		WebIFrameofAtom wndWeb = new WebIFrameofAtom(objDoc, objActivity, 7, "web1");
		// The page URL decides which site the bridge will answer.
		wndWeb.setHtmlPath("https://shop.example.com/order.html");
		// The bridge is the object the frame registered under the JavaScript name "android".
		Object objBridge = Shadows.shadowOf(wndWeb).getJavascriptInterface("android");
		Method method = objBridge.getClass().getMethod("callAndroid", String.class);
		// Needed so the reflective call works even if the bridge's class is not public.
		method.setAccessible(true);
		method.invoke(objBridge, "ordered");

		// the user follows a link on the form's page to another site, whose script calls too
		Shadows.shadowOf(wndWeb).getWebViewClient().shouldOverrideUrlLoading(wndWeb, "https://other.example.net/page.html");
		method.invoke(objBridge, "other");
		// Drains anything the bridge posted to the main thread, so both calls have had their
		// chance to reach executeScriptAction.
		ShadowLooper.idleMainLooper();
		// Only the call made while the form's own page was loaded is recorded; "other" came after
		// navigating away.
		assertEquals(Arrays.asList("ordered"), alArgs);
	}

	@Test
	public void webFrameCopiesALocalPdfThatTheFormNamesToOpenIt() throws Exception {
		ContextApplication.getInstance().setApplicationContext(RuntimeEnvironment.getApplication());
		Activity objActivity = Robolectric.buildActivity(Activity.class).setup().get();
		android.content.Context objOld = MessageDialog.s_objModelContext;
		MessageDialog.s_objModelContext = objActivity;
		try {
			// Makes sure the execution directory exists before the temp path under it is used.
			FileLib.checkExecutionDirectory();
			File objFile = File.createTempFile("manual", ".pdf");
			// Exactly 8 bytes, which is the length checked on the copy.
			Files.write(objFile.toPath(), "%PDF-1.4".getBytes(StandardCharsets.UTF_8));
			File objCopy = new File(FileLib.getTempPath() + "/test.pdf");
			// Removes a copy left by an earlier run, so a zero length below means the copy has not
			// been written yet.
			objCopy.delete();
			// a form's frame named the project's pdf: the file is copied to the temp folder
			new WebIFrameofAtom(new LightJDoc(new EnvironmentInfo()), objActivity, 7, "web1").setHtmlPath("file://" + objFile.getPath());
			// Polls at most 100 times, 50 ms apart (about 5 s), while the copy is still empty.
			for (int i = 0; i < 100 && objCopy.length() == 0; i++) {
				Thread.sleep(50);
				ShadowLooper.idleMainLooper();
			}
			// The copy is always named test.pdf, whatever the temp source file is called.
			assertEquals(8, objCopy.length());
			objFile.delete();
		} finally {
			MessageDialog.s_objModelContext = objOld;
		}
	}

	/** A bounds status put in a storing archive reads nothing from it. */
	@Test
	public void boundsStatusIsStoredWithoutReadingTheArchive() throws Exception {
		CArchiveX ar = new CArchiveX();
		// true puts the archive in storing mode, which is why its save buffer is the thing
		// checked.
		ar.setStored(true);
		new BoundsStatus().serialize(ar);
		// An empty save buffer means serialize wrote nothing.
		assertEquals(0, ar.getSaveBuffer().size());
	}
}
