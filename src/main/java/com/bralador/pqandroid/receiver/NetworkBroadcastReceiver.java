package com.bralador.pqandroid.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bralador.pqbos.library.NetworkLib;
import com.bralador.pqbos.toplight.LightJDoc;

/**
 * Raises script event 97 on the model's document when the network connection comes or goes.
 */
public class NetworkBroadcastReceiver extends BroadcastReceiver{

	/**
	 * @brief 이벤트를 받을 모델 문서
	 */
	private LightJDoc m_objDocument;
	
	public NetworkBroadcastReceiver(LightJDoc objDocument)
	{
		m_objDocument = objDocument;
	}
	
	@Override
	public void onReceive(Context context, Intent intent)
	{
		// Without a document the event has nowhere to go. Other actions delivered here are
		// ignored.
		if (m_objDocument == null || !"android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction()))
			return;
		
		// 97 : 네트워크 상태 변경 스크립트 이벤트
		String[] arParam = {NetworkLib.isEnableNetworkService(context) ? "네트워크연결" : "네트워크끊김"};
		// Scripts receive one parameter, one of these two exact strings.
		m_objDocument.executeScriptAction(-1, 97, arParam, true);
	}
}
