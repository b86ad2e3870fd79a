/*
 * Checks that a line sent by a simulated Bluetooth peer to a listening BlueToothManager reaches
 * the document, using Robolectric shadows and a document subclass that records its callbacks in a
 * shared list. The test reaches the manager's server socket by reflection through its service and
 * accept thread, connects a device, feeds one CRLF-ended line, then closes the feed. waitFor polls
 * the list while running the main looper, and the final asserts check that the connect event comes
 * before the read.
 */
package com.bralador.pqbos.topsmartatom.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.os.Looper;
import android.os.Message;

import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.toplight.LightJDoc;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothServerSocket;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The document's serial link (script BluetoothAccept): a peer connects to the listening
 * BlueToothManager and each line it sends reaches the document's data event through the
 * document's own event listener; the connection and its end reach the translator as 3001 / 3002.
 */
@RunWith(RobolectricTestRunner.class)
public class BlueToothManagerTest {
	/**
	 * Written by RecordingDoc's callbacks and read by the test; entries are "read <data>" or
	 * "translator <what>", and the index asserts depend on their arrival order.
	 */
	private final List<String> m_alDoc = new ArrayList<String>();

	/**
	 * Records the two document hooks instead of acting on them.
	 */
	private class RecordingDoc extends LightJDoc {
		RecordingDoc() {
			super(new EnvironmentInfo());
		}

		@Override
		public void sppDataRead(String data) {
			m_alDoc.add("read " + data);
		}

		@Override
		public void translatorListenerEvent(Message msg) {
			m_alDoc.add("translator " + msg.what);
		}
	}

	@Test
	public void linesFromThePeerReachTheDocument() throws Exception {
		// Granted before startSppServer so the permission is already held when the server starts.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
		// The application context must be set before the manager is constructed.
		ContextApplication.getInstance().setApplicationContext(RuntimeEnvironment.getApplication());
		BlueToothManager objManager = new BlueToothManager(new RecordingDoc());
		objManager.startSppServer();

		// Renaming any of these three private fields breaks the test with NoSuchFieldException.
		Field fieldService = BlueToothManager.class.getDeclaredField("m_objService");
		fieldService.setAccessible(true);
		Object objService = fieldService.get(objManager);
		Field fieldThread = BluetoothService.class.getDeclaredField("mSecureAcceptThread");
		fieldThread.setAccessible(true);
		Object objThread = fieldThread.get(objService);
		Field fieldSocket = objThread.getClass().getDeclaredField("mmServerSocket");
		fieldSocket.setAccessible(true);
		BluetoothServerSocket objServer = (BluetoothServerSocket) fieldSocket.get(objThread);

		// deviceConnected hands the pending accept a socket; the returned socket is the manager's
		// side of the link.
		BluetoothSocket objSocket = ((ShadowBluetoothServerSocket) Shadow.extract(objServer))
				.deviceConnected(ShadowBluetoothDevice.newInstance("00:11:22:33:44:55"));
		// Bytes written to the feeder appear on that socket's input stream, which is what the
		// manager reads.
		OutputStream toManager = ((ShadowBluetoothSocket) Shadow.extract(objSocket)).getInputStreamFeeder();
		toManager.write("hello\r\n".getBytes());
		toManager.flush();
		// Waiting for the read before closing keeps the read ahead of the end event.
		waitFor("read hello");
		toManager.close();
		// Closing the feeder ends the manager's input stream.
		waitFor("translator 3002");

		// Checked only after the end event, so every earlier event has been recorded.
		assertEquals("translator 3001", m_alDoc.get(0));
		assertEquals("read hello", m_alDoc.get(1));
	}

	/**
	 * Tries up to 300 times at 10 ms each (about 3 s), idling the main looper each time so posted
	 * messages run, then fails with the list in the message.
	 */
	private void waitFor(String strEvent) throws InterruptedException {
		for (int i = 0; i < 300 && !m_alDoc.contains(strEvent); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("no " + strEvent + " in " + m_alDoc, m_alDoc.contains(strEvent));
	}
}
