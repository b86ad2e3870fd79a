/*
 * Shows the screen that matches the app license check result. Every path that accepts the license
 * calls saveInstalledDate and then fireLicenseOk, so the license file holds the time stamp before
 * the listener hears LICENSE_OK. Purchase paths leave through StorePayActivity with request code
 * 25 and fire no event. Error and cancel paths fire no event either.
 */
package com.bralador.pqandroid.license;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.bralador.pqandroid.R;
import com.bralador.pqandroid.fragment.base.LauncherDialogBuilder;
import com.bralador.pqandroid.license.define.LICENSE_STATUS;
import com.bralador.pqandroid.store.StorePayActivity;
import com.bralador.pqandroid.store.StorePayment;
import com.bralador.pqbos.environment.EnvironmentInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 앱 라이센스(license.properties) 확인 결과에 따라 사용자에게 보여 줄 화면을 처리한다.
 * 체험 시작, 구매 확인, 결제 요청, 오류 안내
 */
public class LicenseDialog {
	private Context m_objContext = null;
	private EnvironmentInfo m_objEnvironmentInfo = null;
	private LicenseAppFile m_objLicenseFile = null;
	
	public LicenseDialog(Context objContext, EnvironmentInfo objEnvironmentInfo, LicenseAppFile objLicenseFile) {
		m_objContext = objContext;
		m_objEnvironmentInfo = objEnvironmentInfo;
		m_objLicenseFile = objLicenseFile;
	}
	
	/**
	 * 등록 화면 없이 진행한다(정식 라이센스, 허가된 단말).
	 * 설치 사실을 라이센스 서버에 등록하고, 서버가 성공으로 답하면 설치일을 기록한 뒤 라이센스 확인을 알린다.
	 * 그 밖의 답(응답 없음 포함)은 라이센스 오류로 안내한다.
	 */
	public void hideRegister(LicenseEventListener eventListener) {
		LicenseAppServer objServer = new LicenseAppServer(m_objContext);
		// The server answer is reduced by getResultValue. Anything but exactly "success", a null
		// answer included, shows the error and never notifies the listener.
		String strResult = objServer.registLicenseTable(m_objLicenseFile.getLicenseNumber());
		Log.i("LicenseDialog", "registLicenseTable : " + objServer.getResultValue(strResult));
		if (!"success".equals(objServer.getResultValue(strResult))) {
			showLicenseErrorDialog(m_objContext.getText(R.string.msg_licenseappmanager_1).toString());
			return;
		}
		
		saveInstalledDate();
		fireLicenseOk(eventListener);
	}
	
	/**
	 * 체험판 앱의 첫 실행 : 체험을 시작하거나 구매한다.
	 */
	public void showLicenseAppDialog(final LicenseEventListener eventListener) {
		LauncherDialogBuilder dialogBuilder = new LauncherDialogBuilder(m_objContext);
		dialogBuilder.setTitle(m_objContext.getText(R.string.msg_alarm));
		// The trial period from the license file is inserted as text, in days.
		dialogBuilder.setMessage(String.format("체험판입니다. %s일 동안 사용해 보시겠습니까?", m_objLicenseFile.getTrialPeriod()));
		dialogBuilder.setPositiveButton("체험하기");
		dialogBuilder.setNegativeButton("구매하기");
		dialogBuilder.setLauncherDialogBasicListener(new LauncherDialogBuilder.LauncherDialogBasicListener() {
			@Override
			public void onClickPositiveButton() {
				// Starting the trial stamps the current time as the install date.
				saveInstalledDate();
				fireLicenseOk(eventListener);
			}
		});
		dialogBuilder.setLauncherDialogAdditionalListener(new LauncherDialogBuilder.LauncherDialogAdditionalListener() {
			@Override
			public void onClickNegativeButton() {
				// Buying fires no license event; the result comes back through the activity
				// result.
				startPayment();
			}
			
			@Override
			public void onCancelDialog() {
			}
		});
		dialogBuilder.show();
	}
	
	/**
	 * 체험 기간이 끝났거나 체험 기간이 없는 앱 : 결제를 요청한다.
	 */
	public void showLicensePaymentDialog() {
		LauncherDialogBuilder dialogBuilder = new LauncherDialogBuilder(m_objContext);
		dialogBuilder.setTitle(m_objContext.getText(R.string.msg_alarm));
		dialogBuilder.setMessage("사용 기간이 끝났습니다. 구매하시겠습니까?");
		dialogBuilder.setPositiveButton("구매하기");
		dialogBuilder.setNegativeButton();
		dialogBuilder.setLauncherDialogBasicListener(new LauncherDialogBuilder.LauncherDialogBasicListener() {
			@Override
			public void onClickPositiveButton() {
				startPayment();
			}
		});
		dialogBuilder.show();
	}
	
	/**
	 * 스토어에서 구매가 확인된 체험판 앱 : 정식 라이센스로 바꾸고 안내한다.
	 */
	public void showRegisterInfoMessage(final LicenseEventListener eventListener) {
		// The valid code is set before saveInstalledDate so both are written in the same save.
		m_objLicenseFile.setValidCode("TRUE");
		saveInstalledDate();
		
		new LauncherDialogBuilder(m_objContext).showMessageDialog(m_objContext.getText(R.string.msg_alarm),
				"구매가 확인되어 정식 라이센스로 등록되었습니다.",
				new LauncherDialogBuilder.LauncherDialogBasicListener() {
					@Override
					public void onClickPositiveButton() {
						// The listener is told only after the user confirms the message.
						fireLicenseOk(eventListener);
					}
				});
	}
	
	public void showLicenseErrorDialog(String strMessage) {
		new LauncherDialogBuilder(m_objContext).showMessageDialog(m_objContext.getText(R.string.msg_alarm), strMessage);
	}
	
	private void saveInstalledDate() {
		// The date is 14 digits from year to second, in the device's default locale.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
		m_objLicenseFile.setInstalledDate(formatter.format(new Date()));
		m_objLicenseFile.saveLicenseFile();
	}
	
	private void fireLicenseOk(LicenseEventListener eventListener) {
		LicenseEvent licenseEvent = new LicenseEvent(this);
		licenseEvent.setEventType(LICENSE_STATUS.LICENSE_OK);
		// A null listener is allowed; the event is then built but not delivered.
		if (eventListener != null)
			eventListener.licenseEventOccured(licenseEvent);
	}
	
	/**
	 * 앱 구매 화면을 연다. 결과(요청코드 25)는 MenuFileActivity 가 받아 라이센스를 다시 확인한다.
	 */
	private void startPayment() {
		Uri uri = StorePayment.getPointURL("-1", m_objEnvironmentInfo.getMarketUrl(),
				m_objLicenseFile.getLicenseNumber(), m_objEnvironmentInfo.getStoreId());
		
		Intent intent = new Intent(m_objContext, StorePayActivity.class);
		intent.putExtra("URL", uri.toString());
		((Activity) m_objContext).startActivityForResult(intent, 25);
	}
}
