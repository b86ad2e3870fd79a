/*
 * Carries an app update check result to an UpdateEventListener, with the sending UpdateAppManager
 * as source.
 */
package com.bralador.pqandroid.license;

import com.bralador.pqandroid.license.define.UPDATE_STATUS;

import java.util.EventObject;

/**
 * 앱 업데이트 확인 결과를 UpdateEventListener 에 전달하는 이벤트
 */
public class UpdateEvent extends EventObject
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Stays UPDATE_NONE unless setEventType changes it.
	 */
	private UPDATE_STATUS m_nEventType = UPDATE_STATUS.UPDATE_NONE;
	
	public UpdateEvent(Object objSource)
	{
		super(objSource);
	}
	
	public void setEventType(UPDATE_STATUS nEventType)
	{
		m_nEventType = nEventType;
	}
	
	public UPDATE_STATUS getEventType()
	{
		return m_nEventType;
	}
}
