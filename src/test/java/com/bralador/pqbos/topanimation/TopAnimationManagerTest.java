/*
 * Plays e-book page animations under Robolectric and checks where they leave their atoms and what
 * they report. The FormFixture rule supplies the activity and form layout, setUp opens a LightJDoc
 * in it, square() places atoms and group() bundles them. Each test gets an animation core, either
 * from an archive read by TopAnimationManager.serialize or from MakeAnimation, and plays it;
 * runAnimations advances the main looper so the animations finish before the asserts. tearDown
 * restores the static TTS language and removes the TTSCOUNT global, since both outlive a test.
 */
package com.bralador.pqbos.topanimation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.bralador.lib.library.FileLib;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.model.ModelEvent;
import com.bralador.pqbos.model.ModelEventListener;
import com.bralador.pqbos.model.ModelEventType;
import com.bralador.pqbos.script.CScriptApp;
import com.bralador.pqbos.topanimation.animation.FlyAnimationAttrib;
import com.bralador.pqbos.topanimation.animation.RotateAnimationAttrib;
import com.bralador.pqbos.topanimation.animation.SizeAnimationAttrib;
import com.bralador.pqbos.topanimation.animation.SoundTTSAnimationAttrib;
import com.bralador.pqbos.topanimation.animation.SoundTTSAnimationCore;
import com.bralador.pqbos.topanimation.animation.base.AnimationBaseAttrib;
import com.bralador.pqbos.topanimation.animation.base.AnimationBaseCore;
import com.bralador.pqbos.topanimation.define.AnimationDefine;
import com.bralador.pqbos.topanimation.define.RECSETTING;
import com.bralador.pqbos.topanimation.event.AnimationEventListener;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.Square;
import com.bralador.pqbos.topatom.SquareAttrib;
import com.bralador.pqbos.topatom.extra.ArchiveBytes;
import com.bralador.pqbos.topatom.extra.FormFixture;
import com.bralador.pqbos.topebookatom.EBookAnimationGroupAtom;
import com.bralador.pqbos.topebookatom.EBookAnimationGroupAttrib;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.library.lightGdi.Rectangle;
import com.bralador.pqcore.topapp.CArchiveX;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import static org.robolectric.Shadows.shadowOf;

/**
 * Animations of an e-book page as the document runs them: read from the page archive or made by
 * the manager, played on atoms placed in the form, and reporting their end.
 */
@RunWith(RobolectricTestRunner.class)
public class TopAnimationManagerTest {

	/**
	 * RECSETTING.TTS_LANGUAGE is static, so its value is kept here and put back in tearDown.
	 */
	private Locale m_objOldTTSLanguage;
	@Rule
	public final FormFixture m_objForm = new FormFixture();
	private Activity m_objActivity;
	private RelativeLayout m_wndForm;
	private LightJDoc m_objDoc;

	@Before
	public void setUp() throws Exception {
		m_objOldTTSLanguage = RECSETTING.TTS_LANGUAGE;
		m_objActivity = m_objForm.m_objActivity;
		m_wndForm = m_objForm.m_wndForm;
		m_objDoc = m_objForm.open(new LightJDoc(new EnvironmentInfo()), false);
	}

	@After
	public void tearDown() throws Exception {
		RECSETTING.TTS_LANGUAGE = m_objOldTTSLanguage;
		// The global info map is private and static; reflection reaches it so the TTSCOUNT entry
		// added by speechWithAPlayCountIsSpoken does not carry into later tests.
		Field field = CScriptApp.class.getDeclaredField("s_hmGlobalInfo");
		field.setAccessible(true);
		((HashMap<?, ?>) field.get(null)).remove("TTSCOUNT");
	}

	/** A square placed in the form as ModelView places it, its base position recorded. */
	private Square square(String strVar, int nX, int nY, int nWidth, int nHeight) {
		Square objAtom = new Square();
		SquareAttrib objAttrib = new SquareAttrib();
		objAttrib.setProperVar(strVar);
		objAtom.setAttrib(objAttrib);
		objAtom.setDocument(m_objDoc);
		objAtom.setRect(new Rectangle(nX, nY, nWidth, nHeight));
		objAtom.createWindowAtom(m_objActivity, m_wndForm);
		objAtom.setAtomBaseLeft(nX);
		objAtom.setAtomBaseTop(nY);
		return objAtom;
	}

	private EBookAnimationGroupAtom group(Atom... arMembers) {
		EBookAnimationGroupAtom objGroup = new EBookAnimationGroupAtom();
		objGroup.setAttrib(new EBookAnimationGroupAttrib());
		// The members are copied into a new ArrayList, so the group gets a list it can change,
		// unlike the fixed-size list Arrays.asList returns.
		objGroup.setlstGroupAtomList(new ArrayList<Atom>(Arrays.asList(arMembers)));
		return objGroup;
	}

	private static void runAnimations() {
		// The main looper is paused under Robolectric; idling it for two seconds runs the
		// animation frames and end callbacks posted within that time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	/**
	 * A straight path read from the page (opacity left at 100) moves the box by the path's length
	 * and leaves it shown at its new place.
	 */
	@Test
	public void straightPathLeavesTheMovedAtomShown() throws Exception {
		Square objBox = square("BOX", 60, 30, 100, 40);
		TopAnimationManager objManager = new TopAnimationManager(m_objDoc);
		objManager.setLoadAtomList(new ArrayList<Atom>(Arrays.asList((Atom) objBox)));

		ArchiveBytes b = new ArchiveBytes().i32(1);
		b.i32(0).i32(101).i32(1).str("BOX").i32(0).i32(10).str("").i32(-1);	// type, trigger
		b.i32(300).i32(0).i32(1).bool(false).bool(true).i32(0);				// timing, no sound
		b.i32(0).rect(110, 50, 200, 0);										// from (110,50) to (310,50)
		for (int i = 0; i < 6; i++)
			b.i64(0);
		CArchiveX ar = b.toArchive();
		ar.setVersion("_Animation", 99);
		objManager.serialize(ar);

		objManager.PlayAnimationDetailEvent(10);
		runAnimations();

		// The box starts at x 60 and the path runs from x 110 to x 310, so the box moves 200 and
		// ends at 60 + 200 = 260.
		assertEquals(260, objBox.getRect().getX());
		assertEquals(View.VISIBLE, objBox.getAtomView().getVisibility());
	}

	/** A spread over a group reveals each member and then reports its end. */
	@Test
	public void spreadOverAGroupReportsItsEnd() {
		Square objMember = square("A", 10, 10, 100, 40);
		AnimationBaseCore objCore = new TopAnimationManager(m_objDoc).MakeAnimation(0, 9);
		objCore.getAnimationAttrib().setTargetAtom(group(objMember));
		objCore.getAnimationAttrib().setAnimationSpeed(300);
		// A one-element array gives the anonymous listener a counter it can change; one end is
		// expected for the whole group, not one per member.
		final int[] arEnds = new int[1];
		objCore.setAnimationEventListener(new AnimationEventListener() {
			@Override
			public void animationEventOccured(Object objEvent) {
				arEnds[0]++;
			}
		});

		objCore.toPlay();
		runAnimations();

		assertEquals(1, arEnds[0]);
	}

	/** A box reveal that ends by turning to the next page turns one page. */
	@Test
	public void rectangleRevealMovesOnePage() {
		Square objBox = square("BOX", 10, 10, 100, 40);
		AnimationBaseCore objCore = new TopAnimationManager(m_objDoc).MakeAnimation(0, 3);
		// Only this test gives the core the document; the page move is expected at the listener
		// set on that document below.
		objCore.setDocument(m_objDoc);
		objCore.getAnimationAttrib().setTargetAtom(objBox);
		objCore.getAnimationAttrib().setAnimationSpeed(300);
		// The move-page value here is -1; the listener keeps the second argument of each MOVE_PAGE
		// event, and exactly one, "nex", is expected.
		objCore.getAnimationAttrib().setMovePage(-1);
		final ArrayList<String> alPages = new ArrayList<String>();
		m_objDoc.setEventListeners(new ModelEventListener() {
			@Override
			public void modelEventOccured(ModelEvent objEvent) {
				if (objEvent.getEventType() == ModelEventType.MOVE_PAGE)
					alPages.add(objEvent.getArgument(1));
			}
		}, null);

		objCore.toPlay();
		runAnimations();

		assertEquals(Arrays.asList("nex"), alPages);
	}

	/** Turning a group twice turns each member on from where the first turn left it. */
	@Test
	public void rotatingAGroupTwiceKeepsTurningItsMembers() {
		Square objMember = square("A", 10, 10, 100, 40);
		AnimationBaseCore objCore = new TopAnimationManager(m_objDoc).MakeAnimation(0, 5);
		RotateAnimationAttrib objAttrib = (RotateAnimationAttrib) objCore.getAnimationAttrib();
		objAttrib.setTargetAtom(group(objMember));
		objAttrib.setRotateAngle(90);
		objAttrib.setAnimationSpeed(100);
		objAttrib.setPlayCount(1);

		objCore.toPlay();
		runAnimations();
		objCore.toPlay();
		runAnimations();

		// Each play turns the member by 90 from where it stands: 0 + 90 after the first play, 90 +
		// 90 = 180 after the second.
		assertEquals(180, objMember.getRotateAngle());
	}

	/** A turn that goes back (reverse) leaves the atom at the angle it started from. */
	@Test
	public void rotateWithReverseKeepsTheStartAngle() {
		Square objBox = square("BOX", 10, 10, 100, 40);
		AnimationBaseCore objCore = new TopAnimationManager(m_objDoc).MakeAnimation(0, 5);
		RotateAnimationAttrib objAttrib = (RotateAnimationAttrib) objCore.getAnimationAttrib();
		objAttrib.setTargetAtom(objBox);
		objAttrib.setRotateAngle(90);
		objAttrib.setReverse(true);
		objAttrib.setAnimationSpeed(100);
		objAttrib.setPlayCount(1);

		objCore.toPlay();
		runAnimations();

		// With reverse the turn goes from 0 to 90 and back, so the angle read afterwards is the
		// start angle 0.
		assertEquals(0, objBox.getRotateAngle());
	}

	/** A box that grows in width only and then goes back (reverse) ends at its own width. */
	@Test
	public void widthOnlySizeWithReverseReturnsTheAtom() {
		Square objBox = square("BOX", 10, 10, 100, 40);
		AnimationBaseCore objCore = new TopAnimationManager(m_objDoc).MakeAnimation(0, 4);
		SizeAnimationAttrib objAttrib = (SizeAnimationAttrib) objCore.getAnimationAttrib();
		objAttrib.setTargetAtom(objBox);
		// Direction 0 is the width-only case here; after growing to 150 percent and going back,
		// the view's scaleX must be 1.0 within 0.001.
		objAttrib.setApplyDirection(0);
		objAttrib.setScalePercent(150);
		objAttrib.setReverse(true);
		objAttrib.setAnimationSpeed(100);

		objCore.toPlay();
		runAnimations();

		assertEquals(1.0f, objBox.getAtomView().getScaleX(), 0.001f);
	}

	/** A group that grows and then goes back (reverse) ends with its members at their own size. */
	@Test
	public void groupSizeWithReverseReturnsItsMembers() {
		Square objMember = square("A", 10, 10, 100, 40);
		AnimationBaseCore objCore = new TopAnimationManager(m_objDoc).MakeAnimation(0, 4);
		SizeAnimationAttrib objAttrib = (SizeAnimationAttrib) objCore.getAnimationAttrib();
		objAttrib.setTargetAtom(group(objMember));
		// Direction 2 is used for the group, and both scaleX and scaleY of the member's view must
		// be back at 1.0.
		objAttrib.setApplyDirection(2);
		objAttrib.setScalePercent(150);
		objAttrib.setReverse(true);
		objAttrib.setAnimationSpeed(100);

		objCore.toPlay();
		runAnimations();

		assertEquals(1.0f, objMember.getAtomView().getScaleX(), 0.001f);
		assertEquals(1.0f, objMember.getAtomView().getScaleY(), 0.001f);
	}

	/** A group flying out to the left takes each member past the left edge by its own width. */
	@Test
	public void groupFlyOutMovesEachMemberByItsOwnDistance() {
		Square objWide = square("A", 300, 100, 100, 40);
		Square objNarrow = square("B", 50, 200, 50, 40);
		AnimationBaseCore objCore = new TopAnimationManager(m_objDoc).MakeAnimation(2, 2);
		FlyAnimationAttrib objAttrib = (FlyAnimationAttrib) objCore.getAnimationAttrib();
		objAttrib.setTargetAtom(group(objWide, objNarrow));
		objAttrib.setAnimationMajorType(2);
		objAttrib.setFlyDirection(1);
		objAttrib.setFlyPosition(-2);
		objAttrib.setAnimationSpeed(100);

		objCore.toPlay();
		runAnimations();

		// Each member ends at minus its own width, with its right edge on x 0: the wide one goes
		// from 300 to -100, 400 in all, and the narrow one from 50 to -50, only 100.
		assertEquals(-100, objWide.getRect().getX());
		assertEquals(-50, objNarrow.getRect().getX());
	}

	/** A fly animation stored and loaded again keeps its direction, position and fade. */
	@Test
	public void flyAnimationStoredAndLoadedKeepsItsSettings() throws Exception {
		FlyAnimationAttrib objStored = new FlyAnimationAttrib();
		objStored.setFlyDirection(3);
		objStored.setFlyPosition(-3);
		objStored.setFadeInOut(true);
		CArchiveX arStore = new CArchiveX();
		// A stored archive writes into its save buffer; those bytes become the load buffer of a
		// second archive, so the same serialize method both writes and reads.
		arStore.setStored(true);
		objStored.serialize(arStore);

		CArchiveX arLoad = new CArchiveX();
		arLoad.setLoadBuffer(new DataInputStream(new ByteArrayInputStream(arStore.getSaveBuffer().toByteArray())));
		FlyAnimationAttrib objLoaded = new FlyAnimationAttrib();
		objLoaded.setTargetAtom(square("A", 10, 10, 100, 40));
		objLoaded.serialize(arLoad);
		assertEquals(3, objLoaded.getFlyDirection());
		assertEquals(-3, objLoaded.getFlyPosition());
		assertTrue(objLoaded.getFadeInOut());
	}

	/** A group told to flicker without end (play count -1) keeps flickering, as a single atom does. */
	@Test
	public void endlessFlickerOverAGroupRepeats() {
		Square objMember = square("A", 10, 10, 100, 40);
		AnimationBaseCore objCore = new TopAnimationManager(m_objDoc).MakeAnimation(0, 1);
		objCore.getAnimationAttrib().setTargetAtom(group(objMember));
		objCore.getAnimationAttrib().setAnimationSpeed(100);
		objCore.getAnimationAttrib().setPlayCount(-1);

		// The repeat count is read right after toPlay, without running the looper, so the endless
		// animation must already be set on the member's view.
		objCore.toPlay();

		assertEquals(Animation.INFINITE, objMember.getAtomView().getAnimation().getRepeatCount());
	}

	/** A speech animation told by the page to speak twice speaks at once, then again. */
	@Test
	public void speechWithAPlayCountIsSpoken() {
		Square objBox = square("BOX", 10, 10, 100, 40);
		((SquareAttrib) objBox.getAttrib()).setTitle("안녕하세요");
		TopAnimationManager objManager = new TopAnimationManager(m_objDoc);
		AnimationBaseCore objCore = objManager.MakeAnimation(1000, 1001);
		SoundTTSAnimationAttrib objAttrib = (SoundTTSAnimationAttrib) objCore.getAnimationAttrib();
		objAttrib.setTargetAtom(objBox);
		objAttrib.setTTSCountryInfo("ko");
		// The play count comes from the page as the global variable #TTSCOUNT#, whose value "2" is
		// put in CScriptApp's global info on the next line; tearDown removes it.
		objAttrib.getGlobarVarDic().put(AnimationDefine.GlobarVarKey.PLAYCOUNT, "#TTSCOUNT#");
		CScriptApp.addGlobalInfo("TTSCOUNT", "2");

		objCore.toPlay();

		// Speech goes through the manager's TTS map, keyed by the engine package name, and the
		// text is checked at once, before the looper runs.
		TextToSpeech objEngine = objManager.getTTSMap().get("com.google.android.tts").getTextToSpeech();
		assertEquals("안녕하세요", shadowOf(objEngine).getLastSpokenText());
	}

	/** A second speech animation started while the first still speaks waits instead of cutting it off. */
	@Test
	public void secondSpeechWaitsForTheFirst() {
		TopAnimationManager objManager = new TopAnimationManager(m_objDoc);
		String[] arTexts = { "하나", "둘" };
		for (int i = 0; i < arTexts.length; i++) {
			Square objBox = square("BOX" + i, 10, 10 + 50 * i, 100, 40);
			((SquareAttrib) objBox.getAttrib()).setTitle(arTexts[i]);
			// Both cores come from one manager and so share its engine; the last spoken text is
			// still the first one, because the second waits.
			AnimationBaseCore objCore = objManager.MakeAnimation(1000, 1001);
			((SoundTTSAnimationAttrib) objCore.getAnimationAttrib()).setTargetAtom(objBox);
			((SoundTTSAnimationAttrib) objCore.getAnimationAttrib()).setTTSCountryInfo("ko");
			objCore.toPlay();
		}

		TextToSpeech objEngine = objManager.getTTSMap().get("com.google.android.tts").getTextToSpeech();
		assertEquals("하나", shadowOf(objEngine).getLastSpokenText());
	}

	/** A speech that its failed engine refuses is spoken on a new engine, and the one queued after it follows. */
	@Test
	public void speechRefusedByAFailedEngineIsSpokenOnANewOne() {
		TopAnimationManager objManager = new TopAnimationManager(m_objDoc);
		AnimationBaseCore[] arCores = new AnimationBaseCore[2];
		String[] arTexts = { "하나", "둘" };
		for (int i = 0; i < arTexts.length; i++) {
			Square objBox = square("BOX" + i, 10, 10 + 50 * i, 100, 40);
			((SquareAttrib) objBox.getAttrib()).setTitle(arTexts[i]);
			arCores[i] = objManager.MakeAnimation(1000, 1001);
			((SoundTTSAnimationAttrib) arCores[i].getAnimationAttrib()).setTargetAtom(objBox);
			((SoundTTSAnimationAttrib) arCores[i].getAnimationAttrib()).setTTSCountryInfo("ko");
		}
		MBizTTSManager objTTS = objManager.getTTSMap().get("com.google.android.tts");
		// The engine is shut down before either core plays, so the speeches can only come out
		// after the init callback fired by hand below.
		objTTS.getTextToSpeech().shutdown();
		arCores[0].toPlay();
		arCores[1].toPlay();

		// getTextToSpeech is asked again after the shutdown, so the callback goes to the engine
		// the manager holds now; the second text must be the last one spoken.
		shadowOf(objTTS.getTextToSpeech()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		runAnimations();

		assertEquals("둘", shadowOf(objTTS.getTextToSpeech()).getLastSpokenText());
	}

	/** Texts queued behind a speaking one, each with its own animation, end every animation once. */
	@Test
	public void queuedSpeechesEachEndTheirAnimation() {
		MBizTTSManager_old objTTS = new MBizTTSManager_old(m_objActivity, 1.0, 0);
		// The init callback is fired by hand so the engine is ready before the three texts are
		// queued.
		shadowOf(objTTS.getTextToSpeech()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		final int[] arEnds = new int[3];
		for (int i = 0; i < arEnds.length; i++) {
			final int n = i;
			SoundTTSAnimationCore objCore = new SoundTTSAnimationCore();
			// Each core counts its ends in its own slot, so the result shows one end per animation
			// rather than all the ends on one.
			objCore.setAnimationEventListener(objEvent -> arEnds[n]++);
			objTTS.startSpeech2("말" + i, objCore);
		}
		runAnimations();
		// The queue-completed broadcast is sent after the looper has run, and every slot must then
		// read exactly 1: no animation ended twice or not at all.
		m_objActivity.sendBroadcast(new Intent(TextToSpeech.ACTION_TTS_QUEUE_PROCESSING_COMPLETED));
		runAnimations();

		assertEquals("[1, 1, 1]", Arrays.toString(arEnds));
	}

	/**
	 * A sound that the animation's end stopped plays again when the trigger is touched once more.
	 */
	@Test
	public void soundStoppedAtTheEndPlaysAgain() throws Exception {
		m_objDoc.getEnvironmentInfo().setProjectName("SNDTEST");
		File dirMedia = new File(FileLib.getProjectRootPath() + "SNDTEST/media");
		dirMedia.mkdirs();
		File fileSound = new File(dirMedia, "00003.mp3");
		fileSound.createNewFile();
		// The empty file is registered with the shadow player with a duration of 1000 ms and no
		// preparation delay, so it can be prepared and played.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(fileSound.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
		final MediaPlayer[] arPlayer = new MediaPlayer[1];
		ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
			@Override
			public void onCreate(MediaPlayer objPlayer, ShadowMediaPlayer objShadow) {
				arPlayer[0] = objPlayer;
				// EMULATE makes the shadow player act like a real one when it is called in a wrong
				// state, instead of throwing, so a start after stop only plays if the player is
				// prepared again.
				objShadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
			}
		});

		AnimationBaseCore objCore = new TopAnimationManager(m_objDoc).MakeAnimation(0, 1);
		AnimationBaseAttrib objAttrib = objCore.getAnimationAttrib();
		// Sound index 3 goes with the file 00003.mp3 made above in the project's media folder;
		// soundFileInit is called on a separate manager for the same attribute.
		objAttrib.setSoundIndex(3);
		new TopAnimationManager(m_objDoc).soundFileInit(objAttrib);

		objCore.toPlaySound();
		objCore.toSoundStop();
		// Play, stop, then play again: the player recorded at its creation must be playing after
		// the third call.
		objCore.toPlaySound();

		assertTrue(arPlayer[0].isPlaying());
	}
}
