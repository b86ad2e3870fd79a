package com.bralador.wiring;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.topanimation.TopAnimationManager;
import com.bralador.pqbos.topanimation.animation.base.AnimationBaseAttrib;
import com.bralador.pqbos.topanimation.animation.base.AnimationBaseCore;
import com.bralador.pqbos.topanimation.event.AnimationEventListener;
import com.bralador.pqbos.topatom.Square;
import com.bralador.pqbos.topatom.SquareAttrib;
import com.bralador.pqbos.topwebatom.control.WebIFrameofAtom;
import com.bralador.pqbos.toplight.LightJDoc;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;

/**
 * Parts that one area hands to another: what the framework reaches, and what it passes on.
 */
@RunWith(RobolectricTestRunner.class)
public class WiringTest {

	/** The document that the web frame reports to; it records the script event it is given. */
	private static class RecordingDoc extends LightJDoc {
		/**
		 * These start values are ones the frame never passes, so an event that never arrives fails
		 * the asserts.
		 */
		int m_nScrIndex = -2;
		int m_nEventId = -1;
		String[] m_arParam;

		RecordingDoc() {
			super(new EnvironmentInfo());
		}

		@Override
		public int executeScriptAction(int nScriptIndex, int nEvnetId, String[] arParam, boolean bInculdeBeforeAction) {
			m_nScrIndex = nScriptIndex;
			m_nEventId = nEvnetId;
			m_arParam = arParam;
			return 0;
		}
	}

	/**
	 * A page in a web frame calls window.android.callAndroid(arg); the WebView hands page script
	 * only the methods that carry @JavascriptInterface (API 17 and up), and the call becomes the
	 * frame's script event 49 with the page's argument.
	 */
	@Test
	public void pageScriptReachesTheFormThroughTheWebFrameBridge() throws Exception {
		ContextApplication.getInstance().setApplicationContext(RuntimeEnvironment.getApplication());
		Activity objActivity = Robolectric.buildActivity(Activity.class).setup().get();
		RecordingDoc objDoc = new RecordingDoc();
		// 7 is the script index that the event must carry back to the document.
		WebIFrameofAtom wndWeb = new WebIFrameofAtom(objDoc, objActivity, 7, "web1");

		// Robolectric's shadow WebView records each interface added under its name, and "android"
		// is the name page script calls through.
		Object objBridge = Shadows.shadowOf(wndWeb).getJavascriptInterface("android");
		assertNotNull(objBridge);
		Method method = objBridge.getClass().getMethod("callAndroid", String.class);
		assertTrue("callAndroid is not exposed to page script", method.isAnnotationPresent(JavascriptInterface.class));

		// The bridge's class need not be public, and without this, invoke can throw
		// IllegalAccessException.
		method.setAccessible(true);
		method.invoke(objBridge, "paid");
		// Runs anything the bridge posted to the main thread before the document is checked.
		ShadowLooper.idleMainLooper();
		assertEquals(7, objDoc.m_nScrIndex);
		assertEquals(49, objDoc.m_nEventId);
		assertArrayEquals(new String[] { "paid" }, objDoc.m_arParam);
	}

	/**
	 * A spread animation with a begin time but no speed waits out the delay on its own thread, so
	 * the form stays live, and then reports its end (which moves pages and starts the animations
	 * that follow) back on the UI thread.
	 */
	@Test
	public void spreadWithOnlyABeginTimeWaitsOffTheUiThreadThenReportsItsEnd() throws Exception {
		ContextApplication.getInstance().setApplicationContext(RuntimeEnvironment.getApplication());
		LightJDoc objDoc = new LightJDoc(new EnvironmentInfo());
		AnimationBaseCore objCore = new TopAnimationManager(objDoc).MakeAnimation(0, 9);
		Square objAtom = new Square();
		objAtom.setAttrib(new SquareAttrib());
		AnimationBaseAttrib objAttrib = objCore.getAnimationAttrib();
		objAttrib.setTargetAtom(objAtom);
		// A begin time with speed 0 is the case under test: a delay and nothing after it.
		objAttrib.setBeginTime(1);
		objAttrib.setAnimationSpeed(0);
		// A one-slot array lets the anonymous listener hand the thread back to this method.
		final Thread[] arEndThread = new Thread[1];
		objCore.setAnimationEventListener(new AnimationEventListener() {
			@Override
			public void animationEventOccured(Object event) {
				arEndThread[0] = Thread.currentThread();
			}
		});

		long lStart = System.currentTimeMillis();
		objCore.toPlay();
		// toPlay must return without waiting out the delay, and 500 ms leaves slack for a slow
		// runner.
		assertTrue("toPlay blocked the UI thread for the delay", System.currentTimeMillis() - lStart < 500);
		// No end may be reported from inside toPlay itself.
		assertEquals(null, arEndThread[0]);

		// Polls for up to 100 × 50 ms = 5 s, idling the main looper each time so that an end
		// posted from the delay thread runs here.
		for (int i = 0; i < 100 && arEndThread[0] == null; i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		// The test runs on Robolectric's main thread, so equality shows the end was reported on
		// the UI thread.
		assertEquals(Thread.currentThread(), arEndThread[0]);
	}
}
