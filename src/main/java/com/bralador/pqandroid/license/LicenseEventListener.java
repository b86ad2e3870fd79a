package com.bralador.pqandroid.license;

import java.util.EventListener;

/**
 * 앱 라이센스 확인 결과를 받는 리스너
 */
public interface LicenseEventListener extends EventListener
{
	/**
	 * LicenseDialog only ever sends LICENSE_OK; its failures are shown as dialogs instead.
	 */
	public void licenseEventOccured(LicenseEvent event);
}
