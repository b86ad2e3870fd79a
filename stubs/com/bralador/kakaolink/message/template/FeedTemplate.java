/*
 * Stand-in for the Kakao link feed template (not served): own code written from the project's
 * callers (topatom.Action, script.server.CFuncServer); KakaoLinkService takes it.
 */
package com.bralador.kakaolink.message.template;

import java.util.ArrayList;

public class FeedTemplate
{
	private final ContentObject m_objContent;
	private final ArrayList<ButtonObject> m_arButtons;

	private FeedTemplate(Builder builder)
	{
		m_objContent = builder.m_objContent;
		m_arButtons = builder.m_arButtons;
	}

	public static Builder newBuilder(ContentObject objContent)
	{
		return new Builder(objContent);
	}

	public static class Builder
	{
		private final ContentObject m_objContent;
		private final ArrayList<ButtonObject> m_arButtons = new ArrayList<ButtonObject>();

		Builder(ContentObject objContent)
		{
			m_objContent = objContent;
		}

		public Builder addButton(ButtonObject objButton)
		{
			m_arButtons.add(objButton);
			return this;
		}

		public FeedTemplate build()
		{
			return new FeedTemplate(this);
		}
	}
}
