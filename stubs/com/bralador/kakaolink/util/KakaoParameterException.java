/*
 * Stand-in for the KakaoTalk link SDK's error (not served): own code written from the project's
 * caller (pqandroid.adapp.AlwaysTopServiceTouch); KakaoLink raises it when a message can't be sent.
 */
package com.bralador.kakaolink.util;

public class KakaoParameterException extends Exception
{
	private static final long serialVersionUID = 1L;

	public KakaoParameterException(String strMessage)
	{
		super(strMessage);
	}
}
