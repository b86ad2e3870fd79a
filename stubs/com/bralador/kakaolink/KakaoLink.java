/*
 * Stand-in for the KakaoTalk link SDK (messaging sign-in service, not served): own code written
 * from the project's caller (pqandroid.adapp.AlwaysTopServiceTouch). Sharing is not available
 * here: sendMessage() reports it with a KakaoParameterException and sends nothing.
 */
package com.bralador.kakaolink;

import android.content.Context;

import com.bralador.kakaolink.util.KakaoParameterException;

public class KakaoLink
{
	private KakaoLink()
	{
	}

	public static KakaoLink getKakaoLink(Context context)
	{
		return new KakaoLink();
	}

	public KakaoTalkLinkMessageBuilder createKakaoTalkLinkMessageBuilder()
	{
		return new KakaoTalkLinkMessageBuilder();
	}

	public void sendMessage(KakaoTalkLinkMessageBuilder builder, Context context) throws KakaoParameterException
	{
		throw new KakaoParameterException("KakaoTalk sharing is not available");
	}
}
