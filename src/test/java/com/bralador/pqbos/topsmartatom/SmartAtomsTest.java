package com.bralador.pqbos.topsmartatom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.preference.PreferenceManager;

import com.bralador.pqandroid.R;
import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqbos.environment.UserInfo;
import com.bralador.pqbos.library.GeocoderLib;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.extra.MultiList;
import com.bralador.pqbos.topatom.extra.ArchiveBytes;
import com.bralador.pqbos.topatom.extra.FormFixture;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.topsmartatom.bluetooth.BluetoothSPP;
import com.bralador.pqbos.topsmartatom.control.gmap.GoogleMapFragment;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The message and in-app billing atoms on a form: read from the document, shown as ModelView does,
 * then tapped or driven by the script.
 */
@RunWith(RobolectricTestRunner.class)
public class SmartAtomsTest {
	private LightJDoc m_objDoc;
	private Activity m_objActivity;
	private ActivityController<Activity> m_objScreen;

	@Before
	public void setUp() throws Exception {
		ContextApplication.getInstance().setApplicationContext(RuntimeEnvironment.getApplication());
		m_objScreen = Robolectric.buildActivity(Activity.class).setup();
		m_objActivity = m_objScreen.get();
		ContextApplication.getInstance().setActivityContext(m_objActivity);
		m_objDoc = FormFixture.document(m_objActivity);
	}

	/** Atom id and rect, 80 x 40 at (10, 10), attrib id and the Attrib fields. */
	private static ArchiveBytes head(ArchiveBytes b, int nAtomID, int nAttribID, String strVar) {
		return b.atom(nAtomID, nAttribID, strVar, 10, 10, 80, 40);
	}

	/** Reads the atoms as the document does and shows them as ModelView does. */
	private MultiList show(ArchiveBytes b) throws Exception {
		return FormFixture.place(m_objDoc, m_objActivity, b.toArchive());
	}

	@Test
	public void mailAtomSendsThroughTheMailServerAndTellsTheOutcome() throws Exception {
		List<String> alCommands = new ArrayList<String>();
		ServerSocket objServer = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		Thread objThread = new Thread(() -> {
			try (Socket s = objServer.accept()) {
				BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.US_ASCII));
				OutputStream out = s.getOutputStream();
				out.write("220 test\r\n".getBytes());
				String strLine;
				while ((strLine = in.readLine()) != null) {
					alCommands.add(strLine);
					if (strLine.equals("DATA")) {
						out.write("354 go on\r\n".getBytes());
						while (!in.readLine().equals("."));
					}
					out.write((strLine.equals("AUTH LOGIN") || alCommands.size() > 1 && alCommands.get(alCommands.size() - 2).equals("AUTH LOGIN")
							? "334 ok\r\n" : strLine.equals("QUIT") ? "221 bye\r\n" : "250 ok\r\n").getBytes());
				}
			} catch (Exception e) {
				// the client went away
			}
		});
		objThread.start();
		UserInfo.setGmailId("me@test");
		UserInfo.setGmailPass("secret");
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.GET_ACCOUNTS);
		String strHost = "127.0.0.1:" + objServer.getLocalPort();
		PreferenceManager.getDefaultSharedPreferences(m_objActivity).edit().putString(MessageAtom.PREF_MAIL_HOST, strHost).commit();

		// e-mail type, literal receiver and subject
		ArchiveBytes b = new ArchiveBytes().i32(1);
		head(b, 0x18C, 0x18D, "MAIL").land().labelAttrib("").i32(0).str("kim@test").str("").str("").str("회의").str("").str("");
		Atom objMail = show(b.tail(1)).get(0);
		objMail.getAtomView().performClick();
		objThread.join(5000);
		assertTrue(alCommands.toString(), alCommands.contains("RCPT TO:<kim@test>"));
		assertEquals(m_objActivity.getString(R.string.msg_messageatom_3), ShadowToast.getTextOfLatestToast());

		objServer.close();
		objMail.getAtomView().performClick();
		assertEquals(m_objActivity.getString(R.string.msg_messageatom_4), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void billingAtomOpensThePurchaseScreenThatAnswersUnpaidWithoutAStore() throws Exception {
		// products, continuity, licence key, after event, template, result var, form, message, temps
		ArchiveBytes b = new ArchiveBytes().i32(1);
		head(b, 0x184, 0x185, "PAY").land().labelAttrib("")
				.str("gold,silver").bool(false).str("KEY").i32(0).bool(false).str("").str("").str("").i32(0).i32(0).str("").str("");
		Atom objBilling = show(b.tail(1)).get(0);

		// the script's pay action starts the purchase as a tap does
		assertEquals(0, objBilling.action(814, null, new CVariantX()));
		ShadowActivity.IntentForResult objStarted = shadowOf(m_objActivity).getNextStartedActivityForResult();
		assertEquals(1002, objStarted.requestCode);
		Intent objIntent = objStarted.intent;
		assertEquals(InAppBillingActivity.class.getName(), objIntent.getComponent().getClassName());
		assertEquals(Arrays.asList("gold", "silver"), objIntent.getStringArrayListExtra("pArray"));

		// no store lists the products, so nothing is bought and the atom is reported as not paid
		InAppBillingActivity objScreen = Robolectric.buildActivity(InAppBillingActivity.class, objIntent).setup().get();
		ShadowLooper.idleMainLooper();
		if (!objScreen.isFinishing())
			objScreen.onBackPressed();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(objScreen).getResultCode());
		assertEquals("PAY", shadowOf(objScreen).getResultIntent().getStringExtra("atomVar"));
	}

	@Test
	public void bluetoothAtomSendsTheNamedInputToTheConnectedDevice() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
		ArchiveBytes b = new ArchiveBytes().i32(2);
		// Input "MSG": LandAttrib, LabelAttrib, InputScndAttrib and InputAttrib fields
		b.input("MSG", 10, 10, 80, 40, 50, 0, 0x800).tail(1);
		// BlueTooth "BT": DecorAttrib, LookAttrib, then connect type, simple, protocol, pairing, UUID,
		// MAC, sends from an atom (0), receives into a control (1), the atoms' names
		head(b, 0x182, 0x183, "BT").i32(0).i32(0).bool(false).i32(0).bool(false);
		b.i32(0).bool(false).i32(0).i32(1).str("").str("").i32(0).i32(1).str("MSG").str("");
		b.tail(2).str("");
		MultiList alAtoms = show(b);
		alAtoms.get(0).setValue("hello");

		// a device is connected to the atom's serial link
		BlueTooth objBT = (BlueTooth) alAtoms.get(1);
		BluetoothSPP objSPP = new BluetoothSPP(m_objActivity);
		objSPP.setupService();
		objBT.getM_wndAtom().setM_BlueToothSPP(objSPP);
		BluetoothSocket objSocket = Shadow.newInstanceOf(BluetoothSocket.class);
		objSPP.getmChatService().connected(objSocket, ShadowBluetoothDevice.newInstance("00:11:22:33:44:55"));

		assertEquals(0, objBT.action(4, null, new CVariantX()));
		byte[] arSent = new byte[7];
		new DataInputStream(((ShadowBluetoothSocket) Shadow.extract(objSocket)).getOutputStreamSink()).readFully(arSent);
		assertEquals("hello\r\n", new String(arSent, StandardCharsets.UTF_8));
	}

	@Test
	public void bluetoothAtomWhoseInputNamesNoAtomSendsNothing() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
		// BlueTooth "BT" as above, sending from the atom "MSG" that the form does not have
		ArchiveBytes b = new ArchiveBytes().i32(1);
		head(b, 0x182, 0x183, "BT").i32(0).i32(0).bool(false).i32(0).bool(false);
		b.i32(0).bool(false).i32(0).i32(1).str("").str("").i32(0).i32(1).str("MSG").str("");
		BlueTooth objBT = (BlueTooth) show(b.tail(1).str("")).get(0);
		BluetoothSPP objSPP = new BluetoothSPP(m_objActivity);
		objSPP.setupService();
		objBT.getM_wndAtom().setM_BlueToothSPP(objSPP);
		BluetoothSocket objSocket = Shadow.newInstanceOf(BluetoothSocket.class);
		objSPP.getmChatService().connected(objSocket, ShadowBluetoothDevice.newInstance("00:11:22:33:44:55"));

		assertEquals(0, objBT.action(4, null, new CVariantX()));
		assertEquals(0, ((ShadowBluetoothSocket) Shadow.extract(objSocket)).getOutputStreamSink().available());
	}

	@Test
	public void addressAtomShowingItsStoredAddressTakesTheScriptsListeningSwitch() throws Exception {
		// LocAddr "LOC": InputScndAttrib fields, then location type 1 (the stored address), display
		// type, refresh distance and time, coordinates, address, reference fields and flags
		ArchiveBytes b = new ArchiveBytes().i32(1);
		head(b, 0x186, 0x187, "LOC").land().labelAttrib("").field(0, 0).i32(1).i32(0).i32(0).i32(60);
		b.i64(0).i64(0).i64(0).str("서울").i32(0).str("").str("").str("").str("").i32(1);
		Atom objLoc = show(b.tail(1)).get(0);

		CVariantX objOn = new CVariantX();
		objOn.setValue(true);
		assertEquals(0, objLoc.setProperty(560, null, objOn));
		CVariantX objUsable = new CVariantX();
		objLoc.getProperty(560, null, objUsable);
		assertTrue(objUsable.toBoolean());
	}

	@Test
	public void addressAtomGeocodesAnAddressWrittenWithCommas() throws Exception {
		GeocoderLib.initCoder(m_objActivity);
		// LocAddr "LOC" as above, showing coordinates (display type 0)
		ArchiveBytes b = new ArchiveBytes().i32(1);
		head(b, 0x186, 0x187, "LOC").land().labelAttrib("").field(0, 0).i32(1).i32(0).i32(0).i32(60);
		b.i64(0).i64(0).i64(0).str("").i32(0).str("").str("").str("").str("").i32(1);
		Atom objLoc = show(b.tail(1)).get(0);

		// the geocoder knows no such address, so no coordinates are made up for it
		objLoc.setValue("Sejong-daero 110, Jung-gu, Seoul");
		assertEquals("", objLoc.getValue());
		objLoc.setValue("37.5$127.0$42");
		assertEquals("37.5,127.0,42.0", objLoc.getValue());
	}

	@Test
	public void addressAtomWhoseAddressIsNotFoundOpensNoMapOnALongPress() throws Exception {
		GeocoderLib.initCoder(m_objActivity);
		// LocAddr "LOC" showing its stored address "서울" as text (display type 1)
		ArchiveBytes b = new ArchiveBytes().i32(1);
		head(b, 0x186, 0x187, "LOC").land().labelAttrib("").field(0, 0).i32(1).i32(1).i32(0).i32(60);
		b.i64(0).i64(0).i64(0).str("서울").i32(0).str("").str("").str("").str("").i32(1);
		Atom objLoc = show(b.tail(1)).get(0);
		objLoc.initAtom();
		assertFalse(objLoc.getAtomView().performLongClick());
	}

	@Test
	public void addressAtomListeningToTheDeviceStopsWhenItsScreenCloses() throws Exception {
		// LocAddr "LOC" of location type 0 (the device's location), listening switched on by the script
		ArchiveBytes b = new ArchiveBytes().i32(1);
		head(b, 0x186, 0x187, "LOC").land().labelAttrib("").field(0, 0).i32(0).i32(0).i32(0).i32(60);
		b.i64(0).i64(0).i64(0).str("").i32(0).str("").str("").str("").str("").i32(1);
		Atom objLoc = show(b.tail(1)).get(0);
		CVariantX objOn = new CVariantX();
		objOn.setValue(true);
		objLoc.setProperty(560, null, objOn);
		ShadowLocationManager objLocManager = shadowOf((LocationManager) m_objActivity.getSystemService(Context.LOCATION_SERVICE));
		assertEquals(1, objLocManager.getLocationUpdateListeners().size());

		// the document hands the screen's destroy on to each atom
		objLoc.onDestroyProc();
		assertEquals(0, objLocManager.getLocationUpdateListeners().size());
	}

	@Test
	public void mapAtomsScreenIsMadeAgainWithItsMap() throws Exception {
		// MapViewAtom "MAP": LabelAttrib fields, then map type, zoom, latitude and longitude
		ArchiveBytes b = new ArchiveBytes().i32(1);
		head(b, 0x188, 0x189, "MAP").land().labelAttrib("").i32(0).i32(15).i64(0).i64(0);
		show(b.tail(1));
		ShadowLooper.idleMainLooper();

		Activity objScreen = m_objScreen.recreate().get();
		assertTrue(objScreen.getFragmentManager().findFragmentByTag("GoogleMap") instanceof GoogleMapFragment);
	}

	@Test
	public void attachmentActionSavesTheFileUnderTheProjectFolderItNames() throws Exception {
		m_objDoc.getEnvironmentInfo().setProjectName("shop");
		File objDocs = new File(FileLib.getProjectPath("shop"), "docs");
		assertTrue(objDocs.mkdirs());
		// SmartAttach "ATT": InputScndAttrib fields and no save directory
		ArchiveBytes b = new ArchiveBytes().i32(1);
		head(b, 0x192, 0x193, "ATT").land().labelAttrib("").field(0, 0);
		SmartAttach objAttach = (SmartAttach) show(b.tail(1)).get(0);
		objAttach.setByteValue("pdf".getBytes(StandardCharsets.UTF_8));

		// the script's attach-file action with the save mode and a project path
		CVariantX[] arArgs = { new CVariantX(), new CVariantX(), new CVariantX() };
		arArgs[1].setValue(1134);
		arArgs[2].setValue("@PATH:\\docs\\a.pdf");
		assertEquals(0, objAttach.action(132, arArgs, new CVariantX()));
		assertEquals("pdf", new String(Files.readAllBytes(new File(objDocs, "a.pdf").toPath()), StandardCharsets.UTF_8));
	}

	@Test
	public void attachmentIsKeptInItsSaveDirectoryUnderTheDeployFolderWithoutAProject() throws Exception {
		File objDocs = new File(FileLib.getDeployPath(), "docs");
		assertTrue(objDocs.mkdirs());
		// SmartAttach "ATT" whose attribute (version 101) names the save directory "docs"
		ArchiveBytes b = new ArchiveBytes().i32(1);
		head(b, 0x192, 0x193, "ATT").land().labelAttrib("").field(0, 0).str("docs");
		CArchiveX ar = b.tail(1).toArchive();
		ar.setVersion("__CSmartAttachAttrib", 101);
		SmartAttach objAttach = (SmartAttach) FormFixture.place(m_objDoc, m_objActivity, ar).get(0);

		// a file is chosen, and its bytes are stored at once in the save directory
		objAttach.setFilePath("/picked/a.pdf");
		objAttach.setByteValue("pdf".getBytes(StandardCharsets.UTF_8));
		assertEquals("pdf", new String(Files.readAllBytes(new File(objDocs, "a.pdf").toPath()), StandardCharsets.UTF_8));
	}
}
