package com.bralador.pqandroid.receiver;

import android.app.Activity;
import android.content.IntentFilter;

import com.bralador.pqbos.toplight.LightJDoc;

/**
 * Owns one phone receiver and one network receiver per activity; both are registered in the
 * constructor.
 */
public class ReceiverManager {

	private PhoneBroadcastReceiver m_receiverPhone = null;
	/**
	 * @brief network check receiver
	 */
	private NetworkBroadcastReceiver m_receiverNetwork = null;


	/**
	 * @brief constructor
	 */
	public ReceiverManager(Activity activity,  LightJDoc objDocument){
		registerReceiverManager(activity, objDocument);
	}


	/**
	 * @brief : phone, network receiver 생성 및 등록
	 * @param : activity
	 */
	public void registerReceiverManager(Activity activity, LightJDoc objDocument){
		// Calling this again replaces both fields without unregistering the old receivers, so
		// those can no longer be unregistered.
		m_receiverPhone = new PhoneBroadcastReceiver();
		m_receiverNetwork = new NetworkBroadcastReceiver(objDocument);

		registerPhoneBroadcastReceiver(activity);
		registerNetworkBroadcastReceiver(activity);
	}




	/**
	 * @brief : phone, network receiver 해제
	 * @param :activity
	 */
	public void unregisterReceiverManager(Activity activity){
		// unregisterReceiver throws IllegalArgumentException if a receiver is not registered, so
		// call this once per registration.
		activity.unregisterReceiver(m_receiverPhone);
		activity.unregisterReceiver(m_receiverNetwork);
	}

	/**
	 * @brief : phone receiver 등록
	 * @param : activity
	 */
	public void registerPhoneBroadcastReceiver(Activity activity){
		// The same string as TelephonyManager.ACTION_PHONE_STATE_CHANGED, which the phone receiver
		// checks for.
		IntentFilter intentFilter = new IntentFilter("android.intent.action.PHONE_STATE"); // 전화수신하기 위한 action 등록
		activity.registerReceiver(m_receiverPhone,intentFilter);
	}

	/**
	 * @brief : network receiver 등록
	 * @param : activity
	 */
	public void registerNetworkBroadcastReceiver(Activity activity){
		IntentFilter intentFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"); // 네트워크 상태 변경체크
		activity.registerReceiver(m_receiverNetwork,intentFilter);
	}
}
