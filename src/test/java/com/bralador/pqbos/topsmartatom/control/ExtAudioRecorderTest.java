package com.bralador.pqbos.topsmartatom.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

/**
 * The record atom's WAV file: a 44-byte RIFF header whose sizes, filled in on stop, match the
 * sound data that follows, at the rate of the chosen quality.
 */
@RunWith(RobolectricTestRunner.class)
public class ExtAudioRecorderTest {

	/**
	 * In the layout checked here, the RIFF size at offset 4 is file length − 8 and the data size
	 * at offset 40 is file length − 44. Quality 1 gives 44100 Hz.
	 */
	@Test
	public void recordingWritesAWavFileWithMatchingSizes() throws Exception {
		File objFile = File.createTempFile("audio_tempimage", ".wav");
		ExtAudioRecorder objRecorder = ExtAudioRecorder.getInstanse(false, 1);
		objRecorder.setOutputFile(objFile.getPath());
		objRecorder.prepare();
		objRecorder.start();
		// Lets some samples reach the file, so the data size is above zero.
		Thread.sleep(200);
		objRecorder.stop();
		objRecorder.release();

		byte[] arFile = Files.readAllBytes(objFile.toPath());
		// All WAV header fields are little-endian.
		ByteBuffer buf = ByteBuffer.wrap(arFile).order(ByteOrder.LITTLE_ENDIAN);
		assertEquals("RIFF", new String(arFile, 0, 4));
		assertEquals("WAVE", new String(arFile, 8, 4));
		assertEquals("data", new String(arFile, 36, 4));
		int nDataSize = buf.getInt(40);
		assertTrue("no sound data was written", 0 < nDataSize);
		assertEquals(arFile.length - 44, nDataSize);
		assertEquals(arFile.length - 8, buf.getInt(4));
		assertEquals(1, buf.getShort(22));					// mono
		assertEquals(44100, buf.getInt(24));				// high quality
		// Rate × channels × bytes per sample = 44100 × 1 × 2 = 88200.
		assertEquals(44100 * 2, buf.getInt(28));			// 16-bit byte rate
		objFile.delete();
	}

	@Test
	public void startWithoutPrepareIsRefused() throws Exception {
		ExtAudioRecorder objRecorder = ExtAudioRecorder.getInstanse(false, 0);
		try {
			objRecorder.prepare();
			fail("prepare without an output file must fail");
		} catch (IllegalStateException e) {
			// RecorderofAtom releases the recorder and stays idle
		}
		try {
			objRecorder.start();
			fail("start before prepare must fail");
		} catch (IllegalStateException e) {
		}
		// Release still has to work after both refused calls.
		objRecorder.release();
	}
}
