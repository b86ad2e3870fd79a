/*
 * Registers the install of an app on this device with the license server. It posts method SW07
 * with the license number and device ID, MAC address and phone number, and returns the server's
 * raw answer for the caller to parse.
 */
package com.bralador.pqandroid.license;

import android.content.Context;

import com.bralador.pqandroid.license.platformlicense.service.LicenseServerConnector;
import com.bralador.pqbos.phone.PhoneManager;

/**
 * <pre>
 *     License App Table
 *     앱 라이센스 번호로 이 단말에 앱이 설치되었음을 라이센스 서버에 등록한다
 * </pre>
 *
 */
public class LicenseAppTable
{
	protected Context m_objContext;
	protected String m_strLicenseNumber;
	
	
	public LicenseAppTable(Context objContext)
	{
		m_objContext = objContext;
		// If setLicenseNumber is never called, the post carries an empty L01 value.
		m_strLicenseNumber = "";
	}
	
	public void setLicenseNumber(String strLicenseNumber)
	{
		m_strLicenseNumber = strLicenseNumber;
	}
	
	protected String getRegistAppInstalledArgument()
	{
		PhoneManager objPhoneManager = new PhoneManager();
		
		String strFormat = "Method=%s&L01=%s&P15=%s&P16=%s&P17=%s";
		// Example: license ABC gives Method=SW07&L01=ABC followed by P15, P16 and P17 holding the
		// device ID, MAC address and phone number.
		String strPost = String.format(strFormat, "SW07", m_strLicenseNumber,
				objPhoneManager.getDeviceID(m_objContext), objPhoneManager.getMacAddress(m_objContext),
				objPhoneManager.getPhoneNumber(m_objContext));
		return strPost;
	}
	
	public String registAppInstalledTable()
	{
		String strPost = getRegistAppInstalledArgument();
		String strResult = LicenseServerService.sendServerPostRequest(LicenseServerConnector.getServerUrl(), strPost);
		return strResult;
	}
}
