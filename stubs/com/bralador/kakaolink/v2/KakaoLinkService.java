/*
 * Stand-in for the Kakao link service (messaging sign-in service, not served): own code written
 * from the project's callers (topatom.Action, script.server.CFuncServer). Sharing is not
 * available here: every send answers onFailure with ERROR_NOT_AVAILABLE.
 */
package com.bralador.kakaolink.v2;

import android.content.Context;

import com.bralador.kakaolink.message.template.FeedTemplate;
import com.bralador.kakaolink.network.ErrorResult;
import com.bralador.kakaolink.network.callback.ResponseCallback;

public class KakaoLinkService
{
	public static final int ERROR_NOT_AVAILABLE = -1;

	private static final KakaoLinkService s_objInstance = new KakaoLinkService();

	private KakaoLinkService()
	{
	}

	public static KakaoLinkService getInstance()
	{
		return s_objInstance;
	}

	public void sendDefault(Context context, FeedTemplate objTemplate, ResponseCallback<KakaoLinkResponse> callback)
	{
		callback.onFailure(new ErrorResult(ERROR_NOT_AVAILABLE, "KakaoTalk sharing is not available"));
	}
}
