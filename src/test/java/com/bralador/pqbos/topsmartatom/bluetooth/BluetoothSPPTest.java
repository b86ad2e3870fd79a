/*
 * The tests drive BluetoothSPP over Robolectric's shadow Bluetooth classes. setUp grants the
 * permissions, enables the default adapter and records every connection and data callback as a
 * text event in m_alEvents. The service works on its own threads, and its callbacks may arrive
 * through the main looper, so waitFor polls while idling that looper until the expected event
 * appears. Reflection reaches the service's accept and connect threads to get the listening socket
 * and the thread to join. setupService comes before startService, connect or stopService in each
 * test.
 */
package com.bralador.pqbos.topsmartatom.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothServerSocket;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

/**
 * The Bluetooth atom's serial link as BlueToothofAtom drives it: the service listens, a device
 * connects, lines pass both ways, and the state and listener calls follow each change.
 */
@RunWith(RobolectricTestRunner.class)
public class BluetoothSPPTest {
	/**
	 * The same UUID serves as the listening service's UUID in the first test and as the blocked
	 * socket's UUID in the stop test.
	 */
	private static final UUID ATOM_UUID = UUID.fromString("12345678-1234-1234-1234-123456789abc");

	/**
	 * Events are kept in arrival order as "connected <address>", "disconnected", "failed" or "data
	 * <message>".
	 */
	private final List<String> m_alEvents = new ArrayList<String>();
	private BluetoothSPP m_objSPP;

	@Before
	public void setUp() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);

		m_objSPP = new BluetoothSPP(app);
		m_objSPP.setBluetoothConnectionListener(new BluetoothSPP.BluetoothConnectionListener() {
			public void onDeviceConnected(String name, String address) {
				m_alEvents.add("connected " + address);
			}

			public void onDeviceDisconnected() {
				m_alEvents.add("disconnected");
			}

			public void onDeviceConnectionFailed() {
				m_alEvents.add("failed");
			}
		});
		m_objSPP.setOnDataReceivedListener(new BluetoothSPP.OnDataReceivedListener() {
			public void onDataReceived(byte[] data, String message) {
				m_alEvents.add("data " + message);
			}
		});
	}

	private void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Tries at most 300 rounds of 10 ms (about 3 seconds), idling the main looper each round
		// so pending callbacks run; the failure message lists the events seen.
		for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("timed out, events " + m_alEvents, condition.getAsBoolean());
	}

	/** The socket the service listens on (its accept thread's). */
	private BluetoothServerSocket getServerSocket() throws Exception {
		// The private field names are looked up at run time, so renaming them in BluetoothService
		// breaks this test only when it runs.
		Field fieldThread = BluetoothService.class.getDeclaredField("mSecureAcceptThread");
		fieldThread.setAccessible(true);
		Object objThread = fieldThread.get(m_objSPP.getmChatService());
		Field fieldSocket = objThread.getClass().getDeclaredField("mmServerSocket");
		fieldSocket.setAccessible(true);
		return (BluetoothServerSocket) fieldSocket.get(objThread);
	}

	@Test
	public void incomingConnectionCarriesLinesBothWaysUntilThePeerLeaves() throws Exception {
		// Before setupService the state is STATE_NULL; startService then moves it to STATE_LISTEN.
		assertEquals(BluetoothState.STATE_NULL, m_objSPP.getServiceState());
		m_objSPP.setupService();
		BluetoothService.setUUID_MODIFIY_VALUE(ATOM_UUID);
		m_objSPP.startService(true);
		assertEquals(BluetoothState.STATE_LISTEN, m_objSPP.getServiceState());

		BluetoothDevice objPeer = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
		// The shadow server socket hands the peer to the service's accept and returns the socket
		// the service now holds.
		BluetoothSocket objSocket = ((ShadowBluetoothServerSocket) Shadow.extract(getServerSocket())).deviceConnected(objPeer);
		waitFor(() -> m_alEvents.contains("connected 00:11:22:33:44:55"));
		assertEquals(BluetoothState.STATE_CONNECTED, m_objSPP.getServiceState());

		// the service's side of the link (the socket the server accepted)
		ShadowBluetoothSocket objShadow = Shadow.extract(objSocket);
		OutputStream toService = objShadow.getInputStreamFeeder();
		// Two lines, one ended by CRLF and one by LF; each arrives as its own data event without
		// the line ending.
		toService.write("온도=21\r\nOK\n".getBytes());
		toService.flush();
		waitFor(() -> m_alEvents.contains("data OK"));
		assertTrue(m_alEvents.contains("data 온도=21"));

		// The expected 8 bytes show that send with true appends CRLF to "LED ON".
		m_objSPP.send("LED ON", true);
		InputStream fromService = objShadow.getOutputStreamSink();
		byte[] arSent = new byte[8];
		int nRead = 0;
		// A single read may return fewer bytes than asked for, so the loop keeps reading until all
		// 8 are in.
		while (nRead < arSent.length) {
			nRead += fromService.read(arSent, nRead, arSent.length - nRead);
		}
		assertEquals("LED ON\r\n", new String(arSent));

		// the peer closes: the atom hears of it and the service listens again
		toService.close();
		waitFor(() -> m_alEvents.contains("disconnected"));
		assertEquals(BluetoothState.STATE_LISTEN, m_objSPP.getServiceState());
		assertTrue(!m_alEvents.contains("failed"));

		m_objSPP.stopService();
		assertEquals(BluetoothState.STATE_NONE, m_objSPP.getServiceState());
	}

	@Test
	public void outgoingConnectionReportsTheDevice() throws Exception {
		m_objSPP.setupService();
		// The UUID setter is static, so this clears the value the listening test set before
		// connecting out.
		BluetoothService.setUUID_MODIFIY_VALUE(null);
		m_objSPP.connect("AA:BB:CC:DD:EE:FF");
		waitFor(() -> m_alEvents.contains("connected AA:BB:CC:DD:EE:FF"));
		assertEquals(BluetoothState.STATE_CONNECTED, m_objSPP.getServiceState());
		assertTrue(!m_alEvents.contains("failed"));
		m_objSPP.stopService();
		waitFor(() -> m_alEvents.contains("disconnected"));
	}

	@Test
	public void stopDuringAConnectAttemptLeavesTheServiceStopped() throws Exception {
		m_objSPP.setupService();
		BluetoothDevice objDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("AA:BB:CC:DD:EE:FF");
		ShadowBluetoothSocket objShadow = Shadow.extract(objDevice.createRfcommSocketToServiceRecord(ATOM_UUID));
		// Keeps the connect attempt pending, so stopService arrives while the connect thread is
		// still running.
		objShadow.blockConnect();	// the peer has not answered yet
		m_objSPP.connect("AA:BB:CC:DD:EE:FF");
		// The connect thread is read before stopService so it can still be joined afterwards.
		Field fieldThread = BluetoothService.class.getDeclaredField("mConnectThread");
		fieldThread.setAccessible(true);
		Thread objConnect = (Thread) fieldThread.get(m_objSPP.getmChatService());

		m_objSPP.stopService();
		// Waits up to 3 seconds so the thread cannot change the state after the assertion.
		objConnect.join(3000);
		assertEquals(BluetoothState.STATE_NONE, m_objSPP.getServiceState());
	}
}
