/*
 * Robolectric tests of the platform licence kept by LicenseFile and judged by LicenseCheck and
 * LicenseService. setUp points the licence server address at a local port with no listener, then
 * resets LicenseFile. That reset order matters because LicenseFile's fields are static and persist
 * across tests: clear the fields, delete the stored .dat file, then reload. Each test then sets
 * fields, saves them where the check must read them from disk, and asserts the resulting
 * LicenseState.
 */
package com.bralador.pqandroid.license.platformlicense.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.bralador.lib.library.DateLib;
import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqandroid.application.LauncherDefine;
import com.bralador.pqandroid.license.platformlicense.define.LicenseDefine;
import com.bralador.pqandroid.license.platformlicense.enumfield.LicensePurpose;
import com.bralador.pqandroid.license.platformlicense.enumfield.LicenseState;
import com.bralador.pqandroid.license.platformlicense.enumfield.LicenseStruct;
import com.bralador.pqandroid.license.platformlicense.manager.LicenseService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.net.ServerSocket;
import java.util.Date;

/**
 * The platform licence: the file decides offline only within its 30-day sync cycle, a server
 * that does not answer (the settings point at this machine) refuses every registration and
 * sync, and expiry and control codes are honoured.
 */
@RunWith(RobolectricTestRunner.class)
public class LicenseCheckTest
{
	/**
	 * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
	 */
	private static final long DAY = 86400000L;

	@Before
	public void setUp() throws Exception
	{
		Application app = RuntimeEnvironment.getApplication();
		// The Application stands in for both contexts, because no activity exists in these tests.
		ContextApplication.getInstance().setApplicationContext(app);
		ContextApplication.getInstance().setActivityContext(app);
		FileLib.checkExecutionDirectory();
		new File(FileLib.getEngineDeployPath()).mkdirs();

		// the licence server address comes from the common settings: a port of this machine
		// where nothing listens
		int nPort;
		// Binding port 0 yields a free port. Closing the socket at once leaves nothing listening
		// there, so every server request fails to connect.
		try (ServerSocket socket = new ServerSocket(0))
		{
			nPort = socket.getLocalPort();
		}
		try (FileWriter writer = new FileWriter(new File(FileLib.getDeployDir(), "pqandroid.properties")))
		{
			writer.write(LicenseDefine.LICENSE_SERVER_KEY + "=http://127.0.0.1:" + nPort + "/LsnServer\n");
		}

		// The static fields are cleared and the saved .dat file is removed before reloading, so no
		// test sees another test's licence.
		LicenseFile.clear();
		new File(FileLib.getEngineDeployPath(), LauncherDefine.PRODUCT_CODE + ".dat").delete();
		LicenseFile.loadFile(LauncherDefine.PRODUCT_CODE);
	}

	private static String day(long lOffset)
	{
		// Formats now plus the offset in the licence date format. For example, day(-5 * DAY) is
		// 432,000,000 ms before now.
		return DateLib.getDateFormatString(new Date(System.currentTimeMillis() + lOffset), LicenseDefine.DateFormat);
	}

	@Test
	public void registrationRefusedByServerStoresNoLicence()
	{
		// Registration fails because the server cannot be reached.
		assertFalse(LicenseService.executeInstallPlatform("01012345678", "홍길동", "L-0001"));

		assertFalse(LicenseService.getDescription().isEmpty());
		// Reloading from disk proves nothing was written: the LICENSE field comes back empty.
		LicenseFile.clear();
		assertTrue(LicenseFile.loadFile(LauncherDefine.PRODUCT_CODE));
		assertEquals("", LicenseFile.getFieldValue(LicenseStruct.LICENSE));
	}

	@Test
	public void storedLicenceNeedsServerOnceItsSyncCycleIsOver()
	{
		LicenseFile.setFieldValue(LicenseStruct.PHONE_NUMBER, "821012345678");
		LicenseFile.setFieldValue(LicenseStruct.MAC_ADDR, "device-1");
		LicenseFile.setFieldValue(LicenseStruct.PRODUCT, LauncherDefine.PRODUCT_CODE);
		LicenseFile.setFieldValue(LicenseStruct.LICENSE_CONTROL, "P");
		LicenseFile.setFieldValue(LicenseStruct.CYCTIME, day(-5 * DAY));
		// The fields are saved because LicenseCheck reads the stored file, not just the in-memory
		// values.
		LicenseFile.saveFile();

		// synced 5 days ago: the stored control code decides
		assertEquals(LicenseState.SUCCESS, new LicenseCheck().isEnableLicense(LauncherDefine.PRODUCT_CODE));

		// synced 40 days ago: the server must confirm, and it does not answer
		LicenseFile.setFieldValue(LicenseStruct.CYCTIME, day(-40 * DAY));
		LicenseFile.saveFile();
		// A fresh LicenseCheck is used so that its description comes from this failed sync alone.
		LicenseCheck check = new LicenseCheck();
		assertEquals(LicenseState.FAILED, check.isEnableLicense(LauncherDefine.PRODUCT_CODE));
		assertFalse(check.getDescription().isEmpty());
	}

	@Test
	public void controlCodeUDeletesTheLicenceFile()
	{
		LicenseFile.setFieldValue(LicenseStruct.PHONE_NUMBER, "821012345678");
		// No CYCTIME is set here; the control code U alone leads to FAILED.
		LicenseFile.setFieldValue(LicenseStruct.LICENSE_CONTROL, "U");
		LicenseFile.saveFile();

		assertEquals(LicenseState.FAILED, new LicenseCheck().isEnableLicense(LauncherDefine.PRODUCT_CODE));
		// The U control removes the stored .dat file.
		assertFalse(new File(FileLib.getEngineDeployPath(), LauncherDefine.PRODUCT_CODE + ".dat").exists());
	}

	@Test
	public void controlCodesAndExpiry()
	{
		LicenseFile.setFieldValue(LicenseStruct.LICENSE_CONTROL, "S");
		// Control S fails and control A passes; no dates are involved.
		assertEquals(LicenseState.FAILED, new LicenseCheck().checkLicenseControl());
		LicenseFile.setFieldValue(LicenseStruct.LICENSE_CONTROL, "A");
		assertEquals(LicenseState.SUCCESS, new LicenseCheck().checkLicenseControl());

		// no control code: a trial runs until its expiry date, a normal sale has none
		LicenseFile.setFieldValue(LicenseStruct.LICENSE_CONTROL, "");
		LicenseFile.setFieldValue(LicenseStruct.PURPOSE, String.valueOf(LicensePurpose.TRIAL.getValue()));
		// A trial that expired one day ago fails, and one expiring in two days passes.
		LicenseFile.setFieldValue(LicenseStruct.EXP_DATE, day(-DAY));
		assertEquals(LicenseState.FAILED, new LicenseCheck().checkLicenseControl());
		LicenseFile.setFieldValue(LicenseStruct.EXP_DATE, day(2 * DAY));
		assertEquals(LicenseState.SUCCESS, new LicenseCheck().checkLicenseControl());

		// A normal sale passes even with a past expiry date, while purpose code 99 fails even with
		// a future date.
		assertTrue(LicenseFile.checkExpiryDate(LicensePurpose.NORMAL_SALE.getValue(), day(-DAY)));
		assertFalse(LicenseFile.checkExpiryDate(99, day(2 * DAY)));
	}
}
