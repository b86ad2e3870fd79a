/*
 * Stand-in for the Kakao link template's link (not served): own code written from the project's
 * callers (topatom.Action, script.server.CFuncServer).
 */
package com.bralador.kakaolink.message.template;

public class LinkObject
{
	private final String m_strWebUrl;
	private final String m_strMobileWebUrl;

	private LinkObject(Builder builder)
	{
		m_strWebUrl = builder.m_strWebUrl;
		m_strMobileWebUrl = builder.m_strMobileWebUrl;
	}

	public static Builder newBuilder()
	{
		return new Builder();
	}

	public static class Builder
	{
		private String m_strWebUrl;
		private String m_strMobileWebUrl;

		public Builder setWebUrl(String strWebUrl)
		{
			m_strWebUrl = strWebUrl;
			return this;
		}

		public Builder setMobileWebUrl(String strMobileWebUrl)
		{
			m_strMobileWebUrl = strMobileWebUrl;
			return this;
		}

		public LinkObject build()
		{
			return new LinkObject(this);
		}
	}
}
