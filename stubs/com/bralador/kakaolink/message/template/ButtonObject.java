/*
 * Stand-in for the Kakao link template's button (not served): own code written from the
 * project's callers (topatom.Action, script.server.CFuncServer).
 */
package com.bralador.kakaolink.message.template;

public class ButtonObject
{
	private final String m_strTitle;
	private final LinkObject m_objLink;

	public ButtonObject(String strTitle, LinkObject objLink)
	{
		m_strTitle = strTitle;
		m_objLink = objLink;
	}
}
