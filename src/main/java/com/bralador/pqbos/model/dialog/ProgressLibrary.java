package com.bralador.pqbos.model.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Shows and closes the engine's wait dialog over an activity. Both may be called from any thread;
 * the work is passed to the main thread.
 */
public class ProgressLibrary
{
	public static void showProgressBar(final Context context)
	{
		// Only a live activity can host the dialog; any other context, null included, or a
		// finishing activity shows nothing.
		if (!(context instanceof Activity) || ((Activity) context).isFinishing())
			return;

		runOnMainThread(new Runnable() {
			@Override
			public void run() {
				EngineWaitDialog objDialog = EngineWaitDialog.getInstance(context);
				if (!objDialog.isShowing())
					objDialog.show();
			}
		});
	}

	public static void destroyProgressBar(final Context context)
	{
		// Any non-null context is accepted, so the dialog can still be closed while its activity
		// finishes.
		if (context == null)
			return;

		runOnMainThread(new Runnable() {
			@Override
			public void run() {
				EngineWaitDialog objDialog = EngineWaitDialog.getInstance(context);
				if (objDialog.isShowing())
					objDialog.dismiss();
			}
		});
	}

	private static void runOnMainThread(Runnable objWork)
	{
		// On the main thread the work runs at once; from any other thread it is queued there.
		if (Looper.myLooper() == Looper.getMainLooper())
			objWork.run();
		else
			new Handler(Looper.getMainLooper()).post(objWork);
	}
}
