/*
 * Starts and stops the floating touch-button service through the wrapped Context. Each call builds
 * a fresh explicit Intent naming AlwaysTopServiceTouch.
 */
package com.bralador.pqandroid.adapp;

import android.content.Context;
import android.content.Intent;

public class AdEventButton {
    private Context	mContext;

    public AdEventButton(Context in_context) {
        mContext = in_context;
    }

    public void startAdEventButton() {
        Intent intent = new Intent(mContext, AlwaysTopServiceTouch.class);
        mContext.startService(intent);
    }

    public void stopAdEventButton() {
        Intent intent = new Intent(mContext, AlwaysTopServiceTouch.class);
        mContext.stopService(intent);
    }
}
