package com.bralador.pqandroid.license;

import java.util.EventListener;

/**
 * 앱 업데이트 확인 결과를 받는 리스너
 */
public interface UpdateEventListener extends EventListener
{
	/**
	 * Called once per checkAppUpdate, except when the user chooses to update.
	 */
	public void updateEventOccured(UpdateEvent event);
}
