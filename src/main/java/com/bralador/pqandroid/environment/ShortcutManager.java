/*
 * Asks the launcher, once, to pin a home-screen shortcut that opens MenuFileActivity at the store
 * screen. A SharedPreferences flag records a successful request so later calls return at once.
 */
package com.bralador.pqandroid.environment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.pm.ShortcutInfoCompat;
import android.support.v4.content.pm.ShortcutManagerCompat;
import android.support.v4.graphics.drawable.IconCompat;

import com.bralador.pqandroid.R;
import com.bralador.pqandroid.fragment.NavigationManager;
import com.bralador.pqandroid.menu.MenuFileActivity;

/**
 * 홈 화면에 런처 스토어 바로가기를 한 번 만든다(pqandroid.properties 의 show.market 이 true 일 때).
 */
public class ShortcutManager {

    private static final String SHORTCUT_ID = "launcher_store";
    private Context m_context = null;

    public ShortcutManager(Context context) {
        m_context = context;
    }

    /**
     * 바로가기를 만든 적이 없으면 만든다. 만든 사실은 Preference("Shortcut")에 기록한다.
     */
    public void checkShortcut() {
        SharedPreferences preference = m_context.getSharedPreferences("Shortcut", Context.MODE_PRIVATE);
        // The method returns early if the shortcut was already requested or the launcher cannot
        // pin shortcuts.
        if (preference.getBoolean(SHORTCUT_ID, false) || !ShortcutManagerCompat.isRequestPinShortcutSupported(m_context))
            return;

        Intent intent = new Intent(m_context, MenuFileActivity.class);
        intent.setAction(Intent.ACTION_MAIN);
        // This extra tells the navigation which screen to start on.
        intent.putExtra(NavigationManager.BUNDLE_KEY_START_FRAGMENT, NavigationManager.VIEW_STATE_STORE);

        // icon is 0 when the app declares none, so the system default icon is used instead.
        int nIcon = m_context.getApplicationInfo().icon;
        ShortcutInfoCompat shortcut = new ShortcutInfoCompat.Builder(m_context, SHORTCUT_ID)
                .setShortLabel(m_context.getString(R.string.launcher_name))
                .setIcon(IconCompat.createWithResource(m_context, nIcon != 0 ? nIcon : android.R.drawable.sym_def_app_icon))
                .setIntent(intent)
                .build();

        // The flag is written only when the request returns true; on false the next call tries
        // again.
        if (ShortcutManagerCompat.requestPinShortcut(m_context, shortcut, null))
            preference.edit().putBoolean(SHORTCUT_ID, true).commit();
    }
}
