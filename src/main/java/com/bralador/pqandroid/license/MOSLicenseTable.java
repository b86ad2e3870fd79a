/*
 * Registers this device with the license server under method SW08. It sends device ID, MAC
 * address, phone number, model and OS release, with no license number. It returns the server's raw
 * answer.
 */
package com.bralador.pqandroid.license;

import android.content.Context;
import android.os.Build;

import com.bralador.pqandroid.license.platformlicense.service.LicenseServerConnector;
import com.bralador.pqbos.phone.PhoneManager;

/**
 * <pre>
 *     mOS License Table
 *     이 단말(모바일 OS)을 라이센스 서버에 등록하고 mOS 라이센스 번호(S01)를 받는다
 * </pre>
 *
 */
public class MOSLicenseTable
{
	protected Context m_objContext;
	
	
	public MOSLicenseTable(Context objContext)
	{
		m_objContext = objContext;
	}
	
	protected String getRegistAppInstalledArgument()
	{
		PhoneManager objPhoneManager = new PhoneManager();
		
		String strFormat = "Method=%s&P15=%s&P16=%s&P17=%s&P18=%s&P19=%s";
		String strPost = String.format(strFormat, "SW08",
				objPhoneManager.getDeviceID(m_objContext), objPhoneManager.getMacAddress(m_objContext),
				objPhoneManager.getPhoneNumber(m_objContext), Build.MODEL, Build.VERSION.RELEASE);
		return strPost;
	}
	
	public String registAppInstalledTable()
	{
		String strPost = getRegistAppInstalledArgument();
		String strResult = LicenseServerService.sendServerPostRequest(LicenseServerConnector.getServerUrl(), strPost);
		return strResult;
	}
}
