/*
 * Builds the top navigation bar with four buttons and maps integer view states to the fragments
 * shown in the main content area. In model mode a button click starts MenuFileActivity and passes
 * the chosen state as an extra; otherwise the click replaces the fragment in the current activity.
 * m_viewState_cur is written only by changeNaviBarState and read by changeMainContentsView to skip
 * redundant replacements, so callers must record each change through changeNaviBarState.
 */
package com.bralador.pqandroid.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bralador.pqandroid.LauncherApplication;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.fragment.config.AppFileManagerFragment;
import com.bralador.pqandroid.fragment.config.AppScreenFragment;
import com.bralador.pqandroid.fragment.config.ConfigFragment;
import com.bralador.pqandroid.fragment.config.DbServerFragment;
import com.bralador.pqandroid.fragment.config.DevTestFragment;
import com.bralador.pqandroid.fragment.config.LicenseFragment;
import com.bralador.pqandroid.fragment.config.StoreServerFragment;
import com.bralador.pqandroid.fragment.config.UpdateFragment;
import com.bralador.pqandroid.fragment.main.LibraryFragment;
import com.bralador.pqandroid.fragment.membership.MembershipStoreFragment;
import com.bralador.pqandroid.fragment.store.AppDetailFragment;
import com.bralador.pqandroid.fragment.store.BestAppFragment;
import com.bralador.pqandroid.fragment.store.CategoryFragment;
import com.bralador.pqandroid.fragment.store.MyRoomAppListFragment;
import com.bralador.pqandroid.fragment.store.StoreFragment;
import com.bralador.pqandroid.menu.MenuFileActivity;

import java.util.HashMap;

public class NavigationManager {

	// 화면 ID
	public static final int VIEW_STATE_NONE = 0;					// 선택않됨
	public static final int VIEW_STATE_LIBRARY = 1;					// 서재(라이브러리)
	public static final int VIEW_STATE_STORE = 2;					// 앱스토어(스토어)
	public static final int VIEW_STATE_MEMBERSHIP_STORE = 3;		// 멤버십스토어(북스토어)
	public static final int VIEW_STATE_CONFIG = 4;	
	public static final int VIEW_STATE_CONFIG_UPDATE = 5;	
	public static final int VIEW_STATE_CONFIG_LICENSE = 6;
	public static final int VIEW_STATE_CONFIG_DB_SERVER = 7;
	public static final int VIEW_STATE_CONFIG_STORE_SERVER = 8;
	public static final int VIEW_STATE_CONFIG_DEV_TEST_MODE = 9;
	public static final int VIEW_STATE_CONFIG_APP_FILE_MANAGER = 10;
	public static final int VIEW_STATE_CONFIG_APP_SCREEN = 11;
	public static final int VIEW_STATE_STORE_CATEGORY = 13;
	public static final int VIEW_STATE_STORE_BEST_APP = 14;
	public static final int VIEW_STATE_STORE_APP_DETAIL = 15;
	public static final int VIEW_STATE_STORE_MY_ROOM_DETAIL = 16;
	public static final int VIEW_STATE_MEMBERSHIP_STORE_APP_DETAIL = 17;
	
	// Bundle Key
	public static final String BUNDLE_KEY_START_FRAGMENT = "StartFragment";
	
	private Activity m_objActivity = null;
	private View m_objNavigationBar = null;
	/**
	 * Holds the last state passed to changeNaviBarState, not necessarily the fragment currently on
	 * screen.
	 */
	private int m_viewState_cur = VIEW_STATE_NONE;
	
	// NavigationBar 버튼
	private RelativeLayout m_rlBtnNavibar_lib;// 라이브러리
	private RelativeLayout m_rlBtnNavibar_appStore;// 앱스토어
	private RelativeLayout m_rlBtnNavibar_memStore;// 멤버십스토어
	private RelativeLayout m_rlBtnNavibar_config;// 환경설정

	/**
	 * This activity is the target for intents and toasts and, when it is a MenuFileActivity, for
	 * fragment replacement.
	 */
	public NavigationManager(Activity objContext) {
		m_objActivity = objContext;
	}
	
	/**
	 * 상단 네비게이션바 생성
	 * 
	 * @param isModel
	 *            : true이면 버튼 클릭 시 MenuFileActivity를 시작함
	 */
	public void initNavigationBar(boolean isModel) {

		// The bar is inflated with no parent, so it is not attached to anything here; callers
		// fetch it through getNavigationBar and place it themselves.
		m_objNavigationBar = LayoutInflater.from(LauncherApplication.getInstance().getApplicationContext()).inflate(R.layout.launcher_navibar, null);

		m_rlBtnNavibar_lib = (RelativeLayout) m_objNavigationBar.findViewById(R.id.launcher_navibar);
		m_rlBtnNavibar_appStore = (RelativeLayout) m_objNavigationBar.findViewById(R.id.btn_navibar_lib_text);
		m_rlBtnNavibar_memStore = (RelativeLayout) m_objNavigationBar.findViewById(R.id.btn_navibar_app_store_text);
		m_rlBtnNavibar_config = (RelativeLayout) m_objNavigationBar.findViewById(R.id.btn_navibar_mebership_store_text);
		
		// Library 버튼 텍스트 설정
		final TextView textView = (TextView) m_objNavigationBar.findViewById(R.id.rl_btn_navibar_lib); 
		textView.setText("\uB0B4 \uC571&\uBD81");
		
		// All four top buttons pass a null extra, so the fragments that take an extra receive null
		// when reached from the bar.
		initChangingMainContentsBtn(m_rlBtnNavibar_lib, VIEW_STATE_LIBRARY, null, isModel);
		initChangingMainContentsBtn(m_rlBtnNavibar_appStore, VIEW_STATE_STORE, null, isModel);
		initChangingMainContentsBtn(m_rlBtnNavibar_memStore, VIEW_STATE_MEMBERSHIP_STORE, null, isModel);
		initChangingMainContentsBtn(m_rlBtnNavibar_config, VIEW_STATE_CONFIG, null, isModel);
	}
	
	/**
	 * isModel is checked once at setup, not at click time; viewState and extra are captured by the
	 * listener, and later changes to the map's contents are seen when the click happens.
	 */
	public void initChangingMainContentsBtn(View changingBtn, final int viewState, final HashMap<String, Object> extra, boolean isModel) {

		// isModel이면 MenuFileActivity로 이동
		if (isModel) {
			changingBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent intent = new Intent(m_objActivity, MenuFileActivity.class);
					// Only viewState travels in the intent; the extra map is not passed to the new
					// activity in this branch.
					intent.putExtra(NavigationManager.BUNDLE_KEY_START_FRAGMENT, viewState);

					m_objActivity.startActivity(intent);
				}
			});
		// 그 외에는 현재 Activity의 Fragment 교체
		} else {
			changingBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					changeMainContentsView(viewState, extra);
				}
			});
		}
	}

	/**
	 * Repeated requests for the same state are ignored, except for VIEW_STATE_STORE_APP_DETAIL,
	 * where a new extra can describe a different app. For example, with cur=2, a request for 2
	 * does nothing, but with cur=15, a request for 15 rebuilds the screen.
	 * VIEW_STATE_MEMBERSHIP_STORE_APP_DETAIL (17) gets no such exception.
	 */
	public void changeMainContentsView(int newViewState, HashMap<String, Object> extra) {
		// 상태 변경 시 또는 앱 상세 화면일 때만 동작
		if (m_viewState_cur != newViewState || m_viewState_cur == VIEW_STATE_STORE_APP_DETAIL) {
			replaceMainContentsView(newViewState, extra);
		}
	}

	/**
	 * 화면의 변경
	 */
	private void replaceMainContentsView(int newViewState, HashMap<String, Object> extra) {

		Fragment newMainContentsFragment = null;
		// Both app detail states build the same AppDetailFragment; any value without a case, such
		// as VIEW_STATE_NONE, leaves the fragment null.
		switch (newViewState) {
		case VIEW_STATE_LIBRARY:
			newMainContentsFragment = new LibraryFragment(); break;
		case VIEW_STATE_STORE:
			newMainContentsFragment = new StoreFragment(); break;
		case VIEW_STATE_MEMBERSHIP_STORE:
			newMainContentsFragment = new MembershipStoreFragment(extra); break;
		case VIEW_STATE_CONFIG:
			newMainContentsFragment = new ConfigFragment(); break;
		case VIEW_STATE_CONFIG_UPDATE:
			newMainContentsFragment = new UpdateFragment(); break;
		case VIEW_STATE_CONFIG_LICENSE:
			newMainContentsFragment = new LicenseFragment(); break;
		case VIEW_STATE_CONFIG_DB_SERVER:
			newMainContentsFragment = new DbServerFragment(); break;
		case VIEW_STATE_CONFIG_STORE_SERVER:
			newMainContentsFragment = new StoreServerFragment(); break;
		case VIEW_STATE_CONFIG_DEV_TEST_MODE:
			newMainContentsFragment = new DevTestFragment(); break;
		case VIEW_STATE_CONFIG_APP_FILE_MANAGER:
			newMainContentsFragment = new AppFileManagerFragment(); break;
		case VIEW_STATE_CONFIG_APP_SCREEN:
			newMainContentsFragment = new AppScreenFragment(); break;
		case VIEW_STATE_STORE_CATEGORY:
			newMainContentsFragment = new CategoryFragment(extra); break;
		case VIEW_STATE_STORE_BEST_APP:
			newMainContentsFragment = new BestAppFragment(extra); break;
		case VIEW_STATE_STORE_MY_ROOM_DETAIL:
			newMainContentsFragment = new MyRoomAppListFragment(extra); break;
		case VIEW_STATE_STORE_APP_DETAIL:
		case VIEW_STATE_MEMBERSHIP_STORE_APP_DETAIL:
			newMainContentsFragment = new AppDetailFragment(extra); break;
		default:
			break;
		}

		// A null fragment produces a "not found" toast; a valid fragment can only be swapped in
		// when the host is a MenuFileActivity, and any other host gets a "cannot change" toast.
		if (newMainContentsFragment == null) {
			Toast.makeText(m_objActivity, "해당 화면을 찾을 수 없습니다.", Toast.LENGTH_SHORT).show();
		} else if (m_objActivity instanceof MenuFileActivity) {
			((MenuFileActivity) m_objActivity).replaceFragment(newMainContentsFragment);
		} else {
			Toast.makeText(m_objActivity, "화면을 변경할 수 없습니다.", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * This clears the highlight of the old state's button and then sets the new one. Going from 2
	 * to 14 unselects and then reselects the same app store button, so the button ends up
	 * selected. The state is recorded even when it is unchanged.
	 */
	public void changeNaviBarState(int newViewState) {
		// 상태 변경시 버튼 변경을 포함함
		if (m_viewState_cur != newViewState) {

			setNavibarBtnPressed(m_viewState_cur, false);
			setNavibarBtnPressed(newViewState, true);
		}
		m_viewState_cur = newViewState;
	}

	/**
	 * Groups every sub-screen under one of the four top buttons; VIEW_STATE_NONE matches no case,
	 * so the first change from the initial state clears nothing.
	 */
	private void setNavibarBtnPressed(int viewStateNum, boolean isPressed) {
		switch (viewStateNum) {
		case VIEW_STATE_MEMBERSHIP_STORE:
		case VIEW_STATE_MEMBERSHIP_STORE_APP_DETAIL:
			setNavibarBtnPressed(m_rlBtnNavibar_memStore, isPressed);
			break;

		case VIEW_STATE_STORE:
		case VIEW_STATE_STORE_CATEGORY:
		case VIEW_STATE_STORE_BEST_APP:
		case VIEW_STATE_STORE_APP_DETAIL:
		case VIEW_STATE_STORE_MY_ROOM_DETAIL:
			setNavibarBtnPressed(m_rlBtnNavibar_appStore, isPressed);
			break;

		case VIEW_STATE_LIBRARY:
			setNavibarBtnPressed(m_rlBtnNavibar_lib, isPressed);
			break;
			
		case VIEW_STATE_CONFIG:
		case VIEW_STATE_CONFIG_UPDATE:
		case VIEW_STATE_CONFIG_LICENSE:
		case VIEW_STATE_CONFIG_DB_SERVER:
		case VIEW_STATE_CONFIG_STORE_SERVER:
		case VIEW_STATE_CONFIG_DEV_TEST_MODE:
		case VIEW_STATE_CONFIG_APP_FILE_MANAGER:
		case VIEW_STATE_CONFIG_APP_SCREEN:
			setNavibarBtnPressed(m_rlBtnNavibar_config, isPressed);
			break;

		default:
			break;
		}
	}
	
	/**
	 * The button fields stay null until initNavigationBar runs, so changing the bar state before
	 * that throws a NullPointerException.
	 */
	private void setNavibarBtnPressed(RelativeLayout btn_navibar, boolean isPressed) {
		btn_navibar.setSelected(isPressed);
	}

	public View getNavigationBar() {
		return m_objNavigationBar;
	}

	/**
	 * This replaces only the view reference; the four button fields still point to children of the
	 * previously inflated bar.
	 */
	public void setNavigationBar(View m_objNavigationBar) {
		this.m_objNavigationBar = m_objNavigationBar;
	}
	
}
