/*
 * Checks the market for a newer version of the user app, at most once per day. The result goes to
 * the UpdateEventListener as UPDATE_NONE (no check), UPDATE_OK (no "Y" answer) or UPDATE_CANCEL
 * (user declined). The check date is saved before the market query, so a failed query is not
 * retried the same day. If the user accepts, the store detail screen opens and no event is fired.
 */
package com.bralador.pqandroid.license;

import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.environment.EnvManager;
import com.bralador.pqandroid.fragment.NavigationManager;
import com.bralador.pqandroid.fragment.base.LauncherDialogBuilder;
import com.bralador.pqandroid.fragment.store.AppDetailFragment;
import com.bralador.pqandroid.license.define.UPDATE_STATUS;
import com.bralador.pqandroid.menu.MenuFileActivity;
import com.bralador.pqandroid.store.StoreAction;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.library.NetworkLib;
import com.bralador.pqbos.service.MarketService;
import com.bralador.pqcore.library.StringLib;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * 사용자 앱을 실행하기 전에 앱 마켓에 새 버전이 있는지 하루 한 번 확인한다.
 * 새 버전이 있으면 업데이트(스토어 상세 화면) 또는 취소를 묻는다.
 */
public class UpdateAppManager {
	private MenuFileActivity m_objActivity = null;
	private EnvironmentInfo m_objEnvironmentInfo = null;
	private UpdateEventListener m_eventListener = null;
	
	public UpdateAppManager(MenuFileActivity objActivity, EnvironmentInfo objEnvironmentInfo) {
		m_objActivity = objActivity;
		m_objEnvironmentInfo = objEnvironmentInfo;
	}
	
	public void setUpdateEventListener(UpdateEventListener eventListener) {
		m_eventListener = eventListener;
	}
	
	/**
	 * 마켓 응답 "Y|새 버전|설명" 은 새 버전이 있음을 뜻하며, 상품 ID 는 패키지 이름으로 마켓에 묻는다.
	 * 확인하지 않은 경우(업데이트 확인 꺼짐, 마켓 없음, 네트워크 없음, 오늘 이미 확인)는 UPDATE_NONE 이다.
	 */
	public void checkAppUpdate() {
		// yyyyMMdd strings sort in date order, so compareTo works as a date comparison. A stored
		// date equal to today gives 0, and the check is skipped.
		String strToday = new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date());
		String strLastCheck = m_objEnvironmentInfo.getAppUpdateDateCheck();
		
		if (!m_objEnvironmentInfo.isUpdateEnable() || StringLib.isEmpty(m_objEnvironmentInfo.getAppMarket())
				|| !NetworkLib.isEnableNetworkService(m_objActivity)
				|| (!StringLib.isEmpty(strLastCheck) && strToday.compareTo(strLastCheck) <= 0)) {
			fireUpdateEvent(UPDATE_STATUS.UPDATE_NONE);
			return;
		}
		
		// 확인 날짜를 프로젝트 설정에 저장한다
		m_objEnvironmentInfo.setAppUpdateDateCheck(strToday);
		// The date is saved before the query, so a null or failed answer still counts as today's
		// check.
		new EnvManager().saveProjectProperties(FileLib.getProjectDir(m_objEnvironmentInfo.getProjectName()), m_objEnvironmentInfo);
		
		String strPackageName = m_objEnvironmentInfo.getPackageName();
		// The installed version is read from the store properties in the deploy directory for this
		// package.
		String strVersion = new EnvManager().initStoreProperties(FileLib.getDeployDir(), strPackageName);
		String strResult = MarketService.executeMarketUpdateCheck(strPackageName, m_objEnvironmentInfo.getMarketLicense(),
				strVersion, m_objEnvironmentInfo.getCreateDate(), m_objEnvironmentInfo.getAppMarket());
		
		// A null answer becomes "", which is not "Y", so it is reported as UPDATE_OK.
		String[] arResult = (strResult == null ? "" : strResult).split("\\|");
		if (arResult[0].equals("Y"))
			showUpdateDialog(new StoreAction(m_objEnvironmentInfo).getAppId(strPackageName));
		else
			fireUpdateEvent(UPDATE_STATUS.UPDATE_OK);
	}
	
	private void showUpdateDialog(final String strProductID) {
		LauncherDialogBuilder dialogBuilder = new LauncherDialogBuilder(m_objActivity);
		dialogBuilder.setTitle(m_objActivity.getText(R.string.msg_alarm));
		dialogBuilder.setMessage("새 버전이 있습니다. 업데이트하시겠습니까?");
		dialogBuilder.setPositiveButton();
		dialogBuilder.setNegativeButton();
		dialogBuilder.setLauncherDialogBasicListener(new LauncherDialogBuilder.LauncherDialogBasicListener() {
			@Override
			public void onClickPositiveButton() {
				// 스토어의 앱 상세 화면에서 업데이트한다
				HashMap<String, Object> extra = new HashMap<String, Object>();
				extra.put(AppDetailFragment.BUNDLE_KEY_PRODUCT_ID, strProductID);
				// No event is fired on this path; the flow continues in the store detail screen.
				m_objActivity.changeMainContentsView(NavigationManager.VIEW_STATE_STORE_APP_DETAIL, extra);
			}
		});
		dialogBuilder.setLauncherDialogAdditionalListener(new LauncherDialogBuilder.LauncherDialogAdditionalListener() {
			@Override
			public void onClickNegativeButton() {
				fireUpdateEvent(UPDATE_STATUS.UPDATE_CANCEL);
			}
			
			@Override
			public void onCancelDialog() {
				// Dismissing the dialog is treated like choosing cancel.
				fireUpdateEvent(UPDATE_STATUS.UPDATE_CANCEL);
			}
		});
		dialogBuilder.show();
	}
	
	private void fireUpdateEvent(UPDATE_STATUS nStatus) {
		// With no listener set, the result is dropped.
		if (m_eventListener != null) {
			UpdateEvent updateEvent = new UpdateEvent(this);
			updateEvent.setEventType(nStatus);
			m_eventListener.updateEventOccured(updateEvent);
		}
	}
}
