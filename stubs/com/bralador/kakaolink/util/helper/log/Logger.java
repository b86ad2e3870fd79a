/*
 * Stand-in for the Kakao SDK's logger (not served): own code written from the project's callers
 * (topatom.Action, script.server.CFuncServer), writing to the Android log.
 */
package com.bralador.kakaolink.util.helper.log;

import android.util.Log;

public final class Logger
{
	private Logger()
	{
	}

	public static void e(String strMessage)
	{
		Log.e("KakaoLink", strMessage);
	}
}
