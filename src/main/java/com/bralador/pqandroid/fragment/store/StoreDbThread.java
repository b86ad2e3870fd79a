/*
 * Runs a listener's blocking action on a new thread while a modal progress dialog is shown, then
 * reports back through a Handler on the calling thread's Looper. A static flag shared by every
 * instance allows only one action at a time. A run that finds the flag set dismisses its own
 * progress dialog and calls none of the listener's methods.
 */
package com.bralador.pqandroid.fragment.store;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

public class StoreDbThread {
	private static Boolean m_bSearching = false;
	private static final int SEARCHING_SUCCESS = 0;
	private static final int SEARCHING_EXCEPTION = 1;

	private Context m_context;
    private StoreDbThreadListener m_listener;
	
    public static boolean isRunning() {
        return m_bSearching;
    }
    
    public StoreDbThread(Context context, StoreDbThreadListener listener) {
    	m_listener = listener;
    	m_context = context;
    }

    public interface StoreDbThreadListener {
        public void actionSearching() throws Exception;
        public void actionSearchingSuccess();
        public void actionCatchException();
    }
    
    public void run() {
        final ProgressDialog dialog = ProgressDialog.show(m_context, "", "Please wait...", true);
        // The Handler's no-argument constructor binds it to the current thread's Looper, so run()
        // must be called from a thread that has one.
        final Handler handler = new Handler() {
			
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				
				try {
					if (msg.what == SEARCHING_SUCCESS) {
						m_listener.actionSearchingSuccess();
					} else if(msg.what == SEARCHING_EXCEPTION) {
						m_listener.actionCatchException();
					} 
				} catch (Exception e) {
					// Failures inside actionSearchingSuccess also end here; finally then clears
					// the busy flag and closes the progress dialog.
					e.printStackTrace();
					m_listener.actionCatchException();
				}
				finally {
					// Process 제어		
					synchronized (m_bSearching) {
						m_bSearching = false;
					}
					
					dialog.dismiss();
				}
			}
		};

		Thread thread = new Thread() {
			@Override
			public void run() {
				try {
					// 이미 실행 중이면 진행하지 않음
					synchronized (m_bSearching) {
						if (m_bSearching) {
							dialog.dismiss();
							return;
						}
						
						m_bSearching = true;
					}
					
					m_listener.actionSearching();					

					handler.sendEmptyMessage(SEARCHING_SUCCESS);
				} catch (Exception e) {
					handler.sendEmptyMessage(SEARCHING_EXCEPTION);
				}
			}
		};
		
		thread.start();
	}
}
