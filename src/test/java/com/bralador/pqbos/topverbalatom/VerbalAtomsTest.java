package com.bralador.pqbos.topverbalatom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;
import android.speech.SpeechRecognizer;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.extra.MultiList;
import com.bralador.pqbos.topatom.extra.MultiListTest.ArchiveBytes;
import com.bralador.pqbos.toplight.LightJDoc;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The speech-to-text atom on a form: a tap starts listening, a recognizer that heard nothing is
 * replaced and listens again, and the recognized sentence lands in the Input atom it names.
 */
@RunWith(RobolectricTestRunner.class)
public class VerbalAtomsTest {

	/** Atom id and rect, its attrib id and the Attrib fields. */
	private static ArchiveBytes head(ArchiveBytes b, int nAtomID, int nAttribID, String strVar) {
		b.i16(nAtomID).rect(10, 10, 200, 40).i16(nAttribID);
		return b.i32(0).i32(0).str(strVar).str("").str("").str("").i32(0).i32(0);
	}

	/** Order, field, scroll and SQL index, version, script index. */
	private static void tail(ArchiveBytes b, int nOrder) {
		b.i32(nOrder).i32(Integer.MAX_VALUE).i32(0).i32(-1).i32(0).i16(nOrder);
	}

	@Test
	public void recognizedSpeechGoesToTheNamedInput() throws Exception {
		ContextApplication.getInstance().setApplicationContext(RuntimeEnvironment.getApplication());
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
		Activity objActivity = Robolectric.buildActivity(Activity.class).setup().get();
		LightJDoc objDoc = new LightJDoc(new EnvironmentInfo());
		objDoc.setContext(RuntimeEnvironment.getApplication(), objActivity);
		objDoc.getGDIManager().serializeGDI(new ArchiveBytes().i32(0)
				.i32(1).i32(0).i32(0xFFFFFFFF).i32(0)
				.i32(1).i32(0).str("굴림").i32(Float.floatToIntBits(12f)).i32(0).i32(0xFF000000)
				.i32(0).toArchive());

		ArchiveBytes b = new ArchiveBytes().i32(2);
		// Input "RESULT": LandAttrib, LabelAttrib, InputScndAttrib and InputAttrib fields
		head(b, 0x12B, 0x166, "RESULT").i32(0).i32(0xFF000000).i32(0xFFFFFFFF).i32(0).i32(0).bool(false);
		b.str("").i32(32).bool(false).i32(-1).i32(0).i32(0).str("").i32(0).i32(0).i32(0);
		b.str("").str("").str("").i32(0).i32(50).i32(0).i32(0);
		b.i32(0).i64(0).i64(0).str("").str("").i32(0).str("").str("").str("").i32(0);
		b.i32(0).i32(0).i32(0).i32(0).i32(0).i32(0).i32(0x800);
		tail(b, 1);
		// VerbalSTT "STT": DecorAttrib, LookAttrib, then language, decibels, delay, repeat, touch,
		// shake, input method 1, output method 0 (an Input atom), input, output and translation names
		head(b, 0x1C2, 0x1C3, "STT");
		b.i32(0).i32(0).bool(false).i32(0).bool(false);
		b.str("ko").i32(20).i32(75).i32(1000).bool(true).bool(false).bool(false).i32(1).i32(0).str("").str("RESULT").str("");
		tail(b, 2);
		b.str("");

		MultiList alAtoms = new MultiList();
		alAtoms.setDocument(objDoc);
		alAtoms.setDBMaster(objDoc.getDBMaster());
		alAtoms.setGDIManager(objDoc.getGDIManager());
		alAtoms.serialize(b.toArchive());
		RelativeLayout wndForm = new RelativeLayout(objActivity);
		objActivity.setContentView(wndForm);
		for (Atom objAtom : alAtoms)
			objDoc.putAtomToMap(objAtom);
		for (Atom objAtom : alAtoms)
			objAtom.createWindowAtom(objActivity, wndForm);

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
}
