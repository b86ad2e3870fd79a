/*
 * Lets the user pick one of three screen layouts, fill, top or center, stores the pick in the
 * shared EnvironmentInfo and writes it to disk through EnvManager. The pending mode and rate flag
 * are loaded from the saved display mode when the view is created, changed by the three buttons,
 * and saved both on each button click and when back is pressed.
 */
package com.bralador.pqandroid.fragment.config;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.environment.EnvManager;
import com.bralador.pqandroid.menu.MenuFileActivity;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.model.dialog.MessageDialog;

public class AppScreenFragment extends Fragment implements
		MenuFileActivity.OnBackButtonClickListener {
	private static final int VIEW_STATE = 11;
	private LinearLayout m_llBtnFill, m_llBtnTop, m_llBtnCenter;
	/**
	 * The pending choice (fill: mode 1, rate false; top: 0, true; center: 2, true). It starts from
	 * the saved display mode, and leaving the screen saves it.
	 */
	private int m_nDisplaystate = 0;
	private boolean m_bDisplayrate = true;

	private EnvironmentInfo m_objEnvironmentInfo;
	private View m_appScreenFragment;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		MenuFileActivity menuFileActivity = (MenuFileActivity) getActivity();
		menuFileActivity.changeNaviBarState(VIEW_STATE);
		menuFileActivity.setOnBackButtonClickLinstener(this);

		m_objEnvironmentInfo = ((MenuFileActivity) getActivity())
				.getEnvironmentInfo();

		// 저장된 화면 선택(display.mode)에서 시작한다.
		m_nDisplaystate = m_objEnvironmentInfo.getDispalyMode();
		// The rate flag is false only for fill: a saved mode 1 gives false, and modes 0 and 2 give
		// true.
		m_bDisplayrate = m_nDisplaystate != 1;

		m_appScreenFragment = inflater.inflate(
				R.layout.fragment_config_app_screen, container, false);
		ImageButton imgBtnBack = (ImageButton) m_appScreenFragment.findViewById(R.id.btn_titlebar_back);
		menuFileActivity.initBackBtn(imgBtnBack);
		
		initBtns();
		// For a saved fill mode, the environment's display state is set to false at once, matching
		// what a click on fill would store.
		if (m_objEnvironmentInfo.getDispalyMode() == 1)
			m_objEnvironmentInfo.setDisplaystate(false);
		return m_appScreenFragment;
	}

	public void updateEnvironmentInfo() {
		// Both values go into the shared environment first, and then its common properties are
		// written under the deploy folder.
		m_objEnvironmentInfo.setDispalyMode(m_nDisplaystate);
		m_objEnvironmentInfo.setDisplaystate(m_bDisplayrate);
		EnvManager envManager = new EnvManager();
		envManager.saveCommonProperties(FileLib.getDeployDir(),
				m_objEnvironmentInfo, 7);
	}

	public void initBtns() {
		// Needs m_appScreenFragment to be inflated first, which is why onCreateView calls this
		// only after inflation.
		m_llBtnFill = (LinearLayout) m_appScreenFragment
				.findViewById(R.id.ll_btn_fill_parent);
		m_llBtnTop = (LinearLayout) m_appScreenFragment
				.findViewById(R.id.ll_btn_parent_top);
		m_llBtnCenter = (LinearLayout) m_appScreenFragment
				.findViewById(R.id.ll_btn_parent_center);

		// 저장된 선택을 표시한다.
		m_llBtnFill.setSelected(m_nDisplaystate == 1);
		// A saved mode other than 0, 1 or 2 leaves all three buttons unselected.
		m_llBtnTop.setSelected(m_nDisplaystate == 0);
		m_llBtnCenter.setSelected(m_nDisplaystate == 2);

		// Each handler leaves exactly one button selected, records its mode and rate, shows its
		// message and saves at once, so a choice is kept even if back is never pressed.
		m_llBtnFill.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				m_llBtnFill.setSelected(true);
				m_llBtnTop.setSelected(false);
				m_llBtnCenter.setSelected(false);
				// Environment에 set하기위한 변수 저장.
				m_nDisplaystate = 1;
				m_bDisplayrate = false;
				MessageDialog.showAlertDialog(getActivity(),
						getText(R.string.msg_setupdisplayactivity_1)
								.toString(), getText(
								R.string.msg_setupdisplayactivity_1).toString());
				updateEnvironmentInfo();
			}
		});

		m_llBtnTop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				m_llBtnFill.setSelected(false);
				m_llBtnTop.setSelected(true);
				m_llBtnCenter.setSelected(false);
				// Environment에 set하기위한 변수 저장.
				m_nDisplaystate = 0;
				m_bDisplayrate = true;
				MessageDialog.showAlertDialog(getActivity(),
						getText(R.string.msg_setupdisplayactivity_1)
								.toString(), getText(
								R.string.msg_setupdisplayactivity_2).toString());
				updateEnvironmentInfo();
			}
		});

		m_llBtnCenter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				m_llBtnFill.setSelected(false);
				m_llBtnTop.setSelected(false);
				m_llBtnCenter.setSelected(true);
				// Environment에 set하기위한 변수 저장.
				m_nDisplaystate = 2;
				m_bDisplayrate = true;
				MessageDialog.showAlertDialog(getActivity(),
						getText(R.string.msg_setupdisplayactivity_1)
								.toString(), getText(
								R.string.msg_setupdisplayactivity_3).toString());
				updateEnvironmentInfo();
			}
		});
	}

	@Override
	public boolean onBackPressed() {
		// Saving again here writes the pending choice; returning false means this screen does not
		// consume the back press.
		updateEnvironmentInfo();
		return false;
	}
}
