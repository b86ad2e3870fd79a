/*
 * Stand-in for the barcode scanner's scan result (see IntentIntegrator): the scanned text, null
 * when the scan was cancelled.
 */
package com.google.zxing.client.android.integration;

public final class IntentResult
{
	private final String m_strContents;

	IntentResult(String strContents)
	{
		m_strContents = strContents;
	}

	public String getContents()
	{
		return m_strContents;
	}
}
