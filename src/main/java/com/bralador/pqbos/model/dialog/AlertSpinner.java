/*
 * Spinner that replaces the platform dropdown with an AlertDialogEx list. A click builds a dialog
 * whose title is the prompt and whose items are the adapter entries' toString() values, and
 * choosing one calls setSelection with its index. The dialog uses the context given to setContext
 * when there is one, and the constructor's activity otherwise.
 */
package com.bralador.pqbos.model.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import com.bralador.pqandroid.R;
import com.bralador.pqbos.library.GraphicLib;

public class AlertSpinner extends Spinner {
    protected Activity m_objActivity = null;
    protected Context m_objTempContext = null;

    /**
     * Sets the on and normal combo drawables as the background and padding of 10, 5, 0, 5 through
     * GraphicLib.
     */
    public AlertSpinner(Context context, Activity activity) {
        super(context);
        this.m_objActivity = activity;

        GraphicLib.setBackgroundDrawable(this, R.drawable.combo_dropdown_b_on, R.drawable.combo_dropdown_b);
        GraphicLib.setPadding(this, 10, 5, 0, 5);
    }

    /**
     * Returns true without calling the base class, so the click counts as handled and the platform
     * popup never opens.
     */
    @Override
    public boolean performClick() {
        this.showPopupDialog();
        return true;
    }

    protected void showPopupDialog() {
        Context context = this.m_objTempContext != null ? this.m_objTempContext : this.m_objActivity;
        AlertDialogEx.Builder builder = new AlertDialogEx.Builder(context);
        builder.setTitle(getPrompt());
        builder.setIcon(R.drawable.mbiz_pop_title_icon_search);

        String[] strItems = this.getPopupItems();
        if (strItems != null) {
            builder.setItems(strItems, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    setSelection(which);
                }
            });

            builder.show();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Release the background drawable's callback to this view
        this.getBackground().setCallback(null);
        super.onDetachedFromWindow();
    }

    /**
     * Returns null when there is no adapter, and showPopupDialog then shows nothing; every item
     * must be non-null because toString() is called on it.
     */
    protected String[] getPopupItems() {
        String[] strItems = null;
        SpinnerAdapter objAdapter = this.getAdapter();
        if (objAdapter != null) {
            int nCount = objAdapter.getCount();
            strItems = new String[nCount];
            for (int nIndex = 0; nIndex < nCount; nIndex++) {
                Object obj = objAdapter.getItem(nIndex);
                strItems[nIndex] = obj.toString();
            }
        }
        return strItems;
    }

    /**
     * Replaces the activity as the dialog context for later clicks; passing null goes back to the
     * activity.
     */
    public void setContext(Context context) {
        this.m_objTempContext = context;
    }
}
