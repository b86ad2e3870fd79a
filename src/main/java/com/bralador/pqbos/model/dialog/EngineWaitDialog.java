/*
 * Progress dialog cached as one instance per context. getInstance reuses it while the same Context
 * is passed, and creates a new one when the context differs or after initWaitDialog has cleared
 * it. onCreate installs the custom layout and stores its progress image in a static field, which
 * setOnCursor toggles.
 */
package com.bralador.pqbos.model.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.bralador.pqandroid.R;

public class EngineWaitDialog extends ProgressDialog {
    /**
     * Static, so it refers to the layout of whichever instance ran onCreate last.
     */
    private static LinearLayout m_objProgressImage = null;

    private static Context context = null;
    private static EngineWaitDialog engineWaitDialog = null;
    public static boolean m_bIsEbook = false;

    private EngineWaitDialog(Context context) {
        super(context, R.style.EngineDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            // Uses the static cached instance, which getInstance set to this object before it
            // could be shown, since the private constructor is only called there.
            engineWaitDialog.setContentView(R.layout.dialog_layout);
            engineWaitDialog.getWindow().setWindowAnimations(0);
            m_objProgressImage = (LinearLayout) findViewById(R.id.progress_image);

            // Forces the AsyncTask class to be loaded
            Class.forName("android.os.AsyncTask");
        } catch (ClassNotFoundException e) {
            // 여기 도달하면 클래스 없음
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The Context is compared by identity, and synchronized guards the check and replacement.
     */
    public synchronized static EngineWaitDialog getInstance(Context a_objContext) {
        if (engineWaitDialog == null || context != a_objContext) {
            engineWaitDialog = new EngineWaitDialog(a_objContext);
            context = a_objContext;
        }

        return engineWaitDialog;
    }

    /**
     * Only drops the cached reference, so the next getInstance builds a new dialog.
     */
    public static void initWaitDialog() {
        engineWaitDialog = null;
    }

    /**
     * 0 hides and 1 shows the progress image; any other value, or a call before any onCreate, does
     * nothing.
     */
    public static void setOnCursor(int bOnCursor) {
        if (m_objProgressImage != null) {
            switch (bOnCursor) {
            case 0: // OFF
                m_objProgressImage.setVisibility(View.INVISIBLE);
                break;
            case 1:
                m_objProgressImage.setVisibility(View.VISIBLE);
                // On
                break;
            default:
                break;
            } // End Switch
        } // End if
    }
}
