/*
 * Runs CFuncServer's script functions, picked by action id, against a LightJDoc and the
 * application's resources under Robolectric. setUp sets the application context and gives
 * MessageDialog a started Activity before the server is built. The args helper builds each call's
 * argument array. The ShowMessage test steers the MessageDialog static flags across two calls to
 * the same action.
 */
package com.bralador.pqbos.script.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.model.dialog.AlertDialogEx;
import com.bralador.pqbos.model.dialog.MessageDialog;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.topapp.CVariantX;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The script functions of the engine (action ids of CFuncServer): CalcDate's day name, and
 * ShowMessage, which shows its box and, when the script is run again after the answer, hands the
 * button pressed back as the script's constant.
 */
@RunWith(RobolectricTestRunner.class)
public class CFuncServerTest
{
	private CFuncServer m_objServer;

	@Before
	public void setUp()
	{
		// MessageDialog keeps its context in a static field, so each test gives it a freshly
		// started Activity before any box is shown.
		ContextApplication.getInstance().setApplicationContext(RuntimeEnvironment.getApplication());
		MessageDialog.s_objModelContext = Robolectric.buildActivity(Activity.class).setup().get();
		m_objServer = new CFuncServer(new LightJDoc(new EnvironmentInfo()), RuntimeEnvironment.getApplication().getResources());
	}

	/**
	 * Slot 0 holds the argument count and the values follow from slot 1. Integers become int
	 * variants and anything else is cast to String. For example, args(1033, "20240516", "0/0/0")
	 * gives four entries, with slot 0 set to 3.
	 */
	private static CVariantX[] args(Object... arValues)
	{
		CVariantX[] arArgs = new CVariantX[arValues.length + 1];
		arArgs[0] = new CVariantX(arValues.length);
		for (int i = 0; i < arValues.length; i++)
			arArgs[i + 1] = (arValues[i] instanceof Integer) ? new CVariantX((int) (Integer) arValues[i]) : new CVariantX((String) arValues[i]);
		return arArgs;
	}

	@Test
	public void calcDateNamesTheDay() throws Exception
	{
		CVariantX objRetVal = new CVariantX();
		// Action 7 returns 0 and writes the day name into objRetVal. Only the third argument
		// changes between the two calls, and the expected names show that "0/0/2" lands two days
		// after the Thursday given.
		assertEquals(0, m_objServer.action(7, args(1033, "20240516", "0/0/0"), objRetVal));
		assertEquals("목요일", objRetVal.toStringX());
		m_objServer.action(7, args(1033, "20240516", "0/0/2"), objRetVal);
		assertEquals("토요일", objRetVal.toStringX());
	}

	@Test
	public void showMessageAnswersWhenRunAgain() throws Exception
	{
		// With s_bAction true the call shows a new box. Pressing the negative button then stores 1
		// in s_nResult.
		MessageDialog.s_bAction = true;
		CVariantX objRetVal = new CVariantX();
		assertEquals(0, m_objServer.action(2, args("저장할까요?", 1014), objRetVal));
		AlertDialogEx objDialog = (AlertDialogEx) ShadowDialog.getLatestDialog();
		assertTrue(objDialog.isShowing());
		objDialog.findViewById(com.bralador.pqandroid.R.id.ButtonNegative).performClick();
		assertEquals(1, MessageDialog.s_nResult);

		// run again after the answer: no new box, the answer comes back as IDCANCEL (1021)
		MessageDialog.s_bAction = false;
		// With s_bAction false the stored answer is returned as 1021 instead of a box being shown.
		// s_bAction is true again afterwards, and the latest dialog is still the first one.
		m_objServer.action(2, args("저장할까요?", 1014), objRetVal);
		assertEquals(1021, objRetVal.toInt());
		assertTrue(MessageDialog.s_bAction);
		assertEquals(objDialog, ShadowDialog.getLatestDialog());
	}

	@Test
	public void dateTypeReplaceKeepsTheMonthName() throws Exception
	{
		CVariantX objRetVal = new CVariantX();
		// Action 57 formats a yyyyMMdd date by the pattern given, and "MMMM" keeps the full month
		// name.
		m_objServer.action(57, args("20241205", "MMMM d, yyyy"), objRetVal);
		assertEquals("December 5, 2024", objRetVal.toStringX());
	}
}
