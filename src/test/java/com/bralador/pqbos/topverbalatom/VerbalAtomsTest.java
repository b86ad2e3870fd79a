package com.bralador.pqbos.topverbalatom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.speech.SpeechRecognizer;
import android.view.ViewGroup;

import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqbos.topatom.extra.MultiList;
import com.bralador.pqbos.topatom.extra.ArchiveBytes;
import com.bralador.pqbos.topatom.extra.FormFixture;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.topsmartatom.translation.TranslationCloudFree;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The speech-to-text atom on a form: a tap starts listening, a recognizer that heard nothing is
 * replaced and listens again, and the recognized sentence lands in the Input atom it names.
 */
@RunWith(RobolectricTestRunner.class)
public class VerbalAtomsTest {

	@Test
	public void recognizedSpeechGoesToTheNamedInput() throws Exception {
		ContextApplication.getInstance().setApplicationContext(RuntimeEnvironment.getApplication());
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
		Activity objActivity = Robolectric.buildActivity(Activity.class).setup().get();
		LightJDoc objDoc = FormFixture.document(objActivity);

		ArchiveBytes b = new ArchiveBytes().i32(2);
		// Input "RESULT": LandAttrib, LabelAttrib, InputScndAttrib and InputAttrib fields
		b.input("RESULT", 10, 10, 200, 40, 50, 0, 0x800).tail(1);
		// VerbalSTT "STT": DecorAttrib, LookAttrib, then language, decibels, delay, repeat, touch,
		// shake, input method 1, output method 0 (an Input atom), input, output and translation names
		b.atom(0x1C2, 0x1C3, "STT", 10, 10, 200, 40);
		b.i32(0).i32(0).bool(false).i32(0).bool(false);
		b.str("ko").i32(20).i32(75).i32(1000).bool(true).bool(false).bool(false).i32(1).i32(0).str("").str("RESULT").str("");
		b.tail(2).str("");

		MultiList alAtoms = FormFixture.place(objDoc, objActivity, b.toArchive());

		// the icon sits on top of the decibel view and takes the tap
		((ViewGroup) alAtoms.get(1).getAtomView()).getChildAt(1).performClick();
		SpeechRecognizer objFirst = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
		((ShadowSpeechRecognizer) Shadow.extract(objFirst)).triggerOnError(SpeechRecognizer.ERROR_NO_MATCH);
		ShadowLooper.idleMainLooper();

		SpeechRecognizer objSecond = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
		assertNotSame(objFirst, objSecond);
		Bundle objResults = new Bundle();
		objResults.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<String>(Arrays.asList("내일 회의 있어요")));
		((ShadowSpeechRecognizer) Shadow.extract(objSecond)).triggerOnResults(objResults);
		ShadowLooper.idleMainLooper();

		assertEquals("내일 회의 있어요", alAtoms.get(0).getValue());
	}

	/**
	 * After a sentence is delivered, listening starts again; a session that has heard nothing yet
	 * delivers nothing when the 2000 ms limit passes.
	 */
	@Test(timeout = 20000)
	public void aNewSessionThatHeardNothingDeliversNoSentence() throws Exception {
		ContextApplication.getInstance().setApplicationContext(RuntimeEnvironment.getApplication());
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
		Activity objActivity = Robolectric.buildActivity(Activity.class).setup().get();
		LightJDoc objDoc = FormFixture.document(objActivity);

		// Input "RESULT" and VerbalSTT "STT" (repeating) as above
		ArchiveBytes b = new ArchiveBytes().i32(2);
		b.input("RESULT", 10, 10, 200, 40, 50, 0, 0x800).tail(1);
		b.atom(0x1C2, 0x1C3, "STT", 10, 10, 200, 40);
		b.i32(0).i32(0).bool(false).i32(0).bool(false);
		b.str("ko").i32(20).i32(75).i32(1000).bool(true).bool(false).bool(false).i32(1).i32(0).str("").str("RESULT").str("");
		b.tail(2).str("");
		MultiList alAtoms = FormFixture.place(objDoc, objActivity, b.toArchive());

		((ViewGroup) alAtoms.get(1).getAtomView()).getChildAt(1).performClick();
		ShadowSpeechRecognizer objRecognizer = Shadow.extract(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
		Bundle objResults = new Bundle();
		objResults.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<String>(Arrays.asList("내일 회의 있어요")));
		objRecognizer.triggerOnResults(objResults);
		ShadowLooper.idleMainLooper();
		assertEquals("내일 회의 있어요", alAtoms.get(0).getValue());

		// the user clears the input; the next session's first partial result is empty
		alAtoms.get(0).setValue("");
		Bundle objEmpty = new Bundle();
		objEmpty.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<String>());
		objRecognizer.triggerOnPartialResults(objEmpty);
		Thread.sleep(2500);
		ShadowLooper.idleMainLooper();
		assertEquals("", alAtoms.get(0).getValue());
	}

	/** The translate icon's tap returns at once; the answer lands in the output Input when it comes. */
	@Test(timeout = 20000)
	public void aTapOnTheTranslateIconDoesNotWaitForTheAnswer() throws Exception {
		ContextApplication.getInstance().setApplicationContext(RuntimeEnvironment.getApplication());
		CountDownLatch objAnswer = new CountDownLatch(1);
		HttpServer objServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		objServer.createContext("/translate", exchange -> {
			try { objAnswer.await(3, TimeUnit.SECONDS); } catch (InterruptedException e) { }
			byte[] arBody = "[[[\"Hello\",\"안녕\"]]]".getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, arBody.length);
			exchange.getResponseBody().write(arBody);
			exchange.close();
		});
		objServer.start();
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString(
				TranslationCloudFree.PREF_SERVER_URI, "http://127.0.0.1:" + objServer.getAddress().getPort() + "/translate").commit();
		Activity objActivity = Robolectric.buildActivity(Activity.class).setup().get();
		LightJDoc objDoc = FormFixture.document(objActivity);

		// Inputs "SRC" and "RESULT", then VerbalTrans "TRANS" from ko to en, input method 0 and output
		// method 0 (Input atoms)
		ArchiveBytes b = new ArchiveBytes().i32(3);
		b.input("SRC", 10, 10, 200, 40, 50, 0, 0x800).tail(1);
		b.input("RESULT", 10, 60, 200, 40, 50, 0, 0x800).tail(2);
		b.atom(0x1C4, 0x1C5, "TRANS", 10, 110, 200, 40);
		b.i32(0).i32(0).bool(false).i32(0).bool(false);
		b.str("ko").str("en").bool(false).bool(false).bool(false).i32(0).i32(0).str("SRC").str("RESULT").str("");
		b.tail(3).str("");
		MultiList alAtoms = FormFixture.place(objDoc, objActivity, b.toArchive());
		alAtoms.get(0).setValue("안녕");

		((ViewGroup) alAtoms.get(2).getAtomView()).getChildAt(0).performClick();
		assertEquals("", alAtoms.get(1).getValue());
		objAnswer.countDown();
		while (!"Hello".equals(alAtoms.get(1).getValue())) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		objServer.stop(0);
	}
}
