/*
 * Spinner whose click opens an AlertDialogEx list of icons alone: each row gets an empty label and
 * the icon id read from the adapter item's "icon" key. Selecting a row calls setSelection with its
 * index, and the background is set to the on and normal combo drawables.
 */
package com.bralador.pqbos.model.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import com.bralador.pqandroid.R;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqcore.library.TypeX;

import java.util.HashMap;

public class ImageSpinner extends Spinner {
    private Context m_objActivity = null;

    public ImageSpinner(Context context, Context activity) {
        super(context);
        this.m_objActivity = activity;

        GraphicLib.setBackgroundDrawable(this, R.drawable.combo_dropdown_b_on, R.drawable.combo_dropdown_b);
    }

    /**
     * Returns true without calling the base class, so the platform dropdown never opens.
     */
    @Override
    public boolean performClick() {
        this.showPopupDialog();
        return true;
    }

    /**
     * There is no adapter null check here, so an adapter must be set before the spinner is
     * clicked. Both arrays have the adapter's count, so every row uses its own icon entry and
     * never falls back to the default bullet.
     */
    protected void showPopupDialog() {
        AlertDialogEx.Builder builder = new AlertDialogEx.Builder(this.m_objActivity);
        builder.setTitle(getPrompt());
        builder.setIcon(R.drawable.mbiz_pop_title_icon_search);

        String[] strItems = this.getPopupItems();
        int[] nItems = this.getPopupImageItems();
        // getPopupItems returns an actual String[], which the cast in this setItems overload
        // requires.
        builder.setItems(strItems, nItems, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                setSelection(which);
            }
        });

        builder.show();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Release the background drawable's callback to this view
        this.getBackground().setCallback(null);
        super.onDetachedFromWindow();
    }

    /**
     * Returns one empty string per adapter item, so the rows show only icons.
     */
    protected String[] getPopupItems() {
        SpinnerAdapter objAdapter = this.getAdapter();
        int nCount = objAdapter.getCount();
        String[] strItems = new String[nCount];

        for (int nIndex = 0; nIndex < nCount; nIndex++) {
            strItems[nIndex] = "";
        }
        return strItems;
    }

    /**
     * Each adapter item must be a HashMap<String, Object> whose "icon" value is converted by
     * TypeX.toInt; a null item leaves 0 at that index.
     */
    protected int[] getPopupImageItems() {
        SpinnerAdapter objAdapter = this.getAdapter();
        int nCount = objAdapter.getCount();
        int[] nItems = new int[nCount];

        for (int nIndex = 0; nIndex < nCount; nIndex++) {
            @SuppressWarnings("unchecked")
            HashMap<String, Object> objItem = (HashMap<String, Object>) objAdapter.getItem(nIndex);
            if (objItem != null) {
                nItems[nIndex] = TypeX.toInt(objItem.get("icon"));
            }
        }

        return nItems;
    }
}
