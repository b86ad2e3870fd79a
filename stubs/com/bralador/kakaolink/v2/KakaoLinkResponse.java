/*
 * Stand-in for the Kakao link answer (not served): own code written from the project's callers
 * (topatom.Action, script.server.CFuncServer). KakaoLinkService never makes one, since sharing is
 * not available here.
 */
package com.bralador.kakaolink.v2;

public class KakaoLinkResponse
{
	private KakaoLinkResponse()
	{
	}
}
