/*
 * Builds the settings menu screen and starts a background check for a launcher update.
 * onCreateView inflates the layout, wires the back button, binds seven rows to the activity's
 * NavigationManager, launches the check, and reports this screen's state number to the host
 * activity. The worker thread builds an EngineUpdater and posts 1 or 0 to a Handler on the UI
 * thread. The handler stores the flag in LauncherDefine and, if the fragment is still attached,
 * shows the update notice.
 */
package com.bralador.pqandroid.fragment.config;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.LauncherDefine;
import com.bralador.pqandroid.environment.EngineUpdater;
import com.bralador.pqandroid.fragment.NavigationManager;
import com.bralador.pqandroid.menu.MenuFileActivity;

public class ConfigFragment extends Fragment {

    /**
     * Number reported to the host activity through changeNaviBarState when this screen is created;
     * the other config fragments here report their own.
     */
    private static final int VIEW_STATE = 4;

    /**
     * Host activity, assigned first in onCreateView because init_configBtn and the update worker
     * thread both read it, so it must be set before openNewUpdateCheckThread runs.
     */
    MenuFileActivity m_mainActivity;
    /**
     * Inflated root view; alertNewUpdate looks the notice up in it after the check finishes.
     */
    View m_configFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        m_mainActivity = (MenuFileActivity) getActivity();
        m_configFragment = inflater.inflate(R.layout.fragment_config, container, false);

        ImageButton imgBtnBack = (ImageButton) m_configFragment.findViewById(R.id.btn_titlebar_back);
        m_mainActivity.initBackBtn(imgBtnBack);

        init_configBtn();
        openNewUpdateCheckThread();
 
        m_mainActivity.changeNaviBarState(VIEW_STATE);

        return m_configFragment;
    }



    // config내 세부설정 버튼을 각각의 기능 fragment와 연동
    private void init_configBtn() {
        // Each row is given the number of the screen it opens. Where the target fragment is shown,
        // the number equals that fragment's VIEW_STATE: license 6, DB server 7, developer options
        // 9.
        NavigationManager objNavigationManager = m_mainActivity.getNavigationManager();

        //애플리케이션 업데이트 버튼
        RelativeLayout rlBtnUpdate = (RelativeLayout) m_configFragment.findViewById(R.id.rl_btn_config_update);
        objNavigationManager.initChangingMainContentsBtn(rlBtnUpdate,
                5,
                null,
                false);
        //라이센스 버튼
        RelativeLayout rlBtnLincense = (RelativeLayout) m_configFragment.findViewById(R.id.rl_btn_config_license);
        objNavigationManager.initChangingMainContentsBtn(rlBtnLincense,
                6,
                null,
                false);

        /**
         * DB서버 설정
         */
        RelativeLayout rlBtnDbServer = (RelativeLayout) m_configFragment.findViewById(R.id.rl_btn_config_db_server);
        objNavigationManager.initChangingMainContentsBtn(rlBtnDbServer,
                7,
                null,
                false);
        /**
         * 스토어 서버 설정
         */
        RelativeLayout rlBtnStoreServer = (RelativeLayout) m_configFragment.findViewById(R.id.rl_btn_config_sotre_server);
        objNavigationManager.initChangingMainContentsBtn(rlBtnStoreServer,
                8,
                null,
                false);

        //개발자 옵션
        RelativeLayout rlBtnDev = (RelativeLayout) m_configFragment.findViewById(R.id.rl_btn_config_dev);
        objNavigationManager.initChangingMainContentsBtn(rlBtnDev,
                9,
                null,
                false);

        //앱파일 공간 관리 btn
        RelativeLayout rlBtnAppFileManager = (RelativeLayout) m_configFragment.findViewById(R.id.rl_btn_config_app_file_manager);
        objNavigationManager.initChangingMainContentsBtn(rlBtnAppFileManager,
                10,
                null,
                false);
        //프로그램,실행정보
        RelativeLayout rlBtnAppScreen = (RelativeLayout) m_configFragment.findViewById(R.id.rl_btn_config_app_screen);
        objNavigationManager.initChangingMainContentsBtn(rlBtnAppScreen,
                11,
                null,
                false);
    }



    /**
     * Runs the update query off the UI thread so inflating this screen does not wait on it; the
     * result comes back as a message.
     */
    private void openNewUpdateCheckThread() {
        
        // Created on the UI thread inside onCreateView, so this Handler binds to that thread's
        // looper and handleMessage can touch views.
        Handler handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // what is 1 when an update exists and 0 otherwise, as sent by the worker below.
                boolean hasUpdate = msg.what > 0;
                // The flag is stored before the attach check, so it is recorded even if the screen
                // is already gone.
                LauncherDefine.setHasLauncherUpdate(hasUpdate);

                // The screen may have been left while the check ran; its notice is then gone.
                if(isAdded()) {
                    alertNewUpdate(hasUpdate);
                }
            }
        };
        
        Thread th = new Thread() {
            
            @Override
            public void run() {
                // Built on the worker thread from the application context and the activity's
                // environment info.
                EngineUpdater engineUpdater = new EngineUpdater(m_mainActivity.getApplicationContext(),
                                                                m_mainActivity.getEnvironmentInfo());
               
                if(engineUpdater.hasLauncherUpdate()) { 
                    handler.sendEmptyMessage(1);
                }
                else {
                    handler.sendEmptyMessage(0);
                }
            }
        };
        
        // No reference to the thread is kept; it is never joined or interrupted and runs until
        // hasLauncherUpdate returns.
        th.start();
    }
    
    /**
     * Only acts when an update exists; otherwise the notice keeps whatever visibility the layout
     * gives it.
     */
    private void alertNewUpdate(boolean hasNewUpdate) {
        
        if(hasNewUpdate) { 
        
            TextView newUpdateNotice = (TextView) m_configFragment.findViewById(R.id.tv_new_update_notice);
            newUpdateNotice.setVisibility(hasNewUpdate ? View.VISIBLE : View.GONE);
    
            // Builds the notice's rounded background in code: a rectangle filled with
            // launcher_blue, its corner radius read in pixels from a dimension resource.
            GradientDrawable drawable_bg = new GradientDrawable();
            drawable_bg.setShape(GradientDrawable.RECTANGLE);
            drawable_bg.setColor(getResources().getColor(R.color.launcher_blue));
        
            drawable_bg.setCornerRadius(getResources().getDimension(R.dimen.launcher_config_update_notice_conner));
    
            newUpdateNotice.setBackgroundDrawable(drawable_bg);
        }
    }
    
}
