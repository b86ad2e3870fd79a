/*
 * Shows the shared EngineWaitDialog on its own looper thread and later takes it down. Once
 * started, run shows the dialog only when the context is an Activity, the dialog is not already
 * showing and MessageDialog's static flags allow it; otherwise it clears the reference, so
 * isProgress then reports false. close hides or dismisses the dialog, quits this thread's looper
 * so run returns, and resets the shared dialog.
 */
package com.bralador.pqandroid.model;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Looper;

import com.bralador.pqbos.model.dialog.EngineWaitDialog;
import com.bralador.pqbos.model.dialog.MessageDialog;

//! Wait Dialog
public class WaitDialog extends Thread {
	
	//////////////////////////////////////////////////////////////////////////////////////////////
	// member variable
	//////////////////////////////////////////////////////////////////////////////////////////////
	
	private Context m_Context;
	/**
	 * Set to null when run skips showing, when showing fails, and after closeWait.
	 */
	private EngineWaitDialog m_Progress;
	private Looper m_Loop;
	
	public boolean isProgress() {
		return m_Progress != null;
	}
	
	public WaitDialog(Context context) {
		m_Context = context;
		m_Progress = EngineWaitDialog.getInstance(m_Context);
	}
	
	@Override
	public void run(){
		if(m_Progress.isShowing() || m_Context == null || 
				(m_Context instanceof Activity) == false || MessageDialog.s_SuperActivityDailogOn == true || 
				MessageDialog.s_SuperActivityOn == false ||
				!isProgress()) {  
			m_Progress = null;
		} else {
			try {
				Looper.prepare();
				// Keeps this thread's looper, so closeWait quits it.
				m_Loop = Looper.myLooper();
				m_Progress.show();
				// Blocks here until closeWait quits the looper.
				Looper.loop();
			} catch( Exception e ) {
				m_Progress = null;
			}
		}
	}
	
	public void close() {
		closeWait();			
		// Runs after this instance's dialog is closed and its looper is quit.
		EngineWaitDialog.initWaitDialog();
	}

	private void closeWait() {
		try {
			try {
				sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			if(m_Progress != null) {				
				// Build.VERSION.SDK is parsed as a number. Below 19 the dialog is dismissed; from
				// 19 on it is only hidden.
				if (Integer.parseInt(Build.VERSION.SDK) < 19)
					m_Progress.dismiss();
				else
					m_Progress.hide();
            }
			
			if(m_Loop != null)
				m_Loop.quit();
						
		} catch (Exception e) {
			e.printStackTrace();
		}		
		
		m_Progress = null;	
	}
}
