package com.bralador.pqbos.model.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.bralador.pqbos.model.ModelEvent;
import com.bralador.pqbos.model.ModelEventType;
import com.bralador.pqbos.model.status.PROGRAM_STATUS;
import com.bralador.pqbos.model.status.ProgramStatus;
import com.bralador.pqbos.script.exe.CExeCore;
import com.bralador.pqbos.topatom.Action;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.toplight.LightJDoc;

/**
 * The engine's message boxes, and the state that forms, scripts and wait dialogs share about them.
 * <p>
 * Button types: 1014 OK/Cancel, 1015 Yes/No/Cancel, 1016 Yes/No, any other OK only. The button
 * pressed is kept in s_nResult (0 OK, 1 Cancel, 2 Yes, 3 No), which the script's ShowMessage
 * hands back. Icon types: 1071 warning, 1019 information.
 */
public class MessageDialog
{
	/** The activity of the form in front; dialogs and resources of the engine use it. */
	public static Context s_objModelContext = null;

	/** A script call is starting (true) or a dialog is answering one that waits (false). */
	public static boolean s_bAction = true;
	/** Handler name of the script event being run, for a dialog that resumes it. */
	public static String s_strPorc = null;
	/** The script step to go on with once the dialog has answered. */
	public static CExeCore s_objCExeCore = null;
	/** The button last pressed in a message box. */
	public static int s_nResult = 0;

	public static boolean s_bTextChange = false;
	public static boolean s_bHorizontalView = false;
	public static boolean s_bSessionDialogOn = false;
	public static boolean s_WaitDialogOn = true;
	public static boolean s_SuperActivityOn = false;
	public static boolean s_SuperActivityDailogOn = false;

	/**
	 * Set only by showMessageDialogScript, to the newest box, so builderClose reaches just that
	 * one.
	 */
	private static AlertDialogEx.Builder s_objBuilder = null;

	/**
	 * Closes the message box left open, when its activity goes away.
	 */
	public static void builderClose()
	{
		if (s_objBuilder != null)
		{
			s_objBuilder.close();
			s_objBuilder = null;
		}
		// Cleared even when no box was kept.
		s_SuperActivityDailogOn = false;
	}

	public static void showAlertDialog(Context context, String strTitle, String strMessage)
	{
		AlertDialogEx.Builder objBuilder = new AlertDialogEx.Builder(context);
		objBuilder.setTitle(strTitle);
		objBuilder.setMessage(strMessage);
		// OK only dismisses the box.
		objBuilder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) { }
		});
		objBuilder.show();
	}

	/**
	 * The listener is told when the box goes, by its button or by the back key.
	 */
	public static void showAlertDialog(Context context, int nTitleID, int nMessageID,
			final DialogInterface.OnDismissListener objListener)
	{
		AlertDialogEx.Builder objBuilder = new AlertDialogEx.Builder(context);
		objBuilder.setTitle(nTitleID);
		objBuilder.setMessage(nMessageID);
		objBuilder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (objListener != null)
					objListener.onDismiss(dialog);
			}
		});
		AlertDialogEx objDialog = objBuilder.show();
		// The back key cancels without a button click, so the listener is also called here.
		objDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (objListener != null)
					objListener.onDismiss(dialog);
			}
		});
	}

	/**
	 * Asks for the name of the file a browse is written to; OK writes it through the action atom
	 * named strVarName.
	 */
	public static void showAlertDialog(Context context, String strTitle, String strFileName,
			final LightJDoc objDoc, final String strVarName)
	{
		final AlertDialogEx.Builder objBuilder = new AlertDialogEx.Builder(context, true);
		objBuilder.setTitle(strTitle);
		objBuilder.setMessage(strFileName);
		objBuilder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The name comes from the builder at click time, not from strFileName; an atom
				// that is not an Action writes nothing.
				Atom objAtom = objDoc.getAtomByVarName(strVarName);
				if (objAtom instanceof Action)
					((Action) objAtom).OnBrwsPrint(objBuilder.getMessage());
			}
		});
		objBuilder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) { }
		});
		objBuilder.show();
	}

	/**
	 * A message box whose answer is kept in s_nResult.
	 */
	public static void showMessageDialog(String strTitle, String strMessage, int nButtonType, int nIconType)
	{
		// No listeners: the caller only gets s_nResult.
		showMessageDialogScript(strTitle, strMessage, nButtonType, nIconType, null, null);
	}

	/**
	 * Asks before an action of a button atom goes on: OK closes the form (nMode 0), or saves it
	 * (nMode 1, with the after-save script as bAfterSave says; nMode 2 deletes).
	 */
	public static void showMessageDialog(String strTitle, String strMessage, final LightJDoc objDoc,
			final boolean bAfterSave, int nIconType, final int nMode)
	{
		DialogInterface.OnClickListener objConfirm = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (0 == nMode) {
					// Index 0 names the request, as ModelEvent expects.
					objDoc.fireModelEvent(new ModelEvent(objDoc, ModelEventType.FORM_CLOSE, new String[] { "form close", null }));
				} else {
					// The after-save script runs only for a save (nMode 1) with bAfterSave set.
					objDoc.getActionManager().executeSaveAction(nMode, 1 == nMode && bAfterSave, false);
					ProgramStatus.setProgramStatus(PROGRAM_STATUS.PROGRAM_DONE);
				}
			}
		};
		// Always OK/Cancel; Cancel only sets s_nResult to 1.
		showMessageDialogScript(strTitle, strMessage, 1014, nIconType, objConfirm, null);
	}

	/**
	 * A message box whose first button (OK or Yes) calls objProc1 and whose second (Cancel or No)
	 * calls objProc2. Shown on the main thread over the form in front.
	 */
	public static void showMessageDialogScript(final String strTitle, final String strMessage, final int nButtonType,
			final int nIconType, final DialogInterface.OnClickListener objProc1, final DialogInterface.OnClickListener objProc2)
	{
		final Context context = s_objModelContext;
		// Without a live activity in front nothing is shown and no listener is called.
		if (!(context instanceof Activity) || ((Activity) context).isFinishing())
			return;

		// Dialogs must be built on the main thread; the repost runs this method again, so the
		// activity check is repeated then.
		if (Looper.myLooper() != Looper.getMainLooper())
		{
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					showMessageDialogScript(strTitle, strMessage, nButtonType, nIconType, objProc1, objProc2);
				}
			});
			return;
		}

		AlertDialogEx.Builder objBuilder = new AlertDialogEx.Builder(context);
		objBuilder.setTitle(strTitle);
		objBuilder.setMessage(strMessage);
		// Other icon types show no icon.
		if (1071 == nIconType)
			objBuilder.setIcon(android.R.drawable.ic_dialog_alert);
		else if (1019 == nIconType)
			objBuilder.setIcon(android.R.drawable.ic_dialog_info);

		switch (nButtonType)
		{
		case 1014:
			objBuilder.setPositiveButton(android.R.string.ok, new ButtonListener(0, objProc1));
			objBuilder.setNegativeButton(android.R.string.cancel, new ButtonListener(1, objProc2));
			break;
		case 1015:
			objBuilder.setPositiveButton(android.R.string.yes, new ButtonListener(2, objProc1));
			// Yes is positive, No neutral and Cancel negative; Cancel never calls the caller's
			// listener.
			objBuilder.setNeutralButton(android.R.string.no, new ButtonListener(3, objProc2));
			objBuilder.setNegativeButton(android.R.string.cancel, new ButtonListener(1, null));
			break;
		case 1016:
			objBuilder.setPositiveButton(android.R.string.yes, new ButtonListener(2, objProc1));
			objBuilder.setNegativeButton(android.R.string.no, new ButtonListener(3, objProc2));
			break;
		default:
			objBuilder.setPositiveButton(android.R.string.ok, new ButtonListener(0, objProc1));
			break;
		}

		AlertDialogEx objDialog = objBuilder.show();
		// An earlier box still open is no longer reachable by builderClose.
		s_objBuilder = objBuilder;
		s_SuperActivityDailogOn = true;
		// Back cancels with no button, so s_nResult keeps its previous value.
		objDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				s_SuperActivityDailogOn = false;
			}
		});
	}

	/**
	 * Keeps the button pressed in s_nResult, then calls the caller's listener, if any.
	 */
	private static class ButtonListener implements DialogInterface.OnClickListener
	{
		private final int m_nResult;
		private final DialogInterface.OnClickListener m_objProc;

		ButtonListener(int nResult, DialogInterface.OnClickListener objProc)
		{
			m_nResult = nResult;
			m_objProc = objProc;
		}

		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			// Stored before the caller's listener runs, so the listener can read it.
			s_nResult = m_nResult;
			s_SuperActivityDailogOn = false;
			if (m_objProc != null)
				m_objProc.onClick(dialog, which);
		}
	}
}
