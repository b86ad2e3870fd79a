/*
 * Drives MessageDialog under Robolectric: a two-button box shown with a click handler, then a
 * one-button box, checking which buttons are visible, the static result each press leaves and the
 * flag that marks a box as up. The dialog takes its owner from the static s_objModelContext, so
 * that is set before the first show, and the result and flag are statics shared by every call.
 */
package com.bralador.pqbos.model.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

import com.bralador.pqandroid.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The script's ShowMessage reads the button pressed from s_nResult (2 Yes, 3 No, 0 OK), and the
 * wait dialog stays away while a message box is up.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageDialogTest
{
	@Test
	public void yesNoBoxKeepsAnswerAndCallsHandler()
	{
		// A real, set-up activity gives the dialog a window to attach to.
		Activity objActivity = Robolectric.buildActivity(Activity.class).setup().get();
		MessageDialog.s_objModelContext = objActivity;
		final int[] arCalled = { 0 };

		MessageDialog.showMessageDialogScript("확인", "저장할까요?", 1016, 1019, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) { arCalled[0]++; }
		}, null);
		// The flag is raised as soon as the box is shown, before any button is pressed.
		assertTrue(MessageDialog.s_SuperActivityDailogOn);

		// The latest dialog is the box just shown; its buttons are found by id to press them as a
		// user would.
		AlertDialogEx objDialog = (AlertDialogEx) ShadowDialog.getLatestDialog();
		Button objNo = (Button) objDialog.findViewById(R.id.ButtonNegative);
		Button objYes = (Button) objDialog.findViewById(R.id.ButtonPositive);
		assertEquals(View.VISIBLE, objYes.getVisibility());
		// Pressing No records 3, leaves the handler uncalled, lowers the flag and dismisses the
		// box, all checked below.
		objNo.performClick();
		assertEquals(3, MessageDialog.s_nResult);
		assertEquals(0, arCalled[0]);
		assertFalse(MessageDialog.s_SuperActivityDailogOn);
		assertFalse(objDialog.isShowing());

		MessageDialog.showMessageDialog("", "입력 범위를 벗어났습니다", 1013, 1071);
		objDialog = (AlertDialogEx) ShadowDialog.getLatestDialog();
		// With these arguments the negative button is hidden, so only one button is left, and
		// pressing it records 0.
		assertEquals(View.GONE, objDialog.findViewById(R.id.ButtonNegative).getVisibility());
		objDialog.findViewById(R.id.ButtonPositive).performClick();
		assertEquals(0, MessageDialog.s_nResult);
	}
}
