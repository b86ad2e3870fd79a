package com.bralador.pqbos.service;

import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Tells the server that a form is done with the cursors it opened under its model id, so that
 * they are released.
 */
public class PortalService extends InstantService
{
	public PortalService(DefaultHttpClient objHttpClient, String strProjectCode, String strServerUrl)
	{
		super(objHttpClient, strProjectCode, strServerUrl);
	}

	/**
	 * Returns the server's answer, or null when it cannot be reached; a form being closed does not
	 * wait on errors.
	 */
	public String executePost(String strModelUID)
	{
		if (m_objHttpClient == null)
			return null;

		try
		{
			// strModelUID goes into the query as it is, without URL encoding; a reply with status
			// 300 or above also throws in BasicResponseHandler and gives null.
			return m_objHttpClient.execute(getHttpPost("PortalService.do?ServiceName=closeCursor&ModelUID=" + strModelUID, "text/html"),
					new BasicResponseHandler());
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}
}
