/*
 * Turns an incoming-call broadcast into script event 97 on the document of the Activity it is
 * registered with. It reads the phone state from the intent and acts only on the ringing state;
 * the off-hook and idle branches do nothing.
 */
package com.bralador.pqandroid.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.bralador.pqandroid.R;
import com.bralador.pqandroid.model.gmap.MapModelActivity;
import com.bralador.pqandroid.model.normal.ModelActivity;

public class PhoneBroadcastReceiver extends BroadcastReceiver{

	/**
	 * @brief 액티비티 객체
	 */
	private Activity m_objActivity;
	
	@Override
	public void onReceive(Context context, Intent intent)
	{
		String strAction = intent.getAction();
		
		// The cast assumes the receiver was registered with an Activity as its context, as
		// ReceiverManager does; a null context makes onReceive return early.
		m_objActivity = (Activity) context;
		if(m_objActivity == null)
			return;

		if (strAction.equals(TelephonyManager.ACTION_PHONE_STATE_CHANGED))
		{
			String strPhoneState = intent.getStringExtra(TelephonyManager.EXTRA_STATE);

			if(strPhoneState.equals(TelephonyManager.EXTRA_STATE_RINGING))
			{
				// 전화수신이 발생하였다.
				String[] arParam = {"전화수신"};
				// The placeholder literal is replaced by the localized resource text, so the
				// script receives the translated message as its only parameter.
				arParam[0] = context.getText(R.string.msg_phonebroadcastreceiver_1).toString();
				// 97 : 전화수신 스크립트 이벤트
				if(m_objActivity instanceof MapModelActivity) {
					((MapModelActivity)m_objActivity).getDocument().executeScriptAction(-1, 97, arParam , true);
				}
				// This is a separate if, not an else-if, so each activity type is tested on its
				// own before the event is dispatched.
				if(m_objActivity instanceof ModelActivity) {
					((ModelActivity)m_objActivity).getDocument().executeScriptAction(-1, 97, arParam , true);
				}
			}
			else if(strPhoneState.equals(TelephonyManager.EXTRA_STATE_OFFHOOK))
			{
				// 전화받기 발생
			}
			else if(strPhoneState.equals(TelephonyManager.EXTRA_STATE_IDLE))
			{
				// 전화대기상태
				
				
			}
		}
	}
}
