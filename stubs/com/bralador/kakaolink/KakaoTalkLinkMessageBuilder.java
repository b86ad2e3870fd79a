/*
 * Stand-in for the KakaoTalk link SDK's message builder (not served): own code written from the
 * project's caller (pqandroid.adapp.AlwaysTopServiceTouch). It takes the parts of a message;
 * nothing is sent (see KakaoLink).
 */
package com.bralador.kakaolink;

public class KakaoTalkLinkMessageBuilder
{
	KakaoTalkLinkMessageBuilder()
	{
	}

	public KakaoTalkLinkMessageBuilder addText(String strText)
	{
		return this;
	}

	public KakaoTalkLinkMessageBuilder addImage(String strUrl, int nWidth, int nHeight)
	{
		return this;
	}

	public KakaoTalkLinkMessageBuilder addWebButton(String strText, String strUrl)
	{
		return this;
	}
}
