/*
 * Stand-in for the Kakao SDK's error result (not served): own code written from the project's
 * callers (topatom.Action, script.server.CFuncServer).
 */
package com.bralador.kakaolink.network;

public class ErrorResult
{
	private final int m_nErrorCode;
	private final String m_strErrorMessage;

	public ErrorResult(int nErrorCode, String strErrorMessage)
	{
		m_nErrorCode = nErrorCode;
		m_strErrorMessage = strErrorMessage;
	}

	public int getErrorCode()
	{
		return m_nErrorCode;
	}

	@Override
	public String toString()
	{
		return "ErrorResult{errorCode=" + m_nErrorCode + ", errorMessage='" + m_strErrorMessage + "'}";
	}
}
