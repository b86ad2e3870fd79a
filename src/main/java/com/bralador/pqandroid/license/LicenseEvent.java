/*
 * Carries a license check result to a LicenseEventListener. The source is the sender, and
 * LicenseDialog passes itself.
 */
package com.bralador.pqandroid.license;

import com.bralador.pqandroid.license.define.LICENSE_STATUS;

import java.util.EventObject;

/**
 * 앱 라이센스 확인 결과를 LicenseEventListener 에 전달하는 이벤트
 */
public class LicenseEvent extends EventObject
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Stays LICENSE_FAIL unless setEventType changes it.
	 */
	private LICENSE_STATUS m_nEventType = LICENSE_STATUS.LICENSE_FAIL;
	
	public LicenseEvent(Object objSource)
	{
		super(objSource);
	}
	
	public void setEventType(LICENSE_STATUS nEventType)
	{
		m_nEventType = nEventType;
	}
	
	public LICENSE_STATUS getEventType()
	{
		return m_nEventType;
	}
}
