/*
 * Lets the user see the launcher version, toggle automatic engine updates and start an update
 * check, storing the settings in the EnvironmentInfo taken from MenuFileActivity. Toggling the
 * checkbox saves at once through updateEnvironmentInfo, which also shows a notice dialog. The
 * update button opens a confirmation dialog whose OK runs checkUpdate and then
 * updateEnvironmentInfo, so the check date set in checkUpdate is written out by the same save. The
 * update notice and button are shown only when LauncherDefine reports a pending launcher update.
 */
package com.bralador.pqandroid.fragment.config;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.LauncherDefine;
import com.bralador.pqandroid.environment.EngineUpdater;
import com.bralador.pqandroid.environment.EnvManager;
import com.bralador.pqandroid.menu.MenuFileActivity;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.library.NetworkLib;
import com.bralador.pqbos.model.dialog.AlertDialogEx;
import com.bralador.pqbos.model.dialog.MessageDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class UpdateFragment extends Fragment
{
    private EnvironmentInfo m_objEnvironmentInfo;
    private static final int VIEW_STATE = 5;
    private View m_updateFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        m_updateFragment = inflater.inflate(R.layout.fragment_config_update, container, false);
        m_objEnvironmentInfo = ((MenuFileActivity) getActivity()).getEnvironmentInfo();
        final ImageButton imgBtnBack = (ImageButton) m_updateFragment.findViewById(R.id.btn_titlebar_back);
        ((MenuFileActivity)getActivity()).initBackBtn(imgBtnBack);
        Button bt_updateButton=(Button)m_updateFragment.findViewById(R.id.btn_update);
        TextView tv_currentVersion = (TextView) m_updateFragment.findViewById(R.id.tv_current_version);
        TextView tv_updateNotice = (TextView) m_updateFragment.findViewById(R.id.tv_new_update_notice);

        CheckBox checkEnable = (CheckBox)m_updateFragment.findViewById(R.id.engineupdate_checkbox);
        // The initial state is set before the listener is attached, so loading the stored value
        // does not fire a save and a dialog.
        checkEnable.setChecked(m_objEnvironmentInfo.isUpdateEnable());
        checkEnable.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
            {
                updateEnvironmentInfo();
            }
        });

        bt_updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                //do update
                showWaringMessage();
            }
        });
        // An empty update version falls back to the built-in string, so the label reads "v
        // 2.0.05"; otherwise a value such as "2.1.00" shows as "v 2.1.00".
        String strLauncherVersion;
        if("".equals(LauncherDefine.getLauncherUpdateVer()))
            strLauncherVersion = "2.0.05";
        else
            strLauncherVersion = LauncherDefine.getLauncherUpdateVer();
        tv_currentVersion.setText("v " + strLauncherVersion);

        TextView tv_updateText = (TextView) m_updateFragment.findViewById(R.id.tv_update_text);
        // Default text that stays when no update is pending; it is replaced by the update
        // description when there is one.
        tv_updateText.setText("현재 최신버전입니다.");

        if(LauncherDefine.hasLauncherUpdate()){
            tv_updateText.setText(LauncherDefine.getLauncherUpdateDescription());
            }
        else{
            tv_updateNotice.setVisibility(View.GONE);
            // INVISIBLE rather than GONE keeps the button's space in the layout while hiding it,
            // whereas the notice above is removed from the layout.
            bt_updateButton.setVisibility(View.INVISIBLE);
        }

        ((MenuFileActivity)getActivity()).changeNaviBarState(VIEW_STATE);  //move NaviToolbar
        return m_updateFragment;
    }
    
    public void updateEnvironmentInfo()
    {
        // Reads the checkbox from the inflated root, so onCreateView must have run first.
        CheckBox checkEnable = (CheckBox)m_updateFragment.findViewById(R.id.engineupdate_checkbox);
        m_objEnvironmentInfo.setUpdateEnable(checkEnable.isChecked());
        EnvManager objEnvManager = new EnvManager();
        objEnvManager.saveCommonProperties(FileLib.getDeployDir(), m_objEnvironmentInfo, 0);
        // Shown on every save, which means after each checkbox toggle and after each confirmed
        // update.
        MessageDialog.showAlertDialog(getActivity(), getText(R.string.msg_setupengineupdateactivity_2).toString(), getText(R.string.msg_setupengineupdateactivity_3).toString());
    }
    
    protected void checkUpdate()
    {
        // Without an available network only a toast is shown and the check date is left unchanged,
        // though the OK handler still saves the settings afterwards.
        boolean bEnable = NetworkLib.isEnableNetworkService(getActivity().getApplicationContext());
        if(bEnable)
        {
            EngineUpdater objUpdater = new EngineUpdater(getActivity().getApplicationContext(), m_objEnvironmentInfo);

            // Releases starting with "2.1" get only a toast and skip the updater check, but still
            // have the check date recorded below.
            if(Build.VERSION.RELEASE.startsWith("2.1"))
            {
                Toast.makeText(getActivity().getApplicationContext(), Build.VERSION.RELEASE + getText(R.string.msg_engineupdatedialog_5).toString(), Toast.LENGTH_SHORT).show();
            }
            else if(objUpdater.checkUpdate())
            {
                //only launcher
                objUpdater.LauncherUpdateEngine(getActivity());
            }

            // The date is an eight-digit yyyyMMdd string in the device locale, set in both
            // branches above; it is held only in memory until updateEnvironmentInfo saves it.
            SimpleDateFormat objFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
            String strToday = objFormat.format(new Date());
            m_objEnvironmentInfo.setUpdateDateCheck(strToday);
        }
        else
            Toast.makeText(getActivity().getApplicationContext(), getText(R.string.msg_setupengineupdateactivity_1).toString(), Toast.LENGTH_SHORT).show();
    }

    protected void showWaringMessage()
    {
        AlertDialogEx.Builder builder = new AlertDialogEx.Builder(getActivity());
        String strMsg = getText(R.string.msg_setupengineupdateactivity_2).toString();
        String strMsg2 = getText(R.string.msg_engineupdatedialog_1).toString();

        builder.setIcon(R.drawable.mbiz_pop_title_icon_config);
        builder.setTitle(strMsg);
        builder.setMessage(strMsg2);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int whichButton)
            {
                // Order matters: checkUpdate sets the check date on m_objEnvironmentInfo and
                // updateEnvironmentInfo then saves it, so reversing the calls would save before
                // the date is set.
                checkUpdate();
                updateEnvironmentInfo();
            }
        });
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener()
        {
            // Cancel takes no action, so neither the check nor a save is run.
            public void onClick(DialogInterface dialog, int whichButton)
            {

            }
        });
        builder.show();
    }
}
