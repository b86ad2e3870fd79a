package com.bralador.pqandroid.receiver.gcm;

import android.content.Context;
import android.content.Intent;

/**
 * GCM 메시지 처리에 쓰는 공통 정의
 */
public final class CommonUtilities {

	/** 받은 푸시 메시지를 화면에 알리는 방송 */
	public static final String DISPLAY_MESSAGE_ACTION = "com.bralador.pqandroid.DISPLAY_MESSAGE";

	/** 방송에 담기는 메시지 */
	public static final String EXTRA_MESSAGE = "message";

	/**
	 * 받은 메시지를 앱 안에 방송한다(이 앱의 리시버만 받는다).
	 */
	public static void displayMessage(Context context, String message) {
		Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
		// setPackage limits delivery to this app's receivers. Without it, any app registered for
		// the action would also get the message.
		intent.setPackage(context.getPackageName());
		intent.putExtra(EXTRA_MESSAGE, message);
		context.sendBroadcast(intent);
	}
}
