/*
 * Stand-in for the Kakao link template's content (not served): own code written from the
 * project's callers (topatom.Action, script.server.CFuncServer).
 */
package com.bralador.kakaolink.message.template;

/**
 * Builds an object holding only a title, image URL and link, which this stub gives no getter for.
 */
public class ContentObject
{
	private final String m_strTitle;
	private final String m_strImageUrl;
	private final LinkObject m_objLink;

	private ContentObject(Builder builder)
	{
		m_strTitle = builder.m_strTitle;
		m_strImageUrl = builder.m_strImageUrl;
		m_objLink = builder.m_objLink;
	}

	public static Builder newBuilder(String strTitle, String strImageUrl, LinkObject objLink)
	{
		return new Builder(strTitle, strImageUrl, objLink);
	}

	public static class Builder
	{
		private final String m_strTitle;
		private final String m_strImageUrl;
		private final LinkObject m_objLink;

		Builder(String strTitle, String strImageUrl, LinkObject objLink)
		{
			m_strTitle = strTitle;
			m_strImageUrl = strImageUrl;
			m_objLink = objLink;
		}

		public ContentObject build()
		{
			return new ContentObject(this);
		}
	}
}
