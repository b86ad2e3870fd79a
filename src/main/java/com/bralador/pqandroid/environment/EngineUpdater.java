/*
 * Asks the app market whether a newer build of this app's own package exists. Version and
 * description from a "Y" answer are stored in LauncherDefine, so checkUpdate must run before
 * LauncherUpdateEngine to fill the dialog. updateEngine opens the package's store page, with a web
 * page as fallback.
 */
package com.bralador.pqandroid.environment;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.LauncherDefine;
import com.bralador.pqandroid.fragment.base.LauncherDialogBuilder;
import com.bralador.pqandroid.menu.MbizHashInfo;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.service.MarketService;
import com.bralador.pqcore.library.StringLib;

/**
 * 런처(엔진) 자신의 업데이트를 앱 마켓에 확인하고, 업데이트를 받을 수 있게 한다.
 * 마켓 응답 "Y|새 버전|설명" 은 새 버전이 있음을 뜻하며, 버전과 설명은 LauncherDefine 에 보관한다.
 */
public class EngineUpdater {

    private Context m_context = null;
    private EnvironmentInfo m_objEnvironmentInfo = null;

    public EngineUpdater(Context context) {
        // Without an explicit environment, the engine settings come from MbizHashInfo.
        this(context, new MbizHashInfo().getEngine());
    }

    public EngineUpdater(Context context, EnvironmentInfo objEnvironmentInfo) {
        m_context = context;
        m_objEnvironmentInfo = objEnvironmentInfo;
    }

    /**
     * @return 마켓에 현재 버전보다 새 런처가 있으면 true
     */
    public boolean checkUpdate() {
        String strPackageName = m_context.getPackageName();
        String strVersion = "";
        try {
            // If the package info is not found, the version stays "" and is still sent to the
            // market.
            strVersion = m_context.getPackageManager().getPackageInfo(strPackageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        String strResult = MarketService.executeMarketUpdateCheck(strPackageName, m_objEnvironmentInfo.getMarketLicense(),
                strVersion, "", m_objEnvironmentInfo.getMarketUrl());
        Log.d("EngineUpdater", "checkUpdate : " + strResult);

        // The split is on a literal '|'. A null answer becomes "", whose first field is not "Y",
        // so the result is false. Example: "Y|2.1|Fixes" stores version 2.1 and description Fixes;
        // a bare "Y" stores "" for both.
        String[] arResult = (strResult == null ? "" : strResult).split("\\|");
        if (!arResult[0].equals("Y"))
            return false;

        // Values are written only on a "Y" answer; any other answer leaves earlier values as they
        // were.
        LauncherDefine.setLauncherUpdateVer(arResult.length > 1 ? arResult[1] : "");
        LauncherDefine.setLauncherUpdateDescription(arResult.length > 2 ? arResult[2] : "");
        return true;
    }

    public boolean hasLauncherUpdate() {
        // Nothing is cached; each call makes a new market request.
        return checkUpdate();
    }

    /**
     * 런처 업데이트를 받으러 마켓(구글 스토어)으로 이동한다.
     */
    public void updateEngine() {
        String strPackageName = m_context.getPackageName();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + strPackageName));
        // NEW_TASK is needed because m_context may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            m_context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Used when no app handles the market: scheme; the same intent is retried with the web
            // store address.
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + strPackageName));
            m_context.startActivity(intent);
        }
    }

    /**
     * 새 런처 버전과 설명을 보여 주고, 확인하면 업데이트로 이동한다.
     */
    public void LauncherUpdateEngine(FragmentActivity activity) {
        String strMessage = LauncherDefine.getLauncherUpdateDescription();
        // An empty stored description falls back to a string resource.
        if (StringLib.isEmpty(strMessage))
            strMessage = activity.getText(R.string.msg_engineupdatedialog_1).toString();

        LauncherDialogBuilder dialogBuilder = new LauncherDialogBuilder(activity);
        // The title shows the stored version, for example "v 2.1".
        dialogBuilder.setTitle("v " + LauncherDefine.getLauncherUpdateVer());
        dialogBuilder.setMessage(strMessage);
        dialogBuilder.setPositiveButton();
        dialogBuilder.setNegativeButton();
        dialogBuilder.setLauncherDialogBasicListener(new LauncherDialogBuilder.LauncherDialogBasicListener() {
            @Override
            public void onClickPositiveButton() {
                updateEngine();
            }
        });
        dialogBuilder.show();
    }
}
